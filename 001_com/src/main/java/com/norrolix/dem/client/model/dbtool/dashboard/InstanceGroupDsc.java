package com.norrolix.dem.client.model.dbtool.dashboard;

import java.io.Serializable;

public class InstanceGroupDsc implements Serializable {

    private static final long serialVersionUID = 814452744125032525L;

    public String mfInfo;
    public String dbInfo;
    public String instname;
    public long cpsize;
    public long pinsize;
    public long logsize;
    public long trxsize;
    public long odbcsize;
    public long blockwaitcnt;
    public long exectime;
    public double trxtps;
    public double sqlqps;
}
