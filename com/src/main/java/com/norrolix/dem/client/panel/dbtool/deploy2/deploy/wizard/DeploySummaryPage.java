/*
 * Summary page of the deploy wizard. When the page is shown, it regroups each mainframe's
 * endpoints by monitoring state. In TEST run mode it also asks the agent service for pre-deploy
 * warnings and shows them as a hover hint on the toolbar. Before the next page is shown, it marks
 * the deploy runnable, applies the DPC BP-as-BS setting and starts a remote parameter check; only
 * that check's callback lets the wizard advance or keeps it here. The deploy, metaData,
 * dmagentService and toolStrip members it uses are inherited rather than declared here.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard;

import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcMetaData;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscMetaData;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.panel.dbtool.deploy2.BaseSummaryPage;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.RunMode;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.Label;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：部署摘要信息页面
 */
public class DeploySummaryPage extends BaseSummaryPage<DeployMetaData> {
	/**
	 * Created on the first non-empty warning reply and kept afterwards, so the toolbar gets at
	 * most one warning label.
	 */
	private Label noteLabel;

	public DeploySummaryPage(Deploy deploy) {
		super(deploy);
	}

	@Override
	public void beforeNextPageShow(final BooleanCallback callback) {
		deploy.setRunnable(true);

		// DPC部署时根据配置设置BP是否作为BS
		if (metaData.isDpc()) {
			((DeployDpcMetaData) metaData).setBpAsBs(DEM.config.deploy_dpc_bs.value);
		}

		// 具体部署之前，要做一些前置检查
		if (metaData.isDsc() && !metaData.isDw()) {
			// DSC without DW uses a separate check that also sends the ASM flag and the
			// shared-disk settings.
			dmagentService.checkDeployDscEpParamForRemoteV2(metaData.getDeployMainframes(),
					((DeployDscMetaData) metaData).isAsm(), ((DeployDscMetaData) metaData).isSharedDisk(),
					((DeployDscMetaData) metaData).getSharedDiskDirectory(), createCheckAsyncCallback(callback));
		} else {
			// Every other case goes here, including DSC with DW, with the database, PS, DW and
			// service flags.
			dmagentService.checkDeployEpParamForRemoteV2(metaData.getDeployMainframes(), metaData.isDb(),
					metaData.isPs(), metaData.isDw(), metaData.isDeployAsService(), createCheckAsyncCallback(callback));
		}
	}

	/**
	 * Non-empty deploy directories in the reply ({name, path} pairs), or an RPC failure, show the
	 * error and block the next page, as on the instance page. Otherwise the wizard advances.
	 */
	private AsyncCallback<List<String[]>> createCheckAsyncCallback(final BooleanCallback callback) {
		return new AsyncCallback<List<String[]>>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError(caught.getMessage());
				callback.execute(false);
			}

			@Override
			public void onSuccess(List<String[]> result) {
				// A null or empty reply means no deploy directory already holds files, so the
				// wizard may advance.
				if (result != null && !result.isEmpty()) {
					StringBuilder sb = new StringBuilder("以下目录存在文件:<br/>");
					for (String[] kv : result) {
						// Each entry is read as at least two elements: the name first and the path
						// second, indented by two HTML spaces.
						sb.append(CStringUtil.getHtmlBlankSpace(2)).append(kv[0] + "目录" + kv[1]).append("<br/>");
					}
					SimpleMessageDialog.openError(sb.toString());
					// The return keeps the callback from also being executed with true below.
					callback.execute(false);
					return;
				}
				callback.execute(true);
			}
		};
	}

	@Override
	public void afterCurrentPageShow() {
		List<DeployMainframe> deployMainframes = metaData.getDeployMainframes();
		// 根据监控情况重新分配监控状态
		List<String> ipList = new ArrayList<String>();
		for (DeployMainframe mainframe : deployMainframes) {
			// Regrouping runs for every mainframe before the base class's afterCurrentPageShow at
			// the end of this method.
			metaData.groupEpByWatch(mainframe);
			ipList.add(mainframe.getOuterIp());
		}

		// 检测有无警告，并在工具栏右侧进行提示
		if (DEM.RUN_MODE == RunMode.TEST) {
			// Runs only in TEST mode. A failure is ignored, so the page still shows, just without
			// a warning hint.
			dmagentService.getWarningInfoBeforeDeploy(ipList, new AsyncCallback<String>() {
				@Override
				public void onFailure(Throwable caught) {
				}

				@Override
				public void onSuccess(String result) {
					// The null check adds the label once; a later warning text does not replace
					// the prompt of the first one.
					if (CStringUtil.isNotEmpty(result) && noteLabel == null) {
						noteLabel = new Label();
						noteLabel.setWidth(1);
						noteLabel.setWrap(false);
						String str = "<div style=\"display: inline-block; width: 12px; height: 12px; line-height: 100%; border: 1px solid var(--theme_color_default); border-radius: 50%; overflow: hidden; vertical-align: middle; text-align: center; font-size: 8px;\">!</div>";
						noteLabel.setContents(str + CStringUtil.getHtmlBlankSpace(2));
						// Lets the hover that shows the warning text grow to 400 pixels wide
						// before wrapping.
						com.smartgwt.client.util.JSOHelper.setAttribute(noteLabel.getConfig(), "hoverAutoFitMaxWidth", 400);
						noteLabel.setPrompt(result);
						// The fill pushes the label to the right end of the toolbar.
						toolStrip.addFill();
						toolStrip.addMember(noteLabel);
					}
				}
			});
		}

		super.afterCurrentPageShow();
	}

}
