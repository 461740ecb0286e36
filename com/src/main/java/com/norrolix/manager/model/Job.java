package com.norrolix.manager.model;

public class Job extends DatabaseObject {
	private String action;
	private boolean autoDrop;
	private String comments;
	private boolean defer;
	private String desc;
	private int dscEpSeqno;
	private String emailOptName;
	private int emailType;
	private boolean enableEmail;
	private boolean enableNet;
	private String endDate;
	private boolean force;
	private int instance;
	private String interval;
	private String jobType;
	private String netOptName;
	private int netType;
	private String nextDate;
	private boolean noParse;
	private int numberOfArguements;
	private String program;
	private String raft;
	private String repeatInterval;
	private String schedule;
	private String startDate;
	private boolean submit;
	private int type;
	private String what;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public boolean isAutoDrop() {
		return autoDrop;
	}

	public void setAutoDrop(boolean autoDrop) {
		this.autoDrop = autoDrop;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public boolean isDefer() {
		return defer;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getDscEpSeqno() {
		return dscEpSeqno;
	}

	public void setDscEpSeqno(int dscEpSeqno) {
		this.dscEpSeqno = dscEpSeqno;
	}

	public String getEmailOptName() {
		return emailOptName;
	}

	public void setEmailOptName(String emailOptName) {
		this.emailOptName = emailOptName;
	}

	public int getEmailType() {
		return emailType;
	}

	public void setEmailType(int emailType) {
		this.emailType = emailType;
	}

	public boolean isEnableEmail() {
		return enableEmail;
	}

	public void setEnableEmail(boolean enableEmail) {
		this.enableEmail = enableEmail;
	}

	public boolean isEnableNet() {
		return enableNet;
	}

	public void setEnableNet(boolean enableNet) {
		this.enableNet = enableNet;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public boolean isForce() {
		return force;
	}

	public int getInstance() {
		return instance;
	}

	public String getInterval() {
		return interval;
	}

	public String getJobType() {
		return jobType;
	}

	public void setJobType(String jobType) {
		this.jobType = jobType;
	}

	public String getNetOptName() {
		return netOptName;
	}

	public void setNetOptName(String netOptName) {
		this.netOptName = netOptName;
	}

	public int getNetType() {
		return netType;
	}

	public void setNetType(int netType) {
		this.netType = netType;
	}

	public String getNextDate() {
		return nextDate;
	}

	public boolean isNoParse() {
		return noParse;
	}

	public void setNumberOfArguements(int numberOfArguements) {
		this.numberOfArguements = numberOfArguements;
	}

	public String getProgram() {
		return program;
	}

	public void setProgram(String program) {
		this.program = program;
	}

	public String getRaft() {
		return raft;
	}

	public void setRaft(String raft) {
		this.raft = raft;
	}

	public String getRepeatInterval() {
		return repeatInterval;
	}

	public void setRepeatInterval(String repeatInterval) {
		this.repeatInterval = repeatInterval;
	}

	public String getSchedule() {
		return schedule;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public boolean isSubmit() {
		return submit;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getWhat() {
		return what;
	}

	/**
	 * Whether the job names an existing program; set by the boolean overload of setProgram.
	 */
	private boolean isProgram;

	/**
	 * Whether the job names an existing schedule; set by the boolean overload of setSchedule.
	 */
	private boolean isSchedule;

	public boolean isProgram() {
		return isProgram;
	}

	public void setProgram(boolean isProgram) {
		this.isProgram = isProgram;
	}

	public boolean isSchedule() {
		return isSchedule;
	}

	public void setSchedule(boolean isSchedule) {
		this.isSchedule = isSchedule;
	}
}
