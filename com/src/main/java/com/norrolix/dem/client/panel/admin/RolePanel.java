/*
 * Role administration panel: a toolbar with refresh, add, modify, delete, export and search
 * actions sits above a paged role table that loads its rows through the asynchronous role service.
 * Selecting a role shows its permissions in a detail pane, drawn as a grid with one row per module
 * and one boolean column per operation. The table's count and page requests both read the current
 * search text from searchItem, so each refresh restarts at page 1 with the latest filter. refresh
 * and refreshRole work on table, which exists only after createPanel has run createRoleTable.
 * PermissionTable also carries editing rules: the current user can only change cells it holds
 * itself, and SET and GET are kept consistent.
 */
package com.norrolix.dem.client.panel.admin;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonSearchItem;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.common.gwt.util.ExportUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.admin.RoleDialog;
import com.norrolix.dem.client.model.admin.Role;
import com.norrolix.dem.client.model.admin.RoleFilter;
import com.norrolix.dem.client.navigate.NavigateTreeNode;
import com.norrolix.dem.client.service.admin.IRoleService;
import com.norrolix.dem.client.service.admin.IRoleServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.DemPermission;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 角色管理
 */
public class RolePanel extends BaseAdminPanel {
	/**
	 * Asynchronous proxy for IRoleService, shared by the delete, count and page requests below.
	 */
	IRoleServiceAsync roleService = GWT.create(IRoleService.class);

	private CommonTable table;
	/**
	 * Left non-private and read by the anonymous table's getTotalRowCount and reloadData, so it
	 * must be created in createToolStrip before the table loads any data.
	 */
	CommonSearchItem searchItem;

	public RolePanel() {
		this(null);
	}

	public RolePanel(NavigateTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getPanelImage() {
		return Images.getModuleImage(DemModule.ROLE);
	}

	@Override
	public String getPanelName() {
		return DemModule.ROLE.title;
	}

	@Override
	protected void createPanel() {
		setMembersMargin(0);

		createToolStrip();
		createRoleTable();
	}

	private void createToolStrip() {
		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		toolStrip.setStyleName("unBorderBottom");
		addMember(toolStrip);
		// 刷新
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
		// 分割条
		toolStrip.addSeparator();
		// 添加
		CommonButton addButton = new CommonButton(1);
		addButton.setTitle("添加");
		addButton.setIcon(Images.ADD);
		addButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Opened with this panel, the code 1 and no role, unlike the modify path, which
				// passes 2 and the selected role.
				RoleDialog roleDialog = new RoleDialog(RolePanel.this, 1);
				roleDialog.draw();
			}
		});
		toolStrip.addMember(addButton);
		// 修改
		CommonButton modifyButton = new CommonButton(1);
		modifyButton.setTitle("修改");
		modifyButton.setIcon(Images.EDIT);
		modifyButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				Object selected = table.getSelectElement();
				if (selected == null) {
					SimpleMessageDialog.openInformation("请选择要修改的角色!");
					return;
				}
				Role role = (Role) selected;
				// Roles whose type is 1 are refused here before any dialog opens, and the message
				// names the type through getTypeName.
				if (role.getType() == 1) {
					SimpleMessageDialog.openInformation("不能修改" + role.getTypeName() + "!");
					return;
				}
				RoleDialog roleDialog = new RoleDialog(RolePanel.this, 2, role);
				roleDialog.draw();
			}
		});
		toolStrip.addMember(modifyButton);
		// 删除
		CommonButton deleteButton = new CommonButton(1);
		deleteButton.setTitle("删除");
		deleteButton.setIcon(Images.DELETE);
		deleteButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Uses the multi-selection, whereas modify uses the single selection; the array is
				// final because the confirmation callback reads it later.
				final Object[] selectElements = table.getSelectElements();
				if (selectElements == null || selectElements.length == 0) {
					SimpleMessageDialog.openInformation("请选择要删除的角色!");
					return;
				}

				SimpleMessageDialog.openQuestion("确认删除这(" + selectElements.length + ")个角色?",
						new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {
							@Override
							public void onButtonClick(String buttonID) {
								// Only the literal button id "是" triggers deletion; any other
								// button closes the question without a server call.
								if (buttonID.equals("是")) {
									List<Role> roles = new ArrayList<Role>();
									for (Object object : selectElements) {
										roles.add((Role) object);
									}
									roleService.deleteRoles(roles, new AsyncCallback<Void>() {
										@Override
										public void onSuccess(Void result) {
											// Reloads from page 1 after the server deletes, so
											// removed rows disappear and paging starts over.
											refresh();
										}

										@Override
										public void onFailure(Throwable caught) {
											SimpleMessageDialog.openError("删除角色失败!", caught);
										}
									});
								}
							}
						});
			}
		});
		toolStrip.addMember(deleteButton);
		// 分割条
		toolStrip.addSeparator();
		// 导出
		CommonButton exportButton = new CommonButton(1);
		exportButton.setTitle("导出");
		exportButton.setIcon(Images.EXPORT);
		exportButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// The name is "export-", then the panel name with characters invalid in file names
				// replaced by "-", then "-" and the current date formatted with style 1.
				String pdfName = "export-" + CSystemUtil.replaceInvalidCharOfFilename(getPanelName(), "-")
						+ "-" + CDateUtil.getDateString(new Date(), 1);
				ExportUtil.exportPdf(RolePanel.this, pdfName);
			}
		});
		toolStrip.addMember(exportButton);
		// 分割条
		toolStrip.addSeparator();
		// 查找
		searchItem = new CommonSearchItem(1) {
			@Override
			protected void search(String searchStr) {
				// The passed searchStr is ignored; refresh rereads the field through
				// getValueAsString when it builds each filter.
				RolePanel.this.refresh();
			}
		};
		searchItem.setHint("名称/描述");
		searchItem.setWidth(250);
		toolStrip.addFormItem(searchItem);
	}

	private void createRoleTable() {
		table = new CommonTable() {
			private PermissionTable permissionTable;

			@Override
			protected boolean showCheckBox() {
				return false;
			}

			@Override
			protected String[] getColumnHeaders() {
				final String[] columnHeaders = new String[] { "名称", "类型", "描述" };
				return columnHeaders;
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				switch (columnIndex) {
				case 0:
					return "150";
				case 1:
					return "100";
				default:
					return "*";
				}
			}

			@Override
			protected String getDetailWidth() {
				return "50%";
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Role role = (Role) element;
				Object value = null;
				switch (columnIndex) {
				case 0:
					value = role.getName();
					break;
				case 1:
					value = role.getTypeName();
					break;
				case 2:
					value = role.getDesc();
					break;
				default:
					break;
				}
				return value;
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				final Alignment align;
				if (columnIndex == 1) {
					align = Alignment.CENTER;
				} else {
					align = super.getColumnAlign(columnIndex);
				}
				return align;
			}

			@Override
			protected void getTotalRowCount(final long curPageNumber, final boolean reloadData) {
				RoleFilter filter = new RoleFilter();
				filter.setFilterType(2);
				filter.setFilterStr(searchItem.getValueAsString());
				roleService.getRoleCount(Arrays.asList(filter), new AsyncCallback<Long>() {
					@Override
					public void onSuccess(Long result) {
						// The count result is handed back to CommonTable, which passes
						// curPageNumber and reloadData along for the page load that follows.
						afterGetTotalRowCount(result, curPageNumber, reloadData);
					}

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取角色数量失败!", caught);
					}
				});
			}

			@Override
			protected void reloadData(long pageSize, long curPageNumber) {
				RoleFilter filter = new RoleFilter();
				filter.setFilterType(2);
				filter.setFilterStr(searchItem.getValueAsString());
				roleService.getRoles(pageSize, curPageNumber, Arrays.asList(filter), new AsyncCallback<List<Role>>() {
					@Override
					public void onSuccess(List<Role> result) {
						// The server list is converted to an array because afterReloadData takes
						// plain elements.
						afterReloadData(result.toArray());

						// 无选中行时隐藏详情
						Object element = getSelectElement();
						// After a reload with no selected row, the detail pane is hidden rather
						// than left showing a role from the previous page.
						if (element == null) {
							hideDetailLayout();
						}
					}

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取角色失败!", caught);
					}
				});
			}

			@Override
			protected void refreshDetailLayout(VLayout detailLayout, Object element) {
				Role role = (Role) element;
				// The permission grid is created on the first detail display and added to the
				// layout once; later selections only replace its permission object.
				if (permissionTable == null) {
					permissionTable = new PermissionTable();
					permissionTable.setWidth100();
					permissionTable.setHeight100();
					permissionTable.setStyleName("border_null");
					// In this pane the grid only displays the selected role's permissions.
					permissionTable.setCanEdit(false);
					detailLayout.addMember(permissionTable);
				}
				permissionTable.setPermission(role.getPermission());
			}
		};
		Layout tableLayout = table.getLayout(true, false, true, false, "");
		addMember(tableLayout);
	}

	@Override
	protected void initPanel() {
		refresh();
	}

	@Override
	public void refresh() {
		// Restarts at page 1, which triggers getTotalRowCount and then reloadData with the current
		// search text.
		table.refreshData(1L);
	}

	public void refreshRole(Role oldRole) {
		// Hands one role to table.refreshElement, unlike refresh, which reloads the whole table
		// from page 1.
		table.refreshElement(oldRole);
	}

	/**
	 * 权限表格
	 */
	public static class PermissionTable extends CommonTable {
		protected DemPermission permission;
		protected String[] headers;

		public PermissionTable() {
			// Rows are the modules of DEM.runModules whose limited flag is set, kept in that
			// order; every other module is skipped.
			List<DemModule> list = new LinkedList<DemModule>();
			for (DemModule module : DEM.runModules) {
				if (!module.limited) {
					continue;
				}
				list.add(module);
			}
			setElements(list.toArray());
		}

		@Override
		protected String[] getColumnHeaders() {
			// The headers are built once and cached: "模块", then each Operation title in enum
			// order, so column i (i ≥ 1) is Operation.values()[i-1]. getColumnText, canModify and
			// modify map a column back with valueOfTitle, which relies on these titles.
			if (headers == null) {
				Operation[] options = Operation.values();
				List<String> headerList = new ArrayList<String>(options.length);
				headerList.add("模块");
				for (int i = 0; i < options.length; i++) {
					headerList.add(options[i].title());
				}
				headers = headerList.toArray(new String[0]);
			}
			return headers;
		}

		@Override
		protected Object getColumnWidthCommon(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return "*";
			default:
				// Each operation column is 100 wide, and the module column takes the rest.
				return 100;
			}
		}

		@Override
		protected ListGridFieldType getColumnType(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return ListGridFieldType.TEXT;
			default:
				// The operation columns are boolean, so getColumnText must return a Boolean for
				// them.
				return ListGridFieldType.BOOLEAN;
			}
		}

		@Override
		protected Alignment getColumnAlign(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return Alignment.LEFT;
			default:
				return Alignment.CENTER;
			}
		}

		@Override
		protected Object getColumnText(Object element, int columnIndex) {
			DemModule module = (DemModule) element;
			switch (columnIndex) {
			case 0:
				return module.title;
			default:
				// With no permission set, every operation cell shows as unchecked.
				if (permission == null) {
					return false;
				}
				Operation option = Operation.valueOfTitle(getColumnHeaders()[columnIndex]);
				return permission.isAllow(module, option);
			}
		}

		@Override
		public boolean isElementDisabled(Object element) {
			DemPermission userPermission = DEM.currentUser.getPermission();
			// A module row is disabled when the current user is not allowed that module at all.
			return !userPermission.isAllow((DemModule) element);
		}

		@Override
		protected String getCellCSSText(ListGridRecord record, int rowNum, int colNum) {
			switch (colNum) {
			case 0:
				return "color: var(--theme_color_default)";
			default:
				return super.getCellCSSText(record, rowNum, colNum);
			}
		}

		@Override
		protected boolean canModify(Object element, int columnIndex) {
			switch (columnIndex) {
			case 0:
				return false;
			default:
				// An operation cell can be edited only if the current user has that same operation
				// on that module, so no one can grant more than they hold.
				Operation operation = Operation.valueOfTitle(getColumnHeaders()[columnIndex]);
				DemPermission userPermission = DEM.currentUser.getPermission();
				return userPermission.isAllow((DemModule) element, operation);
			}
		}

		@Override
		protected void modify(Object element, int columnIndex, Object newValue) {
			switch (columnIndex) {
			case 0:
				return;
			default:
				DemModule module = (DemModule) element;
				Operation operation = Operation.valueOfTitle(getColumnHeaders()[columnIndex]);
				// Editing without a permission creates an empty one, which getPermission then
				// returns.
				if (permission == null) {
					permission = new DemPermission();
				}
				// SET implies GET: ticking SET also ticks GET, and unticking GET also clears SET.
				// For example, ticking SET on a module with both false leaves SET=true, GET=true.
				// Any other change affects only its own operation.
				if ((Boolean) newValue && operation == Operation.SET) {
					permission.setAllow(module, Operation.SET, true);
					permission.setAllow(module, Operation.GET, true);
				} else if (!((Boolean) newValue) && operation == Operation.GET) {
					permission.setAllow(module, Operation.SET, false);
					permission.setAllow(module, Operation.GET, false);
				} else {
					permission.setAllow(module, operation, (Boolean) newValue);
				}
			}
		}

		/**
		 * setPermission
		 * @param permission
		 */
		public void setPermission(DemPermission permission) {
			this.permission = permission;
			// Redraws every row so the checkboxes reflect the new permission, including null,
			// which shows all unchecked.
			refreshAllElements();
		}

		/**
		 * getPermission
		 * @return permission
		 */
		public DemPermission getPermission() {
			return permission;
		}
	}
}
