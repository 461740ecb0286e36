/*
 * Holds one database archive destination (name, type, status, destination and space limit) as a
 * serializable bean. The string constants name the archive types and statuses a type or status
 * field can carry. The static getId turns a type string into a numeric id without needing an
 * instance. Only four of the seven type strings have an id.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import java.io.Serializable;

/**
 * 数据库归档信息
 */
public class DatabaseArch implements Serializable {
	private static final long serialVersionUID = 4996453786065386993L;

    public static final String TYPE_LOCAL = "LOCAL";
    public static final String TYPE_REALTIME = "REALTIME";
    public static final String TYPE_SYNC = "SYNC";
    public static final String TYPE_ASYNC = "ASYNC";
    public static final String TYPE_MARCH = "MARCH";
    public static final String TYPE_TIMELY = "TIMELY";
    public static final String TYPE_REMOTE = "REMOTE";
    
    public static final String STATUS_VALID = "VALID";
    public static final String STATUS_INVALID = "INVALID";
    
    
    // 归档类型编号
    public static final int TYPE_UNDEF_ID = -1;
    public static final int TYPE_LOCAL_ID = 2;
    public static final int TYPE_REALTIME_ID = 3;
    public static final int TYPE_ASYNC_ID = 4;
    public static final int TYPE_MARCH_ID = 5;
    
    /**
     * Compares each constant against the argument, so a null type matches none of them and gets
     * TYPE_UNDEF_ID. For example, getId("ASYNC") returns 4, while "SYNC", "TIMELY", "REMOTE" and
     * any unknown string all return -1.
     */
    public static int getId(String type) {
        if (TYPE_LOCAL.equals(type)) {
            return TYPE_LOCAL_ID;
        } else if (TYPE_REALTIME.equals(type)) {
            return TYPE_REALTIME_ID;
        } else if (TYPE_ASYNC.equals(type)) {
            return TYPE_ASYNC_ID;
        } else if (TYPE_MARCH.equals(type)) {
            return TYPE_MARCH_ID;
        }
        return TYPE_UNDEF_ID;
    }
    
    private String name;

    private String type;

    private String status;
    
    private String dest;
    
    private int spaceLimit;

    public void setName(String name) {
        this.name = name;
    }

    
    public String getName() {
        return name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }


    public void setStatus(String status) {
        this.status = status;
    }


    public String getStatus() {
        return status;
    }


    public void setDest(String dest) {
        this.dest = dest;
    }


    public String getDest() {
        return dest;
    }


    public void setSpaceLimit(int spaceLimit) {
        this.spaceLimit = spaceLimit;
    }


    public int getSpaceLimit() {
        return spaceLimit;
    }

    

}
