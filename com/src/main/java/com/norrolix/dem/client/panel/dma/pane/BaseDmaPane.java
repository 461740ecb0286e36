/*
 * Builds a full-size vertical SmartGWT layout that subclasses fill with content. When SmartGWT
 * calls create(), it first runs createPane, which by default runs createLabel, so members exist
 * before the native widget is built. onInit then runs initPanel. Both hooks and refresh(last,
 * startDate, endDate) are empty here, so each subclass decides its own content. A lazily created
 * modal mask can be shown and hidden over the pane. Helper builders return sized layouts and
 * selectable text canvases whose contents come from getText, which wraps the content in an
 * inline-styled div or span.
 */
package com.norrolix.dem.client.panel.dma.pane;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.ModalWindow;
import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.VLayout;

/**
 * @className：   BaseDmaPane.java
 * @description： 面板基类及共用方法
 */
public class BaseDmaPane extends VLayout {
    private ModalWindow modalWindow;
    /** 图表的最小高度 */
    protected static int chartMinHeight = 240;
    /** 表格的最小高度 */
    protected static int tableMinHeight = 300;

    public BaseDmaPane() {
        setWidth100();
        setHeight100();
        setMembersMargin(5);
        setOverflow(Overflow.AUTO);
        setAlign(Alignment.LEFT);
        // Alignment and VerticalAlignment select different setAlign overloads, so this sets the
        // vertical alignment and keeps the horizontal one set just above.
        setAlign(VerticalAlignment.TOP);
    }

    @Override
    protected JavaScriptObject create() {
        // Runs before super.create() so the members added by createPane are already present when
        // the underlying widget is created.
        createPane();
        return super.create();
    }

    //默认创建节点面板
    protected void createPane() {
        createLabel();
    }

    //创建标题
    protected void createLabel() {
    }

    @Override
    protected void onInit() {
        super.onInit();
        // initPanel runs only after the parent's onInit has finished.
        initPanel();
    }

    //初始化布局
    protected void initPanel() {
    }

    /**
     * Does nothing here; DatabaseArchPane overrides it to store the time range and reload its
     * charts.
     */
    protected void refresh(long last, String startDate, String endDate) {
    }

    public void showMask() {
        // The mask is created on the first call, over this pane, and the same instance is reused
        // on later calls.
        if (modalWindow == null) {
            modalWindow = new com.norrolix.common.gwt.gui.ModalWindow(this);
        }
        modalWindow.show(true);
    }

    public void hideMask() {
        // The null check makes hideMask a no-op when showMask has never been called.
        if (modalWindow != null) {
            modalWindow.hide();
        }
    }

    //创建图表和表格的容器
    protected VLayout createChartTableVLayout() {
        VLayout vLayout = new VLayout();
        vLayout.setWidth100();
        vLayout.setHeight100();
        return vLayout;
    }

    protected final int CANVAS_HEIGHT_DEFAULT = 16;
    protected final String COLOR_GRAY = "#969696";

    /**
     * 生成layout
     * @param direction  是否水平方向
     * @return
     */
    protected Layout getLayout(boolean direction, int width, int height,
                               int margin, boolean hasBorder,
                               boolean overFlowAuto) {
        // direction true gives an HLayout and false a VLayout; a width or height of -1 means 100%,
        // and any other value is used as given. For example, getLayout(true, -1, 40, 5, true,
        // false) returns a full-width HLayout that is 40 high and bordered, with 5 between members
        // and default overflow.
        Layout layout = null;
        if (direction) {
            layout = new HLayout();
        } else {
            layout = new VLayout();
        }
        if (width == -1) {
            layout.setWidth100();
        } else {
            layout.setWidth(width);
        }
        if (height == -1) {
            layout.setHeight100();
        } else {
            layout.setHeight(height);
        }
        if (hasBorder) layout.setBorder("1px solid var(--theme_border_color_default)");
        if (overFlowAuto) layout.setOverflow(Overflow.AUTO);
        layout.setMembersMargin(margin);
        return layout;
    }

    /**
     * 生成可选中文本的Canvas
     * @return
     */
    protected Canvas getTextCanvas(int width, int height, int padding, String content, String fontSize, String fontColor, String align) {
        // A width or height of -1 means 100%. The contents come from getText as a div with
        // ellipsis overflow and white-space: pre. Because pre is written after nowrap in the same
        // style attribute, pre is the one the browser applies.
        Canvas canvas = new Canvas();
        if (width != -1) {
            canvas.setWidth(width);
        } else {
            canvas.setWidth100();
        }
        if (height != -1) {
            canvas.setHeight(height);
        } else {
            canvas.setHeight100();
        }
        canvas.setCanSelectText(true);
        canvas.setPadding(padding);
        canvas.setContents(getText(content, fontSize, fontColor, align, true, true, true));
        return canvas;
    }

    /**
     * 拼接Html内容
     * @param content  内容
     * @param fontSize  字体大小
     * @param fontColor  字体颜色
     * @param align  对齐方式
     * @param isDiv  是否是Div标签
     * @param isOverFlow  溢出隐藏
     * @return
     */
    protected String getText(String content, String fontSize, String fontColor, String align, boolean isDiv, boolean isOverFlow) {
        // Delegates with isCompressSpace false; the next overload in turn passes
        // isSpnWhiteSpaceNowrap false.
        return getText(content, fontSize, fontColor, align, isDiv, isOverFlow, false);
    }

    /**
     * 拼接Html内容
     * @param content  内容
     * @param fontSize  字体大小
     * @param fontColor  字体颜色
     * @param align  对齐方式
     * @param isDiv  是否是Div标签
     * @param isOverFlow  溢出隐藏
     * @param isCompressSpace 是否保留空白 (white-space: pre)
     * @return
     */
    protected String getText(String content, String fontSize, String fontColor, String align, boolean isDiv, boolean isOverFlow, boolean isCompressSpace) {
        return getText(content, fontSize, fontColor, align, isDiv, isOverFlow, isCompressSpace, false);
    }

    /**
     * 拼接Html内容
     * @param content  内容
     * @param fontSize  字体大小
     * @param fontColor  字体颜色
     * @param align  对齐方式
     * @param isDiv  是否是Div标签
     * @param isOverFlow  溢出隐藏
     * @param isCompressSpace 是否保留空白 (white-space: pre)
     * @param  isSpnWhiteSpaceNowrap 是否不换行
     * @return
     */
    protected String getText(String content, String fontSize, String fontColor, String align, boolean isDiv, boolean isOverFlow, boolean isCompressSpace, boolean isSpnWhiteSpaceNowrap) {
        // Each style rule is written only when its flag is set or its value is non-empty, except
        // the Consolas font family, which is always written. Example: getText("abc", "12px",
        // "#969696", "left", false, false) yields <span style="font-size: 12px;font-family:
        // Consolas;color: #969696;text-align: left;">abc</span>.
        StringBuilder sb = new StringBuilder();
        if(isDiv) {
            sb.append("<div style=\"");
        } else {
            sb.append("<span style=\"");
        }
        if (CStringUtil.isNotEmpty(fontSize)) {
            sb.append("font-size: " + fontSize + ";");
        }
        sb.append("font-family: Consolas;");
        if (CStringUtil.isNotEmpty(fontColor)) {
            sb.append("color: " + fontColor + ";");
        }
        if (CStringUtil.isNotEmpty(align)) {
            sb.append("text-align: " + align + ";");
        }
        if (isOverFlow) {
            sb.append("overflow: hidden;");
            sb.append("white-space: nowrap;");
            sb.append("text-overflow: ellipsis;");
        }
        // When several white-space rules are written, the last one wins. So nowrap from
        // isSpnWhiteSpaceNowrap overrides pre, and pre overrides the nowrap added by isOverFlow.
        if (isCompressSpace) {
            sb.append("white-space: pre;");
        }
        if (isSpnWhiteSpaceNowrap){
            sb.append("white-space: nowrap;");
        }
        sb.append("\">");
        // The content is inserted as HTML, unchanged apart from CStringUtil.trimToEmpty.
        sb.append(CStringUtil.trimToEmpty(content));
        if(isDiv) {
            sb.append("</div>");
        } else {
            sb.append("</span>");
        }
        return sb.toString();
    }
}
