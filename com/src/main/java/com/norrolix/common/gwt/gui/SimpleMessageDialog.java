/*
 * Static helpers that show user messages in two forms: modal SmartGWT windows built by the nested
 * MessageDialog, and sliding Notify messages built by MessageNotify. Each public open method only
 * picks a message type and a set of button ids, which double as button captions, then hands off to
 * openDialog or openNotify. Clicks reach a caller's CallBack as the clicked id. Notify methods
 * also store the returned MessageID in currentNotify and in the callback, so that message can
 * later be dismissed through closeNotify.
 */
package com.norrolix.common.gwt.gui;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.util.CHtmlUtil;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.rpc.StatusCodeException;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.EdgeName;
import com.smartgwt.client.types.MultiMessageMode;
import com.smartgwt.client.types.NotifyTransition;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.CloseClickEvent;
import com.smartgwt.client.widgets.events.CloseClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.notify.MessageID;
import com.smartgwt.client.widgets.notify.Notify;
import com.smartgwt.client.widgets.notify.NotifyAction;
import com.smartgwt.client.widgets.notify.NotifyActionCallback;
import com.smartgwt.client.widgets.notify.NotifySettings;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息提示框
 * 
 * 
 */
public class SimpleMessageDialog {
	// 消息框按钮的ID常量
	public static final String OK_ID = "确定";
	public static final String CANCEL_ID = "取消";
	public static final String YES_ID = "是";
	public static final String NO_ID = "否";
	public static final String CLOSE_ID = "关闭";
	public static final String DETAILS_ID = "详情";

	// 消息框显示类型
	public static final int NONE = 0;
	public static final int ERROR = 1;
	public static final int INFORMATION = 2;
	public static final int QUESTION = 3;
	public static final int WARNING = 4;

	/**
	 * Holds the id of the most recent notify opened here; each notify method overwrites it, and it
	 * becomes null when openNotify shows nothing.
	 */
	public static MessageID currentNotify = null;
	
	public abstract static class CallBack {
        
		/**
		 * Filled in only by MessageNotify.open; dialogs leave it untouched.
		 */
		public MessageID messageID;
		
		/**
		 * When false, a dialog returns right after calling onButtonClick, so it neither toggles
		 * details nor closes; notifies never read this flag.
		 */
		public boolean destroy = true;
        
        /**
         * Gets the id of the clicked button, or CLOSE_ID when a dialog's title-bar close button is
         * pressed.
         */
        public abstract void onButtonClick(String typeID);        
    }

	/**
	 * 打开一个包含“是”、“否”按钮的提示对话框
	 * 
	 * @param message
	 *            消息内容
	 */
	public static void openQuestion(String message,
			CallBack callBack) {
		openDialog(QUESTION, message, null, new String[] { YES_ID, NO_ID },
				callBack);
	}

	/**
	 * 打开一个包含“是”、“否”、“详情”按钮的提示对话框
	 * 
	 * @param message
	 *            消息内容
	 * @param throwable
	 *            消息内容中的异常内容
	 */
	public static void openQuestion(String message, Throwable throwable,
			CallBack callBack) {
		// The Details button expands the throwable text in place; the other buttons close the
		// dialog unless the callback cleared destroy.
		openDialog(QUESTION, message, throwable, new String[] { YES_ID, NO_ID,
				DETAILS_ID }, callBack);
	}

	/**
	 * 打开一个包含“确定”、“取消”按钮的提示对话框
	 * 
	 * @param message
	 *            消息内容
	 */
	public static void openConfirm(String message,
			CallBack callBack) {
		openDialog(QUESTION, message, null, new String[] { OK_ID, CANCEL_ID },
				callBack);
	}

	/**
	 * 打开一个包含“是”、“否”、“取消”按钮的提示对话框
	 * 
	 * @param message
	 *            消息内容
	 */
	public static void openQuestionConfirm(String message,
			CallBack callBack) {
		openDialog(QUESTION, message, null, new String[] { YES_ID, NO_ID,
				CANCEL_ID }, callBack);
	}

	/**
	 * 打开并只包含“确定”按钮的提醒消息对话框
	 * 
	 * @param message
	 *            提醒消息内容
	 */
	public static void openInformationDialog(String message) {
		// With a null callback a click only runs the default action, so OK simply closes the
		// window.
		openDialog(INFORMATION, message, null, new String[] { OK_ID }, null);
	}

	/**
	 * 打开并只包含“确定”按钮的提醒消息对话框
	 * 
	 * @param message
	 *            提醒消息内容
	 * @param callBack
	 *            消息按钮响应函数
	 */
	public static void openInformationDialog(String message,
			CallBack callBack) {
		openDialog(INFORMATION, message, null, new String[] { OK_ID }, callBack);
	}

	/**
	 * 提醒消息
	 * 
	 * @param message
	 *            提醒消息内容
	 */
	public static MessageID openInformation(String message) {
		return currentNotify = openNotify(INFORMATION, message, null, null, null);
	}

	/**
	 * 打开提醒消息
	 * 
	 * @param message
	 *            提醒消息内容
	 * @param buttonIds
	 *            消息上显示的按钮文字
	 * @param callBack
	 *            按钮响应时的调用事件
	 */
	public static MessageID openInformation(String message, String[] buttonIds,
			CallBack callBack) {
		return currentNotify = openNotify(INFORMATION, message, null, buttonIds,
				callBack);
	}

	/**
	 * 打开并只包含“确定”按钮的警告消息对话框
	 * 
	 * @param message
	 *            警告消息内容
	 */
	public static void openWarningDialog(String message) {
		openDialog(WARNING, message, null, new String[] { OK_ID }, null);
	}

	/**
	 * 打开包含“是”、“否”按钮的警告消息对话框
	 * 
	 * @param message
	 *            警告消息内容
	 * @param callBack
	 *            消息按钮响应函数
	 */
	public static void openWarningDialog(String message,
			CallBack callBack) {
		openDialog(WARNING, message, null, new String[] { YES_ID, NO_ID },
				callBack);
	}
	
	
	/**
	 * 警告消息
	 * 
	 * @param message
	 *            警告消息内容
	 */
	public static MessageID openWarning(String message) {
		return currentNotify = openNotify(WARNING, message, null, null, null);
	}

	/**
	 * 打开警告消息
	 * 
	 * @param message
	 *            警告消息内容
	 * @param buttonIds
	 *            消息上显示的按钮文字
	 * @param callBack
	 *            按钮响应时的调用事件
	 */
	public static MessageID openWarning(String message, String[] buttonIds,
			CallBack callBack) {
		return currentNotify = openNotify(WARNING, message, null, buttonIds,
				callBack);
	}

	/**
	 * 打开并只包含“确定”按钮的错误消息对话框
	 * 
	 * @param message
	 *            错误消息内容
	 */
	public static void openErrorDialog(String message) {
		openDialog(ERROR, message, null, new String[] { OK_ID }, null);
	}
	
	/**
	 * 打开包含“确定”、“详情”按钮的错误消息对话框
	 * 
	 * @param message    错误消息内容
	 * @param throwable  消息内容中的异常内容
	 */
	public static void openErrorDialog(String message, Throwable throwable) {
		openDialog(ERROR, message, throwable, new String[] { OK_ID, DETAILS_ID }, null);
	}

	/**
	 * 打开并只包含“确定”按钮的错误消息对话框
	 * 
	 * @param message 错误消息内容
	 * @param callBack 消息按钮响应函数
	 */
	public static void openErrorDialog(String message,
			CallBack callBack) {
		openDialog(ERROR, message, null, new String[] { OK_ID }, callBack);
	}
	
	/**
	 * 打开包含“确定”、“详情”按钮的错误消息对话框
	 * 
	 * @param message    错误消息内容
	 * @param throwable  消息内容中的异常内容,
	 * @param callBack 消息按钮响应函数
	 */
	public static void openErrorDialog(String message, Throwable throwable,
			CallBack callBack) {
		openDialog(ERROR, message, throwable, new String[] { OK_ID, DETAILS_ID }, callBack);
	}

	/**
	 * 错误消息
	 * 
	 * @param message    错误消息内容
	 */
	public static MessageID openError(String message) {
		return currentNotify = openNotify(ERROR, message, null, null, null);
	}
	
	/**
	 * 错误消息
	 * 
	 * @param message    错误消息内容
	 * @param throwable  消息内容中的异常内容
	 */
	public static MessageID openError(String message, Throwable throwable) {
		return currentNotify = openNotify(ERROR, message, throwable, null, null);
	}

	/**
	 * 错误消息
	 * 
	 * @param message    错误消息内容
	 * @param throwable  消息内容中的异常内容
	 * @param buttonIds  消息上显示的按钮文字
	 * @param callBack   按钮响应时的调用事件
	 */
	public static MessageID openError(String message, Throwable throwable, String[] buttonIds,
			 CallBack callBack) {
		return currentNotify = openNotify(ERROR, message, throwable, buttonIds,
				callBack);
	}

	protected static void openDialog(int type, String message,
			Throwable throwable, String[] buttonIds,
			CallBack callBack) {
		// The constructor builds the whole layout, so draw can run at once; draw also focuses the
		// last button.
		new MessageDialog(type, message, throwable, buttonIds, callBack).draw();
	}

	private static MessageID openNotify(int type, String message,
			Throwable throwable, String[] buttonIds,
			CallBack callBack) {
		// Returns null without showing anything when CHtmlUtil.isVisible() is false, so callers
		// and currentNotify must accept null.
		if (!CHtmlUtil.isVisible()) {
			return null;
		}
		return new MessageNotify(type, message, throwable, buttonIds, callBack).open();
	}

	public static void closeNotify() {
		// Dismisses every message shown with the shared type "simple", which all notifies from
		// this class use.
		Notify.dismissMessage(MessageNotify.NOTIFY_TYPE);
	}

	public static void closeNotify(MessageID messageID) {
		Notify.dismissMessage(messageID);
	}

	/**
	 * Modal window with an icon, the message text, a right-aligned row of buttons, and an optional
	 * details area added on demand.
	 */
	static class MessageDialog extends Window {
		/** 图标 */
		protected Label imageLabel;

		/** 信息 */
		private Canvas messageCanvas;

		/** 详情显示区 */
		private DynamicForm detailForm;

		private TextAreaItem detailAreaItem;

		/** 标题 */
		private String title;

		/** 是什么图标 */
		private String image;

		/** 正文信息 */
		private String message;

		/** 异常 */
		private Throwable throwable;

		/** 底部按钮 */
		private String[] buttonIds;

		/**
		 * Filled by createButtons and read by draw and getButton to find a button by its id.
		 */
		private Map<String, IButton> buttonMap;

		CallBack callBack;
		
		protected MessageDialog(int type, String message, Throwable throwable,
				String[] buttonIds,
				CallBack callBack) {
			// Trimmed to empty so a null message still gives non-null contents for the length
			// check below.
			this.message = CStringUtil.trimToEmpty(message);
			this.buttonIds = buttonIds;
			this.throwable = throwable;
			this.callBack = callBack;

			// Must run before createDialogArea, because createMessage reads image, and that call
			// creates imageLabel and messageCanvas, which the sizing below reads.
			setTitleAndImage(type, throwable);			

			// 创建界面布局
			createDialogArea();

			setTitle(title);

			setIsModal(true);
			setShowModalMask(true);
			setShowMinimizeButton(false);
			setShowMaximizeButton(true);
			setShowCloseButton(true);
			setMembersMargin(0);
			setKeepInParentRect(true);
			
			// With the widths set in createMessage, 32 + 300 + 70 = 402, just over the 400
			// minimum. The height rises from 150 to 200 once the message passes 50 characters.
			int width = imageLabel.getWidth() + messageCanvas.getWidth() + 70;
			int length = messageCanvas.getContents()==null?0:messageCanvas.getContents().length();
			
			setWidth(width>400?width:400);
			setHeight(length>50?200:150);

			setLayoutMargin(0);
			setShowFooter(false);
			
			centerInPage();

			if (this.callBack != null) {
				// The close button calls back with CLOSE_ID; without a callback the window just
				// closes.
				addCloseClickHandler(new CloseClickHandler() {
					public void onCloseClick(CloseClickEvent event) {
						callBack.onButtonClick(CLOSE_ID);						
					}
				});
			}					
		}

		private void setTitleAndImage(int type, Throwable throwable) {
			switch (type) {
			case ERROR: {
				this.title = "错误";
				this.image = Images.SYSTEM_ERROR;
				break;
			}
			case INFORMATION: {
				this.title = "提示";
				this.image = Images.SYSTEM_INFOMATION;
				break;
			}
			case QUESTION: {
				this.title = "确认";
				this.image = Images.SYSTEM_QUESTION;
				break;
			}
			case WARNING: {
				this.title = "警告";
				this.image = Images.SYSTEM_WARNING;
				break;
			}
			// Unknown types, including NONE, get the error title and icon.
			default: {
				this.title = "错误";
				this.image = Images.SYSTEM_ERROR;
			}
			}
		}
		
		public void draw() {
			super.draw();
			// Focuses the last listed button, e.g. NO_ID for a yes/no question; buttonIds must
			// hold at least one id, as every caller here passes.
			IButton lastButton = buttonMap.get(buttonIds[buttonIds.length - 1]);
			if (lastButton != null) {
				lastButton.focus();
			}
		}

		/**
		 * 创建界面布局
		 */
		protected void createDialogArea() {
			HLayout messageLayout = new HLayout();
			createMessage(messageLayout);
			addItem(messageLayout);

			HLayout buttonLayout = new HLayout();
			createButtons(buttonLayout);
			addItem(buttonLayout);

		}

		/**
		 * 创建消息区
		 * 
		 * @param messageLayout
		 *            消息区的根布局
		 */
		protected void createMessage(HLayout messageLayout) {
			messageLayout.setWidth100();
			messageLayout.setLayoutLeftMargin(20);
			messageLayout.setLayoutRightMargin(20);
			messageLayout.setLayoutTopMargin(10);
			messageLayout.setLayoutBottomMargin(10);

			imageLabel = new Label();
			imageLabel.setIcon(image);
			imageLabel.setIconHeight(32);
			imageLabel.setIconWidth(32);
			imageLabel.setWidth(32);
			messageLayout.addMember(imageLabel);

			messageCanvas = new Canvas();
			messageCanvas.setContents(message);
			messageCanvas.setWidth(300);
			messageCanvas.setHeight(1);
			messageCanvas.setLayoutAlign(Alignment.LEFT);
			messageCanvas.setLayoutAlign(VerticalAlignment.CENTER);
			messageCanvas.setStyleName("wordWrap");
			messageCanvas.setCanSelectText(true);
			messageLayout.addMember(messageCanvas);
		}

		/**
		 * 创建按钮区
		 * 
		 * @param buttonLayout
		 *            按钮区的根布局
		 */
		protected void createButtons(HLayout buttonLayout) {
			buttonLayout.setPadding(10);
			buttonLayout.setMembersMargin(15);
			buttonLayout.setWidth100();
			buttonLayout.setHeight("10%");
			buttonLayout.setAlign(Alignment.RIGHT);

			buttonMap = new HashMap<String, IButton>();

			for (int i = 0; i < buttonIds.length; i++) {
				final String id = buttonIds[i];
				IButton button = new IButton();
				// Ids are also the captions; only the Details button gets a " >>" marker, which
				// toggleDetailsArea flips when expanding.
				button.setTitle(id
						+ (CStringUtil.equals(id, DETAILS_ID) ? " >>" : ""));
				// A repeated id leaves only its later button in the map, though both are laid out.
				buttonMap.put(id, button);
				buttonLayout.addMember(button);

				button.addClickHandler(new ClickHandler() {
					public void onClick(ClickEvent event) {
						buttonPressed(id);
					}
				});
			}
		}

		protected IButton getButton(String buttonId) {
			return buttonMap.get(buttonId);
		}

		protected void buttonPressed(String buttonId) {
			// The callback runs first, also for Details, and can keep the dialog as it is by
			// clearing destroy.
			if (callBack != null) {
				callBack.onButtonClick(buttonId);
				if(!callBack.destroy){
					return;
				}
			}
			// Details toggles the extra area; every other id destroys the window.
			if (CStringUtil.equals(buttonId, DETAILS_ID)) {
				toggleDetailsArea();
			} else {
				destroy();
			}
		}

		private void toggleDetailsArea() {
			// Non-null here, since this method is only reached from the Details button's click.
			IButton detailButton = getButton(DETAILS_ID);

			// detailForm doubles as the expanded flag: null means collapsed, so the first press
			// grows the window by 150 pixels and builds the form.
			if (detailForm == null) {
				setHeight(getHeight() + 150);

				detailButton.setTitle("<< " + DETAILS_ID);

				detailForm = new DynamicForm();
				detailForm.setNumCols(2);
				detailForm.setHeight(150);
				detailForm.setPadding(4);
				addItem(detailForm);

				detailAreaItem = new TextAreaItem();
				detailAreaItem.setColSpan(2);
				detailAreaItem.setShowTitle(false);
				detailAreaItem.setWidth("100%");
				detailAreaItem.setHeight("100%");
				detailAreaItem.setDisabled(true);

				detailForm.setItems(detailAreaItem);

				if (throwable != null) {
					// A StatusCodeException with status 0 gets a fixed notice that the network is
					// unreachable instead of its own message; a null throwable leaves the area
					// blank.
					if ((throwable instanceof StatusCodeException)
							&& ((StatusCodeException) throwable)
									.getStatusCode() == 0) {
						detailAreaItem.setValue("网络不可达,请检查网络连接!");
					} else {
						detailAreaItem.setValue(throwable.getMessage());
					}
				}
			} else {
				// Collapsing reverses the growth, destroys the form and resets it to null so the
				// next press rebuilds it.
				setHeight(getHeight() - 150);

				detailButton.setTitle(DETAILS_ID + " >>");

				removeItem(detailForm);
				detailForm.destroy();
				detailForm = null;
			}
		}
	}

	/**
	 * Turns one message into a Notify call: the text, action buttons from the ids, and settings
	 * whose priority comes from the type.
	 */
	static class MessageNotify {
		private int type;

		private String message;

		private Throwable throwable;

		private String[] buttonIds;

		CallBack callBack;
		
		public static final String NOTIFY_TYPE = "simple";

		public MessageNotify(int type, String message, Throwable throwable,
				String[] buttonIds,
				CallBack callBack) {
			this.type = type;
			this.message = message;
			this.throwable = throwable;
			this.buttonIds = buttonIds;
			this.callBack = callBack;
		}

		/**
		 * The caller's text is used as given while the throwable's message is HTML-escaped; when
		 * both are present they are joined by a line break, e.g. "Save failed<br/>timeout".
		 */
		private String getMessage() {
			if (throwable == null) {
				return message;
			}

			String throwableMessage = throwable.getMessage() == null ? null
					: SafeHtmlUtils.htmlEscape(throwable.getMessage());

			if (CStringUtil.isEmpty(message)) {
				return throwableMessage;
			}

			return message + "<br/>" + throwableMessage;
		}

		/**
		 * Maps WARNING to 2, ERROR to 1 and every other type to 3 for the Notify message priority.
		 */
		private int getNotifyPriority() {
			if (type == WARNING) {
				return 2;
			}

			if (type == ERROR) {
				return 1;
			}

			return 3;
		}

		private NotifyAction[] getNotifyActions() {
			// A null buttonIds gives an empty array, i.e. a message with no actions.
			NotifyAction[] actions = new NotifyAction[buttonIds == null ? 0 : buttonIds.length];

			for (int i = 0; i < actions.length; i++) {
				final String title = buttonIds[i];

				actions[i] = new NotifyAction();
				actions[i].setTitle(title);
				actions[i].setActionCallback(new NotifyActionCallback() {
					public void execute() {
						// Actions without a callback are shown but do nothing when clicked.
						if (callBack == null) {
							return;
						}
						callBack.onButtonClick(title);
					}
				});
			}

			return actions;
		}

		private NotifySettings getNotifySettings() {
			// 全局设置
			NotifySettings defaultSetting = new NotifySettings();
			defaultSetting.setMultiMessageMode(MultiMessageMode.REPLACE);// 替换出现
			defaultSetting.setAutoFitWidth(true);
			defaultSetting.setAutoFitMaxWidth(400);
			defaultSetting.setSlideSpeed(250);
			Notify.configureDefaultSettings(defaultSetting);

			// 窗口设置
			NotifySettings settings = new NotifySettings();
			settings.setCanDismiss(true);
			settings.setPosition(EdgeName.T);
			settings.setAppearMethod(NotifyTransition.SLIDE);
			settings.setDisappearMethod(NotifyTransition.SLIDE);
			// The message stays eight seconds unless dismissed earlier.
			settings.setDuration(8000);
			settings.setMessagePriority(getNotifyPriority());

			return settings;
		}

		public MessageID open() {
			NotifyAction[] notifyActions = getNotifyActions();

			NotifySettings settings = getNotifySettings();

			String message = getMessage();

			// Adds a trailing line break when there are actions, unless one is already there, e.g.
			// "Saved" becomes "Saved<br/>".
			if(notifyActions != null && notifyActions.length > 0 && message != null && !message.endsWith("<br/>")){
				message += "<br/>";
			}

			MessageID messageID = Notify.addMessage(message, notifyActions,
					NOTIFY_TYPE, settings);
			
			// Lets the callback later dismiss this exact message through closeNotify(messageID).
			if(callBack != null){
				callBack.messageID = messageID;
			}
			
			return messageID;
		}

	}
}
