/*
 * Wraps an array of audit records as a gathered data point of resource type "DB".
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import com.norrolix.agent.plugin.gather.model.BaseGatherData;
import com.norrolix.audit.AuditRecord;

public class DatabaseAuditRecord extends BaseGatherData {

    private static final long serialVersionUID = -468019565775737946L;
    
    /**
     * Public and assigned directly, so callers share the array reference.
     */
    public AuditRecord[] records;
    

    @Override
    public String getResType() {
        return "DB";
    }

    @Override
    public int getDataType() {
        return 32;
    }

}
