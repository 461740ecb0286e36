package com.norrolix.manager.model;

import java.util.ArrayList;
import java.util.List;

public class TableSpace extends DatabaseObject {
	private String bpGroupName;
	private int bufferPool;
	private int controlNode;
	private int copyNum;
	private String copyStrategy;
	private String encrypePassword;
	private String encryptCipher;
	private String epName;
	private int rafId;
	private String raftName;
	private int status;
	private int type;
	private boolean undo;
	private String usedRadio;

	public TableSpace() {
	}

	public TableSpace(String name) {
		this.name = name;
	}

	public String getBpGroupName() {
		return bpGroupName;
	}

	public void setBpGroupName(String bpGroupName) {
		this.bpGroupName = bpGroupName;
	}

	public int getBufferPool() {
		return bufferPool;
	}

	public void setBufferPool(int bufferPool) {
		this.bufferPool = bufferPool;
	}

	public int getControlNode() {
		return controlNode;
	}

	public void setControlNode(int controlNode) {
		this.controlNode = controlNode;
	}

	public int getCopyNum() {
		return copyNum;
	}

	public void setCopyNum(int copyNum) {
		this.copyNum = copyNum;
	}

	public String getCopyStrategy() {
		return copyStrategy;
	}

	public void setCopyStrategy(String copyStrategy) {
		this.copyStrategy = copyStrategy;
	}

	public String getEncrypePassword() {
		return encrypePassword;
	}

	public void setEncrypePassword(String encrypePassword) {
		this.encrypePassword = encrypePassword;
	}

	public String getEncryptCipher() {
		return encryptCipher;
	}

	public void setEncryptCipher(String encryptCipher) {
		this.encryptCipher = encryptCipher;
	}

	public String getEpName() {
		return epName;
	}

	public void setEpName(String epName) {
		this.epName = epName;
	}

	public int getRafId() {
		return rafId;
	}

	public void setRafId(int rafId) {
		this.rafId = rafId;
	}

	public String getRaftName() {
		return raftName;
	}

	public void setRaftName(String raftName) {
		this.raftName = raftName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isUndo() {
		return undo;
	}

	public void setUndo(boolean undo) {
		this.undo = undo;
	}

	public String getUsedRadio() {
		return usedRadio;
	}

	public void setUsedRadio(String usedRadio) {
		this.usedRadio = usedRadio;
	}

	@Override
	public void reset(DatabaseObject dbobj) {
		super.reset(dbobj);
		TableSpace tableSpace = (TableSpace) dbobj;
		bpGroupName = tableSpace.bpGroupName;
		bufferPool = tableSpace.bufferPool;
		controlNode = tableSpace.controlNode;
		copyNum = tableSpace.copyNum;
		copyStrategy = tableSpace.copyStrategy;
		encrypePassword = tableSpace.encrypePassword;
		encryptCipher = tableSpace.encryptCipher;
		epName = tableSpace.epName;
		rafId = tableSpace.rafId;
		raftName = tableSpace.raftName;
		status = tableSpace.status;
		type = tableSpace.type;
		undo = tableSpace.undo;
		usedRadio = tableSpace.usedRadio;
	}

	public TableSpace clone() {
		TableSpace obj = new TableSpace();
		obj.reset(this);
		return obj;
	}

	/**
	 * Names of the tablespaces, preceded by "<--DEFAULT-->" when addDefault is set.
	 */
	public static String[] getTsNames(List<TableSpace> tsList, boolean addDefault) {
		List<String> names = new ArrayList<String>();
		if (addDefault) {
			names.add("<--DEFAULT-->");
		}
		for (TableSpace ts : tsList) {
			names.add(ts.getName());
		}
		return names.toArray(new String[names.size()]);
	}

	/**
	 * Name of the bufferPool code: 0 KEEP, 1 NORMAL, 2 RECYCLE; "" for other codes.
	 */
	public String getBufferPoolStr() {
		return bufferPool >= 0 && bufferPool < BUFFER_POOL_NAMES.length ? BUFFER_POOL_NAMES[bufferPool] : "";
	}

	private static final String[] BUFFER_POOL_NAMES = { "KEEP", "NORMAL", "RECYCLE" };
}
