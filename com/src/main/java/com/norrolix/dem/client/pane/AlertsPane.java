/*
 * Shows alert configurations in a table with add, edit, delete, history and export actions.
 * refresh leads to reloadData, which asks the alert service for the current page and replaces the
 * table elements. Add and delete reload the whole table afterwards. Edit first fetches a fresh
 * copy of the alert by id and opens the dialog on it. On OK it copies the result into the row
 * object and redraws only that row.
 */
package com.norrolix.dem.client.pane;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dma.AlertDialog;
import com.norrolix.dem.client.model.dma.Alert;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dma.AlertHistoryPanel;
import com.norrolix.dem.client.service.dma.IAlertService;
import com.norrolix.dem.client.service.dma.IAlertServiceAsync;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

public class AlertsPane extends BasePane
{
	public AlertsPane(String title)
	{
		super(title);
	}

	@Override
	public void show()
	{
		super.show();

		if (firstShow)
		{
			refresh();
			firstShow = false;
		}
	}

	@Override
	public void refresh()
	{
		((Table) table).refreshData(1L);
	}

	@Override
	protected PaneAction[] getToolStripActions()
	{
		return new PaneAction[] { searchAction, new RefreshAction(), new AddAction(), new DeleteAction(), PaneAction.separatorAction,
			new ExportAction(DemModule.ALERT.title) };
	}

	@Override
	protected void createContextArea(VLayout areaLayout)
	{
		table = new Table();
		((Table) table).setWidth100();
		((Table) table).setHeight100();
		table.setStyleName("unBorderTop");
		areaLayout.addMember(table);
	}

	class Table extends PaneTable
	{
		@Override
		protected String getColumnImage(Object element, int columnIndex)
		{
			Alert alert = (Alert) element;
			// A forbidden alert is drawn with the disabled variant of the same icon, so its state
			// shows without a separate column.
			return alert.isForbidden() ? Images.getDisabledImage(Images.ALERT_CONFIG) : Images.ALERT_CONFIG;
		}

		@Override
		protected Object getColumnText(Object element, int columnIndex)
		{
			Alert alert = (Alert) element;
			Object value = "";
			switch (columnIndex)
			{
				case 1:
					value = alert.getTitle();
					break;
				default:
					break;
			}
			return value;
		}

		@Override
		protected void reloadData(long pageSize, long curPageNumber)
		{
			// Unlike the rule template list, the page size and page number are forwarded here; the
			// first argument is null.
			alertService.getAlerts(null, pageSize, curPageNumber, new AsyncCallback<List<Alert>>()
			{
				@Override
				public void onFailure(Throwable caught)
				{
					com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("获取告警配置信息失败!", caught);
				}

				@Override
				public void onSuccess(List<Alert> result)
				{
					AlertsPane.this.resetElements(result.toArray());
				}
			});
		}

		@Override
		protected CommonContextAction[] getContextActions()
		{
			final Object[] objects = getSelectElements();
			if (objects == null || objects.length == 0)
			{
				return null;
			}

			// A multi-row selection offers delete only; a single row adds history, edit and
			// properties.
			if (objects.length > 1)
			{
				return new CommonContextAction[] { new DeleteAction() };
			}

			return new CommonContextAction[] { new HistoryAction(), CommonContextAction.separatorAction, new EditAction(), new DeleteAction(),
				CommonContextAction.separatorAction, new PropertyAction(objects[0]) };
		}
	}

	class AddAction extends DummyAddAction
	{
		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... selectedRecords)
		{
			new AlertDialog(1, null)
			{
				@Override
				protected void afterOkPressed(Alert alert)
				{
					AlertsPane.this.refresh();
				}
			}.draw();
		}
	}

	class EditAction extends DummyEditAction
	{
		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... selectedRecords)
		{
			final Alert alert = (Alert) table.getSelectElement();

			// The dialog is filled from the alert the server returns, not from the row's copy, so
			// it shows the stored state.
			alertService.getAlertByID(alert.getId(), new AsyncCallback<Alert>()
			{
				public void onSuccess(Alert result)
				{
					AlertDialog alertDialog = new AlertDialog(2, result)
					{
						@Override
						protected void afterOkPressed(Alert result)
						{
							// The row object is updated in place and then redrawn, so the table
							// shows the edited values without requesting the whole list again.
							alert.reset(result);
							AlertsPane.this.table.refreshElement(alert);
						}
					};
					alertDialog.draw();
					return;
				}

				public void onFailure(Throwable caught)
				{
					com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("获取告警配置信息失败!", caught);
				}
			});
		}
	}

	class DeleteAction extends DummyDeleteAction
	{
		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... selectedRecords)
		{
			final Object[] objects = table.getSelectElements();
			if (!checkObjects(objects))
			{
				return;
			}

			com.norrolix.dem.client.dialog.SimpleMessageDialog.openQuestion("确认删除这(" + objects.length + ")个告警配置?", new SimpleMessageDialog.CallBack()
			{
				@Override
				public void onButtonClick(String buttonId)
				{
					if (!buttonId.equals("是"))
					{
						return;
					}

					List<Alert> alerts = new ArrayList<Alert>();
					for (Object object : objects)
					{
						// Whole Alert objects are sent for deletion, not ids as in the rule
						// template pane.
						alerts.add((Alert) object);
					}
					alertService.deleteAlerts(alerts, new AsyncCallback<Void>()
					{
						public void onSuccess(Void result)
						{
							// After a successful delete the table is reloaded; on failure an error
							// is shown without the cause and the rows stay.
							AlertsPane.this.refresh();
							return;
						}

						public void onFailure(Throwable caught)
						{
							com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("删除告警配置失败!");
						}
					});
				}
			});
			return;
		}
	}

	class HistoryAction extends PaneAction
	{
		public HistoryAction()
		{
			// Uses a fixed label and the alert icon; it is offered only for a single selected
			// alert.
			super("告警历史", Images.ALERT);
		}

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... selectedRecords)
		{
			// The history panel opens for whichever alert is selected when the action runs.
			PanelEngine.openPanel(new AlertHistoryPanel((Alert) table.getSelectElement()));
		}
	}

	private IAlertServiceAsync alertService = (IAlertServiceAsync) GWT.create(IAlertService.class);
}
