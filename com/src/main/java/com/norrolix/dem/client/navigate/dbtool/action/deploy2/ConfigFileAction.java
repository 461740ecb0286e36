/*
 * Shows a deploy's configuration file read-only. doRun asks the deploy2 IDeployService for the
 * file content by the node's deploy id. When text comes back, it opens a dialog holding a
 * CodeMirror editor with line numbers. The editor is created in createDialogArea and filled in
 * initDialog, so initDialog depends on createDialogArea having run first.
 */
package com.norrolix.dem.client.navigate.dbtool.action.deploy2;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.service.dbtool.deploy2.IDeployService;
import com.norrolix.dem.client.service.dbtool.deploy2.IDeployServiceAsync;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;

public class ConfigFileAction extends ToolTreeNodeAction {

	public ConfigFileAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionImage() {
		return Images.FILE;
	}

	@Override
	public String getActionName() {
		return "查看配置文件";
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		IDeployServiceAsync deployService = (IDeployServiceAsync) GWT.create(IDeployService.class);
		Deploy deploy = (Deploy) treeNode.getNodeObject();
		// The numeric deploy id is sent as a string, as the service call takes a String.
		deployService.getDeployConfigFileContent(String.valueOf(deploy.getId()), new AsyncCallback<String>() {

			@Override
			public void onSuccess(final String result) {
				// An empty result ends the action quietly: no dialog and no message appear.
				if (CStringUtil.isEmpty(result)) {
					return;
				}
				new BaseDialog() {

					// Kept as a field because the editor is created in createDialogArea but filled
					// later in initDialog.
					private CodeMirror textArea;

					@Override
					protected String getDialogTitle() {
						return "查看配置文件内容";
					}

					@Override
					protected int getDialogSize() {
						return 4;
					}

					@Override
					protected void createDialogArea(VLayout layout) {
						DynamicForm form = new DynamicForm();
						form.setWidth100();
						form.setHeight100();

						// The editor gets a freshly generated id and is bound to both the form and
						// the dialog layout it sits in.
						textArea = new CodeMirror(CIDGenerator.generateId(), form, layout);
						textArea.setMode(2);
						textArea.setShowBorder(false);
						textArea.setShowLineNum(true);
						textArea.setShowTitle(false);
						textArea.setColSpan(2);
						textArea.setHeight("100%");
						textArea.setWidth("100%");
						// Read-only, so the dialog only displays the file and gives no way to
						// change it.
						textArea.setReadOnly(true);
						form.setFields(textArea);
						layout.addMember(form);
					}

					@Override
					protected void initDialog() {
						// result is the final onSuccess parameter captured by this inner dialog,
						// so the text shown is exactly what the service returned.
						textArea.setText(result);
					}

				}.draw();
			}

			// Failures are dropped: the user sees neither a dialog nor an error.
			@Override
			public void onFailure(Throwable caught) {
			}
		});
	}

}
