/*
 * Runs a WINDOWS label that does no work of its own and returns null; its constructor still
 * records the label type and sub-labels in the base class, and clone copies it through cloneFrom.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;

import java.util.List;

import org.dom4j.Element;

/**
 * 功能描述：标签 WINDOWS
 */
public class WINDOWS extends AbstractLabel<Void> {
	private WINDOWS(){}
	
	public WINDOWS(Element xmlElement, List<AbstractLabel<?>> subLabels, boolean isClear){
		super(xmlElement, LabelType.WINDOWS, subLabels, isClear);
	}
	
	@Override
	protected Void doExecute(ExecProcessor processor) throws Exception{
		return null;
	}
	
	@Override
	public WINDOWS clone(){
		final WINDOWS cloneObj = new WINDOWS();
		cloneObj.cloneFrom(this);
		return cloneObj;
	}
}
