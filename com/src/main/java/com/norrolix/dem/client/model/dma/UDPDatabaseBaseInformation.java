package com.norrolix.dem.client.model.dma;

/**
 * Base information of a database, sent by UDP as JSON.
 */
public class UDPDatabaseBaseInformation {

    private String name;
    private String version;
    private String installTime;
    private String processName;

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setInstallTime(String installTime) {
        this.installTime = installTime;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }
}
