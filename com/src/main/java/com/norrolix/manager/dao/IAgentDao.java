/*
 * Data-access contract for a job agent: enabling and configuring it, plus jobs, steps, schedules,
 * alerts, notifications, operators and their histories. Methods come in families: unsuffixed ones,
 * ones suffixed SPAndDBMSJob or DBMSJob, and ones suffixed DBMSScheduler. Most actions have a
 * build...DDL companion that takes the same arguments and returns a String or List<String> where
 * the action returns nothing. Listings pair a paged getter with a long count.
 */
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

public interface IAgentDao {
	/**
	 * The agent-level check, init and clear each exist three times, once per family. Callers must
	 * pick the member that matches the family they work with.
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
	 * Takes the edited agent and orgAgent. buildAgentConfigDDL takes the same pair and returns a
	 * String instead of nothing.
	 */
	void configAgent(Agent agent, Agent orgAgent);
	String buildAgentConfigDDL(Agent agent, Agent orgAgent);
	/**
	 * This overload has no paging or sort. The six-argument overload adds a like flag, page size,
	 * page number and an OrderByObject.
	 */
	List<Job> getJobs(String symbol, boolean name);
	/**
	 * Paged query: pageSize and pageNum select the slice, and obj gives the sort.
	 */
	List<Job> getJobs(String symbol, boolean name, boolean like, long pageSize, long pageNum, OrderByObject obj);
	List<Job> getJobsDBMSScheduler(String symbol, boolean name);
	List<Job> getJobsDBMSScheduler(String symbol, boolean name, boolean like, long pageSize, long pageNum, OrderByObject obj);
	/**
	 * Takes the same symbol, name and like filter as the paged getJobs, so callers should pass
	 * identical values to both for the total to match the pages.
	 */
	long getJobCount(String symbol, boolean name, boolean like);
	/**
	 * The orgSteps and orgSches lists sit beside the new steps and schedules.
	 */
	void createJob(Job job, List<JobStep> steps, List<JobStep> orgSteps, 
			List<JobSchedule> sches, List<JobSchedule> orgSches);
	/**
	 * Takes exactly createJob's five arguments but returns a list of strings, one result per
	 * entry, where createJob returns nothing.
	 */
	List<String> buildJobCreateDDL(Job job, List<JobStep> steps, List<JobStep> orgSteps,
			List<JobSchedule> sches, List<JobSchedule> orgSches);
	/**
	 * The scheduler and DBMSJob create and modify variants take only the Job. Step and schedule
	 * lists appear only in the unsuffixed createJob and modifyJob.
	 */
	void createJobDBMSSchduler(Job job);
	String buildJobCreateDDLDBMSScheduler(Job job);
	void createJobDBMSJob(Job job);
	/**
	 * isCreate is a flag passed into DDL generation only.
	 */
	String buildJobCreateDDLDBMSJob(Job job, boolean isCreate);
	/**
	 * Unlike createJob, this also takes orgJob, so every edited value here arrives paired with an
	 * original one.
	 */
	void modifyJob(Job job, Job orgJob, List<JobStep> steps, List<JobStep> orgSteps, 
			List<JobSchedule> sches, List<JobSchedule> orgSches);
	void modifyJobDBMSJob(Job job);
	List<String> buildJobModifyDDL(Job job, Job orgJob, List<JobStep> steps, List<JobStep> orgSteps, 
			List<JobSchedule> sches, List<JobSchedule> orgSches);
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
	/**
	 * Job history, alerts, operators, steps and schedules each pair a paged getter with a long
	 * count. The count takes the same filter arguments minus pageSize, pageNum and any
	 * OrderByObject.
	 */
	long getJobHistoryCount(Job job);
	long getJobHistoryCountDBMSScheduler(Job job);
	List<JobHistory> getJobHistory(Job job, long pageSize, long pageNum);
	List<JobHistory> getJobHistoryDBMSScheduler(Job job, long pageSize, long pageNum);
	/**
	 * Has no DBMSScheduler counterpart, although the history count and page methods do.
	 */
	void clearJobHistory(Job job);
	/**
	 * Execution is split three ways across the families, while enable and disable exist only
	 * unsuffixed and for DBMSScheduler.
	 */
	void executeJobSP(Job job);
	void executeJobDBMSScheduler(Job job);
	void executeJobDBMSJob(Job job);
	void enableJob(Job job);
	void disableJob(Job job);
	void enableJobDBMSScheduler(Job job);
	void disableJobDBMSScheduler(Job job);
	/**
	 * Both return plain name lists and take no filter or paging arguments.
	 */
	List<String> getProgramNameList();
	List<String> getScheduleNameList();
	List<Alert> getAlerts(String symbol, boolean name);
	List<Alert> getAlerts(String symbol, boolean name, boolean like, long pageSize, long pageNum, OrderByObject obj);
	long getAlertCount(String symbol, boolean name, boolean like);
	/**
	 * createAlert and modifyAlert carry whole notify lists. addAlertNotify and dropAlertNotify
	 * change one notification at a time.
	 */
	void createAlert(Alert alert, List<AlertNotify> notifyList);
	List<String> buildAlertCreateDDL(Alert alert, List<AlertNotify> notifyList);
	void modifyAlert(Alert alert, Alert orgAlert, List<AlertNotify> notifyList, List<AlertNotify> orgNotifyList);
	List<String> buildAlertModifyDDL(Alert alert, Alert orgAlert, List<AlertNotify> notifyList,
			List<AlertNotify> orgNotifyList);
	void dropAlert(Alert alert);
	List<AlertNotify> getAlertNotify(Alert alert);
	void addAlertNotify(Alert alert, AlertNotify notify);
	void dropAlertNotify(Alert alert, AlertNotify notify);
	List<Operator> getOperators(String symbol, boolean name);
	List<Operator> getOperators(String symbol, boolean name, boolean like, long pageSize, long pageNum, OrderByObject obj);
	long getOperatorCount(String symbol, boolean name, boolean like);
	void createOperator(Operator operator);
	String buildOperatorCreateDDL(Operator operator);
	void modifyOperator(Operator opt, Operator orgOpt);
	String buildOperatorModifyDDL(Operator opt, Operator orgOpt);
	void dropOperator(Operator operator);
	List<JobStep> getJobSteps(Job job);
	List<JobStep> getJobSteps(String jobSymbol, boolean jobName, boolean jobLike, String symbol, boolean name, boolean like, long pageSize, long pageNum);
	long getJobStepCount(String jobSymbol, boolean jobName, boolean jobLike, String symbol, boolean name, boolean like);
	List<JobSchedule> getJobSchedules(Job job);
	List<JobSchedule> getJobSchedules(String jobSymbol, boolean jobName, boolean jobLike, String symbol, boolean name, boolean like, long pageSize, long pageNum);
	long getJobScheduleCount(String jobSymbol, boolean jobName, boolean jobLike, String symbol, boolean name, boolean like);
	List<AlertHistory> getAlertHistory(Alert alert, long pageSize, long pageNum);
	long getAlertHistoryCount(Alert alert);
	void clearAlertHistory(Alert alert);
	/**
	 * Returns a single String, matching the one-object dropAlert. The same holds for
	 * buildOperatorDropDDL and dropOperator.
	 */
	String buildAlertDropDDL(Alert alert);
	String buildOperatorDropDDL(Operator operator);
	List<String> getRaftNameList();
	
}
