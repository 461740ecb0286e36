/*
 * Opens a message dialog for a data copy error with three buttons, the last of which opens
 * ErrorDataDialog for the given plugin and table.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.transform;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;

public class CopyDataExceptionDialog extends SimpleMessageDialog {

	public static final String ERROR_DATA_ID = "错误数据";

	public static void openDataErrorDialog(String errorMsg, final long pluginId, final String tableName) {
		// The exception holds the trimmed message, while the dialog text gets errorMsg unchanged.
		Exception exception = new Exception(CStringUtil.trim(errorMsg));
		openDialog(1, errorMsg, exception, new String[] { "确定", "详情", ERROR_DATA_ID }, new CallBack() {

			@Override
			public void onButtonClick(String id) {
				if (CStringUtil.equals(id, ERROR_DATA_ID)) {
					// keep this dialog open while the error data is shown
					destroy = false;
					new ErrorDataDialog(pluginId, tableName).draw();
				} else {
					// Any other button closes the dialog.
					destroy = true;
				}
			}

		});
	}
}
