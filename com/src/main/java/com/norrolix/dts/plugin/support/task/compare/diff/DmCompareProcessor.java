/*
 * Keeps compare objects in a scratch database table, keyed by their compare value in an MD5
 * column, with the details stored as a JSON string array in a DETAIL column. The constructor
 * creates the table and picks a write path. One path is a fast loader fed through a DataConvertor.
 * The other is a JDBC batch insert on one borrowed session with auto-commit turned off. Callers
 * are expected to call add repeatedly, then addEnd, then the read methods, and finally close,
 * which drops the table. Each read and delete borrows its own session and returns it in a finally
 * block.
 */
package com.norrolix.dts.plugin.support.task.compare.diff;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringEncoder;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.DM7FldrProperty;
import com.norrolix.dts.core.model.compare.CompareObject;
import com.norrolix.dts.core.session.DTSSession;
import com.norrolix.dts.driver.DriverLoader;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;
import com.norrolix.dts.plugin.support.task.Dm7FastLoader;
import com.norrolix.floader.DataConvertor;

import java.nio.charset.Charset;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class DmCompareProcessor implements ICompareDiffProcessor {

	protected Log log = LogFactory.getLog(DmCompareProcessor.class);

	Session conn;
	PreparedStatement ps;
	private String tableName;
	/**
	 * Number of rows held before commit runs. For example, 2500 adds commit at the 1024th and
	 * 2048th add, and addEnd sends the remaining 452.
	 */
	private final static int COMMIT_BATCH_SIZE = 1024;
	/**
	 * Rows buffered since the last commit; it goes back to 0 after each commit.
	 */
	private int addCount;

	private boolean useRowid;
	private Dm7FastLoader dm7FastLoader;
	private DTSSession session;
	private DataConvertor dataConvertor;
	private boolean useFldr;
	/**
	 * Fast-loader buffer that holds only the current batch; add replaces it when addCount is 0.
	 */
	private List<CompareObject> list = new ArrayList<>();
	/**
	 * Batch sequence number passed to sendRows; it increases by one after each fast-loader batch.
	 */
	private int seqNo = 1;

	public DmCompareProcessor(DTSSession session, String tableName, boolean supportFldr) {
		this.tableName = tableName;
		this.session = session;
		Dialect dmDialect = new Dm7Dialect();
		// The table is created before either write path is chosen, so both paths load into it; a
		// failure here is only logged.
		createTable();
		if (supportFldr) {
			try {
				dm7FastLoader = new Dm7FastLoader();
				dm7FastLoader.init(session, tableName, new DM7FldrProperty(), "", false);
				dataConvertor = new DataConvertor(dm7FastLoader.getInstance(), 0);
				useFldr = true;
				// On success the constructor returns before any JDBC setup, so conn and ps stay
				// null; add, commit and close branch on useFldr to avoid them.
				return;
			} catch (Throwable e) {
				// Any failure while setting up the fast loader leads to the JDBC path below.
				supportFldr = false;
			}
		}
		try {
			conn = session.borrowSession();
		} catch (Exception e) {
			log.error("create diff conn error!", e);
			return;
		} finally {
			// This runs whether or not borrowing succeeded, unloading the default JDBC driver
			// named by the dialect.
			DriverLoader.unloadDefaultDriver(dmDialect.getJdbcDriver());
		}

		try {
			// Auto-commit is off so each batch becomes one explicit commit in commit(); addEnd
			// turns it back on.
			conn.getConnection().setAutoCommit(false);
			ps = conn.getConnection().prepareStatement("INSERT INTO " + this.tableName + " VALUES(?,?)");
		} catch (SQLException e) {
			e.printStackTrace();
			return;
		}
	}

	@Override
	public void close() throws Exception {
		// The table is dropped before the loader is freed or the session is returned.
		this.dropTable();
		if (useFldr) {
			if (dm7FastLoader != null) {
				dm7FastLoader.free();
			}
		} else {
			MiscUtil.close(ps);
			session.returnSession(conn);
		}
	}

	private void createTable() {
		Statement stment = null;

		// MD5 receives getKey(co), the compare value; DETAIL receives the JSON of getValue(co,
		// useRowid).
		String sql = "CREATE TABLE " + this.tableName + "(MD5 CHAR(32),DETAIL TEXT)";
		Session session1 = null;
		try {
			session1 = session.borrowSession();
			stment = session1.getConnection().createStatement();
			stment.execute(sql);

		} catch (Exception e) {
			log.error("create diff table error!" + "-" + sql, e);
			return;
		} finally {
			MiscUtil.close(stment);
			session.returnSession(session1);
		}
	}

	private void dropTable() {
		Statement stment = null;

		String sql = "DROP TABLE " + this.tableName + " CASCADE";
		Session conn = null;
		try {
			conn = session.borrowSession();
			stment = conn.getConnection().createStatement();
			stment.execute(sql);

		} catch (Exception e) {
			log.error("drop diff table error!" + "-" + sql, e);
			return;
		} finally {
			MiscUtil.close(stment);
			session.returnSession(conn);
		}
	}

	private void commit() throws Exception {
		if (useFldr) {
			// Sends the whole buffered batch in one call; if sendRows reports failure, the flush
			// is skipped and no error is raised.
			boolean success = sendRows(dataConvertor, list.toArray(new CompareObject[0]), seqNo++);
			if (!success) {
				return;
			}
			dm7FastLoader.flush();
		} else {
			ps.executeBatch();
			conn.getConnection().commit();
		}
	}

	@Override
	public void add(CompareObject co) throws Exception {
		if (useFldr) {
			// Starts a new list at the beginning of each batch, because the previous batch was
			// already sent by commit.
			if (this.addCount == 0) {
				list = new ArrayList<>();
			}
			list.add(co);
		} else {
			ps.setString(1, getKey(co));
			ps.setString(2, JsonUtil.toJson(getValue(co, useRowid)));
			ps.addBatch();
		}
		this.addCount++;

		// An equality test is enough because addCount is reset right after every commit.
		if (this.addCount == COMMIT_BATCH_SIZE) {
			commit();
			this.addCount = 0;
		}
	}

	@Override
	public void addEnd() throws Exception {
		// When no rows are pending, nothing is committed, and neither done() nor the auto-commit
		// reset runs.
		if (this.addCount > 0) {
			commit();
			if (useFldr) {

				try {
					// Exceptions from completing the load are swallowed.
					dm7FastLoader.done();
				} catch (Exception e) {
				}
			} else {
				conn.getConnection().setAutoCommit(true);
			}
		}
	}

	@Override
	public CompareObject findAndRemove(CompareObject obj) {
		// Only the first row that matches the key is read.
		String sql = "SELECT MD5,DETAIL FROM " + this.tableName + " WHERE MD5=?";
		PreparedStatement stment = null;
		ResultSet rs = null;
		Session conn = null;
		try {
			conn = session.borrowSession();
			stment = conn.getConnection().prepareStatement(sql);
			stment.setString(1, getKey(obj));
			rs = stment.executeQuery();
			if (rs.next()) {
				String key = rs.getString(1);
				String detail = rs.getString(2);
				CompareObject c = new CompareObject();
				fillKey(c, key);
				fillDetail(c, JsonUtil.fromJson(detail, String[].class), useRowid);
				// The stored row is deleted by the key of the argument object.
				this.delete(obj);
			}
		} catch (Exception e) {
			log.error("find and delete error!" + "-" + sql, e);
			return null;
		} finally {
			MiscUtil.close(stment);
			session.returnSession(conn);
		}

		return null;
	}

	public void delete(CompareObject obj) {
		String sql = "DELETE FROM " + this.tableName + " WHERE MD5=?";
		PreparedStatement stment = null;
		Session conn = null;
		try {
			conn = session.borrowSession();
			stment = conn.getConnection().prepareStatement(sql);
			stment.setString(1, getKey(obj));
			stment.execute();
		} catch (Exception e) {
			log.error("delete error!" + "-" + sql, e);
		} finally {
			MiscUtil.close(stment);
			session.returnSession(conn);
		}

	}

	@Override
	public void traverseKey(Function<CompareObject, Boolean> fun) {
		// Keys are visited in ascending MD5 order; each CompareObject carries only its key, with
		// no details.
		String sql = "SELECT MD5 FROM " + this.tableName + " ORDER BY MD5";
		Statement stment = null;
		ResultSet rs = null;
		Session conn = null;
		try {
			conn = session.borrowSession();
			stment = conn.getConnection().createStatement();
			rs = stment.executeQuery(sql);
			while (rs.next()) {
				String key = rs.getString(1);
				CompareObject c = new CompareObject();
				fillKey(c, key);
				// A callback result of false stops the walk early.
				if (!fun.apply(c))
					break;
			}
		} catch (Exception e) {
			log.error("traverse error!" + "-" + sql, e);
		} finally {
			MiscUtil.close(stment);
			session.returnSession(conn);
		}
	}

	@Override
	public void traverse(Function<CompareObject, Boolean> fun) {
		// Like traverseKey, but each object is rebuilt with details decoded from the JSON in
		// DETAIL.
		String sql = "SELECT MD5,DETAIL FROM " + this.tableName + " ORDER BY MD5";
		Statement stment = null;
		ResultSet rs = null;
		Session conn = null;
		try {
			conn = session.borrowSession();
			stment = conn.getConnection().createStatement();
			rs = stment.executeQuery(sql);
			while (rs.next()) {
				String key = rs.getString(1);
				String detail = rs.getString(2);
				CompareObject c = new CompareObject();
				fillKey(c, key);
				fillDetail(c, JsonUtil.fromJson(detail, String[].class), useRowid);
				if (!fun.apply(c))
					break;
			}
		} catch (Exception e) {
			log.error("traverse error!" + "-" + sql, e);
		} finally {
			MiscUtil.close(stment);
			session.returnSession(conn);
		}
	}

	@Override
	public void fillDetail(CompareObject co) {
		// If no row matches, co is left unchanged.
		String sql = "SELECT DETAIL FROM " + this.tableName + " WHERE MD5=?";
		PreparedStatement stment = null;
		ResultSet rs = null;
		Session conn = null;
		try {
			conn = session.borrowSession();
			stment = conn.getConnection().prepareStatement(sql);
			stment.setString(1, getKey(co));
			rs = stment.executeQuery();
			if (rs.next()) {
				String detail = rs.getString(1);
				// Turns the stored JSON back into details, or into a rowid when useRowid is set.
				fillDetail(co, JsonUtil.fromJson(detail, String[].class), useRowid);
			}
		} catch (Exception e) {
			log.error("traverse error!" + "-" + sql, e);
		} finally {
			MiscUtil.close(stment);
			session.returnSession(conn);
		}

	}

	/**
	 * Builds two column arrays for the converter. Column 1 holds the compare value and column 2
	 * holds the JSON of getValue, both encoded in the platform default charset. Each row's byte
	 * length goes into ind_lens and the byte total into totalCollen, with -1 marking a null value.
	 * For example, the values "ab" and null give ind_lens [2,-1] and totalCollen 2.
	 */
	public boolean sendRows(DataConvertor dataConvertor, CompareObject[] rows, int seqNO) throws Exception {
		int rowCount = rows.length;
		if (rowCount > 0) {
			StringEncoder encoder = StringEncoder.getInstance(Charset.defaultCharset().name());
			String dataFormat = null;
			int totalCollen = 0;
			int[] ind_lens = null;
			// set column 1
			ind_lens = new int[rowCount];
			byte[][] val = new byte[rowCount][];
			for (int r = 0; r < rowCount; r++) {
				String str = (String) rows[r].getCompareValue();
				if (str != null) {
					val[r] = encoder.getBytes(str);
					int len = val[r].length;
					totalCollen += len;
					ind_lens[r] = len;
				} else {
					ind_lens[r] = -1;
					val[r] = null;
				}
			}
			dataConvertor.setStringArray(1, dataFormat, val, totalCollen, ind_lens);
			val = null;
			ind_lens = null;
			// set column 2
			totalCollen = 0;
			ind_lens = new int[rowCount];
			val = new byte[rowCount][];
			for (int r = 0; r < rowCount; r++) {
				String str = JsonUtil.toJson(getValue(rows[r], useRowid));
				if (str != null) {
					val[r] = encoder.getBytes(str);
					int len = val[r].length;
					totalCollen += len;
					ind_lens[r] = len;
				} else {
					ind_lens[r] = -1;
					val[r] = null;
				}
			}
			dataConvertor.setStringArray(2, dataFormat, val, totalCollen, ind_lens);
			val = null;
			ind_lens = null;
		}

		// This runs even when rows is empty, in which case no columns are set and a row count of 0
		// is sent.
		return dataConvertor.sendRows(rowCount, seqNO);
	}
}
