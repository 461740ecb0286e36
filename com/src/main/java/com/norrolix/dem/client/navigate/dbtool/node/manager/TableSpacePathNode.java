/*
 * Leaf tree node for one tablespace path. Opening its properties fetches the data files of the
 * tablespace the path belongs to, then that tablespace's path list, and draws a property dialog
 * once both have arrived. The second request is issued from the first one's success callback, so
 * the dialog never opens with only part of the data. A failure at either step shows an error, and
 * no dialog opens.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.TableSpacePropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceService;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceServiceAsync;
import com.norrolix.manager.model.TableSpaceFile;
import com.norrolix.manager.model.TableSpacePath;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * 表空间路径节点
 */
public class TableSpacePathNode extends ToolTreeNode
{

    /**
     * Expects nodeObject to be a TableSpacePath, because property() casts it without a check.
     */
    public TableSpacePathNode(CommonTreeNode parentNode, Object nodeObject)
    {
        super(parentNode, nodeObject);
    }

    public String getNodeImage()
    {
        return Images.TABLE_SPACE_FILE;
    }

    /**
     * Returning false makes the node a leaf, so the tree shows nothing under a path.
     */
    public boolean hasChild()
    {
        return false;
    }

    public void property()
    {
        final TableSpacePath tsPath = (TableSpacePath) nodeObject;
        final ITableSpaceServiceAsync tsService = GWT.create(ITableSpaceService.class);

        // Both requests pass tsPath.getTs(), so they describe the whole tablespace that owns the
        // path, not the path alone.
        tsService.getTableSpaceFiles(httpSession, tsPath.getTs(), new AsyncCallback<List<TableSpaceFile>>()
        {

            public void onFailure(Throwable caught)
            {
                SimpleMessageDialog.openError("获取数据文件失败!", caught);
            }

            public void onSuccess(final List<TableSpaceFile> tsFileList)
            {
                tsService.getTableSpacePathList(httpSession, tsPath.getTs(),
                        new AsyncCallback<List<TableSpacePath>>()
                        {

                            public void onFailure(Throwable caught)
                            {
                                SimpleMessageDialog.openError("获取HUGE路径失败!", caught);
                            }

                            public void onSuccess(List<TableSpacePath> tsPathList)
                            {
                                // The path's own name goes to the dialog along with the two lists
                                // fetched for its tablespace.
                                new TableSpacePropertyDialog(httpSession, tsPath.getTs(), tsFileList, tsPathList,
                                        tsPath.getName()).draw();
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
