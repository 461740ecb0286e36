/*
 * Shows the inspection wizard for one inspect as a tool panel. createPanel first re-fetches the
 * inspect by id, then builds an InspectWizard whose destroy also closes this panel through
 * PanelEngine. Destroying the panel destroys every wizard page, which lets InspectExecutePage stop
 * its timer and leave its static map.
 */
package com.norrolix.dem.client.panel.dbtool.inspect;

import com.norrolix.common.gwt.gui.wizard.CommonWizard;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.inspect.Inspect;
import com.norrolix.dem.client.model.dbtool.inspect.InspectFilter;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.BaseToolPanel;
import com.norrolix.dem.client.service.dbtool.inspect.IInspectService;
import com.norrolix.dem.client.service.dbtool.inspect.IInspectServiceAsync;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Arrays;
import java.util.List;

public class InspectPanel extends BaseToolPanel {
    private IInspectServiceAsync inspectService = GWT.create(IInspectService.class);
    private Inspect inspect;
    private CommonWizard wizard;

    public InspectPanel(Inspect inspect) {
        this.inspect = inspect;
        setLayoutMargin(0);
    }

    /**
     * For example, inspectId "42" gives "InspectPanel_42"; the instance method applies this to the
     * inspect's id, so closePanel targets this panel.
     */
    public static String getPanelId(String inspectId) {
        return new StringBuilder("InspectPanel_").append(inspectId).toString();
    }

    @Override
    public String getPanelId() {
        return getPanelId(String.valueOf(inspect.getId()));
    }

    @Override
    public String getPanelName() {
        return new StringBuilder("巡检 - \"").append(inspect.getName()).append("\"").toString();
    }

    @Override
    public String getPanelImage() {
        return Images.INSPECT_DB;
    }

    @Override
    protected void createPanel() {
        InspectFilter filter = new InspectFilter();
        filter.setFilterType(1);
        filter.setFilterValue(String.valueOf(inspect.getId()));
        inspectService.getInspects(Arrays.asList(filter), new AsyncCallback<List<Inspect>>() {
            @Override
            public void onSuccess(List<Inspect> result) {
                // With a null or empty result, an error is shown and no wizard is added.
                if(result == null || result.size() == 0) {
                    SimpleMessageDialog.openError("巡检" + inspect.getId() + "不存在!");
                    return;
                }
                // The first fetched inspect is used, not the one passed to the constructor.
                wizard = new InspectWizard(result.get(0), InspectPanel.this) {
                    @Override
                    public void destroy() {
                        super.destroy();
                        PanelEngine.closePanel(InspectPanel.this.getPanelId());
                    }
                };
                addMember(wizard.getLayout());
            }

            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("获取巡检信息失败!",caught);
            }
        });
    }

    @Override
    public void destroy() {
        // When no wizard was built yet, the method returns at once, before super.destroy.
        if(wizard == null) {
            return;
        }
        // Each page's destroy runs so that per-page resources, such as the execute page's timer,
        // are released.
        for(IWizardPage page : wizard.getPages()) {
            page.destroy();
        }
        wizard = null;
        super.destroy();
    }
}
