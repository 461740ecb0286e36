/*
 * Lists the database-level backup sets of the database the session is connected to, as Backup2Node
 * children. It builds on Backups2Node, which supplies the backup-create and work-directory actions
 * used in the menu. loadChild sends the DatabaseBackups node object and the session database's
 * name to the backup service. afterLoadChild runs on both outcomes.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.service.dbtool.manager.IBackup2Service;
import com.norrolix.dem.client.service.dbtool.manager.IBackup2ServiceAsync;
import com.norrolix.manager.model.Backupset;
import com.norrolix.manager.model.Database;
import com.norrolix.manager.model.DatabaseBackups;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class DatabaseBackups2Node extends Backups2Node {
    public DatabaseBackups2Node(CommonTreeNode parentNode, Object nodeObject) {
        super(parentNode, nodeObject);
    }

    @Override
    public String getNodeTitle() {
        return "库备份";
    }

    @Override
    protected boolean showMaskWhenLoad() {
        return true;
    }

    /**
     * The proxy is created with the node and reused by each load.
     */
    private IBackup2ServiceAsync backup2Service = (IBackup2ServiceAsync) GWT.create(IBackup2Service.class);

    @Override
    protected void loadChild() {
        // The node object must be a DatabaseBackups. The database name is taken from the session,
        // not from the node.
        DatabaseBackups dbBakups = (DatabaseBackups) this.getNodeObject();
        Database db = httpSession.getDatabase();
        // 1: database-level backups
        backup2Service.getBackups(httpSession, dbBakups, 1, db.getName(), 0, 0, null, new AsyncCallback<List<Backupset>>() {
            @Override
            public void onSuccess(List<Backupset> result) {
                for (Backupset backup : result) {
                    // Each backup set becomes a child bound to this node, and an empty list adds
                    // none.
                    DatabaseBackups2Node.this.addChild(new Backup2Node(DatabaseBackups2Node.this, backup));
                }
                afterLoadChild();
            }

            @Override
            public void onFailure(Throwable caught) {
                // The message places the node title between two escaped string constants.
                SimpleMessageDialog.openError("\u83b7\u53d6" + DatabaseBackups2Node.this.getNodeTitle() + "\u5931\u8d25!", caught);
                afterLoadChild();
            }
        });
    }

    @Override
    public CommonContextAction[] getSingleActions() {
        // Built fresh on each call. It holds the inherited backup-create and work-directory
        // actions plus filter and refresh, with no export menu, so checkScriptActions is not
        // called.
        return new CommonContextAction[]{this.getBackupCreateAction(this), this.separatorAction, this.getFilterSettingAction(), this.getFilterRemoveAction(), this.separatorAction, this.getSetWorkDirAction(), this.separatorAction, this.refreshAction};
    }
}
