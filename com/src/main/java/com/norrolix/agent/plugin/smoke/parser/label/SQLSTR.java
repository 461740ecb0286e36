/*
 * Replaces references in its text and stores the result in the processor's replace map under the
 * label's name, so later labels can refer to it.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;

import java.util.List;

import org.dom4j.Element;

public class SQLSTR extends AbstractLabel<String> {
	private SQLSTR() {
	}

	public SQLSTR(Element xmlElement,List<AbstractLabel<?>> subLabels,boolean isClear) {
		super(xmlElement,LabelType.SQLSTR,subLabels,isClear);
	}

	@Override
	protected String doExecute(ExecProcessor processor) throws Exception {
		String tmpStr = replace(rawText,processor);
		// An existing entry with the same name is overwritten, and the stored value is also
		// returned.
		processor.getReplaceMap().put(name, tmpStr);
		return tmpStr;
	}
	
	@Override
	public SQLSTR clone() {
		SQLSTR cloneObj = new SQLSTR();
		cloneObj.cloneFrom(this);
		return cloneObj;
	}
}
