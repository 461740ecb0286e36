/*
 * Admin panel that lists, searches, adds, edits, deletes and exports user accounts through the
 * asynchronous user RPC service. The panel stacks a toolbar above a paged table; each toolbar
 * action reads the table's selection and calls the service, and success handlers redraw the table
 * or open a dialog. The search box's text feeds every count and page query, so searching just
 * re-runs the table refresh. A shared popup menu on the last table column offers fetching a user's
 * API key, which is then shown in a modal read-only dialog.
 */
package com.norrolix.dem.client.panel.admin;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonSearchItem;
import com.norrolix.common.gwt.util.CHtmlUtil;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.common.gwt.util.ExportUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.admin.UserCreateDialog;
import com.norrolix.dem.client.dialog.admin.UserDialog;
import com.norrolix.dem.client.dialog.admin.UserModifyDialog;
import com.norrolix.dem.client.model.admin.Role;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.admin.UserFilter;
import com.norrolix.dem.client.navigate.NavigateTreeNode;
import com.norrolix.dem.client.service.admin.IUserService;
import com.norrolix.dem.client.service.admin.IUserServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.grid.HoverCustomizer;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class UserPanel extends BaseAdminPanel {

	private CommonTable userTable;

	/**
	 * GWT deferred binding builds the client-side RPC proxy here, and every server call in this
	 * panel goes through this one instance, so each result arrives later in a callback.
	 */
	IUserServiceAsync userService = (IUserServiceAsync) GWT.create(IUserService.class);

	CommonSearchItem searchItem; // 搜索框
	
	/**
	 * Built once in createPanel and reused for every row; each time the action column is clicked,
	 * its items are replaced before it is shown.
	 */
	Menu optMenu;
	public UserPanel() {
		this(null);
	}

	public UserPanel(NavigateTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getPanelImage() {
		return Images.getModuleImage(DemModule.USER);
	}

	@Override
	public String getPanelName() {
		return DemModule.USER.title;
	}

	/**
	 * The toolbar is added before the table so it sits above it; the menu is created last because
	 * it needs userTable as its parent element.
	 */
	@Override
	protected void createPanel() {
		setMembersMargin(0);
		createToolStrip();

		userTable = createUserTable();
		userTable.setWidth100();
		userTable.setHeight100();
		addMember(userTable.getLayout(true, false, false, false, null));
		
		optMenu = new Menu();
		optMenu.setParentElement(userTable);
	}

	private void createToolStrip() {
		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		toolStrip.setStyleName("unBorderBottom");
		addMember(toolStrip);

		CommonButton refreshButton = new CommonButton(1);
		refreshButton.setTitle("刷新");
		refreshButton.setIcon(Images.REFRESH);
		refreshButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				refresh();
			}
		});
		toolStrip.addMember(refreshButton);

		toolStrip.addSeparator();

		CommonButton addButton = new CommonButton(1);
		addButton.setTitle("添加");
		addButton.setIcon(Images.ADD);
		addButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// The create dialog needs the role list, so roles are fetched first and the dialog
				// is only drawn once they arrive; on failure no dialog opens.
				userService.getRoles(0, 0, null, new AsyncCallback<List<Role>>() {
					@Override
					public void onSuccess(List<Role> roles) {
						UserDialog dialog = new UserCreateDialog(UserPanel.this, roles);
						dialog.draw();
					}
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取角色失败!", caught);
					}
				});
			}
		});
		toolStrip.addMember(addButton);

		CommonButton editButton = new CommonButton(1);
		editButton.setTitle("编辑");
		editButton.setIcon(Images.EDIT);
		editButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				modifyUser();
			}
		});
		toolStrip.addMember(editButton);

		CommonButton deleteButton = new CommonButton(1);
		deleteButton.setTitle("删除");
		deleteButton.setIcon(Images.DELETE);
		deleteButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				deleteSelectedUser();
			}
		});
		toolStrip.addMember(deleteButton);

		toolStrip.addSeparator();

		CommonButton exportButton = new CommonButton(1);
		exportButton.setTitle("导出");
		exportButton.setIcon(Images.EXPORT);
		exportButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Builds a name like "export-" + panel name (characters not allowed in file names
				// become "-") + "-" + the current date in format 1, which is passed to the PDF
				// export of this whole panel.
				String pdfName = new StringBuilder().append("export-").append(CSystemUtil.replaceInvalidCharOfFilename(getPanelName(), "-")).append("-")
						.append(CDateUtil.getDateString(new Date(), 1)).toString();
				ExportUtil.exportPdf(UserPanel.this, pdfName);
			}
		});
		toolStrip.addMember(exportButton);

		toolStrip.addSeparator();

		// Searching does not filter locally; it reloads the table, whose count and page queries
		// read this item's current text.
		searchItem = new CommonSearchItem(1) {
			@Override
			protected void search(String searchString) {
				UserPanel.this.refresh();
			}
		};
		searchItem.setHint("用户名/邮箱/手机号");
		searchItem.setWidth(250);
		toolStrip.addFormItem(searchItem);
	}

	@Override
	protected void initPanel() {
		refresh();
	}

	public CommonTable createUserTable() {
		return new CommonTable() {

			@Override
			protected boolean showCheckBox() {
				return false;
			}

			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "登录名", "状态", "真实名", "角色", "类型", "邮箱地址", "手机号", "添加时间", "操作" };
			}

			// Indexes follow getColumnHeaders: status, type and the action column are centred,
			// phone and creation time are right-aligned.
			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				if (columnIndex == 1 || columnIndex == 4 || columnIndex == 8) {
					return Alignment.CENTER;
				} else if (columnIndex == 6 || columnIndex == 7) {
					return Alignment.RIGHT;
				} else {
					return super.getColumnAlign(columnIndex);
				}
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				Object width = 120;
				if (columnIndex == 5) {
					width = "*";
				} else if (columnIndex == 1 || columnIndex == 8) {
					width = 50;
				} else if (columnIndex == 7) {
					width = 150;
				}
				return width;
			}

			@Override
			protected boolean getColumnEscapeHTML(int columnIndex) {
				if (columnIndex == 0 || columnIndex == 1) {
					return false;
				} else {
					return super.getColumnEscapeHTML(columnIndex);
				}
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				User user = (User) element;
				String text = "";
				switch (columnIndex) {
				case 0:
					String img = Images.USER;
					text = StyleUtil.imgHTML(img, 1) + CHtmlUtil.html2Escape(user.getLoginName());
					break;
				case 1:
					text = StyleUtil.getEnableDisable(!user.isForbidden());
					break;
				case 2:
					text = user.getRealName();
					break;
				case 3:
					// A user with no role shows an empty cell instead of failing on null.
					text = user.getRole() != null ? user.getRole().getName() : "";
					break;
				case 4:
					text = user.getTypeName();
					break;
				case 5:
					text = user.getEmail();
					break;
				case 6:
					text = user.getCellPhone();
					break;
				case 7:
					text = user.getGmtCreate();
					break;
				// The action column (8) and any other index fall through with an empty string; its
				// content comes from getColumnActions.
				default:
					break;
				}
				return text;
			}

			@Override
			protected boolean showRowNumber() {
				return false;
			}

			@Override
			protected boolean showColumnAction() {
				return true;
			}

			@Override
			protected AbstractAction[] getColumnActions(final Object element, int columnIndex) {
				// Only the last column, index 8 here, gets the menu action; adding a header moves
				// this column automatically.
				if (columnIndex == getColumnHeaders().length - 1) {
					AbstractAction optMenuAction = new AbstractAction() {
						@Override
						public String getActionImage() {
							return Images.MORE;
						}

						@Override
						public String getActionImageDisabled() {
							return Images.MORE_DISABLED;
						}

						@Override
						public String getActionName() {
							return "";
						}

						// Runs on each click: it rebuilds the single menu item bound to this row's
						// element and shows the shared menu at the pointer.
						@Override
						public void run() {
							MenuItem apiKeyItem = new MenuItem("API KEY", Images.KEY);
							apiKeyItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
								public void onClick(MenuItemClickEvent event) {
									User user = ((User)element);
									userService.getApiKey(user.getNewPassword(), new AsyncCallback<String>() {										
										@Override
										public void onFailure(Throwable caught) {
											SimpleMessageDialog.openError("获取API KEY失败!", caught);
										}
										
										@Override
										public void onSuccess(String result) {
											new ApikeyDialog(result).draw();
										}
									});
								}
							});
							optMenu.setData(new MenuItem[]{apiKeyItem});
							optMenu.showContextMenu();
						}
					};
					return new AbstractAction[] { optMenuAction };

				} else {
					return super.getColumnActions(element, columnIndex);
				}
			}
			
			// The count query and reloadData build the same filter (type 5 with the search text),
			// so the total and the pages stay consistent; both must be changed together.
			@Override
			protected void getTotalRowCount(final long curPageNumber, final boolean reloadData) {
				UserFilter searchFilter = new UserFilter();
				searchFilter.setFilterType(5);
				searchFilter.setFilterString(searchItem.getValueAsString());
				userService.getUserCount(Arrays.asList(searchFilter), new AsyncCallback<Long>() {
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取用户总数失败!", caught);
					}
					@Override
					public void onSuccess(Long result) {
						// The count is handed back to the table, which decides from it whether and
						// which page to load.
						afterGetTotalRowCount(result, curPageNumber, reloadData);
					}
				});
			}

			@Override
			protected void reloadData(long pageSize, long curPageNumber) {
				UserFilter searchFilter = new UserFilter();
				searchFilter.setFilterType(5);
				searchFilter.setFilterString(searchItem.getValueAsString());
				
				userService.getUsers(pageSize, curPageNumber, Arrays.asList(searchFilter), new AsyncCallback<List<User>>() {
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取用户列表失败!", caught);
					}

					@Override
					public void onSuccess(List<User> result) {
						// The typed list is converted to a plain Object array because the table
						// works on untyped elements that getColumnText casts back to User.
						afterReloadData(result.toArray(new Object[0]));
					}
				});
			}
			
			// Every column's hover is 300 wide; only the role column (3) gets custom hover text,
			// the role's full toString.
			@Override
			protected Integer getHoverWidthCommon(int colNum) {
				return 300;
			};

			@Override
			protected HoverCustomizer getHoverCustomizerCommon(int colNum) {
				if (colNum == 3) {
					return new HoverCustomizer() {
						@Override
						public String hoverHTML(Object value, ListGridRecord record, int rowNum, int colNum) {
							// The hover receives a grid record, so the backing User is looked up
							// from it; a record with no element gives empty hover text.
							Object element = getElement(record);
							if (element != null) {
								Role role = ((User) element).getRole();
								return role != null ? role.toString() : "";
							} else {
								return "";
							}
						}
					};
				} else {
					return super.getHoverCustomizerCommon(colNum);
				}
			};

			@Override
			protected void onDoubleClick(Object element, int rowNum, int columnNum) {
			}
		};
	}

	@Override
	public void refresh() {
		userTable.refreshData(1);
	}

	private void modifyUser() {
		Object object = userTable.getSelectElement();
		if (object == null) {
			SimpleMessageDialog.openInformation("请选择一个用户!");
		} else {
			final User user = (User) object;
			// A user of type 1 may only be edited by that same user: if the ids differ from the
			// logged-in user, an information message is shown and no dialog opens.
			if ((user.getType() == 1) && (user.getId() != DEM.currentUser.getId())) {
				SimpleMessageDialog.openInformation("不能修改" + user.getTypeName() + "!");
				return;
			}

			// As with adding, the modify dialog is drawn only after the role list has been fetched
			// successfully.
			userService.getRoles(0, 0, null, new AsyncCallback<List<Role>>() {
				@Override
				public void onSuccess(List<Role> result) {
					new UserModifyDialog(UserPanel.this, user, result).draw();
				}

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取角色失败!", caught);
				}
			});
		}
	}

	/**
	 * Lets dialogs redraw a single row in place after an edit instead of reloading the whole page.
	 */
	public void refreshUser(final User oldUser) {
		userTable.refreshElement(oldUser);
	}

	protected void deleteSelectedUser() {
		// With no selection (null or empty array) the method does nothing and shows no message.
		final Object[] objects = userTable.getSelectElements();
		if (objects != null && objects.length > 0) {
			SimpleMessageDialog.openQuestion("确认删除这(" + objects.length + ")个用户?", new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {
				public void onButtonClick(String buttonId) {
					// Deletion proceeds only when the pressed button's id equals this exact label;
					// any other button closes the question without a server call.
					if (buttonId.equals("是")) {
						final List<User> users = new ArrayList<User>();
						for (Object object : objects) {
							users.add((User) object);
						}
						userService.deleteUsers(users, new AsyncCallback<String>() {
							@Override
							public void onSuccess(String result) {
								// After a successful delete the table is reloaded, so the removed
								// rows and the total count both update.
								refresh();
							}

							@Override
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError("删除用户失败!", caught);
							}
						});
					}
				}
			});
		}
	}

	/**
	 * Modal window that shows one API key string in a disabled text area filling a two-column
	 * form; it is created and drawn fresh for each successful key request.
	 */
	public class ApikeyDialog extends Window {
		final int WIDTH = 425;
		final int HEIGHT = 180;

		private TextAreaItem apiKeyTextAreaItem;

		public ApikeyDialog(String apiKey) {
			setWidth(WIDTH);
			setHeight(HEIGHT);
			setCanDragReposition(true);
			setTitle("API KEY");
			// Modal with a mask, so the rest of the page cannot be used until the window is
			// closed; it can still be dragged.
			setShowModalMask(true);
			setIsModal(true);
			setLayoutMargin(0);
			setMargin(0);
			setPadding(0);
			centerInPage();

			DynamicForm form = new DynamicForm();
			form.setNumCols(2);
			form.setWidth100();
			form.setHeight100();
			form.setMargin(10);
			form.setTitleAlign(Alignment.LEFT);
			addItem(form);

			apiKeyTextAreaItem = new TextAreaItem();
			apiKeyTextAreaItem.setShowTitle(false);
			apiKeyTextAreaItem.setColSpan(2);
			apiKeyTextAreaItem.setWidth("100%");
			apiKeyTextAreaItem.setHeight("100%");
			// Disabled so the key is displayed but cannot be edited in the dialog.
			apiKeyTextAreaItem.setDisabled(true);
			apiKeyTextAreaItem.setValue(apiKey);
			form.setFields(apiKeyTextAreaItem);
		}
	}
}
