package com.norrolix.dem.client.model.dbtool.manager;

import de.novanic.eventservice.client.event.Event;
import de.novanic.eventservice.client.event.domain.Domain;
import de.novanic.eventservice.client.event.domain.DomainFactory;

public class ImpExpMessageEvent implements Event {

    private static final String IMP_EXP_MESSAGE_DOMAIN = "imp_exp_message_domain";

    private String log;
    private boolean finished;
    private boolean successful;

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    /**
     * The domain of the messages of one import or export.
     */
    public static Domain getDomain(String impExpId) {
        return DomainFactory.getDomain(IMP_EXP_MESSAGE_DOMAIN + "_" + impExpId);
    }
}
