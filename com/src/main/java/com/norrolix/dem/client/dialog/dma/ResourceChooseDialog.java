/*
 * A dialog in which the user checks one or more resources (databases, mainframes, processes) in a
 * table grouped by resource group or type. When the dialog opens, and whenever the table's refresh
 * hook fires, refresh() asks the async resource service for the configured types. It drops entries
 * that match the exclude list by id or name, loads the rest into the table, reapplies the last
 * filter text, and on the first load pre-checks entries that match the initial selection list.
 * checkFields rejects an empty selection, and okPressed passes the checked elements to the
 * overridable doChoose hook. ResourceTable draws status icons and names, and builds group headers
 * whose count links select members by role.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.service.dma.IResourceService;
import com.norrolix.dem.client.service.dma.IResourceServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

public class ResourceChooseDialog extends BaseDialog {

	/**
	 * GWT.create builds the GWT-RPC async proxy for IResourceService, used by every refresh.
	 */
	private IResourceServiceAsync resService = GWT.create(IResourceService.class);
	
	/**
	 * Last filter text the user applied, kept so refresh can apply it again after replacing the
	 * rows.
	 */
	private String filterStr;	
	private ResourceTable table;	
	private String[] resourceTypes;
	/**
	 * Reused across refreshes and cleared in place; stays null until the first non-empty result
	 * arrives.
	 */
	private List<Resource> resourceList = null;
	private List<Resource> excludeList = null;
	/**
	 * Emptied after its first use in refresh, so only the first load pre-checks rows; note that
	 * this clears the list the caller passed in.
	 */
	private List<Resource> initSelectList = null;
	
	public ResourceChooseDialog(final String[] resourceTypes) {
		this(resourceTypes, null);
	}

	public ResourceChooseDialog(final String[] resourceTypes, List<Resource> excludeList) {
		this(resourceTypes, excludeList, null);
	}
	
	/**
	 * A null excludeList hides nothing, and a null initSelectList checks nothing.
	 */
	public ResourceChooseDialog(final String[] resourceTypes, List<Resource> excludeList, List<Resource> initSelectList) {
		this.resourceTypes = resourceTypes;
		this.excludeList = excludeList;
		this.initSelectList = initSelectList;
	}

	@Override
	protected String getDialogTitle() {
		return "资源选择";
	}

	@Override
	protected int getDialogSize() {
		return 2;
	}

	@Override
	protected int getDialogMMCButton() {
		return 4;
	}

	@Override
	protected void createDialogArea(VLayout parent) {
		// Routes the table's refresh hook back to this dialog, so reloading goes through the
		// service call and the exclusion step again.
		table = new ResourceTable() {
			protected void runRefreshAction() {
				ResourceChooseDialog.this.refresh();
			}
		};
		
		parent.addMember(table.getToolStripLayout(getToolstripActions()));
	}

	private AbstractAction[] getToolstripActions() {
		CommonTable.FilterAction filterAction = new CommonTable.FilterAction() {
			public String getActionName() {
				return "资源名称/分组名称";
			}

			protected void filter(String filterString) {
				table.filterElements(filterString, 0);
				// Stored so that refresh can filter the reloaded rows with the same text.
				filterStr = filterString;
			}
		};

		return new AbstractAction[] { filterAction, table.refreshElementsAction, table.collapseElementsAction, table.expandElementsAction };
	}

	@Override
	protected void initDialog() {
		refresh();
	}

	private void refresh() {
		// The mask stays up until one of the two callbacks calls hideMask.
		showMask();
		resService.getResource(resourceTypes, new AsyncCallback<List<Resource>>() {

			@Override
			public void onSuccess(List<Resource> result) {
				hideMask();
				// A null or empty result returns early, so the table keeps whatever rows it
				// already showed.
				if (null == result || result.size() == 0) return;
				if (resourceList != null) resourceList.clear();
				else resourceList = new ArrayList<Resource>();
				
				for (Resource res : result) {
					if (!exclude(res)) resourceList.add(res);
				}
				
				// The rows are replaced as a whole, which is why the filter and the pre-checks are
				// applied after this step.
				table.setResourcesAutoGroup(resourceList);
				
				if (CStringUtil.isNotEmpty(filterStr)) table.filterElements(filterStr, 0);
				
				if (initSelectList != null && initSelectList.size() > 0) {
					for (Resource res : resourceList) {
						if (select(res)) table.selectElement(res, false);
					}
					
					// Clearing the list here stops later refreshes from checking these rows again
					// after the user has changed the selection.
					initSelectList.clear();
				}
			}

			@Override
			public void onFailure(Throwable caught) {
				hideMask();
				SimpleMessageDialog.openError("资源获取失败!", caught);
			}
		});
	}

	/**
	 * A resource is excluded if either its id or its name matches an excluded entry; an entry with
	 * the same name but a different id still hides it.
	 */
	protected boolean exclude(Resource res) {
		boolean ret = false;
		
		if (excludeList != null && excludeList.size() > 0) {
			for (Resource tres : excludeList) {
				if (CStringUtil.equals(res.getId(), tres.getId())
					|| CStringUtil.equals(res.getName(), tres.getName())) {
					ret = true;
					break;
				}
			}	
		}
		return ret;
	}
	
	/**
	 * Uses the same id-or-name match as exclude, but against the initial selection list.
	 */
	private boolean select(Resource res) {
		boolean ret = false;
		
		if (initSelectList != null && initSelectList.size() > 0) {
			for (Resource tres : initSelectList) {
				if (CStringUtil.equals(res.getId(), tres.getId())
					|| CStringUtil.equals(res.getName(), tres.getName())) {
					ret = true;
					break;
				}
			}	
		}
		return ret;
	}	
	
	@Override
	protected void okPressed() {
		// Reads the checked rows before super.okPressed runs, so doChoose sees the selection while
		// the table still exists.
		doChoose(table.getSelectElements());
		super.okPressed();
	}
	
	/**
	 * Empty hook; subclasses override it to receive the checked resources.
	 */
	protected void doChoose(Object[] objects) {};
	
	@Override
	protected boolean checkFields() {
		Object[] objects = table.getSelectElements();
		if (null == objects || objects.length == 0) {
			SimpleMessageDialog.openError("请选择资源?");
			// Focus returns to the table so the user can pick a row, and returning false reports
			// the validation failure.
			table.focus();
			return false;
		}
		return true;
	}
	
	public static class ResourceTable extends com.norrolix.dem.client.common.gui.CommonTable {
		/**
		 * Labels for ungrouped databases, mainframes and processes; they are used in group headers
		 * and filter matching.
		 */
		private String GROUP_TITLE_DB = "单实例";
		private String GROUP_TITLE_MF = "主机";
		private String GROUP_TITLE_PROCESS = "进程";
		
		@Override
		protected String[] getColumnHeaders() {
			return new String[] { "", "名称" };
		}

		@Override
		protected boolean showCheckBox() {
			return true;
		}

		@Override
		protected Object getColumnWidthCommon(int columnIndex) {
			// Column 0 is a fixed 20 px status-icon column, and column 1 takes the remaining width
			// ("*").
			switch (columnIndex) {
			case 0:
				return 20;
			case 1:
			default:
				return "*";
			}
		}

		@Override
		protected boolean getColumnEscapeHTML(int columnIndex) {
			// HTML escaping is off for every column so icons and styled names render, which means
			// getColumnText must escape plain names itself.
			return false;
		}

		@Override
		protected Object getColumnText(Object element, int columnIndex) {
			Resource res = getResource(element);
			switch (columnIndex) {
			case 0:
				if (isDatabase(res)) {
					return StyleUtil.imgHTML(((Database) res).getAliveStatusImg());
				} else if (res.isMf()) {
					return StyleUtil.imgHTML(((Mainframe) res).getAliveStatusImg());
				} else if (res.isProcess()) {
					return StyleUtil.imgHTML(((com.norrolix.dem.client.model.dma.Process) res).getAliveStatusImg());
				}
				// no status image: fall through to the name
			case 1:
				// A database's display name is the HTML that getNameForDisplay builds (colour, indent).
				if (isDatabase(res)) {
					return Database.getNameForDisplay(getDatabase(res));
				}
				// Plain names go through SafeHtmlUtils.htmlEscape because the column does not
				// escape them.
				String name = res.getName();
				return name == null ? null : SafeHtmlUtils.htmlEscape(name);
			default:
				return "";
			}
		}

		@Override
		protected String[] getFilterMatchColumnTexts(ListGridRecord record, int... columns) {
			// The filter matches on the name plus a group label; resources that are neither a
			// database, a mainframe nor a process give null.
			Resource res = (Resource) getElement(record);
			if (res instanceof Database) {
				return new String[] { Database.getNameForDisplay((Database) res, false, false), getGroupNameStr(((Database) res).getGroup()) };
			} else if (res.isMf()) {
				return new String[] { res.getName(), GROUP_TITLE_MF };
			} else if (res.isProcess()) {
				return new String[] { res.getName(), GROUP_TITLE_PROCESS };
			}
			
			return null;
		}

		/**
		 * A group with no id, or no group at all, counts as single-instance; otherwise the label
		 * is type and name, e.g. "ORA" and "prod" give "ORA - prod".
		 */
		private String getGroupNameStr(Group group) {
			if (group == null || CStringUtil.isEmpty(group.getId())) {
				return GROUP_TITLE_DB;
			}
			
			return new StringBuilder().append(group.getType()).append(" - ").append(group.getName()).toString();
		}

		@Override
		protected boolean canSelectGroups() {
			return true;
		}
		
		@Override
		protected int[] getGroupColumns() {
			// new int[1] holds one zero, so rows group by column 0.
			return new int[1];
		}

		@Override
		protected boolean isSameGroup(CommonTable table, Object element, CommonTable.CommonGroupValueFunction[] groupValueFunctions, String[] groupValues, String[] infos) {
			// An infos code of P, S, SP, MP or BP (from the header links) narrows the group to
			// databases with that role or type; any other code keeps the result from the
			// superclass.
			boolean same = super.isSameGroup(table, element, groupValueFunctions, groupValues, infos);
			
			if(same && infos != null && infos.length > 0) {
				Database db = getDatabase(element);
				if(CStringUtil.equals("P", infos[0])) {
					same = db.isPrimary();
				} else if (CStringUtil.equals("S", infos[0])) {
					same = db.isStandby();
				} else if (CStringUtil.equals("SP", infos[0])) {
					same = db.isType("SP");
				} else if (CStringUtil.equals("MP", infos[0])) {
					same = db.isType("MP");
				} else if (CStringUtil.equals("BP", infos[0])) {
					same = db.isType("BP");
				}
			}
			
			return same;
		}

		@Override
		protected CommonTable.CommonGroupValueFunction[] getGroupValueFunction() {
			return new CommonTable.CommonGroupValueFunction[] { new CommonTable.CommonGroupValueFunction() {

				@Override
				public Object getGroupValue(Object element, CommonTable table) {
					// Rows are keyed by their group id when one exists, and otherwise by resource
					// type, so ungrouped resources gather by type.
					String groupValue = "";
					Resource res = getResource(element);
					if (res.getGroup() != null && res.getGroup().getId() != null) {
						groupValue = res.getGroup().getId();
					} else {
						groupValue = getResource(element).getType();
					}
					return groupValue;
				}
			} };
		}

		@Override
		protected CommonTable.CommonGroupTitleRenderer[] getGroupTitleRenderer() {
			return new CommonTable.CommonGroupTitleRenderer[] { new CommonTable.CommonGroupTitleRenderer() {

				@Override
				public String getGroupTitle(Object groupValue, List<Object> elementList, CommonTable table) {
					// All rows in a group share one group value, so the first row decides the
					// title text.
					Resource res = getResource(elementList.get(0));
					if (res == null)
						return "";

					String groupTitle = null;
					if (res.getGroup() != null && res.getGroup().getId() != null) {
						String fullGroupName = res.getFullGroupName(20);
						groupTitle = fullGroupName == null ? null : SafeHtmlUtils.htmlEscape(fullGroupName);
					} else if (res.isDb()) {
						groupTitle = GROUP_TITLE_DB;
					} else if (res.isProcess()){
						groupTitle = GROUP_TITLE_PROCESS;
					} else {
						groupTitle = GROUP_TITLE_MF;
					}
					
					// Standby is checked before primary, so a database adds to at most one of
					// those two counts; the SP, MP and BP counts are kept separately. For example,
					// two primaries (one of them SP) and one standby give 总 3, 主 2, 备 1, SP 1.
					int primaryCount = 0;
					int standbyCount = 0;
					int spCount = 0;
					int mpCount = 0;
					int bpCount = 0;
					for (Object element : elementList) {
						if (isDatabase(element)) {
							if (getDatabase(element).isStandby())
								standbyCount++;
							else if (getDatabase(element).isPrimary())
								primaryCount++;

							if (getDatabase(element).isType("SP"))
								spCount++;
							else if(getDatabase(element).isType("MP"))
								mpCount++;
							else if(getDatabase(element).isType("BP"))
								bpCount++;
						}
					}

					// Each count is a link that calls a page script with tableId and the group
					// value; the role links also pass the code that isSameGroup reads, and counts
					// of zero are left out.
					groupTitle += " (总:<a href=\"javascript:selectOrUnselectTableGroup('" + tableId + "', '" + groupValue + "')\">" + elementList.size() + "</a>"
						+ (primaryCount > 0 ? "  主:<a href=\"javascript:selectOrUnselectTableGroupExt('" + tableId + "', ['" + groupValue + "'], ['P'])\">" + primaryCount + "</a>" : "") 
						+ (standbyCount > 0 ? "  备:<a href=\"javascript:selectOrUnselectTableGroupExt('" + tableId + "', ['" + groupValue + "'], ['S'])\">" + standbyCount + "</a>" : "") 
						+ (spCount > 0 ? "  SP:<a href=\"javascript:selectOrUnselectTableGroupExt('" + tableId + "', ['" + groupValue + "'], ['SP'])\">" + spCount + "</a>" : "") 
						+ (mpCount > 0 ? "  MP:<a href=\"javascript:selectOrUnselectTableGroupExt('" + tableId + "', ['" + groupValue + "'], ['MP'])\">" + mpCount + "</a>" : "")
						+ (bpCount > 0 ? "  BP:<a href=\"javascript:selectOrUnselectTableGroupExt('" + tableId + "', ['" + groupValue + "'], ['BP'])\">" + bpCount + "</a>" : "")
						+ ")";

					return groupTitle;
				}
			} };
		}

		protected Resource getResource(Object element) {
			return (Resource)element;
		}
		
		protected Database getDatabase(Object element) {
			return (Database)element;
		}
		
		protected boolean isDatabase(Object element) {
			return element instanceof Database;
		}
		
		public void setResourcesAutoGroup(List<Resource> resList) {
			// The list goes through Resource.adjustResource before it becomes the table's
			// elements.
			setElements(Resource.adjustResource(resList).toArray());
		}
		
		/**
		 * Appends objects to the current rows and regroups them all; every object must be a
		 * Resource or the cast fails.
		 */
		public void addResourcesAutoGroup(Object[] objects) {
			Object[] resources = getElements();
			
			List<Resource> resList = new ArrayList<Resource>();
			for (int i = 0; i < resources.length; i++)
				resList.add((Resource)resources[i]);
			for (int i = 0; i < objects.length; i++)
				resList.add((Resource)objects[i]);
			
			setResourcesAutoGroup(resList);
		}
	}	
}
