/*
 * Creates or edits a DTS plugin configuration of a given type with a name, a description and, when
 * enabled, a maximum count of kept execution results. actionType, passed to BaseDialog, selects
 * the mode: 1 creates, 2 modifies orgPlugin, 3 views; it drives both the title and okPressed.
 * checkFields validates the form and builds newPlugin, which okPressed then sends to
 * dtsConfigService. Pressing Enter runs the same two steps. Subclasses can react to a saved plugin
 * through afterOkPressed.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.util.GUIUtil;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsMode;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.panel.BasePanel;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.dts2.DtsPanel;
import com.norrolix.dem.client.service.dbtool.dts.IDtsConfigService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsConfigService2Async;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.events.KeyPressEvent;
import com.smartgwt.client.widgets.events.KeyPressHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建、修改或查看转换、评估等插件配置的对话框
 * 
 */
public class DtsPluginDialog extends BaseDialog {
	/**
	 * Shared static RPC proxy used for both the create and the modify calls.
	 */
	private final static IDtsConfigService2Async dtsConfigService = GWT.create(IDtsConfigService2.class);
	/**
	 * The plugin being edited or viewed, or null when creating. It is updated in place after a
	 * successful modify.
	 */
	private DtsMode orgPlugin;
	/**
	 * Rebuilt from the form values on every checkFields call; okPressed sends it to the service.
	 */
	private DtsMode newPlugin;
	private TextItem nameItem;
	private TextItem maxSaveExecuteResultCountItem;
	private TextAreaItem descItem;
	private DtsModeType type;

	public DtsPluginDialog(DtsModeType type, DtsMode orgPlugin, int actionType) {
		super(actionType);
		this.orgPlugin = orgPlugin;
		this.type = type;
	}

	@Override
	protected String getDialogImg() {
		// COMPARE, and any type not listed, gets an empty icon path.
		switch (type) {
		case TRANSFORM:
			return Images.TRANSFORM;
		case ESTIMATE:
			return Images.DTE;
		case COMPARE:
			return "";
		}

		return "";
	}

	@Override
	protected String getDialogTitle() {
		// Any actionType other than 1, 2 or 3 falls back to a generic configuration title built
		// from the type name.
		if (1 == actionType) {
			return "新建" + type.getName();
		} else if (2 == actionType) {
			return "修改" + type.getName();
		} else if (3 == actionType) {
			return "查看" + type.getName();
		} else {
			return type.getName() + "配置";
		}
	}

	@Override
	protected int getDialogSize() {
		return 2;
	}

	@Override
	protected void createDialogArea(VLayout dialogBody) {
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		form.setTitleAlign(Alignment.LEFT);
		form.setCellPadding(6);
		form.setMargin(5);
		form.setNumCols(2);
		form.setColWidths("150", "*");
		form.setBorder("0px");
		dialogBody.addMember(form);

		List<FormItem> fieldList = new ArrayList<FormItem>();
		// 名称
		nameItem = new TextItem();
		nameItem.setTitle("*" + type.getName() + "名称");
		nameItem.setWidth("*");
		fieldList.add(nameItem);
		// The field is created only when this is true. Otherwise maxSaveExecuteResultCountItem
		// stays null, and every later null check skips it.
		if (supportMaxSaveExecuteResultCount()) {
			maxSaveExecuteResultCountItem = new TextItem();
			maxSaveExecuteResultCountItem.setTitle("*最大保留执行结果数");
			maxSaveExecuteResultCountItem.setWrapTitle(false);
			maxSaveExecuteResultCountItem.setWidth("*");
			maxSaveExecuteResultCountItem.setValue(1);
			fieldList.add(maxSaveExecuteResultCountItem);
		}
		// 描述
		descItem = new TextAreaItem();
		descItem.setTitle(type.getName() + "描述");
		descItem.setWidth("*");
		descItem.setHeight("*");
		fieldList.add(descItem);

		form.setFields(fieldList.toArray(new FormItem[0]));
	}

	/**
	 * Always false, so the maximum-result-count field is never shown and its value is never read
	 * from the form.
	 */
	private boolean supportMaxSaveExecuteResultCount() {
		return false;
	}

	@Override
	protected void initDialog() {
		nameItem.focusInItem();
		// When editing or viewing, the stored values are copied into the form. An empty stored
		// description leaves the text area untouched.
		if (orgPlugin != null) {
			nameItem.setValue(orgPlugin.getName());

			if (CStringUtil.isNotEmpty(orgPlugin.getDesc())) {
				descItem.setValue(orgPlugin.getDesc());
			}
			if (maxSaveExecuteResultCountItem != null) {
				maxSaveExecuteResultCountItem.setValue(orgPlugin.getMaxSaveExecuteResultCount());
			}
		}
		// Enter submits the dialog. Validation runs first, and the buttons are disabled only when
		// it passes, so a failed check leaves the dialog usable.
		addKeyPressHandler(new KeyPressHandler() {

			public void onKeyPress(KeyPressEvent event) {
				if (CStringUtil.equalsIgnoreCase(event.getKeyName(), "Enter")) {
					if (checkFields()) {
						DtsPluginDialog.this.disableButtonsAndShowWaiting();
						okPressed();
					}
				}
			}
		});

	}

	@Override
	protected boolean checkFields() {
		// A fresh DtsMode is built on each call, so no value from an earlier failed attempt
		// carries over. Copying orgPlugin's id makes a modify refer to the stored record; for a
		// new plugin the id comes back from createDtsMode.
		newPlugin = new DtsMode();
		newPlugin.setDtsModeType(type);
		newPlugin.setUserId(DEM.currentUser.getId());
		if (orgPlugin != null) {
			newPlugin.setId(orgPlugin.getId());
		}
		// 名称
		String value = CStringUtil.trimToEmpty(nameItem.getValueAsString());
		if (CStringUtil.isEmpty(value)) {
			SimpleMessageDialog.openError(type.getName() + "名称不能为空!");
			nameItem.focusInItem();
			return false;
		} else if (value.length() > 128) {
			SimpleMessageDialog.openError(type.getName() + "名称长度不能超过128!");
			nameItem.focusInItem();
			return false;
		} else
			newPlugin.setName(value);
		// 最大保留执行结果数
		if (maxSaveExecuteResultCountItem != null) {
			// Reads an integer bounded by 1 and 16. A result of -1 is treated as invalid input and
			// stops validation with focus on the field.
			int maxSaveExecuteResultCount = GUIUtil.getIntergerValue(maxSaveExecuteResultCountItem, 1, 16);
			if (maxSaveExecuteResultCount == -1) {
				maxSaveExecuteResultCountItem.focusInItem();
				return false;
			} else {
				newPlugin.setMaxSaveExecuteResultCount(maxSaveExecuteResultCount);
			}
		}
		// 描述
		value = CStringUtil.trimToEmpty(descItem.getValueAsString());
		if (CStringUtil.isNotEmpty(value)) {
			if (value.length() > 500) {
				SimpleMessageDialog.openError(type.getName() + "描述长度不能超过500!");
				descItem.focusInItem();
				return false;
			}
			newPlugin.setDesc(value);
		}
		return true;
	}

	@Override
	protected void okPressed() {
		// Only actionType 1 and 2 call the service; in any other mode this method does nothing.
		if (actionType == 1) {
			dtsConfigService.createDtsMode(newPlugin, new AsyncCallback<Long>() {

				public void onSuccess(Long result) {
					// The server returns the new id, which is set before the panel opens so that
					// DtsPanel refers to the saved plugin.
					newPlugin.setId(result);
					DtsPanel panel = new DtsPanel(newPlugin);
					PanelEngine.openPanel(panel);
					destroy();
					afterOkPressed(newPlugin);
				}

				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("创建" + type.getName() + "失败!", caught);
					// On failure the dialog stays open and its buttons are re-enabled, so the user
					// can correct the input and retry.
					enableButtonsAndHideWaiting();
				}
			});
		} else if (actionType == 2) {
			dtsConfigService.modifyDtsMode(orgPlugin, newPlugin, new AsyncCallback<Void>() {

				public void onSuccess(Void result) {
					destroy();
					// orgPlugin is updated in place, so any code holding that object sees the
					// saved values without reloading.
					orgPlugin.setMaxSaveExecuteResultCount(newPlugin.getMaxSaveExecuteResultCount());
					orgPlugin.setDesc(newPlugin.getDesc());
					// Open panels are keyed as "DtsPanel_" plus the plugin id, and only a rename
					// needs the open tab's title refreshed.
					if (!CStringUtil.equals(newPlugin.getName(), orgPlugin.getName())) {
						orgPlugin.setName(newPlugin.getName());
						BasePanel panel = PanelEngine.getPanel("DtsPanel_" + orgPlugin.getId());
						if (panel != null && panel instanceof DtsPanel) {
							PanelEngine.updatePanelTitle(panel, false);
						}
					}
					afterOkPressed(newPlugin);
				}

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("修改" + type.getName() + "失败!", caught);
					enableButtonsAndHideWaiting();
				}
			});
		}
	}

	/**
	 * Empty hook for subclasses. It runs after a successful create or modify, once the dialog has
	 * been destroyed, and receives the submitted plugin.
	 */
	protected void afterOkPressed(DtsMode newPlugin) {
	}
}
