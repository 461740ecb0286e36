/*
 * Parent tree node that lists WuhanAIInfo entries from the current-user RPC service and adds one
 * WuhanAINode child for each entry. Loading shows a mask, and both callback paths call
 * afterLoadChild, so the load is ended whether the call succeeds or fails.
 */
package com.norrolix.dem.client.navigate.dbtool.node.ai;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.ai.WuhanAIInfo;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.service.ICurrentUserService;
import com.norrolix.dem.client.service.ICurrentUserServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class WuhanAIsNode extends ToolTreeNode {

  /**
   * One GWT RPC proxy, created once and shared by every instance of this node.
   */
  public static ICurrentUserServiceAsync currentUserService = GWT.create(ICurrentUserService.class);

  public WuhanAIsNode(CommonTreeNode parentNode, Object nodeObject) {
    super(parentNode, nodeObject);
  }

  @Override
  public String getNodeImage() {
    return Images.WUHAN_AI;
  }

  @Override
  public String getNodeTitle() {
    // A non-empty configured name takes priority; otherwise the built-in title is used.
    if (CStringUtil.isNotEmpty(DEM.WUHAN_AI_NAME)) {
      return DEM.WUHAN_AI_NAME;
    }
    return "大数据分析";
  }

  @Override
  protected boolean showMaskWhenLoad() {
    return true;
  }

  @Override
  protected void loadChild() {
    currentUserService.getWuhanAIInfos(new AsyncCallback<List<WuhanAIInfo>>() {

      @Override
      public void onFailure(Throwable caught) {
        SimpleMessageDialog.openError("获取信息失败!", caught);
        // Ends the load after the error dialog, as the success path does after adding children.
        afterLoadChild();
      }

      @Override
      public void onSuccess(List<WuhanAIInfo> result) {
        // An empty list adds no children but still ends the load below.
        for (WuhanAIInfo wuhanAIInfo : result) {
          addChild(new WuhanAINode(WuhanAIsNode.this, wuhanAIInfo));
        }
        afterLoadChild();
      }
    });
  }
}
