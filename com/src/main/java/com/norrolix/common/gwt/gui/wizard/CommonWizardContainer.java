/*
 * A SmartGWT vertical layout that hosts a wizard. It stacks a title area and a page area, and adds
 * a Back/Next/Finish/Cancel bar unless the wizard is single-page. The constructor binds the
 * wizard, builds the widgets, asks the wizard to add its pages and shows the starting page. Back
 * and Next show a mask and first ask the current page's before-hook. They then ask each listener
 * in turn, and finally call showPage. showPage hides the current page, records where a forward
 * move came from, creates the target layout on first visit, and refreshes the title and buttons.
 * Finish and Cancel let the wizard approve, then destroy the wizard and this container.
 * currentPage and isMovingToPreviousPage carry state across these asynchronous callbacks.
 */
package com.norrolix.common.gwt.gui.wizard;

import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.Images;
import com.norrolix.common.gwt.gui.ModalWindow;
import com.norrolix.common.gwt.util.StyleUtil;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 向导默认容器
 */
public class CommonWizardContainer extends VLayout implements
		IWizardContainer {
	/** [向导] */
	private IWizard wizard;
	/**
	 * Stays null until showStartingPage finds a starting page; navigation and updateButtons
	 * dereference it.
	 */
	private IWizardPage currentPage = null;
	private CommonButton backButton;
	private CommonButton nextButton;
	private CommonButton finishButton;
	private CommonButton cancelButton;
	/**
	 * Button ids captured by createButton for click routing and looked up by getButton.
	 */
	public static final int BACK_ID = 0;
	public static final int NEXT_ID = 1;
	public static final int FINISH_ID = 2;
	public static final int CANCEL_ID = 3;
	private Label waiting;
	/**
	 * Set by backPressed just before showPage, so a backward move does not overwrite the target's
	 * previous-page link; showPage's callback resets it.
	 */
	private boolean isMovingToPreviousPage = false;
	private VLayout pageContainer;
	private StaticTextItem titleItem;
	private StaticTextItem descriptionItem;
	/** [进度及锁定效果] */
	private ModalWindow modalWindow;
	/** [向导页的监听器] */
	private List<IWizardPageListener> listeners = new ArrayList<IWizardPageListener>();
	private VLayout titleLayout;

	/**
	 * setContainer runs before createContents, so pages can reach this container during addPages
	 * and while the first page is shown.
	 */
	public CommonWizardContainer(IWizard wizard) {
		this.wizard = wizard;
		wizard.setContainer(this);
		createContents();
	}

	private void createContents() {
		titleLayout = createTitleArea();
		addMember(titleLayout);
		addMember(createAreaLayout());
		// In single-page mode no buttons are created and every button field stays null, which the
		// null checks elsewhere depend on.
		if (!wizard.isSinglePage()) {
			addMember(createButtonBar());
		}

		// Pages are added only after pageContainer exists, because the starting page's layout is
		// placed into it.
		wizard.addPages();
		showStartingPage();

	}

	/**
	 * [创建上部标题区域]
	 *
	 * @return 生成的上部标题区域
	 */
	private VLayout createTitleArea() {
		VLayout titleLayout = new VLayout();
		titleLayout.setMembersMargin(0);

		DynamicForm titleForm = new DynamicForm();
		titleForm.setNumCols(2);
		titleForm.setAlign(Alignment.LEFT);
		// Two columns, 40 pixels and the rest; both items span both columns.
		titleForm.setColWidths(new Object[]{"40", "*"});

		titleLayout.addMember(titleForm);

		titleItem = new StaticTextItem();
		titleItem.setColSpan(2);
		titleItem.setWidth("*");
		titleItem.setShowTitle(false);
		titleItem.setWrap(false);
		titleItem.setAlign(Alignment.LEFT);
		titleItem.setAttribute("vAlign", VerticalAlignment.TOP);

		descriptionItem = new StaticTextItem();
		descriptionItem.setColSpan(2);
		descriptionItem.setWidth("*");
		descriptionItem.setShowTitle(false);
		descriptionItem.setWrap(false);
		descriptionItem.setAlign(Alignment.LEFT);
		descriptionItem.setAttribute("vAlign", VerticalAlignment.TOP);
		
		titleForm.setItems(new FormItem[]{titleItem, descriptionItem});

		return titleLayout;
	}

	private VLayout createAreaLayout() {
		pageContainer = new VLayout();
		pageContainer.setWidth100();
		pageContainer.setHeight100();
		return pageContainer;
	}

	private void showStartingPage() {
		currentPage = wizard.getStartingPage();
		// A wizard with no starting page shows nothing and leaves currentPage null.
		if (currentPage == null) {
			return;
		}
		if (currentPage.getPageLayout() == null) {
			currentPage.createPageLayout(pageContainer);
		}

		update();

		currentPage.setVisible(true, new BooleanCallback() {
			public void execute(Boolean value) {

			}
		});

	}

	public void showPage(final IWizardPage page) {
		// The current page is hidden first. If the target is null or already current, the callback
		// stops after that hide.
		currentPage.setVisible(false, new BooleanCallback() {
			public void execute(Boolean value) {
				if (page == null || page == currentPage) {
					return;
				}
				disableButtons();

				// A forward move records the actual source page. For example, jumping A to C sets
				// C's previous page to A, so Back returns to A.
				if (!isMovingToPreviousPage) {
					// the user is flipping the page, so we're moving forwards
					// we can *not* set the _previous page to null or we
					// might clear the history in the case they've jumped
					// pages
					page.setPreviousPage(currentPage);
				} else {
					// On a backward move the flag is consumed, and the target keeps its existing
					// previous-page link.
					isMovingToPreviousPage = false;
				}

				updateForPage(page);
			}
		});
	}

	private void updateForPage(final IWizardPage page) {

		if (page.getPageLayout() == null) {
			page.createPageLayout(pageContainer);
		}
		// The old page is captured before currentPage changes, so the show callback hides the
		// right page.
		final IWizardPage oldPage = currentPage;
		currentPage = page;

		update();

		// Set the new page visible, and schedule the old pages hiding.
		currentPage.setVisible(true, new BooleanCallback() {
			public void execute(Boolean value) {
				if (oldPage != null) {
					oldPage.setVisible(false, new BooleanCallback() {
						public void execute(Boolean value) {
						}
					});
				}
			}
		});
	}

	protected void update() {
		updateTitleBar();
		updateButtons(true);
	}

	/**
	 * Back is enabled when the current page has a previous page. Next follows the page's
	 * canFlipToNextPage, and Finish follows the wizard's canFinish.
	 */
	public void updateButtons(boolean needFocus) {
		boolean canFlipToNextPage = false;
		boolean canFinish = wizard.canFinish();

		if (backButton != null) {
			if (currentPage.getPreviousPage() != null) {
				backButton.enable();
			} else {
				backButton.disable();
			}
		}

		if (nextButton != null) {
			canFlipToNextPage = currentPage.canFlipToNextPage();
			if (canFlipToNextPage) {
				nextButton.enable();
			} else {
				nextButton.disable();
			}
		}

		if (finishButton != null) {
			if (canFinish) {
				finishButton.enable();
			} else {
				finishButton.disable();
			}
		}
		if (needFocus) {
			// Next gets focus only when it can flip and the wizard cannot finish. Otherwise Finish
			// gets focus, e.g. with canFlip=true and canFinish=true.
			if (canFlipToNextPage && !canFinish) {
				if (nextButton != null) {
					nextButton.focus();
				}
			} else {
				if (finishButton != null) {
					finishButton.focus();
				}
			}
		}

	}

	public void disableButtons() {
		if (backButton != null) {
			backButton.disable();
		}

		if (nextButton != null) {
			nextButton.disable();
		}

		if (finishButton != null) {
			finishButton.disable();
		}

		if (cancelButton != null) {
			cancelButton.disable();
		}
	}

	private HLayout createButtonBar() {
		HLayout hlayout = new HLayout();
		hlayout.setWidth100();
		hlayout.setHeight(40);
		hlayout.setAlign(Alignment.RIGHT);
		hlayout.setAlign(VerticalAlignment.CENTER);
		hlayout.setLayoutTopMargin(6);
		hlayout.setStyleName("borderTop");
		hlayout.setMembersMargin(20);
		waiting = new Label();
		waiting.setWidth(32);
		waiting.setHeight(32);
		// TODO 添加几张图片,显示一个动态的过程
		waiting.setIcon(Images.BUSY);
		waiting.hide();
		hlayout.addMember(waiting);

		backButton = createButton(CommonWizardContainer.BACK_ID, "上一步");
		hlayout.addMember(backButton);

		nextButton = createButton(CommonWizardContainer.NEXT_ID, "下一步");
		hlayout.addMember(nextButton);

		finishButton = createButton(CommonWizardContainer.FINISH_ID, "完成");
		hlayout.addMember(finishButton);
		cancelButton = createButton(CommonWizardContainer.CANCEL_ID, "取消");
		hlayout.addMember(cancelButton);

		Label busyLabelBk = new Label();
		busyLabelBk.setWidth(32);
		busyLabelBk.setHeight(32);
		busyLabelBk.hide();
		hlayout.addMember(busyLabelBk);

		return hlayout;
	}

	/**
	 * The id is captured, so each button's click is routed through buttonPressed; unknown ids do
	 * nothing there.
	 */
	protected CommonButton createButton(final int id, String title) {
		CommonButton button = new CommonButton(title, 0);
		button.setWidth(100);
		button.setHeight(25);
		button.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				buttonPressed(id);
			}
		});
		return button;
	}

	protected void buttonPressed(int buttonId) {
		switch (buttonId) {
		case BACK_ID:
			backPressed();
			break;
		case NEXT_ID:
			nextPressed();
			break;
		case FINISH_ID:
			finishPressed();
			break;
		case CANCEL_ID:
			cancelPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * Back flow: page hook, then listeners with next=false, then the previous page is resolved and
	 * shown with the backward flag set.
	 */
	protected void backPressed() {
		showMask();
		BooleanCallback callback = new BooleanCallback() {
			public void execute(Boolean value) {
				if (value) {
					BooleanCallback callback = new BooleanCallback() {
						public void execute(Boolean value) {
							if (value) {
								// The previous page is looked up only after the page and every
								// listener have approved.
								IWizardPage page = currentPage.getPreviousPage();
								if (page == null) {
									hideMask();
									return;
								}
								isMovingToPreviousPage = true;
								showPage(page);
							} else {
								hideMask();
							}
						}
					};
					// 如果没有设置监听器直接进入下一步骤
					if (listeners.size() == 0) {
						callback.execute(true);
					} else {
						// The listeners are asked in turn, and the callback runs once, after all
						// approve or when one refuses.
						firePageChanged(currentPage, callback, false);
					}
				}
				// Runs whether the hook approved or refused. With synchronous hooks and listeners,
				// the page switch has already happened by this point.
				hideMask();
			}
		};
		// 首先进行该页面的校验
		currentPage.beforePreviousPageShow(callback);
	}

	/**
	 * 弹出下一步的时候的作用,这个方法不能用protect,因为需要在这个对象外面使用,比如需要在调用实例中把下一步的监听器和到这个对象中去
	 */
	public void nextPressed() {
		// Same flow as Back but moving forward; the page's next page is resolved after approval,
		// and no backward flag is set.
		showMask();
		BooleanCallback callback = new BooleanCallback() {
			public void execute(Boolean value) {
				if (value) {
					BooleanCallback callback = new BooleanCallback() {
						public void execute(Boolean value) {
							if (value) {
								IWizardPage page = currentPage.getNextPage();
								if (page == null) {
									hideMask();
									return;
								}
								showPage(page);
							} else {
								hideMask();
							}
						}
					};
					// 如果没有设置监听器直接进入下一步骤
					if (listeners.size() == 0) {
						callback.execute(true);
					} else {
						firePageChanged(currentPage, callback, true);
					}
				}
				hideMask();
			}
		};
		// 首先进行该页面的校验
		currentPage.beforeNextPageShow(callback);
	}

	protected void finishPressed() {
		BooleanCallback callback = new BooleanCallback() {
			public void execute(Boolean value) {
				if (value) {
					// Runs only when the wizard approves finishing; afterwards the wizard field is
					// null.
					wizard.destroy();
					wizard = null;
					destroy();
				}
			}
		};

		wizard.performFinish(callback);
	}

	protected void cancelPressed() {
		BooleanCallback callback = new BooleanCallback() {
			public void execute(Boolean value) {
				if (value) {
					wizard.destroy();
					wizard = null;
					destroy();
				}
			}
		};

		// Cancel mirrors Finish: the wizard decides, and true tears everything down.
		wizard.performCancel(callback);
	}

	public IWizardPage getCurrentPage() {
		return currentPage;
	}

	public void updateTitleBar() {
		String title = null;
		String desc = null;
		if (currentPage != null) {
			title = currentPage.getTitle();
			desc = currentPage.getDescription();
		}

		// A missing title or description is shown as an empty string; the title is rendered at
		// size 4 in bold.
		if (title == null) {
			title = "";
		}

		if (desc == null) {
			desc = "";
		}

		titleItem.setValue(StyleUtil.boldString(StyleUtil.sizeString(title, 4)));
		descriptionItem.setValue(desc);
	}

	public void setTitleBarVisible(boolean visible) {
		titleLayout.setVisible(visible);
	}

	/**
	 * The mask covers this whole container and is created on first use.
	 */
	public void showMask() {
		if (modalWindow == null) {
			modalWindow = new ModalWindow(this);
		}
		modalWindow.show(true);
	}

	public void hideMask() {
		if (modalWindow != null) {
			modalWindow.hide();
		}
	}

	public boolean isShowMask() {
		// True only when a mask exists and is currently showing.
		if (modalWindow != null && modalWindow.isShow()) {
			return true;
		}
		return false;
	}

	/**
	 * Returns null for an unknown id and for every id in single-page mode.
	 */
	public CommonButton getButton(int id) {
		switch (id) {
		case BACK_ID:
			return backButton;
		case NEXT_ID:
			return nextButton;
		case FINISH_ID:
			return finishButton;
		case CANCEL_ID:
			return cancelButton;
		default:
			return null;
		}
	}

	/**
	 * [添加一个监听器]<br>
	 * @param listener 监听器
	 * @see com.norrolix.common.gwt.gui.wizard.IWizardContainer#addWizardPageListener(com.norrolix.common.gwt.gui.wizard.IWizardPageListener)
	 */
	public void addWizardPageListener(IWizardPageListener listener) {
		// Listeners are asked in the order they were added.
		listeners.add(listener);
	}

	/**
	 * [删除一个监听器]<br>
	 * @param listener 监听器
	 * @see com.norrolix.common.gwt.gui.wizard.IWizardContainer#removeWizardPageListener(com.norrolix.common.gwt.gui.wizard.IWizardPageListener)
	 */
	public void removeWizardPageListener(IWizardPageListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * 触发一个页面变化的监听
	 * @param page
	 * @param callBack
	 * @param next
	 */
	protected void firePageChanged(IWizardPage page, BooleanCallback callBack, boolean next) {
	    fireListener(0, page, callBack, next);
	}

	/**
	 * Each listener gets a chained callback: true moves on to the next index, and false or null
	 * ends the chain with false. Once the index passes the end, every listener has approved and
	 * true is passed on. Example: with two listeners, if the first approves and the second
	 * refuses, the caller gets false once.
	 */
	private void fireListener(final int index, final IWizardPage page, final BooleanCallback callBack, final boolean next) {
	    if (index >= listeners.size()) {
	        callBack.execute(true);
	        return;
	    }
	    BooleanCallback chained = new BooleanCallback() {
	        public void execute(Boolean value) {
	            if (Boolean.TRUE.equals(value)) {
	                fireListener(index + 1, page, callBack, next);
	            } else {
	                callBack.execute(false);
	            }
	        }
	    };
	    // The list is read at each step, so listeners added or removed while a chain is still
	    // waiting change the steps that follow.
	    IWizardPageListener listener = listeners.get(index);
	    if(next){
	        listener.gotoNextPage(page, chained);
	    }else{
	        listener.gotoPreviousPage(page, chained);
	    }
	}

	/**
	 * 清除所有的监听器
	 */
	public void clearWizardPageListeners() {
		listeners.clear();
	}

}
