/*
 * A page of backup history records, adding an element list to the PagingData fields.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.backup.data;

import com.norrolix.dem.server.servlet.api.v2.base.data.PagingData;

import java.util.ArrayList;
import java.util.List;

public class BackupHistoriesData extends PagingData {

    public List<BackupHistoryData> elements = new ArrayList<BackupHistoryData>();

}
