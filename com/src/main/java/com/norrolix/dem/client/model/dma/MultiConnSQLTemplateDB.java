package com.norrolix.dem.client.model.dma;

import com.norrolix.dem.client.model.BaseModel;

public class MultiConnSQLTemplateDB extends BaseModel {

    private static final long serialVersionUID = 2672073015618140095L;

    private String id;
    private Database database;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Database getDatabase() {
        return database;
    }

    public void setDatabase(Database database) {
        this.database = database;
    }
}
