package com.norrolix.manager.dao.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.manager.dao.IContextDao;
import com.norrolix.manager.model.Context;
import com.norrolix.tool.Globals;

import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Contexts are SYSOBJECTS rows of subtype$ 'CONTEXT'; INFO5 and INFO6 hold the schema and the
 * object (package) name after a two-byte prefix, in the database's charset.
 */
@Service
public class ContextDao extends ToolJdbcDao implements IContextDao {

	@Override
	public List<Context> getContexts() {
		return getContexts(null, false, false);
	}

	@Override
	public List<Context> getContexts(String symbol, boolean name, boolean like) {
		ResultSetProcessor<List<Context>> rsp = new ResultSetProcessor<List<Context>>() {
			@Override
			public List<Context> process(ResultSet rs) throws SQLException {
				List<Context> contextList = new ArrayList<Context>();
				while (rs.next()) {
					Context context = new Context();
					context.setId(rs.getString(1));
					context.setName(rs.getString(2));
					context.setCreateDate(StringUtil.trimToEmpty(rs.getString(3)));
					int charset = rs.getInt(4);
					try {
						byte[] datas = rs.getBytes(5);
						context.setObjSchemaName(new String(datas, 2, datas.length - 2, Globals.CHARSET_NAME_ARR_JAVA[charset]));
						datas = rs.getBytes(6);
						context.setObjName(new String(datas, 2, datas.length - 2, Globals.CHARSET_NAME_ARR_JAVA[charset]));
					} catch (UnsupportedEncodingException e) {
						log.error("Decode fail!", e);
					}
					contextList.add(context);
				}
				return contextList;
			}
		};

		StringBuilder sql = new StringBuilder(128);
		sql.append("select CTX_OBJ.ID, CTX_OBJ.NAME, CTX_OBJ.CRTDATE, SF_GET_UNICODE_FLAG(), CTX_OBJ.INFO5, CTX_OBJ.INFO6");
		sql.append(" from SYSOBJECTS CTX_OBJ where CTX_OBJ.TYPE$='SCHOBJ' and CTX_OBJ.SUBTYPE$='CONTEXT'");
		if (StringUtil.isNotEmpty(symbol)) {
			sql.append(" and ");
			sql.append(getSymbolStr(symbol, name, like, "CTX_OBJ.NAME", "CTX_OBJ.ID"));
		}
		sql.append(" order by CTX_OBJ.NAME");
		return super.select(sql.toString(), rsp);
	}

	@Override
	public Context createContext(Context context) {
		super.update(buildContextDDL(context, false));
		return refresh(context);
	}

	@Override
	public Context modifyContext(Context context) {
		super.update(buildContextDDL(context, true));
		return refresh(context);
	}

	/**
	 * Copies id and creation date of the stored context into the caller's object.
	 */
	private Context refresh(Context context) {
		List<Context> contextList = getContexts(context.getName(), true, false);
		if (contextList.size() > 0) {
			context.reset(contextList.get(0));
		}
		return context;
	}

	@Override
	public void dropContext(Context context) {
		super.update(buildContextDropDDL(context));
	}

	@Override
	public String buildContextDDL(Context context, boolean modify) {
		StringBuilder sql = new StringBuilder(64);
		sql.append(modify ? "create or replace context " : "create context ");
		sql.append(context.getFullName());
		sql.append(" using ");
		if (StringUtil.isNotEmpty(context.getObjSchemaName())) {
			sql.append(SQLUtil.addDoubleQuoteToName(context.getObjSchemaName())).append(".");
		}
		sql.append(SQLUtil.addDoubleQuoteToName(context.getObjName()));
		sql.append(";");
		return sql.toString();
	}

	@Override
	public String buildContextDropDDL(Context context) {
		return new StringBuilder("drop context ").append(context.getFullName()).append(";").toString();
	}
}
