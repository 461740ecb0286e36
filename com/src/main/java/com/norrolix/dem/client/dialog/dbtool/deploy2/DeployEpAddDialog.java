/*
 * Adds instances to a deploy's metadata on one or more hosts chosen from a checkbox table of the
 * deploy's selected mainframes, with an optional instance-type selector. initDialog fills the
 * table and picks a default type, and checkFields collects the checked hosts and the chosen type
 * into fields. okPressed then uses those fields to find or create a DeployMainframe for each host
 * and create one instance on it. Subclasses can change the table, the extra form items, how an
 * instance is created and what happens after each one through the protected factory methods and
 * the afterNewEp hook.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy2;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployEp.EpType;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

public class DeployEpAddDialog extends BaseDialog
{
  // 部署的所有主机
  protected CommonTable mfTable;
  protected SelectItem epTypeSelectItem;

  protected Mainframe selectMainframe;
  protected DeployEp.EpType selectEpType;
  private List<Mainframe> selectMainframes;
  protected DeployMetaData metaData;
  protected Deploy deploy;
  /**
   * When this flag is false, no type selector is built and selectEpType keeps the defaultEpType
   * passed to the constructor.
   */
  private boolean canSelectEpType = false;

  public DeployEpAddDialog(Deploy deploy, Mainframe selectMainframe, boolean canSelectEpType, EpType defaultEpType)
  {
    this.deploy = deploy;
    // The deploy's metadata is cast to DeployMetaData, and every later lookup and creation goes
    // through it.
    this.metaData = (DeployMetaData) deploy.getMetaData();
    this.selectMainframe = selectMainframe;
    this.canSelectEpType  = canSelectEpType;
    this.selectEpType = defaultEpType;
  }

  @Override
  protected String getDialogTitle()
  {
    return "添加实例";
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
    form.setPadding(6);
    form.setCellPadding(4);
    form.setHeight100();
    form.setWidth100();
    form.setColWidths("10%","90%");
    
    mfTable = createTable();
    mfTable.setWidth100();
    mfTable.setHeight100();

    CanvasItem mfItem = new CanvasItem();
    mfItem.setColSpan(2);
    mfItem.setTitle("主机列表");
    mfItem.setTitleOrientation(TitleOrientation.TOP);
    mfItem.setWidth("*");
    mfItem.setCanvas(mfTable);
    
    List<FormItem> items = new ArrayList<>();
    // The optional form items come before the host table, which spans both columns.
    items.addAll(createFormItems());
    items.add(mfItem);
    
    form.setFields(items.toArray(new FormItem[items.size()]));
    vl.addMember(form);
  }

  protected CommonTable createTable()
  {
    return new CommonTable(){
      @Override
      protected String[] getColumnHeaders()
      {
        return new String[]{"主机"};
      }
           
      @Override
      protected Object getColumnWidthCommon(int columnIndex)
      {
        return "*";
      }
      
      @Override
      protected boolean showCheckBox()
      {
        return true;
      }
        
      // There is one column, the host name, and any other index yields null.
      @Override
      protected Object getColumnText(Object element, int columnIndex)
      {
        Mainframe mf = (Mainframe) element;
        
        switch(columnIndex)
        {
          case 0:
            return mf.getName();
        }        
        
        return null;
      }
      
    };
  }
  
  protected List<FormItem> createFormItems()
  {
    List<FormItem> items = new ArrayList<>();
    if(canSelectEpType)
    {
      epTypeSelectItem = new SelectItem();
      epTypeSelectItem.setTitleAlign(Alignment.LEFT);
      epTypeSelectItem.setColSpan(1);
      epTypeSelectItem.setTitle("实例类型");
      epTypeSelectItem.setWrapTitle(false);
      epTypeSelectItem.setWidth("*");
      items.add(epTypeSelectItem);
    }
    return items;
  }
  
  @Override
  protected void initDialog()
  {
    // The default type depends on the current instances: PRIMARY if there is none, otherwise
    // STANDBY_TIMELY while there are fewer than 8 of those, otherwise STANDBY_ASYNC. For example,
    // 1 primary and 8 timely standbys give STANDBY_ASYNC.
    if(epTypeSelectItem != null)
    {
      epTypeSelectItem.setValueMap(metaData.supportEpTypes(true));
      
      List<DeployEp> allEpList = metaData.getDeployEps();
     int primaryEpCount = 0; 
     int timelyEpCount = 0; 
      for(DeployEp tmpEp : allEpList)
      {
        switch(tmpEp.getEpType())
        {
          case PRIMARY:
            primaryEpCount++;
            break;
          case STANDBY_TIMELY:
            timelyEpCount++;
            break;
          default:
            break;
        }
      }
      if(primaryEpCount == 0)
      {
        epTypeSelectItem.setValue(EpType.PRIMARY.toString());
      } else if(timelyEpCount < 8)
      {
        epTypeSelectItem.setValue(EpType.STANDBY_TIMELY.toString());
      } else
      {
        epTypeSelectItem.setValue(EpType.STANDBY_ASYNC.toString());
      }
    }
    mfTable.setElements(deploy.getSelectMainframes().toArray());
    // A host passed to the constructor starts out checked.
    if(selectMainframe != null)
    {
      mfTable.selectElement(selectMainframe);
    }
  }

  @Override
  protected boolean checkFields()
  {
    // At least one host must be checked. Unlike the parent, this method returns true directly and
    // does not call super.checkFields.
    Object[] elements = mfTable.getSelectElements();
    if(elements.length == 0)
    {
      SimpleMessageDialog.openError("请配置要在哪台主机上添加实例!");
      return false;
    }
    selectMainframes = new ArrayList<>();
    for(Object element : elements)
    {
      selectMainframes.add((Mainframe) element);
    }
    if(epTypeSelectItem != null)
    {
      // The selected value is turned back into an enum constant by its name.
      selectEpType = DeployEp.EpType.valueOf(epTypeSelectItem.getValueAsString());
    }
    return true;
  }
  
  @Override
  protected void okPressed()
  {
    List<DeployMainframe> mainframeList = metaData.getDeployMainframes();
    boolean newDeployMainframe = false;
    for (Mainframe tmpMainframe : selectMainframes)
    {
      // 判断当前主机是否已经添加到部署中
      newDeployMainframe = false;
      DeployMainframe mainframe = this.getDeployMainframeFromMainframe(tmpMainframe);
      if(mainframe == null)
      {
        newDeployMainframe = true;
        // A host not yet in the deploy is created from its MfInfo address, port, OS and host-name
        // data, then appended to the list returned by getDeployMainframes.
        mainframe = metaData.createDeployMainframe(tmpMainframe.getId(), tmpMainframe.getMfInfo().getOuterIp(),
            tmpMainframe.getMfInfo().getInnerIp(), tmpMainframe.getMfInfo().getAgentServicePort(),
            tmpMainframe.getMfInfo().getIpList(), tmpMainframe.getMfInfo().getOs(), tmpMainframe.getMfInfo().getHostName(), tmpMainframe.getMfInfo().getOsName());
        mainframeList.add(mainframe);     
      }
      afterNewEp(this.createNewEp(mainframe, selectEpType), newDeployMainframe);
    }
    
    super.okPressed();
  }
  
  /**
   * Hosts are matched by name, not by id, and the first DeployMainframe with an equal name wins.
   * If none matches, it returns null.
   */
  protected DeployMainframe getDeployMainframeFromMainframe(Mainframe mf)
  {
    for(DeployMainframe dmf : metaData.getDeployMainframes())
    {
      if(dmf.getName().equals(mf.getName()))
      {
        return dmf;
      }      
    }
    return null;
  }
  
  protected DeployEp createNewEp(DeployMainframe mainframe, DeployEp.EpType type)
  {
    // Passes null and false as the last two arguments, which subclasses can change by overriding
    // this method.
    DeployEp ep = metaData.createNewEp(mainframe, type, null, false);
    return ep;
  }
  
  /**
   * Empty hook, called once per created instance with the new instance and whether its host was
   * added in this same action.
   */
  protected void afterNewEp(DeployEp newEp, boolean newDeployMainframe)
  {
    
  }
}
