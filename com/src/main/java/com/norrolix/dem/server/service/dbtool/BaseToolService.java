/*
 * Routes database-tool RPC calls so that SQL failures reach the client as a ShowableException
 * carrying the SQL message, the error code and, where one can be found, the caller's HttpSession.
 * It also provides helpers that turn column metadata and server-side rows into client-side header
 * and row lists. doProcessCall invokes the delegate through DEMRPC, and only when that fails does
 * getHttpSession scan the call's parameters for a session to attach.
 */
package com.norrolix.dem.server.service.dbtool;

import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.server.service.BaseDemService;
import com.norrolix.dem.server.service.DEMRPC;
import com.norrolix.dem.shared.ShowableException;
import com.norrolix.monitor.model.ColumnInfo;
import com.google.gwt.user.server.rpc.RPCRequest;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseToolService extends BaseDemService {

    /**
     * Returns the last parameter that is either an HttpSession or a non-empty List whose first
     * element is an HttpSession, because later matches overwrite earlier ones, and returns null
     * when none match. The result can therefore be a List: parameters (sessionList, session) yield
     * the session, but (session, sessionList) yield the list.
     */
    private Object getHttpSession(RPCRequest rpcRequest) {
        Object httpSessionObject = null;
        Object[] parameters = rpcRequest.getParameters();
        for (Object parameter : parameters) {
            if (parameter != null && parameter instanceof HttpSession) {
                httpSessionObject = (HttpSession)parameter;
            }
            if (parameter != null && parameter instanceof List) {
                List<?> tmpList = (List<?>)parameter;
                if (tmpList.size() > 0 && tmpList.get(0) instanceof HttpSession) {
                    httpSessionObject = parameter;
                }
            }

        }
        return httpSessionObject;
    }

    @Override
    protected String doProcessCall(RPCRequest rpcRequest, Session session) throws Throwable {
        String invokeResult = "";
        try {
            invokeResult =
                    DEMRPC.invokeAndEncodeResponse(delegate, rpcRequest.getMethod(), rpcRequest.getParameters(),
                            rpcRequest.getSerializationPolicy(), rpcRequest.getFlags());
        } catch (ShowableException e) {
            throw e;
        } catch (Throwable e) {
            // Only failures for which SQLUtil.getSqlException finds a SQLException are translated,
            // and any other throwable propagates unchanged.
            SQLException sqlException = SQLUtil.getSqlException(e);
            if (sqlException != null) {
                Object httpSessionObject = getHttpSession(rpcRequest);
                ShowableException showableException =
                        new ShowableException(sqlException.getMessage());
                showableException.setSqlException(true);
                showableException.setErrorCode(sqlException.getErrorCode());
                // When getHttpSession found a List rather than a single HttpSession, the exception
                // carries no session.
                showableException.setHttpSession(httpSessionObject instanceof HttpSession ? (HttpSession)httpSessionObject : null);
                throw showableException;
            } else {
                throw e;
            }
        }
        return invokeResult;
    }

    /**
     * A null column list yields an empty list, not null, and the headers keep the order of the
     * columns.
     */
    protected List<String> getHeaders(List<ColumnInfo> columnInfoList) {
        int size = columnInfoList != null ? columnInfoList.size() : 0;
        List<String> headerList = new ArrayList<String>(size);
        if (columnInfoList != null) {
            for (ColumnInfo columnInfo : columnInfoList) {
                headerList.add(columnInfo.getDisplayName());
            }
        }
        return headerList;
    }

    /**
     * The input list must be non-null, and each row becomes a new CSQLRow with status, row number,
     * row id and column count copied as they are.
     */
    protected List<CSQLRow> convertSQLRow(List<SQLRow> sqlRowList) {
        CSQLRow csqlRow = null;
        List<CSQLRow> csqlRowList = new ArrayList<CSQLRow>();
        for (SQLRow sqlRow : sqlRowList) {
            csqlRow = new CSQLRow();
            csqlRow.setStatus(sqlRow.getStatus());
            csqlRow.setRowNumber(sqlRow.getRowNumber());
            csqlRow.setRowId(sqlRow.getRowId());
            csqlRow.setColumnCount(sqlRow.getColumnCount());
            // Each value length is boxed into a new list, so the CSQLRow does not share storage
            // with the SQLRow.
            List<Long> valuesLength = new ArrayList<Long>();
            for (long valueLength : sqlRow.getValuesLength()) {
                valuesLength.add(valueLength);
            }
            csqlRow.setValuesLength(valuesLength);
            Object[] values = sqlRow.getValues();
            String[] strValues = new String[values.length];
            for (int i = 0; i < values.length; i++) {
                // Values are turned into strings with toString, while null values stay null
                // instead of becoming the text "null".
                strValues[i] = values[i] != null ? values[i].toString() : null;
            }
            // Arrays.asList gives a fixed-size list backed by strValues.
            csqlRow.setValues(Arrays.asList(strValues));
            csqlRowList.add(csqlRow);
        }
        return csqlRowList;
    }

}
