package com.norrolix.common.gwt.gui.wizard;

import com.norrolix.common.gwt.gui.CommonButton;

/**
 * [向导容器]<br>
 */
public interface IWizardContainer {	

	/**
	 * [取当前向导页]
	 *
	 * @return 当前向导页
	 */
	public IWizardPage getCurrentPage();

	/**
	 * [显示指定的向导页]
	 *
	 * @param page 指定的向导页
	 */
	public void showPage(IWizardPage page);

	/**
	 * [更新按钮状态]<br>
	 *
	 * @param needFocus 是否需要聚焦到按钮上来。true: 完成下一步或完成按钮, false: 不需要聚焦
	 */
	public void updateButtons(boolean needFocus);
	
	/**
	 * [更新标题]<br>
	 */
	public void updateTitleBar();
	
	/**
	 * Shows or hides the whole title area above the pages.
	 */
	public void setTitleBarVisible(boolean visible);
	
	/**
	 * Covers the container with a modal mask; isShowMask reports whether it is currently showing.
	 */
	public void showMask();
	
	public void hideMask();
	
	/**
	 * Disables every button, Cancel included. In CommonWizardContainer, updateButtons later
	 * re-enables only Back, Next and Finish.
	 */
	public void disableButtons();
	
	/**
	 * [取一个按钮]<br>
	 *
	 * @param id 按钮标识
	 * @return 按钮
	 */
	public CommonButton getButton(int id);
	
	/**
	 * [向导页面是否是锁定（只是现实进度支安朔，并不是打开向导设置锁定效果）状态]
	 * <br>方便不同的页面进行交互，向导页面没有锁定的时候才能进行页面之间的交互
	 * @return 打开了锁定效果返回true，没有锁定效果返回false
	 */
	public boolean isShowMask();
	
	/**
	 * [添加一个向导页监听器]<br>
	 *
	 * @param listener 监听器
	 */
	public void addWizardPageListener(IWizardPageListener listener);
	
	/**
	 * [去除一个向导页监听器]<br>
	 *
	 * @param listener 监听器
	 */
	public void removeWizardPageListener(IWizardPageListener listener);
	
	/**
	 * [清空所有的监听器]<br>
	 */
	public void clearWizardPageListeners();
}
