/*
 * Parses a count from the label text, defaulting to 1 when the text is not an integer.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;

import java.util.List;

import org.dom4j.Element;

public class STARTTIMES extends AbstractLabel<Integer> {
	private STARTTIMES() {
	}

	public STARTTIMES(Element xmlElement,List<AbstractLabel<?>> subLabels,boolean isClear) {
		super(xmlElement,LabelType.STARTTIMES,subLabels,isClear);
	}

	@Override
	protected Integer doExecute(ExecProcessor processor) throws Exception {
		Integer times = 1;
		try{
			// There is no trimming and no reference replacement, so " 3" fails to parse and gives
			// 1, while "3" gives 3. Zero or negative values are returned as they are.
			times = Integer.valueOf(rawText);
		}catch(NumberFormatException e){}
		return times;
	}
	
	@Override
	public STARTTIMES clone(){
		STARTTIMES cloneObj = new STARTTIMES();
		cloneObj.cloneFrom(this);
		return cloneObj;
	}
}
