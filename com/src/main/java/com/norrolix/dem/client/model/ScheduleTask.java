/*
 * Runs a counted job in chunks on the GWT scheduler: subclasses override scheduleExecute for each
 * index and afterScheduleExecute for the finish.
 */
package com.norrolix.dem.client.model;

import com.google.gwt.core.client.Scheduler;

public class ScheduleTask {
	int taskLoop;
	int maxLoop;
	public ScheduleTask(int maxLoop) {
		this(100, maxLoop);
	}
	public ScheduleTask(int taskLoop, int maxLoop) {
		this.taskLoop = taskLoop;
		this.maxLoop = maxLoop;
	}
	protected void scheduleExecute(int i){
	}
	protected void afterScheduleExecute(){
	}
	public void scheduleIncremental(){
		Scheduler.get().scheduleIncremental(new Scheduler.RepeatingCommand() {
	        int count = 0;
	        public boolean execute() {
	          // Each scheduler pass runs up to taskLoop steps. With taskLoop 100 and maxLoop 250,
	          // passes cover 0–99, then 100–199, then 200–249; when count reaches 250,
	          // afterScheduleExecute runs and returning false stops the repetition.
	          for (int i = 0; i < taskLoop; i++) {
	            if (count == maxLoop) {
	            	afterScheduleExecute();
	              return false;
	            }else {
	            	scheduleExecute(count);
	            	count++;
	            }
	          }
	          return true; // schedule again
	        }
	      });
	}
}
