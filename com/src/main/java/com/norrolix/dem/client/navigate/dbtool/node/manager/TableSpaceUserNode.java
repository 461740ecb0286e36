/*
 * Leaf node for a user listed under a tablespace. Its property action looks up the user by id,
 * fetches that user's detail record, and draws a user property dialog. The detail request runs
 * only after the user lookup returns at least one row. Any failure shows an error instead of the
 * dialog.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.UserPropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.service.dbtool.manager.IUserService;
import com.norrolix.dem.client.service.dbtool.manager.IUserServiceAsync;
import com.norrolix.manager.model.TableSpaceUser;
import com.norrolix.manager.model.User;
import com.norrolix.manager.model.UserInfo;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class TableSpaceUserNode extends ToolTreeNode
{

    /**
     * Expects nodeObject to be a TableSpaceUser, because property() casts it without a check.
     */
    public TableSpaceUserNode(CommonTreeNode parentNode, Object nodeObject)
    {
        super(parentNode, nodeObject);
    }

    public boolean hasChild()
    {
        return false;
    }

    public String getNodeImage()
    {
        return Images.USER;
    }

    public void property()
    {
        TableSpaceUser tsUser = (TableSpaceUser) nodeObject;
        final IUserServiceAsync userService = GWT.create(IUserService.class);

        // The lookup key is tsUser.getId(). The other arguments are fixed values, the same on
        // every call.
        userService.getUsers(httpSession, tsUser.getId(), false, false, 0L, 0L, -1, null, new AsyncCallback<List<User>>()
        {

            public void onFailure(Throwable caught)
            {
                SimpleMessageDialog.openError("获取用户失败!", caught);
            }

            public void onSuccess(final List<User> lst)
            {
                // A null or empty result ends the action silently, with no dialog and no error
                // message.
                if (lst == null || lst.size() == 0)
                {
                    return;
                }

                // Only the first returned user is used. It is final because the nested callback
                // passes it to the dialog.
                final User user = lst.get(0);
                userService.getUserInfo(httpSession, user, new AsyncCallback<UserInfo>()
                {

                    public void onFailure(Throwable caught)
                    {
                        SimpleMessageDialog.openError("获取用户信息失败!", caught);
                    }

                    public void onSuccess(UserInfo userInfo)
                    {
                        // Both password fields are overwritten with placeholder text before the
                        // dialog is built, so the dialog receives the placeholder instead of the
                        // values the service returned.
                        userInfo.setPassword("(PASSWORD)");
                        userInfo.setUserEncryptPassword("(PASSWORD)");

                        new UserPropertyDialog(httpSession, user, userInfo).draw();
                    }
                });
            }
        });
    }

    /**
     * Properties is the only context action this node offers.
     */
    public CommonContextAction[] getSingleActions()
    {
        return new CommonContextAction[]{propertyAction};
    }

}
