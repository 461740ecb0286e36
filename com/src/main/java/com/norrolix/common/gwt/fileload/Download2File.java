/*
 * Builds a GET URL from a servlet name under the GWT module base plus key=value pairs, then loads
 * it in a hidden zero-size frame so the browser fetches the servlet response while the page stays
 * in place. Before adding the new frame, each call removes any widget that RootPanel finds under
 * the id downloadiframe.
 */
package com.norrolix.common.gwt.fileload;

import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.common.util.Pair;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.Frame;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.Widget;

import java.io.Serializable;
import java.util.List;

/**
 *
 * @Description: 暂时用来自定义Servlet,传多个参数到 相应的Servlet.(File和URL类型都可以)
  */
public class Download2File implements Serializable{
	private static final long serialVersionUID = 7956269117313346895L;

	private String servletName;
	/**
	 * Read in order by download; a null list makes download throw NullPointerException.
	 */
	private List<Pair<String, String>> params;

	/**
	 * 
	 * @param servletName servlet路徑
	 * @param params key=value列表
	 */
	public Download2File(String servletName, List<Pair<String, String>> params) {
		this.servletName = servletName;
		this.params = params;
	}

	/**
	 * 通过隐藏的iframe请求servlet下载文件
	 */
	public void download() {

		if ((RootPanel.get("downloadiframe") != null)) {
			Widget widgetFrame = RootPanel.get("downloadiframe");
			widgetFrame.removeFromParent();
		}
		StringBuilder sb = new StringBuilder();
		// The query always starts with id=downloadiframe, so each pair can be joined with &. Only
		// values pass through encodeURIComponent, and keys are appended as given. For servlet
		// export and pair (type, pdf), the URL ends in export?id=downloadiframe&type=pdf.
		sb.append(new StringBuilder(String.valueOf(GWT.getModuleBaseURL())).append(servletName).append("?id=downloadiframe").toString());
		for(int i=0;i<params.size();i++){
			Pair<String, String> pair=params.get(i);
			sb.append("&").append(pair.getKey()).append("=").append(CSystemUtil.encodeURIComponent(pair.getValue()));
		}
		
		
		Frame frame = new Frame(sb.toString());
		frame.setVisible(false);
		frame.setSize("0px", "0px");
		RootPanel.get().add(frame);
	}
}
