package com.norrolix.common.persistence.model;

import java.util.Map;

/**
 * 过程调用的一项结果：结果集、更新行数（无则为-1）或输出参数值，以及打印信息
 */
public class SQLProcedure {

	private Object result;
	private int updateCount = -1;
	private Map<String, Object> outValues;
	private String printMessage;

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	public int getUpdateCount() {
		return updateCount;
	}

	public void setUpdateCount(int updateCount) {
		this.updateCount = updateCount;
	}

	public Map<String, Object> getOutValues() {
		return outValues;
	}

	public void setOutValues(Map<String, Object> outValues) {
		this.outValues = outValues;
	}

	public String getPrintMessage() {
		return printMessage;
	}

	public void setPrintMessage(String printMessage) {
		this.printMessage = printMessage;
	}
}
