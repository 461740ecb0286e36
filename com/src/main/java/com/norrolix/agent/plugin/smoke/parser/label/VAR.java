/*
 * Runs a VAR label by resolving placeholders in its text through replace, then storing the result
 * in the processor's replace map under the label's name, so replace calls made by labels executed
 * later can substitute it.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;

import java.util.List;

import org.dom4j.Element;

/**
 * 功能描述：标签 VAR
 * 
 * 定义变量
 */
public class VAR extends AbstractLabel<String> {
	private VAR(){}
	
	public VAR(Element xmlElement, List<AbstractLabel<?>> subLabels, boolean isClear){
		super(xmlElement, LabelType.VAR, subLabels, isClear);
	}
	
	@Override
	protected String doExecute(ExecProcessor processor) throws Exception{
		// Replacement happens when the label runs, so only values already in the map are
		// substituted.
		final String tmpStr = replace(rawText, processor);
		processor.getReplaceMap().put(name, tmpStr);
		return tmpStr;
	}
	
	@Override
	public VAR clone(){
		final VAR cloneObj = new VAR();
		cloneObj.cloneFrom(this);
		return cloneObj;
	}
}
