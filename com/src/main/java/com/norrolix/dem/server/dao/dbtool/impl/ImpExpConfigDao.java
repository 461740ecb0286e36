/*
 * Records import/export jobs in dem.dbtool_manager_imp_exp and lists them, with paging and
 * filtering. Creating a job first deletes any row and notify entry with the same ID, then inserts
 * a fresh unfinished row and registers the owner as the user to notify. finishImpExp and
 * cancelImpExp close a job by setting finished = 1; cancelling also marks it unsuccessful and
 * canceled. getImpExps builds its SQL from the paging arguments and the filters, then maps rows by
 * column position.
 */
package com.norrolix.dem.server.dao.dbtool.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.dem.client.model.dbtool.manager.ImpExp;
import com.norrolix.dem.client.model.dbtool.manager.ImpExpFilter;
import com.norrolix.dem.server.dao.BaseNeedNotifyDao;
import com.norrolix.dem.server.dao.dbtool.IImpExpConfigDao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@Service
public class ImpExpConfigDao extends BaseNeedNotifyDao implements IImpExpConfigDao {

    @Override
    public void createImpExp(ImpExp impExp) {
        // Deleting first makes create behave as replace for an existing ID; the notify entry
        // removed here is added back after the insert.
        deleteImpExp(impExp.getId());
        // Thirteen placeholders are bound; GMT_CREATE and GMT_MODIFY come from sysdate and
        // successful is fixed at 0.
        String sql = "insert into dem.dbtool_manager_imp_exp (ID, USER_ID, GMT_CREATE, GMT_MODIFY, EXP, IMP_EXP_TYPE,IMP_EXP_TYPE_DESC, IMP_EXP_OBJ, DMP_FILE, LOG_FILE, db_session_host,db_session_port,db_session_login_name, IMP_EXP_CMD,finished,successful) values(?, ?, sysdate,sysdate,?, ?,?, ?,?, ?, ?,?, ?,?, ?,0);";
        List<Object> paramList = new ArrayList<Object>();
        paramList.add(impExp.getId());
        paramList.add(impExp.getUserId());
        paramList.add(impExp.isExp() ? 1 : 0);
        paramList.add(impExp.getImpExpType());
        paramList.add(impExp.getImpExpTypeStr());
        paramList.add(impExp.getImpExpObjs());
        paramList.add(impExp.getDmpFile());
        paramList.add(impExp.getLogFile());

        paramList.add(impExp.getDbSessionHost());
        paramList.add(impExp.getDbSessionPort());
        paramList.add(impExp.getDbSessionLoginName());

        paramList.add(impExp.getCmd());

        // This value fills the finished column, so every new job starts unfinished.
        paramList.add(0);


        update(sql, paramList);
        addNotifyUser(String.valueOf(impExp.getId()), new long[]{impExp.getUserId()});
    }

    @Override
    public void finishImpExp(String impExpId, boolean successful) {
        String sql = "update dem.dbtool_manager_imp_exp set finished =1,successful=? ,gmt_modify = sysdate where id = ?";
        update(sql, new Object[]{successful ? 1 : 0, impExpId});
    }

    @Override
    public void cancelImpExp(String impExpId) {
        String sql = "update dem.dbtool_manager_imp_exp set finished =1,successful=0 ,canceled=1, gmt_modify = sysdate where id = ?";
        update(sql, new Object[]{impExpId});
    }

    @Override
    public List<ImpExp> getImpExps(List<ImpExpFilter> filterList, long pageSize, long pageNum) {
        ResultSetProcessor<List<ImpExp>> rsp = new ResultSetProcessor<List<ImpExp>>() {
            @Override
            public List<ImpExp> process(ResultSet rs) throws SQLException {
                List<ImpExp> impExpList = new ArrayList<ImpExp>();
                ImpExp impExp = null;
                while (rs.next()) {
                    // Columns are read by position and must follow the SELECT list below;
                    // IMP_EXP_TYPE_DESC is not selected, so it is never set on the returned
                    // objects.
                    int index = 0;
                    impExp = new ImpExp();
                    impExp.setId(rs.getLong(++index));
                    impExp.setUserId(rs.getLong(++index));
                    impExp.setGmtCreate(rs.getString(++index));
                    impExp.setGmtModify(rs.getString(++index));
                    impExp.setExp(rs.getInt(++index) == 1 ? true : false);
                    impExp.setImpExpType(rs.getInt(++index));
                    impExp.setImpExpObjs(rs.getString(++index));
                    impExp.setDmpFile(rs.getString(++index));
                    impExp.setLogFile(rs.getString(++index));

                    impExp.setDbSessionHost(rs.getString(++index));
                    impExp.setDbSessionPort(rs.getString(++index));
                    impExp.setDbSessionLoginName(rs.getString(++index));

                    impExp.setCmd(rs.getString(++index));
                    impExp.setFinished(rs.getInt(++index) == 1);
                    impExpList.add(impExp);
                }

                return impExpList;
            }
        };

        List<Object> paramList = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder(256);
        // Paging is used only when both values are positive; for example pageSize 20 and pageNum 3
        // give "select top 40, 20", where 40 is the rows of the first two pages and 20 is one
        // page.
        if (pageSize > 0 && pageNum > 0) {
            sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
        } else {
            sql.append("select");
        }
        sql.append(" ie.ID,ie.USER_ID,ie.GMT_CREATE,ie.GMT_MODIFY,ie.EXP,ie.IMP_EXP_TYPE,ie.IMP_EXP_OBJ,")
                .append(" ie.DMP_FILE,ie.LOG_FILE,");
        sql.append("ie.db_session_host,ie.db_session_port,ie.db_session_login_name,");
        sql.append("ie.imp_exp_cmd,ie.FINISHED");
        sql.append(" from DEM.DBTOOL_MANAGER_IMP_EXP ie");
        sql.append(" where ie.flag=1");
        // Filter type 1 matches the job ID and type 2 the user ID, each parsed with Long.valueOf,
        // so a non-numeric value throws NumberFormatException; other types are skipped.
        if (filterList != null) {
            for (ImpExpFilter filter : filterList) {
                if (filter.getFilterType() == 1) {
                    sql.append(" and ie.id = ?");
                    paramList.add(Long.valueOf(filter.getFilterValue()));
                } else if (filter.getFilterType() == 2) {
                    sql.append(" and ie.user_id = ?");
                    paramList.add(Long.valueOf(filter.getFilterValue()));
                }
            }
        }
        return select(sql.toString(), paramList, rsp);
    }

    /**
     * Removes both the job row and its notify entry; createImpExp calls it before inserting.
     */
    public void deleteImpExp(long id) {
        String sql = "delete from dem.dbtool_manager_imp_exp where id = ?";
        update(sql, new Object[]{id});
        deleteNotifyUser(String.valueOf(id));
    }

}
