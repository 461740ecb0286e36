/*
 * Stores one side's unmatched compare rows in an embedded Derby database under dir, in one table
 * of key and JSON-encoded detail. Inserts go through one reused prepared statement in batches, so
 * addEnd must run before findAndRemove or traverse can see the last partial batch. findAndRemove
 * reads the first row with an object's key and then deletes every row with that key. traverse and
 * traverseKey walk rows in key order until the callback returns false, and close deletes the
 * database directory.
 */
package com.norrolix.dts.plugin.support.task.compare.diff;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.dts.core.model.compare.CompareObject;
import com.norrolix.dts.driver.DriverLoader;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.function.Function;

public class DerbyCompareProcessor implements ICompareDiffProcessor{

	protected Log log = LogFactory.getLog(DerbyCompareProcessor.class);
	Connection conn;
	PreparedStatement ps;
	private String tableName= "t1";
	private String dir;
	
	//事务提交数
	private static final int COMMIT_BATCH_SIZE = 1024;
	private int addCount;
	
	private boolean useRowid;

	/**
	 * If connecting, creating the table or preparing the insert fails, the error is reported and
	 * construction ends early, leaving conn or ps null.
	 */
	public DerbyCompareProcessor(String dir) {
		
		this.dir = dir;
		try {
			String driverClasss = "org.apache.derby.jdbc.EmbeddedDriver";
			String url = "jdbc:derby:";
			DriverLoader.loadDriver("D:\\dmetl5\\drivers\\derby.jar", driverClasss);
			// ;create=true makes Derby create the database at dir if it does not exist yet.
			conn = DriverManager.getConnection(url + dir + ";create=true");
		} catch (Exception e) {
			log.error("create diff conn error!-", e);
			return;
		}
		
		

		Statement stment = null;
		// MD5 is CHAR(32), matching a hex MD5 digest; DETAIL holds the JSON text written by add.
		String sql = "CREATE TABLE "+tableName+"(MD5 CHAR(32),DETAIL CLOB)";
		try {
			stment = conn.createStatement();
			stment.execute(sql);
		} catch (Exception e) {
			log.error("create diff table error!-"+sql, e);
			return;
		} finally {
			MiscUtil.close(stment);
		}
		
		try {
			ps = conn.prepareStatement("INSERT INTO "+tableName+" VALUES(?,?)");
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}

	public void close() throws Exception {
			MiscUtil.close(ps);
			MiscUtil.close(conn);
			FileUtil.delete(dir);
	}
	
	
	/**
	 * executeBatch sends the queued inserts; until then they are invisible to queries on this
	 * table.
	 */
	private void commit() throws SQLException {
    	ps.executeBatch();
        conn.commit();
	}
	
	public void add(CompareObject co) throws Exception {
		ps.setString(1, getKey(co));
		ps.setString(2, JsonUtil.toJson(getValue(co,useRowid)));
		ps.addBatch();
		addCount++;
		
		// With COMMIT_BATCH_SIZE 1024, the 1024th add flushes the batch and resets the counter, so
		// at most 1023 rows wait unsent.
		if(addCount == COMMIT_BATCH_SIZE) {
			commit();
			addCount = 0;
		}
	}
	
	public void addEnd() throws Exception {
		if(addCount>0) {
			commit();
		}
	}
	
	/**
	 * Returns null when no row has the key or the query fails; the returned object is rebuilt from
	 * the stored key and detail, not from the argument.
	 */
	public CompareObject findAndRemove(CompareObject obj) {
		String sql = "SELECT MD5,DETAIL FROM "+tableName+" WHERE MD5=?";
		PreparedStatement stment = null;
		ResultSet rs = null;
		try {
			stment = conn.prepareStatement(sql);
			stment.setString(1, getKey(obj));
			rs = stment.executeQuery();
			if (rs.next()) {
				String key = rs.getString(1);
				String detail = rs.getString(2);
				CompareObject c = new CompareObject();
				fillKey(c, key);
				fillDetail(c,JsonUtil.fromJson(detail, String[].class),useRowid);
				// Deletes by the argument's key, which equals the found key, so any duplicate rows
				// sharing it are removed too.
				delete(obj);
				return c;
			}
		} catch (Exception e) {
			log.error("find and delete error!-"+sql, e);
		} finally {
			MiscUtil.close(stment);
		}
		return null;
	}
	
	public void delete(CompareObject obj) {
		String sql = "DELETE FROM "+tableName+" WHERE MD5=?";
		PreparedStatement stment = null;
		try {
			stment = conn.prepareStatement(sql);
			stment.setString(1, getKey(obj));
			stment.execute();
		} catch (Exception e) {
			log.error("delete error!-"+sql, e);
		} finally {
			MiscUtil.close(stment);
		}
	}


	/**
	 * Same walk as traverse but reads only keys, so the objects passed to fun carry no detail.
	 */
	@Override
	public void traverseKey(Function<CompareObject, Boolean> fun) {

		String sql = "SELECT MD5 FROM "+tableName+" ORDER BY MD5";
		Statement stment = null;
		ResultSet rs = null;
		try {
			stment = conn.createStatement();
			rs = stment.executeQuery(sql);
			while(rs.next()) {
				String key = rs.getString(1);
				CompareObject c = new CompareObject();
				fillKey(c, key);
				if(!fun.apply(c)) {
					break;
				}
			}
		} catch (Exception e) {
			log.error("traverse error!-"+sql, e);
		} finally {
			MiscUtil.close(stment);
		}
	
	}
	

	@Override
	public void traverse(Function<CompareObject, Boolean> fun) {
		String sql = "SELECT MD5,DETAIL FROM "+tableName+" ORDER BY MD5";
		Statement stment = null;
		ResultSet rs = null;
		try {
			stment = conn.createStatement();
			rs = stment.executeQuery(sql);
			while(rs.next()) {
				String key = rs.getString(1);
				String detail = rs.getString(2);
				CompareObject c = new CompareObject();
				fillKey(c, key);
				fillDetail(c,JsonUtil.fromJson(detail, String[].class),useRowid);
				if(!fun.apply(c)) {
					break;
				}
			}
		} catch (Exception e) {
			log.error("traverse error!-"+sql, e);
		} finally {
			MiscUtil.close(stment);
		}
	}



	/**
	 * Fills the argument in place from the first row with its key; nothing changes when no row
	 * exists.
	 */
	@Override
	public void fillDetail(CompareObject co) {
		String sql = "SELECT DETAIL FROM "+tableName+" WHERE MD5=?";
		PreparedStatement stment = null;
		ResultSet rs = null;
		try {
			stment = conn.prepareStatement(sql);
			stment.setString(1, getKey(co));
			rs = stment.executeQuery();
			if(rs.next()) {
				String detail = rs.getString(1);
				fillDetail(co,JsonUtil.fromJson(detail, String[].class),useRowid);
			}
		} catch (Exception e) {
			log.error("traverse error!-"+sql, e);
		} finally {
			MiscUtil.close(stment);
		}
	}

}
