/*
 * Base wizard page for a deploy, typed by its metadata class, with shared helpers for edit forms,
 * numeric input, hint text and choosing target mainframes. The page keeps the Deploy and the
 * metadata that deploy held at construction. Loading calls fillPage and reports success, and
 * saving succeeds at once unless a subclass overrides doSavePage. getMainframes filters and sorts
 * hosts from the deploy service, then asks the agent service which of them can be deployed to.
 * refreshDeployNode pushes run state into the matching row of the deploy module list.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2;

import com.norrolix.agent.plugin.deploy.model.BaseDeployMetaData;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.wizard.CommonConfigWizardPage;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.util.GUIUtil;
import com.norrolix.dem.client.entrypoint.DemMain;
import com.norrolix.dem.client.model.dbtool.deploy.DeployExecutorMessageEvent;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.filter.MainframeFilter;
import com.norrolix.dem.client.pane.BasePane;
import com.norrolix.dem.client.pane.DeploysPane;
import com.norrolix.dem.client.service.IDMAgentServiceClientService;
import com.norrolix.dem.client.service.IDMAgentServiceClientServiceAsync;
import com.norrolix.dem.client.service.dbtool.deploy2.IDeployService;
import com.norrolix.dem.client.service.dbtool.deploy2.IDeployServiceAsync;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 部署任务模块抽象向导页面
 */
public abstract class BaseDeployPage<M extends BaseDeployMetaData> extends CommonConfigWizardPage {

  protected IDMAgentServiceClientServiceAsync dmagentService =
      (IDMAgentServiceClientServiceAsync) GWT.create(IDMAgentServiceClientService.class);
  protected IDeployServiceAsync deployService = (IDeployServiceAsync) GWT.create(IDeployService.class);
  protected Deploy deploy;
  public M metaData;

  protected BaseDeployPage(String pageName, Deploy deploy) {
    super(pageName);
    this.deploy = deploy;
    // Metadata is read once here; this class does not reassign the field later, so a later
    // setMetaData on the deploy does not reach it.
    this.metaData = (M) deploy.getMetaData();
  }

  @Override
  public void beforePreviousPageShow(BooleanCallback callback) {
    callback.execute(true);
  }

  @Override
  protected void doSavePage(AsyncCallback<Void> callBack) {
    callBack.onSuccess(null);
  }

  @Override
  protected void loadConfig(BooleanCallback callBack) {
    // Any exception from fillPage is printed and swallowed, so the callback still receives true
    // and the page is shown.
    try {
      fillPage(deploy);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    callBack.execute(true);
  }

  protected final void fillPage(Deploy existDeploy) {
  }

  protected int getIntergerValue(TextItem numberItem, int min, int max) {
    return GUIUtil.getIntergerValue(numberItem, min, max);
  }

  /**
   * Both string converters pass false as the final flag to the GUIUtil helpers, while the TextItem
   * readers delegate with their own arguments.
   */
  protected int convertStrToInteger(String str, String errVal, int min, int max) {
    return GUIUtil.convertStrToInteger(str, errVal, min, max, false);
  }

  protected long getLongValue(TextItem numberItem, long min, long max) {
    return GUIUtil.getLongValue(numberItem, min, max);
  }

  protected long convertStrToLong(String str, String errVal, long min, long max) {
    return GUIUtil.convertStrToLong(str, errVal, min, max, false);
  }

  protected long getLongValue(TextItem numberItem, long min, long max, boolean containZero) {
    return GUIUtil.getLongValue(numberItem, min, max, containZero);
  }

  protected String getSeparatorStr() {
    // An HTML comma padded with non-breaking spaces, for joining values in rich text.
    return "&nbsp;,&nbsp;";
  }

  protected String getStyleHint(String hint) {
    // The hint is inserted as raw HTML without escaping, and white-space:nowrap keeps it on one
    // line.
    return "<div style=\"word-wrap:break-word;white-space:nowrap;\">" + hint + "</div>";
  }

  protected StaticTextItem newHintItem(String hint) {
    return GUIUtil.newHintItem(hint);
  }

  protected void createEditTabSet(VLayout pageLayout) {
    createEditTabSet(pageLayout, null);
  }

  protected void createEditTabSet(VLayout pageLayout, String layoutHeight) {
    TabSet tabSet = new TabSet();
    tabSet.setWidth100();
    // A null height fills the parent; otherwise the given string is used as is, such as "300px" or
    // "50%".
    if (layoutHeight == null) {
      tabSet.setHeight100();
    }
    else {
      tabSet.setHeight(layoutHeight);
    }
    tabSet.setStyleName("borderTop");
    tabSet.setCanEditTabTitles(false);

    createEditTab(tabSet);

    pageLayout.addMember(tabSet);
  }

  /**
   * The tab set holds only this one tab, and subclasses fill its form by overriding
   * createEditForm.
   */
  private void createEditTab(TabSet tabSet) {
    Tab editTab = new Tab("\u7f16\u8f91");
    editTab.setIcon(Images.EDIT, 16);
    // editForm
    DynamicForm editorForm = new DynamicForm();
    editorForm.setWidth100();
    editorForm.setHeight100();
    createEditForm(editorForm);

    editTab.setPane(editorForm);
    tabSet.setTabs(new Tab[] { editTab });
  }

  protected void createEditForm(DynamicForm editorForm) {
  }

  protected void showFormItems(FormItem[] items, boolean isTrue) {
    // True shows every item and false hides every item.
    if (isTrue) {
      for (FormItem item : items) {
        item.show();
      }
    }
    else {
      for (FormItem item : items) {
        item.hide();
      }
    }
  }

  protected void setFormItemsValueAsNull(FormItem[] items) {
    // A typed null variable selects the setValue(Object) overload, which clears each item without
    // an ambiguous null literal.
    Object value = null;
    for (FormItem item : items) {
      item.setValue(value);
    }
  }

  protected void getMainframes(long startRow, long pageSize, List<MainframeFilter> queryFilters,
      int queryType, final AsyncCallback<List<Mainframe>> callback) {
    // Hosts go through two stages in order: local filtering and sorting, then the agent service's
    // deployability check. The caller's callback receives the agent service's list.
    deployService.getMainframes(startRow, pageSize, queryFilters, queryType,
        new AsyncCallback<List<Mainframe>>() {

          @Override
          public void onSuccess(List<Mainframe> mfList) {
            final List<Mainframe> successMainframes = new ArrayList<Mainframe>();
            for (Mainframe mf : mfList) {
              // Only hosts with a non-empty outer IP that are alive are kept. For example, from
              // three hosts where one lacks an outer IP and one is down, only one remains.
              if (CStringUtil.isNotEmpty(mf.getMfInfo().getOuterIp()) && mf.isAlive()) {
                successMainframes.add(mf);
              }
            }
            // The kept hosts are ordered by outer IP through CStringUtil.compareIp before they are
            // sent for the agent check.
            Collections.sort(successMainframes, new Comparator<Mainframe>() {

              @Override
              public int compare(Mainframe o1, Mainframe o2) {
                return CStringUtil.compareIp(o1.getMfInfo().getOuterIp(), o2
                    .getMfInfo().getOuterIp());
              }

            });

            dmagentService.getCanDeployMainframe(successMainframes,
                new AsyncCallback<List<Mainframe>>() {

                  @Override
                  public void onFailure(Throwable caught) {
                    // A failure in either the deploy service or the agent service call is passed
                    // to the caller's onFailure.
                    callback.onFailure(caught);
                  }

                  @Override
                  public void onSuccess(List<Mainframe> mfsList) {
                    callback.onSuccess(mfsList);
                  }

                });
          }

          @Override
          public void onFailure(Throwable caught) {
            callback.onFailure(caught);
          }

        });
  }

  /**
   * These overloads turn numeric bounds into strings for GUIUtil, and the three-argument forms
   * pass null for the extra text.
   */
  protected String getHintStr(int keyId, int min, int max, String others) {
    return GUIUtil.getHintStr(keyId, String.valueOf(min), String.valueOf(max), others);
  }

  protected String getHintStr(int keyId, long min, long max, String others) {
    return GUIUtil.getHintStr(keyId, String.valueOf(min), String.valueOf(max), others);
  }

  protected String getHintStr(int keyId, int min, int max) {
    return GUIUtil.getHintStr(keyId, String.valueOf(min), String.valueOf(max), null);
  }

  protected String getHintStr(int keyId, long min, long max) {
    return GUIUtil.getHintStr(keyId, String.valueOf(min), String.valueOf(max), null);
  }

  protected String getHintStr(int keyId, String min, String max) {
    return GUIUtil.getHintStr(keyId, min, max, null);
  }

  protected <T> T findEpByInstanceName(List<T> list, String instanceName) {
    // Returns the first element that is a DeployEp with a matching instance name. Elements of
    // other types are skipped, and a null list or no match gives null.
    if (list != null) {
      for (T ep : list) {
        if (ep instanceof DeployEp && CStringUtil.equals(((DeployEp) ep).getInstName(), instanceName)) {
          return ep;
        }
      }
    }
    return null;
  }

  protected void fillDeployMainframe(DeployMainframe dmf, Mainframe mf) {
    // Copies the id and host details from the Mainframe's info into the deploy mainframe,
    // including the agent service port as the RMI port. Either argument being null makes this a
    // no-op.
    if (dmf == null || mf == null) {
      return;
    }
    dmf.setId(mf.getId());
    dmf.setHostName(mf.getMfInfo().getHostName());
    dmf.setOuterIp(mf.getMfInfo().getOuterIp());
    dmf.setInnerIp(mf.getMfInfo().getInnerIp());
    dmf.setIpList(mf.getMfInfo().getIpList());
    dmf.setRmiPort(mf.getMfInfo().getAgentServicePort());
    dmf.setOs(mf.getMfInfo().getOs());
    dmf.setOsName(mf.getMfInfo().getOsName());
  }

  protected String getActionText() {
    // Each known deploy type maps to its own short action label, and any other type falls through
    // to the default label.
    switch (deploy.getDeployType()) {
    case Deploy.DEPLOY_TYPE_DEPLOY:
      return "\u65b0\u5efa";
    case Deploy.DEPLOY_TYPE_REDEPLOY:
      return "\u7ef4\u62a4";
    case Deploy.DEPLOY_TYPE_UNDEPLOY:
      return "\u5378\u8f7d";
    case Deploy.DEPLOY_TYPE_SS:
      return "\u542f\u505c";
    case Deploy.DEPLOY_TYPE_INI_MODIFY:
      return "\u914d\u7f6e";
    default:
      return "\u7ba1\u7406";
    }
  }

  protected void refreshDeployNode(String runningExecuteId, DeployExecutorMessageEvent lastExecuteResult) {
    List<BasePane> moduleNodes = DemMain.demMain.getModulePanes(DemModule.DEPLOY);
    if (moduleNodes == null || moduleNodes.size() == 0) {
      return;
    }

    BasePane moduleNode = null;
    for (BasePane node : moduleNodes) {
      if (node instanceof DeploysPane) {
        if (((DeploysPane) node).getDeployType() == deploy.getDeployType()) {
          moduleNode = node;
          break;
        }
      }
    }
    if (moduleNode == null || moduleNode.table == null) {
      return;
    }
    for (Object obj : moduleNode.table.getElements()) {
      // Unlike AbstractDeployPanel.refreshNode, this matches the row by deploy id, so a different
      // instance of the same deploy is updated. That row object gets the new execute id and last
      // result before it is redrawn.
      if (obj instanceof Deploy && ((Deploy) obj).getId() == deploy.getId()) {
        ((Deploy) obj).setRunningExecuteId(runningExecuteId);
        ((Deploy) obj).setLastExecuteResult(lastExecuteResult);
        moduleNode.table.refreshElement(obj);
        break;
      }
    }

  }

}
