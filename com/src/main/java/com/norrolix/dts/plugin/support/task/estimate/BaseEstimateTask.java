/*
 * Runs one estimate, which decides whether an object's SQL can be used on the destination, and
 * records the SQL, errors and a result code in a shared EstimateStatistic. doRun checks the source
 * DDL from buildDDL first. Only if that yields nothing or fails does it check the destination SQL
 * from replaceSql, which subclasses override. Each check either prepares statements on a borrowed
 * destination session or parses them locally, depending on the estimater metadata. Connection
 * failures are rethrown so the task can be retried as needRetryConnect allows, while SQL and parse
 * errors become recorded results.
 */
package com.norrolix.dts.plugin.support.task.estimate;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.sql.ParseUtil;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.sql.yacc.SQLLexer;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.StorageTask;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.estimate.EstimateItem;
import com.norrolix.dts.core.model.estimate.EstimateStatistic;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.session.DTSSession;
import com.norrolix.dts.core.transformer.IPluginer;
import com.norrolix.dts.core.transformer.estimate.EstimaterMetaData;
import com.norrolix.dts.plugin.support.task.BaseTask;

import dm.ParseException;
import dm.Parser;
import dm.lexer.NLex;
import dm.lexer.Position;
import dm.parse.parse;

import java.io.IOException;
import java.io.StringReader;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public abstract class BaseEstimateTask extends BaseTask {

	/**
	 * Holds the SQL texts, error details and result code; subclasses and buildStorageTask share
	 * it, and doRun requires it to be non-null.
	 */
	protected EstimateStatistic estimateStatistic;

	public BaseEstimateTask(IPluginer estimater) {
		super(estimater, null);
		estimateStatistic = new EstimateStatistic();
		estimateStatistic.setSourceSql("");
		estimateStatistic.setDestSql("");
	}

	public BaseEstimateTask(IPluginer estimater, EstimateStatistic estimateStatistic) {
		super(estimater, null);
		this.estimateStatistic = estimateStatistic;
	}

	public BaseEstimateTask(IPluginer estimater, BaseItem estimateItem) {
		super(estimater, estimateItem);
		// Each task built for an item raises that item's task count by one; the item must be an
		// EstimateItem.
		if (estimateItem != null) {
			((EstimateItem) estimateItem).setTaskCount(((EstimateItem) estimateItem).getTaskCount() + 1L);
		}
		estimateStatistic = new EstimateStatistic();
		estimateStatistic.setSourceSql("");
		estimateStatistic.setDestSql("");
	}

	@Override
	public void taskEnded(String message) {
		super.taskEnded(message);
		// Adds this task once to the summary under its item type and recorded result; taskFailed
		// does the same, so a failure is counted too.
		transformer.updateSummaryCount(item.getItemType(), getEstimateResult(), 1L);
	}

	@Override
	public void taskCanceled(String message) {
		super.taskCanceled(message);
	}

	@Override
	public void taskFailed(Throwable err) {
		super.taskFailed(err);
		transformer.updateSummaryCount(item.getItemType(), getEstimateResult(), 1L);
	}

	@Override
	public void taskStarted() {
		super.taskStarted();
	}

	@Override
	protected boolean needRetryConnect() {
		EstimaterMetaData estimaterMetaData = (EstimaterMetaData) transformer.getMetaData();
		// Retries only when retry is enabled, count and interval are positive, and fewer retries
		// than the count have run; with count 3 the task may retry while retryCount is 0, 1 or 2.
		if (estimaterMetaData.isRetryConnect() && estimaterMetaData.getRetryConnectCount() > 0
				&& retryCount < estimaterMetaData.getRetryConnectCount()
				&& estimaterMetaData.getRetryConnectInterval() > 0) {
			return true;
		}
		return false;
	}

	@Override
	protected void retryLogAndSleep(Throwable err) {
		EstimaterMetaData estimaterMetaData = (EstimaterMetaData) transformer.getMetaData();
		logWarn(taskName, null, err);
		logInfo(new StringBuilder(String.valueOf(taskName)).append(" retry sleep  ")
				.append(estimaterMetaData.getRetryConnectInterval()).toString());
		try {
			// The interval is in seconds; an interrupt ends the wait early and is ignored, so the
			// retry still goes ahead.
			Thread.sleep(estimaterMetaData.getRetryConnectInterval() * 1000);
		} catch (InterruptedException interruptedException) {
		}
		logInfo(new StringBuilder(String.valueOf(taskName)).append(" retry  ").append(retryCount + 1).append("...")
				.toString());
	}

	/*
	 * 1:源端执行验证通过 2：目标执行验证通过 3：校验失败
	 */
	protected void doRun() throws Throwable {
		String estimaterSql = null;
		try {
			estimaterSql = buildDDL();
			// An empty DDL skips the source check without recording an error and goes straight to
			// the destination check.
			if (StringUtil.isNotEmpty(estimaterSql)) {
				estimateStatistic.setSourceSql(estimaterSql);
				doEstimate(true, estimateStatistic);
				this.setEstimateResult(1);
				return;
			}
		} catch (Throwable throwable) {
			// Only SQL and parse errors are recorded here; anything else, or a destination
			// connection failure, is rethrown, and a source connection failure is not tested in
			// this phase.
			if (!(throwable instanceof SQLException) && !(throwable instanceof ParseException)
					|| isConnectError(throwable, false)) {
				// 如果是连接问题，则继续抛出异常触发任务重试。
				throw throwable;
			}
			// When no DDL text was obtained, a fixed message with a leading dash is stored instead
			// of the error text.
			if (StringUtil.isEmpty(estimaterSql)) {
				this.estimateStatistic.setSourceException(new StringBuilder("-")
						.append(Messages.getMessage("dts.getddl.fail")).toString());
			} else {
				this.estimateStatistic.setSourceException(throwable.getMessage());
			}
		}

		try {
			// Reached only when the source check had nothing to check or failed; the destination
			// text is set from replaceSql even if it returns null.
			estimaterSql = replaceSql();
			estimateStatistic.setDestSql(estimaterSql);
			doEstimate(false, estimateStatistic);
			this.setEstimateResult(2);
		} catch (Throwable throwable) {
			if (!(throwable instanceof SQLException) && !(throwable instanceof ParseException)
					|| isConnectError(throwable, true) || isConnectError(throwable, false)) {
				// 如果是源端或者目标端数据库不能连接，则继续抛出异常触发任务重试。
				throw throwable;
			}
			this.estimateStatistic.setDestException(throwable.getMessage());
			throwable.printStackTrace();
			this.setEstimateResult(3);
		}
	}

	public void doEstimate(EstimateStatistic estimateStatistic) throws Throwable {
		doEstimate(false, estimateStatistic);
	}

	protected void doEstimate(boolean isSource, EstimateStatistic estimateStatistic) throws Throwable {
		EstimaterMetaData metaData = ((EstimaterMetaData) transformer.getMetaData());
		// With a destination database the text is prepared there; otherwise it is only parsed
		// locally, and parsing also records the error line, column and text.
		if (metaData.isDestDB()) {
			if (isSource) {
				doDBEstimate(estimateStatistic.getSourceSql());
			} else {
				doDBEstimate(estimateStatistic.getDestSql());
			}
		} else {
			doParserEstimate(isSource, estimateStatistic);
		}
	}

	protected void doDBEstimate(String sql) throws Throwable {
		Session destSession = null;
		try {
			// The session is taken from the destination pool and given back in finally, even when
			// preparing throws.
			destSession = borrowSession(false);
			doDBEstimate(sql, destSession);
		} finally {
			((DTSSession) transformer.getMetaData().getDestSession()).returnSession(destSession);
		}
	}

	protected void doDBEstimate(String sql, Session destSession) throws SQLException, IOException {
		PreparedStatement estimater = null;
		try {
			// The whole text is prepared first. Success, or a failure with one of the four listed
			// codes, leads on to the per-statement pass below. Any other code ends the check as
			// passed.
			estimater = destSession.getConnection().prepareStatement(sql);
		} catch (SQLException e) {
			// After a successful reconnect the check is repeated on the same session; if that
			// fails, the first error is thrown.
			if (connectErrAndReconnect(e, (DTSSession) destSession, false)) {
				try {
					doDBEstimate(sql, destSession);
				} catch (Throwable throwable) {
					throw e;
				}
			} else if (e.getErrorCode() != -2007 && e.getErrorCode() != -2006 && e.getErrorCode() != -2207
					&& e.getErrorCode() != -2051) {
				return;
			}
		} finally {
			MiscUtil.close(estimater);
			estimater = null;
		}
		List<String> sqls = null;
		// Splitting ties a failure to one statement; for "A;B" where only B fails with a listed
		// code, the check throws B's error.
		sqls = SQLUtil.parseSqls(new StringReader(sql));
		for (int i = 0; i < sqls.size(); i++) {
			String sqlStmt = sqls.get(i);
			// Pieces after the first may begin with the separating semicolon, which is dropped
			// before preparing.
			if (i > 0 && sqlStmt.startsWith(";")) {
				sqlStmt = sqlStmt.substring(1);
			}
			try {
				estimater = destSession.getConnection().prepareStatement(sqlStmt);
			} catch (SQLException e) {
				// Without a connection problem, an unlisted code skips the statement and a listed
				// one fails the check; after a reconnect the whole text is checked again through a
				// freshly borrowed session.
				if (!connectErrAndReconnect(e, (DTSSession) destSession, false)) {
					if (e.getErrorCode() != -2007 && e.getErrorCode() != -2006 && e.getErrorCode() != -2207
							&& e.getErrorCode() != -2051) {
						continue;
					}
					throw e;
				}
				try {
					doDBEstimate(sql);
				} catch (Throwable throwable) {
					throw e;
				}
			} finally {
				MiscUtil.close(estimater);
				estimater = null;
			}
		}

	}

	protected void doParserEstimate(boolean isSource, EstimateStatistic estimateStatistic) throws Throwable {
		String sql = isSource ? estimateStatistic.getSourceSql() : estimateStatistic.getDestSql();
		try {
			Parser parser = new Parser();
			// A full parse that succeeds ends the check; on failure the text is split and each
			// statement is parsed alone so the error can be located.
			parser.parse(sql);
			return;

		} catch (Throwable throwable) {
			List<String> sqls = null;
			List<SQLLexer.SqlPosition> posList = null;
			try {
				SQLLexer lexer = ParseUtil.parseSqls(sql);
				sqls = lexer.getSqls();
				posList = lexer.getSqlPositions();
			} catch (Throwable e) {
			}
			// A lexer failure leaves no split, so the whole text is parsed at position -1,-1; this
			// path writes to the task's own statistic.
			if (sqls == null || sqls.size() == 0) {
				doParse(sql, -1, -1, isSource, this.estimateStatistic);
				return;
			}
			// The first failing statement throws and stops the loop, so only its position is
			// recorded; blank pieces are skipped and positions are read at the same index.
			for (int i = 0; i < sqls.size(); i++) {
				SQLLexer.SqlPosition pos = posList.get(i);
				String sqlStmt = sqls.get(i);
				if (StringUtil.isEmpty(StringUtil.trim(sqlStmt)))
					continue;
				if (i > 0 && sqlStmt.startsWith(";")) {
					sqlStmt = sqlStmt.substring(1);
				}
				doParse(sqlStmt, pos.startLine, pos.startColumn, isSource, estimateStatistic);
			}
		}
	}

	private void doParse(String sql, int startLine, int startColumn, boolean isSource,
			EstimateStatistic estimateStatistic) throws Throwable {
		sql = StringUtil.trim(sql);
		NLex lex = null;
		try {
			lex = new NLex(new StringReader(sql));
			// The start line and column shift the lexer's positions so a reported error points
			// into the whole script, not only this statement.
			lex.setStartLine(startLine);
			lex.setStartColumn(startColumn);
			parse p = new parse(lex);
			p.parse();
		} catch (Throwable e) {
			Position dmErrPos = lex.nlex_get_err_pos(lex.getP_lpca());
			String error = dmErrPos.getP_yytext();
			// The offending text is cut to its first 80 characters before it is stored, and the
			// error is then rethrown so the check fails.
			if (error != null && error.length() > 80) {
				error = error.substring(0, 80);
			}
			if (isSource) {
				estimateStatistic.setSourceErrorLine(dmErrPos.getLine_no());
				estimateStatistic.setSourceErrorCol(dmErrPos.getCol_no());
				estimateStatistic.setSourceErrorText(error);
			} else {
				estimateStatistic.setDestErrorLine(dmErrPos.getLine_no());
				estimateStatistic.setDestErrorCol(dmErrPos.getCol_no());
				estimateStatistic.setDestErrorText(error);
			}
			throw e;
		}
	}

	public String buildDDL() {
		String definition = null;
		// Item type 3 gets a CREATE SCHEMA statement with the quote-processed schema name inside
		// double quotes; other types use the source object's stored definition.
		if (item.getItemType() == 3) {
			definition = new StringBuilder("CREATE SCHEMA \"")
					.append(SQLUtil.processDoubleQuoteOfName(item.getSourceSchema())).append("\"").toString();
		} else {
			definition = item.getSourceObject().getDefinition();
		}
		return definition;
	}

	public String replaceSql() throws Exception {
		return null;
	}

	@Override
	public BaseItem getItem() {
		return item;
	}

	public EstimateStatistic getEstimateStatistic() {
		return estimateStatistic;
	}

	public void setEstimateStatistic(EstimateStatistic estimateStatistic) {
		this.estimateStatistic = estimateStatistic;
	}

	public void setEstimateResult(int estimateSourceStatus) {
		estimateStatistic.setEstimateResult(estimateSourceStatus);
	}

	public int getEstimateResult() {
		return estimateStatistic.getEstimateResult();
	}

	@Override
	public boolean isAsync() {
		return true;
	}

	@Override
	protected void buildStorageTask(StorageTask storageTask) {
		super.buildStorageTask(storageTask);
		// The stored record carries this task's statistic and result; types 312 and 317 get a
		// fixed generic name instead of the task's own.
		if (storageTask.getItem() != null) {
			((EstimateItem) storageTask.getItem()).setEstimateStatistic(estimateStatistic);
		}
		if (getTaskType() == 312) {
			storageTask.setTaskName(Messages.getMessage("task.name.estimatesqls"));
		}
		if (getTaskType() == 317) {
			storageTask.setTaskName(Messages.getMessage("task.name.estimatecode"));
		}
		storageTask.setResult(getEstimateResult());
	}

	protected void fillTransformObject(List<TransformObject> sourceObjects) throws Exception {
		Session newSession = null;
		try {
			newSession = borrowSession(true);
			fillTransformObject(sourceObjects, newSession);
		} finally {
			((DTSSession) transformer.getMetaData().getSourceSession()).returnSession(newSession);
		}
	}

	protected void fillTransformObject(List<TransformObject> sourceObjects, Session newSession) {
		try {
			// Each call makes a new instance of the source service's class by reflection, or
			// passes null when there is none.
			IDbService sourceService = transformer.getSourceService() == null ? null
					: (IDbService) ReflectUtil.newInstance(transformer.getSourceService().getClass());
			transformer.fillTransformObject(item.getItemType(), sourceObjects,
					Arrays.asList(new Set[] { item.getTransformStrategies() }), sourceService, newSession, true);
		} catch (Exception e) {
			// A connection error that reconnects leads to a retry on the same session, and a
			// failed retry throws the first error; any other error is dropped and the method
			// returns normally.
			if (connectErrAndReconnect(e, (DTSSession) newSession, true)) {
				try {
					fillTransformObject(sourceObjects, newSession);
				} catch (Throwable throwable) {
					// 重试仍失败时抛出原异常。
					throw e;
				}
			}
		}
	}

}
