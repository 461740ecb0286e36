/*
 * Serves materialized views, their logs and the tables that can carry them, delegating every call
 * to an IMViewDao obtained once in the constructor. Lookups come in two forms: by Schema with a
 * symbol, or by filter flags with paging and ordering, and the filtered forms each have a count
 * method. Changes come in pairs: a build method that returns the DDL text, and a method that has
 * the DAO perform the action. Create and modify return the object passed in.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IMViewService;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.manager.dao.IMViewDao;
import com.norrolix.manager.model.MView;
import com.norrolix.manager.model.MViewLog;
import com.norrolix.manager.model.MViewTable;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Table;

import java.util.List;

public class MViewService extends BaseToolService implements IMViewService
{
    private IMViewDao mviewDao;

    public MViewService() 
    {
        mviewDao = DaoFactory.getDao(IMViewDao.class);
    }

	public List<MView> getMViews(HttpSession httpSession, Schema schema,
			String symbol, boolean name) {

		// Schema-scoped lookup without paging; symbol and name go to the DAO as given.
		return mviewDao.getMViews(schema, symbol, name);
	}

	public List<MView> getMViews(HttpSession httpSession, String schSymbol,
			boolean schName, boolean schLike, String symbol, boolean name,
			boolean like, boolean comment, long pageSize, long pageNum,
			OrderByObject obj) {
		// This takes the comment flag as well as paging and ordering, and getMViewsCount takes
		// none of the three.
		return mviewDao.getMViews(schSymbol, schName, schLike, symbol, name,
				like, comment, pageSize, pageNum, obj);
	}

	public int getMViewsCount(HttpSession httpSession, String schSymbol,
			boolean schName, boolean schLike, String symbol, boolean name,
			boolean like) {
		return mviewDao.getMViewsCount(schSymbol, schName, schLike, symbol,
				name, like);
	}
	
    public List<Table> getMViewTables(HttpSession httpSession, Schema schema, String symbol, boolean name, boolean log) {
        // The log flag is passed through to the DAO in each of the table lookups and in the table
        // count.
        return mviewDao.getMViewTables(schema, symbol, name, log);
    }

    public List<Table> getMViewTables(HttpSession httpSession, String schSymbol,
			boolean schName, boolean schLike, String symbol, boolean name,
			boolean like, boolean log, long pageSize, long pageNum,
			OrderByObject obj) {
		return mviewDao.getMViewTables(schSymbol, schName, schLike, symbol, name,
				like, log,pageSize,pageNum,obj);
	}

	public int getMViewTablesCount(HttpSession httpSession, String schSymbol,
			boolean schName, boolean schLike, String symbol, boolean name,
			boolean like, boolean log) {
		return mviewDao.getMViewTablesCount(schSymbol, schName, schLike, symbol, name,
				like, log);
	}
	
    public MViewTable getMViewTable(HttpSession httpSession, MView mview) {
        // Returns a single MViewTable for the given view, as the DAO builds it.
        return mviewDao.getMViewTable(mview);
    }
    
    public MViewLog createMViewLog(HttpSession httpSession, MViewLog mvlog) {
        mviewDao.createMViewLog(mvlog);
        return mvlog;
    }
    
    public List<String> buildMViewLogCreateDDL(HttpSession httpSession, MViewLog mvlog) {
        // Create and modify builders return lists of statements, while drop and refresh builders
        // return a single string.
        return mviewDao.buildMViewLogCreateDDL(mvlog);
    }
    
    public void dropMViewLog(HttpSession httpSession, MViewLog mvlog){
    	mviewDao.dropMViewLog(mvlog);
    }
    
    public String buildMViewLogDropDDL(HttpSession httpSession, MViewLog mvlog) {
        return mviewDao.buildMViewLogDropDDL(mvlog);
    }
    
    public MView createMView(HttpSession httpSession, MView mview) {
        mviewDao.createMView(mview);
        return mview;
    }
    
    public List<String> buildMViewCreateDDL(HttpSession httpSession, MView mview) {
        return mviewDao.buildMViewCreateDDL(mview);
    }

    public MView modifyMView(HttpSession httpSession, MView mview, MView orgMview) {
         mviewDao.modifyMView(mview,orgMview);
         // The edited view and the original are both passed to the DAO, and this method returns
         // the edited instance itself.
         return mview;
    }

    public List<String> buildMViewModifyDDL(HttpSession httpSession, MView mview, MView orgMview) {
        return mviewDao.buildMViewModifyDDL(mview,orgMview);
    }
    
    public void dropMView(HttpSession httpSession, MView mview, boolean cascade){
    	// cascade is forwarded as given, and buildMViewDropDDL takes the same flag for the
    	// matching script.
    	mviewDao.dropMView(mview, cascade);
    }
    
    public String buildMViewDropDDL(HttpSession httpSession, MView mview, boolean cascade){
    	return mviewDao.buildMViewDropDDL(mview,cascade);
    }
    
    public void refreshMView(HttpSession httpSession, MView mview, boolean fast,
            boolean complete, boolean force, boolean def, boolean truncate, boolean delete){
    	// The six refresh flags go to the DAO in the same order as in buildMViewRefreshDDL, so a
    	// preview and the actual refresh get identical options when called with the same
    	// arguments.
    	mviewDao.refreshMView(mview, fast, complete, force, def, truncate, delete);
    }
    
    public String buildMViewRefreshDDL(HttpSession httpSession, MView mview, boolean fast, boolean complete,
            boolean force, boolean def, boolean truncate, boolean delete){
    	return mviewDao.buildMViewRefreshDDL(mview, fast, complete, force, def, truncate, delete);
    }
    
    public void purgeMViewLog(HttpSession httpSession,MViewLog mviewLog){
    	// Purging a log has no DDL builder counterpart in this class.
    	mviewDao.purgeMViewLog(mviewLog);
    }

}
