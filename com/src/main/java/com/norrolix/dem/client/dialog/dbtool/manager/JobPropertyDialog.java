/*
 * Shows a job's properties in a read-only, tabbed dialog. The constructor takes the Job from the
 * tree node and keeps the last execution record, steps and schedules that the caller already
 * loaded. createDialog then lays out the pages: the general page, whose rows come from
 * getPropertyItems, then a step table page, a schedule table page and, when showDDLPage allows, a
 * DDL page. buildDDL fetches the DDL text asynchronously from the agent service and hands it to
 * setDDL when it arrives.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.navigate.dbtool.node.manager.JobNode;
import com.norrolix.dem.client.service.dbtool.manager.IAgentService;
import com.norrolix.dem.client.service.dbtool.manager.IAgentServiceAsync;
import com.norrolix.manager.model.Job;
import com.norrolix.manager.model.JobHistory;
import com.norrolix.manager.model.JobSchedule;
import com.norrolix.manager.model.JobStep;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;

import java.util.LinkedHashMap;
import java.util.List;

public class JobPropertyDialog extends DatabaseObjectPropertyDialog {

	/**
	 * Maps the job's email or net notification type code to the text shown for when a notice is
	 * sent: 0 when the job succeeds, 1 when it fails, 2 when it finishes.
	 */
	private static final LinkedHashMap<Integer, String> SEND_TYPES = new LinkedHashMap<Integer, String>();

	static {
		SEND_TYPES.put(0, "当作业执行成功时");
		SEND_TYPES.put(1, "当作业执行失败时");
		SEND_TYPES.put(2, "当作业执行结束时");
	}

	private IAgentServiceAsync jobService = GWT.create(IAgentService.class);

	private Job job;

	/**
	 * The last execution record, which may be null; in that case the last-run row shows an empty
	 * string.
	 */
	private JobHistory lastExec;

	private List<JobStep> jobSteps;

	private List<JobSchedule> jobSchedules;

	public JobPropertyDialog(HttpSession httpSession, JobNode node, JobHistory lastExec, List<JobStep> jobSteps, List<JobSchedule> jobSchedules) {
		super(httpSession, node);
		job = (Job) node.getNodeObject();
		this.lastExec = lastExec;
		this.jobSteps = jobSteps;
		this.jobSchedules = jobSchedules;
	}

	/**
	 * Pages appear in call order: general, steps, schedules, then DDL only when showDDLPage
	 * returns true.
	 */
	@Override
	protected void createDialog() {
		addGeneralPage();
		addStepPage();
		addSchedulePage();
		if (showDDLPage()) {
			addDDLPage();
		}
	}
	
	
	/**
	 * Builds a step table from JobDialog's shared factory and makes it non-editable. The table is
	 * wrapped in a title-less CanvasItem that spans two columns and takes the remaining width, so
	 * it fills the page. The preloaded steps are then loaded into it, and a null jobSteps leaves
	 * the table empty.
	 */
	@SuppressWarnings("unchecked")
	private void addStepPage() {
		CommonTable jobStepTable = JobDialog.getJobStepTable((JobNode) dbObjectTreeNode,  3);
		jobStepTable.setWidth100();
		jobStepTable.setHeight100();
        jobStepTable.setBorder("1px solid var(--theme_border_color_default)");
        jobStepTable.setCanEdit(false);
        
        CanvasItem jobStepCanvas = new CanvasItem();  
        jobStepCanvas.setWidth("*");  
        jobStepCanvas.setShowTitle(false);  
        jobStepCanvas.setColSpan(2);
        jobStepCanvas.setCanvas(jobStepTable); 
        
        DynamicForm jobStepForm = newPage("作业步骤");
		jobStepForm.setFields(new FormItem[]{jobStepCanvas});
		if (jobSteps != null) {
			jobStepTable.setElements(jobSteps.toArray());
		}
	}
	
	
	/**
	 * Same layout as the step page but filled from jobSchedules; a null list leaves the table
	 * empty.
	 */
	@SuppressWarnings("unchecked")
	private void addSchedulePage() {
		CommonTable jobSchedualeTable = JobDialog.getJobScheduleTable((JobNode) dbObjectTreeNode,  3);
		jobSchedualeTable.setWidth100();
		jobSchedualeTable.setHeight100();
		jobSchedualeTable.setBorder("1px solid var(--theme_border_color_default)");
		jobSchedualeTable.setCanEdit(false);
		
        CanvasItem jobScheduleCanvas = new CanvasItem();  
        jobScheduleCanvas.setWidth("*");  
        jobScheduleCanvas.setShowTitle(false);  
        jobScheduleCanvas.setColSpan(2);
        jobScheduleCanvas.setCanvas(jobSchedualeTable); 
        
        DynamicForm jobStepForm = newPage("作业调度");
		jobStepForm.setFields(new FormItem[]{jobScheduleCanvas});
		if (jobSchedules != null) {
			jobSchedualeTable.setElements(jobSchedules.toArray());
		}
	}


	/**
	 * Always returns six rows; rows 2 and 3 depend on which notification channels are on. With
	 * email and net both on, the method and the timing each join the two values with a slash, so
	 * email type 1 and net type 2 give the failure text, a slash, then the finish text. With only
	 * one channel on, that channel's timing shows alone, and with neither on both rows read 无.
	 */
	@Override
	protected PropertyItem[] getPropertyItems() {
		final PropertyItem[] items = new PropertyItem[6];
        items[0] = new PropertyItem("作业名", job.getName(), "该作业的名称");
        items[1] = new PropertyItem("是否启用", job.isEnable() ? CStringUtil.strYN[0] : CStringUtil.strYN[1], "是否启用该作业");
        
        if (job.isEnableEmail() && job.isEnableNet()) {
        	items[2] = new PropertyItem("通知方式", "邮件发送/网络发送", "该作业的通知方式");
        	items[3] = new PropertyItem("发送时机", SEND_TYPES.get(job.getEmailType()) + "/" + SEND_TYPES.get(job.getNetType()), "该作业发送通知的时机");
        } else if (job.isEnableEmail()) {
        	items[2] = new PropertyItem("通知方式", "邮件发送", "该作业的通知方式");
        	items[3] = new PropertyItem("发送时机", SEND_TYPES.get(job.getEmailType()), "该作业发送通知的时机");
        } else if (job.isEnableNet()) {
        	items[2] = new PropertyItem("通知方式", "网络发送", "该作业的通知方式");
        	items[3] = new PropertyItem("发送时机", SEND_TYPES.get(job.getNetType()), "该作业发送通知的时机");
        } else {
        	items[2] = new PropertyItem("通知方式", "无", "该作业的通知方式");
        	items[3] = new PropertyItem("发送时机", "无", "该作业发送通知的时机");
        }
        // The last-run text puts the start and end times on separate lines, each quoted and
        // followed by a comma, then the elapsed time that CDateUtil.getIntvTsStr computes from the
        // same two times.
        items[4] = new PropertyItem("上次执行时间", 
        		lastExec != null ? 
        				new StringBuilder("开始：\"").append(lastExec.getStartTime()).append("\", ").append("\n")
        					.append("结束：\"").append(lastExec.getEndTime()).append("\", ").append("\n")
        					.append("耗时：").append(CDateUtil.getIntvTsStr(lastExec.getStartTime(), lastExec.getEndTime())).toString() 
        		: "", "该作业上一次执行的开始时间、结束时间和执行耗时");
        items[5] = new PropertyItem("描述", job.getDesc(), "该作业的描述信息");
        return items;
	}

	@Override
	protected String getDialogImg() {
		return Images.AGENT_JOB;
	}

	@Override
	protected String getDatabaseObjectTypeName() {
		return "作业";
	}

	/**
	 * Asks the server for the job's DDL; on success setDDL shows it, and on failure an error
	 * dialog opens and no DDL is set.
	 */
	@Override
	protected void buildDDL() {
		jobService.getJobDDL(httpSession, job, new AsyncCallback<String>() {

			@Override
			public void onSuccess(String result) {
				setDDL(result);
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取DDL失败", caught);
			}
		});
	}

}
