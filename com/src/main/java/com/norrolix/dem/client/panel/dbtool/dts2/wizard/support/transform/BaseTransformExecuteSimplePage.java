/*
 * Adds an optional download-all-exports button to the execute page's toolbar, shown only when the
 * pluginer's category id is 5 or 6. Clicking it asks dtsService for two strings for the current
 * plugin id. Those strings are joined into an identity path and sent with a module parameter and a
 * flag parameter to a file download request.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform;

import com.norrolix.common.gwt.fileload.Download2File;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseExecuteSimplePage;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.List;

public class BaseTransformExecuteSimplePage extends BaseExecuteSimplePage {

	@Override
	protected void doCreateToolStrip(ToolStrip lineToolStrip) {
		// Runs before super.doCreateToolStrip, so this button is added to the strip ahead of
		// anything the parent adds.
		if (getPluginer().getCategory().getId() == 5
				|| getPluginer().getCategory().getId() == 6) {
			CommonButton downloadExportAllButton = new CommonButton(1);
			downloadExportAllButton.setTitle("下载所有导出文件");
			downloadExportAllButton.setIcon(Images.EXPORT);
			downloadExportAllButton.setDisabledIcon(Images.EXPORT_DISABLED);
			downloadExportAllButton.addClickHandler(new ClickHandler() {

				@Override
				public void onClick(ClickEvent event) {
					downloadAll();
				}
			});
			lineToolStrip.addMember(downloadExportAllButton);
		}
		super.doCreateToolStrip(lineToolStrip);
	}

	protected void downloadAll() {
		dtsService.transformDownloadAll(getMetaData().getPluginId(),
				new AsyncCallback<String[]>() {

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("服务器出错!", caught);
					}

					@Override
					public void onSuccess(String[] result) {
						// The result needs at least two elements. For example, ["a", "b"] gives
						// the identity "a/b", and a null first element becomes the text "null"
						// through String.valueOf.
						String identity = new StringBuilder(String.valueOf(result[0])).append(
								"/").append(result[1]).toString();
						// The download is built only after the service replies, so a failed call
						// opens an error dialog and starts no download. delFlag is always sent as
						// "false".
						List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
						params.add(new Pair<String, String>("module",
								DemModule.DTS.toString()));
						params.add(new Pair<String, String>("identity",
								identity));
						params.add(new Pair<String, String>("delFlag", "false"));
						Download2File downloadFile = new Download2File(
								"fileDownload", params);
						downloadFile.download();
					}
				});
	}
}
