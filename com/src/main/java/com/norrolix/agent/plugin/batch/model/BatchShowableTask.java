/*
 * Serializable per-task status record that the server-log plugin and its tasks fill and post with
 * request code 1100 to the configured log URL. A new instance starts in WAIT with needRefresh set.
 * Callers set the id, owning object id, execute id, name and current status, and getRunStatusStr
 * turns the status into a display label.
 */
package com.norrolix.agent.plugin.batch.model;

import com.norrolix.common.util.RunStatus;

import java.io.Serializable;

public class BatchShowableTask implements Serializable {
   private static final long serialVersionUID = -6843178500309550081L;
   private String id;
   private String taskName;
   private RunStatus taskStatus;
   /**
    * Elapsed milliseconds; ServerLogTask sets it to endTime minus startTime after a run.
    */
   private long time;
   private String statusMsg;
   private String executorMsg;
   /**
    * This field is part of the serialized record, so the Throwable is sent along when
    * ServerLogTask reports an exception.
    */
   private Throwable exception;
   private String taskObjId;
   private String executeId;
   private boolean needRefresh;

   public BatchShowableTask() {
      this.taskStatus = RunStatus.WAIT;
      this.needRefresh = true;
   }

   public String getId() {
      return this.id;
   }

   public void setId(String id) {
      this.id = id;
   }

   public String getTaskName() {
      return this.taskName;
   }

   public void setTaskName(String taskName) {
      this.taskName = taskName;
   }

   public RunStatus getTaskStatus() {
      return this.taskStatus;
   }

   public void setTaskStatus(RunStatus taskStatus) {
      this.taskStatus = taskStatus;
   }

   public long getTime() {
      return this.time;
   }

   public void setTime(long time) {
      this.time = time;
   }

   public String getStatusMsg() {
      return this.statusMsg;
   }

   public void setStatusMsg(String statusMsg) {
      this.statusMsg = statusMsg;
   }

   public String getExecutorMsg() {
      return this.executorMsg;
   }

   public void setExecutorMsg(String executorMsg) {
      this.executorMsg = executorMsg;
   }

   public Throwable getException() {
      return this.exception;
   }

   public void setException(Throwable exception) {
      this.exception = exception;
   }

   public String getTaskObjId() {
      return this.taskObjId;
   }

   public void setTaskObjId(String taskObjId) {
      this.taskObjId = taskObjId;
   }

   public String getExecuteId() {
      return this.executeId;
   }

   public void setExecuteId(String executeId) {
      this.executeId = executeId;
   }

   public boolean isNeedRefresh() {
      return this.needRefresh;
   }

   public void setNeedRefresh(boolean needRefresh) {
      this.needRefresh = needRefresh;
   }

   /**
    * Maps the status to a Chinese label: waiting, executing, success, failure or cancelled.
    * hasWarning only matters for SUCC, where it gives the warning label instead of success. Any
    * status not listed, such as TIMEOUT, yields an empty string.
    */
   public String getRunStatusStr(boolean hasWarning) {
      switch (this.taskStatus) {
         case WAIT:
            return "等待执行...";
         case RUN:
            return "正在执行...";
         case SUCC:
            return hasWarning ? "警告" : "成功";
         case FAIL:
            return "失败";
         case CANCEL:
            return "取消";
         default:
            return "";
      }
   }
}
