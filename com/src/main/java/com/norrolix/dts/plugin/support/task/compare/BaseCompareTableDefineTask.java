/*
 * Compares two table definitions, reading each side's Table from the item instead of the generic
 * source or destination object. Property checks and reason text come from BaseCompareObjTask.
 * BaseCompareTableTask creates this task with type 221, runs it and updates the summary count once
 * for the whole table, so this task turns its own summary update off.
 */
package com.norrolix.dts.plugin.support.task.compare;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.compare.CompareObject;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.transformer.IPluginer;

/**
 * <pre>
 * 本Task用于比较两个表的定义.
 * </pre>
 *
 *
 */
public class BaseCompareTableDefineTask extends BaseCompareObjTask {


    public BaseCompareTableDefineTask(IPluginer pluginer, BaseItem item) {
        super(pluginer, item);
    }

    @Override
    public int getTaskType() {
        return 221;
    }

    @Override
    protected void doRun() throws Throwable {
        super.doRun();
    }

    @Override
    protected boolean needUpdateSummaryCount() {
        return false;
    }

    @Override
    protected void extract(boolean source, int threadNo, IDbService service, Session session) throws Throwable {
        // Tables come from the item's table fields, not from getSourceObject or getDestObject as
        // in the parent class.
        Table table = source ? item.getSourceTable() : item.getDestTable();
        putBuf(source, table);
    }

    @Override
    protected int doCompare(CompareObject source, CompareObject dest) {

        int ret = super.doCompare(source, dest);

        return ret;
    }

    @Override
    protected String doGetResultDesc() {
        String result = "";
        // A null or empty reason falls through to the same message; any difference text is
        // returned as it is.
        if (StringUtil.isNotEmpty(reason)) {
            result = reason;
        }
        if (StringUtil.isEmpty(result)) {
            return Messages
                    .getMessage("dts.compare.result.same");
        }
        return result;
    }
}
