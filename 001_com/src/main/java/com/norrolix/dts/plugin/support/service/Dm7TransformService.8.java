package com.norrolix.dts.plugin.support.service;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.model.Context;
import com.norrolix.dts.core.model.DMType;
import com.norrolix.dts.core.model.Directory;
import com.norrolix.dts.core.model.MView;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.Trigger;
import com.norrolix.dts.core.service.ITransformService3;
import com.norrolix.dts.core.session.DTSSession;
import com.norrolix.tool.Globals;

import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Catalog lookups for DM7 read from SYSOBJECTS and SYSTEXTS; each lookup filters by privilege
 * through the getCheckPrivStr helpers below.
 */
public class Dm7TransformService extends Dm6TransformService implements ITransformService3 {
	/**
	 * Compiled on first use by getMViews or getMViewParameters and reused by both afterwards.
	 */
	private Pattern mvPattern = null;

	/**
	 * 获取视图上的触发器
	 */
	@Override
	public Trigger[] getViewTriggers(Session session, final Table view) {
		//查询视图上的触发器
		setConnection(session.getConnection());
		ResultSetProcessor<Trigger[]> rsp = new ResultSetProcessor<Trigger[]>() {

			@Override
			public Trigger[] process(ResultSet rs) throws SQLException {
				List<Trigger> tList = new ArrayList<Trigger>();
				while (rs.next()) {
					Trigger t = new Trigger();
					t.setType(4);
					t.setSchemaName(view.getSchemaName());
					t.setTableName(view.getName());
					t.setName(rs.getString(2));
					t.setEType('I');
					t.setId(rs.getInt(1));
					t.setInfo1(rs.getLong(3));
					t.setInfo3(rs.getLong(5));
					t.setInfo6(rs.getBytes(6));
					// Shift binds tighter than AND, so this tests bit 4 of INFO1; for example,
					// INFO1 = 0x12 gives (0x12 >> 4) & 1 = 1, which marks the trigger encrypted.
					t.setEncrypt((t.getInfo1() >> 4 & 0x1) != 0);
					t.setEnabled(StringUtil.equalsIgnoreCase(rs.getString(4), "Y"));
					fillTriggers(session, t);
					tList.add(t);
				}
				return tList.toArray(new Trigger[tList.size()]);
			}
		};

		StringBuilder sql = new StringBuilder();
		// Column order here fixes the indexes read above: 1 ID, 2 NAME, 3 INFO1, 4 VALID, 5 INFO3,
		// 6 INFO6.
		sql.append(" select TRIG.ID , TRIG.NAME TRIG_NAME ,TRIG.INFO1 ,TRIG.VALID TRIG_VALID , TRIG.INFO3, TRIG.INFO6");
		sql.append(" from(SELECT T_FOR_PRIV.ID , T_FOR_PRIV.NAME ,T_FOR_PRIV.INFO1 ,T_FOR_PRIV.INFO3, T_FOR_PRIV.INFO6,T_FOR_PRIV.VALID, T_FOR_PRIV.SCHID ,T_FOR_PRIV.PID  FROM SYSOBJECTS T_FOR_PRIV");
		sql.append(getCheckPrivStrFrom(session));
		sql.append(" where T_FOR_PRIV.SUBTYPE$ ='TRIG'");

		sql.append("and T_FOR_PRIV.INFO1 & 0x00000002 = 2");
		sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID", "T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
		// Keeps only triggers with INFO1 bit 0x20 clear, on the VIEW object found by name within
		// the named schema.
		sql.append(" and T_FOR_PRIV.INFO1 & 0x00000020 = 0 and T_FOR_PRIV.PID=(select ID from SYSOBJECTS where TYPE$ = 'SCHOBJ");
		sql.append("'and SUBTYPE$ like 'VIEW' and ");
		sql.append(" name=? and SCHID=(select ID from SYSOBJECTS where TYPE$='SCH' and NAME=?)))TRIG");
		// Placeholder order is view name, then schema name, matching the nested subqueries.
		return super.select(sql.toString(), new Object[] { view.getName(), view.getSchemaName() }, rsp);
	}

	@Override
	public MView[] getMViews(Session session, final String schema, final String likeStr) {
		ResultSetProcessor<MView[]> rsp = new ResultSetProcessor<MView[]>() {

			@Override
			public MView[] process(ResultSet rs) throws SQLException {
				Pattern p = patternCompile(likeStr);
				List<MView> viewList = new ArrayList<MView>();
				if (mvPattern == null)
					mvPattern = Pattern.compile("(\\'|\\\"|\\s|;|\\.|,|\\)|\\})AS(\\'|\\\"|\\s|;|\\.|,|\\(|\\{)");
				Matcher asm = null;
				while (rs.next()) {
					MView view = new MView();
					view.setName(rs.getString(2));
					view.setSchemaName(rs.getString(3));
					// The like filter is applied here, not in SQL, so rows whose names do not
					// match are read and then skipped.
					if (p != null) {
						if (!patternMatch(p, view.getName()))
							continue;
					}
					int info1 = rs.getInt(4);
					// For example, INFO1 = 0x120: bit 0x20 is set, so refresh on commit; bit 0x40
					// is clear, so query option 2; 0x120 & 0x180 = 256, so complete refresh; bit
					// 0x400 is clear, so primary key.
					if ((info1 & 0x20) == 0) {
						view.setRefreshDemand(true);
					} else {
						view.setRefreshCommit(true);
					}
					if ((info1 & 0x40) == 0) {
						view.setQueryOpt(2);
					} else {
						view.setQueryOpt(1);
					}
					// The four cases cover every value of this two-bit mask, so a refresh option
					// is always set.
					switch (info1 & 0x180) {
					case 0:
						view.setRefreshOpt(2);
						break;
					case 128:
						view.setRefreshOpt(1);
						view.setRefreshFast(true);
						break;
					case 256:
						view.setRefreshOpt(1);
						view.setRefreshComplete(true);
						break;
					case 384:
						view.setRefreshOpt(1);
						view.setRefreshForce(true);
						break;
					}
					if ((info1 & 0x400) == 0) {
						view.setRefreshWithPrimarykey(true);
					} else {
						view.setRefreshWithRowid(true);
					}

					String def = rs.getString(5);
					// AS must be bounded by a quote, whitespace, semicolon, dot, comma or bracket
					// on both sides, so names that merely contain AS do not match. The search runs
					// on an uppercase copy.
					if (def != null && def.toUpperCase().indexOf("AS") != -1) {
						asm = mvPattern.matcher(def.toUpperCase());
						if (asm.find())
							view.setSubquery(def.substring(def.indexOf(asm.group()) + 1));
					}
					viewList.add(view);
				}
				return viewList.toArray(new MView[0]);
			}
		};

		StringBuilder sql = new StringBuilder(128);
		sql.append("select ");
		sql.append(" VIEW_OBJ.ID, VIEW_OBJ.NAME,  ");
		sql.append(" SCH_OBJ.NAME, VIEW_OBJ.INFO1, VIEWDEF(SCH_OBJ.NAME, VIEW_OBJ.NAME) DEFINATION");
		sql.append(" from ");
		sql.append("(select ID, NAME from SYSOBJECTS where TYPE$='SCH'");
		sql.append(" and name=?");
		sql.append(") SCH_OBJ, ");
		sql.append("(select T_FOR_PRIV.ID, T_FOR_PRIV.NAME, T_FOR_PRIV.INFO1, T_FOR_PRIV.INFO5, T_FOR_PRIV.SCHID from SYSOBJECTS T_FOR_PRIV ");
		sql.append(getCheckPrivStrFrom(session));
		// Only VIEW rows with at least one INFO1 bit in 0x001FFFE0 set are returned as
		// materialized views.
		sql.append(" where T_FOR_PRIV.SUBTYPE$='VIEW' and (T_FOR_PRIV.INFO1 & 0x001FFFE0)!=0");
		sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID", "T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
		sql.append(") VIEW_OBJ,");
		// Inner join on the SEQNO 1 text, so a view without that row is not returned.
		sql.append(" (SELECT ID, TXT FROM SYSTEXTS WHERE SEQNO = 1) VIEW_TXT ");
		sql.append("where SCH_OBJ.ID=VIEW_OBJ.SCHID and VIEW_OBJ.ID=VIEW_TXT.ID");
		return super.select(sql.toString(), new Object[] { schema }, rsp);
	}

	@Override
	public MView getMViewParameters(Session session, MView mview) {
		// Writes into the given mview and returns null. If no row matches, mview is returned
		// unchanged.
		ResultSetProcessor<MView[]> rsp = new ResultSetProcessor<MView[]>() {
			@Override
			public MView[] process(ResultSet rs) throws SQLException {
				if (rs != null && rs.next()) {
					mview.setName(rs.getString(2));
					mview.setSchemaName(rs.getString(3));
					int info1 = rs.getInt(4);
					if ((info1 & 0x20) == 0) {
						mview.setRefreshDemand(true);
					} else {
						mview.setRefreshCommit(true);
					}
					if ((info1 & 0x40) == 0) {
						mview.setQueryOpt(2);
					} else {
						mview.setQueryOpt(1);
					}
					switch (info1 & 0x180) {
					case 0:
						mview.setRefreshOpt(2);
						break;
					case 128:
						mview.setRefreshOpt(1);
						mview.setRefreshFast(true);
						break;
					case 256:
						mview.setRefreshOpt(1);
						mview.setRefreshComplete(true);
						break;
					case 384:
						mview.setRefreshOpt(1);
						mview.setRefreshForce(true);
						break;
					}
					if ((info1 & 0x400) == 0) {
						mview.setRefreshWithPrimarykey(true);
					} else {
						mview.setRefreshWithRowid(true);
					}

					String def = rs.getString(5);
					if (def != null && def.toUpperCase().indexOf("AS") != -1) {
						if (mvPattern == null)
							mvPattern = Pattern.compile("(\\'|\\\"|\\s|;|\\.|,|\\)|\\})AS(\\'|\\\"|\\s|;|\\.|,|\\(|\\{)");
						Matcher asm = mvPattern.matcher(def.toUpperCase());
						if (asm.find())
							mview.setSubquery(def.substring(def.indexOf(asm.group()) + 1));
					}
				}
				return null;
			}
		};

		StringBuilder sql = new StringBuilder(128);
		sql.append("select ");
		sql.append(" VIEW_OBJ.ID, VIEW_OBJ.NAME,  ");
		sql.append(" SCH_OBJ.NAME, VIEW_OBJ.INFO1,VIEWDEF(SCH_OBJ.NAME, VIEW_OBJ.NAME) DEFINATION ");
		sql.append(" from ");
		sql.append("(select ID, NAME from SYSOBJECTS where TYPE$='SCH'");
		sql.append(" and name=?");
		sql.append(") SCH_OBJ, ");
		sql.append("(select T_FOR_PRIV.ID, T_FOR_PRIV.NAME, T_FOR_PRIV.INFO1, T_FOR_PRIV.INFO5, T_FOR_PRIV.SCHID from SYSOBJECTS T_FOR_PRIV");
		sql.append(getCheckPrivStrFrom(session));
		sql.append(" where T_FOR_PRIV.SUBTYPE$='VIEW' and (T_FOR_PRIV.INFO1 & 0x001FFFE0)!=0 and T_FOR_PRIV.NAME=?");
		sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID", "T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
		sql.append(") VIEW_OBJ,");
		sql.append(" (SELECT ID, TXT FROM SYSTEXTS WHERE SEQNO = 1) VIEW_TXT ");
		sql.append("where SCH_OBJ.ID=VIEW_OBJ.SCHID and VIEW_OBJ.ID=VIEW_TXT.ID");
		// Placeholder order is schema first, then view name.
		super.select(sql.toString(), new Object[] { mview.getSchemaName(), mview.getName() }, rsp);
		return mview;
	}

	@Override
	public String getMViewComment(Session session, MView mview) {
		setConnection(session.getConnection());
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
			@Override
			public String process(ResultSet rs) throws SQLException {
				if (rs != null && rs.next()) {
					return rs.getString(1);
				}
				return null;
			}
		};
		StringBuilder sql = new StringBuilder();
		sql.append("select COMMENT$ from SYSTABLECOMMENTS where table_type='VIEW' and SCHNAME=? and TVNAME=?");
		return super.select(sql.toString(), new Object[] { mview.getSchemaName(), mview.getName() }, rsp);
	}

	@Override
	public DMType[] getTypes(Session session, final String schema, final String likeStr) {
		setConnection(session.getConnection());
		ResultSetProcessor<DMType[]> rsp = new ResultSetProcessor<DMType[]>() {
			@Override
			public DMType[] process(ResultSet rs) throws SQLException {
				List<DMType> typeList = new ArrayList<DMType>();
				DMType dmType;
				Pattern p = patternCompile(likeStr);
				while (rs.next()) {
					dmType = new DMType();
					dmType.setSchemaName(schema);
					dmType.setTypeId(rs.getInt(1));
					dmType.setName(rs.getString(2));
					if (p != null) {
						if (!patternMatch(p, dmType.getName()))
							continue;
					}
					int info1 = rs.getInt(3);
					dmType.setEncrypt((info1 & 0x1) != 0);
					dmType.setEncryptBody((info1 & 0x2) != 0);
					// Column 4 is INFO2, the key joined to T2. Parent names come from the outer
					// join and may be null when no type matches.
					if (rs.getLong(4) > 0) {
						dmType.setUnderParent(true);
						dmType.setParentSchemaName(rs.getString(5));
						dmType.setParentName(rs.getString(6));
					} else {
						dmType.setUnderParent(false);
					}
					// For example, INFO1 = 0x18 sets both bit 3 (not final) and bit 4 (not
					// instantiable).
					dmType.setNotFinal(((info1 >> 3) & 0x1) != 0);
					dmType.setNotInstantiable(((info1 >> 4) & 0x1) != 0);
					typeList.add(dmType);
				}
				return typeList.toArray(new DMType[typeList.size()]);
			}
		};
		StringBuilder sql = new StringBuilder();
		sql.append("select T1.*,T2.SCHNAME AS PARENT_SCHEMANAME,T2.NAME AS PARENT_NAME FROM ");
		sql.append("(select A.ID, A.NAME,A.INFO1,A.INFO2  from (SELECT T_FOR_PRIV.ID,T_FOR_PRIV.NAME,T_FOR_PRIV.INFO1,T_FOR_PRIV.INFO2,T_FOR_PRIV.SCHID FROM SYSOBJECTS T_FOR_PRIV");
		sql.append(getCheckPrivStrFrom(session));
		sql.append(" WHERE T_FOR_PRIV.SUBTYPE$='TYPE'");
		sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID", "T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
		sql.append(") A,SYSOBJECTS B where  A.SCHID=B.ID and B.NAME=? and B.TYPE$='SCH')T1");
		sql.append(" LEFT OUTER JOIN ");
		sql.append("( select A.ID,B.NAME SCHNAME, A.NAME NAME from (select T_FOR_PRIV.ID,T_FOR_PRIV.NAME,T_FOR_PRIV.SCHID from SYSOBJECTS T_FOR_PRIV");
		sql.append(" where T_FOR_PRIV.SUBTYPE$='TYPE' ");
		sql.append(") A,SYSOBJECTS B where A.SCHID=B.ID  and B.TYPE$='SCH') T2");
		sql.append(" ON T1.INFO2 = T2.ID ");
		DMType[] dmTypes = super.select(sql.toString(), new Object[] { schema }, rsp);
		// Runs one extra SYSTEXTS query per type returned.
		for (DMType type : dmTypes) {
			String[] texts = getTypeText(session, type);
			type.setDefinition(texts[0]);
			type.setTypeBodyDefinition(texts[1]);
		}
		return dmTypes;
	}

	private String[] getTypeText(Session session, DMType type) {
		setConnection(session.getConnection());
		ResultSetProcessor<String[]> rsp = new ResultSetProcessor<String[]>() {
			@Override
			public String[] process(ResultSet rs) throws SQLException {
				int seqno = 0;
				// Empty defaults mean a type with no text rows gets "" rather than null for its
				// spec and body.
				String[] defs = { "", "" };
				while (rs.next()) {
					seqno = rs.getInt(1);
					// SEQNO is used as the array index, so only 0 (spec) and 1 (body) fit. Any
					// other value throws ArrayIndexOutOfBoundsException.
					defs[seqno] = rs.getString(2);
				}
				return defs;
			}
		};
		String sql = "select SEQNO, TXT from SYSTEXTS where ID = ?";
		return select(sql, new Object[] { type.getTypeId() }, rsp);
	}

	@Override
	public Directory[] getDirectory(Session session, final String likeStr) {
		setConnection(session.getConnection());
		ResultSetProcessor<Directory[]> rsProcessor = new ResultSetProcessor<Directory[]>() {
			@Override
			public Directory[] process(ResultSet rs) throws SQLException {
				List<Directory> dirList = new ArrayList<Directory>();
				Directory dir;
				Pattern p = patternCompile(likeStr);
				while (rs.next()) {
					dir = new Directory();
					dir.setName(rs.getString(1));// DIR name
					if (p != null) {
						if (!patternMatch(p, dir.getName()))
							continue;
					}
					dir.setPath(StringUtil.trimToEmpty(rs.getString(2)));// DIR path
					dirList.add(dir);
				}
				return dirList.toArray(new Directory[0]);
			}
		};

		StringBuilder sql = new StringBuilder();
		sql.append("select T_FOR_PRIV.name, bintochar(T_FOR_PRIV.info6) from sysobjects T_FOR_PRIV");
		// Directories are checked without the schema and user join; the matching WHERE clause
		// passes -1 in place of the user columns.
		sql.append(getCheckPrivStrFrom(session, false));
		sql.append(" where T_FOR_PRIV.type$='DIR'");
		sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID", "T_FOR_PRIV.ID", "T_FOR_PRIV.ID", false));

		return super.select(sql.toString(), rsProcessor);
	}

	@Override
	public Context[] getContext(Session session, final String likeStr) {
		setConnection(session.getConnection());
		ResultSetProcessor<Context[]> rsProcessor = new ResultSetProcessor<Context[]>() {

			@Override
			public Context[] process(ResultSet rs) throws SQLException {
				List<Context> contextList = new ArrayList<Context>();
				byte[] datas;
				int charset;
				Context context;
				Pattern p = patternCompile(likeStr);
				while (rs.next()) {
					context = new Context();
					context.setName(rs.getString(1));
					if (p != null) {
						if (!patternMatch(p, context.getName()))
							continue;
					}
					charset = rs.getInt(2);
					try {
						datas = rs.getBytes(3);
						// The first two bytes are skipped before decoding. The charset comes from
						// sf_get_unicode_flag() and indexes Globals.CHARSET_NAME_ARR_JAVA.
						context.setObjSchemaName(new String(datas, 2, datas.length - 2, Globals.CHARSET_NAME_ARR_JAVA[charset]));
						datas = rs.getBytes(4);
						context.setObjName(new String(datas, 2, datas.length - 2, Globals.CHARSET_NAME_ARR_JAVA[charset]));
						contextList.add(context);
					} catch (UnsupportedEncodingException e) {
						// A row that fails to decode is logged and left out of the result.
						log.error("Decode fail!", e);
					}
				}
				return contextList.toArray(new Context[0]);
			}
		};

		StringBuilder sql = new StringBuilder();
		// No privilege clause is appended to this query.
		sql.append("select T_FOR_PRIV.name,sf_get_unicode_flag(), T_FOR_PRIV.info5, T_FOR_PRIV.info6 from sysobjects T_FOR_PRIV");
		sql.append(" where T_FOR_PRIV.SUBTYPE$='CONTEXT'");

		return super.select(sql.toString(), rsProcessor);
	}

	protected String getCheckPrivStrFrom(Session session) {
		return getCheckPrivStrFrom(session, true);
	}

	protected String getCheckPrivStrFrom(Session session, boolean validSch) {
		// The cast requires a DTSSession. This join must be added under the same conditions under
		// which the WHERE clause refers to SCH_OBJ_INNER and USER_OBJ_INNER.
		if (Globals.OPT_CHECK && validSch && !((DTSSession) session).isSvi()) {
			return ", SYSOBJECTS SCH_OBJ_INNER," + " SYSOBJECTS USER_OBJ_INNER";
		} else {
			return "";
		}
	}

	protected String getCheckPrivStrWhere(Session session, String schId, String tabId, String objId) {
		return getCheckPrivStrWhere(session, schId, tabId, objId, true);
	}

	protected String getCheckPrivStrWhere(Session session, String schId, String tabId, String objId, boolean validSch) {
		// Turning this on does not depend on validSch. validSch only decides whether the join
		// aliases are referenced or replaced by -1.
		if (Globals.OPT_CHECK && !((DTSSession) session).isSvi()) {
			String checkStr = "";
			if (validSch) {
				checkStr = new StringBuilder(" and ").append("USER_OBJ_INNER").append(".SUBTYPE$ = '").append("USER").append("' and ")
						.append("SCH_OBJ_INNER").append(".ID = ").append(schId).append(" and ").append("SCH_OBJ_INNER").append(".PID = ").append("USER_OBJ_INNER")
						.append(".ID and SF_CHECK_PRIV_OPT(UID(), CURRENT_USERTYPE(), ").append(tabId).append(", ").append("USER_OBJ_INNER").append(".ID, ")
						.append("USER_OBJ_INNER").append(".INFO1, ").append(objId).append(") = 1 ").toString();
			} else {
				checkStr = new StringBuilder(" and SF_CHECK_PRIV_OPT(UID(), CURRENT_USERTYPE(), ").append(tabId).append(", -1, -1, ").append(objId).append(") = 1 ")
						.toString();
			}
			return checkStr;
		} else {
			// Returns a space, which keeps any following text separated from the previous clause.
			return " ";
		}
	}
}
