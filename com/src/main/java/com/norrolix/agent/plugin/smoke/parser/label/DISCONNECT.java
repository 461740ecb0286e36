/*
 * Drops the session mapped to the id in the label text, "0" when empty, and passes it to
 * DBManager.setDBSession. If it was the current session, the processor falls back to the session
 * mapped under "0".
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.db.DBManager;
import com.norrolix.agent.plugin.smoke.db.DBSession;
import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;
import com.norrolix.common.util.StringUtil;

import java.util.List;

import org.dom4j.Element;

/**
 * <p>
 * Title : DISCONNECT.java
 * </p>
 * <p>
 * Package : com.norrolix.agent.plugin.smoke.parser.label
 * </p>
 */
public class DISCONNECT extends AbstractLabel<Boolean> {
	@SuppressWarnings("unused")
	private DISCONNECT() {
	}

	public DISCONNECT(Element xmlElement, List<AbstractLabel<?>> subLabels, boolean isClear) {
		super(xmlElement, LabelType.DISCONNECT, subLabels, isClear);
	}

	@Override
	protected Boolean doExecute(ExecProcessor processor) throws Exception {
		String id = StringUtil.isEmpty(rawText)?"0":rawText;
		DBSession orgSession = processor.dbsessionMapping.remove(id);
		DBManager.getDBManager().setDBSession(orgSession);
		if (orgSession == processor.dbSession) {
			// After disconnecting "0" itself that mapping is gone, so dbSession becomes null. An
			// unknown id removes null, which equals the current session only when there is none.
			processor.dbSession = processor.dbsessionMapping.get("0");
		}
		return true;
	}

	@Override
	public DISCONNECT clone() {
		DISCONNECT cloneObj = new DISCONNECT();
		cloneObj.cloneFrom(this);
		return cloneObj;
	}

}
