/*
 * Copies rows from a source table or query into a destination table through a producer–consumer
 * pipeline. When this task is submitted, a listener prepares the column pairs and starts the
 * export proxy asynchronously; export reads rows with one or more JDBC statements and packs them
 * into numbered BufObject batches on a bounded blocking queue. The import side runs in doRun and
 * drains that queue with one or more threads, writing each batch through a batched
 * PreparedStatement. Import waits on impWaitingSemaphore until export has borrowed its source
 * connections, and each import thread stops when it takes an empty-rows marker, of which
 * exportFinished puts one per import thread. The two sides share failures through the volatile
 * exportError and importError fields, which every loop polls so it can stop early, and when
 * primary-key conflict handling is on, rows land in a temporary table that is merged into the real
 * table at the end.
 */
package com.norrolix.dts.plugin.support.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.script.ScriptEngineFactory;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.task.ITask;
import com.norrolix.common.task.Task;
import com.norrolix.common.task.TaskProxy;
import com.norrolix.common.task.TaskRunner;
import com.norrolix.common.task.TaskRunnerListener;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.JdbcUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.BufObject;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.ErrorData;
import com.norrolix.dts.core.model.StorageTask;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.session.DTSSession;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.plugin.dm7.txt.task.CopyDataTask;
import com.norrolix.dts.plugin.support.dialect.TxtDbDialectAdapter;
import com.norrolix.dts.plugin.support.transformer.BaseTransformer;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

/**
 * Subclasses adapt the copy through overridable hooks such as getValueFromRs, setPsParamValue,
 * getQuestionMark, getDestTableDef, processSourceResultSet and doTaskUpdate, while the queue
 * protocol and the error fields stay in this class.
 */
public class BaseCopyDataTask extends BaseTransformTask {

	/**
	 * 每次读取网络数据包条数，游标每次去服务器数据条数
	 */
	protected int fetchSize = Constant.FETCH_SIZE;

	/**
	 * 源表行数
	 */
	protected volatile long rowNum = -1;

	/**
	 * 每次提交行数
	 */
	protected int batchSize = Constant.BATCH_SIZE;

	/**
	 * 临时队列大小
	 */
	protected int bufSize = Constant.BUFFER_SIZE;

	/**
	 * 源表名
	 */
	protected String sourceTableName;

	/**
	 * 目标表名
	 */
	protected String destTableName;

	/**
	 * 是否计算源表行数
	 */
	protected boolean isShowNum;

	/**
	 * 是否含有lob
	 */
	protected boolean hasLob;

	/**
	 * 创建缓冲区锁
	 */
	protected Lock createBufferLock = new ReentrantLock();

	/**
	 * 任务失败锁
	 */
	protected Lock taskFailedLock = new ReentrantLock();

	/**
	 * 任务启动锁
	 */
	protected Lock taskStartedLock = new ReentrantLock();

	/**
	 * 插入identity行的值
	 */
	protected boolean identityInsert = true;

	/**
	 * 目标表已拷贝数
	 */
	protected volatile long rowHaveCopied;

	/**
	 * 已导出行数
	 */
	protected volatile long rowHaveExported;

	/**
	 * 临时队列list
	 */
	protected volatile BlockingQueue<BufObject> buf;

	/**
	 * 导出异常
	 */
	protected volatile Throwable exportError;

	/**
	 * 导入异常
	 */
	protected volatile Throwable importError;

	/**
	 * 是否导入线程等待
	 */
	protected boolean impWaiting = true;

	/**
	 * 导入线程等待信号量
	 */
	protected volatile ArrayBlockingQueue<Object[]> impWaitingSemaphore = new ArrayBlockingQueue<Object[]>(1);

	/**
	 * 源端的连接
	 */
	protected volatile Session[] sourceConnections;

	/**
	 * 源端的Statement
	 */
	protected volatile Statement[] sourceStmts;

	/**
	 * 目标字段信息
	 */
	protected Column[] destColumns;

	/**
	 * 源字段信息
	 */
	protected Column[] sourceColumns;

	/**
	 * 导出线程
	 */
	protected ExportTask exportTask;

	/**
	 * 是否有js 表达式
	 */
	protected volatile boolean hasJavaExpression;

	/**
	 * db表达式
	 */
	protected volatile boolean hasDbExpression;

	/**
	 * js 脚本引擎
	 */
	protected ScriptEngine scriptEngine;

	/**
	 * js 脚本引擎锁
	 */
	private final ReentrantLock scriptLock = new ReentrantLock();

	/**
	 * 取消导出任务时使用的锁
	 */
	protected Lock futureLock = new ReentrantLock();

	/**
	 * 导入进程的提交序列
	 */
	protected volatile int seqNo = 1;

	/**
	 * 源端的连接释放锁
	 */
	protected ReentrantLock sourceConnReleaseLock = new ReentrantLock();

	/**
	 * 源端的statement释放锁
	 */
	protected ReentrantLock sourceStmtReleaseLock = new ReentrantLock();

	/**
	 * 导出线程数,从 1 开始
	 */
	protected int exportThread = 1;

	/**
	 * 导入线程数,从 1 开始
	 */
	protected int importThread = 1;

	/**
	 * 目标端的连接
	 */
	protected volatile Session[] destConnections;

	/**
	 * 任务执行者
	 */
	protected TaskRunner taskRunner;

	/**
	 * 重试
	 */
	protected boolean retryFailed = false;

	/**
	 * 只重试失败数据
	 */
	protected boolean onlyRetryFailedData = false;

	/**
	 * 是否忽略数据错误
	 */
	protected boolean ignoreDataError = false;

	/**
	 * 拷贝行数变化锁
	 */
	protected Lock rowHaveCopiedChangedLock = new ReentrantLock();

	/**
	 * 数据块放置锁
	 */
	protected Lock putBufLock = new ReentrantLock();

	/**
	 * 冲突处理的表 temp 表
	 */
	private String destTempTableFullName;
	/**
	 * Set in prepare from whether the destination table carries a primary key; it is only read
	 * back through isHasPk and does not steer the copy here.
	 */
	private boolean hasPk = false;

	/**
	 * 分析的表
	 */
	private Table analyDestTable;

	/**
	 * 读未提交
	 */
	private boolean readUncommitted = false;

	/**
	 * Time of the last batch handed to the queue; putOneRow sends a partial batch once
	 * limitMaxTime has passed since then. Initialised at construction, so the first time window
	 * starts then.
	 */
	private long lastTime = System.currentTimeMillis();

	/**
	 * 限制的最大时间,单位为millisecond
	 */
	private long limitMaxTime = Constant.BATCH_MAX_TIME * 1000L;

	/**
	 * 限制的最大量,单位为byte,-1为没有限制
	 */
	protected long limitMaxSize = Constant.BATCH_MAX_SIZE * 1024 * 1024L;

	/**
	 * Batch being filled by putOneRow, shared by all export threads and guarded by putBufLock. It
	 * is null until the first row arrives, and putEndRows sets it back to null after the tail
	 * flush.
	 */
	private List<Object[]> rows = null;

	/**
	 * Number of rows in the current batch; putRows resets it to 0, which is what makes the next
	 * putOneRow start a fresh list.
	 */
	private int batchRow = 0;

	/**
	 * Running estimate of the current batch's bytes. It grows only while limitMaxSize is positive,
	 * and putRows resets it to 0.
	 */
	private long batchRowSize = 0;

	/**
	 * 构造器
	 */
	public BaseCopyDataTask(ITransformer transformer, BaseItem item) {
		// prepare() runs from inside the constructor, so an override of prepare executes before
		// the subclass's own field initialisers have run.
		super(transformer, item);
		prepare();
	}

	/**
	 * Resolves the full source and destination names through each side's dialect, snapshots the
	 * destination table, and creates the export proxy. The listener it registers is what ties the
	 * two halves together: export only starts when this task is submitted.
	 */
	protected void prepare() {
		taskRunner = transformer.getTaskRunner();
		sourceTableName = ((ITransformer) transformer).getSourceDialect().getFullObjectName(item.getSourceTable());
		destTableName = ((ITransformer) transformer).getDestDialect().getFullObjectName(item.getDestTable());
		hasPk = item.getDestTable() != null && item.getDestTable().getPrimaryKey() != null;// 目标表是否有主键
		analyDestTable = item.getDestTable();
		setTaskName(createTaskName(Messages.getMessage("task.name.transformto", sourceTableName, destTableName)));
		exportTask = new ExportTask(this);
		// The identity check keeps the column setup and the export start tied to submissions of
		// this task and not to any other task the runner submits.
		addTaskRunnerListener(new TaskRunnerListener() {

			@Override
			public void beforeTaskSubmit(ITask task) {
				if (task == BaseCopyDataTask.this) {
					// Columns must be resolved before export starts, because the export thread
					// builds its SELECT from sourceColumns.
					preparedColumns();
					taskRunner.asyncRun(exportTask);
				}
			}

			@Override
			public void afterTaskSubmit(ITask task, Future<TaskStatus> future) {
			}
		});
	}

	public boolean isHasPk() {
		return hasPk;
	}

	public Table getAnalyDestTable() {
		return this.analyDestTable;
	}

	/**
	 * Builds the parallel arrays sourceColumns and destColumns, where entry i of each forms one
	 * copy pair. It does nothing once the task is cancelled.
	 */
	protected void preparedColumns() {
		if (getTaskStatus() == TaskStatus.CANCELED) {
			return;
		}
		// For a user-defined destination, each destination column looks up its mapped source
		// column. The map is then rebuilt so that it matches the resolved arrays.
		if (!item.getDestTable().isDefinitionAutoGenerated()) {
			this.destColumns = item.getDestTable().getColumns();
			sourceColumns = new Column[destColumns.length];
			int i = 0;
			for (Column destColumn : destColumns) {
				sourceColumns[i] = ((TransformItem) item).getColumnsMap().get(destColumn);
				if (sourceColumns[i] == null) {
					// For an unmapped destination column, the source column at the same position
					// is used, wrapping around when there are fewer source columns. With 5
					// destination and 3 source columns, an unmapped fifth column (index 4) gets
					// source column 4 % 3 = 1.
					sourceColumns[i] = item.getSourceTable().getColumns()[i % item.getSourceTable().getColumns().length];
				}
				i++;
			}
			((TransformItem) item).getColumnsMap().clear();
			// The map was just cleared; it is refilled pair by pair in destination order, so
			// positional fallback picks are stored as mappings too.
			i = 0;
			for (Column destColumn : destColumns) {
				((TransformItem) item).getColumnsMap().put(destColumn, sourceColumns[i]);
				i++;
			}
		} else {
			// For a generated destination, an existing mapping decides the source columns.
			// Otherwise the whole source column list is used, and initColumnMap fills the mapping
			// from it.
			if (!((TransformItem) item).getColumnsMap().isEmpty()) {
				sourceColumns = ((TransformItem) item).getColumnsMap().values()
						.toArray(new Column[((TransformItem) item).getColumnsMap().size()]);
			} else {
				sourceColumns = item.getSourceTable().getColumns();
				if (sourceColumns != null) {
					transformer.getDialectAdapter().initColumnMap((TransformItem) item, item.getSourceTable(),
							item.getDestTable(), transformer.getMetaData().isDestObjectNameToUpperCase());
				}
			}
			destColumns = item.getDestTable().getColumns();
			// 设置目标表字段索引
			int index = 0;
			// Only columns that still have index -1 get their position; preset indexes are kept.
			// Indexes [-1, 5, -1] become [0, 5, 2].
			for (Column column : destColumns) {
				if (column.getColumnIndex() == -1) {
					column.setColumnIndex(index);
				}
				index++;
			}
		}
	}

	@Override
	public int getTaskType() {
		return 16;
	}

	@Override
	public boolean isAsync() {
		return true;
	}

	public boolean isIdentityInsert() {
		return identityInsert;
	}

	public void setIdentityInsert(boolean identityInsert) {
		this.identityInsert = identityInsert;
	}

	/**
	 * Import runs on the task's own thread, while export runs on the proxy that the submit
	 * listener started.
	 */
	@Override
	public void doRun() throws Throwable {
		imp();
	}

	/**
	 * 导出线程
	 */
	private void exp() {
		Thread.currentThread().setName(this.getTaskName() + " export" + (isRetry ? " retry" : ""));
		try {
			ImportExportLock.tryExport();
			internalExp();
		} catch (Throwable t) {
			// Any Throwable from the export side, including one from ImportExportLock, marks the
			// whole task failed instead of ending silently on the export thread.
			taskFailed(t);
		}
	}

	/**
	 * 导入线程
	 */
	private void imp() {
		Thread.currentThread().setName(this.getTaskName() + " import" + (isRetry ? " retry" : ""));
		try {
			ImportExportLock.tryImport();
			internalImp();
			// An export failure fails the task even when import itself returned normally, for
			// example through internalImp's early path for an empty queue.
			if (exportError != null) {
				throw exportError;
			}
		} catch (Throwable t) {
			taskFailed(t);
		}
	}

	/**
	 * 计算源表行数
	 *
	 * @throws Exception
	 */
	protected void beforeExport() throws Exception {
		// Counts only when counting is enabled, a source connection exists and no count is known
		// yet. A count of -1 means unknown, so a retry reuses an earlier result.
		if (isShowNum && sourceConnections != null && sourceConnections.length > 0 && rowNum == -1L) {
			Statement sourceStmt = null;
			ResultSet rs = null;
			String sql = null;
			try {
				sourceStmt = sourceConnections[0].getConnection().createStatement(ResultSet.TYPE_FORWARD_ONLY,
						ResultSet.CONCUR_READ_ONLY);
				sql = "select count(*) from ";
				// For select object type 3, the stored query SQL is counted as a derived table
				// aliased a; otherwise the full source table name is counted.
				if (((TransformerMetaData) transformer.getMetaData()).getSelectObjectType() == 3) {
					sql += "(" + item.getSourceTable().getQuerySQL() + ") a";
				} else {
					sql += sourceTableName;
				}

				rs = sourceStmt.executeQuery(sql);
				if (rs.next()) {
					rowNum = rs.getLong(1);
				}
			} catch (SQLException e) {
				// After a successful reconnect the whole count is retried recursively; any other
				// SQL error is only logged and rowNum stays at -1.
				if (connectErrAndReconnect(e, (DTSSession) sourceConnections[0], true)) {
					beforeExport();
				} else {
					logWarn(sql + " execute error!", null, e);
				}
			} finally {
				MiscUtil.close(rs);
				MiscUtil.close(sourceStmt);
			}
		}
	}

	/**
	 * 导入前借出目标端连接
	 */
	protected void beforeImport() throws Exception {
		// Without a destination session the method returns early and destConnections stays null,
		// so the import tasks receive null connections.
		DTSSession destSession = (DTSSession) transformer.getMetaData().getDestSession();
		if (destSession == null) {
			return;
		}
		// One destination connection per import thread, each prepared by borrowDestSession with
		// autocommit off.
		destConnections = new Session[importThread];
		for (int i = 0; i < importThread; i++) {
			destConnections[i] = borrowDestSession();
		}
		// 需要处理主键冲突时先导入临时表
		if (needProcessConflict()) {
			// createTempTable also points destTableName at the temporary table, so the INSERT SQL
			// built later in parallelImport writes there instead of into the real table.
			createTempTable();
		}
	}

	/**
	 * Autocommit is switched off so that doInsert and doImport decide when rows are committed, and
	 * identity insert is enabled for this connection.
	 */
	private Session borrowDestSession() throws Exception {
		Session destConnection = borrowSession(false);
		if (destConnection == null) {
			return destConnection;
		}
		executeWithReconn(false, (DTSSession) destConnection, session -> {
			session.getConnection().setAutoCommit(false);
			setIdentityStatus(session.getConnection(), true);
		});
		return destConnection;
	}

	/**
	 * For each borrowed connection, identity insert is switched off and autocommit restored, each
	 * step only logging its failure, before the connection goes back to the pool or is closed.
	 */
	protected void afterImport() throws Exception {
		if (destConnections == null) {
			return;
		}
		for (Session connection : destConnections) {
			if (connection != null) {
				try {
					setIdentityStatus(connection.getConnection(), false);
				} catch (Throwable e) {
					logWarn("set identity status off error!", null, e);
				} finally {
					try {
						connection.getConnection().setAutoCommit(true);
					} catch (SQLException e) {
						logWarn("connection[" + connection + "] setAutoCommit true error!", null, e);
					}
				}
			}
			// closeDestConnection ignores null entries and discards the connection instead of
			// returning it when import failed with a connection error.
			closeDestConnection(connection);
		}
	}

	protected void checkColumns(Column[] columns, boolean source) {
		if (columns == null || columns.length == 0) {
			throw new RuntimeException(Messages.getMessage("dts.error.noColumn.inTable",
					source ? Messages.getMessage("source.name") : Messages.getMessage("dest.name")));
		}
	}

	/**
	 * A name is left as is when the source dialect has no quote string or the name already
	 * contains the quote, so an already quoted name is not quoted twice.
	 */
	protected String quotedColumnName(String columnName) {
		String quote = ((ITransformer) transformer).getSourceDialect().getQuote();
		if (StringUtil.isEmpty(quote)) {
			return columnName;
		}
		if ((StringUtil.isNotEmpty(quote)) && (columnName.indexOf(quote) != -1)) {
			return columnName;
		}
		return ((ITransformer) transformer).getSourceDialect().getQuotedName(columnName);
	}

	/**
	 * 生成read的sql
	 *
	 * @return
	 */
	public String buildSelectSql() {
		// Returns null until preparedColumns has filled sourceColumns.
		if (sourceColumns == null) {
			return null;
		}
		String sql = buildSelectSql(sourceTableName, sourceColumns);
		if (needBuildOrderBySql()) {
			sql += " order by "
					+ getSortColumn(item.getSourceTable(), ((ITransformer) transformer).getSourceDialect());
		}
		return sql;
	}

	/**
	 * Constant.forceNotSortWhenPage overrides everything. Otherwise, since && binds tighter than
	 * ||, sorting is needed either for paged parallel export on a dialect that requires it, or
	 * when retries sort the source and reconnect retries are active.
	 */
	private boolean needBuildOrderBySql() {
		if (Constant.forceNotSortWhenPage) {
			return false;
		}
		// A stable order matters for reconnects, because doExp resumes by re-running the query and
		// skipping the rows it already queued.
		if (((ITransformer) transformer).getSourceDialect().needSortWhenPage() && exportThread > 1
				|| needSortSourceBeforeRetry() && needRetryConnect()) {
			return true;
		}
		return false;
	}

	/**
	 * Each column with an empty name is selected as a literal null, so result positions still line
	 * up with sourceColumns. For columns A, unnamed and B, the list reads A, null, B, quoted when
	 * the dialect has a quote string.
	 */
	protected String buildSelectSql(String tableName, Column[] sourceColumns) {
		StringBuilder sql = new StringBuilder("SELECT ");
		StringBuilder columnSql = new StringBuilder();
		for (Column sourceColumn : sourceColumns) {
			if (StringUtil.isNotEmpty(sourceColumn.getColumnName())) {
				if (StringUtil.isEmpty(((ITransformer) transformer).getSourceDialect().getQuote())) {
					columnSql.append(sourceColumn.getColumnName()).append(",");
				} else {
					columnSql.append(((ITransformer) transformer).getSourceDialect()
							.getQuotedName(sourceColumn.getColumnName())).append(",");
				}
			} else {
				columnSql.append("null,");
			}
		}
		// Removes the trailing comma; this expects at least one column, which internalExp checks
		// first with checkColumns.
		columnSql.deleteCharAt(columnSql.length() - 1);
		sql.append(columnSql);
		// 查询语句作为源
		if (item.getItemType() == 0) {
			// Item type 0 means the source is a query, so its SQL is wrapped as a derived table
			// aliased a.
			sql.append(" FROM (").append(item.getSourceTable().getQuerySQL()).append(") a ");
		} else {
			sql.append(" FROM ").append(tableName);
		}
		return sql.toString();
	}

	/**
	 * 生成插入的sql
	 */
	public String buildInsertSql() {
		if (destColumns == null) {
			return null;
		}
		return buildInsertSql(destTableName, item.getDestTable().isDmStatTable(), destColumns);
	}

	/**
	 * Builds the column list and the VALUES list in one pass, and also sets hasDbExpression or
	 * hasJavaExpression as a side effect. For columns ID (identity, identityInsert false), NAME,
	 * and TS with database expression E, the result is INSERT INTO t("NAME","TS") VALUES(?,E) when
	 * the quote is a double quote.
	 */
	protected String buildInsertSql(String destTableName, boolean isDmStatTable, Column[] destColumns) {
		Dialect destDialect = ((ITransformer) transformer).getDestDialect();
		boolean supportIdentity = destDialect.supportsIdentity();
		String quote = destDialect.getQuote();
		StringBuilder insertPrefixSql = new StringBuilder();
		insertPrefixSql.append("INSERT INTO ");
		insertPrefixSql.append(destTableName).append('(');
		StringBuilder valuesSql = new StringBuilder();
		boolean hasColumn = false;
		for (Column column : destColumns) {
			// These skip rules must match the ones in doInsert and testHasExpression, or the
			// parameter indexes would no longer line up with the placeholders.
			if (supportIdentity && column.isIdentity() && !identityInsert) {
				continue;
			}
			// 虚拟列不导入
			if (column.isVirtual()) {
				continue;
			}
			hasColumn = true;
			insertPrefixSql.append(quote).append(SQLUtil.processQuoteOfName(column.getColumnName(), quote)).append(quote)
					.append(',');
			// A database expression goes into the SQL text verbatim. A script expression gets a
			// placeholder whose value doInsert fills in with the script result.
			if (StringUtil.isNotEmpty(column.getExpression())) {
				if (column.isDatabaseExpr()) {
					valuesSql.append(column.getExpression()).append(",");
					hasDbExpression = true;
				} else {
					valuesSql.append("?,");
					hasJavaExpression = true;
				}
			} else {
				valuesSql.append(getQuestionMark(column)).append(",");
			}
		}
		// The last comma of the value list becomes ")", and the last comma of the column list
		// becomes ") VALUES(". With no usable column, the SQL ends in "() VALUES()".
		if (hasColumn) {
			valuesSql.replace(valuesSql.length() - 1, valuesSql.length(), ")");
			insertPrefixSql.replace(insertPrefixSql.length() - 1, insertPrefixSql.length(), ") VALUES(");
			insertPrefixSql.append(valuesSql);
		} else {
			insertPrefixSql.append(") VALUES()");
		}
		return insertPrefixSql.toString();
	}

	/**
	 * Hook for the placeholder text of an ordinary column; subclasses can return something other
	 * than a bare "?".
	 */
	protected String getQuestionMark(Column destColumn) {
		return "?";
	}

	/**
	 * columns是否有identity列
	 *
	 * @param columns
	 * @return
	 */
	public boolean hasIdentity(Column[] columns) {
		if (getIdentityColumn(columns) != null) {
			return true;
		}
		return false;
	}

	/**
	 * 获取columns里面为identity的列
	 *
	 * @param columns
	 * @return
	 */
	public Column getIdentityColumn(Column[] columns) {
		if (columns == null) {
			return null;
		}
		for (Column column : columns) {
			if (column.isIdentity()) {
				return column;
			}
		}
		return null;
	}

	/**
	 * Returns without doing anything when the dialect has no identity support, the table has no
	 * columns, the connection is null, identityInsert is off, or no identity column exists.
	 * Otherwise it sets identity insert on or off for destTableName.
	 */
	protected void setIdentityStatus(Connection destConnection, boolean on) throws Exception {
		if (!((ITransformer) transformer).getDestDialect().supportsIdentity()
				|| item.getDestTable().getColumns() == null) {
			return;
		}
		if (destConnection == null || !identityInsert || !hasIdentity(item.getDestTable().getColumns())) {
			return;
		}
		Statement stmt = null;
		try {
			stmt = destConnection.createStatement();
			// The switch is committed straight away because the connection runs with autocommit
			// off; a failure is only logged, so the copy goes on.
			stmt.executeUpdate("SET IDENTITY_INSERT " + destTableName + (on ? " ON" : " OFF"));
			destConnection.commit();
		} catch (Exception e) {
			logWarn("set identity status " + (on ? "on" : "off") + " error!", null, e);
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException ignored) {
				}
			}
		}
	}

	/**
	 * 获得表已拷贝行数
	 *
	 * @return 总行数
	 */
	public long getRowHaveCopied() {
		return rowHaveCopied;
	}

	/**
	 * 获得表已导出行数
	 *
	 * @return 总行数
	 */
	public long getRowHaveExported() {
		return rowHaveExported;
	}

	/**
	 * 创建队列
	 */
	protected void createBuffer() {
		// Export and import both call this; the lock makes the first caller create the single
		// queue of capacity bufSize, and later calls keep that queue.
		createBufferLock.lock();
		try {
			if (buf == null) {
				buf = new ArrayBlockingQueue<BufObject>(bufSize);
			}
		} finally {
			createBufferLock.unlock();
		}
	}

	/**
	 * Estimated size in bytes of one row. Any failure yields 0, so that row does not count toward
	 * the size limit.
	 */
	protected long getTotalSize(Object value) {
		try {
			return ObjectSizeCalculator.getInstance().getObjectSize(value);
		} catch (Throwable e) {
			return 0;
		}
	}

	/**
	 * Replay path of a failed-data-only retry: the rows come from an error file named by the MD5
	 * of the full destination table name, not from the source database. A missing file enqueues
	 * nothing, and the end markers from exportFinished still stop the importers.
	 */
	private void exportFailed() throws Throwable {
		String dir = transformer.getMetaData().getPaths().getErrorDataReadDir();
		// 目标表名MD5
		File file = new File(dir, StringUtil.md5(((ITransformer) transformer).getDestDialect()
				.getFullObjectName((getItem()).getDestTable())));
		if (!file.exists()) {
			return;
		}
		FileInputStream fileInputStream = null;
		Reader reader = null;
		try {
			TxtDbDialectAdapter dialectAdapter = new TxtDbDialectAdapter(transformer);
			fileInputStream = new FileInputStream(file);
			// Both the byte buffer and the character buffer are 10 MB, and the text is decoded as
			// UTF-8.
			InputStream bufferInputStream = new BufferedInputStream(fileInputStream, 10 * 1024 * 1024);
			InputStreamReader in = new InputStreamReader(bufferInputStream, "utf-8");
			reader = new BufferedReader(in, 10 * 1024 * 1024);
			Object[][] rows = null;

			int batchRow = 0;
			int seqNo = 1;
			BufObject bufObject = null;

			// Stops on interrupt, on an import error, on cancel, or when readRow returns null or
			// an empty array at the end of the file.
			while (!Thread.interrupted() && importError == null && getTaskStatus() != TaskStatus.CANCELED) {
				if (batchRow == 0) {
					rows = new Object[batchSize][];
				}
				// Each record is parsed with double-quote text quoting, comma separators and the
				// platform line separator, then converted using the destination columns.
				String[] strings = dialectAdapter.readRow(reader, "\"", StringUtil.LINE_SEPARATOR, ",", "utf-8");
				if (strings == null || strings.length == 0) {
					break;
				}
				Object[] values = dialectAdapter.convertStringsToValues(strings, destColumns, "");

				rows[batchRow++] = values;// 放入数据
				rowHaveExported++;

				// A full batch is queued with its own local sequence number; put blocks while the
				// queue is full, so reading waits for the importers.
				if (batchRow == batchSize) {
					bufObject = new BufObject();
					bufObject.setRows(rows);
					bufObject.setSeqNo(seqNo++);
					buf.put(bufObject);
					batchRow = 0;
				}
			}
			// 尾块处理
			if (batchRow > 0 && batchRow < batchSize) {
				// The tail is copied into an exactly sized array. With batchSize 1000 and 2500
				// rows, batches 1 and 2 hold 1000 rows each and batch 3 holds 500.
				Object[][] lastBatchRows = new Object[batchRow][];
				System.arraycopy(rows, 0, lastBatchRows, 0, batchRow);
				bufObject = new BufObject();
				bufObject.setRows(lastBatchRows);
				bufObject.setSeqNo(seqNo);
				buf.put(bufObject);
				lastBatchRows = null;
			}
			rows = null;
			bufObject = null;
		} finally {
			MiscUtil.close(fileInputStream);
			MiscUtil.close(reader);
			// The error file is deleted in the finally block, so it is gone whether or not the
			// replay succeeded.
			FileUtil.delete(file);
		}
	}

	/**
	 * compose query statement to select data from source table
	 * and put data to buf
	 */
	protected void internalExp() throws Throwable {
		// Runs on the export thread. It borrows source connections, wakes the importer, builds one
		// query per export thread, runs them in parallel into the shared batch, flushes the tail,
		// and always ends by sending end markers.
		try {
			createBuffer();
			try {
				if ((!Thread.interrupted() && importError == null && getTaskStatus() != TaskStatus.CANCELED)) {
					// For a failed-data-only retry, the importer is woken first and then fed from
					// the error file. Because of the guard in the finally block, it is woken
					// exactly once on this path.
					if (retryFailed && onlyRetryFailedData && impWaiting) {
						// 唤醒导入线程
						impWaitingSemaphore.put(new Object[0]);
						exportFailed();
						return;
					}
					// 从连接池中取出连接，提供给并行读取线程使用，并关闭自动提交
					sourceConnections = new Session[exportThread];
					// Each parallel reader gets its own connection, prepared by
					// processSourceConnection.
					for (int i = 0; i < exportThread; i++) {
						sourceConnections[i] = borrowSourceSession();
					}
				} else {
					return;
				}
			} finally {
				// On every other path, including cancel and a failed borrow, the importer is woken
				// here, so it never waits forever on the semaphore of capacity 1.
				if (!retryFailed || !onlyRetryFailedData) {
					if (impWaiting) {// 唤醒导入线程
						impWaitingSemaphore.put(new Object[0]);
					}
				}
			}

			String querySql = null;
			// A query-type item uses its SQL as is, without column selection or ordering.
			if (item.getItemType() == 0) {
				querySql = item.getSourceTable().getQuerySQL();
			} else {
				checkColumns(sourceColumns, true);
				querySql = buildSelectSql(sourceTableName, sourceColumns);
				if (needBuildOrderBySql()) {
					querySql += " order by " + getSortColumn(item.getSourceTable(),
							((ITransformer) transformer).getSourceDialect());
				}
			}
			// Paging across several threads needs the row count, so counting is forced on.
			if (exportThread > 1 && needRownumWhenPage()) {
				isShowNum = true;
			}
			// 导出之前进行的活动
			beforeExport();
			// 行数为0时源表或自定义sql为空表
			if (isShowNum && rowNum == 0) {
				// A known count of zero means the source is empty; returning still reaches the
				// finally block, which sends the end markers.
				return;
			}
			// Batch numbering for putRows starts again at 1 on each run.
			seqNo = 1;
			List<DoExportTask> paralleTasks = new ArrayList<DoExportTask>();
			int realExportThread = exportThread;

			// 如果使用多线程 且 需要给出的行号 ,当线程数超过行数时,有的线程不能分配取出的行号
			if (exportThread > 1 && rowNum != -1 && rowNum < realExportThread) {
				// 对不能取得值的进行关闭处理
				realExportThread = (int) rowNum;
			}

			// Threads beyond the row count would get empty pages, so their connections are
			// released and their slots set to null. With 4 threads and rowNum 2, slots 2 and 3 are
			// released. Failures while releasing are ignored.
			if (realExportThread < exportThread) {
				try {
					for (int i = realExportThread; i < exportThread; i++) {
						doCloseSourceConnection(sourceConnections[i]);
						sourceConnections[i] = null;
					}
				} catch (Throwable e) {
				}
			}

			sourceStmts = new Statement[realExportThread];
			for (int i = 0; i < realExportThread; i++) {
				// With more than one thread, each one gets the dialect's page SQL for its slot
				// number; a single thread runs the whole query.
				DoExportTask exportTask = new DoExportTask(i, sourceConnections[i],
						realExportThread > 1 ? getPageSql(querySql, realExportThread, i, rowNum) : querySql,
						sourceColumns, null);
				paralleTasks.add(exportTask);
			}
			// Blocks until every page has been read.
			doParallelRun(paralleTasks.toArray(new ParallelTask[0]));

			// The shared partial batch is flushed once, after all readers have finished, so the
			// tail is queued exactly once.
			putEndRows();

			if (exportError != null) {
				throw exportError;
			}
		} catch (Throwable t) {
			processExpExcepton(t);
		} finally {
			// Source statements and connections are closed here only on interrupt or cancel.
			// Otherwise the import side closes them in internalImp's finally block once it has
			// consumed everything.
			if (Thread.interrupted() || getTaskStatus() == TaskStatus.CANCELED) {
				closeSourceStmt();
				closeSourceConnection();
			}
			// 这里需要把所有的导入线程都通知
			exportFinished();
		}
	}

	/**
	 * The connection is set up through executeWithReconn, which applies processSourceConnection to
	 * the borrowed session.
	 */
	private Session borrowSourceSession() throws Exception {
		Session sourceConnection = borrowSession(true);
		if (sourceConnection == null) {
			return sourceConnection;
		}
		executeWithReconn(true, (DTSSession) sourceConnection,
				session -> processSourceConnection(sourceConnection.getConnection()));
		return sourceConnection;
	}

	/**
	 * 给出的页sql
	 * 
	 * @param threadCount
	 * @param threadNum
	 * @param rowNum
	 * @return
	 */
	protected String getPageSql(String querySql, int threadCount, int threadNum, long rowNum) {
		// Page SQL comes from the source dialect for this thread's slot, given the thread count
		// and total row count.
		return ((ITransformer) transformer).getSourceDialect().getPageSql(querySql, threadCount, threadNum, rowNum, 0);
	}

	/**
	 * 获取并行语句时是否需要使用到源表行数
	 *
	 * @return
	 */
	protected boolean needRownumWhenPage() {
		// Hook; a subclass returns false when its dialect can page without knowing the row count.
		return true;
	}

	/**
	 * 内部处理异常
	 */
	protected void processExpExcepton(Throwable t) throws Throwable {
		// Publishes the failure to the importers through exportError and releases source
		// resources. The rethrow lets exp mark the task failed.
		t.printStackTrace();
		// 把该异常通知给消费者线程，
		exportError = t;
		// 关闭statement/connection
		closeSourceStmt();
		closeSourceConnection();
		// An import error that is already recorded is preferred as the reported cause of the
		// table's failure.
		if ((sourceStmts == null || sourceStmts.length == 0 || sourceStmts[0] == null) && importError != null) {
			// 此时有可能导入创建错误，优先把导入的错误做为该table导出导入失败的错误
			exportError = importError;
		}
		throw exportError;
	}

	/**
	 * 执行导出任务
	 *
	 * @param sourceConnection
	 *            源连接
	 * @param querySql
	 *            sql
	 * @param sourceColumns
	 *            源端表字段
	 * @param threadNum
	 *            线程序号
	 * @param skipRow
	 *            跳过不导出行数
	 * @throws Throwable
	 *             导出异常
	 */
	protected void doExp(Session sourceConnection, String querySql, Column[] sourceColumns, int threadNum, long skipRow)
			throws Throwable {
		// Reads one query, or one page, row by row into the shared batch. skipRow is non-zero only
		// when it is re-entered after a reconnect.
		logDebug(Thread.currentThread().getName() + ":" + querySql);
		if (taskIsErroredOrCanceled()) {
			return;
		}
		Statement sourceStmt = null;
		ResultSet sourceRs = null;
		long count = 0L;
		try {
			sourceStmt = sourceConnection.getConnection().createStatement(ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);
			processSourceStatement(sourceStmt);
			sourceRs = sourceStmt.executeQuery(querySql);
			processSourceResultSet(sourceRs);
			int columnCount = sourceColumns.length;
			Object[] row = null;
			long rowSize = 0;
			while ((sourceRs.next()) && !(taskIsErroredOrCanceled())) {
				// After a reconnect, the rows already queued are read again and discarded. If 700
				// rows were queued before the break, the re-run skips rows 1 to 700 and resumes at
				// 701; count includes the skipped rows, so a second reconnect skips the right
				// number too.
				if (skipRow > 0L && count < skipRow) {// 跳过已经导出的条数
					count++;// 行号
					continue;
				}
				row = new Object[columnCount];
				for (int i = 0; i < columnCount; i++) {
					// JDBC columns are 1-based, and the value conversion follows the source
					// column's type code and type name.
					row[i] = getValueFromRs(sourceConnection.getConnection(), sourceRs, i + 1,
							sourceColumns[i].getColumnType(), sourceColumns[i].getColumnTypeName());
				}
				// The size estimate is taken only when a size limit is set; otherwise rowSize
				// stays 0 and putOneRow ignores it.
				if (limitMaxSize > 0) {
					rowSize = getTotalSize(row);
				}
				putOneRow(row, sourceStmt, threadNum, rowSize);
				count++;// 行号
				row = null;
			}
			// 更新任务进度
			doTaskUpdate(false);
		} catch (Throwable e) {
			// The partial batch is flushed before the retry, so importers can go on and the skip
			// count matches the rows already queued.
			if (connectErrAndReconnect(e, (DTSSession)sourceConnection, true)) {
				// 导出先发信号导入端,导入马上就可以从已经生成的队列中导入
				putEndRows();
				doExp(sourceConnection, querySql, sourceColumns, threadNum, count);
				return;
			}
			// Another thread's failure is already recorded, so this thread returns quietly instead
			// of adding a second error.
			if (exportError != null) {
				return;// 如果其他线程发生了错误
			}
			logInfo(Thread.currentThread().getName() + ":" + querySql);
			// The shared in-progress batch and sequence number are handed over so a subclass can
			// act on them; the base version records and rethrows.
			processDoExpException(e, sourceConnection.getConnection(), seqNo, rows);
		} finally {
			MiscUtil.close(sourceRs);
			MiscUtil.close(sourceStmt);
			logDebug(Thread.currentThread().getName() + ":export:" + count);
		}

	}

	/**
	 * Records the error as the export failure only if neither side has failed yet, then rethrows
	 * it in every case.
	 */
	protected void processDoExpException(Throwable e, Connection sourceConnection, int seqNo, List<Object[]> rows)
			throws Throwable {
		e.printStackTrace();
		if (exportError == null && importError == null) {
			exportError = e;
		}
		throw e;
	}

	/**
	 * A single task runs on the caller's thread. Several tasks each get a new thread, and the
	 * caller waits on a latch until all of them have finished.
	 */
	protected void doParallelRun(ParallelTask[] tasks) throws Throwable {
		if (tasks == null || tasks.length == 0) {
			return;
		}
		if (tasks.length == 1) {
			tasks[0].run();
			return;
		}
		final CountDownLatch latch = new CountDownLatch(tasks.length);
		for (ParallelTask task : tasks) {
			new Thread(task) {
				@Override
				public final void run() {
					try {
						super.run();
					} finally {
						// The countdown happens in finally, so a task that throws cannot leave the
						// caller waiting forever.
						latch.countDown();
					}
				}
			}.start();
		}
		latch.await();
	}

	/**
	 * 初始化源端连接
	 *
	 * @param sourceConn
	 *            源端连接
	 * @throws java.sql.SQLException
	 *             初始化异常
	 */
	protected void processSourceConnection(Connection sourceConn) throws SQLException {
		// Autocommit is turned off only for source type 1. A driver that refuses only produces a
		// warning, as does a refused read-uncommitted isolation.
		if (supportSourceAutoCommitFalse()) {
			try {
				sourceConn.setAutoCommit(false);
			} catch (SQLException sqle) {
				logWarn(Messages.getMessage("message.setCommit.notSupport"), null, sqle);
			}
		}
		if (isReadUncommitted()) {
			try {
				sourceConn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
				logInfo("borrow " + sourceConn + " transtionIsolation:" + sourceConn.getTransactionIsolation());
			} catch (SQLException sqle) {
				logWarn("setTransactionIsolation read uncommited failed", null, sqle);
			}
		}
	}

	/**
	 * 设置源端statement的fetchSize
	 *
	 * @param sourceStmt
	 *            源端的statement
	 * @throws java.sql.SQLException
	 *             处理异常
	 */
	protected void processSourceStatement(Statement sourceStmt) throws SQLException {
		// A driver that refuses the fetch size only produces a warning; reading goes on with the
		// driver's default.
		try {
			sourceStmt.setFetchSize(fetchSize);
		} catch (SQLException sqle) {
			logWarn(Messages.getMessage("message.setFetchSize.notSupport"), null, sqle);
		}
	}

	/**
	 * 处理结果集
	 *
	 * @param sourceRs
	 *            源的结果集
	 */
	protected void processSourceResultSet(ResultSet sourceRs) throws SQLException {
		// no code
	}

	/**
	 * One end marker per import thread, each with empty rows and sequence number -1, so every
	 * doImport loop gets its own signal to exit.
	 */
	protected void exportFinished() {
		// 导出完后，对所有的导入线程进行发信号
		for (int i = 0; i < importThread; i++) {
			try {
				// A null queue means the import side has already cleared it, so no marker is
				// needed. A put on a full queue blocks until an importer takes a batch, and
				// importers keep draining even after a failure.
				if (buf != null) {
					BufObject bufObject = new BufObject();
					bufObject.setRows(new Object[0][]);
					bufObject.setSeqNo(-1);
					buf.put(bufObject);
				}
			} catch (Throwable t) {
				// 这里导入线程就完成，不会再正常导入数据，也不会再抛入数据，这个处理是为了防止导入线程收不到这个结束信号进入死锁，所以这里可以忽略异常
				t.printStackTrace();
			}
		}
	}

	/**
	 * Runs on the import thread. It waits for export, opens destination connections, runs the
	 * parallel inserts, merges conflicts if needed, and in every case clears the queue and
	 * releases both sides' resources.
	 */
	protected void internalImp() throws Throwable {
		// A queue holding only a single end marker means export produced no data, so the markers
		// are consumed and source resources released without opening destination connections. With
		// more than one import thread, take waits for the remaining markers.
		if (buf != null && buf.size() == 1 && (buf.peek()).getRows().length == 0) {
			for (int i = 0; i < importThread; i++) {
				if ((!Thread.interrupted() && importError == null)) {
					buf.take();
				} else {
					break;
				}
			}
			closeSourceStmt();
			closeSourceConnection();
			return;
		}
		// Both flags are recomputed by testHasExpression and buildInsertSql inside parallelImport.
		hasJavaExpression = false;
		hasDbExpression = false;
		try {
			// Waits until export has borrowed its source connections or given up.
			if (impWaiting) {
				impWaitingSemaphore.take();
			}
			// Idempotent; the queue usually exists already because export creates it before waking
			// the importer.
			createBuffer();
			beforeImport();
			Table destTable = item.getDestTable();
			parallelImport(destTable);
			// Runs only after all rows are in the temporary table, so the merge sees the complete
			// data.
			if (needProcessConflict()) {
				processConflict();
			}
		} catch (Throwable t) {
			// The error is recorded first so export loops see it, and the export proxy is then
			// cancelled so the producer stops.
			t.printStackTrace();
			importError = t;
			terminateExp();
			throw t;
		} finally {
			// Cleanup runs on success and on failure. The import side owns the release of the
			// source statements and connections.
			if (needProcessConflict()) {
				dropConflictTempTable();
			}
			clearBuffer();
			closeSourceStmt();
			closeSourceConnection();
			try {
				afterImport();
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Failure to drop the temporary table is only logged and does not fail the task.
	 */
	protected void dropConflictTempTable() {
		try {
			transformer.getDestService().executeUpdate(transformer.getMetaData().getDestSession(),
					"drop table " + destTempTableFullName);
		} catch (Throwable e) {
			logWarn("delete primary confilt temp table [" + destTempTableFullName + "] error!", null, e);
		}
	}

	/**
	 * The INSERT SQL and the identity column index are computed once and shared by every import
	 * thread; each thread gets its own connection from destConnections.
	 */
	protected void parallelImport(Table destTable) throws Throwable {
		// Reset so that the first doImport of this run creates a fresh script engine.
		scriptEngine = null;
		checkColumns(destColumns, false);
		testHasExpression(destTable);
		int identityIndex = getIdentityColumnIndex(destColumns);
		String insertSql = this.buildInsertSql(destTableName, destTable.isDmStatTable(), destColumns);
		List<DoImportTask> tasks = new ArrayList<DoImportTask>();
		for (int i = 0; i < importThread; i++) {
			DoImportTask task = new DoImportTask(i, destConnections != null ? destConnections[i] : null, insertSql,
					destColumns, destTable, identityIndex);
			tasks.add(task);
		}
		try {
			// If the wait is interrupted, the end markers are sent again, so any import thread
			// still blocked on take can finish.
			doParallelRun(tasks.toArray(new DoImportTask[0]));
		} catch (InterruptedException e) {
			// 如果导入线程一个因为异常推出，一个正常退出，那么正常退出的为在等待状态，需要再oneExportFinished一下
			exportFinished();
		}
		// Runs after all import threads have stopped, so the counts and error fields are final.
		checkRow();
	}

	/**
	 * Export failures are reported first, then import failures, then a count mismatch; 10000
	 * exported against 9998 copied raises the error message with both numbers.
	 */
	protected void checkRow() throws Throwable {
		if (exportError != null) {
			throw exportError;
		}
		if (importError != null) {
			throw importError;
		}
		if (rowHaveExported != rowHaveCopied) {
			throw new Exception(
					Messages.getMessage("dts.error.copydata.errorRow", rowHaveExported, rowHaveCopied));
		}

	}

	/**
	 * Merges the temporary table into the real one using a separately borrowed connection inside
	 * one transaction. Option 2 overwrites existing rows and option 3 keeps them.
	 */
	private void processConflict() throws Throwable {
		// 如果创建临时表没有报错，临时表名应该存在的
		if (StringUtil.isEmpty(destTempTableFullName)) {
			taskFailed(new Exception(Messages.getMessage("dts.task.BaseCopyDataTask.createTempTable.fail")));
			return;
		}
		DTSSession destSession = (DTSSession) transformer.getMetaData().getDestSession();
		if (destSession == null) {
			return;
		}
		Session destConnection = null;
		try{
			// A session separate from the import connections is used, and it is returned or closed
			// in the finally block.
			destConnection = destSession.borrowSession();
			// 设置一个事务,覆盖完成后,立刻提交
			destConnection.getConnection().setAutoCommit(false);
			// 覆盖重复行处理
			if (((TransformItem) item).getPrimaryConflictOpt() == 2) {
				overrideConflictDatas(destConnection.getConnection());
			} else if (((TransformItem) item).getPrimaryConflictOpt() == 3) {
				// 忽略重复行处理
				ignoreConflictDatas(destConnection.getConnection());
			}
		}catch (Exception e) {
			// After a successful reconnect, the failed connection is closed and the whole merge
			// starts again; any other error propagates.
			if(connectErrAndReconnect(e, destSession, false)){
				if(destConnection!=null){
					destSession.closeSession(destConnection);
					destConnection = null;
				}
				processConflict();
				return;
			}
			throw e;
		} finally {
			closeDestConnection(destConnection);
		}
	}

	/**
	 * Loop of one import thread. It takes batches until it receives its end marker and inserts
	 * each through one PreparedStatement that it reuses.
	 */
	protected void doImport(Session destConnection, Table destTable, Column[] destColumns, String insertSql,
			int identityIndex, int threadNum) throws Throwable {
		Object[][] rows = null;
		int seqNo = 0;
		PreparedStatement destPs = null;
		try {
			// The statement is prepared once per thread and reused for every batch it takes.
			destPs = destConnection.getConnection().prepareStatement(insertSql);
			// The script engine is shared by the whole task; it is created once, and each row is
			// bound and evaluated under scriptLock.
			if (hasJavaExpression) {
				// The lock ensures that only one import thread creates the shared engine.
				scriptLock.lock();
				try {
					if (scriptEngine == null) {
						scriptEngine = ScriptEngineFactory.createScriptEngine();
					}
				} finally {
					scriptLock.unlock();
				}
			}
			while (true) {
				// Blocks until export supplies a batch or an end marker.
				BufObject bufObject = buf.take();
				// Each thread consumes exactly one end marker and exits. Data batches are never
				// empty, because every flush path requires at least one row.
				if (bufObject.getRows().length == 0) {
					doTaskUpdate(true);
					break;
				}

				// After any failure the thread keeps draining without inserting, so a producer
				// blocked on put is released and the end marker still arrives.
				if (taskIsErroredOrCanceled()) {
					// 队列一直需要消费,直到收到导出结束标志
					continue;
				}
				rows = bufObject.getRows();
				seqNo = bufObject.getSeqNo();
				try {
					// The original exception is passed along on a reconnect retry, so doInsert can
					// refuse batches holding streams that cannot be read again.
					insert((DTSSession) destConnection, destPs, destTable, destColumns, seqNo, rows, identityIndex,
							insertSql, null);
				} catch (Throwable e) {
					// 如果在插入时连接断开,重连后重新插入
					if (connectErrAndReconnect(e, (DTSSession) destConnection, false)) {
						// The old statement belongs to the broken connection, so a new one is
						// prepared before the same batch is inserted again.
						destPs = destConnection.getConnection().prepareStatement(insertSql);
						insert((DTSSession) destConnection, destPs, destTable, destColumns, seqNo, rows, identityIndex,
								insertSql, e);
						continue;
					}
					// A non-connection failure becomes the import error, and the loop then only
					// drains the queue.
					if (importError == null) {
						importError = e;
					}
				}
			}
		} catch (Throwable t) {
			// 记录导入异常并结束导入线程
			throwImpException(t);
		} finally {
			// Whatever is still uncommitted on this connection is committed here, which is the
			// only commit when the dialect does not commit per batch; failures are ignored.
			rows = null;
			try {
				MiscUtil.close(destPs);
				if (destConnection != null) {
					(destConnection.getConnection()).commit();
				}
			} catch (Throwable ignored) {
			}
		}
	}

	/**
	 * 进行导入操作
	 *
	 * @param destPs
	 *            目标端statement
	 * @param destTable
	 *            目标端表
	 * @param destColumns
	 *            目标端字段
	 * @param seqNo
	 *            序号
	 * @param rows
	 *            数据
	 * @param identityIndex
	 *            自增字段索引
	 * @param insertQuestionSql
	 *            插入sql
	 * @param insertException
	 *            插入异常
	 * @throws Throwable
	 *             插入异常
	 */
	private void insert(DTSSession destSession, PreparedStatement destPs, Table destTable, Column[] destColumns,
			int seqNo, Object[][] rows, int identityIndex, String insertQuestionSql, Throwable insertException)
			throws Throwable {
		// Wraps doInsert with error recovery: broken connections propagate, single bad rows are
		// logged, and failed batches can be replayed row by row.
		try {
			boolean canReInsert = doInsert(destSession.getConnection(), destPs, destTable, destColumns, seqNo, rows,
					identityIndex, insertQuestionSql, insertException);
			// doInsert returns false only on a retry that hit a stream value; then the original
			// exception is thrown.
			if (!canReInsert && insertException != null) {
				throw insertException;
			}
		} catch (Throwable e) {
			// Connection errors go back to doImport for reconnect handling, and an already failed
			// task stops at once.
			if (isConnectError(e, false) || taskIsErroredOrCanceled()) {
				throw e;
			}
			// 只有一行不需要判断
			if (rows.length == 1) {
				// The bad row is written to the error-data log; with ignoreDataError it is skipped
				// and its batch continues.
				logErrorRow(rows[0], e);
				if (!ignoreDataError) {// 是否忽略数据错误
					throw e;
				}
			} else if (supportSingleInsertWhenBatchFailed()) {
				// With Constant.LOCATE_ERR_ROW off, a failed batch fails the task without any
				// search for the bad row.
				if (!Constant.LOCATE_ERR_ROW) {
					throw e;
				}
				// 批量插入失败,逐条插入以定位错误行
				destPs.clearBatch();
				// Each row is inserted again as a one-row batch carrying the batch exception, so
				// bad rows end up in the single-row branch. If row 37 of a 500-row batch is bad,
				// the other 499 rows are inserted and counted one by one.
				for (Object[] row : rows) {
					// 一条条的提交
					insert(destSession, destPs, destTable, destColumns, seqNo, new Object[][] {
								row
					}, identityIndex, insertQuestionSql, e);
				}
			} else {// 不支持逐条插入时直接抛出
				throw e;
			}
		}
	}

	/**
	 * Row-by-row replay is tied to per-batch commits: doInsert rolls back on failure, and only
	 * with batch commits does that rollback cover just the failed batch.
	 */
	protected boolean supportSingleInsertWhenBatchFailed() {
		return isBatchCommit();
	}

	/**
	 * The first import failure is stored unless the task has already failed or been cancelled; the
	 * exception is rethrown in both cases so the thread ends.
	 */
	protected void throwImpException(Throwable e) throws Throwable {
		if (taskIsErroredOrCanceled()) {
			throw e;
		}
		importError = e;
		throw (e);// 抛出异常，立即结束该导入线程
	}

	/**
	 * Thread.interrupted() also clears the current thread's interrupt flag, so only the first
	 * check after an interrupt sees it.
	 */
	protected boolean taskIsErroredOrCanceled() {
		return Thread.interrupted() || importError != null || exportError != null
				|| getTaskStatus() == TaskStatus.CANCELED;
	}

	/**
	 * 生成sql,并设置列值
	 *
	 * @param destPs
	 *            目标端PreparedStatement
	 * @param destTable
	 *            目标端表
	 * @param destColumns
	 *            目标端字段
	 * @param seqNo
	 *            序号
	 * @param rows
	 *            数据
	 * @param identityIndex
	 *            自增索引
	 * @param insertSql
	 *            插入sql
	 * @return false表示重试插入时遇到无法重读的流数据
	 * @throws Throwable
	 *             插入异常
	 */
	protected boolean doInsert(Connection destConnection, PreparedStatement destPs, Table destTable,
			Column[] destColumns, int seqNo, Object[][] rows, int identityIndex, String insertSql,
			Throwable insertException) throws Throwable {
		// Binds and adds each row to the JDBC batch, executes the batch, commits it when the
		// dialect commits per batch, and counts the copied rows. It returns false only when a
		// retry meets a stream value.
		int i = 0;
		try {
			int paraIndex = 0;
			int columnCount = destColumns.length;
			int len = rows.length;
			int columnType = 0;
			for (; i < len; i++) {
				// Stopping early still executes and counts the rows added so far.
				if (taskIsErroredOrCanceled()) {
					break;
				}

				// 替换参数
				if (hasJavaExpression) {
					// The lock is held while the row's values are bound into the shared engine and
					// all its parameters are set, because script variables are global to the
					// engine.
					scriptLock.lock();
				}
				try {
					if (hasJavaExpression) {
						// Script variables are named after the source columns and take this row's
						// values by position.
						bindScriptEngineValues(rows[i], sourceColumns);
					}
					// paraIndex counts only real placeholders, so skipped columns do not shift
					// later ones. With ID skipped as identity, TS as an inline database
					// expression, and NAME and AGE ordinary, NAME is parameter 1 and AGE is
					// parameter 2.
					paraIndex = 0;
					for (int j = 0; j < columnCount; j++) {
						// Same skip rules as buildInsertSql; identityIndex is -1 when the dialect
						// has no identity support.
						if ((j == identityIndex && !identityInsert) || destColumns[j].isVirtual()) {
							// 如果 1.数据库支持自增列 2.自增状态为on--identityInsert , insertsql中没有自增信息
							// 虚拟列不导入
							continue;
						}
						// A database expression without "?" is already inside the SQL. One that
						// contains "?" still takes the row value as a parameter.
						if ((hasJavaExpression || hasDbExpression) && destColumns[j].isDatabaseExpr()
								&& destColumns[j].getExpression().indexOf('?') == -1/* 如果数据库表达式,不带参数 */) {
							// 如果是数据库表达式,已经放到了sql里面了
							continue;
						}
						columnType = destColumns[j].getColumnType();
						// A row shorter than the column list binds null to the missing columns.
						Object value = j < rows[i].length ? rows[i][j] : null;
						try {
							// On the expression path, script columns are evaluated and other
							// columns are bound as plain values.
							if (hasJavaExpression || hasDbExpression) {
								setPsParamValueWithExpr(destConnection, destPs, value, paraIndex + 1, columnType,
										destColumns[j]);
							} else {
								setPsParamValue(destConnection, destPs, value, paraIndex + 1, columnType,
										destColumns[j]);
							}
							// On a retry, an InputStream or Reader may already have been read, so
							// the attempt stops before addBatch and the caller rethrows the
							// original error.
							if (insertException != null &&
									value != null && (value instanceof InputStream || value instanceof Reader)) {
								// 如果是流,则不可能重读,直接抛出,进行批量插入
								return false;
							}
						} catch (Throwable e) {
							// Binding failures are wrapped with the table, column, value and table
							// definition for the error report.
							throw new TransformDataException(e, true,
									((ITransformer) transformer).getDestDialect().getFullObjectName(item.getDestTable()),
									destColumns[j], value, getDestTableDef(destConnection, destTable));
						}
						paraIndex++;
					}
				} catch (Throwable ps) {
					throw ps;
				} finally {
					// The lock is released only if this thread took it, which happens only when
					// script expressions exist.
					if (scriptLock.isHeldByCurrentThread()) {
						scriptLock.unlock();
					}
				}
				// 加入到批提交中
				destPs.addBatch();
			}
			// 发送批量提交,清空批
			destPs.executeBatch();
			// 支持批量提交时整批提交
			if (isBatchCommit()) {
				// Without per-batch commits, the rows stay uncommitted until doImport's final
				// commit.
				destConnection.commit();
			}
			// 记录新处理的行数
			rowHaveCopiedChanged(i);
			// 更新已写入行数
			doTaskUpdate(false);
			return true;
		} catch (Throwable e) {
			// i counts the rows that reached the batch; when it is above zero, the connection's
			// uncommitted work is rolled back.
			if (i > 0) {
				destConnection.rollback();
			}
			// A null statement means preparing the INSERT failed, so the SQL itself is reported.
			if (destPs == null) {
				// destPs为空可能是create preparedstatement时发生错误，这里需要把生成的insert sql展示处理，单独抛
				throw new TransformDataException(e, true,
						((ITransformer) transformer).getDestDialect().getFullObjectName(item.getDestTable()),
						insertSql);
			}
			// 这里处理insert单行的错误作记录
			if (rows != null && rows.length == 1 && !(e instanceof TransformDataException)) {
				// A single-row failure is wrapped with the row data unless it is already a
				// TransformDataException from parameter binding.
				throw new TransformDataException(e, true,
						((ITransformer) transformer).getDestDialect().getFullObjectName(item.getDestTable()),
						rows[0], getDestTableDef(destConnection, destTable));
			}
			throw e;
		}
	}

	/**
	 * Sends the failed row, formatted against destColumns, to the transformer's error-data writer
	 * together with the full destination table name.
	 */
	protected void logErrorRow(Object[] row, Throwable e) {
		((ITransformer) transformer).getErrorDataWriter()
				.logData(buildErrorData(((ITransformer) transformer).getDestDialect()
						.getFullObjectName(item.getDestTable()), destColumns, row, e));
	}

	/**
	 * Formats the row as one delimited text line, using CopyDataTask only for its writeValues. The
	 * prepare override sets a double-quote text quote, comma separators, an empty row separator
	 * and an empty null string.
	 */
	private ErrorData buildErrorData(String tableName, Column[] columns, Object[] row, Throwable cause) {
		ErrorData data = new ErrorData();
		data.setTableName(tableName);
		CopyDataTask task = new CopyDataTask(null, null) {
			@Override
			protected void preparedColumns() {
				// no code
			}

			@Override
			protected void prepare() {
				textQuote = "\"";
				columnSeparator = ",";
				rowSeparator = "";
				nullString = "";
			}
		};
		StringWriter writer = new StringWriter();
		try {
			task.writeValues(writer, columns, row);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		writer.flush();
		data.setDataRow(writer.toString());
		// Walks down to the deepest cause reachable through causes that have messages. For a
		// wrapper around an SQLException whose own cause is null, the SQLException's message is
		// recorded.
		while (cause != null && cause.getCause() != null && cause.getCause().getMessage() != null) {
			cause = cause.getCause();
		}
		data.setException(cause == null ? null : cause.getMessage());
		return data;
	}

	/**
	 * 使js获取行变量值
	 */
	protected void bindScriptEngineValues(Object[] rowValues, Column[] sourceColumns) {
		// Each source column name becomes a script variable holding this row's value; failures for
		// a single column are ignored.
		for (int j = 0; j < sourceColumns.length; j++) {
			try {
				// BigDecimal values are passed as double.
				if (rowValues[j] instanceof BigDecimal) {
					scriptEngine.put(sourceColumns[j].getColumnName(), ((BigDecimal) rowValues[j]).doubleValue());
				} else {
					scriptEngine.put(sourceColumns[j].getColumnName(), rowValues[j]);
				}
			} catch (Exception e) {
				// ignore
			}
		}
	}

	/**
	 * 判断表是否含有表达式
	 */
	protected void testHasExpression(Table destTable) {
		// Sets the expression flags from the table's own columns, skipping identity columns left
		// out of the INSERT. Virtual columns are not skipped here.
		Dialect destDialect = ((ITransformer) transformer).getDestDialect();
		boolean supportIdentity = destDialect.supportsIdentity();
		Column[] destColumns = destTable.getColumns();
		if (null == destColumns) {
			return;
		}
		for (Column column : destColumns) {
			if ((supportIdentity && column.isIdentity() && !identityInsert)) {
				continue;
			}
			if (StringUtil.isNotEmpty(column.getExpression())) {
				if (column.isDatabaseExpr()) {
					hasDbExpression = true;
				} else {
					hasJavaExpression = true;
				}
			}
		}
	}

	protected boolean isBatchCommit() {
		return ((ITransformer) transformer).getDestDialect().isBatchCommit();
	}

	/**
	 * 获取目标表定义,默认为空
	 */
	protected String getDestTableDef(Connection connection, Table destTable) {
		return "";
	}

	/**
	 * 导入结束后 清空队列
	 */
	protected void clearBuffer() {
		// Besides clearing, the queue reference is set to null so a later exportFinished puts
		// nothing; failures are ignored.
		try {
			if (buf != null) {
				buf.clear();
			}
			buf = null;
		} catch (Throwable ignored) {
		}
	}

	/**
	 * 关闭源库的statement
	 */
	protected void closeSourceStmt() {
		// Export and import can both call this; the lock and setting the array to null make the
		// second call do nothing.
		sourceStmtReleaseLock.lock();
		try {
			if (sourceStmts != null) {
				for (Statement stmt : sourceStmts) {
					MiscUtil.close(stmt);
				}
				sourceStmts = null;
			}
		} finally {
			sourceStmtReleaseLock.unlock();
		}
	}

	protected boolean supportSourceAutoCommitFalse() {
		// Only source type 1 runs its reads with autocommit off.
		if (transformer.getSourceType() == 1) {
			return true;
		}
		return false;
	}

	/**
	 * 关闭源库的连接
	 */
	protected void closeSourceConnection() {
		// The lock and setting the array to null make repeated calls from export and import
		// release each connection once; failures are printed and swallowed.
		sourceConnReleaseLock.lock();
		try {
			if (sourceConnections != null) {
				for (Session connection : sourceConnections) {
					doCloseSourceConnection(connection);
					connection = null;
				}
				sourceConnections = null;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			sourceConnReleaseLock.unlock();
		}
	}

	/**
	 * Undoes the settings from processSourceConnection before the connection leaves this task.
	 * Null slots, such as those released for surplus export threads, are skipped.
	 */
	protected void doCloseSourceConnection(Session connection) {
		if (connection == null) {
			return;
		}
		// Committing ends the open read transaction before autocommit is turned back on.
		if (supportSourceAutoCommitFalse()) {
			try {
				connection.getConnection().commit();
				connection.getConnection().setAutoCommit(true);
			} catch (Throwable ignored) {
			}
		}
		// The isolation is restored to the value reported by the source session's own connection.
		if (isReadUncommitted()) {
			try {
				connection.getConnection()
						.setTransactionIsolation(transformer.getMetaData().getSourceSession().getConnection()
								.getTransactionIsolation());
				logInfo("close:" + connection + " transtionIsolation:"
						+ connection.getConnection().getTransactionIsolation());
			} catch (Exception ignored) {
			}
		}
		// A connection is discarded after an export connection error and otherwise returned to the
		// pool for reuse.
		if (needCloseConnection(connection, true)) {
			((DTSSession) transformer.getMetaData().getSourceSession()).closeSession(connection);
		} else {
			((DTSSession) transformer.getMetaData().getSourceSession()).returnSession(connection);
		}
	}

	/**
	 * Decides discard versus reuse: source connections follow exportError and destination
	 * connections follow importError, and only errors the dialect classes as connection errors
	 * lead to discarding.
	 */
	protected boolean needCloseConnection(Session connection, boolean source) {
		if (source) {// 如果是连接错误，而不是其他错误的情况下，就释放
			if (exportError != null
					&& ((ITransformer) transformer).getSourceDialect().isConnectionError(exportError)) {
				return true;
			}
			return false;
		}
		// 如果是连接错误，而不是其他错误的情况下，就释放
		if (importError != null
				&& ((ITransformer) transformer).getDestDialect().isConnectionError(importError)) {
			return true;
		}
		return false;
	}

	protected void closeDestConnection(Session destConnection) {
		if (destConnection != null) {
			if (needCloseConnection(destConnection, false)) {
				((DTSSession) transformer.getMetaData().getDestSession()).closeSession(destConnection);
			} else {
				((DTSSession) transformer.getMetaData().getDestSession()).returnSession(destConnection);
			}
			destConnection = null;
		}
	}

	/**
	 * 取消导出任务
	 */
	protected void terminateExp() {
		// Cancels the export proxy through the task runner under futureLock; any exception is
		// swallowed.
		futureLock.lock();
		try {
			taskRunner.cancel(exportTask);
		} catch (Exception ie) {
			ie.fillInStackTrace();
		} finally {
			futureLock.unlock();
		}
	}

	/**
	 * Maps a source column to a queued value by JDBC type code. Dates and times are read as text,
	 * and all other unlisted types fall back to getObject.
	 */
	protected Object getValueFromRs(Connection conn, ResultSet rs, int columnIndex, int columnType,
			String columnTypeName) throws SQLException {
		switch (columnType) {
			case Types.VARCHAR:
				return rs.getString(columnIndex);

			case Types.INTEGER: {
				// getInt, getLong and getShort return 0 for SQL NULL, so wasNull turns that case
				// back into null.
				Object result = Integer.valueOf(rs.getInt(columnIndex));
				return rs.wasNull() ? null : result;
			}

			case Types.BIGINT: {
				Object result = Long.valueOf(rs.getLong(columnIndex));
				return rs.wasNull() ? null : result;
			}

			case Types.CHAR:
				return rs.getString(columnIndex);

			// DATE, TIME and TIMESTAMP are queued as text; setPsParamValue parses that text on the
			// destination side.
			case Types.DATE:
				return rs.getString(columnIndex);
			case Types.TIME:
				return rs.getString(columnIndex);
			case Types.TIMESTAMP:
				return rs.getString(columnIndex);
			// Object-typed columns whose type name mentions TIME ZONE or INTERVAL are read as
			// strings, and other object types as objects.
			case Types.JAVA_OBJECT: {
				String typeName = columnTypeName.toUpperCase();
				if (typeName.indexOf("TIME ZONE") != -1 || typeName.indexOf("INTERVAL") != -1) {
					return rs.getString(columnIndex);
				} else {
					return rs.getObject(columnIndex);
				}
			}

			case Types.SMALLINT: {
				Object result = Short.valueOf(rs.getShort(columnIndex));
				return rs.wasNull() ? null : result;
			}

			case Types.BLOB:
				Blob blob = rs.getBlob(columnIndex);
				return getBlobValue(blob);
			case Types.CLOB:
				return getClobValue(rs.getClob(columnIndex));
			default:
				return rs.getObject(columnIndex);
		}
	}

	/**
	 * 将Clob值返回
	 */
	protected Object getClobValue(Clob clob) throws SQLException {
		// With Constant.FULL_READ_LOB, the content is read out through JdbcUtil. Otherwise the
		// Clob itself is queued and streamed at insert time by setPsParamValue.
		if (clob == null) {
			return null;
		}
		return Constant.FULL_READ_LOB ? JdbcUtil.getClobData(clob) : clob;
	}

	/**
	 * 将Blob值返回
	 */
	protected Object getBlobValue(Blob blob) throws SQLException {
		// Same choice as for CLOBs: full content through JdbcUtil or the Blob itself.
		if (blob == null) {
			return null;
		}
		return Constant.FULL_READ_LOB ? JdbcUtil.getBlobData(blob) : blob;
	}

	/**
	 * Only script-expression columns replace the value with the script result, which was evaluated
	 * against the row bound under scriptLock; all others bind the value unchanged.
	 */
	protected void setPsParamValueWithExpr(Connection conn, PreparedStatement ps, Object value, int paramIndex,
			int columnType, Column destColumn) throws Exception {
		if (StringUtil.isNotEmpty(destColumn.getExpression()) && !destColumn.isDatabaseExpr()) {
			try {
				value = scriptEngine.eval(destColumn.getExpression());
			} catch (ScriptException e) {
				throw new Exception(
						Messages.getMessage("error.script.analyexpression.failed", destColumn.getExpression()), e);
			}
		}
		setPsParamValue(conn, ps, value, paramIndex, columnType, destColumn);
	}

	/**
	 * Binds one value by destination type code. A value whose Java class does not match the type
	 * falls through to setObject with that type code.
	 */
	protected void setPsParamValue(Connection conn, PreparedStatement ps, Object value, int paramIndex, int columnType,
			Column destColumn) throws Exception {
		// Null is bound with the destination column's type code.
		if (value == null) {
			ps.setNull(paramIndex, columnType);
			return;
		}
		// Blob and Clob values are streamed whatever the column type, with their length cast to
		// int.
		if (value instanceof Blob) {
			Blob blob = (Blob) value;
			ps.setBinaryStream(paramIndex, blob.getBinaryStream(), (int) blob.length());
			return;
		}
		if (value instanceof Clob) {
			Clob clob = (Clob) value;
			ps.setCharacterStream(paramIndex, clob.getCharacterStream(), (int) clob.length());
			return;
		}
		// The specific setters apply only when the Java class fits the type code; for example, a
		// String in an INTEGER column breaks out of the switch and is bound with setObject.
		switch (columnType) {
			case Types.INTEGER:
				if (value instanceof Integer) {
					ps.setInt(paramIndex, (Integer) value);
					return;
				}
				break;

			case Types.NUMERIC:
			case Types.DECIMAL:
				if (value instanceof BigDecimal) {
					ps.setBigDecimal(paramIndex, (BigDecimal) value);
					return;
				}

				break;

			case Types.CHAR:
				ps.setString(paramIndex, value.toString());
				return;

			case Types.VARCHAR:
				ps.setString(paramIndex, value.toString());
				return;

			case Types.DATE:
				if (value instanceof Date) {
					if (value instanceof java.sql.Date) {
						ps.setDate(paramIndex, (java.sql.Date) value);
						return;
					}
					ps.setDate(paramIndex, new java.sql.Date(((Date) value).getTime()));
					return;
				} else if (value instanceof Calendar) {
					Calendar cal = (Calendar) value;
					ps.setDate(paramIndex, new java.sql.Date(cal.getTimeInMillis()));
					return;
				} else if (value instanceof String) {
					// Text with at least two spaces is read as date, time and zone, and
					// reformatted through DateUtil. If that yields null, the text after the last
					// space is cut off, so "<date> <time> <zone>" becomes "<date> <time>".
					String val = ((String) value).trim();
					if (val.indexOf(' ') < val.lastIndexOf(' ')) {
						val = DateUtil.getDateTime(DateUtil.parseWithTimeZone(val));
						if (val == null) {
							val = ((String) value).substring(0, ((String) value).lastIndexOf(' '));
						}

					}

					// An era suffix in any case is removed, and BC also adds a leading minus:
					// "<date> BC" becomes "-<date>".
					if (val.toLowerCase().endsWith(" ad")) {
						val = val.substring(0, val.length() - 3);
					} else if (val.toLowerCase().endsWith(" bc")) {
						val = "-" + val.substring(0, val.length() - 3);
					}
					ps.setString(paramIndex, val);
					return;
				}
				ps.setObject(paramIndex, value, columnType);
				return;
			case Types.TIME:
				if (value instanceof Date) {
					if (value instanceof Time) {
						ps.setTime(paramIndex, (Time) value);
						return;
					}
					ps.setTime(paramIndex, new Time(((Date) value).getTime()));
					return;
				} else if (value instanceof Calendar) {
					Calendar cal = (Calendar) value;
					ps.setTime(paramIndex, new Time(cal.getTimeInMillis()));
					return;
				} else if (value instanceof String) {
					String val = (String) value;
					// For time text with at least two spaces, DateUtil extracts the time. If that
					// yields null, the part between the first and last space is kept, so "<date>
					// <time> <zone>" becomes "<time>".
					if (val.indexOf(' ') < val.lastIndexOf(' ')) {
						val = DateUtil.getTime(DateUtil.parseWithTimeZone(val));
						if (val == null) {
							val = ((String) value).substring(((String) value).indexOf(' ') + 1,
									((String) value).lastIndexOf(' '));
						}
					}

					ps.setString(paramIndex, val);
					return;
				}
				ps.setObject(paramIndex, value, columnType);
				return;
			case Types.TIMESTAMP:
				if (value instanceof Date) {
					if (value instanceof Timestamp) {
						ps.setTimestamp(paramIndex, (Timestamp) value);
						return;
					}
					ps.setTimestamp(paramIndex, new Timestamp(((Date) value).getTime()));
					return;
				} else if (value instanceof Calendar) {
					Calendar cal = (Calendar) value;
					// Passing the Calendar lets the driver use its time zone for the timestamp.
					ps.setTimestamp(paramIndex, new Timestamp(cal.getTimeInMillis()), cal);
					return;
				} else if (value instanceof String) {
					String val = ((String) value).trim();
					if (val.indexOf(' ') < val.lastIndexOf(' ')) {
						val = DateUtil.getDateTime(DateUtil.parseWithTimeZone(val));
						if (val == null) {
							val = ((String) value).substring(0, ((String) value).lastIndexOf(' '));
						}

					}
					if (val.toLowerCase().endsWith(" ad")) {
						val = val.substring(0, val.length() - 3);
					} else if (val.toLowerCase().endsWith(" bc")) {
						val = "-" + val.substring(0, val.length() - 3);
					}
					ps.setString(paramIndex, val);
					return;
				}
				ps.setObject(paramIndex, value, columnType);
				return;
			case Types.JAVA_OBJECT:
				ps.setString(paramIndex, value.toString());
				return;
			case Types.BLOB:
				if (value instanceof Blob) {
					Blob blob = (Blob) value;
					// An empty Blob is bound as an empty string rather than as a zero-length
					// stream.
					if ((int) blob.length() > 0) {
						ps.setBinaryStream(paramIndex, blob.getBinaryStream(), (int) blob.length());
						return;
					}
					ps.setString(paramIndex, "");
					return;
				}
				// Raw bytes, for example from a LOB read in full, are bound directly.
				if (value instanceof byte[]) {
					ps.setBytes(paramIndex, (byte[]) value);
					return;
				}
				break;

			case Types.CLOB:
				if (value instanceof Clob) {
					Clob clob = (Clob) value;
					if ((int) clob.length() > 0) {
						ps.setCharacterStream(paramIndex, clob.getCharacterStream(), (int) clob.length());
					} else {
						ps.setString(paramIndex, "");
					}
					return;
				}
				if (value instanceof String) {
					ps.setString(paramIndex, (String) value);
					return;
				}
				break;
			default:
				break;
		}
		ps.setObject(paramIndex, value, columnType);
		return;
	}

	/**
	 * 停止任务
	 *
	 * @param cause
	 *            原因
	 */
	public void cancel(String cause) {
		// A finished task ignores cancellation.
		if (taskStatus != TaskStatus.FINISHED) {
			super.cancel(cause);
		}
	}

	@Override
	public void taskStarted() {
		// The lock together with the WAITING check lets concurrent start notifications clear the
		// errors and counters only once.
		taskStartedLock.lock();
		try {
			// status会在sendMsg中改变，该update消息发出时，状态不会立即变为应有状态。需要在这里判断状态
			if (taskStatus == TaskStatus.WAITING) {
				importError = null;
				exportError = null;
				resetCount();
				super.taskStarted();
			}
		} finally {
			taskStartedLock.unlock();
		}

	}

	/**
	 * 重置计数
	 */
	protected void resetCount() {
		// Only a full retry clears the counters; a failed-data-only retry keeps them, so the
		// replayed rows add to the earlier totals.
		if (retryFailed && !onlyRetryFailedData) { // 重试失败的要清空
			rowHaveExported = 0;
			rowHaveCopied = 0;
		}
	}

	/**
	 * Releases the column arrays; preparedColumns rebuilds them on the next submit.
	 */
	private void clear() {
		sourceColumns = null;
		destColumns = null;
	}

	@Override
	public void taskEnded() {
		clear();
		super.taskEnded();
	}

	@Override
	public void taskCanceled(String cause) {
		clear();
		super.taskCanceled(cause);
	}

	/**
	 * 当前状态是RUNNING或者WAITING才能变为failed
	 */
	private void taskFailed(Lock taskFailedLock, Throwable t) {
		// Export and import can both report failure; the status check lets only the first one,
		// while running or waiting, reach the base class.
		taskFailedLock.lock();
		try {
			if (taskStatus == TaskStatus.RUNNING || taskStatus == TaskStatus.WAITING) {
				super.taskFailed(t);
			}
		} finally {
			taskFailedLock.unlock();
		}
	}

	@Override
	public void taskFailed(Throwable t) {
		taskFailed(taskFailedLock, t);
	}

	/**
	 * retry installs a fresh lock before each new attempt.
	 */
	public void setTaskFailedLock(Lock taskFailedLock) {
		this.taskFailedLock = taskFailedLock;
	}

	/**
	 * Runs a retry directly: export goes on a new plain thread and import runs on the current
	 * thread, both named with a retry suffix.
	 */
	@Override
	protected void retry() {
		retryCount++;
		setTaskFailedLock(new ReentrantLock());
		try {
			// Counts restart from what actually reached the destination, so a skipped or partial
			// batch is not counted as exported.
			rowHaveExported = rowHaveCopied;// 重试时已导出行数以已拷贝行数为准
			isRetry = true;
			new Thread() {
				@Override
				public final void run() {
					exportTask.run();
				}
			}.start();
			// run() blocks until import finishes, so isRetry is reset only after the attempt is
			// over.
			BaseCopyDataTask.this.run();
		} finally {
			isRetry = false;
		}
	}

	/**
	 * 获取columns里面为identity的列索引
	 *
	 * @param columns
	 * @return
	 */
	protected int getIdentityColumnIndex(Column[] columns) {
		// Returns -1 when the destination dialect lacks identity support or no identity column
		// exists; otherwise the position of the first identity column.
		if (!((ITransformer) transformer).getDestDialect().supportsIdentity()) {
			return -1;
		}
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].isIdentity()) {
				return i;
			}
		}
		return -1;
	}

	public void setFetchSize(int fetchSize) {
		this.fetchSize = fetchSize;
	}

	public void setBatchSize(int batchSize) {
		this.batchSize = batchSize;
	}

	/**
	 * Takes effect only if set before createBuffer creates the queue.
	 */
	public void setBufSize(int buf_size) {
		this.bufSize = buf_size;
	}

	public int getFetchSize() {
		return fetchSize;
	}

	public int getBatchSize() {
		return batchSize;
	}

	public int getBufSize() {
		return bufSize;
	}

	/**
	 * 获取已缓冲的大小
	 *
	 * @return
	 */
	public int getBufed() {
		// -1 means no queue exists, either before export starts or after import has cleared it.
		if (buf == null) {
			return -1;
		}
		return buf.size();
	}

	public boolean isShowNum() {
		return isShowNum;
	}

	public void setShowNum(boolean isShowNum) {
		this.isShowNum = isShowNum;
	}

	public boolean hasLob() {
		return hasLob;
	}

	public void setHasLob(boolean hasLob) {
		this.hasLob = hasLob;
	}

	public long getRowNum() {
		return rowNum;
	}

	/**
	 * 设置导出端是否并行
	 *
	 * @param parallelExport
	 */
	public void setParallelExport(boolean parallelExport) {
		// Parallel export is turned off when the dialect cannot split the source on its sort
		// column, or when the session of source type 1 has its parallel attribute set to true.
		if (parallelExport && !canParallelExport(((ITransformer) transformer).getSourceDialect(),
				getSortColumn(item.getSourceTable(), ((ITransformer) transformer).getSourceDialect()))) {
			parallelExport = false;
		}
		// The attribute is unboxed only after the null check, so a missing attribute leaves
		// parallel export on.
		if (parallelExport && transformer.getSourceType() == 1
				&& transformer.getMetaData().getSourceSession().get("parallel") != null
				&& (boolean) transformer.getMetaData().getSourceSession().get("parallel")) {
			parallelExport = false;
		}
		if (parallelExport) {
			exportThread = ((TransformItem) item).getParallelExpNum();
		} else {
			exportThread = 1;
		}
	}

	protected boolean needSortSourceBeforeRetry() {
		return false;
	}

	/**
	 * 设置导入端是否并行
	 *
	 * @param parallelImp
	 */
	public void setParallelImp(boolean parallelImp) {
		// The import thread count comes from the item when parallel import is on, otherwise 1.
		if (parallelImp) {
			importThread = ((TransformItem) item).getParallelImpNum();
		} else {
			importThread = 1;
		}
	}

	/**
	 * Runs the export half as a separate runner job through a proxy of this task; its doRun calls
	 * exp.
	 */
	class ExportTask extends TaskProxy {
		public ExportTask(Task task) {
			super(task);
		}

		/**
		 * Clears shared errors and resets counters when the export job starts.
		 */
		@Override
		public void taskStarted() {
			exportError = null;
			importError = null;
			resetCount();
		}

		/**
		 * No end-of-task work runs for the proxy; the import side drives the task's end state.
		 */
		@Override
		public void taskEnded() {
			// no code
		}

		@Override
		protected void doRun() throws Throwable {
			exp();
		}
	}

	/**
	 * Several import threads add to the counter; += on a volatile field is not atomic, so the lock
	 * keeps increments from being lost.
	 */
	public void rowHaveCopiedChanged(int i) throws Exception {
		rowHaveCopiedChangedLock.lock();
		try {
			rowHaveCopied += i;
		} finally {
			rowHaveCopiedChangedLock.unlock();
		}
	}

	/**
	 * 往缓存中丢数据并对结果进行统计
	 *
	 * @param rowArrays
	 * @throws InterruptedException
	 */
	public void putRows(Object[][] rowArrays, boolean isFinish) throws InterruptedException {
		// Queues the batch under the current sequence number and advances it. put blocks while the
		// queue is full, which slows the readers down to import speed.
		BufObject bufObject = new BufObject();
		bufObject.setRows(rowArrays);
		bufObject.setSeqNo(seqNo);
		buf.put(bufObject);
		seqNo++;

		doTaskUpdate(isFinish);

		// Resets the batch counters and the time window for the next batch.
		batchRow = 0;
		batchRowSize = 0;
		// rows is cleared rather than replaced, which is safe only because the array handed to the
		// queue was copied out with toArray beforehand. Only putOneRow fills it; the file plugins call putRows directly.
		if (rows != null) {
			rows.clear();
		}
		lastTime = System.currentTimeMillis();
	}

	/**
	 * 取每一行数据并进行判断，在行数和队列数都不满足的情况下直接读取,在行数满足的情况下丢数据
	 *
	 * @param row
	 * @throws InterruptedException
	 */
	protected void putOneRow(Object[] row, Statement stmt, int threadNum, long rowSize) throws Exception {
		// All export threads append to one shared batch under putBufLock. A batch is sent early on
		// the size limit, and when it fills up or its time runs out.
		putBufLock.lock();
		try {
			// 行数
			if (batchRow == 0) {
				// The first row after a flush starts a new list.
				rows = new ArrayList<Object[]>();
			}

			// 达到最大值
			if (limitMaxSize > 0 && batchRowSize + rowSize >= limitMaxSize && rows != null && rows.size() > 0) {
				// 内存监控
				if (Constant.MONITOR_MEMORY) {
					monitorMemory();
				}
				// This row would push the estimated size to the limit, so the current rows go
				// first and this row starts the next batch. With a limit of 100 bytes, 80 bytes
				// queued and a 30-byte row, 110 is at least 100, so the 80 bytes are sent; a
				// single row over the limit still forms its own batch.
				putRows(rows.toArray(new Object[0][]), false);
				rows = new ArrayList<Object[]>();
			}

			// Every accepted row counts as exported right away; checkRow later compares this count
			// with the rows copied.
			rows.add(row);
			batchRow++;
			rowHaveExported++;
			if (limitMaxSize > 0) {
				batchRowSize += rowSize;
			}

			// 达到最大值
			if (batchRow == batchSize
					|| (limitMaxTime > 0 && System.currentTimeMillis() - lastTime >= limitMaxTime && buf.size() != bufSize)) {
				// 内存监控
				if (Constant.MONITOR_MEMORY) {
					monitorMemory();
				}
				putRows(rows.toArray(new Object[0][]), false);
			}
		} finally {
			putBufLock.unlock();
		}
	}

	/**
	 * 处理尾块数据
	 */
	protected void putEndRows() throws Exception {
		if (taskIsErroredOrCanceled()) {
			return;
		}

		putBufLock.lock();
		try {
			// #处理尾块数据
			if (batchRow > 0 && rows != null && rows.size() > 0) {
				// The first batchRow rows are copied into an exactly sized array, so the tail
				// batch carries no empty slots.
				Object[][] lastBatchRows = new Object[batchRow][];
				System.arraycopy(rows.toArray(new Object[0][]), 0, lastBatchRows, 0, batchRow);

				putRows(lastBatchRows, false);
				lastBatchRows = null;
			}
			// Setting the list to null makes a later putOneRow, such as after a reconnect, start a
			// new one.
			rows = null;
		} finally {
			putBufLock.unlock();
		}
	}

	private void monitorMemory() {
		Runtime rt = Runtime.getRuntime();
		// Blocks the exporter while used heap is over 85% of max, checking every 2 seconds; it
		// loops for as long as memory stays high.
		while ((rt.totalMemory() - rt.freeMemory()) * 1.0 > 0.85 * rt.maxMemory()) {
			System.out.println("内存不足，等待2秒...");

			rt.gc();
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Thread names carry the table pair, exp or imp, and the thread number.
	 */
	protected String getTaskName(int threadNum, boolean exp) {
		return Messages.getMessage("task.name.transformto", sourceTableName, destTableName) + " "
				+ (exp ? "exp" : "imp") + threadNum;
	}

	/**
	 * 并行执行任务,这个方法不能有异常抛出
	 */
	class ParallelTask implements Runnable {
		/**
		 * Each parallel task holds its own connection, SQL, column array and table; the table is
		 * null for export tasks.
		 */
		Session conn;
		String sql;
		Column[] columns;
		Table table;
		String taskName;
		int threadNum;

		public ParallelTask(boolean exp, int threadNum, Session conn, String sql, Column[] columns, Table table) {
			taskName = getTaskName(threadNum, exp);
			this.conn = conn;
			this.sql = sql;
			this.columns = columns;
			this.table = table;
			this.threadNum = threadNum;
		}

		/**
		 * The base run does nothing; the subclasses catch every Throwable themselves, because
		 * threads started by doParallelRun have no other way to report failure.
		 */
		@Override
		public void run() {
		}
	}

	class DoExportTask extends ParallelTask {
		public DoExportTask(int threadNum, Session conn, String sql, Column[] columns, Table table) {
			super(true, threadNum, conn, sql, columns, table);
		}

		@Override
		public void run() {
			try {
				Thread.currentThread().setName(taskName);
				doExp(conn, sql, columns, threadNum, 0L);
			} catch (Throwable e) {
				// The first failing export thread records exportError; later failures are dropped.
				if (exportError == null) {
					exportError = e;
				}
			}
		}
	}

	/**
	 * 进行导入操作
	 *
	 */
	class DoImportTask extends ParallelTask {
		/**
		 * identityIndex is passed on to doImport.
		 */
		int identityIndex;
		int threadNum;

		public DoImportTask(int threadNum, Session conn, String sql, Column[] columns, Table destTable,
				int identityIndex) {
			super(false, threadNum, conn, sql, columns, destTable);
			this.identityIndex = identityIndex;
			this.threadNum = threadNum;
		}

		@Override
		public void run() {
			Thread.currentThread().setName(taskName);
			try {
				doImport(conn, table, columns, sql, identityIndex, threadNum);
			} catch (Throwable e) {
				// The first failing import thread records importError; the other threads see it
				// and only drain.
				if (importError == null) {
					importError = e;
				}
			}
		}
	}

	/**
	 * 创建临时表
	 */
	protected void createTempTable() throws Exception {
		// Creates the conflict staging table, retrying once more after each successful reconnect,
		// and then points destTableName at it.
		DTSSession destSession = (DTSSession) transformer.getMetaData().getDestSession();
		if (destSession == null) {
			return;
		}
		try{
			transformer.getDestService().executeUpdate(destSession, buildTempTableSql());
		}catch (Exception e) {
			if(connectErrAndReconnect(e, destSession, false)){
				createTempTable();
			}else{
				throw e;
			}
		}
		// From here on, INSERTs and the merge statements use the staging table through
		// destTableName, while the real name is rebuilt from the dialect.
		destTableName = destTempTableFullName;
	}

	/**
	 * 获取创建表语句
	 *
	 * @return
	 */
	protected String buildTempTableSql() {
		// Builds CREATE TABLE for the staging table with the destination's columns in the same
		// schema, using Constant.getDtsName for its name; destTempTableFullName is set here as a
		// side effect.
		Table destTable = item.getDestTable();
		StringBuilder definitionClause = new StringBuilder();
		String destTempTableName = Constant.getDtsName(destTable.getName(), true);
		destTempTableFullName = ((ITransformer) transformer).getDestDialect().getFullObjectName(null,
				destTable.getSchemaName(), destTempTableName);
		definitionClause.append("CREATE TABLE ");
		definitionClause.append(destTempTableFullName);
		definitionClause.append(StringUtil.LINE_SEPARATOR);
		definitionClause.append('(');
		Column[] destColumns = destTable.getColumns();
		definitionClause
				.append(((ITransformer) transformer).getDestDialect().getColumnSql(destTable, destColumns));
		int length = definitionClause.length();
		// The last character of the column SQL is replaced by a line separator before the closing
		// parenthesis.
		definitionClause.replace(length - 1, length, StringUtil.LINE_SEPARATOR);
		definitionClause.append(")");
		return definitionClause.toString();
	}

	/**
	 * 是否要对表中冲突的行数据进行处理
	 *
	 * @return
	 */
	protected boolean needProcessConflict() {
		// Conflict handling needs all three: support from the transformer, option 2 or 3, and a
		// non-empty primary column list.
		if (supportConflictProcess()) {
			// 需要对主键冲突进行处理
			if (((TransformItem) item).getPrimaryConflictOpt() == 2
					|| ((TransformItem) item).getPrimaryConflictOpt() == 3) {
				if (!StringUtil.isEmpty(((TransformItem) item).getPrimaryColumns())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Unsupported for the DM_TO_FILE category and for source types 16 and 19.
	 */
	protected boolean supportConflictProcess() {
		if (transformer.getCategory().equals(BaseTransformer.DM_TO_FILE)
				|| transformer.getSourceType() == 16
				|| transformer.getSourceType() == 19) {
			return false;
		}
		return true;
	}

	/**
	 * 处理主键冲突覆盖
	 *
	 * @param destConnection
	 * @throws SQLException
	 */
	private void overrideConflictDatas(Connection destConnection) throws Exception {
		// Override merge: destination rows whose keys appear in the staging table are deleted,
		// then all staging rows are inserted. With 100 staged rows of which 30 keys exist, 30 rows
		// are deleted and 100 inserted.
		String primaryColumns = ((TransformItem) item).getPrimaryColumns();
		// 没有主键信息不处理
		if (StringUtil.isEmpty(primaryColumns)) {
			return;
		}
		// 先删除
		StringBuffer sql = new StringBuffer();
		String destName = ((ITransformer) transformer).getDestDialect().getFullObjectName((item).getDestTable());
		// primaryColumns is spliced in as a raw column list, so for several keys it must be a
		// valid comma list for a row-value IN test.
		sql.append("delete FROM " + destName + " WHERE (" + primaryColumns + ") IN (SELECT " + primaryColumns
				+ " from " + destTableName + ")");
		Statement destStmt = null;
		try {
			destStmt = destConnection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			destStmt.execute(sql.toString());
			// 再创建
			sql = new StringBuffer();
			sql.append(" insert into " + destName + " select * from " + destTableName);
			// The copied count is replaced by the number of rows that the merge inserted.
			rowHaveCopied = destStmt.executeUpdate(sql.toString());
			doTaskUpdate(true);
		} catch (SQLException e) {
			// On failure the copied count drops to 0 and the transaction is rolled back. The
			// commit in the finally block then has nothing to write.
			rowHaveCopied = 0;
			doTaskUpdate(true);
			destConnection.rollback();
			throw e;
		} finally {
			MiscUtil.close(destStmt);
			destConnection.commit();
		}
	}

	/**
	 * 处理主键冲突忽略
	 *
	 * @param destConnection
	 * @throws SQLException
	 */
	private void ignoreConflictDatas(Connection destConnection) throws Exception {
		// Ignore merge: staged rows whose keys already exist in the destination are deleted from
		// the staging table, and the rest are inserted. With 100 staged rows and 30 existing keys,
		// 70 rows are inserted and counted.
		String primaryColumns = ((TransformItem) item).getPrimaryColumns();
		// 没有主键信息不处理
		if (StringUtil.isEmpty(primaryColumns)) {
			return;
		}
		String destName = ((ITransformer) transformer).getDestDialect().getFullObjectName((item).getDestTable());
		StringBuffer sql = new StringBuffer();
		sql.append("delete FROM " + destTableName + " WHERE (" + primaryColumns + ") IN (SELECT "
				+ primaryColumns + " from " + destName + ")");
		Statement destStmt = null;
		try {
			destStmt = destConnection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			destStmt.execute(sql.toString());
			// 再创建
			sql = new StringBuffer();
			sql.append(" insert into " + destName + " select * from " + destTableName);
			// The copied count becomes the number of new rows, not the number of rows read from
			// the source.
			rowHaveCopied = destStmt.executeUpdate(sql.toString());
			doTaskUpdate(true);
		} catch (SQLException e) {
			rowHaveCopied = 0;
			doTaskUpdate(true);
			destConnection.rollback();
			throw e;
		} finally {
			MiscUtil.close(destStmt);
			destConnection.commit();
		}
	}

	/**
	 * 更新
	 * @param flag
	 */
	protected void doTaskUpdate(boolean flag) {
		// no code
	}

	public void setRetryFailed(boolean retryFailed) {
		this.retryFailed = retryFailed;
	}

	public void setOnlyRetryFailedData(boolean onlyRetryFailedData) {
		this.onlyRetryFailedData = onlyRetryFailedData;
	}

	public boolean isOnlyRetryFailedData() {
		return onlyRetryFailedData;
	}

	public int getExportThread() {
		return exportThread;
	}

	public int getImportThread() {
		return importThread;
	}

	public void setIgnoreDataError(boolean ignoreDataError) {
		this.ignoreDataError = ignoreDataError;
	}

	@Override
	protected boolean needRetryConnect() {
		// Reconnect retries are kept only when the destination dialect commits per batch.
		boolean needRetryConnect = super.needRetryConnect();
		if (needRetryConnect && !isBatchCommit()) {
			needRetryConnect = false;
		}
		return needRetryConnect;
	}

	public boolean isReadUncommitted() {
		return readUncommitted;
	}

	public void setReadUncommitted(boolean readUncommitted) {
		// Read-uncommitted stays off for source type 4 whatever is requested.
		if (transformer.getSourceType() == 4) {
			this.readUncommitted = false;
		} else {
			this.readUncommitted = readUncommitted;
		}
	}

	@Override
	protected void buildStorageTask(StorageTask storageTask) {
		super.buildStorageTask(storageTask);
		storageTask.setCopyRows(rowHaveCopied);
	}

	/**
	 * 构建字段与值
	 */
	public void buildColumns() {
		// Same column resolution as the generated-definition branch of preparedColumns, but column
		// indexes are left as they are.
		if (!((TransformItem) item).getColumnsMap().isEmpty()) {
			sourceColumns = ((TransformItem) item).getColumnsMap().values()
					.toArray(new Column[((TransformItem) item).getColumnsMap().size()]);
		} else {
			sourceColumns = item.getSourceTable().getColumns();
			if (sourceColumns != null) {
				transformer.getDialectAdapter().initColumnMap((TransformItem) item, item.getSourceTable(),
						item.getDestTable(), transformer.getMetaData().isDestObjectNameToUpperCase());
			}
		}
		destColumns = item.getDestTable().getColumns();
	}

	/**
	 * 读取reader中内容，并把结果转换为字符串
	 *
	 * @param reader
	 * @return
	 * @throws Exception
	 */
	protected String readFromReader(Reader reader) throws Exception {
		try {
			if (reader == null) {
				return null;
			}
			StringBuffer sb = new StringBuffer();
			char[] charbuf = new char[4096];
			int i = 0;
			// Reads 4096-character chunks until read returns 0 or -1.
			while ((i = reader.read(charbuf)) > 0) {
				sb.append(charbuf, 0, i);
			}
			return sb.toString();
		} finally {
			// The reader is closed in every case, and any error from closing is swallowed.
			try {
				reader.close();
			} catch (Exception e) {
			}
		}
	}
}
