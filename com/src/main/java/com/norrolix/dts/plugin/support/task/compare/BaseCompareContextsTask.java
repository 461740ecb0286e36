/*
 * Existence comparison for contexts, task type 202 with a localized name. extract reads every
 * context on one side and sorts them with equalName. It wraps each context in a CompareObject and
 * hands the whole list to the buffer in one putBuf call.
 */
package com.norrolix.dts.plugin.support.task.compare;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Context;
import com.norrolix.dts.core.model.compare.CompareObject;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.transformer.IPluginer;

import java.util.Arrays;
import java.util.Comparator;

public class BaseCompareContextsTask extends BaseCompareObjExistTask {

    public BaseCompareContextsTask(IPluginer pluginer, BaseItem baseItem) {
        super(pluginer, baseItem);
    }

    @Override
    public int getTaskType() {
        return 202;
    }

    @Override
    public String getTaskName() {
        return Messages.getMessage("dts.compare.task.BaseCompareContextsTask.name");
    }


    @Override
    protected void extract(boolean source, int threadNo, IDbService service, Session session) throws Throwable {

        int batchRow = 0;
        CompareObject[] rows = null;

        Context[] contexts = service.getContexts(session, null, null);

        // Sorting both sides with the same name comparator gives the source and destination arrays
        // the same ordering.
        Arrays.sort(contexts, new Comparator<Context>() {
            @Override
            public int compare(Context o1, Context o2) {
                return BaseCompareContextsTask.this.equalName(o1, o2);
            }
        });
        // The array has at least one slot, so a side with no contexts still sends a one-element
        // array holding null.
        rows = new CompareObject[contexts.length == 0 ? 1
                : contexts.length];

        for (Context dbObject : contexts) {
            // The loop stops early on interrupt, compare or extract error, cancellation, or
            // stopNormalCompare. The unfilled tail stays null and the array is still sent.
            // totalChanged counts one per wrapped object.
            if (Thread.interrupted() || compareError != null || extractError != null
                    || getTaskStatus() == TaskStatus.CANCELED || stopNormalCompare) {
                break;
            }

            CompareObject co = new CompareObject();

            co.setCompareValue(dbObject);
            rows[batchRow++] = co;
            totalChanged(source, 1);
        }
        putBuf(source, rows);
        rows = null;
    }
}
