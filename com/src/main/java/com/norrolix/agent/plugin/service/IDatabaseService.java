/*
 * Remote contract for database checks: a connection test by address, port, credentials and
 * database name, and an environment query that also takes a DBMS name.
 */
package com.norrolix.agent.plugin.service;

import com.norrolix.agent.plugin.service.model.DatabaseEnvironment;

import java.rmi.Remote;

public interface IDatabaseService extends Remote {
    public void testConnect(String addr, int port, String username, String password, String dbName) throws Exception ;

    public DatabaseEnvironment getDatabaseEnvironment(String addr, int port,
                                             String username, String password,
                                             String dbName, String dbms) throws Exception;
}
