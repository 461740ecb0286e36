/*
 * Holds the defaults for new instances: a name prefix, Windows and Linux work directories, a
 * maximum instance count and four starting ports spaced 100 apart (7236 to 7536). The port setters
 * carry @XmlSet keys, some of which differ from the field names.
 */
package com.norrolix.agent.plugin.deploy.model;

import com.norrolix.agent.plugin.XmlSet;

public class DeployEpInitParam extends BaseModel
{

	private static final long	serialVersionUID	= 7449689723762006752L;

	/** 实例名前缀 */
	protected String			instNamePrefix		= "EP";
	/** 实例包路径 */
	private String 				winWorkDirPath = "c:\\DMDeploy";
	/** 实例包路径 */
	private String 				linuxWorkDirPath = "/opt/DMDeploy";

	/** 最大实例数 **/
	public static final int		EP_MAX_NUM			= 99;

	/** 实例端口初始化信息 **/
	private int					dbInitPort			= 7236;
	/** mal端口初始化信息 **/
	private int					malInitPort			= 7336;
	/** mal实例端口初始化信息 **/
	private int 				initMalInstDwPort   = 7436;
	/** mal组端口初始化信息 **/
	private int 				initMalDwPort		= 7536;

	/**
	 * The prefix field is protected, so subclasses can replace the default "EP".
	 */
	public String getInstNamePrefix()
	{
		return instNamePrefix;
	}

	public void setInstNamePrefix(String instNamePrefix)
	{
		this.instNamePrefix = instNamePrefix;
	}

	public String getWinWorkDirPath()
	{
		return winWorkDirPath;
	}

	public void setWinWorkDirPath(String workDirPath)
	{
		this.winWorkDirPath = workDirPath;
	}

	public String getLinuxWorkDirPath()
	{
		return linuxWorkDirPath;
	}

	public void setLinuxWorkDirPath(String linuxWorkDirPath)
	{
		this.linuxWorkDirPath = linuxWorkDirPath;
	}

	/**
	 * The DSC bases set in DeployDscEps (7636 to 7936) continue this same step of 100.
	 */
	public int getDbInitPort()
	{
		return dbInitPort;
	}

	/**
	 * The key "initPort" does not match the property name, so renaming the setter or the key must
	 * keep the two in step.
	 */
	@XmlSet(value = "initPort")
	public void setDbInitPort(int dbInitPort)
	{
		this.dbInitPort = dbInitPort;
	}

	public int getMalInitPort()
	{
		return malInitPort;
	}

	@XmlSet(value = "initMalPort")
	public void setMalInitPort(int malInitPort)
	{
		this.malInitPort = malInitPort;
	}

	public int getInitMalInstDwPort()
	{
		return initMalInstDwPort;
	}

	@XmlSet(value = "initMalInstDwPort")
	public void setInitMalInstDwPort(int initMalInstDwPort)
	{
		this.initMalInstDwPort = initMalInstDwPort;
	}

	public int getInitMalDwPort()
	{
		return initMalDwPort;
	}

	@XmlSet(value = "initMalDwPort")
	public void setInitMalDwPort(int initMalDwPort)
	{
		this.initMalDwPort = initMalDwPort;
	}

}
