/*
 * Reads schema metadata from a database's SYSDBA catalog tables and maps the rows into transform
 * model objects: indexes, views, sequences, check and unique constraints, columns, procedures,
 * packages, triggers, privileges, comments, synonyms and crypto entries. Almost every public
 * method first calls setConnection with the session's connection and then runs inherited select
 * calls on it. The helpers getPackageBody and getTriggerDefinition skip that call, so they use
 * whatever connection their caller set. Rows are mapped either in anonymous ResultSetProcessor
 * callbacks or by walking a returned SQLTable by column position. Several methods chain:
 * getIndices uses fillFbi and isHashPartitionTable, fillTableInfo uses isHashPartitionTable and
 * getTableDef, getSequences calls getCurrentSequenceValue for each sequence, and
 * getDatabaseAndSchemaTriggers and getTriggerParameters reuse getTriggers.
 */
package com.norrolix.dts.plugin.support.service;

import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.sql.util.SQLUtil;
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
import com.norrolix.dts.core.model.Directory;
import com.norrolix.dts.core.model.Index;
import com.norrolix.dts.core.model.Job;
import com.norrolix.dts.core.model.MView;
import com.norrolix.dts.core.model.Parameter;
import com.norrolix.dts.core.model.Privilege;
import com.norrolix.dts.core.model.Procedure;
import com.norrolix.dts.core.model.Program;
import com.norrolix.dts.core.model.Schedule;
import com.norrolix.dts.core.model.Sequence;
import com.norrolix.dts.core.model.Synonym;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.Trigger;
import com.norrolix.dts.core.model.UniqueKey;
import com.norrolix.dts.core.service.BaseTransformService;
import com.norrolix.dts.core.service.ITransformService3;
import com.norrolix.dts.core.session.DTSSession;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Catalog-query implementation of ITransformService3 on top of BaseTransformService. Lookups that
 * have no catalog query here return null, so callers must accept null where another implementation
 * might give an empty array.
 */
public class Dm6TransformService extends BaseTransformService implements ITransformService3
{

	/**
	 * Starts from the base index list, marks function-based indexes in place through fillFbi, and
	 * for hash-partitioned tables builds a filtered copy. For example, base [PK (clustered),
	 * IDX_A, IDX_P] with IDX_P listed as a partition index yields [IDX_A]. A table that is not
	 * hash-partitioned gets the original array back, changed only by the FBI marks.
	 */
	@Override
	public Index[] getIndices(Session src, Table table)
	{
		Index[] indices = super.getIndices(src, table);
		this.fillFbi(src, indices, table);
		// This costs one extra catalog query per call, made before any filtering decision.
		if (this.isHashPartitionTable(src, table))
		{
			List<Index> indexs = new ArrayList<Index>();
			// Fetched once and reused for every index in the inner loop, so the cost is one query
			// whatever the index count.
			List<Index> partIndexs = this.getPatitionTableIndices(src, table);
			boolean flag = false;
			for (int i = 0; i < indices.length; i++)
			{
				// Reset for each index so that a match found for the previous entry does not carry
				// over.
				flag = false;
				// Clustered indexes never reach the result for hash-partitioned tables, whether or
				// not they are listed as partition indexes.
				if (!indices[i].isClustered())
				{
					for (int j = 0; j < partIndexs.size(); j++)
					{
						if (StringUtil.equals(indices[i].getIndexName(), partIndexs.get(j).getIndexName()))
						{
							flag = true;
							break;
						}
					}
					// Only non-clustered indexes whose name is absent from the partition list are
					// kept, in their original order.
					if (!flag) indexs.add(indices[i]);
				}
			}
			return indexs.toArray(new Index[indexs.size()]);
		}
		return indices;
	}

	/**
	 * 获取HASH分区表索引名
	 */
	private List<Index> getPatitionTableIndices(Session session, Table table)
	{
		// Only the name is set on each returned Index; getIndices uses these objects purely for
		// name comparison.
		this.setConnection(session.getConnection());
		ResultSetProcessor<List<Index>> rsp = new ResultSetProcessor<List<Index>>()
		{
			@Override
			public List<Index> process(ResultSet rs) throws SQLException
			{
				List<Index> indexs = new ArrayList<Index>();
				Index index;
				while (rs.next())
				{
					index = new Index();
					index.setIndexName(rs.getString(1));
					indexs.add(index);
				}
				return indexs;
			}
		};
		// The join to SYSPARTITIONINDEXES on PART_INDEX_ID keeps only indexes recorded as
		// partition indexes, and the join to SYSTABLES filters by the table name bound as the
		// single parameter.
		String sql = "SELECT A.NAME FROM SYSINDEXES A,SYSPARTITIONINDEXES B,SYSTABLES C WHERE A.ID=B.PART_INDEX_ID AND A.TABLEID=C.ID AND C.NAME=";
		sql += "?";
		return super.select(sql, new Object[] { table.getName() }, rsp);
	}

	/**
	 * Marks function-based indexes in place. For each SYSINDEXES row of this schema and table with
	 * a non-empty RESVD5, the first index in indices with the same name gets fbi set to true and
	 * the RESVD5 text as its expression. Indexes without a matching row keep their prior state. A
	 * null or empty array skips the query entirely.
	 */
	protected void fillFbi(Session session, final Index[] indices, Table table)
	{
		if (indices != null && indices.length > 0)
		{
			this.setConnection(session.getConnection());
			ResultSetProcessor<Object> rsp = new ResultSetProcessor<Object>()
			{
				@Override
				public Object process(ResultSet rs) throws SQLException
				{
					while (rs.next())
					{
						String expression = rs.getString(2);
						// The SQL already excludes null RESVD5 values; this check also skips empty
						// strings.
						if (StringUtil.isNotEmpty(expression))
						{
							String indexName = rs.getString(1);
							for (Index index : indices)
							{
								if (index.getIndexName().equals(indexName))
								{
									index.setFbi(true);
									index.setExpression(expression);
									// Stops at the first name match, so when indices holds
									// duplicate names only the first one is marked.
									break;
								}
							}
						}
					}
					return null;
				}
			};
			// Table name binds first and schema name second, matching A.NAME and then B.NAME in
			// the subquery.
			String sql = "select NAME, RESVD5 FROM SYSDBA.SYSINDEXES where RESVD5 is not null and TABLEID in (select A.ID from SYSDBA.SYSTABLES A, SYSDBA.SYSSCHEMAS B where A.NAME=? and A.SCHID=B.SCHID and B.NAME=?)";
			super.select(sql, new Object[] { table.getName(), table.getSchemaName() }, rsp);
		}
	}

	/**
	 * Returns SYSVIEWS.DEFINITION for the view matched by name and schema. Only the first row is
	 * read, and an empty string, not null, comes back when nothing matches.
	 */
	@Override
	public String getViewDefinition(Session session, final Table view) throws DataAccessException
	{
		this.setConnection(session.getConnection());
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>()
		{
			@Override
			public String process(ResultSet rs) throws SQLException
			{
				if (rs.next())
				{
					return rs.getString(1);
				}
				return "";
			}
		};
		String viewSQL = "select A.DEFINITION from SYSDBA.SYSVIEWS A, SYSDBA.SYSSCHEMAS B where A.NAME=? and A.SCHID=B.SCHID and B.NAME=?";
		return super.select(viewSQL, new Object[] { view.getName(), view.getSchemaName() }, rsp);

	}

	/**
	 * Lists sequences with their parameters, optionally for one schema, then runs one CURRVAL
	 * query per kept sequence to fill curValue. likeStr is applied in Java after fetching, not in
	 * SQL. When patternCompile yields null every name is kept, and Sequence objects built for
	 * rejected names are simply discarded.
	 */
	@Override
	public Sequence[] getSequences(Session session, final String schemaName, final String likeStr)
	{
		this.setConnection(session.getConnection());
		ResultSetProcessor<List<Sequence>> rsp = new ResultSetProcessor<List<Sequence>>()
		{
			@Override
			public List<Sequence> process(ResultSet rs) throws SQLException
			{
				List<Sequence> sequenceList = new ArrayList<Sequence>();
				Sequence sequence = null;
				Pattern p = patternCompile(likeStr);
				while (rs.next())
				{
					sequence = new Sequence();
					sequence.setSchemaName(rs.getString(1));
					sequence.setName(rs.getString(2));
					if (p == null || patternMatch(p, sequence.getName()))
					{
						sequence.setStart(rs.getString(3));
						sequence.setIncrement(rs.getString(4));
						sequence.setMaxValue(rs.getString(5));
						sequence.setMinValue(rs.getString(6));
						// Only 'Y' or 'y' sets cycle; any other value, including null, leaves it
						// false.
						sequence.setCycle("Y".equalsIgnoreCase(rs.getString(7)));
						sequenceList.add(sequence);
					}
				}
				return sequenceList;
			}
		};
		StringBuilder sql = new StringBuilder(64);
		// With a schema, the name is embedded as a quoted literal after processSingleQuoteOfName
		// instead of being bound. Without one, sequences from every schema are returned, told
		// apart by the schema column.
		if (schemaName != null)
		{
			sql.append("select sche.name, sequ.name, sequ.start_value, sequ.step_by, sequ.max_value, sequ.min_value, sequ.is_cycle ");
			sql.append(" from SYSDBA.SYSSEQUENCES sequ, SYSDBA.SYSSCHEMAS sche where sequ.SCHID = sche.SCHID and sche.NAME = '");
			sql.append(SQLUtil.processSingleQuoteOfName(schemaName)).append('\'');
		}
		else
		{
			sql.append("select sche.name, sequ.name, sequ.start_value, sequ.step_by, sequ.max_value, sequ.min_value, sequ.is_cycle");
			sql.append(" from SYSDBA.SYSSEQUENCES sequ, SYSDBA.SYSSCHEMAS sche where sequ.SCHID = sche.SCHID");
		}
		List<Sequence> sequenceList = super.select(sql.toString(), rsp);
		// Each sequence adds a round trip. Nothing is caught here, so an exception from
		// getCurrentSequenceValue ends the whole listing.
		for (Sequence seq : sequenceList)
		{
			String curValue = getCurrentSequenceValue(session, seq);
			seq.setCurValue(curValue);
		}
		return sequenceList.toArray(new Sequence[sequenceList.size()]);
	}

	/**
	 * Runs 'select <qualified name>.CURRVAL', using the session dialect's full object name, and
	 * returns row 0, column 0 through toString. This expects at least one row with a non-null
	 * value, since it offers no fallback.
	 */
	public String getCurrentSequenceValue(Session session, Sequence sequence)
	{
		this.setConnection(session.getConnection());
		StringBuilder sql = new StringBuilder(64);
		sql.append("select ").append(this.getDialect(session).getFullObjectName(sequence)).append(".CURRVAL");
		SQLTable table = super.select(sql.toString());
		return table.getRow(0).getValue(0).toString();
	}

	/**
	 * 获取序列参数
	 */
	@Override
	public Sequence getSequenceParams(Session session, final Sequence sequence) throws DataAccessException
	{
		// Fills the passed sequence in place and returns that same object; when no catalog row
		// matches, it comes back unchanged. Order and cache are always forced to false. Appending
		// <qualified name>.CURRVAL to the column list makes one query return both the parameters
		// and the current value.
		this.setConnection(session.getConnection());
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>()
		{
			@Override
			public String process(ResultSet rs) throws SQLException
			{
				if (rs != null && rs.next())
				{
					sequence.setStart(rs.getString(1));
					sequence.setIncrement(rs.getString(2));
					sequence.setMaxValue(rs.getString(3));
					sequence.setMinValue(rs.getString(4));
					sequence.setCycle("Y".equalsIgnoreCase(rs.getString(5)));
					sequence.setOrder(false);
					sequence.setCache(false);
					sequence.setCurValue(rs.getString(6));
				}

				return null;
			}
		};
		StringBuilder sql = new StringBuilder(64);
		sql.append("select START_VALUE, STEP_BY, MAX_VALUE, MIN_VALUE, IS_CYCLE,");
		sql.append(this.getDialect(session).getFullObjectName(sequence)).append(".CURRVAL");
		// The schema id comes from a scalar subquery on SYSSCHEMAS. The sequence name binds first
		// and the schema name second.
		sql.append(" from SYSDBA.SYSSEQUENCES where NAME=? and SCHID=(select SCHID from SYSDBA.SYSSCHEMAS where NAME=?)");
		super.select(sql.toString(), new Object[] { sequence.getName(), sequence.getSchemaName() }, rsp);
		return sequence;
	}

	@Override
	public CheckConstraint[] getCheckInfo(Session session, Table table)
	{
		// Collects the EXPR text of every check constraint whose SYSCONSTRAINTS row belongs to the
		// named table in the named schema. Only checkInfo is set on each result. A table without
		// checks yields an empty array.
		this.setConnection(session.getConnection());
		ResultSetProcessor<CheckConstraint[]> rsp = new ResultSetProcessor<CheckConstraint[]>()
		{
			@Override
			public CheckConstraint[] process(ResultSet rs) throws SQLException
			{
				List<CheckConstraint> checkList = new ArrayList<CheckConstraint>();
				CheckConstraint check;
				while (rs.next())
				{
					check = new CheckConstraint();
					check.setCheckInfo(rs.getString(1));
					checkList.add(check);
				}
				return checkList.toArray(new CheckConstraint[checkList.size()]);
			}
		};
		String checkSQL = "SELECT EXPR FROM SYSDBA.SYSCHKCONSTRAINTS WHERE ID IN(SELECT ID FROM SYSDBA.SYSCONSTRAINTS WHERE TABLEID IN (SELECT A.ID FROM SYSDBA.SYSTABLES A, SYSDBA.SYSSCHEMAS B WHERE A.NAME=? AND A.SCHID=B.SCHID and B.NAME=?))";
		return super.select(checkSQL, new Object[] { table.getName(), table.getSchemaName() }, rsp);
	}

	/**
	 * Builds the column list in two passes. The first pass runs a query that returns no rows but
	 * full result-set metadata, taking name, nullability, JDBC type, type name, precision and
	 * scale, plus an identity seed and increment lookup for each auto-increment column. When
	 * createTable is true, a second pass reads default values from DatabaseMetaData.getColumns.
	 * The processor itself returns null; its output lives in columnList, which both passes share.
	 */
	@Override
	public Column[] getColumns(final Session session, final Table table, boolean createTable) throws DataAccessException
	{
		this.setConnection(session.getConnection());
		final List<Column> columnList = new ArrayList<Column>();
		ResultSetProcessor<Column[]> rsp = new ResultSetProcessor<Column[]>()
		{
			@Override
			public Column[] process(ResultSet rs) throws SQLException
			{
				ResultSetMetaData rsmd = rs.getMetaData();

				int columnCount = rsmd.getColumnCount();

				for (int i = 1; i <= columnCount; i++)
				{
					Column column = new Column();
					column.setColumnName(rsmd.getColumnName(i));
					// Only columnNoNulls makes a column non-nullable; columnNullableUnknown counts
					// as nullable.
					column.setNullable(rsmd.isNullable(i) != ResultSetMetaData.columnNoNulls);
					boolean autoIncrement = rsmd.isAutoIncrement(i);
					column.setColumnType(rsmd.getColumnType(i));
					String typeName = rsmd.getColumnTypeName(i);
					column.setColumnTypeName(typeName);
					// The test is a case-insensitive substring match, so any type name containing
					// INTERVAL takes this branch and both values are derived from the scale alone
					// by SQLUtil.
					if (typeName.toUpperCase().indexOf("INTERVAL") != -1)
					{
						int value = rsmd.getScale(i);
						column.setPrecision(SQLUtil.getIntervalTypePrecision(value));
						column.setScale(SQLUtil.getIntervalTypeScale(value));
					}
					else
					{
						column.setPrecision(rsmd.getPrecision(i));
						column.setScale(rsmd.getScale(i));
					}
					if (autoIncrement)
					{
						column.setIdentity(true);
						// Calls IDENT_SEED with 'schema.table' as a string literal, each part
						// passed through processSingleQuoteOfName. A null cell becomes "null"
						// through String.valueOf, fails Long.parseLong and falls into the catch,
						// giving seed 1, the same result as no row at all.
						SQLTable sqlTable = select(new StringBuilder("select IDENT_SEED('").append(SQLUtil.processSingleQuoteOfName(table.getSchemaName())).append(".").append(SQLUtil.processSingleQuoteOfName(table.getName())).append("')").toString(), ResultSet.TYPE_FORWARD_ONLY);
						if (sqlTable.getRowCount() > 0)
						{
							try
							{
								column.setSeed(Long.parseLong(String.valueOf(sqlTable.getRow(0).getValue(0))));
							}
							catch (Exception e)
							{
								e.printStackTrace();
								column.setSeed(1L);
							}

						}
						else
						{
							column.setSeed(1L);
						}
						// IDENT_INCR follows the same pattern: no row or an unparsable value gives
						// increment 1. Both lookups run once for each identity column, on top of
						// the metadata query.
						sqlTable = select(new StringBuilder("select IDENT_INCR('").append(SQLUtil.processSingleQuoteOfName(table.getSchemaName())).append(".").append(SQLUtil.processSingleQuoteOfName(table.getName())).append("')").toString(), ResultSet.TYPE_FORWARD_ONLY);
						if (sqlTable.getRowCount() > 0)
						{
							try
							{
								column.setIncrement(Long.parseLong(String.valueOf(sqlTable.getRow(0).getValue(0))));
							}
							catch (Exception e)
							{
								e.printStackTrace();
								column.setIncrement(1L);
							}
						}
						else
						{
							column.setIncrement(1L);
						}

					}
					columnList.add(column);
				}

				return null;
			}
		};
		// The cast requires session to be a DTSSession, otherwise a ClassCastException is thrown
		// before any query runs.
		Dialect dialect = ((DTSSession) session).getDialect();
		// The 1=2 predicate guarantees an empty result, so only metadata is transferred. The name
		// is qualified by catalog, schema and table through the Dialect.
		String sql = new StringBuilder("select * from ").append(dialect.getFullObjectName(table.getCatalogName(), table.getSchemaName(), table.getName())).append(" where 1=2").toString();
		super.select(sql, rsp, ResultSet.TYPE_FORWARD_ONLY);

		if (createTable)
		{
			ResultSet rs = null;
			try
			{
				DatabaseMetaData databaseMetaData = getConnection().getMetaData();
				// DatabaseMetaData.getColumns takes LIKE patterns for schema and table, so '_' and
				// '%' inside real names are escaped with the driver's search string escape, which
				// stops them matching other tables.
				String searchStringEscape = databaseMetaData.getSearchStringEscape();
				rs = databaseMetaData.getColumns(table.getCatalogName(), SQLUtil.getEscapeName(table.getSchemaName(), searchStringEscape), SQLUtil.getEscapeName(table.getName(), searchStringEscape), null);
				Column column = null;
				int i = 0;
				boolean hasColumns = columnList.size() > 0;
				// Metadata rows are paired with first-pass columns by order alone: the i-th row
				// updates the i-th column. If the first pass found no columns, each row creates a
				// new Column that carries only a default value. Rows beyond the known column count
				// stop the loop.
				while (rs.next())
				{
					if (hasColumns)
					{
						if (i < columnList.size())
						{
							column = columnList.get(i++);
						}
						else
						{
							break;
						}
					}
					else
					{
						column = new Column();
						columnList.add(column);
					}
					// Column 13 of the JDBC getColumns result is COLUMN_DEF, the column default,
					// which may be null.
					column.setDefaultValue(rs.getString(13));
				}
			}
			catch (SQLException sqle)
			{
				throw new DataAccessException(sqle);
			}
			finally
			{
				// Runs after success and after an SQLException alike; that exception is rethrown
				// as DataAccessException.
				this.close(rs);
			}
		}

		return columnList.toArray(new Column[columnList.size()]);
	}

	/**
	 * Describes the result columns of an arbitrary query by wrapping it as a derived table with an
	 * always-false predicate. For example, 'select a from t' becomes 'select * from (select a from
	 * t) where 1 = 2'. The returned array lines up with the query's select list. Identity columns
	 * get seed and increment fixed at 1, because there is no table to ask.
	 */
	@Override
	public Column[] getColumns(Session session, String sql) throws DataAccessException
	{
		this.setConnection(session.getConnection());
		ResultSetProcessor<Column[]> rsp = new ResultSetProcessor<Column[]>()
		{
			@Override
			public Column[] process(ResultSet rs) throws SQLException
			{
				ResultSetMetaData rsmd = rs.getMetaData();
				int columnCount = rsmd.getColumnCount();
				Column[] columns = new Column[columnCount];
				Column column = null;
				for (int i = 1; i <= columnCount; i++)
				{
					column = new Column();
					column.setColumnName(rsmd.getColumnName(i));
					column.setColumnType(rsmd.getColumnType(i));
					column.setColumnTypeName(rsmd.getColumnTypeName(i));
					column.setPrecision(rsmd.getPrecision(i));
					column.setScale(rsmd.getScale(i));
					// INTERVAL类型的精度和标度编码在scale中
					if (column.getColumnTypeName().toUpperCase().indexOf("INTERVAL") != -1)
					{
						column.setPrecision(SQLUtil.getIntervalTypePrecision(column.getScale()));
						column.setScale(SQLUtil.getIntervalTypeScale(column.getScale()));
					}
					// Nullability is set after the INTERVAL adjustment but is independent of it.
					// Only columnNoNulls gives false.
					column.setNullable(rsmd.isNullable(i) != ResultSetMetaData.columnNoNulls);
					boolean autoIncrement = rsmd.isAutoIncrement(i);
					if (autoIncrement)
					{
						column.setIdentity(true);
						column.setSeed(1L);
						column.setIncrement(1L);
					}
					columns[i - 1] = column;
				}

				return columns;
			}
		};
		sql = new StringBuilder("select * from (").append(sql).append(") where 1 = 2").toString();
		return super.select(sql, rsp, ResultSet.TYPE_FORWARD_ONLY);
	}

	@Override
	public Procedure[] getPFs(Session session, String schema, final String likeStr)
	{
		// Lists the user procedures and functions of one schema from SYSPROCS in ID order and
		// filters names in Java with likeStr. TYPE 'S' means not external. B, J and N, in any
		// case, set external types 1, 2 and 3. Any other non-S code leaves external true with no
		// external type set. PFFLAG 'Y' gives type 5 and anything else gives 6.
		this.setConnection(session.getConnection());
		ResultSetProcessor<Procedure[]> rsp = new ResultSetProcessor<Procedure[]>()
		{
			@Override
			public Procedure[] process(ResultSet rs) throws SQLException
			{
				List<Procedure> procedures = new ArrayList<Procedure>(5);
				Procedure p = null;
				Pattern pattern = patternCompile(likeStr);
				while (rs.next())
				{
					p = new Procedure();
					// objId is the key that getParameters later binds as SYSARGS.PFID.
					p.setObjId(rs.getInt(1));
					p.setName(rs.getString(2));
					if (pattern == null || patternMatch(pattern, p.getName()))
					{
						p.setSqlName(rs.getString(3));
						p.setFunName(rs.getString(4));
						String type = rs.getString(5);
						p.setExternal(!"S".equals(type));
						if ("B".equalsIgnoreCase(type))
						{
							p.setExternalType(1);
						}
						else if ("J".equalsIgnoreCase(type))
						{
							p.setExternalType(2);
						}
						else if ("N".equalsIgnoreCase(type))
						{
							p.setExternalType(3);
						}
						if ("Y".equals(rs.getString(6)))
						{
							p.setType(5);
						}
						else
						{
							p.setType(6);
						}
						p.setDefinition(rs.getString(7));
						p.setLocation(rs.getString(8));
						// The schema comes from the argument, not from the row, since the query
						// does not select a schema name.
						p.setSchemaName(schema);
						procedures.add(p);
					}
				}
				return procedures.toArray(new Procedure[procedures.size()]);
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("select A.ID, A.NAME, A.SQLNAME, A.FUNNAME, A.TYPE, A.PFFLAG, A.TXT, A.LOCATION from SYSDBA.SYSPROCS A, SYSDBA.SYSSCHEMAS B ");
		// Rows are kept only at or above a separate ID threshold for each PFFLAG value. ORDER BY
		// A.ID fixes the output order.
		sql.append("where ((A.PFFLAG = 'Y' and A.ID >= 83887080 ) or (A.PFFLAG = 'N' and A.ID >= 100665296 )) and B.NAME=? and A.SCHID=B.SCHID ORDER BY A.ID");
		return super.select(sql.toString(), new Object[] { schema }, rsp);
	}



	@Override
	public DMPackage[] getPackages(Session session, final String schema, final String likeStr)
	{
		// Reads package specifications for one schema, then fetches each package's body lines
		// through getPackageBody and assembles a full 'create or replace package body
		// "schema"."name" as ... end' statement. Each line is trimmed and loses a leading "create"
		// in any case, so 'CREATE PROCEDURE p IS' becomes 'PROCEDURE p IS'. Lines are joined with
		// the platform line separator. Packages with no body rows get no body definition.
		this.setConnection(session.getConnection());
		ResultSetProcessor<DMPackage[]> rsp = new ResultSetProcessor<DMPackage[]>()
		{
			@Override
			public DMPackage[] process(ResultSet rs) throws SQLException
			{
				List<DMPackage> packageList = new ArrayList<DMPackage>();
				DMPackage dmPackage = null;
				Pattern p = patternCompile(likeStr);
				while (rs.next())
				{
					dmPackage = new DMPackage();
					dmPackage.setSchemaName(schema);
					dmPackage.setPackageId(rs.getInt(1));
					dmPackage.setName(rs.getString(2));
					if (p == null || patternMatch(p, dmPackage.getName()))
					{
						dmPackage.setDefinition(rs.getString(3));
						packageList.add(dmPackage);
					}
				}
				return packageList.toArray(new DMPackage[packageList.size()]);
			}
		};
		String sql = "select A.ID, A.NAME, A.TXT FROM SYSDBA.SYSPACKAGES A, SYSDBA.SYSSCHEMAS B where A.SCHID=B.SCHID and B.NAME=?";
		DMPackage[] dmPackageList = super.select(sql, new Object[] { schema }, rsp);
		
		for (DMPackage dmPackage : dmPackageList)
		{
			// One extra query per package. It reuses the connection set above, because
			// getPackageBody does not set one itself.
			List<String> bodyList = getPackageBody(dmPackage);
			if (bodyList != null && bodyList.size() > 0)
			{
				StringBuilder buffer = new StringBuilder();
				buffer.append("create or replace package body ");
				// Schema and package names are wrapped in double quotes after
				// processDoubleQuoteOfName, so the generated statement keeps their exact spelling.
				buffer.append('"').append(SQLUtil.processDoubleQuoteOfName(schema)).append("\".\"");
				buffer.append(SQLUtil.processDoubleQuoteOfName(dmPackage.getName())).append("\" ").append(SystemUtil.LINE_SEPARATOR).append("as ").append(SystemUtil.LINE_SEPARATOR);
				for (String body : bodyList)
				{
					body = body.trim();
					if (body.toLowerCase().startsWith("create"))
					{
						// substring(6) removes exactly the six characters that startsWith matched
						// on the lower-cased copy; the original case of the rest is kept.
						body = body.substring(6).trim();
					}
					buffer.append(body).append(SystemUtil.LINE_SEPARATOR);
				}
				buffer.append("end");
				dmPackage.setPackageBodyDefinition(buffer.toString());
			}
		}
		return dmPackageList;
	}

	private List<String> getPackageBody(DMPackage pkg)
	{
		// Returns every TXT row for the package id, in the order the result set delivers them. It
		// needs its caller to have set the connection.
		ResultSetProcessor<List<String>> rsp = new ResultSetProcessor<List<String>>()
		{
			@Override
			public List<String> process(ResultSet rs) throws SQLException
			{
				List<String> textList = new ArrayList<String>();
				String text = null;
				while (rs.next())
				{
					text = rs.getString(1);
					textList.add(text);
				}
				return textList;
			}
		};
		String sql = "select TXT from SYSDBA.SYSPACKAGEBODY where PACKAGEID=?";
		return super.select(sql, new Object[] { pkg.getPackageId() }, rsp);
	}

	/**
	 * 获取文件组
	 */
	@Override
	public String[] getFileGroups(Session session)
	{
		// Works in two steps. 'select dbid' gives the current database id, which is then inlined
		// twice into a FILEGROUP_NAME query over SYSFILES. Group ids 1, 2 and 32767 are excluded
		// by the WHERE clause. The casts expect the driver to return Integer for dbid and String
		// for each name.
		this.setConnection(session.getConnection());
		SQLTable table = super.select("select dbid");
		int dbId = (Integer) table.getRows()[0].getValue(0);
		StringBuilder sql = new StringBuilder(64);
		sql.append("select FILEGROUP_NAME(");
		sql.append(dbId);
		sql.append(", GROUP_ID) from SYSTEM.SYSDBA.SYSFILES where DBID = ");
		sql.append(dbId).append(" and GROUP_ID <> 1 and GROUP_ID <> 2 and GROUP_ID <> 32767");
		table = super.select(sql.toString());

		// The array is sized by the row count, so an empty result yields a zero-length array, not
		// null.
		String[] fileGroups = new String[table.getRowCount()];
		for (int i = 0; i < fileGroups.length; i++)
		{
			fileGroups[i] = (String) table.getRow(i).getValue(0);
		}
		return fileGroups;
	}

	@Override
	public UniqueKey[] getUniqueKeys(Session session, Table table) throws DataAccessException
	{
		// Returns one UniqueKey per SYSCONSTRAINTS row of TYPE 'U' on the table. Only schema,
		// table and constraint name are filled; the key columns are not loaded here.
		this.setConnection(session.getConnection());
		StringBuilder sql = new StringBuilder(64);
		sql.append("select A.NAME from SYSDBA.SYSCONSTRAINTS A, ");
		sql.append(" SYSDBA.SYSSCHEMAS B, SYSDBA.SYSTABLES C where B.NAME=? and C.NAME=? and A.TYPE='U' and C.SCHID=B.SCHID");
		sql.append(" and A.TABLEID=C.ID");
		
		// The schema binds first and the table second, matching B.NAME and then C.NAME in the
		// text.
		SQLTable sqlTable = super.select(sql.toString(), new Object[] { table.getSchemaName(), table.getName() });
		UniqueKey[] uniqueKeys = new UniqueKey[sqlTable.getRowCount()];
		for (int i = 0; i < uniqueKeys.length; i++)
		{
			uniqueKeys[i] = new UniqueKey();
			uniqueKeys[i].setSchemaName(table.getSchemaName());
			uniqueKeys[i].setTableName(table.getName());
			uniqueKeys[i].setName((String) sqlTable.getRow(i).getValue(0));
		}
		return uniqueKeys;
	}

	@Override
	public Parameter[] getParameters(Session session, Procedure procedure)
	{
		// Reads a procedure's arguments from SYSARGS ordered by SEQNO, keyed by the procedure's
		// objId. The direction code maps 'I' to 1, 'O' to 2, 'IO' to 3 and anything else to 4.
		// LENGTH is cast to Integer and SCALE to Short, so the driver must return exactly those
		// wrapper types.
		this.setConnection(session.getConnection());
		String sql = "select NAME, TYPE, DTYPE, LENGTH, SCALE, DEFVAL from SYSDBA.SYSARGS where PFID=? order by SEQNO";
		SQLTable table = super.select(sql.toString(), new Object[] { Long.valueOf(procedure.getObjId()) });
		Parameter[] parameters = new Parameter[table.getRowCount()];
		for (int i = 0; i < parameters.length; i++)
		{
			parameters[i] = new Parameter();
			parameters[i].setParaName((String) table.getRow(i).getValue(0));
			// trim() lets padded codes such as 'I ' still match; without it they would fall
			// through to 4.
			String type = ((String) table.getRow(i).getValue(1)).trim();
			if ("I".equals(type))
			{
				parameters[i].setParaType(1);
			}
			else if ("O".equals(type))
			{
				parameters[i].setParaType(2);
			}
			else if ("IO".equals(type))
			{
				parameters[i].setParaType(3);
			}
			else
			{
				parameters[i].setParaType(4);
			}
			parameters[i].setDataType((String) table.getRow(i).getValue(2));
			parameters[i].setPrecision((Integer) table.getRow(i).getValue(3));
			parameters[i].setScale((Short) table.getRow(i).getValue(4));
			parameters[i].setDefaultValue((String) table.getRow(i).getValue(5));
		}
		return parameters;
	}

	@Override
	public Trigger[] getTableTriggers(Session session, Table table)
	{
		// Loads the table's triggers from SYSTRIGGERS, marking each as type 3. It copies 'Y' flags
		// and takes the first character of TYPE, ETYPE and RSTYPE. For a trigger whose TYPE starts
		// with 'C', an extra query per trigger reads its COLIDs from SYSCOLTRIGGERS by trigger id.
		// Other triggers get no column indices.
		this.setConnection(session.getConnection());
		String sql2 = "select COLID from SYSDBA.SYSCOLTRIGGERS where ID=?";
		StringBuilder sql = new StringBuilder(64);
		sql.append("select A.NAME, A.ID, A.TYPE, A.FOR_INS, A.FOR_DEL, A.FOR_UPD, A.ETYPE, A.TXT, A.RSTYPE, A.VALID, A.ALIAS_NEW, A.ALIAS_OLD");
		sql.append(" from SYSDBA.SYSTRIGGERS A, SYSDBA.SYSTABLES B, SYSDBA.SYSSCHEMAS C where C.NAME=? and B.NAME=? and B.SCHID=C.SCHID and B.ID=A.TABLEID");
		SQLTable result = super.select(sql.toString(), new Object[] { table.getSchemaName(), table.getName() });
		Trigger[] triggers = new Trigger[result.getRowCount()];
		for (int i = 0; i < triggers.length; i++)
		{
			triggers[i] = new Trigger();
			triggers[i].setType(3);
			triggers[i].setCatalogName(table.getCatalogName());
			triggers[i].setSchemaName(table.getSchemaName());
			triggers[i].setTableName(table.getName());
			triggers[i].setName((String) result.getRow(i).getValue(0));
			triggers[i].setId((Integer) result.getRow(i).getValue(1));
			triggers[i].setUType(((String) result.getRow(i).getValue(2)).charAt(0));
			// Only the exact string "Y" makes these flags true; any other value gives false.
			triggers[i].setForIns(result.getRow(i).getValue(3).equals("Y"));
			triggers[i].setForDel(result.getRow(i).getValue(4).equals("Y"));
			triggers[i].setForUpd(result.getRow(i).getValue(5).equals("Y"));
			triggers[i].setEType(((String) result.getRow(i).getValue(6)).charAt(0));
			triggers[i].setDefinition((String) result.getRow(i).getValue(7));
			triggers[i].setRsType(((String) result.getRow(i).getValue(8)).charAt(0));
			triggers[i].setEnabled(result.getRow(i).getValue(9).equals("Y"));
			triggers[i].setAliasNew((String) result.getRow(i).getValue(10));
			triggers[i].setAliasOld((String) result.getRow(i).getValue(11));
			if (triggers[i].getUType() == 'C')
			{
				SQLTable colIndices = super.select(sql2, new Object[] { triggers[i].getId() });
				int[] columnIndices = new int[colIndices.getRowCount()];
				for (int j = 0; j < columnIndices.length; j++)
				{
					// COLID comes back as Short and is widened to int.
					columnIndices[j] = (Short) colIndices.getRow(j).getValue(0);
				}
				triggers[i].setColumnIndicies(columnIndices);
			}
		}
		return triggers;
	}

	protected String getTriggerDefinition(Trigger trigger) throws DataAccessException
	{
		// Returns the TXT of the trigger with this id, or an empty string when there is no row. It
		// relies on a connection already set by its caller.
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>()
		{
			@Override
			public String process(ResultSet rs) throws SQLException
			{
				String triggerDefinition = "";
				if (rs != null && rs.next())
				{
					triggerDefinition = rs.getString(1);
				}
				return triggerDefinition;
			}
		};
		String sql = "select TXT from SYSDBA.SYSTRIGGERS where ID=?";
		return super.select(sql, new Object[] { trigger.getId() }, rsp);
	}

	@Override
	public void fillTableInfo(Session session, Table table, Set<TransformStrategy> transformStrategies)
	{
		// Sets the connection, delegates to the base implementation first, and then adds the
		// partition clause for hash-partitioned tables. This happens when transformStrategies is
		// null, meaning all strategies, or when it contains CREATE. SQLUtil.getTablePartition
		// extracts the clause from the TABLEDEF text. Any other table keeps whatever partition
		// information the base set.
		this.setConnection(session.getConnection());
		/* 处理分区相关 */
		super.fillTableInfo(session, table, transformStrategies);
		if (transformStrategies == null || transformStrategies.contains(TransformStrategy.CREATE))
		{
			if (isHashPartitionTable(session, table))
			{
				// Skipped entirely for other strategies, which avoids two extra queries when no
				// CREATE is involved.
				String definition = this.getTableDef(session, table);
				table.setPartition(SQLUtil.getTablePartition(definition));
			}
		}
	}

	/**
	 * 是否HASH分区
	 */
	protected boolean isHashPartitionTable(Session session, Table table)
	{
		// Reads SYSTABLES.TYPE for the table and returns true only for "H". If several rows match,
		// the loop keeps the last value. No row gives null and therefore false. The table name is
		// inlined as a quoted literal after processSingleQuoteOfName, while the schema is bound as
		// a parameter.
		this.setConnection(session.getConnection());
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>()
		{
			@Override
			public String process(ResultSet rs) throws SQLException
			{
				String result = null;
				while (rs.next())
				{
					result = rs.getString(1);
				}
				return result;
			}
		};
		StringBuilder sql = new StringBuilder(64);
		sql.append("SELECT TYPE FROM ");
		sql.append("SYSDBA.SYSTABLES");
		sql.append(" WHERE NAME='");
		sql.append(SQLUtil.processSingleQuoteOfName(table.getName()));
		sql.append("' AND SCHID=(SELECT SCHID FROM SYSDBA.SYSSCHEMAS WHERE NAME=?)");
		return StringUtil.equals(super.select(sql.toString(), new Object[] { table.getSchemaName() }, rsp), "H");
	}

	@Override
	public String getTableDef(Session session, Table table) throws DataAccessException
	{
		// Calls the TABLEDEF function with catalog, schema and table as quoted literals and
		// returns the trimmed first cell. Any exception, including an empty result, yields an
		// empty string. A null cell comes back as the text "null", through String.valueOf.
		this.setConnection(session.getConnection());
		String dbName = table.getCatalogName();
		String schemaName = table.getSchemaName();
		String tableName = table.getName();
		StringBuilder define = new StringBuilder();
		define.append("select TABLEDEF('");
		define.append(SQLUtil.processSingleQuoteOfName(dbName)).append("','");
		define.append(SQLUtil.processSingleQuoteOfName(schemaName)).append("','");
		define.append(SQLUtil.processSingleQuoteOfName(tableName));
		define.append("')");

		StringBuilder tableDefine = new StringBuilder();
		try
		{
			SQLTable sqlTable = super.select(define.toString());
			tableDefine.append(String.valueOf(sqlTable.getRow(0).getValue(0)).trim());
		}
		catch (Exception e)
		{
			return tableDefine.toString();
		}
		return tableDefine.toString();
	}

	@Override
	public Privilege[] getPFPrivileges(Session session, Procedure pf)
	{
		// Collects grants on a procedure or function with two queries: role grants through
		// SYSROLES, then user grants through SYSUSERS, both resolving privilege names through
		// SYSTEM.SYSDBA.SYSPRIVILEGES. Role grants fill the start of the array and are always
		// non-grantable. User grants follow, grantable only when GRANTABLE is "Y". Every entry
		// gets object type 2.
		this.setConnection(session.getConnection());
		StringBuilder sql = new StringBuilder(64);
		sql.append("select E.NAME, D.ROLENAME from SYSDBA.SYSPFGRANTS A, SYSDBA.SYSPROCS B, SYSDBA.SYSSCHEMAS C, SYSDBA.SYSROLES D, SYSTEM.SYSDBA.SYSPRIVILEGES E");
		sql.append(" where B.NAME=? and C.NAME=? and B.SCHID=C.SCHID and A.PFID=B.ID and A.URID=D.ROLEID and A.PRIV=E.ID");
		SQLTable result1 = super.select(sql.toString(), new Object[] { pf.getName(), pf.getSchemaName() });
		sql = new StringBuilder(64);
		sql.append("select E.NAME, D.USERNAME, A.GRANTABLE from SYSDBA.SYSPFGRANTS A, SYSDBA.SYSPROCS B, SYSDBA.SYSSCHEMAS C, SYSDBA.SYSUSERS D, SYSTEM.SYSDBA.SYSPRIVILEGES E");
		sql.append(" where B.NAME=? and C.NAME=? and B.SCHID=C.SCHID and A.PFID=B.ID and A.URID=D.USERID and A.PRIV=E.ID");
		SQLTable result2 = super.select(sql.toString(), new Object[] { pf.getName(), pf.getSchemaName() });
		int rolePrivCount = result1.getRowCount();
		int userPrivCount = result2.getRowCount();
		Privilege[] privileges = new Privilege[rolePrivCount + userPrivCount];
		for (int i = 0; i < rolePrivCount; i++)
		{
			privileges[i] = new Privilege();
			privileges[i].setCatalogName(pf.getCatalogName());
			privileges[i].setSchemaName(pf.getSchemaName());
			privileges[i].setObjName(pf.getName());
			privileges[i].setObjType(2);
			privileges[i].setPrivName((String) result1.getRow(i).getValue(0));
			privileges[i].setUrName((String) result1.getRow(i).getValue(1));
			privileges[i].setGrantable(false);
		}
		// User rows start after the role rows. With 2 role rows and 3 user rows, slots 0-1 come
		// from result1, and slots 2-4 come from rows 0-2 of result2 through i - rolePrivCount.
		for (int i = rolePrivCount; i < privileges.length; i++)
		{
			privileges[i] = new Privilege();
			privileges[i].setCatalogName(pf.getCatalogName());
			privileges[i].setSchemaName(pf.getSchemaName());
			privileges[i].setObjName(pf.getName());
			privileges[i].setObjType(2);
			privileges[i].setPrivName((String) result2.getRow(i - rolePrivCount).getValue(0));
			privileges[i].setUrName((String) result2.getRow(i - rolePrivCount).getValue(1));
			privileges[i].setGrantable("Y".equals(result2.getRow(i - rolePrivCount).getValue(2)));
		}
		return privileges;
	}

	@Override
	public Privilege[] getSeqPrivileges(Session session, Sequence seq)
	{
		// Same role-then-user layout as getPFPrivileges, joined through SYSSEQGRANTS.SEQID, with
		// object type 3 on every entry.
		this.setConnection(session.getConnection());
		StringBuilder sql = new StringBuilder(64);
		sql.append("select E.NAME, D.ROLENAME from SYSDBA.SYSSEQGRANTS A, SYSDBA.SYSSEQUENCES B, SYSDBA.SYSSCHEMAS C, SYSDBA.SYSROLES D, SYSTEM.SYSDBA.SYSPRIVILEGES E");
		sql.append(" where B.NAME=? and C.NAME=? and B.SCHID=C.SCHID and A.SEQID=B.ID and A.URID=D.ROLEID and A.PRIV=E.ID");
		SQLTable result1 = super.select(sql.toString(), new Object[] { seq.getName(), seq.getSchemaName() });
		sql = new StringBuilder(64);
		sql.append("select E.NAME, D.USERNAME, A.GRANTABLE from SYSDBA.SYSSEQGRANTS A, SYSDBA.SYSSEQUENCES B, SYSDBA.SYSSCHEMAS C, SYSDBA.SYSUSERS D, SYSTEM.SYSDBA.SYSPRIVILEGES E");
		sql.append(" where B.NAME=? and C.NAME=? and B.SCHID=C.SCHID and A.SEQID=B.ID and A.URID=D.USERID and A.PRIV=E.ID");
		SQLTable result2 = super.select(sql.toString(), new Object[] { seq.getName(), seq.getSchemaName() });
		int rolePrivCount = result1.getRowCount();
		int userPrivCount = result2.getRowCount();
		Privilege[] privileges = new Privilege[rolePrivCount + userPrivCount];
		for (int i = 0; i < rolePrivCount; i++)
		{
			privileges[i] = new Privilege();
			privileges[i].setCatalogName(seq.getCatalogName());
			privileges[i].setSchemaName(seq.getSchemaName());
			privileges[i].setObjName(seq.getName());
			privileges[i].setObjType(3);
			privileges[i].setPrivName((String) result1.getRow(i).getValue(0));
			privileges[i].setUrName((String) result1.getRow(i).getValue(1));
			privileges[i].setGrantable(false);
		}
		for (int i = rolePrivCount; i < privileges.length; i++)
		{
			privileges[i] = new Privilege();
			privileges[i].setCatalogName(seq.getCatalogName());
			privileges[i].setSchemaName(seq.getSchemaName());
			privileges[i].setObjName(seq.getName());
			privileges[i].setObjType(3);
			privileges[i].setPrivName((String) result2.getRow(i - rolePrivCount).getValue(0));
			privileges[i].setUrName((String) result2.getRow(i - rolePrivCount).getValue(1));
			privileges[i].setGrantable("Y".equals(result2.getRow(i - rolePrivCount).getValue(2)));
		}
		return privileges;
	}

	@Override
	public Privilege[] getTVPrivileges(Session session, Table tv)
	{
		// Grants on a table or view. Type 1 selects SYSTABLES as B and any other type selects
		// SYSVIEWS, identically in both queries. Layout and grantable rules match getPFPrivileges,
		// and object type is 1 for tables and views alike.
		this.setConnection(session.getConnection());
		StringBuilder sql = new StringBuilder(64);
		sql.append("select E.NAME, D.ROLENAME from SYSDBA.SYSTVGRANTS A,");
		if (tv.getType() == 1)
		{
			sql.append(" SYSDBA.SYSTABLES B,");
		}
		else
		{
			sql.append(" SYSDBA.SYSVIEWS B,");
		}
		sql.append(" SYSDBA.SYSSCHEMAS C, SYSDBA.SYSROLES D, SYSTEM.SYSDBA.SYSPRIVILEGES E");
		sql.append(" where B.NAME=? and C.NAME=? and B.SCHID=C.SCHID and A.TVID=B.ID and A.URID=D.ROLEID and A.PRIV=E.ID");
		SQLTable result1 = super.select(sql.toString(), new Object[] { tv.getName(), tv.getSchemaName() });
		sql = new StringBuilder(64);
		sql.append("select E.NAME, D.USERNAME, A.GRANTABLE from SYSDBA.SYSTVGRANTS A,");
		if (tv.getType() == 1)
		{
			sql.append(" SYSDBA.SYSTABLES B,");
		}
		else
		{
			sql.append(" SYSDBA.SYSVIEWS B,");
		}
		sql.append(" SYSDBA.SYSSCHEMAS C, SYSDBA.SYSUSERS D, SYSTEM.SYSDBA.SYSPRIVILEGES E");
		sql.append(" where B.NAME=? and C.NAME=? and B.SCHID=C.SCHID and A.TVID=B.ID and A.URID=D.USERID and A.PRIV=E.ID");
		SQLTable result2 = super.select(sql.toString(), new Object[] { tv.getName(), tv.getSchemaName() });
		int rolePrivCount = result1.getRowCount();
		int userPrivCount = result2.getRowCount();
		Privilege[] privileges = new Privilege[rolePrivCount + userPrivCount];
		for (int i = 0; i < rolePrivCount; i++)
		{
			privileges[i] = new Privilege();
			privileges[i].setCatalogName(tv.getCatalogName());
			privileges[i].setSchemaName(tv.getSchemaName());
			privileges[i].setObjName(tv.getName());
			privileges[i].setObjType(1);
			privileges[i].setPrivName((String) result1.getRow(i).getValue(0));
			privileges[i].setUrName((String) result1.getRow(i).getValue(1));
			privileges[i].setGrantable(false);
		}
		for (int i = rolePrivCount; i < privileges.length; i++)
		{
			privileges[i] = new Privilege();
			privileges[i].setCatalogName(tv.getCatalogName());
			privileges[i].setSchemaName(tv.getSchemaName());
			privileges[i].setObjName(tv.getName());
			privileges[i].setObjType(1);
			privileges[i].setPrivName((String) result2.getRow(i - rolePrivCount).getValue(0));
			privileges[i].setUrName((String) result2.getRow(i - rolePrivCount).getValue(1));
			privileges[i].setGrantable("Y".equals(result2.getRow(i - rolePrivCount).getValue(2)));
		}
		return privileges;
	}

	@Override
	public Privilege[] getTVColPrivileges(Session session, Table tv)
	{
		// Column-level grants come from SYSCOLGRANTS, joined to SYSCOLUMNS on object id and COLID
		// to obtain the column name. Beyond the role-then-user layout, each entry's columnIndex is
		// found by scanning tv.getColumns() for an equal name. This requires tv to have its
		// columns loaded already, and an unmatched name leaves columnIndex at its default.
		this.setConnection(session.getConnection());
		StringBuilder sql = new StringBuilder(64);
		sql.append("select E.NAME, D.ROLENAME, F.NAME ");
		sql.append("from SYSDBA.SYSCOLGRANTS A,");
		if (tv.getType() == 1)
		{
			sql.append(" SYSDBA.SYSTABLES B,");
		}
		else
		{
			sql.append(" SYSDBA.SYSVIEWS B,");
		}
		sql.append(" SYSDBA.SYSSCHEMAS C, SYSDBA.SYSROLES D, SYSTEM.SYSDBA.SYSPRIVILEGES E, SYSDBA.SYSCOLUMNS F");
		sql.append(" where B.NAME=? and C.NAME=?");
		sql.append(" and B.SCHID = C.SCHID and B.ID = F.ID and A.TVID = B.ID and A.URID = D.ROLEID and A.PRIV = E.ID AND A.COLID = F.COLID");
		SQLTable result1 = super.select(sql.toString(), new Object[] { tv.getName(), tv.getSchemaName() });
		sql = new StringBuilder(64);
		sql.append("select E.NAME, D.USERNAME, F.NAME, A.GRANTABLE from SYSDBA.SYSCOLGRANTS A,");
		if (tv.getType() == 1)
		{
			sql.append(" SYSDBA.SYSTABLES B,");
		}
		else
		{
			sql.append(" SYSDBA.SYSVIEWS B,");
		}
		sql.append(" SYSDBA.SYSSCHEMAS C, SYSDBA.SYSUSERS D, SYSTEM.SYSDBA.SYSPRIVILEGES E, SYSDBA.SYSCOLUMNS F");
		sql.append(" where B.NAME=? and C.NAME=?");
		sql.append(" and B.SCHID=C.SCHID and B.ID=F.ID and A.TVID=B.ID and A.URID=D.USERID and A.PRIV=E.ID AND A.COLID=F.COLID");
		SQLTable result2 = super.select(sql.toString(), new Object[] { tv.getName(), tv.getSchemaName() });
		int rolePrivCount = result1.getRowCount();
		int userPrivCount = result2.getRowCount();
		Privilege[] privileges = new Privilege[rolePrivCount + userPrivCount];
		for (int i = 0; i < rolePrivCount; i++)
		{
			privileges[i] = new Privilege();
			privileges[i].setCatalogName(tv.getCatalogName());
			privileges[i].setSchemaName(tv.getSchemaName());
			privileges[i].setObjName(tv.getName());
			privileges[i].setObjType(1);
			privileges[i].setPrivName((String) result1.getRow(i).getValue(0));
			privileges[i].setUrName((String) result1.getRow(i).getValue(1));
			privileges[i].setColumnName((String) result1.getRow(i).getValue(2));
			privileges[i].setGrantable(false);
			// The scan breaks on the first equal name. The index is the position within
			// tv.getColumns(), not the catalog COLID.
			for (int index = 0; index < tv.getColumns().length; index++)
			{
				if (tv.getColumns()[index].getColumnName().equals(privileges[i].getColumnName()))
				{
					privileges[i].setColumnIndex(index);
					break;
				}
			}
		}
		for (int i = rolePrivCount; i < privileges.length; i++)
		{
			privileges[i] = new Privilege();
			privileges[i].setCatalogName(tv.getCatalogName());
			privileges[i].setSchemaName(tv.getSchemaName());
			privileges[i].setObjName(tv.getName());
			privileges[i].setObjType(1);
			privileges[i].setPrivName((String) result2.getRow(i - rolePrivCount).getValue(0));
			privileges[i].setUrName((String) result2.getRow(i - rolePrivCount).getValue(1));
			privileges[i].setColumnName((String) result2.getRow(i - rolePrivCount).getValue(2));
			privileges[i].setGrantable("Y".equals(result2.getRow(i - rolePrivCount).getValue(3)));
			for (int index = 0; index < tv.getColumns().length; index++)
			{
				if (tv.getColumns()[index].getColumnName().equals(privileges[i].getColumnName()))
				{
					privileges[i].setColumnIndex(index);
					break;
				}
			}
		}
		return privileges;
	}



	@Override
	public List<Crypto> getCryptos(Session session)
	{
		// Maps 'SELECT *' over SYSCRYPTOS by position: id, name, path, hash bytes and description.
		// This depends on the catalog's column order matching these five positions.
		this.setConnection(session.getConnection());
		ResultSetProcessor<List<Crypto>> rsp = new ResultSetProcessor<List<Crypto>>()
		{
			@Override
			public List<Crypto> process(ResultSet rs) throws SQLException
			{
				List<Crypto> cryptoList = new ArrayList<Crypto>();
				while (rs.next())
				{
					Crypto crypto = new Crypto();
					crypto.setId(rs.getInt(1));
					crypto.setName(rs.getString(2));
					crypto.setPath(rs.getString(3));
					crypto.setHash(rs.getBytes(4));
					crypto.setDesc(rs.getString(5));
					cryptoList.add(crypto);
				}
				return cryptoList;
			}
		};
		return super.select("SELECT * FROM SYSTEM.SYSDBA.SYSCRYPTOS", rsp);
	}

	@Override
	public Crypto getCrypto(Session session, final int id)
	{
		// Always returns a Crypto. If several rows match, the last row's values remain; if none
		// match, the object keeps its default field values.
		this.setConnection(session.getConnection());
		ResultSetProcessor<Crypto> rsp = new ResultSetProcessor<Crypto>()
		{
			@Override
			public Crypto process(ResultSet rs) throws SQLException
			{
				Crypto crypto = new Crypto();
				while (rs.next())
				{
					crypto.setId(rs.getInt(1));
					crypto.setName(rs.getString(2));
					crypto.setPath(rs.getString(3));
					crypto.setHash(rs.getBytes(4));
					crypto.setDesc(rs.getString(5));
				}
				return crypto;
			}
		};
		return super.select("SELECT * FROM SYSTEM.SYSDBA.SYSCRYPTOS WHERE ID=?", new Object[] { id }, rsp);
	}

	@Override
	public List<Cipher> getCiphers(Session session)
	{
		// Lists every cipher of every crypto entry, mapping the eight selected columns in order.
		this.setConnection(session.getConnection());
		ResultSetProcessor<List<Cipher>> rsp = new ResultSetProcessor<List<Cipher>>()
		{
			@Override
			public List<Cipher> process(ResultSet rs) throws SQLException
			{
				List<Cipher> cipherList = new ArrayList<Cipher>();
				while (rs.next())
				{
					Cipher cipher = new Cipher();
					cipher.setCrypto_id(rs.getInt(1));
					cipher.setId(rs.getInt(2));
					cipher.setInner_id(rs.getInt(3));
					cipher.setName(rs.getString(4));
					cipher.setType(rs.getInt(5));
					cipher.setBlock_size(rs.getInt(6));
					cipher.setKey_size(rs.getInt(7));
					cipher.setHash_size(rs.getInt(8));
					cipherList.add(cipher);
				}
				return cipherList;
			}
		};
		return super.select("SELECT CRYPTO_ID, ID, INNER_ID, NAME, TYPE, BLOCK_SIZE, KEY_SIZE, HASH_SIZE FROM SYSTEM.SYSDBA.SYSCIPHERS", rsp);
	}

	@Override
	public Cipher getCipher(Session session, int cyrpto_id, int cipher_id)
	{
		// Looks up one cipher by crypto id and cipher id. Like getCrypto, it returns an empty
		// Cipher instead of null when nothing matches.
		this.setConnection(session.getConnection());
		ResultSetProcessor<Cipher> rsp = new ResultSetProcessor<Cipher>()
		{
			@Override
			public Cipher process(ResultSet rs) throws SQLException
			{
				Cipher cipher = new Cipher();
				while (rs.next())
				{
					cipher.setCrypto_id(rs.getInt(1));
					cipher.setId(rs.getInt(2));
					cipher.setInner_id(rs.getInt(3));
					cipher.setName(rs.getString(4));
					cipher.setType(rs.getInt(5));
					cipher.setBlock_size(rs.getInt(6));
					cipher.setKey_size(rs.getInt(7));
					cipher.setHash_size(rs.getInt(8));

				}
				return cipher;
			}
		};
		return super.select("SELECT CRYPTO_ID, ID, INNER_ID, NAME, TYPE, BLOCK_SIZE, KEY_SIZE, HASH_SIZE FROM SYSTEM.SYSDBA.SYSCIPHERS WHERE CRYPTO_ID=? and ID=?", new Object[] { cyrpto_id, cipher_id }, rsp);
	}

	@Override
	public List<Cipher> getCiphers(Session session, int cyrpto_id)
	{
		// Same mapping as the no-argument getCiphers, restricted to one CRYPTO_ID.
		this.setConnection(session.getConnection());
		ResultSetProcessor<List<Cipher>> rsp = new ResultSetProcessor<List<Cipher>>()
		{
			@Override
			public List<Cipher> process(ResultSet rs) throws SQLException
			{
				List<Cipher> cipherList = new ArrayList<Cipher>();
				while (rs.next())
				{
					Cipher cipher = new Cipher();
					cipher.setCrypto_id(rs.getInt(1));
					cipher.setId(rs.getInt(2));
					cipher.setInner_id(rs.getInt(3));
					cipher.setName(rs.getString(4));
					cipher.setType(rs.getInt(5));
					cipher.setBlock_size(rs.getInt(6));
					cipher.setKey_size(rs.getInt(7));
					cipher.setHash_size(rs.getInt(8));
					cipherList.add(cipher);
				}
				return cipherList;
			}
		};
		return super.select("SELECT CRYPTO_ID, ID, INNER_ID, NAME, TYPE, BLOCK_SIZE, KEY_SIZE, HASH_SIZE FROM SYSTEM.SYSDBA.SYSCIPHERS WHERE CRYPTO_ID=?", new Object[] { cyrpto_id }, rsp);
	}

	@Override
	public List<Cipher> getNoHashCiphers(Session session, int cyrpto_id)
	{
		// Ciphers of one crypto entry whose TYPE is not 4. Together with getHashCiphers, this
		// covers all of that entry's rows with a non-null TYPE.
		this.setConnection(session.getConnection());
		ResultSetProcessor<List<Cipher>> rsp = new ResultSetProcessor<List<Cipher>>()
		{
			@Override
			public List<Cipher> process(ResultSet rs) throws SQLException
			{
				List<Cipher> cipherList = new ArrayList<Cipher>();
				while (rs.next())
				{
					Cipher cipher = new Cipher();
					cipher.setCrypto_id(rs.getInt(1));
					cipher.setId(rs.getInt(2));
					cipher.setInner_id(rs.getInt(3));
					cipher.setName(rs.getString(4));
					cipher.setType(rs.getInt(5));
					cipher.setBlock_size(rs.getInt(6));
					cipher.setKey_size(rs.getInt(7));
					cipher.setHash_size(rs.getInt(8));
					cipherList.add(cipher);
				}
				return cipherList;
			}
		};
		return super.select("SELECT CRYPTO_ID, ID, INNER_ID, NAME, TYPE, BLOCK_SIZE, KEY_SIZE, HASH_SIZE FROM SYSTEM.SYSDBA.SYSCIPHERS WHERE CRYPTO_ID=? and TYPE<>4", new Object[] { cyrpto_id }, rsp);
	}

	@Override
	public List<Cipher> getHashCiphers(Session session, int cyrpto_id)
	{
		// Complement of getNoHashCiphers: only the rows whose TYPE equals 4.
		this.setConnection(session.getConnection());
		ResultSetProcessor<List<Cipher>> rsp = new ResultSetProcessor<List<Cipher>>()
		{
			@Override
			public List<Cipher> process(ResultSet rs) throws SQLException
			{
				List<Cipher> cipherList = new ArrayList<Cipher>();
				while (rs.next())
				{
					Cipher cipher = new Cipher();
					cipher.setCrypto_id(rs.getInt(1));
					cipher.setId(rs.getInt(2));
					cipher.setInner_id(rs.getInt(3));
					cipher.setName(rs.getString(4));
					cipher.setType(rs.getInt(5));
					cipher.setBlock_size(rs.getInt(6));
					cipher.setKey_size(rs.getInt(7));
					cipher.setHash_size(rs.getInt(8));
					cipherList.add(cipher);
				}
				return cipherList;
			}
		};
		return super.select("SELECT CRYPTO_ID, ID, INNER_ID, NAME, TYPE, BLOCK_SIZE, KEY_SIZE, HASH_SIZE FROM SYSTEM.SYSDBA.SYSCIPHERS WHERE CRYPTO_ID=? and TYPE=4", new Object[] { cyrpto_id }, rsp);
	}

	@Override
	public Synonym[] getSynonyms(Session session, final String schemaName, final String likeStr)
	{
		// Lists the private synonyms of one schema from SYSPRIVATESYNONYMS and applies likeStr to
		// the synonym name in Java. Each kept synonym gets type 2 and the target's schema, name
		// and database from the UOBJ columns. Its own schema is the argument, not a row value.
		this.setConnection(session.getConnection());
		ResultSetProcessor<Synonym[]> rsp = new ResultSetProcessor<Synonym[]>()
		{
			@Override
			public Synonym[] process(ResultSet rs) throws SQLException
			{
				List<Synonym> synonymList = new ArrayList<Synonym>();
				Synonym synonym = null;
				Pattern p = patternCompile(likeStr);
				while (rs.next())
				{
					synonym = new Synonym();
					synonym.setSchemaName(schemaName);
					synonym.setId(rs.getString(1));
					synonym.setName(rs.getString(2));
					if (p == null || patternMatch(p, synonym.getName()))
					{
						synonym.setObjectSchemaName(rs.getString(3));
						synonym.setObjectName(rs.getString(4));
						synonym.setObjectCatalogName(rs.getString(5));
						synonym.setType(2);
						synonymList.add(synonym);
					}
				}
				return synonymList.toArray(new Synonym[synonymList.size()]);
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("select SYN.ID,SYN.NAME,SYN.UOBJSCHNAME,SYN.UOBJNAME ,SYN.UOBJDBNAME from SYSDBA.SYSPRIVATESYNONYMS SYN, ");
		sql.append(" SYSDBA.SYSSCHEMAS SCHE WHERE SYN.SCHID = SCHE.SCHID and SCHE.NAME =?");
		return super.select(sql.toString(), new Object[] { schemaName }, rsp);
	}

	@Override
	public Synonym getSynonymParams(Session session, final Synonym synonym)
	{
		// Fills the passed synonym in place by schema and name and returns it. Column 2 is
		// selected but not read, because the name is the lookup key. With no match the synonym is
		// returned unchanged, with its type not set here.
		this.setConnection(session.getConnection());
		ResultSetProcessor<Synonym[]> rsp = new ResultSetProcessor<Synonym[]>()
		{
			@Override
			public Synonym[] process(ResultSet rs) throws SQLException
			{
				if (rs != null && rs.next())
				{
					synonym.setId(rs.getString(1));
					synonym.setObjectSchemaName(rs.getString(3));
					synonym.setObjectName(rs.getString(4));
					synonym.setObjectCatalogName(rs.getString(5));
				}
				return null;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("select SYN.ID,SYN.NAME,SYN.UOBJSCHNAME,SYN.UOBJNAME,SYN.UOBJDBNAME from SYSDBA.SYSPRIVATESYNONYMS SYN, ");
		sql.append(" SYSDBA.SYSSCHEMAS SCHE WHERE SYN.SCHID = SCHE.SCHID AND SCHE.NAME =?");
		sql.append(" AND SYN.NAME=?");
		super.select(sql.toString(), new Object[] { synonym.getSchemaName(), synonym.getName() }, rsp);
		return synonym;
	}

	@Override
	public DMClass[] getClasss(Session session, String schema, String likeStr)
	{
		// No class lookup is done; callers receive null, not an empty array.
		return null;
	}

	@Override
	public String[] getHugeFileGroups(Session session)
	{
		return null;
	}

	@Override
	public Comment[] getTableComments(Session session, final Table tv)
	{
		// Gathers column comments and the object's own comment from the RESVD5 fields of
		// SYSCOLUMNS and of SYSTABLES or SYSVIEWS, using tables when type is 1. Column comments
		// come first. The object comment follows with a null column name, supplied by 'select null
		// as COLNAME'. Rows with null content are skipped, so uncommented columns produce nothing.
		this.setConnection(session.getConnection());
		ResultSetProcessor<List<Comment>> rsp = new ResultSetProcessor<List<Comment>>()
		{
			@Override
			public List<Comment> process(ResultSet rs) throws SQLException
			{
				List<Comment> comments = new ArrayList<Comment>();
				Comment comment;
				String content;
				while (rs.next())
				{
					content = rs.getString(2);
					if (content != null)
					{
						comment = new Comment();
						comment.setSchemaName(tv.getSchemaName());
						comment.setTableName(tv.getName());
						comment.setColumnName(rs.getString(1));
						comment.setContent(content);
						comments.add(comment);
					}
				}
				return comments;
			}
		};

		List<Comment> comments = new ArrayList<Comment>();
		String sql = "";
		if (tv.getType() == 1)
		{
			sql = "select COL.NAME,COL.RESVD5 from SYSDBA.SYSCOLUMNS COL,SYSDBA.SYSTABLES TAB,SYSDBA.SYSSCHEMAS SCH where COL.ID=TAB.ID AND TAB.SCHID=SCH.SCHID AND SCH.NAME=? AND TAB.NAME=?";
		}
		else
		{
			sql = "select COL.NAME,COL.RESVD5 from SYSDBA.SYSCOLUMNS COL,SYSDBA.SYSVIEWS TAB,SYSDBA.SYSSCHEMAS SCH where COL.ID=TAB.ID AND TAB.SCHID=SCH.SCHID AND SCH.NAME=? AND TAB.NAME=?";
		}
		// Each query's exception is discarded, so a failure in one still lets the other query's
		// comments through.
		try
		{
			comments.addAll(super.select(sql, new Object[] { tv.getSchemaName(), tv.getName() }, rsp));
		}
		catch (Exception e1)
		{
		}

		if (tv.getType() == 1)
		{
			sql = "select null as COLNAME, TAB.RESVD5 from SYSDBA.SYSTABLES TAB,SYSDBA.SYSSCHEMAS SCH where TAB.SCHID=SCH.SCHID AND SCH.NAME=? and TAB.NAME=?";
		}
		else
		{
			sql = "select null as COLNAME, TAB.RESVD5 from SYSDBA.SYSVIEWS TAB,SYSDBA.SYSSCHEMAS SCH where TAB.SCHID=SCH.SCHID AND SCH.NAME=? and TAB.NAME=?";
		}
		try
		{
			comments.addAll(super.select(sql, new Object[] { tv.getSchemaName(), tv.getName() }, rsp));
		}
		catch (Exception e1)
		{
		}
		// An empty collection is returned as null, not as a zero-length array.
		return comments.size() > 0 ? comments.toArray(new Comment[comments.size()]) : null;
	}

	@Override
	public Synonym[] getPublicSynonym(Session session, String likeStr)
	{
		// Public synonyms are not looked up; both public synonym methods return null without
		// querying.
		return null;
	}

	@Override
	public Synonym getPublicSynonymParams(Session session, Synonym synonym)
	{
		return null;
	}

	@Override
	public Trigger[] getDatabaseAndSchemaTriggers(Session session, String schema, String likeStr)
	{
		// Delegates to getTriggers with a null trigger name, which leaves the name condition out
		// of its query.
		return this.getTriggers(session, schema, null, likeStr);
	}

	public Trigger[] getTriggers(Session session, String schema, String triggerName, String likeStr)
	{
		// Returns the triggers of one schema, or a single trigger by name. SYSTRIGGERS is
		// left-joined to SYSTABLES so that triggers without a table survive. A row matches the
		// schema either through the joined table's SCHID or through TABLEID equal to the schema
		// id. Columns are mapped by position, with RESVD1 as the encryption flag and RESVD3 as
		// event bits decoded by getEventTypes.
		this.setConnection(session.getConnection());
		final String sql2 = "SELECT COLID,NAME FROM SYSDBA.SYSCOLUMNS WHERE ID=? AND COLID IN(SELECT COLID FROM SYSDBA.SYSCOLTRIGGERS WHERE ID=?)";
		ResultSetProcessor<Trigger[]> rsProcessor = new ResultSetProcessor<Trigger[]>()
		{
			@Override
			public Trigger[] process(ResultSet rs) throws SQLException
			{
				List<Trigger> triggers = new ArrayList<Trigger>();
				Trigger trigger;
				int[] columnIndices;
				String[] columnNames;
				SQLTable colIndices;
				while (rs.next())
				{
					trigger = new Trigger();
					trigger.setCatalogName(null);
					trigger.setSchemaName(rs.getString(13));
					trigger.setTableOwner(rs.getString(13));
					trigger.setTableName(rs.getString(14));
					trigger.setName(rs.getString(1));
					trigger.setId(rs.getInt(2));
					String type = rs.getString(3);
					// The first TYPE character picks the category. 'C' and 'T' both give type 3
					// and differ only in UType; 'D' gives 1 and 'S' gives 2. Any other character
					// leaves type and UType at their defaults.
					switch (type.charAt(0))
					{
						case 'C':
							trigger.setType(3);
							trigger.setUType('C');
							break;
						case 'D':
							trigger.setType(1);
							break;
						case 'S':
							trigger.setType(2);
							break;
						case 'T':
							trigger.setType(3);
							trigger.setUType('T');
							break;
						default:
							break;
					}
					trigger.setForIns(rs.getString(4).equals("Y"));
					trigger.setForDel(rs.getString(5).equals("Y"));
					trigger.setForUpd(rs.getString(6).equals("Y"));
					trigger.setEType(rs.getString(7).charAt(0));
					//加密标记
					trigger.setEncrypt(rs.getInt(16) == 1);
					// The definition must be set before the next two lines, which derive the WHEN
					// condition and the body from it. Body extraction is told through !isEncrypt
					// whether the text is readable.
					trigger.setDefinition(rs.getString(8));
					trigger.setWhenCase(SQLUtil.getTriggerCondition(trigger.getDefinition()));
					trigger.setTriggerBody(SQLUtil.getObjectBody(trigger.getDefinition(), !trigger.isEncrypt()));
					// Column 17 carries the event bits; for example, 0x30 becomes "CREATE or
					// ALTER".
					trigger.setTriggerEvent(Dm6TransformService.getEventTypes(rs.getInt(17)));
					trigger.setRsType(rs.getString(9).charAt(0));
					trigger.setEnabled(rs.getString(10).equals("Y"));//有效
					trigger.setAliasNew(rs.getString(11));
					trigger.setAliasOld(rs.getString(12));
					if (trigger.getUType() == 'C')
					{
						// The qualified outer select runs the column lookup on the same connection
						// while the outer result set is still open. It binds the table id from
						// column 15 and then the trigger id, and returns COLIDs and names
						// together.
						colIndices = Dm6TransformService.this.select(sql2, new Object[] { rs.getInt(15), trigger.getId() });
						columnIndices = new int[colIndices.getRowCount()];
						columnNames = new String[colIndices.getRowCount()];
						for (int j = 0; j < columnIndices.length; j++)
						{
							columnIndices[j] = (Short) colIndices.getRow(j).getValue(0);
							columnNames[j] = (String) colIndices.getRow(j).getValue(1);
						}
						trigger.setColumnIndicies(columnIndices);
						trigger.setColumnNames(columnNames);
					}
					triggers.add(trigger);
				}
				return triggers.toArray(new Trigger[triggers.size()]);
			}
		};
		StringBuilder sql = new StringBuilder(64);
		sql.append("SELECT  A.NAME, A.ID, A.TYPE, A.FOR_INS, A.FOR_DEL, A.FOR_UPD, A.ETYPE, A.TXT, A.RSTYPE, A.VALID, A.ALIAS_NEW, A.ALIAS_OLD,B.NAME SCH,A.TNAME TNAME");
		sql.append(",A.TABLEID");
		sql.append(",A.RESVD1,A.RESVD3");
		sql.append(" FROM ");
		sql.append("(select TRI.*,T.NAME TNAME,T.SCHID from SYSDBA.SYSTRIGGERS TRI ");
		sql.append(" LEFT JOIN SYSDBA.SYSTABLES T  ON TRI.TABLEID=T.ID) A");
		sql.append(" ,SYSDBA.SYSSCHEMAS B");
		sql.append(" where (A.SCHID=B.SCHID OR A.TABLEID=B.SCHID) AND B.NAME=?");
		// With a trigger name, the name condition is appended and bound second, after the schema.
		if (triggerName != null)
		{
			sql.append(" AND A.NAME=?");
			return super.select(sql.toString(), new Object[] { schema, triggerName }, rsProcessor);
		}
		else
		{
			return super.select(sql.toString(), new Object[] { schema }, rsProcessor);
		}
	}


	/**
	 * 将触发器事件标志位转换为以" or "连接的事件类型名称
	 */
	public static String getEventTypes(int flag)
	{
		// Each recognised bit appends its name in ascending bit order. Bits 0x1-0x8,
		// 0x40000-0x200000 and those above 0x1000000 are ignored. For flag 0x4030 the list is
		// CREATE, ALTER, LOGIN, and the result is "CREATE or ALTER or LOGIN". A flag with none of
		// these bits gives an empty string.
		List<String> eventTypes = new ArrayList<String>(5);
		if ((flag & 0x10) == 0x10) eventTypes.add("CREATE");
		if ((flag & 0x20) == 0x20) eventTypes.add("ALTER");
		if ((flag & 0x40) == 0x40) eventTypes.add("DROP");
		if ((flag & 0x80) == 0x80) eventTypes.add("AUDIT");
		if ((flag & 0x100) == 0x100) eventTypes.add("NOAUDIT");
		if ((flag & 0x200) == 0x200) eventTypes.add("GRANT");
		if ((flag & 0x400) == 0x400) eventTypes.add("RENAME");
		if ((flag & 0x800) == 0x800) eventTypes.add("REVOKE");
		if ((flag & 0x1000) == 0x1000) eventTypes.add("TRUNCATE");
		if ((flag & 0x2000) == 0x2000) eventTypes.add("ANALYZE");
		if ((flag & 0x4000) == 0x4000) eventTypes.add("LOGIN");
		if ((flag & 0x8000) == 0x8000) eventTypes.add("LOGOUT");
		if ((flag & 0x10000) == 0x10000) eventTypes.add("SERERR");
		if ((flag & 0x20000) == 0x20000) eventTypes.add("SUSPEND");
		if ((flag & 0x400000) == 0x400000) eventTypes.add("CONNECT DATABASE");
		if ((flag & 0x800000) == 0x800000) eventTypes.add("BACKUP DATABASE");
		if ((flag & 0x1000000) == 0x1000000) eventTypes.add("RESTORE DATABASE");

		String result = "";
		for (int i = 0; i < eventTypes.size(); i++)
		{
			result += eventTypes.get(i);
			// The separator is added after every element except the last, so a single name
			// produces no " or ".
			if (i != eventTypes.size() - 1)
			{
				result += " or ";
			}
		}
		return result;

	}

	@Override
	public Trigger getTriggerParameters(Session session, Trigger trigger)
	{
		// Re-reads the trigger through getTriggers by schema and name and copies the first match's
		// fields onto the passed object. Name, id, schema and catalog are not overwritten. With no
		// match, the trigger is returned as given.
		Trigger[] triggers = this.getTriggers(session, trigger.getSchemaName(), trigger.getName(), null);
		if (triggers != null && triggers.length > 0)
		{
			trigger.setType(triggers[0].getType());
			trigger.setDefinition(triggers[0].getDefinition());
			trigger.setEnabled(triggers[0].isEnabled());
			trigger.setEType(triggers[0].getEType());
			trigger.setTableOwner(triggers[0].getTableOwner());
			trigger.setTriggerBody(triggers[0].getTriggerBody());
			trigger.setTriggerEvent(triggers[0].getTriggerEvent());
			trigger.setWhenCase(triggers[0].getWhenCase());
			trigger.setDescription(triggers[0].getDescription());
			trigger.setTimer(triggers[0].getTimer());
			trigger.setTableName(triggers[0].getTableName());
			trigger.setRsType(triggers[0].getRsType());
			trigger.setForIns(triggers[0].isForIns());
			trigger.setForDel(triggers[0].isForDel());
			trigger.setForUpd(triggers[0].isForUpd());
			trigger.setUType(triggers[0].getUType());
			trigger.setAliasNew(triggers[0].getAliasNew());
			trigger.setAliasOld(triggers[0].getAliasOld());
			trigger.setColumnNames(triggers[0].getColumnNames());
			trigger.setColumnIndicies(triggers[0].getColumnIndicies());
			trigger.setEncrypt(triggers[0].isEncrypt());
		}
		return trigger;
	}

	@Override
	public Trigger[] getViewTriggers(Session session, Table table)
	{
		// View triggers are not looked up here; null is returned.
		return null;
	}

	@Override
	public MView[] getMViews(Session session, String schema, String likeStr)
	{
		// The materialized view, type, directory and context lookups from here to isDbObjectExist
		// all return null without querying.
		return null;
	}

	@Override
	public MView getMViewParameters(Session session, MView mview)
	{
		return null;
	}

	@Override
	public String getMViewComment(Session session, MView mview)
	{
		return null;
	}

	@Override
	public DMType[] getTypes(Session session, String schema, String likeStr)
	{
		return null;
	}

	@Override
	public Directory[] getDirectory(Session session, String likeStr)
	{
		return null;
	}

	@Override
	public Context[] getContext(Session session, String likeStr)
	{
		return null;
	}

	@Override
	public boolean isDbObjectExist(Session session, TransformObject dbObject, int itemType)
	{
		// Item types 0, 1 and 2 go to the base implementation. Types 4, 5, 6, 7, 8 and 12 are
		// checked by name against their SYSDBA catalog table, and every other type returns false
		// without a query. With a schema name the check joins SYSSCHEMAS; without one, a
		// same-named object in any schema counts.
		if (itemType == 0 || itemType == 1 || itemType == 2)
		{
			return super.isDbObjectExist(session, dbObject, itemType);
		}
		this.setConnection(session.getConnection());
		SQLTable sqlTable;
		String schemaName = (dbObject.getSchemaName());
		StringBuffer sql = new StringBuffer();
		sql.append("select 1 from SYSDBA.");

		switch (itemType)
		{
			case 4:
				sql.append("SYSSEQUENCES");
				break;
			case 5:
			case 6:
				sql.append("SYSPROCS");
				break;
			case 7:
				sql.append("SYSPACKAGES");
				break;
			case 8:
				sql.append("SYSPRIVATESYNONYMS");
				break;
			case 12:
				sql.append("SYSTRIGGERS");
				break;
			default:
				return false;
		}
		if (schemaName != null)
		{
			sql.append(" A, SYSDBA.SYSSCHEMAS S where A.NAME=? and S.NAME=? and A.SCHID=S.SCHID");
		}
		else
		{
			sql.append(" A where A.NAME=?");
		}
		sqlTable = null;
		if (schemaName != null)
		{
			sqlTable = super.select(sql.toString(), new Object[] { dbObject.getName(), schemaName });
		}
		else
		{
			sqlTable = super.select(sql.toString(), new Object[] { dbObject.getName() });
		}
		// Existence is simply a non-empty result from 'select 1'; several matching rows still give
		// true once.
		if (sqlTable.getRowCount() > 0)
		{
			return true;
		}
		return false;
	}

	@Override
	public Job[] getJobs(Session session, String likeStr)
	{
		// Job, program and schedule lookups return null without querying.
		return null;
	}

	@Override
	public Program[] getPrograms(Session session, String likeStr)
	{
		return null;
	}

	@Override
	public Schedule[] getSchedules(Session session, String likeStr)
	{
		return null;
	}

}
