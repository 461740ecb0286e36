/*
 * Extends the parent endpoint parameter dialog with an optional initial XMAL port: a checkbox that
 * enables a text box. The text box is filled from the init param when the dialog opens. When the
 * checkbox is ticked, the text is checked to be a whole number from 1024 to 65534 and stored on
 * the init param before the parent's OK handling. applyParams then gives each endpoint of every
 * mainframe a distinct port, starting from that stored value. Both widgets stay null until
 * creatInstNameAndPortItems runs, so every override checks for null first.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy2.mcopy;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.agent.plugin.deploy.model.mcopy.DeployMcopyEp;
import com.norrolix.agent.plugin.deploy.model.mcopy.DeployMcopyEpInitParam;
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

/**
 * mcopy中的初始化参数
 * 
 * */
public class DeployMcopyEpParamConfigDialog extends DeployEpParamConfigDialog {
	
	/**
	 * Created only in creatInstNameAndPortItems, so it is null before that call; the other
	 * overrides test it before use.
	 */
	protected CheckboxItem xmalInitPortButton;
	protected TextItem xmalInitPortText;
	
	public DeployMcopyEpParamConfigDialog(DeployMetaData metaData) {
		super(metaData);
	}
	
	@SuppressWarnings("unused")
	protected List<FormItem> creatInstNameAndPortItems() {
		this.xmalInitPortButton = new CheckboxItem();
		this.xmalInitPortButton.setTitle("XMAL_PORT_NUM初始值");
		this.xmalInitPortButton.setShowTitle(false);
		this.xmalInitPortButton.setStartRow(true);
		this.xmalInitPortButton.setEndRow(false);
		
		// Keeps the text box enabled only while the box is ticked; allSelect fires this event
		// itself after setting the value so the text box follows.
		this.xmalInitPortButton.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				if (xmalInitPortButton.getValueAsBoolean()) {
					xmalInitPortText.enable();
				} else {
					xmalInitPortText.disable();
				}
			}
		});
		
		this.xmalInitPortText = new TextItem();
		this.xmalInitPortText.setShowTitle(false);
		this.xmalInitPortText.setWidth("*");
		this.xmalInitPortText.setColSpan(1);
		
		// The new pair goes after the parent's items; setEndRow(false) on the checkbox keeps the
		// text box on the same row.
		List<FormItem> items = super.creatInstNameAndPortItems(); 
		items.add(this.xmalInitPortButton);
		items.add(this.xmalInitPortText);
		return items;
	}
	
	
	@SuppressWarnings("unused")
	protected void initDialog() {
		super.initDialog();
		// The cast assumes the parent holds a DeployMcopyEpInitParam.
		DeployMcopyEpInitParam epInitParam = (DeployMcopyEpInitParam) this.getDeployEpInitParam();
		
		if (this.xmalInitPortText != null) {
			this.xmalInitPortText.setValue(epInitParam.getXmalInitPort()); 
		}
	}
	
	protected void allSelect(boolean allSelect) {
		super.allSelect(allSelect);
		if (this.xmalInitPortButton != null) {
			this.xmalInitPortButton.setValue(allSelect);
			this.xmalInitPortButton.fireEvent(new ChangedEvent(xmalInitPortButton.getJsObj()));
		}
	}
	
	@SuppressWarnings("unused")
	protected boolean checkNoSelect() {
		// True only when the parent reports nothing selected and the port checkbox exists and is
		// unticked; if the checkbox is null the result is false.
		return super.checkNoSelect() && xmalInitPortButton != null && !this.xmalInitPortButton.getValueAsBoolean();
	}
	
	@SuppressWarnings("unused")
	protected boolean checkFields() {
		if (!super.checkFields()) {
			return false;
		}
		
		if (this.xmalInitPortButton != null && this.xmalInitPortButton.getValueAsBoolean()) {
			// The text is trimmed first, so " 8080 " passes, "abc" fails the parse, and "80" fails
			// the range check.
			String value = CStringUtil.trimToEmpty(this.xmalInitPortText.getValueAsString());
			if (CStringUtil.isEmpty(value)) {
				SimpleMessageDialog.openError(this.xmalInitPortButton.getTitle() + "不能为空!");
				return false;
			}
			
			int apInitPort = -1;
			try {
				apInitPort = Integer.valueOf(value);
			} catch (Exception e) {
				SimpleMessageDialog.openError(this.xmalInitPortButton.getTitle() + "必须为有效的数值!");
				return false;
			}
			if (apInitPort < 1024 || apInitPort > 65534) {
				SimpleMessageDialog.openError(this.xmalInitPortButton.getTitle() + "的有效值范围为1024~65534!");
				return false;
			}
		}
		
		return true;
	}
	
	protected void okPressed() {
		DeployMcopyEpInitParam epInitParam = (DeployMcopyEpInitParam) this.getDeployEpInitParam();
		
		if (this.xmalInitPortButton != null && this.xmalInitPortButton.getValueAsBoolean()) {
			// Parses the same trimmed text that checkFields accepted, and stores it before
			// super.okPressed so the parent sees the new value.
			epInitParam.setXmalInitPort(Integer.valueOf(CStringUtil.trimToEmpty(xmalInitPortText.getValueAsString())));
		}
		
		super.okPressed();
	}
	
	protected void applyParams() {
		List<DeployMainframe> mainframeList = this.metaData.getDeployMainframes();
		
		DeployMcopyEpInitParam dmEpInitParams = (DeployMcopyEpInitParam) this.getDeployEpInitParam();

		// One set is shared by all mainframes, so ports are unique across the whole deployment and
		// not just within one mainframe.
		Set<Integer> apInitPortSet = new HashSet<Integer>();
		for (DeployMainframe mainframe : mainframeList) {
			List<DeployEp> epList = mainframe.getEpList();
			for (int i = 0; i < epList.size(); i++) {
				DeployEp deployEp = epList.get(i);
				
				if (this.xmalInitPortButton != null && this.xmalInitPortButton.getValueAsBoolean()) {
					boolean isAscPort = true;
					int apInitPort = dmEpInitParams.getXmalInitPort();
					// Steps upward past used ports, e.g. start 8000 with 8000 and 8001 taken gives
					// 8002. When the walk passes 65534 it turns around: 65535 becomes 65534 again,
					// and if that is taken it continues down to 65533, and so on.
					while (apInitPortSet.contains(apInitPort)) {
						apInitPort += isAscPort ? 1 : -1;	// 防止端口冲突，递增处理
						if (apInitPort > 65534) {
							isAscPort = false;
							apInitPort += isAscPort ? 1 : -1;
						}
					}
					apInitPortSet.add(apInitPort);
					((DeployMcopyEp)deployEp).setXmalPortNum(apInitPort);
				}
			}
			// Runs the parent's applyParams once per mainframe, after that mainframe's endpoints
			// have had their ports assigned.
			super.applyParams();
		}
	}
}
