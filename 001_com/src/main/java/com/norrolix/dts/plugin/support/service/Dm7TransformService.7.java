package com.norrolix.dts.plugin.support.service;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.model.Synonym;
import com.norrolix.dts.core.model.Trigger;
import com.norrolix.dts.core.service.ITransformService3;
import com.norrolix.manager.model.Timer;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class Dm7TransformService extends Dm6TransformService implements ITransformService3 {

	//根据java.sql.Types类型将服务器精度转换为JDBC精度
	private static final int CPrecToJdbcPrec(int jSqlType, int cprec, int scale) {
		int jPrec = 0;
		switch (jSqlType) {
		case -7:
			jPrec = 1;
			break;
		case -6:
			jPrec = 3;
			break;
		case -5:
			jPrec = 19;
			break;
		case -4:
		case -3:
		case -2:
			jPrec = cprec;
			break;
		case -1:
			jPrec = cprec;
			break;
		case 0:
		case 2:
		case 3:
			jPrec = cprec;
			break;
		case 1:
		case 12:
			jPrec = cprec;
			break;
		case 4:
			jPrec = 10;
			break;
		case 5:
			jPrec = 5;
			break;
		case 6:
			jPrec = cprec;
			break;
		case 7:
			jPrec = 24;
			break;
		case 8:
			jPrec = 53;
			break;
		case 16:
			jPrec = 1;
			break;
		case 91:
			jPrec = 10;
			break;
		case 92:
			// TIME is "HH:MM:SS" (8 characters), plus a dot and the fraction digits. For example,
			// scale 3 gives 12.
			if (scale != 0) {
				jPrec = 9 + scale;
				break;
			}
			jPrec = 8;
			break;
		case 93:
			if (scale != 0) {
				// The 0x1000 flag is cleared before the scale is added. For example, scale 0x1006
				// gives 20 + 6 = 26.
				jPrec = 20 + localTimeZoneRealPrec(scale);
				break;
			}
			jPrec = 19;
			break;
		default:
			jPrec = cprec;
			break;
		}
		return jPrec;
	}

	//去掉精度中的0x1000标志位
	private static int localTimeZoneRealPrec(int prec) {
		// Clears only the 0x1000 bit; all other bits pass through. For example, 0x1006 becomes 6.
		return prec & ~0x1000;
	}

	public boolean isMpp(Session session) {
		this.setConnection(session.getConnection());
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>(){
			@Override
			public String process(ResultSet rs) throws SQLException {
				if(rs.next()){
					return rs.getString(1);
				}
				return "";
			}
		};
		StringBuilder sql = new StringBuilder();
        sql.append("SELECT SF_GET_PARA_VALUE(2,'MPP_INI')");
        // No row yields "", so only a value of exactly "1" counts as MPP.
        return super.select(sql.toString(),rsp).equals("1");
	}

	public boolean isDpc(Session session) {
		this.setConnection(session.getConnection());
		ResultSetProcessor<Boolean> rsp = new ResultSetProcessor<Boolean>(){
			@Override
			public Boolean process(ResultSet rs) throws SQLException {
				if(rs.next()){
					// True only when the first row's value is positive. No row means false.
					if(rs.getInt(1)>0){
						return true;
					}
					return false;
				}
				return false;
			}
		};
		StringBuilder sql = new StringBuilder();
		sql.append("select /*+MPP_LOCAL*/ para_value from v$dm_ini where para_name = 'DPC_MODE'");
        return super.select(sql.toString(),rsp);
	}

	public List<String> getMppNodes(Session session) {
		this.setConnection(session.getConnection());
		ResultSetProcessor<List<String>> rsp = new ResultSetProcessor<List<String>>(){
			@Override
			public List<String> process(ResultSet rs) throws SQLException {
				List<String> mppNodes = new ArrayList<>();
				while (rs.next()) {
					mppNodes.add(rs.getString(1));
				}
				return mppNodes;
			}
		};
        StringBuilder sql = new StringBuilder();
        // DISTINCT gives one entry per instance name. The list is empty when no rows exist.
        sql.append("SELECT DISTINCT INST_NAME FROM SYS.V$MPP_CFG_ITEM");
		return super.select(sql.toString(), rsp);
	}


	public int getRowCount(Session session, String tableName) {
		this.setConnection(session.getConnection());
		ResultSetProcessor<Integer> rsp = new ResultSetProcessor<Integer> (){
			@Override
			public Integer process(ResultSet rs) throws SQLException {
				Integer rowCount = null;
				// count(*) returns a single row, so the loop keeps that one value.
				while (rs.next()) {
					rowCount = rs.getInt(1);
				}
				return rowCount;
			}
		};
		StringBuilder sql = new StringBuilder();
        sql.append("SELECT count(*) FROM ");
        sql.append(tableName);
        return super.select(sql.toString(),rsp);
	}

	@Override
	public String getDbCharset(Session session, final String dbName) {
		this.setConnection(session.getConnection());
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>(){
			@Override
			public String process(ResultSet rs) throws SQLException {
				if(rs.next()){
					return String.valueOf(rs.getInt(1));
				}
				// "-1" marks that no row came back; otherwise the numeric flag is returned as
				// text.
				return "-1";
			}
		};
		StringBuilder sql = new StringBuilder();
	    sql.append("SELECT SF_GET_UNICODE_FLAG()");
	    return super.select(sql.toString(), rsp);
	}

	@Override
	public Synonym[] getPublicSynonym(Session session, final String likeStr) {
		this.setConnection(session.getConnection());
		ResultSetProcessor<Synonym[]> rsp = new ResultSetProcessor<Synonym[]>(){
			@Override
			public Synonym[] process(ResultSet rs) throws SQLException {
				List<Synonym> synonymList = new ArrayList<Synonym>();
				Pattern p=patternCompile(likeStr);
				while (rs.next()) {
					Synonym synonym = new Synonym();
					synonym.setCatalogName(null);
					synonym.setSchemaName(null);
					synonym.setId(rs.getString(1));
					synonym.setName(rs.getString(2));
					// Filtering happens in Java after fetching. With no pattern, every row is
					// kept, and columns 3-5 are read only for rows that pass.
					if(p!=null && !patternMatch(p, synonym.getName())){
	                    continue;
	                }
					synonym.setObjectSchemaName(rs.getString(3));
					synonym.setObjectName(rs.getString(4));
					synonym.setDbLink(rs.getString(5));
					synonym.setObjectCatalogName(null);
					synonym.setType(1);
					synonymList.add(synonym);
				}
				return synonymList.toArray(new Synonym[synonymList.size()]);
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("select T_FOR_PRIV.ID, T_FOR_PRIV.NAME SYN_OBJ_NAME, SF_DECODE_SYNONYM_OBJECT_NAME(T_FOR_PRIV.INFO6, 1) as OBJ_SCH_NAME, SF_DECODE_SYNONYM_OBJECT_NAME(T_FOR_PRIV.INFO6, 2) as OBJ_TAB_NAME");
		sql.append(",SF_DECODE_SYNONYM_OBJECT_NAME(T_FOR_PRIV.INFO6, 3) as OBJ_DBLINK_NAME");
		sql.append("  from SYSOBJECTS T_FOR_PRIV");
		sql.append(getCheckPrivStrFrom(session, false));
		sql.append(" where T_FOR_PRIV.type$='DSYNOM' and T_FOR_PRIV.INFO1&0x01=0x00");
		sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID", "T_FOR_PRIV.ID", "T_FOR_PRIV.ID", false));
		return super.select(sql.toString(), rsp);
	}


	@Override
	public Synonym getPublicSynonymParams(Session session, final Synonym synonym) {
		this.setConnection(session.getConnection());
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>(){
			@Override
			public String process(ResultSet rs) throws SQLException {
				// Fills the caller's synonym in place. If no row matches, it is returned
				// unchanged. SYN_OBJ_NAME (column 2) is not read.
				if(rs!=null && rs.next()){
					synonym.setId(rs.getString(1));
					synonym.setObjectSchemaName(rs.getString(3));
					synonym.setObjectName(rs.getString(4));
					synonym.setObjectCatalogName(null);
				}
				return null;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("select T_FOR_PRIV.ID, T_FOR_PRIV.NAME SYN_OBJ_NAME, SF_DECODE_SYNONYM_OBJECT_NAME(T_FOR_PRIV.INFO6, 1) as OBJ_SCH_NAME, SF_DECODE_SYNONYM_OBJECT_NAME(T_FOR_PRIV.INFO6, 2) as OBJ_TAB_NAME");
		sql.append("  from SYSOBJECTS T_FOR_PRIV");
		sql.append(getCheckPrivStrFrom(session,false));
		sql.append(" where T_FOR_PRIV.type$='DSYNOM' and T_FOR_PRIV.INFO1&0x01=0x00");
		sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID", "T_FOR_PRIV.ID", "T_FOR_PRIV.ID", false));
		sql.append(" AND T_FOR_PRIV.NAME=?");
		super.select(sql.toString(), new Object[]{synonym.getName()}, rsp);
		return synonym;
	}


	@Override
	public Trigger[] getDatabaseAndSchemaTriggers(Session session, String schema, String likeStr) {
		// A null trigger name drops the name filter, so every trigger in the schema is returned.
		return getTriggers(session, schema, null, likeStr);
	}

	@Override
	public Trigger[] getTriggers(Session session, final String schema, final String triggerName, final String likeStr) {
		this.setConnection(session.getConnection());
		ResultSetProcessor<Trigger[]> rsp = new ResultSetProcessor<Trigger[]>(){
			@Override
			public Trigger[] process(ResultSet rs) throws SQLException {
				List<Trigger> triggerList = new ArrayList<Trigger>();
				final Pattern p = patternCompile(likeStr);
				while (rs.next()) {
					Trigger trigger = new Trigger();
					// Result columns are read by position: 1 name, 2 INFO1, 3 INFO3, 4 valid, 5
					// schema, 6 base object, 7 text, 8 INFO6, 9-16 the TRIG_GET_* values, 17 base
					// object type, 18 PID. Any change to the select list must keep these in step.
					trigger.setSchemaName(rs.getString(5));
					trigger.setName(rs.getString(1));

					if(p != null && !patternMatch(p, trigger.getName())){
	                    continue;
	                }
					long info1 = rs.getLong(2);
					trigger.setEncrypt(((info1 >> 4) & 0x01L)!=0);
					long info3 = rs.getLong(3);
					//触发器类型
					long eType = (long)((info1 >> 2) & 0x03);
					if(eType == 0){
						trigger.setEType('B') ; //BEFORE;
					}else if(eType == 1){
						trigger.setEType('A') ; //AFTER;
					}

					trigger.setTriggerEvent(Trigger.getEvents(info3));
					//base obj
					trigger.setTableOwner(rs.getString(5));
					String type = rs.getString(17);
					// BASE_OBJECT_TYPE is always one of D, S, T or V in the query, so charAt(0)
					// has a character. Only tables and views carry a table name.
					switch (type.charAt(0)) {
					case 'D' :
						trigger.setType(1);
						break;
					case 'S' :
						trigger.setType(2);
						break;
					case 'T' ://table
						trigger.setType(3);
						trigger.setTableName(rs.getString(6));
						break;
					case 'V' ://view
						trigger.setType(4);
						trigger.setTableName(rs.getString(6));
						break;
					default:
						break;
					}
					trigger.setEnabled(StringUtil.equalsIgnoreCase(rs.getString(4),"Y"));

					String text=rs.getString(7);
					trigger.setWhenCase(SQLUtil.getTriggerCondition(text));
					// The body is unwrapped only when the trigger is not encrypted (bit 4 of
					// INFO1).
					trigger.setTriggerBody(
							SQLUtil.getObjectBody(text,!trigger.isEncrypt())
							);

					//括号中的列表 为更新触发时，作用于这些列
					byte[] info6 = rs.getBytes(8);
					trigger.setForIns("Y".equalsIgnoreCase(rs.getString(9))); //for ins
					trigger.setForDel("Y".equalsIgnoreCase(rs.getString(10))); //for del
					trigger.setForUpd("Y".equalsIgnoreCase(rs.getString(11))); //for upd
					// u_type
					boolean hasColumns = "C".equalsIgnoreCase(rs.getString(12));
					if(hasColumns && (trigger.getType() == 3 || trigger.getType() == 4)){
						// info3第32~39位为列数
						long columnCount = ((0x000000FF00000000L  & info3) >> 32);
						if(columnCount > 0){
							int[] columnIndicies = new int[(int)columnCount];
							String[] columnNames = new String[(int)columnCount];

							SQLTable sqlTable = null;
							try {
								// Column names are looked up by the base table id (PID, column
								// 18). If the lookup throws, the error is swallowed, the ids are
								// still kept, and columnNames stays all null.
								sqlTable = select("select colid,name from syscolumns where id=?",new Object[]{rs.getInt(18)});
							} catch (Exception e) {
							}
							for(int i=0;i<columnCount;i++){
								// INFO6 holds two bytes per column, low byte first. For example,
								// bytes 0x05, 0x01 give 5 | 1<<8 = 261.
								int columnId = (info6[i*2] & 0xFF) | (info6[i*2+1] & 0xFF)<<8;// 关联的列号
								columnIndicies[i] = columnId;
								if(sqlTable != null && sqlTable.getRowCount() > 0){
									for(int col=0;col<sqlTable.getRowCount();col++){
										if(Integer.parseInt(sqlTable.getRow(col).getValue(0).toString()) == columnId){
											columnNames[i] = sqlTable.getRow(col).getValue(1).toString();
										}
									}
								}
							}
							trigger.setColumnIndicies(columnIndicies);
							trigger.setColumnNames(columnNames);
						}
					}
					// Column-level triggers are marked 'C' even when the count bits are zero or
					// the base object is not a table or view.
					trigger.setUType(hasColumns ? 'C' : 'T') ;

					//REFERENCING [OLD [ROW] [AS] old_row_alias_name] [NEW [ROW] [AS] new_row_alias_name]
					String rsType = rs.getString(14);
					if("R".equals(rsType)){
						trigger.setRsType('R');
					}else{
						trigger.setRsType('S');
					}
					trigger.setAliasOld(StringUtil.trimToEmpty(rs.getString(15)));
					trigger.setAliasNew(StringUtil.trimToEmpty(rs.getString(16)));


					if(trigger.getTriggerEvent()!=null && trigger.getTriggerEvent().toUpperCase().contains("TIMER")){
						Timer timer = new Timer();
						int offset=0;
						// The schedule type comes from bits 8-11 of INFO1. The frequency fields
						// come from INFO3 bits 32-39, 40-47 and from 48 upward.
						long sched = (info1 >> 8) & 0x0F;
						timer.setType(((int)sched));

						byte freq_interval = (byte)(info3 >> 32);
						byte freq_sub_interval = (byte)(info3 >> 40);
						int freq_minute_interval = (int)(info3 >> 48);
						timer.setFreqenceInterval(freq_interval);
						timer.setFreqenceSubInterval(freq_sub_interval);
						timer.setFreqenceMinuteInterval(freq_minute_interval);
						// INFO6 timer layout: flag byte at 0 (0 means no end date), start date
						// 1-3, start time 4-8, end date 9-11, end time 12-16, daily start 17-21,
						// daily end 22-26.
						boolean no_end_date_flag = (info6[offset++]==0);
						// The same 12-byte buffer is reused for every copy, and only its first 3
						// or 5 bytes are overwritten each time.
						byte[] data = new byte[12];
						//startdate
						System.arraycopy(info6, offset, data, 0, 3);
						byte[] dt = Trigger.dm_date_decode(data);
						// Year is dt[0] as the low byte plus dt[1] as the high byte. For example,
						// 0x10, 0x08 gives 16 + 2048 = 2064.
						short year = (short)(((dt[0]) & 0x00FF)+ ((dt[1]<<8)&0xFF00));
						int month = dt[2];
						int day = dt[3];
						String datetime = year+"-"+month+"-"+day;
						offset+=3;
						System.arraycopy(info6, offset, data, 0, 5);
						dt = Trigger.dm_time_decode(data);
						int hour = dt[4];
						int minute = dt[5];
						int second = dt[6];
						datetime += (" "+hour+":"+minute+":"+second);
						offset+=5;
						timer.setDuringStartDate(datetime);
						if(!no_end_date_flag){
							//end_date
							System.arraycopy(info6, offset, data, 0, 3);
							dt = Trigger.dm_date_decode(data);
							year = (short)(((dt[0]) & 0x00FF)+ ((dt[1]<<8)&0xFF00));
							month = dt[2];
							day = dt[3];
							datetime = year+"-"+month+"-"+day;
							offset+=3;
							System.arraycopy(info6, offset, data, 0, 5);
							dt = Trigger.dm_time_decode(data);
							hour = dt[4];
							minute = dt[5];
							second = dt[6];
							datetime += (" "+hour+":"+minute+":"+second);
							offset+=5;
							timer.setDuringEndDate(datetime);
						}else{
							// The end date and end time slots are present even when unused.
							// Skipping their 8 bytes keeps the daily start time at offset 17.
							offset += 4 * 2;
							timer.setDuringEndDate("");
						}
						//开始时间
						System.arraycopy(info6, offset, data, 0, 5);
						dt = Trigger.dm_time_decode(data);
						hour = dt[4];
						minute = dt[5];
						second = dt[6];
						datetime = hour+":"+minute+":"+second;
						offset+=5;
						timer.setStartTime(datetime);
						//结束时间
						System.arraycopy(info6, offset, data, 0, 5);
						dt = Trigger.dm_time_decode(data);
						hour = dt[4];
						minute = dt[5];
						second = dt[6];
						datetime = hour+":"+minute+":"+second;
						timer.setEndTime(datetime);
						trigger.setTimer(Trigger.buildTimerRate(timer));
					}


					triggerList.add(trigger);
				}
				return triggerList.toArray(new Trigger[triggerList.size()]);
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("SELECT TRIG_OBJ.NAME TRIG_NAME , TRIG_OBJ.INFO1 ,TRIG_OBJ.INFO3 , TRIG_OBJ.VALID TRIG_VALID,TRIG_OBJ.SCH_NAME SCH_OBJ_NAME,OBJ_SCH_OBJ.NAME OBJ_SCH_OBJ_NAME,TRI_TXT.TXT,TRIG_OBJ.INFO6");
		sql.append(",TRIG_GET_IS_INSERT_FROM_INFO3(TRIG_OBJ.INFO3)");
		sql.append(",TRIG_GET_IS_DELETE_FROM_INFO3(TRIG_OBJ.INFO3)");
		sql.append(" ,TRIG_GET_IS_UPDATE_FROM_INFO3(TRIG_OBJ.INFO3)");
		sql.append(",TRIG_GET_TAB_OR_COL_LEVEL_FROM_INFO3(TRIG_OBJ.INFO3)");
		sql.append(",TRIG_GET_EXE_TYPE_FROM_INFO1(TRIG_OBJ.INFO1)");
		sql.append(",TRIG_GET_ROW_OR_STMT_FROM_INFO1(TRIG_OBJ.INFO1)");
		sql.append(",TRIG_GET_OLD_ROW_NAME(TRIG_OBJ.ID)");
		sql.append(" ,TRIG_GET_NEW_ROW_NAME(TRIG_OBJ.ID)");
		sql.append(", CASE WHEN (( TRIG_OBJ.INFO1 & 0X02) <> 0) THEN (");
		sql.append(" CASE WHEN ( OBJ_SCH_OBJ.SUBTYPE$ = 'VIEW') THEN 'V' ELSE 'T' END)");
		sql.append(" ELSE (CASE WHEN (( TRIG_OBJ.INFO1 / 64) & 0X03) = 0X01 THEN 'D' ELSE 'S' END)");
		sql.append(" END BASE_OBJECT_TYPE ");
		//trig_obj.pid  table id
		sql.append(",TRIG_OBJ.PID");
		sql.append(" from ");
		sql.append("(SELECT T_FOR_PRIV.*,SCH_OBJ_INNER.NAME AS SCH_NAME FROM SYSOBJECTS T_FOR_PRIV");
		String checkPrivStrFrom = getCheckPrivStrFrom(session);
		sql.append(checkPrivStrFrom);
		// The filter below references SCH_OBJ_INNER, so it is joined here whenever the privilege
		// fragment adds no FROM text.
		if(StringUtil.isEmpty(checkPrivStrFrom)){
			sql.append(",SYSOBJECTS as SCH_OBJ_INNER");
		}
		sql.append(" where T_FOR_PRIV.SUBTYPE$ ='TRIG' ");
		sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID", "T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
		sql.append(" and SCH_OBJ_INNER.TYPE$='SCH' and SCH_OBJ_INNER.NAME=?");
		sql.append(" and  T_FOR_PRIV.INFO1 & 0x00000020 = 0 ");
		sql.append(")TRIG_OBJ,");


		sql.append("SYSOBJECTS OBJ_SCH_OBJ,");
		sql.append("(select ID,TXT from SYSTEXTS) TRI_TXT");
		sql.append(" where  TRIG_OBJ.PID = OBJ_SCH_OBJ.ID AND TRIG_OBJ.ID=TRI_TXT.ID");
		if(triggerName!=null){
			sql.append(" and TRIG_OBJ.NAME =? ");
		}
		if(triggerName!=null){
			// Bind values follow placeholder order: schema name first, then trigger name.
			return super.select(sql.toString(), new Object[]{schema,triggerName}, rsp);
		}else{
			return super.select(sql.toString(), new Object[]{schema}, rsp);
		}
	}

	@Override
	public Trigger getTriggerParameters(Session session,Trigger trigger) {
		// Copies the first match onto the passed trigger and leaves its name and schema as given.
		// If nothing matches, the trigger comes back unchanged.
		Trigger[] triggers = getTriggers(session, trigger.getSchemaName(),trigger.getName(), null);
		if(triggers != null && triggers.length>0){
			trigger.setType(triggers[0].getType());
			trigger.setDefinition(triggers[0].getDefinition());
			trigger.setEnabled(triggers[0].isEnabled());
			trigger.setEType(triggers[0].getEType());
			trigger.setTableOwner(triggers[0].getTableOwner());

			trigger.setTriggerBody(triggers[0].getTriggerBody());

			trigger.setTriggerEvent(triggers[0].getTriggerEvent());
			trigger.setWhenCase(triggers[0].getWhenCase());
			trigger.setDescription(triggers[0].getDescription());

			//定时器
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
}
