/*
 * Marks an endpoint as an already installed database by the paths of its two ini files, and shows
 * a fixed type label.
 */
package com.norrolix.agent.plugin.deploy.model;

/**
 * 已存在库信息
 */
public class DeployExistDb extends DeployEp
{

	private static final long	serialVersionUID	= -8556487108866990131L;
	
	/** dm.ini路径 */
	private String dbIniPath;
	
	/** dmdcr_cfg.ini路径 */
	private String dbDcrIniPath;

	public String getDbIniPath()
	{
		return dbIniPath;
	}

	public void setDbIniPath(String dbIniPath)
	{
		this.dbIniPath = dbIniPath;
	}

	public String getDbDcrIniPath()
	{
		return dbDcrIniPath;
	}

	public void setDbDcrIniPath(String dbDcrIniPath)
	{
		this.dbDcrIniPath = dbDcrIniPath;
	}

	@Override
	public String getEpTypeStr()
	{
		// Returns a fixed label in place of the base class's type text.
		return "已存在库";
	}

}
