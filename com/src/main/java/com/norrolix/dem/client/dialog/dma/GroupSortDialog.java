/*
 * Lets the user reorder the cluster groups and choose which ones are shown, then stores that order
 * and choice as a user preference. On init the table reload fetches every group from the group
 * service. If a saved filter exists, the groups are laid out in the saved order and re-selected,
 * except those marked unselected; otherwise they appear in service order, all selected. Four
 * toolbar actions move the selected rows up, down, to the top or to the bottom. On OK the table
 * order and selection are written to DEM.preference as id/state pairs and sent to the preference
 * service, and the dialog closes without waiting for the reply.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.service.ICurrentUserService;
import com.norrolix.dem.client.service.ICurrentUserServiceAsync;
import com.norrolix.dem.client.service.dma.IGroupService;
import com.norrolix.dem.client.service.dma.IGroupServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class GroupSortDialog extends BaseDialog {

	private IGroupServiceAsync groupService = GWT.create(IGroupService.class);

	private CommonTable groupTable;
    //偏好保存服务
    private ICurrentUserServiceAsync preferenceService = GWT.create(ICurrentUserService.class);

	private String image;

	public GroupSortDialog(String image) {
		this.image = image;
	}

	@Override
	protected String getDialogTitle() {
		return "集群显示";
	}

	@Override
	protected int getDialogSize() {
		return 3;
	}

	@Override
	protected String getDialogImg() {
		return image;
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		groupTable = new CommonTable() {

			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "集群名称", "集群类型", "描述" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				// The type column gets a fixed width of 65, and every other column shares the
				// remaining width ("*").
				if (columnIndex == 1)
					return 65;
				return "*";
			}


			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				if (columnIndex == 1)
					return Alignment.CENTER;
				return super.getColumnAlign(columnIndex);
			}

            @Override
            protected ListGridFieldType getColumnType(int columnIndex) {
            	return ListGridFieldType.TEXT;
            }

			@Override
			protected boolean showCheckBox() {
				return true;
			}

			@Override
			protected boolean showActionToolStripTitle() {
				return true;
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Object value = null;
				Group group = (Group) element;
				switch (columnIndex) {
				case 0: {
					value = group.getName();
					break;
				}
				case 1:
					value = group.getType();
					break;
				case 2:
					value = group.getDesc();
					break;
				}
				return value;
			}

            @Override
            protected long getPageSize() {
                return -1;
            }

			@Override
			protected void reloadData(long pageSize, long curPageNumber) {
				// Both callbacks hide the mask again, so it is released on success and on failure.
				GroupSortDialog.this.showMask();
				groupService.getGroups(new AsyncCallback<List<Group>>() {

					@Override
					public void onFailure(Throwable caught) {
						GroupSortDialog.this.hideMask();
						SimpleMessageDialog.openError("集群组列表获取失败!", caught);
					}

					@Override
					public void onSuccess(List<Group> groups) {
						GroupSortDialog.this.hideMask();
						// A null or empty result returns before afterReloadData, so nothing is
						// loaded or selected.
						if (groups == null || groups.size() == 0)
							return;
						// The saved filter is the list of [groupId, "selected"/"unselected"] pairs
						// built by okPressed.
						List<List<String>> groupFilter = DEM.preference.customPreference.dmaDatabasesGroupFilter;
						if (groupFilter == null || groupFilter.size() == 0) {
							afterReloadData(groups.toArray());
							// 默认集群全实例显示
							selectAllRecords();
						} else {
							// 按已保存的顺序排列集群，并恢复选中状态
							LinkedHashMap<String, Group> groupMap = new LinkedHashMap<String, Group>();
							// Saved ids are put in first, mapped to null, only to fix the key
							// order. A LinkedHashMap keeps a key's first position when it is put
							// again. With saved [B, A] and service groups [A, B, C], the order
							// becomes B, A, C: new groups go to the end, and saved ids the service
							// no longer returns stay null.
							HashMap<String, Boolean> unSelectedGroupMap = new HashMap<String, Boolean>(4);
							for (List<String> filter : groupFilter) {
								groupMap.put(filter.get(0), null);
								// Only an explicit "unselected" marks a group, so groups missing
								// from the saved filter come back selected.
								if (CStringUtil.equals("unselected", filter.get(1)))
									unSelectedGroupMap.put(filter.get(0), true);
							}
							for (Group group : groups) {
								// Groups are keyed by id, so a service group whose id was saved
								// takes its saved slot.
								groupMap.put(group.getId(), group);
							}
							List<Group> selectedGroupList = new ArrayList<Group>(4);
							List<Group> groupList = new ArrayList<Group>(4);
							for (Group group : groupMap.values()) {
								// Null entries are saved ids with no matching group from the
								// service, and they are dropped.
								if (group == null)
									continue;
								groupList.add(group);
								if (!unSelectedGroupMap.containsKey(group.getId()))
									selectedGroupList.add(group);
							}
							afterReloadData(groupList.toArray(new Group[0]));
							selectElements(selectedGroupList.toArray(new Group[0]));
						}
					}
				});
			}
		};
		AbstractAction upAction = new AbstractAction() {

			public String getActionName() {
				return "上移";
			}

			public String getActionImage() {
				return Images.UP;
			}

			public String getActionImageDisabled() {
				return Images.UP_DISABLED;
			}

			public void run() {
				Object[] allElements = groupTable.getElements();
				Object[] selElements = groupTable.getSelectElements();
				if (selElements != null && selElements.length > 0) {
					// The table is rebuilt only when newOrder returns true. allElements is then
					// passed back in whatever order it holds after the call, and the moved rows
					// are selected again.
					if (groupTable.newOrder(allElements, selElements, true)) {
						groupTable.removeElements();
						groupTable.setElements(allElements);
						groupTable.selectElements(selElements);
					}
				}
			}

		};

		AbstractAction downAction = new AbstractAction() {

			public String getActionName() {
				return "下移";
			}

			public String getActionImage() {
				return Images.DOWN;
			}

			public String getActionImageDisabled() {
				return Images.DOWN_DISABLED;
			}

			public void run() {
				Object[] allElements = groupTable.getElements();
				Object[] selElements = groupTable.getSelectElements();
				if (selElements != null && selElements.length > 0) {
					if (groupTable.newOrder(allElements, selElements, false)) {
						groupTable.removeElements();
						groupTable.setElements(allElements);
						groupTable.selectElements(selElements);
					}
				}
			}

		};

		AbstractAction upTopAction = new AbstractAction() {

			@Override
			public String getActionName() {
				return "置顶";
			}

			@Override
			public String getActionImage() {
				return Images.UP_TOP;
			}

			@Override
			public String getActionImageDisabled() {
				return Images.UP_TOP_DISABLE;
			}

			@Override
			public void run() {
				Object[] allElements = groupTable.getElements();
				Object[] selElements = groupTable.getSelectElements();
				if (selElements != null && selElements.length > 0) {
					// Selected rows come first, in the order getSelectElements returns them,
					// followed by the rest in their current order. With rows [A,B,C,D] and
					// selection [C,A], the result is [C,A,B,D].
					List<Object> newAllElements = new ArrayList<Object>();
					for (Object selElement : selElements) {
						newAllElements.add(selElement);
					}
					for (Object element : allElements) {
						// This skips the rows already placed at the front, so no row appears
						// twice.
						if (!newAllElements.contains(element)) {
							newAllElements.add(element);
						}
					}
					groupTable.removeElements();
					groupTable.setElements(newAllElements.toArray());
					groupTable.selectElements(selElements);
				}
			}

		};

		AbstractAction downBottomAction = new AbstractAction() {

			@Override
			public String getActionName() {
				return "置底";
			}

			@Override
			public String getActionImage() {
				return Images.DOWN_BOTTOM;
			}

			@Override
			public String getActionImageDisabled() {
				return Images.DOWN_BOTTOM_DISABLE;
			}

			@Override
			public void run() {
				Object[] allElements = groupTable.getElements();
				Object[] selElements = groupTable.getSelectElements();
				if (selElements != null && selElements.length > 0) {
					List<Object> newAllElements = new ArrayList<Object>();
					// Unselected rows keep their relative order and the selected ones are appended
					// after them. With rows [A,B,C,D] and B selected, the result is [A,C,D,B].
					for (Object element : allElements) {
						if (!groupTable.isElementSelected(element)) {
							if (!newAllElements.contains(element)) {
								newAllElements.add(element);
							}
						}
					}
					for (Object selElement : selElements) {
						if (!newAllElements.contains(selElement)) {
							newAllElements.add(selElement);
						}
					}
					groupTable.removeElements();
					groupTable.setElements(newAllElements.toArray());
					groupTable.selectElements(selElements);
				}
			}
		};
		Canvas contentLeft = groupTable.getLayout(false, false, false, true, "", upAction,
				downAction, upTopAction, downBottomAction);
		layout.addMember(contentLeft);
	}

	@Override
	protected void initDialog() {
		groupTable.refreshData(1);

	}

	@Override
	protected void okPressed() {


		Object[] allElements = groupTable.getElements();

		// When the table is empty, the method returns without saving and without closing the
		// dialog.
		if (allElements == null || allElements.length == 0) {
			return;
		}
		List<List<String>> groupFilter = new ArrayList<List<String>>(4);
		Group group = null;
		for (Object element : allElements) {
			group = (Group) element;
			// The list follows the table's current row order, so the next reload restores exactly
			// this order and checkbox state.
			groupFilter.add(Arrays.asList(group.getId(),
					groupTable.isElementSelected(group) ? "selected" : "unselected"));
		}
		// The in-memory preference is updated before the save is sent, so later reads in this
		// session see the new filter even if the save fails.
		DEM.preference.customPreference.dmaDatabasesGroupFilter = groupFilter;

		//保存偏好
        preferenceService.savePreference(DEM.preference, new AsyncCallback<Void>(){

            // Both callbacks are empty, so a failed save gives the user no message.
            @Override
            public void onFailure(Throwable caught) {


            }

            @Override
            public void onSuccess(Void result) {

            }

        });

		// The dialog is destroyed right after the save request is sent, not when it completes.
		enableButtonsAndHideWaiting();
		destroy();
	}

}
