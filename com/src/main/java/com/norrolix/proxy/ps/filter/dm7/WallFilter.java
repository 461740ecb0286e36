/*
 * Applies per-user wall rules to each SQL phase before it reaches the processor, and tracks slow
 * statements per session. The prepare, execute, direct-execute and other phases first check the
 * session lock and timeout kill state. The SQL phases then parse the statement and check its type,
 * hints, table deny and permit lists, literal values and missing WHERE clauses, each failure
 * calling throwException on a ProxyException constant. After the chain returns, the elapsed time
 * feeds the session timeout counter, and a schema change in the response updates processor.schema,
 * which table matching uses to qualify bare names.
 */
package com.norrolix.proxy.ps.filter.dm7;

import com.norrolix.common.util.StringUtil;
import com.norrolix.proxy.ProxyException;
import com.norrolix.proxy.i18n.Messages;
import com.norrolix.proxy.ps.Dm7Processor;
import com.norrolix.proxy.ps.msg.dm7.EXECUTE;
import com.norrolix.proxy.ps.msg.dm7.EXEC_DIRECT;
import com.norrolix.proxy.ps.msg.dm7.PREPARE;
import com.norrolix.proxy.ps.parser.SQLProcessor;

import java.util.Set;
import java.util.regex.Pattern;

import plsql.ParseUtil;
import plsql.SQLInfo;

public class WallFilter extends IFilter
{
	public static final int EC_EXCEED_SESSION_EXECUTE_LIMIT = -604;
	public static final int EC_EXCEED_SESSION_REQUEST_LIMIT = -608;
	
	public WallFilter(Dm7Processor processor)
	{
		super(processor);
	}

	@Override
	public void startup(FilterChain chain) throws Exception 
	{
		super.startup(chain);
	}

	@Override
	public void login(FilterChain chain) throws Exception 
	{
		super.login(chain);
	}

	@Override
	public void prepare(FilterChain chain) throws Exception 
	{
		// check session locked
		checkLocked();
			
		// Read before calling on, since afterwards the buffer is read for response fields.
		boolean direct = PREPARE.getReqDirect(processor.buffer);
		String sql = PREPARE.getReqSql(processor.buffer, processor.encoding);
		
		// check sql
		checkSql(sql, direct);
		
		// advance
		long start = System.currentTimeMillis();
		// Timing starts after the checks, so parse time is not counted against queryTimeout.
		super.prepare(chain);
			
		// check sql timeout
		markTimeout(start);
		
		// remember the schema switched to by a directly executed statement
		if(direct && EXECUTE.getRspSqlType(processor.buffer) == 153)
			processor.schema = EXECUTE.getRspSchema(processor.buffer, processor.encoding);
	}
	
	@Override
	public void execute(FilterChain chain) throws Exception 
	{
		// check session locked
		checkLocked();
		
		String sql = EXECUTE.getReqSql(processor.buffer, processor.encoding);
		
		// check sql
		checkSql(sql, false);
		
		// advance
		long start = System.currentTimeMillis();
		super.execute(chain);
			
		// check sql timeout
		markTimeout(start);
		
		// remember the schema switched to by the statement
		if(EXECUTE.getRspSqlType(processor.buffer) == 153)
			processor.schema = EXECUTE.getRspSchema(processor.buffer, processor.encoding);
	}

	@Override
	public void execDirect(FilterChain chain) throws Exception 
	{
		// check session locked
		checkLocked();
		
		String sql = EXEC_DIRECT.getReqSql(processor.buffer, processor.encoding);
		
		// check sql
		checkSql(sql, true);
		
		// advance
		long start = System.currentTimeMillis();
		super.execDirect(chain);
		
		// check sql timeout
		markTimeout(start);

		// remember the schema switched to by the statement
		if(EXEC_DIRECT.getRspSqlType(processor.buffer) == 153)
			processor.schema = EXEC_DIRECT.getRspSchema(processor.buffer, processor.encoding);
	}

	@Override
	public void other(FilterChain chain) throws Exception 
	{
		// check session locked
		checkLocked();
		
		super.other(chain);
	}

	private void checkLocked()
	{
		// A positive lockedTs is the lock start; requests are refused until lockSessionTime ms
		// have passed, and the first request after that clears it. Example: locked at T with
		// lockSessionTime 60000, a request at T+30000 is refused, and one at T+61000 clears the
		// lock and goes on.
		if(processor.session.lockedTs.get() > 0)
		{
			if(System.currentTimeMillis() - processor.session.lockedTs.get() < processor.user.wall.lockSessionTime.value)
				ProxyException.WALL_SESSION_LOCKED_DUE_TO_TIMEOUT.throwException();
			processor.session.lockedTs.set(0);
		}
		
		// Session Level Timeout Control
		if((processor.session.timeoutCount.get() >= processor.user.wall.timeoutCount.value) && (processor.user.wall.timeoutPolicy.value == 1))
			ProxyException.SESSION_CLOSE.throwException(Messages.get("session_killed_due_to_timeout"));
	}
	
	private void markTimeout(long start)
	{
		// Policy 0 turns timeout tracking off; under policy 1 checkLocked closes the session once
		// the count reaches timeoutCount.
		if(processor.user.wall.timeoutPolicy.value == 0)
			return;
		
		if(System.currentTimeMillis() - start > processor.user.wall.queryTimeout.value)
		{
			// Only a span strictly longer than queryTimeout ms counts. Under policy 1 the count
			// keeps growing; under policy 2 reaching the limit resets it and locks the session.
			// Example: timeoutCount 3, policy 2: the third slow statement makes the count 3, so it
			// goes back to 0 and lockedTs is set.
			if((processor.session.timeoutCount.incrementAndGet() >= processor.user.wall.timeoutCount.value) && (processor.user.wall.timeoutPolicy.value == 2))
			{
				processor.session.timeoutCount.set(0);
				processor.session.lockedTs.set(System.currentTimeMillis());
			}
		}
	}
	
	/**
	 * Does nothing when the type is allowed; otherwise it compares the top-level type first, then
	 * the inner types of a block.
	 */
	private void checkSqlType(SQLInfo sqlInfo, int sqlType, boolean allow, ProxyException e)
	{
		if(allow)
			return;
	
		if(sqlInfo.getSqlType() == sqlType)
			e.throwException();
	
		// a block is rejected if any statement inside it has the type
		if(sqlInfo.getSqlType() == 13)
		{
			for(int lockType : sqlInfo.getBLockSqlTypes())
			{
				if(lockType == sqlType)
					e.throwException();
			}
		}
	}
	
	private void checkSql(String sql, boolean direct) throws Exception
	{
		// Unparsable SQL is rejected before any other rule.
		SQLInfo sqlInfo = ParseUtil.parseSql(sql);
		if(sqlInfo.isError())
			ProxyException.WALL_UNPARSED_NOT_ALLOW.throwException();
		
		// SQL Type
		checkSqlType(sqlInfo, 1002, processor.user.wall.createAllow.value, ProxyException.WALL_CREATE_NOT_ALLOW);
		checkSqlType(sqlInfo, 1003, processor.user.wall.alterAllow.value, ProxyException.WALL_ALTER_NOT_ALLOW);
		checkSqlType(sqlInfo, 1004, processor.user.wall.dropAllow.value, ProxyException.WALL_DROP_NOT_ALLOW);
		checkSqlType(sqlInfo, 6, processor.user.wall.callAllow.value, ProxyException.WALL_CALL_NOT_ALLOW);
		checkSqlType(sqlInfo, 1001, processor.user.wall.truncateAllow.value, ProxyException.WALL_TRUNCATE_NOT_ALLOW);
		checkSqlType(sqlInfo, 1005, processor.user.wall.grantAllow.value, ProxyException.WALL_GRANT_NOT_ALLOW);
		checkSqlType(sqlInfo, 1006, processor.user.wall.revokeAllow.value, ProxyException.WALL_REVOKE_NOT_ALLOW);
		checkSqlType(sqlInfo, 13, processor.user.wall.blockAllow.value, ProxyException.WALL_BLOCK_NOT_ALLOW);
		
		// HINT
		if(!processor.user.wall.hintAllow.value && sqlInfo.hasHint())
			ProxyException.WALL_HINT_NOT_ALLOW.throwException();
		
		// DENY TABLES
		if(sqlInfo.getSqlType() == 1)
		{
			// Types 1 to 4 follow the same scheme, each with its own lists: every referenced table
			// is tested against the deny patterns, then must match at least one permit pattern,
			// but only if the permit list is non-empty. Example with schema APP, no deny entries
			// and permit list APP.%: ORDERS passes as APP.ORDERS, while SYS.T is rejected.
			Set<String> tvSet = sqlInfo.getTvSet();
			if(tvSet != null)
			{
				for(String tv : tvSet)
				{
					for(String denyTv : processor.user.wall.insertDenyTables.value)
					{
						if(matchTable(processor.schema, tv, denyTv))
							ProxyException.WALL_INSERT_TABLE_NOT_PERMIT.throwException(tv);
					}
					
					// An empty permit list allows any table that is not denied.
					if(processor.user.wall.insertPermitTables.value.size() != 0)
					{
						boolean allow = false;
						for(String permitTv : processor.user.wall.insertPermitTables.value)
						{
							if(matchTable(processor.schema, tv, permitTv))
							{
								allow = true;
								break;
							}
						}
						
						if(allow == false)
							ProxyException.WALL_INSERT_TABLE_NOT_PERMIT.throwException(tv);
					}
				}
			}
		}
		
		if(sqlInfo.getSqlType() == 2)
		{
			Set<String> tvSet = sqlInfo.getTvSet();
			if(tvSet != null)
			{
				for(String tv : tvSet)
				{
					for(String denyTv : processor.user.wall.deleteDenyTables.value)
					{
						if(matchTable(processor.schema, tv, denyTv))
							ProxyException.WALL_DELETE_TABLE_NOT_PERMIT.throwException(tv);
					}
					
					if(processor.user.wall.deletePermitTables.value.size() != 0)
					{
						boolean allow = false;
						for(String permitTv : processor.user.wall.deletePermitTables.value)
						{
							if(matchTable(processor.schema, tv, permitTv))
							{
								allow = true;
								break;
							}
						}
						
						if(allow == false)
							ProxyException.WALL_DELETE_TABLE_NOT_PERMIT.throwException(tv);
					}
				}
			}
		}
		
		if(sqlInfo.getSqlType() == 3)
		{
			Set<String> tvSet = sqlInfo.getTvSet();
			if(tvSet != null)
			{
				for(String tv : tvSet)
				{
					for(String denyTv : processor.user.wall.updateDenyTables.value)
					{
						if(matchTable(processor.schema, tv, denyTv))
							ProxyException.WALL_UPDATE_TABLE_NOT_PERMIT.throwException(tv);
					}
					
					if(processor.user.wall.updatePermitTables.value.size() != 0)
					{
						boolean allow = false;
						for(String permitTv : processor.user.wall.updatePermitTables.value)
						{
							if(matchTable(processor.schema, tv, permitTv))
							{
								allow = true;
								break;
							}
						}
						
						if(allow == false)
							ProxyException.WALL_UPDATE_TABLE_NOT_PERMIT.throwException(tv);
					}
				}
			}
		}
		
		if(sqlInfo.getSqlType() == 4)
		{
			Set<String> tvSet = sqlInfo.getTvSet();
			if(tvSet != null)
			{
				for(String tv : tvSet)
				{
					for(String denyTv : processor.user.wall.selectDenyTables.value)
					{
						if(matchTable(processor.schema, tv, denyTv))
							ProxyException.WALL_SELECT_TABLE_NOT_PERMIT.throwException(tv);
					}
					
					if(processor.user.wall.selectPermitTables.value.size() != 0)
					{
						boolean allow = false;
						for(String permitTv : processor.user.wall.selectPermitTables.value)
						{
							if(matchTable(processor.schema, tv, permitTv))
							{
								allow = true;
								break;
							}
						}
						
						if(allow == false)
							ProxyException.WALL_SELECT_TABLE_NOT_PERMIT.throwException(tv);
					}
				}
			}
		}
		
		// check sql parameterLess
		if(processor.user.wall.parameterLessAllow.value == false)
		{
			// Rejects a literal constant, as SQLProcessor.hasConst judges it, in the WHERE text,
			// or anywhere in the text for type 1.
			String where = sqlInfo.getWhere();
			if((StringUtil.isNotEmpty(where) && SQLProcessor.hasConst(where))
					|| (sqlInfo.getSqlType() == 1 && SQLProcessor.hasConst(sql)))
				ProxyException.WALL_PARAMETER_LESS_NOT_ALLOW.throwException();
		}
		
		// check sql where always true
		if(processor.user.wall.whereAlwaysTrueAllow.value == false)
		{
			// Types 2 and 3 are rejected when the parser reports no WHERE text at all.
			if((sqlInfo.getSqlType() == 2 || sqlInfo.getSqlType() == 3) && StringUtil.isEmpty(sqlInfo.getWhere()))
				ProxyException.WALL_WHERE_ALWAY_TRUE_NOT_ALLOW.throwException();
		}
	}
	
	/**
	 * Reduces a name to schema.table: one part gets currentSchema in front, two parts stay as they
	 * are, and more parts keep the last two. With schema APP, T gives APP.T and DB.S.T gives S.T;
	 * an empty name gives an empty string.
	 */
	private String getTabFullName(String currentSchema, String name)
	{
		if(StringUtil.isEmpty(name))
			return "";
		
		String[] names = name.split("\\.");
		if(names.length == 1)
			return currentSchema + "." + name;
		if(names.length == 2)
			return name;
		return names[names.length - 2] + "." + names[names.length-1]; 
	}
	
	private boolean matchTable(String currentSchema, String tv1, String tv2)
	{	
		// Both sides are normalized with the same schema, then compared part by part, the first
		// side as text and the second as a pattern.
		String[] tv1Names = getTabFullName(currentSchema, tv1).split("\\.");
		String[] tv2Names = getTabFullName(currentSchema, tv2).split("\\.");
		
		// '%' and '_' in the pattern act as SQL LIKE wildcards
		boolean isMatch = true;
		for(int i=0; i<tv1Names.length; i++)
		{
			// Quotes the pattern part literally, then closes and reopens the quote around each %
			// and _ so they become .* and .; matches() needs the whole part to fit and is
			// case-sensitive. Example: ORDERS against ORD% is tested with \QORD\E.*\Q\E and
			// matches.
			if(!tv1Names[i].matches(Pattern.quote(tv2Names[i]).replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q")))
			{
				isMatch = false;
				break;
			}
		}
		return isMatch;
	}
}
