/*
 * Maps Informix column types to destination type names for schema migration. initDataTypeMap fills
 * the inherited dataTypeMap with fixed source-to-destination names. getDestTypeName gives spatial
 * types a schema prefix and leaves every other type to the base mapping.
 * supportSchemaObjectStrategys limits the offered schema work to create, tables, views and
 * sequences.
 */
package com.norrolix.dts.plugin.informix.dm7.dialect;

import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.transformer.IPluginer;

public class InformixDmDialectAdapter extends DialectAdapter{

	public InformixDmDialectAdapter(IPluginer transformer) {
		super(transformer);
	}
	
	@Override
	protected void initDataTypeMap() {
		dataTypeMap.put("BOOLEAN", "BIT");
		dataTypeMap.put("INT8", "NUMBER");
		dataTypeMap.put("LVARCHAR", "VARCHAR");
		dataTypeMap.put("MONEY", "NUMBER");
		dataTypeMap.put("NCHAR", "NCHAR");
		dataTypeMap.put("NVARCHAR", "NVARCHAR");
		dataTypeMap.put("SERIAL", "INT");
		dataTypeMap.put("SERIAL8", "NUMBER");
		dataTypeMap.put("SMALLFLOAT", "FLOAT");
	}
	
	@Override
	public String getDestTypeName(int sourceTypeCode, String sourceTypeName, int sourcePrecision, int sourceScale, boolean sourceAutoIncrement){
		//空间类型
		if(sourceTypeName.toLowerCase().startsWith("st_")){
			return new StringBuilder("SYSGEO.").append(sourceTypeName).toString();
		}else{
			return super.getDestTypeName(sourceTypeCode, sourceTypeName, sourcePrecision, sourceScale, sourceAutoIncrement);
		}
	}
	
	@Override
	public int getDestPrecision(Column sourceColumn, Column destColumn) {
		return super.getDestPrecision(sourceColumn, destColumn);
	}

	@Override
	public TransformStrategy[] supportSchemaObjectStrategys() {
		return new TransformStrategy[]{TransformStrategy.CREATE,TransformStrategy.TRANSFORM_TABLES,TransformStrategy.TRANSFORM_VIEWS,TransformStrategy.TRANSFORM_SEQUENCES};
	}
}
