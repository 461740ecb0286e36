/*
 * Sets the processor's expectation to direct success before running its sub-labels, so the
 * statements inside expect to succeed. A statement can still adjust this for itself according to
 * the label that follows it.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.enums.ExecExpect;
import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;

import java.util.List;

import org.dom4j.Element;

/**
 * 作用域内的SQL，预期执行成功
 */
public class SQL_CASE extends AbstractLabel<Void> {
	private SQL_CASE() {
	}

	public SQL_CASE(Element xmlElement,List<AbstractLabel<?>> subLabels,boolean isClear) {
		super(xmlElement,LabelType.SQL_CASE,subLabels,isClear);
	}

	@Override
	protected Object executeSubLabels(ExecProcessor processor) throws Exception {
		// The value remains on the processor after the sub-labels finish; it is not restored.
		processor.executeExpect = ExecExpect.DIRECT_EXECUTE_SUCCESS;
		return super.executeSubLabels(processor);
	}

	@Override
	protected Void doExecute(ExecProcessor processor) throws Exception {
		// Returns null; outcomes come only from the sub-labels.
		return null;
	}
	
	@Override
	public SQL_CASE clone(){
		SQL_CASE cloneObj = new SQL_CASE();
		cloneObj.cloneFrom(this);
		return cloneObj;
	}
}
