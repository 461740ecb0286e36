/*
 * Lets the user tick tables and views in a chooser and adds them to the object table of a view
 * designer. The designer then asks the server to rebuild the view's SQL from the contents of its
 * three tables. `okPressed` gathers the checked items from both lists inherited from
 * `ObjectChooseDialog` and appends them. It then calls `resetSql`, which sends the table contents
 * to `buildQueryObjectDDL` and writes the returned text into the SQL editor. The dialog closes
 * only when that request succeeds.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.DDSQueryObject;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 视图设计中添加表对象或视图对象的对话框
 */
public class DesignerViewChooseDialog extends ObjectChooseDialog
{
    /**
     * Passed unchanged to `buildQueryObjectDDL` on every rebuild.
     */
    private boolean checkUpdate = false;
    private CommonTable viewObjTable;
    private CommonTable viewOutColTable;
    private CommonTable viewConColTable;
    private CodeMirror sqlCodeMirror;
    
    public DesignerViewChooseDialog(HttpSession httpSession, 
            int actionType, int objTypeSymbol,
            CommonTable viewObjTable, CommonTable viewOutColTable, 
            CommonTable viewConColTable, CodeMirror sqlCodeMirror,
            boolean checkUpdate)
    {
        super(httpSession, actionType, objTypeSymbol);
        
        this.viewObjTable = viewObjTable;
        this.viewOutColTable = viewOutColTable;
        this.viewConColTable = viewConColTable;
        this.sqlCodeMirror = sqlCodeMirror;
        
        this.checkUpdate = checkUpdate;
    }
    
    @Override
    protected void okPressed()
    {
        // Checked tables come first, then checked views. A null list is skipped, so a chooser that
        // loaded only one kind still works.
        final List<DDSQueryObject> objectList = new ArrayList<DDSQueryObject>();
        if (tableQueryObjectList != null)
        {
            for (DDSQueryObject tableObject : tableQueryObjectList)
            {
                if (tableObject.isChecked())
                {
                    objectList.add(tableObject);
                }
            }
        }
        if (viewQueryObjectList != null)
        {
            for (DDSQueryObject viewObject : viewQueryObjectList)
            {
                if (viewObject.isChecked())
                {
                    objectList.add(viewObject);
                }
            }
        }
        DDSQueryObject[] queryObjects = objectList.toArray(new DDSQueryObject[0]);
        // The new objects must be in `viewObjTable` before `resetSql` runs, because the SQL is
        // rebuilt from that table's contents, not from the list built here.
        viewObjTable.addElements(queryObjects);
        viewObjTable.refreshAllElements();
        
        resetSql();
    }
    
    protected void resetSql()
    {
        // A table with no rows sends null rather than an empty array. Every element must be a
        // `DDSQueryObject`, or the typed `toArray` fails with `ArrayStoreException`.
        DDSQueryObject[] objColQueryObjects = null;
        DDSQueryObject[] outColQueryObjects = null;
        DDSQueryObject[] conColQueryObjects = null;
        List<Object> colList = viewObjTable.getElementList();
        if (colList != null && colList.size() > 0)
        {
            objColQueryObjects = colList.toArray(new DDSQueryObject[colList.size()]);
        }
        colList = viewOutColTable.getElementList();
        if (colList != null && colList.size() > 0)
        {
            outColQueryObjects = colList.toArray(new DDSQueryObject[colList.size()]);
        }
        colList = viewConColTable.getElementList();
        if (colList != null && colList.size() > 0)
        {
            conColQueryObjects = colList.toArray(new DDSQueryObject[colList.size()]);
        }
        
        tableService.buildQueryObjectDDL(httpSession, objColQueryObjects, outColQueryObjects, 
                conColQueryObjects, checkUpdate, new AsyncCallback<String>()
        {
            public void onFailure(Throwable caught)
            {
                SimpleMessageDialog.openError("获取DDL失败", caught);
                // On failure the dialog stays open and its buttons are restored, so the user can
                // try OK again.
                enableButtonsAndHideWaiting();
            }

            public void onSuccess(String result)
            {
                sqlCodeMirror.setText(result);
                
                // The dialog is destroyed only after the new SQL has been written into the editor.
                destroy();
            }
            
        });
    }
}
