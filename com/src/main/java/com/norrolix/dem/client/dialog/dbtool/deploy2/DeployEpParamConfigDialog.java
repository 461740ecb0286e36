/*
 * Edits the cluster-wide initial deployment parameters held in a DeployMetaData and pushes them
 * onto every host and instance. createDialogArea builds a three-column form from createFormItems
 * and creatInstNameAndPortItems, where each row pairs a checkbox with the field it unlocks;
 * initDialog then loads current values and unchecks every row. On OK, checkFields validates only
 * the checked rows, okPressed copies them into the shared DeployEpInitParam, and applyParams
 * rewrites work directories, instance names, async standby host references and ports across all
 * hosts. The MAL port row is built only when the metadata is neither db nor mcopy, so every method
 * guards its fields against null.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy2;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployEpInitParam;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.RemoteFileDialog;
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

/**
 * 部署集群初始参数页 参数配置对话框
 * 
 */
public class DeployEpParamConfigDialog extends BaseDialog {

	/**
	 * Each row has a checkbox that gates whether that parameter is edited; its text item, and for
	 * directories its browse button, is enabled only while the checkbox is checked. The checkbox
	 * titles also serve as field names in validation messages.
	 */
	protected CheckboxItem winWorkDirButton;
	protected TextItem winWorkDirText;
	protected ButtonItem browseWinDirButton;

	protected CheckboxItem linuxWorkDirButton;
	protected TextItem linuxWorkDirText;
	protected ButtonItem browseLinuxDirButton;

	protected CheckboxItem siteNamePrefixButton;
	protected TextItem siteNamePrefixText;

	protected CheckboxItem dbInitPortButton;
	protected TextItem dbInitPortText;

	/**
	 * These stay null when metaData is db or mcopy, because creatInstNameAndPortItems builds them
	 * only in the other case.
	 */
	protected CheckboxItem malInitPortButton;
	protected TextItem malInitPortText;

	
	/**
	 * Source of both the parameter object and the host list; the dialog changes it in place when
	 * OK is accepted.
	 */
	protected DeployMetaData metaData;

	/**
	 * Only stores the metadata; the fields are built later in createDialogArea, and initDialog's
	 * null checks skip any field that does not exist.
	 */
	public DeployEpParamConfigDialog(DeployMetaData metaData) {
		this.metaData = metaData;
	}

	@Override
	protected String getDialogTitle() {
		return "参数配置";
	}

	@Override
	protected int getDialogSize() {
		return 2;
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight("*");
		form.setTitleAlign(Alignment.LEFT);
		form.setNumCols(3);
		// Three columns: checkbox, stretching text field, and a 60-pixel column that holds the
		// browse buttons on the two directory rows.
		form.setColWidths(new Object[]{"200", "*", "60"});
		form.setPadding(3);
		layout.addMember(form);

		List<FormItem> items = createFormItems();
		form.setFields(items.toArray(new FormItem[items.size()])); 
	}
	
	protected List<FormItem> createFormItems() {
		// 1、行
		winWorkDirButton = new CheckboxItem();
		winWorkDirButton.setTitle("windows工作目录");
		winWorkDirButton.setShowTitle(false);
		winWorkDirButton.setStartRow(false);
		winWorkDirButton.setEndRow(false);
		// Toggling the checkbox enables or disables both the path field and its browse button;
		// allSelect fires this same handler after setting the value in code.
		winWorkDirButton.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if (winWorkDirButton.getValueAsBoolean()) {
					winWorkDirText.enable();
					browseWinDirButton.enable();
				} else {
					winWorkDirText.disable();
					browseWinDirButton.disable();
				}
			}
		});

		winWorkDirText = new TextItem();
		winWorkDirText.setShowTitle(false);
		winWorkDirText.setColSpan(1);
		winWorkDirText.setWidth("*");

		browseWinDirButton = new ButtonItem();
		browseWinDirButton.setTitle("浏览");
		browseWinDirButton.setWidth(60);
		browseWinDirButton.setColSpan(1);
		browseWinDirButton.setStartRow(false);
		browseWinDirButton.setEndRow(false);
		browseWinDirButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Lets the user pick a remote path; only the first selected file's path is copied
				// into the field, and an empty selection leaves the current text unchanged.
				RemoteFileDialog dlg = new RemoteFileDialog("", 2) {
					@Override
					protected void okPressed() {
						super.okPressed();

						RemoteFile[] remoteFiles = getSelectFiles();
						if (remoteFiles != null && remoteFiles.length > 0) {
							winWorkDirText.setValue(remoteFiles[0].getPath());
						}
					}
				};
				dlg.draw();
			}
		});

		// 2、行
		linuxWorkDirButton = new CheckboxItem();
		linuxWorkDirButton.setTitle("linux工作目录");
		linuxWorkDirButton.setShowTitle(false);
		linuxWorkDirButton.setStartRow(false);
		linuxWorkDirButton.setEndRow(false);
		// Same gating as the Windows row, applied to the Linux path field and its browse button.
		linuxWorkDirButton.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if (linuxWorkDirButton.getValueAsBoolean()) {
					linuxWorkDirText.enable();
					browseLinuxDirButton.enable();
				} else {
					linuxWorkDirText.disable();
					browseLinuxDirButton.disable();
				}
			}
		});

		linuxWorkDirText = new TextItem();
		linuxWorkDirText.setShowTitle(false);
		linuxWorkDirText.setColSpan(1);
		linuxWorkDirText.setWidth("*");

		browseLinuxDirButton = new ButtonItem();
		browseLinuxDirButton.setTitle("浏览");
		browseLinuxDirButton.setWidth(60);
		browseLinuxDirButton.setColSpan(1);
		browseLinuxDirButton.setStartRow(false);
		browseLinuxDirButton.setEndRow(false);
		browseLinuxDirButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				RemoteFileDialog dlg = new RemoteFileDialog("", 2) {
					@Override
					protected void okPressed() {
						super.okPressed();

						RemoteFile[] remoteFiles = getSelectFiles();
						if (remoteFiles != null && remoteFiles.length > 0) {
							linuxWorkDirText.setValue(remoteFiles[0].getPath());
						}
					}
				};
				dlg.draw();
			}
		});

		List<FormItem> items = new ArrayList<FormItem>();
		items.add(winWorkDirButton);
		items.add(winWorkDirText);
		items.add(browseWinDirButton);
		items.add(linuxWorkDirButton);
		items.add(linuxWorkDirText);
		items.add(browseLinuxDirButton);
		
		// Appended after the directory rows, so the name and port rows always come last in the
		// form.
		items.addAll(creatInstNameAndPortItems());
		
		return items;
	}

	/**
	 * Builds the instance-name prefix and PORT_NUM rows, plus the MAL_PORT row only when metaData
	 * is neither db nor mcopy; each checkbox here starts a new form row.
	 */
	protected List<FormItem> creatInstNameAndPortItems() {
		// 3、行
		siteNamePrefixButton = new CheckboxItem();
		siteNamePrefixButton.setTitle("实例名前缀");
		siteNamePrefixButton.setShowTitle(false);
		siteNamePrefixButton.setStartRow(true);
		siteNamePrefixButton.setEndRow(false);
		siteNamePrefixButton.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if (siteNamePrefixButton.getValueAsBoolean()) {
					siteNamePrefixText.enable();
				} else {
					siteNamePrefixText.disable();
				}
			}
		});

		siteNamePrefixText = new TextItem();
		siteNamePrefixText.setShowTitle(false);
		siteNamePrefixText.setWidth("*");
		siteNamePrefixText.setColSpan(1);

		// 4、行
		dbInitPortButton = new CheckboxItem();
		dbInitPortButton.setTitle("PORT_NUM初始值");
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
		
		List<FormItem> items = new ArrayList<FormItem>();
		items.add(siteNamePrefixButton);
		items.add(siteNamePrefixText);
		items.add(dbInitPortButton);
		items.add(dbInitPortText);
		
		if (!metaData.isDb() && !metaData.isMcopy()) {
		//如果是纯db集群和mcopy副本没有该项参数配置
		// 5、行
			malInitPortButton = new CheckboxItem();
			malInitPortButton.setTitle("MAL_PORT初始值");
			malInitPortButton.setShowTitle(false);
			malInitPortButton.setStartRow(true);
			malInitPortButton.setEndRow(false);
			malInitPortButton.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					if (malInitPortButton.getValueAsBoolean()) {
						malInitPortText.enable();
					} else {
						malInitPortText.disable();
					}
				}
			});

			malInitPortText = new TextItem();
			malInitPortText.setShowTitle(false);
			malInitPortText.setWidth("*");
			malInitPortText.setColSpan(1);
			items.add(malInitPortButton);
			items.add(malInitPortText);
		}	
		return items;
	}

	
	/**
	 * Sets every existing checkbox to the given state and fires a ChangedEvent on each, so the
	 * enable/disable handlers run as if the user had clicked; the null checks skip the MAL row
	 * when it was never built.
	 */
	protected void allSelect(boolean allSelect) {
		if (winWorkDirButton != null) {
			winWorkDirButton.setValue(allSelect);
			winWorkDirButton.fireEvent(new ChangedEvent(winWorkDirButton.getJsObj()));
		}
		if (linuxWorkDirButton != null) {
			linuxWorkDirButton.setValue(allSelect);
			linuxWorkDirButton.fireEvent(new ChangedEvent(linuxWorkDirButton.getJsObj()));
		}
		if (siteNamePrefixButton != null) {
			siteNamePrefixButton.setValue(allSelect);
			siteNamePrefixButton.fireEvent(new ChangedEvent(siteNamePrefixButton.getJsObj()));
		}
		if (dbInitPortButton != null) {
			dbInitPortButton.setValue(allSelect);
			dbInitPortButton.fireEvent(new ChangedEvent(dbInitPortButton.getJsObj()));
		}
		if (malInitPortButton != null) {
			malInitPortButton.setValue(allSelect);
			malInitPortButton.fireEvent(new ChangedEvent(malInitPortButton.getJsObj()));
		}
	}
	
	@Override
	protected void createButton(HLayout hlayout) {
		DynamicForm form = new DynamicForm();
		CheckboxItem allSelectItem = new CheckboxItem();
		allSelectItem.setTitle("全选");
		allSelectItem.setWidth("*");
		allSelectItem.setShowTitle(false);
		// Pushes its own state down to all row checkboxes; unchecking a single row afterwards does
		// not change this box.
		allSelectItem.addChangedHandler(new ChangedHandler() {			
			@Override
			public void onChanged(ChangedEvent event) {
				allSelect(allSelectItem.getValueAsBoolean());
			}
		});
		
		form.setFields(allSelectItem);
		hlayout.addMember(form);
		
		// 间隔（用于调整按钮在对话框中的位置）
		Label label = new Label();
		label.setWidth100();
		label.setHeight(32);
		hlayout.addMember(label);

		// okButton and cancleButton are inherited fields, assigned here so the enable and disable
		// overrides below can reach them.
		okButton = new CommonButton(getOKButtonTitle(), 0);
		okButton.setWidth(100);
		okButton.setHeight(25);
		okButton.focus();

		hlayout.addMember(okButton);
		okButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
			@Override
            public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				// Validation runs first and the buttons are disabled only when it passes, so a
				// failed check leaves the dialog usable for correction.
				if (checkFields()) {
					disableButtonsAndShowWaiting();
					okPressed();
				}
            }		

		});

		label = new Label();
		label.setWidth(20);
		label.setHeight(32);
		hlayout.addMember(label);

		cancleButton = new CommonButton(getCancleButtonTitle(), 0);
		cancleButton.setWidth(100);
		cancleButton.setHeight(25);
		cancleButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
			@Override
            public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				// Cancelling writes nothing to metaData, since only okPressed copies the field
				// values back.
				cancle();
				destroy();               
            }
		});
		cancleButton.setRight(5);
		hlayout.addMember(cancleButton);

		// 间隔（用于调整按钮在对话框中的位置）
		label = new Label();
		label.setWidth(5);
		label.setHeight(32);
		hlayout.addMember(label);
	}

	@Override
	public void enableButtonsAndHideWaiting() {
		if (okButton != null) {
			okButton.enable();
		}

		if (cancleButton != null) {
			cancleButton.enable();
		}
	}
	
	@Override
	public void disableButtonsAndShowWaiting() {
		if (okButton != null) {
			okButton.disable();
		}

		if (cancleButton != null) {
			cancleButton.disable();
		}
	}
	
	@Override
	protected void initDialog() {
		super.initDialog();

		DeployEpInitParam epInitParam = getDeployEpInitParam();

		if (winWorkDirText != null)
			winWorkDirText.setValue(epInitParam.getWinWorkDirPath());
		if (linuxWorkDirText != null)
			linuxWorkDirText.setValue(epInitParam.getLinuxWorkDirPath());
		if (siteNamePrefixText != null)
			siteNamePrefixText.setValue(epInitParam.getInstNamePrefix());
		if (dbInitPortText != null)
			dbInitPortText.setValue(epInitParam.getDbInitPort());
		if (malInitPortText != null)
			malInitPortText.setValue(epInitParam.getMalInitPort());
		
		// Fields are filled from the current parameter object before allSelect(false) unchecks
		// every row, so the dialog opens showing the existing values with every field disabled
		// until its checkbox is ticked.
		allSelect(false);
	}
	
	/**
	 * 检查一项修改项都没有选中
	 */
	protected boolean checkNoSelect() {
		if ((winWorkDirButton == null || !winWorkDirButton.getValueAsBoolean())
			&& (linuxWorkDirButton == null || !linuxWorkDirButton.getValueAsBoolean())
			&& (siteNamePrefixButton == null || !siteNamePrefixButton.getValueAsBoolean())
			&& (dbInitPortButton == null || !dbInitPortButton.getValueAsBoolean())
			&& (malInitPortButton == null || !malInitPortButton.getValueAsBoolean())
		) {
			return true;
		}
		return false;
	}
	
	@Override
	protected boolean checkFields() {
		// Checks stop at the first failing row and show one error for it; unchecked rows are never
		// validated, whatever their text holds.
		if (checkNoSelect()) {
			SimpleMessageDialog.openError("请至少选中一个修改项!");
			return false;
		}
		String value = "";
		if (winWorkDirButton != null && winWorkDirButton.getValueAsBoolean()) {
			value = CStringUtil.trimToEmpty(winWorkDirText.getValueAsString());
			if (CStringUtil.isEmpty(value)) {
				SimpleMessageDialog.openError(winWorkDirButton.getTitle() + "不能为空!");
				return false;
			}
			
			// The Windows path is checked with true as the second argument, while the Linux path
			// below passes false.
			if (!CSystemUtil.isValidPath(value, true)) {
				SimpleMessageDialog.openError(winWorkDirButton.getTitle() + "无效!");
				return false;
			}
		}
		
		if (linuxWorkDirButton != null && linuxWorkDirButton.getValueAsBoolean()) {
			value = CStringUtil.trimToEmpty(linuxWorkDirText.getValueAsString());
			if (CStringUtil.isEmpty(value)) {
				SimpleMessageDialog.openError(linuxWorkDirButton.getTitle() + "不能为空!");
				return false;
			}
			
			if (!CSystemUtil.isValidPath(value, false)) {
				SimpleMessageDialog.openError(linuxWorkDirButton.getTitle() + "无效!");
				return false;
			}
		}
		
		if (siteNamePrefixButton != null && siteNamePrefixButton.getValueAsBoolean()) {
			value = CStringUtil.trimToEmpty(siteNamePrefixText.getValueAsString());
			if (CStringUtil.isEmpty(value)) {
				SimpleMessageDialog.openError(siteNamePrefixButton.getTitle() + "不能为空!");
				return false;
			}
			
			// The limit applies to the trimmed prefix, so a 15-character prefix is rejected while
			// a 14-character one passes.
			if (value.length() > 14) {
				SimpleMessageDialog.openError(siteNamePrefixButton.getTitle() + "长度不能超过14");
				return false;
			}
		}
		
		if (dbInitPortButton != null && dbInitPortButton.getValueAsBoolean()) {
			value = CStringUtil.trimToEmpty(dbInitPortText.getValueAsString());
			if (CStringUtil.isEmpty(value)) {
				SimpleMessageDialog.openError(dbInitPortButton.getTitle() + "不能为空!");
				return false;
			}
			
			int dbInitPort = -1;
			try {
				// Non-numeric text such as "80a" throws and is reported; a parsed value must then
				// lie in 1024 to 65534, so 1023 and 65535 both fail.
				dbInitPort = Integer.valueOf(value);
			} catch (Exception e) {
				SimpleMessageDialog.openError(dbInitPortButton.getTitle() + "必须为有效的数值!");
				return false;
			}
			if (dbInitPort < 1024 || dbInitPort > 65534) {
				SimpleMessageDialog.openError(dbInitPortButton.getTitle() + "的有效值范围为1024~65534!");
				return false;
			}
		}
		
		// Same rules as PORT_NUM, applied only when the MAL row exists and is checked.
		if (malInitPortButton != null && malInitPortButton.getValueAsBoolean()) {
			value = CStringUtil.trimToEmpty(malInitPortText.getValueAsString());
			if (CStringUtil.isEmpty(value)) {
				SimpleMessageDialog.openError(malInitPortButton.getTitle() + "不能为空!");
				return false;
			}
			
			int malInitPort = -1;
			try {
				malInitPort = Integer.valueOf(value);
			} catch (Exception e) {
				SimpleMessageDialog.openError(malInitPortButton.getTitle() + "必须为有效的数值!");
				return false;
			}
			if (malInitPort < 1024 || malInitPort > 65534) {
				SimpleMessageDialog.openError(malInitPortButton.getTitle() + "的有效值范围为1024~65534!");
				return false;
			}
		}
		// The base class result is returned only after every checked row has passed.
		return super.checkFields();
	}
	
	protected DeployEpInitParam getDeployEpInitParam() {		
		return metaData.getDeployEpInitParams();
	}

	@Override
	protected void okPressed() {
		// Checked values are written into the shared parameter object first, because applyParams
		// reads them back from there; the port parsing relies on checkFields having already
		// rejected non-numeric text.
		DeployEpInitParam epInitParam = getDeployEpInitParam();
		if (winWorkDirButton != null && winWorkDirButton.getValueAsBoolean())
			epInitParam.setWinWorkDirPath(CStringUtil.trimToEmpty(winWorkDirText.getValueAsString()));
		if (linuxWorkDirButton != null && linuxWorkDirButton.getValueAsBoolean())
			epInitParam.setLinuxWorkDirPath(CStringUtil.trimToEmpty(linuxWorkDirText.getValueAsString()));
		if (siteNamePrefixButton != null && siteNamePrefixButton.getValueAsBoolean())
			epInitParam.setInstNamePrefix(CStringUtil.trimToEmpty(siteNamePrefixText.getValueAsString()));
		if (dbInitPortButton != null && dbInitPortButton.getValueAsBoolean())
			epInitParam.setDbInitPort(Integer.valueOf(CStringUtil.trimToEmpty(dbInitPortText.getValueAsString())));
		if (malInitPortButton != null && malInitPortButton.getValueAsBoolean())
			epInitParam.setMalInitPort(Integer.valueOf(CStringUtil.trimToEmpty(malInitPortText.getValueAsString())));
			
		applyParams();
		// Called only after metaData has been updated by applyParams.
		super.okPressed();
		
	}

	/**
	 * Walks every host in metaData order and, for each checked row, overwrites that host's work
	 * directory and each instance's name and ports; unchecked rows leave the existing values
	 * alone.
	 */
	protected void applyParams() {
		DeployEpInitParam dmEpInitParams = getDeployEpInitParam();
		// Numbers instances across the whole cluster rather than per host, and advances even when
		// the name row is unchecked; with two hosts of two instances each, the instances get
		// numbers 1 to 4.
		int epCount = 1;// 拼实例的编号

		List<DeployMainframe> mainframeList = metaData.getDeployMainframes();// 主机列表
		// 已同步修改过主库实例名的异步备库，不再重复匹配
		Map<DeployEp, Boolean> renamedStandbyEps = new IdentityHashMap<DeployEp, Boolean>();
		for (DeployMainframe mainframe : mainframeList) {

			// Windows hosts take the Windows path and every other host takes the Linux path.
			if (mainframe.isWin()) {// 主机上的实例 工作目录
				if (winWorkDirButton != null && winWorkDirButton.getValueAsBoolean())
					mainframe.setWorkDirPath(dmEpInitParams.getWinWorkDirPath());
			} else {
				if (linuxWorkDirButton != null && linuxWorkDirButton.getValueAsBoolean())
					mainframe.setWorkDirPath(dmEpInitParams.getLinuxWorkDirPath());
			}

			// Port sets are recreated for each host, so instances on different hosts can receive
			// the same port while those on one host get distinct ones.
			Set<Integer> dbInitPortSet = new HashSet<Integer>();// 主机上已分配的dbinit端口
			Set<Integer> malInitPortSet = new HashSet<Integer>();// 主机上已分配的malinit端口

			// 主机内实例的配置
			for (DeployEp deployEp : mainframe.getEpList()) {
				if (siteNamePrefixButton != null && siteNamePrefixButton.getValueAsBoolean()) {
					// The new name is built before any renaming so standbys can be matched against
					// this instance's old name, which stays in place until setInstName below.
					String newInstName = dmEpInitParams.getInstNamePrefix() + CStringUtil.getAlignNumString(epCount, 99);

					// 同步修改引用该实例名的异步备库
					for (DeployMainframe tempMainFrame : mainframeList) {
						for (DeployEp ep : tempMainFrame.getEpList()) {
							// Every asynchronous standby on any host whose host instance name
							// equals this instance's old name is repointed to the new name and
							// recorded in the map.
							if (ep.getEpType() == DeployEp.EpType.STANDBY_ASYNC) {
								if (CStringUtil.isNotEmpty(ep.getHostEpName())
										&& !renamedStandbyEps.containsKey(ep)
										&& ep.getHostEpName().equals(deployEp.getInstName())) {
									ep.setHostEpName(newInstName);
									renamedStandbyEps.put(ep, Boolean.TRUE);
								}
							}
						}
					}
					deployEp.setInstName(newInstName);
					deployEp.setNativeInstName(newInstName);
				}

				if (dbInitPortButton != null && dbInitPortButton.getValueAsBoolean()) {// dbinit端口配置
					boolean isAscPort = true;// 端口号大于65534后改为递减
					int dbInitPort = -1;

					if (dbInitPort == -1) {
						dbInitPort = dmEpInitParams.getDbInitPort();

						// Starts at the configured value and steps up past ports already used on
						// this host; starting at 5236 with three instances gives 5236, 5237 and
						// 5238, and starting at 65533 with 65533 and 65534 taken it reaches 65535,
						// turns downward and settles on 65532.
						while (dbInitPortSet.contains(dbInitPort)) {
							dbInitPort = dbInitPort + (isAscPort ? 1 : -1);
							if (dbInitPort > 65534) {
								isAscPort = false;
								dbInitPort = dbInitPort + (isAscPort ? 1 : -1);
							}
						}
						dbInitPortSet.add(dbInitPort);
					}

					deployEp.setInstPort(dbInitPort);
				}

				if (malInitPortButton != null && malInitPortButton.getValueAsBoolean()) {// malinit端口配置
					boolean isAscPort = true;// 端口号大于65534后改为递减
					int malInitPort = dmEpInitParams.getMalInitPort();

					// Same search as for PORT_NUM, using this host's own set of MAL ports.
					while (malInitPortSet.contains(malInitPort)) {
						malInitPort = malInitPort + (isAscPort ? 1 : -1);
						if (malInitPort > 65534) {
							isAscPort = false;
							malInitPort = malInitPort + (isAscPort ? 1 : -1);
						}
					}
					malInitPortSet.add(malInitPort);

					deployEp.setMalPort(malInitPort);
				}

				epCount++;
			}
		}
	}
}
