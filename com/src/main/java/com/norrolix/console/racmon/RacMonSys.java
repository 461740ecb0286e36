/*
 * Plain data holder returned by RacMonDLL.racm_get_sys_info: three string fields and five short
 * fields. Each has a getter and a setter that store values without checks, and unset fields stay
 * null or 0.
 */
package com.norrolix.console.racmon;

public class RacMonSys {
    private String state;
    private String sub_state;
    private String ep_auto;
    /**
     * break_ep and recover_ep are shorts, the same type as the ep_seqno taken by racm_ep_break and
     * racm_ep_recover.
     */
    private short break_ep;
    private short recover_ep;
    /**
     * The n_ fields are shorts. That matches the nth index taken by racm_get_nth_ep_info and
     * racm_get_nth_watch_info, and the element type of the array passed to racm_get_ok_ep_arr.
     */
    private short n_ep;
    private short n_watch;
    private short n_ok_ep;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSub_state() {
        return sub_state;
    }

    public void setSub_state(String sub_state) {
        this.sub_state = sub_state;
    }

    public String getEp_auto() {
        return ep_auto;
    }

    public void setEp_auto(String ep_auto) {
        this.ep_auto = ep_auto;
    }

    public short getBreak_ep() {
        return break_ep;
    }

    public void setBreak_ep(short break_ep) {
        this.break_ep = break_ep;
    }

    public short getRecover_ep() {
        return recover_ep;
    }

    public void setRecover_ep(short recover_ep) {
        this.recover_ep = recover_ep;
    }

    public short getN_ep() {
        return n_ep;
    }

    public void setN_ep(short n_ep) {
        this.n_ep = n_ep;
    }

    public short getN_watch() {
        return n_watch;
    }

    public void setN_watch(short n_watch) {
        this.n_watch = n_watch;
    }

    public short getN_ok_ep() {
        return n_ok_ep;
    }

    public void setN_ok_ep(short n_ok_ep) {
        this.n_ok_ep = n_ok_ep;
    }
}
