/*
 * Provides the client-side dialog for adding or editing a monitored process: a name, type,
 * description, host, start command and optional automatic restart settings. The constructor keeps
 * the given process for filling the form and a separate working Process that receives the edits.
 * createDialogArea must build the form items before initDialog runs, because initDialog writes
 * host choices and old values into them. Each of the Test and OK buttons first calls checkFields,
 * which validates the form and copies its values into the working process; testPressed and
 * okPressed then read only that process, so they depend on this order.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.util.CHtmlUtil;
import com.norrolix.common.util.system.ProcessData;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.service.IDMAgentServiceClientService;
import com.norrolix.dem.client.service.IDMAgentServiceClientServiceAsync;
import com.norrolix.dem.client.service.dma.IProcessService;
import com.norrolix.dem.client.service.dma.IProcessServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.PasswordItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 添加或编辑进程的对话框。
 */
public class ProcessDialog extends BaseDialog
{

    private TextItem nameText;
    private SelectItem typeItem;
    private TextAreaItem descText;
    private ComboBoxItem mfItem;
    private ButtonItem selectItem;
    private TextAreaItem commandText;
    
    // 自动拉起
    private CheckboxItem restartItem;
    // 进程拉起命令
    private TextItem restartCommandItem;
    // 拉起用户
    private TextItem restartUserItem;
    // 拉起用户密码
    private PasswordItem restartPasswordItem;

    // 服务接口
    private IProcessServiceAsync processService = (IProcessServiceAsync) GWT.create(IProcessService.class);

    // 对话框操作的进程
    private com.norrolix.dem.client.model.dma.Process newProcess;
    // 对话框操作的进程原型
    private com.norrolix.dem.client.model.dma.Process oldProcess;

    // 主机列表
    private List<Mainframe> mfList;
    // 主机Map
    private LinkedHashMap<String, Mainframe> mfMap;

    /**
     * A null process means nothing is preloaded; otherwise the working copy is filled from it
     * through reset, while the original stays in oldProcess for initDialog to read.
     */
    public ProcessDialog(int actionType, com.norrolix.dem.client.model.dma.Process process, List<Mainframe> mfList)
    {
        super(actionType);
        this.oldProcess = process;
        this.newProcess = new com.norrolix.dem.client.model.dma.Process();
        if (process != null)
        {
            this.newProcess.reset(process);
        }
        this.mfList = mfList;
    }

    @Override
    protected String getDialogImg()
    {
        return Images.PROCESS;
    }

    /**
     * actionType 1 is treated as "add" here and in okPressed; any other value means "edit".
     */
    @Override
    protected String getDialogTitle()
    {
        if (this.actionType == 1)
        {
            return "添加进程";
        }
        else
        {
            return "编辑进程";
        }
    }

    @Override
    protected int getDialogSize()
    {
        return 2;
    }

    /**
     * Needs the items from createDialogArea, since it dereferences mfItem and the other fields
     * without a null check.
     */
    @Override
    protected void initDialog()
    {
        // With a null or empty host list, mfMap stays null and the combo box gets no choices, so
        // checkMainframe rejects every host and the select and submit paths stop there.
        if (this.mfList != null && this.mfList.size() > 0)
        {
            this.mfMap = new LinkedHashMap<String, Mainframe>();
            LinkedHashMap<String, String> tempMfMap = new LinkedHashMap<String, String>();
            // Both maps are keyed by host id, so the combo box stores the id while showing the
            // outer IP. A repeated id overwrites the earlier entry and keeps its first position in
            // the map.
            for (Mainframe mf : this.mfList)
            {
                this.mfMap.put(mf.getId(), mf);
                tempMfMap.put(mf.getId(), mf.getMfInfo().getOuterIp());
            }
            this.mfItem.setValueMap(tempMfMap);
        }
        if (this.oldProcess == null)
        {
            return;
        }
        // checkFields stores the name in escaped form, so it is turned back into HTML here before
        // being shown for editing.
        this.nameText.setValue(CHtmlUtil.escape2Html(this.oldProcess.getName()));
        this.typeItem.setValue(this.oldProcess.getType());
        this.descText.setValue(this.oldProcess.description);
        this.mfItem.setValue(this.oldProcess.mfId);
        this.commandText.setValue(this.oldProcess.command);
        this.restartItem.setValue(this.oldProcess.restart);
        this.restartCommandItem.setValue(this.oldProcess.restartCommand);
        this.restartUserItem.setValue(this.oldProcess.restartUser);
        this.restartPasswordItem.setValue(this.oldProcess.restartPassword.getFieldStr());
    }

    @Override
    protected void createDialogArea(VLayout layout)
    {
        DynamicForm form = new DynamicForm();
        form.setWidth100();
        form.setHeight(300);
        form.setNumCols(3);
        form.setTitleAlign(Alignment.LEFT);
        form.setColWidths("100", "*", "80");
        form.setCellPadding(5);
        layout.addMember(form);

        this.nameText = new TextItem();
        this.nameText.setTitle("*名称");
        this.nameText.setWidth("*");
        this.nameText.setColSpan(3);
        this.nameText.setWrapTitle(false);

        // Choices come from Process.PROCESS_TYPES, with each entry used as both key and label;
        // "Process" is preselected for a new entry.
        this.typeItem = new SelectItem();
        this.typeItem.setTitle("*类型");
        this.typeItem.setWidth("*");
        this.typeItem.setColSpan(3);
        this.typeItem.setWrapTitle(false);
        LinkedHashMap<String, String> typeMap = new LinkedHashMap<String, String>();
        for (String type : com.norrolix.dem.client.model.dma.Process.PROCESS_TYPES)
        {
            typeMap.put(type, type);
        }
        this.typeItem.setValueMap(typeMap);
        this.typeItem.setValue("Process");
        
        this.descText = new TextAreaItem();
        this.descText.setTitle("描述");
        this.descText.setWidth("*");
        this.descText.setHeight(60);
        this.descText.setColSpan(3);
        
        // Resolves a selected id to its Mainframe through mfMap, which initDialog fills after this
        // item is created.
        this.mfItem = new BaseDialog.MainframeComboBoxItem()
        {
            protected Mainframe getMainframe(String mfId)
            {
                return ProcessDialog.this.mfMap.get(mfId);
            }
        };

        this.mfItem.setTitle("*主机");
        this.mfItem.setWidth("*");
        this.mfItem.setColSpan(3);
        this.mfItem.setWrapTitle(false);

        // The label spans two of the form's three columns, so the select button on the same row
        // fits the 80-pixel third column.
        StaticTextItem commandTitleItem = new StaticTextItem();
        commandTitleItem.setShowTitle(false);
        commandTitleItem.setWidth("*");
        commandTitleItem.setEndRow(false);
        commandTitleItem.setColSpan(2);
        commandTitleItem.setValue("*进程启动命令:");
        this.selectItem = new ButtonItem();
        this.selectItem.setTitle("选择...");
        this.selectItem.setStartRow(false);
        this.selectItem.setColSpan(1);
        this.selectItem.setAlign(Alignment.RIGHT);
        this.selectItem.setWidth("*");
        // Needs a valid host first, because the remote picker lists processes of that host's outer
        // IP.
        this.selectItem.addClickHandler(new ClickHandler()
        {
            public void onClick(ClickEvent event)
            {
                Mainframe mainframe = ProcessDialog.this.checkMainframe();
                if (mainframe == null)
                {
                    return;
                }
                new RemoteProcessDialog(mainframe.getMfInfo().getOuterIp())
                {
                    // Calls super first, then checks the selection. On an empty selection or a
                    // blank command line it shows an error, re-enables the buttons and returns
                    // before copying anything. Only the first selected entry's command line is
                    // copied into the start command.
                    protected void okPressed()
                    {
                        super.okPressed();
                        ProcessData[] services = getSelectProcessDatas();
                        if (services == null || services.length == 0)
                        {
                            SimpleMessageDialog.openError("没有选择进程!");
                            enableButtonsAndHideWaiting();
                            return;
                        }
                        if (CStringUtil.isEmpty(services[0].getCmdLine()))
                        {
                            SimpleMessageDialog.openError("选择的进程启动命令没有获取到，无法监控!");
                            enableButtonsAndHideWaiting();
                            return;
                        }
                        ProcessDialog.this.commandText.setValue(services[0].getCmdLine());
                    }
                }.draw();
            }
        });
        this.commandText = new TextAreaItem();
        this.commandText.setShowTitle(false);
        this.commandText.setWidth("*");
        this.commandText.setHeight("*");
        this.commandText.setColSpan(3);
        this.commandText.setHint("进程启动命令用来定位进程, 需要保证命令的唯一性, 当主机上存在多个相同启动命令的进程时, 将随机选择一个进行状态监控.");
        this.commandText.setShowHintInField(true);

        // The first form holds the identity and command fields; the restart settings go in a
        // second form below it with the same column layout.
        form.setItems(new FormItem[] { this.nameText, this.typeItem, this.descText, this.mfItem, commandTitleItem, this.selectItem,
                this.commandText });

        form = new DynamicForm();
        form.setWidth100();
        form.setHeight100();
        form.setNumCols(3);
        form.setTitleAlign(Alignment.LEFT);
        form.setColWidths(new Object[] { "100", "*", "80" });
        form.setCellPadding(5);
        layout.addMember(form);
        
        this.restartCommandItem = new TextItem();
        this.restartCommandItem.setTitle("进程拉起命令");
        this.restartCommandItem.setWidth("*");
        this.restartCommandItem.setWrapTitle(false);
        this.restartCommandItem.setHint("异常拉起时所需执行的进程拉起命令, 不指定时使用进程启动命令.");
        this.restartCommandItem.setShowHintInField(true);
        
        // startRow and endRow are false, so the checkbox sits on the same row as the restart
        // command field instead of starting a new line.
        this.restartItem = new CheckboxItem();
        this.restartItem.setShowTitle(false);
        this.restartItem.setStartRow(false);
        this.restartItem.setEndRow(false);
        this.restartItem.setWidth("*");
        this.restartItem.setTitle("自动拉起");
        
        this.restartUserItem = new TextItem();
        this.restartUserItem.setTitle("拉起用户");
        this.restartUserItem.setWidth("*");
        this.restartUserItem.setColSpan(3);
        this.restartUserItem.setWrapTitle(false);
        this.restartUserItem.setHint("拉起命令的执行用户.");
        this.restartUserItem.setShowHintInField(true);
        
        this.restartPasswordItem = new PasswordItem();
        this.restartPasswordItem.setTitle("拉起用户密码");
        this.restartPasswordItem.setWidth("*");
        this.restartPasswordItem.setColSpan(3);
        this.restartPasswordItem.setWrapTitle(false);
        this.restartPasswordItem.setHint("拉起命令的执行用户主机登录密码.");
        this.restartPasswordItem.setShowHintInField(true);
        form.setItems(this.restartCommandItem, this.restartItem, this.restartUserItem,this.restartPasswordItem);
    }

    /**
     * Builds the row as waiting label, stretching spacer, buttons, stretching spacer, hidden
     * 32-pixel label. The two stretching spacers center the buttons, and the hidden label matches
     * the waiting label's width on the other side.
     */
    @Override
    protected void createButton(HLayout hlayout)
    {
        waiting = new Label();
        waiting.setWidth(32);
        waiting.setHeight(32);
        hlayout.addMember(waiting);

        Label leftSpacer = new Label();
        leftSpacer.setWidth100();
        leftSpacer.setHeight(32);
        hlayout.addMember(leftSpacer);
        CommonButton testButton = new CommonButton("测试", 0);
        testButton.setWidth(100);
        testButton.setHeight(25);
        testButton.focus();
        hlayout.addMember(testButton);
        // checkFields must pass first, since it writes the host id and command into newProcess,
        // and testPressed reads them from there.
        testButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler()
        {
            public void onClick(com.smartgwt.client.widgets.events.ClickEvent event)
            {
                if (ProcessDialog.this.checkFields())
                {
                    ProcessDialog.this.disableButtonsAndShowWaiting();
                    ProcessDialog.this.testPressed();
                }
            }
        });
        final Label spacer = new Label();
        spacer.setWidth(20);
        spacer.setHeight(32);
        hlayout.addMember(spacer);
        // Bit 1 of getOCButton enables the OK button and bit 2 enables Cancel; the 20-pixel gap
        // between them is added only when both are present.
        if ((getOCButton() & 1) != 0)
        {
            this.okButton = new CommonButton(getOKButtonTitle(), 0);
            this.okButton.setWidth(100);
            this.okButton.setHeight(25);
            this.okButton.focus();
            hlayout.addMember(this.okButton);
            this.okButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler()
            {
                public void onClick(com.smartgwt.client.widgets.events.ClickEvent event)
                {
                    if (ProcessDialog.this.checkFields())
                    {
                        ProcessDialog.this.disableButtonsAndShowWaiting();
                        ProcessDialog.this.okPressed();
                    }
                }
            });
        }
        if (((getOCButton() & 1) != 0) && ((getOCButton() & 2) != 0))
        {
            final Label spacer1 = new Label();
            spacer1.setWidth(20);
            spacer1.setHeight(32);
            hlayout.addMember(spacer1);
        }
        if ((getOCButton() & 2) != 0)
        {
            this.cancleButton = new CommonButton(getCancleButtonTitle(), 0);
            this.cancleButton.setWidth(100);
            this.cancleButton.setHeight(25);
            // Closes only if canCancle agrees, and calls cancle before destroy.
            this.cancleButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler()
            {
                public void onClick(com.smartgwt.client.widgets.events.ClickEvent event)
                {
                    if (ProcessDialog.this.canCancle())
                    {
                        ProcessDialog.this.cancle();
                        ProcessDialog.this.destroy();
                    }
                }
            });
            hlayout.addMember(this.cancleButton);
        }

        Label rightSpacer = new Label();
        rightSpacer.setWidth100();
        rightSpacer.setHeight(32);
        hlayout.addMember(rightSpacer);
        Label busyLabelBk = new Label();
        busyLabelBk.setWidth(32);
        busyLabelBk.setHeight(32);
        busyLabelBk.hide();
        hlayout.addMember(busyLabelBk);
    }

    /**
     * The mfMap lookup finds an entry because checkFields has just accepted newProcess.mfId
     * through checkMainframe.
     */
    private void testPressed()
    {
        IDMAgentServiceClientServiceAsync dmagentService = (IDMAgentServiceClientServiceAsync) GWT
                .create(IDMAgentServiceClientService.class);
        Mainframe mainframe = this.mfMap.get(newProcess.mfId);
        dmagentService.testProcess(mainframe.getMfInfo().getOuterIp(), this.newProcess.command, new AsyncCallback<Integer>()
        {

            @Override
            public void onFailure(Throwable caught)
            {
                SimpleMessageDialog.openError("进程有效性测试失败!", caught);
                ProcessDialog.this.enableButtonsAndHideWaiting();
            }

            // The result counts matching processes: for example 3 gives the multiple-match
            // warning, 1 gives success, and 0 or any negative value gives the not-found error. The
            // buttons are re-enabled in every branch.
            @Override
            public void onSuccess(Integer result)
            {
                if (result > 1)
                {
                    SimpleMessageDialog.openWarning("指定的启动命令定位到多个进程!");
                }
                else if (result == 1)
                {
                    SimpleMessageDialog.openInformation("进程有效性测试成功!");
                }
                else
                {
                    SimpleMessageDialog.openError("指定的启动命令未定位到进程!");
                }
                ProcessDialog.this.enableButtonsAndHideWaiting();
            }
        });
    }

    /**
     * Sends the working copy to createProcess in add mode or modifyProcess otherwise. Success
     * passes the returned process to onAfterOk and closes the dialog. Failure shows an error
     * headed by the dialog title, re-enables the buttons and keeps the dialog open so the user can
     * retry.
     */
    @Override
    protected void okPressed()
    {
        if (this.actionType == 1)
        {
            this.processService.createProcess(newProcess, new AsyncCallback<com.norrolix.dem.client.model.dma.Process>()
            {
                public void onSuccess(com.norrolix.dem.client.model.dma.Process process)
                {
                    ProcessDialog.this.onAfterOk(process);
                    ProcessDialog.this.destroy();
                }

                public void onFailure(Throwable caught)
                {
                    SimpleMessageDialog.openError(ProcessDialog.this.getDialogTitle() + "失败!", caught);
                    ProcessDialog.this.enableButtonsAndHideWaiting();
                }
            });
        }
        else
        {
            this.processService.modifyProcess(newProcess, new AsyncCallback<com.norrolix.dem.client.model.dma.Process>()
            {
                public void onSuccess(com.norrolix.dem.client.model.dma.Process process)
                {
                    ProcessDialog.this.onAfterOk(process);
                    ProcessDialog.this.destroy();
                }

                public void onFailure(Throwable caught)
                {
                    SimpleMessageDialog.openError(ProcessDialog.this.getDialogTitle() + "失败!", caught);
                    ProcessDialog.this.enableButtonsAndHideWaiting();
                }
            });
        }
    }

    /**
     * Does nothing here; a subclass or anonymous instance can override it to receive the process
     * returned by the service before the dialog is destroyed.
     */
    protected void onAfterOk(com.norrolix.dem.client.model.dma.Process process)
    {
    }

    /**
     * The combo box value is a host id key, so text typed in that matches no id in mfMap is
     * rejected as an invalid host. On each failure it shows a message and moves focus back to the
     * host field.
     */
    private Mainframe checkMainframe()
    {
        String value = this.mfItem.getValueAsString();

        if (CStringUtil.isEmpty(value))
        {
            SimpleMessageDialog.openError("主机不能为空!");
            this.mfItem.focusInItem();
            return null;
        }

        if (this.mfMap == null || !this.mfMap.containsKey(value))
        {
            SimpleMessageDialog.openError("无效的主机, 或主机上未启动数据库代理!");
            this.mfItem.focusInItem();
            return null;
        }
        return this.mfMap.get(value);
    }

    /**
     * Validates fields top to bottom and stops at the first error, focusing that field. Values are
     * written into newProcess as each check passes, so a failed check can leave it partly updated;
     * the next call rewrites every field anyway.
     */
    @Override
    protected boolean checkFields()
    {
        // The 128 limit is checked on the trimmed and escaped string, not on the typed text, and
        // that escaped form is what is stored as the name.
        String value = CHtmlUtil.html2Escape(CStringUtil.trimToEmpty(this.nameText.getValueAsString()));
        if (CStringUtil.isEmpty(value))
        {
            SimpleMessageDialog.openError("名称不能为空!");
            this.nameText.focusInItem();
            return false;
        }
        if (value.length() > 128)
        {
            SimpleMessageDialog.openError("名称长度不能超过128!");
            this.nameText.focusInItem();
            return false;
        }
        this.newProcess.setName(value);
        this.newProcess.setType(this.typeItem.getValueAsString());
        this.newProcess.description = CStringUtil.trimToEmpty(this.descText.getValueAsString());
        Mainframe mainframe = checkMainframe();
        if (mainframe == null)
        {
            return false;
        }
        this.newProcess.mfId = mainframe.getId();
        value = CStringUtil.trimToEmpty(this.commandText.getValueAsString());
        if (CStringUtil.isEmpty(value))
        {
            SimpleMessageDialog.openError("进程启动命令不能为空!");
            this.commandText.focusInItem();
            return false;
        }
        this.newProcess.command = value;
        // An empty restart command is accepted; the field's hint says the start command is then
        // used.
        this.newProcess.restart = this.restartItem.getValueAsBoolean();
        this.newProcess.restartCommand = CStringUtil.trimToEmpty(this.restartCommandItem.getValueAsString());
        this.newProcess.restartUser = CStringUtil.trimToEmpty(this.restartUserItem.getValueAsString());
        // Turning on automatic restart requires a restart user; without restart, the user may be
        // left blank.
        if(this.newProcess.restart && CStringUtil.isEmpty(this.newProcess.restartUser)){
            SimpleMessageDialog.openError("设置了自动拉起,但未指定拉起用户!");
            this.restartUserItem.focusInItem();
            return false;
        }
        // The password is copied into newProcess before it is checked. It is required whenever a
        // user is given, even with restart off: for example, restart unchecked, user "admin" and
        // an empty password fails here.
        value = CStringUtil.trimToEmpty(this.restartPasswordItem.getValueAsString());
        this.newProcess.restartPassword.setFieldStr(value);
        if(CStringUtil.isEmpty(value) && CStringUtil.isNotEmpty(this.newProcess.restartUser)){
            SimpleMessageDialog.openError("指定了拉起用户,但未指定对应用户的主机登录密码!");
            this.restartPasswordItem.focusInItem();
            return false;
        }
        return true;
    }

}
