package com.norrolix.common.gwt.gui.wizard;

import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.layout.VLayout;

/**
 * 向导页的通用实现
 */
public abstract class CommonWizardPage implements IWizardPage {
	
	/** [向导页的名字] */
	private String name;
	private IWizard wizard = null;
	private String title;
	private String image;
	private String description;
	/** [是否完成该页面] */
	private boolean isPageComplete = true;
	private IWizardPage previousPage = null;
	/** [用来加载页面控件的 {@link VLayout} 对象] */
	private VLayout pageLayout;

	/**
	 * [生成一个 {@link CommonWizardPage} 的实例]<br>
	 *
	 * @param pageName 页面的名字
	 */
	protected CommonWizardPage(String pageName) {
		this.name = pageName;
	}

	/**
	 * [取向导页的名字]<br>
	 *
	 * @return 向导页的名字
	 * @see com.norrolix.common.gwt.gui.wizard.IWizardPage#getName()
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * [设置向导页的名字]<br>
	 *
	 * @param name 向导页的名字
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * [取下一向导页]<br>
	 *
	 * @return 下一向导页
	 * @see com.norrolix.common.gwt.gui.wizard.IWizardPage#getNextPage()
	 */
	public IWizardPage getNextPage() {
		if (wizard == null) {
			return null;
		}
		return wizard.getNextPage(this);
	}

	/**
	 * [取上一向导页]<br>
	 *
	 * @return 上一向导页
	 * @see com.norrolix.common.gwt.gui.wizard.IWizardPage#getPreviousPage()
	 */
	public IWizardPage getPreviousPage() {
		// A recorded previous page takes precedence over the wizard's fixed order. Back then
		// returns to the page the user actually came from, even after jumps.
		if (previousPage != null) {
			return previousPage;
		}
		if (wizard == null) {
			return null;
		}
		return wizard.getPreviousPage(this);
	}

	/**
	 * [是否能翻到下一页]<br>
	 *
	 * @return true: 可以翻到下一页, false: 不能翻到下一页
	 * @see com.norrolix.common.gwt.gui.wizard.IWizardPage#canFlipToNextPage()
	 */
	public boolean canFlipToNextPage() {
		// Both conditions must hold: the page is complete and a next page exists. On the last page
		// Next therefore stays disabled.
		if (isPageComplete() && getNextPage() != null)
			return true;
		else
			return false;
	}

	/**
	 * [是否完成该页面]<br>
	 *
	 * @return 该页面是否已经完成
	 * @see com.norrolix.common.gwt.gui.wizard.IWizardPage#isPageComplete()
	 */
	public boolean isPageComplete() {
		return isPageComplete;
	}

	/**
	 * [设置是否完成该页面]<br>
	 * <br>
	 * 1. 是否完成该页面将决定是否可进入下一页<br>
	 * 2. 进行一些异步操作时, 由于可能退出该页面, 或在异步操作真正执行之前, 又退出该页面, 将直接关闭这些异步回调<br>
	 * 所以, 异步操作修改页面完成状态时, 要判断是否依然处于该页<br>
	 *
	 * @param complete 该页面是否已经完成
	 */
	public void setPageComplete(boolean complete) {
		setPageComplete(complete, true);
	}
	
	/**
	 * [设置是否完成该页面]<br>
	 * <br>
	 * 1. 是否完成该页面将决定是否可进入下一页<br>
	 * 2. 进行一些异步操作时, 由于可能退出该页面, 或在异步操作真正执行之前, 又退出该页面, 将直接关闭这些异步回调<br>
	 * 所以, 异步操作修改页面完成状态时, 要判断是否依然处于该页<br>
	 *
	 * @param complete 该页面是否已经完成
	 * @param needFoucs 是否需要聚焦在某按钮上。true: 由于信息输入完整而聚焦在下一步或完成按钮上,false: 由于详细信息未输入完整而冻结下一步按钮但是不需要聚焦
	 */
	public void setPageComplete(boolean complete, boolean needFoucs) {
		this.isPageComplete = complete;
		// Only the current page refreshes the buttons. For any other page the flag is just stored
		// and is read by updateButtons once that page becomes current.
		if (isCurrentPage()) {
			getContainer().updateButtons(needFoucs);
		}
	}

	/**
	 * [取向导容器]<br>
	 *
	 * @return 向导容器
	 */
	public IWizardContainer getContainer() {
		// A page not yet attached to a wizard has no container. isCurrentPage then returns false,
		// which guards the setters.
		if (wizard == null) {
			return null;
		}
		return wizard.getContainer();
	}

	/**
	 * [该向导页是否是当前页]<br>
	 *
	 * @return 该向导页是否是当前页
	 */
	protected boolean isCurrentPage() {
		if (getContainer() != null && this == getContainer().getCurrentPage())
			return true;
		else
			return false;
	}

	/**
	 * [设置上一向导页]<br>
	 *
	 * @param page 上一向导页
	 * @see com.norrolix.common.gwt.gui.wizard.IWizardPage#setPreviousPage(com.norrolix.common.gwt.gui.wizard.IWizardPage)
	 */
	public void setPreviousPage(IWizardPage page) {
		previousPage = page;
	}

	/**
	 * [设置向导对象]<br>
	 *
	 * @param newWizard 向导对象
	 * @see com.norrolix.common.gwt.gui.wizard.IWizardPage#setWizard(com.norrolix.common.gwt.gui.wizard.IWizard)
	 */
	public void setWizard(IWizard newWizard) {
		wizard = newWizard;
	}

	/**
	 * [取向导对象]<br>
	 *
	 * @return 向导对象
	 */
	public IWizard getWizard() {
		return wizard;
	}

	/**
	 * [进行向导页的隐藏或显示，并在隐藏或显示完成后调用回调函数]<br>
	 *
	 * @param visible true: 显示向导页, false: 隐藏向导页
	 * @param callBack 回调函数
	 */
	public void setVisible(boolean visible, final BooleanCallback callBack) {
		if (visible) {
			// createPageLayout must have been called before this; the container ensures that
			// before making a page visible.
			pageLayout.show();
			afterCurrentPageShow();
			// The caller's callback runs before updateButtonsAfterCurrentPageShow, so a subclass
			// override gets the final say on the buttons.
			callBack.execute(true);
			updateButtonsAfterCurrentPageShow();
		} else {
			pageLayout.hide();
			callBack.execute(true);
		}
	}

	/**
	 * 在本页显示完成后更新按钮状态
	 */
	protected void updateButtonsAfterCurrentPageShow() {

	}

	/**
	 * [取该向导页的 {@link VLayout} 对象]<br>
	 * <br>
	 * 用来加载页面控件的 {@link VLayout} 对象<br>
	 * 
	 * @return 该向导页的 {@link VLayout} 对象
	 */
	public VLayout getPageLayout() {
		return pageLayout;
	}

	/**
	 * [为向导页创建控件]<br>
	 *
	 * @param pageContainer 向导容器
	 * @see com.norrolix.common.gwt.gui.wizard.IWizardPage#createPageLayout(com.smartgwt.client.widgets.layout.VLayout)
	 */
	public void createPageLayout(VLayout pageContainer) {
		// Each call builds a new layout. The container calls this only when getPageLayout() is
		// null.
		pageLayout = new VLayout();

		pageLayout.setWidth100();
		pageLayout.setHeight100();

		// Subclass controls are built into pageLayout before it is added to pageContainer.
		doCreatePageLayout(pageLayout);

		// 这时才真正将控件加入到 pageContainer 中去
		pageContainer.addMember(pageLayout);
	}

	/**
	 * [为向导页创建控件]
	 *
	 * @param pageLayout 用来加载页面控件的 {@link VLayout} 对象
	 */
	protected abstract void doCreatePageLayout(VLayout pageLayout);

	/**
	 * [取向导页名字]<br>
	 * @return 向导页名字
	 */
	public String toString() {
		return this.name;
	}

	/**
	 * [获得向导页的标题]<br>
	 *
	 * @return 向导页的标题
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * [设置向导页的标题]<br>如果当前页是向导页，则只有设置了标题向导页刷新后才显示新的标题
	 *
	 * @param title 向导页的标题
	 */
	public void setTitle(String title) {
		this.title = title;
		if (isCurrentPage()) {
			getContainer().updateTitleBar();
		}
	}

	/**
	 * [取向导页的图标]<br>
	 * 
	 * @return 向导页的图标
	 */
	public String getImage() {
		return image;
	}

	/**
	 * [设置向导页的图标]<br>
	 * <br>
	 * 如果当前页是向导页，则只有设置了图标向导页刷新后才显示新的图标
	 * 
	 * @param image 向导页的图标的地址
	 */
	public void setImage(String image) {
		this.image = image;
		if (isCurrentPage()) {
			getContainer().updateTitleBar();
		}
	}

	/**
	 * [获得向导页的描述]<br>
	 *
	 * @return 向导页的描述
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * [设置向导页的描述]<br>
	 *
	 * @param description 向导页的描述
	 */
	public void setDescription(String description) {
		this.description = description;
		if (isCurrentPage()) {
			getContainer().updateTitleBar();
		}
	}

	/**
	 * [销毁该向导页的控件]<br>
	 */
	public void destroy() {
		// Does nothing for a page whose layout was never created.
		if (pageLayout != null) {
			pageLayout.destroy();
		}
	}
}
