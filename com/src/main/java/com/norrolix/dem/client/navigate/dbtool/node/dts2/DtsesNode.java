/*
 * Folder node listing the data-transfer templates of one DtsModeType for the current user. The
 * type given to the constructor drives the icon, the title, the create action and the server
 * query; the node has no node object of its own. Children come from an asynchronous RPC, so they
 * appear only after the callback succeeds, each template wrapped in a DtsNode.
 */
package com.norrolix.dem.client.navigate.dbtool.node.dts2;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsFilter;
import com.norrolix.dem.client.model.dbtool.dts2.DtsMode;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.action.dts2.DtsCreateAction;
import com.norrolix.dem.client.service.dbtool.dts.IDtsConfigService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsConfigService2Async;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * DTS参数模板名称列表节点
 * 
 */
public class DtsesNode extends ToolTreeNode {

  /** 所属模版类型（迁移/对比/评估） */
  private DtsModeType type;

  public DtsesNode(CommonTreeNode parentNode, DtsModeType type) {
    // The node object is null: everything this node needs is held in the type field instead.
    super(parentNode, null);
    this.type = type;
  }

  @Override
  public String getNodeImage() {
    // Switching on a null type throws a NullPointerException, so the constructor must receive a
    // non-null type.
    switch (type) {
      case TRANSFORM:
        return Images.DTS;
      case ESTIMATE:
        return Images.DTE;
      case COMPARE:
        return Images.DTC;
      default:
        return "";
    }
  }

  @Override
  public String getNodeTitle() {
    switch (type) {
      case TRANSFORM:
        return "数据迁移";
      case ESTIMATE:
        return "迁移评估";
      case COMPARE:
        return "迁移对比";
      default:
        return "";
    }
  }

  @Override
  protected void loadChild() {
    // GWT.create builds the asynchronous RPC proxy for the service interface.
    IDtsConfigService2Async dtsService = (IDtsConfigService2Async) GWT.create(IDtsConfigService2.class);
    List<DtsFilter> filters = new ArrayList<DtsFilter>();
    // 按当前用户过滤
    DtsFilter filter = new DtsFilter();
    filter.setFilterType(2);
    // This requires DEM.currentUser to be set; its id is sent as a decimal string.
    filter.setFilterValue(String.valueOf(DEM.currentUser.getId()));
    filters.add(filter);
    // 按模版类型过滤
    filter = new DtsFilter();
    filter.setFilterType(3);
    // The enum ordinal, not its name, is sent, so reordering the DtsModeType constants changes the
    // value this query sends.
    filter.setFilterValue(String.valueOf(type.ordinal()));
    filters.add(filter);
    dtsService.getDtsModes(filters, new AsyncCallback<Collection<DtsMode>>() {

      @Override
      public void onSuccess(Collection<DtsMode> pluginList) {
        for (DtsMode plugin : pluginList) {
          addChild(new DtsNode(DtsesNode.this, plugin));
        }
      }

      @Override
      public void onFailure(Throwable caught) {
        // On failure no children are added, and the error message names the template kind via
        // type.getName().
        SimpleMessageDialog.openError("获取" + type.getName() + "信息失败!", caught);
      }
    });
  }

  @Override
  public CommonContextAction[] getSingleActions() {
    return new CommonContextAction[] {new DtsCreateAction(this, type), separatorAction,
        refreshAction};
  }

  @Override
  public CommonContextAction[] getMultActions() {
    return new CommonContextAction[] {refreshAction};
  }

}
