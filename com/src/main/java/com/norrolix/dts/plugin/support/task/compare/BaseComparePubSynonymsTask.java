/*
 * Lists every public synonym returned for one side of an existence comparison, sorts them by
 * converted name and passes them to the base task as one batch. Counting, matching and result text
 * come from BaseCompareObjExistTask; this class adds only extraction, the task type and the
 * localized task name.
 */
package com.norrolix.dts.plugin.support.task.compare;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Synonym;
import com.norrolix.dts.core.model.compare.CompareObject;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.transformer.IPluginer;

import java.util.Arrays;
import java.util.Comparator;

/**
 * 公用同义词比较Task
 */
public class BaseComparePubSynonymsTask extends BaseCompareObjExistTask {

    public BaseComparePubSynonymsTask(IPluginer pluginer, BaseItem item) {
        super(pluginer, item);
    }

    @Override
    public int getTaskType() {
        return 213;
    }

    @Override
    public String getTaskName() {
        return Messages.getMessage("dts.compare.task.BaseComparePubSynonymsTask.name");
    }

    @Override
    protected void extract(boolean source, int threadNo, IDbService service,
                           Session session) throws Throwable {
        int batchRow = 0;
        CompareObject[] rows = null;
        Synonym[] synonyms = service.getPublicSynonyms(session, null, null);
        // Sorting with equalName gives the same ordering that doCompare uses to match names, which
        // isSorted promises to the base task.
        Arrays.sort(synonyms, new Comparator<Synonym>() {
            @Override
            public int compare(Synonym o1, Synonym o2) {
                return equalName(o1, o2);
            }
        });

        // The array has one slot per synonym but at least one, so an empty list still yields a
        // one-slot batch whose entry stays null.
        rows = new CompareObject[synonyms.length == 0 ? 1 : synonyms.length];

        for (Synonym dbObject : synonyms) {
            // Stops on interruption, an error on either side, cancellation or stopNormalCompare;
            // Thread.interrupted also clears the interrupt flag, and rows gathered so far are
            // still handed on with the remaining slots null.
            if (Thread.interrupted() || compareError != null
                    || extractError != null
                    || getTaskStatus() == TaskStatus.CANCELED || stopNormalCompare) {
                break;
            }

            CompareObject co = new CompareObject();
            co.setCompareValue(dbObject);
            rows[batchRow++] = co;
            totalChanged(source, 1);
        }
        // The whole side goes to the base task as a single batch.
        putBuf(source, rows);
        rows = null;
    }

}
