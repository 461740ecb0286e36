/*
 * Remote contract for SVN: checkout by URL, revision and credentials returning a long, an overload
 * adding a compare version, and info lookups by local file path or by URL, each returning a string
 * array.
 */
package com.norrolix.agent.plugin.service;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ISvnService extends Remote {
    public String sayHi() throws RemoteException ;

    long svnCheckout(String url, String revision, String username, String password) throws Exception ;

    long svnCheckout(String url, String revision, String username, String password, long compareVersion) throws Exception ;

    String[] svnInfoFile(String filePath, String username, String password) throws Exception ;

    String[] svnInfoUrl(String url, String username, String password) throws Exception ;
}
