/*
 * Converts DB2 object definitions into DM form. It maps DB2 type names to DM types, drops
 * precision for DECFLOAT, and rewrites date and time defaults. Procedure and function headers are
 * rebuilt around a body converted by DB2SqlTransform. Defaults for other types go to the base
 * adapter, and schema-level strategies are limited to creation plus tables, views, sequences and
 * routines.
 */
package com.norrolix.dts.plugin.db2.dm7.dialect;

import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Procedure;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.syntax.db2.DB2SqlTransform;
import com.norrolix.dts.core.transformer.IPluginer;

public class DB2DmDialectAdapter extends DialectAdapter {
	
	public DB2DmDialectAdapter(IPluginer transformer) {
		super(transformer);
	}

	@Override
	protected void initDataTypeMap() {
		// Keys are DB2 type names as read from source metadata; for example, a DEC column becomes
		// DECIMAL.
		dataTypeMap.put("DEC","DECIMAL");
		/*
		 * 将DB2中的DBCLOB类型映射为CLOB
		 */
		dataTypeMap.put("DBCLOB", "CLOB");
		
		/*
		 * 将DB2中的DBLINK类型映射为VARBINARY
		 */
		dataTypeMap.put("DBLINK", "VARBINARY");

		/*
		 * 将DB2中的ROWID类型类型特殊处理
		 */
		dataTypeMap.put("ROWID", "BINARY");

		dataTypeMap.put("GRAPHIC", "CHAR");
		dataTypeMap.put("VARGRAPHIC", "TEXT");
		
		/*
		 * 将DB2中的DATALINK类型映射为VARBINARY
		 */
		dataTypeMap.put("DATALINK", "VARBINARY"); 
		
		/*
		 * 将DB2中的LONG VARCHAR类型映射为TEXT
		 */
		dataTypeMap.put("LONG VARCHAR FOR BIT DATA", "VARBINARY");
		// LONG VARCHAR FOR BIT DATA is its own key, so binary long columns map to VARBINARY rather
		// than TEXT.
		dataTypeMap.put("LONG VARCHAR", "TEXT");
		
		dataTypeMap.put("VARCHAR () FOR BIT DATA", "VARBINARY");
		dataTypeMap.put("CHAR () FOR BIT DATA", "VARBINARY");
		
		/*
		 * 将DB2中的LONG VARGRAPHIC类型映射为TEXT
		 */
		dataTypeMap.put("LONG VARGRAPHIC", "TEXT");
		dataTypeMap.put("XML", "TEXT");  
		dataTypeMap.put("DECFLOAT", "NUMERIC");
    }
	
	@Override
	public int getDestPrecision(Column sourceColumn, Column destColumn) {
		// decfloat 只能对应到DM的NUMERIC类型
		if (sourceColumn.getColumnTypeName().toUpperCase().equals("DECFLOAT")) {
			// For DECFLOAT, -1 is returned in place of the base precision, so none is carried to
			// the NUMERIC target.
			return -1;
		}
		return super.getDestPrecision( sourceColumn,  destColumn);
	}

	@Override
	 public String getDefaultValue(BaseItem transformItem,Column sourceColumn,Column destColumn,String defaultValue){
		if (defaultValue == null) {
			return null;
		} 
		if (sourceColumn.getColumnTypeName().equalsIgnoreCase("DATE")) { 
			/*
			 * 将db2中 <CURRENT DATE>的默认值更改为系统函数 CURRENT_DATE()
			 */
			String[] strArray = defaultValue.toUpperCase().split(" ");
			if (strArray.length == 2 && strArray[0].equals("CURRENT") 
					&& strArray[1].equals("DATE")) {
				return "CURRENT_DATE()";
			}
			
		} 
	
		if (sourceColumn.getColumnTypeName().equalsIgnoreCase("TIMESTAMP") || 
				sourceColumn.getColumnTypeName().equalsIgnoreCase("TIME")) { 
			/*
			 * 将db2中 <CURRENT TIMESTAMP>的默认值更改对应的函数
			 * 如：<CURRENT TIMESTAMP> --> CURRENT_TIMESTAMP()
			 */
			String[] strArray = defaultValue.toUpperCase().split(" ");
			// CURRENT TIMESTAMP and CURRENT TIME become function calls whether the column is TIME
			// or TIMESTAMP.
			if (strArray.length == 2 && strArray[0].equals("CURRENT")) {
				if (strArray[1].equals("TIMESTAMP")) {
					
					return "CURRENT_TIMESTAMP()";
				} else if (strArray[1].equals("TIME")) {
					
					return "CURRENT_TIME()";
				}
			}
			// Any other literal is rewritten from DB2's dotted form. The third hyphen becomes a
			// space, and until a colon appears the first two dots become colons. For example,
			// 2020-01-01-12.30.45.000000 gives 2020-01-01 12:30:45.000000, and a TIME value of
			// 12.30.45 gives 12:30:45.
			StringBuilder newDefaultValue=new StringBuilder();
			int lineCount=0;
			int dotCount=0;
			int commaCount=0;
			for(int i=0;i<defaultValue.length();i++){
				char oldChar = defaultValue.charAt(i);
				if(oldChar==':'){
					commaCount++;
				}
				// lineCount counts every hyphen, but only the third is replaced. Earlier and later
				// hyphens fall to the final else and are copied.
				if (oldChar=='-'&&++lineCount==3) {
					 newDefaultValue.append(" ");
				} else if (oldChar=='.' && commaCount==0 && ++dotCount<3) {
					if (sourceColumn.getColumnTypeName().equalsIgnoreCase("TIME")) {
						newDefaultValue.append(":");
					} else {
						// In a TIMESTAMP value, a dot seen before any hyphen is kept as a dot.
						if (lineCount==0) {
							newDefaultValue.append(oldChar);//如果还没到指定日期，还是需要.
						}else{
							newDefaultValue.append(":");
						}
					}					
				}else{
					newDefaultValue.append(oldChar);
				}
			}
			return newDefaultValue.toString();
		} 
		return super.getDefaultValue(transformItem, sourceColumn, destColumn, defaultValue);
	 }

	@Override
	public String getDestProcedureDefinition(Procedure sourceProc, Procedure destProc) {
		// The header ends at the routine name, and the converted body is appended directly after
		// it with no separator.
		String body = DB2SqlTransform.transformProcedure(sourceProc.getDefinition());
		
		String head="";
		String destProcName=transformer.getDestDialect().getFullObjectName(null, destProc.getSchemaName(), destProc.getName());
		// 增加CREATE OR REPLACE语句
		if (destProc.isReplace()){ 
			head += "CREATE OR REPLACE ";
		} else {
			head += "CREATE ";
	    }
		// Type 5 marks a procedure, and any other type is emitted as a function. The keyword's
		// leading space gives two spaces after CREATE.
		if (destProc.getType() == 5) {
			head += " PROCEDURE ";
		} else {
			head += " FUNCTION ";
		} 
		head += destProcName;
	 
		return head + body;
	}

	@Override
	public 	TransformStrategy[] supportSchemaObjectStrategys(){
		// Only these five strategies are offered for schema objects.
		return new TransformStrategy[]{
				TransformStrategy.CREATE,
				TransformStrategy.TRANSFORM_TABLES,
				TransformStrategy.TRANSFORM_VIEWS,
				TransformStrategy.TRANSFORM_SEQUENCES,
				TransformStrategy.TRANSFORM_PROCEDURE_FUNCTIONS
			};
	}
}
