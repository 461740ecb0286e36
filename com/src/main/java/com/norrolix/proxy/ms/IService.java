/*
 * Remote RMI contract that MSite.start binds on its port. Most methods are keyed by a long id and
 * cover configuration, information and connect or disconnect. Receive and interactive are keyed by
 * site name instead. Every method can throw RemoteException.
 */
package com.norrolix.proxy.ms;

import com.norrolix.proxy.share.Configuration;
import com.norrolix.proxy.share.Information;
import com.norrolix.proxy.share.Instruction;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

public interface IService extends Remote {
	
	public Configuration configuration(long id) throws RemoteException;
	public void configuration(long id, Configuration configuration) throws RemoteException;
	public void configuration(long id, String key) throws RemoteException;
	public Map<String, Information> information(long id) throws RemoteException;
	/**
	 * The id is a boxed Long, and the MSite console calls this method with null.
	 */
	public void instruction(Long id, Instruction inst) throws RemoteException;
	public Instruction receive(String site) throws RemoteException;
	public Configuration interactive(String psite, Information info) throws RemoteException;
	public Information.SiteInfo getMsSiteInfo(long id) throws RemoteException;
	public void connect(long id) throws RemoteException;
	public void disconnect(long id) throws RemoteException;
	
}
