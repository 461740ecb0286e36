package com.norrolix.manager.model;

public class JobStep extends DatabaseObject {
	private boolean appendFlag;
	private String command;
	private int failAction;
	private String failNextStep;
	private Job job;
	private String outputFilePath;
	private int retryAttempts;
	private int retryInterval;
	private int succAction;
	private String succNextStep;
	private int type;

	public boolean isAppendFlag() {
		return appendFlag;
	}

	public void setAppendFlag(boolean appendFlag) {
		this.appendFlag = appendFlag;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public int getFailAction() {
		return failAction;
	}

	public void setFailAction(int failAction) {
		this.failAction = failAction;
	}

	public String getFailNextStep() {
		return failNextStep;
	}

	public void setFailNextStep(String failNextStep) {
		this.failNextStep = failNextStep;
	}

	public Job getJob() {
		return job;
	}

	public void setJob(Job job) {
		this.job = job;
	}

	public String getOutputFilePath() {
		return outputFilePath;
	}

	public void setOutputFilePath(String outputFilePath) {
		this.outputFilePath = outputFilePath;
	}

	public int getRetryAttempts() {
		return retryAttempts;
	}

	public void setRetryAttempts(int retryAttempts) {
		this.retryAttempts = retryAttempts;
	}

	public int getRetryInterval() {
		return retryInterval;
	}

	public void setRetryInterval(int retryInterval) {
		this.retryInterval = retryInterval;
	}

	public int getSuccAction() {
		return succAction;
	}

	public void setSuccAction(int succAction) {
		this.succAction = succAction;
	}

	public String getSuccNextStep() {
		return succNextStep;
	}

	public void setSuccNextStep(String succNextStep) {
		this.succNextStep = succNextStep;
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
		JobStep jobStep = (JobStep) dbobj;
		appendFlag = jobStep.appendFlag;
		command = jobStep.command;
		failAction = jobStep.failAction;
		failNextStep = jobStep.failNextStep;
		job = jobStep.job;
		outputFilePath = jobStep.outputFilePath;
		retryAttempts = jobStep.retryAttempts;
		retryInterval = jobStep.retryInterval;
		succAction = jobStep.succAction;
		succNextStep = jobStep.succNextStep;
		type = jobStep.type;
	}

	public JobStep clone() {
		JobStep obj = new JobStep();
		obj.reset(this);
		return obj;
	}
}
