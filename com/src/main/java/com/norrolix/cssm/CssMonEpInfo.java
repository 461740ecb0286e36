/*
 * Result object returned by CssMonDLL.cssm_get_ep_info_by_name for a group and ep name, extending
 * ReturnData. It pairs the css seqno, name and time with the ep's seqno, several status strings,
 * ep_guid and ep_ts, each exposed through unchecked accessors.
 */
package com.norrolix.cssm;

public class CssMonEpInfo extends ReturnData {
    /**
     * css_seqno and ep_seqno are ints, unlike the short seqnos in RacMonEp and RacMonWatch. Both
     * read as 0 when never set.
     */
    private int css_seqno;
    private String css_name;
    /**
     * css_time is kept as text. No parsing or format check happens here.
     */
    private String css_time;
    private int ep_seqno;
    /**
     * work_mode, inst_stat, vtd_stat, ok_stat and is_active are all strings, and their setters
     * store any value, including null.
     */
    private String work_mode;
    private String inst_stat;
    private String vtd_stat;
    private String ok_stat;
    private String is_active;
    /**
     * ep_guid and ep_ts are strings here, whereas RacMonEp keeps them as longs, so moving values
     * between the two needs parsing.
     */
    private String ep_guid;
    private String ep_ts;

    public int getEp_seqno(){
        return ep_seqno;
    }

    public void setEp_seqno(int ep_seqno) {
        this.ep_seqno=ep_seqno;
    }

    public int getCss_seqno(){
        return css_seqno;
    }

    public void setCss_seqno(int css_seqno) {
        this.css_seqno=css_seqno;
    }

    public String getCss_name(){
        return css_name;
    }

    public void setCss_name(String css_name) {
        this.css_name=css_name;
    }

    public String getCss_time(){
        return css_time;
    }

    public void setCss_time(String css_time) {
        this.css_time=css_time;
    }

    public String getWork_mode(){
        return work_mode;
    }

    public void setWork_mode(String work_mode) {
        this.work_mode=work_mode;
    }

    public String getInst_stat(){
        return inst_stat;
    }

    public void setInst_stat(String inst_stat) {
        this.inst_stat=inst_stat;
    }

    public String getOk_stat(){
        return ok_stat;
    }

    public void setOk_stat(String ok_stat) {
        this.ok_stat=ok_stat;
    }

    public String getIs_active(){
        return is_active;
    }

    public void setIs_active(String is_active) {
        this.is_active=is_active;
    }

    public String getEp_guid(){
        return ep_guid;
    }

    public void setEp_guid(String ep_guid) {
        this.ep_guid=ep_guid;
    }

    public String getEp_ts(){
        return ep_ts;
    }

    public void setEp_ts(String ep_ts) {
        this.ep_ts=ep_ts;
    }

    public String getVtd_stat() {
        return vtd_stat;
    }

    public void setVtd_stat(String vtd_stat) {
        this.vtd_stat = vtd_stat;
    }
}
