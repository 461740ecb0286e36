/*
 * Builds the configuration step of a wizard that prepares a replace/upgrade run. The user picks or
 * uploads a zip package and fills a table with one ReplaceConfig row per target agent URL and
 * path. Rows come from the server when the page first shows with an empty table, from the
 * toolbar's single and batch add actions, and from in-cell editors and dialogs that write straight
 * into the row objects. Moving forward runs check(), which validates the rows and only then copies
 * file name, package id and rows into the shared TaskMetaData before the server is asked to check
 * them. Going back clears that metadata.
 */
package com.norrolix.dem.client.panel.dbtool.replace;

import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.common.gwt.gui.dialog.UploadProgressDialog;
import com.norrolix.common.gwt.gui.model.UploadProgress;
import com.norrolix.common.gwt.gui.wizard.CommonWizardPage;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.replace.ConfigHelpDialog;
import com.norrolix.dem.client.dialog.dbtool.replace.ScriptInputDialog;
import com.norrolix.dem.client.dialog.dma.RemoteFileDialog;
import com.norrolix.dem.client.dialog.dma.ResourceChooseDialog;
import com.norrolix.dem.client.dialog.dma.ResourcePkgChooseDialog;
import com.norrolix.dem.client.model.dbtool.replace.Replace;
import com.norrolix.dem.client.model.dbtool.replace.ReplaceConfig;
import com.norrolix.dem.client.model.dbtool.replace.TaskMetaData;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.ResourcePkg;
import com.norrolix.dem.client.service.dbtool.replace.IReplaceService;
import com.norrolix.dem.client.service.dbtool.replace.IReplaceServiceAsync;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.events.EditorExitEvent;
import com.smartgwt.client.widgets.form.fields.events.EditorExitHandler;
import com.smartgwt.client.widgets.form.fields.events.KeyPressEvent;
import com.smartgwt.client.widgets.form.fields.events.KeyPressHandler;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The file field, package id and table rows are held by the page itself and persist across page
 * changes. taskMetaData is the object shared with the rest of the wizard and is filled only by
 * check().
 */
public class ReplaceConfigPage extends CommonWizardPage {

    static {
        // Runs once when the class loads, so the help link in the page description works before
        // any page instance exists.
        exportJsFunctions();
    }

    /** Makes the static handlers that this class's generated links call (javascript:...) reachable from the page. */
    private static native void exportJsFunctions() /*-{
        $wnd.replaceConfigHelp = $entry(function(a0) { @com.norrolix.dem.client.panel.dbtool.replace.ReplaceConfigPage::replaceConfigHelp(Ljava/lang/String;)(a0); });
    }-*/;
    /** 升级服务Async */
    private IReplaceServiceAsync replaceService = GWT.create(IReplaceService.class);

    /** replace元数据 */
    private TaskMetaData taskMetaData;
    /**
     * Taken from the metadata in the constructor. Its type selects the default permission, the
     * help texts and the title, and its ids go into the upload URL.
     */
    Replace replace;

    /**
     * Disabled, so the user cannot type into it. Only the package chooser and the upload dialog
     * set its value, and check() treats an empty value as no file chosen.
     */
    private TextItem fileNameItem;
    private ButtonItem chooseFileButton;

    /**
     * Assigned in createTable; the toolbar handlers, the apply-to-all action and check() all read
     * it, so it must exist before any of them runs.
     */
    CommonTable replaceTable;

    /**
     * Id of the package chosen from the package dialog. It is reset to 0 when an upload starts and
     * is copied into the metadata by check() as it stands.
     */
    private long resPkgId;

    /**
     * Reads the Replace from the metadata once. The description embeds a javascript link whose
     * argument is the replace type, which replaceConfigHelp later receives as text.
     */
    protected ReplaceConfigPage(TaskMetaData taskMetaData) {
        super("CONFIG");
        this.taskMetaData = taskMetaData;
        this.replace = taskMetaData.getReplace();

        setTitle("升级" + replace.getUpgradeTypeStr());
        setDescription("选择并配置升级相关信息&nbsp;<a href=\"javascript:replaceConfigHelp('" + replace.getType() + "')\">(查看帮助)</a>");
    }

    /**
     * Lays out, from top to bottom, the file row (read-only name plus browse button), the toolbar
     * and the config table. createTable assigns the table field during this layout, before any
     * toolbar click can happen.
     */
    @Override
    protected void doCreatePageLayout(VLayout pageLayout) {
        DynamicForm form = new DynamicForm();
        form.setWidth100();
        form.setHeight("*");
        form.setTitleAlign(Alignment.LEFT);
        form.setNumCols(6);
        form.setPadding(2);
        form.setMargin(5);

        fileNameItem = new TextItem();
        fileNameItem.setTitle("升级文件");
        fileNameItem.setWrapTitle(false);
        fileNameItem.setWidth("*");
        fileNameItem.setColSpan(1);
        fileNameItem.setDisabled(true); // 不可编辑

        chooseFileButton = new ButtonItem();
        chooseFileButton.setStartRow(false);
        chooseFileButton.setEndRow(false);
        chooseFileButton.setWrapTitle(false);
        chooseFileButton.setColSpan(1);
        chooseFileButton.setWidth(70);
        chooseFileButton.setTitle("浏览...");
        // Each click hands the chooser a fresh upload dialog. The user can pick an existing
        // package, which sets both name and id here. Or the user can upload a zip, whose dialog
        // callbacks set the name and leave the id at 0.
        chooseFileButton.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                ResourcePkgChooseDialog dialog = new ResourcePkgChooseDialog(createUploadProgressDialog()) {
                    @Override
                    protected void afterChooseResPkg(ResourcePkg resPkg) {
                        fileNameItem.setValue(resPkg.getName());
                        resPkgId = resPkg.getId();
                        // destroy() here belongs to the chooser dialog itself, closing it once a
                        // package has been taken.
                        destroy();
                    }

                    @Override
                    protected String[] getFileTypes() {
                        return new String[] { "zip" };
                    }
                };
                dialog.draw();
            }
        });

        form.setFields(fileNameItem, chooseFileButton);

        pageLayout.addMember(form);
        // 工具栏
        ToolStrip toolStrip = createToolStrip();
        pageLayout.addMember(toolStrip);
        createTable(pageLayout);
    }

    /**
     * Builds three buttons that all act on replaceTable, so it relies on the table field being
     * assigned before any click.
     */
    private ToolStrip createToolStrip(){
        ToolStrip toolStrip = new ToolStrip();
        toolStrip.setWidth100();
        toolStrip.setHeight(30);

        CommonButton addMFBtn = new CommonButton(1);
        addMFBtn.setTitle("添加主机");
        addMFBtn.setIcon(Images.ADD);
        addMFBtn.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
            @Override
            public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
                // Adds a row for localhost on the fallback port with the type's default permission
                // and no path. No duplicate check is done here; check() catches duplicates later.
                replaceTable.addElement(initReplaceConfig("", ""));
            }
        });

        CommonButton addMFsBtn = new CommonButton(1);
        addMFsBtn.setTitle("批量添加主机/数据库");
        addMFsBtn.setIcon(Images.ADD_BATCH);
        addMFsBtn.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
            @Override
            public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
                // The dialog offers the resource types listed in Resource.MF_TYPES and
                // Resource.DM_EXE_TYPES together.
                List<String> resourceTypeList = new ArrayList<String>();
                resourceTypeList.addAll(Arrays.asList(Resource.MF_TYPES));
                resourceTypeList.addAll(Arrays.asList(Resource.DM_EXE_TYPES));

                // A snapshot of existing paths grouped by agent URL, taken at click time.
                // exclude() uses it to hide databases whose bin path is already a row under the
                // same URL. Rows with an empty path are left out, so they never hide anything.
                final Map<String, List<String>> pathMap = new HashMap<String, List<String>>();
                for (Object obj : replaceTable.getElements()) {
                    ReplaceConfig replaceConfig = (ReplaceConfig) obj;
                    if (CStringUtil.isNotEmpty(replaceConfig.getPath())) {
                        List<String> list = pathMap.get(replaceConfig.getAgentServiceUrl());
                        if (list == null) {
                            list = new ArrayList<String>();
                            pathMap.put(replaceConfig.getAgentServiceUrl(), list);
                        }
                        list.add(replaceConfig.getPath());
                    }
                }

                ResourceChooseDialog dialog = new ResourceChooseDialog(resourceTypeList.toArray(new String[0])) {
                    @Override
                    protected boolean exclude(Resource res) {
                        if (res instanceof Database) {
                            Database database = (Database) res;
                            ReplaceConfig replaceConfig = initReplaceConfig(database.getMfInfo().getOuterIp(), String.valueOf(database.getMfInfo().getAgentServicePort()));
                            List<String> list = pathMap.get(replaceConfig.getAgentServiceUrl());
                            if (list != null && list.contains(database.getBinPath()))
                                return true;
                        }
                        return false;
                    }

                    @Override
                    protected void doChoose(Object[] objects) {
                        // Choosing nothing leaves the table unchanged.
                        if (objects == null || objects.length <= 0)
                            return;
                        List<ReplaceConfig> replaceConfigList = new ArrayList<ReplaceConfig>();
                        for (Object obj : objects) {
                            ReplaceConfig replaceConfig = null;
                            // Mainframe rows get only URL and permission, with no path and no
                            // duplicate check.
                            if (obj instanceof Mainframe) {
                                Mainframe mainframe = (Mainframe) obj;
                                replaceConfig = initReplaceConfig(mainframe.getMfInfo().getOuterIp(), String.valueOf(mainframe.getMfInfo().getAgentServicePort()));
                            }
                            if (obj instanceof Database) {
                                Database database = (Database) obj;
                                replaceConfig = initReplaceConfig(database.getMfInfo().getOuterIp(), String.valueOf(database.getMfInfo().getAgentServicePort()));
                                replaceConfig.setPath(database.getBinPath());

                                // check
                                boolean flag = false;
                                // A database row is skipped when the table already holds a row
                                // with the same URL and bin path, compared through
                                // isSameReplaceConfig.
                                Object[] objArr = replaceTable.getElements();
                                if (objArr != null && objArr.length > 0) {
                                    for (int i = 0; i < objArr.length; i++) {
                                        if (isSameReplaceConfig((ReplaceConfig) objArr[i], replaceConfig)) {
                                            flag = true;
                                            break;
                                        }
                                    }
                                }
                                if (flag)
                                    continue;
                                // A database row is also skipped when an earlier pick in this same
                                // batch produced it. For example, two chosen databases on one host
                                // sharing a bin path yield one row.
                                for (int i = 0; i < replaceConfigList.size(); i++) {
                                    if (isSameReplaceConfig(replaceConfigList.get(i), replaceConfig))
                                        flag = true;
                                }
                                if (flag)
                                    continue;
                            }
                            // replaceConfig stays null for chosen objects that are neither
                            // Mainframe nor Database, so those add nothing.
                            if (replaceConfig != null)
                                replaceConfigList.add(replaceConfig);
                        }
                        // Added in one call, and only when at least one new row survived the
                        // filtering.
                        if (replaceConfigList.size() > 0)
                            replaceTable.addElements(replaceConfigList.toArray());
                    }
                };
                dialog.draw();
            }
        });

        CommonButton  delBtn = new CommonButton(1);
        delBtn.setTitle("删除");
        delBtn.setIcon(Images.DELETE);
        delBtn.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
            @Override
            public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
                // Deletes every selected row from the table; no confirmation is asked.
                Object[] elements = replaceTable.getSelectElements();
                replaceTable.removeElements(elements);
            }
        });


        toolStrip.addMember(addMFBtn);
        toolStrip.addMember(addMFsBtn);
        toolStrip.addMember(delBtn);
        return toolStrip;
    }

    /**
     * Two rows count as the same target when both agent URL and path match through
     * CStringUtil.equals; IDs, owner and the other columns are ignored. Batch add uses this rule,
     * and check() applies the same idea keyed by the trimmed URL.
     */
    private boolean isSameReplaceConfig(ReplaceConfig config1, ReplaceConfig config2) {
        if (CStringUtil.equals(config1.getAgentServiceUrl(), config2.getAgentServiceUrl()) && CStringUtil.equals(config1.getPath(), config2.getPath())) {
            return true;
        }
        return false;
    }

    private ReplaceConfig initReplaceConfig(String host, String port) {
        if (CStringUtil.isEmpty(host))
            host = "localhost";
        if (CStringUtil.isEmpty(port))
            port = "6364";

        ReplaceConfig replaceConfig = new ReplaceConfig();
        replaceConfig.setAgentServiceUrl("rpc://" + host + ":" + port);
        if (replace.getType() == 1)
            replaceConfig.setPermission("755");
        else
            replaceConfig.setPermission("644");
        return replaceConfig;
    }

    /**
     * Returns the first ReplaceSelectPage found among the wizard's pages, or null when there is
     * none, whatever the page order.
     */
    @Override
    public IWizardPage getPreviousPage() {
        for (IWizardPage page : getWizard().getPages()) {
            if (page instanceof ReplaceSelectPage)
                return page;
        }
        return null;
    }

    /**
     * Runs the local check first, which also fills taskMetaData; only then is the server asked to
     * check that same metadata, so the order matters. A failed local check answers false without a
     * server call, and a server failure answers false and shows the error.
     */
    @Override
    public void beforeNextPageShow(final BooleanCallback callback) {
        if (!check()) {
            callback.execute(false);
            return;
        }
        replaceService.checkReplaceConfigs(taskMetaData, new AsyncCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                callback.execute(true);
            }

            @Override
            public void onFailure(Throwable caught) {
                callback.execute(false);
                SimpleMessageDialog.openError("检测配置失败!", caught);
            }
        });
    }

    /**
     * The header order fixes the column index used by getColumnText, modify, the widths, the
     * editors and the apply-to-all action, so inserting a header shifts every one of those
     * switches. The help dialog also builds its rows from this list.
     */
    static String[] getReplaceTableColumnHeaders() {
        return new String[] { "任务ID", "依赖任务ID", "远端AGENT服务URL", "目标路径", "所有者", "所属组", "权限", "保留原有属性", "用户名", "密码", "前置脚本", "后置脚本" };
    }

    /**
     * Builds the table as an anonymous CommonTable whose overrides map the 12 columns to
     * ReplaceConfig fields. It is added as the last member so it fills the remaining height.
     */
    private void createTable(VLayout pageLayout) {
        replaceTable = new CommonTable() {
            @Override
            protected String[] getColumnHeaders() {
                return getReplaceTableColumnHeaders();
            }

            // An index outside the header array throws and is swallowed, leaving an empty header
            // so the base hover is used. A known header gets the type-specific text from
            // getFieldDesc.
            @Override
            protected String getColumnHeaderHover(int columnIndex) {
                String columnHeader = "";
                try {
                    columnHeader = getReplaceTableColumnHeaders()[columnIndex];
                } catch (Throwable e) {
                    // ignore
                }
                if (CStringUtil.isNotEmpty(columnHeader))
                    return getFieldDesc(replace.getType(), columnHeader);
                return super.getColumnHeaderHover(columnIndex);
            }

            // The script columns show only the shortened form from CStringUtil.getShowPartStr,
            // while the full text stays on the row object. Column 9 returns the stored password,
            // which the cell formatter masks for display.
            @Override
            protected Object getColumnText(Object element, int columnIndex) {
                ReplaceConfig itemConfig = (ReplaceConfig) element;
                switch (columnIndex) {
                case 0:
                    return itemConfig.getId();
                case 1:
                    return itemConfig.getDependencyIds();
                case 2:
                    return itemConfig.getAgentServiceUrl();
                case 3:
                    return itemConfig.getPath();
                case 4:
                    return itemConfig.getOwner();
                case 5:
                    return itemConfig.getGroup();
                case 6:
                    return itemConfig.getPermission();
                case 7:
                    return itemConfig.isRetainFileProp();
                case 8:
                    return itemConfig.getUser();
                case 9:
                    return itemConfig.getPassword();
                case 10:
                    return CStringUtil.getShowPartStr(itemConfig.getPreScriptContent());
                case 11:
                    return CStringUtil.getShowPartStr(itemConfig.getPostScriptContent());
                default:
                    return super.getColumnText(element, columnIndex);
                }
            }

            // Column 3 (target path) takes "*" so it absorbs the leftover width; the others have
            // fixed pixel widths.
            @Override
            protected Object getColumnWidthCommon(int columnIndex) {
                switch (columnIndex) {
                case 0:
                    return 80;
                case 1:
                    return 120;
                case 2:
                    return 200;
                case 3:
                    return "*";
                case 4:
                    return 100;
                case 5:
                    return 100;
                case 6:
                    return 100;
                case 7:
                    return 150;
                case 8:
                    return 120;
                case 9:
                    return 120;
                case 10:
                    return 140;
                case 11:
                    return 140;
                default:
                    return super.getColumnWidthCommon(columnIndex);
                }
            }

            // Script columns 10 and 11 are not edited in the cell; a double click opens
            // ScriptInputDialog for them instead.
            @Override
            protected boolean canModify(Object element, int columnIndex) {
                // 前置脚本后置脚本不可直接编辑
                if (columnIndex != 10 && columnIndex != 11)
                    return true;
                return false;
            }

            // Column 7 (retain properties) is shown as a boolean, and getColumnAlign below centres
            // it.
            @Override
            protected ListGridFieldType getColumnType(int column) {
                if (column == 7)
                    return ListGridFieldType.BOOLEAN;
                return super.getColumnType(column);
            }

            @Override
            protected Alignment getColumnAlign(int column) {
                if (column == 7)
                    return Alignment.CENTER;
                return super.getColumnAlign(column);
            }

            // Receives the edited cell value; null becomes "" and every value is trimmed, so "
            // /opt/x " is stored as "/opt/x". Column 7 becomes true only for the exact text
            // "true". Columns 9 to 11 fall through unchanged: the password is written by its own
            // editor's blur handler, and the scripts by the script dialog.
            @Override
            protected void modify(Object element, int columnIndex, Object newValue) {
                ReplaceConfig replaceConfig = (ReplaceConfig) element;
                if (newValue == null)
                    newValue = "";
                String newStr = CStringUtil.trimToEmpty(newValue.toString());
                switch (columnIndex) {
                case 0:
                    replaceConfig.setId(newStr);
                    break;
                case 1:
                    replaceConfig.setDependencyIds(newStr);
                    break;
                case 2:
                    replaceConfig.setAgentServiceUrl(newStr);
                    break;
                case 3:
                    replaceConfig.setPath(newStr);
                    break;
                case 4:
                    replaceConfig.setOwner(newStr);
                    break;
                case 5:
                    replaceConfig.setGroup(newStr);
                    break;
                case 6:
                    replaceConfig.setPermission(newStr);
                    break;
                case 7:
                    replaceConfig.setRetainFileProp(newStr.equals("true"));
                    break;
                case 8:
                    replaceConfig.setUser(newStr);
                    break;
                default:
                    break;
                }
            }

            // Enables the custom editors that getColumnEditor supplies below.
            @Override
            protected boolean canCustomizerEditor() {
                return true;
            }

            // Masks the password column with one ● per character of the value's text form, so
            // "secret" shows as six dots.
            @Override
            protected CellFormatter getCellFormatter(int colNum) {
                if (colNum == 9) {
                    return new CellFormatter() {
                        @Override
                        public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
                            return CStringUtil.repeat("●", String.valueOf(value).length());
                        }
                    };
                }
                return super.getCellFormatter(colNum);
            }

            // Supplies editors only for the target path (3) and password (9) columns, and returns
            // null for every other column. Each is a small form wrapped in a CanvasItem at the
            // cell height. Both write to the row object on blur rather than going through
            // modify().
            @Override
            protected FormItem getColumnEditor(final Object element, int columnIndex, int rowNum, ListGridEditorContext context) {
                if (columnIndex == 3) { // 目标路径
                    CanvasItem browseItem = new CanvasItem();
                    browseItem.setShowTitle(false);

                    DynamicForm form = new DynamicForm();
                    form.setWidth100();
                    form.setMargin(0);
                    form.setHeight(getCellHeight());
                    form.setTitleAlign(Alignment.LEFT);
                    form.setNumCols(2);
                    form.setColWidths("*", "30");

                    // text
                    final TextItem contentItem = new TextItem();
                    contentItem.setShowTitle(false);
                    contentItem.setWidth("*");
                    contentItem.setColSpan(1);
                    // The path editor starts from the row's current path.
                    Object title = getColumnText(element, columnIndex);
                    if (title != null)
                        contentItem.setValue(title.toString());
                    // 添加失去焦点事件
                    contentItem.addBlurHandler(new EditorExitHandler() {
                        @Override
                        public void onEditorExit(EditorExitEvent event) {
                            // When focus leaves the field, the trimmed text becomes the row's path
                            // and the row is redrawn.
                            String workdir = CStringUtil.trimToEmpty(contentItem.getValueAsString());
                            ReplaceConfig replaceConfig = (ReplaceConfig) element;
                            replaceConfig.setPath(workdir);
                            refreshElement(element);
                        }
                    });
                    contentItem.addKeyPressHandler(new KeyPressHandler() {
                        @Override
                        public void onKeyPress(KeyPressEvent event) {
                            // Enter is cancelled and ends editing of the cell instead of being
                            // passed on.
                            if ("enter".equalsIgnoreCase(event.getKeyName())) {
                                event.cancel();
                                replaceTable.cancelEditing();
                            }
                        }
                    });

                    // button
                    ButtonItem imgButton = new ButtonItem();
                    imgButton.setAlign(Alignment.CENTER);
                    imgButton.setTitle("...");
                    imgButton.setWidth(30);
                    imgButton.setColSpan(1);
                    imgButton.setStartRow(false);
                    imgButton.addClickHandler(new ClickHandler() {
                        @Override
                        public void onClick(ClickEvent event) {
                            // The remote file browser is opened against this row's agent URL, so
                            // it lists files of that agent.
                            ReplaceConfig replaceConfig = (ReplaceConfig) element;
                            // 弹框选择
                            RemoteFileDialog dlg = new RemoteFileDialog(replaceConfig.getAgentServiceUrl(), 2) {
                                @Override
                                protected void okPressed() {
                                    // Only the first selected file is used; with no selection
                                    // nothing changes. Its path is written to both the text item
                                    // and the row. An EditorExitEvent is then fired on the text
                                    // item so the blur handler also runs and refreshes the row,
                                    // and after that editing is cancelled.
                                    super.okPressed();
                                    RemoteFile[] remoteFiles = getSelectFiles();
                                    if (remoteFiles != null && remoteFiles.length > 0) {
                                        contentItem.setValue(remoteFiles[0].getPath());
                                        ReplaceConfig replaceConfig = (ReplaceConfig) element;
                                        replaceConfig.setPath(remoteFiles[0].getPath());

                                        contentItem.fireEvent(new EditorExitEvent(contentItem.getJsObj()));
                                        replaceTable.cancelEditing();
                                    }
                                }
                            };
                            dlg.draw();
                        }
                    });
                    form.setFields(contentItem, imgButton);

                    // 显示
                    browseItem.setCanvas(form);
                    return browseItem;
                } else if (columnIndex == 9) { // 密码
                    CanvasItem browseItem = new CanvasItem();
                    browseItem.setShowTitle(false);

                    DynamicForm form = new DynamicForm();
                    form.setWidth100();
                    form.setMargin(0);
                    form.setNumCols(1);
                    form.setColWidths("*");
                    form.setHeight(getCellHeight());
                    form.setTitleAlign(Alignment.LEFT);

                    // text
                    final CommonPasswordItem passwordItem = new CommonPasswordItem();
                    passwordItem.setShowTitle(false);
                    passwordItem.setWidth("*");
                    passwordItem.setColSpan(1);
                    // The password editor starts from the row's stored password, shown inside the
                    // password item.
                    Object str = getColumnText(element, columnIndex);
                    if (str != null)
                        passwordItem.setValue(str.toString());
                    // 添加失去焦点事件
                    passwordItem.addBlurHandler(new EditorExitHandler() {
                        @Override
                        public void onEditorExit(EditorExitEvent event) {
                            // The value is trimmed, so leading or trailing spaces typed into a
                            // password are not kept.
                            String newPassword = CStringUtil.trimToEmpty(passwordItem.getValueAsString());
                            ReplaceConfig replaceConfig = (ReplaceConfig) element;
                            replaceConfig.setPassword(newPassword);
                            refreshElement(element);
                        }
                    });

                    form.setFields(passwordItem);
                    // 显示
                    browseItem.setCanvas(form);
                    return browseItem;
                }
                return null;
            }

            @Override
            protected void onDoubleClick(Object element, int rowNum, int columnNum) {
                // Column 10 opens the dialog for the pre-script and column 11 for the post-script,
                // chosen through the boolean argument; the table itself is passed along too.
                if (columnNum == 10 || columnNum == 11) { // 前置脚本后置脚本
                    ReplaceConfig replaceConfig = (ReplaceConfig) element;
                    ScriptInputDialog dialog = new ScriptInputDialog(this, columnNum == 10, replaceConfig);
                    dialog.draw();
                } else
                    super.onDoubleClick(element, rowNum, columnNum);
            }

            // A right click offers only the apply-to-all action.
            @Override
            protected CommonContextAction[] getContextActions() {
                return new CommonContextAction[] { applyAllAction };
            }

            // Copies the value in the clicked column from the clicked row to every row, the
            // clicked one included, then redraws all rows. Copying column 0 gives every row the
            // same non-empty ID, which check() then rejects as a duplicate. Columns outside 0 to
            // 11 change nothing.
            private CommonContextAction applyAllAction = new CommonContextAction() {
                @Override
                public String getActionName() {
                    return "应用到所有行";
                }

                @Override
                public void run(int rowNum, int columnNum, ListGridRecord... records) {
                    ReplaceConfig replaceConfig = (ReplaceConfig) replaceTable.getElement(rowNum);
                    Object[] objs = replaceTable.getElements();
                    for (int i = 0; i < objs.length; i++) {
                        ReplaceConfig tmpReplaceConfig = (ReplaceConfig) objs[i];
                        switch (columnNum) {
                        case 0:
                            tmpReplaceConfig.setId(replaceConfig.getId());
                            break;
                        case 1:
                            tmpReplaceConfig.setDependencyIds(replaceConfig.getDependencyIds());
                            break;
                        case 2:
                            tmpReplaceConfig.setAgentServiceUrl(replaceConfig.getAgentServiceUrl());
                            break;
                        case 3:
                            tmpReplaceConfig.setPath(replaceConfig.getPath());
                            break;
                        case 4:
                            tmpReplaceConfig.setOwner(replaceConfig.getOwner());
                            break;
                        case 5:
                            tmpReplaceConfig.setGroup(replaceConfig.getGroup());
                            break;
                        case 6:
                            tmpReplaceConfig.setPermission(replaceConfig.getPermission());
                            break;
                        case 7:
                            tmpReplaceConfig.setRetainFileProp(replaceConfig.isRetainFileProp());
                            break;
                        case 8:
                            tmpReplaceConfig.setUser(replaceConfig.getUser());
                            break;
                        case 9:
                            tmpReplaceConfig.setPassword(replaceConfig.getPassword());
                            break;
                        case 10:
                            tmpReplaceConfig.setPreScriptContent(replaceConfig.getPreScriptContent());
                            break;
                        case 11:
                            tmpReplaceConfig.setPostScriptContent(replaceConfig.getPostScriptContent());
                            break;
                        default:
                            break;
                        }
                    }
                    replaceTable.refreshAllElements();
                }
            };

        };
        replaceTable.setWidth100();
        replaceTable.setHeight100();
        replaceTable.setStyleName("borderLeftAndRight"); // 左右都添加边框
        pageLayout.addMember(replaceTable);
    }

    /**
     * Validates the table in two passes and writes to taskMetaData only after both pass. On the
     * first failure it shows an error and returns false, leaving the metadata as it was. The
     * second pass needs the full list of IDs from the first, so a dependency may point at a row
     * further down.
     */
    private boolean check() {
        // 检查升级文件
        String fileName = CStringUtil.trimToEmpty(fileNameItem.getValueAsString());
        // Only the displayed name is checked. An uploaded file leaves resPkgId at 0 and still
        // passes.
        if (CStringUtil.isEmpty(fileName)) {
            SimpleMessageDialog.openError("未上传升级文件!");
            return false;
        }

        // 检测表格配置
        Object[] objs = replaceTable.getElements();
        // An empty table is rejected before any row checks run.
        if (objs.length == 0) {
            SimpleMessageDialog.openError("必须设置待升级的相关资源!");
            return false;
        }

        // 重复检测
        Map<String, List<String>> pathMap = new HashMap<String, List<String>>();
        List<String> idList = new ArrayList<String>();
        for (int i = 0; i < objs.length; i++) {
            ReplaceConfig replaceConfig = (ReplaceConfig) objs[i];

            // 任务ID
            String id = CStringUtil.trimToEmpty(replaceConfig.getId());
            // An empty ID is allowed and is not collected. A non-empty ID must pass
            // CStringUtil.isInteger, must not repeat an earlier row's ID, and must not be below 0.
            // The repeat check comes before parseInt, so "5" on two rows fails as a duplicate.
            if (CStringUtil.isNotEmpty(id)) {
                // 是否合法
                if (!CStringUtil.isInteger(id)) {
                    SimpleMessageDialog.openError("任务ID(" + id + ")非法!");
                    return false;
                }
                // 是否已经存在
                if (idList.contains(id)) {
                    SimpleMessageDialog.openError("任务ID(" + id + ")重复!");
                    return false;
                }
                // 是否为负数
                if (Integer.parseInt(id) < 0) {
                    SimpleMessageDialog.openError("任务ID(" + id + ")不能小于0!");
                    return false;
                }
                idList.add(id);
            }

            // 依赖任务IDs
            String depIds = CStringUtil.trimToEmpty(replaceConfig.getDependencyIds());
            // This pass checks only form: the list is split on commas and each item trimmed, so
            // "1, 2" gives 1 and 2, while "1,,2" has an empty item and fails. An item equal to the
            // row's own ID also fails; with an empty own ID this never matches, since items are
            // non-empty here.
            if (CStringUtil.isNotEmpty(depIds)) {
                String[] idArr = depIds.split(",");
                for (int j = 0; j < idArr.length; j++) {
                    String tmpId = CStringUtil.trimToEmpty(idArr[j]);
                    if (CStringUtil.isEmpty(tmpId)) {
                        SimpleMessageDialog.openError("依赖任务ID(" + depIds + ")非法!");
                        return false;
                    }
                    // 是否合法
                    if (!CStringUtil.isInteger(tmpId)) {
                        SimpleMessageDialog.openError("依赖任务ID(" + depIds + ")非法!");
                        return false;
                    }
                    // 是否包含自身
                    if (tmpId.equals(id)) {
                        SimpleMessageDialog.openError("依赖任务ID(" + depIds + ")不能包含自身id值(" + id + ")!");
                        return false;
                    }
                }
            }

            // 远端AGENT服务URL
            String rpcUrl = CStringUtil.trimToEmpty(replaceConfig.getAgentServiceUrl());
            if (CStringUtil.isEmpty(rpcUrl)) {
                SimpleMessageDialog.openError("远端AGENT服务URL值不能为空!");
                return false;
            }

            // 目标路径
            String path = replaceConfig.getPath();
            // The path is used below exactly as stored, without trimming, while the URL used as
            // the grouping key is trimmed.
            if (CStringUtil.isEmpty(path)) {
                SimpleMessageDialog.openError("目标路径值不能为空!");
                return false;
            }

            // 所有者和所属组
            if (CStringUtil.isEmpty(replaceConfig.getOwner()) != CStringUtil.isEmpty(replaceConfig.getGroup())) {
                // Reached when exactly one of owner and group is set, for example owner "app" with
                // no group.
                SimpleMessageDialog.openError("一条记录中的所有者和所属组必须同时设置或同时为空!");
                return false;
            }
            // 权限
            String permission = CStringUtil.trimToEmpty(replaceConfig.getPermission());
            // Checked only when set; an empty permission is accepted.
            if (CStringUtil.isNotEmpty(permission)) {
                if (!CStringUtil.isInteger(permission)) {
                    SimpleMessageDialog.openError("权限值(" + permission + ")非法!");
                    return false;
                }
            }

            // 同一个主机下，不允许路径重复
            List<String> pathList = pathMap.get(rpcUrl);
            // Paths must be unique per trimmed agent URL, while the same path under two different
            // URLs is allowed.
            if (pathList == null) {
                pathList = new ArrayList<String>();
                pathMap.put(rpcUrl, pathList);
            }
            if (pathList.contains(path)) {
                SimpleMessageDialog.openError("存在相同的主机(" + rpcUrl + ")路径(" + path + ")!");
                return false;
            }
            pathList.add(path);
        }

        // 依赖任务检测
        List<ReplaceConfig> replaceConfigList = new ArrayList<ReplaceConfig>();
        // Every dependency item must equal the trimmed ID of some row. With row IDs 1 and 2, a
        // dependency list "2, 1" passes, and "3" fails with an error naming 3 as missing.
        for (int i = 0; i < objs.length; i++) {
            ReplaceConfig replaceConfig = (ReplaceConfig) objs[i];

            // 依赖任务IDs
            String depIds = replaceConfig.getDependencyIds();
            if (CStringUtil.isNotEmpty(depIds)) {
                String[] idArr = depIds.split(",");
                for (int j = 0; j < idArr.length; j++) {
                    String tmpId = CStringUtil.trimToEmpty(idArr[j]);
                    if (!idList.contains(tmpId)) {
                        SimpleMessageDialog.openError("依赖任务ID(" + depIds + ")非法,任务ID(" + tmpId + ")不存在!");
                        return false;
                    }
                }
            }
            // Rows are collected in table order for the metadata.
            replaceConfigList.add(replaceConfig);
        }

        // Written only once every check has passed.
        taskMetaData.setFileName(fileName);
        taskMetaData.setResPkgId(resPkgId);
        taskMetaData.setReplaceConfigs(replaceConfigList);
        return true;
    }

    /**
     * Clears the file field when the metadata holds no file name, as after going back cleared it.
     * Rows are fetched from the server only when the table is empty, so rows already in the table
     * survive leaving and returning to the page. On success the result's list replaces the
     * metadata's list, and the table is filled only when that list is non-empty.
     */
    @Override
    public void afterCurrentPageShow() {
        if (CStringUtil.isEmpty(taskMetaData.getFileName()))
            fileNameItem.setValue("");
        if (replaceTable.getElementCount() == 0) { // 表格数据
            replaceService.getReplaceConfigs(taskMetaData, new AsyncCallback<TaskMetaData>() {
                @Override
                public void onFailure(Throwable caught) {
                    SimpleMessageDialog.openError("获取升级列表失败!", caught);
                }

                @Override
                public void onSuccess(TaskMetaData result) {
                    taskMetaData.setReplaceConfigs(result.getReplaceConfigs());
                    if (taskMetaData.getReplaceConfigs() != null && taskMetaData.getReplaceConfigs().size() > 0)
                        replaceTable.setElements(taskMetaData.getReplaceConfigs().toArray());
                }
            });
        }
    }

    /**
     * After the base class updates the buttons, the container's button at index 3 is enabled on
     * this page.
     */
    @Override
    protected void updateButtonsAfterCurrentPageShow() {
        super.updateButtonsAfterCurrentPageShow();
        getContainer().getButton(3).enable();
    }

    /**
     * Called from the description link through the exported window function, with the replace type
     * as text. Integer.valueOf converts that text, so it must be numeric. The dialog shows one
     * title and one description for each field.
     */
    public static void replaceConfigHelp(final String type) {
        ConfigHelpDialog dialog = new ConfigHelpDialog() {
            // Returns 13 titles: the file entry followed by the 12 table headers, each with a
            // trailing colon.
            @Override
            protected String[] getTipTitles() {
                List<String> list = new ArrayList<String>();
                list.add("升级文件:");
                String[] strArr = getReplaceTableColumnHeaders();
                for (int i = 0; i < strArr.length; i++) {
                    list.add(strArr[i] + ":");
                }
                return list.toArray(new String[0]);
            }

            // Builds the descriptions from getTipTitles, so both arrays line up index by index.
            // The colon is stripped to recover the exact name getFieldDesc matches.
            @Override
            protected String[] getTipDescs() {
                List<String> list = new ArrayList<String>();

                String[] strArr = getTipTitles();
                for (int i = 0; i < strArr.length; i++) {
                    String tmpStr = strArr[i];
                    if (tmpStr.endsWith(":"))
                        tmpStr = tmpStr.substring(0, tmpStr.length() - 1);
                    list.add(getFieldDesc(Integer.valueOf(type), tmpStr));
                }
                return list.toArray(new String[0]);
            }

            @Override
            protected void getDialogWidthAndHeight() {
                setWidth(850);
                setHeight(380);
            }

            @Override
            protected String getTip() {
                return "提示: 选中配置表格右击,选择\"应用到所有行\"进行快速配置.";
            }
        };
        dialog.draw();
    }

    /**
     * Returns the help text for a field name under a replace type, or "" for a name it does not
     * know. Only the file, target path and permission texts depend on the type. For permission,
     * type 1 gives 755 and every other type 644, the same defaults initReplaceConfig sets.
     */
    static String getFieldDesc(int type, String name) {
        String desc = "";
        if (CStringUtil.equals(name, "升级文件")) {
            if (type == 1) {
                desc = "上传升级文件,目前只支持zip压缩文件,压缩文件内部文件路径必须与待升级文件的相对路径(相对与升级路径)一致";
            } else if (type == 2) {
                desc = "上传升级文件,目前只支持zip压缩文件,压缩文件应只包含dm.key一个文件";
            } else {
                desc = "上传升级文件,目前只支持zip压缩文件,压缩文件内部文件路径必须与升级文件的相对路径(相对与升级路径)一致";
            }
        } else if (CStringUtil.equals(name, "任务ID")) {
            desc = "升级的任务ID,不可重复(可为空)";
        } else if (CStringUtil.equals(name, "依赖任务ID")) {
            desc = "依赖的其他任务ID集合,格式:id1,id2,...(可为空)";
        } else if (CStringUtil.equals(name, "远端AGENT服务URL")) {
            desc = "目标主机的AGENT服务地址";
        } else if (CStringUtil.equals(name, "目标路径")) {
            if (type == 1 || type == 2) {
                desc = "目标路径(服务器所在路径)";
            } else {
                desc = "目标路径";
            }
        } else if (CStringUtil.equals(name, "所有者")) {
            desc = "文件所有者(Windows忽略此参数)";
        } else if (CStringUtil.equals(name, "所属组")) {
            desc = "文件所属组(Windows忽略此参数)";
        } else if (CStringUtil.equals(name, "权限")) {
            if (type == 1) {
                desc = "文件权限,默认值755(Windows忽略此参数)";
            } else if (type == 2) {
                desc = "文件权限,默认值644(Windows忽略此参数)";
            } else {
                desc = "文件权限,默认值644(Windows忽略此参数)";
            }
        } else if (CStringUtil.equals(name, "保留原有属性")) {
            desc = "是否保留已存在文件的属性(所有者,组,权限),默认保留(Windows忽略此参数)";
        } else if (CStringUtil.equals(name, "用户名")) {
            desc = "执行脚本的用户名,未配置脚本,则忽略此参数";
        } else if (CStringUtil.equals(name, "密码")) {
            desc = "执行脚本的用户密码,未配置脚本,则忽略此参数";
        } else if (CStringUtil.equals(name, "前置脚本")) {
            desc = "在升级动作执行之前,执行此脚本内容(可为空). 脚本中的返回值为0,表示执行成功,其他值表示执行失败.";
        } else if (CStringUtil.equals(name, "后置脚本")) {
            desc = "在升级动作执行之后,执行此脚本内容(可为空). 脚本中的返回值为0,表示执行成功,其他值表示执行失败.";
        }
        return desc;
    }

    /**
     * Answers true first and then clears the metadata, so coming forward again starts without the
     * file name and rows chosen here. The table widget is not touched by this method.
     */
    @Override
    public void beforePreviousPageShow(BooleanCallback callback) {
        callback.execute(true);
        taskMetaData.clear(); // 向导上一步，则清除配置值
    }

    /**
     * Builds the upload dialog handed to the package chooser; only zip files are accepted.
     */
    private UploadProgressDialog createUploadProgressDialog() {
        UploadProgressDialog dialog = new UploadProgressDialog() {
            @Override
            protected String[] getFileTypes() {
                return new String[] { "zip" };
            }

            // The module parameter names the REPLACE module. The identity parameter carries the
            // replace id and the execute id joined by "/" and passed through
            // CryptFieldModel.encrypt.
            @Override
            protected String getUploadURL() {
                return "fileUpload?module=" + DemModule.REPLACE.toString() + "&" + "identity" + "=" + CryptFieldModel.encrypt(String.valueOf(replace.getId()) + "/" + replace.getExecuteId());
            }

            // Clears both the package id and the displayed name when an upload starts. A
            // previously chosen package is therefore not kept alongside an upload that then fails.
            @Override
            protected void afterUploadStart() {
                resPkgId = 0L;
                fileNameItem.setValue("");
            }

            // Shows the uploaded file's name before the base handling runs; resPkgId stays 0 for
            // uploads.
            @Override
            protected void afterUploadSuccess(UploadProgress uploadProgress) {
                fileNameItem.setValue(uploadProgress.getName());
                super.afterUploadSuccess(uploadProgress);
            }

        };
        return dialog;
    }

}
