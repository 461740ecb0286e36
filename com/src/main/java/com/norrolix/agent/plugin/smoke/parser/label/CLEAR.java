/*
 * Label whose own step does nothing, so running it only executes its sub labels, which the
 * inherited execute hands to the processor first.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;

import java.util.List;

import org.dom4j.Element;

/**
 * <p>
 * Title : CLEAR.java
 * </p>
 * <p>
 * Package : com.norrolix.agent.plugin.smoke.parser.label
 * </p>
 */
public class CLEAR extends AbstractLabel<Void> {
	@SuppressWarnings("unused")
	private CLEAR() {
	}

	public CLEAR(Element xmlElement, List<AbstractLabel<?>> subLabels, boolean isClear) {
		super(xmlElement, LabelType.CLEAR, subLabels, isClear);
	}

	@Override
	protected Void doExecute(ExecProcessor processor) throws Exception {
		// Void result: returnValue stays null, so toString falls back to finalText or rawText.
		return null;
	}

	@Override
	public CLEAR clone() {
		CLEAR cloneObj = new CLEAR();
		cloneObj.cloneFrom(this);
		return cloneObj;
	}

}
