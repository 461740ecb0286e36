package com.norrolix.dts.core.service.db;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.model.Cipher;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Crypto;
import com.norrolix.dts.core.model.MView;
import com.norrolix.dts.core.model.Privilege;
import com.norrolix.dts.core.model.Synonym;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.TransformObjectFilter;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.Trigger;
import com.norrolix.dts.core.service.BaseDbService;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public class Dm7DbService extends BaseDbService {
	/**
	 * Builds a processor that groups privilege rows by schema and name and attaches them to the
	 * matching object. Rows whose object is not in tos are dropped. When col is true, every object
	 * is cast to Table and the rows are stored as column privileges, so only tables or views may
	 * be passed. The rsProcessor argument is not used here.
	 */
	protected ResultSetProcessor<Void> getPrivilegesResultSetProcessor(TransformObject[] tos, RsProcessFunction<ResultSet, Privilege, Boolean> rsProcessor, boolean col) {
		ResultSetProcessor<Void> rsp = new ResultSetProcessor<Void>() {
			@Override
			public Void process(ResultSet rs) throws SQLException {
				Map<Object, TransformObject> map = toMap(tos, t -> getKey(t.getSchemaName(), t.getName()));
				Map<String, List<Privilege>> privilegeMap = new HashMap<>();
				Privilege privilege = null;
				while (rs.next()) {
					String schema = rs.getString(1);
					String name = rs.getString(2);
					String key = getKey(schema, name);
					TransformObject to = map.get(key);
					if (to == null) {
						continue;
					} else if (privilegeMap.get(key) == null) {
						privilegeMap.put(key, new ArrayList<>());
					}
					int objType = to.getItemType();
					int privilegeObjectType = -1;
					// map the object's item type to the privilege object type
					switch (objType) {
					case 1:
					case 2:
						privilegeObjectType = 1;
						break;
					case 4:
						privilegeObjectType = 3;
						break;
					case 5:
					case 6:
						privilegeObjectType = 2;
						break;
					// Item types not listed keep -1 as the privilege object type.
					default:
					}
					privilege = new Privilege();
					privilege.setCatalogName(to.getCatalogName());
					privilege.setSchemaName(to.getSchemaName());
					privilege.setObjName(to.getName());
					privilege.setObjType(privilegeObjectType);
					privilege.setPrivName(rs.getString(3));
					privilege.setUrName(rs.getString(4));
					privilege.setGrantable("Y".equals(rs.getString(5)));
					if(col) {
						privilege.setColumnName(rs.getString(6));
						Column[] columns = ((Table)to).getColumns();
						// When no column name matches, the column index is left unset. A null
						// column name would throw here.
						for(int index = 0; index < columns.length; index++) {
							if(columns[index].getColumnName().equals(privilege.getColumnName())) {
								privilege.setColumnIndex(index);
								break;
							}
						}
					}
					privilegeMap.get(key).add(privilege);
				}
				// The loop walks tos, not the map, so results keep the caller's order. Objects
				// without any privilege keep their existing arrays.
				for(TransformObject to : tos) {
					String key = getKey(to.getSchemaName(), to.getName());
					List<Privilege> privileges = privilegeMap.get(key);
					if(privileges == null || privileges.size() == 0) {
						continue;
					}
					if(col) {
						((Table)to).setColumnPrivileges(privileges.toArray(new Privilege[0]));
					} else {
						to.setPrivileges(privileges.toArray(new Privilege[0]));
					}
				}
				return null;
			}
		};
		return rsp;
	}
	@Override
	public void fillTVColPrivileges(Session session, Table[] tvs) {
		setConnection(session.getConnection());
		List<Object> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder(64);
		sql.append("SELECT T.SCH,T.NAME,SF_GET_SYS_PRIV(A.PRIVID),D.NAME ,A.GRANTABLE,E.NAME");
		sql.append(" FROM SYSGRANTS  A,SYSOBJECTS D, SYSCOLUMNS E");
		sql.append(",(");
		sql.append(buildTabSql(tvs, params, "ID"));
		sql.append(") T");
		// The derived table T has columns SCH, NAME and ID. Joining SYSCOLUMNS on both the object
		// id and the column id gives one row per granted column privilege, with the column name in
		// position 6.
		sql.append(" WHERE A.OBJID=T.ID AND D.ID=A.URID  AND E.COLID=A.COLID AND T.ID=E.ID");
		super.select(processFillSql("dm.fillTvColPrivileges", sql.toString(), tvs, params), params.toArray(), getPrivilegesResultSetProcessor(tvs, null, true));
	}

	@Override
	public List<Crypto> getCryptos(Session session) {
		return new ArrayList<>(0);
	}

	@Override
	public List<Cipher> getCiphers(Session session) {
		setConnection(session.getConnection());
		ResultSetProcessor<List<Cipher>> rsProcessor = new ResultSetProcessor<List<Cipher>>() {
			@Override
			public List<Cipher> process(ResultSet rs) throws SQLException {
				List<Cipher> cipherList = new ArrayList<Cipher>();
				while (rs.next()) {
					Cipher cipher = new Cipher();
					cipher.setId(rs.getInt(1));
					cipher.setName(rs.getString(2));
					cipher.setType(rs.getInt(3));
					cipherList.add(cipher);
				}
				return cipherList;
			}
		};
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT DISTINCT CYT_ID, CYT_NAME, CYT_TYPE FROM SYS.V$CIPHERS ");
		return select(sqlProperties.getProperty("dm.getCiphers", sql.toString()), rsProcessor);
	}

	@Override
	public List<Cipher> getNoHashCiphers(Session session, int cyrpto_id) {
		return new ArrayList<>(0);
	}

	@Override
	public List<Cipher> getHashCiphers(Session session, int cyrpto_id) {
		return new ArrayList<>(0);
	}

	@Override
	public Synonym[] getSynonyms(Session session, String schemaName, List<TransformObjectFilter> filters, Function<Synonym, Boolean> func) {
		setConnection(session.getConnection());
		ResultSetProcessor<Synonym[]> rsp = new ResultSetProcessor<Synonym[]>() {
			@Override
			public Synonym[] process(ResultSet rs) throws SQLException {
				List<Synonym> synonymList = new ArrayList<Synonym>();
				while (rs.next()) {
					Synonym synonym = new Synonym();
					synonym.setCatalogName(null);
					synonym.setSchemaName(schemaName);
					synonym.setId(rs.getString(1));
					synonym.setName(rs.getString(2));
					// Filtering happens in memory as well as through buildNameMatchSql, so rows
					// that pass the SQL match can still be rejected here.
					if (isFiltered(synonym, filters)) {
						continue;
					}
					synonym.setType(2);
					// A callback that returns false ends the whole scan, not just this row, and
					// the rejected synonym is not added.
					if (func != null && !func.apply(synonym)) {
						break;
					}
					synonymList.add(synonym);
				}
				return synonymList.toArray(new Synonym[synonymList.size()]);
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("SELECT T_FOR_PRIV.ID,T_FOR_PRIV.NAME");
		sql.append(" FROM SYSOBJECTS T_FOR_PRIV,SYSOBJECTS SCH ");
		sql.append(getCheckPrivStrFrom(session));
		// Schema synonyms have subtype SYNOM. The INFO1 bit 0x01 test excludes flagged objects the
		// same way in every synonym query below. The schema name is bound as the only parameter.
		sql.append(" WHERE T_FOR_PRIV.SUBTYPE$='SYNOM' AND T_FOR_PRIV.INFO1&0X01=0X00 AND T_FOR_PRIV.SCHID=SCH.ID  AND SCH.NAME=?");
		sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID","T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
		sql.append(buildNameMatchSql(filters, "T_FOR_PRIV.NAME", true));
		return super.select(sql.toString(), new Object[] { schemaName }, rsp);
	}

	@Override
	public Synonym[] getPublicSynonyms(Session session, List<TransformObjectFilter> filters, Function<Synonym, Boolean> func) {
		setConnection(session.getConnection());
		ResultSetProcessor<Synonym[]> rsp = new ResultSetProcessor<Synonym[]>() {
			@Override
			public Synonym[] process(ResultSet rs) throws SQLException {
				List<Synonym> synonymList = new ArrayList<Synonym>();
				while (rs.next()) {
					Synonym synonym = new Synonym();
					synonym.setCatalogName(null);
					synonym.setSchemaName(null);
					synonym.setId(rs.getString(1));
					synonym.setName(rs.getString(2));
					if (isFiltered(synonym, filters)) {
						continue;
					}
					// Public synonyms get type 1 and have no schema, while schema synonyms get
					// type 2.
					synonym.setType(1);
					if (func != null && !func.apply(synonym)) {
						break;
					}
					synonymList.add(synonym);
				}
				return synonymList.toArray(new Synonym[synonymList.size()]);
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("SELECT T_FOR_PRIV.ID, T_FOR_PRIV.NAME SYN_OBJ_NAME");
		sql.append("  FROM SYSOBJECTS T_FOR_PRIV");
		sql.append(getCheckPrivStrFrom(session,false));
		// Public synonyms are found by TYPE$ DSYNOM instead of SUBTYPE$, and no schema join is
		// needed.
		sql.append(" WHERE T_FOR_PRIV.TYPE$='DSYNOM' AND T_FOR_PRIV.INFO1&0X01=0X00");
		sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID","T_FOR_PRIV.ID", "T_FOR_PRIV.ID", false));
		sql.append(buildNameMatchSql(filters, "T_FOR_PRIV.NAME", true));
		return super.select(sql.toString(), rsp);
	}

	@Override
	public void fillSynonymInfo(Session session, Synonym[] synonyms) {
		setConnection(session.getConnection());
		StringBuilder sql = new StringBuilder(128);
		List<Object> params = new ArrayList<>();
		sql.append("SELECT ");
		sql.append("SCH.NAME");
		sql.append(",T_FOR_PRIV.NAME,SF_DECODE_SYNONYM_OBJECT_NAME(T_FOR_PRIV.INFO6, 1) AS OBJ_SCH_NAME, SF_DECODE_SYNONYM_OBJECT_NAME(T_FOR_PRIV.INFO6, 2) AS OBJ_TAB_NAME");
		sql.append(" FROM  SYSOBJECTS T_FOR_PRIV, SYSOBJECTS SCH");
		sql.append(" WHERE T_FOR_PRIV.SUBTYPE$='SYNOM' AND T_FOR_PRIV.INFO1&0X01=0X00  AND T_FOR_PRIV.SCHID=SCH.ID  AND ");
		sql.append(buildWhereSql("SCH.NAME", "T_FOR_PRIV.NAME", synonyms, params));
		super.select(processFillSql("dm.fillSynonymInfo", sql.toString(), synonyms, params).toString(), params.toArray(), getSynonymResultSetProcessor(synonyms, null, null));
	}

	@Override
	public void fillPubSynonymInfo(Session session, Synonym[] synonyms) {
		setConnection(session.getConnection());
		StringBuilder sql = new StringBuilder(128);
		List<Object> params = new ArrayList<>();
		sql.append("SELECT ");
		// NULL stands in for the schema column so the shared synonym processor can read the same
		// column layout as fillSynonymInfo.
		sql.append("NULL,T_FOR_PRIV.NAME,SF_DECODE_SYNONYM_OBJECT_NAME(T_FOR_PRIV.INFO6, 1) AS OBJ_SCH_NAME, SF_DECODE_SYNONYM_OBJECT_NAME(T_FOR_PRIV.INFO6, 2) AS OBJ_TAB_NAME");
		sql.append(" FROM  SYSOBJECTS T_FOR_PRIV");
		sql.append(" WHERE T_FOR_PRIV.TYPE$='DSYNOM' AND T_FOR_PRIV.INFO1&0X01=0X00  AND ");
		sql.append(buildWhereSql(null, "T_FOR_PRIV.NAME", synonyms, params));
		// This reuses the dm.fillSynonymInfo property key, so an override of that SQL also
		// replaces this query.
		super.select(processFillSql("dm.fillSynonymInfo", sql.toString(), synonyms, params).toString(), params.toArray(), getSynonymResultSetProcessor(synonyms, null, null));
	}
	@Override
	public MView[] getMViews(Session session, final String schema, List<TransformObjectFilter> filters, Function<MView, Boolean> func) {
		setConnection(session.getConnection());
		ResultSetProcessor<MView[]> rsp = new ResultSetProcessor<MView[]>() {
			@Override
			public MView[] process(ResultSet rs) throws SQLException {
				List<MView> viewList = new ArrayList<MView>();
				MView view = null;
				while (rs.next()) {
					view = new MView();
					view.setName(rs.getString(2));
					view.setSchemaName(schema);
					if (isFiltered(view, filters)) {
						continue;
					}
					else if (func != null && !func.apply(view)) {
						break;
					}
					viewList.add(view);
				}
				return viewList.toArray(new MView[0]);
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("SELECT ");
		sql.append(" VIEW_OBJ.ID" + ", VIEW_OBJ.NAME ");
		sql.append(" FROM ");
		sql.append("(SELECT ID, NAME FROM SYSOBJECTS WHERE TYPE$='SCH'");
		sql.append(" AND NAME=?");
		sql.append(") SCH_OBJ, ");
		sql.append("(SELECT T_FOR_PRIV.ID, T_FOR_PRIV.NAME, T_FOR_PRIV.INFO1, T_FOR_PRIV.INFO5, T_FOR_PRIV.SCHID FROM SYSOBJECTS T_FOR_PRIV ");
		sql.append(getCheckPrivStrFrom(session));
		// A view counts as materialized only when some bit in mask 0x001FFFE0 of INFO1 is set.
		sql.append(" WHERE T_FOR_PRIV.SUBTYPE$='VIEW' AND (T_FOR_PRIV.INFO1 & 0X001FFFE0)!=0");
		sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID","T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
		sql.append(") VIEW_OBJ,");
		// Joining on SEQNO 1 of SYSTEXTS keeps only views that have stored text, at one row each.
		sql.append(" (SELECT ID, TXT FROM SYSTEXTS WHERE SEQNO = 1) VIEW_TXT ");
		sql.append("WHERE SCH_OBJ.ID=VIEW_OBJ.SCHID AND VIEW_OBJ.ID=VIEW_TXT.ID");
		sql.append(buildNameMatchSql(filters, "VIEW_OBJ.NAME", true));
		return super.select(sql.toString(), new Object[] { schema }, rsp);
	}
	
	/**
	 * Decodes the INFO1 bit flags of a materialized view, starting at column index, and then reads
	 * the definition text from the next column. Each flag pair is exclusive: a bit of 0 picks the
	 * first setter and a 1 picks the second. For example, INFO1 = 0x00A0 sets refresh on commit
	 * (0x20), query option 2 (0x40 clear), fast refresh (0x80 within the 0x180 mask) and primary
	 * key (0x400 clear).
	 */
	private void doFillMViewInfo(Session session, MView view, ResultSet rs, int index) throws SQLException {
		int info1 = rs.getInt(index++);
		if ((info1 & 0x0020) == 0) {
			view.setRefreshDemand(true);
		} else {
			view.setRefreshCommit(true);
		}

		if ((info1 & 0x0040) == 0) {
			view.setQueryOpt(2);
		} else {
			view.setQueryOpt(1);
		}

		// The two bits under mask 0x0180 hold four refresh modes. 0x0000 gives refresh option 2
		// and sets no mode flag, and the other three give option 1 with fast, complete or force.
		// Since the mask yields only these four values, the default branch is never taken.
		switch (info1 & 0x0180) {
		case 0x0000:
			view.setRefreshOpt(2);
			break;
		case 0x0080:
			view.setRefreshOpt(1);
			view.setRefreshFast(true);
			break;
		case 0x0100:
			view.setRefreshOpt(1);
			view.setRefreshComplete(true);
			break;
		case 0x0180:
			view.setRefreshOpt(1);
			view.setRefreshForce(true);
			break;
		default:
			break;
		}

		if ((info1 & 0x0400) == 0) {
			view.setRefreshWithPrimarykey(true);
		} else {
			view.setRefreshWithRowid(true);
		}

		// index was already advanced past INFO1, so this reads the very next column, the view
		// definition.
		String def = rs.getString(index++);
		view.setSubquery(SQLUtil.getObjectBody(def, false));
	}

	@Override
	public void fillMViewInfo(Session session, MView[] mviews, List<Set<TransformStrategy>> strategies) {
		setConnection(session.getConnection());
		ResultSetProcessor<Void> rsp = getMViewResultSetProcessor(mviews, (rs, v) -> {
			// 3 is the column right after SCH and NAME in the fill query, so INFO1 comes third and
			// the definition fourth.
			doFillMViewInfo(session, v, rs, 3);
			return true;
		});
	
		List<Object> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder(128);
		// 视图
		sql.append("SELECT VIEW_OBJ.SCH,VIEW_OBJ.NAME");
		sql.append(" ,VIEW_OBJ.INFO1,VIEWDEF(VIEW_OBJ.SCH, VIEW_OBJ.NAME) DEFINATION ");
		sql.append(" FROM ");
		sql.append("(");
		sql.append(buildObjSql(mviews, params, "VIEW", "INFO1"));	
		// This appends to the inner query from buildObjSql and uses its alias T. It uses the same
		// INFO1 mask as getMViews, so only views with refresh bits set are filled.
		sql.append("  AND (T.INFO1 & 0X001FFFE0)!=0");
		sql.append(") VIEW_OBJ");
		super.select(processFillSql("dm.fillMViewInfo", sql.toString(), mviews, params), params.toArray(), rsp);

		// Comments are fetched in a second query and only for views whose strategies include
		// comment transfer. When there are none, the extra round trip is skipped.
		MView[] commentMViews = getNeedFillObjects(mviews, strategies, new TransformStrategy[] { TransformStrategy.TRANSFORM_COMMENTS });
		if (commentMViews.length == 0) {
			return;
		}
		fillMViewComment(session, commentMViews);
	}

	public void fillMViewComment(Session session, MView[] mviews) {
		setConnection(session.getConnection());
		ResultSetProcessor<Void> rsp = new ResultSetProcessor<Void>() {
			@Override
			public Void process(ResultSet rs) throws SQLException {
				Map<Object, MView> map = toMap(mviews, t -> getKey(t.getSchemaName(), t.getName()));
				while (rs.next()) {
					String sch = rs.getString(1);
					String tab = rs.getString(2);
					String key = getKey(sch, tab);
					MView view = map.get(key);
					if(view == null) {
						continue;
					}
					view.setComment(rs.getString(3));					
				}
				return null;
			}
		};
		List<Object> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT SCHNAME,TVNAME, COMMENT$ FROM SYSTABLECOMMENTS WHERE TABLE_TYPE='VIEW' AND ");
		sql.append(buildWhereSql("SCHNAME","TVNAME",mviews, params));
		super.select(processFillSql("dm.fillMViewComment", sql.toString(), mviews, params), params.toArray(), rsp);
	}
	@Override
	public Trigger[] getTriggers(Session session, final String schema, List<TransformObjectFilter> filters,
			Function<Trigger, Boolean> func) {
		setConnection(session.getConnection());
		ResultSetProcessor<Trigger[]> rsp = new ResultSetProcessor<Trigger[]>() {
			@Override
			public Trigger[] process(ResultSet rs) throws SQLException {
				List<Trigger> triggerList = new ArrayList<Trigger>();
				while (rs.next()) {
					Trigger trigger = new Trigger();
					trigger.setSchemaName(schema);
					trigger.setName(rs.getString(1));
					if (isFiltered(trigger, filters)) {
						continue;
					}
					if (func != null && !func.apply(trigger)) {
						break;
					}
					triggerList.add(trigger);
				}
				return triggerList.toArray(new Trigger[triggerList.size()]);
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append(" SELECT T_FOR_PRIV.NAME FROM SYSOBJECTS T_FOR_PRIV");
		String checkPrivStrFrom = getCheckPrivStrFrom(session);
		sql.append(checkPrivStrFrom);
		// The privilege FROM fragment is expected to introduce SCH_OBJ_INNER itself when it is
		// non-empty. Otherwise the alias is added here, because line 417 always refers to it.
		if (StringUtil.isEmpty(checkPrivStrFrom)) {// 授权查询未缺省引入SCH_OBJ时，需加入
			sql.append(",SYSOBJECTS AS SCH_OBJ_INNER");
		}
		sql.append(" WHERE T_FOR_PRIV.SUBTYPE$ ='TRIG' ");
		sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID","T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
		sql.append(" AND SCH_OBJ_INNER.TYPE$='SCH' AND SCH_OBJ_INNER.NAME=?");
		// Triggers with INFO1 bit 0x20 set are excluded.
		sql.append(" AND  T_FOR_PRIV.INFO1 & 0x00000020 = 0 ");
		sql.append(buildNameMatchSql(filters, "T_FOR_PRIV.NAME", true));
		return super.select(sql.toString(), new Object[] { schema }, rsp);
	}
}
