/*
 * Dialog for adding, editing or viewing one explain-plan monitor entry, which targets either a
 * line number or a cursor, optionally inside a chosen object. createDialogArea builds the form,
 * and initDialog then fills it from the given DebugExplain unless actionType is 1. checkFields
 * validates the value text. okPressed writes the form into a DebugExplain and passes it to
 * handle() before destroying the dialog. With actionType 1 a new DebugExplain is built; otherwise
 * the one given to the constructor is changed in place.
 */
package com.norrolix.dem.client.dialog.dbtool.manager.debug;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.DDSQueryObject;
import com.norrolix.dem.client.panel.dbtool.manager.debug.SQLDebugToolPanel;
import com.norrolix.manager.model.DebugExplain;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.LinkedHashMap;
import java.util.List;

public class ExplainPlanMonitorDialog extends BaseDialog {

    /**
     * The value map keys are the types as strings. Both the change handler and okPressed read the
     * value back as text and compare or parse it.
     */
    private SelectItem typeItem;
    private TextItem objNameItem;
    private TextItem valueItem;

    /**
     * Supplies the initial form values in initDialog. okPressed also writes into this object
     * directly unless actionType is 1.
     */
    private DebugExplain oldDebugExplain;

    private DynamicForm form;
    private HttpSession httpSession;
    private SQLDebugToolPanel sqlDebugToolPanel;

    public ExplainPlanMonitorDialog(SQLDebugToolPanel sqlDebugToolPanel, int actionType, DebugExplain oldDebugExplain,
            HttpSession httpSession) {
        super(actionType);
        this.sqlDebugToolPanel = sqlDebugToolPanel;
        this.oldDebugExplain = oldDebugExplain;
        this.httpSession = httpSession;
    }

    @Override
    protected String getDialogTitle() {
        // The title is the base dialog's action name followed by the fixed suffix, so it changes
        // with actionType.
        return new StringBuilder(String.valueOf(getActionTypeName())).append("监控").toString();
    }
    
    @Override
    protected int getDialogSize() {
        return 5;
    }    
    
    @Override
    protected void getDialogWidthAndHeight() {
        setWidth(600);
        setHeight(350);
    }

    protected void createDialogArea(VLayout layout) {
        form = new DynamicForm();
        form.setPadding(6);
        form.setCellPadding(4);
        form.setHeight100();
        form.setWidth100();
        form.setNumCols(4);
        // Four columns, with fixed 80-pixel first and last columns and two flexible columns
        // between them. Each row below spans all four.
        form.setColWidths("80", "*", "*", "80");

        typeItem = new SelectItem();
        typeItem.setTitle("类型");
        typeItem.setWidth("100%");
        typeItem.setWrapTitle(false);
        // A title cell plus three spanned cells fill the four-column row.
        typeItem.setColSpan(3);
        typeItem.addChangedHandler(new ChangedHandler() {

            @Override
            public void onChanged(ChangedEvent event) {
                String typeValue = typeItem.getValueAsString();
                // The value map keys are the types as text, and the selected value is compared as
                // a string.
                // Only the field title changes; any entered value is kept.
                if (typeValue.equals(String.valueOf(DebugExplain.TYPE_LINE))) {
                    valueItem.setTitle("行号");
                } else {
                    valueItem.setTitle("游标");
                }
                valueItem.redraw();
            }
        });

        LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
        valueMap.put(String.valueOf(DebugExplain.TYPE_LINE), "行号");
        valueMap.put(String.valueOf(DebugExplain.TYPE_CURSOR), "游标");
        typeItem.setValueMap(valueMap);
        typeItem.setDefaultValue(Integer.valueOf(DebugExplain.TYPE_LINE));

        objNameItem = new TextItem();
        objNameItem.setTitle("对象名");
        objNameItem.setWrapTitle(false);
        objNameItem.setWidth("100%");
        // Disabled, so the name can only be set through the choose button next to it.
        objNameItem.setDisabled(true);
        objNameItem.setColSpan(2);

        ButtonItem objSelectItem = new ButtonItem();
        objSelectItem.setTitle("选择");
        objSelectItem.setWrapTitle(false);
        // startRow and endRow are both false, so the button stays in the fourth column on the
        // object-name row instead of wrapping.
        objSelectItem.setEndRow(false);
        objSelectItem.setStartRow(false);
        objSelectItem.setWidth("*");
        objSelectItem.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                DebugObjectChooseDialog dialog = new DebugObjectChooseDialog(httpSession, 0, 60) {
                    @Override
                    protected void handleSelectedObject(List<DDSQueryObject> objectList) {
                        // Selecting more than one object shows a warning and returns before
                        // destroy(). The chooser is not closed and the user can change the
                        // selection.
                        if (objectList.size() > 1) {
                            SimpleMessageDialog.openWarning("只能选择一个对象!");
                            return;
                        }
                        // With no selection the current object name is kept. With exactly one
                        // object, its full name replaces the field.
                        if (objectList.size() == 1) {
                            objNameItem.setValue(objectList.get(0).getFullName(true));
                        }
                        destroy();
                    }
                };
                dialog.draw();
            }
        });

        valueItem = new TextItem();
        // Starts with the line-number title, matching the type's default value. The change handler
        // swaps the title later.
        valueItem.setTitle("行号");
        valueItem.setWrapTitle(false);
        valueItem.setWidth("100%");
        valueItem.setColSpan(3);

        StaticTextItem tipItem = new StaticTextItem();
        tipItem.setShowTitle(false);
        // The tip text depends on whether the panel's attributes report cursor explain-plan
        // support. When they do not, the tip gains a third note.
        tipItem.setValue(getTips(sqlDebugToolPanel.getSqlDebugPanel().getCmptAttributes().isSupportCursorExplainPaln()));
        tipItem.setColSpan(4);
        tipItem.setWidth("100%");

        form.setFields(typeItem, objNameItem, objSelectItem, valueItem, tipItem);
        layout.addMember(form);
    }

    protected void initDialog() {
        // Action 1 creates a new entry, so the form keeps its defaults and oldDebugExplain is not
        // read. That object may therefore be null only in this case.
        if (actionType == 1) {
            return;
        }
        if (actionType == 3) {
            // Action 3 is view-only: the whole form is disabled but still filled below.
            form.setDisabled(true);
        }

        // 填充基本信息
        typeItem.setValue(String.valueOf(oldDebugExplain.getExplainType()));
        objNameItem.setValue(oldDebugExplain.getObjSymbol());
        // Only one of cursor name or line number is shown, chosen by the stored type. A type
        // matching neither leaves the value field empty.
        if (oldDebugExplain.getExplainType() == DebugExplain.TYPE_CURSOR) {
            valueItem.setValue(oldDebugExplain.getCursorName());
        }

        if (oldDebugExplain.getExplainType() == DebugExplain.TYPE_LINE) {
            valueItem.setValue(oldDebugExplain.getLineNum());
        }
    }

    protected void okPressed() {
        // In view mode nothing is built or passed to handle(); the dialog just closes.
        if (actionType == 3) {
            destroy();
            return;
        }

        DebugExplain tmpDebugExplain = oldDebugExplain;
        if (actionType == 1) {
            tmpDebugExplain = new DebugExplain();
        }
        tmpDebugExplain.setObjSymbol(CStringUtil.trimToEmpty(objNameItem.getValueAsString()));
        // The type is parsed from the selected key string, for example the line-type key parses
        // back to DebugExplain.TYPE_LINE.
        tmpDebugExplain.setExplainType(Integer.parseInt(typeItem.getValueAsString()));
        if (tmpDebugExplain.getExplainType() == DebugExplain.TYPE_LINE) {
            // For the line type, checkFields accepts only a positive integer, which is the form
            // parseInt expects here. The cursor name is cleared so only one target stays set.
            tmpDebugExplain.setLineNum(Integer.parseInt(CStringUtil.trimToEmpty(valueItem.getValueAsString())));
            tmpDebugExplain.setCursorName("");
        } else {
            // For a cursor the line number is reset to 0, so an edited entry that switches type
            // keeps no stale line number.
            tmpDebugExplain.setLineNum(0);
            tmpDebugExplain.setCursorName(CStringUtil.trimToEmpty(valueItem.getValueAsString()));
        }

        // Runs before destroy(), so an override still sees the form's state.
        handle(tmpDebugExplain);

        destroy();
    }

    /**
     * Empty hook that receives the built entry. A subclass overrides it to store or send the
     * result.
     */
    protected void handle(DebugExplain debugExplain) {
    }

    protected boolean checkFields() {
        String value = CStringUtil.trimToEmpty(valueItem.getValueAsString());
        if (CStringUtil.isEmpty(value)) {
            // The warning uses the value field's current title, so it asks for a line number or a
            // cursor name to match the selected type.
            SimpleMessageDialog.openWarning(new StringBuilder("请输入").append(valueItem.getTitle()).append("！").toString());
            valueItem.focusInItem();
            return false;
        }

        String typeStr = CStringUtil.trimToEmpty(typeItem.getValueAsString());
        // Only the line type needs numeric input: "0", "-3" and "abc" are rejected, while "12"
        // passes. Any non-empty text is accepted as a cursor name.
        if (typeStr.equals(String.valueOf(DebugExplain.TYPE_LINE))
                && (!CStringUtil.isInteger(value) || Integer.parseInt(value) <= 0)) {
            SimpleMessageDialog.openWarning("行号非法，请重新输入！");
            valueItem.focusInItem();
            return false;
        }

        return true;
    }

    /**
     * Builds HTML for the static tip item, starting with two line breaks to add space below the
     * value field.
     */
    private String getTips(boolean isSupportCursor) {
        StringBuilder sb = new StringBuilder();
        sb.append("<br/>");
        sb.append("<br/>");
        sb.append("注：").append("<br/>");
        sb.append("1) 可查看行号和游标的执行计划.").append("<br/>");
        sb.append("2) 选择对象名则表示查看当前对象的行号或游标的执行计划(查看'DEBUG'标签页执行计划,对象名无需输入.");
        if (! isSupportCursor) {
            sb.append("<br/>");
            sb.append("3) 当前版本不支持查询游标的执行计划.");
        }
        return sb.toString();
    }
}
