/*
 * Remote contract for replacement: a per-task progress echo, an upload directory lookup by replace
 * id, and running a replace described by ReplaceData.
 */
package com.norrolix.agent.plugin.service;

import com.norrolix.agent.plugin.replace.model.ReplaceData;
import com.norrolix.common.util.task.TaskProgress;

import java.rmi.Remote;

public interface IReplaceService extends Remote {
    public void echo(int taskId, TaskProgress progress);

    public String getUploadDirectory(long replaceId);

    public void replace(ReplaceData replaceData);
}
