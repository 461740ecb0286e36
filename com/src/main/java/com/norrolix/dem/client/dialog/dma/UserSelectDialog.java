/*
 * Abstract dialog that lists users in a checkbox table for choosing who gets notified. Subclasses
 * supply initUsers, which loads the users and reports them to the shared callback, and doChoose,
 * which receives the checked rows when OK is pressed. The callback drops any user whose id matches
 * an entry of the exclude list before filling the table. A filter box narrows the rows by name,
 * email or phone.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.admin.User;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

/*
 * 功能描述：选择通知的管理员用户
 */
public abstract class UserSelectDialog extends BaseDialog {
	private CommonTable table; //需要通知的管理员用户列表
	private List<User> userList; //所有管理员用户
	/**
	 * May be null or empty, in which case no user is excluded.
	 */
	private List<User> excludeList; //从管理员用户中移除的用户
	
	public UserSelectDialog(List<User> excludeList) {
		super(0);
		this.excludeList = excludeList;
	}
	
	@Override
	protected String getDialogTitle() {
		return "用户选择";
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
	protected void createDialogArea(VLayout vl) {
		table = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[]{"用户名","邮箱","电话"};
			}
			@Override
			protected boolean showRowNumber() {
				return false;
			}
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				return "*";
			}
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				User user = (User)element;
				switch(columnIndex){
					case 0:
						// Disabled users stay selectable but show 已禁用 after the login name;
						// String.valueOf turns a null login name into the text null.
						if(user.isForbidden()){
							return new StringBuilder(String.valueOf(user.getLoginName())).append("(已禁用)").toString();
						}
						return user.getLoginName();
					case 1:
						return user.getEmail();
					case 2:
						return user.getCellPhone();
				}
				return super.getColumnText(element, columnIndex);
			}
			@Override
			protected boolean canModify(Object element, int columnIndex) {
				return false;
			}

			@Override
			protected boolean showCheckBox() {
				return true;
			}
		};
		vl.addMember(table.getToolStripLayout(getToolstripActions()));
	}
	
	private AbstractAction[] getToolstripActions(){
		AbstractAction filterAction = new com.norrolix.common.gwt.gui.CommonTable.FilterAction() {
			@Override
			public String getActionName() {
				return "用户名/邮箱/电话";
			}
			@Override
			protected void filter(String filterString) {
				// Matches the filter text against all three columns, indexes 0 to 2.
				UserSelectDialog.this.table.filterElements(filterString, 0,1,2);
			}
		};
		return new AbstractAction[]{filterAction};
	}

	@Override
	protected void initDialog() {
		refresh();
	}

	@Override
	protected void okPressed() {
		// Checked rows are handed to doChoose before the base OK handling runs; checkFields
		// refuses an empty selection.
		Object[] objects = table.getSelectElements();
		doChoose(objects);
		super.okPressed();
	}
	
	/**
	 * Empty by default; subclasses override it to use the chosen users.
	 */
	protected void doChoose(Object[] objects){
		
	}
	
	@Override
	protected boolean checkFields() {
		Object[] objects = table.getSelectElements();

		if(objects == null || objects.length == 0){
			SimpleMessageDialog.openError("请选择需要通知的管理员用户");
			table.focus();
			return false;
		}
		return true;
	}
	
	@Override
	public void destroy() {
		super.destroy();
	}
	
	/**
	 * Users are matched to the exclude list by id only, so other fields may differ.
	 */
	private boolean isExclude(User user){
		if(excludeList!=null && excludeList.size()>0){
			for(User u : excludeList){
				if(user.getId() == u.getId()){
					return true;
				}
			}
		}
		return false;
	}
	
	private void refresh(){
		showMask();
		initUsers(callback);
	}
	
	/**
	 * Shared by every refresh. The mask shown in refresh is hidden on both outcomes, and userList
	 * is reused and cleared, so repeated loads replace the rows rather than append to them.
	 */
	private AsyncCallback<List<User>> callback = new AsyncCallback<List<User>>(){
		@Override
		public void onFailure(Throwable caught) {
			hideMask();
			SimpleMessageDialog.openError("用户列表获取失败", caught);
		}
		@Override
		public void onSuccess(List<User> result) {
			hideMask();
			if(userList == null){
				userList = new ArrayList<User>(result.size());
			}else{
				userList.clear();
			}
			for(User user : result){
				if(!isExclude(user)){
					userList.add(user);
				}
			}
			table.setElements(userList.toArray());
		}
	};
	
	protected abstract void initUsers(AsyncCallback<List<User>> callback);
}
