package com.norrolix.dem.client.model.dma;

/**
 * One database information message sent by UDP as JSON.
 */
public class UDPDatabaseMsg {

    private String ip;
    private String port;
    private String index;
    private Object[] value;

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setValue(Object[] value) {
        this.value = value;
    }
}
