/*
 * Client-side asynchronous view of IAgentService for GWT code. Each method repeats the synchronous
 * parameters in order and appends an AsyncCallback typed with the boxed synchronous return type,
 * or Void for void methods. It covers enabling and configuring the agent, alerts with their notify
 * entries and history, operators, and jobs with their steps, schedules and history. Each call
 * passes an HttpSession explicitly, matching the DB_SESSION marking on the synchronous side. The
 * build...DDL methods are marked GET there and return statement text, while the paired create,
 * modify and drop calls are marked SET.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.manager.model.Agent;
import com.norrolix.manager.model.Alert;
import com.norrolix.manager.model.AlertHistory;
import com.norrolix.manager.model.AlertNotify;
import com.norrolix.manager.model.Job;
import com.norrolix.manager.model.JobHistory;
import com.norrolix.manager.model.JobSchedule;
import com.norrolix.manager.model.JobStep;
import com.norrolix.manager.model.Operator;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * @see IAgentService
 */
public interface IAgentServiceAsync extends IRemoteServiceAsync {
	
	/**
	 * Callers can check this Boolean before deciding between initAgent and clearAgent.
	 */
	void isAgentEnable(HttpSession session, AsyncCallback<Boolean> callback);
	
	void initAgent(HttpSession session, AsyncCallback<Void> callback);
	
	void clearAgent(HttpSession session, AsyncCallback<Void> callback);

	/**
	 * oldAgent may be null under the synchronous contract. The callback receives the Agent as it
	 * is after the update.
	 */
	void configAgent(HttpSession session, Agent oldAgent, Agent newAgent, AsyncCallback<Agent> callback);
	
	/**
	 * Takes the same arguments as configAgent but yields a single DDL string for the change from
	 * oldAgent to newAgent.
	 */
	void buildAgentConfigDDL(HttpSession session, Agent oldAgent, Agent newAgent, AsyncCallback<String> callback);

	/**
	 * A null name asks for every alert. withDetail controls whether configuration detail is
	 * included.
	 */
	void getAlerts(HttpSession session, String name, boolean withDetail, AsyncCallback<List<Alert>> callback);

	void createAlert(HttpSession session, Alert alert, List<AlertNotify> notifyList, AsyncCallback<Alert> callback);
	
	void modifyAlert(HttpSession session, Alert oldAlert, Alert newAlert, List<AlertNotify> oldNotifyList, List<AlertNotify> newNotifyList, AsyncCallback<Alert> callback);
	
	void dropAlert(HttpSession session, Alert alert, AsyncCallback<Void> callback);
	
	/**
	 * Returns a list of statements, as buildAlertModifyDDL does, whereas buildAlertDropDDL returns
	 * one String.
	 */
	void buildAlertCreateDDL(HttpSession session, Alert alert, List<AlertNotify> notifyList, AsyncCallback<List<String>> callback);
	
	void buildAlertDropDDL(HttpSession session, Alert alert, AsyncCallback<String> callback);
	
	void buildAlertModifyDDL(HttpSession session, Alert oldAlert, Alert newAlert, List<AlertNotify> oldNotifyList, List<AlertNotify> newNotifyList, AsyncCallback<List<String>> callback);
	

	void getAlertNotify(HttpSession session, Alert alert, AsyncCallback<List<AlertNotify>> callback);
	
	void addAlertNotify(HttpSession session, Alert alert, AlertNotify notify, AsyncCallback<Void> callback);
	
	void dropAlertNotify(HttpSession session, Alert alert, AlertNotify notify, AsyncCallback<Void> callback);
	
	/**
	 * Pairs with getAlertHistory: fetch the total as a Long, then page through the records with
	 * start and count.
	 */
	void getAlertHistoryCount(HttpSession session, Alert alert, AsyncCallback<Long> callback);
	
	/**
	 * start and count form a window into the history. For example, start 0 then 25 with count 25
	 * walks it in pages of 25.
	 */
	void getAlertHistory(HttpSession session, Alert alert, long start, long count, AsyncCallback<List<AlertHistory>> callback);
	
	void clearAlertHistory(HttpSession session, Alert alert, AsyncCallback<Void> callback);

	void getOperators(HttpSession session, String name, boolean withDetail, AsyncCallback<List<Operator>> callback);
	
	void createOperator(HttpSession session, Operator operator, AsyncCallback<Operator> callback);
	
	void modifyOperator(HttpSession session, Operator oldOperator, Operator newOperator, AsyncCallback<Operator> callback);
	
	void dropOperator(HttpSession session, Operator operator, AsyncCallback<Void> callback);
	
	/**
	 * Each of the three operator DDL builders returns one String.
	 */
	void buildOperatorCreateDDL(HttpSession session, Operator operator, AsyncCallback<String> callback);
	
	void buildOperatorModifyDDL(HttpSession session, Operator oldOperator, Operator newOperator, AsyncCallback<String> callback);
	
	void buildOperatorDropDDL(HttpSession session, Operator operator, AsyncCallback<String> callback);
	
	void getJobs(HttpSession session, String name, boolean withDetail, AsyncCallback<List<Job>> callback);

	/**
	 * The lists go in the order new steps, old steps, new schedules, old schedules, as in
	 * IAgentService.createJob.
	 */
	void createJob(HttpSession session, Job job, List<JobStep> jobStepList, List<JobStep> oldJobStepList, List<JobSchedule> scheduleList, List<JobSchedule> oldScheduleList, AsyncCallback<Job> callback);
	
	/**
	 * GWT matches parameters by position, so oldJobStepList2 and oldScheduleList2 carry the new
	 * step list and new schedule list of IAgentService.modifyJob.
	 */
	void modifyJob(HttpSession session, Job oldJob, Job newJob, List<JobStep> oldJobStepList, List<JobStep> oldJobStepList2, List<JobSchedule> oldScheduleList, List<JobSchedule> oldScheduleList2, AsyncCallback<Job> callback);
	
	void dropJob(HttpSession session, Job job, AsyncCallback<Void> callback);
	
	/**
	 * Parameter names differ from IAgentService.buildJobCreateDDL, but the order and types match,
	 * and the pairing depends only on those.
	 */
	void buildJobCreateDDL(HttpSession session, Job job, List<JobStep> jobStepList, List<JobStep> oldJobStepList, List<JobSchedule> scheduleList, List<JobSchedule> oldScheduleList, AsyncCallback<List<String>> callback);
	
	void buildJobModifyDDL(HttpSession session, Job oldJob, Job newJob, List<JobStep> oldJobStepList, List<JobStep> oldJobStepList2, List<JobSchedule> oldScheduleList, List<JobSchedule> oldScheduleList2, AsyncCallback<List<String>> callback);
	
	void buildJobDropDDL(HttpSession session, Job job, AsyncCallback<String> callback);
	
	/**
	 * Unlike the build...DDL calls, this takes only the job and returns its DDL text as read
	 * through the session.
	 */
	void getJobDDL(HttpSession session, Job job, AsyncCallback<String> callback);
	
	/**
	 * Same count-then-page pattern as the alert history calls.
	 */
	void getJobHistoryCount(HttpSession session, Job job, AsyncCallback<Long> callback);
	
	void getJobHistory(HttpSession session, Job job, long start, long count, AsyncCallback<List<JobHistory>> callback);
	
	void clearJobHistory(HttpSession session, Job job, AsyncCallback<Void> callback);

	void getJobSteps(HttpSession session, Job job, AsyncCallback<List<JobStep>> callback);
	
	void getJobSchedules(HttpSession session, Job job, AsyncCallback<List<JobSchedule>> callback);

	/**
	 * The JOBLIST create and drop DDL calls need only the session, with no job argument.
	 */
	void getJobListCreateDDL(HttpSession session, AsyncCallback<String> callback);

	void getJobListDropDDL(HttpSession session, AsyncCallback<String> callback);
	
}
