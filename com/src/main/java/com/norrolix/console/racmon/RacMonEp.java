/*
 * Plain data holder returned by RacMonDLL.racm_get_nth_ep_info: a short ep_seqno, four string
 * fields and ep_guid and ep_ts as longs. Each field has a getter and a setter that store values
 * without any check.
 */
package com.norrolix.console.racmon;

public class RacMonEp {
    /**
     * A short, so values fall within -32768..32767, the same type as the nth and ep_seqno
     * parameters of RacMonDLL.
     */
    private short ep_seqno;
    private String ep_name;
    private String ep_mode;
    private String ep_status;
    private String ep_active;
    /**
     * Numeric here, whereas CssMonEpInfo keeps ep_guid and ep_ts as strings.
     */
    private long ep_guid;
    private long ep_ts;

    public short getEp_seqno() {
        return ep_seqno;
    }

    public void setEp_seqno(short ep_seqno) {
        this.ep_seqno = ep_seqno;
    }

    public String getEp_name() {
        return ep_name;
    }

    public void setEp_name(String ep_name) {
        this.ep_name = ep_name;
    }

    public String getEp_mode() {
        return ep_mode;
    }

    public void setEp_mode(String ep_mode) {
        this.ep_mode = ep_mode;
    }

    public String getEp_status() {
        return ep_status;
    }

    public void setEp_status(String ep_status) {
        this.ep_status = ep_status;
    }

    public String getEp_active() {
        return ep_active;
    }

    public void setEp_active(String ep_active) {
        this.ep_active = ep_active;
    }

    public long getEp_guid() {
        return ep_guid;
    }

    public void setEp_guid(long ep_guid) {
        this.ep_guid = ep_guid;
    }

    public long getEp_ts() {
        return ep_ts;
    }

    public void setEp_ts(long ep_ts) {
        this.ep_ts = ep_ts;
    }
}
