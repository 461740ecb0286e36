/*
 * Runs a SQL script file against the destination database as a producer/consumer pair. internalExp
 * opens the file, with its encoding either given or detected, and runs an incremental SQLLexer on
 * a separate thread. Its listener joins the statements it finds into batch rows of {SQL text,
 * statement count, lexer positions} and hands them over with putRows. internalImp takes each row
 * from the shared buffer, runs the whole text in one executeUpdate and commits. If a batch fails,
 * it is re-split and run one statement at a time so the failing statement can be reported with its
 * start line. At the end, rowHaveExported must equal rowHaveCopied.
 */
package com.norrolix.dts.plugin.sql.dm7.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.sql.yacc.SQLLexer;
import com.norrolix.common.sql.yacc.SQLLexer.SQLLexerListener;
import com.norrolix.common.sql.yacc.SQLLexer.SqlPosition;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.Encoding;
import com.norrolix.common.util.EncodingDetector;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.BufObject;
import com.norrolix.dts.core.model.ErrorData;
import com.norrolix.dts.core.model.TransformFile;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.task.BaseCopyDataTask;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class CopyDataTask extends BaseCopyDataTask {

	/**
	 * Open script reader; closeSourceReader may close it from either the export or the import
	 * path.
	 */
	private BufferedReader reader;

	/**
	 * Statements of the batch being built, each ending in ';'; it is replaced with a new builder
	 * after every flush.
	 */
	private StringBuilder sqlBuffer;

	/**
	 * The item must be a TransformItem, since every path casts it; batch and buffer sizes come
	 * straight from it.
	 */
	public CopyDataTask(ITransformer transformer,
						BaseItem transformItem) {
		super(transformer, transformItem);
		setTaskName(createTaskName(Messages.getMessage("task.sqlScript.exec", //$NON-NLS-N$
				((TransformItem)transformItem).getTransformFile().getFileName())));
		this.impWaiting = false;
		this.batchSize = ((TransformItem)transformItem).getBatchSize();
		this.bufSize = ((TransformItem)transformItem).getBufSize();
	}

	@Override
	protected void preparedColumns() {
	}

	@Override
	protected void setIdentityStatus(Connection destConnection, boolean status) throws Exception {
	}

	@Override
	protected void internalExp() throws Throwable {
		createBuffer();
		// Initial capacity guesses about 50 characters per statement, e.g. batchSize 100 gives
		// 5000.
		sqlBuffer = new StringBuilder(batchSize * 50);
		TransformFile transformFile = ((TransformItem)item).getTransformFile();
		try {
			String fileName = null;
			InputStream in = null;
			fileName = transformFile.getFileName();
			// A relative file name is resolved against the base directory when one is set.
			if (StringUtil.isNotEmpty(transformFile.getBaseDir())) {
				fileName = transformFile.getBaseDir() + File.separator + fileName;
			}
			// The detected charset name is written back into transformFile, so the reader built
			// below decodes with it.
			if (Constant.ENCODING_SELF_DETECT.equals(transformFile.getEncoding())) {
				EncodingDetector encodingDetector = new EncodingDetector();
				int type = encodingDetector.detectEncoding(new File(fileName), 10000);
				String encoding = Encoding.javaname[type];
				transformFile.setEncoding(encoding);
				in = new FileInputStream(fileName);
				in = new BufferedInputStream(in, 1024 * 1024 * 10);
			}
			else {
				in = new FileInputStream(fileName);
				in = new BufferedInputStream(in, 1024 * 1024 * 10);
			}
			InputStreamReader isr = new InputStreamReader(in, transformFile.getEncoding());
			reader = new BufferedReader(isr, 1024 * 1024 * 10);

			// One-element holder that lets the lexer thread pass its failure back to this thread
			// after join.
			final Throwable exception[] = new Throwable[1];
			final SQLLexer sqlLexer = new SQLLexer();
			sqlLexer.setIncrement(true);
			sqlLexer.setSqlLexerListener(new SQLLexerListener() {
				int sqlCount = 0;
				List<SqlPosition> sqlPositions = new ArrayList<SqlPosition>();
				public void sqlStatementFound(String sql, final SqlPosition sqlPosition) {
					// Stops buffering once the task is interrupted, the import side has failed or
					// the task is cancelled. The interrupt flag is set again because
					// Thread.interrupted() clears it.
					if(Thread.interrupted() || importError != null ||
					   getTaskStatus() == TaskStatus.CANCELED) {
						Thread.currentThread().interrupt();
						return;
					}

					try {
						// Only statements longer than six characters are classified, by a
						// lowercase prefix: "INSERT INTO t" gives "insert".
						if(sql.length() > 6) {
							String prefix = sql.substring(0, 6).toLowerCase();
				    		if(prefix.equals("insert") || prefix.equals("update") || prefix.equals("delete")) { //$NON-NLS-1$
				    			sqlPositions.add(sqlPosition);
				    			sqlBuffer.append(sql);
				    			// Appends a missing ';' so that joined statements stay separate,
				    			// e.g. "delete from t" becomes "delete from t;".
				    			if(sql.charAt(sql.length()-1) != ';') {
				    				sqlBuffer.append(';');
				    			}
				    			sqlCount++;
				    			rowHaveExported++;
				    			// A full batch goes out as one row, e.g. {text, 100, positions}
				    			// for batchSize 100. A fresh positions list is started because the
				    			// consumer keeps the old one.
				    			if(sqlCount == batchSize) {
				    				putRows(new Object[][]{{sqlBuffer.toString(), sqlCount, sqlPositions}}, false);
				    				sqlBuffer = new StringBuilder(batchSize * 50);
				    				sqlPositions = new ArrayList<SqlPosition>();
				    				sqlCount = 0;
				    			}
				    			return;
				    		}
				    		else if(prefix.equals("select")) { //$NON-NLS-1$
				    			return;
				    		}
						}

			    		// Any other statement, or one of six characters or fewer, is added to the
			    		// pending DML and flushed at once. For example, three pending inserts
			    		// followed by a CREATE go out as a batch of four, which keeps the script's
			    		// order.
			    		sqlPositions.add(sqlPosition);
			    		sqlBuffer.append(sql);
	        			if(sql.charAt(sql.length()-1) != ';') {
	        				sqlBuffer.append(';');
	        			}
	        			sqlCount++;
	        			rowHaveExported++;

			    		Object[][] objs = new Object[][]{{sqlBuffer.toString(), sqlCount, sqlPositions}};
			    		putRows(objs, false);
		    			sqlBuffer = null;
	    				sqlBuffer = new StringBuilder(batchSize * 50);
	    				sqlPositions = new ArrayList<SqlPosition>();

	    				sqlCount = 0;
	    				doTaskUpdate(false);
					}
					catch(InterruptedException e) {
						Thread.currentThread().interrupt();
						return;
					}
					finally {
						// The lexer's own position list is cleared after every statement; the
						// positions needed later live in sqlPositions.
						sqlLexer.getSqlPositions().clear();
					}
				}

				public void parseEnd() {
					// Flushes the last, partly filled batch when parsing ends.
					if (sqlCount > 0) {
						Object[][] objs = new Object[][] { { sqlBuffer.toString(), sqlCount, sqlPositions } };
						try {
							putRows(objs, false);
						} catch(InterruptedException e) {
						}
					}
				}
			});

	    	// The caller blocks in join, so parsing finishes before any lexer error is rethrown
	    	// here.
	    	final Thread t = new Thread() {
	    		@Override
	    		public void run() {
	    			try {
	    				sqlLexer.parse(reader);
	    			}
	    			catch(Throwable e) {
	    				exception[0] = e;
	    			}
	    		}
	    	};
	    	t.start();
	    	try {
				t.join();
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	if(exception[0] != null) {
	    		throw exception[0];
	    	}
		} catch (Throwable t) {
			// Recording exportError makes the import loop stop at its next check.
			exportError = t;
			closeSourceReader();
			throw t;
		} finally {
			// exportFinished runs on every path, including cancellation, where the reader is also
			// closed.
			if (Thread.interrupted() ||
				getTaskStatus() == TaskStatus.CANCELED) {
				closeSourceReader();
			}
			exportFinished();
		}
	}

	@Override
	protected void internalImp() throws Throwable {
		createBuffer();

		// Nothing to import when the buffer holds only a single empty batch.
		if(buf != null && buf.size() == 1 && buf.peek().getRows().length == 0) {
			return;
		}
		Statement destStmt = null;
		boolean rollbacked = false;
		try {
			beforeImport();

			destStmt = this.destConnections[0].getConnection().createStatement();
			// buf.take() blocks until a batch arrives; a batch with no rows marks the end of the
			// export.
			while (!Thread.interrupted() && exportError == null &&
					getTaskStatus() != TaskStatus.CANCELED) {
		    	BufObject bufObj = buf.take();
		    	Object[][] sqls = bufObj.getRows();
		    	if (sqls.length == 0) {
		    		doTaskUpdate(true);
		    		break;
		    	}
		    	try {
			    	// The whole batch is one executeUpdate with one commit, and rowHaveCopied
			    	// grows by the batch's statement count.
			    	destStmt.executeUpdate((String) sqls[0][0]);
			    	this.destConnections[0].getConnection().commit();
			    	this.rowHaveCopied += (Integer)sqls[0][1];
			    	doTaskUpdate(false);
		    	}
		    	catch(SQLException e) {
		    		// The failed batch is rolled back, then re-split and run statement by
		    		// statement, each with its own commit. Statements before the bad one therefore
		    		// stay applied.
		    		this.destConnections[0].getConnection().rollback();
		    		SQLLexer sqlLexer = new SQLLexer();
		    		sqlLexer.parse((String)sqls[0][0]);
		    		ArrayList<String>sqlList = sqlLexer.getSqls();
		    		int i = 0;
		    		for(i = 0; i < sqlList.size(); i++) {
		    			try {
		    				// A one-statement batch is not retried: the original error goes
		    				// straight to the reporting branch below.
		    				if(sqlList.size() == 1) {
		    					throw e;
		    				}
					    	destStmt.executeUpdate(sqlList.get(i));
					    	this.destConnections[0].getConnection().commit();
					    	this.rowHaveCopied++;
		    			}
		    			catch(SQLException ex) {
		    				taskUpdated(Messages.getMessage("common.text.rowscopied", this.rowHaveCopied));
		    				this.destConnections[0].getConnection().rollback();
		    				rollbacked = true;
		    				@SuppressWarnings("unchecked")
							List<SqlPosition>sqlPositions = (List<SqlPosition>)sqls[0][2];
		    				// Index i of the re-split list is matched to position i recorded by
		    				// the export side, so both splits must give the same statements in the
		    				// same order.
		    				SqlPosition sqlPosition = sqlPositions.get(i);
		    				String sql = sqlList.get(i);
		    				String sqlMessage = ex.getMessage();
		    				// Keeps only the text after the error marker when the driver message
		    				// contains it.
		    				int index = sqlMessage.indexOf(Messages.getMessage("message.customSQLException.error"));
		    				if(index != -1) {
		    					sqlMessage = sqlMessage.substring(index + Messages.getMessage("message.customSQLException.error").length()).trim();
		    				}

		    				// With continue-on-error the parts are joined with commas for the
		    				// error log; otherwise they are joined with line separators for the
		    				// exception. The reported line is the lexer's startLine plus one.
		    				String split = transformer.getMetaData().isContinueWhenError() ? "," : SystemUtil.LINE_SEPARATOR;
		    				String message = Messages.getMessage("message.customSQLException.failsql", sqlMessage) + split;
		    				message += Messages.getMessage("message.customSQLException.errorcode", ex.getErrorCode()) + split;
		    				message += Messages.getMessage("message.customSQLException.startline", sqlPosition.startLine + 1) + split;
		    				// In stop mode the SQL is cut to 100 characters plus "..." and thrown.
		    				// In continue mode it is logged and the loop moves to the next
		    				// statement.
		    				if(!transformer.getMetaData().isContinueWhenError()) {
		    					if(sql.length() > 100) {
		    						sql = sql.substring(0, 100) + "...";
		    					}
			    				message += "SQL:      " + sql;
			    				throw new RuntimeException(message);
		    				}
		    				else {
		    					logErrorSql(((TransformItem)item).getTransformFile().getFileName(), sql, message);
		    				}
		    			}
		    		}
		    		doTaskUpdate(false);
		    	}
			}
			// Every statement handed over by the export side must have been counted as copied,
			// otherwise the task fails and reports both numbers.
			if (this.rowHaveExported != this.rowHaveCopied) {
				throw new RuntimeException(Messages.getMessage("dts.task.copyDataTask.error.noexcute",//$NON-NLS-1$
						this.rowHaveExported, this.rowHaveCopied));
			}
		}
		catch (Throwable t) {
			// Rolls back unless the per-statement path already did, then records importError and
			// stops the export side through terminateExp.
			if (!rollbacked && this.destConnections[0] != null) {
				try {
					this.destConnections[0].getConnection().rollback();
				} catch (Exception e) {
					// ignore
				}
			}
			importError = t;
			terminateExp();
			throw t;
		}
		finally {
			// Closing errors are ignored so that afterImport, buffer cleanup and reader closing
			// still run.
			try {
				if(destStmt != null) {
					destStmt.close();
				}
			} catch (Throwable t) {
				//ignore
			}

			afterImport();
			clearBuffer();
			closeSourceReader();
		}
	}

	/**
	 * Records a failed statement, using the script's file name in the table-name slot.
	 */
	protected void logErrorSql(String fileName, String errSql, String exception) {
		ErrorData data = new ErrorData();
		data.setTableName(fileName);
		data.setDataRow(errSql);
		data.setException(exception);
		((ITransformer)transformer).getErrorDataWriter().logData(data);
	}

	/**
	 * Close failures are only printed, never thrown.
	 */
	protected void closeSourceReader() {
		if (this.reader != null) {
			try {
				this.reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
