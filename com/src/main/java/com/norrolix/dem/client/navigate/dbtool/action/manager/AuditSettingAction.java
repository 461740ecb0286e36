/*
 * Opens the audit-setting dialog that fits the selected tree node. doRun first fetches the user
 * list, then the full set of audit type maps, which it splits into eight maps held in fields. Four
 * of them go to AuditSettingDialogObj for table, view, procedure, function and trigger nodes,
 * which open at once. The other four go to AuditSettingDialogStmt for the users folder and a
 * single user node, but only after a further call loads the audit conditions already stored. Every
 * path, including each failure and an unmatched node type, ends in afterDoRun.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.AuditSettingDialogObj;
import com.norrolix.dem.client.dialog.dbtool.manager.AuditSettingDialogStmt;
import com.norrolix.dem.client.dialog.dbtool.manager.DatabaseObjectDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.FunctionNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ProcedureNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TableNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TriggerNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.UserNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.UsersNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ViewNode;
import com.norrolix.dem.client.service.dbtool.manager.IAuditService;
import com.norrolix.dem.client.service.dbtool.manager.IAuditServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IUserService;
import com.norrolix.dem.client.service.dbtool.manager.IUserServiceAsync;
import com.norrolix.manager.model.AuditCondition;
import com.norrolix.manager.model.User;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.HashMap;
import java.util.List;

public class AuditSettingAction extends ToolTreeNodeAction {

    private IAuditServiceAsync auditService = (IAuditServiceAsync) GWT
            .create(IAuditService.class);
    
    private IUserServiceAsync userService = (IUserServiceAsync) GWT
            .create(IUserService.class);
    
    /**
     * The eight maps below stay null until the type-map reply arrives and are replaced on each
     * run; a key absent from the reply leaves its map null, and the dialogs receive it as it is.
     */
    private HashMap<Integer, String> tabAuditTypeMap=null;

    private HashMap<Integer, String> viewAuditTypeMap=null;
    
    private HashMap<Integer, String> procAuditTypeMap=null;
    
    private HashMap<Integer, String> trigAuditTypeMap=null;
    
    private HashMap<Integer, String> ddlAuditTypeMap=null;

    private HashMap<Integer, String> dmlAuditTypeMap=null;
    
    private HashMap<Integer, String> macAuditTypeMap=null;
    
    private HashMap<Integer, String> otherAuditTypeMap=null;
    
    public AuditSettingAction(CommonTreeNode treeNode) {
        super(treeNode);
    }

    @Override
    public String getActionName() {
        return "设置审计";
    }

    @Override
    public String getActionImage() {
        return Images.AUDIT;
    }

    @Override
    protected boolean showMaskWhenDoRun() {
        return true;
    }
    
    @Override
    protected void doRun(ListGridRecord... records) throws Exception {
        // Users are fetched first; if this call fails, an error is shown, no dialog opens and the
        // chain stops here.
        userService.getUsers(httpSession, new AsyncCallback<List<User>>(){

            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("获取用户失败!", caught);
                afterDoRun();
            }

            @Override
            public void onSuccess(final List<User> userList) {
                // The type maps are requested only after the users arrive; the reply maps a string
                // key to one Integer-to-String map per group of audit types.
                auditService.getAllAuditTypeMap(httpSession,
                        new AsyncCallback<HashMap<String, HashMap<Integer, String>>>(){

                    @Override
                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("获取审计条件失败!", caught);
                        afterDoRun();
                    }

                    @Override
                    public void onSuccess(
                            final HashMap<String, HashMap<Integer, String>> result) {
                        // map keys: audit level (object or statement) followed by the type index
                        String objStr=String.valueOf(2);
                        // Keys are built by string concatenation, not addition: objStr+0 is
                        // "2"+"0" = "20" and stmtStr+3 is "1"+"3" = "13", so the eight lookups
                        // read keys 20 to 23 and 10 to 13.
                        String stmtStr=String.valueOf(1);
                        tabAuditTypeMap = result.get(objStr+0);
                        viewAuditTypeMap = result.get(objStr+1);
                        procAuditTypeMap = result.get(objStr+2);
                        trigAuditTypeMap = result.get(objStr+3);
                        ddlAuditTypeMap = result.get(stmtStr+0);
                        dmlAuditTypeMap = result.get(stmtStr+1);
                        macAuditTypeMap = result.get(stmtStr+2);
                        otherAuditTypeMap = result.get(stmtStr+3);
                        // Each object branch passes the same four maps and the user list; only the
                        // third argument tells them apart: 1 table, 2 view, 3 procedure, 4
                        // function, 5 trigger, with 6 and 7 used below for the users folder and a
                        // single user.
                        if (treeNode instanceof TableNode) {
                            DatabaseObjectDialog dialog = new AuditSettingDialogObj(1, 
                                    (ToolTreeNode) treeNode, 1, tabAuditTypeMap, 
                                    viewAuditTypeMap, procAuditTypeMap, trigAuditTypeMap, userList);
                            dialog.draw();
                            // afterDoRun follows draw directly, so it does not wait for the dialog
                            // to close.
                            afterDoRun();
                        } else if (treeNode instanceof ViewNode) {
                            DatabaseObjectDialog dialog = new AuditSettingDialogObj(1, 
                                    (ToolTreeNode) treeNode, 2, tabAuditTypeMap, 
                                    viewAuditTypeMap, procAuditTypeMap, trigAuditTypeMap, userList);
                            dialog.draw();
                            afterDoRun();
                        } else if (treeNode instanceof ProcedureNode) {
                            DatabaseObjectDialog dialog = new AuditSettingDialogObj(1, 
                                    (ToolTreeNode) treeNode, 3, tabAuditTypeMap, 
                                    viewAuditTypeMap, procAuditTypeMap, trigAuditTypeMap, userList);
                            dialog.draw();
                            afterDoRun();
                        } else if (treeNode instanceof FunctionNode) {
                            DatabaseObjectDialog dialog = new AuditSettingDialogObj(1, 
                                    (ToolTreeNode) treeNode, 4, tabAuditTypeMap, 
                                    viewAuditTypeMap, procAuditTypeMap, trigAuditTypeMap, userList);
                            dialog.draw();
                            afterDoRun();
                        } else if (treeNode instanceof TriggerNode) {
                            DatabaseObjectDialog dialog = new AuditSettingDialogObj(1, 
                                    (ToolTreeNode) treeNode, 5, tabAuditTypeMap, 
                                    viewAuditTypeMap, procAuditTypeMap, trigAuditTypeMap, userList);
                            dialog.draw();
                            afterDoRun();
                        } else if (treeNode instanceof UsersNode) {
                            // For the users folder the conditions are requested with "-1" where
                            // the single-user branch passes a user id, plus null and 1; the dialog
                            // opens only after they arrive.
                            auditService.getAuditConditions(httpSession,
                                    "-1", null, 1, 
                                    new AsyncCallback<List<AuditCondition>>(){

                                        @Override
                                        public void onFailure(Throwable caught) {
                                            SimpleMessageDialog.openError("获取用户审计条件失败!", caught);
                                            afterDoRun();
                                        }

                                        @Override
                                        public void onSuccess(
                                                List<AuditCondition> orgAuditConditionList) {
                                            // The statement dialog receives the four
                                            // statement-level maps, the conditions already stored
                                            // and the user list.
                                            DatabaseObjectDialog dialog = new AuditSettingDialogStmt(
                                                    1, (ToolTreeNode) treeNode, 
                                                    6, ddlAuditTypeMap, dmlAuditTypeMap,
                                                    macAuditTypeMap, otherAuditTypeMap, orgAuditConditionList,
                                                    userList);
                                            dialog.draw();
                                            afterDoRun();
                                        }
                                
                            });
                        } else if (treeNode instanceof UserNode) {
                            // For a single user the node object must be a User, or the cast
                            // throws; its id selects which stored conditions are loaded.
                            auditService.getAuditConditions(httpSession,
                                    ((User)treeNode.getNodeObject()).getId(), null, 1, 
                                    new AsyncCallback<List<AuditCondition>>(){

                                        @Override
                                        public void onFailure(Throwable caught) {
                                            SimpleMessageDialog.openError("获取用户审计条件失败!", caught);
                                            afterDoRun();
                                        }

                                        @Override
                                        public void onSuccess(
                                                List<AuditCondition> orgAuditConditionList) {
                                            // Unlike the users-folder branch, this dialog is built
                                            // without the user list.
                                            DatabaseObjectDialog dialog = new AuditSettingDialogStmt(
                                                    1, (ToolTreeNode) treeNode, 
                                                    7, ddlAuditTypeMap, dmlAuditTypeMap,
                                                    macAuditTypeMap, otherAuditTypeMap, orgAuditConditionList);
                                            dialog.draw();
                                            afterDoRun();
                                        }
                                
                            });
                        } else {
                            // Any other node type opens nothing but still calls afterDoRun, so the
                            // run is finished.
                            afterDoRun();
                        }
                    }
                    
                });
            }
        });
    }

}
