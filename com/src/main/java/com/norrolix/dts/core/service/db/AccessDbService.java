/*
 * Adapts the shared database service to Access. Table listing drops the catalog and matches every
 * table when no name pattern is given. Each view's SELECT text is rebuilt from the rows Access
 * stores for it in MSysQueries. A table's indexes are split into unique and non-unique lists after
 * those belonging to the primary key or a foreign key are removed, and estimate parameters are
 * filled with mostly fixed values.
 */
package com.norrolix.dts.core.service.db;

import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.model.ForeignKey;
import com.norrolix.dts.core.model.Index;
import com.norrolix.dts.core.model.PrimaryKey;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.UniqueKey;
import com.norrolix.dts.core.model.estimate.EstimateDbConfigParam;
import com.norrolix.dts.core.service.BaseDbService;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AccessDbService extends BaseDbService {
	protected ResultSet doGetTableFromDatabaseMetaData(DatabaseMetaData dbmd, String catalog, String schemaPattern,
			String tableNamePattern, String[] types) throws SQLException {
		// The catalog is always sent as null, and a null name pattern becomes "%" so every table
		// matches.
		return super.doGetTableFromDatabaseMetaData(dbmd, null, schemaPattern,
				tableNamePattern == null ? "%" : tableNamePattern, types);
	}

	/**
	 * containSub is not used; each view gets its text from its own query through
	 * getViewDefinition.
	 */
	protected void fillViewDefinition(Session session, Table[] views, boolean containSub) throws DataAccessException {
		for (Table view : views) {
			view.setDefinition(getViewDefinition(session, view));
		}
	}

	public String getViewDefinition(Session session, Table view) throws DataAccessException {
		setConnection(session.getConnection());
		// The processor reads every row of one view, sorting it by the attribute code into clause
		// pieces. It then joins the pieces in select, from, where, group by, order by order.
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
			public String process(ResultSet rs) throws SQLException {
				String viewDefinition = "";
				String expressions = "";
				List<String> tableNames = new ArrayList<String>();
				String where = "";
				String groupby = "";
				String orderby = "";
				Map<String, String> joinOnMap = new LinkedHashMap<String, String>();
				Map<String, String[]> joinTablesMap = new HashMap<String, String[]>();
				// Attribute codes: 5 table, 6 column expression, 7 join, 8 where, 9 group by, 11 order by
				while (rs.next()) {
					int attribute = rs.getInt(1);
					switch (attribute) {
					case 5:
						// Column 4 is the table name and column 5 its alias, giving for example
						// "Orders as o".
						String alias = rs.getString(5);
						if (StringUtil.isNotEmpty(alias)) {
							tableNames.add(rs.getString(4) + " as " + alias);
						} else {
							tableNames.add(rs.getString(4));
						}
						break;
					case 6:
						// Column 2 holds the expression and column 4 its optional alias;
						// expressions are joined with commas.
						if (StringUtil.isEmpty(expressions)) {
							expressions += rs.getString(2);
						} else {
							expressions += "," + rs.getString(2);
						}
						if (StringUtil.isNotEmpty(rs.getString(4))) {
							expressions += " as " + rs.getString(4);
						}
						break;
					case 7:
						// Flag 1, 2 or 3 picks inner, left or right; any other flag leaves only
						// the two names run together. Rows with the same "left join right" key,
						// for example "A inner Join B", have their conditions ANDed into one ON
						// clause.
						int flag = rs.getInt(3);
						String join = "";
						if (flag == 1) {
							join = " inner Join ";
						} else if (flag == 2) {
							join = " left Join ";
						} else if (flag == 3) {
							join = " right Join ";
						}
						join = rs.getString(4) + join + rs.getString(5);
						joinTablesMap.put(join, new String[] { rs.getString(4), rs.getString(5) });
						if (StringUtil.isEmpty(joinOnMap.get(join))) {
							joinOnMap.put(join, rs.getString(2));
						} else {
							joinOnMap.put(join, joinOnMap.get(join) + " and " + rs.getString(2));
						}
						break;
					case 8:
						where = rs.getString(2);
						break;
					case 9:
						if (StringUtil.isEmpty(groupby)) {
							groupby += rs.getString(2);
						} else {
							groupby += "," + rs.getString(2);
						}
						break;
					case 11:
						if (StringUtil.isEmpty(orderby)) {
							orderby += rs.getString(2);
						} else {
							orderby += "," + rs.getString(2);
						}
						// A column 4 value of "d" in any case marks that order term descending.
						if (StringUtil.isNotEmpty(rs.getString(4)) && rs.getString(4).equalsIgnoreCase("d")) {
							orderby += " desc ";
						}
						break;
					}
				}

				if (StringUtil.isEmpty(expressions)) {
					expressions = "*";
				}
				viewDefinition = "select " + expressions + " from ";
				// When any join row exists, the table rows are not used at all, and FROM is built
				// from the joins alone.
				if (joinOnMap != null && joinOnMap.size() > 0) {
					// Joins come out in the order of their rows. A join whose left table already
					// stands in the FROM clause continues it; any other starts a new comma entry.
					Iterator<String> joinIt = joinOnMap.keySet().iterator();
					String join = "";
					List<String> fromTables = new ArrayList<String>();
					for (int i = 0; joinIt.hasNext(); i++) {
						join = joinIt.next();
						String[] pair = joinTablesMap.get(join);
						// Trace: after "A inner Join B", the key "B left Join C" finds B already
						// listed, so " left Join C" is appended without a comma. This gives "A
						// inner Join B on x left Join C on y".
						if (fromTables.contains(pair[0])) {
							viewDefinition += join.substring(pair[0].length());
						} else {
							if (i > 0) {
								viewDefinition += ",";
							}
							viewDefinition += join;
							fromTables.add(pair[0]);
						}
						fromTables.add(pair[1]);
						if (StringUtil.isNotEmpty(joinOnMap.get(join))) {
							viewDefinition += " on " + joinOnMap.get(join);
						}
					}
				} else {
					for (int i = 0; i < tableNames.size(); i++) {
						if (i != 0) {
							viewDefinition += ",";
						}
						viewDefinition += tableNames.get(i);
					}
				}
				if (StringUtil.isNotEmpty(where)) {
					viewDefinition += " where " + where;
				}
				if (StringUtil.isNotEmpty(groupby)) {
					viewDefinition += " group by " + groupby;
				}
				if (StringUtil.isNotEmpty(orderby)) {
					viewDefinition += " order by " + orderby;
				}
				return viewDefinition;
			}
		};
		String viewSQL = "SELECT ATTRIBUTE,EXPRESSION,FLAG,NAME1,NAME2 "
				+ "FROM MSYSQUERIES WHERE  OBJECTID=(SELECT ID " + "FROM MSYSOBJECTS WHERE NAME=?)";
		// The property "access.getViewDefinition" can replace this query; the view name is its
		// only parameter.
		viewSQL = sqlProperties.getProperty("access.getViewDefinition", viewSQL);
		return select(viewSQL, new String[] { view.getName() }, rsp);
	}

	public void distributeIndicies(Table table, Index[] indicies, PrimaryKey primaryKey, ForeignKey[] foreignKeys,
			UniqueKey[] uniqueKeys) {
		List<Index> uniqueIndicies = new ArrayList<Index>();
		List<Index> nonUniqueIndicies = new ArrayList<Index>();
		for (Index index : indicies) {
			// An index counts as the primary key's when its name merely contains the key's name.
			// Such an index is never distributed and only marks the key clustered. A null key or
			// key name means no index matches.
			if ((primaryKey == null) || (primaryKey.getPrimaryKeyName() == null)
					|| (index.getIndexName().indexOf(primaryKey.getPrimaryKeyName()) == -1)) {
				if (foreignKeys != null) {
					boolean found = false;
					for (ForeignKey foreignKey : foreignKeys) {
						// An index whose name equals a foreign key's name is skipped; a null
						// foreignKeys array skips this check.
						if ((foreignKey.getFkName() == null)
								|| (!foreignKey.getFkName().equals(index.getIndexName()))) {
							continue;
						}
						found = true;
						break;
					}
					if (found) {
						continue;
					}
				}
				filterIndicies(table, uniqueKeys, index, uniqueIndicies, nonUniqueIndicies);
			} else if (index.isClustered()) {
				primaryKey.setClustered(true);
			}
		}
		table.setUniqueIndicies(uniqueIndicies.toArray(new Index[uniqueIndicies.size()]));
		table.setNonUniqueIndicies(nonUniqueIndicies.toArray(new Index[nonUniqueIndicies.size()]));
	}

	public EstimateDbConfigParam getDbConfigParam(Session session) {
		try {
			setConnection(session.getConnection());
			EstimateDbConfigParam param = new EstimateDbConfigParam();
			// Only the version comes from the driver; the character set, page size and case rule
			// are fixed. Any SQLException is wrapped in DataAccessException.
			param.setVersion(session.getConnection().getMetaData().getDatabaseProductVersion());
			param.setCharSet("GB2312");
			param.setPageSize(8);
			param.setCaseSensitive(false);
			createDestDbConfigParam(param);
			return param;
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}
	}
}
