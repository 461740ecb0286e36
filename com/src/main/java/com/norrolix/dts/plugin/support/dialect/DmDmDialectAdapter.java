/*
 * Converts source object metadata into destination form for a transfer: tables, triggers and
 * columns are adjusted by copying attributes onto destination models, while materialized views,
 * procedures, packages, classes, types and triggers are rendered as CREATE statement text. Every
 * definition builder may first upper-case the destination model's name, then asks the destination
 * dialect on the shared transformer for the qualified name. All builders except the materialized
 * view one also prefix a schema definition statement and use an unqualified name when
 * Constant.WITH_SCHEMA_WHEN_CREATE is off and the destination type is 1. Name changes made on
 * destination models here persist for later callers.
 */
package com.norrolix.dts.plugin.support.dialect;

import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.LVal;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.DMClass;
import com.norrolix.dts.core.model.DMPackage;
import com.norrolix.dts.core.model.DMType;
import com.norrolix.dts.core.model.MView;
import com.norrolix.dts.core.model.Parameter;
import com.norrolix.dts.core.model.Procedure;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.Trigger;
import com.norrolix.dts.core.transformer.IPluginer;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adapter built on the base DialectAdapter pipeline; the transformer and destDialect fields read
 * throughout come from the base class, and getDestMViewSubquery and the base convertTable and
 * getDestColumn supply the shared work.
 */
public class DmDmDialectAdapter extends DialectAdapter {

    public DmDmDialectAdapter(IPluginer transformer) {
        super(transformer);
    }

    @Override
    protected void initDataTypeMap() {
        dataTypeMap.put("TEXT", "TEXT");
        dataTypeMap.put("IMAGE", "IMAGE");
        dataTypeMap.put("BOOL", "BOOL");
        dataTypeMap.put("INTEGER", "INTEGER");
        dataTypeMap.put("BYTE", "BYTE");
        dataTypeMap.put("DECIMAL", "DECIMAL");
        dataTypeMap.put("CHARACTER", "CHARACTER");
        dataTypeMap.put("NVARCHAR2", "NVARCHAR2");
    }

    /**
     * Extends the base table conversion with triggers, compression settings and table-level flags
     * taken straight from the source table.
     */
    public void convertTable(TransformItem transformItem, Table sourceTable, Table destTable) {
        // This changes the source columns themselves before the base conversion reads them, so
        // anything holding the source table afterwards also sees auto-increment off.
        for (Column column : sourceTable.getColumns()) {
            column.setAutoIncrement(false);
        }
        // The base conversion runs first, so any value it set for the properties copied below is
        // overwritten by the source table's value.
        super.convertTable(transformItem, sourceTable, destTable);

        Trigger[] sourceTriggers = sourceTable.getTriggers();
        // A null trigger array leaves the destination triggers as the base conversion set them.
        if (sourceTriggers != null) {
            Trigger[] destTriggers = getDestTriggers(sourceTriggers, destTable);
            destTable.setTriggers(destTriggers);
        }
        int compressOption = sourceTable.getCompressOption();
        destTable.setCompressOption(compressOption);

        String compressColumnList = sourceTable.getCompressColumnList();
        destTable.setCompressColumnList(compressColumnList);

        destTable.setTableDbType(sourceTable.getTableDbType());
        destTable.setTempType(sourceTable.getTempType());
        destTable.setCommitOption(sourceTable.getCommitOption());
        destTable.setIntervalFlag(sourceTable.isIntervalFlag());
        destTable.setEnableRowMovement(sourceTable.isEnableRowMovement());
        destTable.setAdvanceLog(sourceTable.isAdvanceLog());
        // True only when both names start with stat$_ ignoring case; e.g. source STAT$_T1 with
        // destination stat$_t1 gives true, but a destination renamed to T1 gives false.
        destTable.setDmStatTable(sourceTable.getName().toLowerCase().startsWith("stat$_") && destTable.getName().toLowerCase().startsWith("stat$_"));
    }

    /**
     * Maps each source trigger to a destination trigger bound to destTable, keeping the source
     * order; column indices are resolved against the destination table's columns.
     */
    public Trigger[] getDestTriggers(Trigger[] sourceTriggers, Table destTable) {
        boolean toUpperCase = transformer.getMetaData().isDestObjectNameToUpperCase();
        // One slot per source trigger, so an empty input yields an empty array and every slot is
        // filled.
        Trigger[] destTriggers = new Trigger[sourceTriggers.length];
        int destIndex = 0;
        for (Trigger trigger : sourceTriggers) {
            Trigger destTrigger = (Trigger) trigger.mappingDestObject();
            destTrigger.setCatalogName(destTable.getCatalogName());
            destTrigger.setSchemaName(destTable.getSchemaName());
            destTrigger.setTableName(destTable.getName());
            destTrigger.setTableOwner(destTable.getSchemaName());
            if (trigger.getColumnIndicies() != null) {
                // Cloning keeps the destination trigger from sharing the source trigger's index
                // array, so later edits to one do not show in the other.
                destTrigger.setColumnIndicies(trigger.getColumnIndicies().clone());

                String[] columnNames = new String[destTrigger.getColumnIndicies().length];
                int nameIndex = 0;
                for (int columnIndex : destTrigger.getColumnIndicies()) {
                    // Each index is a position in the destination table's column array and must be
                    // in range there, or the lookup throws; e.g. indices {0, 2} over columns ID,
                    // NAME, AGE give names ID and AGE.
                    columnNames[(nameIndex++)] = destTable.getColumns()[columnIndex].getColumnName();
                }
                destTrigger.setColumnNames(columnNames);
            }
            destTriggers[(destIndex++)] = destTrigger;

            // Upper-casing runs after the trigger is stored, which still works because the array
            // holds the same object; the new name comes from the source trigger's name, replacing
            // whatever mappingDestObject produced.
            if (toUpperCase) {
                destTrigger.setTableName(destTable.getName().toUpperCase());
                destTrigger.setName(trigger.getName().toUpperCase());
            }
        }
        return destTriggers;
    }

    protected String getViewBody(String sourceViewDefinition) {
        // Body extraction uses the same SQLUtil.getObjectBody call with flag false that the
        // procedure, package, class and type builders use.
        return SQLUtil.getObjectBody(sourceViewDefinition, false);
    }

    protected boolean viewBodyContainAs() {
        return true;
    }

    /**
     * Builds a CREATE MATERIALIZED VIEW statement clause by clause from the source view's options,
     * ending with the subquery from the inherited getDestMViewSubquery.
     */
    public String getDestMViewDefinition(MView sourceMView, MView destMview) {
        // The upper-cased name is stored on destMview before qualification, so the model and the
        // returned SQL agree.
        if (transformer.getMetaData().isDestObjectNameToUpperCase()) {
            destMview.setName(destMview.getName().toUpperCase());
        }
        String viewName = transformer.getDestDialect().getFullObjectName(null, destMview.getSchemaName(), destMview.getName());
        StringBuilder sql = new StringBuilder(64);
        sql.append("create materialized view ").append(viewName);
        sql.append(StringUtil.LINE_SEPARATOR);

        // The source column list text is copied as is, with no quoting or renaming.
        if (StringUtil.isNotEmpty(sourceMView.getColumn())) {
            sql.append(sourceMView.getColumn());
            sql.append(StringUtil.LINE_SEPARATOR);
        }
        // Build option 1 appends build immediate and 2 appends build deferred; any other value
        // adds no build clause.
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
        // Storage is written only when the destination asks for it and the source has storage
        // options; the file group is double-quoted with embedded quotes escaped and is left out
        // when empty.
        if ((destMview.isIncludeMViewStorage()) && (sourceMView.getMviewStorageOption() != null)) {
            sql.append("storage(initial " + sourceMView.getMviewStorageOption().getInitial());
            sql.append(", next " + sourceMView.getMviewStorageOption().getNext());
            sql.append(", minextents " + sourceMView.getMviewStorageOption().getMinExtents());
            sql.append(", fillfactor " + sourceMView.getMviewStorageOption().getFillFactor());
            String fileGroup = sourceMView.getMviewStorageOption().getFileGroup();
            if (StringUtil.isNotEmpty(fileGroup)) {
                sql.append(", on \"" + SQLUtil.processDoubleQuoteOfName(fileGroup) + "\"");
            }
            sql.append(")");
        }
        // The compress mode comes from the destination view but the column list from the source
        // view; mode 1 appends compress, 2 compress(list), 3 compress except(list), and others
        // nothing.
        switch (destMview.getCompressOption()) {
            case 1:
                sql.append(" compress");
                break;
            case 2:
                sql.append(" compress(" + sourceMView.getCompressColumnList() + ")");
                break;
            case 3:
                sql.append(" compress except(" + sourceMView.getCompressColumnList() + ")");
                break;
        }
        sql.append(SystemUtil.LINE_SEPARATOR);
        // Refresh option 1 appends each set flag in a fixed order; e.g. demand and complete set
        // with start expression SYSDATE give refresh on demand complete start with SYSDATE. Option
        // 2 appends never refresh, and others add nothing.
        switch (sourceMView.getRefreshOpt()) {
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
                if (StringUtil.isNotEmpty(sourceMView.getSexp())) {
                    sql.append("start with " + sourceMView.getSexp() + " ");
                }
                if (StringUtil.isNotEmpty(sourceMView.getNexp())) {
                    sql.append("next " + sourceMView.getNexp());
                }
                sql.append(StringUtil.LINE_SEPARATOR);
                break;
            case 2:
                sql.append("never refresh");
                sql.append(StringUtil.LINE_SEPARATOR);
                break;
        }
        // Query option 1 enables and 2 disables query rewrite; other values leave the clause out.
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
        // An empty line separates the option clauses from the subquery.
        sql.append(StringUtil.LINE_SEPARATOR);
        sql.append(getDestMViewSubquery(sourceMView, destMview));
        return sql.toString();
    }

    /**
     * Rebuilds a procedure or function definition: stored code keeps the source text after its
     * name under a new CREATE header, while external routines are regenerated from their
     * parameters, location and entry name.
     */
    public String getDestProcedureDefinition(Procedure sourceProc, Procedure destProc) {
        if (transformer.getMetaData().isDestObjectNameToUpperCase()) {
            destProc.setName(destProc.getName().toUpperCase());
        }
        String destProcName = transformer.getDestDialect().getFullObjectName(null, destProc.getSchemaName(), destProc.getName());
        String sourceDefinition = sourceProc.getDefinition();
        StringBuilder destDefinition = new StringBuilder(64);
        // For stored code the source text is split into a head, ending where the extracted body
        // first occurs, and the body from that point to the end of the text.
        if (!sourceProc.isExternal()) {
            String body = SQLUtil.getObjectBody(sourceDefinition, false);
            // If the body text also appears earlier in the definition, indexOf finds that earlier
            // spot and the head is cut there.
            String head = sourceDefinition.substring(0, sourceDefinition.indexOf(body));
            body = sourceDefinition.substring(head.length());

            // The original head is lexed before the head variable is overwritten, so its tokens
            // survive for the copy loop below.
            List<LVal> wordList = StringUtil.lex(head, true);
            // With schema-in-create off and destination type 1, a schema definition statement
            // leads the output and the routine name is left unqualified; otherwise the new head
            // starts empty.
            if ((!Constant.WITH_SCHEMA_WHEN_CREATE) && (transformer.getDestType() == 1)) {
                head = transformer.getDestDialect().getSchemaDefinition(destProc.getSchemaName());
                head = head + StringUtil.LINE_SEPARATOR;

                destProcName = transformer.getDestDialect().getFullObjectName(null, null, destProc.getName());
            } else {
                head = "";
            }
            if (destProc.isReplace()) {
                head = head + "CREATE OR REPLACE ";
            } else {
                head = head + "CREATE ";
            }
            // Type 5 selects PROCEDURE; every other type value produces FUNCTION.
            if (destProc.getType() == 5) {
                head = head + " PROCEDURE ";
            } else {
                head = head + " FUNCTION ";
            }
            head = head + destProcName;

            // Copies every source head token after the first one that is the source name, bare or
            // double-quoted and ignoring case, and is followed by a token other than a dot. In
            // "S"."P1"(A INT) AS, "S" is skipped as a schema prefix and (A INT) AS is kept. Tokens
            // are joined as lexed, with no separators added.
            boolean startHead = false;
            int wordIndex = 0;
            for (LVal word : wordList) {
                if (startHead) {
                    head = head + word.value;
                } else if ((word.value.equalsIgnoreCase(sourceProc.getName()) || (word.value.equalsIgnoreCase("\"" + sourceProc.getName() + "\""))) && (wordList.size() > wordIndex + 1) && (!wordList.get(wordIndex + 1).value.equals("."))) {
                    startHead = true;
                }
                wordIndex++;
            }
            destDefinition.append(head);
            destDefinition.append(body);
        } else {
            // External routines have no body to reuse, so the whole statement is generated, with
            // the same schema-prefix rule as stored code.
            if ((!Constant.WITH_SCHEMA_WHEN_CREATE) && (transformer.getDestType() == 1)) {
                destDefinition.append(transformer.getDestDialect().getSchemaDefinition(destProc.getSchemaName()));
                destDefinition.append(StringUtil.LINE_SEPARATOR);

                destProcName = transformer.getDestDialect().getFullObjectName(null, null, destProc.getName());
            }
            if (destProc.isReplace()) {
                destDefinition.append("CREATE OR REPLACE ");
            } else {
                destDefinition.append("CREATE ");
            }
            if (destProc.getType() == 5) {
                destDefinition.append("PROCEDURE ");
            } else {
                destDefinition.append("FUNCTION ");
            }
            destDefinition.append(destProcName);
            Parameter[] params = sourceProc.getParams();
            // The parameter clause comes from the destination dialect, built from the source
            // parameters.
            destDefinition.append(destDialect.getProcedureParamClause(params));
            destDefinition.append(StringUtil.LINE_SEPARATOR);

            // The location is single-quoted and the function name double-quoted, with embedded
            // quotes of each kind escaped by SQLUtil.
            destDefinition.append(" EXTERNAL '");
            destDefinition.append(SQLUtil.processSingleQuoteOfName(sourceProc.getLocation()));
            destDefinition.append("' ");
            destDefinition.append("\"");
            destDefinition.append(SQLUtil.processDoubleQuoteOfName(sourceProc.getFunName()));
            destDefinition.append("\"").append(StringUtil.LINE_SEPARATOR);
            destDefinition.append("USING ");
            // External types 1 to 4 map to SHLIB, JAVA, DNET and C; any other value leaves USING
            // with no language.
            if (sourceProc.getExternalType() == 1) {
                destDefinition.append(" SHLIB");
            } else if (sourceProc.getExternalType() == 2) {
                destDefinition.append(" JAVA");
            } else if (sourceProc.getExternalType() == 3) {
                destDefinition.append(" DNET");
            } else if (sourceProc.getExternalType() == 4) {
                destDefinition.append(" C");
            }
        }
        return destDefinition.toString();
    }

    /**
     * Builds the package specification or, when isPackageBody is set, the package body, by putting
     * a new CREATE header with the destination name in front of the source text's body.
     */
    public String getDestPackageDefinition(DMPackage sourcePackage, DMPackage destPackage, boolean isPackageBody) {
        if (transformer.getMetaData().isDestObjectNameToUpperCase()) {
            // The upper-cased name is taken from the source package, so it replaces any different
            // name already set on destPackage.
            destPackage.setName(sourcePackage.getName().toUpperCase());
        }
        String packageName = transformer.getDestDialect().getFullObjectName(null, destPackage.getSchemaName(), destPackage.getName());
        // With schema-in-create off and destination type 1, the header name is unqualified and the
        // schema definition is prefixed on return.
        if ((!Constant.WITH_SCHEMA_WHEN_CREATE) && (transformer.getDestType() == 1)) {
            packageName = transformer.getDestDialect().getFullObjectName(null, null, destPackage.getName());
        }
        String destDefinition;
        String destDefinitionBody;
        if (!isPackageBody) {
            destDefinition = sourcePackage.getDefinition();

            // Only the body part of the source text is kept; the source header, including its name
            // and schema, is dropped.
            destDefinitionBody = SQLUtil.getObjectBody(destDefinition, false);
            if (destPackage.isReplace()) {
                destDefinition = "CREATE OR REPLACE PACKAGE " + packageName + " " + destDefinitionBody;
            } else {
                destDefinition = "CREATE PACKAGE " + packageName + " " + destDefinitionBody;
            }
        } else {
            destDefinition = sourcePackage.getPackageBodyDefinition();
            // A missing or empty body definition returns an empty string right away, without the
            // schema definition prefix.
            if (StringUtil.isEmpty(destDefinition)) {
                return "";
            }
            destDefinitionBody = SQLUtil.getObjectBody(destDefinition, false);
            if (destPackage.isReplace()) {
                destDefinition = "CREATE OR REPLACE PACKAGE BODY " + packageName + " " + destDefinitionBody;
            } else {
                destDefinition = "CREATE  PACKAGE BODY " + packageName + " " + destDefinitionBody;
            }
        }
        // Applies only when the source dialect supports catalogs and the destination does not,
        // because the destination text cannot carry catalog prefixes.
        if ((transformer.getSourceDialect().supportsCatalog()) && (!transformer.getDestDialect().supportsCatalog())) {
            // The quoted form "CAT". is removed first along with its quotes; the next pass then
            // removes bare prefixes such as CAT.PKG becoming PKG.
            destDefinition = StringUtil.replaceAll(destDefinition, "\"" + sourcePackage.getCatalogName() + "\"\\.", "", false);

            destDefinition = StringUtil.replaceAll(destDefinition, sourcePackage.getCatalogName() + "\\.", "", false);

            // Both passes take the schema names literally, so characters such as "$" or "." in the
            // names are not read as regex syntax.
            destDefinition = destDefinition.replace("\"" + sourcePackage.getSchemaName() + "\".", "\"" + destPackage.getSchemaName() + "\".");

            destDefinition = StringUtil.replaceAll(destDefinition, Pattern.quote(sourcePackage.getSchemaName()) + "\\.", Matcher.quoteReplacement(destPackage.getSchemaName() + "."), false);
        }
        // The schema definition is prefixed only after all rewriting, so the catalog and schema
        // passes never touch it.
        if ((!Constant.WITH_SCHEMA_WHEN_CREATE) && (transformer.getDestType() == 1)) {
            return transformer.getDestDialect().getSchemaDefinition(destPackage.getSchemaName()) + StringUtil.LINE_SEPARATOR + destDefinition;
        }
        return destDefinition;
    }

    /**
     * Builds a class or type specification, or its body when isClassBody is set; the source text
     * decides whether the header keyword is TYPE or CLASS.
     */
    public String getDestClassDefinition(DMClass sourceClass, DMClass destClass, boolean isClassBody) {
        if (transformer.getMetaData().isDestObjectNameToUpperCase()) {
            // The upper-cased name comes from the source class, so it replaces any different name
            // already set on destClass.
            destClass.setName(sourceClass.getName().toUpperCase());
        }
        String className = transformer.getDestDialect().getFullObjectName(null, destClass.getSchemaName(), destClass.getName());
        if ((!Constant.WITH_SCHEMA_WHEN_CREATE) && (transformer.getDestType() == 1)) {
            className = transformer.getDestDialect().getFullObjectName(null, null, destClass.getName());
        }
        String destDefinition;
        String destDefinitionBody;
        if (!isClassBody) {
            destDefinition = sourceClass.getDefinition();

            destDefinitionBody = "";
            // For a subtype the body starts at the first whitespace-bounded UNDER; e.g. create
            // type T under P (A INT) keeps " under P (A INT)" with its original case and leading
            // whitespace. With no match the body stays empty.
            if (sourceClass.isUnderParent()) {
                String myRegex = "(\\s|\t|\r|\n)+UNDER(\\s|\t|\r|\n)+";
                Pattern p = Pattern.compile(myRegex);

                // Matching runs on an upper-cased copy so UNDER is found in any letter case, and
                // the match text is then located in that upper-cased copy to find the offset into
                // the original text.
                Matcher m = p.matcher(destDefinition.toUpperCase());

                String under = "";
                if (m.find()) {
                    under = m.group();
                    destDefinitionBody = destDefinition.substring(destDefinition.toUpperCase().indexOf(under));
                }
            } else {
                destDefinitionBody = SQLUtil.getObjectBody(destDefinition, false);
            }
            // The OR REPLACE group may repeat zero or more times, so both CREATE TYPE and CREATE
            // OR REPLACE TYPE select the TYPE keyword; otherwise CLASS is used.
            String myRegex = "(CREATE)((\\s|\t|\r|\n)+OR(\\s|\t|\r|\n)+REPLACE)*(\\s|\t|\r|\n)+TYPE";
            Pattern p = Pattern.compile(myRegex);

            // find searches the whole upper-cased text, so a matching phrase anywhere in the
            // definition selects TYPE.
            Matcher m = p.matcher(destDefinition.toUpperCase());
            if (m.find()) {
                if (destClass.isReplace()) {
                    destDefinition = "CREATE OR REPLACE TYPE " + className + " " + destDefinitionBody;
                } else {
                    destDefinition = "CREATE  TYPE " + className + " " + destDefinitionBody;
                }
            } else if (destClass.isReplace()) {
                destDefinition = "CREATE OR REPLACE CLASS " + className + " " + destDefinitionBody;
            } else {
                destDefinition = "CREATE  CLASS " + className + " " + destDefinitionBody;
            }
        } else {
            destDefinition = sourceClass.getClassBodyDefinition();
            // A missing or empty body definition returns an empty string right away, without the
            // schema definition prefix.
            if (StringUtil.isEmpty(destDefinition)) {
                return "";
            }
            destDefinitionBody = SQLUtil.getObjectBody(destDefinition, false);
            // The body follows the same rule: a CREATE [OR REPLACE] TYPE BODY phrase in the source
            // text yields TYPE BODY, anything else CLASS BODY.
            String myRegex = "(CREATE)((\\s|\t|\r|\n)+OR(\\s|\t|\r|\n)+REPLACE)*(\\s|\t|\r|\n)+TYPE(\\s|\t|\r|\n)+BODY";
            Pattern p = Pattern.compile(myRegex);
            Matcher m = p.matcher(destDefinition.toUpperCase());
            if (m.find()) {
                if (destClass.isReplace()) {
                    destDefinition = "CREATE OR REPLACE TYPE BODY " + className + " " + destDefinitionBody;
                } else {
                    destDefinition = "CREATE TYPE BODY " + className + " " + destDefinitionBody;
                }
            } else if (destClass.isReplace()) {
                destDefinition = "CREATE OR REPLACE CLASS BODY " + className + " " + destDefinitionBody;
            } else {
                destDefinition = "CREATE CLASS BODY " + className + " " + destDefinitionBody;
            }
        }
        // Catalog prefixes are dropped and schema prefixes rewritten only when the source dialect
        // supports catalogs and the destination does not.
        if ((transformer.getSourceDialect().supportsCatalog()) && (!transformer.getDestDialect().supportsCatalog())) {
            destDefinition = StringUtil.replaceAll(destDefinition, "\"" + sourceClass.getCatalogName() + "\"\\.", "", false);

            destDefinition = StringUtil.replaceAll(destDefinition, sourceClass.getCatalogName() + "\\.", "", false);

            destDefinition = destDefinition.replace("\"" + sourceClass.getSchemaName() + "\".", "\"" + destClass.getSchemaName() + "\".");

            destDefinition = StringUtil.replaceAll(destDefinition, Pattern.quote(sourceClass.getSchemaName()) + "\\.", Matcher.quoteReplacement(destClass.getSchemaName() + "."), false);
        }
        // With schema-in-create off and destination type 1, the schema definition statement is
        // placed before the finished text.
        if ((!Constant.WITH_SCHEMA_WHEN_CREATE) && (transformer.getDestType() == 1)) {
            return transformer.getDestDialect().getSchemaDefinition(destClass.getSchemaName()) + StringUtil.LINE_SEPARATOR + destDefinition;
        }
        return destDefinition;
    }

    /**
     * Builds a type specification, or its body when isTypeBody is set, in the same way as the
     * class builder but always with the TYPE keyword.
     */
    public String getDestTypeDefinition(DMType sourceType, DMType destType, boolean isTypeBody) {
        if (transformer.getMetaData().isDestObjectNameToUpperCase()) {
            // The upper-cased name comes from the source type, so it replaces any different name
            // already set on destType.
            destType.setName(sourceType.getName().toUpperCase());
        }
        String className = transformer.getDestDialect().getFullObjectName(null, destType.getSchemaName(), destType.getName());
        if ((!Constant.WITH_SCHEMA_WHEN_CREATE) && (transformer.getDestType() == 1)) {
            className = transformer.getDestDialect().getFullObjectName(null, null, destType.getName());
        }
        String destDefinition;
        String destDefinitionBody;
        if (!isTypeBody) {
            destDefinition = sourceType.getDefinition();

            destDefinitionBody = "";
            // For a subtype the body is everything from the first whitespace-bounded UNDER, found
            // in any case, to the end; with no match the body stays empty.
            if (sourceType.isUnderParent()) {
                String myRegex = "(\\s|\t|\r|\n)+UNDER(\\s|\t|\r|\n)+";
                Pattern p = Pattern.compile(myRegex);

                Matcher m = p.matcher(destDefinition.toUpperCase());

                String under = "";
                if (m.find()) {
                    under = m.group();
                    destDefinitionBody = destDefinition.substring(destDefinition.toUpperCase().indexOf(under));
                }
            } else {
                // A type without a parent keeps only the body that SQLUtil.getObjectBody extracts,
                // so the source header is dropped.
                destDefinitionBody = SQLUtil.getObjectBody(destDefinition, false);
            }
            if (destType.isReplace()) {
                destDefinition = "CREATE OR REPLACE TYPE " + className + " " + destDefinitionBody;
            } else {
                destDefinition = "CREATE TYPE " + className + " " + destDefinitionBody;
            }
        } else {
            destDefinition = sourceType.getTypeBodyDefinition();
            // A missing or empty type body definition returns an empty string right away, without
            // the schema definition prefix.
            if (StringUtil.isEmpty(destDefinition)) {
                return "";
            }
            destDefinitionBody = SQLUtil.getObjectBody(destDefinition, false);
            if (destType.isReplace()) {
                destDefinition = "CREATE OR REPLACE TYPE BODY " + className + " " + destDefinitionBody;
            } else {
                destDefinition = "CREATE TYPE BODY " + className + " " + destDefinitionBody;
            }
        }
        // The same catalog and schema prefix rewriting as in the package and class builders,
        // applied when only the source dialect supports catalogs.
        if ((transformer.getSourceDialect().supportsCatalog()) && (!transformer.getDestDialect().supportsCatalog())) {
            destDefinition = StringUtil.replaceAll(destDefinition, "\"" + sourceType.getCatalogName() + "\"\\.", "", false);

            destDefinition = StringUtil.replaceAll(destDefinition, sourceType.getCatalogName() + "\\.", "", false);

            destDefinition = destDefinition.replace("\"" + sourceType.getSchemaName() + "\".", "\"" + destType.getSchemaName() + "\".");

            destDefinition = StringUtil.replaceAll(destDefinition, Pattern.quote(sourceType.getSchemaName()) + "\\.", Matcher.quoteReplacement(destType.getSchemaName() + "."), false);
        }
        // With schema-in-create off and destination type 1, the schema definition statement is
        // placed before the finished text.
        if ((!Constant.WITH_SCHEMA_WHEN_CREATE) && (transformer.getDestType() == 1)) {
            return transformer.getDestDialect().getSchemaDefinition(destType.getSchemaName()) + StringUtil.LINE_SEPARATOR + destDefinition;
        }
        return destDefinition;
    }

    /**
     * Builds a trigger statement whose clauses depend on the source trigger type: 1 and 2 get
     * event clauses ON DATABASE or ON a schema, 3 gets DML timing on a table, and 4 gets INSTEAD
     * OF.
     */
    public String getDestTriggerDefinition(Trigger sourceTrigger, Trigger destTrigger) {
        if (transformer.getMetaData().isDestObjectNameToUpperCase()) {
            destTrigger.setName(destTrigger.getName().toUpperCase());
        }
        String destTriggerName = transformer.getDestDialect().getFullObjectName(null, destTrigger.getSchemaName(), destTrigger.getName());
        StringBuilder destDefinition = new StringBuilder(64);
        // With schema-in-create off and destination type 1, a schema definition statement comes
        // first and the trigger name is unqualified.
        if ((!Constant.WITH_SCHEMA_WHEN_CREATE) && (transformer.getDestType() == 1)) {
            destDefinition.append(transformer.getDestDialect().getSchemaDefinition(destTrigger.getSchemaName()));
            destDefinition.append(StringUtil.LINE_SEPARATOR);

            destTriggerName = transformer.getDestDialect().getFullObjectName(null, null, destTrigger.getName());
        }
        if (destTrigger.isReplace()) {
            destDefinition.append("CREATE OR REPLACE TRIGGER " + destTriggerName);
        } else {
            destDefinition.append("CREATE  TRIGGER " + destTriggerName);
        }
        // An encrypted trigger's stored body is appended straight after the name, with no
        // separator, and no clauses are generated.
        if (sourceTrigger.isEncrypt()) {
            destDefinition.append(sourceTrigger.getTriggerBody());
            return destDefinition.toString();
        }
        // Types 1 and 2 copy the timing, event, optional timer and WHEN condition from the source
        // trigger before the body.
        if ((sourceTrigger.getType() == 1) || (sourceTrigger.getType() == 2)) {
            destDefinition.append(StringUtil.LINE_SEPARATOR);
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
                // The table owner has the source schema name replaced by the destination schema
                // name before it is quoted; e.g. owner SRC with schemas SRC to DST gives ON
                // "DST".SCHEMA.
                destDefinition.append(" ON \"" + SQLUtil.processDoubleQuoteOfName(StringUtil.replaceAll(sourceTrigger.getTableOwner(), sourceTrigger.getSchemaName(), destTrigger.getSchemaName(), false)) + "\".SCHEMA ");
            }
            if (StringUtil.isNotEmpty(sourceTrigger.getTimer())) {
                destDefinition.append(sourceTrigger.getTimer()).append(SystemUtil.LINE_SEPARATOR);
            }
            if (StringUtil.isNotEmpty(sourceTrigger.getWhenCase())) {
                destDefinition.append(StringUtil.LINE_SEPARATOR);
                destDefinition.append("when (").append(sourceTrigger.getWhenCase()).append(')').append(SystemUtil.LINE_SEPARATOR);
            }
            destDefinition.append(StringUtil.LINE_SEPARATOR);
            destDefinition.append(sourceTrigger.getTriggerBody());
        } else if (sourceTrigger.getType() == 3) {
            destDefinition.append(StringUtil.LINE_SEPARATOR);
            if (sourceTrigger.getEType() == 'B') {
                destDefinition.append(" BEFORE ");
            } else if (sourceTrigger.getEType() == 'A') {
                destDefinition.append(" AFTER ");
            }
            if (sourceTrigger.isForIns()) {
                destDefinition.append(" INSERT ");
            }
            if (sourceTrigger.isForDel()) {
                // Each later event is joined with or only when an earlier event was written; e.g.
                // insert plus update gives INSERT or UPDATE.
                if (sourceTrigger.isForIns()) {
                    destDefinition.append("or ");
                }
                destDefinition.append(" DELETE ");
            }
            if (sourceTrigger.isForUpd()) {
                if ((sourceTrigger.isForIns()) || (sourceTrigger.isForDel())) {
                    destDefinition.append("or ");
                }
                destDefinition.append(" UPDATE ");
            }
            String[] columnNames = sourceTrigger.getColumnNames();
            // Column names are double-quoted, with embedded quotes escaped, and separated by
            // commas with none after the last; e.g. A and B give of "A","B".
            if ((columnNames != null) && (columnNames.length > 0)) {
                destDefinition.append(" of ");
                int colIndex = 0;
                for (String columnName : columnNames) {
                    destDefinition.append('"').append(SQLUtil.processDoubleQuoteOfName(columnName)).append('"');
                    if (colIndex < columnNames.length - 1) {
                        destDefinition.append(',');
                    }
                    colIndex++;
                }
            }
            destDefinition.append(StringUtil.LINE_SEPARATOR);
            // The target table is qualified with the destination schema but keeps the source table
            // name.
            destDefinition.append(" ON " + transformer.getDestDialect().getFullObjectName(null, destTrigger.getSchemaName(), sourceTrigger.getTableName()) + " ");
            // A REFERENCING clause is written only for row-level triggers (row type R) that have
            // an old or new alias.
            if (((StringUtil.isNotEmpty(sourceTrigger.getAliasOld())) || (StringUtil.isNotEmpty(sourceTrigger.getAliasNew()))) && (sourceTrigger.getRsType() == 'R')) {
                destDefinition.append(StringUtil.LINE_SEPARATOR);
                destDefinition.append(" referencing");
                if (StringUtil.isNotEmpty(sourceTrigger.getAliasOld())) {
                    destDefinition.append(" OLD ROW AS ").append("\"" + SQLUtil.processDoubleQuoteOfName(sourceTrigger.getAliasOld()) + "\"");
                }
                if (StringUtil.isNotEmpty(sourceTrigger.getAliasNew())) {
                    destDefinition.append(" NEW ROW AS ").append("\"" + SQLUtil.processDoubleQuoteOfName(sourceTrigger.getAliasNew()) + "\"");
                }
                destDefinition.append(SystemUtil.LINE_SEPARATOR);
            }
            // Row type -1 writes no FOR EACH clause; R writes for each row and any other value for
            // each statement.
            if (sourceTrigger.getRsType() != -1) {
                destDefinition.append(StringUtil.LINE_SEPARATOR);
                if (sourceTrigger.getRsType() == 'R') {
                    destDefinition.append(" for each row").append(SystemUtil.LINE_SEPARATOR);
                } else {
                    destDefinition.append(" for each statement").append(SystemUtil.LINE_SEPARATOR);
                }
            }
            if (StringUtil.isNotEmpty(sourceTrigger.getWhenCase())) {
                destDefinition.append(StringUtil.LINE_SEPARATOR);
                destDefinition.append("when (").append(sourceTrigger.getWhenCase()).append(')').append(SystemUtil.LINE_SEPARATOR);
            }
            destDefinition.append(sourceTrigger.getTriggerBody());
        } else if (sourceTrigger.getType() == 4) {
            destDefinition.append(StringUtil.LINE_SEPARATOR);
            destDefinition.append(" instead of ");
            if (sourceTrigger.isForIns()) {
                destDefinition.append(" INSERT ");
            }
            if (sourceTrigger.isForDel()) {
                if (sourceTrigger.isForIns()) {
                    destDefinition.append("or ");
                }
                destDefinition.append(" DELETE ");
            }
            if (sourceTrigger.isForUpd()) {
                if ((sourceTrigger.isForIns()) || (sourceTrigger.isForDel())) {
                    destDefinition.append("or ");
                }
                destDefinition.append(" UPDATE ");
            }
            String[] columnNames = sourceTrigger.getColumnNames();
            if ((columnNames != null) && (columnNames.length > 0)) {
                destDefinition.append(" of ");
                int colIndex = 0;
                for (String columnName : columnNames) {
                    destDefinition.append('"').append(SQLUtil.processDoubleQuoteOfName(columnName)).append('"');
                    if (colIndex < columnNames.length - 1) {
                        destDefinition.append(',');
                    }
                    colIndex++;
                }
            }
            destDefinition.append(StringUtil.LINE_SEPARATOR);

            destDefinition.append(" ON " + transformer.getDestDialect().getFullObjectName(null, destTrigger.getSchemaName(), sourceTrigger.getTableName()) + " ");

            destDefinition.append(" for each statement").append(SystemUtil.LINE_SEPARATOR);
            if (StringUtil.isNotEmpty(sourceTrigger.getWhenCase())) {
                destDefinition.append(StringUtil.LINE_SEPARATOR);
                destDefinition.append("when (").append(sourceTrigger.getWhenCase()).append(')').append(SystemUtil.LINE_SEPARATOR);
            }
            destDefinition.append(sourceTrigger.getTriggerBody());
        }
        // Trigger types other than 1 to 4 return only the header with the name.
        return destDefinition.toString();
    }

    /**
     * Default values pass through unchanged, whatever the source and destination columns.
     */
    public String getDefaultValue(BaseItem transformItem, Column sourceColumn, Column destColumn, String defaultValue) {
        return defaultValue;
    }

    /**
     * Extends the base column mapping by copying the encryption and hash settings, user list and
     * storage password fields from the source column.
     */
    public Column getDestColumn(BaseItem transformItem, Column sourceColumn) {
        Column destColumn = super.getDestColumn(transformItem, sourceColumn);
        destColumn.setEnc_crypto_id(sourceColumn.getEnc_crypto_id());
        destColumn.setEnc_crypto_name(sourceColumn.getEnc_crypto_name());
        destColumn.setEnc_cipher_id(sourceColumn.getEnc_cipher_id());
        destColumn.setEnc_cipher_name(sourceColumn.getEnc_cipher_name());
        destColumn.setEnc_type(sourceColumn.getEnc_type());
        destColumn.setHash_crypto_id(sourceColumn.getHash_crypto_id());
        destColumn.setHash_crypto_name(sourceColumn.getHash_crypto_name());
        destColumn.setHash_cipher_id(sourceColumn.getHash_cipher_id());
        destColumn.setHash_cipher_name(sourceColumn.getHash_cipher_name());
        destColumn.setHash_type(sourceColumn.getHash_type());
        destColumn.setEncUserLst(sourceColumn.getEncUserLst());
        destColumn.setEncColStoragePwd(sourceColumn.getEncColStoragePwd());
        destColumn.setWrappedEncColStoragePwd(sourceColumn.isWrappedEncColStoragePwd());
        return destColumn;
    }
}
