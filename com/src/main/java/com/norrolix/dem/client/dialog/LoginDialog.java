/*
 * Shows a plain-HTML login page and sends credentials to the login RPC service. open draws the
 * page, whose Enter keys and button call a page-level login function with the typed values. login
 * wraps both values in CryptFieldModel and sends them with the current client timestamp. It
 * accepts the returned user only when the user's encrypted login time decrypts to that same
 * timestamp; then it removes the page, stores the user in DEM.currentUser and runs the after-login
 * handlers.
 */
package com.norrolix.dem.client.dialog;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.dem.client.entrypoint.DemMain;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.service.ILoginService;
import com.norrolix.dem.client.service.ILoginServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.HTMLPane;

public class LoginDialog {

	/**
	 * One shared async proxy for the login service, created once through GWT deferred binding.
	 */
	private static final ILoginServiceAsync loginService = (ILoginServiceAsync) GWT.create(ILoginService.class);

	/**
	 * Kept so that a successful login can remove the page. It is null until open runs, and each
	 * call to open replaces it.
	 */
	private static HTMLPane htmlPanel;

	public static void open() {
		htmlPanel = new HTMLPane();

		htmlPanel.setWidth100();
		htmlPanel.setHeight100();
		htmlPanel.setOverflow(Overflow.VISIBLE);

		htmlPanel.setContents("<div id=\"login-dialog\">\r\n" + "    <div id=\"login-form\">\r\n" + "        <h1>"
				+ DEM.title + "</h1>\r\n"
				+ "        <input id=\"login-username\" class=\"textItem\" type=\"text\" onkeydown=\"if(event.keyCode ==13 )javascript:login($('#login-username').val(),$('#login-password').val(),'false')\" placeholder=\"帐 号\">\r\n"
				+ "        <input id=\"login-password\" class=\"textItem\" type=\"password\" onkeydown=\"if(event.keyCode ==13 )javascript:login($('#login-username').val(),$('#login-password').val())\" placeholder=\"密 码\">\r\n"
				+ "        <button class=\"button\" onclick=\"javascript:login($('#login-username').val(),$('#login-password').val(), 'false')\">登录</button>\r\n"
				+ "    </div>\r\n" + "    <p>Chrome49+, Firefox49+, Safari9.1+, Opera41+</p>" + "</div>");

		htmlPanel.draw();
	}

	public static void login(String loginName, String password) {
		// A manual login passes zero for both auto-login values.
		login(loginName, password, 0L, 0);
	}

	public static void login(String loginName, String password, long autoLoginTimestamp, int autoLoginValidTime) {
		CryptFieldModel loginNameFieldModel = new CryptFieldModel(loginName);
		CryptFieldModel passwordFieldModel = new CryptFieldModel(password);

		// Captured before the call, so the callback can check that the server echoed this exact
		// request's timestamp.
		final String timestampStr = String.valueOf(CDateUtil.currentTimeMillis());
		loginService.login(loginNameFieldModel, passwordFieldModel, timestampStr, autoLoginTimestamp,
				autoLoginValidTime, new AsyncCallback<User>() {

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError(caught.getMessage());
					}

					@Override
					public void onSuccess(User result) {
						// A null user leaves the login page in place and shows no message.
						if (result != null) {
							// 登陆失效
							if (CStringUtil.isEmpty(result.getEncryptLoginTime()) || !CryptFieldModel
									.decrypt(result.getEncryptLoginTime()).equalsIgnoreCase(timestampStr)) {
								SimpleMessageDialog.openError("非法登录!");
								return;
							} else {
								if (htmlPanel != null) {
									htmlPanel.destroy();
								}
								// The current user is set before the handlers run, so they can
								// read DEM.currentUser.
								DEM.currentUser = result;
								DemMain.demMain.executeAfterLoginHandlers();
							}
						}
					}
				});
	}
}
