/*
 * Remote contract for batch work: progress and message reporting keyed by a plugin type and a
 * string id, plus stack and server-log export requests that each take their own data object.
 */
package com.norrolix.agent.plugin.service;

import com.norrolix.agent.plugin.AbstractPlugin;
import com.norrolix.agent.plugin.batch.serverlog.model.ServerLogData;
import com.norrolix.agent.plugin.batch.stack.model.StackData;
import com.norrolix.common.util.task.TaskProgress;

import java.rmi.Remote;

public interface IBatchService extends Remote {
    public void echo(AbstractPlugin.Type type, String id, TaskProgress progress) ;

    public void write(AbstractPlugin.Type type, String id, String message) ;

    public void exportStack(StackData stackData);

    public void exportLog(ServerLogData serverLogData);
}
