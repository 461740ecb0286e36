/*
 * Holds the settings for one database: driver class, JDBC url, server, port, user, password and
 * extra driver Properties. DBSession reads them to open a connection. toString and generateId give
 * the same server:port/user text, which leaves the password out. equals and hashCode cover every
 * field including props, and clone copies the fields and deep-clones props, so the copy's
 * Properties can be changed apart from the original.
 */
package com.norrolix.agent.plugin.smoke.db.model;

import com.norrolix.agent.plugin.smoke.util.CloneUtil;
import com.norrolix.common.util.StringUtil;

import java.util.Objects;
import java.util.Properties;

public class DB {

    private String driver;
    private String url;
    private String server;
    private int port;
    private String user;
    private String password;
    
    /**
     * Starts empty; DBSession.connect writes user and password into it when it is non-empty, and
     * this then changes equals and hashCode.
     */
    private Properties props = new Properties();

    @Override
    public Object clone() {
        DB newDB = new DB();
        newDB.driver = this.driver;
        newDB.url = this.url;
        newDB.server = this.server;
        newDB.port = this.port;
        newDB.user = this.user;
        newDB.password = this.password;
        newDB.props = CloneUtil.deepClone(this.props);
        return newDB;
    }

    @Override
    public int hashCode() {
        // A null driver, url, server, user or password hashes as 0, as equals accepts nulls
        // through StringUtil.equals.
        int result = Objects.hashCode(driver);
        // Each field is folded in with multiplier 17, so the order of fields matters for the
        // resulting value.
        result = 17 * result + Objects.hashCode(url);
        result = 17 * result + Objects.hashCode(server);
        result = 17 * result + Integer.valueOf(port).hashCode();
        result = 17 * result + Objects.hashCode(user);
        result = 17 * result + Objects.hashCode(password);
        result = 17 * result + props.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof test also rejects null.
        if (!(obj instanceof DB)) {
            return false;
        }

        DB db = (DB) obj;
        if (StringUtil.equals(driver, db.driver) && StringUtil.equals(url, db.url)
                && StringUtil.equals(server, db.server) && port == db.port
                && StringUtil.equals(user, db.user) && StringUtil.equals(password, db.password)
                && props.equals(db.props)) {
            return true;
        }

        return false;
    }

    @Override
    public String toString() {
        // Example: server " host ", port 1234 and user "sys" give "host:1234/sys".
        return new StringBuilder(StringUtil.trimToEmpty(server)).append(":").append(port).append("/")
                .append(StringUtil.trimToEmpty(user)).toString();
    }

    // as a unique id, is not a connection url
    public String generateId() {
        return new StringBuilder(StringUtil.trimToEmpty(server)).append(":").append(port).append("/")
            .append(StringUtil.trimToEmpty(user)).toString();
    }

    // Server:Port
    public String getServerName() {
        return new StringBuilder(StringUtil.trimToEmpty(server)).append(":").append(port).toString();
    }
    
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Properties getProps() {
        return props;
    }

    /**
     * Replaces the object outright; DBSession.connect treats null props the same as empty ones.
     */
    public void setProps(Properties props) {
        this.props = props;
    }
}
