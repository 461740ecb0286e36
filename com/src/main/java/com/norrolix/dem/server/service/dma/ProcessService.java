/*
 * Serves process queries and changes by delegating to the process DAO, clears process alert
 * histories through the alert DAO, and forwards mainframe listing to a MainframeService. None of
 * the methods adds logic of its own. Results, and any errors, are whatever the delegates return or
 * throw.
 */
package com.norrolix.dem.server.service.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.ProcessStat;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.Process;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.filter.MainframeFilter;
import com.norrolix.dem.client.model.dma.filter.ProcessFilter;
import com.norrolix.dem.client.model.dma.filter.ProcessStatFilter;
import com.norrolix.dem.client.service.dma.IProcessService;
import com.norrolix.dem.server.dao.dma.IAlertDao;
import com.norrolix.dem.server.dao.dma.IProcessDao;

import java.util.List;

/**
 * 进程服务&查询
 *
 */
public class ProcessService extends BaseDmaService implements IProcessService
{
	private IProcessDao processDao = DaoFactory.getDao(IProcessDao.class);
	private IAlertDao alertDao = DaoFactory.getDao(IAlertDao.class);
	/**
	 * Each ProcessService builds its own MainframeService instead of looking one up, and uses it
	 * only for getMainframes.
	 */
	private MainframeService mfService = new MainframeService();

	@Override
	public Process createProcess(Process process)
	{
		return processDao.createProcess(process);
	}

	@Override
	public Process modifyProcess(Process process)
	{
		return processDao.modifyProcess(process);
	}

	@Override
	public void deleteProcesses(List<String> ids)
	{
		processDao.deleteProcesses(ids);
	}

	@Override
	public List<Process> getProcesses(List<ProcessFilter> filters, int fillProps)
	{
		return processDao.getProcesses(filters, fillProps);
	}

	@Override
	public List<ProcessStat> getProcessStats(ProcessStatFilter filter)
	{
		return processDao.getProcessStats(filter);
	}

	@Override
	public void ignoreAllProcessAlertHistories()
	{
		// Marks alert histories as ignored for every resource type in Resource.PROCESS_TYPES, not
		// for a single process.
		alertDao.ignoreAllAlertHistories(Resource.PROCESS_TYPES);
	}

	@Override
	public List<Mainframe> getMainframes(long pageSize, long pageNum,List<MainframeFilter>filters,int fillProps)
	{
		return mfService.getMainframes(pageSize, pageNum,filters,fillProps);
	}

	@Override
	public List<Process> getPaneObjects(List<ProcessFilter> filters) {
		return processDao.getPaneObjects(filters);
	}
}
