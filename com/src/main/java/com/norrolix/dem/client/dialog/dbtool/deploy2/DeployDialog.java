/*
 * Backs a dialog that creates, edits or views a deploy record of one deploy type, holding a name
 * field and a description field. createDialogArea builds the fields, and initDialog fills them
 * from oldDeploy when one is given. checkFields validates the input and builds newDeploy, which
 * okPressed then sends to the async service: createDeploy when actionType is 1, and modifyDeploy
 * with both old and new records otherwise. okPressed depends on that order, because newDeploy is
 * assigned only in checkFields. After the server succeeds, the dialog destroys itself and passes
 * newDeploy to the afterOkPressed hook.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy2;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.deploy2.DeployPanel;
import com.norrolix.dem.client.panel.dbtool.deploy2.IniModifyPanel;
import com.norrolix.dem.client.panel.dbtool.deploy2.StartStopPanel;
import com.norrolix.dem.client.panel.dbtool.deploy2.UndeployPanel;
import com.norrolix.dem.client.service.dbtool.deploy2.IDeployService;
import com.norrolix.dem.client.service.dbtool.deploy2.IDeployServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.core.client.GWT;
import com.google.gwt.regexp.shared.MatchResult;
import com.google.gwt.regexp.shared.RegExp;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.VLayout;

public class DeployDialog extends BaseDialog
{
  /**
   * A single static proxy created by GWT.create serves every instance of the dialog.
   */
  private static final IDeployServiceAsync deployService = GWT
      .create(IDeployService.class);
  
  private TextItem deployNameItem;
  private TextAreaItem deployDescItem;
  
  /**
   * newDeploy is rebuilt on each call to checkFields, and oldDeploy is null in create mode.
   */
  private Deploy newDeploy;
  private Deploy oldDeploy;
  private int deployType;
  
  public DeployDialog(Deploy oldDeploy, int deployType, int ActionType)
  {
    super(ActionType);
    this.oldDeploy = oldDeploy;
    this.deployType = deployType;
  }

  @Override
  protected String getDialogTitle()
  {
    // Action types 1, 2 and 3 add a create, modify or view prefix to the type title, and any other
    // value gives an empty title.
    String title = Deploy.getDeployTitle(deployType);
    if (actionType == 1)
    {
      return "新建" + title;
    } else if (actionType == 2)
    {
      return "修改" + title;
    } else if (actionType == 3)
    {
      return "查看" + title;
    } else
    {
      return "";
    }
  }

  @Override
  protected String getDialogImg()
  {
    return Deploy.getDeployImage(deployType);
  }
  
  @Override
  protected int getDialogSize()
  {
    return 2;
  }
  
  @Override
  protected void createDialogArea(VLayout vl)
  {
    DynamicForm form = new DynamicForm();
    form.setWidth100();
    form.setHeight("*");
    form.setTitleAlign(Alignment.LEFT);
    form.setNumCols(2);
    form.setPadding(5);
    form.setColWidths(110, "*");
    vl.addMember(form);
    
    deployNameItem = new TextItem();
    deployNameItem.setTitle("*" + Deploy.getDeployTitle(deployType) + "名称");
    deployNameItem.setWidth("*");
    
    deployDescItem = new TextAreaItem();
    deployDescItem.setTitle(Deploy.getDeployTitle(deployType) + "描述");
    deployDescItem.setWidth("*");
    deployDescItem.setHeight("*");
    
    form.setFields(deployNameItem, deployDescItem);
  }

  @Override
  protected void initDialog()
  {
    // With no existing record, the fields start empty.
    if (oldDeploy == null)
    {
      return;
    }
    
    deployNameItem.setValue(oldDeploy.getName());
    
    if (CStringUtil.isNotEmpty(oldDeploy.getDesc()))
    {
      deployDescItem.setValue(oldDeploy.getDesc());
    }
    
    // In view mode (actionType 3) both fields are disabled, so the record is shown read-only.
    if (actionType == 3)
    {
      deployNameItem.setDisabled(true);
      deployDescItem.setDisabled(true);
    }
  }  
  
  
  private boolean checkName(String name)
  {
    // 正则表达式，匹配name是否以字母、_、$、#或汉字开头，如果是，则合法；否则，不合法
    String regex = "^[a-zA-Z_$#\'\"\\u4e00-\\u9fa5](.)*";
    RegExp r = RegExp.compile(regex, "g");
    MatchResult o = r.exec(name);
    if(o != null)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  
  @Override
  protected boolean checkFields()
  {
    // The checks run in order on the trimmed name (empty, forbidden path characters, first
    // character, length over 128), and the first failure refocuses the name field. For example, "
    // abc " is checked and stored as "abc".
    String value = deployNameItem.getValueAsString();
    value = CStringUtil.trimToEmpty(value);
    if (CStringUtil.isEmpty(value))
    {
      SimpleMessageDialog.openError("集群名称不能为空!");
      deployNameItem.focusInItem();
      return false;
    }
    
    if (!CSystemUtil.isValidDirName(value, true))
    {
      SimpleMessageDialog.openError("集群名称不能包含特殊字符(|<>\\?*:/\\\\)!"); 
      deployNameItem.focusInItem();
      return false;
    }
    
    if (!checkName(value))
    {
      SimpleMessageDialog.openError("集群名称必须以字母、_、$、#或汉字开头!");
      deployNameItem.focusInItem();
      return false;
    }
    
    if (value.length() > 128)
    {
      SimpleMessageDialog.openError("集群名称长度不能超过128!");
      deployNameItem.focusInItem();
      return false;
    }
    
    // newDeploy is built before the description check, so a rejected description leaves a partly
    // filled object, which the next call rebuilds. Copying oldDeploy's id lets modifyDeploy target
    // the same record.
    newDeploy = new Deploy();
    newDeploy.setDeployType(deployType);
    newDeploy.setUserId(DEM.currentUser.getId());
    if (oldDeploy != null)
    {
      newDeploy.setId(oldDeploy.getId());
    }
    newDeploy.setName(value);
    
    value = deployDescItem.getValueAsString();
    value = CStringUtil.trimToEmpty(value); 
    // An empty description passes and is stored as an empty string, since trimToEmpty has already
    // run.
    if (CStringUtil.isNotEmpty(value) && value.length() > 500)
    {
      SimpleMessageDialog.openError("集群描述长度不能超过500!");
      deployDescItem.focusInItem();
      return false;
    }
    newDeploy.setDesc(value);
    return super.checkFields();
  }
  
  @Override
  protected void okPressed()
  {
    if (actionType == 1)
    {
      deployService.createDeploy(newDeploy, new AsyncCallback<Deploy>()
      {
        @Override
        public void onSuccess(Deploy deploy)
        {
          // The server-assigned id is copied into newDeploy before it is handed to the follow-up
          // panel and the hook. Deploy types 3, 4 and 5 open their own panels, and every other
          // type opens the general DeployPanel.
          newDeploy.setId(deploy.getId());
          if (deployType == 3)
          {
            UndeployPanel dialog = new UndeployPanel(newDeploy);
            PanelEngine.openPanel(dialog);
          }
          else if (deployType == 4)
          {
            StartStopPanel dialog = new StartStopPanel(newDeploy);
            PanelEngine.openPanel(dialog);
          }
          else if (deployType == 5)
          {
            IniModifyPanel dialog = new IniModifyPanel(newDeploy);
            PanelEngine.openPanel(dialog);
          }
          else
          {
            DeployPanel dialog = new DeployPanel(newDeploy);
            PanelEngine.openPanel(dialog);
          }
          destroy();
          afterOkPressed(newDeploy);
        }

        @Override
        public void onFailure(Throwable caught)
        {
          SimpleMessageDialog.openError("创建失败!", caught);
          // Failure leaves the dialog open and restores its buttons so the user can retry.
          enableButtonsAndHideWaiting();            
        }
      });  
    }
    else
    {
      deployService.modifyDeploy(oldDeploy, newDeploy, new AsyncCallback<Void>()
      {

        @Override
        public void onFailure(Throwable caught)
        {
          SimpleMessageDialog.openError("修改失败!", caught);
          enableButtonsAndHideWaiting();  
        }

        @Override
        public void onSuccess(Void result)
        {
          destroy();
          afterOkPressed(newDeploy);
        }  
      });
    }
  }  
  
  /**
   * Empty hook for subclasses, called after a successful create or modify, once the dialog has
   * been destroyed.
   */
  protected void afterOkPressed(Deploy newDeploy)
  {
    
  }
}
