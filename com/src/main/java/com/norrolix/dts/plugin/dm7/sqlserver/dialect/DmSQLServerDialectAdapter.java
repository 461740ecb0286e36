/*
 * Adapts DM7 schema objects to SQL Server DDL by overriding the inherited dialect hooks.
 * initDataTypeMap fills the inherited dataTypeMap. Its character and large-text entries depend on
 * the charset that a DAO reads through the transformer's source session. The other hooks reshape
 * column precision and scale for interval types, empty default values, view text and check
 * clauses. View text and check expressions have their double quotes removed.
 */
package com.norrolix.dts.plugin.dm7.sqlserver.dialect;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.CheckConstraint;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Sequence;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.manager.dao.IDatabaseDao;
import com.norrolix.manager.model.Database;

public final class DmSQLServerDialectAdapter extends DialectAdapter {

    public DmSQLServerDialectAdapter(ITransformer transformer) {
        super(transformer);
    }

    @Override
    protected void initDataTypeMap() {
        // Starts at 0 so that, with no source session, the non-national mapping in the outer else
        // branch applies.
        int charset = 0;
        if (transformer.getMetaData().getSourceSession() != null) {
            // The current session is set before the DAO lookup, so databaseDao reads the source
            // database rather than another connection.
            SessionContext.setCurrentSession(transformer.getMetaData().getSourceSession());
            IDatabaseDao databaseDao = DaoFactory.getDao(IDatabaseDao.class);
            Database database = databaseDao.getDatabase(null);
            charset = database.getCharset();
            // A charset of 1 sends CHAR, VARCHAR and the large text types to SQL Server's Unicode
            // types NCHAR, NVARCHAR and NTEXT.
            if (charset == 1) {
                dataTypeMap.put("CHARACTER", "NCHAR");
                dataTypeMap.put("CHAR", "NCHAR");
                dataTypeMap.put("VARCHAR", "NVARCHAR");
                dataTypeMap.put("CLOB", "NTEXT");
                dataTypeMap.put("TEXT", "NTEXT");
                dataTypeMap.put("LONGVARCHAR", "NTEXT");
            } else {
                dataTypeMap.put("CHARACTER", "CHAR");
                dataTypeMap.put("CLOB", "TEXT");
                dataTypeMap.put("LONGVARCHAR", "TEXT");
            }
        } else {
            dataTypeMap.put("CHARACTER", "CHAR");
            dataTypeMap.put("CLOB", "TEXT");
            dataTypeMap.put("LONGVARCHAR", "TEXT");
        }

        // These entries are added whatever the charset, after the branch above.
        dataTypeMap.put("TINYINT", "SMALLINT");
        dataTypeMap.put("BYTE", "SMALLINT");
        dataTypeMap.put("DOUBLE", "FLOAT");
        dataTypeMap.put("DOUBLE PRECISION", "FLOAT");
        dataTypeMap.put("TIMESTAMP", "DATETIME");
        dataTypeMap.put("DATETIME", "DATETIME");
        dataTypeMap.put("DATE", "DATETIME");
        dataTypeMap.put("TIME", "CHAR");
        dataTypeMap.put("BLOB", "IMAGE");
        dataTypeMap.put("LONGVARBINARY", "IMAGE");

        dataTypeMap.put("TIME WITH TIME ZONE", "CHAR");
        dataTypeMap.put("TIMESTAMP WITH TIME ZONE", "DATETIME");
        dataTypeMap.put("DATETIME WITH TIME ZONE", "DATETIME");

        // Every interval type becomes VARCHAR; getDestPrecision and getDestScale give those
        // columns a precision of 50 and a scale of 0.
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
        int value = sourceColumn.getPrecision();
        // The type name must be non-null; upper-casing makes the INTERVAL match case-insensitive.
        String sourceType = sourceColumn.getColumnTypeName().toUpperCase();
        // Any type containing INTERVAL matches, e.g. "interval day to second" gives 50, while
        // NUMBER keeps its source precision.
        if (sourceType.indexOf("INTERVAL") != -1) {
            return 50;
        }
        return value;
    }

    @Override
    public int getDestScale(Column sourceColumn, Column destColumn) {
        int value = sourceColumn.getScale();
        String sourceType = sourceColumn.getColumnTypeName().toUpperCase();
        // Interval columns, now VARCHAR, get scale 0; other types keep the source scale.
        if (sourceType.indexOf("INTERVAL") != -1) {
            return 0;
        }
        return value;
    }

    @Override
    public String getDefaultValue(BaseItem transformItem, Column sourceColumn, Column destColumn, String defaultValue) {
        // Null means no default and is passed through unchanged.
        if (defaultValue == null) {
            return null;
        }
        // The switch has only a default branch, so every column type takes the same path.
        switch (sourceColumn.getColumnType()) {
        default:
            // An empty default becomes the literal '' (two single quotes), an explicit empty
            // string in the target SQL.
            if (defaultValue.length() == 0) {
                defaultValue = "''";
            }
            break;
        }
        return defaultValue;
    }

    @Override
    protected String doGetDestViewDefinition(Table sourceTable, Table destTable) {
        String srcViewDefinition = super.doGetDestViewDefinition(sourceTable, destTable);
        // Removes every double quote, then trims and drops one trailing semicolon, e.g. CREATE
        // VIEW "V" AS SELECT 1; becomes CREATE VIEW V AS SELECT 1.
        srcViewDefinition = StringUtil.replaceAll(srcViewDefinition, "\"", "", false);
        srcViewDefinition = srcViewDefinition.trim();
        if (srcViewDefinition.endsWith(";")) {
            srcViewDefinition = srcViewDefinition.substring(0, srcViewDefinition.length() - 1);
        }
        return srcViewDefinition;
    }

    @Override
    public String getDestSequenceDefinition(Sequence sourceSequence, Sequence destSequence) {
        // Always null; no sequence definition is generated for this target.
        return null;
    }

    @Override
    public String getDestCheckInfo(CheckConstraint sourceCheckConstraint) {
        // Strips all double quotes from the expression, e.g. "C1" > 0 becomes C1 > 0.
        String checkInfo = sourceCheckConstraint.getCheckInfo().replaceAll("\"", "");
        return checkInfo;
    }

    @Override
    public String getDestCheckDefinition(Table sourceTable, Table destTable) {
        // Returns null only when the array is null or empty; if every entry is skipped, the result
        // is an empty string instead.
        CheckConstraint[] checks = sourceTable.getCheckConstraints();
        if (checks != null && checks.length > 0) {
            StringBuilder checkClause = new StringBuilder();
            for (CheckConstraint check : checks) {
                if (check == null || check.getCheckInfo() == null) {
                    continue;
                }
                // Each check is written as a tab-indented CHECK(...) followed by ",\n", built from
                // the quote-stripped expression.
                checkClause.append("\tCHECK(").append(getDestCheckInfo(check)).append(")");
                checkClause.append(",\n");
            }

            int checkLen = checkClause.length();
            // Drops the final ",\n", e.g. two checks give "\tCHECK(a),\n\tCHECK(b)".
            if (checkLen > 2) {
                checkClause.replace(checkLen - 2, checkLen, "");
            }
            return checkClause.toString();
        } else {
            return null;
        }
    }
}
