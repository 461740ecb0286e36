/*
 * Shows a property view of a context object: it supplies the dialog icon, a type label and three
 * property rows read from the context, and fetches the context's DDL from the server when asked.
 * The base dialog gets the same context through its constructor, while this class keeps its own
 * typed reference for the rows and the DDL request.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IContextService;
import com.norrolix.dem.client.service.dbtool.manager.IContextServiceAsync;
import com.norrolix.manager.model.Context;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

public class ContextPropertyDialog extends DatabaseObjectPropertyDialog
{
  private IContextServiceAsync contextService = (IContextServiceAsync) GWT.create(IContextService.class);
  private Context context;

  public ContextPropertyDialog(final HttpSession httpSession, final Context context)
  {
    super(httpSession, context);
    // Kept here because getPropertyItems and buildDDL need the Context type's own getters.
    this.context = context;
  }
  protected String getDialogImg()
  {
    return Images.CONTEXT;
  }

  protected String getDatabaseObjectTypeName()
  {
    return "上下文";
  }

  protected PropertyItem[] getPropertyItems()
  {
    PropertyItem[] items = new PropertyItem[3];
    items[0] = new PropertyItem("上下文名", context.getName(), "上下文的名称");
    items[1] = new PropertyItem("对象模式名", context.getObjSchemaName(), "关联对象模式名");
    items[2] = new PropertyItem("对象名", context.getObjName(), "关联对象名");
    return items;
  }
  protected void buildDDL()
  {
   // The DDL arrives asynchronously: on success it is handed to setDDL, and on failure only an
   // error dialog opens and the DDL is left unset.
   contextService.buildContextDDL(httpSession, context, false, new AsyncCallback<String>(){
     public void onSuccess(String result)
     {
       setDDL(result);
     }

     public void onFailure(Throwable caught)
     {
       SimpleMessageDialog.openError("获取上下文DDL失败!", caught);
     }
   });
  }
}
