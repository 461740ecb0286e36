/*
 * Remote contract for the agent's core operations: agent identity, shell execution with its log,
 * stop and alive controls, connectivity and token checks, echo and printing, self-upgrade, and
 * home and upload directory lookups.
 */
package com.norrolix.agent.plugin.service;

import com.norrolix.agent.plugin.service.model.ShellData;
import com.norrolix.agent.plugin.service.model.ShellLog;

import java.rmi.Remote;
import java.util.List;

public interface IAgentService extends Remote {
    /**
     * Address scheme prefixes, each ending in "://".
     */
    public static final String TYPE_HTTP = "http://";
    public static final String TYPE_RPC = "rpc://";
    public static final String TYPE_RMI = "rmi://";

    /**
     * Three distinct negative codes, -1, -2 and -4; no constant here takes -3.
     */
    public static final int EXECUTE_ERROR_EMPTY_ID = -1;
    public static final int EXECUTE_ERROR_DUPLICATE_ID = -2;
    public static final int EXECUTE_ERROR_PARAMETER = -4;

    public String getAgentId() throws Exception ;

    public String getOtherAgentId(String user, int port) throws Exception ;

    public void suppressAutoRestart(String[] pkgs) throws Exception ;

    public int executeShell(ShellData shellData) throws Exception ;

    public void handleShellLog(ShellLog shellLog) ;

    public void stopExecShell(ShellData shellData) ;

    public Boolean isExecShellAlive(ShellData shellData) ;

    public String checkConnectivity(List<String> urls, int connectsTimeout, String token) ;

    public boolean checkToken(String token) ;

    public String echo(String content) ;

    public void print(String content) ;

    public void println(String content) ;

    public void upgradeAgent() throws Exception ;

    public String getAgentHome() ;

    public String getAgentUploadDir() ;

    public String getAgentUploadDeployDir() ;
}
