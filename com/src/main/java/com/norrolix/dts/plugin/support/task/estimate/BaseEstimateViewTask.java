/*
 * Builds the estimation script for one source view in a fixed order: the adapter's view
 * definition, a comment statement per view comment, a trigger definition per view trigger, then
 * grant clauses for view-level and then column-level privileges. Each fragment is made to end with
 * ';' and is followed by a line separator, giving one statement per line. The view is read as a
 * Table from the item, and comment and grant text come from the destination dialect rather than
 * the adapter.
 */
package com.norrolix.dts.plugin.support.task.estimate;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Comment;
import com.norrolix.dts.core.model.Privilege;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.Trigger;
import com.norrolix.dts.core.transformer.IPluginer;

/**
 * Description: 评估源库视图，并对不兼容视图进行处理
 *
 */
public class BaseEstimateViewTask extends BaseEstimateTask {

    public BaseEstimateViewTask(IPluginer estimater, BaseItem estimateItem) {
        super(estimater, estimateItem);
        setTaskName(createTaskName(Messages.getMessage("task.name.estimateview", transformer.getSourceDialect().getFullObjectName(estimateItem.getSourceTable()))));
    }

    @Override
    public int getTaskType() {
        return 306;
    }

    @Override
    public String replaceSql() {
        StringBuilder ddl = new StringBuilder();

        Table sourceView = item.getSourceTable();
        Dialect destDialect = transformer.getDestDialect();

        ddl.append(transformer.getDialectAdapter().getDestViewDefinition(sourceView, sourceView));
        // Trimming before the check keeps a definition that already ends in ';' followed by
        // whitespace from gaining a second semicolon.
        if (!ddl.toString().trim().endsWith(";")) ddl.append(";");
        ddl.append(StringUtil.LINE_SEPARATOR);

        Comment[] comments = sourceView.getComments();
        if (comments != null && comments.length > 0) {
            for (Comment comment : comments) {
                ddl.append(destDialect.getCommentDefinition(comment, sourceView, false));
                if (!ddl.toString().trim().endsWith(";")) ddl.append(";");
                ddl.append(StringUtil.LINE_SEPARATOR);
            }
        }
        Trigger[] triggers = sourceView.getTriggers();
        if (triggers != null && triggers.length > 0) {
            // Each trigger is passed as both the source and the destination trigger to the
            // adapter.
            for (int i = 0; i < triggers.length; i++) {
                ddl.append(transformer.getDialectAdapter().getDestTriggerDefinition(triggers[i], triggers[i]));
                if (!ddl.toString().trim().endsWith(";")) ddl.append(";");
                ddl.append(StringUtil.LINE_SEPARATOR);
            }
        }
        Privilege[] tablePrivileges = sourceView.getPrivileges();
        Privilege[] colPrivileges = sourceView.getColumnPrivileges();
        // The privilege arrays are only null-checked; an empty array simply adds nothing.
        if (tablePrivileges != null) {
            for (Privilege privilege : tablePrivileges) {
                ddl.append(destDialect.getGrantClause(privilege));
                if (!ddl.toString().trim().endsWith(";")) ddl.append(";");
                ddl.append(StringUtil.LINE_SEPARATOR);
            }
        }
        if (colPrivileges != null) {
            for (Privilege privilege : colPrivileges) {
                ddl.append(destDialect.getGrantClause(privilege));
                if (!ddl.toString().trim().endsWith(";")) ddl.append(";");
                ddl.append(StringUtil.LINE_SEPARATOR);
            }
        }

        return ddl.toString();
    }
}
