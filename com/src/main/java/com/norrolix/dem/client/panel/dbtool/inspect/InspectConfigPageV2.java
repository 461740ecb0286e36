/*
 * Lets the user build the set of target databases and the ordered inspection tasks for each, shown
 * as one table row per task grouped under its database, and writes the result into the wizard's
 * Inspect object. dbMap, keyed by dbId in insertion order, holds the working data, and every edit
 * changes it or a database's showable-task list before DbTaskTable redraws from it.
 * afterCurrentPageShow must run before beforeNextPageShow, because it fetches inspect from the
 * wizard and loads dbMap. Group titles hold javascript links, so a static pageId-to-page map lets
 * the exported static menu method find the right page instance. On Next, checkInputs turns each
 * task list into a name-to-SQL map, and the service then supplies an execute id.
 */
package com.norrolix.dem.client.panel.dbtool.inspect;

import com.norrolix.agent.plugin.inspect.model.InspectConfig;
import com.norrolix.agent.plugin.inspect.model.InspectDatabase;
import com.norrolix.agent.plugin.inspect.model.InspectShowableTask;
import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.wizard.CommonConfigWizardPage;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.common.gwt.util.CHtmlUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.inspect.InspectDatabaseDialog;
import com.norrolix.dem.client.dialog.dbtool.inspect.InspectTaskDialog;
import com.norrolix.dem.client.dialog.dma.ResourceChooseDialog;
import com.norrolix.dem.client.model.dbtool.inspect.Inspect;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.service.dbtool.inspect.IInspectService;
import com.norrolix.dem.client.service.dbtool.inspect.IInspectServiceAsync;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 配置巡检的页面
 */
public class InspectConfigPageV2 extends CommonConfigWizardPage {

    static {
        // The static block runs once, when the class is loaded, so the window-level function
        // exists before any group title link can be clicked.
        exportJsFunctions();
    }

    /** Makes the static handlers that this class's generated links call (javascript:...) reachable from the page. */
    private static native void exportJsFunctions() /*-{
        $wnd.showInspectGroupOperateMenu = $entry(function(a0, a1) { @com.norrolix.dem.client.panel.dbtool.inspect.InspectConfigPageV2::showInspectGroupOperateMenu(Ljava/lang/String;Ljava/lang/String;)(a0, a1); });
    }-*/;

    /**
     * Icon markup put in front of task labels in column 0; that column is not HTML-escaped, so the
     * markup renders as an image.
     */
    private static final String DEFAULT_TASK_IMG = StyleUtil.imgHTML(Images.INSPECT_DEFAULT_TASK, 1);
    private static final String CUSTOM_TASK_IMG = StyleUtil.imgHTML(Images.INSPECT_CUSTOM_TASK, 1);


    //公共静态变量
    private static Map<String, InspectConfigPageV2> inspectConfigPageMap = new HashMap<String, InspectConfigPageV2>(4);

    //调用服务
    private IInspectServiceAsync inspectService = GWT.create(IInspectService.class);

    //数据库列表
    Map<String, InspectDatabase> dbMap = new LinkedHashMap<String, InspectDatabase>();


    //成员变量
    private String pageId = CIDGenerator.generate();

    /**
     * Stays null until afterCurrentPageShow fetches it from the wizard; beforeNextPageShow and
     * checkInputs dereference it.
     */
    private Inspect inspect;

    /**
     * One menu serves both the database group menu and the per-row action menu; each caller
     * replaces its items with setData before showing it.
     */
    private Menu optMenu;
    /**
     * Created in doCreatePageLayout, so toolbar handlers and refresh calls work only once the
     * layout has been built.
     */
    private DbTaskTable dbTaskTable;

    /**
     * Passes the page name "Config" to the wizard base class; the title and description are fixed
     * Unicode-escaped text.
     */
    public InspectConfigPageV2() {
        super("Config");
        //标题
        setTitle("\u914d\u7f6e\u5de1\u68c0\u76ee\u6807\u53ca\u5de1\u68c0\u4efb\u52a1");
        //描述
        setDescription("\u6dfb\u52a0\u3001\u5220\u9664\u3001\u4fee\u6539\u5de1\u68c0\u76ee\u6807\u6570\u636e\u5e93\u53ca\u6dfb\u52a0\u3001\u5220\u9664\u3001\u4fee\u6539\u5de1\u68c0\u4efb\u52a1\uff0c\u8bbe\u7f6e\u5de1\u68c0\u4efb\u52a1\u6267\u884c\u987a\u5e8f");
    }

    /**
     * Puts the toolbar on top with a fixed height of 30 and lets the task table fill the remaining
     * height; optMenu is created here because its users only run after the layout exists.
     */
    @Override
    protected void doCreatePageLayout(VLayout pageLayout) {
        //工具栏
        ToolStrip toolStrip = createToolStrip();
        toolStrip.setWidth100();
        toolStrip.setHeight(30);

        pageLayout.addMember(toolStrip);

        //表格(一行只放1条任务)
        dbTaskTable = new DbTaskTable();
        dbTaskTable.setWidth100();
        dbTaskTable.setHeight100();
        dbTaskTable.setStyleName("borderLeftAndRight");
        pageLayout.addMember(dbTaskTable);

        optMenu = new Menu();
    }


    /**
     * Returning null tells the wizard there is no page before this one.
     */
    @Override
    public IWizardPage getPreviousPage() {
        return null;
    }


    /**
     * Works in a fixed order: make sure a config exists, validate (this also writes the database
     * list into the config), stamp the inspect id, then ask the server for an execute id. The
     * callback gets false when validation fails or the RPC fails, and gets true only after the id
     * has been stored.
     */
    @Override
    public void beforeNextPageShow(final BooleanCallback callback) {
        // checkInputs writes the database list into inspect.getConfig(), so the config has to
        // exist before validation runs.
        if (inspect.getConfig() == null) {
            inspect.setConfig(new InspectConfig());
        }

        if (!checkInputs()) {
            //参数验证失败
            callback.execute(false);
            return;
        }

        inspect.getConfig().setInspectId(String.valueOf(inspect.getId()));

        //验证合格，生成executeId
        inspectService.generateExecutId(new AsyncCallback<String>() {
            @Override
            public void onFailure(Throwable caught) {
                // Shows the server error with its cause, then reports false so the wizard stays on
                // this page.
                SimpleMessageDialog.openError("\u670d\u52a1\u5668\u5185\u90e8\u9519\u8bef", caught);
                callback.execute(false);
            }

            @Override
            public void onSuccess(String result) {
                // The same generated id goes both to the Inspect object as its running execute id
                // and into the config that is sent for execution.
                inspect.setRunningExecuteId(result);
                inspect.getConfig().setExecuteId(result);
                callback.execute(true);
            }
        });

    }

    /**
     * Loads the saved configuration into the page. Each database's stored task map (task name to
     * SQL rows) becomes a list of showable tasks in the map's iteration order, and the database is
     * registered in dbMap under its id. dbMap is not cleared first, so if the page is shown again,
     * entries with the same dbId are replaced and other entries stay.
     */
    @Override
    public void afterCurrentPageShow() {
        //从wizard获取到要巡检的组件
        inspect = ((InspectWizard) getWizard()).getInspect();

        //保存对该配置页的引用
        inspectConfigPageMap.put(pageId, this);

        //将inspect中的巡检配置填入到表格内
        InspectConfig config = inspect.getConfig();

        // With no config or no database list, nothing is loaded and the table stays as it is.
        if (config != null && config.getDbList() != null) {
            for (InspectDatabase db : config.getDbList()) {
                // Clearing first keeps tasks from being duplicated when the page is shown again
                // with the same InspectDatabase objects.
                db.getShowableTasks().clear();
                //这里做个转换，将后台的list转成 showableTaskList
                for (Map.Entry<String, List<String>> entry : db.getTasks().entrySet()) {
                    InspectShowableTask task = new InspectShowableTask(db, entry.getKey(), entry.getValue());
                    db.getShowableTasks().add(task);
                }

                // A database without an id gets a generated one, because dbMap lookups and the
                // group-title menu link both need a dbId.
                if (CStringUtil.isEmpty(db.getDbId())) {
                    db.setDbId(getRandomDbId());
                }

                dbMap.put(db.getDbId(), db);

            }

            // The table is rebuilt once, after every database has been loaded.
            dbTaskTable.refreshGroup();
        }

    }

    /**
     * After the base class updates the buttons, the wizard's finish mode is set to non-redo and
     * container button index 3 is enabled.
     */
    @Override
    protected void updateButtonsAfterCurrentPageShow() {
        super.updateButtonsAfterCurrentPageShow();
        ((InspectWizard) getWizard()).setFinishAsRedo(false);
        getContainer().getButton(3).enable();
    }

    /**
     * Removing the static entry releases this page; a stale group-title link then finds no page,
     * and showInspectGroupOperateMenu returns without doing anything.
     */
    @Override
    public void destroy() {
        //移除该配置页的引用
        inspectConfigPageMap.remove(pageId);

        super.destroy();
    }

    /**
     * Add and batch-add sit on the left; addFill pushes delete, up and down to the right edge.
     */
    private ToolStrip createToolStrip() {
        ToolStrip toolStrip = new ToolStrip();
        //添加数据库
        CommonButton addDbBtn = new CommonButton(1);
        addDbBtn.setTitle("\u6dfb\u52a0\u6570\u636e\u5e93");
        addDbBtn.setIcon(Images.ADD);
        addDbBtn.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {
                // A manually added database starts with fixed connection defaults, 30-day
                // look-back windows (3 days for backup checking) and the database type's default
                // task list.
                InspectDatabase db = new InspectDatabase();
                db.setDbId(getRandomDbId());
                db.setUrl("jdbc:dm://localhost:5236");
                // The host shown in the group title is derived from the URL, so this has to follow
                // setUrl; any later URL change must also call it again.
                db.setHostFromUrl(db.getUrl());
                db.setUserName("SYSDBA");
                db.setPassword("SYSDBA");
                db.setBackupSearchPath("");
                db.setArchDays(30);
                db.setBackupDays(30);
                db.setBackupCheckDays(3);
                db.setDeadlockDays(30);
                db.setLogDays(30);
                db.setAgentServiceUrl("rpc://localhost:6364");
                // refreshGroup rebuilds the whole table from dbMap, which puts the new database's
                // default tasks under their own group.
                db.getShowableTasks().addAll(db.getDefaultTasks());
                dbMap.put(db.getDbId(), db);
                dbTaskTable.refreshGroup();
            }
        });

        //批量添加数据库
        CommonButton addMultDbBtn = new CommonButton(1);
        addMultDbBtn.setTitle("\u6279\u91cf\u6dfb\u52a0\u6570\u636e\u5e93");
        addMultDbBtn.setIcon(Images.ADD_BATCH);
        addMultDbBtn.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // Every non-empty dbMap key, including generated ones, is passed to the chooser as
                // a DB resource to exclude.
                List<Resource> excludeList = new ArrayList<Resource>();

                for (String dbId : dbMap.keySet()) {
                    if (CStringUtil.isNotEmpty(dbId)) {
                        Resource resource = new Resource();
                        resource.setId(dbId);
                        resource.setType("DB");
                        excludeList.add(resource);
                    }
                }

                ResourceChooseDialog dialog = new ResourceChooseDialog(Resource.DB_TYPES, excludeList) {
                    @Override
                    protected String getDialogImg() {
                        return Images.ADD_BATCH;
                    }

                    @Override
                    protected void doChoose(Object[] objects) {
                        // A cancelled or empty choice adds nothing.
                        if (objects == null || objects.length <= 0) {
                            return;
                        }

                        for (Object obj : objects) {
                            // The chooser is built for Resource.DB_TYPES, and each chosen object
                            // is cast to Database.
                            Database database = (Database) obj;
                            InspectDatabase db = new InspectDatabase();
                            // The resource id becomes the dbId, which is also the key the exclude
                            // list uses the next time the chooser opens.
                            db.setDbId(database.getId());
                            String url = "jdbc:dm://" + database.getName();
                            if (!CStringUtil.isEmpty(database.getConnParams())) {
                                url = url + "?" + database.getConnParams();
                            }

                            db.setUrl(url);
                            db.setHostFromUrl(db.getUrl());
                            db.setUserName(database.getUserName());
                            db.setPassword(database.getPassword());
                            db.setBackupSearchPath(CStringUtil.trimToEmpty(database.getBackupSeachPath()));
                            db.setArchDays(30);
                            db.setBackupDays(30);
                            db.setBackupCheckDays(3);
                            db.setDeadlockDays(30);
                            db.setLogDays(30);

                            db.setAgentServiceUrl("rpc://" + database.getMfInfo().getOuterIp() + ":" + database.getMfInfo().getAgentServicePort());
                            db.getShowableTasks().addAll(db.getDefaultTasks());
                            dbMap.put(db.getDbId(), db);
                            // The table is rebuilt once for each chosen database; the end state
                            // matches a single rebuild after the loop.
                            dbTaskTable.refreshGroup();
                        }
                    }
                };

                dialog.draw();
            }
        });

        CommonButton delTaskBtn = new CommonButton(1);
        delTaskBtn.setTitle("\u5220\u9664\u4efb\u52a1");
        delTaskBtn.setIcon(Images.DELETE);
        delTaskBtn.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {
                // The selection can include tasks from several databases; when nothing is
                // selected, no dialog opens.
                final Object[] selectedElements = dbTaskTable.getSelectElements();
                if (selectedElements == null || selectedElements.length == 0) {
                    return;
                }

                SimpleMessageDialog.openQuestion("\u786e\u8ba4\u5220\u9664\u8fd9" + selectedElements.length + "\u4e2a\u5de1\u68c0\u4efb\u52a1?", new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {
                    @Override
                    public void onButtonClick(String buttonId) {
                        // Deletion only happens when the returned button id matches the fixed
                        // confirm label.
                        if ("\u662f".equals(buttonId)) {
                            // Each task leaves its database's list and its table row directly,
                            // with no full rebuild. A database stays in dbMap even with zero
                            // tasks, and checkInputs then gives it an empty task map.
                            for (Object obj : selectedElements) {
                                InspectShowableTask task = (InspectShowableTask) obj;
                                task.getDb().getShowableTasks().remove(task);
                                dbTaskTable.removeElement(task);
                            }
                        }
                    }
                });
            }
        });

        // Both move buttons act on the current table selection; see newOrder for how the selection
        // is moved.
        CommonButton moveUpBtn = new CommonButton(1);
        moveUpBtn.setTitle("\u4e0a\u79fb");
        moveUpBtn.setIcon(Images.UP);
        moveUpBtn.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                dbTaskTable.moveUp();
            }
        });

        CommonButton moveDownBtn = new CommonButton(1);
        moveDownBtn.setTitle("\u4e0b\u79fb");
        moveDownBtn.setIcon(Images.DOWN);
        moveDownBtn.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                dbTaskTable.moveDown();
            }
        });

        // The order of addMember calls sets the left-to-right order of the toolbar buttons.
        toolStrip.addMember(addDbBtn);
        toolStrip.addMember(addMultDbBtn);
        toolStrip.addFill();
        toolStrip.addMember(delTaskBtn);
        toolStrip.addMember(moveUpBtn);
        toolStrip.addMember(moveDownBtn);

        return toolStrip;
    }

    /**
     * Draws ids with an "i" prefix until one is not already a dbMap key, so the id is unique only
     * among the databases on this page.
     */
    private String getRandomDbId() {
        String randomId = null;

        do {
            randomId = "i" + CIDGenerator.getId().toString();
        } while (dbMap.containsKey(randomId));

        return randomId;
    }

    /**
     * Validates the page and converts every database's showable tasks into an ordered name-to-SQL
     * map. The map follows list order, so the table order becomes the execution order. It fails
     * when dbMap is empty, or when any task has an empty name, no SQL rows, or a name already used
     * in the same database. The same name in different databases is allowed. The config's database
     * list is set only when every check passes.
     */
    private boolean checkInputs() {
        if (dbMap.size() == 0) {
            SimpleMessageDialog.openError("\u81f3\u5c11\u8981\u6709\u4e00\u4e2a\u5de1\u68c0\u76ee\u6807\u6570\u636e\u5e93!");
            dbTaskTable.focus();
            return false;
        }

        for (InspectDatabase db : dbMap.values()) {
            //先验证task
            if (db.getShowableTasks() == null || db.getShowableTasks().size() == 0) {
                db.setTasks(new LinkedHashMap<String, List<String>>());
                continue;
            }

            LinkedHashMap<String, List<String>> tasks = new LinkedHashMap<String, List<String>>(db.getShowableTasks().size());

            for (InspectShowableTask showableTask : db.getShowableTasks()) {
                if (CStringUtil.isEmpty(showableTask.getTaskName())) {
                    SimpleMessageDialog.openError("\u4efb\u52a1\u540d\u4e0d\u80fd\u4e3a\u7a7a!");
                    return false;
                }

                if (showableTask.getSqlRowList() == null || showableTask.getSqlRowList().size() == 0) {
                    SimpleMessageDialog.openError("\u4efb\u52a1\u6267\u884c\u7684sql\u8bed\u53e5\u4e0d\u80fd\u4e3a\u7a7a!");
                    return false;
                }

                // For example, if two tasks in one database are both named "T1", the second one
                // hits this check and validation stops.
                if (tasks.containsKey(showableTask.getTaskName())) {
                    SimpleMessageDialog.openError("\u540c\u4e00\u6570\u636e\u5e93\u4e2d\u4efb\u52a1\u540d\u4e0d\u80fd\u76f8\u540c!");
                    return false;
                }

                tasks.put(showableTask.getTaskName(), showableTask.getSqlRowList());
            }

            // This database's task map is replaced only after all of its tasks have passed the
            // checks.
            db.setTasks(tasks);
        }

        //把巡检配置拷贝到inspect中
        inspect.getConfig().setDbList(new ArrayList<InspectDatabase>(dbMap.values()));

        return true;
    }


    /**
     * 显示分组操作的菜单
     */
    public static void showInspectGroupOperateMenu(String pageId, String dbId) {
        // Called from the javascript link in a group title with the page and database ids as
        // strings. It returns quietly when the page has been destroyed or the database has been
        // removed. Otherwise it builds a fresh four-action menu bound to that page's table and
        // database.
        final InspectConfigPageV2 page = inspectConfigPageMap.get(pageId);
        if (page == null) {
            return;
        }
        final InspectDatabase db = page.dbMap.get(dbId);
        final DbTaskTable table = page.dbTaskTable;
        if (db == null) {
            return;
        }

        //菜单项
        MenuItem editItem = new MenuItem("\u7f16\u8f91\u6570\u636e\u5e93", Images.EDIT);
        // The edit dialog (mode 2) gets the database object itself; afterwards the table only
        // refreshes its fields, and dbMap is left unchanged.
        editItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
            @Override
            public void onClick(MenuItemClickEvent event) {
                new InspectDatabaseDialog(db, 2) {
                    @Override
                    protected void afterOkPressed(InspectDatabase newDb) {
                        table.refreshFields();
                    }
                }.draw();
            }
        });

        MenuItem delItem = new MenuItem("\u5220\u9664\u6570\u636e\u5e93", Images.DELETE);
        delItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
            @Override
            public void onClick(MenuItemClickEvent event) {
                SimpleMessageDialog.openConfirm("\u786e\u8ba4\u5220\u9664\u8be5\u6570\u636e\u5e93?", new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {

                    @Override
                    public void onButtonClick(String buttonId) {
                        // Deletion runs only on the fixed confirm label. Rows are removed from the
                        // table first, then the task list is cleared, and then the database leaves
                        // dbMap, so no rebuild is needed.
                        if (buttonId.equals("\u786e\u5b9a")) {
                            table.removeElements(db.getShowableTasks().toArray());
                            db.getShowableTasks().clear();
                            page.dbMap.remove(db.getDbId());
                        }
                    }
                });
            }
        });

        MenuItem applyConfigItem = new MenuItem("\u914d\u7f6e\u5e94\u7528\u5230...", Images.APPLY);
        applyConfigItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
            @Override
            public void onClick(MenuItemClickEvent event) {
                // Mode 3 of the database dialog shows one checkbox per setting. For every other
                // database in dbMap, each checked setting is copied from this one, and the source
                // itself is skipped through equals.
                new InspectDatabaseDialog(db, 3) {
                    @Override
                    protected void afterOkPressed(InspectDatabase newDb) {
                        for (InspectDatabase idb : page.dbMap.values()) {
                            if (idb.equals(db)) {
                                continue;
                            }

                            if (jdbcUrlCheckItem.getValueAsBoolean()) {
                                // When the URL is copied, the host is re-derived too, so the group
                                // title shows the new address.
                                idb.setUrl(db.getUrl());
                                idb.setHostFromUrl(db.getUrl());

                            }

                            if (userCheckItem.getValueAsBoolean()) {
                                idb.setUserName(db.getUserName());
                            }

                            if (pwdCheckItem.getValueAsBoolean()) {
                                idb.setPassword(db.getPassword());
                            }

                            if (backupDirCheckItem.getValueAsBoolean()) {
                                idb.setBackupSearchPath(db.getBackupSearchPath());
                            }

                            if (archDaysCheckItem.getValueAsBoolean()) {
                                idb.setArchDays(db.getArchDays());
                            }

                            if (backupDaysCheckItem.getValueAsBoolean()) {
                                idb.setBackupDays(db.getBackupDays());
                            }

                            if (backupCheckDaysCheckItem.getValueAsBoolean()) {
                                idb.setBackupCheckDays(db.getBackupCheckDays());
                            }

                            if (deadlockDaysCheckItem.getValueAsBoolean()) {
                                idb.setDeadlockDays(db.getDeadlockDays());
                            }

                            if (logDaysCheckItem.getValueAsBoolean()) {
                                idb.setLogDays(db.getLogDays());
                            }

                            if (taskCheckItem.getValueAsBoolean()) {
                                // Copies the source's showable tasks into the target through
                                // cloneShowableTasks; the table is then rebuilt, which is done
                                // once for each target database.
                                idb.cloneShowableTasks(db.getShowableTasks());
                            }

                            table.refreshGroup();
                        }
                    }
                }.draw();
            }
        });

        MenuItem addTaskItem = new MenuItem("\u6dfb\u52a0\u81ea\u5b9a\u4e49\u4efb\u52a1", Images.ADD);
        addTaskItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
            @Override
            public void onClick(MenuItemClickEvent event) {
                // The names already used in this database are passed to the task dialog (mode 1,
                // no existing task), matching the rule in checkInputs that task names are unique
                // within one database.
                Set<String> excludeTaskNameSet = new HashSet<String>();
                for (InspectShowableTask t : db.getShowableTasks()) {
                    excludeTaskNameSet.add(t.getTaskName());
                }

                new InspectTaskDialog(null, excludeTaskNameSet, 1) {
                    @Override
                    protected void afterOkPressed(InspectShowableTask newTask) {
                        // The new task is bound to this database so it groups correctly and can be
                        // removed from the right list. After the rebuild, the table scrolls to the
                        // task's row.
                        InspectShowableTask task = new InspectShowableTask(db, newTask.getTaskName(), newTask.getSqlRowList());
                        db.getShowableTasks().add(task);
                        table.refreshGroup();
                        table.scrollToRow(table.getRecordIndex(table.getRecord(task)));
                    }

                }.draw();
            }
        });

        MenuItem sepItem = new MenuItem();
        sepItem.setIsSeparator(true);

        // The menu items appear in this order, with a separator before the add-task item.
        page.optMenu.setData(editItem, delItem, applyConfigItem, sepItem, addTaskItem);
        page.optMenu.showContextMenu();
    }


    /**
     * Maps the built-in task names to fixed labels with the default-task icon. Any other name is
     * treated as a custom task: it is HTML-escaped and gets the custom icon, because column 0 is
     * rendered unescaped. taskName must not be null, since a switch on a null String throws
     * NullPointerException.
     */
    public static String getTaskNameForDisplay(String taskName) {
        switch (taskName) {
            case "GradeTask":
                //健康度评分
                return DEFAULT_TASK_IMG + "\u5065\u5eb7\u5ea6\u8bc4\u5206";
            case "ArchiveTask":
                //归档日志
                return DEFAULT_TASK_IMG + "\u5f52\u6863\u65e5\u5fd7";
            case "BackupTask":
                //备份
                return DEFAULT_TASK_IMG + "\u5907\u4efd";
            case "RedoLogTask":
                //Redo日志
                return DEFAULT_TASK_IMG + "Redo\u65e5\u5fd7";
            case "TablespaceTask":
                //表空间
                return DEFAULT_TASK_IMG + "\u8868\u7a7a\u95f4";
            case "PerformanceTask":
                //性能概况
                return DEFAULT_TASK_IMG + "\u6027\u80fd\u6982\u51b5";
            case "UserTask":
                //用户与会话
                return DEFAULT_TASK_IMG + "\u7528\u6237\u4e0e\u4f1a\u8bdd";
            case "RunLogTask":
                //运行日志
                return DEFAULT_TASK_IMG + "\u8fd0\u884c\u65e5\u5fd7";
            case "DmIniTask":
                //dmini配置
                return DEFAULT_TASK_IMG + "dmini\u914d\u7f6e";
            case "DatabaseSummaryTask":
                //数据库概况
                return DEFAULT_TASK_IMG + "\u6570\u636e\u5e93\u6982\u51b5";
            case "MainframeSummaryTask":
                //主机概况
                return DEFAULT_TASK_IMG + "\u4e3b\u673a\u6982\u51b5";
            case "DeadlockTask":
                //死锁
                return DEFAULT_TASK_IMG + "\u6b7b\u9501";
            case "ReportFileTask":
                //生成巡检报告
                return DEFAULT_TASK_IMG + "\u751f\u6210\u5de1\u68c0\u62a5\u544a";
            default:
                // The escape step matters because a custom task name comes from user input and
                // would otherwise be rendered as HTML in the unescaped column.
                return CUSTOM_TASK_IMG + CHtmlUtil.html2Escape(taskName);
        }
    }


    // --------------------------------------------------------------------------------------------------
    // ----------------------------------------                  ------------------------------------------
    // ----------------------------------------   表格 DbTaskTable   ------------------------------------------
    // ----------------------------------------                  ------------------------------------------
    // --------------------------------------------------------------------------------------------------

    class DbTaskTable extends CommonTable {

        /**
         * Making the table focusable lets the user move the row selection with the keyboard;
         * checkInputs also focuses it when there is no database.
         */
        public DbTaskTable() {
            //允许用户用键盘来上下选择
            setCanFocus(true);
        }

        /**
         * The actions column is the last header, and getColumnActions finds it through
         * getColumnHeaders().length - 1.
         */
        @Override
        protected String[] getColumnHeaders() {
            return new String[]{
                    "\u4efb\u52a1\u540d",
                    "\u4efb\u52a1\u6267\u884c\u7684sql\u8bed\u53e5(\u81ea\u5b9a\u4e49\u4efb\u52a1\u5fc5\u987b\u8981\u6709\u7ed3\u679c\u96c6,\u5185\u7f6e\u4efb\u52a1\u4ec5\u663e\u793a\u5927\u81f4\u6267\u884c\u7684sql\u8bed\u53e5,\u5b9e\u9645\u53ef\u80fd\u6709\u4e9b\u8bb8\u5dee\u5f02)",
                    "\u64cd\u4f5c"
            };
        }

        /**
         * The name and action columns have fixed pixel widths, while "*" lets the SQL column take
         * the remaining width.
         */
        @Override
        protected Object getColumnWidthCommon(int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return 200;
                case 1:
                    return "*";
                case 2:
                    return 40;
            }
            return super.getColumnWidthCommon(columnIndex);
        }

        @Override
        protected Alignment getColumnAlign(int columnIndex) {
            switch (columnIndex) {
                case 0:
                case 1:
                    return Alignment.LEFT;
                case 2:
                    return Alignment.CENTER;
            }
            return super.getColumnAlign(columnIndex);
        }

        /**
         * Column 0 holds icon markup from getTaskNameForDisplay, which escapes custom names
         * itself, so escaping here would show the tags as text.
         */
        @Override
        protected boolean getColumnEscapeHTML(int columnIndex) {
            if (columnIndex == 0) {
                return false;
            }
            return super.getColumnEscapeHTML(columnIndex);
        }

        @Override
        protected long getPageSize() {
            return -1;
        }

        /**
         * Grouping is on column index 2, but the group value comes from the function below, the
         * task's owning database, so each database forms one group.
         */
        @Override
        protected int[] getGroupColumns() {
            return new int[]{2};
        }

        @Override
        protected com.norrolix.common.gwt.gui.CommonTable.CommonGroupValueFunction[] getGroupValueFunction() {
            return new com.norrolix.common.gwt.gui.CommonTable.CommonGroupValueFunction[]{
                    new com.norrolix.common.gwt.gui.CommonTable.CommonGroupValueFunction() {
                        @Override
                        public Object getGroupValue(Object element, com.norrolix.common.gwt.gui.CommonTable table) {
                            return ((InspectShowableTask) element).getDb();
                        }
                    }
            };
        }

        /**
         * Builds each group header as a one-row HTML table: host, the five day settings, and a
         * link that calls the exported function with this page's id and the database id. A null,
         * empty or "-none-" group value gives an empty title.
         */
        @Override
        protected com.norrolix.common.gwt.gui.CommonTable.CommonGroupTitleRenderer[] getGroupTitleRenderer() {
            return new com.norrolix.common.gwt.gui.CommonTable.CommonGroupTitleRenderer[]{
                    new com.norrolix.common.gwt.gui.CommonTable.CommonGroupTitleRenderer() {
                        @Override
                        public String getGroupTitle(Object groupValue, List<Object> elementList, com.norrolix.common.gwt.gui.CommonTable table) {
                            if (groupValue == null || CStringUtil.isEmpty(groupValue.toString()) || CStringUtil.equalsIgnoreCase("-none-", groupValue.toString())) {
                                return "";
                            }
                            // Every element in a group shares the same database, so the first one
                            // is enough; a non-empty group is assumed here.
                            InspectDatabase db = ((InspectShowableTask) elementList.get(0)).getDb();

                            List<String[]> propList = new ArrayList<String[]>();
                            String groupMenu = "<a href=\"javascript:showInspectGroupOperateMenu('" + pageId + "', '" + db.getDbId() + "')\">"
                                    + "<img src=\"" + Images.MORE + "\" draggable=\"true\" align=\"TEXTTOP\" height=\"16\" width=\"16\" onmouseover=\"this.src='" + Images.MORE + "'\" onmouseout=\"this.src='" + Images.MORE + "'\">"
                                    + "</a>";
                            propList.add(new String[]{db.getHost(), "200", "left"});
                            propList.add(new String[]{"\u5f52\u6863\u67e5\u770b\u5929\u6570: " + db.getArchDays(), "120", "left"});
                            propList.add(new String[]{"\u5907\u4efd\u67e5\u770b\u5929\u6570: " + db.getBackupDays(), "120", "left"});
                            propList.add(new String[]{"\u5907\u4efd\u6821\u9a8c\u5929\u6570: " + db.getBackupCheckDays(), "120", "left"});
                            propList.add(new String[]{"\u6b7b\u9501\u67e5\u770b\u5929\u6570: " + db.getDeadlockDays(), "120", "left"});
                            propList.add(new String[]{"\u8fd0\u884c\u65e5\u5fd7\u67e5\u770b\u5929\u6570: " + db.getLogDays(), "*", "left"});
                            propList.add(new String[]{groupMenu, "36", "center"});
                            // Inline mode lays the table out as an inline-table with no left
                            // padding, so the columns start at the group header's left edge.
                            String row1 = formatGroupTitle(propList, true);

                            return row1;
                        }
                    }
            };
        }

        /**
         * Column 1 returns the raw SQL row array, which the column-1 CellFormatter joins with
         * single spaces, for example ["select 1", "from dual"] becomes "select 1 from dual". The
         * actions column gets an empty string.
         */
        @Override
        protected Object getColumnText(Object element, int columnIndex) {
            InspectShowableTask task = (InspectShowableTask) element;

            switch (columnIndex) {
                case 0:
                    return getTaskNameForDisplay(task.getTaskName());
                case 1:
                    return task.getSqlRowList().toArray();
            }
            return "";
        }

        @Override
        protected CellFormatter getCellFormatter(int colNum) {
            switch (colNum) {
                case 1:
                    return new CellFormatter() {
                        @Override
                        public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
                            return CStringUtil.join((Object[]) value, " ");
                        }
                    };
            }

            return super.getCellFormatter(colNum);
        }


        /**
         * Each prop is {html, width, align}. The width can be a pixel count or "*", and the html
         * is inserted without escaping so that the menu link renders. The table width is the grid
         * width minus 32; for example, a 1000-pixel table gives 968. With inlineTable false, a
         * 200-pixel left padding is used instead.
         */
        private String formatGroupTitle(List<String[]> props, boolean inlineTable) {
            int totalWidth = getWidth() - 32;

            StringBuilder contentSb = new StringBuilder();
            contentSb.append("<table width=\"" + totalWidth + "\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" style=\""
                    + (inlineTable ? "display:inline-table;padding-left:0px;" : "padding-left:200px;")
                    + "table-layout:fixed;overflow:hidden;padding-right:0px;vertical-align:middle;\">");

            contentSb.append("<tr>");
            for (String[] prop : props) {
                contentSb.append("<td align=\"" + prop[2] + "\"  width=\"" + prop[1] + "\" style=\"vertical-align:middle;padding-top: 0px; padding-bottom: 0px; overflow: hidden;\">"
                        + "<div style=\"vertical-align:middle;overflow:hidden;text-overflow:ellipsis;white-space:nowrap;" + "\" cellclipdiv=\"true\"/>"
                        + CStringUtil.trimToEmpty(prop[0])
                        + "</div>"
                        + "</td>");
            }

            contentSb.append("</tr>");
            contentSb.append("</table>");

            return contentSb.toString();

        }

        /**
         * 刷新分组列表
         */
        public void refreshGroup() {
            // The rows are gathered database by database in dbMap insertion order, then in each
            // list's order, so the displayed order always matches the order checkInputs writes
            // out. Call this after any change to dbMap or to a task list.
            List<InspectShowableTask> allElements = new ArrayList<InspectShowableTask>();

            for (InspectDatabase db : dbMap.values()) {
                allElements.addAll(db.getShowableTasks());
            }

            removeElements();

            setElements(allElements.toArray(new InspectShowableTask[allElements.size()]));
        }

        /**
         * Double-clicking a row opens the same task dialog as the row menu's view/modify item.
         */
        @Override
        protected void onDoubleClick(Object element, int rowNum, int columnNum) {
            showModifyInspectTaskDialog((InspectShowableTask) element);
        }

        @Override
        protected boolean showColumnAction() {
            return true;
        }

        /**
         * Only a non-null row in the last column gets the "more" action. Each click rebuilds the
         * shared optMenu with this row's items, while up and down still act on the whole current
         * selection.
         */
        @Override
        protected AbstractAction[] getColumnActions(final Object element, int columnIndex) {
            if (element != null) {
                if (columnIndex == getColumnHeaders().length - 1) {
                    AbstractAction optMenuAction = new AbstractAction() {

                        @Override
                        public String getActionImage() {
                            return Images.MORE;
                        }

                        @Override
                        public String getActionImageDisabled() {
                            return Images.MORE_DISABLED;
                        }

                        @Override
                        public String getActionName() {
                            return "";
                        }

                        @Override
                        public void run() {
                            //菜单项
                            MenuItem modifyItem = new MenuItem(((InspectShowableTask) element).isDefaultTask() ?
                                    "\u67e5\u770b\u4efb\u52a1"
                                    : "\u67e5\u770b/\u4fee\u6539\u4efb\u52a1"
                                    , Images.EDIT);
                            // Default tasks get a view-only label, while custom tasks get a
                            // view/modify label; the same dialog opens in both cases.
                            modifyItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
                                @Override
                                public void onClick(MenuItemClickEvent event) {
                                    showModifyInspectTaskDialog((InspectShowableTask) element);
                                }
                            });

                            MenuItem delItem = new MenuItem("\u5220\u9664\u4efb\u52a1", Images.REMOVE);
                            delItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
                                @Override
                                public void onClick(MenuItemClickEvent event) {
                                    SimpleMessageDialog.openQuestion("\u786e\u8ba4\u5220\u9664\u8be5\u5de1\u68c0\u4efb\u52a1?", new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {

                                        @Override
                                        public void onButtonClick(String buttonId) {
                                            // Like the toolbar delete, this removes the task from
                                            // its database's list and drops its row directly.
                                            if ("\u662f".equals(buttonId)) {
                                                ((InspectShowableTask) element).getDb().getShowableTasks().remove(element);
                                                dbTaskTable.removeElement(element);
                                            }
                                        }
                                    });
                                }
                            });

                            MenuItem upItem = new MenuItem("\u4e0a\u79fb", Images.UP);
                            upItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
                                @Override
                                public void onClick(MenuItemClickEvent event) {
                                    moveUp();
                                }
                            });

                            MenuItem downItem = new MenuItem("\u4e0b\u79fb", Images.DOWN);
                            downItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
                                @Override
                                public void onClick(MenuItemClickEvent event) {
                                    moveDown();
                                }
                            });

                            optMenu.setData(modifyItem, delItem, upItem, downItem);
                            optMenu.showContextMenu();
                        }
                    };

                    return new AbstractAction[]{optMenuAction};
                }
            }
            return super.getColumnActions(element, columnIndex);
        }

        /**
         * 上移
         */
        public void moveUp() {
            // Reorders the model lists, rebuilds the table because the rows are recreated, and
            // then restores the selection; when nothing moved, the table is left untouched.
            Object[] selectedElements = getSelectElements();
            //1.重新排序
            if (newOrder(selectedElements, true)) {
                //2.显示新顺序
                refreshGroup();
                //3.重新选中
                selectElements(selectedElements);
            }
        }

        /**
         * 下移
         */
        public void moveDown() {
            Object[] selectedElements = getSelectElements();
            //1.重新排序
            if (newOrder(selectedElements, false)) {
                //2.显示新顺序
                refreshGroup();
                //3.重新选中
                selectElements(selectedElements);
            }
        }

        /**
         * Swaps each selected task with its neighbour in its own database's list, so a move never
         * crosses into another database. A swap is skipped when the neighbour is also selected. Up
         * walks the selection forward and down walks it backward, so a selected block moves as a
         * unit. For example, with [A,B,C] and B and C selected, moving up gives [B,A,C] and then
         * [B,C,A]. With A and B selected, neither one moves. The method returns true only when at
         * least one swap happened.
         */
        private boolean newOrder(Object[] selectedElements, boolean up) {
            if (selectedElements == null || selectedElements.length == 0) {
                return false;
            }

            boolean newOrder = false;

            if (up) {
                for (int i = 0; i < selectedElements.length; i++) {
                    final InspectShowableTask task = (InspectShowableTask) selectedElements[i];
                    List<InspectShowableTask> allTasks = task.getDb().getShowableTasks();
                    if (canUpElement(task)) {
                        int index = allTasks.indexOf(task);
                        if (index - 1 >= 0 && !contains(selectedElements, allTasks.get(index - 1))) {
                            InspectShowableTask temp = allTasks.get(index - 1);
                            allTasks.set(index - 1, allTasks.get(index));
                            allTasks.set(index, temp);
                            newOrder = true;
                        }
                    }
                }
            } else {
                for (int i = selectedElements.length - 1; i >= 0; i--) {
                    final InspectShowableTask task = (InspectShowableTask) selectedElements[i];
                    List<InspectShowableTask> allTasks = task.getDb().getShowableTasks();
                    if (canDownElement(task)) {
                        int index = allTasks.indexOf(task);
                        if (index + 1 < allTasks.size() && !contains(selectedElements, allTasks.get(index + 1))) {
                            //不能高于length - 1，上面已经验证过了
                            InspectShowableTask temp = allTasks.get(index + 1);
                            allTasks.set(index + 1, allTasks.get(index));
                            allTasks.set(index, temp);
                            newOrder = true;
                        }
                    }
                }
            }

            return newOrder;

        }

        /**
         * Compares by identity, because the selection holds the same task instances that are
         * stored in the lists.
         */
        private boolean contains(Object[] objs, Object obj) {
            for (int i = 0; i < objs.length; i++) {
                if (objs[i] == obj) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Excludes the other tasks' names but not this task's own, so saving under an unchanged
         * name passes. After OK, only this task's row is redrawn.
         */
        private void showModifyInspectTaskDialog(final InspectShowableTask task) {
            Set<String> excludeTaskNameSet = new HashSet<String>();
            for (InspectShowableTask t : task.getDb().getShowableTasks()) {
                if (t != task) {
                    excludeTaskNameSet.add(t.getTaskName());
                }
            }

            new InspectTaskDialog(task, excludeTaskNameSet, 2) {
                @Override
                protected void afterOkPressed(InspectShowableTask newTask) {
                    refreshElement(task);
                }
            }.draw();
        }
    }

}
