package com.norrolix.dts.core.service.db;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.model.Argument;
import com.norrolix.dts.core.model.CheckConstraint;
import com.norrolix.dts.core.model.Context;
import com.norrolix.dts.core.model.DMPackage;
import com.norrolix.dts.core.model.DMType;
import com.norrolix.dts.core.model.Directory;
import com.norrolix.dts.core.model.Job;
import com.norrolix.dts.core.model.JobMail;
import com.norrolix.dts.core.model.MView;
import com.norrolix.dts.core.model.Procedure;
import com.norrolix.dts.core.model.Program;
import com.norrolix.dts.core.model.Schedule;
import com.norrolix.dts.core.model.Sequence;
import com.norrolix.dts.core.model.Synonym;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.TransformObjectFilter;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.Trigger;
import com.norrolix.dts.core.model.UniqueKey;
import com.norrolix.dts.core.model.estimate.EstimateDbConfigParam;
import com.norrolix.dts.core.service.BaseDbService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Pattern;

/**
 * Database service for Oracle, read from the ALL_* dictionary views (DBA_CONTEXT for contexts).
 * Tables, columns, keys and indexes come from the JDBC metadata of BaseDbService; this class adds
 * the constraints, comments and the schema and database objects. The source of PL/SQL objects is
 * read from ALL_SOURCE and unwrapped when it is wrapped. Each SQL can be replaced through the
 * "oracle.*" keys of the SQL properties. Dates are read as 'YYYY-MM-DD HH24:MI:SS TZR'.
 * <p>
 * Schedule types: 1 for an event-based schedule, 2 for the others (ONCE, CALENDAR, ...).
 */
public class OracleDbService extends BaseDbService {

    private static final String DATE_FORMAT = "'YYYY-MM-DD HH24:MI:SS TZR'";
    /** First line of wrapped PL/SQL source: "[CREATE OR REPLACE ]PROCEDURE name wrapped". */
    private static final Pattern WRAPPED = Pattern.compile("^[^\\r\\n]*\\swrapped\\s*(\\r|\\n)",
            Pattern.CASE_INSENSITIVE);
    /** The check constraint Oracle creates for a NOT NULL column. */
    public static final Pattern NOT_NULL_CHECK = Pattern.compile("^\\s*\"[^\"]+\"\\s+IS\\s+NOT\\s+NULL\\s*$",
            Pattern.CASE_INSENSITIVE);

    private interface RowMapper<T> {
        T map(ResultSet rs) throws SQLException;
    }

    /**
     * Lists objects: skips those the filters reject and stops when func returns false.
     */
    private <T extends TransformObject> List<T> getObjects(String sql, Object[] params,
            List<TransformObjectFilter> filters, Function<T, Boolean> func, RowMapper<T> mapper) {
        ResultSetProcessor<List<T>> rsp = rs -> {
            List<T> list = new ArrayList<>();
            while (rs.next()) {
                T object = mapper.map(rs);
                if (isFiltered(object, filters)) {
                    continue;
                }
                if (func != null && !func.apply(object)) {
                    break;
                }
                list.add(object);
            }
            return list;
        };
        return super.select(sql, params, rsp);
    }

    private <T extends TransformObject> T named(T object, String schema, String name) {
        object.setSchemaName(schema);
        object.setName(name);
        return object;
    }

    /**
     * Reads ALL_SOURCE for the objects; the rows go, ordered by line, to the definition (first
     * source type) or body (second source type) buffers, each starting with CREATE OR REPLACE.
     */
    private void selectSource(TransformObject[] objects, String property, String types, ResultSetProcessor<Void> rsp) {
        List<Object> params = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT OWNER, NAME, TYPE, TEXT FROM ALL_SOURCE WHERE TYPE IN (")
                .append(types).append(") AND ");
        sql.append(buildWhereSql("OWNER", "NAME", objects, params));
        sql.append(" ORDER BY OWNER, NAME, TYPE, LINE");
        super.select(processFillSql(property, sql.toString(), objects, params), params.toArray(), rsp);
    }

    private static boolean appendSource(StringBuffer buf, String text) {
        if (buf.length() == 0) {
            buf.append("CREATE OR REPLACE ");
        }
        if (text != null) {
            buf.append(text);
        }
        return true;
    }

    private String emptyToNull(String text) {
        return StringUtil.isEmpty(text) ? null : unWrap(text);
    }

    @Override
    protected String unWrap(String txt) {
        if (txt == null || !WRAPPED.matcher(txt).find()) {
            return txt;
        }
        String source = OracleUnwrapper.unwrap(txt);
        return source == null ? txt : "CREATE OR REPLACE " + source;
    }

    // ---- tables and views ----

    @Override
    public void fillCheckInfo(Session session, Table[] tables) {
        setConnection(session.getConnection());
        ResultSetProcessor<Void> rsp = getCheckResultSetProcessor(tables, (rs, check) -> {
            check.setValid("ENABLED".equals(rs.getString(4)));
            check.setName(rs.getString(5));
            return !(check.getCheckInfo() == null || NOT_NULL_CHECK.matcher(check.getCheckInfo()).matches());
        }, true);
        List<Object> params = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT OWNER, TABLE_NAME, SEARCH_CONDITION, STATUS, CONSTRAINT_NAME");
        sql.append(" FROM ALL_CONSTRAINTS WHERE CONSTRAINT_TYPE = 'C' AND ");
        sql.append(buildWhereSql("OWNER", "TABLE_NAME", tables, params));
        super.select(processFillSql("oracle.fillCheckInfo", sql.toString(), tables, params), params.toArray(), rsp);
    }

    @Override
    public void fillUniqueKeys(Session session, Table[] tables) {
        setConnection(session.getConnection());
        Map<String, UniqueKey> keys = new HashMap<>();
        ResultSetProcessor<Void> rsp = getUniqueKeyResultSetProcessor(tables, (rs, uk) -> {
            String key = getKey(uk.getSchemaName(), uk.getTableName()) + "." + uk.getName();
            UniqueKey first = keys.get(key);
            if (first != null) {
                String[] names = first.getColumnNames();
                String[] more = Arrays.copyOf(names, names.length + 1);
                more[names.length] = rs.getString(5);
                first.setColumnNames(more);
                return false;
            }
            uk.setValid("ENABLED".equals(rs.getString(4)));
            uk.setColumnNames(new String[] {rs.getString(5)});
            keys.put(key, uk);
            return true;
        });
        List<Object> params = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT C.OWNER, C.TABLE_NAME, C.CONSTRAINT_NAME, C.STATUS, CC.COLUMN_NAME");
        sql.append(" FROM ALL_CONSTRAINTS C, ALL_CONS_COLUMNS CC WHERE C.CONSTRAINT_TYPE = 'U'");
        sql.append(" AND CC.OWNER = C.OWNER AND CC.CONSTRAINT_NAME = C.CONSTRAINT_NAME AND ");
        sql.append(buildWhereSql("C.OWNER", "C.TABLE_NAME", tables, params));
        sql.append(" ORDER BY C.OWNER, C.TABLE_NAME, C.CONSTRAINT_NAME, CC.POSITION");
        super.select(processFillSql("oracle.fillUniqueKeys", sql.toString(), tables, params), params.toArray(), rsp);
    }

    /**
     * Table comments (no column name) and column comments.
     */
    @Override
    public void fillTableComments(Session session, Table[] tables) {
        setConnection(session.getConnection());
        ResultSetProcessor<Void> rsp = getCommentSetProcessor(tables, (rs, comment) -> {
            comment.setColumnName(rs.getString(4));
            return true;
        }, true);
        List<Object> params = new ArrayList<>();
        String where = buildWhereSql("OWNER", "TABLE_NAME", tables, params);
        StringBuilder sql = new StringBuilder("SELECT OWNER, TABLE_NAME, COMMENTS, NULL FROM ALL_TAB_COMMENTS WHERE ");
        sql.append(where);
        sql.append(" UNION ALL SELECT OWNER, TABLE_NAME, COMMENTS, COLUMN_NAME FROM ALL_COL_COMMENTS WHERE ");
        sql.append(where);
        params.addAll(new ArrayList<>(params));
        super.select(sqlProperties.getProperty("oracle.fillTableComments", sql.toString()), params.toArray(), rsp);
    }

    /**
     * The definition of a view is its query text.
     */
    @Override
    protected void fillViewDefinition(Session session, Table[] views, boolean containSub) {
        setConnection(session.getConnection());
        List<Object> params = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT OWNER, VIEW_NAME, TEXT FROM ALL_VIEWS WHERE ");
        sql.append(buildWhereSql("OWNER", "VIEW_NAME", views, params));
        super.select(processFillSql("oracle.fillViewDefinition", sql.toString(), views, params), params.toArray(),
                getDefineResultSetProcessor(views));
    }

    /**
     * The definition of a table is the DDL DBMS_METADATA gives.
     */
    @Override
    protected void fillTableDefinition(Session session, Table[] tables, boolean containSub) {
        setConnection(session.getConnection());
        List<Object> params = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT OWNER, TABLE_NAME, DBMS_METADATA.GET_DDL('TABLE', TABLE_NAME, OWNER)");
        sql.append(" FROM ALL_TABLES WHERE ");
        sql.append(buildWhereSql("OWNER", "TABLE_NAME", tables, params));
        super.select(processFillSql("oracle.fillTableDefinition", sql.toString(), tables, params), params.toArray(),
                getDefineResultSetProcessor(tables));
    }

    /**
     * The definition of a sequence is the DDL DBMS_METADATA gives.
     */
    private void fillSequenceDefinition(Session session, Sequence[] sequences) {
        setConnection(session.getConnection());
        List<Object> params = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT SEQUENCE_OWNER, SEQUENCE_NAME");
        sql.append(", DBMS_METADATA.GET_DDL('SEQUENCE', SEQUENCE_NAME, SEQUENCE_OWNER) FROM ALL_SEQUENCES WHERE ");
        sql.append(buildWhereSql("SEQUENCE_OWNER", "SEQUENCE_NAME", sequences, params));
        super.select(processFillSql("oracle.fillSequenceDefinition", sql.toString(), sequences, params),
                params.toArray(), getDefineResultSetProcessor(sequences));
    }

    @Override
    protected void doFillDefinition(Session session, int itemType, List<TransformObject> objects, boolean containSub) {
        switch (itemType) {
            case 4:
                fillSequenceDefinition(session, objects.toArray(new Sequence[0]));
                break;
            case 5:
            case 6:
                fillPfInfo(session, objects.toArray(new Procedure[0]), null);
                break;
            case 7:
                fillPackageInfo(session, objects.toArray(new DMPackage[0]));
                break;
            case 12:
                fillTriggerInfo(session, objects.toArray(new Trigger[0]));
                break;
            case 14:
                fillMViewInfo(session, objects.toArray(new MView[0]), null);
                break;
            case 15:
                fillTypeInfo(session, objects.toArray(new DMType[0]));
                break;
            default:
                super.doFillDefinition(session, itemType, objects, containSub);
        }
    }

    /**
     * Tables and views through BaseDbService; other objects by their row in ALL_OBJECTS
     * (directories in ALL_DIRECTORIES, public synonyms under PUBLIC).
     */
    @Override
    public boolean isDbObjectExist(Session session, TransformObject object, int itemType) {
        String type;
        switch (itemType) {
            case 0:
            case 1:
            case 2:
                return super.isDbObjectExist(session, object, itemType);
            case 4: type = "SEQUENCE"; break;
            case 5: type = "PROCEDURE"; break;
            case 6: type = "FUNCTION"; break;
            case 7: type = "PACKAGE"; break;
            case 8:
            case 11: type = "SYNONYM"; break;
            case 12: type = "TRIGGER"; break;
            case 14: type = "MATERIALIZED VIEW"; break;
            case 15: type = "TYPE"; break;
            case 20: type = "JOB"; break;
            case 21: type = "PROGRAM"; break;
            case 22: type = "SCHEDULE"; break;
            case 17:
                setConnection(session.getConnection());
                return super.select("SELECT 1 FROM ALL_DIRECTORIES WHERE DIRECTORY_NAME = ?",
                        new Object[] {object.getName()}).getRowCount() > 0;
            default:
                return false;
        }
        setConnection(session.getConnection());
        String owner = itemType == 11 ? "PUBLIC" : object.getSchemaName();
        return super.select("SELECT 1 FROM ALL_OBJECTS WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = ?",
                new Object[] {owner, object.getName(), type}).getRowCount() > 0;
    }

    // ---- sequences ----

    @Override
    public Sequence[] getSequences(Session session, String schemaName, List<TransformObjectFilter> filters,
            Function<Sequence, Boolean> func) {
        setConnection(session.getConnection());
        String sql = "SELECT SEQUENCE_NAME FROM ALL_SEQUENCES WHERE SEQUENCE_OWNER = ?"
                + buildNameMatchSql(filters, "SEQUENCE_NAME", true);
        return getObjects(sqlProperties.getProperty("oracle.getSequences", sql), new Object[] {schemaName}, filters,
                func, rs -> named(new Sequence(), schemaName, rs.getString(1))).toArray(new Sequence[0]);
    }

    /**
     * The start value is the sequence's next value (LAST_NUMBER), so the copy goes on where the
     * source stands.
     */
    @Override
    public void fillSequenceInfo(Session session, Sequence[] sequences, List<Set<TransformStrategy>> strategies) {
        setConnection(session.getConnection());
        ResultSetProcessor<Void> rsp = getSequenceResultSetProcessor(session, sequences, (rs, sequence) -> {
            sequence.setCycle("Y".equals(rs.getString(7)));
            sequence.setOrder("Y".equals(rs.getString(8)));
            sequence.setCache(rs.getLong(9) > 0);
            sequence.setCacheExp(rs.getString(9));
            return true;
        });
        List<Object> params = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT SEQUENCE_OWNER, SEQUENCE_NAME, LAST_NUMBER, INCREMENT_BY");
        sql.append(", MAX_VALUE, MIN_VALUE, CYCLE_FLAG, ORDER_FLAG, CACHE_SIZE FROM ALL_SEQUENCES WHERE ");
        sql.append(buildWhereSql("SEQUENCE_OWNER", "SEQUENCE_NAME", sequences, params));
        super.select(processFillSql("oracle.fillSequenceInfo", sql.toString(), sequences, params), params.toArray(), rsp);
    }

    // ---- synonyms ----

    @Override
    public Synonym[] getSynonyms(Session session, String schemaName, List<TransformObjectFilter> filters,
            Function<Synonym, Boolean> func) {
        return getSynonyms(session, schemaName, 2, filters, func);
    }

    @Override
    public Synonym[] getPublicSynonyms(Session session, List<TransformObjectFilter> filters,
            Function<Synonym, Boolean> func) {
        return getSynonyms(session, "PUBLIC", 1, filters, func);
    }

    private Synonym[] getSynonyms(Session session, String owner, int type, List<TransformObjectFilter> filters,
            Function<Synonym, Boolean> func) {
        setConnection(session.getConnection());
        String sql = "SELECT SYNONYM_NAME FROM ALL_SYNONYMS WHERE OWNER = ?"
                + buildNameMatchSql(filters, "SYNONYM_NAME", true);
        return getObjects(sqlProperties.getProperty(type == 1 ? "oracle.getPublicSynonyms" : "oracle.getSynonyms", sql),
                new Object[] {owner}, filters, func, rs -> {
                    Synonym synonym = named(new Synonym(), owner, rs.getString(1));
                    synonym.setType(type);
                    return synonym;
                }).toArray(new Synonym[0]);
    }

    @Override
    public void fillSynonymInfo(Session session, Synonym[] synonyms) {
        fillSynonyms(session, synonyms, "oracle.fillSynonymInfo");
    }

    @Override
    public void fillPubSynonymInfo(Session session, Synonym[] synonyms) {
        fillSynonyms(session, synonyms, "oracle.fillPubSynonymInfo");
    }

    private void fillSynonyms(Session session, Synonym[] synonyms, String property) {
        setConnection(session.getConnection());
        ResultSetProcessor<Void> rsp = getSynonymResultSetProcessor(synonyms, (rs, synonym) -> {
            synonym.setDbLink(rs.getString(5));
            return true;
        }, "PUBLIC");
        List<Object> params = new ArrayList<>();
        List<Object> names = new ArrayList<>();
        for (Synonym synonym : synonyms) {
            String owner = synonym.getType() == 1 ? "PUBLIC" : synonym.getSchemaName();
            if (!params.contains(owner)) {
                params.add(owner);
            }
            names.add(synonym.getName());
        }
        StringBuilder sql = new StringBuilder("SELECT OWNER, SYNONYM_NAME, TABLE_OWNER, TABLE_NAME, DB_LINK");
        sql.append(" FROM ALL_SYNONYMS WHERE OWNER IN").append(doBuildInSql(params.size()));
        sql.append(" AND SYNONYM_NAME IN").append(doBuildInSql(names.size()));
        params.addAll(names);
        super.select(sqlProperties.getProperty(property, sql.toString()), params.toArray(), rsp);
    }

    // ---- materialized views ----

    @Override
    public MView[] getMViews(Session session, String schemaName, List<TransformObjectFilter> filters,
            Function<MView, Boolean> func) {
        setConnection(session.getConnection());
        String sql = "SELECT MVIEW_NAME FROM ALL_MVIEWS WHERE OWNER = ?" + buildNameMatchSql(filters, "MVIEW_NAME", true);
        return getObjects(sqlProperties.getProperty("oracle.getMViews", sql), new Object[] {schemaName}, filters, func,
                rs -> named(new MView(), schemaName, rs.getString(1))).toArray(new MView[0]);
    }

    /**
     * Build mode: 1 immediate, 2 deferred; refresh: 1 refresh with its method and mode flags, 2
     * never; query rewrite: 1 enabled, 2 disabled.
     */
    @Override
    public void fillMViewInfo(Session session, MView[] mviews, List<Set<TransformStrategy>> strategies) {
        setConnection(session.getConnection());
        ResultSetProcessor<Void> rsp = getMViewResultSetProcessor(mviews, (rs, view) -> {
            String buildMode = rs.getString(3);
            view.setBuildOpt("IMMEDIATE".equals(buildMode) ? 1 : "DEFERRED".equals(buildMode) ? 2 : 0);
            String method = rs.getString(4);
            String mode = rs.getString(5);
            if ("NEVER".equals(method) || "NEVER".equals(mode)) {
                view.setRefreshOpt(2);
            } else {
                view.setRefreshOpt(1);
                view.setRefreshFast("FAST".equals(method));
                view.setRefreshComplete("COMPLETE".equals(method));
                view.setRefreshForce("FORCE".equals(method));
                view.setRefreshDemand("DEMAND".equals(mode));
                view.setRefreshCommit("COMMIT".equals(mode));
            }
            view.setQueryOpt("Y".equals(rs.getString(6)) ? 1 : 2);
            view.setComment(rs.getString(7));
            String query = rs.getString(8);
            view.setSubquery(query);
            view.setDefinition(query);
            return true;
        });
        List<Object> params = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT M.OWNER, M.MVIEW_NAME, M.BUILD_MODE, M.REFRESH_METHOD");
        sql.append(", M.REFRESH_MODE, M.REWRITE_ENABLED, (SELECT C.COMMENTS FROM ALL_MVIEW_COMMENTS C");
        sql.append(" WHERE C.OWNER = M.OWNER AND C.MVIEW_NAME = M.MVIEW_NAME), M.QUERY FROM ALL_MVIEWS M WHERE ");
        sql.append(buildWhereSql("M.OWNER", "M.MVIEW_NAME", mviews, params));
        super.select(processFillSql("oracle.fillMViewInfo", sql.toString(), mviews, params), params.toArray(), rsp);
    }

    // ---- procedures, functions, packages, types ----

    @Override
    public Procedure[] getPFs(Session session, String schemaName, List<TransformObjectFilter> filters,
            Function<Procedure, Boolean> func) {
        setConnection(session.getConnection());
        String sql = "SELECT OBJECT_NAME, OBJECT_TYPE FROM ALL_OBJECTS WHERE OWNER = ?"
                + " AND OBJECT_TYPE IN ('PROCEDURE', 'FUNCTION')" + buildNameMatchSql(filters, "OBJECT_NAME", true);
        return getObjects(sqlProperties.getProperty("oracle.getPFs", sql), new Object[] {schemaName}, filters, func,
                rs -> {
                    Procedure procedure = named(new Procedure(), schemaName, rs.getString(1));
                    procedure.setType("FUNCTION".equals(rs.getString(2)) ? 6 : 5);
                    return procedure;
                }).toArray(new Procedure[0]);
    }

    @Override
    public void fillPfInfo(Session session, Procedure[] procedures, List<Set<TransformStrategy>> strategies) {
        setConnection(session.getConnection());
        selectSource(procedures, "oracle.fillPfInfo", "'PROCEDURE', 'FUNCTION'",
                getDefineResultSetProcessor(procedures, (rs, buf) -> appendSource(buf, rs.getString(4))));
    }

    @Override
    public DMPackage[] getPackages(Session session, String schemaName, List<TransformObjectFilter> filters,
            Function<DMPackage, Boolean> func) {
        setConnection(session.getConnection());
        String sql = "SELECT OBJECT_NAME FROM ALL_OBJECTS WHERE OWNER = ? AND OBJECT_TYPE = 'PACKAGE'"
                + buildNameMatchSql(filters, "OBJECT_NAME", true);
        return getObjects(sqlProperties.getProperty("oracle.getPackages", sql), new Object[] {schemaName}, filters,
                func, rs -> named(new DMPackage(), schemaName, rs.getString(1))).toArray(new DMPackage[0]);
    }

    /**
     * Specification and body; a package without a body gets a null body definition.
     */
    @Override
    public void fillPackageInfo(Session session, DMPackage[] packages) {
        setConnection(session.getConnection());
        selectSource(packages, "oracle.fillPackageInfo", "'PACKAGE', 'PACKAGE BODY'",
                getPackageResultSetProcessor(packages, (rs, def, body) ->
                        appendSource("PACKAGE".equals(rs.getString(3)) ? def : body, rs.getString(4))));
        for (DMPackage pkg : packages) {
            pkg.setDefinition(unWrap(pkg.getDefinition()));
            pkg.setPackageBodyDefinition(emptyToNull(pkg.getPackageBodyDefinition()));
        }
    }

    @Override
    public DMType[] getTypes(Session session, String schemaName, List<TransformObjectFilter> filters,
            Function<DMType, Boolean> func) {
        setConnection(session.getConnection());
        String sql = "SELECT TYPE_NAME FROM ALL_TYPES WHERE OWNER = ?" + buildNameMatchSql(filters, "TYPE_NAME", true);
        return getObjects(sqlProperties.getProperty("oracle.getTypes", sql), new Object[] {schemaName}, filters, func,
                rs -> named(new DMType(), schemaName, rs.getString(1))).toArray(new DMType[0]);
    }

    /**
     * Specification and body, and the supertype of a subtype (UNDER).
     */
    @Override
    public void fillTypeInfo(Session session, DMType[] types) {
        setConnection(session.getConnection());
        ResultSetProcessor<Void> rsp = getTypeResultSetProcessor(types, (rs, type) -> {
            type.setParentSchemaName(rs.getString(5));
            type.setParentName(rs.getString(6));
            type.setUnderParent(type.getParentName() != null);
            type.setNotFinal("NO".equals(rs.getString(7)));
            type.setNotInstantiable("NO".equals(rs.getString(8)));
            return true;
        }, (rs, def, body) -> appendSource("TYPE".equals(rs.getString(3)) ? def : body, rs.getString(4)));
        List<Object> params = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT S.OWNER, S.NAME, S.TYPE, S.TEXT, T.SUPERTYPE_OWNER");
        sql.append(", T.SUPERTYPE_NAME, T.FINAL, T.INSTANTIABLE FROM ALL_SOURCE S, ALL_TYPES T");
        sql.append(" WHERE S.TYPE IN ('TYPE', 'TYPE BODY') AND T.OWNER = S.OWNER AND T.TYPE_NAME = S.NAME AND ");
        sql.append(buildWhereSql("S.OWNER", "S.NAME", types, params));
        sql.append(" ORDER BY S.OWNER, S.NAME, S.TYPE, S.LINE");
        super.select(processFillSql("oracle.fillTypeInfo", sql.toString(), types, params), params.toArray(), rsp);
        for (DMType type : types) {
            type.setDefinition(unWrap(type.getDefinition()));
            type.setTypeBodyDefinition(emptyToNull(type.getTypeBodyDefinition()));
        }
    }

    // ---- triggers ----

    @Override
    public Trigger[] getTriggers(Session session, String schemaName, List<TransformObjectFilter> filters,
            Function<Trigger, Boolean> func) {
        setConnection(session.getConnection());
        String sql = "SELECT TRIGGER_NAME FROM ALL_TRIGGERS WHERE OWNER = ?"
                + buildNameMatchSql(filters, "TRIGGER_NAME", true);
        return getObjects(sqlProperties.getProperty("oracle.getTriggers", sql), new Object[] {schemaName}, filters,
                func, rs -> named(new Trigger(), schemaName, rs.getString(1))).toArray(new Trigger[0]);
    }

    /**
     * Trigger type: 1 on the database, 2 on a schema, 3 on a table (BEFORE/AFTER), 4 INSTEAD OF;
     * the event clause is taken from the description, which names the trigger first.
     */
    @Override
    public void fillTriggerInfo(Session session, Trigger[] triggers) {
        setConnection(session.getConnection());
        ResultSetProcessor<Void> rsp = getTriggerResultSetProcessor(triggers, (rs, trigger) -> {
            String triggerType = rs.getString(3);
            String baseType = rs.getString(6);
            if (triggerType != null && triggerType.startsWith("INSTEAD")) {
                trigger.setType(4);
            } else if (baseType != null && baseType.startsWith("DATABASE")) {
                trigger.setType(1);
            } else if (baseType != null && baseType.startsWith("SCHEMA")) {
                trigger.setType(2);
            } else {
                trigger.setType(3);
            }
            if (triggerType != null && triggerType.startsWith("BEFORE")) {
                trigger.setEType('B');
            } else if (triggerType != null && triggerType.startsWith("AFTER")) {
                trigger.setEType('A');
            }
            trigger.setTriggerEvent(rs.getString(4));
            trigger.setTableOwner(rs.getString(5));
            trigger.setTableName(rs.getString(7));
            trigger.setWhenCase(rs.getString(8));
            trigger.setEnabled("ENABLED".equals(rs.getString(9)));
            trigger.setDescription(rs.getString(10));
            trigger.setTriggerBody(rs.getString(11));
            StringBuilder definition = new StringBuilder("CREATE OR REPLACE TRIGGER ").append(trigger.getDescription());
            if (StringUtil.isNotEmpty(trigger.getWhenCase())) {
                definition.append("WHEN (").append(trigger.getWhenCase()).append(")").append(StringUtil.LINE_SEPARATOR);
            }
            trigger.setDefinition(definition.append(trigger.getTriggerBody()).toString());
            return true;
        });
        List<Object> params = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT OWNER, TRIGGER_NAME, TRIGGER_TYPE, TRIGGERING_EVENT");
        sql.append(", TABLE_OWNER, BASE_OBJECT_TYPE, TABLE_NAME, WHEN_CLAUSE, STATUS, DESCRIPTION, TRIGGER_BODY");
        sql.append(" FROM ALL_TRIGGERS WHERE ");
        sql.append(buildWhereSql("OWNER", "TRIGGER_NAME", triggers, params));
        super.select(processFillSql("oracle.fillTriggerInfo", sql.toString(), triggers, params), params.toArray(), rsp);
    }

    // ---- directories and contexts ----

    @Override
    public Directory[] getDirectorys(Session session, List<TransformObjectFilter> filters,
            Function<Directory, Boolean> func) {
        setConnection(session.getConnection());
        String sql = "SELECT DIRECTORY_NAME FROM ALL_DIRECTORIES" + whereNameMatch(filters, "DIRECTORY_NAME");
        return getObjects(sqlProperties.getProperty("oracle.getDirectorys", sql), new Object[0], filters, func,
                rs -> named(new Directory(), null, rs.getString(1))).toArray(new Directory[0]);
    }

    @Override
    public void fillDirectoryInfo(Session session, Directory[] directories) {
        setConnection(session.getConnection());
        List<Object> params = new ArrayList<>();
        String sql = "SELECT DIRECTORY_NAME, DIRECTORY_PATH FROM ALL_DIRECTORIES WHERE "
                + buildWhereSql(null, "DIRECTORY_NAME", directories, params);
        super.select(processFillSql("oracle.fillDirectoryInfo", sql, directories, params), params.toArray(),
                getDirectoryResultSetProcessor(directories, null, false));
    }

    @Override
    public Context[] getContexts(Session session, List<TransformObjectFilter> filters, Function<Context, Boolean> func) {
        setConnection(session.getConnection());
        String sql = "SELECT NAMESPACE FROM DBA_CONTEXT" + whereNameMatch(filters, "NAMESPACE");
        return getObjects(sqlProperties.getProperty("oracle.getContexts", sql), new Object[0], filters, func,
                rs -> named(new Context(), null, rs.getString(1))).toArray(new Context[0]);
    }

    /**
     * The bound object of a context is the package that sets it.
     */
    @Override
    public void fillContextInfo(Session session, Context[] contexts) {
        setConnection(session.getConnection());
        List<Object> params = new ArrayList<>();
        String sql = "SELECT NAMESPACE, SCHEMA, PACKAGE FROM DBA_CONTEXT WHERE "
                + buildWhereSql(null, "NAMESPACE", contexts, params);
        super.select(processFillSql("oracle.fillContextInfo", sql, contexts, params), params.toArray(),
                getContextResultSetProcessor(contexts, null, false));
    }

    private String whereNameMatch(List<TransformObjectFilter> filters, String colName) {
        String match = buildNameMatchSql(filters, colName, false);
        return StringUtil.isEmpty(match) ? "" : " WHERE " + match;
    }

    // ---- scheduler: jobs, programs, schedules ----

    /**
     * Scheduler jobs (named OWNER's JOB_NAME), then the jobs of DBMS_JOB, named by their number.
     */
    @Override
    public Job[] getJobs(Session session, List<TransformObjectFilter> filters, Function<Job, Boolean> func) {
        setConnection(session.getConnection());
        List<Job> jobs = new ArrayList<>();
        boolean[] stopped = new boolean[1];
        Function<Job, Boolean> counted = job -> {
            boolean go = func == null || func.apply(job);
            stopped[0] = !go;
            return go;
        };
        String sql = "SELECT OWNER, JOB_NAME FROM ALL_SCHEDULER_JOBS" + whereNameMatch(filters, "JOB_NAME");
        jobs.addAll(getObjects(sqlProperties.getProperty("oracle.getJobs", sql), new Object[0], filters, counted, rs -> {
            Job job = named(new Job(), rs.getString(1), rs.getString(2));
            job.setVersionNew(true);
            return job;
        }));
        if (!stopped[0]) {
            sql = "SELECT SCHEMA_USER, TO_CHAR(JOB) FROM ALL_JOBS" + whereNameMatch(filters, "TO_CHAR(JOB)");
            jobs.addAll(getObjects(sqlProperties.getProperty("oracle.getOldJobs", sql), new Object[0], filters, counted,
                    rs -> named(new Job(), rs.getString(1), rs.getString(2))));
        }
        return jobs.toArray(new Job[0]);
    }

    @Override
    public void fillJobInfo(Session session, Job[] jobs) {
        setConnection(session.getConnection());
        Map<String, Job> newJobs = new HashMap<>();
        Map<String, Job> oldJobs = new HashMap<>();
        for (Job job : jobs) {
            (job.isVersionNew() ? newJobs : oldJobs).put(getKey(job.getSchemaName(), job.getName()), job);
        }
        if (!newJobs.isEmpty()) {
            String sql = "SELECT OWNER, JOB_NAME, JOB_STYLE, PROGRAM_NAME, JOB_TYPE, JOB_ACTION, NUMBER_OF_ARGUMENTS"
                    + ", SCHEDULE_NAME, TO_CHAR(START_DATE, " + DATE_FORMAT + "), REPEAT_INTERVAL"
                    + ", TO_CHAR(END_DATE, " + DATE_FORMAT + "), JOB_CLASS, ENABLED, AUTO_DROP, COMMENTS"
                    + ", CREDENTIAL_NAME, DESTINATION FROM ALL_SCHEDULER_JOBS";
            super.select(sqlProperties.getProperty("oracle.fillJobInfo", sql), rs -> {
                while (rs.next()) {
                    Job job = newJobs.get(getKey(rs.getString(1), rs.getString(2)));
                    if (job == null) {
                        continue;
                    }
                    job.setJobStyle(rs.getString(3));
                    job.setProgramName(rs.getString(4));
                    job.setJobType(rs.getString(5));
                    job.setJobAction(rs.getString(6));
                    job.setNumberOfArguments(rs.getInt(7));
                    job.setScheduleName(rs.getString(8));
                    job.setStartDate(rs.getString(9));
                    job.setRepeatInterval(rs.getString(10));
                    job.setEndDate(rs.getString(11));
                    job.setJobClass(rs.getString(12));
                    job.setEnabled("TRUE".equals(rs.getString(13)));
                    job.setAutoDrop("TRUE".equals(rs.getString(14)));
                    job.setComments(rs.getString(15));
                    job.setCredentialName(rs.getString(16));
                    job.setDestinationName(rs.getString(17));
                    job.setJobMails(new ArrayList<>());
                    job.setJobArguments(new ArrayList<>());
                }
                return null;
            });
            sql = "SELECT OWNER, JOB_NAME, RECIPIENT, SENDER, SUBJECT, BODY, EVENT, FILTER_CONDITION"
                    + " FROM ALL_SCHEDULER_NOTIFICATIONS";
            super.select(sqlProperties.getProperty("oracle.fillJobMails", sql), rs -> {
                while (rs.next()) {
                    Job job = newJobs.get(getKey(rs.getString(1), rs.getString(2)));
                    if (job == null || job.getJobMails() == null) {
                        continue;
                    }
                    JobMail mail = new JobMail();
                    mail.setRecipient(rs.getString(3));
                    mail.setSender(rs.getString(4));
                    mail.setSubject(rs.getString(5));
                    mail.setBody(rs.getString(6));
                    mail.setEvent(rs.getString(7));
                    mail.setFilterCondition(rs.getString(8));
                    job.getJobMails().add(mail);
                }
                return null;
            });
            sql = "SELECT OWNER, JOB_NAME, ARGUMENT_POSITION, ARGUMENT_NAME, ARGUMENT_TYPE, VALUE, OUT_ARGUMENT"
                    + " FROM ALL_SCHEDULER_JOB_ARGS ORDER BY OWNER, JOB_NAME, ARGUMENT_POSITION";
            super.select(sqlProperties.getProperty("oracle.fillJobArguments", sql), rs -> {
                while (rs.next()) {
                    Job job = newJobs.get(getKey(rs.getString(1), rs.getString(2)));
                    if (job != null && job.getJobArguments() != null) {
                        job.getJobArguments().add(readArgument(rs));
                    }
                }
                return null;
            });
        }
        if (!oldJobs.isEmpty()) {
            String sql = "SELECT SCHEMA_USER, TO_CHAR(JOB), WHAT, TO_CHAR(NEXT_DATE, 'YYYY-MM-DD HH24:MI:SS')"
                    + ", INTERVAL, BROKEN FROM ALL_JOBS";
            super.select(sqlProperties.getProperty("oracle.fillOldJobInfo", sql), rs -> {
                while (rs.next()) {
                    Job job = oldJobs.get(getKey(rs.getString(1), rs.getString(2)));
                    if (job == null) {
                        continue;
                    }
                    job.setWhat(rs.getString(3));
                    job.setNextDate(rs.getString(4));
                    job.setInterval(rs.getString(5));
                    job.setEnabled(!"Y".equals(rs.getString(6)));
                }
                return null;
            });
        }
    }

    /** Reads position, name, type, value and out flag from columns 3 to 7. */
    private Argument readArgument(ResultSet rs) throws SQLException {
        Argument argument = new Argument();
        argument.setArgumentPosition(rs.getInt(3));
        argument.setArgumentName(rs.getString(4));
        argument.setArgumentType(rs.getString(5));
        argument.setValue(rs.getString(6));
        argument.setOutArgument("TRUE".equals(rs.getString(7)));
        return argument;
    }

    @Override
    public Program[] getPrograms(Session session, List<TransformObjectFilter> filters, Function<Program, Boolean> func) {
        setConnection(session.getConnection());
        String sql = "SELECT OWNER, PROGRAM_NAME FROM ALL_SCHEDULER_PROGRAMS" + whereNameMatch(filters, "PROGRAM_NAME");
        return getObjects(sqlProperties.getProperty("oracle.getPrograms", sql), new Object[0], filters, func,
                rs -> named(new Program(), rs.getString(1), rs.getString(2))).toArray(new Program[0]);
    }

    @Override
    public void fillProgramInfo(Session session, Program[] programs) {
        setConnection(session.getConnection());
        Map<Object, Program> map = toMap(programs, p -> getKey(p.getSchemaName(), p.getName()));
        String sql = "SELECT OWNER, PROGRAM_NAME, PROGRAM_TYPE, PROGRAM_ACTION, NUMBER_OF_ARGUMENTS, ENABLED, COMMENTS"
                + " FROM ALL_SCHEDULER_PROGRAMS";
        super.select(sqlProperties.getProperty("oracle.fillProgramInfo", sql), rs -> {
            while (rs.next()) {
                Program program = map.get(getKey(rs.getString(1), rs.getString(2)));
                if (program == null) {
                    continue;
                }
                program.setProgramType(rs.getString(3));
                program.setProgramAction(rs.getString(4));
                program.setNumberOfArguments(rs.getInt(5));
                program.setEnabled("TRUE".equals(rs.getString(6)));
                program.setComments(rs.getString(7));
                program.setProgramArguments(new ArrayList<>());
            }
            return null;
        });
        sql = "SELECT OWNER, PROGRAM_NAME, ARGUMENT_POSITION, ARGUMENT_NAME, ARGUMENT_TYPE, DEFAULT_VALUE, OUT_ARGUMENT"
                + " FROM ALL_SCHEDULER_PROGRAM_ARGS ORDER BY OWNER, PROGRAM_NAME, ARGUMENT_POSITION";
        super.select(sqlProperties.getProperty("oracle.fillProgramArguments", sql), rs -> {
            while (rs.next()) {
                Program program = map.get(getKey(rs.getString(1), rs.getString(2)));
                if (program != null && program.getProgramArguments() != null) {
                    program.getProgramArguments().add(readArgument(rs));
                }
            }
            return null;
        });
    }

    @Override
    public Schedule[] getSchedules(Session session, List<TransformObjectFilter> filters,
            Function<Schedule, Boolean> func) {
        setConnection(session.getConnection());
        String sql = "SELECT OWNER, SCHEDULE_NAME FROM ALL_SCHEDULER_SCHEDULES" + whereNameMatch(filters, "SCHEDULE_NAME");
        return getObjects(sqlProperties.getProperty("oracle.getSchedules", sql), new Object[0], filters, func,
                rs -> named(new Schedule(), rs.getString(1), rs.getString(2))).toArray(new Schedule[0]);
    }

    @Override
    public void fillScheduleInfo(Session session, Schedule[] schedules) {
        setConnection(session.getConnection());
        Map<Object, Schedule> map = toMap(schedules, s -> getKey(s.getSchemaName(), s.getName()));
        String sql = "SELECT OWNER, SCHEDULE_NAME, SCHEDULE_TYPE, TO_CHAR(START_DATE, " + DATE_FORMAT + ")"
                + ", REPEAT_INTERVAL, TO_CHAR(END_DATE, " + DATE_FORMAT + "), COMMENTS FROM ALL_SCHEDULER_SCHEDULES";
        super.select(sqlProperties.getProperty("oracle.fillScheduleInfo", sql), rs -> {
            while (rs.next()) {
                Schedule schedule = map.get(getKey(rs.getString(1), rs.getString(2)));
                if (schedule == null) {
                    continue;
                }
                schedule.setScheduleType("EVENT".equals(rs.getString(3)) ? 1 : 2);
                schedule.setStartDate(rs.getString(4));
                schedule.setRepeatInterval(rs.getString(5));
                schedule.setEndDate(rs.getString(6));
                schedule.setComments(rs.getString(7));
            }
            return null;
        });
    }

    // ---- estimate ----

    /**
     * Version banner, database character set, block size (KB) and identifier case sensitivity
     * (unquoted names are folded to upper case).
     */
    @Override
    public EstimateDbConfigParam getDbConfigParam(Session session) {
        setConnection(session.getConnection());
        String sql = "SELECT (SELECT BANNER FROM V$VERSION WHERE ROWNUM = 1)"
                + ", (SELECT VALUE FROM NLS_DATABASE_PARAMETERS WHERE PARAMETER = 'NLS_CHARACTERSET')"
                + ", (SELECT VALUE FROM V$PARAMETER WHERE NAME = 'db_block_size') FROM DUAL";
        return super.select(sqlProperties.getProperty("oracle.getDbConfigParam", sql), rs -> {
            EstimateDbConfigParam param = new EstimateDbConfigParam();
            if (rs.next()) {
                param.setVersion(rs.getString(1));
                param.setCharSet(rs.getString(2));
                param.setPageSize(rs.getInt(3) / 1024);
                param.setCaseSensitive(true);
            }
            createDestDbConfigParam(param);
            return param;
        });
    }

    /**
     * SQL text in the shared pool (V$SQL) parsed in the given schemas, optionally limited by its
     * first load time ('YYYY-MM-DD HH24:MI:SS' dates).
     */
    @Override
    public String getSqlObtainSql(String startDate, String endDate, List<String> schemaList) {
        StringBuilder sql = new StringBuilder("SELECT SQL_FULLTEXT FROM V$SQL WHERE 1 = 1");
        if (StringUtil.isNotEmpty(startDate)) {
            sql.append(" AND FIRST_LOAD_TIME >= '").append(StringUtil.processSingleQuoteOfName(startDate).replace(' ', '/')).append("'");
        }
        if (StringUtil.isNotEmpty(endDate)) {
            sql.append(" AND FIRST_LOAD_TIME <= '").append(StringUtil.processSingleQuoteOfName(endDate).replace(' ', '/')).append("'");
        }
        if (schemaList != null && !schemaList.isEmpty()) {
            sql.append(" AND PARSING_SCHEMA_NAME IN (");
            for (int i = 0; i < schemaList.size(); i++) {
                sql.append(i > 0 ? ", '" : "'").append(StringUtil.processSingleQuoteOfName(schemaList.get(i))).append("'");
            }
            sql.append(")");
        }
        return sqlProperties.getProperty("oracle.getSqlObtainSql", sql.toString());
    }

    @Override
    public String getDbCharset(Session session, String dbName) {
        setConnection(session.getConnection());
        return super.select("SELECT VALUE FROM NLS_DATABASE_PARAMETERS WHERE PARAMETER = 'NLS_CHARACTERSET'",
                rs -> rs.next() ? rs.getString(1) : null);
    }
}
