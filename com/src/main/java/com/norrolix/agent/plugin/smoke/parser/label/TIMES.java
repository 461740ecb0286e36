/*
 * Parses a repeat count from the label text, defaulting to 0 when the text is not an integer.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;

import java.util.List;

import org.dom4j.Element;

public class TIMES extends AbstractLabel<Integer> {
	private TIMES() {
	}

	public TIMES(Element xmlElement,List<AbstractLabel<?>> subLabels,boolean isClear) {
		super(xmlElement,LabelType.TIMES,subLabels,isClear);
	}

	@Override
	protected Integer doExecute(ExecProcessor processor) throws Exception {
		Integer times = 0;
		try{
			// The default differs from STARTTIMES: unparsable text such as " 2", with its leading
			// space, gives 0 here but 1 there.
			times = Integer.valueOf(rawText);
		}catch(NumberFormatException e){}
		return times;
	}
	
	@Override
	public TIMES clone(){
		TIMES cloneObj = new TIMES();
		cloneObj.cloneFrom(this);
		return cloneObj;
	}
}
