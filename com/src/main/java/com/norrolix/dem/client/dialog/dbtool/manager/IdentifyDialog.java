/*
 * Renames the database object behind a navigation tree node. The constructor captures the node,
 * its session, the node object and its current name, and createDialogArea shows that name in an
 * editable field. checkFields trims the input into identifyContent, which okPressed then reads.
 * okPressed picks an RPC call by the object's runtime type: the policy service, the tablespace
 * service or the table service. On success it updates the model object, the tree and any open
 * table browse tab, then closes the dialog; on failure it shows the error and leaves the dialog
 * open.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonCaseTextItem;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ColumnNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TableNode;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyService;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceService;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.Column;
import com.norrolix.manager.model.Constraint;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.ForeignKey;
import com.norrolix.manager.model.Group;
import com.norrolix.manager.model.Index;
import com.norrolix.manager.model.Key;
import com.norrolix.manager.model.Level;
import com.norrolix.manager.model.Policy;
import com.norrolix.manager.model.Range;
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.TableSpace;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;

public class IdentifyDialog extends BaseDialog {

	/**
	 * These three async RPC proxies are static, so every dialog instance shares them; okPressed
	 * picks one according to the runtime type of dbobj.
	 */
	private static final IPolicyServiceAsync policyService = GWT
			.create(IPolicyService.class);
	private static final ITableSpaceServiceAsync tablespaceService = GWT
			.create(ITableSpaceService.class);
	private static final ITableServiceAsync tableService = GWT
			.create(ITableService.class);

	private CommonCaseTextItem identifyTextItem;
	/**
	 * Holds the trimmed user input and is assigned only in checkFields; okPressed and every
	 * success callback read it, so checkFields must have run before okPressed.
	 */
	protected String identifyContent;
	private Object dbobj;
	/**
	 * Captured once at construction; it prefills the text field and is the value okPressed
	 * compares against to detect an unchanged name.
	 */
	private String orgName;
	private CommonTreeNode treeNode;
	private HttpSession httpSession;

	public IdentifyDialog(int actionType, CommonTreeNode treeNode) {
		super(actionType);
		this.treeNode = treeNode;
		// The node must be a ToolTreeNode and its node object a DatabaseObject, otherwise these
		// casts throw ClassCastException during construction.
		this.httpSession = ((ToolTreeNode) this.treeNode).getHttpSession();
		this.dbobj = treeNode.getNodeObject();
		this.orgName = ((DatabaseObject) dbobj).getName();

	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.norrolix.dem.client.dialog.BaseDialog#getDialogImg()
	 */
	@Override
	protected String getDialogImg() {
		return Images.MANAGER;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.norrolix.dem.client.dialog.BaseDialog#getDialogTitle()
	 */
	@Override
	protected String getDialogTitle() {
		return "重命名";
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.norrolix.dem.client.dialog.BaseDialog#getDialogSize()
	 */
	@Override
	protected int getDialogSize() {
		return 1;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.norrolix.dem.client.dialog.BaseDialog#createDialogArea(com.smartgwt.
	 * client.widgets.layout.VLayout)
	 */
	@Override
	protected void createDialogArea(VLayout layout) {
		// The constructor argument is chosen from the add-double-quote preference, the same flag
		// okPressed checks when deciding whether to quote the name.
		identifyTextItem = new CommonCaseTextItem(
				DEM.preference.getManagerPreference().isAddDoubleQuote() ? 0
						: 1);
		identifyTextItem.setTitle("请输入对象名");
		identifyTextItem.setTitleOrientation(TitleOrientation.TOP);
		identifyTextItem.setColSpan(2);
		identifyTextItem.setWidth("*");
		// Prefilling with the current name means pressing OK without editing takes the
		// unchanged-name shortcut in okPressed.
		identifyTextItem.setValue(orgName);

		// 对象名称:
		DynamicForm form = new DynamicForm();
		form.setPadding(6);
		form.setCellPadding(4);
		form.setTitleAlign(Alignment.LEFT);
		form.setWidth100();
		form.setHeight100();
		form.setFields(new FormItem[] { identifyTextItem });

		layout.addMember(form);
	}

	/**
	 * Runs only from success callbacks, after the model object's name has been set, so the
	 * refreshed views read the new name.
	 */
	private void doAfterRename() {
		// A node without a parent is not refreshed.
		if (treeNode.getParentNode() != null) // 树型结构刷新
			treeNode.refresh();
		// A table node finds its browse tab by its own table id; a column node uses the id of its
		// owning table.
		if (treeNode instanceof TableNode) {
			Table table = (Table) treeNode.getNodeObject();
			refreshBrowseEditor(table.getId());
		} else if (treeNode instanceof ColumnNode) {
			Column column = (Column) treeNode.getNodeObject();
			refreshBrowseEditor(column.getTable().getId());
		}
	}

	/**
	 * 刷新表浏览页签的标题
	 * 
	 * @param tabId
	 *            表的id
	 */
	private void refreshBrowseEditor(String tabId) {
		// The tab id is "TableBrowsePanel_" plus the table id, so table id 42 gives
		// "TableBrowsePanel_42". Nothing happens if the main tab set is null, holds no tabs, or
		// has no tab with that id.
		TabSet mainTabSet = PanelEngine.getMainTabSet();
		if (mainTabSet != null && mainTabSet.getTabs().length > 0) {
			Tab tab = mainTabSet.getTab("TableBrowsePanel_" + tabId);
			if (tab != null)
				tab.setTitle(this.identifyContent);
		}

	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.norrolix.dem.client.dialog.BaseDialog#okPressed()
	 */
	@Override
	protected void okPressed() {
		// The original name is compared with the trimmed input. An original "T1" and the input "
		// T1 " both come out as "T1", so the dialog closes without any service call.
		if (CStringUtil.equals(orgName, this.identifyContent)) {// 名称未改变则不重命名
			destroy();
			return;
		}
		// When the preference is on, the name goes through processDoubleQuoteOfName and is wrapped
		// in double quotes. Only the tablespace, table, column, index, constraint and key calls
		// receive this form; policy, level, range and group receive the plain identifyContent.
		String identifyContentForDao = identifyContent;
		if (DEM.preference.getManagerPreference().isAddDoubleQuote()) {
			identifyContentForDao = "\""
					+ CSQLUtil.processDoubleQuoteOfName(identifyContentForDao)
					+ "\"";
		}
		// Every branch follows one pattern. It calls the matching service with the session, the
		// object and the new name. On success it stores the name, refreshes the views and destroys
		// the dialog. On failure it shows the error and calls enableButtonsAndHideWaiting without
		// destroy, so the user can edit the name and try again.
		if (dbobj instanceof Policy) {
			final Policy policy = (Policy) dbobj;
			policyService.renamePolicy(httpSession, policy, identifyContent,
					new AsyncCallback<Void>() {

						public void onSuccess(Void result) {
							// The model object is given the unquoted name even in branches where
							// the server received the quoted form.
							policy.setName(IdentifyDialog.this.identifyContent);
							doAfterRename();
							destroy();
						}

						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("重命名失败!", caught);
							enableButtonsAndHideWaiting();
						}
					});
		} else if (dbobj instanceof Level) {
			final Level level = (Level) dbobj;
			policyService.renameLevel(httpSession, level, identifyContent,
					new AsyncCallback<Void>() {

						public void onSuccess(Void result) {
							level.setName(IdentifyDialog.this.identifyContent);
							doAfterRename();
							destroy();
						}

						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("重命名失败!", caught);
							enableButtonsAndHideWaiting();
						}
					});
		} else if (dbobj instanceof Range) {
			final Range range = (Range) dbobj;
			policyService.renameRange(httpSession, range, identifyContent,
					new AsyncCallback<Void>() {

						public void onSuccess(Void result) {
							range.setName(IdentifyDialog.this.identifyContent);
							doAfterRename();
							destroy();
						}

						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("重命名失败!", caught);
							enableButtonsAndHideWaiting();
						}
					});
		} else if (dbobj instanceof Group) {
			final Group group = (Group) dbobj;
			policyService.renameGroup(httpSession, group, identifyContent,
					new AsyncCallback<Void>() {

						public void onSuccess(Void result) {
							group.setName(IdentifyDialog.this.identifyContent);
							doAfterRename();
							destroy();
						}

						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("重命名失败!", caught);
							enableButtonsAndHideWaiting();
						}
					});
		} else if (dbobj instanceof TableSpace) {
			final TableSpace ts = (TableSpace) dbobj;
			tablespaceService.renameTableSpace(httpSession, ts,
					identifyContentForDao, new AsyncCallback<Void>() {

						// The server got identifyContentForDao, but the local name is set from
						// plain identifyContent.
						public void onSuccess(Void result) {
							ts
									.setName(IdentifyDialog.this.identifyContent);
							doAfterRename();
							destroy();
						}

						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("重命名失败!", caught);
							enableButtonsAndHideWaiting();
						}
					});
		} else if (dbobj instanceof Table) {
			final Table tab = (Table) dbobj;
			tableService.renameTable(httpSession, tab, identifyContentForDao,
					new AsyncCallback<Void>() {

						public void onSuccess(Void result) {
							tab.setName(IdentifyDialog.this.identifyContent);
							doAfterRename();
							destroy();
						}

						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("重命名失败!", caught);
							enableButtonsAndHideWaiting();
						}
					});
		} else if (dbobj instanceof Column) {
			final Column column = (Column) dbobj;
			tableService.renameColumn(httpSession, column,
					identifyContentForDao, new AsyncCallback<Void>() {

						public void onSuccess(Void result) {
							column.setName(IdentifyDialog.this.identifyContent);
							doAfterRename();
							destroy();
						}

						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("重命名失败!", caught);
							enableButtonsAndHideWaiting();
						}
					});
		} else if (dbobj instanceof Index) {
			final Index index = (Index) dbobj;
			tableService.renameIndex(httpSession, index, identifyContentForDao,
					new AsyncCallback<Void>() {

						public void onSuccess(Void result) {
							index.setName(IdentifyDialog.this.identifyContent);
							doAfterRename();
							destroy();
						}

						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("重命名失败!", caught);
							enableButtonsAndHideWaiting();
						}
					});
		} else if (dbobj instanceof Constraint) {
			final Constraint constraint = (Constraint) dbobj;
			tableService.renameConstraint(httpSession, constraint,
					identifyContentForDao, new AsyncCallback<Void>() {

						public void onSuccess(Void result) {
							constraint.setName(IdentifyDialog.this.identifyContent);
							doAfterRename();
							destroy();
						}

						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("重命名失败!", caught);
							enableButtonsAndHideWaiting();
						}
					});
		} else if (dbobj instanceof Key || dbobj instanceof ForeignKey) {
			final Key key = (Key) dbobj;
			tableService.renameKey(httpSession, key, identifyContentForDao,
					new AsyncCallback<Void>() {

						public void onSuccess(Void result) {
							key.setName(IdentifyDialog.this.identifyContent);
							doAfterRename();
							destroy();
						}

						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("重命名失败!", caught);
							enableButtonsAndHideWaiting();
						}
					});
		}

	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.norrolix.dem.client.dialog.BaseDialog#checkFields()
	 */
	@Override
	protected boolean checkFields() {
		// The result is cached in identifyContent for okPressed, so the value later sent is the
		// trimmed one, not the raw field text.
		identifyContent = CStringUtil.trimToEmpty(identifyTextItem
				.getValueAsString());
		// Empty or whitespace-only input shows an error, puts the focus back in the field and
		// returns false.
		if (CStringUtil.isEmpty(identifyContent)) {
			com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("无效的对象名!");
			identifyTextItem.focusInItem();
			return false;
		}
		return true;
	}

}
