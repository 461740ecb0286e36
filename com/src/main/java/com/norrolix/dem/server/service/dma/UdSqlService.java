/*
 * Handles user-defined SQL. When the record's flags ask for it, create and modify parse the
 * submitted text and reject it with a ShowableException. Create only checks that every statement
 * parses. Modify can also check that the last statement still selects the same set of columns as
 * the stored version. All other operations delegate to the SQL DAO unchanged.
 */
package com.norrolix.dem.server.service.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUdSql;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUdSqlStat;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.sql.ParseUtil;
import com.norrolix.common.sql.yacc.SQLLexer;
import com.norrolix.dem.client.model.dma.UdSql;
import com.norrolix.dem.client.model.dma.filter.DatabaseUdSqlFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseUdSqlStatFilter;
import com.norrolix.dem.client.model.dma.filter.UdSqlFilter;
import com.norrolix.dem.client.service.dma.IUdSqlService;
import com.norrolix.dem.server.dao.dma.IUdSqlDao;
import com.norrolix.dem.shared.ShowableException;

import dm.npar.npar_select_item_t;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import plsql.SQLInfo;

/**
 * 用户自定义SQL服务
 * 
 *
 */
public class UdSqlService extends BaseDmaService implements IUdSqlService
{
	private IUdSqlDao udSqlDao = DaoFactory.getDao(IUdSqlDao.class);
	
	@Override
	public UdSql createUdSql(UdSql udSql) 
	{
		// The parse check runs only when the record's checkIsError flag is set; otherwise the text
		// is stored as given.
		if(udSql.isCheckIsError())
		{
			List<String> sqlList = ParseUtil.parseSqls(udSql.getSql()).getSqls();
			if(checkSqlIsError(sqlList))
				throw ShowableException.UDSQL_PARSE_ERROR;
		}
		
		return udSqlDao.createUdSql(udSql);
	}

	@Override
	public UdSql modifyUdSql(UdSql udSql) 
	{
		// The stored SQL is read and split into statements before any check, so the column
		// comparison can use the version being replaced.
		SQLLexer parseOldSqls = ParseUtil.parseSqls(getUdSqlById(udSql.getId()).getSql());
		SQLLexer parseNewSqls = ParseUtil.parseSqls(udSql.getSql());

		if(udSql.isCheckIsError())
		{
			List<String> sqlList = ParseUtil.parseSqls(udSql.getSql()).getSqls();
			if(checkSqlIsError(sqlList))
				throw ShowableException.UDSQL_PARSE_ERROR;
		}
		
		// Only the last statement of each version is compared, and only when both versions contain
		// at least one statement.
		if(udSql.isCheckColumnMatch()&&parseOldSqls.getSqls().size()>0&&parseNewSqls.getSqls().size()>0)
		{
			String oldSql = parseOldSqls.getSqls().get(parseOldSqls.getSqls().size()-1);
			String newSql = parseNewSqls.getSqls().get(parseNewSqls.getSqls().size()-1);
			
			List<npar_select_item_t> oldSelectColumns =  ParseUtil.parseSql(oldSql).getSelectColumns();
			List<npar_select_item_t> newSelectColumns = ParseUtil.parseSql(newSql).getSelectColumns();
			
			// If either last statement yields no select columns, for example because it is not a
			// query, the change is saved without a column check.
			if(oldSelectColumns==null || newSelectColumns==null)
				return udSqlDao.modifyUdSql(udSql);
			
			if(oldSelectColumns.size() != newSelectColumns.size())
				throw ShowableException.UDSQL_COLUMN_UNMATCH ;
			
			// Columns are compared by their string form, ignoring order: old "a, b" and new "b, a"
			// pass, while new "a, c" fails. Duplicates are not counted, so old "a, b" and new "a,
			// a" also pass.
			Set<String> columnSet = new HashSet<String>();
			
			for(int i=0;i<oldSelectColumns.size();i++)
				columnSet.add(oldSelectColumns.get(i).toString());
			
			for(int i=0;i<newSelectColumns.size();i++)
				if(!columnSet.contains(newSelectColumns.get(i).toString()))
					throw ShowableException.UDSQL_COLUMN_UNMATCH ;
		}
		
		return udSqlDao.modifyUdSql(udSql);
	}

	/**
	 * Returns true at the first statement that fails to parse; an empty list returns false.
	 */
	private boolean checkSqlIsError(List<String> sqlList)
	{ 
		for(String sql:sqlList)
		{
			SQLInfo sqlInfo = ParseUtil.parseSql(sql);
			if(sqlInfo.isError())
				return true;
		}
		return false;
	}

	@Override
	public void deleteUdSqlList(List<Long> udSqlIdList)
	{
		// A null or empty list is a no-op.
		if(udSqlIdList == null || udSqlIdList.size() == 0)
			return;
		
		for(Long udSqlId : udSqlIdList)
			udSqlDao.deleteUdSql(udSqlId);
	}

	@Override
	public UdSql getUdSqlById(long udSqlId)
	{
		UdSql udSql = udSqlDao.getUdSqlById(udSqlId);
		// As with scripts, a missing id returns null, and the detail resource list is attached
		// only when the record exists.
		if(udSql != null)
			udSql.setResourceList(udSqlDao.getUdSqlDetailResourceList(udSqlId));
		
		return udSql;
	}
	
	@Override
	public long getUdSqlCount(List<UdSqlFilter> filterList)
	{
		return udSqlDao.getUdSqlCount(filterList);
	}
	@Override
	public List<UdSql> getUdSqlList(List<UdSqlFilter> filterList, long maxRows, long pageNumber)
	{
		return udSqlDao.getUdSqlList(filterList, maxRows, pageNumber);
	}
	
	@Override
	public List<UdSql> getUdSqlListByDbIds(List<String> dbIds)
	{
		return udSqlDao.getUdSqlListByDbIds(dbIds);
	}
	@Override
	public List<DatabaseUdSql> getDatabaseUdSqlList(DatabaseUdSqlFilter filter)
	{
		return udSqlDao.getDatabaseUdSqlList(filter);
	}
	
	@Override
	public long getDatabaseUDSqlStatCount(DatabaseUdSqlStatFilter filter)
	{
		return udSqlDao.getDatabaseUDSqlStatCount(filter);
	}
	
	@Override
	public List<DatabaseUdSqlStat> getDatabaseUDSqlStatList(DatabaseUdSqlStatFilter filter, long numberPerPage, long currentPageNumber)
	{
		return udSqlDao.getDatabaseUdSqlStatList(filter, numberPerPage, currentPageNumber);
	}
}
