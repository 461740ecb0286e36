/*
 * Deployment metadata for the EMpp layout, which creates and lists its three endpoint kinds: type
 * 20 builds DeployMP, 22 builds DeployBP and 21 builds DeploySP. createNewEp picks an instance
 * name that is free across every mainframe and ports that are free on the target mainframe. For BP
 * and SP it also picks a free raft name, then it adds the ep to that mainframe. The list getters
 * filter getDeployEps by type code, and configDmArchIni uses them to wire raft archive
 * destinations between peer eps.
 */
package com.norrolix.dem.client.model.dbtool.deploy.empp;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEpInitParam;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmArchIni;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmArchIniNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class DeployEMppMetaData extends DeployMetaData {
	private static final long serialVersionUID = 4257979040657861740L;
	
	
	public static final int MAX_MP_NUMBER = 9;
	public static final int MIN_MP_NUMBER = 1;
	public static final int MAX_BP_NUMBER = 1024;
	public static final int MIN_BP_NUMBER = 1;
	public static final int MAX_SP_NUMBER = 1024;
	public static final int MIN_SP_NUMBER = 1;

	public DeployEMppMetaData() {

	}

	public DeployEMppMetaData(String deployId) {
		super(deployId, 10);
	}

	@Override
	protected DeployEpInitParam createDeployEpInitParam() {
		return new DeployEMppEpInitParam();
	}

	@Override
	public DeployEp createNewEp(DeployMainframe mainframe,int type) {
		DeployEMppEp dmEp = null;

		DeployEMppEpInitParam epInitParam = (DeployEMppEpInitParam)getDeployEpInitParams();
		String instName = null;
		String instNamePreFix = null;
		// i is the numeric suffix index; it starts at 1 and is later reused as the starting index
		// for the raft name search.
		int i = 1;
		if(type == 20){
			instName = epInitParam.getMpInstNamePrefix()+ CStringUtil.getAlignNumString(i, 99);
			instNamePreFix = epInitParam.getMpInstNamePrefix();
			dmEp = new DeployMP();

		}
		else if(type == 22){
			instName = epInitParam.getBpInstNamePrefix()+ CStringUtil.getAlignNumString(i, 99);
			instNamePreFix = epInitParam.getBpInstNamePrefix();
			dmEp = new DeployBP();
			// Each new BP or SP gets its own raft object, whose name is chosen only after the
			// instance name has been settled further down.
			DeployRaft raft = new  DeployRaft() ;
			((DeployBP) dmEp).setDeployRaft(raft);
		}
		else if(type == 21){
			instName = epInitParam.getSpInstNamePrefix()+ CStringUtil.getAlignNumString(i, 99);
			instNamePreFix = epInitParam.getSpInstNamePrefix();
			dmEp = new DeploySP();
			DeployRaft raft = new  DeployRaft() ;
			((DeploySP) dmEp).setDeployRaft(raft);
		}
		dmEp.setInnerIp(mainframe.getInnerIp());
		dmEp.setEpType(type);
		
		
		// Names are collected from every mainframe so instance names stay unique across the
		// deployment, while the port sets cover only the target mainframe, so a port already used
		// on another mainframe can still be chosen here.
		Set<String> instNameSet = new HashSet<String>();
		Set<Integer> instPortSet = new HashSet<Integer>();
		Set<Integer> mpPortSet = new HashSet<Integer>();
		Set<Integer> apPortSet = new HashSet<Integer>();
		Set<String> raftNameSet = new HashSet<String>();
		for (DeployMainframe tmpMainframe : getDeployMainframes()) {
			List<DeployEp> epList = tmpMainframe.getEpList();
			for (DeployEp tmpDmEp : epList) {
				instNameSet.add(tmpDmEp.getNativeInstName());
				// Existing raft names are gathered from every mainframe for BP (22) and SP (21) eps.
				if(tmpDmEp.getEpType() == 22){
					raftNameSet.add(((DeployBP)tmpDmEp).getDeployRaft().getName()) ;
				}
				if(tmpDmEp.getEpType() == 21){
					raftNameSet.add(((DeploySP)tmpDmEp).getDeployRaft().getName()) ;
				}				
			}
		}
		List<DeployEp> epList = mainframe.getEpList();
		for (DeployEp tmpDmEp : epList) {
			instPortSet.add(tmpDmEp.getInstPort());
			// Every ep on the mainframe is cast to DeployEMppEp to read its AP port, whatever its
			// type.
			apPortSet.add(((DeployEMppEp)tmpDmEp).getApPortNum());
			if(tmpDmEp.getEpType() == 20){
				mpPortSet.add(((DeployMP)tmpDmEp).getMpPort());
			}
		}
		
		// Example: if indexes 1 and 2 are taken, the loop stops at i = 3 and the name becomes the
		// prefix followed by the aligned form of 3.
		while(instNameSet.contains(instName)){
			i++;
			instName = new StringBuilder(String.valueOf(instNamePreFix)).append(CStringUtil.getAlignNumString(i, 99)).toString();
		}
		dmEp.setInstName(instName);
		// Instance name and native name start out identical; the native name is the one the
		// uniqueness scan above reads.
		dmEp.setNativeInstName(instName);
		
		
		// search upwards for a free port, turning downwards once past 65534
		boolean isAscPort = true;
		// Example: with an initial port of 6000 and ports 6000 and 6001 already used on this
		// mainframe, the loop ends at 6001 + 1 = 6002. After the turn at 65535, the search steps
		// back to 65534 and keeps going down until it reaches a port that is not in the set.
		int instPort = epInitParam.getDbInitPort();
		
		while(instPortSet.contains(instPort)){
			instPort += isAscPort? 1 : -1;
			if(instPort > 65534){
				isAscPort = false;
				instPort += isAscPort? 1 : -1;
			}	
		}
		dmEp.setInstPort(instPort);
		
		
		// The same search runs again from an ascending start for the AP port, but it checks only
		// AP ports, not instance ports.
		isAscPort = true;
		int apPort = epInitParam.getApInitPort();
		while(apPortSet.contains(apPort)){
			apPort += isAscPort? 1 : -1;
			if(apPort > 65534){
				isAscPort = false;
				apPort += isAscPort? 1 : -1;
			}	
		}
		dmEp.setApPortNum(apPort);
		
		// Only an MP also needs an MP port, and it is searched the same way against the MPs on
		// this mainframe.
		if(type == 20){
			isAscPort = true;
			int mpPort = epInitParam.getMpInitPort();
			
			while(mpPortSet.contains(mpPort)){
				mpPort += isAscPort? 1 : -1;
				if(mpPort > 65534){
					isAscPort = false;
					mpPort += isAscPort? 1 : -1;
				}	
			}
			((DeployMP)dmEp).setMpPort(mpPort);
		}
		
		// The raft search resumes from the i reached by the name search rather than from 1, so a
		// BP named with index 3 gets a raft name with index 3 or higher.
		if(type == 22){
			String raftName = new StringBuilder(String.valueOf(epInitParam.getBpRaftNamePrefix())).append(CStringUtil.getAlignNumString(i, 99)).toString();
			while(raftNameSet.contains(raftName)){
				i++;
				raftName = new StringBuilder(String.valueOf(epInitParam.getBpRaftNamePrefix())).append(CStringUtil.getAlignNumString(i, 99)).toString() ;
			}
			((DeployBP)dmEp).getDeployRaft().setName(raftName);
		}
		else if(type == 21){
			String raftName = new StringBuilder(String.valueOf(epInitParam.getSpRaftNamePrefix())).append(CStringUtil.getAlignNumString(i, 99)).toString();
			while(raftNameSet.contains(raftName)){
				i++;
				raftName = new StringBuilder(String.valueOf(epInitParam.getSpRaftNamePrefix())).append(CStringUtil.getAlignNumString(i, 99)).toString() ;
			}
			((DeploySP)dmEp).getDeployRaft().setName(raftName);
		}
		// The ep is attached to the mainframe only after every name and port has been set.
		mainframe.addEp(dmEp);
		return dmEp;
	}

	@Override
	public LinkedHashMap<String, String> supportEpTypes(boolean containMp) {
		// LinkedHashMap keeps insertion order, so MP, when requested, is listed before BP and then
		// SP; keys are the type codes as strings.
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		if(containMp){
			valueMap.put("20", getEpTypeStr(20));
		}
		valueMap.put("22", getEpTypeStr(22));
		valueMap.put("21", getEpTypeStr(21));
		return valueMap;
	}

	@Override
	public String getEpTypeStr(int epType) {

		// A throwaway DeployEMppEp instance supplies the type label.
		return new DeployEMppEp().getEpTypeStr(epType);
	}


	
	public List<String[]>  getMpIniKeyValues(){
		List<DeployMP> epList = getMpList();
		List<String[]> dmIniValues = new ArrayList<String[]>();
		for(DeployMP ep : epList){
			// A bracketed section line with the instance name comes before each MP's host and port
			// only when there is more than one MP; a single MP writes bare keys.
			if(epList.size()>1){
				dmIniValues.add(new String[]{new StringBuilder("[").append(ep.getInstName()).append("]").toString()});
			}
			dmIniValues.add(new String[]{"MP_HOST", ep.getInnerIp()});
			dmIniValues.add(new String[]{"MP_PORT",  new StringBuilder().append(ep.getMpPort()).toString()});		
		}
		return dmIniValues;
	}
	
	public String getDmserverServiceInfixName(int epType) {
		switch (epType) {
		case 20:
			return getMpServiceInfixName();
		case 21:
			return getSpServiceInfixName();		
		case 22:
			return getBpServiceInfixName();
		default:
			// Types other than 20, 21 and 22 get an empty infix.
			return "";

		}
	}	
	
	public List<DeployMP> getMpList(){
		List<DeployMP> mpList = new ArrayList<DeployMP>();
		List<DeployEp> epList = getDeployEps();
		for(DeployEp ep : epList){
			if(ep.getEpType() == 20){
				mpList.add((DeployMP)ep);
			}
		}
		return mpList;		
	}
	
	public List<DeployBP> getBpList(){
		List<DeployBP> bpList = new ArrayList<DeployBP>();
		List<DeployEp> epList = getDeployEps();
		for(DeployEp ep : epList){
			if(ep.getEpType() == 22){
				bpList.add((DeployBP)ep);
			}
		}
		return bpList;	
	}
	
	public List<DeployRaft> getBpRaftList(){
		List<DeployRaft> raftList = new ArrayList<DeployRaft>();
		List<DeployEp> epList = getDeployEps();
		for(DeployEp ep : epList){
			if(ep.getEpType() == 22){
				// contains uses DeployRaft.equals, so rafts with the same name and group appear
				// once even when they are distinct objects.
				if(!raftList.contains(((DeployBP)ep).getDeployRaft())){	
					raftList.add(((DeployBP)ep).getDeployRaft());
				}
			}
		}
		return raftList;
	}
	
	public List<DeployRaft> getSpRaftList(){
		List<DeployRaft> raftList = new ArrayList<DeployRaft>();
		List<DeployEp> epList = getDeployEps();
		for(DeployEp ep : epList){
			if(ep.getEpType() == 21){
				if(!raftList.contains(((DeploySP)ep).getDeployRaft())){
					raftList.add(((DeploySP)ep).getDeployRaft());
				}
			}
		}
		return raftList;
	}	
	
	@Override
	public void configDmArchIni(DeployEp deployEp) {
		// The ep's archive config is reset to a single local archive node and its raft destination
		// list is rebuilt from scratch, so calling this again does not duplicate entries.
		DmArchIni dmArchIni = deployEp.getDmArchIni();
		dmArchIni.setArchType(DmArchIni.ARCH_TYPE_LOCAL);
		dmArchIni.setNodeName("ARCHIVE_LOCAL1");
		dmArchIni.getArchIniNodeList().clear();
		int i = 1;
		
		if(deployEp.getEpType() == 22){
			List<DeployBP> allBpEpList = this.getBpList();
			for (DeployBP ep : allBpEpList) {
				// Peers are matched by raft object identity, not by equals. Example: three BPs
				// sharing one raft each get ARCHIVE_RAFT1 and ARCHIVE_RAFT2, pointing to the other
				// two instance names.
				if (ep != deployEp && ep.getDeployRaft() == ((DeployBP)deployEp).getDeployRaft()) {	
					DmArchIniNode dmArchIniNode = new DmArchIniNode();
					dmArchIniNode.setNodeName("ARCHIVE_RAFT" + (i++));
					dmArchIniNode.setArchType(DmArchIni.ARCH_TYPE_RAFT);
					dmArchIniNode.setArchDest(ep.getInstName());
					dmArchIni.getArchIniNodeList().add(dmArchIniNode);
				}
			}
		}else if(deployEp.getEpType() == 20){
			List<DeployMP> allMpEpList = this.getMpList();
			for (DeployMP ep : allMpEpList) {
				// Every other MP counts as a peer regardless of raft, while any other ep type
				// keeps only the local archive.
				if (ep != deployEp) {	
					DmArchIniNode dmArchIniNode = new DmArchIniNode();
					dmArchIniNode.setNodeName("ARCHIVE_RAFT" + (i++));
					dmArchIniNode.setArchType(DmArchIni.ARCH_TYPE_RAFT);
					dmArchIniNode.setArchDest(ep.getInstName());
					dmArchIni.getArchIniNodeList().add(dmArchIniNode);
				}
			}
		}
	}
}
