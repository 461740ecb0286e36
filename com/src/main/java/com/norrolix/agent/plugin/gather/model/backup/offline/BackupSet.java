/*
 * Holds one backup set read from a drman XML report: its group id, its backup set id, the
 * metadata, file, database and table sections, and any nested sub backup sets of the same type.
 * The fields are plain properties with no checks. toString and toDisplayString render only the
 * metadata and file sections.
 */
package com.norrolix.agent.plugin.gather.model.backup.offline;

import java.io.Serializable;
import java.util.List;

public class BackupSet
  implements Serializable
{
  private String iniPath;
  private long groupID;
  private long backupSetID;
  private BackupMetadata metadata;
  private BackupFileInfo fileInfo;
  private BackupDbInfo dbInfo;
  private MppSiteConfig mppSiteConfig;
  private BackupTableInfo tableInfo;
  /**
   * Stays null for a set that has no sub backup sets.
   */
  private List<BackupSet> subBackupsets;

  public String getIniPath()
  {
    return this.iniPath;
  }

  public void setIniPath(String iniPath) {
    this.iniPath = iniPath;
  }

  public long getGroupID() {
    return this.groupID;
  }

  public void setGroupID(long groupId) {
    this.groupID = groupId;
  }

  public long getBackupSetID() {
    return this.backupSetID;
  }

  public void setBackupSetID(long backupSetID) {
    this.backupSetID = backupSetID;
  }

  public BackupMetadata getMetadata() {
    return this.metadata;
  }

  public void setMetadata(BackupMetadata metadata) {
    this.metadata = metadata;
  }

  public BackupFileInfo getFileInfo() {
    return this.fileInfo;
  }

  public void setFileInfo(BackupFileInfo fileInfo) {
    this.fileInfo = fileInfo;
  }

  public BackupDbInfo getDbInfo() {
    return this.dbInfo;
  }

  public void setDbInfo(BackupDbInfo dbInfo) {
    this.dbInfo = dbInfo;
  }

  public MppSiteConfig getMppSiteConfig() {
    return this.mppSiteConfig;
  }

  public void setMppSiteConfig(MppSiteConfig mppSiteConfig) {
    this.mppSiteConfig = mppSiteConfig;
  }

  public void setTableInfo(BackupTableInfo tableInfo) {
    this.tableInfo = tableInfo;
  }

  public BackupTableInfo getTableInfo() {
    return this.tableInfo;
  }

  public void setSubBackupsets(List<BackupSet> subBackupsets) {
    this.subBackupsets = subBackupsets;
  }

  public List<BackupSet> getSubBackupsets() {
    return this.subBackupsets;
  }

  /**
   * Joins the metadata display text and then the file-info display text, skipping whichever is
   * null. Database info, table info and sub sets are left out, so a set with neither section
   * renders as an empty string.
   */
  public String toDisplayString()
  {
    StringBuffer sb = new StringBuffer(256);
    if (this.metadata != null) {
      sb.append(this.metadata.toDisplayString());
    }
    if (this.fileInfo != null) {
      sb.append(this.fileInfo.toDisplayString());
    }
    return sb.toString();
  }

  @Override
  public String toString()
  {
    StringBuffer sb = new StringBuffer(256);
    if (this.metadata != null) {
      sb.append(this.metadata.toString());
    }
    if (this.fileInfo != null) {
      sb.append(this.fileInfo.toString());
    }
    return sb.toString();
  }
}
