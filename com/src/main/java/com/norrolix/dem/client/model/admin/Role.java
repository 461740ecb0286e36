package com.norrolix.dem.client.model.admin;

import com.norrolix.dem.client.model.BaseModel;
import com.norrolix.dem.shared.DemPermission;

/**
 * A role of console users with its module permissions.
 */
public class Role extends BaseModel {

    private static final long serialVersionUID = 3626503560026945939L;

    public static final int TYPE_DEFAULT = 1;

    private long id;
    private String desc;
    private int type;
    private DemPermission permission;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public DemPermission getPermission() {
        return permission;
    }

    public void setPermission(DemPermission permission) {
        this.permission = permission;
    }

    /**
     * Type 1 is a default role, which can be neither changed nor deleted.
     */
    public String getTypeName() {
        return type == TYPE_DEFAULT ? "默认角色" : "自定义角色";
    }

    public void reset(Role role) {
        super.reset(role);
        this.id = role.id;
        this.desc = role.desc;
        this.type = role.type;
        this.permission = role.permission;
    }

    @Override
    public String toString() {
        return getName();
    }
}
