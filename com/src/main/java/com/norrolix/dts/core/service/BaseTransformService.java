/*
 * Reads database structure through standard JDBC metadata on the connection held by a Session,
 * covering catalogs, schemas, tables, columns, keys and indexes, and builds Table model objects
 * from it. It also gathers SQL statements and source files for an estimate step. Most metadata
 * methods first call setConnection with the session's connection, so the instance keeps per-call
 * connection state, and the inherited select and update helpers run against whichever session was
 * bound last. fillTableInfo sets the order: columns, primary key, foreign keys, unique keys, check
 * constraints, indexes and comments, and distributeIndicies then splits off the indexes no key
 * already covers. getSqls sends text, MyBatis and iBATIS files to separate readers that pass
 * deduplicated statements to an EstimateAddProcessor; when add returns false, the scan stops.
 * getCodeTasks and estimateCode handle .java, .c and .pc sources, either loose or inside zip
 * archives.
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
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.CheckConstraint;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Comment;
import com.norrolix.dts.core.model.DataType;
import com.norrolix.dts.core.model.ForeignKey;
import com.norrolix.dts.core.model.Index;
import com.norrolix.dts.core.model.PrimaryKey;
import com.norrolix.dts.core.model.StorageOption;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.UniqueKey;
import com.norrolix.dts.core.model.estimate.EstimateAddProcessor;
import com.norrolix.dts.core.model.estimate.EstimateCode;
import com.norrolix.dts.core.model.estimate.EstimateDbConfigParam;
import com.norrolix.dts.core.model.estimate.EstimateStatistic;
import com.norrolix.dts.core.service.code.EC;
import com.norrolix.dts.core.service.code.java.EstimateJdbcMaps;
import com.norrolix.dts.core.service.code.java.JavaParser;
import com.norrolix.dts.core.session.DTSSession;
import com.ibatis.sqlmap.engine.builder.xml.SqlMapConfigParser;
import com.ibatis.sqlmap.engine.builder.xml.SqlStatementParser;
import com.ibatis.sqlmap.engine.mapping.statement.GeneralStatement;
import com.ibatis.sqlmap.engine.mapping.statement.MappedStatement;
import com.ibatis.sqlmap.engine.scope.RequestScope;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.ibatis.builder.MapperBuilderAssistant;
import org.apache.ibatis.builder.xml.XMLIncludeTransformer;
import org.apache.ibatis.mapping.SqlSource;
import org.apache.ibatis.parsing.XNode;
import org.apache.ibatis.parsing.XPathParser;
import org.apache.ibatis.scripting.xmltags.XMLScriptBuilder;
import org.apache.ibatis.session.Configuration;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 
 * 迁移服务基类.
 *
 */
public class BaseTransformService extends JdbcSupport implements ITransformService
{
    /**
     * Static logger for failures in text-file reading, zip scanning and code estimation, which are
     * logged instead of rethrown; other swallowed failures here go to printStackTrace.
     */
    protected final static Log log = LogFactory.getLog(BaseTransformService.class);

    /**
     * Default table types for getTables(session, schemaName). Element 0 is also compared in
     * getTables to pick table type 1 or 2, so reordering this array changes how the types are
     * coded.
     */
    protected static final String[] TABLE_TYPES = new String[] { "TABLE", "VIEW" };

    /**
     * Returns true for every session and database name; the arguments are not read.
     */
    @Override
    public boolean hasSchemaObj(Session session, String dbName)
    {
        return true;
    }

    /**
     * Splits the driver's comma-separated keyword list. The array is sized from countTokens before
     * the loop, so it fits exactly, and an empty keyword string gives an empty array. Tokens are
     * not trimmed, so a list such as "A, B" yields "A" and " B" with a leading space.
     */
    @Override
    public String[] getKeywords(Session session)
    {
        // Binds the session connection into the inherited JdbcSupport state; getConnection on the
        // next line reads that same connection back.
        setConnection(session.getConnection());
        try
        {
            String keywordStr = getConnection().getMetaData().getSQLKeywords();
            StringTokenizer st = new StringTokenizer(keywordStr, ",");
            String[] keywords = new String[st.countTokens()];
            int i = 0;
            while (st.hasMoreTokens())
                keywords[i++] = st.nextToken();
            return keywords;
        }
        catch (SQLException sqle)
        {
            // Wraps the checked SQLException in the unchecked DataAccessException; fillTableInfo
            // and the other fill methods turn that into ServiceException.
            throw new DataAccessException(sqle);
        }
    }

    /**
     * Reads columns 1 and 2 of getTypeInfo, which are TYPE_NAME and DATA_TYPE in the JDBC layout.
     * Rows keep the driver's order, and a type name reported twice appears twice in the result.
     */
    @Override
    public DataType[] getDataTypes(Session session)
    {
        setConnection(session.getConnection());
        List<DataType> dataTypeList = new ArrayList<DataType>();
        ResultSet rs = null;
        try
        {
            rs = getConnection().getMetaData().getTypeInfo();
            DataType dataType = null;
            while (rs.next())
            {
                dataType = new DataType();
                dataType.setTypeName(rs.getString(1));
                dataType.setTypeCode(rs.getInt(2));
                dataTypeList.add(dataType);
            }
            return dataTypeList.toArray(new DataType[dataTypeList.size()]);
        }
        catch (SQLException sqle)
        {
            throw new DataAccessException(sqle);
        }
        finally
        {
            // close ignores its own SQLException, so a close failure cannot replace the result or
            // the exception already being thrown.
            close(rs);
        }
    }

    /**
     * Under JDBC the driver returns a single space when it does not support identifier quoting,
     * and that value is passed through unchanged.
     */
    @Override
    public String getIdentifierQuoteString(Session session)
    {
        setConnection(session.getConnection());
        try
        {
            return getConnection().getMetaData().getIdentifierQuoteString();
        }
        catch (SQLException sqle)
        {
            throw new DataAccessException(sqle);
        }
    }

    @Override
    public void setCurrentCatalog(Session session, String catalog)
    {
        // Works on the session connection directly and never calls setConnection, because nothing
        // here goes through JdbcSupport.
        try
        {
            session.getConnection().setCatalog(catalog);
        }
        catch (SQLException sqle)
        {
            throw new DataAccessException(sqle);
        }
    }

    @Override
    public String getCurrentCatalog(Session session)
    {
        try
        {
            // JDBC allows getCatalog to return null when there is no current catalog; a
            // SQLException also produces null here instead of an exception.
            return session.getConnection().getCatalog();
        }
        catch (SQLException e)
        {
            return null;
        }
    }

    @Override
    public String[] getCatalogs(Session session)
    {
        // The connection is bound for consistency with the other methods, but the metadata is read
        // straight from the session connection.
        setConnection(session.getConnection());
        List<String> catalogList = new ArrayList<String>();
        ResultSet rs = null;
        try
        {
            rs = session.getConnection().getMetaData().getCatalogs();
            while (rs.next())
            {
                // Reads the catalog name by its JDBC label TABLE_CAT, not by position.
                catalogList.add(rs.getString("TABLE_CAT"));
            }
            return catalogList.toArray(new String[catalogList.size()]);
        }
        catch (SQLException sqle)
        {
            throw new DataAccessException(sqle);
        }
        finally
        {
            close(rs);
        }
    }

    /**
     * Column 1 of getSchemas is TABLE_SCHEM. The null check on rs lets a driver that returns no
     * result set produce an empty array.
     */
    @Override
    public String[] getSchemas(Session session)
    {
        setConnection(session.getConnection());
        List<String> schemaList = new ArrayList<String>();
        ResultSet rs = null;
        try
        {
            rs = session.getConnection().getMetaData().getSchemas();
            while (rs != null && rs.next())
            {
                schemaList.add(rs.getString(1));
            }
            return schemaList.toArray(new String[schemaList.size()]);
        }
        catch (SQLException sqle)
        {
            throw new DataAccessException(sqle);
        }
        finally
        {
            close(rs);
        }
    }

    @Override
    public Table[] getTables(Session session, String schemaName)
    {
        // Uses both default types and no name filter.
        return getTables(session, schemaName, TABLE_TYPES, null);
    }

    /**
     * Runs one metadata query per requested type, so each row's type is known from the loop and
     * not only from the driver. likeStr is a case-insensitive regular expression matched with
     * find, not an SQL LIKE pattern. An empty or invalid expression applies no filter. For
     * example, "emp" keeps both EMPLOYEE and TEMP_X.
     */
    @Override
    public Table[] getTables(Session session, String schemaName, String[] tableTypes, String likeStr)
    {
        setConnection(session.getConnection());
        Connection connection = session.getConnection();
        List<Table> tableList = new ArrayList<Table>();
        ResultSet rs = null;
        try
        {
            DatabaseMetaData databaseMetaData = connection.getMetaData();
            // An empty schema becomes null, so the metadata query is not restricted by schema and
            // the equality test below accepts every row.
            if (schemaName != null && schemaName.length() == 0)
                schemaName = null;
            for (String tableType : tableTypes)
            {
                // The catalog comes from the connection, and the schema is passed through
                // SQLUtil.processQuoteOfName with "/". A null table name pattern matches every
                // table under JDBC rules.
                rs = databaseMetaData.getTables(connection.getCatalog(), SQLUtil.processQuoteOfName(schemaName, "/"), null,
                        new String[] { tableType });
                // Compiled again for each type. A null pattern means no filtering, which is also
                // what an invalid expression turns into inside patternCompile.
                Pattern p = patternCompile(likeStr);
                // The catalog is recorded on the Table only when the driver says catalogs can
                // appear in table definitions; otherwise catalogName stays unset.
                boolean supportsCatalogsInTableDefinitions = session.getConnection().getMetaData().supportsCatalogsInTableDefinitions();
                while (rs.next())
                {
                    String dbName = rs.getString(1);
                    String sch = rs.getString(2);
                    // Rows with a null schema are always kept. Otherwise the schema must equal the
                    // requested one exactly, with case counted, unless no schema was requested.
                    if (sch == null || schemaName == null || schemaName.equals(sch))
                    {
                        Table table = new Table();
                        if (supportsCatalogsInTableDefinitions)
                        {
                            table.setCatalogName(dbName);
                        }
                        // A null schema is stored as an empty string, which getColumns, getIndices
                        // and the key readers convert back to null.
                        table.setSchemaName(sch == null ? "" : sch);
                        String tableName = rs.getString(3);
                        // Column 4 is TABLE_TYPE. A row whose reported type differs from the type
                        // requested in this pass is dropped, so a driver that ignores the type
                        // filter does not produce duplicates.
                        if (StringUtil.equals(rs.getString(4), tableType))
                        {
                            if (p == null || patternMatch(p, tableName))
                            {
                                table.setName(tableName);
                                // Compared without case: "TABLE" becomes type 1 and any other
                                // requested type, such as "VIEW", becomes type 2.
                                if (tableType.equalsIgnoreCase(TABLE_TYPES[0]))
                                    table.setType(1);
                                else
                                    table.setType(2);
                                tableList.add(table);
                            }
                        }
                    }
                }
                // Closed at the end of each pass because rs is reassigned on the next pass; the
                // finally block closes the result set of the last pass, or the one left open by an
                // exception.
                close(rs);
            }
            return tableList.toArray(new Table[tableList.size()]);
        }
        catch (SQLException sqle)
        {
            throw new DataAccessException(sqle);
        }
        finally
        {
            close(rs);
        }
    }

    @Override
    public void fillTableInfo(Session session, Table table, Set<TransformStrategy> transformStrategies)
    {
        // A null strategy set counts as "everything". Each block below runs when the set is null
        // or holds one of the strategies listed in its condition.
        try
        {
            /** 列 */
            Column[] columns = getColumns(session, table, transformStrategies == null || transformStrategies.contains(TransformStrategy.CREATE));
            table.setColumns(columns);

            /** 主键 */
            PrimaryKey primaryKey = null;
            // The primary key is also loaded for TRANSFORM_INDEXES because distributeIndicies
            // needs its name to drop the index that backs it, and for the two FORCE_ clustering
            // strategies so the clustered flag can be copied from that index.
            if (transformStrategies == null || transformStrategies.contains(TransformStrategy.TRANSFORM_PRIMARY_KEY)
                    || transformStrategies.contains(TransformStrategy.FORCE_CLUSTERD_PRIMARYKEY)
                    || transformStrategies.contains(TransformStrategy.FORCE_NOCLUSTERD_PRIMARYKEY)
                    || transformStrategies.contains(TransformStrategy.TRANSFORM_INDEXES))
            {
                primaryKey = getPrimaryKey(session, table);
                table.setPrimaryKey(primaryKey);
            }

            /** 外键 */
            ForeignKey[] foreignKeys = null;
            // Foreign keys are loaded for TRANSFORM_INDEXES as well, because their names are used
            // to exclude the indexes that back them.
            if (transformStrategies == null || transformStrategies.contains(TransformStrategy.TRANSFORM_FOREIGN_KEY)
                    || transformStrategies.contains(TransformStrategy.TRANSFORM_INDEXES))
            {
                foreignKeys = getForeignKeys(session, table);
                table.setForeignKeys(foreignKeys);
            }

            /** Unique Keys */
            UniqueKey[] uniqueKeys = null;
            if (transformStrategies == null || transformStrategies.contains(TransformStrategy.TRANSFORM_UNIQUE_CONSTRAINTS)
                    || transformStrategies.contains(TransformStrategy.TRANSFORM_INDEXES))
            {
                // Kept in a local only. It is stored on the table further down, and only when
                // indexes were found, because filterIndicies fills in the unique keys' column
                // names from the matching indexes.
                uniqueKeys = getUniqueKeys(session, table);
            }

            /** Check Constraint */
            if (transformStrategies == null || transformStrategies.contains(TransformStrategy.TRANSFORM_CHECK_CONSTRAINTS))
                table.setCheckConstraints(getCheckInfo(session, table));

            /** 索引 */
            Index[] indicies = null;
            // Indexes are needed whenever a key strategy is active, since the key objects take
            // their clustered flag or column names from the matching index.
            if (transformStrategies == null || transformStrategies.contains(TransformStrategy.TRANSFORM_UNIQUE_CONSTRAINTS)
                    || transformStrategies.contains(TransformStrategy.TRANSFORM_INDEXES)
                    || transformStrategies.contains(TransformStrategy.TRANSFORM_PRIMARY_KEY)
                    || transformStrategies.contains(TransformStrategy.TRANSFORM_FOREIGN_KEY))
            {
                // A failure while reading indexes is printed and swallowed. indicies then stays
                // null, and the unique keys and both index arrays are left unset.
                try
                {
                    indicies = getIndices(session, table);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // getIndices also returns null when it finds no index rows. In that case the unique
            // keys are not stored either, even when getUniqueKeys returned some.
            if (indicies != null)
            {
                table.setUniqueKey(uniqueKeys);
                // Must run after the primary key and foreign keys are loaded, because it matches
                // indexes to them by name.
                distributeIndicies(table, indicies, primaryKey, foreignKeys, uniqueKeys);
            }

            /** 注释 */
            if (transformStrategies == null || transformStrategies.contains(TransformStrategy.TRANSFORM_COMMENTS))
            {
                Comment[] comments = null;
                try
                {
                    // Any exception from reading comments is ignored. A null or empty result
                    // leaves the table's existing comments in place.
                    comments = getTableComments(session, table);
                }
                catch (Exception e)
                {
                }
                if (comments != null && comments.length > 0)
                {
                    table.setComments(comments);
                }
            }

        }
        catch (DataAccessException dae)
        {
            // Only DataAccessException is converted to ServiceException; other runtime exceptions
            // from the readers pass through unchanged.
            throw new ServiceException(dae);
        }
    }

    /**
     * For each index, in order: an index named like the primary key only copies its clustered flag
     * to the key; an index named like a foreign key is dropped; every other index goes to
     * filterIndicies. indicies must not be null. For example, a clustered index "PK_T" together
     * with primary key "PK_T" sets the key to clustered and is left out of both lists.
     */
    @Override
    public void distributeIndicies(Table table, Index[] indicies, PrimaryKey primaryKey, ForeignKey[] foreignKeys, UniqueKey[] uniqueKeys)
    {
        List<Index> uniqueIndicies = new ArrayList<Index>();
        List<Index> nonUniqueIndicies = new ArrayList<Index>();

        for (Index index : indicies)
        {
            if (primaryKey != null && primaryKey.getPrimaryKeyName() != null && primaryKey.getPrimaryKeyName().equals(index.getIndexName()))
            {
                // The flag is only ever set to true here; a nonclustered index leaves the key's
                // existing flag unchanged.
                if (index.isClustered())
                    primaryKey.setClustered(true);
                continue;
            }

            if (foreignKeys != null)
            {
                // Exact, case-sensitive name comparison. A foreign key with no name matches
                // nothing.
                boolean found = false;
                for (ForeignKey foreignKey : foreignKeys)
                {
                    if (foreignKey.getFkName() != null && foreignKey.getFkName().equals(index.getIndexName()))
                    {
                        found = true;
                        break;
                    }
                }
                if (found)
                    continue;
            }

            filterIndicies(table, uniqueKeys, index, uniqueIndicies, nonUniqueIndicies);
        }

        // Both arrays are replaced on every call, with empty arrays when nothing is left over, so
        // earlier values on the table do not survive.
        table.setUniqueIndicies(uniqueIndicies.toArray(new Index[uniqueIndicies.size()]));
        table.setNonUniqueIndicies(nonUniqueIndicies.toArray(new Index[nonUniqueIndicies.size()]));
    }

    /**
     * Loads only the column list, passing the caller's createTable flag; keys and indexes on the
     * table are not touched.
     */
    @Override
    public void fillTableColumnInfo(Session session, Table table, boolean createTable)
    {
        try
        {
            /** 列 */
            Column[] columns = getColumns(session, table, createTable);
            table.setColumns(columns);
        }
        catch (DataAccessException dae)
        {
            throw new ServiceException(dae);
        }
    }

    /**
     * Target-side variant: columns are always read with createTable true.
     */
    @Override
    public void fillDestTableInfo(Session session, Table table, boolean needPKandFk)
    {
        try
        {
            /** 列 */
            Column[] columns = getColumns(session, table, true);
            table.setColumns(columns);

            if (needPKandFk)
            {
                try
                {
                    // Any failure while loading keys is printed and swallowed, so only a column
                    // read failure reaches the caller, as a ServiceException.
                    fillDestPkFk(session, table);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        catch (DataAccessException dae)
        {
            throw new ServiceException(dae);
        }
    }

    /**
     * Sets both fields even when nothing is found, so a table with no keys ends with a null
     * primary key and null foreign keys.
     */
    protected void fillDestPkFk(Session session, Table table)
    {

        /** 主键 */
        PrimaryKey primaryKey = getPrimaryKey(session, table);
        table.setPrimaryKey(primaryKey);

        /** 外键 */
        ForeignKey[] foreignKeys = getForeignKeys(session, table);
        table.setForeignKeys(foreignKeys);

    }

    /**
     * An index whose name equals a unique key's name gives that key its column names and is not
     * listed again. Every other index goes to uniqueIndicies or nonUniqueIndicies according to
     * isUnique. Index names come from getIndices, which skips rows without a name, so the equals
     * call has a non-null receiver.
     */
    protected void filterIndicies(Table table, UniqueKey[] uniqueKeys, Index index, List<Index> uniqueIndicies, List<Index> nonUniqueIndicies)
    {
        /** 跳过Unique索引 */
        boolean found = false;
        if (uniqueKeys != null)
        {
            for (UniqueKey uk : uniqueKeys)
            {
                if (index.getIndexName().equals(uk.getName()))
                {
                    uk.setColumnNames(index.getColumnNames());
                    found = true;
                    break;
                }
            }
        }

        if (!found)
        {
            if (index.isUnique())
                uniqueIndicies.add(index);
            else
                nonUniqueIndicies.add(index);
        }
    }

    /**
     * The table name is passed as a JDBC name pattern, in which "_" and "%" act as wildcards, so
     * rows are checked again below for an exact table-name match. Columns keep the driver's order.
     */
    @Override
    public Column[] getColumns(Session session, Table table, boolean createTable)
    {
        setConnection(session.getConnection());
        Connection connection = session.getConnection();
        String schemaName = table.getSchemaName();
        String tableName = table.getName();

        // Stored schemas use "" for "none", and that is sent to the driver as null so the search
        // is not narrowed.
        if (StringUtil.isEmpty(schemaName))
            schemaName = null;

        List<Column> columnList = new ArrayList<Column>();
        ResultSet rs = null;
        try
        {
            DatabaseMetaData databaseMetaData = connection.getMetaData();
            rs = databaseMetaData.getColumns(table.getCatalogName(), schemaName, tableName, null);
            while (rs.next())
            {
                String sch = rs.getString(2);
                String tbl = rs.getString(3);
                // A null schema in a row is accepted. The table name must match exactly, with case
                // counted, which drops rows for tables such as T1X that a pattern T_X would also
                // return.
                if ((sch == null || sch.equals(schemaName)) && tbl.equals(tableName))
                {
                    Column column = new Column();
                    // Columns 4, 5, 6, 7, 9, 11 and 13 are COLUMN_NAME, DATA_TYPE, TYPE_NAME,
                    // COLUMN_SIZE, DECIMAL_DIGITS, NULLABLE and COLUMN_DEF. getInt gives 0 where
                    // the driver reports SQL NULL, so a missing size or scale is stored as 0.
                    column.setColumnName(rs.getString(4));
                    column.setColumnType(rs.getInt(5));
                    column.setColumnTypeName(rs.getString(6));
                    column.setPrecision(rs.getInt(7));
                    column.setScale(rs.getInt(9));
                    // NULLABLE is 0 for no nulls, 1 for nullable and 2 for unknown; any value
                    // other than 0, including unknown, is stored as nullable.
                    column.setNullable(rs.getInt(11) != 0);
                    column.setDefaultValue(rs.getString(13));
                    columnList.add(column);
                }
            }

        }
        catch (SQLException sqle)
        {
            throw new DataAccessException(sqle);
        }
        finally
        {
            close(rs);
        }
        return columnList.toArray(new Column[columnList.size()]);
    }

    /**
     * Describes the columns of any query without reading rows. The query is wrapped so it returns
     * nothing, and the result set metadata supplies names, types, precision, scale, nullability
     * and auto-increment.
     */
    @Override
    public Column[] getColumns(Session session, String sql)
    {
        setConnection(session.getConnection());
        ResultSetProcessor<Column[]> rsp = new ResultSetProcessor<Column[]>()
        {

            @Override
            public Column[] process(ResultSet rs) throws SQLException
            {
                ResultSetMetaData rsmd = rs.getMetaData();
                int columnCount = rsmd.getColumnCount();
                Column[] columns = new Column[columnCount];
                for (int i = 1; i <= columnCount; i++)
                {
                    Column column = new Column();
                    column.setColumnName(rsmd.getColumnName(i));
                    column.setColumnType(rsmd.getColumnType(i));
                    column.setColumnTypeName(rsmd.getColumnTypeName(i));
                    column.setPrecision(rsmd.getPrecision(i));
                    column.setScale(rsmd.getScale(i));
                    // isNullable follows the same 0, 1, 2 coding as NULLABLE above; only
                    // columnNoNulls (0) becomes not-nullable.
                    column.setNullable(rsmd.isNullable(i) != 0);
                    column.setIdentity(rsmd.isAutoIncrement(i));
                    // ResultSetMetaData has no seed or increment, so auto-increment columns get 1
                    // and 1 as fixed defaults.
                    if (column.isIdentity())
                    {
                        column.setSeed(1L);
                        column.setIncrement(1L);
                    }
                    columns[i - 1] = column;
                }
                return columns;
            }
        };
        // Example: "select id from t" becomes "select a.* from (select id from t) a where 1 = 2".
        // The condition is false for every row, so the query returns no data but still carries
        // full column metadata. The text must therefore be valid as a derived table.
        sql = new StringBuilder("select a.* from (").append(sql).append(") a where 1 = 2").toString();
        // Goes through this class's select override, so a failure becomes a
        // TransformServiceException that carries the wrapped SQL.
        return select(sql, rsp, ResultSet.TYPE_FORWARD_ONLY);
    }

    /**
     * Reads every index, not only unique ones, with exact statistics. Rows are grouped into
     * indexes through a HashMap keyed by Index, and each row's column is placed at its ordinal
     * position. The result is null when there are no index rows.
     */
    @Override
    public Index[] getIndices(Session session, Table table)
    {
        setConnection(session.getConnection());
        Connection connection = session.getConnection();
        String schemaName = table.getSchemaName();
        String tableName = table.getName();

        if (StringUtil.isEmpty(schemaName))
            schemaName = null;
        ResultSet rs = null;
        try
        {
            DatabaseMetaData databaseMetaData = connection.getMetaData();
            rs = databaseMetaData.getIndexInfo(table.getCatalogName(), schemaName, tableName, false, false);

            // Each row builds a fresh Index and looks it up here, so rows of one index merge into
            // one entry only as far as Index's equals and hashCode treat them as equal.
            Map<Index, Map<Integer, Column>> indexMap = new HashMap<Index, Map<Integer, Column>>();
            String ascDesc = null;
            while (rs.next())
            {
                String catalogName = rs.getString(1);
                String sch = rs.getString(2);
                String tbl = rs.getString(3);
                // Column 4 is NON_UNIQUE, so it is negated to get "unique".
                boolean unique = !rs.getBoolean(4);
                String indexName = rs.getString(6);
                // Rows without INDEX_NAME, which JDBC uses for table statistics, are skipped, as
                // are rows whose schema or table differs from the requested one.
                if (indexName == null || ((sch != null && !sch.equals(schemaName)) || !tbl.equals(tableName)))
                    continue;

                Index index = new Index();
                index.setCatalogName(catalogName);
                index.setSchemaName(sch == null ? "" : sch);
                index.setTableName(tbl);
                index.setIndexName(indexName);
                // Column 7 is TYPE. The value 1 is DatabaseMetaData.tableIndexClustered;
                // statistic, hashed and other types all count as nonclustered.
                index.setClustered(rs.getInt(7) == 1);
                index.setUnique(unique);
                Map<Integer, Column> indexColumns = indexMap.get(index);
                if (indexColumns == null)
                {
                    // A TreeMap keyed by position returns the index columns in ascending order
                    // whatever order the driver sends the rows in.
                    indexColumns = new TreeMap<Integer, Column>();
                    indexMap.put(index, indexColumns);
                }
                // An ORDINAL_POSITION of 0 (or NULL, which getInt also reads as 0) takes the first
                // free slot from 1 up. For example, with positions 1 and 2 already filled, the row
                // goes to position 3.
                int ORDINAL_POSITION = rs.getInt(8);
                if (ORDINAL_POSITION == 0)
                {
                    ORDINAL_POSITION = 1;
                    while (indexColumns.get(ORDINAL_POSITION) != null)
                        ORDINAL_POSITION++;
                }
                // 获取索引的每个列
                Column column = new Column();
                column.setColumnName(rs.getString(9));
                // Only for a session whose JDBC URL starts with the prefix tested here, the column
                // name is cut to the text between its first character and its last double quote.
                // For example, "NAME" in quotes becomes NAME.
                if (session.getJdbcURL().startsWith("jdbc:xugu:") && column.getColumnName() != null && column.getColumnName().length() > 1)
                {
                    column.setColumnName(column.getColumnName().substring(1, column.getColumnName().lastIndexOf("\"")));
                }
                // 获取索引的排序顺序
                ascDesc = rs.getString(10);
                if (ascDesc != null)
                {
                    column.setDesc(ascDesc.equals("D"));
                }

                // When two rows share a position, the later row replaces the earlier one.
                indexColumns.put(ORDINAL_POSITION, column);
            }

            for (Index index : indexMap.keySet())
            {
                Map<Integer, Column> indexColumns = indexMap.get(index);
                if (indexColumns.size() == 0)
                    continue;

                // The TreeMap values give the column array in position order.
                index.setIndexColumns(indexColumns.values().toArray(new Column[indexColumns.size()]));
            }

            // Null instead of an empty array. fillTableInfo depends on this: a null result skips
            // storing unique keys and splitting indexes.
            if (indexMap.size() == 0)
                return null;
            return indexMap.keySet().toArray(new Index[indexMap.size()]);
        }
        catch (SQLException sqle)
        {
            throw new DataAccessException(sqle);
        }
        finally
        {
            close(rs);
        }
    }

    /**
     * 获取主键
     */
    @Override
    public PrimaryKey getPrimaryKey(Session session, Table table)
    {
        // Primary key columns are keyed by KEY_SEQ (column 5) in a TreeMap, so their names come
        // out in key order whatever the row order. For example, rows (B, 2) and (A, 1) give ["A",
        // "B"]. PK_NAME (column 6) is taken from the last matching row. The result is null when no
        // columns match.
        setConnection(session.getConnection());
        Connection connection = session.getConnection();
        String schemaName = table.getSchemaName();
        String tableName = table.getName();

        if (StringUtil.isEmpty(schemaName))
            schemaName = null;
        ResultSet rs = null;
        try
        {
            DatabaseMetaData databaseMetaData = connection.getMetaData();
            PrimaryKey primaryKey = new PrimaryKey();
            rs = databaseMetaData.getPrimaryKeys(table.getCatalogName(), schemaName, tableName);

            Map<Integer, String> columnNames = new TreeMap<Integer, String>();
            while (rs.next())
            {
                String sch = rs.getString(2);
                String tbl = rs.getString(3);
                // Same filter as getColumns: a null schema is accepted, and the table name must
                // match exactly.
                if ((sch == null || sch.equals(schemaName)) && tbl.equals(tableName))
                {

                    String columnName = rs.getString(4);
                    int index = rs.getInt(5);
                    columnNames.put(index, columnName);
                    primaryKey.setPrimaryKeyName(rs.getString(6));
                }
            }

            if (columnNames.size() == 0)
            {
                return null;
            }
            else
            {
                // The table back-reference is set only on a key that has columns; the empty case
                // returns null above.
                primaryKey.setColumnNames(columnNames.values().toArray(new String[columnNames.size()]));
                primaryKey.setTable(table);
                return primaryKey;
            }
        }
        catch (SQLException sqle)
        {
            throw new DataAccessException(sqle);
        }
        finally
        {
            close(rs);
        }
    }

    /**
     * 获取外键
     */
    @Override
    public ForeignKey[] getForeignKeys(Session session, Table table)
    {
        // getImportedKeys lists the keys through which this table refers to other tables, so the
        // filter checks FKTABLE_SCHEM (6) and FKTABLE_NAME (7). Rows of one key are grouped in a
        // HashMap keyed by ForeignKey, so they merge only as far as ForeignKey's equals and
        // hashCode treat them as equal. Returns null when no rows match.
        setConnection(session.getConnection());
        String schemaName = table.getSchemaName();
        String tableName = table.getName();

        if (StringUtil.isEmpty(schemaName))
            schemaName = null;
        Map<ForeignKey, Map<Integer, String[]>> fkMap = new HashMap<ForeignKey, Map<Integer, String[]>>();
        ResultSet rs = null;
        try
        {
            DatabaseMetaData databaseMetaData = session.getConnection().getMetaData();
            rs = databaseMetaData.getImportedKeys(table.getCatalogName(), schemaName, tableName);
            while (rs.next())
            {
                String sch = rs.getString(6);
                String tbl = rs.getString(7);
                if ((sch == null || sch.equals(schemaName)) && tbl.equals(tableName))
                {
                    ForeignKey foreignKey = new ForeignKey();
                    foreignKey.setFkName(rs.getString(12));
                    // Columns 1 to 3 describe the referenced table, column 5 is the referencing
                    // catalog, and column 12 is FK_NAME, which may be null.
                    foreignKey.setPkCatalogName(rs.getString(1));
                    foreignKey.setPkSchemaName(rs.getString(2));
                    foreignKey.setPkTableName(rs.getString(3));
                    foreignKey.setFkCatalogName(rs.getString(5));
                    foreignKey.setFkSchemaName(sch);
                    foreignKey.setFkTableName(tbl);
                    // The rules are read by JDBC label; their values are the DatabaseMetaData
                    // importedKey constants such as importedKeyCascade.
                    foreignKey.setDeleteRule(rs.getShort("DELETE_RULE"));
                    foreignKey.setUpdateRule(rs.getShort("UPDATE_RULE"));
                    Map<Integer, String[]> columnNames = fkMap.get(foreignKey);
                    if (columnNames == null)
                    {
                        columnNames = new TreeMap<Integer, String[]>();
                        fkMap.put(foreignKey, columnNames);
                    }
                    // KEY_SEQ (column 9) orders the column pairs. A value of 0 takes the first
                    // free slot from 1 up, as in getIndices.
                    int KEY_SEQ = rs.getInt(9);
                    if (KEY_SEQ == 0)
                    {
                        KEY_SEQ = 1;
                        while (columnNames.get(KEY_SEQ) != null)
                            KEY_SEQ++;
                    }
                    // Each slot holds the pair {PKCOLUMN_NAME, FKCOLUMN_NAME}, so both sides stay
                    // aligned at the same position.
                    columnNames.put(KEY_SEQ, new String[] { rs.getString(4), rs.getString(8) });
                }
            }

            Map<Integer, String[]> columnNames;
            for (ForeignKey fk : fkMap.keySet())
            {
                columnNames = fkMap.get(fk);
                if (columnNames.size() == 0)
                    continue;

                List<String> pkColumnNames = new ArrayList<String>(columnNames.size());
                List<String> fkColumnNames = new ArrayList<String>(columnNames.size());
                // For example, rows with KEY_SEQ 2 (ID2, REF2) and 1 (ID1, REF1) give referenced
                // columns [ID1, ID2] and referencing columns [REF1, REF2].
                for (String[] names : columnNames.values())
                {
                    pkColumnNames.add(names[0]);
                    fkColumnNames.add(names[1]);
                }
                fk.setFkColumnNames(fkColumnNames.toArray(new String[fkColumnNames.size()]));
                fk.setPkColumnNames(pkColumnNames.toArray(new String[pkColumnNames.size()]));
            }

            if (fkMap.size() == 0)
                return null;
            return fkMap.keySet().toArray(new ForeignKey[fkMap.size()]);
        }
        catch (SQLException sqle)
        {
            throw new DataAccessException(sqle);
        }
        finally
        {
            close(rs);
        }
    }

    @Override
    public String getCurrentUser(Session session)
    {
        // Taken from the session's user name; no database query is made.
        return session.getUserName();
    }

    @Override
    public String getCurrentSchema(Session session)
    {
        /** 只获得当前用户的当前模式 */
        String currentUserName = getCurrentUser(session);
        if (!StringUtil.isEmpty(currentUserName))
        {
            String[] schemas = getSchemas(session);
            for (String schema : schemas)
            {
                if (schema.equalsIgnoreCase(currentUserName))
                {
                    return schema;
                }
            }
        }
        return null;
    }

    @Override
    public String getCurrentSchema(Session session, String[] schemas)
    {
        /** 只获得当前用户的当前模式 */
        String currentUserName = getCurrentUser(session);
        if (!StringUtil.isEmpty(currentUserName))
        {
            for (String schema : schemas)
            {
                if (schema.equalsIgnoreCase(currentUserName))
                {
                    return schema;
                }
            }
        }
        return null;
    }

    @Override
    public SQLTable executeSelect(Session session, String sql)
    {
        // Calls super.select directly, bypassing this class's overrides. A DataAccessException is
        // wrapped as a whole, not just its cause, together with the SQL.
        setConnection(session.getConnection());
        try
        {
            return super.select(sql);
        }
        catch (DataAccessException e)
        {
            throw new TransformServiceException(e, sql);
        }
    }

    @Override
    public long executeUpdate(Session session, String sql)
    {
        setConnection(session.getConnection());
        try
        {
            // Calls this class's update override, which already throws TransformServiceException.
            // Any exception from it, including that one, is wrapped here once more with the SQL.
            return update(sql);
        }
        catch (Exception e)
        {
            throw new TransformServiceException(e, sql);
        }
    }

    /**
     * The four select overrides and update use whatever connection was bound last. Each passes on
     * the DataAccessException's cause, usually the driver's SQLException, plus the SQL text,
     * instead of the wrapper.
     */
    @Override
    public <T> T select(String sql, ResultSetProcessor<T> rsProcessor) throws TransformServiceException
    {
        try
        {
            return super.select(sql, rsProcessor);
        }
        catch (DataAccessException e)
        {
            throw new TransformServiceException(e.getCause(), sql);
        }
    }

    @Override
    public <T> T select(String sql, ResultSetProcessor<T> rsProcessor, int rsType) throws DataAccessException
    {
        try
        {
            // Used by getColumns(session, sql) with a forward-only cursor.
            return super.select(sql, rsProcessor, rsType);
        }
        catch (DataAccessException e)
        {
            throw new TransformServiceException(e.getCause(), sql);
        }
    }

    @Override
    public <T> T select(String sql, Object[] params, ResultSetProcessor<T> rsProcessor) throws TransformServiceException
    {
        try
        {
            return super.select(sql, params, rsProcessor);
        }
        catch (DataAccessException e)
        {
            throw new TransformServiceException(e.getCause(), sql);
        }
    }

    @Override
    public SQLTable select(String sql, Object[] params) throws TransformServiceException
    {
        try
        {
            return super.select(sql, params);
        }
        catch (DataAccessException e)
        {
            throw new TransformServiceException(e.getCause(), sql);
        }
    }

    @Override
    public long update(String sql)
    {
        try
        {
            return super.update(sql);
        }
        catch (DataAccessException e)
        {
            throw new TransformServiceException(e.getCause(), sql);
        }
    }

    @Override
    public boolean isSchemaExist(Session session, String schema)
    {

        // Exact, case-sensitive comparison, unlike getCurrentSchema. A null schema argument gives
        // false, because equals(null) is false.
        String[] schemas = getSchemas(session);
        for (String name : schemas)
        {
            if (name.equals(schema))
                return true;
        }
        return false;
    }

    @Override
    public UniqueKey[] getUniqueKeys(Session session, Table table)
    {
        // Returns null in this class; fillTableInfo and filterIndicies both accept a null array.
        return null;
    }

    @Override
    public CheckConstraint[] getCheckInfo(Session session, Table table)
    {
        // Returns null in this class, and fillTableInfo stores that null as the table's check
        // constraints.
        return null;
    }

    @Override
    public Comment[] getTableComments(Session session, Table tv)
    {
        // Returns null in this class; fillTableInfo then leaves the table's comments unchanged.
        return null;
    }

    @Override
    public String getTableDef(Session session, Table tv)
    {
        return null;
    }

    @Override
    public String getViewDefinition(Session session, Table view)
    {
        return null;
    }

    protected Dialect getDialect(Session session)
    {
        // Casts to DTSSession, so any other Session type causes a ClassCastException.
        return ((DTSSession) session).getDialect();
    }

    protected void close(ResultSet rs)
    {
        // Accepts null and ignores close failures, so finally blocks can call it without their own
        // checks.
        if (rs == null)
        {
            return;
        }
        try
        {
            rs.close();
        }
        catch (SQLException e)
        {
        }
    }

    @Override
    public StorageOption getTableStorageOption(Session session, Table table)
    {

        // Returns null for every table in this class.
        return null;
    }

    /**
     * Escapes the schema and table names with the driver's search-string escape, because getTables
     * treats "_" and "%" as wildcards. For example, without escaping, "T_1" would also match
     * "TX1". A null type array searches every table type. The first row found counts as "exists".
     */
    protected boolean isTableExist(Session session, TransformObject table)
    {
        setConnection(session.getConnection());
        Connection connection = session.getConnection();
        try
        {
            DatabaseMetaData databaseMetaData = connection.getMetaData();
            String searchStringEscape = databaseMetaData.getSearchStringEscape();
            ResultSet rs = connection.getMetaData().getTables(table.getCatalogName(), SQLUtil.getEscapeName(table.getSchemaName(), searchStringEscape),
                    SQLUtil.getEscapeName(table.getName(), searchStringEscape), null);
            if (rs.next())
            {
                if (rs != null)
                    rs.close();
                return true;
            }
            if (rs != null)
                rs.close();
            return false;
        }
        catch (SQLException sqle)
        {
            throw new DataAccessException(sqle);
        }
    }

    @Override
    public boolean isDbObjectExist(Session session, TransformObject dbObject, int itemType)
    {
        // Item types 0, 1 and 2 all go to the table lookup; any other type reports false without a
        // query.
        switch (itemType)
        {
            case 0:
            case 1:
            case 2:
                return isTableExist(session, dbObject);
        }
        return false;
    }

    @Override
    public long getCount(Session session, Table table)
    {
        setConnection(session.getConnection());
        // Counts rows with count(*) on the dialect's full object name. It uses the inherited
        // select(sql), so failures come back as DataAccessException, not
        // TransformServiceException.
        String sql = "select count(*) from ";
        sql = new StringBuilder(sql).append(((DTSSession) session).getDialect().getFullObjectName(table)).toString();
        SQLTable result = select(sql);
        if (result.getRowCount() > 0)
        {
            // The first cell's text is parsed, which works whatever numeric type the driver
            // returns for count(*). An empty result gives -1.
            return Long.parseLong(result.getRow(0).getValue(0).toString());
        }
        else
        {
            return -1;
        }
    }

    @Override
    public long getTableUsed(Session session, Table table)
    {

        // Returns -1 in this class.
        return -1;
    }

    @Override
    public String getDbCharset(Session session, String dbName)
    {

        // Returns null for every database name in this class.
        return null;
    }

    @Override
    public boolean isAutoIncrement(Session session)
    {

        // Returns false in this class.
        return false;
    }

    @Override
    public String getTableCreateSql(Session session, Table table)
    {

        // Returns null in this class.
        return null;
    }

    @Override
    public String getDDL(Session session, BaseItem item)
    {
        // Returns null for every item in this class.
        return null;
    }

    @Override
    public EstimateDbConfigParam getDbConfigParam(Session session)
    {
        // Returns null in this class, so no source parameters reach createDestDbConfigParam from
        // here.
        return null;
    }

    /**
     * Builds the target-side settings from the source ones and attaches them to the source object.
     * The charset is mapped through getDestCharset, a page size of 0 becomes 8 while any other
     * value is copied, and case sensitivity is copied as is. For example, source GBK with page
     * size 0 gives GB18030 with page size 8.
     */
    protected void createDestDbConfigParam(EstimateDbConfigParam param)
    {
        EstimateDbConfigParam destParam = new EstimateDbConfigParam();
        destParam.setCharSet(getDestCharset(param.getCharSet()));
        destParam.setPageSize(param.getPageSize() == 0 ? 8 : param.getPageSize());
        destParam.setCaseSensitive(param.isCaseSensitive());
        param.setDestDbConfigParam(destParam);
    }

    /**
     * Checks substrings without regard to case, in order: any name containing "gb" maps to GB18030
     * before the Korean test runs. A name containing "euc-kr", or the Chinese word for Korean,
     * maps to EUC-KR. Null or any other name, such as latin1, falls back to UTF-8. For example,
     * zhs16gbk gives GB18030.
     */
    protected String getDestCharset(String sourceCharset)
    {
        if (sourceCharset != null && sourceCharset.toLowerCase().indexOf("gb") != -1)
        {
            return "GB18030";
        }
        else if (sourceCharset != null && (sourceCharset.toLowerCase().indexOf("euc-kr") != -1 || sourceCharset.toLowerCase().indexOf("韩文") != -1))
        {
            return "EUC-KR";
        }
        return "UTF-8";

    }

    /**
     * Does nothing in this class; no statements are passed to the processor.
     */
    @Override
    public void getSqls(Session session, String querySql, String startDate, String endDate, EstimateAddProcessor processor)
    {}

    @Override
    public void getSqls(int fileType, List<String> filePaths, String encode, String separator, EstimateAddProcessor processor)
    {
        // File type 0 is plain text, 1 is MyBatis mapper XML and 2 is iBATIS sqlMap XML; any other
        // value does nothing.
        if (fileType == 0)
        {
            getSqlFromTxt(filePaths, encode, separator, processor);
        }
        else if (fileType == 1)
        {
            getSqlFromMyBatis(filePaths, encode, separator, processor);
        }
        else if (fileType == 2)
        {
            getSqlFromIBatis(filePaths, encode, separator, processor);
        }
    }

    /**
     * A line whose trimmed text equals separator ends a statement. Statements are trimmed,
     * deduplicated across all files in call order, and sent to the processor, and a false result
     * from add ends the whole scan. A read failure is logged and the next file is tried. For
     * example, with separator "/", the lines "select 1", "/", "select 2" give "select 1" from the
     * separator and "select 2" from the text left at the end of the file.
     */
    private void getSqlFromTxt(List<String> filePaths, String encode, String separator, EstimateAddProcessor processor)
    {
        BufferedReader bufferReader = null;
        List<String> sqls = new ArrayList<String>();
        for (String filePath : filePaths)
        {
            try
            {
                // The file stream is wrapped by the reader, so closing bufferReader in finally
                // also closes the file, including on the early returns.
                InputStream reader = new FileInputStream(new File(filePath));
                bufferReader = new BufferedReader(new InputStreamReader(reader, encode));
                StringBuilder sb = new StringBuilder();
                String line = null;
                int sqlSize = 0;
                while ((line = bufferReader.readLine()) != null)
                {
                    if (separator.equals(line.trim()))
                    {
                        String sql = sb.toString().trim();
                        // sqls.contains is a linear search, and the list covers every file of this
                        // call, so a statement repeated in another file is reported once.
                        if (StringUtil.isNotEmpty(sql) && !sqls.contains(sql))
                        {
                            sqls.add(sql);
                            EstimateStatistic statistic = new EstimateStatistic();
                            statistic.setSourceSql(sql);
                            if (!processor.add(statistic))
                            {
                                return;
                            }
                        }
                        // Clears the buffer and the byte count even for a duplicate or empty
                        // statement, so the next statement starts fresh.
                        sb.delete(0, sb.length());
                        sqlSize = 0;
                    }
                    else
                    {
                        // The count uses getBytes with the platform default charset and leaves out
                        // line separators, so it can differ from the file's own byte count.
                        sqlSize += line.getBytes().length;
                        // a single statement is limited to 20 MB
                        if (sqlSize <= 20971520)
                        {
                            sb.append(line).append(StringUtil.LINE_SEPARATOR);
                        }
                        else
                        {
                            sb.delete(0, sb.length());
                            sqlSize = 0;

                            // For an oversized statement, the file path is reported instead of the
                            // SQL text, flagged as big.
                            EstimateStatistic statistic = new EstimateStatistic();
                            statistic.setSourceSql(filePath);
                            statistic.setBigSql(true);
                            if (!processor.add(statistic))
                            {
                                return;
                            }
                            // Stops reading this file. The buffer was cleared, so the check for
                            // text left at the end finds nothing, and the loop moves on to the
                            // next file.
                            break;
                        }
                    }
                }
                // Text after the last separator counts as a final statement when it is not blank
                // and has not been seen.
                if (sb.length() > 0 && StringUtil.isNotEmpty(sb.toString().trim()) && !sqls.contains(sb.toString().trim()))
                {
                    EstimateStatistic statistic = new EstimateStatistic();
                    statistic.setSourceSql(sb.toString().trim());
                    if (!processor.add(statistic))
                    {
                        return;
                    }
                }
            }
            catch (Exception e)
            {
                log.error(e.getMessage(), e);
            }
            finally
            {
                MiscUtil.close(bufferReader);
            }
        }

    }

    /**
     * Works in two passes over the same files with one shared Configuration. The first pass
     * registers every sql fragment under its namespace-qualified id, so an include in any file can
     * use a fragment from any other. The second pass inlines includes, rewrites ${...} text,
     * builds each statement with MyBatis and renders its SQL. A file or statement that fails is
     * printed and skipped.
     */
    private void getSqlFromMyBatis(List<String> filePaths, String encode, String separator, EstimateAddProcessor processor)
    {
        Configuration configuration = new Configuration();
        List<String> sqls = new ArrayList<String>();
        for (String file : filePaths)
        {
            try
            {
                // Validation is off, and the entity resolver returns only an XML declaration for
                // any external entity, so a mapper DTD is never loaded.
                XPathParser parser = new XPathParser(new InputStreamReader(new FileInputStream(file), encode), false, null, new EntityResolver()
                {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException
                    {
                        return new InputSource(new ByteArrayInputStream("<?xml version=\"1.0\" encoding=\"UTF-8\"?>".getBytes()));
                    }
                });
                // Used only to qualify ids. With namespace a.UserMapper, the fragment id cols is
                // registered as a.UserMapper.cols.
                MapperBuilderAssistant assistant = new MapperBuilderAssistant(configuration, "");
                // A file without a mapper root gives a null node, so the attribute read fails, and
                // the catch skips the file.
                XNode mapperNode = parser.evalNode("/mapper");
                String namespace = mapperNode.getStringAttribute("namespace");
                assistant.setCurrentNamespace(namespace == null ? "" : namespace);
                List<XNode> nodes = parser.evalNodes("/mapper/sql");
                if (nodes != null)
                {
                    for (XNode node : nodes)
                    {
                        configuration.getSqlFragments().put(assistant.applyCurrentNamespace(node.getStringAttribute("id"), true), node);
                    }

                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        for (String file : filePaths)
        {
            try
            {
                // Set when the processor refuses a statement; it ends the statement loop and then
                // the file loop.
                boolean cancled = false;
                XPathParser parser = new XPathParser(new InputStreamReader(new FileInputStream(file), encode), false, null, new EntityResolver()
                {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException
                    {
                        return new InputSource(new ByteArrayInputStream("<?xml version=\"1.0\" encoding=\"UTF-8\"?>".getBytes()));
                    }
                });
                MapperBuilderAssistant assistant = new MapperBuilderAssistant(configuration, "");
                XNode mapperNode = parser.evalNode("/mapper");
                String namespace = mapperNode.getStringAttribute("namespace");
                assistant.setCurrentNamespace(namespace == null ? "" : namespace);

                // Statement elements are taken in document order relative to the mapper root.
                List<XNode> sqlNodes = mapperNode.evalNodes("select|insert|update|delete");
                for (XNode node : sqlNodes)
                {
                    try
                    {
                        // Includes are inlined before the ${...} rewrite, so fragment text pulled
                        // in from other files is rewritten too.
                        XMLIncludeTransformer includeParser = new XMLIncludeTransformer(configuration, assistant);
                        includeParser.applyIncludes(node.getNode());
                        // After the rewrite no ${...} text remains, so rendering below does not
                        // need a parameter object to fill those in.
                        processMybatisSql(node.getNode());
                        XMLScriptBuilder builder = new XMLScriptBuilder(configuration, node);
                        SqlSource sqlSource = builder.parseScriptNode();
                        // Renders with a null parameter object; in MyBatis, #{...} parameters come
                        // out as ? placeholders.
                        String sql = sqlSource.getBoundSql(null).getSql();
                        if (StringUtil.isNotEmpty(sql) && !sqls.contains(sql))
                        {
                            sqls.add(sql);
                            EstimateStatistic statistic = new EstimateStatistic();
                            statistic.setSourceSql(sql);
                            if (!processor.add(statistic))
                            {
                                cancled = true;
                                break;
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
                if (cancled)
                {
                    return;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks the DOM subtree depth first and rewrites each text or CDATA node. Every ${name}
     * becomes the name in double quotes, so "order by ${col}" becomes order by "col".
     * String.replace swaps every copy of the same token in the node at once.
     */
    private void processMybatisSql(Node node)
    {
        try
        {
            if (node.getNodeType() == Node.CDATA_SECTION_NODE || node.getNodeType() == Node.TEXT_NODE)
            {
                String data = ((CharacterData) node).getData();
                if (data != null)
                {
                    // The pattern is compiled again for each text node.
                    Matcher mathcer = Pattern.compile("\\$\\{[^\\{^\\}]*\\}").matcher(data);
                    while (mathcer.find())
                    {
                        String gourp = mathcer.group();
                        // substring(2, length - 1) removes the leading "${" and the trailing "}".
                        data = data.replace(gourp, "\"" + gourp.substring(2, gourp.length() - 1) + "\"");
                    }
                }
                ((CharacterData) node).setData(data);
            }

            NodeList children = node.getChildNodes();
            for (int i = 0; i < children.getLength(); i++)
            {
                Node child = children.item(i);
                processMybatisSql(child);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The separator argument is not used by the iBATIS path.
     */
    private void getSqlFromIBatis(List<String> filePaths, String encode, String separator, EstimateAddProcessor processor)
    {
        // Creates a new parser on each call and hands it the processor, so the processor's add
        // result controls when scanning stops.
        IbatisSqlMapParser parser = new IbatisSqlMapParser();
        parser.parser(filePaths, encode, processor);
    }

    /**
     * Extends the iBATIS config parser only to reach its inherited vars state, which holds the
     * include map and the current namespace that SqlStatementParser reads.
     */
    class IbatisSqlMapParser extends SqlMapConfigParser
    {
        /**
         * Uses the same two-pass scheme as the MyBatis reader, with sqlMap as the root. Pass one
         * stores each sql fragment's DOM node in vars.sqlIncludes under a namespace-qualified id
         * built with a MyBatis MapperBuilderAssistant. Pass two parses statement, procedure,
         * select, insert, update and delete elements with SqlStatementParser and renders their
         * SQL. Failures are printed, and only the failing file or statement is skipped.
         */
        public void parser(List<String> filePaths, String encode, EstimateAddProcessor processor)
        {
            try
            {
                List<String> sqls = new ArrayList<String>();
                Configuration configuration = new Configuration();
                for (String file : filePaths)
                {
                    try
                    {
                        // Reads the file the same way as the MyBatis reader: validation off, and
                        // external entities replaced by a bare XML declaration.
                        XPathParser parser = new XPathParser(new InputStreamReader(new FileInputStream(file), encode), false, null, new EntityResolver()
                        {
                            @Override
                            public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException
                            {
                                return new InputSource(new ByteArrayInputStream("<?xml version=\"1.0\" encoding=\"UTF-8\"?>".getBytes()));
                            }
                        });
                        MapperBuilderAssistant assistant = new MapperBuilderAssistant(configuration, "");
                        XNode mapperNode = parser.evalNode("/sqlMap");
                        String namespace = mapperNode.getStringAttribute("namespace");
                        assistant.setCurrentNamespace(namespace == null ? "" : namespace);

                        List<XNode> nodes = parser.evalNodes("/sqlMap/sql");
                        if (nodes != null)
                        {
                            for (XNode node : nodes)
                            {
                                vars.sqlIncludes.put(assistant.applyCurrentNamespace(node.getStringAttribute("id"), true), node.getNode());
                            }

                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                for (String file : filePaths)
                {
                    try
                    {
                        boolean cancled = false;
                        XPathParser parser = new XPathParser(new InputStreamReader(new FileInputStream(file), encode), false, null, new EntityResolver()
                        {
                            @Override
                            public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException
                            {
                                return new InputSource(new ByteArrayInputStream("<?xml version=\"1.0\" encoding=\"UTF-8\"?>".getBytes()));
                            }
                        });
                        XNode mapperNode = parser.evalNode("/sqlMap");
                        String namespace = mapperNode.getStringAttribute("namespace");
                        // Set before any statement in this file is parsed, so include references
                        // and ids resolve against this file's namespace.
                        vars.currentNamespace = namespace == null ? "" : namespace;

                        List<XNode> sqlNodes = mapperNode.evalNodes("select|insert|update|delete|statement|procedure");
                        for (XNode node : sqlNodes)
                        {
                            try
                            {
                                // The $name$ rewrite runs on the raw DOM before SqlStatementParser
                                // builds the statement, so the built SQL holds quoted names in
                                // place of the $ markers.
                                processIbatisSql(node.getNode());
                                MappedStatement statement = new SqlStatementParser(vars).parseGeneralStatement(node.getNode(), new GeneralStatement());
                                // Renders the SQL with a fresh RequestScope and a null parameter
                                // object.
                                String sql = statement.getSql().getSql(new RequestScope(), null);
                                // Blank or already-seen SQL is skipped; unlike the MyBatis reader,
                                // the SQL is recorded as seen before the processor is asked.
                                if (!StringUtil.isNotEmpty(sql) || sqls.contains(sql))
                                {
                                    continue;
                                }
                                EstimateStatistic statistic = new EstimateStatistic();
                                statistic.setSourceSql(sql);
                                sqls.add(sql);
                                if (!processor.add(statistic))
                                {
                                    cancled = true;
                                    break;
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                        }
                        if (cancled)
                        {
                            return;
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        /**
         * Same depth-first rewrite as processMybatisSql, but for the iBATIS $name$ form.
         * substring(1, length - 1) removes one "$" from each end, so "from $tab$" becomes from
         * "tab" with tab in double quotes.
         */
        private void processIbatisSql(Node node)
        {
            try
            {
                if (node.getNodeType() == Node.CDATA_SECTION_NODE || node.getNodeType() == Node.TEXT_NODE)
                {
                    String data = ((CharacterData) node).getData();
                    if (data != null)
                    {
                        // Each $name$ is matched on its own, so "$a$ and $b$" becomes "a" and "b"
                        // quoted separately.
                        Matcher mathcer = Pattern.compile("\\$[^\\$]*\\$").matcher(data);
                        while (mathcer.find())
                        {
                            String gourp = mathcer.group();
                            data = data.replace(gourp, "\"" + gourp.substring(1, gourp.length() - 1) + "\"");
                        }
                    }
                    ((CharacterData) node).setData(data);
                }
                NodeList children = node.getChildNodes();
                for (int i = 0; i < children.getLength(); i++)
                {
                    Node child = children.item(i);
                    processIbatisSql(child);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queues source files for estimateCode by suffix, with case counted: .java, .c and .pc files
     * are queued directly. A .zip file is opened and its matching entries are queued, each with
     * its entry name and the zip path. Any other file is ignored. A false result from add stops
     * the whole scan.
     */
    @Override
    public void getCodeTasks(List<String> filePaths, EstimateAddProcessor processor)
    {
        for (String file : filePaths)
        {
            if (file.endsWith(".java") || file.endsWith(".c") || file.endsWith(".pc"))
            {
                EstimateStatistic statistic = new EstimateStatistic();
                statistic.setFileName(file);
                if (!processor.add(statistic))
                {
                    return;
                }
            }
            else if (file.endsWith(".zip"))
            {
                ZipFile zf = null;
                try
                {
                    // A zip that cannot be opened or read is logged, and the next path is tried.
                    // The finally block closes the archive, including after an early return.
                    zf = new ZipFile(new File(file));
                    for (Enumeration<? extends ZipEntry> entries = zf.entries(); entries.hasMoreElements();)
                    {
                        ZipEntry entry = entries.nextElement();
                        // Directory entries are skipped, and so are zip files nested inside the
                        // archive, since only the three suffixes match.
                        if (!entry.isDirectory() && (entry.getName().endsWith(".java") || entry.getName().endsWith(".c") || entry.getName().endsWith(".pc")))
                        {
                            EstimateStatistic statistic = new EstimateStatistic();
                            statistic.setFileName(entry.getName());
                            statistic.setZipName(file);
                            if (!processor.add(statistic))
                            {
                                return;
                            }
                        }
                    }
                }

                catch (Exception e)
                {
                    log.error(e.getMessage(), e);
                }
                finally
                {
                    if (zf != null)
                    {
                        MiscUtil.close(zf);
                    }
                }
            }
        }
    }

    /**
     * Opens the source as a plain file, or as a zip entry when a zip name is set; if opening
     * fails, the error is logged and the method returns without setting any codes. The file suffix
     * then selects the Java parser or the EC routines for .c and .pc. Each branch stores its
     * result list on the statistic in finally, so a failure leaves an empty list.
     */
    @Override
    public void estimateCode(EstimateStatistic statistic, EstimateJdbcMaps estimateJdbcMaps)
    {
        List<EstimateCode> codeList = new ArrayList<EstimateCode>();
        EstimateCode code = null;
        BufferedReader bufferReader = null;
        InputStream reader = null;
        ZipFile zf = null;
        try
        {
            if (StringUtil.isEmpty(statistic.getZipName()))
            {
                reader = new FileInputStream(new File(statistic.getFileName()));
            }
            else
            {
                zf = new ZipFile(new File(statistic.getZipName()));
                // The entry is looked up by the stored file name, which getCodeTasks set to the
                // entry's full path inside the archive.
                reader = zf.getInputStream(zf.getEntry(statistic.getFileName()));
            }
        }
        catch (IOException e1)
        {
            if (zf != null)
            {
                MiscUtil.close(zf);
            }
            log.error(e1.getMessage(), e1);
            return;
        }
        if (statistic.getFileName().endsWith(".java"))
        {
            File file = null;
            try
            {
                JavaParser parser;
                if (StringUtil.isNotEmpty(statistic.getZipName()))
                {
                    // A zipped Java entry is copied to a temporary file with a generated name,
                    // because JavaParser is given file paths. The temporary file is deleted in
                    // finally. The generated name is placed inside the zip's parent directory.
                    String newFilePath = new StringBuilder(String.valueOf(new File(statistic.getZipName()).getParent()))
                            .append(File.separator).append(IdGenerator.generateStrId()).append(".java").toString();
                    file = new File(newFilePath);
                    // No charset is given, so the entry is decoded with the platform default.
                    bufferReader = new BufferedReader(new InputStreamReader(reader));
                    CharArrayWriter tempStream = new CharArrayWriter();
                    String line = null;
                    while ((line = bufferReader.readLine()) != null)
                    {
                        tempStream.write(line);
                        tempStream.append(SystemUtil.LINE_SEPARATOR);
                    }
                    bufferReader.close();
                    if (tempStream != null && tempStream.size() > 0)
                    {
                        if (!file.exists())
                        {
                            file.createNewFile();
                        }
                        FileWriter fileWriter = new FileWriter(file);
                        tempStream.writeTo(fileWriter);
                        fileWriter.close();
                    }
                    // The temporary path is passed first and the entry name second.
                    parser = new JavaParser(newFilePath, statistic.getFileName());
                }
                else
                {
                    // For a plain file, the opened stream is closed unused, and the parser gets
                    // the path instead.
                    reader.close();
                    parser = new JavaParser(statistic.getFileName(), statistic.getFileName());
                }

                parser.parseJavaFiles();
                List<String> importList = parser.getImportList();
                List<EstimateCode> varCodeList = parser.getCodeList();
                // estimateJavaCode returns null in this class, so the statistic receives null
                // codes here unless a subclass overrides it.
                codeList = estimateJavaCode(importList, varCodeList, estimateJdbcMaps);

            }
            catch (Exception e)
            {
                log.error(e.getMessage(), e);
            }
            finally
            {
                // The temporary copy is deleted whether or not parsing succeeded; for a plain
                // file, file stays null and nothing is deleted.
                if (file != null && file.exists())
                {
                    file.delete();
                }
                statistic.setEstimateCodes(codeList);
                MiscUtil.close(bufferReader);
                if (zf != null)
                {
                    MiscUtil.close(zf);
                }
            }
        }
        else if (statistic.getFileName().endsWith(".c"))
        {
            try
            {
                bufferReader = new BufferedReader(new InputStreamReader(reader));
                // EC.oci consumes the whole reader. Each result becomes one EstimateCode that
                // carries its name, suggestion and the entry or file name.
                List<EC.Result> ociList = EC.oci(bufferReader);
                for (EC.Result result : ociList)
                {
                    code = new EstimateCode();
                    code.setCode(result.name);
                    // The position text is built from the result's line followed by its column.
                    code.setPosition(new StringBuilder(String.valueOf(result.position.getLine())).append(result.position.getColumn()).toString());
                    code.setFileName(statistic.getFileName());
                    code.setSuggestion(result.suggest);
                    codeList.add(code);
                }
            }
            catch (Exception e)
            {
                log.error(e.getMessage(), e);
            }
            finally
            {
                statistic.setEstimateCodes(codeList);
                MiscUtil.close(bufferReader);
                if (zf != null)
                {
                    MiscUtil.close(zf);
                }
            }

        }
        else if (statistic.getFileName().endsWith(".pc"))
        {
            try
            {
                bufferReader = new BufferedReader(new InputStreamReader(reader));
                // Same mapping as the .c branch, but from EC.pc, and the position is set from the
                // line alone.
                List<EC.Result> pcList = EC.pc(bufferReader);
                for (EC.Result result : pcList)
                {
                    code = new EstimateCode();
                    code.setCode(result.name);
                    code.setPosition(result.position.getLine());
                    code.setFileName(statistic.getFileName());
                    code.setSuggestion(result.suggest);
                    codeList.add(code);
                }

            }
            catch (Exception e)
            {
                log.error(e.getMessage(), e);
            }
            finally
            {
                statistic.setEstimateCodes(codeList);
                MiscUtil.close(bufferReader);
                if (zf != null)
                {
                    MiscUtil.close(zf);
                }
            }
        }

    }

    protected List<EstimateCode> estimateJavaCode(List<String> importList, List<EstimateCode> varCodeList, EstimateJdbcMaps estimateJdbcMaps)
    {
        // Returns null in this class, whatever the inputs.
        return null;
    }

    /**
     * Turns an empty filter into null, and an invalid expression into null as well, because the
     * exception is caught. Callers therefore treat a bad filter as "no filter". Matching ignores
     * case.
     */
    protected Pattern patternCompile(String regex)
    {
        if (StringUtil.isEmpty(regex))
        {
            return null;
        }
        try
        {
            return Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    protected boolean patternMatch(Pattern p, String str)
    {
        // Uses find, so any substring match passes. For example, "^EMP$" is needed to match only
        // EMP or emp, while "EMP" alone also matches TEMP_1.
        Matcher m = p.matcher(str);
        return m.find();
    }

}
