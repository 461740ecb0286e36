/*
 * Lists inspection configurations in a one-column table and lets the user add, edit, delete,
 * export and view their history through server calls. Each change goes through IInspectService and
 * then refreshes the display: add and delete reload the whole list, while edit updates only the
 * edited row. The search box text from the inherited searchAction is passed to every list query.
 * The first show() triggers the initial load, and later loads happen only through refresh() or the
 * toolbar actions.
 */
package com.norrolix.dem.client.pane;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dma.InspectDialog;
import com.norrolix.dem.client.model.dma.Inspect;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dma.InspectReportPanel;
import com.norrolix.dem.client.service.dma.IInspectService;
import com.norrolix.dem.client.service.dma.IInspectServiceAsync;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName		: InspectsPane
 * @Description		: 巡检配置面板
 */
public class InspectsPane extends BasePane{

	/**
	 * One async proxy is shared by the table loader and all the actions below.
	 */
	private IInspectServiceAsync inspectService = (IInspectServiceAsync)GWT.create(IInspectService.class);
	
	public InspectsPane(String title){
		super(title);
	}
	
	@Override
	public void show() {
		super.show();
		
		// firstShow is inherited state, so the list is fetched only on the first display and not
		// on every later show().
		if(firstShow){
			refresh();

			firstShow = false;
		}
	}

	@Override
	public void refresh() {
		// The server fetch for this table is done in Table.reloadData, which sends the current
		// search text with the paging values.
		table.refreshData(1L);
	}
	
	@Override
	protected PaneAction[] getToolStripActions(){
		return new PaneAction[]{
				searchAction, new RefreshAction(), new AddAction(), new DeleteAction(), PaneAction.separatorAction, new ExportAction(DemModule.INSPECT.title)
		};
	}

	@Override
	protected void createContextArea(VLayout vlayout) {
		table = new Table();
		table.setWidth100();
		table.setHeight100();
		table.setStyleName("unBorderTop");
		
		vlayout.addMember(table);
	}

	class Table extends PaneTable{

		@Override
		protected String getColumnImage(Object element, int columnNum) {
			Inspect inspect = (Inspect)element;
			// Forbidden configurations get the disabled variant of the same icon, so their state
			// shows without a separate column.
			String image = inspect.isForbidden() ? Images.getDisabledImage(Images.INSPECT) : Images.INSPECT;
			
			return image;
		}

		@Override
		protected Object getColumnText(Object element, int columnNum) {
			Inspect inspect = (Inspect)element;
			Object object = "";
			// Only column 1 carries text (the title), and every other column gets an empty string;
			// column 0 is filled by getColumnImage instead.
			switch(columnNum){
			case 1:object = inspect.getTitle();break;
			}
			
			return object;
		}

		@Override
		protected void reloadData(long pageSize, long curPageNumber) {
			inspectService.getInspectConfigs(searchAction.getUIInput(), pageSize, curPageNumber, new AsyncCallback<List<Inspect>>() {

				@Override
				public void onFailure(Throwable caught) {
					com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("获取巡检配置信息失败!", caught);
				}

				@Override
				public void onSuccess(List<Inspect> result) {
					// The returned list replaces the whole table contents, so each reload shows
					// only the server's current page and no rows are merged.
					InspectsPane.this.resetElements(result.toArray());
				}
			});
		}
		
		@Override
		protected CommonContextAction[] getContextActions(){
			Object[] elements = getSelectElements();
			// Returning null with no selection means no context menu is built.
			if(elements == null || elements.length == 0)	return null;
			
			// For a multi-selection only delete is offered, since edit, history and properties all
			// work on a single element.
			if(elements.length > 1)
				return new CommonContextAction[]{
					new DeleteAction()
				};
			else
				return new CommonContextAction[]{
					new HistoryAction(), CommonContextAction.separatorAction, new EditAction(), new DeleteAction(), CommonContextAction.separatorAction, new PropertyAction(elements[0])
				};
		}
	}
	
	class AddAction extends DummyAddAction{

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord ...list) {
			// The dialog gets no existing record; after OK the full list is reloaded, so the new
			// item appears in server order.
			new InspectDialog(1, null){

				@Override
				protected void afterOkPressed(Inspect inspect) {
					InspectsPane.this.refresh();
				}
				
			}.draw();
		}
		
	}
	
	class DeleteAction extends DummyDeleteAction{
		

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... list) {
			final Object[] objects = table.getSelectElements();
			// checkObjects is the inherited selection guard, and the question dialog is skipped
			// when it fails.
			if(!checkObjects(objects))	return;
			
			com.norrolix.dem.client.dialog.SimpleMessageDialog.openQuestion("确认删除这" + "(" + objects.length + ")" +"个巡检配置?", new SimpleMessageDialog.CallBack() {
				
				@Override
				public void onButtonClick(String buttonId) {
					// Only the button id "是" continues; any other button closes the question
					// without deleting.
					if(buttonId.equals("是")){	
						List<Inspect> configs = new ArrayList<Inspect>();
						
						for(Object object : objects){
							// Every selected element is cast to Inspect, which holds because this
							// table is filled only from getInspectConfigs results.
							configs.add((Inspect)object);
						}
						
						inspectService.deleteInspectConfigs(configs, new AsyncCallback<Void>(){
							@Override
							public void onFailure(Throwable caught) {
								com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("删除巡检配置失败!", caught);
							}

							@Override
							public void onSuccess(Void result) {
								// Deleted rows vanish only after the server confirms, through a
								// full reload.
								InspectsPane.this.refresh();
							}
						});
					}
				}
			});
		}
	}
	
	class EditAction extends DummyEditAction{

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... list) {
			// The object is final because the dialog callback below copies the edit result back
			// into this same table element.
			final Inspect inspect = (Inspect)table.getSelectElement();
			// A fresh copy is fetched by id first, so the dialog edits the server's current state
			// and not the possibly stale row.
			inspectService.getInspectConfigByID(inspect.getId(), new AsyncCallback<Inspect>() {
				@Override
				public void onFailure(Throwable caught) {
					com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("获取巡检配置信息失败!", caught);
				}

				@Override
				public void onSuccess(Inspect result) {
					new InspectDialog(2, result){

						@Override
						protected void afterOkPressed(Inspect result) {
							// The edit result is copied into the listed object and just that row
							// is redrawn, which avoids a full reload and keeps the selection.
							inspect.reset(result);
							InspectsPane.this.table.refreshElement(inspect);
						}
						
					}.draw();
				}
			});
		}
		
	}
	
	class HistoryAction extends PaneAction{

		public HistoryAction() {
			super("巡检历史",Images.VIEW_HISTORY);
		}

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... list) {
			// Opens the inspection report panel for the single selected configuration, since this
			// action is offered only when one row is selected.
			PanelEngine.openPanel(new InspectReportPanel((Inspect)table.getSelectElement()));
		}
		
	}
}
