package com.norrolix.dts.core.service.db;

import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.service.BaseDbService;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Dm7DbService extends BaseDbService {


    /**
     * 填充列对象
     */
    @Override
    public void fillColumns(Session session, Table[] tables, boolean[] createTables) throws DataAccessException {

        setConnection(session.getConnection());

        final ResultSetProcessor<Void> rsp = new ResultSetProcessor<Void>() {
            @Override
            public Void process(ResultSet rs) throws SQLException {
                Map<String, List<Column>> columnMap = new HashMap<>();
                // Rows are matched to the requested tables by schema name plus table name. Rows
                // from any other object are skipped, so the query may return extra rows without
                // harm.
                Map<Object, Table> tabMap = toMap(tables, t -> getKey(t.getSchemaName(), t.getName()));
                while (rs.next()) {
                    String sch = rs.getString(1);
                    String tab = rs.getString(2);
                    String key = getKey(sch, tab);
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
                    // Identity handling applies only when the table type is 1 (the same value that
                    // picks UTAB over VIEW in the query), the INFO2 bit is set, and the table is
                    // not a huge table. Views and huge tables therefore never get seed or
                    // increment values.
                    boolean autoIncrement = table.getType() == 1 && rs.getInt(5) == 1 && !(table.isHugeTable());
                    String typeName = rs.getString(6);
                    int scale = rs.getInt(7);
                    // SCALE 为 5 的 SOUND/IMAGE/BLOB 及 CLASS 类型按 STRUCT 处理
                    if ((("SOUND".equalsIgnoreCase(typeName) || "IMAGE".equalsIgnoreCase(typeName) || "BLOB".equalsIgnoreCase(typeName)) && scale == 5) || typeName.toUpperCase().startsWith("CLASS")) {
                        column.setColumnType(Types.STRUCT);
                    } else {
                        column.setColumnType(DTypeToSqlType(typeName));
                    }                     // 转换相应类型常量

                    // The size returned by SF_GET_COLUMN_SIZE is adjusted according to the JDBC
                    // type that was just chosen, so this line has to run after setColumnType.
                    int precision = CPrecToJdbcPrec(column.getColumnType(), rs.getInt(8), scale);        // 精度度

                    // A character type with SCALE 7 is flagged as char-based. Other character
                    // names, such as NVARCHAR2 and CHAR VARYING, are not checked.
                    if ((typeName.equalsIgnoreCase("CHAR") || typeName.equalsIgnoreCase("CHARACTER") || typeName.equalsIgnoreCase("VARCHAR") || typeName.equalsIgnoreCase("VARCHAR2") || typeName.equalsIgnoreCase("NVARCHAR") || typeName.equalsIgnoreCase("NCHAR")) && scale == 7) {
                        column.setChar(true);
                    }
                    // For interval types, SCALE packs both the leading precision and the
                    // fractional precision, and SQLUtil unpacks them. The size from column 8 is
                    // not used for these types.
                    if (typeName.toUpperCase().indexOf("INTERVAL") != -1) {            //精度或者小数点位数
                        column.setPrecision(SQLUtil.getIntervalTypePrecision(scale));
                        column.setScale(SQLUtil.getIntervalTypeScale(scale));
                    } else if (typeName.toUpperCase().startsWith("CLASS")) {
                        // The type name of a CLASS column is reduced by getClassName before it is
                        // stored. Its scale is forced to 0, because SCALE here is not a decimal
                        // scale.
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
                        byte[] info6 = rs.getBytes(16);
                        // Only an INFO6 of at least 25 bytes is read; byte 25 (index 24), bit 0x2,
                        // marks the identity as auto-increment. A null INFO6 would throw here,
                        // since the length is read without a check.
                        if (info6.length >= 25 && 2 == (info6[24] & 2)) {
                            // INFO6 第25字节的标志位
                            column.setAutoIncrement(true);
                        }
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
                        // A non-numeric cipher id throws NumberFormatException and ends the whole
                        // pass. The name lookup expects at least one row back, since row 0 is read
                        // directly.
                        int enc_cipher_id = Integer.parseInt(enc_cipher_id_str);
                        column.setEnc_cipher_id(enc_cipher_id);  //加密算法ID
                        StringBuilder sqlStr = new StringBuilder(64);
                        sqlStr.append("SELECT SF_GET_CIPHER_NAME(?)");
                        SQLTable result_name = select(sqlStr.toString(), new Object[]{enc_cipher_id});
                        column.setEnc_cipher_name(StringUtil.toString(result_name.getRow(0).getValue(0)));
                    }
                    String enc_type_str = rs.getString(11);
                    if (!StringUtil.isEmpty(enc_type_str)) {
                        column.setEnc_type(enc_type_str.charAt(0));
                    }
                    // The user list is fetched only for enc_type 'U'. It is looked up by table
                    // name alone, without the schema.
                    if (('U' == column.getEnc_type())) {
                        //加密列的用户列表
                        String userList = getColumnUserNameListStr(table.getName(), column.getColumnName());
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
                        // Any non-empty value other than "S" in any case is stored as 'H'.
                        column.setHash_type(hash_type_str.equalsIgnoreCase("S") ? 'S' : 'H');
                    }
                    long info1 = rs.getLong(14);
                    column.setCompressed((info1 & 1) == 1);
                    if (column.isCompressed() && column.getColumnType() == Types.DECIMAL && table.isHugeTable()) {
                        long cpr_type = (info1 >> 6) & 7;
                        // Bits 6 to 8 of INFO1 hold a compression type from 0 to 7. Only the exact
                        // value 4 passes this test: 4 & ~4 = 0. Values 5, 6 or 12 leave other bits
                        // set, and 0 fails the first test. For example INFO1 = 0x101 gives (0x101
                        // >> 6) & 7 = 4, so the column counts as uncompressed.
                        if (cpr_type != 0 && (cpr_type & ~0X4) == 0) {      //压缩类型仅为 4 时视为未压缩
                            column.setCompressed(false);
                        }
                    }
                    if (table.getType() == 1 && !table.isHugeTable()) {
                        column.setInvisible(((info1 >> 1) & 1) == 1);
                    }
                    // VIR_COL is read as a bit field, and only its lowest bit marks a virtual
                    // column.
                    column.setVirtual((rs.getInt(15) & 1) == 1);
                    columnList.add(column);
                }
                // Every requested table either receives its columns in query order (COLID
                // ascending) or is reported through noColumnWhenFillTable. An empty list counts
                // the same as no rows at all.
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
        // All tables are taken to share the type of tables[0], which picks the UTAB or VIEW object
        // filter. An empty array throws here before any query runs.
        sql.append(",(").append(buildObjSql(tables, params, tables[0].getType() == 1 ? "UTAB" : "VIEW", "ID", "INFO6")).append(" ) AS SYSOBJ ");
        sql.append(" WHERE SYSCOL.ID = SYSOBJ.ID");
        // LEFT JOIN keeps columns that have no encryption entry, and those rows have null in
        // columns 10 to 13. The result column order must match the rs.getXxx indexes 1 to 16 used
        // above.
        sql.append(" )COL LEFT JOIN SYS.SYSCOLCYT COLCYT ON COL.COLID=COLCYT.CID AND COLCYT.TID =COL.ID ");
        sql.append(" ORDER BY COL.ID ASC ,COL.COLID ASC");
        // params is filled in by buildObjSql while the SQL is built, so it has to be bound only
        // after the SQL string is complete.
        super.select(processFillSql("dm.fillColumns", sql.toString(), tables, params).toString(), params.toArray(), rsp);
    }

    /**
     * Only the prepared statement's metadata is read; the SQL is never executed. An identity
     * column gets seed 1 and increment 1 because its real values are not available here. Any
     * failure is wrapped in DataAccessException, and the statement is always closed.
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
                // columnNullableUnknown is treated as nullable.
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
     * The name must match exactly in upper case, and a null name throws. An unlisted name returns
     * 0, which is Types.NULL, so callers see 0 for an unrecognised type.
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
                // Types with a time zone and all interval types map to JAVA_OBJECT, not to a
                // standard JDBC temporal type.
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
            // An explicit unknown type name from the server maps to VARCHAR, while an unlisted
            // name falls through to 0.
            case "UNKNOWN DATATYPE": {
                return Types.VARCHAR;
            }
        }

        return (0);              // 未知类型
    }
}
