/*
 * Result object returned by CssMonDLL.cssm_get_ep_config_info for one group and ep name, extending
 * ReturnData. Its fields are set through setters with no validation, and the getters return them
 * unchanged.
 */
package com.norrolix.cssm;

public class CssMonEpConfigInfo  extends ReturnData {
    /**
     * The int seqno, port and shm fields default to 0 when never set, so an unset field reads the
     * same as a stored 0.
     */
    private int dcr_ep_seqno;
    /**
     * String fields such as the host, vip and load path default to null if never set.
     */
    private String dcr_ep_host;
    private String dcr_vip;
    /**
     * Ports are plain ints, so nothing here limits them to 0..65535 or rejects negative values.
     */
    private int dcr_ep_port;
    private int dcr_check_port;
    private int dcr_ep_shm_key;
    private int dcr_ep_shm_size;
    private String dcr_ep_asm_load_path;

    public int getDcr_ep_seqno() {
        return dcr_ep_seqno;
    }

    public void setDcr_ep_seqno(int dcr_ep_seqno) {
        this.dcr_ep_seqno = dcr_ep_seqno;
    }

    public String getDcr_ep_host() {
        return dcr_ep_host;
    }

    public void setDcr_ep_host(String dcr_ep_host) {
        this.dcr_ep_host=dcr_ep_host;
    }

    public int getDcr_ep_port(){
        return dcr_ep_port;
    }

    public void setDcr_ep_port(int dcr_ep_port) {
        this.dcr_ep_port=dcr_ep_port;
    }

    public int getDcr_ep_shm_key(){
        return dcr_ep_shm_key;
    }

    public void setDcr_ep_shm_key(int dcr_ep_shm_key) {
        this.dcr_ep_shm_key=dcr_ep_shm_key;
    }

    public int getDcr_ep_shm_size(){
        return dcr_ep_shm_size;
    }

    public void setDcr_ep_shm_size(int dcr_ep_shm_size) {
        this.dcr_ep_shm_size=dcr_ep_shm_size;
    }

    public String getDcr_ep_asm_load_path(){
        return dcr_ep_asm_load_path;
    }

    public void setDcr_ep_asm_load_path(String dcr_ep_asm_load_path) {
        this.dcr_ep_asm_load_path=dcr_ep_asm_load_path;
    }

    public String getDcr_vip(){
        return dcr_vip;
    }

    public void setDcr_vip(String dcr_vip) {
        this.dcr_vip=dcr_vip;
    }

    public int getDcr_check_port(){
        return dcr_check_port;
    }

    public void setDcr_check_port(int dcr_check_port) {
        this.dcr_check_port=dcr_check_port;
    }

}
