/*
 * Serializable holder of four public string fields for one batch run: execute id, source
 * directory, echo address and upload path.
 */
package com.norrolix.agent.plugin.batch.model;

import java.io.Serializable;

public class BaseBatchtData implements Serializable {
    private static final long serialVersionUID = 1304422802374799879L;

    public String batchExecuteId;
    public String sourceFileDirectory;
    public String echoUrl;

    public String uploadFilePath;

    public BaseBatchtData(){

    }
}
