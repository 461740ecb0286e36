/*
 * Root node of one server connection in the database tree. Loading chains three server calls, each
 * started from the previous success. The database description is stored in the session, then the
 * alias and agent enable flags go into the aliass and agent fields, and only then does doLoadChild
 * build the children. Which children appear depends on the instance status and the session user
 * type, and an open DBA session is further split by the privilege flag. The context menu toggles
 * the connection actions by whether the session has a connection, except in tool mode with QIYUN2
 * set, which gets a short fixed menu.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.ServerConnection;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.action.ConnectAction;
import com.norrolix.dem.client.navigate.dbtool.action.ConnectDeleteAction;
import com.norrolix.dem.client.navigate.dbtool.action.ConnectModifyAction;
import com.norrolix.dem.client.navigate.dbtool.action.ConnectPropertyAction;
import com.norrolix.dem.client.navigate.dbtool.action.DisconnectAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.DebugCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ExportAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ImportAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.IsqlCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ServerManageAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.TriggerStatusMenuAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.UpdateStatisticAction;
import com.norrolix.dem.client.navigate.dbtool.action.monitor.PerformanceTuningAction;
import com.norrolix.dem.client.service.dbtool.manager.IAgentService;
import com.norrolix.dem.client.service.dbtool.manager.IAgentServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IAliasService;
import com.norrolix.dem.client.service.dbtool.manager.IAliasServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IDatabaseService;
import com.norrolix.dem.client.service.dbtool.manager.IDatabaseServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.RunMode;
import com.norrolix.manager.model.Agent;
import com.norrolix.manager.model.Aliass;
import com.norrolix.manager.model.AuditRules;
import com.norrolix.manager.model.AuditSqlSequences;
import com.norrolix.manager.model.Backups;
import com.norrolix.manager.model.ContextIndexes;
import com.norrolix.manager.model.Contexts;
import com.norrolix.manager.model.DBLinks;
import com.norrolix.manager.model.Database;
import com.norrolix.manager.model.Directorys;
import com.norrolix.manager.model.Policys;
import com.norrolix.manager.model.Profiles;
import com.norrolix.manager.model.PublicSynonyms;
import com.norrolix.manager.model.Roles;
import com.norrolix.manager.model.Schemas;
import com.norrolix.manager.model.TableSpaces;
import com.norrolix.manager.model.Timers;
import com.norrolix.manager.model.ToolPackages;
import com.norrolix.manager.model.Users;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * 数据库树主节点
 */
public class ManagerNode extends ToolTreeNode {

    /**
     * Kept across loads so the enable flag written during loadChild travels to AliassNode inside
     * this same instance.
     */
    private Aliass aliass = new Aliass();
    /**
     * Same pattern for the agent flag, which reaches AgentNode through this instance.
     */
    private Agent agent = new Agent();

    /**
     * Held as fields so each call of getSingleActions toggles the same objects. Most other menu
     * actions are built new on each call.
     */
    private ConnectAction connectAction = new ConnectAction(this);
    private DisconnectAction disconnectAction = new DisconnectAction(this);
    private ServerManageAction serverManageAction = new ServerManageAction(this);
    private ConnectModifyAction modifyAction = new ConnectModifyAction(this);
    /**
     * Stays null unless the three-argument constructor is used. It is read only when the DBA
     * schemas node is built in tool mode with QIYUN2 set.
     */
    private String fixedShemaName;

    public ManagerNode(CommonTreeNode parentNode, ServerConnection nodeObject) {

        super(parentNode, nodeObject);
    }

    public ManagerNode(CommonTreeNode parentNode, ServerConnection nodeObject, String fixedShemaName) {
        this(parentNode, nodeObject);
        this.fixedShemaName = fixedShemaName;
    }

    @Override
    public String getNodeImage() {

        // A null session counts as disconnected.
        if (httpSession != null && httpSession.hasConnect())
            return Images.CONNECT;
        return Images.DISCONNECT;
    }

    @Override
    public String getNodeTitle() {

        // Shows the connection's own text form. The fixed fallback title is used only when there
        // is no node object.
        if (nodeObject != null)
            return nodeObject.toString();
        return "对象管理";
    }

    /**
     * 遮罩动作
     */
    @Override
    protected boolean showMaskWhenLoad() {
        // Loading waits on several chained server calls, so the node is masked meanwhile.
        return true;
    }

    /**
     * 加载子节点
     */
    @Override
    protected void loadChild() {

        IDatabaseServiceAsync dbService = GWT.create(IDatabaseService.class);
        // The calls are nested, not parallel: each next call starts only inside the previous
        // onSuccess, so database, alias flag and agent flag are fetched in that order.
        dbService.getDatabase(httpSession, new AsyncCallback<Database>() {

            public void onSuccess(Database result) {
                // Stored in the session before anything else, because doLoadChild reads the
                // database back from the session.
                ManagerNode.this.httpSession.setDatabase(result);
                IAliasServiceAsync aliasService = GWT.create(IAliasService.class);
                aliasService.isAliasEnable(ManagerNode.this.httpSession, new AsyncCallback<Boolean>() {
                    @Override
                    public void onFailure(Throwable caught) {
                        // All three failure paths show the same message and end the load without
                        // adding any children.
                        SimpleMessageDialog.openError("获取数据库信息失败!", caught);
                        afterLoadChild();
                    }

                    @Override
                    public void onSuccess(Boolean result) {
                        ManagerNode.this.aliass.setEnable(result);
                        IAgentServiceAsync agentService = GWT.create(IAgentService.class);
                        agentService.isAgentEnable(ManagerNode.this.httpSession, new AsyncCallback<Boolean>() {
                            @Override
                            public void onFailure(Throwable caught) {
                                SimpleMessageDialog.openError("获取数据库信息失败!", caught);
                                afterLoadChild();
                            }

                            @Override
                            public void onSuccess(Boolean result) {
                                ManagerNode.this.agent.setEnable(result);
                                // Reached only after all three calls succeed.
                                doLoadChild();
                            }
                        });
                    }
                });
            }

            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("获取数据库信息失败!", caught);
                afterLoadChild();
            }
        });
    }

    private void doLoadChild() {

        Database database = getHttpSession().getDatabase();
        //数据库挂载的情况，加载数据库公用对象
        if ("MOUNT".equals(database.getInstanceStatus())) {
            addChild(new TimersNode(this, new Timers()));
            addChild(new TableSpacesNode(this, new TableSpaces()));
            if (DEM.USE_BAK2)
                addChild(new Backups2Node(this, new Backups()));
            afterLoadChild();
        } else if ("OPEN".equals(database.getInstanceStatus()) || "SUSPEND".equals(database.getInstanceStatus())) {
            // Codes 0 to 3 select the DBA, audit, policy and DBO builders. Any other code adds no
            // children here.
            switch (getHttpSession().getDbSessionUserType()) {
                case 0:
                    loadChildForDba();
                    break;
                case 1:
                    loadChildForAudit();
                    break;
                case 2:
                    loadChildForPolicy();
                    break;
                case 3:
                    loadChildForDbo();
                    break;
                default:
                    break;
            }
        }
    }

    private void loadChildForDba() {

        // With the privilege flag set, the DBA sees only roles, users, profiles, tablespaces and
        // tool packages. Otherwise the full object list follows. Either way, backups and agent are
        // appended at the end.
        if (httpSession.isPrivFlag()) {
            addChild(new RolesNode(this, new Roles()));
            addChild(new UsersNode(this, new Users()));
            addChild(new ProfilesNode(this, new Profiles()));
            addChild(new TableSpacesNode(this, new TableSpaces()));
            ToolPackages toolPackages = new ToolPackages();
            addChild(new ToolPackagesNode(this, toolPackages));
        } else {
            // The fixed schema name is passed only in tool mode with QIYUN2 set. Elsewhere the
            // schemas node is built without it.
            if (DEM.RUN_MODE == RunMode.TOOL && DEM.QIYUN2)
                addChild(new SchemasNode(this, new Schemas(), fixedShemaName));
            else
                addChild(new SchemasNode(this, new Schemas()));
            addChild(new ContextIndexesNode(this, new ContextIndexes()));
            addChild(new PublicDBLinksNode(this, new DBLinks()));
            addChild(new RolesNode(this, new Roles()));
            addChild(new UsersNode(this, new Users()));
            addChild(new ProfilesNode(this, new Profiles()));
            addChild(new PublicSynonymsNode(this, new PublicSynonyms()));
            addChild(new TableSpacesNode(this, new TableSpaces()));
            addChild(new ToolPackagesNode(this, new ToolPackages()));
            // Passes the field instance, which already holds the alias flag from loadChild.
            addChild(new AliassNode(this, aliass));
            addChild(new ContextsNode(this, new Contexts()));
            addChild(new DirectorysNode(this, new Directorys()));
        }
        // USE_BAK2 picks the newer backups node over the older one, here and in the DBO path.
        if (DEM.USE_BAK2)
            addChild(new Backups2Node(this, new Backups()));
        else
            addChild(new BackupsNode(this, new Backups()));
        // The agent node is always last and carries the flag fetched during loadChild.
        addChild(new AgentNode(this, agent));
        afterLoadChild();
    }

    /**
     * 加载子节点
     */
    private void loadChildForAudit() {

        // Audit sessions get schemas, roles, users and the two audit nodes. No backups or agent
        // node is added.
        addChild(new SchemasNode(this, new Schemas()));
        addChild(new RolesNode(this, new Roles()));
        addChild(new UsersNode(this, new Users()));
        addChild(new AuditRulesNode(this, new AuditRules()));
        addChild(new AuditSqlSequencesNode(this, new AuditSqlSequences()));
        afterLoadChild();
    }

    /**
     * 加载子节点
     */
    private void loadChildForPolicy() {

        // Policy sessions get profiles, policies and public synonyms on top of schemas, roles and
        // users.
        addChild(new SchemasNode(this, new Schemas()));
        addChild(new RolesNode(this, new Roles()));
        addChild(new UsersNode(this, new Users()));
        addChild(new ProfilesNode(this, new Profiles()));
        addChild(new PolicysNode(this, new Policys()));
        addChild(new PublicSynonymsNode(this, new PublicSynonyms()));
        afterLoadChild();
    }

    /**
     * 加载子节点
     */
    private void loadChildForDbo() {

        // This is the full DBA list minus tablespaces, contexts and directories, with no fixed
        // schema name, followed by the same backups and agent nodes.
        addChild(new SchemasNode(this, new Schemas()));
        addChild(new ContextIndexesNode(this, new ContextIndexes()));
        addChild(new PublicDBLinksNode(this, new DBLinks()));
        addChild(new RolesNode(this, new Roles()));
        addChild(new UsersNode(this, new Users()));
        addChild(new ProfilesNode(this, new Profiles()));
        addChild(new PublicSynonymsNode(this, new PublicSynonyms()));
        addChild(new ToolPackagesNode(this, new ToolPackages()));
        addChild(new AliassNode(this, aliass));
        if (DEM.USE_BAK2)
            addChild(new Backups2Node(this, new Backups()));
        else
            addChild(new BackupsNode(this, new Backups()));
        addChild(new AgentNode(this, agent));
        afterLoadChild();
    }

    /**
     * 单一对象树可用动作
     */
    @Override
    public CommonContextAction[] getSingleActions() {
        // This mode returns only the isql, debug and refresh entries, with no enable toggling.
        if (DEM.RUN_MODE == RunMode.TOOL && DEM.QIYUN2)
            return new CommonContextAction[]{
                    new IsqlCreateAction(this),
                    new DebugCreateAction(this),
                    separatorAction,
                    refreshAction};
        // Built new on every call, so their enabled state is set below each time.
        UpdateStatisticAction updateStatisticAction = new UpdateStatisticAction(this);
        ExportAction exportAction = new ExportAction(this);
        ImportAction importAction = new ImportAction(this);
        TriggerStatusMenuAction triggerStatusMenuAction = new TriggerStatusMenuAction(this, "事件触发器管理");
        // When connected, connect and modify are disabled and the rest enabled. When disconnected,
        // it is the exact inverse. The isql, debug, tuning, delete and property actions are never
        // toggled here.
        if (httpSession != null && httpSession.hasConnect()) {
            connectAction.setEnable(false);
            modifyAction.setEnable(false);
            disconnectAction.setEnable(true);
            serverManageAction.setEnable(true);
            updateStatisticAction.setEnable(true);
            triggerStatusMenuAction.setEnable(true);
            refreshAction.setEnable(true);
            exportAction.setEnable(true);
            importAction.setEnable(true);
        } else {
            connectAction.setEnable(true);
            modifyAction.setEnable(true);
            disconnectAction.setEnable(false);
            serverManageAction.setEnable(false);
            updateStatisticAction.setEnable(false);
            triggerStatusMenuAction.setEnable(false);
            refreshAction.setEnable(false);
            exportAction.setEnable(false);
            importAction.setEnable(false);
        }
        // Connect and disconnect sit together, and only one of them is enabled at a time.
        return new CommonContextAction[]{
                connectAction,
                disconnectAction,
                separatorAction,
                serverManageAction,
                separatorAction,
                updateStatisticAction,
                separatorAction,
                triggerStatusMenuAction,
                separatorAction,
                new IsqlCreateAction(this),
                new DebugCreateAction(this),
                separatorAction,
                new PerformanceTuningAction(this),
                separatorAction,
                modifyAction,
                new ConnectDeleteAction(this),
                separatorAction,
                exportAction,
                importAction,
                separatorAction,
                refreshAction,
                new ConnectPropertyAction(this)};
    }

    /**
     * 多个对象树可用动作
     */
    @Override
    public CommonContextAction[] getMultActions() {
        // With several connections selected, only delete is offered.
        return new CommonContextAction[]{
                new ConnectDeleteAction(this)};
    }
}
