package com.norrolix.dem.client.model.dbtool.deploy.empp;

import java.io.Serializable;

/**
 * A BP domain of a cluster deploy; also used by the agent's DPC deploy.
 */
public class DeployBpDomain implements Serializable {

    private static final long serialVersionUID = 2892057195354369820L;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
