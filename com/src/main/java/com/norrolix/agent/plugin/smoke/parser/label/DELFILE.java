/*
 * Resolves its text through replace as a path. A non-empty path raises an AgentException with code
 * -8989 and the message "service not supported". An empty path, including one that resolves to "",
 * returns true.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.AgentException;
import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;
import com.norrolix.common.util.StringUtil;

import java.util.List;

import org.dom4j.Element;

/**
 * <p>
 * Title : DELFILE.java
 * </p>
 * <p>
 * Package : com.norrolix.agent.plugin.smoke.parser.label
 * </p>
 */
public class DELFILE extends AbstractLabel<Boolean> {
	@SuppressWarnings("unused")
	private DELFILE() {
	}

	public DELFILE(Element xmlElement, List<AbstractLabel<?>> subLabels, boolean isClear) {
		super(xmlElement, LabelType.DELFILE, subLabels, isClear);
	}

	@Override
	protected Boolean doExecute(ExecProcessor processor) throws Exception {
		String path = replace(rawText, processor);
		if (StringUtil.isNotEmpty(path)) {
			AgentException.throwException(-8989, "service not supported");
		}
		return true;
	}

	@Override
	public DELFILE clone() {
		DELFILE cloneObj = new DELFILE();
		cloneObj.cloneFrom(this);
		return cloneObj;
	}

}
