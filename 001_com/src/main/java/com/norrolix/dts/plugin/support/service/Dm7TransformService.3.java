package com.norrolix.dts.plugin.support.service;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.dts.core.model.ForeignKey;
import com.norrolix.dts.core.model.PrimaryKey;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.service.ITransformService3;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * DM7 catalog access: keys, sub-tables and table or view lists are read from SYSOBJECTS, SYSCONS,
 * SYSINDEXES and SYSCOLUMNS through the session's connection.
 */
public class Dm7TransformService extends Dm6TransformService implements ITransformService3 {

    @Override
    public ForeignKey[] getForeignKeys(Session session, final Table table) {
        setConnection(session.getConnection());
        ResultSetProcessor<ForeignKey[]> rsProcessor = new ResultSetProcessor<ForeignKey[]>() {
            @Override
            public ForeignKey[] process(ResultSet rs) throws SQLException {

                Map<ForeignKey, Map<Integer, String[]>> fkMap = new HashMap<ForeignKey, Map<Integer, String[]>>();

                while (rs.next()) {
                    ForeignKey foreignKey = new ForeignKey();

                    // Column positions follow the SELECT list: 1 PK schema, 2 PK table, 3 PK
                    // column, 4 FK column, 5 KEY_SEQ, 8 FK name, 9 constraint ID, 11 INDEXID, 13
                    // VALID. Reordering the SQL columns breaks these reads.
                    foreignKey.setFkName(rs.getString(8));
                    foreignKey.setPkSchemaName(rs.getString(1));
                    foreignKey.setPkTableName(rs.getString(2));
                    foreignKey.setFkSchemaName(table.getSchemaName());
                    foreignKey.setFkTableName(table.getName());
                    foreignKey.setDeleteRule(rs.getShort("DELETE_RULE"));
                    foreignKey.setUpdateRule(rs.getShort("UPDATE_RULE"));
                    foreignKey.setForeignKeyId(rs.getLong(9));
                    foreignKey.setIndexId(rs.getLong(11));
                    // Column 12 is T_REF.ROOTPAGE. The index counts as enabled for any value above
                    // -1.
                    foreignKey.setEnableIndex(rs.getInt(12) > -1);// 外键是否开启索引
                    String valid = rs.getString(13);
                    if (null != valid) {
                        foreignKey.setValid(!valid.trim().toUpperCase().equals("N"));// 外键是否有效，默认有效，VALID 为 N 时无效
                    }

                    // Rows are grouped by ForeignKey equality in the HashMap. Rows that compare
                    // equal share one column map; otherwise each row becomes its own key.
                    Map<Integer, String[]> columnNames = fkMap.get(foreignKey);
                    if (columnNames == null) {
                        columnNames = new TreeMap<Integer, String[]>();
                        fkMap.put(foreignKey, columnNames);
                    }
                    int KEY_SEQ = rs.getInt(5);
                    // A zero sequence takes the lowest free slot from 1 up, so several zero rows
                    // of one key get 1, 2, 3 instead of overwriting each other in the TreeMap.
                    if (KEY_SEQ == 0) {
                        KEY_SEQ = 1; // 单字段关联没有主外键字段顺序
                        while (columnNames.get(KEY_SEQ) != null) {
                            KEY_SEQ++;
                        }
                    }
                    columnNames.put(KEY_SEQ, new String[] { rs.getString(3), rs.getString(4) });
                }

                for (ForeignKey fk : fkMap.keySet()) {
                    Map<Integer, String[]> columnNames = fkMap.get(fk);
                    // An empty column map is skipped, leaving that key's column arrays unset.
                    if (columnNames.size() == 0) {
                        continue;
                    }
                    List<String> pkColumnNames = new ArrayList<String>(columnNames.size());
                    List<String> fkColumnNames = new ArrayList<String>(columnNames.size());
                    for (String[] names : columnNames.values()) {
                        pkColumnNames.add(names[0]);
                        fkColumnNames.add(names[1]);
                    }
                    fk.setFkColumnNames(fkColumnNames.toArray(new String[fkColumnNames.size()]));
                    fk.setPkColumnNames(pkColumnNames.toArray(new String[pkColumnNames.size()]));
                }

                // No matching rows gives null, not an empty array.
                if (fkMap.size() == 0) {
                    return null;
                }

                // Array order follows HashMap iteration, not the SQL ORDER BY.
                return fkMap.keySet().toArray(new ForeignKey[fkMap.size()]);
            }

        };
        StringBuilder sql = new StringBuilder();

        sql.append(" SELECT T_REFED.SCHNAME AS PKTABLE_SCHEM,T_REFED.NAME  AS PKTABLE_NAME , T_REFED.REFED_COL_NAME AS PKCOLUMN_NAME,");
        sql.append(" T_REF.REF_COL_NAME AS FKCOLUMN_NAME,T_REF.REF_KEYNO AS KEY_SEQ , SF_GET_UPD_RULE(T_REF.FACTION) AS UPDATE_RULE,");
        sql.append(" SF_GET_DEL_RULE(T_REF.FACTION) AS DELETE_RULE, CONS_OBJ.NAME AS FK_NAME ,CONS_OBJ.ID, T_REFED.REFED_ID,T_REF.INDEXID,T_REF.ROOTPAGE ,T_REF.VALID ");
        sql.append("FROM (SELECT T_REF_CONS.ID  AS ID , T_REF_CONS.FINDEXID  AS REFED_ID ,SF_GET_INDEX_KEY_SEQ(T_REF_IND.KEYNUM, T_REF_IND.KEYINFO, T_REF_COL.COLID) AS REF_KEYNO ,");
        sql.append("  T_REF_COL.NAME  AS REF_COL_NAME ,T_REF_CONS.FACTION AS FACTION ,T_REF_CONS.INDEXID AS INDEXID ");
        sql.append(",T_REF_IND.ROOTPAGE   AS ROOTPAGE ,T_REF_TAB.ID   AS TABLEID ,T_REF_CONS.VALID FROM SYSCONS AS T_REF_CONS,");
        sql.append("  (SELECT NAME, ID FROM  SYSOBJECTS WHERE  SUBTYPE$='UTAB' AND NAME = ? AND SCHID   =");
        sql.append(" (SELECT ID FROM SYSOBJECTS WHERE TYPE$='SCH' AND NAME = ? )) AS T_REF_TAB,");
        sql.append(" SYSINDEXES AS T_REF_IND,SYSCOLUMNS AS T_REF_COL  WHERE T_REF_TAB.ID = T_REF_CONS.TABLEID");
        sql.append("   AND T_REF_CONS.TYPE$ ='F' AND T_REF_TAB.ID = T_REF_COL.ID AND T_REF_CONS.INDEXID  = T_REF_IND.ID    ");
        sql.append("  AND SF_COL_IS_IDX_KEY(T_REF_IND.KEYNUM, T_REF_IND.KEYINFO, T_REF_COL.COLID)=1) AS T_REF,");
        sql.append(" ( SELECT T_REFED_CONS.FINDEXID  AS REFED_ID , T_REFED_TAB.SCH_NAME  AS SCHNAME ,T_REFED_TAB.TAB_NAME AS NAME ,");
        sql.append("T_REFED_IND.ID  AS REFED_IND_ID ,SF_GET_INDEX_KEY_SEQ(T_REFED_IND.KEYNUM, T_REFED_IND.KEYINFO, T_REFED_COL.COLID) AS REFED_KEYNO ,");
        sql.append(" T_REFED_COL.NAME   AS REFED_COL_NAME ,T_REFED_CONS.TABLEID AS TABLEID FROM SYSCONS AS T_REFED_CONS,");
        sql.append(" (SELECT ID, PID FROM SYSOBJECTS WHERE SUBTYPE$='INDEX' AND TYPE$='TABOBJ') REFED_CONS_OBJ,");
        sql.append(" ( SELECT TAB.ID  AS ID , TAB.NAME AS TAB_NAME, SCH.NAME AS SCH_NAME");
        sql.append("  FROM SYSOBJECTS TAB,SYSOBJECTS SCH WHERE TAB.SUBTYPE$='UTAB'");
        sql.append(" AND SCH.TYPE$   ='SCH'  AND TAB.SCHID   =SCH.ID) AS T_REFED_TAB,");
        sql.append(" SYSINDEXES AS T_REFED_IND,SYSCOLUMNS AS T_REFED_COL");
        sql.append(" WHERE  T_REFED_CONS.FINDEXID=REFED_CONS_OBJ.ID AND T_REFED_TAB.ID = REFED_CONS_OBJ.PID  AND T_REFED_CONS.TYPE$='F'  AND T_REFED_TAB.ID    = T_REFED_COL.ID");
        sql.append("   AND T_REFED_CONS.FINDEXID  = T_REFED_IND.ID AND SF_COL_IS_IDX_KEY(T_REFED_IND.KEYNUM, T_REFED_IND.KEYINFO, T_REFED_COL.COLID)=1");
        sql.append(" ) AS T_REFED,(SELECT ID,NAME FROM SYSOBJECTS WHERE SUBTYPE$='CONS' AND TYPE$='TABOBJ') CONS_OBJ");
        // Matching REF_KEYNO to REFED_KEYNO pairs each referencing column with the referenced
        // column at the same key position.
        sql.append(" WHERE T_REF.REFED_ID  = T_REFED.REFED_ID  AND T_REF.REF_KEYNO = T_REFED.REFED_KEYNO AND T_REF.ID=CONS_OBJ.ID AND T_REF.TABLEID =  T_REFED.TABLEID");
        sql.append(" ORDER BY KEY_SEQ ASC");

        // Binding order matters: the first placeholder is the table name, the second the schema
        // name.
        return super.select(sql.toString(), new Object[] { table.getName(), table.getSchemaName() }, rsProcessor);
    }

    @Override
    public PrimaryKey getPrimaryKey(Session session, final Table table) {

        setConnection(session.getConnection());
        // 从查询结果集中获取数据的处理类
        ResultSetProcessor<PrimaryKey> rsProcessor = new ResultSetProcessor<PrimaryKey>() {

            public PrimaryKey process(ResultSet rs) throws SQLException {
                PrimaryKey primaryKey = new PrimaryKey();

                // 用 TreeMap 对主键列按照顺序进行排序
                Map<Integer, String> columnNames = new TreeMap<>();

                while (rs.next()) {
                    // The TreeMap orders columns by KEY_SEQ, so the SQL's ORDER BY COLUMN_NAME
                    // does not decide column order. A repeated KEY_SEQ keeps only the last column
                    // name.
                    columnNames.put(rs.getInt(2), rs.getString(1));
                    // Name, id, index id and validity are overwritten on every row, so the last
                    // row's values are the ones kept.
                    primaryKey.setPrimaryKeyName(rs.getString(3));
                    primaryKey.setId(rs.getLong(4));
                    primaryKey.setIndexId(rs.getLong(5));
                    String valid = rs.getString(6);
                    if (null != valid) {
                        primaryKey.setValid(!valid.trim().toUpperCase().equals("N"));// 主键是否有效，默认有效，VALID 为 N 时无效
                    }
                }

                // A table without a primary key constraint yields null.
                if (columnNames.size() == 0) {
                    return null;
                }

                primaryKey.setColumnNames(columnNames.values().toArray(new String[columnNames.size()]));
                primaryKey.setTable(table);

                return primaryKey;
            }

        };

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT COLS.NAME AS COLUMN_NAME,SF_GET_INDEX_KEY_SEQ(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID) AS KEY_SEQ, CONS.NAME, CONS.ID,CONS.INDEXID,CONS.VALID");
        sql.append(" FROM SYSINDEXES INDS,(SELECT OBJ.NAME,CON.ID, CON.TYPE$,CON.TABLEID, CON.COLID  ,CON.INDEXID ,CON.VALID FROM SYSCONS AS CON,SYSOBJECTS AS OBJ");
        sql.append(" WHERE OBJ.SUBTYPE$='CONS'AND OBJ.ID=CON.ID) CONS , SYSCOLUMNS COLS,");
        sql.append(" (SELECT NAME,ID FROM SYSOBJECTS WHERE SUBTYPE$='UTAB' AND NAME = ? AND SCHID   =");
        sql.append(" ( SELECT ID FROM SYSOBJECTS WHERE NAME = ? AND TYPE$='SCH' ))TAB");
        sql.append(" WHERE CONS.TYPE$='P' AND CONS.INDEXID =INDS.ID AND TAB.ID =COLS.ID AND CONS.TABLEID =TAB.ID AND SF_COL_IS_IDX_KEY(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID)=1");
        sql.append(" ORDER BY COLUMN_NAME ASC;");
        PrimaryKey primaryKey = super.select(sql.toString(), new Object[] { table.getName(), table.getSchemaName() },
                rsProcessor);

        // 有子表时，取第一个有主键的子表的主键
        if (table.getTableDbType() == 4) {
            Table[] subTables = getSubTables(session, table);
            for (Table subTable : subTables) {
                primaryKey = this.getPrimaryKey(session, subTable);
                if (primaryKey != null) {
                    return primaryKey;
                }
            }
        }

        return primaryKey;
    }

    /**
     * Returns tables whose PID is the parent's object ID, with only ID, name and schema filled. An
     * empty result gives an empty array from the processor.
     */
    private Table[] getSubTables(Session session, Table parentTable) {
        setConnection(session.getConnection());
        // 从查询结果集中获取数据的处理类
        ResultSetProcessor<Table[]> rsProcessor = new ResultSetProcessor<Table[]>() {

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
        sql.append("select STAB.ID,STAB.NAME,SSCH.NAME from SYSOBJECTS STAB,SYSOBJECTS MTAB,SYSOBJECTS SSCH");
        sql.append(" where STAB.TYPE$='SCHOBJ' AND STAB.SUBTYPE$  ='UTAB' AND STAB.SCHID=SSCH.ID AND SSCH.TYPE$='SCH' ");
        sql.append("AND STAB.PID=MTAB.ID AND MTAB.TYPE$ = 'SCHOBJ'AND MTAB.SUBTYPE$ = 'UTAB' AND MTAB.ID=?");
        return super.select(sql.toString(), new Object[] { Long.valueOf(parentTable.getObjId()) }, rsProcessor);
    }

    @Override
    public Table[] getTables(Session session, String schemaName, String tableTypes[], String likeStr) {
        setConnection(session.getConnection());
        List<Table> tableList = new ArrayList<Table>();
        StringBuilder sql = new StringBuilder();
        Pattern p;
        // Each requested type gets its own query. The builder is cleared first so the previous
        // type's SQL is not carried over.
        for (int i = 0, size = tableTypes.length; i < size; i++) {

            SQLTable sqlResult = null;
            String tableType = tableTypes[i];
            // 每种类型单独构造查询语句
            sql.setLength(0);

            // 表
            if (tableType.equalsIgnoreCase(TABLE_TYPES[0])) {
                sql.append("select TAB.NAME,TAB.ID,TAB.INFO3, TAB.SCHID,SCH.NAME from ");
                // 区分普通用户和系统用户
                sql.append("(SELECT T_FOR_PRIV.NAME, T_FOR_PRIV.ID, T_FOR_PRIV.INFO3,T_FOR_PRIV.SCHID FROM SYSOBJECTS T_FOR_PRIV");
                sql.append(getCheckPrivStrFrom(session));
                // PID -1 or 0 keeps top-level tables only. Sub-tables carry their parent's ID as
                // PID (see getSubTables), so they never appear here.
                sql.append(
                        " WHERE T_FOR_PRIV.TYPE$ = 'SCHOBJ' AND T_FOR_PRIV.SUBTYPE$ = 'UTAB' AND T_FOR_PRIV.INFO3&0x3F NOT IN (0x0A, 0x20) and (T_FOR_PRIV.PID=-1 or T_FOR_PRIV.PID=0) ");
                sql.append(
                        " and (T_FOR_PRIV.INFO3 & 0x100000000) = 0  and   T_FOR_PRIV.NAME not like 'CTI$%$_' and T_FOR_PRIV. NAME not like '%$AUX' and T_FOR_PRIV. NAME not like '%$ALOG'");
                sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID", "T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
                sql.append(") TAB,");

                sql.append("(SELECT NAME,ID FROM SYSOBJECTS  WHERE TYPE$ ='SCH'");
                sql.append(" AND NAME =?");
                sql.append(" ) SCH");
                sql.append(" WHERE TAB.SCHID =SCH.ID");

                // Only the schema name is bound, so the privilege fragments appended above must
                // contain no placeholders.
                sqlResult = super.select(sql.toString(), new Object[] { schemaName });
                if (sqlResult.getRowCount() > 0) {

                    // A null pattern means no name filter. The name check runs before the INFO3
                    // decoding, so skipped rows cost no further queries.
                    p = patternCompile(likeStr);

                    for (int row = 0; row < sqlResult.getRowCount(); row++) {

                        String tableName = sqlResult.getRow(row).getValue(0).toString();
                        Table table = new Table();
                        table.setSchemaId(Integer.parseInt(sqlResult.getRow(row).getValue(3).toString()));
                        table.setCatalogName("");
                        table.setSchemaName(sqlResult.getRow(row).getValue(4).toString());
                        table.setName(tableName);

                        if (p != null) {

                            if (!this.patternMatch(p, tableName)) {
                                continue;
                            }
                        }

                        table.setType(1);
                        int dbType = 0;
                        long info3Byte0 = 0L;
                        // Result columns are 0 NAME, 1 ID, 2 INFO3, 3 SCHID, 4 schema NAME.
                        long info3 = Long.parseLong(sqlResult.getRow(row).getValue(2).toString());
                        table.setObjId(Integer.parseInt(sqlResult.getRow(row).getValue(1).toString()));
                        info3Byte0 = info3 & 0xFF;// 低字节
                        if (((info3 & 0x00100000) == 0x00100000) || ((info3 & 0x00200000) == 0x00200000)) {// 物化视图
                            table.setMvTable(true);
                        } else {
                            table.setMvTable(false);
                        }
                        // Bit 6 of INFO3: 0x40 gives 1, clear gives 0.
                        long temp_type = (info3 & 0x00000040) >> 6; // 是否为TEMPORARY
                        if (temp_type != 0) {
                            table.setTempType((int) temp_type);
                            // This compares all of INFO3 above bit 16, not one bit: 0x10040 gives
                            // 1 and sets PRESERVE ROWS, and 0x40 gives 0 and sets DELETE ROWS. Any
                            // higher flag, such as bit 34 or 49, gives neither, so no commit
                            // option is set.
                            if ((info3 >> 16) == 1) {
                                table.setCommitOption(3); // ON COMMIT PRESERVE ROWS
                            }
                            if ((info3 >> 16) == 0) {
                                table.setCommitOption(2); // AS DEFAULT ON COMMIT DELETE ROWS
                            }
                        }
                        // OBJ_INFO3第49位分区标识
                        table.setIntervalFlag(((info3 >> 49) & 0x0000000000000001L) == 1);

                        // The low 6 bits give the storage type. Codes 17, 18 and 20 to 23 are
                        // folded into 3 before the row-movement and filter checks, so those checks
                        // see 3.
                        dbType = (int) (info3Byte0 & 0x3F);
                        if ((dbType == 20) || (dbType == 21) || (dbType == 22) || (dbType == 23) || (dbType == 17)
                                || (dbType == 18)) {
                            dbType = 3; // 归结为水平分区表
                        }

                        // Row movement is read from bit 22 only for these type codes; for others
                        // it is left unset.
                        if ((dbType == 6) || (dbType == 8) || (dbType == 11) || (dbType == 26) || (dbType == 28)
                                || (dbType == 24)) {
                            table.setEnableRowMovement(((info3 >> 22) & 0x00000001) != 0);
                        }

                        table.setTableDbType(dbType);
                        boolean advance_log = ((info3 >> 34) & 0x1) == 1;
                        table.setAdvanceLog(advance_log);

                        // 分布类型
                        int distributeType = -1;
                        // After the shift, mask 0xE0000000 tests INFO3 bits 37 to 39. Bits 39 and
                        // 37 set give 0xA0000000, so type 2; no listed pattern leaves -1.
                        long info3Byte4 = info3 >> 8;
                        if ((info3Byte4 & 0xE0000000L) == 0xA0000000L) {
                            distributeType = 2;
                        } else if ((info3Byte4 & 0xE0000000L) == 0x20000000L) {
                            distributeType = 3;
                        } else if ((info3Byte4 & 0xE0000000L) == 0x80000000L) {
                            distributeType = 5;
                        } else if ((info3Byte4 & 0xE0000000L) == 0x40000000L) {
                            distributeType = 1;
                        } else if ((info3Byte4 & 0xE0000000L) == 0x60000000L) {
                            distributeType = 4;
                        }
                        table.setDistributeType(distributeType);
                        // 若是分布表，输出分布列信息
                        if (distributeType == 3 || distributeType == 5 || distributeType == 4) {
                            table.setDisColumns(
                                    this.getDistributeColumns(session, table.getSchemaName(), table.getName()));
                            if (distributeType == 4 || distributeType == 5) {
                                table.setDistributes(
                                        this.getDistributes(session, table.getSchemaName(), table.getName(), distributeType));
                            }
                        }

                        // 添加 MV 标记表 过滤
                        if (!table.isMvTable()) {
                            // 过滤特定类型的表
                            if (!(   table.getTableDbType() == 5
                                    || table.getTableDbType() == 7
                                    || table.getTableDbType() == 9
                                    || table.getTableDbType() == 12)) {
                                tableList.add(table);
                            }
                        }
                    }
                }
            }
            // 视图
            else {
                // Any type other than TABLE_TYPES[0] takes this branch; column 2 here is INFO1,
                // not INFO3.
                sql.append("select TAB.NAME,TAB.ID,TAB.INFO1,TAB.SCHID ,SCH.NAME  from ");
                // 区分普通用户和系统用户
                sql.append(
                        "(SELECT T_FOR_PRIV.NAME, T_FOR_PRIV.ID, T_FOR_PRIV.INFO1,T_FOR_PRIV.SCHID FROM SYSOBJECTS T_FOR_PRIV ");
                sql.append(getCheckPrivStrFrom(session));
                sql.append(" WHERE T_FOR_PRIV.TYPE$ = 'SCHOBJ' AND T_FOR_PRIV.SUBTYPE$ = 'VIEW'");
                sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID", "T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
                sql.append(") TAB,");

                sql.append("(SELECT NAME,ID FROM SYSOBJECTS  WHERE TYPE$ ='SCH'");
                sql.append(" AND NAME =?");
                sql.append(")SCH");
                sql.append(" WHERE TAB.SCHID =SCH.ID order by TAB.ID ");

                sqlResult = super.select(sql.toString(), new Object[] { schemaName });

                if (sqlResult.getRowCount() > 0) {

                    p = patternCompile(likeStr);

                    for (int row = 0; row < sqlResult.getRowCount(); row++) {
                        Table table = new Table();
                        table.setCatalogName("");
                        table.setSchemaId(Integer.parseInt(sqlResult.getRow(row).getValue(3).toString()));
                        table.setSchemaName(sqlResult.getRow(row).getValue(4).toString());
                        table.setName(sqlResult.getRow(row).getValue(0).toString());

                        if (p != null) {

                            if (!this.patternMatch(p, table.getName())) {
                                continue;
                            }
                        }

                        table.setType(2);
                        long info1 = Long.parseLong(sqlResult.getRow(row).getValue(2).toString());
                        table.setObjId(Integer.parseInt(sqlResult.getRow(row).getValue(1).toString()));
                        // Any bit from 5 to 20 of INFO1 marks the view as materialized, and such
                        // views are left out below.
                        if ((info1 & 0x1FFFE0) != 0) {
                            table.setMvTable(true);
                        } else {
                            table.setMvTable(false);
                        }

                        // 过滤物化视图标识
                        if (!table.isMvTable()) {
                            tableList.add(table);
                        }
                    }
                }
            }
        }
        return tableList.toArray(new Table[tableList.size()]);

    }

    private String getDistributeColumns(Session session, String schemaName, String tableName) {

        setConnection(session.getConnection());
        StringBuilder define = new StringBuilder();
        define.append("select table_distributed_col(?,?)");
        String distributeColumn = "";
        // Any exception from the query or the row access leaves the result as an empty string.
        try {
            SQLTable sqlTable = super.select(define.toString(), new Object[] { schemaName, tableName });
            distributeColumn = String.valueOf(sqlTable.getRow(0).getValue(0)).trim();
            // Strips one enclosing pair of brackets, so "(C1,C2)" becomes "C1,C2".
            if (distributeColumn.startsWith("(")) {
                distributeColumn = distributeColumn.substring(1);
            }
            if (distributeColumn.endsWith(")")) {
                distributeColumn = distributeColumn.substring(0, distributeColumn.length() - 1);
            }
        } catch (Exception e) {
            // 无法获取分布信息
        }
        return distributeColumn;
    }

}
