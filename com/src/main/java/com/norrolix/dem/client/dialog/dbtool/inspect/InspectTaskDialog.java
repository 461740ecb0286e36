/*
 * Handles adding or editing an inspection task, made of a name and SQL text, with actionType 1 for
 * a new task and 2 for an edit. checkFields requires a non-empty name that is absent from
 * excludeTaskNameSet and non-empty SQL, and it builds newTask with the SQL split into lines. On
 * OK, an edited non-default task is updated in place in oldTask, and afterOkPressed then receives
 * newTask. Default tasks open with both fields locked.
 */
package com.norrolix.dem.client.dialog.dbtool.inspect;

import com.norrolix.agent.plugin.inspect.model.InspectShowableTask;
import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.Arrays;
import java.util.Set;

public class InspectTaskDialog extends BaseDialog
{
    private TextItem taskNameItem;
    private CodeMirror sqlTextArea;

    private InspectShowableTask newTask;
    private InspectShowableTask oldTask;

    /**
     * Names already taken in the same database; a submitted name is rejected on an exact match
     * with the trimmed text.
     */
    private Set<String> excludeTaskNameSet;

    public InspectTaskDialog(InspectShowableTask oldTask, Set<String> excludeTaskNameSet, int actionType)
    {
        super(actionType);
        this.oldTask = oldTask;
        this.excludeTaskNameSet = excludeTaskNameSet;
    }

    @Override
    protected String getDialogTitle()
    {
        switch (this.actionType)
        {
            case 1:
                return "新建自定义任务";
            case 2:
                // This dereferences oldTask, so edit mode needs a non-null oldTask.
                return this.oldTask.isDefaultTask() ? "查看任务" : "查看/修改自定义任务";
        }
        return "";
    }

    @Override
    protected String getDialogImg()
    {
        switch (this.actionType)
        {
            case 1:
                return Images.ADD;
            case 2:
                return Images.EDIT;
        }
        return "";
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
        form.setHeight100();
        form.setTitleAlign(Alignment.LEFT);
        form.setNumCols(2);
        form.setPadding(3);
        form.setColWidths(100, "*");

        taskNameItem = new TextItem();
        taskNameItem.setTitle("*任务名");
        taskNameItem.setWidth("*");
        taskNameItem.setPrompt("自定义巡检任务名称,不能与同一数据库下的其他巡检任务名相同");

        StaticTextItem sqlTextAreaTitleItem = new StaticTextItem();
        sqlTextAreaTitleItem.setTitle("*执行SQL");
        sqlTextAreaTitleItem.setColSpan(2);
        sqlTextArea = new CodeMirror(CIDGenerator.generate(), new Canvas[]{form, dialogArea});
        sqlTextArea.setShowBorder(true);
        sqlTextArea.setShowLineNum(true);
        sqlTextArea.setShowTitle(false);
        // A column span of 2 makes the editor fill both form columns below its title row.
        sqlTextArea.setColSpan(2);
        sqlTextArea.setWidth("100%");
        sqlTextArea.setHeight("100%");

        if (this.oldTask != null)
        {
            // Default tasks can only be viewed: the name is disabled and the SQL is read-only.
            if (this.oldTask.isDefaultTask())
            {
                taskNameItem.setDisabled(true);
                sqlTextArea.setReadOnly(true);
            }
        }

        form.setFields(new FormItem[]{taskNameItem, sqlTextAreaTitleItem, sqlTextArea});
        dialogArea.addMember(form);
    }

    @Override
    protected void initDialog()
    {
        if (oldTask == null)
        {
            return;
        }
        // The field shows the name mapped by getTaskNameInChinese, not the raw stored name.
        taskNameItem.setValue(InspectShowableTask.getTaskNameInChinese(oldTask.getTaskName()));
        // The stored lines are joined with newline, and checkFields splits on the same character,
        // so ["select 1","from dual"] shows as two lines and comes back as the same two entries.
        sqlTextArea.setText(CStringUtil.join(oldTask.getSqlRowList().toArray(), "\n"));
    }

    @Override
    protected boolean checkFields()
    {
        // newTask is recreated on every check, so a failed attempt leaves no partial values for
        // the next one.
        newTask = new InspectShowableTask();
        String taskName = null;

        // 检查新任务名
        taskName = CStringUtil.trimToEmpty(taskNameItem.getValueAsString());
        if (CStringUtil.isEmpty(taskName))
        {
            SimpleMessageDialog.openError("任务名不能为空!");
            taskNameItem.focusInItem();
            return false;
        }
        else if (this.excludeTaskNameSet.contains(taskName))
        {
            SimpleMessageDialog.openError("同一数据库中不能有同名任务!");
            taskNameItem.focusInItem();
            return false;
        }
        newTask.setTaskName(taskName);

        // 检查sql
        taskName = CStringUtil.trimToEmpty(sqlTextArea.getText());
        if (CStringUtil.isEmpty(taskName))
        {
            SimpleMessageDialog.openError("巡检执行SQL语句不能为空!");
            sqlTextArea.focusInItem();
            return false;
        }
        // The text is split only on newline after the whole of it is trimmed, so inner blank lines
        // survive: "a\n\nb" becomes ["a","","b"] in a fixed-size list.
        newTask.setSqlRowList(Arrays.asList(taskName.split("\n")));
        return true;
    }

    protected void okPressed()
    {
        // Only edits of non-default tasks copy the values into the caller's oldTask; new tasks and
        // default tasks leave it untouched.
        if (this.actionType == 2 && this.oldTask != null && !this.oldTask.isDefaultTask())
        {
            this.oldTask.setTaskName(newTask.getTaskName());
            this.oldTask.setSqlRowList(newTask.getSqlRowList());
        }
        // newTask comes from checkFields and reaches the hook before the base handling runs.
        afterOkPressed(newTask);
        super.okPressed();
    }

    /**
     * Empty hook for subclasses; it gets newTask even when a default task was opened and oldTask
     * was left unchanged.
     */
    protected void afterOkPressed(InspectShowableTask task)
    {
    }
}
