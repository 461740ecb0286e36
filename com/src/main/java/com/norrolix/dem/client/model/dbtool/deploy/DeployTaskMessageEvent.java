package com.norrolix.dem.client.model.dbtool.deploy;

import com.norrolix.dem.client.model.task.BaseTaskMessageEvent;

import de.novanic.eventservice.client.event.domain.Domain;
import de.novanic.eventservice.client.event.domain.DomainFactory;

public class DeployTaskMessageEvent extends BaseTaskMessageEvent {

    private static final String DEPLOY_TASK_MESSAGE_DOMAIN = "deploy_task_message_domain";

    private String deployId;

    public String getDeployId() {
        return deployId;
    }

    public void setDeployId(String deployId) {
        this.deployId = deployId;
    }

    /**
     * The domain of the task events of one deploy.
     */
    public static Domain getDomain(String deployId) {
        return DomainFactory.getDomain(DEPLOY_TASK_MESSAGE_DOMAIN + "_" + deployId);
    }
}
