/*
 * Exposes the StartStopEp that a start/stop task acts on.
 */
package com.norrolix.agent.plugin.deploy.task.ss;

import com.norrolix.agent.plugin.deploy.model.ss.StartStopEp;

public interface IStartStopTask {
    StartStopEp getEp();
}
