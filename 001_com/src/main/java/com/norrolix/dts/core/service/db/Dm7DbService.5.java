package com.norrolix.dts.core.service.db;

import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.dts.core.model.Comment;
import com.norrolix.dts.core.model.Distribute;
import com.norrolix.dts.core.model.Sequence;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformObjectFilter;
import com.norrolix.dts.core.service.BaseDbService;
import com.norrolix.dts.core.session.DTSSession;
import com.norrolix.tool.Globals;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class Dm7DbService extends BaseDbService {

    @Override
    public Table[] getTables(Session session, String schemaName, String[] tableTypes, List<TransformObjectFilter> filters, Function<Table, Boolean> func) {
        setConnection(session.getConnection());
        List<Table> tableList = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        SQLTable sqlResult = null;
        for (String tableType:tableTypes){
            // The builder is reused across types, so it is cleared before each query.
            sql.setLength(0);
            // Only the first entry of TABLE_TYPES selects real tables; every other type string is
            // treated as a view request.
            if (tableType.equalsIgnoreCase(TABLE_TYPES[0])) {
                sql.append("SELECT TAB.NAME,TAB.INFO3 FROM ");
                sql.append("(SELECT T_FOR_PRIV.NAME, T_FOR_PRIV.ID, T_FOR_PRIV.INFO3,T_FOR_PRIV.SCHID FROM SYSOBJECTS T_FOR_PRIV");
                sql.append(getCheckPrivStrFrom(session));
                sql.append(" WHERE T_FOR_PRIV.TYPE$ = 'SCHOBJ' AND T_FOR_PRIV.SUBTYPE$ = 'UTAB' AND T_FOR_PRIV.INFO3&0X3F NOT IN (0X0A, 0X20) AND (T_FOR_PRIV.PID=-1 OR T_FOR_PRIV.PID=0) ");
                sql.append(" AND (T_FOR_PRIV.INFO3 & 0x100000000) = 0  AND   T_FOR_PRIV.NAME NOT LIKE 'CTI$%$_' AND T_FOR_PRIV. NAME NOT LIKE '%$AUX' AND T_FOR_PRIV. NAME NOT LIKE '%$ALOG'");
                sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID", "T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
                sql.append(") TAB,");
                sql.append("(SELECT NAME,ID FROM SYSOBJECTS  WHERE TYPE$ ='SCH'");
                sql.append(" AND NAME =?");
                sql.append(" ) SCH");
                sql.append(" WHERE TAB.SCHID =SCH.ID");
                sql.append(buildNameMatchSql(filters, "TAB.NAME", true));
                // A statement under the property key takes the place of the built SQL, but it must
                // still take the schema name as its single parameter.
                sqlResult = super.select(sqlProperties.getProperty("dm.getTables", sql.toString()), new Object[]{schemaName});
                if (sqlResult.getRowCount() > 0) {
                    for (int row = 0; row < sqlResult.getRowCount(); row++) {
                        String tableName = sqlResult.getRow(row).getValue(0).toString();
                        Table table = new Table();
                        table.setCatalogName("");
                        table.setSchemaName(schemaName);
                        table.setName(tableName);
                        // Filtering runs before INFO3 is decoded, so rejected tables cause no
                        // extra distribution queries.
                        if (isFiltered(table,filters)) continue;
                        table.setType(1);
                        long info3 = Long.parseLong(sqlResult.getRow(row).getValue(1).toString());
                        // Bits 20 and 21 of INFO3 mark a table as materialized-view related; such
                        // rows are dropped below.
                        if ((info3 & 0x100000l) == 0x100000l || (info3 & 0x200000l) == 0x200000l) {
                            table.setMvTable(true);
                        } else {
                            table.setMvTable(false);
                        }
                        doFillTableType(session, table, info3);
                        // Materialized-view tables and storage codes 5, 7, 9 and 12 are left out
                        // of the result after decoding.
                        if (table.isMvTable() || table.getTableDbType() == 5 || table.getTableDbType() == 7 || table.getTableDbType() == 9 || table.getTableDbType() == 12) {
                            continue;
                        }
                        // A null func accepts every row; a func that returns false stops reading
                        // the current type's rows, while later entries of tableTypes are still
                        // processed.
                        if((func!=null&&func.apply(table))||func==null){
                            tableList.add(table);
                        }else{
                            break;
                        }
                    }
                }
            }else {
                sql.append("SELECT TAB.NAME,TAB.INFO1 FROM ");
                sql.append("(SELECT T_FOR_PRIV.NAME, T_FOR_PRIV.ID, T_FOR_PRIV.INFO1,T_FOR_PRIV.SCHID FROM SYSOBJECTS T_FOR_PRIV ");
                sql.append(getCheckPrivStrFrom(session));
                sql.append(" WHERE T_FOR_PRIV.TYPE$ = 'SCHOBJ' AND T_FOR_PRIV.SUBTYPE$ = 'VIEW'");
                sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID", "T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
                sql.append(") TAB,");
                sql.append("(SELECT NAME,ID FROM SYSOBJECTS  WHERE TYPE$ ='SCH'");
                sql.append(" AND NAME =?");
                sql.append(")SCH");
                sql.append(" WHERE TAB.SCHID =SCH.ID ");
                sql.append(buildNameMatchSql(filters,"TAB.NAME",true));
                sql.append(" ORDER BY TAB.ID ");
                sqlResult = super.select(sqlProperties.getProperty("dm.getViews", sql.toString()), new Object[]{schemaName});
                if (sqlResult.getRowCount() > 0) {
                    for (int row = 0; row < sqlResult.getRowCount(); row++) {
                        Table table = new Table();
                        table.setCatalogName("");
                        table.setSchemaName(schemaName);
                        table.setName(sqlResult.getRow(row).getValue(0).toString());
                        if (isFiltered(table,filters)) continue;
                        table.setType(2);
                        long info1 = Long.parseLong(sqlResult.getRow(row).getValue(1).toString());
                        // Any bit from 5 to 20 of INFO1 (mask 0x1FFFE0) marks the view as
                        // materialized-view related, and it is skipped.
                        if ((info1 & (long) 0x1FFFE0l) != 0) {
                            table.setMvTable(true);
                        } else {
                            table.setMvTable(false);
                        }
                        if ((table.isMvTable())) {
                            continue;
                        }
                        if((func!=null&&func.apply(table))||func==null){
                            tableList.add(table);
                        }else{
                            break;
                        }
                    }
                }
            }
        }
        return tableList.toArray(new Table[tableList.size()]);
    }

    /**
     * Decodes the packed INFO3 word into the table's temp type, commit option, interval flag,
     * storage type, row movement, advance-log flag and distribution; works on the given table in
     * place and may run further queries for distribution details.
     */
    private void doFillTableType(Session session, Table table, long info3){
        long info3Byte0 = info3 & 0xFF;
        long temp_type = (info3 & 0x40) >> 6;
        if (temp_type != 0) {
            table.setTempType((int) temp_type);
            // With bit 6 set, the whole upper part of info3 from bit 16 up must equal exactly 1 or
            // 0; any other high bit, such as the interval flag at bit 49, leaves the commit option
            // unset.
            if (info3 >> 16 == 0x1l) {
                table.setCommitOption(3);
            }
            if (info3 >> 16 == 0x0l) {
                table.setCommitOption(2);
            }
        }
        table.setIntervalFlag((((info3 >> 49) & 0x1l) == 0x1l));
        int dbType = (int) (info3Byte0 & 0x3F);
        // Codes 17, 18 and 20 to 23 are folded into 3 before the row-movement check and before
        // being stored, so the value getTables later compares never holds them.
        if (dbType == 20 || dbType == 21 || dbType == 22 || dbType == 23 || dbType == 17 || dbType == 18)
            dbType = 3;
        // Row movement is read from bit 22 only for these storage codes; for any other code the
        // table keeps its default.
        if (dbType == 6 || dbType == 8 || dbType == 11 || dbType == 26 || dbType == 28||dbType==24) {
            table.setEnableRowMovement(((info3 >> 22) & 0x1l) != 0);
        }
        table.setTableDbType(dbType);
        boolean advance_log = (((info3 >> 34) & 0x1L) == 1);
        table.setAdvanceLog(advance_log);
        int distributeType = -1;
        // the top three bits of the shifted info3 word encode the distribution type
        long info3Byte4 = (info3 >> 8);
        // Only bits 29-31 of the shifted word (bits 37-39 of info3) are tested; for example a
        // masked value of 0xa0000000 gives type 2, 0x20000000 gives 3, and any pattern not listed,
        // including all zero, leaves -1.
        if ((info3Byte4 & (0xe0000000l)) == 0xa0000000l) {
            distributeType = 2;
        } else if ((info3Byte4 & (0xe0000000l)) == 0x20000000l) {
            distributeType = 3;
        } else if ((info3Byte4 & (0xe0000000l)) == 0x80000000l) {
            distributeType = 5;
        } else if ((info3Byte4 & (0xe0000000l)) == 0x40000000l) {
            distributeType = 1;
        } else if ((info3Byte4 & (0xe0000000l)) == 0x60000000l) {
            distributeType = 4;
        }
        table.setDistributeType(distributeType);
        // Types 3, 4 and 5 get distribution columns; only 4 and 5 also get per-site range or list
        // entries, and each costs extra queries per table.
        if (distributeType == 3 || distributeType == 5 || distributeType == 4) {
            table.setDisColumns(getDistributeColumns(session, table.getSchemaName(), table.getName()));
            if (distributeType == 4 || distributeType == 5) {
                table.setDistributes(getDistributes(session,table.getSchemaName(), table.getName(), distributeType));
            }
        }
    }

    /**
     * Decodes INFO3 and sets the object id for a batch of tables with one query; rows whose schema
     * and name match no given table are ignored.
     */
    private void fillTableType(Session session, Table[] tables) {
        setConnection(session.getConnection());
        ResultSetProcessor<Void> rsp = new ResultSetProcessor<Void>() {
            @Override
            public Void process(ResultSet rs) throws SQLException {
                Map<Object, Table> map = toMap(tables, t->getKey(t.getSchemaName(), t.getName()));
                while (rs.next()) {
                    String sch = rs.getString(1), tab = rs.getString(2);
                    long info3 = rs.getLong(3);
                    Table table = map.get(getKey(sch, tab));
                    if(table==null)continue;
                    doFillTableType(session, table, info3);
                    table.setObjId(rs.getLong(4));
                }
                return null;
            }

        };
        List<Object> params = new ArrayList<>();
        super.select(buildTabSql(tables, params, "INFO3","ID"), params.toArray(), rsp);
    }

    /**
     * Returns the distribution column list with one outer pair of parentheses removed; on any
     * failure, including an empty result, it returns an empty string.
     */
    private String getDistributeColumns(Session session,String schemaName,String tableName){
        setConnection(session.getConnection());
        StringBuilder define = new StringBuilder();
        define.append("SELECT TABLE_DISTRIBUTED_COL(?,?)");
        String distributeColumn="";
        try {
            SQLTable sqlTable = super.select(sqlProperties.getProperty("dm.getDistributeColumns", define.toString()), new Object[]{schemaName, tableName});
            distributeColumn = String.valueOf(sqlTable.getRow(0).getValue(0)).trim();
            if (distributeColumn.startsWith("(")) {
                distributeColumn = distributeColumn.substring(1);
            }
            if (distributeColumn.endsWith(")")) {
                distributeColumn = distributeColumn.substring(0, distributeColumn.length() - 1);
            }
        }catch(Exception e){}
        return distributeColumn;
    }

    /**
     * Type 4 reads three lists (options, expressions, sites) and type 5 two (expressions, sites);
     * entry i of each list forms one Distribute, so the lists must have equal length or an index
     * error is thrown. Other types give an empty list.
     */
    private List<Distribute> getDistributes(Session session,String schemaName,String tableName,int type){
        setConnection(session.getConnection());
        List<Distribute> distributes=new ArrayList<>();
        StringBuilder define = new StringBuilder();
        define.append("SELECT TABLE_RANGE_OR_LIST_DIS_INFO(?,?,?)");
        if(type==4) {
            SQLTable sqlTable = super.select(define.toString(), new Object[]{schemaName, tableName, 0});
            String distributeRopts=String.valueOf(sqlTable.getRow(0).getValue(0)).trim();
            sqlTable = super.select(define.toString(), new Object[]{schemaName, tableName, 1});
            String distributeExps = String.valueOf(sqlTable.getRow(0).getValue(0)).trim();
            sqlTable = super.select(define.toString(), new Object[]{schemaName, tableName, 2});
            String distributeSites = String.valueOf(sqlTable.getRow(0).getValue(0)).trim();
            // Options and sites are comma-separated while expressions are separated by semicolons.
            String [] distributeRoptArr=distributeRopts.split(",");
            String [] distributeExpArr=distributeExps.split(";");
            String [] distributeSiteArr=distributeSites.split(",");
            for(int i=0;i<distributeRoptArr.length;i++){
                Distribute distribute=new Distribute();
                // An option of "N", in any case, gives type 0; anything else gives 1.
                if(distributeRoptArr[i].trim().toUpperCase().equals("N")){
                    distribute.setRoptType(0);
                }else{
                    distribute.setRoptType(1);
                }
                String distributeExp=distributeExpArr[i].trim();
                if (distributeExp.startsWith("(")) {
                    distributeExp = distributeExp.substring(1);
                }
                if (distributeExp.endsWith(")")) {
                    distributeExp = distributeExp.substring(0, distributeExp.length() - 1);
                }
                distribute.setExp(distributeExp);
                String distributeSite=distributeSiteArr[i].trim();
                if (distributeSite.startsWith("(")) {
                    distributeSite = distributeSite.substring(1);
                }
                if (distributeSite.endsWith(")")) {
                    distributeSite = distributeSite.substring(0, distributeSite.length() - 1);
                }
                distribute.setSite(distributeSite);
                distributes.add(distribute);
            }
        }
        if(type==5) {
            SQLTable sqlTable = super.select(define.toString(), new Object[]{schemaName, tableName, 0});
            String distributeExps = String.valueOf(sqlTable.getRow(0).getValue(0)).trim();
            sqlTable = super.select(define.toString(), new Object[]{schemaName, tableName, 1});
            String distributeSites = String.valueOf(sqlTable.getRow(0).getValue(0)).trim();
            String [] distributeExpArr=distributeExps.split(";");
            String [] distributeSiteArr=distributeSites.split(",");
            for(int i=0;i<distributeExpArr.length;i++){
                Distribute distribute=new Distribute();
                String distributeExp=distributeExpArr[i].trim();
                if (distributeExp.startsWith("(")) {
                    distributeExp = distributeExp.substring(1);
                }
                if (distributeExp.endsWith(")")) {
                    distributeExp = distributeExp.substring(0, distributeExp.length() - 1);
                }
                distribute.setExp(distributeExp);
                String distributeSite=distributeSiteArr[i].trim();
                if (distributeSite.startsWith("(")) {
                    distributeSite = distributeSite.substring(1);
                }
                if (distributeSite.endsWith(")")) {
                    distributeSite = distributeSite.substring(0, distributeSite.length() - 1);
                }
                distribute.setSite(distributeSite);
                distributes.add(distribute);
            }
        }
        return distributes;
    }


    /**
     * Runs two queries: table or view comments first, then column comments, where column 4
     * supplies the column name.
     */
    @Override
    public void fillTableComments(Session session, Table[] tables) {
        setConnection(session.getConnection());
        List<Object> params = new ArrayList<>();
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT SCHNAME,TVNAME,COMMENT$ FROM SYSTABLECOMMENTS WHERE ");
        sql.append(buildWhereSql("SCHNAME","TVNAME", tables, params));
        super.select(processFillSql("dm.fillTableOrViewComment", sql.toString(), tables, params), params.toArray(),
                getCommentSetProcessor(tables, null, true));

        params = new ArrayList<>();
        sql = new StringBuffer();
        sql.append("SELECT SCHNAME,TVNAME, COMMENT$, COLNAME FROM SYSCOLUMNCOMMENTS WHERE ");
        sql.append(buildWhereSql("SCHNAME","TVNAME", tables, params));
        super.select(processFillSql("dm.fillTableOrViewColComment", sql.toString(), tables, params), params.toArray(),
                getCommentSetProcessor(tables, (rs, comment) -> {
            comment.setColumnName(rs.getString(4));
            return true;
        }, true));
    }

    /**
     * Reads only the text piece with SEQNO 0; returns an empty string when the view is not found.
     */
    public String getViewDefinition(Session session,Table view) throws DataAccessException {
        setConnection(session.getConnection());
        ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
            public String process(ResultSet rs) throws SQLException {
                if (rs.next()) {
                    return rs.getString(1);
                }
                return "";
            }
        };
        String viewSQL = "";
        viewSQL = "SELECT TXT FROM SYSTEXTS A WHERE A.SEQNO=0 AND A.ID=(SELECT ID FROM SYSOBJECTS WHERE SUBTYPE$='VIEW' AND SCHID=(SELECT ID FROM SYSOBJECTS WHERE TYPE$='SCH' AND NAME=?) AND NAME=?)";
        return super.select(sqlProperties.getProperty("dm.getViewDefinition", viewSQL), new Object[]{view.getSchemaName(), view.getName()}, rsp);
    }

    /**
     * With containSub set, comments are loaded and joined into each definition; views with no
     * comments keep the bare text.
     */
    @Override
    public void fillViewDefinition(Session session, Table[] views, boolean containSub) throws DataAccessException {
        setConnection(session.getConnection());
        List<Object> params=new ArrayList<>();
        StringBuffer viewSQL=new StringBuffer();
        viewSQL.append("SELECT B.SCH,B.NAME,A.TXT FROM SYSTEXTS A,(");
        viewSQL.append(buildObjSql(views, params, "VIEW","ID"));
        viewSQL.append(") B");
        viewSQL.append(" WHERE A.ID=B.ID AND A.SEQNO=0");
        super.select(processFillSql("dm.fillViewDefinition",viewSQL.toString(),views,params),params, getDefineResultSetProcessor(views));
        if(!containSub)
            return;
        fillTableComments(session, views);
        for(Table table:views){
            Comment[] comments=table.getComments();
            if(comments==null||comments.length==0)continue;
            joinCommentDefinition(session, table, comments);
        }
    }
    /**
     * Privilege checks apply only when Globals.OPT_CHECK is on and the session is not svi; the
     * FROM and WHERE parts must be added as a pair so the joined aliases match.
     */
    private String getCheckPrivStrFrom(Session session) {
        return getCheckPrivStrFrom(session, true);
    }

    private String getCheckPrivStrFrom(Session session, boolean validSch) {
        if (!Globals.OPT_CHECK || !validSch || ((DTSSession)session).isSvi()) {
            return "";
        }
        return ", SYSOBJECTS SCH_OBJ_INNER, SYSOBJECTS USER_OBJ_INNER";
    }

    /**
     * Column names are pasted into the SQL text as given, so callers pass fixed alias names rather
     * than values.
     */
    private String getCheckPrivStrWhere(Session session, String schId, String tabId, String objId) {
        return getCheckPrivStrWhere(session, schId, tabId, objId, true);
    }

    private String getCheckPrivStrWhere(Session session, String schId, String tabId, String objId, boolean validSch) {
        // Returns a single space rather than an empty string when checks are off, so the next
        // appended clause stays separated.
        if (!Globals.OPT_CHECK || ((DTSSession)session).isSvi()){
            return " ";
        }
        String checkStr = "";
        if (validSch) {
            checkStr = new StringBuilder(" AND USER_OBJ_INNER.SUBTYPE$ = 'USER' AND SCH_OBJ_INNER.ID = ").append(schId)
                    .append(" AND ").append("SCH_OBJ_INNER").append(".PID = USER_OBJ_INNER.ID")
                    .append(" AND SF_CHECK_PRIV_OPT(UID(), CURRENT_USERTYPE(), ").append(tabId)
                    .append(", USER_OBJ_INNER.ID, USER_OBJ_INNER.INFO1, ").append(objId).append(") = 1 ").toString();
        } else {
            // Without schema validation the owner id and owner info are passed as -1.
            checkStr = new StringBuilder(" AND SF_CHECK_PRIV_OPT(UID(), CURRENT_USERTYPE(), ").append(tabId)
                    .append(", -1, -1, ").append(objId).append(") = 1 ").toString();
        }
        return checkStr;
    }

    /**
     * A null func accepts all; a func returning false stops the scan. Name filtering is done in
     * SQL and again for each row.
     */
    @Override
    public Sequence[] getSequences(Session session, String schemaName,List<TransformObjectFilter> filters,Function<Sequence, Boolean> func){
        setConnection(session.getConnection());
        ResultSetProcessor<List<Sequence>> rsp=new ResultSetProcessor<List<Sequence>>(){
            @Override
            public List<Sequence> process(ResultSet rs) throws SQLException {
                List<Sequence> sequenceList = new ArrayList<>();
                while (rs.next()) {
                    Sequence sequence=new Sequence();
                    sequence.setSchemaName(schemaName);
                    sequence.setName(rs.getString(1));
                    if (isFiltered(sequence,filters)) continue;
                    if((func!=null&&func.apply(sequence))||func==null){
                        sequenceList.add(sequence);
                    }else{
                        break;
                    }
                }
                return sequenceList;
            }

        };
        StringBuilder sql=new StringBuilder(128);
        sql.append("SELECT A.NAME");
        sql.append(" FROM (SELECT T_FOR_PRIV.NAME,T_FOR_PRIV.INFO3,T_FOR_PRIV.INFO4,T_FOR_PRIV.INFO1,T_FOR_PRIV.SCHID FROM SYSOBJECTS T_FOR_PRIV ");
        sql.append(getCheckPrivStrFrom(session));
        sql.append(" WHERE T_FOR_PRIV.SUBTYPE$='SEQ'");
        sql.append(buildNameMatchSql(filters,"T_FOR_PRIV.NAME",true));
        sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID", "T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
        sql.append(") A, (SELECT ID,NAME FROM SYSOBJECTS WHERE TYPE$='SCH' AND NAME=?) B WHERE   A.SCHID=B.ID ");
        List<Sequence> sequenceList=super.select(sqlProperties.getProperty("dm.getSequences", sql.toString()),new Object[]{schemaName},rsp);
        return sequenceList.toArray(new Sequence[sequenceList.size()]);
    }
}
