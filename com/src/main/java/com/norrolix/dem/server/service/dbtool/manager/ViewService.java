/*
 * Serves view administration for the client: most methods pass their arguments on to a view DAO
 * from DaoFactory. The script helpers build SQL text here instead: a private loader returns either
 * the materialized views or the ordinary views of a schema depending on the object type, and the
 * public list methods turn that list into create, drop or select scripts separated by blank lines.
 * Single-view helpers produce create, select, insert and update text from the view's definition,
 * full name and column list, using angle-bracket placeholders where values belong.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IViewService;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.manager.dao.IMViewDao;
import com.norrolix.manager.dao.IViewDao;
import com.norrolix.manager.model.Column;
import com.norrolix.manager.model.MView;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.View;

import java.util.ArrayList;
import java.util.List;

public class ViewService extends BaseToolService implements IViewService {
    /**
     * Used by every method; materialized-view work fetches an IMViewDao from DaoFactory at the
     * point of use.
     */
    private IViewDao viewDao = DaoFactory.getDao(IViewDao.class);

    @Override
    public List<View> getViews(HttpSession httpSession,Schema schema, int type, String symbol, boolean name, boolean comment) {
        return viewDao.getViews(schema,type,symbol,name,comment);
    }

    @Override
    public List<View> getViews(HttpSession httpSession,String schSymbol,boolean schName,boolean schLike,String symbol,boolean name,boolean like,int type,boolean comment,long pageSize,long pageNum,OrderByObject obj){
        return viewDao.getViews(schSymbol,schName,schLike,symbol,name,like,type,comment,pageSize,pageNum,obj);
    }

    @Override
    public int getViewsCount(HttpSession httpSession,String schSymbol,boolean schName,boolean schLike,String symbol,boolean name,boolean like,int type){
        return viewDao.getViewsCount(schSymbol,schName,schLike,symbol,name,like,type);
    }

    public List<String> getViewNames(HttpSession httpSession,String schemaName,int type) {
        return viewDao.getViewNames(schemaName,type);
    }

    @Override
    public void dropView(HttpSession httpSession,View model, boolean isCascade) {
        viewDao.dropView(model,isCascade);
    }

    /**
     * Returns the same instance passed to the DAO, not one reloaded from the database.
     */
    @Override
    public View createView(HttpSession httpSession,View view) {
        viewDao.createView(view);
        return view;
    }

    /**
     * Both the edited and the original view go to the DAO; the edited instance is returned as
     * received.
     */
    @Override
    public View modifyView(HttpSession httpSession,View view, View orgView) {
        viewDao.modifyView(view, orgView);
        return view;
    }

    public List<String> buildViewCreateDDL(HttpSession httpSession,View view){
        return viewDao.buildViewCreateDDL(view);
    }

    @Override
    public String buildViewDropDDL(HttpSession httpSession,View view, boolean cascade) {
        return viewDao.buildDropDDL(view,cascade);
    }

    @Override
    public List<String> buildViewModifyDDL(HttpSession httpSession,View view, View orgView) {
        return viewDao.buildViewModifyDDL(view,orgView);
    }

    @Override
    public boolean checkViewExist(HttpSession httpSession,View view) {
        return viewDao.checkViewExist(view);
    }

    @Override
    public String getViewDDL(HttpSession httpSession,View view) {
        return viewDao.getViewDDL(view);
    }

    @Override
    public List<Column> getViewColumns(HttpSession httpSession,View viewTemp, boolean comment) {
        return viewDao.getViewColumns(viewTemp,comment);
    }

    @Override
    public List<String> getColumnNames(HttpSession httpSession,String schemaName, String viewName) {
        return viewDao.getColumnNames(schemaName,viewName);
    }

    @Override
    public View compileView(HttpSession httpSession,View view) {
        viewDao.compileView(view);
        return view;
    }

    @Override
    public String buildCompileViewDDL(HttpSession httpSession,View view) {
        return viewDao.buildCompileViewDDL(view);
    }
    
    public String getViewCommentDDL(HttpSession httpSession,View view) {
        return viewDao.getViewCommentDDL(view);
    }
    
    // objType -1 表示物化视图
    private List<View> getViewListByTreeNode(HttpSession httpSession,Schema schema, int objType) {
        // For -1, every materialized view of the schema comes from IMViewDao.getMViews(schema,
        // null, false) and is copied into a View list, each MView being added as a View; any other
        // value is passed as the type to viewDao.getViews with no name filter.
        List<View> viewList;
        if (objType == -1) {
            IMViewDao mviewDao = DaoFactory.getDao(IMViewDao.class);
            List<MView> mviewList = mviewDao.getMViews(schema, null, false);
            viewList = new ArrayList<View>();
            for (MView mview : mviewList) {
                viewList.add(mview);
            }
            return viewList;
        } else {
            // The last argument to getViews, the comment flag, is true only when the session's
            // database user type is 0 or 3.
            viewList = viewDao.getViews(schema, objType, null, false, httpSession.getDbSessionUserType() == 0 || httpSession.getDbSessionUserType() == 3);
            return viewList;
        }
    }
    
    /**
     * For each view: its stored definition plus a semicolon, then, when the DAO returns non-empty
     * comment text, that text on its own line and also terminated, then a blank line. Materialized
     * views also get their comment text through the ordinary view DAO.
     */
    public String getViewListCreateDDL(HttpSession httpSession,Schema schema, int objType) {
        List<View> viewList = getViewListByTreeNode(httpSession, schema, objType);

        StringBuilder sql = new StringBuilder();
        for (View view : viewList) {
            sql.append(view.getDefinition());
            CStringUtil.appendSemicolon(sql);

            String comment = viewDao.getViewCommentDDL(view);
            if (CStringUtil.isNotEmpty(comment)) {
                sql.append("\n");
                sql.append(comment);
                CStringUtil.appendSemicolon(sql);
            }

            sql.append("\n");
            sql.append("\n");
        }
        return sql.toString();
    }

    public String getViewListDropDDL(HttpSession httpSession,Schema schema, int objType) {
        List<View> viewList = getViewListByTreeNode(httpSession, schema, objType);

        StringBuilder sql = new StringBuilder();
        for (View view : viewList) {
            // Materialized views are told apart by runtime type, since the loader's list is typed
            // as View; their drop text comes from the materialized-view DAO with false as the
            // second argument, while ordinary views get drop view with the full name.
            if (view instanceof MView) {
                IMViewDao mvDao = DaoFactory.getDao(IMViewDao.class);
                sql.append(mvDao.buildMViewDropDDL((MView) view, false));
            } else {
                sql.append("drop view ").append(view.getFullName()).append(";");
            }
            sql.append("\n");
            sql.append("\n");
        }
        return sql.toString();
    }

    public String getViewListSelectDDL(HttpSession httpSession,Schema schema, int objType) {
        List<View> viewList = getViewListByTreeNode(httpSession, schema, objType);

        StringBuilder sql = new StringBuilder();
        for (View view : viewList) {
            sql.append("select ");
            // Columns are fetched with the comment flag true, one DAO query per view.
            List<Column> columnList = viewDao.getViewColumns(view,true);
            for (Column column : columnList) {
                sql.append('"').append(CSQLUtil.processDoubleQuoteOfName(column.getName())).append("\",");
            }
            // Deletes the trailing comma after the last quoted column; for columns A and B the
            // entry is select "A","B", a newline, then from, the full name and a semicolon. With
            // no columns the deleted character is the space after select.
            sql.deleteCharAt(sql.length() - 1);

            sql.append("\n").append("from ");
            sql.append(view.getFullName()).append(";");

            sql.append("\n");
            sql.append("\n");
        }
        return sql.toString();
    }

    public String getViewCreateDDL(HttpSession httpSession,View view) {
        StringBuilder sql = new StringBuilder();
        sql.append(view.getDefinition());
        CStringUtil.appendSemicolon(sql);

        String comment = getViewCommentDDL(httpSession,view);
        // Unlike getViewListCreateDDL, the comment text is appended as returned, with no semicolon
        // added after it.
        if (CStringUtil.isNotEmpty(comment)) {
            sql.append("\n");
            sql.append(comment);
        }

        return sql.toString();
    }

    /**
     * Same layout as one entry of getViewListSelectDDL, but the columns come through this class's
     * getViewColumns and no blank lines follow.
     */
    public String getViewSelectDDL(HttpSession httpSession,View view) {
        StringBuilder sql = new StringBuilder();
        sql.append("select ");
        List<Column> columnList = getViewColumns(httpSession,view,true);
        for (Column column : columnList) {
            sql.append('"');
            sql.append(CSQLUtil.processDoubleQuoteOfName(column.getName()));
            sql.append("\",");
        }
        sql.deleteCharAt(sql.length() - 1);

        sql.append("\n");
        sql.append("from ");
        sql.append(view.getFullName());
        sql.append(";");

        return sql.toString();
    }

    public String getViewInsertDDL(HttpSession httpSession,View view) {
        StringBuilder sql = new StringBuilder();
        sql.append("insert into ").append(view.getFullName());
        sql.append('(');

        List<Column> columnList = getViewColumns(httpSession,view,true);
        for (Column column : columnList) {
            sql.append('"');
            sql.append(CSQLUtil.processDoubleQuoteOfName(column.getName()));
            sql.append("\", ");
        }
        // Each column adds a two-character separator, so two deletions remove the last one. For a
        // single column ID whose type name is INT, the result is insert into, the full name,
        // ("ID") , a newline and values(<"ID", INT>). At least one column is expected, since
        // otherwise the deletions remove text that comes before the columns.
        sql.deleteCharAt(sql.length() - 1);
        sql.deleteCharAt(sql.length() - 1);
        sql.append(") ");

        sql.append("\n");
        sql.append("values(");
        // One placeholder per column, in angle brackets, naming the column and the type from
        // CSQLUtil.getRealTypeName in place of a value.
        for (Column column : columnList) {
            sql.append("<\"");
            sql.append(CSQLUtil.processDoubleQuoteOfName(column.getName()));
            sql.append("\", ");
            sql.append(CSQLUtil.getRealTypeName(column.getSqlColumn()));
            sql.append(">, ");
        }
        sql.deleteCharAt(sql.length() - 1);
        sql.deleteCharAt(sql.length() - 1);
        sql.append(')');

        return sql.toString();
    }

    public String getViewUpdateDDL(HttpSession httpSession,View view) {
        StringBuilder sql = new StringBuilder();
        sql.append("update ");
        sql.append(view.getFullName());
        sql.append("\n");
        sql.append("set ");

        List<Column> columnList = getViewColumns(httpSession,view,true);
        for (Column column : columnList) {
            sql.append('"');
            sql.append(CSQLUtil.processDoubleQuoteOfName(column.getName()));
            sql.append("\" = ");
            sql.append("<\"");
            sql.append(CSQLUtil.processDoubleQuoteOfName(column.getName()));
            sql.append("\", ");
            sql.append(CSQLUtil.getRealTypeName(column.getSqlColumn()));
            sql.append(">, ");
        }
        // Removes the final comma and space; for columns A and B of type T the set clause reads
        // "A" = <"A", T>, "B" = <"B", T>, and the text ends there with no where clause or
        // semicolon.
        sql.deleteCharAt(sql.length() - 1);
        sql.deleteCharAt(sql.length() - 1);

        return sql.toString();
    }

}
