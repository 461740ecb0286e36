/*
 * Entry point for the embedded view. It first records itself as the shared instance and hides the
 * loading image. It then starts registering page functions in split-loaded code and, without
 * waiting for that, tries an automatic login. After a successful login it fetches the safe system
 * configuration into DEM.config, and only then does loadHomePage open a panel, so that panel
 * always sees the loaded config. If the login type or its parameters do not permit a login,
 * nothing further is opened.
 */
package com.norrolix.dem.client.entrypoint;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.callback.CommonRunAsyncCallback;
import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.entrypoint.handler.OpenPanelHandler;
import com.norrolix.dem.client.model.AutoLoginModel;
import com.norrolix.dem.client.model.admin.SYSConfigFilter;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.service.ILoginService;
import com.norrolix.dem.client.service.ILoginServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemConfig;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Map;

public class EmbedMain extends BaseMain {

	/**
	 * Set at the start of onModuleLoad, before any other work, so code reached later in this load
	 * can find the running instance.
	 */
	public static EmbedMain embedMain;

	public static ILoginServiceAsync loginService = GWT
			.create(ILoginService.class);

	public EmbedMain(AutoLoginModel autoLoginModel) {
		super(autoLoginModel);
	}

	@Override
	public void onModuleLoad() {
		embedMain = this;
		DemMain.hideLoadingImage();

		GWT.runAsync(new CommonRunAsyncCallback() {
			@Override
			public void onSuccess() {
				// Runs when the split code finishes loading; login() below is started right away
				// and is not ordered against this call.
				DemMain.registerGwtFunction();
			}
		});

		login();
	}

	private void loadHomePage() {
		// A null model becomes an empty type string, so canOpenPanel decides on "" instead of the
		// getter being called on null.
		String autoLoginTypeStr = CStringUtil.trimToEmpty(this.autoLoginModel == null ? ""
				: this.autoLoginModel.getAuto_login_type());
		if (AutoLoginModel.canOpenPanel(autoLoginTypeStr)) {
			Map<String, String> panelParams = this.autoLoginModel
					.getPanelParams();
			if (panelParams != null && panelParams.size() > 0) {
				String type = CStringUtil.trimToEmpty(panelParams.get("type"));
				// This embedded path handles only mpp_dashboard; other panel types, such as
				// mpp_awr, are ignored here.
				if (type.equals("mpp_dashboard")) {
					OpenPanelHandler handler = new OpenPanelHandler(
							this.autoLoginModel);
					handler.handle();
				}
			}
		}
	}

	// 自动登录方式
	private void login() {
		String autoLoginTypeStr = CStringUtil.trimToEmpty(this.autoLoginModel == null ? ""
				: this.autoLoginModel.getAuto_login_type());
		if (AutoLoginModel.canLoginDem(autoLoginTypeStr)) {
			Map<String, String> demParams = this.autoLoginModel.getDemParams();
			if (demParams != null && demParams.size() > 0) {
				// User and password reach the login service as CryptFieldModel objects built from
				// dem_user and dem_pwd. A missing key becomes an empty string, not null.
				CryptFieldModel userName = new CryptFieldModel();
				userName.setCryptFieldStr(CStringUtil.trimToEmpty(demParams
						.get("dem_user")));
				CryptFieldModel pwd = new CryptFieldModel();
				pwd.setCryptFieldStr(CStringUtil.trimToEmpty(demParams
						.get("dem_pwd")));
				// The client's current time is sent together with the model's own timestamp and
				// valid time.
				String timestampStr = String.valueOf(CDateUtil
						.currentTimeMillis());
				loginService.login(userName, pwd, timestampStr,
						this.autoLoginModel.getTimestamp(),
						this.autoLoginModel.getValidTime(),
						new AsyncCallback<User>() {

							@Override
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError(caught
										.getMessage());
							}

							@Override
							public void onSuccess(User result) {
								SYSConfigFilter filter = new SYSConfigFilter();
								// Only the safe filter type of system configuration is requested.
								filter.setFilterType(SYSConfigFilter.FILTER_TYPE_SAFE);
								loginService
										.getSysConfigs(
												filter,
												new AsyncCallback<DemConfig>() {
													@Override
													public void onFailure(
															Throwable caught) {
														SimpleMessageDialog
																.openError(
																		"获取系统配置信息失败!",
																		caught);
													}

													@Override
													public void onSuccess(
															DemConfig result) {
														// The whole config object is replaced before
														// loadHomePage runs, so the panel it opens reads the
														// new values.
														DEM.config = result;
														loadHomePage();
													}
												});
							}
						});
			}
		}

	}
}
