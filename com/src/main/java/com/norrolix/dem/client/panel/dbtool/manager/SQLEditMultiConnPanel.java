/*
 * Shows the databases a multi-connection SQL template runs against, with a status icon per
 * database, and lets the user add or remove them. Each table row is a MultiConnExecModel wrapping
 * one template DB entry. A map from database id to an HttpSession, built from the database's outer
 * IP, port, user name and password, is updated on every add and delete. After each change,
 * adjustResource reorders the rows through Resource.adjustResource, and the owning SQLEditPanel is
 * marked dirty. Selecting a row asks the edit panel's message-and-result panel to show that
 * database's output.
 */
package com.norrolix.dem.client.panel.dbtool.manager;

import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.ResourceChooseDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.MultiConnExecModel;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.MultiConnSQLTemplate;
import com.norrolix.dem.client.model.dma.MultiConnSQLTemplateDB;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.service.dbtool.IDBConnectionService;
import com.norrolix.dem.client.service.dbtool.IDBConnectionServiceAsync;
import com.norrolix.dem.client.service.dma.IDatabaseService;
import com.norrolix.dem.client.service.dma.IDatabaseServiceAsync;
import com.google.gwt.core.client.GWT;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SQLEditMultiConnPanel extends VLayout {

    public static final String SQL_EDIT_SITE_PANEL_PREFIX = "sql_edit_site_panel_";
    private String sqlEditGeneratorId; //编辑器ID
    private HttpSession httpSession;
    private SQLEditPanel sqlEditPanel;
    private ResourceChooseDialog.ResourceTable multiConnTable;
    /**
     * A LinkedHashMap, so getHttpSessionList returns sessions in the order their databases were
     * added; putting an existing id again replaces that database's session.
     */
    private Map<String, HttpSession> httpSessionMap; // key: DatabaseID, value: httpSession

    /**
     * 数据库服务
     */
    private static final IDatabaseServiceAsync dbService = GWT.create(IDatabaseService.class);
    /**
     * 数据库连接服务
     */
    private static final IDBConnectionServiceAsync connectionService = GWT.create(IDBConnectionService.class);

    /**
     * Layout that wraps the table together with its add and delete buttons; it fills this panel.
     */
    private Layout tableLayout;

    public SQLEditMultiConnPanel(SQLEditPanel sqlEditPanel, HttpSession httpSession) {
        this.httpSession = httpSession;
        this.sqlEditPanel = sqlEditPanel;
        this.sqlEditGeneratorId = sqlEditPanel.getSqlEditGeneratorId();
        // Must be created before createPanel, because createPanel calls initTemplateDBTable, which
        // fills this map through addHttpSession.
        this.httpSessionMap = new LinkedHashMap<String, HttpSession>();
        createPanel();
    }

    public void setHttpSession(HttpSession httpSession) {
        this.httpSession = httpSession;
    }

    private void createPanel() {
        // Two-column table: column 0 is a status icon taken from the row's execReturn, and column
        // 1 is the site text supplied by the superclass.
        multiConnTable = new ResourceChooseDialog.ResourceTable() {
            @Override
            protected String[] getColumnHeaders() {
                return new String[]{"标志", "站点"};
            }

            @Override
            protected Object getColumnWidthCommon(int columnIndex) {
                // Column 0 is fixed at 35 pixels for the icon, and "*" lets the site column take
                // the remaining width.
                switch (columnIndex) {
                    case 0: {
                        return 35;
                    }
                    case 1: {
                        return "*";
                    }
                    default: {
                        return super.getColumnWidthCommon(columnIndex);
                    }
                }
            }

            @Override
            protected boolean showCheckBox() {
                return false;
            }

            @Override
            protected Object getColumnText(Object element, int columnIndex) {
                // Column 0 shows only an image, so its text is empty.
                if (columnIndex == 1) {
                    return super.getColumnText(element, columnIndex);
                }
                return "";
            }

            @Override
            protected ListGridFieldType getColumnType(int columnIndex) {
                if (columnIndex == 0) {
                    return ListGridFieldType.IMAGE;
                }
                return super.getColumnType(columnIndex);
            }

            @Override
            protected String getColumnImage(Object element, int columnIndex) {
                if (columnIndex == 0) {
                    MultiConnExecModel multiConnExecModel = (MultiConnExecModel) element;
                    // Maps execReturn to an icon: 0 waiting, 1 success, 2 and 4 failure, 3 stop.
                    // Any other value falls through to null, which shows no image.
                    switch (multiConnExecModel.getExecReturn()) {
                        case 0:
                            return Images.WAITING;
                        case 1:
                            return Images.SUCCESS;
                        case 2:
                            return Images.FAILURE;
                        case 3:
                            return Images.STOP;
                        case 4:
                            return Images.FAILURE;
                    }
                }
                return null;
            }

            @Override
            protected Resource getResource(Object element) {
                // Superclass logic that works on resources sees the row's database.
                return getDatabase(element);
            }

            @Override
            protected Database getDatabase(Object element) {
                // Unwraps a row to the database of its template entry; other element types are
                // left to the superclass.
                if (element instanceof MultiConnExecModel) {
                    MultiConnExecModel multiConnExecModel = (MultiConnExecModel) element;
                    return multiConnExecModel.getTemplateDB().getDatabase();
                }
                return super.getDatabase(element);
            }

            @Override
            protected boolean isDatabase(Object element) {
                // Only row models count as databases, so every other element type is reported as
                // not a database.
                if (element instanceof MultiConnExecModel) {
                    return true;
                }
                return false;
            }

        };
        // Java runs field initialisers before the constructor body, so addConsAction and
        // deleteConsAction already exist when they are passed here.
        tableLayout = multiConnTable.getLayout(false, false, false, true, "", addConsAction, deleteConsAction);
        tableLayout.setWidth100();
        tableLayout.setHeight100();
        addMember(tableLayout);

        // Rows are loaded before the selection handler is attached.
        initTemplateDBTable();

        /*
         * 点击表格连接查看对应消息结果信息
         */
        multiConnTable.addSelectionChangedHandler(new SelectionChangedHandler() {
            @Override
            public void onSelectionChanged(SelectionEvent event) {
                Object elementObj = multiConnTable.getSelectElement();
                // A cleared selection yields null, and then nothing is shown.
                if (elementObj == null) {
                    return;
                }
                MultiConnExecModel multiConnExecModel = (MultiConnExecModel) elementObj;
                // The message panel is keyed by database id, the same key used in httpSessionMap.
                sqlEditPanel.getSqlEditMessAndResultPanel().showOneConnMessAndResulSet(multiConnExecModel.getTemplateDB().getDatabase().getId());
            }
        });


    }

    /**
     * Rebuilds the rows from the template held by sqlEditPanel, one row per template DB, and
     * registers a session for each. A null template list leaves the table empty. setElements
     * replaces any earlier rows, but sessions already in the map are not cleared here.
     */
    public void initTemplateDBTable() {
        List<MultiConnExecModel> multiConnExecModelList = new ArrayList<MultiConnExecModel>();
        if (sqlEditPanel.getMultiConnSQLTemplate().getTemplateDBList() != null) {
            for (MultiConnSQLTemplateDB tmpMultiConnSQLTemplateDB : sqlEditPanel.getMultiConnSQLTemplate().getTemplateDBList()) {
                MultiConnExecModel multiConnExecModel = new MultiConnExecModel();
                multiConnExecModel.setTemplateDB(tmpMultiConnSQLTemplateDB);
                multiConnExecModelList.add(multiConnExecModel);

                addHttpSession(tmpMultiConnSQLTemplateDB.getDatabase());
            }
        }
        multiConnTable.setElements(multiConnExecModelList.toArray());

        adjustResource();
    }

    /**
     * Enables or disables the add and delete buttons together.
     */
    public void setPanelButtonStatus(boolean enable) {
        if (enable) {
            multiConnTable.getActionButton(addConsAction).enable();
            multiConnTable.getActionButton(deleteConsAction).enable();
        } else {
            multiConnTable.getActionButton(addConsAction).disable();
            multiConnTable.getActionButton(deleteConsAction).disable();
        }
    }

    public CommonTable getMultiConnTable() {
        return multiConnTable;
    }

    /**
     * Sets every row's status to 0, which shows the waiting icon, then redraws so the icons
     * update.
     */
    public void initMultiConnStatus() {
        for (Object tmpObj : multiConnTable.getElementList()) {
            MultiConnExecModel multiConnExecModel = (MultiConnExecModel) tmpObj;
            multiConnExecModel.setExecReturn(0);
        }
        multiConnTable.refreshAllElements();
    }

    public AbstractAction addConsAction = new AbstractAction() {
        @Override
        public String getActionName() {
            return "添加";
        }

        @Override
        public String getActionImage() {
            return Images.ADD;
        }

        @Override
        public String getActionImageDisabled() {
            return Images.ADD_DISABLED;
        }

        @Override
        public void run() {

            // Passes the databases already in the table to the chooser dialog.
            List<Object> objList = multiConnTable.getElementList();
            List<Resource> resourceList = new ArrayList<Resource>();
            if (objList != null && objList.size() > 0) {
                for (Object tmpObj : objList) {
                    MultiConnExecModel multiConnExecModel = (MultiConnExecModel) tmpObj;
                    resourceList.add(multiConnExecModel.getTemplateDB().getDatabase());
                }
            }
            ResourceChooseDialog dialog = new ResourceChooseDialog(Resource.DB_TYPES, resourceList) {
                @Override
                protected void doChoose(final Object[] objects) {
                    // An empty or null choice returns early, so the panel is not marked dirty.
                    if (objects == null || objects.length == 0) {
                        return;
                    }
                    // Ids come from the current table rows, not the saved template. A chosen
                    // database whose id is already present is skipped. For example, with rows A
                    // and B, choosing B and C adds only C.
                    Set<String> databaseIdSet = new HashSet<String>();
                    for (MultiConnSQLTemplateDB templateDB : SQLEditMultiConnPanel.this.getTemplateDBList()) {
                        databaseIdSet.add(templateDB.getDatabase().getId());
                    }
                    List<MultiConnExecModel> newModelList = new ArrayList<MultiConnExecModel>();
                    for (Object tmpObject : objects) {
                        Resource tmpResource = (Resource) tmpObject;
                        if (!databaseIdSet.contains(tmpResource.getId())) {
                            MultiConnExecModel multiConnExecModel = new MultiConnExecModel();
                            MultiConnSQLTemplateDB templateDB = new MultiConnSQLTemplateDB();
                            // The cast holds because the dialog was opened with Resource.DB_TYPES.
                            templateDB.setDatabase((Database) tmpObject);
                            multiConnExecModel.setTemplateDB(templateDB);
                            newModelList.add(multiConnExecModel);

                            SQLEditMultiConnPanel.this.addHttpSession(templateDB.getDatabase());
                        }
                    }
                    // New rows are appended first; adjustResource then reorders the whole list.
                    SQLEditMultiConnPanel.this.multiConnTable.addElements(newModelList.toArray());
                    SQLEditMultiConnPanel.this.adjustResource();

                    // The panel is marked dirty even when every chosen database was already
                    // present and nothing was added.
                    PanelEngine.setPanelDirty(SQLEditMultiConnPanel.this.sqlEditPanel, true);
                }
            };

            dialog.draw();
        }
    };

    public AbstractAction deleteConsAction = new AbstractAction() {
        @Override
        public String getActionName() {
            return "删除";
        }

        @Override
        public String getActionImage() {
            return Images.DELETE;
        }

        @Override
        public String getActionImageDisabled() {
            return Images.DELETE_DISABLED;
        }

        @Override
        public void run() {

            // Nothing selected shows a warning and changes nothing.
            Object[] selectElements = multiConnTable.getSelectElements();
            if (selectElements == null || selectElements.length == 0) {
                SimpleMessageDialog.openWarning("请选中要删除的数据库连接!");
                return;
            }
            for (Object tmpObj : selectElements) {
                MultiConnExecModel multiConnExecModel = (MultiConnExecModel) tmpObj;
                multiConnTable.removeElement(multiConnExecModel);

                // Dropping the session keeps httpSessionMap in line with the remaining rows.
                removeHttpSession(multiConnExecModel.getTemplateDB().getDatabase().getId());
            }
            adjustResource();

            PanelEngine.setPanelDirty(sqlEditPanel, true);
        }
    };

    /**
     * Compares by id against the template held by sqlEditPanel, not against the table rows, so
     * databases added through the dialog and not yet in that template are not found.
     */
    public boolean checkDBIsExist(Database newDatabase) {
        List<MultiConnSQLTemplateDB> templateDBList = sqlEditPanel.getMultiConnSQLTemplate().getTemplateDBList();
        for (MultiConnSQLTemplateDB tmpTemplateDB : templateDBList) {
            if (tmpTemplateDB.getDatabase().getId().equals(newDatabase.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies connection details from the database into a new session; the port number is stored as
     * a string. A second call for the same id overwrites the earlier session.
     */
    private void addHttpSession(Database tmpDatabase) {
        HttpSession tmpHttpSession = new HttpSession();
        tmpHttpSession.setDbSessionHost(tmpDatabase.getOuterIp());
        tmpHttpSession.setDbSessionPort(String.valueOf(tmpDatabase.getPort()));
        tmpHttpSession.setDbSessionUserName(tmpDatabase.getUserName());
        tmpHttpSession.setDbSessionPassword(tmpDatabase.getPassword());
        httpSessionMap.put(tmpDatabase.getId(), tmpHttpSession);
    }

    private void removeHttpSession(String databaseId) {
        httpSessionMap.remove(databaseId);
    }

    /**
     * Returns a new list in map insertion order, so adding to or clearing it leaves the map
     * unchanged.
     */
    public List<HttpSession> getHttpSessionList() {
        List<HttpSession> httpSessionList = new ArrayList<HttpSession>();
        for (Map.Entry<String, HttpSession> entry : httpSessionMap.entrySet()) {
            httpSessionList.add(entry.getValue());
        }
        return httpSessionList;
    }

    /**
     * Returns the live map, so changes made by a caller affect this panel.
     */
    public Map<String, HttpSession> getHttpSessionMap() {
        return httpSessionMap;
    }

    /**
     * Built from the table rows, so unlike the template in sqlEditPanel it includes unsaved
     * additions and excludes unsaved deletions.
     */
    public List<MultiConnSQLTemplateDB> getTemplateDBList() {
        List<MultiConnSQLTemplateDB> templateDBList = new ArrayList<MultiConnSQLTemplateDB>();
        for (Object tmpObj : multiConnTable.getElementList()) {
            templateDBList.add(((MultiConnExecModel) tmpObj).getTemplateDB());
        }
        return templateDBList;
    }

    /**
     * Returns a new list that holds the same row objects, so status changes made through it show
     * in the table after a refresh.
     */
    public List<MultiConnExecModel> getMultiConnExecModelList() {
        List<MultiConnExecModel> multiConnExecModelList = new ArrayList<MultiConnExecModel>();
        for (Object tmpObj : multiConnTable.getElementList()) {
            multiConnExecModelList.add((MultiConnExecModel) tmpObj);
        }
        return multiConnExecModelList;
    }

    /**
     * Indexes rows by database id and passes their databases to Resource.adjustResource. Each
     * returned resource is then matched back to its row by id, and the row's database is replaced
     * with the returned object. The rows are rebuilt in the returned order, and a row whose id is
     * not returned is left out.
     */
    private void adjustResource() {
        Map<String, MultiConnExecModel> multiConnExecModelMap = new HashMap<String, MultiConnExecModel>();
        List<Resource> resourceList = new ArrayList<Resource>();
        for (Object tmpObj : multiConnTable.getElementList()) {
            resourceList.add(((MultiConnExecModel) tmpObj).getTemplateDB().getDatabase());
            multiConnExecModelMap.put(((MultiConnExecModel) tmpObj).getTemplateDB().getDatabase().getId(), (MultiConnExecModel) tmpObj);
        }
        resourceList = Resource.adjustResource(resourceList);
        List<MultiConnExecModel> newMultiConnExecModelList = new ArrayList<MultiConnExecModel>();
        for (Resource tmpResource : resourceList) {
            MultiConnExecModel tmpMultiConnExecModel = multiConnExecModelMap.get(tmpResource.getId());
            tmpMultiConnExecModel.getTemplateDB().setDatabase((Database) tmpResource);
            newMultiConnExecModelList.add(tmpMultiConnExecModel);
        }
        multiConnTable.setElements(newMultiConnExecModelList.toArray());
        multiConnTable.refreshAllElements();
    }

    /**
     * Copies template DB ids from the template in sqlEditPanel into the matching rows, pairing
     * them by database id. For example, a template entry whose database id matches a row's
     * database gives that row's template DB the entry's id. An empty table skips the whole step.
     */
    public void updateTemplateDBID() {
        List<Object> objList = multiConnTable.getElementList();
        if (objList.size() > 0) {
            Map<String, MultiConnExecModel> multiConnExecModelMap = new HashMap<String, MultiConnExecModel>();
            for (int i = 0; i < objList.size(); ++i) {
                Object tmpObj = objList.get(i);
                MultiConnExecModel multiConnExecModel = (MultiConnExecModel) tmpObj;
                multiConnExecModelMap.put(multiConnExecModel.getTemplateDB().getDatabase().getId(), multiConnExecModel);
            }

            MultiConnSQLTemplate multiConnSQLTemplate = sqlEditPanel.getMultiConnSQLTemplate();
            for (MultiConnSQLTemplateDB multiConnSQLTemplateDB : multiConnSQLTemplate.getTemplateDBList()) {
                MultiConnExecModel multiConnExecModel = multiConnExecModelMap.get(multiConnSQLTemplateDB.getDatabase().getId());
                multiConnExecModel.getTemplateDB().setId(multiConnSQLTemplateDB.getId());
            }
        }
    }


}
