package com.norrolix.manager.dao;

import com.norrolix.manager.model.Agent;
import com.norrolix.manager.model.Alert;
import com.norrolix.manager.model.AlertHistory;
import com.norrolix.manager.model.AlertNotify;
import com.norrolix.manager.model.Job;
import com.norrolix.manager.model.JobHistory;
import com.norrolix.manager.model.JobSchedule;
import com.norrolix.manager.model.JobStep;
import com.norrolix.manager.model.Operator;
import com.norrolix.manager.model.OrderByObject;

import java.util.List;

/**
 * Agent, job, alert and operator operations; each build...DDL method returns the statement text
 * its matching create, modify or drop method works with, so they should be changed together.
 */
public interface IAgentDao {
	/**
	 * The plain, SPAndDBMSJob and DBMSScheduler variants form three parallel families for the same
	 * agent operations.
	 */
	boolean isAgentEnable();
	boolean isAgentEnableSPAndDBMSJob();
	boolean isAgentEnableDBMSScheduler();
	void fillAgent(Agent agent);
	void initAgent();
	void initAgentSPAndDBMSJob();
	void initAgentDBMSScheduler();
	void clearAgent();
	void clearAgentSPAndDBMSJob();
	void clearAgentDBMSScheduler();
	/**
	 * Takes both the old and new agent so only the differences need to be applied.
	 */
	void configAgent(Agent oldAgent, Agent newAgent);
	String buildAgentConfigDDL(Agent oldAgent, Agent newAgent);
	List<Job> getJobs(String ownerName, boolean isShowSystem);
	/**
	 * Paged query: pageSize and offset select the slice, and orderByObj gives the sort.
	 */
	List<Job> getJobs(String name, boolean enabledOnly, boolean isAdmin, long pageSize, long offset, OrderByObject orderByObj);
	List<Job> getJobsDBMSScheduler(String ownerName, boolean isAdmin);
	/**
	 * Here the paging arguments are named start and limit rather than offset and pageSize.
	 */
	List<Job> getJobsDBMSScheduler(String name, boolean isEdition, boolean isAdmin, long start, long limit, OrderByObject orderByObj);
	/**
	 * Takes the same filters as the paged getJobs so the count matches the rows being paged.
	 */
	long getJobCount(String name, boolean enabledOnly, boolean isAdmin);
	/**
	 * The alterOld lists sit beside the new steps and schedules.
	 */
	void createJob(Job job, List<JobStep> steps, List<JobStep> alterOldSteps, 
			List<JobSchedule> schedules, List<JobSchedule> alterOldSchedules);
	List<String> buildJobCreateDDL(Job job, List<JobStep> steps, List<JobStep> alterOldSteps,
			List<JobSchedule> schedules, List<JobSchedule> alterOldSchedules);
	void createJobDBMSSchduler(Job job);
	String buildJobCreateDDLDBMSScheduler(Job job);
	void createJobDBMSJob(Job job);
	/**
	 * createForceNew is a flag passed into DDL generation only.
	 */
	String buildJobCreateDDLDBMSJob(Job job, boolean createForceNew);
	/**
	 * Modification is expressed as add and drop lists against oldJob rather than as a full
	 * replacement.
	 */
	void modifyJob(Job oldJob, Job newJob, List<JobStep> addSteps, List<JobStep> dropSteps, 
			List<JobSchedule> addSchedules, List<JobSchedule> dropSchedules);
	void modifyJobDBMSJob(Job newJob);
	List<String> buildJobModifyDDL(Job oldJob, Job newJob, List<JobStep> addSteps, List<JobStep> dropSteps, 
			List<JobSchedule> addSchedules, List<JobSchedule> dropSchedules);
	String buildJobModifyDDLDBMSJob(Job job);
	void dropJob(Job job);
	String buildJobDropDDL(Job job);
	void dropJobDBMSScheduler(Job job);
	String buildJobDropDDLDBMSScheduler(Job job);
	void dropJobDBMSJob(Job job);
	String buildJobDropDDLDBMSJob(Job job);
	String getJobDDL(Job job);
	String getJobDDLDBMSScheduler(Job job);
	String getJobDDLDBMSJob(Job job);
	long getJobHistoryCount(Job job);
	long getJobHistoryCountDBMSScheduler(Job job);
	List<JobHistory> getJobHistory(Job job, long pageSize, long offset);
	List<JobHistory> getJobHistoryDBMSScheduler(Job job, long pageSize, long offset);
	void clearJobHistory(Job job);
	void executeJobSP(Job job);
	void executeJobDBMSScheduler(Job job);
	void executeJobDBMSJob(Job job);
	void enableJob(Job job);
	void disableJob(Job job);
	void enableJobDBMSScheduler(Job job);
	void disableJobDBMSScheduler(Job job);
	List<String> getProgramNameList();
	List<String> getScheduleNameList();
	List<Alert> getAlerts(String name, boolean isEdition);
	List<Alert> getAlerts(String name, boolean enabledOnly, boolean isAdmin, long pageSize, long offset, OrderByObject orderByObj);
	long getAlertCount(String name, boolean enabledOnly, boolean isAdmin);
	void createAlert(Alert alert, List<AlertNotify> notifys);
	List<String> buildAlertCreateDDL(Alert alert, List<AlertNotify> notifys);
	void modifyAlert(Alert oldAlert, Alert newAlert, List<AlertNotify> addNotifys, List<AlertNotify> dropNotifys);
	List<String> buildAlertModifyDDL(Alert oldAlert, Alert newAlert, List<AlertNotify> addNotifys,
			List<AlertNotify> dropNotifys);
	void dropAlert(Alert alert);
	List<AlertNotify> getAlertNotify(Alert alert);
	void addAlertNotify(Alert alert, AlertNotify alertNotify);
	void dropAlertNotify(Alert alert, AlertNotify alertNotifyItem);
	List<Operator> getOperators(String name, boolean isAdmin);
	List<Operator> getOperators(String name, boolean enabledOnly, boolean isAdmin, long pageSize, long offset, OrderByObject orderByObject);
	long getOperatorCount(String name, boolean enabledOnly, boolean isAdmin);
	void createOperator(Operator operator);
	String buildOperatorCreateDDL(Operator operator);
	void modifyOperator(Operator oldOperator, Operator newOperator);
	String buildOperatorModifyDDL(Operator oldOperator, Operator newOperator);
	void dropOperator(Operator operator);
	List<JobStep> getJobSteps(Job job);
	/**
	 * Paged step query; the count method below takes the same filters without the paging
	 * arguments.
	 */
	List<JobStep> getJobSteps(String name, boolean isAdmin, boolean isEdition, String jobName, boolean isAgent, boolean withoutFirst, long pageSize, long offset);
	long getJobStepCount(String name, boolean isAdmin, boolean isEdition, String jobName, boolean isAgent, boolean withoutFirst);
	List<JobSchedule> getJobSchedules(Job job);
	/**
	 * scopeJob and scopeSystem select which schedules are included.
	 */
	List<JobSchedule> getJobSchedules(String name, boolean enabledOnly, boolean isAdmin, String jobName, boolean scopeJob, boolean scopeSystem, long pageSize, long offset);
	long getJobScheduleCount(String name, boolean enabledOnly, boolean isAdmin, String jobName, boolean scopeJob, boolean scopeSystem);
	List<AlertHistory> getAlertHistory(Alert alert, long pageSize, long offset);
	long getAlertHistoryCount(Alert alert);
	void clearAlertHistory(Alert alert);
	String buildAlertDropDDL(Alert alert);
	String buildOperatorDropDDL(Operator operator);
	List<String> getRaftNameList();
	
}
