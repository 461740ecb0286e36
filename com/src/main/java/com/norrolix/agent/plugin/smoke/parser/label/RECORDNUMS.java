/*
 * Supplies the repeat count for the record label that follows it, parsed from the label text after
 * references are replaced.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;

import java.util.List;

import org.dom4j.Element;

public class RECORDNUMS extends AbstractLabel<Integer> {
	private RECORDNUMS() {
	}

	public RECORDNUMS(Element xmlElement,List<AbstractLabel<?>> subLabels,boolean isClear) {
		super(xmlElement,LabelType.RECORDNUMS,subLabels,isClear);
	}

	@Override
	protected Integer doExecute(ExecProcessor processor) throws Exception {
		// Integer.valueOf throws NumberFormatException if the replaced text is not a plain
		// integer; unlike TIMES, no default applies.
		return Integer.valueOf(replace(rawText,processor));
	}
	
	@Override
	public RECORDNUMS clone(){
		RECORDNUMS cloneObj = new RECORDNUMS();
		cloneObj.cloneFrom(this);
		return cloneObj;
	}
}
