/*
 * Adds an endpoint to an EMPP deployment, extending the generic add dialog with a RAFT group
 * choice for BP endpoints. initDialog counts the existing endpoints by type, limits the selectable
 * types and preselects one, then fires the type-changed event. That event drives the handler
 * registered in createFormItems, which shows and fills the RAFT combo only for type 22. afterNewEp
 * copies the chosen group name onto the new BP endpoint.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy.empp;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.dbtool.deploy.DeployEpAddDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployBP;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployEMppMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployRaft;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * EMPP环境添加实例对话框
 */
public class DeployEMppEpAddDialog extends DeployEpAddDialog {
    /**
     * Visible only while type 22 is selected; its values are the distinct BP RAFT group names.
     */
    protected ComboBoxItem raftSelectItem;
    
    public DeployEMppEpAddDialog(DeployMetaData metaData, Mainframe selectMainframe) {
        super(metaData, selectMainframe, true);
    }

    @Override
    protected void initDialog() {
        // Types other than 20, 21 and 22 are not counted.
        int mpEpCount =0, spEpCount=0, bpEpCount=0;
        List<DeployEp> allEpList = metaData.getDeployEps();
        // 20: MP, 21: SP, 22: BP
        for (DeployEp tmpEp : allEpList) {
            switch (tmpEp.getEpType()) {
                case 20:
                    mpEpCount++;
                    break;
                    
                case 21:
                    spEpCount++;
                    break;
                    
                case 22:
                    bpEpCount++;
                    break;
            }
        }

        // The flag passed to supportEpTypes is true while fewer than 9 type-20 endpoints exist.
        LinkedHashMap<String, String> valueMap = ((DeployEMppMetaData)metaData).supportEpTypes(mpEpCount<9);
        this.epTypeSelectItem.setValueMap(valueMap);
        
        // The default type is picked in order. For example, 9 MP and 0 SP gives 21; 9 MP, 1 SP and
        // 5 BP gives 22. When both SP and BP have reached 1024, it falls through to 22.
        if (mpEpCount<9)
            this.epTypeSelectItem.setValue(20);
        else if (spEpCount == 0)
            this.epTypeSelectItem.setValue(21);
        else if (bpEpCount < 1024)
            this.epTypeSelectItem.setValue(22);
        else if (spEpCount < 1024)
            this.epTypeSelectItem.setValue(21);
        else
            this.epTypeSelectItem.setValue(22);
        
        // Fired by hand so the RAFT combo's visibility and values match the preselected type.
        this.epTypeSelectItem.fireEvent(new ChangedEvent(epTypeSelectItem.getJsObj()));
        
        // 填充主机列表
        mfTable.setElements(this.metaData.getSelectMainframes().toArray());
        // The host table lists the selected mainframes, with the passed-in host preselected if one
        // was given.
        if (this.selectMainframe != null) 
            mfTable.selectElement(this.selectMainframe);
    }
    
    @Override
    protected List<FormItem> createFormItems() {
        List<FormItem> items = super.createFormItems();

        // The handler only runs on later change events, so raftSelectItem, which is created below,
        // exists by the time it runs.
        epTypeSelectItem.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                // The selected value is parsed as an int, so a non-numeric value would throw
                // NumberFormatException.
                int selectEpType = Integer.parseInt(epTypeSelectItem.getValueAsString());
                if (selectEpType == 22) {
                    raftSelectItem.show();
                    
                    LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                    List<DeployRaft> rafts = null;
                    if (selectEpType == 22)
                        rafts = ((DeployEMppMetaData)metaData).getBpRaftList();
                    
                    if (rafts != null) {
                        for (DeployRaft raft : rafts) {
                            // Duplicate RAFT names are added once, and LinkedHashMap keeps
                            // first-seen order; the default is the first group in the list.
                            if (map.get(raft.getName()) == null) {
                                map.put(raft.getName(), raft.getName());
                            }
                        }
                    }
                    
                    raftSelectItem.setValueMap(map);
                    if (map.size() > 0)
                        raftSelectItem.setValue(rafts.get(0).getName());
                } else {
                    raftSelectItem.hide();
                }
            }
        });
        raftSelectItem = new ComboBoxItem();
        raftSelectItem.setTitleAlign(Alignment.LEFT);
        raftSelectItem.setColSpan(1);          
        raftSelectItem.setTitle("RAFT组");
        raftSelectItem.setWrapTitle(false);
        raftSelectItem.setWidth("*");
        items.add(raftSelectItem);
        
        return items;
    }

    @Override
    protected void afterNewEp(DeployEp newEp, boolean newDeployMainframe) {
        // The cast to DeployBP holds because only type-22 endpoints reach it. A blank selection
        // leaves the endpoint's RAFT name untouched.
        String raft = CStringUtil.trimToEmpty(raftSelectItem.getValueAsString());
        if (CStringUtil.isNotEmpty(raft) && newEp.getEpType() == 22) {
            ((DeployBP)newEp).getDeployRaft().setName(raft);
        }
    }
    
}
