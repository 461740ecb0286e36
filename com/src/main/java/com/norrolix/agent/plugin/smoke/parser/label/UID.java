/*
 * Runs a UID label by choosing the user id from its text, or the configured default id when the
 * text is empty or a placeholder, then sets that id on the processor and returns it; clone copies
 * through cloneFrom.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.SmokeConfig;
import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;

import java.util.List;

import org.dom4j.Element;

/**
 * 功能描述：标签 UID
 * 
 * 用户id
 */
public class UID extends AbstractLabel<String> {
	private UID(){}
	
	public UID(Element xmlElement, List<AbstractLabel<?>> subLabels, boolean isClear){
		super(xmlElement, LabelType.UID, subLabels, isClear);
	}

	@Override
	protected String doExecute(ExecProcessor processor) throws Exception{
		String uid = null;
		// The placeholder test ignores case but not spaces: "@uid" gives the default id, while "
		// @UID" is taken literally as the id.
		if(rawText.length() == 0 || rawText.equalsIgnoreCase("@UID")){
			uid = SmokeConfig.getDefaultUID();
		}else{
			uid = rawText;
		}
		processor.setUID(uid);
		return uid;
	}
	
	@Override
	public UID clone(){
		final UID cloneObj = new UID();
		cloneObj.cloneFrom(this);
		return cloneObj;
	}
}
