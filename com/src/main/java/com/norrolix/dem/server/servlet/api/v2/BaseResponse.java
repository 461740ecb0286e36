/*
 * Serialises respData to JSON with the shared Gson instance and writes it as the whole UTF-8
 * response body.
 */
package com.norrolix.dem.server.servlet.api.v2;

import java.io.PrintWriter;
import java.io.Serializable;

import javax.servlet.http.HttpServletResponse;

public class BaseResponse implements Serializable{
	
	private static final long serialVersionUID = 3433869220207063921L;
	public BaseResponseData respData=new BaseResponseData();

	public void encode(HttpServletResponse httpResponse) throws Exception {
		
		// The type and encoding are set before getWriter, because the servlet API ignores a
		// character encoding set after the writer is obtained.
		httpResponse.setContentType("application/x-json");
		httpResponse.setCharacterEncoding("utf-8");
		PrintWriter out = httpResponse.getWriter();
		// 返回报文采用json
		out.println(AbstractProcessor.getGson().toJson(respData));
		out.flush();
		out.close();
	}

}
