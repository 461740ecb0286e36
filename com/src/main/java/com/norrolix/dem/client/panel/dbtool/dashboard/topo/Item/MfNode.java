/*
 * Represents a mainframe as a node in the topology pane, built from a MainframeOverview held in
 * the inherited data field. The node supplies its image, a type label, a liveness flag and a table
 * of label/value info rows. Liveness depends only on whether CPU data is present. It sets both the
 * connection text in the info rows and the fill of the left bar drawn in each node shape. Two
 * drawing variants come from factory overrides: a compact 220x60 node and a larger 220x130 node,
 * each placing a left bar, two horizontal bars and a small square relative to a background
 * rectangle, with the large one also refreshing six threshold-shaded metric labels.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard.topo.Item;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.cutil.CUnitUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.dbtool.dashboard.MainframeOverview;
import com.norrolix.dem.client.panel.dbtool.dashboard.BaseDashboardPanel;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.TopoPane;
import com.smartgwt.client.widgets.drawing.DrawRect;

import java.util.ArrayList;
import java.util.List;

public class MfNode extends BaseNode {

    /**
     * Stored here rather than passed to the base constructor; getUniqueName returns it unchanged.
     */
    private String uniqueName;

    /**
     * ip, the overview and mode go to the base constructor, and the overview becomes the data that
     * every later cast to MainframeOverview reads.
     */
    public MfNode(TopoPane topoPane, String ip, String uniqueName, MainframeOverview mf, String mode) {
        super(topoPane, ip, mf, mode);
        this.uniqueName = uniqueName;
    }

    @Override
    public String getUniqueName() {
        return uniqueName;
    }

    @Override
    protected String getImage() {
        return Images.MAINFRAME;
    }

    @Override
    protected String getType() {
        return "主机";
    }

    @Override
    public boolean isAlive() {
        if (null != data) {
            MainframeOverview mf = (MainframeOverview) data;
            if (mf.cpuData != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String[][] getInfos() {
        MainframeOverview mf = (MainframeOverview) data;
        String defaultValue = getDefaultInfoValue();
        List<String[]> infoList = new ArrayList<>();
        infoList.add(new String[]{"名称", name});
        infoList.add(new String[]{"类型", getType()});
        // The connection text follows isAlive: the success text in #82B366 when CPU data exists,
        // otherwise the unknown text in #FFB366, both styled by the same cusColorString arguments
        // with 30px.
        String connStatusStr = null;
        if (null != mf && isAlive()) {
            connStatusStr = StyleUtil.cusColorString("#82B366", null, "成功", true, true, false, "30px");
        } else {
            connStatusStr = StyleUtil.cusColorString("#FFB366", null, "未知", true, true, false, "30px");
        }
        infoList.add(new String[]{"连接", formatInfoValue(connStatusStr)});
        // Unlike the rows below, this row also passes the default string through formatInfoValue.
        // The score text is colored by BaseDashboardPanel.getHealthColor for the same score it
        // displays.
        infoList.add(new String[]{"健康度", formatInfoValue(CStringUtil.isNotEmpty(defaultValue) ? defaultValue :
                formatInfoValue(StyleUtil.cusColorString(BaseDashboardPanel.getHealthColor(mf.grade.getScore()), null, String.valueOf(mf.grade.getScore()), true, true, false, "30px")))});
        // Metric rows turn the raw number into text with String.valueOf and apply no unit, whereas
        // the large node's labels format the same values with CUnitUtil and a % or Bps unit.
        infoList.add(new String[]{"CPU", CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(String.valueOf(mf.cpuData.getCpuUsedPercent()))});
        infoList.add(new String[]{"内存", CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(String.valueOf(mf.memData.getMemUsedPercent()))});
        infoList.add(new String[]{"磁盘读", CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(String.valueOf(mf.diskData.getTotalReadSpeed()))});
        infoList.add(new String[]{"磁盘写", CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(String.valueOf(mf.diskData.getTotalWriteSpeed()))});
        infoList.add(new String[]{"网络读", CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(String.valueOf(mf.netData.getTotalIspeed()))});
        infoList.add(new String[]{"网络写", CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(String.valueOf(mf.netData.getTotalOspeed()))});
        // The last four rows are plain text from machineData, except the memory size, which is
        // converted to Long and formatted by CUnitUtil under unit B.
        infoList.add(new String[]{"主机名", CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(mf.machineData.getHostName())});
        infoList.add(new String[]{"操作系统", CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(mf.machineData.getOsSummary())});
        infoList.add(new String[]{"CPU信息", CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(mf.machineData.getCpuSummary())});
        infoList.add(new String[]{"内存信息", CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(CUnitUtil.format(Long.valueOf(mf.machineData.getMemSize()), "B"))});
        // Passing an empty array lets toArray allocate a result of exactly the row count, keeping
        // insertion order.
        return infoList.toArray(new String[][]{});
    }

    @Override
    protected BaseSmallImageNode createSmallImageNode() {
        return new SmallImageNode(220, 60);
    }

    @Override
    protected BaseImageNode createImageNode() {
        return new ImageNode(220, 130);
    }

    /**
     * Compact drawing: a state-colored left bar, two short bars and a small square, all placed
     * from the background rectangle.
     */
    protected class SmallImageNode extends BaseSmallImageNode {

        private DrawRect imageRect1;

        private DrawRect imageRect2;

        private DrawRect imageRect3;

        private DrawRect imageRect4;

        public SmallImageNode(int width, int height) {
            super(width, height);
        }

        @Override
        protected void createItems() {
            createBgRect();
            // The left bar spans the full background height at its left edge, imageWidth wide. It
            // starts in the orange table cell color, and updateContent may switch it.
            imageRect1 = new DrawRect();
            imageRect1.setLeft(bgRect.getLeft());
            imageRect1.setTop(bgRect.getTop());
            imageRect1.setWidth(imageWidth);
            imageRect1.setHeight(bgRect.getHeight());
            imageRect1.setLineWidth(1);
            imageRect1.setLineOpacity(0);
            imageRect1.setFillColor(getTableCellBColor(COLOR_ORANGE));
            imageRect1.setFillOpacity(1);
            itemList.add(imageRect1);
            // Two 20x2 bars set 12 px apart: with a background top of T, they sit at T+12 and
            // T+24, inset 2 px from the left edge.
            imageRect2 = new DrawRect();
            imageRect2.setLeft(bgRect.getLeft() + 2);
            imageRect2.setTop(bgRect.getTop() + 12);
            imageRect2.setWidth(20);
            imageRect2.setHeight(2);
            imageRect2.setLineWidth(1);
            imageRect2.setLineOpacity(0);
            imageRect2.setFillColor(getThemeBgColor());
            imageRect2.setFillOpacity(1);
            itemList.add(imageRect2);
            imageRect3 = new DrawRect();
            imageRect3.setLeft(imageRect2.getLeft());
            imageRect3.setTop(imageRect2.getTop() + 12);
            imageRect3.setWidth(20);
            imageRect3.setHeight(2);
            imageRect3.setLineWidth(1);
            imageRect3.setLineOpacity(0);
            imageRect3.setFillColor(getThemeBgColor());
            imageRect3.setFillOpacity(1);
            itemList.add(imageRect3);
            // A 4x4 square placed 34 px below the first bar, so at T+46, and 10 px in from the
            // left.
            imageRect4 = new DrawRect();
            imageRect4.setLeft(bgRect.getLeft() + 10);
            imageRect4.setTop(imageRect2.getTop() + 34);
            imageRect4.setWidth(4);
            imageRect4.setHeight(4);
            imageRect4.setLineWidth(1);
            imageRect4.setLineOpacity(0);
            imageRect4.setFillColor(getThemeBgColor());
            imageRect4.setFillOpacity(1);
            itemList.add(imageRect4);
            createInfo();
            updateContent();
            super.createItems();
        }

        @Override
        public void updateContent() {
            MainframeOverview mf = (MainframeOverview) data;
            imageRect2.setFillColor(getThemeBgColor());
            imageRect3.setFillColor(getThemeBgColor());
            imageRect4.setFillColor(getThemeBgColor());
            if (null != mf && isAlive()) {
                imageRect1.setFillColor("#82B366");
            } else {
                imageRect1.setFillColor(getTableCellBColor(COLOR_ORANGE));
            }
        }
    }

    /**
     * Larger variant with the same four shapes scaled up, plus metric value labels and rectangles
     * that updateContent fills from the overview.
     */
    protected class ImageNode extends BaseImageNode {
        // 最左边竖条
        private DrawRect imageRect1;

        private DrawRect imageRect2;

        private DrawRect imageRect3;

        private DrawRect imageRect4;

        public ImageNode(int width, int height) {
            super(width, height);
        }

        @Override
        protected void createItems() {
            createBgRect();
            imageRect1 = new DrawRect();
            imageRect1.setLeft(bgRect.getLeft());
            imageRect1.setTop(bgRect.getTop());
            imageRect1.setWidth(imageWidth);
            imageRect1.setHeight(bgRect.getHeight());
            imageRect1.setLineWidth(1);
            imageRect1.setLineOpacity(0);
            imageRect1.setFillColor(getTableCellBColor(COLOR_ORANGE));
            imageRect1.setFillOpacity(1);
            itemList.add(imageRect1);

            // Bars here are 40x4 and set 25 px apart: with background top T, they sit at T+25 and
            // T+50, 4 px in from the left.
            imageRect2 = new DrawRect();
            imageRect2.setLeft(bgRect.getLeft() + 4);
            imageRect2.setTop(bgRect.getTop() + 25);
            imageRect2.setWidth(40);
            imageRect2.setHeight(4);
            imageRect2.setLineWidth(1);
            imageRect2.setLineOpacity(0);
            imageRect2.setFillColor(getThemeBgColor());
            imageRect2.setFillOpacity(1);
            itemList.add(imageRect2);
            imageRect3 = new DrawRect();
            imageRect3.setLeft(imageRect2.getLeft());
            imageRect3.setTop(imageRect2.getTop() + 25);
            imageRect3.setWidth(40);
            imageRect3.setHeight(4);
            imageRect3.setLineWidth(1);
            imageRect3.setLineOpacity(0);
            imageRect3.setFillColor(getThemeBgColor());
            imageRect3.setFillOpacity(1);
            itemList.add(imageRect3);
            // A 6x6 square 71 px below the first bar, so at T+96, and 20 px in from the left.
            imageRect4 = new DrawRect();
            imageRect4.setLeft(bgRect.getLeft() + 20);
            imageRect4.setTop(imageRect2.getTop() + 71);
            imageRect4.setWidth(6);
            imageRect4.setHeight(6);
            imageRect4.setLineWidth(1);
            imageRect4.setLineOpacity(0);
            imageRect4.setFillColor(getThemeBgColor());
            imageRect4.setFillOpacity(1);
            itemList.add(imageRect4);
            createInfo();
            updateContent();
            super.createItems();
        }

        @Override
        public void updateContent() {
            MainframeOverview mf = (MainframeOverview) data;
            imageRect2.setFillColor(getThemeBgColor());
            imageRect3.setFillColor(getThemeBgColor());
            imageRect4.setFillColor(getThemeBgColor());
            if (null != mf && isAlive()) {
                imageRect1.setFillColor("#82B366");
            } else {
                imageRect1.setFillColor(getTableCellBColor(COLOR_ORANGE));
            }
            String defaultValue = getDefaultInfoValue();
            if (CStringUtil.isNotEmpty(defaultValue)) {
                cpuValueLabel.setContents(defaultValue);
                memValueLabel.setContents(defaultValue);
                fiValueLabel.setContents(defaultValue);
                foValueLabel.setContents(defaultValue);
                niValueLabel.setContents(defaultValue);
                noValueLabel.setContents(defaultValue);
                cpuValueRect.setFillColor(null);
                memValueRect.setFillColor(null);
                fiValueRect.setFillColor(null);
                foValueRect.setFillColor(null);
                niValueRect.setFillColor(null);
                noValueRect.setFillColor(null);
            } else {
                // Each value is read once into a local, so the label text and the threshold checks
                // below use the same number.
                double cpu = mf.cpuData.getCpuUsedPercent(), mem = mf.memData.getMemUsedPercent();
                double fi = mf.diskData.getTotalReadSpeed(), fo = mf.diskData.getTotalWriteSpeed(), ni = mf.netData.getTotalIspeed(), no = mf.netData.getTotalOspeed();

                cpuValueLabel.setContents(formatInfoValue(CUnitUtil.format(cpu, "%")));
                memValueLabel.setContents(formatInfoValue(CUnitUtil.format(mem, "%")));
                fiValueLabel.setContents(formatInfoValue(CUnitUtil.format(fi, "Bps")));
                foValueLabel.setContents(formatInfoValue(CUnitUtil.format(fo, "Bps")));
                niValueLabel.setContents(formatInfoValue(CUnitUtil.format(ni, "Bps")));
                noValueLabel.setContents(formatInfoValue(CUnitUtil.format(no, "Bps")));
                // Percent thresholds are strict: 40 stays unshaded, 40.5 turns orange, 70 stays
                // orange and 70.5 turns red.
                if (cpu > 70) {
                    cpuValueRect.setFillColor(getTableCellBColor(COLOR_RED));
                } else if (cpu > 40) {
                    cpuValueRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
                } else {
                    // A null fill removes any shade left from an earlier refresh, so dropping
                    // below 40 clears the highlight.
                    cpuValueRect.setFillColor(null);
                }
                if (mem > 70) {
                    memValueRect.setFillColor(getTableCellBColor(COLOR_RED));
                } else if (mem > 40) {
                    memValueRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
                } else {
                    memValueRect.setFillColor(null);
                }
                // Speed bounds are 1024*1024 = 1,048,576 and 1024*1024*10 = 10,485,760, in the
                // same units as the Bps-formatted values. For example, fi = 2,000,000 is above the
                // first bound but not the second, so its rectangle turns orange.
                if (fi > 1024 * 1024 * 10) {
                    fiValueRect.setFillColor(getTableCellBColor(COLOR_RED));
                } else if (fi > 1024 * 1024) {
                    fiValueRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
                } else {
                    fiValueRect.setFillColor(null);
                }
                // Write, network-in and network-out speeds below use the same two strict bounds
                // and the same three outcomes as the read speed.
                if (fo > 1024 * 1024 * 10) {
                    foValueRect.setFillColor(getTableCellBColor(COLOR_RED));
                } else if (fo > 1024 * 1024) {
                    foValueRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
                } else {
                    foValueRect.setFillColor(null);
                }
                if (ni > 1024 * 1024 * 10) {
                    niValueRect.setFillColor(getTableCellBColor(COLOR_RED));
                } else if (ni > 1024 * 1024) {
                    niValueRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
                } else {
                    niValueRect.setFillColor(null);
                }
                if (no > 1024 * 1024 * 10) {
                    noValueRect.setFillColor(getTableCellBColor(COLOR_RED));
                } else if (no > 1024 * 1024) {
                    noValueRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
                } else {
                    noValueRect.setFillColor(null);
                }
            }

        }
    }

}
