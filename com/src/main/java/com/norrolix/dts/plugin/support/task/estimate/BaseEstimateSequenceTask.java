/*
 * Builds target-dialect DDL for one sequence, followed by a grant statement for each of its
 * privileges. replaceSql registers the sequence as a transform object, appends the adapter's
 * definition and then the grants. Each statement ends in exactly one semicolon check and a line
 * separator.
 */
package com.norrolix.dts.plugin.support.task.estimate;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Privilege;
import com.norrolix.dts.core.model.Sequence;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.transformer.IPluginer;

import java.util.Arrays;
import java.util.List;

/**
 * 评估序列
 */
public class BaseEstimateSequenceTask extends BaseEstimateTask {
    /**
     * 构造函数
     * 
     * @param estimater
     *            评估器
     * @param estimateItem
     *            评估点
     */
    public BaseEstimateSequenceTask(IPluginer estimater, BaseItem estimateItem) {
        super(estimater, estimateItem);
        setTaskName(createTaskName(Messages.getMessage("task.name.estimatesequence",
                transformer.getSourceDialect().getFullObjectName(estimateItem.getSourceSequence()))));
    }

    /**
     * @return 评估任务类型
     */
    @Override
    public int getTaskType() {
        return 301;
    }

    @Override
    public String replaceSql() throws Exception {
        StringBuilder ddl = new StringBuilder();

        Sequence seq = this.item.getSourceSequence();

        List ddlOwners = Arrays.asList(new TransformObject[] { seq });
        // Registration must precede the adapter call, which takes the same sequence as both source
        // and destination.
        fillTransformObject(ddlOwners);

        ddl.append(this.transformer.getDialectAdapter().getDestSequenceDefinition(seq, seq));
        if (!ddl.toString().trim().endsWith(";")) {
            ddl.append(";");
        }
        ddl.append(StringUtil.LINE_SEPARATOR);

        // 按权限定义产生序列授权语句
        Privilege[] ps = seq.getPrivileges();
        // A null array adds nothing. Each privilege adds one grant clause from the destination
        // dialect, with a semicolon added only when the trimmed output lacks one. Three privileges
        // yield the definition line plus three grant lines.
        if (ps != null) {
            for (Privilege p : ps) {
                ddl.append(this.transformer.getDestDialect().getGrantClause(p));
                if (!ddl.toString().trim().endsWith(";")) {
                    ddl.append(";");
                }
                ddl.append(StringUtil.LINE_SEPARATOR);
            }
        }
        return ddl.toString();
    }
}
