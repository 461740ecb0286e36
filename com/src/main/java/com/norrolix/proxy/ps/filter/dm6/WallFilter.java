/*
 * Enforces per-user SQL restrictions and a query-timeout policy around the prepare, execute and
 * other phases. Before a prepare continues, its SQL is parsed and checked by statement type, hint,
 * table deny and permit lists, literal constants and a missing WHERE; each rejection calls the
 * matching ProxyException's throwException. Prepare and execute time the downstream call so
 * markTimeout can count slow calls and lock the session. When the response's cmd has 152 in its
 * low 12 bits, the current database and schema names are read from it. Those names then qualify
 * unqualified table names during matching.
 */
package com.norrolix.proxy.ps.filter.dm6;

import com.norrolix.common.util.StringUtil;
import com.norrolix.proxy.ProxyException;
import com.norrolix.proxy.i18n.Messages;
import com.norrolix.proxy.ps.Dm6Processor;
import com.norrolix.proxy.ps.msg.dm6.MSG;
import com.norrolix.proxy.ps.msg.dm7.PREPARE;
import com.norrolix.proxy.ps.parser.SQLProcessor;

import java.util.Set;
import java.util.regex.Pattern;

import plsql.ParseUtil;
import plsql.SQLInfo;

public class WallFilter extends IFilter {

	public static final int EC_EXCEED_SESSION_EXECUTE_LIMIT=-604;
	public static final int EC_EXCEED_SESSION_REQUEST_LIMIT=-608;

	public WallFilter(Dm6Processor processor) {
		super(processor);
	}

	@Override
	public void startup(FilterChain chain) throws Throwable {
		super.startup(chain);
	}

	@Override
	public void login(FilterChain chain) throws Throwable {
		super.login(chain);
	}

	@Override
	public void prepare(FilterChain chain) throws Throwable {
		// The lock check and SQL checks run before the request goes down the chain; in other, the
		// lock check runs only after the chain.
		checkLocked();
		boolean direct=PREPARE.getReqDirect(processor.buffer);
		String sql=PREPARE.getReqSql(processor.buffer,processor.encoding);
		checkSql(sql,direct);
		long start=System.currentTimeMillis();
		super.prepare(chain);
		// The measured time covers the whole downstream call, including later filters and the
		// processor.
		markTimeout(start);
		if(direct){
			// Bits above the low twelve are ignored, so a cmd of 0x1098 also yields 152.
			if((MSG.getCmd(processor.buffer) & 0xfff) == 152)
				setDBNameAndSchema();
		}
	}

	@Override
	public void execute(FilterChain chain) throws Throwable {
		checkLocked();
		long start=System.currentTimeMillis();
		super.execute(chain);
		markTimeout(start);
		if((MSG.getCmd(processor.buffer) & 0xfff) == 152)
			setDBNameAndSchema();
	}

	@Override
	public void other(FilterChain chain) throws Throwable {
		super.other(chain);
		checkLocked();
	}

	/** 检测当前会话是否为锁定状态 */
	private void checkLocked() {
		//处理会话因超时而锁定的情况，根据策略决定是否关闭会话和lockSessionTime自动解锁的处理
		if(processor.session.lockedTs.get() > 0){   //会话是超时锁定
			// With lockSessionTime 60000 and a lock set 10000 ms ago, the session is still locked;
			// after 60000 ms the lock is cleared and the request proceeds.
			if(System.currentTimeMillis() - processor.session.lockedTs.get() < processor.user.wall.lockSessionTime.value)   //会话没有过期
				ProxyException.WALL_SESSION_LOCKED_DUE_TO_TIMEOUT.throwException();
			processor.session.lockedTs.set(0);   //会话时间已过期解除锁定
		}
		// This check runs even when no lock is set, and policy 1 closes the session once the count
		// reaches the limit.
		if(processor.session.timeoutCount.get() >= processor.user.wall.timeoutCount.value)   //超时次数达到配置时
			if(processor.user.wall.timeoutPolicy.value == 1)  //超时策略为1时直接关闭会话
				ProxyException.SESSION_CLOSE.throwException(Messages.get("session_killed_due_to_timeout"));
	}

	/** 标记超时 */
	private void markTimeout(long start) {
		// Policy 1 only counts, leaving closure to checkLocked on a later request; policy 2 locks
		// and restarts the count. For example, with queryTimeout 5000 and timeoutCount 3, the
		// third call over 5000 ms sets lockedTs.
		if(processor.user.wall.timeoutPolicy.value == 0) return;  //策略为无超时处理时
		if(System.currentTimeMillis() - start > processor.user.wall.queryTimeout.value){  //SQL处理超时
			if(processor.session.timeoutCount.incrementAndGet()>=processor.user.wall.timeoutCount.value){  //超时次数达到配置时
				if(processor.user.wall.timeoutPolicy.value == 2){  //超时策略为2时置会话锁定
					processor.session.timeoutCount.set(0);
					processor.session.lockedTs.set(System.currentTimeMillis());
				}
			}
		}
	}

	/** SQL类型 */
	private void checkSqlType(SQLInfo sqlInfo,int sqlType,boolean allow,ProxyException e){
		// A type is rejected if the statement is of that type, or if it is a block (type 13)
		// containing it. A block holding a DROP is thus refused when dropAllow is false, even if
		// blockAllow is true.
		if(allow) return;
		if(sqlInfo.getSqlType()==sqlType)
			e.throwException();
		if(sqlInfo.getSqlType()==13){  //语句块：检查块内包含的语句类型
			for(int i:sqlInfo.getBLockSqlTypes())
				if(i==sqlType)
					e.throwException();
		}
	}

	private void checkSql(String sql, boolean direct) throws Exception {
		Set<String> tvSet;
		// Unparseable SQL is refused first; the type checks then run in a fixed order, so the
		// first disallowed type decides which exception is used.
		SQLInfo sqlInfo=ParseUtil.parseSql(sql);
		if(sqlInfo.isError()) ProxyException.WALL_UNPARSED_NOT_ALLOW.throwException();
		checkSqlType(sqlInfo,1002,processor.user.wall.createAllow.value,ProxyException.WALL_CREATE_NOT_ALLOW);
		checkSqlType(sqlInfo,1003,processor.user.wall.alterAllow.value,ProxyException.WALL_ALTER_NOT_ALLOW);
		checkSqlType(sqlInfo,1004,processor.user.wall.dropAllow.value,ProxyException.WALL_DROP_NOT_ALLOW);
		checkSqlType(sqlInfo,6,processor.user.wall.callAllow.value,ProxyException.WALL_CALL_NOT_ALLOW);
		checkSqlType(sqlInfo,1001,processor.user.wall.truncateAllow.value,ProxyException.WALL_TRUNCATE_NOT_ALLOW);
		checkSqlType(sqlInfo,1005,processor.user.wall.grantAllow.value,ProxyException.WALL_GRANT_NOT_ALLOW);
		checkSqlType(sqlInfo,1006,processor.user.wall.revokeAllow.value,ProxyException.WALL_REVOKE_NOT_ALLOW);
		checkSqlType(sqlInfo,13,processor.user.wall.blockAllow.value,ProxyException.WALL_BLOCK_NOT_ALLOW);
		//检测用户对HINT的权限
		if(!processor.user.wall.hintAllow.value && sqlInfo.hasHint()){
			ProxyException.WALL_HINT_NOT_ALLOW.throwException();
		}
		// For each referenced table, any match against a deny pattern refuses it. A non-empty
		// permit list also requires at least one match, while an empty list allows any table not
		// denied. A null table set skips the checks; DELETE, UPDATE and SELECT below follow the
		// same rule.
		if(sqlInfo.getSqlType()== 1){  //INSERT
			tvSet=sqlInfo.getTvSet();
			if(tvSet!=null)
				for(String tv:tvSet){
					for(String tvb:processor.user.wall.insertDenyTables.value)
						if(matchTable(processor.dbName, processor.schema, tv,tvb))
							ProxyException.WALL_INSERT_TABLE_NOT_PERMIT.throwException(tv);
					if(processor.user.wall.insertPermitTables.value.size()!=0){
						boolean allow=false;
						for(String tvb:processor.user.wall.insertPermitTables.value)
							if(matchTable(processor.dbName, processor.schema, tv,tvb)){
								allow=true;
								break;
							}
						if(!allow) ProxyException.WALL_INSERT_TABLE_NOT_PERMIT.throwException(tv);
					}
				}
		}
		if(sqlInfo.getSqlType()== 2){  //DELETE
			tvSet=sqlInfo.getTvSet();
			if(tvSet!=null)
				for(String tv:tvSet){
					for(String tvb:processor.user.wall.deleteDenyTables.value)
						if(matchTable(processor.dbName, processor.schema, tv,tvb))
							ProxyException.WALL_DELETE_TABLE_NOT_PERMIT.throwException(tv);
					if(processor.user.wall.deletePermitTables.value.size()!=0){
						boolean allow=false;
						for(String tvb:processor.user.wall.deletePermitTables.value)
							if(matchTable(processor.dbName, processor.schema, tv,tvb)){
								allow=true;
								break;
							}
						if(!allow) ProxyException.WALL_DELETE_TABLE_NOT_PERMIT.throwException(tv);
					}
				}
		}
		if(sqlInfo.getSqlType()== 3){  //UPDATE
			tvSet=sqlInfo.getTvSet();
			if(tvSet!=null)
				for(String tv:tvSet){
					for(String tvb:processor.user.wall.updateDenyTables.value)
						if(matchTable(processor.dbName, processor.schema, tv,tvb))
							ProxyException.WALL_UPDATE_TABLE_NOT_PERMIT.throwException(tv);
					if(processor.user.wall.updatePermitTables.value.size()!=0){
						boolean allow=false;
						for(String tvb:processor.user.wall.updatePermitTables.value)
							if(matchTable(processor.dbName, processor.schema, tv,tvb)){
								allow=true;
								break;
							}
						if(!allow) ProxyException.WALL_UPDATE_TABLE_NOT_PERMIT.throwException(tv);
					}
				}
		}
		if(sqlInfo.getSqlType()== 4){  //SELECT
			tvSet=sqlInfo.getTvSet();
			if(tvSet!=null)
				for(String tv:tvSet){
					for(String tvb:processor.user.wall.selectDenyTables.value)
						if(matchTable(processor.dbName, processor.schema, tv,tvb))
							ProxyException.WALL_SELECT_TABLE_NOT_PERMIT.throwException(tv);
					if(processor.user.wall.selectPermitTables.value.size()!=0){
						boolean allow=false;
						for(String tvb:processor.user.wall.selectPermitTables.value)
							if(matchTable(processor.dbName, processor.schema, tv,tvb)){
								allow=true;
								break;
							}
						if(!allow) ProxyException.WALL_SELECT_TABLE_NOT_PERMIT.throwException(tv);
					}
				}
		}
		// Because && binds tighter than ||, an INSERT is checked over its whole text for constants
		// even when it has no WHERE; other types are checked only within a non-empty WHERE.
		if(processor.user.wall.parameterLessAllow.value != true){
			String where=sqlInfo.getWhere();
			if(StringUtil.isNotEmpty(where) && SQLProcessor.hasConst(where) || (sqlInfo.getSqlType() == 1 && SQLProcessor.hasConst(sql)))
				ProxyException.WALL_PARAMETER_LESS_NOT_ALLOW.throwException();
		}
		// Only a DELETE or UPDATE with an empty or null WHERE triggers this refusal.
		if(processor.user.wall.whereAlwaysTrueAllow.value != true && (sqlInfo.getSqlType() == 2 || sqlInfo.getSqlType() == 3)){
			String where=sqlInfo.getWhere();
			if(StringUtil.isEmpty(where))
				ProxyException.WALL_WHERE_ALWAY_TRUE_NOT_ALLOW.throwException();
		}
	}

	/** 返回指定表名的全名：指定表的类别名.模式名.表名；如未指定模式名则使用当前模式名，表类别名使用当前数据库名 */
	private String getTabFullName(String currentDBName, String currentSchema, String name) {
		// With current names D and S: "t" gives "D.S.t", "s.t" gives "D.s.t", "a.b.c" is
		// unchanged, and "w.x.y.z" keeps its last three parts as "x.y.z". A null database name
		// becomes "null" through String.valueOf.
		if(StringUtil.isEmpty(name)) return "";
		String[] names=name.split("\\.");
		if(names.length == 1) return new StringBuilder(String.valueOf(currentDBName)).append(".").append(currentSchema).append(".").append(name).toString();
		else if(names.length == 2) return new StringBuilder(String.valueOf(currentDBName)).append(".").append(name).toString();
		else if(names.length == 3) return name;
		else return new StringBuilder(names[names.length - 3]).append(".").append(names[names.length - 2]).append(".").append(names[names.length - 1]).toString();
	}

	/** 返回两个表名（正则表达式）是否相配*/
	private boolean matchTable(String currentDBName, String currentSchema, String tv1, String tv2) {
		// Each part of tv1 is matched against a regex built from the quoted tv2 part, where %
		// matches any run and _ matches one character, so "ORD%" matches "ORDERS". Matching is
		// case-sensitive, and the loop follows tv1's part count.
		String[] tv1Names=getTabFullName(currentDBName,currentSchema,tv1).split("\\.");
		String[] tv2Names=getTabFullName(currentDBName,currentSchema,tv2).split("\\.");
		boolean isMatch=true;
		for(int i=0;i<tv1Names.length;i++){
			if(!tv1Names[i].matches(Pattern.quote(tv2Names[i]).replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q"))){
				isMatch=false;
				break;
			}
		}
		return isMatch;
	}

	/** 从响应中读取当前数据库名和模式名 */
	private void setDBNameAndSchema() {
		// The database name is read first, then the schema, each as a length-prefixed string; an
		// empty value keeps the previous name.
		processor.buffer.rewind(64);  //08响应包长度 + 01状态 + 02结果 + 33查询句柄 + 20列个数
		String dbName=processor.buffer.readStringWithLength(processor.encoding);
		String schema=processor.buffer.readStringWithLength(processor.encoding);
		if(!dbName.equals("")) processor.dbName=dbName;
		if(!schema.equals("")) processor.schema=schema;
	}

}
