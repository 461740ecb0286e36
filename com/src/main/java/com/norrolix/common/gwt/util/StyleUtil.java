/*
 * Builds HTML markup strings for SmartGWT display: coloured, bold, underlined or truncated text,
 * badge-like labels, a switch, a progress bar, a line, and image and SVG markup; it also attaches
 * one Img watermark widget to a Canvas. Each overload family funnels its defaults into one full
 * form: the cusColorString variants into the ten-argument form, imgHTML into the five-argument
 * form and svgHTML into the four-argument form. html2RGBColor turns a six-digit hex colour into
 * the "r,g,b" triple that cusColorString uses for translucent fills and borders, and
 * getPercentColor picks the colour for the default progress bar. The methods keep no state beyond
 * the string constants, so they can be called in any order.
 */
package com.norrolix.common.gwt.util;

import com.norrolix.common.cutil.CStringUtil;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Img;

/**
 * CSS样式应用实用类.
 */
public class StyleUtil {

    /** 加粗字符串. */
    public static final String BOLD = "bold";
    /** 默认的边框. */
    public static final String BORDER_DEFAULT = "1px solid var(--theme_border_color_default)";
    /** 空边框. */
    public static final String BORDER_NULL = "0px";

    /**
     * 根据字符串生成加粗字符串.
     * 
     * @param str
     *            字符串
     * @return 生成的加粗的字符串
     */
    public static final String boldString(String str) {
        // Java string concatenation turns a null str into the text "null" inside the bold tags
        // rather than failing.
        return "<b>" + str + "</b>";
    }

    /**
     * 取得带颜色的字符串.
     * 
     * @param str
     *            字符串值
     * @param color
     *            颜色值
     * @return 带颜色的字符串
     */
    public static final String colorString(String str, String color) {
        // With an empty colour the text comes back unchanged, with no font wrapper;
        // formatAsFormTitle relies on this branch.
        if (CStringUtil.isEmpty(color)) {
            return str;
        } else {
            String value = "<font color=\"" + color + "\">" + str + "</font>";
            return value;
        }
    }

    /**
     * 取得带背景颜色的字符串.
     * 
     * @param str
     *            字符串值
     * @param color
     *            颜色值
     * @return 带背景颜色的字符串
     */
    public static final String bgcolorString(String str, String color) {
        // As in colorString, an empty colour means no wrapper, so callers can pass an optional
        // background colour directly.
        if (CStringUtil.isEmpty(color)) {
            return str;
        } else {
            String value = "<div style=\"background:" + color + "\">" + str + "</div>";
            return value;
        }
    }

    /**
     * 取得自定义颜色的字符串(矩形).
     * 
     * @param color
     *            颜色值
     * @param bcolor
     *            背景色
     * @param value
     *            字符串显示的值
     * @param border
     *            是否包含边框
     * @param squre
     *            是否是矩形(否则是Tag)
     * @param cursorHand
     *            是否显示手型
     * @return 取得自定义颜色的字符串(矩形)
     */
    public static final String cusColorString(String color, String bcolor, String value, boolean border, boolean squre, boolean cursorHand) {
        // Derives the corner radius from the shape: the rectangle gets "0.35em" and the tag gets
        // "11px". It passes no width and no onclick, and the nine-argument form then adds
        // block=true.
        return cusColorString(color, bcolor, value, border, squre, (squre ? "0.35em" : "11px"), null, cursorHand, null);
    }

    /**
     * 取得自定义颜色的字符串(矩形).
     * 
     * @param color
     *            颜色值
     * @param bcolor
     *            背景色
     * @param value
     *            字符串显示的值
     * @param border
     *            是否包含边框
     * @param squre
     *            是否是矩形(否则是Tag)
     * @param cursorHand
     *            是否显示手型
     * @param width
     *            宽度
     * @return 取得自定义颜色的字符串(矩形)
     */
    public static final String cusColorString(String color, String bcolor, String value, boolean border, boolean squre, boolean cursorHand, String width) {
        // Same radius choice as the six-argument form, but it passes the caller's width on so a
        // rectangle becomes an inline-block of fixed width.
        return cusColorString(color, bcolor, value, border, squre, (squre ? "0.35em" : "11px"), width, cursorHand, null);
    }

    /**
     * 取得自定义颜色的字符串(矩形).
     * 
     * @param color
     *            颜色值
     * @param bcolor
     *            背景色
     * @param value
     *            字符串显示的值
     * @param border
     *            是否包含边框
     * @param squre
     *            是否是矩形(否则是Tag)
     * @param cursorHand
     *            是否显示手型
     * @param width
     *            宽度
     * @param onclick
     *            Javascript点击内容
     * @return 取得自定义颜色的字符串(矩形)
     */
    public static final String cusColorString(String color, String bcolor, String value, boolean border, boolean squre, String radius, String width, boolean cursorHand, String onclick) {
        // Fixes block to true, so the result is always a div with display inline-block rather than
        // a span.
        return cusColorString(color, bcolor, value, border, squre, radius, width, cursorHand, onclick, true);
    }

    /**
     * 取得自定义颜色的字符串(矩形).
     * 
     * @param color
     *            颜色值
     * @param bcolor
     *            背景色
     * @param value
     *            字符串显示的值
     * @param border
     *            是否包含边框
     * @param squre
     *            是否是矩形(否则是Tag)
     * @param cursorHand
     *            是否显示手型
     * @param width
     *            宽度
     * @param onclick
     *            Javascript点击内容
     * @param block
     *            是否为Block块
     * @return 取得自定义颜色的字符串(矩形)
     */
    public static final String cusColorString(String color, String bcolor, String value, boolean border, boolean squre, String radius, String width, boolean cursorHand, String onclick, boolean block) {
        // The translucent look applies only when a border is wanted and no background colour is
        // given; it is then derived from the text colour itself.
        boolean shadow = CStringUtil.isEmpty(bcolor) && border;
        StringBuffer str = new StringBuffer();
        // The opening tag leaves the style attribute open, so every later step appends
        // declarations into the same attribute until it is closed further down.
        if (block) {
            str.append("<div style=\"display: inline-block;");
        } else {
            str.append("<span style=\"");
        }
        if (CStringUtil.isNotEmpty(color)) {
            str.append("color: " + color + ";");
        }
        // Three background cases: an explicit bcolor is used as given; with no bcolor but a
        // border, the text colour is used at 20% opacity; with neither, no background is written.
        if (CStringUtil.isEmpty(bcolor)) {
            if (shadow) {
                str.append("background: rgba(" + html2RGBColor(color) + ",0.2);");
            }
        } else {
            str.append("background: " + bcolor + ";");
        }
        // In the translucent case the border uses the text colour at 30% opacity. Otherwise it
        // uses the plain text colour, even when an explicit background was given.
        if (border) {
            if (shadow) {
                str.append("border: 1px solid rgba(" + html2RGBColor(color) + ",0.3);");
            } else {
                str.append("border: 1px solid " + color + ";");
            }
        }
        if (CStringUtil.isNotEmpty(radius)) {
            str.append("border-radius: " + radius + ";");
        }
        if (cursorHand) {
            str.append("cursor: pointer;");
        }
        // For a rectangle, this display value comes after the inline-block written for block mode.
        // CSS applies the last declaration, so with no width a block rectangle actually renders
        // display inline with line-height 2.
        if (squre) {
            if (CStringUtil.isEmpty(width)) {
                str.append("display: inline;");
                str.append("line-height: 2;");
            } else {
                str.append("display: inline-block;");
                str.append("width: " + width + ";");
            }
            str.append("font-size: 100%;");
            str.append("font-weight: 700;");
            str.append("padding: 0.05em 0.15em 0.05em 0.15em;");
            str.append("text-align: center;");
            str.append("vertical-align: baseline;");
            str.append("white-space: nowrap;");
        } else {
            // The tag shape always has a width: 24px when none is given. Its fixed 16px height and
            // line-height keep the text on one centred line.
            if (CStringUtil.isEmpty(width)) {
                str.append("width: 24px;");
            } else {
                str.append("width: " + width + ";");
            }
            str.append("top: 1px;");
            str.append("right: 1px;");
            str.append("min-width: 8px;");
            str.append("height: 16px;");
            str.append("line-height: 16px;");
            str.append("padding: 0 4px;");
            str.append("font-weight: normal;");
            str.append("text-align: center;");
            str.append("text-shadow: 0 1px rgba(0, 0, 0, 0.2);");
            str.append("-webkit-box-shadow: inset 0 0 1px 1px rgba(255, 255, 255, 0.1), 0 1px rgba(0, 0, 0, 0.12);");
            str.append(" box-shadow: inset 0 0 1px 1px rgba(255, 255, 255, 0.1), 0 1px rgba(0, 0, 0, 0.12);");
        }
        // Closes the style attribute with a quote and a space, so an onclick attribute can follow.
        // The onclick text sits inside double quotes, so it must not contain an unescaped double
        // quote.
        str.append("\" ");
        if (CStringUtil.isNotEmpty(onclick)) {
            str.append("onclick=\"").append(onclick).append("\"");
        }
        str.append(">");
        // The value is inserted as given, so markup from other helpers here, such as boldString
        // output, nests inside the label.
        str.append(value);
        if (block) {
            str.append("</div>");
        } else {
            str.append("</span>");
        }
        return str.toString();
    }

    /**
     * 取得带字体大小的字符串.
     * 
     * @param str
     *            字符串值
     * @param size
     *            字体大小
     * @return 带字体大小的字符串
     */
    public static final String sizeString(String str, int size) {
        // The numeric size goes into the HTML font size attribute as is, with no range check.
        return "<font size=\"" + size + "\">" + str + "</font>";
    }

    /**
     * 取得带下划线的字符串.
     * 
     * @param str
     *            字符串值
     * @return 带下划线的字符串
     */
    public static final String underLineString(String str) {
        return underLineString(str, null);
    }

    /**
     * 取得带下划线的字符串.
     * 
     * @param str
     *            字符串值
     * @param color
     *            字体颜色
     * @return 带下划线的字符串
     */
    public static final String underLineString(String str, String color) {
        // With a colour, one style attribute carries both the underline and the colour; without
        // one, only the underline is set.
        if (CStringUtil.isNotEmpty(color)) {
            return "<span style=\"text-decoration: underline; color:" + color + "\">" + str + "</span>";
        } else {
            return "<span style=\"text-decoration: underline\">" + str + "</span>";
        }
    }

    /**
     * 取得过长需要截去的的字符串.
     * 
     * @param width
     *            字符串显示总长度(像素)
     * @param str
     *            字符串值
     * @return 超过长度则截去的的字符串
     */
    public static final String cutOffString(int width, String str) {
        // A width of zero or less falls back to 200px. For example, cutOffString(0, s) yields a
        // 200px box that hides overflow and ends clipped text with an ellipsis on a single line.
        if (width <= 0) {
            width = 200;
        }
        return "<div style=\"width:" + width + "px; overflow:hidden; text-overflow:ellipsis; white-space:nowrap;\">" + str + "</div>";
    }

    /**
     * 格式化标题控件名称(加带冒号).
     * 
     * @param title
     *            标题值
     * @return 返回格式化后的标题名称
     */
    public static final String formatAsFormTitle(String title) {
        // Passing null as the colour sends the title through colorString's empty-colour branch, so
        // the result is the title followed by a non-breaking space and a colon, with no font tag.
        return colorString(title + "&nbsp;:", null);
    }

    /**
     * 取得开关按钮.
     * 
     * @param opened 如果为true，左边有右滑动；如果为false，右边有左滑动
     * @param height 按钮高度，默认为100%
     * @return 取得开关按钮
     */
    public static final String getSwitchButton(boolean opened, String height) {
        // The outer div is a 32px track and the inner div a 16px knob, so the knob fills half the
        // track. The opened flag chooses both the track colour and the side the knob floats to.
        StringBuilder sb = new StringBuilder(128);
        sb.append("<div style=\"display: inline-block;");
        sb.append("width: 32px; ");
        // The same height, defaulting to 100%, is applied to both track and knob so they line up
        // vertically.
        sb.append(" height: " + (CStringUtil.isEmpty(height) ? "100%" : height) + ";");
        sb.append(" background-color: " + (opened ? "#3088d8" : "var(--theme_border_color_default)") + "; border-radius: 10px; cursor: pointer; vertical-align: middle; text-align: center;\">");
        sb.append("<div style=\"display: inline-block; float: " + (opened ? "right" : "left") + "; width: 16px;");
        sb.append(" height: " + (CStringUtil.isEmpty(height) ? "100%" : height) + ";");
        sb.append(" background-color: #ababab");
        sb.append("; white-space: pre; border-radius: 10px;\">&nbsp</div>");
        sb.append("</div>");
        return sb.toString();
    }

    /**
     * 转换为ON,OFF字符串.
     * 
     * @param on 是否为ON
     * @return ON,OFF字符串
     */
    public static final String getOnOff(boolean on) {
        // Uses the tag shape (squre=false), with a border and no background. It therefore takes
        // the translucent path in cusColorString, with an 11px radius and the default 24px width.
        return on ? cusColorString("#3088d8", null, "ON", true, false, false) : cusColorString("#969696", null, "OFF", true, false, false);
    }

    /**
     * 转换为启用禁用字符串.
     * 
     * @param enable 是否启用
     * @return 启用或禁用字符串
     */
    public static final String getEnableDisable(boolean enable) {
        // Uses the rectangle shape with a 30px width, so both labels get equal-width inline-blocks
        // with a 0.35em radius and the same translucent fill from the text colour.
        return enable ? cusColorString("#3088d8", null, "启用", true, true, false, "30px") : cusColorString("#969696", null, "禁用", true, true, false, "30px");
    }
    
    /**
     * 根据百分比取得颜色.
     * 
     * @param percent 百分比
     * @return 颜色值
     */
    public static final String getPercentColor(double percent) {
        // Thresholds: up to 40 keeps the first colour, above 40 up to 70 takes the second, and
        // above 70 up to 100 takes the third. For example, 70 gives the second, 70.5 gives the
        // third, and 120 or a negative value falls back to the first, since neither range matches.
        String color = "#82B366";
        if (percent > 40 && percent <= 70) {
            color = "#FFB366";
        } else if (percent > 70 && percent <= 100) {
            color = "#B85450";
        }
        return color;
    }
    
    /**
     * 取得进度条.
     * @param percent 百分比
     * @return 进度条
     */
    public static final String getProgressBar(double percent) {
        // Uses a 12px line height, the colour from getPercentColor and the numeric label shown.
        return getProgressBar(12, percent, getPercentColor(percent), true);
    }
    
    /**
     * 取得自定义进度条.
     * @param height 高度
     * @param percent 百分比
     * @param color 颜色
     * @param showContent 是否在进度条右侧展示百分比数值
     * @return 进度条
     */
    public static final String getProgressBar(int height, double percent, String color, boolean showContent) {
        double barWidth = percent;
        // Values below 0.1 are raised to 0.1%, so even a zero or negative percent draws a sliver
        // of bar. Values above 100 are not capped and become widths over 100%.
        if (barWidth < 0.1) {
            barWidth = 0.1;
        } 
        StringBuilder barStyleSB = new StringBuilder(128);
        barStyleSB.append("height: 100%; line-height:" + height + "px;");
        barStyleSB.append("background-color: " + color + ";");
        barStyleSB.append("width: " + barWidth + "%;");
        barStyleSB.append("border-radius: 4px;");
        StringBuilder sb = new StringBuilder();
        sb.append("<table width=\"100%\">");
        sb.append("<tr>");
        sb.append("<td width=\"100%\">");
        // The bar div takes its width from the clamped percent inside a full-width cell, so the
        // coloured part covers that share of the row.
        sb.append("<div style=\"" + barStyleSB.toString() + "\">&nbsp</div>");
        sb.append("</td>");
        if (showContent) {
            sb.append("<td>");
            // The label uses the original percent, not the clamped width, in a 50px right-aligned
            // cell; a percent of 0 shows as 0 while the bar still shows 0.1%.
            sb.append("<div style=\"width:50px;text-align:right;\">" + CUnitUtil.formatPercent(percent) + "</div>");
            sb.append("</td>");
        }
        sb.append("</tr>");
        sb.append("</table>");
        return sb.toString();
    }
    
    /**
     * 取得线.
     * 
     * @param color 线的颜色，默认为#3088d8
     * @param height 线高度，默认为100%
     * @param width 线宽度，默认为32px
     * @return 取得线
     */
    public static final String getLine(String color, String height, String width) {
        StringBuilder sb = new StringBuilder(128);
        sb.append("<div style=\"display: inline-block;");
        // Each empty argument gets its default: width 32px, line-height 100% and the same colour
        // the switch uses when opened.
        sb.append("width: " + (CStringUtil.isEmpty(width) ? "32px" : width) + ";");
        // The height argument sets line-height, not height, so the line's thickness follows the
        // line height around the single non-breaking space.
        sb.append(" line-height: " + (CStringUtil.isEmpty(height) ? "100%" : height) + ";");
        sb.append(" background-color: " + (CStringUtil.isEmpty(color) ? "#3088d8" : color) + "; border-radius: 10px; cursor: pointer;\">");
        sb.append("&nbsp");
        sb.append("</div>");
        return sb.toString();
    }

    /**
     * 将HTML里的颜色值(如#000000)转换为RGB值.
     * 
     * @param htmlColor
     *            html的颜色描述
     * @return 返回RGB例如：0,0,0
     */
    public static final String html2RGBColor(String htmlColor) {
        // An empty input returns null rather than a triple.
        if (CStringUtil.isEmpty(htmlColor)) {
            return null;
        }
        // A leading "#" is optional. After it is removed, exactly six hex digits must remain, so a
        // three-digit short form such as "#abc" returns null.
        if (htmlColor.startsWith("#")) {
            htmlColor = htmlColor.substring(1);
        }
        if (htmlColor.length() != 6) {
            return null;
        }
        // Each channel is its high digit times 16 plus its low digit, using the values
        // CStringUtil.convertHex returns. For example, digits worth 1 and 10 give 26.
        int r = CStringUtil.convertHex(htmlColor.charAt(0)) * 16 + CStringUtil.convertHex(htmlColor.charAt(1));
        int g = CStringUtil.convertHex(htmlColor.charAt(2)) * 16 + CStringUtil.convertHex(htmlColor.charAt(3));
        int b = CStringUtil.convertHex(htmlColor.charAt(4)) * 16 + CStringUtil.convertHex(htmlColor.charAt(5));
        return r + "," + g + "," + b;
    }

    /**
     * The info arguments are not used; every call returns the same fixed watermark span.
     */
    public static String getEmptyWatermark(String... info) {
        return "<span class=\"watermark\">" + "暂无数据" + "</span>";
    }

    /**
     * Sizes the image to 33% of the parent and offsets it by 33% from the left and top, so it
     * covers the middle third in each direction.
     */
    public static Img getWatermark(Canvas parent, String image) {
        Img watermark = new Img(image);
        watermark.setWidth("33%");
        watermark.setHeight("33%");
        watermark.setStyleName("watermark");
        watermark.setLeft("33%");
        watermark.setTop("33%");
        watermark.setOverflow(Overflow.HIDDEN);
        watermark.setShowHover(false);
        // The image is fully configured before it is attached. It is both given the parent element
        // and added as the parent's child, then returned so the caller can hide or remove it
        // later.
        watermark.setParentElement(parent);
        parent.addChild(watermark);

        return watermark;
    }
    
    /**
     * 取得图片HTML.默认16X16
     * 
     * @param src
     *            图片路径
     * @return 图片HTML
     */
    public static String imgHTML(String src) {
        // Defaults to a 16 by 16 image with no extra attributes and no trailing spacing.
        return imgHTML(src, 16, 16);
    }

    /**
     * 取得图片HTML.
     * 
     * @param src
     *            图片路径
     * @param extraStuff
     *            图片扩展属性
     * @return 图片HTML
     */
    public static String imgHTML(String src, String extraStuff) {
        return imgHTML(src, 16, 16, extraStuff, 0);
    }

    /**
     * 取得图片HTML.
     * 
     * @param src
     *            图片路径
     * @param extraStuff
     *            图片扩展属性
     * @param blanks
     *            长度
     * @return 图片HTML
     */
    public static String imgHTML(String src, String extraStuff, int blanks) {
        return imgHTML(src, 16, 16, extraStuff, blanks);
    }

    /**
     * 取得图片HTML.默认16 X 16
     * 
     * @param src
     *            图片路径
     * @param blanks
     *            长度
     * @return 图片HTML
     */
    public static String imgHTML(String src, int blanks) {
        return imgHTML(src, 16, 16, blanks);
    }

    /**
     * 取得图片HTML.
     * 
     * @param src
     *            图片路径
     * @param width
     *            图片宽度
     * @param height
     *            图片高度
     * @return 图片HTML
     */
    public static String imgHTML(String src, int width, int height) {
        return imgHTML(src, width, height, null, 0);
    }

    /**
     * 取得图片HTML.
     * 
     * @param src
     *            图片路径
     * @param width
     *            图片宽度
     * @param height
     *            图片高度
     * @param blanks
     *            图片显示长度
     * @return 图片HTML
     */
    public static String imgHTML(String src, int width, int height, int blanks) {
        return imgHTML(src, width, height, null, blanks);
    }

    /**
     * 取得图片HTML.
     * 
     * @param src
     *            图片路径
     * @param width
     *            图片宽度
     * @param height
     *            图片高度
     * @param extraStuff
     *            图片扩展属性
     * @param blanks
     *            图片显示长度
     * @return 图片HTML
     */
    public static String imgHTML(String src, int width, int height, String extraStuff, int blanks) {
        // A blanks value of zero or less adds nothing after the image tag. A positive value
        // appends CStringUtil.getHtmlBlankSpace(blanks) after the Canvas.imgHTML markup.
        if (blanks <= 0) {
            return Canvas.imgHTML(src, width, height, null, extraStuff, null);
        } else {
            return Canvas.imgHTML(src, width, height, null, extraStuff, null) + CStringUtil.getHtmlBlankSpace(blanks);
        }
    }

    public static String svgHTML(String svg) {
        // Defaults to a 16 by 16 pixel size with no colour.
        return svgHTML(svg, 16, 16, null);
    }

    public static String svgHTML(String svg, String color) {
        return svgHTML(svg, 16, 16, color);
    }

    public static String svgHTML(String svg, int width, int height) {
        return svgHTML(svg, width, height, null);
    }

    public static String svgHTML(String svg, int width, int height, String color) {
        // The viewBox is fixed at 0 0 16 16, so the svg fragment must use that coordinate space;
        // width and height only scale it to the given pixel size. An XML declaration comes before
        // the svg tag.
        String svgHtml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n" + "<svg version=\"1.1\" id=\"图层_1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" x=\"0px\" y=\"0px\"\r\n"
                + "     viewBox=\"0 0 16 16\" style=\"enable-background:new 0 0 16 16;vertical-align:text-top;width:"
                + width + "px;height:" + height + "px;";
        // When a colour is given, it sets the CSS color property, which shapes in the fragment can
        // pick up through currentColor.
        if (CStringUtil.isNotEmpty(color)) {
            svgHtml += "color:" + color + ";";
        }
        // The fragment is placed inside the svg element without any change, then the element is
        // closed.
        svgHtml += "\" xml:space=\"preserve\">\r\n" + svg + "</svg>\r\n";

        return svgHtml;
    }

    /**
     * 测试该类.
     * 
     * @param args
     *            参数
     */
    public static void main(String[] args) {
        // Prints the "r,g,b" conversion of sample colours, including those used by
        // getPercentColor, to standard output.
        System.out.println(html2RGBColor("#82B366"));
        System.out.println(html2RGBColor("#3088d8"));
        System.out.println(html2RGBColor("#999900"));
        System.out.println(html2RGBColor("#994C00"));
        System.out.println(html2RGBColor("#B85450"));
    }
}
