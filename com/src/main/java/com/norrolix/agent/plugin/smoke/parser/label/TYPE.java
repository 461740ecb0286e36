/*
 * Runs a TYPE label by reading its trimmed text as an ExecExpect constant name, stores the result
 * on the processor's executeExpect field and also returns it; the private no-argument constructor
 * exists only so clone can build an empty copy and fill it through cloneFrom.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.enums.ExecExpect;
import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;
import com.norrolix.common.util.StringUtil;

import java.util.List;

import org.dom4j.Element;

/**
 * 功能描述：标签 TYPE
 * 
 * 执行结果类型
 */
public class TYPE extends AbstractLabel<ExecExpect> {
	private TYPE(){}
	
	public TYPE(Element xmlElement, List<AbstractLabel<?>> subLabels, boolean isClear){
		super(xmlElement, LabelType.TYPE, subLabels, isClear);
	}
	
	@Override
	protected ExecExpect doExecute(ExecProcessor processor) throws Exception{
		// Surrounding spaces are trimmed first, but valueOf is case-sensitive and throws
		// IllegalArgumentException for empty text or a name that matches no constant.
		processor.executeExpect = ExecExpect.valueOf(StringUtil.trimToEmpty(rawText));
		return processor.executeExpect;
	}
	
	@Override
	public TYPE clone(){
		final TYPE cloneObj = new TYPE();
		cloneObj.cloneFrom(this);
		return cloneObj;
	}
}
