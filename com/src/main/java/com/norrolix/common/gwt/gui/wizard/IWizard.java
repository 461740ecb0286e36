package com.norrolix.common.gwt.gui.wizard;

import com.smartgwt.client.util.BooleanCallback;

/**
 * [向导]<br>
 */
public interface IWizard {

	/**
	 * [向向导添加所有需要的向导页]
	 */
	public void addPages();

	/**
	 * [取是否能完成向导]
	 *
	 * @return true: 可完成从导, false: 不可完成向导
	 */
	public boolean canFinish();

	/**
	 * [设置是否能完成向导]
	 *
	 * @param b true: 可完成向导, false: 不可完成向导
	 */
	public void setCanFinish(boolean b);

	/**
	 * [销毁该对象]
	 */
	public void destroy();

	/**
	 * [取指定向导页的下一页]
	 *
	 * @param page 指定的向导页
	 * @return 指定向导页的下一页
	 */
	public IWizardPage getNextPage(IWizardPage page);

	/**
	 * [取指定名字对应的向导页]
	 *
	 * @param pageName 向导页的名字
	 * @return 指定名字对应的向导页
	 */
	public IWizardPage getPage(String pageName);

	/**
	 * [取向导页的数目]
	 *
	 * @return 向导页的数目
	 */
	public int getPageCount();

	/**
	 * [取向导的所以向导页]
	 *
	 * @return 向导的所以向导页
	 */
	public IWizardPage[] getPages();

	/**
	 * [取指定向导页的上一页]
	 *
	 * @param page 指定的向导页
	 * @return 指定向导页的上一页
	 */
	public IWizardPage getPreviousPage(IWizardPage page);

	/**
	 * [取向导的初始向导页]
	 *
	 * @return 向导的初始向导页
	 */
	public IWizardPage getStartingPage();

	/**
	 * [进行取消向导操作]<br>
	 *
	 * @param callBack 回调函数, 带一个 {@link Boolean} 参数，表示是否可进行取消向导操作。如果不能进行取消向导操作，则返回 false，否则 true。默认可取消向导操作
	 */
	public void performCancel(BooleanCallback callBack);

	/**
	 * [进行完成向导操作]<br>
	 *
	 * @param callBack 回调函数, 带一个 {@link Boolean} 参数，表示是否可进行完成向导操作。如果不能进行完成向导操作，则返回 false，否则 true。默认可完成向导操作
	 */
	public void performFinish(BooleanCallback callBack);

	/**
	 * [取向导的容器] 在必要的情况下比如需要在向导页中需要来操作向导容器的控件。
	 *
	 * @return 向导的容器对象
	 */
	public IWizardContainer getContainer();

	/**
	 * [设置向导的容器]
	 *
	 * @param container 向导的容器对象
	 */
	public void setContainer(IWizardContainer container);
	
	/**
	 * 该向导是否是单页面
	 * @return true: 单页面, false: 多页面
	 */
	public boolean isSinglePage();

}
