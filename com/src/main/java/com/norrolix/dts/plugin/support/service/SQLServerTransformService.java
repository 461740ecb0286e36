/*
 * Reads SQL Server catalog details for table transfer: the current user, view source text,
 * schemas, column definitions with identity seed and increment, defaults or computed expressions,
 * check constraint text, unique key names, and table and column comments. Most methods first bind
 * the session's connection with setConnection. They then build a query and pass it, with an
 * anonymous ResultSetProcessor, to the inherited select, which turns rows into model objects.
 * getColumns reads driver metadata from an empty query, then adds defaults from the sys catalog
 * views, falling back to JDBC DatabaseMetaData if that step throws. transfromDefault and
 * checkHeadAndCut strip CREATE DEFAULT ... AS wrappers from default text.
 */
package com.norrolix.dts.plugin.support.service;

import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.jdbc.DefaultResultSetProcessor;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.CheckConstraint;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Comment;
import com.norrolix.dts.core.model.DataType;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.UniqueKey;
import com.norrolix.dts.core.service.BaseTransformService;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SQLServerTransformService  extends BaseTransformService {

	@Override
	public DataType[]  getDataTypes(Session session) throws DataAccessException
	{
		try {
			// Auto-commit is switched on before the base lookup runs; a failure here is only
			// printed, so the lookup still goes ahead.
			session.getConnection().setAutoCommit(true);
		} catch (SQLException sqlex) {
			sqlex.printStackTrace();
		}
		return super.getDataTypes(session);
	}

	public String getCurrentUser(Session session) throws DataAccessException
	{
		// The session argument is not read, so this runs on whatever connection an earlier call
		// set. The result is the first column of the first row.
		SQLTable result = super.select("select user", ResultSet.TYPE_FORWARD_ONLY);
		return StringUtil.toString(result.getRow(0).getValue(0));
	}

	public String getViewDefinition(Session session,Table table) throws DataAccessException
	{
		this.setConnection(session.getConnection());
		String schemaName=table.getSchemaName();
		String viewName=table.getName();
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>(){
			@Override
			public String process(ResultSet rs) throws SQLException {
				// sp_helptext can return a view's text split across several rows, so the rows are
				// joined in order; no rows gives an empty string.
				String viewDefinition="";
				if(rs!=null)
				{
					while(rs.next())
					{
						viewDefinition+=rs.getString(1);
					}
					return viewDefinition;
				}
				return viewDefinition;
			}
		};
		// Schema and view are joined with a dot and passed through processSingleQuoteOfName before
		// being placed inside the quoted procedure argument.
		String viewSQL="sp_helptext '"+SQLUtil.processSingleQuoteOfName(schemaName+"."+viewName)+"'";

		return super.select(viewSQL, rsp,ResultSet.TYPE_FORWARD_ONLY);
	}

	@Override
	public String[] getSchemas(Session session) {
		try {
			this.setConnection(session.getConnection());
			ResultSetProcessor<String[]> rsp = new ResultSetProcessor<String[]>(){
				@Override
				public String[] process(ResultSet rs) throws SQLException {
					List<String> schemaList = new ArrayList<String>();
					while (rs.next()){
						// The system schema is skipped with a case-insensitive match, so "SYS" and
						// "sys" are both left out.
						if(rs.getString(1).equalsIgnoreCase("sys")){
							continue;
						}
						schemaList.add(rs.getString(1));
					}
					return schemaList.toArray(new String[schemaList.size()]);
				}
			};

			String sql = "select name from sys.schemas;";

			return super.select(sql,rsp,ResultSet.TYPE_FORWARD_ONLY);
		} catch (Exception e) {
		}
		// Any exception in the catalog query is swallowed, and the base class's schema lookup is
		// used instead.
		return super.getSchemas(session);
	}

	public Column[] getColumns(Session session,final Table table, final boolean createTable) throws DataAccessException
	{
		this.setConnection(session.getConnection());

		String schemaName=table.getSchemaName();
		String tableName=table.getName();

		try {
			session.getConnection().setAutoCommit(true);
		} catch (SQLException sqlex) {
			sqlex.printStackTrace();
		}

		// Both processors fill this shared list, and the method returns its contents. The first
		// processor's own return value is ignored.
		final List<Column> columnList = new ArrayList<Column>();

		ResultSetProcessor<Column[]> rsp = new ResultSetProcessor<Column[]>() {
			@Override
			public Column[] process(ResultSet rs) throws SQLException {
				ResultSetMetaData rsmd=rs.getMetaData();
				int columnCount=rsmd.getColumnCount();
				for(int i=1;i<=columnCount;i++)
				{
					Column column = new Column();
					column.setColumnName(rsmd.getColumnName(i));
					column.setColumnType(rsmd.getColumnType(i));
					column.setColumnTypeName(rsmd.getColumnTypeName(i));
					// The driver's type name can carry an identity suffix, which these checks
					// strip, for example "int identity" becomes "int". The identity flag itself is
					// set below from isAutoIncrement.
					if (column.getColumnTypeName() != null && column.getColumnTypeName().equalsIgnoreCase("bigint identity")){
						column.setColumnTypeName("bigint");
					}
					if (column.getColumnTypeName() != null && column.getColumnTypeName().equalsIgnoreCase("int identity")){
						column.setColumnTypeName("int");
					}
					if (column.getColumnTypeName() != null && column.getColumnTypeName().equalsIgnoreCase("DECIMAL IDENTITY")){
						column.setColumnTypeName("DECIMAL");
					}
					if (column.getColumnTypeName() != null && column.getColumnTypeName().equalsIgnoreCase("NUMERIC IDENTITY")){
						column.setColumnTypeName("NUMERIC");
					}
					if (column.getColumnTypeName() != null && column.getColumnTypeName().equalsIgnoreCase("SMALLINT IDENTITY")){
						column.setColumnTypeName("SMALLINT");
					}
					if (column.getColumnTypeName() != null && column.getColumnTypeName().equalsIgnoreCase("TINYINT IDENTITY")){
						column.setColumnTypeName("TINYINT");
					}
					// Only columnNoNulls counts as NOT NULL, so columnNullableUnknown is treated
					// as nullable.
					column.setNullable(rsmd.isNullable(i)!=ResultSetMetaData.columnNoNulls);
					column.setScale(rsmd.getScale(i));
					column.setPrecision(rsmd.getPrecision(i));
					boolean autoIncrement = rsmd.isAutoIncrement(i);
					if (autoIncrement)
					{
						column.setIdentity(true);
						// IDENT_SEED is asked for the whole table. If there is no row or the value
						// does not parse, the seed falls back to 1. A null value, for example,
						// becomes the string "null", fails parseLong, and yields 1.
						SQLTable result = select("select IDENT_SEED('" + SQLUtil.processSingleQuoteOfName(schemaName) + "." + SQLUtil.processSingleQuoteOfName(tableName) + "')", ResultSet.TYPE_FORWARD_ONLY);
						if (result.getRowCount() > 0)
						{
							try
							{
								column.setSeed(Long.parseLong(String.valueOf(result.getRow(0).getValue(0))));
							}
							catch (Exception e)
							{
								e.printStackTrace();
								column.setSeed(1L);
							}
						}
						else {
							column.setSeed(1L);
						}

						// The increment follows the same rule as the seed and falls back to 1 when
						// there is no row or the value does not parse.
						result = select("select IDENT_INCR('" + SQLUtil.processSingleQuoteOfName(schemaName) + "." + SQLUtil.processSingleQuoteOfName(tableName) + "')", ResultSet.TYPE_FORWARD_ONLY);

						if (result.getRowCount() > 0) {
							try
							{
								column.setIncrement(Long.parseLong(String.valueOf(result.getRow(0).getValue(0))));
							}
							catch (Exception e)
							{
								e.printStackTrace();
								column.setIncrement(1L);
							}
						}
						else {
							column.setIncrement(1L);
						}

					}
					columnList.add(column);

				}

				return null;
			}
		};

		Dialect dialect = getDialect(session);

		// The where 1=2 clause returns no rows, but the result-set metadata still describes every
		// column in table order.
		String sql = "select * from " + dialect.getFullObjectName(null, schemaName, tableName) + " where 1=2";

		super.select(sql, rsp, ResultSet.TYPE_FORWARD_ONLY);

		// Defaults and computed expressions are only looked up when the columns are meant to
		// create a table.
		if (createTable){
			//set default value
			try {
				ResultSetProcessor<Boolean> rsp1 = new ResultSetProcessor<Boolean>() {

					@Override
					public Boolean process(ResultSet rs) throws SQLException {

						String defaultValue=null;
						String columnTypeName="";
						Column column=null;
						String virValue=null;

						while(rs.next())
						{
							// Despite the variable name, the first result column is C.NAME, the
							// column's name.
							columnTypeName=rs.getString(1);
							column=null;
							for(Column c:columnList)
							{
								// Each row's name is matched exactly against the known columns,
								// and the last matching column in list order is the one used.
								if(columnTypeName.equals(c.getColumnName()))
								{
									column=c;
								}
							}
							if(column!=null) {
								// Column 3 holds the default constraint's definition. It is passed
								// through transfromDefault only when it is not null.
								defaultValue = rs.getString(3);
								if (defaultValue != null) {
									column.setDefaultValue(transfromDefault(defaultValue));
								}

								virValue = rs.getString(4);
								// A column is virtual only when is_computed is 1 and a computed
								// definition exists. In that case the computed expression
								// overwrites any default set just above.
								column.setVirtual(rs.getInt(2) == 1 && virValue != null ? true : false);

								if (column.isVirtual()) {
									column.setDefaultValue(transfromDefault(virValue));
								}
							}
						}
						return true;
					}
				};

				StringBuilder getDefaultValueSQL = new StringBuilder(64);
				// The two placeholders are bound in order as table name, then schema name, which
				// matches the argument array below.
				getDefaultValueSQL.append("select C.NAME, C.is_computed, D.definition AS DEF_VALUE ,V.definition AS VIR_value").append(" from ")
						.append("(select * from sys.all_columns where object_id=(select object_id from sys.objects where name=? and schema_id=(select schema_id from sys.schemas where name=?))) C ")
						.append(" left join sys.default_constraints D on C.default_object_id=D.object_id ")
						.append(" left join sys.computed_columns V on (C.object_id=V.object_id AND C.column_id=V.column_id)");

				super.select(getDefaultValueSQL.toString(), new Object[]{table.getName(),table.getSchemaName()}, rsp1);

			} catch (Exception e) {
				// This fallback reads defaults from JDBC DatabaseMetaData.getColumns, with schema
				// and table escaped as search patterns. Result column 4 is COLUMN_NAME and column
				// 13 is COLUMN_DEF.
				ResultSet rs = null;
				try {
					DatabaseMetaData databaseMetaData = session.getConnection().getMetaData();
					String searchStringEscape = databaseMetaData.getSearchStringEscape();
					rs=databaseMetaData.getColumns(null, SQLUtil.getEscapeName(schemaName, searchStringEscape), SQLUtil.getEscapeName(tableName, searchStringEscape), null);


					int i=0;
					// If the first query produced columns, rows are paired with them by position
					// and their names are overwritten. Otherwise a new Column is added for each
					// row.
					boolean hasColumns = (columnList.size()>0);
					while(rs.next())
					{
						Column column = null;
						if (hasColumns)
						{
							column = columnList.get(i++);
						}
						else {
							column = new Column();
							columnList.add(column);
						}
						column.setColumnName(rs.getString(4));
						String value=rs.getString(13);
						column.setDefaultValue(transfromDefault(value));
					}
				}
				catch (SQLException sqle) {
					// A SQLException in the fallback is wrapped as DataAccessException, and the
					// finally block still closes the result set.
					throw new DataAccessException(sqle);
				}
				finally {
					close(rs);
				}
			}
		}

		return columnList.toArray(new Column[columnList.size()]);
	}

	/**
	 * Turns a default definition into its bare value. For example, "CREATE DEFAULT d1 AS 0;" loses
	 * CREATE, then DEFAULT, then the name d1, then AS, leaving "0;", and the trailing semicolon is
	 * cut to give "0". A constraint definition such as "((0))" has no separator, so the CREATE
	 * check fails and it comes back unchanged.
	 */
	private String transfromDefault(String defaultValue)
	{
		if(StringUtil.isEmpty(defaultValue)){
			return defaultValue;
		}

		try {
			// Every [ and ] becomes a double quote. Because defaultValue is reassigned, the
			// replaced text is also what the early returns and the catch return.
			defaultValue = defaultValue.replaceAll("\\[", "\"");
			defaultValue = defaultValue.replaceAll("]", "\"");

			String value = defaultValue.trim();

			String midValue = checkHeadAndCut(value, "CREATE");
			// checkHeadAndCut returns its input unchanged when the head word is absent, so
			// equality here means "not a CREATE DEFAULT statement".
			if (midValue.equals(value)) {
				return defaultValue;
			}
			value = midValue;
			midValue = checkHeadAndCut(value, "DEFAULT");
			if (midValue.equals(value)) {
				return defaultValue;
			}
			value = midValue;

			int index=0;
			// A quoted default name is skipped up to its closing quote. An unquoted name is
			// dropped as the first token.
			if (value.startsWith("\"")) {
				index = value.indexOf("\"", 1) + 1;
				if (index < 0) {
					return defaultValue;
				}
				value = value.substring(index, value.length()).trim();
			} else {
				midValue = checkHeadAndCut(value, null);
				value = midValue;
			}
			midValue = checkHeadAndCut(value, "AS");
			if (midValue.equals(value)) {
				return defaultValue;
			}
			value = midValue;
			value = value.substring(index, value.length()).trim();

			if (value.endsWith(";")) {
				return value.substring(0, value.length() - 1).trim();
			}
			return value.trim();
		} catch (Exception e) {
			e.printStackTrace();
			return defaultValue;
		}
	}

	/**
	 * Removes a leading word. First it drops any leading "--" comment lines that end with \r\n.
	 * Then it cuts at the earliest space, \r\n, or "--". With headStr it cuts only if that first
	 * token equals headStr ignoring case; with null it always drops the first token.
	 */
	private String checkHeadAndCut(String str,String headStr)
	{
		String oldStr=str;
		str =str.trim();
		int blankIndex=0;
		int lineIndex=0;
		int noteIndex=0;
		int cutIndex=0;

		while((noteIndex =str.indexOf("--"))==0)
		{
			str=str.substring(str.indexOf("\r\n")).trim();
		}

		blankIndex=(str.indexOf(" ")==-1?Integer.MAX_VALUE:str.indexOf(" "));
		lineIndex=(str.indexOf("\r\n")==-1?Integer.MAX_VALUE:str.indexOf("\r\n"));
		noteIndex=(str.indexOf("--")==-1?Integer.MAX_VALUE:str.indexOf("--"));
		// Absent separators count as Integer.MAX_VALUE, so cutIndex is the smallest real position.
		// For "DEFAULT d1" the space at 7 wins.
		cutIndex=(blankIndex<lineIndex?(blankIndex<noteIndex?blankIndex:noteIndex):(lineIndex<noteIndex?lineIndex:noteIndex));

		if(cutIndex==Integer.MAX_VALUE)
		{
			// With no separator, the whole trimmed string is one token and is returned as is, even
			// when headStr is set.
			return str;
		}

		if(headStr!=null)
		{
			if(str.substring(0, cutIndex).equalsIgnoreCase(headStr))
			{
				str =str.substring(cutIndex).trim();
				if(str.startsWith("--"))
				{
					str=str.substring(str.indexOf("\r\n"));
				}
				return str;
			}
			else
			{
				// The original, untrimmed input is returned so callers can detect a mismatch with
				// equals. Callers pass trimmed text, so this equals what they passed.
				return oldStr;
			}
		}
		else
		{
			str =str.substring(cutIndex).trim();
			if(str.startsWith("--"))
			{
				str=str.substring(str.indexOf("\r\n"));
			}
			return str;
		}

	}

	public CheckConstraint[] getCheckInfo(Session session,Table table) throws DataAccessException
	{
		this.setConnection(session.getConnection());
		String schemaName=table.getSchemaName();
		String tableName=table.getName();
		// Each row becomes one CheckConstraint holding only its text. No rows gives an empty
		// array.
		ResultSetProcessor<CheckConstraint[]> rsp = new ResultSetProcessor<CheckConstraint[]>(){
			@Override
			public CheckConstraint[] process(ResultSet rs) throws SQLException {
				List<CheckConstraint> checkList=new ArrayList<CheckConstraint>();
				while(rs.next())
				{
					CheckConstraint checkConstraint=new CheckConstraint();
					checkConstraint.setCheckInfo(rs.getString(1));
					checkList.add(checkConstraint);
				}
				return checkList.toArray(new CheckConstraint[checkList.size()]);
			}
		};


		// Check constraint text is read from syscomments for type 'C' objects whose parent table
		// is in the schema of that name. A long constraint may come back as several
		// rows, and each row becomes its own entry.
		String checkSQL=
				new StringBuilder()
						.append("select text from dbo.syscomments where id in (select id from dbo.sysobjects where type = 'C' and parent_obj in (select id from dbo.sysobjects where name = '")
						.append(SQLUtil.processSingleQuoteOfName(tableName))
						.append("' and uid in ")
						.append("(select schema_id from sys.schemas where name = '")
						.append(SQLUtil.processSingleQuoteOfName(schemaName))
						.append("')))")
						.toString();
		return super.select(checkSQL,rsp,ResultSet.TYPE_FORWARD_ONLY);
	}

	public UniqueKey[] getUniqueKeys(Session session,Table table) throws DataAccessException
	{
		this.setConnection(session.getConnection());

		String schemaName=table.getSchemaName();
		String tableName=table.getName();

		StringBuilder sql = new StringBuilder(64);
		sql.append("select CONSTRAINT_NAME from INFORMATION_SCHEMA.TABLE_CONSTRAINTS where CONSTRAINT_TYPE = ");
		sql.append("'UNIQUE' and TABLE_SCHEMA = '").append(SQLUtil.processSingleQuoteOfName(schemaName));
		sql.append("' and TABLE_NAME = '").append(SQLUtil.processSingleQuoteOfName(tableName)).append("'");

		// Only constraint names are read; the unique key's columns are not filled in here.
		SQLTable result = super.select(sql.toString());

		// The array length equals the row count, so a table with no UNIQUE constraints yields an
		// empty array.
		UniqueKey[] uniqueKeys = new UniqueKey[result.getRowCount()];
		for(int i=0; i<uniqueKeys.length; i++)
		{
			uniqueKeys[i] = new UniqueKey();
			uniqueKeys[i].setSchemaName(schemaName);
			uniqueKeys[i].setTableName(tableName);
			uniqueKeys[i].setName((String)result.getRow(i).getValue(0));
		}
		return uniqueKeys;
	}

	/**
	 * Paging is delegated by handing offset and maxRows to DefaultResultSetProcessor, which
	 * applies them while reading the forward-only result.
	 */
	public SQLTable select(String sql, long offset, long maxRows)
	{
		DefaultResultSetProcessor rsProcessor = new DefaultResultSetProcessor();
		rsProcessor.setOffset(offset);
		rsProcessor.setMaxRows(maxRows);
		return select(sql, rsProcessor, ResultSet.TYPE_FORWARD_ONLY);
	}

	public Comment[] getTableComments(Session session,final Table tv) throws DataAccessException
	{
		this.setConnection(session.getConnection());
		ResultSetProcessor<List<Comment>> rsp = new ResultSetProcessor<List<Comment>>(){
			@Override
			public List<Comment> process(ResultSet rs) throws SQLException
			{
				List<Comment> commentList=new ArrayList<Comment>();
				while (rs.next())
				{
					Comment comment = new Comment();
					comment.setSchemaName(tv.getSchemaName());
					comment.setTableName(tv.getName());
					comment.setContent(rs.getString(1));
					comment.setColumnName(rs.getString(2));
					// Rows whose comment text is empty are dropped.
					if(StringUtil.isNotEmpty(comment.getContent())){
						commentList.add(comment);
					}
				}
				return commentList;
			}
		};

		// Class 1 extended properties attach to objects and their columns. A table-level property
		// has no matching sys.columns row, so the left join leaves its column name null. Values
		// are cast to varchar(8000), and the placeholders are bound as table name, then schema
		// name.
		String commentSQL="select P.value,C.name "+
				"from "+
				"(select cast (value as varchar(8000)) value,minor_id,major_id "+
				"from sys.extended_properties where class=1 and major_id in(select object_id from sys.tables where name=? AND schema_id in (select schema_id from sys.schemas where name=?))) P "+
				"left join  sys.columns C on P.minor_id =C.column_id and P.major_id=C.object_id";

		List<Comment> columnComments = super.select(commentSQL, new Object[]{tv.getName(),tv.getSchemaName()}, rsp);
		return columnComments.toArray(new Comment[columnComments.size()]);
	}
}
