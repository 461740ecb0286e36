package com.norrolix.dem.client.model.dma.subscription;

import java.io.Serializable;

public class SubscriptionResource implements Serializable {

    private static final long serialVersionUID = 2510547085612589140L;

    private long userId;
    private int resourceType;
    private String resourceId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }
}
