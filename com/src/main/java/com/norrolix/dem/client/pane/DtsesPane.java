/*
 * Lists the current user's DTS modes of one mode type in a table and lets the user add, edit,
 * delete, open and export them. On first show the table reloads, which runs reloadData; that
 * queries the config service with a creator filter and a mode-type filter and replaces every row
 * with the result. Toolbar and context actions either open DtsPluginDialog or DtsPanel, or call
 * the config and DTS services asynchronously. Each callback then writes back into the shared
 * table, and into any open panel, so both stay in step with the server.
 */
package com.norrolix.dem.client.pane;

import com.norrolix.common.gwt.fileload.Download2File;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.common.task.TaskExecutorResult;
import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.dts2.DtsPluginDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.DtsResultDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsFilter;
import com.norrolix.dem.client.model.dbtool.dts2.DtsMode;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.dts2.DtsPanel;
import com.norrolix.dem.client.service.dbtool.dts.IDtsConfigService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsConfigService2Async;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DtsesPane extends BasePane {
	/**
	 * GWT.create builds the async RPC proxy; this one lists and deletes modes and fetches
	 * execution results.
	 */
	private IDtsConfigService2Async dtsConfigService = (IDtsConfigService2Async) GWT.create(IDtsConfigService2.class);
	/**
	 * Separate RPC proxy, used here only for exporting a mode's configuration.
	 */
	private IDtsService2Async dtsService = (IDtsService2Async)GWT.create(IDtsService2.class);
	/**
	 * Fixed per pane. It selects which modes are listed, the type given to new modes and the
	 * export label and request.
	 */
	private DtsModeType type;
	
	public DtsesPane(String title, DtsModeType type) {
		super(title);
		this.type=type;
	}

	@Override
	public void show() {
		super.show();
		// The first show triggers the initial load; later shows keep the current rows until the
		// user refreshes.
		if (this.firstShow) {
			this.refresh();
			this.firstShow = false;
		}
	}

	public DtsModeType getType() {
		return type;
	}
	
	@Override
	public void refresh() {
		// Relies on table having been set by createContextArea, since every action and callback
		// here goes through that field.
		table.refreshData(1);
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
			DtsMode mode = (DtsMode) element;
			// Shadows the pane's type field: the icon family follows each mode's own type, not the
			// pane's.
			DtsModeType type = mode.getDtsModeType();

			// Three states are checked in order: running, last run succeeded or failed, never run.
			// For example, a COMPARE mode with runningExecuteId 0 and a failed last result yields
			// DTC_FAIL. A type outside the three known ones yields an empty string.
			if (mode.getRunningExecuteId() > 0) {
				if (type==DtsModeType.TRANSFORM)
					return Images.DTS_RUNNING;
				else if (type==DtsModeType.ESTIMATE)
					return Images.DTE_RUNNING;
				else if (type==DtsModeType.COMPARE)
					return Images.DTC_RUNNING;
				else
					return "";
			} else if (mode.getLastExecuteResult() != null) {
				if (mode.getLastExecuteResult().isSuccessful()) {
					if (type==DtsModeType.TRANSFORM)
						return Images.DTS_SUCC;
					else if (type==DtsModeType.ESTIMATE)
						return Images.DTE_SUCC;
					else if (type==DtsModeType.COMPARE)
						return Images.DTC_SUCC;
					else
						return "";
				} else {
					if (type==DtsModeType.TRANSFORM)
						return Images.DTS_FAIL;
					else if (type==DtsModeType.ESTIMATE)
						return Images.DTE_FAIL;
					else if (type==DtsModeType.COMPARE)
						return Images.DTC_FAIL;
					else
						return "";
				}
			} else {
				if (type==DtsModeType.TRANSFORM)
					return Images.DTS_SET;
				else if (type==DtsModeType.ESTIMATE)
					return Images.DTE_SET;
				else if (type==DtsModeType.COMPARE)
					return Images.DTC_SET;
				else
					return "";
			}
		}

		@Override
		protected Object getColumnText(Object element, int columnIndex) {
			DtsMode paneObject = (DtsMode) element;
			Object value = null;
			// Only column 1 has text (the mode name); every other column gets null.
			switch (columnIndex) {
			case 1:
				value = paneObject.getName();
				break;
			}
			return value;
		}

		@Override
		protected void reloadData(long pageSize, long curPageNumber) {
			// pageSize and curPageNumber are not used, so the whole filtered list is fetched at
			// once.
			List<DtsFilter> filters = new ArrayList<DtsFilter>();
			DtsFilter filter = new DtsFilter();
			
			// filter by creator
			filter.setFilterType(2);
			filter.setFilterValue(String.valueOf(DEM.currentUser.getId()));
			filters.add(filter);
			
			// filter by mode type
			filter = new DtsFilter();
			filter.setFilterType(3);
			// The mode type is sent as its enum ordinal in string form, so reordering DtsModeType
			// constants changes what the server matches.
			filter.setFilterValue(String.valueOf(type.ordinal()));
			filters.add(filter);

			dtsConfigService.getDtsModes(filters, new AsyncCallback<Collection<DtsMode>>() {
				public void onSuccess(Collection<DtsMode> result) {
					// Replaces all rows with the result rather than merging.
					resetElements(result.toArray());
				}

				public void onFailure(Throwable caught) {
					com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("获取" + title + "列表失败!", caught);
				}
			});
		}

		@Override
		protected void onDoubleClick(Object element, int rowNum, int columnNum) {
			// OpenAction reads the table selection, not rowNum, so this relies on the
			// double-clicked row being selected.
			new OpenAction().run(rowNum, columnNum, getRecord(rowNum));
		}

		@Override
		protected CommonContextAction[] getContextActions() {
			Object[] elements = getSelectElements();
			// No selection gives no context menu; several rows offer only delete, because the
			// other actions read one selected element.
			if (elements == null || elements.length == 0) {
				return null;
			}
			if (elements.length > 1) {
				return new CommonContextAction[] { new DeleteAction() };
			}

			return new CommonContextAction[] { new OpenAction(),CommonContextAction.separatorAction,new ExportConfigAction(), CommonContextAction.separatorAction, new EditAction(), new DeleteAction() };
		}
	}
	
	class AddAction extends DummyAddAction {
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			// Mode 1 with no existing mode creates a new one; EditAction passes 2 with the
			// selected mode.
			DtsPluginDialog dlg = new DtsPluginDialog(type,null,1) {
				@Override
				protected void afterOkPressed(DtsMode plugin) {
					table.addElement(plugin);
				}
			};
			dlg.draw();
		}
	}
	
	class EditAction extends DummyEditAction {
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			final DtsMode orgPlugin=(DtsMode) table.getSelectElement();
			DtsPluginDialog dlg = new DtsPluginDialog(type,orgPlugin,2) {
				@Override
				protected void afterOkPressed(DtsMode plugin) {
					// Copies the edited fields onto the existing instance so the table row keeps
					// the same object. refreshElement then redraws that row, and any open panel
					// for the mode gets its title updated.
					orgPlugin.setName(plugin.getName());
					orgPlugin.setMaxSaveExecuteResultCount(plugin.getMaxSaveExecuteResultCount());
					orgPlugin.setDesc(plugin.getDesc());
					table.refreshElement(orgPlugin);
					PanelEngine.updatePanelTitle(DtsPanel.getPanelId(orgPlugin.getId()));
				}
			};
			dlg.draw();
		}
	}
	
	class DeleteAction extends DummyDeleteAction {
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			final Object[] objects = table.getSelectElements();
			// checkObjects decides whether anything is selected for deletion; if it fails, nothing
			// is asked or sent.
			if (!checkObjects(objects))
				return;

			// Typed copy for the service call; objects is kept for removing the same rows from the
			// table afterwards.
			final List<DtsMode> list = new ArrayList<DtsMode>(objects.length);
			for (Object obj : objects) {
				list.add((DtsMode) obj);
			}

			com.norrolix.dem.client.dialog.SimpleMessageDialog.openQuestion("确认删除这(" + objects.length + ")个" + title + "?", new SimpleMessageDialog.CallBack() {
				public void onButtonClick(String buttonId) {
					// Only the button whose id is "是" proceeds; any other button just closes the
					// question.
					if (buttonId.equals("是")) {
						dtsConfigService.deleteDtsModes(list, new AsyncCallback<Void>() {
							public void onSuccess(Void result) {
								// Rows are removed only after the server confirms, so a failed
								// delete leaves the table unchanged.
								table.removeElements(objects);
								for(DtsMode obj:list)
								{
									// Closes any open panel for each deleted mode, using an id
									// made of "DtsPanel_" plus the mode id.
									PanelEngine.closePanel("DtsPanel_"+obj.getId());
								}
							}

							public void onFailure(Throwable caught) {
								com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("删除" + title + "失败!", caught);
							}
						});
					}
				}
			});
		}
	}
	
	class OpenAction extends DummyOpenAction {
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			DtsPanel panel = new DtsPanel((DtsMode) table.getSelectElement());
			PanelEngine.openPanel(panel);
		}
	}
	
	class ResultAction extends PaneAction {
		public ResultAction() {
			super("最近执行结果", Images.RESULT);
		}

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			final DtsMode dtsMode = (DtsMode) table.getSelectElement();

			// Results are looked up by the mode's own type and its id as a string, then shown in
			// DtsResultDialog.
			dtsConfigService.getExecuteResults(dtsMode.getDtsModeType(),String.valueOf(dtsMode.getId()), new AsyncCallback<List<TaskExecutorResult>>() {
				public void onSuccess(List<TaskExecutorResult> result) {
					DtsResultDialog dlg = new DtsResultDialog(dtsMode, result);
					dlg.draw();
				}

				@Override
				public void onFailure(Throwable caught) {
					com.norrolix.dem.client.dialog.SimpleMessageDialog.openError(getActionName() + "获取失败!", caught);
				}
			});

		}
	}
	
	class ExportConfigAction extends PaneAction {
		public ExportConfigAction() {
			// The label is built when the action is created, from the pane's type name.
			super("导出"+type.getName()+"配置文件", Images.EXPORT);
		}

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			final DtsMode dtsMode = (DtsMode) table.getSelectElement();
			// The server returns a file name, which becomes the identity parameter of a download
			// request for the DTS module.
			dtsService.exportConfig(type, dtsMode.getId(), new AsyncCallback<String>() {
				
				@Override
				public void onFailure(Throwable t) {
					com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("导出失败.", t);
				}

				@Override
				public void onSuccess(String fileName) {
					final String identity = fileName;
					
					List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
				    params.add(new Pair<String, String>("module", DemModule.DTS.toString()));
				    params.add(new Pair<String, String>("identity", identity));
				    
				    Download2File downloadFile = new Download2File("fileDownload",
				      params);
				    downloadFile.download();
				}
			});
			

		}
	}
}
