/*
 * Runs SQL typed into an editor document. execute records the mode, and before() takes the
 * selected or whole text, splits it into ExecuteItem statements with SQLLexer, and hands them to a
 * reused SQLExecutorWorker. The split is reused when the mode, text and first offset match the
 * last run. A subclass's doExecute runs the items; after() then turns worker counts or the
 * waitForFinish result into the success flag, messages and, in step mode, the next selection.
 * Commit and rollback skip parsing and send one fixed item. stop and shutdown set flags that
 * after() and the async parser's listener read.
 */
package com.norrolix.dem.server.sql.executor;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.service.ServiceException;
import com.norrolix.common.sql.yacc.SQLLexer;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class SQLExecutor {
	/**
	 * Execution modes passed to execute; before() and after() branch on them.
	 */
	public static final int EXECUTE_ALL=1; 
	public static final int EXECUTE_BULK=2;
	public static final int EXECUTE_STEP=3;
	public static final int EXECUTE_SCRIPT=4;
	public static final int EXECUTE_STOP=5;
	public static final int EXECUTE_COMMIT=6;
	public static final int EXECUTE_ROLLBACK=7;
	public static final int EXECUTE_PLAN=8;
	public static final int EXECUTE_FLASHBACK=9;
	public static final int EXECUTE_AUTOTRACE=10;
	
	private final static Log log= LogFactory.getLog(SQLExecutor.class.getName());

	private int type;
	protected Session session;
	protected SQLExecutorWorker worker;
	private boolean showExplainPlan;
	private String flashbackQueryContion;
	private int autoTraceLevel;
	private boolean autoCommit;
	private boolean escapeProcessing=true;
	private boolean continueWhenError;
	private IDocument sqlDocument;
	private IMessageProcessor messageProcessor;
	private IResultProcessor resultProcessor;
	/**
	 * Document offset where the selection starts; it is added to lexer offsets so that items point
	 * into the full document.
	 */
	private int selectionBegin=0;
	/**
	 * Once set, after() does no reporting at all.
	 */
	private boolean shutdown=false;

	private boolean stop=false;
	private boolean success=false;
	/**
	 * Whether the session had a transaction before this run; after() uses it to clear a flag this
	 * run set.
	 */
	private boolean hasTransaction=false;
	/**
	 * Stays null when before() rejects the run, which after() treats as "show message and return".
	 */
	private List<ExecuteItem> workerExecuteItems;
	private SQLExecutorCache sqlExecutorCache;
	
	private ISpoolProcessor spoolProcessor;
	
	public SQLExecutor(Session session){
		this.session=session;
		sqlExecutorCache=new SQLExecutorCache();
	}
	public void setSession(Session session){
		this.session=session;
	}
	public Session getSession(){
		return session;
	}
	public boolean isAutoCommit() {
		return autoCommit;
	}
	public void setAutoCommit(boolean autoCommit) {
		this.autoCommit = autoCommit;
	}
	public boolean isEscapeProcessing() {
		return escapeProcessing;
	}
	public void setEscapeProcessing(boolean escapeProcessing) {
		this.escapeProcessing = escapeProcessing;
	}
	public void setContinueWhenError(boolean continueWhenError){
		this.continueWhenError=continueWhenError;
	}
	public boolean isContinueWhenError(){
		return continueWhenError;
	}
	public void setShowExplainPlan(boolean showExplainPlan){
		this.showExplainPlan=showExplainPlan;
	}
	
	public boolean isShowExplainPlan(){
		return showExplainPlan;
	}
	public String getFlashbackQueryContion() {
		return flashbackQueryContion;
	}
	public void setFlashbackQueryContion(String flashbackQueryContion) {
		this.flashbackQueryContion = flashbackQueryContion;
	}
	public int getAutoTraceLevel(){
		return autoTraceLevel;
	}
	public void setAutoTraceLevel(int autoTraceLevel){
		this.autoTraceLevel=autoTraceLevel;
	}
	public void setSqlDocument(IDocument sqlDocument) {
		this.sqlDocument = sqlDocument;
	}
	public IMessageProcessor getMessageProcessor() {
		return messageProcessor;
	}
	public void setMessageProcessor(IMessageProcessor messageProcessor) {
		this.messageProcessor = messageProcessor;
	}
	public IResultProcessor getResultProcessor() {
		return resultProcessor;
	}
	public void setResultProcessor(IResultProcessor resultProcessor) {
		this.resultProcessor = resultProcessor;
	}
	public int getType(){
		return type;
	}
	/**
	 * Runs one full cycle and returns the success flag. after(), the spool save and afterExecuting
	 * run even when before() rejects the input, and in that case they see success false.
	 */
	public boolean execute(int type,IExecuteListener executeListener){
		this.type=type;
		// Each run gets a fresh context, so messages from an earlier run do not carry over.
		messageProcessor.setExecuteContext(new ExecuteContext());
		

		if(executeListener!=null){
			executeListener.beforeExecuting();
		}
		boolean pass=before();
		if(pass){
			worker.setExecuteItems(workerExecuteItems);		
			doExecute();
		}
		after();
		if(spoolProcessor!=null){
			spoolProcessor.save();
		}
		if(executeListener!=null){
			executeListener.afterExecuting(success);
		}
		
		return success;
	}	
	
	protected abstract void doExecute();
	
	/**
	 * Resets per-run state and builds the item list. It returns false only after reporting an
	 * error, so doExecute never sees an empty run.
	 */
	protected boolean before(){		
		hasTransaction=session.isTransactionActive();
		success=false;
		stop=false;
		selectionBegin=0;
		workerExecuteItems=null;

		// The worker is created once and reset on later runs.
		if(worker==null){
			worker=new SQLExecutorWorker(this);
		}else{
			worker.reset();
		}
		if(type!=EXECUTE_COMMIT&&type!=EXECUTE_ROLLBACK){
			// Whitespace-only text counts as no SQL.
			if(StringUtil.isEmpty(sqlDocument.getText().trim())) {
				messageProcessor.error(null,IMessageProcessor.MESSAGE_NO_SQL);
				return false;
			}
			String sql=sqlDocument.getSelectionText();
			if(StringUtil.isEmpty(sql)){
				sql=sqlDocument.getText();
			}else{
				IDocument.Point p=sqlDocument.getSelection();
				selectionBegin=Math.min(p.x,p.y);
				// Step mode parses the whole text so the cursor can be matched against every
				// statement; selectionBegin 0 keeps the offsets absolute.
				if(type==EXECUTE_STEP){
					sql=sqlDocument.getText();
					selectionBegin=0;
				}
			}
			List<ExecuteItem> parsedExecuteItems=null;
			IDocument.Point tp=sqlDocument.getSelection();
			int sqlBegin=Math.min(tp.x,tp.y);
			// A rerun with the same mode, same text and unchanged selection start reuses the
			// earlier list instead of lexing again.
			if(!sqlExecutorCache.isChanged(type,sql,sqlBegin)){
				parsedExecuteItems=sqlExecutorCache.parsedExecuteItems;
			}else{			
				parsedExecuteItems=parse(sql,sqlDocument.getLineDelimiter(),null);
			}
			// parse returns null when the lexer fails or finds no statements.
			if(parsedExecuteItems==null){
				messageProcessor.error(null,IMessageProcessor.MESSAGE_NO_SQL);
				return false;
			}
			sqlExecutorCache.sql=sql;
			sqlExecutorCache.type=type;
			sqlExecutorCache.parsedExecuteItems=parsedExecuteItems;
			// Picks the first statement whose span holds the cursor, bounds inclusive: for an item
			// spanning 10 to 25, a cursor at 25 selects it.
			if(type==EXECUTE_STEP){
				IDocument.Point p=sqlDocument.getSelection();
				selectionBegin=Math.min(p.x,p.y);
				for(ExecuteItem executeItem:parsedExecuteItems){
					if(selectionBegin>=executeItem.startOffset&&selectionBegin<=executeItem.endOffset){
						workerExecuteItems=new ArrayList<ExecuteItem>();
						workerExecuteItems.add(executeItem);
						break;
					}
				}
				if(workerExecuteItems==null){
					messageProcessor.error(null,IMessageProcessor.MESSAGE_CURSOR_INVALID);
					return false;
				}
				return true;
			}
			workerExecuteItems=parsedExecuteItems;
			if(spoolProcessor!=null){
				spoolProcessor.writeExecuteItems(workerExecuteItems);
			}
			// Tells the message side how many statements to expect.
			messageProcessor.begin(workerExecuteItems.size());

		}else{
			// Commit and rollback need no document text; one constant item is sent.
			workerExecuteItems=new ArrayList<ExecuteItem>();
			workerExecuteItems.add(type==EXECUTE_COMMIT?ExecuteItem.COMMIT:ExecuteItem.ROLLBACK);
		}	
		return true;
	}
	public List<ExecuteItem> parse(String sql,String lineSeparator,ExecuteItem parentExecuteItem){
		return parse(new StringReader(sql),parentExecuteItem);
	}
	/**
	 * Returns null rather than an empty list when lexing throws or finds nothing. Items are
	 * numbered from 1. A nested item copies its parent's span; otherwise a selection starting at
	 * 100 and a statement at 5 to 20 give offsets 105 to 120.
	 */
	public List<ExecuteItem> parse(Reader reader,ExecuteItem parentExecuteItem){

		int sqlCount=0;
			SQLLexer lexer=new SQLLexer();
			try{
				lexer.parse(reader);
				sqlCount=lexer.getSqlCount();
			}catch(Exception e){
				log.error(e.getMessage(),e);
				sqlCount=0;
			}
		if(sqlCount==0){
			return null;
		}
		List<String> sqls=lexer.getSqls();
		List<SQLLexer.SqlPosition> sqlPositions=lexer.getSqlPositions();
		List<ExecuteItem> executeItems=new ArrayList<ExecuteItem>();
		int num=0;
			for(String sql:sqls){
				SQLLexer.SqlPosition sqlPosition=sqlPositions.get(num);
				ExecuteItem executeItem=new ExecuteItem();			
				executeItem.sql=processSql(sql);
				executeItem.index=num+1;
				executeItem.parent=parentExecuteItem;
				executeItem.startOffset=parentExecuteItem!=null?parentExecuteItem.startOffset:(selectionBegin+sqlPosition.startOffset);
				executeItem.endOffset=parentExecuteItem!=null?parentExecuteItem.endOffset:(selectionBegin+sqlPosition.endOffset);
				executeItems.add(executeItem);
				num++;
			}
		return executeItems;
	}
	
	/**
	 * Returns the queue at once while a background thread fills it as the lexer finds statements.
	 * After the lexer finishes, is cancelled or throws, an ExecuteItem with no sql is offered as
	 * the end marker, so consumers read until they see it.
	 */
	public BlockingQueue<ExecuteItem> asyncParse(Reader reader,final ExecuteItem parentExecuteItem){
		final BlockingQueue<ExecuteItem> executeItems=new LinkedBlockingQueue<ExecuteItem>();
		final SQLLexer lexer=new SQLLexer();
		lexer.setSqlLexerListener(new SQLLexer.SQLLexerListener() {
			int num=0;
			@Override
			public void sqlStatementFound(String sql, SQLLexer.SqlPosition sqlPosition) {
				// stop is checked per statement; the thrown ServiceException aborts the lexer and
				// is caught in run.
				if(stop){
					Thread.currentThread().interrupt();
					throw new ServiceException();
				}
				ExecuteItem executeItem=new ExecuteItem();
				// Unlike parse, this path strips one trailing semicolon.
				if(sql.charAt(sql.length()-1)==';'){					
					sql=sql.substring(0,sql.length()-1);
				}
				executeItem.sql=processSql(sql);
				executeItem.index=num+1;
				executeItem.parent=parentExecuteItem;
				executeItem.startOffset=parentExecuteItem!=null?parentExecuteItem.startOffset:(selectionBegin+sqlPosition.startOffset);
				executeItem.endOffset=parentExecuteItem!=null?parentExecuteItem.endOffset:(selectionBegin+sqlPosition.endOffset);
				executeItems.offer(executeItem);
				num++;
			}
			
			@Override
			public void parseEnd() {
			}
		});
		Thread t=new Thread(){
			@Override
			public void run() {
				try{
					lexer.parse(reader);
				}catch(ServiceException e){
					System.out.println("parse is cancel");
				}catch(Exception e){
					log.error(e.getMessage(),e);
				}
				// End marker, offered on every exit path of the parse.
				executeItems.offer(new ExecuteItem());
			}
		};
		t.start();
		return executeItems;
	}
	
	/**
	 * Turns the worker's outcome into the success flag and user feedback, by mode.
	 */
	private void after(){
		if(shutdown){
			return;
		}
		if(stop){
			messageProcessor.canceled();
		}
		if(workerExecuteItems==null){
			messageProcessor.showMessage();	
			return;
		}
		if(type==EXECUTE_COMMIT||type==EXECUTE_ROLLBACK){
			ExecuteResult exceuteResult=this.waitForFinish();
			// A null result from waitForFinish counts as success.
			success=exceuteResult==null?true:exceuteResult.isSuccessful();
			messageProcessor.showMessage();	
			return;
		}else if(type==EXECUTE_STEP){
			ExecuteResult exceuteResult=waitForFinish();
			success=exceuteResult.isSuccessful();
			// Moves the selection to the next statement. index is 1-based, so get(index) is the
			// next one, wrapping after the last: with 3 statements, finishing #3 gives index 3,
			// which is not below 3, so item 0.
			if(success||continueWhenError){
				int sqlCount=sqlExecutorCache.parsedExecuteItems.size();
				ExecuteItem nextExecuteItem=null;
				int sqlIndex=exceuteResult.getExecuteItem().index;
				if(sqlIndex<sqlCount){
					nextExecuteItem=sqlExecutorCache.parsedExecuteItems.get(sqlIndex);
				}else{
					nextExecuteItem=sqlExecutorCache.parsedExecuteItems.get(0);
				}
				sqlDocument.setNextExecSelection(nextExecuteItem.startOffset,nextExecuteItem.endOffset);
			}else{
				// On failure the failed statement is reselected so the user can retry it.
				sqlDocument.setNextExecSelection(exceuteResult.getExecuteItem().startOffset,exceuteResult.getExecuteItem().endOffset);
				messageProcessor.showMessage();	
			}
		}else if(type==EXECUTE_ALL||type==EXECUTE_BULK||type==EXECUTE_SCRIPT){
			int successCount=worker.getSuccessCount();
			int failCount=worker.getFailCount();
			// Messages are shown only when nothing succeeded; success needs zero failures.
			if(successCount==0){
				messageProcessor.showMessage();	
			}
			if(failCount==0){
				success=true;
			}
			messageProcessor.end(successCount,failCount);
		}else if(type==EXECUTE_PLAN||type==EXECUTE_AUTOTRACE||type==EXECUTE_FLASHBACK){
			int successCount=worker.getSuccessCount();
			int failCount=worker.getFailCount();
			if(successCount==0){
				messageProcessor.showMessage();	
			}
			if(failCount==0){
				success=true;
			}
		}
		// If the run began with no transaction and no statement succeeded in total, the active
		// flag is cleared.
		if(!hasTransaction&&session.isTransactionActive()&&worker.getTotalSuccessCount()==0){
			session.setTransactionActive(false);
		}
	}
	public abstract ExecuteResult waitForFinish();
	/**
	 * Repeat calls do nothing; the first call also stops the worker.
	 */
	public void stop(){
		if(stop){
			return;
		}
		stop=true;

		if(worker!=null){
			worker.stop();
		}
	}
	public boolean isStop(){
		return stop;
	}
	public void shutdown(){
		// The flag is set before stop so that after() skips all reporting.
		shutdown=true;
		stop();
	}
	
	/**
	 * Trims, then strips leading and trailing CR, LF, spaces and the platform line separator.
	 */
	private String processSql(final String sql) {
		if (sql == null || sql.length() == 0) {
			return sql;
		}

		String newSql = sql.trim();

		int lineSeparatorLength = SystemUtil.LINE_SEPARATOR.length();
		while (newSql.charAt(0) == '\r' || newSql.charAt(0) == '\n' || newSql.charAt(0) == ' ') {
			newSql = newSql.substring(1);
		}
		while (newSql.startsWith(SystemUtil.LINE_SEPARATOR)) {
			newSql = newSql.substring(lineSeparatorLength);
		}
		while (newSql.endsWith(SystemUtil.LINE_SEPARATOR)) {
			newSql = newSql.substring(0, newSql.length() - lineSeparatorLength);
		}
		while (newSql.charAt(newSql.length() - 1) == '\r' || newSql.charAt(newSql.length() - 1) == '\n' || newSql.charAt(newSql.length() - 1) == ' ') {
			newSql = newSql.substring(0, newSql.length() - 1);
		}
		return newSql;
	}

	public void setSpoolProcessor(ISpoolProcessor spoolProcessor) {
		this.spoolProcessor = spoolProcessor;
	}
}
