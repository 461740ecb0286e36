/*
 * Splits delimited text into field strings and converts them into typed values for a database
 * load. readRow reads a Reader one character at a time and returns one record per call. It tracks
 * text qualifiers so that delimiters and line breaks inside quoted text stay in the field.
 * readRowWithoutQuote instead skips one record at byte level. Both leave the byte size of the
 * record just consumed in currentRowSize, which must be read before the next call overwrites it.
 * convertStringsToValues then maps each field to a Java object chosen by its column's JDBC type.
 */
package com.norrolix.dts.plugin.support.dialect;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.TxtTransformFile;
import com.norrolix.dts.core.transformer.IPluginer;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TxtDbDialectAdapter extends DialectAdapter {
	
	/**
	 * Byte length of the most recent record, including its terminator when one was found. Every
	 * readRow and readRowWithoutQuote call overwrites it.
	 */
	private int currentRowSize = 0;

	public TxtDbDialectAdapter(IPluginer transformer) {
		super(transformer);
	}
	

	/**
	 * 处理字符串尾部内容比较。
	 * @param value 字符串。
	 * @param end 需要与value末尾对比的字符串。
	 * @return  如果字符串尾部相同则返回true否则返回false。
	 */
	private boolean endsWith(StringBuilder value, String end) {
		// Compares the last end.length() characters of value with end. Callers check
		// value.length() >= end.length() first, since a shorter value would start at a negative
		// index. An empty end matches anything.
		for (int i = value.length() - end.length(), j = 0, len = value.length(); i < len; i++, j++) {
			if (value.charAt(i) != end.charAt(j)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 从文件读取输入流并转换成行数据。 行数据没有换行符
	 * @param in 输入流。
	 * @param ctl 要读取的文件类型。
	 * @return 一行的各列值。
	 */
	public String[] readRow(Reader in, TxtTransformFile ctl) throws Exception {
		// A single-space row separator is replaced by CRLF, and the change is written back into
		// ctl, so later calls see CRLF too.
		if (ctl.getRowSeparator().equals(" ")) {
			ctl.setRowSeparator("\r\n");
		}
		String qualifier = ctl.getTextQuote();
		String terminator = ctl.getRowSeparator();
		String delimiter = ctl.getColumnSeparator();

		// Hex-flagged separators and quotes are decoded to bytes and then to text in the file
		// encoding, so they compare with the decoded characters read below.
		if (ctl.isColumnSepHex()) {
			delimiter = new String(StringUtil.hexStringToBytes(delimiter), ctl.getEncoding());
		}
		if (ctl.isRowSepHex()) {
			terminator = new String(StringUtil.hexStringToBytes(terminator), ctl.getEncoding());
		}
		if (ctl.isTextSepHex()) {
			qualifier = new String(StringUtil.hexStringToBytes(qualifier), ctl.getEncoding());
		}
		return readRow(in, qualifier, terminator, delimiter, ctl.getEncoding());
	}

	/** 
	 * 从文件读取输入流并转换成行数据。 行数据没有换行符
	 * @param in 输入流。
	 * @param qualifier 文本符。
	 * @param terminator 行终止符。
	 * @param delimiter 列终止符。
	 * @param enoding 用于计算行字节数的编码。
	 * @return 一行的各列值。
	 */
	public String[] readRow(Reader in, String qualifier, String terminator, String delimiter, String enoding) throws Exception {
		String qualifierx2 = qualifier + qualifier;
		int countquoted = 0; // 统计文本符个数
		int lenq = qualifier.length();
		int lenr = terminator.length();
		int lend = delimiter.length();
		StringBuilder row = new StringBuilder(1024);
		List<String> array = new ArrayList<String>();
		StringBuilder currentRowStr = new StringBuilder(1024);
		int intch;
		while ((intch = in.read()) != -1) {
			row.append((char) intch);
			currentRowStr.append((char) intch);
			// countquoted is odd while inside quoted text, and this check runs before the
			// delimiter and terminator checks. Tracing qualifier " over "a""b", : the first quote
			// gives 1, and the quote after a gives 2. The next quote completes a doubled pair and
			// drops the count back to 1, and the quote after b gives 2. The comma at an even count
			// ends the field "a""b", which textToValue trims to a""b, keeping the doubled quote.
			if (lenq > 0 && row.length() >= lenq && endsWith(row, qualifier)) {
				if (row.length() > lenq * 2 && endsWith(row, qualifierx2)) { // 连续两个文本符视为转义，属于普通字符的一部分
					countquoted--;
					continue;
				}
				countquoted++;
				continue;

			} else if (row.length() >= lend && endsWith(row, delimiter)) {
				// A delimiter seen at an odd count lies inside quotes and stays in the field text.
				if (countquoted % 2 == 0) {
					String colData = row.substring(0, row.length() - lend);
					if (lenq > 0 && colData.startsWith(qualifier)) {
						colData = textToValue(colData, qualifier);
					}
					array.add(colData);
					row.delete(0, row.length());
				}
			} else if (row.length() >= lenr && endsWith(row, terminator)) { // 当行结束符裸露的时候
				// An odd count means the line break is inside quoted text, so reading continues
				// and the field spans lines.
				if (countquoted % 2 == 0) {
					String colData = row.substring(0, row.length() - lenr);
					// An empty last field is added when the row has other fields, so a row ending in
					// a delimiter keeps its last field; a blank line yields none.
					if (colData.length() > 0 || !array.isEmpty()) {
						if (lenq > 0 && colData.startsWith(qualifier)) {
							colData = textToValue(colData, qualifier);
						}
						array.add(colData);
					}
					// The size counts every character read for this record, terminator included,
					// encoded with the given charset.
					currentRowSize = currentRowStr.toString().getBytes(enoding).length;
					// A blank line yields no fields. The buffers are reset and reading goes on, so
					// a returned record's size leaves out blank lines skipped before it.
					if (array.size() == 0) {
						row = new StringBuilder(1024);
						currentRowStr = new StringBuilder(1024);
						continue;
					}
					return array.toArray(new String[array.size()]);
				}
			}
		}
		// At end of input, any unterminated text becomes the last field unless it is only CR and
		// LF characters. textToValue trims qualifiers from it only when they are at both ends. If
		// nothing was read, an empty array is returned, which is how end of input shows.
		if (row.length() > 0) {
			String temp = row.toString().replace("\r", "");
			temp = temp.replace("\n", "");
			if (temp.length() > 0)
				array.add(textToValue(row.toString(), qualifier));
		}
		currentRowSize = currentRowStr.toString().getBytes(enoding).length;
		return array.toArray(new String[array.size()]);
	}

	/**
	 * 从输入流中跳过一行，并记录该行的字节数。
	 * @param in 输入流。
	 * @param ctl 要读取的文件类型。
	 */
	public void readRowWithoutQuote(InputStream in, TxtTransformFile ctl) throws Exception {
		if (ctl.getRowSeparator().equals(" ")) {
			ctl.setRowSeparator("\r\n");
		}
		String rowSeparator = ctl.getRowSeparator();
		// Unless hex-flagged, bytes come from the platform default charset, not the file encoding;
		// they are compared with raw stream bytes, with no quote handling.
		byte[] rowSeparatorBytes = ctl.isRowSepHex() ? StringUtil.hexStringToBytes(rowSeparator) : rowSeparator.getBytes();
		int rowSeparatorLength = rowSeparatorBytes.length;
		int intch;
		int byteCount = 0;
		// Sliding window of the last rowSeparatorLength-1 bytes, used to match a multi-byte
		// separator that ends on the current byte.
		List<Integer> lastbytes = new ArrayList<Integer>(rowSeparatorLength - 1);
		while ((intch = in.read()) != -1) {
			byteCount++;
			// A one-byte separator ends the record as soon as it is read, and its byte is counted.
			if (rowSeparatorLength == 1 && (rowSeparatorBytes[0] & 0xFF) == intch) {
				currentRowSize = byteCount;
				return;
			}
			// For CRLF, reading a, CR, LF: at LF the window holds CR, which matches, so the record
			// size is 3 bytes.
			if (rowSeparatorLength > 1 && (rowSeparatorBytes[rowSeparatorLength - 1] & 0xFF) == intch && lastbytes.size() >= rowSeparatorLength - 1) {
				boolean matched = true;
				for (int i = 0; i < rowSeparatorLength - 1; i++) {
					if ((rowSeparatorBytes[i] & 0xFF) != lastbytes.get(i)) {
						matched = false;
						break;
					}
				}
				if (matched) {
					currentRowSize = byteCount;
					return;
				}
			}
			// Once full, the window drops its oldest byte, so it never holds more than
			// rowSeparatorLength-1 entries.
			if (rowSeparatorLength > 1) {
				if (lastbytes.size() == rowSeparatorLength - 1) {
					lastbytes.remove(0);
				}
				lastbytes.add(intch);
			}
		}
		// Input ended without a separator, so the size is whatever was read: 0 when the stream was
		// already exhausted.
		currentRowSize = byteCount;
	}

	/**
	 * 去掉字段值两端的文本符。
	 * 
	 * @param str 转换值的String。
	 * @param qualifier 文本符。
	 * @return 两端都是文本符时返回去掉文本符后的值，否则返回原始值。
	 */
	private String textToValue(String str, String qualifier) {
		// Strips one qualifier from each end only when both ends carry it and the text is at least
		// two qualifiers long. For example, "x" becomes x, while a lone " or "x is returned
		// unchanged. Inner doubled qualifiers are left as they are.
		if (qualifier.length() == 0 || str.length() < qualifier.length() * 2) {
			return str;
		}
		if (str.startsWith(qualifier) && str.endsWith(qualifier)) {
			str = str.substring(qualifier.length(), str.length() - qualifier.length());
		}
		return str;
	}

	public int getCurrentRowSize() {
		return currentRowSize;
	}

	public void setCurrentRowSize(int currentRowSize) {
		this.currentRowSize = currentRowSize;
	}

	@Override
	public TxtDbDialectAdapter clone() {
		// The copy shares the transformer but starts with currentRowSize 0.
		TxtDbDialectAdapter txt2DmDialectAdapter = new TxtDbDialectAdapter(this.transformer);
		return txt2DmDialectAdapter;
	}

	/**
	 * The result has one slot per column, not per field, so fields beyond types.length are
	 * ignored. Each value is chosen by the column's JDBC type; for example "12" in an INTEGER
	 * column gives 12, and "1.50" in a DECIMAL column gives BigDecimal 1.50.
	 */
	public Object[] convertStringsToValues(String[] strs, Column[] types, String nullSubstitute) throws Exception {
		Object[] objects = new Object[types.length];
		String typeName = "";
		String string = "";
		try {
			for (int i = 0; i < types.length; i++) {
				typeName = types[i].getColumnTypeName();
				// Fields missing from a short record become null for non-character columns. For
				// CHAR, VARCHAR, CLOB and LONGVARCHAR they become an empty string.
				if (i >= strs.length) {
					if (types[i].getColumnType() != java.sql.Types.CHAR && types[i].getColumnType() != java.sql.Types.VARCHAR && types[i].getColumnType() != java.sql.Types.CLOB
							&& types[i].getColumnType() != java.sql.Types.LONGVARCHAR) {
						objects[i] = null;
					} else {
						objects[i] = "";
					}
				} else {
					string = strs[i];
					if (StringUtil.equals(nullSubstitute, string)) {
						// A field equal to nullSubstitute is null for any type. An empty field is
						// null only for non-character types, so character columns keep the empty
						// string.
						objects[i] = null;
					} else if (StringUtil.isEmpty(strs[i]) && (types[i].getColumnType() != java.sql.Types.CHAR && types[i].getColumnType() != java.sql.Types.VARCHAR && types[i].getColumnType() != java.sql.Types.CLOB
							&& types[i].getColumnType() != java.sql.Types.LONGVARCHAR)) {
						objects[i] = null;
					} else {
						switch (types[i].getColumnType()) {
						case java.sql.Types.BOOLEAN:
							objects[i] = Boolean.valueOf(string);
							break;
						// BIT is parsed as a Byte, so 0 and 1 are accepted, while text such as
						// true makes Byte.valueOf throw.
						case java.sql.Types.BIT:
							objects[i] = Byte.valueOf(string);
							break;
						case java.sql.Types.TINYINT:
							objects[i] = Byte.valueOf(string);
							break;
						case java.sql.Types.SMALLINT:
							objects[i] = Short.valueOf(string);
							break;
						case java.sql.Types.INTEGER:
							objects[i] = Integer.valueOf(string);
							break;
						case java.sql.Types.BIGINT:
							objects[i] = Long.valueOf(string);
							break;
						case java.sql.Types.FLOAT:
							objects[i] = Double.valueOf(string);
							break;
						case java.sql.Types.REAL:
							objects[i] = Float.valueOf(string);
							break;
						case java.sql.Types.DOUBLE:
							objects[i] = Double.valueOf(string);
							break;
						case java.sql.Types.NUMERIC:
							objects[i] = new BigDecimal(string);
							break;
						case java.sql.Types.DECIMAL:
							objects[i] = new BigDecimal(string);
							break;
						case java.sql.Types.VARCHAR:
						case java.sql.Types.CHAR:
						case java.sql.Types.LONGVARCHAR:
						case java.sql.Types.CLOB:
							objects[i] = string;
							break;
						case java.sql.Types.BINARY:
						case java.sql.Types.VARBINARY:
						case java.sql.Types.BLOB:
						case java.sql.Types.LONGVARBINARY:
							// Binary columns expect hex text, which StringUtil.hexStringToBytes
							// decodes to bytes.
							objects[i] = StringUtil.hexStringToBytes(string);
							break;
						default:
							objects[i] = string;
						}
					}
				}
			}
		} catch (Exception e) {
			// Any parse failure, such as abc in an INTEGER column, is rethrown as a plain
			// Exception. Its localized message names the last field value and type name, and the
			// original exception is not attached as its cause.
			throw new Exception(Messages.getMessage("error.type.transform", string, typeName));
		}
		return objects;
	}
	
}
