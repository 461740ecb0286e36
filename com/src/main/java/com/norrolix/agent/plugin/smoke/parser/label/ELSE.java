/*
 * Label for the else branch. Both its own step and its sub-label step return null without doing
 * anything, so execute never runs its children itself.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;

import java.util.List;

import org.dom4j.Element;

/**
 * <p>
 * Title : ELSE.java
 * </p>
 * <p>
 * Package : com.norrolix.agent.plugin.smoke.parser.label
 * </p>
 */
public class ELSE extends AbstractLabel<Void> {

	@SuppressWarnings("unused")
	private ELSE() {
	}

	public ELSE(Element xmlElement, List<AbstractLabel<?>> subLabels, boolean isClear) {
		super(xmlElement, LabelType.ELSE, subLabels, isClear);
	}

	@Override
	protected Void executeSubLabels(ExecProcessor processor) throws Exception {
		return null;
	}

	@Override
	protected Void doExecute(ExecProcessor processor) throws Exception {
		return null;
	}

	@Override
	public ELSE clone() {
		ELSE cloneObj = new ELSE();
		cloneObj.cloneFrom(this);
		return cloneObj;
	}

}
