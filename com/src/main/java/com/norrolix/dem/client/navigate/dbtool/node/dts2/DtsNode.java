/*
 * Leaf node for one data-transfer template (DtsMode). Its icon reflects the template's kind and
 * run state, its hover text is the template description, and opening properties shows a DtsPanel.
 * Every menu request reads the DtsModeType afresh from the node object and passes it to each
 * action, so create, modify, drop and export act on the same kind as the selected template.
 */
package com.norrolix.dem.client.navigate.dbtool.node.dts2;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.dbtool.dts2.DtsMode;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.action.dts2.DtsCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.dts2.DtsDropAction;
import com.norrolix.dem.client.navigate.dbtool.action.dts2.DtsExportAction;
import com.norrolix.dem.client.navigate.dbtool.action.dts2.DtsModifyAction;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.dts2.DtsPanel;

/**
 * 数据迁移节点
 * 
 */
public class DtsNode extends ToolTreeNode {

  public DtsNode(CommonTreeNode parentNode, Object nodeObject) {
    super(parentNode, nodeObject);
  }

  @Override
  public String getNodeTitle() {
    // The title relies on DtsMode.toString, so changing that method changes what the tree shows.
    return nodeObject.toString();
  }

  @Override
  public boolean hasChild() {
    // Templates report no children, so they are leaves.
    return false;
  }

  @Override
  public String getNodeImage() {
    DtsMode mode = (DtsMode) getNodeObject();
    DtsModeType type = mode.getDtsModeType();
    // A positive running execution id takes precedence over any stored result: a COMPARE template
    // with id 7 and a failed last run still shows DTC_RUNNING.
    if (mode.getRunningExecuteId() > 0) {
      if (type == DtsModeType.TRANSFORM) {
        return Images.DTS_RUNNING;
      } else if (type == DtsModeType.ESTIMATE) {
        return Images.DTE_RUNNING;
      } else if (type == DtsModeType.COMPARE) {
        return Images.DTC_RUNNING;
      } else {
        // A type outside the three known kinds gets an empty icon name in every branch.
        return "";
      }
    } else if (mode.getLastExecuteResult() != null) {
      if (mode.getLastExecuteResult().isSuccessful()) {
        if (type == DtsModeType.TRANSFORM) {
          return Images.DTS_SUCC;
        } else if (type == DtsModeType.ESTIMATE) {
          return Images.DTE_SUCC;
        } else if (type == DtsModeType.COMPARE) {
          return Images.DTC_SUCC;
        } else {
          return "";
        }
      } else {
        if (type == DtsModeType.TRANSFORM) {
          return Images.DTS_FAIL;
        } else if (type == DtsModeType.ESTIMATE) {
          return Images.DTE_FAIL;
        } else if (type == DtsModeType.COMPARE) {
          return Images.DTC_FAIL;
        } else {
          return "";
        }
      }
    } else {
      if (type == DtsModeType.TRANSFORM) {
        return Images.DTS_SET;
      } else if (type == DtsModeType.ESTIMATE) {
        return Images.DTE_SET;
      } else if (type == DtsModeType.COMPARE) {
        return Images.DTC_SET;
      } else {
        return "";
      }
    }
  }


  @Override
  public void property() {
    DtsPanel panel = new DtsPanel((DtsMode) nodeObject);
    PanelEngine.openPanel(panel);
  }

  @Override
  public CommonContextAction[] getSingleActions() {
    // The node object must be a DtsMode; its type is read on each call rather than cached.
    DtsModeType type = ((DtsMode) nodeObject).getDtsModeType();
    return new CommonContextAction[] {new DtsCreateAction(this, type), separatorAction,
        new DtsModifyAction(this, type), new DtsDropAction(this, type), separatorAction,
        new DtsExportAction(this, type), separatorAction, refreshAction};
  }

  @Override
  public CommonContextAction[] getMultActions() {
    DtsModeType type = ((DtsMode) nodeObject).getDtsModeType();
    return new CommonContextAction[] {new DtsDropAction(this, type), separatorAction, refreshAction};
  }

  @Override
  public String getHoverString() {
    return ((DtsMode) nodeObject).getDesc();
  }
}
