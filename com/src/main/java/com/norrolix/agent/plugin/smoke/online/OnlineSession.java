/*
 * Database session for the online smoke tables: it connects on creation, batch-inserts plain and
 * core test logs, and loads a smoke env record. Each save turns every record into one parameter
 * row in the SQL column order and passes all rows to the inherited executeBatch in one call.
 */
package com.norrolix.agent.plugin.smoke.online;

import com.norrolix.agent.AgentException;
import com.norrolix.agent.plugin.smoke.db.DBSession;
import com.norrolix.agent.plugin.smoke.db.model.DB;
import com.norrolix.agent.plugin.smoke.db.model.ResultSetProcessor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class OnlineSession extends DBSession{

	protected OnlineSession(DB db) {
		super(db);
	}
	
	/**
	 * Calls connect() before returning the session.
	 */
	public static OnlineSession newInstance(DB db) throws AgentException{
		OnlineSession s = new OnlineSession(db);
		s.connect();
		return s;
	}
	
	public void saveSmokeLogs(List<SmokeLog> list) throws SQLException{
		
		String sql = "insert into SMOKE_LOG (runid, server, gmt_time, testcase, status, cause_flag, message, runtime) values(?,?,?,?,?,?,?,?)";
		
		List<List<Object>> params = new LinkedList<List<Object>>();
		
		for(SmokeLog smokeLog:list){
			
			// Values follow the insert's column order; status and causeFlag must be non-null
			// because their intValue() is called.
			params.add(Arrays.asList(new Object[]{smokeLog.runid, smokeLog.server, smokeLog.gmtTime, smokeLog.testCase, 
					smokeLog.status.intValue(), smokeLog.causeFlag.intValue(), smokeLog.message, smokeLog.runTime}));
		}
		
		executeBatch(sql, params);
	}
	
	public void saveSmokeCoreLogs(List<SmokeCoreLog> list) throws SQLException{
		
		String sql = "insert into SMOKE_CORE_LOG (runid, server, core, testcase, gmt_time, message) values(?,?,?,?,?,?)";
		
		List<List<Object>> params = new LinkedList<List<Object>>();		
		
		for(SmokeCoreLog smokeCoreLog:list){
			
			// Order matches the insert: core comes third here, and gmt_time fifth.
			params.add(Arrays.asList(new Object[]{smokeCoreLog.runid, smokeCoreLog.server, smokeCoreLog.core, smokeCoreLog.testCase, smokeCoreLog.gmtTime, smokeCoreLog.message}));
		}
		
		executeBatch(sql, params);
	}
	
	/**
	 * 
	 * @param id
	 * @return the smoke env with the given id, or null if none is found
	 * @throws AgentException
	 * @throws SQLException
	 */
	public SmokeEnv getSmokeEnv(String id) throws AgentException, SQLException{
		
		// Joins smoke_env to smoke_type so the type's svn url comes back with the env columns.
		String sql = "select env.id, env.src_branch, env.debug_release, type.type_svn_url, env.ip, env.port, env.dir, env.runid, env.last_runid, env.has_hit_model"
				+" from smoke_env env, smoke_type type where env.id=? and env.smoke_type=type.id";
		
		return select(sql, Arrays.asList(new String[]{id}), new ResultSetProcessor<SmokeEnv>(){

			public SmokeEnv process(ResultSet resultSet) throws SQLException {
				
				SmokeEnv env = null;
				int columnIndex = 0;
				
				// Only the first row is read; with no match env stays null. Pre-incrementing from
				// 0 gives JDBC's 1-based indexes, so id is column 1 and has_hit_model is column
				// 10, matching the select list.
				if(resultSet.next()){
					
					columnIndex = 0;
					env = new SmokeEnv();
					
					env.id = resultSet.getString(++columnIndex);
					env.srcBranch = resultSet.getString(++columnIndex);
					env.debugRelease = resultSet.getString(++columnIndex);
					env.typeSvnUrl = resultSet.getString(++columnIndex);
					env.ip = resultSet.getString(++columnIndex);
					env.port = resultSet.getInt(++columnIndex);
					env.dir = resultSet.getString(++columnIndex);
					env.runid = resultSet.getString(++columnIndex);
					env.lastRunid = resultSet.getString(++columnIndex);
					env.hasHitModel = resultSet.getBoolean(++columnIndex);
				}
				
				return env;
			}
		});		
	}
}
