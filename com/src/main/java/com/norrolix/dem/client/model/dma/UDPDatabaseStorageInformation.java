/*
 * Describes storage for one data path: the path plus its total and used size as text; the status
 * object holds a list of these.
 */
package com.norrolix.dem.client.model.dma;

public class UDPDatabaseStorageInformation {
	private String dataPath;
	private String dataTotalSize;
	private String dataUsedSize;
	public String getDataPath() {
		return dataPath;
	}
	public void setDataPath(String dataPath) {
		this.dataPath = dataPath;
	}
	public String getDataTotalSize() {
		return dataTotalSize;
	}
	public void setDataTotalSize(String dataTotalSize) {
		this.dataTotalSize = dataTotalSize;
	}
	public String getDataUsedSize() {
		return dataUsedSize;
	}
	public void setDataUsedSize(String dataUsedSize) {
		this.dataUsedSize = dataUsedSize;
	}
}
