/*
 * Extends the base EP parameter dialog with seven checkbox-and-text pairs: MP, SP and BP instance
 * name prefixes, BP and SP raft name prefixes, and AP and MP starting ports. It applies them in
 * bulk across the deployment metadata. createFormItems builds the widgets, and each checkbox
 * enables or disables its text item through a changed handler. initDialog fills the text items
 * from the shared DeployEMppEpInitParam, checkFields validates only checked pairs, and okPressed
 * copies checked values into that same init param. applyParams then renumbers names and allocates
 * ports over the EPs of every mainframe, and each override also calls its superclass version.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy.empp;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy.DeployEpParamConfigDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployBP;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployEMppEp;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployEMppEpInitParam;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployMP;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeploySP;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeployEMppEpParamConfigDialog extends DeployEpParamConfigDialog {

	/**
	 * Each checkbox below is paired with the text item declared after it. The text item is enabled
	 * only while its checkbox is checked, and only checked pairs are validated, saved and applied.
	 */
	protected CheckboxItem mpInstNameButton;
	protected TextItem mpInstNamePrefixText;
	
	protected CheckboxItem spInstNamePrefixButton;
	protected TextItem spInstNamePrefixText;
	
	protected CheckboxItem bpInstNamePrefixButton;
	protected TextItem bpInstNamePrefixText;
	
	/**
	 * The AP starting port is allocated to every EP whatever its type, not to one EP type only.
	 */
	protected CheckboxItem apInitPortButton;
	protected TextItem apInitPortText;
	
	/**
	 * For the BP raft name prefix, EPs whose raft reports the same name when reached all receive
	 * one shared new raft name.
	 */
	protected CheckboxItem bpRaftNamePrefixButton;
	protected TextItem bpRaftNamePrefixText;
	
	protected CheckboxItem spRaftNamePrefixButton;
	protected TextItem spRaftNamePrefixText;
	
	/**
	 * The MP starting port is allocated only to type 20 EPs from a port set kept apart from the AP
	 * set, so an MP's AP port and MP port may be equal.
	 */
	protected CheckboxItem mpInitPortButton;
	protected TextItem mpInitPortText;

	public DeployEMppEpParamConfigDialog(DeployMetaData metaData) {
		super(metaData);
	}
	
	/**
	 * Calls the superclass first but ignores its returned list and builds a fresh one. Each
	 * checkbox starts a row and leaves it open, so its text item sits beside it in the same row.
	 */
	@Override
	protected List<FormItem> createFormItems() {
		super.createFormItems();
		
		mpInstNameButton = new CheckboxItem();
		mpInstNameButton.setTitle("MP\u5b9e\u4f8b\u540d");
		mpInstNameButton.setShowTitle(false);
		mpInstNameButton.setStartRow(true);
		mpInstNameButton.setEndRow(false);
		// Keeps the text item's enabled state in step with the checkbox; allSelect relies on this
		// handler by firing ChangedEvent itself.
		mpInstNameButton.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if (mpInstNameButton.getValueAsBoolean()) {
					mpInstNamePrefixText.enable();
				} else {
					mpInstNamePrefixText.disable();
				}
			}
		});
		
		mpInstNamePrefixText = new TextItem();
		mpInstNamePrefixText.setShowTitle(false);
		// The "*" width lets the text item fill the rest of the row next to its checkbox.
		mpInstNamePrefixText.setWidth("*");
		mpInstNamePrefixText.setColSpan(1);
		
		spInstNamePrefixButton = new CheckboxItem();
		spInstNamePrefixButton.setTitle("SP\u5b9e\u4f8b\u540d\u524d\u7f00");
		spInstNamePrefixButton.setShowTitle(false);
		spInstNamePrefixButton.setStartRow(true);
		spInstNamePrefixButton.setEndRow(false);
		spInstNamePrefixButton.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if (spInstNamePrefixButton.getValueAsBoolean()) {
					spInstNamePrefixText.enable();
				} else {
					spInstNamePrefixText.disable();
				}
			}
		});
		
		spInstNamePrefixText = new TextItem();
		spInstNamePrefixText.setShowTitle(false);
		spInstNamePrefixText.setWidth("*");
		spInstNamePrefixText.setColSpan(1);
		
		bpInstNamePrefixButton = new CheckboxItem();
		bpInstNamePrefixButton.setTitle("BP\u5b9e\u4f8b\u540d\u524d\u7f00");
		bpInstNamePrefixButton.setShowTitle(false);
		bpInstNamePrefixButton.setStartRow(true);
		bpInstNamePrefixButton.setEndRow(false);
		bpInstNamePrefixButton.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if (bpInstNamePrefixButton.getValueAsBoolean()) {
					bpInstNamePrefixText.enable();
				} else {
					bpInstNamePrefixText.disable();
				}
			}
		});
		
		bpInstNamePrefixText = new TextItem();
		bpInstNamePrefixText.setShowTitle(false);
		bpInstNamePrefixText.setWidth("*");
		bpInstNamePrefixText.setColSpan(1);
		
		bpRaftNamePrefixButton = new CheckboxItem();
		bpRaftNamePrefixButton.setTitle("BP RAFT\u7ec4\u540d\u524d\u7f00");
		bpRaftNamePrefixButton.setShowTitle(false);
		bpRaftNamePrefixButton.setStartRow(true);
		bpRaftNamePrefixButton.setEndRow(false);
		bpRaftNamePrefixButton.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if (bpRaftNamePrefixButton.getValueAsBoolean()) {
					bpRaftNamePrefixText.enable();
				} else {
					bpRaftNamePrefixText.disable();
				}
			}
		});
		
		bpRaftNamePrefixText = new TextItem();
		bpRaftNamePrefixText.setShowTitle(false);
		bpRaftNamePrefixText.setWidth("*");
		bpRaftNamePrefixText.setColSpan(1);

		spRaftNamePrefixButton = new CheckboxItem();
		spRaftNamePrefixButton.setTitle("SP RAFT\u7ec4\u540d\u524d\u7f00");
		spRaftNamePrefixButton.setShowTitle(false);
		spRaftNamePrefixButton.setStartRow(true);
		spRaftNamePrefixButton.setEndRow(false);
		spRaftNamePrefixButton.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if (spRaftNamePrefixButton.getValueAsBoolean()) {
					spRaftNamePrefixText.enable();
				} else {
					spRaftNamePrefixText.disable();
				}
			}
		});
		
		spRaftNamePrefixText = new TextItem();
		spRaftNamePrefixText.setShowTitle(false);
		spRaftNamePrefixText.setWidth("*");
		spRaftNamePrefixText.setColSpan(1);
		
		apInitPortButton = new CheckboxItem();
		apInitPortButton.setTitle("AP_PORT_NUM\u521d\u59cb\u503c");
		apInitPortButton.setShowTitle(false);
		apInitPortButton.setStartRow(true);
		apInitPortButton.setEndRow(false);
		apInitPortButton.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if (apInitPortButton.getValueAsBoolean()) {
					apInitPortText.enable();
				} else {
					apInitPortText.disable();
				}
			}
		});
		
		apInitPortText = new TextItem();
		apInitPortText.setShowTitle(false);
		apInitPortText.setWidth("*");
		apInitPortText.setColSpan(1);
		
		// Reassigns the inherited dbInitPort fields with new instances wired like the other pairs,
		// so the returned list holds these objects.
		dbInitPortButton = new CheckboxItem();
		dbInitPortButton.setTitle("\u7aef\u53e3\u521d\u59cb\u503c");
		dbInitPortButton.setShowTitle(false);
		dbInitPortButton.setStartRow(true);
		dbInitPortButton.setEndRow(false);
		dbInitPortButton.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if (dbInitPortButton.getValueAsBoolean()) {
					dbInitPortText.enable();
				} else {
					dbInitPortText.disable();
				}
			}
		});
		
		dbInitPortText = new TextItem();
		dbInitPortText.setShowTitle(false);
		dbInitPortText.setWidth("*");
		dbInitPortText.setColSpan(1);
		
		mpInitPortButton = new CheckboxItem();
		mpInitPortButton.setTitle("MP_PORT\u521d\u59cb\u503c");
		mpInitPortButton.setShowTitle(false);
		mpInitPortButton.setStartRow(true);
		mpInitPortButton.setEndRow(false);
		mpInitPortButton.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if (mpInitPortButton.getValueAsBoolean()) {
					mpInitPortText.enable();
				} else {
					mpInitPortText.disable();
				}
			}
		});
		
		mpInitPortText = new TextItem();
		mpInitPortText.setShowTitle(false);
		mpInitPortText.setWidth("*");
		mpInitPortText.setColSpan(1);
		
		// Insertion order is the on-screen order; the work-directory items are inherited fields
		// taken as they stand after super.createFormItems.
		List<FormItem> items = new ArrayList<FormItem>();
		
		items.add(winWorkDirButton);
		items.add(winWorkDirText);
		items.add(browseWinDirButton);

		items.add(linuxWorkDirButton);
		items.add(linuxWorkDirText);
		items.add(browseLinuxDirButton);
		
		items.add(mpInstNameButton);
		items.add(mpInstNamePrefixText);
		items.add(spInstNamePrefixButton);
		items.add(spInstNamePrefixText);
		items.add(bpInstNamePrefixButton);
		items.add(bpInstNamePrefixText);
		
		items.add(bpRaftNamePrefixButton);
		items.add(bpRaftNamePrefixText);
		items.add(spRaftNamePrefixButton);
		items.add(spRaftNamePrefixText);
		items.add(dbInitPortButton);
		items.add(dbInitPortText);
		
		items.add(apInitPortButton);
		items.add(apInitPortText);
		items.add(mpInitPortButton);
		items.add(mpInitPortText);
		return items;
	}
	
	/**
	 * Runs the superclass setup first, then copies the stored prefixes and ports from the shared
	 * init param into the text items, skipping any text item that is null. Checkbox values are not
	 * touched here.
	 */
	@Override
	protected void initDialog() {
		super.initDialog();
		DeployEMppEpInitParam epInitParam = (DeployEMppEpInitParam)this.getDeployEpInitParam();
		if (mpInstNamePrefixText != null) {
			mpInstNamePrefixText.setValue(epInitParam.getMpInstNamePrefix());
		}
		if (spInstNamePrefixText != null) {
			spInstNamePrefixText.setValue(epInitParam.getSpInstNamePrefix());
		}
		if (bpInstNamePrefixText != null) {
			bpInstNamePrefixText.setValue(epInitParam.getBpInstNamePrefix());
		}
		if (apInitPortText != null) {
			apInitPortText.setValue(epInitParam.getApInitPort());
		}
		if (mpInitPortText != null) {
			mpInitPortText.setValue(epInitParam.getMpInitPort());
		}
		if (bpRaftNamePrefixText != null) {
			bpRaftNamePrefixText.setValue(epInitParam.getBpRaftNamePrefix());
		}
		if (spRaftNamePrefixText != null) {
			spRaftNamePrefixText.setValue(epInitParam.getSpRaftNamePrefix());
		}
	}
	
	/**
	 * Sets each extra checkbox to the given state, then fires a ChangedEvent on it so the handler
	 * registered in createFormItems enables or disables the paired text item to match.
	 */
	@Override
	protected void allSelect(boolean allSelect) {
		super.allSelect(allSelect);
		if (mpInstNameButton != null) {
			mpInstNameButton.setValue(allSelect);
			mpInstNameButton.fireEvent(new ChangedEvent(mpInstNameButton.getJsObj()));
		}
		if (spInstNamePrefixButton != null) {
			spInstNamePrefixButton.setValue(allSelect);
			spInstNamePrefixButton.fireEvent(new ChangedEvent(spInstNamePrefixButton.getJsObj()));
		}
		if (bpInstNamePrefixButton != null) {
			bpInstNamePrefixButton.setValue(allSelect);
			bpInstNamePrefixButton.fireEvent(new ChangedEvent(bpInstNamePrefixButton.getJsObj()));
		}
		if (apInitPortButton != null) {
			apInitPortButton.setValue(allSelect);
			apInitPortButton.fireEvent(new ChangedEvent(apInitPortButton.getJsObj()));
		}
		if (mpInitPortButton != null) {
			mpInitPortButton.setValue(allSelect);
			mpInitPortButton.fireEvent(new ChangedEvent(mpInitPortButton.getJsObj()));
		}
		if (bpRaftNamePrefixButton != null) {
			bpRaftNamePrefixButton.setValue(allSelect);
			bpRaftNamePrefixButton.fireEvent(new ChangedEvent(bpRaftNamePrefixButton.getJsObj()));
		}
		if (spRaftNamePrefixButton != null) {
			spRaftNamePrefixButton.setValue(allSelect);
			spRaftNamePrefixButton.fireEvent(new ChangedEvent(spRaftNamePrefixButton.getJsObj()));
		}
	}
	
	/**
	 * Returns true only when the superclass reports nothing selected and all seven extra
	 * checkboxes exist and are unchecked. If any of them is null the result is false, so a null
	 * checkbox counts as a selection.
	 */
	@Override
	protected boolean checkNoSelect() {
		if (super.checkNoSelect()) {
			if (mpInstNameButton != null && !mpInstNameButton.getValueAsBoolean()
					&& spInstNamePrefixButton != null
					&& !spInstNamePrefixButton.getValueAsBoolean()
					&& bpInstNamePrefixButton != null
					&& !bpInstNamePrefixButton.getValueAsBoolean()
					&& apInitPortButton != null
					&& !apInitPortButton.getValueAsBoolean()
					&& mpInitPortButton != null
					&& !mpInitPortButton.getValueAsBoolean() && 
					bpRaftNamePrefixButton != null && !bpRaftNamePrefixButton.getValueAsBoolean() && 
					spRaftNamePrefixButton != null && !spRaftNamePrefixButton.getValueAsBoolean()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Validates only checked pairs in a fixed order and stops at the first failure, showing an
	 * error built from the checkbox title. Name prefixes are trimmed, must be non-empty and may be
	 * at most 128 characters: 128 passes, 129 is rejected.
	 */
	@Override
	protected boolean checkFields() {
		if (!super.checkFields()) {
			return false;
		}
		String value = null;
		if (mpInstNameButton != null && mpInstNameButton.getValueAsBoolean()) {
			value = CStringUtil.trimToEmpty(mpInstNamePrefixText.getValueAsString());
			if (CStringUtil.isEmpty(value)) {
				SimpleMessageDialog.openError(mpInstNameButton.getTitle() + "\u4e0d\u80fd\u4e3a\u7a7a!");
				return false;
			}
			if (value.length() > 128) {
				SimpleMessageDialog.openError(mpInstNameButton.getTitle() + "\u957f\u5ea6\u4e0d\u80fd\u8d85\u8fc7128!");
                return false;
			}
		}
		
		if (spInstNamePrefixButton != null && spInstNamePrefixButton.getValueAsBoolean()) {
			value = CStringUtil.trimToEmpty(spInstNamePrefixText.getValueAsString());
			if (CStringUtil.isEmpty(value)) {
				SimpleMessageDialog.openError(spInstNamePrefixButton.getTitle() + "\u4e0d\u80fd\u4e3a\u7a7a!");
				return false;
			}
			if (value.length() > 128) {
				SimpleMessageDialog.openError(spInstNamePrefixButton.getTitle() + "\u957f\u5ea6\u4e0d\u80fd\u8d85\u8fc7128!");
                return false;
			}
		}
		if (bpInstNamePrefixButton != null && bpInstNamePrefixButton.getValueAsBoolean()) {
			value = CStringUtil.trimToEmpty(bpInstNamePrefixText.getValueAsString());
			if (CStringUtil.isEmpty(value)) {
				SimpleMessageDialog.openError(bpInstNamePrefixButton.getTitle() + "\u4e0d\u80fd\u4e3a\u7a7a!");
				return false;
			}
			if (value.length() > 128) {
				SimpleMessageDialog.openError(bpInstNamePrefixButton.getTitle() + "\u957f\u5ea6\u4e0d\u80fd\u8d85\u8fc7128");
                return false;
			}
		}
		if (bpRaftNamePrefixButton != null && bpRaftNamePrefixButton.getValueAsBoolean()) {
			value = CStringUtil.trimToEmpty(bpRaftNamePrefixText.getValueAsString());
			if (CStringUtil.isEmpty(value)) {
				SimpleMessageDialog.openError(bpRaftNamePrefixButton.getTitle() + "\u4e0d\u80fd\u4e3a\u7a7a!");
				return false;
			}
			if (value.length() > 128) {
				SimpleMessageDialog.openError(bpRaftNamePrefixButton.getTitle() + "\u957f\u5ea6\u4e0d\u80fd\u8d85\u8fc7128");
                return false;
			}
		}
		if (spRaftNamePrefixButton != null && spRaftNamePrefixButton.getValueAsBoolean()) {
			value = CStringUtil.trimToEmpty(spRaftNamePrefixText.getValueAsString());
			if (CStringUtil.isEmpty(value)) {
				SimpleMessageDialog.openError(spRaftNamePrefixButton.getTitle() + "\u4e0d\u80fd\u4e3a\u7a7a!");
				return false;
			}
			if (value.length() > 128) {
				SimpleMessageDialog.openError(spRaftNamePrefixButton.getTitle() + "\u957f\u5ea6\u4e0d\u80fd\u8d85\u8fc7128");
                return false;
			}
		}
		
		if (apInitPortButton != null && apInitPortButton.getValueAsBoolean()) {
			// A port must parse as an int and lie in 1024 through 65534 inclusive. "80" parses but
			// fails the range check, while "8o" or a number beyond int range makes Integer.valueOf
			// throw and lands in the catch with its own error.
			value = CStringUtil.trimToEmpty(apInitPortText.getValueAsString());
			if (CStringUtil.isEmpty(value)) {
				SimpleMessageDialog.openError(apInitPortButton.getTitle() + "\u4e0d\u80fd\u4e3a\u7a7a!");
				return false;
			}
			
			// The -1 is never checked against the range: a failed parse returns from the catch
			// first.
			int apInitPort = -1;
			try {
				apInitPort = Integer.valueOf(value);
			} catch(Exception e) {
				SimpleMessageDialog.openError(apInitPortButton.getTitle() + "\u5fc5\u987b\u4e3a\u6709\u6548\u7684\u6570\u503c!");
				return false;
			}
			
			if (apInitPort < 1024 || apInitPort > 65534) {
				SimpleMessageDialog.openError(apInitPortButton.getTitle() + "\u7684\u6709\u6548\u503c\u8303\u56f4\u4e3a1024~65534!");
				return false;
			}
		}
		
		if (mpInitPortButton != null && mpInitPortButton.getValueAsBoolean()) {
			value = CStringUtil.trimToEmpty(mpInitPortText.getValueAsString());
			if (CStringUtil.isEmpty(value)) {
				SimpleMessageDialog.openError(mpInitPortButton.getTitle() + "\u4e0d\u80fd\u4e3a\u7a7a!");
				return false;
			}
			
			int mpInitPort = -1;
			try {
				mpInitPort = Integer.valueOf(value);
			} catch(Exception e) {
				SimpleMessageDialog.openError(mpInitPortButton.getTitle() + "\u5fc5\u987b\u4e3a\u6709\u6548\u7684\u6570\u503c!");
				return false;
			}
			
			if (mpInitPort < 1024 || mpInitPort > 65534) {
				SimpleMessageDialog.openError(mpInitPortButton.getTitle() + "\u7684\u6709\u6548\u503c\u8303\u56f4\u4e3a1024~65534!");
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Writes only checked values into the shared init param, the same object applyParams reads,
	 * leaving unchecked ones as they were, then hands over to the superclass. Ports are parsed
	 * here with no catch, so text that checkFields would reject throws NumberFormatException.
	 */
	@Override
	protected void okPressed() {
		DeployEMppEpInitParam epInitParam = (DeployEMppEpInitParam)this.getDeployEpInitParam();
		if (mpInstNameButton != null && mpInstNameButton.getValueAsBoolean()) {
			epInitParam.setMpInstNamePrefix(CStringUtil.trimToEmpty(mpInstNamePrefixText.getValueAsString()));
		}

		if (spInstNamePrefixButton != null && spInstNamePrefixButton.getValueAsBoolean()) {
			epInitParam.setSpInstNamePrefix(CStringUtil.trimToEmpty(spInstNamePrefixText.getValueAsString()));
		}
		if (bpInstNamePrefixButton != null && bpInstNamePrefixButton.getValueAsBoolean()) {
			epInitParam.setBpInstNamePrefix(CStringUtil.trimToEmpty(bpInstNamePrefixText.getValueAsString()));
		}
		
		if (bpRaftNamePrefixButton != null && bpRaftNamePrefixButton.getValueAsBoolean()) {
			epInitParam.setBpRaftNamePrefix(CStringUtil.trimToEmpty(bpRaftNamePrefixText.getValueAsString()));
		}
		
		if (spRaftNamePrefixButton != null && spRaftNamePrefixButton.getValueAsBoolean()) {
			epInitParam.setSpRaftNamePrefix(CStringUtil.trimToEmpty(spRaftNamePrefixText.getValueAsString()));
		}
		
		if (apInitPortButton != null && apInitPortButton.getValueAsBoolean()) {
			epInitParam.setApInitPort(Integer.valueOf(CStringUtil.trimToEmpty(apInitPortText.getValueAsString())));
		}
		if (mpInitPortButton != null && mpInitPortButton.getValueAsBoolean()) {
			epInitParam.setMpInitPort(Integer.valueOf(CStringUtil.trimToEmpty(mpInitPortText.getValueAsString())));
		}

		super.okPressed();
	}

	/**
	 * The counters, port sets and raft maps are created once before the mainframe loop, so
	 * numbering and port allocation continue from one mainframe to the next instead of restarting.
	 * Each name is a prefix followed by CStringUtil.getAlignNumString(count, 99), and a null
	 * prefix becomes the text "null" through String.valueOf.
	 */
	@Override
	protected void applyParams() {
		// Each EP type has its own counter starting at 1, advanced only when a name of that type
		// is assigned. Two MPs and one SP therefore get MP numbers 1 and 2 and SP number 1.
		int bpCount = 1;
		int spCount = 1;
		int mpCount = 1;
		List<DeployMainframe> mainframeList = metaData.getDeployMainframes();
		DeployEMppEpInitParam dmEpInitParams = (DeployEMppEpInitParam)this.getDeployEpInitParam();
		// Holds only ports handed out during this call. Ports the EPs held before are not added,
		// so only clashes among newly assigned ports are avoided.
		Set<Integer> apInitPortSet = new HashSet<Integer>();
		Set<Integer> mpInitPortSet = new HashSet<Integer>();
		// Maps a raft name as reported before renaming to its new name, so later EPs reporting the
		// same old name reuse it instead of taking a new number.
		Map<String, String> bpRaftNameMap = new HashMap<String, String>();
		int bpRaftCount = 1;
		Map<String, String> spRaftNameMap = new HashMap<String, String>();
		int spRaftCount = 1;
		for (DeployMainframe mainframe : mainframeList) {
			List<DeployEp> epList = mainframe.getEpList();
			for (int i = 0; i < epList.size(); i++) {
				String newInstName = null;
				DeployEp deployEp = epList.get(i);
				// The instance name and the port or raft prefix of an EP are applied separately,
				// so an MP can get both a new name and a new port, and an SP or BP both a new
				// name and a new raft prefix.
				if (deployEp.getEpType() == 20 && mpInstNameButton != null && mpInstNameButton.getValueAsBoolean()) {
					//MP
					newInstName = new StringBuilder(String.valueOf(dmEpInitParams.getMpInstNamePrefix())).append(CStringUtil.getAlignNumString(mpCount, 99)).toString();
					// Both the instance name and the native instance name get the same generated
					// value.
					deployEp.setInstName(newInstName);
					deployEp.setNativeInstName(newInstName);
					mpCount++;
				}
				if (deployEp.getEpType() == 20 && mpInitPortButton != null && mpInitPortButton.getValueAsBoolean()) {
					// take the next unused port, counting downwards once the upper limit is passed
					boolean isAscPort = true;
					int mpInitPort = dmEpInitParams.getMpInitPort();
					while (mpInitPortSet.contains(mpInitPort)) {
						mpInitPort = mpInitPort + (isAscPort ? 1 : -1);
						if (mpInitPort > 65534) {
							isAscPort = false;
							mpInitPort = mpInitPort + (isAscPort ? 1 : -1);
						}
					}
					// Recording the chosen port makes later EPs in this call skip it.
					mpInitPortSet.add(mpInitPort);
					((DeployMP)deployEp).setMpPort(mpInitPort);
				} else if (deployEp.getEpType() == 21 && spInstNamePrefixButton != null && spInstNamePrefixButton.getValueAsBoolean()) {
					//SP
					newInstName = new StringBuilder(String.valueOf(dmEpInitParams.getSpInstNamePrefix())).append(CStringUtil.getAlignNumString(spCount, 99)).toString();
					// The SP counter is separate from the MP and BP counters, so SP names number
					// from 1 on their own.
					deployEp.setInstName(newInstName);
					deployEp.setNativeInstName(newInstName);
					spCount++;
				}
				if (deployEp.getEpType() == 21 && spRaftNamePrefixButton != null && spRaftNamePrefixButton.getValueAsBoolean()) {
					// newInstName is reused here for the raft name. With old raft names a, a, b
					// and prefix P, the three SPs get P plus the aligned 1, then 1 again, then 2.
					newInstName = spRaftNameMap.get(((DeploySP)deployEp).getDeployRaft().getName());
					// Null means no SP in this call has yet reported this raft name, so a new
					// number is taken and remembered.
					if (newInstName == null) {
						newInstName = new StringBuilder(String.valueOf(dmEpInitParams.getSpRaftNamePrefix())).append(CStringUtil.getAlignNumString(spRaftCount, 99)).toString();
						spRaftCount++;
						spRaftNameMap.put(((DeploySP)deployEp).getDeployRaft().getName(), newInstName);
					}
					((DeploySP)deployEp).getDeployRaft().setName(newInstName);
				} else if (deployEp.getEpType() == 22 && bpInstNamePrefixButton != null && bpInstNamePrefixButton.getValueAsBoolean()) {
					//BP
					newInstName = new StringBuilder(String.valueOf(dmEpInitParams.getBpInstNamePrefix())).append(CStringUtil.getAlignNumString(bpCount, 99)).toString();
					deployEp.setInstName(newInstName);
					deployEp.setNativeInstName(newInstName);
					bpCount++;
				}
				if (deployEp.getEpType() == 22 && bpRaftNamePrefixButton != null && bpRaftNamePrefixButton.getValueAsBoolean()) {
					// Same reuse scheme as SP rafts but with its own map and counter, so BP and SP
					// raft numbering never share numbers.
					newInstName = bpRaftNameMap.get(((DeployBP)deployEp).getDeployRaft().getName());
					if (newInstName == null) {
						newInstName = new StringBuilder(String.valueOf(dmEpInitParams.getBpRaftNamePrefix())).append(CStringUtil.getAlignNumString(bpRaftCount, 99)).toString();
						bpRaftCount++;
						bpRaftNameMap.put(((DeployBP)deployEp).getDeployRaft().getName(), newInstName);
					}
					((DeployBP)deployEp).getDeployRaft().setName(newInstName);
				}
				
				// Applies to every EP whatever its type, so the cast needs each EP to be a
				// DeployEMppEp. Allocation follows the same walk as MP ports but uses the AP set.
				if (apInitPortButton != null && apInitPortButton.getValueAsBoolean()) {
					boolean isAscPort = true;
					int apInitPort = dmEpInitParams.getApInitPort();
					while (apInitPortSet.contains(apInitPort)) {
						apInitPort = apInitPort + (isAscPort ? 1 : -1);
						if (apInitPort > 65534) {
							isAscPort = false;
							apInitPort = apInitPort + (isAscPort ? 1 : -1);
						}
					}
					// Recording the AP port makes later EPs in any mainframe skip it during this
					// call.
					apInitPortSet.add(apInitPort);
					((DeployEMppEp)deployEp).setApPortNum(apInitPort);
				}
			}
			
			// Called once per mainframe, after that mainframe's EPs are updated, rather than once
			// after the outer loop.
			super.applyParams();
		}
	}
}
