package com.norrolix.dem.client.model.dbtool.replace;

import com.norrolix.dem.client.model.BaseModel;

public class ReplaceType extends BaseModel {

    private static final long serialVersionUID = -4409601626258658367L;

    private int typeId;
    private String desc;

    public int getTypeId() {
        return typeId;
    }

    public String getDesc() {
        return desc;
    }

    public ReplaceType() {
    }

    public ReplaceType(int typeId, String name, String desc) {
        this.typeId = typeId;
        setName(name);
        this.desc = desc;
    }
}
