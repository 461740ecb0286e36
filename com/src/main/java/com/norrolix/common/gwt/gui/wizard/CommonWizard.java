package com.norrolix.common.gwt.gui.wizard;

import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 向导的通用实现: 按加入顺序管理向导页. 子类在{@link #addPages()}中用{@link #addPage(IWizardPage)}加入向导页,
 * 用{@link #getLayout()}取得显示向导的控件.
 */
public abstract class CommonWizard implements IWizard {

	/** [向导页] */
	protected List<IWizardPage> pages = new ArrayList<IWizardPage>();
	/** [向导容器] */
	private IWizardContainer container;
	/** [是否能完成向导] */
	private boolean canFinish = false;

	public CommonWizard() {
	}

	/**
	 * [加入一个向导页]
	 *
	 * @param page 向导页
	 */
	public void addPage(IWizardPage page) {
		pages.add(page);
		page.setWizard(this);
	}

	/**
	 * [取显示该向导的控件] 第一次调用时创建向导容器(同时加入向导页并显示初始页)
	 *
	 * @return 向导容器控件
	 */
	public VLayout getLayout() {
		if (container == null) {
			new CommonWizardContainer(this);
		}
		return (VLayout) container;
	}

	public boolean canFinish() {
		return canFinish;
	}

	public void setCanFinish(boolean b) {
		this.canFinish = b;
	}

	/**
	 * [销毁所有向导页]
	 */
	public void destroy() {
		for (IWizardPage page : pages) {
			page.destroy();
		}
	}

	public IWizardPage getNextPage(IWizardPage page) {
		int index = pages.indexOf(page);
		if (index < 0 || index == pages.size() - 1) {
			return null;
		}
		return pages.get(index + 1);
	}

	public IWizardPage getPreviousPage(IWizardPage page) {
		int index = pages.indexOf(page);
		if (index <= 0) {
			return null;
		}
		return pages.get(index - 1);
	}

	public IWizardPage getPage(String pageName) {
		for (IWizardPage page : pages) {
			if (page.getName() == null ? pageName == null : page.getName().equals(pageName)) {
				return page;
			}
		}
		return null;
	}

	public int getPageCount() {
		return pages.size();
	}

	public IWizardPage[] getPages() {
		return pages.toArray(new IWizardPage[pages.size()]);
	}

	/**
	 * [取初始向导页] 默认为第一页
	 */
	public IWizardPage getStartingPage() {
		return pages.isEmpty() ? null : pages.get(0);
	}

	/**
	 * 默认可取消
	 */
	public void performCancel(BooleanCallback callBack) {
		callBack.execute(true);
	}

	/**
	 * 默认可完成
	 */
	public void performFinish(BooleanCallback callBack) {
		callBack.execute(true);
	}

	public IWizardContainer getContainer() {
		return container;
	}

	public void setContainer(IWizardContainer container) {
		this.container = container;
	}

	/**
	 * 默认为多页面
	 */
	public boolean isSinglePage() {
		return false;
	}
}
