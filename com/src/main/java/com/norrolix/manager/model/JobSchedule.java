package com.norrolix.manager.model;

public class JobSchedule extends Timer {
	private Job job;

	public void setJob(Job job) {
		this.job = job;
	}

	@Override
	public void reset(DatabaseObject dbobj) {
		super.reset(dbobj);
		JobSchedule jobSchedule = (JobSchedule) dbobj;
		job = jobSchedule.job;
	}

	public JobSchedule clone() {
		JobSchedule obj = new JobSchedule();
		obj.reset(this);
		return obj;
	}
}
