/*
 * Shows resource packages in a paged pane table with actions to add, download, edit, delete and
 * export them. The nested Table pages through the resource package RPC service and uses one fixed
 * icon for each row. Add and edit ask the server first, for a fresh id or a fresh copy of the
 * package, and only then open ResourcePkgDialog. After a confirmed add, edit or delete the whole
 * list is reloaded rather than patched row by row. Edit and delete refuse packages owned by
 * another user and the package with id 1.
 */
package com.norrolix.dem.client.pane;

import com.norrolix.common.gwt.fileload.Download2File;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.ResourcePkgDialog;
import com.norrolix.dem.client.model.dma.ResourcePkg;
import com.norrolix.dem.client.service.dma.IResourcePkgService;
import com.norrolix.dem.client.service.dma.IResourcePkgServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

public class ResourcePkgsPane extends BasePane {
	private IResourcePkgServiceAsync resourcePkgService = (IResourcePkgServiceAsync)GWT.create(IResourcePkgService.class);
	
	public ResourcePkgsPane(String title) {
		super(title);
	}
	
	@Override
	public void show(){
		super.show();
		if(firstShow){
			refresh();
			firstShow = false;
		}
	}
	
	@Override
	public void refresh(){
		table.refreshData(1L);
	}

	@Override
	protected PaneAction[] getToolStripActions() {
		// The export action is labelled with the resource package module title, and a separator
		// keeps it apart from the row actions.
		return new PaneAction[]{this.searchAction,new RefreshAction(),new AddAction(),new DeleteAction(),PaneAction.separatorAction,new ExportAction(DemModule.RESOURCE_PKG.title)};
	}

	@Override
	protected void createContextArea(VLayout areaLayout) {
		table = new Table();
		table.setWidth100();
		table.setHeight100();
		table.setStyleName("unBorderTop");
		areaLayout.addMember(table);
	}
	
	class Table extends PaneTable{
		@Override
		protected String getColumnImage(Object element, int columnIndex){
			return Images.RESOURCE_PKG;
		}
		
		@Override
		protected Object getColumnText(Object element, int columnIndex){
			ResourcePkg resourcePkg = (ResourcePkg)element;
			// Columns other than 1 show an empty string instead of null.
			Object value = "";
			switch(columnIndex){
			case 1:
				value = resourcePkg.getName();
                break;
			}
			return value;
		}
		
		@Override
		protected CommonContextAction[] getContextActions() {
			Object[] elements = getSelectElements();
			if(null == elements || elements.length == 0) return null;
			if(elements.length > 1){
				return new CommonContextAction[]{new DeleteAction()};
			}else{
				// A single selection also gets download and a property action bound to that
				// element; a multiple selection offers only delete.
				return new CommonContextAction[]{new DownloadAction(),CommonContextAction.separatorAction,new EditAction(),new DeleteAction(),CommonContextAction.separatorAction,new PropertyAction(elements[0])};
			}
		}
		
		@Override
		protected void reloadData(long pageSize, long curPageNumber) {
			// Passes no filter together with the table's page size and page number, so this list
			// is paged on the server, and the returned page replaces the rows.
			resourcePkgService.getResourcePkgs(null, pageSize, curPageNumber,new AsyncCallback<List<ResourcePkg>>(){
				@Override
				public void onSuccess(List<ResourcePkg> result) {
					resetElements(result.toArray());
				}
				
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取资源包信息失败!",caught);
				}
			});
		}
	}
	
	class AddAction extends DummyAddAction{
		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			// A new id is requested before the dialog opens; if that call fails no dialog is
			// shown.
			resourcePkgService.getNewResourcePkgId(new AsyncCallback<Long>(){
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取资源包ID失败!",caught);
				}
				@Override
				public void onSuccess(Long result) {
					(new ResourcePkgDialog(1,null,result){
						@Override
						protected void afterOkPressed(ResourcePkg resourcePkg) {
							// Reloads the whole list instead of adding the returned package, so
							// the table shows the server's state.
							refresh();
						}
					}).draw();
				}
			});
		}
	}
	
	class DownloadAction extends PaneAction{
		public DownloadAction(){
			super("下载",Images.DOWN_LOAD);
		}

		@Override
		public void run(int rowNum, int columnNum,
				ListGridRecord... records) {
			Object element = table.getSelectElement();
			if(element == null){
				SimpleMessageDialog.openWarning("请选择一个资源包!");
				return;
			}
			ResourcePkg resPkg = (ResourcePkg)element;
			// The download request names the module and the package id; Download2File sends them
			// to the fileDownload endpoint.
			List<com.norrolix.common.util.Pair<String,String>> params = new ArrayList<com.norrolix.common.util.Pair<String,String>>();
			params.add(new com.norrolix.common.util.Pair<String,String>("module",DemModule.RESOURCE_PKG.toString()));
			params.add(new com.norrolix.common.util.Pair<String,String>("identity",String.valueOf(resPkg.getId())));
			Download2File downloadFile = new Download2File("fileDownload", params);
            downloadFile.download();
		}
	}
	
	class EditAction extends DummyEditAction{
		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			Object element = table.getSelectElement();
			if(element == null){
				SimpleMessageDialog.openWarning("请选择一个资源包!");
				return;
			}
			final ResourcePkg resPkg = (ResourcePkg)element;
			// Ownership is checked before the id 1 check, so a package owned by another user
			// always gets the ownership message.
			if(resPkg.getUserId() != DEM.currentUser.getId()){
				SimpleMessageDialog.openError("不能修改非当前用户的资源包信息!");
				return;
			}
			if(resPkg.getId() == 1){
				SimpleMessageDialog.openError("不能修改"+ResourcePkg.getTypeStr(resPkg.getType())+"资源包!");
				return;
			}
			// Edits a fresh server copy, not the row object, with dialog mode 2 and 0L as the id
			// argument, where add passes 1 and the new id.
			resourcePkgService.getResourcePkgById(resPkg.getId(), new AsyncCallback<ResourcePkg>(){
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("查询资源包失败!",caught);
				}

				@Override
				public void onSuccess(ResourcePkg result) {
					(new ResourcePkgDialog(2,result,0L){
						@Override
						protected void afterOkPressed(ResourcePkg resourcePkg) {
							refresh();
						}
					}).draw();
				}
			});
		}
	}
	
	class DeleteAction extends DummyDeleteAction{
		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			final Object[] objects = table.getSelectElements();
			if(!checkObjects(objects)) return;
			SimpleMessageDialog.openQuestion("确认删除这"+"("+objects.length+")"+"个资源包?", new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack(){
				@Override
				public void onButtonClick(String buttonId) {
					// The ownership and id 1 checks run only after the user confirms.
					if(buttonId.equals("是")){
						List<Long> resourcePkgIds = new ArrayList<Long>();
						for(Object object : objects){
							ResourcePkg resPkg = (ResourcePkg)object;
							// One bad package aborts the whole batch: with three selected and the
							// second owned by someone else, the method returns before any delete
							// call and none of the three is removed.
							if(resPkg.getUserId() != DEM.currentUser.getId()){
								SimpleMessageDialog.openError("不能删除非当前用户的资源包!");
								return;
							}
							if(resPkg.getId() == 1){
								SimpleMessageDialog.openError("不能删除"+ResourcePkg.getTypeStr(resPkg.getType())+"资源包!");
								return;
							}
							resourcePkgIds.add(resPkg.getId());
						}
						resourcePkgService.deleteResourcePkgs(resourcePkgIds,new AsyncCallback<Void>(){
							@Override
							public void onSuccess(Void result) {
								// Reloads the list instead of removing rows locally.
								refresh();
							}
							
							@Override
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError("删除资源包失败!");
							}
						});
					}					
				}
			});
		}
	}
}
