/*
 * Holds the metadata of one database trigger as a TransformObject that can be copied to a
 * destination object, cleared and tested for completeness. The metadata covers firing level,
 * timing, the DML operations it fires on, columns, aliases, body, owner table and timer text.
 * Static helpers turn stored encodings into text or bytes: getEvents renders an event bit mask as
 * an "or"-joined list, and buildTimerRate renders a Timer as a schedule clause. The two decode
 * methods unpack bit fields from three-byte arrays into twelve-byte arrays. mappingDestObject
 * copies state field by field, so a new field reaches the copy only if it is also set there.
 */
package com.norrolix.dts.core.model;

import com.norrolix.manager.model.Timer;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 触发器模型类<br>
 * </p>
 */
public final class Trigger extends TransformObject {
	// 触发器类型：表级触发器
	public static final char TYPE_TABLE = 'T';
	// 触发器类型：列级触发器
	public static final char TYPE_COLUMN = 'C';
	// 触发器级别：表级触发器
	public static final char LEVEL_TABLE = 'S';
	// 触发器级别：行级触发器
	public static final char LEVEL_ROW = 'R';
	// 触发器执行顺序：前触发
	public static final char OCCUR_BEFORE = 'B';
	// AFTER触发器，后触发
	public static final char OCCUR_AFTER = 'A';
	// INSTEAD_OF触发器
	public static final char OCCUR_INSTEAD_OF = 'I';

	// 默认NEW别名
	public static final String DEFAULT_ALIAS_NEW = "NEW";
	// 默认OLD别名
	public static final String DEFAULT_ALIAS_OLD = "OLD";

	private int id;

	// 触发器级别
	private char rsType = LEVEL_TABLE;
	// 执行顺序
	private char eType = OCCUR_AFTER;
	// 是否Insert的触发器
	private boolean forIns = false;
	// 是否Delete的触发器
	private boolean forDel = false;
	// 是否Update的触发器
	private boolean forUpd = false;
	// 触发器类型
	private char uType = TYPE_TABLE;

	// NEW的别名
	private String aliasNew = "NEW";
	// OLD的别名
	private String aliasOld = "OLD";

	// 列信息
	private String[] columnNames;
	/**
	 * Set independently of columnNames; nothing in this class keeps the two arrays the same
	 * length.
	 */
	private int[] columnIndicies;

	private boolean enabled;

	private long info1;

	// 事件类型
	private long info3;

	private byte[] info6;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getAliasNew() {
		return aliasNew;
	}

	public void setAliasNew(String aliasNew) {
		this.aliasNew = aliasNew;
	}

	public String getAliasOld() {
		return aliasOld;
	}

	public void setAliasOld(String aliasOld) {
		this.aliasOld = aliasOld;
	}

	public int[] getColumnIndicies() {
		return columnIndicies;
	}

	public void setColumnIndicies(int[] columnIndicies) {
		this.columnIndicies = columnIndicies;
	}

	public String[] getColumnNames() {
		return columnNames;
	}

	public void setColumnNames(String[] columnNames) {
		this.columnNames = columnNames;
	}

	public char getEType() {
		return eType;
	}

	public void setEType(char type) {
		this.eType = type;
	}

	public boolean isForDel() {
		return forDel;
	}

	public void setForDel(boolean forDel) {
		this.forDel = forDel;
	}

	public boolean isForIns() {
		return forIns;
	}

	public void setForIns(boolean forIns) {
		this.forIns = forIns;
	}

	public boolean isForUpd() {
		return forUpd;
	}

	public void setForUpd(boolean forUpd) {
		this.forUpd = forUpd;
	}

	public char getRsType() {
		return rsType;
	}

	public void setRsType(char rsType) {
		this.rsType = rsType;
	}

	public char getUType() {
		return uType;
	}

	public void setUType(char type) {
		this.uType = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getInfo1() {
		return info1;
	}

	public void setInfo1(long info1) {
		this.info1 = info1;
	}

	public long getInfo3() {
		return info3;
	}

	public void setInfo3(long info3) {
		this.info3 = info3;
	}

	public byte[] getInfo6() {
		return info6;
	}

	public void setInfo6(byte[] info6) {
		this.info6 = info6;
	}

	// 表的拥有者
	private String tableOwner;
	// 触发器的主体
	private String triggerBody;
	// 触发条件
	private String whenCase;
	// 触发器事件
	private String triggerEvent;

	// 触发器类型：数据库级触发器
	public static final int TRIGGER_TYPE_DATABSAE = 1;
	// 触发器类型：模式级触发器
	public static final int TRIGGER_TYPE_SCHEMA = 2;
	// 触发器类型：表级触发器
	public static final int TRIGGER_TYPE_TABLE = 3;
	// 触发器类型：VIEW级触发器
	public static final int TRIGGER_TYPE_VIEW = 4;

	/**
	 * Scope code taking one of the TRIGGER_TYPE_* values, default 3; it is separate from the char
	 * field uType.
	 */
	private int type = TRIGGER_TYPE_TABLE;

	// 触发器对应的表名
	private String tableName;

	private String description;

	// 定时器
	private String timer;

	private boolean encrypt;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTriggerEvent() {
		return triggerEvent;
	}

	public void setTriggerEvent(String triggerEvent) {
		this.triggerEvent = triggerEvent;
	}

	public String getTableOwner() {
		return tableOwner;
	}

	public void setTableOwner(String tableOwner) {
		this.tableOwner = tableOwner;
	}

	public String getWhenCase() {
		return whenCase;
	}

	public void setWhenCase(String whenCase) {
		this.whenCase = whenCase;
	}

	public String getTriggerBody() {
		return triggerBody;
	}

	public void setTriggerBody(String triggerBody) {
		this.triggerBody = triggerBody;
	}

	public String getTimer() {
		return timer;
	}

	public void setTimer(String timer) {
		this.timer = timer;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isEncrypt() {
		return encrypt;
	}

	public void setEncrypt(boolean encrypt) {
		this.encrypt = encrypt;
	}

	/**
	 * Tests each flag bit from low to high and joins the matching names with " or " in that fixed
	 * order. Example: info3 = 0x5 sets 0x1 and 0x4 and gives "CREATE or DROP". Zero, or a mask
	 * with none of the tested bits, yields the empty string, and bits above 0x40000 are ignored.
	 */
	public static String getEvents(long info3) {
		int length = 5;
		List<String> eventTypes = new ArrayList<String>(length);

		if ((info3 & 0x00000001) == 0x00000001)
			eventTypes.add("CREATE");
		if ((info3 & 0x00000002) == 0x00000002)
			eventTypes.add("ALTER");
		if ((info3 & 0x00000004) == 0x00000004)
			eventTypes.add("DROP");
		if ((info3 & 0x00000008) == 0x00000008)
			eventTypes.add("TRUNCATE");
		if ((info3 & 0x00000010) == 0x00000010)
			eventTypes.add("AUDIT");
		if ((info3 & 0x00000020) == 0x00000020)
			eventTypes.add("NOAUDIT");
		if ((info3 & 0x00000040) == 0x00000040)
			eventTypes.add("GRANT");
		if ((info3 & 0x00000080) == 0x00000080)
			eventTypes.add("REVOKE");

		if ((info3 & 0x00000200) == 0x00000200) {
			eventTypes.add("ANALYZE");
		}
		if ((info3 & 0x00000400) == 0x00000400)
			eventTypes.add("LOGIN");
		if ((info3 & 0x00000800) == 0x00000800)
			eventTypes.add("LOGOUT");
		if ((info3 & 0x00001000) == 0x00001000)
			eventTypes.add("SERERR");
		if ((info3 & 0x00002000) == 0x00002000)
			eventTypes.add("TIMER");
		if ((info3 & 0x00004000) == 0x00004000)
			eventTypes.add("BACKUP DATABASE");
		if ((info3 & 0x00008000) == 0x00008000)
			eventTypes.add("RESTORE DATABASE");
		if ((info3 & 0x00010000) == 0x00010000)
			eventTypes.add("STARTUP");
		if ((info3 & 0x00020000) == 0x00020000)
			eventTypes.add("SHUTDOWN");
		if ((info3 & 0x00040000) == 0x00040000)
			eventTypes.add("COMMENT");
		String res = "";
		// The separator follows every name but the last, so a single match gives no " or ".
		for (int i = 0; i < eventTypes.size(); i++) {
			res += eventTypes.get(i);
			if (i != eventTypes.size() - 1)
				res += " or ";
		}
		return res;
	}

	/**
	 * Reads info[0..2], so it needs at least three bytes, and fills only dt[0..3]; the other eight
	 * bytes stay zero. dt[0] copies info[0], dt[1] takes the low 7 bits of info[1], dt[2] joins
	 * the top bit of info[1] with the low 3 bits of info[2] shifted up one, and dt[3] takes the
	 * top 5 bits of info[2]. Example: {1, 0x81, 0x0B} gives dt[1]=1, dt[2]=1+(3<<1)=7, dt[3]=1.
	 */
	public static byte[] dm_date_decode(byte[] info) {
		byte[] dt = new byte[12];
		dt[0] = info[0];
		dt[1] = (byte) (info[1] & 0x7F);
		// The byte is sign-extended before >> 7, so the & 0x01 is needed to keep a single bit.
		dt[2] = (byte) (((info[1] >> 7) & 0x01) + ((info[2] & 0x7) << 1));
		dt[3] = (byte) ((((info[2] & 0xF8) >> 3) & 0x1F));
		return dt;
	}

	/**
	 * Needs at least three input bytes and fills dt[4..6] from packed bit fields. dt[4] is the low
	 * 5 bits of infos[0], dt[5] joins its top 3 bits with the low 3 bits of infos[1] shifted up 3,
	 * and dt[6] joins the upper 5 bits of infos[1] with the lowest bit of infos[2] shifted up 5.
	 * Example: {0x21, 0x09, 0x01} gives dt[4]=1, dt[5]=1|8=9, dt[6]=1|32=33.
	 */
	public static byte[] dm_time_decode(byte infos[]) {
		byte[] dt = new byte[12];
		dt[4] = (byte) (infos[0] & 0x1F);
		dt[5] = (byte) (((infos[0] >> 5) & 0x07) | ((infos[1] & 0x07) << 3));
		dt[6] = (byte) (((infos[1] >> 3) & 0x1F) | ((infos[2] & 0x01) << 5));
		// 微秒忽略
		dt[7] = 0;
		dt[8] = 0;
		dt[9] = 0;
		short year = 1900;
		dt[0] = (byte) (year & 0xFF);
		dt[0] = (byte) ((year >> 8) & 0xFF);
		dt[1] = 1;
		dt[2] = 1;
		return dt;
	}

	/**
	 * Builds the text in three parts: a frequency phrase chosen by getType(), a time-of-day
	 * phrase, and a validity range. The range uses getDuringStartDate and adds getDuringEndDate
	 * only when that value is non-blank. A null timer gives "". Type 1 returns straight after its
	 * phrase and skips the other two parts. A type outside 1-9 leaves the phrase empty, so the
	 * result then starts with a space.
	 */
	public static String buildTimerRate(Timer timer) {
		if (timer == null) {
			return "";
		}
		String timerRate = "";
		int type = timer.getType();
		switch (type) {
		case 1:
			timerRate = "FOR ONCE AT DATETIME '" + timer.getDuringStartDate() + "'"; // 执行一次时间
			return timerRate;
		case 2:
			timerRate = "FOR EACH " + timer.getFreqenceInterval() + " DAY";
			break;
		case 3:
			timerRate = "FOR EACH " + timer.getFreqenceInterval() + " WEEK "; // 频率子间隔（周的第几天）
			int day = 0;
			int subInterval = timer.getFreqenceSubInterval();
			// Bit i (0-6) of the sub-interval stands for day i+1, and each set bit appends that
			// number and a comma. Example: sub-interval 5 (binary 101) with interval 2 yields "FOR
			// EACH 2 WEEK 1,3" once the trailing comma is cut.
			for (int i = 0; i < 7; i++) {
				day = subInterval >> i & 1;
				if (day == 1) {
					timerRate += (i + 1) + ",";
				}
			}
			// With none of the seven low bits set there is no comma, so lastIndexOf returns -1 and
			// substring throws StringIndexOutOfBoundsException.
			timerRate = timerRate.substring(0, timerRate.lastIndexOf(','));
			break;
		case 4:
			timerRate = "FOR EACH " + timer.getFreqenceInterval() + " MONTH" + " DAY " + timer.getFreqenceSubInterval();
			break;
		// Types 5-9 reuse the type 4 text and add an OF WEEK suffix of 1, 2, 3, 4 or LAST.
		case 5:
			timerRate = "FOR EACH " + timer.getFreqenceInterval() + " MONTH" + " DAY " + timer.getFreqenceSubInterval()
					+ " OF WEEK 1";
			break;
		case 6:
			timerRate = "FOR EACH " + timer.getFreqenceInterval() + " MONTH" + " DAY " + timer.getFreqenceSubInterval()
					+ " OF WEEK 2";
			break;
		case 7:
			timerRate = "FOR EACH " + timer.getFreqenceInterval() + " MONTH" + " DAY " + timer.getFreqenceSubInterval()
					+ " OF WEEK 3";
			break;
		case 8:
			timerRate = "FOR EACH " + timer.getFreqenceInterval() + " MONTH" + " DAY " + timer.getFreqenceSubInterval()
					+ " OF WEEK 4";
			break;
		case 9:
			timerRate = "FOR EACH " + timer.getFreqenceInterval() + " MONTH" + " DAY " + timer.getFreqenceSubInterval()
					+ " OF WEEK LAST";
			break;
		}
		// Zero selects a single start time. Otherwise the clause spans start to end time and
		// repeats every N minutes, e.g. 30 appends " FOR EACH 30 MINUTE".
		if (timer.getFreqenceMinuteInterval() == 0) {// 频率分间隔
			timerRate += " AT TIME '" + timer.getStartTime() + "'";
		} else {
			timerRate += " FROM TIME '" + timer.getStartTime() + "'";
			timerRate += " TO TIME '" + timer.getEndTime() + "'";
			timerRate += " FOR EACH " + timer.getFreqenceMinuteInterval() + " MINUTE";
		}
		timerRate += " FROM DATETIME '" + timer.getDuringStartDate() + "'"; // 时间间隔生效开始时间
		if (timer.getDuringEndDate() != null && timer.getDuringEndDate().trim().length() > 0) {
			timerRate += " TO DATETIME '" + timer.getDuringEndDate() + "'";// 时间间隔生效结束时间
		}
		return timerRate;
	}

	/**
	 * Returns a new Trigger with this trigger's name, schema, catalog, definition, flags, aliases,
	 * texts, timer and column info. id, info1, info3 and info6 keep their defaults in the copy.
	 * The column arrays are handed over by reference, so source and copy share them.
	 */
	@Override
	public TransformObject mappingDestObject() {
		Trigger destTrigger = new Trigger();
		destTrigger.setType(type);
		destTrigger.setName(name);
		destTrigger.setSchemaName(this.schemaName);
		destTrigger.setCatalogName(this.catalogName);
		destTrigger.setAliasNew(aliasNew);
		destTrigger.setAliasOld(aliasOld);
		destTrigger.setRsType(rsType);
		destTrigger.setUType(uType);
		destTrigger.setForDel(forDel);
		destTrigger.setForIns(forIns);
		destTrigger.setForUpd(forUpd);
		destTrigger.setDefinition(this.getDefinition());
		destTrigger.setEnabled(enabled);
		destTrigger.setEType(eType);
		destTrigger.setDefinitionAutoGenerated(this.isDefinitionAutoGenerated());
		destTrigger.setTableOwner(tableOwner);
		destTrigger.setTriggerBody(triggerBody);
		destTrigger.setTriggerEvent(triggerEvent);
		destTrigger.setWhenCase(whenCase);
		destTrigger.setDescription(description);
		destTrigger.setTimer(timer);
		destTrigger.setTableName(tableName);

		destTrigger.setRsType(rsType);
		destTrigger.setForIns(forIns);
		destTrigger.setForDel(forDel);
		destTrigger.setForUpd(forUpd);
		destTrigger.setUType(uType);
		destTrigger.setColumnNames(columnNames);
		destTrigger.setColumnIndicies(columnIndicies);
		destTrigger.setEncrypt(encrypt);
		return destTrigger;
	}

	/**
	 * Nulls the reference fields after the parent's clear, including both aliases, which do not
	 * return to NEW and OLD. The char, boolean, int and long fields and info6 keep their values.
	 */
	@Override
	public void clear() {
		super.clear();
		this.setAliasNew(null);
		this.setAliasOld(null);
		this.setDefinition(null);
		this.setTableOwner(null);
		this.setTriggerBody(null);
		this.setTriggerEvent(null);
		this.setWhenCase(null);
		this.setDescription(null);
		this.setTimer(null);
		this.setTableName(null);
		this.setColumnNames(null);
		this.setColumnIndicies(null);
	}

	/**
	 * Completeness rests only on triggerBody being non-null, so an empty body still counts as
	 * filled.
	 */
	@Override
	public boolean isFilled() {
		if (this.getTriggerBody() != null) {
			return true;
		}
		return false;
	}

}
