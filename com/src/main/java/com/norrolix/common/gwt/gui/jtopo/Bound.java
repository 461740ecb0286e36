package com.norrolix.common.gwt.gui.jtopo;

/**
 * 位置和大小(x, y, width, height), the same as the drawing package's.
 */
public class Bound extends com.norrolix.common.gwt.gui.draw.Bound {

	private static final long serialVersionUID = 1L;
}
