package com.norrolix.dem.client.model.dbtool.monitor.performancetuning;

import com.norrolix.common.util.LogLevel;

import de.novanic.eventservice.client.event.Event;
import de.novanic.eventservice.client.event.domain.Domain;
import de.novanic.eventservice.client.event.domain.DomainFactory;

import java.util.List;

public class IndexOptimizeMessageEvent implements Event {

    private static final String INDEX_OPTIMIZE_MESSAGE_DOMAIN = "index_optimize_message_domain";

    private String log;
    private LogLevel logLevel;
    private boolean finished;
    private boolean successful;
    private List<IndexRecommend> indexRecommendList;

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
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

    public List<IndexRecommend> getIndexRecommendList() {
        return indexRecommendList;
    }

    public void setIndexRecommendList(List<IndexRecommend> indexRecommendList) {
        this.indexRecommendList = indexRecommendList;
    }

    /**
     * The domain of the messages of one index optimization.
     */
    public static Domain getDomain(String performanceTuningId) {
        return DomainFactory.getDomain(INDEX_OPTIMIZE_MESSAGE_DOMAIN + "_" + performanceTuningId);
    }
}
