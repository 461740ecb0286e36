package com.norrolix.dem.client.model.dbtool.manager;

public class CSQLColumn implements ICSQLColumn {

    private static final long serialVersionUID = -2623069824552494575L;

    private int type;
    private String name;
    private String typeName;
    private boolean allowNull;
    private int size;
    private int scale;
    private boolean visualColumn;
    private boolean identity;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public boolean isAllowNull() {
        return allowNull;
    }

    public void setAllowNull(boolean allowNull) {
        this.allowNull = allowNull;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public boolean isVisualColumn() {
        return visualColumn;
    }

    public void setVisualColumn(boolean visualColumn) {
        this.visualColumn = visualColumn;
    }

    public boolean isIdentity() {
        return identity;
    }

    public void setIdentity(boolean identity) {
        this.identity = identity;
    }
}
