package com.norrolix.isql.editor.assistant;

/**
 * SQL编辑窗口子类接口, 供SQL解析线程调用
 */
public interface ISqlEditorSub {

	/**
	 * 清除所有语法错误标记
	 */
	public void clearAllErrorMarks();

	public String getSqlEditorText();
	
	/**
	 * The parse thread preprocesses each statement only when this returns 0.
	 */
	public int getSqlEditorType();

	/**
	 * SQL编辑窗口定位并标记出语法错误
	 * @param errorPosition [错误行号, 错误列号]
	 * @param startOffset 单条SQL在编辑窗口起始offset
	 * @param startLine 单条SQL在编辑窗口起始行号
	 */
	public void showErrorPosition(Integer[] errorPosition, int startOffset, int startLine);
	
	/**
	 * SQL编辑窗口定位并标记出语法错误(for DEM)
	 * @param startOffset
	 * @param endOffset
	 * @param lineNum
	 */
	public void showErrorPositionForDEM(int startOffset, int endOffset,int lineNum);

	/**
	 * 是否进行预编译
	 * @return
	 */
	public boolean isPreCompileEnable();

	/**
	 * 是否收集创建的对象
	 * @return
	 */
	public boolean isAssistantEnable();

}
