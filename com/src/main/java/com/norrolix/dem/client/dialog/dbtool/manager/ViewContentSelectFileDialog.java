/*
 * Shows a dialog where the user picks how a file should be opened and uploads that file, then
 * reports the choice and the file's server path. The Browse button opens an upload dialog whose
 * request URL carries the module name and the encrypted generateId. When the upload succeeds, the
 * file's name is written into the read-only file field. On OK, the chosen radio value becomes an
 * int and is joined with the path generateId/fileName. Both go to afterSelectFile, which does
 * nothing here and is meant to be overridden. The same generateId is used for the upload identity
 * and as the path prefix.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.dialog.UploadProgressDialog;
import com.norrolix.common.gwt.gui.model.UploadProgress;
import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemModule;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.LinkedHashMap;

/**
 * @brief 查看视图内容选择文件的对话框
 */
public class ViewContentSelectFileDialog extends BaseDialog {

    /**
     * @brief 文件加载类型单选按钮选项
     */
    private RadioGroupItem fileLoadTypeItem;

    /**
     * @brief 不加载数据：只选择文件名
     */
    public static final int OPEN_FILE_NO_LOAD = 0;

    /**
     * @brief 以只读方式加载数据
     */
    public static final int OPEN_FILE_NO_EDIT = 1;

    /**
     * @brief 以编辑方式加载数据
     */
    public static final int OPEN_FILE_WITH_EDIT = 2;

    /**
     * @brief 上传文件夹名称
     */
    private String generateId;

    /**
     * @brief 文件名称文本框
     */
    private TextItem fileItem;

    /**
     * @brief 按钮
     */
    private ButtonItem buttonItem;

    /**
     * @param generateId 生成随机标识
     */
    public ViewContentSelectFileDialog(String generateId) {
        super(1);
        this.generateId = generateId;
    }

    @Override
    protected void initDialog() {
        this.setWidth(500);
        this.setHeight(180);
        this.centerInPage();
    }

    @Override
    protected String getDialogTitle() {
        return "文件打开方式";
    }

    @Override
    protected String getDialogImg() {
        return Images.VIEW_CONTENT;
    }

    @Override
    protected void createDialogArea(VLayout area) {
        DynamicForm form = new DynamicForm();
        form.setNumCols(3);
        form.setColWidths("100", "*", "60");
        form.setPadding(6);
        form.setCellPadding(4);
        form.setHeight100();
        form.setWidth100();

        fileLoadTypeItem = new RadioGroupItem();
        fileLoadTypeItem.setTitle("文件打开方式");
        fileLoadTypeItem.setColSpan(3);
        fileLoadTypeItem.setWidth("100%");
        LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
        // The keys "0", "1" and "2" are the same numbers as OPEN_FILE_NO_LOAD, OPEN_FILE_NO_EDIT
        // and OPEN_FILE_WITH_EDIT, because okPressed parses the selected key with Integer.parseInt
        // and passes it on as the open type.
        valueMap.put("0", "不加载数据");
        valueMap.put("1", "以只读方式加载数据");
        valueMap.put("2", "已编辑方式加载数据");
        fileLoadTypeItem.setValueMap(valueMap);
        // Preselects key "1", so the file is loaded read-only unless the user picks another
        // option.
        fileLoadTypeItem.setDefaultValue(1);
        fileLoadTypeItem.setVertical(false);

        // 创建文件名TextItem
        this.fileItem = new TextItem();
        this.fileItem.setTitle("上传文件");
        // The field is disabled, so the user cannot type a name into it. It gets a value only from
        // a successful upload, which means checkFields accepts only a file that has actually been
        // uploaded.
        this.fileItem.setDisabled(true);
        this.fileItem.setWidth("*");

        buttonItem = new ButtonItem();
        buttonItem.setTitle("浏览");
        buttonItem.setWidth("*");
        buttonItem.setStartRow(false);
        buttonItem.setEndRow(false);
        buttonItem.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                UploadProgressDialog dialog = new UploadProgressDialog() {
                    @Override
                    protected String getUploadURL() {
                        // Builds a relative URL of the form
                        // fileUpload?module=<MANAGER>&identity=<encrypted generateId>. The
                        // identity value is the same generateId that okPressed later uses as the
                        // folder part of the path.
                        StringBuilder builder = new StringBuilder("fileUpload");
                        builder.append("?");
                        builder.append("module");
                        builder.append("=");
                        builder.append(DemModule.MANAGER.toString());
                        builder.append("&");
                        builder.append("identity");
                        builder.append("=");
                        builder.append(CryptFieldModel.encrypt(generateId));
                        return builder.toString();
                    }

                    @Override
                    protected void afterUploadSuccess(UploadProgress uploadProgress) {
                        // Stores only the uploaded file's name and not a path. okPressed adds the
                        // generateId folder in front of it.
                        fileItem.setValue(uploadProgress.getName());
                        super.afterUploadSuccess(uploadProgress);
                    }

                    @Override
                    protected long getFileSizeLimit() {
                        // The upload limit is the preference value multiplied by 1024. For
                        // example, a preference of 200 gives a limit of 204800.
                        return DEM.preference.getSqlResultPreference().getMaxLobSize() * 1024;
                    }
                };
                dialog.draw();
            }
        });

        form.setFields(fileLoadTypeItem, fileItem, buttonItem);

        area.addMember(form);
    }

    @Override
    protected boolean checkFields() {

        // trimToEmpty turns a null or whitespace-only value into an empty string, so both cases
        // fail the empty check and show the warning.
        String fileName = CStringUtil.trimToEmpty(fileItem.getValueAsString());
        if (CStringUtil.isEmpty(fileName)) {
            SimpleMessageDialog.openWarning("请选择上传文件!");
            return false;
        }

        return true;
    }

    @Override
    protected void okPressed() {

        // A non-numeric value would make parseInt throw. The value map only holds "0" to "2", and
        // the default is 1.
        int openFileType = Integer.parseInt(fileLoadTypeItem.getValueAsString());
        // For example, generateId "abc" and the uploaded name "data.bin" give the path
        // "abc/data.bin".
        String fileName = CStringUtil.trimToEmpty(fileItem.getValueAsString());
        // 源文件路径为generateId/文件名
        afterSelectFile(openFileType, generateId + "/" + fileName);
    }

    /**
     * @brief 选择完文件之后进行的操作,在子类型中实现
     *
     * @param openFileType
     * @param filePath
     */
    protected void afterSelectFile(int openFileType, String filePath) {

    }
}
