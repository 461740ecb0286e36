/*
 * One key/value parameter shown for confirmation before a deployment runs: a raw name and value,
 * optional display overrides, and two flags. The display getters fall back to the raw name and
 * value when no override is set, so callers may fill in only the raw pair.
 */
package com.norrolix.dem.client.model.dbtool.deploy2;

import com.norrolix.common.cutil.CStringUtil;

import java.io.Serializable;

/**
 * 部署对象在部署之前确认的KV参数配置
 * 
 */
public class DeployApplyKVParam implements Serializable {

	private String paramName;

	private Object paramValue;

	private String paramInfo;

	private String paramDisplayName;

	private Object paramDisplayValue;

	/**
	 * Starts true, so a new parameter counts as changed until setDirty(false) is called.
	 */
	private boolean dirty = true;

	/**
	 * 此参数在提交编辑时是否默认是选中状态
	 */
	private boolean defaultChecked = true;

	public String getParamName() {
		return paramName;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public Object getParamValue() {
		return paramValue;
	}

	public void setParamValue(Object paramValue) {
		this.paramValue = paramValue;
	}

	public String getParamInfo() {
		return paramInfo;
	}

	public void setParamInfo(String paramInfo) {
		this.paramInfo = paramInfo;
	}

	public String getParamDisplayName() {
		// A null or empty display name falls back to paramName, e.g. name "port" with no display
		// name shows "port".
		return CStringUtil.isEmpty(paramDisplayName) ? paramName : paramDisplayName;
	}

	public void setParamDisplayName(String paramDisplayName) {
		this.paramDisplayName = paramDisplayName;
	}

	public Object getParamDisplayValue() {
		// Only null triggers the fallback; a non-null display value, even an empty string, is
		// shown as is.
		return paramDisplayValue == null ? paramValue : paramDisplayValue;
	}

	public void setParamDisplayValue(Object paramDisplayValue) {
		this.paramDisplayValue = paramDisplayValue;
	}

	public boolean isDefaultChecked() {
		return defaultChecked;
	}

	public void setDefaultChecked(boolean defaultChecked) {
		this.defaultChecked = defaultChecked;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
}
