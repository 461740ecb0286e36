/*
 * Page of audit records: PagingData supplies the paging fields, and elements holds the entries,
 * starting empty.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.audit.data;

import com.norrolix.dem.server.servlet.api.v2.base.data.PagingData;

import java.util.ArrayList;
import java.util.List;

public class AuditRecordsData extends PagingData {
	
	public List<AuditRecordData> elements = new ArrayList<>();

}
