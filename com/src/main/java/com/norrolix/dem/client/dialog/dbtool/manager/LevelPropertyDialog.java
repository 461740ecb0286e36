/*
 * Shows the properties of one level and fetches its creation DDL from the policy service. The
 * level given to the constructor is kept here as well as being passed to the superclass.
 * getPropertyItems reads three values from it: policy name, level name and level id. buildDDL
 * sends the level and its policy to the service asynchronously, then passes the returned text to
 * setDDL or shows an error dialog.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyService;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyServiceAsync;
import com.norrolix.manager.model.Level;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * 等级属性对话框
 */
public class LevelPropertyDialog extends DatabaseObjectPropertyDialog
{
    /**
     * Same object handed to the superclass; read by both getPropertyItems and buildDDL.
     */
    private Level level;

    private IPolicyServiceAsync policyService = GWT.create(IPolicyService.class);

    public LevelPropertyDialog(HttpSession httpSession, Level level)
    {
        super(httpSession, level);

        this.level = level;
    }

    @Override
    protected String getDialogImg()
    {
        return Images.LEVEL;
    }

    @Override
    protected String getDatabaseObjectTypeName()
    {
        return "等级";
    }

    @Override
    protected PropertyItem[] getPropertyItems()
    {
        PropertyItem[] propertyItems = new PropertyItem[3];

        // The level must already carry a policy, or this line throws a NullPointerException.
        propertyItems[0] = new PropertyItem("策略名", level.getPolicy().getName(), "等级所属的策略的名称");
        propertyItems[1] = new PropertyItem("等级名", level.getName(), "等级的名称");
        propertyItems[2] = new PropertyItem("等级编号", level.getId(), "等级的编号");

        return propertyItems;
    }

    @Override
    protected void buildDDL()
    {
        // The call returns at once; the DDL text only arrives later through the callback.
        policyService.buildLevelCreateDDL(httpSession, level.getPolicy(), level, new AsyncCallback<String>()
        {
            @Override
            public void onSuccess(String ddl)
            {
                setDDL(ddl);
            }

            @Override
            public void onFailure(Throwable caught)
            {
                // On failure setDDL is not called, so the DDL text is not updated.
                SimpleMessageDialog.openError("获取DDL失败", caught);
            }
        });

    }

}
