package com.norrolix.common.gwt.gui;

import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.StatefulCanvas;

/**
 *  水平或者垂直的线条间隔符
 */

public class Line extends StatefulCanvas {
	
	/** 垂直线条. */
	public static final int VERTIVAL = 0 ;
	
	/** 水平线条. */
	public static final int HORIZONTAL = 1 ;
	
	/** 带间隔符的水平线条. */
	public static final int HORIZONTAL_SEPARATOR = 2 ;
	
	/** 带间隔符的垂直线条. */
	public static final int VERTIVAL_SEPARATOR = 3 ;
	
	/** 缺省线条. */
	private int style = HORIZONTAL ;

	/**
	 * 构造函数.
	 */
	public Line(){
		this(HORIZONTAL);
	}
	
	/**
	 * Instantiates a new line.
	 *
	 * @param style the style
	 */
	public Line(int style){
		this.style = style ;
		
		setBackgroundColor(getLineColor());
		setOverflow(Overflow.HIDDEN);
		setLayoutAlign(Alignment.CENTER);
		// Centers the line on both axes inside a layout.
		setLayoutAlign(VerticalAlignment.CENTER);
		
		switch(this.style){
			case VERTIVAL:
			case VERTIVAL_SEPARATOR:
				// Only a default width is set here; the real thickness is fixed in
				// getOrCreateJsObj.
				setDefaultWidth(1);
				setHeight(getLineLength());
				break ;
			
			case HORIZONTAL:
			case HORIZONTAL_SEPARATOR:
				setDefaultHeight(1);
				setWidth(getLineLength());
				break ;
		}		
	}

	/* (non-Javadoc)
	 * @see com.smartgwt.client.widgets.StatefulCanvas#getOrCreateJsObj()
	 */
	@Override
	public JavaScriptObject getOrCreateJsObj() {
		// 创建前按线条方向设置最终尺寸
		switch(style){
			case VERTIVAL:
			case VERTIVAL_SEPARATOR:
				setWidth(getLineSize());
				setHeight(getLineLength());
				break ;
			
			case HORIZONTAL:
			case HORIZONTAL_SEPARATOR:
				setHeight(getLineSize());
				setWidth(getLineLength());
				break ;
		}		
		
		return super.getOrCreateJsObj();
	}
	
	/**
	 * Gets the line color.
	 *
	 * @return the line color
	 */
	protected String getLineColor(){
		return "var(--theme_bgcolor_1)" ;
	}
	
	/**
	 * Gets the line size.
	 *
	 * @return the line size
	 */
	protected int getLineSize(){
		return 1 ;
	}
	
	/**
	 * Gets the line length.
	 *
	 * @return the line length
	 */
	protected String getLineLength(){
		// Separator styles are shorter, 70% of the parent, leaving a gap at each end; plain lines
		// span 100%.
		if (style == VERTIVAL_SEPARATOR || style ==  HORIZONTAL_SEPARATOR){
			return "70%" ;
		}
		
		return "100%" ;		
	}
}
