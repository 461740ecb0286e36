/*
 * Edits a trigger's timer condition by reusing TimerDialog with only its general page and no
 * timer-name field. On OK, the edited timer held by the superclass in newTimer is formatted into
 * text for the caller's text area and stored on the trigger, and then the dialog destroys itself.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.model.dbtool.manager.Property;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TimerNode;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.Trigger;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;

public class TriggerTimerDialog extends TimerDialog {
	private TextAreaItem timerText;
	private Trigger trigger;
	
	public TriggerTimerDialog(int actionType, TimerNode timerNode,
			Trigger trigger, TextAreaItem timerText) {
		super( actionType, timerNode );
		this.trigger = trigger;
		this.timerText = timerText;
	}

	@Override
	protected String getDialogTitle(DatabaseObject dbObject) {
		return "编辑定时触发条件";
	}

	@Override
	protected void createDialog() {
		addGeneralPage();
	}
	
	@Override
	protected boolean showTimerName() {
		return false;
	}

	@Override
	protected String[] getWeeks() {
		return Property.DAYS_OF_WEEK;
	}

	@Override
	protected void okPressed() {
		String timerStr = Property.getTimerInfomation( this.newTimer );
		// If formatting yields empty text, the text area keeps its earlier value and visibility,
		// yet the trigger below still receives newTimer.
		if(CStringUtil.isNotEmpty( timerStr )){
			timerText.setValue( timerStr );
			timerText.show();
		}
		trigger.setTimer( this.newTimer );
		
		this.destroy();
	}

}
