/*
 * Records one occurrence of a core dump: its own id, a coreId, a name, a timestamp, the process,
 * the captured stack text, the operating system, file locations, the source and a validity flag.
 * Unlike MainframeCore, validity here is a plain boolean returned as stored.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import java.io.Serializable;

public class MainframeCoreHistory implements Serializable
{
  private static final long serialVersionUID = -6479205492847773490L;
  /**
   * Codes for osType; setOsType accepts any int, so values other than these three are stored
   * without complaint.
   */
  public static final int OS_TYPE_IS_WINDOWS = 0;
  public static final int OS_TYPE_IS_LINUX = 1;
  public static final int OS_TYPE_IS_MACOS = 2;
  private long id;
  private long coreId;
  private String coreName;
  private long ts;
  private String processName;
  private String stackInfo;
  private int osType;
  private String corePath;
  private String processPath;
  private String coreSource;
  private boolean valid;

  public long getId()
  {
    return this.id;
  }

  public void setId(long id)
  {
    this.id = id;
  }

  public long getCoreId()
  {
    return this.coreId;
  }

  public void setCoreId(long coreId)
  {
    this.coreId = coreId;
  }

  public String getCoreName()
  {
    return this.coreName;
  }

  public void setCoreName(String coreName)
  {
    this.coreName = coreName;
  }

  public long getTs()
  {
    return this.ts;
  }

  public void setTs(long ts)
  {
    this.ts = ts;
  }

  public String getProcessName()
  {
    return this.processName;
  }

  public void setProcessName(String proceeName)
  {
    this.processName = proceeName;
  }

  /**
   * The stack text is stored whole as one string, with no size limit or parsing here.
   */
  public String getStackInfo()
  {
    return this.stackInfo;
  }

  public void setStackInfo(String stackInfo)
  {
    this.stackInfo = stackInfo;
  }

  public int getOsType()
  {
    return this.osType;
  }

  public void setOsType(int osType)
  {
    this.osType = osType;
  }

  public String getCorePath()
  {
    return this.corePath;
  }

  public void setCorePath(String corePath)
  {
    this.corePath = corePath;
  }

  public String getProcessPath()
  {
    return this.processPath;
  }

  public void setProcessPath(String processPath)
  {
    this.processPath = processPath;
  }

  public String getCoreSource()
  {
    return this.coreSource;
  }

  public void setCoreSource(String coreSource)
  {
    this.coreSource = coreSource;
  }

  /**
   * Returns false until setValid(true) is called, since the boolean field defaults to false.
   */
  public boolean isValid()
  {
  	return this.valid;
  }

  public void setValid(boolean valid)
  {
    this.valid = valid;
  }
}
