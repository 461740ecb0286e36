package com.norrolix.common.persistence.transaction;

import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.persistence.session.SessionContext;

/**
 * Gives the transaction manager of the current session, kept in the session itself.
 */
public class TransactionManagerFactory {

    private static final String KEY = TransactionManager.class.getName();

    public static TransactionManager getTransactionManager() {
        Session session = SessionContext.currentSession();
        synchronized (session) {
            TransactionManager manager = (TransactionManager) session.get(KEY);
            if (manager == null) {
                manager = new TransactionManager(session);
                session.set(KEY, manager);
            }
            return manager;
        }
    }
}
