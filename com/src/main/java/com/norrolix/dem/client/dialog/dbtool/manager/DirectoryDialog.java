/*
 * Creates a new directory or changes an existing one (action type 2) from the directory held by a
 * tree node. The constructor picks a working Directory. In create mode (action type 1) that is the
 * node's own object; in any other mode it is a new copy holding only the id and name. checkFields
 * writes the form's name and path into the working object. buildDDL and okPressed send that object
 * to the directory service, so they carry the user's input only after checkFields has run. On a
 * successful save the server's Directory replaces the node's object.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonCaseTextItem;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.service.dbtool.manager.IDirectoryService;
import com.norrolix.dem.client.service.dbtool.manager.IDirectoryServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.Directory;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;

public class DirectoryDialog extends DatabaseObjectDialog {

	/**
	 * One static service proxy, shared by every instance of this dialog.
	 */
	private static final IDirectoryServiceAsync dirService = GWT.create(IDirectoryService.class);
	
	private CommonCaseTextItem dirNameItem;
	
	private TextItem dirPathItem;
	
	private Directory dir;
	
	/**
	 * Working object that is sent to the service. In create mode it is the same instance as dir,
	 * so edits reach the node's object at once.
	 */
	private Directory tempDir;
	
	/**
	 * 构造函数
	 * @param actionType
	 * @param dbObjectTreeNode
	 */
	public DirectoryDialog(int actionType, ToolTreeNode dbObjectTreeNode) {
		super(actionType, dbObjectTreeNode);
		// The node must hold a Directory; any other node object makes this cast throw
		// ClassCastException.
		this.dir = (Directory) dbObjectTreeNode.getNodeObject();
		if (actionType == 1) {
			this.tempDir = dir;
		} else {
			// Outside create mode, only the id and name are copied. The path reaches the copy
			// through checkFields, and dir itself stays untouched until the server answers.
			tempDir = new Directory();
			tempDir.setId(dir.getId());
			tempDir.setName(dir.getName());
		}
	}
	
	@Override
	protected String getDialogImg() {
		return Images.DIRECTORY;
	}

	@Override
	protected String getDatabaseObjectTypeName() {
		return "目录";
	}

	@Override
	protected void createDialog() {
		DynamicForm generalForm = newPage("常规");
		generalForm.setNumCols(2);
		generalForm.setColWidths(60, "*");
		// The case mode follows the double-quote preference: 0 when quoting is on, 1 otherwise.
		dirNameItem = new CommonCaseTextItem(DEM.preference.getManagerPreference().isAddDoubleQuote()?0:1);
		dirNameItem.setTitle("目录名");
		dirNameItem.setWrapTitle(false);
		dirNameItem.setWidth("100%");
		dirPathItem = new TextItem();
		dirPathItem.setTitle("路径");
		dirPathItem.setWrapTitle(false);
		dirPathItem.setWidth("100%");
		generalForm.setFields(dirNameItem, dirPathItem);
		addDDLPage();
	}

	@Override
	protected void initDialog() {
		// When modifying, the name is locked and both fields are prefilled from the existing
		// directory, so only the path can be edited.
		if (2 == actionType) {
			dirNameItem.setDisabled(true);
			dirNameItem.setValue(dir.getName());
			dirPathItem.setValue(dir.getPath());
		}
	}

	@Override
	protected void buildDDL() {
		// The preference is read on every build, so the DDL reflects the current quoting setting.
		tempDir.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());
		// The third argument is true for every action type except create (1).
		dirService.buildDirectoryCreateDDL(httpSession, tempDir, actionType != 1, new AsyncCallback<String>() {
			@Override
			public void onSuccess(String result) {
				setDDL(result);
			}
			@Override
			public void onFailure(Throwable t) {
				SimpleMessageDialog.openError("获取目录失败!", t);
			}
		});
	}

	@Override
	protected boolean checkFields(boolean check) {
		String value = null;
		value = dirNameItem.getValueAsString();
		// With check false, validation is skipped but the values are still copied, empty ones
		// included.
		if (check && CStringUtil.isEmpty(value)) {
			selectPage(0);
			SimpleMessageDialog.openError("目录名为空!");
			dirNameItem.focusInItem();
			return false;
		}
		tempDir.setName(value);

		value = dirPathItem.getValueAsString();
		if (check && CStringUtil.isEmpty(value)) {
			selectPage(0);
			SimpleMessageDialog.openError("路径为空!");
			dirPathItem.focusInItem();
			return false;
		}
		tempDir.setPath(value);

		return true;
	}

	@Override
	protected void okPressed() {
		// Create mode sends false and adds a new tree node. The other branch sends true and only
		// swaps the node object. On either failure the dialog is re-enabled so the user can retry.
		if (1 == actionType) {
			tempDir.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());
			dirService.createDirectory(httpSession, tempDir, false, new AsyncCallback<Directory>() {
				@Override
				public void onSuccess(Directory result) {
					dbObjectTreeNode.setNodeObject(result);
					addNewNode();
					destroy();
				}
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("创建目录失败!", caught);
					enableDialog();
				}
			});
		} else {
			dirService.createDirectory(httpSession, tempDir, true, new AsyncCallback<Directory>() {
				@Override
				public void onSuccess(Directory result) {
					dbObjectTreeNode.setNodeObject(result);
					destroy();
				}
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("修改目录失败!", caught);
					enableDialog();
				}
			});
		}
	}

}
