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

public class Dm7DbService extends BaseDbService {

    public static final int DATA_LOCAL_TIME_ZONE_MASK = 0x1000;
    private static final String CHECK_PRIV_TAB_SCH = "SCH_OBJ_INNER";

    @Override
    public String getDbCharset(Session session, String dbName) {
        setConnection(session.getConnection());

        ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
            @Override
            public String process(ResultSet rs) throws SQLException {
                if (rs.next()) {
                    // The flag is returned as decimal text. "-1" means the query returned no row.
                    return String.valueOf(rs.getInt(1));
                }
                return "-1";
            }
        };

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT SF_GET_UNICODE_FLAG()");

        return super.select(sql.toString(), rsp);
    }
    
    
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
        // One placeholder is bound per requested name. The result maps each name the view returns
        // to its value, and names it lacks are simply absent.
        sql.append("SELECT /*+MPP_LOCAL*/PARA_NAME, PARA_VALUE FROM V$DM_INI WHERE PARA_NAME IN");
        sql.append(doBuildInSql(dmIniNames.length));
        return super.select(sql.toString(), dmIniNames, rsProcessor);
    }    

    
    @Override
    public boolean isAutoIncrement(Session session) {
        setConnection(session.getConnection());
        // The statement is only prepared, never executed, so no table is created. The result is
        // true exactly when the server accepts the AUTO_INCREMENT syntax.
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
        // DISTINCT removes repeated instance names, so each node is listed once.
        sql.append("SELECT DISTINCT INST_NAME FROM SYS.V$MPP_CFG_ITEM");
        return super.select(sql.toString(), rsp);
    }

    public void audit(Session session, boolean imp, boolean isStart, boolean succ) {
        try {
            // Auditing is opt-in. It runs only when the session holds Boolean true under "audit";
            // missing or false skips it.
            if (session.get("audit") == null || !(Boolean)session.get("audit")) {
                return;
            }
            setConnection(session.getConnection());
            // The first flag is 1 for import and 2 otherwise, and the other two flags are 1 or 0.
            execute(
                    new StringBuilder().append("CALL SP_SET_SESS_AUD_INFO(4, ").append(imp ? 1 : 2).append(", ").append(isStart ? 1 : 0).append(", ").append(succ ? 1 : 0).append(", 'DTS')").toString());

        } catch (Throwable e) {
            log.error("audit error!", e);
        }
    }

    @Override
    public boolean hasSchemaObj(Session session, String schema) {
        setConnection(session.getConnection());
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT 1 FROM SYSOBJECTS WHERE SCHID=(SELECT ID FROM SYSOBJECTS WHERE TYPE$='SCH' AND NAME=?) ");
        // The statement can be overridden by the "dm.hasSchemaObj" property. Any row at all means
        // the schema contains at least one object.
        SQLTable sqlTable = super.select(sqlProperties.getProperty("dm.hasSchemaObj", sql.toString()), new Object[] {schema});
        if (sqlTable.getRowCount() > 0) {
            return true;
        }
        return false;
    }
    
    @Override
    public void fillIndices(Session session, Table[] tables) {
        setConnection(session.getConnection());
        // The first callback reads per-index columns 7 to 13 of the query below, so the SELECT
        // column order must stay in step with these indexes. Column 8 is NON_UNIQUE, which is why
        // the boolean is negated.
        ResultSetProcessor<Void> rsp = getIndexResultSetProcessor(tables, (rs, idx) ->{
            idx.setClustered(rs.getInt(7)==1);
            idx.setUnique(!rs.getBoolean(8));
            idx.setId(rs.getLong(9));
            idx.setBitmap(rs.getString(10).equalsIgnoreCase("BM"));
            int xtype = rs.getInt(11);
            // XTYPE is a bit set. 0x08 sets global, 0x8000 spatial and 0x40 array. 0x2000 takes
            // priority over 0x02, and such an index is never also marked bitmap.
            idx.setGlobal((xtype & 0X08) != 0);
            idx.setSpatial((xtype & 0X8000) == 0X8000);
            idx.setArray((xtype & 0X40) == 0X40);
            if((xtype & 0X2000) == 0X2000) {
                idx.setBitmapJoin(true);
                idx.setBitmap(false);
                // A bitmap-join index needs another query on the same session, issued while this
                // result set is being processed.
                idx.setBitmapJoinExp(getBitmapJoinExpression(session, idx,"GLOBAL"));
            } else if((xtype & 0X02)==0X02) {
                idx.setFbi(true);
                // Column 13 is only filled by the CASE in the query when bit 0x02 is set.
                // Otherwise it is null, so the expression is reset to empty.
                idx.setExpression(rs.getString(13));
            } else {
                idx.setFbi(false);
                idx.setExpression("");
            }
            return true;
        }, (rs,idx,column)->{
            // Column 12 gives the key order; anything other than "D" counts as ascending.
            String ascDesc = rs.getString(12);
            column.setDesc("D".equalsIgnoreCase(ascDesc));
            return true;
        });
        List<Object> params = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT DISTINCT TAB.SCH,TAB.NAME,TAB.SCH,OBJ_INDS.NAME AS INDEX_NAME");
        sql.append(",SF_GET_INDEX_KEY_SEQ(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID) AS ORDINAL_POSITION,COLS.NAME AS COLUMN_NAME");
        sql.append(",CASE INDS.XTYPE & 0X01 WHEN 0 THEN 1 ELSE 3 END AS \"TYPE\"");
        sql.append(",CASE INDS.ISUNIQUE WHEN 'Y' THEN 0 ELSE 1 END AS NON_UNIQUE");
        sql.append(",OBJ_INDS.ID,INDS.TYPE$,INDS.XTYPE");
        sql.append(",SF_GET_INDEX_KEY_ORDER(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID) AS ASC_OR_DESC");
        sql.append(" , CASE INDS.XTYPE & 0X02 WHEN 2 THEN FBI_DEF(OBJ_INDS.ID) END AS EXPRESS");
        sql.append("   FROM (SELECT T_FOR_PRIV.ID, T_FOR_PRIV.PID, T_FOR_PRIV.NAME FROM SYSOBJECTS T_FOR_PRIV ");
        sql.append("  WHERE T_FOR_PRIV.SUBTYPE$='INDEX' ");
        sql.append(") AS OBJ_INDS,");
        sql.append("(").append(buildTabSql(tables, params, "ID")).append(") TAB");
        // Only index rows that pass this filter are returned. Rows with ROOTFILE = -1 survive only
        // through one of the listed XTYPE or FLAG bits.
        sql.append(" ,(SELECT * FROM SYSINDEXES WHERE ROOTFILE != -1 OR (XTYPE & 0X40) = 0X40 OR (XTYPE & 0x1000) = 0x1000 OR (XTYPE & 0X2000) = 0X2000 OR (XTYPE & 0X08) = 0X08 OR ((FLAG & 0x08) = 0X08 AND (XTYPE & 0X01) = 0X01) OR (XTYPE & 0x8000) = 0x8000) INDS, SYSCOLUMNS AS COLS ");
        sql.append("WHERE TAB.ID=COLS.ID AND TAB.ID=OBJ_INDS.PID AND INDS.ID=OBJ_INDS.ID  ");
        // Bitmap-join indexes are kept even when the column is not one of their keys. Because of
        // that, DISTINCT is needed to collapse the duplicate rows.
        sql.append(" AND (SF_COL_IS_IDX_KEY(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID)=1 OR (INDS.XTYPE & 0x2000) = 0x2000)");
        // The ordering groups unique indexes before non-unique ones and returns key columns in
        // ordinal order, which the row processor relies on.
        sql.append("ORDER BY NON_UNIQUE ASC,TYPE ASC,INDEX_NAME ASC,ORDINAL_POSITION ASC");
        super.select(processFillSql("dm.fillIndices", sql.toString(), tables, params), params, rsp);
       
        //类型为4的表需查找子表索引并填充到父表
       for (Table table : tables) {
           if (table.getTableDbType() == 4) {
               List<Index> nonUniqueIndicies = new  ArrayList<Index>();
               List<Index> uniqueIndicies = new ArrayList<Index>();
               Table[] subTables = getSubTables(session, table);
               this.fillIndices(session, subTables);
               for (Table subTable : subTables) {
                  Index[] nonUniqueIndiciess = subTable.getNonUniqueIndicies();
                  if (nonUniqueIndiciess != null && nonUniqueIndiciess.length != 0) {
                     for (Index index : nonUniqueIndiciess)
                         nonUniqueIndicies.add(index);
                     Index[] uniqueIndiciess = subTable.getUniqueIndicies();
                     if (uniqueIndiciess != null && uniqueIndiciess.length != 0) {
                        for (Index uniqueKey : uniqueIndiciess) {
                            uniqueIndicies.add(uniqueKey);
                        }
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
    
    private String buildTabSql(Table[] tables, List<Object> params,String... cols) {
        return buildObjSql(tables, params, "UTAB", cols);
    }

    private String buildObjSql(TransformObject[] objects, List<Object> params,String subType, String... cols) {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT SCH.NAME SCH,T.NAME NAME ");
        if (cols != null && cols.length > 0) {
            for (String col : cols) {
                // An entry containing "(" is taken as an expression and emitted as is. Any other
                // entry is qualified with the T alias, so "ID" becomes "T.ID".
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
        // The schema and name filter adds its bind values to params in the same order as their
        // placeholders. Callers must pass this list to the final select unchanged.
        sql.append(" AND ").append(buildWhereSql("SCH.NAME", "T.NAME", objects, params));
        return sql.toString();
    }
    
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
        // Sub-tables are user tables whose PID points at the given parent table. Only id, name and
        // schema are filled in on each one.
        sql.append("SELECT STAB.ID,STAB.NAME,SSCH.NAME FROM SYSOBJECTS STAB,SYSOBJECTS MTAB,SYSOBJECTS SSCH");
        sql.append(" WHERE STAB.TYPE$='SCHOBJ' AND STAB.SUBTYPE$  ='UTAB' AND STAB.SCHID=SSCH.ID AND SSCH.TYPE$='SCH' ");
        sql.append("AND STAB.PID=MTAB.ID AND MTAB.TYPE$ = 'SCHOBJ' AND MTAB.SUBTYPE$ = 'UTAB' AND MTAB.ID=?");
 
        return super.select(sql.toString(), new Object[] {Long.valueOf(parentTable.getObjId())}, rsProcessor);
    }
    
    @Override
    protected String getIndexDDL(Session session, Index index) {
       setConnection(session.getConnection());
       ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
            @Override
            public String process(ResultSet rs) throws SQLException {
                String viewDDL = "";
                // If several rows come back, the last one wins. No row yields an empty string.
                while (rs.next()) {
                    viewDDL = StringUtil.trimToEmpty(rs.getString(1));
                }
                return viewDDL;
            }
        };

        StringBuilder sql = new StringBuilder();
        // The statement can be overridden by "dm.getIndexDDL", and the index id is bound as a
        // Long.
        sql.append("SELECT INDEXDEF(?,1)");
        return super.select(sqlProperties.getProperty("dm.getIndexDDL", sql.toString()),
                            new Object[] {Long.valueOf(index.getId())}, rsp);
     }
    
    private boolean isSysIndex(Index index) {
        String name = index.getIndexName();
        String id = String.valueOf(index.getId());
        // The comparison ignores case, so an index with id 33 named "index33" is treated as a
        // system index.
        if(name.equalsIgnoreCase(new StringBuilder("INDEX").append(id.trim()).toString())) {
            return true;
        }
        return false;
    }
    
    @Override
    public void fillTableInfo(Session session, Table[] tables, List<Set<TransformStrategy>> strategies) {
        try {
            // The table type must be filled first, because the partition handling below branches
            // on getTableDbType().
            fillTableType(session, tables);
            super.fillTableInfo(session, tables, strategies);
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
                    if (table.getTableDbType() == 6 || table.getTableDbType() == 8 || table.getTableDbType() == 11
                            || table.getTableDbType() == 26 || table.getTableDbType() == 28
                            || table.getTableDbType() == 24) {
                        // If reading the partition definition fails, it is instead parsed out of
                        // the full table definition.
                        try {
                            table.setPartition(getTablePartDef(session, table));
                        } catch (Exception e) {
                            String definition = getTableDefinition(session, table);
                            table.setPartition(SQLUtil.getTablePartition(definition));
                        }

                    } else if (table.getTableDbType() == 4) {
                        String definition = getTableDefinition(session, table);
                        table.setPartition(SQLUtil.getTablePartition(definition));
                    }
                }
            }
            Table[] compressTables = getNeedFillObjects(tables, strategies, TransformStrategy.TRANSFORM_COMPRESS);
            if (compressTables.length > 0) {
                for (Table table : compressTables) {
                    StringBuilder colStr = new StringBuilder();
                    Column[] columns = table.getColumns();
                    for (Column column : columns) {
                        if (column.isCompressed()) {
                            // Each compressed column is double-quoted with inner quotes escaped,
                            // followed by a comma. The trailing comma is dropped below, so columns
                            // A and B give "A","B".
                            colStr.append(new StringBuilder().append("\"").append(SQLUtil.processDoubleQuoteOfName(column.getColumnName())).append("\",").toString());
                        }
                    }
                    if (colStr.length() > 0) {
                        colStr.deleteCharAt(colStr.length() - 1);
                        table.setCompressColumnList(colStr.toString());
                        // Option 2 means a per-column list is present. With no compressed columns
                        // the option is 0 and the list is empty.
                        table.setCompressOption(2);
                    } else {
                        table.setCompressColumnList("");
                        table.setCompressOption(0);
                    }
                }
            }
            
            Table[] storeTables = getNeedFillObjects(tables, strategies, TransformStrategy.TRANSFORM_TABLE_STORE_OPTION);
            if (storeTables.length > 0) {
                fillTableStorageOption(session, storeTables);
            }
        } catch (DataAccessException dae) {
            throw new ServiceException(dae);
        }

    }
     
    @Override
    public void distributeIndicies(Table table, Index[] indicies, PrimaryKey primaryKey, ForeignKey[] foreignKeys, UniqueKey[] uniqueKeys) {
        List<Index> uniqueIndicies = new ArrayList();
        List<Index> nonUniqueIndicies = new ArrayList();
        for (Index index : indicies) {
            // The index backing the primary key is not listed as a separate index. It only carries
            // its clustered flag over to the key, and -1 means the key has no index.
            if ((primaryKey != null) && (primaryKey.getIndexId() != -1L) && (primaryKey.getIndexId() == index.getId())) {
                if (index.isClustered()) {
                    primaryKey.setClustered(true);
                }
            } else {
                if ((foreignKeys != null) && (foreignKeys.length != 0)) {
                    boolean isExist = false;
                    for (ForeignKey foreignKey : foreignKeys) {
                        // Indexes backing a foreign key are skipped entirely.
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
                // Indexes whose name is INDEX followed by their own id are left out of both lists.
                if(!isSysIndex(index)) {
                    indexList.add(index);
                } 
            }
            table.setUniqueIndicies((Index[])indexList.toArray(new Index[indexList.size()]));
        }
        if (nonUniqueIndicies != null) {
            indexList.clear();
            indexList = new ArrayList();
            for (Index index :  nonUniqueIndicies) { 
                if(!isSysIndex(index)) {
                    indexList.add(index);
                }
            }
            table.setNonUniqueIndicies((Index[])indexList.toArray(new Index[indexList.size()]));
        }
    }
}
