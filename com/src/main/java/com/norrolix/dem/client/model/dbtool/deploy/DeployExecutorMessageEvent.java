/*
 * Event about a deployment run, with one flag for a start message and one for rollback versus
 * deploy work. Each deployment has its own event domain, built by getUpgradeDomain.
 */
package com.norrolix.dem.client.model.dbtool.deploy;

import com.norrolix.dem.client.model.task.BaseExecutorMessageEvent;

import de.novanic.eventservice.client.event.domain.Domain;
import de.novanic.eventservice.client.event.domain.DomainFactory;

public class DeployExecutorMessageEvent extends BaseExecutorMessageEvent{
    
    private static final String DEPLOY_EXECUTOR_MESSAGE_DOMAIN = "deploy_executor_message_domain";
    
    private boolean start = false;
    //true-执行还原工作，false-执行Deploy工作
    private boolean rollback;
    
    /**
     * Joins the shared prefix and the id with an underscore, so deployId "42" gives the domain
     * "deploy_executor_message_domain_42".
     */
    public static Domain getUpgradeDomain(String deployId){
        return DomainFactory.getDomain(DEPLOY_EXECUTOR_MESSAGE_DOMAIN + "_" + deployId);
    }

    public boolean isStart() {
        return start;
    }

    public void setStart(boolean start) {
        this.start = start;
    }

    public boolean isRollback() {
        return rollback;
    }

    public void setRollback(boolean rollback) {
        this.rollback = rollback;
    }
}
