package com.norrolix.dts.core.service.db;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.model.DMClass;
import com.norrolix.dts.core.model.DMType;
import com.norrolix.dts.core.model.TransformObjectFilter;
import com.norrolix.dts.core.model.Trigger;
import com.norrolix.dts.core.service.BaseDbService;
import com.norrolix.manager.model.Timer;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class Dm7DbService extends BaseDbService {

	/**
	 * Reads one trigger row starting at column index, advancing index once per column in SELECT
	 * order, so reordering the reads or the select list shifts every later value. Columns 17 and
	 * 18 are read by absolute position and must stay the base object type and PID.
	 */
	private void doFillTriggerInfo(Session session, Trigger trigger, ResultSet rs, int index) throws SQLException {

		// info1
		long info1 = rs.getLong(index++);
		// Bit 4 of INFO1 marks an encrypted trigger; it must be set before the body is extracted
		// below, since extraction depends on it.
		trigger.setEncrypt((info1 >> 4 & 0x1) != 0);

		long info3 = rs.getLong(index++); // info3

		// Bits 2-3 of INFO1 give the timing: 0 is before, 1 is after; any other value leaves EType
		// unchanged.
		long eType = info1 >> 2 & 3;
		// trigger event(before after)
		if (eType == 0) {
			trigger.setEType('B');
		} else if (eType == 1) {
			trigger.setEType('A');
		}

		String triggerEvents = Trigger.getEvents(info3);
		trigger.setTriggerEvent(triggerEvents);

		trigger.setEnabled(StringUtil.equalsIgnoreCase(rs.getString(index++), "Y"));

		trigger.setTableOwner(rs.getString(index++));// BASE_OBJECT_SCHEMA_NAME
		String tableName = rs.getString(index++);
		String text = rs.getString(index++);

		// trigger when-condition
		trigger.setWhenCase(SQLUtil.getTriggerCondition(text));
		// trigger body
		trigger.setTriggerBody(SQLUtil.getObjectBody(text, !trigger.isEncrypt()));

		byte[] info6 = rs.getBytes(index++); // info6

		trigger.setForIns("Y".equalsIgnoreCase(rs.getString(index++))); // insert trigger
		trigger.setForDel(("Y".equalsIgnoreCase(rs.getString(index++)))); // delete trigger
		trigger.setForUpd(("Y".equalsIgnoreCase(rs.getString(index++)))); // update trigger

		// "C" means a column-level trigger; anything else, including null, is treated as
		// table-level ('T').
		boolean hasColumns = "C".equalsIgnoreCase(rs.getString(index++));

		// 处理列名字
		if (hasColumns && (trigger.getType() == 3 || trigger.getType() == 4)) {
			// Bits 32-39 of INFO3 hold the column count, e.g. INFO3 = 0x0300000000 gives 3
			// columns.
			long columnCount = (info3 & 0xFF00000000L) >> 32;
			if (columnCount > 0) {
				int[] columnIndicies = new int[(int) columnCount];
				String[] columnNames = new String[(int) columnCount];

				SQLTable sqlTable = null;
				// A failed column lookup is swallowed; ids are still recorded and names stay null.
				try {
					// column 18 is the PID of the base object
					sqlTable = select("SELECT COLID,NAME FROM SYSCOLUMNS WHERE ID=?",
							new Object[] { rs.getInt(18) });
				} catch (Exception e) {

				}
				for (int i = 0; i < columnCount; i++) {
					// INFO6 stores each column id as two little-endian bytes, e.g. bytes 0x05,0x01
					// give 0x0105 = 261. INFO6 must hold at least 2 * columnCount bytes.
					int columnId = ((info6[i * 2] & 0xFF) | ((info6[i * 2 + 1] & 0xFF) << 8));
					columnIndicies[i] = columnId;
					if (sqlTable != null && sqlTable.getRowCount() > 0) {
						// No break on match, so if ids repeat the last matching row's name wins.
						for (int col = 0; col < sqlTable.getRowCount(); col++) {
							if (Integer.parseInt(sqlTable.getRow(col).getValue(0).toString()) == columnId) {
								columnNames[i] = sqlTable.getRow(col).getValue(1).toString();
							}
						}
					}
				}

				trigger.setColumnIndicies(columnIndicies);
				trigger.setColumnNames(columnNames);
			}
		}
		trigger.setUType(hasColumns ? 'C' : 'T');

		// Only "R" maps to row-level; null or any other value becomes statement-level ('S').
		String rsType = rs.getString(index++); // REF_TYPE
		if ("R".equals(rsType)) {
			trigger.setRsType('R');
		} else {
			trigger.setRsType('S');
		}

		trigger.setAliasOld(StringUtil.trimToEmpty(rs.getString(index++))); // old name

		trigger.setAliasNew(StringUtil.trimToEmpty(rs.getString(index++))); // new name

		// base object type
		String type = rs.getString(17);
		// A null type throws here; unknown letters leave the type unchanged and no table name is
		// set.
		switch (type.charAt(0)) {
		case 'D':
			trigger.setType(1);
			break;
		case 'S':
			trigger.setType(2);
			break;
		case 'T':
			trigger.setType(3);
			trigger.setTableName(tableName);
			break;
		case 'V':
			trigger.setType(4);
			trigger.setTableName(tableName);
			break;
		}

		if ((trigger.getTriggerEvent() != null) && (trigger.getTriggerEvent().toUpperCase().contains("TIMER"))) {
			Timer timer = new Timer();

			int offset = 0;
			// Bits 8-11 of INFO1 give the timer schedule type.
			long sched = info1 >> 8 & 0xf;
			timer.setType((int) sched);

			// INFO3 bits 32-39, 40-47 and 48-63 hold the interval, sub-interval and minute
			// interval; the casts keep only those low bits.
			byte freq_interval = (byte) (int) (info3 >> 32);
			byte freq_sub_interval = (byte) (int) (info3 >> 40);
			int freq_minute_interval = (int) (info3 >> 48);
			timer.setFreqenceInterval(freq_interval);
			timer.setFreqenceSubInterval(freq_sub_interval);
			timer.setFreqenceMinuteInterval(freq_minute_interval);

			// In INFO6 a leading zero byte means there is no end date. After it come a 3-byte date
			// and 5-byte time for the start, the same 8 bytes for the end, then 5-byte start and
			// end times.
			boolean no_end_date_flag = info6[0] == (byte) 0;
			offset++;
			String datetime;

			byte data[] = new byte[12];

			System.arraycopy(info6, offset, data, 0, 3);
			byte dt[] = Trigger.dm_date_decode(data);

			// Year is little-endian in the first two decoded bytes, e.g. 0xE3,0x07 gives 2019.
			short year = (short) ((dt[0] & 0xFF) + (dt[1] << 8 & 0xFF00));
			int month = dt[2];
			int day = dt[3];
			datetime = year + "-" + month + "-" + day;
			offset += 3;
			System.arraycopy(info6, offset, data, 0, 5);
			dt = Trigger.dm_time_decode(data);
			int hour = dt[4];
			int minute = dt[5];
			int second = dt[6];
			datetime = datetime + " " + hour + ":" + minute + ":" + second;
			offset += 5;
			timer.setDuringStartDate(datetime);
			if (no_end_date_flag == false) {
				System.arraycopy(info6, offset, data, 0, 3);
				dt = Trigger.dm_date_decode(data);

				year = (short) ((dt[0] & 0xFF) + (dt[1] << 8 & 0xFF00));
				month = dt[2];
				day = dt[3];
				datetime = year + "-" + month + "-" + day;
				offset += 3;
				System.arraycopy(info6, offset, data, 0, 5);
				dt = Trigger.dm_time_decode(data);
				hour = dt[4];
				minute = dt[5];
				second = dt[6];
				datetime = datetime + " " + hour + ":" + minute + ":" + second;
				offset += 5;
				timer.setDuringEndDate(datetime);
			} else {
				// The end-date slot is still 8 bytes wide when no end date is set, so skip it to
				// keep the later times aligned.
				offset += 8;
				timer.setDuringEndDate("");
			}
			System.arraycopy(info6, offset, data, 0, 5);
			dt = Trigger.dm_time_decode(data);
			hour = dt[4];
			minute = dt[5];
			second = dt[6];
			datetime = hour + ":" + minute + ":" + second;
			offset += 5;
			timer.setStartTime(datetime);

			System.arraycopy(info6, offset, data, 0, 5);
			dt = Trigger.dm_time_decode(data);
			hour = dt[4];
			minute = dt[5];
			second = dt[6];
			datetime = hour + ":" + minute + ":" + second;
			timer.setEndTime(datetime);
			trigger.setTimer(Trigger.buildTimerRate(timer));
		}

	}

	@Override
	public void fillTriggerInfo(Session session, Trigger[] triggers) {
		// Every query method binds this service to the session's connection before running SQL,
		// because select runs on that connection.
		setConnection(session.getConnection());
		ResultSetProcessor<Void> rsp = this.getTriggerResultSetProcessor(triggers, (rs, trigger) -> {
			// Index 3 skips the schema and name columns used to match rows to triggers.
			doFillTriggerInfo(session, trigger, rs, 3);
			return true;
		});

		// 触发器填充信息
		List<Object> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder(128);

		sql.append(
				"SELECT TRIG_OBJ.SCH_NAME,TRIG_OBJ.NAME,TRIG_OBJ.INFO1 ,TRIG_OBJ.INFO3 , TRIG_OBJ.VALID TRIG_VALID,TRIG_OBJ.SCH_NAME SCH_OBJ_NAME,OBJ_SCH_OBJ.NAME OBJ_SCH_OBJ_NAME,TRI_TXT.TXT,TRIG_OBJ.INFO6,");
		sql.append(
				"TRIG_GET_IS_INSERT_FROM_INFO3(TRIG_OBJ.INFO3),TRIG_GET_IS_DELETE_FROM_INFO3(TRIG_OBJ.INFO3), TRIG_GET_IS_UPDATE_FROM_INFO3(TRIG_OBJ.INFO3),TRIG_GET_TAB_OR_COL_LEVEL_FROM_INFO3(TRIG_OBJ.INFO3), TRIG_GET_ROW_OR_STMT_FROM_INFO1(TRIG_OBJ.INFO1), TRIG_GET_OLD_ROW_NAME(TRIG_OBJ.ID), TRIG_GET_NEW_ROW_NAME(TRIG_OBJ.ID),  ");
		// INFO1 bit 1 set means a table or view trigger; otherwise (INFO1 / 64) & 3 = 1 marks 'D'
		// and else 'S'. This derived column must stay 17th and PID 18th.
		sql.append(
				" CASE WHEN (( TRIG_OBJ.INFO1 & 0X02) <> 0) THEN ( CASE WHEN ( OBJ_SCH_OBJ.SUBTYPE$ = 'VIEW') THEN 'V' ELSE 'T' END) ELSE (CASE WHEN (( TRIG_OBJ.INFO1 / 64) & 0X03) = 0X01 THEN 'D' ELSE 'S' END) END BASE_OBJECT_TYPE,TRIG_OBJ.PID  ");
		sql.append("FROM(SELECT T_FOR_PRIV.*, SCH.NAME AS SCH_NAME FROM SYSOBJECTS T_FOR_PRIV,SYSOBJECTS AS SCH ");
		sql.append(" WHERE T_FOR_PRIV.SUBTYPE$ ='TRIG' ");
		sql.append(" AND SCH.TYPE$='SCH' AND ");
		sql.append(buildWhereSql("SCH.NAME", "T_FOR_PRIV.NAME", triggers, params));
		// Excludes objects whose INFO1 has bit 5 set.
		sql.append(" AND  T_FOR_PRIV.INFO1 & 0x00000020 = 0 ");
		sql.append(")TRIG_OBJ,");
		sql.append("SYSOBJECTS OBJ_SCH_OBJ,");
		sql.append("(SELECT ID,TXT FROM SYSTEXTS) TRI_TXT");
		sql.append(" WHERE  TRIG_OBJ.PID = OBJ_SCH_OBJ.ID AND TRIG_OBJ.ID=TRI_TXT.ID");

		super.select(processFillSql("dm.fillTriggerInfo", sql.toString(), triggers, params), params.toArray(), rsp);

	}

	@SuppressWarnings("resource")
	@Override
	public DMClass[] getClasses(Session session, String schema, List<TransformObjectFilter> filters,
			Function<DMClass, Boolean> func) {
		setConnection(session.getConnection());

		ResultSetProcessor<DMClass[]> rsp = new ResultSetProcessor<DMClass[]>() {

			@Override
			public DMClass[] process(ResultSet rs) throws SQLException {
				List<DMClass> classList = new ArrayList<>();
				while (rs.next()) {
					DMClass dmClass = new DMClass();
					dmClass.setSchemaName(schema);
					dmClass.setClassId(rs.getInt(1));// ID
					dmClass.setName(rs.getString(2));// NAME

					// Filtered rows are skipped before the callback, so func only sees kept
					// objects.
					if (isFiltered(dmClass, filters)) {
						continue;
					}

					if (func != null) {
						boolean continueOrBreak = func.apply(dmClass);
						// A false from func stops reading; objects collected so far are still
						// returned, but the current one is not added.
						if (continueOrBreak == false) {
							break;
						}
					}

					classList.add(dmClass);
				}

				return classList.toArray(new DMClass[classList.size()]);

			}

		};

		StringBuilder sql = new StringBuilder(128);

		// 获取类
		sql.append("SELECT T_FOR_PRIV.ID,T_FOR_PRIV.NAME FROM SYSOBJECTS T_FOR_PRIV");
		sql.append(getCheckPrivStrFrom(session));

		sql.append(" WHERE T_FOR_PRIV.SUBTYPE$='CLASS' ");
		sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID", "T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
		sql.append(" AND T_FOR_PRIV.SCHID=(SELECT ID FROM SYSOBJECTS WHERE TYPE$='SCH' AND NAME=?)");

		sql.append(buildNameMatchSql(filters, "T_FOR_PRIV.NAME", true));

		DMClass[] dmClasses = super.select(sql.toString(), new Object[] { schema }, rsp);

		return dmClasses;
	}

	@Override
	public void fillClassInfo(Session session, DMClass[] dmClasses) {

		setConnection(session.getConnection());
		ResultSetProcessor<DMClass> rsp = new ResultSetProcessor<DMClass>() {

			@Override
			public DMClass process(ResultSet rs) throws SQLException {

				Map<String, StringBuffer> defMap = new HashMap<>();
				Map<String, StringBuffer> bodyDefMap = new HashMap<>();

				// Keys combine schema and name; rows whose key matches no supplied class are
				// ignored.
				Map<Object, DMClass> map = toMap(dmClasses, t -> getKey(t.getSchemaName(), t.getName()));

				while (rs.next()) {

					String sch = rs.getString(1);
					String tab = rs.getString(2);
					String key = getKey(sch, tab);

					// Per-object flags are read only on the first row for each key; later rows
					// only add text.
					if (defMap.get(key) == null) {
						defMap.put(key, new StringBuffer());
						DMClass dmClass = map.get(key);
						if (dmClass == null) {
							continue;
						}

						int info1 = rs.getInt(3);
						dmClass.setEncrypt((info1 & 0x1) != 0);
						dmClass.setEncryptBody((info1 & 0x2) != 0);

						// INFO2 > 0 points to a parent object, which is resolved through the outer
						// join on INFO2.
						if (rs.getLong(4) > 0) {
							dmClass.setUnderParent(true);
							dmClass.setParentSchemaName(rs.getString(5));
							dmClass.setParentName(rs.getString(6));
						} else {
							dmClass.setUnderParent(false);
						}
						// INFO1 bits: 0 means encrypted, 1 means encrypted body, 3 means not
						// final, 4 means not instantiable.
						dmClass.setNotFinal(((info1 >> 3) & 0x1) != 0);
						dmClass.setNotInstantiable(((info1 >> 4) & 0x1) != 0);
					}

					if (bodyDefMap.get(key) == null) {
						bodyDefMap.put(key, new StringBuffer());
					}

					int seqno = rs.getInt(7);
					String content = rs.getString(8);
					// SEQNO 0 holds the declaration text; every other SEQNO is appended to the
					// body in row order.
					if (seqno == 0) {
						defMap.get(key).append(content);
					} else {
						bodyDefMap.get(key).append(content);
					}

				}
				for (DMClass t : dmClasses) {
					String key = getKey(t.getSchemaName(), t.getName());
					StringBuffer def = defMap.get(key);
					// Classes with no text rows keep their definitions unset.
					if (def != null) {
						t.setDefinition(def.toString());
						StringBuffer bodyDef = bodyDefMap.get(key);
						if (bodyDef != null) {
							t.setClassBodyDefinition(bodyDef.toString());
						}
					}
				}

				return null;
			}
		};

		List<Object> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder(128);

		sql.append(
				"SELECT T1.SCH,T1.NAME, T1.INFO1,T1.INFO2,T2.SCHNAME AS PARENT_SCHEMANAME,T2.NAME AS PARENT_NAME,T1.SEQNO,T1.TXT FROM ");
		sql.append("(");
		sql.append("SELECT A.*,TXT.SEQNO,TXT.TXT FROM(");
		sql.append(buildObjSql(dmClasses, params, "CLASS", "ID", "INFO1", "INFO2", "SCHID"));
		sql.append(")A,SYSTEXTS TXT WHERE A.ID=TXT.ID");
		sql.append(") T1 ");

		// The outer join keeps classes that have no parent; their parent columns come back null.
		sql.append(" LEFT OUTER JOIN ");

		sql.append("( SELECT A.ID,B.NAME SCHNAME, A.NAME NAME FROM ");
		sql.append("(SELECT T_FOR_PRIV.ID,T_FOR_PRIV.NAME,T_FOR_PRIV.SCHID FROM SYSOBJECTS T_FOR_PRIV ");
		sql.append(" WHERE T_FOR_PRIV.SUBTYPE$='CLASS' ");
		sql.append(") A,SYSOBJECTS B WHERE A.SCHID=B.ID  AND B.TYPE$='SCH') T2");
		sql.append(" ON T1.INFO2 = T2.ID ");

		super.select(processFillSql("dm.fillClassInfo", sql.toString(), dmClasses, params), params.toArray(), rsp);
	}

	@Override
	public DMType[] getTypes(Session session, String schema, List<TransformObjectFilter> filters,
			Function<DMType, Boolean> func) {
		setConnection(session.getConnection());

		ResultSetProcessor<DMType[]> rsp = new ResultSetProcessor<DMType[]>() {

			@Override
			public DMType[] process(ResultSet rs) throws SQLException {
				List<DMType> typeList = new ArrayList<>();
				while (rs.next()) {
					DMType dmType = new DMType();
					dmType.setSchemaName(schema);
					dmType.setTypeId(rs.getInt(1)); // ID
					dmType.setName(rs.getString(2)); // NAME

					if (isFiltered(dmType, filters)) {
						continue;
					}

					if (func != null) {
						boolean continueOrBreak = func.apply(dmType);
						if (continueOrBreak == false) {
							break;
						}
					}

					typeList.add(dmType);
				}
				return typeList.toArray(new DMType[typeList.size()]);
			}

		};

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT T_FOR_PRIV.ID,T_FOR_PRIV.NAME FROM SYSOBJECTS T_FOR_PRIV");
		sql.append(getCheckPrivStrFrom(session));

		sql.append(" WHERE T_FOR_PRIV.SUBTYPE$='TYPE'");
		sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID", "T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
		sql.append(" AND T_FOR_PRIV.SCHID=(SELECT ID FROM SYSOBJECTS WHERE TYPE$='SCH' AND NAME=? )");

		sql.append(buildNameMatchSql(filters, "T_FOR_PRIV.NAME", true));

		DMType[] dmTypes = super.select(sql.toString(), new Object[] { schema }, rsp);

		return dmTypes;

	}

	@Override
	public void fillTypeInfo(Session session, DMType[] dmTypes) {
		setConnection(session.getConnection());
		ResultSetProcessor<Void> rsp = this.getTypeResultSetProcessor(dmTypes, (rs, dmType) -> {
			// info1
			int info1 = rs.getInt(3);
			// Uses the same INFO1 and INFO2 layout as classes.
			dmType.setEncrypt((info1 & 0x1) != 0);
			dmType.setEncryptBody((info1 & 0x2) != 0);
			if (rs.getLong(4) > 0) {
				dmType.setUnderParent(true);
				dmType.setParentSchemaName(rs.getString(5));
				dmType.setParentName(rs.getString(6));
			} else {
				dmType.setUnderParent(false);
			}
			dmType.setNotFinal(((info1 >> 3) & 0x1) != 0);
			dmType.setNotInstantiable(((info1 >> 4) & 0x1) != 0);
			return true;
		}, (rs, def, bodyDef) -> {
			int seqno = rs.getInt(7);
			String content = rs.getString(8);
			if (seqno == 0) {
				def.append(content);
			} else {
				bodyDef.append(content);
			}
			return true;
		});

		List<Object> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder();
		sql.append(
				"SELECT T1.SCH,T1.NAME,T1.INFO1,T1.INFO2,T2.SCHNAME AS PARENT_SCHEMANAME,T2.NAME AS PARENT_NAME ,T1.SEQNO,T1.TXT FROM ");
		sql.append("(");
		sql.append("SELECT A.*,TXT.SEQNO,TXT.TXT FROM(");
		sql.append(buildObjSql(dmTypes, params, "TYPE", "ID", "INFO1", "INFO2", "SCHID"));
		sql.append(")A,SYSTEXTS TXT WHERE A.ID=TXT.ID");
		sql.append(") T1");

		sql.append(" LEFT OUTER JOIN ");

		sql.append("( SELECT A.ID,B.NAME SCHNAME, A.NAME NAME FROM (SELECT T_FOR_PRIV.ID,T_FOR_PRIV.NAME,T_FOR_PRIV.SCHID FROM SYSOBJECTS T_FOR_PRIV");
		sql.append(" WHERE T_FOR_PRIV.SUBTYPE$='TYPE' ");
		sql.append(") A,SYSOBJECTS B WHERE A.SCHID=B.ID  AND B.TYPE$='SCH') T2");
		sql.append(" ON T1.INFO2 = T2.ID ");

		super.select(processFillSql("fillTypeInfo", sql.toString(), dmTypes, params), params.toArray(), rsp);

	}

}
