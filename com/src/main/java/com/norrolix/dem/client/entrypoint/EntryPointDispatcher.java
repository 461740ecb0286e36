/*
 * Real module entry point: it reads the page URL, decodes it, parses its parameters and picks
 * which entry point to start. An explicit dispatch parameter wins. Without one, any auto-login key
 * selects the auto-login path, which asks the server to turn the URL into an AutoLoginModel and
 * then picks EmbedMain or DemMain from that model. The chosen entry point is started through a
 * split point, and an exception thrown during dispatch shows an error dialog.
 */
package com.norrolix.dem.client.entrypoint;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.AutoLoginModel;
import com.norrolix.dem.client.service.ILoginService;
import com.norrolix.dem.client.service.ILoginServiceAsync;
import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.RunAsyncCallback;
import com.google.gwt.http.client.URL;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Map;

public class EntryPointDispatcher implements EntryPoint {
	public static final String DISPATCH = "dispatch";
	public static final String DISPATCH_TYPE_AUTO_LOGIN = "auto_login";
	public static final String DISPATCH_TYPE_SMOKE = "smoke";

	private static ILoginServiceAsync loginService = GWT
			.create(ILoginService.class);

	@Override
	public void onModuleLoad() {
		try {
			String url = CStringUtil.trimToEmpty(Window.Location.getHref());
			// Decoding the whole URL before parsing turns encoded separators inside values into
			// real ones before the split.
			url = CStringUtil.trimToEmpty(URL.decode(url));
			Map<String, String> map = CStringUtil.analyzeUrlParams(url, true);
			String dispatch = getDispatchType(map);
			// An unknown dispatch value falls to default just like an empty one; for example,
			// dispatch=foo starts DemMain with a null model.
			switch (dispatch) {
			case DISPATCH_TYPE_AUTO_LOGIN:
				// The decoded URL string, not the parsed map, is sent, and the server builds the
				// model from it.
				loginService.getAutoLoginModel(url,
						new AsyncCallback<AutoLoginModel>() {

							@Override
							public void onSuccess(AutoLoginModel result) {
								BaseMain baseMain = getEntryPoint(result);
								launchEntryPoint(baseMain);
							}

							@Override
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError("解析URL参数失败!",
										caught);
							}
						});
				break;
			case DISPATCH_TYPE_SMOKE:
				launchEntryPoint(new SmokeMain(url));
				break;
			default:
				launchEntryPoint(new DemMain(null));
				break;
			}
		} catch (Throwable caught) {
			SimpleMessageDialog.openError("获取EntryPoint失败!", caught);
		}
	}

	private static String getDispatchType(Map<String, String> map) {
		String dispatch = CStringUtil.trimToEmpty(map.get(DISPATCH));
		// An explicit dispatch value is returned as given even when auto-login keys are present;
		// dispatch=smoke together with login_token still gives smoke.
		if (CStringUtil.isEmpty(dispatch) && isAutoLoginUrl(map)) {
			return DISPATCH_TYPE_AUTO_LOGIN;
		}
		return dispatch;
	}

	private static boolean isAutoLoginUrl(Map<String, String> map) {
		// True when at least one of the four keys is present, whatever its value, including an
		// empty one.
		if (!map.containsKey("auto_login_type")
				&& !map.containsKey("auto_login_crypt_params")
				&& !map.containsKey("auto_login_crypt_params_ex")
				&& !map.containsKey("login_token")) {
			return false;
		}
		return true;
	}

	private BaseMain getEntryPoint(AutoLoginModel autoLoginModel) {
		BaseMain baseMain = null;
		String autoLoginTypeStr = CStringUtil.trimToEmpty(autoLoginModel
				.getAuto_login_type());
		if (AutoLoginModel.canOpenPanel(autoLoginTypeStr)) {
			Map<String, String> map = autoLoginModel.getPanelParams();
			if (map != null && map.size() > 0) {
				String fullView = CStringUtil.trimToEmpty(map.get("full_view"));
				// parseBoolean ignores case and gives false for anything but "true", so only
				// full_view=true chooses EmbedMain. Every other case falls back to DemMain.
				if (Boolean.parseBoolean(fullView)) {
					baseMain = new EmbedMain(autoLoginModel);
				}
			}
		}

		if (baseMain == null) {
			baseMain = new DemMain(autoLoginModel);
		}
		return baseMain;
	}

	/**
	 * Calls onModuleLoad inside a split point so that its code can load separately; if loading
	 * fails, an error dialog is shown instead.
	 */
	private void launchEntryPoint(final EntryPoint entryPoint) {
		GWT.runAsync(new RunAsyncCallback() {
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("加载EntryPoint失败!", caught);
			}

			public void onSuccess() {
				entryPoint.onModuleLoad();
			}
		});
	}
}
