/*
 * Starts the agent's remote service endpoint by building one implementation for each of nine
 * service interfaces and binding them all on a single port through RMIUtil. The plugin start path
 * uses the configured service port and logs rather than throws on failure. The no-argument static
 * entry starts at 1234 and moves to higher ports when the socket cannot be created, returning
 * whichever port was bound.
 */
package com.norrolix.agent.plugin.service;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.AbstractPlugin;
import com.norrolix.agent.plugin.service.impl.AgentService;
import com.norrolix.agent.plugin.service.impl.BatchService;
import com.norrolix.agent.plugin.service.impl.DatabaseService;
import com.norrolix.agent.plugin.service.impl.DmBuildService;
import com.norrolix.agent.plugin.service.impl.FileService;
import com.norrolix.agent.plugin.service.impl.ReplaceService;
import com.norrolix.agent.plugin.service.impl.ServiceAndProcessService;
import com.norrolix.agent.plugin.service.impl.SvnService;
import com.norrolix.agent.plugin.service.impl.SystemService;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.rmi.RMIUtil;
import com.norrolix.common.util.rpc.RpcException;

import java.rmi.Remote;

public class ServicePlugin extends AbstractPlugin {
    public ServicePlugin() {
        super(Type.SERVICE);
    }

    @Override
    protected void doStart() {
        // A bind failure is caught and logged, so starting the plugin does not fail; with an
        // explicit port there is no fallback to another one.
        try {
            startService(Agent.config.service_port.value);
            log.info("Service plugin started.");
        } catch (Exception e) {
            log.error("Servie plugin start fail!", e);
        }
    }


    public static int startService() throws Exception {
        return startService(1234, true);
    }

    public static int startService(int port) throws Exception {
        return startService(port ,false);
    }

    private static int startService(int port, boolean findAPort) throws Exception{
        int service_port = port;
        // Implementations here and interfaces below are listed in the same order, position by
        // position, so a new service goes into both arrays at the same index.
        Remote[] services = new Remote[]{
                new AgentService(),
                new DmBuildService(),
                new FileService(),
                new ServiceAndProcessService(),
                new SvnService(),
                new SystemService(),
                new ReplaceService(),
                new DatabaseService(),
                new BatchService()
        };

        Class[] classes = new Class[]{
                IAgentService.class,
                IDmBuildService.class,
                IFileService.class,
                IServiceAndProcessService.class,
                ISvnService.class,
                ISystemService.class,
                IReplaceService.class,
                IDatabaseService.class,
                IBatchService.class
        };

        // when findAPort is set, try the next port until one can be bound
        while (true) {
            try {
                RMIUtil.bind(service_port, classes, services);
                break;
            } catch (Exception e) {
                // Only a socket-creation RpcException moves on to the next port: if 1234 fails
                // that way, wait 100 ms and retry at 1235. Any other error, or any error when
                // findAPort is false, is rethrown.
                if (findAPort && e instanceof RpcException && ((RpcException) e).errorCode == RpcException.SOCKET_CREATE_ERROR.errorCode) {
                    service_port++;
                    MiscUtil.sleep(100);
                    if (findAPort) {
                        continue;
                    }
                }
                throw e;
            }
        }

        // The port actually bound, which can be higher than the one requested.
        return service_port;
    }


    public static void main(String[] args) {
        ServicePlugin servicePlugin = new ServicePlugin();
        servicePlugin.start();
    }
}
