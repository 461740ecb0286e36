package com.norrolix.common.util;

/**
 * 按行拼接文本，行分隔符缺省为系统的行分隔符。
 */
public class LineBuilder {

	private final StringBuilder sb;

	private final String lineSeparator;

	public LineBuilder() {
		this(SystemUtil.LINE_SEPARATOR);
	}

	public LineBuilder(String lineSeparator) {
		this.sb = new StringBuilder();
		this.lineSeparator = lineSeparator;
	}

	public LineBuilder(int capacity) {
		this.sb = new StringBuilder(capacity);
		this.lineSeparator = SystemUtil.LINE_SEPARATOR;
	}

	public LineBuilder append(Object value) {
		sb.append(value);
		return this;
	}

	public LineBuilder append(String value) {
		sb.append(value);
		return this;
	}

	public LineBuilder append(char value) {
		sb.append(value);
		return this;
	}

	/** 追加行分隔符 */
	public LineBuilder appendLine() {
		sb.append(lineSeparator);
		return this;
	}

	/** 追加一行（内容和行分隔符） */
	public LineBuilder appendLine(String line) {
		sb.append(line).append(lineSeparator);
		return this;
	}

	public LineBuilder appendLine(Object value) {
		sb.append(value).append(lineSeparator);
		return this;
	}

	public LineBuilder appendLine(char value) {
		sb.append(value).append(lineSeparator);
		return this;
	}

	/** 删除最后一个字符 */
	public LineBuilder deleteLastChar() {
		if (sb.length() > 0) {
			sb.setLength(sb.length() - 1);
		}
		return this;
	}

	public void setLength(int length) {
		sb.setLength(length);
	}

	public int length() {
		return sb.length();
	}

	@Override
	public String toString() {
		return sb.toString();
	}
}
