/*
 * Mutable bean for one connection record: instance name, host name, an active flag, IP, port,
 * mode, start type and image path. Each field is read and written through a plain getter/setter
 * pair, with no checks or conversion.
 */
package com.norrolix.common.connect;

public  class ConnectData {

    private String inst_name ;
    private  String hostname;
    /**
     * The active flag is an int, not a boolean, so callers choose the encoding.
     */
    private  int is_active ;
    /**
     * The IP is an int, not a string; this class neither packs nor formats it.
     */
    private  int ip ;
    private int port ;
    private  int mode ;
    private  int start_type ;
    private String image_path ;

    public String getInst_name() {
        return inst_name;
    }

    public void setInst_name(String inst_name) {
        this.inst_name = inst_name;
    }

    public int getIs_active() {
        return is_active;
    }

    public void setIs_active(int is_active) {
        this.is_active = is_active;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public int getIp() {
        return ip;
    }

    public void setIp(int ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getStart_type() {
        return start_type;
    }

    public void setStart_type(int start_type) {
        this.start_type = start_type;
    }

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

}
