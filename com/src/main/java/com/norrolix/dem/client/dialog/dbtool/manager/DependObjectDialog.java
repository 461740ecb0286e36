/*
 * Shows a read-only, two-page dialog for the database object behind a tree node: one page lists
 * the objects it depends on, the other lists the objects that depend on it. `createDialog` builds
 * a `DependTable` on each page and sets the title from values the constructor caches from the
 * node. `initDialog` then sends two independent async requests to the depend-object service, keyed
 * by the object's id, and fills each table when its reply arrives. Clicking a name in either table
 * sends a type-specific lookup by that row's id and opens the property view of the first object
 * found.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.IndexNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.SequenceNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TableNode;
import com.norrolix.dem.client.service.dbtool.manager.ICustomTypeService;
import com.norrolix.dem.client.service.dbtool.manager.ICustomTypeServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IDependObjectService;
import com.norrolix.dem.client.service.dbtool.manager.IDependObjectServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IDomainService;
import com.norrolix.dem.client.service.dbtool.manager.IDomainServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IPackageService;
import com.norrolix.dem.client.service.dbtool.manager.IPackageServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IProcedureService;
import com.norrolix.dem.client.service.dbtool.manager.IProcedureServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ISequenceService;
import com.norrolix.dem.client.service.dbtool.manager.ISequenceServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ISynonymService;
import com.norrolix.dem.client.service.dbtool.manager.ISynonymServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ITriggerService;
import com.norrolix.dem.client.service.dbtool.manager.ITriggerServiceAsync;
import com.norrolix.manager.model.DependObject;
import com.norrolix.manager.model.Domain;
import com.norrolix.manager.model.Index;
import com.norrolix.manager.model.Procedure;
import com.norrolix.manager.model.Sequence;
import com.norrolix.manager.model.Synonym;
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.Trigger;
import com.norrolix.manager.model.Type;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;

import java.util.List;

/**
 * 依赖对象对话框
 *
 */
public class DependObjectDialog extends DatabaseObjectDialog
{
    /**
     * Created once with `GWT.create` and shared by both page initialisers; each call is
     * asynchronous, so results arrive later in callbacks.
     */
    private IDependObjectServiceAsync dependObjectService = (IDependObjectServiceAsync)GWT.create(IDependObjectService.class);   
    // 该对象依赖的对象
    private DependTable dependToTable;
    // 依赖于该对象的对象
    private DependTable dependOnTable;
    
    /**
     * Text of column 0 of the tree node's parent, set in the constructor and used only to build
     * the dialog title.
     */
    private String objTypeName = "";
    /**
     * Full name of `dbObject`, cached in the constructor for the title; it is not used to look up
     * dependencies, which go by id.
     */
    private String objFullName = "";
    /**
     * Icon of the tree node, turned into inline image HTML for the title.
     */
    private String objImage = null;
    
    /**
     * The tree node must have a parent node, or reading the type label throws; `dbObject` is read
     * right after `super`, so the superclass must have set it by then.
     */
    public DependObjectDialog(ToolTreeNode dbObjectTreeNode)
    {
        super(1, dbObjectTreeNode);
        
        objFullName = dbObject.getFullName();
        objImage = dbObjectTreeNode.getNodeImage();
        objTypeName = dbObjectTreeNode.getParentNode().getColumnText(0);
    }

    @Override
    protected void createDialog()
    {
        // The two tables are created here and only filled later in `initDialog`; their callbacks
        // write into `dependToTable` and `dependOnTable`, so this method must have run before
        // `initDialog`, or those fields are still null.
        addDependToPage();
        
        addDependOnPage();
        
        // The title is the icon HTML, the type label, "依赖关系", " - " and the full name. For
        // example, type label "表" and full name "SCOTT.EMP" give the icon followed by "表依赖关系 -
        // SCOTT.EMP".
        final String title = new StringBuilder(String.valueOf(StyleUtil.imgHTML(objImage, 1))).append(objTypeName)
            .append("依赖关系").append(" - ").append(objFullName).toString();
        setTitle(title);
    }

    /** 添加“依赖于”页面 */
    private void addDependToPage()
    {
        // The page caption uses the short name, so an object named EMP gets "(EMP)依赖的对象".
        DynamicForm form = newPage(new StringBuilder("(").append(dbObject.getName())
            .append(")依赖的对象").toString());
        
        dependToTable = new DependTable();
        dependToTable.setWidth100();
        dependToTable.setHeight100();
        // The table is wrapped in a `CanvasItem` because the page is a form. Spanning both
        // columns, hiding the title and sizing to "*" let the table take the whole page rather
        // than a labelled field cell.
        CanvasItem tableCanvasItem = new CanvasItem();
        tableCanvasItem.setColSpan(2);
        tableCanvasItem.setShowTitle(false);
        tableCanvasItem.setWidth("*");
        tableCanvasItem.setHeight("*");
        tableCanvasItem.setCanvas(dependToTable);
        
        form.setFields(tableCanvasItem);
    }
    
    /** 添加“被依赖于”页面 */
    private void addDependOnPage()
    {
        // The caption reads the other way round from the first page, so EMP gets "依赖于(EMP)的对象".
        DynamicForm form = newPage(new StringBuilder("依赖于(").append(dbObject.getName())
            .append(")的对象").toString());
        
        dependOnTable = new DependTable();
        dependOnTable.setWidth100();
        dependOnTable.setHeight100();
        CanvasItem tableCanvasItem = new CanvasItem();
        tableCanvasItem.setColSpan(2);
        tableCanvasItem.setShowTitle(false);
        tableCanvasItem.setWidth("*");
        tableCanvasItem.setHeight("*");
        tableCanvasItem.setCanvas(dependOnTable);
        
        form.setFields(tableCanvasItem);
    }
    
    @Override
    protected void initDialog()
    {
        // Both requests go out without waiting on each other and may return in either order. Each
        // callback fills only its own table, so neither page depends on the other's reply.
        initDependToPage();
        
        initDependOnPage();
    }

    /** 初始化“依赖于”页面 */
    private void initDependToPage()
    {
        // The object's id is the key for the server query. The returned list is copied into an
        // array for the table, so an empty list leaves the page with no rows.
        dependObjectService.getDependToObjectList(httpSession, dbObject.getId(), 
                new AsyncCallback<List<DependObject>>()
                {
                    @Override
                    public void onSuccess(List<DependObject> result)
                    {
                        dependToTable.setElements(result.toArray(new DependObject[0]));
                    }
                    
                    @Override
                    public void onFailure(Throwable caught)
                    {
                        // A failed request only shows an error naming the object; the table keeps
                        // whatever rows it had, which is none on first load.
                        SimpleMessageDialog.openError(new StringBuilder("获取").append(dbObject.getName())
                            .append("依赖的对象失败!").toString(), caught);
                    }
                });
    }
    
    /** 初始化“被依赖于”页面 */
    private void initDependOnPage()
    {
        // Same pattern as the first page, but it asks for the reverse direction: objects whose
        // definitions refer to this one.
        dependObjectService.getDependOnObjectList(httpSession, dbObject.getId(), 
                new AsyncCallback<List<DependObject>>()
                {
                    @Override
                    public void onFailure(Throwable caught)
                    {
                        SimpleMessageDialog.openError(new StringBuilder("获取依赖于")
                            .append(dbObject.getName()).append("的对象失败!").toString(), caught);
                    }
                    
                    @Override
                    public void onSuccess(List<DependObject> result)
                    {
                        // The reply replaces the rows of the second table only, leaving the first
                        // page untouched.
                        dependOnTable.setElements(result.toArray(new DependObject[0]));
                    }
                });
    }
    
    @Override
    protected void okPressed()
    {
        // The dialog edits nothing, so OK just disposes of it without sending anything to the
        // server.
        destroy();
    }
    
    /**
     * A three-column list of `DependObject` rows: a type icon, the full name drawn as a link, and
     * the type string. Clicking the name column opens the matching object's properties.
     */
    private class DependTable extends CommonTable
    {
        @Override
        protected String[] getColumnHeaders()
        {
            return new String[]{" ", "名称", "类型"};
        }

        @Override
        protected Object getColumnWidthCommon(int columnIndex)
        {
            // The icon column is fixed at 20 and the type column at 150. "*" lets the name column
            // take the remaining width, so long qualified names get the space.
            if (columnIndex == 0)
            {
                return 20;
            }
            else if (columnIndex == 2)
            {
                return 150;
            }
            else
            {
                return "*";
            }
        }
        
        @Override
        protected Alignment getColumnAlign(int columnIndex)
        {
            // Only the icon column is right-aligned; the name and type text read left-aligned.
            if (columnIndex == 0)
            {
                return Alignment.RIGHT;
            }
            else
            {
                return Alignment.LEFT;
            }
        }
        
        @Override
        protected ListGridFieldType getColumnType(int columnIndex)
        {
            // Column 0 renders the value from `getColumnImage` as an image, and column 1 is styled
            // as a link to signal that `onSingleClick` acts on it. Any other index is treated as
            // text.
            if (columnIndex == 0)
            {
                return ListGridFieldType.IMAGE;
            }
            else if (columnIndex == 1)
            {
                return ListGridFieldType.LINK;
            }
            else
            {
                return ListGridFieldType.TEXT;
            }
        }
        
        @Override
        protected String getColumnImage(Object element, int columnIndex)
        {
            // Starts from the base class's image and overrides it only when the row's type matches
            // one of the whole strings below. A type with no branch keeps the base value; for
            // example "MATERIALIZED VIEW" gets its own icon and is not treated as "VIEW".
            String image = super.getColumnImage(element, columnIndex);
            DependObject obj = (DependObject) element;
            final String type = obj.getType();
            if (CStringUtil.equals(type, "MATERIALIZED VIEW"))
            {
                image = Images.MATERIALIZED_VIEW;
            }
            else if (CStringUtil.equals(type, "VIEW"))
            {
                image = Images.VIEW;
            }
            else if (CStringUtil.equals(type, "TABLE"))
            {
                image = Images.TABLE;
            }
            else if (CStringUtil.equals(type, "INDEX"))
            {
                image = Images.INDEX;
            }
            else if (CStringUtil.equals(type, "FUNCTION"))
            {
                image = Images.FUNCTION;
            }
            else if (CStringUtil.equals(type, "PROCEDURE"))
            {
                image = Images.PROCEDURE;
            }
            else if (CStringUtil.equals(type, "TRIGGER"))
            {
                image = Images.TRIGGER;
            }
            else if (CStringUtil.equals(type, "CLASS"))
            {
                image = Images.CLASS;
            }
            else if (CStringUtil.equals(type, "JCLASS"))
            {
                image = Images.CLASS_JAVA;
            }
            else if (CStringUtil.equals(type, "PACKAGE"))
            {
                image = Images.PACKAGE;
            }
            else if (CStringUtil.equals(type, "TYPE"))
            {
                image = Images.CUSTOM_TYPE;
            }
            else if (CStringUtil.equals(type, "SEQUENCE"))
            {
                image = Images.SEQUENCE;
            }
            else if (CStringUtil.equals(type, "SYNONYM"))
            {
                image = Images.SYNONYM;
            }
            else if (CStringUtil.equals(type, "DOMAIN"))
            {
                image = Images.DOMAIN;
            }
            else if (CStringUtil.equals(type, "OPERATOR"))
            {
                image = Images.UD_OPERATOR;
            }
            return image;
        }
        
        @Override
        protected Object getColumnText(Object element, int columnIndex)
        {
            DependObject obj = (DependObject) element;
            // Defaults to an empty string, so column 0, which shows only an image, gets no text,
            // and any unexpected index is blank rather than null.
            String value = "";
            switch (columnIndex)
            {
                case 1:
                    value = obj.getFullName();
                    break;
                case 2:
                    value = obj.getType();
                    break;
            }
            return value;
        }
        
        @Override
        protected void onSingleClick(Object element, int rowNum, int columnNum)
        {
            // Only clicks on the name column act. Clicks on the icon or type column, and rows
            // whose type matches no branch below, are ignored.
            final DependObject depObj = (DependObject) element;
            if (columnNum == 1)
            {
                // The row's id is passed as the lookup key to whichever type-specific service is
                // chosen below.
                String depObjId = depObj.getId();
                
                final String type = depObj.getType();
                // Tables, views and materialized views all resolve through `getTableById`. A null
                // table means the id is no longer found, and the user gets "无法定位依赖对象!" instead of
                // a property view.
                if (CStringUtil.equals(type, "MATERIALIZED VIEW")
                        || CStringUtil.equals(type, "VIEW")
                        || CStringUtil.equals(type, "TABLE"))
                {
                    ITableServiceAsync tableService = (ITableServiceAsync) GWT.create(ITableService.class);
                    tableService.getTableById(httpSession, depObjId, new AsyncCallback<Table>()
                    {
                        public void onFailure(Throwable caught)
                        {
                            SimpleMessageDialog.openError("表对象获取失败!", caught);
                        }

                        public void onSuccess(Table table)
                        {
                            if (table != null)
                            {
                                TableNode tableNode = new TableNode(null, table);
                                tableNode.setHttpSession(httpSession);
                                tableNode.property();
                            }
                            else
                            {
                                SimpleMessageDialog.openError("无法定位依赖对象!");
                            }
                        }
                    });
                }
                else if (CStringUtil.equals(type, "INDEX"))
                {
                    ITableServiceAsync tableService = (ITableServiceAsync) GWT.create(ITableService.class);
                    // Indexes have no by-id call here, so the list query is used with only the id
                    // argument set. Just the first entry of the result is opened.
                    tableService.getTableIndexs(httpSession, null, false, false, null, false, false, 
                                    depObjId, false, false, 0L, 0L, null, new AsyncCallback<List<Index>>()
                    {
                        public void onFailure(Throwable caught)
                        {
                            SimpleMessageDialog.openError("索引对象获取失败!", caught);
                        }
                        
                        public void onSuccess(List<Index> indexList)
                        {
                            // A null or empty list means nothing matched the id; the same "cannot
                            // locate" error is shown, as in every branch below.
                            if (indexList != null && indexList.size() > 0)
                            {
                                IndexNode indexNode = new IndexNode(null, indexList.get(0));
                                indexNode.setHttpSession(httpSession);
                                indexNode.property();
                            }
                            else
                            {
                                SimpleMessageDialog.openError("无法定位依赖对象!");
                            }
                        }
                    });
                }
                else if (CStringUtil.equals(type, "FUNCTION") 
                        || CStringUtil.equals(type, "PROCEDURE"))
                {
                    // `func` serves two purposes: it is passed to `getProcedures` to choose
                    // functions or procedures, and it picks "函数" or "过程" for the error text. For
                    // example, type "PROCEDURE" gives false and the message "过程对象获取失败!".
                    final boolean func = CStringUtil.equals(type, "FUNCTION");
                    IProcedureServiceAsync procedureService = (IProcedureServiceAsync) GWT
                            .create(IProcedureService.class);
                    procedureService.getProcedures(httpSession, null, false, false, 
                            depObjId, false, false, 0L, 0L, func, 0, null, 
                            new AsyncCallback<List<Procedure>>()
                    {
                        @Override
                        public void onFailure(Throwable caught)
                        {
                            SimpleMessageDialog.openError(new StringBuilder(func ? "函数" : "过程")
                                    .append("对象获取失败!").toString(), caught);
                        }
                        
                        @Override
                        public void onSuccess(List<Procedure> procList)
                        {
                            if (procList != null && procList.size() > 0)
                            {
                                // The first procedure in the list is opened in its own property
                                // dialog rather than through a tree node as tables and indexes
                                // are.
                                ProcedurePropertyDialog procedurePropDialog = new ProcedurePropertyDialog(
                                        httpSession, procList.get(0));
                                procedurePropDialog.show();
                            }
                            else
                            {
                                SimpleMessageDialog.openError("无法定位依赖对象!");
                            }
                        }
                    });
                }
                else if (CStringUtil.equals(type, "TRIGGER"))
                {
                    ITriggerServiceAsync triggerService = (ITriggerServiceAsync) GWT
                            .create(ITriggerService.class);
                    // The trigger list query is called with the id in its id position and every
                    // other filter left null or false; the first match is shown.
                    triggerService.getTriggers(httpSession, null, false, false, null, false, false, 
                            null, false, false, null, false, false, null, false, false, 
                            depObjId, false, false, 0L, 0L, 15, null, 
                            new AsyncCallback<List<Trigger>>()
                    {
                        @Override
                        public void onFailure(Throwable caught)
                        {
                            SimpleMessageDialog.openError("触发器对象获取失败!", caught);
                        }
                        
                        @Override
                        public void onSuccess(List<Trigger> trigList)
                        {
                            if (trigList != null && trigList.size() > 0)
                            {
                                TriggerPropertyDialog triggerPropDialog = new TriggerPropertyDialog(
                                        httpSession, trigList.get(0));
                                triggerPropDialog.show();
                            }
                            else
                            {
                                SimpleMessageDialog.openError("无法定位依赖对象!");
                            }
                        }
                    });
                }
                else if (CStringUtil.equals(type, "CLASS") 
                        || CStringUtil.equals(type, "JCLASS")
                        || CStringUtil.equals(type, "PACKAGE"))
                {
                    // `clazz` is true for "CLASS" and "JCLASS" and false for "PACKAGE". It is
                    // passed to `getPackages` and also picks "类" or "包" for the error text.
                    final boolean clazz = !CStringUtil.equals(type, "PACKAGE");
                    IPackageServiceAsync pkgService = (IPackageServiceAsync) GWT.create(IPackageService.class);
                    pkgService.getPackages(httpSession, null, false, false, depObjId, false, false, 
                            0L, 0L, clazz, null, new AsyncCallback<List<com.norrolix.manager.model.Package>>()
                    {
                        @Override
                        public void onFailure(Throwable caught)
                        {
                            SimpleMessageDialog.openError(new StringBuilder(clazz ? "类" : "包")
                                    .append("对象获取失败!").toString(), caught);
                        }
                        
                        @Override
                        public void onSuccess(List<com.norrolix.manager.model.Package> pkgList)
                        {
                            if (pkgList != null && pkgList.size() > 0)
                            {
                                PackagePropertyDialog pkgPropDialog = new PackagePropertyDialog(
                                        httpSession, pkgList.get(0));
                                pkgPropDialog.show();
                            }
                            else
                            {
                                SimpleMessageDialog.openError("无法定位依赖对象!");
                            }
                        }
                    });
                }
                else if (CStringUtil.equals(type, "TYPE"))
                {
                    ICustomTypeServiceAsync typeService = (ICustomTypeServiceAsync) GWT
                            .create(ICustomTypeService.class);
                    // Custom types are looked up by id through the custom-type service; the first
                    // match opens in `CustomTypePropertyDialog`.
                    typeService.getCustomTypes(httpSession, null, depObjId, false, new AsyncCallback<List<Type>>()
                    {
                        @Override
                        public void onFailure(Throwable caught)
                        {
                            SimpleMessageDialog.openError("自定义类型对象获取失败!", caught);
                        }
                        
                        @Override
                        public void onSuccess(List<Type> typeList)
                        {
                            if (typeList != null && typeList.size() > 0)
                            {
                                CustomTypePropertyDialog typePropDialog = new CustomTypePropertyDialog(
                                        httpSession, typeList.get(0));
                                typePropDialog.show();
                            }
                            else
                            {
                                SimpleMessageDialog.openError("无法定位依赖对象!");
                            }
                        }
                    });
                }
                else if (CStringUtil.equals(type, "SEQUENCE"))
                {
                    ISequenceServiceAsync sequenceService = (ISequenceServiceAsync) GWT
                            .create(ISequenceService.class);
                    // A sequence is opened through a detached `SequenceNode`, the same way tables
                    // and indexes are. The node needs the session set before `property()` is
                    // called.
                    sequenceService.getSequences(httpSession, null, false, false, depObjId, 
                            false, false, 0L, 0L, null, new AsyncCallback<List<Sequence>>()
                    {
                        @Override
                        public void onFailure(Throwable caught)
                        {
                            SimpleMessageDialog.openError("序列对象获取失败!", caught);
                        }
                        
                        @Override
                        public void onSuccess(List<Sequence> seqList)
                        {
                            if (seqList != null && seqList.size() > 0)
                            {
                                SequenceNode seqNode = new SequenceNode(null, seqList.get(0));
                                seqNode.setHttpSession(httpSession);
                                seqNode.property();
                            }
                            else
                            {
                                SimpleMessageDialog.openError("无法定位依赖对象!");
                            }
                        }
                    });
                }
                else if (CStringUtil.equals(type, "SYNONYM"))
                {
                    ISynonymServiceAsync synonymService = (ISynonymServiceAsync) GWT
                            .create(ISynonymService.class);
                    // Synonyms are fetched by id; the first result is displayed with `draw()` on
                    // its property dialog.
                    synonymService.getSynonyms(httpSession, null, false, false, depObjId, 
                            false, false, 0L, 0L, 0, 0, null, new AsyncCallback<List<Synonym>>()
                    {
                        @Override
                        public void onFailure(Throwable caught)
                        {
                            SimpleMessageDialog.openError("同义词对象获取失败!", caught);
                        }
                        
                        @Override
                        public void onSuccess(List<Synonym> synonymList)
                        {
                            if (synonymList != null && synonymList.size() > 0)
                            {
                                SynonymPropertyDialog synonymPropDialog = new SynonymPropertyDialog(
                                        httpSession, synonymList.get(0));
                                synonymPropDialog.draw();
                            }
                            else
                            {
                                SimpleMessageDialog.openError("无法定位依赖对象!");
                            }
                        }
                    });
                }
                else if (CStringUtil.equals(type, "DOMAIN"))
                {
                    IDomainServiceAsync domainService = (IDomainServiceAsync) GWT.create(IDomainService.class);
                    // Domains follow the same flow: id lookup, first result,
                    // `DomainPropertyDialog` displayed with `draw()`, or the "cannot locate" error
                    // on an empty reply.
                    domainService.getDomains(httpSession, null, false, false, depObjId, 
                            false, false, 0L, 0L, null, new AsyncCallback<List<Domain>>()
                    {
                        @Override
                        public void onFailure(Throwable caught)
                        {
                            SimpleMessageDialog.openError("域对象获取失败!", caught);
                        }
                        
                        @Override
                        public void onSuccess(List<Domain> domainList)
                        {
                            if (domainList != null && domainList.size() > 0)
                            {
                                DomainPropertyDialog domainPropDialog = new DomainPropertyDialog(
                                        httpSession, domainList.get(0));
                                domainPropDialog.draw();
                            }
                            else
                            {
                                SimpleMessageDialog.openError("无法定位依赖对象!");
                            }
                        }
                    });
                }
            }
        }
    }
    
}
