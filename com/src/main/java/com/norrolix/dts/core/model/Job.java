/*
 * Holds the settings of a scheduled job as plain fields and produces a field-by-field copy for the
 * destination side. mappingDestObject builds that copy. clear resets the job through the
 * superclass and then resets its own fields. isFilled reports whether the job has enough content
 * to be created. jobStyle starts as "REGULAR" and credentialName as null, and every other field
 * starts at its Java default.
 */
package com.norrolix.dts.core.model;

import java.util.List;

public class Job extends TransformObject {
	
	private Boolean autoDrop;
	private String comments;
	private String credentialName = null;
	private String destinationName;
	private Boolean enabled;
	private String endDate;
	private String interval;
	private String jobAction;
	private String jobClass;
	private String jobType;
	private String nextDate;
	/**
	 * This count is kept separately from jobArguments, and no setter here checks that it matches
	 * the list size.
	 */
	private int numberOfArguments;
	private String programName;
	private String jobStyle = "REGULAR";
	private String repeatInterval;
	private String scheduleName;
	private String startDate;
	private boolean versionNew;
	private String what;
	/**
	 * Both lists start null, and the getters return the stored references rather than copies.
	 */
	private List<JobMail> jobMails;
	private List<Argument> jobArguments;
	
	public List<JobMail> getJobMails() {
		return jobMails;
	}
	
	public void setJobMails(List<JobMail> jobMails) {
		this.jobMails = jobMails;
	}
	
	public List<Argument> getJobArguments() {
		return jobArguments;
	}
	
	public void setJobArguments(List<Argument> jobArguments) {
		this.jobArguments = jobArguments;
	}
	
	public String getWhat() {
		return what;
	}
	
	public void setWhat(String what) {
		this.what = what;
	}
	
	public String getNextDate() {
		return nextDate;
	}
	
	public void setNextDate(String nextDate) {
		this.nextDate = nextDate;
	}
	
	public String getInterval() {
		return interval;
	}
	
	public void setInterval(String interval) {
		this.interval = interval;
	}
	
	public boolean isVersionNew() {
		return versionNew;
	}
	
	public void setVersionNew(boolean versionNew) {
		this.versionNew = versionNew;
	}
	
	public String getJobType() {
		return jobType;
	}
	
	public void setJobType(String jobType) {
		this.jobType = jobType;
	}
	
	public String getJobAction() {
		return jobAction;
	}
	
	public void setJobAction(String jobAction) {
		this.jobAction = jobAction;
	}
	
	public int getNumberOfArguments() {
		return numberOfArguments;
	}
	
	public void setNumberOfArguments(int numberOfArguments) {
		this.numberOfArguments = numberOfArguments;
	}
	
	public String getStartDate() {
		return startDate;
	}
	
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	
	public String getRepeatInterval() {
		return repeatInterval;
	}
	
	public void setRepeatInterval(String repeatInterval) {
		this.repeatInterval = repeatInterval;
	}
	
	public String getEndDate() {
		return endDate;
	}
	
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	
	public String getJobClass() {
		return jobClass;
	}
	
	public void setJobClass(String jobClass) {
		this.jobClass = jobClass;
	}
	
	public Boolean getEnabled() {
		return enabled;
	}
	
	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}
	
	public Boolean getAutoDrop() {
		return autoDrop;
	}
	
	public void setAutoDrop(Boolean autoDrop) {
		this.autoDrop = autoDrop;
	}
	
	public String getComments() {
		return comments;
	}
	
	public void setComments(String comments) {
		this.comments = comments;
	}
	
	public String getCredentialName() {
		return credentialName;
	}
	
	public void setCredentialName(String credentialName) {
		this.credentialName = credentialName;
	}
	
	public String getDestinationName() {
		return destinationName;
	}
	
	public void setDestinationName(String destinationName) {
		this.destinationName = destinationName;
	}
	
	public String getJobStyle() {
		return jobStyle;
	}
	
	public void setJobStyle(String jobStyle) {
		this.jobStyle = jobStyle;
	}
	
	public String getProgramName() {
		return programName;
	}
	
	public void setProgramName(String programName) {
		this.programName = programName;
	}
	
	public String getScheduleName() {
		return scheduleName;
	}
	
	public void setScheduleName(String scheduleName) {
		this.scheduleName = scheduleName;
	}
	
	/**
	 * Returns only the inherited name, so two jobs with the same name print identically whatever
	 * their schedules.
	 */
	public String toString() {
		return name;
	}

	/**
	 * Copies name and every field of this class. jobMails and jobArguments are passed by
	 * reference, so the copy and the source share the same list objects and an edit through one
	 * shows in the other. Catalog and schema names are not set on the copy here.
	 */
	public TransformObject mappingDestObject() {
		Job destJob = new Job();
		destJob.setName(this.name);
		destJob.setAutoDrop(this.autoDrop);
		destJob.setComments(this.comments);
		destJob.setCredentialName(this.credentialName);
		destJob.setDestinationName(this.destinationName);
		destJob.setEnabled(this.enabled);
		destJob.setEndDate(this.endDate);
		destJob.setInterval(this.interval);
		destJob.setJobAction(this.jobAction);
		destJob.setJobClass(this.jobClass);
		destJob.setJobStyle(this.jobStyle);
		destJob.setJobType(this.jobType);
		destJob.setNextDate(this.nextDate);
		destJob.setNumberOfArguments(this.numberOfArguments);
		destJob.setProgramName(this.programName);
		destJob.setRepeatInterval(this.repeatInterval);
		destJob.setScheduleName(this.scheduleName);
		destJob.setStartDate(this.startDate);
		destJob.setVersionNew(this.versionNew);
		destJob.setWhat(this.what);
		destJob.setJobMails(this.jobMails);
		destJob.setJobArguments(this.jobArguments);
		return destJob;
	}

	/**
	 * Runs super.clear() first and then resets each field. autoDrop becomes false rather than
	 * null, and jobStyle becomes null rather than its initial "REGULAR". enabled and versionNew
	 * keep whatever values they had.
	 */
	public void clear() {
		super.clear();
		setAutoDrop(false);
		setComments(null);
		setCredentialName(null);
		setDestinationName(null);
		setEndDate(null);
		setInterval(null);
		setJobAction(null);
		setJobClass(null);
		setJobStyle(null);
		setJobType(null);
		setNextDate(null);
		setNumberOfArguments(0);
		setProgramName(null);
		setRepeatInterval(null);
		setScheduleName(null);
		setStartDate(null);
		setWhat(null);
		setJobMails(null);
		setJobArguments(null);
	}

	public boolean isFilled() {
		// A job counts as filled when it has either a job action or a what body, and this returns
		// false only when both are null. For example, jobAction "X" with what null gives true.
		if ((jobAction == null) && (what == null)) {
			return false;
		}
		return true;
	}

}
