/*
 * Declares the serializable description of one column in a returned result set, as paired getters
 * and setters for an int type code, type name, column name, nullability, size, scale and two
 * boolean flags.
 */
package com.norrolix.dem.client.model.dbtool.manager;

import java.io.Serializable;

/**
 * 返回结果集的列信息
 */
public interface ICSQLColumn extends Serializable{

	public int getType();

	public void setType(int type);

	public String getName();

	public void setName(String name);

	public String getTypeName();

	public void setTypeName(String typeName);

	public boolean isAllowNull();

	public void setAllowNull(boolean allowNull);

	public int getSize();

	public void setSize(int size);

	public int getScale();

	public void setScale(int scale);

	public boolean isVisualColumn();

	public void setVisualColumn(boolean visualColumn);

	public boolean isIdentity();

	public void setIdentity(boolean identity);

}
