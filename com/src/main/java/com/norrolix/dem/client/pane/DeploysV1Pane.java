/*
 * Lists the current user's deploy records from the deploy config service in a table, with add,
 * edit, delete and open actions. reloadData sends a single owner filter, so the user's deploys of
 * all types appear in one list. Each action works on the table selection and, on success, updates
 * the rows and the matching deploy panel, located through DeployPanel.generateId. The first show
 * triggers the initial load.
 */
package com.norrolix.dem.client.pane;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.deploy.DeployDialog;
import com.norrolix.dem.client.model.dbtool.deploy.Deploy;
import com.norrolix.dem.client.model.dbtool.deploy.DeployFilter;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.deploy.DeployPanel;
import com.norrolix.dem.client.service.dbtool.deploy.IDeployConfigService;
import com.norrolix.dem.client.service.dbtool.deploy.IDeployConfigServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DeploysV1Pane extends BasePane {

	/**
	 * Asynchronous RPC proxy; results arrive only in the callbacks.
	 */
	IDeployConfigServiceAsync deployConfigService = GWT.create(IDeployConfigService.class);

	public DeploysV1Pane(String title) {
		super(title);
	}

	@Override
	public void show() {
		super.show();
		// Data is loaded only on the first show; later shows keep the rows until refresh is
		// called.
		if (this.firstShow) {
			refresh();
			firstShow = false;
		}
	}
	
	@Override
	public void refresh() {
		this.table.refreshData(1);
	}
	
	@Override
	protected PaneAction[] getToolStripActions() {
		return new PaneAction[] { searchAction, new RefreshAction(), new AddAction(), new DeleteAction() };
	}

	@Override
	protected void createContextArea(VLayout areaLayout) {
		table = new Table();
		table.setWidth100();
		table.setHeight100();
		table.setStyleName("unBorderTop");
		areaLayout.addMember(table);
	}
	
	public class Table extends PaneTable {

		@Override
		protected String getColumnImage(Object element, int columnIndex) {
			Deploy deploy = (Deploy) element;
			// Icon priority: a non-empty running execute id first, then the last result's success
			// flag, and the set icon when there is no last result.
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
			// Only column 1 has text, the deploy name; other columns return null.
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
			deployConfigService.getDeploys(filters, new AsyncCallback<Collection<Deploy>>() {
				@Override
				public void onSuccess(Collection<Deploy> result) {
					// Replaces all rows, so an empty result clears the table.
					resetElements(result.toArray());
				}

				@Override
				public void onFailure(Throwable caught) {
					com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("获取部署信息失败!", caught);
				}
			});
		}
		
		@Override
		protected void onDoubleClick(Object element, int rowNum, int columnNum) {
			new OpenAction().run(rowNum, columnNum, getRecord(rowNum));
		}

		@Override
		protected CommonContextAction[] getContextActions() {
			Object[] elements = getSelectElements();
			// No menu for an empty selection; several selected rows only get delete, because open
			// and edit act on one element.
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
			// A null deploy with the value 1 opens the dialog without an existing record; the
			// returned deploy is appended to the table on OK.
			new DeployDialog(null, 1) {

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
			final Deploy orgDeploy = (Deploy) table.getSelectElement();
			new DeployDialog(orgDeploy, 2) {

				@Override
				protected void afterOkPressed(Deploy deploy) {
					// reset copies the dialog's result onto the object the table holds; the row
					// and any open panel title are then refreshed using the returned deploy.
					orgDeploy.reset(deploy);
					table.refreshElement(deploy);
					PanelEngine.updatePanelTitle(DeployPanel.generateId(deploy));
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
			// When checkObjects rejects the selection, no question is shown and nothing is sent.
			if (!checkObjects(objects))
				return;
			
			final List<Deploy> list = new ArrayList<Deploy>(objects.length);
			for (Object obj : objects)
				list.add((Deploy) obj);

			com.norrolix.dem.client.dialog.SimpleMessageDialog.openQuestion(new StringBuilder("确认删除这(").append(objects.length).append(")个").append(title).append("?").toString(),
					new SimpleMessageDialog.CallBack() {
						@Override
						public void onButtonClick(final String buttonId) {
							// Only a button whose id equals this label starts deletion; any other
							// button closes the question without a call.
							if (buttonId.equals("是")) {
								deployConfigService.deleteDeploys(list, new AsyncCallback<Void>() {
									@Override
									public void onSuccess(Void result) {
										// Rows are removed only after the server confirms, and the
										// panel of each deleted deploy is closed by its generated
										// id.
										table.removeElements(objects);
										for (Deploy deploy : list)
											PanelEngine.closePanel(DeployPanel.generateId(deploy));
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
			// Every deploy opens in the same panel class regardless of its kind, unlike the typed
			// pane.
			PanelEngine.openPanel(new DeployPanel(deploy));
		}
	}
}
