/*
 * Reads object metadata and DDL text from the catalog tables SYSOBJECTS, SYSINDEXES, SYSCOLUMNS,
 * SYSCONS and SYSTEXTS, and fills the model objects passed in. Supported objects include tables,
 * views, indexes, keys, sequences, routines, packages, synonyms, triggers, classes, types,
 * directories and contexts. Most fill methods set the session's connection and build one batch
 * query through buildObjSql or buildTabSql, which turn schema/name pairs into bound parameters.
 * processFillSql then takes that query under a property key, and a ResultSetProcessor matches each
 * row back to its object by a schema-and-name key. Many properties are packed into INFO1, INFO3
 * and INFO6 words that the processors unpack with shifts and masks. Some steps depend on earlier
 * ones: fillTableType sets the object id and type code that the storage, partition and child-table
 * lookups read, and fillPrimaryKeyReferedTables needs every primary key present.
 */
package com.norrolix.dts.core.service.db;

import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.service.ServiceException;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.ForeignKey;
import com.norrolix.dts.core.model.Index;
import com.norrolix.dts.core.model.PrimaryKey;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.UniqueKey;
import com.norrolix.dts.core.service.BaseDbService;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.norrolix.dts.core.model.Comment;
import com.norrolix.dts.core.model.StorageOption;
import java.util.Arrays;
import java.util.stream.Collectors;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.ForeignKeyRefedTable;
import com.norrolix.dts.core.model.Distribute;
import com.norrolix.dts.core.model.Sequence;
import com.norrolix.dts.core.model.TransformObjectFilter;
import com.norrolix.dts.core.session.DTSSession;
import com.norrolix.tool.Globals;
import java.util.function.Function;
import com.norrolix.common.util.ByteUtil;
import com.norrolix.dts.core.model.DMPackage;
import com.norrolix.dts.core.model.Parameter;
import com.norrolix.dts.core.model.Procedure;
import com.norrolix.dts.core.model.Cipher;
import com.norrolix.dts.core.model.Crypto;
import com.norrolix.dts.core.model.MView;
import com.norrolix.dts.core.model.Privilege;
import com.norrolix.dts.core.model.Synonym;
import com.norrolix.dts.core.model.Trigger;
import com.norrolix.dts.core.model.DMClass;
import com.norrolix.dts.core.model.DMType;
import com.norrolix.manager.model.Timer;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dts.core.model.Context;
import com.norrolix.dts.core.model.Directory;
import com.norrolix.dts.core.model.Job;
import com.norrolix.dts.core.model.estimate.EstimateDbConfigParam;
import java.io.UnsupportedEncodingException;

/**
 * The inherited select and execute helpers are used only after setConnection has been given the
 * session's connection, so each public method starts with that call. Sub-queries made from inside
 * a row processor run while the outer result set is still open.
 */
public class Dm7DbService extends BaseDbService {

    /**
     * Same value as the bit that CPrecToJdbcPrec masks off a TIMESTAMP scale before adding the
     * scale to the precision.
     */
    public static final int DATA_LOCAL_TIME_ZONE_MASK = 0x1000;
    /**
     * Same text as the alias that getCheckPrivStrFrom adds to the FROM list and that
     * getCheckPrivStrWhere and getTriggers join on. Those SQL fragments spell the alias out
     * literally rather than reading this field.
     */
    private static final String CHECK_PRIV_TAB_SCH = "SCH_OBJ_INNER";

    /**
     * Returns SF_GET_UNICODE_FLAG() as a decimal string, or "-1" when the query yields no row. The
     * result is a numeric code, not a charset name; getDbConfigParam and fillContextInfo use the
     * same flag as an index into the Globals charset arrays.
     */
    @Override
    public String getDbCharset(Session session, String dbName) {
        setConnection(session.getConnection());

        ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
            @Override
            public String process(ResultSet rs) throws SQLException {
                if (rs.next()) {
                    return String.valueOf(rs.getInt(1));
                }
                return "-1";
            }
        };

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT SF_GET_UNICODE_FLAG()");

        return super.select(sql.toString(), rsp);
    }
    
    
    /**
     * Reads several V$DM_INI parameters in one query. doBuildInSql writes one placeholder per
     * requested name, and dmIniNames is bound in array order. Names with no row are absent from
     * the returned map, and if a name came back twice the later value would replace the earlier
     * one.
     */
    public Map<String, String> getDmIniValue(Session session, String[] dmIniNames) {
        setConnection(session.getConnection());
        ResultSetProcessor<Map<String, String>> rsProcessor = new ResultSetProcessor<Map<String, String>>() {
            @Override
            public Map<String, String> process(ResultSet rs) throws SQLException {
                Map<String, String> valueMap = new HashMap<String, String>();
                while (rs.next()) {
                    valueMap.put(rs.getString(1), rs.getString(2));
                }
                return valueMap;
            }
        };
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT /*+MPP_LOCAL*/PARA_NAME, PARA_VALUE FROM V$DM_INI WHERE PARA_NAME IN");
        sql.append(doBuildInSql(dmIniNames.length));
        return super.select(sql.toString(), dmIniNames, rsProcessor);
    }    

    
    /**
     * Tests AUTO_INCREMENT support by preparing a CREATE TABLE statement. The result is false only
     * when prepareStatement throws, and true otherwise. The statement is only prepared, and it is
     * closed in the finally block whichever way the try ends.
     */
    @Override
    public boolean isAutoIncrement(Session session) {
        setConnection(session.getConnection());
        String sql = "CREATE TABLE DTS_AUTO_EXIST_TEST (A INT PRIMARY KEY AUTO_INCREMENT);";
        PreparedStatement stmt = null;
        try {
            stmt = session.getConnection().prepareStatement(sql);
        } catch (Exception e) {
            return false;
        } finally {
            MiscUtil.close(stmt);
        }
        return true;
    }

    /**
     * Lists the distinct instance names found in SYS.V$MPP_CFG_ITEM; the list is empty when the
     * view has no rows.
     */
    public List<String> getMppNodes(Session session) {
        setConnection(session.getConnection());

        ResultSetProcessor<List<String>> rsp = new ResultSetProcessor<List<String>>() {
            @Override
            public List<String> process(ResultSet rs) throws SQLException {
                List<String> mppNodes = new ArrayList<String>();

                while (rs.next()) {
                    mppNodes.add(rs.getString(1));
                }
                return mppNodes;
            }
        };
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT DISTINCT INST_NAME FROM SYS.V$MPP_CFG_ITEM");
        return super.select(sql.toString(), rsp);
    }

    /**
     * Writes an audit record only when the session attribute "audit" holds Boolean true. The codes
     * are 1 for import and 2 otherwise, then 1/0 for start and 1/0 for success. For example,
     * imp=true, isStart=false, succ=true builds CALL SP_SET_SESS_AUD_INFO(4, 1, 0, 1, 'DTS'). Any
     * Throwable, including a ClassCastException from a non-Boolean attribute, is logged and never
     * reaches the caller.
     */
    public void audit(Session session, boolean imp, boolean isStart, boolean succ) {
        try {
            if (session.get("audit") == null || !(Boolean)session.get("audit")) {
                return;
            }
            setConnection(session.getConnection());
            execute(
                    new StringBuilder().append("CALL SP_SET_SESS_AUD_INFO(4, ").append(imp ? 1 : 2).append(", ").append(isStart ? 1 : 0).append(", ").append(succ ? 1 : 0).append(", 'DTS')").toString());

        } catch (Throwable e) {
            log.error("audit error!", e);
        }
    }

    /**
     * True when SYSOBJECTS has at least one row whose SCHID is the id of the schema with this
     * name. An unknown schema name gives false, because the subquery then yields no id to compare
     * with. The query text can be replaced under the key dm.hasSchemaObj.
     */
    @Override
    public boolean hasSchemaObj(Session session, String schema) {
        setConnection(session.getConnection());
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT 1 FROM SYSOBJECTS WHERE SCHID=(SELECT ID FROM SYSOBJECTS WHERE TYPE$='SCH' AND NAME=?) ");
        SQLTable sqlTable = super.select(sqlProperties.getProperty("dm.hasSchemaObj", sql.toString()), new Object[] {schema});
        if (sqlTable.getRowCount() > 0) {
            return true;
        }
        return false;
    }
    
    /**
     * Loads the indexes of a batch of tables with one catalog query. Grouping of rows into indexes
     * is left to getIndexResultSetProcessor, which gets two callbacks: one per index for the flag
     * columns, and one per key column for its sort order. Tables with type code 4 then also
     * receive the indexes of their child tables.
     */
    @Override
    public void fillIndices(Session session, Table[] tables) {
        setConnection(session.getConnection());
        // Column 7 is the computed TYPE, which is 1 when XTYPE bit 0x01 is clear and is read as
        // clustered. Column 8 is NON_UNIQUE, so an index is unique when it reads 0. Column 10 is
        // TYPE$, and "BM" in any case sets the bitmap flag. Column 11 carries XTYPE: bit 0x08
        // means global, 0x8000 spatial and 0x40 array.
        ResultSetProcessor<Void> rsp = getIndexResultSetProcessor(tables, (rs, idx) ->{
            idx.setClustered(rs.getInt(7)==1);
            idx.setUnique(!rs.getBoolean(8));
            idx.setId(rs.getLong(9));
            idx.setBitmap(rs.getString(10).equalsIgnoreCase("BM"));
            int xtype = rs.getInt(11);
            idx.setGlobal((xtype & 0X08) != 0);
            idx.setSpatial((xtype & 0X8000) == 0X8000);
            idx.setArray((xtype & 0X40) == 0X40);
            // Bit 0x2000 is tested before the expression bit 0x02. Such an index is marked as a
            // bitmap join, the bitmap flag taken from TYPE$ is cleared again, and its join
            // expression is taken from getBitmapJoinExpression.
            if((xtype & 0X2000) == 0X2000) {
                idx.setBitmapJoin(true);
                idx.setBitmap(false);
                idx.setBitmapJoinExp(getBitmapJoinExpression(session, idx,"GLOBAL"));
            } else if((xtype & 0X02)==0X02) {
                idx.setFbi(true);
                idx.setExpression(rs.getString(13));
            } else {
                idx.setFbi(false);
                idx.setExpression("");
            }
            return true;
        }, (rs,idx,column)->{
            // ASC_OR_DESC is compared case-insensitively with "D". Any other value, including
            // NULL, leaves the column ascending.
            String ascDesc = rs.getString(12);
            column.setDesc("D".equalsIgnoreCase(ascDesc));
            return true;
        });
        // buildTabSql writes the schema and name conditions into the SQL and collects their values
        // in params. The same list must therefore reach select, after processFillSql has seen it.
        List<Object> params = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT DISTINCT TAB.SCH,TAB.NAME,TAB.SCH,OBJ_INDS.NAME AS INDEX_NAME");
        sql.append(",SF_GET_INDEX_KEY_SEQ(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID) AS ORDINAL_POSITION,COLS.NAME AS COLUMN_NAME");
        // TYPE is derived from XTYPE bit 0x01 and NON_UNIQUE from ISUNIQUE, so that the ORDER BY
        // below can sort on both.
        sql.append(",CASE INDS.XTYPE & 0X01 WHEN 0 THEN 1 ELSE 3 END AS \"TYPE\"");
        sql.append(",CASE INDS.ISUNIQUE WHEN 'Y' THEN 0 ELSE 1 END AS NON_UNIQUE");
        sql.append(",OBJ_INDS.ID,INDS.TYPE$,INDS.XTYPE");
        sql.append(",SF_GET_INDEX_KEY_ORDER(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID) AS ASC_OR_DESC");
        sql.append(" , CASE INDS.XTYPE & 0X02 WHEN 2 THEN FBI_DEF(OBJ_INDS.ID) END AS EXPRESS");
        sql.append("   FROM (SELECT T_FOR_PRIV.ID, T_FOR_PRIV.PID, T_FOR_PRIV.NAME FROM SYSOBJECTS T_FOR_PRIV ");
        sql.append("  WHERE T_FOR_PRIV.SUBTYPE$='INDEX' ");
        sql.append(") AS OBJ_INDS,");
        sql.append("(").append(buildTabSql(tables, params, "ID")).append(") TAB");
        // Only SYSINDEXES rows with ROOTFILE other than -1, or with one of the listed XTYPE or
        // FLAG bits, take part. The key-column test below lets every column of a bitmap-join index
        // through (XTYPE 0x2000), because SF_COL_IS_IDX_KEY is not required for those.
        sql.append(" ,(SELECT * FROM SYSINDEXES WHERE ROOTFILE != -1 OR (XTYPE & 0X40) = 0X40 OR (XTYPE & 0x1000) = 0x1000 OR (XTYPE & 0X2000) = 0X2000 OR (XTYPE & 0X08) = 0X08 OR ((FLAG & 0x08) = 0X08 AND (XTYPE & 0X01) = 0X01) OR (XTYPE & 0x8000) = 0x8000) INDS, SYSCOLUMNS AS COLS ");
        sql.append("WHERE TAB.ID=COLS.ID AND TAB.ID=OBJ_INDS.PID AND INDS.ID=OBJ_INDS.ID  ");
        sql.append(" AND (SF_COL_IS_IDX_KEY(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID)=1 OR (INDS.XTYPE & 0x2000) = 0x2000)");
        // Unique indexes come first, and within each index the columns arrive in key order.
        sql.append("ORDER BY NON_UNIQUE ASC,TYPE ASC,INDEX_NAME ASC,ORDINAL_POSITION ASC");
        super.select(processFillSql("dm.fillIndices", sql.toString(), tables, params), params, rsp);
       
        //类型为4的表需查找子表索引并填充到父表
       for (Table table : tables) {
           // For a type-4 table, the child tables are the user tables whose PID is this table's
           // id. Their indexes are loaded by a recursive call and merged into this table. The
           // parent's own indexes stay first: parent [I1] plus children [I2, I3] gives [I1, I2,
           // I3]. Each array is replaced only when the children contributed at least one index of
           // that kind.
           if (table.getTableDbType() == 4) {
               List<Index> nonUniqueIndicies = new  ArrayList<Index>();
               List<Index> uniqueIndicies = new ArrayList<Index>();
               // getSubTables reads this table's object id, so fillTableType or another step must
               // have set it beforehand.
               Table[] subTables = getSubTables(session, table);
               // The child Table objects carry only the object id, name and schema set by
               // getSubTables, and that is enough for the index query, which matches on schema and
               // name.
               this.fillIndices(session, subTables);
               for (Table subTable : subTables) {
                  Index[] nonUniqueIndiciess = subTable.getNonUniqueIndicies();
                  if (nonUniqueIndiciess != null && nonUniqueIndiciess.length != 0) {
                     for (Index index : nonUniqueIndiciess)
                         nonUniqueIndicies.add(index);
                  }
                  Index[] uniqueIndiciess = subTable.getUniqueIndicies();
                  if (uniqueIndiciess != null && uniqueIndiciess.length != 0) {
                     for (Index uniqueKey : uniqueIndiciess) {
                         uniqueIndicies.add(uniqueKey);
                     }
                  }
               }
	           if(nonUniqueIndicies.size()>0)
	           {
	   				List<Index> newNonUniqueIndicies = new ArrayList<Index>();
	   				if(table.getNonUniqueIndicies()!=null && table.getNonUniqueIndicies().length>0)
	   				{
	   					for(Index index: table.getNonUniqueIndicies()) {
	   						newNonUniqueIndicies.add(index);
	   					}
	   				}
	   				newNonUniqueIndicies.addAll(nonUniqueIndicies);
	   				
	   				table.setNonUniqueIndicies(newNonUniqueIndicies.toArray(new Index[0]));
	   			}
	   			if(uniqueIndicies.size()>0)
	   			{
	   				List<Index> newUniqueIndicies = new ArrayList<Index>();
	   				if(table.getUniqueIndicies()!=null && table.getUniqueIndicies().length>0)
	   				{
	   					for(Index index: table.getUniqueIndicies()) {
	   						newUniqueIndicies.add(index);
	   					}
	   				}
	   				newUniqueIndicies.addAll(uniqueIndicies);
	   					
	   				table.setUniqueIndicies(newUniqueIndicies.toArray(new Index[0]));
	   			} 	   
	           }
           } 
    }
    
    /**
     * Shorthand for buildObjSql restricted to user tables (SUBTYPE$ 'UTAB'). The extra columns
     * named in cols follow SCH and NAME.
     */
    private String buildTabSql(Table[] tables, List<Object> params,String... cols) {
        return buildObjSql(tables, params, "UTAB", cols);
    }

    /**
     * Produces SELECT SCH.NAME SCH, T.NAME NAME plus one column per entry of cols. An entry
     * containing "(" is copied verbatim as an expression, and any other entry is qualified as
     * T.<col>. For example, cols "ID" and "SEQDEF(T.ID, 1)" add ",T.ID,SEQDEF(T.ID, 1)". The name
     * condition comes from buildWhereSql over the same params list, so that list must be bound
     * exactly as it is left here.
     */
    private String buildObjSql(TransformObject[] objects, List<Object> params,String subType, String... cols) {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT SCH.NAME SCH,T.NAME NAME ");
        if (cols != null && cols.length > 0) {
            for (String col : cols) {
                if(col.indexOf("(")!=-1) {
                    sql.append(",").append(col);
                }else {
                    sql.append(",T.").append(col);
                }
            }
        }
        sql.append(" FROM SYSOBJECTS T,SYSOBJECTS SCH WHERE T.SCHID=SCH.ID ");
        sql.append(" AND T.TYPE$ = 'SCHOBJ'");
        sql.append("AND T.SUBTYPE$ = '").append(subType).append("'");
        sql.append(" AND SCH.TYPE$='SCH'");
        sql.append(" AND ").append(buildWhereSql("SCH.NAME", "T.NAME", objects, params));
        return sql.toString();
    }
    
    /**
     * Returns the child tables of parentTable, which are user tables whose PID equals the parent's
     * object id. Each child has only its object id, name and schema set. An id that matches
     * nothing, such as an unset one, yields an empty array.
     */
    private Table[] getSubTables(Session session, Table parentTable) {
        setConnection(session.getConnection());
        ResultSetProcessor<Table[]> rsProcessor = new ResultSetProcessor<Table[]>() {
            @Override
            public Table[] process(ResultSet rs) throws SQLException {
                List<Table> tables = new ArrayList<Table>();
                while (rs.next()) {
                    Table table = new Table();
                    table.setObjId(rs.getInt(1));
                    table.setName(rs.getString(2));
                    table.setSchemaName(rs.getString(3));
                    tables.add(table);
                }
                return tables.toArray(new Table[tables.size()]);
            }
        };
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT STAB.ID,STAB.NAME,SSCH.NAME FROM SYSOBJECTS STAB,SYSOBJECTS MTAB,SYSOBJECTS SSCH");
        sql.append(" WHERE STAB.TYPE$='SCHOBJ' AND STAB.SUBTYPE$  ='UTAB' AND STAB.SCHID=SSCH.ID AND SSCH.TYPE$='SCH' ");
        sql.append("AND STAB.PID=MTAB.ID AND MTAB.TYPE$ = 'SCHOBJ' AND MTAB.SUBTYPE$ = 'UTAB' AND MTAB.ID=?");
 
        return super.select(sql.toString(), new Object[] {Long.valueOf(parentTable.getObjId())}, rsProcessor);
    }
    
    /**
     * Returns the trimmed result of INDEXDEF(id, 1) for the index id. With several rows the last
     * one wins, and with none the result is an empty string. The query text can be replaced under
     * dm.getIndexDDL.
     */
    @Override
    protected String getIndexDDL(Session session, Index index) {
       setConnection(session.getConnection());
       ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
            @Override
            public String process(ResultSet rs) throws SQLException {
                String viewDDL = "";
                while (rs.next()) {
                    viewDDL = StringUtil.trimToEmpty(rs.getString(1));
                }
                return viewDDL;
            }
        };

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT INDEXDEF(?,1)");
        return super.select(sqlProperties.getProperty("dm.getIndexDDL", sql.toString()),
                            new Object[] {Long.valueOf(index.getId())}, rsp);
     }
    
    /**
     * Matches names of the form INDEX followed by the index id, compared case-insensitively. An
     * index with id 12345 named "index12345" matches, while "IDX_A" does not. distributeIndicies
     * drops every index this accepts.
     */
    private boolean isSysIndex(Index index) {
        String name = index.getIndexName();
        String id = String.valueOf(index.getId());
        if(name.equalsIgnoreCase(new StringBuilder("INDEX").append(id.trim()).toString())) {
            return true;
        }
        return false;
    }
    
    /**
     * Runs fillTableType first so that the type code, object id and distribution data are present
     * when the later steps of this method read them. The inherited fill runs next. The method then
     * adds index storage options, partition clauses, compression settings and table storage
     * options, each only for the tables whose strategy set asks for it through getNeedFillObjects.
     * A DataAccessException from any step is rethrown wrapped in a ServiceException.
     */
    @Override
    public void fillTableInfo(Session session, Table[] tables, List<Set<TransformStrategy>> strategies) {
        try {
            fillTableType(session, tables);
            super.fillTableInfo(session, tables, strategies);
            // Index storage reads the unique and non-unique index arrays as they stand at this
            // point. Each non-empty array is sent as its own batch query.
            Table[] indStorageTables = getNeedFillObjects(tables, strategies, TransformStrategy.TRANSFORM_INDEX_STORE_OPTION);
            if (indStorageTables.length > 0) {
                for (Table table : indStorageTables) {
                    Index[] indicies = table.getUniqueIndicies();
                    if (indicies != null && indicies.length > 0) {
                        fillIndexStorageOption(session, indicies);
                    }
                    indicies = table.getNonUniqueIndicies();
                    if (indicies != null && indicies.length > 0) {
                        fillIndexStorageOption(session, indicies);
                    }

                }
            }

            Table[] partTables = getNeedFillObjects(tables, strategies, TransformStrategy.CREATE);
            if (partTables.length > 0) {
                for (Table table : partTables) {
                    // For these six type codes the partition clause comes from TABPARTDEF. If that
                    // call throws, the clause is parsed out of the full TABLEDEF text instead.
                    // doFillTableType uses the same set of codes to decide whether to read the
                    // row-movement bit.
                    if (table.getTableDbType() == 6 || table.getTableDbType() == 8 || table.getTableDbType() == 11
                            || table.getTableDbType() == 26 || table.getTableDbType() == 28
                            || table.getTableDbType() == 24) {
                        try {
                            table.setPartition(getTablePartDef(session, table));
                        } catch (Exception e) {
                            // getTableDefinition returns an empty string on failure, so the
                            // fallback does not throw from here, and SQLUtil.getTablePartition is
                            // handed "" in that case.
                            String definition = getTableDefinition(session, table);
                            table.setPartition(SQLUtil.getTablePartition(definition));
                        }

                    } else if (table.getTableDbType() == 4) {
                        // Type code 4 always takes its partition clause from the TABLEDEF text,
                        // with no TABPARTDEF attempt.
                        String definition = getTableDefinition(session, table);
                        table.setPartition(SQLUtil.getTablePartition(definition));
                    }
                }
            }
            Table[] compressTables = getNeedFillObjects(tables, strategies, TransformStrategy.TRANSFORM_COMPRESS);
            if (compressTables.length > 0) {
                for (Table table : compressTables) {
                    // Compressed columns are joined into a comma-separated list of double-quoted
                    // names, and compress option 2 is set. For example, compressed columns A and B
                    // give "A","B" including the quotes. A table with no compressed column gets an
                    // empty list and option 0. The table's columns must already be filled.
                    StringBuilder colStr = new StringBuilder();
                    Column[] columns = table.getColumns();
                    for (Column column : columns) {
                        if (column.isCompressed()) {
                            colStr.append(new StringBuilder().append("\"").append(SQLUtil.processDoubleQuoteOfName(column.getColumnName())).append("\",").toString());
                        }
                    }
                    if (colStr.length() > 0) {
                        // Removes the comma left after the last name.
                        colStr.deleteCharAt(colStr.length() - 1);
                        table.setCompressColumnList(colStr.toString());
                        table.setCompressOption(2);
                    } else {
                        table.setCompressColumnList("");
                        table.setCompressOption(0);
                    }
                }
            }
            
            // Table storage options are filled last, and only for the tables whose strategy
            // includes TRANSFORM_TABLE_STORE_OPTION.
            Table[] storeTables = getNeedFillObjects(tables, strategies, TransformStrategy.TRANSFORM_TABLE_STORE_OPTION);
            if (storeTables.length > 0) {
                fillTableStorageOption(session, storeTables);
            }
        } catch (DataAccessException dae) {
            throw new ServiceException(dae);
        }

    }
     
    /**
     * Splits the fetched indexes of one table into unique and non-unique lists. The index backing
     * the primary key is left out and only passes its clustered flag to the key. Any index whose
     * id is a foreign key's index id is also left out, and the rest go through filterIndicies.
     * Finally, every index named INDEX<id> is dropped, so a name like INDEX33555 on index 33555
     * never reaches the table.
     */
    @Override
    public void distributeIndicies(Table table, Index[] indicies, PrimaryKey primaryKey, ForeignKey[] foreignKeys, UniqueKey[] uniqueKeys) {
        List<Index> uniqueIndicies = new ArrayList();
        List<Index> nonUniqueIndicies = new ArrayList();
        for (Index index : indicies) {
            // An index id of -1 on the key means no backing index is recorded, so such a key
            // matches no index.
            if ((primaryKey != null) && (primaryKey.getIndexId() != -1L) && (primaryKey.getIndexId() == index.getId())) {
                if (index.isClustered()) {
                    primaryKey.setClustered(true);
                }
            } else {
                if ((foreignKeys != null) && (foreignKeys.length != 0)) {
                    boolean isExist = false;
                    for (ForeignKey foreignKey : foreignKeys) {
                        // One matching foreign key is enough to skip the index, so the search
                        // stops at the first hit.
                        if ((foreignKey.getIndexId() != -1L) && (foreignKey.getIndexId() == index.getId())) {
                            isExist = true;
                            break;
                        }
                    }
                    if (isExist) {
                        continue;
                    }
                }
                filterIndicies(table, uniqueKeys, index, uniqueIndicies, nonUniqueIndicies);
            }
        }
        List<Index> indexList = new ArrayList();
        if (uniqueIndicies != null) {
            for (Index index : uniqueIndicies) {               
                if(!isSysIndex(index)) {
                    indexList.add(index);
                } 
            }
            table.setUniqueIndicies(indexList.toArray(new Index[indexList.size()]));
        }
        if (nonUniqueIndicies != null) {
            // The list is reused for the non-unique pass. The array already built from it above is
            // a separate copy and is unaffected by the clear.
            indexList.clear();
            indexList = new ArrayList();
            for (Index index :  nonUniqueIndicies) { 
                if(!isSysIndex(index)) {
                    indexList.add(index);
                }
            }
            table.setNonUniqueIndicies(indexList.toArray(new Index[indexList.size()]));
        }
    }

	/**
	 * Loads storage options, definitions and related metadata for indexes and tables
	 * on a DM7 database.
	 */
	private void fillIndexStorageOption(final Session session, final Index[] indexes) {

		// Queries SYSINDEXES joined to V$TABLESPACE and to a decoding of the SYSOBJECTS INFO words
		// for each index id in the batch, then stores a new StorageOption on every matching Index.
		// Rows whose id is not in the batch are skipped. An index with no row keeps whatever
		// storage option it had before.
		this.setConnection(session.getConnection());

		ResultSetProcessor<StorageOption> rsProcessor = new ResultSetProcessor<StorageOption>() {

			@Override
			public StorageOption process(ResultSet rs) throws SQLException {
				// Keys are the index ids, looked up with the long read from column 1.
				Map<Object, Index> map = toMap(indexes, ind -> ind.getId());
				StorageOption storageOption = null;
				for (; rs.next();) {
					long id = rs.getLong(1);
					Index index = map.get(id);
					if (index == null) {
						continue;
					}
					storageOption = new StorageOption();
					storageOption.setFileGroup(rs.getString(2));
					storageOption.setInitial(rs.getInt(3));
					storageOption.setNext(rs.getInt(4));
					storageOption.setMinExtents(rs.getInt(5));
					storageOption.setFillFactor(rs.getInt(9));
					storageOption.setMaxSize(rs.getInt(10));
					// SECTIONSIZE and FILESIZE hold exponents, so the stored sizes are powers of
					// two: a stored 4 becomes 16 and 0 becomes 1.
					storageOption.setHugeSection((long) Math.pow(2, rs.getDouble(11)));
					storageOption.setHugeFileSize((long) Math.pow(2, rs.getDouble(12)));

					int branchNum = rs.getInt(6);
					int noBranchNum = rs.getInt(7);
					// wasNull refers to the last column read, NOBRANCH_NUM. When it is SQL NULL
					// the branch list holds only the branch number, such as "5"; otherwise it
					// holds both, such as "5,3".
					if (rs.wasNull()) {
						storageOption.setBranchList(branchNum + "");
					} else {
						storageOption.setBranchList(branchNum + "," + noBranchNum);
					}
					storageOption.setBranchOption(rs.getInt(8));

					index.setIndexStorageOption(storageOption);
				}

				// Only the option of the last matched row is returned, and the caller does not use
				// it, because every matched index already holds its own option.
				return storageOption;
			}
		};

		// One index id per placeholder from doBuildInSql, bound in array order.
		List<Object> params = Arrays.stream(indexes).map(Index::getId).collect(Collectors.toList());
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT IDX.ID,TS.NAME,IDX.INIT_EXTENTS,IDX.BATCH_ALLOC,IDX.MIN_EXTENTS,T.BRANCH_NUM,T.NOBRANCH_NUM,T.BRANCHTYPE,T.FILLACTOR,T.SPACELIMT ,T.SECTIONSIZE,T.FILESIZE FROM ");
		sql.append(" SYSINDEXES IDX,");
		sql.append("SYS.V$TABLESPACE TS,");
		sql.append("(");
		sql.append("SELECT ");
		// INFO1 is cut into fields: bits 12-19 give BRANCH_NUM, bits 4-11 NOBRANCH_NUM, bits 0-3
		// BRANCHTYPE and bits 24-31 FILLACTOR. For INFO1 = 0x50005032 these are 5, 3, 2 and 80,
		// which reach the option as branch list "5,3", branch option 2 and fill factor 80.
		sql.append(" (INFO1 & 0X000FF000) / 4096  AS BRANCH_NUM, ");
		sql.append("(INFO1 & 0X00000FF0) / 16 AS NOBRANCH_NUM, ");
		sql.append("(INFO1 & 0X0000000F) AS BRANCHTYPE, ");
		sql.append("(INFO1 & 0XFF000000) / 16777216 AS FILLACTOR,  ");
		// SPACELIMT multiplies INFO2 by the page size divided by 1024 and then divides by 1024.
		// With PAGE 8192 and INFO2 1024 it comes to 1024 * 8 / 1024 = 8.
		sql.append("INFO2*(PAGE/1024)/1024  AS SPACELIMT,");
		// For indexes, SECTIONSIZE takes INFO3 / 2^24 masked with 0x0FFF and FILESIZE takes INFO3
		// / 2^40 masked with 0xFF. The table query below uses narrower masks on the same
		// positions.
		sql.append("INFO3/ 4096 / 4096 & 0x0FFF AS SECTIONSIZE,");
		sql.append("INFO3/1024/1024/1024/1024 & 0XFF AS FILESIZE,");
		sql.append("ID");
		sql.append(" FROM SYSOBJECTS ");
		sql.append(") T WHERE");
		sql.append(" IDX.ID IN");
		sql.append(doBuildInSql(indexes.length));
		sql.append(" AND IDX.ID= T.ID AND IDX.GROUPID=TS.ID ");

		super.select(processFillSql("dm.fillIndexStorageOption",sql.toString(),indexes,params), params.toArray(), rsProcessor);
	}

	/**
	 * Splits the tables by isHugeTable, because the two kinds take their tablespace names from
	 * different views. Each group is filled with its own query, and an empty group issues no
	 * query.
	 */
	@Override
	public void fillTableStorageOption(Session session, Table[] tables) {
		List<Table> hugeTables = new ArrayList<>();
		List<Table> normalTables = new ArrayList<>();
		for (Table table : tables) {
			if (table.isHugeTable()) {
				hugeTables.add(table);
			} else {
				normalTables.add(table);
			}
		}

		if (hugeTables.size() > 0) {
			fillTableStorageOption(session, hugeTables.toArray(new Table[0]), true);
		}

		if (normalTables.size() > 0) {
			fillTableStorageOption(session, normalTables.toArray(new Table[0]), false);
		}

	}

	/**
	 * A table's storage is read from one of its indexes. IDX_OBJ keeps, per parent id, the
	 * smallest index object id, and that index's SYSINDEXES row supplies extents and tablespace. A
	 * table with no index therefore gets no row and keeps its previous storage option. The huge
	 * flag picks V$HUGE_TABLESPACE and a separate processFillSql key.
	 */
	private void fillTableStorageOption(Session session, final Table[] tables, boolean huge) {
		this.setConnection(session.getConnection());
		ResultSetProcessor<Void> rsProcessor = new ResultSetProcessor<Void>() {

			@Override
			public Void process(ResultSet rs) throws SQLException {
				// Tables are keyed by object id, so fillTableType or another step must have set
				// getObjId before this runs.
				Map<Object, Table> map = toMap(tables, t -> t.getObjId());
				StorageOption storageOption = null;
				for (; rs.next();) {
					long id = rs.getLong(1);
					Table table = map.get(id);
					if (table == null) {
						continue;
					}
					storageOption = new StorageOption();
					storageOption.setFileGroup(rs.getString(2));
					storageOption.setInitial(rs.getInt(3));
					storageOption.setNext(rs.getInt(4));
					storageOption.setMinExtents(rs.getInt(5));
					storageOption.setFillFactor(rs.getInt(9));
					// Huge tables do not take SPACELIMT as their maximum size.
					if (!table.isHugeTable()) {
						storageOption.setMaxSize(rs.getInt(10));
					}
					storageOption.setHugeSection((long) Math.pow(2, rs.getDouble(11)));
					storageOption.setHugeFileSize((long) Math.pow(2, rs.getDouble(12)));
					// USERING_LONG_ROW equal to 1 turns long rows on. Any non-zero WITH_DELTA
					// turns delta on, and since it is masked with 0x80 its value is either 0 or
					// 128.
					storageOption.setUsingLongRow(rs.getInt(13) == 1);
					storageOption.setWithDelta(rs.getInt(14) != 0);

					int branchNum = rs.getInt(6);
					int noBranchNum = rs.getInt(7);
					if (rs.wasNull()) {
						storageOption.setBranchList(branchNum + "");
					} else {
						storageOption.setBranchList(branchNum + "," + noBranchNum);
					}
					storageOption.setBranchOption(rs.getInt(8));

					if (table.isHugeTable()) {
						// Huge tables also receive the columns whose INFO1 bit 13 is clear, which
						// costs one extra query per table while this result set is still open.
						storageOption.setUnStateColumnList(getHugeTableUnStateColumns(session,table));
					}

					table.setTableStorageOption(storageOption);
				}

				return null;
			}
		};

		// Object ids are bound in batch order, one per placeholder.
		List<Object> params = Arrays.stream(tables).map(TransformObject::getObjId)
				.collect(Collectors.toList());
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT T.ID,TS.NAME,IDX.INIT_EXTENTS,IDX.BATCH_ALLOC,IDX.MIN_EXTENTS,T.BRANCH_NUM,T.NOBRANCH_NUM,T.BRANCHTYPE,T.FILLACTOR,T.SPACELIMT ,T.SECTIONSIZE,T.FILESIZE,T.USERING_LONG_ROW,T.WITH_DELTA FROM ");
		// Picks the index with the smallest object id for each parent object.
		sql.append(" (SELECT PID,MIN(ID) ID  FROM SYSOBJECTS WHERE SUBTYPE$ = 'INDEX' GROUP BY PID) IDX_OBJ,");
		sql.append("SYSINDEXES IDX,");
		if (huge) {
			sql.append("SYS.V$HUGE_TABLESPACE TS,");
		} else {
			sql.append("SYS.V$TABLESPACE TS,");
		}

		sql.append("(");
		sql.append("SELECT ");
		sql.append(" (INFO1 & 0X000FF000) / 4096  AS BRANCH_NUM, ");
		sql.append("(INFO1 & 0X00000FF0) / 16 AS NOBRANCH_NUM, ");
		sql.append("(INFO1 & 0X0000000F) AS BRANCHTYPE, ");
		sql.append("(INFO1 & 0XFF000000) / 16777216 AS FILLACTOR,  ");
		sql.append("INFO2*(PAGE/1024)/1024  AS SPACELIMT,");
		// In INFO3, SECTIONSIZE sits in bits 24-30 and WITH_DELTA in bit 31 (INFO3 / 2^24 masked
		// with 0x7F and 0x80). FILESIZE sits in bits 40-44 (INFO3 / 2^40 masked with 0x1F), and
		// USERING_LONG_ROW in bit 50 (INFO3 / 2^50 masked with 1).
		sql.append("INFO3/ 4096 / 4096 & 0X7F AS SECTIONSIZE,");
		sql.append("INFO3/1024/1024/1024/1024 & 0X1F AS FILESIZE,");
		sql.append("INFO3/1024/1024/1024/1024/1024 & 0X01 AS USERING_LONG_ROW,");
		sql.append("INFO3/ 4096 / 4096 & 0X80 AS WITH_DELTA,");
		sql.append("ID");
		sql.append(" FROM SYSOBJECTS ");
		sql.append(") T");
		sql.append(" WHERE IDX_OBJ.PID=T.ID AND IDX_OBJ.ID=IDX.ID  AND IDX.GROUPID=TS.ID AND T.ID IN ");
		sql.append(doBuildInSql(tables.length));


		super.select(processFillSql(huge ? "dm.fillHugeTableStorageOption" : "dm.fillTableStorageOption", sql.toString(),tables,params), params.toArray(), rsProcessor);
	}



	/**
	 * get table part def
	 * @param table
	 * @throws DataAccessException
	 */
	private String getTablePartDef(Session session,Table table) throws DataAccessException {

		// Returns the trimmed TABPARTDEF result for the table's schema and name. Exceptions are
		// not caught here, and fillTableInfo depends on that to fall back to parsing TABLEDEF.
		this.setConnection(session.getConnection());

		String schemaName = table.getSchemaName();
		String tableName = table.getName();
		StringBuilder define = new StringBuilder();
		define.append("SELECT TABPARTDEF(?,?)");

		SQLTable sqlTable = super.select(sqlProperties.getProperty("dm.getTablePartDef", define.toString()),new Object[] {schemaName,tableName});
		return String.valueOf(sqlTable.getRow(0).getValue(0)).trim();
	}

	/**
	 * get table definition
	 *
	 * @param table
	 * @throws DataAccessException
	 */
	protected String getTableDefinition(Session session,Table table) throws DataAccessException {

		// Returns the trimmed TABLEDEF text, or an empty string when the query throws for any
		// reason.
		this.setConnection(session.getConnection());

		String schemaName = table.getSchemaName();
		String tableName = table.getName();
		StringBuilder define = new StringBuilder();
		define.append("SELECT TABLEDEF(?,?)");
		try {

			SQLTable sqlTable = super.select(sqlProperties.getProperty("dm.getTableDefinition", define.toString()),new Object[] {schemaName,tableName});

			return String.valueOf(sqlTable.getRow(0).getValue(0)).trim();
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	protected void fillTableDefinition(Session session,Table[] tables, boolean containSub) throws DataAccessException {

		// Fetches each table's TABLEDEF with its own query, and a failure leaves an empty
		// definition. When containSub is set, table and column comments are loaded and joined onto
		// the definition. After that, the DDL of the table's indexes (INDEXDEF with flag 1) is
		// appended through one batch query.
		this.setConnection(session.getConnection());

		for (Table table : tables) {

			String schemaName = table.getSchemaName();
			String tableName = table.getName();
			StringBuilder define = new StringBuilder();
			define.append("SELECT TABLEDEF(?,?)");
			try {

				SQLTable sqlTable = super.select(sqlProperties.getProperty("dm.getTableDefinition", define.toString()),new Object[] {schemaName,tableName});
				table.setDefinition(String.valueOf(sqlTable.getRow(0).getValue(0)).trim());
			} catch (Exception e1) {
				table.setDefinition("");
			}

		}


		if(!containSub)
			return;

		// Comments are loaded and merged before the index DDL is added, so the index statements
		// end up after the comment text.
		fillTableComments(session, tables);
		for (Table table:tables) {
			Comment[] comments = table.getComments();
			if (comments == null || comments.length == 0) {
				continue;
			}
			joinCommentDefinition(session, table, comments);
		}

		ResultSetProcessor<Void> rsp = new ResultSetProcessor<Void>() {

			@Override
			public Void process(ResultSet rs) throws SQLException {
				Map<String, StringBuffer> defMap = new HashMap<>();
				for (; rs.next();) {
					String sch = rs.getString(1);
					String tab = rs.getString(2);
					String key = getKey(sch, tab);
					// Rows are grouped by schema-and-name key. A NULL index text is skipped but
					// still creates the key, so that table still gets the separating semicolon.
					if (defMap.get(key) == null) {
						defMap.put(key, new StringBuffer());
					}
					String def = rs.getString(3);
					if (def != null) {
						defMap.get(key).append(def);
					}
				}

				for (Table table : tables) {
					String key = getKey(table.getSchemaName(), table.getName());
					StringBuffer indexDef = defMap.get(key);
					if (indexDef != null) {
						StringBuilder define = new StringBuilder();
						define.append(table.getDefinition());
						// A semicolon is added only when the trimmed definition does not already
						// end with one. "CREATE TABLE T(...)" becomes "CREATE TABLE T(...);",
						// immediately followed by the index statements.
						if(!StringUtil.trimToEmpty(define.toString()).endsWith(";")) {
							define.append(";");
						}
						define.append(indexDef.toString());
						table.setDefinition(define.toString());
					}
				}

				return null;
			}
		};

		List<Object> params = new ArrayList<>();
		StringBuilder query = new StringBuilder();
		query.append("SELECT B.SCH,B.NAME,INDEXDEF(A.ID, 1) FROM SYS.SYSOBJECTS A,");
		query.append("(").append(buildTabSql(tables,params,"ID")).append(") B");
		query.append(" WHERE A.PID=B.ID ");
		// Index objects whose name is exactly INDEX are left out of the appended DDL.
		query.append(" AND A.SUBTYPE$ = 'INDEX' AND A.NAME != 'INDEX'");



		super.select(processFillSql("dm7.fillIndexDDL",query.toString(),tables, params), params, rsp);
	}


	/**
	 * Returns the names of the table's columns whose INFO1 bit 13 is zero, in the order the
	 * catalog returns them. The query text can be replaced under dm.getHugeTableUnStateColumns.
	 */
	private List<String> getHugeTableUnStateColumns(Session session,Table table) {
		this.setConnection(session.getConnection());
		ResultSetProcessor<List<String>> rsProcessor = new ResultSetProcessor<List<String>>() {

			@Override
			public List<String> process(ResultSet rs) throws SQLException {
				List<String> columnList = new ArrayList<String>();
				for (; rs.next();) {
					columnList.add(rs.getString(1));
				}
				return columnList;
			}
		};

		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT NAME FROM SYSCOLUMNS WHERE ID=? AND (INFO1 >> 13) & 0X0001 =0 ");

		return super.select(sqlProperties.getProperty("dm.getHugeTableUnStateColumns", sql.toString()), new Object[] {table.getObjId()}, rsProcessor);
	}

	/**
	 * Builds a column listing that substitutes derived attributes for columns that have a
	 * SYSCOLINFOS row. If that row is missing, or its INFO1 bits 2 and 3 are both clear, TYPE$ is
	 * kept. Otherwise the type becomes NUMBER when the low byte of INFO2 is 0, DATE when bit 3 is
	 * set, and FLOAT in other cases. SCALE and LENGTH$ are replaced only when bit 2 is set: the
	 * scale becomes 0 or 129, and the length becomes that low byte.
	 */
	private String buildSysColumnsSql() {
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT A.NAME,A.ID,A.COLID,");
		sql.append(" CASE WHEN B.INFO1 IS NULL OR (((B.INFO1>>2) & 0X01)=0 AND ((B.INFO1>>3) & 0X01)=0) THEN A.TYPE$ WHEN (B.INFO2 & 0XFF) = 0 THEN 'NUMBER' WHEN ((B.INFO1>>3) & 0X01)=1 THEN 'DATE' ELSE 'FLOAT' END AS TYPE$,");
		sql.append("  CASE WHEN B.INFO1 IS NULL OR ((B.INFO1>>2) & 0X01)=0 THEN A.SCALE WHEN (B.INFO2 & 0XFF) = 0 THEN 0 ELSE 129 END AS SCALE,");
		sql.append("   CASE WHEN B.INFO1 IS NULL OR ((B.INFO1>>2) & 0X01)=0 THEN A.LENGTH$ ELSE (B.INFO2 & 0XFF) END AS LENGTH$,");
		sql.append("A.NULLABLE$,A.DEFVAL,A.INFO1,A.INFO2,B.INFO1 VIR_COL ");
		// The LEFT JOIN keeps columns that have no SYSCOLINFOS row, and VIR_COL is then NULL for
		// them.
		sql.append(" FROM SYSCOLUMNS A LEFT JOIN SYSCOLINFOS B ON A.ID=B.ID AND A.COLID=B.COLID");
		return sql.toString();
	}


    /**
     * 填充列对象
     */
    @Override
    public void fillColumns(Session session, Table[] tables, boolean[] createTables) throws DataAccessException {

        // Fetches every column of the batch in one query, ordered by object id and column id, so
        // each table's columns keep catalog order. Row layout: 1-2 schema and table, 3 name, 4
        // nullable, 5 auto-increment bit, 6 type, 7 scale, 8 size from SF_GET_COLUMN_SIZE, 9
        // default value. Columns 10-13 hold encryption and hash settings from SYSCOLCYT, 14 INFO1,
        // 15 VIR_COL and 16 the table's INFO6 bytes.
        setConnection(session.getConnection());

        final ResultSetProcessor<Void> rsp = new ResultSetProcessor<Void>() {
            @Override
            public Void process(ResultSet rs) throws SQLException {
                Map<String, List<Column>> columnMap = new HashMap<>();
                Map<Object, Table> tabMap = toMap(tables, t -> getKey(t.getSchemaName(), t.getName()));
                while (rs.next()) {
                    String sch = rs.getString(1);
                    String tab = rs.getString(2);
                    String key = getKey(sch, tab);
                    // Rows for objects outside the batch are skipped.
                    Table table = tabMap.get(key);
                    if (table == null) {
                        continue;
                    }
                    List<Column> columnList = columnMap.get(key);
                    if (columnList == null) {
                        columnList = new ArrayList<>();
                        columnMap.put(key, columnList);
                    }
                    Column column = new Column();
                    column.setColumnName(rs.getString(3));
                    column.setNullable(rs.getInt(4) == 1);
                    // Identity handling applies only to ordinary tables (type 1) that are not huge
                    // and whose INFO2 bit 0 is set, so view columns never get it.
                    boolean autoIncrement = table.getType() == 1 && rs.getInt(5) == 1 && !(table.isHugeTable());
                    String typeName = rs.getString(6);
                    int scale = rs.getInt(7);
                    // SCALE 为 5 的 SOUND/IMAGE/BLOB 及 CLASS 类型按 STRUCT 处理
                    if ((("SOUND".equalsIgnoreCase(typeName) || "IMAGE".equalsIgnoreCase(typeName) || "BLOB".equalsIgnoreCase(typeName)) && scale == 5) || typeName.toUpperCase().startsWith("CLASS")) {
                        column.setColumnType(Types.STRUCT);
                    } else {
                        column.setColumnType(DTypeToSqlType(typeName));
                    }                     // 转换相应类型常量

                    // Precision is mapped through CPrecToJdbcPrec using the JDBC type chosen just
                    // above, so this step must follow setColumnType.
                    int precision = CPrecToJdbcPrec(column.getColumnType(), rs.getInt(8), scale);        // 精度度

                    // On these six character type names, scale 7 sets the char flag. The scale
                    // itself is still stored unchanged further down.
                    if ((typeName.equalsIgnoreCase("CHAR") || typeName.equalsIgnoreCase("CHARACTER") || typeName.equalsIgnoreCase("VARCHAR") || typeName.equalsIgnoreCase("VARCHAR2") || typeName.equalsIgnoreCase("NVARCHAR") || typeName.equalsIgnoreCase("NCHAR")) && scale == 7) {
                        column.setChar(true);
                    }
                    // Interval types take both precision and scale from the packed scale value
                    // through the SQLUtil helpers.
                    if (typeName.toUpperCase().indexOf("INTERVAL") != -1) {            //精度或者小数点位数
                        column.setPrecision(SQLUtil.getIntervalTypePrecision(scale));
                        column.setScale(SQLUtil.getIntervalTypeScale(scale));
                    } else if (typeName.toUpperCase().startsWith("CLASS")) {
                        // A CLASS type name is replaced by the quoted schema and class name from
                        // getClassName, which runs one query per such column, and the scale is set
                        // to 0.
                        typeName = getClassName(typeName);
                        column.setPrecision(precision);
                        column.setScale(0);
                    } else {
                        column.setPrecision(precision);
                        column.setScale(scale);
                    }
                    column.setColumnTypeName(typeName);
                    if (autoIncrement) {
                        column.setIdentity(true);
                        // The auto-increment flag must be set before getSeedAndIncrement runs,
                        // because that method chooses its query by isAutoIncrement. An INFO6 array
                        // shorter than 25 bytes leaves the flag unset.
                        byte[] info6 = rs.getBytes(16);
                        if (info6.length >= 25 && 2 == (info6[24] & 2)) {
                            // INFO6 第25字节的标志位
                            column.setAutoIncrement(true);
                        }
                        // The seed and increment come from a separate query for each identity
                        // column.
                        long[] seedAndIncrement = getSeedAndIncrement(session, table, column);
                        if (seedAndIncrement != null) {
                            column.setSeed(seedAndIncrement[0]);
                            column.setIncrement(seedAndIncrement[1]);
                        }
                    }
                    column.setDefaultValue(rs.getString(9));
                    String enc_cipher_id_str = rs.getString(10);
                    //加密列信息
                    if (!StringUtil.isEmpty(enc_cipher_id_str)) {
                        int enc_cipher_id = Integer.parseInt(enc_cipher_id_str);
                        column.setEnc_cipher_id(enc_cipher_id);  //加密算法ID
                        StringBuilder sqlStr = new StringBuilder(64);
                        sqlStr.append("SELECT SF_GET_CIPHER_NAME(?)");
                        SQLTable result_name = select(sqlStr.toString(), new Object[]{enc_cipher_id});
                        column.setEnc_cipher_name(StringUtil.toString(result_name.getRow(0).getValue(0)));
                    }
                    String enc_type_str = rs.getString(11);
                    if (!StringUtil.isEmpty(enc_type_str)) {
                        // Only the first character of ENC_TYPE is kept.
                        column.setEnc_type(enc_type_str.charAt(0));
                    }
                    // The user list is fetched only for enc_type 'U'. It is looked up by schema
                    // and table name.
                    if (('U' == column.getEnc_type())) {
                        //加密列的用户列表
                        String userList = getColumnUserNameListStr(table.getSchemaName(), table.getName(), column.getColumnName());
                        column.setEncUserLst(userList);
                    }
                    String hash_cipher_id_str = rs.getString(12);
                    //hash算法信息
                    if (!StringUtil.isEmpty(hash_cipher_id_str)) {
                        int hash_cipher_id = Integer.parseInt(hash_cipher_id_str);
                        column.setHash_cipher_id(hash_cipher_id);
                        StringBuilder sqlStr = new StringBuilder(64);
                        sqlStr.append("SELECT SF_GET_CIPHER_NAME(?)");
                        SQLTable result_name = select(sqlStr.toString(), new Object[]{hash_cipher_id});
                        column.setHash_cipher_name(StringUtil.toString(result_name.getRow(0).getValue(0)));
                    }
                    String hash_type_str = rs.getString(13);
                    //hash类型：S 或 H
                    if (!StringUtil.isEmpty(hash_type_str)) {
                        // Any non-empty hash type other than S, in any case, is recorded as 'H'.
                        column.setHash_type(hash_type_str.equalsIgnoreCase("S") ? 'S' : 'H');
                    }
                    long info1 = rs.getLong(14);
                    // Bit 0 of INFO1 marks a compressed column. For a compressed DECIMAL in a huge
                    // table, bits 6-8 form a compression type, and only the value 4 clears the
                    // flag again. For example, INFO1 = 257 (0x101) has bit 0 set, and (257 >> 6) &
                    // 7 = 4, so the column ends up uncompressed.
                    column.setCompressed((info1 & 1) == 1);
                    if (column.isCompressed() && column.getColumnType() == Types.DECIMAL && table.isHugeTable()) {
                        long cpr_type = (info1 >> 6) & 7;
                        if (cpr_type != 0 && (cpr_type & ~0X4) == 0) {      //压缩类型仅为 4 时视为未压缩
                            column.setCompressed(false);
                        }
                    }
                    // Bit 1 of INFO1 is read as the invisible flag only for ordinary tables that
                    // are not huge.
                    if (table.getType() == 1 && !table.isHugeTable()) {
                        column.setInvisible(((info1 >> 1) & 1) == 1);
                    }
                    // Bit 0 of VIR_COL marks a virtual column. A NULL VIR_COL reads as 0, which
                    // means not virtual.
                    column.setVirtual((rs.getInt(15) & 1) == 1);
                    columnList.add(column);
                }
                // Tables that matched no rows go to noColumnWhenFillTable instead of receiving an
                // empty array.
                for (Table table : tables) {
                    List<Column> columnList = columnMap.get(getKey(table.getSchemaName(), table.getName()));
                    if (columnList == null || columnList.size() == 0) {
                        noColumnWhenFillTable(table);
                        continue;
                    }
                    table.setColumns(columnList.toArray(new Column[columnList.size()]));
                }
                return null;
            }
        };

        List<Object> params = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append(" SELECT ");
        sql.append("COL.SCH,COL.TNAME, COL.NAME ,CASE COL.NULLABLE$ WHEN 'Y' THEN 1 ELSE 0 END AS ISNULL,");
        sql.append(" COL.INFO2 & 0X1 AS ISAUTOINCREMENT,COL.TYPE$,COL.SCALE,");
        sql.append("   SF_GET_COLUMN_SIZE(COL.TYPE$, CAST (COL.LENGTH$ AS INT), CAST (COL.SCALE AS INT)),  COL.DEFVAL,");
        sql.append(" COLCYT.ENC_ID ,COLCYT.ENC_TYPE,COLCYT.HASH_ID ,COLCYT.HASH_TYPE,COL.INFO1 ");
        sql.append(",VIR_COL,COL.INFO6");
        sql.append(" FROM( SELECT SYSOBJ.SCH,SYSOBJ.NAME AS TNAME,");
        sql.append(" SYSOBJ.ID, SYSCOL.COLID,SYSCOL.NAME, SYSCOL.DEFVAL, SYSCOL.NULLABLE$, SYSCOL.INFO2,");
        sql.append(" SYSCOL.TYPE$, SYSCOL.SCALE, SYSCOL.LENGTH$,SYSCOL.INFO1 ,SYSCOL.VIR_COL ,SYSOBJ.INFO6 FROM");
        sql.append("(").append(buildSysColumnsSql()).append(")AS SYSCOL");
        // The first table decides whether the whole batch is looked up as UTAB or VIEW. A batch
        // must therefore be non-empty and hold only tables or only views. INFO6 is fetched here
        // for the auto-increment bit read above.
        sql.append(",(").append(buildObjSql(tables, params, tables[0].getType() == 1 ? "UTAB" : "VIEW", "ID", "INFO6")).append(" ) AS SYSOBJ ");
        sql.append(" WHERE SYSCOL.ID = SYSOBJ.ID");
        // The LEFT JOIN keeps unencrypted columns; for those, the SYSCOLCYT fields are NULL and
        // the encryption steps above are skipped.
        sql.append(" )COL LEFT JOIN SYS.SYSCOLCYT COLCYT ON COL.COLID=COLCYT.CID AND COLCYT.TID =COL.ID ");
        sql.append(" ORDER BY COL.ID ASC ,COL.COLID ASC");
        super.select(processFillSql("dm.fillColumns", sql.toString(), tables, params).toString(), params.toArray(), rsp);
    }

    /**
     * Describes any query without running it: the statement is prepared and its ResultSetMetaData
     * is read. Identity columns are given seed 1 and increment 1, since the metadata carries no
     * such values. An unknown nullability counts as nullable. Any failure is rethrown as
     * DataAccessException, and the statement is closed in every case.
     */
    @Override
    public Column[] getColumns(Session session, String sql) {
        setConnection(session.getConnection());

        PreparedStatement ps = null;
        try {
            ps = session.getConnection().prepareStatement(sql);
            ResultSetMetaData rsmd = ps.getMetaData();
            int columnCount = rsmd.getColumnCount();
            Column[] columns = new Column[columnCount];
            for (int i = 1; i <= columnCount; i++) {
                Column column = new Column();
                column.setColumnName(rsmd.getColumnName(i));
                column.setColumnType(rsmd.getColumnType(i));
                column.setColumnTypeName(rsmd.getColumnTypeName(i));
                column.setPrecision(rsmd.getPrecision(i));
                column.setScale(rsmd.getScale(i));
                column.setNullable(rsmd.isNullable(i) != ResultSetMetaData.columnNoNulls);
                column.setIdentity(rsmd.isAutoIncrement(i));
                if (column.isIdentity()) {
                    column.setSeed(1);
                    column.setIncrement(1);
                }
                columns[i - 1] = column;
            }
            return columns;
        } catch (Exception e) {
            throw new DataAccessException(e);
        } finally {
            MiscUtil.close(ps);
        }
    }

    /**
     * Maps catalog type names to java.sql.Types by exact, case-sensitive match. Names that are not
     * listed return 0, and CPrecToJdbcPrec then passes the catalog size through as it does for
     * DECIMAL. Time-zone and interval types map to JAVA_OBJECT, while BFILE and UNKNOWN DATATYPE
     * map to VARCHAR.
     */
    private int DTypeToSqlType(String typeName) {
        switch (typeName) {
            case "INT": {
                return Types.INTEGER;
            }
            case "INTEGER": {
                return Types.INTEGER;
            }
            case "PLS_INTEGER": {
                return Types.INTEGER;
            }
            case "BINARY_INTEGER": {
                return Types.INTEGER;
            }
            case "TINYINT": {
                return Types.TINYINT;
            }
            case "BYTE": {
                return Types.TINYINT;
            }
            case "SMALLINT": {
                return Types.SMALLINT;
            }
            case "SHORT": {
                return Types.SMALLINT;
            }
            case "BIGINT": {
                return Types.BIGINT;
            }
            case "NUMBER": {
                return Types.DECIMAL;
            }
            case "NUMERIC": {
                return Types.DECIMAL;
            }
            case "BIT": {
                return Types.BIT;
            }
            case "REAL": {
                return Types.REAL;
            }
            case "FLOAT": {
                return Types.FLOAT;
            }
            case "DOUBLE PRECISION": {
                return Types.DOUBLE;
            }
            case "DOUBLE": {
                return Types.DOUBLE;
            }
            case "DECIMAL": {
                return Types.DECIMAL;
            }
            case "DEC": {
                return Types.DECIMAL;
            }
            case "MONEY": {
                return Types.DECIMAL;
            }
            case "CHAR VARYING": {
                return Types.VARCHAR;
            }
            case "CHARACTER VARYING": {
                return Types.VARCHAR;
            }
            case "VARCHAR": {
                return Types.VARCHAR;
            }
            case "VARCHAR2": {
                return Types.VARCHAR;
            }
            case "NVARCHAR": {
                return Types.VARCHAR;
            }
            case "NVARCHAR2": {
                return Types.VARCHAR;
            }
            case "NCHAR VARYING": {
                return Types.VARCHAR;
            }
            case "NATIONAL CHAR VARYING": {
                return Types.VARCHAR;
            }
            case "NATIONAL CHARACTER VARYING": {
                return Types.VARCHAR;
            }
            case "NCHARACTER VARYING": {
                return Types.VARCHAR;
            }
            case "STRING": {
                return Types.VARCHAR;
            }
            case "TEXT": {
                return Types.LONGVARCHAR;
            }
            case "LONGVARCHAR": {
                return Types.LONGVARCHAR;
            }
            case "CLOB": {
                return Types.CLOB;
            }
            case "CHAR": {
                return Types.CHAR;
            }
            case "CHARACTER": {
                return Types.CHAR;
            }
            case "NCHAR": {
                return Types.CHAR;
            }
            case "BFILE": {
                return Types.VARCHAR;
            }
            case "DATE": {
                return Types.DATE;
            }
            case "TIME": {
                return Types.TIME;
            }
            case "DATETIME": {
                return Types.TIMESTAMP;
            }
            case "TIMESTAMP": {
                return Types.TIMESTAMP;
            }
            case "TIMESTAMP WITH LOCAL TIME ZONE": {
                return Types.TIMESTAMP;
            }
            case "TIMESTAMP WITH TIME ZONE": {
                return Types.JAVA_OBJECT;
            }
            case "DATETIME WITH TIME ZONE": {
                return Types.JAVA_OBJECT;
            }
            case "TIME WITH TIME ZONE": {
                return Types.JAVA_OBJECT;
            }
            case "BINARY": {
                return Types.BINARY;
            }
            case "VARBINARY": {
                return Types.VARBINARY;
            }
            case "LONGVARBINARY": {
                return Types.LONGVARBINARY;
            }
            case "IMAGE": {
                return Types.LONGVARBINARY;
            }
            case "SOUND": {
                return Types.LONGVARBINARY;
            }
            case "BLOB": {
                return Types.BLOB;
            }
            case "BOOL": {
                return Types.BOOLEAN;
            }
            case "BOOLEAN": {
                return Types.BOOLEAN;
            }
            case "CLASS": {
                return Types.STRUCT;
            }
            case "ARR": {
                return Types.ARRAY;
            }
            case "SARR": {
                return Types.ARRAY;
            }
            case "RECORD": {
                return Types.STRUCT;
            }
            case "INTERVAL YEAR TO MONTH": {
                return Types.JAVA_OBJECT;
            }
            case "INTERVAL DAY TO SECOND": {
                return Types.JAVA_OBJECT;
            }
            case "INTERVAL YEAR": {
                return Types.JAVA_OBJECT;
            }
            case "INTERVAL MONTH": {
                return Types.JAVA_OBJECT;
            }
            case "INTERVAL DAY": {
                return Types.JAVA_OBJECT;
            }
            case "INTERVAL HOUR": {
                return Types.JAVA_OBJECT;
            }
            case "INTERVAL MINUTE": {
                return Types.JAVA_OBJECT;
            }
            case "INTERVAL SECOND": {
                return Types.JAVA_OBJECT;
            }
            case "INTERVAL YEAR() TO MONTH": {
                return Types.JAVA_OBJECT;
            }
            case "INTERVAL DAY() TO HOUR": {
                return Types.JAVA_OBJECT;
            }
            case "INTERVAL DAY() TO MINUTE": {
                return Types.JAVA_OBJECT;
            }
            case "INTERVAL DAY() TO SECOND": {
                return Types.JAVA_OBJECT;
            }
            case "INTERVAL HOUR() TO MINUTE": {
                return Types.JAVA_OBJECT;
            }
            case "INTERVAL HOUR() TO SECOND": {
                return Types.JAVA_OBJECT;
            }
            case "INTERVAL MINUTE() TO SECOND": {
                return Types.JAVA_OBJECT;
            }
            case "INTERVAL DAY TO HOUR": {
                return Types.JAVA_OBJECT;
            }
            case "INTERVAL DAY TO MINUTE": {
                return Types.JAVA_OBJECT;
            }
            case "INTERVAL HOUR TO MINUTE": {
                return Types.JAVA_OBJECT;
            }
            case "INTERVAL HOUR TO SECOND": {
                return Types.JAVA_OBJECT;
            }
            case "INTERVAL MINUTE TO SECOND": {
                return Types.JAVA_OBJECT;
            }
            case "UNKNOWN DATATYPE": {
                return Types.VARCHAR;
            }
        }

        return (0);              // 未知类型
    }

	/**
	 * Chooses between three sources. A query configured under dm.getSeedAndIncrement is bound with
	 * schema and table name. For columns already flagged auto-increment, AUTO_INCREMENT_CUR is
	 * called on the table's id together with the AUTO_INCREMENT_INCREMENT value from V$DM_INI. In
	 * all other cases IDENT_SEED and IDENT_INCR are called on the dialect's full table name. Both
	 * values start at 1 and stay 1 when there is no row, a cell is empty or parsing fails, so a
	 * two-element array is always returned.
	 */
	@Override
	protected long[] getSeedAndIncrement(Session session, Table table,Column column) throws SQLException {
		setConnection(session.getConnection());
		long seed = 1;
		long increment = 1;
		SQLTable sqlTable = null;
		// a configured query takes precedence over the built-in ones
		String querySql = sqlProperties.getProperty("dm.getSeedAndIncrement");
		if(StringUtil.isNotEmpty(querySql)) {
			sqlTable = select(querySql,new Object[] {table.getSchemaName(),table.getName()});
		} else if(column.isAutoIncrement()) {						
			// The table id is resolved by schema and table name inside the call, and the second
			// column carries the increment as text.
			sqlTable = select("SELECT AUTO_INCREMENT_CUR(SELECT ID FROM SYSOBJECTS WHERE TYPE$ = 'SCHOBJ'  "
				+"AND SCHID = (SELECT ID FROM SYSOBJECTS WHERE TYPE$='SCH' AND NAME=?) AND NAME  =?) ,"
				+"(SELECT PARA_VALUE FROM V$DM_INI WHERE PARA_NAME = 'AUTO_INCREMENT_INCREMENT')INCREMENT",
				new Object[]{table.getSchemaName(),table.getName()});
		}else {
			Dialect dialect = getDialect(session);
			// The dialect's full table name is bound twice, once for each function.
			sqlTable = select("SELECT IDENT_SEED(?),IDENT_INCR(?)",new Object[]{dialect.getFullObjectName(table),dialect.getFullObjectName(table)});
		}
		if (sqlTable.getRowCount() > 0) {
			try {
				String seedStr = StringUtil.toString(sqlTable.getRow(0).getValue(0));
				String incrementStr = StringUtil.toString(sqlTable.getRow(0).getValue(1));
				if (StringUtil.isNotEmpty(seedStr)) {
					seed = Long.parseLong(seedStr);
				}
				if (StringUtil.isNotEmpty(incrementStr)) {
					increment = Long.parseLong(incrementStr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return new long[] { seed, increment };
	}
	/**
	 * Converts a catalog size into a JDBC-style precision for the given java.sql.Types code.
	 * Fixed-width types get constants: INTEGER 10, BIGINT 19, SMALLINT 5, DOUBLE 53, DATE 10.
	 * Character, binary, decimal, FLOAT and unmapped types pass cprec through.
	 */
	private static final int CPrecToJdbcPrec(int jSqlType, int cprec, int scale) {
		int jPrec = 0;
		switch (jSqlType) {
		case -7: /* BIT */
			jPrec = 1;
			break;
		case -6: /* TINYINT */
			jPrec = 3;
			break;
		case -5: /* BIGINT */
			jPrec = 19;
			break;
		case -4: /* LONGVARBINARY */
		case -3: /* VARBINARY */
		case -2: /* BINARY */
			jPrec = cprec;;
			break;
		case -1: /* LONGVARCHAR */
			jPrec = cprec;
			break;
		case 0:  /* NULL */
		case 3: /*DECIMAL*/
		case 2: /*NUMERIC*/
			jPrec = cprec;			
			break;
		case 1: /* CHAR */
		case 12: /* VARCHAR */
			jPrec = cprec;
			break;
		case 4: /* INTEGER */
			jPrec = 10;
			break;
		case 5: /* SMALLINT */
			jPrec = 5;
			break;
		case 6: /* FLOAT */
			jPrec = cprec;
			break;
		case 7: /* REAL */
			jPrec = 24;
			break;
		case 8: /* DOUBLE */
			jPrec = 53;
			break;
		case 16: /* BOOLEAN */
			jPrec = 1;
			break;
		case 91: /* DATE */
			jPrec = 10;
			break;
		case 92: /* TIME */
			// TIME with scale 3 gives 9 + 3 = 12, and TIME without a scale gives 8.
			if( scale != 0 ){
				jPrec = 9+scale; 
			}else{
				jPrec = 8;
			}
			break;
		case 93: /* TIMESTAMP */
			// TIMESTAMP with scale 6 or 0x1006 gives 20 + 6 = 26, and with scale 0 gives 19. A
			// scale of exactly 0x1000 is non-zero but masks to 0, giving 20.
			if( scale != 0 ){
				// the 0x1000 flag bit is not part of the scale
				jPrec = 20+(scale & ~0x1000);/*20 <==> length("YYYY-MM-DD HH:MM:SS.")*/;
			}else{
				jPrec = 19;
			}
			break;
		default:
			jPrec = cprec;
			break;
		}
		return jPrec;
	}
	// 按对象ID（名称第5位之后）查找带模式名的类名，找不到时返回原名
	private String getClassName(String name) {
		// For typeName CLASS1234 the bound id is "1234". A matching row gives "SCH"."CLS", with
		// both parts passed through processDoubleQuoteOfName. If several rows came back, the last
		// would win.
		String classId = "";
		classId = name.substring(5);
		ResultSetProcessor<String> rsProcessor = new ResultSetProcessor<String>() {
			@Override
			public String process(ResultSet rs) throws SQLException {
				String className = null;
				while (rs.next()) {
					className = new StringBuilder("\"")
							.append(SQLUtil.processDoubleQuoteOfName(rs.getString(2))).append("\".\"")
							.append(SQLUtil.processDoubleQuoteOfName(rs.getString(1))).append("\"").toString();
				}
				return className;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append(
				"SELECT PKG.NAME, SCH.NAME FROM SYSOBJECTS PKG, SYSOBJECTS SCH WHERE PKG.SCHID = SCH.ID ");
		// The id is matched against CLASS, JCLASS and TYPE objects alike.
		sql.append("AND PKG.TYPE$='SCHOBJ' AND (PKG.SUBTYPE$='CLASS' OR PKG.SUBTYPE$='JCLASS' OR PKG.SUBTYPE$ = 'TYPE') AND PKG.ID=?"); /* subtype TYPE是 UDT */
		String className = select(sql.toString(), new Object[] { classId }, rsProcessor);
		if (StringUtil.isNotEmpty(className)) {
			return className;
		} else {
			return name;
		}
	}

	// 获取列的用户名，逗号拼接
	private String getColumnUserNameListStr(String schemaName, String tableName, String colName) {
		// Users U1 and U2 give "U1","U2", each name double-quoted, and no users give an empty
		// string.
		List<String> users = getColumnUserNames(schemaName, tableName, colName);
		String userStr = "";
		for (String user : users) {
			userStr += "\"" + SQLUtil.processDoubleQuoteOfName(user) + "\"" + ",";
		}
		if (userStr.length() > 0) {
			userStr = userStr.substring(0, userStr.length() - 1);
		}
		return userStr;
	}

	/**
	 * The three values are bound as table name, schema name and column name, which is the order
	 * their placeholders appear in the query. Reordering the subqueries means reordering the
	 * parameter array too. Rows whose UID matches no USER object survive the LEFT JOIN and add a
	 * null name to the list.
	 */
	private List<String> getColumnUserNames(final String schemaName, final String tableName, final String colName) {
		ResultSetProcessor<List<String>> rsp = new ResultSetProcessor<List<String>>() {
			@Override
			public List<String> process(ResultSet rs) throws SQLException {
				List<String> list = new ArrayList<String>();
				while (rs.next()) {
					list.add(rs.getString(1));
				}
				return list;
			}
		};

		StringBuilder sql = new StringBuilder(128);
		// The table is matched by name within its schema, and the column by name.
		sql.append("SELECT O.NAME FROM (SELECT * FROM SYS.SYSCOLBYUSER WHERE TID=");
		sql.append("   (SELECT ID FROM SYSOBJECTS WHERE TYPE$ = 'SCHOBJ' AND SUBTYPE$ = 'UTAB' AND NAME=?");
		sql.append(" AND SCHID=(SELECT ID FROM SYSOBJECTS WHERE TYPE$='SCH' AND NAME=?))");
		sql.append(" AND  CID=(SELECT COLID FROM SYSCOLUMNS WHERE ID=TID AND NAME=?)");
		sql.append(" )U LEFT JOIN  (SELECT ID ,NAME FROM SYSOBJECTS WHERE TYPE$='UR' AND SUBTYPE$='USER') O ON U.UID=O.ID");
		return super.select(sql.toString(), new Object[] { tableName, schemaName, colName }, rsp);
	}

	/**
	 * Adds catalog-specific fields to each foreign key built by getForeignKeyResultSetProcessor:
	 * update and delete rules, constraint id, backing index id, index-enabled flag and validity.
	 * The referencing side (T_REF) and the referenced side (T_REFED) are joined on the referenced
	 * index id, the key position and the constraint's table id. Each row therefore pairs one local
	 * column with its referenced column.
	 */
	@Override
	public void fillForeignKeys(Session session, Table[] tables) {
		setConnection(session.getConnection());
		ResultSetProcessor<Void> rsp = getForeignKeyResultSetProcessor(tables, (rs, foreignKey) -> {
			foreignKey.setUpdateRule(rs.getShort(9));
			foreignKey.setDeleteRule(rs.getShort(10));
			foreignKey.setForeignKeyId(rs.getLong(11));
			foreignKey.setIndexId(rs.getLong(12));
			// The ROOTPAGE of the key's own index enables the index when it is above -1.
			foreignKey.setEnableIndex(rs.getInt(13) > -1);
			String valid = rs.getString(14);
			// VALID 'N' (any case, surrounding spaces ignored) marks the key invalid. A NULL VALID
			// leaves the key's current validity untouched. The same rule is used for primary keys,
			// unique keys and check constraints below.
			if (valid != null)
				foreignKey.setValid(!valid.trim().toUpperCase().equals("N"));
			return true;
		});
		List<Object> params = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder();
		sql.append(
				" SELECT T_REF.SCH,T_REF.NAME, CONS_OBJ.NAME AS FK_NAME ,T_REFED.SCHNAME AS PKTABLE_SCHEM,T_REFED.NAME  AS PKTABLE_NAME ");
		sql.append(
				",T_REF.REF_KEYNO AS KEY_SEQ, T_REFED.REFED_COL_NAME AS PKCOLUMN_NAME,T_REF.REF_COL_NAME AS FKCOLUMN_NAME ");
		sql.append(
				" , SF_GET_UPD_RULE(T_REF.FACTION) AS UPDATE_RULE,SF_GET_DEL_RULE(T_REF.FACTION) AS DELETE_RULE");
		sql.append(" ,CONS_OBJ.ID, T_REF.INDEXID,T_REF.ROOTPAGE ,T_REF.VALID ");
		sql.append("FROM (SELECT T_REF_TAB.SCH,T_REF_TAB.NAME,T_REF_CONS.ID  AS ID , T_REF_CONS.FINDEXID  AS REFED_ID ,");
		sql.append("SF_GET_INDEX_KEY_SEQ(T_REF_IND.KEYNUM, T_REF_IND.KEYINFO, T_REF_COL.COLID) AS REF_KEYNO ,");
		sql.append("  T_REF_COL.NAME  AS REF_COL_NAME ,T_REF_CONS.FACTION AS FACTION ,T_REF_CONS.INDEXID AS INDEXID ");
		sql.append(",T_REF_IND.ROOTPAGE   AS ROOTPAGE ,T_REF_TAB.ID   AS TABLEID ,T_REF_CONS.VALID ");
		sql.append("FROM SYSCONS AS T_REF_CONS,");
		sql.append("(").append(buildTabSql(tables, params, "ID")).append(") AS T_REF_TAB,");
		sql.append(" SYSINDEXES AS T_REF_IND,SYSCOLUMNS AS T_REF_COL  WHERE T_REF_TAB.ID = T_REF_CONS.TABLEID");
		sql.append("   AND T_REF_CONS.TYPE$ ='F' ");
		sql.append("AND T_REF_TAB.ID = T_REF_COL.ID ");
		sql.append("AND T_REF_CONS.INDEXID  = T_REF_IND.ID    ");
		sql.append("  AND SF_COL_IS_IDX_KEY(T_REF_IND.KEYNUM, T_REF_IND.KEYINFO, T_REF_COL.COLID)=1) AS T_REF,");
		sql.append(
				" ( SELECT T_REFED_CONS.FINDEXID  AS REFED_ID , T_REFED_TAB.SCH_NAME  AS SCHNAME ,T_REFED_TAB.TAB_NAME AS NAME ,");
		sql.append(
				"T_REFED_IND.ID  AS REFED_IND_ID ,SF_GET_INDEX_KEY_SEQ(T_REFED_IND.KEYNUM, T_REFED_IND.KEYINFO, T_REFED_COL.COLID) AS REFED_KEYNO ,");
		sql.append(
				" T_REFED_COL.NAME   AS REFED_COL_NAME ,T_REFED_CONS.TABLEID AS TABLEID FROM SYSCONS AS T_REFED_CONS,");
		sql.append(
				" (SELECT ID, PID FROM SYSOBJECTS WHERE SUBTYPE$='INDEX' AND TYPE$='TABOBJ') REFED_CONS_OBJ,");
		sql.append(" ( SELECT TAB.ID  AS ID , TAB.NAME AS TAB_NAME, SCH.NAME AS SCH_NAME");
		sql.append("  FROM SYSOBJECTS TAB,SYSOBJECTS SCH WHERE TAB.SUBTYPE$='UTAB'");
		sql.append(" AND SCH.TYPE$   ='SCH'  AND TAB.SCHID   =SCH.ID) AS T_REFED_TAB,");
		sql.append(" SYSINDEXES AS T_REFED_IND,SYSCOLUMNS AS T_REFED_COL");
		sql.append(
				" WHERE  T_REFED_CONS.FINDEXID=REFED_CONS_OBJ.ID AND T_REFED_TAB.ID = REFED_CONS_OBJ.PID  AND T_REFED_CONS.TYPE$='F'  AND T_REFED_TAB.ID    = T_REFED_COL.ID");
		sql.append(
				"   AND T_REFED_CONS.FINDEXID  = T_REFED_IND.ID AND SF_COL_IS_IDX_KEY(T_REFED_IND.KEYNUM, T_REFED_IND.KEYINFO, T_REFED_COL.COLID)=1");
		sql.append(
				" ) AS T_REFED,(SELECT ID,NAME FROM SYSOBJECTS WHERE SUBTYPE$='CONS' AND TYPE$='TABOBJ') CONS_OBJ");
		sql.append(
				" WHERE T_REF.REFED_ID  = T_REFED.REFED_ID  AND T_REF.REF_KEYNO = T_REFED.REFED_KEYNO AND T_REF.ID=CONS_OBJ.ID AND T_REF.TABLEID =  T_REFED.TABLEID");
		// Rows are ordered by key position, so multi-column keys arrive column by column in key
		// order.
		sql.append(" ORDER BY KEY_SEQ ASC");
		super.select(processFillSql("dm.fillForeignKeys", sql.toString(), tables, params), params.toArray(), rsp);
	}
	
	
	/**
	 * Reads primary keys, with the constraint id, backing index id and validity in columns 6 to 8.
	 * Rows arrive ordered by column name, and the key position is supplied separately as KEY_SEQ.
	 */
	@Override
	public void fillPrimaryKey(Session session, Table[] tables) {
		setConnection(session.getConnection());
		ResultSetProcessor<Void> rsp = getPrimaryKeyResultSetProcessor(tables, (rs, primaryKey) -> {
			primaryKey.setId(rs.getLong(6));
			primaryKey.setIndexId(rs.getLong(7));
			String valid = rs.getString(8);
			if (valid != null)
				primaryKey.setValid(!valid.trim().toUpperCase().equals("N"));
			return true;
		});
		List<Object> params = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder();
		sql.append(
				"SELECT TAB.SCH,TAB.NAME,CONS.NAME,SF_GET_INDEX_KEY_SEQ(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID) AS KEY_SEQ,COLS.NAME AS COLUMN_NAME");
		sql.append(", CONS.ID,CONS.INDEXID,CONS.VALID");
		sql.append(" FROM SYSINDEXES INDS,(SELECT OBJ.NAME,CON.ID, CON.TYPE$,CON.TABLEID, CON.COLID  ,CON.INDEXID ,CON.VALID FROM SYSCONS AS CON,SYSOBJECTS AS OBJ");
		sql.append(" WHERE OBJ.SUBTYPE$='CONS'AND OBJ.ID=CON.ID) CONS , SYSCOLUMNS COLS,");
		sql.append("(").append(buildTabSql(tables, params, "ID")).append(") TAB ");
		sql.append(
				" WHERE CONS.TYPE$='P' AND CONS.INDEXID =INDS.ID AND TAB.ID =COLS.ID AND CONS.TABLEID =TAB.ID AND SF_COL_IS_IDX_KEY(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID)=1");
		sql.append(" ORDER BY COLUMN_NAME ASC;");
		super.select(processFillSql("dm.fillPrimaryKey", sql.toString(), tables, params), params.toArray(), rsp);
		for (Table table : tables) {
			if (table.getTableDbType() == 4) { // 分区表的主键返回的时候，主键实际上是存在与子分区表之上的，所以要获取其子分区表，去设置主键
				Table[] subTables = getSubTables(session, table);
				fillPrimaryKey(session, subTables);
				for (Table subTable : subTables) { // 子分区表主键遍历，因为分区表的主键是包含在每一个子分区表中的且都是相等的
					// When several children carry a key, the last non-null one in getSubTables
					// order is kept. A type-4 table whose children have none keeps whatever the
					// first query set.
					if (subTable.getPrimaryKey() != null) {
						table.setPrimaryKey(subTable.getPrimaryKey());
					}
				}
			}
		}
	}
	


	/**
	 * Fills each table's primary key with the tables that hold foreign keys referencing it,
	 * matched by FINDEXID equal to the key's index id. Every table in the batch must already have
	 * a primary key, because both the parameter loop and the processor dereference it. A key that
	 * no foreign key references receives a null list.
	 */
	@Override
	public void fillPrimaryKeyReferedTables(Session session, Table[] tables) {
		setConnection(session.getConnection());
		ResultSetProcessor<Void> rsp = new ResultSetProcessor<Void>() {
			@Override
			public Void process(ResultSet rs) throws SQLException {
				Map<Long, List<ForeignKeyRefedTable>> fkRefedTableMap = new HashMap<Long, List<ForeignKeyRefedTable>>();
				while (rs.next()) {
					long indexId = rs.getLong(1);
					if (fkRefedTableMap.get(indexId) == null) {
						fkRefedTableMap.put(indexId, new ArrayList<ForeignKeyRefedTable>());
					}
					ForeignKeyRefedTable fkRefedTable = new ForeignKeyRefedTable();
					fkRefedTable.setSchemaName(rs.getString(2));
					fkRefedTable.setName(rs.getString(3));
					fkRefedTableMap.get(indexId).add(fkRefedTable);
				}
				for (Table table : tables) {
					// The map is keyed by FINDEXID, so the lookup uses the primary key's index id
					// as stored on the key.
					table.getPrimaryKey()
							.setForeignKeyRefedTables(fkRefedTableMap.get(table.getPrimaryKey().getIndexId()));
				}
				return null;
			}
		};
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT F.FINDEXID ,SCH.NAME,T.NAME FROM SYSOBJECTS T,SYSOBJECTS SCH ,");
		sql.append("(SELECT TABLEID,FINDEXID FROM SYSCONS WHERE TYPE$='F' AND FINDEXID IN ");// F即外键，查询所有外键的FINDEXID
		sql.append(doBuildInSql(tables.length));// 通过查询条件筛选，只保留需要的
		sql.append(") F");
		sql.append(" WHERE T.SCHID=SCH.ID AND T.ID=F.TABLEID");
		List<Object> params = new ArrayList<Object>();
		// 这里加上了每张表的PrimaryKey也就是F.FINDEXID,有上面的InSql筛选，这里只会存在表的主键
		for (Table table : tables) {
			// One index id per placeholder, in table order.
			params.add(table.getPrimaryKey().getIndexId());
		}
		super.select(
				processFillSql("dm7.fillPrimaryKeyReferedTables", sql.toString(), tables, params),
				params, rsp);
	}

    /**
     * Lists tables or views of one schema, with one query per requested type. The first
     * TABLE_TYPES entry selects tables. Any other type name is treated as a request for views.
     */
    @Override
    public Table[] getTables(Session session, String schemaName, String[] tableTypes, List<TransformObjectFilter> filters, Function<Table, Boolean> func) {
        setConnection(session.getConnection());
        List<Table> tableList = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        SQLTable sqlResult = null;
        for (String tableType:tableTypes){
            sql.setLength(0);
            if (tableType.equalsIgnoreCase(TABLE_TYPES[0])) {
                sql.append("SELECT TAB.NAME,TAB.INFO3 FROM ");
                sql.append("(SELECT T_FOR_PRIV.NAME, T_FOR_PRIV.ID, T_FOR_PRIV.INFO3,T_FOR_PRIV.SCHID FROM SYSOBJECTS T_FOR_PRIV");
                // The privilege fragments are empty unless Globals.OPT_CHECK is set and the
                // session's isSvi() is false. In that case two more SYSOBJECTS aliases are joined
                // and SF_CHECK_PRIV_OPT filters the rows.
                sql.append(getCheckPrivStrFrom(session));
                // Keeps top-level user tables (PID -1 or 0) whose INFO3 low six bits are neither
                // 0x0A nor 0x20. Tables with INFO3 bit 32 set are dropped, as are names matching
                // CTI$...$_, ...$AUX or ...$ALOG.
                sql.append(" WHERE T_FOR_PRIV.TYPE$ = 'SCHOBJ' AND T_FOR_PRIV.SUBTYPE$ = 'UTAB' AND T_FOR_PRIV.INFO3&0X3F NOT IN (0X0A, 0X20) AND (T_FOR_PRIV.PID=-1 OR T_FOR_PRIV.PID=0) ");
                sql.append(" AND (T_FOR_PRIV.INFO3 & 0x100000000) = 0  AND   T_FOR_PRIV.NAME NOT LIKE 'CTI$%$_' AND T_FOR_PRIV. NAME NOT LIKE '%$AUX' AND T_FOR_PRIV. NAME NOT LIKE '%$ALOG'");
                sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID", "T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
                sql.append(") TAB,");
                sql.append("(SELECT NAME,ID FROM SYSOBJECTS  WHERE TYPE$ ='SCH'");
                sql.append(" AND NAME =?");
                sql.append(" ) SCH");
                sql.append(" WHERE TAB.SCHID =SCH.ID");
                sql.append(buildNameMatchSql(filters, "TAB.NAME", true));
                sqlResult = super.select(sqlProperties.getProperty("dm.getTables", sql.toString()), new Object[]{schemaName});
                if (sqlResult.getRowCount() > 0) {
                    for (int row = 0; row < sqlResult.getRowCount(); row++) {
                        String tableName = sqlResult.getRow(row).getValue(0).toString();
                        Table table = new Table();
                        table.setCatalogName("");
                        table.setSchemaName(schemaName);
                        table.setName(tableName);
                        // isFiltered is applied in Java on top of the SQL name match.
                        if (isFiltered(table,filters)) continue;
                        table.setType(1);
                        long info3 = Long.parseLong(sqlResult.getRow(row).getValue(1).toString());
                        // INFO3 bit 20 (0x100000) or bit 21 (0x200000) sets the MV flag. Flagged
                        // tables, and tables with type codes 5, 7, 9 or 12, are left out of the
                        // list.
                        if ((info3 & 0x100000l) == 0x100000l || (info3 & 0x200000l) == 0x200000l) {
                            table.setMvTable(true);
                        } else {
                            table.setMvTable(false);
                        }
                        // doFillTableType runs for each listed table and can issue distribution
                        // queries, so this adds round trips in proportion to the schema's size.
                        doFillTableType(session, table, info3);
                        if (table.isMvTable() || table.getTableDbType() == 5 || table.getTableDbType() == 7 || table.getTableDbType() == 9 || table.getTableDbType() == 12) {
                            continue;
                        }
                        // A null callback accepts every table. A false result ends the scan for
                        // this type without adding the table, but any remaining requested types
                        // are still scanned.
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
                        // Views with any INFO1 bit from 5 to 20 set (mask 0x1FFFE0) are skipped
                        // here, and getMViews selects exactly the views with that mask set.
                        if ((info1 & 0x1FFFE0l) != 0) {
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
     * Decodes INFO3 into table properties. Bit 6 is the temp flag; for such tables the commit
     * option is 3 when INFO3 >> 16 equals 1 and 2 when it equals 0, and other values leave it
     * unset. The low six bits give the type code. For example, INFO3 = 0x46 yields temp type 1,
     * commit option 2 and type code 6.
     */
    private void doFillTableType(Session session, Table table, long info3){
        long info3Byte0 = info3 & 0xFF;
        long temp_type = (info3 & 0x40) >> 6;
        if (temp_type != 0) {
            table.setTempType((int) temp_type);
            if (info3 >> 16 == 0x1l) {
                table.setCommitOption(3);
            }
            if (info3 >> 16 == 0x0l) {
                table.setCommitOption(2);
            }
        }
        // Bit 49 holds the interval flag and bit 34 the advance-log flag.
        table.setIntervalFlag((((info3 >> 49) & 0x1l) == 0x1l));
        int dbType = (int) (info3Byte0 & 0x3F);
        // Type codes 17, 18 and 20 to 23 are folded into 3 before being stored.
        if (dbType == 20 || dbType == 21 || dbType == 22 || dbType == 23 || dbType == 17 || dbType == 18)
            dbType = 3;
        // Bit 22 sets row movement only for the type codes that fillTableInfo sends to TABPARTDEF.
        if (dbType == 6 || dbType == 8 || dbType == 11 || dbType == 26 || dbType == 28||dbType==24) {
            table.setEnableRowMovement(((info3 >> 22) & 0x1l) != 0);
        }
        table.setTableDbType(dbType);
        boolean advance_log = (((info3 >> 34) & 0x1L) == 1);
        table.setAdvanceLog(advance_log);
        int distributeType = -1;
        // the top three bits of the shifted info3 word encode the distribution type
        long info3Byte4 = (info3 >> 8);
        // After the shift by 8, bits 29-31 of the result (bits 37-39 of INFO3) select the
        // distribution type. Pattern 010 gives 1, 101 gives 2, 001 gives 3, 011 gives 4 and 100
        // gives 5; 000, 110 and 111 leave -1.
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
        // Types 3, 4 and 5 fetch the distribution columns, and types 4 and 5 also fetch per-site
        // entries through getDistributes, each as separate queries.
        if (distributeType == 3 || distributeType == 5 || distributeType == 4) {
            table.setDisColumns(getDistributeColumns(session, table.getSchemaName(), table.getName()));
            if (distributeType == 4 || distributeType == 5) {
                table.setDistributes(getDistributes(session,table.getSchemaName(), table.getName(), distributeType));
            }
        }
    }

    /**
     * Looks up INFO3 and the object id of every table in one query, applies doFillTableType and
     * stores the object id. Later steps such as getSubTables and the table storage query depend on
     * that id. Tables without a row keep their previous values. The SQL runs as built, without
     * processFillSql.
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
        // The extra columns come back as columns 3 and 4, after SCH and NAME.
        super.select(buildTabSql(tables, params, "INFO3","ID"), params.toArray(), rsp);
    }

    /**
     * Returns the TABLE_DISTRIBUTED_COL result with one outer pair of parentheses removed, so
     * "(C1,C2)" becomes "C1,C2". Any exception is swallowed and yields an empty string.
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
     * Calls TABLE_RANGE_OR_LIST_DIS_INFO once per part, with the third argument choosing the part.
     * Type 4 reads three parts: 0 gives option flags split on commas, 1 gives expressions split on
     * semicolons, and 2 gives sites split on commas. Type 5 reads expressions (0) and sites (1).
     * Entries are paired by position, and other types return an empty list.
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
            String [] distributeRoptArr=distributeRopts.split(",");
            String [] distributeExpArr=distributeExps.split(";");
            String [] distributeSiteArr=distributeSites.split(",");
            // The first array's length drives the loop, so the other parts need at least as many
            // entries. Flags "N,Y" give option types 0 and 1, since "N" is compared after trimming
            // and upper-casing.
            for(int i=0;i<distributeRoptArr.length;i++){
                Distribute distribute=new Distribute();
                if(distributeRoptArr[i].trim().toUpperCase().equals("N")){
                    distribute.setRoptType(0);
                }else{
                    distribute.setRoptType(1);
                }
                String distributeExp=distributeExpArr[i].trim();
                // Each expression and site loses one leading "(" and one trailing ")", so "(10)"
                // becomes "10".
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
     * Loads table-level comments and then column comments, using two batch queries with the same
     * schema-and-name condition. The second callback also records column 4, the column name, on
     * each comment it builds.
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
     * Returns the first text chunk (SEQNO 0) of the named view, or an empty string when no row
     * matches. The query can be replaced under dm.getViewDefinition.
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
     * Fills view definitions from their SEQNO 0 text through getDefineResultSetProcessor. With
     * containSub, the view comments are loaded and merged into each definition by
     * joinCommentDefinition, in the same way fillTableDefinition handles tables.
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
     * Uses the schema-checked form of the FROM fragment.
     */
    private String getCheckPrivStrFrom(Session session) {
        return getCheckPrivStrFrom(session, true);
    }

    /**
     * Returns the extra FROM items for privilege filtering. The result is empty when
     * Globals.OPT_CHECK is off, when validSch is false, or when the session's isSvi() is true. The
     * session must be a DTSSession for the cast. Callers pair this with getCheckPrivStrWhere using
     * the same validSch, because the WHERE fragment names the aliases added here.
     */
    private String getCheckPrivStrFrom(Session session, boolean validSch) {
        if (!Globals.OPT_CHECK || !validSch || ((DTSSession)session).isSvi()) {
            return "";
        }
        return ", SYSOBJECTS SCH_OBJ_INNER, SYSOBJECTS USER_OBJ_INNER";
    }

    /**
     * Uses the schema-checked form of the WHERE fragment.
     */
    private String getCheckPrivStrWhere(Session session, String schId, String tabId, String objId) {
        return getCheckPrivStrWhere(session, schId, tabId, objId, true);
    }

    /**
     * Returns the matching WHERE condition, starting with AND, or a single space when checking is
     * off. With validSch, the condition ties the object's schema to its owning user and passes
     * that user's id and INFO1 to SF_CHECK_PRIV_OPT. Without it, -1 is passed for both and no
     * alias is referenced; getPublicSynonyms uses this form.
     */
    private String getCheckPrivStrWhere(Session session, String schId, String tabId, String objId, boolean validSch) {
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
            checkStr = new StringBuilder(" AND SF_CHECK_PRIV_OPT(UID(), CURRENT_USERTYPE(), ").append(tabId)
                    .append(", -1, -1, ").append(objId).append(") = 1 ").toString();
        }
        return checkStr;
    }

    /**
     * Lists sequence names of a schema. Privilege and name filters are applied inside the subquery
     * and the schema join outside it. A callback returning false stops the scan.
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

	/**
	 * Reads sequence settings in one batch query. Its columns are SCH, NAME, INFO3, INFO4,
	 * maximum, minimum, INFO1 and cache size, where the maximum, minimum and cache size come from
	 * SF_SEQUENCE_* functions. Privileges are then loaded for the sequences whose strategy
	 * includes TRANSFORM_PRIVILEGES.
	 */
	@Override
	public void fillSequenceInfo(Session session, Sequence[] sequences, List<Set<TransformStrategy>> strategies) {
		setConnection(session.getConnection());
		// 读取序列的其他信息
		ResultSetProcessor<Void> rsp = getSequenceResultSetProcessor(session, sequences, (rs, sequence) -> {
			// In INFO1, bit 0 sets cycle, bit 8 order and bit 16 cache. For example, INFO1 =
			// 0x10001 means cycle and cache without order.
			int info = rs.getInt(7);
			sequence.setCycle((info & 0x1) == 0x1);
			sequence.setOrder((info & 0x100) == 0x100);
			sequence.setCache((info & 0x10000) == 0x10000);
			sequence.setCacheExp(rs.getString(8));
			return true;
		});

		List<Object> params = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder(128);
		sql.append(buildObjSql(sequences, params, "SEQ", "INFO3", "INFO4", "SF_SEQUENCE_GET_MAX(SCH.NAME, T.NAME)",
				"SF_SEQUENCE_GET_MIN(SCH.NAME, T.NAME)", "INFO1", "SF_SEQUENCE_GET_CACHE_NUM(SCH.NAME, T.NAME)"));
		super.select(processFillSql("dm.fillSequences", sql.toString(), sequences, params), params.toArray(), rsp);

		// 获取需要填充权限的序列
		Sequence[] commentSequences = getNeedFillObjects(sequences, strategies,
				new TransformStrategy[] { TransformStrategy.TRANSFORM_PRIVILEGES });
		if (commentSequences.length > 0) {
			fillObjectPrivileges(session, commentSequences);
		}
	}

	/**
	 * Reads SF_SEQ_CURRVAL(schema, name). On any exception it falls back to selecting CURRVAL on
	 * the dialect's full sequence name. The value is returned as text from the first cell.
	 */
	@Override
	protected String getCurrentSequenceValue(Session session, Sequence sequence, ResultSet rs) throws SQLException {
		setConnection(session.getConnection());

		Dialect dialect = ((DTSSession) session).getDialect();

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT SF_SEQ_CURRVAL(?,?)");
		SQLTable result = null;

		try {
			result = super.select(sqlProperties.getProperty("dm.getCurrentSequenceValue", sql.toString()),
					new Object[] { sequence.getSchemaName(), sequence.getName() });
		} catch (Exception e) {
			// SF_SEQ_CURRVAL函数不存在时，会抛出异常
			sql = new StringBuilder();
			sql.append("SELECT ").append(dialect.getFullObjectName(null, sequence.getSchemaName(), sequence.getName()));
			sql.append(".CURRVAL");
			result = super.select(sql.toString());
		}

		return result.getRow(0).getValue(0).toString();
	}

	/**
	 * Lists procedures and functions of a schema, skipping objects with INFO1 bit 2 set. Bit 0 of
	 * INFO1 decides the type: 0 gives 6 and 1 gives 5, the same rule doFillPfInfo applies.
	 */
	@Override
	public Procedure[] getPFs(Session session, final String schema, final List<TransformObjectFilter> filters,
			final Function<Procedure, Boolean> func) {
		setConnection(session.getConnection());
		ResultSetProcessor<Procedure[]> rsp = new ResultSetProcessor<Procedure[]>() {
			@Override
			public Procedure[] process(ResultSet rs) throws SQLException {
				List<Procedure> procedureList = new ArrayList<Procedure>();
				while (rs.next()) {
					Procedure procedure = new Procedure();
					procedure.setSchemaName(schema);
					procedure.setName(rs.getString(1));
					if (isFiltered(procedure, filters)) {
						continue;
					}
					int info1 = rs.getInt(2);
					procedure.setType((info1 & 0x1) == 0 ? 6 : 5);
					if (func != null && !func.apply(procedure)) {
						break;
					}
					procedureList.add(procedure);
				}
				return procedureList.toArray(new Procedure[procedureList.size()]);
			}
		};

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT A.NAME, A.INFO1");
		sql.append(" FROM ");
		sql.append(
				"(SELECT T_FOR_PRIV.NAME,T_FOR_PRIV.INFO1 ,T_FOR_PRIV.ID,T_FOR_PRIV.SCHID FROM SYSOBJECTS T_FOR_PRIV");
		sql.append(getCheckPrivStrFrom(session));
		sql.append(" WHERE T_FOR_PRIV.SUBTYPE$='PROC' AND (T_FOR_PRIV.INFO1/4)&0x01=0 ");
		sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID", "T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
		sql.append(")A, SYSOBJECTS B");
		sql.append(" WHERE A.SCHID=B.ID AND B.TYPE$='SCH' AND B.NAME=?");
		sql.append(buildNameMatchSql(filters, "A.NAME", true));
		return super.select(sqlProperties.getProperty("dm.getPfs", sql.toString()), new Object[] { schema }, rsp);
	}

	/**
	 * The complete fill: definitions, then parameters and privileges.
	 */
	@Override
	public void fillPfInfo(Session session, Procedure[] procedures, List<Set<TransformStrategy>> strategies) {
		doFillPfInfo(session, procedures, strategies, false);
	}

	/**
	 * The first query reads definition text, flags and external-routine data for each routine,
	 * joined with SYSTEXTS. When onlyDef is false, a second query reads parameters from SYSCOLUMNS
	 * by routine id. Privileges then follow for the routines whose strategy includes
	 * TRANSFORM_PRIVILEGES. The parameter lookup matches on getObjId(), so it depends on the ids
	 * stored by the first query.
	 */
	private void doFillPfInfo(Session session, Procedure[] procedures, List<Set<TransformStrategy>> strategies,
			boolean onlyDef) {
		setConnection(session.getConnection());
		ResultSetProcessor<Void> rsp = getPfResultSetProcessor(procedures, (rs, procedure) -> {
			int info1 = rs.getInt(4);
			procedure.setType((info1 & 0x1) == 0 ? 6 : 5);
			// Bit 1 of INFO1 marks an encrypted routine.
			boolean encrypted = ((info1 >> 1) & 0x1) != 0;
			procedure.setEncrypt(encrypted);
			procedure.setObjId(rs.getLong(5));
			int info2 = rs.getInt(6);
			// A routine counts as external only when info1 shifted left by one is zero and one of
			// the listed markers holds. INFO2 equal to the character code of 'C' or 'J' counts as
			// such a marker. Non-external routines return before the INFO6/INFO8 decoding.
			procedure.setExternal(((info1 << 1) == 0)
					&& (((info1 & 0x80) == 0x1) || info2 == Integer.valueOf('C') || info2 == Integer.valueOf('J')));
			if (!procedure.isExternal())
				return true;
			// 设置外部函数的类型
			if ((info1 & 0x80) == 0x1)
				procedure.setExternalType(3);
			else if (info2 == Integer.valueOf('C'))
				procedure.setExternalType(4);
			else if (info2 == Integer.valueOf('J'))
				procedure.setExternalType(2);

			byte[] info6 = rs.getBytes(7);
			byte[] info8 = rs.getBytes(8);
			// Column 9, SF_GET_UNICODE_FLAG(), is used as an index into
			// Globals.CHARSET_NAME_ARR_JAVA to choose the charset for INFO6 (the location) and
			// INFO8 (the function name). A NULL byte array becomes an empty string. A decoding
			// failure is logged and leaves whatever had already been set.
			int charset = rs.getInt(9);
			try {
				if (info6 != null) {
					String location = new String(ByteUtil.getString(info6, 0, info6.length,
							Globals.CHARSET_NAME_ARR_JAVA[charset]));
					procedure.setLocation(location);
				} else {
					procedure.setLocation("");
				}
				if (info8 != null) {
					String funName = new String(ByteUtil.getString(info8, 0, info8.length,
							Globals.CHARSET_NAME_ARR_JAVA[charset]));
					procedure.setFunName(funName);
				} else {
					procedure.setFunName("");
				}
			} catch (Exception e) {
				log.error("Cast external function reference dir and reference function name error!");
			}
			return true;
		}, null);
		List<Object> params = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT A.SCH,A.NAME, C.TXT");
		sql.append(", A.INFO1,A.ID,A.INFO2, A.INFO6, A.INFO8,SF_GET_UNICODE_FLAG()");
		sql.append(" FROM "); 
		sql.append("(");
		sql.append(buildObjSql(procedures, params, "PROC", "INFO1", "ID", "INFO2", "INFO6", "INFO8"))
				.append(" AND (T.INFO1/4)&0x01=0 ");
		sql.append(") A");
		sql.append(", SYSTEXTS C");
		sql.append(" WHERE ");
		sql.append(" C.ID=A.ID");
		super.select(processFillSql("dm.fillPfInfo", sql.toString(), procedures, params), params.toArray(), rsp);

		if (onlyDef) {
			return;
		}
		// 拿参数
		ResultSetProcessor<Parameter[]> rsProcessor = new ResultSetProcessor<Parameter[]>() {
			@Override
			public Parameter[] process(ResultSet rs) throws SQLException {
				Map<Long, List<Parameter>> parameterMap = new HashMap<>();
				while (rs.next()) {
					long id = rs.getLong(1);
					List<Parameter> parameterList = parameterMap.get(id);
					if (parameterList == null) {
						parameterList = new ArrayList<>();
						parameterMap.put(id, parameterList);
					}
					Parameter parameter = new Parameter();
					parameter.setParaName(rs.getString(2));
					int type = rs.getInt(3);
					// The INFO1 of a parameter row is its mode code: 0, 1 and 2 map to 1, 2 and 3,
					// and anything else maps to 4.
					if (type == 0) {
						parameter.setParaType(1);
					} else if (type == 1) {
						parameter.setParaType(2);
					} else if (type == 2) {
						parameter.setParaType(3);
					} else {
						parameter.setParaType(4);
					}
					parameter.setDataType(rs.getString(4));

					parameter.setPrecision(rs.getInt(5));
					parameter.setScale(rs.getInt(6));
					parameter.setDefaultValue(rs.getString(7));
					parameterList.add(parameter);
				}

				for (Procedure p : procedures) {
					// Routines with no parameter rows keep their previous params.
					List<Parameter> parameterList = parameterMap.get(p.getObjId());
					if (parameterList == null || parameterList.size() == 0) {
						continue;

					}
					p.setParams(parameterList.toArray(new Parameter[0]));
				}
				return null;
			}
		};
		// One routine id per placeholder, in array order. The ORDER BY COLID keeps each routine's
		// parameters in declaration order.
		params = Arrays.stream(procedures).map(Procedure::getObjId).collect(Collectors.toList());
		StringBuffer sql1 = new StringBuffer();
		sql1.append("SELECT ID, NAME,INFO1 AS TYPE,TYPE$,LENGTH$,SCALE,DEFVAL,COLID FROM SYSCOLUMNS WHERE ID IN ");
		sql1.append(doBuildInSql(procedures.length));
		sql1.append(" ORDER BY COLID");
		super.select(sql1.toString(), params, rsProcessor);

		// 获取需要填充权限的过程
		Procedure[] privilegeProcedures = getNeedFillObjects(procedures, strategies,
				new TransformStrategy[] { TransformStrategy.TRANSFORM_PRIVILEGES });
		if (privilegeProcedures.length > 0) {
			fillObjectPrivileges(session, privilegeProcedures);
		}
	}

	/**
	 * Lists packages (SUBTYPE$ 'PKG') of a schema. A callback returning false stops the scan.
	 */
	@Override
	public DMPackage[] getPackages(Session session, final String schema, final List<TransformObjectFilter> filters,
			final Function<DMPackage, Boolean> func) {
		setConnection(session.getConnection());
		ResultSetProcessor<DMPackage[]> rsp = new ResultSetProcessor<DMPackage[]>() {
			@Override
			public DMPackage[] process(ResultSet rs) throws SQLException {
				List<DMPackage> packageList = new ArrayList<DMPackage>();
				while (rs.next()) {
					DMPackage dmPackage = new DMPackage();
					dmPackage.setSchemaName(schema);
					dmPackage.setName(rs.getString(1));
					if (isFiltered(dmPackage, filters)) {
						continue;
					}

					if (func != null && !func.apply(dmPackage)) {
						break;
					}
					packageList.add(dmPackage);
				}
				return packageList.toArray(new DMPackage[packageList.size()]);
			}
		};
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT A.NAME ");
		sql.append(" FROM ");
		sql.append(
				"(SELECT T_FOR_PRIV.ID,T_FOR_PRIV.NAME,T_FOR_PRIV.INFO1,T_FOR_PRIV.SCHID FROM SYSOBJECTS T_FOR_PRIV");
		sql.append(getCheckPrivStrFrom(session));
		sql.append(" WHERE T_FOR_PRIV.SUBTYPE$='PKG'");
		sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID", "T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
		sql.append(")A,SYSOBJECTS B WHERE A.SCHID=B.ID AND B.NAME=? AND B.TYPE$='SCH'");
		DMPackage[] dmPackages = super.select(sqlProperties.getProperty("dm.getPackages", sql.toString()),
				new Object[] { schema }, rsp);
		return dmPackages;
	}

	@Override
	public void fillPackageInfo(Session session, DMPackage[] dmPackages) {
		setConnection(session.getConnection());
		// SYSTEXTS rows with SEQNO 0 feed def and all other SEQNO values feed bodyDef. There is no
		// ORDER BY, so chunks are appended in the order the rows arrive.
		ResultSetProcessor<Void> rsp = getPackageResultSetProcessor(dmPackages, (rs, def, bodyDef) -> {
			int seqno = rs.getInt(3);
			String content = rs.getString(4);
			if (seqno == 0) {
				def.append(content);
			} else {
				bodyDef.append(content);
			}
			return true;
		});
		List<Object> params = new ArrayList<Object>();
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT P.SCH,P.NAME,T.SEQNO, T.TXT FROM SYSTEXTS T");
		sql.append(",(");
		sql.append(buildObjSql(dmPackages, params, "PKG", "ID"));
		sql.append(") P");
		sql.append(" WHERE P.ID=T.ID");
		super.select(processFillSql("dm.fillPackageInfo", sql.toString(), dmPackages, params), params.toArray(), rsp);
	}

	/**
	 * Returns the distinct tablespace names from V$TABLESPACE, casting each value to String. The
	 * query can be replaced under dm.getFileGroups.
	 */
	@Override
	public String[] getFileGroups(Session session) {
		setConnection(session.getConnection());
		String sql = "SELECT DISTINCT NAME FROM SYS.V$TABLESPACE";
		SQLTable result = super.select(sqlProperties.getProperty("dm.getFileGroups", sql));
		String[] fileGroups = new String[result.getRowCount()];
		for (int i = 0; i < fileGroups.length; i++) {
			fileGroups[i] = (String) result.getRow(i).getValue(0);
		}
		return fileGroups;
	}

	/**
	 * Same as getFileGroups, but reads V$HUGE_TABLESPACE.
	 */
	@Override
	public String[] getHugeFileGroups(Session session) {
		setConnection(session.getConnection());
		String sql = "SELECT DISTINCT NAME FROM SYS.V$HUGE_TABLESPACE";
		SQLTable result = super.select(sqlProperties.getProperty("dm.getHugeFileGroups", sql));
		String[] fileGroups = new String[result.getRowCount()];
		for (int i = 0; i < fileGroups.length; i++) {
			fileGroups[i] = (String) result.getRow(i).getValue(0);
		}
		return fileGroups;
	}

	/**
	 * Adds each unique constraint's backing index id and validity. The key's column names are
	 * filled later by filterIndicies, when the index with the same id is processed.
	 */
	@Override
	public void fillUniqueKeys(Session session, Table[] tables) throws DataAccessException {
		setConnection(session.getConnection());
		ResultSetProcessor<Void> rsp = getUniqueKeyResultSetProcessor(tables, (rs, uniqueKey) -> {
			uniqueKey.setIndexId(rs.getInt(4));
			String valid = rs.getString(5);
			if (valid != null)
				uniqueKey.setValid(!(valid.trim().toUpperCase()).equals("N"));
			return true;
		});
		List<Object> params = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder(256);
		sql.append("SELECT T.SCH,T.NAME,D.NAME,A.INDEXID, A.VALID FROM SYSCONS A, SYSOBJECTS D");
		sql.append(",(");
		sql.append(buildTabSql(tables, params, "ID"));
		sql.append(") T");
		sql.append(" WHERE A.TYPE$='U' AND A.ID=D.ID AND D.SUBTYPE$='CONS' AND A.TABLEID=T.ID");
		super.select(processFillSql("dm.fillUniqueKeys", sql.toString(), tables, params), params.toArray(), rsp);
	}

	/**
	 * A unique index whose id equals a unique key's index id gives that key its column names, and
	 * it is not listed as a separate unique index. Only the first matching key is updated.
	 * Non-unique indexes always go to nonUniqueIndicies.
	 */
	@Override
	protected void filterIndicies(Table table, UniqueKey[] uniqueKeys, Index index, List<Index> uniqueIndicies,
			List<Index> nonUniqueIndicies) {
		// 将索引进行细分
		if (index.isUnique()) {
			// 配置索引列名
			boolean found = false;
			if (uniqueKeys != null) {
				long indexId = index.getId();
				for (UniqueKey uk : uniqueKeys) {
					if (indexId == uk.getIndexId()) {
						uk.setColumnNames(index.getColumnNames());
						found = true;
						break;
					}
				}
			}
			if (!found)
				uniqueIndicies.add(index);
		} else {
			nonUniqueIndicies.add(index);
		}
	}

	/**
	 * Reads check constraints with CHECKINFO, validity and the constraint name. The true argument
	 * is passed through to getCheckResultSetProcessor.
	 */
	@Override
	public void fillCheckInfo(Session session, Table[] tables) {
		setConnection(session.getConnection());
		ResultSetProcessor<Void> rsp = getCheckResultSetProcessor(tables, (rs, checkConstraint) -> {
			String valid = rs.getString(4);
			if (valid != null) {
				checkConstraint.setValid(!(valid.trim().toUpperCase()).equals("N"));
			}
			checkConstraint.setName(rs.getString(5));
			return true;
		}, true);

		List<Object> params = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder(64);
		sql.append("SELECT T.SCH,T.NAME, A.CHECKINFO ,A.VALID,C_OBJ.NAME FROM SYSCONS A ");
		sql.append(",(");
		sql.append(buildTabSql(tables, params, "ID"));
		sql.append(") T,(SELECT ID, NAME FROM SYSOBJECTS WHERE SUBTYPE$ = 'CONS') C_OBJ");
		sql.append(" WHERE A.TYPE$='C' AND A.TABLEID=T.ID AND C_OBJ.ID=A.ID ");
		select(processFillSql("dm.fillCheckInfo", sql.toString(), tables, params), params.toArray(), rsp);
	}

	/**
	 * Loads grants on the objects from SYSGRANTS. Privilege names are resolved by SF_GET_SYS_PRIV
	 * and grantee names come from SYSOBJECTS. The first object's item type applies to the whole
	 * batch, so the array must be non-empty.
	 */
	@Override
	public void fillObjectPrivileges(Session session, TransformObject[] tos) {
		setConnection(session.getConnection());
		int objType = tos[0].getItemType();
		List<Object> params = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder(64);
		sql.append(
				"SELECT C.NAME,B.NAME,SF_GET_SYS_PRIV(A.PRIVID),D.NAME, A.GRANTABLE FROM SYSGRANTS  A,SYSOBJECTS B ,SYSOBJECTS C ,SYSOBJECTS D");
		sql.append(" WHERE  ");
		sql.append(buildWhereSql("C.NAME", "B.NAME", tos, params));
		sql.append(" AND A.OBJID=B.ID AND D.ID=A.URID AND B.SCHID=C.ID");

		// For types 1 and 2 only grants with COLID -1 are read here. Column grants are read by
		// fillTVColPrivileges.
		if (objType == 1 || objType == 2) {
			sql.append(" AND COLID = -1");
		}

		super.select(processFillSql("dm.fillObjectPrivileges", sql.toString(), tos, params), params.toArray(),
				getPrivilegesResultSetProcessor(tos, null, false));
	}
	/**
	 * Groups grant rows by schema-and-name key and turns each row into a Privilege. Item types 1
	 * and 2 map to privilege object type 1, type 4 to 3, types 5 and 6 to 2, and any other type to
	 * -1. A "Y" in column 5 makes the grant grantable.
	 */
	protected ResultSetProcessor<Void> getPrivilegesResultSetProcessor(TransformObject[] tos, RsProcessFunction<ResultSet, Privilege, Boolean> rsProcessor, boolean col) {
		ResultSetProcessor<Void> rsp = new ResultSetProcessor<Void>() {
			@Override
			public Void process(ResultSet rs) throws SQLException {
				Map<Object, TransformObject> map = toMap(tos, t -> getKey(t.getSchemaName(), t.getName()));
				Map<String, List<Privilege>> privilegeMap = new HashMap<>();
				Privilege privilege = null;
				while (rs.next()) {
					String schema = rs.getString(1);
					String name = rs.getString(2);
					String key = getKey(schema, name);
					TransformObject to = map.get(key);
					if (to == null) {
						continue;
					} else if (privilegeMap.get(key) == null) {
						privilegeMap.put(key, new ArrayList<>());
					}
					int objType = to.getItemType();
					int privilegeObjectType = -1;
					// map the object's item type to the privilege object type
					switch (objType) {
					case 1:
					case 2:
						privilegeObjectType = 1;
						break;
					case 4:
						privilegeObjectType = 3;
						break;
					case 5:
					case 6:
						privilegeObjectType = 2;
						break;
					default:
					}
					privilege = new Privilege();
					privilege.setCatalogName(to.getCatalogName());
					privilege.setSchemaName(to.getSchemaName());
					privilege.setObjName(to.getName());
					privilege.setObjType(privilegeObjectType);
					privilege.setPrivName(rs.getString(3));
					privilege.setUrName(rs.getString(4));
					privilege.setGrantable("Y".equals(rs.getString(5)));
					// In column mode, column 6 names the column, and its position in the table's
					// columns array is recorded. The table's columns must be filled already. A
					// name with no exact match leaves the position unset.
					if(col) {
						privilege.setColumnName(rs.getString(6));
						Column[] columns = ((Table)to).getColumns();
						for(int index = 0; index < columns.length; index++) {
							if(columns[index].getColumnName().equals(privilege.getColumnName())) {
								privilege.setColumnIndex(index);
								break;
							}
						}
					}
					privilegeMap.get(key).add(privilege);
				}
				for(TransformObject to : tos) {
					String key = getKey(to.getSchemaName(), to.getName());
					List<Privilege> privileges = privilegeMap.get(key);
					if(privileges == null || privileges.size() == 0) {
						// Objects without grants keep their previous arrays. col decides whether
						// the list goes to the column privileges or to the object privileges.
						continue;
					}
					if(col) {
						((Table)to).setColumnPrivileges(privileges.toArray(new Privilege[0]));
					} else {
						to.setPrivileges(privileges.toArray(new Privilege[0]));
					}
				}
				return null;
			}
		};
		return rsp;
	}
	/**
	 * Reads column-level grants by joining SYSGRANTS to SYSCOLUMNS on column id. The rows go
	 * through the column mode of getPrivilegesResultSetProcessor.
	 */
	@Override
	public void fillTVColPrivileges(Session session, Table[] tvs) {
		setConnection(session.getConnection());
		List<Object> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder(64);
		sql.append("SELECT T.SCH,T.NAME,SF_GET_SYS_PRIV(A.PRIVID),D.NAME ,A.GRANTABLE,E.NAME");
		sql.append(" FROM SYSGRANTS  A,SYSOBJECTS D, SYSCOLUMNS E");
		sql.append(",(");
		sql.append(buildTabSql(tvs, params, "ID"));
		sql.append(") T");
		sql.append(" WHERE A.OBJID=T.ID AND D.ID=A.URID  AND E.COLID=A.COLID AND T.ID=E.ID");
		super.select(processFillSql("dm.fillTvColPrivileges", sql.toString(), tvs, params), params.toArray(), getPrivilegesResultSetProcessor(tvs, null, true));
	}

	/**
	 * Returns an empty list without querying.
	 */
	@Override
	public List<Crypto> getCryptos(Session session) {
		return new ArrayList<>(0);
	}

	/**
	 * Lists the distinct cipher ids, names and types from SYS.V$CIPHERS. The query can be replaced
	 * under dm.getCiphers.
	 */
	@Override
	public List<Cipher> getCiphers(Session session) {
		setConnection(session.getConnection());
		ResultSetProcessor<List<Cipher>> rsProcessor = new ResultSetProcessor<List<Cipher>>() {
			@Override
			public List<Cipher> process(ResultSet rs) throws SQLException {
				List<Cipher> cipherList = new ArrayList<Cipher>();
				while (rs.next()) {
					Cipher cipher = new Cipher();
					cipher.setId(rs.getInt(1));
					cipher.setName(rs.getString(2));
					cipher.setType(rs.getInt(3));
					cipherList.add(cipher);
				}
				return cipherList;
			}
		};
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT DISTINCT CYT_ID, CYT_NAME, CYT_TYPE FROM SYS.V$CIPHERS ");
		return select(sqlProperties.getProperty("dm.getCiphers", sql.toString()), rsProcessor);
	}

	/**
	 * Returns an empty list for any crypto id, without querying.
	 */
	@Override
	public List<Cipher> getNoHashCiphers(Session session, int cyrpto_id) {
		return new ArrayList<>(0);
	}

	/**
	 * Returns an empty list for any crypto id, without querying.
	 */
	@Override
	public List<Cipher> getHashCiphers(Session session, int cyrpto_id) {
		return new ArrayList<>(0);
	}

	/**
	 * Lists schema synonyms whose INFO1 bit 0 is clear and gives them type 2. A callback returning
	 * false stops the scan.
	 */
	@Override
	public Synonym[] getSynonyms(Session session, String schemaName, List<TransformObjectFilter> filters, Function<Synonym, Boolean> func) {
		setConnection(session.getConnection());
		ResultSetProcessor<Synonym[]> rsp = new ResultSetProcessor<Synonym[]>() {
			@Override
			public Synonym[] process(ResultSet rs) throws SQLException {
				List<Synonym> synonymList = new ArrayList<Synonym>();
				while (rs.next()) {
					Synonym synonym = new Synonym();
					synonym.setCatalogName(null);
					synonym.setSchemaName(schemaName);
					synonym.setId(rs.getString(1));
					synonym.setName(rs.getString(2));
					if (isFiltered(synonym, filters)) {
						continue;
					}
					synonym.setType(2);
					if (func != null && !func.apply(synonym)) {
						break;
					}
					synonymList.add(synonym);
				}
				return synonymList.toArray(new Synonym[synonymList.size()]);
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("SELECT T_FOR_PRIV.ID,T_FOR_PRIV.NAME");
		sql.append(" FROM SYSOBJECTS T_FOR_PRIV,SYSOBJECTS SCH ");
		sql.append(getCheckPrivStrFrom(session));
		sql.append(" WHERE T_FOR_PRIV.SUBTYPE$='SYNOM' AND T_FOR_PRIV.INFO1&0X01=0X00 AND T_FOR_PRIV.SCHID=SCH.ID  AND SCH.NAME=?");
		sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID","T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
		sql.append(buildNameMatchSql(filters, "T_FOR_PRIV.NAME", true));
		return super.select(sql.toString(), new Object[] { schemaName }, rsp);
	}

	/**
	 * Public synonyms are the TYPE$ 'DSYNOM' rows with INFO1 bit 0 clear. They get a null schema
	 * and type 1. The privilege check uses the form without a schema (validSch false).
	 */
	@Override
	public Synonym[] getPublicSynonyms(Session session, List<TransformObjectFilter> filters, Function<Synonym, Boolean> func) {
		setConnection(session.getConnection());
		ResultSetProcessor<Synonym[]> rsp = new ResultSetProcessor<Synonym[]>() {
			@Override
			public Synonym[] process(ResultSet rs) throws SQLException {
				List<Synonym> synonymList = new ArrayList<Synonym>();
				while (rs.next()) {
					Synonym synonym = new Synonym();
					synonym.setCatalogName(null);
					synonym.setSchemaName(null);
					synonym.setId(rs.getString(1));
					synonym.setName(rs.getString(2));
					if (isFiltered(synonym, filters)) {
						continue;
					}
					synonym.setType(1);
					if (func != null && !func.apply(synonym)) {
						break;
					}
					synonymList.add(synonym);
				}
				return synonymList.toArray(new Synonym[synonymList.size()]);
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("SELECT T_FOR_PRIV.ID, T_FOR_PRIV.NAME SYN_OBJ_NAME");
		sql.append("  FROM SYSOBJECTS T_FOR_PRIV");
		sql.append(getCheckPrivStrFrom(session,false));
		sql.append(" WHERE T_FOR_PRIV.TYPE$='DSYNOM' AND T_FOR_PRIV.INFO1&0X01=0X00");
		sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID","T_FOR_PRIV.ID", "T_FOR_PRIV.ID", false));
		sql.append(buildNameMatchSql(filters, "T_FOR_PRIV.NAME", true));
		return super.select(sql.toString(), rsp);
	}

	/**
	 * SF_DECODE_SYNONYM_OBJECT_NAME with 1 and 2 extracts the target's schema and object name from
	 * INFO6. doFillDefinition reads these values through the synonym's getObjectSchemaName and
	 * getObjectName.
	 */
	@Override
	public void fillSynonymInfo(Session session, Synonym[] synonyms) {
		setConnection(session.getConnection());
		StringBuilder sql = new StringBuilder(128);
		List<Object> params = new ArrayList<>();
		sql.append("SELECT ");
		sql.append("SCH.NAME");
		sql.append(",T_FOR_PRIV.NAME,SF_DECODE_SYNONYM_OBJECT_NAME(T_FOR_PRIV.INFO6, 1) AS OBJ_SCH_NAME, SF_DECODE_SYNONYM_OBJECT_NAME(T_FOR_PRIV.INFO6, 2) AS OBJ_TAB_NAME");
		sql.append(" FROM  SYSOBJECTS T_FOR_PRIV, SYSOBJECTS SCH");
		sql.append(" WHERE T_FOR_PRIV.SUBTYPE$='SYNOM' AND T_FOR_PRIV.INFO1&0X01=0X00  AND T_FOR_PRIV.SCHID=SCH.ID  AND ");
		sql.append(buildWhereSql("SCH.NAME", "T_FOR_PRIV.NAME", synonyms, params));
		super.select(processFillSql("dm.fillSynonymInfo", sql.toString(), synonyms, params).toString(), params.toArray(), getSynonymResultSetProcessor(synonyms, null, null));
	}

	/**
	 * The public variant selects NULL as the schema and matches by name only, passing null as the
	 * schema column to buildWhereSql.
	 */
	@Override
	public void fillPubSynonymInfo(Session session, Synonym[] synonyms) {
		setConnection(session.getConnection());
		StringBuilder sql = new StringBuilder(128);
		List<Object> params = new ArrayList<>();
		sql.append("SELECT ");
		sql.append("NULL,T_FOR_PRIV.NAME,SF_DECODE_SYNONYM_OBJECT_NAME(T_FOR_PRIV.INFO6, 1) AS OBJ_SCH_NAME, SF_DECODE_SYNONYM_OBJECT_NAME(T_FOR_PRIV.INFO6, 2) AS OBJ_TAB_NAME");
		sql.append(" FROM  SYSOBJECTS T_FOR_PRIV");
		sql.append(" WHERE T_FOR_PRIV.TYPE$='DSYNOM' AND T_FOR_PRIV.INFO1&0X01=0X00  AND ");
		sql.append(buildWhereSql(null, "T_FOR_PRIV.NAME", synonyms, params));
		super.select(processFillSql("dm.fillSynonymInfo", sql.toString(), synonyms, params).toString(), params.toArray(), getSynonymResultSetProcessor(synonyms, null, null));
	}
	/**
	 * Lists the views that have an INFO1 bit in 0x1FFFE0 set, which are the views getTables leaves
	 * out. Only views with a SYSTEXTS row of SEQNO 1 are returned, because that row is
	 * inner-joined.
	 */
	@Override
	public MView[] getMViews(Session session, final String schema, List<TransformObjectFilter> filters, Function<MView, Boolean> func) {
		setConnection(session.getConnection());
		ResultSetProcessor<MView[]> rsp = new ResultSetProcessor<MView[]>() {
			@Override
			public MView[] process(ResultSet rs) throws SQLException {
				List<MView> viewList = new ArrayList<MView>();
				MView view = null;
				while (rs.next()) {
					view = new MView();
					view.setName(rs.getString(2));
					view.setSchemaName(schema);
					if (isFiltered(view, filters)) {
						continue;
					}
					else if (func != null && !func.apply(view)) {
						break;
					}
					viewList.add(view);
				}
				return viewList.toArray(new MView[0]);
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("SELECT ");
		sql.append(" VIEW_OBJ.ID" + ", VIEW_OBJ.NAME ");
		sql.append(" FROM ");
		sql.append("(SELECT ID, NAME FROM SYSOBJECTS WHERE TYPE$='SCH'");
		sql.append(" AND NAME=?");
		sql.append(") SCH_OBJ, ");
		sql.append("(SELECT T_FOR_PRIV.ID, T_FOR_PRIV.NAME, T_FOR_PRIV.INFO1, T_FOR_PRIV.INFO5, T_FOR_PRIV.SCHID FROM SYSOBJECTS T_FOR_PRIV ");
		sql.append(getCheckPrivStrFrom(session));
		sql.append(" WHERE T_FOR_PRIV.SUBTYPE$='VIEW' AND (T_FOR_PRIV.INFO1 & 0X001FFFE0)!=0");
		sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID","T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
		sql.append(") VIEW_OBJ,");
		sql.append(" (SELECT ID, TXT FROM SYSTEXTS WHERE SEQNO = 1) VIEW_TXT ");
		sql.append("WHERE SCH_OBJ.ID=VIEW_OBJ.SCHID AND VIEW_OBJ.ID=VIEW_TXT.ID");
		sql.append(buildNameMatchSql(filters, "VIEW_OBJ.NAME", true));
		return super.select(sql.toString(), new Object[] { schema }, rsp);
	}
	
	/**
	 * Decodes INFO1 of a view into refresh settings. Bit 5 clear means refresh on demand and set
	 * means refresh on commit. Bit 6 clear gives query option 2, and set gives 1. Bit 10 chooses
	 * primary key or rowid. The definition in the next column is reduced to its body by
	 * SQLUtil.getObjectBody.
	 */
	private void doFillMViewInfo(Session session, MView view, ResultSet rs, int index) throws SQLException {
		int info1 = rs.getInt(index++);
		if ((info1 & 0x0020) == 0) {
			view.setRefreshDemand(true);
		} else {
			view.setRefreshCommit(true);
		}

		if ((info1 & 0x0040) == 0) {
			view.setQueryOpt(2);
		} else {
			view.setQueryOpt(1);
		}

		// Bits 7-8: 00 gives refresh option 2 with no method flag, and 01 fast, 10 complete, 11
		// force each set option 1. For example, INFO1 = 0x120 yields on-commit, query option 2 and
		// a complete refresh with primary key.
		switch (info1 & 0x0180) {
		case 0x0000:
			view.setRefreshOpt(2);
			break;
		case 0x0080:
			view.setRefreshOpt(1);
			view.setRefreshFast(true);
			break;
		case 0x0100:
			view.setRefreshOpt(1);
			view.setRefreshComplete(true);
			break;
		case 0x0180:
			view.setRefreshOpt(1);
			view.setRefreshForce(true);
			break;
		default:
			break;
		}

		if ((info1 & 0x0400) == 0) {
			view.setRefreshWithPrimarykey(true);
		} else {
			view.setRefreshWithRowid(true);
		}

		String def = rs.getString(index++);
		view.setSubquery(SQLUtil.getObjectBody(def, false));
	}

	/**
	 * Reads INFO1 and the VIEWDEF text for the batch, with decoding starting at column 3. Comments
	 * follow only for the views whose strategy includes TRANSFORM_COMMENTS.
	 */
	@Override
	public void fillMViewInfo(Session session, MView[] mviews, List<Set<TransformStrategy>> strategies) {
		setConnection(session.getConnection());
		ResultSetProcessor<Void> rsp = getMViewResultSetProcessor(mviews, (rs, v) -> {
			doFillMViewInfo(session, v, rs, 3);
			return true;
		});
	
		List<Object> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder(128);
		// 视图
		sql.append("SELECT VIEW_OBJ.SCH,VIEW_OBJ.NAME");
		sql.append(" ,VIEW_OBJ.INFO1,VIEWDEF(VIEW_OBJ.SCH, VIEW_OBJ.NAME) DEFINATION ");
		sql.append(" FROM ");
		sql.append("(");
		sql.append(buildObjSql(mviews, params, "VIEW", "INFO1"));	
		sql.append("  AND (T.INFO1 & 0X001FFFE0)!=0");
		sql.append(") VIEW_OBJ");
		super.select(processFillSql("dm.fillMViewInfo", sql.toString(), mviews, params), params.toArray(), rsp);

		MView[] commentMViews = getNeedFillObjects(mviews, strategies, new TransformStrategy[] { TransformStrategy.TRANSFORM_COMMENTS });
		if (commentMViews.length == 0) {
			return;
		}
		fillMViewComment(session, commentMViews);
	}

	/**
	 * Sets each view's comment from the SYSTABLECOMMENTS rows of type VIEW. Rows for other objects
	 * are skipped, and views without a row keep their comment.
	 */
	public void fillMViewComment(Session session, MView[] mviews) {
		setConnection(session.getConnection());
		ResultSetProcessor<Void> rsp = new ResultSetProcessor<Void>() {
			@Override
			public Void process(ResultSet rs) throws SQLException {
				Map<Object, MView> map = toMap(mviews, t -> getKey(t.getSchemaName(), t.getName()));
				while (rs.next()) {
					String sch = rs.getString(1);
					String tab = rs.getString(2);
					String key = getKey(sch, tab);
					MView view = map.get(key);
					if(view == null) {
						continue;
					}
					view.setComment(rs.getString(3));					
				}
				return null;
			}
		};
		List<Object> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT SCHNAME,TVNAME, COMMENT$ FROM SYSTABLECOMMENTS WHERE TABLE_TYPE='VIEW' AND ");
		sql.append(buildWhereSql("SCHNAME","TVNAME",mviews, params));
		super.select(processFillSql("dm.fillMViewComment", sql.toString(), mviews, params), params.toArray(), rsp);
	}
	/**
	 * Lists triggers of a schema whose INFO1 bit 5 is clear. The schema test always names
	 * SCH_OBJ_INNER, so the privilege fragment and the fallback join must together supply that
	 * alias exactly once.
	 */
	@Override
	public Trigger[] getTriggers(Session session, final String schema, List<TransformObjectFilter> filters,
			Function<Trigger, Boolean> func) {
		setConnection(session.getConnection());
		ResultSetProcessor<Trigger[]> rsp = new ResultSetProcessor<Trigger[]>() {
			@Override
			public Trigger[] process(ResultSet rs) throws SQLException {
				List<Trigger> triggerList = new ArrayList<Trigger>();
				while (rs.next()) {
					Trigger trigger = new Trigger();
					trigger.setSchemaName(schema);
					trigger.setName(rs.getString(1));
					if (isFiltered(trigger, filters)) {
						continue;
					}
					if (func != null && !func.apply(trigger)) {
						break;
					}
					triggerList.add(trigger);
				}
				return triggerList.toArray(new Trigger[triggerList.size()]);
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append(" SELECT T_FOR_PRIV.NAME FROM SYSOBJECTS T_FOR_PRIV");
		String checkPrivStrFrom = getCheckPrivStrFrom(session);
		sql.append(checkPrivStrFrom);
		if (StringUtil.isEmpty(checkPrivStrFrom)) {// 授权查询未缺省引入SCH_OBJ时，需加入
			sql.append(",SYSOBJECTS AS SCH_OBJ_INNER");
		}
		sql.append(" WHERE T_FOR_PRIV.SUBTYPE$ ='TRIG' ");
		sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID","T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
		sql.append(" AND SCH_OBJ_INNER.TYPE$='SCH' AND SCH_OBJ_INNER.NAME=? AND SCH_OBJ_INNER.ID=T_FOR_PRIV.SCHID");
		sql.append(" AND  T_FOR_PRIV.INFO1 & 0x00000020 = 0 ");
		sql.append(buildNameMatchSql(filters, "T_FOR_PRIV.NAME", true));
		return super.select(sql.toString(), new Object[] { schema }, rsp);
	}

	/**
	 * Decodes one trigger from a fillTriggerInfo row, starting at column index. The columns read
	 * in sequence are INFO1, INFO3, valid flag, base-object schema, base-object name, text, INFO6,
	 * the insert/delete/update flags and the level, then row-or-statement and the old and new
	 * aliases. Column 17 (base-object type) and column 18 (base-object id) are read by fixed
	 * position, so this layout must stay in step with the query.
	 */
	private void doFillTriggerInfo(Session session, Trigger trigger, ResultSet rs, int index) throws SQLException {

		// info1
		long info1 = rs.getLong(index++);
		// Bit 4 of INFO1 marks an encrypted trigger. Its body is then passed to getObjectBody with
		// false.
		trigger.setEncrypt((info1 >> 4 & 0x1) != 0);

		long info3 = rs.getLong(index++); // info3

		// Bits 2-3 of INFO1: 0 gives 'B', 1 gives 'A', and any other value leaves the event type
		// unset.
		long eType = info1 >> 2 & 3;
		// trigger event(before after)
		if (eType == 0) {
			trigger.setEType('B');
		} else if (eType == 1) {
			trigger.setEType('A');
		}

		String triggerEvents = Trigger.getEvents(info3);
		trigger.setTriggerEvent(triggerEvents);

		trigger.setEnabled(StringUtil.equalsIgnoreCase(rs.getString(index++), "Y"));

		trigger.setTableOwner(rs.getString(index++));// BASE_OBJECT_SCHEMA_NAME
		String tableName = rs.getString(index++);
		String text = rs.getString(index++);

		// trigger when-condition
		trigger.setWhenCase(SQLUtil.getTriggerCondition(text));
		// trigger body
		trigger.setTriggerBody(SQLUtil.getObjectBody(text, !trigger.isEncrypt()));

		byte[] info6 = rs.getBytes(index++); // info6

		trigger.setForIns("Y".equalsIgnoreCase(rs.getString(index++))); // insert trigger
		trigger.setForDel(("Y".equalsIgnoreCase(rs.getString(index++)))); // delete trigger
		trigger.setForUpd(("Y".equalsIgnoreCase(rs.getString(index++)))); // update trigger

		boolean hasColumns = "C".equalsIgnoreCase(rs.getString(index++));

		// base object type
		String type = rs.getString(17);
		// BASE_OBJECT_TYPE comes from the CASE in the query. With INFO1 bit 1 set it is 'V' or
		// 'T', depending on the parent's subtype. Otherwise it is 'D' when bits 6-7 equal 1, and
		// 'S' in all other cases. Only 'T' and 'V' keep the base table name.
		switch (type.charAt(0)) {
		case 'D':
			trigger.setType(1);
			break;
		case 'S':
			trigger.setType(2);
			break;
		case 'T':
			trigger.setType(3);
			trigger.setTableName(tableName);
			break;
		case 'V':
			trigger.setType(4);
			trigger.setTableName(tableName);
			break;
		}

		// 处理列名字
		if (hasColumns && (trigger.getType() == 3 || trigger.getType() == 4)) {
			// Column-level triggers on tables or views keep their column count in bits 32-39 of
			// INFO3. The column ids are stored in INFO6 as 16-bit values, low byte first, so bytes
			// 0x03, 0x00 give id 3. Names are resolved against the base object's SYSCOLUMNS rows;
			// if that lookup fails or an id is absent, the name stays null.
			long columnCount = (info3 & 0xFF00000000L) >> 32;
			if (columnCount > 0) {
				int[] columnIndicies = new int[(int) columnCount];
				String[] columnNames = new String[(int) columnCount];

				SQLTable sqlTable = null;
				try {
					// column 18 is the PID of the base object
					sqlTable = select("SELECT COLID,NAME FROM SYSCOLUMNS WHERE ID=?",
							new Object[] { rs.getInt(18) });
				} catch (Exception e) {

				}
				for (int i = 0; i < columnCount; i++) {
					int columnId = ((info6[i * 2] & 0xFF) | ((info6[i * 2 + 1] & 0xFF) << 8));
					columnIndicies[i] = columnId;
					if (sqlTable != null && sqlTable.getRowCount() > 0) {
						for (int col = 0; col < sqlTable.getRowCount(); col++) {
							if (Integer.parseInt(sqlTable.getRow(col).getValue(0).toString()) == columnId) {
								columnNames[i] = sqlTable.getRow(col).getValue(1).toString();
							}
						}
					}
				}

				trigger.setColumnIndicies(columnIndicies);
				trigger.setColumnNames(columnNames);
			}
		}
		// 'C' marks a column-level trigger and 'T' a table-level one.
		trigger.setUType(hasColumns ? 'C' : 'T');

		// Any REF_TYPE other than "R" is recorded as 'S'.
		String rsType = rs.getString(index++); // REF_TYPE
		if ("R".equals(rsType)) {
			trigger.setRsType('R');
		} else {
			trigger.setRsType('S');
		}

		trigger.setAliasOld(StringUtil.trimToEmpty(rs.getString(index++))); // old name

		trigger.setAliasNew(StringUtil.trimToEmpty(rs.getString(index++))); // new name

		// Timer triggers carry schedule data. INFO1 bits 8-11 give the schedule type, the low
		// bytes of INFO3 >> 32 and INFO3 >> 40 give the frequency interval and sub-interval, and
		// INFO3 >> 48 gives the minute interval. The first INFO6 byte is zero when there is no end
		// date.
		if ((trigger.getTriggerEvent() != null) && (trigger.getTriggerEvent().toUpperCase().contains("TIMER"))) {
			Timer timer = new Timer();

			int offset = 0;
			long sched = info1 >> 8 & 0xf;
			timer.setType((int) sched);

			byte freq_interval = (byte) (int) (info3 >> 32);
			byte freq_sub_interval = (byte) (int) (info3 >> 40);
			int freq_minute_interval = (int) (info3 >> 48);
			timer.setFreqenceInterval(freq_interval);
			timer.setFreqenceSubInterval(freq_sub_interval);
			timer.setFreqenceMinuteInterval(freq_minute_interval);

			boolean no_end_date_flag = info6[0] == (byte) 0;
			// After the flag byte, INFO6 holds the start date (3 bytes) at offset 1 and the start
			// time (5 bytes) at 4. Next come the end date (3 bytes) at 9 and end time (5 bytes) at
			// 12, or 8 skipped bytes when there is no end date. Then come the start time at 17 and
			// the end time at 22.
			offset++;
			String datetime;

			byte data[] = new byte[12];

			System.arraycopy(info6, offset, data, 0, 3);
			byte dt[] = Trigger.dm_date_decode(data);

			// The year is two bytes with the low byte first, so decoded bytes 0x10 and 0x01 give
			// 0x0110 = 272. Month and day follow at indexes 2 and 3.
			short year = (short) ((dt[0] & 0xFF) + (dt[1] << 8 & 0xFF00));
			int month = dt[2];
			int day = dt[3];
			datetime = year + "-" + month + "-" + day;
			offset += 3;
			System.arraycopy(info6, offset, data, 0, 5);
			// dm_time_decode returns hour, minute and second at indexes 4, 5 and 6 of its result.
			dt = Trigger.dm_time_decode(data);
			int hour = dt[4];
			int minute = dt[5];
			int second = dt[6];
			datetime = datetime + " " + hour + ":" + minute + ":" + second;
			offset += 5;
			timer.setDuringStartDate(datetime);
			if (no_end_date_flag == false) {
				System.arraycopy(info6, offset, data, 0, 3);
				dt = Trigger.dm_date_decode(data);

				year = (short) ((dt[0] & 0xFF) + (dt[1] << 8 & 0xFF00));
				month = dt[2];
				day = dt[3];
				datetime = year + "-" + month + "-" + day;
				offset += 3;
				System.arraycopy(info6, offset, data, 0, 5);
				dt = Trigger.dm_time_decode(data);
				hour = dt[4];
				minute = dt[5];
				second = dt[6];
				datetime = datetime + " " + hour + ":" + minute + ":" + second;
				offset += 5;
				timer.setDuringEndDate(datetime);
			} else {
				offset += 8;
				timer.setDuringEndDate("");
			}
			// The two time-only values are formatted as hour:minute:second without a date part.
			System.arraycopy(info6, offset, data, 0, 5);
			dt = Trigger.dm_time_decode(data);
			hour = dt[4];
			minute = dt[5];
			second = dt[6];
			datetime = hour + ":" + minute + ":" + second;
			offset += 5;
			timer.setStartTime(datetime);

			System.arraycopy(info6, offset, data, 0, 5);
			dt = Trigger.dm_time_decode(data);
			hour = dt[4];
			minute = dt[5];
			second = dt[6];
			datetime = hour + ":" + minute + ":" + second;
			timer.setEndTime(datetime);
			trigger.setTimer(Trigger.buildTimerRate(timer));
		}

	}

	/**
	 * Reads the catalog data for the whole batch in one query and decodes each row with
	 * doFillTriggerInfo, starting at column 3. The query joins the trigger's PID to its base
	 * object and its text from SYSTEXTS. It excludes triggers with INFO1 bit 5 set, in the same
	 * way getTriggers does.
	 */
	@Override
	public void fillTriggerInfo(Session session, Trigger[] triggers) {
		setConnection(session.getConnection());
		ResultSetProcessor<Void> rsp = this.getTriggerResultSetProcessor(triggers, (rs, trigger) -> {
			doFillTriggerInfo(session, trigger, rs, 3);
			return true;
		});

		// 触发器填充信息
		List<Object> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder(128);

		sql.append(
				"SELECT TRIG_OBJ.SCH_NAME,TRIG_OBJ.NAME,TRIG_OBJ.INFO1 ,TRIG_OBJ.INFO3 , TRIG_OBJ.VALID TRIG_VALID,TRIG_OBJ.SCH_NAME SCH_OBJ_NAME,OBJ_SCH_OBJ.NAME OBJ_SCH_OBJ_NAME,TRI_TXT.TXT,TRIG_OBJ.INFO6,");
		sql.append(
				"TRIG_GET_IS_INSERT_FROM_INFO3(TRIG_OBJ.INFO3),TRIG_GET_IS_DELETE_FROM_INFO3(TRIG_OBJ.INFO3), TRIG_GET_IS_UPDATE_FROM_INFO3(TRIG_OBJ.INFO3),TRIG_GET_TAB_OR_COL_LEVEL_FROM_INFO3(TRIG_OBJ.INFO3), TRIG_GET_ROW_OR_STMT_FROM_INFO1(TRIG_OBJ.INFO1), TRIG_GET_OLD_ROW_NAME(TRIG_OBJ.ID), TRIG_GET_NEW_ROW_NAME(TRIG_OBJ.ID),  ");
		sql.append(
				" CASE WHEN (( TRIG_OBJ.INFO1 & 0X02) <> 0) THEN ( CASE WHEN ( OBJ_SCH_OBJ.SUBTYPE$ = 'VIEW') THEN 'V' ELSE 'T' END) ELSE (CASE WHEN (( TRIG_OBJ.INFO1 / 64) & 0X03) = 0X01 THEN 'D' ELSE 'S' END) END BASE_OBJECT_TYPE,TRIG_OBJ.PID  ");
		sql.append("FROM(SELECT T_FOR_PRIV.*, SCH.NAME AS SCH_NAME FROM SYSOBJECTS T_FOR_PRIV,SYSOBJECTS AS SCH ");
		sql.append(" WHERE T_FOR_PRIV.SUBTYPE$ ='TRIG' ");
		sql.append(" AND SCH.TYPE$='SCH' AND T_FOR_PRIV.SCHID=SCH.ID AND ");
		sql.append(buildWhereSql("SCH.NAME", "T_FOR_PRIV.NAME", triggers, params));
		sql.append(" AND  T_FOR_PRIV.INFO1 & 0x00000020 = 0 ");
		sql.append(")TRIG_OBJ,");
		sql.append("SYSOBJECTS OBJ_SCH_OBJ,");
		sql.append("(SELECT ID,TXT FROM SYSTEXTS) TRI_TXT");
		sql.append(" WHERE  TRIG_OBJ.PID = OBJ_SCH_OBJ.ID AND TRIG_OBJ.ID=TRI_TXT.ID");

		super.select(processFillSql("dm.fillTriggerInfo", sql.toString(), triggers, params), params.toArray(), rsp);

	}

	/**
	 * Lists classes (SUBTYPE$ 'CLASS') of a schema with their object ids. A callback returning
	 * false stops the scan.
	 */
	@SuppressWarnings("resource")
	@Override
	public DMClass[] getClasses(Session session, String schema, List<TransformObjectFilter> filters,
			Function<DMClass, Boolean> func) {
		setConnection(session.getConnection());

		ResultSetProcessor<DMClass[]> rsp = new ResultSetProcessor<DMClass[]>() {

			@Override
			public DMClass[] process(ResultSet rs) throws SQLException {
				List<DMClass> classList = new ArrayList<>();
				while (rs.next()) {
					DMClass dmClass = new DMClass();
					dmClass.setSchemaName(schema);
					dmClass.setClassId(rs.getInt(1));// ID
					dmClass.setName(rs.getString(2));// NAME

					if (isFiltered(dmClass, filters)) {
						continue;
					}

					if (func != null) {
						boolean continueOrBreak = func.apply(dmClass);
						if (continueOrBreak == false) {
							break;
						}
					}

					classList.add(dmClass);
				}

				return classList.toArray(new DMClass[classList.size()]);

			}

		};

		StringBuilder sql = new StringBuilder(128);

		// 获取类
		sql.append("SELECT T_FOR_PRIV.ID,T_FOR_PRIV.NAME FROM SYSOBJECTS T_FOR_PRIV");
		sql.append(getCheckPrivStrFrom(session));

		sql.append(" WHERE T_FOR_PRIV.SUBTYPE$='CLASS' ");
		sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID", "T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
		sql.append(" AND T_FOR_PRIV.SCHID=(SELECT ID FROM SYSOBJECTS WHERE TYPE$='SCH' AND NAME=?)");

		sql.append(buildNameMatchSql(filters, "T_FOR_PRIV.NAME", true));

		DMClass[] dmClasses = super.select(sql.toString(), new Object[] { schema }, rsp);

		return dmClasses;
	}

	/**
	 * Reads class flags, parent and source text in one query that repeats the class columns on
	 * every SYSTEXTS row. The first row for a key sets the flags. SEQNO 0 text goes to the
	 * definition, and any other SEQNO text goes to the body.
	 */
	@Override
	public void fillClassInfo(Session session, DMClass[] dmClasses) {

		setConnection(session.getConnection());
		ResultSetProcessor<DMClass> rsp = new ResultSetProcessor<DMClass>() {

			@Override
			public DMClass process(ResultSet rs) throws SQLException {

				Map<String, StringBuffer> defMap = new HashMap<>();
				Map<String, StringBuffer> bodyDefMap = new HashMap<>();

				Map<Object, DMClass> map = toMap(dmClasses, t -> getKey(t.getSchemaName(), t.getName()));

				while (rs.next()) {

					String sch = rs.getString(1);
					String tab = rs.getString(2);
					String key = getKey(sch, tab);

					if (defMap.get(key) == null) {
						defMap.put(key, new StringBuffer());
						DMClass dmClass = map.get(key);
						if (dmClass == null) {
							continue;
						}

						// INFO1 bit 0 marks encryption, bit 1 body encryption, bit 3 not-final and
						// bit 4 not-instantiable. A positive INFO2 in column 4 is the parent class
						// id, which the outer join resolves to a schema and name.
						int info1 = rs.getInt(3);
						dmClass.setEncrypt((info1 & 0x1) != 0);
						dmClass.setEncryptBody((info1 & 0x2) != 0);

						if (rs.getLong(4) > 0) {
							dmClass.setUnderParent(true);
							dmClass.setParentSchemaName(rs.getString(5));
							dmClass.setParentName(rs.getString(6));
						} else {
							dmClass.setUnderParent(false);
						}
						dmClass.setNotFinal(((info1 >> 3) & 0x1) != 0);
						dmClass.setNotInstantiable(((info1 >> 4) & 0x1) != 0);
					}

					if (bodyDefMap.get(key) == null) {
						bodyDefMap.put(key, new StringBuffer());
					}

					int seqno = rs.getInt(7);
					String content = rs.getString(8);
					if (seqno == 0) {
						defMap.get(key).append(content);
					} else {
						bodyDefMap.get(key).append(content);
					}

				}
				// A class with no text rows keeps its previous definition.
				for (DMClass t : dmClasses) {
					String key = getKey(t.getSchemaName(), t.getName());
					StringBuffer def = defMap.get(key);
					if (def != null) {
						t.setDefinition(def.toString());
						StringBuffer bodyDef = bodyDefMap.get(key);
						if (bodyDef != null) {
							t.setClassBodyDefinition(bodyDef.toString());
						}
					}
				}

				return null;
			}
		};

		List<Object> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder(128);

		sql.append(
				"SELECT T1.SCH,T1.NAME, T1.INFO1,T1.INFO2,T2.SCHNAME AS PARENT_SCHEMANAME,T2.NAME AS PARENT_NAME,T1.SEQNO,T1.TXT FROM ");
		sql.append("(");
		sql.append("SELECT A.*,TXT.SEQNO,TXT.TXT FROM(");
		// SCHID is requested so that it is part of A.*, while INFO2 is the column the outer join
		// below uses to find the parent.
		sql.append(buildObjSql(dmClasses, params, "CLASS", "ID", "INFO1", "INFO2", "SCHID"));
		sql.append(")A,SYSTEXTS TXT WHERE A.ID=TXT.ID");
		sql.append(") T1 ");

		sql.append(" LEFT OUTER JOIN ");

		sql.append("( SELECT A.ID,B.NAME SCHNAME, A.NAME NAME FROM ");
		sql.append("(SELECT T_FOR_PRIV.ID,T_FOR_PRIV.NAME,T_FOR_PRIV.SCHID FROM SYSOBJECTS T_FOR_PRIV ");
		sql.append(" WHERE T_FOR_PRIV.SUBTYPE$='CLASS' ");
		sql.append(") A,SYSOBJECTS B WHERE A.SCHID=B.ID  AND B.TYPE$='SCH') T2");
		sql.append(" ON T1.INFO2 = T2.ID ");

		super.select(processFillSql("dm.fillClassInfo", sql.toString(), dmClasses, params), params.toArray(), rsp);
	}

	/**
	 * Lists types (SUBTYPE$ 'TYPE') of a schema with their object ids. A callback returning false
	 * stops the scan.
	 */
	@Override
	public DMType[] getTypes(Session session, String schema, List<TransformObjectFilter> filters,
			Function<DMType, Boolean> func) {
		setConnection(session.getConnection());

		ResultSetProcessor<DMType[]> rsp = new ResultSetProcessor<DMType[]>() {

			@Override
			public DMType[] process(ResultSet rs) throws SQLException {
				List<DMType> typeList = new ArrayList<>();
				while (rs.next()) {
					DMType dmType = new DMType();
					dmType.setSchemaName(schema);
					dmType.setTypeId(rs.getInt(1)); // ID
					dmType.setName(rs.getString(2)); // NAME

					if (isFiltered(dmType, filters)) {
						continue;
					}

					if (func != null) {
						boolean continueOrBreak = func.apply(dmType);
						if (continueOrBreak == false) {
							break;
						}
					}

					typeList.add(dmType);
				}
				return typeList.toArray(new DMType[typeList.size()]);
			}

		};

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT T_FOR_PRIV.ID,T_FOR_PRIV.NAME FROM SYSOBJECTS T_FOR_PRIV");
		sql.append(getCheckPrivStrFrom(session));

		sql.append(" WHERE T_FOR_PRIV.SUBTYPE$='TYPE'");
		sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID", "T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
		sql.append(" AND T_FOR_PRIV.SCHID=(SELECT ID FROM SYSOBJECTS WHERE TYPE$='SCH' AND NAME=? )");

		sql.append(buildNameMatchSql(filters, "T_FOR_PRIV.NAME", true));

		DMType[] dmTypes = super.select(sql.toString(), new Object[] { schema }, rsp);

		return dmTypes;

	}

	/**
	 * Uses the same column layout and INFO1/INFO2 meanings as fillClassInfo, but through
	 * getTypeResultSetProcessor. One callback handles the flags and one splits the SEQNO 0
	 * definition from the body text. Parents are looked up among TYPE objects only.
	 */
	@Override
	public void fillTypeInfo(Session session, DMType[] dmTypes) {
		setConnection(session.getConnection());
		ResultSetProcessor<Void> rsp = this.getTypeResultSetProcessor(dmTypes, (rs, dmType) -> {
			// info1
			int info1 = rs.getInt(3);
			dmType.setEncrypt((info1 & 0x1) != 0);
			dmType.setEncryptBody((info1 & 0x2) != 0);
			if (rs.getLong(4) > 0) {
				dmType.setUnderParent(true);
				dmType.setParentSchemaName(rs.getString(5));
				dmType.setParentName(rs.getString(6));
			} else {
				dmType.setUnderParent(false);
			}
			dmType.setNotFinal(((info1 >> 3) & 0x1) != 0);
			dmType.setNotInstantiable(((info1 >> 4) & 0x1) != 0);
			return true;
		}, (rs, def, bodyDef) -> {
			int seqno = rs.getInt(7);
			String content = rs.getString(8);
			if (seqno == 0) {
				def.append(content);
			} else {
				bodyDef.append(content);
			}
			return true;
		});

		List<Object> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder();
		sql.append(
				"SELECT T1.SCH,T1.NAME,T1.INFO1,T1.INFO2,T2.SCHNAME AS PARENT_SCHEMANAME,T2.NAME AS PARENT_NAME ,T1.SEQNO,T1.TXT FROM ");
		sql.append("(");
		sql.append("SELECT A.*,TXT.SEQNO,TXT.TXT FROM(");
		sql.append(buildObjSql(dmTypes, params, "TYPE", "ID", "INFO1", "INFO2", "SCHID"));
		sql.append(")A,SYSTEXTS TXT WHERE A.ID=TXT.ID");
		sql.append(") T1");

		sql.append(" LEFT OUTER JOIN ");

		sql.append("( SELECT A.ID,B.NAME SCHNAME, A.NAME NAME FROM (SELECT T_FOR_PRIV.ID,T_FOR_PRIV.NAME,T_FOR_PRIV.SCHID FROM SYSOBJECTS T_FOR_PRIV");
		sql.append(" WHERE T_FOR_PRIV.SUBTYPE$='TYPE' ");
		sql.append(") A,SYSOBJECTS B WHERE A.SCHID=B.ID  AND B.TYPE$='SCH') T2");
		sql.append(" ON T1.INFO2 = T2.ID ");

		super.select(processFillSql("fillTypeInfo", sql.toString(), dmTypes, params), params.toArray(), rsp);

	}

	/**
	 * Lists directory objects (TYPE$ 'DIR'), which have no schema. A callback returning false
	 * stops the scan.
	 */
	@Override
	public Directory[] getDirectorys(Session session, List<TransformObjectFilter> filters,
			Function<Directory, Boolean> func) {
		setConnection(session.getConnection());
		ResultSetProcessor<Directory[]> rsProcessor = new ResultSetProcessor<Directory[]>() {
			public Directory[] process(ResultSet rs) throws SQLException {
				List<Directory> dirList = new ArrayList<>();
				while (rs.next()) {
					Directory dir = new Directory();
					dir.setName(rs.getString(1));
					if (isFiltered(dir, filters)) {
						continue;
					}
					if (func != null && !func.apply(dir)) {
						break;
					}
					dirList.add(dir);
				}

				return dirList.toArray(new Directory[0]);
			}
		};

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT T_FOR_PRIV.NAME");
		sql.append(" FROM SYSOBJECTS T_FOR_PRIV");
		sql.append(" WHERE T_FOR_PRIV.TYPE$='DIR'");
		sql.append(buildNameMatchSql(filters, "T_FOR_PRIV.NAME", true));
		return super.select(sql.toString(), rsProcessor);
	}

	/**
	 * INFO6 is returned as text by BINTOCHAR and handled by getDirectoryResultSetProcessor.
	 * doFillDefinition later reads the directory path through getPath.
	 */
	@Override
	public void fillDirectoryInfo(Session session, Directory[] directories) {
		setConnection(session.getConnection());
		List<Object> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT NAME, BINTOCHAR(INFO6)");
		sql.append(" FROM SYSOBJECTS ");
		sql.append(" WHERE TYPE$='DIR' AND ");
		sql.append(this.buildWhereSql(null, "NAME", directories, params));

		super.select(processFillSql("dm.fillDirectoryInfo", sql.toString(), directories, params), params,
				getDirectoryResultSetProcessor(directories, null, false));
	}

	/**
	 * Lists context objects (SUBTYPE$ 'CONTEXT'). A callback returning false stops the scan.
	 */
	@Override
	public Context[] getContexts(Session session, List<TransformObjectFilter> filters,
			Function<Context, Boolean> func) {
		setConnection(session.getConnection());
		ResultSetProcessor<Context[]> rsProcessor = new ResultSetProcessor<Context[]>() {
			public Context[] process(ResultSet rs) throws SQLException {
				List<Context> contextList = new ArrayList<>();
				while (rs.next()) {
					Context context = new Context();
					context.setName(rs.getString(1));
					if (isFiltered(context, filters)) {
						continue;
					}
					if (func != null && !func.apply(context)) {
						break;
					}
					contextList.add(context);
				}
				return contextList.toArray(new Context[0]);
			}
		};

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT T_FOR_PRIV.NAME");
		sql.append(" FROM SYSOBJECTS T_FOR_PRIV");
		sql.append(" WHERE T_FOR_PRIV.SUBTYPE$='CONTEXT'");
		sql.append(buildNameMatchSql(filters, "T_FOR_PRIV.NAME", true));
		return super.select(sql.toString(), rsProcessor);
	}

	/**
	 * Decodes each context's schema and object names from INFO5 and INFO6, skipping a two-byte
	 * prefix, so a 10-byte value yields an 8-byte string. The charset is chosen by
	 * SF_GET_UNICODE_FLAG() as an index into Globals.CHARSET_NAME_ARR_JAVA. Contexts are keyed
	 * with a null schema. An unsupported charset is logged and leaves the names unset.
	 */
	@Override
	public void fillContextInfo(Session session, Context[] contexts) {
		setConnection(session.getConnection());
		ResultSetProcessor<Void> rsp = new ResultSetProcessor<Void>() {
			public Void process(ResultSet rs) throws SQLException {
				Map<Object, Context> map = toMap(contexts, t -> getKey(t.getSchemaName(), t.getName()));
				while (rs.next()) {
					String tab = rs.getString(1);
					Context context = map.get(getKey(null, tab));
					if (context == null) {
						continue;
					}
					int charset = rs.getInt(2);
					try {
						byte[] datas = rs.getBytes(3);
						context.setObjSchemaName(
								new String(datas, 2, datas.length - 2, Globals.CHARSET_NAME_ARR_JAVA[charset]));
						datas = rs.getBytes(4);
						context.setObjName(
								new String(datas, 2, datas.length - 2, Globals.CHARSET_NAME_ARR_JAVA[charset]));
					} catch (UnsupportedEncodingException e) {
						log.error("Decode fail!", e);
					}
				}

				return null;
			}

		};
		List<Object> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT NAME,SF_GET_UNICODE_FLAG(), INFO5, INFO6 FROM SYSOBJECTS ");
		sql.append(" WHERE SUBTYPE$='CONTEXT' AND ");
		sql.append(this.buildWhereSql(null, "NAME", contexts, params));

		super.select(processFillSql("dm.fillContextInfo", sql.toString(), contexts, params), params.toArray(), rsp);
	}

	/**
	 * Reads version, charset code, page size and case sensitivity from V$INSTANCE. The charset
	 * code indexes Globals.CHARSET_NAME_ARR, and the page size is divided by 1024, so 8192 becomes
	 * 8. createDestDbConfigParam runs even when no row came back.
	 */
	@Override
	public EstimateDbConfigParam getDbConfigParam(Session session) {
		setConnection(session.getConnection());
		String sql = "SELECT SVR_VERSION ,SF_GET_UNICODE_FLAG(),SF_GET_PAGE_SIZE(), SF_GET_CASE_SENSITIVE_FLAG() FROM SYS.V$INSTANCE";
		ResultSetProcessor<EstimateDbConfigParam> rsp = new ResultSetProcessor<EstimateDbConfigParam>() {
			@Override
			public EstimateDbConfigParam process(ResultSet rs) throws SQLException {
				EstimateDbConfigParam param = new EstimateDbConfigParam();
				if (rs.next()) {
					param.setVersion(rs.getString(1));
					param.setCharSet(Globals.CHARSET_NAME_ARR[rs.getInt(2)]);
					param.setPageSize(rs.getInt(3) / 1024);
					param.setCaseSensitive(rs.getBoolean(4));
				}
				createDestDbConfigParam(param);
				return param;
			}
		};
		return super.select(sql, rsp);
	}

	/**
	 * Builds a query over V$SQL_HISTORY bounded by START_TIME. Each non-empty bound adds a
	 * condition: the first is introduced by WHERE and the second by AND. With both dates set, the
	 * text ends in WHERE ... >= 'start' AND ... <= 'end'; with neither, there is no WHERE clause.
	 * The dates are embedded as literals after SQLUtil.processSingleQuoteOfName.
	 */
	@Override
	public String getSqlObtainSql(String startDate, String endDate, List<String> schemaList) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT  DISTINCT TOP_SQL_TEXT FROM V$SQL_HISTORY");
		boolean hasWhere = false;
		if (StringUtil.isNotEmpty(startDate)) {
			if (!hasWhere) {
				sql.append(" WHERE ");
				hasWhere = true;
			} else {
				sql.append(" AND ");
			}
			sql.append("  CAST(START_TIME AS TIMESTAMP)>='" + SQLUtil.processSingleQuoteOfName(startDate) + "'");

		}
		if (StringUtil.isNotEmpty(endDate)) {
			if (!hasWhere) {
				sql.append(" WHERE ");
				hasWhere = true;
			} else {
				sql.append(" AND ");
			}
			sql.append("  CAST(START_TIME AS TIMESTAMP)<='" + SQLUtil.processSingleQuoteOfName(endDate) + "'");

		}
		return sql.toString();
	}

	/**
	 * Fills the definitions of a list of objects of one item type. The types are 1 tables, 2
	 * views, 3 schemas, 4 Sequence, 5-6 Procedure, 7 DMPackage, 8 and 11 Synonym, 9 DMClass, 12
	 * Trigger, 14 MView, 15 DMType, 17 Directory and 19 Context. Other types are left untouched.
	 * Some cases read the text through fill methods, and others build CREATE statements from
	 * catalog data.
	 */
	@Override
	protected void doFillDefinition(Session session, int itemType, List<TransformObject> dbObjectList,
			boolean containSub) {
		setConnection(session.getConnection());
		switch (itemType) {
		case 1:
			fillTableDefinition(session, dbObjectList.toArray(new Table[0]), containSub);
			break;
		case 2:
			fillViewDefinition(session, dbObjectList.toArray(new Table[0]), containSub);
			break;
		case 3:
			for (TransformObject to : dbObjectList) {
				StringBuilder ddl = new StringBuilder();
				// A schema named S gets CREATE SCHEMA "S"; with the name passed through
				// processDoubleQuoteOfName.
				ddl.append("CREATE SCHEMA \"");
				ddl.append(SQLUtil.processDoubleQuoteOfName(to.getName()));
				ddl.append('\"');
				ddl.append(";");
				to.setDefinition(ddl.toString());
			}
			break;
		case 4:
			List<Object> params = new ArrayList<>();
			StringBuilder query = new StringBuilder();
			// SEQDEF(T.ID, 1) contains a parenthesis, so buildObjSql copies it verbatim as the
			// third column for getDefineResultSetProcessor.
			query.append(buildObjSql(dbObjectList.toArray(new Sequence[0]), params, "SEQ", "SEQDEF(T.ID, 1)"));
			super.select(query.toString(), params, getDefineResultSetProcessor(dbObjectList.toArray(new Sequence[0])));
			break;
		case 5:
		case 6:
			// containSub is passed as onlyDef and no strategies are given. With containSub set,
			// only the definition is read and the parameter query is skipped.
			doFillPfInfo(session, dbObjectList.toArray(new Procedure[0]), null, containSub);
			break;
		case 7:
			this.fillPackageInfo(session, dbObjectList.toArray(new DMPackage[0]));
			break;
		case 8:
		case 11:
			// The synonym targets must be loaded before the loop below reads getObjectSchemaName
			// and getObjectName.
			if (itemType == 11) {
				fillPubSynonymInfo(session, dbObjectList.toArray(new Synonym[0]));
			} else {
				fillSynonymInfo(session, dbObjectList.toArray(new Synonym[0]));
			}
			for (TransformObject to : dbObjectList) {
				StringBuilder ddl = new StringBuilder();
				ddl.append("CREATE ");
				// Type 11 adds PUBLIC and writes the bare synonym name. Type 8 prefixes the
				// synonym name with its schema. The target is always written as "schema"."object".
				if (to.getItemType() == 11) {
					ddl.append("PUBLIC ");
				}
				// For example, schema S, synonym Y and target T1.O give CREATE SYNONYM "S"."Y" FOR
				// "T1"."O" for type 8, and CREATE PUBLIC SYNONYM "Y" FOR "T1"."O" for type 11.
				ddl.append("SYNONYM \"");
				if (to.getItemType() == 8) {
					ddl.append(SQLUtil.processDoubleQuoteOfName(to.getSchemaName()));
					ddl.append("\".\"");
				}
				ddl.append(SQLUtil.processDoubleQuoteOfName(to.getName()));
				ddl.append("\" FOR \"");
				ddl.append(SQLUtil.processDoubleQuoteOfName(((Synonym) to).getObjectSchemaName()));
				ddl.append("\".\"");
				ddl.append(SQLUtil.processDoubleQuoteOfName(((Synonym) to).getObjectName()));
				ddl.append("\"");
				to.setDefinition(ddl.toString());
			}
			break;
		case 9:
			fillClassInfo(session, dbObjectList.toArray(new DMClass[0]));
			break;
		case 12:
			List<Object> params3 = new ArrayList<>();
			StringBuilder query2 = new StringBuilder();
			// Trigger definitions come from every SYSTEXTS row of the trigger, with no SEQNO
			// filter.
			query2.append("SELECT B.SCH,B.NAME,A.TXT FROM SYS.SYSTEXTS A,");
			query2.append("(").append(buildObjSql(dbObjectList.toArray(new Trigger[0]), params3, "TRIG", "ID"))
					.append(") B");
			query2.append(" WHERE A.ID=B.ID");
			super.select(query2.toString(), params3,
					getDefineResultSetProcessor(dbObjectList.toArray(new Trigger[0])));
			break;
		case 14:
			// Comments are loaded only when containSub is set. The loop then adds a COMMENT ON
			// VIEW statement after the VIEWDEF text of each view that has a non-empty comment.
			if (containSub) {
				this.fillMViewComment(session, dbObjectList.toArray(new MView[0]));
			}
			for (TransformObject to : dbObjectList) {
				MView mv = (MView) to;
				List<Object> params4 = new ArrayList<>();
				// Each view runs its own VIEWDEF query. No row yields an empty DDL, and a
				// semicolon is added only when the text lacks one.
				String sql = "SELECT VIEWDEF(?, ?)";
				params4.add(mv.getSchemaName());
				params4.add(mv.getName());
				SQLTable st = super.select(sql, params4.toArray());
				StringBuilder ddl = new StringBuilder();
				if (st.getRowCount() > 0) {
					String def = StringUtil.toString(st.getRow(0).getValue(0));
					ddl.append(def);
					if (!StringUtil.trimToEmpty(def).endsWith(";")) {
						ddl.append(";");
					}
				}
				if (!containSub) { // 仅填充view的D信息
					mv.setDefinition(ddl.toString());
				} else {
					String comments = mv.getComment();
					if (StringUtil.isEmpty(comments)) { // 注释为空，则仅设置DDL
						mv.setDefinition(ddl.toString());
					} else {
						ddl.append("COMMENT ON VIEW");
						ddl.append(getDialect(session).getFullObjectName(to));
						ddl.append(" IS ").append("'").append(SQLUtil.processSingleQuoteOfName(comments)).append("';");
						ddl.append(SystemUtil.LINE_SEPARATOR);
						mv.setDefinition(ddl.toString());
					}
				}
			}
			break;
		case 15:
			fillTypeInfo(session, dbObjectList.toArray(new DMType[0]));
			break;
		case 17:
			this.fillDirectoryInfo(session, dbObjectList.toArray(new Directory[0]));
			for (TransformObject to : dbObjectList) {
				StringBuilder ddl = new StringBuilder();
				// For example, directory D with path P gives CREATE DIRECTORY "D" AS 'P'; with the
				// path passed through processSingleQuoteOfName.
				ddl.append("CREATE DIRECTORY \"");
				ddl.append(SQLUtil.processDoubleQuoteOfName(to.getName()));
				ddl.append("\" AS '");
				ddl.append(SQLUtil.processSingleQuoteOfName(((Directory) to).getPath()));
				ddl.append("';");
				to.setDefinition(ddl.toString());
			}
			break;
		case 19:
			this.fillContextInfo(session, dbObjectList.toArray(new Context[0]));
			for (TransformObject to : dbObjectList) {
				StringBuilder ddl = new StringBuilder();
				// The schema prefix is written only when one was decoded. The result is CREATE
				// CONTEXT "C" USING "S"."O", or USING "O" without a schema.
				ddl.append("CREATE CONTEXT ");
				ddl.append("\"" + SQLUtil.processDoubleQuoteOfName(to.getName()) + "\"");
				ddl.append(" USING ");
				if (StringUtil.isNotEmpty(((Context) to).getObjSchemaName())) {
					ddl.append("\"" + SQLUtil.processDoubleQuoteOfName(((Context) to).getObjSchemaName()) + "\".");
				}
				ddl.append("\"" + SQLUtil.processDoubleQuoteOfName(((Context) to).getObjName()) + "\"");
				to.setDefinition(ddl.toString());
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Checks whether an object of the given item type exists. Types 21, 22 and 20 first probe the
	 * scheduler or job views. Every other listed type maps to a SYSOBJECTS SUBTYPE$ or TYPE$
	 * condition on the name, and on the schema when one is given. Unlisted types return false.
	 */
	@Override
	public boolean isDbObjectExist(Session session, TransformObject dbObject, int itemType) {
		setConnection(session.getConnection());
		String schemaName = dbObject.getSchemaName();
		StringBuffer sql = new StringBuffer();
		SQLTable sqlTable = null;
		if (itemType == 21) {
			if (!isDbmsSchedulerExist(session)) {
				return false;
			}
			sql.append("SELECT 1 FROM USER_SCHEDULER_PROGRAMS WHERE PROGRAM_NAME = ?");
			// Scheduler program and schedule names are compared upper-cased.
			sqlTable = super.select(sql.toString(), new Object[] { dbObject.getName().toUpperCase() });
			if (sqlTable.getRowCount() > 0) {
				return true;
			} else {
				return false;
			}
		} else if (itemType == 22) {
			if (!isDbmsSchedulerExist(session)) {
				return false;
			}
			sql.append("SELECT 1 FROM USER_SCHEDULER_SCHEDULES WHERE SCHEDULE_NAME = ?");
			sqlTable = super.select(sql.toString(), new Object[] { dbObject.getName().toUpperCase() });
			if (sqlTable.getRowCount() > 0) {
				return true;
			} else {
				return false;
			}
		} else if (itemType == 20) {
			Job job = (Job) dbObject;
			boolean enviroment = false;
			try {
				sql.append("SELECT 1 FROM SYSJOB.USER_JOBS WHERE JOB = ?");
				// A job whose name parses as an integer is looked up in SYSJOB.USER_JOBS. A name
				// such as "NIGHTLY" makes Integer.valueOf throw, and the catch switches to
				// USER_SCHEDULER_JOBS with the upper-cased name. A failing USER_JOBS query also
				// lands in the catch.
				int jobId = Integer.valueOf(job.getName());
				sqlTable = super.select(sql.toString(), new Object[] { jobId });
				enviroment = isJobEnviromentExist(session);
			} catch (Exception e) {
				enviroment = isDbmsSchedulerExist(session);
				if (!enviroment) {
					return false;
				}

				String sql1 = "SELECT 1 FROM USER_SCHEDULER_JOBS WHERE JOB_NAME = ?";
				sqlTable = super.select(sql1, new Object[] { job.getName().toUpperCase() });
			}
			// Existence also requires that the chosen job environment responded to its probe.
			if (enviroment && sqlTable.getRowCount() > 0) {
				return true;
			} else {
				return false;
			}
		}

		sql.append("SELECT 1 FROM SYSOBJECTS WHERE ");
		switch (itemType) {
		case 0:
		case 1:
			sql.append(" SUBTYPE$ = 'UTAB'");
			break;
		case 2:
			sql.append(" SUBTYPE$ = 'VIEW'");
			break;
		case 4:
			sql.append(" SUBTYPE$ = 'SEQ'");
			break;
		case 5:
		case 6:
			sql.append(" SUBTYPE$ = 'PROC'");
			break;
		case 7:
			sql.append(" SUBTYPE$ = 'PKG'");
			break;
		case 8:
			sql.append(" SUBTYPE$ = 'SYNOM'");
			break;
		case 9:
			sql.append(" SUBTYPE$ = 'CLASS'");
			break;
		case 11:
			// Both values of INFO1 bit 0 are accepted, so public synonyms match whatever that bit
			// holds.
			sql.append(" TYPE$='DSYNOM' AND (INFO1&0X01=0X00 OR INFO1&0X01=0X01)");
			break;
		case 12:
			sql.append(" SUBTYPE$ = 'TRIG'");
			break;
		case 14:
			// Uses the same 0x1FFFE0 mask as getMViews. Type 15 accepts either TYPE or CLASS
			// objects.
			sql.append("SUBTYPE$ = 'VIEW' AND (INFO1 & 0X001FFFE0)!=0 ");
			break;
		case 15:
			sql.append(" (SUBTYPE$ = 'TYPE' OR SUBTYPE$ = 'CLASS')");
			break;
		case 17:
			sql.append(" TYPE$='DIR' ");
			break;
		case 19:
			sql.append(" SUBTYPE$ = 'CONTEXT'");
			break;
		default:
			return false;
		}
		// Without a schema, the name alone is matched, across every object of that kind.
		if (StringUtil.isNotEmpty(schemaName)) {
			sql.append(" AND SCHID =(SELECT ID FROM SYSOBJECTS WHERE TYPE$= 'SCH' AND NAME = ?) AND NAME = ?");
			sqlTable = super.select(sql.toString(), new Object[] { schemaName, dbObject.getName() });
		} else {
			sql.append(" AND NAME = ?");
			sqlTable = super.select(sql.toString(), new Object[] { dbObject.getName() });
		}

		if (sqlTable.getRowCount() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Treats the job environment as present when a select from SYSJOB.SYSJOBS succeeds. Any
	 * failure is printed and gives false.
	 */
	private boolean isJobEnviromentExist(Session session) {
		setConnection(session.getConnection());
		String sql = "SELECT 1 FROM SYSJOB.SYSJOBS";
		try {
			super.select(sql.toString());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Treats the scheduler as present when a select from USER_SCHEDULER_PROGRAMS succeeds. Any
	 * failure is printed and gives false.
	 */
	private boolean isDbmsSchedulerExist(Session session) {
		setConnection(session.getConnection());
		String sql = "SELECT 1 FROM USER_SCHEDULER_PROGRAMS";
		try {
			super.select(sql.toString());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Stores the space used by each table: HUGE_TABLE_USED_SPACE for huge tables, otherwise
	 * TABLE_USED_PAGES multiplied by PAGE. Each table runs its own query.
	 */
	@Override
	public void fillTableUsed(Session session, Table[] tables) {
		setConnection(session.getConnection());
		ResultSetProcessor<Long> rsProcessor = new ResultSetProcessor<Long>() {
			public Long process(ResultSet rs) throws SQLException {
				if (rs.next()) {
					return rs.getLong(1);
				}
				return -1L;
			}
		};

		String hugeSql = "SELECT HUGE_TABLE_USED_SPACE(?,?)";
		String sql = "SELECT TABLE_USED_PAGES(?,?)*(PAGE)";
		for (Table table : tables) {
			try {
				long used = select(table.isHugeTable() ? hugeSql : sql,
						new Object[] { table.getSchemaName(), table.getName() }, rsProcessor);
				if (table.isHugeTable()) {
					// The huge-table result is multiplied by 1024 * 1024, so 3 becomes 3145728. An
					// empty result gives -1, or -1048576 after that scaling. A table whose query
					// throws keeps its previous value.
					used = used * 1024 * 1024;
				}
				table.setUsed(used);
			} catch (Throwable e) {

			}
		}
	}
}
