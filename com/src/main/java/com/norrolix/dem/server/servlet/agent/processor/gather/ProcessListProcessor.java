/*
 * Builds the process list an agent should gather. IProcessDao is queried with one ProcessFilter
 * for the agent's id, each stored Process is copied into a GatherProcess, and the list goes back
 * through respData. Fields are copied one by one, so a field added to Process reaches the agent
 * only if it is also copied in the loop.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.GatherProcess;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.dma.Process;
import com.norrolix.dem.client.model.dma.filter.ProcessFilter;
import com.norrolix.dem.server.dao.dma.IProcessDao;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Process list gather process processor
 */
public class ProcessListProcessor extends AbstractProcessor {
    protected final IProcessDao processDao;

    public ProcessListProcessor() {
        this.processDao = DaoFactory.getDao(IProcessDao.class);
    }

    protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response) throws Exception {
        List<ProcessFilter> filters = new ArrayList<>();
        // One filter pairs type 3 with msg.agentId. The DAO receives it in a list together with
        // Process.PROP_NULL.
        filters.add(new ProcessFilter(3, msg.agentId));
        List<Process> processList = processDao.getProcesses(filters, Process.PROP_NULL);
        // A null result fails the request. An empty result yields an empty list.
        if(processList==null)
            return false;

        List<GatherProcess> gprocessList = new ArrayList<>(processList.size());
        for(Process process : processList) {
            GatherProcess gprocess = new GatherProcess();
            gprocess.id = process.getId();
            gprocess.name = process.getName();
            gprocess.type = process.getType();
            gprocess.mfId = process.mfId;
            gprocess.command = process.command;
            gprocess.restart = process.restart;
            gprocess.restartCommand = process.restartCommand;
            gprocess.restartUser = process.restartUser;
            // The password value moves through getFieldStr and setFieldStr between existing field
            // objects, so both restartPassword objects must be non-null here.
            gprocess.restartPassword.setFieldStr(process.restartPassword.getFieldStr());
            gprocessList.add(gprocess);
        }
        respData = gprocessList;
        return true;
    }
}
