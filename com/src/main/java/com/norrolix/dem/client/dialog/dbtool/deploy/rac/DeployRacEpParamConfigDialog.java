/*
 * Extends the parent deployment-endpoint parameter dialog with up to four optional start ports,
 * each a checkbox that enables a text field beside it; the two ASM ports are built only when the
 * metadata reports ASM in use. initDialog loads the fields from the RAC init parameters and
 * checkFields validates every ticked field. okPressed writes the ticked values back into those
 * parameters. applyParams then gives each endpoint, in list order, a port per ticked kind,
 * starting at the stored value and stepping past numbers already handed to earlier endpoints.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy.rac;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy.DeployEpParamConfigDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacEp;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacEpInitParam;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacMetaData;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DeployRacEpParamConfigDialog extends DeployEpParamConfigDialog {
	/**
	 * Each checkbox stays null until getOtherItems creates it, and the two ASM ones stay null when
	 * ASM is off, so every method below tests for null before reading one.
	 */
	private CheckboxItem asmMalInitPortButton;
	private CheckboxItem asmDcrEpInitPortButton;
	private CheckboxItem cssDcrEpInitPortButton;
	private CheckboxItem dcrCheckPortButton;

	private TextItem asmMalInitPortText;
	private TextItem asmDcrEpInitPortText;
	private TextItem cssDcrEpInitPortText;
	private TextItem dcrCheckInitPortText;

	public DeployRacEpParamConfigDialog(DeployMetaData metaData) {
		super(metaData);
	}

	/**
	 * The extra port rows are appended after the parent's items, so they appear below the
	 * inherited fields.
	 */
	protected List<FormItem> createFormItems() {
		List<FormItem> items = super.createFormItems();
		items.addAll(getOtherItems());
		return items;
	}

	/**
	 * Builds checkbox/text pairs in a fixed order: ASM MAL, ASM DCR endpoint, CSS DCR endpoint,
	 * DCR check. Each checkbox's ChangedHandler enables its own text field when ticked and
	 * disables it otherwise.
	 */
	protected List<FormItem> getOtherItems() {
		List<FormItem> items = new ArrayList<FormItem>();

		// Casts the shared metadata to the RAC subtype, which this dialog needs in order to read
		// the ASM flag.
		if (((DeployRacMetaData) metaData).isUseAsm()) {
			asmMalInitPortButton = new CheckboxItem();
			// The title is hidden on screen but is still used as the field name in the error
			// messages built by checkFields.
			asmMalInitPortButton.setTitle("ASM MAL_PORT初始值");
			asmMalInitPortButton.setShowTitle(false);
			// Starting a row without ending it keeps the text item that follows on the same row as
			// its checkbox.
			asmMalInitPortButton.setStartRow(true);
			asmMalInitPortButton.setEndRow(false);
			asmMalInitPortButton.addChangedHandler(new ChangedHandler() {
				public void onChanged(ChangedEvent event) {
					if (asmMalInitPortButton.getValueAsBoolean()) {
						asmMalInitPortText.enable();
					} else {
						asmMalInitPortText.disable();
					}
				}
			});

			asmMalInitPortText = new TextItem();
			asmMalInitPortText.setShowTitle(false);
			asmMalInitPortText.setWidth("*");
			asmMalInitPortText.setColSpan(1);

			items.add(asmMalInitPortButton);
			items.add(asmMalInitPortText);

			asmDcrEpInitPortButton = new CheckboxItem();
			asmDcrEpInitPortButton.setTitle("ASM DCR_EP_PORT初始值");
			asmDcrEpInitPortButton.setShowTitle(false);
			asmDcrEpInitPortButton.setStartRow(true);
			asmDcrEpInitPortButton.setEndRow(false);
			asmDcrEpInitPortButton.addChangedHandler(new ChangedHandler() {
				public void onChanged(ChangedEvent event) {
					if (asmDcrEpInitPortButton.getValueAsBoolean()) {
						asmDcrEpInitPortText.enable();
					} else {
						asmDcrEpInitPortText.disable();
					}
				}
			});

			asmDcrEpInitPortText = new TextItem();
			asmDcrEpInitPortText.setShowTitle(false);
			asmDcrEpInitPortText.setWidth("*");
			asmDcrEpInitPortText.setColSpan(1);
			items.add(asmDcrEpInitPortButton);
			items.add(asmDcrEpInitPortText);
		}

		cssDcrEpInitPortButton = new CheckboxItem();
		cssDcrEpInitPortButton.setTitle("CSS DCR_EP_PORT初始值");
		cssDcrEpInitPortButton.setShowTitle(false);
		cssDcrEpInitPortButton.setStartRow(true);
		cssDcrEpInitPortButton.setEndRow(false);
		cssDcrEpInitPortButton.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				if (cssDcrEpInitPortButton.getValueAsBoolean()) {
					cssDcrEpInitPortText.enable();
				} else {
					cssDcrEpInitPortText.disable();
				}
			}
		});

		cssDcrEpInitPortText = new TextItem();
		cssDcrEpInitPortText.setShowTitle(false);
		cssDcrEpInitPortText.setWidth("*");
		cssDcrEpInitPortText.setColSpan(1);
		items.add(cssDcrEpInitPortButton);
		items.add(cssDcrEpInitPortText);

		dcrCheckPortButton = new CheckboxItem();
		dcrCheckPortButton.setTitle("DCR_CHECK_PORT初始值");
		dcrCheckPortButton.setShowTitle(false);
		dcrCheckPortButton.setStartRow(true);
		dcrCheckPortButton.setEndRow(false);
		dcrCheckPortButton.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				if (dcrCheckPortButton.getValueAsBoolean()) {
					dcrCheckInitPortText.enable();
				} else {
					dcrCheckInitPortText.disable();
				}
			}
		});

		dcrCheckInitPortText = new TextItem();
		dcrCheckInitPortText.setShowTitle(false);
		dcrCheckInitPortText.setWidth("*");
		dcrCheckInitPortText.setColSpan(1);
		items.add(dcrCheckPortButton);
		items.add(dcrCheckInitPortText);

		return items;
	}

	/**
	 * Sets every created checkbox to the given value, then fires a ChangedEvent on each by hand so
	 * its handler enables or disables the paired text field to match.
	 */
	protected void allSelect(boolean allSelect) {
		super.allSelect(allSelect);
		if (asmMalInitPortButton != null) {
			asmMalInitPortButton.setValue(allSelect);
			asmMalInitPortButton.fireEvent(new ChangedEvent(asmMalInitPortButton.getJsObj()));
		}
		if (asmDcrEpInitPortButton != null) {
			asmDcrEpInitPortButton.setValue(allSelect);
			asmDcrEpInitPortButton.fireEvent(new ChangedEvent(asmDcrEpInitPortButton.getJsObj()));
		}
		if (cssDcrEpInitPortButton != null) {
			cssDcrEpInitPortButton.setValue(allSelect);
			cssDcrEpInitPortButton.fireEvent(new ChangedEvent(cssDcrEpInitPortButton.getJsObj()));
		}
		if (dcrCheckPortButton != null) {
			dcrCheckPortButton.setValue(allSelect);
			dcrCheckPortButton.fireEvent(new ChangedEvent(dcrCheckPortButton.getJsObj()));
		}
	}

	/**
	 * Renames two inherited checkboxes and fills each created text field from the stored init
	 * parameters before the parent's own setup runs.
	 */
	protected void initDialog() {
		if (dbInitPortButton != null) {
			dbInitPortButton.setTitle("PORT_NUM初始值");
		}
		if (malInitPortButton != null) {
			malInitPortButton.setTitle("MAL_PORT初始值");
		}

		// Assumes the metadata holds RAC init parameters; any other type would fail this cast.
		DeployRacEpInitParam epInitParam = (DeployRacEpInitParam) metaData.getDeployEpInitParams();
		if (asmDcrEpInitPortText != null) {
			asmDcrEpInitPortText.setValue(epInitParam.getAsmDcrEpInitPort());
		}
		if (asmMalInitPortText != null) {
			asmMalInitPortText.setValue(epInitParam.getAsmMalInitPort());
		}

		if (cssDcrEpInitPortText != null) {
			cssDcrEpInitPortText.setValue(epInitParam.getCssDcrEpInitPort());
		}
		if (dcrCheckInitPortText != null) {
			dcrCheckInitPortText.setValue(epInitParam.getDcrCheckInitPort());
		}

		super.initDialog();
	}

	/**
	 * Reports "nothing selected" only when the parent finds nothing and each of the four
	 * checkboxes is either absent or unchecked; one ticked port is enough to return false.
	 */
	protected boolean checkNoSelect() {
		if (super.checkNoSelect() && (asmMalInitPortButton == null || !asmMalInitPortButton.getValueAsBoolean())
				&& (asmDcrEpInitPortButton == null || !asmDcrEpInitPortButton.getValueAsBoolean())
				&& (cssDcrEpInitPortButton == null || !cssDcrEpInitPortButton.getValueAsBoolean())
				&& (dcrCheckPortButton == null || !dcrCheckPortButton.getValueAsBoolean())) {
			return true;
		}
		return false;
	}

	/**
	 * Runs the parent checks first, then validates each ticked field in form order and stops at
	 * the first failure with an error message. The text is trimmed, must not be empty, and must
	 * parse as an int. For example, " 80 " becomes 80 and fails the range check, while "abc"
	 * throws and gives the numeric error.
	 */
	protected boolean checkFields() {
		if (!super.checkFields()) {
			return false;
		}

		String value = "";
		if (asmMalInitPortButton != null && asmMalInitPortButton.getValueAsBoolean()) {
			value = CStringUtil.trimToEmpty(asmMalInitPortText.getValueAsString());

			if (CStringUtil.isEmpty(value)) {
				SimpleMessageDialog.openError(asmMalInitPortButton.getTitle() + "不能为空!");
				return false;
			}

			int asmMalInitPort = -1;
			try {
				asmMalInitPort = Integer.valueOf(value);
			} catch (Exception e) {
				SimpleMessageDialog.openError(asmMalInitPortButton.getTitle() + "必须为有效的数值!");
				return false;
			}

			// The range is inclusive: 1024 and 65534 pass, while 1023 and 65535 are rejected.
			if (asmMalInitPort < 1024 || asmMalInitPort > 65534) {
				SimpleMessageDialog.openError(asmMalInitPortButton.getTitle() + "的有效值范围为1024~65534!");
				return false;
			}
		}
		if (asmDcrEpInitPortButton != null && asmDcrEpInitPortButton.getValueAsBoolean()) {
			value = CStringUtil.trimToEmpty(asmDcrEpInitPortText.getValueAsString());

			if (CStringUtil.isEmpty(value)) {
				SimpleMessageDialog.openError(asmDcrEpInitPortButton.getTitle() + "不能为空!");
				return false;
			}

			int asmDcrEpInitPort = -1;
			try {
				asmDcrEpInitPort = Integer.valueOf(value);
			} catch (Exception e) {
				SimpleMessageDialog.openError(asmDcrEpInitPortButton.getTitle() + "必须为有效的数值!");
				return false;
			}

			if (asmDcrEpInitPort < 1024 || asmDcrEpInitPort > 65534) {
				SimpleMessageDialog.openError(asmDcrEpInitPortButton.getTitle() + "的有效值范围为1024~65534!");
				return false;
			}
		}
		if (cssDcrEpInitPortButton != null && cssDcrEpInitPortButton.getValueAsBoolean()) {
			value = CStringUtil.trimToEmpty(cssDcrEpInitPortText.getValueAsString());

			if (CStringUtil.isEmpty(value)) {
				SimpleMessageDialog.openError(cssDcrEpInitPortButton.getTitle() + "不能为空!");
				return false;
			}

			int cssDcrEpInitPort = -1;
			try {
				cssDcrEpInitPort = Integer.valueOf(value);
			} catch (Exception e) {
				SimpleMessageDialog.openError(cssDcrEpInitPortButton.getTitle() + "必须为有效的数值!");
				return false;
			}

			if (cssDcrEpInitPort < 1024 || cssDcrEpInitPort > 65534) {
				SimpleMessageDialog.openError(cssDcrEpInitPortButton.getTitle() + "的有效值范围为1024~65534!");
				return false;
			}
		}
		if (dcrCheckPortButton != null && dcrCheckPortButton.getValueAsBoolean()) {
			value = CStringUtil.trimToEmpty(dcrCheckInitPortText.getValueAsString());

			if (CStringUtil.isEmpty(value)) {
				SimpleMessageDialog.openError(dcrCheckPortButton.getTitle() + "不能为空!");
				return false;
			}

			int cssDcrEpUdpInitPort = -1;
			try {
				cssDcrEpUdpInitPort = Integer.valueOf(value);
			} catch (Exception e) {
				SimpleMessageDialog.openError(dcrCheckPortButton.getTitle() + "必须为有效的数值!");
				return false;
			}

			if (cssDcrEpUdpInitPort < 1024 || cssDcrEpUdpInitPort > 65534) {
				SimpleMessageDialog.openError(dcrCheckPortButton.getTitle() + "的有效值范围为1024~65534!");
				return false;
			}
		}
		return true;
	}

	/**
	 * Parses the ticked fields without catching errors, so it relies on their text having passed
	 * checkFields. Unticked ports keep whatever value the init parameters already held.
	 */
	protected void okPressed() {
		DeployRacEpInitParam epInitParam = (DeployRacEpInitParam) metaData.getDeployEpInitParams();
		if (asmMalInitPortButton != null && asmMalInitPortButton.getValueAsBoolean()) {
			epInitParam.setAsmMalInitPort(Integer.valueOf(CStringUtil.trimToEmpty(asmMalInitPortText.getValueAsString())));
		}
		if (asmDcrEpInitPortButton != null && asmDcrEpInitPortButton.getValueAsBoolean()) {
			epInitParam.setAsmDcrEpInitPort(Integer.valueOf(CStringUtil.trimToEmpty(asmDcrEpInitPortText.getValueAsString())));
		}
		if (cssDcrEpInitPortButton != null && cssDcrEpInitPortButton.getValueAsBoolean()) {
			epInitParam.setCssDcrEpInitPort(Integer.valueOf(CStringUtil.trimToEmpty(cssDcrEpInitPortText.getValueAsString())));
		}
		if (dcrCheckPortButton != null && dcrCheckPortButton.getValueAsBoolean()) {
			epInitParam.setDcrCheckInitPort(Integer.valueOf(CStringUtil.trimToEmpty(dcrCheckInitPortText.getValueAsString())));
		}

		super.okPressed();
	}

	/**
	 * The four sets are local, so every call starts again from the stored start values. Each set
	 * tracks only its own port kind, so the same number can be given to different kinds on one
	 * endpoint.
	 */
	protected void applyParams() {
		DeployRacEpInitParam dmEpInitParams = (DeployRacEpInitParam) metaData.getDeployEpInitParams();
		Set<Integer> asmMalInitPortSet = new HashSet<Integer>();
		Set<Integer> asmDcrInitPortSet = new HashSet<Integer>();
		Set<Integer> cssDcrInitPortSet = new HashSet<Integer>();
		Set<Integer> cssUdpInitPortSet = new HashSet<Integer>();

		List<DeployEp> epList = metaData.getDeployEps();
		for (int i = 0; i < epList.size(); i++) {
			DeployRacEp deployEp = (DeployRacEp) epList.get(i);

			if (asmMalInitPortButton != null && asmMalInitPortButton.getValueAsBoolean()) {
				// 查找未被使用的初始值
				boolean isAscPort = true;
				int asmMalInitPort = dmEpInitParams.getAsmMalInitPort();
				while (asmMalInitPortSet.contains(asmMalInitPort)) {
					asmMalInitPort = asmMalInitPort + (isAscPort ? 1 : -1);
					if (asmMalInitPort > 65534) {
						isAscPort = false;
						asmMalInitPort = asmMalInitPort + (isAscPort ? 1 : -1);
					}
				}

				asmMalInitPortSet.add(asmMalInitPort);
				deployEp.setAsmMalPort(asmMalInitPort);
			}
			if (asmDcrEpInitPortButton != null && asmDcrEpInitPortButton.getValueAsBoolean()) {
				boolean isAscPort = true;
				int asmDcrEpInitPort = dmEpInitParams.getAsmDcrEpInitPort();
				while (asmDcrInitPortSet.contains(asmDcrEpInitPort)) {
					asmDcrEpInitPort = asmDcrEpInitPort + (isAscPort ? 1 : -1);
					if (asmDcrEpInitPort > 65534) {
						isAscPort = false;
						asmDcrEpInitPort = asmDcrEpInitPort + (isAscPort ? 1 : -1);
					}
				}

				asmDcrInitPortSet.add(asmDcrEpInitPort);
				deployEp.setAsmDcrEpPort(asmDcrEpInitPort);
			}
			if (cssDcrEpInitPortButton != null && cssDcrEpInitPortButton.getValueAsBoolean()) {
				boolean isAscPort = true;
				int cssDcrEpInitPort = dmEpInitParams.getCssDcrEpInitPort();
				while (cssDcrInitPortSet.contains(cssDcrEpInitPort)) {
					cssDcrEpInitPort = cssDcrEpInitPort + (isAscPort ? 1 : -1);
					if (cssDcrEpInitPort > 65534) {
						isAscPort = false;
						cssDcrEpInitPort = cssDcrEpInitPort + (isAscPort ? 1 : -1);
					}
				}

				cssDcrInitPortSet.add(cssDcrEpInitPort);
				deployEp.setCssDcrEpPort(cssDcrEpInitPort);
			}
			if (dcrCheckPortButton != null && dcrCheckPortButton.getValueAsBoolean()) {
				boolean isAscPort = true;
				int dcrCheckInitPort = dmEpInitParams.getDcrCheckInitPort();
				// This set holds the DCR check ports, apart from the other three kinds.
				while (cssUdpInitPortSet.contains(dcrCheckInitPort)) {
					dcrCheckInitPort = dcrCheckInitPort + (isAscPort ? 1 : -1);
					if (dcrCheckInitPort > 65534) {
						isAscPort = false;
						dcrCheckInitPort = dcrCheckInitPort + (isAscPort ? 1 : -1);
					}
				}

				cssUdpInitPortSet.add(dcrCheckInitPort);
				deployEp.setDcrCheckPort(dcrCheckInitPort);
			}
		}

		// The per-endpoint ports are assigned first, then the parent applies its own parameters.
		super.applyParams();
	}
}
