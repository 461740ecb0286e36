/*
 * Manages data-type aliases stored in SYS.SYSDTYPEALIAS by calling stored procedures and running
 * one listing query. getAlias builds a paged, filtered and sorted select and maps each row to an
 * Alias, taking the base type's default size or scale when the row holds -1. The count and create
 * methods reuse that listing. createAlias runs the create call, then reads the alias back by exact
 * name and copies the stored base type, size and scale into the caller's object. The build methods
 * return procedure-call strings that the create and drop methods pass to update.
 */
package com.norrolix.manager.dao.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.manager.dao.IAliasDao;
import com.norrolix.manager.model.Alias;
import com.norrolix.manager.model.OrderByObject;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@Service
public class AliasDao extends ToolJdbcDao implements IAliasDao {

	public boolean isAliasEnable() {
		// Reads the first cell of the function's result as text and reports enabled only when that
		// text equals "1".
		return select("select SF_CHECK_DTYPE_SYS();").getRow(0).getValue(0).toString().equals("1");
	}

	public void initAlias() {
		// clearAlias calls the same procedure with argument 0 instead of 1.
		String sql = "call SP_INIT_DTYPE_SYS(1);";
		this.update(sql);
	}

	public void clearAlias() {
		String sql = "call SP_INIT_DTYPE_SYS(0);";
		this.update(sql);
	}
	
	public List<Alias> getAlias() {
		// No filter, no paging and a null order object, so rows come back sorted by NAME.
		return getAlias(null, false, false, 0, 0, null);
	}

	/**
	 * symbol, name and like go to the inherited getSymbolStr. Paging applies only when both page
	 * values are above zero. A non-null obj may be changed by this call.
	 */
	public List<Alias> getAlias(String symbol, boolean name, boolean like,
			long pageSize, long pageNum, OrderByObject obj) {
		ResultSetProcessor<List<Alias>> rsProcessor = new ResultSetProcessor<List<Alias>>() {
			public List<Alias> process(ResultSet rs) throws SQLException {
				List<Alias> aliasList = new ArrayList<Alias>();
				String baseType = "";
				// Declared outside the loop and overwritten for every row.
				int size = -1, scale = -1;
				int[] sizeScale = null, defSizeScale = null;
				while (rs.next()) {
					Alias alias = new Alias();
					alias.setName(StringUtil.trimToEmpty(rs.getString(1)));
					baseType = StringUtil.trimToEmpty(rs.getString(2));
					alias.setBaseDataType(baseType);
					
					size  = rs.getInt(3);
					scale = rs.getInt(4);
					// SQLUtil normalizes the row's size and scale for the base type. The default
					// pair is used for whichever of the two the row reports as -1. JDBC getInt
					// returns 0 for SQL NULL, so a NULL does not take the default branch.
					sizeScale    = SQLUtil.getSizeScale(baseType, size, scale);
					defSizeScale = SQLUtil.getDefaultSizeAndScale(baseType);
					if (size == -1) {
						alias.setSize(String.valueOf(defSizeScale[0]));
					} else {
						alias.setSize(String.valueOf(sizeScale[0]));
					}
					if (scale == -1) {
						alias.setScale(String.valueOf(defSizeScale[1]));
					} else {
						alias.setScale(String.valueOf(sizeScale[1]));
					}
					
					aliasList.add(alias);
				}
				return aliasList;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		if (pageSize > 0 && pageNum > 0) {
			// The first number is the rows of earlier pages: pageSize 20 and pageNum 3 give
			// "select top 40, 20".
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		} else {
			sql.append("select");
		}

		// Column 3 is LEN, computed by SF_GET_COLUMN_SIZE from the base name, length and scale, so
		// the size read into Alias is this derived value rather than raw LENGTH.
		sql.append(" NAME, BASE_NAME, SF_GET_COLUMN_SIZE(BASE_NAME, CAST(LENGTH AS INT), CAST(SCALE AS INT)) LEN, SCALE from SYS.SYSDTYPEALIAS");
		if (StringUtil.isNotEmpty(symbol)) {
			sql.append(" where ").append(getSymbolStr(symbol, name, like));
		}

		if (obj != null) {
			// An order type of 0 is rewritten in the caller's object to column 1 ascending, so the
			// caller sees the sort that was used.
			if (obj.getOrderByType() == 0) {
				obj.setColIndex(1);
				obj.setOrderByType(1);
			}
			sql.append(" ORDER BY ");

			switch (obj.getColIndex()) {
			case 1:
				sql.append("NAME");
				break;
			case 2:
				// Column 2 sorts on base name, length and scale joined into one string.
				sql.append("(BASE_NAME || LENGTH || SCALE)");
				break;
			}

			switch (obj.getOrderByType()) {
			case 1:
				sql.append(" ASC");
				break;
			case 2:
				sql.append(" DESC");
				break;
			}
		} else {
			sql.append(" ORDER BY NAME");
		}
		return this.select(sql.toString(), rsProcessor);
	}

	public long getAliasCount(String symbol, boolean name, boolean like) {
		// Loads the whole unpaged, filtered list just to count it.
		return getAlias(symbol, name, like, 0, 0, null).size();
	}

	public void createAlias(Alias alias) {
		update(buildAliasCreateDDL(alias));
		// name=true and like=false look the alias up by its exact name. If nothing comes back, the
		// caller's object keeps the values it was given.
		List<Alias> aliasList = getAlias(alias.getName(), true, false, 0, 0, null);
		if (aliasList != null && aliasList.size() > 0) {
			Alias talias = aliasList.get(0);
			alias.setBaseDataType(talias.getBaseDataType());
			alias.setSize(talias.getSize());
			alias.setScale(talias.getScale());
		}
	}

	/**
	 * Only the name goes through processSingleQuoteOfName; the base type is quoted as given.
	 * Example: name X, base type DEC, size 10 and scale 2, with both SQLUtil checks passing, gives
	 * call SP_DTYPE_CREATE('X','DEC',10,2); when a check fails, NULL takes that argument's place.
	 */
	public String buildAliasCreateDDL(Alias alias) {
		StringBuilder sql = new StringBuilder(128);
		
		sql.append("call SP_DTYPE_CREATE(");
		sql.append(new StringBuilder("'").append(SQLUtil.processSingleQuoteOfName(alias.getName())).append("',").toString());
		sql.append(new StringBuilder("'").append(alias.getBaseDataType()).append("',").toString());

		// 精度
		if (SQLUtil.canModifyPrecision(alias.getBaseDataType())) {
			sql.append(alias.getSize());
		} else {
			sql.append("NULL");
		}
		sql.append(",");

		// 小数位
		if (SQLUtil.canModifyScale(alias.getBaseDataType())) {
			sql.append(alias.getScale());
		} else {
			sql.append("NULL");
		}

		sql.append(");");

		return sql.toString();
	}

	public void dropAlias(Alias alias) {
		update(buildAliasDropDDL(alias));
	}

	public String buildAliasDropDDL(Alias alias) {
		StringBuilder sql = new StringBuilder();

		sql.append("call SP_DTYPE_DELETE(");

		sql.append("'");
		// Single quotes in the name are processed so that the name stays one string literal.
		sql.append(SQLUtil.processSingleQuoteOfName(alias.getName()));
		sql.append("'");

		sql.append(");");

		return sql.toString();
	}

}
