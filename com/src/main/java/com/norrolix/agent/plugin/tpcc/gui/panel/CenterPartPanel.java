/*
 * Splits the centre area into a system-metrics panel and a TPM chart panel, laid out side by side
 * with GridBagLayout on the same dark background as the charts. It passes the result directory and
 * round size to both panels, and they hand these on to their charts.
 */
package com.norrolix.agent.plugin.tpcc.gui.panel;

import com.norrolix.agent.plugin.tpcc.util.TPCCUtil;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;

import javax.swing.JPanel;

public class CenterPartPanel extends JPanel {

    private LeftPartPanel leftPartPanel;

    private RightPartPanel rightPartPanel;

    /**
     * maxDataNum is auto-unboxed when passed to the panels' int parameters, so null throws a
     * NullPointerException.
     */
    public CenterPartPanel(File resultGuiDir, Integer maxDataNum) {
        GridBagLayout gridBagLayout = new GridBagLayout();
        this.setLayout(gridBagLayout);
        this.setBackground(new Color(60,63,65));
        leftPartPanel = new LeftPartPanel(resultGuiDir, maxDataNum);
        rightPartPanel = new RightPartPanel(resultGuiDir, maxDataNum);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // BOTH makes each panel stretch over its entire grid area instead of keeping its preferred
        // size.
        gridBagConstraints.fill = GridBagConstraints.BOTH;

        // One constraints object serves both panels: the helper rewrites it before each add, and
        // GridBagLayout keeps its own copy per component, so the second call leaves the left
        // panel's placement unchanged.
        TPCCUtil.buildGridBagConstraints(gridBagConstraints,0, 0,2, 3, 0.4, 0.4);
        add(leftPartPanel, gridBagConstraints);
        TPCCUtil.buildGridBagConstraints(gridBagConstraints,2, 0,4, 3, 1.0, 1.0);
        add(rightPartPanel, gridBagConstraints);

    }

    public LeftPartPanel getLeftPartPanel() {
        return leftPartPanel;
    }

    public void setLeftPartPanel(LeftPartPanel leftPartPanel) {
        this.leftPartPanel = leftPartPanel;
    }

    public RightPartPanel getRightPartPanel() {
        return rightPartPanel;
    }

    public void setRightPartPanel(RightPartPanel rightPartPanel) {
        this.rightPartPanel = rightPartPanel;
    }
}
