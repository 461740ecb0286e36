package com.norrolix.common.persistence.session;

/**
 * 当前线程的会话
 */
public class SessionContext {

    private static final ThreadLocal<Session> CURRENT = new ThreadLocal<Session>();

    public static Session currentSession() {
        return CURRENT.get();
    }

    public static void setCurrentSession(Session session) {
        CURRENT.set(session);
    }
}
