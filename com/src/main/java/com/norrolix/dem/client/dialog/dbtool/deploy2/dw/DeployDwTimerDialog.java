/*
 * Edits a single dmtimer entry made of a name and a free-text block of KEY=VALUE lines. initDialog
 * copies the Timer into the form and falls back to a blank key template when the content is empty.
 * checkFields requires a name, a content block and a non-empty value on the first TYPE line.
 * okPressed writes the edited values back into the Timer and passes the new name, the old name and
 * the content to the DmTimerIni.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy2.dw;

import com.norrolix.agent.plugin.deploy.model.ini.DmTimerIni;
import com.norrolix.agent.plugin.deploy.model.ini.Timer;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.VLayout;

public class DeployDwTimerDialog extends BaseDialog {

	private TextItem timerNameItem;
	private TextAreaItem timerContentItem;

	/**
	 * okPressed mutates this timer in place, and the ini model is updated alongside it.
	 */
	private Timer timer;
	private DmTimerIni timerIni;

	public DeployDwTimerDialog(Timer timer,DmTimerIni timerIni) {
		super();
		this.timer = timer;
		this.timerIni = timerIni;
	}

	@Override
	protected String getDialogTitle() {
		return "定时器配置";
	}
	
	@Override
	protected String getDialogImg() {
		return Images.CLOCK;
	}

	@Override
	protected int getDialogSize() {
		return 2;
	}

	@Override
	protected void createDialogArea(VLayout dialogLayout) {
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight("*");
		form.setTitleAlign(Alignment.LEFT);
		form.setNumCols(2);
		form.setCellPadding(10);
		// Titles take 20% of the width, and the input fields fill the rest.
		form.setColWidths("20%","*");
		dialogLayout.addMember(form);
		timerNameItem=new TextItem();
		timerNameItem.setTitle("定时器名称");
		timerNameItem.setWidth("*");
		timerNameItem.setShowHintInField(true);
		timerNameItem.setHint("eg. ASYNC_TIMER_1");
		
		timerContentItem = new TextAreaItem();
		timerContentItem.setTitle("定时器内容");
		timerContentItem.setWidth("*");
		timerContentItem.setHeight("*");
		
		form.setItems(timerNameItem,timerContentItem);
	}

	@Override
	protected void initDialog() {
		// An empty name is left unset, so the in-field hint "eg. ASYNC_TIMER_1" stays visible.
		if(CStringUtil.isNotEmpty(timer.getName())){
			timerNameItem.setValue(timer.getName());
		}
		if(CStringUtil.isNotEmpty(timer.getContent())){
			timerContentItem.setValue(timer.getContent());
		}else{
			timerContentItem.setValue(contentTemplate());
		}
	}

	@Override
	protected boolean checkFields() {
		String value = CStringUtil.trimToEmpty(timerNameItem.getValueAsString());
		if(CStringUtil.isEmpty(value)){
			SimpleMessageDialog.openError("定时器名称不能为空!");
			return false;
		}
		value = CStringUtil.trimToEmpty(timerContentItem.getValueAsString());
		if(CStringUtil.isEmpty(value)){
			SimpleMessageDialog.openError("定时器内容不能为空!");
			return false;
		}
		// parse type
		for(String line : CStringUtil.splitString(value, "\n")){
			String[] keyvalue = CStringUtil.splitString(line, "=");
			if(keyvalue.length > 0 && "TYPE".equalsIgnoreCase(keyvalue[0])){
				if(keyvalue.length < 2 || CStringUtil.isEmpty(keyvalue[1])){
					SimpleMessageDialog.openError("定时器内容填写有误,请参考手册中的dmtimer.ini配置方法正确填写!");
					return false;
				}
				break;
			}
		}
		
		return super.checkFields();
	}

	@Override
	protected void okPressed() {
		// The old name is read before setName replaces it, so both names can be handed to
		// setContentByName. The stored name and content are the raw values; only the checks used
		// trimmed copies.
		String oldName = timer.getName();
		timer.setName(timerNameItem.getValueAsString());
		
		timer.setContent(timerContentItem.getValueAsString());
		timerIni.setContentByName(timer.getName(), oldName, timer.getContent());
		super.okPressed();
	}

	/**
	 * Every key in the template starts empty, so saving the template unchanged fails the TYPE
	 * check in checkFields.
	 */
	private String contentTemplate() {
		StringBuilder sb = new StringBuilder();
		sb.append("TYPE=").append("\n");
		sb.append("FREQ_MONTH_WEEK_INTERVAL=").append("\n");
		sb.append("FREQ_SUB_INTERVAL=").append("\n");
		sb.append("FREQ_MINUTE_INTERVAL=").append("\n");
		sb.append("REPEAT_INTERVAL=").append("\n");
		sb.append("START_TIME=").append("\n");
		sb.append("END_TIME=").append("\n");
		sb.append("DURING_START_DATE=").append("\n");
		sb.append("DURING_END_DATE=").append("\n");
		sb.append("NO_END_DATE_FLAG=").append("\n");
		sb.append("DESCRIBE=").append("\n");
		sb.append("IS_VALID=").append("\n");
		return sb.toString();
	}
}
