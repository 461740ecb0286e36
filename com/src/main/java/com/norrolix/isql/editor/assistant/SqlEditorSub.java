/*
 * Pairs a database Session with another ISqlEditorSub: the session is stored here and can be
 * replaced through setSession, while every interface method forwards unchanged to the wrapped
 * editor.
 */
package com.norrolix.isql.editor.assistant;

import com.norrolix.common.persistence.session.Session;

public class SqlEditorSub implements ISqlEditorSub
{
    
    /**
     * Editor type codes; getSqlEditorType returns whatever the wrapped editor reports rather than
     * picking one of these itself.
     */
    public static final int SWT_EDITOR = 0;
    public static final int GWT_EDITOR = 1;
    
    private Session session;
    private ISqlEditorSub sqlEditorSub;
    
    /**
     * Neither argument is checked; with a null sqlEditorSub every forwarded call throws
     * NullPointerException.
     */
    public SqlEditorSub(Session session, ISqlEditorSub sqlEditorSub){
        this.session = session;
        this.sqlEditorSub = sqlEditorSub;
    }
    
    /**
     * SqlAssistantUtil reads the user name from this session to rank proposals.
     */
    public Session getSession()
    {
        return session;
    }

    public void setSession(Session session)
    {
        this.session = session;
    }

    @Override
    public String getSqlEditorText()
    {
        return sqlEditorSub.getSqlEditorText();
    }

    @Override
    public void clearAllErrorMarks()
    {
        sqlEditorSub.clearAllErrorMarks();
    }

    @Override
    public void showErrorPosition(Integer[] errorPosition, int startOffset, int startLine)
    {
        sqlEditorSub.showErrorPosition(errorPosition,startOffset, startLine);
    }

    @Override
    public void showErrorPositionForDEM(int startOffset, int endOffset, int lineNum) {

        sqlEditorSub.showErrorPositionForDEM(startOffset,endOffset, lineNum);
    }

    @Override
    public boolean isPreCompileEnable()
    {
        return sqlEditorSub.isPreCompileEnable();
    }

    @Override
    public boolean isAssistantEnable()
    {
        return sqlEditorSub.isAssistantEnable();
    }

    @Override
    public int getSqlEditorType() {
        return sqlEditorSub.getSqlEditorType();
    }

}
