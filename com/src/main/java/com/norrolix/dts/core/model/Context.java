/*
 * Binds a named TransformObject to a schema name and an object name. mappingDestObject builds a
 * new Context for the destination that carries only these names, clear resets them, and isFilled
 * reports whether an object name is bound.
 */
package com.norrolix.dts.core.model;

/**
 * 上下文
 */
public class Context extends TransformObject
{
    private String objSchemaName;       // 上下文绑定的模式
    private String objName;             // 上下文绑定的对象名

    public String getObjSchemaName()
    {
        return objSchemaName;
    }

    public void setObjSchemaName(String objSchemaName)
    {
        this.objSchemaName = objSchemaName;
    }

    public String getObjName()
    {
        return objName;
    }

    public void setObjName(String objName)
    {
        this.objName = objName;
    }

    @Override
    public String toString()
    {
        // Returns the inherited name field directly, so it yields null when no name is set.
        return this.name;
    }

    @Override
    public TransformObject mappingDestObject()
    {
        // Only the name, object name and schema name are carried over; any other inherited state
        // stays at the new instance's defaults.
        Context destContext = new Context();
        destContext.setName(name);
        destContext.setObjName(objName);
        destContext.setObjSchemaName(objSchemaName);
        return destContext;
    }

    @Override
    public void clear()
    {
        // The parent's state is reset first, then both bindings are set to null, so isFilled
        // returns false afterwards.
        super.clear();
        setObjName(null);
        setObjSchemaName(null);
    }

    @Override
    public boolean isFilled()
    {
        // Only objName is checked: a Context with a schema name but no object name counts as not
        // filled.
        if (objName != null)
        {
            return true;
        }
        return false;
    }
}
