/*
 * Holds the per-editor state that SQL execution reads and writes: the session, editor text and
 * selection, execution flags, preferences, and the processors for messages, results and spool
 * output. The constructor creates a MessageProcessor and a ResultProcessor bound to this editor.
 * SqlEngine copies the session, flashback condition, auto-trace level and preferences from here
 * into the executor it keeps for this editor. Result sets delivered by ResultProcessor accumulate
 * in an ordered map of tab items until clear is called.
 */
package com.norrolix.dem.server.sql.editor;

import com.norrolix.common.persistence.model.SQLResultSet;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.preference.Preference;
import com.norrolix.dem.server.service.dbtool.manager.GWTEventHandle;
import com.norrolix.dem.server.sql.executor.IDocument;
import com.norrolix.dem.server.sql.executor.IMessageProcessor;
import com.norrolix.dem.server.sql.executor.IResultProcessor;
import com.norrolix.dem.server.sql.executor.ISpoolProcessor;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SqlEditor {

    private Session session;

    private HttpSession httpSession;

    private String text;

    private String selectionText;

    private IDocument.Point selectionPoint;

    private boolean executing;

    private boolean stop;

    private boolean notCommit;

    private Preference preference;

    private IDocument.Point nextExecSelectionPoint;

    public int getExecType() {
        return execType;
    }

    public void setExecType(int execType) {
        this.execType = execType;
    }

    private int execType;

    private String generatorId;

    private String databaseId;

    /**
     * Run flags keyed by string; setResultExecutorServiceMap replaces the whole map, so callers
     * still holding the old map no longer see its updates.
     */
    private Map<String, ResultRunFlag> resultRunFlagMap = new HashMap<String, ResultRunFlag>();

    /**
     * Insertion-ordered, so result tabs iterate in the order the results arrived; keyed by the
     * generated id that ResultProcessor also gives its ResultDomainHandle.
     */
    private LinkedHashMap<String, ResultTabItem> resultTabItemMap;

    private int autoTraceLevel;

    private String flashbackQueryContion;

    private IResultProcessor resultProcessor;

    private IMessageProcessor messageProcessor;

    private ISpoolProcessor spoolProcessor;

    private GWTEventHandle gwtEventHandle;

    /**
     * The generator id is fixed for the editor's lifetime and is also handed to the
     * ResultDomainHandle of the result processor.
     */
    public SqlEditor(String generatorId) {
        this.generatorId = generatorId;
        this.resultTabItemMap = new LinkedHashMap<String, ResultTabItem>();

        // Here get() yields this same editor, because the constructor still holds a strong
        // reference to it, so both processors receive this instance directly.
        WeakReference<SqlEditor> sqlEditorWeakReference = new WeakReference<SqlEditor>(this);

        this.messageProcessor = new MessageProcessor(sqlEditorWeakReference.get());
        this.resultProcessor = new ResultProcessor(sqlEditorWeakReference.get());
    }

    public String getGeneratorId() {
        return generatorId;
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public IResultProcessor getResultProcessor() {
        return resultProcessor;
    }

    public void setResultProcessor(IResultProcessor resultProcessor) {
        this.resultProcessor = resultProcessor;
    }

    public IMessageProcessor getMessageProcessor() {
        return messageProcessor;
    }

    public void setMessageProcessor(IMessageProcessor messageProcessor) {
        this.messageProcessor = messageProcessor;
    }

    public ISpoolProcessor getSpoolProcessor() {
        return spoolProcessor;
    }

    public void setSpoolProcessor(ISpoolProcessor spoolProcessor) {
        this.spoolProcessor = spoolProcessor;
    }

    /**
     * Always returns a bare newline, whatever the session or platform.
     */
    public String getLineDelimiter() {
        return "\n";
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSelectionText() {
        return selectionText;
    }

    public void setSelectionText(String selectionText) {
        this.selectionText = selectionText;
    }

    public IDocument.Point getSelectionPoint() {
        return selectionPoint;
    }

    public void setSelectionPoint(IDocument.Point selectionPoint) {
        this.selectionPoint = selectionPoint;
    }

    public HttpSession getHttpSession() {
        return httpSession;
    }

    public void setHttpSession(HttpSession httpSession) {
        this.httpSession = httpSession;
    }

    /**
     * Returns the same field as getSelectionPoint.
     */
    public IDocument.Point getSelection() {
        return selectionPoint;
    }

    /**
     * The first call creates a Point; later calls mutate that Point in place, so a caller that
     * kept the object from getSelection sees the new start and end.
     */
    public void setSelection(int start, int end) {
        if (selectionPoint == null) {
            selectionPoint = new IDocument.Point(start, end);
        } else {
            selectionPoint.x = start;
            selectionPoint.y = end;
        }
    }

    /**
     * Uses the same in-place update as setSelection, applied to the separate selection for the
     * next execution.
     */
    public void setNextExecSelection(int start, int end) {
        if (nextExecSelectionPoint == null) {
            nextExecSelectionPoint = new IDocument.Point(start, end);
        } else {
            nextExecSelectionPoint.x = start;
            nextExecSelectionPoint.y = end;
        }
    }

    public boolean isExecuting() {
        return executing;
    }

    public IDocument.Point getNextExecSelectionPoint() {
        return nextExecSelectionPoint;
    }

    public void setExecuting(boolean executing) {
        this.executing = executing;
    }

    public boolean isNotCommit() {
        return notCommit;
    }

    public void setNotCommit(boolean notCommit) {
        this.notCommit = notCommit;
    }

    /**
     * Putting an id that is already present replaces its tab item but keeps the entry's original
     * position in the map's order.
     */
    public void addResult(String message, SQLResultSet resultSet, String sqlResultGeneratorId, int id, long elapsedTime, boolean async) {
        ResultTabItem resultTabItem = new ResultTabItem();
        resultTabItem.setMessage(message);
        resultTabItem.setResultSet(resultSet);
        resultTabItem.setId(id);
        resultTabItem.setElapsedTime(elapsedTime);
        resultTabItem.setAsync(async);
        resultTabItemMap.put(sqlResultGeneratorId, resultTabItem);
    }

    public LinkedHashMap<String, ResultTabItem> getResultTabItemMap() {
        return resultTabItemMap;
    }

    /**
     * Drops only the collected result tabs and leaves the session, selection and flags unchanged.
     */
    public void clear() {
        resultTabItemMap.clear();
    }

    public Map<String, ResultRunFlag> getResultRunFlagMap() {
        return resultRunFlagMap;
    }

    public void setResultExecutorServiceMap(Map<String, ResultRunFlag> resultExecutorServiceMap) {
        this.resultRunFlagMap = resultExecutorServiceMap;
    }

    public String getFlashbackQueryContion() {
        return flashbackQueryContion;
    }

    public void setFlashbackQueryContion(String flashbackQueryContion) {
        this.flashbackQueryContion = flashbackQueryContion;
    }

    public int getAutoTraceLevel() {
        return autoTraceLevel;
    }

    public void setAutoTraceLevel(int autoTraceLevel) {
        this.autoTraceLevel = autoTraceLevel;
    }

    public GWTEventHandle getGwtEventHandle() {
        return gwtEventHandle;
    }

    public String getDatabaseId() {
        return databaseId;
    }

    public void setDatabaseId(String databaseId) {
        this.databaseId = databaseId;
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public Preference getPreference() {
        return preference;
    }

    public void setPreference(Preference preference) {
        this.preference = preference;
    }

}
