/*
 * Reads Informix metadata for the transform tool: database collation, view text, sequences and
 * their settings, column details, identity seeds, check constraints, object existence and server
 * configuration. Each method first hands the session's connection to the base class with
 * setConnection, then runs SQL through the inherited select, usually with a ResultSetProcessor
 * callback that turns rows into model objects. Most statements are looked up in sqlProperties
 * under an "informix.*" key, with the built-in SQL given as the default. The fill methods change
 * the Table and Sequence objects passed in rather than returning new ones. getColumns works in two
 * passes: prepared-statement metadata first, then DatabaseMetaData to add detail.
 */
package com.norrolix.dts.core.service.db;

import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Sequence;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.TransformObjectFilter;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.estimate.EstimateDbConfigParam;
import com.norrolix.dts.core.service.BaseDbService;

import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * Informix version of BaseDbService; it overrides the catalog queries and reuses the base helpers
 * that build WHERE clauses and map rows.
 */
public class InformixDbService extends BaseDbService {

  @Override
  public String getDbCharset(Session session, final String dbName) {
    // The inherited select runs on this connection, so it is set before any query in each method.
    this.setConnection(session.getConnection());

    ResultSetProcessor<String> rsp =
        new ResultSetProcessor<String>() {
          @Override
          public String process(ResultSet rs) throws SQLException {
            // Only the first row is read; when no database matches dbName the method returns null.
            if (rs != null && rs.next()) {
              return rs.getString(1);
            }
            return null;
          }
        };

    StringBuilder sql = new StringBuilder();
    sql.append("SELECT DBS_COLLATE FROM SYSMASTER:SYSDBSLOCALE WHERE DBS_DBSNAME=?");

    // The key "informix.getDbCharset" lets configured SQL take the place of the built-in
    // statement, which is passed as the default; either form needs one bind value, the database
    // name.
    return super.select(
        sqlProperties.getProperty("informix.getDbCharset", sql.toString()),
        new Object[] {dbName},
        rsp);
  }

  @Override
  protected void fillViewDefinition(Session session, Table[] views, boolean containSub)
      throws DataAccessException {
    this.setConnection(session.getConnection());

    // The shared processor from the base class matches each row's owner and name to one of the
    // given views and stores its text.
    ResultSetProcessor<Void> rsp = this.getDefineResultSetProcessor(views);

    List<Object> params = new ArrayList<Object>();
    StringBuffer sql = new StringBuffer();
    sql.append(
        "SELECT B.OWNER,B.TABNAME, A.VIEWTEXT FROM SYSVIEWS A, SYSTABLES B WHERE A.TABID=B.TABID AND ");
    sql.append(buildWhereSql("B.OWNER", "B.TABNAME", views, params));
    // View text can span several SYSVIEWS rows; ordering by SEQNO keeps the pieces in order so
    // they join correctly.
    sql.append(" ORDER BY A.SEQNO");

    super.select(
        processFillSql("informix.fillViewDefinition", sql.toString(), views, params), params, rsp);
  }

  public String getViewDefinition(Session session, Table view) {
    this.setConnection(session.getConnection());

    ResultSetProcessor<String> rsp =
        new ResultSetProcessor<String>() {
          @Override
          public String process(ResultSet rs) throws SQLException {
            // Starting from an empty string means a view with no SYSVIEWS rows gives "" rather
            // than null.
            String viewDefinition = "";
            // Each row holds one piece of the text, and the pieces are joined in SEQNO order.
            while (rs.next()) {
              viewDefinition += rs.getString(1);
            }
            return viewDefinition;
          }
        };

    StringBuilder sql = new StringBuilder();
    sql.append(
        "SELECT A.VIEWTEXT FROM SYSVIEWS A, SYSTABLES B WHERE A.TABID=B.TABID AND "
            + " B.OWNER=? AND B.TABNAME=? ORDER BY A.SEQNO");
    return super.select(
        sqlProperties.getProperty("informix.getViewDefinition", sql.toString()),
        new Object[] {view.getSchemaName(), view.getName()},
        rsp);
  }

  @Override
  public Sequence[] getSequences(
      Session session,
      final String schemaName,
      List<TransformObjectFilter> filters,
      final Function<Sequence, Boolean> func) {
    this.setConnection(session.getConnection());

    ResultSetProcessor<List<Sequence>> rsp =
        new ResultSetProcessor<List<Sequence>>() {
          @Override
          public List<Sequence> process(ResultSet rs) throws SQLException {
            List<Sequence> sequenceList = new ArrayList<Sequence>();
            // Rows rejected by the filters are skipped, and reading moves on to the next row.
            while (rs.next()) {
              Sequence sequence = new Sequence();
              sequence.setSchemaName(schemaName);
              sequence.setName(rs.getString(1));
              if (isFiltered(sequence, filters)) {
                continue;
              }

              // When the callback returns false, reading stops and no later rows are added. The
              // callback can therefore cap the result; the sequence it rejected is also left out.
              if (func != null && !func.apply(sequence)) {
                break;
              }
              sequenceList.add(sequence);
            }
            return sequenceList;
          }
        };

    // In SYSTABLES, sequences are the rows with TABTYPE 'Q'. buildNameMatchSql adds name
    // conditions from the filters to this base query.
    String sql = "SELECT TABNAME FROM SYSTABLES WHERE TABTYPE='Q' AND OWNER=?";
    sql += buildNameMatchSql(filters, "TABNAME", true);
    List<Sequence> sequenceList =
        super.select(
            sqlProperties.getProperty("informix.getSequences", sql),
            new Object[] {schemaName},
            rsp);
    return sequenceList.toArray(new Sequence[sequenceList.size()]);
  }

  @Override
  public void fillSequenceInfo(
      Session session, Sequence[] sequences, List<Set<TransformStrategy>> strategies) {
    this.setConnection(session.getConnection());

    // The base processor handles owner, name and the start, increment, max and min columns; this
    // lambda fills only the Informix-specific flags.
    ResultSetProcessor<Void> rsp =
        getSequenceResultSetProcessor(
            session,
            sequences,
            (rs, sequence) -> {
              // Columns 7 and 8 are CYCLE and ORDER. Any value other than "0", null included,
              // counts as true. Cache is always set to false.
              sequence.setCycle(!"0".equals(rs.getString(7)));
              sequence.setOrder(!"0".equals(rs.getString(8)));
              sequence.setCache(false);
              return true;
            });

    List<Object> params = new ArrayList<Object>();
    StringBuffer sql = new StringBuffer();
    sql.append(
        "SELECT B.OWNER,B.TABNAME,A.START_VAL,A.INC_VAL,A.MAX_VAL,A.MIN_VAL,");
    sql.append(
        "A.CYCLE,A.ORDER FROM SYSSEQUENCES A, SYSTABLES B WHERE A.TABID=B.TABID  AND ");
    // buildWhereSql adds owner and name conditions for every sequence and appends their bind
    // values to params in the same order.
    sql.append(buildWhereSql("B.OWNER", "B.TABNAME", sequences, params));

    super.select(
        processFillSql("informix.fillSequenceInfo", sql.toString(), sequences, params),
        params.toArray(),
        rsp);
  }

  @Override
  protected String getCurrentSequenceValue(Session session, Sequence sequence, ResultSet rs)
      throws SQLException {
    this.setConnection(session.getConnection());
    Dialect dialect = getDialect(session);
    // SYSTABLES limited to the sequence's own row acts as a one-row source, so the select returns
    // one CURRVAL.
    String sql =
        new StringBuilder("SELECT ")
            .append(dialect.getFullObjectName(sequence))
            .append(".CURRVAL FROM SYSTABLES WHERE TABTYPE='Q' AND OWNER =? AND TABNAME=?")
            .toString();
    SQLTable result = null;
    try {
      result =
          super.select(
              sqlProperties.getProperty("informix.getCurrentSequenceValue", sql.toString()),
              new Object[] {sequence.getSchemaName(), sequence.getName()});
    } catch (DataAccessException dae) {
      // The cause is cast to SQLException directly, so the database error code can be read.
      SQLException sqle = (SQLException) dae.getCause();
      // 当前会话尚未取过 NEXTVAL 时 CURRVAL 不可用，改为取 NEXTVAL
      if (sqle.getErrorCode() == -8315) {
        // This fallback builds the name from catalog, schema and name. Reading NEXTVAL also moves
        // the sequence forward.
        sql =
            new StringBuilder("SELECT ")
                .append(
                    dialect.getFullObjectName(
                        sequence.getCatalogName(), sequence.getSchemaName(), sequence.getName()))
                .append(".NEXTVAL FROM SYSTABLES WHERE TABTYPE='Q' AND OWNER =? AND TABNAME=?")
                .toString();

        result =
            super.select(
                sqlProperties.getProperty("informix.getNextSequenceValue", sql.toString()),
                new Object[] {sequence.getSchemaName(), sequence.getName()});
      } else {
        // Any other error code is passed on unchanged.
        throw dae;
      }
    }
    // The value is taken from the first row and first column as text.
    return result.getRow(0).getValue(0).toString();
  }

  @Override
  public void fillColumns(Session session, Table[] tables, boolean[] createTables)
      throws DataAccessException {
    this.setConnection(session.getConnection());

    Table table = null;
    String catalogName = null;
    String schemaName = null;
    String tableName = null;
    List<Column> columnList = null;
    ResultSet rs = null;
    DatabaseMetaData databaseMetaData = null;
    String searchStringEscape = null;
    int columnIndex = 0;
    boolean hasColumns = false;
    Column column = null;
    for (Table tempTable : tables) {
      table = tempTable;
      catalogName = table.getCatalogName();
      schemaName = table.getSchemaName();
      tableName = table.getName();

      // Result-set metadata gives the starting column list; DatabaseMetaData rows below add detail
      // to it.
      columnList = super.getColumnsByRsMetaData(session, table);

      rs = null;
      try {
        databaseMetaData = session.getConnection().getMetaData();
        searchStringEscape = databaseMetaData.getSearchStringEscape();

        // getColumns treats schema and table as LIKE patterns, so the names are escaped to keep
        // characters like _ or % from matching other tables. A null column pattern returns every
        // column.
        rs =
            databaseMetaData.getColumns(
                catalogName,
                SQLUtil.getEscapeName(schemaName, searchStringEscape),
                SQLUtil.getEscapeName(tableName, searchStringEscape),
                null);

        // When result-set metadata gave columns, DatabaseMetaData rows are paired with them by
        // position. Otherwise a new Column is created for each row.
        columnIndex = 0;
        hasColumns = columnList.size() > 0;
        while (rs.next()) {
          if (hasColumns) {
            column = columnList.get(columnIndex++);
          } else {
            column = new Column();
            columnList.add(column);
          }
          this.fillColumnByDbMetaDataRs(column, rs);
        }
      } catch (SQLException sqle) {
        throw new DataAccessException(sqle);
      } finally {
        // The result set is closed at the end of each table's pass, including when an error
        // occurs.
        MiscUtil.close(rs);
      }

      table.setColumns(columnList.toArray(new Column[columnList.size()]));
      // A table that ends up with no columns goes to the noColumnWhenFillTable hook.
      if (table.getColumns().length == 0) {
        noColumnWhenFillTable(table);
      }
    }
  }

  @Override
  public Column[] getColumns(Session session, String sql) {
    this.setConnection(session.getConnection());

    PreparedStatement ps = null;
    Map<Table, List<Column>> columnTableMap = new HashMap<Table, List<Column>>();
    List<Column> columnList = new ArrayList<Column>();
    Column column = null;
    Table table = null;
    List<Column> tableColumns = null;
    try {
      // The statement is only prepared, never executed; its metadata describes the select list
      // without fetching any data.
      ps = session.getConnection().prepareStatement(sql);
      ResultSetMetaData rsmd = ps.getMetaData();

      // 获取结果列，控制结果的顺序同所有列的顺序一致
      int columnCount = rsmd.getColumnCount();
      for (int i = 1; i <= columnCount; i++) {
        // 列信息
        column = new Column();
        column.setColumnName(rsmd.getColumnName(i));
        column.setColumnType(rsmd.getColumnType(i));
        column.setColumnTypeName(rsmd.getColumnTypeName(i));
        column.setPrecision(rsmd.getPrecision(i));
        column.setScale(rsmd.getScale(i));
        // columnNullableUnknown is counted as nullable; only columnNoNulls makes a column
        // non-null.
        column.setNullable(rsmd.isNullable(i) != ResultSetMetaData.columnNoNulls);
        column.setIdentity(rsmd.isAutoIncrement(i));
        // Auto-increment columns get seed 1 and increment 1 here without querying the table.
        if (column.isIdentity()) {
          column.setSeed(1);
          column.setIncrement(1);
        }

        columnList.add(column);

        // 表信息
        table = new Table();
        table.setCatalogName(rsmd.getCatalogName(i));
        table.setSchemaName(rsmd.getSchemaName(i));
        String tableName = rsmd.getTableName(i);
        // informix库 getTableName返回结果可能是以"."分割的，这里需要前面2部分设置为CatalogName和SchemaName
        if (tableName != null) {
          // The split is what fills the catalog and schema. For example, "db.own.tab" gives
          // catalog db, schema own and name tab, but only where the driver left those null. A name
          // with more than three parts is kept whole.
          String[] names = tableName.split("\\.");
          if (names.length == 1) {
            table.setName(names[0]);
          } else if (names.length == 2) {
            if (table.getSchemaName() == null) {
              table.setSchemaName(names[0]);
            }
            table.setName(names[1]);
          } else if (names.length == 3) {
            if (table.getCatalogName() == null) {
              table.setCatalogName(names[0]);
            }
            if (table.getSchemaName() == null) {
              table.setSchemaName(names[1]);
            }
            table.setName(names[2]);
          } else {
            table.setName(tableName);
          }
        } else {
          table.setName(tableName);
        }

        // 缓存表的列信息
        tableColumns = columnTableMap.get(table);
        if (tableColumns == null) {
          tableColumns = new ArrayList<Column>();
          columnTableMap.put(table, tableColumns);
        }
        tableColumns.add(column);
      }
    } catch (Exception e) {
      // Any failure while reading the metadata, checked or not, is wrapped in DataAccessException.
      throw new DataAccessException(e);
    } finally {
      // The prepared statement is closed before the second pass opens its result sets.
      MiscUtil.close(ps);
    }

    // 补全列信息
    ResultSet rs = null;
    try {
      Iterator<Table> columnTableIt = columnTableMap.keySet().iterator();
      table = null;
      tableColumns = null;
      DatabaseMetaData databaseMetaData = null;
      String searchStringEscape = null;
      while (columnTableIt.hasNext()) {
        table = columnTableIt.next();
        tableColumns = columnTableMap.get(table);

        databaseMetaData = session.getConnection().getMetaData();
        searchStringEscape = databaseMetaData.getSearchStringEscape();

        // The previous table's result set is closed before the next is opened; the finally block
        // closes the last one.
        MiscUtil.close(rs);
        rs =
            databaseMetaData.getColumns(
                table.getCatalogName(),
                SQLUtil.getEscapeName(table.getSchemaName(), searchStringEscape),
                SQLUtil.getEscapeName(table.getName(), searchStringEscape),
                null);
        while (rs.next()) {
          for (Column tempColumn : tableColumns) {
            // Column 4 of a DatabaseMetaData.getColumns row is COLUMN_NAME. Matching is by name
            // because select-list order may differ from table order.
            if (StringUtil.equals(tempColumn.getColumnName(), rs.getString(4))) {
              this.fillColumnByDbMetaDataRs(tempColumn, rs);
            }
          }
        }
      }
    } catch (SQLException sqle) {
      throw new DataAccessException(sqle);
    } finally {
      MiscUtil.close(rs);
    }

    // The order of the returned array follows the select list, not the order of the table groups.
    return columnList.toArray(new Column[columnList.size()]);
  }

  @Override
  protected long[] getSeedAndIncrement(Session session, Table table, Column col)
      throws SQLException {
    // Seed starts at 1 and stays 1 if any step below throws, because the exception is swallowed.
    long seed = 1;
    try {
      Dialect dialect = getDialect(session);

      // A configured query gets the schema and table name as bind values, and its first value is
      // used as the seed.
      String sql = sqlProperties.getProperty("informix.getSeedAndIncrement");
      SQLTable result = null;
      if (StringUtil.isNotEmpty(sql)) {
        result = super.select(sql, new String[] {table.getSchemaName(), table.getName()});
      } else {
        sql = new StringBuilder("SELECT COUNT(*) FROM ").append(dialect.getFullObjectName(table)).toString();
        result = super.select(sql, ResultSet.TYPE_FORWARD_ONLY);
        // The row count decides where the seed is read from.
        int count = Integer.parseInt(result.getRow(0).getValue(0).toString());

        // For an empty table, TI_SERIALV is read from the SYSMASTER system tables, matched by
        // database (catalog) and table name. Single quotes are doubled because both names are
        // inlined as literals.
        if (count == 0) {
          // 若当前表中无记录，则直接从系统视图查下
          sql = new StringBuilder("SELECT TI_SERIALV FROM SYSMASTER:SYSTABINFO ")
              .append("WHERE TI_PARTNUM IN")
              .append("(SELECT PARTNUM FROM SYSMASTER:SYSTABNAMES ")
              .append("WHERE DBSNAME='")
              .append(String.valueOf(table.getCatalogName()).replace("'", "''"))
              .append("' AND TABNAME='")
              .append(String.valueOf(table.getName()).replace("'", "''"))
              .append("') ")
              .toString();
        } else {
          // For a table that has rows, the column itself is selected and the value from the first
          // returned row becomes the seed.
          sql = new StringBuilder("SELECT ").append(col.getColumnName())
              .append(" FROM ")
              .append(
                  dialect.getFullObjectName(null, table.getSchemaName(), table.getName()))
              .toString();
        }
        result = super.select(sql, ResultSet.TYPE_FORWARD_ONLY);
      }
      seed = Long.parseLong(result.getRow(0).getValue(0).toString());
    } catch (Exception e) {
    }

    // The increment is always 1, whichever path set the seed.
    return new long[] {seed, 1};
  }

  @Override
  public void fillCheckInfo(Session session, Table[] tables) throws DataAccessException {
    this.setConnection(session.getConnection());

    ResultSetProcessor<Void> rsp =
        this.getCheckResultSetProcessor(
            tables,
            (rs, checkConstraint) -> {
              String checkInfo = checkConstraint.getCheckInfo();
              // CHECKTEXT is trimmed, and one outer pair of parentheses is then removed, so "(qty
              // > 0)" becomes "qty > 0".
              checkInfo = rs.getString(3).trim();
              if (checkInfo.charAt(0) == '('
                  && checkInfo.charAt(checkInfo.length() - 1) == ')') {
                checkInfo = checkInfo.substring(1, checkInfo.length() - 1);
              }
              checkConstraint.setCheckInfo(checkInfo);
              return true;
            },
            true);

    List<Object> params = new ArrayList<Object>();
    StringBuffer sql = new StringBuffer();
    sql.append("SELECT T.OWNER, T.TABNAME, C.CHECKTEXT FROM SYSCHECKS C, ");
    sql.append(
        "(SELECT B.OWNER, B.TABNAME, A.CONSTRID FROM SYSCONSTRAINTS A, SYSTABLES B WHERE ");
    sql.append(buildWhereSql("B.OWNER", "B.TABNAME", tables, params));
    // CONSTRTYPE 'C' limits the inner query to check constraints of the requested tables.
    sql.append(" AND  A.CONSTRTYPE='C' AND A.TABID=B.TABID) T ");
    // Only SYSCHECKS rows of TYPE 'T' are joined to those constraints by CONSTRID.
    sql.append("WHERE C.TYPE = 'T' AND C.CONSTRID = T.CONSTRID");
    super.select(
        processFillSql("informix.fillCheckInfo", sql.toString(), tables, params), params.toArray(), rsp);
  }

  @Override
  public boolean isDbObjectExist(Session session, TransformObject dbObject, int itemType) {
    this.setConnection(session.getConnection());

    String querySql = sqlProperties.getProperty("informix.isObjectExist");
    // 序列只在 TABTYPE='Q' 的记录中查找
    if (StringUtil.isEmpty(querySql) && itemType == 4) {
      // This built-in query is used only when no "informix.isObjectExist" query is configured. A
      // configured query applies to every item type.
      StringBuffer sql = new StringBuffer();
      sql.append("SELECT 1 FROM SYSTABLES WHERE TABTYPE='Q' ");
      sql.append("AND OWNER=?");
      sql.append(" AND TABNAME = ?");
      querySql = sql.toString();
    }

    // Either query takes owner and name as its two bind values; any returned row means the object
    // exists.
    if (StringUtil.isNotEmpty(querySql)) {
      SQLTable sqlTable = null;
      sqlTable = super.select(querySql.toString(), new Object[] {dbObject.getSchemaName(), dbObject.getName()});
      if (sqlTable.getRowCount() > 0) {
        return true;
      } else {
        return false;
      }
    }

    // With no query available, the check falls back to the base implementation.
    return super.isDbObjectExist(session, dbObject, itemType);
  }

  @Override
  public EstimateDbConfigParam getDbConfigParam(Session session) {
    try {
      this.setConnection(session.getConnection());
      // One row comes back for each dbspace other than rootdbs. Version, collation and the case
      // flag come from scalar subqueries and repeat on every row, with the database name bound to
      // both placeholders.
      String sql =
          new StringBuilder(
                  "SELECT  (SELECT DBINFO('VERSION','FULL') FROM SYSTABLES WHERE TABID = 1) AS VERSION ,(SELECT DBS_COLLATE FROM SYSMASTER:SYSDBSLOCALE WHERE DBS_DBSNAME=?) AS ENCODEING \r\n,PAGESIZE\r\n,(SELECT IS_CASE_INSENS FROM SYSMASTER:SYSDATABASES WHERE NAME=?) AS CASESENSE\r\n FROM SYSMASTER:SYSDBSPACES WHERE NAME!='rootdbs'")
              .toString();

      ResultSetProcessor<EstimateDbConfigParam> rsp =
          new ResultSetProcessor<EstimateDbConfigParam>() {
            @Override
            public EstimateDbConfigParam process(ResultSet rs) throws SQLException {

              EstimateDbConfigParam param = new EstimateDbConfigParam();

              // Only the first row is read, so PAGESIZE comes from whichever dbspace is returned
              // first.
              if (rs.next()) {
                param.setVersion(rs.getString(1));
                param.setCharSet(rs.getString(2));

                // PAGESIZE 换算为 KB
                param.setPageSize(rs.getInt(3) / 1024);
                // An IS_CASE_INSENS of 0 means the database is case sensitive.
                param.setCaseSensitive(rs.getInt(4) == 0);
              }

              // createDestDbConfigParam runs even when no row came back; the param then keeps its
              // default values.
              createDestDbConfigParam(param);
              return param;
            }
          };
      // The connection's current catalog is used as the database name for both subqueries.
      return super.select(sql, new Object[] {session.getConnection().getCatalog(), session.getConnection().getCatalog()}, rsp);
    } catch (SQLException sqle) {
      // An SQLException, such as one from getCatalog, is wrapped in DataAccessException.
      throw new DataAccessException(sqle);
    }
  }

  @Override
  public String getSqlObtainSql(String startDate, String endDate, List<String> schemaList) {
    // The method only builds SQL text over SYSSQLTRACE; it does not run it. DISTINCT removes
    // repeated statements.
    StringBuilder sql = new StringBuilder();
    sql.append("SELECT DISTINCT SQL_STATEMENT ")
        .append(" FROM SYSMASTER:SYSSQLTRACE");
    // hasWhere makes the first condition start with WHERE and the second with AND. With both dates
    // given, the text is "... WHERE ...>='start' AND ...<='end'". With neither, every traced
    // statement is selected.
    boolean hasWhere = false;
    if (StringUtil.isNotEmpty(startDate)) {
      if (!hasWhere) {
        sql.append(" WHERE ");
        hasWhere = true;
      } else {
        sql.append(" AND ");
      }
      // The date is inlined as a literal with single quotes doubled, and the finish time,
      // converted from UTC by DBINFO, is compared against it.
      sql.append(
          new StringBuilder("  DBINFO('UTC_TO_DATETIME',SQL_FINISHTIME)>='")
              .append(startDate.replace("'", "''"))
              .append("'")
              .toString());
    }

    if (StringUtil.isNotEmpty(endDate)) {
      if (!hasWhere) {
        sql.append(" WHERE ");
        hasWhere = true;
      } else {
        sql.append(" AND ");
      }
      sql.append(
          new StringBuilder("  DBINFO('UTC_TO_DATETIME',SQL_FINISHTIME)<='")
              .append(endDate.replace("'", "''"))
              .append("'")
              .toString());
    }

    return sql.toString();
  }

  /**
   * Only the schema is trimmed; the name is passed unchanged, so names that differ only in
   * trailing blanks still give different keys.
   */
  @Override
  protected String getKey(String schema, String name) {
    // 缓存对象时 map 的 key 去掉 schema 末尾的空白
    return super.getKey(StringUtil.rightTrim(schema), name);
  }
}
