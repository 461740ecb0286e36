/*
 * Describes one core dump entry: the mfId it belongs to, the process it came from, where the core
 * file lies, a timestamp and create and modify times as strings, plus forbidden and valid flags.
 * reset lets an existing instance take over another instance's values in place.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import java.io.Serializable;

public class MainframeCore  implements Serializable
{
  private long id;
  private String mfId;
  private String processPath;
  private String corePath;
  private String processName;
  private long ts;
  private String gmtCreate;
  private String gmtModify;
  private boolean forbidden;
  private long valid;

  public void setId(long id)
  {
	 this.id = id;
  }
	
  public long getId()
  {
	return id;
  }

  public void setMfId(String mfId)
  {
	  this.mfId = mfId;
  }
  
  public String getMfId()
  {
	  return this.mfId;
  }
  
  public void setProcessPath(String processPath)
  {
	  this.processPath = processPath;
  }
  
  public String getProcessPath()
  {
	  return this.processPath;
  }

  public void setCorePath(String corePath)
  {
	  this.corePath = corePath;
  }
  
  public String getCorePath()
  {
	  return this.corePath;
  }
  
  public void setProcessName(String processName)
  {
	  this.processName = processName;
  }
  
  public String getProcessName()
  {
	  return this.processName;
  }
  
  public void setTs(long ts)
  {
	  this.ts = ts;
  }
  
  public long getTs()
  {
	  return this.ts;
  }
  
  public void setGmtCreate(String gmtCreate)
  {
	 this.gmtCreate = gmtCreate;
  }
  
  public String getGmtCreate()
  {
	  return this.gmtCreate;
  }
  
  public void setGmtModify(String gmtModify)
  {
	  this.gmtModify = gmtModify;
  }
  
  public String getGmtModify()
  {
	  return this.gmtModify;
  }

  public void setForbidden(boolean forbidden)
  {
	 this.forbidden = forbidden;
  }
 
  public boolean isForbidden()
  {
	return forbidden;
  }

  /**
   * Valid is stored as a long and read inverted: any positive value makes this return false, while
   * 0 (the default) or a negative value returns true. For example, setValid(1) marks the core as
   * not valid.
   */
  public boolean isValid()
  {
	  if (valid > 0) 
		  return false;
	  
	  return true;
  }
  
  public void setValid(long valid)
  {
	  this.valid = valid;
  }

  /**
   * Copies every field from the argument except valid, which keeps its current value; a null
   * argument throws NullPointerException on the first getter call.
   */
  public void reset(MainframeCore newMfCore)
  {
	  this.id = newMfCore.getId();
	  this.corePath = newMfCore.getCorePath();
	  this.forbidden = newMfCore.isForbidden();
	  this.gmtCreate = newMfCore.getGmtCreate();
	  this.gmtModify = newMfCore.getGmtModify();
	  this.mfId = newMfCore.getMfId();
	  this.processName = newMfCore.getProcessName();
	  this.processPath = newMfCore.getProcessPath();
	  this.ts = newMfCore.getTs();
  }
  
}
