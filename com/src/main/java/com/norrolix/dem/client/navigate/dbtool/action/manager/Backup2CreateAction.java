/*
 * Starts creation of a new backup set from the backup tree. It climbs from the clicked node to the
 * enclosing backup container and checks that the database instance state allows a backup of that
 * kind. If it does, it opens a Backup2Dialog for the matching container type. Table and tablespace
 * containers first fetch their schema or tablespace list over asynchronous RPC and open the dialog
 * only from the success callback, while database and archive containers open it at once. When the
 * state check fails, a warning is shown instead.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.Backup2Dialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ArchiveBackups2Node;
import com.norrolix.dem.client.navigate.dbtool.node.manager.Backup2Node;
import com.norrolix.dem.client.navigate.dbtool.node.manager.DatabaseBackups2Node;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TableBackups2Node;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TableSpaceBackups2Node;
import com.norrolix.dem.client.service.dbtool.manager.ISchemaService;
import com.norrolix.dem.client.service.dbtool.manager.ISchemaServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceService;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceServiceAsync;
import com.norrolix.manager.model.ArchiveBackups;
import com.norrolix.manager.model.Backups;
import com.norrolix.manager.model.Backupset;
import com.norrolix.manager.model.Database;
import com.norrolix.manager.model.DatabaseBackups;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.TableBackups;
import com.norrolix.manager.model.TableSpace;
import com.norrolix.manager.model.TableSpaceBackups;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.List;

public class Backup2CreateAction extends ToolTreeNodeAction {

	public Backup2CreateAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "新建备份";
	}

	@Override
	public String getActionImage() {
		return Images.ADD;
	}

	@Override
	protected boolean showMaskWhenDoRun() {
		return true;
	}
	
	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		// Precondition: the node must sit at or below one of the four container node types. The
		// loop reassigns the inherited treeNode field, so the code below and the callbacks work
		// with the container, not the clicked node.
		while(!(treeNode instanceof DatabaseBackups2Node) &&
		      !(treeNode instanceof TableBackups2Node)    &&
		      !(treeNode instanceof TableSpaceBackups2Node) &&
		      !(treeNode instanceof ArchiveBackups2Node)){
			treeNode = treeNode.getParentNode();
		}
		
		final HttpSession httpSession = ((ToolTreeNode)treeNode).getHttpSession();
		Database database = httpSession.getDatabase();
		// A backup is allowed when the instance is OPEN and either in archive mode, under a
		// table-backups container or in a ddfs session, or when it is MOUNT and the container is
		// for archive backups. Example: OPEN, not archive mode, not ddfs, under a database
		// container falls through to the warning.
		if ((("OPEN".equals(database.getInstanceStatus())  && (database.isArchiveMode() || treeNode instanceof TableBackups2Node||httpSession.isDdfs())) )||
				("MOUNT".equals(database.getInstanceStatus()) && treeNode instanceof ArchiveBackups2Node)) {
		
			final Backups  bakups = (Backups)treeNode.getNodeObject();
			// The new node is parented to the container, wraps an empty Backupset and gets the
			// container's session, so the dialog works against the same database.
			final Backup2Node backup2Node = new Backup2Node(treeNode, new Backupset());
			backup2Node.setHttpSession(((ToolTreeNode)treeNode).getHttpSession());
			if(bakups instanceof TableBackups){
				ISchemaServiceAsync schService = (ISchemaServiceAsync) GWT.create(ISchemaService.class);
				schService.getSchemas(httpSession, new AsyncCallback<List<Schema>>() {
					@Override
					public void onFailure(Throwable t) {
						SimpleMessageDialog.openError("获取模式失败!",t);
					}
		
					@Override
					public void onSuccess(List<Schema> result) {
						// Reached only when the schema request succeeds; the list is turned into
						// an array for the dialog.
						Backup2Dialog dialog = new Backup2Dialog(backup2Node,(TableBackups)bakups,result.toArray(new Schema[0]));
						dialog.draw();
					}
				});
			}else if(bakups instanceof TableSpaceBackups){
				ITableSpaceServiceAsync tsService = (ITableSpaceServiceAsync) GWT.create(ITableSpaceService.class);
				tsService.getTableSpaces(httpSession, null, false, new AsyncCallback<List<TableSpace>>() {
					@Override
					public void onFailure(Throwable t) {
						SimpleMessageDialog.openError("获取表空间失败!",t);
					}
					
					@Override
					public void onSuccess(List<TableSpace> result) {
						Backup2Dialog dialog = new Backup2Dialog(backup2Node,(TableSpaceBackups)bakups,result.toArray(new TableSpace[0]));
						dialog.draw();
					}
				});
				
			}else if(bakups instanceof DatabaseBackups){
				Backup2Dialog dialog = new Backup2Dialog(backup2Node,(DatabaseBackups)bakups);
				dialog.draw();
			}else if(bakups instanceof ArchiveBackups){
				Backup2Dialog dialog = new Backup2Dialog(backup2Node,(ArchiveBackups)bakups);
				dialog.draw();
			}
		}else{
			String infoStr = "库、表空间的联机备份操作需要数据库实例运行在归档模式并处于打开状态，\n\n检测到当前实例不满足备份条件，请调整实例状态然后再进行备份操作!";
			com.norrolix.common.gwt.gui.SimpleMessageDialog.openWarning(infoStr);
		}
		// Runs right after the requests are sent, not from the RPC callbacks, so for table and
		// tablespace containers it completes before the dialog opens; it also runs on the warning
		// path.
		this.afterDoRun();
	}
	
}
