/*
 * Returns its raw text unchanged, with no reference replacement and no effect on the processor.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;

import java.util.List;

import org.dom4j.Element;

public class SMES extends AbstractLabel<String> {
	private SMES() {
	}

	public SMES(Element xmlElement,List<AbstractLabel<?>> subLabels,boolean isClear) {
		super(xmlElement,LabelType.SMES,subLabels,isClear);
	}

	@Override
	protected String doExecute(ExecProcessor processor) throws Exception {
		// Unlike SQLSTR or TEMPSTR, the text is neither replaced nor stored in the replace map.
		return rawText;
	}
	
	@Override
	public SMES clone(){
		SMES cloneObj = new SMES();
		cloneObj.cloneFrom(this);
		return cloneObj;
	}
}
