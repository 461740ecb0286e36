/*
 * Base for the labels parsed from test XML. Each label holds its element name, trimmed text, sub
 * labels and source line. Running a label goes through execute, which first hands the sub labels
 * to the ExecProcessor and keeps their result in subReturnValue, then calls the subclass's
 * doExecute and keeps its value in returnValue. Subclasses resolve @-variables and FromSql:
 * lookups through replace, which reads the processor's ReplaceMap and records the resolved text in
 * finalText.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;
import com.norrolix.agent.plugin.smoke.exec.ReplaceMap;
import com.norrolix.agent.plugin.smoke.parser.TestFileParser;
import com.norrolix.agent.plugin.smoke.util.CloneUtil;
import com.norrolix.common.util.StringUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * <p>
 * Title : AbstractLabel.java
 * </p>
 * <p>
 * Package : com.norrolix.agent.plugin.smoke.parser.label
 * </p>
 */
public abstract class AbstractLabel<T> implements Cloneable {
	protected static String ATTR_EXEC_TYPE = "exec_type";

	/**
	 * Element name; replace also looks it up in the ReplaceMap and uses the mapped value, or "",
	 * as a prefix of the resolved text.
	 */
	public String name;

	public LabelType type;

	public String rawText;

	/**
	 * Resolved text written by replace; toString shows it when returnValue is null.
	 */
	public String finalText;

	public T returnValue = null;

	public Object subReturnValue = null;

	public List<AbstractLabel<?>> subLabels;

	public boolean isClear;

	public int lineNum;
	
	public List<Attribute> attributes;

	protected AbstractLabel() {
	}

	public AbstractLabel(String name, String rawText, LabelType type, List<AbstractLabel<?>> subLabels, boolean isClear) {
		this.name = name;
		this.rawText = StringUtil.trimToEmpty(rawText);
		this.type = type;
		this.subLabels = subLabels;
		this.isClear = isClear;
	}

	@SuppressWarnings("unchecked")
	public AbstractLabel(Element xmlElement, LabelType type, List<AbstractLabel<?>> subLabels, boolean isClear) {
		this(xmlElement.getName(), xmlElement.getText(), type, subLabels, isClear);
		this.attributes = xmlElement.attributes();
		// The element must come from TestFileParser's location-aware elements, otherwise this cast
		// throws ClassCastException.
		this.lineNum = ((TestFileParser.ElementWithLocation) xmlElement).getLineNumber();
	}

	/**
	 * Sub labels run first so that doExecute can read subReturnValue, as COLUMN does.
	 */
	public T execute(ExecProcessor processor) throws Exception {
		this.subReturnValue = executeSubLabels(processor);
		this.returnValue = doExecute(processor);
		return returnValue;
	}

	protected abstract T doExecute(ExecProcessor processor) throws Exception;

	protected Object executeSubLabels(ExecProcessor processor) throws Exception {
		Object subReturn = null;
		if (subLabels != null && subLabels.size() != 0) {
			subReturn = processor.execute(subLabels);
		}
		return subReturn;
	}

	protected void parseAttributes(List<Attribute> attributes) {
	}

	protected final String replace(String str, ExecProcessor processor) throws Exception {
		String replaced_str = str;
		boolean doFromSql = true;
		ReplaceMap replacemap = processor.getReplaceMap();
		// Starts from the value mapped to this label's name. For example, name EXP mapped to "x"
		// and text "@A" with "@A"→"1" gives "x1" for a non-TEMPSTR label.
		replaced_str = replacemap.getOrDefault(name, "");
		if (StringUtil.isEmpty(str)) {
			replaced_str = "";
			doFromSql = false;
		} else if ("@".equalsIgnoreCase(str)) {
			replaced_str = replaceInner(replaced_str, processor);
			doFromSql = false;
		} else if (type != LabelType.TEMPSTR) {
			replaced_str += replaceInner(str, processor);
		} else { // tempstr
			// TEMPSTR labels drop the name-mapped prefix and use only the substituted text.
			replaced_str = replaceInner(str, processor);
		}

		// A resolved value such as "FromSql:select 1" is run on the current session and replaced
		// by the first cell of the first row: no rows give "", and a null cell gives "null".
		if (doFromSql && StringUtil.startWithIgnoreCase(replaced_str, "FromSql:")) {
			replaced_str = replaced_str.substring("FromSql:".length());
			List<Object[]> sqlTable = processor.getAndCheckDBSession().select(replaced_str);
			if (sqlTable == null || sqlTable.size() == 0) {
				replaced_str = "";
			} else if (sqlTable.get(0)[0] == null) {
				replaced_str = "null";
			} else {
				replaced_str = sqlTable.get(0)[0].toString();
			}

		}
		finalText = replaced_str;
		return replaced_str;
	}

	/**
	 * 替换变量。大小写区分。
	 */
	private String replaceInner(String str, ExecProcessor processor) {
		String replaced_str = str;
		ReplaceMap repMap = processor.getReplaceMap();
		// Text without any '@' is returned untouched, as is any text when the map is null or
		// empty.
		if (null == repMap || repMap.size() <= 0 || replaced_str.indexOf("@") == -1) {
			return replaced_str;
		}
		Set<Map.Entry<String, String>> sortedEntrySet = repMap.entrySet();
		// Keys are replaced as literal substrings in the entry set's iteration order, so when one
		// key is a prefix of another, e.g. "@A" and "@AB", the order decides which replacement
		// wins. Entries with an empty key or value are skipped.
		for (Map.Entry<String, String> entry : sortedEntrySet) {
			if (StringUtil.isNotEmpty(entry.getKey()) && StringUtil.isNotEmpty(entry.getValue())) {
				replaced_str = replaced_str.replace(entry.getKey(), entry.getValue());
			}
		}
		return replaced_str;
	}

	protected void cloneFrom(AbstractLabel<T> srcLabel) {
		this.name = srcLabel.name;
		this.type = srcLabel.type;
		this.rawText = srcLabel.rawText;
		this.finalText = srcLabel.finalText;
		this.returnValue = srcLabel.returnValue;
		// Sub labels go through CloneUtil.deepClone, while attributes and returnValue are assigned
		// by reference and shared with the source.
		this.subLabels = CloneUtil.deepClone(srcLabel.subLabels);
		this.subReturnValue = srcLabel.subReturnValue;
		this.isClear = srcLabel.isClear;
		this.lineNum = srcLabel.lineNum;
		this.attributes = srcLabel.attributes;
	}

	@Override
	public abstract AbstractLabel<T> clone();

	@Override
	public String toString() {
		StringBuilder toStr = new StringBuilder();
		toStr.append("Line ").append(lineNum).append(" ");
		toStr.append(name).append(": ");
		toStr.append(returnValue != null ? returnValue.toString() : finalText != null ? finalText : StringUtil.trimToEmpty(rawText));
		return toStr.toString();
	}

}
