/*
 * Minimal serializable user record with an id and a name, each carrying an ObjField description
 * for the generated docs.
 */
package com.norrolix.dem.server.servlet.api.v2.base.data;

import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;

/**
 * user data
 */
@DataObj(name="用户(User)")
public class UserData implements Serializable {
    @ObjField(desc = "用户ID。")
    public long id;
    @ObjField(desc = "用户名。")
    public String name;
}
