/*
 * Remote contract that drives a DmBuild through start, stop, alive check and finish, with finish
 * returning a DmBuild; sayHi takes no arguments and returns a String.
 */
package com.norrolix.agent.plugin.service;

import com.norrolix.agent.plugin.service.model.DmBuild;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IDmBuildService extends Remote {
    public String sayHi() throws Exception ;

    public void startDmBuild(DmBuild dmBuild) throws RemoteException ;

    public void stopDmBuild(DmBuild dmBuild) throws RemoteException ;

    public boolean isDmBuildAlive(DmBuild dmBuild) throws RemoteException ;

    public DmBuild finishDmBuild(DmBuild dmBuild) throws RemoteException ;
}
