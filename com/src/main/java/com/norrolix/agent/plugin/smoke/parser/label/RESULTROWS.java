/*
 * Checks the row count of the last result against the count in the label text, but only when the
 * processor has a comparator.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;

import java.util.List;

import org.dom4j.Element;

public class RESULTROWS extends AbstractLabel<String> {
	private RESULTROWS() {
	}

	public RESULTROWS(Element xmlElement,List<AbstractLabel<?>> subLabels,boolean isClear) {
		super(xmlElement,LabelType.RESULTROWS,subLabels,isClear);
	}

	@Override
	protected String doExecute(ExecProcessor processor) throws Exception {
		if(processor.comparator!=null){
			// The replaced text must parse as an integer or Integer.valueOf throws. The outcome of
			// compareRowCount is not used here, and the raw text is returned rather than the
			// replaced one.
			processor.comparator.setExpectRowCount(Integer.valueOf(replace(rawText,processor)));
			processor.comparator.compareRowCount();
		}
		return rawText;
	}
	
	@Override
	public RESULTROWS clone(){
		RESULTROWS cloneObj = new RESULTROWS();
		cloneObj.cloneFrom(this);
		return cloneObj;
	}
}
