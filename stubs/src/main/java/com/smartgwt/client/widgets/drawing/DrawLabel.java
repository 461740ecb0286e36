// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.drawing;

import com.smartgwt.client.types.LabelAlignment;
import com.smartgwt.client.util.EnumUtil;

public class DrawLabel extends DrawItem {
	private int left;
	private int top;
	private String contents;
	private int fontSize;
	private String fontFamily;
	private String fontWeight;
	private LabelAlignment alignment;

	public DrawLabel setLeft(int left) {
		this.left = left;
		return this;
	}

	public int getLeft() {
		return left;
	}

	public DrawLabel setTop(int top) {
		this.top = top;
		return this;
	}

	public int getTop() {
		return top;
	}

	public DrawLabel setContents(String contents) {
		this.contents = contents;
		return this;
	}

	public String getContents() {
		return contents;
	}

	public DrawLabel setFontSize(int fontSize) {
		this.fontSize = fontSize;
		return this;
	}

	public int getFontSize() {
		return fontSize;
	}

	public DrawLabel setFontFamily(String fontFamily) {
		this.fontFamily = fontFamily;
		return this;
	}

	public DrawLabel setFontWeight(String fontWeight) {
		this.fontWeight = fontWeight;
		return this;
	}

	public DrawLabel setAlignment(LabelAlignment alignment) {
		this.alignment = alignment;
		return this;
	}

	public LabelAlignment getAlignment() {
		return alignment;
	}

	public DrawLabel setAlignment(String alignment) {
		return setAlignment(EnumUtil.getEnum(LabelAlignment.values(), alignment));
	}
}
