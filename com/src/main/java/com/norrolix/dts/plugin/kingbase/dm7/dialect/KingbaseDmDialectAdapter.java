/*
 * Converts Kingbase column types, default values and view text into DM forms during a migration.
 * Type names are looked up in dataTypeMap, which initDataTypeMap fills. Default values first pass
 * through the parent's getDefaultValue and are then rewritten here for sequences, numeric quoting,
 * empty strings and now(). View definitions pass through unchanged, and
 * supportSchemaObjectStrategys limits the schema-object strategies offered.
 */
package com.norrolix.dts.plugin.kingbase.dm7.dialect;

import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.transformer.IPluginer;

import java.sql.Types;

public class KingbaseDmDialectAdapter extends DialectAdapter {

    public KingbaseDmDialectAdapter(IPluginer transformer) {
        super(transformer);
    }

    @Override
    protected void initDataTypeMap() {
    	// Keys are source type names and values are DM type names. Both float widths collapse to
    	// FLOAT, and the time-zone and TEXT entries map to the same name.
    	dataTypeMap.put("FLOAT4",                         "FLOAT");
    	dataTypeMap.put("FLOAT8",                         "FLOAT");
    	dataTypeMap.put("INT2",                           "SMALLINT");
    	dataTypeMap.put("INT4",                           "INT");
    	dataTypeMap.put("INT8",                           "BIGINT");
    	dataTypeMap.put("BPCHAR",                         "CHAR");
    	dataTypeMap.put("BYTEA",                          "IMAGE");
    	dataTypeMap.put("TIME WITH TIME ZONE",            "TIME WITH TIME ZONE");
    	dataTypeMap.put("TIMESTAMP WITH TIME ZONE",       "TIMESTAMP WITH TIME ZONE");
    	dataTypeMap.put("BOOLEAN",                        "BIT");
    	dataTypeMap.put("XML",                        	  "TEXT");
    	
    	dataTypeMap.put("TEXT",                        	  "TEXT");
    }

    @Override
    public int getDestPrecision(Column sourceColumn, Column destColumn) {
        return super.getDestPrecision(sourceColumn, destColumn);
    }

    @Override
    protected String getViewBody(String sourceViewDefinition) {
        // View SQL is copied as-is, so any Kingbase-only syntax in it reaches DM unchanged.
        return sourceViewDefinition;
    }

    @Override
    public String getDefaultValue(BaseItem transformItem, Column sourceColumn, Column destColumn, String defaultValue) {
        defaultValue = super.getDefaultValue(transformItem, sourceColumn, destColumn, defaultValue);
        // A null from the parent means there is no default, and it returns before any string
        // handling.
        if (defaultValue == null) {
            return null;
        }
        //如：nextval('test_name_seq'::regclass)
        if (defaultValue.toLowerCase().indexOf("nextval") > -1) {
            //找出test_name_seq
            int endIndex = defaultValue.lastIndexOf("'");
            // For nextval('s_seq'::regclass), cutting at the last quote gives nextval('s_seq, and
            // cutting after the first quote gives s_seq, which becomes s_seq.NEXTVAL.
            defaultValue = defaultValue.substring(0, endIndex);
            int beginIndex = defaultValue.indexOf("'") + 1;
            defaultValue = defaultValue.substring(beginIndex);
            defaultValue = defaultValue.trim();
            defaultValue = defaultValue + ".NEXTVAL";

        }
        //数值类型去掉引号
        switch (sourceColumn.getColumnType()) {
            // The sequence rewrite runs before this switch, so a numeric column with a sequence
            // default keeps its .NEXTVAL form, which has no quotes to strip.
            case Types.BIT:
            case Types.TINYINT:
            case Types.BIGINT:
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
                // An empty numeric default yields null, meaning no default. For '5', the two steps
                // below leave 5.
                if (defaultValue.length() == 0) {
                    return null;
                }
                //末尾有单引号
                if (defaultValue.charAt(defaultValue.length() - 1) == '\'') {
                    defaultValue = defaultValue.substring(0, defaultValue.length() - 1);
                }
                //前面有单引号
                if (defaultValue.charAt(0) == '\'') {
                    defaultValue = defaultValue.substring(1);
                }
                break;
            default:
                //空字符串默认值改为''
                if (defaultValue.length() == 0) {
                    defaultValue = "''";
                    break;
                }
                // A default that contains ('now'::text) anywhere, in any letter case, is replaced
                // whole by now().
                if (defaultValue.toLowerCase().indexOf("('now'::text)") > -1) {
                    defaultValue = "now()";
                }
                break;
        }
        return defaultValue;
    }

    @Override
    public TransformStrategy[] supportSchemaObjectStrategys() {
        // This adapter offers only these four strategies for schema objects.
        return new TransformStrategy[]{TransformStrategy.CREATE, TransformStrategy.TRANSFORM_TABLES, TransformStrategy.TRANSFORM_VIEWS, TransformStrategy.TRANSFORM_SEQUENCES};
    }

}
