/*
 * Supplies a view for comparison without querying the database: extract buffers the table object
 * the item already holds, the source table or the destination table depending on the isSource
 * flag.
 */
package com.norrolix.dts.plugin.support.task.compare;

import com.norrolix.common.persistence.session.Session;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.transformer.IPluginer;

public class BaseCompareViewTask extends BaseCompareObjTask {
	
	public BaseCompareViewTask(IPluginer pluginer, BaseItem item) {
		super(pluginer,item);
	}

	@Override
	public int getTaskType() {
		return 219;
	}
	
	@Override
	protected  void extract(boolean isSource, int threadNo, IDbService service, Session session) throws Throwable {
		Table table = isSource?item.getSourceTable():item.getDestTable();
		putBuf(isSource, table);
	}

}
