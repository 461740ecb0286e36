/*
 * Models one target host for deployment: its addresses, RMI port, OS code, working directory, and
 * the EPs and monitors placed on it, plus separate lists of EPs to add, delete and rebuild.
 * setWorkDirPath normalizes the directory and derives deployPath. getServerPath,
 * getDmWatcherDeployPath and getDmMonitorDeployPath all extend deployPath, so os and deployName
 * must be set before the working directory. getName picks a display name, which getApplyName and
 * getFilterName both return.
 */
package com.norrolix.agent.plugin.deploy.model;

import com.norrolix.agent.plugin.XmlSet;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeIp;
import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;

import java.util.ArrayList;
import java.util.List;

public class DeployMainframe extends BaseModel implements DeployApplicable {

	private static final long serialVersionUID = 4625574021493339043L;

	private String hostName;

	private String outerIp;

	private String innerIp;

	private List<MainframeIp> ipList;

	private int rmiPort;

	private int os;

	private String osName;

	private String workDirPath;

	/**
	 * Holds the EPs currently on this host; addEp and removeEp keep each EP's back-reference to
	 * this host in step with membership.
	 */
	private List<DeployEp> epList = new ArrayList<DeployEp>();

	/**
	 * This list and the two below collect EPs by kind of change through addAddEp, addDelEp and
	 * addRebuildEp, which, unlike addEp, leave the EP's back-reference untouched.
	 */
	private List<DeployEp> addEpList = new ArrayList<DeployEp>();

	private List<DeployEp> delEpList = new ArrayList<DeployEp>();

	private List<DeployEp> rebuildEpList = new ArrayList<DeployEp>();

	private List<DeployDmMonitor> monitorList = new ArrayList<DeployDmMonitor>();

	/**
	 * Stays true until setNeedBin changes it.
	 */
	private boolean needBin = true;

	private String existBinPath;

	private String deployPath;

	private List<List<DeployEp>> watcherPsEps;

	private boolean el7=false;

	/**
	 * Each new instance gets a generated id; setId and copy overwrite it, so a copy carries the
	 * same id as its source.
	 */
	private String id = CIDGenerator.generateId();
	
	private String deployName;

	/**
	 * @return the hostName
	 */
	public String getHostName() {
		return hostName;
	}

	/**
	 * @param hostName the hostName to set
	 */
	@XmlSet(value = "name")
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	/**
	 * @return the outerIp
	 */
	public String getOuterIp() {
		return outerIp;
	}

	/**
	 * @param outerIp the outerIp to set
	 */
	@XmlSet(value = "outerIP")
	public void setOuterIp(String outerIp) {
		this.outerIp = outerIp;
	}

	/**
	 * @return the innerIp
	 */
	public String getInnerIp() {
		return innerIp;
	}

	/**
	 * @param innerIp the innerIp to set
	 */
	@XmlSet(value = "innerIP")
	public void setInnerIp(String innerIp) {
		this.innerIp = innerIp;
	}

	/**
	 * @return the ipList
	 */
	public List<MainframeIp> getIpList() {
		return ipList;
	}

	/**
	 * @param ipList the ipList to set
	 */
	public void setIpList(List<MainframeIp> ipList) {
		this.ipList = ipList;
	}

	/**
	 * @return the rmiPort
	 */
	public int getRmiPort() {
		return rmiPort;
	}

	/**
	 * @param rmiPort the rmiPort to set
	 */
	@XmlSet(value = "port")
	public void setRmiPort(int rmiPort) {
		this.rmiPort = rmiPort;
	}

	/**
	 * @return the os
	 */
	public int getOs() {
		return os;
	}

	/**
	 * @param os the os to set
	 */
	public void setOs(int os) {
		this.os = os;
	}

	/**
	 * @return the osName
	 */
	public String getOsName() {
		return osName;
	}

	/**
	 * @param osName the osName to set
	 */
	@XmlSet(value = "osName")
	public void setOsName(String osName) {
		this.osName = osName;
	}
	
	public String getId() {
		return id;
	}

	@XmlSet(value = "id")
	public void setId(String id) {
		this.id = id;
	}

	public void setEpList(List<DeployEp> epList) {
		this.epList = epList;
	}

	public void setMonitorList(List<DeployDmMonitor> monitorList) {
		this.monitorList = monitorList;
	}

	/**
	 * 获取work目录地址
	 * @return the workDirPath
	 */
	public String getWorkDirPath() {
		return workDirPath;
	}

	/**
	 * @param workDirPath the workDirPath to set
	 */
	@XmlSet(value = "workingDirectory")
	public void setWorkDirPath(String workDirPath) {
		// A null path skips normalization and is stored as null.
		if (workDirPath != null) {
			// 匹配分隔符
			workDirPath = workDirPath.replace("\\", getFileSeparator());
			workDirPath = workDirPath.replace("/", getFileSeparator());
			
			int pathLength = workDirPath.length();

			// 根目录（如 D:\ 或 /）保留末尾分隔符，其余路径去掉末尾分隔符
			if ( (isWin()&&pathLength==3) || (!isWin()&&pathLength==1)) {
				//no op
			} else if (workDirPath.endsWith(getFileSeparator())) {
				// Worked case: "C:\dm\work\" has 11 characters, so it is not treated as a root and
				// becomes "C:\dm\work".
				workDirPath = workDirPath.substring(0, workDirPath.length()-getFileSeparator().length());
			}
		}
		this.workDirPath = workDirPath;
		// deployPath is recomputed from the deployName held at this moment, and setDeployName
		// alone does not update it; with deployName "app", "C:\dm\work" yields "C:\dm\work\app",
		// while an empty deployName leaves deployPath equal to the working directory.
		setDeployPath(CStringUtil.isEmpty(deployName) ? getWorkDirPath() : getWorkDirPath()+getFileSeparator()+deployName);
	}

	/**
	 * Only os value 1 counts as Windows; every other value, including the default 0, makes
	 * getFileSeparator return "/".
	 */
	public boolean isWin() {
		if(os==1){
			return true;
		}
		return false;
	}

	public boolean isMac(){
		if(os==7){
			return true;
		}
		return false;
	}

	public String getFileSeparator(){
		return isWin() ? "\\" : "/";
	}

	/**
	 * Sets the EP's back-reference before adding it; the indexed form below inserts with List.add
	 * semantics and throws IndexOutOfBoundsException outside 0..size.
	 */
	public void addEp(DeployEp ep){
		ep.setDeployMainframe(this);
		epList.add(ep);
	}

	public void addEp(int index, DeployEp ep) {
		ep.setDeployMainframe(this);
		epList.add(index, ep);
	}

	/**
	 * Clears the back-reference even when the EP is not in the list; List.remove drops only the
	 * first equal element.
	 */
	public void removeEp(DeployEp ep) {
		ep.setDeployMainframe(null);
		epList.remove(ep);
	}

	public void addMonitor(DeployDmMonitor dmmonitor){
		dmmonitor.setDeployMainframe(this);
		monitorList.add(dmmonitor);
	}

	/**
	 * Empties epList but leaves the removed EPs' back-references pointing at this host.
	 */
	public void clearEps(){
		epList.clear();
	}

	public void addDelEp(DeployEp delEp) {
		delEpList.add(delEp);
	}

	public void addAddEp(DeployEp addEp) {
		addEpList.add(addEp);
	}

	public void addRebuildEp(DeployEp rebuildEp) {
		rebuildEpList.add(rebuildEp);
	}

	public List<DeployEp> getEpList() {
		return epList;
	}

	public List<DeployEp> getAddEpList() {
		return addEpList;
	}

	public List<DeployEp> getDelEpList() {
		return delEpList;
	}

	public List<DeployEp> getRebuildEpList() {
		return rebuildEpList;
	}

	public List<DeployDmMonitor> getMonitorList() {
		return monitorList;
	}

	/**
	 * Built from deployPath, so "/opt/dm/app" gives "/opt/dm/app/bin"; the watcher and monitor
	 * paths below append "dmwatcher" and "dmmonitor" the same way.
	 */
	public String getServerPath() {
		return getDeployPath()+ getFileSeparator()+"bin";
	}

	public String getExistBinPath() {
		return existBinPath;
	}

	public void setExistBinPath(String existBinPath) {
		this.existBinPath = existBinPath;
	}

	/**
	 * @return the deployPath
	 */
	public String getDeployPath() {
		return deployPath;
	}

	/**
	 * @param deployPath the deployPath to set
	 */
	public void setDeployPath(String deployPath) {
		this.deployPath = deployPath;
	}

	public String getDmWatcherDeployPath() {
		return getDeployPath()+getFileSeparator()+ "dmwatcher";
	}

	public String getDmMonitorDeployPath() {
		return getDeployPath()+getFileSeparator()+ "dmmonitor";
	}

	public List<List<DeployEp>> getWatcherPsEps() {
		return watcherPsEps;
	}

	public void setWatcherPsEps(List<List<DeployEp>> watcherPsEps) {
		this.watcherPsEps = watcherPsEps;
	}

	public boolean isEl7() {
		return el7;
	}

	public void setEl7(boolean el7) {
		this.el7 = el7;
	}

	public void setDeployName(String deployName) {
		this.deployName = deployName;
	}

	public String getDeployName() {
		return deployName;
	}

	/**
	 * Falls back in order: outer IP, then the joined IP list, then id; it returns "" only when all
	 * three are empty.
	 */
	public String getName() {
		if(CStringUtil.isNotEmpty(getOuterIp())){
			return getOuterIp();
		}else if(CStringUtil.isNotEmpty(getIpsForDisplay())){
			return getIpsForDisplay();
		}else if(CStringUtil.isNotEmpty(getId())){
			return getId();
		}
		return "";
	}

	/**
	 * Joins each MainframeIp name with "/", so names a, b and c give "a/b/c"; a null or empty list
	 * gives "".
	 */
	public String getIpsForDisplay() {
		if(ipList==null || ipList.size()==0){
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ipList.size(); i++) {
			sb.append(ipList.get(i).getName());
			if (i != ipList.size()-1) {
				sb.append("/");
			}
		}
		return sb.toString();
	}

	@Override
	public String getApplyName() {
		return getName();
	}

	@Override
	public String getFilterName() {
		return getName();
	}

	public boolean needBin() {
		return needBin;
	}

	@XmlSet(value = "needBin")
	public void setNeedBin(boolean needBin) {
		this.needBin = needBin;
	}
	
	/**
	 * deployName and os are set before setWorkDirPath so the copy derives deployPath with the same
	 * separator and name. ipList and watcherPsEps are the same list objects as the source's. The
	 * EP, monitor and change lists start empty.
	 */
	public DeployMainframe copy() {
		DeployMainframe deployMainframe = new DeployMainframe();
		deployMainframe.setDeployName(deployName);
		deployMainframe.setHostName(hostName);
		deployMainframe.setOuterIp(outerIp);
		deployMainframe.setInnerIp(innerIp);
		deployMainframe.setIpList(ipList);
		deployMainframe.setRmiPort(rmiPort);
		deployMainframe.setOs(os);
		deployMainframe.setOsName(osName);
		deployMainframe.setId(id);

		deployMainframe.setWorkDirPath(workDirPath);
		deployMainframe.setWatcherPsEps(watcherPsEps);
		deployMainframe.setEl7(el7);
		deployMainframe.setNeedBin(needBin);
		deployMainframe.setExistBinPath(existBinPath);
		return deployMainframe;
	}

	
	@Override
	public String toString(){
		return hostName+'('+outerIp+')';
	}

}
