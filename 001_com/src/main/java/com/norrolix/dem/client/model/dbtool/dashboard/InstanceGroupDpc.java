package com.norrolix.dem.client.model.dbtool.dashboard;

import java.io.Serializable;

public class InstanceGroupDpc implements Serializable {

    private static final long serialVersionUID = -301684797063474848L;

    public String mfInfo;
    public String dbInfo;
    public String instname;
    public long cpsize;
    public long pinsize;
    public long logsize;
    public long trxsize;
    public long odbcsize;
    public long oggsize;
    public long dwsize;
    public long blockcnt;
    public long waitcnt;
    public long checkLockCount;
    public long lockcnt;
}
