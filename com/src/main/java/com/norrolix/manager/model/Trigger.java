package com.norrolix.manager.model;

import java.util.List;

/**
 * A trigger; triggerObject is the schema, table or view it is defined on.
 */
public class Trigger extends DatabaseObject {
	private String aliasNew;
	private String aliasOld;
	private String body;
	private List<String> columnNames;
	private String condition;
	private String ddl;
	private boolean delete;
	private int dscEpSeqNo;
	private boolean encrypted;
	private String[] events;
	private int execType;
	private int info1;
	private boolean insert;
	private boolean local;
	private Schema ownerSchema;
	private int rsType;
	private Timer timer;
	private String trigEvent;
	private int trigType;
	private DatabaseObject triggerObject;
	private boolean update;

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

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public List<String> getColumnNames() {
		return columnNames;
	}

	public void setColumnNames(List<String> columnNames) {
		this.columnNames = columnNames;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getDDL() {
		return ddl;
	}

	public void setDDL(String ddl) {
		this.ddl = ddl;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public int getDscEpSeqNo() {
		return dscEpSeqNo;
	}

	public void setDscEpSeqNo(int dscEpSeqNo) {
		this.dscEpSeqNo = dscEpSeqNo;
	}

	public boolean isEncrypted() {
		return encrypted;
	}

	public void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}

	public String[] getEvents() {
		return events;
	}

	public void setEvents(String[] events) {
		this.events = events;
	}

	public int getExecType() {
		return execType;
	}

	public void setExecType(int execType) {
		this.execType = execType;
	}

	public void setInfo1(int info1) {
		this.info1 = info1;
	}

	public boolean isInsert() {
		return insert;
	}

	public void setInsert(boolean insert) {
		this.insert = insert;
	}

	public boolean isLocal() {
		return local;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

	public Schema getOwnerSchema() {
		return ownerSchema;
	}

	public void setOwnerSchema(Schema ownerSchema) {
		this.ownerSchema = ownerSchema;
	}

	public int getRsType() {
		return rsType;
	}

	public void setRsType(int rsType) {
		this.rsType = rsType;
	}

	public Timer getTimer() {
		return timer;
	}

	public void setTimer(Timer timer) {
		this.timer = timer;
	}

	public void setTrigEvent(String trigEvent) {
		this.trigEvent = trigEvent;
	}

	public int getTrigType() {
		return trigType;
	}

	public void setTrigType(int trigType) {
		this.trigType = trigType;
	}

	public DatabaseObject getTriggerObject() {
		return triggerObject;
	}

	public void setTriggerObject(DatabaseObject triggerObject) {
		this.triggerObject = triggerObject;
	}

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	@Override
	public void reset(DatabaseObject dbobj) {
		super.reset(dbobj);
		Trigger trigger = (Trigger) dbobj;
		aliasNew = trigger.aliasNew;
		aliasOld = trigger.aliasOld;
		body = trigger.body;
		columnNames = trigger.columnNames;
		condition = trigger.condition;
		ddl = trigger.ddl;
		delete = trigger.delete;
		dscEpSeqNo = trigger.dscEpSeqNo;
		encrypted = trigger.encrypted;
		events = trigger.events;
		execType = trigger.execType;
		info1 = trigger.info1;
		insert = trigger.insert;
		local = trigger.local;
		ownerSchema = trigger.ownerSchema;
		rsType = trigger.rsType;
		timer = trigger.timer;
		trigEvent = trigger.trigEvent;
		trigType = trigger.trigType;
		triggerObject = trigger.triggerObject;
		update = trigger.update;
	}

	/**
	 * Event keywords encoded in the info3 bit mask of a trigger, in bit order; an empty array when
	 * no event bit is set. Uses the same bit table as the transfer engine's trigger model.
	 */
	public static String[] getEvents(long info3) {
		String events = com.norrolix.dts.core.model.Trigger.getEvents(info3);
		return events.length() == 0 ? new String[0] : events.split(" or ");
	}

	/**
	 * True when the events are DDL events (the two event groups cannot be mixed in one trigger).
	 */
	public static boolean isDDLEvent(String[] events) {
		if (events == null) {
			return false;
		}
		for (String event : events) {
			for (String ddl : DDL_EVENTS) {
				if (ddl.equals(event)) {
					return true;
				}
			}
		}
		return false;
	}

	private static final String[] DDL_EVENTS = { "CREATE", "ALTER", "DROP", "TRUNCATE", "GRANT", "REVOKE", "COMMENT" };

	public static byte[] dm_date_decode(byte[] info) {
		return com.norrolix.dts.core.model.Trigger.dm_date_decode(info);
	}

	public static byte[] dm_time_decode(byte[] info) {
		return com.norrolix.dts.core.model.Trigger.dm_time_decode(info);
	}

	/**
	 * Name of the table or view the trigger is on, or "" when there is none.
	 */
	public String getTriggerObjectName() {
		return triggerObject != null ? triggerObject.getName() : "";
	}
}
