/*
 * Adapts Dm7 source metadata to MySQL destination definitions. It maps source type names to MySQL
 * names, and every INTERVAL type becomes VARCHAR with precision 50 and scale 0. It caps DECIMAL
 * and NUMERIC scale at 30 and quotes empty defaults for character, binary and date-time columns.
 * In view text it swaps double quotes for backticks and in check text the source quote for the
 * destination quote. No sequence definition is produced.
 */
package com.norrolix.dts.plugin.dm7.mysql.dialect;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.CheckConstraint;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Sequence;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.transformer.ITransformer;

import java.sql.Types;
import java.util.HashMap;

public final class DmMysqlDialectAdapter extends DialectAdapter {
    public DmMysqlDialectAdapter(ITransformer transformer) {
        super(transformer);
    }

    @Override
    protected void initDataTypeMap() {
        // A fresh map replaces any earlier one. Keys are upper-case source type names, and the
        // INTERVAL entries map to VARCHAR, which the precision rule below sizes.
        dataTypeMap = new HashMap<String, String>();
        dataTypeMap.put("BIT", "TINYINT");
        dataTypeMap.put("NUMERIC", "DECIMAL");
        dataTypeMap.put("TIMESTAMP", "TIMESTAMP");
        dataTypeMap.put("DATETIME", "TIMESTAMP");
        dataTypeMap.put("TEXT", "LONGTEXT");
        dataTypeMap.put("LONGVARCHAR", "LONGTEXT");
        dataTypeMap.put("CLOB", "LONGTEXT");
        dataTypeMap.put("IMAGE", "LONGBLOB");
        dataTypeMap.put("LONGVARBINARY", "LONGBLOB");
        dataTypeMap.put("BLOB", "LONGBLOB");

        dataTypeMap.put("TIMESTAMP WITH TIME ZONE", "TIMESTAMP");
        dataTypeMap.put("DATETIME WITH TIME ZONE", "TIMESTAMP");
        dataTypeMap.put("INTERVAL YEAR", "VARCHAR");
        dataTypeMap.put("INTERVAL MONTH", "VARCHAR");
        dataTypeMap.put("INTERVAL DAY", "VARCHAR");
        dataTypeMap.put("INTERVAL DAY TO HOUR", "VARCHAR");
        dataTypeMap.put("INTERVAL DAY TO MINUTE", "VARCHAR");
        dataTypeMap.put("INTERVAL HOUR", "VARCHAR");
        dataTypeMap.put("INTERVAL HOUR TO MINUTE", "VARCHAR");
        dataTypeMap.put("INTERVAL HOUR TO SECOND", "VARCHAR");
        dataTypeMap.put("INTERVAL MINUTE", "VARCHAR");
        dataTypeMap.put("INTERVAL MINUTE TO SECOND", "VARCHAR");
        dataTypeMap.put("INTERVAL SECOND", "VARCHAR");
        dataTypeMap.put("INTERVAL DAY TO SECOND", "VARCHAR");
        dataTypeMap.put("INTERVAL YEAR TO MONTH", "VARCHAR");
    }

    @Override
    public int getDestPrecision(Column sourceColumn, Column destColumn) {
        int sourcePrecision = sourceColumn.getPrecision();
        String sourceColumnTypeName = sourceColumn.getColumnTypeName().toUpperCase();
        // The check uses the upper-cased type name, so any spelling containing INTERVAL gets
        // precision 50; all other columns keep the source precision.
        if (sourceColumnTypeName.indexOf("INTERVAL") != -1) {
            return 50;
        } else {
            return sourcePrecision;
        }
    }

    @Override
    public int getDestScale(Column sourceColumn, Column destColumn) {
        int sourceScale = sourceColumn.getScale();
        String sourceColumnTypeName = sourceColumn.getColumnTypeName().toUpperCase();
        if (sourceColumnTypeName.indexOf("INTERVAL") != -1) {
            return 0;
        }
        // MySQL allows a DECIMAL scale of at most 30: a source scale of 38 becomes 30, while 10
        // stays 10.
        if ((destColumn.getColumnType() == Types.DECIMAL
                || destColumn.getColumnType() == Types.NUMERIC) && sourceScale > 30) {
            sourceScale = 30;
        }

        return sourceScale;
    }

    @Override
    public String getDefaultValue(
            BaseItem transformItem,
            Column sourceColumn,
            Column destColumn,
            String defaultValue) {
        // Null means no default and passes straight through.
        if (defaultValue == null) {
            return null;
        }

        switch (sourceColumn.getColumnType()) {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.TIME:
            case Types.DATE:
            case Types.TIMESTAMP:
                // An empty default on these types becomes the literal '' so the definition still
                // has a value; other types keep the empty string, and non-empty values are never
                // changed.
                if (defaultValue.length() == 0) {
                    defaultValue = "''";
                }
                break;
            default:
                break;
        }

        return defaultValue;
    }

    @Override
    protected String doGetDestViewDefinition(Table sourceTable, Table destTable) {
        String definition = super.doGetDestViewDefinition(sourceTable, destTable);
        //将源数据库中使用的双引号处理为使用反引号
        definition = StringUtil.replaceAll(definition, "\"", "`", false);
        return definition;
    }

    @Override
    public String getDestSequenceDefinition(Sequence sourceSequence, Sequence destSequence) {
        // Returns null for every sequence, so no sequence definition is generated.
        return null;
    }

    @Override
    public String getDestCheckInfo(CheckConstraint sourceCheckConstraint) {
        // String.replaceAll reads the source quote as a regular expression and the destination
        // quote as its replacement.
        return sourceCheckConstraint.getCheckInfo().replaceAll(sourceDialect.getQuote(),
                destDialect.getQuote());
    }

    @Override
    public String getDestCheckDefinition(Table sourceTable, Table destTable) {
        CheckConstraint[] checks = sourceTable.getCheckConstraints();

        // Each non-null check becomes a tab, CHECK(...) and ",\n"; checks A and B give
        // "\tCHECK(A),\n\tCHECK(B)". A null or empty array returns null.
        if (checks != null && checks.length > 0) {
            StringBuilder checkClause = new StringBuilder();
            for (CheckConstraint check : checks) {
                if (check == null || check.getCheckInfo() == null) {
                    continue;
                }

                checkClause.append("\tCHECK(").append(getDestCheckInfo(check)).append(")");
                checkClause.append(",\n");
            }
            int length = checkClause.length();

            // When every entry was skipped the builder stays empty and the result is "" rather
            // than null.
            if (length > 2) {
                //去掉最后一个,\n
                checkClause.replace(length - 2, length, "");
            }

            return checkClause.toString();
        }
        return null;
    }
}
