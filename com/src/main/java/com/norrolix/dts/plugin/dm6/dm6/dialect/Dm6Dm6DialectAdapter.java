/*
 * Adapts DM6 schema objects for a DM6-to-DM6 transfer on top of DmDmDialectAdapter. It adds
 * partition copying to table conversion and fixes the list of schema object strategies offered.
 */
package com.norrolix.dts.plugin.dm6.dm6.dialect;

import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.dialect.DmDmDialectAdapter;

public class Dm6Dm6DialectAdapter extends DmDmDialectAdapter {

	public Dm6Dm6DialectAdapter(ITransformer transformer) {
		super(transformer);
	}

	@Override
	public void convertTable(TransformItem transformItem, Table sourceTable, Table destTable) {
		// The base conversion runs first, and the source partition string is set on the
		// destination table afterwards. The copied value is therefore the last one this method
		// writes.
		super.convertTable(transformItem, sourceTable, destTable);
		String partition = sourceTable.getPartition();
		destTable.setPartition(partition);
	}
	
	@Override
	public TransformStrategy[] supportSchemaObjectStrategys() {
		// A new array is built on each call, so a caller may change it without affecting later
		// calls.
		return new TransformStrategy[] { TransformStrategy.CREATE, TransformStrategy.TRANSFORM_TABLES, TransformStrategy.TRANSFORM_VIEWS,
				TransformStrategy.TRANSFORM_SEQUENCES, TransformStrategy.TRANSFORM_PROCEDURE_FUNCTIONS, 
				TransformStrategy.TRANSFORM_DATABASE_AND_SCHEMA_TRIGGERS, TransformStrategy.TRANSFORM_PACKAGES, 
				TransformStrategy.TRANSFORM_SYNONYM };
	}
}
