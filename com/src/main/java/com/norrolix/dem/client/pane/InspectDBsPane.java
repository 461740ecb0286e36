/*
 * Lists the current user's database inspections in a table and lets the user add, edit, delete and
 * open them. On first show the table reloads; reloadData asks the inspect service for inspections
 * filtered by creator and replaces every row with the result. Add and edit go through
 * InspectDialog, open builds an InspectPanel, and delete asks for confirmation before calling the
 * service. Each success callback then updates the shared table and any open inspection panels.
 */
package com.norrolix.dem.client.pane;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.inspect.InspectDialog;
import com.norrolix.dem.client.model.dbtool.inspect.Inspect;
import com.norrolix.dem.client.model.dbtool.inspect.InspectFilter;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.inspect.InspectPanel;
import com.norrolix.dem.client.service.dbtool.inspect.IInspectService;
import com.norrolix.dem.client.service.dbtool.inspect.IInspectServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

public class InspectDBsPane extends BasePane {
	/**
	 * Async RPC proxy from GWT.create, used for both listing and deleting inspections.
	 */
	IInspectServiceAsync inspectService = (IInspectServiceAsync) GWT.create(IInspectService.class);

	public InspectDBsPane(String title) {
		super(title);
	}

	@Override
	public void show() {
		super.show();
		// The initial load runs only on the first show; after that, rows change only through
		// refresh or the actions.
		if (this.firstShow) {
			this.refresh();
			this.firstShow = false;
		}
	}

	@Override
	public void refresh() {
		// Works through the table field, which createContextArea must have set first.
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
			Inspect inspect = (Inspect) element;

			// Here the running marker is a string id, and any non-empty value counts as running.
			// Otherwise the last result picks success or fail, and no result at all means never
			// run.
			if (CStringUtil.isNotEmpty(inspect.getRunningExecuteId())) {
				return Images.INSPECT_RUNNING;
			} else if (inspect.getLastExecuteResult() != null) {
				if (inspect.getLastExecuteResult().isSuccessful()) {
					return Images.INSPECT_SUCCESS;
				} else {
					return Images.INSPECT_FAIL;
				}
			} else {
				return Images.INSPECT_SET;
			}
		}

		@Override
		protected Object getColumnText(Object element, int columnIndex) {
			Inspect inspect = (Inspect) element;
			Object value = null;
			// Only column 1 shows text (the inspection name); other columns get null.
			switch (columnIndex) {
			case 1:
				value = inspect.getName();
				break;
			}
			return value;
		}

		@Override
		protected void reloadData(long pageSize, long curPageNumber) {
			// Only one filter is added: the current user's id as the creator value. Page size and
			// page number are ignored.
			List<InspectFilter> filters = new ArrayList<InspectFilter>(1);

			// filter by creator
			InspectFilter filter = new InspectFilter();
			filter.setFilterType(2);
			filter.setFilterValue(String.valueOf(DEM.currentUser.getId()));
			filters.add(filter);

			inspectService.getInspects(filters, new AsyncCallback<List<Inspect>>() {
				public void onSuccess(List<Inspect> result) {
					// Replaces all rows with the returned list.
					resetElements(result.toArray());
				}

				public void onFailure(Throwable caught) {
					com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("获取数据库巡检列表失败!", caught);
				}
			});
		}

		@Override
		protected void onDoubleClick(Object element, int rowNum, int columnNum) {
			// OpenAction uses the current selection, not rowNum, to pick the inspection.
			new OpenAction().run(rowNum, columnNum, getRecord(rowNum));
		}

		@Override
		protected CommonContextAction[] getContextActions() {
			Object[] elements = getSelectElements();
			// Empty selection gives no menu. Several rows offer only delete, since open and edit
			// work on one inspection.
			if (elements == null || elements.length == 0) {
				return null;
			}
			if (elements.length > 1) {
				return new CommonContextAction[] { new DeleteAction() };
			}
			return new CommonContextAction[] { new OpenAction(), CommonContextAction.separatorAction, new EditAction(), new DeleteAction() };
		}
	}

	class AddAction extends DummyAddAction {
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			InspectDialog dlg = new InspectDialog(null, 1) {
				@Override
				protected void afterOkPressed(Inspect inspect) {
					table.addElement(inspect);
					// The new inspection is selected after being added, so follow-up actions apply
					// to it.
					table.selectElement(inspect);
				}
			};
			dlg.draw();
		}
	}

	class EditAction extends DummyEditAction {
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			// Unlike the other actions, edit takes its target from rowNum rather than from the
			// selection.
			final Inspect orgInspect = (Inspect) table.getElement(rowNum);
			InspectDialog dlg = new InspectDialog(orgInspect, 2) {
				@Override
				protected void afterOkPressed(Inspect inspect) {
					// Copies the edited name and description onto the existing object so the row
					// keeps its identity. The row is then refreshed and any open panel for it gets
					// its title updated.
					orgInspect.setName(inspect.getName());
					orgInspect.setDesc(inspect.getDesc());
					table.refreshElement(orgInspect);
					PanelEngine.updatePanelTitle(InspectPanel.getPanelId(String.valueOf(orgInspect.getId())));
				}
			};
			dlg.draw();
		}
	}

	class DeleteAction extends DummyDeleteAction {
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			final Object[] objects = table.getSelectElements();
			// Stops here if checkObjects rejects the selection, before any question or service
			// call.
			if (!checkObjects(objects))
				return;

			final List<Inspect> list = new ArrayList<Inspect>(objects.length);
			for (Object obj : objects) {
				list.add((Inspect) obj);
			}

			com.norrolix.dem.client.dialog.SimpleMessageDialog.openQuestion("确认删除这(" + objects.length + ")个" + title + "?", new SimpleMessageDialog.CallBack() {
				public void onButtonClick(String buttonId) {
					// Proceeds only for the button id "是"; other answers leave everything as it
					// is.
					if (buttonId.equals("是")) {
						inspectService.deleteInspects(list, new AsyncCallback<Void>() {
							public void onSuccess(Void result) {
								// Rows are removed only after the service succeeds, and each
								// deleted inspection's open panel is closed by its panel id.
								table.removeElements(objects);
								for (Inspect obj : list) {
									PanelEngine.closePanel(InspectPanel.getPanelId(String.valueOf(obj.getId())));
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
			InspectPanel panel = new InspectPanel((Inspect) table.getSelectElement());
			PanelEngine.openPanel(panel);
		}
	}

}
