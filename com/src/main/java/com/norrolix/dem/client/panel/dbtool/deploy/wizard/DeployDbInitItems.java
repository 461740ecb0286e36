/*
 * Builds the SmartGWT form items for the database initialization step of a deployment wizard,
 * loads saved values into them, and validates the user's input back into a DeployDBInitParam.
 * getItems must run first, because it creates every item that fillItems, checkItems and
 * sercurityChanged later read. fillItems sets the value maps and the saved values, fetches the
 * encryption engine list through the deploy RPC service, and fires change handlers so dependent
 * items match. Uploading a key file triggers a server check whose answer sets isSercurityServer,
 * which enables the privilege flag and shows the SYSSSO and SYSDBO password rows. checkItems
 * copies fields in order and stops at the first invalid one, showing a dialog.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.common.gwt.gui.dialog.UploadProgressDialog;
import com.norrolix.common.gwt.gui.model.UploadProgress;
import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployDBInitParam;
import com.norrolix.dem.client.service.dbtool.deploy.IDeployService;
import com.norrolix.dem.client.service.dbtool.deploy.IDeployServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 数据库初始化参数项
 */
public class DeployDbInitItems {

    /**
     * The item fields are created by getItems and its two password-form helpers. fillItems,
     * checkItems, sercurityChanged and the getters all dereference them, so calling any of those
     * before getItems meets null fields.
     */
    private SelectItem extentSizeItem;
    private SelectItem pageSizeItem;
    private TextItem logSizeItem;
    private TextItem timezoneItem;
    private SelectItem pageCheckItem;
    private SelectItem charSetItem;
    private TextItem usbKeyPinItem;
    private TextItem keyFileItem;
    private ButtonItem keyButtonItem;
    private CheckboxItem caseSensitiveItem;
    private CheckboxItem blankPadModeItem;
    private CheckboxItem lengthInCharFlagItem;
    private CheckboxItem useNewHashItem;

    private CheckboxItem privFlagItem;
    private CheckboxItem encryptItem;
    private SelectItem encryptEngineItem;

    /**
     * Its value is the string "true" or "false". That value decides which password form is shown
     * and which password fields checkItems reads.
     */
    private RadioGroupItem userNamePasswordItem;
    private CanvasItem sysdbaItem;
    private CommonPasswordItem sysdbaPasswordItem;
    private CommonPasswordItem reSysdbaPasswordItem;
    private StaticTextItem defaultSysdbaPasswordItem;
    private CanvasItem sysauditorItem;
    private CommonPasswordItem sysauditorPasswordItem;
    private CommonPasswordItem reSysauditorPasswordItem;
    private StaticTextItem defaultSysauditorPasswordItem;
    private CanvasItem sysssoItem;
    private CommonPasswordItem sysssoPasswordItem;
    private CommonPasswordItem reSysssoPasswordItem;
    private StaticTextItem defaultSysssoPasswordItem;
    private CanvasItem sysdboItem;
    private CommonPasswordItem sysdboPasswordItem;
    private CommonPasswordItem reSysdboPasswordItem;
    private StaticTextItem defaultSysdboPasswordItem;

    /**
     * Password and confirmation used when the radio is "false". checkItems applies the one entered
     * value to every built-in user it emits.
     */
    private CommonPasswordItem onePasswordItem;

    private CommonPasswordItem reOnePasswordItem;

    /**
     * Identifies the deployment on the server. It is used in the key upload URL, in the encryption
     * engine lookup and in the key file check.
     */
    private String deployId;
    /**
     * Starts false and changes only when the key file check succeeds. It drives whether
     * privFlagItem is enabled and read, whether the SYSSSO and SYSDBO rows are visible, and
     * whether checkItems emits two or four user entries.
     */
    private boolean isSercurityServer = false;

    /**
     * Shared upper bound for the USBKEY-PIN length and every password length. A 48-character value
     * passes; a 49-character value is rejected.
     */
    private static final int PASSWORD_MAX_LENGTH_48 = 48;
    private static final int PASSWORD_MIN_LENGTH = 9;

    /**
     * GWT RPC proxy. Its calls return at once and results arrive later in AsyncCallback objects,
     * so code after a call cannot use the result.
     */
    private IDeployServiceAsync deployService = GWT.create(IDeployService.class);

    /**
     * Either TYPE_NORMAL or TYPE_SIMPLE. In simple mode getItems leaves out the privilege,
     * encryption and password items, and fillItems, checkItems and sercurityChanged skip them.
     */
    private int type = 1;
    // 普通参数
    public static final int TYPE_NORMAL = 1;
    // 简单页
    public static final int TYPE_SIMPLE = 2;


    /**
     * The encryption checkbox and engine select exist only if this was true when getItems ran.
     * fillItems and checkItems use those items whenever it is true, so it should not be switched
     * on after getItems.
     */
    public boolean needEncrypt;

    public DeployDbInitItems(final String deployId, int type, boolean needEncrypt) {
        this.deployId = deployId;
        this.type = type;
        this.needEncrypt = needEncrypt;
    }

    public DeployDbInitItems(String deployId) {
        // Shorthand for a normal-mode instance that includes the encryption row.
        this(deployId, TYPE_NORMAL, true);
    }

    /**
     * 获取表单元素
     */
    public List<FormItem> getItems(int colNum) {

        // EXTENT_SIZE 簇大小
        // 可选值：16，32 默认值：16
        extentSizeItem = new SelectItem();
        // No value map is set here. fillItems supplies the 16/32 choices and the saved value, so
        // the select is empty until fillItems runs.
        extentSizeItem.setTitle("\u7c07\u5927\u5c0f");
        extentSizeItem.setWrapTitle(false);
        extentSizeItem.setColSpan(2);
        extentSizeItem.setWidth("*");
        extentSizeItem.setHint("\u9875");

        // PAGE_SIZE 页大小
        // 可选值：4，8，16，32 默认值：16
        pageSizeItem = new SelectItem();
        pageSizeItem.setTitle("\u9875\u5927\u5c0f");
        pageSizeItem.setWrapTitle(false);
        pageSizeItem.setColSpan(2);
        pageSizeItem.setWidth("*");
        pageSizeItem.setHint("K");

        // LOG_SIZE 日志文件大小
        // 可选值：256~2048 单位：M
        logSizeItem = new TextItem();
        logSizeItem.setTitle("\u65e5\u5fd7\u6587\u4ef6\u5927\u5c0f");
        logSizeItem.setWrapTitle(false);
        logSizeItem.setColSpan(2);
        logSizeItem.setWidth("*");
        // The hint only displays the range. The 256 to 2048 limit is enforced in checkItems, not
        // while typing.
        logSizeItem.setHint("(M:256~2048)");

        // TIME_ZONE 时区设置
        // 时区设置范围(-12:59~+14:00)
        timezoneItem = new TextItem();
        timezoneItem.setTitle("\u65f6\u533a\u8bbe\u7f6e");
        timezoneItem.setWrapTitle(false);
        timezoneItem.setColSpan(2);
        timezoneItem.setWidth("*");
        // checkItems validates this text with checkTimeZone, which accepts the same bounds shown
        // in the hint.
        timezoneItem.setHint("(-12:59~+14:00)");

        // PAGE_CHECK 页面检查
        pageCheckItem = new SelectItem();
        // The value maps for this select and charSetItem come from the static maps on
        // DeployDBInitParam, set in fillItems.
        pageCheckItem.setTitle("\u9875\u9762\u68c0\u67e5");
        pageCheckItem.setWrapTitle(false);
        pageCheckItem.setColSpan(2);
        pageCheckItem.setWidth("*");

        // CHARSET 字符集
        charSetItem = new SelectItem();
        charSetItem.setTitle("\u5b57\u7b26\u96c6");
        charSetItem.setWrapTitle(false);
        charSetItem.setColSpan(2);
        charSetItem.setWidth("*");

        // USBKEY_PIN USBKEY-PIN
        // 长度：1~48
        // 指定 USBKEY 对应的 PIN 值
        usbKeyPinItem = new TextItem();

        usbKeyPinItem.setTitle("USBKEY-PIN");
        usbKeyPinItem.setWrapTitle(false);
        usbKeyPinItem.setColSpan(2);
        usbKeyPinItem.setWidth("*");
        // checkItems checks only the upper bound of 48. An empty or missing PIN is accepted and
        // passed through unchanged.
        usbKeyPinItem.setHint("(\u957f\u5ea6\uff1a1~48)");

        // EXTERN_KEY_FILE key文件
        HLayout layout = new HLayout();
        // The key file row is a small nested form inside an HLayout wrapped by a CanvasItem. This
        // lets the read-only file name and the browse button share one cell pair of the outer
        // form.
        layout.setMembersMargin(2);

        final DynamicForm keyFileForm = new DynamicForm();
        keyFileForm.setColWidths("*", "60");
        keyFileForm.setCellPadding(2);
        keyFileForm.setNumCols(2);

        keyFileItem = new TextItem();
        keyFileItem.setShowTitle(false);
        keyFileItem.setWrapTitle(false);
        // 远程文件名不能修改
        keyFileItem.setDisabled(true);
        keyFileItem.setWidth("*");

        keyButtonItem = new ButtonItem();
        keyButtonItem.setTitle("\u6d4f\u89c8");
        keyButtonItem.setEndRow(false);
        keyButtonItem.setStartRow(false);
        keyButtonItem.setWidth("*");

        keyButtonItem.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {
                // The anonymous dialog supplies the upload URL, the allowed file type and the size
                // limit. It reacts to a finished upload by recording the name and asking the
                // server about the key.
                UploadProgressDialog dialog = new UploadProgressDialog() {
                    @Override
                    protected void afterUploadSuccess(UploadProgress uploadProgress) {
                        // The name is shown at once. isSercurityKey sets it again when the server
                        // replies, together with the security-dependent items.
                        keyFileItem.setValue(uploadProgress.getName());

                        // 检验是否是安全服务器
                        isSercurityKey(uploadProgress.getName());

                        super.afterUploadSuccess(uploadProgress);
                    }

                    @Override
                    protected String getUploadURL() {
                        // The identity parameter is deployId joined to DEM.DEPLOY1_KEY_ROOT_PATH
                        // with "/", passed through CryptFieldModel.encrypt. The server therefore
                        // receives the deployment and the key root path as one encrypted value.
                        return "fileUpload?module="
                                + DemModule.DEPLOY1.toString() + "&"
                                + "identity" + "="
                                + CryptFieldModel.encrypt(deployId + "/" + DEM.DEPLOY1_KEY_ROOT_PATH);
                    }

                    @Override
                    protected String[] getFileTypes() {
                        // Only files of the "key" type are offered.
                        return new String[]{"key"};
                    }

                    @Override
                    protected long getFileSizeLimit() {
                        // The dialog receives 10240 as its file size limit.
                        return 10240;
                    }
                };
                dialog.draw();
            }
        });

        keyFileForm.setFields(keyFileItem, keyButtonItem);

        // This replaces the padding of 2 set earlier on the same form; the last call is the one in
        // effect.
        keyFileForm.setCellPadding(0);
        keyFileForm.setWidth("*");

        layout.addMember(keyFileForm);

        final CanvasItem uploaderKeyFileItem = new CanvasItem();
        uploaderKeyFileItem.setWidth("*");
        uploaderKeyFileItem.setHeight(20);
        uploaderKeyFileItem.setCanvas(layout);
        uploaderKeyFileItem.setTitle("key\u6587\u4ef6");
        uploaderKeyFileItem.setColSpan(2);

        // CASE_SENSITIVE 字符串比较大小写敏感
        caseSensitiveItem = new CheckboxItem();
        // Each of the four option checkboxes spans two columns and hides its left title, so its
        // own label is the only text shown. This one starts a row, and the next two continue it.
        caseSensitiveItem.setTitle("\u5b57\u7b26\u4e32\u6bd4\u8f83\u5927\u5c0f\u5199\u654f\u611f");
        caseSensitiveItem.setShowTitle(false);
        caseSensitiveItem.setWrapTitle(false);
        caseSensitiveItem.setColSpan(2);
        caseSensitiveItem.setWidth("*");
        caseSensitiveItem.setStartRow(true);
        caseSensitiveItem.setEndRow(false);

        // BLANK_PAD_MODE 空格填充模式
        blankPadModeItem = new CheckboxItem();
        blankPadModeItem.setTitle("\u7a7a\u683c\u586b\u5145\u6a21\u5f0f");
        blankPadModeItem.setWrapTitle(false);
        blankPadModeItem.setShowTitle(false);
        blankPadModeItem.setColSpan(2);
        blankPadModeItem.setWidth("*");
        blankPadModeItem.setStartRow(false);
        blankPadModeItem.setEndRow(false);

        // LENGTH_IN_CHAR VARCHAR类型以字符为单位
        lengthInCharFlagItem = new CheckboxItem();
        lengthInCharFlagItem.setTitle("VARCHAR\u7c7b\u578b\u4ee5\u5b57\u7b26\u4e3a\u5355\u4f4d");
        lengthInCharFlagItem.setShowTitle(false);
        lengthInCharFlagItem.setWrapTitle(false);
        lengthInCharFlagItem.setColSpan(2);
        lengthInCharFlagItem.setWidth("*");
        lengthInCharFlagItem.setStartRow(false);
        lengthInCharFlagItem.setEndRow(false);

        // USE_NEW_HASH 改进的字符串HASH算法
        useNewHashItem = new CheckboxItem();
        useNewHashItem.setTitle("\u6539\u8fdb\u7684\u5b57\u7b26\u4e32HASH\u7b97\u6cd5");
        useNewHashItem.setWrapTitle(false);
        useNewHashItem.setShowTitle(false);
        useNewHashItem.setColSpan(2);
        useNewHashItem.setWidth("*");
        // With colNum 8, the three checkboxes before this one fill six columns, and this one
        // starts the next row. For other column counts it continues the current row.
        useNewHashItem.setStartRow(colNum == 8);
        useNewHashItem.setEndRow(false);

        // PRIV_FLAG 四权分立
        privFlagItem = new CheckboxItem();
        privFlagItem.setTitle("\u56db\u6743\u5206\u7acb");
        privFlagItem.setWrapTitle(false);
        privFlagItem.setShowTitle(false);
        privFlagItem.setColSpan(2);
        privFlagItem.setWidth("*");
        privFlagItem.setStartRow(false);
        privFlagItem.setEndRow(false);

        // 全库加密及加密算法
        CanvasItem encryEnigneItem = null;
        // When needEncrypt is false, encryEnigneItem stays null, encryptItem is never created, and
        // getItems does not add this row.
        if (needEncrypt) {
            encryEnigneItem = new CanvasItem();
            encryEnigneItem.setShowTitle(false);
            encryEnigneItem.setStartRow(true);
            encryEnigneItem.setColSpan(4);
            encryEnigneItem.setWidth("*");

            DynamicForm encryEnigneForm = new DynamicForm();
            // The first two columns are 100 pixels wide and the rest goes to the third. The
            // checkbox takes one cell and the engine select the next.
            encryEnigneForm.setColWidths("100", "100", "*");
            encryEnigneForm.setCellPadding(2);
            encryEnigneForm.setNumCols(3);

            encryptItem = new CheckboxItem();
            encryptItem.setTitle("\u542f\u7528\u5168\u5e93\u52a0\u5bc6");
            encryptItem.setShowTitle(false);
            encryptItem.setWrapTitle(false);
            encryptItem.setColSpan(1);
            encryptItem.setWidth("*");
            encryptItem.setStartRow(false);
            encryptItem.setEndRow(false);
            // The handler keeps the engine select enabled only while encryption is checked. It
            // refers to encryptEngineItem, created just below, which is safe because the handler
            // runs only after getItems has finished.
            encryptItem.addChangedHandler(new ChangedHandler() {

                @Override
                public void onChanged(ChangedEvent event) {
                    if (encryptItem.getValueAsBoolean()) {
                        encryptEngineItem.enable();
                    } else {
                        encryptEngineItem.disable();
                    }
                }
            });

            encryptEngineItem = new SelectItem();
            encryptEngineItem.setTitle("\u52a0\u5bc6\u7b97\u6cd5");
            encryptEngineItem.setWrapTitle(false);
            encryptEngineItem.setColSpan(1);
            encryptEngineItem.setWidth("*");

            encryEnigneForm.setFields(encryptItem, encryptEngineItem);

            encryEnigneItem.setCanvas(encryEnigneForm);
        }

        // 密码
        userNamePasswordItem = new RadioGroupItem();
        userNamePasswordItem.setWidth("*");
        // Spanning colNum columns makes the radio row as wide as the outer form.
        userNamePasswordItem.setColSpan(colNum);
        userNamePasswordItem.setShowTitle(false);
        userNamePasswordItem.setWrapTitle(false);

        // Keys "true" and "false": true means a separate password per built-in user, false means
        // one shared password. checkItems parses the radio value back to a boolean.
        LinkedHashMap<String, String> dbValueMap = new LinkedHashMap<String, String>();
        dbValueMap.put("true",
                "\u5355\u72ec\u914d\u7f6e\u53e3\u4ee4(\u7559\u7a7a\u8868\u793a\u4f7f\u7528\u9ed8\u8ba4\u53e3\u4ee4)");
        dbValueMap.put("false", "\u4f7f\u7528\u540c\u4e00\u53e3\u4ee4");
        userNamePasswordItem.setValueMap(dbValueMap);
        // The default true selects separate passwords per user, so the multi-password form is what
        // the first fired change event installs.
        userNamePasswordItem.setDefaultValue(true);
        userNamePasswordItem.setVertical(false);

        // No canvas is assigned here. The change handler below sets one, and fillItems fires that
        // handler at its end, so the password area has no content until fillItems runs.
        final CanvasItem passwordConfigItem = new CanvasItem();
        passwordConfigItem.setShowTitle(false);
        passwordConfigItem.setStartRow(true);
        passwordConfigItem.setColSpan(3);
        passwordConfigItem.setWidth("*");
        // Both password forms are built once and kept. Switching the radio only swaps which form
        // the canvas item holds, so text typed into the hidden form stays in its items.
        final DynamicForm multiPasswordForm = new DynamicForm();
        multiPasswordForm.setWidth100();
        multiPasswordForm.setHeight100();
        multiPasswordForm.setTitleAlign(Alignment.LEFT);
        createMultiPasswordForm(multiPasswordForm);

        final DynamicForm onePasswordForm = new DynamicForm();
        onePasswordForm.setWidth100();
        onePasswordForm.setHeight100();
        onePasswordForm.setTitleAlign(Alignment.LEFT);
        createOnePasswordForm(onePasswordForm);

        userNamePasswordItem.addChangedHandler(new ChangedHandler() {

            @Override
            public void onChanged(ChangedEvent event) {
                // Boolean.valueOf returns true only for "true", ignoring case. "false", null or
                // anything else shows the single-password form.
                if (Boolean.valueOf(userNamePasswordItem.getValueAsString())) {
                    passwordConfigItem.setCanvas(multiPasswordForm);
                } else {
                    passwordConfigItem.setCanvas(onePasswordForm);
                }
            }
        });

        // List order is display order. The first twelve items are returned in every mode.
        List<FormItem> items = new ArrayList<FormItem>();
        items.add(extentSizeItem);
        items.add(pageSizeItem);
        items.add(logSizeItem);
        items.add(timezoneItem);
        items.add(pageCheckItem);
        items.add(charSetItem);
        items.add(usbKeyPinItem);
        items.add(uploaderKeyFileItem);
        items.add(caseSensitiveItem);
        items.add(blankPadModeItem);
        items.add(lengthInCharFlagItem);
        items.add(useNewHashItem);

        // Simple mode returns just those twelve. Normal mode appends the privilege flag, the
        // encryption row when needEncrypt is set, the radio and the password area.
        if (type == TYPE_NORMAL) {
            items.add(privFlagItem);
            if (needEncrypt) {
                items.add(encryEnigneItem);
            }
            items.add(userNamePasswordItem);
            items.add(passwordConfigItem);
        }
        return items;
    }

    private void createOnePasswordForm(final DynamicForm onePasswordForm) {
        // The two columns hold a title and a field, so the password and its confirmation each take
        // one row.
        onePasswordForm.setNumCols(2);
        onePasswordForm.setCellPadding(5);
        onePasswordForm.setHeight(80);

        // PASSWORD 口令
        onePasswordItem = new CommonPasswordItem();
        onePasswordItem.setColSpan(1);
        onePasswordItem.setTitle("\u53e3\u4ee4");
        onePasswordItem.setWidth("*");

        // 确认口令
        reOnePasswordItem = new CommonPasswordItem();
        reOnePasswordItem.setColSpan(1);
        reOnePasswordItem.setTitle("\u786e\u8ba4\u53e3\u4ee4");
        reOnePasswordItem.setWidth("*");

        onePasswordForm.setFields(onePasswordItem, reOnePasswordItem);
    }

    private void createMultiPasswordForm(final DynamicForm multiPasswordForm) {
        // The four columns hold a name label, a password, a confirmation and the default text,
        // giving one row per built-in user.
        multiPasswordForm.setNumCols(4);
        multiPasswordForm.setCellPadding(5);
        multiPasswordForm.setHeight(80);
        // SYSDBA口令
        sysdbaItem = createTitleItem("SYSDBA");

        sysdbaPasswordItem = new CommonPasswordItem();
        sysdbaPasswordItem.setColSpan(1);
        sysdbaPasswordItem.setTitle("\u53e3\u4ee4");
        sysdbaPasswordItem.setWidth("*");
        // The numeric width replaces the "*" set just before, so this field is 120 wide like the
        // other password fields.
        sysdbaPasswordItem.setWidth(120);
        // Only the SYSDBA row shows titles, placed on top. They act as column headings for the
        // rows below, which hide their own titles.
        sysdbaPasswordItem.setTitleOrientation(TitleOrientation.TOP);

        reSysdbaPasswordItem = new CommonPasswordItem();
        reSysdbaPasswordItem.setColSpan(1);
        reSysdbaPasswordItem.setTitle("\u786e\u8ba4\u53e3\u4ee4");
        reSysdbaPasswordItem.setWidth(120);
        reSysdbaPasswordItem.setTitleOrientation(TitleOrientation.TOP);


        defaultSysdbaPasswordItem = new StaticTextItem();
        defaultSysdbaPasswordItem.setColSpan(1);
        defaultSysdbaPasswordItem.setTitle("\u9ed8\u8ba4\u53e3\u4ee4");
        defaultSysdbaPasswordItem.setWidth("*");
        defaultSysdbaPasswordItem.setTitleOrientation(TitleOrientation.TOP);
        // The default text is only displayed. For a blank password, checkItems sends null rather
        // than this text.
        defaultSysdbaPasswordItem.setValue("(SYSDBA)");

        // SYSAUDITOR口令
        sysauditorItem = createTitleItem("SYSAUDITOR");
        // startRow forces the SYSAUDITOR row onto a new line below SYSDBA.
        sysauditorItem.setStartRow(true);

        sysauditorPasswordItem = new CommonPasswordItem();
        sysauditorPasswordItem.setColSpan(1);
        sysauditorPasswordItem.setTitle("SYSAUDITOR\u53e3\u4ee4");
        sysauditorPasswordItem.setWidth(120);
        sysauditorPasswordItem.setShowTitle(false);

        reSysauditorPasswordItem = new CommonPasswordItem();
        reSysauditorPasswordItem.setColSpan(1);
        reSysauditorPasswordItem.setTitle("SYSAUDITOR\u786e\u8ba4\u53e3\u4ee4");
        reSysauditorPasswordItem.setWidth(120);
        reSysauditorPasswordItem.setShowTitle(false);


        defaultSysauditorPasswordItem = new StaticTextItem();
        defaultSysauditorPasswordItem.setColSpan(1);
        defaultSysauditorPasswordItem.setWidth("*");
        defaultSysauditorPasswordItem.setValue("(SYSAUDITOR)");
        defaultSysauditorPasswordItem.setShowTitle(false);

        // SYSSSO口令，仅安全服务器显示
        sysssoItem = createTitleItem("SYSSSO");

        // The SYSSSO and SYSDBO rows are always created and added to the form. Only
        // sercurityChanged decides whether they are visible.
        sysssoPasswordItem = new CommonPasswordItem();
        sysssoPasswordItem.setColSpan(1);
        sysssoPasswordItem.setTitle("SYSSSO\u53e3\u4ee4");
        sysssoPasswordItem.setWidth(120);
        sysssoPasswordItem.setShowTitle(false);

        reSysssoPasswordItem = new CommonPasswordItem();
        reSysssoPasswordItem.setColSpan(1);
        reSysssoPasswordItem.setTitle("SYSSSO\u786e\u8ba4\u53e3\u4ee4");
        reSysssoPasswordItem.setWidth(120);
        reSysssoPasswordItem.setShowTitle(false);


        defaultSysssoPasswordItem = new StaticTextItem();
        defaultSysssoPasswordItem.setColSpan(1);
        defaultSysssoPasswordItem.setWidth("*");
        defaultSysssoPasswordItem.setValue("(SYSSSO)");
        defaultSysssoPasswordItem.setShowTitle(false);


        // SYSDBO口令，仅安全服务器显示
        sysdboItem = createTitleItem("SYSDBO");

        sysdboPasswordItem = new CommonPasswordItem();
        sysdboPasswordItem.setColSpan(1);
        sysdboPasswordItem.setTitle("SYSDBO\u53e3\u4ee4");
        sysdboPasswordItem.setWidth(120);
        sysdboPasswordItem.setShowTitle(false);

        reSysdboPasswordItem = new CommonPasswordItem();
        reSysdboPasswordItem.setColSpan(1);
        reSysdboPasswordItem.setTitle("SYSDBO\u786e\u8ba4\u53e3\u4ee4");
        reSysdboPasswordItem.setWidth(120);
        reSysdboPasswordItem.setShowTitle(false);


        defaultSysdboPasswordItem = new StaticTextItem();
        defaultSysdboPasswordItem.setColSpan(1);
        defaultSysdboPasswordItem.setWidth("*");
        defaultSysdboPasswordItem.setValue("(SYSDBO)");
        defaultSysdboPasswordItem.setShowTitle(false);


        // The sixteen fields fill the four columns in order, four per row, one row per user.
        multiPasswordForm.setFields(sysdbaItem, sysdbaPasswordItem, reSysdbaPasswordItem, defaultSysdbaPasswordItem,
                sysauditorItem, sysauditorPasswordItem, reSysauditorPasswordItem, defaultSysauditorPasswordItem,
                sysssoItem, sysssoPasswordItem, reSysssoPasswordItem, defaultSysssoPasswordItem,
                sysdboItem, sysdboPasswordItem, reSysdboPasswordItem, defaultSysdboPasswordItem
        );
    }

    /**
     * Wraps a Label reading the name plus a colon in a CanvasItem with its own title hidden. For
     * example, "SYSDBA" is shown as "SYSDBA:".
     */
    private CanvasItem createTitleItem(String title) {
        CanvasItem item = new CanvasItem();
        item.setHeight("*");
        item.setTitleVAlign(VerticalAlignment.BOTTOM);
        item.setColSpan(1);
        item.setShowTitle(false);
        item.setWidth("*");

        Label label = new Label();
        label.setContents(title + ":");
        item.setCanvas(label);
        return item;
    }


    private void sercurityChanged() {
        // In simple mode these items are created but never added to the returned list, so there is
        // nothing on screen to toggle.
        if (type == TYPE_SIMPLE) {
            return;
        }
        // Without a security server, the privilege flag is disabled and both extra user rows are
        // hidden. The checkbox keeps its value, but checkItems does not read it.
        if (!isSercurityServer) {
            privFlagItem.disable();
            sysssoItem.hide();
            sysssoPasswordItem.hide();
            reSysssoPasswordItem.hide();
            defaultSysssoPasswordItem.hide();
            sysdboItem.hide();
            sysdboPasswordItem.hide();
            reSysdboPasswordItem.hide();
            defaultSysdboPasswordItem.hide();
        } else {
            privFlagItem.enable();
            sysssoItem.show();
            sysssoPasswordItem.show();
            reSysssoPasswordItem.show();
            defaultSysssoPasswordItem.show();
            sysdboItem.show();
            sysdboPasswordItem.show();
            reSysdboPasswordItem.show();
            defaultSysdboPasswordItem.show();
        }
    }

    /**
     * 填充数据。
     */
    public void fillItems(final DeployDBInitParam dbInitParam) {

        /*************************************
         * 设置默认值
         ************************************/
        LinkedHashMap<String, String> extentSizeMap = new LinkedHashMap<String, String>();
        // Value maps and fallback values are set first. The saved values applied from the echo
        // block below then replace the fallbacks.
        extentSizeMap.put("16", "16");
        extentSizeMap.put("32", "32");
        extentSizeItem.setValueMap(extentSizeMap);
        extentSizeItem.setValue(16);
        LinkedHashMap<String, String> pageSizeMap = new LinkedHashMap<String, String>();
        pageSizeMap.put("4", "4");
        pageSizeMap.put("8", "8");
        pageSizeMap.put("16", "16");
        pageSizeMap.put("32", "32");
        pageSizeItem.setValueMap(pageSizeMap);
        pageSizeItem.setValue(16);
        pageCheckItem.setValueMap(DeployDBInitParam.pageCheckMap);
        pageCheckItem.setValue(16);
        charSetItem.setValueMap(DeployDBInitParam.charsetMap);
        charSetItem.setValue(16);

        /********************************************
         * 供UI回显使用
         ********************************************/
        extentSizeItem.setValue(dbInitParam.getExtentSize());
        pageSizeItem.setValue(dbInitParam.getPageSize());
        logSizeItem.setValue(dbInitParam.getLogSize());

        // The time zone and USBKEY-PIN are written only when non-empty. Otherwise the field keeps
        // whatever text it already held.
        if (CStringUtil.isNotEmpty(dbInitParam.getTimeZone())) {
            timezoneItem.setValue(dbInitParam.getTimeZone());
        }

        pageCheckItem.setValue(dbInitParam.getPageCheck());
        charSetItem.setValue(dbInitParam.getCharset());
        if (CStringUtil.isNotEmpty(dbInitParam.getUsbKeyPin())) {
            usbKeyPinItem.setValue(dbInitParam.getUsbKeyPin());
        }

        caseSensitiveItem.setValue(dbInitParam.isCaseSensitive());
        blankPadModeItem.setValue(dbInitParam.isBlankPadMode());
        lengthInCharFlagItem.setValue(dbInitParam.isLengthInCharFlag());
        useNewHashItem.setValue(dbInitParam.isUseNewHash());

        if (type == TYPE_NORMAL) {

            // The saved privilege flag is restored even if sercurityChanged then disables the
            // checkbox.
            privFlagItem.setValue(dbInitParam.isPrivFlag());

            // Applies isSercurityServer as currently known. Before any key check it is false, so
            // the SYSSSO and SYSDBO rows start hidden.
            sercurityChanged();

            if (needEncrypt) {
                encryptItem.setValue(dbInitParam.isEncryptFlag());
                // Firing the changed event by hand runs the handler from getItems, so the engine
                // select's enabled state matches the restored flag.
                encryptItem.fireEvent(new ChangedEvent(encryptItem.getJsObj()));
                // The engine list arrives later. Each engine name serves as both key and label,
                // and the saved engine is selected only after the list is set.
                deployService.getEncryptEngines(deployId, new AsyncCallback<String[]>() {

                    @Override
                    public void onSuccess(String[] encryptEngines) {

                        LinkedHashMap<String, String> encryptMap = new LinkedHashMap<String, String>();
                        for (String encryptEngine : encryptEngines) {
                            encryptMap.put(encryptEngine, encryptEngine);
                        }
                        encryptEngineItem.setValueMap(encryptMap);

                        // An empty saved engine leaves the select without a chosen value, which
                        // checkItems rejects if encryption is on.
                        if (CStringUtil.isNotEmpty(dbInitParam.getEncryptEngine())) {
                            encryptEngineItem.setValue(dbInitParam.getEncryptEngine());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // On failure the select keeps any earlier value map and shows the hint
                        // inside the field.
                        encryptEngineItem.setHint("\u8bf7\u914d\u7f6edll\u8def\u5f84!");
                        encryptEngineItem.setShowHintInField(true);
                    }
                });
            }

            // Firing the radio's changed event installs the password form that matches the current
            // radio value into passwordConfigItem.
            userNamePasswordItem.fireEvent(new ChangedEvent(userNamePasswordItem.getJsObj()));
        }
    }

    /**
     * Copies each field into deployDbInitParam in display order and returns false at the first
     * invalid one, after showing a dialog and focusing that item. Fields copied before the failure
     * are already set on the parameter object.
     */
    public boolean checkItems(final DeployDBInitParam deployDbInitParam) {

        // 簇大小
        deployDbInitParam.setExtentSize(Integer.valueOf(extentSizeItem.getValueAsString()));
        // 页大小
        deployDbInitParam.setPageSize(Integer.valueOf(pageSizeItem.getValueAsString()));
        // 日志文件大小
        String logSizeStr = CStringUtil.trimToEmpty(logSizeItem.getValueAsString());
        // Trimming first means whitespace-only input counts as empty.
        if (CStringUtil.isEmpty(logSizeStr)) {
            SimpleMessageDialog.openError("\u65e5\u5fd7\u6587\u4ef6\u5927\u5c0f\u4e0d\u80fd\u4e3a\u7a7a!");
            logSizeItem.focusInItem();
            return false;
        }
        int logSize = 0;
        try {
            // For example, "300" passes, "100" and "4096" fail the range check, and "abc" throws
            // and reaches the catch, which shows the same range message.
            logSize = Integer.parseInt(logSizeStr);
            if (logSize < 256 || logSize > 2048) {
                SimpleMessageDialog.openError("\u65e5\u5fd7\u6587\u4ef6\u5927\u5c0f\u5fc5\u987b\u4e3a256~2048\u7684\u5408\u6cd5\u6570\u503c!");
                logSizeItem.focusInItem();
                return false;
            }
        } catch (Exception e) {
            SimpleMessageDialog.openError("\u65e5\u5fd7\u6587\u4ef6\u5927\u5c0f\u5fc5\u987b\u4e3a256~2048\u7684\u5408\u6cd5\u6570\u503c!");
            logSizeItem.focusInItem();
            return false;
        }

        deployDbInitParam.setLogSize(logSize);
        // 时区
        String timeZone = CStringUtil.trimToEmpty(timezoneItem.getValueAsString());
        if (CStringUtil.isEmpty(timeZone)) {
            SimpleMessageDialog.openError("\u65f6\u533a\u8bbe\u7f6e\u4e0d\u80fd\u4e3a\u7a7a!");
            timezoneItem.focusInItem();
            return false;
        }
        // An empty value is reported by its own message before the format check runs.
        if (!checkTimeZone(timeZone)) {
            SimpleMessageDialog.openError("\u65f6\u533a\u8bbe\u7f6e\u683c\u5f0f\u4e0d\u6b63\u786e!");
            timezoneItem.focusInItem();
            return false;
        }
        deployDbInitParam.setTimeZone(timeZone);

        deployDbInitParam.setPageCheck(Integer.valueOf(pageCheckItem.getValueAsString()));
        deployDbInitParam.setCharset(Integer.valueOf(charSetItem.getValueAsString()));

        // The PIN is not trimmed, and null passes. Only its length is limited, to 48.
        String usbKeyPin = usbKeyPinItem.getValueAsString();
        if (usbKeyPin != null && usbKeyPin.length() > PASSWORD_MAX_LENGTH_48) {
            SimpleMessageDialog.openError("USBKEY-PIN\u957f\u5ea6\u4e0d\u80fd\u8d85\u8fc748!");
            usbKeyPinItem.focusInItem();
            return false;
        }
        deployDbInitParam.setUsbKeyPin(usbKeyPin);

        // The name comes from the disabled field set after upload, trimmed before storing.
        String keyFile = CStringUtil.trimToEmpty(keyFileItem.getValueAsString());
        if (keyFile != null) {
            deployDbInitParam.setKeyFile(keyFile);
        }

        deployDbInitParam.setCaseSensitive(caseSensitiveItem.getValueAsBoolean());
        deployDbInitParam.setBlankPadMode(blankPadModeItem.getValueAsBoolean());
        deployDbInitParam.setLengthInCharFlag(lengthInCharFlagItem.getValueAsBoolean());
        deployDbInitParam.setUseNewHash(useNewHashItem.getValueAsBoolean());

        if (type == TYPE_NORMAL) {

            // The privilege flag is copied only for a security server. Otherwise the parameter
            // keeps whatever flag it already had.
            if (isSercurityServer) {
                deployDbInitParam.setPrivFlag(privFlagItem.getValueAsBoolean());
            }
            if (needEncrypt) {
                deployDbInitParam.setEncryptFlag(encryptItem.getValueAsBoolean());
                // An engine is required only when encryption is checked. With encryption off, the
                // engine field is neither checked nor copied.
                if (deployDbInitParam.isEncryptFlag()) {
                    String encryptEngine = CStringUtil.trimToEmpty(encryptEngineItem.getValueAsString());
                    if (CStringUtil.isEmpty(encryptEngine)) {
                        SimpleMessageDialog.openError("\u52a0\u5bc6\u7b97\u6cd5\u4e0d\u80fd\u4e3a\u7a7a!");
                        encryptEngineItem.focusInItem();
                        return false;
                    }
                    deployDbInitParam.setEncryptEngine(encryptEngine);
                }
            }

            // Each entry is a two-element array of user name and password, or null for a blank
            // password. Entries are in the fixed order SYSDBA, SYSAUDITOR, SYSSSO, SYSDBO.
            List<String[]> userNameAndPasswords = new ArrayList<String[]>();
            if (Boolean.valueOf(userNamePasswordItem.getValueAsString())) {
                // SYSDBA口令
                String sysdbaPassword = sysdbaPasswordItem.getValueAsString();
                String reSysdbaPassword = reSysdbaPasswordItem.getValueAsString();
                // checkPassword shows its own dialog. The caller only moves focus to the failing
                // field.
                if (!checkPassword(sysdbaPassword, reSysdbaPassword, "SYSDBA")) {
                    sysdbaPasswordItem.focusInItem();
                    return false;
                }
                userNameAndPasswords.add(buildUserPassword("SYSDBA", "SYSDBA", sysdbaPassword));

                // SYSAUDITOR口令
                String sysauditorPassword = sysauditorPasswordItem.getValueAsString();
                String reSysauditorPassword = reSysauditorPasswordItem.getValueAsString();
                if (!checkPassword(sysauditorPassword, reSysauditorPassword, "SYSAUDITOR")) {
                    sysauditorPasswordItem.focusInItem();
                    return false;
                }
                userNameAndPasswords.add(buildUserPassword("SYSAUDITOR", "SYSAUDITOR",
                        sysauditorPassword));

                // The SYSSSO and SYSDBO entries are added only on a security server, giving four
                // entries instead of two.
                if (isSercurityServer) {
                    // SYSSSO口令
                    String sysssoPassword = sysssoPasswordItem.getValueAsString();
                    String reSysssoPassword = reSysssoPasswordItem.getValueAsString();
                    if (!checkPassword(sysssoPassword, reSysssoPassword, "SYSSSO")) {
                        sysssoPasswordItem.focusInItem();
                        return false;
                    }
                    userNameAndPasswords.add(buildUserPassword("SYSSSO", "SYSSSO", sysssoPassword));

                    // SYSDBO口令
                    String sysdboPassword = sysdboPasswordItem.getValueAsString();
                    String reSysdboPassword = reSysdboPasswordItem.getValueAsString();
                    if (!checkPassword(sysdboPassword, reSysdboPassword, "SYSDBO")) {
                        sysdboPasswordItem.focusInItem();
                        return false;
                    }
                    userNameAndPasswords.add(buildUserPassword("SYSDBO", "SYSDBO", sysdboPassword));
                }
            } else {
                String password = onePasswordItem.getValueAsString();
                String rePassword = reOnePasswordItem.getValueAsString();
                // The empty user name makes any error message begin directly with the message
                // text.
                if (!checkPassword(password, rePassword, "")) {
                    onePasswordItem.focusInItem();
                    return false;
                }

                // The one shared password, or null if blank, is given to SYSDBA and SYSAUDITOR,
                // plus SYSSSO and SYSDBO on a security server.
                userNameAndPasswords.add(buildUserPassword("SYSDBA", "SYSDBA", password));

                userNameAndPasswords.add(buildUserPassword("SYSAUDITOR", "SYSAUDITOR", password));
                if (isSercurityServer) {

                    userNameAndPasswords.add(buildUserPassword("SYSSSO", "SYSSSO", password));

                    userNameAndPasswords.add(buildUserPassword("SYSDBO", "SYSDBO", password));
                }
            }
            // Converts the list to a String[][] with one row per user.
            deployDbInitParam.setUserPasswords(userNameAndPasswords.toArray(new String[][]{}));
        }

        return true;
    }

    /**
     * Returns {userName, password}, mapping an empty or null password to null. For example,
     * ("SYSAUDITOR", "SYSAUDITOR", "") gives {"SYSAUDITOR", null}.
     */
    private String[] buildUserPassword(String userName, String defaultPassword, String password) {
        String[] userPassword = new String[2];
        userPassword[0] = userName;
        if (CStringUtil.isEmpty(password)) {
            userPassword[1] = null;
        } else {
            userPassword[1] = password;
        }

        return userPassword;
    }

    /**
     * Checks run in order: match first, then minimum, then maximum length, and only the first
     * failure is reported. A mismatch is an error dialog; length failures are warnings.
     */
    private boolean checkPassword(String password, String rePassword, String userName) {
        // Null or empty passwords pass without any checks. buildUserPassword then stores null for
        // the user, which the radio label presents as keeping the default password.
        if (password == null || password.length() <= 0) {
            return true;
        }

        // A null confirmation never equals a non-empty password, so a filled password with an
        // empty confirmation fails here.
        if (!password.equals(rePassword)) {
            SimpleMessageDialog.openError(userName + "\u53e3\u4ee4\u548c\u786e\u8ba4\u53e3\u4ee4\u4e0d\u5339\u914d");
            return false;
        }
        // For example, an 8-character password is rejected here, while 9 to 48 characters pass.
        if (password.length() < PASSWORD_MIN_LENGTH) {
            SimpleMessageDialog.openWarning(userName
                    + "\u5bc6\u7801\u957f\u5ea6\u4e0d\u5f97\u5c11\u4e8e" + PASSWORD_MIN_LENGTH + "\u4f4d");
            return false;
        }
        if (password.length() > PASSWORD_MAX_LENGTH_48) {
            SimpleMessageDialog.openWarning(userName
                    + "\u5bc6\u7801\u957f\u5ea6\u4e0d\u5f97\u591a\u4e8e" + PASSWORD_MAX_LENGTH_48 + "\u4f4d");
            return false;
        }

        return true;
    }

    /**
     * Both getters return null if getItems has not been called yet.
     */
    public SelectItem getPageSizeItem() {
        return pageSizeItem;
    }

    public SelectItem pageCheckItem() {
        return pageCheckItem;
    }

    /**
     * 时区验证
     * 时区格式：-12:59 ~ +14:00
     */
    private static boolean checkTimeZone(String timeZoneStr) {
        // Trimming keeps surrounding spaces from counting toward the six-character limit; "+14:00"
        // is exactly six.
        timeZoneStr = CStringUtil.trimToEmpty(timeZoneStr);
        if (timeZoneStr.length() > 6) {
            return false;
        }

        // Exactly one colon is required. "0800" and "1:2:3" both fail here.
        int index = timeZoneStr.indexOf(':');
        if (index == -1) {
            // 没有分隔符
            return false;
        }
        int index2 = timeZoneStr.indexOf(':', index + 1);
        if (index2 != -1) {
            // 分隔符太多
            return false;
        }

        int flagChar;
        String[] timeArr = new String[2];
        // A leading '+' or '-' is stripped from the hour part. With no sign the hours start at
        // index 0 and the value is treated as positive.
        flagChar = timeZoneStr.charAt(0);
        if (flagChar != '+' && flagChar != '-') {
            timeArr[0] = timeZoneStr.substring(0, index);
            flagChar = '+';
        } else {
            timeArr[0] = timeZoneStr.substring(1, index);
        }
        // The minutes are everything after the colon.
        timeArr[1] = timeZoneStr.substring(index + 1, timeZoneStr.length());

        // Each part may have at most two characters. "+123:0" fails here, though "+1:5" is
        // accepted.
        if (timeArr[0].length() > 2 || timeArr[1].length() > 2) {
            return false;
        }

        int value = 0;
        try {
            // 小时
            value = Integer.parseInt(timeArr[0]);
            // The hours alone must be 0 to 14 and the minutes 0 to 60. An empty part such as
            // "+:30" makes parseInt throw, which the catch turns into false.
            if (value < 0 || value > 14) {
                return false;
            }

            // 分钟
            value = Integer.parseInt(timeArr[1]);
            if (value < 0 || value > 60) {
                return false;
            }

            // Combines the parts into signed total minutes. "-12:59" gives -779 and "+14:00" gives
            // 840, both accepted; "-13:00" gives -780 and "+14:01" gives 841, both rejected.
            value = Integer.parseInt((flagChar == '+' ? "" : "-") + (Integer.parseInt(timeArr[0]) * 60 + Integer.parseInt(timeArr[1])));
            if (value > 840 || value < -779) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * 是否是安全服务器
     */
    private void isSercurityKey(final String fileName) {
        // Asks the server whether the uploaded key for this deployment is a security key. A
        // failure shows an error dialog and leaves isSercurityServer and the items unchanged.
        deployService.isSercurityKey(deployId, fileName, new AsyncCallback<Boolean>() {
            @Override
            public void onFailure(Throwable throwable) {
                SimpleMessageDialog.openError("\u8bfb\u53d6key\u51fa\u9519!", throwable);
            }

            @Override
            public void onSuccess(Boolean isSecurity) {
                keyFileItem.setValue(fileName);
                // The answer becomes the new isSercurityServer. sercurityChanged then enables or
                // disables the privilege flag and shows or hides the extra user rows to match.
                isSercurityServer = isSecurity;
                sercurityChanged();
            }
        });
    }
}
