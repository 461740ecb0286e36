/*
 * Holds the settings for one inspection run: an HTTP address, the inspection and execution ids,
 * the databases to inspect and an output directory, all set and read through plain accessors.
 */
package com.norrolix.agent.plugin.inspect.model;

import java.io.Serializable;
import java.util.List;

public class InspectConfig implements Serializable {
    private static final long serialVersionUID = 9088440176308750382L;
    /**
     * Starts as an empty string rather than null, as does outputDir, while the other references
     * stay null until set.
     */
    private String httpUrl = "";
    private String inspectId;
    private String executeId;
    /**
     * Stored and returned as the same list, so changes made by callers show up here.
     */
    private List<InspectDatabase> dbList;
    private String outputDir = "";

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public String getInspectId() {
        return inspectId;
    }

    public void setInspectId(String inspectId) {
        this.inspectId = inspectId;
    }

    public String getExecuteId() {
        return executeId;
    }

    public void setExecuteId(String executeId) {
        this.executeId = executeId;
    }

    public List<InspectDatabase> getDbList() {
        return dbList;
    }

    public void setDbList(List<InspectDatabase> dbList) {
        this.dbList = dbList;
    }

    public String getOutputDir() {
        return outputDir;
    }

    public void setOutputDir(String outputDir) {
        this.outputDir = outputDir;
    }

}
