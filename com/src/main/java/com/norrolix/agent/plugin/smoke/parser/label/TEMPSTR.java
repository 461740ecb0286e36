/*
 * Works like SQLSTR, with the same replace-then-store steps. Unlike the other labels here, its
 * no-argument constructor is public, so it can be created without an XML element.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;

import java.util.List;

import org.dom4j.Element;

/**
 * 将替换后的文本以标签的<b>name</b>保存到替换表中，供后续引用
 */
public class TEMPSTR extends AbstractLabel<String> {
	public TEMPSTR() {
	}

	public TEMPSTR(Element xmlElement,List<AbstractLabel<?>> subLabels,boolean isClear) {
		super(xmlElement,LabelType.TEMPSTR,subLabels,isClear);
	}

	@Override
	protected String doExecute(ExecProcessor processor) throws Exception {
		String tmpStr = replace(rawText,processor);
		// A later write under the same name replaces an earlier one, and the value stays in the
		// map after this label finishes.
		processor.getReplaceMap().put(name, tmpStr);
		return tmpStr;
	}
	
	@Override
	public TEMPSTR clone(){
		TEMPSTR cloneObj = new TEMPSTR();
		cloneObj.cloneFrom(this);
		return cloneObj;
	}
}
