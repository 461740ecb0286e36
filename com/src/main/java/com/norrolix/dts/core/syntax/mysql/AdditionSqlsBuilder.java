/*
 * Static helpers that build standalone SQL text for a table: a row trigger that sets a column on
 * insert or update, an index, a table comment, a partition clause and a virtual column definition.
 * Each method only returns a string and runs nothing. Most outputs start and end with a line
 * separator, so a caller can append them to a script. Names and values are inserted as given,
 * except where double-quote handling is applied to partition and column names.
 */
package com.norrolix.dts.core.syntax.mysql;

import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Partition;
import com.norrolix.dts.core.model.PartitionInfo;
import com.norrolix.dts.core.model.SubPartitionInfo;

import java.util.List;

public class AdditionSqlsBuilder {

    public static String onUpdateCurrentTimestamp(String tableName, String colName, String functionName) {

        // The name is built from the table and column, so table T and column C give TRIGGER_T_C.
        // No quoting or length limit is applied.
        String triggerName = (new StringBuilder()).append("TRIGGER_").append(tableName).append("_").append(colName).toString();
        // With function f, the trigger body is ":NEW.C = f;", so the column is set before each
        // inserted or updated row is stored.
        return (new StringBuilder()).append(SystemUtil.LINE_SEPARATOR).append("CREATE TRIGGER ").append(triggerName).append("\r\n")
                .append("BEFORE INSERT OR UPDATE \r\n").append("ON ").append(tableName).append("\r\n").append("FOR EACH ROW\r\n")
                .append("BEGIN\r\n").append("    :NEW.").append(colName).append(" = ").append(functionName).append(";\r\n")
                .append("END;").append(SystemUtil.LINE_SEPARATOR).toString();
    }

    public static String columnIndex(String tableName, String indexName, String indexColumns, String indexType) {

        // When no index name is given, one is generated from the table name plus an IdGenerator
        // suffix.
        if (StringUtil.isEmpty(indexName)) {
            indexName = (new StringBuilder()).append("INDEX_").append(tableName).append("_").append(IdGenerator.generate()).toString();
        }
        // indexColumns follows the table name with no space, so the caller supplies the
        // parentheses. Type UNIQUE, name I, table T and columns "(A, B)" give "CREATE UNIQUE INDEX
        // I ON T(A, B);".
        return (new StringBuilder()).append(SystemUtil.LINE_SEPARATOR).append("CREATE ").append(indexType).append(" INDEX ")
                .append(indexName).append(" ON ").append(tableName).append(indexColumns).append(";")
                .append(SystemUtil.LINE_SEPARATOR).toString();
    }

    public static String tableCommnent(String tableName, String commentContext) {

        // commentContext is appended verbatim, so it must already be a quoted SQL literal.
        return (new StringBuilder()).append(SystemUtil.LINE_SEPARATOR).append("COMMENT ON TABLE ").append(tableName).append(" IS ")
                .append(commentContext).append(";").append(SystemUtil.LINE_SEPARATOR).toString();
    }

    public static String partitionPart(Partition partition, String partitionCondition) {

        StringBuilder str = new StringBuilder();
        // With no partition type, no clause is produced at all.
        if (StringUtil.isEmpty(partition.getPartitionType())) {
            return "";
        }
        str.append((new StringBuilder()).append("PARTITION BY ").append(partition.getPartitionType()).append("(")
                .append(partition.getPartColName()).append(")").toString());
        str.append(StringUtil.LINE_SEPARATOR);
        if (!StringUtil.isEmpty(partition.getSubpartitionType())) {
            str.append((new StringBuilder()).append("SUBPARTITION BY ").append(partition.getSubpartitionType()).append("(")
                    .append(partition.getSubpartColName()).append(")").toString()).append(StringUtil.LINE_SEPARATOR);

            // A subpartition template is written only when a subpartition type is set and the
            // template list is not empty.
            List<SubPartitionInfo> partitionTemplates = partition.getPartitionTemplates();
            if (partitionTemplates != null && partitionTemplates.size() > 0) {
                str.append("SUBPARTITION TEMPLATE (").append(StringUtil.LINE_SEPARATOR);
                int i = 0;
                for (SubPartitionInfo partitionTemplate : partitionTemplates) {
                    str.append("SUBPARTITION \"").append(SQLUtil.processDoubleQuoteOfName(partitionTemplate.getSubpartitionName())).append("\"");
                    // The separator goes between entries, not after the last. Names A and B give
                    // SUBPARTITION "A" , then a new line and SUBPARTITION "B".
                    if (i != partitionTemplates.size() - 1) {
                        str.append(" , ").append(StringUtil.LINE_SEPARATOR);
                    }
                    i++;
                }
                str.append(")");
            }

            str.append(StringUtil.LINE_SEPARATOR);
        }

        // A non-empty partitionCondition is used as given and replaces the list of partition names
        // built below.
        if (StringUtil.isNotEmpty(partitionCondition)) {
            str.append(partitionCondition);
        }
        else if (partition.getPartitions().size() > 0) {
            str.append("(");
            int i = 0;
            int length = partition.getPartitions().size();
            for (PartitionInfo partitionTemplate : partition.getPartitions()) {
                str.append("PARTITION \"").append(SQLUtil.processDoubleQuoteOfName(partitionTemplate.getPartitionName())).append("\"");
                if (i != length - 1) {
                    str.append(" , ").append(StringUtil.LINE_SEPARATOR);
                }
                i++;
            }
            str.append(")");
        }
        return str.toString();
    }

    public static String getVirtualColumnSql(Column column) {

        StringBuilder definitionClause = new StringBuilder();
        // The column name is upper-cased after its double quotes are processed. The type is
        // upper-cased too, and the default value is used as the generation expression. Column c of
        // type int with expression a+b gives "\"C\" INT GENERATED ALWAYS AS (a+b) VIRTUAL NOT
        // NULL".
        definitionClause.append("\"").append(SQLUtil.processDoubleQuoteOfName(column.getColumnName()).toUpperCase()).append("\" ");
        definitionClause.append(column.getColumnTypeName().toUpperCase()).append(" ");
        definitionClause.append("GENERATED ALWAYS AS (");
        definitionClause.append(column.getDefaultValue());
        definitionClause.append(") VIRTUAL NOT NULL");

        return definitionClause.toString();
    }
}
