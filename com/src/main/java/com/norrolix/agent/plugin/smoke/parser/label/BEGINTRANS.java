/*
 * Starts an explicit transaction on the current DB session. It records the session's auto-commit
 * flag and isolation level on the processor, where ENDTRANS later reads them back. It then commits
 * pending work, turns auto-commit off and optionally sets the isolation level named by the label
 * text.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.db.DBSession;
import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.enums.TransactionIsolation;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;
import com.norrolix.common.util.StringUtil;

import java.util.List;

import org.dom4j.Element;

/**
 * <p>
 * Title : BEGINTRANS.java
 * </p>
 * <p>
 * Package : com.norrolix.agent.plugin.smoke.parser.label
 * </p>
 */
public class BEGINTRANS extends AbstractLabel<Boolean> {
	@SuppressWarnings("unused")
	private BEGINTRANS() {
	}

	public BEGINTRANS(Element xmlElement, List<AbstractLabel<?>> subLabels, boolean isClear) {
		super(xmlElement, LabelType.BEGINTRANS, subLabels, isClear);
	}

	@Override
	protected Boolean doExecute(ExecProcessor processor) throws Exception {
		DBSession dbSession = processor.getAndCheckDBSession();
		processor.autoCommit = dbSession.autoCommit;
		processor.transactionIsolation = dbSession.getTransactionIsolation();

		// Committing first keeps work done before this label out of the new transaction.
		dbSession.getConnection().commit();
		dbSession.setAutoCommit(false);
		if (StringUtil.isNotEmpty(rawText)) {
			// The text is trimmed and upper-cased before lookup; a name with no matching
			// TransactionIsolation constant makes valueOf throw IllegalArgumentException.
			TransactionIsolation level = TransactionIsolation.valueOf(StringUtil.trimToEmpty(rawText).toUpperCase());
			dbSession.setTransactionIsolation(level.intValue());
		}
		return true;
	}

	@Override
	public BEGINTRANS clone() {
		BEGINTRANS cloneObj = new BEGINTRANS();
		cloneObj.cloneFrom(this);
		return cloneObj;
	}

}
