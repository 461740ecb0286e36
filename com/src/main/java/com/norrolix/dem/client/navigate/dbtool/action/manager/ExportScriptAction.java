/*
 * Generates a SQL script for the database object or object group behind a navigation tree node and
 * delivers it to a file download, the clipboard, a new SQL editor or the active SQL editor. The
 * constructor fixes the statement kind (sqlType) and the destination (destType). doRun hands the
 * node to createSql, which picks a branch by the node's class and then by sqlType. Some branches
 * build short statements in sqlBuilder and call exportSql and then afterDoRun right away. The
 * others call a remote service and leave those same two steps to MyAsyncCallback once the text
 * arrives. exportSql reads sqlBuilder and then sets it to null, so each builder lasts for one
 * createSql call.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.fileload.Download2File;
import com.norrolix.common.gwt.fileload.LoadFileInfo;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.common.gwt.util.CHtmlUtil;
import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.dem.client.model.BaseCallback;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.AliasNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.AliassNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.AuditUsersNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.CheckConstraintNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ClassesNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ConstraintsNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ContextIndexNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ContextIndexesNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ContextNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ContextsNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.CustomTypeNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.CustomTypesNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.DBLinkNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.DBLinksNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.DirectoryNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.DirectorysNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.DomainNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.DomainsNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ExternalTablesNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.FilterableTreeNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ForeignKeyNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.IndexNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.IndexsNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.JobNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.JobsNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.KeysNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.MViewLogsNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.MViewsNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.NormalUsersNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.OperateUsersNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.PackageNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.PackagesNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.PolicyUsersNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.PrimaryKeyNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ProcedureNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ProceduresNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ProfileNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ProfilesNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.PublicDBLinksNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.PublicSynonymsNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.RoleNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.RolesNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.SchemaNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.SchemasNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.SequenceNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.SequencesNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.SynonymNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.SynonymsNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.SystemFunctionsNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.SystemProceduresNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.SystemPublicSynonymsNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.SystemSynonymsNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.SystemTablesNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.SystemUsersNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.SystemViewsNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TableNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TablesNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TriggerNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TriggersDatabaseNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TriggersSchemaNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TriggersTableNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TriggersViewNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.UDOperatorNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.UDOperatorOverrideNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.UDOperatorsNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.UniqueConstraintNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.UserNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ViewNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ViewsNode;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.manager.SQLEditPanel;
import com.norrolix.dem.client.panel.dbtool.manager.SQLEditSQLPanel;
import com.norrolix.dem.client.service.dbtool.manager.IAgentService;
import com.norrolix.dem.client.service.dbtool.manager.IAgentServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IAliasService;
import com.norrolix.dem.client.service.dbtool.manager.IAliasServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IContextIndexService;
import com.norrolix.dem.client.service.dbtool.manager.IContextIndexServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IContextService;
import com.norrolix.dem.client.service.dbtool.manager.IContextServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ICustomTypeService;
import com.norrolix.dem.client.service.dbtool.manager.ICustomTypeServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IDBLinkService;
import com.norrolix.dem.client.service.dbtool.manager.IDBLinkServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IDirectoryService;
import com.norrolix.dem.client.service.dbtool.manager.IDirectoryServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IDomainService;
import com.norrolix.dem.client.service.dbtool.manager.IDomainServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IExportScriptService;
import com.norrolix.dem.client.service.dbtool.manager.IExportScriptServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IMViewService;
import com.norrolix.dem.client.service.dbtool.manager.IMViewServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IPackageService;
import com.norrolix.dem.client.service.dbtool.manager.IPackageServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IProcedureService;
import com.norrolix.dem.client.service.dbtool.manager.IProcedureServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IProfileService;
import com.norrolix.dem.client.service.dbtool.manager.IProfileServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IRoleService;
import com.norrolix.dem.client.service.dbtool.manager.IRoleServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ISchemaService;
import com.norrolix.dem.client.service.dbtool.manager.ISchemaServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ISequenceService;
import com.norrolix.dem.client.service.dbtool.manager.ISequenceServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ISynonymService;
import com.norrolix.dem.client.service.dbtool.manager.ISynonymServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ITriggerService;
import com.norrolix.dem.client.service.dbtool.manager.ITriggerServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IUDOperatorService;
import com.norrolix.dem.client.service.dbtool.manager.IUDOperatorServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IUserService;
import com.norrolix.dem.client.service.dbtool.manager.IUserServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IViewService;
import com.norrolix.dem.client.service.dbtool.manager.IViewServiceAsync;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.manager.model.Alias;
import com.norrolix.manager.model.Aliass;
import com.norrolix.manager.model.CheckConstraint;
import com.norrolix.manager.model.Context;
import com.norrolix.manager.model.ContextIndex;
import com.norrolix.manager.model.DBLink;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.Directory;
import com.norrolix.manager.model.Domain;
import com.norrolix.manager.model.ForeignKey;
import com.norrolix.manager.model.Function;
import com.norrolix.manager.model.Index;
import com.norrolix.manager.model.Job;
import com.norrolix.manager.model.MView;
import com.norrolix.manager.model.MViewLog;
import com.norrolix.manager.model.MViewLogs;
import com.norrolix.manager.model.MViews;
import com.norrolix.manager.model.PrimaryKey;
import com.norrolix.manager.model.Procedure;
import com.norrolix.manager.model.Profile;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Sequence;
import com.norrolix.manager.model.Synonym;
import com.norrolix.manager.model.SystemTables;
import com.norrolix.manager.model.SystemViews;
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.Trigger;
import com.norrolix.manager.model.Triggers;
import com.norrolix.manager.model.Type;
import com.norrolix.manager.model.UDOperator;
import com.norrolix.manager.model.UDOperatorOverride;
import com.norrolix.manager.model.UniqueConstraint;
import com.norrolix.manager.model.User;
import com.norrolix.manager.model.View;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 导出脚本
 * 
 */
public class ExportScriptAction extends ToolTreeNodeAction {

    /**
     * Async RPC proxies made once by GWT.create and held in static fields, so every
     * ExportScriptAction instance shares them. Each call passes the inherited httpSession and a
     * new MyAsyncCallback.
     */
    private static final IDirectoryServiceAsync dirService = (IDirectoryServiceAsync) GWT.create(IDirectoryService.class);
    private static final IAliasServiceAsync aliasService = (IAliasServiceAsync) GWT.create(IAliasService.class);
    private static final IContextIndexServiceAsync ctxindexService = (IContextIndexServiceAsync) GWT.create(IContextIndexService.class);
    private static final IDBLinkServiceAsync dblinkService = (IDBLinkServiceAsync) GWT.create(IDBLinkService.class);
    private static final IDomainServiceAsync domainService = (IDomainServiceAsync) GWT.create(IDomainService.class);
    private static final IMViewServiceAsync mviewService = (IMViewServiceAsync) GWT.create(IMViewService.class);
    private static final IPackageServiceAsync packageService = (IPackageServiceAsync) GWT.create(IPackageService.class);
    private static final IProcedureServiceAsync procedureService = (IProcedureServiceAsync) GWT.create(IProcedureService.class);
    private static final ISchemaServiceAsync schemaService = (ISchemaServiceAsync) GWT.create(ISchemaService.class);
    private static final ISequenceServiceAsync sequenceService = (ISequenceServiceAsync) GWT.create(ISequenceService.class);
    private static final ISynonymServiceAsync synonymService = (ISynonymServiceAsync) GWT.create(ISynonymService.class);
    private static final ITriggerServiceAsync triggerService = (ITriggerServiceAsync) GWT.create(ITriggerService.class);
    private static final ITableServiceAsync tableService = (ITableServiceAsync) GWT.create(ITableService.class);
    private static final IViewServiceAsync viewService = (IViewServiceAsync) GWT.create(IViewService.class);
    private static final IUserServiceAsync userService = (IUserServiceAsync) GWT.create(IUserService.class);
    private static final IRoleServiceAsync roleService = (IRoleServiceAsync) GWT.create(IRoleService.class);
    private static final IProfileServiceAsync profileService = (IProfileServiceAsync) GWT.create(IProfileService.class);
    private static final IContextServiceAsync contextService = (IContextServiceAsync) GWT.create(IContextService.class);
    /**
     * Unlike the other services, which return script text, this one is used only by exportSql. It
     * stores the finished text as a file and reports where it went as a LoadFileInfo.
     */
    private static final IExportScriptServiceAsync exportScriptService = (IExportScriptServiceAsync) GWT.create(IExportScriptService.class);
    private static final ICustomTypeServiceAsync customTypeService = (ICustomTypeServiceAsync) GWT.create(ICustomTypeService.class);
    private static final IUDOperatorServiceAsync udOperatorService = (IUDOperatorServiceAsync) GWT.create(IUDOperatorService.class);
    private static final IAgentServiceAsync agentService = (IAgentServiceAsync) GWT.create(IAgentService.class);

    /**
     * Finishes every remote branch of createSql. As an inner class it writes into the enclosing
     * action's sqlBuilder, which createSql has just replaced with an empty builder, so the service
     * result becomes the whole script. A new instance is passed for each service call.
     */
    class MyAsyncCallback implements AsyncCallback<String> {

        @Override
        public void onFailure(Throwable caught) {
            // On a service failure the error is shown and the run is ended with afterDoRun without
            // calling exportSql. Nothing is written to the file, clipboard or editor, and
            // sqlBuilder keeps its empty builder until the next createSql.
            com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("生成SQL脚本失败!", caught);
            afterDoRun();
        }

        @Override
        public void onSuccess(String result) {
            // The result is trimmed before it is appended, so whitespace around the returned
            // statements does not end up between the text and the terminator added next.
            result = CStringUtil.trimToEmpty(result);
            sqlBuilder.append(result);
            // Terminates the script through the same CStringUtil.appendSemicolon helper that the
            // local drop branches use, so remote and locally built scripts end the same way.
            CStringUtil.appendSemicolon(sqlBuilder);
            // exportSql comes before afterDoRun, as in the local branches. It consumes sqlBuilder
            // and sets it to null, and afterDoRun stays the last step of the run.
            exportSql();
            afterDoRun();
        }
    }

    /**
     * Statement kinds compared against sqlType in createSql and the doExport helpers. A node type
     * with no branch for the given kind falls into an else that only calls afterDoRun, so no
     * script is produced. For example, a SchemaNode with SQL_TYPE_SELECT ends the run with nothing
     * exported.
     */
    public static final int SQL_TYPE_CREATE = 1;// 创建SQL
    public static final int SQL_TYPE_ALTER = 2;// ALTER SQL
    public static final int SQL_TYPE_DROP = 3;// DROP SQL
    public static final int SQL_TYPE_SELECT = 4;// SELECT SQL
    public static final int SQL_TYPE_INSERT = 5;// INSERT SQL
    public static final int SQL_TYPE_UPDATE = 6;// UPDATE SQL
    public static final int SQL_TYPE_DELETE = 7;// DELETE SQL
    /**
     * Compared in only two branches, ProcedureNode and ProceduresNode. SystemProceduresNode builds
     * call statements whatever sqlType holds.
     */
    public static final int SQL_TYPE_CALL = 8;// CALL SQL

    /**
     * Destinations chosen by destType in exportSql and labelled by getActionName. Any other value
     * makes exportSql deliver nothing and makes getActionName return an empty string.
     */
    public static final int DEST_TYPE_FILE = 1;// 导出到文件
    public static final int DEST_TYPE_CLIPBOARD = 2;// 导出到剪贴板
    public static final int DEST_TYPE_NEW_EDITOR = 3;// 导出到一个新的编辑器
    public static final int DEST_TYPE_CURRENT_EDITOR = 4;// 导出到当前编辑器

    /**
     * SQL类型
     */
    private int sqlType;

    /**
     * Fixed at construction like sqlType, and read only by exportSql and getActionName.
     */
    private int destType;

    /**
     * Script text under construction. createSql replaces it with an empty builder at the start of
     * each run, and the branches or MyAsyncCallback append to it. exportSql sets it back to null
     * after delivering, so it is non-null only between those two points.
     */
    private StringBuilder sqlBuilder;

    /**
     * Copy of the script taken for the new-editor destination. The SQLEditPanel callback reads
     * this field rather than sqlBuilder, which exportSql sets to null at its end no matter when
     * that callback runs.
     */
    private String sql;

    /**
     * Model object of the node being exported, cast once in createSql. Most branches cast it
     * further to their own model class. The SequenceNode, TriggerNode and SynonymNode branches
     * read treeNode.getNodeObject() again instead.
     */
    private DatabaseObject databaseObject;

    /**
     * The node, statement kind and destination are fixed per instance, so each combination of kind
     * and destination needs its own action object.
     */
    public ExportScriptAction(CommonTreeNode treeNode, int sqlType, int destType) {
        super(treeNode);

        // Both values are stored as given with no check against the constants. A kind outside them
        // reaches the else branches and yields no script, and a destination outside them reaches
        // the default case of exportSql and is not delivered.
        this.sqlType = sqlType;
        this.destType = destType;
    }

    @Override
    protected boolean showMaskWhenDoRun() {
        return true;
    }

    @Override
    protected void doRun(ListGridRecord... records) throws Exception {
        // The selected records are not used; the export works only from the tree node held by the
        // base class. The work either completes synchronously inside createSql or later in
        // MyAsyncCallback.
        createSql(treeNode);
    }

    private void createSql(CommonTreeNode treeNode) {
        // A new builder for each run, so text left over from an earlier failed or unsupported run
        // is never carried into this script.
        sqlBuilder = new StringBuilder();
        // The node object must be a DatabaseObject. The cast is done up front for every node,
        // including the group nodes handled in the final FilterableTreeNode block.
        databaseObject = (DatabaseObject) treeNode.getNodeObject();

        // Concrete node classes are tested in order and the first match wins, so a node whose
        // class also passes a later test is handled here. Group nodes are all handled in the
        // FilterableTreeNode block at the end.
        if (treeNode instanceof SchemaNode) {
            if (sqlType == SQL_TYPE_CREATE) {
                schemaService.buildDDL(httpSession, (Schema) databaseObject, false, new MyAsyncCallback());
            } else if (sqlType == SQL_TYPE_DROP) {
                // Local drop branches follow one pattern: keyword, getFullName, appendSemicolon,
                // exportSql, then afterDoRun. For a schema whose full name is S, the script is
                // drop schema S with the terminator added.
                sqlBuilder.append("drop schema ");
                sqlBuilder.append(databaseObject.getFullName());
                CStringUtil.appendSemicolon(sqlBuilder);
                exportSql();
                afterDoRun();
            } else {
                // Any other statement kind for a schema ends the run without producing a script.
                afterDoRun();
            }
        } else if (treeNode instanceof TableNode) {
            // Materialized view logs are Tables here as well, so they reach this branch. Only
            // their drop statement is built differently.
            Table table = (Table) databaseObject;
            if (sqlType == SQL_TYPE_CREATE) {
                tableService.getTableDDLWithComment(httpSession, table, new MyAsyncCallback());
            } else if (sqlType == SQL_TYPE_DROP) {
                // The MViewLog check must come before the plain table drop, because an MViewLog
                // also passes as a Table. Without it, a log would get ordinary table drop DDL.
                if (table instanceof MViewLog) {
                    mviewService.buildMViewLogDropDDL(httpSession, (MViewLog) table, new MyAsyncCallback());
                } else {
                    tableService.buildTableDropDDL(httpSession, table, false, new MyAsyncCallback());
                }
            } else if (sqlType == SQL_TYPE_SELECT) {
                tableService.getTableSelectDDL(httpSession, table, new MyAsyncCallback());
            } else if (sqlType == SQL_TYPE_INSERT) {
                tableService.getTableInsertDDL(httpSession, table, new MyAsyncCallback());
            } else if (sqlType == SQL_TYPE_UPDATE) {
                tableService.getTableUpdateDDL(httpSession, table, new MyAsyncCallback());
            } else if (sqlType == SQL_TYPE_DELETE) {
                // DELETE is built locally with no WHERE clause. For a table whose full name is T
                // the script is delete from T with a semicolon, while the SELECT, INSERT and
                // UPDATE templates come from the table service.
                sqlBuilder.append("delete from ");
                sqlBuilder.append(databaseObject.getFullName());
                CStringUtil.appendSemicolon(sqlBuilder);
                exportSql();
                afterDoRun();
            } else {
                afterDoRun();
            }
        } else if (treeNode instanceof ViewNode) {
            // Materialized views are Views here too. Only their drop goes to the MView service; a
            // plain view gets a locally built drop view statement.
            View view = (View) databaseObject;
            if (sqlType == SQL_TYPE_CREATE) {
                viewService.getViewCreateDDL(httpSession, view, new MyAsyncCallback());
            } else if (sqlType == SQL_TYPE_DROP) {
                if (view instanceof MView) {
                    mviewService.buildMViewDropDDL(httpSession, (MView) view, false, new MyAsyncCallback());
                } else {
                    sqlBuilder.append("drop view ");
                    sqlBuilder.append(databaseObject.getFullName());
                    CStringUtil.appendSemicolon(sqlBuilder);
                    exportSql();
                    afterDoRun();
                }
            } else if (sqlType == SQL_TYPE_SELECT) {
                viewService.getViewSelectDDL(httpSession, view, new MyAsyncCallback());
            } else if (sqlType == SQL_TYPE_INSERT) {
                viewService.getViewInsertDDL(httpSession, view, new MyAsyncCallback());
            } else if (sqlType == SQL_TYPE_UPDATE) {
                viewService.getViewUpdateDDL(httpSession, view, new MyAsyncCallback());
            } else if (sqlType == SQL_TYPE_DELETE) {
                sqlBuilder.append("delete from ");
                sqlBuilder.append(databaseObject.getFullName());
                CStringUtil.appendSemicolon(sqlBuilder);
                exportSql();
                afterDoRun();
            } else {
                afterDoRun();
            }
        } else if (treeNode instanceof ProcedureNode) {
            Procedure procedure = (Procedure) databaseObject;
            if (sqlType == SQL_TYPE_CREATE) {
                procedureService.getProcedureCreateDDL(httpSession, procedure, new MyAsyncCallback());
            } else if (sqlType == SQL_TYPE_DROP) {
                // Functions and procedures share ProcedureNode, and the keyword depends on whether
                // the object is a Function. A function F yields drop function F; and a procedure P
                // yields drop procedure P;.
                sqlBuilder.append("drop ");
                sqlBuilder.append(databaseObject instanceof Function ? "function " : "procedure ");
                sqlBuilder.append(databaseObject.getFullName());
                CStringUtil.appendSemicolon(sqlBuilder);
                exportSql();
                afterDoRun();
            } else if (sqlType == SQL_TYPE_CALL) {
                // ProcedureNode is one of the two single-object branches that handle
                // SQL_TYPE_CALL. The call template comes from the procedure service.
                procedureService.getProcedureCallDDL(httpSession, procedure, new MyAsyncCallback());
            } else if (sqlType == SQL_TYPE_SELECT) {
                procedureService.getProcedureSelectDDL(httpSession, procedure, new MyAsyncCallback());
            } else {
                afterDoRun();
            }
        } else if (treeNode instanceof PackageNode) {
            com.norrolix.manager.model.Package pkg = (com.norrolix.manager.model.Package) databaseObject;
            if (sqlType == SQL_TYPE_CREATE) {
                packageService.getPackageCreateDDL(httpSession, pkg, new MyAsyncCallback());
            } else if (sqlType == SQL_TYPE_DROP) {
                // Unlike the procedure drop, which is built locally, the package drop text comes
                // from the package service.
                packageService.buildDropDDL(httpSession, pkg, new MyAsyncCallback());
            } else {
                afterDoRun();
            }
        } else if (treeNode instanceof DomainNode) {
            Domain domain = (Domain) databaseObject;
            if (sqlType == SQL_TYPE_CREATE) {
                domainService.buildDomainCreateDDL(httpSession, domain, new MyAsyncCallback());
            } else if (sqlType == SQL_TYPE_DROP) {
                domainService.buildDomainDropDDL(httpSession, domain, false, new MyAsyncCallback());
            } else {
                afterDoRun();
            }
        } else if (treeNode instanceof SequenceNode) {
            Sequence sequence = (Sequence) treeNode.getNodeObject();
            if (sqlType == SQL_TYPE_CREATE) {
                sequenceService.buildDDL(httpSession, sequence, new MyAsyncCallback());
            } else if (sqlType == SQL_TYPE_DROP) {
                sqlBuilder.append("drop sequence ");
                sqlBuilder.append(sequence.getFullName());
                CStringUtil.appendSemicolon(sqlBuilder);
                exportSql();
                afterDoRun();
            } else if (sqlType == SQL_TYPE_SELECT) {
                // The SELECT template names both sequence pseudocolumns separated by a bar and
                // already ends with a semicolon, so appendSemicolon is not called. For sequence Q
                // the text is select Q.CURRVAL|NEXTVAL;.
                sqlBuilder.append("select ");
                sqlBuilder.append(sequence.getFullName());
                sqlBuilder.append(".CURRVAL|NEXTVAL;");
                exportSql();
                afterDoRun();
            } else {
                afterDoRun();
            }
        } else if (treeNode instanceof TriggerNode) {
            Trigger trigger = (Trigger) treeNode.getNodeObject();
            if (sqlType == SQL_TYPE_CREATE) {
                // For an encrypted trigger no service call is made. The script is a fixed SQL
                // block comment in place of the definition, and no semicolon is appended after it.
                if (trigger.isEncrypted()) {
                    sqlBuilder.append("/*对象的定义被加密，不可见*/");
                    exportSql();
                    afterDoRun();
                } else {
                    triggerService.getDDL(httpSession, trigger, new MyAsyncCallback());
                }
            } else if (sqlType == SQL_TYPE_DROP) {
                sqlBuilder.append("drop trigger ");
                sqlBuilder.append(databaseObject.getFullName());
                CStringUtil.appendSemicolon(sqlBuilder);
                exportSql();
                afterDoRun();
            } else if (sqlType == SQL_TYPE_ALTER) {
                // ALTER for a single trigger is a template that lists both DISABLE and ENABLE and
                // carries its own terminator, for example alter trigger TR DISABLE|ENABLE;, so
                // appendSemicolon is not used.
                sqlBuilder.append("alter trigger ");
                sqlBuilder.append(databaseObject.getFullName());
                sqlBuilder.append(" DISABLE|ENABLE;");
                exportSql();
                afterDoRun();
            } else {
                afterDoRun();
            }
        } else if (treeNode instanceof SynonymNode) {
            Synonym synonym = (Synonym) treeNode.getNodeObject();
            if (sqlType == SQL_TYPE_CREATE) {
                synonymService.buildDDL(httpSession, synonym, new MyAsyncCallback());
            } else if (sqlType == SQL_TYPE_DROP) {
                // A public synonym is dropped by its full name alone, giving drop public synonym
                // N;. A private one is qualified with its schema, so synonym N in schema S gives
                // drop synonym S.N;.
                if (synonym.isPublic()) {
                    sqlBuilder.append("drop public synonym ");
                    sqlBuilder.append(databaseObject.getFullName());
                } else {
                    sqlBuilder.append("drop synonym ");
                    sqlBuilder.append(synonym.getSchema().getFullName());
                    sqlBuilder.append(".");
                    sqlBuilder.append(synonym.getFullName());
                }
                CStringUtil.appendSemicolon(sqlBuilder);
                exportSql();
                afterDoRun();
            } else {
                afterDoRun();
            }
        } else if (treeNode instanceof ForeignKeyNode) {
            // The four constraint node types each get their own create DDL but share
            // buildTableConstriantDropDDL. That call receives the owning table and the
            // constraint's name rather than the constraint object.
            ForeignKey foreignKey = (ForeignKey) databaseObject;
            if (sqlType == SQL_TYPE_CREATE) {
                tableService.getForeignKeyCreateDDL(httpSession, foreignKey, new MyAsyncCallback());
            } else if (sqlType == SQL_TYPE_DROP) {
                tableService.buildTableConstriantDropDDL(httpSession, foreignKey.getTable(), foreignKey.getName(), false, new MyAsyncCallback());
            } else {
                afterDoRun();
            }
        } else if (treeNode instanceof PrimaryKeyNode) {
            PrimaryKey primaryKey = (PrimaryKey) databaseObject;
            if (sqlType == SQL_TYPE_CREATE) {
                tableService.getPrimaryKeyCreateDDL(httpSession, primaryKey, new MyAsyncCallback());
            } else if (sqlType == SQL_TYPE_DROP) {
                tableService.buildTableConstriantDropDDL(httpSession, primaryKey.getTable(), primaryKey.getName(), false, new MyAsyncCallback());
            } else {
                afterDoRun();
            }
        } else if (treeNode instanceof CheckConstraintNode) {
            CheckConstraint checkConstraint = (CheckConstraint) databaseObject;
            if (sqlType == SQL_TYPE_CREATE) {
                tableService.buildCheckConstraintCreateDDL(httpSession, checkConstraint, new MyAsyncCallback());
            } else if (sqlType == SQL_TYPE_DROP) {
                tableService.buildTableConstriantDropDDL(httpSession, checkConstraint.getTable(), checkConstraint.getName(), false, new MyAsyncCallback());
            } else {
                afterDoRun();
            }
        } else if (treeNode instanceof UniqueConstraintNode) {
            UniqueConstraint uniqueConstraint = (UniqueConstraint) databaseObject;
            if (sqlType == SQL_TYPE_CREATE) {
                tableService.buildUniqueConstraintCreateDDL(httpSession, uniqueConstraint, new MyAsyncCallback());
            } else if (sqlType == SQL_TYPE_DROP) {
                tableService.buildTableConstriantDropDDL(httpSession, uniqueConstraint.getTable(), uniqueConstraint.getName(), false, new MyAsyncCallback());
            } else {
                afterDoRun();
            }
        } else if (treeNode instanceof IndexNode) {
            Index index = (Index) databaseObject;
            if (sqlType == SQL_TYPE_CREATE) {
                tableService.getIndexDDL(httpSession, index, new MyAsyncCallback());
            } else if (sqlType == SQL_TYPE_DROP) {
                // Index drop text comes from the table service, which takes the Index object
                // itself, unlike the constraint drops that pass table and name.
                tableService.buildTableIndexDeleteDDL(httpSession, index, new MyAsyncCallback());
            } else {
                afterDoRun();
            }
        } else if (treeNode instanceof ContextIndexNode) {
            ContextIndex contextIndex = ((ContextIndex) databaseObject);
            if (sqlType == SQL_TYPE_CREATE) {
                ctxindexService.buildDDL(httpSession, contextIndex, new MyAsyncCallback());
            } else if (sqlType == SQL_TYPE_DROP) {
                sqlBuilder.append("drop context index ");
                sqlBuilder.append(databaseObject.getFullName());
                sqlBuilder.append(" on \"");
                // 支持特殊字符
                sqlBuilder.append(CSQLUtil.processDoubleQuoteOfName(contextIndex.getSchemaName()));
                sqlBuilder.append("\".\"");
                sqlBuilder.append(CSQLUtil.processDoubleQuoteOfName(contextIndex.getTableName()));
                sqlBuilder.append("\"");
                CStringUtil.appendSemicolon(sqlBuilder);
                exportSql();
                afterDoRun();
            } else {
                afterDoRun();
            }
        } else if (treeNode instanceof UserNode) {
            User user = (User) databaseObject;
            if (sqlType == SQL_TYPE_CREATE) {
                userService.getUserCreateSql(httpSession, user, new MyAsyncCallback());
            } else if (sqlType == SQL_TYPE_DROP) {
                // User drop is built locally from the full name, for example drop user U;, while
                // user create SQL comes from the user service.
                sqlBuilder.append("drop user ");
                sqlBuilder.append(user.getFullName());
                CStringUtil.appendSemicolon(sqlBuilder);
                exportSql();
                afterDoRun();
            } else {
                afterDoRun();
            }
        } else if (treeNode instanceof ProfileNode) {
            Profile profile = (Profile) databaseObject;
            if (sqlType == SQL_TYPE_CREATE) {
                profileService.getProfileDDL(httpSession, profile, new MyAsyncCallback());
            } else if (sqlType == SQL_TYPE_DROP) {
                profileService.buildDropProfileDDL(httpSession, profile, false, new MyAsyncCallback());
            } else {
                afterDoRun();
            }
        } else if (treeNode instanceof RoleNode) {
            // Roles need no service: both create and drop are built from the full name, for
            // example create role R;. The semicolon, exportSql and afterDoRun are shared after the
            // if for both kinds.
            if (sqlType == SQL_TYPE_CREATE) {
                sqlBuilder.append("create role ");
                sqlBuilder.append(databaseObject.getFullName());
            } else if (sqlType == SQL_TYPE_DROP) {
                sqlBuilder.append("drop role ");
                sqlBuilder.append(databaseObject.getFullName());
            }

            CStringUtil.appendSemicolon(sqlBuilder);
            exportSql();
            afterDoRun();
        } else if (treeNode instanceof DBLinkNode) {
            DBLink link = (DBLink) databaseObject;
            if (sqlType == SQL_TYPE_CREATE) {
                // The password is replaced with a placeholder before the link goes to the service,
                // so the generated create statement shows the placeholder rather than a stored
                // password.
                link.setPassword("(PASSWORD)");
                dblinkService.buildDbLinkCreateDDL(httpSession, link, new MyAsyncCallback());
            } else if (sqlType == SQL_TYPE_DROP) {
                dblinkService.buildDbLinkDropDDL(httpSession, link, new MyAsyncCallback());
            } else {
                afterDoRun();
            }
        } else if (treeNode instanceof AliasNode) {
            Alias alias = (Alias) databaseObject;
            if (sqlType == SQL_TYPE_CREATE) {
                aliasService.buildAliasCreateDDL(httpSession, alias, new MyAsyncCallback());
            } else if (sqlType == SQL_TYPE_DROP) {
                aliasService.buildAliasDropDDL(httpSession, alias, new MyAsyncCallback());
            } else {
                afterDoRun();
            }
        } else if (treeNode instanceof DirectoryNode) {
            Directory directory = (Directory) databaseObject;
            if (sqlType == SQL_TYPE_CREATE) {
                dirService.buildDirectoryCreateDDL(httpSession, directory, false, new MyAsyncCallback());
            } else if (sqlType == SQL_TYPE_DROP) {
                dirService.buildDirectoryDropDDL(httpSession, directory, new MyAsyncCallback());
            } else {
                afterDoRun();
            }
        } else if (treeNode instanceof ContextNode) {
            Context context = (Context) databaseObject;
            if (sqlType == SQL_TYPE_CREATE) {
                contextService.buildContextDDL(httpSession, context, false, new MyAsyncCallback());
            } else if (sqlType == SQL_TYPE_DROP) {
                contextService.buildContextDropDDL(httpSession, context, new MyAsyncCallback());
            } else {
                afterDoRun();
            }
        } else if (treeNode instanceof CustomTypeNode) {
            Type type = (Type) databaseObject;
            if (sqlType == SQL_TYPE_CREATE) {
                customTypeService.getCustomTypeCreateDDL(httpSession, type, new MyAsyncCallback());
            } else if (sqlType == SQL_TYPE_DROP) {
                customTypeService.getCustomTypeDropDDL(httpSession, type, new MyAsyncCallback());
            } else {
                afterDoRun();
            }
        } else if (treeNode instanceof UDOperatorNode) {
            UDOperator udOperator = (UDOperator) databaseObject;
            if (sqlType == SQL_TYPE_CREATE) {
                udOperatorService.buildDDL(httpSession, udOperator, new MyAsyncCallback());
            } else if (sqlType == SQL_TYPE_DROP) {
                udOperatorService.buildDropDDL(httpSession, udOperator, new MyAsyncCallback());
            } else {
                afterDoRun();
            }
        } else if (treeNode instanceof UDOperatorOverrideNode) {
            UDOperatorOverride udOperatorOverride = (UDOperatorOverride) databaseObject;
            if (sqlType == SQL_TYPE_CREATE) {
                // A single override has its own DDL and drop calls, which take the override object
                // rather than its parent operator.
                udOperatorService.getUDOperatorOverrideDDL(httpSession, udOperatorOverride, new MyAsyncCallback());
            } else if (sqlType == SQL_TYPE_DROP) {
                udOperatorService.buildDropOverrideDDL(httpSession, udOperatorOverride, new MyAsyncCallback());
            } else {
                afterDoRun();
            }
        } else if (treeNode instanceof JobNode) {
            Job job = (Job) databaseObject;

            if (sqlType == SQL_TYPE_CREATE) {
                agentService.getJobDDL(httpSession, job, new MyAsyncCallback());
            } else if (sqlType == SQL_TYPE_DROP) {
                agentService.buildJobDropDDL(httpSession, job, new MyAsyncCallback());
            } else {
                afterDoRun();
            }
        } else if (treeNode instanceof FilterableTreeNode) {
            if (treeNode instanceof AliassNode) {
                Aliass aliass = (Aliass) treeNode.getNodeObject();
                // If the alias environment is not enabled, a warning is shown and the run ends
                // before any service call. The explicit return keeps the create or drop request
                // from being sent afterwards.
                if (!aliass.isEnable()) {
                    SimpleMessageDialog.openWarning("没有创建别名环境!");
                    afterDoRun();
                    return;
                }

                if (sqlType == SQL_TYPE_CREATE) {
                    aliasService.buildAliasListCreateDDL(httpSession, new MyAsyncCallback());
                } else if (sqlType == SQL_TYPE_DROP) {
                    aliasService.buildAliasListDropDDL(httpSession, new MyAsyncCallback());
                } else {
                    afterDoRun();
                }

            } else if (treeNode instanceof DirectorysNode) {
                if (sqlType == SQL_TYPE_CREATE) {
                    dirService.buildDirectoryListCreateDDL(httpSession, new MyAsyncCallback());
                } else if (sqlType == SQL_TYPE_DROP) {
                    dirService.buildDirectoryListDropDDL(httpSession, new MyAsyncCallback());
                } else {
                    afterDoRun();
                }
            } else if (treeNode instanceof ContextsNode) {
                if (sqlType == SQL_TYPE_CREATE) {
                    contextService.buildContextListDDL(httpSession, false, new MyAsyncCallback());
                } else if (sqlType == SQL_TYPE_DROP) {
                    contextService.buildContextListDropDDL(httpSession, new MyAsyncCallback());
                } else {
                    afterDoRun();
                }
            } else if (treeNode instanceof AuditUsersNode) {
                // The user group nodes differ only in the integer passed to doExportUserSql: 0 for
                // NormalUsersNode, 1 for AuditUsersNode, 2 for PolicyUsersNode, 3 for
                // OperateUsersNode and 4 for SystemUsersNode.
                doExportUserSql(1);
            } else if (treeNode instanceof ConstraintsNode) {
                // For constraints, indexes and keys, the parent node holds the owning Table, and
                // the whole list is requested for that one table.
                Table table = (Table) treeNode.getParentNode().getNodeObject();
                if (sqlType == SQL_TYPE_CREATE) {
                    tableService.buildConstraintListCreateDDL(httpSession, table, new MyAsyncCallback());
                } else if (sqlType == SQL_TYPE_DROP) {
                    tableService.buildConstraintListDropDDL(httpSession, table, false, new MyAsyncCallback());
                } else {
                    afterDoRun();
                }
            } else if (treeNode instanceof ContextIndexesNode) {
                if (sqlType == SQL_TYPE_CREATE) {
                    ctxindexService.buildContextIndexListCreateDDL(httpSession, new MyAsyncCallback());
                } else if (sqlType == SQL_TYPE_DROP) {
                    ctxindexService.buildContextIndexListDropDDL(httpSession, new MyAsyncCallback());
                } else {
                    afterDoRun();
                }
            } else if (treeNode instanceof TriggersDatabaseNode) {
                // The four trigger group nodes call doExportTriggerSql with at most one flag set.
                // All flags are false for TriggersDatabaseNode; isSchema is set for
                // TriggersSchemaNode, isTable for TriggersTableNode and isView for
                // TriggersViewNode. TriggersSchemaNode takes its Schema from the parent node; the
                // other three take it from their Triggers object.
                Schema schema = ((Triggers) treeNode.getNodeObject()).getSchema();
                doExportTriggerSql(schema, false, false, false);
            } else if (treeNode instanceof DBLinksNode) {
                if (sqlType == SQL_TYPE_CREATE) {
                    // DBLinksNode and PublicDBLinksNode use the same two list calls and differ
                    // only in the boolean, which is false here and true for the public group.
                    dblinkService.buildDbLinkListCreateDDL(httpSession, false, new MyAsyncCallback());
                } else if (sqlType == SQL_TYPE_DROP) {
                    dblinkService.buildDbLinkListDropDDL(httpSession, false, new MyAsyncCallback());
                } else {
                    afterDoRun();
                }
            } else if (treeNode instanceof PublicDBLinksNode) {
                if (sqlType == SQL_TYPE_CREATE) {
                    dblinkService.buildDbLinkListCreateDDL(httpSession, true, new MyAsyncCallback());
                } else if (sqlType == SQL_TYPE_DROP) {
                    dblinkService.buildDbLinkListDropDDL(httpSession, true, new MyAsyncCallback());
                } else {
                    afterDoRun();
                }
            } else if (treeNode instanceof DomainsNode) {
                Schema schema = (Schema) treeNode.getParentNode().getNodeObject();

                if (sqlType == SQL_TYPE_CREATE) {
                    domainService.buildDomainListCreateDDL(httpSession, schema, new MyAsyncCallback());
                } else if (sqlType == SQL_TYPE_DROP) {
                    domainService.buildDomainListDropDDL(httpSession, schema, false, new MyAsyncCallback());
                } else {
                    afterDoRun();
                }
            } else if (treeNode instanceof IndexsNode) {
                Table table = (Table) treeNode.getParentNode().getNodeObject();
                if (sqlType == SQL_TYPE_CREATE) {
                    tableService.getIndexListDDL(httpSession, table, new MyAsyncCallback());
                } else if (sqlType == SQL_TYPE_DROP) {
                    tableService.buildTableIndexListDeleteDDL(httpSession, table, new MyAsyncCallback());
                } else {
                    afterDoRun();
                }
            } else if (treeNode instanceof KeysNode) {
                Table table = (Table) treeNode.getParentNode().getNodeObject();
                if (sqlType == SQL_TYPE_CREATE) {
                    tableService.buildKeyListCreateDDL(httpSession, table, new MyAsyncCallback());
                } else if (sqlType == SQL_TYPE_DROP) {
                    tableService.buildKeyListDropDDL(httpSession, table, new MyAsyncCallback());
                } else {
                    afterDoRun();
                }
            } else if (treeNode instanceof MViewLogsNode) {
                Schema schema = ((MViewLogs) treeNode.getNodeObject()).getSchema();
                // MView logs and MViews reuse the table and view list helpers with objType -1.
                // System tables and views pass 1, and ordinary tables and views pass 2; each
                // helper forwards the number unchanged.
                doExportTableSql(schema, -1);
            } else if (treeNode instanceof MViewsNode) {
                Schema schema = ((MViews) treeNode.getNodeObject()).getSchema();
                doExportViewSql(schema, -1);
            } else if (treeNode instanceof NormalUsersNode) {
                doExportUserSql(0);
            } else if (treeNode instanceof OperateUsersNode) {
                doExportUserSql(3);
            } else if (treeNode instanceof PackagesNode) {
                Schema schema = (Schema) treeNode.getParentNode().getNodeObject();
                // ClassesNode is tested inside the PackagesNode branch, so a classes node arriving
                // here makes the same two list calls. The only difference is that isClass is set
                // to true.
                boolean isClass = false;

                if (treeNode instanceof ClassesNode) {
                    isClass = true;
                }

                if (sqlType == SQL_TYPE_CREATE) {
                    packageService.getPackageListCreateDDL(httpSession, schema, isClass, new MyAsyncCallback());
                } else if (sqlType == SQL_TYPE_DROP) {
                    packageService.getPackageListDropDDL(httpSession, schema, isClass, new MyAsyncCallback());
                } else {
                    afterDoRun();
                }
            } else if (treeNode instanceof PolicyUsersNode) {
                doExportUserSql(2);
            } else if (treeNode instanceof ProceduresNode) {
                Schema schema = (Schema) treeNode.getParentNode().getNodeObject();
                if (sqlType == SQL_TYPE_CREATE) {
                    procedureService.getProcedureListCreateDDL(httpSession, schema, new MyAsyncCallback());
                } else if (sqlType == SQL_TYPE_DROP) {
                    procedureService.getProcedureListDropDDL(httpSession, schema, new MyAsyncCallback());
                } else if (sqlType == SQL_TYPE_CALL) {
                    // User procedure groups pass 2 to the call and select list methods.
                    // SystemFunctionsNode and SystemProceduresNode pass 1 to the same methods.
                    procedureService.getProcedureListCallDDL(httpSession, schema, 2, new MyAsyncCallback());
                } else if (sqlType == SQL_TYPE_SELECT) {
                    procedureService.getProcedureListSelectDDL(httpSession, schema, 2, new MyAsyncCallback());
                } else {
                    afterDoRun();
                }
            } else if (treeNode instanceof PublicSynonymsNode) {
                // Public synonym groups pass a null schema to doExportSynonymSql. objType is 2 for
                // PublicSynonymsNode and SynonymsNode, and 1 for the two system synonym nodes.
                doExportSynonymSql(null, 2);
            } else if (treeNode instanceof RolesNode) {
                if (sqlType == SQL_TYPE_CREATE) {
                    roleService.buildRoleListCreateDDL(httpSession, new MyAsyncCallback());
                } else if (sqlType == SQL_TYPE_DROP) {
                    roleService.buildRoleListDropDDL(httpSession, new MyAsyncCallback());
                } else {
                    afterDoRun();
                }
            } else if (treeNode instanceof ProfilesNode) {
                if (sqlType == SQL_TYPE_CREATE) {
                    profileService.buildProfileListCreateDDL(httpSession, new MyAsyncCallback());
                } else if (sqlType == SQL_TYPE_DROP) {
                    profileService.buildProfileListDropDDL(httpSession, new MyAsyncCallback());
                } else {
                    afterDoRun();
                }
            } else if (treeNode instanceof SchemasNode) {
                if (sqlType == SQL_TYPE_CREATE) {
                    schemaService.getSchemaListCreateDDL(httpSession, new MyAsyncCallback());
                } else if (sqlType == SQL_TYPE_DROP) {
                    schemaService.getSchemaListDropDDL(httpSession, new MyAsyncCallback());
                } else {
                    afterDoRun();
                }
            } else if (treeNode instanceof TriggersSchemaNode) {
                Schema schema = (Schema) treeNode.getParentNode().getNodeObject();
                doExportTriggerSql(schema, true, false, false);
            } else if (treeNode instanceof SequencesNode) {
                Schema schema = (Schema) treeNode.getParentNode().getNodeObject();
                if (sqlType == SQL_TYPE_CREATE) {
                    sequenceService.getSequenceListCreateDDL(httpSession, schema, new MyAsyncCallback());
                } else if (sqlType == SQL_TYPE_DROP) {
                    sequenceService.getSequenceListDropDDL(httpSession, schema, new MyAsyncCallback());
                } else if (sqlType == SQL_TYPE_SELECT) {
                    sequenceService.getSequenceListSelectDDL(httpSession, schema, new MyAsyncCallback());
                } else {
                    afterDoRun();
                }
            } else if (treeNode instanceof SynonymsNode) {
                Schema schema = (Schema) treeNode.getParentNode().getNodeObject();
                doExportSynonymSql(schema, 2);
            } else if (treeNode instanceof SystemFunctionsNode) {
                // System function and procedure groups may sit more than one level under their
                // schema, so the loop climbs parents until it meets a SchemaNode.
                // SystemSynonymsNode instead takes the schema from exactly two levels up.
                CommonTreeNode parentNode = treeNode.getParentNode();
                while (!(parentNode instanceof SchemaNode)) {
                    parentNode = parentNode.getParentNode();
                }

                Schema schema = (Schema) parentNode.getNodeObject();
                // sqlType is not checked here. A system functions group always produces the select
                // list for its schema, whatever kind the action was built with.
                procedureService.getProcedureListSelectDDL(httpSession, schema, 1, new MyAsyncCallback());

            } else if (treeNode instanceof SystemProceduresNode) {
                CommonTreeNode parentNode = treeNode.getParentNode();
                while (!(parentNode instanceof SchemaNode)) {
                    parentNode = parentNode.getParentNode();
                }

                Schema schema = (Schema) parentNode.getNodeObject();
                // Likewise, a system procedures group always produces the call list, whatever the
                // value of sqlType.
                procedureService.getProcedureListCallDDL(httpSession, schema, 1, new MyAsyncCallback());
            } else if (treeNode instanceof SystemPublicSynonymsNode) {
                doExportSynonymSql(null, 1);
            } else if (treeNode instanceof SystemSynonymsNode) {
                Schema schema = (Schema) treeNode.getParentNode().getParentNode().getNodeObject();
                doExportSynonymSql(schema, 1);
            } else if (treeNode instanceof SystemTablesNode) {
                Schema schema = ((SystemTables) treeNode.getNodeObject()).getSchema();
                doExportTableSql(schema, 1);
            } else if (treeNode instanceof SystemUsersNode) {
                doExportUserSql(4);
            } else if (treeNode instanceof SystemViewsNode) {
                Schema schema = ((SystemViews) treeNode.getNodeObject()).getSchema();
                doExportViewSql(schema, 1);
            } else if (treeNode instanceof TablesNode) {
                Schema schema = (Schema) treeNode.getParentNode().getNodeObject();
                doExportTableSql(schema, 2);
            } else if(treeNode instanceof ExternalTablesNode) {
                Schema schema = (Schema) treeNode.getParentNode().getNodeObject();
                // External tables have their own helper, which offers only CREATE, DROP and
                // SELECT.
                doExportExternalTableSql(schema);
            } else if (treeNode instanceof TriggersTableNode) {
                Schema schema = ((Triggers) treeNode.getNodeObject()).getSchema();
                doExportTriggerSql(schema, false, true, false);
            } else if (treeNode instanceof ViewsNode) {
                Schema schema = (Schema) treeNode.getParentNode().getNodeObject();
                doExportViewSql(schema, 2);
            } else if (treeNode instanceof TriggersViewNode) {
                Schema schema = ((Triggers) treeNode.getNodeObject()).getSchema();
                doExportTriggerSql(schema, false, false, true);
            } else if (treeNode instanceof CustomTypesNode) {
                Schema schema = (Schema) treeNode.getParentNode().getNodeObject();
                if (sqlType == SQL_TYPE_CREATE) {
                    customTypeService.getCustomTypeListCreateDDL(httpSession, schema, new MyAsyncCallback());
                } else if (sqlType == SQL_TYPE_DROP) {
                    customTypeService.getCustomTypeListDropDDL(httpSession, schema, new MyAsyncCallback());
                } else {
                    afterDoRun();
                }
            } else if (treeNode instanceof JobsNode) {
                if (sqlType == SQL_TYPE_CREATE) {
                    agentService.getJobListCreateDDL(httpSession, new MyAsyncCallback());
                } else if (sqlType == SQL_TYPE_DROP) {
                    agentService.getJobListDropDDL(httpSession, new MyAsyncCallback());
                } else {
                    afterDoRun();
                }
            } else if (treeNode instanceof UDOperatorsNode) {
                Schema schema = (Schema) treeNode.getParentNode().getNodeObject();
                if (sqlType == SQL_TYPE_CREATE) {
                    // The operator list calls receive the schema from the parent node and a fixed
                    // 0, passed through unchanged.
                    udOperatorService.getUDOperatorListCreateDDL(httpSession, schema, 0, new MyAsyncCallback());
                } else if (sqlType == SQL_TYPE_DROP) {
                    udOperatorService.getUDOperatorListDropDDL(httpSession, schema, 0, new MyAsyncCallback());
                } else {
                    afterDoRun();
                }
            } else if (treeNode instanceof UDOperatorOverrideNode) {
                UDOperator udOperator = (UDOperator) treeNode.getParentNode().getNodeObject();
                if (sqlType == SQL_TYPE_CREATE) {
                    udOperatorService.getDDL(httpSession, udOperator, new MyAsyncCallback());
                } else if (sqlType == SQL_TYPE_DROP) {
                    udOperatorService.buildDropDDL(httpSession, udOperator, new MyAsyncCallback());
                } else {
                    afterDoRun();
                }
            } else {
                afterDoRun();
            }
        }
    }

    /**
     * User groups offer only CREATE and DROP. userType is passed through unchanged to the user
     * service, and any other kind ends the run with no script.
     */
    private void doExportUserSql(int userType) {
        if (sqlType == SQL_TYPE_CREATE) {
            userService.getUserListCreateSql(httpSession, userType, new MyAsyncCallback());
        } else if (sqlType == SQL_TYPE_DROP) {
            userService.getUserListDropSql(httpSession, userType, new MyAsyncCallback());
        } else {
            afterDoRun();
        }
    }

    /**
     * Trigger groups offer CREATE, DROP and ALTER. The schema and the three scope flags are
     * forwarded unchanged to the matching list call.
     */
    private void doExportTriggerSql(Schema schema, boolean isSchema, boolean isTable, boolean isView) {
        if (sqlType == SQL_TYPE_CREATE) {
            triggerService.getTriggerListCreateDDL(httpSession, schema, isSchema, isTable, isView, new MyAsyncCallback());
        } else if (sqlType == SQL_TYPE_DROP) {
            triggerService.getTriggerListDropDDL(httpSession, schema, isSchema, isTable, isView, new MyAsyncCallback());
        } else if (sqlType == SQL_TYPE_ALTER) {
            triggerService.getTriggerListAlterDDL(httpSession, schema, isSchema, isTable, isView, new MyAsyncCallback());
        } else {
            afterDoRun();
        }
    }

    /**
     * Table-like groups offer all six statement kinds from CREATE to DELETE, and objType is
     * forwarded unchanged. ALTER, CALL or an unknown kind ends the run with no script.
     */
    private void doExportTableSql(Schema schema, int objType) {
        if (sqlType == SQL_TYPE_CREATE) {
            tableService.getTableListDDL(httpSession, schema, objType, new MyAsyncCallback());
        } else if (sqlType == SQL_TYPE_DROP) {
            tableService.getTableListDropDDL(httpSession, schema, objType, new MyAsyncCallback());
        } else if (sqlType == SQL_TYPE_SELECT) {
            tableService.getTableListSelectDDL(httpSession, schema, objType, new MyAsyncCallback());
        } else if (sqlType == SQL_TYPE_INSERT) {
            tableService.getTableListInsertDDL(httpSession, schema, objType, new MyAsyncCallback());
        } else if (sqlType == SQL_TYPE_UPDATE) {
            tableService.getTableListUpdateDDL(httpSession, schema, objType, new MyAsyncCallback());
        } else if (sqlType == SQL_TYPE_DELETE) {
            tableService.getTableListDeleteDDL(httpSession, schema, objType, new MyAsyncCallback());
        } else {
            afterDoRun();
        }
    }

    private void doExportExternalTableSql(Schema schema){
        if (sqlType == SQL_TYPE_CREATE) {
            tableService.getExternalTableListDDL(httpSession, schema, new MyAsyncCallback());
        } else if (sqlType == SQL_TYPE_DROP) {
            tableService.getExternalTableListDropDDL(httpSession, schema, new MyAsyncCallback());
        } else if (sqlType == SQL_TYPE_SELECT) {
            tableService.getExternalTableListSelectDDL(httpSession, schema, new MyAsyncCallback());
        } else {
            afterDoRun();
        }
    }

    /**
     * View groups offer CREATE, DROP and SELECT as lists. INSERT, UPDATE and DELETE, which a
     * single ViewNode supports, have no list form here and end the run with no script.
     */
    private void doExportViewSql(Schema schema, int objType) {
        if (sqlType == SQL_TYPE_CREATE) {
            viewService.getViewListCreateDDL(httpSession, schema, objType, new MyAsyncCallback());
        } else if (sqlType == SQL_TYPE_DROP) {
            viewService.getViewListDropDDL(httpSession, schema, objType, new MyAsyncCallback());
        } else if (sqlType == SQL_TYPE_SELECT) {
            viewService.getViewListSelectDDL(httpSession, schema, objType, new MyAsyncCallback());
        } else {
            afterDoRun();
        }
    }

    /**
     * schema is null for public synonym groups and is passed on as it is, together with objType.
     */
    private void doExportSynonymSql(Schema schema, int objType) {
        if (sqlType == SQL_TYPE_CREATE) {
            synonymService.getSynonymListCreateDDL(httpSession, schema, objType, new MyAsyncCallback());
        } else if (sqlType == SQL_TYPE_DROP) {
            synonymService.getSynonymListDropDDL(httpSession, schema, objType, new MyAsyncCallback());
        } else {
            afterDoRun();
        }
    }

    /**
     * Delivers sqlBuilder to the destination chosen by destType and then clears the builder. Every
     * destination reads the text with toString before any asynchronous step starts, so clearing at
     * the end does not affect the upload. The new-editor path keeps its own copy in sql.
     */
    private void exportSql() {
        switch (destType) {
        case DEST_TYPE_FILE:
            // The script is uploaded under the name export.sql, and the download starts only after
            // the service reports where it stored the file.
            exportScriptService.exportScriptToFile(httpSession, "export.sql", sqlBuilder.toString(), new AsyncCallback<LoadFileInfo>() {
                
                @Override
                public void onFailure(Throwable caught) {
                    // A failed upload only shows an error. afterDoRun has already been called by
                    // the code that invoked exportSql, which does not wait for this callback.
                    com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("导出sql脚本失败", caught);
                }
                
                @Override
                public void onSuccess(LoadFileInfo result) {
                    // The download identity is the parent path, a slash and the file name; for
                    // example, parent dir and name export.sql give dir/export.sql.
                    String identity = new StringBuilder(String.valueOf(result.getFileParentPath())).append("/")
                            .append(result.getFileName())
                            .toString();
                    List<Pair<String, String>> params = new ArrayList<Pair<String,String>>();
                    // The request passes the manager module name and that identity as parameters
                    // to the fileDownload handler.
                    params.add(new Pair<String, String>("module", DemModule.MANAGER.toString()));
                    params.add(new Pair<String, String>("identity", identity));
                    Download2File downloadFile = new Download2File("fileDownload", params);
                    downloadFile.download();
                }
            });
            break;
        case DEST_TYPE_CLIPBOARD:
            // The copy is made synchronously from the current text, before sqlBuilder is cleared
            // below.
            CHtmlUtil.copyToClipboard(sqlBuilder.toString());
            break;
        case DEST_TYPE_NEW_EDITOR:
            // sql is set before the panel is opened, so the callback can still reach the text
            // after sqlBuilder is set to null at the end of this method.
            sql = sqlBuilder.toString();
            SQLEditPanel.openPanel(httpSession, new BaseCallback<SQLEditPanel>() {

                @Override
                public void onSuccess(SQLEditPanel sqlEditPanel) {
                    SQLEditSQLPanel sqlEditSQLPanel = sqlEditPanel.getSqlEditSQLPanel();
                    // The text is set only when the new panel has an SQL sub-panel with an editor
                    // and the script is non-empty. Otherwise the new editor stays blank.
                    if (sqlEditSQLPanel != null && sqlEditSQLPanel.getCodeMirror() != null && sql != null && CStringUtil.isNotEmpty(sql)) {
                        sqlEditSQLPanel.getCodeMirror().setText(sql);
                    }
                }

                @Override
                public void onFailed(Throwable caught) {
                    
                }});
            break;
        case DEST_TYPE_CURRENT_EDITOR:
            // Appends only when a main tab set exists and the active panel is an SQLEditPanel. In
            // any other state the script is not delivered, and no message is shown.
            if (PanelEngine.getMainTabSet() != null) {
                Canvas canvas = PanelEngine.getActivePanel();
                if (canvas instanceof SQLEditPanel) {
                    SQLEditPanel panel = (SQLEditPanel) canvas;
                    if (CStringUtil.isNotEmpty(sqlBuilder.toString())) {
                        // The script is made to end with a newline and is prefixed with one, so it
                        // starts on its own line after the existing text and a later append also
                        // starts on a new line. For example, drop view V; is appended as a
                        // newline, the statement and a newline.
                        if (!sqlBuilder.toString().endsWith("\n")) {
                            sqlBuilder.append("\n");
                        }
                        panel.getSqlEditSQLPanel().getCodeMirror().appandText(new StringBuilder("\n").append(sqlBuilder.toString()).toString());
                    }
                }
            }
            break;
        default:
            break;
        }

        // Cleared for every destination, including unknown ones, so the builder cannot be reused
        // until createSql makes a new one.
        sqlBuilder = null;
    }

    @Override
    public String getActionName() {
        // Returns a fixed label for each of the four destinations and an empty string for any
        // other destType. sqlType plays no part in the label.
        switch (destType) {
        case DEST_TYPE_FILE:
            return "文件...";
        case DEST_TYPE_CLIPBOARD:
            return "粘贴板";
        case DEST_TYPE_NEW_EDITOR:
            return "新SQL编辑器";
        case DEST_TYPE_CURRENT_EDITOR:
            return "当前SQL编辑器";
        }
        return "";
    }

    @Override
    public String getActionImage() {
        // No image is supplied for this action.
        return null;
    }
}
