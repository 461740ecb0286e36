package com.norrolix.dem.client.model;

import java.io.Serializable;

/**
 * Root of the console models carried by GWT-RPC: a name, and copying from another model.
 */
public class BaseModel implements Serializable {

    private static final long serialVersionUID = 3723149190595139521L;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Copies the fields of obj into this model; subclasses copy their own fields after this one.
     */
    public void reset(BaseModel obj) {
        this.name = obj.name;
    }

    /**
     * The section name of an ini model; null unless a subclass names its section.
     */
    public String getNodeName() {
        return null;
    }
}
