package com.norrolix.common.gwt.gui;

import com.smartgwt.client.types.Alignment;

/**
 * 表格列的定义: 标题、宽度、对齐方式和取值方法; 用于{@link CommonSingleSelectTable}
 *
 * @param <T> 行对象的类型
 */
public abstract class Column<T> {

	/** [列标题] */
	private String title;
	/** [列宽: 像素数或"*"、百分比等] */
	private Object width;
	/** [对齐方式] */
	private Alignment align;

	public Column(String title, Object width) {
		this(title, width, Alignment.LEFT);
	}

	public Column(String title, Object width, Alignment align) {
		this.title = title;
		this.width = width;
		this.align = align;
	}

	/**
	 * [取该列在指定行上显示的值]
	 *
	 * @param record 行对象
	 * @return 显示的值
	 */
	public abstract Object getValue(T record);

	public String getTitle() {
		return title;
	}

	public Object getWidth() {
		return width;
	}

	public Alignment getAlign() {
		return align;
	}
}
