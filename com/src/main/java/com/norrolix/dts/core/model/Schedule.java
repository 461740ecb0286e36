package com.norrolix.dts.core.model;

/**
 * Scheduler schedule (dbms_scheduler): when and how often the jobs that use it run.
 */
public class Schedule extends TransformObject {
    private int scheduleType;
    private String startDate;
    private String endDate;
    private String repeatInterval;
    private String comments;

    public int getScheduleType() {
        return scheduleType;
    }

    public void setScheduleType(int scheduleType) {
        this.scheduleType = scheduleType;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getRepeatInterval() {
        return repeatInterval;
    }

    public void setRepeatInterval(String repeatInterval) {
        this.repeatInterval = repeatInterval;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    @Override
    public TransformObject mappingDestObject() {
        Schedule destSchedule = new Schedule();
        destSchedule.setName(name);
        destSchedule.setScheduleType(scheduleType);
        destSchedule.setStartDate(startDate);
        destSchedule.setEndDate(endDate);
        destSchedule.setRepeatInterval(repeatInterval);
        destSchedule.setComments(comments);
        return destSchedule;
    }

    @Override
    public void clear() {
        super.clear();
        setStartDate(null);
        setEndDate(null);
        setRepeatInterval(null);
        setComments(null);
    }

    /**
     * A schedule counts as filled once its start date or repeat interval has been read.
     */
    @Override
    public boolean isFilled() {
        return startDate != null || repeatInterval != null;
    }

    @Override
    public String toString() {
        return name;
    }
}
