/*
 * Extends the inherited table conversion by also copying partition and distribution settings
 * (distribute type, columns and distributes) from the source table to the destination table.
 */
package com.norrolix.dts.plugin.dm7.sql.dialect;

import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.dialect.DmDmDialectAdapter;

public class Dm7SqlDialectAdapter extends DmDmDialectAdapter {

	public Dm7SqlDialectAdapter(ITransformer transformer) {
		super(transformer);
	}
	
	@Override
	public void convertTable(TransformItem transformItem, Table sourceTable, Table destTable) {
		// The base conversion runs first, so the values copied below take precedence over any it
		// assigned.
		super.convertTable(transformItem, sourceTable, destTable);
		
		String partition = sourceTable.getPartition();
		destTable.setPartition(partition);
		destTable.setDistributeType(sourceTable.getDistributeType());
		destTable.setDisColumns(sourceTable.getDisColumns());
		destTable.setDistributes(sourceTable.getDistributes());
	}
	
}
