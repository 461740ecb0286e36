/*
 * Reads KingbaseES catalog metadata for a transfer job: indexes with function-based ones dropped,
 * view definitions, sequences and their parameters, check constraints and columns, and assembles
 * them into a Table according to the requested transform strategies. Most query methods first hand
 * the session's connection to setConnection, so the inherited select helpers run on that
 * connection. Several lookups try one catalog query and, on any exception, retry a second form
 * that reads other catalog objects. getSequences and getColumns both call getSequenceParams to
 * fill sequence details. fillTableInfo drives the table-level calls and passes their results to
 * distributeIndicies.
 */
package com.norrolix.dts.plugin.support.service;

import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.service.ServiceException;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.CheckConstraint;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.ForeignKey;
import com.norrolix.dts.core.model.Index;
import com.norrolix.dts.core.model.PrimaryKey;
import com.norrolix.dts.core.model.Sequence;
import com.norrolix.dts.core.model.Synonym;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.UniqueKey;
import com.norrolix.dts.core.service.BaseTransformService;
import com.norrolix.dts.core.service.ITransformService2;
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
 * KINGBASE的转换服务
 * 
 */
public class KingbaseTransformService extends BaseTransformService implements ITransformService2 {
	
    /**
     * 获得所有的索引，包括FBI，剔除FBI后返回
     * @param session 会话
     * @param table 表
     * @return 非FBI的索引
     */
	@Override
	public Index[] getIndices(Session session, Table table) {
		// Takes every index from the base implementation, lets fillFbi flag the ones backed by an
		// expression, and keeps only the rest. If super returns null, the result is an empty array
		// and never null.
		Index[] indices = super.getIndices(session, table);
        fillFbi(session, indices, table);
        List<Index> indexList = new ArrayList<Index>();
        if (indices != null) {
            for (Index index : indices) {
                if (index.isFbi()) {
                    continue;
                }
                indexList.add(index);
            }
        }
        return indexList.toArray(new Index[indexList.size()]);
	}
	
	/**
	 * Changes the given Index objects in place and returns nothing. A null or empty array returns
	 * before any query runs, so nothing is fetched for a table without indexes.
	 */
	protected void fillFbi(Session session, final Index[] indices, Table table) {
        if (indices == null || indices.length <= 0) {
            return;
        }
        setConnection(session.getConnection());

        final ResultSetProcessor<Object> rsp = new ResultSetProcessor<Object>() {
            @Override
            public Object process(ResultSet rs) throws SQLException {
                // Column 1 is the index object name and column 2 is INDEXPRS. Rows with an empty
                // expression are plain column indexes and are skipped. Names are compared with
                // case-sensitive equals, and only the first matching index is marked.
                while (rs.next()) {
                    String expression = rs.getString(2);
                    if (!StringUtil.isNotEmpty(expression)) {
                        continue;
                    }
                    String indexName = rs.getString(1);
                    for (Index index : indices) {
                        if (index.getIndexName().equals(indexName)) {
                            index.setFbi(true);
                            index.setExpression(expression);
                            break;
                        }

                    }
                }
                return null;
            }
        };
        
        // Schema and table names are bound parameters. The query joins the index's own object row
        // through INDEXRELID and the table's row through INDRELID.
        String sql = "SELECT OBJ.OBJECT_NAME ,INX.INDEXPRS "
                + "FROM sys_catalog.ALL_OBJECTS OBJ,sys_catalog.SYS_INDEX INX,sys_catalog.ALL_OBJECTS TAB,sys_catalog.SYS_NAMESPACE SCH "
                + "WHERE SCH.NSPNAME=? AND TAB.OBJECT_NAME=? AND TAB.NAMESPACE=SCH.OID AND INX.INDRELID=TAB.OBJECT_ID AND OBJ.OBJECT_ID=INX.INDEXRELID";
        
        try {
	        super.select(sql, new Object[] {
	        			table.getSchemaName(),
	        			table.getName()
	            	}, 
	            rsp);
		} catch (Exception e) {
			// Any exception from the first query leads to this form, which reads ALL_OBJECTS from
			// sys and casts namespace and object ids to bigint before comparing them with the OID
			// columns. An exception from this retry is not caught here.
			sql = "  SELECT OBJ.OBJECT_NAME ,INX.INDEXPRS "
					+ "FROM sys.ALL_OBJECTS OBJ,sys_catalog.SYS_INDEX INX,sys.ALL_OBJECTS TAB,sys_catalog.SYS_NAMESPACE SCH\r\n"
					+ " WHERE SCH.NSPNAME=? AND TAB.OBJECT_NAME=? AND cast (TAB.NAMESPACE as bigint)=SCH.OID AND \r\n"
					+ " INX.INDRELID=cast (TAB.OBJECT_ID as bigint) AND cast (OBJ.OBJECT_ID as bigint)=INX.INDEXRELID";
			
			super.select(sql, new Object[] {
        			table.getSchemaName(),
        			table.getName()
            	}, 
                rsp);
		}
	}

	@Override
    public String getViewDefinition(Session session, Table view) 
            throws DataAccessException {

        setConnection(session.getConnection());
          
        // Only the first row is read. When no row is found the result is an empty string, not
        // null.
        ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
            @Override
            public String process(ResultSet rs) throws SQLException {
                String viewDefinition = "";
                if (rs != null && rs.next()) {
                    viewDefinition = rs.getString(1);
                }
                return viewDefinition;
            }
        };
        
        // View and schema names are embedded as quoted literals after processSingleQuoteOfName
        // rather than bound as parameters.
        String viewSQL = new StringBuilder("select definition from ")
        		.append("sys_catalog.sys_views where viewname = '")
        		.append(SQLUtil.processSingleQuoteOfName(view.getName()))
        		.append("' and schemaname = '")
        		.append(SQLUtil.processSingleQuoteOfName(view.getSchemaName()))
        		.append("'").toString();

        return super.select(viewSQL, rsp);
    }
    
    @Override
    public Sequence[] getSequences(Session session, String schemaName, final String likeStr) {
            
            setConnection(session.getConnection());
            
        final List<Sequence> sequenceList = new ArrayList<Sequence>();
        ResultSetProcessor<List<Sequence>> rsp = new ResultSetProcessor<List<Sequence>>() {

            @Override
            public List<Sequence> process(ResultSet rs) throws SQLException {
                List<Sequence> sequenceList = new ArrayList<Sequence>();
                // likeStr is compiled once per result set. A null pattern disables filtering.
                // Matching happens in Java after the rows are fetched, so the query itself returns
                // every sequence in scope.
                Pattern p = patternCompile(likeStr);
                while (rs.next()) {
                    Sequence sequence = new Sequence();
                    sequence.setSchemaName(rs.getString("schemaname"));
                    sequence.setName(rs.getString("relname"));
                    if ((p != null) && (!patternMatch(p, sequence.getName()))) {
                        continue;
                    }
                    sequenceList.add(sequence);
                }
                return sequenceList;
            }

        };
        
        String sql = "";
        
        // A null schemaName drops the WHERE clause and lists sequences from every schema visible
        // in sys_statio_user_sequences.
        if (schemaName != null) {
        	sql = new StringBuilder("select relname, schemaname from ")
        			.append("sys_catalog.sys_statio_user_sequences ")
        			.append("where schemaname = '")
        			.append(SQLUtil.processSingleQuoteOfName(schemaName))
        			.append("'")
        			.toString();
        } else {
        	sql = "select relname, schemaname from sys_catalog.sys_statio_user_sequences";
        }
        
        Sequence[] sequences = super.select(sql, rsp).toArray(new Sequence[sequenceList.size()]);
            
            try {
				// Each sequence costs one more query, because getSequenceParams fills it in place.
				// A DataAccessException from any of them aborts the whole listing and is rethrown
				// as ServiceException.
				for (Sequence seq : sequences) {
					getSequenceParams(session, seq);
				}
				
	            return sequences;
			} catch (DataAccessException dae) {
				throw new ServiceException(dae);
			}

    }
    
    @Override
    public String getCurrentSchema(Session session) {
    	
    	// Picks the schema whose name equals the current user ignoring case and returns the
    	// schema's own spelling. For example, user "admin" with schema "ADMIN" yields "ADMIN".
    	// With no match the literal "PUBLIC" is returned.
    	String currentUserName = getCurrentUser(session);
    	
    	String[] schemas = getSchemas(session);
    	for (String schema : schemas) {
    		if (schema.equalsIgnoreCase(currentUserName)) {
    			return schema;
    		}
    	}
            
    	return "PUBLIC";
    }
    
    @Override
    public String getCurrentSchema(Session session, String[] schemas) {
    	
    	// Same rule as the overload above, but it searches the caller's array instead of querying
    	// getSchemas. A null array throws on iteration.
    	String currentUserName = getCurrentUser(session);

    	for (String schema : schemas) {
    		if (schema.equalsIgnoreCase(currentUserName)) {
    			return schema;
    		}
    	}
            
    	return "PUBLIC";
    }
    
    	@Override
        public void fillTableInfo(Session session, Table table,
                Set<TransformStrategy> transformStrategies) {
            // A null strategy set means every part is fetched. Columns are always read. The
            // createTable flag is true when the set is null or contains CREATE.
            setConnection(session.getConnection());
            /* Table信息 */
            try {
                /* 列信息 */
                Column[] columns = getColumns(session, table, (transformStrategies == null || transformStrategies
                        .contains(TransformStrategy.CREATE)));
                
                table.setColumns(columns);

                /* 主键信息 */
                PrimaryKey primaryKey = null;
                // The primary key is fetched for any of four strategies, including
                // TRANSFORM_INDEXES, because it is later passed to distributeIndicies together
                // with the indexes.
                if (transformStrategies == null
                        || transformStrategies
                                .contains(TransformStrategy.TRANSFORM_PRIMARY_KEY)
                        || transformStrategies
                                .contains(TransformStrategy.FORCE_CLUSTERD_PRIMARYKEY)
                        || transformStrategies
                                .contains(TransformStrategy.FORCE_NOCLUSTERD_PRIMARYKEY)
                        || transformStrategies
                                .contains(TransformStrategy.TRANSFORM_INDEXES)) {
                    primaryKey = getPrimaryKey(session, table);
                    table.setPrimaryKey(primaryKey);
                }

                /* 外键信息 */
                ForeignKey[] foreignKeys = null;
                if (transformStrategies == null
                        || transformStrategies
                                .contains(TransformStrategy.TRANSFORM_FOREIGN_KEY) || transformStrategies
                        .contains(TransformStrategy.TRANSFORM_INDEXES)) {
                    foreignKeys = getForeignKeys(session, table);
                    table.setForeignKeys(foreignKeys);
                }

                // Unique keys are not stored on the table at this point. They are set only further
                // down, together with the index distribution.
                UniqueKey[] uniqueKeys = null;
                if (transformStrategies == null
                        || transformStrategies
                                .contains(TransformStrategy.TRANSFORM_UNIQUE_CONSTRAINTS)
                        || transformStrategies
                                .contains(TransformStrategy.TRANSFORM_INDEXES)) {
                    uniqueKeys = getUniqueKeys(session, table);
                }
                /* Check约束信息 */
                if (transformStrategies == null
                        || transformStrategies
                                .contains(TransformStrategy.TRANSFORM_CHECK_CONSTRAINTS)) {
                    table.setCheckConstraints(getCheckInfo(session, table));
                }

                /* 一般索引 */
                Index[] indicies = null;
                // Indexes are read under the same conditions as unique keys. With only
                // TRANSFORM_PRIMARY_KEY or TRANSFORM_FOREIGN_KEY requested, indicies stays null
                // and distribution is skipped.
                if (transformStrategies == null
                        || transformStrategies
                                .contains(TransformStrategy.TRANSFORM_UNIQUE_CONSTRAINTS)
                        || transformStrategies
                                .contains(TransformStrategy.TRANSFORM_INDEXES)) {
                    indicies = getIndices(session, table);
                }
                // getIndices in this class never returns null, so this branch runs whenever
                // indexes were requested, even if the array is empty.
                if (indicies != null) {// TRANSFORM_PRIMARY_KEY、TRANSFORM_FOREIGN_KEY、TRANSFORM_UNIQUE_CONSTRAINTS
                   table.setUniqueKey(uniqueKeys);
                   distributeIndicies(table, indicies, primaryKey, foreignKeys, uniqueKeys);
                } 
            } catch (DataAccessException dae) {
                throw new ServiceException(dae);
            }
        }
	
    @Override
    public Sequence getSequenceParams(Session session, final Sequence sequence) {
        setConnection(session.getConnection());
        // Only the first row is used, read by position: 1 last value, 2 increment, 3 max, 4 min, 5
        // start or seed, 6 cycle flag, 7 cache size. Order is always set to false. If there is no
        // row, the sequence keeps its earlier fields.
        final ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
            @Override
            public String process(ResultSet rs) throws SQLException {
                if (rs != null && rs.next()) {
                    sequence.setCurValue(rs.getObject(1).toString());
                    sequence.setStart(rs.getString(5) );
                    sequence.setIncrement(rs.getString(2) );
                    sequence.setMaxValue(rs.getObject(3).toString());
                    sequence.setMinValue(rs.getObject(4).toString());
                    sequence.setCycle(rs.getBoolean(6));
                    sequence.setOrder(false);
                    
                    String cacheSize = rs.getString(7);
                    // Values longer than 18 characters are clamped to eighteen nines so that
                    // Long.parseLong stays within the long range. Caching is enabled only for
                    // sizes of 2 or more: "1" leaves cache off, while "20" sets cache on with
                    // cacheExp "20".
                    if (cacheSize.length() > 18) {
                        cacheSize = "999999999999999999";
                    }
                    
                    if (StringUtil.isNotEmpty(cacheSize) && Long.parseLong(cacheSize) >= 2) {
                        sequence.setCache(true);
                        sequence.setCacheExp(cacheSize);
                    }
                }
                return null;
            }
        };
        
        // The major version comes from JDBC DatabaseMetaData. From 8 onward the query reads
        // start_value, and older versions read seed. If the version cannot be read, the older
        // column list is used.
        boolean versionLarge8 = false;
        try {
			int dbVersion = session.getConnection().getMetaData().getDatabaseMajorVersion();
			versionLarge8 = (dbVersion >= 8)? true : false;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
        
        String sequenceSQL = "";
        Dialect dialect = getDialect(session);
        
        if (versionLarge8) {
        	sequenceSQL = new StringBuilder("select last_value,increment_by,max_value,min_value,start_value,is_cycled,cache_value from  ")
					  .append(dialect.getFullObjectName(sequence))
					  .toString();
							
        } else {
		  sequenceSQL = new StringBuilder("select last_value, increment_by, max_value, min_value,")
					  .append("seed,is_cycled,cache_value from ")
					  .append(dialect.getFullObjectName(sequence))
					  .toString();
        }          

        // If selecting directly from the sequence relation fails, the parameters come from
        // sys_catalog.sys_sequences by bound schema and name. That view's cycle and cache_size
        // land in the same positions 6 and 7, so the one processor serves both queries.
        try {
        	super.select(sequenceSQL, rsp);
        } catch (Exception e) {
        	String sql = "select last_value,increment_by,max_value,min_value,start_value,cycle,cache_size" +
            		" from sys_catalog.sys_sequences where schemaname=? and sequencename=?";
			super.select(sql, new Object[] { sequence.getSchemaName(), sequence.getName() }, rsp);
		}
        return sequence;
    }
    
    @Override
    public CheckConstraint[] getCheckInfo(Session session, final Table table) throws DataAccessException {
        setConnection(session.getConnection());

        ResultSetProcessor<CheckConstraint[]> rsp = new ResultSetProcessor<CheckConstraint[]>() {

            @Override
            public CheckConstraint[] process(ResultSet rs) throws SQLException {

                // The text in column 1 of each row becomes one CheckConstraint. A table without
                // checks yields an empty array.
                List<CheckConstraint> checkList = new ArrayList<CheckConstraint>();

                while (rs.next()) {
                    CheckConstraint check = new CheckConstraint();
                    check.setCheckInfo(rs.getString(1));
                    checkList.add(check);
                }
                return checkList.toArray(new CheckConstraint[checkList.size()]);

            }
        };
        // contype 'c' limits the rows to check constraints. consrc is the stored source text of
        // the condition.
        String checkSQL = new StringBuilder(" select a.consrc from ")
        		.append("sys_constraint a,sys_namespace b,sys_class c ")
        		.append(" where a.contype = 'c' and b.oid = c.relnamespace and a.conrelid = c.oid ")
        		.append(" and b.nspname = '")
        		.append(SQLUtil.processSingleQuoteOfName(table.getSchemaName()))
        		.append("' and c.relname = '")
        		.append(SQLUtil.processSingleQuoteOfName(table.getName()))
        		.append("'").toString();

		try {
			return super.select(checkSQL, rsp);
		} catch (Exception e) {
			// On any failure the condition text is rebuilt with sys_get_expr from the stored
			// conbin expression. A second failure propagates.
			checkSQL = new StringBuilder(" select sys_get_expr(a.conbin,a.conrelid) from ")
	        		.append("sys_constraint a,sys_namespace b,sys_class c ")
	        		.append(" where a.contype = 'c' and b.oid = c.relnamespace and a.conrelid = c.oid ")
	        		.append(" and b.nspname = '")
	        		.append(SQLUtil.processSingleQuoteOfName(table.getSchemaName()))
	        		.append("' and c.relname = '")
	        		.append(SQLUtil.processSingleQuoteOfName(table.getName()))
	        		.append("'").toString();
			return super.select(checkSQL, rsp);
		}
    }
    
    @Override
	public Column[] getColumns(Session session, final Table table, boolean createTable) throws DataAccessException {

		// Works in two passes. First a "where 1=2" select returns no rows but exposes
		// ResultSetMetaData for every column, including identity detection. Then
		// DatabaseMetaData.getColumns overwrites name, type, size, scale, nullability and default
		// on those same Column objects.
		setConnection(session.getConnection());
		List<Column> columnList = new ArrayList<Column>();
		ResultSetProcessor<Column[]> rsp = new ResultSetProcessor<Column[]>() {

			@Override
			public Column[] process(ResultSet rs) throws SQLException {
				ResultSetMetaData rsmd = rs.getMetaData();
				int columnCount = rsmd.getColumnCount();
				for (int i = 1; i <= columnCount; i++) {
					Column column = new Column();
					column.setColumnName(rsmd.getColumnName(i));
					column.setNullable((rsmd.isNullable(i) != 0));
					boolean autoIncrement = rsmd.isAutoIncrement(i);
					column.setColumnType(rsmd.getColumnType(i));
					String typeName = rsmd.getColumnTypeName(i);
                    column.setColumnTypeName(typeName);
					
                    // For INTERVAL types, the single scale value reported by the driver is split
                    // by SQLUtil into the column's precision and scale. Other types copy precision
                    // and scale directly.
                    if (typeName.toUpperCase().indexOf("INTERVAL") != -1) {
                        int value = rsmd.getScale(i);
                        column.setPrecision(SQLUtil.getIntervalTypePrecision(value));
                        column.setScale(SQLUtil.getIntervalTypeScale(value));
                    } else {
                        column.setPrecision(rsmd.getPrecision(i));
                        column.setScale(rsmd.getScale(i));
                    }

					// For an identity column, the backing sequence is looked up as
					// table_column_SEQ in the table's schema. For example, ORDERS.ID gives
					// ORDERS_ID_SEQ. If start or increment cannot be parsed, for instance a null
					// start when no sequence row was found, seed and increment fall back to 1.
					if (autoIncrement) {
						column.setIdentity(true);
						Sequence seq = new Sequence();
						seq.setSchemaName(table.getSchemaName());
						seq.setName(table.getName() + "_" + column.getColumnName() + "_SEQ");
						getSequenceParams(session, seq);
						try {
							column.setSeed(Long.parseLong(seq.getStart()));
							column.setIncrement(Long.parseLong(seq.getIncrement()));
						} catch (Exception e) {
							column.setSeed(1L);
							column.setIncrement(1L);
						}
					}
					
					columnList.add(column);
				}
				// The return value is ignored. The columns reach the caller only through
				// columnList.
				return null;
			}

		};

		Dialect dialect = ((DTSSession)session).getDialect();
		String sql = new StringBuilder("select * from ")
			.append(dialect.getFullObjectName(table.getCatalogName(),
				table.getSchemaName(), table.getName()))
			.append(" where 1=2").toString();
		super.select(sql, rsp, ResultSet.TYPE_FORWARD_ONLY);

		ResultSet rs = null;
		try {
			DatabaseMetaData databaseMetaData = getConnection().getMetaData();
			String searchStringEscape = databaseMetaData.getSearchStringEscape();
			// getColumns treats its schema and table arguments as LIKE patterns. The schema is
			// escaped with the driver's search-string escape, while the table name is passed as
			// is, so the loop below keeps only rows whose names match exactly.
			rs = databaseMetaData.getColumns(null, SQLUtil.getEscapeName(table.getSchemaName(), searchStringEscape), table.getName(), null);
			int i = 0;
			boolean hasColumns = (columnList.size() > 0);
			while (rs.next()) {
				String sch = rs.getString(2);
				String tbl = rs.getString(3);
				
				// Rows with a null schema are accepted, but the table name must match exactly and
				// case-sensitively.
				if (!((sch == null || sch.equals(table.getSchemaName())) && tbl.equals(table.getName()))) {
					continue;
				}
				
				Column column;
				// When the first pass found columns, metadata rows update them by position using
				// counter i, relying on both sources listing columns in the same order. Otherwise
				// a new Column is created for each row.
				if (hasColumns) {
					column = columnList.get(i++);
				} else {
					column = new Column();
					columnList.add(column);
				}
				column.setColumnName(rs.getString(4));
				column.setColumnType(rs.getInt(5));
				column.setColumnTypeName(rs.getString(6));
				column.setPrecision(rs.getInt(7));
				// By the JDBC column order: 4 COLUMN_NAME, 5 DATA_TYPE, 6 TYPE_NAME, 7
				// COLUMN_SIZE, 9 DECIMAL_DIGITS, 11 NULLABLE, 13 COLUMN_DEF. A negative
				// DECIMAL_DIGITS becomes 0, and NULLABLE 0 (columnNoNulls) makes the column not
				// nullable.
				column.setScale((rs.getInt(9) < 0) ? 0 : rs.getInt(9));
				column.setNullable((rs.getInt(11) != 0));
				column.setDefaultValue(rs.getString(13));
			}
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		} finally {
			// Runs on both success and failure, so the metadata result set is closed even when a
			// SQLException is rethrown as DataAccessException.
			close(rs);
		}
		
		return columnList.toArray(new Column[columnList.size()]);
	}
    
    @Override
    public Synonym [] getSynonyms(Session session,String schemaName, String likeStr) {
        // All four synonym lookups return null rather than an empty array or object, so callers
        // must handle null.
        return null;
    }
    
    @Override
    public Synonym getSynonymParams(Session session, Synonym synonym) {
        return null;
    }
    
    @Override
    public Synonym [] getPublicSynonym(Session session, String likeStr) {
        return null;
    }
    
    @Override
    public Synonym getPublicSynonymParams(Session session, Synonym synonym) {
        return null;
    }
    
	@Override
	public boolean isDbObjectExist(Session session, TransformObject dbObject, int itemType) {
		// 4: 序列
		if (itemType == 4) {
			setConnection(session.getConnection());
	        String schemaName = dbObject.getSchemaName();
	        StringBuffer sql = new StringBuffer();
	        // Uses the same view that getSequences lists from. The schema condition and its
	        // placeholder are added only for a non-null schema, and the parameter array is built
	        // to match. Any returned row means the sequence exists. Every other itemType goes to
	        // the base implementation.
	        sql.append("select 1 from sys_catalog.sys_statio_user_sequences where ");
	        if (schemaName != null) {
	            sql.append(" schemaname = ? and ");
	        }
	        sql.append(" relname = ?");
	        SQLTable sqlTable = null;
	        if (schemaName != null) {
	            sqlTable = super.select(sql.toString(), new Object[]{schemaName, dbObject.getName()});
	        } else {
	            sqlTable = super.select(sql.toString(), new Object[]{dbObject.getName()});
	        }
	        if (sqlTable.getRowCount() > 0) {
	            return true;
	        } else {
	            return false;
	        }
		} else {
			return super.isDbObjectExist(session, dbObject, itemType);
		}
	}
}
