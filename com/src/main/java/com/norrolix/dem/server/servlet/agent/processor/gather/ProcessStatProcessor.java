/*
 * Receives a JSON array of ProcessStat records and saves the list through IProcessDao. Once the
 * base afterProcess has run, every record is handed to DMAAlertCheckListener. The parsed list is
 * kept in a field so both methods work on the same records.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.gatherData.ProcessStat;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.server.dao.dma.IProcessDao;
import com.norrolix.dem.server.listener.DMAAlertCheckListener;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcessStatProcessor extends AbstractProcessor {
    private List<ProcessStat> list;
    private IProcessDao processDao;

    public ProcessStatProcessor() {
        processDao = DaoFactory.getDao(IProcessDao.class);
    }

    protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response) throws Exception {
        String argValue = msg.payload;
        list = JsonUtil.arrayFromJson(argValue, ProcessStat.class);
        // A null parse means failure: nothing is saved and afterProcess forwards nothing.
        if (list == null)
            return false;
        processDao.saveProcessStat(list);
        return true;
    }

    protected void afterProcess(boolean success, HttpServletResponse response) throws IOException {
        super.afterProcess(success, response);
        // Each record is forwarded whenever the payload parsed. An empty list forwards none.
        if (list != null) {
            for (ProcessStat processStat : list) {
                DMAAlertCheckListener.addGatherData(processStat);
            }
        }
    }
}
