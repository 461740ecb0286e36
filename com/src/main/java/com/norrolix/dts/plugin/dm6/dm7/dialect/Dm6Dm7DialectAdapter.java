/*
 * Adapts DM6 schema objects for transfer to DM7 on DmDmDialectAdapter. It extends the inherited
 * type map with three more source type names and copies table partitions after the base
 * conversion. It offers the same fixed strategy list as the DM6-to-DM6 adapter.
 */
package com.norrolix.dts.plugin.dm6.dm7.dialect;

import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.transformer.IPluginer;
import com.norrolix.dts.plugin.support.dialect.DmDmDialectAdapter;

/**
 * dm6 转 dm7
 */
public class Dm6Dm7DialectAdapter extends DmDmDialectAdapter {

	public Dm6Dm7DialectAdapter(IPluginer transformer) {
		super(transformer);
	}

	@Override
	protected void initDataTypeMap() {
		// Base mappings are loaded first, so these puts replace any entry the base class already
		// has for the same key and add the key otherwise.
		super.initDataTypeMap();
		dataTypeMap.put("MONEY", "DECIMAL");// 会新增这个类型，直接添加到map中
		dataTypeMap.put("BOOL", "BIT");// 只是取名不同，添加到map中
		dataTypeMap.put("BOOLEAN", "BIT");// 只是取名不同，添加到map中
	}

	@Override
	public void convertTable(TransformItem transformItem, Table sourceTable, Table destTable) {
		super.convertTable(transformItem, sourceTable, destTable);
		// Partition text is carried over unchanged after the base conversion.
		String partition = sourceTable.getPartition();
		destTable.setPartition(partition);
	}
	
	@Override
	public TransformStrategy[] supportSchemaObjectStrategys() {
		// A fresh array is returned on every call, so callers cannot alter the list later calls
		// receive.
		return new TransformStrategy[] { TransformStrategy.CREATE, TransformStrategy.TRANSFORM_TABLES, TransformStrategy.TRANSFORM_VIEWS,
				TransformStrategy.TRANSFORM_SEQUENCES, TransformStrategy.TRANSFORM_PROCEDURE_FUNCTIONS, 
				TransformStrategy.TRANSFORM_DATABASE_AND_SCHEMA_TRIGGERS, TransformStrategy.TRANSFORM_PACKAGES, 
				TransformStrategy.TRANSFORM_SYNONYM};
	}
}
