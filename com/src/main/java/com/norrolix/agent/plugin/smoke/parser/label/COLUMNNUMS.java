/*
 * Resolves its text through replace and parses the result as an integer column count.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;

import java.util.List;

import org.dom4j.Element;

/**
 * <p>
 * Title : COLUMNNUMS.java
 * </p>
 * <p>
 * Package : com.norrolix.agent.plugin.smoke.parser.label
 * </p>
 */
public class COLUMNNUMS extends AbstractLabel<Integer> {
	@SuppressWarnings("unused")
	private COLUMNNUMS() {
	}

	public COLUMNNUMS(Element xmlElement, List<AbstractLabel<?>> subLabels, boolean isClear) {
		super(xmlElement, LabelType.COLUMNNUMS, subLabels, isClear);
	}

	@Override
	protected Integer doExecute(ExecProcessor processor) throws Exception {
		String replaceStr = replace(rawText, processor);
		// The resolved text must be a plain decimal integer, e.g. "@N" with "@N"→"3" gives 3.
		// Anything else, including the "" from an empty text, throws NumberFormatException.
		int returnValue = Integer.valueOf(replaceStr);
		return returnValue;
	}

	@Override
	public COLUMNNUMS clone() {
		COLUMNNUMS cloneObj = new COLUMNNUMS();
		cloneObj.cloneFrom(this);
		return cloneObj;
	}

}
