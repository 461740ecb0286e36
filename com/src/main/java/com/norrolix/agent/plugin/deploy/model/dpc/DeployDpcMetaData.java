/*
 * Holds the deployment model for a cluster of MP, BP and SP endpoints grouped into rafts, and
 * builds and wires those endpoints. createNewEp picks ports not yet used on the chosen host, and
 * instance and raft names not yet used on any host. It records each BP raft name in bpRaftNames so
 * that later BP instances get a stable sequence number. The raft list drives getDeployEps, which
 * in redeploy mode yields only new rafts' endpoints and adjusted rafts' added endpoints;
 * getMpList, getBpList, genMpIniKeyValues and configDmArchIni all read through it. The two
 * archive-config methods rebuild each endpoint's archive node list from its raft peers.
 */
package com.norrolix.agent.plugin.deploy.model.dpc;

import com.norrolix.agent.plugin.XmlSet;
import com.norrolix.agent.plugin.deploy.model.ClusterType;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployEp.EpType;
import com.norrolix.agent.plugin.deploy.model.DeployEpInitParam;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.agent.plugin.deploy.model.ini.DmArchIni;
import com.norrolix.agent.plugin.deploy.model.ini.DmArchIniNode;
import com.norrolix.agent.plugin.deploy.model.redeploy.Tablespace;
import com.norrolix.common.cutil.CStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class DeployDpcMetaData extends DeployMetaData{
	private static final long serialVersionUID = 3477719469267825124L;
	
	public static final int MAX_MP_NUMBER=9;
	public static final int MIN_MP_NUMBER=1;

	public static final int MAX_BP_NUMBER=1024;
	public static final int MIN_BP_NUMBER=1;
	
	public static final int MAX_SP_NUMBER=1024;
	public static final int MIN_SP_NUMBER=1;
	
	private boolean needCreateTs=false;
	
	private boolean bpAsBs=false;
	
	/**
	 * BP raft names in first-use order; a name's index plus one is the number appended to the BP
	 * instance prefix in createNewEp. The getter hands out this live list.
	 */
	private List<String> bpRaftNames=new ArrayList<String>();
	
	private String spUrl;
	
	/**
	 * Rafts of this deployment, each carrying an operation code; getDeployEps, getBpRaftList and
	 * the archive-config methods derive their results from it.
	 */
	private List<DeployRaft> raftList = new ArrayList<>();
	/**
	 * 是否支持并行移动表空间
	 */
	private boolean supportParallelMoveTs;
	
	/**
	 * mp.ini 配置键值对
	 */
	private volatile List<String[]> mpIniKeyValues;
	
	/**
	 * DPC移动表空间
	 */
	private List<Tablespace> tablespaceList = new ArrayList<>();
	
	private boolean needDisableAp;
	
	public DeployDpcMetaData() {
	}
	
	/**
	 * This constructor turns on archive configuration and the independent-binary flag; createNewEp
	 * and createRedeployEp copy the latter onto each endpoint.
	 */
	public DeployDpcMetaData(String deployId, ClusterType type, boolean redeploy) {
		super(deployId, type, redeploy);
		this.setConfigArch(true);
		this.setIndependentBin(true);
	}
	
	/**
	 * createNewEp casts the init params to DeployDpcEpInitParam and relies on this override
	 * supplying that type.
	 */
	@Override
	protected DeployEpInitParam createDeployEpInitParam() {
		return new DeployDpcEpInitParam();
	}
	
	/**
	 * A null instName means a name is generated, and for MP and BP weightInRaft is then taken from
	 * the generator; a blank raftName means one is generated for BP and SP. The endpoint is added
	 * to mainframe before it is returned.
	 */
	public DeployEp createNewEp(DeployMainframe mainframe, EpType type, String raftName, String instName, int weightInRaft, boolean shadow) {
		DeployDpcEp dmEp = null;
		DeployDpcEpInitParam epInitParam = (DeployDpcEpInitParam)getDeployEpInitParams();
		String instNamePreFix = null;
		if (type == EpType.MP) {
			instNamePreFix = epInitParam.getMpInstNamePrefix();
			dmEp = new DeployMP();
		} else if (type == EpType.BP) {
			instNamePreFix = epInitParam.getBpInstNamePrefix();
			dmEp = new DeployBP();
			((DeployBP)dmEp).setBpAsBs(this.isBpAsBs());
			// The BP raft gets its name only after the raft name is resolved below, because that
			// name also drives the instance prefix.
			DeployRaft raft = new DeployRaft();
			((DeployBP)dmEp).setDeployRaft(raft);
		} else if (type == EpType.SP) {
			instNamePreFix = epInitParam.getSpInstNamePrefix();
			dmEp = new DeploySP();
			DeployRaft raft = new DeployRaft();
			raft.setName(raftName);
			((DeploySP)dmEp).setDeployRaft(raft);
		}
		dmEp.setInnerIp(mainframe.getInnerIp());
		dmEp.setEpType(type);
		dmEp.setIndependentBin(isIndependentBin());
		
		// Instance names are collected across every host, while the port sets below cover only the
		// target host, so ports may repeat between hosts but names may not.
		Set<String> instNameSet=new HashSet<String>();

		Set<Integer> mpPortSet=new HashSet<Integer>();
		Set<Integer> spPortSet=new HashSet<Integer>();
		Set<Integer> bpPortSet=new HashSet<Integer>();
		
		Set<Integer> mpApPortSet=new HashSet<Integer>();
		Set<Integer> spApPortSet=new HashSet<Integer>();
		Set<Integer> bpApPortSet=new HashSet<Integer>();
		Set<Integer>mpMpPortSet=new HashSet<Integer>();

		// Counts endpoints per BP/SP raft name; its key set supplies the raft names already taken
		// when a new one is generated.
		Map<String,Integer>RaftNameMap=new HashMap<>();
		for (DeployMainframe tmpMainframe : getDeployMainframes()) {
			List<DeployEp>epList=tmpMainframe.getEpList();
			for (DeployEp tmpDmEp : epList) {
				instNameSet.add(tmpDmEp.getNativeInstName());
				if(tmpDmEp.getEpType()==EpType.BP||tmpDmEp.getEpType()==EpType.SP) {
					
				// Expects every BP and SP endpoint to carry a raft, as the ones built here do.
				String rName=((DeployDpcEp)tmpDmEp).getDeployRaft().getName();				
				if(!RaftNameMap.containsKey(rName)) {
						RaftNameMap.put(rName, 1);	
				}else {
					RaftNameMap.put(rName, RaftNameMap.get(rName)+1);
				}
				}
			}
		}
		List<DeployEp> epList=mainframe.getEpList();
		for (DeployEp tmpDmEp : epList) {
			if(tmpDmEp.getEpType()==EpType.MP) {
				mpPortSet.add(tmpDmEp.getInstPort());		
				mpApPortSet.add(((DeployMP)tmpDmEp).getApPortNum());
				mpMpPortSet.add(((DeployMP)tmpDmEp).getMpPort());
			}else if(tmpDmEp.getEpType()==EpType.SP) {
				spPortSet.add(tmpDmEp.getInstPort());	
				spApPortSet.add(((DeploySP)tmpDmEp).getApPortNum());
			}else if(tmpDmEp.getEpType()==EpType.BP) {
				bpPortSet.add(tmpDmEp.getInstPort());
				bpApPortSet.add(((DeployBP)tmpDmEp).getApPortNum());
			}
		}
		
			if (type == EpType.MP) {
				// newPort gets the type's starting port and the ports of that type already used on
				// this host; MP endpoints take three ports, BP and SP two.
				dmEp.setInstPort(newPort(epInitParam.getMpInitPort(), mpPortSet));
				dmEp.setApPortNum(newPort(epInitParam.getMpInitApPort(), mpApPortSet));
				((DeployMP)dmEp).setMpPort(newPort(epInitParam.getMpInitMpPort(),mpMpPortSet));
			
				if (instName == null) {
					// newEpName returns the name and its loop counter after the increment, so if
					// the name for index 1 is free the weight returned is 2.
					Object[] ret = newEpName(instNamePreFix, instNameSet, type);
					instName = (String) ret[0];
					weightInRaft = (Integer) ret[1];
				}
			}else if (type == EpType.BP) {
				dmEp.setInstPort(newPort(epInitParam.getBpInitPort(), bpPortSet));
				dmEp.setApPortNum(newPort(epInitParam.getBpInitApPort(), bpApPortSet));
				
				if(CStringUtil.isEmpty(raftName)) {
					raftName=newName(null,epInitParam.getBpRaftNamePrefix(),99,RaftNameMap.keySet());
				}
				
				// seqNo is the raft's position among known BP rafts; e.g. with bpRaftNames [r1,
				// r2] and raftName r2 the prefix becomes prefix+2, while an unknown r3 is appended
				// and gets prefix+3.
				int seqNo=bpRaftNames.indexOf(raftName);
				if(seqNo!=-1) {
					if (instName == null) {
						Object[] ret = newEpName(new StringBuilder().append(instNamePreFix).append(seqNo+1).toString(), instNameSet, type);
						instName = (String) ret[0];
						weightInRaft = (Integer) ret[1];
					}
				}else {
					bpRaftNames.add(raftName);
					if (instName == null) {
						Object[] ret = newEpName(new StringBuilder().append(instNamePreFix).append(bpRaftNames.size()).toString(), instNameSet, type);
						instName = (String) ret[0];
						weightInRaft = (Integer) ret[1];
					}
				}

				((DeployBP)dmEp).getDeployRaft().setName(raftName);
				
			}else if (type == EpType.SP) {
				dmEp.setInstPort(newPort(epInitParam.getSpInitPort(), spPortSet));
				dmEp.setApPortNum(newPort(epInitParam.getSpInitApPort(), spApPortSet));
				
				if (instName == null) {
					// For SP the generated weight is dropped and the weightInRaft argument is
					// kept.
					instName =  (String) newEpName(instNamePreFix, instNameSet, type)[0];
				}
				
				if(CStringUtil.isEmpty(raftName)) {
					raftName=newName(null,epInitParam.getSpRaftNamePrefix(),99,RaftNameMap.keySet());
				}

				((DeploySP)dmEp).getDeployRaft().setName(raftName);
			}
		
		

		// The native name gets the same value, and native names are what later calls collect to
		// avoid duplicate instance names.
		dmEp.setInstName(instName);
		dmEp.setNativeInstName(instName);
		dmEp.setWeightInRaft(weightInRaft);
		dmEp.setShadow(shadow);
		mainframe.addEp(dmEp);
		return dmEp;
	}
	
	@Override
	public DeployEp createNewEp(DeployMainframe mainframe, EpType type, String raftName, boolean shadow) {
		// Passes a null instance name and weight 0, so the name and, for MP and BP, the weight
		// come from newEpName.
		return createNewEp(mainframe, type, raftName, null, 0, shadow);
	}

	/**
	 * Builds a bare endpoint with host, IP and flags but no ports, names or raft; each of the
	 * three callers below decides which mainframe list it joins.
	 */
	private DeployDpcEp createRedeployEp(DeployMainframe mainframe, EpType type) {
		DeployDpcEp ep = null;
		if (type == EpType.MP) {
			ep = new DeployMP();
		} else if (type == EpType.SP) {
			ep = new DeploySP();
		} else if (type == EpType.BP) {
			ep = new DeployBP();
			((DeployBP) ep).setBpAsBs(isBpAsBs());
		}
		ep.setEpType(type);
		ep.setIndependentBin(isIndependentBin());
		ep.setDeployMainframe(mainframe);
		ep.setInnerIp(mainframe.getInnerIp());
		return ep;
	}
	
	@Override
	public DeployEp createDeleteEp(DeployMainframe mainframe, EpType type) {
		DeployDpcEp delEp = createRedeployEp(mainframe, type);
		mainframe.addDelEp(delEp);
		return delEp;
	}
	
	@Override
	public DeployEp createRebuildEp(DeployMainframe mainframe, EpType type) {
		DeployDpcEp rebuildEp = createRedeployEp(mainframe, type);
		mainframe.addRebuildEp(rebuildEp);
		return rebuildEp;
	}
	
	@Override
	public DeployEp createAddEp(DeployMainframe mainframe, EpType type) {
		DeployDpcEp addEp = createRedeployEp(mainframe, type);
		mainframe.addAddEp(addEp);
		return addEp;
	}
	
	@Override
	public List<DeployEp> getDeployEps() {
		// Outside redeploy every raft's endpoints are returned in raft order. In redeploy,
		// OPERATION_NEW rafts contribute all their endpoints and OPERATION_ADJUST rafts only their
		// added ones, so rafts with any other operation are left out.
		if (!isRedeploy()) {
			List<DeployEp> epList = new ArrayList<DeployEp>(8);
			raftList.forEach(raft-> {epList.addAll(raft.getEpList());});
			return epList;
		} else {
			List<DeployEp> eps = new ArrayList<DeployEp>(8);
			raftList.forEach(raft->{
				if (raft.getOperation() == DeployRaft.OPERATION_NEW) {
					eps.addAll(raft.getEpList());
				} else if (raft.getOperation() == DeployRaft.OPERATION_ADJUST) {
					eps.addAll(raft.getAddEpList());
				}
			});
			return eps;
		}
	}
	
	@Override
	public List<DeployEp> getDeployEpsForInit() {
		// Appends the endpoints of shadow rafts to the superclass list, which the redeploy path of
		// getDeployEps leaves out.
		List<DeployEp> eps = super.getDeployEpsForInit();
		// DPC初始化添加待集群raft节点
		raftList.stream().filter(raft-> raft.getOperation() == DeployRaft.OPERATION_SHADOW)
			.forEach(raft-> {eps.addAll(raft.getEpList());});
		return eps;
	}
	
	
	/**
	 * SP names come from newName with a limit of 99 and weight 0. MP and BP try prefix_ plus the
	 * letter name for index 1, 2, … until one is not in existNames. Any other type yields an empty
	 * name and 0.
	 */
	public Object[] newEpName(String namePrefix, Set<String> existNames, EpType type) {
		if (type == EpType.SP) {
			return new Object[] {newName(null, namePrefix, 99, existNames), 0};
		} else if (type == EpType.MP) {
			int i = 1;
			String newName = null;
			do { 
				newName = namePrefix +'_' +CStringUtil.nameWithLetter(i++);
			} while (existNames.contains(newName));
			return new Object[] {newName, i};
		}else if (type == EpType.BP) {
			int i = 1;
			String newName = null;
			do {
				newName = namePrefix + '_'+CStringUtil.nameWithLetter(i++);
			} while (existNames.contains(newName));
			return new Object[] {newName, i};
		}		
		return new Object[] {"", 0};
	}
	
	@Override
	public LinkedHashMap<String, String> supportEpTypes(boolean containMp) {
		// LinkedHashMap keeps the insertion order SP, then MP if requested, then BP, so callers
		// see the types in that order.
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		valueMap.put(EpType.SP.toString(), getEpTypeStr(EpType.SP));
		if(containMp) {
			valueMap.put(EpType.MP.toString(), getEpTypeStr(EpType.MP));
		}
		valueMap.put(EpType.BP.toString(), getEpTypeStr(EpType.BP));
		
		return valueMap;
	}
	
	
	/**
	 * 生成 MP INI 配置键值对
	 */
	public  List<String[]> genMpIniKeyValues() {
		// Each MP gives a host row and a port row of key, value and description. With two or more
		// MPs each pair is preceded by a one-element [instName] section row, e.g. 2 MPs yield 6
		// rows and 1 MP yields 2.
		List<DeployMP> epList = getMpList();
		List<String[]> dmIniValues = new ArrayList<String[]>();
		
		for (DeployMP ep : epList) {
			if(epList.size()>1) {
				dmIniValues.add(new String[] { "[" + ep.getInstName() + "]" });
			}
			dmIniValues.add(new String[] { "MP_HOST", ep.getInnerIp(), "MP IP地址" });
			dmIniValues.add(new String[] { "MP_PORT", ""+ep.getMpPort(), "MP监听端口" });
		}
		
		return dmIniValues;
	}
	
	public List<DeployMP> getMpList() {
		List<DeployMP> mpList = new ArrayList<DeployMP>();
		// Reads through getDeployEps, so in redeploy mode only MPs of new rafts and added MPs of
		// adjusted rafts appear; getBpList behaves the same way for BP.
		for (DeployEp ep: getDeployEps()) {
			if (ep.getEpType() == EpType.MP) {
				mpList.add((DeployMP)ep);
			}
		}
		return mpList;
	}
	
	public List<DeployBP> getBpList() {
		List<DeployBP> bpList = new ArrayList<DeployBP>();
		for (DeployEp ep: getDeployEps()) {
			if (ep.getEpType() == EpType.BP) {
				bpList.add((DeployBP)ep);
			}
		}
		return bpList;
	}

	public List<DeployRaft> getBpRaftList() {
		// In redeploy only new BP rafts from raftList are returned; otherwise rafts are gathered
		// from the BP endpoints, deduplicated with contains and kept in first-seen order.
		if (isRedeploy()) {
			return getRaftList().stream().filter(raft-> {
				return raft.getEpType() == DeployEp.EpType.BP && raft.getOperation() == DeployRaft.OPERATION_NEW;
			}).collect(Collectors.toList());
		}
		
		List<DeployRaft> raftList=new ArrayList<DeployRaft>();
		for (DeployBP bp : getBpList()) {
			if(!raftList.contains(bp.getDeployRaft())) {
				raftList.add(bp.getDeployRaft());
			}
		}
		
		return raftList;
	}
	
	/**
	 * 配置DM.ARCH_INI
	 * 
	 * @param deployEp
	 */
	@Override
	public void configDmArchIni(DeployEp deployEp) {
		// SP endpoints keep their archive settings untouched.
		if (deployEp.getEpType() == EpType.SP) {
			return;
		}

		DmArchIni dmArchIni = deployEp.getDmArchIni();
		dmArchIni.setArchType(DmArchIni.ARCH_TYPE_LOCAL);
		dmArchIni.setNodeName("ARCHIVE_LOCAL1");
		if (dmArchIni.isDefaultArchPath()) {
			dmArchIni.setArchDest(deployEp.getDefaultArchDest());
		}
		// The node list is rebuilt from scratch on each call, so repeated calls do not pile up
		// nodes; i numbers the peers ARCHIVE_RAFT1, 2, …
		dmArchIni.getArchIniNodeList().clear();
		int i = 1;
		if (deployEp.getEpType() == EpType.BP) {
			List<DeployBP> allBpEpList = getBpList();
			for (DeployBP ep: allBpEpList) {
				// Peers are BP endpoints that share the same DeployRaft object, compared by
				// reference; e.g. in a three-member raft each member gets two raft nodes.
				if (ep != deployEp && ep.getDeployRaft() == ((DeployBP) deployEp).getDeployRaft()) {
					DmArchIniNode dmArchIniNode = new DmArchIniNode();
					dmArchIniNode.setNodeName("ARCHIVE_RAFT" + (i++));
					dmArchIniNode.setArchType(DmArchIni.ARCH_TYPE_RAFT);
					dmArchIniNode.setArchDest(ep.getInstName());
					dmArchIniNode.setArchDestId(ep.getDmArchIni().getRaftSelfId());
					// Shadow peers get no center id; the ids are read from each peer as they stand
					// at call time.
					if (!ep.isShadow()) {
						dmArchIniNode.setArchCenterId(ep.getDmArchIni().getSelfCenterId());
					}
					dmArchIni.getArchIniNodeList().add(dmArchIniNode);
				}
			}
			return;
		} else if (deployEp.getEpType() == EpType.MP) {
			List<DeployMP> allMpEpList = getMpList();
			for (DeployMP ep: allMpEpList) {
				// Every other MP counts as a peer, since MPs are not split into rafts here.
				if (ep != deployEp) {
					DmArchIniNode dmArchIniNode = new DmArchIniNode();
					dmArchIniNode.setNodeName("ARCHIVE_RAFT" + (i++));
					dmArchIniNode.setArchType(DmArchIni.ARCH_TYPE_RAFT);
					dmArchIniNode.setArchDest(ep.getInstName());
					dmArchIniNode.setArchDestId(ep.getDmArchIni().getRaftSelfId());
					if (!ep.isShadow()) {
						dmArchIniNode.setArchCenterId(ep.getDmArchIni().getSelfCenterId());
					}
					dmArchIni.getArchIniNodeList().add(dmArchIniNode);
				}
			}
			return;
		}
	}
	
	/**
	 * 配置raft内新增节点dmArchIni
	 * <p>先写已有节点
	 * <p>再写其他新增节点
	 */
	public void configDmArchIni4addInRaft() {
		// Only OPERATION_ADJUST rafts are touched. For each added endpoint (called keepEp here),
		// the existing members come first as raft nodes, then the other added endpoints as learner
		// nodes. E.g. with 2 existing and 2 added, each added endpoint gets ARCHIVE_RAFT1 and
		// ARCHIVE_RAFT2 of type raft and ARCHIVE_RAFT3 of type learner.
		for (DeployRaft raft: raftList) {
			if (raft.getOperation() != DeployRaft.OPERATION_ADJUST) {
				continue;
			}
			
			List<DeployDpcEp> keepEpList = raft.getExistEpList();
			List<DeployDpcEp> addEpList = raft.getAddEpList();
			
			for (DeployDpcEp keepEp: addEpList) {
				// Numbering restarts for each added endpoint because each one builds its own list.
				int i = 1;
				DmArchIni dmArchIni = keepEp.getDmArchIni();
				dmArchIni.setArchType(DmArchIni.ARCH_TYPE_LOCAL);
				dmArchIni.setNodeName("ARCHIVE_LOCAL1");
				if (dmArchIni.isDefaultArchPath()) {
					dmArchIni.setArchDest(keepEp.getDefaultArchDest());
				}
				dmArchIni.getArchIniNodeList().clear();
				
				// 先写存活节点archive
				for (DeployDpcEp ep: keepEpList) {
					{
						DmArchIniNode dmArchIniNode = new DmArchIniNode();
						dmArchIniNode.setNodeName("ARCHIVE_RAFT" + (i++));
						dmArchIniNode.setArchType(DmArchIni.ARCH_TYPE_RAFT);
						dmArchIniNode.setArchDest(ep.getInstName());
						dmArchIniNode.setArchDestId(ep.getDmArchIni().getRaftSelfId());
						if (!ep.isShadow()) {
							dmArchIniNode.setArchCenterId(ep.getDmArchIni().getSelfCenterId());
						}
						dmArchIni.getArchIniNodeList().add(dmArchIniNode);
					}
				}
				
				// 再写其他新增节点archive（LEARNER）
				for (DeployDpcEp ep: addEpList) {
					// Skips the endpoint being configured, so it gets no node pointing at itself.
					if (ep == keepEp) continue;
					
					DmArchIniNode dmArchIniNode = new DmArchIniNode();
					dmArchIniNode.setNodeName("ARCHIVE_RAFT" + (i++));
					dmArchIniNode.setArchType(DmArchIni.ARCH_TYPE_LEARNER);
					dmArchIniNode.setArchDest(ep.getInstName());
					dmArchIniNode.setArchDestId(ep.getDmArchIni().getRaftSelfId());
					
					if (!ep.isShadow()) {
						dmArchIniNode.setArchCenterId(ep.getDmArchIni().getSelfCenterId());
					}
					dmArchIni.getArchIniNodeList().add(dmArchIniNode);
				}
			}
		}
	}
	
	

	public List<String> getBpRaftNames() {
		return bpRaftNames;
	}
	
	public boolean isNeedCreateTs() {
		return needCreateTs;
	}

	@XmlSet("needCreateTs")
	public void setNeedCreateTs(boolean needCreateTs) {
		this.needCreateTs = needCreateTs;
	}
	public boolean isBpAsBs() {
		return bpAsBs;
	}

	@XmlSet("bpAsBs")
	public void setBpAsBs(boolean bpAsBs) {
		this.bpAsBs = bpAsBs;
	}

	public String getSpUrl() {
		return spUrl;
	}

	public void setSpUrl(String spUrl) {
		this.spUrl = spUrl;
	}
	
	public List<String[]> getMpIniKeyValues() {
		return mpIniKeyValues;
	}

	public void setMpIniKeyValues(List<String[]> mpIniKeyValues) {
		this.mpIniKeyValues = mpIniKeyValues;
	}
	

	/**
	 * Returns a new filtered list, while the overload with no arguments returns the live list.
	 */
	public List<DeployRaft> getRaftList(int operation) {
		return raftList.stream().filter(raft-> raft.getOperation() == operation).collect(Collectors.toList());
	}

	public List<DeployRaft> getRaftList() {
		return raftList;
	}

	public void setRaftList(List<DeployRaft> raftList) {
		this.raftList = raftList;
	}

	public boolean isSupportParallelMoveTs() {
		return supportParallelMoveTs;
	}

	public void setSupportParallelMoveTs(boolean supportParallelMoveTs) {
		this.supportParallelMoveTs = supportParallelMoveTs;
	}
	
	public List<Tablespace> getTablespaceList() {
		return tablespaceList;
	}

	public void setTablespaceList(List<Tablespace> tablespaceList) {
		this.tablespaceList = tablespaceList;
	}

	public boolean isNeedDisableAp() {
		return needDisableAp;
	}

	public void setNeedDisableAp(boolean needDisableAp) {
		this.needDisableAp = needDisableAp;
	}
	
	
}
