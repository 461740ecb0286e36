/*
 * Shows a fixed-size help window whose body is one HTML pane built from parallel arrays of item
 * titles and descriptions, followed by a bold tip line. The three protected getters are hooks that
 * return empty values here, so on its own the dialog shows only the bold heading and an empty tip.
 * createDialogArea reads them once, when the content area is built.
 */
package com.norrolix.dem.client.dialog.dbtool.replace;

import com.norrolix.common.gwt.gui.CommonHTMLPane;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.smartgwt.client.widgets.layout.VLayout;

/**
 * 配置项的帮助文档.
 */
public class ConfigHelpDialog extends BaseDialog {

	/**
	 * 获取提示标题.
	 *
	 * @return
	 */
	protected String[] getTipTitles() {
		return new String[0];
	}

	/**
	 * 获取提示说明.
	 *
	 * @return
	 */
	protected String[] getTipDescs() {
		return new String[0];
	}

	/**
	 * 获取提示.
	 *
	 * @return
	 */
	protected String getTip() {
		return "";
	}

	@Override
	protected String getDialogTitle() {
		return "帮助";
	}

	@Override
	protected String getDialogImg() {
		return Images.HOME_HELP_DOC;
	}

	@Override
	protected int getDialogMMCButton() {
		return 4;
	}

	@Override
	protected int getDialogSize() {
		return 5;
	}

	@Override
	protected void getDialogWidthAndHeight() {
		setWidth(850);
		setHeight(300);
	}

	/**
	 * 创建内容区域.
	 *
	 * @param vlayout
	 */
	@Override
	protected void createDialogArea(VLayout vlayout) {
		CommonHTMLPane htmlPane = new CommonHTMLPane();
		htmlPane.setWidth100();
		htmlPane.setHeight100();
		htmlPane.setPadding(5);

		// tipDescs must have at least as many entries as tipTitles, since both are read with the
		// same index; e.g. titles {"a","b"} with descs {"x","y"} yields two flex rows, a beside x
		// and b beside y.
		String[] tipTitles = getTipTitles();
		String[] tipDescs = getTipDescs();
		StringBuilder sb = new StringBuilder();
		sb.append("<style type=\"text/css\"> .row{display: flex} .title{width: 170px;padding-left: 35px; font-weight: bold;} </style>");
		sb.append("<div><b>配置说明</b></div>");
		for (int i = 0; i < tipTitles.length; i++) {
			sb.append("<div class=\"row\">");
			sb.append("<div class=\"title\">").append(tipTitles[i]).append("</div>");
			sb.append("<div>").append(tipDescs[i]).append("</div>");
			sb.append("</div>");
		}
		sb.append("<div><p></p></div>");
		sb.append("<div><b>" + getTip() + "</b></div>");
		htmlPane.setContents(sb.toString());
		vlayout.addMember(htmlPane);
	}

	protected int getTipTitleWidth() {
		return 120;
	}
}
