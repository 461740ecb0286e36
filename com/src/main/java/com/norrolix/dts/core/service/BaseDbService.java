/*
 * Reads database metadata through JDBC and fills the model objects (tables, columns, keys,
 * indexes, comments and other schema objects) that describe a source or target database. Public
 * methods take a Session, hand its connection to the inherited JdbcSupport through setConnection,
 * then query DatabaseMetaData or run SQL through select wrappers that turn a DataAccessException
 * into a TransformServiceException carrying the failing SQL. fillTableInfo drives a fixed order
 * (columns, primary key, foreign keys, checks, unique keys, then indexes), because distributing
 * indexes reads the keys already stored on each table. Many get and fill methods return null or do
 * nothing here and are meant to be overridden. The ResultSetProcessor builders near the end group
 * rows by a schema-and-name key and pass each row to optional callbacks, using SQL that may come
 * from a classpath properties file loaded at construction.
 */
package com.norrolix.dts.core.service;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.jdbc.JdbcSupport;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.service.ServiceException;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.CheckConstraint;
import com.norrolix.dts.core.model.Cipher;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Comment;
import com.norrolix.dts.core.model.Context;
import com.norrolix.dts.core.model.Crypto;
import com.norrolix.dts.core.model.DMClass;
import com.norrolix.dts.core.model.DMPackage;
import com.norrolix.dts.core.model.DMType;
import com.norrolix.dts.core.model.DataType;
import com.norrolix.dts.core.model.Directory;
import com.norrolix.dts.core.model.ForeignKey;
import com.norrolix.dts.core.model.Index;
import com.norrolix.dts.core.model.Job;
import com.norrolix.dts.core.model.MView;
import com.norrolix.dts.core.model.Partition;
import com.norrolix.dts.core.model.PrimaryKey;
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
import com.norrolix.dts.core.model.estimate.EstimateStatistic;
import com.norrolix.dts.core.session.DTSSession;

import java.io.InputStream;
import java.lang.reflect.Array;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Most public methods call setConnection with the session's connection before any inherited select
 * or update, so that work runs on that session; protected helpers such as getColumnsByRsMetaData
 * call select without doing so and depend on a connection having been set by the caller.
 */
public class BaseDbService extends JdbcSupport implements IDbService {
  
  /**
   * Shared logger; in this class it only records the swallowed failure of
   * fillPrimaryKeyReferedTables inside fillTableInfo.
   */
  protected final static Log log = LogFactory.getLog(BaseDbService.class);
  /**
   * Element 0 ("TABLE") is what getTables compares against to choose type 1; every other requested
   * type, such as "VIEW", becomes type 2.
   */
  protected static final String[] TABLE_TYPES = new String[] {"TABLE", "VIEW"};
  /**
   * Filled once by loadSqls and read by processFillSql; the SqlProperties subclass drops keys
   * whose value is empty, so such keys read back as null and the caller's default SQL is used.
   */
  protected final Properties sqlProperties = new SqlProperties();
  /**
   * Classpath resource read by loadSqls through this class's class loader.
   */
  protected final String sqlPropertiesFile = "com/norrolix/dts/db.properties";// default properties

  protected final static boolean DETAIL = false;
  /**
   * Database Service Interface, base on JDBC
   */
  public BaseDbService() {
    // Loading happens here, so sqlProperties is already filled (or left empty on failure) before
    // any fill method can call processFillSql.
    this.loadSqls();
  }

  /**
   * Failures are printed and swallowed: a missing resource gives a null stream, Properties.load
   * then throws, and the service carries on with empty sqlProperties, meaning every processFillSql
   * call falls back to its default SQL.
   */
  protected void loadSqls() {
    InputStream is = null;
    try {
      is = BaseDbService.class.getClassLoader().getResourceAsStream(sqlPropertiesFile);
      sqlProperties.load(is);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * Splits the driver's comma-separated getSQLKeywords string into an array; an empty string gives
   * zero tokens and therefore an empty array, and tokens are not trimmed.
   */
  public String[] getKeywords(Session session) {
    this.setConnection(session.getConnection());
    try {
      String keywordStr = this.getConnection().getMetaData().getSQLKeywords();
      StringTokenizer st = new StringTokenizer(keywordStr, ",");
      // countTokens is taken before the loop so the array exactly fits every token the loop then
      // copies.
      String[] keywords = new String[st.countTokens()];
      int i = 0;
      while (st.hasMoreTokens()) {
        keywords[i++] = st.nextToken();
      }
      return keywords;
    } catch (SQLException sqle) {
      // SQLException is rethrown as the unchecked DataAccessException, the same conversion used by
      // the other metadata readers here.
      throw new DataAccessException(sqle);
    }
  }

  /**
   * get data types supported by DB.
   */
  public DataType[] getDataTypes(Session session) {
    // Each getTypeInfo row becomes one DataType holding only TYPE_NAME (column 1) and the
    // java.sql.Types code DATA_TYPE (column 2); other columns are ignored.
    this.setConnection(session.getConnection());
    List<DataType> dataTypeList = new ArrayList<DataType>();
    ResultSet rs = null;
    try {
      rs = this.getConnection().getMetaData().getTypeInfo();
      DataType dataType = null;
      while (rs.next()) {
        dataType = new DataType();
        dataType.setTypeName(rs.getString(1));
        dataType.setTypeCode(rs.getInt(2));
        dataTypeList.add(dataType);
      }
      return dataTypeList.toArray(new DataType[dataTypeList.size()]);
    } catch (SQLException sqle) {
      throw new DataAccessException(sqle);
    } finally {
      MiscUtil.close(rs);
    }
  }

  /**
   * get quote string used to escape class or column name.
   */
  public String getIdentifierQuoteString(Session session) {
    this.setConnection(session.getConnection());
    try {
      return this.getConnection().getMetaData().getIdentifierQuoteString();
    } catch (SQLException sqle) {
      throw new DataAccessException(sqle);
    }
  }

  /**
   * Unlike its neighbours this does not call setConnection, and a SQLException gives null instead
   * of an exception.
   */
  public String getCurrentCatalog(Session session) {
    try {
      return session.getConnection().getCatalog();
    } catch (SQLException e) {
      return null;
    }
  }

  /**
   * get catalog list supported by DB.
   */
  public String[] getCatalogs(Session session) {
    // Column TABLE_CAT of each getCatalogs row is collected in driver order; the ResultSet is
    // closed in finally whether or not reading succeeds.
    this.setConnection(session.getConnection());
    List<String> catalogList = new ArrayList<String>();
    ResultSet rs = null;
    try {
      rs = session.getConnection().getMetaData().getCatalogs();
      while (rs.next()) {
        catalogList.add(rs.getString("TABLE_CAT"));
      }
      return catalogList.toArray(new String[catalogList.size()]);
    } catch (SQLException sqle) {
      throw new DataAccessException(sqle);
    } finally {
      MiscUtil.close(rs);
    }
  }

  /**
   * The base answer is the session's user name; getCurrentSchema relies on this method, so an
   * override changes how the current schema is found.
   */
  public String getCurrentUser(Session session) {
    return session.getUserName();
  }
  
  /**
   * get current schema name based on DB linked to session
   */
  public String getCurrentSchema(Session session) {
    String currentUserName = this.getCurrentUser(session);
    if (!StringUtil.isEmpty(currentUserName)) {
      String[] schemas = this.getSchemas(session);
      for (String schema : schemas) {
        if (schema.equalsIgnoreCase(currentUserName)) {
          return schema;
        }
      }
    } else {
      return null;
    }
    return null;
  }

  /**
   * Same matching as the one-argument form but against a schema list the caller already has, which
   * avoids another getSchemas round trip.
   */
  public String getCurrentSchema(Session session, String[] schemas) {
    String currentUserName = this.getCurrentUser(session);
    if (!StringUtil.isEmpty(currentUserName)) {
      for (String schema : schemas) {
        if (schema.equalsIgnoreCase(currentUserName)) {
          return schema;
        }
      }
    } else {
      return null;
    }
    return null;
  }

  /**
   * get all schemas in DB
   */
  public String[] getSchemas(Session session) {
    // Reads column 1 (TABLE_SCHEM) of getSchemas; the null check on rs lets a driver that returns
    // no ResultSet yield an empty array.
    this.setConnection(session.getConnection());
    List<String> schemaList = new ArrayList<String>();
    ResultSet rs = null;
    try {
      rs = session.getConnection().getMetaData().getSchemas();
      while (rs != null && rs.next()) {
        schemaList.add(rs.getString(1));
      }
      return schemaList.toArray(new String[schemaList.size()]);
    } catch (SQLException sqle) {
      throw new DataAccessException(sqle);
    } finally {
      MiscUtil.close(rs);
    }
  }

  /**
   * Returns true, meaning skip the object, when any filter has filter type 2 and a non-empty name
   * that is not exactly equal (case-sensitive) to the object's name; e.g. a type 2 filter "EMP"
   * skips a table named "EMP2". Filters of any other type never cause skipping here, and a null
   * list skips nothing.
   */
  protected boolean isFiltered(TransformObject to, List<TransformObjectFilter> filters) {
    if (filters == null) return false;
    for (TransformObjectFilter filter : filters) {
      if (StringUtil.isNotEmpty(filter.getNameFilter())
        && filter.getFilterType() == 2) {
        if (!to.getName().equals(filter.getNameFilter())) {
          // Object name differs from the filter name
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Returns the first non-empty name filter regardless of its type, or null; getTables passes it
   * as the metadata table-name pattern and buildNameMatchSql turns it into a LIKE condition.
   */
  protected String getNameMatch(List<TransformObjectFilter> filters) {
    if (filters == null) return null;
    for (TransformObjectFilter filter : filters) {
      if (StringUtil.isNotEmpty(filter.getNameFilter())) {
        return filter.getNameFilter();
      }
    }
    return null;
  }

  /**
   * Builds a substring match on colName from the first name filter, e.g. filter EMP, colName
   * T.NAME and and=true give " AND T.NAME LIKE '%EMP%'"; with no name filter it returns "" so
   * callers can append it unconditionally.
   */
  protected String buildNameMatchSql(List<TransformObjectFilter> filters, String colName,
      boolean and) {
    String nameMatch = this.getNameMatch(filters);
    if (StringUtil.isEmpty(nameMatch)) return "";
    StringBuilder sql = new StringBuilder();
    if (and) {
      sql.append(" AND ");
    }
    sql.append(colName)
        .append(" LIKE '%").append(SQLUtil.processSingleQuoteOfName(nameMatch)).append("%'");
    return sql.toString();
  }

  /**
   * get all tables in a schema
   * 
   * @param schemaName : null means all schemas
   * @param tableTypes : table types tobe selected
   * @param filters : name filters the tables must pass
   * @param func : called for each table, returning false stops the listing
   */
  public Table[] getTables(Session session, String schemaName, String[] tableTypes,
      List<TransformObjectFilter> filters, Function<Table, Boolean> func) {
    // The listing runs one getTables query per requested type, so results come grouped by type in
    // the order of tableTypes.
    this.setConnection(session.getConnection());
    Connection connection = session.getConnection();
    List<Table> tableList = new ArrayList<Table>();
    ResultSet rs = null;
    try {
      DatabaseMetaData databaseMetaData = connection.getMetaData();
      // An empty schema becomes null because, for DatabaseMetaData patterns, "" acts as a wildcard
      // and null means the schema is not used to narrow the search.
      if (schemaName != null && schemaName.length() == 0) {
        schemaName = null;
      }

      // The name filter goes to the driver as a table-name pattern, which the driver treats with
      // its own wildcard rules, so the exact check in isFiltered is still applied to each row
      // afterwards.
      String nameMatch = this.getNameMatch(filters);
      for (String tableType : tableTypes) {
        rs = this.doGetTableFromDatabaseMetaData(databaseMetaData, connection.getCatalog(),
            schemaName, nameMatch, new String[] {tableType});
        Table table;
        boolean supportsCatalogsInTableDefinitions =
            session.getConnection().getMetaData().supportsCatalogsInTableDefinitions();
        while (rs.next()) {
          String dbName = rs.getString(1); // database/catalog name
          String sch = rs.getString(2);
          // Pattern matching can return rows from other schemas whose names merely match the
          // pattern, so rows are kept only when the reported schema equals the requested one
          // exactly; a null reported schema is accepted.
          if (sch != null && schemaName != null && !schemaName.equals(sch)) {
            continue;
          }
          table = new Table();
          // The catalog is stored only when the driver says catalogs can appear in table
          // definitions, so dialects without catalogs keep an empty catalog on the model.
          if (supportsCatalogsInTableDefinitions) {
            table.setCatalogName(dbName);
          }
          table.setSchemaName(sch == null ? "" : sch);
          String tableName = rs.getString(3);
          String type = rs.getString(4);
          // Rows whose TABLE_TYPE differs from the type asked for in this pass are dropped,
          // guarding against drivers that ignore the types argument.
          if (!StringUtil.equals(type, tableType)) {
            continue;
          }
          table.setName(tableName);

          if (this.isFiltered(table, filters)) {
            continue;
          }

          // is TABLE or VIEW
          if (tableType.equalsIgnoreCase(TABLE_TYPES[0])) {
            table.setType(1);
          } else {
            table.setType(2);
          }
          // The callback sees each table before it is added; returning false leaves out that table
          // and ends the current type only, so the outer loop still goes on to the next type.
          if (func != null) {
            if (!func.apply(table)) break;
          }
          tableList.add(table);
        }
        // Each pass's ResultSet is closed here; the finally block also closes the last one when an
        // exception escapes mid-loop.
        MiscUtil.close(rs);
      }
      return tableList.toArray(new Table[tableList.size()]);
    } catch (SQLException sqle) {
      throw new DataAccessException(sqle);
    } finally {
      MiscUtil.close(rs);
    }
  }

  /**
   * Escapes the schema pattern with '/' so that schema names containing wildcard characters such
   * as '_' are matched literally.<br>
   * see java.sql.DatabaseMetaData javadoc: Search name pattern parameters are always
   * strings. Unless explicitly stated otherwise, these may be either full names with no quoting,
   * escape character processing, or wild card characters; empty strings are treated as wild card
   * characters (%), and a null parameter value means that the parameter will not be used to narrow
   * the search.
   */
  protected ResultSet doGetTableFromDatabaseMetaData(DatabaseMetaData databaseMetaData,
      String catalog, String schemaPattern, String tableNamePattern, String[] types)
      throws SQLException {
    return databaseMetaData.getTables(catalog,
        SQLUtil.processQuoteOfName(schemaPattern, "/"),
        tableNamePattern, types);
  }

  /**
   * list columns of table(s).
   */
  public void fillColumns(Session session, Table[] tables, boolean[] createTable) {
    this.setConnection(session.getConnection());
    Connection connection = session.getConnection();
    for (Table table : tables) {
      String schemaName = table.getSchemaName();
      String tableName = table.getName();

      if (StringUtil.isEmpty(schemaName)) {
        schemaName = null;
      }
      List<Column> columnList = new ArrayList<Column>();
      ResultSet rs = null;
      try {
        DatabaseMetaData databaseMetaData = connection.getMetaData();
        // The table name is passed as a pattern, so names containing '_' or '%' may return extra
        // tables, which the row checks below discard.
        rs = databaseMetaData.getColumns(table.getCatalogName(), schemaName, tableName, null);

        while (rs.next()) {
          String sch = rs.getString(2);
          String tbl = rs.getString(3);
          if (!tbl.equals(tableName)) continue;
          if (sch != null && !sch.equals(schemaName)) continue;
          if (!tbl.equals(tableName)) continue;
          Column column = new Column();
          fillColumnByDbMetaDataRs(column, rs);
          columnList.add(column);
        }
        // An empty column list still replaces any earlier columns and then goes to
        // noColumnWhenFillTable, which by default records an error on the table.
        table.setColumns(columnList.toArray(new Column[columnList.size()]));
        if (table.getColumns().length == 0) {
          noColumnWhenFillTable(table);
        }
      } catch (SQLException sqle) {
        table.setFillException(sqle);
      } finally {
        MiscUtil.close(rs);
      }
    }
  }

  /**
   * Hook for tables that report no columns; the default marks the table failed so
   * getNeedFillObjects later skips it for keys, indexes and the rest.
   */
  protected void noColumnWhenFillTable(Table table) {
    table.setFillException(new Exception("no column!"));
  }

  /**
   * Maps standard getColumns columns: 4 COLUMN_NAME, 5 DATA_TYPE, 6 TYPE_NAME, 7 COLUMN_SIZE as
   * precision, 9 DECIMAL_DIGITS as scale, 11 NULLABLE (any non-zero value, including "unknown",
   * counts as nullable) and 13 COLUMN_DEF.
   */
  protected void fillColumnByDbMetaDataRs(Column column, ResultSet rs) throws SQLException {
    column.setColumnName(rs.getString(4));
    column.setColumnType(rs.getInt(5));
    column.setColumnTypeName(rs.getString(6));
    column.setPrecision(rs.getInt(7));
    column.setScale(rs.getInt(9));
    column.setNullable(rs.getInt(11) != 0);
    try {
      column.setDefaultValue(rs.getString(13)); // some drivers fail to report the column default
    } catch (SQLException e) {
    }
  }

  /**
   * Gets column shapes from the ResultSetMetaData of a query that returns no rows, for cases where
   * DatabaseMetaData is not used; auto-increment columns are marked identity and given seed and
   * increment from getSeedAndIncrement when that returns a value.
   */
  protected List<Column> getColumnsByRsMetaData(Session session, Table table) {
    List<Column> columnList = new ArrayList<Column>();
    ResultSetProcessor<List<Column>> rsp = new ResultSetProcessor<List<Column>>() {
      public List<Column> process(ResultSet rs) throws SQLException {
        ResultSetMetaData rsmd = rs.getMetaData();
        int columnCount = rsmd.getColumnCount();
        for (int i = 1; i <= columnCount; ++i) {
          Column column = new Column();
          column.setColumnName(rsmd.getColumnName(i));
          column.setColumnType(rsmd.getColumnType(i));
          column.setColumnTypeName(rsmd.getColumnTypeName(i));
          column.setNullable(rsmd.isNullable(i) != 0);
          boolean autoIncrement = rsmd.isAutoIncrement(i);
          if (autoIncrement) {
            column.setIdentity(true);
            // Calls the outer instance's hook with the captured session and table; the base hook
            // returns null, so identity columns keep their default seed and increment unless a
            // subclass supplies them.
            long[] seedAndIncr = BaseDbService.this.getSeedAndIncrement(session, table, column);
            if (seedAndIncr != null) {
              column.setSeed(seedAndIncr[0]);
              column.setIncrement(seedAndIncr[1]);
            }
          }
          // Some drivers throw when asked the precision of large objects; for BLOB and CLOB the
          // precision then becomes Integer.MAX_VALUE, while other types keep whatever value the
          // Column already had.
          try {
            column.setPrecision(rsmd.getPrecision(i));
          } catch (Exception e) {
            if (column.getColumnType() == Types.BLOB || column.getColumnType() == Types.CLOB) {
              column.setPrecision(Integer.MAX_VALUE);
            }
          }
          column.setScale(rsmd.getScale(i));
          columnList.add(column);
        }
        return columnList;
      }
    };
    Dialect dialect = this.getDialect(session);
    // "WHERE 1=2" makes the query return no rows while its metadata still describes every column
    // of the table.
    String sql = new StringBuilder("SELECT * FROM ").append(dialect.getFullObjectName(table))
        .append(" WHERE 1=2").toString();
    // Calls JdbcSupport's select directly, bypassing this class's override, so a failure is not
    // rewrapped with the SQL by this class.
    return super.select(sql, rsp, ResultSet.TYPE_FORWARD_ONLY);
  }

  /**
   * Hook returning {seed, increment} for an identity column; null means unknown and the caller
   * leaves the column's values untouched.
   */
  protected long[] getSeedAndIncrement(Session session, Table table, Column col)
      throws SQLException {
    return null;// Default not used
  }

  /**
   * list columns by querySql.
   */
  public Column[] getColumns(Session session, String sql) {
    this.setConnection(session.getConnection());
    ResultSetProcessor<Column[]> rsp = new ResultSetProcessor<Column[]>() {
      public Column[] process(ResultSet rs) throws SQLException {
        ResultSetMetaData rsmd = rs.getMetaData();
        int columnCount = rsmd.getColumnCount();
        Column[] columns = new Column[columnCount];
        for (int i = 1; i <= columnCount; ++i) {
          Column column = new Column();
          column.setColumnName(rsmd.getColumnName(i));
          column.setColumnType(rsmd.getColumnType(i));
          column.setColumnTypeName(rsmd.getColumnTypeName(i));

          try {
            // Only NumberFormatException is caught here; for BLOB or CLOB the precision is then
            // set to Integer.MAX_VALUE, and other types keep the Column's default.
            column.setPrecision(rsmd.getPrecision(i));// NumberFormatException
          } catch (NumberFormatException e) {
            if (column.getColumnType() == Types.BLOB || column.getColumnType() == Types.CLOB) {
              column.setPrecision(Integer.MAX_VALUE);
            }
          }

          column.setScale(rsmd.getScale(i));
          column.setNullable(rsmd.isNullable(i) != 0);

          // A driver that cannot report auto-increment is treated as reporting false.
          try {
            column.setIdentity(rsmd.isAutoIncrement(i));
          } catch (Exception e) {
            column.setIdentity(false);
          }
          // Identity columns found this way always get seed 1 and increment 1, since the query
          // metadata carries no seed or increment.
          if (column.isIdentity()) {
            column.setSeed(1);
            column.setIncrement(1);
          }
          columns[i - 1] = column;
        }
        return columns;
      }
    };
    // E.g. "SELECT ID FROM T" becomes "SELECT A.* FROM (SELECT ID FROM T) A WHERE 1 = 2"; the
    // query must therefore be valid as a subquery with alias A.
    sql = new StringBuilder("SELECT A.* FROM (").append(sql).append(") A WHERE 1 = 2").toString();
    return select(sql, rsp, ResultSet.TYPE_FORWARD_ONLY);
  }

  /**
   * list indices.
   */
  public void fillIndices(Session session, Table[] tables) {
    this.setConnection(session.getConnection());
    Connection connection = session.getConnection();
    for (Table table : tables) {
      String schemaName = table.getSchemaName();
      String tableName = table.getName();

      if (StringUtil.isEmpty(schemaName))
        schemaName = null;
      ResultSet rs = null;
      try {
        // unique=false asks for all indexes, not only unique ones; approximate=false asks for
        // accurate statistics.
        boolean approximate = false;
        boolean unique = false;
        DatabaseMetaData databaseMetaData = connection.getMetaData();
        rs = databaseMetaData.getIndexInfo(table.getCatalogName(), schemaName, tableName,
            unique, approximate);
        Map<Index, Map<Integer, Column>> indexMap = new HashMap<Index, Map<Integer, Column>>();
        String ascDesc = null;
        while (rs.next()) {
          String catalogName = rs.getString(1);
          String sch = rs.getString(2);
          String tbl = rs.getString(3);
          // Column 4 is NON_UNIQUE, so it is negated; the index takes the value from its first row
          // only.
          unique = !rs.getBoolean(4);
          String indexName = rs.getString(6);
          // Statistic rows have no INDEX_NAME and are dropped.
          if (indexName == null)
            continue;
          if (sch != null && !sch.equals(schemaName))
            continue;
          if (!tbl.equals(tableName))
            continue;
          Index index = null;
          // Existing indexes are found by a linear scan on name, not by map lookup, so grouping
          // does not depend on how Index implements equals and hashCode.
          for (Index i : indexMap.keySet()) {
            if (i.getIndexName().equals(indexName)) {
              index = i;
              break;
            }
          }

          Map<Integer, Column> indexColumns;
          if (index == null) {
            index = new Index();
            index.setCatalogName(catalogName);
            index.setSchemaName(sch == null ? "" : sch);// null schema is stored as empty
            index.setTableName(tbl);
            index.setIndexName(indexName);
            // Column 7 is the index TYPE; only tableIndexClustered marks the index clustered.
            index.setClustered(rs.getInt(7) == DatabaseMetaData.tableIndexClustered);
            index.setUnique(unique);
            indexColumns = new TreeMap<Integer, Column>();
            indexMap.put(index, indexColumns);
          } else {
            indexColumns = indexMap.get(index);
          }
          // Column 8 is ORDINAL_POSITION; the TreeMap keyed on it puts columns in key order
          // however the driver sorts rows.
          int ORDINAL_POSITION = rs.getInt(8);
          // When 0 is reported, the column takes the lowest free slot, e.g. with positions 1 and 2
          // already present it becomes 3, so columns keep their row order.
          if (ORDINAL_POSITION == 0) {// no position reported: take the next free one
            ORDINAL_POSITION = 1;
            while (indexColumns.get(ORDINAL_POSITION) != null) {
              ++ORDINAL_POSITION;
            }
          }
          Column column = new Column();
          column.setColumnName(rs.getString(9));
          // the xugu driver may return column names wrapped in double quotes
          if (session.getJdbcURL().startsWith("jdbc:xugu:")) {
            if (column.getColumnName() != null && column.getColumnName().length() > 1
                && column.getColumnName().startsWith("\"")
                && column.getColumnName().lastIndexOf("\"") > 0) {
              // Strips the quotes only when the name starts with a quote and contains a closing
              // quote; other names are kept as they are.
              column.setColumnName(column.getColumnName().substring(1,
                  column.getColumnName().lastIndexOf("\"")));
            }
          }
          // Column 10 is ASC_OR_DESC; "D" marks a descending column, "A" ascending, and null (no
          // sort order) leaves the Column's default.
          ascDesc = rs.getString(10);
          if (ascDesc != null) {
            column.setDesc(ascDesc.equals("D"));
          }
          indexColumns.put(ORDINAL_POSITION, column);
        }
        for (Index index : indexMap.keySet()) {
          Map<Integer, Column> indexColumns = indexMap.get(index);
          if (indexColumns.size() == 0) {
            continue;
          }
          index.setIndexColumns(indexColumns.values().toArray(new Column[indexColumns.size()]));

        }
        // No indexes, including when all were filtered out, goes to doFillIndex with null, which
        // clears the unique key and leaves the index arrays as they were.
        if (indexMap.size() == 0) {
          this.doFillIndex(table, null);
        } else {
          this.doFillIndex(table, indexMap.keySet().toArray(new Index[indexMap.size()]));
        }
      } catch (SQLException sqle) {
        // On failure the unique key is cleared as well as the error being recorded, so a later
        // step does not read a half-filled state.
        this.doFillIndex(table, null);
        table.setFillException(sqle);
      } finally {
        MiscUtil.close(rs);
      }
    }
  }

  /**
   * fill table index
   */
  protected void doFillIndex(Table table, Index[] indicies) {
    if (indicies == null) {
      table.setUniqueKey(null);
      return;
    }
    this.distributeIndicies(table, indicies, table.getPrimaryKey(), table.getForeignKeys(),
        table.getUniqueKey());
  }

  /**
   * list primary keys.
   */
  public void fillPrimaryKey(Session session, Table[] tables) {
    this.setConnection(session.getConnection());
    Connection connection = session.getConnection();
    for (Table table : tables) {
      String schemaName = table.getSchemaName();
      String tableName = table.getName();
      if (StringUtil.isEmpty(schemaName)) {
        schemaName = null;
      }
      ResultSet rs = null;
      try {
        DatabaseMetaData databaseMetaData = connection.getMetaData();
        PrimaryKey primaryKey = new PrimaryKey();
        rs = databaseMetaData.getPrimaryKeys(table.getCatalogName(), schemaName, tableName);
        Map<Integer, String> columnNames = new TreeMap<Integer, String>();
        while (rs.next()) {
          // skip rows of other tables
          String sch = rs.getString(2);
          String tbl = rs.getString(3);
          if (sch != null && !sch.equals(schemaName))
            continue;
          if (!tbl.equals(tableName))
            continue;
          if (!tbl.equals(tableName))
            continue;
          String columnName = rs.getString(4);
          int index = rs.getInt(5); // KEY_SEQ
          columnNames.put(index, columnName);
          primaryKey.setPrimaryKeyName(rs.getString(6));
        }
        // A table with no primary key rows gets null, not an empty key, which later steps test
        // for.
        if (columnNames.size() == 0) {
          table.setPrimaryKey(null);
        } else {
          // The key is linked back to its table only when at least one column was found.
          primaryKey.setColumnNames(columnNames.values().toArray(new String[columnNames.size()]));
          primaryKey.setTable(table);
          table.setPrimaryKey(primaryKey);
        }
      } catch (SQLException sqle) {
        table.setFillException(sqle);
      } finally {
        MiscUtil.close(rs);
      }
    }
  }

  /**
   * fill refded primary keys rd tables<br>
   * contain schemaName and tableName only
   */
  public void fillPrimaryKeyReferedTables(Session session, Table[] tables) {
    // UnSupported
  }

  /**
   * fillForeignKeys
   */
  public void fillForeignKeys(Session session, Table[] tables) {
    this.setConnection(session.getConnection());
    for (Table table : tables) {
      String schemaName = table.getSchemaName();
      String tableName = table.getName();
      if (StringUtil.isEmpty(schemaName)) {
        schemaName = null;
      }
      Map<ForeignKey, Map<Integer, String[]>> fkMap =
          new HashMap<ForeignKey, Map<Integer, String[]>>();
      ResultSet rs = null;
      try {
        DatabaseMetaData databaseMetaData = session.getConnection().getMetaData();
        rs = databaseMetaData.getImportedKeys(table.getCatalogName(), schemaName, tableName);
        while (rs.next()) {
          String sch = rs.getString(6);
          String tbl = rs.getString(7);
          if (sch != null && !sch.equals(schemaName))
            continue;
          if (!tbl.equals(tableName))
            continue;
          // A fresh ForeignKey is built for every row and used as the map key, so rows of a
          // multi-column key join one entry only if ForeignKey's equals and hashCode treat them as
          // equal.
          ForeignKey foreignKey = new ForeignKey();
          foreignKey.setFkName(rs.getString(12));
          foreignKey.setPkCatalogName(rs.getString(1));
          foreignKey.setPkSchemaName(rs.getString(2));
          foreignKey.setPkTableName(rs.getString(3));
          foreignKey.setFkCatalogName(rs.getString(5));
          foreignKey.setFkSchemaName(sch);
          foreignKey.setFkTableName(tbl);
          foreignKey.setDeleteRule(rs.getShort("DELETE_RULE"));
          foreignKey.setUpdateRule(rs.getShort("UPDATE_RULE"));
          Map<Integer, String[]> columnNames = fkMap.get(foreignKey);
          if (columnNames == null) {
            columnNames = new TreeMap<Integer, String[]>();
            fkMap.put(foreignKey, columnNames);
          }
          // A reported 0 takes the lowest free sequence slot, so such columns keep their row
          // order.
          int KEY_SEQ = rs.getInt(9);// 0 means no sequence reported: take the next free one
          if (KEY_SEQ == 0) {
            KEY_SEQ = 1;
            while (columnNames.get(KEY_SEQ) != null) {
              ++KEY_SEQ;
            }
          }
          // Each entry pairs the referenced column with the referencing column so the two name
          // lists stay aligned by position.
          columnNames.put(KEY_SEQ, new String[] {rs.getString(4), rs.getString(8)});
        }
        for (ForeignKey fk : fkMap.keySet()) {
          Map<Integer, String[]> columnNames = fkMap.get(fk);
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
        if (fkMap.size() == 0) {
          table.setForeignKeys(null);
        } else {
          // HashMap key order decides the order of the foreign keys on the table; a table with
          // none gets null.
          table.setForeignKeys(fkMap.keySet().toArray(new ForeignKey[fkMap.size()]));
        }
      } catch (SQLException sqle) {
        table.setFillException(sqle);
      } finally {
        MiscUtil.close(rs);
      }
    }
  }

  /**
   * list unique keys. Databases which have unique key definitions override this method.
   */
  public void fillUniqueKeys(Session session, Table[] tables) {

  }

  public void fillCheckInfo(Session session, Table[] tables) {
    // not supported, override by other database
  }

  public void fillTableComments(Session session, Table[] tables) {
    // not supported
  }

  public void fillTableStorageOption(Session session, Table[] tables) {
  }

  /**
   * Exact, case-sensitive comparison against every name from getSchemas; a null schema never
   * matches.
   */
  public boolean isSchemaExist(Session session, String schema) {
    for (String s : this.getSchemas(session)) {
      if (s.equals(schema))
        return true;
    }
    return false;
  }

  /**
   * The base answer is always true; overriding services can report whether a schema actually holds
   * objects.
   */
  public boolean hasSchemaObj(Session session, String schema) {
    return true;
  }

  /**
   * Wraps the failure with the SQL text so callers can show which statement failed.
   */
  public SQLTable executeSelect(Session session, String sql) {
    this.setConnection(session.getConnection());
    try {
      return super.select(sql);
    } catch (DataAccessException e) {
      throw new TransformServiceException(e, sql);
    }
  }

  /**
   * Any exception, not only DataAccessException, is wrapped with the SQL text.
   */
  public long executeUpdate(Session session, String sql) {
    this.setConnection(session.getConnection());
    try {
      return this.update(sql);
    } catch (Exception e) {
      throw new TransformServiceException(e, sql);
    }
  }

  /**
   * Collects distinct SQL statements either from the caller's query or, when that is empty, from
   * the SQL built by getSqlObtainSql for the date range and schemas; each statement goes to the
   * processor, which can stop reading by returning false.
   */
  public void getSqls(Session session, boolean useQuerySql, String querySql,
      String startDate, String endDate, List<String> schemaList,
      Function<EstimateStatistic, Boolean> processor) {
    this.setConnection(session.getConnection());
    if (!StringUtil.isNotEmpty(querySql)) {
      String sql = this.getSqlObtainSql(startDate, endDate, schemaList);
      super.select(sql, this.getSqlsResultSetProcessor(processor));
    } else {
      super.select(querySql, this.getSqlsResultSetProcessor(processor));
    }
  }

  /**
   * return !=null
   */
  protected <T> T[] getNeedFillObjects(T[] objs,
      List<Set<TransformStrategy>> strategies, TransformStrategy... containStrategys) {
    if (strategies == null)
      return objs;
    List<T> list = new ArrayList<T>();
    for (int i = 0; i < objs.length; i++) {
      if (((TransformObject) objs[i]).getFillException() != null) {// error as not to fill
        continue;
      }
      Set<TransformStrategy> strategy = strategies.get(i);
      if (strategy != null) {
        for (TransformStrategy containStrategy : containStrategys) {
          if (strategy.contains(containStrategy)) {
            list.add(objs[i]);
            break;
          }
        }
      } else {
        list.add(objs[i]);
      }
    }
    // The result array's element type comes from the first object's runtime class, so objs must
    // not be empty here.
    return list.toArray((T[]) Array.newInstance(objs[0].getClass(), 0));
  }

  /**
   * Fills a batch of tables in a fixed order; primary keys must come before the referring-table
   * step (it tests getPrimaryKey), and foreign keys and unique keys before indexes, since
   * fillIndices distributes indexes against the keys already set.
   */
  public void fillTableInfo(Session session, Table[] tables,
      List<Set<TransformStrategy>> strategies) {
    try {
      // only for querySQL table
      if (tables[0].getType() == 0
          && StringUtil.isNotEmpty(tables[0].getQuerySQL())) {
        // only fill column for query table
        for (Table table : tables) {
          table.setColumns(this.getColumns(session, table.getQuerySQL()));
        }
      } else {
        boolean[] creates = new boolean[tables.length];
        for (int i = 0; i < tables.length; i++) {
          // A table is marked for creation when no strategies are given, when its set is null, or
          // when the set contains CREATE.
          creates[i] =
              strategies == null || strategies.get(i) == null
                  || strategies.get(i).contains(TransformStrategy.CREATE);
        }
        this.fillColumns(session, tables, creates);
      }

      // 2.filll pk
      Table[] pkTables = this.getNeedFillObjects(tables, strategies,
          new TransformStrategy[] {TransformStrategy.TRANSFORM_PRIMARY_KEY,
              TransformStrategy.FORCE_CLUSTERD_PRIMARYKEY,
              TransformStrategy.FORCE_NOCLUSTERD_PRIMARYKEY, TransformStrategy.TRANSFORM_INDEXES});
      if (pkTables.length > 0) {
        this.fillPrimaryKey(session, pkTables);
      }
      if (strategies != null) {
        List<Table> needFillPkReferedTables = new ArrayList<Table>();
        Set<TransformStrategy> tempStrategies = null;
        // Only tables whose strategy asks for it and that actually got a primary key are passed to
        // fillPrimaryKeyReferedTables.
        for (int i = 0; i < tables.length; i++) {
          tempStrategies = strategies.get(i);
          // 3.1 fill primarykey refed tables
          if (tempStrategies != null
              && tempStrategies.contains(TransformStrategy.FILL_PK_REFERED_TABLE)
              && tables[i].getPrimaryKey() != null) {
            needFillPkReferedTables.add(tables[i]);
          }
        }
        if (needFillPkReferedTables.size() > 0) {
          try {
            this.fillPrimaryKeyReferedTables(session,
                needFillPkReferedTables.toArray(new Table[0]));
          } catch (Exception e) {
            log.warn("fill primarykey refered table failed!", e);
          }
        }
      }

      // 4.fill fk
      Table[] fkTables = this.getNeedFillObjects(tables, strategies,
          new TransformStrategy[] {TransformStrategy.TRANSFORM_FOREIGN_KEY,
              TransformStrategy.TRANSFORM_INDEXES});
      if (fkTables.length > 0) {
        this.fillForeignKeys(session, fkTables);
      }
      // 5.fill cc
      Table[] ckTables = this.getNeedFillObjects(tables, strategies,
          new TransformStrategy[] {TransformStrategy.TRANSFORM_CHECK_CONSTRAINTS});
      if (ckTables.length > 0) {
        this.fillCheckInfo(session, ckTables);
      }
      // 6.fill unique
      Table[] ukTables = this.getNeedFillObjects(tables, strategies,
          new TransformStrategy[] {TransformStrategy.TRANSFORM_UNIQUE_CONSTRAINTS,
              TransformStrategy.TRANSFORM_INDEXES});
      if (ukTables.length > 0) {
        this.fillUniqueKeys(session, ukTables);
      }
      // 7.fill ti
      Table[] indTables = this.getNeedFillObjects(tables, strategies,
          new TransformStrategy[] {TransformStrategy.TRANSFORM_UNIQUE_CONSTRAINTS,
              TransformStrategy.TRANSFORM_FOREIGN_KEY, TransformStrategy.TRANSFORM_PRIMARY_KEY,
              TransformStrategy.TRANSFORM_INDEXES});
      if (indTables.length > 0) {
        this.fillIndices(session, indTables);
      }
      // 8.fill comments
      Table[] commentTables = this.getNeedFillObjects(tables, strategies,
          new TransformStrategy[] {TransformStrategy.TRANSFORM_COMMENTS});
      if (commentTables.length > 0) {
        this.fillTableComments(session, commentTables);
      }

      // 9.fill privileges
      Table[] privilegeTables = this.getNeedFillObjects(tables, strategies,
          new TransformStrategy[] {TransformStrategy.TRANSFORM_PRIVILEGES});
      if (privilegeTables.length > 0) {
        // Both the object-level and the column-level privilege hooks run for the same tables.
        this.fillObjectPrivileges(session, privilegeTables);
        this.fillTVColPrivileges(session, privilegeTables);
      }
    } catch (DataAccessException dae) {
      // DataAccessException from any step becomes ServiceException; a TransformServiceException
      // raised by the select wrappers passes through as it is.
      throw new ServiceException(dae);
    }

  }

  /**
   * Groups the objects by item type and fills each group with one call, e.g. three tables and one
   * view give one table call and one view call.
   */
  public void fillDefinition(Session session, TransformObject[] dbObjects, boolean containSub) {
    // 分类
    Map<Integer, List<TransformObject>> map =
        Arrays.stream(dbObjects).collect(Collectors.groupingBy(TransformObject::getItemType));
    map.forEach((itemType, dbObjectList) -> {
      this.doFillDefinition(session, itemType, dbObjectList, containSub);
    });
  }

  protected void doFillDefinition(Session session, int itemType,
      List<TransformObject> dbObjectList, boolean containSub) {
    // Type 1 goes to fillTableDefinition and type 2 to fillViewDefinition; any other type is
    // silently left unfilled.
    switch (itemType) {
      case 1:
        this.fillTableDefinition(session, dbObjectList.toArray(new Table[] {}), containSub);
        break;
      case 2:
        this.fillViewDefinition(session, dbObjectList.toArray(new Table[] {}), containSub);
        break;
      default:
        break;
    }
  }

  protected void fillViewDefinition(Session session, Table[] views, boolean containSub)
      throws DataAccessException {
  }

  /**
   * fill tableDefinition 
   */
  protected void fillTableDefinition(Session session, Table[] tables, boolean containSub)
      throws DataAccessException {
  }

  /**
   * Types 0, 1 and 2 (query, table, view) all use the same table lookup; any other type reports
   * false.
   */
  public boolean isDbObjectExist(Session session, TransformObject dbObject, int itemType) {
    switch (itemType) {
      case 0:
      case 1:
      case 2:
        return this.isTableExist(session, dbObject);
      default:
        return false;
    }
  }

  /**
   * check if table or view exist in database
   */
  protected boolean isTableExist(Session session, TransformObject table) {
    this.setConnection(session.getConnection());
    Connection connection = session.getConnection();
    try {
      // Escaping with the driver's search-string escape makes '_' and '%' in the names match
      // literally, so a table named A_B is not found through a table named AXB.
      String searchStringEscape = connection.getMetaData().getSearchStringEscape();
      // A null types argument searches every table type, so a view also counts as existing.
      ResultSet rs = connection.getMetaData().getTables(table.getCatalogName(),
          SQLUtil.getEscapeName(table.getSchemaName(), searchStringEscape),
          SQLUtil.getEscapeName(table.getName(), searchStringEscape), null);
      if (rs.next()) {
        if (rs != null)
          rs.close();
        return true;
      } else {
        if (rs != null)
          rs.close();
        return false;
      }
    } catch (SQLException sqle) {
      throw new DataAccessException(sqle);
    }
  }


  /**
   * Counts rows with "select count(*)" per table; a table whose count fails keeps its previous row
   * count, and a query returning no row stores -1.
   */
  public void fillTableCount(Session session, Table[] tables) {
    // -Table totalCount:实现列表"数据量"
    this.setConnection(session.getConnection());
    Dialect dialect = this.getDialect(session);
    ResultSetProcessor<Long> rsp = new ResultSetProcessor<Long>() {
      public Long process(ResultSet rs) throws SQLException {
        if (rs.next()) {
          return rs.getLong(1);
        }
        return -1L;
      }
    };
    for (Table table : tables) {
      try {
        String sql = "select count(*) from ";
        sql += dialect.getFullObjectName(table);
        table.setRowCount(this.select(sql, rsp));
      } catch (Throwable e) {// tables that cannot be counted are skipped
      }
    }
  }

  public void fillTableUsed(Session session, Table[] table) {
  }

  public String getDbCharset(Session session, String dbName) {
    return null;
  }

  public boolean isAutoIncrement(Session session) {
    return false;
  }

  /**
   * Sends every index except those that back the primary key or a foreign key to filterIndicies,
   * then stores the unique and non-unique lists on the table; both arrays are always set, possibly
   * empty.
   */
  public void distributeIndicies(Table table, Index[] indicies, PrimaryKey primaryKey,
      ForeignKey[] foreignKeys, UniqueKey[] uniqueKeys) {

    List<Index> uniqueIndicies = new ArrayList<Index>();
    List<Index> nonUniqueIndicies = new ArrayList<Index>();
    for (Index index : indicies) {
      // An index is taken as the primary key's when the names match exactly; if it is clustered,
      // the key is marked clustered and the index is not listed separately.
      if (primaryKey != null && primaryKey.getPrimaryKeyName() != null
          && primaryKey.getPrimaryKeyName().equals(index.getIndexName())) {
        // index same as primary key
        if (index.isClustered()) {
          primaryKey.setClustered(true);
        }
        continue;// primary key index is not distributed
      }

      // an index named like a foreign key is not distributed
      if (foreignKeys != null) {
        boolean found = false;
        for (ForeignKey foreignKey : foreignKeys) {
          if (foreignKey.getFkName() != null
              && foreignKey.getFkName().equals(index.getIndexName())) {
            found = true;
            break;
          }
        }
        if (found)
          continue;
      }
      // Indexes named like a unique key are consumed by that key inside filterIndicies; the rest
      // are split by uniqueness.
      this.filterIndicies(table, uniqueKeys, index, uniqueIndicies, nonUniqueIndicies);
    }
    table.setUniqueIndicies(uniqueIndicies.toArray(new Index[uniqueIndicies.size()]));
    table.setNonUniqueIndicies(nonUniqueIndicies.toArray(new Index[nonUniqueIndicies.size()]));
  }

  /**
   * An index whose name equals a unique key's name gives that key its column names and is not
   * listed as an index; otherwise it joins the unique or non-unique list according to isUnique.
   */
  protected void filterIndicies(Table table, UniqueKey[] uniqueKeys, Index index,
      List<Index> uniqueIndicies, List<Index> nonUniqueIndicies) {
    boolean found = false;
    if (uniqueKeys != null) {
      for (UniqueKey uk : uniqueKeys) {
        if (index.getIndexName().equals(uk.getName())) {
          uk.setColumnNames(index.getColumnNames());
          found = true;
          break;
        }
      }
    }
    if (!found) {
      if (index.isUnique()) {
        uniqueIndicies.add(index);
      } else {
        nonUniqueIndicies.add(index);
      }
    }
  }

  /**
   * Views get columns with every create flag false, then their definition, then comments and
   * privileges when their strategies ask for them.
   */
  public void fillViewInfo(Session session, Table[] tables, List<Set<TransformStrategy>> strategies) {
    boolean[] creates = new boolean[tables.length];
    this.fillColumns(session, tables, creates);
    this.fillViewDefinition(session, tables, false);
    Table[] commentTables = this.getNeedFillObjects(tables, strategies,
        new TransformStrategy[] {TransformStrategy.TRANSFORM_COMMENTS});
    if (commentTables.length > 0) {
      this.fillTableComments(session, commentTables);
    }
    Table[] privilegeTables = this.getNeedFillObjects(tables, strategies,
        new TransformStrategy[] {TransformStrategy.TRANSFORM_PRIVILEGES});
    if (privilegeTables.length > 0) {
      this.fillObjectPrivileges(session, privilegeTables);
      this.fillTVColPrivileges(session, privilegeTables);
    }
  }

  /**
   * Appends COMMENT ON statements to the object's definition, e.g. "CREATE VIEW V AS SELECT 1"
   * becomes "CREATE VIEW V AS SELECT 1;" followed by "COMMENT ON VIEW <full name> IS 'text';" and
   * a line separator for each comment.
   */
  protected void joinCommentDefinition(Session session, TransformObject to, Comment[] comments) {
    Dialect dialect = this.getDialect(session);
    StringBuilder define = new StringBuilder();
    define.append(to.getDefinition());
    // add a ";" to split comment on to the end.
    if (!StringUtil.trimToEmpty(define.toString()).endsWith(";")) {
      define.append(";");
    }
    StringBuilder commentDef = new StringBuilder();
    for (Comment comment : comments) {
      commentDef.append("COMMENT ON ");
      String columnName = comment.getColumnName();
      String content = comment.getContent();
      // A comment with a column name becomes COLUMN on <full name>."COL"; without one, item type 1
      // gives TABLE and every other type gives VIEW.
      if (StringUtil.isNotEmpty(columnName)) {
        commentDef.append("COLUMN ");
      } else if (to.getItemType() == 1) {
        commentDef.append("TABLE ");
      } else {
        commentDef.append("VIEW ");
      }
      commentDef.append(dialect.getFullObjectName(to));
      if (StringUtil.isNotEmpty(columnName)) {
        // The column name is always wrapped in double quotes, so it keeps its exact case in the
        // output.
        commentDef.append(".\"").append(columnName).append('\"');
      }
      commentDef.append(" IS ")
          .append("'").append(SQLUtil.processSingleQuoteOfName(content)).append("';");
      commentDef.append(SystemUtil.LINE_SEPARATOR);
    }
    define.append(commentDef);
    to.setDefinition(define.toString());
  }

  public Sequence[] getSequences(Session session, String schemaName,
      List<TransformObjectFilter> filters, Function<Sequence, Boolean> func) {
    // Not SUPPORTED
    return null;
  }

  public void fillSequenceInfo(Session session, Sequence[] sequences,
      List<Set<TransformStrategy>> strategies) {
    // Not SUPPORTED
  }

  public Synonym[] getSynonyms(Session session, String schemaName,
      List<TransformObjectFilter> filters, Function<Synonym, Boolean> func) {
    return null;
  }

  public void fillSynonymInfo(Session session, Synonym[] synonyms) {
  }

  public Synonym[] getPublicSynonyms(Session session, List<TransformObjectFilter> filters,
      Function<Synonym, Boolean> func) {
    return null;
  }

  public void fillPubSynonymInfo(Session session, Synonym[] synonyms) {
  }

  public MView[] getMViews(Session session, String schema, List<TransformObjectFilter> filters,
      Function<MView, Boolean> func) {
    return null;
  }

  public void fillMViewInfo(Session session, MView[] mviews, List<Set<TransformStrategy>> strategies) {
  }

  public Procedure[] getPFs(Session session, String schema, List<TransformObjectFilter> filters, Function<Procedure, Boolean> func) {
    return null;
  }
  
  public void fillPfInfo(Session session, Procedure[] procedures, List<Set<TransformStrategy>> strategies) {
  }

  public Trigger[] getTriggers(Session session, String schema, List<TransformObjectFilter> filters, Function<Trigger, Boolean> func) {
    return null;
  }
  
  public void fillTriggerInfo(Session session, Trigger[] triggers) {
  }

  public DMPackage[] getPackages(Session session, String schema, List<TransformObjectFilter> filters, Function<DMPackage, Boolean> func) {
    return null;
  }

  public void fillPackageInfo(Session session, DMPackage[] dmPackages) {
  }

  public DMClass[] getClasses(Session session, String schema, List<TransformObjectFilter> filters, Function<DMClass, Boolean> func) {
    return null;
  }

  public void fillClassInfo(Session session, DMClass[] dmClasss) {
  }

  public DMType[] getTypes(Session session, String schema, List<TransformObjectFilter> filters, Function<DMType, Boolean> func) {
    return null;
  }

  public void fillTypeInfo(Session session, DMType[] dmTypes) {
  }

  public Directory[] getDirectorys(Session session, List<TransformObjectFilter> filters, Function<Directory, Boolean> func) {
    return null;
  }

  public void fillDirectoryInfo(Session session, Directory[] directorys) {
  }

  public Context[] getContexts(Session session, List<TransformObjectFilter> filters, Function<Context, Boolean> func) {
    return null;
  }

  public void fillContextInfo(Session session, Context[] contexts) {
  }

  public Job[] getJobs(Session session, List<TransformObjectFilter> filters, Function<Job, Boolean> func) {
    return null;
  }

  public void fillJobInfo(Session session, Job[] jobs) {
  }

  public Program[] getPrograms(Session session, List<TransformObjectFilter> filters, Function<Program, Boolean> func) {
    return null;
  }

  public void fillProgramInfo(Session session, Program[] programs) {
  }

  public Schedule[] getSchedules(Session session, List<TransformObjectFilter> filters, Function<Schedule, Boolean> func) {
    return null;
  }

  public void fillScheduleInfo(Session session, Schedule[] schedules) {
  }
  public String[] getFileGroups(Session session) {
    return null;
  }
  
  public String[] getHugeFileGroups(Session session) {
    return null;
  }

  public void fillObjectPrivileges(Session session, TransformObject[] tos) {
  }

  public void fillTVColPrivileges(Session session, Table[] tvs) {
  }

  public List<Crypto> getCryptos(Session session) {
    return null;
  }

  public List<Cipher> getCiphers(Session session) {
    return null;
  }

  public List<Cipher> getNoHashCiphers(Session session, int cyrpto_id) {
    return null;
  }

  public List<Cipher> getHashCiphers(Session session, int cyrpto_id) {
    return null;
  }

  public EstimateDbConfigParam getDbConfigParam(Session session) {
    return null;
  }
  
  /**
   * Builds the target-side parameters from the source ones and stores them on the source object:
   * charset mapped by getDestCharset, page size copied with 0 becoming 8, case sensitivity copied.
   */
  protected void createDestDbConfigParam(EstimateDbConfigParam param) {
    EstimateDbConfigParam destParam = new EstimateDbConfigParam();
    destParam.setCharSet(this.getDestCharset(param.getCharSet()));
    destParam.setPageSize(param.getPageSize() == 0 ? 8 : param.getPageSize());
    destParam.setCaseSensitive(param.isCaseSensitive());
    param.setDestDbConfigParam(destParam);
  }

  /**
   * Case-insensitive substring tests in order: anything containing "gb" (e.g. "GBK" or "gb2312")
   * maps to GB18030, then "euc-kr" or the other marker maps to EUC-KR, and null or anything else
   * gives UTF-8.
   */
  protected String getDestCharset(String sourceCharset) {
    if (sourceCharset != null
        && sourceCharset.toLowerCase().indexOf("gb") != -1) {
      return "GB18030";
    } else if (sourceCharset != null
        && (sourceCharset.toLowerCase().indexOf("euc-kr") != -1 || sourceCharset
            .toLowerCase().indexOf("韩文") != -1)) {
      return "EUC-KR";
    } else {
      return "UTF-8";
    }
  }
  

  /**
   * Throw TransformServiceException(wrapper DataAccessException) rather than DataAccessException
   * Makes Controller clear what happened, and show error sql
   */
  public <T> T select(String sql, ResultSetProcessor<T> rsProcessor)
      throws TransformServiceException {
    try {
      return super.select(sql, rsProcessor);
    } catch (DataAccessException e) {
      throw new TransformServiceException(e.getCause(), sql);
    }
  }

  /**
   * Same wrapping for the overload that sets a ResultSet type; getColumns uses it with
   * TYPE_FORWARD_ONLY.
   */
  public <T> T select(String sql, ResultSetProcessor<T> rsProcessor, int rsType)
      throws DataAccessException {
    try {
      return super.select(sql, rsProcessor, rsType);
    } catch (DataAccessException e) {
      throw new TransformServiceException(e.getCause(), sql);
    }
  }

  public <T> T select(String sql, Object[] params, ResultSetProcessor<T> rsProcessor)
      throws TransformServiceException {
    try {
      return super.select(sql, params, rsProcessor);
    } catch (DataAccessException e) {
      throw new TransformServiceException(e.getCause(), sql);
    }
  }


  public SQLTable select(String sql, Object[] params) throws TransformServiceException {
    try {
      return super.select(sql, params);
    } catch (DataAccessException e) {
      throw new TransformServiceException(e.getCause(), sql);
    }
  }

  /**
   * executeUpdate reaches this override through this.update, so a failure there is wrapped once
   * here and once more by executeUpdate.
   */
  public long update(String sql) {
    try {
      return super.update(sql);
    } catch (DataAccessException e) {
      throw new TransformServiceException(e.getCause(), sql);
    }
  }

  /* Properties that ignore empty values */
  class SqlProperties extends Properties {
    private static final long serialVersionUID = -6781022154786817444L;

    @Override
    public synchronized Object put(Object key, Object value) {
      if (value == null || StringUtil.isEmpty(value.toString())) {
        // Returns null without storing, which to a caller looks like a key that had no earlier
        // value.
        return null;
      }
      return super.put(key, value);
    }
  }

  @FunctionalInterface
  public static interface RsProcessFunction<T,U,R> {
    R apply(T rs, U obj) throws SQLException;
  }
  @FunctionalInterface
  public static interface ThProcessFunction<T,U,V,R> {
    R apply(T rs, U defineBuf, V bodyBuf) throws SQLException;
  }
  
  /**
   * return dbDialec 
   */
  protected Dialect getDialect(Session session) {
    return ((DTSSession) session).getDialect();
  }
  
  /**
   * Builds a parameter list like:   (?,?,?) 
   */
  protected String doBuildInSql(int count) {
    StringBuffer str = new StringBuffer();
    str.append(" (");
    for(int i = 0; i< count; i++) {
      str.append("?");
      if(i!= count -1) {
        str.append(",");
      }
    }
    str.append(")");
    return str.toString();
  }

  /**
   * Appends the distinct schema names of the objects to params, then every object name, and
   * returns a matching WHERE fragment; e.g. objects S.A and S.B with schema column OWNER and name
   * column NAME give "OWNER = ?  AND NAME IN (?,?)" with params [S, A, B].
   */
  protected String buildWhereSql(String schemaColName, String transformObjColName, TransformObject[] tos, List<Object> params) {
    StringBuilder sql = new StringBuilder();
    // schema
    if(StringUtil.isNotEmpty(schemaColName)) {
      // build filter
      for(TransformObject to : tos) {
        // Duplicates are skipped so each schema appears once; the check runs against everything
        // already in params, including entries the caller put there.
        if(!params.contains(to.getSchemaName())) {
          params.add(to.getSchemaName());
        }
      }
      // The choice between "= ?" and IN depends on the total size of params, which includes any
      // entries the caller added beforehand.
      if(params.size() == 1) {
        sql.append(schemaColName).append(" = ? ");
      }else {
        sql.append(schemaColName).append(" IN ").append(this.doBuildInSql(params.size()));
      }
      sql.append(" AND ");
    }
    // name
    for(TransformObject to : tos) {
      params.add(to.getName());
    }
    // Tests the size of all of params, not only the names, so "= ?" is produced only when params
    // holds one entry in total, e.g. no schema column and one object; with a schema column and one
    // object it gives "NAME IN (?)".
    if(params.size() == 1) { // 单个(fill单个table使用)
      sql.append(transformObjColName).append(" = ? ");
    }else {
      sql.append(transformObjColName).append(" IN ").append(this.doBuildInSql(tos.length));
    }
    
    return sql.toString();
  }
  /**
   * Build fill sql from the sqlProperties entry, turning "=?" into IN lists
   * when several schemas or objects are queried at once
   */
  protected String processFillSql(String propertyName, String defaultSql, Object[] tos, List<Object> params) {
    String sql = this.sqlProperties.getProperty(propertyName);
    if (StringUtil.isEmpty(sql)) {
      return defaultSql;
    }
    // Relies on the parameter order used by buildWhereSql: schema names first, then one name per
    // object, so the difference counts the schemas.
    int schemaCount = params.size() - tos.length;
    // Spaces between "=" and "?" are removed so the plain "=?" searches below find every
    // placeholder.
    sql = sql.replaceAll("=(\\s)*\\?", "=?");
    
    if(schemaCount>1) {
      // The first placeholder is taken to be the schema condition and the last one the name
      // condition; with one schema and one object the SQL stays as stored.
      sql = sql.replaceFirst("=\\?", new StringBuilder("IN").append(this.doBuildInSql(schemaCount)).toString());
    }
    if(tos.length> 1) {
      sql = this.replaceLast(sql, "=?", new StringBuilder("IN").append(this.doBuildInSql(tos.length)).toString());
    }
    return sql;
  }

  /**
   * Replaces only the last occurrence; when olds is absent the string is returned unchanged.
   */
  private String replaceLast(String str, String olds, String news) {
    int tail = str.lastIndexOf(olds);
    if(tail ==-1) return str;
    StringBuffer sbsrc = new StringBuffer(str);
    sbsrc = sbsrc.replace(tail, tail +olds.length(), news);
    return sbsrc.toString();
  }

  /**
   * by key mapping array to map
   */
  protected <T> Map<Object, T> toMap(T[] arrays, Function<T, Object> keyMapper) {
    return Arrays.stream(arrays).collect(Collectors.toMap(keyMapper, v-> v));
  }
  
  
  protected String getKey(String schema, String name) {
    return this.getKey(null, schema, name);
  }
  /**
   * Joins the non-empty parts with '_', e.g. ("C","S","T") gives "C_S_T" and (null,"S","T") gives
   * "S_T"; the processor builders use it to match query rows to model objects.
   */
  protected String getKey(String catalog, String schema, String name) {
    StringBuffer str = new StringBuffer();
    if(StringUtil.isNotEmpty(catalog)) {
      str.append(catalog).append("_");
    }
    if(StringUtil.isNotEmpty(schema)) {
      str.append(schema).append("_");
    }
    str.append(name);
    return str.toString();
  }
  
  /**
   * Builds a processor for rows of (schema, table, key name, position, column name) covering many
   * tables in one query; each row goes to the table with the same key, rows for other tables are
   * ignored, and the callback may read extra columns into the key.
   */
  protected ResultSetProcessor<Void> getPrimaryKeyResultSetProcessor(final Table[] tables, final RsProcessFunction<ResultSet, PrimaryKey, Boolean> rsProcessor){
    ResultSetProcessor<Void> rsp = new ResultSetProcessor<Void>() {
      public Void process(ResultSet rs) throws SQLException {
        Map<Object,Table> tabMap = BaseDbService.this.toMap(tables, t-> BaseDbService.this.getKey(t.getSchemaName(), t.getName()));
        //每个表是一个TreeMap,因为一个表的主键列可能有多个
        Map<String, Map<Integer, String>> tablePKColMap = new HashMap<String, Map<Integer, String>>();
        while (rs.next()) {
          String sch = rs.getString(1);
          String tab = rs.getString(2);
          String key = BaseDbService.this.getKey(sch,tab);
          Table table = tabMap.get(key);
          if(table == null) continue;
          //主键名
          table.setPrimaryKey(new PrimaryKey());
          table.getPrimaryKey().setPrimaryKeyName(rs.getString(3));
          
          if(tablePKColMap.get(key) == null) {
            tablePKColMap.put(key, new TreeMap<Integer, String>());
          }
          tablePKColMap.get(key).put(rs.getInt(4), rs.getString(5));
          if(rsProcessor !=null) {
            rsProcessor.apply(rs, table.getPrimaryKey());//不处理catalog
          }
        }
        //fill primarykeyColumn from tablePKColMap
        Map<Integer, String> columnNames;
        // Every requested table is settled: tables with no rows get a null key, the rest get their
        // columns in position order.
        for(Table table : tables) {
          String key = BaseDbService.this.getKey(table.getSchemaName(),table.getName());
          columnNames = tablePKColMap.get(key);
          if(columnNames == null || columnNames.size() ==0) {//某个表即没有查询到主键，也没有添加映射列
            table.setPrimaryKey(null);
          }else {
            table.getPrimaryKey().setColumnNames(columnNames.values().toArray(new String[columnNames.size()]));
          }
        }
        return null;
      }
    };
    return rsp;
  }
  /**
   * Builds a processor for rows of (schema, table, key name, referenced schema, referenced table,
   * sequence, referenced column, referencing column), grouping rows into keys by table and key
   * name.
   */
  protected ResultSetProcessor<Void> getForeignKeyResultSetProcessor(final Table[] tables, final RsProcessFunction<ResultSet, ForeignKey, Boolean> rsProcessor){
    ResultSetProcessor<Void> rsp = new ResultSetProcessor<Void>() {
      public Void process(ResultSet rs) throws SQLException {
        //list主外键列的对应关系，以便创建KEY时能填todefinition知道KEY中包含哪些列. 
        Map<ForeignKey, Map<Integer, String[]>> fkColumnMap = new HashMap<ForeignKey, Map<Integer, String[]>>();
        //一个表会有多个外键,FKKEY/SCHEMA可以相同
        
        Map<String, List<ForeignKey>> tabFkMap = new HashMap<String, List<ForeignKey>>();
        
        while (rs.next()) {
          String sch = rs.getString(1);
          String tab = rs.getString(2);
          String key = BaseDbService.this.getKey(sch, tab);
          List<ForeignKey> fks = tabFkMap.get(key);
          if(fks == null) {
            fks = new ArrayList<ForeignKey>();
            tabFkMap.put(key, fks);
          }
          
          String fkName = rs.getString(3);
          ForeignKey foreignKey = null;
          for (ForeignKey i : fks) {
            if (i.getFkName().equals(fkName)) {
              foreignKey = i;
              break;
            }
          }
          Map<Integer, String[]> columnNames;
          if (foreignKey == null) {
            foreignKey = new ForeignKey();
            foreignKey.setFkName(fkName);
            foreignKey.setFkCatalogName(null);//无需处理catalog
            foreignKey.setFkSchemaName(sch);
            foreignKey.setFkTableName(tab);
            foreignKey.setPkCatalogName(null);
            foreignKey.setPkSchemaName(rs.getString(4));
            foreignKey.setPkTableName(rs.getString(5));
            columnNames = new TreeMap<Integer, String[]>();
            fkColumnMap.put(foreignKey, columnNames);//list fkcolumn
            // The callback sees only the first row of each new key; if it returns false the key is
            // not added and this row's columns are skipped, and a later row with the same name is
            // treated as a new key again.
            if(rsProcessor == null || rsProcessor.apply(rs, foreignKey)){
              fks.add(foreignKey);
            }else {
              continue;
            }
          }else {//已经填充过
            columnNames = fkColumnMap.get(foreignKey);
          }
          
          int KEY_SEQ = rs.getInt(6);
          // A reported 0 takes the lowest free slot so such columns keep their row order.
          if (KEY_SEQ == 0) {// no sequence reported: take the next free one
            KEY_SEQ = 1;
            while (columnNames.get(KEY_SEQ) != null) {
              ++KEY_SEQ;
            }
          }
          //PK column name, FK column name
          columnNames.put(KEY_SEQ, new String[] {rs.getString(7), rs.getString(8)});
        }
        for (ForeignKey fk : fkColumnMap.keySet()) {
          Map<Integer, String[]> columnNames = fkColumnMap.get(fk);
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
        // Only tables that had rows get their foreign keys set; other tables keep whatever they
        // held before.
        for(Table table : tables) {//所有被查询的表(能查询到外键列表的表)
          String key = BaseDbService.this.getKey(table.getSchemaName(),table.getName());
          List<ForeignKey> fks = tabFkMap.get(key);
          if(fks !=null && fks.size() != 0) {
            table.setForeignKeys(fks.toArray(new ForeignKey[0]));
          }
        }
        return null;
      }
    };
    return rsp;
  }
  
  /**
   * Create indexResultSetProcessor.
   * rsProcessor is called for each newly created index while its row is current; returning false
   * skips the columns of that index.
   */
  protected ResultSetProcessor<Void> getIndexResultSetProcessor(final Table[] tables, final RsProcessFunction<ResultSet, Index, Boolean> rsProcessor, final ThProcessFunction<ResultSet, Index, Column, Boolean> colProcesssor){
    ResultSetProcessor<Void> rsp = new ResultSetProcessor<Void>() {
      public Void process(ResultSet rs) throws SQLException {
        //表索引map
        Map<String,List<Index>> tableIndexMap = new HashMap<String, List<Index>>();
        //索引列map，以便创建Index Key时能填index.columns,一个索引map包含多个列
        Map<Index, Map<Integer, Column>> indexColumnMap = new HashMap<Index, Map<Integer, Column>>();
        List<Index> indexies;
        Column column;
        while (rs.next()) {
          String sch = rs.getString(1);
          String tab = rs.getString(2);//无catalog列
          String key = BaseDbService.this.getKey(sch, tab);
          indexies = tableIndexMap.get(key);
          if(indexies == null) {
            indexies = new ArrayList<Index>();
            tableIndexMap.put(key, indexies);
          }
          //table下面多个index
          String indexSch = rs.getString(3);
          String indexName = rs.getString(4);
          Index index = null;
          for(Index ind : indexies) {
            if(ind.getIndexName().equals(indexName)
                && StringUtil.equals(ind.getSchemaName(), indexSch)) {
              index = ind;
              break;
            }
          }
          
          //indexName 可能都是PK （因为selct index include PK) 
          Map<Integer, Column> indexColumns;
          if(index == null) {
            index = new Index();
            // The index joins the table's list before the callback runs, so a rejected index stays
            // in the list but gets no column map, and later rows for it are skipped.
            indexies.add(index);
            index.setSchemaName(indexSch);
            index.setTableName(tab);
            index.setIndexName(indexName);
            if(rsProcessor != null && !rsProcessor.apply(rs, index)) {
              continue; //close index's columnSet
            }
            indexColumns = new TreeMap<Integer, Column>();
            indexColumnMap.put(index, indexColumns);
          }else {//已经填充过
            indexColumns = indexColumnMap.get(index);
            if(indexColumns == null) {
              continue;
            }
          }
          // Bitmap join indexes get no per-row columns; their definition is held elsewhere, as the
          // callback sets it up.
          if(index.isBitmapJoin()) {//里面已经包含column信息了
            continue;
          }
          int ORDINAL_POSITION = rs.getInt(5);
          if(ORDINAL_POSITION == 0){
            ORDINAL_POSITION = 1;
            while(indexColumns.get(ORDINAL_POSITION) != null) {
              ++ORDINAL_POSITION;
            }
          }
         column = new Column();
         column.setColumnName(rs.getString(6));
         // The column callback may set more fields from the row; a false return leaves this column
         // out of the index.
         if(colProcesssor == null || colProcesssor.apply(rs, index, column)) {//不填direction
           indexColumns.put(ORDINAL_POSITION, column);
         }
        }
        for (Index index : indexColumnMap.keySet()) {//所有索引（包括pk）
          Map<Integer, Column> indexColumns = indexColumnMap.get(index);
          if (indexColumns.size() == 0) {
            continue;
          }
          index.setIndexColumns(indexColumns.values().toArray(new Column[indexColumns.size()]));//排序
          // Partition details are fetched per partitioned index over the connection currently set
          // on this service; the base getPartitionDefinition returns null.
          if(index.isPart()) {
            Partition part = BaseDbService.this.getPartitionDefinition(BaseDbService.this.getConnection(), false, index.getSchemaName(), index.getIndexName());
            index.setPart(part);
          }
        }
        for(Table table : tables) {//所有被查询的表(能查询到索引列表的表)
          String key = BaseDbService.this.getKey(table.getSchemaName(),table.getName());
          indexies = tableIndexMap.get(key);
          // Tables with no rows get an empty array rather than null, so their unique and
          // non-unique index arrays are reset to empty.
          BaseDbService.this.doFillIndex(table, indexies==null?new Index[0]:indexies.toArray(new Index[0]));
        }
        return null;
      }
    };
    return rsp;
  }
  /**
   * Returns the trimmed text between the first whole-word occurrence of the table's full name in
   * the index DDL and the earlier of idx_2_str and "STORAGE", or "" when these are not found in
   * that order; matches must be bounded by isSep characters on both sides.
   */
  protected String getBitmapJoinExpression(Session session, Index index, String idx_2_str) {
    int idx_1 = 0;
    int idx_2 = 0;
    int idx_3 = 0;
    String indexDDL = this.getIndexDDL(session, index);
    String uindexDDL = StringUtil.trimToEmpty(indexDDL).toUpperCase();
    try {
      Dialect dialect = this.getDialect(session);
      String tableFullName = dialect.getFullObjectName(null, index.getSchemaName(), index.getTableName());
      // Searching starts from index 1, and a match at the very end of the text makes charAt throw,
      // which the catch turns into -1 (not found).
      do{
        idx_1 = indexDDL.indexOf(tableFullName, idx_1 + 1);
      }while(idx_1 >= 0 && (!this.isSep(indexDDL.charAt(idx_1 - 1)) || !this.isSep(indexDDL.charAt(idx_1 + tableFullName.length()))));
      if(idx_1 >= 0) {
        idx_1 += tableFullName.length();
      }
    }catch(Exception e) {
      idx_1 = -1;
    }
    
    try {
      // This search and the STORAGE one use the upper-cased DDL while the table name is searched
      // in the original, so idx_2_str must be passed in upper case.
      do{
        idx_2 = uindexDDL.indexOf(idx_2_str, idx_2 + 1);
      }while(idx_2 >= 0 && (!this.isSep(uindexDDL.charAt(idx_2 - 1)) || !this.isSep(uindexDDL.charAt(idx_2 + idx_2_str.length()))));
    }catch(Exception e) {
      idx_2 = -1;
    }
    
    try {
      do{
        idx_3 = uindexDDL.indexOf("STORAGE", idx_3 + 1);
      }while(idx_3 >= 0 && (!this.isSep(uindexDDL.charAt(idx_3 -1)) || !this.isSep(uindexDDL.charAt(idx_3 + 7))));
    }catch(Exception e) {
      idx_3 = -1;
    }
      
    // When idx_2_str was found the cut point is whichever of it and STORAGE comes first; otherwise
    // the STORAGE position is used.
    idx_2 = idx_2 >0 ? idx_2< idx_3 ? idx_2:idx_3: idx_3; // <SYS>.<T1>(C) STORAGE(0)
    if(idx_1 >0 && idx_2>0 && idx_1< idx_2) return StringUtil.trimToEmpty(indexDDL.substring(idx_1, idx_2));
    return "";
  }
  /**
   * Whitespace, brackets and ';' count as token boundaries for the searches in
   * getBitmapJoinExpression.
   */
  private boolean isSep(char ch) {
    switch ((ch)) {
      case ' ':
      case '\t':
      case '\r':
      case '\n':
      case '(':
      case ')':
      case ';':
        return true;
      default:
        return false;
    }
  }
  
  /**
   * The base returns "", so getBitmapJoinExpression finds nothing and returns "" unless a subclass
   * supplies the index DDL.
   */
  protected String getIndexDDL(Session session, Index index) {
    return "";
  }
  
  /**
   * Builds a processor for rows of (schema, table, constraint name); every accepted row becomes
   * its own UniqueKey, so the query must return one row per constraint, and a false callback
   * return drops that row.
   */
  protected  ResultSetProcessor<Void> getUniqueKeyResultSetProcessor(final Table[] tables, final RsProcessFunction<ResultSet, UniqueKey, Boolean> rsProcessor){
    ResultSetProcessor<Void> rsp = new ResultSetProcessor<Void>() {
      public Void process(ResultSet rs) throws SQLException {
        Map<String,List<UniqueKey>> ukMap = new HashMap<String, List<UniqueKey>>();        
        while(rs.next()) {
          String sch = rs.getString(1);
          String tab = rs.getString(2);
          UniqueKey uk = new UniqueKey();
          uk.setSchemaName(sch);
          uk.setTableName(tab);
          uk.setName(rs.getString(3));
          if(rsProcessor == null || rsProcessor.apply(rs, uk)) {
            String key = BaseDbService.this.getKey(sch, tab);
            if(ukMap.get(key) == null) {
              ukMap.put(key, new ArrayList<UniqueKey>());
            }
            ukMap.get(key).add(uk);
          }else {
            continue;
          }
        }
        // Tables without accepted rows get null unique keys; filterIndicies later gives the keys
        // their columns from the matching indexes.
        for (Table table : tables) {
          String key = BaseDbService.this.getKey(table.getSchemaName(),table.getName());
          List<UniqueKey> ukList = ukMap.get(key);
          if(ukList == null) {
            table.setUniqueKey(null);
          }else {
            table.setUniqueKey(ukList.toArray(new UniqueKey[0]));
          }
        }
        return null;
      }
    };
    return rsp;
  }

  /**
   * Builds a processor for rows of (schema, table, check text); with the flag set, column 3 is
   * stored as the check text before the callback runs, and a false return drops the row.
   */
  protected ResultSetProcessor<Void> getCheckResultSetProcessor(final Table[] tables, final RsProcessFunction<ResultSet, CheckConstraint, Boolean> rsProcessor, boolean defaultFillCheckInfo){
    ResultSetProcessor<Void> rsp = new ResultSetProcessor<Void>() {
      public Void process(ResultSet rs) throws SQLException {
        Map<String, List<CheckConstraint>> checkMap = new HashMap<String, List<CheckConstraint>>();
        CheckConstraint check;
        while(rs.next()) {
          check = new CheckConstraint();
          String schema = rs.getString(1);
          String name = rs.getString(2);
          if(defaultFillCheckInfo) {
            check.setCheckInfo(rs.getString(3));//可忽略
          }
          
          if(rsProcessor == null || rsProcessor.apply(rs, check)) {
            String key = BaseDbService.this.getKey(schema, name);
            if(checkMap.get(key) == null) {
              checkMap.put(key, new ArrayList<CheckConstraint>());
            }
            checkMap.get(key).add(check);
          }
        }
        // Every requested table is overwritten: null when no checks were accepted, otherwise the
        // accepted checks in row order.
        for(Table table : tables) {
          String key = BaseDbService.this.getKey(table.getSchemaName(),table.getName());
          List<CheckConstraint> checkList = checkMap.get(key);
          if(checkList == null) {
            table.setCheckConstraints(null);
          }else {
            table.setCheckConstraints(checkList.toArray(new CheckConstraint[0]));
          }
        }
        return null;
      }
    };
    return rsp;
  }
  
 /**
  * Builds a processor for rows of (schema, table, text); with the flag set, rows with empty text
  * are dropped before the callback, which can also set a column name or reject the row.
  */
 protected ResultSetProcessor<Void> getCommentSetProcessor(final Table[] tables, final RsProcessFunction<ResultSet, Comment, Boolean> rsProcessor, boolean defaultFillComment){
   ResultSetProcessor<Void> rsp = new ResultSetProcessor<Void>() {
     public Void process(ResultSet rs) throws SQLException {
       Map<String, List<Comment>> commentMap = new HashMap<String, List<Comment>>();
       Comment comment;
       while(rs.next()) {
         String schema = rs.getString(1);
         String name = rs.getString(2);
         comment = new Comment();
         comment.setSchemaName(schema);
         comment.setTableName(name);
         if(defaultFillComment) {
           String content = rs.getString(3);
           if(StringUtil.isEmpty(content)) continue;
           comment.setContent(content);
         }
         if(rsProcessor == null || rsProcessor.apply(rs, comment)) {
           String key = BaseDbService.this.getKey(schema, name);
           if(commentMap.get(key) == null) {
             commentMap.put(key, new ArrayList<Comment>());
           }
           commentMap.get(key).add(comment);
         }
       }
       for(Table table : tables) {
         String key = BaseDbService.this.getKey(table.getSchemaName(),table.getName());
         List<Comment> commentList = commentMap.get(key);
         if(commentList == null || commentList.size() ==0) {
           continue;
         }else {
           // New comments are appended to any the table already holds, so running a table-comment
           // query and then a column-comment query collects both; tables without rows are left
           // unchanged.
           Comment[] comments = table.getComments();
           if(comments == null || comments.length==0) {
             table.setComments(commentList.toArray(new Comment[0]));
           }else {
             List<Comment> newList = new ArrayList<Comment>();
             for (Comment c : comments) {
               newList.add(c);
             }
             newList.addAll(commentList);
             table.setComments(newList.toArray(new Comment[0]));
           }
         }
       }
       return null;
     }
   };
   return rsp;
 }
 /**
  * Builds a processor for rows of (schema, name, start, increment, max, min), written into the
  * matching requested sequences; the callback can read further columns, and its return value is
  * ignored.
  */
 protected ResultSetProcessor<Void> getSequenceResultSetProcessor(final Session sessoin, final Sequence[] sequnences, final RsProcessFunction<ResultSet, Sequence, Boolean> rsProcessor){//sessoin for currentseqvalue
   ResultSetProcessor<Void> rsp = new ResultSetProcessor<Void>() {
     public Void process(ResultSet rs) throws SQLException {
       Map<Object, Sequence> seqMap = BaseDbService.this.toMap(sequnences, s -> BaseDbService.this.getKey(s.getSchemaName(), s.getName()));
       Sequence sequence = null;
       while(rs.next()) {
         int index = 1;
         String sch = rs.getString(index++);
         String tab = rs.getString(index++);
         sequence = seqMap.get(BaseDbService.this.getKey(sch, tab));
         if(sequence == null) continue;
         sequence.setStart(rs.getString(index++));
         sequence.setIncrement(rs.getString(index++));
         sequence.setMaxValue(rs.getString(index++));
         sequence.setMinValue(rs.getString(index++));
         if(rsProcessor != null) {
           rsProcessor.apply(rs, sequence);
         }
         // The current value is asked for after the callback, so getCurrentSequenceValue can use
         // fields the callback set; the base returns "".
         sequence.setCurValue(BaseDbService.this.getCurrentSequenceValue(sessoin, sequence, rs));
       }
       return null;
     }
   };    
   return rsp;
 }
 protected String getCurrentSequenceValue(Session session, Sequence sequence, ResultSet rs) throws SQLException {
   return "";
 }
 /**
  * Builds a processor for rows of (schema, name, target schema, target name); the callback's
  * return value is ignored.
  */
 protected ResultSetProcessor<Void> getSynonymResultSetProcessor(final Synonym[] synonyms, final RsProcessFunction<ResultSet, Synonym, Boolean> rsProcessor, final String pubSchema){
   ResultSetProcessor<Void> rsp = new ResultSetProcessor<Void>() {
     @Override
     public Void process(ResultSet rs) throws SQLException {
       Map<Object,Synonym> synMap = BaseDbService.this.toMap(synonyms, s -> {
         // Public synonyms (type 1) are keyed under pubSchema instead of their own schema, so rows
         // that report public synonyms under that schema name still match.
         if(s.getType() == 1){
           return BaseDbService.this.getKey(pubSchema, s.getName());
         }else {
           return BaseDbService.this.getKey(s.getSchemaName(), s.getName());
         }
       });
       Synonym synonym = null;
       while(rs.next()) {
         int index = 1;
         String sch = rs.getString(index++);
         String tab = rs.getString(index++);
         synonym = synMap.get(BaseDbService.this.getKey(sch, tab));
         if(synonym ==null) continue;
         synonym.setObjectSchemaName(rs.getString(index++));
         synonym.setObjectName(rs.getString(index++));
         if(rsProcessor !=null) {
           rsProcessor.apply(rs, synonym);
         }
       }
       return null;
     }
   };
   return rsp;
 }
 
 /**
  * Builds a processor that puts together procedure or function source across rows, one buffer per
  * schema and name, so source split over many rows joins in row order.
  */
 protected ResultSetProcessor<Void> getPfResultSetProcessor(final Procedure[] pfs, final RsProcessFunction<ResultSet, Procedure, Boolean> rsProcess, final RsProcessFunction<ResultSet, StringBuffer, Boolean> defineProcess){
   ResultSetProcessor<Void> rsp = new ResultSetProcessor<Void>() {
     @Override
     public Void process(ResultSet rs) throws SQLException {
       Map<String, StringBuffer> defineMap = new HashMap<>();
       Map<Object, Procedure> pfMap = null;
       while(rs.next()) {
         String sch = rs.getString(1);
         String tab = rs.getString(2);
         String key = BaseDbService.this.getKey(sch, tab);
         if(defineMap.get(key) == null) {
           defineMap.put(key, new StringBuffer());
         }
         if(defineProcess == null) {
           defineMap.get(key).append(rs.getString(3));
         }else if(defineProcess.apply(rs, defineMap.get(key)) == false) continue;
         
         if(rsProcess !=null) {
           if(pfMap == null) {
             // The lookup map is built on first use only, and rsProcess receives null for a row
             // whose key matches no requested procedure.
             pfMap = BaseDbService.this.toMap(pfs, pf-> BaseDbService.this.getKey(pf.getSchemaName(), pf.getName()));
           }
           if(!rsProcess.apply(rs, pfMap.get(key))) continue;
         }
       } 
       for(Procedure pf : pfs) {
         String key = BaseDbService.this.getKey(pf.getSchemaName(), pf.getName());
         StringBuffer def = defineMap.get(key);
         // Only procedures that had rows get a definition; the others keep their previous one.
         if(def !=null) {//设置一下
             pf.setDefinition(def.toString());
         }
       }
       return null;
     }
   };
   return rsp;
}
 /**
  * Same as the two-argument form with column 3 appended as it is for each row.
  */
 protected ResultSetProcessor<Void> getDefineResultSetProcessor(final TransformObject[] objects){
   return this.getDefineResultSetProcessor(objects, null);
 }
 /**
  * Joins definition text across rows per schema and name, then passes it through unWrap before
  * storing it on each matching object; objects without rows keep their definition.
  */
 protected ResultSetProcessor<Void> getDefineResultSetProcessor(final TransformObject[] objects, final RsProcessFunction<ResultSet, StringBuffer, Boolean> defineProcess){
   ResultSetProcessor<Void> rsp = new ResultSetProcessor<Void>() {
     @Override
     public Void process(ResultSet rs) throws SQLException {
       Map<String, StringBuffer> defMap = new HashMap<>();
       while(rs.next()) {
         String sch = rs.getString(1);
         String tab = rs.getString(2);
         String key = BaseDbService.this.getKey(sch, tab);
         if(defMap.get(key) == null) {
           defMap.put(key, new StringBuffer());
         }
         if(defineProcess == null) {
           defMap.get(key).append(rs.getString(3));
         }else if(defineProcess.apply(rs, defMap.get(key)) == false) continue;
       } 
       for(TransformObject object : objects) {
         String key = BaseDbService.this.getKey(object.getSchemaName(), object.getName());
         StringBuffer def = defMap.get(key);
         if(def !=null) {//设置一下
             object.setDefinition(BaseDbService.this.unWrap(def.toString()));
         }
       }
       return null;
     }
   };
   return rsp;
 }
 
 /**
  * Identity in the base; getDefineResultSetProcessor passes every joined definition through it so
  * a subclass can post-process the text.
  */
 protected String unWrap(String txt) {
   return txt;
 }
 /**
  * Builds a processor that fills package specification and body buffers per schema and name
  * through the callback; a false return stops reading the whole result, and without a callback
  * both stay empty, so packages with rows get "" definitions.
  */
 protected ResultSetProcessor<Void> getPackageResultSetProcessor(final DMPackage[] packages, final ThProcessFunction<ResultSet, StringBuffer, StringBuffer, Boolean> rsProcess){
   ResultSetProcessor<Void> rsp = new ResultSetProcessor<Void>() {
     @Override
     public Void process(ResultSet rs) throws SQLException {
       Map<String, StringBuffer> defMap = new HashMap<>();
       Map<String, StringBuffer> bodyDefMap = new HashMap<>();
       while(rs.next()) {
         String sch = rs.getString(1);
         String tab = rs.getString(2);
         String key = BaseDbService.this.getKey(sch, tab);
         if(defMap.get(key) == null) {
           defMap.put(key, new StringBuffer());
         }
         if(bodyDefMap.get(key) == null) {
           bodyDefMap.put(key, new StringBuffer());
         }
         if(rsProcess != null) {
           if(!rsProcess.apply(rs, defMap.get(key), bodyDefMap.get(key))) break;
         }
       } 
       for(DMPackage pkg : packages) {
         String key = BaseDbService.this.getKey(pkg.getSchemaName(), pkg.getName());
         StringBuffer def = defMap.get(key);
         if(def !=null) {//设置一下
             pkg.setDefinition(def.toString());
             StringBuffer bodyDef = bodyDefMap.get(key);
             if(bodyDef !=null) {
               pkg.setPackageBodyDefinition(bodyDef.toString());
             }
         }
       }
       return null;
     }
   };
   return rsp;
 }
 /**
  * Builds a processor for type definitions: rsProcess runs once, on the first row of each key, and
  * the first row of a key with no requested type is skipped; a false return from either callback
  * stops reading.
  */
 protected ResultSetProcessor<Void> getTypeResultSetProcessor(final DMType[] types, final RsProcessFunction<ResultSet, DMType, Boolean> rsProcess, final ThProcessFunction<ResultSet, StringBuffer, StringBuffer, Boolean> defineProcess){
   ResultSetProcessor<Void> rsp = new ResultSetProcessor<Void>() {
     @Override
     public Void process(ResultSet rs) throws SQLException {
       Map<String, StringBuffer> defMap = new HashMap<>();
       Map<String, StringBuffer> bodyDefMap = new HashMap<>();
       Map<Object,DMType> map = BaseDbService.this.toMap(types, t -> BaseDbService.this.getKey(t.getSchemaName(), t.getName()));
       while(rs.next()) {
         String sch = rs.getString(1);
         String tab = rs.getString(2);
         String key = BaseDbService.this.getKey(sch, tab);
         if(defMap.get(key) == null) {
           defMap.put(key, new StringBuffer());
           DMType type = map.get(key);
           if(type == null) continue;
           if(rsProcess != null) {
             if(!rsProcess.apply(rs, type)) break;
           }
         }
         if(bodyDefMap.get(key) == null) {
           bodyDefMap.put(key, new StringBuffer());
         }
         if(defineProcess != null) {
           if(!defineProcess.apply(rs, defMap.get(key), bodyDefMap.get(key))) break;
         }
       } 
       // A type gets its definition and body only when its key appeared in the rows; the body
       // buffer is always set alongside it when present.
       for(DMType t : types) {
         String key = BaseDbService.this.getKey(t.getSchemaName(), t.getName());
         StringBuffer def = defMap.get(key);
         if(def !=null) {//设置一下
             t.setDefinition(def.toString());
             StringBuffer bodyDef = bodyDefMap.get(key);
             if(bodyDef !=null) {
               t.setTypeBodyDefinition(bodyDef.toString());
             }
         }
       }
       return null;
     }
   };
   return rsp;
 }
 /**
  * Builds a processor that hands each row for a requested trigger to the callback, which does all
  * the filling; rows for other triggers are skipped and a false return stops reading.
  */
 protected ResultSetProcessor<Void> getTriggerResultSetProcessor(final Trigger[] triggers, final RsProcessFunction<ResultSet, Trigger, Boolean> rsProcess){
   ResultSetProcessor<Void> rsp = new ResultSetProcessor<Void>() {
     @Override
     public Void process(ResultSet rs) throws SQLException {
       Map<Object,Trigger> map = BaseDbService.this.toMap(triggers, t -> BaseDbService.this.getKey(t.getSchemaName(), t.getName()));
       while(rs.next()) {
         String sch = rs.getString(1);
         String tab = rs.getString(2);
         String key = BaseDbService.this.getKey(sch, tab);
         Trigger trigger = map.get(key);
             if(trigger == null) continue;
         if(rsProcess != null) {
           if(!rsProcess.apply(rs, trigger)) break;
         }
       } 
       return null;
     }
   };
   return rsp;
 }
 /**
  * Same pattern for materialized views: unmatched rows are skipped, the callback fills the view,
  * and a false return stops reading.
  */
 protected ResultSetProcessor<Void> getMViewResultSetProcessor(final MView[] mviews, final RsProcessFunction<ResultSet, MView, Boolean> rsProcess){
   ResultSetProcessor<Void> rsp = new ResultSetProcessor<Void>() {
     @Override
     public Void process(ResultSet rs) throws SQLException {
       Map<Object,MView> map = BaseDbService.this.toMap(mviews, t -> BaseDbService.this.getKey(t.getSchemaName(), t.getName()));
       while(rs.next()) {
         String sch = rs.getString(1);
         String tab = rs.getString(2);
         String key = BaseDbService.this.getKey(sch, tab);
         MView view = map.get(key);
             if(view == null) continue;
         if(rsProcess != null) {
           if(!rsProcess.apply(rs, view)) break;
         }
       } 
       return null;
     }
   };
   return rsp;
 }
 
 /**
  * Builds a processor for rows of ([schema,] name, path); when containSch is false the key is the
  * name alone, so requested directories must then have an empty schema to match.
  */
 protected ResultSetProcessor<Void> getDirectoryResultSetProcessor(final Directory[] dirs, final RsProcessFunction<ResultSet, Directory, Boolean> rsProcess, final boolean containSch){
   ResultSetProcessor<Void> rsp = new ResultSetProcessor<Void>() {
     @Override
     public Void process(ResultSet rs) throws SQLException {
       Map<Object,Directory> map = BaseDbService.this.toMap(dirs, t -> BaseDbService.this.getKey(t.getSchemaName(), t.getName()));
       int index = 1;
       while(rs.next()) {
         index = 1;
         String sch = null;
         if(containSch) {
           sch = rs.getString(index++);
         }
         String tab = rs.getString(index++);
         Directory dir = map.get(BaseDbService.this.getKey(sch, tab));
         if(dir == null) continue;
         dir.setPath(rs.getString(index++));
         if(rsProcess != null) {
           if(!rsProcess.apply(rs, dir)) break;
         }
       } 
       return null;
     }
   };
   return rsp;
 }
 
 /**
  * Builds a processor for rows of ([schema,] name, object schema, object name), with the same
  * optional schema column as the directory processor and a false callback return stopping the
  * read.
  */
 protected ResultSetProcessor<Void> getContextResultSetProcessor(final Context[] contexts, final RsProcessFunction<ResultSet, Context, Boolean> rsProcess, final boolean containSch){
   ResultSetProcessor<Void> rsp = new ResultSetProcessor<Void>() {
     @Override
     public Void process(ResultSet rs) throws SQLException {
       Map<Object,Context> map = BaseDbService.this.toMap(contexts, t -> BaseDbService.this.getKey(t.getSchemaName(), t.getName()));
       int index = 1;
       while(rs.next()) {
         index = 1;
         String sch = null;
         if(containSch) {
           sch = rs.getString(index++);
         }
         String tab = rs.getString(index++);
         Context context = map.get(BaseDbService.this.getKey(sch, tab));
         if(context == null) continue;
         context.setObjSchemaName(rs.getString(index++));
         context.setObjName(rs.getString(index++));
         if(rsProcess != null) {
           if(!rsProcess.apply(rs, context)) break;
         }
       } 
       return null;
     }
   };
   return rsp;
 }
 
 /**
  * Collects distinct SQL texts from column 1, skipping repeats, and wraps each new one in an
  * EstimateStatistic for the processor; a false return stops reading, and the processor must not
  * be null.
  */
 protected ResultSetProcessor<List<String>> getSqlsResultSetProcessor(final Function<EstimateStatistic, Boolean> processor){
   ResultSetProcessor<List<String>> rsp = new ResultSetProcessor<List<String>>(){
    public List<String> process(ResultSet rs) throws SQLException{
      List<String> sqls = new ArrayList<>();
      while(rs.next()){
        String sql = rs.getString(1);
        if(sqls.contains(sql)) continue;
        sqls.add(sql);
        EstimateStatistic statistic = new EstimateStatistic();
        statistic.setSourceSql(sql);
        if(!processor.apply(statistic)) break;
      }
      return sqls;
    }
   };
   return rsp;
 }
 
 /**
  * Hook for the query that lists executed SQL for a date range and schemas; the base returns null,
  * which getSqls then passes on as the statement to run when no query is given.
  */
 public String getSqlObtainSql(String startDate, String endDate, List<String> schemaList){
   return null;
 }
 
 /**
  * Hook for an index's partition layout; the base returns null, which getIndexResultSetProcessor
  * stores on the index as it is.
  */
 protected Partition getPartitionDefinition(Connection connection, boolean isSystemGeneratedName, String schemaName, String indexName) {
   return null;
 }
}
