/*
 * Ends the transaction started by BEGINTRANS. It commits or rolls back on the current session's
 * connection, then restores the auto-commit flag and isolation level that BEGINTRANS saved on the
 * processor.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.db.DBSession;
import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.enums.TransactionOPT;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;
import com.norrolix.common.util.StringUtil;

import java.util.List;

import org.dom4j.Element;

/**
 * <p>
 * Title : ENDTRANS.java
 * </p>
 * <p>
 * Package : com.norrolix.agent.plugin.smoke.parser.label
 * </p>
 */
public class ENDTRANS extends AbstractLabel<Boolean> {
	@SuppressWarnings("unused")
	private ENDTRANS() {
	}

	public ENDTRANS(Element xmlElement, List<AbstractLabel<?>> subLabels, boolean isClear) {
		super(xmlElement, LabelType.ENDTRANS, subLabels, isClear);
	}

	@Override
	protected Boolean doExecute(ExecProcessor processor) throws Exception {
		DBSession dbSession = processor.getAndCheckDBSession();

		// Empty text means ROLLBACK. Otherwise the trimmed, upper-cased text must name a
		// TransactionOPT constant or valueOf throws IllegalArgumentException, and constants other
		// than COMMIT and ROLLBACK do nothing.
		TransactionOPT level = StringUtil.isEmpty(rawText)?TransactionOPT.ROLLBACK:TransactionOPT.valueOf(StringUtil.trimToEmpty(rawText).toUpperCase());
		switch (level) {
		case COMMIT:
			dbSession.getConnection().commit();
			break;
		case ROLLBACK:
			dbSession.getConnection().rollback();
			break;
		default:
			break;
		}

		// Settings are restored only after the commit or rollback, so switching auto-commit back
		// acts on a connection with no open work.
		dbSession.setAutoCommit(processor.autoCommit);
		dbSession.setTransactionIsolation(processor.transactionIsolation);
		return true;
	}

	@Override
	public ENDTRANS clone() {
		ENDTRANS cloneObj = new ENDTRANS();
		cloneObj.cloneFrom(this);
		return cloneObj;
	}

}
