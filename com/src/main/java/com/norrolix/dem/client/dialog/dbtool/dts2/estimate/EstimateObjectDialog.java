/*
 * Read-only dialog that shows one item's qualified source name and its source DDL.
 * createDialogArea builds a two-column form holding a static text field for the name and a
 * read-only CodeMirror editor for the DDL. initDialog fills the name at once and requests the DDL
 * from the service; the editor stays empty until that reply arrives, and on failure only an error
 * message appears. okPressed is empty, so nothing is saved.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.estimate;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.IPluginPageConstant;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.norrolix.dts.core.model.BaseItem;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

public class EstimateObjectDialog extends BaseDialog {

    protected StaticTextItem sourceTextItem;
    protected CodeMirror                        sqlText;
    private BaseItem item;
    private DtsModeType type;
    private long pluginId;

    private IDtsService2Async dtsService = (IDtsService2Async) GWT.create(IDtsService2.class);

    public EstimateObjectDialog(DtsModeType type ,long pluginId, BaseItem item){
        this.pluginId = pluginId;
        this.item = item;
        this.type = type;
    }

    @Override
    protected String getDialogTitle() {
        // Title combines the label for the item's type with its source object name.
        return IPluginPageConstant.getItemTypeStr(item.getItemType())+"-"+item.getSourceObjectName();
    }

    @Override
    protected void createDialogArea(VLayout layout) {
        DynamicForm form = new DynamicForm();
        form.setWidth100();
        form.setHeight("*");
        form.setTitleAlign(Alignment.LEFT);
        form.setNumCols(2);
        // A 40-pixel title column, with the fields taking the rest of the width.
        form.setColWidths("40","*");
        form.setPadding(0);
        layout.addMember(form);

        List<FormItem> items = new ArrayList<FormItem>();

        sourceTextItem = new StaticTextItem();
        sourceTextItem.setTitle("源");
        sourceTextItem.setWidth("*");
        items.add(sourceTextItem);

        sqlText = new CodeMirror(CIDGenerator.generate(), new Canvas[]{form, layout});
        sqlText.setReadOnly(true);
        sqlText.setTitle("定义");
        // The editor spans both form columns, with its title above it, so it uses the full dialog
        // width.
        sqlText.setTitleColSpan(2);
        sqlText.setTitleOrientation(TitleOrientation.TOP);
        sqlText.setShowBorder(true);
        sqlText.setShowLineNum(false);
        sqlText.setWidth("100%");
        sqlText.setColSpan(2);
        items.add(sqlText);

        form.setFields(items.toArray(new FormItem[items.size()]));
    }

    @Override
    protected boolean suportButton() {
        return false;
    }

    @Override
    protected void initDialog() {
        // Qualifies the name with the schema when one is set: schema "HR" and object "EMP" show
        // "HR.EMP", a null schema shows just "EMP".
        sourceTextItem.setValue((item.getSourceSchema()!=null?item.getSourceSchema()+".":"")+item.getSourceObjectName());

        // The DDL is fetched asynchronously for this mode, plugin and item, and written into the
        // read-only editor when the reply arrives.
        dtsService.getSourceDDL(type, pluginId, item, new AsyncCallback<String>() {
            @Override
            public void onSuccess(String result) {
                sqlText.setText(result);
            }

            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("获取原DDL失败!", caught);
            }
        });
    }

    @Override
    protected void okPressed() {
    }
}
