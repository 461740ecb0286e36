/*
 * Abstract base for wizard pages that work on DeployMetaData. It adds a display label for custom
 * parameter configuration and a helper that renders an instance name with a colored HTML tag
 * describing its redeploy operation. Construction is passed unchanged to BaseDeployPage.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard;

import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcEp;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployRaft;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.panel.dbtool.deploy2.BaseDeployPage;

public abstract class CommonDeployPage extends BaseDeployPage<DeployMetaData> {
	
	/**
	 * This is an instance field rather than static, so it is read through a page object.
	 */
	public final String CUSTOM_PARA_DISPLAY_NAME = "自定义参数配置";
	
	protected CommonDeployPage(String pageName, Deploy deploy) {
		super(pageName, deploy);
	}

	/**
	 * Builds the tag with StyleUtil, adds one HTML blank space, then appends the instance name.
	 * For example, a rebuild of instance "EP01" gives a blue 重建 tag, a space and "EP01". The
	 * instance's DeployRaft must not be null.
	 */
	protected String getRedeployStyledEpName(DeployDpcEp ep) {
		String value = ep.getInstName();
		switch (ep.getDeployRaft().getOperation()) {
		// Rebuild and shadow conversion both use the blue color and differ only in the label text.
		case DeployRaft.OPERATION_REBUILD:// 重建
			value = new StringBuilder(String.valueOf(StyleUtil.cusColorString("#3088d8", null, "重建", true, true, "0.35em", null, false,
					null, false))).append(CStringUtil.getHtmlBlankSpace(1)).append(value).toString();
			break;
		case DeployRaft.OPERATION_SHADOW: // 影实转换
			value = new StringBuilder(String.valueOf(StyleUtil.cusColorString("#3088d8", null, "影实转换", true, true, "0.35em", null, false,
					null, false))).append(CStringUtil.getHtmlBlankSpace(1)).append(value).toString();
			break;

		// Every operation other than rebuild and shadow conversion is shown as 新增 in green.
		default:
			value = new StringBuilder(String.valueOf(StyleUtil.cusColorString("#82B366", null, "新增", true, true, "0.35em", null, false,
					null, false))).append(CStringUtil.getHtmlBlankSpace(1)).append(value).toString();
			break;
		}
		return value;
	}
}
