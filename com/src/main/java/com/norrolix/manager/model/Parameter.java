package com.norrolix.manager.model;

import com.norrolix.dem.client.common.util.CSQLUtil;

public class Parameter extends DatabaseObject {
	private String dataType;
	private String defaultValue;
	private int precision;
	private int scale;
	private int type;

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/** IN, OUT or IN OUT for type 0, 1 or 2 (the editor's CSQLUtil.str2ParamIOType); "" otherwise. */
	public String getTypeText() {
		return type >= 0 && type < CSQLUtil.DM_IO_TYPES.length ? CSQLUtil.DM_IO_TYPES[type] : "";
	}
}
