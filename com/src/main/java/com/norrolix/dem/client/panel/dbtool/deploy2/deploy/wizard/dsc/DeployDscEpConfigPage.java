/*
 * Drives a wizard page where the user places DSC instances on hosts and chooses how they share
 * storage: a raw/block device directory, or a simulated shared-disk directory that requires ASM.
 * The upper form holds the directory, the ASM, raw-device and mirror checkboxes, and a password
 * shown through one of two items. The tree table lists hosts, with instances under them, and edits
 * instance names and ports. afterCurrentPageShow loads the form from the DeployDscMetaData held in
 * metaData. checkEpParamsForLocal validates the form and writes it back. checkEpParamsForRemote
 * then queries the agent service, and callBackAfterCheckRemote assigns instance sequence numbers
 * and deploy paths once the remote check passes.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dsc;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployGroup;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscEp;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscMetaData;
import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.DeployEpAddDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.dsc.DeployDscConfigServiceDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.dsc.DeployDscEpParamConfigDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.dsc.RemoteRawFileDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.BaseDeployEpTable;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.DeployEpConfigPage;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every form handler writes into metaData through a cast to DeployDscMetaData, so the page expects
 * that subclass in metaData.
 */
public class DeployDscEpConfigPage extends DeployEpConfigPage {


	public DeployDscEpConfigPage(Deploy deploy) {
		super(deploy);
	}

	protected DeployDscEpConfigPage(String pageName, Deploy deploy) {
		super(pageName, deploy);
	}

	/**
	 * Holds a raw device directory when hasRawItem is checked, and otherwise a bare directory name
	 * that is resolved under the host work directory and deploy name.
	 */
	protected TextItem shareDiskItem;
	protected ButtonItem browseShareDiskItem;
	/**
	 * Shows the resolved simulated shared-disk path; it is hidden while hasRawItem is checked.
	 */
	protected StaticTextItem shareDiskHintItem;
	
	protected CheckboxItem useAsmItem;
	protected CheckboxItem hasRawItem;
	protected CheckboxItem asmMirrorItem;

	/**
	 * The same ASM password is edited in one of two items: this masked item when showPasswordItem
	 * is checked, and asmShowPasswordItem otherwise.
	 */
	protected CommonPasswordItem asmPasswordItem;
	protected TextItem asmShowPasswordItem;
	/**
	 * Its checked state is stored in metaData inverted, as showAsmPassword = !checked.
	 */
	protected CheckboxItem showPasswordItem;

	/**
	 * Default directory name used when no raw device exists.
	 */
	protected static final String DEFAULT_SHARE_DISK_ONE = "asmdisks";
	/**
	 * Default raw device directory used when hasRawItem is checked.
	 */
	protected static final String DEFAULT_SHARE_DISK = "/dev";

	/**
	 * Builds the upper form on a four-column grid; the deploy name spans two columns and ends its
	 * row so the shared-disk row starts cleanly below it.
	 */
	@Override
	public void createUpForm(DynamicForm form) {

		deployNameItem.setColSpan(2);
		deployNameItem.setEndRow(true);

		form.setNumCols(4);
		form.setColWidths("150", "150", "*", "300");

		shareDiskItem = new TextItem();
		shareDiskItem.setTitle("共享磁盘目录");
		shareDiskItem.setWidth("*");
		shareDiskItem.setColSpan(2);
		// Typing a new directory recomputes the resolved path shown in the hint.
		shareDiskItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				refreshShareDiskHint();
			}
		});
		shareDiskHintItem = newHintItem("");

		browseShareDiskItem = new ButtonItem();
		browseShareDiskItem.setTitle("浏览裸/块设备目录划分");
		browseShareDiskItem.setWidth(120);
		browseShareDiskItem.setColSpan(1);
		browseShareDiskItem.setStartRow(false);
		browseShareDiskItem.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				// Browsing needs a non-blank directory, because that directory is what gets listed
				// on the remote host.
				String shareDisk = CStringUtil.trimToEmpty(shareDiskItem.getValueAsString());
				if (CStringUtil.isEmpty(shareDisk)) {
					SimpleMessageDialog.openError("裸/块设备目录为空,无法浏览!");
					return;
				}
				
				// The listing runs on the outer IP of the first host that has at least one
				// instance.
				DeployMainframe mainframe= getBrowseDeployMainframe();
				if(mainframe==null){
					SimpleMessageDialog.openError("请先配置实例!");
					return;
				}
				
				RemoteRawFileDialog dlg = new RemoteRawFileDialog(mainframe.getOuterIp(), shareDisk) {
					@Override
					protected void okPressed() {
						super.okPressed();
						
						// Only the first selected file is used; its absolute path replaces the
						// directory value.
						RemoteFile[] remoteFiles = getSelectFiles();
						if (remoteFiles != null && remoteFiles.length > 0) {
							DeployDscEpConfigPage.this.shareDiskItem.setValue(remoteFiles[0].getAbsolutePath());
						}

					}

				};
				dlg.draw();
			}

		});

		// The deploy name is part of the simulated path, so renaming the deployment also refreshes
		// the hint.
		deployNameItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				refreshShareDiskHint();
			}
		});

		useAsmItem = new CheckboxItem();
		useAsmItem.setTitle("使用ASM");
		useAsmItem.setColSpan(1);
		useAsmItem.setShowTitle(false);
		useAsmItem.setEndRow(false);
		// Toggles the ASM port columns, the mirror checkbox and the password toggle together;
		// exactly one of the two password items is shown, chosen by showPasswordItem.
		useAsmItem.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				if (useAsmItem.getValueAsBoolean()) {
					showAsmFields(true);
					asmMirrorItem.show();
					showPasswordItem.show();
					if (showPasswordItem.getValueAsBoolean()) {
						asmPasswordItem.show();
						asmShowPasswordItem.hide();
					} else {
						asmShowPasswordItem.show();
						asmPasswordItem.hide();
					}

				} else {
					showAsmFields(false);
					asmMirrorItem.hide();
					showPasswordItem.hide();
					asmPasswordItem.hide();
					asmShowPasswordItem.hide();
				}
			}
		});

		hasRawItem = new CheckboxItem();
		hasRawItem.setTitle("存在裸/块设备");
		hasRawItem.setColSpan(1);
		hasRawItem.setShowTitle(false);
		hasRawItem.setEndRow(false);
		hasRawItem.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {

				// Each toggle overwrites the directory with the default for the new mode,
				// discarding what was typed before.
				boolean hasRaw = DeployDscEpConfigPage.this.hasRawItem.getValueAsBoolean();

				if (hasRaw) {
					DeployDscEpConfigPage.this.shareDiskItem.setValue(DEFAULT_SHARE_DISK);
					DeployDscEpConfigPage.this.shareDiskItem.setTitle("裸/块设备目录");
					DeployDscEpConfigPage.this.browseShareDiskItem.show();
					shareDiskHintItem.hide();
				} else {
					DeployDscEpConfigPage.this.shareDiskItem.setValue(DEFAULT_SHARE_DISK_ONE);
					DeployDscEpConfigPage.this.shareDiskItem.setTitle("(模拟)共享磁盘目录");
					DeployDscEpConfigPage.this.browseShareDiskItem.hide();
					shareDiskHintItem.show();

					// A simulated shared disk requires ASM, so unchecking the raw-device box
					// forces ASM on, matching the rule enforced in checkShareDisk.
					useAsmItem.setValue(true);
				}

				// Firing the changed event by hand lets the ASM handler update visibility after
				// the programmatic setValue above.
				useAsmItem.fireEvent(new ChangedEvent(useAsmItem.getJsObj()));
				refreshShareDiskHint();
			}
		});

		asmMirrorItem = new CheckboxItem();
		asmMirrorItem.setTitle("开启ASM镜像");
		asmMirrorItem.setColSpan(1);
		asmMirrorItem.setShowTitle(false);
		asmMirrorItem.setEndRow(true);
		// Switching mirroring discards the raw file assignment kept in metaData.
		asmMirrorItem.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				((DeployDscMetaData) metaData).resetRawFiles();
			}
		});

		asmPasswordItem = new CommonPasswordItem();
		asmPasswordItem.setTitle("ASM登录密码");
		asmPasswordItem.setColSpan(2);
		asmPasswordItem.setWidth("*");

		asmShowPasswordItem = new TextItem();
		asmShowPasswordItem.setTitle("ASM登录密码");
		asmShowPasswordItem.setColSpan(2);
		asmShowPasswordItem.setWidth("*");

		showPasswordItem = new CheckboxItem();
		showPasswordItem.setTitle("密文显示");
		showPasswordItem.setStartRow(false);
		showPasswordItem.setShowTitle(false);
		// When switching between masked and plain entry, the value is copied into the item being
		// shown, so the typed password carries over.
		showPasswordItem.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				if (showPasswordItem.getValueAsBoolean()) {
					asmPasswordItem.show();
					asmShowPasswordItem.hide();

					asmPasswordItem.setValue(asmShowPasswordItem.getValue());
				} else {
					asmPasswordItem.hide();
					asmShowPasswordItem.show();

					asmShowPasswordItem.setValue(asmPasswordItem.getValueAsString());
				}
			}
		});

		// The order of this list sets the layout of the grid.
		form.setFields(deployNameItem, 
				useAsmItem, 
				hasRawItem,
				asmMirrorItem,
				shareDiskItem,
				shareDiskHintItem, 
				browseShareDiskItem, 
				asmPasswordItem,
				asmShowPasswordItem, 
				showPasswordItem);

		// Runs the password handler once so that only one of the two password items starts out
		// visible.
		showPasswordItem.fireEvent(new ChangedEvent(showPasswordItem.getJsObj()));
	}

	
	/**
	 * Returns the first host in the table that has at least one instance, or null when there are
	 * no elements or every host is empty.
	 */
	protected DeployMainframe getBrowseDeployMainframe(){
		Object[] elements = epTable.getElements();
		DeployMainframe mainframe=null;
		if (elements != null) {
			for (Object element : elements) {
				if (element instanceof DeployMainframe && ((DeployMainframe) element).getEpList().size() > 0) {
					mainframe=(DeployMainframe) element;
					break;
				}
			}
		}
		return mainframe;
	}
	
	/**
	 * Indices 5 and 6 are the positions of the ASM MAL_PORT and ASM DCR_EP_PORT headers from
	 * getColumnHeaders.
	 */
	protected void showAsmFields(boolean show) {
		if (show) {
			epTable.showFields(new ListGridField[] { epTable.getAllFields()[5], epTable.getAllFields()[6] });
		} else {
			epTable.hideFields(new ListGridField[] { epTable.getAllFields()[5], epTable.getAllFields()[6] });
		}
	}

	/**
	 * Falls back to the deploy name stored in metaData while the form field is still empty.
	 */
	private String getDeployName() {
		String deployName = deployNameItem.getValueAsString();
		if (CStringUtil.isEmpty(deployName)) {
			deployName = metaData.getDeployName();
		}

		return deployName;
	}

	/**
	 * Restores the form from metaData each time the page is shown.
	 */
	@Override
	public void afterCurrentPageShow() {
		// Everything is shown first, and the handlers fired afterwards then hide whatever does not
		// apply.
		shareDiskItem.show();
		shareDiskHintItem.show();
		browseShareDiskItem.show();
		useAsmItem.show();
		hasRawItem.show();
		asmMirrorItem.show();
		asmPasswordItem.show();
		asmShowPasswordItem.show();
		showPasswordItem.show();

		showAsmFields(true);

		useAsmItem.fireEvent(new ChangedEvent(useAsmItem.getJsObj()));
		hasRawItem.fireEvent(new ChangedEvent(hasRawItem.getJsObj()));

		asServiceItem.setTooltip("dmserver,dmcss,dmasm,dmcss监视器部署为服务");

		// The stored password goes into both items so it survives a later switch between masked
		// and plain entry.
		if (CStringUtil.isNotEmpty(((DeployDscMetaData) metaData).getAsmPassword())) {
			asmPasswordItem.setValue(((DeployDscMetaData) metaData).getAsmPassword());
			asmShowPasswordItem.setValue(((DeployDscMetaData) metaData).getAsmPassword());
		}

		// Inverted to match checkEpParamsForLocal, which stores !showPasswordItem as
		// showAsmPassword.
		showPasswordItem.setValue(!((DeployDscMetaData) metaData).isShowAsmPassword());
		showPasswordItem.fireEvent(new ChangedEvent(showPasswordItem.getJsObj()));

		useAsmItem.setValue(((DeployDscMetaData) metaData).isAsm());
		asmMirrorItem.setValue(((DeployDscMetaData) metaData).isMirror());
		hasRawItem.setValue(((DeployDscMetaData) metaData).isSharedDisk());
		
		// With a single selected host whose os value is 1 (the value refreshShareDiskHint treats
		// as Windows), ASM is forced on and raw devices off, in both the form and metaData.
		if (deploy.getSelectMainframes().size() == 1
				&& deploy.getSelectMainframes().get(0).getMfInfo().getOs() == 1) {
			useAsmItem.setValue(true);
			hasRawItem.setValue(false);

			((DeployDscMetaData) metaData).setAsm(true);
			((DeployDscMetaData) metaData).setSharedDisk(false);
		}

		// These handlers apply the loaded values. Because the raw-device handler resets the
		// directory to a default, the saved directory must be restored after them, as below.
		useAsmItem.fireEvent(new ChangedEvent(useAsmItem.getJsObj()));
		hasRawItem.fireEvent(new ChangedEvent(hasRawItem.getJsObj()));

		// A saved simulated path is turned back into its bare name. For example, with work dir
		// /opt/dm, separator / and deploy name d1, the prefix is /opt/dm/d1/, so
		// /opt/dm/d1/asmdisks becomes asmdisks.
		if (((DeployDscMetaData) metaData).getSharedDiskDirectory() != null) {
			if (!((DeployDscMetaData) metaData).isSharedDisk()) {
				if (CStringUtil.isNotEmpty(((DeployDscMetaData) metaData).getShareDiskName())) {
					shareDiskItem.setValue(((DeployDscMetaData) metaData).getShareDiskName());
				} else {
					String shareDisk = ((DeployDscMetaData) metaData).getSharedDiskDirectory();
					String preDir = metaData.getDeployMainframes().get(0)
							.getWorkDirPath()
							+ metaData.getDeployMainframes().get(0)
									.getFileSeparator() + metaData.getDeployName()
							+ metaData.getDeployMainframes().get(0)
									.getFileSeparator();

					String shareDiskName = shareDisk.substring(shareDisk.indexOf(preDir) + preDir.length());
					shareDiskItem.setValue(shareDiskName);
				}
			} else {
				shareDiskItem.setValue(((DeployDscMetaData) metaData).getSharedDiskDirectory());
			}
		} else {
			if (((DeployDscMetaData) metaData).isSharedDisk()) {
				shareDiskItem.setValue(DEFAULT_SHARE_DISK);
			} else {
				shareDiskItem.setValue(DEFAULT_SHARE_DISK_ONE);
			}
		}

		// Fired so the restored directory also recomputes the hint.
		shareDiskItem.fireEvent(new ChangedEvent(shareDiskItem.getJsObj()));

		// The hint is computed again after the superclass step, so it reflects the table as it
		// stands at that point.
		super.afterCurrentPageShow();
		
		refreshShareDiskHint();
	}

	/**
	 * Builds the instance table with nine columns; column 0 shows the host, and host rows take
	 * their text from the superclass.
	 */
	@Override
	protected CommonTreeTable createTable() {
		return new BaseDeployEpTable(this) {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "主机", "工作目录", "实例名", "PORT_NUM", "MAL_PORT", "ASM MAL_PORT",
						"ASM DCR_EP_PORT", "CSS DCR_EP_PORT", "DCR_CHECK_PORT" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				Object value = null;

				switch (columnIndex) {
				case 0:
					value = 150;
					break;
				case 1:
					value = "*";
					break;
				case 2:
					value = 160;
					break;
				case 3:
					value = 80;
					break;
				case 4:
					value = 75;
					break;
				case 5:
					value = 110;
					break;
				case 6:
					value = 120;
					break;
				case 7:
					value = 120;
					break;
				case 8:
					value = 120;
					break;
				default:
					value = super.getColumnWidthCommon(columnIndex);
					break;
				}

				return value;
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				Alignment value = null;

				switch (columnIndex) {
				case 0:
				case 1:
				case 2:
					value = Alignment.LEFT;
					break;
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
					value = Alignment.RIGHT;
					break;
				default:
					value = super.getColumnAlign(columnIndex);
					break;
				}

				return value;
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Object value = null;
				// Column 0 has no case here, so instance rows leave the host column empty.
				if (element instanceof DeployEp) {
					DeployDscEp deployEp = (DeployDscEp) element;
					switch (columnIndex) {
					case 1:
						value = deployEp.getWorkDirPath(true);
						break;
					case 2:
						value = deployEp.getInstName();
						break;
					case 3:
						value = deployEp.getInstPort();
						break;
					case 4:
						value = deployEp.getMalPort();
						break;
					case 5:
						value = deployEp.getAsmMalPort();
						break;
					case 6:
						value = deployEp.getAsmDcrEpPort();
						break;
					case 7:
						value = deployEp.getCssDcrEpPort();
						break;
					case 8:
						value = deployEp.getDcrCheckPort();
						break;
					}
				} else {
					value = super.getColumnText(element, columnIndex);
				}

				return value;
			}

			// On host rows only the work directory, column 1, is editable; on instance rows
			// columns 1 to 8 are editable.
			@Override
			protected boolean canModify(Object element, int columnIndex) {
				if (element instanceof DeployMainframe) {
					if (columnIndex == 1) {
						return true;
					} else {
						return false;
					}
				} else if (element instanceof DeployEp) {
					if (columnIndex == 1 || columnIndex == 2 || columnIndex == 3 || columnIndex == 4
							|| columnIndex == 5 || columnIndex == 6 || columnIndex == 7 || columnIndex == 8) {
						return true;
					} else {
						return false;
					}
				}

				return false;
			}

			@Override
			protected void modify(Object element, int columnIndex, Object newValue) {
				if (!(element instanceof DeployDscEp)) {
					return;
				}

				// When the ASM box is visible but unchecked, the two ASM columns are hidden and
				// the visible columns after them shift left. Adding 2 maps the index back, for
				// example displayed column 5 to CSS DCR_EP_PORT at index 7.
				if (columnIndex >= 5 && !Boolean.FALSE.equals(DeployDscEpConfigPage.this.useAsmItem.getVisible())
						&& DeployDscEpConfigPage.this.useAsmItem.getValueAsBoolean() == false) {
					columnIndex += 2;
				}

				DeployDscEp deployEp = (DeployDscEp) element;

				// A null edit is rejected with the shifted column's header in the message.
				if (newValue == null) {
					SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] + "不能为空!");
					return;
				}

				String newText = newValue.toString();

				// The trimmed name must pass checkInstName and is stored as both the instance name
				// and the native instance name.
				if (columnIndex == 2) {
					newText = newText.trim();
					if (DeployDscEpConfigPage.this.checkInstName(newText) == false) {
						return;
					}
					deployEp.setInstName(newText);
					deployEp.setNativeInstName(newText);
				} else if (columnIndex == 3 || columnIndex == 4 || columnIndex == 5 || columnIndex == 6
						|| columnIndex == 7 || columnIndex == 8) {
					int newPort = -1;
					try {
						newPort = Integer.valueOf(newText);
					} catch (Exception e) {
						SimpleMessageDialog.openError("请输入有效的数值类型!");
						return;
					}

					// Ports must lie in 1024 to 65534 inclusive; for example 1023 and 65535 are
					// both rejected and the old value is kept.
					if (newPort < 1024 || newPort > 65534) {
						SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] + "的有效值范围为1024-65534!");
						return;
					}

					if (columnIndex == 3) {
						deployEp.setInstPort(newPort);
					} else if (columnIndex == 4) {
						deployEp.setMalPort(newPort);
					} else if (columnIndex == 5) {
						deployEp.setAsmMalPort(newPort);
					} else if (columnIndex == 6) {
						deployEp.setAsmDcrEpPort(newPort);
					} else if (columnIndex == 7) {
						deployEp.setCssDcrEpPort(newPort);
					} else if (columnIndex == 8) {
						deployEp.setDcrCheckPort(newPort);
					}
				}
			}
		};
	}

	/**
	 * When a host is selected, an instance is added under it directly; otherwise a dialog with no
	 * preset host collects one.
	 */
	@Override
	protected void onAddEpButtonClick(final DeployMainframe selectedMainframe) {
		if (selectedMainframe != null) {
			epTable.addElement(addEp(selectedMainframe, DeployEp.EpType.DSC), selectedMainframe);
			epTable.expandAll();

			onEpChanged();
		} else {
			
			Mainframe selectMainframe=null;
			
			DeployEpAddDialog dlg = new DeployEpAddDialog(deploy,selectMainframe,false, DeployEp.EpType.DSC) {
				@Override
				protected void afterNewEp(DeployEp newEp, boolean newDeployMainframe) {
					// A host created by the dialog must be added to the table before the new
					// instance can be placed under it.
					if (newDeployMainframe) {
						DeployDscEpConfigPage.this.epTable.addElement(newEp.getDeployMainframe());
					}

					DeployDscEpConfigPage.this.epTable.addElement(newEp, newEp.getDeployMainframe());
					DeployDscEpConfigPage.this.epTable.expandAll();

					DeployDscEpConfigPage.this.onEpChanged();
				}

			};
			dlg.draw();
		}
	}

	/**
	 * Only selected instance rows are removed, from both the host model and the table; selection
	 * then moves to the host's first remaining instance, or to the host itself.
	 */
	@Override
	protected void onDelEpButtonClick() {
		Object[] elements = epTable.getSelectElements();

		DeployEp removeEp = null;
		for (Object element : elements) {
			if (element instanceof DeployEp) {
				removeEp = (DeployEp) element;
				DeployMainframe mainframe = removeEp.getDeployMainframe();
				mainframe.removeEp(removeEp);
				epTable.removeElement(removeEp);

				if (mainframe.getEpList().size() > 0) {
					epTable.selectElement(mainframe.getEpList().get(0));
				} else {
					epTable.selectElement(mainframe);
				}
			}
		}

		onEpChanged();
	}

	/**
	 * Keeps the directory mode consistent with how instances are spread, but only when more than
	 * one host was selected for the deployment.
	 */
	private void onEpChanged() {
		Object[] elements = epTable.getElements();

		List<DeployMainframe> mainframes = new ArrayList<DeployMainframe>();

		for (Object element : elements) {
			if (element instanceof DeployMainframe && ((DeployMainframe) element).getEpList().size() > 0) {
				mainframes.add((DeployMainframe) element);
			}
		}

		if (deploy.getSelectMainframes().size() > 1) {
			if (mainframes.size() == 1) {
				// All instances on one host, with at least two of them: switch to the simulated
				// default and show its resolved path.
				if (mainframes.get(0).getEpList().size() >= 2) {
					shareDiskItem.setValue(DEFAULT_SHARE_DISK_ONE);

					shareDiskHintItem.setValue(((DeployDscMetaData) metaData).buildShareDiskPath(
							mainframes.get(0).getWorkDirPath(), getDeployName(), mainframes.get(0).getFileSeparator(),
							shareDiskItem.getValueAsString(), true));
				}
			} else {
				// Instances on several hosts, or on none: a relative name such as asmdisks is
				// replaced by /dev. Values starting with / or containing : are kept.
				if (!(shareDiskItem.getValueAsString().startsWith("/")
						|| shareDiskItem.getValueAsString().contains(":"))) {
					shareDiskItem.setValue(DEFAULT_SHARE_DISK);
					shareDiskHintItem.setValue("");
				}
			}
		}
	}

	/**
	 * Collects every instance's ports on this host, for the current db, ps and ASM flags, and
	 * passes one shared map for all of them to doCheckEpPort. Ports of -1 are skipped, and the
	 * first failure stops the check.
	 */
	@Override
	protected boolean checkEpPort(DeployMainframe deployMainFrame) {
		Map<Integer, String> existPortMap = new HashMap<Integer, String>();
		List<DeployEp> epList = deployMainFrame.getEpList();
		int[] ports = null;
		String[] portNames = null;
		DeployEp tmpDmMppEp = null;

		String deployMainFrameName = deployMainFrame.getName();

		for (int i = 0; i < epList.size(); i++) {
			tmpDmMppEp = epList.get(i);

			ports = tmpDmMppEp.getPorts(metaData.isDb(), metaData.isPs(),
					((DeployDscMetaData) metaData).isAsm());
			portNames = tmpDmMppEp.getPortParamNames(metaData.isDb(), metaData.isPs(),
					((DeployDscMetaData) metaData).isAsm());
			for (int j = 0; j < ports.length; j++) {
				int port = ports[j];
				if (port == -1) {
					continue;
				}
				if (doCheckEpPort(deployMainFrameName, existPortMap, tmpDmMppEp.getInstName(), port,
						portNames[j]) == false) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Validates the form and writes the storage settings into metaData before the superclass check
	 * runs.
	 */
	@Override
	protected boolean checkEpParamsForLocal(List<DeployMainframe> mainframeList, boolean isPs) {
		int epCount = 0;
		for (DeployMainframe tempMainframe : mainframeList) {
			epCount += tempMainframe.getEpList().size();
		}

		// The total instance count across all hosts must be between 2 and 16 inclusive.
		if (epCount < 2) {
			SimpleMessageDialog.openError("目前DMDSC最少支持2个实例!");
			return false;
		}

		if (epCount > 16) {
			SimpleMessageDialog.openError("目前DMDSC最多支持16个实例!");
			return false;
		}

		boolean useAsm = useAsmItem.getValueAsBoolean();
		// Read before setSharedDisk below overwrites it, so that a mode change can be detected at
		// the end.
		boolean oldHasRaw = ((DeployDscMetaData) metaData).isSharedDisk();
		boolean hasRaw = hasRawItem.getValueAsBoolean();
		boolean mirror = asmMirrorItem.getValueAsBoolean();

		if (useAsm) {
			// The password is read from whichever item is currently visible.
			TextItem passwordItem = null;

			((DeployDscMetaData) metaData).setShowAsmPassword(!showPasswordItem.getValueAsBoolean());

			if (showPasswordItem.getValueAsBoolean()) {
				passwordItem = asmPasswordItem;
			} else {
				passwordItem = asmShowPasswordItem;
			}

			String asmPassword = CStringUtil.trimToEmpty(passwordItem.getValueAsString());
			boolean check = checkAsmPassword(asmPassword, passwordItem.getTitle());
			if (check == false) {
				passwordItem.focusInItem();
				return false;
			}

			((DeployDscMetaData) metaData).setAsmPassword(asmPassword);
		}

		String shareDisk = CStringUtil.trimToEmpty(shareDiskItem.getValueAsString());
		boolean check = checkShareDisk(shareDisk, shareDiskItem.getTitle(), hasRaw, useAsm, mainframeList);
		if (check == false) {
			return false;
		}

		((DeployDscMetaData) metaData).setShareDiskName(null);
		
		// The stored path is built with the last flag false, while the hint uses true; it is built
		// from the first host's work directory and separator.
		if (hasRaw == false) {
			String oldShareDisk = ((DeployDscMetaData) metaData).getSharedDiskDirectory();

			((DeployDscMetaData) metaData).setSharedDiskDirectory(((DeployDscMetaData) metaData).buildShareDiskPath(
					mainframeList.get(0).getWorkDirPath(), getDeployName(), mainframeList.get(0).getFileSeparator(),
					shareDiskItem.getValueAsString(), false));
			((DeployDscMetaData) metaData).setShareDiskName(shareDiskItem.getValueAsString());

			// A new simulated path discards the raw file assignment.
			if (!CStringUtil.equals(((DeployDscMetaData) metaData).getSharedDiskDirectory(), oldShareDisk)) {
				((DeployDscMetaData) metaData).resetRawFiles();
			}
		}

		((DeployDscMetaData) metaData).setAsm(useAsm);
		((DeployDscMetaData) metaData).setSharedDisk(hasRaw);
		((DeployDscMetaData) metaData).setMirror(mirror);

		// Switching between raw and simulated mode in either direction also discards the raw file
		// assignment.
		if (oldHasRaw ^ hasRaw) {
			((DeployDscMetaData) metaData).resetRawFiles();
		}

		return super.checkEpParamsForLocal(mainframeList, isPs);
	}

	/**
	 * Rejects an empty password, any space, or more than 48 characters; the length case opens a
	 * warning dialog but still fails the check.
	 */
	protected boolean checkAsmPassword(String asmPassword, String displyTitle) {
		if (CStringUtil.isEmpty(asmPassword)) {
			SimpleMessageDialog.openError(displyTitle + "不能为空!");
			return false;
		}

		if (asmPassword.indexOf(" ") != -1) {
			SimpleMessageDialog.openError(displyTitle + "不能包含空格!");
			return false;
		}

		if (asmPassword.length() > 48) {
			SimpleMessageDialog.openWarning(displyTitle + "长度不得多于48位");
			return false;
		}

		return true;
	}

	/**
	 * Checks run in this order: non-empty, at most one host with instances unless raw devices
	 * exist, ASM required for a simulated disk, then a valid directory name for the first host's
	 * platform.
	 */
	protected boolean checkShareDisk(String shareDisk, String displayTitle, boolean hasRaw, boolean useAsm,
			List<DeployMainframe> mainframeList) {
		if (CStringUtil.isEmpty(shareDisk)) {
			SimpleMessageDialog.openError(displayTitle + "不能为空!");
			return false;
		}

		if (mainframeList.size() > 1 && hasRaw == false) {
			int dmfCount = 0;

			// Hosts without instances are not counted, so a selected but empty host does not count
			// as a second host.
			for (DeployMainframe deployMainframe : mainframeList) {
				if (deployMainframe.getEpList().size() == 0) {
					continue;
				}

				dmfCount++;

				if (dmfCount > 1) {
					SimpleMessageDialog.openError("实例分布在多个主机上,必须存在裸/块设备作为共享磁盘!");
					return false;
				}
			}
		}

		if (hasRaw == false && useAsm == false) {
			SimpleMessageDialog.openError("不存在裸/块设备,模拟共享磁盘需要使用ASM!");
			return false;
		}

		if (hasRaw == false && !CSystemUtil.isValidDirName(shareDisk, mainframeList.get(0).isWin())) {
			SimpleMessageDialog.openError(displayTitle
					+ (mainframeList.get(0).isWin() ? "不能包含特殊字符(|<>\\?*:/\\\\)!" : "不能包含特殊字符(/)!"));
			return false;
		}

		return true;
	}

	protected String getNewShareDisk(DeployMetaData metaData) {
		return CStringUtil.trimToEmpty(shareDiskItem.getValueAsString());
	}

	/**
	 * Avoids a doubled separator: /opt/dm/ gives /opt/dm/d1, and /opt/dm gives /opt/dm/d1 as well.
	 */
	protected String getDeployDirPath(DeployMainframe tempMainframe, DeployMetaData racMetaData) {
		String deployName = racMetaData.getDeployName();
		boolean isWin = tempMainframe.isWin();
		if (tempMainframe.getWorkDirPath().endsWith(CSystemUtil.getFileSeparator(isWin))) {
			return tempMainframe.getWorkDirPath() + deployName;
		} else {
			return tempMainframe.getWorkDirPath() + CSystemUtil.getFileSeparator(isWin) + deployName;
		}
	}

	/**
	 * Returns true at once; the real outcome is delivered later through callback after the agent
	 * calls finish.
	 */
	@Override
	protected boolean checkEpParamsForRemote(final DeployMetaData metaData, final BooleanCallback callback) {
		final List<DeployMainframe> mainframeList = metaData.getDeployMainframes();

		// The parent metadata's deploy name takes precedence when there is one.
		setDeployPath(
				metaData.getParentMetaData() != null ? metaData.getParentMetaData().getDeployName()
						: metaData.getDeployName(),
				mainframeList);

		final String newShareDisk = getNewShareDisk(metaData);

		dmagentService.checkDeployDscEpParamForRemoteV2(mainframeList, ((DeployDscMetaData) metaData).isAsm(),
				((DeployDscMetaData) metaData).isSharedDisk(), newShareDisk, new AsyncCallback<List<String[]>>() {
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError(caught.getMessage());
						callback.execute(false);
					}

					@Override
					public void onSuccess(List<String[]> notEmptyDirs) {
						// Any reported entries abort the check; each entry's first two elements
						// are listed on one line of the error message.
						if (notEmptyDirs != null && notEmptyDirs.size() > 0) {
							StringBuffer html = new StringBuffer();
							html.append("以下目录存在文件:").append("<br/>");

							for (String[] kv : notEmptyDirs) {
								html.append(CStringUtil.getHtmlBlankSpace(2))
										.append(kv[0] + "目录" + kv[1]).append("<br/>");
							}

							SimpleMessageDialog.openError(html.toString());
							callback.execute(false);
							return;
						}

						if (((DeployDscMetaData) metaData).isSharedDisk()) {
							final String oldShareDisk = ((DeployDscMetaData) metaData).getSharedDiskDirectory();

							// Raw devices are listed on the first host's outer IP. Exactly one
							// entry with a non-null device array is required, and ASM needs at
							// least 4 devices.
							dmagentService.getRawFiles(mainframeList.get(0).getOuterIp(), newShareDisk,
									new AsyncCallback<Map<RemoteFile, RemoteFile[]>>() {

										@Override
										public void onFailure(Throwable t) {
											SimpleMessageDialog.openError("读取共享磁盘失败", t);
											callback.execute(false);
										}

										@Override
										public void onSuccess(Map<RemoteFile, RemoteFile[]> fileMap) {
											if (fileMap.size() != 1) {
												SimpleMessageDialog.openError("裸/块设备目录(" + newShareDisk + ")为空!");
												callback.execute(false);
												return;
											}

											RemoteFile[] values = fileMap.get(fileMap.keySet().iterator().next());
											if (values == null) {
												SimpleMessageDialog.openError("裸/块设备目录(" + newShareDisk + ")为空!");
												callback.execute(false);
												return;
											}

											if (((DeployDscMetaData) metaData).isAsm() && values.length < 4) {
												SimpleMessageDialog.openError("DMASM方式搭建裸/块设备目录" + newShareDisk
														+ "至少需要4块裸/块设备 !");
												callback.execute(false);
												return;
											}

											((DeployDscMetaData) metaData).setSharedDiskDirectory(newShareDisk);

											// Devices are sorted by ascending length before being
											// stored.
											Arrays.sort(values, new Comparator<RemoteFile>() {
												@Override
												public int compare(RemoteFile o1, RemoteFile o2) {
													if (o1.getLength() < o2.getLength()) {
														return -1;
													} else if (o1.getLength() > o2.getLength()) {
														return 1;
													} else {
														return 0;
													}
												}
											});

											// The previous raw assignment is kept only when the
											// directory is unchanged, the device count matches,
											// and every old device has a new one with the same
											// path and length; otherwise the new list replaces it
											// and is reset.
											if (!CStringUtil.equals(oldShareDisk, newShareDisk)) {
												((DeployDscMetaData) metaData).setRawFiles(values);
												((DeployDscMetaData) metaData).resetRawFiles();
											} else {
												RemoteFile[] oldFiles = ((DeployDscMetaData) metaData).getRawFiles();
												if (oldFiles == null || oldFiles.length != values.length) {
													((DeployDscMetaData) metaData).setRawFiles(values);
													((DeployDscMetaData) metaData).resetRawFiles();
												} else {
													boolean find = false;
													for (RemoteFile oldFile : oldFiles) {
														find = false;
														for (RemoteFile newFile : values) {
															if (CStringUtil.equals(oldFile.getPath(), newFile.getPath())
																	&& oldFile.getLength() == newFile.getLength()) {
																find = true;
																break;
															}
														}

														if (find == false) {
															((DeployDscMetaData) metaData).setRawFiles(values);
															((DeployDscMetaData) metaData).resetRawFiles();
															break;
														}
													}
												}
											}

											// On each success path, control passes on to getOsInfo
											// with the same callback.
											getOsInfo(mainframeList, callback);
										}

									});

						} else {
							getOsInfo(mainframeList, callback);
						}
					}
				});

		return true;
	}
	

	/**
	 * Wraps the caller's callback so post-check setup runs only when the remote check passed.
	 */
	@Override
	protected BooleanCallback callBackAfterCheckRemote(final BooleanCallback callBack, final String deployName,
			final List<DeployMainframe> mainFrames, DeployGroup group) {
		return new BooleanCallback() {
			@Override
			public void execute(Boolean value) {
				if (value) {
					// 参数检测完毕设置epSeqNo,此seq的增加是全局的
					int epSeqNo = 0;
					for (DeployMainframe tmpMainframe : mainFrames) {
						List<DeployEp> epList = tmpMainframe.getEpList();
						for (DeployEp ep : epList) {
							((DeployDscEp) ep).setEpSeqNo(epSeqNo);
							epSeqNo++;
						}
					}
					
					// A trailing separator is removed before joining, so /opt/dm/ with deploy name
					// d1 gives the deploy path /opt/dm/d1.
					for (DeployMainframe tmpMainframe : mainFrames) {
						tmpMainframe.setWorkDirPath(
								CSystemUtil.removeEndSeparatorOfPath(tmpMainframe.getWorkDirPath(), tmpMainframe.isWin()));
						tmpMainframe.setDeployPath(tmpMainframe.getWorkDirPath() + tmpMainframe.getFileSeparator() + deployName);
					}

					callBack.execute(true);
				} else {
					callBack.execute(false);
				}
			}
		};
	}

	/**
	 * Adds a host for each agent and tops the deployment up to at least two DSC instances,
	 * counting any that already exist.
	 */
	@Override
	protected void createDefaultEps(List<DeployMainframe> deployMainframeList,
			Map<String, Mainframe> dbAgentMap) {
		int dscEp = 0;
		for (DeployMainframe deployMainframe : deployMainframeList) {
			for (DeployEp ep : deployMainframe.getEpList()) {
				if (ep.getEpType() == DeployEp.EpType.DSC) {
					dscEp++;
				}
			}
		}

		DeployMainframe deployMainframe = null;
		for (Mainframe tmpDbAgent : dbAgentMap.values()) {
			deployMainframe = metaData.createDeployMainframe(tmpDbAgent.getId(),
					tmpDbAgent.getMfInfo().getOuterIp(), tmpDbAgent.getMfInfo().getInnerIp(),
					tmpDbAgent.getMfInfo().getAgentServicePort(), tmpDbAgent.getMfInfo().getIpList(),
					tmpDbAgent.getMfInfo().getOs(), tmpDbAgent.getMfInfo().getHostName(),
					tmpDbAgent.getMfInfo().getOsName());
			deployMainframeList.add(deployMainframe);
			// Each new host gets one instance until two exist, after which further hosts stay
			// empty.
			if (dscEp >= 2) {
				continue;
			}

			addEp(deployMainframe, DeployEp.EpType.DSC);
			dscEp++;
		}

		// With too few hosts, instances are added round robin. For example, a single new host gets
		// both of the first two instances.
		while (dscEp < 2) {
			for (DeployMainframe tempDeployMainframe : deployMainframeList) {
				if (dscEp >= 2) {
					break;
				}
				addEp(tempDeployMainframe, DeployEp.EpType.DSC);
				dscEp++;
			}
		}
	}

	/**
	 * After the dialog closes with OK, the table is redrawn and the hint recomputed, since the
	 * changed parameters may alter the shared-disk path.
	 */
	@Override
	protected void openEpParamConfigDialog() {
		DeployDscEpParamConfigDialog dlg = new DeployDscEpParamConfigDialog(metaData) {
			@Override
			protected void okPressed() {
				super.okPressed();

				DeployDscEpConfigPage.this.epTable.refreshElements(DeployDscEpConfigPage.this.epTable.getElements());

				DeployDscEpConfigPage.this.refreshShareDiskHint(); // 可能修改参数init.ini重影响共享磁盘路径
			}
		};

		dlg.draw();
	}
	
	
	/**
	 * Only simulated mode has a hint, and it is skipped while the directory item is explicitly
	 * hidden.
	 */
	protected void refreshShareDiskHint() {

		if (hasRawItem.getValueAsBoolean()) {
			return;
		}
		if(!Boolean.FALSE.equals(shareDiskItem.getVisible())==false){
			return;
		}
		
		// Uses the first host with instances. Without one, it falls back to the default Windows or
		// Linux work directory from the init params, chosen by the os value of the first selected
		// host.
		DeployMainframe mainframe= getBrowseDeployMainframe();
		if(mainframe!=null){
			shareDiskHintItem.setValue(((DeployDscMetaData) metaData).buildShareDiskPath(
					mainframe.getWorkDirPath(), getDeployName(), mainframe.getFileSeparator(),
					shareDiskItem.getValueAsString(), true));
		}else{
			boolean isWin=deploy.getSelectMainframes().get(0).getMfInfo().getOs() == 1;
			shareDiskHintItem.setValue(((DeployDscMetaData) metaData).buildShareDiskPath(
					isWin ? metaData.getDeployEpInitParams().getWinWorkDirPath():metaData.getDeployEpInitParams().getLinuxWorkDirPath(),
							getDeployName(), CSystemUtil.getFileSeparator(isWin),
							shareDiskItem.getValueAsString(), true));
		}
	}

	@Override
	protected void openConfigServiceDialog() {
		DeployDscConfigServiceDialog dlg = new DeployDscConfigServiceDialog(metaData, true, true);
		dlg.draw();
	}

	/**
	 * Moves on to the wizard page registered under this identifier.
	 */
	@Override
	public IWizardPage getNextPage() {
		return getWizard().getPage("page_dmdcr_cfg_ini_config");
	}

}
