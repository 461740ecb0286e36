/*
 * Label that yields true. Its work lies in executeSubLabels, which swaps the processor's dbSession
 * field for a session on the same database, so nested labels use the new session through that
 * field.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.db.DBManager;
import com.norrolix.agent.plugin.smoke.db.DBSession;
import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;

import java.util.List;

import org.dom4j.Element;

public class NEWCONNECTEXECUTE extends AbstractLabel<Boolean> {

    private NEWCONNECTEXECUTE(){}

    public NEWCONNECTEXECUTE(Element xmlElement, List<AbstractLabel<?>> subLabels, boolean isClear) {
        super(xmlElement, LabelType.NEWCONNECTEXECUTE, subLabels, isClear);

    }

    // runs the sub labels on a new session to the same DB, then restores the original session
    @Override
    protected Object executeSubLabels(ExecProcessor processor) throws Exception {
        DBSession orgSession = processor.dbSession;
        // The field is cleared before connecting so that, if getDBSession throws, the finally
        // block finds null and does not close the caller's original session.
        processor.dbSession = null;
        try {
            processor.dbSession = DBManager.getDBManager().getDBSession(orgSession.db);
            return super.executeSubLabels(processor);
        } finally {
            if (processor.dbSession != null) {
                processor.dbSession.close();
            }
            // The original session is restored whether the sub labels succeed or throw, so labels
            // after this one keep working on it.
            processor.dbSession = orgSession;
        }
    }

    @Override
    protected Boolean doExecute(ExecProcessor processor) throws Exception {
        return true;
    }

    @Override
    public NEWCONNECTEXECUTE clone() {
        NEWCONNECTEXECUTE cloneObj = new NEWCONNECTEXECUTE();
        cloneObj.cloneFrom(this);
        return cloneObj;
    }

}
