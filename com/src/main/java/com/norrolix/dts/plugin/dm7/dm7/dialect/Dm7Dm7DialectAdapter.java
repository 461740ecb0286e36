/*
 * Extends the shared DM-to-DM dialect adapter. Table conversion additionally keeps the source
 * table's partition. Two fixed lists declare which schema-level and database-level object
 * strategies are offered.
 */
package com.norrolix.dts.plugin.dm7.dm7.dialect;

import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.transformer.IPluginer;
import com.norrolix.dts.plugin.support.dialect.DmDmDialectAdapter;

public class Dm7Dm7DialectAdapter extends DmDmDialectAdapter {

	public Dm7Dm7DialectAdapter(IPluginer transformer) {
		super(transformer);
	}
	
	@Override
	public void convertTable(TransformItem transformItem, Table sourceTable, Table destTable) {
		// The base conversion runs first, so the partition set below overwrites anything it put on
		// the destination table.
		super.convertTable(transformItem, sourceTable, destTable);
		// The partition text is copied unchanged, because both sides use the same DM dialect in
		// these plugins.
		String partition = sourceTable.getPartition();
		destTable.setPartition(partition);
	}
	
	@Override
	public TransformStrategy[] supportSchemaObjectStrategys() {
		// Each call builds a new array, so a caller that changes it does not affect later calls.
		return new TransformStrategy[] {
				TransformStrategy.CREATE, TransformStrategy.TRANSFORM_TABLES,
				TransformStrategy.TRANSFORM_VIEWS, TransformStrategy.TRANSFORM_MVIEWS,
				TransformStrategy.TRANSFORM_SEQUENCES, TransformStrategy.TRANSFORM_PROCEDURE_FUNCTIONS,
				TransformStrategy.TRANSFORM_DATABASE_AND_SCHEMA_TRIGGERS,
				TransformStrategy.TRANSFORM_PACKAGES, TransformStrategy.TRANSFORM_CLASSES,
				TransformStrategy.TRANSFORM_SYNONYM, TransformStrategy.TRANSFORM_TYPES,
		};
	}
	
	@Override
	public TransformStrategy[] supportDbObjectStrategys() {
		// These strategies cover objects that sit outside any single schema, such as the schemas
		// themselves, public synonyms, contexts and directories.
		return new TransformStrategy[] {
				TransformStrategy.TRANSFORM_SCHEMAS, TransformStrategy.TRANSFORM_SYNONYM_PUBLICS,
				TransformStrategy.TRANSFORM_CONTEXTES, TransformStrategy.TRANSFORM_DIRECTORIES
		};
	}

}
