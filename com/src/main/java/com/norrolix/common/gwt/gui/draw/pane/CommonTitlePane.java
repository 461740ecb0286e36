/*
 * Draws a horizontal row of bold, centred title labels as a drawing pane. Each label is placed
 * using the title's measured text width. The first `length` titles become stored labels, with a
 * short vertical divider between each one. When there are at least two such labels, each also gets
 * a pointer cursor and a grey underline, and only the selected label's underline is visible.
 * createItems collects every item in a local list and hands each to addDrawItem. select only
 * switches which underline is shown, so it has no effect until createItems has built the
 * underlines.
 */
package com.norrolix.common.gwt.gui.draw.pane;

import com.norrolix.common.gwt.gui.draw.CommonLabel;
import com.norrolix.common.gwt.gui.draw.CommonLine;
import com.norrolix.common.gwt.gui.draw.CommonPane;
import com.smartgwt.client.types.Cursor;
import com.smartgwt.client.types.LabelAlignment;
import com.smartgwt.client.widgets.drawing.DrawItem;
import com.smartgwt.client.widgets.layout.Layout;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用标题绘图层.
 */
public class CommonTitlePane extends CommonPane {

    /**
     * 绘图层的标题.
     */
    private String[] titles;
    /**
     * 此层的标题文本标签.
     */
    private CommonLabel[] labels;
    /**
     * 此层的标题下划线.
     */
    private CommonLine[] underLines;
    /**
     * 标签长度.
     */
    private int length;
    /**
     * 绘图层高度.
     */
    public static final int TITLE_HEIGHT = 20;
    /**
     * 所选择的标题.
     */
    private int selected;

    /**
     * 创建对象.
     *
     * @param parentLayout 父布局
     * @param titles       标题文本
     */
    public CommonTitlePane(Layout parentLayout, String[] titles) {
        // Passing `titles.length` as the length gives every title a stored label. A null array
        // throws NullPointerException here.
        this(parentLayout, titles, titles.length);
    }

    /**
     * 创建对象.
     *
     * @param parentLayout 父布局
     * @param titles       标题文本
     * @param length       有效标签长度
     */
    public CommonTitlePane(Layout parentLayout, String[] titles, int length) {
        super(parentLayout);
        this.titles = titles;
        this.length = length;
    }

    /**
     * 生成所有图元
     */
    @Override
    protected void createItems() {
        List<DrawItem> itemList = new ArrayList<DrawItem>(4);
        // The labels array is sized by `length`, not by the number of titles. Titles at index
        // `length` or above are drawn without a stored reference. If `length` exceeds the title
        // count, the trailing slots stay null.
        this.labels = new CommonLabel[length];
        // Underlines are only created when there are two or more labels. With a single label,
        // underLines stays null and select does nothing.
        if (this.labels.length > 1) {
            this.underLines = new CommonLine[length];
        }
        int titleLeft = 0;
        int titleWidth = 0;
        for (int i = 0; i < this.titles.length; i++) {
            titleWidth = CommonLabel.getStrWidth(this.titles[i]);
            if (i < this.labels.length) {
                this.labels[i] = new CommonLabel();
                // Left is the running x plus half the measured width. For example, a 60-wide first
                // title gets left 30.
                this.labels[i].setLeft(titleLeft + titleWidth / 2);
                this.labels[i].setTop(0);
                this.labels[i].setWidth(titleWidth);
                this.labels[i].setFontWeight("bolder");
                this.labels[i].setAlignment(LabelAlignment.CENTER);
                this.labels[i].setContents(this.titles[i]);
                itemList.add(this.labels[i]);
                if (this.underLines != null) {
                    // 如果有下划线，创建下划线等
                    this.labels[i].setCursor(Cursor.POINTER);
                    this.underLines[i] = new CommonLine();
                    this.underLines[i].setStartLeft(titleLeft);
                    // The underline sits 15 below the label top (13 + 2). It runs from the title's
                    // start x to the label's right edge, and is horizontal because the end top
                    // copies the start top.
                    this.underLines[i].setStartTop(this.labels[i].getTop() + 13 + 2);
                    this.underLines[i].setEndLeft(this.labels[i].getRight());
                    this.underLines[i].setEndTop(this.underLines[i].getStartTop());
                    this.underLines[i].setLineColor("#969696");
                    itemList.add(this.underLines[i]);
                    // `selected` starts at 0, so only the first underline is visible until select
                    // is called.
                    if (i != this.selected) {
                        this.underLines[i].hide();
                    }
                }
            } else {
                CommonLabel label = new CommonLabel();
                label.setLeft(titleLeft + titleWidth / 2);
                label.setTop(0);
                label.setWidth(titleWidth);
                label.setFontWeight("bolder");
                label.setAlignment(LabelAlignment.CENTER);
                label.setContents(this.titles[i]);
                itemList.add(label);
            }
            // x advances by the title width. Between stored labels it also adds 4, a divider, then
            // 4 plus the line width. With a width of 60 and a line width of 1, the next title
            // starts at 69.
            titleLeft += titleWidth;
            // No divider is drawn after the last stored label or among the extra titles.
            if (i + 1 < this.labels.length) {
                titleLeft += 4;
                CommonLine line = new CommonLine();
                line.setStartLeft(titleLeft);
                // The divider runs vertically from the label top down to y 13, with both ends at
                // the same x.
                line.setStartTop(this.labels[i].getTop());
                line.setEndLeft(line.getStartLeft());
                line.setEndTop(13);
                line.setLineColor("#969696");
                itemList.add(line);
                titleLeft += 4 + line.getLineWidth();
            }
        }
        for (DrawItem item : itemList) {
            this.addDrawItem(item, true);
        }
    }

    /**
     * 验证是否有需要显示的数据.
     *
     * @return 是否有数据需要显示
     */
    @Override
    protected boolean hasData() {
        // Only a null array counts as no data; an empty array still returns true.
        if (this.titles != null) {
            return true;
        }
        return false;
    }

    /**
     * 获取标题集合.
     *
     * @return the titles
     */
    public String[] getTitles() {
        return this.titles;
    }

    /**
     * 获取标题文本标签.
     *
     * @return the labels
     */
    public CommonLabel[] getLabels() {
        // Returns null until createItems has run.
        return this.labels;
    }

    /**
     * 获取此层的标签数量.
     *
     * @return the length
     */
    public int getLength() {
        return this.length;
    }

    /**
     * 选择标题某项.
     *
     * @param index 选择项索引
     */
    public void select(int index) {
        // Does nothing before createItems, when there are fewer than two labels, or when the index
        // is already selected. In those cases `selected` is not updated either. The index is not
        // range-checked: an index outside 0 to length-1 throws at the show call, after the old
        // underline has already been hidden.
        if (this.underLines == null || this.selected == index) {
            return;
        }
        this.underLines[this.selected].hide();
        this.underLines[index].show();
        this.selected = index;
    }
}
