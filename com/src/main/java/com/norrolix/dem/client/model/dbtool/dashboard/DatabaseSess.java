/*
 * Holds one database session's fields plus the address of the database it belongs to; getDbName
 * builds that address as ip:port, and reset copies the session fields from another instance.
 */
package com.norrolix.dem.client.model.dbtool.dashboard;

import com.norrolix.common.cutil.CStringUtil;

import java.io.Serializable;

public class DatabaseSess implements Serializable{

    private static final long serialVersionUID = 6744596986431377544L;

    public long id;
    public String state;
    public String userName;
    public String createTime;
    public String clntIp;
    public String clntType;
    public boolean autoCommit;
    public String ip;
    public String port;
    
    public String instName;
    
    /**
    * 功能描述:用于区分会话属于哪个库
    */
    public String getDbName() {
        if (CStringUtil.isEmpty(ip)) {
            return "";
        }
        return new StringBuilder(ip).append(":").append(port).toString();
    }
        
    public String getVisibleDbName() {
        return getDbName();
    }
    
    /**
     * Copies only the session fields, so ip, port and instName keep this object's own values.
     */
    public void reset(DatabaseSess sess) {
        this.id = sess.id;
        this.state = sess.state;
        this.userName = sess.userName;
        this.createTime = sess.createTime;
        this.clntIp = sess.clntIp;
        this.clntType = sess.clntType;
        this.autoCommit = sess.autoCommit;
    }

}
