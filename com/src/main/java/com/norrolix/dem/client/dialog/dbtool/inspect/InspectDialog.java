/*
 * Handles creating, modifying or viewing an online inspection record, chosen by actionType 1, 2 or
 * 3 as the titles show. createDialogArea builds a name field and a description area, initDialog
 * fills them from oldInspect, and checkFields validates the input and builds newInspect. okPressed
 * then sends newInspect to the async inspect service, either to create it or to modify it.
 * newInspect is assigned only in checkFields, so okPressed needs a successful check first, and
 * subclasses receive the saved record through afterOkPressed.
 */
package com.norrolix.dem.client.dialog.dbtool.inspect;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTextItem;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.dbtool.inspect.Inspect;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.inspect.InspectPanel;
import com.norrolix.dem.client.service.dbtool.inspect.IInspectService;
import com.norrolix.dem.client.service.dbtool.inspect.IInspectServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.layout.VLayout;

public class InspectDialog extends BaseDialog
{
    /**
     * GWT.create yields the async RPC proxy for IInspectService, and both server calls in
     * okPressed go through it.
     */
    private final IInspectServiceAsync inspectService = GWT.create(IInspectService.class);

    private CommonTextItem inspectNameItem;
    private TextAreaItem inspectDescItem;
    /**
     * Built fresh by checkFields from the form values, so oldInspect itself is never edited by the
     * form.
     */
    private Inspect newInspect;

    /**
     * Null when creating; when modifying or viewing, it seeds the form and supplies the id and
     * user id that are kept.
     */
    private Inspect oldInspect;

    public InspectDialog(Inspect oldInspect, int actionType)
    {
        super(actionType);
        this.oldInspect = oldInspect;
    }

    @Override
    protected String getDialogTitle()
    {
        switch (this.actionType)
        {
            case 1:
                return "新建联机巡检";
            case 2:
                return "修改联机巡检";
            case 3:
                return "查看联机巡检";
        }
        // Any action type other than 1, 2 or 3 gets an empty title.
        return "";
    }

    @Override
    protected String getDialogImg()
    {
        return Images.INSPECT_DB;
    }

    @Override
    protected int getDialogSize()
    {
        return 2;
    }

    @Override
    protected void createDialogArea(VLayout dialogArea)
    {
        DynamicForm form = new DynamicForm();
        form.setWidth100();
        form.setHeight("*");
        form.setTitleAlign(Alignment.LEFT);
        form.setNumCols(2);
        form.setPadding(5);
        // The titles get a fixed 110-pixel column, and the fields take the remaining width.
        form.setColWidths(110, "*");
        dialogArea.addMember(form);

        inspectNameItem = new CommonTextItem();
        inspectNameItem.setTitle("*联机巡检名称");
        inspectNameItem.setWidth("*");

        inspectDescItem = new TextAreaItem();
        inspectDescItem.setTitle("联机巡检描述");
        inspectDescItem.setWidth("*");
        inspectDescItem.setHeight("*");

        form.setFields(new FormItem[]{inspectNameItem, inspectDescItem});
    }

    @Override
    protected void initDialog()
    {
        // Creation starts with blank fields.
        if (this.oldInspect == null)
        {
            return;
        }
        inspectNameItem.setValue(oldInspect.getName());
        // An empty stored description leaves the text area untouched.
        if (CStringUtil.isNotEmpty(oldInspect.getDesc()))
        {
            inspectDescItem.setValue(oldInspect.getDesc());
        }
        // In view mode the name becomes read-only and the description is disabled, so nothing can
        // be changed.
        if (this.actionType == 3)
        {
            inspectNameItem.setCanEdit(false);
            inspectDescItem.setDisabled(true);
        }
    }

    @Override
    protected boolean checkFields()
    {
        // The name is trimmed before both checks, so whitespace alone counts as empty and the
        // length is measured without padding: 128 characters pass, 129 fail.
        String value = CStringUtil.trimToEmpty(inspectNameItem.getValueAsString());
        if (CStringUtil.isEmpty(value))
        {
            SimpleMessageDialog.openError("巡检名称不能为空!");
            inspectNameItem.focusInItem();
            return false;
        }
        else if (value.length() > 128)
        {
            SimpleMessageDialog.openError("巡检名称长度不能超过128!");
            inspectNameItem.focusInItem();
            return false;
        }

        this.newInspect = new Inspect();
        if (this.oldInspect != null)
        {
            this.newInspect.setId(this.oldInspect.getId());
            this.newInspect.setUserId(this.oldInspect.getUserId());
        }
        else
        {
            // A new record belongs to the logged-in user.
            this.newInspect.setUserId(DEM.currentUser.getId());
        }
        this.newInspect.setName(value);

        // 检查巡检描述
        value = CStringUtil.trimToEmpty(inspectDescItem.getValueAsString());
        // The description is optional. More than 500 trimmed characters is rejected; otherwise the
        // trimmed text, possibly empty, is stored.
        if (CStringUtil.isNotEmpty(value) && value.length() > 500)
        {
            SimpleMessageDialog.openError("巡检描述长度不能超过500!");
            inspectDescItem.focusInItem();
            return false;
        }
        this.newInspect.setDesc(value);
        return true;
    }

    protected void okPressed()
    {

        // Only create and modify call the server; any other type falls through to the base
        // handling.
        if (this.actionType == 1)
        {
            // The buttons stay disabled while the call runs, and both callbacks re-enable them.
            disableButtonsAndShowWaiting();
            inspectService.createInspect(newInspect, new AsyncCallback<Inspect>() {

                public void onFailure(Throwable caught)
                {
                    enableButtonsAndHideWaiting();
                    SimpleMessageDialog.openError("创建数据库巡检失败!", caught);
                }

                public void onSuccess(Inspect result)
                {
                    enableButtonsAndHideWaiting();
                    // Copies the server-assigned id and config into newInspect, so afterOkPressed
                    // receives the persisted identity.
                    InspectDialog.this.newInspect.setId(result.getId());
                    InspectDialog.this.newInspect.setConfig(result.getConfig());

                    // The panel opens on the object the server returned, not on newInspect.
                    InspectPanel editPanel = new InspectPanel(result);
                    PanelEngine.openPanel(editPanel);
                    destroy();
                    afterOkPressed(InspectDialog.this.newInspect);
                }
            });
        }
        else if (this.actionType == 2)
        {
            disableButtonsAndShowWaiting();
            // Both the old and the new record are sent, and the server gets nothing back to merge
            // into newInspect.
            inspectService.modifyInspect(oldInspect, newInspect, new AsyncCallback<Void>() {

                public void onFailure(Throwable caught)
                {
                    enableButtonsAndHideWaiting();
                    SimpleMessageDialog.openError("修改数据库巡检失败!", caught);
                }

                @Override
                public void onSuccess(Void result)
                {
                    enableButtonsAndHideWaiting();
                    InspectDialog.this.destroy();
                    afterOkPressed(InspectDialog.this.newInspect);
                }
            });
        }
        else
        {
            super.okPressed();
        }
    }

    /**
     * Empty hook for subclasses; within this class it runs only after a successful create or
     * modify.
     */
    protected void afterOkPressed(Inspect result)
    {
    }
}
