/*
 * Request message that adds a transform id and a plugin type to ReqMsg, and the TYPE_REQ constants
 * are codes for the type that the constructor passes to ReqMsg.
 */
package com.norrolix.dem.server.service.dbtool.dts;

import com.norrolix.agent.util.msg.ReqMsg;

public class DtsReqMsg extends ReqMsg {

  private String transfromId;

  public static final int TYPE_REQ_TASK_UPDATE = 111;

  public static final int TYPE_REQ_ADD_TASKS = 112;

  public static final int TYPE_REQ_EXECUTE_UPDATE = 113;

  /**
   * Stays -1 under both constructors until setPluginType is called.
   */
  private int pluginType = -1;

  public DtsReqMsg() {}

  public DtsReqMsg(int type, Object data) {
    super(type, data);
  }

  public String getTransfromId() {
    return transfromId;
  }

  public void setTransfromId(String transfromId) {
    this.transfromId = transfromId;
  }

  public int getPluginType() {
    return pluginType;
  }

  public void setPluginType(int pluginType) {
    this.pluginType = pluginType;
  }

}
