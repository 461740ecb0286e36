package com.norrolix.dem.client.panel.dbtool.dashboard;
import com.norrolix.common.gwt.gui.draw.CommonGroup;
import com.norrolix.common.gwt.gui.draw.CommonLabel;
import com.norrolix.common.gwt.gui.draw.CommonLine;
import com.norrolix.common.gwt.gui.draw.CommonRect;
import com.norrolix.common.gwt.gui.draw.pane.CommonContentPane;
import com.norrolix.common.gwt.util.CUnitUtil;
import com.norrolix.dem.client.panel.dbtool.BaseToolPanel;
import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.types.LabelAlignment;
import com.smartgwt.client.types.LineCap;
import com.smartgwt.client.widgets.chart.ValueFormatter;
import com.smartgwt.client.widgets.drawing.CircleToCommand;
import com.smartgwt.client.widgets.drawing.DrawItem;
import com.smartgwt.client.widgets.drawing.DrawPane;
import com.smartgwt.client.widgets.drawing.DrawPath;
import com.smartgwt.client.widgets.drawing.DrawShape;
import com.smartgwt.client.widgets.drawing.DrawShapeCommand;
import com.smartgwt.client.widgets.drawing.Point;
import com.smartgwt.client.widgets.layout.Layout;

import java.util.ArrayList;
import java.util.List;

public class BaseDashboardPanel extends BaseToolPanel {

    /**
     * This draws a ring split into four segments (used, using, prepare-using, free) with
     * leader-line labels for the four LSNs. Its center shows the total size.
     */
    protected class RlogPane extends CommonContentPane {

        // 图表数据
        private RlogPaneData data;

        // 图表构造方法
        public RlogPane(Layout parentLayout) {
            super(parentLayout);
        }

        @Override
        protected void createItems() {
            List<DrawItem> itemList = new ArrayList<>(32);

            // 净空区域
            int innerWidth = contentWidth - getPadding().intValue() * 2;
            int innerHeight = contentHeight - getPadding().intValue() * 2;
            // The dial occupies getSize() percent of the shorter inner side. A fixed size replaces
            // this with twice getFixedSize(), because that method returns a half size.
            int minSize = Math.min(innerWidth, innerHeight) * getSize() / 100;
            if (isFixedSize()) {
                minSize = getFixedSize() * 2;
            }

            // 标题区域
            int innerLeft = (innerWidth - minSize) / 2;
            int innerTop = (innerHeight - minSize) / 2;
            int leftWidth = innerLeft + minSize;
            int centerX = innerLeft + minSize / 2;
            int centerY = innerTop + minSize / 2;
            double startAngle = data.startAngle;
            double endAngle = 90;
            int lineWidth = getCircleLineWidth();
            int valueFontSize = getValueFontSize();

            // 绘制图例
            int radius = (minSize / 2) - lineWidth;

            CircleToCommand circleToCommand = null;
            DrawShape circle = null;

            int len = lineWidth;
            int dataLabelLeft = leftWidth + 30;

            double radians = 0;

            Point point1 = null;
            Point point2 = null;
            Point point3 = null;

            int minTop = 8;
            // This is the lowest y a label anchor may use: the content height minus room for half
            // a label line and a small margin.
            int maxBottom = contentHeight - 6 - 2;

            List<String> colors = new ArrayList<>();
            colors.add("#B85450");
            colors.add("#3088d8");
            colors.add("#3088d8");
            colors.add("#82B366");

            List<String> dataNames = new ArrayList<>();
            dataNames.add("CKPT_LSN:  " + data.ckptLsn);
            dataNames.add("FILE_LSN:  " + data.fileLsn);
            dataNames.add("FLUSH_LSN: " + data.flushLsn);
            dataNames.add("CUR_LSN:   " + data.curLsn);

            List<Long> dataSize = new ArrayList<>();
            dataSize.add(data.getUsedSize());
            dataSize.add(data.getUsingSize());
            dataSize.add(data.getPrepareUsingSize());
            dataSize.add(data.getFreeSize());

            CommonLabel label = null;
            DrawPath path = null;
            for (int i = 0; i < 4; i++) {
                // The leader line starts at the segment's start angle. The +90 converts the arc's
                // angle, measured from the positive x axis, into the sin/cos convention used
                // below, where 0 points straight up.
                radians = Math.toRadians(startAngle + 90);
                // Each segment's sweep is its share of totalSize times 360 degrees, and the
                // multiplication is done in long before the divide so small shares are not
                // truncated to zero. Example: 250 of 1000 bytes gives 360 * 250 / 1000 = 90
                // degrees. A totalSize of zero throws ArithmeticException here, so callers must
                // set it first.
                endAngle = startAngle + 360L * dataSize.get(i) / data.totalSize;
                circleToCommand = new CircleToCommand(new Point(centerX, centerY), radius, startAngle, endAngle);
                circle = new DrawShape();
                circle.setCommands(new DrawShapeCommand[]{circleToCommand});
                circle.setLineCap(LineCap.BUTT);
                circle.setLineWidth(lineWidth);
                circle.setLineColor(colors.get(i));
                itemList.add(circle);

                point1 = new Point(centerX + (int) ((radius + lineWidth) * Math.sin(radians)), centerY - (int) ((radius + lineWidth) * Math.cos(radians)));
                if (point1.getX() >= centerX) {
                    dataLabelLeft = leftWidth + 30;
                } else {
                    dataLabelLeft = innerLeft - 30;
                }
                // The label anchor is moved outward by one line width, up for points above the
                // center and down for points below, and is clamped to [minTop, maxBottom] so the
                // text stays inside the pane.
                point3 = new Point(dataLabelLeft, point1.getY() <= centerY ? Math.max(point1.getY() - len, minTop) : Math.min(point1.getY() + len, maxBottom));
                // 避免与上一个标签重叠
                if (null != point2) {
                    // The spacing of 13 plus 2 pixels is roughly one label line plus a gap. Labels
                    // on the same side that would overlap the previous one are pushed below it on
                    // the right side, or above it on the left side.
                    int y1 = point2.getY() + 2 + 13;
                    int y2 = point2.getY() - 2 - 13;
                    if (point3.getX() > centerX && point2.getX() > centerX && point3.getY() < y1) {
                        point3 = new Point(dataLabelLeft, y1);
                        if (y1 < minTop || y1 > maxBottom) {
                            // If the pushed position would leave the pane, the label instead keeps
                            // the previous label's height and slides sideways, away from point1.
                            point3 = new Point(point1.getX() * 3 - point2.getX() * 2, point2.getY());
                        }
                    } else if (point3.getX() < centerX && point2.getX() < centerX && point3.getY() > y2) {
                        point3 = new Point(dataLabelLeft, y2);
                        if (y2 < minTop || y2 > maxBottom) {
                            point3 = new Point(point1.getX() * 3 - point2.getX() * 2, point2.getY());
                        }
                    }
                }
                // The leader line bends at point2, halfway between the arc point and the label, so
                // its last leg is horizontal. point2 is also kept as the reference for the next
                // label's overlap check.
                point2 = new Point((point1.getX() + point3.getX()) / 2, point3.getY());

                path = new DrawPath();
                path.setLineWidth(1);
                path.setLineColor("#969696");
                path.setPoints(new Point[]{point1, point2, point3});
                itemList.add(path);

                label = new CommonLabel();
                if (point3.getX() >= centerX) {
                    label.setTop(point3.getY() - 6);
                    label.setLeft(point3.getX() + 2);
                    label.setAlignment(LabelAlignment.LEFT);
                } else {
                    label.setTop(point3.getY() - 6);
                    label.setLeft(point3.getX() - 2);
                    label.setAlignment(LabelAlignment.RIGHT);
                }
                label.setContents(dataNames.get(i));
                itemList.add(label);

                // Segments are drawn back to back, so each one begins where the previous ended.
                // The order of colors, dataNames and dataSize must therefore stay aligned by
                // index.
                startAngle = endAngle;
            }

            // 绘制标题
            CommonLabel titleLabel = new CommonLabel();
            titleLabel.setTop(centerY + 13);
            titleLabel.setLeft(centerX);
            titleLabel.setWidth(leftWidth);
            titleLabel.setAlignment(LabelAlignment.CENTER);
            titleLabel.setContents(data.title);

            // 绘制当前值
            CommonLabel valueLabel = new CommonLabel();
            valueLabel.setTop(centerY - valueFontSize);
            valueLabel.setLeft(centerX);
            valueLabel.setWidth(leftWidth);
            valueLabel.setFontSize(valueFontSize);
            valueLabel.setAlignment(LabelAlignment.CENTER);
            valueLabel.setContents(CUnitUtil.format(data.totalSize, "B"));

            // 整体区域
            CommonGroup group = new CommonGroup();
            group.setLeft(innerLeft);
            group.setTop(innerTop);
            group.setHeight(minSize);
            group.setWidth(minSize);
            group.setDrawItems(new DrawItem[]{titleLabel, valueLabel});
            group.setPrompt(data.hover);
            itemList.add(group);

            // 添加所有items
            for (DrawItem item : itemList) {
                addDrawItem(item, true);
            }
        }

        @Override
        protected boolean hasData() {
            if (data != null) {
                return true;
            }
            return false;
        }

        /**
         * 设置图表数据
         *
         * @param data data
         */
        public void setData(RlogPaneData data) {
            this.data = data;
            redrawItems();
        }

        /**
         * 仪表盘占比, 范围[0, 100]
         *
         * @return 仪表盘占比
         */
        protected int getSize() {
            return 70;
        }

        /**
         * 是否固定大小
         *
         * @return 是否固定大小
         */
        protected boolean isFixedSize() {
            return false;
        }

        /**
         * 固定大小的半大小
         *
         * @return 固定大小
         */
        protected int getFixedSize() {
            return 100;
        }

        /**
         * 同心圆线宽
         *
         * @return 同心圆线宽
         */
        protected int getCircleLineWidth() {
            return 16;
        }

        /**
         * 数值大小
         *
         * @return 数值大小
         */
        protected int getValueFontSize() {
            return 20;
        }

        /**
         * 图例间隔
         *
         * @return 图例间隔
         */
        protected int getLegendMargin() {
            return getCircleLineWidth();
        }

        /**
         * 图例名称宽度
         *
         * @return 图例名称宽度
         */
        protected int getLegendNameWidth() {
            return 100;
        }

        /**
         * 图例值宽度
         *
         * @return 图例值宽度
         */
        protected int getLegendValueWidth() {
            return 100;
        }
    }

    protected class RlogPaneData {
        public String title;
        public long totalSize;
        public long freeSize;
        public long ckptLsn;
        public long fileLsn;
        public long flushLsn;
        public long curLsn;
        public long usedLsn;
        /**
         * The initial rotation in degrees of the first segment's start. incAngle changes it
         * afterwards.
         */
        public int startAngle = -45;
        public ValueFormatter formatter;
        public String hover;

        public long getUsedSize() {
            return totalSize - freeSize;
        }

        /**
         * This returns the LSN span fileLsn - ckptLsn. When that span is zero, the last nonzero
         * span is reused, so sizes and angles do not collapse whenever the two LSNs are
         * momentarily equal. It returns zero only if no nonzero span has been seen yet.
         */
        private long calcUsedLsn() {
            long usedLsn = fileLsn - ckptLsn;
            if (usedLsn == 0) {
                usedLsn = this.usedLsn;
            } else {
                this.usedLsn = usedLsn;
            }
            return usedLsn;
        }

        public long getPrepareUsingSize() {
            long usedLsn = calcUsedLsn();
            if (usedLsn == 0) {
                return 0;
            }
            // The used bytes are split in proportion to LSN ranges. Example: with 800 bytes used,
            // a span of 400, and curLsn - flushLsn = 100, this gives 800 * 100 / 400 = 200.
            return getUsedSize() * (curLsn - flushLsn) / usedLsn;
        }

        public long getUsingSize() {
            long usedLsn = calcUsedLsn();
            if (usedLsn == 0) {
                return 0;
            }
            return getUsedSize() * (flushLsn - fileLsn) / usedLsn;
        }

        public long getFreeSize() {
            // The free size shown is freeSize minus the using share, so the four segments together
            // add up to totalSize + freeSize - getPrepareUsingSize() rather than exactly
            // totalSize.
            return freeSize - getUsingSize();
        }

        public void incAngle(long incCkptLsn) {
            long usedLsn = calcUsedLsn();
            if (usedLsn == 0) {
                return;
            }
            // This advances the start angle by the degrees that incCkptLsn of LSN represents, so
            // the dial rotates as the checkpoint moves. Example: 800 used, a span of 400, an
            // increment of 100, and a total of 1000 give 360 * 800 * 100 / 400 / 1000 = 72
            // degrees. The value is truncated to int.
            startAngle = (int) (startAngle + 360L * getUsedSize() * incCkptLsn / usedLsn / totalSize);
        }
    }

    /**
     * This draws a 240-degree gauge with three colored zone bands and a foreground arc whose
     * length and color follow data.percent.
     */
    protected class GaugePane extends CommonContentPane {

        // 图表数据
        private GaugePaneData data;

        // 图表构造方法
        public GaugePane(Layout parentLayout) {
            super(parentLayout);
        }

        @Override
        protected void createItems() {
            List<DrawItem> itemList = new ArrayList<>();

            // 净区域
            int innerWidth = contentWidth - getPadding().intValue() * 2;
            int innerHeight = contentHeight - getPadding().intValue() * 2;
            // The gauge radius fits half the width and two thirds of the height, with 10 pixels
            // reserved for the labels below. The 240-degree arc needs about 1.5 radii of vertical
            // space.
            int size = Math.min(innerWidth / 2, innerHeight * 2 / 3 - 10);
            int centerX = innerWidth / 2;
            // This centers the 1.5-radius-tall gauge vertically, with the center one radius below
            // the top of the gauge.
            int centerY = (innerHeight - size * 3 / 2) / 2 + size;
            // The scale runs 240 degrees from -210. The outer band is split into 96, 72 and 72
            // degree zones, which are 40%, 30% and 30% of the scale.
            double startAngle = -210;
            double endAngle = startAngle + 96;

            // 绘制仪表盘外圆
            CircleToCommand circleToCommand = new CircleToCommand(new Point(centerX, centerY), size, startAngle, endAngle);
            DrawShape shape = new DrawShape();
            shape.setCommands(new DrawShapeCommand[]{circleToCommand});
            shape.setLineCap(LineCap.BUTT);
            shape.setLineWidth(4);
            shape.setLineColor("#B85450");
            itemList.add(shape);

            startAngle = endAngle;
            endAngle = startAngle + 72;
            circleToCommand = new CircleToCommand(new Point(centerX, centerY), size, startAngle, endAngle);
            shape = new DrawShape();
            shape.setCommands(new DrawShapeCommand[]{circleToCommand});
            shape.setLineCap(LineCap.BUTT);
            shape.setLineWidth(4);
            shape.setLineColor("#FFB366");
            itemList.add(shape);

            startAngle = endAngle;
            endAngle = startAngle + 72;
            circleToCommand = new CircleToCommand(new Point(centerX, centerY), size, startAngle, endAngle);
            shape = new DrawShape();
            shape.setCommands(new DrawShapeCommand[]{circleToCommand});
            shape.setLineCap(LineCap.BUTT);
            shape.setLineWidth(4);
            shape.setLineColor("#82B366");
            itemList.add(shape);

            // 绘制仪表盘内层背景圆
            startAngle = -210;
            endAngle = startAngle + 240;
            // The inner track sits 16 pixels inside the outer band, so the 20-pixel stroke does
            // not overlap it.
            size -= 16;
            circleToCommand = new CircleToCommand(new Point(centerX, centerY), size, startAngle, endAngle);
            shape = new DrawShape();
            shape.setCommands(new DrawShapeCommand[]{circleToCommand});
            shape.setLineCap(LineCap.BUTT);
            shape.setLineWidth(20);
            shape.setLineOpacity(0.25f);
            shape.setLineColor("#969696");
            itemList.add(shape);

            // 绘制仪表盘内层前景圆
            startAngle = -210;
            // A percent in [0, 100] maps onto the 240-degree scale, at 2.4 degrees per percent.
            // Values outside this range overshoot or reverse the arc.
            endAngle = startAngle + 2.4 * data.percent;
            circleToCommand = new CircleToCommand(new Point(centerX, centerY), size, startAngle, endAngle);
            shape = new DrawShape();
            shape.setCommands(new DrawShapeCommand[]{circleToCommand});
            shape.setLineCap(LineCap.BUTT);
            shape.setLineWidth(20);
            shape.setLineColor(BaseDashboardPanel.getHealthColor(data.percent));
            itemList.add(shape);

            // 绘制标题
            CommonLabel nameLabel = new CommonLabel();
            nameLabel.setLeft(centerX);
            nameLabel.setTop(centerY + 13);
            nameLabel.setAlignment(LabelAlignment.CENTER);
            nameLabel.setContents(data.name);
            itemList.add(nameLabel);

            // 绘制当前值
            CommonLabel valueLabel = new CommonLabel();
            valueLabel.setLeft(centerX);
            valueLabel.setTop(centerY - 39);
            valueLabel.setAlignment(LabelAlignment.CENTER);
            valueLabel.setFontSize(40);
            valueLabel.setLineColor(BaseDashboardPanel.getHealthColor(data.percent));
            valueLabel.setContents(String.valueOf(data.value));
            itemList.add(valueLabel);

            // 添加所有items
            for (DrawItem item : itemList) {
                addDrawItem(item, true);
            }
        }

        @Override
        protected boolean hasData() {
            if (data != null) {
                return true;
            }
            return false;
        }

        /**
         * 设置图表数据
         *
         * @param data data
         */
        public void setData(GaugePaneData data) {
            this.data = data;
            redrawItems();
        }
    }

    protected class GaugePaneData {
        public String name;
        public int value;
        /**
         * This is expected to be in [0, 100]. It drives both the arc length and the health color.
         */
        public int percent;
    }

    /**
     * This draws a fixed CPU chip icon with two squares and three pins on each side, built from
     * lines.
     */
    protected class CPUPane extends DrawPane {
        private void setLineProperties(CommonLine line) {
            line.setLineColor("#3088d8");
            line.setLineWidth(2);
        }

        @Override
        protected JavaScriptObject create() {
            List<DrawItem> itemList = new ArrayList<>(32);

            // d is the grid unit of the icon. The chip spans 0 to 6d in each direction, with the
            // body from d to 5d and three pins on each side.
            int d = 8;

            CommonRect rect1 = new CommonRect(false);
            rect1.setLeft(d);
            rect1.setTop(d);
            rect1.setWidth(d * 4);
            rect1.setHeight(d * 4);
            rect1.setLineWidth(2);
            rect1.setLineColor("#3088d8");
            itemList.add(rect1);

            CommonRect rect2 = new CommonRect(false);
            rect2.setLeft(rect1.getLeft() + d * 1);
            rect2.setTop(rect1.getTop() + d * 1);
            rect2.setWidth(d * 2);
            rect2.setHeight(d * 2);
            rect2.setLineWidth(2);
            rect2.setLineColor("#3088d8");
            itemList.add(rect2);

            CommonLine leftLine1 = new CommonLine();
            leftLine1.setStartPoint(new Point(0, d * 2));
            leftLine1.setEndPoint(new Point(d, d * 2));
            setLineProperties(leftLine1);
            itemList.add(leftLine1);

            CommonLine leftLine2 = new CommonLine();
            leftLine2.setStartPoint(new Point(0, d * 3));
            leftLine2.setEndPoint(new Point(d, d * 3));
            setLineProperties(leftLine2);
            itemList.add(leftLine2);

            CommonLine leftLine3 = new CommonLine();
            leftLine3.setStartPoint(new Point(0, d * 4));
            leftLine3.setEndPoint(new Point(d, d * 4));
            setLineProperties(leftLine3);
            itemList.add(leftLine3);

            CommonLine rightLine1 = new CommonLine();
            rightLine1.setStartPoint(new Point(d * 5, d * 2));
            rightLine1.setEndPoint(new Point(d * 6, d * 2));
            setLineProperties(rightLine1);
            itemList.add(rightLine1);

            CommonLine rightLine2 = new CommonLine();
            rightLine2.setStartPoint(new Point(d * 5, d * 3));
            rightLine2.setEndPoint(new Point(d * 6, d * 3));
            setLineProperties(rightLine2);
            itemList.add(rightLine2);

            CommonLine rightLine3 = new CommonLine();
            rightLine3.setStartPoint(new Point(d * 5, d * 4));
            rightLine3.setEndPoint(new Point(d * 6, d * 4));
            setLineProperties(rightLine3);
            itemList.add(rightLine3);

            CommonLine topLine1 = new CommonLine();
            topLine1.setStartPoint(new Point(d * 2, 0));
            topLine1.setEndPoint(new Point(d * 2, d));
            setLineProperties(topLine1);
            itemList.add(topLine1);

            CommonLine topLine2 = new CommonLine();
            topLine2.setStartPoint(new Point(d * 3, 0));
            topLine2.setEndPoint(new Point(d * 3, d));
            setLineProperties(topLine2);
            itemList.add(topLine2);

            CommonLine topLine3 = new CommonLine();
            topLine3.setStartPoint(new Point(d * 4, 0));
            topLine3.setEndPoint(new Point(d * 4, d));
            setLineProperties(topLine3);
            itemList.add(topLine3);

            CommonLine bottomLine1 = new CommonLine();
            bottomLine1.setStartPoint(new Point(d * 2, d * 5));
            bottomLine1.setEndPoint(new Point(d * 2, d * 6));
            setLineProperties(bottomLine1);
            itemList.add(bottomLine1);

            CommonLine bottomLine2 = new CommonLine();
            bottomLine2.setStartPoint(new Point(d * 3, d * 5));
            bottomLine2.setEndPoint(new Point(d * 3, d * 6));
            setLineProperties(bottomLine2);
            itemList.add(bottomLine2);

            CommonLine bottomLine3 = new CommonLine();
            bottomLine3.setStartPoint(new Point(d * 4, d * 5));
            bottomLine3.setEndPoint(new Point(d * 4, d * 6));
            setLineProperties(bottomLine3);
            itemList.add(bottomLine3);

            this.setDrawItems(itemList.toArray(new DrawItem[0]));

            return super.create();
        }
    }
}
