/*
 * Leaf tree node for one WuhanAIInfo entry. It never expands, loads without a mask, and its
 * property action runs a WuhanAIAction bound to this node.
 */
package com.norrolix.dem.client.navigate.dbtool.node.ai;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.dbtool.ai.WuhanAIInfo;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.action.ai.WuhanAIAction;

public class WuhanAINode extends ToolTreeNode {

  private WuhanAIAction action = new WuhanAIAction(this);

  public WuhanAINode(CommonTreeNode parentNode, Object nodeObject) {
    super(parentNode, nodeObject);
  }

  @Override
  public String getNodeImage() {
    return Images.WUHAN_AI_NODE;
  }

  @Override
  public String getNodeTitle() {
    // The node object must be a WuhanAIInfo, or this cast throws ClassCastException.
    return ((WuhanAIInfo) nodeObject).getName();
  }

  @Override
  protected boolean showMaskWhenLoad() {
    return false;
  }

  @Override
  public boolean hasChild() {
    return false;
  }

  @Override
  public void property() {
    action.run();
  }

}
