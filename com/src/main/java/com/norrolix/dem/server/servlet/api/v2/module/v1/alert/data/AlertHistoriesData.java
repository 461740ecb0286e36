/*
 * One page of alert history entries: paging fields come from PagingData, and elements starts empty
 * rather than null.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.alert.data;

import com.norrolix.dem.server.servlet.api.v2.base.data.PagingData;

import java.util.ArrayList;
import java.util.List;

public class AlertHistoriesData extends PagingData{
	public List<AlertHistoryData> elements = new ArrayList<>();
}
