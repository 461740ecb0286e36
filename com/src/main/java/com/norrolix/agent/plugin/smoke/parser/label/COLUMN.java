/*
 * Produces a column value as text. Sub labels run one by one, and the result of the last
 * non-skippable EXP among them becomes the value. When no such EXP runs, the label's own text is
 * resolved through replace instead.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;

import java.util.List;

import org.dom4j.Element;

/**
 * <p>
 * Title : COLUMN.java
 * </p>
 * <p>
 * Package : com.norrolix.agent.plugin.smoke.parser.label
 * </p>
 */
public class COLUMN extends AbstractLabel<String> {
	@SuppressWarnings("unused")
	private COLUMN() {
	}

	public COLUMN(Element xmlElement, List<AbstractLabel<?>> subLabels, boolean isClear) {
		super(xmlElement, LabelType.COLUMN, subLabels, isClear);
		// Restores the untrimmed element text over the trimmed copy the base constructor stored,
		// so leading and trailing spaces stay part of the value.
		this.rawText = xmlElement.getText();
	}

	@Override
	protected String executeSubLabels(ExecProcessor processor) throws Exception {
		String result = null;
		if (subLabels != null && subLabels.size() != 0) {
			// 最后一个执行的EXP的结果作为返回值
			for (AbstractLabel<?> label : subLabels) {
				// With EXP children yielding "1" then "2", result ends as "2"; other children run
				// for their effect and leave result unchanged.
				if (label.type == LabelType.EXP && !processor.canSkip(label)) {
					result = processor.execute((EXP) label);
				} else {
					processor.execute(label);
				}
			}
		}
		return result;
	}

	@Override
	protected String doExecute(ExecProcessor processor) throws Exception {
		return (subReturnValue != null) ? subReturnValue.toString() : replace(rawText, processor);
	}

	@Override
	public COLUMN clone() {
		COLUMN cloneObj = new COLUMN();
		cloneObj.cloneFrom(this);
		return cloneObj;
	}

}
