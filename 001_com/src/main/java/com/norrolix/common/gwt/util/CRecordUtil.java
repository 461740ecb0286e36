package com.norrolix.common.gwt.util;

import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.grid.ListGridRecord;

/**
 * 记录工具
 */
public class CRecordUtil {

	/**
	 * 新的空记录(可用于表格)
	 */
	public static Record newRecord() {
		return new ListGridRecord();
	}
}
