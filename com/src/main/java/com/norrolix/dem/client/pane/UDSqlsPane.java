/*
 * Shows user-defined SQL entries in a paged table, with toolbar and context-menu actions backed by
 * an asynchronous SQL service. Table.reloadData fetches a page and resets the rows. refresh calls
 * table.refreshData(1), and the first show, a dialog's afterOkPressed and a successful delete all
 * lead to it. Apply and edit look up the selected entry again by id before opening a dialog.
 * createContextArea is the only place that assigns table, and refresh and every action depend on
 * it.
 */
package com.norrolix.dem.client.pane;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.UdSqlApplicationDialog;
import com.norrolix.dem.client.dialog.dma.UdSqlDialog;
import com.norrolix.dem.client.model.dma.UdSql;
import com.norrolix.dem.client.service.dma.IUdSqlService;
import com.norrolix.dem.client.service.dma.IUdSqlServiceAsync;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc   : 自定义SQL列表面板
 */
public class UDSqlsPane extends BasePane
{	
	/**
	 * Deferred-binding proxy kept for the pane's lifetime; results arrive only through the
	 * callbacks passed to each call.
	 */
	private IUdSqlServiceAsync udSqlService = (IUdSqlServiceAsync) GWT.create(IUdSqlService.class);

	public UDSqlsPane(String title)
	{
		super(title);
	}
	
	@Override
	public void show()
	{
		super.show();
		// Loads rows on the first show only; firstShow is cleared so later shows do not reload.
		if(firstShow)
		{
			refresh();
			firstShow = false;
		}
	}

	@Override
	public void refresh()
	{
		// Passes 1 each time, not the current page.
		table.refreshData(1);
	}
	
	@Override
	protected PaneAction[] getToolStripActions()
	{
		// Export is labelled with the module title.
		return new PaneAction[] { searchAction, new RefreshAction(), new AddAction(), new DeleteAction(), 
				PaneAction.separatorAction, new ExportAction(DemModule.UD_SQL.title) };
	}
	
	@Override
	protected void createContextArea(VLayout areaLayout)
	{
		table = new Table();
		table.setWidth100();
		table.setHeight100();
		table.setStyleName("unBorderTop");
		areaLayout.addMember(table);
	}
	
	class Table extends PaneTable
	{
		@Override
		protected String getColumnImage(Object element, int columnIndex)
		{
			return Images.FILE_SQL;
		}

		@Override
		protected Object getColumnText(Object element, int columnIndex)
		{
			// Column 1 gets the entry's name; all other columns are empty strings but still show
			// the SQL image.
			UdSql udSql = (UdSql) element;
			Object value = "";
			switch (columnIndex)
			{
				case 1:
					value = udSql.getName();
					break;
			}
			return value;
		}
		
		@Override
		protected CommonContextAction[] getContextActions()
		{
    		// Returns null for no selection. A multi-selection offers only delete, because the
    		// other actions use a single element, such as elements[0] for properties.
    		Object[] elements = getSelectElements();
    		if(elements == null || elements.length == 0)
    			return null;
    		
    		if(elements.length > 1)
    			return new CommonContextAction[] { new DeleteAction() };
    		else
    			return new CommonContextAction[] { new ApplyAction(), CommonContextAction.separatorAction,
    					new EditAction(), new DeleteAction(), CommonContextAction.separatorAction, new PropertyAction(elements[0]) };
		}
		
		@Override
		protected void reloadData(long pageSize, long curPageNumber)
		{
			// A successful reply replaces every element; a failure leaves the table as it was and
			// reports the cause.
			udSqlService.getUdSqlList(null, pageSize, curPageNumber, new AsyncCallback<List<UdSql>>()
			{
				@Override
				public void onSuccess(List<UdSql> result)
				{
					resetElements(result.toArray());
				}

				@Override
				public void onFailure(Throwable caught)
				{
					SimpleMessageDialog.openError("获取自定义SQL信息失败!", caught);
				}
			});
		}
	}
	
	class AddAction extends DummyAddAction
	{
		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records)
		{
			// Created with 1 and no entry; the pane reloads only when afterOkPressed runs.
			UdSqlDialog dialog = new UdSqlDialog(1, null)
			{
				@Override
				protected void afterOkPressed(UdSql udSql)
				{
					UDSqlsPane.this.refresh();
				}
			};
			dialog.draw();
		}
	}
	
	// 应用
	class ApplyAction extends PaneAction
	{
		public ApplyAction()
		{
			super("应用", Images.APPLY);
		}

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records)
		{
			// Fetches the entry by id so the application dialog works on the returned object.
			final UdSql udSqlRow = (UdSql) table.getSelectElement();
			udSqlService.getUdSqlById(udSqlRow.getId(), new AsyncCallback<UdSql>()
			{
				@Override
				public void onSuccess(UdSql result)
				{
					UdSqlApplicationDialog dialog = new UdSqlApplicationDialog(result);
					dialog.draw();
				}

				@Override
				public void onFailure(Throwable caught)
				{
					SimpleMessageDialog.openError("查询自定义SQL监控失败!", caught);
				}
			});
		}
	}
	
	class EditAction extends DummyEditAction
	{
		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records)
		{
    		Object element = table.getSelectElement();
			// Shows a notice and returns when nothing is selected, before the cast.
			if(element == null)
			{
				SimpleMessageDialog.openInformation("请选择一个自定义SQL!");
				return;
			}
			
    		udSqlService.getUdSqlById(((UdSql) element).getId(), new AsyncCallback<UdSql>()
    		{
    			@Override
    			public void onSuccess(UdSql result)
    			{
    				// The dialog gets 2 and the fetched entry, in contrast with add's 1 and null.
    				UdSqlDialog udSqlDialog = new UdSqlDialog(2, result)
					{
						@Override
						protected void afterOkPressed(UdSql udSql)
						{
							UDSqlsPane.this.refresh();
						}
					};
    				udSqlDialog.draw();
    			}

    			@Override
    			public void onFailure(Throwable caught)
    			{
    				SimpleMessageDialog.openError("查询自定义SQL监控失败!", caught);
    			}
    		});
		}
	}
	
    class DeleteAction extends DummyDeleteAction
	{				
		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records)
		{
    		final Object[] objects = table.getSelectElements();
			// Proceeds only if checkObjects accepts the selection; the prompt includes the count,
			// e.g. "(3)" for three rows.
			if(!checkObjects(objects)) return;

    		// 确认
    		SimpleMessageDialog.openQuestion("确认删除这(" + objects.length + ")个自定义SQL?", new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack()
    		{
				@Override
				public void onButtonClick(String buttonId)
				{
					// Deletion starts only for the "是" (yes) button id.
					if(buttonId.equals("是"))
					{
		            	// Collects every selected id so one service call removes them all; ids 4
		            	// and 7 give [4, 7].
		            	List<Long> udSqlIdList = new ArrayList<Long>();
		            	for(Object object : objects)
		            		udSqlIdList.add(((UdSql) object).getId());
		            	udSqlService.deleteUdSqlList(udSqlIdList, new AsyncCallback<Void>()
		            	{
		    				public void onSuccess(Void result)
		    				{
		                		// The list is reloaded only after a successful delete.
		                		refresh();
		    				}

		    				public void onFailure(Throwable caught)
		    				{
		    					SimpleMessageDialog.openError("删除自定义SQL失败!");
		    				}
		            	});
					}
				}
			});
		}
	}
}
