/*
 * Existence comparison for directories, task type 204 with a localized name. extract lists every
 * directory on one side and sorts them with equalName. It wraps each directory in a CompareObject
 * and sends the whole array with one putBuf call.
 */
package com.norrolix.dts.plugin.support.task.compare;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Directory;
import com.norrolix.dts.core.model.compare.CompareObject;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.transformer.IPluginer;

import java.util.Arrays;
import java.util.Comparator;

public class BaseCompareDirectorysTask extends BaseCompareObjExistTask {

    public BaseCompareDirectorysTask(IPluginer pluginer, BaseItem baseItem) {
        super(pluginer, baseItem);
    }

    @Override
    public int getTaskType() {
        return 204;
    }

    @Override
    public String getTaskName() {
        return Messages.getMessage("dts.compare.task.BaseCompareDirectorysTask.name");
    }


    @Override
    protected void extract(boolean source, int threadNo, IDbService service, Session session) throws Throwable {

        int batchRow = 0;
        CompareObject[] rows = null;

        Directory[] dirs = service.getDirectorys(session, null, null);

        // Sorting both sides with the same name comparator gives the source and destination arrays
        // the same ordering.
        Arrays.sort(dirs, new Comparator<Directory>() {
            @Override
            public int compare(Directory o1, Directory o2) {
                return BaseCompareDirectorysTask.this.equalName(o1, o2);
            }
        });
        // The array has at least one slot, so a side with no directories still sends a one-element
        // array holding null.
        rows = new CompareObject[dirs.length == 0 ? 1
                : dirs.length];

        for (Directory dbObject : dirs) {
            // Interrupt, compare or extract error, cancellation, or stopNormalCompare ends the
            // loop early. The remaining slots stay null and the array is still sent.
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
        batchRow = 0;
        rows = null;
    }
}
