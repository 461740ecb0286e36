/*
 * Either opens the login dialog or logs in directly from an auto-login model. Version 2 models
 * take the user and password from the dem parameter map through CryptFieldModel. Other versions
 * use the model's plain dem fields, but only for the dem and db login types. All other cases do
 * nothing.
 */
package com.norrolix.dem.client.entrypoint.handler;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.dem.client.dialog.LoginDialog;
import com.norrolix.dem.client.model.AutoLoginModel;
import com.norrolix.dem.client.model.Handler;

import java.util.Map;

public class LoginDialogLoadHandler implements Handler {
	private AutoLoginModel autoLoginModel;

	public LoginDialogLoadHandler(AutoLoginModel autoLoginModel) {
		this.autoLoginModel = autoLoginModel;
	}

	@Override
	public void handle() {
		// Without a model, the user logs in by hand through the dialog.
		if (this.autoLoginModel == null) {
			LoginDialog.open();
		} else {
			int version = this.autoLoginModel.getVersion();
			if (version == 2) {
				Map<String, String> demParams = this.autoLoginModel
						.getDemParams();
				if (demParams != null && demParams.size() > 0) {
					CryptFieldModel userName = new CryptFieldModel();
					userName.setCryptFieldStr(CStringUtil.trimToEmpty(demParams
							.get("dem_user")));
					CryptFieldModel pwd = new CryptFieldModel();
					pwd.setCryptFieldStr(CStringUtil.trimToEmpty(demParams
							.get("dem_pwd")));
					// Unlike EmbedMain, this passes the strings from getFieldStr, not the
					// CryptFieldModel objects.
					LoginDialog.login(userName.getFieldStr(), pwd.getFieldStr(),
							this.autoLoginModel.getTimestamp(),
							this.autoLoginModel.getValidTime());
				}
			} else {
				// The comparison ignores case, so DEM or Db also match.
				if (this.autoLoginModel.getAuto_login_type().equalsIgnoreCase(
						"dem")
						|| this.autoLoginModel.getAuto_login_type()
								.equalsIgnoreCase("db")) {
					LoginDialog.login(this.autoLoginModel.getDem_user(),
							this.autoLoginModel.getDem_pwd(),
							this.autoLoginModel.getTimestamp(),
							this.autoLoginModel.getValidTime());
				}
			}
		}
	}

}
