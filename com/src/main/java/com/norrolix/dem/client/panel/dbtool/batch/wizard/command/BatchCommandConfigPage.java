/*
 * Builds the wizard step where the user assembles a batch as a table of Command rows, one per
 * target agent host, then validates them before the wizard moves on. When the page is shown, the
 * batch is read from the wizard and, if the table is still empty, its stored command config is
 * fetched through the batch service. The toolbar adds default or mainframe-based rows or deletes
 * selected ones, and the inner table renders and edits each Command's fields. On Next, check()
 * validates the rows and writes them into the batch's command config, then the agent service is
 * asked whether each working directory exists. The batch field is shared state set in
 * afterCurrentPageShow or getPreviousPage, so one of those must run before check or
 * beforeNextPageShow.
 */
package com.norrolix.dem.client.panel.dbtool.batch.wizard.command;

import com.norrolix.agent.plugin.batch.command.model.Command;
import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonHTMLPane;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.common.gwt.gui.dialog.ScriptModifyDialog;
import com.norrolix.common.gwt.gui.wizard.CommonConfigWizardPage;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.RemoteFileDialog;
import com.norrolix.dem.client.dialog.dma.ResourceChooseDialog;
import com.norrolix.dem.client.model.dbtool.batch.Batch;
import com.norrolix.dem.client.model.dbtool.batch.BatchCommandConfig;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.panel.dbtool.batch.wizard.BatchTypeSelectPage;
import com.norrolix.dem.client.panel.dbtool.batch.wizard.BatchWizard;
import com.norrolix.dem.client.service.IDMAgentServiceClientService;
import com.norrolix.dem.client.service.IDMAgentServiceClientServiceAsync;
import com.norrolix.dem.client.service.dbtool.batch.IBatchService;
import com.norrolix.dem.client.service.dbtool.batch.IBatchServiceAsync;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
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
import java.util.List;

/**
 * 创建批量执行向导页面
 */
public class BatchCommandConfigPage extends CommonConfigWizardPage {

    static {
        // Runs once when the class loads, before any page instance sets its description, so the
        // javascript link written into that description already has a global function to call.
        exportJsFunctions();
    }

    /** Makes the static handlers that this class's generated links call (javascript:...) reachable from the page. */
    private static native void exportJsFunctions() /*-{
        $wnd.batchCommandConfigHelp = $entry(function() { @com.norrolix.dem.client.panel.dbtool.batch.wizard.command.BatchCommandConfigPage::batchCommandConfigHelp()(); });
    }-*/;

    /**
     * 批量执行列表
     */
    private CommonTable commandTable;
    /**
     * Batch管理服务端接口
     */
    private IBatchServiceAsync batchService = GWT.create(IBatchService.class);

    /**
     * DMAgent客户端接口
     */
    protected static IDMAgentServiceClientServiceAsync dmagentClientService = GWT.create(IDMAgentServiceClientService.class);

    /**
     * 批量执行对象
     */
    private Batch batch;

    /**
     * 构造函数
     */
    public BatchCommandConfigPage() {
        // The page id passed to the base wizard page.
        super("CONFIG_PAGE_COMMAND");
        setTitle("批量执行配置");
        // The description is HTML, and its link calls the global function registered by
        // exportJsFunctions, which opens the static help dialog.
        setDescription("添加批量执行Script配置&nbsp;<a href=\"javascript:batchCommandConfigHelp()\">(查看帮助)</a>");
    }

    /**
     * Lays out a 30-pixel toolbar above a table that fills the remaining height. commandTable is
     * created only here, so every other method that uses it depends on this layout having been
     * built first.
     */
    @Override
    protected void doCreatePageLayout(VLayout pageLayout) {
        // 创建工具条
        ToolStrip toolStrip = createToolStrip();
        toolStrip.setWidth100();
        toolStrip.setHeight(30);
        pageLayout.addMember(toolStrip);

        // 创建命令列表
        commandTable = new BatchCommandTable();
        commandTable.setWidth100();
        commandTable.setHeight100();
        commandTable.setStyleName("borderLeftAndRight");
        pageLayout.addMember(commandTable);
    }

    @Override
    public IWizardPage getPreviousPage() {
        // Refreshes batch from the wizard. Going back reaches the type-selection page only when
        // the batch has no last execute record. Otherwise, or if the wizard has no such page, it
        // returns null.
        batch = ((BatchWizard) getWizard()).getBatch();
        for (IWizardPage page : getWizard().getPages()) {
            if (page instanceof BatchTypeSelectPage && batch.getLastBatchExecute() == null) {
                return page;
            }
        }
        return null;
    }

    @Override
    public IWizardPage getNextPage() {
        // Keeps the base class's next-page choice unchanged.
        return super.getNextPage();
    }

    @Override
    public void beforeNextPageShow(final BooleanCallback callback) {
        // check() ends by storing the validated rows into the command config, so an empty config
        // is created first to avoid dereferencing null.
        if (batch.getCommandConfig() == null) {
            batch.setCommandConfig(new BatchCommandConfig());
        }
        // check() has already shown its own error dialog, so the callback is only told not to
        // advance.
        if (!check()) {
            callback.execute(false);
            return;
        }
        // 检查指定的working_directory 是否存在
        List<String[]> ipAndDirList = new ArrayList<String[]>();
        // Builds one [agent URL, working directory] pair per row, trimmed, in the same order
        // check() just stored. This is why an index returned by the service maps straight back to
        // a command.
        for (int i = 0; i < batch.getCommandConfig().getCommandList().size(); i++) {
            Command command = batch.getCommandConfig().getCommandList().get(i);
            String rpcUrl = CStringUtil.trimToEmpty(command.getAgentServiceUrl());
            String workingDirectory = CStringUtil.trimToEmpty(command.getWorkingDirectory());
            ipAndDirList.add(new String[] {rpcUrl, workingDirectory});
        }
        // The callback treats -1 as every directory being present, and any other value as the
        // index, within the list sent, of an entry whose directory is missing.
        dmagentClientService.isDirExists(ipAndDirList, new AsyncCallback<Integer>() {

            @Override
            public void onSuccess(Integer result) {
                if (result == -1) {
                    // 生成批量执行号
                    batch.getCommandConfig().setBatchId(String.valueOf(batch.getId()));
                    batch.getCommandConfig().setExecuteId(batch.getExecuteId());
                    callback.execute(true);
                } else {
                    // Highlights the offending row, so the user can see which working directory
                    // failed before the error is shown.
                    commandTable.selectElement(batch.getCommandConfig().getCommandList().get(result));
                    SimpleMessageDialog.openError("指定工作目录不存在!");
                    callback.execute(false);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A failed remote call shows the same message, with the cause attached.
                SimpleMessageDialog.openError("指定工作目录不存在!", t);
            }
        });
    }

    @Override
    public void afterCurrentPageShow() {
        // 获取配置命令列表
        batch = ((BatchWizard) getWizard()).getBatch();
        // The stored config is fetched only when the table is empty. Returning to this page
        // therefore keeps rows the user has already edited instead of reloading them.
        if (commandTable.getElementCount() == 0) {
            batchService.getBatchConfig(batch, new AsyncCallback<Batch>() {
                @Override
                public void onFailure(Throwable caught) {
                    SimpleMessageDialog.openError("获取批量执行列表失败!", caught);
                }

                @Override
                public void onSuccess(Batch result) {
                    // The batch takes the server's command config as returned, even when it is
                    // null. The table is filled only when that config holds at least one command.
                    batch.setCommandConfig(result.getCommandConfig());
                    if (batch.getCommandConfig() != null && batch.getCommandConfig().getCommandList() != null
                            && batch.getCommandConfig().getCommandList().size() > 0) {
                        commandTable.setElements(batch.getCommandConfig().getCommandList().toArray());
                    }
                }
            });
        }
    }

    @Override
    protected void updateButtonsAfterCurrentPageShow() {
        super.updateButtonsAfterCurrentPageShow();
        // After the base class sets the button states, the container's button at index 3 is
        // enabled again, overriding the base class's choice for that button on this page.
        getContainer().getButton(3).enable();
    }

    /**
     * 创建工具条
     */
    private ToolStrip createToolStrip() {
        // Holds three buttons, in order: add one row, add rows from chosen resources, and delete
        // selected rows.
        ToolStrip toolStrip = new ToolStrip();
        // 添加按钮
        CommonButton addMfBtn = new CommonButton(1);
        addMfBtn.setTitle("添加");
        addMfBtn.setIcon(Images.ADD);
        addMfBtn.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                Command command = new Command();
                command.setResId("");
                command.setResName("localhost");
                command.setId("");            // 命令ID
                command.setDependencyIds(new String[0]);    // 命令依赖的ID集合
                command.setUser("");          // 用户名
                command.setPassword("");      // 密码
                command.setAgentServiceUrl("rpc://localhost:" + "6364");
                command.setWorkingDirectory("");
                command.setCommands(new ArrayList<String>());
                commandTable.addElement(command);
            }
        });

        // 批量添加按钮
        CommonButton addMoreMfBtn = new CommonButton(1);
        addMoreMfBtn.setTitle("批量添加");
        addMoreMfBtn.setIcon(Images.ADD_BATCH);
        addMoreMfBtn.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // Each existing row is turned into a Resource of type "MF", with its resource id
                // and name, and the list is passed to the chooser as the resources to exclude.
                List<Resource> excludeList = new ArrayList<Resource>();
                Object[] selectedObjects = commandTable.getElements();
                if (selectedObjects != null && selectedObjects.length > 0) {
                    for (Object obj : selectedObjects) {
                        Resource resource = new Resource();
                        resource.setId(((Command) obj).getResId());
                        resource.setName(((Command) obj).getResName());
                        resource.setType("MF");
                        excludeList.add(resource);
                    }
                }

                // 打开资源选择窗口
                ResourceChooseDialog dialog = new ResourceChooseDialog(Resource.MF_TYPES, excludeList) {
                    @Override
                    protected void doChoose(Object[] objects) {
                        if (objects != null && objects.length > 0) {
                            for (Object obj : objects) {
                                Mainframe mf = (Mainframe) obj;
                                // 设置命令
                                Command command = new Command();
                                command.setResId(mf.getId());
                                command.setResName(mf.getName());
                                command.setId("");            // 命令ID
                                command.setDependencyIds(new String[0]);    // 命令依赖的ID集合
                                command.setUser("");          // 用户名
                                command.setPassword("");      // 密码
                                command
                                        .setAgentServiceUrl("rpc://" + command.getResName() + ":" + mf.getMfInfo().getAgentServicePort());
                                command.setWorkingDirectory("");
                                command.setCommands(new ArrayList<String>());
                                commandTable.addElement(command);
                            }
                        }
                    }
                };
                // The dialog only adds rows through doChoose, so the table changes after the user
                // confirms a choice.
                dialog.draw();
            }
        });

        // 删除按钮
        CommonButton delDbBtn = new CommonButton(1);
        delDbBtn.setTitle("删除");
        delDbBtn.setIcon(Images.DELETE);
        delDbBtn.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // Removes whatever rows are currently selected in the table.
                Object[] elements = commandTable.getSelectElements();
                commandTable.removeElements(elements);
            }
        });

        // 添加按钮
        toolStrip.addMember(addMfBtn);
        toolStrip.addMember(addMoreMfBtn);
        toolStrip.addMember(delDbBtn);
        return toolStrip;
    }

    /**
     * 检查下一页是否可以打开
     */
    private boolean check() {
        // First pass: it validates each row on its own and collects the non-empty task ids. An
        // empty table fails at once.
        Object[] objs = commandTable.getElements();
        if (objs.length == 0) {
            SimpleMessageDialog.openError("必须设置批量执行的相关资源!");
            return false;
        }

        // 检查任务ID
        List<String> idList = new ArrayList<String>();
        // A task id is optional. When given, it must be an integer, not already used and not
        // negative, tested in that order. For example, ids "3" and " 3 " both trim to "3", so the
        // second is reported as a duplicate.
        for (int i = 0; i < objs.length; i++) {
            Command command = (Command) objs[i];
            String id = CStringUtil.trimToEmpty(command.getId());
            if (CStringUtil.isNotEmpty(id)) {
                if (!CStringUtil.isInteger(id)) {
                    SimpleMessageDialog.openError("任务ID(" + id + ")非法!");
                    return false;
                } else if (idList.contains(id)) {
                    SimpleMessageDialog.openError("任务ID(" + id + ")重复!");
                    return false;
                } else if (Integer.parseInt(id) < 0) {
                    SimpleMessageDialog.openError("任务ID(" + id + ")不能小于0!");
                    return false;
                }
                idList.add(id);
            }

            // 检查依赖项
            String[] dependencyIds = command.getDependencyIds();
            // Each dependency must be a non-empty integer that differs from the row's own id. For
            // example, a row with id "2" and dependencies ["2"] is rejected.
            for (int j = 0; j < dependencyIds.length; j++) {
                String tmpId = CStringUtil.trimToEmpty(dependencyIds[j]);
                if (CStringUtil.isEmpty(tmpId)) {
                    SimpleMessageDialog.openError("依赖任务ID(" + Arrays.toString(dependencyIds) + ")非法!");
                    return false;
                } else if (!CStringUtil.isInteger(tmpId)) {
                    SimpleMessageDialog.openError("依赖任务ID(" + Arrays.toString(dependencyIds) + ")非法!");
                    return false;
                } else if (tmpId.equals(id)) {
                    SimpleMessageDialog.openError("依赖任务ID(" + Arrays.toString(dependencyIds) + ")不能包含自身id值(" + id + ")!");
                    return false;
                }
            }

            // 检查AGENT服务URL
            String rpcUrl = CStringUtil.trimToEmpty(command.getAgentServiceUrl());
            if (CStringUtil.isEmpty(rpcUrl)) {
                SimpleMessageDialog.openError("远端AGENT服务URL不能为空!");
                return false;
            }

            // 检查命令行
            List<String> cmd = command.getCommands();
            if (cmd == null || cmd.size() == 0) {
                SimpleMessageDialog.openError("命令不能为空!");
                return false;
            }
        }

        // Second pass, run after all ids are known, so a row may depend on a row listed later. For
        // example, row A (id 1, depends on 2) and row B (id 2) pass. A dependency on a row with no
        // id always fails, because only non-empty ids are in idList.
        List<Command> commandList = new ArrayList<Command>(commandTable.getElementCount());
        if (commandTable.getElementCount() != 0) {
            // 检查依赖任务ID是否在任务ID集合里存在
            for (Object obj : commandTable.getElementList()) {
                Command command = (Command) obj;
                String[] dependencyIds = command.getDependencyIds();
                for (int j = 0; j < dependencyIds.length; j++) {
                    String tmpId = CStringUtil.trimToEmpty(dependencyIds[j]);
                    if (!idList.contains(tmpId)) {
                        SimpleMessageDialog.openError("依赖任务ID(" + Arrays.toString(dependencyIds) + ")非法," + "任务ID(" + tmpId + ")不存在!");
                        return false;
                    }
                }

                // Rows are copied in table order. beforeNextPageShow relies on this order when it
                // maps a service result index back to a command.
                commandList.add(command);
            }

        }
        // The config's command list is replaced only when every check passes. A failed check
        // leaves the previous list in place.
        batch.getCommandConfig().setCommandList(commandList);
        return true;
    }

    /**
     * Static so the global JavaScript function can call it without a page instance. It builds and
     * draws a new dialog on each call.
     */
    public static void batchCommandConfigHelp() {
        new BaseDialog() {
            @Override
            protected String getDialogTitle() {
                return "批量执行Script帮助";
            }

            @Override
            protected String getDialogImg() {
                return Images.HOME_HELP_DOC;
            }

            @Override
            protected int getDialogMMCButton() {
                // The button and size codes are values that BaseDialog interprets.
                return 4;
            }

            @Override
            protected int getDialogSize() {
                return 5;
            }

            @Override
            protected void getDialogWidthAndHeight() {
                // Fixed at 850 by 300 pixels, wide enough for the two-column help rows.
                setWidth(850);
                setHeight(300);
            }

            @Override
            protected void createDialogArea(VLayout layout) {
                CommonHTMLPane pane = new CommonHTMLPane();
                pane.setWidth100();
                pane.setHeight100();
                pane.setPadding(5);
                // title and desc are parallel arrays of eight entries, matching the table's
                // columns and hover texts. The loop indexes desc by title's length, so the two
                // must stay the same length.
                String title[] = new String[] {"任务ID:", "依赖任务ID:", "远端AGENT服务URL:", "用户名:", "密码:", "工作目录:", "超时时间:",
                        "命令:",};
                String desc[] = new String[] {"批量执行的任务ID,不可重复", "此任务依赖的其他任务ID集合,格式:id1,id2,...", "目标主机的dmagent服务地址",
                        "Linux环境下,执行SHELL脚本的用户名", "Linux环境下,执行SHELL脚本用户的密码", "脚本进程的工作目录", "执行脚本的超时时间",
                        "待执行的脚本内容",};
                StringBuilder sb = new StringBuilder();
                // Each help line is a flex row, with a fixed 170-pixel bold title column followed
                // by its description.
                sb.append("<style type=\"text/css\"> .row{display: flex} "
                        + ".title{width: 170px;padding-left: 35px; font-weight: bold;} </style>");
                sb.append("<div><b>配置说明</b></div>");
                for (int i = 0; i < title.length; i++) {
                    sb.append("<div class=\"row\">");
                    sb.append("<div class=\"title\">").append(title[i]).append("</div>");
                    sb.append("<div>").append(desc[i]).append("</div>");
                    sb.append("</div>");
                }
                // Points users at the table's only context action, defined in applyAllAction
                // below.
                sb.append("<div><b>提示: 选中配置表格右击,选择\"应用到所有行\"进行快速配置.</b></div>");
                pane.setContents(sb.toString());
                layout.addMember(pane);
            }
        }.draw();
    }

    /* ***********************************************************************************************************
     *                                                   批量命令表格
     * **********************************************************************************************************/
    class BatchCommandTable extends CommonTable {

        @Override
        protected String[] getColumnHeaders() {
            // Column indexes 0 to 7 mean id, dependencies, URL, user, password, directory, timeout
            // and commands everywhere else in this class, including check's messages and the
            // apply-to-all action.
            return new String[] {"任务ID", "依赖任务ID", "远端AGENT服务URL", "用户名", "密码", "工作目录", "超时时间", "命令"};
        }

        @Override
        protected String getColumnHeaderHover(int columnIndex) {
            // The hover texts repeat the descriptions shown in the help dialog, column by column.
            if (columnIndex == 0) {
                return "批量执行的任务ID,不可重复";
            } else if (columnIndex == 1) {
                return "此任务依赖的其他任务ID集合,格式:id1,id2,...";
            } else if (columnIndex == 2) {
                return "目标主机的dmagent服务地址";
            } else if (columnIndex == 3) {
                return "Linux环境下,执行SHELL脚本的用户名";
            } else if (columnIndex == 4) {
                return "Linux环境下,执行SHELL脚本用户的密码";
            } else if (columnIndex == 5) {
                return "脚本进程的工作目录";
            } else if (columnIndex == 6) {
                return "执行脚本的超时时间";
            } else if (columnIndex == 7) {
                return "待执行的脚本内容";
            }
            return super.getColumnHeaderHover(columnIndex);
        }

        @Override
        protected Object getColumnText(Object element, int columnIndex) {
            // Maps a column index to the row's field. Dependencies are returned as the array
            // itself, and the timeout is returned as the command's value.
            Command command = (Command) element;
            switch (columnIndex) {
            case 0:
                return command.getId();
            case 1:
                return command.getDependencyIds();
            case 2:
                return command.getAgentServiceUrl();
            case 3:
                return command.getUser();
            case 4:
                return command.getPassword();
            case 5:
                return command.getWorkingDirectory();
            case 6:
                return command.getTimeout();
            case 7:
                // Joins the commands with CRLF and drops the trailing separator. For example,
                // ["ls","pwd"] gives "ls\r\npwd", and an empty list gives "". The text is then
                // shortened for display by getShowPartStr.
                StringBuilder sb = new StringBuilder();
                for (String commandStr : command.getCommands()) {
                    sb.append(commandStr).append("\r\n");
                }

                String value = (sb.length() == 0) ? sb.toString()
                        : sb.subSequence(0, sb.length() - "\r\n".length()).toString();
                return CStringUtil.getShowPartStr(value);
            default:
                return super.getColumnText(element, columnIndex);
            }
        }

        @Override
        protected CellFormatter getCellFormatter(int colNum) {
            // Only the password column is masked. It shows one ● per character of the value's
            // string form, so "abc" is shown as "●●●".
            if (colNum == 4) {
                return new CellFormatter() {
                    @Override
                    public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
                        return CStringUtil.repeat("●", String.valueOf(value).length());
                    }
                };
            }
            return super.getCellFormatter(colNum);
        }

        @Override
        protected boolean canCustomizerEditor() {
            // Turns on the per-column custom editors returned by getColumnEditor below.
            return true;
        }

        @Override
        protected FormItem getColumnEditor(final Object element,
                int columnIndex,
                int rowNum,
                ListGridEditorContext context) {
            // The password editor is a one-column form inside a CanvasItem, prefilled from the
            // row. When focus leaves, the trimmed value is written straight into the Command and
            // the row is redrawn, independently of modify().
            switch (columnIndex) {
            case 4: // 密码
                CanvasItem item = new CanvasItem();
                item.setShowTitle(false);
                DynamicForm passwordForm = new DynamicForm();
                passwordForm.setWidth100();
                passwordForm.setMargin(0);
                passwordForm.setHeight(getCellHeight());
                passwordForm.setTitleAlign(Alignment.LEFT);
                passwordForm.setNumCols(1);
                passwordForm.setColWidths("*");
                final CommonPasswordItem passwordItem = new CommonPasswordItem();
                passwordItem.setShowTitle(false);
                passwordItem.setColSpan(1);
                passwordItem.setWidth("*");
                Object currentPassword = getColumnText(element, columnIndex);
                if (currentPassword != null) {
                    passwordItem.setValue(currentPassword.toString());
                }
                passwordItem.addBlurHandler(new EditorExitHandler() {
                    @Override
                    public void onEditorExit(EditorExitEvent event) {
                        String password = CStringUtil.trimToEmpty(passwordItem.getValueAsString());
                        Command command = (Command) element;
                        command.setPassword(password);
                        refreshElement(element);
                    }
                });
                passwordForm.setFields(passwordItem);
                item.setCanvas(passwordForm);
                return item;

            // The working-directory editor pairs a text field with a 30-pixel "..." button. The
            // field fills the rest of the cell, as set by the "*" column width.
            case 5: // 工作目录
                // 浏览按钮
                CanvasItem browseItem = new CanvasItem();
                browseItem.setShowTitle(false);
                final DynamicForm form = new DynamicForm();
                form.setWidth100();
                form.setMargin(0);
                form.setHeight(getCellHeight());
                form.setTitleAlign(Alignment.LEFT);
                form.setNumCols(2);
                form.setColWidths("*", "30");
                final TextItem contentItem = new TextItem();
                contentItem.setShowTitle(false);
                contentItem.setWidth("*");
                contentItem.setColSpan(1);
                Object title = getColumnText(element, columnIndex);
                if (title != null) {
                    contentItem.setValue(title.toString());
                }
                // When the field loses focus, the trimmed directory is written into the Command
                // and the row is refreshed, so typed values persist even without going through
                // modify().
                contentItem.addBlurHandler(new EditorExitHandler() {
                    @Override
                    public void onEditorExit(EditorExitEvent event) {
                        String workingDirectory = CStringUtil.trimToEmpty(contentItem.getValueAsString());
                        Command command = (Command) element;
                        command.setWorkingDirectory(workingDirectory);
                        refreshElement(element);
                    }
                });

                contentItem.addKeyPressHandler(new KeyPressHandler() {
                    @Override
                    public void onKeyPress(KeyPressEvent event) {
                        // Enter is cancelled and table editing ends, so the key does not trigger
                        // the grid's own Enter handling. The blur handler still saves the value.
                        if ("enter".equalsIgnoreCase(event.getKeyName())) {
                            event.cancel();
                            commandTable.cancelEditing();
                        }
                    }
                });
                ButtonItem button = new ButtonItem();
                button.setAlign(Alignment.CENTER);
                button.setTitle("...");
                button.setWidth(30);
                button.setColSpan(1);
                button.setStartRow(false);
                button.addClickHandler(new com.smartgwt.client.widgets.form.fields.events.ClickHandler() {
                    @Override
                    public void onClick(com.smartgwt.client.widgets.form.fields.events.ClickEvent event) {
                        Command command = (Command) element;
                        // The remote file browser is opened against this row's own agent URL, so
                        // it lists directories on that row's host.
                        RemoteFileDialog dlg = new RemoteFileDialog(command.getAgentServiceUrl(), 2) {
                            @Override
                            protected void okPressed() {
                                super.okPressed();
                                // Only the first selected file is used. Its path goes into both
                                // the field and the Command. The fired EditorExitEvent reruns the
                                // blur handler, which trims the value and refreshes the row before
                                // editing is cancelled.
                                RemoteFile[] remoteFiles = getSelectFiles();
                                if (remoteFiles != null && remoteFiles.length > 0) {
                                    contentItem.setValue(remoteFiles[0].getPath());
                                    Command command = (Command) element;
                                    command.setWorkingDirectory(remoteFiles[0].getPath());
                                    contentItem.fireEvent(new EditorExitEvent(contentItem.getJsObj()));
                                    commandTable.cancelEditing();
                                }
                            }
                        };
                        dlg.draw();
                    }
                });

                form.setFields(contentItem, button);
                browseItem.setCanvas(form);
                return browseItem;
            default:
                return super.getColumnEditor(element, columnIndex, rowNum, context);
            }
        }

        @Override
        protected Object getColumnWidthCommon(int columnIndex) {
            // Fixed pixel widths for the first seven columns. The command column takes the
            // remaining space ("*").
            switch (columnIndex) {
            case 0:
                return 60;
            case 1:
                return 100;
            case 2:
                return 200;
            case 3:
                return 100;
            case 4:
                return 100;
            case 5:
                return 200;
            case 6:
                return 100;
            case 7:
                return "*";
            default:
                return super.getColumnWidthCommon(columnIndex);
            }
        }

        @Override
        protected Alignment getColumnAlign(int columnIndex) {
            switch (columnIndex) {
            // Only the timeout column is centered; the others keep the base alignment.
            case 6:
                return Alignment.CENTER;
            default:
                return super.getColumnAlign(columnIndex);
            }
        }

        @Override
        protected boolean canModify(Object element, int columnIndex) {
            // The command column cannot be edited inline. Multi-line scripts are edited through
            // the double-click dialog instead.
            if (columnIndex == 7) {
                return false;
            }
            return true;
        }

        @Override
        protected void onDoubleClick(final Object element, int rowNum, int columnNum) {
            // The script editor shows the commands joined with CRLF, in the same way as
            // getColumnText. On OK, the text is split on CRLF back into the list; for example,
            // "a\r\nb" becomes ["a","b"], and the row is redrawn.
            if (columnNum == 7) { // 命令
                // 编辑脚本
                StringBuilder sb = new StringBuilder();
                for (String command : ((Command) element).getCommands()) {
                    sb.append(command).append("\r\n");
                }

                String command = (sb.length() == 0) ? sb.toString()
                        : sb.subSequence(0, sb.length() - "\r\n".length()).toString();
                ScriptModifyDialog dialog = new ScriptModifyDialog("", "编辑脚本", command) {
                    @Override
                    protected void okPressed() {
                        super.okPressed();
                        ((Command) element).setCommands(Arrays.asList(value.split("\r\n")));
                        refreshElement(element);
                    }
                };
                dialog.draw();
            } else {
                super.onDoubleClick(element, rowNum, columnNum);
            }
        }

        @Override
        protected void modify(Object element, int columnIndex, Object newValue) {
            // A null password is rejected with the column header in the message. Every other value
            // is converted to a trimmed string before the per-column rules below.
            if (newValue == null && columnIndex == 4) { // 密码不能复制为空
                SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] + "不能为空!");
                return;
            }
            String value = CStringUtil.trimToEmpty(CStringUtil.toString(newValue));
            Command command = (Command) element;
            switch (columnIndex) {
            // The id may be empty or an integer. Any other value is rejected and the Command keeps
            // its previous id.
            case 0:
                if (CStringUtil.isEmpty(value) || CStringUtil.isInteger(value)) {
                    command.setId(value);
                } else {
                    SimpleMessageDialog.openError("请输入有效的数值类型!");
                    return;
                }
                break;
            case 1:
                // A comma-separated list is split, and each part must be digits. For example,
                // "1,2" is stored as ["1","2"], while "1,a" is rejected. An empty value clears the
                // list to an empty array.
                if (CStringUtil.isNotEmpty(value)) {
                    String[] dIds = value.split(",");
                    for (String dId : dIds) {
                        if (!CStringUtil.isDigit(dId)) {
                            SimpleMessageDialog.openError("请输入有效的依赖参数(dependency_id)!");
                            return;
                        }
                    }
                    command.setDependencyIds(dIds);
                } else {
                    command.setDependencyIds(new String[0]);
                }
                break;
            case 2:
                command.setAgentServiceUrl(value);
                break;
            case 3:
                command.setUser(value);
                break;
            case 4:
                command.setPassword(value);
                break;
            case 5:
                command.setWorkingDirectory(value);
                break;
            case 6:
                // An empty timeout is stored as 0, and an integer is stored as a Long. Anything
                // else is rejected, leaving the previous timeout in place.
                if (CStringUtil.isEmpty(value)) {
                    command.setTimeout(0L);
                } else if (CStringUtil.isInteger(value)) {
                    command.setTimeout(Long.valueOf(value));
                } else {
                    SimpleMessageDialog.openError("请输入有效的数值类型!");
                    return;
                }
                break;
            default:
                break;
            }
        }

        @Override
        protected CommonContextAction[] getContextActions() {
            // Offers a single context action, which copies the clicked cell's value to the whole
            // column.
            return new CommonContextAction[] {applyAllAction};
        }

        private CommonContextAction applyAllAction = new CommonContextAction() {
            @Override
            public String getActionName() {
                return "应用到所有行";
            }

            @Override
            public void run(int rowNum, int columnNum, ListGridRecord... records) {
                // Takes the clicked row's value for the clicked column and assigns it to every row
                // in the table, including the source row itself.
                Command batchCommand = (Command) commandTable.elementList.get(rowNum);
                switch (columnNum) {
                case 0:
                    for (Object obj : commandTable.elementList) {
                        ((Command) obj).setId(batchCommand.getId());
                    }
                    break;
                case 1:
                    for (Object obj : commandTable.elementList) {
                        ((Command) obj).setDependencyIds(batchCommand.getDependencyIds());
                    }
                    break;
                case 2:
                    for (Object obj : commandTable.elementList) {
                        ((Command) obj).setAgentServiceUrl(batchCommand.getAgentServiceUrl());
                    }
                    break;
                case 3:
                    for (Object obj : commandTable.elementList) {
                        ((Command) obj).setUser(batchCommand.getUser());
                    }
                    break;
                case 4:
                    for (Object obj : commandTable.elementList) {
                        ((Command) obj).setPassword(batchCommand.getPassword());
                    }
                    break;
                case 5:
                    for (Object obj : commandTable.elementList) {
                        ((Command) obj).setWorkingDirectory(batchCommand.getWorkingDirectory());
                    }
                    break;
                case 6:
                    for (Object obj : commandTable.elementList) {
                        ((Command) obj).setTimeout(batchCommand.getTimeout());
                    }
                    break;
                case 7:
                    for (Object obj : commandTable.elementList) {
                        ((Command) obj).setCommands(batchCommand.getCommands());
                    }
                    break;
                default:
                    break;
                }
                // All rows are set into the table again so that every changed row is redrawn at
                // once.
                commandTable.setElements(commandTable.elementList.toArray());
            }
        };
    }
}
