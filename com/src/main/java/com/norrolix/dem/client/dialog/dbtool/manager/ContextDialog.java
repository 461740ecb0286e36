/*
 * Dialog for adding or changing a context, which links a name to an object schema and an object
 * name. initDialog loads schema names asynchronously and selects one, then resetObject loads the
 * object names for that schema; changing the schema reloads the object list. tempContext receives
 * the form values only in checkFields, and okPressed and buildDDL send tempContext as it stands.
 * okPressed creates or modifies it, and buildDDL asks for its DDL text.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonCaseTextItem;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.service.dbtool.manager.IContextService;
import com.norrolix.dem.client.service.dbtool.manager.IContextServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IPackageService;
import com.norrolix.dem.client.service.dbtool.manager.IPackageServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ISchemaService;
import com.norrolix.dem.client.service.dbtool.manager.ISchemaServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.Context;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import java.util.List;

public class ContextDialog extends DatabaseObjectDialog {
	private final ISchemaServiceAsync schemaService = (ISchemaServiceAsync) GWT
			.create(ISchemaService.class);
	private final IPackageServiceAsync pkgService = (IPackageServiceAsync) GWT
			.create(IPackageService.class);
	private final IContextServiceAsync contextService = (IContextServiceAsync) GWT
			.create(IContextService.class);
	private CommonCaseTextItem nameItem;
	private SelectItem objSchemaCombo;
	private SelectItem objCombo;

	/**
	 * The context held by the tree node. In add mode tempContext is this same object, so field
	 * edits change the node's object before any save.
	 */
	private Context context;
	private Context tempContext;

	public ContextDialog(int actionType, ToolTreeNode dbObjectTreeNode) {
		super(actionType, dbObjectTreeNode);

		context = (Context) dbObjectTreeNode.getNodeObject();
		// Add mode, per the comment in okPressed. Otherwise only id and name are copied, so the
		// object schema and object name come from the form.
		if (actionType == 1) {
			tempContext = context;
		} else {
			tempContext = new Context();
			tempContext.setId(context.getId());
			tempContext.setName(context.getName());
		}
	}

	@Override
	protected String getDialogImg() {
		return Images.CONTEXT;
	}

	@Override
	protected String getDatabaseObjectTypeName() {
		return "上下文";
	}

	@Override
	protected void createDialog() {
		addGeneralPage();
		addDDLPage();
	}

	private void addGeneralPage() {
		DynamicForm generalForm = newPage("常规");
		generalForm.setNumCols(2);
		generalForm.setColWidths(100, "*");

		// The argument is 1 when the manager preference does not add double quotes, and 0 when it
		// does.
		nameItem = new CommonCaseTextItem(!DEM.preference.getManagerPreference()
				.isAddDoubleQuote() ? 1 : 0);
		nameItem.setTitle("上下文名");
		nameItem.setWrapTitle(false);
		nameItem.setWidth("100%");

		objSchemaCombo = new SelectItem();
		objSchemaCombo.setTitle("对象模式名");
		objSchemaCombo.setWrapTitle(false);
		objSchemaCombo.setColSpan(2);
		objSchemaCombo.setWidth("100%");

		objCombo = new SelectItem();
		objCombo.setTitle("对象名");
		objCombo.setWrapTitle(false);
		objCombo.setColSpan(2);
		objCombo.setWidth("100%");

		generalForm.setFields(new FormItem[] { nameItem, objSchemaCombo,
				objCombo });

		// Passing null makes resetObject select the first object of the newly chosen schema.
		objSchemaCombo.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				resetObject(null);
			}
		});
	}

	@Override
	protected void initDialog() {
		// In modify mode the name is shown but locked, yet checkFields still copies it back into
		// tempContext.
		if (actionType == 2) {
			nameItem.setValue(context.getName());
			nameItem.setDisabled(true);
		}

		schemaService.getSchemaNames(httpSession,
				new AsyncCallback<List<String>>() {
					@Override
					public void onSuccess(List<String> names) {
						// A null or empty list leaves both combos without values and no object
						// list is loaded.
						if (names != null && names.size() > 0) {
							objSchemaCombo.setValueMap(names
									.toArray(new String[0]));

							// In add mode the schema defaults to the session's database user name,
							// and the first object of that schema is selected.
							if (actionType == 1) {
								objSchemaCombo.setValue(httpSession
										.getDbSessionUserName());
								resetObject(null);
							} else {
								objSchemaCombo.setValue(context
										.getObjSchemaName());
								resetObject(context.getObjName());
							}
						}

					}

					@Override
					public void onFailure(Throwable error) {
						SimpleMessageDialog.openError("模式列表获取失败!", error);
					}
				});

	}

	// 按当前模式名重新加载对象名列表
	private void resetObject(final String objName) {
		// trimToEmpty sends an empty string rather than null when no schema is selected.
		String schemaName = CStringUtil.trimToEmpty(objSchemaCombo
				.getValueAsString());
		pkgService.getPackageNames(httpSession, schemaName, false,
				new AsyncCallback<List<String>>() {
					@Override
					public void onFailure(Throwable error) {
						SimpleMessageDialog.openError("对象列表获取失败!", error);
					}

					@Override
					public void onSuccess(List<String> names) {
						if (names != null) {
							objCombo.setValueMap(names.toArray(new String[0]));

						}
						// An explicit objName wins even if it is absent from the loaded list.
						// Otherwise the first name is used, or an empty string, which checkFields
						// rejects when check is true.
						if (objName != null) {
							objCombo.setValue(objName);
						} else {
							if (names != null && names.size() > 0) {
								objCombo.setValue(names.get(0));
							} else {
								objCombo.setValue("");
							}
						}

					}

				});

	}

	@Override
	protected void okPressed() {
		if (1 == actionType) { // 添加
			// The current quoting preference is stored before creating; the modify branch does not
			// set it here.
			tempContext
					.setAddDoubleQuote(DEM.preference.getManagerPreference()
							.isAddDoubleQuote());
			contextService.createContext(httpSession, tempContext,
					new AsyncCallback<Context>() {
						@Override
						public void onSuccess(Context result) {
							// The server's returned context replaces the node object before
							// addNewNode runs.
							dbObjectTreeNode.setNodeObject(result);
							addNewNode();

							destroy();
						}

						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("创建上下文失败!", caught);
							// The dialog is destroyed only on success; on failure it is re-enabled
							// so the user can retry.
							enableDialog();
						}
					});
		} else { // 修改
			contextService.modifyContext(httpSession, tempContext,
					new AsyncCallback<Context>() {
						@Override
						public void onSuccess(Context result) {
							dbObjectTreeNode.setNodeObject(result);
							destroy();
						}

						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("修改上下文失败!", caught);
							enableDialog();
						}
					});
		}
	}

	@Override
	protected void buildDDL() {
		tempContext.setAddDoubleQuote(DEM.preference.getManagerPreference()
				.isAddDoubleQuote());
		contextService.buildContextDDL(httpSession, tempContext,
				actionType != 1, new AsyncCallback<String>() {
					@Override
					public void onSuccess(String result) {
						setDDL(result);
					}

					@Override
					public void onFailure(Throwable t) {
						SimpleMessageDialog.openError("获取上下文DDL失败!", t);
					}
				});
	}

	@Override
	protected boolean checkFields(boolean check) {
		// With check true, the method stops at the first empty field and focuses it, and later
		// fields are not copied. With check false, every value is copied, even when empty, and no
		// message is shown. For example, "  ctx " is stored as "ctx".
		String value = CStringUtil.trimToEmpty(nameItem.getValueAsString());
		if (check && CStringUtil.isEmpty(value)) {
			SimpleMessageDialog.openError("名称不能为空!");
			nameItem.focusInItem();
			return false;
		}
		tempContext.setName(value);

		value = CStringUtil.trimToEmpty(objSchemaCombo.getValueAsString());
		if (check && CStringUtil.isEmpty(value)) {
			SimpleMessageDialog.openError("关联对象模式名称不能为空!");
			objSchemaCombo.focusInItem();
			return false;
		}
		tempContext.setObjSchemaName(value);

		value = CStringUtil.trimToEmpty(objCombo.getValueAsString());
		if (check && CStringUtil.isEmpty(value)) {
			SimpleMessageDialog.openError("关联对象名称不能为空!");
			objCombo.focusInItem();
			return false;
		}
		tempContext.setObjName(value);

		return true;
	}
}
