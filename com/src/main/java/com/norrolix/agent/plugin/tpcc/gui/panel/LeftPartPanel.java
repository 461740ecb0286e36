/*
 * Stacks three real-time system charts in one column with GridBagLayout: CPU and memory
 * percentages, disk I/O and network I/O. All three charts receive the same result directory and
 * round size. Getters expose each chart so callers can feed it data. The background colour matches
 * the chart background used by the TPM chart.
 */
package com.norrolix.agent.plugin.tpcc.gui.panel;

import com.norrolix.agent.plugin.tpcc.gui.charts.sysInfo.CpuAndMemRealtimeChart;
import com.norrolix.agent.plugin.tpcc.gui.charts.sysInfo.FIORealtimeChart;
import com.norrolix.agent.plugin.tpcc.gui.charts.sysInfo.NIORealtimeChart;
import com.norrolix.agent.plugin.tpcc.util.TPCCUtil;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;

import javax.swing.JPanel;

public class LeftPartPanel extends JPanel {

    private CpuAndMemRealtimeChart cpuAndMemRealtimeChart;

    private FIORealtimeChart fioRealtimeChart;

    private NIORealtimeChart nioRealtimeChart;

    public LeftPartPanel(File resultGuiDir, int maxDataNum) {
        super(new GridBagLayout());
        this.setBackground(new Color(60,63,65));
        // Each chart gets a title carrying its unit and two series names; the disk and network
        // charts both name their series INPUT and OUTPUT.
        cpuAndMemRealtimeChart = new CpuAndMemRealtimeChart("CPU & MEM(%)", "CPU", "MEM", resultGuiDir, maxDataNum);
        fioRealtimeChart = new FIORealtimeChart("DISK I/O(MBps)", "INPUT", "OUTPUT", resultGuiDir, maxDataNum);
        nioRealtimeChart = new NIORealtimeChart("NET I/O(MBps)", "INPUT", "OUTPUT", resultGuiDir, maxDataNum);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // BOTH makes every chart stretch across its cell rather than keep its preferred size.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // The constraints object is reused for all three charts; the helper rewrites it before
        // each add, and GridBagLayout stores a copy per component.
        TPCCUtil.buildGridBagConstraints(gridBagConstraints,0, 0,1, 1, 1.0, 1.0);
        add(cpuAndMemRealtimeChart, gridBagConstraints);
        TPCCUtil.buildGridBagConstraints(gridBagConstraints,0, 1,1, 1, 1.0, 1.0);
        add(fioRealtimeChart, gridBagConstraints);
        TPCCUtil.buildGridBagConstraints(gridBagConstraints,0, 2,1, 1, 1.0, 1.0);
        add(nioRealtimeChart, gridBagConstraints);
    }

    public CpuAndMemRealtimeChart getCpuAndMemRealtimeChart() {
        return cpuAndMemRealtimeChart;
    }

    /**
     * Replacing a chart here only changes the field; the chart that was added to the panel in the
     * constructor stays displayed.
     */
    public void setCpuAndMemRealtimeChart(CpuAndMemRealtimeChart cpuAndMemRealtimeChart) {
        this.cpuAndMemRealtimeChart = cpuAndMemRealtimeChart;
    }

    public FIORealtimeChart getFioRealtimeChart() {
        return fioRealtimeChart;
    }

    public void setFioRealtimeChart(FIORealtimeChart fioRealtimeChart) {
        this.fioRealtimeChart = fioRealtimeChart;
    }

    public NIORealtimeChart getNioRealtimeChart() {
        return nioRealtimeChart;
    }

    public void setNioRealtimeChart(NIORealtimeChart nioRealtimeChart) {
        this.nioRealtimeChart = nioRealtimeChart;
    }
}
