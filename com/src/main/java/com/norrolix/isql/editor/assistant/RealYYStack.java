/*
 * Holds a parser stack as an int array of states and an Object array of values, together with a
 * size; the setters store the given arrays by reference.
 */
package com.norrolix.isql.editor.assistant;

/**
 * parser yystack 当前值和项
 */
public class RealYYStack {
	
	// 项
	private int[] stateStack;
	
	// 当前值
	private Object[] valueStack;
	
	private int size;

	public int[] getStateStack() {
		return stateStack;
	}

	public Object[] getValueStack() {
		return valueStack;
	}

	public void setStateStack(int[] stateStack) {
		this.stateStack = stateStack;
	}

	public void setValueStack(Object[] valueStack) {
		this.valueStack = valueStack;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

}
