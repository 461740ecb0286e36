/*
 * Shows and edits the per-member DCR settings of RAC groups in a tree table. Group rows are
 * parents and member rows are children, linked through generated id strings. afterCurrentPageShow
 * initialises each group's member configs and selects the first member. fillPage copies configs
 * from existing metadata, matched by instance name. getOtherEps limits apply targets to members of
 * the selected member's own group.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard.dmwatcher_v3_0;

import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.DeployRacEps;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacEp;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacMetaData;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.rac.DeployDmDcrIniConfigPage;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;

import java.util.ArrayList;
import java.util.List;

public class DeployDwV3DmDcrIniConfigPage extends DeployDmDcrIniConfigPage {
    
    public DeployDwV3DmDcrIniConfigPage(DeployMetaData metaData) {
        super(metaData);
    }
    
    @Override
    public void afterCurrentPageShow() {
        // The remembered selection index is reset because the rows are rebuilt below.
        lastSelectIndexOfTable = -1;
        List<DeployRacEps> racEpsList = metaData.getDeployRacEpsList();
        List<Object> elements = new ArrayList<>();
        DeployRacMetaData racMetaData = null;
        for(DeployRacEps ep : racEpsList) {
            racMetaData = ep.getMetaData();
            elements.add(ep);
            List<DeployEp> allDeployEps = racMetaData.getDeployEps();
            // The members' DCR configs are initialised before they are added as rows after their
            // group row.
            racMetaData.initAllEpDmDcrIni();
            elements.addAll(allDeployEps);
        }
        // The list holds both groups and members; a DeployEp array fits both because DeployRacEps
        // is itself a DeployEp.
        dcrIniTable.setElements(elements.toArray(new DeployEp[elements.size()]));
        dcrIniTable.expandAll();
        // Index 1 is the first member of the first group, since index 0 is a group row. With only
        // one row nothing is selected, but selectionChanged still runs.
        if(elements.size() > 1) {
            dcrIniTable.selectElement(1);
            dcrIniTable.fireEvent(new SelectionEvent(dcrIniTable.getJsObj()));
        }
        selectionChanged();
    }
   
    @Override
    protected void fillPage(DeployMetaData existMetaData) {
        List<DeployRacEps> racEpsList = metaData.getDeployRacEpsList();
        List<DeployRacEps> existRacEpsList = existMetaData.getDeployRacEpsList();
        for(DeployRacEps racEps : racEpsList) {
                // Groups are matched by instance name first and members second. Unmatched groups
                // or members keep their current config.
                DeployRacEps existRacEps = findEpByInstanceName(existRacEpsList, racEps.getInstName());
                if(existRacEps == null) {
                    continue;
                }
                List<DeployEp> epList = racEps.getEps();
                List<DeployEp> existEpList = existRacEps.getEps();
                for(DeployEp ep : epList) {
                    DeployEp existEp = findEpByInstanceName(existEpList, ep.getInstName());
                    if(existEp != null) {
                        ((DeployRacEp)ep).setDmDcrIni(((DeployRacEp)existEp).getDmDcrIni());
                    }
                }
        }
    }
    
    @Override
    protected DeployRacEp getSelectedDeployRacEp() {
        Object[] elements = dcrIniTable.getSelectElements();
        if(elements != null && elements.length > 0) {
            // Only a member row counts as a selection; a selected group row returns null.
            if(elements[0] instanceof DeployRacEp) {
                return (DeployRacEp)elements[0];
            }else {
                return null;
            }
        }else {
            return null;
        }
    }
  
    @Override
    protected CommonTreeTable createTable() {
       return new CommonTreeTable() {
            @Override
            protected String[] getColumnHeaders() {
                return new String[] {"DMDSC名称", "实例名", "参数配置详情"};
            }
            
            @Override
            protected Object getColumnWidthCommon(int columnIndex) {
                Object value = null;
                switch (columnIndex) {
                case 0:
                    value = 100;
                    break;
                case 1:
                    value = 80;
                    break;                  
                default:
                    value = "*";
                    break;
                }
                return value;
            }

            @Override
            protected Alignment getColumnAlign(int columnIndex) {
                switch (columnIndex) {
                case 0:
                    return Alignment.LEFT;
                case 1:
                    return Alignment.LEFT;
                default:
                    return Alignment.LEFT;
                }
            }

            @Override
            protected boolean getColumnEscapeHTML(int columnIndex) {
                if(columnIndex == 2) {
                    return false;
                }
                return super.getColumnEscapeHTML(columnIndex);
            }

            @Override
            protected Object getColumnText(Object element, int columnIndex) {
                if(element instanceof DeployRacEps) {                   
                    switch (columnIndex) {
                    case 0:
                        return ((DeployRacEps)element).getInstName();
                    default:
                        return null;
                    }
                }else if(element instanceof DeployRacEp) {
                    return doGetColumnText(element, columnIndex - 1, 
                            ((DeployRacEp)element).getRacEps().getMetaData());
                }else {
                    return null;
                }
            }
            
            @Override
            protected String getColumnIdText(Object element) {
                // A group with id 7 gets the id "deploy_rac_7". Its members give that same string
                // as their parent id, which nests them under it. Groups return a null parent and
                // so sit at the root.
                if(element instanceof DeployRacEps) {
                    DeployRacEps deployEp = (DeployRacEps) element;
                    return new StringBuilder("deploy_rac_").append(deployEp.getId()).toString(); 
                }else if(element instanceof DeployRacEp) {
                    DeployRacEp deployEp = (DeployRacEp) element;
                    return new StringBuilder("deploy_dmdcr_ini_ep_").append(deployEp.getId()).toString();
                }
                return "";              
            }
            
            @Override
            protected String getColumnParentIdText(Object element) {
                if(element instanceof DeployRacEps) {
                    return null;
                }else if(element instanceof DeployRacEp) {
                    DeployRacEp deployEp = (DeployRacEp) element;
                    return new StringBuilder("deploy_rac_").append(deployEp.getRacEps().getId()).toString(); 
                }
                return "";
            }
        };
    }
    
    @Override
    protected DeployRacMetaData getMetaData(DeployRacEp selectDeployEp) {
        return selectDeployEp.getRacEps().getMetaData();
    }
    
    @Override
    protected List<DeployRacEp> getOtherEps(DeployRacEp selectDeployEp) {
        List<DeployEp> allDeployEps = selectDeployEp.getRacEps().getMetaData().getDeployEps();
        List<DeployRacEp> otherEps = new ArrayList<>();
        for(DeployEp deployEp : allDeployEps) {
            // Every member of the same group is returned except the selected one, compared with
            // equals.
            if(!deployEp.equals(selectDeployEp)) {
                otherEps.add((DeployRacEp)deployEp);
            }
        }
        return otherEps;
    }
    
    @Override
    protected String getApplyButtonTitle() {
        return "应用到同DMDSC的其它实例";
    }

}
