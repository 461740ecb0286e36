/*
 * Serializable run-level status message that ServerLogPlugin posts with request code 1101: with
 * start set when a run begins, with running and a summary text on each update, and with finished
 * and successful at the end. All four flags begin false, so each message carries only the flags
 * its sender sets.
 */
package com.norrolix.agent.plugin.batch.model;

import java.io.Serializable;

public class ExecuteMessage implements Serializable {
   private static final long serialVersionUID = 9033821920661372786L;
   /**
    * Both ids are parsed with Long.valueOf from the configured log id and execute id, so those
    * config values must be numeric.
    */
   private long id;
   private long executeId;
   private boolean start;
   private boolean running;
   private boolean finished;
   private boolean successful;
   private String summaryInfo;

   public ExecuteMessage() {
      this.start = false;
      this.running = false;
      this.finished = false;
      this.successful = false;
   }

   public long getId() {
      return this.id;
   }

   public void setId(long id) {
      this.id = id;
   }

   public long getExecuteId() {
      return this.executeId;
   }

   public void setExecuteId(long executeId) {
      this.executeId = executeId;
   }

   public boolean isStart() {
      return this.start;
   }

   public void setStart(boolean start) {
      this.start = start;
   }

   public boolean isSuccessful() {
      return this.successful;
   }

   public void setSuccessful(boolean successful) {
      this.successful = successful;
   }

   public boolean isFinished() {
      return this.finished;
   }

   public void setFinished(boolean finished) {
      this.finished = finished;
   }

   public boolean isRunning() {
      return this.running;
   }

   public void setRunning(boolean running) {
      this.running = running;
   }

   public String getSummaryInfo() {
      return this.summaryInfo;
   }

   public void setSummaryInfo(String summaryInfo) {
      this.summaryInfo = summaryInfo;
   }
}
