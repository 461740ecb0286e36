/*
 * Tree node for one tablespace, whose object is a TableSpace. Its label adds the raft name, or
 * else the ep name, in parentheses, and its icon follows the status value. On expansion it adds
 * five fixed folder children that load their own contents from this node. In the MOUNT instance
 * status, expansion and the modifying actions are turned off. SYSTEM, ROLL and TEMP can never be
 * renamed, set online or offline, or dropped.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.TableSpacePropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.action.manager.RenameAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.TableSpaceCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.TableSpaceModifyAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.TableSpaceStatusAction;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceService;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceServiceAsync;
import com.norrolix.manager.model.Database;
import com.norrolix.manager.model.TableSpace;
import com.norrolix.manager.model.TableSpaceFile;
import com.norrolix.manager.model.TableSpaceFiles;
import com.norrolix.manager.model.TableSpaceIndexs;
import com.norrolix.manager.model.TableSpacePath;
import com.norrolix.manager.model.TableSpacePaths;
import com.norrolix.manager.model.TableSpaceTables;
import com.norrolix.manager.model.TableSpaceUsers;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * 表空间节点
 */
public class TableSpaceNode extends ToolTreeNode {
	
	/**
	 * These two actions are fields, so the same instances are reused, and getSingleActions resets
	 * their enabled flags on each call.
	 */
	private TableSpaceStatusAction onlineAction = new TableSpaceStatusAction(this, true);
	private TableSpaceStatusAction offlineAction = new TableSpaceStatusAction(this, false);
	
	public TableSpaceNode(CommonTreeNode parentNode,Object nodeObject) {
		super(parentNode,nodeObject);
	}
	
	@Override
	public String getColumnText(int columnIndex) {
		// Example: with an empty raft name and an ep name of "ep1", the result is the base column
		// text followed by "(ep1)". If both names are empty, the base text is returned unchanged.
		String name = null;
		if (nodeObject != null) {
			if (CStringUtil.isNotEmpty(((TableSpace)nodeObject).getRaftName())) {
				name = ((TableSpace)nodeObject).getRaftName();
			} else {
				name = ((TableSpace)nodeObject).getEpName();
			}
		}
		return CStringUtil.isEmpty(name) ? super.getColumnText(columnIndex) : super.getColumnText(columnIndex) + "(" + name + ")";
	}
	
	@Override
	public void property() {
		final ITableSpaceServiceAsync tsService = GWT.create(ITableSpaceService.class);
		
		// 获取表空间的数据文件
		tsService.getTableSpaceFiles(httpSession, (TableSpace) nodeObject, new AsyncCallback<List<TableSpaceFile>>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取数据文件失败!", caught);
			}

			@Override
			public void onSuccess(final List<TableSpaceFile> tsFileList) {
				
				// 获取表空间的HUGE路径
				tsService.getTableSpacePathList(httpSession, (TableSpace) nodeObject, new AsyncCallback<List<TableSpacePath>>() {
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取HUGE路径失败!", caught);
					}

					@Override
					public void onSuccess(List<TableSpacePath> tsPathList) {
						// Unlike the data file node, no file path is passed, so the dialog gets
						// only the tablespace and the two lists.
						new TableSpacePropertyDialog(httpSession, (TableSpace) nodeObject, tsFileList, tsPathList).draw();
					}
				});
			}
		});
	}
	
	@Override
	public String getNodeImage() {
		String image = null;
		TableSpace ts = (TableSpace)nodeObject;
		// Status 1, 2 and 3 select the offline, res-offline and corrupt icons; any other value,
		// including 0, uses the plain tablespace icon.
		switch (ts.getStatus()) {
			case 1:
				image = Images.TABLE_SPACE_OFFLINE;
				break;
			case 2:
				image = Images.TABLE_SPACE_RES_OFFLINE;
				break;
			case 3:
				image = Images.TABLE_SPACE_CORRUPT;
				break;
			default:
				image = Images.TABLE_SPACE;
				break;
		}
		return image;
	}
	
	@Override
	public boolean hasChild() {
		Database database = getHttpSession().getDatabase();
		// In MOUNT state the node reports no children, whatever the superclass would answer.
		if ("MOUNT".equals(database.getInstanceStatus())) {
			return false;
		}
		else{
			return super.hasChild();
		}
	}
	
	@Override
	protected void loadChild() {
		// Each folder gets a new model object of its own kind. The files and indexes folders read
		// the TableSpace back through getParentNode, so this node must stay their direct parent.
		addChild(new TableSpaceFilesNode(this,new TableSpaceFiles()));
		addChild(new TableSpacePathsNode(this,new TableSpacePaths()));
		addChild(new TableSpaceTablesNode(this,new TableSpaceTables()));
		addChild(new TableSpaceIndexsNode(this,new TableSpaceIndexs()));
		addChild(new TableSpaceUsersNode(this,new TableSpaceUsers()));

        // The children are added synchronously, so afterLoadChild is called at once without a
        // service round trip.
        afterLoadChild();
	}
	
	@Override
	public CommonContextAction[] getSingleActions() {
		TableSpace ts = (TableSpace)nodeObject;
		TableSpaceCreateAction tableSpaceCreateAction = new TableSpaceCreateAction(this);
		TableSpaceModifyAction tableSpaceModifyAction = new TableSpaceModifyAction(this);
		RenameAction renameAction = new RenameAction(this);
		Database database = getHttpSession().getDatabase();
		// In MOUNT state every action here that changes a tablespace is disabled, while refresh
		// and property are left as they are.
		if ("MOUNT".equals(database.getInstanceStatus())) {
			tableSpaceCreateAction.setEnable(false);
			tableSpaceModifyAction.setEnable(false);
			renameAction.setEnable(false);
			onlineAction.setEnable(false);
			offlineAction.setEnable(false);
			dropAction.setEnable(false);
		}
		else {
			// Example: status 2 disables modify and rename. Status 1 enables only online, status 0
			// enables only offline, and any other status enables neither.
			tableSpaceModifyAction.setEnable(ts.getStatus() != 2);
			renameAction.setEnable(ts.getStatus() != 2);
			onlineAction.setEnable(ts.getStatus() == 1);
			offlineAction.setEnable(ts.getStatus() == 0);
			dropAction.setEnable(true);
		}
		String tsName = ts.getName();
		// This check runs after the status checks, so for SYSTEM, ROLL and TEMP it overrides them.
		// Create and modify keep the state set above.
		if (CStringUtil.equals("SYSTEM", tsName) || CStringUtil.equals("ROLL", tsName) || CStringUtil.equals("TEMP", tsName)) {
			renameAction.setEnable(false);
			onlineAction.setEnable(false);
			offlineAction.setEnable(false);
			dropAction.setEnable(false);
		}
		return new CommonContextAction[]{
				tableSpaceCreateAction,tableSpaceModifyAction,separatorAction,
				onlineAction,offlineAction,separatorAction,
				renameAction,separatorAction,
				dropAction,separatorAction,
				refreshAction,propertyAction};
	}
}
