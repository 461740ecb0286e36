/*
 * Tree node for a database schema. Expanding it adds a fixed set of object-category folder nodes
 * without any server call; each folder wraps a new collection object bound to this schema. The
 * session's user type decides which folders appear, and on the Dba path the kind of tree the node
 * sits in also counts. The same user type picks the single-selection menu, and for types 0 and 3
 * the multi-selection menu also gains export and import. The export and import actions are single
 * instances shared by both menus.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.SchemaPropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTree;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ExportAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ImportAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.SchemaCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.SchemaModifyAction;
import com.norrolix.manager.model.Classes;
import com.norrolix.manager.model.DBLinks;
import com.norrolix.manager.model.Domains;
import com.norrolix.manager.model.ExternalFunctions;
import com.norrolix.manager.model.ExternalTables;
import com.norrolix.manager.model.Functions;
import com.norrolix.manager.model.MViews;
import com.norrolix.manager.model.ObjectPolicys;
import com.norrolix.manager.model.Packages;
import com.norrolix.manager.model.Procedures;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Sequences;
import com.norrolix.manager.model.Synonyms;
import com.norrolix.manager.model.Tables;
import com.norrolix.manager.model.Triggers;
import com.norrolix.manager.model.Types;
import com.norrolix.manager.model.UDOperators;
import com.norrolix.manager.model.Views;

import java.util.ArrayList;
import java.util.List;

public class SchemaNode extends ScriptableNode
{
    /**
     * Created once per node and reused in every Dba menu, whereas the modify action is built anew
     * on each call.
     */
    private SchemaCreateAction schemaCreateAction = new SchemaCreateAction(this);
    /**
     * Shared between the single and multi-selection menus, so both menus act through the same
     * objects.
     */
    private ExportAction expAction = new ExportAction(this);
    private ImportAction impAction = new ImportAction(this);

    public SchemaNode(CommonTreeNode parentNode, Object nodeObject)
    {
        super(parentNode, nodeObject);
    }

    /**
     * The inherited setup runs first; the removals then drop the alter, select, insert, update and
     * delete script entries and one separator from its export menu.
     */
    @Override
    protected void initExportScriptActions()
    {
        super.initExportScriptActions();
        exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);
        exportScriptMenuAction.removeAction(separatorAction);
        exportScriptMenuAction.removeAction(exportSelectScriptMenuAction);
        exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
        exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
        exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
    }

    @Override
    public String getNodeImage()
    {
        return Images.SCHEMA;
    }

    /**
     * Types 0 and 3 load the Dba folder set, 1 the audit set and 2 the policy set; other values
     * add no children.
     */
    @Override
    protected void loadChild()
    {
        switch (getHttpSession().getDbSessionUserType())
        {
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

    /**
     * The node object must be a Schema; the property dialog receives it directly.
     */
    @Override
    public void property()
    {
        new SchemaPropertyDialog(httpSession, (Schema)nodeObject).draw();
    }

    /**
     * Nine folders are added for every tree: Tables, ExternalTables, Views, MViews, Procedures,
     * Functions, ExternalFunctions, DBLinks and Sequences. The tree type check below decides the
     * rest.
     */
    private void loadChildForDba()
    {
        Schema schema = (Schema)nodeObject;

        // Each folder wraps a fresh collection object holding only this schema, so no data is
        // fetched here.
        Tables tables = new Tables();
        tables.setSchema(schema);
        addChild(new TablesNode(this, tables));

        ExternalTables externalTables = new ExternalTables();
        externalTables.setSchema(schema);
        addChild(new ExternalTablesNode(this, externalTables));

        Views views = new Views();
        views.setSchema(schema);
        addChild(new ViewsNode(this, views));

        MViews mviews = new MViews();
        mviews.setSchema(schema);
        addChild(new MViewsNode(this, mviews));

        Procedures procedures = new Procedures();
        procedures.setSchema(schema);
        addChild(new ProceduresNode(this, procedures));

        Functions functions = new Functions();
        functions.setSchema(schema);
        addChild(new FunctionsNode(this, functions));

        ExternalFunctions externalFunctions = new ExternalFunctions();
        externalFunctions.setSchema(schema);
        addChild(new ExternalFunctionsNode(this, externalFunctions));

        DBLinks links = new DBLinks();
        links.setSchema(schema);
        addChild(new DBLinksNode(this, links));

        Sequences sequences = new Sequences();
        sequences.setSchema(schema);
        addChild(new SequencesNode(this, sequences));

        // Inside a ToolTree seven more folders follow (Triggers, Packages, Classes, Synonyms,
        // Domains, Types, UDOperators), giving 16 children. In any other tree Triggers and
        // Synonyms are left out, giving 14. Both branches call afterLoadChild once all folders are
        // added.
        if (getTree() instanceof ToolTree)
        {
            Triggers triggers = new Triggers();
            triggers.setSchema(schema);
            addChild(new TriggersNode(this, triggers));

            Packages packages = new Packages();
            packages.setSchema(schema);
            addChild(new PackagesNode(this, packages));

            Classes classes = new Classes();
            classes.setSchema(schema);
            addChild(new ClassesNode(this, classes));

            Synonyms synonyms = new Synonyms();
            synonyms.setSchema(schema);
            addChild(new SynonymsNode(this, synonyms));

            Domains domains = new Domains();
            domains.setSchema(schema);
            addChild(new DomainsNode(this, domains));

            Types types = new Types();
            types.setSchema(schema);
            addChild(new CustomTypesNode(this, types));

            UDOperators udOperators = new UDOperators();
            udOperators.setSchema(schema);
            addChild(new UDOperatorsNode(this, udOperators));
            afterLoadChild();
        } else
        {
            Packages packages = new Packages();
            packages.setSchema(schema);
            addChild(new PackagesNode(this, packages));

            Classes classes = new Classes();
            classes.setSchema(schema);
            addChild(new ClassesNode(this, classes));

            Domains domains = new Domains();
            domains.setSchema(schema);
            addChild(new DomainsNode(this, domains));

            Types types = new Types();
            types.setSchema(schema);
            addChild(new CustomTypesNode(this, types));

            UDOperators udOperators = new UDOperators();
            udOperators.setSchema(schema);
            addChild(new UDOperatorsNode(this, udOperators));
            afterLoadChild();
        }
    }

    /**
     * Adds six folders, Tables, Views, MViews, Procedures, Functions and Triggers, and then
     * finishes the load.
     */
    private void loadChildForAudit()
    {
        Schema schema = (Schema)nodeObject;

        Tables tables = new Tables();
        tables.setSchema(schema);
        addChild(new TablesNode(this, tables));

        Views views = new Views();
        views.setSchema(schema);
        addChild(new ViewsNode(this, views));

        MViews mviews = new MViews();
        mviews.setSchema(schema);
        addChild(new MViewsNode(this, mviews));

        Procedures procedures = new Procedures();
        procedures.setSchema(schema);
        addChild(new ProceduresNode(this, procedures));

        Functions functions = new Functions();
        functions.setSchema(schema);
        addChild(new FunctionsNode(this, functions));

        Triggers triggers = new Triggers();
        triggers.setSchema(schema);
        addChild(new TriggersNode(this, triggers));

        afterLoadChild();
    }

    /**
     * Adds twelve folders, including an ObjectPolicys folder that no other path adds.
     */
    private void loadChildForPolicy()
    {
        Schema schema = (Schema)nodeObject;

        Tables tables = new Tables();
        tables.setSchema(schema);
        addChild(new TablesNode(this, tables));

        Views views = new Views();
        views.setSchema(schema);
        addChild(new ViewsNode(this, views));

        MViews mviews = new MViews();
        mviews.setSchema(schema);
        addChild(new MViewsNode(this, mviews));

        Procedures procedures = new Procedures();
        procedures.setSchema(schema);
        addChild(new ProceduresNode(this, procedures));

        Functions functions = new Functions();
        functions.setSchema(schema);
        addChild(new FunctionsNode(this, functions));

        Sequences sequences = new Sequences();
        sequences.setSchema(schema);
        addChild(new SequencesNode(this, sequences));

        Triggers triggers = new Triggers();
        triggers.setSchema(schema);
        addChild(new TriggersNode(this, triggers));

        Packages packages = new Packages();
        packages.setSchema(schema);
        addChild(new PackagesNode(this, packages));

        Classes classes = new Classes();
        classes.setSchema(schema);
        addChild(new ClassesNode(this, classes));

        Synonyms synonyms = new Synonyms();
        synonyms.setSchema(schema);
        addChild(new SynonymsNode(this, synonyms));

        // Unlike the other folders, this one is keyed by the schema's numeric id and an object
        // type of SCHEMA rather than by the Schema object. Long.parseLong throws
        // NumberFormatException if the id is not a decimal long; the folders after it and
        // afterLoadChild are then not reached.
        ObjectPolicys objectPolicys = new ObjectPolicys();
        objectPolicys.setColName("");
        objectPolicys.setObjID(Long.parseLong(schema.getId()));
        objectPolicys.setObjType("SCHEMA");
        addChild(new ObjectPolicysNode(this, objectPolicys));

        UDOperators udOperators = new UDOperators();
        udOperators.setSchema(schema);
        addChild(new UDOperatorsNode(this, udOperators));

        afterLoadChild();
    }

    /**
     * Dbo users get exactly the Dba folders, including the same tree-type check.
     */
    private void loadChildForDbo()
    {
        loadChildForDba();
    }

    /**
     * Types 0 and 3 get the full Dba menu, while 1 and 2 get only refresh and properties; any
     * other value returns null.
     */
    @Override
    public CommonContextAction[] getSingleActions()
    {
        CommonContextAction[] actions = null;
        switch (getHttpSession().getDbSessionUserType())
        {
            case 0:
                actions = getSingleActionsForDba();
                break;

            case 1:
                actions = getSingleActionsForAudit();
                break;

            case 2:
                actions = getSingleActionsForPolicy();
                break;

            case 3:
                actions = getSingleActionsForDbo();
                break;

            default:
                break;
        }

        return actions;
    }

    /**
     * checkScriptActions runs first, on this path only. The audit and policy menus carry no export
     * script menu and never call it.
     */
    private CommonContextAction[] getSingleActionsForDba()
    {
        checkScriptActions();

        // Because this menu also holds expAction and impAction, types 0 and 3 see export and
        // import in both the single and the multi-selection menus.
        return new CommonContextAction[]
        {
            schemaCreateAction, new SchemaModifyAction(this), exportScriptMenuAction, separatorAction, dropAction, separatorAction, expAction, impAction, separatorAction, refreshAction, propertyAction
        };
    }

    /**
     * Audit users can only refresh the node or view its properties.
     */
    private CommonContextAction[] getSingleActionsForAudit()
    {
        return new CommonContextAction[]
        {
            refreshAction, propertyAction
        };
    }

    /**
     * Same two entries as the audit menu.
     */
    private CommonContextAction[] getSingleActionsForPolicy()
    {
        return new CommonContextAction[]
        {
            refreshAction, propertyAction
        };
    }

    private CommonContextAction[] getSingleActionsForDbo()
    {
        return getSingleActionsForDba();
    }

    /**
     * Copies the inherited multi-selection actions into a list and appends a separator, export and
     * import for types 0 and 3. For example, three inherited actions become six. Every other type
     * gets the inherited array unchanged.
     */
    @Override
    public CommonContextAction[] getMultActions()
    {
        CommonContextAction[] actions = super.getMultActions();
        switch (getHttpSession().getDbSessionUserType())
        {
            case 0:
            case 3:
                List<CommonContextAction> actionList = new ArrayList<CommonContextAction>();
                // The list copy is needed because the inherited array has a fixed length and
                // cannot be extended in place.
                for (CommonContextAction action : actions)
                {
                    actionList.add(action);
                }
                actionList.add(separatorAction);
                actionList.add(expAction);
                actionList.add(impAction);
                return actionList.toArray(new CommonContextAction[actionList.size()]);

            default:
                break;
        }
        return actions;
    }
}
