/*
 * Shows error dialogs that can offer a reconnect button when the error is a lost database
 * connection tied to a client session. The two shorter overloads default to offering the button
 * and supply a callback that reconnects directly when the session saved its password, or else
 * opens the server connection dialog. The four-argument method makes the decision and falls back
 * to the plain common dialog unless the throwable is a ShowableException flagged as an SQL
 * exception with a connection-error code, whose session id still resolves through HttpSession.get.
 */
package com.norrolix.dem.client.dialog;

import com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack;
import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.dem.client.dialog.dbtool.ServerConnectionDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.shared.ShowableException;
import com.smartgwt.client.widgets.notify.MessageID;

public class SimpleMessageDialog extends com.norrolix.common.gwt.gui.SimpleMessageDialog {

	public static MessageID openError(String titleMessage, final Throwable t) {
		return openError(titleMessage, t, true);
	}

	public static MessageID openError(String titleMessage, final Throwable t, boolean isSetReconnectBtn) {
		return openError(titleMessage, t, isSetReconnectBtn, new CallBack() {

			public void onButtonClick(String title) {
				// The reconnect button is only added for a ShowableException, which is what lets
				// this cast hold when the button is clicked.
				ShowableException showableException = (ShowableException) t;
				HttpSession retHttpSession = showableException.getHttpSession();
				// Looks up the session registered on the client under the exception's session id,
				// rather than using the instance the exception carries.
				HttpSession httpSession = HttpSession.get(retHttpSession.getId());
				// With a saved password the session reconnects at once; otherwise the user must
				// enter credentials again in the connection dialog.
				if (httpSession.isDbSessionSavePwd()) {
					httpSession.reconnect(null);
				} else {
					// 显示登录窗口。
					ServerConnectionDialog dialog = new ServerConnectionDialog(httpSession);
					dialog.draw();
				}
			}

		});
	}

	public static MessageID openError(String titleMessage, final Throwable t, boolean isSetReconnectBtn,
			CallBack callBack) {
		// A null throwable gets the plain dialog and never reaches the checks below.
		if (t == null) {
			return com.norrolix.common.gwt.gui.SimpleMessageDialog.openError(titleMessage, t);
		}

		if (!isSetReconnectBtn) {
			return com.norrolix.common.gwt.gui.SimpleMessageDialog.openError(titleMessage, t);
		} else {
			if (t instanceof ShowableException) {
				final ShowableException showableException = (ShowableException) t;
				if (!showableException.isSqlException()) {
					return com.norrolix.common.gwt.gui.SimpleMessageDialog.openError(titleMessage, t);
				} else {
					// Only error codes that CSQLUtil classes as connection errors can lead to a
					// reconnect button.
					if (!CSQLUtil.isConnectionErrorSqlException(showableException.getErrorCode())) {
						// 不是连接问题，不能重连。
						return com.norrolix.common.gwt.gui.SimpleMessageDialog.openError(titleMessage, t);
					} else {
						HttpSession retHttpSession = showableException.getHttpSession();
						if (retHttpSession == null) {
							// 是和服务器连接问题，但是未能成功重连服务器
							return com.norrolix.common.gwt.gui.SimpleMessageDialog.openError(titleMessage, t);
						} else {
							// The session must still be registered on the client under that id,
							// otherwise no reconnect button is offered.
							HttpSession httpSession = HttpSession.get(retHttpSession.getId());
							if (httpSession == null) {
								// 是和服务器连接问题，但是未能成功重连服务器
								return com.norrolix.common.gwt.gui.SimpleMessageDialog.openError(titleMessage, t);
							} else {
								// 是和服务器连接问题，但是是成功重连服务器
								String titleButtons[] = { "重连..." };
								// Passes a single button title and the caller's callback, which
								// runs when that button is pressed.
								return com.norrolix.common.gwt.gui.SimpleMessageDialog.openError(titleMessage, t,
										titleButtons, callBack);
							}
						}
					}
				}
			} else {
				return com.norrolix.common.gwt.gui.SimpleMessageDialog.openError(titleMessage, t);
			}
		}
	}

}
