package com.norrolix.manager.model;

public class Timer extends DatabaseObject {
	private String description;
	private String duringEndDate;
	private String duringStartDate;
	private String endTime;
	private int freqenceInterval;
	private int freqenceMinuteInterval;
	private int freqenceSubInterval;
	private String startTime;
	private int type;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDuringEndDate() {
		return duringEndDate;
	}

	public void setDuringEndDate(String duringEndDate) {
		this.duringEndDate = duringEndDate;
	}

	public String getDuringStartDate() {
		return duringStartDate;
	}

	public void setDuringStartDate(String duringStartDate) {
		this.duringStartDate = duringStartDate;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getFreqenceInterval() {
		return freqenceInterval;
	}

	public void setFreqenceInterval(int freqenceInterval) {
		this.freqenceInterval = freqenceInterval;
	}

	public int getFreqenceMinuteInterval() {
		return freqenceMinuteInterval;
	}

	public void setFreqenceMinuteInterval(int freqenceMinuteInterval) {
		this.freqenceMinuteInterval = freqenceMinuteInterval;
	}

	public int getFreqenceSubInterval() {
		return freqenceSubInterval;
	}

	public void setFreqenceSubInterval(int freqenceSubInterval) {
		this.freqenceSubInterval = freqenceSubInterval;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public void reset(DatabaseObject dbobj) {
		super.reset(dbobj);
		Timer timer = (Timer) dbobj;
		description = timer.description;
		duringEndDate = timer.duringEndDate;
		duringStartDate = timer.duringStartDate;
		endTime = timer.endTime;
		freqenceInterval = timer.freqenceInterval;
		freqenceMinuteInterval = timer.freqenceMinuteInterval;
		freqenceSubInterval = timer.freqenceSubInterval;
		startTime = timer.startTime;
		type = timer.type;
	}

	public boolean hasEndDate() {
		return isNotEmpty(duringEndDate);
	}
}
