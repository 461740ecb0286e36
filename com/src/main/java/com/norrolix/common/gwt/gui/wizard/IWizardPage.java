package com.norrolix.common.gwt.gui.wizard;

import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.layout.VLayout;

/**
 * [向导页的接口]<br>
 */
public interface IWizardPage {

	/**
	 * [取向导页的名字]<br>
	 * @return 向导页的名字
	 */
	public String getName();

	/**
	 * [获得向导页的标题]<br>
	 * 
	 * @return 向导页的标题
	 */
	public String getTitle();

	/**
	 * [获得向导页的图标]<br>
	 * 
	 * @return 向导页的图标
	 */
	public String getImage();

	/**
	 * [获得向导页的描述]<br>
	 * 
	 * @return 向导页的描述
	 */
	public String getDescription();

	/**
	 * [取下一向导页]<br>
	 * 
	 * @return 下一向导页
	 */
	public IWizardPage getNextPage();

	/**
	 * [取上一向导页]<br>
	 * 
	 * @return 上一向导页
	 */
	public IWizardPage getPreviousPage();

	/**
	 * [是否能翻到下一页]<br>
	 * 
	 * @return true: 可以翻到下一页, false: 不能翻到下一页
	 */
	public boolean canFlipToNextPage();

	/**
	 * [是否完成该页面]<br>
	 * 
	 * @return 该页面是否已经完成
	 */
	public boolean isPageComplete();

	/**
	 * [设置上一向导页]<br>
	 * 
	 * @param page 上一向导页
	 */
	public void setPreviousPage(IWizardPage page);

	/**
	 * [设置向导对象]<br>
	 * 
	 * @param newWizard 向导对象
	 */
	public void setWizard(IWizard newWizard);

	/**
	 * [在上一页事件发生前的进行的操作]<br>
	 * 
	 * @param callBack 回调函数, 带一个 {@link Boolean} 参数，表示是否可进入上一页。如果不能进入上一页，则返回 false，否则 true。默认可进入上一页
	 */
	public void beforePreviousPageShow(BooleanCallback callBack);

	/**
	 * [在下一页事件发生前的进行的操作]<br>
	 * 
	 * @param callBack 回调函数, 带一个 {@link Boolean} 参数，表示是否可进入下一页。如果不能进入下一页，则返回 false，否则 true。默认可进入下一页
	 */
	public void beforeNextPageShow(BooleanCallback callBack);

	/**
	 * 在显示当前页完成后，做一些额外的工作，默认为走空操作
	 */
	public void afterCurrentPageShow();

	/**
	 * [进行向导页的隐藏或显示，并在隐藏或显示完成后调用回调函数]<br>
	 * 
	 * @param visible true: 显示向导页, false: 隐藏向导页
	 * @param callBack 回调函数
	 */
	public void setVisible(boolean visible, BooleanCallback callBack);

	/**
	 * [取该向导页的 {@link VLayout} 对象]<br>
	 * <br>
	 * 用来加载页面控件的 {@link VLayout} 对象<br>
	 * 
	 * @return 该向导页的 {@link VLayout} 对象
	 */
	public VLayout getPageLayout();

	/**
	 * [为向导页创建控件]<br>
	 * 
	 * @param pageContainer 向导容器
	 */
	public void createPageLayout(VLayout pageContainer);

	/**
	 * [销毁该向导页的控件]<br>
	 * 
	 */
	public void destroy();

}
