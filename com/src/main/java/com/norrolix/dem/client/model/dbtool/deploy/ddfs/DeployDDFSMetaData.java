/*
 * Holds the deployment layout of a distributed file-system cluster whose endpoints play several
 * roles (DSS, DCS, DCS database, DRS, DRAS) across mainframes, on top of the generic
 * DeployMetaData. createNewEp builds an endpoint of a given type on a mainframe. It derives a
 * unique instance name from a prefix, picks a primary or standby role or a DRS group, probes for
 * free ports on that host and registers the endpoint. The query methods rescan every mainframe's
 * endpoint list on each call and filter by type code, so they always reflect the current endpoints
 * rather than a cache. The dcsIsPs flag decides whether DCS endpoints stand alone or hang off DCS
 * database endpoints. The parent metadata, when set, is merged in for mainframe lists and work
 * directories.
 */
package com.norrolix.dem.client.model.dbtool.deploy.ddfs;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployDBInitParam;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEpInitParam;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dma.Mainframe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeployDDFSMetaData extends DeployMetaData {

	private static final long serialVersionUID = 1415302039726517599L;
	public static final int MIN_DSS_NUMBER = 1;
	public static final int MAX_DSS_NUMBER = 100;

	public static final int MAX_DRS_NUMBER = 16;
	public static final int MIN_DRS_NUMBER = 1;
	public static final int MAX_PRIMARY_DRS_NUMBER = 1;
	public static final int MAX_STANDBY_DRS_NUMBER = 2;
	public static final int MIN_STANDBY_DRS_NUMBER = 1;

	public static final int MAX_DRAS_NUMBER = 1;
	public static final int MIN_DRAS_NUMBER = 0;

	public static final int MAX_DCS_NUMBER = 3;
	public static final int MIN_DCS_NUMBER = 1;
	public static final int MAX_PRIMARY_DCS_DB_NUMBER = 1;
	public static final int MIN_PRIMARY_DCS_DB_NUMBER = 0;
	public static final int MAX_STANDBY_DCS_DB_NUMBER = 2;
	public static final int MIN_STANDBY_DCS_DB_NUMBER = 0;

	private List<DeployFD> fdList;
	/**
	 * Only the single-argument constructor sets this; the other two constructors leave it null.
	 */
	private DeployMetaData dcsDmwatcherMetaData;
	private boolean dcsIsPs;// 普通dcs还是ps角色的dcs

	public DeployDDFSMetaData() {
		super();
	}

	/**
	 * Fixes this metadata's type to 8 and creates a child metadata of type 7 that points back here
	 * through setParentMetaData.
	 */
	public DeployDDFSMetaData(String deployId) {
		super(deployId, 8);
		this.dcsDmwatcherMetaData = new DeployMetaData(deployId, 7);
		dcsDmwatcherMetaData.setDmWatchType(2);// 默认为守护dm监视器
		dcsDmwatcherMetaData.setParentMetaData(this);
	}

	public DeployDDFSMetaData(String deployId, int type) {
		super(deployId, type);
	}

	public DeployMetaData getDcsDmwatcherMetaData() {
		return dcsDmwatcherMetaData;
	}

	@Override
	protected DeployEpInitParam createDeployEpInitParam() {
		return new DeployDDFSEpInitParam();
	}

	@Override
	protected DeployDBInitParam createDeployDBInitParam() {
		// Supplies no database init parameter object, so this factory hands back null.
		return null;
	}

	//创建新ep
	@Override
	public DeployEp createNewEp(DeployMainframe deployMainframe, int epType) {
		// epType must be one of the five role codes below; otherwise newDmEp stays null and the
		// setInnerIp call throws NullPointerException.
		DeployDDFSEp newDmEp = null;
		String epNamePrefix = null;
		String epGroupNamePrefix = null;
		if (epType == DeployDDFSEp.EP_TYPE_DSS) {
			newDmEp = new DeployDSS();
			epNamePrefix = ((DeployDDFSEpInitParam) getDeployEpInitParams()).getDssInstNamePrefix();
		} else if (epType == DeployDDFSEp.EP_TYPE_DCS) {
			// DCS gets no name prefix, because its instance name is set to null further down.
			newDmEp = new DeployDCS();
		} else if (epType == DeployDDFSEp.EP_TYPE_DCS_DB) {
			newDmEp = new DeployDCSDb();
			// Role of a new DCS database follows the existing ones: with a primary present it
			// becomes standby, with only standbys it becomes primary, and with none it keeps the
			// DeployDCSDb default mode.
			if (getDeployPrimaryDCSDb() != null) {
				((DeployDCSDb) newDmEp).setMode(DeployDCSDb.MODE_STANDBY);
			}
			if (getDeployStandbyDCSDbs().size() >= 1
					&& getDeployPrimaryDCSDb() == null) {
				((DeployDCSDb) newDmEp).setMode(DeployDCSDb.MODE_PRIMARY);
			}
			epNamePrefix = ((DeployDDFSEpInitParam) getDeployEpInitParams()).getDcsDbInstNamePrefix();
		} else if (epType == DeployDDFSEp.EP_TYPE_DRS) {
			newDmEp = new DeployDRS();
			epNamePrefix = ((DeployDDFSEpInitParam) getDeployEpInitParams()).getDrsInstNamePrefix();
			epGroupNamePrefix = ((DeployDDFSEpInitParam) getDeployEpInitParams()).getDrsGrpNamePrefix();
		} else if (epType == DeployDDFSEp.EP_TYPE_DRAS) {
			newDmEp = new DeployDRAS();
			epNamePrefix = ((DeployDDFSEpInitParam) getDeployEpInitParams()).getDrasInstNamePrefix();
		}
		newDmEp.setInnerIp(deployMainframe.getMainframe().getMfInfo().getInnerIp());
		newDmEp.setEpType(epType);

		// Names and DRS group names are gathered across all mainframes, while ports are gathered
		// only from the target mainframe, so ports need only be unique per host.
		Set<String> epNameSet = new HashSet<String>();
		Set<String> epGroupNameSet = new HashSet<String>();
		Set<Integer> epInstPortSet = new HashSet<Integer>();
		Set<Integer> epMalPortSet = new HashSet<Integer>();
		Set<Integer> epMalDwPortSet = new HashSet<Integer>();
		Set<Integer> epDwPortSet = new HashSet<Integer>();
		for(DeployMainframe tmpDeployMf : getDeployMainframes()) {
			List<DeployEp> epList = tmpDeployMf.getEpList();
			for(DeployEp tmpEp : epList) {
				epNameSet.add(tmpEp.getInstName());
				if(tmpEp.getEpType() == DeployDDFSEp.EP_TYPE_DRS) {
					epGroupNameSet.add(((DeployDRS)tmpEp).getDrsGroup().getGrpName());
				}
			}
		}
		List<DeployEp> epList = deployMainframe.getEpList();
		for(DeployEp tmpEp : epList) {
			// When a DCS is being created this set stays empty, so the shared DCS port chosen
			// below is kept even if another endpoint on the host already uses it.
			if(epType != DeployDDFSEp.EP_TYPE_DCS) {
				epInstPortSet.add(tmpEp.getInstPort());
			}			
			epMalPortSet.add(tmpEp.getMalPort());
			epMalDwPortSet.add(tmpEp.getMalDwPort());
			epDwPortSet.add(tmpEp.getDwPort());
		}
		
		String instName = null;
		int instPort = (getDeployEpInitParams()).getDbInitPort();
		if (epType != DeployDDFSEp.EP_TYPE_DCS) {
			int epIndex = 1;
			// The index starts at 1 and grows until the prefixed name is unused on any mainframe;
			// for example, if indexes 1 and 2 are taken, index 3 is used.
			instName = epNamePrefix + CStringUtil.getAlignNumString(epIndex, 99);
			while (epNameSet.contains(instName)) {
				epIndex++;
				instName = epNamePrefix + CStringUtil.getAlignNumString(epIndex, 99);
			}
		} else {
			instName = null;
			// Every DCS gets the port of the first DCS found, or the class default when none
			// exists, so all DCS endpoints share one port.
			if(getDeployDCSList().size() > 0) {//dcs实例端口号设为已有dcs的端口号
				instPort = getDeployDCSList().get(0).getInstPort();
			} else {
				instPort = DeployDCS.DCS_DEFAULT_PORT;
			}
		}

		newDmEp.setInstName(instName);
		newDmEp.setNativeInstName(instName);
		if(epType == DeployDDFSEp.EP_TYPE_DRS) {
			String grpName = null;
			//查找以下是否存在可用的已有drs组
			List<DeployDRS> drsList = getDeployDRSList();
			if(drsList != null) {
				Map<String, List<DeployDRS>> grpNameMap = new HashMap<String, List<DeployDRS>>();
				for(DeployDRS drs : drsList) {
					if(grpNameMap.get(drs.getDrsGroup().getGrpName()) == null) {
						grpNameMap.put(drs.getDrsGroup().getGrpName(), new ArrayList<DeployDRS>());
					}
					grpNameMap.get(drs.getDrsGroup().getGrpName()).add(drs);
				}
				//组内已有主且备少于2个则新drs为备；组内无主但有备则新drs为主
				for(Map.Entry<String, List<DeployDRS>> entry : grpNameMap.entrySet()) {
					int primaryCount = 0;
					int standbyCount = 0;
					for(DeployDRS drs : entry.getValue()) {
						if(drs.getMode() == DeployDRS.MODE_PRIMARY) {
							primaryCount ++;
						}
						if(drs.getMode() == DeployDRS.MODE_STANDBY) {
							standbyCount ++;
						}
					}
					if(primaryCount > 0 && standbyCount < 2) {
						grpName = entry.getKey();
						((DeployDRS)newDmEp).setMode(DeployDRS.MODE_STANDBY);
						break;
					} else if(primaryCount == 0 && standbyCount > 0) {
						grpName = entry.getKey();
						((DeployDRS)newDmEp).setMode(DeployDRS.MODE_PRIMARY);
						break;
					}
				}
			}
			// If no group qualified, a new group name is made from the lowest free index; the DRS
			// keeps its default mode.
			if (grpName == null) {
				int groupIndex = 1;
				grpName = epGroupNamePrefix + CStringUtil.getAlignNumString(groupIndex, 99);
				while (epGroupNameSet.contains(grpName)) {
					groupIndex++;
					grpName = epGroupNamePrefix + CStringUtil.getAlignNumString(groupIndex, 99);
				}
			}
			((DeployDRS) newDmEp).getDrsGroup().setGrpName(grpName);
			
			//为未分组的dras设置组名
			List<DeployDRAS> drasList = getDeployDRASList();
			if(drasList != null) {
				for(DeployDRAS tmpDras : drasList) {
					if(CStringUtil.isEmpty(tmpDras.getDrsGroup().getGrpName())) {
						tmpDras.getDrsGroup().setGrpName(grpName);
						break;
					}
				}
			}
		} else if(epType == DeployDDFSEp.EP_TYPE_DRAS) {
			// The new DRAS joins the first DRS group, in HashSet order, that no DRAS already uses.
			// If every group has one, its group name is left as the DeployDRAS default.
			List<DeployDRAS> drasList = getDeployDRASList();
			for(String grpName : epGroupNameSet) {
				boolean exitDras = false;
				if(drasList != null) {
					for(DeployDRAS tmpDras : drasList) {
						if(tmpDras.getDrsGroup().getGrpName().equals(grpName)) {
							exitDras = true;
							break;
						}
					}
					if(exitDras) {
						continue;
					}
				}
				((DeployDRAS) newDmEp).getDrsGroup().setGrpName(grpName);
				break;
			}			
		}

		// Steps upward from the init port while it is taken on this host, then turns downward past
		// 65534. For example, with 65534 taken: 65535 exceeds the limit, so the direction flips
		// back to 65534, which is still taken, and the next try is 65533.
		boolean isAscPort = true;
		while (epInstPortSet.contains(instPort)) {
			instPort += (isAscPort ? 1 : -1);
			if (instPort > 65534) {
				isAscPort = false;
				instPort += (isAscPort ? 1 : -1);
			}
		}
		newDmEp.setInstPort(instPort);
		// DCS databases also need MAL, MAL DW and DW ports, each probed the same way from its own
		// init port against the ports already used on this host.
		if(epType == DeployDDFSEp.EP_TYPE_DCS_DB) {
			isAscPort = true;
			instPort = getDeployEpInitParams().getMalInitPort();
			while (epMalPortSet.contains(instPort)) {
				instPort += (isAscPort ? 1 : -1);
				if (instPort > 65534) {
					isAscPort = false;
					instPort += (isAscPort ? 1 : -1);
				}
			}
			newDmEp.setMalPort(instPort);
			
			isAscPort = true;
			instPort = getDeployEpInitParams().getMalDwInitPort();
			while (epMalDwPortSet.contains(instPort)) {
				instPort += (isAscPort ? 1 : -1);
				if (instPort > 65534) {
					isAscPort = false;
					instPort += (isAscPort ? 1 : -1);
				}
			}
			newDmEp.setMalDwPort(instPort);
			
			
			isAscPort = true;
			instPort = getDeployEpInitParams().getDwInitPort();
			while (epDwPortSet.contains(instPort)) {
				instPort += (isAscPort ? 1 : -1);
				if (instPort > 65534) {
					isAscPort = false;
					instPort += (isAscPort ? 1 : -1);
				}
			}
			newDmEp.setDwPort(instPort);
		}
		// A DCS needs a DW port but no MAL ports.
		if(epType == DeployDDFSEp.EP_TYPE_DCS) {
			isAscPort = true;
			instPort = getDeployEpInitParams().getDwInitPort();
			while (epDwPortSet.contains(instPort)) {
				instPort += (isAscPort ? 1 : -1);
				if (instPort > 65534) {
					isAscPort = false;
					instPort += (isAscPort ? 1 : -1);
				}
			}
			newDmEp.setDwPort(instPort);
		}
		
		// Adding the endpoint before the recursive DCS creation lets that call see this endpoint's
		// DW port and pick a different one.
		deployMainframe.addEp(newDmEp);
		//默认增加dcs
		if(epType == DeployDDFSEp.EP_TYPE_DCS_DB && isDcsIsPs()) {
			DeployEp deployDCS = createNewEp(deployMainframe, DeployDDFSEp.EP_TYPE_DCS);
			((DeployDCSDb)newDmEp).setDeployDcs((DeployDCS)deployDCS);
		}

		return newDmEp;
	}

	public List<DeployDSS> getDeployDSSList() {
		List<DeployDSS> deployDSSList = new ArrayList<DeployDSS>();
		for (DeployMainframe deployMainframe : getDeployMainframes()) {
			for (DeployEp deployEp : deployMainframe.getEpList()) {
				if (deployEp.getEpType() == DeployDDFSEp.EP_TYPE_DSS) {
					deployDSSList.add((DeployDSS) deployEp);
				}
			}
		}
		return deployDSSList;
	}

	/**
	 * Returns the DCS attached to the primary DCS database, and only in ps mode; otherwise it
	 * returns null.
	 */
	public DeployDCS getDeployPrimaryDCS() {
		for (DeployMainframe deployMainframe : getDeployMainframes()) {
			for (DeployEp deployEp : deployMainframe.getEpList()) {
				if (isDcsIsPs() && deployEp.getEpType() == DeployDDFSEp.EP_TYPE_DCS_DB
						&& ((DeployDCSDb) deployEp).getMode() == DeployDCSDb.MODE_PRIMARY) {
					return ((DeployDCSDb)deployEp).getDeployDcs();
				}
			}
		}
		return null;
	}

	/**
	 * Outside ps mode this returns the first standalone DCS in mainframe order; in ps mode it
	 * returns the DCS of the primary DCS database.
	 */
	public DeployDCS getDeployPrimaryOrNormalDCS() {
		for (DeployMainframe deployMainframe : getDeployMainframes()) {
			for (DeployEp deployEp : deployMainframe.getEpList()) {
				if (!isDcsIsPs() && deployEp.getEpType() == DeployDDFSEp.EP_TYPE_DCS) {
					return (DeployDCS) deployEp;
				} else if (isDcsIsPs() &&
						deployEp.getEpType() == DeployDDFSEp.EP_TYPE_DCS_DB
						&& ((DeployDCSDb) deployEp).getMode() == DeployDCSDb.MODE_PRIMARY) {
					return ((DeployDCSDb)deployEp).getDeployDcs();
				}
			}
		}
		return null;
	}

	public List<DeployDCS> getDeployDCSList() {
		List<DeployDCS> deployDCSList = new ArrayList<DeployDCS>();
		for (DeployMainframe deployMainframe : getDeployMainframes()) {
			for (DeployEp deployEp : deployMainframe.getEpList()) {
				if (deployEp.getEpType() == DeployDDFSEp.EP_TYPE_DCS) {
					deployDCSList.add((DeployDCS) deployEp);
				}
			}
		}
		return deployDCSList;
	}
	
	/**
	 * In ps mode this matches by object identity against each database's attached DCS. Outside ps
	 * mode the argument is ignored and the primary-or-normal database is returned.
	 */
	public DeployDCSDb getDeployDCSDb(DeployDCS deployDCS) {
		if (isDcsIsPs()) {
			for (DeployMainframe deployMainframe : getDeployMainframes()) {
				for (DeployEp deployEp : deployMainframe.getEpList()) {
					if (deployEp.getEpType() == DeployDDFSEp.EP_TYPE_DCS_DB && ((DeployDCSDb) deployEp).getDeployDcs() != null
							&& ((DeployDCSDb) deployEp).getDeployDcs()==deployDCS) {
						return (DeployDCSDb) deployEp;
					}
				}
			}
			return null;
		} else {
			return getDeployPrimaryOrNormalDCSDb();
		}
	}

	public List<DeployDCSDb> getDeployDCSDbList() {
		List<DeployDCSDb> deployDCSDbList = new ArrayList<DeployDCSDb>();
		for (DeployMainframe deployMainframe : getDeployMainframes()) {
			for (DeployEp deployEp : deployMainframe.getEpList()) {
				if (deployEp.getEpType() == DeployDDFSEp.EP_TYPE_DCS_DB) {
					deployDCSDbList.add((DeployDCSDb) deployEp);
				}
			}
		}
		return deployDCSDbList;
	}

	/**
	 * getDeployPrimaryDCSDb returns the first primary found, or null; createNewEp relies on it to
	 * decide a new database's role.
	 */
	public DeployDCSDb getDeployPrimaryDCSDb() {
		for (DeployMainframe deployMainframe : getDeployMainframes()) {
			for (DeployEp deployEp : deployMainframe.getEpList()) {
				if (deployEp.getEpType() == DeployDDFSEp.EP_TYPE_DCS_DB && ((DeployDCSDb) deployEp).getMode() == DeployDCSDb.MODE_PRIMARY) {
					return (DeployDCSDb) deployEp;
				}
			}
		}
		return null;
	}

	public List<DeployDCSDb> getDeployStandbyDCSDbs() {
		List<DeployDCSDb> standbyDcsDbs = new ArrayList<DeployDCSDb>();
		for (DeployMainframe deployMainframe : getDeployMainframes()) {
			for (DeployEp deployEp : deployMainframe.getEpList()) {
				if (deployEp.getEpType() == DeployDDFSEp.EP_TYPE_DCS_DB && ((DeployDCSDb) deployEp).getMode() == DeployDCSDb.MODE_STANDBY) {
					standbyDcsDbs.add((DeployDCSDb) deployEp);
				}
			}
		}
		return standbyDcsDbs;
	}
	
	/**
	 * Accepts normal mode as well as primary, so this also finds the database when no
	 * primary/standby roles are set.
	 */
	public DeployDCSDb getDeployPrimaryOrNormalDCSDb() {
		for (DeployMainframe deployMainframe : getDeployMainframes()) {
			for (DeployEp deployEp : deployMainframe.getEpList()) {
				if (deployEp.getEpType() == DeployDDFSEp.EP_TYPE_DCS_DB 
						&& (((DeployDCSDb) deployEp).getMode() == DeployDCSDb.MODE_PRIMARY || ((DeployDCSDb) deployEp).getMode() == DeployDCSDb.MODE_NORMAL)) {
					return (DeployDCSDb) deployEp;
				}
			}
		}
		return null;
	}

	public boolean isDcsIsPs() {
		return dcsIsPs;
	}

	public void setDcsIsPs(boolean dcsIsPs) {
		this.dcsIsPs = dcsIsPs;
	}

	public List<DeployDRS> getDeployDRSList() {
		List<DeployDRS> deployDRSList = new ArrayList<DeployDRS>();
		for (DeployMainframe deployMainframe : getDeployMainframes()) {
			for (DeployEp deployEp : deployMainframe.getEpList()) {
				if (deployEp.getEpType() == DeployDDFSEp.EP_TYPE_DRS) {
					deployDRSList.add((DeployDRS) deployEp);
				}
			}
		}
		return deployDRSList;
	}

	public List<DeployDRAS> getDeployDRASList() {
		List<DeployDRAS> deployDARSList = new ArrayList<DeployDRAS>();
		for (DeployMainframe deployMainframe : getDeployMainframes()) {
			for (DeployEp deployEp : deployMainframe.getEpList()) {
				if (deployEp.getEpType() == DeployDDFSEp.EP_TYPE_DRAS) {
					deployDARSList.add((DeployDRAS) deployEp);
				}
			}
		}
		return deployDARSList;
	}
	
	/**
	 * Collects the groups of both DRS and DRAS endpoints and removes duplicates with contains, so
	 * List.equals semantics apply. First-seen order is kept.
	 */
	public List<DeployDRSGroup> getDeployDRSGroupList() {
		List<DeployDRSGroup> deployDRSGroupList = new ArrayList<DeployDRSGroup>();
		for (DeployMainframe deployMainframe : getDeployMainframes()) {
			for (DeployEp ep : deployMainframe.getEpList()) {
				if (ep.getEpType() == DeployDDFSEp.EP_TYPE_DRS || ep.getEpType() == DeployDDFSEp.EP_TYPE_DRAS) {
					if(!deployDRSGroupList.contains(((DeployDRS)ep).getDrsGroup())) {
						deployDRSGroupList.add(((DeployDRS)ep).getDrsGroup());
					}					
				}
			}
		}
		return deployDRSGroupList;
	}

	/**
	 * Counts distinct fault domains that hold at least one DSS: type MICRO for regionMode 0 and
	 * GREAT for regionMode 1. For example, DSS endpoints on MICRO domains A, A and B in mode 0
	 * give 2.
	 */
	public int getMaxCopyNum(int regionMode) {
		List<DeployDSS> dssList = getDeployDSSList();
		// getDeployDSSList always returns a new list, so only the empty check below can fall back
		// to the minimum of 1. DSS endpoints that match no domain yield 0.
		if (dssList == null) {
			return getMinCopyNum();
		}
		Set<DeployFD> hasDssFdList = new HashSet<DeployFD>();
		for (DeployDSS dss : dssList) {
			if ((regionMode == 0 && dss.getDeployFd().getType().equals("MICRO"))
					|| (regionMode == 1 && dss.getDeployFd().getType().equals("GREAT"))) {
				if (!hasDssFdList.contains(dss.getDeployFd())) {
					hasDssFdList.add(dss.getDeployFd());
				}
			}
		}
		if (dssList.size() == 0) {
			return getMinCopyNum();
		}
		return hasDssFdList.size();
	}

	public int getMinCopyNum() {
		return 1;
	}

	/**
	 * Maps each type code, as a string, to its display label in insertion order. The DCS database
	 * and DCS entries come first when requested, followed by codes 6, 9 and 11.
	 */
	public LinkedHashMap<String, String> supportEpTypes(boolean containDCS, boolean containDCSDb) {
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		if(containDCSDb) {
			valueMap.put("8", getEpTypeStr(8));
		}
		if(containDCS) {
			valueMap.put("7", getEpTypeStr(7));
		}
		valueMap.put("6", getEpTypeStr(6));
		valueMap.put("9", getEpTypeStr(9));
		valueMap.put("11", getEpTypeStr(11));
		return valueMap;
	}

	@Override
	public String getEpTypeStr(int epType) {
		// Labels come from a throwaway DeployDDFSEp, so this metadata shares that class's mapping.
		return new DeployDDFSEp().getEpTypeStr(epType);
	}

	public List<DeployFD> getFdList() {
		return fdList;
	}

	public void setFdList(List<DeployFD> fdList) {
		this.fdList = fdList;
	}
	
	/**
	 * Without a parent this returns the own mainframe list itself; with one it builds a new list,
	 * with the parent's mainframes first.
	 */
	public List<DeployMainframe> getAllDeployMainframes(){
		if(getParentMetaData() == null) {
			return getDeployMainframes();
		}
		List<DeployMainframe> allMainFrames = new ArrayList<DeployMainframe>();
		allMainFrames.addAll(getParentMetaData().getDeployMainframes());
		allMainFrames.addAll(getDeployMainframes());
		List<DeployMainframe> newAllMainFrames = new ArrayList<DeployMainframe>();
		// The first mainframe with a given id is copied and its endpoints appended to the copy.
		// Later mainframes with the same id add their endpoints to that copy, so each host appears
		// once with endpoints from both levels.
		for(DeployMainframe deployMf : allMainFrames) {
			DeployMainframe existDeployMainframe = getExistMainframe(newAllMainFrames, deployMf);
			DeployMainframe newDeployMf = null;
			if(existDeployMainframe == null) {
				newDeployMf = deployMf.copy();
				for(DeployEp ep : deployMf.getEpList()) {
					newDeployMf.getEpList().add(ep);
				}
				newAllMainFrames.add(newDeployMf);
			} else {
				existDeployMainframe.getEpList().addAll(deployMf.getEpList());
			}
		}		
		return newAllMainFrames;
	}
	
	private DeployMainframe getExistMainframe(List<DeployMainframe> allMainFrames, DeployMainframe deployMf) {
		for(DeployMainframe existDeployMainframe : allMainFrames) {
			// Mainframes count as the same host when their mainframe ids are equal.
			if(existDeployMainframe.getMainframe().getId().equals(deployMf.getMainframe().getId())) {
				return existDeployMainframe;
			}
		}
		return null;
	}
	
	@Override
	public String getDefaultWorkDirPath(Mainframe mf) {
		String workDirPath = "";
		for(DeployMainframe existDeployMf : getDeployMainframes()) {
			if(mf.getId().equals(existDeployMf.getMainframe().getId())) {
				workDirPath = existDeployMf.getWorkDirPath();
				break;
			}
		}
		if(getParentMetaData() != null && CStringUtil.isEmpty(workDirPath)) {
			for(DeployMainframe existDeployMf : getParentMetaData().getDeployMainframes()) {
				if(mf.getId().equals(existDeployMf.getMainframe().getId())) {
					workDirPath = existDeployMf.getWorkDirPath();
					break;
				}
			}
		}
		if(CStringUtil.isEmpty(workDirPath)) {
			if(mf.getMfInfo().getOs() == 1) {
				workDirPath = getDeployEpInitParams().getWinWorkDirPath();
			} else {
				workDirPath = getDeployEpInitParams().getLinuxWorkDirPath();
			}
		}
		return workDirPath;
	}
}
