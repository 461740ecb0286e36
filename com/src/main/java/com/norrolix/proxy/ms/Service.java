/*
 * Serves remote calls from two kinds of callers: monitor clients, known by a session id registered
 * through connect, which read or replace the configuration, read site information and queue
 * instructions; and sites, known by name, which report information through interactive and pull
 * instructions through receive. All shared state is in MSite's static fields. Calls with an
 * unregistered session id go to DEM_SESSION_INVALID.throwException, and the trailing return null
 * is reached only if that call returns normally.
 */
package com.norrolix.proxy.ms;

import com.norrolix.proxy.ProxyException;
import com.norrolix.proxy.share.Configuration;
import com.norrolix.proxy.share.Information;
import com.norrolix.proxy.share.Instruction;
import com.norrolix.proxy.share.Obj;

import java.io.BufferedReader;
import java.io.StringReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Service implements IService {

    private Logger logger = LogManager.getLogger(getClass());

    protected Service() throws RemoteException {
    }

    @Override
    public Configuration configuration(long demSessionId) throws RemoteException {
        if (checkDemSessionId(demSessionId)) {
            return MSite.config;
        } else {
            ProxyException.DEM_SESSION_INVALID.throwException();
        }

        return null;
    }

    @Override
    public void configuration(long demSessionId, Configuration configuration) throws RemoteException {
        if (checkDemSessionId(demSessionId)) {
            try {
                // The configuration is replaced before saving, so if the save fails, the new
                // configuration stays in memory and the error is only logged.
                MSite.config = configuration;
                Obj.configSave(MSite.configFile, Obj.config2String(MSite.config)); 
            } catch (Exception e) {
                logger.error("save configuration fail", e);
            }
        } else {
            ProxyException.DEM_SESSION_INVALID.throwException();
        }
    }

    @Override
    public void configuration(long demSessionId, String config) throws RemoteException {
        // Parses the text line by line into a fresh Configuration and swaps it in only after
        // configLoad succeeds; any failure is rethrown as a RemoteException, so the old
        // configuration stays unless the failure happens during the save after the swap.
        if (checkDemSessionId(demSessionId)) {
            BufferedReader br = new BufferedReader(new StringReader(config));
            String line = null;
            List<String> configLines = new ArrayList<String>();
            try {
                while((line=br.readLine()) != null) {
                    configLines.add(line);
                }
                Configuration loaded = new Configuration();
                AtomicInteger cline = new AtomicInteger(0);
                Obj.configLoad(configLines, loaded, cline);
                MSite.config = loaded;
                
                Obj.configSave(MSite.configFile, Obj.config2String(MSite.config)); 
            } catch (Exception e) {
                logger.error("save configuration fail", e);
                throw new RemoteException("save configuration fail", e);
            }
        } else {
            ProxyException.DEM_SESSION_INVALID.throwException();
        }
    }

    @Override
    public Map<String, Information> information(long demSessionId) throws RemoteException {
        if (checkDemSessionId(demSessionId)) {
            return MSite.infos;
        } else {
            ProxyException.DEM_SESSION_INVALID.throwException();
        }
        
        return null;
    }

    @Override
    public void instruction(Long demSessionId, Instruction instruction) throws RemoteException {
        // A null session id skips the check, so instructions can be queued without a registered
        // session.
        if (demSessionId == null || checkDemSessionId(demSessionId)) {
            try {
                MSite.ibox.put(instruction.touch());
            } catch (InterruptedException e) {
                logger.error("put instruntion fail", e);
            }
        } else {
            ProxyException.DEM_SESSION_INVALID.throwException();
        }
    }

    @Override
    public Instruction receive(String name) throws RemoteException {
        // On interruption, the error is logged and null is returned.
        try {
            return MSite.ibox.take(name);
        } catch (InterruptedException e) {
            logger.error("take instruction fail", e);
        }
        return null;
    }
    
    @Override
    public Configuration interactive(String name, Information info) throws RemoteException {
        MSite.ibox.regist(name);
        MSite.infos.put(name, info);
        return MSite.config;
    }

    @Override
    public Information.SiteInfo getMsSiteInfo(long demSessionId) throws RemoteException {
        if (checkDemSessionId(demSessionId)) {
            Information.SiteInfo siteInfo = new Information.SiteInfo();
            siteInfo.name = MSite.name;
            siteInfo.port = MSite.port;

            // Throwable is caught, Errors included, so a partly filled siteInfo is still returned
            // if gathering stops midway.
            try {
                Obj.infoGatherCpuInfo(siteInfo);
                Obj.infoGatherMemInfo(siteInfo);
                Obj.infoGatherDiskData(siteInfo);
                Obj.infoGatherNetIOData(siteInfo);
            } catch (Throwable e) {
                logger.warn("gather msite info fail");
            }

            return siteInfo;
        } else {
            ProxyException.DEM_SESSION_INVALID.throwException();
        }
        
        return null;
    }

    @Override
    public void connect(long id) throws RemoteException {
        MSite.demSessionIds.add(id);
    }

    private boolean checkDemSessionId(long demSessionId) {
        // Each Long is unboxed to long for the comparison, so ids match by value.
        for (Long id : MSite.demSessionIds) {
            if (id == demSessionId)  {
                return true;
            }
        }
        
        return false;
    }
    
    @Override
    public void disconnect(long demSessionId) throws RemoteException {
        if (MSite.demSessionIds.contains(demSessionId)) {
            MSite.demSessionIds.remove(demSessionId);
        }
    }
}
