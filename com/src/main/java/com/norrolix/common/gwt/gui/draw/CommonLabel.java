/*
 * Draw label with a fixed font that can cut its text to a set pixel width and end it in "...",
 * while keeping the full text for later reads. Widths are estimated by counting characters: one
 * unit for printable ASCII and two for any other character.
 */
package com.norrolix.common.gwt.gui.draw;

import com.norrolix.common.cutil.CStringUtil;
import com.smartgwt.client.types.LabelAlignment;
import com.smartgwt.client.widgets.drawing.DrawLabel;

public class CommonLabel extends DrawLabel {

	// 文字坐标从文字左测开始，实际工作中需要考虑右侧文字对齐的情况
	// 通过一个全局padding，左右都是2像素
	// 显示文字字符宽度， 13 * 0.62
	public static final int PADDING = 2;
	public static final String FONT_FAMILY = "Consolas";
	public static final int FONT_SIZE = 13;
	public static final String FONT_WEIGHT_BOLD = "bolder";
	public static final String FONT_WEIGHT_NORMAL = "normal";
	public final int NUMBER_DEFAULT = -1;
	
	private int width = NUMBER_DEFAULT;
	private String contents;
	
	public CommonLabel() {
		super();
		
		// 不使用默认的悬停提示
		setShowHover(false);
		
		// 字体显示统一
		setFontFamily(FONT_FAMILY);
		
		// 字体大小
		setFontSize(FONT_SIZE);
		
		// 普通字体
		setFontWeight(FONT_WEIGHT_NORMAL);
	}

	public int getWidth() {
		return width;
	}
	
	public void setWidth(int width) {
		this.width = width;
	}
	
	/**
	 * The right edge depends on alignment: left-aligned adds the full width, centred adds half,
	 * and right-aligned treats the left coordinate as the right edge.
	 */
	public int getRight() {
		if (getAlignment() == LabelAlignment.CENTER) {
			return getLeft() + getWidth() / 2;
		}
		
		if (getAlignment() == LabelAlignment.RIGHT) {
			return  getLeft();
		}
		
		return getLeft() + getWidth();
	}
	
	public String getContents() {
		return this.contents;
	}
	
	/**
	 * Width must be set before this call for truncation to apply; getContents returns the
	 * untruncated text.
	 */
	public CommonLabel setContents(String contents) {
		this.contents = contents;
		
		super.setContents(getAdaptiveContents(this.contents));
		return this;
	}
	
	private String getAdaptiveContents(String content) {
		if (width == NUMBER_DEFAULT) {
			return content;
		}
		
		String ellipsis = "...";
		
		try {
			double byteWidth = getFontSize() * 0.62;
	
			int strWidth = getStrWidth(content, byteWidth);
	
			// Example at font 13 (8.06 px per unit) with width 40 and "abcdefgh": the full width
			// is 64, which is over 40, so the loop starts at count 2. "ab..." measures 40, which
			// is not over, and "abc..." measures 48, so "ab..." is returned.
			if (width < strWidth) {
				int count = (int) (width/(2 * byteWidth));
		
				for (int i = count; i < content.length(); i++) {
					if (width < getStrWidth(content.substring(0, i) + ellipsis, byteWidth)) { //  NOSONAR
						return content.substring(0, i - 1) + ellipsis;
					}
				}
			}
		} catch (Exception e) {
			return content;
		}
		
		
		return content;
	}
	
	public static double getByteWidth() {
		return 8.06;
	}
	
	public static int getStrWidth(String text) {
		return getStrWidth(text, getByteWidth());
	}
	
	/**
	 * "ab中" counts 1+1+2 = 4 units; at 8.06 px per unit that is 32.24, truncated to 32.
	 */
	public static int getStrWidth(String text, double byteWidth) {
		if (CStringUtil.isEmpty(text)) {
			return 0;
		}
		int length = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c >= ' ' && c < 127) {
				length += 1;
			} else {
				length += 2;
			}
		}
		return (int) (length * byteWidth);
	}
	
}
