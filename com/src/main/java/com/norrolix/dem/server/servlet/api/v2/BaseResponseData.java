/*
 * Holds the JSON envelope of a v2 API reply: success flag, status code, message, timestamp, run
 * time and the data payload. Callers set startTime when handling begins and then call an initData
 * overload; every overload delegates to the six-argument form, which fills all fields in one step.
 * startTime and endTime are transient, so Gson leaves them out of the reply.
 */
package com.norrolix.dem.server.servlet.api.v2;

import com.norrolix.common.util.DateUtil;

import java.io.Serializable;

public class BaseResponseData implements Serializable{
	
	private static final long serialVersionUID = -7214774732590951431L;
	public static final boolean SUCCESS=true;
	public static final boolean FAIL=false;
	public transient long startTime;   // 非api返回数据，仅服务器使用
	public transient long endTime;       // 非api返回数据，仅服务器使用
	public int duration;            // 运行时间
	public int status;             // 状态码
	public boolean successful;          // 成功或者失败
	public String timestamp;      // 时间戳
	public String message;        // 错误消息
	public Object data;                // 核心数据对象
	
	
	public static void initData(BaseResponseData respData, boolean successful, int status){
		 initData(respData, null, successful,status);
	}
	
	
	public static void initData(BaseResponseData respData, Object data, boolean successful, int status){
		 initData(respData, data, successful, status, false);
	}
	
		
	public static void initData(BaseResponseData respData, Object data, boolean successful, int status, boolean compress){
		initData(respData,data, successful,status,null,compress);
	}
	
	
	public static void initData(BaseResponseData respData, boolean successful, int status, String msg){
		 initData(respData, null, successful,status,msg,false);
	}
			
	public static void initData(BaseResponseData respData, Object data, boolean successful, int status,String msg, boolean compress){
		respData.data=data;
		respData.successful=successful;
		respData.endTime=System.currentTimeMillis();
		// An unset startTime gives duration 0 instead of the whole epoch time; with start 1000 and
		// end 1250 the duration is 250 ms, and abs keeps it non-negative if start is later.
		if (respData.startTime == 0) {
			respData.duration = 0;
		} else {
			respData.duration = (int)Math.abs(respData.endTime - respData.startTime);
		}
		respData.status=status;
		respData.message=msg;
		// The timestamp is formatted from endTime with milliseconds and the zone offset.
		respData.timestamp=DateUtil.getDate(respData.endTime, "yyyy-MM-dd HH:mm:ss.SSS Z");
		// With compress, data is replaced by ApiV2Util.deflater output of its JSON; null data is
		// left as null.
		if (compress && data != null) {
			respData.data = ApiV2Util.deflater(AbstractProcessor.getGson().toJson(data));
		}
	}

}
