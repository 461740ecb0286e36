/*
 * Provides a browser panel that acts as a console for a remote monitor attached to one group.
 * Typed commands go through exeCmd, which may confirm, prompt for credentials or look up names
 * first, and then through sendCmd to the monitor service. Output does not come back in the call's
 * reply. It arrives as monitor message events, which the listener registered in initPanel filters
 * and then appends through addMessage. monitorId, groupName and panelId are shared across these
 * paths, and monitorId and groupName are replaced when a lost connection is re-established.
 */
package com.norrolix.dem.client.panel.dma;

import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.common.gwt.util.GWTEventServiceUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.DmMonitorCmdListDialog;
import com.norrolix.dem.client.dialog.dma.DmMonitorIniDialog;
import com.norrolix.dem.client.dialog.dma.DmMonitorLogDownDialog;
import com.norrolix.dem.client.dialog.dma.DwmonLoginDialog;
import com.norrolix.dem.client.model.dma.DmMonitorCmd;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.model.dma.event.DmMonitorMessageEvent;
import com.norrolix.dem.client.panel.BasePanel;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.service.dma.IDmMonitorService;
import com.norrolix.dem.client.service.dma.IDmMonitorServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.ShowableException;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.ServiceDefTarget;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.HTMLPane;
import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.StatefulCanvas;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.ToolbarItem;
import com.smartgwt.client.widgets.form.fields.events.KeyPressEvent;
import com.smartgwt.client.widgets.form.fields.events.KeyPressHandler;
import com.smartgwt.client.widgets.grid.HoverCustomizer;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import de.novanic.eventservice.client.event.Event;
import de.novanic.eventservice.client.event.listener.RemoteEventListener;

import java.util.ArrayList;
import java.util.List;

public class DmMonitorPanel extends BasePanel {

	private String monitorId;
	private HTMLPane messageArea;
	private TextAreaItem cmdArea;
	/**
	 * Every command, lookup, file read and reconnect below goes through this one async proxy, and
	 * initPanel also registers it with the event service.
	 */
	private IDmMonitorServiceAsync dwmonService = GWT
			.create(IDmMonitorService.class);
	// 消息最多显示的条数
	private final int MAX_SHOW_MESSAGE_COUNT = 100;

	// 历史记录的命令
	private List<String> historyCmds = new ArrayList<String>();

	/**
	 * Caps only the local list used for arrow-key recall; the history table on the right is loaded
	 * from the server instead.
	 */
	private final int MAX_HISTORY_CMD_COUNT = 10;
	// 前一次使用上下箭头选择的命令的位置
	private int historyCmdIndex = -1;
	private VLayout contentLayout;
	private VLayout historyLayout;
	private String groupId;
	private CommonTable historyTable;
	private DynamicForm contentForm;
	private String groupName;

	// 已显示消息的缓存，用于限制最多显示的消息条数。消息作为html显示，不方便直接处理。
	private List<String> oldMessages = new ArrayList<String>();
	/**
	 * A random id made once per panel instance, separate from getPanelId(); sendCmd stamps it on
	 * each command, and the event listener uses it to drop events that belong to another panel.
	 */
	private String panelId;
	private Group group;

	/**
	 * Copies the group's id and name up front; groupName may later be replaced by processException
	 * after a reconnect, while group and groupId stay fixed.
	 */
	public DmMonitorPanel(Group group, String monitorId) {
		super();
		this.group = group;
		this.groupId = group.getId();
		this.groupName = group.getName();
		this.monitorId = monitorId;
		panelId = CIDGenerator.generate();
	}

	@Override
	public String getPanelId() {
		// Appends the group id to the base id, so panels for different groups get different ids.
		return super.getPanelId() + "_" + groupId;
	}

	@Override
	public String getPanelName() {
		return "集群监视器 - \"" + groupName + "\"";
	}

	@Override
	public String getPanelImage() {
		return Images.DWMON;
	}

	@Override
	protected void createPanel() {
		// Lays out the console on the left at 85% width and the history table on the right at 15%;
		// only the history side can be drag-resized.
		HLayout mainLayout = new HLayout();
		mainLayout.setWidth100();
		mainLayout.setHeight100();
		mainLayout.setMembersMargin(3);
		mainLayout.setOverflow(Overflow.HIDDEN);

		//显示命令区域
		contentLayout = new VLayout();
		contentLayout.setWidth("85%");
		contentLayout.setHeight100();
		createContentArea(contentLayout);
		mainLayout.addMember(contentLayout);

		//显示历史命令
		historyLayout = new VLayout();
		historyLayout.setWidth("15%");
		historyLayout.setHeight100();
		historyLayout.setCanDragResize(true);
		createHistoryArea(historyLayout);
		mainLayout.addMember(historyLayout);

		addMember(mainLayout);

	}

	private void createContentArea(VLayout contentLayout) {
		messageArea = new HTMLPane();
		messageArea.setBorder("1px solid var(--theme_border_color_default)");
		messageArea.setWidth100();
		// The message pane and the command box below share the column 80% to 20%.
		messageArea.setHeight("80%");
		contentLayout.addMember(messageArea);

		//增加命令输入区label
		HLayout toolBarLayout = new HLayout();
		toolBarLayout.setHeight(22);
		toolBarLayout.setMargin(2);
		toolBarLayout.setAlign(VerticalAlignment.BOTTOM);
		Label cmdTipLabel = new Label();
		cmdTipLabel.setContents("输入命令:");
		cmdTipLabel.setValign(VerticalAlignment.BOTTOM);
		cmdTipLabel.setHeight(20);
		toolBarLayout.addChild(cmdTipLabel);

		//增加工具按钮下载日志
		DynamicForm toolForm = new DynamicForm();
		toolForm.setMargin(0);
		toolForm.setFields(new FormItem[] { createActionToolbar() });
		toolBarLayout.addMember(toolForm);
		contentLayout.addMember(toolBarLayout);

		//增加命令输入区
		cmdArea = new TextAreaItem();
		cmdArea.setShowTitle(true);
		cmdArea.setTitle("输入命令");
		cmdArea.setShowTitle(false);
		cmdArea.setWidth("*");
		cmdArea.setColSpan(2);
		cmdArea.setHeight("20%");
		cmdArea.setShowHintInField(true);
		// The hint shown inside the empty command box includes the group's type, so each kind of
		// group shows its own prompt.
		String hint = new StringBuilder("<").append(group.getType())
				.append("监视器命令输入区，输入help查看帮助>").toString();
		cmdArea.setHint(hint);
		cmdArea.addKeyPressHandler(new KeyPressHandler() {

			@Override
			public void onKeyPress(KeyPressEvent event) {
				// Enter submits the current text, and the arrow keys walk the local history list;
				// any other key falls through to normal typing.
				if (event.getKeyName().equalsIgnoreCase("ENTER")) {
					final String cmd = CStringUtil.trimToEmpty(cmdArea
							.getValueAsString());
					if (cmd == null) {
						return;
					}

					// Submitting ends any history browsing, so the next Up press starts again from
					// the newest command.
					historyCmdIndex = -1;

					//添加到历史命令队列
					if (historyCmds.size() >= MAX_HISTORY_CMD_COUNT) {
						historyCmds.remove(0);
					}
					historyCmds.add(cmd);

					exeCmd(cmd);

				} else if (event.getKeyName().equals("Arrow_Up")) {
					// Trace with history [a, b, c]: the first Up sets the index to 3, steps back
					// to 2 and shows c, and a second Up shows b. With an empty list the index
					// becomes 0, cannot step back, and nothing is shown.
					if (historyCmdIndex == -1) {
						historyCmdIndex = historyCmds.size();
					}
					if (historyCmdIndex > 0) {//大于0才能--
						historyCmdIndex--;
					}
					if (historyCmdIndex >= 0
							&& historyCmdIndex < historyCmds.size()) {
						cmdArea.setValue(historyCmds.get(historyCmdIndex));
					}
				} else if (event.getKeyName().equals("Arrow_Down")) {
					// Continuing the trace from b at index 1: Down shows c at 2, and a further
					// Down moves to 3, which is out of range, so the box keeps its text. Pressing
					// Down while not browsing leaves the index at the list size and shows nothing.
					if (historyCmdIndex == -1) {
						historyCmdIndex = historyCmds.size();
					}
					if (historyCmdIndex < historyCmds.size()) {//小于总记录数才能++
						historyCmdIndex++;
					}
					if (historyCmdIndex >= 0
							&& historyCmdIndex < historyCmds.size()) {
						cmdArea.setValue(historyCmds.get(historyCmdIndex));
					}
				}
			}
		});
		contentForm = new DynamicForm();
		contentForm.setWidth100();
		contentForm.setHeight("20%");
		contentForm.setCellPadding(0);
		contentForm.setTitleOrientation(TitleOrientation.TOP);
		contentForm.setFields(new FormItem[] { cmdArea });
		contentLayout.addMember(contentForm);

	}

	/**
	 * Builds three icon buttons: download logs, view the command queue and view the monitor's ini
	 * file. Each one calls the service with the current monitorId, so after a reconnect the
	 * buttons act on the new monitor.
	 */
	private ToolbarItem createActionToolbar() {
		ToolbarItem toolbar = new ToolbarItem("actionToolbar");
		toolbar.setIconVAlign(VerticalAlignment.BOTTOM);
		toolbar.setWidth(10);
		toolbar.setColSpan(10);
		toolbar.setHeight(16);
		toolbar.setAlign(Alignment.RIGHT);
		toolbar.setAttribute("vAlign", VerticalAlignment.BOTTOM);
		StatefulCanvas downLogCanvans = new StatefulCanvas();
		downLogCanvans.setAlign(Alignment.RIGHT);
		ImgButton downLogButton = new ImgButton();
		downLogButton.setWidth(16);
		downLogButton.setHeight(16);
		downLogButton.setSrc(Images.EXPORT);
		downLogButton.setPrompt("下载监视器日志");
		downLogButton.setShowRollOver(false);
		downLogButton.setShowDownIcon(false);
		downLogButton.setShowDown(false);
		downLogButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				dwmonService.getDmmonitorLogFiles(monitorId,
						new AsyncCallback<List<RemoteFile>>() {

							@Override
							public void onSuccess(List<RemoteFile> logFiles) {
								// A null or empty list stops here with an error, and the download
								// dialog is never opened.
								if (logFiles == null || logFiles.size() == 0) {
									SimpleMessageDialog.openError("没有日志文件可以下载!");
									return;
								}

								new DmMonitorLogDownDialog(group, monitorId, logFiles
										.toArray(new RemoteFile[logFiles.size()]))
										.draw();
							}

							@Override
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError("获取监视器日志信息出错!", caught);
							}
						});
			}
		});
		downLogCanvans.addChild(downLogButton);
		downLogCanvans.setAlign(Alignment.RIGHT);

		StatefulCanvas viewCmdQueueCanvans = new StatefulCanvas();
		viewCmdQueueCanvans.setAlign(Alignment.RIGHT);
		ImgButton viewCmdQueueButton = new ImgButton();
		viewCmdQueueButton.setWidth(16);
		viewCmdQueueButton.setHeight(16);
		viewCmdQueueButton.setSrc(Images.WAITING);
		viewCmdQueueButton.setPrompt("查看命令等待队列");
		viewCmdQueueButton.setShowRollOver(false);
		viewCmdQueueButton.setShowDownIcon(false);
		viewCmdQueueButton.setShowDown(false);
		viewCmdQueueButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				dwmonService.getCmdsInQueue(monitorId,
						new AsyncCallback<DmMonitorCmd[]>() {

							@Override
							public void onSuccess(DmMonitorCmd[] cmds) {
								// The queued commands returned by the service go straight into a
								// list dialog.
								new DmMonitorCmdListDialog(cmds).draw();
							}

							@Override
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError("读取"
										+ getDmmonitorIniName() + "出错!", caught);
							}
						});
			}
		});
		viewCmdQueueCanvans.addChild(viewCmdQueueButton);
		viewCmdQueueCanvans.setAlign(Alignment.RIGHT);

		StatefulCanvas viewDmmonitorIniCanvans = new StatefulCanvas();
		viewDmmonitorIniCanvans.setAlign(Alignment.RIGHT);
		ImgButton addButton = new ImgButton();
		addButton.setWidth(16);
		addButton.setHeight(16);
		addButton.setSrc(Images.VIEW_CONTENT);
		// The prompt and the file that is read both come from getDmmonitorIniName, so DSC groups
		// show dmcssm.ini and other groups show dmmonitor.ini.
		addButton.setPrompt("查看" + getDmmonitorIniName());
		addButton.setShowRollOver(false);
		addButton.setShowDownIcon(false);
		addButton.setShowDown(false);
		addButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				dwmonService.getDmmonitorIniContent(monitorId,
						getDmmonitorIniName(), new AsyncCallback<String>() {
							@Override
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError("读取"
										+ getDmmonitorIniName() + "出错!", caught);
							}

							@Override
							public void onSuccess(String dmMonitorIniContent) {
								// Passes false where the reconnect path in processException passes
								// true.
								new DmMonitorIniDialog(group, dmMonitorIniContent, false).draw();
							}
						});
			}
		});
		viewDmmonitorIniCanvans.addChild(addButton);
		viewDmmonitorIniCanvans.setAlign(Alignment.RIGHT);

		toolbar.setButtons(new StatefulCanvas[] { downLogCanvans,
				viewCmdQueueCanvans, viewDmmonitorIniCanvans });
		return toolbar;
	}

	private void createHistoryArea(VLayout historyLayout) {
		// Each row is a DmMonitorCmd showing the command text and the sender login; rows are
		// replaced as a whole by refreshHistory.
		historyTable = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "历史命令", "命令发送者" };
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				DmMonitorCmd cmd = (DmMonitorCmd) element;
				switch (columnIndex) {
				case 0:
					return cmd.getCmd();
				case 1:
					return cmd.getExecutor();
				default:
					return "";
				}
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				return "100%";
			}

			@Override
			protected HoverCustomizer getHoverCustomizerCommon(int colNum) {
				if (colNum == 0) {
					return new HoverCustomizer() {
						@Override
						public String hoverHTML(Object value,
								ListGridRecord record, int rowNum, int colNum) {
							DmMonitorCmd cmd = (DmMonitorCmd) getElement(record);
							// Hover text is HTML-escaped because it is rendered as HTML; a missing
							// value returns null instead of escaped text.
							return cmd.getCmd() == null ? null : SafeHtmlUtils.htmlEscape(cmd.getCmd());
						}
					};
				} else if (colNum == 1) {
					return new HoverCustomizer() {
						@Override
						public String hoverHTML(Object value,
								ListGridRecord record, int rowNum, int colNum) {
							DmMonitorCmd cmd = (DmMonitorCmd) getElement(record);
							return cmd.getExecutor() == null ? null : SafeHtmlUtils.htmlEscape(cmd.getExecutor());
						}
					};
				}
				return null;
			}

		};
		historyTable.setCanHover(true);
		historyTable.setLeaveScrollbarGap(false);
		historyLayout.addMember(historyTable);
	}

	/**
	 * DSC groups use dmcssm.ini and every other group type uses dmmonitor.ini.
	 */
	private String getDmmonitorIniName() {
		if (group.isType("DSC")) {
			return "dmcssm.ini";
		}
		return "dmmonitor.ini";
	}

	/**
	 * Clears the input, then picks a path by the command text. exit needs a liveness check and a
	 * confirmation, and DSC groups send everything else as typed. For other groups, login asks for
	 * credentials, while open instance and takeover force resolve group and instance names and ask
	 * for confirmation. Any other command is sent unchanged.
	 */
	private void exeCmd(final String cmd) {

		cmdArea.setValue("");

		//如果是exit命令, 给个确认提示
		if (CStringUtil.equals(cmd.trim().toLowerCase(), "exit")) {
			// The monitor is asked first whether it still exists; if it does not, an error is
			// shown and nothing is sent.
			dwmonService.existDmmonitor(monitorId, new AsyncCallback<Boolean>() {
				@Override
				public void onFailure(Throwable t) {
					SimpleMessageDialog.openError("监视器已经失效或退出!", t);
				}

				@Override
				public void onSuccess(Boolean exist) {
					if (exist) {
						SimpleMessageDialog.openConfirm(
								"确认退出监视器?",
								new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {

									@Override
									public void onButtonClick(String buttonId) {
										// Only the button with id 确定 sends the command; any other
										// button drops it.
										if (buttonId.equals("确定")) {
											DmMonitorCmd dwmonCmd = new DmMonitorCmd();
											dwmonCmd.setCmd(cmd);
											sendCmd(dwmonCmd);
										}
									}

								});

					} else {
						SimpleMessageDialog.openError("监视器已经失效或退出!");
					}
				}
			});
		} else if (group.isType("DSC")) {
			DmMonitorCmd dwmonCmd = new DmMonitorCmd();
			dwmonCmd.setCmd(cmd);
			sendCmd(dwmonCmd);

		} else {//实例添加用户名密码
			if (CStringUtil.equals(cmd.trim().toLowerCase(), "login")) {
				// userName and password are read from the login dialog after its own okPressed has
				// run, and they travel with the command.
				new DwmonLoginDialog() {
					@Override
					protected void okPressed() {
						super.okPressed();
						DmMonitorCmd dwmonCmd = new DmMonitorCmd();
						dwmonCmd.setCmd(cmd);
						dwmonCmd.setUserName(userName);
						dwmonCmd.setPassword(password);
						sendCmd(dwmonCmd);
					}
				}.draw();

			} else if (cmd.trim().toLowerCase().startsWith("open instance ")) {
				// The service resolves group and instance names from the text after the prefix;
				// when it returns null, nothing is sent and no message is shown.
				dwmonService.getGrpInstName(monitorId, cmd.trim().substring(13), true,
						new AsyncCallback<String[]>() {
							@Override
							public void onFailure(Throwable caught) {
								processException(cmd, caught);
							}

							@Override
							public void onSuccess(final String[] result) {
								if (result != null) {
									SimpleMessageDialog
											.openConfirm(
													"此操作需谨慎, 如果待执行实例是PRIMARY模式，请确认是否将其作为有效PRIMARY实例，是否继续执行(Y/N)?\n",
													new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {

														@Override
														public void onButtonClick(
																String buttonId) {
															if (buttonId
																	.equals("确定")) {
																DmMonitorCmd dwmonCmd = new DmMonitorCmd();
																dwmonCmd.setCmd(cmd);
																// Index 0 of the lookup result is used as the group
																// name and index 1 as the instance name.
																dwmonCmd.setGroupName(result[0]);
																dwmonCmd.setInstName(result[1]);
																sendCmd(dwmonCmd);
															}
														}

													});

								}

							}
						});

			} else if (CStringUtil.equals(cmd, "takeover force")
					|| cmd.startsWith("takeover force ")) {
				//给出提示（master挂掉才能执行，否则容易分裂）
				dwmonService.getGrpInstName(monitorId, cmd.trim().substring(14), true,
						new AsyncCallback<String[]>() {
							@Override
							public void onFailure(Throwable caught) {
								processException(cmd, caught);
							}

							@Override
							public void onSuccess(final String[] result) {
								if (result != null) {
									SimpleMessageDialog
											.openConfirm(
													"此操作需谨慎, 可能会导致分裂情况发生，请确认是否继续执行(Y/N)?\n",
													new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {

														@Override
														public void onButtonClick(
																String buttonId) {
															if (buttonId
																	.equals("确定")) {
																DmMonitorCmd dwmonCmd = new DmMonitorCmd();
																dwmonCmd.setCmd(cmd);
																dwmonCmd.setGroupName(result[0]);
																dwmonCmd.setInstName(result[1]);
																sendCmd(dwmonCmd);
															}
														}

													});

								}

							}
						});

			} else {
				DmMonitorCmd dwmonCmd = new DmMonitorCmd();
				dwmonCmd.setCmd(cmd);
				sendCmd(dwmonCmd);
			}

		}
	}

	/**
	 * Stamps the command with the current user's login name and this panel's panelId before
	 * sending; the id is what lets the event listener route the echo and output back here.
	 */
	private void sendCmd(final DmMonitorCmd cmd) {
		cmd.setExecutor(DEM.currentUser.getLoginName());
		cmd.setPanelId(panelId);
		dwmonService.exeCmd(group, monitorId, cmd,
				new AsyncCallback<Void>() {

					// The reply carries nothing to show; output reaches the screen only through
					// monitor message events.
					@Override
					public void onSuccess(Void cmdResult) {

					}

					@Override
					public void onFailure(Throwable caught) {
						processException(cmd.getCmd(), caught);
					}
				});

	}

	/**
	 * Only a ShowableException with the monitor disconnection code offers a reconnect; every other
	 * failure just shows an error.
	 */
	private void processException(final String cmd, Throwable caught) {
		if (caught instanceof ShowableException
				&& ((ShowableException) caught).getErrorCode() == ShowableException.DMA_MONITOR_DISCONNECTION
						.getErrorCode()) {
			SimpleMessageDialog
					.openConfirm(
							"连接失效，是否重连?",
							new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {

								@Override
								public void onButtonClick(String buttonId) {
									if (buttonId
											.equals("确定")) {
										dwmonService
												.getMonitorIdByGroupId(
														groupId,
														new AsyncCallback<String[]>() {
															@Override
															public void onFailure(
																	Throwable caught) {
																SimpleMessageDialog
																		.openError("重新连接失败!",
																				caught);
															}

															@Override
															public void onSuccess(
																	String[] result) {
																// The reply is read by position: 0 is the new
																// monitor id, 1 is the group name and 2 is ini
																// content or null. monitorId is replaced before any
																// retry, so the retried command and the toolbar
																// buttons use the new monitor.
																monitorId = result[0];
																
																// The panel is marked only when the name actually
																// changed.
																if(!CStringUtil.equals(result[1], groupName)){
																	groupName = result[1];
																	//更新面板title
																	PanelEngine.setPanelDirty(DmMonitorPanel.this, false);
																}
																
																String dmMonitorIni = result[2];
																if (dmMonitorIni != null) {
																	// When ini content is returned, the user sees it in
																	// a dialog first; the monitor is restarted with
																	// whatever text the dialog hands to afterOK, and
																	// only then is the command retried.
																	new DmMonitorIniDialog(group,
																			dmMonitorIni, true) {
																		@Override
																		protected void afterOK(
																				String content) {
																			dwmonService
																					.startMonitor(
																							DmMonitorPanel.this.group,
																							DmMonitorPanel.this.monitorId,
																							content,
																							new AsyncCallback<Void>() {

																								@Override
																								public void onFailure(
																										Throwable t) {
																									SimpleMessageDialog
																											.openError(
																													"重新连接失败!",
																													t);
																								}

																								@Override
																								public void onSuccess(
																										Void ignored) {
																									// 时间上，经验值，3秒
																									final Timer timer = new Timer() {
																										@Override
																										public void run() {
																											// The retry goes through exeCmd again with the
																											// original text, so an exit, login or takeover
																											// command will ask its questions again.
																											exeCmd(cmd);
																										}
																									};
																									// The retry waits 3000 ms after the monitor start is
																									// reported as successful.
																									timer.schedule(3000);
																								}
																							});
																		};

																	}.draw();

																} else {
																	// 时间上，经验值，3秒
																	final Timer timer = new Timer() {
																		@Override
																		public void run() {
																			exeCmd(cmd);
																		}
																	};
																	// With no ini content there is no restart step; the
																	// command is simply retried after the same 3000 ms.
																	timer.schedule(3000);
																}

															}
														});

									}
								}

							});
		} else {
			SimpleMessageDialog.openError("执行出错!", caught);
		}
	}

	/**
	 * Each message is stored with its trailing <br/> in oldMessages, so the pane's contents equal
	 * the cached strings joined in order. At 100 cached entries, a new message first cuts off
	 * exactly the length of the oldest one from the front, which keeps the pane at 100 messages.
	 */
	private void addMessage(String newMessage) {
		newMessage = newMessage + "<br/>";
		// A null result means the pane has not been written yet, so the trimming step is skipped.
		String messages = messageArea.getContents();
		if (messages != null) {

			//到达最大上限，去掉第一条
			if (oldMessages.size() >= MAX_SHOW_MESSAGE_COUNT) {
				messages = messages.substring(oldMessages.get(0).length());
				oldMessages.remove(0);
			}

			messageArea.setContents(messages + newMessage);
		} else {
			messageArea.setContents(newMessage);
		}

		oldMessages.add(newMessage);

		// After each append the pane is redrawn, scrolled to the newest line and focus is returned
		// to the command box, so typing can continue without a click.
		messageArea.redraw();
		messageArea.scrollToBottom();
		cmdArea.focusInItem();
	}

	@Override
	protected void initPanel() {
		super.initPanel();

		// The async proxy is registered with the event service before the listener is added.
		GWTEventServiceUtil.registerClientSpecific((ServiceDefTarget) dwmonService);
		GWTEventServiceUtil.addUnlistenListener();

		// add a listener
		GWTEventServiceUtil.addListener(DmMonitorMessageEvent.MONITOR_MESSAGE_DOMAIN,
				new RemoteEventListener() {
					public void apply(Event anEvent) {
						// Events for other monitors are ignored. Of the rest, those without a
						// panelId are shown in every panel on this monitor, while those carrying
						// one are shown only in the panel whose panelId matches.
						if (anEvent instanceof DmMonitorMessageEvent
								&& ((DmMonitorMessageEvent) anEvent)
										.getMonitorId().equals(monitorId)) {
							DmMonitorMessageEvent messageEvent = (DmMonitorMessageEvent) anEvent;
							if (CStringUtil.isNotEmpty(messageEvent
									.getPanelId())
									&& !panelId.equals(messageEvent.getPanelId())) {
								return;
							}
							String message = messageEvent.getMessage();
							if (message != null) {
								// Raw text is escaped before any markup is added, so only the
								// colour wrapper and <br/> act as HTML in the pane.
								message = SafeHtmlUtils.htmlEscape(message);
							}
							// A command echo is shown with a leading > in blue and also reloads
							// the history table, so the table follows commands sent from any panel
							// on this monitor.
							if (messageEvent.isCmd()) {
								addMessage(">"
										+ StyleUtil.colorString(message,
												"#3088d8"));
								refreshHistory();
							} else {
								addMessage(message);
							}
						}
					}
				});

		//初始化历史命令
		refreshHistory();
	}

	/**
	 * Replaces the table's rows with the server's list. A failure clears the table, while a null
	 * result leaves the current rows as they are.
	 */
	private void refreshHistory() {
		dwmonService.getHistoryCmds(monitorId,
				new AsyncCallback<List<DmMonitorCmd>>() {
					@Override
					public void onFailure(Throwable caught) {
						historyTable.setElements(new DmMonitorCmd[0]);

					}

					@Override
					public void onSuccess(List<DmMonitorCmd> result) {
						if (result != null) {
							historyTable.setElements(result
									.toArray(new DmMonitorCmd[0]));
						}
					}
				});
	}

}
