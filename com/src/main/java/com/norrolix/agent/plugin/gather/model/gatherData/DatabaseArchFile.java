package com.norrolix.agent.plugin.gather.model.gatherData;

import com.norrolix.agent.plugin.gather.model.TimeSeriesData;

import java.io.Serializable;

/**
 * An archive log file (v$arch_file), or, in the increase-rate list, one archive with the growth of
 * its free size between two samples.
 */
public class DatabaseArchFile extends TimeSeriesData implements Serializable {
	private static final long serialVersionUID = -2683093406478157652L;

	public static final String FIELD_INCREASE_RATE = "increaseRate";

	private String name; // 归档名
	private String status; // 状态
	private long len; // 文件大小
	private long free; // 空闲大小
	private String closeTime; // 关闭时间, yyyy-MM-dd HH:mm:ss
	private String path; // 文件路径
	private long increaseRate; // 增长速率

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public long getLen() {
		return len;
	}

	public void setLen(long len) {
		this.len = len;
	}

	public long getFree() {
		return free;
	}

	public void setFree(long free) {
		this.free = free;
	}

	public String getCloseTime() {
		return closeTime;
	}

	public void setCloseTime(String closeTime) {
		this.closeTime = closeTime;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getIncreaseRate() {
		return increaseRate;
	}

	public void setIncreaseRate(long increaseRate) {
		this.increaseRate = increaseRate;
	}

	@Override
	public TimeSeriesData compress(TimeSeriesData data) {
		if (data == null) {
			return this;
		}
		DatabaseArchFile nextData = (DatabaseArchFile) data;

		// 压缩处理
		this.setIncreaseRate(this.calc(TimeSeriesData.Aggregation.MAX, this.getIncreaseRate(), nextData.getIncreaseRate(), FIELD_INCREASE_RATE, nextData));

		// 时间点数据累加
		this.incrementPoint();

		return this;
	}
}
