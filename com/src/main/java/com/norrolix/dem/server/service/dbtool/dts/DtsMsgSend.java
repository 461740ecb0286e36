/*
 * Wraps data and a type code in a DtsReqMsg, sends it to the URL through HttpUtil, and returns
 * true only for a non-null response with succ set.
 */
package com.norrolix.dem.server.service.dbtool.dts;

import com.norrolix.agent.util.msg.RespMsg;
import com.norrolix.common.util.HttpUtil;

public class DtsMsgSend {
  public final boolean sendData(String http_url, Object data, int type) throws Exception {
    DtsReqMsg reqMsg = new DtsReqMsg(type, data);
    RespMsg respMsg = HttpUtil.request(http_url, reqMsg, RespMsg.class);
    if (respMsg != null && respMsg.succ) {
      return true;
    } else {
      return false;
    }
  }
}
