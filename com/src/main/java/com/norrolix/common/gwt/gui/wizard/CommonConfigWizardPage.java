/*
 * A wizard page base that loads its configuration when shown and saves it behind a busy mask. When
 * the page is shown, setVisible disables the container's buttons and runs loadConfig only while
 * needLoadConfig is set. The load callback then shows the layout, refreshes the buttons and runs
 * validatePage. Going Back from this page sets the flag again, so the page reloads the next time
 * it is shown. savePage disables the buttons, shows the mask and hands off to doSavePage. The
 * outcome of doSavePage decides what the caller's callback receives.
 */
package com.norrolix.common.gwt.gui.wizard;

import com.norrolix.common.gwt.gui.ModalWindow;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;

/**
 * 有关配置信息的向导页的默认实现
 */
public abstract class CommonConfigWizardPage extends CommonWizardPage {

	/** 封锁效果 */
	private ModalWindow modalWindow;
	/** 进入该页面时是否需要先加载配置信息 */
	private boolean needLoadConfig = true;

	/**
	 * 生成一个 {@link CommonConfigWizardPage} 的实例<br>
	 * @param pageName 页面的名字
	 */
	protected CommonConfigWizardPage(String pageName) {
		super(pageName);
	}

	/**
	 * Runs on the page being left when Back is pressed; it always approves and marks the page for
	 * a fresh loadConfig on its next show.
	 */
	public void beforePreviousPageShow(final BooleanCallback callback) {
		needLoadConfig = true;
		callback.execute(true);
	}

	/**
	 * Always approves moving forward.
	 */
	public void beforeNextPageShow(final BooleanCallback callback) {
		callback.execute(true);
	}

	public void afterCurrentPageShow() {
	}

	/**
	 * 显示
	 *
	 * @param message 显示的内容
	 */
	public void showMask(String message) {
		// The mask is created on first use over the container, so the container must be a VLayout
		// or this cast throws.
		if (modalWindow == null) {
			modalWindow = new ModalWindow((VLayout)getContainer());
		}
		modalWindow.show(message, true);
	}

	/**
	 * 隐藏
	 */
	public void hideMask() {
		if (modalWindow != null) {
			modalWindow.hide();
		}
	}

	public void setVisible(boolean visible, final BooleanCallback visibleCallback) {
		// Order of steps: show the layout, run the page hook, notify the caller, then re-enable
		// the buttons that were disabled before loading, then validate, which may change the Next
		// button again, then run the last hook.
		BooleanCallback callBack = new BooleanCallback() {
			@Override
			public void execute(Boolean value) {
				getPageLayout().show();
				afterCurrentPageShow();

				visibleCallback.execute(true);

				getContainer().updateButtons(true);

				validatePage();

				updateButtonsAfterCurrentPageShow();
			}
		};
		if (visible) {
			// 在进行加载配置操作之前，将 Button 全部设置为不可用
			getContainer().disableButtons();

			// The flag is cleared after loadConfig returns. With the default synchronous
			// loadConfig, the callback has already run by then.
			if (needLoadConfig) {
				loadConfig(callBack);
				needLoadConfig = false;
			} else {
				callBack.execute(true);
			}
		} else {
			// Hiding skips loading and leaves the buttons untouched.
			getPageLayout().hide();
			visibleCallback.execute(true);
		}
	}

	/**
	 * 验证页面的输入，设置状态
	 */
	protected void validatePage() {
		// The default treats the page as always complete. setPageComplete refreshes the buttons
		// only while this page is current.
		setPageComplete(true);
	}

	/**
	 * 是否需要先加载配置信息
	 *
	 * @return true 表示需要, false 表示不需要
	 */
	public boolean isNeedLoadConfig() {
		return needLoadConfig;
	}

	/**
	 * 设置是否需要先加载配置信息
	 *
	 * @param needLoadConfig true 表示需要, false 表示不需要
	 */
	public void setNeedLoadConfig(boolean needLoadConfig) {
		this.needLoadConfig = needLoadConfig;
	}

	/**
	 * 保存页面的信息, 默认实现为显示一个 ‘保存配置信息...’ 的等待效果, 由于向导页一般是有关配置信息的页面，因此一般情况下, 将提供异步
	 * 方法来保存页面的信息, 提供无返回信息的异步方法来保存页面信息一般 address 为 "doSavePage"
	 * <code>
	 * public void doSavePage(AsyncCallback<Void> callBack) {
	 * 		...
	 * }
	 * </code>
	 *
	 * @param callBack 回调
	 */
	public void savePage(final BooleanCallback callBack) {
		final AsyncCallback<Void> afterSaveCallback = new AsyncCallback<Void>() {

			public void onFailure(Throwable caught) {
				hideMask();
				// On an expired-session message only the error dialog is shown, and callBack is
				// not invoked on this path.
				if (caught.getMessage() != null && caught.getMessage().contains("会话已过期")) {
					SimpleMessageDialog.openError("保存配置信息失败!", caught);
				} else {
					// Any other failure lets the user choose. Only the button id "确定" passes true;
					// every other id passes false. The buttons are refreshed in both cases.
					SimpleMessageDialog.openConfirm("保存配置信息失败,是否继续下一步?", new SimpleMessageDialog.CallBack() {
						public void onButtonClick(String buttonId) {
							if (buttonId.equals("确定")) {
								callBack.execute(true);
							} else {
								callBack.execute(false);
							}
							getContainer().updateButtons(true);
						}
					});
				}
			}

			public void onSuccess(Void result) {
				hideMask();
				callBack.execute(true);
			}

		};
		// 在进行保存操作之前，将 Button 全部设置为不可用
		getContainer().disableButtons();
		// The mask is shown before doSavePage. With the default synchronous doSavePage, onSuccess
		// hides it again within this same call.
		showMask("保存配置信息...");
		doSavePage(afterSaveCallback);
	}

	/**
	 * 保存页面的信息, 默认实现为直接调用回调
	 *
	 * @param callBack 回调
	 */
	protected void doSavePage(AsyncCallback<Void> callBack) {
		// Completes at once with no data, so savePage reports success straight away.
		callBack.onSuccess(null);
	}

	/**
	 * 加载配置信息, 默认实现为直接调用回调
	 *
	 * @param callBack 回调
	 */
	protected void loadConfig(BooleanCallback callBack) {
		// Reports the load as finished at once, so setVisible's display steps run synchronously.
		callBack.execute(true);
	}

	/**
	 * 将 item 与 {@link #validatePage()} 进行绑定，使得在 item 的值变化时，自动进行验证，设置页面的状态
	 *
	 * @param item 与验证绑定的 item
	 */
	protected void setModifyListener(final FormItem item) {
		// A ButtonItem is validated on click. Other items are validated on change and then
		// refocused, because validatePage can call updateButtons(true), which moves focus to Next
		// or Finish.
		if (item instanceof ButtonItem) {
			((ButtonItem) item).addClickHandler(new ClickHandler() {
				public void onClick(ClickEvent event) {
					validatePage();
				}
			});
		} else {
			item.addChangedHandler(new ChangedHandler() {
				public void onChanged(ChangedEvent event) {
					validatePage();
					item.focusInItem();
				}
			});
		}
	}

}
