/*
 * One page of alert configurations: paging fields come from PagingData, and elements starts as an
 * empty list rather than null.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.alert.data;

import com.norrolix.dem.server.servlet.api.v2.base.data.PagingData;

import java.util.ArrayList;
import java.util.List;

public class AlertConfigsData extends PagingData{
	public List<AlertConfigData> elements = new ArrayList<AlertConfigData>();
}
