/*
 * Holds a selected directory path and a default one; isDefaultPath reports whether the two are
 * equal.
 */
package com.norrolix.dem.client.model.dbtool.deploy;

import com.norrolix.dem.client.model.BaseModel;

public class DeployPath extends BaseModel{
    private static final long serialVersionUID = -6013136832923989771L;
    //选择的目录-例：/dir1/dir2
    String path;
    //默认目录-例：/dir1/dir2
    String defaultPath;
    public String getPath() {
        return path;
    }
    public void setPath(String path) {
        this.path = path;
        if(defaultPath == null){
            path = this.defaultPath;
        }
    }
    public boolean isDefaultPath(){
        // Null-safe: two null values count as the default, but a null path with a non-null default
        // does not.
        return path == null ? defaultPath == null : path.equals(defaultPath);
    }
}
