/*
 * Presents a RAC deployment as one instance-like entry whose name, mode and ini values come from
 * DeployRacMetaData and its member nodes. FillEps turns single instances into DeployRacEp nodes.
 * It copies each distinct host once, gives each node the lowest free sequence number and free
 * ports, puts the node in the old instance's place on the original host, and also adds it to the
 * copied host. removeEps reverses this by putting a supplied or rebuilt single instance back in
 * each node's place.
 */
package com.norrolix.dem.client.model.dbtool.deploy;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacEp;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacEpInitParam;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacMetaData;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeployRacEps extends DeployEp{
    private DeployRacMetaData metaData;
    
    @Override
    public String getInstName() {
        // getInstName, setInstName and getEps all go through metaData, so it must be set by
        // setMetaData or FillEps before any of them is used.
        return metaData.getDeployName();
    }
    
    @Override
    public void setInstName(String instName) {
        metaData.setDeployName(instName);
    }
    
    public List<DeployEp> getEps(){
        return metaData.getDeployEps();
    }

    //2为RAC部署模式
    @Override
    public int getEpMode() {
        return EP_MODE_RAC;
    }

    public DeployRacMetaData getMetaData() {
        return metaData;
    }

    public void setMetaData(DeployRacMetaData metaData) {
        this.metaData = metaData;
    }

    @SuppressWarnings("deprecation")
    @Override
    public Map<String, String> getIniValueMap() {
        // Uses the first member's ini values for the whole group; an empty member list throws
        // IndexOutOfBoundsException.
        return getEps().get(0).getIniValueMap();
    }
    
    
    /**
     * 单节点转为rac节点
     * @param metaData
     * @param racMetaData
     * @param eps
     */
    public void FillEps(List<DeployEp> eps, DeployMetaData metaData, DeployRacMetaData racMetaData){
        // Maps each original host to its one copy. DeployMainframe defines no equals, so keys
        // match by identity, and instances sharing a host object share one copy.
        Map<DeployMainframe, DeployMainframe> mainframeMap = new HashMap<DeployMainframe, DeployMainframe>();
        DeployMainframe deployMainframe = null;
        DeployMainframe newDeployMainframe = null;
        for(DeployEp ep : eps){
            deployMainframe = ep.getDeployMainframe();
            if(mainframeMap.get(deployMainframe) != null){
                newDeployMainframe = mainframeMap.get(deployMainframe);
            }else{
                newDeployMainframe = deployMainframe.copy();
                mainframeMap.put(deployMainframe, newDeployMainframe);
            }
                
            // Runs before racEp is added to the copy, so the scans inside see the nodes converted
            // earlier in this loop but not the current one.
            DeployRacEp racEp = convertToRacEp(metaData, racMetaData, ep, mainframeMap.values(), newDeployMainframe);
            racEp.setRacEps(this);
            
            int index = deployMainframe.getEpList().indexOf(ep);
            deployMainframe.removeEp(ep);
            // Keeps the original list order: an instance at index 2 is replaced by its node at
            // index 2. addEp links the node to the original host; the next lines relink it to the
            // copy and add it to the copy's list as well.
            deployMainframe.addEp(index, racEp);
            
            racEp.setDeployMainframe(newDeployMainframe);
            newDeployMainframe.addEp(racEp);
            
        }
        racMetaData.setDeployMainframes(Arrays.asList(mainframeMap.values().toArray(new DeployMainframe[0])));
        
        //只有一台Windows主机时使用ASM
        if(racMetaData.getDeployMainframes().size() == 1 && racMetaData.getDeployMainframes().get(0).getOs() == 1){
            racMetaData.setUseAsm(true);
            racMetaData.setHasRaw(false);
        }
        
        racMetaData.setParentMetaData(metaData);
        this.setMetaData(racMetaData);
    }


    private DeployRacEp convertToRacEp(DeployMetaData metaData, DeployRacMetaData racMetaData, DeployEp deployEp,
            Collection<DeployMainframe> deployRacMainframes, DeployMainframe newDeployMainframe) {
        DeployRacEp racEp = new DeployRacEp();
        // A temporary host link, which FillEps replaces with the copied host. Names and the four
        // base ports carry over unchanged.
        racEp.setDeployMainframe(deployEp.getDeployMainframe());
        racEp.setInstName(deployEp.getInstName());
        racEp.setNativeInstName(deployEp.getNativeInstName());
        racEp.setInstPort(deployEp.getInstPort());
        racEp.setMalPort(deployEp.getMalPort());
        racEp.setDwPort(deployEp.getDwPort());
        racEp.setMalDwPort(deployEp.getMalDwPort());
        
        Set<Integer> asmMalPortSet = new HashSet<Integer>();
        Set<Integer> asmDcrEpPortSet = new HashSet<Integer>();
        Set<Integer> dcrCheckPortSet = new HashSet<Integer>();
        Set<Integer> cssDcrEpPortSet = new HashSet<Integer>();
        
        Set<Integer> epSeqNoSet = new HashSet<Integer>();
        //遍历主机上的已存在ep序号
        for(DeployMainframe tmpMainframe : deployRacMainframes){
            List<DeployEp> epList = tmpMainframe.getEpList();
            
            for(DeployEp tmpDmEp : epList){
                // Casts every instance on the copied hosts to DeployRacEp; the copies hold only
                // nodes that FillEps added.
                epSeqNoSet.add(((DeployRacEp)tmpDmEp).getEpSeqNo());
            }
        }
        
        //遍历本主机上的已存在端口
        List<DeployEp> epList = newDeployMainframe.getEpList();
        for(DeployEp tmpDmEp : epList){
            asmMalPortSet.add(((DeployRacEp)tmpDmEp).getAsmMalPort());
            asmDcrEpPortSet.add(((DeployRacEp)tmpDmEp).getAsmDcrEpPort());
            cssDcrEpPortSet.add(((DeployRacEp)tmpDmEp).getCssDcrEpPort());
            dcrCheckPortSet.add(((DeployRacEp)tmpDmEp).getDcrCheckPort());
        }
        
        //遍历同一主机上其他rac节点的已存在端口
        List<DeployEp> racEps = metaData.getDeployRacEps();
        // RAC nodes already in metaData that sit on the same outer IP also reserve their ports
        // here; every entry must be a DeployRacEp.
        for(DeployEp racEp2 : racEps){
            if(racEp2.getDeployMainframe().getHost().equals(newDeployMainframe.getHost())){
                asmMalPortSet.add(((DeployRacEp)racEp2).getAsmMalPort());
                asmDcrEpPortSet.add(((DeployRacEp)racEp2).getAsmDcrEpPort());
                cssDcrEpPortSet.add(((DeployRacEp)racEp2).getCssDcrEpPort());
                dcrCheckPortSet.add(((DeployRacEp)racEp2).getDcrCheckPort());
            }
        }
        
        //最小可用序号
        int epSeqNo = 0;
        // Finds the lowest unused sequence number counting up from 0; for example, {0, 1, 3} taken
        // gives 2.
        while(epSeqNoSet.contains(epSeqNo)){
            epSeqNo++;
        }
        racEp.setEpSeqNo(epSeqNo);
        
        DeployRacEpInitParam deployRacEpInitParam = (DeployRacEpInitParam)racMetaData.getDeployEpInitParams();
        // Overwrites the four RAC starting ports on the shared init params on every call, whatever
        // values they held before.
        deployRacEpInitParam.setAsmMalInitPort(7636);
        deployRacEpInitParam.setAsmDcrEpInitPort(7736);
        deployRacEpInitParam.setCssDcrEpInitPort(7836);
        deployRacEpInitParam.setDcrCheckInitPort(7936);
        //端口是否在增长
        boolean isAscPort = true;
        //最小可用端口
        int asmMalPort = deployRacEpInitParam.getAsmMalInitPort();
        // Counts up from the start port until a free one is found; for example, with 7636 and 7637
        // taken the result is 7638. Past 65534 the direction flips and the search steps down from
        // 65534. The other three kinds below repeat this search with their own sets.
        while(asmMalPortSet.contains(asmMalPort)){
            asmMalPort += isAscPort ? 1 : -1;
            if(asmMalPort > 65534){
                isAscPort = false;
                asmMalPort += isAscPort ? 1 : -1;
            }
        }
        racEp.setAsmMalPort(asmMalPort);
        
        isAscPort = true;
        int asmDcrEpPort = deployRacEpInitParam.getAsmDcrEpInitPort();
        while(asmDcrEpPortSet.contains(asmDcrEpPort)){
            asmDcrEpPort += isAscPort ? 1 : -1;
            if(asmDcrEpPort > 65534){
                isAscPort = false;
                asmDcrEpPort += isAscPort ? 1 : -1;
            }
        }
        racEp.setAsmDcrEpPort(asmDcrEpPort);
        
        isAscPort = true;
        int cssDcrEpPort = deployRacEpInitParam.getCssDcrEpInitPort();
        while(cssDcrEpPortSet.contains(cssDcrEpPort)){
            cssDcrEpPort += isAscPort ? 1 : -1;
            if(cssDcrEpPort > 65534){
                isAscPort = false;
                cssDcrEpPort += isAscPort ? 1 : -1;
            }
        }
        racEp.setCssDcrEpPort(cssDcrEpPort);
        
        isAscPort = true;
        int dcrCheckPort = deployRacEpInitParam.getDcrCheckInitPort();
        while(dcrCheckPortSet.contains(dcrCheckPort)){
            dcrCheckPort += isAscPort ? 1 : -1;
            if(dcrCheckPort > 65534){
                isAscPort = false;
                dcrCheckPort += isAscPort ? 1 : -1;
            }
        }
        racEp.setDcrCheckPort(dcrCheckPort);
        
        return racEp;
    }
    
    /**
     * rac节点转为单节点
     * @param metaData
     * @param eps
     */
    public void removeEps(DeployMetaData metaData, List<DeployEp> eps){  
        // A supplied instance with the same name replaces each node, and if several match, the
        // last one in eps wins. With no match, or with eps null, a plain instance is rebuilt from
        // the node.
        for(DeployEp deployEp : this.getEps()){
            DeployEp newDeployEp = null;
            if(eps != null){
                for(DeployEp tempEp : eps){
                    if(CStringUtil.equals(deployEp.getInstName(), tempEp.getInstName())){
                        newDeployEp = tempEp;
                    }
                }
            }
            if(newDeployEp == null){
                newDeployEp = convertRacEpToEp((DeployRacEp)deployEp);
            }
            
            DeployMainframe removeMainframe = null;
            // Finds the node's host in metaData by outer IP, taking the first match. With no
            // match, removeMainframe stays null and the next line throws NullPointerException.
            for(DeployMainframe deployMainframe : metaData.getDeployMainframes()){
                if(deployMainframe.getHost().equals(deployEp.getDeployMainframe().getHost())){
                    removeMainframe = deployMainframe;
                    break;
                }
            }
            
            int index = removeMainframe.getEpList().indexOf(deployEp);
            removeMainframe.removeEp(deployEp);
            // The node must be in that host's list; otherwise indexOf returns -1 and addEp(-1,
            // ...) throws IndexOutOfBoundsException.
            removeMainframe.addEp(index, newDeployEp);
        }
        
    }
    
    private DeployEp convertRacEpToEp(DeployRacEp deployRacEp){
        // Only the host link, the names and the four base ports carry over; the sequence number
        // and the four RAC ports are dropped.
        DeployEp deployEp = new DeployEp();
        deployEp.setDeployMainframe(deployRacEp.getDeployMainframe());
        deployEp.setInstName(deployRacEp.getInstName());

        deployEp.setInstPort(deployRacEp.getInstPort());
        deployEp.setMalPort(deployRacEp.getMalPort());
        deployEp.setDwPort(deployRacEp.getDwPort());
        deployEp.setMalDwPort(deployRacEp.getMalDwPort());
        deployEp.setNativeInstName(deployRacEp.getNativeInstName());
        return deployEp;
    }
}
