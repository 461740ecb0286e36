/*
 * Sets the processor's timeout from a number of seconds in the label text, converted to
 * milliseconds and capped by the configured maximum.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.SmokeConfig;
import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;
import com.norrolix.common.util.StringUtil;

import java.util.List;

import org.dom4j.Element;

public class TIMEOUT extends AbstractLabel<Long> {
	private TIMEOUT() {
	}

	public TIMEOUT(Element xmlElement,List<AbstractLabel<?>> subLabels,boolean isClear) {
		super(xmlElement,LabelType.TIMEOUT,subLabels,isClear);
	}

	@Override
	protected Long doExecute(ExecProcessor processor) throws Exception {
		long timeout = 0l;
		// The multiplication is done in int and then widened to long. For example, "30" gives
		// 30000.
		timeout = Integer.parseInt(StringUtil.trimToEmpty(rawText))*1000;
		// The cap applies only when maxTimeout is positive; with maxTimeout 60000 and text "120",
		// the result is 60000. A zero or negative maxTimeout leaves the value uncapped.
		if(timeout>SmokeConfig.GLOBAL.maxTimeout && SmokeConfig.GLOBAL.maxTimeout>0){
			timeout = SmokeConfig.GLOBAL.maxTimeout;
		}
		processor.timeout = timeout;
		return timeout;
	}
	
	@Override
	public TIMEOUT clone(){
		TIMEOUT cloneObj = new TIMEOUT();
		cloneObj.cloneFrom(this);
		return cloneObj;
	}
}
