/*
 * Starts creation of a backup from the backup tree through a chain of asynchronous RPC calls.
 * After climbing to the enclosing database, table or tablespace backup container and checking the
 * instance state, it loads the cipher list. It then loads, by container type, the schema and table
 * lists or the tablespace list, and finally opens a BackupDialog with whatever was loaded.
 * afterDoRun is called once at the end of every path, from inside the last callback of each
 * branch, including every failure.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.BackupDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.BackupNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.DatabaseBackupsNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TableBackupsNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TableSpaceBackupsNode;
import com.norrolix.dem.client.service.dbtool.manager.IBackupService;
import com.norrolix.dem.client.service.dbtool.manager.IBackupServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ICipherService;
import com.norrolix.dem.client.service.dbtool.manager.ICipherServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ISchemaService;
import com.norrolix.dem.client.service.dbtool.manager.ISchemaServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceService;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceServiceAsync;
import com.norrolix.manager.model.Backup;
import com.norrolix.manager.model.Backups;
import com.norrolix.manager.model.Cipher;
import com.norrolix.manager.model.Database;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.TableBackups;
import com.norrolix.manager.model.TableSpace;
import com.norrolix.manager.model.TableSpaceBackups;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.List;

public class BackupCreateAction extends ToolTreeNodeAction {

	/**
	 * The four RPC proxies are created once per action instance and shared by the nested callbacks
	 * below.
	 */
	private final ICipherServiceAsync clipherService = (ICipherServiceAsync) GWT.create(ICipherService.class);
	private final ISchemaServiceAsync schemaService = (ISchemaServiceAsync) GWT.create(ISchemaService.class);
	private final IBackupServiceAsync backupService = (IBackupServiceAsync) GWT.create(IBackupService.class);
	private final ITableSpaceServiceAsync tsService = (ITableSpaceServiceAsync) GWT.create(ITableSpaceService.class);
	
	public BackupCreateAction(CommonTreeNode treeNode) {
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
		// The container must be the clicked node or an ancestor of it. The loop overwrites the
		// inherited treeNode, which the callbacks later read for the container's node object and
		// session.
		while(!(treeNode instanceof DatabaseBackupsNode) &&
		      !(treeNode instanceof TableBackupsNode)    &&
		      !(treeNode instanceof TableSpaceBackupsNode)){
			treeNode = treeNode.getParentNode();
		}
		
		Database database = ((ToolTreeNode)treeNode).getHttpSession().getDatabase();
		// Requires an OPEN instance, plus archive mode unless the container holds table backups;
		// for example, OPEN without archive mode under a tablespace container gives the warning.
		if (("OPEN".equals(database.getInstanceStatus())  && (database.isArchiveMode() || treeNode instanceof TableBackupsNode)) ) {
			clipherService.getCiphers(httpSession, new AsyncCallback<List<Cipher>>() {
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取加密算法失败!",caught);
					afterDoRun();
				}

				@Override
				public void onSuccess(final List<Cipher> cipherList) {
					final Backup backup = new Backup();
					// Built inside the cipher callback: a fresh Backup under the container node,
					// sharing its session.
					final BackupNode backupNode = new BackupNode(treeNode, backup);  
					backupNode.setHttpSession(((ToolTreeNode)treeNode).getHttpSession());
					// The container's node object picks the branch: table backups need schemas and
					// tables, tablespace backups need tablespaces, and anything else opens the
					// dialog with only the ciphers.
					if(treeNode.getNodeObject() instanceof TableBackups){
						schemaService.getSchemas(httpSession, new AsyncCallback<List<Schema>>() {
							@Override
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError("获取模式失败!",caught);
								afterDoRun();
							}

							@Override
							public void onSuccess(final List<Schema> schemaList) {
								// Only the schema named after the session user is used. If none
								// matches, no dialog opens and afterDoRun is called after the loop
								// to remove the mask.
								for(Schema schema:schemaList){
									if(schema.getName().equals(httpSession.getDbSessionUserName())){
										final Schema curSchema = schema;
										backupService.getTables(httpSession, curSchema, new AsyncCallback<List<Table>>() {
											@Override
											public void onFailure(Throwable caught) {
												SimpleMessageDialog.openError("获取表失败!",caught);
												afterDoRun();
											}

											@Override
											public void onSuccess(List<Table> tabList) {
												// The dialog gets the full schema list plus the
												// matched schema and its tables; the tablespace
												// argument is null.
												BackupDialog dialog = new BackupDialog(1,backupNode,(Backups)treeNode.getNodeObject(), cipherList, schemaList, curSchema, tabList, null);
												dialog.draw();
												afterDoRun();
											}
										});
										// Returning after the first match sends a single table
										// request and skips the afterDoRun below, leaving that
										// call to the getTables callback.
										return;
									}
								}
								afterDoRun();
							}
						});
					}else if(treeNode.getNodeObject() instanceof TableSpaceBackups){
						tsService.getTableSpaces(httpSession, null, false, new AsyncCallback<List<TableSpace>>() {
							@Override
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError("获取表空间失败!",caught);
								afterDoRun();
							}

							@Override
							public void onSuccess(List<TableSpace> tsList) {
								// The schema, current schema and table arguments stay null in the
								// tablespace case.
								BackupDialog dialog = new BackupDialog(1,backupNode,(Backups)treeNode.getNodeObject(), cipherList, null, null, null, tsList);
								dialog.draw();
								afterDoRun();
							}
						});
					}else{
						BackupDialog dialog = new BackupDialog(1,backupNode,(Backups)treeNode.getNodeObject(), cipherList, null, null, null, null);
						dialog.draw();
						afterDoRun();
					}
				}
			});
		}else{
			String infoStr = "库、表空间的联机备份操作需要数据库实例运行在归档模式并处于打开状态，\n\n检测到当前实例不满足备份条件，请调整实例状态然后再进行备份操作!";
			com.norrolix.common.gwt.gui.SimpleMessageDialog.openWarning(infoStr);
			this.afterDoRun();
		}
		
	}
	
}
