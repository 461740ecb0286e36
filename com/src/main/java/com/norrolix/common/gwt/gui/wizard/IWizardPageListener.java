package com.norrolix.common.gwt.gui.wizard;

import com.smartgwt.client.util.BooleanCallback;

/**
 * 引导页前进后退的事件接口<br/>
 */
public interface IWizardPageListener {

	/**
	 * 执行后退的事件
	 * @param callback 如果允许后退,需要执行callback.execute(true)
	 * @param page 当前的引导页
	 */
	void gotoPreviousPage(IWizardPage page, BooleanCallback callback);

	/**
	 * 执行前进的事件
	 * @param callback 如果允许前进,需要执行callback.execute(true)
	 * @param page 当前的引导页
	 */
	void gotoNextPage(IWizardPage page, BooleanCallback callback);
}
