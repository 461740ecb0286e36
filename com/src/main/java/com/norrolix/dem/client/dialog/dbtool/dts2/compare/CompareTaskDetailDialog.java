/*
 * Shows a task's name, status and comparison result as indented HTML label rows. For some result
 * values it adds a button that opens CompareResultDetailDialog. For task type 217 it derives
 * table-define and table-data result codes from the task's diff row counts before building the
 * button. Otherwise both codes stay at 4 and are passed to the detail dialog unchanged.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.compare;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsShowableTask;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.IPluginPageConstant;
import com.smartgwt.client.widgets.Button;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

public class CompareTaskDetailDialog extends BaseDialog {
	private DtsShowableTask task;
	/**
	 * Both codes stay at 4 unless the task type and row count checks below replace them.
	 */
	private int tableDefineResult = 4;
	private int tableDataResult = 4;
	private long pluginId;
	
	public CompareTaskDetailDialog(DtsShowableTask task, long pluginId) {
		super();
		this.task = task;
		this.pluginId = pluginId;
	}
	
	@Override
	public String getDialogTitle() {
		return new StringBuilder("任务详细 - ").append(task.getTaskName()).toString();
	}
	
	@Override
	protected void createDialogArea(VLayout layout) {
		// 1、创建【任务名】标签
		Label taskNameLabel = new Label();
		taskNameLabel.setWidth100();
		taskNameLabel.setHeight(30);
		taskNameLabel.setWrap(false);
		layout.addMember(taskNameLabel);
		// 1.2、设置【任务名】内容
		StringBuilder content = new StringBuilder();
		// Two HTML blank spaces indent each row, and the title part is formatted as a form title
		// before the value.
		content.append(CStringUtil.getHtmlBlankSpace(2))
		.append(StyleUtil.formatAsFormTitle("任务名"))
		.append(task.getTaskName());
		taskNameLabel.setContents(content.toString());
		
		// 2、创建【状态】标签
		Label taskStatusLabel = new Label();
		taskStatusLabel.setWidth100();
		taskStatusLabel.setHeight(30);
		taskStatusLabel.setWrap(false);
		layout.addMember(taskStatusLabel);
		// 2.2、设置【状态】内容
		StringBuilder content1 = new StringBuilder();
		content1.append(CStringUtil.getHtmlBlankSpace(2))
		.append(StyleUtil.formatAsFormTitle("状态"))
		.append(IPluginPageConstant.getTaskStatusStr(task.getTaskStatus().ordinal()));
		taskStatusLabel.setContents(content1.toString());
		
		HLayout hlayout = new HLayout();
		hlayout.setAutoHeight();
		// 3、创建【对比结果】标签
		Label taskResultLabel = new Label();
		taskResultLabel.setHeight(30);
		taskResultLabel.setWrap(false);
		hlayout.addMember(taskResultLabel);
		// 3.2、设置【对比结果-结果描述】内容
		StringBuilder content2 = new StringBuilder();
		content2.append(CStringUtil.getHtmlBlankSpace(2))
		.append(StyleUtil.formatAsFormTitle("对比结果"))
		.append(task.getResultStr());
		taskResultLabel.setContents(content2.toString());		
		
		// 5、表定义差异个数 表数据差异个数
		if (task.getTaskType() == 217) {
			if (task.getDefineDiffRowCount() != -2L) {
				// A count of 0 gives 3 and any other count gives 1. For example, 5 differing rows
				// give 1, while -2 is skipped and keeps 4.
				tableDefineResult = task.getDefineDiffRowCount() == 0 ? 3 : 1;
			}
			if (task.getDataDiffRowCount() != -2L) {
				tableDataResult = task.getDataDiffRowCount() == 0 ? 3 : 1;
			}
		}
		
		// 8、按钮
		if (task.getResult() != 0 && task.getResult() != 2) {
			Button viewDetailButton = new Button();
			viewDetailButton.setTitle("查看详情");
			viewDetailButton.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					// The codes are read when the button is clicked, and by then createDialogArea
					// has already set them above.
					CompareResultDetailDialog dlg = new CompareResultDetailDialog(task,pluginId,tableDefineResult,tableDataResult);
					 dlg.draw();
				}
			});
			hlayout.addMember(viewDetailButton);
		}
		layout.addMember(hlayout);		
	}
	
	@Override
	protected int getDialogSize() {
		return 4;
	}
	
	@Override
	protected String getDialogImg() {
		return Images.DETAIL;
	}
}
