/*
 * Per-object compare task for one directory, task type 206. It does not query the database; it
 * sends the directory already held on the item.
 */
package com.norrolix.dts.plugin.support.task.compare;

import com.norrolix.common.persistence.session.Session;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Directory;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.transformer.IPluginer;

public class BaseCompareDirectoryTask extends BaseCompareObjTask {

    public BaseCompareDirectoryTask(IPluginer pluginer, BaseItem baseItem) {
        super(pluginer, baseItem);
    }

    @Override
    public int getTaskType() {
        return 206;
    }

    @Override
    protected void extract(boolean source, int threadNo, IDbService service, Session session) throws Throwable {
        // Picks the source or destination directory from the item and sends it to that side's
        // buffer as a single entry.
        Directory directory = source ? item.getSourceDirectory() : item.getDestDirectory();
        putBuf(source, directory);

    }

}
