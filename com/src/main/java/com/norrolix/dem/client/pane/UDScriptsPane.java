/*
 * Shows user-defined scripts in a paged table and ties toolbar and context-menu actions to an
 * asynchronous script service. Table.reloadData asks the service for a page and replaces the rows
 * with the result. refresh passes 1 to table.refreshData. It runs on the first show and again
 * after a dialog's afterOkPressed or a successful delete. Edit and apply fetch the selected script
 * again by id before opening their dialogs, so each dialog gets the service's copy rather than the
 * table row. table is only assigned in createContextArea, and refresh and every action use it.
 */
package com.norrolix.dem.client.pane;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.UdScriptApplicationDialog;
import com.norrolix.dem.client.dialog.dma.UdScriptDialog;
import com.norrolix.dem.client.model.dma.UdScript;
import com.norrolix.dem.client.service.dma.IUdScriptService;
import com.norrolix.dem.client.service.dma.IUdScriptServiceAsync;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc   : 用户脚本列表面板
 */
public class UDScriptsPane extends BasePane
{	
	/**
	 * One service proxy per pane, made by GWT deferred binding; each call returns at once, and its
	 * result comes later through the callback.
	 */
	private IUdScriptServiceAsync udScriptService = (IUdScriptServiceAsync) GWT.create(IUdScriptService.class);

	public UDScriptsPane(String title)
	{
		super(title);
	}
	
	@Override
	public void show()
	{
		super.show();
		// The inherited firstShow flag makes only the first show load data; later shows keep the
		// rows until something calls refresh.
		if(firstShow)
		{
			refresh();
			firstShow = false;
		}
	}

	@Override
	public void refresh()
	{
		// Passes the literal 1 whatever page is currently shown.
		table.refreshData(1);
	}
	
	@Override
	protected PaneAction[] getToolStripActions()
	{
		// The export action is labelled with the module's title.
		return new PaneAction[] { searchAction, new RefreshAction(), new AddAction(), new DeleteAction(), 
				PaneAction.separatorAction, new ExportAction(DemModule.UD_SCRIPT.title) };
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
			return Images.FILE_SCRIPT;
		}

		@Override
		protected Object getColumnText(Object element, int columnIndex)
		{
			// Only column 1 shows text, the script name; any other index gives an empty string,
			// while every column gets the same script image.
			UdScript udScript = (UdScript) element;
			Object value = "";
			switch (columnIndex)
			{
				case 1:
					value = udScript.getName();
					break;
			}
			return value;
		}
		
		@Override
		protected CommonContextAction[] getContextActions()
		{
    		// No selection gives no menu. Several selected rows give delete only, since apply,
    		// edit and properties work on one element; selecting 3 rows, for example, shows just
    		// Delete.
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
			// On success the returned list replaces all table elements; on failure the current
			// rows stay and an error dialog shows the cause.
			udScriptService.getUdScriptList(null, pageSize, curPageNumber, new AsyncCallback<List<UdScript>>()
			{
				@Override
				public void onSuccess(List<UdScript> result)
				{
					resetElements(result.toArray());
				}

				@Override
				public void onFailure(Throwable caught)
				{
					SimpleMessageDialog.openError("获取自定义脚本信息失败!", caught);
				}
			});
		}
	}
	
	class AddAction extends DummyAddAction
	{
		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records)
		{
			// Opens the dialog with 1 and no script; the list is reloaded only from
			// afterOkPressed.
			UdScriptDialog dialog = new UdScriptDialog(1, null)
			{
				@Override
				protected void afterOkPressed(UdScript udScript)
				{
					UDScriptsPane.this.refresh();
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
			// The row's id is used to fetch the script again, so the application dialog receives
			// the returned copy.
			final UdScript udScriptRow = (UdScript) table.getSelectElement();
			udScriptService.getUdScriptById(udScriptRow.getId(), new AsyncCallback<UdScript>()
			{
				@Override
				public void onSuccess(UdScript result)
				{
					UdScriptApplicationDialog dialog = new UdScriptApplicationDialog(result);
					dialog.draw();
				}

				@Override
				public void onFailure(Throwable caught)
				{
					SimpleMessageDialog.openError("查询自定义脚本监控失败!", caught);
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
			// Stops before the cast and id lookup when nothing is selected.
			if(element == null)
			{
				SimpleMessageDialog.openInformation("请选择一个自定义脚本!");
				return;
			}
			
    		udScriptService.getUdScriptById(((UdScript) element).getId(), new AsyncCallback<UdScript>()
    		{
    			@Override
    			public void onSuccess(UdScript result)
    			{
    				// Unlike add, the dialog gets 2 and the fetched script, and it also refreshes
    				// the pane from afterOkPressed.
    				UdScriptDialog udScriptDialog = new UdScriptDialog(2, result)
					{
						@Override
						protected void afterOkPressed(UdScript udScript)
						{
							UDScriptsPane.this.refresh();
						}
					};
    				udScriptDialog.draw();
    			}

    			@Override
    			public void onFailure(Throwable caught)
    			{
    				SimpleMessageDialog.openError("查询自定义脚本监控失败!", caught);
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
			// checkObjects decides whether to go on; the question then shows the count, e.g. two
			// selected rows give "(2)".
			if(!checkObjects(objects)) return;

    		// 确认
    		SimpleMessageDialog.openQuestion("确认删除这(" + objects.length + ")个自定义脚本?", new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack()
    		{
				@Override
				public void onButtonClick(String buttonId)
				{
					// Only the button id "是" (yes) sends a request; any other button does nothing.
					if(buttonId.equals("是"))
					{
		            	// All selected ids go in one list for a single service call; rows with ids
		            	// 5 and 9 send [5, 9].
		            	List<Long> udScriptIdList = new ArrayList<Long>();
		            	for(Object object : objects)
		            		udScriptIdList.add(((UdScript) object).getId());
		            	udScriptService.deleteUdScriptList(udScriptIdList, new AsyncCallback<Void>()
		            	{
		    				public void onSuccess(Void result)
		    				{
		                		// Reloads through refresh only after the service reports success.
		                		refresh();
		    				}

		    				public void onFailure(Throwable caught)
		    				{
		    					SimpleMessageDialog.openError("删除自定义脚本失败!");
		    				}
		            	});
					}
				}
			});
		}
	}
}
