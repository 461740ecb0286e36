/*
 * Converts MySQL schema objects into Dm7 destination definitions by overriding DialectAdapter
 * hooks. A fixed type-name map, filled by initDataTypeMap, drives type conversion.
 * getDestTypeName, getDestPrecision and getDestScale refine that mapping for BIT widths, BIGINT
 * UNSIGNED, YEAR and offset scales. convertTable sets the auto-increment flags from the
 * destination session before calling the base conversion, then copies partitioning and manual
 * virtual columns onto the result. Procedure and trigger DDL is assembled as a generated header
 * plus the source text, then run through MysqlSqlTransform.pftTransform.
 */
package com.norrolix.dts.plugin.mysql.dm7.dialect;

import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.CheckConstraint;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Partition;
import com.norrolix.dts.core.model.PartitionInfo;
import com.norrolix.dts.core.model.Procedure;
import com.norrolix.dts.core.model.SubPartitionInfo;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.Trigger;
import com.norrolix.dts.core.session.DTSSession;
import com.norrolix.dts.core.syntax.mysql.MysqlSqlTransform;
import com.norrolix.dts.core.transformer.IPluginer;

import java.sql.Types;
import java.util.HashMap;
import java.util.List;

public class MysqlDmDialectAdapter extends DialectAdapter {

    public MysqlDmDialectAdapter(final IPluginer transformer) {
        super(transformer);
    }

    @Override
    protected void initDataTypeMap() {
    	// Keys are upper-case MySQL type names, including the UNSIGNED variants. Unsigned integers
    	// map to a wider signed type because the unsigned range exceeds the signed range of the
    	// same width. For example, INT UNSIGNED becomes BIGINT and BIGINT UNSIGNED becomes
    	// DECIMAL.
    	dataTypeMap = new HashMap<String, String>();
        dataTypeMap.put("SET", "CHAR");
        dataTypeMap.put("ENUM", "CHAR");
        dataTypeMap.put("MEDIUMINT", "INT");
        dataTypeMap.put("TIME", "TIME");
        dataTypeMap.put("DATETIME", "TIMESTAMP");
        dataTypeMap.put("TIMESTAMP", "TIMESTAMP");
        dataTypeMap.put("YEAR", "CHAR");
        dataTypeMap.put("MEDIUMBLOB", "BLOB");
        dataTypeMap.put("LONGBLOB", "BLOB");
        dataTypeMap.put("TINYBLOB", "BLOB");
        dataTypeMap.put("TINYTEXT", "CLOB");
        dataTypeMap.put("MEDIUMTEXT", "CLOB");
        dataTypeMap.put("LONGTEXT", "CLOB");
        dataTypeMap.put("LONGVARCHAR", "CLOB");
        
       
        dataTypeMap.put("TINYINT UNSIGNED", "INT");
        dataTypeMap.put("SMALLINT UNSIGNED", "INT");
        dataTypeMap.put("MEDIUMINT UNSIGNED", "INT");
        dataTypeMap.put("INT UNSIGNED", "BIGINT");
        dataTypeMap.put("INTEGER UNSIGNED", "BIGINT");
        dataTypeMap.put("BIGINT UNSIGNED", "DECIMAL");
        dataTypeMap.put("BOOL", "BIT");
        dataTypeMap.put("BOOLEAN", "BIT");
        dataTypeMap.put("DOUBLE", "NUMBER");
        
        //SPATIAL DATATYPE
        dataTypeMap.put("GEOMETRY", "SYSGEO.ST_GEOMETRY");
        dataTypeMap.put("POINT", "SYSGEO.ST_POINT");
        dataTypeMap.put("LINESTRING", "SYSGEO.ST_LINESTRING");
        dataTypeMap.put("POLYGON", "SYSGEO.ST_POLYGON");
        dataTypeMap.put("GEOMETRYCOLLECTION", "SYSGEO.ST_GEOMCOLLECTION");
        dataTypeMap.put("MULTIPOINT", "SYSGEO.ST_MULTIPOINT");
        dataTypeMap.put("MULTILINESTRING", "SYSGEO.ST_MULTILINESTRING");
        dataTypeMap.put("MULTIPOLYGON", "SYSGEO.ST_MULTIPOLYGON");
        dataTypeMap.put("BIT", "BIT");
        dataTypeMap.put("JSON", "VARCHAR");
    }

    @Override
    public boolean destObjectNameToUpperCase() {
        return true;
    }

    @Override
    public String getDestTypeName(final int sourceTypeCode,final String sourceTypeName,final  int sourcePrecision,final  int sourceScale,final  boolean sourceAutoIncrement) {
        // Only the exact upper-case name BIT is special-cased: its precision, the bit count, picks
        // the smallest integer type that holds it. The bands are 2–7 BYTE, 8–15 SMALLINT, 16–31
        // INT and 32–63 BIGINT. For example, BIT(10) lands in 8–15 and becomes SMALLINT. BIT(1)
        // goes to the base mapping, and 64 or above, zero or a negative value all end in NUMBER.
        String destTypeName = null;

        if ("BIT".equals(sourceTypeName)) {
            if (sourcePrecision == 1) {
                destTypeName = super.getDestTypeName(sourceTypeCode, sourceTypeName, sourcePrecision, sourceScale,
                        sourceAutoIncrement);
            } else if (sourcePrecision > 1 && sourcePrecision <= 7) {
                destTypeName = "BYTE";
            } else if (sourcePrecision > 7 && sourcePrecision <= 15) {
                destTypeName = "SMALLINT";
            } else if (sourcePrecision > 15 && sourcePrecision <= 31) {
                destTypeName = "INT";
            } else if (sourcePrecision > 31 && sourcePrecision <= 63) {
                destTypeName = "BIGINT";
            } else {
                destTypeName = "NUMBER";
            }
        } else {
            // All other type names, including a lower-case "bit", return the base mapping
            // directly.
            return super.getDestTypeName(sourceTypeCode, sourceTypeName, sourcePrecision, sourceScale,
                    sourceAutoIncrement);
        }

        return destTypeName;
    }

    @SuppressWarnings("deprecation")
	@Override
    public void convertTable(final TransformItem  transformItem, final Table sourceTable, final Table destTable) {

        try {
            // Auto-increment survives only when the destination session allows it and the item
            // includes USE_AUTO_INCREMENT. Otherwise every source column's flag is cleared, and
            // super.convertTable sees the cleared flags.
            final DTSSession session = (DTSSession) transformer.getMetaData().getDestSession();
            if(session.isAutoIncrement() && transformItem.getTransformStrategies().contains(TransformStrategy.USE_AUTO_INCREMENT)){
            	for (final Column column : sourceTable.getColumns()) {
	                column.setAutoIncrement(column.isAutoIncrement());
	            }
            } else {
                for (final Column column : sourceTable.getColumns()) {
                    column.setAutoIncrement(false);
                }
            }
        } catch (final Exception e) {

        }
        super.convertTable(transformItem, sourceTable, destTable);

        // Partition and virtual-column settings are applied after the base conversion, so they are
        // the last values set on destTable.
        destTable.setIsPart(sourceTable.getIsPart());
        // Partition SQL is built only when the source is partitioned and carries partition data.
        if(destTable.getIsPart()&&sourceTable.getPart()!=null){
        	destTable.setPartition(convertPartition(sourceTable.getPart()));
        }
        final Column[] manualVirtColums=sourceTable.getManualVirtColumns();
        if(manualVirtColums!=null&&manualVirtColums.length>0){
        	destTable.setManualVirtColumns(manualVirtColums);
        }
    }

    /**
     * Builds the partition clause as text. It starts with PARTITION BY type(col), adds an optional
     * SUBPARTITION BY line with a template, then a parenthesised list of partitions. For example,
     * a RANGE partition on id with p1 bounded at 10 gives "PARTITION BY RANGE(id)", a line break,
     * then (PARTITION "p1" VALUES LESS THAN (10), a line break and ")". If no partition type is
     * set, it returns an empty string.
     */
    private String convertPartition(final Partition sourcePartition){
    	final StringBuilder str=new StringBuilder();
    	final List<PartitionInfo> partitions=sourcePartition.getPartitions();
    	if(StringUtil.isEmpty(sourcePartition.getPartitionType())){
    		return "";
    	}
    	// The partition column name is appended without quoting.
    	str.append(new StringBuilder("PARTITION BY ").append(sourcePartition.getPartitionType()).append("(").append(sourcePartition.getPartColName()).append(")").toString());
    	str.append(StringUtil.LINE_SEPARATOR);
    	if(!StringUtil.isEmpty(sourcePartition.getSubpartitionType())){
        	str.append(new StringBuilder("SUBPARTITION BY ").append(sourcePartition.getSubpartitionType()).append("(").append(sourcePartition.getSubpartColName()).append(")").toString()).append(StringUtil.LINE_SEPARATOR);
        	final List<SubPartitionInfo> partitionTemplates=sourcePartition.getPartitionTemplates();
        	if(partitionTemplates!=null&&partitionTemplates.size()>0){
        		str.append("SUBPARTITION TEMPLATE (");
        		// i counts entries so that the " , " separator goes between template entries but
        		// not after the last one.
        		int i=0;
        		for(final SubPartitionInfo partitionTemplate:partitionTemplates){
        			// Template names pass through processDoubleQuoteOfName before being wrapped in
        			// double quotes. Partition and subpartition names below are wrapped as they
        			// stand.
        			str.append("SUBPARTITION \"").append(SQLUtil.processDoubleQuoteOfName(partitionTemplate.getSubpartitionName())).append("\"");
        			if(i!=partitionTemplates.size()-1){
        				str.append(" , ").append(StringUtil.LINE_SEPARATOR);
        			}
        			i++;
            	}
        		str.append(")");
        	}
        	str.append(StringUtil.LINE_SEPARATOR);
    	}
    	str.append("(");
    	for(final PartitionInfo partitionInfo:partitions){
    		str.append(new StringBuilder("PARTITION \"").append(partitionInfo.getPartitionName()).append("\"").append(partitionTerm(partitionInfo.getHighValue(),sourcePartition.getPartitionType())).toString());
    		str.append(StringUtil.LINE_SEPARATOR);
    		if(partitionInfo.getSubpartitions().size()>0){
    			str.append("(");
    			// Each subpartition name is followed by a comma, and the trailing comma is then
    			// removed. For example, s1 and s2 give (SUBPARTITION "s1",SUBPARTITION "s2").
    			for(final SubPartitionInfo subPartitionInfo:partitionInfo.getSubpartitions()){
    				str.append(new StringBuilder("SUBPARTITION \"").append(subPartitionInfo.getSubpartitionName()).append("\"").toString());
        			str.append(",");
        		}
    			str.deleteCharAt(str.length()-1);
    			str.append(")");
    			str.append(StringUtil.LINE_SEPARATOR);
    		}
    		str.append(",");
    	}
    	// Removes the comma written after the last partition before the list is closed.
    	str.deleteCharAt(str.length()-1);
    	str.append(")");
    	return str.toString();
    }
    /**
     * Picks the bound clause by partition type, ignoring case. RANGE gives VALUES LESS THAN (v),
     * LIST gives VALUES (v), and HASH or any other type gives nothing. A bound that
     * StringUtil.isEmpty treats as empty is replaced by an empty string, so RANGE then yields
     * VALUES LESS THAN ().
     */
    private String partitionTerm(String highValue,final String partitionType){
    	if(StringUtil.isEmpty(highValue)){
    		highValue="";
    	}
    	if(partitionType.compareToIgnoreCase("HASH")==0){
    		return "";
    	}else if(partitionType.compareToIgnoreCase("RANGE")==0){
    		return new StringBuilder(" VALUES LESS THAN (").append(highValue).append(")").toString();
    	}else if(partitionType.compareToIgnoreCase("List")==0){
    		return new StringBuilder(" VALUES (").append(highValue).append(")").toString();
    	}
    	return "";
    }
    @Override
    public int getDestPrecision(final Column sourceColumn,final Column destColumn) {
        // BIGINT UNSIGNED maps to DECIMAL, so it gets precision 20, enough for the largest
        // unsigned 64-bit value, 18446744073709551615. YEAR maps to CHAR(4) to hold a four-digit
        // year.
        String sourceColumnTypeName = sourceColumn.getColumnTypeName().toUpperCase();
        if (sourceColumnTypeName.equals("BIGINT UNSIGNED")) {
            return 20;
        } else if (sourceColumnTypeName.equals("YEAR")) {
            return 4;
        } else {
            return super.getDestPrecision(sourceColumn, destColumn);
        }
    }

    @Override
    public int getDestScale(final Column sourceColumn,final  Column destColumn) {

        int sourceScale = sourceColumn.getScale();
        // For example, a reported 50 yields scale 2, and anything below 48 passes through
        // unchanged. destColumn is never consulted.
        if (sourceScale >= 48) {
            // scale values of 48 and above are reported with an offset of 48
            sourceScale = sourceScale - 48;
        }
        return sourceScale;
    }

    @Override
	protected String getViewBody(final String sourceViewDefinition) {
		// View definitions are passed through without any syntax conversion.
		return sourceViewDefinition;
	}

    @Override
    public String getDestCheckInfo(final CheckConstraint sourceCheckConstraint) {
        // Backtick quoting becomes double quotes, so `a` > 0 turns into "a" > 0. When upper-casing
        // is on, the text goes to StringUtil.replaceAllToUpperCase with a pattern matching each
        // double-quoted name.
        String checkInfo = sourceCheckConstraint.getCheckInfo().replaceAll("`", "\"");
        if (transformer.getMetaData().isDestObjectNameToUpperCase()) {
            checkInfo = StringUtil.replaceAllToUpperCase(checkInfo, "\"[^\"]+\"", false);
        }
        return checkInfo;
    }

    @Override
    public String getDefaultValue(final BaseItem transformItem, final Column sourceColumn ,final Column destColumn,String defaultValue) {
        // A null default means there is no default and stays null.
        if (defaultValue == null) {
            return null;
        }

        // The destination column's JDBC type takes precedence whenever it is not Types.NULL, so
        // quoting follows the converted type.
        int columnType = sourceColumn.getColumnType();
        if (destColumn != null && destColumn.getColumnType() != Types.NULL) {
            columnType = destColumn.getColumnType();
        }

        switch (columnType) {
        case Types.VARBINARY:
        case Types.BINARY:
        case Types.LONGVARCHAR:
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.DATE:
        case Types.TIME:
        case Types.TIMESTAMP:
            // Character, binary and date/time defaults are written as SQL literals. An empty value
            // becomes '', and bare CURRENT_TIMESTAMP gains parentheses. A value matching
            // current_timestamp(n), with optional spaces and digits, is kept as written. Anything
            // else has the MySQL zero date replaced by Constant.MYSQL_ZERODATE_TO_DM, passes
            // through processSingleQuoteOfName, and is wrapped in single quotes.
            if (defaultValue.length() == 0) {
                defaultValue = "''";
            } else if (defaultValue.equalsIgnoreCase("CURRENT_TIMESTAMP")) {
                defaultValue = "CURRENT_TIMESTAMP()";
            } else if (defaultValue.trim().toLowerCase().matches("^current_timestamp(\\s)*\\((\\s)*(\\d)*(\\s)*\\)$")) {
                // eg. "current_timestamp(5)"
            } else {
                defaultValue = defaultValue.replace("0000-00-00", Constant.MYSQL_ZERODATE_TO_DM);
                defaultValue = '\'' + SQLUtil.processSingleQuoteOfName(defaultValue) + '\'';
            }
            break;
        case Types.BLOB:
        case Types.CLOB:
        // BLOB and CLOB share the base handling with every type not listed above.
        default:
            defaultValue = super.getDefaultValue(transformItem, sourceColumn, destColumn, defaultValue);
            break;
        }

        return defaultValue;
    }

    @Override
    public TransformStrategy[] supportSchemaObjectStrategys() {
        // Only these five strategies are offered for schema objects, and a new array is built on
        // each call.
        TransformStrategy[] strategys = new TransformStrategy[] { TransformStrategy.CREATE,
                TransformStrategy.TRANSFORM_TABLES, TransformStrategy.TRANSFORM_VIEWS,
                TransformStrategy.TRANSFORM_PROCEDURE_FUNCTIONS,
                TransformStrategy.TRANSFORM_DATABASE_AND_SCHEMA_TRIGGERS};
        return strategys;
    }

    @Override
	public String getDestProcedureDefinition(final Procedure sourceProc, final Procedure destProceduredure) {
		// The header is CREATE or CREATE OR REPLACE, then PROCEDURE or FUNCTION with its own
		// leading space, then the dialect's full name. The transformed source body is appended
		// directly, with no separator. Only the body goes through pftTransform, not the header.
		final String body = MysqlSqlTransform.pftTransform(sourceProc.getDefinition());

		String head = "";

		final String destProcName = transformer.getDestDialect().getFullObjectName(null,
				destProceduredure.getSchemaName(), destProceduredure.getName());

		if (destProceduredure.isReplace()) {
			head += "CREATE OR REPLACE ";
		} else {
			head += "CREATE ";
		}

		// type 5 is a procedure, anything else a function
		if (destProceduredure.getType() == 5) {
			head += " PROCEDURE ";
		} else {
			head += " FUNCTION ";
		}

		head += destProcName;

		head += body;

		return head;
	}

	@Override
	public Trigger[] getDestTriggers(final Trigger[] sourceTriggers, final Table destTable) {
		final boolean toUpperCase = transformer.getMetaData().isDestObjectNameToUpperCase();

		// One output slot per source trigger, filled in source order. Each destination trigger
		// comes from mappingDestObject and is attached to destTable's catalog, schema and name,
		// with the schema also used as table owner.
		final Trigger[] destTriggers = new Trigger[sourceTriggers.length];
		int j = 0;
		for (final Trigger trigger : sourceTriggers) {
			final Trigger destTrigger = (Trigger) trigger.mappingDestObject();

			destTrigger.setCatalogName(destTable.getCatalogName());
			destTrigger.setSchemaName(destTable.getSchemaName());
			destTrigger.setTableName(destTable.getName());
			destTrigger.setTableOwner(destTable.getSchemaName());

			destTriggers[j++] = destTrigger;

			// Upper-casing after storing still affects the array, because it holds the same
			// object. The new name comes from the source trigger and replaces the name set by
			// mappingDestObject.
			if (toUpperCase) {
				destTrigger.setTableName(destTable.getName().toUpperCase());
				destTrigger.setName(trigger.getName().toUpperCase());
			}

		}

		return destTriggers;
	}

	@Override
	public String getDestTriggerDefinition(final Trigger sourceTrigger, final Trigger destTrigger) {
		// The caller's destTrigger is renamed in place before its full name is built.
		if (transformer.getMetaData().isDestObjectNameToUpperCase()) {
			destTrigger.setName(destTrigger.getName().toUpperCase());
		}
		final String destTriggerName = transformer.getDestDialect().getFullObjectName(null,
				destTrigger.getSchemaName(), destTrigger.getName());

		final StringBuilder destDefinition = new StringBuilder(64);
		if (destTrigger.isReplace()) {
			destDefinition.append("CREATE OR REPLACE TRIGGER ");
		} else {
			destDefinition.append("CREATE TRIGGER ");
		}

		destDefinition.append(destTriggerName);

		// A timing, event and ON-table clause is generated only when the source trigger type is 3.
		// For any other type, the header is followed directly by the source body.
		if (sourceTrigger.getType() == 3) {

			destDefinition.append(StringUtil.LINE_SEPARATOR);
			// in mysql trigger('B' means BEFORE,'A' means AFTER)
			final String occur = sourceTrigger.getEType() == 'B' ? "BEFORE" : "AFTER";

			destDefinition.append(occur).append(" ").append(sourceTrigger.getTriggerEvent()).append(" ON ");

			// The ON target joins the destination schema with the source trigger's table name,
			// which is not upper-cased. Schema S and table t give S.t before
			// processDoubleQuoteOfName is applied.
			String tableName = new StringBuilder().append(destTrigger.getSchemaName()).append(".").append(sourceTrigger.getTableName()).toString();
			tableName = SQLUtil.processDoubleQuoteOfName(tableName);
			destDefinition.append(tableName).append(" FOR EACH ROW");
		}

		destDefinition.append(StringUtil.LINE_SEPARATOR);
		destDefinition.append(sourceTrigger.getTriggerBody());

		
		// The whole statement, header included, goes through pftTransform, unlike procedures,
		// where only the body does.
		return MysqlSqlTransform.pftTransform(destDefinition.toString());
	}
}
