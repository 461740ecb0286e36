package com.norrolix.manager.model;

public class JobHistory extends DatabaseObject {
	private String actualStartDate;
	private String additionalInfo;
	private int dscEpSeqNo;
	private String endTime;
	private int errCode;
	private String errInfo;
	private int errType;
	private int error;
	private boolean hasNotified;
	private String jobName;
	private String logDate;
	private String owner;
	private String raftName;
	private int retryAttempts;
	private String sessionId;
	private String startTime;
	private String status;
	private String stepName;

	public void setActualStartDate(String actualStartDate) {
		this.actualStartDate = actualStartDate;
	}

	public void setAdditionalInfo(String additionalInfo) {
		this.additionalInfo = additionalInfo;
	}

	public int getDscEpSeqNo() {
		return dscEpSeqNo;
	}

	public void setDscEpSeqNo(int dscEpSeqNo) {
		this.dscEpSeqNo = dscEpSeqNo;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getErrCode() {
		return errCode;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public String getErrInfo() {
		return errInfo;
	}

	public void setErrInfo(String errInfo) {
		this.errInfo = errInfo;
	}

	public int getErrType() {
		return errType;
	}

	public void setErrType(int errType) {
		this.errType = errType;
	}

	public void setError(int error) {
		this.error = error;
	}

	public boolean isHasNotified() {
		return hasNotified;
	}

	public void setHasNotified(boolean hasNotified) {
		this.hasNotified = hasNotified;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public void setLogDate(String logDate) {
		this.logDate = logDate;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setRaftName(String raftName) {
		this.raftName = raftName;
	}

	public int getRetryAttempts() {
		return retryAttempts;
	}

	public void setRetryAttempts(int retryAttempts) {
		this.retryAttempts = retryAttempts;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStepName() {
		return stepName;
	}

	public void setStepName(String stepName) {
		this.stepName = stepName;
	}
}
