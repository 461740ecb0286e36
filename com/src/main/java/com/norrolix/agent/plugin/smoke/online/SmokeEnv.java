/*
 * Plain holder for one smoke_env row joined with its type's svn url, filled by getSmokeEnv.
 */
package com.norrolix.agent.plugin.smoke.online;

public class SmokeEnv {

	public String id;
	public String srcBranch;
	public String debugRelease;
	public String typeSvnUrl;
	public String ip;
	public int port;
	public String dir;
	public String runid;
	public String lastRunid;
	public boolean hasHitModel;
}
