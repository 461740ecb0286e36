/*
 * Exposes administration of the database agent as a session-taking service on top of
 * BaseToolService: the agent itself, operators, alerts with their notifications and history, and
 * jobs with their steps, schedules and history. Every method drops the HttpSession and forwards
 * its other arguments to the single IAgentDao obtained at construction. Most write operations pair
 * with a builder that returns the DDL text for the same inputs, so a change can either be run or
 * rendered as text. Only the two job-list methods combine calls, looping over every job to join
 * per-job DDL into one string.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IAgentService;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.manager.dao.IAgentDao;
import com.norrolix.manager.model.Agent;
import com.norrolix.manager.model.Alert;
import com.norrolix.manager.model.AlertHistory;
import com.norrolix.manager.model.AlertNotify;
import com.norrolix.manager.model.Job;
import com.norrolix.manager.model.JobHistory;
import com.norrolix.manager.model.JobSchedule;
import com.norrolix.manager.model.JobStep;
import com.norrolix.manager.model.Operator;

import java.util.List;

public class AgentService extends BaseToolService implements IAgentService {
	
	/**
	 * DAO that does all agent reads and writes; it is set once in the constructor and never
	 * reassigned, so every method depends on that lookup.
	 */
	private IAgentDao agentDao;
	
	public AgentService() {
		super();
		// Looked up by interface type from DaoFactory after the superclass constructor has run; an
		// exception thrown by the factory surfaces when the service is created, not on the first
		// request.
		agentDao = DaoFactory.getDao(IAgentDao.class);
	}
	
	/**
	 * The session is not consulted here or anywhere else in this class; the answer comes entirely
	 * from the DAO.
	 */
	@Override
	public boolean isAgentEnable(HttpSession httpSession) {
		
		return agentDao.isAgentEnable();
	}

	@Override
	public void initAgent(HttpSession httpSession) {
		agentDao.initAgent();
	}

	@Override
	public void clearAgent(HttpSession httpSession) {
		agentDao.clearAgent();		
	}

	/**
	 * Returns tempAgent, the first Agent argument, not agent; the caller gets back the same
	 * instance it passed in, after the DAO call.
	 */
	@Override
	public Agent configAgent(HttpSession httpSession, Agent tempAgent, Agent agent) {
		agentDao.configAgent(tempAgent, agent);
		return tempAgent;
	}

	@Override
	public String buildAgentConfigDDL(HttpSession httpSession, Agent tempAgent, Agent agent) {
		return agentDao.buildAgentConfigDDL(tempAgent, agent);
	}

	@Override
	public List<Operator> getOperators(HttpSession httpSession, String symbol, boolean name) {
		return agentDao.getOperators(symbol, name);
	}

	@Override
	public Operator createOperator(HttpSession httpSession, Operator operator) {
		agentDao.createOperator(operator);
		return operator;
	}

	/**
	 * As with configAgent, the first Operator argument (tempOpt) is returned, while operator is
	 * only passed to the DAO.
	 */
	@Override
	public Operator modifyOperator(HttpSession httpSession, Operator tempOpt, Operator operator) {
		agentDao.modifyOperator(tempOpt, operator);
		return tempOpt;
	}

	@Override
	public void dropOperator(HttpSession httpSession, Operator operator) {
		agentDao.dropOperator(operator);		
	}

	@Override
	public String buildOperatorCreateDDL(HttpSession httpSession, Operator operator) {
		return agentDao.buildOperatorCreateDDL(operator);
	}

	@Override
	public String buildOperatorModifyDDL(HttpSession httpSession, Operator tempOpt, Operator opeartor) {
		return agentDao.buildOperatorModifyDDL(tempOpt,opeartor);
	}

	@Override
	public String buildOperatorDropDDL(HttpSession httpSession, Operator operator) {
		return agentDao.buildOperatorDropDDL(operator);
	}

	@Override
	public List<Alert> getAlerts(HttpSession httpSession, String symbol, boolean name) {
		return agentDao.getAlerts(symbol, name);
	}

	@Override
	public Alert createAlert(HttpSession httpSession, Alert alert, List<AlertNotify> notifyList) {
		agentDao.createAlert(alert, notifyList);
		return alert;
	}

	/**
	 * Returns changeNameAlert, the first Alert; alert and both notify lists are forwarded to the
	 * DAO in the same order.
	 */
	@Override
	public Alert modifyAlert(HttpSession httpSession, Alert changeNameAlert, Alert alert, List<AlertNotify> tempNotify, List<AlertNotify> notify) {
		agentDao.modifyAlert(changeNameAlert, alert, tempNotify, notify);	
		return changeNameAlert;
	}

	@Override
	public void dropAlert(HttpSession httpSession, Alert alert) {
		agentDao.dropAlert(alert);		
	}

	/**
	 * The create builder returns a list of DDL strings, while the drop builder returns a single
	 * string.
	 */
	@Override
	public List<String> buildAlertCreateDDL(HttpSession httpSession, Alert alert, List<AlertNotify> notifyList) {
		return agentDao.buildAlertCreateDDL(alert, notifyList);
	}

	@Override
	public String buildAlertDropDDL(HttpSession httpSession, Alert alert) {
		return agentDao.buildAlertDropDDL(alert);
	}

	@Override
	public List<String> buildAlertModifyDDL(HttpSession httpSession, Alert alert, Alert orgAlert, List<AlertNotify> notifyList,
			List<AlertNotify> orgNotifyList) {
		return agentDao.buildAlertModifyDDL(alert, orgAlert, notifyList, orgNotifyList);
	}

	@Override
	public List<AlertNotify> getAlertNotify(HttpSession httpSession, Alert alert) {
		return agentDao.getAlertNotify(alert);
	}

	@Override
	public void addAlertNotify(HttpSession httpSession, Alert alert, AlertNotify alertNotify) {
		agentDao.addAlertNotify(alert,alertNotify); 
	}

	@Override
	public void dropAlertNotify(HttpSession httpSession, Alert alert, AlertNotify alertNotify) {
		agentDao.dropAlertNotify(alert,alertNotify);
		
	}

	/**
	 * The count pairs with getAlertHistory. A caller can use it to work out how many pages of
	 * pageSize rows exist before asking for a pageNum; for example, 45 rows at pageSize 20 give
	 * three pages.
	 */
	@Override
	public long getAlertHistoryCount(HttpSession httpSession, Alert alert) {
		return agentDao.getAlertHistoryCount(alert);
	}

	@Override
	public List<AlertHistory> getAlertHistory(HttpSession httpSession, Alert alert, long pageSize, long pageNum) {
		return agentDao.getAlertHistory(alert, pageSize, pageNum);
	}

	@Override
	public void clearAlertHistory(HttpSession httpSession, Alert alert) {
		agentDao.clearAlertHistory(alert);
	}

	@Override
	public List<Job> getJobs(HttpSession httpSession, String symbol, boolean isNew) {
		return agentDao.getJobs(symbol, isNew);
	}

	/**
	 * Create and modify both take parallel lists of steps and schedules to keep and to delete,
	 * passed through in the same order; the returned Job is the jobInfo instance given.
	 */
	@Override
	public Job createJob(HttpSession httpSession, Job jobInfo, List<JobStep> jobSteps, List<JobStep> stepsToBeDel, List<JobSchedule> jobSchedules,
			List<JobSchedule> jobSchedulesToBeDel) {
		agentDao.createJob(jobInfo, jobSteps, stepsToBeDel, jobSchedules, jobSchedulesToBeDel);
		return jobInfo;
	}

	@Override
	public Job modifyJob(HttpSession httpSession, Job jobInfo, Job orgJob, List<JobStep> jobSteps, List<JobStep> stepsToBeDel,
			List<JobSchedule> jobSchedules, List<JobSchedule> jobSchedulesToBeDel) {
		agentDao.modifyJob(jobInfo, orgJob, jobSteps, stepsToBeDel, jobSchedules, jobSchedulesToBeDel);
		return jobInfo;
	}

	@Override
	public void dropJob(HttpSession httpSession, Job job) {
		agentDao.dropJob(job);
	}

	@Override
	public List<String> buildJobCreateDDL(HttpSession httpSession, Job jobInfo, List<JobStep> jobSteps, List<JobStep> stepsToBeDel,
			List<JobSchedule> jobSchedules, List<JobSchedule> jobSchedulesToBeDel) {
		return agentDao.buildJobCreateDDL(jobInfo, jobSteps, stepsToBeDel, jobSchedules, jobSchedulesToBeDel);
	}

	@Override
	public List<String> buildJobModifyDDL(HttpSession httpSession, Job jobInfo, Job orgJob, List<JobStep> jobSteps,
			List<JobStep> stepsToBeDel, List<JobSchedule> jobSchedules, List<JobSchedule> jobSchedulesToBeDel) {
		return agentDao.buildJobModifyDDL(jobInfo, orgJob, jobSteps, stepsToBeDel, jobSchedules, jobSchedulesToBeDel);
	}

	@Override
	public String buildJobDropDDL(HttpSession httpSession, Job nodeObject) {
		return agentDao.buildJobDropDDL(nodeObject);
	}
	
	@Override
	public String getJobDDL(HttpSession httpSession, Job job) {
		return agentDao.getJobDDL(job);
	}

	@Override
	public List<JobStep> getJobSteps(HttpSession httpSession, Job job) {
		return agentDao.getJobSteps(job);
	}

	@Override
	public List<JobSchedule> getJobSchedules(HttpSession httpSession, Job job) {
		return agentDao.getJobSchedules(job);
	}
	
	@Override
	public long getJobHistoryCount(HttpSession httpSession, Job job) {
		return agentDao.getJobHistoryCount(job);
	}

	@Override
	public List<JobHistory> getJobHistory(HttpSession httpSession, Job job, long pageSize, long pageNum) {
		return agentDao.getJobHistory(job, pageSize, pageNum);
	}

	@Override
	public void clearJobHistory(HttpSession httpSession, Job job) {
		agentDao.clearJobHistory(job);
	}

	/**
	 * getJobs is called through this with a null symbol and false, so a subclass override of
	 * getJobs changes which jobs are included. A null list yields "", and so does an empty one.
	 * Each job's DDL is appended back to back with no separator added here, so two jobs give ddl1
	 * followed directly by ddl2.
	 */
	@Override
	public String getJobListCreateDDL(HttpSession httpSession) {
		List<Job> jobList = this.getJobs(httpSession, null ,false);
		if (jobList == null)
			return "";
		
		StringBuilder sb = new StringBuilder(256);
		for (Job job : jobList) {
			// Calls the DAO directly rather than this.getJobDDL, so overriding getJobDDL does not
			// change this script.
			sb.append(agentDao.getJobDDL(job));
		}
		
		return sb.toString();
	}

	/**
	 * Drop counterpart of getJobListCreateDDL, with the same job selection and null handling; each
	 * job's drop statement is appended in list order.
	 */
	@Override
	public String getJobListDropDDL(HttpSession httpSession) {
		List<Job> jobList = this.getJobs(httpSession, null,false);
		if (jobList == null)
			return "";
		
		StringBuilder sb = new StringBuilder(256);
		for (Job job : jobList) {
			sb.append(agentDao.buildJobDropDDL(job));
		}
		
		return sb.toString();
	}
}
