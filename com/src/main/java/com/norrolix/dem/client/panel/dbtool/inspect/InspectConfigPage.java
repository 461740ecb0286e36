/*
 * First page of the inspection wizard. The user builds a list of target databases in an editable
 * table, and on Next that list is written into the wizard's shared Inspect object.
 * afterCurrentPageShow takes the Inspect from the wizard and refills the table from its config.
 * The toolbar adds rows with defaults, adds rows from chosen database resources, or deletes
 * selected rows. beforeNextPageShow then validates the rows, copies them into the config, marks
 * the inspect runnable, and waits for a server-generated execute id before letting the wizard move
 * on.
 */
package com.norrolix.dem.client.panel.dbtool.inspect;

import com.norrolix.agent.plugin.inspect.model.InspectConfig;
import com.norrolix.agent.plugin.inspect.model.InspectDatabase;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonHTMLPane;
import com.norrolix.common.gwt.gui.wizard.CommonConfigWizardPage;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.ResourceChooseDialog;
import com.norrolix.dem.client.model.dbtool.inspect.Inspect;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.service.dbtool.inspect.IInspectService;
import com.norrolix.dem.client.service.dbtool.inspect.IInspectServiceAsync;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.List;

public class InspectConfigPage extends CommonConfigWizardPage {

    static {
        exportJsFunctions();
    }

    /** Makes the static handlers that this class's generated links call (javascript:...) reachable from the page. */
    private static native void exportJsFunctions() /*-{
        $wnd.inspectConfigHelp = $entry(function() { @com.norrolix.dem.client.panel.dbtool.inspect.InspectConfigPage::inspectConfigHelp()(); });
    }-*/;
    /**
     * RPC proxy; its only use here is fetching a new execute id in beforeNextPageShow.
     */
    private IInspectServiceAsync inspectService = (IInspectServiceAsync) GWT.create(IInspectService.class);

    /**
     * Shared wizard model. It stays null until afterCurrentPageShow fetches it, so
     * beforeNextPageShow and checkInputs rely on that call having run first.
     */
    private Inspect inspect;

    /**
     * Holds InspectDatabase rows. The table, not the config, is the working copy until checkInputs
     * writes it back.
     */
    private CommonTable dbTable;

    protected InspectConfigPage() {
        super("Config");
        setTitle("配置巡检目标");
        // The link targets the global function registered by exportJsFunctions, which opens the
        // static help dialog.
        setDescription("自定义配置与添加巡检目标数据库&nbsp;" + "<a href=\"javascript:inspectConfigHelp()\">(查看帮助)</a>");
    }

    @Override
    protected void doCreatePageLayout(VLayout pageLayout) {
        ToolStrip toolStrip = createToolStrip();
        toolStrip.setWidth100();
        toolStrip.setHeight(30);
        pageLayout.addMember(toolStrip);

        dbTable = new InspectDbTable();
        dbTable.setWidth100();
        dbTable.setHeight100();

        dbTable.setStyleName("borderLeftAndRight");
        pageLayout.addMember(dbTable);
    }

    @Override
    public IWizardPage getPreviousPage() {
        // Reports no previous page, so there is nothing to go back to from here.
        return null;
    }

    @Override
    public void beforeNextPageShow(BooleanCallback nextPageCallBack) {
        // The config must exist before checkInputs, which stores the row list into it. Without
        // this step, an Inspect with no config would fail there.
        if (inspect.getConfig() == null) {
            inspect.setConfig(new InspectConfig());
        }

        if (!checkInputs()) {
            nextPageCallBack.execute(false);
            return;
        }
        // Links the config to its inspect by id, stored as text; for example, id 12 becomes "12".
        inspect.getConfig().setInspectId(String.valueOf(inspect.getId()));
        inspect.setRunnable(true);

        // Advancing waits for the server. The callback passes true only after the new id is stored
        // in both the Inspect and its config. It passes false on any RPC failure, so the wizard
        // stays on this page.
        inspectService.generateExecutId(new AsyncCallback<String>() {
            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("服务器内部错误", caught);
                nextPageCallBack.execute(false);
            }

            @Override
            public void onSuccess(String result) {
                inspect.setRunningExecuteId(result);
                inspect.getConfig().setExecuteId(result);
                nextPageCallBack.execute(true);
            }
        });
    }

    @Override
    public IWizardPage getNextPage() {
        return super.getNextPage();
    }

    @Override
    public void afterCurrentPageShow() {
        // Reloaded on every show, so returning to this page picks up the wizard's current Inspect.
        // The table is refilled only when a config already exists; otherwise it keeps whatever
        // rows it has.
        inspect = ((InspectWizard) getWizard()).getInspect();
        InspectConfig fineInspectConfig = inspect.getConfig();
        if (fineInspectConfig != null) {
            dbTable.setElements(fineInspectConfig.getDbList().toArray());
        }
    }

    @Override
    protected void updateButtonsAfterCurrentPageShow() {
        super.updateButtonsAfterCurrentPageShow();
        // Runs after the base update so the base class cannot change this button's state
        // afterwards. Index 3 is enabled no matter what the base update decided.
        getContainer().getButton(3).enable();
    }

    private ToolStrip createToolStrip() {
        ToolStrip toolStrip = new ToolStrip();

        CommonButton addDbBtn = new CommonButton(1);
        addDbBtn.setTitle("添加数据库");
        addDbBtn.setIcon(Images.ADD);
        addDbBtn.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                // Manual row: every field gets a fixed default so the row is complete without
                // edits. This handler sets no dbId, so the row adds nothing to the exclude list
                // built by the batch button.
                InspectDatabase newDb = new InspectDatabase();
                newDb.setUrl("jdbc:dm://localhost:5236");
                // The host is derived from the URL only after the URL is set, so the two agree.
                newDb.setHostFromUrl(newDb.getUrl());
                newDb.setUserName("SYSDBA");
                newDb.setPassword("SYSDBA");
                newDb.setBackupSearchPath("");
                newDb.setArchDays(30);
                newDb.setBackupDays(30);
                newDb.setDeadlockDays(30);
                newDb.setLogDays(30);
                newDb.setAgentServiceUrl("rpc://localhost:6364");
                dbTable.addElement(newDb);
            }
        });

        CommonButton addMultDbBtn = new CommonButton(1);
        addMultDbBtn.setTitle("批量添加数据库");
        addMultDbBtn.setIcon(Images.ADD_BATCH);
        addMultDbBtn.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                // Rows that carry a non-empty dbId came from resources. Each one becomes a DB
                // Resource with that id in the exclude list handed to the chooser, so resources
                // already in the table are passed along as excluded.
                List<Resource> excludeList = new ArrayList<Resource>();
                Object[] addedObjects = dbTable.getElements();
                if (addedObjects != null && addedObjects.length > 0) {
                    for (Object obj : addedObjects) {
                        if (CStringUtil.isNotEmpty(((InspectDatabase) obj).getDbId())) {
                            Resource resource = new Resource();
                            resource.setId(((InspectDatabase) obj).getDbId());
                            resource.setType("DB");
                            excludeList.add(resource);
                        }
                    }
                }

                ResourceChooseDialog resourceChooseDialog = new ResourceChooseDialog(Resource.DB_TYPES, excludeList) {
                    @Override
                    protected void doChoose(Object[] chooseObjects) {
                        // Closing the chooser with nothing chosen adds no rows.
                        if (chooseObjects == null || chooseObjects.length <= 0) {
                            return;
                        }
                        for (Object obj : chooseObjects) {
                            Database resourceDb = (Database) obj;
                            InspectDatabase newDb = new InspectDatabase();
                            newDb.setDbId(resourceDb.getId());
                            newDb.setUrl(new StringBuilder().append("jdbc:dm://").append(resourceDb.getName()).toString());
                            newDb.setHostFromUrl(newDb.getUrl());
                            newDb.setUserName(resourceDb.getUserName());
                            newDb.setPassword(resourceDb.getPassword());
                            newDb.setBackupSearchPath(resourceDb.getBackupSeachPath());
                            newDb.setArchDays(30);
                            newDb.setBackupDays(30);
                            newDb.setDeadlockDays(30);
                            newDb.setLogDays(30);
                            newDb.setAgentServiceUrl(new StringBuilder().append("rpc://")
                                    .append(resourceDb.getMfInfo().getOuterIp()).append(":")
                                    .append(resourceDb.getMfInfo().getAgentServicePort()).toString());
                            dbTable.addElement(newDb);
                        }
                    }
                };
                resourceChooseDialog.draw();
            }
        });

        CommonButton delDbBtn = new CommonButton(1);
        delDbBtn.setTitle("删除数据库");
        delDbBtn.setIcon(Images.DELETE);
        delDbBtn.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                // Only the table changes here. The config list is rebuilt from the table in
                // checkInputs, so deletions reach the config on Next.
                Object[] elements = dbTable.getSelectElements();
                dbTable.removeElements(elements);
            }
        });

        toolStrip.addMember(addDbBtn);
        toolStrip.addMember(addMultDbBtn);
        toolStrip.addMember(delDbBtn);
        return toolStrip;
    }

    private boolean checkInputs() {
        // An empty table blocks Next with an error and puts focus back on the table.
        if (dbTable.getElementCount() == 0) {
            SimpleMessageDialog.openError("至少有一个巡检目标数据库!");
            dbTable.focus();
            return false;
        }

        // Builds a fresh list from every row, in table order, and replaces the config's list.
        // Adds, edits and deletions made in the table therefore all reach the config at once.
        List<InspectDatabase> dbList = new ArrayList<InspectDatabase>(dbTable.getElementCount());
        for (Object obj : dbTable.getElementList()) {
            InspectDatabase db = (InspectDatabase) obj;
            if (db.getTasks() != null && db.getTasks().isEmpty()) {
            }
            dbList.add((InspectDatabase) obj);
        }
        inspect.getConfig().setDbList(dbList);
        return true;
    }

    /**
     * Static so the exported global function can call it without a page instance. Each call builds
     * and draws a new help dialog.
     */
    public static void inspectConfigHelp() {
        new BaseDialog() {
            @Override
            protected String getDialogTitle() {
                return "数据库巡检帮助";
            }

            @Override
            protected String getDialogImg() {
                return Images.HOME_HELP_DOC;
            }

            @Override
            protected int getDialogMMCButton() {
                return 4;
            }

            @Override
            protected int getDialogSize() {
                return 5;
            }

            @Override
            protected void getDialogWidthAndHeight() {
                setWidth(850);
                setHeight(300);
            }

            @Override
            protected void createDialogArea(VLayout parent) {
                CommonHTMLPane descPane = new CommonHTMLPane();
                descPane.setWidth100();
                descPane.setHeight100();
                descPane.setPadding(5);

                // title and desc are parallel arrays read by the same index. The loop below reads
                // exactly 9 entries, so both must keep at least 9, in matching order.
                String[] title = new String[] { "归档查看天数:", "备份查看天数:", "死锁查看天数:", "运行日志查看条数:", "JDBC连接串:", "用户名:", "密码:", "备份路径:",
                        "Agent RPC Service URL:", };
                String[] desc = new String[] { "巡检收集的归档日志文件信息只会取最近X天的数据", "巡检收集的备份信息只会取最近X天的数据", "巡检收集的死锁记录只会取最近X天的数据",
                        "巡检收集的实例运行日志(WARN,ERROR,FATAL)只会取最近X条数据",
                        "格式jdbc:dm://host:port[?propertyName1=propertyValue1][&propertyName2=propertyValue2]...",
                        "数据库登录用户名,需要有系统表和动态性能视图的查询权限", "数据库登录密码", "备份搜索路径,若不设置则仅搜索数据库默认备份路径,多个备份路径用英文分号';'分隔",
                        "目标数据库所在主机的dmagent服务地址,端口为agent.ini中的service_port字段.若连接失败,不影响巡检流程", };
                StringBuilder psb = new StringBuilder();
                // Inline CSS lays each row out as a flex line with a fixed-width red label column.
                psb.append("<style type=\"text/css\"> .row{display: flex} .title{width: 170px;padding-left: 35px; color: red;} </style>");
                psb.append("<div><b>配置说明</b></div>");
                for (int n = 0; n < 9; n++) {
                    psb.append("<div class=\"row\">");
                    psb.append("<div class=\"title\">").append(title[n]).append("</div>");
                    psb.append("<div>").append(desc[n]).append("</div>");
                    psb.append("</div>");
                }

                descPane.setContents(psb.toString());
                parent.addMember(descPane);
            }
        }.draw();
    }
}
