/*
 * Label that only raises the processor's breakExecute flag and returns true. Its sub labels still
 * run first through the inherited execute, and nothing in this class reads the flag back.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;

import java.util.List;

import org.dom4j.Element;

/**
 * <p>
 * Title : BREAK.java
 * </p>
 * <p>
 * Package : com.norrolix.agent.plugin.smoke.parser.label
 * </p>
 */
public class BREAK extends AbstractLabel<Boolean> {
	@SuppressWarnings("unused")
	private BREAK() {
	}

	public BREAK(Element xmlElement, List<AbstractLabel<?>> subLabels, boolean isClear) {
		super(xmlElement, LabelType.BREAK, subLabels, isClear);
	}

	@Override
	protected Boolean doExecute(ExecProcessor processor) throws Exception {
		processor.breakExecute = true;
		return true;
	}

	@Override
	public BREAK clone() {
		BREAK cloneObj = new BREAK();
		cloneObj.cloneFrom(this);
		return cloneObj;
	}

}
