/*
 * Edits, in one step, the defaults used to lay out a deployment: Windows and Linux work
 * directories, an instance-name prefix and the starting values of several port kinds, each guarded
 * by its own checkbox. createFormItems builds the checkbox and text pairs, and adds two extra port
 * rows only when the shared DeployMetaData reports PS mode. initDialog loads the current values
 * from the metadata's DeployEpInitParam and unticks everything. On OK, checkFields validates only
 * the ticked items, okPressed copies them back into that same DeployEpInitParam, and applyParams
 * pushes them onto every mainframe and ep in the metadata, renaming instances and assigning ports
 * that are unique within each port kind. Change handlers keep each text field enabled only while
 * its checkbox is ticked.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy;

import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.RemoteFileDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEpInitParam;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDDFSEp;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeployEpParamConfigDialog extends BaseDialog {
	/**
	 * Each setting is a checkbox field ending in Button paired with a TextItem ending in Text. The
	 * dw and malDw pairs stay null outside PS mode, which the null checks elsewhere in the class
	 * allow for.
	 */
	protected CheckboxItem winWorkDirButton;
	protected ButtonItem browseWinDirButton;
	protected CheckboxItem linuxWorkDirButton;
	protected ButtonItem browseLinuxDirButton;
	protected CheckboxItem siteNamePrefixButton;
	protected CheckboxItem dbInitPortButton;
	protected CheckboxItem malInitPortButton;
	protected CheckboxItem malDwInitPortButton;
	protected CheckboxItem dwInitPortButton;
	protected TextItem winWorkDirText;
	protected TextItem linuxWorkDirText;
	protected TextItem siteNamePrefixText;
	protected TextItem dbInitPortText;
	protected TextItem malInitPortText;
	protected TextItem malDwInitPortText;
	protected TextItem dwInitPortText;
	/**
	 * Supplies the PS flag, the DeployEpInitParam defaults and the mainframe list; okPressed and
	 * applyParams change the objects it returns in place.
	 */
	protected DeployMetaData metaData;

	public DeployEpParamConfigDialog(DeployMetaData metaData) {
		this.metaData = metaData;
	}

	protected String getDialogTitle() {
		return "参数配置";
	}

	protected int getDialogSize() {
		return 2;
	}

	/**
	 * The three columns, with widths 195, * and 20, hold a checkbox, its text field and, on the
	 * two directory rows, a browse button.
	 */
	protected void createDialogArea(VLayout layout) {
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight("*");
		form.setTitleAlign(Alignment.LEFT);
		form.setNumCols(3);
		form.setColWidths(new Object[]{"195", "*", "20"});
		form.setPadding(5);
		layout.addMember(form);
		List<FormItem> items = createFormItems();
		form.setFields(items.toArray(new FormItem[items.size()]));
	}

	/**
	 * Creates every item and wires its change handler, then returns the items in display order.
	 * createDialogArea hands only this list to the form, so an item left out of it is never shown
	 * even though its field is set.
	 */
	protected List<FormItem> createFormItems() {
		this.winWorkDirButton = new CheckboxItem();
		this.winWorkDirButton.setTitle("windows工作目录");
		this.winWorkDirButton.setShowTitle(false);
		this.winWorkDirButton.setStartRow(false);
		this.winWorkDirButton.setEndRow(false);
		this.winWorkDirText = new TextItem();
		this.winWorkDirText.setShowTitle(false);
		this.winWorkDirText.setWidth("*");
		this.browseWinDirButton = new ButtonItem();
		this.browseWinDirButton.setTitle("浏览");
		this.browseWinDirButton.setStartRow(false);
		this.browseWinDirButton.setEndRow(false);
		// Opens a remote file chooser. On OK, the path of the first selected file replaces the
		// text, and a null or empty selection leaves the current text unchanged.
		this.browseWinDirButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				RemoteFileDialog dlg = new RemoteFileDialog("", 2) {
					protected void okPressed() {
						super.okPressed();
						RemoteFile[] remoteFiles = getSelectFiles();
						if ((remoteFiles != null) && (remoteFiles.length > 0)) {
							DeployEpParamConfigDialog.this.winWorkDirText.setValue(remoteFiles[0].getPath());
						}
					}
				};
				dlg.draw();
			}
		});
		// Ticking enables both the text field and its browse button, and unticking disables both,
		// so a directory can only be typed or browsed while it is selected for change.
		this.winWorkDirButton.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				if (DeployEpParamConfigDialog.this.winWorkDirButton.getValueAsBoolean()) {
					DeployEpParamConfigDialog.this.winWorkDirText.enable();
					DeployEpParamConfigDialog.this.browseWinDirButton.enable();
				} else {
					DeployEpParamConfigDialog.this.winWorkDirText.disable();
					DeployEpParamConfigDialog.this.browseWinDirButton.disable();
				}
			}
		});
		this.linuxWorkDirButton = new CheckboxItem();
		this.linuxWorkDirButton.setTitle("linux工作目录");
		this.linuxWorkDirButton.setShowTitle(false);
		this.linuxWorkDirButton.setStartRow(false);
		this.linuxWorkDirButton.setEndRow(false);

		this.linuxWorkDirText = new TextItem();
		this.linuxWorkDirText.setShowTitle(false);
		this.linuxWorkDirText.setWidth("*");
		this.browseLinuxDirButton = new ButtonItem();
		this.browseLinuxDirButton.setTitle("浏览");
		this.browseLinuxDirButton.setStartRow(false);
		this.browseLinuxDirButton.setEndRow(false);
		// Same flow as the Windows browse button, but it fills the Linux directory field.
		this.browseLinuxDirButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				RemoteFileDialog dlg = new RemoteFileDialog("", 2) {
					protected void okPressed() {
						super.okPressed();
						RemoteFile[] remoteFiles = getSelectFiles();
						if ((remoteFiles != null) && (remoteFiles.length > 0)) {
							DeployEpParamConfigDialog.this.linuxWorkDirText.setValue(remoteFiles[0].getPath());
						}
					}
				};
				dlg.draw();
			}
		});
		this.linuxWorkDirButton.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				if (DeployEpParamConfigDialog.this.linuxWorkDirButton.getValueAsBoolean()) {
					DeployEpParamConfigDialog.this.linuxWorkDirText.enable();
					DeployEpParamConfigDialog.this.browseLinuxDirButton.enable();
				} else {
					DeployEpParamConfigDialog.this.linuxWorkDirText.disable();
					DeployEpParamConfigDialog.this.browseLinuxDirButton.disable();
				}
			}
		});
		this.siteNamePrefixButton = new CheckboxItem();
		this.siteNamePrefixButton.setTitle("实例名前缀");
		this.siteNamePrefixButton.setShowTitle(false);
		// This checkbox and the port checkboxes start a new row because their rows hold only two
		// items and leave the third column empty. The directory checkboxes need no break because
		// their three items fill all three columns.
		this.siteNamePrefixButton.setStartRow(true);
		this.siteNamePrefixButton.setEndRow(false);
		// The handler refers to siteNamePrefixText, which is created just below. That works
		// because the handler runs only on a later change event, after this method has assigned
		// the field.
		this.siteNamePrefixButton.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				if (DeployEpParamConfigDialog.this.siteNamePrefixButton.getValueAsBoolean()) {
					DeployEpParamConfigDialog.this.siteNamePrefixText.enable();
				} else {
					DeployEpParamConfigDialog.this.siteNamePrefixText.disable();
				}
			}
		});
		this.siteNamePrefixText = new TextItem();
		this.siteNamePrefixText.setShowTitle(false);
		this.siteNamePrefixText.setWidth("*");
		this.siteNamePrefixText.setColSpan(1);
		// The port rows all follow one pattern: a checkbox that starts its row, a change handler
		// that toggles only its own text field, and a text field spanning one column.
		this.dbInitPortButton = new CheckboxItem();
		this.dbInitPortButton.setTitle("PORT_NUM初始值");
		this.dbInitPortButton.setShowTitle(false);
		this.dbInitPortButton.setStartRow(true);
		this.dbInitPortButton.setEndRow(false);
		this.dbInitPortButton.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				if (DeployEpParamConfigDialog.this.dbInitPortButton.getValueAsBoolean()) {
					DeployEpParamConfigDialog.this.dbInitPortText.enable();
				} else {
					DeployEpParamConfigDialog.this.dbInitPortText.disable();
				}
			}
		});
		this.dbInitPortText = new TextItem();
		this.dbInitPortText.setShowTitle(false);
		this.dbInitPortText.setWidth("*");
		this.dbInitPortText.setColSpan(1);
		this.malInitPortButton = new CheckboxItem();
		this.malInitPortButton.setTitle("MAL_PORT初始值");
		this.malInitPortButton.setShowTitle(false);
		this.malInitPortButton.setStartRow(true);
		this.malInitPortButton.setEndRow(false);
		this.malInitPortButton.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				if (DeployEpParamConfigDialog.this.malInitPortButton.getValueAsBoolean()) {
					DeployEpParamConfigDialog.this.malInitPortText.enable();
				} else {
					DeployEpParamConfigDialog.this.malInitPortText.disable();
				}
			}
		});

		this.malInitPortText = new TextItem();
		this.malInitPortText.setShowTitle(false);
		this.malInitPortText.setWidth("*");
		this.malInitPortText.setColSpan(1);

		// In PS mode the dw and malDw pairs come after the twelve common items; outside PS mode
		// those fields stay null.
		List<FormItem> items = new ArrayList();
		if (isPs()) {
			this.dwInitPortButton = new CheckboxItem();
			// The dw checkbox title depends on the metadata version check, and validation messages
			// reuse that title when they report errors on this row.
			if (this.metaData.versionLargedmwatcher3_0()) {
				this.dwInitPortButton.setTitle("MAL_INST_DW_PORT初始值");
			} else {
				this.dwInitPortButton.setTitle("DW_PORT初始值");
			}
			this.dwInitPortButton.setShowTitle(false);
			this.dwInitPortButton.setStartRow(true);
			this.dwInitPortButton.setEndRow(false);
			this.dwInitPortButton.addChangedHandler(new ChangedHandler() {
				public void onChanged(ChangedEvent event) {
					if (DeployEpParamConfigDialog.this.dwInitPortButton.getValueAsBoolean()) {
						DeployEpParamConfigDialog.this.dwInitPortText.enable();
					} else {
						DeployEpParamConfigDialog.this.dwInitPortText.disable();
					}
				}
			});

			this.dwInitPortText = new TextItem();
			this.dwInitPortText.setShowTitle(false);
			this.dwInitPortText.setWidth("*");
			this.dwInitPortText.setColSpan(1);

			this.malDwInitPortButton = new CheckboxItem();
			this.malDwInitPortButton.setTitle("MAL_DW_PORT初始值");
			this.malDwInitPortButton.setShowTitle(false);
			this.malDwInitPortButton.setStartRow(true);
			this.malDwInitPortButton.setEndRow(false);
			this.malDwInitPortButton.addChangedHandler(new ChangedHandler() {
				public void onChanged(ChangedEvent event) {
					if (DeployEpParamConfigDialog.this.malDwInitPortButton.getValueAsBoolean()) {
						DeployEpParamConfigDialog.this.malDwInitPortText.enable();
					} else {
						DeployEpParamConfigDialog.this.malDwInitPortText.disable();
					}
				}
			});

			this.malDwInitPortText = new TextItem();
			this.malDwInitPortText.setShowTitle(false);
			this.malDwInitPortText.setWidth("*");
			this.malDwInitPortText.setColSpan(1);

			items.add(this.winWorkDirButton);
			items.add(this.winWorkDirText);
			items.add(this.browseWinDirButton);
			items.add(this.linuxWorkDirButton);
			items.add(this.linuxWorkDirText);
			items.add(this.browseLinuxDirButton);
			items.add(this.siteNamePrefixButton);
			items.add(this.siteNamePrefixText);
			items.add(this.dbInitPortButton);
			items.add(this.dbInitPortText);
			items.add(this.malInitPortButton);
			items.add(this.malInitPortText);
			items.add(this.dwInitPortButton);
			items.add(this.dwInitPortText);
			items.add(this.malDwInitPortButton);
			items.add(this.malDwInitPortText);
		} else {
			items.add(this.winWorkDirButton);
			items.add(this.winWorkDirText);
			items.add(this.browseWinDirButton);
			items.add(this.linuxWorkDirButton);
			items.add(this.linuxWorkDirText);
			items.add(this.browseLinuxDirButton);
			items.add(this.siteNamePrefixButton);
			items.add(this.siteNamePrefixText);
			items.add(this.dbInitPortButton);
			items.add(this.dbInitPortText);
			items.add(this.malInitPortButton);
			items.add(this.malInitPortText);
		}
		return items;
	}

	/**
	 * Sets every created checkbox to the given value and then fires a ChangedEvent on each. This
	 * makes each handler enable or disable the matching text field, and browse button where there
	 * is one, to match the new value.
	 */
	protected void allSelect(boolean allSelect) {
		if (this.winWorkDirButton != null) {
			this.winWorkDirButton.setValue(allSelect);
		}
		if (this.linuxWorkDirButton != null) {
			this.linuxWorkDirButton.setValue(allSelect);
		}
		if (this.siteNamePrefixButton != null) {
			this.siteNamePrefixButton.setValue(allSelect);
		}
		if (this.dbInitPortButton != null) {
			this.dbInitPortButton.setValue(allSelect);
		}
		if (this.malInitPortButton != null) {
			this.malInitPortButton.setValue(allSelect);
		}
		// The dw and malDw checkboxes are set and fired together here, while the rest are fired
		// after all five of their values are set. The result is the same because each handler
		// reads only its own checkbox.
		if (this.dwInitPortButton != null) {
			this.dwInitPortButton.setValue(allSelect);
			this.dwInitPortButton.fireEvent(new ChangedEvent(this.dwInitPortButton.getJsObj()));
		}
		if (this.malDwInitPortButton != null) {
			this.malDwInitPortButton.setValue(allSelect);
			this.malDwInitPortButton.fireEvent(new ChangedEvent(this.malDwInitPortButton.getJsObj()));
		}
		if (this.winWorkDirButton != null) {
			this.winWorkDirButton.fireEvent(new ChangedEvent(this.winWorkDirButton.getJsObj()));
		}
		if (this.linuxWorkDirButton != null) {
			this.linuxWorkDirButton.fireEvent(new ChangedEvent(this.linuxWorkDirButton.getJsObj()));
		}
		if (this.siteNamePrefixButton != null) {
			this.siteNamePrefixButton.fireEvent(new ChangedEvent(this.siteNamePrefixButton.getJsObj()));
		}
		if (this.dbInitPortButton != null) {
			this.dbInitPortButton.fireEvent(new ChangedEvent(this.dbInitPortButton.getJsObj()));
		}
		if (this.malInitPortButton != null) {
			this.malInitPortButton.fireEvent(new ChangedEvent(this.malInitPortButton.getJsObj()));
		}
	}

	/**
	 * Builds the footer row from left to right: an all-select checkbox, a full-width spacer that
	 * pushes the buttons right, OK, a 20-pixel gap, cancel and a 5-pixel margin.
	 */
	protected void createButton(HLayout hlayout) {
		DynamicForm form = new DynamicForm();
		final CheckboxItem allSelectItem = new CheckboxItem();
		allSelectItem.setTitle("全选");
		allSelectItem.setWidth("*");
		allSelectItem.setShowTitle(false);
		allSelectItem.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				DeployEpParamConfigDialog.this.allSelect(allSelectItem.getValueAsBoolean());
			}
		});
		form.setFields(new FormItem[]{allSelectItem});
		hlayout.addMember(form);

		Label label = new Label();
		label.setWidth100();
		label.setHeight(32);
		hlayout.addMember(label);

		this.okButton = new CommonButton(getOKButtonTitle(), 0);
		this.okButton.setWidth(100);
		this.okButton.setHeight(25);
		this.okButton.focus();
		hlayout.addMember(this.okButton);
		this.okButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				// Validation runs first. Only when it passes are both buttons disabled and
				// okPressed called, so the buttons cannot be clicked again while the parameters
				// are being applied; enableButtonsAndHideWaiting turns them back on.
				if (DeployEpParamConfigDialog.this.checkFields()) {
					DeployEpParamConfigDialog.this.disableButtonsAndShowWaiting();

					DeployEpParamConfigDialog.this.okPressed();
				}
			}
		});
		label = new Label();
		label.setWidth(20);
		label.setHeight(32);
		hlayout.addMember(label);

		this.cancleButton = new CommonButton(getCancleButtonTitle(), 0);
		this.cancleButton.setWidth(100);
		this.cancleButton.setHeight(25);
		this.cancleButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				// Nothing from the form is written to the metadata on this path; the dialog is
				// destroyed right after cancle runs.
				DeployEpParamConfigDialog.this.cancle();
				DeployEpParamConfigDialog.this.destroy();
			}
		});
		this.cancleButton.setRight(5);
		hlayout.addMember(this.cancleButton);

		label = new Label();
		label.setWidth(5);
		label.setHeight(32);
		hlayout.addMember(label);
	}

	/**
	 * Only toggles the two buttons. The null checks allow calls before createButton has built
	 * them.
	 */
	public void enableButtonsAndHideWaiting() {
		if (this.okButton != null) {
			this.okButton.enable();
		}
		if (this.cancleButton != null) {
			this.cancleButton.enable();
		}
	}

	public void disableButtonsAndShowWaiting() {
		if (this.okButton != null) {
			this.okButton.disable();
		}
		if (this.cancleButton != null) {
			this.cancleButton.disable();
		}
	}

	/**
	 * Fills every created text field from the current DeployEpInitParam, then unticks all boxes.
	 * Because allSelect(false) also fires the change handlers, every field starts disabled while
	 * still showing its current value.
	 */
	protected void initDialog() {
		DeployEpInitParam epInitParam = getDeployEpInitParam();
		if (this.winWorkDirText != null) {
			this.winWorkDirText.setValue(epInitParam.getWinWorkDirPath());
		}
		if (this.linuxWorkDirText != null) {
			this.linuxWorkDirText.setValue(epInitParam.getLinuxWorkDirPath());
		}
		if (this.siteNamePrefixText != null) {
			this.siteNamePrefixText.setValue(epInitParam.getInstNamePrefix());
		}
		if (this.dbInitPortText != null) {
			this.dbInitPortText.setValue(epInitParam.getDbInitPort());
		}
		if (this.malInitPortText != null) {
			this.malInitPortText.setValue(epInitParam.getMalInitPort());
		}
		// The PS-only fields are filled only in PS mode, matching createFormItems, which creates
		// them only then.
		if (isPs()) {
			if (this.dwInitPortText != null) {
				this.dwInitPortText.setValue(epInitParam.getDwInitPort());
			}
			if (this.malDwInitPortText != null) {
				this.malDwInitPortText.setValue(epInitParam.getMalDwInitPort());
			}
		}
		allSelect(false);
		super.initDialog();
	}

	// A checkbox that was not created (non-PS mode) counts as not selected
	protected boolean checkNoSelect() {
		if (((this.winWorkDirButton == null) || (!this.winWorkDirButton.getValueAsBoolean())) && ((this.linuxWorkDirButton == null) || (!this.linuxWorkDirButton.getValueAsBoolean())) && ((this.siteNamePrefixButton == null) || (!this.siteNamePrefixButton.getValueAsBoolean())) && ((this.dbInitPortButton == null) || (!this.dbInitPortButton.getValueAsBoolean())) && ((this.malInitPortButton == null) || (!this.malInitPortButton.getValueAsBoolean())) && ((this.dwInitPortButton == null) || (!this.dwInitPortButton.getValueAsBoolean())) && ((this.malDwInitPortButton == null)

				|| (!this.malDwInitPortButton.getValueAsBoolean()))) {
			return true;
		}
		return false;
	}

	/**
	 * Checks each ticked item in form order and stops at the first failure, showing an error that
	 * names the item by its checkbox title. Returns false when nothing is ticked, and calls the
	 * base check only once every ticked item has passed.
	 */
	protected boolean checkFields() {
		if (checkNoSelect()) {
			SimpleMessageDialog.openError("请至少选中一个修改项!");
			return false;
		}
		// minPort and maxPort only build the error messages. Each range test below compares
		// against the literal values, so changing the range means changing both places.
		int minPort = 1024;
		int maxPort = 65534;
		String value = "";
		if ((this.winWorkDirButton != null) && (this.winWorkDirButton.getValueAsBoolean())) {
			// Both this check and okPressed pass the text through CStringUtil.trimToEmpty, so the
			// value validated is the same as the value later stored.
			value = CStringUtil.trimToEmpty(this.winWorkDirText.getValueAsString());
			if (CStringUtil.isEmpty(value)) {
				SimpleMessageDialog.openError(this.winWorkDirButton.getTitle() + "不能为空!");
				return false;
			}
			if (!CSystemUtil.isValidPath(value, true)) {
				SimpleMessageDialog.openError(this.winWorkDirButton.getTitle() + "无效!");
				return false;
			}
		}
		if ((this.linuxWorkDirButton != null) && (this.linuxWorkDirButton.getValueAsBoolean())) {
			value = CStringUtil.trimToEmpty(this.linuxWorkDirText.getValueAsString());
			if (CStringUtil.isEmpty(value)) {
				SimpleMessageDialog.openError(this.linuxWorkDirButton.getTitle() + "不能为空!");
				return false;
			}
			if (!CSystemUtil.isValidPath(value, false)) {
				SimpleMessageDialog.openError(this.linuxWorkDirButton.getTitle() + "无效!");
				return false;
			}
		}
		if ((this.siteNamePrefixButton != null) && (this.siteNamePrefixButton.getValueAsBoolean())) {
			value = CStringUtil.trimToEmpty(this.siteNamePrefixText.getValueAsString());
			if (CStringUtil.isEmpty(value)) {
				SimpleMessageDialog.openError(this.siteNamePrefixButton.getTitle() + "不能为空!");
				return false;
			}
			// The limit applies to the prefix alone; applyParams appends an instance number to it
			// to form each instance name.
			if (value.length() > 14) {
				SimpleMessageDialog.openError(this.siteNamePrefixButton.getTitle() + "长度不能超过14");
				return false;
			}
		}
		if ((this.dbInitPortButton != null) && (this.dbInitPortButton.getValueAsBoolean())) {
			value = CStringUtil.trimToEmpty(this.dbInitPortText.getValueAsString());
			if (CStringUtil.isEmpty(value)) {
				SimpleMessageDialog.openError(this.dbInitPortButton.getTitle() + "不能为空!");
				return false;
			}
			int dbInitPort = -1;
			try {
				// Integer.valueOf throws NumberFormatException for text such as "12a" or a number
				// beyond int range, and either case is reported as not numeric. Example: "70000"
				// parses but then fails the range test below.
				dbInitPort = Integer.valueOf(value).intValue();
			} catch (Exception e) {
				SimpleMessageDialog.openError(this.dbInitPortButton.getTitle() + "必须为有效的数值!");
				return false;
			}
			if ((dbInitPort < 1024) || (dbInitPort > 65534)) {
				SimpleMessageDialog.openError(this.dbInitPortButton.getTitle() + "的有效值范围为" + minPort + "~" + maxPort + "!");
				return false;
			}
		}
		if ((this.malInitPortButton != null) && (this.malInitPortButton.getValueAsBoolean())) {
			value = CStringUtil.trimToEmpty(this.malInitPortText.getValueAsString());
			if (CStringUtil.isEmpty(value)) {
				SimpleMessageDialog.openError(this.malInitPortButton.getTitle() + "不能为空!");
				return false;
			}
			int malInitPort = -1;
			try {
				malInitPort = Integer.valueOf(value).intValue();
			} catch (Exception e) {
				SimpleMessageDialog.openError(this.malInitPortButton.getTitle() + "必须为有效的数值!");
				return false;
			}
			if ((malInitPort < 1024) || (malInitPort > 65534)) {
				SimpleMessageDialog.openError(this.malInitPortButton.getTitle() + "的有效值范围为" + minPort + "~" + maxPort + "!");
				return false;
			}
		}
		if (isPs()) {
			if ((this.dwInitPortButton != null) && (this.dwInitPortButton.getValueAsBoolean())) {
				value = CStringUtil.trimToEmpty(this.dwInitPortText.getValueAsString());
				if (CStringUtil.isEmpty(value)) {
					SimpleMessageDialog.openError(this.dwInitPortButton.getTitle() + "不能为空!");
					return false;
				}
				// Despite its name, this local holds the dw initial port being checked.
				int malInitPort = -1;
				try {
					malInitPort = Integer.valueOf(value).intValue();
				} catch (Exception e) {
					SimpleMessageDialog.openError(this.dwInitPortButton.getTitle() + "必须为有效的数值!");
					return false;
				}
				if ((malInitPort < 1024) || (malInitPort > 65534)) {
					SimpleMessageDialog.openError(this.dwInitPortButton.getTitle() + "的有效值范围为" + minPort + "~" + maxPort + "!");
					return false;
				}
			}
			if ((this.malDwInitPortButton != null) && (this.malDwInitPortButton.getValueAsBoolean())) {
				value = CStringUtil.trimToEmpty(this.malDwInitPortText.getValueAsString());
				if (CStringUtil.isEmpty(value)) {
					SimpleMessageDialog.openError(this.malDwInitPortButton.getTitle() + "不能为空!");
					return false;
				}
				int malInitPort = -1;
				try {
					malInitPort = Integer.valueOf(value).intValue();
				} catch (Exception e) {
					SimpleMessageDialog.openError(this.malDwInitPortButton.getTitle() + "必须为有效的数值!");
					return false;
				}
				if ((malInitPort < 1024) || (malInitPort > 65534)) {
					SimpleMessageDialog.openError(this.malDwInitPortButton.getTitle() + "的有效值范围为" + minPort + "~" + maxPort + "!");
					return false;
				}
			}
		}
		// Reached only when every ticked item has passed; the base class check decides the final
		// result.
		return super.checkFields();
	}

	/**
	 * okPressed writes into whatever this returns, and applyParams reads the values back from it.
	 */
	protected DeployEpInitParam getDeployEpInitParam() {
		return this.metaData.getDeployEpInitParams();
	}

	protected boolean isPs() {
		return this.metaData.isPs();
	}

	/**
	 * Copies each ticked value into the DeployEpInitParam, then applies the values to all
	 * mainframes and eps before the base OK handling. The Integer.valueOf calls rely on
	 * checkFields having passed, which the OK button handler ensures before calling this method.
	 */
	protected void okPressed() {
		DeployEpInitParam epInitParam = getDeployEpInitParam();
		if ((this.winWorkDirButton != null) && (this.winWorkDirButton.getValueAsBoolean())) {
			epInitParam.setWinWorkDirPath(CStringUtil.trimToEmpty(this.winWorkDirText.getValueAsString()));
		}
		if ((this.linuxWorkDirButton != null) && (this.linuxWorkDirButton.getValueAsBoolean())) {
			epInitParam.setLinuxWorkDirPath(CStringUtil.trimToEmpty(this.linuxWorkDirText.getValueAsString()));
		}
		if ((this.siteNamePrefixButton != null) && (this.siteNamePrefixButton.getValueAsBoolean())) {
			epInitParam.setInstNamePrefix(CStringUtil.trimToEmpty(this.siteNamePrefixText.getValueAsString()));
		}
		if ((this.dbInitPortButton != null) && (this.dbInitPortButton.getValueAsBoolean())) {
			epInitParam.setDbInitPort(Integer.valueOf(CStringUtil.trimToEmpty(this.dbInitPortText.getValueAsString())).intValue());
		}
		if ((this.malInitPortButton != null) && (this.malInitPortButton.getValueAsBoolean())) {
			epInitParam.setMalInitPort(Integer.valueOf(CStringUtil.trimToEmpty(this.malInitPortText.getValueAsString())).intValue());
		}
		if (isPs()) {
			if ((this.dwInitPortButton != null) && (this.dwInitPortButton.getValueAsBoolean())) {
				epInitParam.setDwInitPort(Integer.valueOf(CStringUtil.trimToEmpty(this.dwInitPortText.getValueAsString())).intValue());
			}
			if ((this.malDwInitPortButton != null) && (this.malDwInitPortButton.getValueAsBoolean())) {
				epInitParam.setMalDwInitPort(Integer.valueOf(CStringUtil.trimToEmpty(this.malDwInitPortText.getValueAsString())).intValue());
			}
		}
		// Must run after the copies above, because applyParams reads the new values back from the
		// same DeployEpInitParam.
		applyParams();
		super.okPressed();
	}

	/**
	 * Walks every mainframe in list order and every ep within it, numbering eps with instIndex
	 * from 1 across all mainframes. For each ticked item it sets the work directory per mainframe
	 * and the name and ports per ep. Ports start from the configured initial value and are kept
	 * unique within each kind by one set per kind; ports of different kinds are not checked
	 * against each other. Example: with two mainframes of two eps each and the prefix ticked, the
	 * eps get numbers 1 to 4 in order.
	 */
	protected void applyParams() {
		int instIndex = 1;
		DeployEpInitParam dmEpInitParams = getDeployEpInitParam();
		Set<Integer> dbInitPortSet = new HashSet();

		Set<Integer> malInitPortSet = new HashSet();
		Set<Integer> instTcpInitPortSet = new HashSet();
		Set<Integer> dwTcpInitPortSet = new HashSet();

		List<DeployMainframe> mainframeList = this.metaData.getDeployMainframes();
		// Type-4 eps already repointed in this pass, so a later rename cannot move them again
		Map<DeployEp, Boolean> repointedEps = new IdentityHashMap<DeployEp, Boolean>();
		// -1 marks that no DCS ep has received a database port yet in this pass.
		int dcsPort = -1;
		for (DeployMainframe mainframe : mainframeList) {
			List<DeployEp> epList = mainframe.getEpList();
			// Windows mainframes take the Windows path and all others take the Linux path, each
			// only when its own checkbox is ticked.
			if (mainframe.isWin()) {
				if ((this.winWorkDirButton != null) && (this.winWorkDirButton.getValueAsBoolean())) {
					mainframe.setWorkDirPath(dmEpInitParams.getWinWorkDirPath());
				}
			} else if ((this.linuxWorkDirButton != null) && (this.linuxWorkDirButton.getValueAsBoolean())) {
				mainframe.setWorkDirPath(dmEpInitParams.getLinuxWorkDirPath());
			}
			for (int i = 0; i < epList.size(); i++) {
				DeployEp deployEp = epList.get(i);

				if ((this.siteNamePrefixButton != null) && (this.siteNamePrefixButton.getValueAsBoolean())) {
					String newInstName = dmEpInitParams.getInstNamePrefix() + CStringUtil.getAlignNumString(instIndex, 99);
					// Keep references of type-4 eps to this host ep in step with the rename
					for (DeployMainframe tempMainFrame : mainframeList) {
						for (DeployEp ep : tempMainFrame.getEpList()) {
							// Empty host names never match. Example: ep A is renamed N1, and its
							// standby S is moved from A to N1. If a later ep whose current name is
							// N1 is then renamed N2, S matches again but is skipped because it is
							// already in repointedEps.
							if ((ep.getEpType() == DeployEp.EP_TYPE_STANDBY_ASYNC) && (!repointedEps.containsKey(ep))
									&& (CStringUtil.isNotEmpty(ep.getHostEpName())) && (ep.getHostEpName().equals(deployEp.getInstName()))) {
								ep.setHostEpName(newInstName);
								repointedEps.put(ep, Boolean.TRUE);
							}
						}
					}
					// The rename comes only after the scan above, because the scan matches host
					// names against this ep's current, not yet renamed, instance name.
					deployEp.setInstName(newInstName);
					deployEp.setNativeInstName(newInstName);
				}
				// Direction flag for the free-port search. It is reset to ascending before each
				// port kind so that one kind's wrap does not affect the next.
				boolean isAscPort = true;
				if ((this.dbInitPortButton != null) && (this.dbInitPortButton.getValueAsBoolean())) {
					int dbInitPort = -1;
					// All eps of type 7 share one port
					if (deployEp.getEpType() == DeployDDFSEp.EP_TYPE_DCS) {
						dbInitPort = dcsPort;
					}
					if (dbInitPort == -1) {
						dbInitPort = dmEpInitParams.getDbInitPort();
						// Find a free port counting up, then down once past the upper limit
						while (dbInitPortSet.contains(Integer.valueOf(dbInitPort))) {
							dbInitPort += (isAscPort ? 1 : -1);
							if (dbInitPort > 65534) {
								isAscPort = false;
								dbInitPort += (isAscPort ? 1 : -1);
							}
						}
						// Only newly found ports are recorded; a DCS ep that reuses dcsPort skips
						// this block.
						dbInitPortSet.add(Integer.valueOf(dbInitPort));
					}
					if (deployEp.getEpType() == DeployDDFSEp.EP_TYPE_DCS) {
						dcsPort = dbInitPort;
					}
					deployEp.setInstPort(dbInitPort);
				}
				isAscPort = true;
				if ((this.malInitPortButton != null) && (this.malInitPortButton.getValueAsBoolean())) {
					// Same free-port search as the database port but without DCS sharing, so every
					// ep, DCS or not, gets its own MAL port.
					int malInitPort = dmEpInitParams.getMalInitPort();
					while (malInitPortSet.contains(Integer.valueOf(malInitPort))) {
						malInitPort += (isAscPort ? 1 : -1);
						if (malInitPort > 65534) {
							isAscPort = false;
							malInitPort += (isAscPort ? 1 : -1);
						}
					}
					malInitPortSet.add(Integer.valueOf(malInitPort));
					deployEp.setMalPort(malInitPort);
				}
				if (isPs()) {
					isAscPort = true;
					if ((this.dwInitPortButton != null) && (this.dwInitPortButton.getValueAsBoolean())) {
						// In PS mode the dw and malDw ports use the same search, each from its own
						// initial value and with its own set.
						int instTcpInitPort = dmEpInitParams.getDwInitPort();
						while (instTcpInitPortSet.contains(Integer.valueOf(instTcpInitPort))) {
							instTcpInitPort += (isAscPort ? 1 : -1);
							if (instTcpInitPort > 65534) {
								isAscPort = false;
								instTcpInitPort += (isAscPort ? 1 : -1);
							}
						}
						instTcpInitPortSet.add(Integer.valueOf(instTcpInitPort));
						deployEp.setDwPort(instTcpInitPort);
					}
					isAscPort = true;
					if ((this.malDwInitPortButton != null) && (this.malDwInitPortButton.getValueAsBoolean())) {
						int dwTcpInitPort = dmEpInitParams.getMalDwInitPort();
						while (dwTcpInitPortSet.contains(Integer.valueOf(dwTcpInitPort))) {
							dwTcpInitPort += (isAscPort ? 1 : -1);
							if (dwTcpInitPort > 65534) {
								isAscPort = false;
								dwTcpInitPort += (isAscPort ? 1 : -1);
							}
						}
						dwTcpInitPortSet.add(Integer.valueOf(dwTcpInitPort));
						deployEp.setMalDwPort(dwTcpInitPort);
					}
				}
				// Counted for every ep whether or not the prefix is ticked, so an ep's number
				// always follows its position across all mainframes.
				instIndex++;
			}
		}
	}
}
