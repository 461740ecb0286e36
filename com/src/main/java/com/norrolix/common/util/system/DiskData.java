package com.norrolix.common.util.system;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 主机磁盘：各文件系统的容量（字节）与各磁盘设备的读写量（字节）、速率（字节/秒）（浏览器端也使用）。
 */
public class DiskData implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<FileStore> fileStores = new ArrayList<FileStore>();
	private Map<String, DiskStore> diskStoreMap = new LinkedHashMap<String, DiskStore>();
	private long totalReadBytes;
	private long totalWriteBytes;
	private long totalReadSpeed;
	private long totalWriteSpeed;

	public DiskData() {
	}

	public List<FileStore> getFileStores() {
		return fileStores;
	}

	public void setFileStores(List<FileStore> fileStores) {
		this.fileStores = fileStores;
	}

	/** 设备名到设备读写量的映射 */
	public Map<String, DiskStore> getDiskStoreMap() {
		return diskStoreMap;
	}

	public void setDiskStoreMap(Map<String, DiskStore> diskStoreMap) {
		this.diskStoreMap = diskStoreMap;
	}

	/** 各文件系统总容量之和 */
	public long getTotalMountSize() {
		long total = 0;
		for (FileStore store : fileStores) {
			total += store.getTotal();
		}
		return total;
	}

	/** 各文件系统已用容量之和 */
	public long getTotalMountUsed() {
		long used = 0;
		for (FileStore store : fileStores) {
			used += store.getUsed();
		}
		return used;
	}

	/** 已用容量占总容量的百分比 */
	public double getTotalMountUsedPercent() {
		long total = getTotalMountSize();
		return total > 0 ? getTotalMountUsed() * 100.0 / total : 0;
	}

	public long getTotalReadBytes() {
		return totalReadBytes;
	}

	public void setTotalReadBytes(long totalReadBytes) {
		this.totalReadBytes = totalReadBytes;
	}

	public long getTotalWriteBytes() {
		return totalWriteBytes;
	}

	public void setTotalWriteBytes(long totalWriteBytes) {
		this.totalWriteBytes = totalWriteBytes;
	}

	public long getTotalReadSpeed() {
		return totalReadSpeed;
	}

	public void setTotalReadSpeed(long totalReadSpeed) {
		this.totalReadSpeed = totalReadSpeed;
	}

	public long getTotalWriteSpeed() {
		return totalWriteSpeed;
	}

	public void setTotalWriteSpeed(long totalWriteSpeed) {
		this.totalWriteSpeed = totalWriteSpeed;
	}

	/**
	 * 一个文件系统：设备名、挂载点、总容量与已用容量。
	 */
	public static class FileStore implements Serializable {

		private static final long serialVersionUID = 1L;

		private String name;
		private String mount;
		private String type;
		private long total;
		private long used;

		public FileStore() {
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getMount() {
			return mount;
		}

		public void setMount(String mount) {
			this.mount = mount;
		}

		/** 文件系统类型 */
		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public long getTotal() {
			return total;
		}

		public void setTotal(long total) {
			this.total = total;
		}

		public long getUsed() {
			return used;
		}

		public void setUsed(long used) {
			this.used = used;
		}

		/** 使用率(%) */
		public double getUsedPercent() {
			return total > 0 ? used * 100.0 / total : 0;
		}
	}

	/**
	 * 一个磁盘设备的累计读写量与读写速率。
	 */
	public static class DiskStore implements Serializable {

		private static final long serialVersionUID = 1L;

		private String name;
		private long readBytes;
		private long writeBytes;
		private long readSpeed;
		private long writeSpeed;

		public DiskStore() {
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public long getReadBytes() {
			return readBytes;
		}

		public void setReadBytes(long readBytes) {
			this.readBytes = readBytes;
		}

		public long getWriteBytes() {
			return writeBytes;
		}

		public void setWriteBytes(long writeBytes) {
			this.writeBytes = writeBytes;
		}

		public long getReadSpeed() {
			return readSpeed;
		}

		public void setReadSpeed(long readSpeed) {
			this.readSpeed = readSpeed;
		}

		public long getWriteSpeed() {
			return writeSpeed;
		}

		public void setWriteSpeed(long writeSpeed) {
			this.writeSpeed = writeSpeed;
		}
	}
}
