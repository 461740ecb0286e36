/*
 * Runs DM build tasks as threads kept in a static map keyed by build id and shared by all
 * instances. Starting a build first stops any live task with the same id, then starts and
 * registers a new one. The alive and finish calls query that map, and finishDmBuild hands back the
 * task's result and removes its entry only after the thread has ended.
 */
package com.norrolix.agent.plugin.service.impl;

import com.norrolix.agent.plugin.build.DmBuildTask;
import com.norrolix.agent.plugin.service.IDmBuildService;
import com.norrolix.agent.plugin.service.model.DmBuild;

import java.rmi.RemoteException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DmBuildService extends BaseService implements IDmBuildService {

    /**
     * Each get or put is synchronized on its own; sequences such as stop followed by put in
     * startDmBuild are not locked as a whole.
     */
    private static Map<Long, DmBuildTask> buildTaskMap = Collections.synchronizedMap(new HashMap<Long, DmBuildTask>());

    @Override
    public String sayHi() throws Exception {
        return String.format("Hi, it's %s.", this.getClass().getSimpleName());
    }

    @Override
    public void startDmBuild(DmBuild dmBuild) throws RemoteException {
        // Stopping only signals the old task; the new task replaces its map entry even if the old
        // thread is still running.
        stopDmBuild(dmBuild);
        DmBuildTask dmBuildTask = new DmBuildTask(dmBuild);
        dmBuildTask.start();
        buildTaskMap.put(dmBuild.getId(), dmBuildTask);
    }

    @Override
    public void stopDmBuild(DmBuild dmBuild) throws RemoteException {
        DmBuildTask buildTask = buildTaskMap.get(dmBuild.getId());
        if (buildTask != null && buildTask.isAlive()) {
            buildTask.stopDmBuild();
        }
    }

    @Override
    public boolean isDmBuildAlive(DmBuild dmBuild) throws RemoteException {
        DmBuildTask buildTask = buildTaskMap.get(dmBuild.getId());
        if (buildTask == null) {
            return false;
        }
        return buildTask.isAlive();
    }

    @Override
    public DmBuild finishDmBuild(DmBuild dmBuild) throws RemoteException {
        DmBuild buildResult = null;
        DmBuildTask buildTask = buildTaskMap.get(dmBuild.getId());
        // Returns null while the thread is still running, so callers poll until they get a result.
        // The id must already have an entry in the map.
        if (buildTask.isAlive()) {
            buildResult = null;
        } else {
            buildResult = buildTask.getDmBuild();
            buildTaskMap.remove(dmBuild.getId());
        }
        return buildResult;
    }

}
