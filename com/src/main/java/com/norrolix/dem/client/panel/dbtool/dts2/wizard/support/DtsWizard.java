/*
 * Wizard for one DTS mode with a single selection page; setDtsMode must be called before addPages,
 * which reads the mode type from it. Once that page accepts moving on, the owning DtsPanel, if one
 * was set, has its title refreshed.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.support;

import com.norrolix.common.gwt.gui.wizard.CommonWizard;
import com.norrolix.dem.client.model.dbtool.dts2.DtsMode;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.dts2.DtsPanel;
import com.smartgwt.client.util.BooleanCallback;

public class DtsWizard extends CommonWizard {


    private DtsMode dtsMode;

    private DtsPanel dtsPanel;

    @Override
    public void addPages() {
        addPage(new BaseSelectionPage(dtsMode.getDtsModeType()) {
            @Override
            public void beforeNextPageShow(final BooleanCallback callback) {
                // Wraps the caller's callback so the original runs first, and the panel title is
                // updated only when the result is true.
                BooleanCallback newCallback = new BooleanCallback() {
                    @Override
                    public void execute(Boolean value) {
                        callback.execute(value);
                        if(value && DtsWizard.this.dtsPanel != null) {
                            PanelEngine.updatePanelTitle(DtsWizard.this.dtsPanel, false);
                        }
                    }
                };
                super.beforeNextPageShow(newCallback);
            }
        });
    }

    @Override
    public void performFinish(final BooleanCallback callback) {
        // Finishing reports success at once, with no further work.
        callback.execute(true);
    }

    public long getDtsModeId() {
        // Reads the id from the current mode, so a mode must have been set.
        return this.dtsMode.getId();
    }

    public DtsMode getDtsMode() {
        return this.dtsMode;
    }

    public void setDtsMode(DtsMode dtsMode) {
        this.dtsMode = dtsMode;
    }

    public DtsModeType getDtsModeType(){
        return dtsMode.getDtsModeType();
    }

    public void setDtsPanel(DtsPanel dtsPanel) {
        this.dtsPanel = dtsPanel;
    }
}
