package com.norrolix.common.excel;

import java.util.List;
import java.util.Map;

/**
 * 流式读取的xlsx工作簿：文件、编码、工作表及共享字符串
 */
public class WorkBook {

	private String excelFile;
	private String encoding;
	private List<Sheet> sheets;

	/**
	 * 共享字符串，按序号
	 */
	private Map<Integer, String> sharedStringMap;

	public String getExcelFile() {
		return excelFile;
	}

	public void setExcelFile(String excelFile) {
		this.excelFile = excelFile;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public List<Sheet> getSheets() {
		return sheets;
	}

	public void setSheets(List<Sheet> sheets) {
		this.sheets = sheets;
	}

	public Map<Integer, String> getSharedStringMap() {
		return sharedStringMap;
	}

	public void setSharedStringMap(Map<Integer, String> sharedStringMap) {
		this.sharedStringMap = sharedStringMap;
	}
}
