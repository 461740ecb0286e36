/*
 * Does nothing of its own and always yields null, so any effect comes from the sub-labels it
 * holds.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;

import java.util.List;

import org.dom4j.Element;

public class SQLTEST extends AbstractLabel<Void> {
	private SQLTEST() {
	}

	public SQLTEST(Element xmlElement,List<AbstractLabel<?>> subLabels,boolean isClear) {
		super(xmlElement,LabelType.SQLTEST,subLabels,isClear);
	}

	@Override
	protected Void doExecute(ExecProcessor processor) throws Exception {
		return null;
	}
	
	@Override
	public SQLTEST clone(){
		SQLTEST cloneObj = new SQLTEST();
		cloneObj.cloneFrom(this);
		return cloneObj;
	}
}
