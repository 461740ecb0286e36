/*
 * Builds and drives the TPCC monitoring window. The constructor assembles a JFrame with a
 * StatusBar along the bottom and a CenterPartPanel filling the rest, then shows it at once. Each
 * update method pushes one sample into a chart held by the center panel's left or right sub-panel,
 * or into the status bar text. Callers feed a sample set and then call show, which repaints the
 * frame. Every maxDataNum calls to show, savePicture writes a PNG snapshot of the content pane
 * into guiDir. main runs the window with 500 rounds of random data.
 */
package com.norrolix.agent.plugin.tpcc.gui;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.tpcc.gui.charts.other.StatusBar;
import com.norrolix.agent.plugin.tpcc.gui.panel.CenterPartPanel;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.SystemUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * GUI控制类
 */
public class TpccGui {

    /**
     * Window icon path under the TPCC resource directory; ImageIcon loads it in the constructor.
     */
    private String agentTpccImage = Agent.RES_PATH_TPCC + SystemUtil.FILE_SEPARATOR + "agent_tpcc.png";

    // 信息面板
    private StatusBar statusBar;

    private JFrame jFrame;

    private CenterPartPanel centerPartPanel;

    private File guiDir;

    /**
     * Snapshot period counted in show calls, read from config; the same value is also handed to
     * CenterPartPanel.
     */
    private Integer maxDataNum;

    /**
     * Running number appended to snapshot file names, so successive saves with the same plotTime
     * get distinct names.
     */
    private int suffixCount = 0;

    /**
     * Calls to show since the last snapshot; reset to 0 after each save.
     */
    private int dataCount = 0;

    public TpccGui(File guiDir) {

        this.guiDir=guiDir;

        // The cast requires the config value to be an Integer.
        maxDataNum=(Integer) Agent.config.tpcc_gui_max_data_number.value;

        statusBar=new StatusBar();

        centerPartPanel=new CenterPartPanel(guiDir,maxDataNum);

        jFrame = new JFrame("TPCC - " + Agent.config.tpcc_url.value);

        // 设置字体颜色
        jFrame.setForeground(new Color(168, 169, 134));
        jFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // 设置布局
        BorderLayout borderLayout = new BorderLayout(0, 0);
        ImageIcon imageIcon = new ImageIcon(agentTpccImage);
        jFrame.setIconImage(imageIcon.getImage());
        jFrame.setLayout(borderLayout);
        // Default size 1000x600 at screen position (400,200); the window cannot be shrunk below
        // 916x505.
        jFrame.setSize(1000, 600);
        jFrame.setMinimumSize(new Dimension(916, 505));
        jFrame.setLocation(400, 200);

        jFrame.add(statusBar, BorderLayout.SOUTH);
        jFrame.add(centerPartPanel, BorderLayout.CENTER);
        jFrame.setAlwaysOnTop(false);
        jFrame.setAutoRequestFocus(true);

        // Made visible last, so the frame is laid out with both panels already added.
        jFrame.setVisible(true);
    }

    /**
     * 刷新界面，每累计maxDataNum次保存一次截图
     */
    public void show(String plotTime) {
        jFrame.repaint();
        dataCount++;
        // maxDataNum is unboxed for the comparison. With 60, snapshots are taken on the 60th,
        // 120th and later calls; a value of 0 or below is never matched, so no snapshot is saved.
        if (dataCount == maxDataNum) {
            savePicture(plotTime);
            dataCount = 0;
        }
    }

    public void updateCpuAndMem(String plotTime, double cpuData, double memData) {
        centerPartPanel.getLeftPartPanel().getCpuAndMemRealtimeChart().plot(plotTime, cpuData, memData);
    }

    public void updateNIO(String plotTime, double netInputSpeed, double netOutputSpeed) {
        centerPartPanel.getLeftPartPanel().getNioRealtimeChart().plot(plotTime, netInputSpeed, netOutputSpeed);
    }

    public void updateFIO(String plotTime, double diskInputSpeed, double diskOutputSpeed) {
        centerPartPanel.getLeftPartPanel().getFioRealtimeChart().plot(plotTime, diskInputSpeed, diskOutputSpeed);
    }

    public void updateTpmCompare(String plotTime, double recentTpmC, double recentTpmTotal) {
        centerPartPanel.getRightPartPanel().getTpmCompareRealtimeChart().plot(plotTime, recentTpmC, recentTpmTotal);
    }

    public void updateStatusBar(Long runTime, double tpmCData, double tpmTotal, double cpuData, double memData, double fileInputData, double fileOutputData, double netInputData, double netOutputData) {
        statusBar.updateInfoText(runTime, tpmCData, tpmTotal, cpuData, memData, fileInputData, fileOutputData, netInputData, netOutputData);
    }


    /**
     * 保存图片
     */
    private void savePicture(String plotTime) {
        Container container = jFrame.getContentPane();
        // The image takes the content pane's current size, so the snapshot leaves out the title
        // bar and border; printAll paints the pane and all its children into it.
        BufferedImage image = new BufferedImage(container.getWidth(), container.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics2D = image.createGraphics();
        container.printAll(graphics2D);
        try {
            // suffixCount is bumped before the write, so a failed write still uses up a number.
            // For example, plotTime "120005" on the third save gives tpcc_1200053.png.
            String path = guiDir.getAbsolutePath() + SystemUtil.FILE_SEPARATOR + "tpcc_" + plotTime + String.valueOf(++suffixCount);
            File fileName = new File(path + ".png");
            ImageIO.write(image, "png", fileName);
        } catch (IOException e) {
            // Write failures are only printed, and the GUI keeps running.
            e.printStackTrace();
        }
    }


    public static void main(String[] args) {
        TpccGui tpccGui = new TpccGui(new File("test"));

        // 500 rounds 10 ms apart with empty plot times; i also serves as the run-time seconds
        // shown in the status bar.
        long i = 1;
        while (i <= 500) {
            // 模拟数据
            double cpuUsedPercent = 50 + new Random().nextDouble();
            double memUsedPersent = 30 + new Random().nextDouble();
            double diskISpeed = new Random().nextInt(100) + new Random().nextDouble();
            double diskOSpeed = new Random().nextInt(100) + new Random().nextDouble();
            double netRSpeed = 10 + new Random().nextDouble();
            double netTSpeed = 5 + new Random().nextDouble();

            // nextInt(5) can return 0, which pins the value at its base.
            double tpmC = 60 + new Random().nextDouble() * new Random().nextInt(5);
            double tpmTotal = 120 + new Random().nextDouble() * new Random().nextInt(5);

            double recentTpmC = 45 + Math.random() * 5;
            double recentTpmTotal = 90 + Math.random() * 10;

            tpccGui.updateCpuAndMem("", cpuUsedPercent, memUsedPersent);
            tpccGui.updateFIO("", diskISpeed, diskOSpeed);
            tpccGui.updateNIO("", netRSpeed, netTSpeed);
            tpccGui.updateTpmCompare("", tpmC, tpmTotal);
            tpccGui.updateStatusBar(i, recentTpmC, recentTpmTotal, cpuUsedPercent, memUsedPersent, diskISpeed, diskOSpeed, netRSpeed, netTSpeed);
            tpccGui.show("");

            i++;

            MiscUtil.sleep(10);
        }
    }
}
