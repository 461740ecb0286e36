/*
 * Holds the TPM comparison chart and makes it fill the whole right-hand panel. The getter lets
 * callers pass new values to the chart's plot method.
 */
package com.norrolix.agent.plugin.tpcc.gui.panel;

import com.norrolix.agent.plugin.tpcc.gui.charts.tpm.TpmCompareRealtimeChart;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.File;

import javax.swing.JPanel;

public class RightPartPanel extends JPanel {

    private TpmCompareRealtimeChart tpmCompareRealtimeChart;

    public RightPartPanel(File reultGuiDir, int maxDataNum) {
        super(new BorderLayout());
        this.setBackground(new Color(60,63,65));
        // The first series, TPMC, is drawn in red and the second, TPMT, in green by the chart's
        // first plot call.
        tpmCompareRealtimeChart = new TpmCompareRealtimeChart("TPM×10000", "TPMC", "TPMT", reultGuiDir, maxDataNum);
        add(tpmCompareRealtimeChart, BorderLayout.CENTER);
    }

    public TpmCompareRealtimeChart getTpmCompareRealtimeChart() {
        return tpmCompareRealtimeChart;
    }

    /**
     * Only swaps the field; the chart already placed in the BorderLayout centre is still the one
     * shown.
     */
    public void setTpmCompareRealtimeChart(TpmCompareRealtimeChart tpmCompareRealtimeChart) {
        this.tpmCompareRealtimeChart = tpmCompareRealtimeChart;
    }
}
