/*
 * Converts metadata objects read from a source database into target-side objects and CREATE
 * statements for a destination dialect. The base class supplies shared logic, and subclasses
 * extend it by overriding hook methods that return null or do nothing here. The constructor
 * captures both dialects and their numeric type codes from the IPluginer, then calls
 * initDataTypeMap so a subclass can fill dataTypeMap before any lookup. convertTable resolves
 * 1-based column positions for keys and indexes, then delegates to the column, key, constraint,
 * index and comment converters and stores each result on the destination Table.
 * getDestCreateDefinition switches on the item type to turn converted objects into DDL text, and
 * the column map kept up by initColumnMap and ajustColumnMap decides which columns, comments and
 * privileges carry over.
 */
package com.norrolix.dts.core.dialect;

import com.norrolix.common.script.ScriptEngineFactory;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.CheckConstraint;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Comment;
import com.norrolix.dts.core.model.Context;
import com.norrolix.dts.core.model.DMClass;
import com.norrolix.dts.core.model.DMPackage;
import com.norrolix.dts.core.model.DMType;
import com.norrolix.dts.core.model.DataTypeMapping;
import com.norrolix.dts.core.model.Directory;
import com.norrolix.dts.core.model.ForeignKey;
import com.norrolix.dts.core.model.Index;
import com.norrolix.dts.core.model.Job;
import com.norrolix.dts.core.model.MView;
import com.norrolix.dts.core.model.Partition;
import com.norrolix.dts.core.model.PrimaryKey;
import com.norrolix.dts.core.model.Privilege;
import com.norrolix.dts.core.model.Procedure;
import com.norrolix.dts.core.model.Program;
import com.norrolix.dts.core.model.Schedule;
import com.norrolix.dts.core.model.Sequence;
import com.norrolix.dts.core.model.StorageOption;
import com.norrolix.dts.core.model.Synonym;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.Trigger;
import com.norrolix.dts.core.model.UniqueKey;
import com.norrolix.dts.core.transformer.BaseMetaData;
import com.norrolix.dts.core.transformer.IPluginer;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.plugin.support.dialect.DmDialect;
import com.norrolix.dts.plugin.support.dialect.MysqlDialect;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.script.ScriptEngine;

/**
 * Dialects and type codes are fixed when the adapter is built, while the upper-casing flag and
 * user type mappings are read from the transformer's metadata on each call, so changes to that
 * metadata take effect without a new adapter.
 */
public class DialectAdapter {
    protected Dialect destDialect;
    protected Dialect sourceDialect;
    protected IPluginer transformer;
    /**
     * Upper-cased source type names mapped to destination type names; getDestTypeName consults it
     * before asking the destination dialect, and getSupportTypeNames lists its keys or values. The
     * base class leaves it empty.
     */
    protected Map<String, String> dataTypeMap;
    /**
     * Sequence bounds are kept as strings so they can be compared as BigDecimal without overflow.
     * The ascending maximum equals Long.MAX_VALUE and the descending minimum equals
     * Long.MIN_VALUE; the max and min methods below use these four values both as defaults and as
     * clamps.
     */
    protected static final String DMSEQ_MAXVALUE_ASC = "9223372036854775807";
    protected static final String DMSEQ_MAXVALUE_DESC = "-1";
    protected static final String DMSEQ_MINVALUE_DESC = "-9223372036854775808";
    protected static final String DMSEQ_MINVALUE_ASC = "1";
    /**
     * Numeric database type codes from the IPluginer. The view, column and DDL code compares them
     * with fixed codes such as 1, 3, 5, 11, 13 and 14 to pick how names, quotes and defaults are
     * rewritten.
     */
    protected int sourceType;
    protected int destType;

    /**
     * initDataTypeMap is called last, after the map exists, so an overriding subclass can add
     * entries to dataTypeMap. Because the call happens inside this superclass constructor, fields
     * declared in a subclass are not yet initialized when the override runs.
     */
    public DialectAdapter(IPluginer transformer) {
        this.transformer = transformer;
        this.sourceDialect = transformer.getSourceDialect();
        this.destDialect = transformer.getDestDialect();
        this.sourceType = transformer.getSourceType();
        this.destType = transformer.getDestType();
        dataTypeMap = new HashMap<String, String>();
        initDataTypeMap();
    }

    /**
     * Hook for subclasses to fill dataTypeMap; with the base version every lookup in
     * getDestTypeName falls through to the destination dialect.
     */
    protected void initDataTypeMap() {
    }

    /**
     * 目标对象名是否大写，默认否
     */
    public boolean destObjectNameToUpperCase() {
        // Used by getDestCreateDefinition when it asks the dialect for check and comment clauses.
        // It is separate from the metadata flag isDestObjectNameToUpperCase, which drives name
        // casing in the converters.
        return false;
    }

    /**
     * 获取目标数据库类型名称。
     *
     * @param sourceTypeCode     源数据类型的code。
     * @param sourceTypeName     源数据类型的名称。
     * @param sourcePrecision    源数据的精度。
     * @param sourceScale        源数据的刻度。
     * @param sourceAutoIncrement 源数据是否自增。
     * @return 目标数据库的类型名称。
     */
    public String getDestTypeName(int sourceTypeCode, String sourceTypeName, int sourcePrecision, int sourceScale, boolean sourceAutoIncrement) {
        // 处理 TIMESTAMP 类型
        if (sourceTypeName.toUpperCase().indexOf("TIMESTAMP") != -1) {
            // Only the first parenthesised part is cut out, so a precision does not block the map
            // lookup. Example: TIMESTAMP(6) WITH TIME ZONE becomes TIMESTAMP WITH TIME ZONE. The
            // match on TIMESTAMP ignores case, but the cut uses the original text.
            int begin = sourceTypeName.indexOf('(');
            int end = sourceTypeName.indexOf(')');
            if (begin != -1 && end != -1) {
                sourceTypeName = sourceTypeName.substring(0, begin) + sourceTypeName.substring(end + 1);
            }
        }
        // 处理 INTERVAL 类型
        if (sourceTypeName.toUpperCase().indexOf("INTERVAL") != -1) {
            // INTERVAL types can carry two precisions, so the cut runs twice. Example: INTERVAL
            // DAY(2) TO SECOND(6) becomes INTERVAL DAY TO SECOND(6) after this pass and INTERVAL
            // DAY TO SECOND after the next one.
            int begin = sourceTypeName.indexOf('(');
            int end = sourceTypeName.indexOf(')');
            if (begin != -1 && end != -1) {
                sourceTypeName = sourceTypeName.substring(0, begin) + sourceTypeName.substring(end + 1);
            }
            begin = sourceTypeName.indexOf('(');
            end = sourceTypeName.indexOf(')');
            if (begin != -1 && end != -1) {
                sourceTypeName = sourceTypeName.substring(0, begin) + sourceTypeName.substring(end + 1);
            }
        }
        // Lookup order is the adapter's own map keyed in upper case, then the destination dialect
        // by JDBC code and name, then the cleaned source name itself. So a name always comes back,
        // and a type unknown to both maps keeps its source spelling, e.g. TIMESTAMP(3) unknown
        // everywhere returns TIMESTAMP.
        String destTypeName = dataTypeMap.get(sourceTypeName.toUpperCase());
        if (destTypeName == null) {
            destTypeName = destDialect.getTypeName(sourceTypeCode, sourceTypeName);
        }
        if (destTypeName == null) {
            destTypeName = sourceTypeName;
        }
        return destTypeName;
    }

    /**
     * 获取转换之后的目标表的视图定义。
     *
     * @param sourceTable 源视图对象。
     * @param destTable   目标视图对象。
     * @return 转换为目标数据库的视图定义语句。
     */
    public String getDestViewDefinition(Table sourceTable, Table destTable) {
        // Public entry point that delegates to the overridable doGetDestViewDefinition;
        // getDestCreateDefinition calls it for item type 2.
        return doGetDestViewDefinition(sourceTable, destTable);
    }

    /**
     * 获取语句的公用体部分。
     *
     * @param sourceViewDefinition 源对象的定义语句
     * @return 返回语句主体部分。
     */
    protected String getViewBody(String sourceViewDefinition) {
        // A subclass returns the query body of the source definition here. A non-empty result
        // makes doGetDestViewDefinition build a new CREATE VIEW header with a column list. The
        // base null keeps the source text and only replaces the part up to the view name.
        return null;
    }

    /**
     * 视图主体是否已包含AS关键字。
     *
     * @return boolean
     */
    protected boolean viewBodyContainAs() {
        // With the base false, doGetDestViewDefinition puts AS on its own line between the
        // generated header and the body from getViewBody; returning true joins them with a single
        // space.
        return false;
    }

    /**
     * Rewrites a source view definition into target DDL in stages: remap catalog prefixes, remap
     * schema prefixes, turn batch separators into semicolons, build or splice the CREATE header,
     * run an optional user script, upper-case quoted identifiers, convert quote characters, then
     * join header and body. Each rename runs twice, first on the source-quoted form and then on
     * the bare form, so both spellings in the text are caught.
     */
    protected String doGetDestViewDefinition(Table sourceTable, Table destTable) {
        String sourceViewDefinition = sourceTable.getDefinition();
        String sourceCatalog = sourceTable.getCatalogName();
        String destCatalog = destTable.getCatalogName();
        // Catalog prefixes are renamed to the destination catalog, or removed when the destination
        // has none. Example: source catalog sales with an empty destination catalog turns
        // sales.orders into orders. With no source catalog this step is skipped.
        if (StringUtil.isNotEmpty(sourceCatalog)) {
            if (StringUtil.isNotEmpty(destCatalog)) {
                sourceViewDefinition = StringUtil.replaceAll(sourceViewDefinition, Pattern.quote(sourceDialect.getQuotedName(sourceCatalog) + "."), destDialect.getQuotedName(destCatalog) + ".", true);
                sourceViewDefinition = StringUtil.replaceAll(sourceViewDefinition, Pattern.quote(sourceCatalog + "."), destCatalog + ".", false);
            } else {
                sourceViewDefinition = StringUtil.replaceAll(sourceViewDefinition, Pattern.quote(sourceDialect.getQuotedName(sourceCatalog) + "."), "", true);
                sourceViewDefinition = StringUtil.replaceAll(sourceViewDefinition, Pattern.quote(sourceCatalog + "."), "", false);
            }
        }
        String sourceSchemaName = sourceTable.getSchemaName();
        // For source code 3 the catalog name is used as the schema name, and for codes 13 and 14
        // only when the schema is empty; this decides which prefix the schema pass below searches
        // for.
        if (sourceType == 3) {
            sourceSchemaName = sourceTable.getCatalogName();
        } else if ((sourceType == 13 || sourceType == 14) && StringUtil.isEmpty(sourceSchemaName)) {
            sourceSchemaName = sourceTable.getCatalogName();
        }

        String destSchemaName = destTable.getSchemaName();
        /*************处理视图源库中的schema************/
        if (sourceSchemaName != null) {
            // For destination code 3 schema prefixes are removed. For other destinations the
            // source-quoted schema plus dot becomes the destination-quoted schema plus dot, and
            // then the bare form, e.g. HR.EMP with destination schema APP, becomes APP.EMP.
            if (destType == 3) {
                sourceViewDefinition = StringUtil.replaceAll(sourceViewDefinition, Pattern.quote(sourceDialect.getQuotedName(sourceSchemaName) + "."), "", true);
                sourceViewDefinition = StringUtil.replaceAll(sourceViewDefinition, Pattern.quote(sourceSchemaName + "."), "", false);
            } else {
                sourceViewDefinition = StringUtil.replaceAll(sourceViewDefinition, Pattern.quote(sourceDialect.getQuotedName(sourceSchemaName) + "."), destDialect.getQuotedName(destSchemaName) + ".", true);
                sourceViewDefinition = StringUtil.replaceAll(sourceViewDefinition, Pattern.quote(sourceSchemaName + "."), destSchemaName + ".", false);
            }
        }
        /*************END 处理视图源库中的schema************/
        if (sourceType == 5 || sourceType == 11 || sourceType == 13 || sourceType == 14) {
            // Source codes 5, 11, 13 and 14 have every whole-word go, bounded on both sides,
            // replaced by a semicolon, so batch separators in the source text become statement
            // terminators.
            sourceViewDefinition = StringUtil.replaceAll(sourceViewDefinition, "\\bgo\\b", ";", false);
        }
        String viewBody = getViewBody(sourceViewDefinition);
        // Read from the metadata, not from destObjectNameToUpperCase; it controls both the casing
        // of the generated column list and the later upper-casing of quoted identifiers.
        boolean toUpperCase = transformer.getMetaData().isDestObjectNameToUpperCase();
        String destViewDefinition = "";
        // Schema-qualified by default. In the body branch, when Constant.WITH_SCHEMA_WHEN_CREATE
        // is false, a schema statement is written first and the name is rebuilt without schema.
        // The branch without a body keeps this qualified name.
        String viewName = destDialect.getFullObjectName(null, destTable.getSchemaName(), destTable.getName());
        // Body branch: the header is generated from scratch, so any header options in the source
        // definition are replaced, and only the body returned by getViewBody is kept.
        if (StringUtil.isNotEmpty(viewBody)) {
            sourceViewDefinition = viewBody;
            if (!Constant.WITH_SCHEMA_WHEN_CREATE) {
                destViewDefinition += destDialect.getSchemaDefinition(destSchemaName);
                destViewDefinition += StringUtil.LINE_SEPARATOR;
                viewName = destDialect.getFullObjectName(null, null, destTable.getName());
            }
            if (destTable.isReplace()) {
                destViewDefinition += "CREATE OR REPLACE VIEW " + viewName;
            } else {
                destViewDefinition += "CREATE VIEW " + viewName;
            }
            String colStrs = "";
            Column[] columns = sourceTable.getColumns();
            if (columns != null) {
                // Builds a comma-separated list from the source columns. Destination code 5 wraps
                // each name in square brackets; other destinations escape quote characters with
                // SQLUtil.processQuoteOfName and quote via the destination dialect. Columns a and
                // b with destination 5 and no upper-casing give [a],[b].
                for (int i = 0; i < columns.length; i++) {
                    Column column = columns[i];
                    if (destType == 5) {
                        colStrs += "[" + (toUpperCase ? column.getColumnName().toUpperCase() : column.getColumnName()) + "]";
                    } else {
                        colStrs += destDialect.getQuotedName(SQLUtil.processQuoteOfName(toUpperCase ? column.getColumnName().toUpperCase() : column.getColumnName(), destDialect.getQuote()));
                    }
                    if (i != columns.length - 1) {
                        colStrs += ",";
                    }
                }
            }
            // The parenthesised list is written only when at least one column exists, so a view
            // without column metadata gets a header with no list.
            if (StringUtil.isNotEmpty(colStrs)) {
                destViewDefinition += " (";
                destViewDefinition += colStrs;
                destViewDefinition += ") ";
            }

        } else {
            // Branch without a body: the text up to and including the first occurrence of the
            // source view name is replaced by a new CREATE header, and everything after the name
            // is kept. Example: CREATE VIEW "V1" AS SELECT 1, with the quoted name found, becomes
            // the new header followed by AS SELECT 1.
            String sourceViewName = sourceTable.getName();
            String sourceQuotViewName = sourceDialect.getQuotedName(sourceViewName);
            if (sourceViewDefinition.contains(sourceQuotViewName)) {
                int i = sourceViewDefinition.indexOf(sourceQuotViewName);
                String s = sourceViewDefinition.substring(0, i + sourceQuotViewName.length());
                if (destTable.isReplace()) {
                    s = "CREATE OR REPLACE VIEW " + viewName;
                } else {
                    s = "CREATE VIEW " + viewName;
                }
                sourceViewDefinition = s + sourceViewDefinition.substring(i + sourceQuotViewName.length());
            } else {
                //源定义中不含带引号的视图名
                int i = sourceViewDefinition.toUpperCase().indexOf(sourceViewName.toUpperCase());
                // The search compares upper-cased copies, so a view named V1 also matches v1 in
                // the text; the offset found there is then applied to the original-case string to
                // keep the rest of the definition unchanged.
                String s = sourceViewDefinition.substring(0, i + sourceViewName.length());
                if (destTable.isReplace()) {
                    s = "CREATE OR REPLACE VIEW " + viewName;
                } else {
                    s = "CREATE VIEW " + viewName;
                }
                sourceViewDefinition = s + sourceViewDefinition.substring(i + sourceViewName.length());
            }
        }

        // An optional per-table script gets the current definition bound as sourceDefinition, with
        // Matcher and Pattern importable, and a non-empty string result replaces the definition.
        // Any exception, including a failed cast of the result to String, is swallowed, so the
        // definition stays as it was before the script.
        if (StringUtil.isNotEmpty(destTable.getAutoCompatilityTransformScript())) {
            try {
                ScriptEngine scriptEngine = ScriptEngineFactory.createScriptEngine();
                ScriptEngineFactory.setImportClasses(scriptEngine, new String[] { Matcher.class.getName(), Pattern.class.getName() });
                scriptEngine.put("sourceDefinition", sourceViewDefinition);
                String destDef = (String) scriptEngine.eval(destTable.getAutoCompatilityTransformScript());
                if (StringUtil.isNotEmpty(destDef)) {
                    sourceViewDefinition = destDef;
                }
            } catch (Exception e) {
            }
        }
        //目标库转大写
        if (toUpperCase) {
            // Only text inside identifier quotes is upper-cased, chosen by the source code: square
            // brackets for 5, backticks for 3, double quotes otherwise. Code 5 runs both the
            // bracket pass and the double-quote pass, because the else belongs to the code 3 test
            // only.
            if (sourceType == 5) {
                sourceViewDefinition = StringUtil.replaceAllToUpperCase(sourceViewDefinition, "\\[[^\\[\\]]+\\]", false);//内容转大写
            }
            if (sourceType == 3) {
                sourceViewDefinition = StringUtil.replaceAllToUpperCase(sourceViewDefinition, "`[^`]+`", false);//内容转大写
            } else {
                sourceViewDefinition = StringUtil.replaceAllToUpperCase(sourceViewDefinition, "\"[^\"]+\"", false);//内容转大写
            }
        }
        // For destination code 1, backticks (source codes 3, 13, 14) and square brackets (codes 5,
        // 13, 14) become double quotes; codes 13 and 14 get both conversions. Every [ and ] in the
        // text is replaced, not only those around names.
        if ((sourceType == 3 || sourceType == 13 || sourceType == 14) && destType == 1) {
            sourceViewDefinition = sourceViewDefinition.replaceAll("`", "\"");
        }
        if ((sourceType == 5 || sourceType == 13 || sourceType == 14) && destType == 1) {
            sourceViewDefinition = sourceViewDefinition.replaceAll("\\[", "\"");
            sourceViewDefinition = sourceViewDefinition.replaceAll("]", "\"");
        }

        // Body branch: header, then AS or a space, then the body. Branch without a body: the
        // spliced source text is the whole definition, and a schema statement is put in front only
        // for destination code 1 when WITH_SCHEMA_WHEN_CREATE is false.
        if (StringUtil.isNotEmpty(viewBody)) {
            destViewDefinition += (viewBodyContainAs() ? " " : " \nAS \n") + sourceViewDefinition;
        } else {
            if (Constant.WITH_SCHEMA_WHEN_CREATE || destType != 1) {
                destViewDefinition = sourceViewDefinition;
            } else {
                destViewDefinition = destDialect.getSchemaDefinition(destTable.getSchemaName()) + StringUtil.LINE_SEPARATOR + sourceViewDefinition;
            }
        }
        return destViewDefinition;
    }

    /**
     * 获取目标序列定义。
     *
     * @param sourceSequence 源序列对象。
     * @param destSequence   目标序列对象。
     * @return 目标数据库的序列对象定义语句。
     */
    public String getDestSequenceDefinition(Sequence sourceSequence, Sequence destSequence) {
        // Upper-casing changes the caller's destSequence, so its name stays upper case after this
        // call returns.
        if (transformer.getMetaData().isDestObjectNameToUpperCase()) {
            // 目标对象转换为大写
            destSequence.setName(destSequence.getName().toUpperCase());
        }
        // Qualified by schema by default; when WITH_SCHEMA_WHEN_CREATE is false, a schema
        // statement is written first and the sequence name is rebuilt without schema.
        String sequenceName = transformer.getDestDialect().getFullObjectName(null, destSequence.getSchemaName(), destSequence.getName());
        StringBuilder sequenceDefinition = new StringBuilder();
        if (!Constant.WITH_SCHEMA_WHEN_CREATE) {
            sequenceDefinition.append(transformer.getDestDialect().getSchemaDefinition(destSequence.getSchemaName()));
            sequenceDefinition.append(StringUtil.LINE_SEPARATOR);
            sequenceName = transformer.getDestDialect().getFullObjectName(null, null, destSequence.getName());
        }

        // Increment, maximum and minimum are computed before any option is written, because START
        // WITH is clamped against the bounds and CACHE is limited by the span between them.
        sequenceDefinition.append("CREATE SEQUENCE ").append(sequenceName);
        // 序列 步长
        long increment = getDestSequenceIncrement(sourceSequence);
        // 序列最大值
        String maxValue = getDestSequenceMaxValue(sourceSequence);
        // 序列最小值
        String minValue = getDestSequenceMinValue(sourceSequence);

        sequenceDefinition.append(StringUtil.LINE_SEPARATOR);
        sequenceDefinition.append("INCREMENT BY ").append(increment);
        sequenceDefinition.append(StringUtil.LINE_SEPARATOR);
        sequenceDefinition.append("START WITH ").append(getDestSequenceStart(sourceSequence, destSequence, minValue, maxValue, increment));
        // MAXVALUE and MINVALUE are written only when the source sequence had them, even though
        // defaults were computed. Example: an ascending source without a maximum still has its
        // start clamped against Long.MAX_VALUE, but no MAXVALUE clause appears.
        if(StringUtil.isNotEmpty(sourceSequence.getMaxValue())){
            sequenceDefinition.append(StringUtil.LINE_SEPARATOR);
            sequenceDefinition.append("MAXVALUE ").append(maxValue);
        }
        if(StringUtil.isNotEmpty(sourceSequence.getMinValue())){
            sequenceDefinition.append(StringUtil.LINE_SEPARATOR);
            sequenceDefinition.append("MINVALUE ").append(minValue);
        }
        if (sourceSequence.isCycle()) {
            sequenceDefinition.append(StringUtil.LINE_SEPARATOR).append("CYCLE");
        }
        // CACHE is written alone when the source caches but has no cache expression; with an
        // expression, the size comes from getDestSequenceCache and is bounded by the span and
        // step.
        if (sourceSequence.isCache()) {
            sequenceDefinition.append(StringUtil.LINE_SEPARATOR).append("CACHE");
            if (StringUtil.isNotEmpty(sourceSequence.getCacheExp())) {
                long cahce = getDestSequenceCache(maxValue, minValue, increment, sourceSequence.getCacheExp());
                sequenceDefinition.append(" ").append(cahce);
            }
        }
        if (sourceSequence.isOrder()) {
            sequenceDefinition.append(StringUtil.LINE_SEPARATOR).append("ORDER");
        }
        return sequenceDefinition.toString();
    }

    /**
     * 得到目标库序列步长长度
     *
     * @param sourceSequence 源序列对象。
     * @return 序列步长
     */
    public long getDestSequenceIncrement(Sequence sourceSequence) {
        // Parses the increment as a long and limits it to plus or minus one million. Text that
        // fails to parse, such as a value beyond the long range, gets the limit of its sign. A
        // null increment makes the catch block throw when it calls startsWith.
        long increment = 0L;
        try {
            increment = Long.parseLong(sourceSequence.getIncrement());
        } catch (Exception e) {
            if (sourceSequence.getIncrement().startsWith("-")) {
                increment = -1000000L;
            } else {
                increment = 1000000L;
            }
        }
        // 步长限制
        if (sourceSequence.getIncrement().startsWith("-") && increment < -1000000L) {
            increment = -1000000L;
        }
        if (!sourceSequence.getIncrement().startsWith("-") && increment > 1000000L) {
            increment = 1000000L;
        }
        return increment;
    }

    /**
     * 得到目标库序列最大值
     *
     * @param sourceSequence 源序列对象。
     * @return 目标库序列最大值
     */
    public String getDestSequenceMaxValue(Sequence sourceSequence) {
        // Returns the source maximum when it lies within the long range and replaces it otherwise.
        // An empty maximum defaults by direction: -1 when the increment text starts with a minus,
        // Long.MAX_VALUE otherwise.
        String maxValue = sourceSequence.getMaxValue();
        if (StringUtil.isEmpty(maxValue)) {
            if (sourceSequence.getIncrement().startsWith("-")) {
                // 降序
                maxValue = DMSEQ_MAXVALUE_DESC;
            } else {
                // 升序
                maxValue = DMSEQ_MAXVALUE_ASC;
            }
            return maxValue;
        }
        try {
            // Above Long.MAX_VALUE the ascending maximum is used, below Long.MIN_VALUE the
            // descending maximum -1 is used. Example: 1E+30 becomes 9223372036854775807. The
            // second check parses maxValue again, which may already hold the replacement.
            if (new BigDecimal(maxValue).compareTo(new BigDecimal(DMSEQ_MAXVALUE_ASC)) > 0) {
                // 超出 升序的MAX
                maxValue = DMSEQ_MAXVALUE_ASC;
            }
            if (new BigDecimal(maxValue).compareTo(new BigDecimal(DMSEQ_MINVALUE_DESC)) < 0) {
                // 小于 降序的MIN
                maxValue = DMSEQ_MAXVALUE_DESC;
            }
        } catch (Exception e) {
            // Text that BigDecimal cannot parse falls back to the same direction-based default as
            // an empty maximum.
            if (sourceSequence.getIncrement().startsWith("-")) {
                // 降序
                maxValue = DMSEQ_MAXVALUE_DESC;
            } else {
                // 升序
                maxValue = DMSEQ_MAXVALUE_ASC;
            }
        }
        return maxValue;
    }

    /**
     * 得到目标库序列最小值
     *
     * @param sourceSequence 源序列对象。
     * @return 目标库序列最小值
     */
    public String getDestSequenceMinValue(Sequence sourceSequence) {
        // Mirror of getDestSequenceMaxValue for the lower bound: empty or unparsable text gives
        // Long.MIN_VALUE for a descending sequence and 1 for an ascending one. In-range values are
        // returned in their source spelling, such as 00010, and BigDecimal parses them later.
        String minValue = sourceSequence.getMinValue();
        if (StringUtil.isEmpty(minValue)) {
            if (sourceSequence.getIncrement().startsWith("-")) {
                // 降序
                minValue = DMSEQ_MINVALUE_DESC;
            } else {
                // 升序
                minValue = DMSEQ_MINVALUE_ASC;
            }
            return minValue;
        }
        try {
            // A minimum above Long.MAX_VALUE becomes 1 and one below Long.MIN_VALUE becomes
            // Long.MIN_VALUE. Example: -1E+25 becomes -9223372036854775808.
            if (new BigDecimal(minValue).compareTo(new BigDecimal(DMSEQ_MAXVALUE_ASC)) > 0) {
                // 升序的MAX
                minValue = DMSEQ_MINVALUE_ASC;
            }
            if (new BigDecimal(minValue).compareTo(new BigDecimal(DMSEQ_MINVALUE_DESC)) < 0) {
                // 降序的MIN
                minValue = DMSEQ_MINVALUE_DESC;
            }
        } catch (Exception e) {
            if (sourceSequence.getIncrement().startsWith("-")) {
                // 降序
                minValue = DMSEQ_MINVALUE_DESC;
            } else {
                // 升序
                minValue = DMSEQ_MINVALUE_ASC;
            }
        }
        return minValue;
    }

    /**
     * 得到目标库序列的开始值
     *
     * @param sourceSequence 源序列对象。
     * @param destSequence 目标库序列对象
     * @param minValue  目标库序列最小值
     * @param maxValue 目标库序列最大值
     * @param increment  目标库序列步长
     * @return 序列开始值
     */
    public String getDestSequenceStart(Sequence sourceSequence, Sequence destSequence, String minValue, String maxValue, long increment) {
        // Picks a start value and clamps it into the minimum and maximum. Below the minimum gives
        // the minimum and above the maximum gives the maximum, e.g. start 0 with ascending minimum
        // 1 gives 1. longValue drops any fractional part, so 7.9 becomes 7.
        String start = sourceSequence.getStart();

        // With isStartWithNext the start is the source current value plus the increment, e.g.
        // current 41 with increment 5 gives 46; this needs a numeric current value. Otherwise the
        // source start is used, with the current value as fallback when it is empty.
        if (destSequence.isStartWithNext()) {
            BigDecimal bigDecimal = new BigDecimal(sourceSequence.getCurValue());
            bigDecimal = bigDecimal.add(new BigDecimal(increment));
            start = bigDecimal.toPlainString();
        }
        if (StringUtil.isEmpty(start)) {
            start = sourceSequence.getCurValue();
        }

        BigDecimal bigDecimal = new BigDecimal(start);
        BigDecimal minDecimal = new BigDecimal(minValue);
        BigDecimal maxDecimal = new BigDecimal(maxValue);

        long curValue = 0l;

        if (bigDecimal.compareTo(minDecimal) < 0) {
            curValue = minDecimal.longValue();
        } else if (bigDecimal.compareTo(maxDecimal) > 0) {
            curValue = maxDecimal.longValue();
        } else {
            curValue = bigDecimal.longValue();
        }
        return String.valueOf(curValue);
    }

    /**
     * 得到目标库序列缓存值
     *
     * @param maxValue 目标库序列最大值
     * @param minValue  目标库序列最小值
     * @param increment  目标库序列步长
     * @return 序列缓存值
     */
    public long getDestSequenceCache(String maxValue, String minValue, long increment, String cacheExp) {
        // Caps the cache at the number of whole steps between the bounds, or 50000 if that is
        // smaller, and raises it to at least 2. Example: bounds 1 and 100 with increment 10 give
        // 99 divided by 10, floored to 9, so 20 becomes 9 and 1 becomes 2. The floor happens
        // before abs, so 99 divided by -10 gives -10 and a cap of 10.
        BigDecimal maxCacheDecimal = new BigDecimal(maxValue).subtract(new BigDecimal(minValue));
        maxCacheDecimal = maxCacheDecimal.divide(new BigDecimal(increment), 0, BigDecimal.ROUND_FLOOR);
        maxCacheDecimal = maxCacheDecimal.abs();
        long maxCache = 50000l;
        if (maxCacheDecimal.compareTo(new BigDecimal(maxCache)) < 0) {
            maxCache = maxCacheDecimal.longValue();
        }

        // cacheExp must parse as a long or NumberFormatException is thrown. The minimum of 2 is
        // applied after the cap, so it wins even when the span allows fewer than two steps.
        long cache = Long.parseLong(cacheExp);
        if (cache > maxCache) {
            cache = maxCache;
        }
        if (cache < 2) {
            cache = 2l;
        }
        return cache;
    }

    /**
     * 获取目标同义词定义。
     *
     * @param sourceSynonym 源同义词对象。
     * @param destSynonym   目标同义词对象。
     * @return 目标数据库的同义词对象定义语句。
     */
    public String getDestSynonymDefinition(Synonym sourceSynonym, Synonym destSynonym) {
        // Type 1 synonyms are created PUBLIC and keep their full name; others follow the
        // schema-statement pattern of views and sequences. The catalog is cleared on destSynonym
        // itself before its name is built, so the caller's object loses its catalog.
        if (transformer.getMetaData().isDestObjectNameToUpperCase()) {
            // 目标对象转换为大写
            destSynonym.setName(destSynonym.getName().toUpperCase());
        }
        destSynonym.setCatalogName(null);
        String synonymName = destDialect.getFullObjectName(destSynonym);
        StringBuilder synonymDefinition = new StringBuilder();
        if (sourceSynonym.getType() == 1) {
            if (destSynonym.isReplace()) {
                synonymDefinition.append("CREATE OR REPLACE PUBLIC SYNONYM ");
            } else {
                synonymDefinition.append("CREATE PUBLIC SYNONYM ");
            }
        } else {
            if (!Constant.WITH_SCHEMA_WHEN_CREATE) {
                synonymDefinition.append(destDialect.getSchemaDefinition(destSynonym.getSchemaName()));
                synonymDefinition.append(StringUtil.LINE_SEPARATOR);
                synonymName = destDialect.getFullObjectName(null, null, destSynonym.getName());
            }

            if (destSynonym.isReplace()) {
                synonymDefinition.append("CREATE OR REPLACE SYNONYM ");

            } else {
                synonymDefinition.append("CREATE SYNONYM ");
            }
        }

        synonymDefinition.append(synonymName);
        // The target of FOR is built from the source synonym's object catalog, schema and name,
        // quoted by the destination dialect, so those parts are not remapped to destination names.
        // A non-empty database link is appended as @ and the link name in double quotes.
        String objectName = destDialect.getFullObjectName(sourceSynonym.getObjectCatalogName(), sourceSynonym.getObjectSchemaName(), sourceSynonym.getObjectName());
        synonymDefinition.append(" FOR ").append(objectName);
        if (StringUtil.isNotEmpty(sourceSynonym.getDbLink())) {
            synonymDefinition.append(" @\"").append(sourceSynonym.getDbLink()).append("\"");
        }

        return synonymDefinition.toString();
    }

    /**
     * 获取目标目录定义语句。
     *
     * @param sourceDirectory 源目录对象。
     * @param destDirectory   目标目录对象。
     * @return 目标数据库的目录定义语句。
     */
    public String getDestDirectoryDefinition(Directory sourceDirectory, Directory destDirectory) {
        // The name is built without a catalog, which is also cleared on destDirectory, and the
        // path is put between single quotes after SQLUtil.processSingleQuoteOfName handles quotes
        // inside it.
        if (transformer.getMetaData().isDestObjectNameToUpperCase()) {
            // 目标对象转换为大写
            destDirectory.setName(destDirectory.getName().toUpperCase());
        }
        destDirectory.setCatalogName(null);
        String directoryName = destDialect.getFullObjectName(destDirectory);

        StringBuilder directoryDefinition = new StringBuilder();
        if (destDirectory.isReplace()) {
            directoryDefinition.append("CREATE OR REPLACE  DIRECTORY ");
        } else {
            directoryDefinition.append("CREATE DIRECTORY ");
        }

        directoryDefinition.append(directoryName);
        directoryDefinition.append(" as '").append(SQLUtil.processSingleQuoteOfName(sourceDirectory.getPath())).append("'");

        return directoryDefinition.toString();
    }

    /**
     * 获取目标上下文定义。
     *
     * @param sourceContext 源上下文对象。
     * @param destContext   目标上下文对象。
     * @return 目标数据库的上下文定义语句。
     */
    public String getDestContextDefinition(Context sourceContext, Context destContext) {
        if (transformer.getMetaData().isDestObjectNameToUpperCase()) {
            // 目标对象转换为大写
            destContext.setName(destContext.getName().toUpperCase());
        }
        // Unlike synonyms and directories, the catalog is kept. The USING target joins the
        // destination context's catalog with the source context's object schema and name.
        String contextName = destDialect.getFullObjectName(destContext);

        StringBuilder contextDefinition = new StringBuilder();
        if (destContext.isReplace()) {
            contextDefinition.append("CREATE OR REPLACE  CONTEXT ");
        } else {
            contextDefinition.append("CREATE CONTEXT ");
        }

        contextDefinition.append(contextName);
        contextDefinition.append(" using ").append(destDialect.getFullObjectName(destContext.getCatalogName(), sourceContext.getObjSchemaName(), sourceContext.getObjName()));

        return contextDefinition.toString();
    }

    /**
     * 获取目标存储过程定义。
     *
     * @param sourceProc 源存储过程对象。
     * @param destProc   目标存储过程对象。
     * @return 目标数据库的存储过程定义语句。
     */
    public String getDestProcedureDefinition(Procedure sourceProc, Procedure destProc) {
        // The base version produces no text. getDestCreateDefinition appends the result to a
        // StringBuffer directly, and StringBuffer appends a null String as the four letters null,
        // so subclasses that handle item types 5 and 6 return real text here.
        return null;
    }

    /**
     * 获取目标包定义。
     *
     * @param sourcePackage 源包或包体对象。
     * @param destPackage   目标包或包体对象。
     * @param isPackageBody 是否为包体。
     * @return 目标数据库的包定义语句。
     */
    public String getDestPackageDefinition(DMPackage sourcePackage, DMPackage destPackage, boolean isPackageBody) {
        // getDestCreateDefinition calls this twice for item type 7, first with isPackageBody false
        // for the specification and then true for the body, with a line separator between the two
        // results.
        return null;
    }

    /**
     * 获取目标类定义。
     *
     * @param sourceClass 源类或类体对象。
     * @param destClass   目标类或类体对象。
     * @param isClassBody 是否为类体。
     * @return 目标数据库的类定义语句。
     */
    public String getDestClassDefinition(DMClass sourceClass, DMClass destClass, boolean isClassBody) {
        // Item type 9 uses the same two-call pattern: the class specification first with
        // isClassBody false, then the class body with true.
        return null;
    }

    /**
     * 获取目标类型定义。
     *
     * @param sourceType 源类型或类型体对象。
     * @param destType   目标类型或类型体对象。
     * @param isTypeBody 是否为类型体。
     * @return 目标数据库的类型定义语句。
     */
    public String getDestTypeDefinition(DMType sourceType, DMType destType, boolean isTypeBody) {
        // Item type 15 uses the same two-call pattern. Inside this method the parameters
        // sourceType and destType hide the int fields of the same names.
        return null;
    }

    /**
     * 获取目标触发器定义。
     *
     * @param sourceTrigger 源触发器对象。
     * @param destTrigger   目标触发器对象。
     * @return 目标数据库的触发器定义语句。
     */
    public String getDestTriggerDefinition(Trigger sourceTrigger, Trigger destTrigger) {
        // Hook for item type 12; a subclass returns the converted trigger text.
        return null;
    }

    /**
     * 根据源的触发器获取目标触发器对象。
     *
     * @param sourceTriggers 源触发器对象数组。
     * @param destTable      目标表对象。
     * @return 目标数据库的触发器对象数组。
     */
    public Trigger[] getDestTriggers(Trigger[] sourceTriggers, Table destTable) {
        // Hook for subclasses that derive target triggers for a destination table; the base
        // version returns null.
        return null;
    }

    /**
     * 获取目标物化视图定义。
     *
     * @param sourceMView 源物化视图对象。
     * @param destMview   目标物化视图对象。
     * @return 目标数据库的物化视图定义语句。
     */
    public String getDestMViewDefinition(MView sourceMView, MView destMview) {
        // Item type 14 calls this before any materialized-view comment; a subclass can use
        // getDestMViewSubquery to remap schema prefixes in the query.
        return null;
    }

    /**
     * 获取目标检查约束定义。
     *
     * @param sourceTable 源表对象。
     * @param destTable   目标表对象。
     * @return 目标数据库的检查约束定义语句。
     */
    public String getDestCheckDefinition(Table sourceTable, Table destTable) {

        // Joins every check that has check text into one clause, one per line: a tab, CHECK with
        // the converted text, and ENABLE or DISABLE when validity is known. The final comma and
        // newline are removed, so two checks give a tab and CHECK(a>0), a newline, then a tab and
        // CHECK(b<5). No checks give null; checks that all lack text give an empty string.
        CheckConstraint[] checks = sourceTable.getCheckConstraints();
        if (checks != null && checks.length > 0) {
            StringBuilder checkClause = new StringBuilder();
            for (CheckConstraint check : checks) {
                if (check != null && check.getCheckInfo() != null) {
                    checkClause.append("\tCHECK(").append(getDestCheckInfo(check)).append(")");
                    if (check.getValid() != null) {
                        checkClause.append(check.getValid() ? " ENABLE " : " DISABLE ");
                    }
                    checkClause.append(",\n");
                }
            }
            int length = checkClause.length();
            if (length > 2) {
                checkClause.replace(length - 2, length, "");
            }
            return checkClause.toString();
        }
        return null;
    }

    /**
     * 获取目标表的列表。
     *
     * @param transformItem 转换项。
     * @param sourceColumns 源列对象数组。
     * @return 目标数据库的列对象数组。
     */
    public Column[] getDestColumns(TransformItem transformItem, Column[] sourceColumns) {
        // Converts columns one at a time in source order, so destination position i matches source
        // position i; a null array throws on its length.
        int columnCount = sourceColumns.length;
        Column[] destColumns = new Column[columnCount];
        Column sourceColumn = null;
        for (int i = 0; i < columnCount; i++) {
            sourceColumn = sourceColumns[i];
            destColumns[i] = getDestColumn(transformItem, sourceColumn);
        }

        return destColumns;
    }

    /**
     * 获取目标列对象。
     *
     * @param transformItem 转换项。
     * @param sourceColumn  源列对象。
     * @return 目标数据库的列对象。
     */
    public Column getDestColumn(BaseItem transformItem, Column sourceColumn) {
        // A new Column is built, so the source column is not changed; its name is upper-cased when
        // the metadata asks for it.
        Column destColumn = new Column();
        BaseMetaData metaData = transformer.getMetaData();

        boolean toUpperCase = metaData.isDestObjectNameToUpperCase();
        destColumn.setColumnName(toUpperCase ? sourceColumn.getColumnName().toUpperCase() : sourceColumn.getColumnName());
        destColumn.setChar(sourceColumn.isChar());

        int sourceColumnType = sourceColumn.getColumnType();
        String sourceColumnTypeName = sourceColumn.getColumnTypeName();
        int sourcePrecision = sourceColumn.getPrecision();
        int sourceScale = sourceColumn.getScale();

        String destColumnTypeName = null;
        int destPrecision = 0;

        List<DataTypeMapping> transformMappings = null;
        // Type choice has three levels tried in order: item-level user mappings, global user
        // mappings, then getDestTypeName with the built-in map and dialect. Each later level runs
        // only while no type name has been found.
        if (metaData instanceof TransformerMetaData) {
            transformMappings = ((TransformerMetaData) metaData).getTransformDataTypeMappings();
        }
        //获取页级类型映射。页级映射优先级最高
        if (transformMappings != null) {
            // 页级定制
            getDestTypeNameFromUserMapping(transformItem, destColumn, sourceColumn, transformMappings);
            // getDestTypeNameFromUserMapping writes type name, code, default, precision, scale and
            // char flag into destColumn. Only the name and precision are read back, and a null
            // name means no mapping matched.
            destColumnTypeName = destColumn.getColumnTypeName();
            destPrecision = destColumn.getPrecision();
        }

        List<DataTypeMapping> globalMappings = null;
        if (metaData instanceof TransformerMetaData) {
            globalMappings = ((TransformerMetaData) metaData).getGlobalDataTypeMappings();
        }
        //获取全局类型映射
        if (destColumnTypeName == null && globalMappings != null) {
            // 全局定制
            getDestTypeNameFromUserMapping(transformItem, destColumn, sourceColumn, globalMappings);
            // The global pass writes destColumn's fields again, and sets the type name back to
            // null when nothing matches, so the built-in lookup below still runs in that case.
            destColumnTypeName = destColumn.getColumnTypeName();
            destPrecision = destColumn.getPrecision();
        }

        //获取默认类型映射
        if (destColumnTypeName == null) {
            // 默认类型映射
            destColumnTypeName = getDestTypeName(sourceColumnType, sourceColumnTypeName, sourcePrecision, sourceScale, sourceColumn.isIdentity());
            //检查mysql JSON类型自动转换。如果源是json,视为is json.
            if (sourceDialect != null && sourceDialect instanceof MysqlDialect && "JSON".equalsIgnoreCase(sourceColumn.getColumnTypeName())) {
                // Only the built-in path sets this flag; a user mapping for a JSON column leaves
                // it unset.
                destColumn.setForceJsonCheck(true);
            }
        }
        // With a type name found, the JDBC code is taken from the destination dialect for that
        // name, which also gets the source code.
        if (destColumnTypeName == null) {
            destColumn.setColumnType(sourceColumnType);
            destColumn.setColumnTypeName(sourceColumnTypeName);
        } else {
            destColumn.setColumnType(destDialect.getTypeCode(destColumnTypeName, sourceColumn.getColumnType()));
            destColumn.setColumnTypeName(destColumnTypeName);
        }

        //如果没定制，或定制精度为-1，就根据字段定义整理目标类型精度和小数位数
        if (metaData instanceof TransformerMetaData) {
            // Default, precision and scale are computed from the source column when
            // getDataTypeMappings is null, or when it exists and destPrecision is -1.
            // destPrecision is -1 after a mapping pass that matched nothing, since that pass
            // starts at -1; it stays 0 if no pass ran. getDataTypeMappings is a separate getter
            // from the two lists read above.
            if (((TransformerMetaData) metaData).getDataTypeMappings() == null || ((TransformerMetaData) metaData).getDataTypeMappings() != null && destPrecision == -1) {
                destColumn.setDefaultValue(getDefaultValue(transformItem, sourceColumn, destColumn, sourceColumn.getDefaultValue()));
                destColumn.setPrecision(getDestPrecision(sourceColumn, destColumn));
                destColumn.setScale(getDestScale(sourceColumn, destColumn));
            }
        } else {
            // Without TransformerMetaData no user mappings are read, so default, precision and
            // scale always come from the source column through the three helpers.
            destColumn.setDefaultValue(getDefaultValue(transformItem, sourceColumn, destColumn, sourceColumn.getDefaultValue()));
            destColumn.setPrecision(getDestPrecision(sourceColumn, destColumn));
            destColumn.setScale(getDestScale(sourceColumn, destColumn));
        }
        // other info
        destColumn.setNullable(sourceColumn.isNullable());
        // The remaining attributes are copied from the source column whichever level chose the
        // type.
        destColumn.setIdentity(sourceColumn.isIdentity());
        destColumn.setIncrement(sourceColumn.getIncrement());
        destColumn.setSeed(sourceColumn.getSeed());
        destColumn.setAutoIncrement(sourceColumn.isAutoIncrement());
        destColumn.setCompressed(sourceColumn.isCompressed());
        destColumn.setInvisible(sourceColumn.isInvisible());
        destColumn.setVirtual(sourceColumn.isVirtual());
        // Applies only when a source dialect is set and is not DmDialect, and checks the
        // destination type name after mapping, ignoring case.
        if (sourceDialect != null && !(sourceDialect instanceof DmDialect) && "nvarchar".equalsIgnoreCase(destColumn.getColumnTypeName())) {
            //NVARCHAR 这里特殊处理,当成CHAR看待
            destColumn.setChar(true);
        }
        return destColumn;
    }

    /**
     * Applies the first mapping in list order whose source type name matches, ignoring case, and
     * whose source precision and scale equal the column's or are -1. When none match, the column
     * gets a null type name, precision -1, scale -1 and a null default.
     */
    public void getDestTypeNameFromUserMapping(BaseItem transformItem, Column destColumn, Column sourceColumn, List<DataTypeMapping> mappings) {
        String destTypeName = null;
        String defaultValue = null;
        // -1 表示使用源
        int precision = -1;
        int scale = -1;
        String sourceColumnTypeName = sourceColumn.getColumnTypeName();
        int sourcePrecision = sourceColumn.getPrecision();
        int sourceScale = sourceColumn.getScale();
        String sourceDefault = sourceColumn.getDefaultValue();
        // 源是否字符
        boolean forceChar = false;

        for (DataTypeMapping mapping : mappings) {

            // Example: a mapping for NUMBER with precision -1 and scale 0 matches NUMBER(10,0) and
            // NUMBER(5,0) but not NUMBER(10,2).
            if (!(mapping.getSourceTypeName().equalsIgnoreCase(sourceColumnTypeName) && (mapping.getSourcePrecision() == -1 || mapping.getSourcePrecision() == sourcePrecision) && (mapping.getSourceScale() == -1 || mapping.getSourceScale() == sourceScale))) {
                continue;
            }

            destTypeName = mapping.getDestTypeName();

            // 默认值策略
            if ((StringUtil.isEmpty(mapping.getSourceDefaultValue()) && StringUtil.isNotEmpty(mapping.getDestDefaultValue())) // 1、页级未设置默认值，有目标类型默认值使用目标类型默认值
                    || (sourceDefault != null && mapping.getSourceDefaultValue() != null && sourceDefault.equals(mapping.getSourceDefaultValue()))) {// 2、源类型默认值跟页级默认值符合，使用目标类型默认值
                // Example: a mapping from source default 0 to destination default 'N' turns a
                // column default of 0 into 'N' but leaves 1 as it is. The match is exact and
                // case-sensitive, and only the destination default is trimmed.
                defaultValue = mapping.getDestDefaultValue() == null ? null : mapping.getDestDefaultValue().trim();
            } else {// 3、其余情况保留源默认值
                defaultValue = sourceDefault;
            }
            // A multiplier other than -1 takes precedence over a fixed destination precision, e.g.
            // a multiplier of 3 turns precision 10 into 30. The int cast drops any fraction of the
            // product.
            if (mapping.getDestPrecisionTimes() != -1) {
                precision = (int) (sourcePrecision * mapping.getDestPrecisionTimes());
            } else {
                precision = mapping.getDestPrecision() == -1 ? sourcePrecision : mapping.getDestPrecision();
            }
            scale = mapping.getDestScale() == -1 ? sourceScale : mapping.getDestScale();
            forceChar = mapping.isDestIsChar();
            break;
        }

        destColumn.setColumnTypeName(destTypeName);
        // The JDBC code is taken from SQLUtil.getDataType only when the mapped name differs from
        // the source name by exact, case-sensitive comparison; otherwise destColumn keeps the code
        // it already held.
        if (destTypeName != null && !StringUtil.equals(sourceColumnTypeName, destTypeName)) {
            destColumn.setColumnType(SQLUtil.getDataType(destTypeName));
        }
        // 整理默认值
        destColumn.setDefaultValue(getDefaultValue(transformItem, sourceColumn, destColumn, defaultValue));
        // 调整精度
        destColumn.setPrecision(destColumn.getColumnTypeName() != null ? adjustDestPrecision(precision, destColumn) : precision);
        // Scale is stored as mapped, with no limit. The precision set just above passes through
        // adjustDestPrecision only when a type name exists, because that method reads the name.
        destColumn.setScale(scale);
        // forceChar can only set the char flag; it never clears a flag getDestColumn already
        // copied from the source.
        if (forceChar) {
            // 当成字符
            destColumn.setChar(true);
        }
    }

    /**
     * 获取默认值。
     */
    public String getDefaultValue(BaseItem transformItem, Column sourceColumn, Column destColumn, String defaultValue) {
        // A null default stays null. Otherwise the code tested is the destination column's when
        // given and the source's when not; for the listed binary and character codes an empty
        // default becomes two single quotes, so the DDL keeps an explicit empty string.
        if (defaultValue == null) {
            return null;
        }
        // 字符或二进制类型的空默认值改为''
        int cololumnType = sourceColumn.getColumnType();
        if (destColumn != null) {
            cololumnType = destColumn.getColumnType();
        }
        // Only VARBINARY, BINARY, LONGVARCHAR, CHAR and VARCHAR are listed; NCHAR, NVARCHAR and
        // other codes keep an empty default as an empty string.
        switch (cololumnType) {
            case Types.VARBINARY:
            case Types.BINARY:
            case Types.LONGVARCHAR:
            case Types.CHAR:
            case Types.VARCHAR:
                if (defaultValue.length() == 0) {
                    defaultValue = "''";
                }
                break;
        }
        // 目标库是DM
        if (transformer.getDestType() == 1) {
            // For destination code 1 and a BIT type, defaults other than 0 and 1 are reduced to 0
            // or 1. Brackets, quotes and whitespace are removed, a leading b or B is dropped when
            // more follows, and the rest gives 1 if it is 1 or true in any case. Examples:
            // ((b'1')) gives 1, 'TRUE' gives 1, NULL gives 0.
            String columnTypeName = sourceColumn.getColumnTypeName();
            if (destColumn != null) {
                columnTypeName = destColumn.getColumnTypeName();
            }
            // bit 目标为bit type时，默认值改为 0/1
            if (columnTypeName.equalsIgnoreCase("BIT")) {
                if (!defaultValue.equals("0") && !defaultValue.equals("1")) {
                    String bitValue = defaultValue.replaceAll("[()'\\s]", "");
                    if (bitValue.length() > 1 && (bitValue.charAt(0) == 'b' || bitValue.charAt(0) == 'B')) {
                        bitValue = bitValue.substring(1);
                    }
                    defaultValue = bitValue.equals("1") || Boolean.parseBoolean(bitValue) ? "1" : "0";
                }
            }
        }

        return defaultValue;
    }

    /**
     * 获取目标库的字段精度。
     *
     * @param sourceColumn 源列对象。
     * @param destColumn   目标列对象。
     * @return 目标库的字段精度。
     */
    public int getDestPrecision(Column sourceColumn, Column destColumn) {
        // For CHAR, VARCHAR, NCHAR and NVARCHAR sources, the precision is multiplied by the
        // transformer's length_in_char value, which must parse as a long. The product is formed in
        // long and capped at Integer.MAX_VALUE, so VARCHAR(100) with factor 3 gives 300 before
        // adjustDestPrecision applies limits. Other types pass their precision through.
        int sourcePrecision = sourceColumn.getPrecision();
        if (sourceColumn.getColumnType() == Types.CHAR || sourceColumn.getColumnType() == Types.VARCHAR || sourceColumn.getColumnType() == Types.NCHAR
                || sourceColumn.getColumnType() == Types.NVARCHAR) {
            Object multi = transformer.getData("length_in_char");
            if (multi != null) {
                long multiInt = Long.parseLong(multi.toString());
                if (sourcePrecision * multiInt > Integer.MAX_VALUE) {
                    sourcePrecision = Integer.MAX_VALUE;
                } else {
                    sourcePrecision = (int) (sourcePrecision * multiInt);
                }
            }
        }
        return adjustDestPrecision(sourcePrecision, destColumn);
    }

    /**
     * 调整目标库精度
     */
    protected int adjustDestPrecision(int precision, Column destColumn) {
        // Limits apply only for destination code 1, with names compared ignoring case. Character
        // and binary types are capped at the dialect's getMaxCharLength when it is positive, and
        // numeric types at 38. Example: VARCHAR of 300 with a maximum of 200 becomes 200, and
        // NUMBER of 50 becomes 38. destColumn needs a type name.
        if (transformer.getDestType() == 1) {
            if ((destColumn.getColumnTypeName().equalsIgnoreCase("CHAR") || destColumn.getColumnTypeName().equalsIgnoreCase("CHARACTER") || destColumn.getColumnTypeName().equalsIgnoreCase("VARCHAR")
                    || destColumn.getColumnTypeName().equalsIgnoreCase("VARCHAR2") || destColumn.getColumnTypeName().equalsIgnoreCase("BINARY") || destColumn.getColumnTypeName().equalsIgnoreCase("VARBINARY"))
                    && transformer.getDestDialect().getMaxCharLength() > 0 && precision > transformer.getDestDialect().getMaxCharLength()) {
                // char 精度调整
                precision = transformer.getDestDialect().getMaxCharLength();
            }
            if ((destColumn.getColumnTypeName().equalsIgnoreCase("NUMERIC") || destColumn.getColumnTypeName().equalsIgnoreCase("DECIMAL") || destColumn.getColumnTypeName().equalsIgnoreCase("DEC")
                    || destColumn.getColumnTypeName().equalsIgnoreCase("NUMBER")) && precision > 38) {
                // number 精度调整
                return 38;
            }
        }

        return precision;
    }

    /**
     * 获取目标列对象的刻度。
     *
     * @param sourceColumn 源列对象。
     * @param destColumn   目标列对象。
     * @return 目标库的列对象的刻度。
     */
    public int getDestScale(Column sourceColumn, Column destColumn) {
        // The base version passes the source scale through; getDestColumn calls it right after
        // getDestPrecision.
        return sourceColumn.getScale();
    }

    /**
     * 根据源主键对象转换为目标主键对象。
     *
     * @param sourcePrimaryKey 源主键对象。
     * @return 目标主键对象。
     */
    public PrimaryKey getDestPrimaryKey(PrimaryKey sourcePrimaryKey) {
        // Null input gives null. A new key is filled from the source: name, column indices,
        // clustered flag, validity and id, with the name and each column name upper-cased when
        // required. The source key needs a non-null column-name array.
        if (sourcePrimaryKey == null) {
            return null;
        }

        boolean toUpperCase = transformer.getMetaData().isDestObjectNameToUpperCase();
        PrimaryKey destPrimaryKey = new PrimaryKey();
        destPrimaryKey.setPrimaryKeyName(sourcePrimaryKey.getPrimaryKeyName());
        if (sourcePrimaryKey.getPrimaryKeyName() != null && toUpperCase) {
            destPrimaryKey.setPrimaryKeyName(sourcePrimaryKey.getPrimaryKeyName().toUpperCase());
        }
        destPrimaryKey.setColumnIndicies(sourcePrimaryKey.getColumnIndicies());
        destPrimaryKey.setClustered(sourcePrimaryKey.isClustered());
        destPrimaryKey.setValid(sourcePrimaryKey.getValid());
        destPrimaryKey.setId(sourcePrimaryKey.getId());
        String[] destColumnNames = new String[sourcePrimaryKey.getColumnNames().length];
        int i = 0;
        for (String columnName : sourcePrimaryKey.getColumnNames()) {
            destColumnNames[i++] = toUpperCase ? columnName.toUpperCase() : columnName;
        }
        destPrimaryKey.setColumnNames(destColumnNames);
        return destPrimaryKey;
    }

    /**
     * 获取目标外键对象数组。
     *
     * @param transformItem   转换项。
     * @param sourceForeignKeys 源外键对象数组。
     * @return 目标外键对象数组。
     */
    public ForeignKey[] getDestForeignKeys(TransformItem transformItem, ForeignKey[] sourceForeignKeys) {
        // Each key is copied with copyTO and its original referenced catalog and schema are saved
        // on the copy. Unless KEEP_FOREIGN_KEY_PK_SCHEMA is among the item strategies, the
        // referenced catalog and schema become the destination table's, so the key points into the
        // destination schema.
        if (sourceForeignKeys == null) {
            return null;
        }

        boolean toUpperCase = transformer.getMetaData().isDestObjectNameToUpperCase();
        ForeignKey[] destForeignKeys = new ForeignKey[sourceForeignKeys.length];
        Map<Column, Column> columnsMap = transformItem.getColumnsMap();
        int j = 0;
        for (ForeignKey foreignKey : sourceForeignKeys) {
            ForeignKey destForeignKey = foreignKey.copyTO();
            destForeignKey.setPkSourceCatalogName(foreignKey.getPkCatalogName());
            destForeignKey.setPkSourceSchemaName(foreignKey.getPkSchemaName());
            if (destForeignKey.getFkName() != null && toUpperCase) {
                destForeignKey.setFkName(destForeignKey.getFkName().toUpperCase());
            }

            if (!transformItem.getTransformStrategies().contains(TransformStrategy.KEEP_FOREIGN_KEY_PK_SCHEMA)) {
                destForeignKey.setPkCatalogName(transformItem.getDestTable().getCatalogName());
                destForeignKey.setPkSchemaName(transformItem.getDestTable().getSchemaName());
            }
            if (foreignKey.getPkTableName() != null && toUpperCase) {
                destForeignKey.setPkTableName(foreignKey.getPkTableName().toUpperCase());
            }

            // With a column map, each FK column name is searched among the map's source columns
            // and replaced by the paired destination name, with its index set to the entry's
            // 1-based position in iteration order. Example: if the second entry pairs destination
            // ID with source id, FK column id becomes ID at index 2. Unmatched names stay as they
            // are.
            if (!columnsMap.isEmpty()) {
                String[] fkColumnNames = destForeignKey.getFkColumnNames();
                int[] fkColumnIndices = destForeignKey.getFkColumnIndicies();
                for (int c = 0; c < fkColumnNames.length; c++) {
                    int k = 1;
                    for (Map.Entry<Column, Column> entry : columnsMap.entrySet()) {
                        if (entry.getValue().getColumnName().equals(fkColumnNames[c])) {
                            fkColumnNames[c] = entry.getKey().getColumnName();
                            fkColumnIndices[c] = k;
                            break;
                        }
                        k++;
                    }

                }
            }
            // Upper-casing runs after the remap so mapped names are included, and it changes the
            // arrays returned by the copy's getters in place; referenced column names are
            // upper-cased too.
            if (toUpperCase) {
                String[] pkColumnNames = destForeignKey.getPkColumnNames();
                for (int c = 0; c < pkColumnNames.length; c++) {
                    pkColumnNames[c] = pkColumnNames[c].toUpperCase();
                }
                String[] fkColumnNames = destForeignKey.getFkColumnNames();
                for (int c = 0; c < fkColumnNames.length; c++) {
                    fkColumnNames[c] = fkColumnNames[c].toUpperCase();
                }
            }
            destForeignKeys[j++] = destForeignKey;

        }
        return destForeignKeys;
    }

    /**
     * 获取目标检查约束。
     *
     * @param sourceCheckConstraints 源检查约束对象数组。
     * @return 目标检查约束对象数组。
     */
    public CheckConstraint[] getDestCheckConstraints(CheckConstraint[] sourceCheckConstraints) {
        // A null array gives null, and a null entry stays null through getDestCheckConstraint.
        // Each result holds only the text from getDestCheckInfo and the source validity flag.
        if (sourceCheckConstraints == null) {
            return null;
        }
        CheckConstraint[] destCheckConstraints = new CheckConstraint[sourceCheckConstraints.length];
        for (int i = 0, len = sourceCheckConstraints.length; i < len; i++) {
            destCheckConstraints[i] = getDestCheckConstraint(sourceCheckConstraints[i]);
        }
        return destCheckConstraints;
    }

    /**
     * 获取目标检查约束对象。
     *
     * @param sourceCheckConstraint 源检查约束对象。
     * @return 目标检查约束对象。
     */
    public CheckConstraint getDestCheckConstraint(CheckConstraint sourceCheckConstraint) {
        if (sourceCheckConstraint == null) {
            return null;
        }

        CheckConstraint destCheckConstraint = new CheckConstraint();
        destCheckConstraint.setCheckInfo(getDestCheckInfo(sourceCheckConstraint));
        destCheckConstraint.setValid(sourceCheckConstraint.getValid());
        return destCheckConstraint;
    }

    /**
     * 获取检查约束的信息。
     *
     * @param sourceCheckConstraint 源检查约束对象。
     * @return 检查约束的信息。
     */
    public String getDestCheckInfo(CheckConstraint sourceCheckConstraint) {
        // The base version returns the source text unchanged; subclasses can override it to
        // translate expressions, and both getDestCheckConstraint and getDestCheckDefinition go
        // through it.
        return sourceCheckConstraint.getCheckInfo();
    }

    /**
     * 获取目标非唯一索引对象数组。
     *
     * @param indices  非唯一索引对象数组。
     * @param destTable 目标表对象。
     * @return 目标非唯一索引对象数组。
     */
    public Index[] getDestNouniqueIndices(Index[] indices, Table destTable) {
        // Copies each index onto the destination table's catalog, schema and name, setting bitmap,
        // global, spatial, array and reverse flags from the source. Bitmap join indexes get their
        // expression rewritten; others may have column names upper-cased and keep the source names
        // in oldColumnNames. A null array gives null.
        if (indices == null) {
            return null;
        }

        boolean toUpperCase = transformer.getMetaData().isDestObjectNameToUpperCase();
        Index[] destIndices = new Index[indices.length];
        int j = 0;
        for (Index index : indices) {
            Index destIndex = index.copyTO();
            destIndex.setCatalogName(destTable.getCatalogName());
            destIndex.setSchemaName(destTable.getSchemaName());
            destIndex.setBitmap(index.isBitmap());
            destIndex.setGlobal(index.isGlobal());
            destIndex.setSpatial(index.isSpatial());
            destIndex.setArray(index.isArray());
            destIndex.setReverse(index.isReverse());
            if (toUpperCase) {
                destIndex.setTableName(destTable.getName().toUpperCase());
            } else {
                destIndex.setTableName(destTable.getName());
            }
            if (index.getIndexName() != null && toUpperCase) {
                destIndex.setIndexName(index.getIndexName().toUpperCase());
            }
            if (index.isBitmapJoin()) {
                destIndex.setBitmapJoin(index.isBitmapJoin());
                String destExp = index.getBitmapJoinExp();
                // When the table moves to another schema or name, each "schema.table" reference in
                // the bitmap join expression is replaced, keeping the delimiter that followed it.
                // sep is reset for each match. The matched text is replaced literally.
                if (!index.getSchemaName().equals(destIndex.getSchemaName()) || !index.getTableName().equals(destIndex.getTableName())) {
                    // The pattern allows optional double quotes around each part and needs one
                    // trailing delimiter. Example with schema S and table T: in "S"."T".c the
                    // match is "S"."T". including the dot, so it becomes the destination full name
                    // plus a dot and then c. A match ending in whitespace gets a single space
                    // after the name.
                    Matcher m = Pattern.compile("(\\\")*" + Pattern.quote(index.getSchemaName()) + "(\\\")*" + "\\." + "(\\\")*" + Pattern.quote(index.getTableName()) + "(\\\")*(\\'|\\\"|\\s|;|\\.|,|\\(|\\)|\\{|\\})").matcher(destExp);
                    String sep = null;
                    while (m.find()) {
                        String str = m.group();
                        sep = null;
                        if (str.endsWith("'") || str.endsWith("\"") || str.endsWith(";") || str.endsWith(".") || str.endsWith(",") || str.endsWith("(") || str.endsWith(")") || str.endsWith("{")
                                || str.endsWith("}")) {
                            sep = str.substring(str.length() - 1);
                        }
                        str = Pattern.quote(str);
                        if (StringUtil.isEmpty(sep)) {
                            destExp = destExp.replaceFirst(str, Matcher.quoteReplacement(transformer.getDestDialect().getFullObjectName(null, destIndex.getSchemaName(), destIndex.getTableName()) + " "));
                        } else {
                            destExp = destExp.replaceFirst(str, Matcher.quoteReplacement(transformer.getDestDialect().getFullObjectName(null, destIndex.getSchemaName(), destIndex.getTableName()) + sep));
                        }
                    }
                }
                destIndex.setBitmapJoinExp(destExp);
            } else {
                if (toUpperCase) {
                    for (Column indexColumn : destIndex.getIndexColumns()) {
                        indexColumn.setColumnName(indexColumn.getColumnName().toUpperCase());
                    }
                }
                // A clone of the source index's column names is stored, so the array in
                // oldColumnNames is separate from the source index's array.
                destIndex.setOldColumnNames(index.getColumnNames().clone());
            }

            // Partition conversion is left to convertIndexPartition, which does nothing in the
            // base class, and runs only when the copy is marked partitioned and the source has a
            // partition.
            if (destIndex.isPart() && index.getPart() != null) {
                convertIndexPartition(destTable.isIncludeIndexStorage(), destTable.getIndexStorageOption(), index.getPart(), destIndex);
            }

            destIndices[j++] = destIndex;
        }
        return destIndices;
    }

    /**
     * 获取目标唯一键对象数组。
     *
     * @param transformItem 转换项。
     * @param uniqueKeys    源唯一键对象数组。
     * @return 目标唯一键对象数组。
     */
    public UniqueKey[] getDestUniqueKeys(TransformItem transformItem, UniqueKey[] uniqueKeys) {
        // Remaps columns like getDestForeignKeys, with the counter starting at 0 and storing k +
        // 1, so positions are again 1-based. Upper-casing covers the key name, table name and
        // column names, after the remap.
        if (uniqueKeys == null) {
            return null;
        }
        Map<Column, Column> columnsMap = transformItem.getColumnsMap();
        boolean toUpperCase = transformer.getMetaData().isDestObjectNameToUpperCase();
        UniqueKey[] destUniqueKeys = new UniqueKey[uniqueKeys.length];
        for (int i = 0; i < destUniqueKeys.length; i++) {
            destUniqueKeys[i] = uniqueKeys[i].copyTO();
            if (!columnsMap.isEmpty()) {
                String[] columnNames = destUniqueKeys[i].getColumnNames();
                int[] columnIndices = destUniqueKeys[i].getColumnIndices();
                for (int j = 0; j < columnNames.length; j++) {
                    int k = 0;
                    for (Map.Entry<Column, Column> entry : columnsMap.entrySet()) {
                        if (entry.getValue().getColumnName().equals(columnNames[j])) {
                            columnNames[j] = entry.getKey().getColumnName();
                            columnIndices[j] = k + 1;
                            break;
                        }
                        k++;
                    }
                }
            }

            if (toUpperCase) {
                if (destUniqueKeys[i].getName() != null) {
                    destUniqueKeys[i].setName(destUniqueKeys[i].getName().toUpperCase());
                }
                if (destUniqueKeys[i].getTableName() != null) {
                    destUniqueKeys[i].setTableName(destUniqueKeys[i].getTableName().toUpperCase());
                }
                String[] columnNames = destUniqueKeys[i].getColumnNames();
                for (int j = 0; j < columnNames.length; j++) {
                    columnNames[j] = columnNames[j].toUpperCase();
                }
            }
        }
        return destUniqueKeys;
    }

    /**
     * 获取目标唯一索引对象数组。
     *
     * @param indices  唯一索引对象数组。
     * @param destTable 目标表对象。
     * @return 目标唯一索引对象数组。
     */
    public Index[] getDestUniqueIndices(Index[] indices, Table destTable) {
        // Follows the non-unique path without bitmap join handling: oldColumnNames is stored first
        // for every index, then location, flags and casing are set. A null array gives null.
        if (indices == null) {
            return null;
        }
        boolean toUpperCase = transformer.getMetaData().isDestObjectNameToUpperCase();
        Index[] destIndices = new Index[indices.length];
        int j = 0;
        for (Index index : indices) {
            Index destIndex = index.copyTO();
            destIndex.setOldColumnNames(index.getColumnNames().clone());
            destIndex.setCatalogName(destTable.getCatalogName());
            destIndex.setSchemaName(destTable.getSchemaName());
            destIndex.setGlobal(index.isGlobal());
            destIndex.setSpatial(index.isSpatial());
            destIndex.setReverse(index.isReverse());
            destIndex.setArray(index.isArray());
            if (toUpperCase) {
                destIndex.setTableName(destTable.getName().toUpperCase());
            } else {
                destIndex.setTableName(destTable.getName());
            }

            if (index.getIndexName() != null && toUpperCase) {
                destIndex.setIndexName(index.getIndexName().toUpperCase());
            }

            if (toUpperCase) {
                for (Column indexColumn : destIndex.getIndexColumns()) {
                    indexColumn.setColumnName(indexColumn.getColumnName().toUpperCase());
                }
            }

            if (destIndex.isPart() && index.getPart() != null) {
                convertIndexPartition(destTable.isIncludeIndexStorage(), destTable.getIndexStorageOption(), index.getPart(), destIndex);
            }

            destIndices[j++] = destIndex;
        }
        return destIndices;
    }

    /**
     * 获取目标权限对象数组。
     *
     * @param colPrivileges 源权限对象数组。
     * @param columnMap     列映射。
     * @return 目标权限对象数组。
     */
    public Privilege[] getDestPrivileges(Privilege[] colPrivileges, Table destTable, Map<Column, Column> columnMap) {
        // Builds column privileges only for mapped columns: for each destination column, each
        // source privilege on the paired source column name, compared exactly, gives a new
        // privilege on the destination column name. Example: ID mapped from id, with SELECT and
        // UPDATE granted on id, gives two privileges on ID. An empty map gives an empty array.
        boolean toUpperCase = transformer.getMetaData().isDestObjectNameToUpperCase();
        Privilege privilege = null;
        List<Privilege> destColPrivilegeList = new ArrayList<>();
        if (!columnMap.isEmpty()) {
            for (Column col : columnMap.keySet().toArray(new Column[columnMap.size()])) {
                for (int c = 0; c < colPrivileges.length; c++) {
                    if (!StringUtil.isEmpty(colPrivileges[c].getColumnName()) && colPrivileges[c].getColumnName().equals(columnMap.get(col).getColumnName())) {
                        privilege = new Privilege();
                        privilege.setCatalogName(colPrivileges[c].getCatalogName());
                        privilege.setSchemaName(colPrivileges[c].getSchemaName());
                        privilege.setGrantable(colPrivileges[c].isGrantable());
                        privilege.setObjType(colPrivileges[c].getObjType());
                        privilege.setPrivName(colPrivileges[c].getPrivName());
                        privilege.setUrName(colPrivileges[c].getUrName());
                        privilege.setColumnName(col.getColumnName());
                        if (toUpperCase) {
                            privilege.setObjName(colPrivileges[c].getObjName().toUpperCase());
                            privilege.setColumnName(col.getColumnName().toUpperCase());
                        } else {
                            privilege.setObjName(colPrivileges[c].getObjName());
                            privilege.setColumnName(col.getColumnName());
                        }
                        destColPrivilegeList.add(privilege);
                    }
                }
            }
        }
        return destColPrivilegeList.toArray(new Privilege[0]);
    }

    /**
     * 获取目标权限对象数组。
     *
     * @param sourcePrivileges 源权限对象数组。
     * @param destTo           目标表对象。
     * @return 目标权限对象数组。
     */
    public Privilege[] getDestPrivileges(Privilege[] sourcePrivileges, TransformObject destTo) {
        // Every privilege is copied and pointed at the destination object's catalog, schema and
        // name, upper-cased when required; grantee and privilege name stay as copied. A null array
        // throws on its length.
        boolean toUpperCase = transformer.getMetaData().isDestObjectNameToUpperCase();
        Privilege[] destPrivileges = new Privilege[sourcePrivileges.length];
        for (int i = 0; i < destPrivileges.length; i++) {
            destPrivileges[i] = sourcePrivileges[i].copyTO();
            destPrivileges[i].setCatalogName(destTo.getCatalogName());
            destPrivileges[i].setSchemaName(destTo.getSchemaName());
            if (toUpperCase) {
                destPrivileges[i].setObjName(destTo.getName().toUpperCase());
            } else {
                destPrivileges[i].setObjName(destTo.getName());
            }
        }
        return destPrivileges;
    }

    /**
     * 获取目标注释对象数组。
     *
     * @param transformItem  转换项。
     * @param sourceComments 源注释对象数组。
     * @param destTable      目标表对象。
     * @return 目标注释对象数组。
     */
    public Comment[] getDestComments(TransformItem transformItem, Comment[] sourceComments, Table destTable) {
        // Only item types 1 and 2 produce comments, and others or null input give null. With a
        // column map, one table-level comment is kept, then for each entry the first comment on
        // the paired source column, ignoring case, is copied under the destination column name.
        // Without a map every comment is copied.
        if (sourceComments != null && (transformItem.getItemType() == 1 || transformItem.getItemType() == 2)) {
            List<Comment> destComments = null;
            boolean toUpperCase = transformer.getMetaData().isDestObjectNameToUpperCase();
            Map<Column, Column> columnsMap = transformItem.getColumnsMap();
            if (!columnsMap.isEmpty()) {
                // 只转换编辑中选择的字段的注释
                destComments = new ArrayList<>();

                for (Comment comment : sourceComments) {
                    if (StringUtil.isEmpty(comment.getColumnName())) {
                        Comment destComment = comment.copyTO();
                        destComment.setCatalogName(destTable.getCatalogName());
                        destComment.setSchemaName(destTable.getSchemaName());
                        if (toUpperCase) {
                            destComment.setTableName(destTable.getName().toUpperCase());
                        } else {
                            destComment.setTableName(destTable.getName());
                        }
                        destComments.add(destComment);
                        // The break keeps only the first table-level comment, even if the source
                        // holds several; comments on columns not in the map are dropped by the
                        // loop below.
                        break;
                    }
                }

                for (Map.Entry<Column, Column> entry : columnsMap.entrySet()) {
                    String sourceColumnName = entry.getValue().getColumnName();
                    String destColumnName = entry.getKey().getColumnName();
                    for (Comment comment : sourceComments) {
                        if (StringUtil.isNotEmpty(comment.getColumnName()) && sourceColumnName.equalsIgnoreCase(comment.getColumnName())) {
                            Comment destComment = comment.copyTO();
                            destComment.setCatalogName(destTable.getCatalogName());
                            destComment.setSchemaName(destTable.getSchemaName());
                            if (toUpperCase) {
                                destComment.setTableName(destTable.getName().toUpperCase());
                            } else {
                                destComment.setTableName(destTable.getName());
                            }
                            destComment.setColumnName(destColumnName);
                            // 添加字段注释
                            destComments.add(destComment);
                            break;
                        }
                    }
                }
            } else {
                destComments = new ArrayList<>();
                for (Comment comment : sourceComments) {
                    Comment destComment = comment.copyTO();
                    destComment.setCatalogName(destTable.getCatalogName());
                    destComment.setSchemaName(destTable.getSchemaName());
                    if (toUpperCase) {
                        destComment.setTableName(destTable.getName().toUpperCase());
                    } else {
                        destComment.setTableName(destTable.getName());
                    }
                    destComments.add(destComment);
                }
            }
            return destComments.toArray(new Comment[destComments.size()]);
        } else {
            return null;
        }
    }

    public Comment getDestMViewComment(TransformItem transformItem, String commentContent, MView destMView) {
        // Builds a table-level comment only for item type 14; the location and name come from
        // destMView as they are, without upper-casing.
        if (commentContent != null && transformItem.getItemType() == 14) {
            Comment comment = new Comment();
            comment.setCatalogName(destMView.getCatalogName());
            comment.setSchemaName(destMView.getSchemaName());
            comment.setTableName(destMView.getName());
            comment.setContent(commentContent);
            return comment;
        } else {
            return null;
        }
    }

    /**
     * 转换表对象。
     *
     * @param transformItem 转换项。
     * @param sourceTable   源表对象。
     * @param destTable     目标表对象。
     */
    public void convertTable(TransformItem transformItem, Table sourceTable, Table destTable) {
        // 构造列对象
        Column[] destColumns = destTable.getColumns();
        // Fills the destination table in a fixed order and keeps what the caller already set for
        // columns, primary key, distribution and storage; foreign keys, unique keys, checks and
        // indexes are replaced on each call. Source key and index objects get 1-based positions
        // written in place first, so the source table is modified.
        Column[] sourceColumns = sourceTable.getColumns();
        if (destColumns == null || destColumns.length == 0) {
            destTable.setColumns(getDestColumns(transformItem, sourceColumns));
        }

        // 构建分布属性
        if (transformer.getMetaData().getDestSession() != null && transformer.getMetaData().getDestSession().isMpp() && destTable.getDistributeType() == -1) {
            destTable.setDistributeType(sourceTable.getDistributeType());
            destTable.setDisColumns(sourceTable.getDisColumns());
            destTable.setDistributes(sourceTable.getDistributes());
        }

        // 构建主键对象
        if (destTable.getPrimaryKey() == null) {
            PrimaryKey primaryKey = sourceTable.getPrimaryKey();
            if (primaryKey != null) {
                String[] primaryKeyColumnNames = primaryKey.getColumnNames();
                // A key taken from the source gets positions against the source columns, while a
                // key the caller preset without positions gets them against the destination
                // columns.
                primaryKey.setColumnIndicies(getColumnIndeies(primaryKeyColumnNames, sourceColumns));
                destTable.setPrimaryKey(getDestPrimaryKey(primaryKey));
            } else {
                destTable.setPrimaryKey(null);
            }
        } else {
            PrimaryKey primaryKey = destTable.getPrimaryKey();
            String[] primaryKeyColumnNames = primaryKey.getColumnNames();
            if ((primaryKey.getColumnIndicies() == null || primaryKey.getColumnIndicies().length == 0) && primaryKeyColumnNames != null && primaryKeyColumnNames.length > 0) {
                primaryKey.setColumnIndicies(getColumnIndeies(primaryKeyColumnNames, destTable.getColumns()));
            }
        }

        // 构造外键对象
        ForeignKey[] foreignKeys = sourceTable.getForeignKeys();
        if (foreignKeys != null) {
            for (ForeignKey fk : foreignKeys) {
                String[] fkColumnNames = fk.getFkColumnNames();
                // Positions against the source columns are set before getDestForeignKeys, which
                // may then replace them with column-map positions.
                fk.setFkColumnIndicies(getColumnIndeies(fkColumnNames, sourceColumns));
            }
        }
        destTable.setForeignKeys(getDestForeignKeys(transformItem, foreignKeys));

        // 构造唯一键对象
        UniqueKey[] uniqueKeys = sourceTable.getUniqueKey();
        if (uniqueKeys != null) {
            for (UniqueKey uk : uniqueKeys) {
                String[] ukColumnNames = uk.getColumnNames();
                uk.setColumnIndices(getColumnIndeies(ukColumnNames, sourceColumns));
            }
        }
        destTable.setUniqueKey(getDestUniqueKeys(transformItem, uniqueKeys));


        // The converted constraints are stored first, while getDestCheckDefinition builds the
        // clause from the source table's checks.
        destTable.setCheckConstraints(getDestCheckConstraints(sourceTable.getCheckConstraints()));
        // 创建目标检查约束
        destTable.setCheckClause(getDestCheckDefinition(sourceTable, destTable));

        // 构造唯一索引对象
        Index[] uniqueIndicies = sourceTable.getUniqueIndicies();
        if (uniqueIndicies != null) {
            for (Index index : uniqueIndicies) {
                String[] indexColumnNames = index.getColumnNames();
                index.setColumnIndicies(getColumnIndeies(indexColumnNames, sourceColumns));
            }
        }
        destTable.setUniqueIndicies(getDestUniqueIndices(uniqueIndicies, destTable));
        // 构造非唯一索引对象
        Index[] nouniqueIndicies = sourceTable.getNonUniqueIndicies();
        if (nouniqueIndicies != null) {
            for (Index index : nouniqueIndicies) {
                // Bitmap join indexes skip the position lookup because their columns live in an
                // expression, which getDestNouniqueIndices rewrites separately.
                if (index.isBitmapJoin()) {
                    continue;
                }
                String[] indexColumnNames = index.getColumnNames();
                index.setColumnIndicies(getColumnIndeies(indexColumnNames, sourceColumns));
            }
        }
        destTable.setNonUniqueIndicies(getDestNouniqueIndices(nouniqueIndicies, destTable));

        // 更新主键的聚集属性
        PrimaryKey primaryKey = destTable.getPrimaryKey();
        // Runs after index conversion: a clustered source unique index whose name equals the key
        // name marks the destination key clustered, and getDestCreateDefinition then inlines the
        // key in the table definition. The comparison is exact, against a key name that may
        // already be upper-cased.
        if (primaryKey != null) {
            if (uniqueIndicies != null) {
                for (Index index : uniqueIndicies) {
                    if (index.isClustered() && index.getIndexName().equals(primaryKey.getPrimaryKeyName())) {
                        primaryKey.setClustered(true);
                        break;
                    }
                }
            }
        }

        // 构造注释对象
        Comment[] comments = sourceTable.getComments();
        if (comments != null && comments.length > 0) {
            destTable.setComments(getDestComments(transformItem, comments, destTable));
        }

        // 构建表存储属性
        if (destTable.getTableStorageOption() == null) {
            // Storage options are copied with copyTO only when the destination has none, so
            // options set by the caller are kept.
            destTable.setTableStorageOption(sourceTable.getTableStorageOption() == null ? null : sourceTable.getTableStorageOption().copyTO());
        }
    }

    /**
     * 获取列列表索引。
     *
     * @param columnNames 列名数组。
     * @param columns     列对象数组。
     * @return 列列表索引数组。
     */
    public int[] getColumnIndeies(String[] columnNames, Column[] columns) {
        // Returns 1-based positions by exact name match, and a name with no match leaves 0 in its
        // slot. Example: names b and a over columns a, b, c give 2 and 1.
        int[] columnIndicies = new int[columnNames.length];
        for (int i = 0; i < columnNames.length; i++) {
            for (int columnIndex = 1; columnIndex <= columns.length; columnIndex++) {
                Column sourceColumn = columns[columnIndex - 1];
                if (sourceColumn.getColumnName().equals(columnNames[i])) {
                    columnIndicies[i] = columnIndex;
                    break;
                }
            }
        }
        return columnIndicies;
    }

    /**
     * 初始化转换项的列映射。
     *
     * @param transformItem             转换项。
     * @param sourceTable               源表对象。
     * @param destTable                 目标表对象。
     * @param isDestObjectNameToUpperCase 目标对象名称是否转大写。
     */
    public void initColumnMap(TransformItem transformItem, Table sourceTable, Table destTable, boolean isDestObjectNameToUpperCase) {
        // Fills an empty column map by pairing each destination column with a copy of the
        // same-named source column, comparing with the upper-cased source name when the flag is
        // set. A map that already has entries is not changed here.
        Map<Column, Column> columnsMap = transformItem.getColumnsMap();
        if (columnsMap.isEmpty()) {
            for (int i = 0; i < destTable.getColumns().length; i++) {
                Column desColumn = destTable.getColumns()[i];
                boolean found = false;
                for (Column srcColumn : sourceTable.getColumns()) {
                    if (isDestObjectNameToUpperCase) {
                        if (desColumn.getColumnName().equals(srcColumn.getColumnName().toUpperCase())) {
                            columnsMap.put(desColumn, srcColumn.copyTo());
                            found = true;
                            break;
                        }
                    } else {
                        if (desColumn.getColumnName().equals(srcColumn.getColumnName())) {
                            columnsMap.put(desColumn, srcColumn.copyTo());
                            found = true;
                            break;
                        }
                    }
                }
            }
        }

        // 源表与目标表列名无一匹配时，按位置循环映射字段
        if (columnsMap.isEmpty()) {
            // Used when no names matched: destination column i takes source column i modulo the
            // source count, so 3 destination and 2 source columns pair 0-0, 1-1 and 2-0. An empty
            // source column array makes the modulo throw ArithmeticException.
            Column[] srcColumns = sourceTable.getColumns();
            for (int i = 0; i < destTable.getColumns().length; i++) {
                Column desColumn = destTable.getColumns()[i];
                columnsMap.put(desColumn, srcColumns[i % srcColumns.length].copyTo());
            }
            return;
        }
    }

    /**
     * Brings an existing map in line with the current tables in two passes. First, entries whose
     * source column still exists by exact name get a fresh copy of it, and the rest are dropped
     * unless the destination column has an expression. Second, if the destination table exists and
     * CREATE is not requested, entries missing from it are dropped.
     */
    public void ajustColumnMap(TransformItem transformItem, Table sourceTable, Table destTable) {
        Map<Column, Column> columnsMap = transformItem.getColumnsMap();
        if (columnsMap.isEmpty()) {
            return;
        }
        Iterator<Column> destColumnIt = columnsMap.keySet().iterator();
        List<Column> removeColumns = new ArrayList<>();
        Column destColumn = null;
        Column sourceColumn = null;
        boolean find = false;
        while (destColumnIt.hasNext()) {
            destColumn = destColumnIt.next();
            sourceColumn = columnsMap.get(destColumn);
            find = false;
            for (Column srcColumn : sourceTable.getColumns()) {
                if (sourceColumn != null && sourceColumn.getColumnName().equals(srcColumn.getColumnName())) {
                    find = true;
                    // 同步刷新那些修改了的字段。
                    columnsMap.put(destColumn, srcColumn.copyTo());
                    break;
                }
            }
            if (!find && StringUtil.isNotEmpty(destColumn.getExpression())) {
                // 存在源表达式
                find = true;
            }
            if (!find) {
                removeColumns.add(destColumn);
            }
        }
        // Removals are collected and applied after the loop, so the key-set iteration above is not
        // disturbed by changes to the map's keys.
        for (Column column : removeColumns) {
            columnsMap.remove(column);
        }
        removeColumns.clear();
        //目标表已存在且不创建时，以已存在的表的字段来更新columnsMap.
        if (destTable.isExist() && !transformItem.getTransformStrategies().contains(TransformStrategy.CREATE) && destTable.getColumns() != null) {
            int i = 0;
            destColumnIt = columnsMap.keySet().iterator();
            while (destColumnIt.hasNext()) {
                destColumn = destColumnIt.next();
                find = false;
                i = 0;
                for (Column column : destTable.getColumns()) {
                    if (destColumn.getColumnName().equals(column.getColumnName())) {
                        // Positions set here are 0-based, unlike the 1-based indices used for keys
                        // and indexes.
                        destColumn.setColumnIndex(i);
                        find = true;
                        break;
                    }
                    i++;
                }
                if (!find) {
                    removeColumns.add(destColumn);
                }
            }
            for (Column column : removeColumns) {
                columnsMap.remove(column);
            }

        }
        // The destination table's columns become the map's keys, in the map's iteration order.
        destTable.setColumns(transformItem.getColumnsMap().keySet().toArray(new Column[transformItem.getColumnsMap().size()]));
    }

    /**
     * 获取数据类型映射集合
     */
    public Map<String, String> getDataTypeMap() {
        // Returns the field itself, so callers read the entries a subclass put in initDataTypeMap
        // and can change them.
        return dataTypeMap;
    }

    /**
     * 基于不需要元数据也能迁移的对象
     *
     * @return 支持的对象
     */
    public TransformStrategy[] supportSchemaObjectStrategys() {
        // Strategies that can run without metadata for schema-level transfer; a subclass can
        // return a longer or shorter list.
        return new TransformStrategy[] { TransformStrategy.CREATE, TransformStrategy.TRANSFORM_TABLES, TransformStrategy.TRANSFORM_VIEWS };
    }

    public TransformStrategy[] supportDbObjectStrategys() {
        // Database-level counterpart of supportSchemaObjectStrategys; the base adapter lists only
        // schema transfer.
        return new TransformStrategy[] { TransformStrategy.TRANSFORM_SCHEMAS };
    }

    /**
     * 获取转换之后的JOB的作业语法。
     *
     */
    public String getDestJobDefinition(Job SourceJob, Job destJob) {
        // Hook for item type 20; the base version returns null.
        return null;
    }

    public String getDestProgramDefinition(Program sourceProgram, Program destProgram) {
        // Hook for item type 21; the base version returns null.
        return null;
    }

    public String getDestScheduleDefinition(Schedule sourceSchedule, Schedule destSchedule) {
        // Hook for item type 22; the base version returns null.
        return null;
    }

    protected String getDestMViewSubquery(MView sourceMview, MView destMview) {

        // Renames schema prefixes in the query like views do for destinations other than code 3,
        // source-quoted form first and bare form second; there is no catalog step and no removal
        // case.
        String sourceSchemaName = sourceMview.getSchemaName();
        String destSchemaName = destMview.getSchemaName();
        String subquery = sourceMview.getSubquery();

        /*************处理视图源库中的schema************/
        if (sourceSchemaName != null) {
            subquery = StringUtil.replaceAll(subquery, Pattern.quote(sourceDialect.getQuotedName(sourceSchemaName) + "."), destDialect.getQuotedName(destSchemaName) + ".", true);
            subquery = StringUtil.replaceAll(subquery, Pattern.quote(sourceSchemaName + "."), destSchemaName + ".", false);
        }
        /*************END 处理视图源库中的schema************/

        return subquery;
    }

    /**
     * 获取目标DDL语句。
     *
     * @param source 源对象。
     * @param dest   目标对象。
     * @return 目标DDL语句。
     */
    public String getDestCreateDefinition(TransformObject source, TransformObject dest) {
        // Dispatches on the source item type and joins statements with line separators. Unknown
        // item types, and a null source or destination, give an empty string.
        if (source != null && dest != null) {
            StringBuffer sql = new StringBuffer();
            int itemType = source.getItemType();

            switch (itemType) {
                case 1:
                    Table destTable = (Table) dest;
                    // Table type 3 uses the full getTableDefinition and gets no separate primary
                    // key, foreign key, unique or check clauses. Temporary types 1 and 2 get an
                    // inline primary key when they have one. Other tables inline the key only when
                    // it is clustered.
                    if (destTable.getTableDbType() == 3) {
                        sql.append(destDialect.getTableDefinition(destTable));
                    } else {
                        if (destTable.getTempType() == 1 || destTable.getTempType() == 2) {
                            // 临时表对象，只保留主键定义
                            PrimaryKey primaryKey = destTable.getPrimaryKey();
                            if (primaryKey != null) {
                                sql.append(destDialect.getTableDefinitionWithPKOnly(destTable));
                            } else {
                                sql.append(destDialect.getTableDefinitionWithoutConstraints(destTable));
                            }
                        } else {
                            PrimaryKey primaryKey = destTable.getPrimaryKey();
                            if (primaryKey != null && primaryKey.isClustered()) {
                                sql.append(destDialect.getTableDefinitionWithPKOnly(destTable));
                            } else {
                                sql.append(destDialect.getTableDefinitionWithoutConstraints(destTable));
                            }
                        }
                    }
                    // 创建目标表 定义语句
                    sql.append(StringUtil.LINE_SEPARATOR);

                    PrimaryKey primaryKey = destTable.getPrimaryKey();
                    ForeignKey[] foreignKeys = destTable.getForeignKeys();
                    boolean hasPk = primaryKey != null;
                    boolean hasFk = foreignKeys != null && foreignKeys.length > 0;
                    boolean hasAuto = destTable.isAutoIncrement();

                    // A separate primary key clause is not written for table type 3, temporary
                    // types 1 and 2, or a clustered key with a DmDialect destination.
                    if (hasPk && destTable.getTableDbType() != 3 && destTable.getTempType() != 2 && destTable.getTempType() != 1) {
                        PrimaryKey pk = destTable.getPrimaryKey();
                        // 聚集主键且目标为达梦时，主键已在建表语句中定义
                        if (pk.isClustered() && destDialect instanceof DmDialect) {
                            // 不处理，等于只创建表声明。
                        } else {
                            // 创建目标表 主键定义语句
                            sql.append(StringUtil.LINE_SEPARATOR);
                            sql.append(destDialect.getAddPrimaryKeyClause(destTable));
                        }
                    }

                    // Auto-increment SQL is added only when the source code is 3, using the
                    // table's auto column.
                    if (hasAuto && sourceType == 3) {
                        sql.append(StringUtil.LINE_SEPARATOR);
                        sql.append(destDialect.getAddAutoIncrementSql(destTable, destTable.getAutoColumn()));
                    }

                    // 创建目标外键 定义语句
                    if (destTable.getTableDbType() != 3 && hasFk) {
                        for (ForeignKey fk : foreignKeys) {
                            sql.append(StringUtil.LINE_SEPARATOR);
                            sql.append(destDialect.getAddForeignKeyClause(destTable, fk));
                        }
                    }
                    if (destTable.getTableDbType() != 3) {
                        UniqueKey[] uniqueKeys = destTable.getUniqueKey();
                        if (uniqueKeys != null && uniqueKeys.length > 0) {
                            for (UniqueKey uniqueKey : uniqueKeys) {
                                sql.append(StringUtil.LINE_SEPARATOR);
                                sql.append(destDialect.getAddUniqueClause(destTable, uniqueKey));
                            }
                        }
                    }

                    // 创建目标检查约束 定义语句
                    if (destTable.getTableDbType() != 3) {
                        CheckConstraint[] checkConstraints = destTable.getCheckConstraints();
                        if (checkConstraints != null && checkConstraints.length > 0) {
                            for (CheckConstraint check : checkConstraints) {
                                sql.append(StringUtil.LINE_SEPARATOR);
                                sql.append(destDialect.getAddCheckClause(destTable, check, destObjectNameToUpperCase()));
                            }
                        }
                    }

                    // 创建目标索引定义语句
                    Index[] indicies = destTable.getNonUniqueIndicies();
                    // Unique indices are emitted after the non-unique indices.
                    if (indicies != null && indicies.length > 0) {
                        // Index statements are written for every table type, including type 3,
                        // which skips the constraint clauses.
                        for (Index index : indicies) {
                            sql.append(StringUtil.LINE_SEPARATOR);
                            sql.append(destDialect.getIndexDefinition(index, destTable));
                        }
                    }

                    Index[] uniqueIndicies = destTable.getUniqueIndicies();
                    if (uniqueIndicies != null && uniqueIndicies.length > 0) {
                        for (Index index : uniqueIndicies) {
                            sql.append(StringUtil.LINE_SEPARATOR);
                            sql.append(destDialect.getIndexDefinition(index, destTable));
                        }
                    }

                    // 创建目标注释定义语句
                    Comment[] destComments = destTable.getComments();
                    if (destComments != null && destComments.length > 0) {
                        for (Comment comment : destComments) {
                            sql.append(StringUtil.LINE_SEPARATOR);
                            sql.append(destDialect.getCommentDefinition(comment, destTable, destObjectNameToUpperCase()));
                        }
                    }

                    // Table and column privileges are merged into one array with table grants
                    // first; when only one side exists, that array is used as it is.
                    Privilege[] destPrivileges = null;
                    Privilege[] destTablePrivileges = destTable.getPrivileges();
                    Privilege[] destColPrivileges = destTable.getColumnPrivileges();
                    if (destTablePrivileges != null && destColPrivileges != null) {
                        destPrivileges = new Privilege[destTablePrivileges.length + destColPrivileges.length];
                        System.arraycopy(destTablePrivileges, 0, destPrivileges, 0, destTablePrivileges.length);
                        System.arraycopy(destColPrivileges, 0, destPrivileges, destTablePrivileges.length, destColPrivileges.length);
                    } else if (destTablePrivileges != null) {
                        destPrivileges = destTablePrivileges;
                    } else if (destColPrivileges != null) {
                        destPrivileges = destColPrivileges;
                    }
                    // 创建目标权限定义语句
                    if (destPrivileges != null && destPrivileges.length != 0) {
                        for (Privilege p : destPrivileges) {
                            sql.append(StringUtil.LINE_SEPARATOR);
                            sql.append(destDialect.getGrantClause(p));
                        }
                    }

                    break;
                case 2:
                    // View DDL comes from getDestViewDefinition, followed by comments and the same
                    // merged grants as for tables.
                    sql.append(getDestViewDefinition((Table) source, (Table) dest));
                    // 创建目标注释定义语句
                    Table destTable2 = (Table) dest;
                    Comment[] destComments2 = destTable2.getComments();
                    if (destComments2 != null && destComments2.length > 0) {
                        for (Comment comment : destComments2) {
                            sql.append(StringUtil.LINE_SEPARATOR);
                            sql.append(destDialect.getCommentDefinition(comment, destTable2, destObjectNameToUpperCase()));
                        }
                    }

                    Privilege[] destPrivileges2 = null;
                    Privilege[] destTablePrivileges2 = destTable2.getPrivileges();
                    Privilege[] destColPrivileges2 = destTable2.getColumnPrivileges();
                    if (destTablePrivileges2 != null && destColPrivileges2 != null) {
                        destPrivileges2 = new Privilege[destTablePrivileges2.length + destColPrivileges2.length];
                        System.arraycopy(destTablePrivileges2, 0, destPrivileges2, 0, destTablePrivileges2.length);
                        System.arraycopy(destColPrivileges2, 0, destPrivileges2, destTablePrivileges2.length, destColPrivileges2.length);
                    } else if (destTablePrivileges2 != null) {
                        destPrivileges2 = destTablePrivileges2;
                    } else if (destColPrivileges2 != null) {
                        destPrivileges2 = destColPrivileges2;
                    }
                    // 创建目标权限定义语句
                    if (destPrivileges2 != null && destPrivileges2.length != 0) {
                        for (Privilege p : destPrivileges2) {
                            sql.append(StringUtil.LINE_SEPARATOR);
                            sql.append(destDialect.getGrantClause(p));
                        }
                    }

                    break;
                case 4:
                    sql.append(getDestSequenceDefinition((Sequence) source, (Sequence) dest));
                    break;
                case 12:
                    sql.append(getDestTriggerDefinition((Trigger) source, (Trigger) dest));
                    break;
                // Item types 5 and 6 both go through the procedure hook.
                case 5:
                case 6:
                    // 创建目标存储过程定义语句
                    sql.append(getDestProcedureDefinition((Procedure) source, (Procedure) dest));
                    break;
                case 7:
                    // 创建目标包定义语句
                    sql.append(getDestPackageDefinition((DMPackage) source, (DMPackage) dest, false));
                    sql.append(StringUtil.LINE_SEPARATOR);
                    sql.append(getDestPackageDefinition((DMPackage) source, (DMPackage) dest, true));
                    break;
                case 14:
                    // 创建目标物化视图定义语句
                    sql.append(getDestMViewDefinition((MView) source, (MView) dest));
                    // A materialized view comment is written through the dialect when the
                    // destination object has non-empty comment text.
                    String comment = ((MView) dest).getComment();
                    // 存在注释
                    if (StringUtil.isNotEmpty(comment)) {
                        sql.append(StringUtil.LINE_SEPARATOR);
                        sql.append(destDialect.getMviewCommentDefinition((MView) dest, destObjectNameToUpperCase()));
                    }
                    break;
                case 9:
                    // 创建目标类定义语句
                    sql.append(getDestClassDefinition((DMClass) source, (DMClass) dest, false));
                    sql.append(StringUtil.LINE_SEPARATOR);
                    sql.append(getDestClassDefinition((DMClass) source, (DMClass) dest, true));
                    break;
                case 15:
                    sql.append(getDestTypeDefinition((DMType) source, (DMType) dest, false));
                    sql.append(StringUtil.LINE_SEPARATOR);
                    sql.append(getDestTypeDefinition((DMType) source, (DMType) dest, true));
                    break;
                // Item types 8 and 11 both produce synonym DDL; getDestSynonymDefinition chooses
                // the PUBLIC form from the source synonym's own type.
                case 8:
                case 11:
                    // 创建目标同义词定义语句
                    sql.append(getDestSynonymDefinition((Synonym) source, (Synonym) dest));
                    break;
                case 17:
                    // 创建目标目录定义语句
                    sql.append(getDestDirectoryDefinition((Directory) source, (Directory) dest));
                    break;
                case 19:
                    sql.append(getDestContextDefinition((Context) source, (Context) dest));
                    break;
                case 20:
                    sql.append(getDestJobDefinition((Job) source, (Job) dest));
                    break;
                case 21:
                    sql.append(getDestProgramDefinition((Program) source, (Program) dest));
                    break;
                case 22:
                    sql.append(getDestScheduleDefinition((Schedule) source, (Schedule) dest));
                    break;

                default:
                    break;
            }
            return sql.toString();
        }
        return "";
    }

    /**
     * 转换索引的分区属性
     */
    protected void convertIndexPartition(boolean includeIndexStorage, StorageOption storageOption, Partition partition, Index destIndex) {

    }

    /**
     * 得到支持的类型
     *
     */
    public String[] getSupportTypeNames(boolean source) {
        // Lists source-side names (map keys, then source dialect names) or destination-side names
        // (map values, then destination dialect names), dropping exact duplicates and keeping
        // first-seen order. Any exception, such as a null dialect, gives an empty array.
        try {
            List<String> types = new ArrayList<String>();
            Map<String, String> dataTypeMap = this.getDataTypeMap();

            Iterator<String> iterator = source ? dataTypeMap.keySet().iterator() : dataTypeMap.values().iterator();
            String sourceTypeName = "";
            while (iterator.hasNext()) {
                sourceTypeName = iterator.next();
                if (!types.contains(sourceTypeName)) {
                    types.add(sourceTypeName);
                }
            }
            Dialect dialect = source ? sourceDialect : destDialect;

            for (String typeName : dialect.getTypeNames()) {
                if (!types.contains(typeName)) {
                    types.add(typeName);
                }
            }
            return types.toArray(new String[0]);
        } catch (Exception e) {
            // 没有也没关系
            return new String[0];
        }
    }
}
