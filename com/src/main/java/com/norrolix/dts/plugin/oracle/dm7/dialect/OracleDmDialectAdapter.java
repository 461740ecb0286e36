/*
 * Turns source-database metadata into destination DDL and scheduler scripts. It covers column type
 * names, precision, scale and defaults, partition clauses for tables and indexes, and CREATE text
 * for triggers, procedures, packages, types and materialized views. The inherited DialectAdapter
 * calls these overrides. convertTable and convertIndexPartition both build partition text through
 * convertPartition, which uses paritionTerm, CheckPartValue and partitionStorageOption. Most
 * definition builders upper-case the destination object's name in place when the target metadata
 * asks for it, so the dest model object is changed before its qualified name is built. Job,
 * program and schedule scripts quote values with singleQuoteString and turn zoned timestamps into
 * epoch-second expressions with processTimeZone.
 */
package com.norrolix.dts.plugin.oracle.dm7.dialect;

import com.norrolix.common.script.ScriptEngineFactory;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.LVal;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.Argument;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.DMPackage;
import com.norrolix.dts.core.model.DMType;
import com.norrolix.dts.core.model.Index;
import com.norrolix.dts.core.model.Job;
import com.norrolix.dts.core.model.JobMail;
import com.norrolix.dts.core.model.MView;
import com.norrolix.dts.core.model.Parameter;
import com.norrolix.dts.core.model.Partition;
import com.norrolix.dts.core.model.PartitionInfo;
import com.norrolix.dts.core.model.Procedure;
import com.norrolix.dts.core.model.Program;
import com.norrolix.dts.core.model.Schedule;
import com.norrolix.dts.core.model.StorageOption;
import com.norrolix.dts.core.model.SubPartitionInfo;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.Trigger;
import com.norrolix.dts.core.transformer.IPluginer;
import com.norrolix.dts.plugin.support.dialect.DmDialect;

import java.sql.Types;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.script.ScriptEngine;

/**
 * Oracle 到 DM 的方言适配器
 */
public class OracleDmDialectAdapter extends DialectAdapter {

    public OracleDmDialectAdapter(IPluginer transformer) {
        super(transformer);
    }

    /**
     * Fills the inherited dataTypeMap. Keys are source type names and values are the destination
     * type names. getDestTypeName below handles MDSYS-prefixed names itself and passes every other
     * name to the base lookup.
     */
    @Override
    protected void initDataTypeMap() {
        dataTypeMap.put("NVARCHAR2", "NVARCHAR");
        dataTypeMap.put("VARCHAR2", "VARCHAR2");
        dataTypeMap.put("NCHAR", "NCHAR");
        dataTypeMap.put("LONG", "TEXT");
        dataTypeMap.put("NUMBER", "NUMBER");
        dataTypeMap.put("RAW", "VARBINARY");
        dataTypeMap.put("LONG RAW", "LONGVARBINARY");
        dataTypeMap.put("NCLOB", "CLOB");
        dataTypeMap.put("CLOB", "CLOB");
        dataTypeMap.put("BLOB", "BLOB");
        // DATE is widened to TIMESTAMP rather than mapped to a date-only type, so any time-of-day
        // part in the source value has a column that can hold it.
        dataTypeMap.put("DATE", "TIMESTAMP");
        dataTypeMap.put("TIMESTAMP", "TIMESTAMP");
        dataTypeMap.put("TIMESTAMP WITH TIME ZONE", "TIMESTAMP WITH TIME ZONE");
        dataTypeMap.put("TIMESTAMP WITH LOCAL TIME ZONE",
                "TIMESTAMP WITH LOCAL TIME ZONE");
        // The INTERVALDS key matches the name that getDestScale checks when it caps the
        // fractional-second digits at 6.
        dataTypeMap.put("INTERVALDS", "INTERVAL DAY TO SECOND");
        dataTypeMap.put("INTERVALYM", "INTERVAL YEAR TO MONTH");

        // ROWID maps to BINARY, and getDestPrecision forces its length to 18. The other row-id and
        // object-reference types become variable-length binary.
        dataTypeMap.put("ROWID", "BINARY");
        dataTypeMap.put("NROWID", "VARBINARY");
        dataTypeMap.put("UROWID", "VARBINARY");
        dataTypeMap.put("REF", "LONGVARBINARY");
        dataTypeMap.put("STRUCT", "LONGVARBINARY");
        dataTypeMap.put("ARRAY", "LONGVARBINARY");
        dataTypeMap.put("AQ$_SUBSCRIBERS", "LONGVARBINARY");

        // Both boolean spellings map to BIT, so either name found in source metadata gives the
        // same destination column.
        dataTypeMap.put("BOOL", "BIT");
        dataTypeMap.put("BOOLEAN", "BIT");
        dataTypeMap.put("XMLTYPE", "CLOB");
        dataTypeMap.put("SYS.XMLTYPE", "CLOB");
        dataTypeMap.put("BINARY_FLOAT", "FLOAT");
        dataTypeMap.put("BINARY_DOUBLE", "DOUBLE");
        dataTypeMap.put("FLOAT", "FLOAT");
    }

    @Override
    public void convertTable(TransformItem transformItem, Table sourceTable,
                             Table destTable) {

        // The generic conversion runs first. The lines after it then set the partition clause,
        // temporary-table type, commit option, interval flag, row movement and triggers on
        // destTable, overriding anything the base step set for those properties.
        super.convertTable(transformItem, sourceTable, destTable);

        destTable.setIsPart(sourceTable.getIsPart());
        // The partition clause is built only when the source is partitioned and partition metadata
        // is present. The storage flag and option passed in are read from destTable, so they
        // reflect the base conversion above.
        if (destTable.getIsPart() && sourceTable.getPart() != null) {
            // isTable is true, so convertPartition emits per-partition tablespace clauses whatever
            // the storage flag and option say.
            destTable.setPartition(convertPartition(true, destTable.isIncludeTableStorage(),
                    destTable.getTableStorageOption(), sourceTable.getPart()));
        }
        destTable.setTempType(sourceTable.getTempType());
        destTable.setCommitOption(sourceTable.getCommitOption());
        destTable.setIntervalFlag(sourceTable.isIntervalFlag());
        destTable.setEnableRowMovement(sourceTable.isEnableRowMovement());
        Trigger[] sourceTriggers = sourceTable.getTriggers();
        // A null trigger array leaves destTable's triggers as they were. An empty array yields an
        // empty destination array.
        if (sourceTriggers != null) {
            Trigger[] destTriggers = getDestTriggers(sourceTriggers, destTable);
            destTable.setTriggers(destTriggers);
        }
    }

    /**
     * Maps each source trigger to a new destination object and points it at destTable's catalog,
     * schema and table. The table owner is set to the destination schema. The returned array has
     * the same length and order as the input.
     */
    @Override
    public Trigger[] getDestTriggers(Trigger[] sourceTriggers, Table destTable) {
        boolean toUpperCase = transformer.getMetaData().isDestObjectNameToUpperCase();
        Trigger[] destTriggers = new Trigger[sourceTriggers.length];
        int j = 0;
        for (Trigger trigger : sourceTriggers) {
            Trigger destTrigger = (Trigger) trigger.mappingDestObject();
            destTrigger.setCatalogName(destTable.getCatalogName());
            destTrigger.setSchemaName(destTable.getSchemaName());
            destTrigger.setTableName(destTable.getName());
            destTrigger.setTableOwner(destTable.getSchemaName());

            destTriggers[j++] = destTrigger;
            // The upper-case step overwrites the table name set above. It takes the trigger name
            // from the source trigger, not from the mapped copy, so any rename done by
            // mappingDestObject is replaced by the upper-cased source name.
            if (toUpperCase) {
                destTrigger.setTableName(destTable.getName().toUpperCase());
                destTrigger.setName(trigger.getName().toUpperCase());
            }

        }
        return destTriggers;
    }

    @Override
    public String getDestTypeName(int sourceTypeCode, String sourceTypeName,
                                  int sourcePrecision, int sourceScale, boolean sourceAutoIncrement) {
        // Spatial types in the MDSYS schema are renamed into SYSGEO. Every other type name goes to
        // the base mapping. sourceTypeName must be non-null, because toUpperCase is called on it.
        if (sourceTypeName.toUpperCase().startsWith("MDSYS.")) {
            // The geometry type gets its own destination name: "MDSYS.SDO_GEOMETRY" in any letter
            // case becomes SYSGEO.ST_GEOMETRY.
            if (sourceTypeName.toLowerCase().equals("mdsys.sdo_geometry")) {
                return "SYSGEO.ST_GEOMETRY";
            } else {
                // Other MDSYS types keep their own name and only the prefix is swapped, ignoring
                // case. For example, "mdsys.sdo_point_type" becomes "SYSGEO.sdo_point_type". The
                // pattern is compiled again on every call.
                Pattern pattern = Pattern.compile("^MDSYS\\.", Pattern.CASE_INSENSITIVE);
                return pattern.matcher(sourceTypeName).replaceFirst("SYSGEO.");
            }
        }
        return super.getDestTypeName(sourceTypeCode, sourceTypeName, sourcePrecision, sourceScale,
                sourceAutoIncrement);
    }

    @Override
    public int getDestPrecision(Column sourceColumn, Column destColumn) {
        String sourceColumnTypeName = sourceColumn.getColumnTypeName().toUpperCase();
        // A ROWID column always gets length 18, matching the BINARY mapping. Every other type uses
        // the base precision rule. A null column type name throws here.
        if (sourceColumnTypeName.equals("ROWID")) {
            return 18;
        }else {
            return super.getDestPrecision(sourceColumn, destColumn);
        }
    }


    @Override
    public int getDestScale(Column sourceColumn, Column destColumn) {
        // Unlike getDestPrecision, this never calls the base class. The result is the source scale
        // except in the two cases below.
        int sourceScale = sourceColumn.getScale();
        String sourceColumnTypeName = sourceColumn.getColumnTypeName().toUpperCase();
        // A NUMBER reported with precision 0 has its scale forced to 0 whatever the source
        // reported. For example, precision 0 with scale 5 gives 0.
        if (sourceColumnTypeName.equalsIgnoreCase("NUMBER") && sourceColumn.getPrecision() == 0) {
            sourceScale = 0;
        } else if (sourceColumnTypeName.equals("INTERVALDS")) {
            // 秒的小数位最多保留6位
            if (sourceScale > 6) return 6;
        }
        return sourceScale;
    }

    @Override
    public String getDefaultValue(BaseItem transformItem, Column sourceColumn,
                                  Column destColumn, String defaultValue) {

        // The base class normalises the value first. A null result, or the word null in any letter
        // case, means the column gets no default.
        defaultValue = super.getDefaultValue(transformItem, sourceColumn, destColumn, defaultValue);
        if (defaultValue == null || defaultValue.equalsIgnoreCase("null")) {
            return null;
        }

        // The branch is chosen by the source column's java.sql.Types code. Numeric types lose one
        // pair of surrounding quotes, date and time types pass through unchanged, and all other
        // types are trimmed or replaced as shown below.
        switch (sourceColumn.getColumnType()) {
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
                // An empty numeric default means no default. This check must come before the
                // charAt calls below, which would fail on an empty string.
                if (defaultValue.length() == 0) return null;
                //处理从oracle过来的单分字符串引号问题
                if (defaultValue.charAt(0) == '\'' &&
                        defaultValue.charAt(defaultValue.length() - 1) == '\'') {
                    // Removes exactly one outer pair of single quotes. For example, '5' becomes 5,
                    // and the same one-pair rule turns '''' into ''.
                    defaultValue = defaultValue.substring(1, defaultValue.length() - 1);
                }
                // An empty pair of quotes becomes an empty string after stripping, and that is
                // turned into 0.
                if (defaultValue.equals("")) {
                    defaultValue = "0";
                }
                break;
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
                // Date and time defaults are returned as they are, with none of the trailing-space
                // trimming that other types get.
                return defaultValue;
            default:
                if (defaultValue.length() == 0) {
                    // An empty non-numeric default becomes the empty string literal '' instead of
                    // meaning no default.
                    defaultValue = "''";
                } else if (defaultValue.indexOf("(") != -1 && defaultValue.indexOf(")") != -1) {
                    // Any text containing both an opening and a closing parenthesis is treated as
                    // an expression and returned as it is, before the trailing-space trim.
                    return defaultValue;
                } else if (defaultValue.charAt(defaultValue.length() - 1) == ' ') {
                    // Only one trailing space is removed. For example, 'ab' followed by two spaces
                    // keeps one space.
                    defaultValue = defaultValue.substring(0, defaultValue.length() - 1);
                }
                break;
        }
        return defaultValue;
    }

    @Override
    protected String getViewBody(String sourceViewDefinition) {
        // The source view text is used as the destination view body without any rewriting.
        return sourceViewDefinition;
    }

    /**
     * Builds the PARTITION BY clause text. It emits the partition type and column, an optional
     * INTERVAL, an optional SUBPARTITION BY with a template, and then a parenthesised list of
     * partitions, each with its bound, tablespace and subpartitions. Names and column text are
     * inserted exactly as stored.
     */
    private String convertPartition(boolean isTable, boolean includeTableStorage,
                                    StorageOption tableStorageOption, Partition partition) {

        boolean hasTs;
        // Tables always get per-partition tablespaces. An index gets them only when index storage
        // is included and its storage option is missing or has no file group.
        if (isTable) {
            hasTs = true;
        } else {
            hasTs = (includeTableStorage && (tableStorageOption == null ||
                    StringUtil.isEmpty(tableStorageOption.getFileGroup())));
        }

        StringBuilder partitionSql = new StringBuilder();
        List<PartitionInfo> partitions = partition.getPartitions();
        // With no partition type the result is an empty string. The list fetched above is not used
        // in that case.
        if (StringUtil.isEmpty(partition.getPartitionType())) {
            return "";
        }
        // For example, type RANGE and column C1 give "PARTITION BY RANGE(C1)". The column text
        // must already carry any quoting it needs.
        partitionSql.append(new StringBuilder("PARTITION BY ").append(partition.getPartitionType())
                .append("(").append(partition.getPartColName()).append(")").toString());
        partitionSql.append(StringUtil.LINE_SEPARATOR);
        if (StringUtil.isNotEmpty(partition.getInterval())) {
            // The interval expression is copied as it is, for example
            // INTERVAL(NUMTOYMINTERVAL(1,'MONTH')).
            partitionSql.append(" INTERVAL(").append(partition.getInterval()).append(")");
            partitionSql.append(StringUtil.LINE_SEPARATOR);
        }
        if (!StringUtil.isEmpty(partition.getSubpartitionType())) {
            partitionSql.append(new StringBuilder("SUBPARTITION BY ").append(partition.getSubpartitionType())
                    .append("(").append(partition.getSubpartColName()).append(")").toString());
            List<SubPartitionInfo> partitionTemplates = partition.getPartitionTemplates();
            // The subpartition template is optional. Without it only the SUBPARTITION BY line is
            // written.
            if (partitionTemplates != null && partitionTemplates.size() > 0) {
                partitionSql.append(" SUBPARTITION TEMPLATE (");
                int i = 0;
                for (SubPartitionInfo partitionTemplate : partitionTemplates) {
                    partitionSql.append("SUBPARTITION \"").append(partitionTemplate.getPartitionName()).append("\"")
                            .append(paritionTerm(partitionTemplate.getHighValue(), partition.getSubpartitionType()));
                    if (hasTs) {
                        partitionSql.append(partitionStorageOption(partitionTemplate.getTsName()));
                    }
                    // The counter i puts " , " between template entries but not after the last
                    // one. For example, three entries get two separators.
                    if (i != partitionTemplates.size() - 1) {
                        partitionSql.append(" , ");
                    }
                    i++;
                }
                partitionSql.append(")");
            }
            partitionSql.append(StringUtil.LINE_SEPARATOR);
        }
        partitionSql.append("(");
        // Every partition entry is followed by a comma, and the final one is removed after the
        // loop. The partition list must be non-null here.
        for (PartitionInfo partitionInfo : partitions) {
            partitionSql.append(new StringBuilder("PARTITION \"").append(partitionInfo.getPartitionName())
                    .append("\"").append(paritionTerm(partitionInfo.getHighValue(), partition.getPartitionType())).toString());
            if (hasTs) {
                partitionSql.append(partitionStorageOption(partitionInfo.getTsName()));
            }
            // The line break follows the partition's bound and tablespace, so a subpartition block
            // or the separating comma starts on the next line.
            partitionSql.append(StringUtil.LINE_SEPARATOR);
            // The subpartition block is written only when the partition reports a positive count.
            // Its bounds use the subpartition type, not the partition type.
            if (partitionInfo.getSubPartitionNum() > 0) {
                partitionSql.append("(");

                for (SubPartitionInfo subPartitionInfo : partitionInfo.getSubpartitions()) {
                    partitionSql.append(new StringBuilder("SUBPARTITION \"").append(subPartitionInfo.getSubpartitionName())
                            .append("\"").append(paritionTerm(subPartitionInfo.getHighValue(), partition.getSubpartitionType())).toString());
                    if (hasTs) {
                        partitionSql.append(partitionStorageOption(subPartitionInfo.getTsName()));
                    }
                    partitionSql.append(",");
                }

                // Drops the comma that follows the last subpartition before the block is closed.
                partitionSql.deleteCharAt(partitionSql.length() - 1);
                partitionSql.append(")");
                partitionSql.append(StringUtil.LINE_SEPARATOR);
            }
            partitionSql.append(",");
        }

        // Drops the comma after the last partition before the closing parenthesis. For example,
        // two range partitions end up as (PARTITION "P1" VALUES LESS THAN (10) then a line break,
        // then ,PARTITION "P2" … followed by ).
        partitionSql.deleteCharAt(partitionSql.length() - 1);
        partitionSql.append(")");

        return partitionSql.toString();
    }

    private String partitionStorageOption(String tableSpaceName) {
        // An empty tablespace name adds nothing. Otherwise a temporary StorageOption holding only
        // that file group is turned into storage SQL by the destination dialect.
        if (StringUtil.isEmpty(tableSpaceName)) return "";
        StorageOption storageOption = new StorageOption();
        storageOption.setFileGroup(tableSpaceName);
        // The cast requires the destination dialect to be a DmDialect. Any other dialect type
        // throws ClassCastException here.
        return ((DmDialect) transformer.getDestDialect()).getStorageSql(false, storageOption);
    }

    private String paritionTerm(String highValue, String partitionType) {
        // A null bound is turned into an empty string first, because CheckPartValue calls methods
        // on its argument.
        if (StringUtil.isEmpty(highValue)) {
            highValue = "";
        }
        String partValue = CheckPartValue(highValue);
        // The type is compared ignoring case. HASH and any unknown type give no VALUES clause,
        // RANGE gives VALUES LESS THAN (…), and LIST gives VALUES (…). partitionType must be
        // non-null.
        if (partitionType.compareToIgnoreCase("HASH") == 0) {
            return "";
        } else if (partitionType.compareToIgnoreCase("RANGE") == 0) {
            return new StringBuilder(" VALUES LESS THAN (").append(partValue).append(")").toString();
        } else if (partitionType.compareToIgnoreCase("List") == 0) {
            return new StringBuilder(" VALUES (").append(partValue).append(")").toString();
        }
        return "";
    }

    private String CheckPartValue(String highValue) {
        StringBuilder partValue = new StringBuilder();
        // Rewrites each TO_DATE(...) call in a bound into a date literal. Text before the first
        // call is kept, and a bound without TO_DATE is returned unchanged.
        int dateIndex = highValue.toUpperCase().indexOf("TO_DATE");
        int dateIndexEnd = 0;
        if (dateIndex < 0) return highValue;
        partValue.append(highValue.substring(0, dateIndex));
        while (dateIndex >= 0) {
            // The call ends at the first ')' after TO_DATE. dateIndexEnd is the position of that
            // ')' in the whole string, because the offset found in the substring is added back to
            // dateIndex.
            dateIndexEnd = dateIndex + highValue.substring(dateIndex).indexOf(")");
            String toDateS = highValue.substring(dateIndex, dateIndexEnd + 1);
            partValue.append("date ");
            // Only the first argument is kept, from its opening quote up to the first comma. For
            // example, TO_DATE('2020-1-1','YYYY-MM-DD') becomes date '2020-1-1'.
            partValue.append(toDateS.substring(toDateS.indexOf("'"), toDateS.indexOf(",")));
            dateIndex = highValue.toUpperCase().indexOf("TO_DATE", dateIndexEnd);
            if (dateIndex >= 0) {
                // Several calls are joined by a single comma, and any text between them is
                // dropped. For example, TO_DATE('a','f'), TO_DATE('b','f') becomes date 'a',date
                // 'b'.
                partValue.append(",");
            }
        }
        // Whatever follows the last call's closing parenthesis is appended unchanged.
        partValue.append(highValue.substring(dateIndexEnd + 1));
        return partValue.toString();
    }

    /**
     * Rebuilds a procedure or function definition. For a stored one, the source header is
     * rewritten and the body kept, with an optional script applied to the body. For an external
     * one, the DDL is built from metadata. When schemas are not written into CREATE, a schema
     * statement from the destination dialect is prepended.
     */
    @Override
    public String getDestProcedureDefinition(Procedure sourceProc, Procedure destProc) {

        // The upper-case rename is written to destProc itself, before destProcName is built, so
        // the qualified name uses the upper-cased form.
        if (transformer.getMetaData().isDestObjectNameToUpperCase()) {
            destProc.setName(destProc.getName().toUpperCase());
        }
        String destProcName = transformer.getDestDialect().getFullObjectName(null,
                destProc.getSchemaName(), destProc.getName());

        String sourceDefinition = sourceProc.getDefinition();

        StringBuilder destDefinition = new StringBuilder(64);

        if (!sourceProc.isExternal()) {
            // head is everything before the first occurrence of the body found by
            // SQLUtil.getObjectBody. body is then taken again as the exact source text after head.
            String body = SQLUtil.getObjectBody(sourceDefinition, false);
            String head = sourceDefinition.substring(0, sourceDefinition.indexOf(body));

            body = sourceDefinition.substring(head.length());     //去掉从源库里通过SQLUtil拿到的signature信息
            String params = null;
            // The first '(' and first ')' in head mark off the parameter text. Only the part
            // before '(' is rewritten. If ')' closes something like VARCHAR2(10) rather than the
            // whole list, nothing is lost, because params and headAfterParams are appended back
            // unchanged.
            int leftBracket = head.indexOf('(');
            int righttBracket = head.indexOf(')');
            if (leftBracket != -1 && righttBracket != -1) {        //不是没有参数的存储过程及函数
                params = head.substring(leftBracket, righttBracket + 1);
                String headBeforeParams = head.substring(0, leftBracket);
                String headAfterParams = head.substring(righttBracket + 1);

                // Removes catalog qualifiers from the name in three forms: at "CAT", "CAT". and
                // CAT. — quoted forms are handled before the unquoted one.
                if (StringUtil.isNotEmpty(sourceProc.getCatalogName())) {
                    headBeforeParams = StringUtil.replaceAll(headBeforeParams, "at \"" + sourceProc.getCatalogName() + "\"", "", false);
                    headBeforeParams = StringUtil.replaceAll(headBeforeParams, "\"" + sourceProc.getCatalogName() + "\"\\.", "", false);
                    headBeforeParams = StringUtil.replaceAll(headBeforeParams, sourceProc.getCatalogName() + "\\.", "", false);
                }

                // When the schema goes into CREATE, source schema qualifiers become destination
                // schema qualifiers, in quoted and unquoted form, and the name after a dot is
                // renamed.
                if (Constant.WITH_SCHEMA_WHEN_CREATE) {
                    headBeforeParams = headBeforeParams.replaceAll("\"" + sourceProc.getSchemaName() + "\"\\.", "\"" + destProc.getSchemaName() + "\".");
                    headBeforeParams = StringUtil.replaceAll(headBeforeParams, sourceProc.getSchemaName() + "\\.", destProc.getSchemaName() + ".", false);
                    headBeforeParams = headBeforeParams.replaceAll("\\.\"" + sourceProc.getName() + "\"", "\\.\"" + destProc.getName() + "\"");
                    headBeforeParams = StringUtil.replaceAll(headBeforeParams, "\\." + sourceProc.getName(), "\\." + destProc.getName(), false);
                    // If no qualifier is left, the bare name is replaced by the fully qualified
                    // destProcName. The quoted form is checked first, and it is found ignoring
                    // case.
                    if (!headBeforeParams.contains(".")) {
                        if (headBeforeParams.toUpperCase().contains("\"" + destProc.getName().toUpperCase() + "\"")) { //针对没有改模式的带引号的procedure
                            headBeforeParams = StringUtil.replaceAll(headBeforeParams, "\"" + destProc.getName() + "\"", destProcName, false);
                        } else if (headBeforeParams.toUpperCase().contains(destProc.getName().toUpperCase())) {	//针对没有改模式的不带引号的procedure
                            // The extra space lets a name at the very end of the header, just
                            // before '(', still match the whitespace-name-whitespace pattern. For
                            // example, PROCEDURE P1 becomes PROCEDURE followed by destProcName and
                            // a space.
                            headBeforeParams = headBeforeParams + " ";
                            headBeforeParams = StringUtil.replaceAll(headBeforeParams, "(\\s|\t|\r|\n)+" + destProc.getName() + "(\\s|\t|\r|\n)+", " " + destProcName + " ", false);
                        }
                    }
                } else {
                    // Without a schema in CREATE, schema qualifiers are removed entirely, because
                    // the schema is set by the statement prepended at the end. The name is then
                    // replaced wherever it appears in the header text.
                    headBeforeParams = headBeforeParams.replaceAll("\"" + sourceProc.getSchemaName() + "\"\\.", "");
                    headBeforeParams = StringUtil.replaceAll(headBeforeParams, sourceProc.getSchemaName() + "\\.", "", false);
                    headBeforeParams = headBeforeParams.replaceAll("\"" + sourceProc.getName() + "\"", "\"" + destProc.getName() + "\"");
                    headBeforeParams = StringUtil.replaceAll(headBeforeParams, sourceProc.getName(), destProc.getName(), false);
                }

                destDefinition.append(headBeforeParams).append(params).append(headAfterParams);
            } else {        //对于没有参数的存储过程及函数
                // Procedures and functions without parameters get the same catalog, schema and
                // name rewrites, applied to the whole header.
                if (StringUtil.isNotEmpty(sourceProc.getCatalogName())) {
                    head = StringUtil.replaceAll(head, "at \"" + sourceProc.getCatalogName() + "\"", "", false);
                    head = StringUtil.replaceAll(head, "\"" + sourceProc.getCatalogName() + "\"\\.", "", false);
                    head = StringUtil.replaceAll(head, sourceProc.getCatalogName() + "\\.", "", false);
                }

                if (Constant.WITH_SCHEMA_WHEN_CREATE) {
                    head = head.replaceAll("\"" + sourceProc.getSchemaName() + "\"\\.", "\"" + destProc.getSchemaName() + "\".");
                    head = StringUtil.replaceAll(head, sourceProc.getSchemaName() + "\\.", destProc.getSchemaName() + ".", false);
                    head = head.replaceAll("\\.\"" + sourceProc.getName() + "\"", "\\.\"" + destProc.getName() + "\"");
                    head = StringUtil.replaceAll(head, "\\." + sourceProc.getName(), "\\." + destProc.getName(), false);
                    if (!head.contains(".")) {
                        if (head.toUpperCase().contains("\"" + destProc.getName().toUpperCase() + "\"")) { //针对没有改模式的带引号的procedure
                            head = StringUtil.replaceAll(head, "\"" + destProc.getName() + "\"", destProcName, false);
                        } else if (head.toUpperCase().contains(destProc.getName().toUpperCase())) {    //针对没有改模式的不带引号的procedure
                            head = head + " ";
                            head = StringUtil.replaceAll(head, "(\\s|\t|\r|\n)+" + destProc.getName() + "(\\s|\t|\r|\n)+", " " + destProcName + " ", false);
                        }
                    }
                } else {
                    head = head.replaceAll("\"" + sourceProc.getSchemaName() + "\"\\.", "");
                    head = StringUtil.replaceAll(head, sourceProc.getSchemaName() + "\\.", "", false);
                    head = head.replaceAll("\"" + sourceProc.getName() + "\"", "\"" + destProc.getName() + "\"");
                    head = StringUtil.replaceAll(head, sourceProc.getName(), destProc.getName(), false);
                }
                destDefinition.append(head);
            }
            // An optional compatibility script is run with the body bound to the variable
            // sourceDefinition, and Matcher and Pattern are imported into the engine. A non-empty
            // string result replaces the body. An empty result, a non-string result or any
            // exception leaves the original body.
            if (StringUtil.isNotEmpty(destProc.getAutoCompatilityTransformScript())) {
                try {
                    ScriptEngine scriptEngine = ScriptEngineFactory.createScriptEngine();
                    ScriptEngineFactory.setImportClasses(scriptEngine, new String[]{"java.util.regex.Matcher",
                            "java.util.regex.Pattern"});
                    scriptEngine.put("sourceDefinition", body);
                    String destDef = (String) scriptEngine.eval(destProc.getAutoCompatilityTransformScript());
                    if (StringUtil.isNotEmpty(destDef)) {
                        body = destDef;
                    }
                } catch (Exception e) {

                }
            }
            destDefinition.append(body);

        } else {

            // An external routine has no source text to rewrite, so its header, parameters,
            // location and entry name are built from metadata.
            destDefinition.append("CREATE OR REPLACE ");
            // Type code 5 gives PROCEDURE. Every other code gives FUNCTION.
            if (destProc.getType() == 5) {
                destDefinition.append("PROCEDURE ");
            } else {
                destDefinition.append("FUNCTION ");
            }
            if (!Constant.WITH_SCHEMA_WHEN_CREATE) {
                // Without a schema in CREATE the name is left unqualified, matching the schema
                // statement prepended at the end.
                destProcName = transformer.getDestDialect().getFullObjectName(null, null, destProc.getName());
            }
            destDefinition.append(destProcName);

            Parameter[] params = sourceProc.getParams();
            // destDialect formats the parameter list from the source parameter metadata.
            destDefinition.append(destDialect.getProcedureParamClause(params));
            destDefinition.append(StringUtil.LINE_SEPARATOR);

            // The library location is escaped for single quotes and the entry function name for
            // double quotes before each is wrapped in those quotes.
            destDefinition.append(" EXTERNAL '");
            destDefinition.append(SQLUtil.processSingleQuoteOfName(sourceProc.getLocation()));
            destDefinition.append("' \"");
            destDefinition.append(SQLUtil.processDoubleQuoteOfName(sourceProc.getFunName()));
            destDefinition.append("\"").append(StringUtil.LINE_SEPARATOR);

            destDefinition.append("USING ");
            // External type codes 1, 2 and 3 select SHLIB, JAVA and DNET after USING.
            if (sourceProc.getExternalType() == 1) {
                destDefinition.append(" SHLIB");
            } else if (sourceProc.getExternalType() == 2) {
                destDefinition.append(" JAVA");
            } else if (sourceProc.getExternalType() == 3) {
                destDefinition.append(" DNET");
            }

        }

        if (!Constant.WITH_SCHEMA_WHEN_CREATE) {
            // Puts the destination dialect's schema definition and a line separator in front of
            // the CREATE text.
            return transformer.getDestDialect().getSchemaDefinition(destProc.getSchemaName()) + StringUtil.LINE_SEPARATOR + destDefinition.toString();
        } else {
            return destDefinition.toString();
        }
    }

    @Override
    public String getDestTriggerDefinition(Trigger sourceTrigger,
                                           Trigger destTrigger) {
        // Upper-cases destTrigger's own name before the qualified name is built.
        if (transformer.getMetaData().isDestObjectNameToUpperCase()) {
            destTrigger.setName(destTrigger.getName().toUpperCase());
        }

        String destTriggerName = transformer.getDestDialect().getFullObjectName(null,
                destTrigger.getSchemaName(), destTrigger.getName());
        StringBuilder destDefinition = new StringBuilder(64);

        if (destTrigger.isReplace()) {
            destDefinition.append("CREATE OR REPLACE TRIGGER ");
        } else {
            destDefinition.append("CREATE TRIGGER ");
        }
        destDefinition.append(destTriggerName);
        // Type codes 1 and 2 are built from the event metadata. Codes 3 and 4 copy the event text
        // from the source description. Any other code gets only the header and the body.
        if (sourceTrigger.getType() == 1 ||
                sourceTrigger.getType() == 2) {
            destDefinition.append(StringUtil.LINE_SEPARATOR);
            // An eType of 'B' gives BEFORE and 'A' gives AFTER. Any other value writes neither.
            if (sourceTrigger.getEType() == 'B') {
                destDefinition.append(" BEFORE ");
            } else if (sourceTrigger.getEType() == 'A') {
                destDefinition.append(" AFTER ");
            }
            destDefinition.append(sourceTrigger.getTriggerEvent());
            destDefinition.append(StringUtil.LINE_SEPARATOR);
            if (sourceTrigger.getType() == 1) {
                destDefinition.append(" ON DATABASE ");
            } else if (sourceTrigger.getType() == 2) {
                // In the owner, the source schema is replaced by the destination schema, the
                // result is escaped for double quotes, and ".SCHEMA" follows the quoted name.
                destDefinition.append(" ON \"")
                        .append(SQLUtil.processDoubleQuoteOfName(StringUtil.replaceAll(sourceTrigger.getTableOwner(), sourceTrigger.getSchemaName(), destTrigger.getSchemaName(), false)))
                        .append("\".SCHEMA ");
            }
        } else if (sourceTrigger.getType() == 3) {
            destDefinition.append(StringUtil.LINE_SEPARATOR);
            // Unlike codes 1 and 2, every eType other than 'B' is treated as AFTER here.
            String occur = sourceTrigger.getEType() == 'B' ? "BEFORE" : "AFTER";

            // Tokens before the first BEFORE or AFTER token, such as the trigger name, are
            // dropped. Later tokens are joined with nothing between them, so spacing in the output
            // comes only from the tokens lex returns.
            List<LVal> wordList = StringUtil.lex(sourceTrigger.getDescription(), true);
            String triggerProperties = "";
            boolean beginProperties = false;
            String value = "";
            for (int i = 0; i < wordList.size(); i++) {
                LVal word = wordList.get(i);
                if (!beginProperties && word.value.toUpperCase().equals(occur)) {
                    beginProperties = true;
                }
                if (beginProperties) {
                    value = word.value;

                    // The owner check comes first, so if a token matches both owner and table name
                    // it becomes the destination schema. A quoted owner keeps its quotes.
                    if (value.equalsIgnoreCase(sourceTrigger.getTableOwner())) {
                        value = destTrigger.getSchemaName();
                    } else if (value.equalsIgnoreCase("\"" + sourceTrigger.getTableOwner() + "\"")) {
                        value = "\"" + destTrigger.getSchemaName() + "\"";
                    } else if (value.equalsIgnoreCase(sourceTrigger.getTableName())) {
                        // A table name right after a "." is already qualified and is kept. A bare
                        // one becomes the fully qualified name in the destination schema. For
                        // example, ON T1 becomes ON followed by the qualified form of T1.
                        if (i - 1 >= 0 && wordList.get(i - 1).value.equals(".")) {
                            value = sourceTrigger.getTableName();
                        } else {
                            value = transformer.getDestDialect().getFullObjectName(
                                    null, destTrigger.getSchemaName(),
                                    sourceTrigger.getTableName());
                        }
                    } else if (value.equalsIgnoreCase("\"" + sourceTrigger.getTableName() + "\"")) {
                        if (i - 1 >= 0 && wordList.get(i - 1).value.equals(".")) {
                            value = "\"" + sourceTrigger.getTableName() + "\"";
                        } else {
                            value = transformer.getDestDialect().getFullObjectName(
                                    null, destTrigger.getSchemaName(),
                                    sourceTrigger.getTableName());
                        }
                    }
                    triggerProperties += value;

                }
            }

            destDefinition.append(triggerProperties);
            // A WHEN condition from the source is written inside parentheses on its own line.
            if (StringUtil.isNotEmpty(sourceTrigger.getWhenCase())) {
                destDefinition.append(StringUtil.LINE_SEPARATOR);
                destDefinition.append("when (").append(sourceTrigger.getWhenCase()).append(')').append(SystemUtil.LINE_SEPARATOR);
            }
        } else if (sourceTrigger.getType() == 4) {

            destDefinition.append(StringUtil.LINE_SEPARATOR);
            // Codes 4 and 3 differ in two ways: here copying starts at the INSTEAD token, and no
            // WHEN clause is added.
            String occur = "INSTEAD";

            List<LVal> wordList = StringUtil.lex(sourceTrigger.getDescription(), true);
            String triggerProperties = "";
            boolean beginProperties = false;
            String value = "";
            for (int i = 0; i < wordList.size(); i++) {
                LVal word = wordList.get(i);
                if (!beginProperties && word.value.toUpperCase().equals(occur)) {
                    beginProperties = true;
                }
                if (beginProperties) {
                    value = word.value;

                    if (value.equalsIgnoreCase(sourceTrigger.getTableOwner())) {
                        value = destTrigger.getSchemaName();
                    } else if (value.equalsIgnoreCase("\"" + sourceTrigger.getTableOwner() + "\"")) {
                        value = "\"" + destTrigger.getSchemaName() + "\"";
                    } else if (value.equalsIgnoreCase(sourceTrigger.getTableName())) {
                        if (i - 1 >= 0 && wordList.get(i - 1).value.equals(".")) {
                            value = sourceTrigger.getTableName();
                        } else {
                            value = transformer.getDestDialect().getFullObjectName(
                                    null, destTrigger.getSchemaName(),
                                    sourceTrigger.getTableName());
                        }
                    } else if (value.equalsIgnoreCase("\"" + sourceTrigger.getTableName() + "\"")) {
                        if (i - 1 >= 0 && wordList.get(i - 1).value.equals(".")) {
                            value = "\"" + sourceTrigger.getTableName() + "\"";
                        } else {
                            value = transformer.getDestDialect().getFullObjectName(
                                    null, destTrigger.getSchemaName(),
                                    sourceTrigger.getTableName());
                        }
                    }
                    triggerProperties += value;

                }
            }

            destDefinition.append(triggerProperties);
        }

        // The source trigger body follows the rebuilt header unchanged.
        destDefinition.append(StringUtil.LINE_SEPARATOR);
        destDefinition.append(sourceTrigger.getTriggerBody());
        return destDefinition.toString();
    }

    @Override
    public String getDestMViewDefinition(MView sourceMView, MView destMview) {
        // Upper-cases destMview's own name before the qualified view name is built.
        if (transformer.getMetaData().isDestObjectNameToUpperCase()) {
            destMview.setName(destMview.getName().toUpperCase());
        }

        String viewName = (transformer.getDestDialect().getFullObjectName(null,
                destMview.getSchemaName(), destMview.getName()));
        StringBuilder sql = new StringBuilder(64);
        sql.append("create materialized view ").append(viewName);
        sql.append(StringUtil.LINE_SEPARATOR);
        if (StringUtil.isNotEmpty(sourceMView.getColumn())) {
            // The source column list text is copied as it is.
            sql.append(sourceMView.getColumn());
            sql.append(StringUtil.LINE_SEPARATOR);
        }
        // Build option 1 gives immediate and 2 gives deferred. Any other value writes no build
        // clause.
        switch (sourceMView.getBuildOpt()) {
            case 1:
                sql.append("build immediate");
                sql.append(SystemUtil.LINE_SEPARATOR);
                break;
            case 2:
                sql.append("build deferred");
                sql.append(SystemUtil.LINE_SEPARATOR);
                break;
        }
        // Storage is written only when the destination includes it and the source has a storage
        // option. The initial, next, minextents and fillfactor values all come from that source
        // option.
        if (destMview.isIncludeMViewStorage() && sourceMView.getMviewStorageOption() != null) {
            sql.append(new StringBuilder("storage(initial ").append(sourceMView.getMviewStorageOption().getInitial()).toString());
            sql.append(new StringBuilder(", next ").append(sourceMView.getMviewStorageOption().getNext()).toString());
            sql.append(new StringBuilder(", minextents ").append(sourceMView.getMviewStorageOption().getMinExtents()).toString());
            sql.append(new StringBuilder(", fillfactor ").append(sourceMView.getMviewStorageOption().getFillFactor()).toString());
            String ts = sourceMView.getMviewStorageOption().getFileGroup();
            if (StringUtil.isNotEmpty(ts)) {
                sql.append(new StringBuilder(", on \"").append(SQLUtil.processDoubleQuoteOfName(ts)).append("\"").toString());
            }
            sql.append(")");
        }

        // The compress setting is read from the destination view, not the source. Option 1
        // compresses everything, 2 lists columns and 3 excludes them, and any other value writes
        // nothing.
        switch (destMview.getCompressOption()) {
            case 1:
                sql.append(" compress");
                break;
            case 2:
                sql.append(new StringBuilder(" compress(").append(destMview.getCompressColumnList()).append(")").toString());
                break;
            case 3:
                sql.append(new StringBuilder(" compress except(").append(destMview.getCompressColumnList()).append(")").toString());
                break;
        }

        sql.append(SystemUtil.LINE_SEPARATOR);
        //refresh
        switch (sourceMView.getRefreshOpt()) {
            // Refresh flags are written in a fixed order whatever their order in the source.
            // Several can be combined; for example, demand plus complete gives "refresh on demand
            // complete ".
            case 1:
                sql.append("refresh ");
                if (sourceMView.isRefreshDemand()) {
                    sql.append("on demand ");
                }
                if (sourceMView.isRefreshCommit()) {
                    sql.append("on commit ");
                }
                if (sourceMView.isRefreshWithPrimarykey()) {
                    sql.append("with primary key ");
                }
                if (sourceMView.isRefreshWithRowid()) {
                    sql.append("with rowid ");
                }
                if (sourceMView.isRefreshFast()) {
                    sql.append("fast ");
                }
                if (sourceMView.isRefreshComplete()) {
                    sql.append("complete ");
                }
                if (sourceMView.isRefreshForce()) {
                    sql.append("force ");
                }

                // The start with and next expressions are copied as they are.
                if (StringUtil.isNotEmpty(sourceMView.getSexp())) {
                    sql.append(new StringBuilder("start with ").append(sourceMView.getSexp()).append(" ").toString());
                }
                if (StringUtil.isNotEmpty(sourceMView.getNexp())) {
                    sql.append(new StringBuilder("next ").append(sourceMView.getNexp()).toString());
                }
                sql.append(StringUtil.LINE_SEPARATOR);
                break;
            case 2:
                sql.append("never refresh");
                sql.append(StringUtil.LINE_SEPARATOR);
                break;
        }

        switch (sourceMView.getQueryOpt()) {
            case 1:
                sql.append("enable query rewrite");
                sql.append(StringUtil.LINE_SEPARATOR);
                break;
            case 2:
                sql.append("disable query rewrite");
                sql.append(StringUtil.LINE_SEPARATOR);
                break;
        }

        sql.append(StringUtil.LINE_SEPARATOR);
        // The subquery comes from the inherited getDestMViewSubquery and follows a blank line and
        // " as ".
        sql.append(new StringBuilder(" as ").append(getDestMViewSubquery(sourceMView, destMview)).toString());
        return sql.toString();
    }

    @Override
    public String getDestPackageDefinition(DMPackage sourcePackage,
                                           DMPackage destPackage, boolean isPackageBody) {
        if (transformer.getMetaData().isDestObjectNameToUpperCase()) {
            // Unlike the procedure and trigger builders, the upper-cased name is taken from the
            // source package, replacing any destination name.
            destPackage.setName(sourcePackage.getName().toUpperCase());
        }

        String packageName = (transformer.getDestDialect().getFullObjectName(null,
                destPackage.getSchemaName(), destPackage.getName()));

        // Without a schema in CREATE the package name is left unqualified, matching the schema
        // statement prepended at the end.
        if (!Constant.WITH_SCHEMA_WHEN_CREATE) {
            packageName = transformer.getDestDialect().getFullObjectName(null, null, destPackage.getName());

        }
        String destDefinition;
        if (!isPackageBody) {
            destDefinition = sourcePackage.getDefinition();
            // getObjectBody drops the source header, and a new CREATE header with the destination
            // name is put in front of the rest.
            String destDefinitionBody = SQLUtil.getObjectBody(destDefinition, false);
            if (destPackage.isReplace()) {
                destDefinition = new StringBuilder("CREATE OR REPLACE PACKAGE ").append(packageName).append(" ")
                        .append(destDefinitionBody).toString();
            } else {
                destDefinition = new StringBuilder("CREATE PACKAGE ").append(packageName).append(" ")
                        .append(destDefinitionBody).toString();
            }
        } else {
            destDefinition = sourcePackage.getPackageBodyDefinition();
            // A package without a body definition gives an empty string for the body request.
            if (StringUtil.isEmpty(destDefinition)) {
                return "";
            }
            String destDefinitionBody = SQLUtil.getObjectBody(destDefinition, false);
            if (destPackage.isReplace()) {
                destDefinition = new StringBuilder("CREATE OR REPLACE PACKAGE BODY ").append(packageName).append(" ")
                        .append(destDefinitionBody).toString();
            } else {
                destDefinition = new StringBuilder("CREATE PACKAGE BODY ").append(packageName).append(" ")
                        .append(destDefinitionBody).toString();
            }
        }

        // Only when the source supports catalogs and the destination does not are catalog
        // qualifiers removed and schema qualifiers renamed. This applies to the whole text,
        // including code inside the package.
        if (transformer.getSourceDialect().supportsCatalog() && !transformer.getDestDialect().supportsCatalog()) {
            destDefinition = StringUtil.replaceAll(destDefinition, "\"" + sourcePackage.getCatalogName() + "\"\\.", "", false);
            destDefinition = StringUtil.replaceAll(destDefinition, sourcePackage.getCatalogName() + "\\.", "", false);
            destDefinition = destDefinition.replaceAll("\"" + sourcePackage.getSchemaName() + "\"\\.", "\"" + destPackage.getSchemaName() + "\".");
            destDefinition = StringUtil.replaceAll(destDefinition, sourcePackage.getSchemaName() + "\\.", destPackage.getSchemaName() + ".", false);
        }
        if (!Constant.WITH_SCHEMA_WHEN_CREATE) {
            // As with procedures, the destination dialect's schema definition is prepended when
            // schemas are not written into CREATE.
            return transformer.getDestDialect().getSchemaDefinition(destPackage.getSchemaName()) + StringUtil.LINE_SEPARATOR + destDefinition;
        } else {
            return destDefinition;
        }
    }

    @Override
    public String getDestTypeDefinition(DMType sourceType,
                                        DMType destType, boolean isTypeBody) {
        if (transformer.getMetaData().isDestObjectNameToUpperCase()) {
            // As for packages, the upper-cased name comes from the source type.
            destType.setName(sourceType.getName().toUpperCase());
        }

        // Unlike packages, the type name is always schema-qualified, and no schema statement is
        // ever prepended.
        String className = (transformer.getDestDialect().getFullObjectName(null, destType.getSchemaName(), destType.getName()));
        String destDefinition;
        if (!isTypeBody) {
            destDefinition = sourceType.getDefinition();

            // 子类型：从前后为空白字符的 UNDER 关键字处截取类型体
            String destDefinitionBody = "";
            if (sourceType.isUnderParent()) {
                String myRegex = "(\\s|\t|\r|\n)+UNDER(\\s|\t|\r|\n)+";
                Pattern p = Pattern.compile(myRegex);
                Matcher m = p.matcher(destDefinition.toUpperCase());

                String under = "";
                // The match is made on an upper-cased copy, and its text, including the whitespace
                // around UNDER, is located again in the upper-cased definition. For example,
                // CREATE TYPE T2 UNDER T1 (…) keeps " UNDER T1 (…)". With no match the body stays
                // empty.
                if (m.find()) {
                    under = m.group();
                    destDefinitionBody = destDefinition.substring(destDefinition.toUpperCase().indexOf(under));
                }
            } else {
                destDefinitionBody = SQLUtil.getObjectBody(destDefinition, false);
            }

            if (destType.isReplace()) {
                destDefinition = new StringBuilder("CREATE OR REPLACE TYPE ").append(className).append(" ").append(destDefinitionBody).toString();
            } else {
                destDefinition = new StringBuilder("CREATE TYPE ").append(className).append(" ").append(destDefinitionBody).toString();
            }
        } else {
            destDefinition = sourceType.getTypeBodyDefinition();
            // A type without a body definition gives an empty string for the body request.
            if (StringUtil.isEmpty(destDefinition)) {
                return "";
            }

            String destDefinitionBody = SQLUtil.getObjectBody(destDefinition, false);
            if (destType.isReplace()) {
                destDefinition = new StringBuilder("CREATE OR REPLACE TYPE BODY ").append(className).append(" ").append(destDefinitionBody).toString();
            } else {
                destDefinition = new StringBuilder("CREATE TYPE BODY ").append(className).append(" ").append(destDefinitionBody).toString();
            }
        }
        // The same catalog and schema rewriting as for packages, applied to the whole rebuilt type
        // text.
        if (transformer.getSourceDialect().supportsCatalog() && !transformer.getDestDialect().supportsCatalog()) {
            destDefinition = StringUtil.replaceAll(destDefinition, "\"" + sourceType.getCatalogName() + "\"\\.", "", false);
            destDefinition = StringUtil.replaceAll(destDefinition, sourceType.getCatalogName() + "\\.", "", false);
            destDefinition = destDefinition.replaceAll("\"" + sourceType.getSchemaName() + "\"\\.", "\"" + destType.getSchemaName() + "\".");
            destDefinition = StringUtil.replaceAll(destDefinition, sourceType.getSchemaName() + "\\.", destType.getSchemaName() + ".", false);
        }
        return destDefinition;
    }

    @Override
    public TransformStrategy[] supportSchemaObjectStrategys() {
        // Ten strategies are offered at schema level. A new array is built on each call, so
        // callers may change the one they get.
        TransformStrategy[] objects =
                {TransformStrategy.CREATE,
                        TransformStrategy.TRANSFORM_TABLES,
                        TransformStrategy.TRANSFORM_VIEWS,
                        TransformStrategy.TRANSFORM_MVIEWS,
                        TransformStrategy.TRANSFORM_SEQUENCES,
                        TransformStrategy.TRANSFORM_PROCEDURE_FUNCTIONS,
                        TransformStrategy.TRANSFORM_DATABASE_AND_SCHEMA_TRIGGERS,
                        TransformStrategy.TRANSFORM_PACKAGES,
                        TransformStrategy.TRANSFORM_SYNONYM,
                        TransformStrategy.TRANSFORM_TYPES
                };
        return objects;
    }

    @Override
    public TransformStrategy[] supportDbObjectStrategys() {
        // Seven strategies are offered at database level. Each call returns a new array.
        TransformStrategy[] objects =
                {TransformStrategy.TRANSFORM_SCHEMAS,
                        TransformStrategy.TRANSFORM_SYNONYM_PUBLICS,
                        TransformStrategy.TRANSFORM_CONTEXTES,
                        TransformStrategy.TRANSFORM_DIRECTORIES,
                        TransformStrategy.TRANSFORM_JOBS,
                        TransformStrategy.TRANSFORM_PROGRAMS,
                        TransformStrategy.TRANSFORM_SCHEDULES
                };
        return objects;
    }

    @Override
    public String getDestJobDefinition(Job sourceJob, Job destJob) {

        // The upper-cased name is used for every statement below, including the older-style call.
        if (transformer.getMetaData().isDestObjectNameToUpperCase()) {
            destJob.setName(destJob.getName().toUpperCase());
        }
        String jobName = destJob.getName();

        StringBuilder jobDefinition = new StringBuilder();
        // Newer jobs are built as a scheduler block. Older ones become a single ISUBMIT call.
        if (sourceJob.isVersionNew()) {

            // EXECUTABLE and CHAIN jobs get a block with an argument-less CREATE_JOB call. No
            // notification, argument or enable steps are written for them.
            if (StringUtil.isNotEmpty(sourceJob.getJobType()) && (sourceJob.getJobType().trim().toUpperCase().equals("EXECUTABLE") ||
                    sourceJob.getJobType().trim().toUpperCase().equals("CHAIN"))) {

                jobDefinition.append("BEGIN").append(StringUtil.LINE_SEPARATOR);
                jobDefinition.append("DBMS_SCHEDULER.CREATE_JOB();").append(StringUtil.LINE_SEPARATOR);
                jobDefinition.append("END;");
                return jobDefinition.toString();
            }

            jobDefinition.append("BEGIN").append(StringUtil.LINE_SEPARATOR);
            // The argument layout depends on whether a schedule name and a program name are set,
            // giving four positional forms.
            if (StringUtil.isEmpty(sourceJob.getScheduleName())) {
                if (StringUtil.isEmpty(sourceJob.getProgramName())) {
                    //无程序名无调度名
                    jobDefinition.append("DBMS_SCHEDULER.CREATE_JOB(");

                    jobDefinition.append(singleQuoteString(jobName)).append(",");
                    jobDefinition.append(singleQuoteString(sourceJob.getJobType())).append(",");

                    // An empty action becomes a one-space string literal rather than NULL.
                    if (StringUtil.isEmpty(sourceJob.getJobAction())) {
                        jobDefinition.append("' '").append(",");
                    } else {
                        jobDefinition.append(singleQuoteString(sourceJob.getJobAction())).append(",");
                    }

                    // The argument count is written as a bare number. Dates go through
                    // processTimeZone, and text values through singleQuoteString.
                    jobDefinition.append(sourceJob.getNumberOfArguments()).append(",");
                    jobDefinition.append(processTimeZone(sourceJob.getStartDate())).append(",");
                    jobDefinition.append(singleQuoteString(sourceJob.getRepeatInterval())).append(",");
                    jobDefinition.append(processTimeZone(sourceJob.getEndDate())).append(",");
                    jobDefinition.append(singleQuoteString(sourceJob.getJobClass())).append(",");

                    // Creating the job disabled lets the argument values below be set before the
                    // optional enable call at the end.
                    jobDefinition.append(false).append(",");    //enabled必须为false
                    jobDefinition.append(sourceJob.getAutoDrop()).append(",");
                    jobDefinition.append(singleQuoteString(sourceJob.getComments())).append(",");
                    jobDefinition.append(singleQuoteString(sourceJob.getCredentialName())).append(",");
                    jobDefinition.append(singleQuoteString(sourceJob.getDestinationName())).append(");").append(StringUtil.LINE_SEPARATOR);
                } else {
                    //有程序名无调度名
                    jobDefinition.append("DBMS_SCHEDULER.CREATE_JOB(");

                    jobDefinition.append(singleQuoteString(jobName)).append(",");
                    jobDefinition.append(singleQuoteString(sourceJob.getProgramName())).append(",");
                    jobDefinition.append(processTimeZone(sourceJob.getStartDate())).append(",");
                    jobDefinition.append(singleQuoteString(sourceJob.getRepeatInterval())).append(",");
                    jobDefinition.append(processTimeZone(sourceJob.getEndDate())).append(",");
                    jobDefinition.append(singleQuoteString(sourceJob.getJobClass())).append(",");

                    jobDefinition.append(false).append(",");    //enabled必须为false
                    jobDefinition.append(sourceJob.getAutoDrop()).append(",");
                    jobDefinition.append(singleQuoteString(sourceJob.getComments())).append(",");
                    jobDefinition.append(singleQuoteString(sourceJob.getJobStyle())).append(",");
                    jobDefinition.append(singleQuoteString(sourceJob.getCredentialName())).append(",");
                    jobDefinition.append(singleQuoteString(sourceJob.getDestinationName())).append(");").append(StringUtil.LINE_SEPARATOR);
                }
            } else {
                if (StringUtil.isEmpty(sourceJob.getProgramName())) {
                    //有调度名无程序名
                    jobDefinition.append("DBMS_SCHEDULER.CREATE_JOB(");

                    jobDefinition.append(singleQuoteString(jobName)).append(",");
                    jobDefinition.append(singleQuoteString(sourceJob.getScheduleName())).append(",");    //有调度名
                    jobDefinition.append(singleQuoteString(sourceJob.getJobType())).append(",");
                    if (StringUtil.isEmpty(sourceJob.getJobAction())) {
                        jobDefinition.append("' '").append(",");
                    } else {
                        jobDefinition.append(singleQuoteString(sourceJob.getJobAction())).append(",");
                    }
                    jobDefinition.append(sourceJob.getNumberOfArguments()).append(",");
                    jobDefinition.append(singleQuoteString(sourceJob.getJobClass())).append(",");

                    jobDefinition.append(false).append(",");    //enabled必须为false
                    jobDefinition.append(sourceJob.getAutoDrop()).append(",");
                    jobDefinition.append(singleQuoteString(sourceJob.getComments())).append(");").append(StringUtil.LINE_SEPARATOR);
                } else {
                    //有程序名有调度名
                    jobDefinition.append("DBMS_SCHEDULER.CREATE_JOB(");

                    jobDefinition.append(singleQuoteString(jobName)).append(",");
                    jobDefinition.append(singleQuoteString(sourceJob.getProgramName())).append(",");
                    jobDefinition.append(singleQuoteString(sourceJob.getScheduleName())).append(",");    //有调度名
                    //无参数
                    jobDefinition.append(singleQuoteString(sourceJob.getJobClass())).append(",");

                    jobDefinition.append(false).append(",");    //enabled必须为false
                    jobDefinition.append(sourceJob.getAutoDrop()).append(",");
                    jobDefinition.append(singleQuoteString(sourceJob.getComments())).append(",");
                    jobDefinition.append(singleQuoteString(sourceJob.getJobStyle())).append(",");
                    jobDefinition.append(singleQuoteString(sourceJob.getCredentialName())).append(",");
                    jobDefinition.append(singleQuoteString(sourceJob.getDestinationName())).append(");").append(StringUtil.LINE_SEPARATOR);
                }
            }

            // One notification call is added for each mail entry, each with the same fixed subject
            // template. The mail list must be non-null.
            List<JobMail> jobMails = sourceJob.getJobMails();
            for (JobMail jobMail : jobMails) {
                jobDefinition.append("DBMS_SCHEDULER.ADD_JOB_EMAIL_NOTIFICATION(");
                jobDefinition.append(singleQuoteString(jobName)).append(",");
                jobDefinition.append(singleQuoteString(jobMail.getRecipient())).append(",");
                jobDefinition.append(singleQuoteString(jobMail.getSender())).append(",");
                jobDefinition.append(singleQuoteString("NorrolixScheduler Job Notification - %job_owner%.%job_name% %event_type%")).append(",");
                jobDefinition.append(singleQuoteString(jobMail.getBody())).append(",");
                jobDefinition.append(singleQuoteString(jobMail.getEvent())).append(",");
                jobDefinition.append(singleQuoteString(jobMail.getFilterCondition())).append(");").append(StringUtil.LINE_SEPARATOR);
            }

            List<Argument> arguments = sourceJob.getJobArguments();
            // Each argument value is set by its position, and every value is quoted as text.
            for (Argument argument : arguments) {
                jobDefinition.append("DBMS_SCHEDULER.SET_JOB_ARGUMENT_VALUE(");
                jobDefinition.append(singleQuoteString(jobName)).append(",");
                jobDefinition.append(argument.getArgumentPosition()).append(",");
                jobDefinition.append(singleQuoteString(argument.getValue())).append(");").append(StringUtil.LINE_SEPARATOR);
            }

            // Enabling comes last, after the arguments are set, and only when the source job was
            // enabled.
            if (sourceJob.getEnabled()) {

                jobDefinition.append("dbms_scheduler.enable(").append(singleQuoteString(jobName)).append(");").append(StringUtil.LINE_SEPARATOR);
            }

            jobDefinition.append("END;");
        } else {
            //旧版本作业
            jobDefinition.append("CALL DBMS_JOB.ISUBMIT(");
            // Unlike every other value in these scripts, the job name is written here without
            // quotes.
            jobDefinition.append(jobName).append(",");
            jobDefinition.append(singleQuoteString(sourceJob.getWhat())).append(",");
            jobDefinition.append(singleQuoteString(sourceJob.getNextDate())).append(",");
            jobDefinition.append(singleQuoteString(sourceJob.getInterval())).append(");").append(StringUtil.LINE_SEPARATOR);
        }
        return jobDefinition.toString();

    }

    @Override
    public String getDestProgramDefinition(Program sourceProgram, Program destProgram) {
        if (transformer.getMetaData().isDestObjectNameToUpperCase()) {
            destProgram.setName(destProgram.getName().toUpperCase());
        }
        String programName = destProgram.getName();

        StringBuilder programDefinition = new StringBuilder();

        // Builds a scheduler block that creates the program disabled, defines each argument, and
        // then enables it if the source program was enabled.
        programDefinition.append("BEGIN").append(StringUtil.LINE_SEPARATOR);
        programDefinition.append("DBMS_SCHEDULER.CREATE_PROGRAM(");

        programDefinition.append(singleQuoteString(programName)).append(",");
        programDefinition.append(singleQuoteString(sourceProgram.getProgramType())).append(",");
        programDefinition.append(singleQuoteString(sourceProgram.getProgramAction())).append(",");

        programDefinition.append(sourceProgram.getNumberOfArguments()).append(",");
        // Created with enabled false so arguments can be defined before the optional enable call
        // below.
        programDefinition.append(false).append(",");
        programDefinition.append(singleQuoteString(sourceProgram.getComments())).append(");").append(StringUtil.LINE_SEPARATOR);

        List<Argument> arguments = sourceProgram.getProgramArguments();
        for (Argument argument : arguments) {
            programDefinition.append("DBMS_SCHEDULER.DEFINE_PROGRAM_ARGUMENT(");
            programDefinition.append(singleQuoteString(programName)).append(",");
            programDefinition.append(argument.getArgumentPosition()).append(",");
            programDefinition.append(singleQuoteString(argument.getArgumentName())).append(",");
            programDefinition.append(singleQuoteString(argument.getArgumentType())).append(",");
            // The value is passed only when it is non-null, so the out-argument flag moves one
            // position earlier in the call when there is no value.
            if (argument.getValue() != null) {
                programDefinition.append(singleQuoteString(argument.getValue())).append(",");
            }
            programDefinition.append(argument.getOutArgument()).append(");").append(StringUtil.LINE_SEPARATOR);
        }

        // Like jobs, a program is enabled only at the end, after all arguments are defined.
        if (sourceProgram.getEnabled()) {
            programDefinition.append("dbms_scheduler.enable(").append(singleQuoteString(programName)).append(");").append(StringUtil.LINE_SEPARATOR);
        }

        programDefinition.append("END;");
        return programDefinition.toString();

    }


    @Override
    public String getDestScheduleDefinition(Schedule sourceSchedule, Schedule destSchedule) {
        if (transformer.getMetaData().isDestObjectNameToUpperCase()) {
            destSchedule.setName(destSchedule.getName().toUpperCase());
        }
        String scheduleName = destSchedule.getName();

        StringBuilder scheduleDefinition = new StringBuilder();
        // Schedule type 1 gives an argument-less create_program call and returns at once. Every
        // other type gives a full CREATE_SCHEDULE call.
        if (sourceSchedule.getScheduleType() == 1) {
            scheduleDefinition.append("CALL dbms_scheduler.create_program();");


            return scheduleDefinition.toString();
        } else {
            scheduleDefinition.append("CALL DBMS_SCHEDULER.CREATE_SCHEDULE(");
            scheduleDefinition.append(singleQuoteString(scheduleName)).append(",");
            // Start and end dates become epoch expressions or quoted text through processTimeZone.
            // The repeat interval and comments are quoted.
            scheduleDefinition.append(processTimeZone(sourceSchedule.getStartDate())).append(",");
            scheduleDefinition.append(singleQuoteString(sourceSchedule.getRepeatInterval())).append(",");
            scheduleDefinition.append(processTimeZone(sourceSchedule.getEndDate())).append(",");
            scheduleDefinition.append(singleQuoteString(sourceSchedule.getComments())).append(");");
        }
        return scheduleDefinition.toString();

    }

    private String singleQuoteString(String string) {
        // Null or empty input becomes the bare keyword NULL, not an empty literal.
        if (StringUtil.isEmpty(string)) {
            return "NULL";
        }
        // Embedded single quotes are doubled. For example, it's becomes 'it''s'.
        return new StringBuilder("'").append(string.replace("'", "''")).append("'").toString();
    }

    // 将带时区的时间转换为 FROM_UNIXTIME 表达式
    private String processTimeZone(String time) {
        // An empty time becomes the bare keyword NULL.
        if (StringUtil.isEmpty(time)) return "NULL";
        String[] timeInfos = time.split("\\s+");
        // The expected form is date, time and zone id separated by whitespace. Anything with fewer
        // parts is passed on as a quoted literal.
        if (timeInfos.length < 3) return singleQuoteString(time);
        Calendar calendar = Calendar.getInstance();
        // Calendar-> java.time.Instant seconds
        ZoneId zoneId;
        try {
            // An unknown zone id makes ZoneId.of throw, and the original text is then quoted as it
            // is.
            zoneId = ZoneId.of(timeInfos[2]);
        } catch (Exception e) {
            return singleQuoteString(time);
        }
        // The Calendar fields are set and read back in the same default zone, so the wall-clock
        // fields are kept. Only the zone from the text decides the instant.
        calendar.setTime(DateUtil.parse(timeInfos[0] + " " + timeInfos[1], "yyyy-MM-dd HH:mm:ss"));
        // Calendar months start at 0, hence the +1. Nanoseconds are fixed at 0. The same wall time
        // in a zone one hour ahead of UTC gives 3600 fewer seconds than in UTC.
        ZonedDateTime zonedDateTime = ZonedDateTime.of(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), 0, zoneId);
        return new StringBuilder("FROM_UNIXTIME(").append(zonedDateTime.toEpochSecond()).append(")").toString();
    }

    @Override
    protected void convertIndexPartition(boolean includeIndexStorage, StorageOption storageOption,
                                         Partition partition, Index destIndex) {
        // isTable is false, so per-partition tablespaces are written only under the index storage
        // rule in convertPartition.
        destIndex.setPartition(convertPartition(false, includeIndexStorage, storageOption, partition));
    }
}
