package com.norrolix.dem.client.model.dbtool.deploy.empp;

import java.io.Serializable;

/**
 * A BP group of a cluster deploy; also used by the agent's DPC deploy.
 */
public class DeployBpGroup implements Serializable {

    private static final long serialVersionUID = -3076852814205919782L;

    private String name;
    private String desc;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Groups with the same name are equal, as DeployRaft compares its group lists by content.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DeployBpGroup)) {
            return false;
        }
        String otherName = ((DeployBpGroup) obj).name;
        return name == null ? otherName == null : name.equals(otherName);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
