package com.norrolix.dem.server.sql.editor;

import com.norrolix.common.persistence.model.SQLResultSet;

import java.util.Map;

/**
 * One result of an editor run: its message, its open result set (read further page by page) and
 * the large objects of the rows already sent, by id.
 */
public class ResultTabItem {

    private String message;
    private SQLResultSet resultSet;
    private int id;
    private long elapsedTime;
    private boolean async;
    private Map<String, Object> lobMap;

    public void setMessage(String message) {
        this.message = message;
    }

    public SQLResultSet getResultSet() {
        return resultSet;
    }

    public void setResultSet(SQLResultSet resultSet) {
        this.resultSet = resultSet;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public Map<String, Object> getLobMap() {
        return lobMap;
    }

    public void setLobMap(Map<String, Object> lobMap) {
        this.lobMap = lobMap;
    }
}
