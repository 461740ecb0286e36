/*
 * Base class for the SQL editor's completion states. Each subclass implements getSqlAssistant to
 * turn the parser stack at the caret into proposals. The lookup helpers take an object-type name
 * or lexer keyword code and route it to the catalog finders inherited from ProposalUtil. The stack
 * helpers flip the parser stack so index 0 is the bottom, then find the table sources in scope
 * (FROM lists, join operands, UPDATE/INSERT targets). getProposalInfoList then turns those sources
 * into column, table and alias proposals, filtered by an optional qualifier name.
 */
package com.norrolix.isql.editor.assistant.state;

import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.isql.editor.assistant.RealYYStack;
import com.norrolix.isql.editor.assistant.SqlEditorSub;
import com.norrolix.isql.editor.assistant.bison.BisonRule;
import com.norrolix.isql.editor.assistant.bison.BisonRuleConstant;
import com.norrolix.isql.editor.assistant.bison.BisonState;
import com.norrolix.isql.editor.assistant.bison.BisonUtil;
import com.norrolix.isql.editor.assistant.proposal.ProposalInfo;
import com.norrolix.isql.editor.assistant.proposal.ProposalUtil;
import com.norrolix.isql.editor.assistant.state.model.NparTvObj;
import com.norrolix.isql.editor.assistant.state.model.ReqDataInfo;
import com.norrolix.isql.editor.assistant.state.model.UpdateOrInsertTvObj;

import dm.OMG;
import dm.dm_lst_node_t;
import dm.dm_lst_t;
import dm.npar.npar_alias_t;
import dm.npar.npar_full_tv_name_t;
import dm.npar.npar_joined_table_t;
import dm.npar.npar_normal_tv_t;
import dm.npar.npar_query_exp_t;
import dm.npar.npar_select_stmt_t;
import dm.parse.YYStack;
import dm.parse.assistant.triable_select_item_t;

import java.util.ArrayList;
import java.util.List;

import plsql.DBObjectType;
import plsql.ParseUtil;

public abstract class BaseState extends ProposalUtil {

    public static final String TRIABLE_VALUE = "QWEASDZXC";

    /**
     * Each concrete state builds its proposal list from the current parser stack alone; the other
     * getSqlAssistant overload forwards here by default.
     */
    public abstract List<ProposalInfo> getSqlAssistant(SqlEditorSub sqlEditor, YYStack yystack);

    /**
     * Default returns null rather than an empty list, so callers must null-check unless the
     * subclass overrides this for a qualified identifier such as schema.object.
     */
    public List<ProposalInfo> getSqlAssistantForId(SqlEditorSub sqlEditor, YYStack yystack, String[] parentArr) {
        return null;
    }

    /**
     * Default drops the full SQL and the text before and after the caret. States that need
     * surrounding text, for example to call addCommaForTriableValue, override this overload.
     */
    public List<ProposalInfo> getSqlAssistant(SqlEditorSub sqlEditor, YYStack yystack, String fullSql, String startPartSql, String endPartSql) {
        return getSqlAssistant(sqlEditor, yystack);
    }

    public List<ProposalInfo> getAllObjects(SqlEditorSub sqlEditor, String schema) {
        return findAllObjects(sqlEditor, schema);
    }

    public List<ProposalInfo> getAllObjects(SqlEditorSub sqlEditor) {
        return findAllObjects(sqlEditor, null);
    }

    public List<ProposalInfo> getDBObjects(SqlEditorSub sqlEditor, DBObjectType proposalType) {
        return findDBObjects(sqlEditor, proposalType, null);
    }

    public List<ProposalInfo> getDBObjects(SqlEditorSub sqlEditor, DBObjectType proposalType, String schema) {
        return findDBObjects(sqlEditor, proposalType, schema);
    }

    /**
     * The codes are the values changeToLexerKWtype produces. A few are answered here without a
     * schema, and code 657 (link) and 781 (synonym) merge public and schema-level objects, public
     * first. Every other code goes to getSchemaObjects with a null schema, which returns an empty
     * list for codes it does not list.
     */
    public List<ProposalInfo> getDBObjects(SqlEditorSub sqlEditor, int lexerKWtype) {
        List<ProposalInfo> proposalList = new ArrayList<ProposalInfo>();

        switch (lexerKWtype) {
            case 569:
                proposalList = getDBObjects(sqlEditor, DBObjectType.USER);
                break;
            case 533:
                proposalList = getDBObjects(sqlEditor, DBObjectType.ROLE);
                break;
            case 551:
                proposalList = getDBObjects(sqlEditor, DBObjectType.TABLESPACE);
                break;
            case 540:
                proposalList = getDBObjects(sqlEditor, DBObjectType.SCHEMA);
                break;
            case 926:
                proposalList = getDBObjects(sqlEditor, DBObjectType.DIRECTORY);
                break;
            case 657:
                proposalList.addAll(getDBObjects(sqlEditor, DBObjectType.PUBLIC_DBLINK));
                proposalList.addAll(getDBObjects(sqlEditor, DBObjectType.SCH_DBLINK));
                break;
            case 781:
                proposalList.addAll(getDBObjects(sqlEditor, DBObjectType.PUBLIC_SYNONYM));
                proposalList.addAll(getDBObjects(sqlEditor, DBObjectType.SCH_SYNONYM));
                break;
            default:
                proposalList = getSchemaObjects(sqlEditor, null, lexerKWtype);
                break;
            }

        return proposalList;
    }

    /**
     * Example: "Huge Tablespace" matches no whole name in changeToLexerKWtype, so it gets -1 and
     * falls through to the HUGE_TABLESPACE branch. "dictionary" maps to 799, which neither switch
     * lists, so the result is an empty list.
     */
    public List<ProposalInfo> getDBObjects(SqlEditorSub sqlEditor, String dbObjTypeName) {
        int lexerKWtype = changeToLexerKWtype(dbObjTypeName);
        if (lexerKWtype != -1) {
            return getDBObjects(sqlEditor, lexerKWtype);
        } else if (StringUtil.equalsIgnoreCase("huge tablespace", dbObjTypeName)) {
            return getDBObjects(sqlEditor, DBObjectType.HUGE_TABLESPACE);
        } else if (StringUtil.equalsIgnoreCase("public synonym", dbObjTypeName)) {
            return getDBObjects(sqlEditor, DBObjectType.PUBLIC_SYNONYM);
        } else if (StringUtil.equalsIgnoreCase("public link", dbObjTypeName)) {
            return getDBObjects(sqlEditor, DBObjectType.PUBLIC_DBLINK);
        } else if (StringUtil.equalsIgnoreCase("context index", dbObjTypeName)) {
            return getDBObjects(sqlEditor, DBObjectType.CONTEXT_INDEX);
        }
        // Unrecognised names yield an empty list, never null.
        return new ArrayList<ProposalInfo>();
    }

    /**
     * Paired codes resolve to one object type: 716/717 (package, package body) to PACKAGE, 777/780
     * to TYPE and 1031/1032 to CLASS, so a body name lists the same objects as its specification.
     */
    public List<ProposalInfo> getSchemaObjects(SqlEditorSub sqlEditor, String schemas, int lexerKWtype) {
        switch (lexerKWtype) {
            case 423:
                return getDBObjects(sqlEditor, DBObjectType.INDEX, schemas);
            case 550:
                return getDBObjects(sqlEditor, DBObjectType.TABLE, schemas);
            case 573:
                return getDBObjects(sqlEditor, DBObjectType.VIEW, schemas);
            case 513:
                return getDBObjects(sqlEditor, DBObjectType.PROCEDURE, schemas);
            case 716:
            case 717:
                return getDBObjects(sqlEditor, DBObjectType.PACKAGE, schemas);
            case 777:
            case 780:
                return getDBObjects(sqlEditor, DBObjectType.TYPE, schemas);
            case 1031:
            case 1032:
                return getDBObjects(sqlEditor, DBObjectType.CLASS, schemas);
            case 556:
                return getDBObjects(sqlEditor, DBObjectType.TRIGGER, schemas);
            case 630:
                return getDBObjects(sqlEditor, DBObjectType.SEQUENCE, schemas);
            case 798:
                return getDBObjects(sqlEditor, DBObjectType.CONTEXT, schemas);
            case 369:
                return getDBObjects(sqlEditor, DBObjectType.DOMAIN, schemas);
            case 404:
                return getDBObjects(sqlEditor, DBObjectType.FUNCTION, schemas);
            case 781:
                return getDBObjects(sqlEditor, DBObjectType.SCH_SYNONYM, schemas);
            case 657:
                return getDBObjects(sqlEditor, DBObjectType.SCH_DBLINK, schemas);
            case 459:
                return getDBObjects(sqlEditor, DBObjectType.MATERIALIZED_VIEW, schemas);
            default:
                return new ArrayList<ProposalInfo>();
        }
    }

    /**
     * Names are first tried through changeToLexerKWtype. Only names it rejects with -1 reach the
     * two string comparisons that follow.
     */
    public List<ProposalInfo> getSchemaObjects(SqlEditorSub sqlEditor, String schemas, String dbObjTypeName) {
        int lexerKWtype = changeToLexerKWtype(dbObjTypeName);
        if (lexerKWtype != -1) {
            return getSchemaObjects(sqlEditor, schemas, lexerKWtype);
        } else if (StringUtil.equalsIgnoreCase("context index", dbObjTypeName)) {
            return getDBObjects(sqlEditor, DBObjectType.CONTEXT_INDEX, schemas);
        } else if (StringUtil.equalsIgnoreCase("materialized view", dbObjTypeName)){
            return getDBObjects(sqlEditor, DBObjectType.MATERIALIZED_VIEW, schemas);
        }
        return new ArrayList<ProposalInfo>();
    }

    /**
     * Passes an empty alias, so the resulting column proposals carry no alias qualifier.
     */
    public List<ProposalInfo> getColumns(SqlEditorSub sqlEditor, String schema, String tableName) {
        return findColumns(sqlEditor, schema, tableName, "");
    }

    public List<ProposalInfo> getColumns(SqlEditorSub sqlEditor, String schema, String tableName, String alias) {
        return findColumns(sqlEditor, schema, tableName, alias);
    }

    public List<ProposalInfo> getColumnsFromSubQuery(SqlEditorSub sqlEditor, String subQuery, String subQueryAlias) {
        return findColumnsFromSubQuery(sqlEditor, subQuery, subQueryAlias);
    }

    /**
     * parentArr holds the dotted prefix typed before the caret. With two parts it means schema
     * then package, so only functions of that package are listed. With one part the prefix may be
     * a schema or a package, so the method lists that schema's packages and functions plus
     * functions of a package with that name and no schema. With none it lists system functions,
     * all packages and all functions.
     */
    public List<ProposalInfo> getFunctions(SqlEditorSub sqlEditor, String[] parentArr) {
        List<ProposalInfo> totalList = new ArrayList<ProposalInfo>();
        if (parentArr == null || parentArr.length != 1) {
            if (parentArr != null && parentArr.length == 2) {
                appendList(totalList, getPackageObjects(sqlEditor, DBObjectType.FUNCTION, parentArr[0], parentArr[1]));
            } else {
                appendList(totalList, this.findSystemFunctions());
                appendList(totalList, this.getDBObjects(sqlEditor, DBObjectType.PACKAGE));
                appendList(totalList, this.getDBObjects(sqlEditor, DBObjectType.FUNCTION));
            }
        } else {
            appendList(totalList, this.getDBObjects(sqlEditor, DBObjectType.PACKAGE, parentArr[0]));
            appendList(totalList, this.getDBObjects(sqlEditor, DBObjectType.FUNCTION, parentArr[0]));
            appendList(totalList, this.getPackageObjects(sqlEditor, DBObjectType.FUNCTION, null, parentArr[0]));
        }
        return totalList;
    }

    /**
     * Same prefix handling as getFunctions, except that an absent or other-length prefix lists
     * only packages and procedures, with no system routines.
     */
    public List<ProposalInfo> getProcedures(SqlEditorSub sqlEditor, String[] parentArr) {
        List<ProposalInfo> totalList = new ArrayList<ProposalInfo>();
        if (parentArr != null && parentArr.length == 2) {
            appendList(totalList, getPackageObjects(sqlEditor, DBObjectType.PROCEDURE, parentArr[0], parentArr[1]));
        } else if (parentArr != null && parentArr.length == 1) {
            appendList(totalList, this.getDBObjects(sqlEditor, DBObjectType.PACKAGE, parentArr[0]));
            appendList(totalList, this.getDBObjects(sqlEditor, DBObjectType.PROCEDURE, parentArr[0]));
            appendList(totalList, this.getPackageObjects(sqlEditor, DBObjectType.PROCEDURE, null, parentArr[0]));
        } else {
            appendList(totalList, this.getDBObjects(sqlEditor, DBObjectType.PACKAGE));
            appendList(totalList, this.getDBObjects(sqlEditor, DBObjectType.PROCEDURE));
        }
        return totalList;
    }

    public List<ProposalInfo> getPackageObjects(SqlEditorSub sqlEditor, DBObjectType type, String schema, String pkg) {
        return findPackageObjects(sqlEditor, type, schema, pkg);
    }

    /**
     * Comparisons are whole-string and case-insensitive, and the first matching name wins. Any
     * name not listed returns -1, which the callers treat as "try the special multi-word names
     * instead".
     */
    private int changeToLexerKWtype(String dbObjTypeName) {
        if (StringUtil.equalsIgnoreCase("user", dbObjTypeName)) {
            return 569;
        } else if (StringUtil.equalsIgnoreCase("role", dbObjTypeName)) {
            return 533;
        } else if (StringUtil.equalsIgnoreCase("tablespace", dbObjTypeName)) {
            return 551;
        } else if (StringUtil.equalsIgnoreCase("schema", dbObjTypeName)) {
            return 540;
        } else if (StringUtil.equalsIgnoreCase("dictionary", dbObjTypeName)) {
            return 799;
        } else if (StringUtil.equalsIgnoreCase("link", dbObjTypeName)) {
            return 657;
        } else if (StringUtil.equalsIgnoreCase("context", dbObjTypeName)) {
            return 798;
        } else if (StringUtil.equalsIgnoreCase("directory", dbObjTypeName)) {
            return 926;
        } else if (StringUtil.equalsIgnoreCase("table", dbObjTypeName)) {
            return 550;
        } else if (StringUtil.equalsIgnoreCase("index", dbObjTypeName)) {
            return 423;
        } else if (StringUtil.equalsIgnoreCase("view", dbObjTypeName)) {
            return 573;
        } else if (StringUtil.equalsIgnoreCase("MATERIALIZED VIEW", dbObjTypeName)) {
            return 459;
        } else if (StringUtil.equalsIgnoreCase("procedure", dbObjTypeName)) {
            return 513;
        } else if (StringUtil.equalsIgnoreCase("function", dbObjTypeName)) {
            return 404;
        } else if (StringUtil.equalsIgnoreCase("package", dbObjTypeName)) {
            return 716;
        } else if (StringUtil.equalsIgnoreCase("package body", dbObjTypeName)) {
            return 717;
        } else if (StringUtil.equalsIgnoreCase("class", dbObjTypeName)) {
            return 1031;
        } else if (StringUtil.equalsIgnoreCase("class body", dbObjTypeName)) {
            return 1032;
        } else if (StringUtil.equalsIgnoreCase("synonym", dbObjTypeName)) {
            return 781;
        } else if (StringUtil.equalsIgnoreCase("type", dbObjTypeName)) {
            return 777;
        } else if (StringUtil.equalsIgnoreCase("type body", dbObjTypeName)) {
            return 780;
        } else if (StringUtil.equalsIgnoreCase("domain", dbObjTypeName)) {
            return 369;
        } else if (StringUtil.equalsIgnoreCase("trigger", dbObjTypeName)) {
            return 556;
        } else if (StringUtil.equalsIgnoreCase("sequence", dbObjTypeName)) {
            return 630;
        }
        return -1;
    }

    /**
     * Produces at most two entries, the alias first and then the table. Each is added only when
     * its text is non-empty, and both carry the schema as parent name. Example: ("T1", "a", "S")
     * gives [ALIAS a, TABLE T1], both with parent S.
     */
    protected List<ProposalInfo> getProposalInfoForTable(String tableName, String tableAliasName, String schemaName) {
        List<ProposalInfo> list = new ArrayList<ProposalInfo>();
        if (StringUtil.isNotEmpty(tableAliasName)) {
            ProposalInfo proposalInfo = new ProposalInfo(tableAliasName, DBObjectType.ALIAS);

            proposalInfo.setParentName(schemaName);
            list.add(proposalInfo);
        }

        if (StringUtil.isNotEmpty(tableName)) {
            ProposalInfo proposalInfo = new ProposalInfo(tableName, DBObjectType.TABLE);

            proposalInfo.setName(tableName);
            proposalInfo.setParentName(schemaName);
            list.add(proposalInfo);
        }

        return list;
    }

    protected List<ProposalInfo> getProposalInfoList(SqlEditorSub sqlEditor, NparTvObj nparTvObj, boolean includeTable) {
        return getProposalInfoList(sqlEditor, nparTvObj, includeTable, "");
    }

    /**
     * filterName is the qualifier typed before the dot. When it is empty every source contributes.
     * When it is set, only a source whose alias, or, lacking an alias, the last part of its table
     * name, equals it case-insensitively contributes. A filter starting with a double quote is
     * also compared against the quoted form of the name.
     */
    protected List<ProposalInfo> getProposalInfoList(SqlEditorSub sqlEditor, NparTvObj nparTvObj, boolean includeTable, String filterName) {
        List<ProposalInfo> totalList = new ArrayList<ProposalInfo>();

        // Guarded by isNotEmpty so charAt(0) is never called on an empty filter.
        boolean hasDoubleQuote = StringUtil.isNotEmpty(filterName) && filterName.charAt(0) == '"';

        if (nparTvObj.getType() == NparTvObj.TV_TYPE_NORMAL) {
            // An aliased source may be a named table or a derived table. A named table's columns
            // come from the catalog. A derived table's columns come from its subquery text,
            // labelled with the alias.
            npar_normal_tv_t normalTv = (npar_normal_tv_t) nparTvObj.getTvObj();
            if (normalTv.alias_name != null) {
                String alias = normalTv.alias_name.toString();

                if (StringUtil.isEmpty(filterName) || alias.equalsIgnoreCase(filterName) ||
                        equalsWithDoubleQuote(hasDoubleQuote, alias, filterName)) {
                    if (normalTv.full_tv_name != null) {
                        // extractFullName yields [schema, name]; index 0 is passed as the schema
                        // and index 1 as the table name.
                        String[] nameArr = ParseUtil.extractFullName(normalTv.full_tv_name.qualified_name);
                        appendList(totalList, getColumns(sqlEditor, nameArr[0], nameArr[1], alias));
                        if (includeTable) {
                            appendList(totalList, getProposalInfoForTable(nameArr[1], alias, nameArr[0]));
                        }
                    } else {
                        appendList(totalList, getColumnsFromSubQuery(sqlEditor, normalTv.derived_table.toString(), alias));
                        if (includeTable) {
                            appendList(totalList, getProposalInfoForTable("", alias, ""));
                        }
                    }
                }
            } else if (normalTv.full_tv_name != null) {
                // Without an alias the source can only be matched by its table name, and the
                // column proposals get an empty alias.
                String[] fullName = ParseUtil.extractFullName(normalTv.full_tv_name.qualified_name);
                if (StringUtil.isEmpty(filterName) || StringUtil.equalsIgnoreCase(fullName[1], filterName) ||
                        equalsWithDoubleQuote(hasDoubleQuote, fullName[1], filterName)) {
                    appendList(totalList, getColumns(sqlEditor, fullName[0], fullName[1], ""));

                    if (includeTable) {
                        appendList(totalList, getProposalInfoForTable(fullName[1], "", fullName[0]));
                    }
                }
            }
        } else if (nparTvObj.getType() == NparTvObj.TV_TYPE_JOIN) {

            // 遍历出最底层的表
            Object tmpTv = nparTvObj.getTvObj();
            // The join tree is walked down its from_tv chain. Each level adds its right operand
            // (from_tv2) and its normal_tv, and the innermost left table is added after the loop,
            // so the list runs from the last-joined table back to the first.
            List<npar_normal_tv_t> normalTvList = new ArrayList<npar_normal_tv_t>();

            while (tmpTv instanceof npar_joined_table_t) {
                npar_joined_table_t joinedTable = (npar_joined_table_t) tmpTv;
                if (joinedTable.from_tv2 != null) {
                    // The right operand's data is cast straight to npar_normal_tv_t, so each one
                    // must already be a plain table reference.
                    normalTvList.add((npar_normal_tv_t) joinedTable.from_tv2.data);
                }

                if (joinedTable.normal_tv != null) {
                    normalTvList.add(joinedTable.normal_tv);
                }

                // Stops when from_tv is missing or its data is not another join; the object left
                // in tmpTv is checked below.
                tmpTv = joinedTable.from_tv != null ? joinedTable.from_tv.data : null;
            }

            if (tmpTv instanceof npar_normal_tv_t) {
                normalTvList.add((npar_normal_tv_t) tmpTv);
            }

            for (int i = 0; i < normalTvList.size(); i++) {
                npar_normal_tv_t normalTv = normalTvList.get(i);
                if (normalTv.alias_name != null) {
                    String name = normalTv.alias_name.toString();

                    if (StringUtil.isEmpty(filterName) || name.equalsIgnoreCase(filterName) || 
                            equalsWithDoubleQuote(hasDoubleQuote, name, filterName)) 
                    {
                        if (normalTv.full_tv_name != null) {
                            String[] nameArr = ParseUtil.extractFullName(normalTv.full_tv_name.qualified_name);
                            appendList(totalList, getColumns(sqlEditor, nameArr[0], nameArr[1], name));
                            if (includeTable) {
                                appendList(totalList, getProposalInfoForTable(nameArr[1], name, nameArr[0]));
                            }
                        } else {
                            appendList(totalList, getColumnsFromSubQuery(sqlEditor, normalTv.derived_table.toString(), name));
                            if (includeTable) {
                                appendList(totalList, getProposalInfoForTable("", name, ""));
                            }
                        }
                    }
                } else if (normalTv.full_tv_name != null) {
                    // Matches on the last node of the qualified name, so a filter "t" matches s.t
                    // but not s.
                    if (StringUtil.isEmpty(filterName) ||
                            normalTv.full_tv_name.qualified_name.end.data.toString().equalsIgnoreCase(filterName) ||
                            equalsWithDoubleQuote(hasDoubleQuote, normalTv.full_tv_name.qualified_name.end.data.toString(), filterName))
                    {
                        String[] nameArr = ParseUtil.extractFullName(normalTv.full_tv_name.qualified_name);
                        // Unlike the aliased branch, this uses the three-argument getColumns,
                        // which passes an empty alias.
                        appendList(totalList, getColumns(sqlEditor, nameArr[0], nameArr[1]));
                        if (includeTable) {
                            appendList(totalList, getProposalInfoForTable(nameArr[1], "", nameArr[0]));
                        }
                    }
                }
            }
        } else if (nparTvObj.getType() == NparTvObj.TV_TYPE_UPDATE_OR_INSERT) {
            // For UPDATE/INSERT targets the alias, table name or subquery come from the
            // UpdateOrInsertTvObj built by getUpdateOrInsertTvObj or initUpdateOrInsertTvObj.
            UpdateOrInsertTvObj insertTvObj = (UpdateOrInsertTvObj) nparTvObj.getTvObj();
            if (insertTvObj.getAliasObj() != null) {
                String name = insertTvObj.getAliasObj().toString();

                if (StringUtil.isEmpty(filterName) || name.equalsIgnoreCase(filterName) ||
                        hasDoubleQuote && SQLUtil.processDoubleQuoteOfName(name).equalsIgnoreCase(filterName)) {
                    if (insertTvObj.getTvNameObj() != null) {
                        String[] fullTvNameArr = ParseUtil.extractFullName(insertTvObj.getTvNameObj().qualified_name);
                        appendList(totalList, getColumns(sqlEditor, fullTvNameArr[0], fullTvNameArr[1], name));
                        if (includeTable) {
                            appendList(totalList, getProposalInfoForTable(fullTvNameArr[1], name, fullTvNameArr[0]));
                        }
                    } else {
                        appendList(totalList, getColumnsFromSubQuery(sqlEditor, insertTvObj.getSubQuery().toString(), name));
                        if (includeTable) {
                            appendList(totalList, getProposalInfoForTable("", name, ""));
                        }
                    }
                }
            } else if (insertTvObj.getTvNameObj() != null) {
                if (StringUtil.isEmpty(filterName) || 
                        insertTvObj.getTvNameObj().qualified_name.end.data.toString().equalsIgnoreCase(filterName) ||
                        hasDoubleQuote && SQLUtil.processDoubleQuoteOfName(insertTvObj.getTvNameObj().qualified_name.end.data.toString()).equalsIgnoreCase(filterName))
                {
                    String[] fullTvNameArr = ParseUtil.extractFullName(insertTvObj.getTvNameObj().qualified_name);
                    appendList(totalList, getColumns(sqlEditor, fullTvNameArr[0], fullTvNameArr[1]));
                    if (includeTable) {
                        appendList(totalList, getProposalInfoForTable(fullTvNameArr[1], "", fullTvNameArr[0]));
                    }
                }
            } else {
                // With neither alias nor table name the target must be a subquery, whose columns
                // are added whatever the filter. No table entry is produced.
                appendList(totalList, getColumnsFromSubQuery(sqlEditor, insertTvObj.getSubQuery().toString(), ""));
            }
        }

        return totalList;
    }

    /**
     * Each FROM item contributes its columns plus its table and alias entries (includeTable is
     * true), in list order with no filtering.
     */
    protected List<ProposalInfo> getProposalInfoFromFromClause(SqlEditorSub sqlEditor, dm_lst_t fromTvListObj) {
        List<ProposalInfo> totalList = new ArrayList<ProposalInfo>();

        List<NparTvObj> nparTvObjTvList = new ArrayList<NparTvObj>();
        nparTvObjTvList.addAll(getFromTvList(fromTvListObj));
        for (int i = 0; i < nparTvObjTvList.size(); i++) {
            totalList.addAll(getProposalInfoList(sqlEditor, nparTvObjTvList.get(i), true));
        }
        return totalList;
    }

    /**
     * Returns the first state bound to the grammar symbol string, or Integer.MIN_VALUE when none
     * is known. MIN_VALUE acts as a value no real stack state will equal.
     */
    protected int getState(String bisonRuleConstant) {
        List<Integer> stateList = BisonUtil.getStateFromFullSymbolStr(bisonRuleConstant);
        if (stateList == null || stateList.size() == 0) {
            return Integer.MIN_VALUE;
        }
        return stateList.get(0);
    }

    /**
     * True when the state matches any of the states mapped to the symbol string; an unknown symbol
     * is never matched.
     */
    public boolean stateEquals(int state, String bisonRuleConstant) {
        List<Integer> stateList = BisonUtil.getStateFromFullSymbolStr(bisonRuleConstant);
        if (stateList == null || stateList.size() == 0) {
            return false;
        }
        for (Integer temp : stateList) {
            if (temp == state) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks stack positions 0 to height-1, so a match anywhere in the visible stack counts, not
     * only at the top.
     */
    public boolean stateContains(YYStack yystack, String bisonRuleConstant) {
        for (int i = 0; i < yystack.height; i++) {
            if (stateEquals(yystack.stateAt(i), bisonRuleConstant)) {
                return true;
            }
        }
        return false;
    }

    // the yystack is stored top-first, so both stacks are reversed here;
    // the indexes of realYYStack.getStateStack() and realYYStack.getValueStack() stay the same
    protected RealYYStack getRealYYStack(YYStack yystack) {
        // Size is height + 1, so positions 0 to height are copied. Example: height 2 gives size 3,
        // and stateAt(0), the top, lands at index 2 while stateAt(2) lands at index 0.
        RealYYStack realYYStack = new RealYYStack();
        realYYStack.setSize(yystack.height + 1);
        int[] stateStack = new int[realYYStack.getSize()];
        for (int i = 0; i < realYYStack.getSize(); i++) {
            stateStack[realYYStack.getSize() - 1 - i] = yystack.stateAt(i);
        }
        realYYStack.setStateStack(stateStack);

        Object[] valueStack = new Object[realYYStack.getSize()];
        for (int i = 0; i < realYYStack.getSize(); i++) {
            valueStack[realYYStack.getSize() - 1 - i] = yystack.valueAt(i);
        }
        realYYStack.setValueStack(valueStack);
        return realYYStack;
    }

    // if no non-null value is found, return -1
    protected int findNotNullValueIndex(YYStack yystack, int startIndex) {
        // Scans toward higher positions up to height inclusive. A startIndex already above height
        // leaves value null and returns -1. Example: values [null, null, X] with start 0 return 2.
        Object value = null;
        while (startIndex <= yystack.height && (value = yystack.valueAt(startIndex)) == null) {
            startIndex++;
        }
        return value == null ? -1 : startIndex;
    }

    /**
     * Walks the linked list from start to the end node and wraps each node's data in order. A null
     * fromTvList causes a NullPointerException.
     */
    protected List<NparTvObj> getFromTvList(dm_lst_t fromTvList) {
        List<NparTvObj> tvList = new ArrayList<NparTvObj>();
        for (dm_lst_node_t node = fromTvList.start; node != null; node = node.next) {
            NparTvObj nparTvObj = new NparTvObj(node.data);
            tvList.add(nparTvObj);
        }
        return tvList;
    }

    /**
     * Scans from index down toward the stack bottom, collecting values that are list nodes
     * wrapping a plain table reference. It returns as soon as two are found, nearest first, which
     * is the pair of tables a join condition relates. Fewer than two give a shorter list.
     */
    protected List<npar_normal_tv_t> getJoinConditionTvList(RealYYStack realYYStack, int index) {
        List<npar_normal_tv_t> tvList = new ArrayList<npar_normal_tv_t>();
        for (int i = index; i >= 0; i--) {
            Object tmpObj = realYYStack.getValueStack()[i];
            if (tmpObj == null) {
                continue;
            }
            if (!(tmpObj instanceof String)) {
                if ((tmpObj instanceof dm_lst_node_t)
                        && ((dm_lst_node_t) tmpObj).data instanceof npar_normal_tv_t) {
                    tvList.add((npar_normal_tv_t) ((dm_lst_node_t) tmpObj).data);
                    if (tvList.size() == 2) {
                        return tvList;
                    }
                }
            }
        }
        return tvList;
    }

    /**
     * Expects index >= 1. Position index - 1 holds the target (a full table name, a subquery or a
     * FROM-style list) and position index holds the alias or another list. When both are lists,
     * the second call can overwrite what the first set.
     */
    protected UpdateOrInsertTvObj getUpdateOrInsertTvObj(RealYYStack realYYStack, int index) {
        UpdateOrInsertTvObj updateOrInsertTvObj = new UpdateOrInsertTvObj();

        Object tmpObj = realYYStack.getValueStack()[index - 1];
        if (tmpObj instanceof npar_full_tv_name_t) {
            updateOrInsertTvObj.setTvNameObj((npar_full_tv_name_t) tmpObj);
        } else if (tmpObj instanceof npar_select_stmt_t) {
            updateOrInsertTvObj.setSubQuery((npar_select_stmt_t) tmpObj);
        } else if (tmpObj instanceof dm_lst_t) {
            initUpdateOrInsertTvObj((dm_lst_t)tmpObj, updateOrInsertTvObj);
        }

        if (realYYStack.getValueStack()[index] instanceof npar_alias_t) {
            updateOrInsertTvObj.setAliasObj((npar_alias_t) realYYStack.getValueStack()[index]);
        } else if (realYYStack.getValueStack()[index] instanceof dm_lst_t) {
            dm_lst_t lst_t = (dm_lst_t) realYYStack.getValueStack()[index];
            initUpdateOrInsertTvObj(lst_t, updateOrInsertTvObj);
        }
        return updateOrInsertTvObj;
    }
    
    /**
     * Only the first list node is used, and only when it is a named table; derived tables and
     * later items are ignored. A String alias is wrapped in a new npar_alias_t with type 0, so
     * callers see a single alias type.
     */
    private void initUpdateOrInsertTvObj(dm_lst_t lst_t, UpdateOrInsertTvObj updateOrInsertTvObj) {
        if (lst_t.size() > 0) {
            dm_lst_node_t node = lst_t.get(0);
            if (node.data instanceof npar_normal_tv_t &&
                node.data != null && ((npar_normal_tv_t) node.data).full_tv_name != null) 
            {
                updateOrInsertTvObj.setTvNameObj(((npar_normal_tv_t) node.data).full_tv_name);

                Object aliasNameObj = ((npar_normal_tv_t)node.data).alias_name;
                if (aliasNameObj instanceof npar_alias_t) {
                    updateOrInsertTvObj.setAliasObj((npar_alias_t)aliasNameObj);
                } else if (aliasNameObj instanceof String) {
                    npar_alias_t npar_alias_t1 = new npar_alias_t();
                    npar_alias_t1.type = 0;
                    npar_alias_t1.par_LT_IDENTIFIER = aliasNameObj.toString();

                    updateOrInsertTvObj.setAliasObj(npar_alias_t1);
                }
            }
        }
    }

    protected ReqDataInfo getReqDataNextNonTerminalSymbol(RealYYStack realYYStack) {
        ReqDataInfo info = null;

        // Walks from the top of the flipped stack downward, so the innermost pending rule wins.
        // Each state's rules are checked for the symbol just after the current position.
        for (int i = realYYStack.getSize() - 1; i >= 0; i--) {
            int nextNonTerminalSymbolState = realYYStack.getStateStack()[i];

            try {
                BisonState bisonState = BisonUtil.getBisonStateMap().get(nextNonTerminalSymbolState);
                for (int j = 0; j < bisonState.getRuleList().size(); j++) {
                    BisonRule bisonRule = bisonState.getRuleList().get(j);

                    for (int m = 0; m < bisonRule.getFullSymbolStrList().size(); m++) {
                        String fullSymbolStr = bisonRule.getFullSymbolStrList().get(m);
                        List<String> allSymbolList = bisonRule.getAllSymbolMap().get(fullSymbolStr);
                        int index = bisonRule.getCurSymbolIndexMap().get(fullSymbolStr);
                        // An index at the last symbol means the rule is complete and has no next
                        // symbol, so it is skipped.
                        if (index < allSymbolList.size() - 1) {
                            String nextNonTerminal = allSymbolList.get(index + 1);

                            if (nextNonTerminal.equals("search_condition") ||
                                    nextNonTerminal.equals("join_condition") ||
                                    nextNonTerminal.equals("select_clause") ||
                                    nextNonTerminal.equals("sel_clause_app") ||
                                    nextNonTerminal.equals("group_null") ||
                                    nextNonTerminal.equals("order_by") ||
                                    nextNonTerminal.equals("select_item_list") ||
                                    nextNonTerminal.equals("insert_tail") ||
                                    nextNonTerminal.equals("full_column_list") ||
                                    nextNonTerminal.equals("from_tv_list") ||
                                    nextNonTerminal.equals("from_tv") ||
                                    nextNonTerminal.equals("update_stmt_body") ||
                                    nextNonTerminal.equals("raw_call_proc_stmt") ||
                                    nextNonTerminal.equals("drop_stmt_body_1") ||
                                    nextNonTerminal.equals("full_fun_name") ||
                                    nextNonTerminal.equals("full_index_name") ||
                                    nextNonTerminal.equals("full_obj_name") ||
                                    nextNonTerminal.equals("full_proc_name") ||
                                    nextNonTerminal.equals("full_synonym_name") ||
                                    nextNonTerminal.equals("full_table_name") ||
                                    nextNonTerminal.equals("full_trigger_name") ||
                                    nextNonTerminal.equals("full_tv_name") ||
                                    nextNonTerminal.equals("full_view_name"))
                            {
                                // The state and its stack index are returned with the symbol so
                                // callers can read the matching value-stack slots at the same
                                // index.
                                info = new ReqDataInfo();
                                info.setNonTerminalSymbol(nextNonTerminal);
                                info.setState(nextNonTerminalSymbolState);
                                info.setStateIndex(i);
                                return info;
                            } else if (fullSymbolStr
                                    .equals(BisonRuleConstant.MERGE_INTO_STMT_BODY)) {
                                info = new ReqDataInfo();
                                info.setNonTerminalSymbol(BisonRuleConstant.MERGE_INTO_ON_NEXTNONTERMINAL);
                                info.setState(nextNonTerminalSymbolState);
                                info.setStateIndex(i);
                                return info;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * Normalises FROM sources to dm_lst_t. A lone list node is wrapped in a new one-element list
     * holding the same data, and anything else is reported on stderr and not added.
     */
    protected void addDmLstT(List<Object> dmLstTList, Object obj) {
        if (obj instanceof dm_lst_t) {
            dmLstTList.add(obj);
        } else if (obj instanceof dm_lst_node_t) {
            dm_lst_t lst = new dm_lst_t();
            lst.addFirst(((dm_lst_node_t)obj).data, false);
            dmLstTList.add(lst);
        } else {
            System.err.println(obj + " is error");
        }
    }

    // return is Object, maybe is dm_lst_t
    protected Object getFromTvListForTriableSelectItem(triable_select_item_t triableSelectItem, List<Object> fromTvListObjList) {
        // Climbs the parent chain from the select item to the top. It adds the FROM clause of
        // every query expression on the way, innermost first, to the caller's list. The return
        // value is the topmost object reached, or the first parent that is not an OMG node, list
        // or list node; a missing item returns null and adds nothing.
        Object subObj = null;
        Object parentObj = null;
        if (triableSelectItem == null || triableSelectItem.select_item == null) {
            return subObj;
        } else {
            parentObj = subObj = triableSelectItem.select_item;

            while (parentObj != null) {
                subObj = parentObj;
                if (subObj instanceof OMG) {
                    if (subObj instanceof npar_query_exp_t && ((npar_query_exp_t) subObj).from_clause_null != null) {
                        fromTvListObjList.add(((npar_query_exp_t) subObj).from_clause_null);
                    }
                    parentObj = ((OMG) subObj).getParentObj();
                } else if (subObj instanceof dm_lst_t) {
                    parentObj = ((dm_lst_t) subObj).getParentObj();
                } else if (subObj instanceof dm_lst_node_t) {
                    parentObj = ((dm_lst_node_t) subObj).getParentObj();
                } else {
                    return subObj;
                }
            }
        }
        return subObj;
    }

    /**
     * Used only when the filter starts with a double quote. The name is normalised by
     * processDoubleQuoteOfName, re-wrapped in quotes and compared case-insensitively, so "Emp" can
     * match a stored Emp.
     */
    private boolean equalsWithDoubleQuote(boolean hasDoubleQuote, String name, String filterName) {
        if (hasDoubleQuote) {
            String tmp = "\"" + SQLUtil.processDoubleQuoteOfName(name) + "\"";
            return tmp.equalsIgnoreCase(filterName);
        }
        return false;
    }

    /**
     * Looks at the text after the caret. Empty text, or text starting with ')' or ',', needs no
     * comma. So does a single word with no space, and neither does text whose first word is FROM.
     * Any other first word followed by a space returns true. Examples: " from t" gives false, "x
     * y" gives true, "abc" gives false.
     */
    protected boolean addCommaForTriableValue(String endPartSql) {
        endPartSql = StringUtil.trimToEmpty(endPartSql);
        if (StringUtil.isEmpty(endPartSql)) {
            return false;
        } else if (endPartSql.charAt(0) == ')' || endPartSql.charAt(0) == ',') {
            return false;
        } else {
            int index = endPartSql.indexOf(' ');
            if (index == -1) {
                return false;
            }
            String tmpStr = StringUtil.trimToEmpty(endPartSql.substring(0, index));
            if (tmpStr.equalsIgnoreCase("from")) {
                return false;
            }
            return true;
        }
    }
}
