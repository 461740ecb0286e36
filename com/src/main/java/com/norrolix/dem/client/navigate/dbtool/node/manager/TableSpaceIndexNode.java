/*
 * Leaf node for an index stored in a tablespace. Its icon follows isValid. property() resolves the
 * full Index in two async steps: it looks the index up through the table service by the
 * TableSpaceIndex id, then asks for the name of its owning tablespace. Once both return, it opens
 * IndexPropertyDialog with the index and that name.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.IndexPropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.manager.model.Index;
import com.norrolix.manager.model.TableSpaceIndex;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class TableSpaceIndexNode extends ToolTreeNode {
	
	public TableSpaceIndexNode(CommonTreeNode parentNode,Object nodeObject) {
		super(parentNode,nodeObject);
	}
	
	@Override
    public String getNodeImage() {
		TableSpaceIndex index = (TableSpaceIndex) nodeObject;
        if (!index.isValid()) {
            return Images.INDEX_DISABLED;
        }
        return Images.INDEX;
    }
	
	@Override
    public boolean hasChild() {
        return false;
    }
	
	@Override
	public void property() {
		final ITableServiceAsync tableService = GWT.create(ITableService.class);
		// Only the id argument is filled in; the remaining nulls, falses and zeros are passed to
		// getTableIndexs as given.
		tableService.getTableIndexs(httpSession, null, false, false, null, false, false, ((TableSpaceIndex)nodeObject).getId(),
				false,false, 0, 0,false,null, new AsyncCallback<List<Index>>(){
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取索引失败!", caught);
			}

			@Override
			public void onSuccess(List<Index> result) {
				// A null or empty reply shows an error and stops here. When several indexes come
				// back, only the first is used.
				if (result==null || result.size()==0){
					com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("无法获取指定对象!");
					return;
				}

				final Index index = result.get(0);
				// The index is final so the nested callback can hand it to the dialog together
				// with the returned tablespace name.
				tableService.getOwnerTableSpace(httpSession, index, new AsyncCallback<String>(){
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取所属表空间失败!", caught);
					}

					@Override
					public void onSuccess(String result) {
						new IndexPropertyDialog(httpSession,index,result).draw();
					}
				});
			}
		});
	}
	
	@Override
	public CommonContextAction[] getSingleActions() {
		return new CommonContextAction[]{
				propertyAction};
	}
}
