/*
 * Shows the properties of a range that belongs to a policy: the policy name, the range's own name
 * and its number. It fetches the range's creation DDL from the policy service on demand.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyService;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyServiceAsync;
import com.norrolix.manager.model.Range;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * 范围属性对话框
 * 
 */
public class RangePropertyDialog extends DatabaseObjectPropertyDialog {
	
	/**
	 * 范围
	 */
	private Range range;
	
	private IPolicyServiceAsync policyService = GWT.create(IPolicyService.class);
			
	/**
	 * 构造函数
	 * 
	 * @param httpSession
	 * @param range
	 */
	public RangePropertyDialog(HttpSession httpSession, Range range) {
		super(httpSession, range);
		this.range = range;
	}

	/**
	 * 获取属性项
	 */
	@Override
	protected PropertyItem[] getPropertyItems() {
		PropertyItem[] items = new PropertyItem[3];
		// range.getPolicy() must be non-null, both here and in buildDDL.
		items[0] = new PropertyItem("策略名", range.getPolicy().getName(), "范围所属的策略的名称");
		items[1] = new PropertyItem("范围名", range.getName(), "范围的名称");
		items[2] = new PropertyItem("范围编号", range.getId(), "范围的编号");
		return items;
	}

	/**
	 * 获取对话框图标
	 */
	@Override
	protected String getDialogImg() {
		return Images.RANGE;
	}

	/**
	 * 获取对象类型名称
	 */
	@Override
	protected String getDatabaseObjectTypeName() {
		return "范围";
	}

	/**
	 * 创建DDL
	 */
	@Override
	protected void buildDDL() {
		// Each call issues a new request, and the SQL page is filled only when the reply arrives.
		// On failure an error is shown and the page text is left as it was.
		policyService.buildRangeCreateDDL(httpSession, range.getPolicy(),
				range, new AsyncCallback<String>() {
					public void onSuccess(String result) {
						setDDL(result);
					}

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取DDL失败", caught);
					}
				});
	}

}
