/*
 * Adapts table, column, view and procedure metadata from the source dialect to an Oracle-style
 * destination. initDataTypeMap fills dataTypeMap with source type names as keys and destination
 * type names as values. The precision, scale and default-value hooks adjust individual columns,
 * and the view hook cleans up the SQL the base class produces. getDestProcedureDefinition rebuilds
 * procedure and function DDL, calling replaceProcedureName to rewrite schema and name references.
 * The inherited transformer and destDialect fields supply the destination dialect, its naming and
 * its metadata settings.
 */
package com.norrolix.dts.plugin.dm7.oracle.dialect;

import com.norrolix.common.script.ScriptEngineFactory;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Parameter;
import com.norrolix.dts.core.model.Procedure;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.transformer.ITransformer;

import java.sql.Types;
import java.util.regex.Pattern;

import javax.script.ScriptEngine;

/**
 * Final adapter; the transformer given to the constructor is kept by the base class and read here
 * through the transformer field.
 */
public final class DmOracleDialectAdapter extends DialectAdapter {
  public DmOracleDialectAdapter(ITransformer transformer) {
    super(transformer);
  }

  /**
   * Keys are upper-case source type names; a later put with an existing key would overwrite the
   * earlier mapping. Interval types other than DAY TO SECOND and YEAR TO MONTH map to VARCHAR2,
   * which is why getDestPrecision returns 50 and getDestScale returns 0 for them.
   */
  @Override
  protected void initDataTypeMap() {
    // 字符类型
    dataTypeMap.put("TEXT", "CLOB");
    dataTypeMap.put("LONGVARCHAR", "CLOB");

    // 数值类型
    dataTypeMap.put("NUMERIC", "NUMBER");
    dataTypeMap.put("DECIMAL", "NUMBER");
    dataTypeMap.put("DEC", "NUMBER");
    dataTypeMap.put("MONEY", "NUMBER");
    dataTypeMap.put("BIT", "NUMBER");
    dataTypeMap.put("BOOLEAN", "NUMBER"); // Oracle用NUMBER存储BOOL
    dataTypeMap.put("BOOL", "NUMBER"); // Oracle用NUMBER存储BOOL
    dataTypeMap.put("INTEGER", "NUMBER");
    dataTypeMap.put("INT", "NUMBER");
    dataTypeMap.put("BIGINT", "NUMBER");
    dataTypeMap.put("TINYINT", "NUMBER");
    dataTypeMap.put("BYTE", "NUMBER");
    dataTypeMap.put("SMALLINT", "NUMBER");
    // DOUBLE becomes FLOAT rather than NUMBER, unlike the other numeric types above.
    dataTypeMap.put("DOUBLE", "FLOAT");

    // 日期类型
    dataTypeMap.put("DATE", "DATE");
    // TIME has no separate destination type here and is widened to DATE.
    dataTypeMap.put("TIME", "DATE");
    dataTypeMap.put("DATETIME", "TIMESTAMP");
    dataTypeMap.put("TIMESTAMP", "TIMESTAMP");

    // 二进制类型
    dataTypeMap.put("BINARY", "RAW");
    dataTypeMap.put("VARBINARY", "RAW");
    dataTypeMap.put("IMAGE", "BLOB");
    dataTypeMap.put("LONGVARBINARY", "BLOB");

    // 字符串类型
    dataTypeMap.put("VARCHAR", "VARCHAR2");

    // Identity entries make names that are already valid in the destination map to themselves.
    dataTypeMap.put("VARCHAR2", "VARCHAR2");

    dataTypeMap.put("CHAR", "CHAR");


    dataTypeMap.put("TIMESTAMP WITH TIME ZONE", "TIMESTAMP WITH TIME ZONE");
    dataTypeMap.put("DATETIME WITH TIME ZONE", "TIMESTAMP WITH TIME ZONE");
    dataTypeMap.put("TIME WITH TIME ZONE", "TIMESTAMP WITH TIME ZONE");
    dataTypeMap.put("TIMESTAMP WITH LOCAL TIME ZONE", "TIMESTAMP WITH LOCAL TIME ZONE");

    // Single-field and partial interval ranges are stored as text.
    dataTypeMap.put("INTERVAL YEAR", "VARCHAR2");
    dataTypeMap.put("INTERVAL MONTH", "VARCHAR2");
    dataTypeMap.put("INTERVAL DAY", "VARCHAR2");
    dataTypeMap.put("INTERVAL DAY TO HOUR", "VARCHAR2");
    dataTypeMap.put("INTERVAL DAY TO MINUTE", "VARCHAR2");
    dataTypeMap.put("INTERVAL HOUR", "VARCHAR2");
    dataTypeMap.put("INTERVAL HOUR TO MINUTE", "VARCHAR2");
    dataTypeMap.put("INTERVAL HOUR TO SECOND", "VARCHAR2");
    dataTypeMap.put("INTERVAL MINUTE", "VARCHAR2");
    dataTypeMap.put("INTERVAL MINUTE TO SECOND", "VARCHAR2");
    dataTypeMap.put("INTERVAL SECOND", "VARCHAR2");
    dataTypeMap.put("INTERVAL DAY TO SECOND", "INTERVAL DAY TO SECOND");
    dataTypeMap.put("INTERVAL YEAR TO MONTH", "INTERVAL YEAR TO MONTH");


    dataTypeMap.put("BFILE", "BFILE");
  }

  /**
   * After the base conversion, copies the table db type, temp type and commit option straight from
   * the source table.
   */
  @Override
  public void convertTable(TransformItem transformItem, Table sourceTable, Table destTable) {
    super.convertTable(transformItem, sourceTable, destTable);

    destTable.setTableDbType(sourceTable.getTableDbType());
    destTable.setTempType(sourceTable.getTempType());
    destTable.setCommitOption(sourceTable.getCommitOption());

  }

    /**
     * Example: "interval hour to minute" is upper-cased, contains INTERVAL and is neither excluded
     * form, so it returns 50, the VARCHAR2 length; "INTERVAL DAY TO SECOND" keeps the source
     * precision.
     */
    @Override
    public int getDestPrecision(Column sourceColumn, Column destColumn) {
        int sourcePrecision = sourceColumn.getPrecision();
        String sourceColumnTypeName = sourceColumn.getColumnTypeName().toUpperCase();
        if (sourceColumnTypeName.indexOf("INTERVAL") != -1 && !sourceColumnTypeName.equals("INTERVAL DAY TO SECOND")
                && !sourceColumnTypeName.equals("INTERVAL YEAR TO MONTH"))
            return 50;
        else
            return sourcePrecision;
    }

    /**
     * Rewrites source schema and procedure names in text to the destination ones, step by step in
     * the order shown. If the text, with comments removed, has no dot, the name is taken as
     * unqualified and gets the destination schema as a prefix.
     */
    private String replaceProcedureName(String text, Procedure sourceProc, Procedure destProc) {
        String destProcName = transformer.getDestDialect().getFullObjectName(null, destProc.getSchemaName(),
                destProc.getName());

        // 1. 替换SCHEMA
        text = text.replaceAll("\"" + sourceProc.getSchemaName() + "\"\\.", "\"" + destProc.getSchemaName() + "\".");

        text = StringUtil.replaceAll(text, sourceProc.getSchemaName() + "\\.", destProc.getSchemaName() + ".", false);

        // 2. 替换SCHEMA.OBJNAME
        text = StringUtil.replaceAll(text, "\"" + sourceProc.getSchemaName() + "\".", destProc.getSchemaName() + ".",
                false);

        // 3. 替换.objectName
        text = text.replaceAll("\\.\"" + sourceProc.getName() + "\"", "\\." + "\"" + destProc.getName() + "\"");
        // Handles the unquoted .NAME form after the quoted .“NAME” form above.
        text = StringUtil.replaceAll(text, "\\." + sourceProc.getName(), "\\." + destProc.getName(), false);

        // 4. 替换"OBJECTNAME"
        text = StringUtil.replaceAll(text, "\"" + sourceProc.getName() + "\"", destProc.getName(), false);

        // 5.
        // 替换OBJECTNAME，去掉注释后转成大写判断，如果没有“.”，说明没有SCHEMA
        Pattern p = Pattern.compile("(?ms)('(?:''|[^'])*')|--.*?$|/\\*.*?\\*/|#.*?$|");
        String noCommentStr1 = p.matcher(text).replaceAll("$1");
        if (!noCommentStr1.contains(".")) {
            // 如果包含目的对象名+引号的情况
            if (noCommentStr1.toUpperCase().contains("\"" + destProc.getName().toUpperCase() + "\"")) {
                text = StringUtil.replaceAll(text, "\"" + destProc.getName() + "\"", destProcName, false);
                text = StringUtil.replaceAll(text, sourceProc.getName(), destProc.getName(), false);
                text = StringUtil.replaceAll(text, destProc.getName(),
                        destProc.getSchemaName() + "." + destProc.getName(), false);
            } else if (noCommentStr1.toUpperCase().contains(destProc.getName().toUpperCase())) { // 不带引号的情况
                // The trailing space lets a name at the very end of the text still be followed by
                // whitespace for the pattern below. Example: "CREATE PROCEDURE P1" becomes "CREATE
                // PROCEDURE P1 ", and the whitespace around P1 collapses to single spaces.
                text = text + " ";
                text = StringUtil.replaceAll(text, "(\\s|\t|\r|\n)+" + destProc.getName() + "(\\s|\t|\r|\n)+",
                        " " + destProc.getName() + " ", false);
                text = StringUtil.replaceAll(text, "\"" + destProc.getName() + "\"", destProc.getName(), false);
                text = StringUtil.replaceAll(text, sourceProc.getName(), destProc.getName(), false);
                text = StringUtil.replaceAll(text, destProc.getName(),
                        destProc.getSchemaName() + "." + destProc.getName(), false);
            }
        }
        return text;
    }

    /**
     * Non-external routines keep the source text: the head before the body is rewritten, and the
     * body may pass through a transform script. External routines get a new CREATE OR REPLACE ...
     * AS EXTERNAL statement built from the destination metadata.
     */
    @Override
    public String getDestProcedureDefinition(Procedure sourceProc, Procedure destProc) {
        // Upper-casing first means destProcName and every later replacement use the final name.
        if (transformer.getMetaData().isDestObjectNameToUpperCase()) {
            destProc.setName(destProc.getName().toUpperCase());
        }

        String destProcName = transformer.getDestDialect().getFullObjectName(null, destProc.getSchemaName(),
                destProc.getName());
        String sourceDefinition = sourceProc.getDefinition();
        StringBuilder destDefinition = new StringBuilder(64);
        if (!destProc.isExternal()) {
            // The head is everything before the first occurrence of the extracted body.
            String body = SQLUtil.getObjectBody(sourceDefinition, false);
            String head = sourceDefinition.substring(0, sourceDefinition.indexOf(body));

            // The body is re-cut from the head length, so it covers the whole rest of the
            // definition from that point.
            body = sourceDefinition.substring(head.length());
            String params = null;
            // Splits on the first '(' and first ')' in the head. Example: "CREATE PROCEDURE S.P(A
            // INT) AS" gives namePart "CREATE PROCEDURE S.P", params "(A INT)" and suffix " AS".
            // Only namePart is rewritten, so parameter text is left as it is.
            int leftBracket = head.indexOf('(');
            int rightBracket = head.indexOf(')');
            if (leftBracket != -1 && rightBracket != -1) {
                params = head.substring(leftBracket, rightBracket + 1);
                String namePart = head.substring(0, leftBracket);
                String suffix = head.substring(rightBracket + 1);

                // When the flag is true, the shared routine may also add the schema prefix; the
                // branch below only replaces references that are already qualified.
                if (Constant.WITH_SCHEMA_WHEN_CREATE) {
                    namePart = replaceProcedureName(namePart, sourceProc, destProc);
                } else {
                    // 1. 替换SCHEMA
                    namePart = namePart.replaceAll("\"" + sourceProc.getSchemaName() + "\"\\.",
                            "\"" + destProc.getSchemaName() + "\".");

                    namePart = StringUtil.replaceAll(namePart, sourceProc.getSchemaName() + "\\.",
                            destProc.getSchemaName() + ".", false);

                    // 2. 替换SCHEMA.OBJNAME
                    namePart = StringUtil.replaceAll(namePart,
                            "\"" + sourceProc.getSchemaName() + "\".", destProc.getSchemaName() + ".", false);

                    // 3. 替换.objectName
                    namePart = namePart.replaceAll("\\.\"" + sourceProc.getName() + "\"",
                            "\\." + "\"" + destProc.getName() + "\"");
                    namePart = StringUtil.replaceAll(namePart, "\\." + sourceProc.getName(), "\\." + destProc.getName(),
                            false);

                    // 4. 替换."objectName"
                    namePart = StringUtil.replaceAll(namePart, ".\"" + sourceProc.getName() + "\"", "." + destProc.getName(), false);
                }

                destDefinition.append(namePart).append(params).append(suffix);
            } else {
                // With no parenthesised parameter list, the whole head goes through the name
                // rewriting.
                head = replaceProcedureName(head, sourceProc, destProc);
                destDefinition.append(head);
            }

            // The script sees the body as the variable sourceDefinition, with Matcher and Pattern
            // imported into the engine. A non-empty string result replaces the body.
            if (StringUtil.isNotEmpty(destProc.getAutoCompatilityTransformScript())) {
                try {
                    ScriptEngine scriptEngine = ScriptEngineFactory.createScriptEngine();
                    ScriptEngineFactory.setImportClasses(scriptEngine, new String[]{"java.util.regex.Matcher",
                            "java.util.regex.Pattern",});
                    scriptEngine.put("sourceDefinition", body);
                    String destDef = (String) scriptEngine.eval(destProc.getAutoCompatilityTransformScript());
                    if (StringUtil.isNotEmpty(destDef)) {
                        body = destDef;
                    }
                } catch (Exception ex) {
                    // 脚本执行失败时保留原始定义
                }
            }
            destDefinition.append(body);
        } else {
            // The external form is built from metadata; the source definition text is not used.
            destDefinition.append("CREATE OR REPLACE ");
            // Type 5 yields PROCEDURE; any other type yields FUNCTION.
            if (destProc.getType() == 5) {
                destDefinition.append("PROCEDURE ");
            } else {
                destDefinition.append("FUNCTION ");
            }
            // Without schema-on-create, the name is rebuilt with a null schema.
            if (!Constant.WITH_SCHEMA_WHEN_CREATE) {
                destProcName = transformer.getDestDialect().getFullObjectName(null, null, destProc.getName());
            }
            // Removes the quotes from a fully quoted schema and name. Example: "S"."P" becomes
            // S.P.
            destProcName = StringUtil.replaceAll(destProcName, "\"" + destProc.getSchemaName() + "\"." + "\""+destProc.getName()+"\"",
                    destProc.getSchemaName() + "." + destProc.getName(), false);
            destDefinition.append(destProcName + ' ');
            Parameter[] params = sourceProc.getParams();
            // The parameter clause comes from the destination dialect, applied to the source
            // routine's parameters.
            destDefinition.append(destDialect.getProcedureParamClause(params));
            destDefinition.append(" AS EXTERNAL");
            destDefinition.append(StringUtil.LINE_SEPARATOR);
            // getFunName supplies both the LIBRARY value and the quoted NAME value.
            destDefinition.append("LIBRARY ").append(destProc.getFunName());
            destDefinition.append(StringUtil.LINE_SEPARATOR);
            destDefinition.append("NAME ").append("\"" + destProc.getFunName() + "\"");
            destDefinition.append(StringUtil.LINE_SEPARATOR);
            destDefinition.append("LANGUAGE ");
            // External type 4 maps to C, 2 to JAVA and 3 to DNET.
            if (destProc.getExternalType() == 4) {
                destDefinition.append(" C");
            } else if (destProc.getExternalType() == 2) {
                destDefinition.append(" JAVA");
            } else if (destProc.getExternalType() == 3) {
                destDefinition.append(" DNET");
            }
            destDefinition.append(";");
        }
        return destDefinition.toString();
    }

  /**
   * Mirrors getDestPrecision: intervals stored as VARCHAR2 get scale 0, and other types keep the
   * source scale.
   */
  @Override
  public int getDestScale(Column sourceColumn, Column destColumn) {
    int sourceScale = sourceColumn.getScale();
    String sourceColumnTypeName = sourceColumn.getColumnTypeName().toUpperCase();
    if (sourceColumnTypeName.indexOf("INTERVAL") != -1
        && !sourceColumnTypeName.equals("INTERVAL DAY TO SECOND") && !sourceColumnTypeName.equals("INTERVAL YEAR TO MONTH"))
      return 0;
    else
      return sourceScale;
  }

  /**
   * A null default stays null. For the listed types, an empty default becomes the literal ''; all
   * other types are returned unchanged, even when empty.
   */
  @Override
  public String getDefaultValue(BaseItem transformItem, Column sourceColumn, Column destColumn, String defaultValue) {
    if (defaultValue == null) {
      return null;
    }
    switch (sourceColumn.getColumnType()) {
      case Types.VARBINARY:
      case Types.BINARY:
      case Types.LONGVARCHAR:
      case Types.CHAR:
      case Types.VARCHAR:
      case Types.TIME:
        if (defaultValue.length() == 0) {
          defaultValue = "''";
        }
        if (sourceColumn.getColumnType() == Types.BINARY || sourceColumn.getColumnType() == Types.VARBINARY) {
          // Example: '0xFF' loses its first three characters to give FF', and the re-added quote
          // gives 'FF'. The check is upper-cased, so '0X' prefixes are handled too.
          if (defaultValue.toUpperCase().startsWith("'0X")) {
            defaultValue = defaultValue.substring(3);
            defaultValue = "'" + defaultValue;
          }
        }
        break;
      case Types.DATE:
      case Types.TIMESTAMP:
        if (defaultValue.length() == 0) {
          defaultValue = "''";
        }
        break;
      default:
        break;
    }
    return defaultValue;
  }

  /**
   * Trims first so a semicolon followed by whitespace is still found. Only one trailing semicolon
   * is removed; "SELECT 1 FROM T;;" keeps one.
   */
  @Override
  protected String doGetDestViewDefinition(Table sourceTable, Table destTable) {
    String definition = super.doGetDestViewDefinition(sourceTable, destTable);
    definition = definition.trim();
    if (definition.endsWith(";")) { // AS SELECT ... WHERE xxx; 去掉其中的分号
      definition = definition.substring(0, definition.length() - 1);
    }
    return definition;
  }

}
