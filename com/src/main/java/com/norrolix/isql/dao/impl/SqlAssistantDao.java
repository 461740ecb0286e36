/*
 * Builds catalog queries and turns their rows into name lists for an SQL editor's assistant:
 * object names by type, synonyms by target type, column descriptions and package members. Almost
 * every method assembles SQL text from a shared base query or a fixed script, adds a type-specific
 * condition, and hands the text to the inherited select with an anonymous ResultSetProcessor that
 * maps rows to String arrays or ProposalInfo objects. getColumnNamesFromSuquery is the exception:
 * it reads prepared-statement metadata on the DAO's connection without running a result-producing
 * query. The class holds no fields, so calls share only the connection and session that the base
 * DAO and SessionContext supply.
 */
package com.norrolix.isql.dao.impl;

import com.norrolix.common.persistence.dao.JdbcDao;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.isql.dao.ISqlAssistantDao;
import com.norrolix.isql.editor.assistant.proposal.ProposalInfo;
import com.norrolix.isql.editor.assistant.proposal.ProposalUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import plsql.DBObjectType;

/**
 * Registered as a service and stateless; each method builds its SQL from scratch on every call, so
 * results always reflect the current catalog and the calls can come in any order.
 */
@Service
public class SqlAssistantDao extends JdbcDao implements ISqlAssistantDao {

    /**
     * Passes ALL so the base query never gets the index join; callers get a statement that ends
     * inside its WHERE clause, with no ORDER BY, so they can append further " AND ..." conditions.
     */
    public String getSchObjSql() {
        return getSchObjSql(DBObjectType.ALL);
    }

    /**
     * Joins SYSOBJECTS three times: SCH for the schema row, OBJ for the object inside it, and
     * USER_OBJ_INNER for the schema's owner. The SELECT list is SCHNAME and OBJNAME, which every
     * ResultSetProcessor in this class reads by position. INDEX is the only type that changes the
     * statement; every other value, ALL included, yields the same text.
     */
    public String getSchObjSql(DBObjectType type) {
        StringBuilder sb = new StringBuilder();
        sb.append("select SCH.NAME SCHNAME, OBJ.NAME OBJNAME from SYSOBJECTS SCH, SYSOBJECTS OBJ,");
        sb.append(" SYSOBJECTS USER_OBJ_INNER");
        // The SYSINDEXES alias added here is used only by the INDEX condition appended further
        // down, so both branches must change together or the statement gains an unused cross join
        // or refers to an unknown alias.
        if (type == DBObjectType.INDEX) {
            sb.append(", SYSINDEXES IDX");
        }
        // OBJ.SCHID matched against SCH.ID ties each object to its schema, and TYPE$='SCH' keeps
        // the SCH alias on schema rows only.
        sb.append(" where SCH.ID = OBJ.SCHID");
        sb.append(" AND SCH.TYPE$='SCH'");
        // SCH.PID links the schema to the SYSOBJECTS row that owns it, and the SUBTYPE$ = 'USER'
        // test below keeps only schemas whose owner row has that subtype.
        sb.append(" AND SCH.PID = USER_OBJ_INNER.ID");
        sb.append(" AND SCH.PID = USER_OBJ_INNER.ID");
        sb.append(" AND USER_OBJ_INNER.SUBTYPE$ = 'USER'");

        // For indexes this keeps OBJ rows of subtype INDEX that have a SYSINDEXES row with the
        // same ID and none of the bits in 0x10001 set in IDX.FLAG.
        if (type == DBObjectType.INDEX) {
            sb.append(" AND OBJ.SUBTYPE$ = 'INDEX' AND OBJ.ID = IDX.ID AND IDX.FLAG & 0x10001 = 0");
        }
        // The privilege function is evaluated for each candidate row with the current user id and
        // user type, and only rows where it returns 1 survive. It is the last condition in the
        // base text, and every caller starts its own fragment with " AND", so the two run together
        // correctly.
        sb.append(" AND SF_CHECK_PRIV_OPT(UID(), CURRENT_USERTYPE(), OBJ.ID, USER_OBJ_INNER.ID, USER_OBJ_INNER.INFO1, OBJ.ID) = 1");
        return sb.toString();
    }

/**
 * A null schema makes the two-argument overload skip both the schema condition and the bound
 * parameter, so synonyms are listed across all schemas.
 */
@Override
    public List<String[]> getSynonymNames(DBObjectType type) {
        return getSynonymNames(null, type);
    }


   /**
    * Chooses one of two query shapes per type. Database-level objects (users, roles, schemas,
    * public synonyms, directories, public links, contexts) come straight from SYSOBJECTS or a
    * system view with a NULL schema column. Schema objects come from the privilege-filtered base
    * query with their schema name. Each result row is a two-element array of schema and name,
    * ordered by schema and then name.
    */
   @Override
    public List<String[]> getDBObjectNames(DBObjectType type){
        // The text ends with "where " so that each database-level case appends only its condition;
        // the extra spaces in the fragments do no harm.
        String dbObjectSql = "select NULL SCHNAME, NAME OBJNAME from SYSOBJECTS where ";
        StringBuilder schObjectSql = new StringBuilder();
        // Built once from the no-argument base, so it has neither the SYSINDEXES join nor the
        // index flag test; the INDEX case below asks for the typed base query instead.
        schObjectSql.append(getSchObjSql());
        StringBuilder sql = new StringBuilder(128);
        switch (type) {
            case CIPHER:
                // DISTINCT leaves each cipher name in the result only once, even when the view has
                // several rows with the same name.
                sql.append("select distinct NULL SCHNAME, CYT_NAME OBJNAME from SYS.V$CIPHERS");
                break;
            case USER:
                sql.append(dbObjectSql);
                sql.append(" TYPE$ = 'UR' and SUBTYPE$='USER' ");
                break;
            case ROLE:
                sql.append(dbObjectSql);
                sql.append(" TYPE$ = 'UR' and SUBTYPE$='ROLE' ");
                break;
            case TABLESPACE:
                // Tablespace names come from a system view rather than SYSOBJECTS, with NULL
                // standing in the schema column so the row shape matches every other case.
                sql.append(" select NULL SCHNAME, NAME OBJNAME from SYS.V$TABLESPACE");
                break;
            case HUGE_TABLESPACE:
                sql.append(" select NULL SCHNAME, NAME OBJNAME from SYS.V$HUGE_TABLESPACE");
                break;
            case SCHEMA:
                sql.append(dbObjectSql);
                sql.append(" TYPE$ = 'SCH'");
                break;
            case PUBLIC_SYNONYM:
                sql.append(dbObjectSql);
                sql.append(" TYPE$ = 'DSYNOM'");
                break;
            case DIRECTORY:
                sql.append(dbObjectSql);
                sql.append(" TYPE$ = 'DIR'");
                break;
            case PUBLIC_DBLINK:
                sql.append(dbObjectSql);
                sql.append(" TYPE$ = 'GDBLINK'");
                break;
            case TABLE:
                sql.append(schObjectSql);
                sql.append(" AND (OBJ.SUBTYPE$ = 'UTAB' or OBJ.SUBTYPE$ = 'STAB')");
                break;
            case VIEW:
                sql.append(schObjectSql);
                // The UNION ALL makes the trailing ORDER BY sort the combined result.
                // V$DYNAMIC_TABLES columns are taken by position, so its SCHNAME and NAME line up
                // with SCHNAME and OBJNAME. If this statement fails, the catch block below retries
                // the plain view query.
                sql.append(" AND OBJ.SUBTYPE$ = 'VIEW' UNION ALL SELECT SCHNAME, NAME FROM V$DYNAMIC_TABLES");
                break;
            case MATERIALIZED_VIEW:
                sql.append(schObjectSql);
                // Materialized views share the VIEW subtype and are told apart by a nonzero INFO1
                // under the 0x001FFFE0 mask. getAllSchemaObjects uses the same test to map VIEW
                // rows to MATERIALIZED_VIEW, so the two must stay in step.
                sql.append(" AND OBJ.SUBTYPE$ = 'VIEW' AND (OBJ.INFO1 & 0x001FFFE0)!=0");
                break;
            case PROCEDURE:
                sql.append(schObjectSql);
                // Procedures and functions share the PROC subtype. The low bit of INFO1 picks
                // between them: 1 for procedures here, 0 for functions in the next case, matching
                // the mapping in getAllSchemaObjects.
                sql.append(" AND OBJ.SUBTYPE$ = 'PROC' AND OBJ.INFO1&0x01=1");
                break;
            case FUNCTION:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'PROC' AND OBJ.INFO1&0x01=0");
                break;
            case SEQUENCE:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'SEQ'");
                break;
            case TRIGGER:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'TRIG'");
                break;
            case PACKAGE:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'PKG'");
                break;
            case CLASS:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'CLASS'");
                break;
            case TYPE:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'TYPE'");
                break;
            case DOMAIN:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'DOMAIN'");
                break;
            case CONTEXT:
                // The context condition has no schema join, so contexts are listed with a NULL
                // schema like the other database-level objects.
                sql.append(dbObjectSql);
                sql.append(" SUBTYPE$ ='CONTEXT'");
                break;
            case SCH_DBLINK:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'DBLINK'");
                break;
            case SCH_SYNONYM:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'SYNOM'");
                break;
            // Only this case calls the typed base query, which already holds the SYSINDEXES join
            // and the INDEX subtype test, so nothing more is appended.
            case INDEX:
                sql.append(getSchObjSql(type));
                break;
            case CONTEXT_INDEX:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'CNTIND'");
                break;
        }
        // Added after the switch, so every statement ends with the same ordering and a semicolon;
        // with the view union it sorts both branches together.
        sql.append(" order by SCHNAME, OBJNAME;");

        // Reads columns 1 and 2 by position, so the column aliases do not matter. Each row becomes
        // a new two-element array, and the first element is null for database-level objects. A
        // result set with no rows gives an empty list, not null.
        ResultSetProcessor<List<String[]>> rsp = new ResultSetProcessor<List<String[]>>() {
            @Override
            public List<String[]> process(ResultSet rs) throws SQLException {
                List<String[]> names = new ArrayList<String[]>();
                while (rs.next()) {
                    names.add(new String[] {rs.getString(1), rs.getString(2)});
                }
                return names;
            }
        };
        List<String[]> objs = null;
        try {
            // The first attempt runs the statement exactly as built, the union included for VIEW.
            objs = super.select(sql.toString(), rsp);
        } catch (Exception e) {
            // Only VIEW gets a second attempt; a failure for any other type reaches the caller
            // unchanged.
            if (type != DBObjectType.VIEW) {
                throw e;
            }
            // Rebuilds the view query from the base text without the V$DYNAMIC_TABLES branch and
            // reuses the same processor; if this attempt also throws, the exception reaches the
            // caller.
            objs = super.select(new StringBuilder(getSchObjSql()).append(" AND OBJ.SUBTYPE$ = 'VIEW' order by SCHNAME, OBJNAME;").toString(), rsp);
        }

        return objs;
    }

    /**
     * Same type-to-condition mapping as getDBObjectNames, limited to schema-level types and to one
     * schema whose name is bound as a parameter. For example, schema "S1" with TABLE runs the base
     * query plus " AND SCH.NAME = ?", the UTAB/STAB test and the ORDER BY, with "S1" as the only
     * bound value. Rows come back as schema and name pairs.
     */
    @Override
    public List<String[]> getSchemaObjectNames(String schema, DBObjectType type){
        // The placeholder sits right after the base conditions and before any type fragment, and
        // it is the statement's only "?", which matches the one-element parameter array passed to
        // select.
        String schObjectSql = new StringBuilder(getSchObjSql()).append(" AND SCH.NAME = ?").toString();
        StringBuilder sql = new StringBuilder(128);
        switch (type) {
            case TABLE:
                sql.append(schObjectSql);
                sql.append(" AND (OBJ.SUBTYPE$ = 'UTAB' or OBJ.SUBTYPE$ = 'STAB')");
                break;
            case VIEW:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'VIEW'");
                break;
            case MATERIALIZED_VIEW:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'VIEW' AND (OBJ.INFO1 & 0x001FFFE0)!=0");
                break;
            case PROCEDURE:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'PROC' AND OBJ.INFO1&0x01=1");
                break;
            case FUNCTION:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'PROC' AND OBJ.INFO1&0x01=0");
                break;
            case SEQUENCE:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'SEQ'");
                break;
            case TRIGGER:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'TRIG'");
                break;
            case PACKAGE:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'PKG'");
                break;
            case CLASS:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'CLASS'");
                break;
            case TYPE:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'TYPE'");
                break;
            case DOMAIN:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'DOMAIN'");
                break;
            // Contexts are filtered here as schema objects through the base query, unlike
            // getDBObjectNames, which reads them without a schema join.
            case CONTEXT:
                sql.append(schObjectSql);
                sql.append("AND OBJ.SUBTYPE$ ='CONTEXT'");
                break;
            case SCH_DBLINK:
                sql.append(schObjectSql);
                sql.append("AND OBJ.SUBTYPE$ ='DBLINK'");
                break;
            case SCH_SYNONYM:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'SYNOM'");
                break;
            // Uses the plain base query, so unlike getDBObjectNames this INDEX branch has no
            // SYSINDEXES join and no flag test: every object of subtype INDEX in the schema that
            // passes the privilege check is returned.
            case INDEX:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'INDEX' ");
                break;
            case CONTEXT_INDEX:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'CNTIND' ");
                break;
        }
        // Unlike getDBObjectNames, no semicolon is added here; the statement ends after the
        // ordering.
        sql.append(" order by SCHNAME, OBJNAME ");

        // The schema value is bound, not concatenated, so quotes in the name need no escaping
        // here. Rows map to schema and name arrays exactly as in getDBObjectNames.
        return super.select(sql.toString(), new Object[] {schema}, new ResultSetProcessor<List<String[]>>() {
            @Override
            public List<String[]> process(ResultSet rs) throws SQLException {
                List<String[]> names = new ArrayList<String[]>();
                while (rs.next()) {
                    names.add(new String[] {rs.getString(1), rs.getString(2)});
                }
                return names;
            }
        });
    }


    /**
     * Lists synonyms whose target object has the requested type. The inner UNION gathers public
     * synonyms (TYPE$ 'DSYNOM', with a NULL schema) and schema synonyms (SUBTYPE$ 'SYNOM', with
     * their schema name). For each, it reads the target schema and object name from INFO6 with
     * SF_SYNON_INFO6_GET_OBJ_NAME at positions 1 and 2. The outer query joins those names to
     * SYSOBJECTS, so the type condition tests the target, while SCHNAME and OBJNAME are the
     * synonym's own schema and name.
     */
    @Override
    public List<String[]> getSynonymNames(String schema, DBObjectType type) {
        // The optimizer hint is passed through unchanged. Every piece ends in "\n" because the
        // "--" lines are SQL line comments: without the line breaks, each would comment out all
        // the text that follows. UNION, not UNION ALL, drops duplicate synonym rows across the two
        // branches.
        String schObjectSql = "select /*+hash_cmp_opt_flag(8) VIEW_FILTER_MERGING(0)*/ \n"
                + "        SYNOM.SCH_NAME SCHNAME,\n"
                + "        SYNOM.OBJ_NAME OBJNAME\n"
                + "        --SCH.NAME SCH            ,\n"
                + "        --OBJ.NAME OBJ\n"
                + "from\n"
                + "        (\n"
                + "        (\n"
                + "                select\n"
                + "                        SF_SYNON_INFO6_GET_OBJ_NAME(info6, 1) related_sch_name,\n"
                + "                        SF_SYNON_INFO6_GET_OBJ_NAME(info6, 2) related_obj_name,\n"
                + "                        NULL SCH_NAME                                         ,\n"
                + "                        NAME OBJ_NAME\n"
                + "                from\n"
                + "                        SYSOBJECTS\n"
                + "                where\n"
                + "                        type$ ='DSYNOM'\n"
                + "        )\n\n"
                + "UNION\n"
                + "        (\n"
                + "                select\n"
                + "                        SF_SYNON_INFO6_GET_OBJ_NAME(SYNOM_OBJ.info6, 1) related_sch_name,\n"
                + "                        SF_SYNON_INFO6_GET_OBJ_NAME(SYNOM_OBJ.info6, 2) related_obj_name,\n"
                + "                        SYNOM_SCH.NAME SCH_NAME                                         ,\n"
                + "                        SYNOM_OBJ.NAME OBJ_NAME\n"
                + "                from\n"
                + "                        SYSOBJECTS SYNOM_OBJ,\n"
                + "                        SYSOBJECTS SYNOM_SCH\n"
                + "                where\n"
                + "                        SYNOM_SCH.ID      = SYNOM_OBJ.SCHID\n"
                + "                    AND SYNOM_SCH.\"TYPE$\" = 'SCH'\n"
                + "                    AND SYNOM_OBJ.subtype$='SYNOM'\n"
                + "        )\n"
                + "        ) SYNOM           ,\n"
                + "        SYSOBJECTS SCH,\n"
                + "        SYSOBJECTS OBJ\n"
                + "WHERE\n"
                + "        SCH.ID         = OBJ.SCHID\n"
                + "    AND SCH.NAME       = SYNOM.related_sch_name\n"
                + "    AND OBJ.NAME       = SYNOM.related_obj_name\n";
        // The schema condition tests SCH, the schema of the target object, not the synonym's
        // schema. It is added only for a non-empty schema, and the same test further down decides
        // whether a parameter is bound, so the placeholder count and the parameter count always
        // agree.
        if (StringUtil.isNotEmpty(schema)) {
            schObjectSql = new StringBuilder(schObjectSql).append("    AND SCH.NAME = ?\n").toString();
        }
        StringBuilder sql = new StringBuilder(128);
        switch (type) {
            case TABLE:
                sql.append(schObjectSql);
                sql.append(" AND (OBJ.SUBTYPE$ = 'UTAB' or OBJ.SUBTYPE$ = 'STAB')");
                break;
            case VIEW:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'VIEW'");
                break;
            case MATERIALIZED_VIEW:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'VIEW' AND (OBJ.INFO1 & 0x001FFFE0)!=0");
                break;
            case PROCEDURE:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'PROC' AND OBJ.INFO1&0x01=1");
                break;
            case FUNCTION:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'PROC' AND OBJ.INFO1&0x01=0");
                break;
            case SEQUENCE:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'SEQ'");
                break;
            case TRIGGER:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'TRIG'");
                break;
            case PACKAGE:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'PKG'");
                break;
            case CLASS:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'CLASS'");
                break;
            case TYPE:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'TYPE'");
                break;
            case DOMAIN:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'DOMAIN'");
                break;
            case CONTEXT:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ ='CONTEXT'");
                break;
            case SCH_DBLINK:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ ='DBLINK'");
                break;
            case SCH_SYNONYM:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'SYNOM'");
                break;
            case INDEX:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'INDEX' ");
                break;
            case CONTEXT_INDEX:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'CNTIND' ");
                break;
            // Types with no case here, such as USER or TABLESPACE, return an empty list without
            // touching the database.
            default:
                return new ArrayList<String[]>(0);
        }
        sql.append(" order by SCHNAME, OBJNAME ");

        // Same positional mapping as the other listings; public synonyms yield null as the first
        // element because their branch selects NULL for the schema.
        ResultSetProcessor<List<String[]>> rsp = new ResultSetProcessor<List<String[]>>() {
            @Override
            public List<String[]> process(ResultSet rs) throws SQLException {
                List<String[]> names = new ArrayList<String[]>();
                while (rs.next()) {
                    names.add(new String[] {rs.getString(1), rs.getString(2)});
                }
                return names;
            }
        };
        // Repeats the isNotEmpty test used when building the SQL. A null or empty schema runs the
        // statement with no parameters, since it then has no placeholder.
        if (StringUtil.isNotEmpty(schema)) {
            return super.select(sql.toString(), new Object[] {schema}, rsp);
        } else {
            return super.select(sql.toString(), rsp);
        }
    }

    /**
     * Builds a zero-row query over the named table and delegates to getColumnNamesFromSuquery. For
     * example, schema "S1" and table "T1" give: select top 0  * from "S1"."T1". Each name first
     * goes through SQLUtil.processDoubleQuoteOfName and is then wrapped in double quotes; an empty
     * or null schema leaves out both the prefix and the dot, so the table is resolved in the
     * session's default schema.
     */
    @Override
    public List<String[]> getColumnNames(String schema, String tableName) {
        schema = StringUtil.isNotEmpty(schema) ? new StringBuilder("\"").append(SQLUtil.processDoubleQuoteOfName(schema)).append("\".").toString() : "";
        tableName = new StringBuilder("\"").append(SQLUtil.processDoubleQuoteOfName(tableName)).append("\"").toString();
        // "top 0" keeps the statement from returning rows; the next method only prepares it and
        // reads its metadata.
        String sql = new StringBuilder("select top 0  * from ").append(schema).append(tableName).toString();
        return getColumnNamesFromSuquery(sql);
    }

    /**
     * Prepares the given query on the DAO's connection and reads ResultSetMetaData from the
     * prepared statement; no result set is ever opened. Each column becomes a three-element array:
     * column name, table name (trimmed, with null turned into an empty string) and a lowercase
     * type description from getColumnDesc. An exception while preparing or reading metadata is
     * caught, and the method returns whatever columns were gathered up to that point, possibly
     * none.
     */
    @Override
    public List<String[]> getColumnNamesFromSuquery(String suquery) {
        List<String[]> columnNames = new ArrayList<String[]>();
        PreparedStatement preparedStatement = null;
        ResultSetMetaData resultSetMetaData = null;
        try {
            // Only the statement is closed in the finally block; the connection comes from
            // getConnection and is left open for the DAO.
            preparedStatement = this.getConnection().prepareStatement(suquery);
            resultSetMetaData = preparedStatement.getMetaData();
            int columnNum = resultSetMetaData.getColumnCount();
            for (int i = 1; i <= columnNum; i++) {
                // JDBC isNullable returns 0 for columns that allow no nulls, 1 for nullable ones
                // and 2 for unknown. Any nonzero value counts as nullable here, so a column of
                // unknown nullability gets no NOT NULL suffix.
                columnNames.add(new String[] {resultSetMetaData.getColumnName(i), StringUtil.trimToEmpty(resultSetMetaData.getTableName(i)), getColumnDesc(resultSetMetaData.getColumnTypeName(i), resultSetMetaData.getPrecision(i), resultSetMetaData.getScale(i), resultSetMetaData.isNullable(i) != 0 ? true : false)});
            }
        } catch (Exception e) {

        } finally {
            // Closing in the finally block releases the statement on both the normal and the
            // exception path; an error from close is ignored so it cannot replace the list being
            // returned.
            try {
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
            } catch (Exception e) {

            }
        }
        // Sorts by column name, then by table name. trimToEmpty lets a null compare as an empty
        // string, so it sorts first. For example, rows ("ID","T2") and ("ID","T1") end up with T1
        // first. Collections.sort is stable, so rows that tie on both keys keep their metadata
        // order.
        Collections.sort(columnNames, new Comparator<String[]>() {

            public int compare(String[] o1, String[] o2) {
                int reCode = StringUtil.trimToEmpty(o1[0]).compareTo(StringUtil.trimToEmpty(o2[0]));
                if (reCode == 0) {
                    return StringUtil.trimToEmpty(o1[1]).compareTo(StringUtil.trimToEmpty(o2[1]));
                } else {
                    return reCode;
                }
            }

        });
        return columnNames;
    }

    /**
     * Turns a JDBC type name plus precision and scale into declaration-style text. Types whose
     * precision and scale SQLUtil reports as fixed keep only their name; other types get
     * SQLUtil.getSizeScale values placed by one of three layouts: ordinary, time-based or
     * interval. The whole result is lowercased, with " not null" added for columns that do not
     * allow nulls.
     */
    private String getColumnDesc(String typeName, int size, int scale, boolean isAllowNull) {
        StringBuilder text = new StringBuilder();
        // Both checks must report the type as fixed for the bare name to be used; if either
        // precision or scale can be changed, the else branch adds parentheses.
        if (!SQLUtil.canModifyPrecision(typeName) && !SQLUtil.canModifyScale(typeName)) {
            text.append(typeName);
        } else {
            // The code uses sizeScale[0] as the leading size or precision and sizeScale[1] as the
            // scale or fractional-seconds figure. Time types use only the second element.
            int[] sizeScale = SQLUtil.getSizeScale(typeName, size, scale);
            if (!SQLUtil.isIntervalType(typeName)) {
                // Non-interval types whose name does not contain "TIME" get name(p), or name(p,s)
                // when SQLUtil says scale can be changed. For example, "DECIMAL" with sizeScale
                // {10,2} and a changeable scale gives "decimal(10,2)".
                if (typeName.indexOf("TIME") == -1) {
                    text.append(typeName);
                    text.append("(");
                    text.append(sizeScale[0]);
                    if (SQLUtil.canModifyScale(typeName)) {
                        text.append(",");
                        text.append(sizeScale[1]);
                    }
                    text.append(")");
                } else {
                    // Time types use only sizeScale[1], placed after the base keyword and before
                    // any zone suffix. For example, "TIMESTAMP WITH TIME ZONE" with sizeScale[1]
                    // of 6 becomes "TIMESTAMP(6) WITH TIME ZONE". "TIME " is tested before
                    // "TIMESTAMP ", but "TIMESTAMP ..." cannot match "TIME " because its fifth
                    // character is 'S'.
                    if (typeName.indexOf("WITH TIME ZONE") != -1) {
                        if (typeName.startsWith("TIME ")) {
                            text.append(new StringBuilder("TIME(").append(sizeScale[1]).append(") WITH TIME ZONE").toString());
                        } else if (typeName.startsWith("TIMESTAMP ")) {
                            text.append(new StringBuilder("TIMESTAMP(").append(sizeScale[1]).append(") WITH TIME ZONE").toString());
                        } else {
                            text.append(new StringBuilder("DATETIME(").append(sizeScale[1]).append(") WITH TIME ZONE").toString());
                        }
                    } else if (typeName.indexOf("WITH LOCAL TIME ZONE") != -1) {
                        if (typeName.startsWith("TIME ")) {
                            text.append(new StringBuilder("TIME(").append(sizeScale[1]).append(") WITH LOCAL TIME ZONE").toString());
                        } else if (typeName.startsWith("TIMESTAMP ")) {
                            text.append(new StringBuilder("TIMESTAMP(").append(sizeScale[1]).append(") WITH LOCAL TIME ZONE").toString());
                        } else {
                            text.append(new StringBuilder("DATETIME(").append(sizeScale[1]).append(") WITH LOCAL TIME ZONE").toString());
                        }
                    } else {
                        // A time type without a zone suffix keeps its full name and adds only the
                        // fractional figure; for example, "DATETIME" with sizeScale[1] of 3 gives
                        // "datetime(3)".
                        text.append(typeName).append(new StringBuilder("(").append(sizeScale[1]).append(")").toString());
                    }
                }
            } else if (typeName.contains(" TO ")) {
                text.append(typeName.substring(0, typeName.indexOf(" TO ")));
                text.append("(");
                text.append(sizeScale[0]);
                text.append(")");
                text.append(typeName.substring(typeName.indexOf(" TO "), typeName.length()));
                if (SQLUtil.canModifyScale(typeName)) {
                    text.append("(");
                    text.append(sizeScale[1]);
                    text.append(")");
                }
            } else {
                // Single-field intervals follow the ordinary layout; for example, "INTERVAL YEAR"
                // with {2,0} and a fixed scale gives "interval year(2)".
                text.append(typeName);
                text.append("(");
                text.append(sizeScale[0]);
                if (SQLUtil.canModifyScale(typeName)) {
                    text.append(",");
                    text.append(sizeScale[1]);
                }
                text.append(")");
            }
        }
        // The suffix is added before lowercasing, so it comes out as " not null".
        if (!isAllowNull) {
            text.append(" NOT NULL");
        }
        // Lowercasing covers the type name and any suffix; no other case folding happens in this
        // method.
        return text.toString().toLowerCase();
    }

    /**
     * Fetches every schema object in the named schema with one query and maps each row's subtype
     * (and INFO1 for views and PROC) to a DBObjectType. It builds a ProposalInfo for each row
     * through ProposalUtil, passing the given schema name. Unlike the name listings, this query
     * has no privilege-check function, and subtypes with no mapping are dropped.
     */
    @Override
    public List<ProposalInfo> getAllSchemaObjects(final String schemaName) {
        ResultSetProcessor<List<ProposalInfo>> rsp = new ResultSetProcessor<List<ProposalInfo>>() {
            public List<ProposalInfo> process(ResultSet rs) throws SQLException {
                List<ProposalInfo> list = new ArrayList<ProposalInfo>();
                ProposalInfo proposal = null;
                while (rs.next()) {
                    DBObjectType type = null;
                    // Columns are read by position: 1 is the name, 2 the subtype and 3 INFO1.
                    // getInt returns 0 for a NULL INFO1, which makes a view count as plain and a
                    // PROC count as a function.
                    String subtype = rs.getString(2);
                    int info1 = rs.getInt(3);
                    if (StringUtil.equals("UTAB", subtype) || StringUtil.equals("STAB", subtype)) {
                        type = DBObjectType.TABLE;
                    } else if (StringUtil.equals("VIEW", subtype)) {
                        // The same 0x001FFFE0 test that the SQL listings use, so a view is grouped
                        // the same way here and in getDBObjectNames.
                        type = (info1 & 0x001FFFE0) == 0 ? DBObjectType.VIEW : DBObjectType.MATERIALIZED_VIEW;
                    } else if (StringUtil.equals("PROC", subtype)) {
                        // Low bit 1 means PROCEDURE and 0 means FUNCTION, matching the INFO1&0x01
                        // conditions in the listing queries.
                        type = (info1 & 0x1) == 1 ? DBObjectType.PROCEDURE : DBObjectType.FUNCTION;
                    } else if (StringUtil.equals("SEQ", subtype)) {
                        type = DBObjectType.SEQUENCE;
                    } else if (StringUtil.equals("TRIG", subtype)) {
                        type = DBObjectType.TRIGGER;
                    } else if (StringUtil.equals("PKG", subtype)) {
                        type = DBObjectType.PACKAGE;
                    } else if (StringUtil.equals("CLASS", subtype)) {
                        type = DBObjectType.CLASS;
                    } else if (StringUtil.equals("TYPE", subtype)) {
                        type = DBObjectType.TYPE;
                    } else if (StringUtil.equals("DOMAIN", subtype)) {
                        type = DBObjectType.DOMAIN;
                    } else if (StringUtil.equals("CONTEXT", subtype)) {
                        type = DBObjectType.CONTEXT;
                    } else if (StringUtil.equals("DBLINK", subtype)) {
                        type = DBObjectType.SCH_DBLINK;
                    } else if (StringUtil.equals("SYNOM", subtype)) {
                        type = DBObjectType.SCH_SYNONYM;
                    } else if (StringUtil.equals("INDEX", subtype)) {
                        type = DBObjectType.INDEX;
                    } else if (StringUtil.equals("CNTIND", subtype)) {
                        type = DBObjectType.CONTEXT_INDEX;
                    } else {
                        // Unmapped subtypes are skipped before a proposal is built, so the list
                        // can be shorter than the number of rows.
                        continue;
                    }

                    // The schema name goes to ProposalUtil as the caller passed it; it is declared
                    // final because the anonymous processor captures it.
                    proposal = ProposalUtil.getProposalInfo(rs.getString(1), schemaName, type);
                    list.add(proposal);
                }
                return list;
            }
        };

        StringBuilder sql = new StringBuilder();
        // DISTINCT applies to the whole name, subtype and INFO1 triple, so two rows with the same
        // name but different subtypes both stay.
        sql.append("select distinct SCHOBJ_INNER.name, SCHOBJ_INNER.subtype$, SCHOBJ_INNER.INFO1 from sysobjects SCHOBJ_INNER");
        // The schema name is inlined as a string literal after SQLUtil.processSingleQuoteOfName
        // rather than bound. If no schema row matches, the subquery yields NULL, the equality
        // matches nothing, and the method returns an empty list.
        sql.append(new StringBuilder(" where SCHOBJ_INNER.type$='SCHOBJ' and SCHOBJ_INNER.schid=(select id from sysobjects where type$='SCH' and name='")
                .append(SQLUtil.processSingleQuoteOfName(schemaName)).append("') ").toString());
        // In LIKE, "_" matches one character, so the first pattern excludes names that start with
        // CTI$ and end with "$" plus one more character, and the second excludes names ending in
        // $AUX.
        sql.append(" and SCHOBJ_INNER.NAME not like 'CTI$%$_' and SCHOBJ_INNER.NAME not like '%$AUX' ");
        // Ordering is by subtype only, so objects of one subtype appear together but in no set
        // order inside that group.
        sql.append(" order by SCHOBJ_INNER.SUBTYPE$;");

        // Runs the statement with no bound parameters, because the schema name is already inlined.
        return this.select(sql.toString(), rsp);
    }

    /**
     * Runs an anonymous PL/SQL block that resolves the package, checks that it exists and that the
     * current user has access, and lists its members. The caller then keeps only members whose
     * reported type matches the requested kind. Each result is a pair of the unquoted package name
     * and a member name.
     */
    @Override
    public List<String[]> getPackageObjects(DBObjectType type, String schema, String pkg) {
        // Double quotes are removed first, and then each value is escaped with
        // processSingleQuoteOfName, because every name is placed in the block as a single-quoted
        // string literal.
        schema = ProposalInfo.removeDoubleQuoteOfName(schema);
        String pkgName = ProposalInfo.removeDoubleQuoteOfName(pkg);
        // SessionContext must hold a current session; its user name and schema become the first
        // two arguments of show_para_info, the user whose rights are checked and the schema used
        // as the current one.
        Session session = SessionContext.currentSession();
        // The block's helpers work in sequence. obj_is_exists finds the schema and object, falling
        // back to a local synonym and then, since 0 is passed as the flag, to a public one.
        // user_has_priv accepts synonyms and TYPE objects without a check and asks SF_CHECK_PRIV
        // for everything else. get_real_obj follows synonym links until it reaches a non-synonym.
        // show_para_info then fills tab_arr through SF_GET_PARA_INFO, expanding composite entries
        // with show_level_info, and selects from it.
        String sql = new StringBuilder(
                "declare\n"
                        + "type r1\n"
                        + "is\n"
                        + "        record\n"
                        + "        (\n"
                        + "                name     varchar,\n"
                        + "                type$    varchar,\n"
                        + "                io       varchar,\n"
                        + "                def      varchar,\n"
                        + "                nullable varchar,\n"
                        + "                rt_type  varchar);\n"
                        + "type tab_info\n"
                        + "is\n"
                        + "        table of r1;\n"
                        + "        --嵌套表插入一条记录\n"
                        + "procedure insert_one_row\n"
                        + "        (\n"
                        + "                tab_arr in out tab_info,\n"
                        + "                name     varchar,\n"
                        + "                type$    varchar,\n"
                        + "                io       varchar,\n"
                        + "                def      varchar,\n"
                        + "                nullable varchar,\n"
                        + "                rt_type  varchar)\n"
                        + "as\n"
                        + "        rec_tmp r1;\n"
                        + "        last_row int;\n"
                        + "begin\n"
                        + "        rec_tmp.name = name;\n"
                        + "        rec_tmp.type$ = type$;\n"
                        + "        rec_tmp.io = io;\n"
                        + "        rec_tmp.def = def;\n"
                        + "        rec_tmp.nullable = nullable;\n"
                        + "        rec_tmp.rt_type = rt_type;\n"
                        + "        tab_arr.extend(1);\n"
                        + "        last_row = tab_arr.last;\n"
                        + "        tab_arr(last_row) = rec_tmp;\n"
                        + "end;\n"
                        + "--初始化参数信息\n"
                        + "procedure para_init\n"
                        + "        (\n"
                        + "                name     in out varchar,\n"
                        + "                type$    in out varchar,\n"
                        + "                io       in out varchar,\n"
                        + "                def      in out varchar,\n"
                        + "                nullable in out varchar,\n"
                        + "                rt_type  in out varchar)\n"
                        + "as\n"
                        + "begin\n"
                        + "        name = '';\n"
                        + "        type$ = '';\n"
                        + "        io = '';\n"
                        + "        def = '';\n"
                        + "        nullable = '';\n"
                        + "        rt_type = '';\n"
                        + "end;\n\n"
                        + "--显示复合类型信息\n"
                        + "procedure show_level_info\n"
                        + "        (\n"
                        + "                \n"
                        + "                obj_name         varchar,\n"
                        + "                obj_sid          int,\n"
                        + "                sid              int,\n"
                        + "                typestr          varchar,\n"
                        + "                nth_para         int,\n"
                        + "                comb_name  in out varchar,\n"
                        + "                comb_type  in out varchar,\n"
                        + "                comb_local in out int,\n"
                        + "                comb_n_item       int,\n"
                        + "                comb_schid in out int,\n"
                        + "                comb_no    in out int,\n"
                        + "                tab_arr    in out tab_info)\n"
                        + "as\n"
                        + "        org_name       varchar;\n"
                        + "        org_type       varchar;\n"
                        + "        org_local      int;\n"
                        + "        org_schid      int;\n"
                        + "        org_no         int;\n"
                        + "        para_name      varchar;\n"
                        + "        full_para_name varchar;\n"
                        + "        para_type      varchar;\n"
                        + "        full_para_type varchar;\n"
                        + "        sch_name       varchar;\n"
                        + "        para_io        varchar;\n"
                        + "        para_default   varchar;\n"
                        + "        para_nullable  varchar;\n"
                        + "        para_rt_type   varchar;\n"
                        + "        comb_name_1    varchar;\n"
                        + "        comb_type_1    varchar;\n"
                        + "        comb_local_1   int;\n"
                        + "        comb_n_item_1  int;\n"
                        + "        comb_schid_1   int;\n"
                        + "        comb_no_1      int;\n"
                        + "        is_comb        int;\n"
                        + "        n_para         int;\n"
                        + "        i              int;\n"
                        + "begin\n"
                        + "        n_para = comb_n_item;\n"
                        + "        i = 0;\n"
                        + "        loop\n"
                        + "                if (i = n_para) then\n"
                        + "                        exit;\n"
                        + "                end if;\n"
                        + "                para_init(para_name, para_type, para_io, para_default, para_nullable, para_rt_type);\n"
                        + "                --记录原始值,用于还原\n"
                        + "                org_name = comb_name;\n"
                        + "                org_type = comb_type;\n"
                        + "                org_local = comb_local;\n"
                        + "                org_schid = comb_schid;\n"
                        + "                org_no = comb_no;\n"
                        + "                if (comb_local = 0) then\n"
                        + "                        is_comb = SF_GET_PARA_INFO(comb_name, comb_schid, comb_type, i, para_name, para_type, para_io, para_default, para_nullable, para_rt_type, comb_name_1, comb_type_1, comb_local_1, comb_n_item_1, comb_schid_1, comb_no_1);\n"
                        + "                else\n"
                        + "                        is_comb = SF_GET_PARA_INFO(obj_name, sid, typestr, i, para_name, para_type, para_io, para_default, para_nullable, para_rt_type, comb_name, comb_type, comb_local, comb_n_item, comb_schid, comb_no);\n"
                        + "                        comb_name_1 = comb_name;\n"
                        + "                        comb_type_1 = comb_type;\n"
                        + "                        comb_local_1 = comb_local;\n"
                        + "                        comb_n_item_1 = comb_n_item;\n"
                        + "                        comb_schid_1 = comb_schid;\n"
                        + "                        comb_no_1 = comb_no;\n"
                        + "                end if;\n"
                        + "                --跨模式的变量名添加模式前缀\n"
                        + "                if (comb_local = 0 and obj_sid != comb_schid) then\n"
                        + "                        select\n"
                        + "                                name\n"
                        + "                        into\n"
                        + "                                sch_name\n"
                        + "                        from\n"
                        + "                                sysobjects\n"
                        + "                        where\n"
                        + "                                id = comb_schid\n"
                        + "                            and type$='SCH';\n"
                        + "                        \n"
                        + "                        full_para_name = sch_name || '.' || para_name;\n"
                        + "                else\n"
                        + "                        full_para_name = para_name;\n"
                        + "                end if;\n"
                        + "                --添加复合类型的模式前缀\n"
                        + "                if (is_comb = 1 and obj_sid != comb_schid_1 and para_type != 'PROC' and para_type != 'FUNC') then\n"
                        + "                        select\n"
                        + "                                name\n"
                        + "                        into\n"
                        + "                                sch_name\n"
                        + "                        from\n"
                        + "                                sysobjects\n"
                        + "                        where\n"
                        + "                                id = comb_schid_1\n"
                        + "                            and type$='SCH';\n"
                        + "                        \n"
                        + "                        full_para_type = sch_name || '.' || para_type;\n"
                        + "                else\n"
                        + "                        full_para_type = para_type;\n"
                        + "                end if;\n"
                        + "                insert_one_row(tab_arr, full_para_name, full_para_type, para_io, para_default, para_nullable, para_rt_type);\n"
                        + "                if (is_comb = 1) then\n"
                        + "                        --还原参数\n"
                        + "                        comb_name = org_name;\n"
                        + "                        comb_type = org_type;\n"
                        + "                        comb_local = org_local;\n"
                        + "                        comb_schid = org_schid;\n"
                        + "                        comb_no = org_no;\n"
                        + "                        comb_name_1 = '';\n"
                        + "                end if;\n"
                        + "                i = i + 1;\n"
                        + "        end loop;\n"
                        + "end;\n"
                        + "--判断对象是否存在\n"
                        + "function obj_is_exists\n"
                        + "        (\n"
                        + "                sch_name       varchar,\n"
                        + "                obj_name       varchar,\n"
                        + "                typestr    in out varchar,\n"
                        + "                subtypestr in out varchar,\n"
                        + "                sch_id     in out int,\n"
                        + "                sch_flag          int)\n"
                        + "        return int\n"
                        + "as\n"
                        + "        v_cnt   int;\n"
                        + "        v_tmp   int;\n"
                        + "        v_schid int;\n"
                        + "begin\n"
                        + "        select\n"
                        + "                count(*)\n"
                        + "        into\n"
                        + "                v_cnt\n"
                        + "        from\n"
                        + "                sysobjects\n"
                        + "        where\n"
                        + "                name = sch_name\n"
                        + "            and type$ = 'SCH';\n"
                        + "        if (v_cnt = 0) then\n"
                        + "                return 0;\n"
                        + "        end if;\n"
                        + "        select\n"
                        + "                id\n"
                        + "        into\n"
                        + "                v_schid\n"
                        + "        from\n"
                        + "                sysobjects\n"
                        + "        where\n"
                        + "                name = sch_name\n"
                        + "            and type$ = 'SCH';\n"
                        + "        select\n"
                        + "                count(*)\n"
                        + "        into\n"
                        + "                v_cnt\n"
                        + "        from\n"
                        + "                sysobjects\n"
                        + "        where\n"
                        + "                name = obj_name\n"
                        + "            and schid = v_schid\n"
                        + "            and type$ = 'SCHOBJ';\n"
                        + "        if (v_cnt = 0) then\n"
                        + "                --查找同义词(优先查询本地同义词, 如果未指定模式, 再查找全局同义词)\n"
                        + "                select\n"
                        + "                        count(*)\n"
                        + "                into\n"
                        + "                        v_tmp\n"
                        + "                from\n"
                        + "                        sysobjects\n"
                        + "                where\n"
                        + "                        name = obj_name\n"
                        + "                    and type$ = 'SCHOBJ'\n"
                        + "                    and subtype$ = 'SYNOM'\n"
                        + "                    and schid=v_schid;\n"
                        + "                if (v_tmp = 1) then\n"
                        + "                        select\n"
                        + "                                a.schid,\n"
                        + "                                a.type$,\n"
                        + "                                a.subtype$\n"
                        + "                        into\n"
                        + "                                sch_id ,\n"
                        + "                                typestr,\n"
                        + "                                subtypestr\n"
                        + "                        from\n"
                        + "                                sysobjects a\n"
                        + "                        where\n"
                        + "                                a.schid=v_schid\n"
                        + "                            and a.name=obj_name\n"
                        + "                            and type$ = 'SCHOBJ';\n"
                        + "                        \n"
                        + "                        v_cnt = 1;\n"
                        + "                elseif (v_tmp = 0 and sch_flag = 0) then\n"
                        + "                        select\n"
                        + "                                count(*)\n"
                        + "                        into\n"
                        + "                                v_tmp\n"
                        + "                        from\n"
                        + "                                sysobjects\n"
                        + "                        where\n"
                        + "                                name = obj_name\n"
                        + "                            and type$ = 'DSYNOM'\n"
                        + "                            and schid=0;\n"
                        + "                        if (v_tmp = 1) then\n"
                        + "                                select type$ into typestr from sysobjects where name=obj_name and schid=0;\n"
                        + "                                if (typestr = 'DSYNOM') then\n"
                        + "                                        v_cnt = 1;\n"
                        + "                                end if;\n"
                        + "                        end if;\n"
                        + "                end if;\n"
                        + "        else\n"
                        + "                select\n"
                        + "                        a.schid,\n"
                        + "                        a.type$,\n"
                        + "                        a.subtype$\n"
                        + "                into\n"
                        + "                        sch_id ,\n"
                        + "                        typestr,\n"
                        + "                        subtypestr\n"
                        + "                from\n"
                        + "                        sysobjects a\n"
                        + "                where\n"
                        + "                        a.schid=v_schid\n"
                        + "                    and a.name=obj_name\n"
                        + "                    and type$ = 'SCHOBJ';\n"
                        + "        end if;\n"
                        + "        if (v_cnt = 0) then\n"
                        + "                return 0;\n"
                        + "        end if;\n"
                        + "        return v_cnt;\n"
                        + "end;\n"
                        + "--判断用户是否有权限\n"
                        + "function user_has_priv\n"
                        + "        (\n"
                        + "                user_name  varchar,\n"
                        + "                sch_name   varchar,\n"
                        + "                obj_name   varchar,\n"
                        + "                typestr    varchar,\n"
                        + "                subtypestr varchar)\n"
                        + "        return int\n"
                        + "as\n"
                        + "        has_priv int;\n"
                        + "        user_id  int;\n"
                        + "        obj_id   int;\n"
                        + "begin\n"
                        + "        if (typestr = 'DSYNOM' or subtypestr = 'SYNOM' or subtypestr = 'TYPE') then\n"
                        + "                has_priv = 1;\n"
                        + "        else\n"
                        + "                select\n"
                        + "                        a.id\n"
                        + "                into\n"
                        + "                        obj_id\n"
                        + "                from\n"
                        + "                        sysobjects a,\n"
                        + "                        sysobjects b\n"
                        + "                where\n"
                        + "                        a.schid=b.id\n"
                        + "                    and b.name=sch_name\n"
                        + "                    and b.type$='SCH'\n"
                        + "                    and a.name=obj_name;\n"
                        + "                select\n"
                        + "                        id\n"
                        + "                into\n"
                        + "                        user_id\n"
                        + "                from\n"
                        + "                        sysobjects\n"
                        + "                where\n"
                        + "                        name=user_name\n"
                        + "                    and subtype$='USER';\n"
                        + "                \n"
                        + "                has_priv = SF_CHECK_PRIV(user_id, obj_id);\n"
                        + "        end if;\n"
                        + "        if (has_priv = 0) then\n"
                        + "                return 0;\n"
                        + "        end if;\n"
                        + "        return has_priv;\n"
                        + "end;\n"
                        + "--处理同义词情况\n"
                        + "procedure get_real_obj\n"
                        + "        (\n"
                        + "                user_name       varchar,\n"
                        + "                sch_name   in out varchar,\n"
                        + "                obj_name   in out varchar,\n"
                        + "                typestr    in out varchar,\n"
                        + "                subtypestr in out varchar,\n"
                        + "                sch_id     in out int)\n"
                        + "as\n"
                        + "        v_info6 varbinary(2048);\n"
                        + "begin\n"
                        + "        loop\n"
                        + "                if (typestr = 'DSYNOM') then\n"
                        + "                        select\n"
                        + "                                info6\n"
                        + "                        into\n"
                        + "                                v_info6\n"
                        + "                        from\n"
                        + "                                sysobjects\n"
                        + "                        where\n"
                        + "                                name=obj_name\n"
                        + "                            and schid=0\n"
                        + "                            and type$='DSYNOM';\n"
                        + "                elseif (subtypestr = 'SYNOM') then\n"
                        + "                        select\n"
                        + "                                b.id      ,\n"
                        + "                                a.type$   ,\n"
                        + "                                a.subtype$,\n"
                        + "                                a.info6\n"
                        + "                        into\n"
                        + "                                sch_id    ,\n"
                        + "                                typestr   ,\n"
                        + "                                subtypestr,\n"
                        + "                                v_info6\n"
                        + "                        from\n"
                        + "                                sysobjects a,\n"
                        + "                                sysobjects b\n"
                        + "                        where\n"
                        + "                                a.name=obj_name\n"
                        + "                            and b.name=sch_name\n"
                        + "                            and b.type$='SCH'\n"
                        + "                            and a.schid=b.id\n"
                        + "                            and a.type$='SCHOBJ'\n"
                        + "                            and a.subtype$='SYNOM';\n"
                        + "                else\n"
                        + "                        exit;\n"
                        + "                end if;\n"
                        + "                sch_name = SF_SYNON_INFO6_GET_OBJ_NAME(v_info6, 1);\n"
                        + "                obj_name = SF_SYNON_INFO6_GET_OBJ_NAME(v_info6, 2);\n"
                        + "                obj_is_exists(sch_name, obj_name, typestr, subtypestr, sch_id, 0);\n"
                        + "                user_has_priv(user_name, sch_name, obj_name, typestr, subtypestr);\n"
                        + "        end loop;\n" + "end;\n"
                        + "--显示参数信息\n" + "procedure show_para_info\n"
                        + "        (\n"
                        + "                v_usr          varchar,\n"
                        + "                v_cur_sch_name varchar,\n"
                        + "                v_name in out  varchar,\n"
                        + "                v_sch  in out  varchar,\n"
                        + "                sch_flag       int)\n"
                        + "as\n"
                        + "        last_row       int;\n"
                        + "        n_para         int;\n"
                        + "        schid          int;\n"
                        + "        cur_sch_id     int;\n"
                        + "        nth_para       int;\n"
                        + "        para_name      varchar;\n"
                        + "        sch_name       varchar;\n"
                        + "        para_type      varchar;\n"
                        + "        full_para_type varchar;\n"
                        + "        para_io        varchar;\n"
                        + "        para_default   varchar;\n"
                        + "        para_nullable  varchar;\n"
                        + "        para_rt_type   varchar;\n"
                        + "        comb_name      varchar;\n"
                        + "        comb_type      varchar;\n"
                        + "        comb_local     int;\n"
                        + "        comb_n_item    int;\n"
                        + "        comb_schid     int;\n"
                        + "        comb_no        int;\n"
                        + "        is_comb        int;\n"
                        + "        is_exists      int;\n"
                        + "        has_priv       int;\n"
                        + "        obj_id         int;\n"
                        + "        user_id        int;\n"
                        + "        typestr        varchar(32);\n"
                        + "        subtypestr     varchar(32);\n"
                        + "        tab_arr tab_info := tab_info();\n"
                        + "begin\n"
                        + "        --判断对象是否存在\n"
                        + "        is_exists = obj_is_exists(v_sch, v_name, typestr, subtypestr, schid, sch_flag);\n"
                        + "        if (is_exists == 0) then\n"
                        + "            return;\n"
                        + "        end if;\n"
                        + "        --判断用户是否具有查询权限\n"
                        + "        has_priv = user_has_priv(v_usr, v_sch, v_name, typestr, subtypestr);\n"
                        + "        if (has_priv == 0) then\n"
                        + "            return;\n"
                        + "        end if;\n"
                        + "        --处理同义词的情况\n"
                        + "        get_real_obj(v_usr, v_sch, v_name, typestr, subtypestr, schid);\n"
                        + "        --获取参数个数\n"
                        + "        begin\n"
                        + "                n_para = SF_GET_PARA_CNT(v_name, schid, subtypestr);\n"
                        + "        exception\n"
                        + "        when others then\n"
                        + "                if (SQLCODE = -4588) then\n"
                        + "                        return;\n"
                        + "                else\n"
                        + "                        RAISE;\n"
                        + "                end if;\n"
                        + "        end;\n"
                        + "        --获取当前模式ID\n"
                        + "        select\n"
                        + "                id\n"
                        + "        into\n"
                        + "                cur_sch_id\n"
                        + "        from\n"
                        + "                sysobjects\n"
                        + "        where\n"
                        + "                name = v_cur_sch_name\n"
                        + "            and type$='SCH';\n"
                        + "        --获取参数信息\n"
                        + "        if (subtypestr = 'PROC') then\n"
                        + "                nth_para = -1;\n"
                        + "        else\n"
                        + "                nth_para = 0;\n"
                        + "        end if;\n"
                        + "        if (n_para > 0 or subtypestr = 'PROC') then\n"
                        + "                loop\n"
                        + "                        para_init(para_name, para_type, para_io, para_default, para_nullable, para_rt_type);\n"
                        + "                        is_comb = SF_GET_PARA_INFO(v_name, schid, subtypestr, nth_para, para_name, para_type, para_io, para_default, para_nullable, para_rt_type, comb_name, comb_type, comb_local, comb_n_item, comb_schid, comb_no);\n"
                        + "                        --跨模式的复合类型变量名添加模式前缀\n"
                        + "                        if (is_comb = 1 and cur_sch_id != comb_schid and para_type != 'FUNC' and para_type != 'PROC') then\n"
                        + "                                select\n"
                        + "                                        name\n"
                        + "                                into\n"
                        + "                                        sch_name\n"
                        + "                                from\n"
                        + "                                        sysobjects\n"
                        + "                                where\n"
                        + "                                        id = comb_schid\n"
                        + "                                    and type$='SCH';\n"
                        + "                                \n"
                        + "                                full_para_type = sch_name || '.' || para_type;\n"
                        + "                        else\n"
                        + "                                full_para_type = para_type;\n"
                        + "                        end if;\n"
                        + "                        insert_one_row(tab_arr, para_name, full_para_type, para_io, para_default, para_nullable, para_rt_type);\n"
                        + "                        if (is_comb) then\n"
                        + "                                if (comb_local = 0) then\n"
                        + "                                        show_level_info(comb_name, cur_sch_id, comb_schid, comb_type, nth_para, comb_name, comb_type, comb_local, comb_n_item, comb_schid, comb_no, tab_arr);\n"
                        + "                                else\n"
                        + "                                        show_level_info(v_name, cur_sch_id, schid, subtypestr, nth_para, comb_name, comb_type, comb_local, comb_n_item, comb_schid, comb_no, tab_arr);\n"
                        + "                                end if;\n"
                        + "                                comb_name = '';\n"
                        + "                        end if;\n"
                        + "                        if (subtypestr = 'PROC') then\n"
                        + "                                exit;\n"
                        + "                        end if;\n"
                        + "                        nth_para = nth_para + 1;\n"
                        + "                        if (nth_para = n_para) then\n"
                        + "                                exit;\n"
                        + "                        end if;\n"
                        + "                end loop;\n"
                        + "                if (subtypestr = 'UTAB' or subtypestr = 'STAB' or subtypestr = 'VIEW' or subtypestr = 'TYPE') then\n"
                        + "                        select name, type$, nullable from table(tab_arr);\n"
                        + "                else\n"
                        + "                        select name, type$, io, def, rt_type from table(tab_arr);\n"
                        + "                        \n"
                        + "                        tab_arr.delete;\n"
                        + "                end if;\n"
                        + "        end if;\n"
                        + "end;\n"
                        + "begin\n"
                        + "        show_para_info('").append(SQLUtil.processSingleQuoteOfName(session.getUserName())).append("', '").append(SQLUtil.processSingleQuoteOfName(session.getSchema())).append("', '").append(SQLUtil.processSingleQuoteOfName(pkgName)).append("', '").append(SQLUtil.processSingleQuoteOfName(schema)).append("', 0);\n")
                .append("end;").toString();
        // For a package, the block's final select returns name, type$, io, def and rt_type, so
        // column 1 is the member name and column 2 its type. If the object is missing, access is
        // denied, or one SQLCODE is caught from SF_GET_PARA_CNT, the block returns before any
        // select and produces no rows.
        ResultSetProcessor<List<String[]>> rsp = new ResultSetProcessor<List<String[]>>() {

            @Override
            public List<String[]> process(ResultSet rs) throws SQLException {
                // Any requested type other than PROCEDURE is matched against "FUNC". The
                // comparison is an exact, case-sensitive match on column 2; for example, asking
                // for PROCEDURE keeps only rows whose type is "PROC".
                String typeName = type == DBObjectType.PROCEDURE ? "PROC" : "FUNC";
                List<String[]> list = new ArrayList<String[]>();
                // A null result set gives an empty list instead of an exception; both branches
                // return the same list object.
                if (rs != null) {
                    while (rs.next()) {
                        if (StringUtil.equals(typeName, rs.getString(2))) {
                            // Each kept row puts the unquoted package name in the first slot,
                            // where the other listings put the schema, and the member name in the
                            // second.
                            list.add(new String[] {pkgName, rs.getString(1)});
                        }
                    }
                } else {
                    return list;
                }
                return list;
            }
        };
        // No parameters are bound; every value was escaped and inlined into the block text above.
        return select(sql, rsp);
    }

}
