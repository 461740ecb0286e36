/*
 * Lists the replace definitions that belong to the logged-in user and lets the user add, edit,
 * open and delete them. The nested Table loads its rows through the replace RPC service and shows
 * a status icon and the name for each row. The action classes open ReplaceDialog or ReplacePanel
 * and keep the table rows and any open panels in step with the server. Every action class declared
 * here reads the pane's table field, which createContextArea assigns, so the context area must be
 * built before any action runs.
 */
package com.norrolix.dem.client.pane;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.replace.ReplaceDialog;
import com.norrolix.dem.client.model.dbtool.replace.Replace;
import com.norrolix.dem.client.model.dbtool.replace.ReplaceFilter;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.replace.ReplacePanel;
import com.norrolix.dem.client.service.dbtool.replace.IReplaceService;
import com.norrolix.dem.client.service.dbtool.replace.IReplaceServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReplacesPane extends BasePane{
	/**
	 * RPC proxy created through GWT deferred binding and shared by the table loader and the open
	 * and delete actions.
	 */
	private IReplaceServiceAsync replaceService = (IReplaceServiceAsync)GWT.create(IReplaceService.class);
	public ReplacesPane(String title){
		super(title);
	}
	@Override
	public void show(){
		super.show();
		// Loads data only on the first show while firstShow is set, then clears the flag so later
		// shows keep the rows already loaded.
		if(firstShow){
			refresh();
			firstShow = false;
		}
	}
	
	@Override
	public void refresh(){
		// Asks the table to reload from 1L; fetching the rows themselves happens in
		// Table.reloadData.
		table.refreshData(1L);
	}

	@Override
	protected PaneAction[] getToolStripActions() {
		return new PaneAction[]{searchAction,new RefreshAction(),new AddAction(),new DeleteAction()};
	}
	
	@Override
	protected void createContextArea(VLayout areaLayout) {
		table = new Table();
		table.setWidth100();
		table.setHeight100();
		table.setStyleName("unBorderTop");
		areaLayout.addMember(table);
	}

	public class Table extends PaneTable{
		@Override
		protected String getColumnImage(Object element, int columnIndex){
			Replace replace = (Replace)element;
			// A new execution wins over any stored status and returns before getLastReplaceExecute
			// is read; otherwise status 4 gives the fail icon, and an unlisted status such as 0 or
			// 5 falls back to the set icon.
			if(replace.isNewExecute()) return Images.INSPECT_SET;
			// status of the last execution: 1 running, 2 or 4 failed, 3 succeeded
			if(replace.getLastReplaceExecute().getStatus() == 1){
			    return Images.INSPECT_RUNNING;
			}else if(replace.getLastReplaceExecute().getStatus() == 2
					|| replace.getLastReplaceExecute().getStatus() == 4){
				return Images.INSPECT_FAIL;
			}else if(replace.getLastReplaceExecute().getStatus() == 3){
				return Images.INSPECT_SUCCESS;
			}else{
				return Images.INSPECT_SET;
			}
		}
			
		@Override
		protected Object getColumnText(Object element, int columnIndex){
			Replace paneObject = (Replace)element;
			Object value = null;
			// Only column 1 has text (the name); every other column, including the icon column 0,
			// gets null.
			switch(columnIndex){
			case 1:
				value = paneObject.getName();
			    break;
			}
			return value;
		}

		@Override
		protected void reloadData(long pageSize, long curPageNumber) {
			ReplaceFilter filter = new ReplaceFilter();
			filter.setFilterType(2);
			filter.setFilterValue(String.valueOf(DEM.currentUser.getId()));
			replaceService.getReplaces(Arrays.asList(filter),new AsyncCallback<List<Replace>>(){
				@Override
				public void onSuccess(List<Replace> result) {
					resetElements(result.toArray());
				}
				
				@Override
				public void onFailure(Throwable caught) {
					com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("获取"+title+"列表失败!",caught);
				}
			});
		}
		
		@Override
		protected void onDoubleClick(Object element, int rowNum, int columnNum) {
			(new OpenAction()).run(rowNum, columnNum, getRecord(rowNum));
		}
		
		@Override
		protected CommonContextAction[] getContextActions() {
			Object[] elements = getSelectElements();
			// No selection gives no menu, several selected rows offer only delete, and a single
			// row gets the open, edit and delete entries.
			if(null == elements || elements.length == 0) return null;
			if(elements.length > 1){
				return new CommonContextAction[]{new DeleteAction()};
			}else{
				return new CommonContextAction[]{new OpenAction(),PaneAction.separatorAction,new EditAction(),new DeleteAction()};
			}
		}
	}
	
	class AddAction extends DummyAddAction{
		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			// Passes no existing object and 1, while the edit path passes the selected object and
			// 2; the confirmed result is appended to the table without a reload.
			new ReplaceDialog(null,1){
				@Override
				protected void afterOkPressed(Replace replace) {
					table.addElement(replace);
				}
			}.draw();
		}
	}
	
	class EditAction extends DummyEditAction{
		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			final Replace orgReplace = (Replace)table.getSelectElement();
			new ReplaceDialog(orgReplace,2){
				@Override
				protected void afterOkPressed(Replace upgradeDB) {
					// Copies only name and description into the row's own object, so the table row
					// and any open panel that holds the same instance show the new values after
					// the refresh and title update.
					orgReplace.setName(upgradeDB.getName());
					orgReplace.setDesc(upgradeDB.getDesc());
					table.refreshElement(orgReplace);
					PanelEngine.updatePanelTitle(ReplacePanel.getPanelId(String.valueOf(orgReplace.getId())));
				}
			}.draw();
		}
	}
	
	class OpenAction extends DummyOpenAction{
		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records){
			final Replace replace = (Replace)table.getSelectElement();
			String panelId = "ReplacePanel_"+replace.getId();
			// If a drawn panel for this id already exists it is brought to the front and no server
			// call is made.
			if(PanelEngine.getPanel(panelId) != null && PanelEngine.getPanel(panelId).isDrawn()) {
				PanelEngine.selectPanel(panelId);
				return;
			}
			replaceService.getReplaceById(replace.getId(),new AsyncCallback<Replace>(){
				@Override
				public void onSuccess(Replace result) {
					// Resets the row's object in place from the full server copy, so the table row
					// and the new panel share one instance.
					replace.reset(result);
					table.refreshElement(replace);
					ReplacePanel panel = new ReplacePanel(replace);
					PanelEngine.openPanel(panel);
				}

				@Override
				public void onFailure(Throwable caught) {
					com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("获取"+title+"["+replace.getName()+"]失败!",caught);
				}
			});
		}
	}
	
	class DeleteAction extends DummyDeleteAction{
		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			final Object[] objects = table.getSelectElements();
			if(!checkObjects(objects)) return;
			// Copies the selection into a typed list before the question dialog, so the callbacks
			// use this snapshot rather than whatever is selected when the user answers.
			final List<Replace> list = new ArrayList<Replace>(objects.length);
			for(Object obj : objects){
				list.add((Replace)obj);
			}
			com.norrolix.dem.client.dialog.SimpleMessageDialog.openQuestion("确认删除这"+"("+objects.length+")"+"个"+title+"?", new SimpleMessageDialog.CallBack() {
				@Override
				public void onButtonClick(String buttonId) {
					if(buttonId.equals("是")){
						replaceService.deleteReplaces(list,new AsyncCallback<Void>(){
					    	@Override
					    	public void onSuccess(Void result) {
					    		// Rows are removed and their panels closed only after the server
					    		// confirms; on failure the table is left unchanged.
					    		table.removeElements(objects);
					    		for(Replace obj : list){
					    			PanelEngine.closePanel(ReplacePanel.getPanelId(String.valueOf(obj.getId())));
					    		}
							}
							
							@Override
							public void onFailure(Throwable caught) {
								com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("删除"+title+"失败!",caught);
							}
					    });
					}					
				}
			});
		}
	}
}
