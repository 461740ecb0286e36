/*
 * Label whose value is its own trimmed text, taken as is with no variable substitution, after any
 * sub labels have run.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;

import java.util.List;

import org.dom4j.Element;

/**
 * <p>
 * Title : CONTENT.java
 * </p>
 * <p>
 * Package : com.norrolix.agent.plugin.smoke.parser.label
 * </p>
 */
public class CONTENT extends AbstractLabel<String> {
	@SuppressWarnings("unused")
	private CONTENT() {
	}

	public CONTENT(Element xmlElement, List<AbstractLabel<?>> subLabels, boolean isClear) {
		super(xmlElement, LabelType.CONTENT, subLabels, isClear);
	}

	@Override
	protected String doExecute(ExecProcessor processor) throws Exception {
		// rawText在构造时已经trim了
		return rawText;
	}

	@Override
	public CONTENT clone() {
		CONTENT cloneObj = new CONTENT();
		cloneObj.cloneFrom(this);
		return cloneObj;
	}

}
