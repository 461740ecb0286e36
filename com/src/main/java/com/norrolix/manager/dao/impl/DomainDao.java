package com.norrolix.manager.dao.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.manager.dao.IDomainDao;
import com.norrolix.manager.model.Domain;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Domains are schema objects of subtype$ 'DOMAIN'; their type, size, scale and default sit in the
 * domain's SYSCOLUMNS row and the check in its SYSCONS row.
 */
@Service
public class DomainDao extends ToolJdbcDao implements IDomainDao {

	@Override
	public List<Domain> getDomains(Schema schema) {
		List<Domain> domainList = getDomains(schema.getId(), false, false, null, false, false, 0, 0, null);
		for (Domain domain : domainList) {
			domain.setSchema(schema);
		}
		return domainList;
	}

	@Override
	public List<Domain> getDomains(String schSymbol, boolean schName, boolean schLike, String symbol, boolean name,
			boolean like, long pageSize, long pageNum, OrderByObject obj) {
		ResultSetProcessor<List<Domain>> rsp = new ResultSetProcessor<List<Domain>>() {
			@Override
			public List<Domain> process(ResultSet rs) throws SQLException {
				List<Domain> domainList = new ArrayList<Domain>();
				while (rs.next()) {
					Domain domain = new Domain();
					domain.setId(rs.getString(1));
					domain.setName(rs.getString(2));
					domain.setCreateDate(StringUtil.trimToEmpty(rs.getString(3)));
					String dataType = StringUtil.trimToEmpty(rs.getString(4));
					domain.setDataType(dataType);
					int[] sizeScale = SQLUtil.getSizeScale(dataType, rs.getInt(5), rs.getInt(6));
					domain.setSize(String.valueOf(sizeScale[0]));
					domain.setScale(String.valueOf(sizeScale[1]));
					domain.setDefaultValue(StringUtil.trimToEmpty(rs.getString(7)));
					domain.setConstraintValue(StringUtil.trimToEmpty(rs.getString(8)));

					Schema schema = new Schema();
					schema.setId(rs.getString(9));
					schema.setName(rs.getString(10));
					domain.setSchema(schema);

					domainList.add(domain);
				}
				return domainList;
			}
		};

		StringBuilder sql = new StringBuilder(256);
		if (pageSize > 0 && pageNum > 0) {
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		} else {
			sql.append("select ");
		}
		sql.append(" DOM_OBJ.ID, DOM_OBJ.NAME, DOM_OBJ.CRTDATE, COL.TYPE$, ");
		sql.append("SF_GET_COLUMN_SIZE(COL.TYPE$, CAST(COL.LENGTH$ AS INT), CAST(COL.SCALE AS INT)), COL.SCALE, COL.DEFVAL, ");
		sql.append("CONS.CHECKINFO, SCH_OBJ.ID, SCH_OBJ.NAME from ");
		sql.append("(select ID, NAME from SYSOBJECTS where TYPE$='SCH'");
		if (StringUtil.isNotEmpty(StringUtil.trimToEmpty(schSymbol))) {
			sql.append(" and ");
			sql.append(getSymbolStr(schSymbol, schName, schLike));
		}
		sql.append(") SCH_OBJ, ");
		sql.append("(select distinct DOM_OBJ_INNER.ID, DOM_OBJ_INNER.NAME, DOM_OBJ_INNER.CRTDATE, DOM_OBJ_INNER.SCHID");
		sql.append(" from SYSOBJECTS DOM_OBJ_INNER");
		sql.append(getCheckPrivStrFrom());
		sql.append(" where DOM_OBJ_INNER.TYPE$='SCHOBJ' and DOM_OBJ_INNER.SUBTYPE$='DOMAIN'");
		if (StringUtil.isNotEmpty(symbol)) {
			sql.append(" and ");
			sql.append(getSymbolStr(symbol, name, like, "DOM_OBJ_INNER.NAME", "DOM_OBJ_INNER.ID"));
		}
		if (StringUtil.isNotEmpty(schSymbol)) {
			sql.append(" and ");
			sql.append(getSchemaSymbolStr(schSymbol, schName, schLike, "DOM_OBJ_INNER.SCHID"));
		}
		sql.append(" and ").append(getCheckPrivStrWhere("DOM_OBJ_INNER.SCHID", "DOM_OBJ_INNER.ID", "DOM_OBJ_INNER.ID"));
		sql.append(") DOM_OBJ");
		// A domain without a check constraint has no SYSCONS row.
		sql.append(" left join (select TABLEID, CHECKINFO from SYSCONS) CONS on CONS.TABLEID = DOM_OBJ.ID, ");
		sql.append("SYSCOLUMNS COL ");
		sql.append("where DOM_OBJ.SCHID = SCH_OBJ.ID and COL.ID = DOM_OBJ.ID");
		if (obj != null) {
			if (obj.getOrderByType() == 0) {
				obj.setColIndex(1);
				obj.setOrderByType(1);
			}
			sql.append(" ORDER BY ");
			switch (obj.getColIndex()) {
			case 1:
				sql.append("DOM_OBJ.NAME");
				break;
			case 2:
				sql.append("SCH_OBJ.NAME");
				break;
			case 3:
				sql.append("DOM_OBJ.CRTDATE");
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
			sql.append(" ORDER BY DOM_OBJ.NAME");
		}
		return super.select(sql.toString(), rsp);
	}

	@Override
	public long getDomainsCount(String schSymbol, boolean schName, boolean schLike, String symbol, boolean name,
			boolean like) {
		return getDomains(schSymbol, schName, schLike, symbol, name, like, 0, 0, null).size();
	}

	@Override
	public void createDomain(Domain domain) {
		super.update(buildDomainCreateDDL(domain));

		// The stored domain is looked up by name in its schema to pick up its id.
		List<Domain> domainList = getDomains(domain.getSchema().getId(), false, false, domain.getName(), true, false, 0, 0, null);
		if (domainList.size() > 0) {
			domain.reset(domainList.get(0));
		}
	}

	@Override
	public void dropDomain(Domain domain, boolean cascade) {
		super.update(buildDomainDropDDL(domain, cascade));
	}

	@Override
	public String buildDomainCreateDDL(Domain domain) {
		StringBuilder sql = new StringBuilder(64);
		sql.append("create domain ").append(domain.getFullName()).append(" ");
		sql.append(SQLUtil.getRealTypeName(domain.getDataType(), domain.getSize(), domain.getScale()));
		if (StringUtil.isNotEmpty(domain.getDefaultValue())) {
			sql.append(" default ").append(domain.getDefaultValue());
		}
		if (StringUtil.isNotEmpty(domain.getConstraintValue())) {
			sql.append(" check(").append(domain.getConstraintValue()).append(")");
		}
		return sql.toString();
	}

	@Override
	public String buildDomainDropDDL(Domain domain, boolean cascade) {
		StringBuilder sql = new StringBuilder(64);
		sql.append("drop domain ").append(domain.getFullName());
		sql.append(cascade ? " cascade" : " restrict");
		return sql.toString();
	}
}
