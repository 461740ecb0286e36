/*
 * Fills one BackupStatFilter from the optional query parameters of a backup history listing, after
 * the superclass reads the paging parameters. Most fields are set only when their parameter is
 * non-empty. The resource id list is always set, and status text is mapped to a numeric code.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.backup.request;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.filter.BackupStatFilter;
import com.norrolix.dem.server.servlet.api.v2.base.GetPageDataRequest;

import javax.servlet.http.HttpServletRequest;

public class GetBackupHistoriesRequest extends GetPageDataRequest {
    public BackupStatFilter filter = new BackupStatFilter();

    @Override
    protected void decode(HttpServletRequest request) throws Exception {
        super.decode(request);

        String backupId = getRequestParameterStringValue(request, "backupId", false);
        if (StringUtil.isNotEmpty(backupId)) {
            // backupId is kept as text and only set when non-empty, so the filter's default stays
            // in place otherwise.
            filter.setBackupId(backupId);
        }

        // This is set without an emptiness check, so whatever the getter returns for a missing
        // resourceIds parameter is stored.
        filter.setDbIdList(getRequestParameterStringValues(request, "resourceIds", false));

        String status = getRequestParameterStringValue(request, "status", false);
        if(StringUtil.isNotEmpty(status)) {
        	// Only these three exact labels set a status code; any other non-empty text leaves the
        	// status untouched.
        	if(StringUtil.equals(status, "失败")) {
        		filter.setStatus(130);
        	} else if(StringUtil.equals(status, "进行中...")) {
        		filter.setStatus(16);
        	} else if(StringUtil.equals(status, "成功")) {
        		filter.setStatus(129);
        	}
        }
        
        String search = getRequestParameterStringValue(request, "resourceName", false);
        if (StringUtil.isNotEmpty(search)) {
            filter.setSearchDbName(search);
        }

        String startTime = getRequestParameterStringValue(request, "startTime", false);
        String endTime = getRequestParameterStringValue(request, "endTime", false);
        // Either bound alone switches the filter type to 2. With neither given, the type keeps its
        // default, and a start-only or end-only range is allowed.
        if (StringUtil.isNotEmpty(startTime)) {
            filter.setFilterType(2);
            filter.setStartTime(startTime);
        }
        if (StringUtil.isNotEmpty(endTime)) {
            filter.setFilterType(2);
            filter.setEndTime(endTime);
        }
    }
}
