/*
 * Points the processor's current DB session at processor.tempDB under the id in the label text,
 * which is "0" when the text is empty. It reuses a session already mapped to that id for the same
 * DB, or opens a new one through DBManager. It also checks the LOGIN_FAIL expectation and clears
 * tempDB whenever it returns normally.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.AgentException;
import com.norrolix.agent.plugin.smoke.db.DBManager;
import com.norrolix.agent.plugin.smoke.db.DBSession;
import com.norrolix.agent.plugin.smoke.db.model.DB;
import com.norrolix.agent.plugin.smoke.enums.ExecExpect;
import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;
import com.norrolix.common.util.StringUtil;

import java.util.List;

import org.dom4j.Element;

/**
 * <p>
 * Title : CONNECT.java
 * </p>
 * <p>
 * Package : com.norrolix.agent.plugin.smoke.parser.label
 * </p>
 */
public class CONNECT extends AbstractLabel<DB> {
	@SuppressWarnings("unused")
	private CONNECT() {
	}

	public CONNECT(Element xmlElement, List<AbstractLabel<?>> subLabels, boolean isClear) {
		super(xmlElement, LabelType.CONNECT, subLabels, isClear);
	}

	@Override
	protected DB doExecute(ExecProcessor processor) throws Exception {
		String id = StringUtil.isEmpty(rawText)?"0":rawText;
		DBSession sessionInMap = processor.dbsessionMapping.get(id);
		// A mapped session is reused only when it targets the same DB; a different DB under the
		// same id opens a fresh session, which then replaces the mapping.
		if (sessionInMap != null && sessionInMap.db.equals(processor.tempDB)) {
			processor.dbSession = sessionInMap;
		} else {
			boolean connected = false;
			try {
				DBSession dbsession = DBManager.getDBManager().getDBSession(processor.tempDB);
				connected = true;
				// When failure was expected but the connection worked, the new session goes back
				// to DBManager and an AgentException is raised. Because connected is already true,
				// the catch rethrows it.
				if (processor.executeExpect == ExecExpect.LOGIN_FAIL) {
					DBManager.getDBManager().setDBSession(dbsession);
					AgentException.throwException(-1, "--expect connect DB [" + processor.tempDB.toString() + "] failed, in fact succ!");
				}
				// 如果原来dbsession存在，还原回去
				DBManager.getDBManager().setDBSession(sessionInMap);
				processor.dbsessionMapping.put(id, dbsession);
				processor.dbSession = dbsession;
			} catch (Throwable t) {
				// Only a connect failure while LOGIN_FAIL is expected is swallowed, and
				// processor.dbSession is left as it was.
				if (processor.executeExpect != ExecExpect.LOGIN_FAIL || connected) {
					throw t;
				}
			}
		}
		processor.resetTempDB();
		return (processor.dbSession != null) ? processor.dbSession.db : null;
	}

	@Override
	public CONNECT clone() {
		CONNECT cloneObj = new CONNECT();
		cloneObj.cloneFrom(this);
		return cloneObj;
	}

}
