/*
 * Lists the current user's deploy records of one deploy type in a table and offers add, edit,
 * delete, open and, in test run mode, config-file viewing actions. The table's reloadData fetches
 * records through the asynchronous deploy service. Each action reads the table's selection, opens
 * a dialog or panel, and on success updates the table rows and any open panel for the affected
 * deploy. The deployType given to the constructor is used by both the reload filter and the add
 * and edit dialogs, and the first show triggers the initial load.
 */
package com.norrolix.dem.client.pane;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.DeployDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dbtool.deploy2.DeployFilter;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.deploy2.AbstractDeployPanel;
import com.norrolix.dem.client.panel.dbtool.deploy2.DeployPanel;
import com.norrolix.dem.client.panel.dbtool.deploy2.IniModifyPanel;
import com.norrolix.dem.client.panel.dbtool.deploy2.StartStopPanel;
import com.norrolix.dem.client.panel.dbtool.deploy2.UndeployPanel;
import com.norrolix.dem.client.service.dbtool.deploy2.IDeployService;
import com.norrolix.dem.client.service.dbtool.deploy2.IDeployServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.RunMode;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class DeploysPane extends BasePane {

	/**
	 * GWT.create yields the client proxy for the deploy RPC service; every call on it is
	 * asynchronous, so results arrive only in the callbacks.
	 */
	protected IDeployServiceAsync deployService = GWT.create(IDeployService.class);

	/**
	 * Set once in the constructor; it is sent as the value of the second reload filter and passed
	 * to the add and edit dialogs, so the pane lists and creates deploys of this one type.
	 */
	protected int deployType;
	
	public DeploysPane(String title, int deployType) {
		super(title);
		this.deployType = deployType;
	}
	
	public int getDeployType() {
		return deployType;
	}

	@Override
	public void show() {
		super.show();
		// Data is loaded only on the first show; later shows keep the current rows until refresh
		// is called again.
		if (this.firstShow) {
			refresh();
			firstShow = false;
		}
	}
	
	@Override
	public void refresh() {
		// Reloads starting from page 1, which ends in Table.reloadData below.
		this.table.refreshData(1);
	}
	
	@Override
	protected PaneAction[] getToolStripActions() {
		// searchAction is inherited; the other actions are new instances each time the toolbar is
		// built.
		return new PaneAction[] { searchAction, new RefreshAction(), new AddAction(), new DeleteAction() };
	}

	@Override
	protected void createContextArea(VLayout areaLayout) {
		// refresh and every action use this field, so it stays unset until this method has run.
		table = new Table();
		table.setWidth100();
		table.setHeight100();
		table.setStyleName("unBorderTop");
		areaLayout.addMember(table);
	}
	
	public class Table extends PaneTable {

		@Override
		protected String getColumnImage(Object element, int columnIndex) {
			// The status icon is picked by priority: a non-empty running execute id wins, then the
			// last result's success flag, and a deploy that has no last result gets the set icon;
			// a deploy with a running id and a failed last result still shows as running.
			Deploy deploy = (Deploy) element;
			if (CStringUtil.isNotEmpty(deploy.getRunningExecuteId()))
				return Images.DEPLOY_RUNNING;
			else if (deploy.getLastExecuteResult() != null) {
				if (deploy.getLastExecuteResult().isSuccessful())
					return Images.DEPLOY_SUCCESS;
				else
					return Images.DEPLOY_FAIL;
			} else 
				return Images.DEPLOY_SET;
		}

		@Override
		protected Object getColumnText(Object element, int columnIndex) {
			Deploy paneObject = (Deploy) element;
			Object value = null;
			// Only column 1 has text, the deploy name; any other column index returns null.
			switch (columnIndex) {
			case 1:
				value = paneObject.getName();
				break;
			}
			return value;
		}

		@Override
		protected void reloadData(long pageSize, long curPageNumber) {
			// 刷新全部
			List<DeployFilter> filters = new ArrayList<DeployFilter>();
			DeployFilter filter = new DeployFilter();
			// filter by owner
			filter.setFilterType(2);
			filter.setFilterValue(String.valueOf(DEM.currentUser.getId()));
			filters.add(filter);
			filter = new DeployFilter();
			// filter by deploy type
			filter.setFilterType(3);
			filter.setFilterValue(String.valueOf(deployType));
			filters.add(filter);
			deployService.getDeploys(filters, new AsyncCallback<Collection<Deploy>>() {
				@Override
				public void onSuccess(Collection<Deploy> result) {
					// Replaces all rows with the returned collection, so an empty result clears
					// the table.
					resetElements(result.toArray());
				}

				@Override
				public void onFailure(Throwable caught) {
					com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("获取信息失败!", caught);
				}
			});
		}
		
		@Override
		protected void onDoubleClick(Object element, int rowNum, int columnNum) {
			// Double click opens the deploy just as the Open menu item does; OpenAction reads the
			// table selection rather than rowNum.
			new OpenAction().run(rowNum, columnNum, getRecord(rowNum));
		}

		@Override
		protected CommonContextAction[] getContextActions() {
			Object[] elements = getSelectElements();
			// No menu when nothing is selected; with several rows only delete is offered, since
			// open, edit and config view each act on a single selected element.
			if (elements == null || elements.length == 0)
				return null;
			else if(elements.length > 1)
				return new CommonContextAction[] {
					new DeleteAction()
				};
			else {
				CommonContextAction[] actions = new CommonContextAction[] { new OpenAction(), PaneAction.separatorAction,
						new EditAction(),
						new DeleteAction()
				};
				// In test run mode the array is grown by one slot and the config file action is
				// placed in that last slot.
				if (DEM.RUN_MODE == RunMode.TEST) {
					actions = Arrays.copyOf(actions, actions.length+1);
					actions[actions.length-1] = new ConfigFileAction();
				}
				return actions;
			}
		}
	}

	/**
	 * 添加
	 */
	class AddAction extends DummyAddAction {
		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			// A null deploy with the value 1 opens the dialog without an existing record; on OK
			// the returned deploy is appended to the table without a reload.
			new DeployDialog(null, deployType, 1) {

				@Override
				protected void afterOkPressed(Deploy deploy) {
					table.addElement(deploy);
				}
			}.draw();
		}
	}
	
	/**
	 * 编辑
	 */
	class EditAction extends DummyEditAction {
		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			// The single selected deploy is handed to the dialog together with the value 2.
			final Deploy orgDeploy = (Deploy) table.getSelectElement();
			new DeployDialog(orgDeploy, deployType, 2) {

				@Override
				protected void afterOkPressed(Deploy deploy) {
					// Only name and description are copied onto the object the table holds; its
					// row is then redrawn and the title of any open panel for it is updated,
					// located by the same panel id used when opening.
					orgDeploy.setName(deploy.getName());
					orgDeploy.setDesc(deploy.getDesc());
					table.refreshElement(orgDeploy);
					PanelEngine.updatePanelTitle(AbstractDeployPanel.getPanelId(orgDeploy));
				}
			}.draw();
		}
	}

	/**
	 * 删除
	 */
	class DeleteAction extends DummyDeleteAction {
		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			final Object[] objects = table.getSelectElements();
			// checkObjects, inherited, decides whether the selection may be deleted; when it fails
			// nothing is asked or sent.
			if (!checkObjects(objects))
				return;
			
			final List<Deploy> list = new ArrayList<Deploy>(objects.length);
			for (Object obj : objects)
				list.add((Deploy) obj);

			// The question shows the selection count and the pane title, so three selected rows
			// give a count of 3.
			com.norrolix.dem.client.dialog.SimpleMessageDialog.openQuestion(new StringBuilder("确认删除这(").append(objects.length).append(")个").append(title).append("?").toString(),
					new SimpleMessageDialog.CallBack() {
						@Override
						public void onButtonClick(final String buttonId) {
							// Only a button whose id equals this label starts deletion; any other
							// button closes the question without a server call.
							if (buttonId.equals("是")) {
								deployService.deleteDeploys(list, new AsyncCallback<Void>() {
									@Override
									public void onSuccess(Void result) {
										// Rows are removed only after the server confirms, and
										// each deleted deploy's panel is closed by its panel id so
										// no panel stays open on a removed record.
										table.removeElements(objects);
										for (Deploy deploy : list)
											PanelEngine.closePanel(AbstractDeployPanel.getPanelId(deploy));
									}

									@Override
									public void onFailure(Throwable caught) {
										com.norrolix.dem.client.dialog.SimpleMessageDialog.openError(new StringBuilder().append("删除")
												.append(title).append("失败!").toString(), caught);
									}
								});
							}
						}
					});
		}
	}

	/**
	 * 打开
	 */
	class OpenAction extends DummyOpenAction {
		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			Deploy deploy = (Deploy) table.getSelectElement();
			// The record's own deploy type picks the panel: 1 and 2 share the deploy panel, 3, 4
			// and 5 each get their own, and any other value opens nothing.
			switch (deploy.getDeployType()) {
			case 1:
			case 2:
				PanelEngine.openPanel(new DeployPanel(deploy));
				break;
			case 3:
				PanelEngine.openPanel(new UndeployPanel(deploy));
				break;
			case 4:
				PanelEngine.openPanel(new StartStopPanel(deploy));
				break;
			case 5:
				PanelEngine.openPanel(new IniModifyPanel(deploy));
				break;
			}
		}
	}
	
	class ConfigFileAction extends PaneAction {

		public ConfigFileAction() {
			super("查看配置文件", Images.FILE);
		}
		
		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			final Deploy deploy = (Deploy) table.getSelectElement();
			// The deploy id is sent as a string; a null or empty answer shows no dialog.
			deployService.getDeployConfigFileContent(String.valueOf(deploy.getId()), new AsyncCallback<String>() {
				@Override
				public void onSuccess(final String result) {
					if (CStringUtil.isEmpty(result))
						return;

					// initDialog fills textArea, so it relies on createDialogArea having built the
					// editor field first.
					new BaseDialog() {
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
						protected void createDialogArea(VLayout dialogLayout) {
							DynamicForm form = new DynamicForm();
							form.setWidth100();
							form.setHeight100();
							// The editor gets a freshly generated id and the form and dialog
							// layout as its canvases, and is set read-only so the fetched text can
							// only be viewed.
							textArea = new CodeMirror(CIDGenerator.generateId(), new Canvas[]{form, dialogLayout});
							textArea.setMode(2);
							textArea.setShowBorder(false);
							textArea.setShowLineNum(true);
							textArea.setShowTitle(false);
							textArea.setColSpan(2);
							textArea.setHeight("100%");
							textArea.setWidth("100%");
							textArea.setReadOnly(true);
							form.setFields(textArea);
							dialogLayout.addMember(form);
						}

						@Override
						protected void initDialog() {
							textArea.setText(result);
						}
					}.draw();
				}

				@Override
				public void onFailure(Throwable caught) {
				}
			});
		}
	}
}
