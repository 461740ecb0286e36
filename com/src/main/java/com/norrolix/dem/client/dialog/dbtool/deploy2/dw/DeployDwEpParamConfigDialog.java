/*
 * Extends the generic instance parameter dialog with two optional DW MAL port starting values,
 * MAL_INST_DW_PORT and MAL_DW_PORT. Each value is a checkbox that enables its own text field.
 * creatInstNameAndPortItems builds the four items, initDialog fills the texts from the shared
 * DeployEpInitParam, and checkFields validates the checked ports before deferring to the parent.
 * okPressed stores the checked values into that init param, and applyParams turns them into a
 * distinct port for each DeployEp on each mainframe. Every override also calls its parent
 * implementation, and the four fields exist only after creatInstNameAndPortItems has run.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy2.dw;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployEpInitParam;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.DeployEpParamConfigDialog;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/***
 * ----dw主备类实例参数配置---**
 */
public class DeployDwEpParamConfigDialog extends DeployEpParamConfigDialog {
	/**
	 * These stay null until creatInstNameAndPortItems runs, which is why checkNoSelect,
	 * checkFields, okPressed and applyParams test the checkboxes for null.
	 */
	protected CheckboxItem malInstDwPortBox;
	protected TextItem malInstDwPortText;
	protected CheckboxItem malDwPortBox;
	protected TextItem malDwPortText;

	public DeployDwEpParamConfigDialog(DeployMetaData metaData) {
		super(metaData);
	}

	@Override
	protected List<FormItem> creatInstNameAndPortItems() {
		List<FormItem> items = super.creatInstNameAndPortItems();
		malInstDwPortBox = new CheckboxItem();
		malInstDwPortBox.setTitle("MAL_INST_DW_PORT初始值");
		malInstDwPortBox.setShowTitle(false);
		malInstDwPortBox.setStartRow(true);
		malInstDwPortBox.setEndRow(false);
		// The handler reads the checkbox when the event arrives and enables the text only while
		// the box is checked. allSelect fires this event explicitly after setting the value, so
		// the text state follows bulk selection too.
		malInstDwPortBox.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if (malInstDwPortBox.getValueAsBoolean()) {
					malInstDwPortText.enable();
				} else {
					malInstDwPortText.disable();
				}
			}
		});
		// Each text field has no title of its own and takes one column, so it sits on the same row
		// as its checkbox (endRow is false).
		malInstDwPortText = new TextItem();
		malInstDwPortText.setShowTitle(false);
		malInstDwPortText.setWidth("*");
		malInstDwPortText.setColSpan(1);

		malDwPortBox = new CheckboxItem();
		malDwPortBox.setTitle("MAL_DW_PORT初始值");
		malDwPortBox.setShowTitle(false);
		malDwPortBox.setStartRow(true);
		malDwPortBox.setEndRow(false);
		malDwPortBox.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if (malDwPortBox.getValueAsBoolean()) {
					malDwPortText.enable();
				} else {
					malDwPortText.disable();
				}
			}
		});
		malDwPortText = new TextItem();
		malDwPortText.setShowTitle(false);
		malDwPortText.setWidth("*");
		malDwPortText.setColSpan(1);
		items.add(malInstDwPortBox);
		items.add(malInstDwPortText);
		items.add(malDwPortBox);
		items.add(malDwPortText);
		return items;
	}

	@Override
	protected void allSelect(boolean allSelect) {
		super.allSelect(allSelect);
		malInstDwPortBox.setValue(allSelect);
		// Without this fired ChangedEvent, the text fields would keep their old enabled state
		// after a select-all or deselect-all.
		malInstDwPortBox.fireEvent(new ChangedEvent(malInstDwPortBox.getJsObj()));
		malDwPortBox.setValue(allSelect);
		malDwPortBox.fireEvent(new ChangedEvent(malDwPortBox.getJsObj()));
	}

	@Override
	protected void initDialog() {
		super.initDialog();
		DeployEpInitParam initParam = this.getDeployEpInitParam();
		// The text fields are dereferenced here without a null check, so creatInstNameAndPortItems
		// must already have created them.
		malInstDwPortText.setValue(initParam.getInitMalInstDwPort());
		malDwPortText.setValue(initParam.getInitMalDwPort());
	}

	@Override
	protected boolean checkNoSelect() {
		// Nothing counts as selected only when the parent reports nothing selected and both
		// checkboxes exist and are unchecked. If either checkbox is null, the method returns
		// false.
		if (super.checkNoSelect() && malInstDwPortBox != null
				&& !malInstDwPortBox.getValueAsBoolean() && malDwPortBox != null
				&& !malDwPortBox.getValueAsBoolean()) {
			return true;
		}
		return false;
	}

	@Override
	protected boolean checkFields() {
		// Checks run in the order instance port, then DW port, then the parent. The first failure
		// shows an error and returns false.
		String value = "";
		// -----dw
		if (this.malInstDwPortBox != null && this.malInstDwPortBox.getValueAsBoolean()) {
			value = CStringUtil.trimToEmpty(this.malInstDwPortText.getValueAsString());
			if (CStringUtil.isEmpty(value)) {
				SimpleMessageDialog.openError(this.malInstDwPortBox.getTitle() + "不能为空!");
				return false;
			}
			int malInitPort = -1;
			try {
				malInitPort = Integer.valueOf(value);
			} catch (Exception e) {
				SimpleMessageDialog.openError(this.malInstDwPortBox.getTitle() + "必须为有效的数值!");
				return false;
			}
			// The inclusive range is 1024 to 65534. For example, "1023" and "65535" are rejected,
			// while " 5236 " passes once trimmed.
			if (malInitPort < 1024 || malInitPort > 65534) {
				SimpleMessageDialog.openError(this.malInstDwPortBox.getTitle() + "的有效值范围为1024~65534!");
				return false;
			}
		}

		if (this.malDwPortBox != null && this.malDwPortBox.getValueAsBoolean()) {
			value = CStringUtil.trimToEmpty(this.malDwPortText.getValueAsString());
			if (CStringUtil.isEmpty(value)) {
				SimpleMessageDialog.openError(this.malDwPortBox.getTitle() + "不能为空!");
				return false;
			}
			int malInitPort = -1;
			try {
				malInitPort = Integer.valueOf(value);
			} catch (Exception e) {
				SimpleMessageDialog.openError(this.malDwPortBox.getTitle() + "必须为有效的数值!");
				return false;
			}
			if (malInitPort < 1024 || malInitPort > 65534) {
				SimpleMessageDialog.openError(this.malDwPortBox.getTitle() + "的有效值范围为1024~65534!");
				return false;
			}
		}
		return super.checkFields();
	}

	@Override
	protected void okPressed() {
		DeployEpInitParam initParam = this.getDeployEpInitParam();
		if (this.malInstDwPortBox != null && this.malInstDwPortBox.getValueAsBoolean()) {
			// Only checked boxes overwrite the init param, so an unchecked port keeps its earlier
			// init value. These writes happen before super.okPressed.
			initParam.setInitMalInstDwPort(Integer.valueOf(CStringUtil.trimToEmpty(this.malInstDwPortText.getValueAsString())));
		}
		if (this.malDwPortBox != null && this.malDwPortBox.getValueAsBoolean()) {
			initParam.setInitMalDwPort(Integer.valueOf(CStringUtil.trimToEmpty(this.malDwPortText.getValueAsString())));
		}
		super.okPressed();
	}

	@Override
	protected void applyParams() {
		
		DeployEpInitParam initParam = this.getDeployEpInitParam();
		// The used-port sets are recreated for each mainframe. Instances on one mainframe get
		// different ports, but the same port can appear on different mainframes.
		for(DeployMainframe df : this.metaData.getDeployMainframes()){
			Set<Integer> applyedMalInstDwPortSet = new HashSet<Integer>();
			Set<Integer> applyedMalDwPortSet = new HashSet<Integer>();
			for(DeployEp ep : df.getEpList()){
				int jumpStep = 1;
				// assign each instance on a mainframe a distinct port, counting down once past 65534
				if(this.malInstDwPortBox != null && this.malInstDwPortBox.getValueAsBoolean()){
					boolean isAscPort = true;
					int port = initParam.getInitMalInstDwPort();
					// Trace with a start of 5236 and used ports {5236, 5237}: the loop steps to
					// 5238. Trace with a start of 65533 and used ports {65533, 65534}: it steps to
					// 65534, then 65535, which flips the direction and returns it to 65534. It
					// then walks down to 65533 and stops at 65532.
					while(applyedMalInstDwPortSet.contains(port)){
						port += isAscPort ? jumpStep : -jumpStep;
						if(port > 65534){
							isAscPort = false;
							port += isAscPort ? jumpStep : -jumpStep;
						}
					}
					applyedMalInstDwPortSet.add(port);
					ep.setMalInstDwPort(port);
				}
				if(this.malDwPortBox != null && this.malDwPortBox.getValueAsBoolean()){
					boolean isAscPort = true;
					int port = initParam.getInitMalDwPort();
					while(applyedMalDwPortSet.contains(port)){
						port += isAscPort ? jumpStep : -jumpStep;
						if(port > 65534){
							isAscPort = false;
							port += isAscPort ? jumpStep : -jumpStep;
						}
					}
					applyedMalDwPortSet.add(port);
					ep.setMalDwPort(port);
				}
				
			}
		}
		
		
		
		// Ports are written onto each DeployEp before the parent applies its own parameters.
		super.applyParams();
	}
}
