/*
 * Plain data holder returned by RacMonDLL.racm_get_nth_watch_info: a short seqno, two strings and
 * two longs. Each is set and read through unchecked accessors.
 */
package com.norrolix.console.racmon;

public class RacMonWatch {
    /**
     * A short like RacMonEp.ep_seqno. Unlike RacMonEp, this holder has no name field.
     */
    private short racw_seqno;
    private String racw_mode;
    private String racw_active;
    private long racw_guid;
    private long racw_ts;

    public short getRacw_seqno() {
        return racw_seqno;
    }

    public void setRacw_seqno(short racw_seqno) {
        this.racw_seqno = racw_seqno;
    }

    public String getRacw_mode() {
        return racw_mode;
    }

    public void setRacw_mode(String racw_mode) {
        this.racw_mode = racw_mode;
    }

    public String getRacw_active() {
        return racw_active;
    }

    public void setRacw_active(String racw_active) {
        this.racw_active = racw_active;
    }

    public long getRacw_guid() {
        return racw_guid;
    }

    public void setRacw_guid(long racw_guid) {
        this.racw_guid = racw_guid;
    }

    public long getRacw_ts() {
        return racw_ts;
    }

    public void setRacw_ts(long racw_ts) {
        this.racw_ts = racw_ts;
    }
}
