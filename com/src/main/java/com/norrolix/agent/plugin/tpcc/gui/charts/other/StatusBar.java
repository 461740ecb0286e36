/*
 * Bottom status panel of the TPCC window: six labels in one row on a dark background, showing run
 * time, tpmC/tpm total, CPU, memory, disk I/O and network I/O. The constructor fills them with
 * sample text, which stays until the first updateInfoText call rewrites all six.
 */
package com.norrolix.agent.plugin.tpcc.gui.charts.other;

import com.norrolix.agent.plugin.tpcc.util.TPCCUtil;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 实时信息面板
 */
public class StatusBar extends JPanel {

    private JLabel runTime;

    private JLabel tpm;

    private JLabel cpu;

    private JLabel mem;

    private JLabel file;

    private JLabel net;


    public StatusBar() {
        GridBagLayout gridBagLayout = new GridBagLayout();
        setLayout(gridBagLayout);

        // Dark grey background; the label text uses the same olive colour as the frame's
        // foreground.
        setBackground(new Color(60, 63, 65));

        runTime = new JLabel();
        tpm = new JLabel();
        mem = new JLabel();
        cpu = new JLabel();
        file = new JLabel();
        net = new JLabel();

        runTime.setText("RUN TIME: 43200s");
        runTime.setForeground(new Color(168, 169, 134));

        tpm.setText("TPMC/TPMT: 8888888.88/8888888.88");
        tpm.setForeground(new Color(168, 169, 134));

        cpu.setText("CPU: 88.88%");
        cpu.setForeground(new Color(168, 169, 134));

        mem.setText("MEM: 88.88%");
        mem.setForeground(new Color(168, 169, 134));

        file.setText("DISK I/O: 888.88/888.88 MBps");
        file.setForeground(new Color(168, 169, 134));

        net.setText("NET I/O: 888.88/888.88 MBps");
        net.setForeground(new Color(168, 169, 134));


        // One constraints object is reused for every label. GridBagLayout copies the constraints
        // on add, so later changes do not affect labels already added. fill and both weights are
        // set here, before TPCCUtil adjusts the object for each label.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.weightx = 1;


        TPCCUtil.buildGridBagConstraints(gridBagConstraints, 0, 0, 1, 1, 1.0, 1.0);
        add(runTime, gridBagConstraints);


        TPCCUtil.buildGridBagConstraints(gridBagConstraints, 4, 0, 1, 1, 1.0, 1.0);
        add(tpm, gridBagConstraints);


        TPCCUtil.buildGridBagConstraints(gridBagConstraints, 8, 0, 1, 1, 1.0, 1.0);
        add(cpu, gridBagConstraints);


        TPCCUtil.buildGridBagConstraints(gridBagConstraints, 12, 0, 1, 1, 1.0, 1.0);
        add(mem, gridBagConstraints);


        TPCCUtil.buildGridBagConstraints(gridBagConstraints, 16, 0, 1, 1, 1.0, 1.0);
        add(file, gridBagConstraints);


        TPCCUtil.buildGridBagConstraints(gridBagConstraints, 20, 0, 1, 1, 1.0, 1.0);
        add(net, gridBagConstraints);

    }

    /**
     * Values are printed with String.valueOf and no rounding: 50.123456789 shows as "CPU:
     * 50.123456789%", and a null runTime shows as "RUN TIME: nulls". The disk and network pairs
     * are input then output. Their labels always say MBps, since no unit conversion is done here.
     */
    public void updateInfoText(Long runTime, double tpmCData, double tpmTotal, double cpuData, double memData, double fileInputData, double fileOutputData, double netInputData, double netOutputData) {
        this.runTime.setText("RUN TIME: " + String.valueOf(runTime) + "s");
        this.tpm.setText("TPMC/TPMT: " + String.valueOf(tpmCData) + "/" + String.valueOf(tpmTotal));
        this.cpu.setText("CPU: " + String.valueOf(cpuData) + "%");
        this.mem.setText("MEM: " + String.valueOf(memData) + "%");
        this.file.setText("DISK I/O: " + String.valueOf(fileInputData) + "/" + String.valueOf(fileOutputData) + " MBps");
        this.net.setText("NET I/O: " + String.valueOf(netInputData) + "/" + String.valueOf(netOutputData) + " MBps");
    }

}
