/*
 * Shows the DMDCR.INI settings for a group of DSC clusters in a tree table. Each DeployDscEps is a
 * root row, and its endpoints are child rows, linked to it through matching id strings. Each time
 * the page is shown it rebuilds the rows, initializes each cluster's ini data and selects a
 * starting row. The overrides feed the base page: the selected endpoint, its cluster's metadata,
 * and its sibling endpoints. Because every lookup goes through the endpoint's owning cluster,
 * applying settings only reaches instances of the same DMDSC.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dw;

import com.norrolix.agent.plugin.deploy.model.DeployDscEps;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscEp;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscMetaData;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dsc.DeployDmDcrIniConfigPage;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;

import java.util.ArrayList;
import java.util.List;

public class DeployDwV3DmDcrIniConfigPage extends DeployDmDcrIniConfigPage {


    // -------------------------------------------------------------------------------------------------
    // Constructor
    // -------------------------------------------------------------------------------------------------

    public DeployDwV3DmDcrIniConfigPage(Deploy metaData){

        super(metaData);
    }

    @Override
    public void afterCurrentPageShow(){

        // -1 marks that no row has been selected yet during this showing of the page.
        lastSelectIndexOfTable = -1;

        // Holds both cluster and endpoint objects, with each cluster followed directly by its own
        // endpoints.
        List<Object>  elements = new ArrayList<>();

        for(DeployDscEps ep : metaData.getDeployDscEpsListFromGroup()) {

            DeployDscMetaData racMetaData = ep.getDscMetaData();

            elements.add(ep);

            List<DeployEp> allDeployEps = racMetaData.getDeployEps();

            //初始化DMDCR.INI信息
            racMetaData.initAllEpDmDcrIni();

            // The children are added after initialization, so the table is built from endpoints
            // whose ini data is already set up.
            elements.addAll(allDeployEps);

        }

        dcrIniTable.setElements(elements.toArray(new DeployEp[elements.size()]));
        dcrIniTable.expandAll();

        // Index 1 is the first endpoint of the first cluster when that cluster has any. A single
        // element means only one cluster row, so nothing is selected.
        if(elements.size() > 1){
            dcrIniTable.selectElement(1);
            // Fires the selection event by hand so listeners react as they would to a user's
            // click.
            dcrIniTable.fireEvent(new SelectionEvent(dcrIniTable.getJsObj()));
        }

        // Runs even when nothing was selected, so the base page's view always matches the new
        // rows.
        this.selectionChanged();

    }


    @Override
    protected DeployDscEp getSelectedDeployDscEp() {

        Object[] elements = dcrIniTable.getSelectElements();

        // A null or empty selection and a selected cluster row both give null, so callers must
        // handle null.
        if(elements != null && elements.length > 0){

            if (elements[0] instanceof DeployDscEp) {
                return (DeployDscEp)elements[0];
            }

            return null;
        }
        return null;
    }

    // -------------------------------------------------------------------------------------------------
    // Table构建
    // -------------------------------------------------------------------------------------------------


    @Override
    protected CommonTreeTable createTable() {

        return new CommonTreeTable() {

            @Override
            protected String[] getColumnHeaders() {
                return new String[] {
                        "DMDSC名称",
                        "实例名",
                        "参数配置详情"
                };
            }

            @Override
            protected Object getColumnWidthCommon(int columnIndex) {

                // The first two columns are fixed at 100 and 80, and "*" lets the detail column
                // take the remaining width.
                switch (columnIndex) {
                    case 0: return 100;
                    case 1: return 80;
                    default: return "*";
                }
            }

            @Override
            protected Alignment getColumnAlign(int columnIndex) {

                switch (columnIndex) {
                    case 0: return Alignment.LEFT;
                    case 1: return Alignment.LEFT;
                    default: return Alignment.LEFT;
                }
            }

            @Override
            protected boolean getColumnEscapeHTML(int columnIndex){
                // The detail column is rendered as HTML instead of plain text; the other columns
                // keep the inherited escaping.
                if(columnIndex == 2){
                    return false;
                }
                return super.getColumnEscapeHTML(columnIndex);
            }

            @Override
            protected Object getColumnText(Object element, int columnIndex) {

                if(element instanceof DeployDscEps) {

                    switch (columnIndex) {
                        case 0: return ((DeployDscEps) element).getInstName();
                        default: return null;
                    }
                }
                else if(element instanceof DeployDscEp){

                    // Column 0 holds only the cluster name, so endpoint columns are shifted down
                    // by one. Endpoint column 1 is shown as index 0 of doGetColumnText.
                    return doGetColumnText(element,columnIndex-1,((DeployDscEp)element).getRacEps().getDscMetaData());
                }
                return null;
            }

            @Override
            protected String getColumnIdText(Object element) {

                if (element instanceof DeployDscEps) {
                    DeployDscEps deployEp = (DeployDscEps) element;
                    // For a cluster with id 7 this gives "deploy_rac_7". The string must match the
                    // parent id built for its endpoints.
                    return new StringBuilder("deploy_rac_").append(deployEp.getId()).toString();
                }
                else if (element instanceof DeployDscEp) {
                    DeployDscEp deployEp = (DeployDscEp)element;
                    return new StringBuilder("deploy_dmdcr_ini_ep_").append(deployEp.getId()).toString();
                }
                return "";
            }

            @Override
            protected String getColumnParentIdText(Object element) {

                if (element instanceof DeployDscEps) {
                    // A null parent makes the cluster a root row.
                    return null;
                }
                else if (element instanceof DeployDscEp) {
                    DeployDscEp deployEp = (DeployDscEp)element;
                    // An endpoint whose cluster id is 7 names "deploy_rac_7" as its parent, which
                    // places it under that cluster's row.
                    return new StringBuilder("deploy_rac_").append(deployEp.getRacEps().getId()).toString();
                }
                return "";

            }
        };
    }


    @Override
    protected DeployDscMetaData getMetaData(DeployDscEp selectDeployEp){

        return selectDeployEp.getRacEps().getDscMetaData();

    }

    @Override
    protected List<DeployDscEp> getOtherEps(DeployDscEp selectDeployEp){

        List<DeployEp> allDeployEps = selectDeployEp.getRacEps().getDscMetaData().getDeployEps();

        List<DeployDscEp> otherEps = new ArrayList<>();
        for (DeployEp deployEp : allDeployEps) {
            // Leaves out the selected endpoint by equals. Every remaining endpoint of the same
            // cluster is cast to DeployDscEp.
            if (!deployEp.equals(selectDeployEp)) {
                otherEps.add((DeployDscEp) deployEp);
            }
        }
        return otherEps;
    }

    @Override
    protected String getApplyButtonTitle(){

        return "应用到同DMDSC的其它实例";
    }

}
