/*
 * Label that opens a session to processor.tempDB and maps it under an id from its text, where
 * blank text means "0". Any session already under that id is removed and handed to
 * DBManager.setDBSession first. Under LOGIN_FAIL a failed login is absorbed and a successful one
 * becomes an error, and the result is the current session's database or null.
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

public class RECONNECT extends AbstractLabel<DB> {

    private RECONNECT(){}

    public RECONNECT(Element xmlElement, List<AbstractLabel<?>> subLabels, boolean isClear) {
        super(xmlElement, LabelType.RECONNECT, subLabels, isClear);
    }

    @Override
    protected DB doExecute(ExecProcessor processor) throws Exception {
        String id = StringUtil.trimToEmpty(rawText);
        id = StringUtil.isEmpty(id) ? "0" : id;
        DBSession sessionInMap = processor.dbsessionMapping.remove(id);
        if (sessionInMap != null) {
            DBManager.getDBManager().setDBSession(sessionInMap);
        }
        boolean loginSucceeded = false;
        try {
            DBSession dbsession = DBManager.getDBManager().getDBSession(processor.tempDB);
            loginSucceeded = true;
            // The unwanted session goes to setDBSession before the throw. loginSucceeded is
            // already true, so the catch block rethrows this error.
            if  (processor.executeExpect == ExecExpect.LOGIN_FAIL) {
                DBManager.getDBManager().setDBSession(dbsession);
                AgentException.throwException(-1, new StringBuilder("--expect connect DB [").append(processor.tempDB.toString()).append("] failed, in fact succ!").toString());
            }
            processor.dbsessionMapping.put(id, dbsession);
            processor.dbSession = dbsession;
        } catch (Throwable t) {
            //执行到这里，说明是登录失败(如果是登录成功,前面的大块操作已经执行完毕)
            if (loginSucceeded || processor.executeExpect != ExecExpect.LOGIN_FAIL) {
                throw t;
            }
        }
        // This is reached only on success or an absorbed failure, so tempDB is not reset when the
        // method throws.
        processor.resetTempDB();
        return processor.dbSession!=null?processor.dbSession.db:null;
    }

    @Override
    public RECONNECT clone() {
        RECONNECT cloneObj = new RECONNECT();
        cloneObj.cloneFrom(this);
        return cloneObj;
    }


}
