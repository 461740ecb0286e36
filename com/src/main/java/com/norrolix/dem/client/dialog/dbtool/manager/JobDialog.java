/*
 * Builds a tabbed dialog that creates or modifies a job. It has a general page (name, enable flag,
 * optional DSC node, mail and network notification), tables of job steps and schedules, and a DDL
 * preview. createDialog builds the pages, and initDialog fills them from the node's job and the
 * step and schedule lists passed in. checkFields copies the form into tempJob, tempSteps and
 * tempSches, which okPressed and buildDDL need, so it must run before either. Those two methods
 * send the edited and the original data to the agent service. actionType 1 calls createJob; any
 * other value calls modifyJob, and the server's result is copied back into job.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonCaseTextItem;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.manager.Property;
import com.norrolix.dem.client.navigate.dbtool.node.manager.JobNode;
import com.norrolix.dem.client.service.dbtool.manager.IAgentService;
import com.norrolix.dem.client.service.dbtool.manager.IAgentServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IDatabaseService;
import com.norrolix.dem.client.service.dbtool.manager.IDatabaseServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.Job;
import com.norrolix.manager.model.JobSchedule;
import com.norrolix.manager.model.JobStep;
import com.norrolix.manager.model.Operator;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class JobDialog extends DatabaseObjectDialog
{
	/**
	 * Outcome labels for both step-table outcome columns: succAction indexes the array directly
	 * and failAction is offset by 4, so both codes must lie in 0..3 or rendering throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final String[]			ACTION_OPTIONS	= new String[] { "不报告执行成功并结束作业",
			"报告执行成功并结束作业", "不报告执行成功并继续执行下一步", "报告执行成功并继续执行下一步", "不报告执行失败并结束作业",
			"报告执行失败并结束作业", "不报告执行失败并继续执行下一步", "报告执行失败并继续执行下一步" };
	/**
	 * Notification conditions keyed by a code string; the condition selects hold the key, which
	 * checkFields parses with Integer.valueOf into the email or network type.
	 */
	private static final LinkedHashMap<String, String>	SEND_TYPES;
	static
	{
		SEND_TYPES = new LinkedHashMap<String, String>();
		SEND_TYPES.put("0", "当作业执行成功时");
		SEND_TYPES.put("1", "当作业执行失败时");
		SEND_TYPES.put("2", "当作业执行结束时");
	}
	private DynamicForm					generalForm;
	private CommonCaseTextItem 			jobNameTextItem;
	private CheckboxItem				enableCheckboxItem;
	private SelectItem					dscEpNameSelectItem;
	private TextAreaItem				descTextAreaItem;
	private StaticTextItem				notifyStaticTextItem;
	private SelectItem					mailOptSelectItem;
	private SelectItem					mailCondSelectItem;
	private SelectItem					netOptSelectItem;
	private SelectItem					netCondSelectItem;
	private CheckboxItem				mailCheckboxItem;
	private CheckboxItem				netCheckboxItem;
	private CommonTable					jobStepTable;
	private CommonTable					jobScheduleTable;
	/**
	 * Operators offered by both notification selects, shown in list order.
	 */
	private List<Operator>				optList;
	/**
	 * Rebuilt from the step table by each checkFields call; steps below is the list the dialog was
	 * opened with and is sent unchanged next to it.
	 */
	private List<JobStep>				tempSteps;
	private List<JobStep>				steps;
	/**
	 * Rebuilt from the schedule table by checkFields; sches is the list the dialog was opened with
	 * and is sent unchanged next to it.
	 */
	private List<JobSchedule>			tempSches;
	private List<JobSchedule>			sches;
	/**
	 * Job filled from the form by checkFields and sent to the service; with actionType 1 it is the
	 * same object as job.
	 */
	private Job							tempJob;
	private Job							job;
	/**
	 * Node sequence number to display name, with -1 mapped to defaultDscEpName first; filled only
	 * when the server returns a non-empty map, and read by checkFields to turn the chosen name
	 * back into a number.
	 */
	private LinkedHashMap<Integer, String> dscEpInfoMap = new LinkedHashMap<Integer, String>(16);
	private IAgentServiceAsync			jobService = GWT.create(IAgentService.class);
	private IDatabaseServiceAsync		databaseService = GWT.create(IDatabaseService.class);
	private final String				defaultDscEpName = "<--DEFAULT-->";
	
	public JobDialog(int actionType, JobNode jobNode, List<Operator> optList, List<JobStep> stepList, List<JobSchedule> scheduleList)
	{
		super(actionType, jobNode);
		this.job = (Job) jobNode.getNodeObject();
		this.optList = optList;
		this.steps = stepList;
		this.sches = scheduleList;
		
		// With actionType 1, tempJob aliases job, so the names the add actions write into job are
		// also in tempJob. Otherwise a fresh Job carries only id and name, and checkFields fills
		// in the rest.
		if (actionType == 1)
			this.tempJob = this.job;
		else
		{
			this.tempJob = new Job();
			this.tempJob.setId(this.job.getId());
			this.tempJob.setName(this.job.getName());
		}
	}
	
	@Override
	protected String getDialogImg()
	{
		return Images.AGENT_JOB;
	}
	
	@Override
	protected String getDatabaseObjectTypeName()
	{
		return "作业";
	}
	
	@Override
	protected void createDialog()
	{
		this.addGeneralPage();
		this.addJobStepPage();
		this.addJobSchedulePage();
		this.addDDLPage();
	}
	
	private void addGeneralPage()
	{
		int colSpan = 6;
		this.generalForm = this.newPage("常规");
		this.generalForm.setWrapItemTitles(false);
		this.generalForm.setNumCols(colSpan);
		// Six columns: 60-pixel edges with four flexible columns between them; the items below
		// span 1, 2, 4 or all 6 of them.
		this.generalForm.setColWidths(new Object[] { 60, "*", "*", "*", "*", 60 });
		
		// CommonCaseTextItem receives 0 when the double-quote preference is on and 1 otherwise.
		Object resultObj = DEM.preference.getManagerPreference().isAddDoubleQuote() ? 0 : 1;
		this.jobNameTextItem = new CommonCaseTextItem((Integer) resultObj);
		this.jobNameTextItem.setWidth("*");
		this.jobNameTextItem.setColSpan(colSpan - 2);
		this.jobNameTextItem.setTitle("作业名");
		
		this.enableCheckboxItem = new CheckboxItem();
		this.enableCheckboxItem.setWidth("*");
		this.enableCheckboxItem.setColSpan(1);
		this.enableCheckboxItem.setShowTitle(false);
		this.enableCheckboxItem.setTitle("启用");
		
		// Built here but placed on the form only by initGeneralPage, and only when the server
		// returns DSC nodes.
		this.dscEpNameSelectItem = new SelectItem();
		this.dscEpNameSelectItem.setWidth("*");
		this.dscEpNameSelectItem.setColSpan(colSpan);
		this.dscEpNameSelectItem.setTitle("DSC节点");
		
		this.descTextAreaItem = new TextAreaItem();
		this.descTextAreaItem.setWidth("*");
		this.descTextAreaItem.setTitleVAlign(VerticalAlignment.TOP);
		this.descTextAreaItem.setRowSpan(3);
		this.descTextAreaItem.setColSpan(colSpan);
		this.descTextAreaItem.setTitle("作业描述");
		
		this.notifyStaticTextItem = new StaticTextItem();
		this.notifyStaticTextItem.setWidth("*");
		this.notifyStaticTextItem.setColSpan(colSpan);
		this.notifyStaticTextItem.setTitle("通知");
		
		// Starts disabled until its checkbox is ticked; defaultToFirstOption gives it the first
		// operator, so it has a value once enabled.
		this.mailOptSelectItem = new SelectItem();
		this.mailOptSelectItem.setWidth("*");
		this.mailOptSelectItem.setColSpan(2);
		this.mailOptSelectItem.setDefaultToFirstOption(true);
		this.mailOptSelectItem.setValueMap(this.getOperatorNames());
		this.mailOptSelectItem.setTitle("邮件发送");
		this.mailOptSelectItem.disable();
		
		this.mailCondSelectItem = new SelectItem();
		this.mailCondSelectItem.setWidth("*");
		this.mailCondSelectItem.setColSpan(2);
		this.mailCondSelectItem.setShowTitle(false);
		this.mailCondSelectItem.setDefaultToFirstOption(true);
		this.mailCondSelectItem.setValueMap(SEND_TYPES);
		this.mailCondSelectItem.disable();
		
		this.mailCheckboxItem = new CheckboxItem();
		this.mailCheckboxItem.setWidth("*");
		this.mailCheckboxItem.setColSpan(1);
		this.mailCheckboxItem.setShowTitle(false);
		this.mailCheckboxItem.setTitle("开启");
		this.mailCheckboxItem.setValue(false);
		
		this.netOptSelectItem = new SelectItem();
		this.netOptSelectItem.setWidth("*");
		this.netOptSelectItem.setColSpan(2);
		this.netOptSelectItem.setDefaultToFirstOption(true);
		this.netOptSelectItem.setValueMap(this.getOperatorNames());
		this.netOptSelectItem.setTitle("网络发送");
		this.netOptSelectItem.disable();
		
		this.netCondSelectItem = new SelectItem();
		this.netCondSelectItem.setWidth("*");
		this.netCondSelectItem.setColSpan(2);
		this.netCondSelectItem.setShowTitle(false);
		this.netCondSelectItem.setDefaultToFirstOption(true);
		this.netCondSelectItem.setValueMap(SEND_TYPES);
		this.netCondSelectItem.disable();
		
		this.netCheckboxItem = new CheckboxItem();
		this.netCheckboxItem.setWidth("*");
		this.netCheckboxItem.setColSpan(1);
		this.netCheckboxItem.setShowTitle(false);
		this.netCheckboxItem.setTitle("开启");
		this.netCheckboxItem.setValue(false);
		
		// Each checkbox enables or disables its operator and condition selects together;
		// initGeneralPage enables them directly when loading a job whose notification is on.
		this.mailCheckboxItem.addChangedHandler(new ChangedHandler()
		{
			@Override
			public void onChanged(ChangedEvent event)
			{
				if (JobDialog.this.mailCheckboxItem.getValueAsBoolean())
				{
					JobDialog.this.mailOptSelectItem.enable();
					JobDialog.this.mailCondSelectItem.enable();
				}
				else
				{
					JobDialog.this.mailOptSelectItem.disable();
					JobDialog.this.mailCondSelectItem.disable();
				}
			}
		});
		
		this.netCheckboxItem.addChangedHandler(new ChangedHandler()
		{
			@Override
			public void onChanged(ChangedEvent event)
			{
				if (JobDialog.this.netCheckboxItem.getValueAsBoolean())
				{
					JobDialog.this.netOptSelectItem.enable();
					JobDialog.this.netCondSelectItem.enable();
				}
				else
				{
					JobDialog.this.netOptSelectItem.disable();
					JobDialog.this.netCondSelectItem.disable();
				}
			}
		});
	}
	
	private void addJobStepPage()
	{
		// Double-clicking a row in this table opens the step in edit mode (2).
		this.jobStepTable = getJobStepTable((JobNode) this.dbObjectTreeNode, 2);
		this.jobStepTable.setWidth100();
		this.jobStepTable.setHeight100();
		
		this.jobStepTable.setCanEdit(false);
		
		AbstractAction addJobStepAction = new AbstractAction()
		{
			@Override
			public String getActionName()
			{
				return "添加";
			}
			
			@Override
			public String getActionImage()
			{
				return Images.ADD;
			}
			
			@Override
			public String getActionImageDisabled()
			{
				return Images.ADD_DISABLED;
			}
			
			@Override
			public void run()
			{
				// With actionType 1 the trimmed name from the text box is written into job before
				// the step dialog opens, so the new step's job carries the current name even
				// though checkFields has not run yet.
				JobStep step = new JobStep();
				if (actionType == 1)
					job.setName(CStringUtil.trimToEmpty(jobNameTextItem.getValueAsString()));
				step.setJob(job);
				new JobStepDialog((JobNode) dbObjectTreeNode, step, jobStepTable, 1).draw();
			}
		};
		
		AbstractAction editJobStepAction = new AbstractAction()
		{
			@Override
			public String getActionName()
			{
				return "编辑";
			}
			
			@Override
			public String getActionImage()
			{
				return Images.EDIT;
			}
			
			@Override
			public String getActionImageDisabled()
			{
				return Images.EDIT_DISABLED;
			}
			
			@Override
			public void run()
			{
				// Editing needs exactly one selected row; with none or several the action does
				// nothing.
				Object[] objects = jobStepTable.getSelectElements();
				if (objects == null || objects.length != 1)
					return;
				new JobStepDialog((JobNode) dbObjectTreeNode, (JobStep) objects[0], jobStepTable, 2).draw();
			}
		};
		
		// Steps can be moved up and down, so table order is the order checkFields sends; the
		// schedule table gets no move actions.
		VLayout jobStepLayout = jobStepTable.getActionLayout(jobStepTable.upElementAction, jobStepTable.downElementAction,
				addJobStepAction, editJobStepAction, jobStepTable.deleteElementAction);
		jobStepLayout.setWidth100();
		jobStepLayout.setHeight100();
		
		CanvasItem jobStepCanvas = new CanvasItem();
		jobStepCanvas.setWidth("*");
		jobStepCanvas.setShowTitle(false);
		jobStepCanvas.setColSpan(2);
		jobStepCanvas.setCanvas(jobStepLayout);
		
		DynamicForm jobStepForm = this.newPage("作业步骤");
		jobStepForm.setFields(jobStepCanvas);
	}
	
	private void addJobSchedulePage()
	{
		// The schedule table's double-click always opens schedules in edit mode (2), like the step
		// table.
		this.jobScheduleTable = getJobScheduleTable((JobNode) this.dbObjectTreeNode, 2);
		this.jobScheduleTable.setWidth100();
		this.jobScheduleTable.setHeight100();
		
		this.jobScheduleTable.setCanEdit(false);
		
		AbstractAction addJobScheduleAction = new AbstractAction()
		{
			@Override
			public String getActionName()
			{
				return "添加";
			}
			
			@Override
			public String getActionImage()
			{
				return Images.ADD;
			}
			
			@Override
			public String getActionImageDisabled()
			{
				return Images.ADD_DISABLED;
			}
			
			@Override
			public void run()
			{
				if (actionType == 1)
					job.setName(CStringUtil.trimToEmpty(jobNameTextItem.getValueAsString()));
				
				// A null schedule is passed for a new entry; unlike the step action, no job object
				// is attached here.
				new JobScheduleDialog((JobNode) dbObjectTreeNode, null, jobScheduleTable, 1).draw();
			}
		};
		
		AbstractAction editJobScheduleAction = new AbstractAction()
		{
			
			@Override
			public String getActionName()
			{
				return "编辑";
			}
			
			@Override
			public String getActionImage()
			{
				return Images.EDIT;
			}
			
			@Override
			public String getActionImageDisabled()
			{
				return Images.EDIT_DISABLED;
			}
			
			@Override
			public void run()
			{
				Object[] objs = jobScheduleTable.getSelectElements();
				if (objs == null || objs.length != 1)
					return;
				if (actionType == 1)
					job.setName(CStringUtil.trimToEmpty(jobNameTextItem.getValueAsString()));
				new JobScheduleDialog((JobNode) dbObjectTreeNode, (JobSchedule) objs[0], jobScheduleTable, 2).draw();
			}
		};
		
		VLayout jobScheduleLayout = jobScheduleTable.getActionLayout(addJobScheduleAction, editJobScheduleAction,
				jobScheduleTable.deleteElementAction);
		jobScheduleLayout.setWidth100();
		jobScheduleLayout.setHeight100();
		
		CanvasItem jobScheduleCanvas = new CanvasItem();
		jobScheduleCanvas.setWidth("*");
		jobScheduleCanvas.setShowTitle(false);
		jobScheduleCanvas.setColSpan(2);
		jobScheduleCanvas.setCanvas(jobScheduleLayout);
		
		DynamicForm jobScheduleForm = this.newPage("作业调度");
		jobScheduleForm.setFields(jobScheduleCanvas);
	}
	
	/**
	 * Static, so it takes the node and action type as parameters instead of reading dialog fields;
	 * actionType is handed to each JobStepDialog opened by double-click.
	 */
	public static CommonTable getJobStepTable(final JobNode dbObjectTreeNode, final int actionType)
	{
		CommonTable table = new CommonTable()
		{
			@Override
			protected String[] getColumnHeaders()
			{
				return new String[] { "名称", "类型", "成功时", "失败时" };
			}
			
			@Override
			protected Object getColumnWidthCommon(int columnIndex)
			{
				if (columnIndex == 0)
					return 110;
				else if (columnIndex == 1)
					return 250;
				else
					return "*";
			}
			
			@Override
			protected boolean showRowNumber()
			{
				return true;
			}
			
			@Override
			protected Object getColumnText(Object element, int columnIndex)
			{
				JobStep step = (JobStep) element;
				String value = "";
				switch (columnIndex)
				{
					case 0:
						value = step.getName();
						break;
					case 1:
						value = getStepTypeOptions(step.getType());
						// SQL-script steps (type 0) also show their trimmed command, cut at 100
						// characters plus "...": a 150-character command shows its first 100,
						// while a 100-character one is shown whole.
						if (step.getType() == 0)
						{
							String sql = CStringUtil.trimToEmpty(step.getCommand());
							if (sql.length() > 100)
								sql = sql.subSequence(0, 100) + "...";
							value += ": (" + sql + ")";
						}
						break;
					case 2:
						value = ACTION_OPTIONS[step.getSuccAction()];
						break;
					case 3:
						// failure actions occupy the second half of ACTION_OPTIONS
						value = ACTION_OPTIONS[step.getFailAction() + 4];
						break;
				}
				return value;
			}
			
			@Override
			protected void onDoubleClick(Object element, int rowNum, int columnNum)
			{
				new JobStepDialog(dbObjectTreeNode, (JobStep) element, this, actionType).draw();
			}
		};
		
		return table;
	}
	
	public static CommonTable getJobScheduleTable(final JobNode dbObjectTreeNode, final int type)
	{
		CommonTable table = new CommonTable()
		{
			@Override
			protected String[] getColumnHeaders()
			{
				return new String[] { "名称", "内容", "启用", "描述" };
			}
			
			@Override
			protected Object getColumnWidthCommon(int columnIndex)
			{
				if (columnIndex == 0)
					return 110;
				else if (columnIndex == 1)
					return 250;
				else
					return "*";
			}
			
			@Override
			protected boolean showRowNumber()
			{
				return true;
			}
			
			@Override
			protected Object getColumnText(Object element, int columnIndex)
			{
				JobSchedule schedule = (JobSchedule) element;
				String value = "";
				switch (columnIndex)
				{
					case 0:
						value = schedule.getName();
						break;
					case 1:
						// Schedule content text comes from Property.getTimerInfomation.
						value = Property.getTimerInfomation(schedule);
						break;
					case 2:
						value = schedule.isEnable() ? "是" : "否";
						break;
					case 3:
						value = schedule.getDescription();
						break;
				}
				return value;
			}
			
			@Override
			protected void onDoubleClick(Object element, int rowNum, int columnNum)
			{
				new JobScheduleDialog(dbObjectTreeNode, (JobSchedule) element, this, type).draw();
			}
		};
		
		return table;
	}
	
	private String[] getOperatorNames()
	{
		// Names keep optList order; an empty list gives empty selects, which checkFields rejects
		// with a warning when notification is switched on and check is true.
		String[] names = new String[this.optList.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = this.optList.get(i).getName();
		return names;
	}
	
	@Override
	protected void initDialog()
	{
		// The general page is filled first, then clones of the steps and schedules are loaded into
		// their tables.
		this.initGeneralPage();
		this.initJobStepPage();
		this.initJobSchedulePage();
	}
	
	private void initGeneralPage()
	{
		//DSCEP管理列表
		this.databaseService.getDscEpInfoMap(this.httpSession,new AsyncCallback<LinkedHashMap<Integer, String>>()
		{
			@Override
			public void onFailure(Throwable caught)
			{
				generalForm.setFields(JobDialog.this.jobNameTextItem,JobDialog.this.enableCheckboxItem,JobDialog.this.descTextAreaItem,
						JobDialog.this.notifyStaticTextItem,JobDialog.this.mailOptSelectItem,JobDialog.this.mailCondSelectItem,
						JobDialog.this.mailCheckboxItem,JobDialog.this.netOptSelectItem,JobDialog.this.netCondSelectItem,
						JobDialog.this.netCheckboxItem);
			}
			@Override
			public void onSuccess(LinkedHashMap<Integer, String> result)
			{
				if(result == null || result.size() == 0)
				{
					generalForm.setFields(JobDialog.this.jobNameTextItem,JobDialog.this.enableCheckboxItem,JobDialog.this.descTextAreaItem,
							JobDialog.this.notifyStaticTextItem,JobDialog.this.mailOptSelectItem,JobDialog.this.mailCondSelectItem,
							JobDialog.this.mailCheckboxItem,JobDialog.this.netOptSelectItem,JobDialog.this.netCondSelectItem,
							JobDialog.this.netCheckboxItem);
					return;
				}
				// -1 goes in first so the default name heads the list, with the server's entries
				// after it in their order; a server key of -1 would replace the default label but
				// keep the first position.
				dscEpInfoMap.put(-1, defaultDscEpName);
				dscEpInfoMap.putAll(result);
				// The select holds display names, not numbers, so checkFields maps the chosen name
				// back to its key.
				dscEpNameSelectItem.setValueMap(dscEpInfoMap.values().toArray(new String[0]));
				if(actionType == 1)
					dscEpNameSelectItem.setValue(defaultDscEpName);
				else
					dscEpNameSelectItem.setValue(dscEpInfoMap.get(job.getDscEpSeqno()));
				generalForm.setFields(JobDialog.this.jobNameTextItem,JobDialog.this.enableCheckboxItem,JobDialog.this.dscEpNameSelectItem,JobDialog.this.descTextAreaItem,
						JobDialog.this.notifyStaticTextItem,JobDialog.this.mailOptSelectItem,JobDialog.this.mailCondSelectItem,
						JobDialog.this.mailCheckboxItem,JobDialog.this.netOptSelectItem,JobDialog.this.netCondSelectItem,
						JobDialog.this.netCheckboxItem);
			}
		});
		// With actionType 1 the job starts enabled and the name stays editable; otherwise the
		// stored values are shown and the name is locked.
		if (this.actionType == 1)
		{
			this.enableCheckboxItem.setValue(true);
		}
		else
		{
			this.jobNameTextItem.setValue(this.job.getName());
			this.jobNameTextItem.disable();
			this.enableCheckboxItem.setValue(this.job.isEnable());
			this.descTextAreaItem.setValue(this.job.getDesc());
			
			if (this.job.isEnableEmail())
			{
				this.mailCheckboxItem.setValue(true);
				this.mailOptSelectItem.enable();
				this.mailCondSelectItem.enable();
				// The operator is set only when the job has one; otherwise the first operator
				// chosen by defaultToFirstOption stays selected.
				if (this.job.getEmailOptName() != null)
					this.mailOptSelectItem.setValue(this.job.getEmailOptName());
				this.mailCondSelectItem.setValue(this.job.getEmailType());
			}
			if (this.job.isEnableNet())
			{
				this.netCheckboxItem.setValue(true);
				this.netOptSelectItem.enable();
				this.netCondSelectItem.enable();
				if (this.job.getNetOptName() != null)
					this.netOptSelectItem.setValue(this.job.getNetOptName());
				this.netCondSelectItem.setValue(this.job.getNetType());
			}
		}
	}
	
	private void initJobStepPage()
	{
		// Clones go into the table, so edits, reorders and deletes there leave steps untouched;
		// the service later receives both lists.
		for (JobStep step : this.steps)
			this.jobStepTable.addElement(step.clone());
	}
	
	private void initJobSchedulePage()
	{
		// Clones as well, so sches keeps the schedules as they were when the dialog opened.
		for (JobSchedule schedule : this.sches)
			this.jobScheduleTable.addElement(schedule.clone());
	}
	
	@Override
	protected boolean checkFields(boolean check)
	{
		// With check false the warnings and early returns are skipped, but tempJob, tempSteps and
		// tempSches are still filled from the form.
		if (this.actionType == 1)
		{
			String value = CStringUtil.trimToEmpty(this.jobNameTextItem.getValueAsString());
			if (check && CStringUtil.isEmpty(value))
			{
				SimpleMessageDialog.openWarning("作业名不能为空");
				this.selectPage(0);
				this.jobNameTextItem.focusInItem();
				return false;
			}
			this.tempJob.setName(value);
		}
		this.tempJob.setEnable(this.enableCheckboxItem.getValueAsBoolean());
		// Every key is compared, so if two nodes share a name the last one wins, and the default
		// label yields -1. When no nodes were loaded the map is empty, nothing matches, and
		// tempJob keeps its current sequence number.
		if(this.dscEpNameSelectItem != null)
		{
			for(int epSeqNo : this.dscEpInfoMap.keySet())
			{
				if(CStringUtil.equals(this.dscEpInfoMap.get(epSeqNo),this.dscEpNameSelectItem.getValueAsString()))
					this.tempJob.setDscEpSeqno(epSeqNo);
			}
		}
		this.tempJob.setDesc(CStringUtil.trimToEmpty(this.descTextAreaItem.getValueAsString()));
		if (this.mailCheckboxItem.getValueAsBoolean())
		{
			String value = CStringUtil.trimToEmpty(this.mailOptSelectItem.getValueAsString());
			if (check && CStringUtil.isEmpty(value))
			{
				SimpleMessageDialog.openWarning("操作员不能为空");
				this.selectPage(0);
				this.mailOptSelectItem.focusInItem();
				return false;
			}
			this.tempJob.setEnableEmail(true);
			this.tempJob.setEmailOptName(value);
			// The condition select defaults to its first key, so parsing gets one of the
			// SEND_TYPES codes 0, 1 or 2.
			this.tempJob.setEmailType(Integer.valueOf(this.mailCondSelectItem.getValueAsString()));
		}
		else
		{
			// With notification off, the operator name and type are reset to "" and 0 rather than
			// keeping earlier values.
			this.tempJob.setEnableEmail(false);
			this.tempJob.setEmailOptName("");
			this.tempJob.setEmailType(0);
		}
		if (this.netCheckboxItem.getValueAsBoolean())
		{
			String value = CStringUtil.trimToEmpty(this.netOptSelectItem.getValueAsString());
			if (check && CStringUtil.isEmpty(value))
			{
				SimpleMessageDialog.openWarning("操作员不能为空");
				this.selectPage(0);
				this.netOptSelectItem.focusInItem();
				return false;
			}
			this.tempJob.setEnableNet(true);
			this.tempJob.setNetOptName(value);
			this.tempJob.setNetType(Integer.valueOf(this.netCondSelectItem.getValueAsString()));
		}
		else
		{
			this.tempJob.setEnableNet(false);
			this.tempJob.setNetOptName("");
			this.tempJob.setNetType(0);
		}
		
		// Each row is compared with every earlier row, ignoring case: for names A, b, a, the third
		// row matches the first, so that row is selected and false is returned. Rows already added
		// to tempSteps stay in it when this happens.
		this.tempSteps = new ArrayList<JobStep>();
		Object[] objs = this.jobStepTable.getElements();
		if (objs != null && objs.length > 0)
		{
			for (int i = 0; i < objs.length; i++)
			{
				for (int j = 0; j < i; j++)
				{
					if (check && CStringUtil.equalsIgnoreCase(((JobStep) objs[i]).getName(), ((JobStep) objs[j]).getName()))
					{
						SimpleMessageDialog.openWarning("存在同名的作业步骤");
						this.selectPage(1);
						this.jobStepTable.selectElement(objs[i]);
						return false;
					}
				}
				this.tempSteps.add((JobStep) objs[i]);
			}
		}
		
		// Schedules get the same pairwise, case-insensitive name check, selecting the offending
		// row on page 2.
		this.tempSches = new ArrayList<JobSchedule>();
		objs = this.jobScheduleTable.getElements();
		if (objs != null && objs.length > 0)
		{
			for (int i = 0; i < objs.length; i++)
			{
				for (int j = 0; j < i; j++)
				{
					if (check && CStringUtil.equalsIgnoreCase(((JobSchedule) objs[i]).getName(), ((JobSchedule) objs[j]).getName()))
					{
						SimpleMessageDialog.openWarning("存在同名的作业步骤");
						this.selectPage(2);
						this.jobScheduleTable.selectElement(objs[i]);
						return false;
					}
				}
				this.tempSches.add((JobSchedule) objs[i]);
			}
		}
		return true;
	}
	
	@Override
	protected void okPressed()
	{
		// Sends tempJob and both temp lists as filled by checkFields, together with the original
		// steps and schedules.
		if (this.actionType == 1)
		{
			this.jobService.createJob(this.httpSession, this.tempJob, this.tempSteps,
						this.steps, this.tempSches, this.sches, new AsyncCallback<Job>()
					{
						public void onSuccess(Job result)
						{
							// job is updated before addNewNode so the new tree node reflects the
							// server's result.
							resetJob(result);
							addNewNode();
							destroy();
						}
			
						public void onFailure(Throwable caught)
						{
							SimpleMessageDialog.openError("创建作业失败", caught);
							// On failure the dialog is re-enabled so the form can be corrected and
							// submitted again.
							enableDialog();
						}
					});
		}
		else
		{
			// Modification also sends the unchanged job next to tempJob.
			this.jobService.modifyJob(this.httpSession, this.tempJob, this.job, this.tempSteps,
					this.steps, this.tempSches, this.sches, new AsyncCallback<Job>()
			{
				public void onSuccess(Job result)
				{
					resetJob(result);
					destroy();
				}
				
				public void onFailure(Throwable caught)
				{
					SimpleMessageDialog.openError("修改作业失败", caught);
					enableDialog();
				}
			});
		}
	}
	
	/**
	 * Copies the server's scalar fields into the node's job object in place, so existing
	 * references to job see the new values; steps and schedules are not copied here.
	 */
	private void resetJob(Job tempJob)
	{
		this.job.setId(tempJob.getId());
		this.job.setName(tempJob.getName());
		this.job.setEnable(tempJob.isEnable());
		this.job.setDscEpSeqno(tempJob.getDscEpSeqno());
		this.job.setDesc(tempJob.getDesc());
		this.job.setEnableEmail(tempJob.isEnableEmail());
		this.job.setEmailOptName(tempJob.getEmailOptName());
		this.job.setEmailType(tempJob.getEmailType());
		this.job.setEnableNet(tempJob.isEnableNet());
		this.job.setNetOptName(tempJob.getNetOptName());
		this.job.setNetType(tempJob.getNetType());
	}
	
	@Override
	protected void buildDDL()
	{
		// Takes the same arguments as okPressed but only fetches the statements for the preview
		// page.
		if (this.actionType == 1)
		{
			this.jobService.buildJobCreateDDL(this.httpSession, this.tempJob, this.tempSteps, this.steps,
					this.tempSches, this.sches, new AsyncCallback<List<String>>()
					{
						public void onSuccess(List<String> result)
						{
							StringBuilder sql = new StringBuilder();
							for (String str : result)
							{
								// Each statement is followed by a blank line: ["A", "B"] becomes
								// "A\n\nB\n\n".
								sql.append(str + "\n").append("\n");
							}
							setDDL(sql.toString());
						}
						
						public void onFailure(Throwable caught)
						{
							// On failure setDDL is not called, so the preview keeps its previous
							// text.
							SimpleMessageDialog.openError("获取DDL失败", caught);
						}
					});
		}
		else
		{
			this.jobService.buildJobModifyDDL(this.httpSession, this.tempJob, this.job,
					this.tempSteps, this.steps, this.tempSches, this.sches, new AsyncCallback<List<String>>()
					{
						public void onSuccess(List<String> result)
						{
							StringBuilder sql = new StringBuilder();
							for (String str : result)
							{
								sql.append(str + "\n").append("\n");
							}
							setDDL(sql.toString());
						}
						
						public void onFailure(Throwable caught)
						{
							SimpleMessageDialog.openError("获取DDL失败", caught);
						}
					});
		}
	}
	
	/**
	 * Labels for step types; type 1 and any unknown code give an empty label, so such steps show a
	 * blank type column.
	 */
	private static String getStepTypeOptions(int type)
	{
		switch (type)
		{
			case 0:
				return "SQL脚本";
			case 2:
				return "重组数据库";
			case 3:
				return "更新统计信息";
			case 4:
				return "数据迁移";
			case 5:
				return "备份数据库";
			case 6:
				return "基于备份集备份数据库";
			default:
				return "";
		}
	}
}
