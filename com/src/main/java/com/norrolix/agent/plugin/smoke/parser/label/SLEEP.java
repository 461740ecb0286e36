/*
 * Pauses the executing thread for the number of milliseconds given in the label text.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;
import com.norrolix.common.util.StringUtil;

import java.util.List;

import org.dom4j.Element;

public class SLEEP extends AbstractLabel<Boolean> {
	private SLEEP() {
	}

	public SLEEP(Element xmlElement,List<AbstractLabel<?>> subLabels,boolean isClear) {
		super(xmlElement,LabelType.SLEEP,subLabels,isClear);
	}

	@Override
	protected Boolean doExecute(ExecProcessor processor) throws Exception {
		// The text is trimmed and then parsed, so non-numeric text throws NumberFormatException,
		// and a negative value makes Thread.sleep throw. For example, "500" pauses half a second.
		long millis = Long.valueOf(StringUtil.trimToEmpty(rawText));
		Thread.sleep(millis);
		return true;
	}
	
	@Override
	public SLEEP clone(){
		SLEEP cloneObj = new SLEEP();
		cloneObj.cloneFrom(this);
		return cloneObj;
	}
}
