/*
 * Lists alert rule templates in a table and lets the user add, edit and delete them. refresh goes
 * through the inner Table, whose reloadData asks the alert service for the rule list and replaces
 * the elements. Each change made through the add, edit or delete actions is therefore followed by
 * a full reload, not a per-row update. The context menu depends on how many rows are selected, and
 * the loading and deleting paths share one service proxy.
 */
package com.norrolix.dem.client.pane;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dma.AlertRulesDialog;
import com.norrolix.dem.client.model.dma.AlertRules;
import com.norrolix.dem.client.service.dma.IAlertService;
import com.norrolix.dem.client.service.dma.IAlertServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

public class AlertRuleTemplatesPane extends BasePane
{
	public AlertRuleTemplatesPane(String title)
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
		// Export is labelled with this pane's own title, which the load error message also uses.
		return new PaneAction[] { searchAction, new RefreshAction(), new AddAction(), new DeleteAction(), PaneAction.separatorAction,
			new ExportAction(title) };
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
			return Images.ALERT_TEMPLATE;
		}

		@Override
		protected Object getColumnText(Object element, int columnIndex)
		{
			AlertRules alertRules = (AlertRules) element;
			Object value = "";
			switch (columnIndex)
			{
				case 1:
					value = alertRules.getName();
					break;
				default:
					break;
			}
			return value;
		}

		@Override
		protected void reloadData(long pageSize, long curPageNumber)
		{
			// The page size and page number are not passed on; the call carries only null, so the
			// same list is requested whatever page is asked for.
			alertService.getAlertRulesList(null, new AsyncCallback<List<AlertRules>>()
			{
				@Override
				public void onSuccess(List<AlertRules> result)
				{
					AlertRuleTemplatesPane.this.resetElements(result.toArray());
				}

				@Override
				public void onFailure(Throwable caught)
				{
					com.norrolix.dem.client.dialog.SimpleMessageDialog.openError(CStringUtil.format("获取%s列表失败!", AlertRuleTemplatesPane.this.title), caught);
				}
			});
		}

		@Override
		protected CommonContextAction[] getContextActions()
		{
			Object[] objects = getSelectElements();
			// No selection gives no menu and several rows give delete only, since edit and
			// properties need a single rule.
			if (objects == null || objects.length == 0)
			{
				return null;
			}

			if (objects.length > 1)
			{
				return new CommonContextAction[] { new DeleteAction() };
			}

			return new CommonContextAction[] { new EditAction(), new DeleteAction(), CommonContextAction.separatorAction,
				new PropertyAction(objects[0]) };
		}
	}

	class AddAction extends DummyAddAction
	{
		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... selectedRecords)
		{
			// Mode 1 with no rule creates a new one; after OK the whole table is reloaded so the
			// new rule appears.
			new AlertRulesDialog(1, null)
			{
				@Override
				protected void afterOkPressed(AlertRules arule)
				{
					AlertRuleTemplatesPane.this.refresh();
				}
			}.draw();
		}
	}

	class EditAction extends DummyEditAction
	{
		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... selectedRecords)
		{
			Object object = table.getSelectElement();
			// Edit works on the single selected rule; with nothing selected it shows a notice and
			// opens no dialog.
			if (object == null)
			{
				com.norrolix.dem.client.dialog.SimpleMessageDialog.openInformation("请选择一个告警规则!");
				return;
			}

			new AlertRulesDialog(2, (AlertRules) object)
			{
				@Override
				protected void afterOkPressed(AlertRules arule)
				{
					AlertRuleTemplatesPane.this.refresh();
				}
			}.draw();
		}
	}

	class DeleteAction extends DummyDeleteAction
	{
		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... selectedRecords)
		{
			final Object[] objects = table.getSelectElements();
			// checkObjects decides whether the selection can be deleted; when it returns false,
			// nothing is asked or sent.
			if (!checkObjects(objects))
			{
				return;
			}

			com.norrolix.dem.client.dialog.SimpleMessageDialog.openQuestion("确认删除这(" + objects.length + ")个告警规则?", new SimpleMessageDialog.CallBack()
			{
				@Override
				public void onButtonClick(String buttonId)
				{
					// Only the button whose id equals this label goes on to delete; any other
					// button closes the question with no change.
					if (!buttonId.equals("是"))
					{
						return;
					}
					// Rules are deleted by id, one Long per selected rule, in a single service
					// call; for example, three selected rules send a list of three ids.
					List<Long> rulesIdList = new ArrayList<Long>();
					for (Object object : objects)
					{
						AlertRules rules = (AlertRules) object;
						rulesIdList.add(rules.getId());
					}
					alertService.deleteAlertRules(rulesIdList, new AsyncCallback<Void>()
					{
						@Override
						public void onFailure(Throwable caught)
						{
							com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("\u522a\u9664告警规则失败!", caught);
						}

						@Override
						public void onSuccess(Void result)
						{
							AlertRuleTemplatesPane.this.refresh();
						}
					});
				}
			});
		}
	}

	private IAlertServiceAsync alertService = (IAlertServiceAsync) GWT.create(IAlertService.class);
}
