/*
 * Wraps a content canvas over a paging tool strip and drives the same two-step, callback-driven
 * load as the basic wrapper, adding a last-page sentinel, an optional editable page size and a
 * strip that can hide itself. refreshData disables the strip and calls getPageTotalRowCount. The
 * subclass answers with afterGetPageTotalRowCount, which recomputes the page count, resolves the
 * sentinel, clamps the page and either calls reloadData or only redraws the strip. reloadData must
 * end with afterReloadData, which sets strip visibility, hands rows to setElements and re-enables
 * the controls with HTML-styled tooltips. The page fields are shared by these steps and by the
 * click and key handlers.
 */
package com.norrolix.common.gwt.gui;

import com.norrolix.common.cutil.CStringUtil;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.SelectionType;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.KeyUpEvent;
import com.smartgwt.client.widgets.form.fields.events.KeyUpHandler;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

public class PageWrapperInForm extends VLayout {
     /**
      * Sent by the last-page button; afterGetPageTotalRowCount replaces it with the freshly
      * computed page count, so the jump lands on the real last page even if rows changed since the
      * previous count. For the same reason a typed page of 0 is rejected.
      */
     public static final int LAST_PAGE_PAGE_NUMBER = 0;

     private CommonButton refreshButton;
     
     private CommonButton firstPageButton;
     
     private CommonButton prePageButton;
     
     private CommonButton lastPageButton;
     
     private CommonButton nextPageButton;
     
     private TextItem curPageText;
     
     private StaticTextItem infoText;
     
     /**
      * Always created, but placed on the strip only when canSetPageSize() is true;
      * refreshPageToolBar fills and enables it on every cycle either way.
      */
     private TextItem curPageSizeText;

     
     // 总页数
     private long totalPageNumber = 1;
     
     // 当前页号
     private long curPageNumber = 1;
     
     // 总行数
     private long totalRowCount = 0;
     
     // 单页行数
     private long pageSize = getPageSize();
     
     protected Canvas objCanvas;
     
     protected ToolStrip pageToolStrip;
     
     private ModalWindow modalWindow;

     /**
      * These titles are used as plain tooltips when the buttons are built and inside styled HTML
      * once the strip is refreshed.
      */
     private static final String REFRESH = "刷新";

     private static final String FIRST_PAGE = "首页";
     
     private static final String PRE_PAGE = "上一页";
     
     private static final String NEXT_PAGE = "下一页";
     
     private static final String LAST_PAGE = "末页";
     
     
     /**
      * The canvas is added first and the strip second, so the strip sits below the content.
      */
     public PageWrapperInForm(Canvas objCanvas, boolean showRefreshButton) {
          this.objCanvas = objCanvas;
          this.objCanvas.setWidth100();
          this.objCanvas.setHeight100();
          

          this.addMember(objCanvas);
          pageToolStrip = getPageToolStrip(showRefreshButton);
          this.addMember(pageToolStrip);
     }
     

     /**
      * Each call builds a fresh strip and rebinds every button and text field to it, so the paging
      * logic afterwards drives only the most recently built strip; the constructor calls it once.
      */
     public ToolStrip getPageToolStrip(boolean showRefreshButton) {
          ToolStrip pageToolStrip = new ToolStrip();
          pageToolStrip.setWidth100();
          pageToolStrip.setHeight(20);
          createPageToolStrip(pageToolStrip,showRefreshButton);
          return pageToolStrip;
     }
     
     private void createPageToolStrip(ToolStrip pageToolStrip,boolean showRefreshButton) {
          if (showRefreshButton) {
               // 刷新按钮
               refreshButton = new CommonButton(1);
               refreshButton.setIcon(Images.REFRESH);
               refreshButton.setDisabledIcon(Images.REFRESH_DISABLED);
               refreshButton.setShowDisabled(false);
               refreshButton.setTooltip(REFRESH);
               pageToolStrip.addMember(refreshButton);
               pageToolStrip.addSeparator();
          }
          
          // 首页按钮
          firstPageButton = new CommonButton(1);
          firstPageButton.setIcon(Images.FIRST_PAGE);
          firstPageButton.setShowDisabled(false);
          firstPageButton.setDisabledIcon(Images.FIRST_PAGE_DISABLED);
          firstPageButton.setActionType(SelectionType.BUTTON);
          firstPageButton.setTooltip(FIRST_PAGE);
          pageToolStrip.addMember(firstPageButton);

          // 上一页按钮
          prePageButton = new CommonButton(1);
          prePageButton.setIcon(Images.PREVIOUS_PAGE);
          prePageButton.setShowDisabled(false);
          prePageButton.setDisabledIcon(Images.PREVIOUS_PAGE_DISABLED);
          prePageButton.setActionType(SelectionType.BUTTON);
          prePageButton.setTooltip(PRE_PAGE);
          pageToolStrip.addMember(prePageButton);
          
          pageToolStrip.addSeparator();
          
          // 当前页号
          curPageText = new TextItem();
          curPageText.setShowTitle(false);
          curPageText.setWidth(80);
          curPageText.setTextAlign(Alignment.RIGHT); 
          pageToolStrip.addFormItem(curPageText);
          
          pageToolStrip.addSeparator();
          
          // 下一页按钮
          nextPageButton = new CommonButton(1);
          nextPageButton.setIcon(Images.NEXT_PAGE);
          nextPageButton.setShowDisabled(false);
          nextPageButton.setDisabledIcon(Images.NEXT_PAGE_DISABLED);
          nextPageButton.setActionType(SelectionType.BUTTON);
          nextPageButton.setTooltip(NEXT_PAGE);
          pageToolStrip.addMember(nextPageButton);
          
          // 末页按钮
          lastPageButton = new CommonButton(1);
          lastPageButton.setIcon(Images.LAST_PAGE);
          lastPageButton.setShowDisabled(false);
          lastPageButton.setDisabledIcon(Images.LAST_PAGE_DISABLED);
          lastPageButton.setActionType(SelectionType.BUTTON);
          lastPageButton.setTooltip(LAST_PAGE);
          pageToolStrip.addMember(lastPageButton);

          infoText = new StaticTextItem();
          infoText.setShowTitle(false);
          // Keeps the row-count text on one line.
          infoText.setWrap(false);
          // 显示总行数
          infoText.setRedrawOnChange(true);
          infoText.setAlign(Alignment.LEFT);
          pageToolStrip.addFormItem(infoText);

          // When canSetPageSize() is true, getPageInfo ends its text with 每页, and this box plus
          // the 行) item after it complete the sentence, e.g. (共101行, 每页 [50] 行).
          curPageSizeText = new TextItem();
          curPageSizeText.setShowTitle(false);
          curPageSizeText.setWidth(35); 
          curPageSizeText.setAlign(Alignment.CENTER);


          StaticTextItem pageSizeHit = new StaticTextItem();
          pageSizeHit.setShowTitle(false);
          pageSizeHit.setWidth("*"); 
          pageSizeHit.setRedrawOnChange(true);
          pageSizeHit.setAlign(Alignment.LEFT);
          pageSizeHit.setValue("行)");
          
          
          // canSetPageSize() and showPageFormAlways() are called during construction, so overrides
          // run before the subclass's own fields are initialized and must not depend on them.
          if (canSetPageSize()) {
               pageToolStrip.addFormItem(curPageSizeText);
               pageToolStrip.addFormItem(pageSizeHit);
          }

          // Unless showPageFormAlways() is true the strip starts hidden and is shown only by
          // afterReloadData once the rows fill more than one page.
          if (showPageFormAlways()) {
               pageToolStrip.setVisible(true);
          }else{
               pageToolStrip.setVisible(false);
          }
          
          if (refreshButton != null) {
               refreshButton.addClickHandler(new ClickHandler() {
                    @Override
                    public void onClick(ClickEvent event) {
                         refreshData(1);
                    }
               });
          }
          
          firstPageButton.addClickHandler(new ClickHandler() {
               @Override
               public void onClick(ClickEvent event) {
                    refreshData(1);
               }
          });
          
          
          prePageButton.addClickHandler(new ClickHandler() {
               
               @Override
               public void onClick(ClickEvent event) {
                    // Bounds are not checked here; afterGetPageTotalRowCount clamps page 0 back to
                    // 1, but 0 is also the last-page sentinel, and the previous button is disabled
                    // on page 1.
                    refreshData(curPageNumber - 1);
               }
          });
          
          nextPageButton.addClickHandler(new ClickHandler() {

               @Override
               public void onClick(ClickEvent event) {
                    refreshData(curPageNumber + 1);
               }
          });
          lastPageButton.addClickHandler(new ClickHandler() {
               @Override
               public void onClick(ClickEvent event) {
                    // Sends the sentinel rather than the stored page count, so the fresh count
                    // decides where the last page is.
                    refreshData(LAST_PAGE_PAGE_NUMBER);
               }
          });
          
          // Only Enter triggers a jump. Text that is not a whole number, including an empty box,
          // makes Long.valueOf throw and shows the error; 0 and below are rejected because 0 is
          // the sentinel, while numbers beyond the last page are accepted and clamped later.
          curPageText.addKeyUpHandler(new KeyUpHandler() {
               public void onKeyUp(KeyUpEvent event) {
                    String keyName = CStringUtil.trimToEmpty(event.getKeyName());
                    if (CStringUtil.equals(keyName, "Enter")) {
                        try {
                            // 数字格式检测
                            long curPageNumber = Long.valueOf(curPageText.getValueAsString());
                            if (curPageNumber > 0) {
                                 refreshData(curPageNumber);
                            } else {
                                 SimpleMessageDialog.openError("指定的跳转页无效!");
                            }
                        } catch (NumberFormatException e) {
                            SimpleMessageDialog.openError("指定的跳转页无效!");
                        }
                    }
               };
              }
          );
          
          // A positive size is stored and the current page is reloaded under it, then clamped:
          // page 4 of 180 rows at 50 per page, switched to 100 per page, asks for page 4 and gets
          // page 2. setPageSize keeps the old size unless canSetPageSize() is true.
          curPageSizeText.addKeyUpHandler(new KeyUpHandler() {
               public void onKeyUp(KeyUpEvent event) {
                    String keyName = CStringUtil.trimToEmpty(event.getKeyName());
                    if (CStringUtil.equals(keyName, "Enter")) {
                         try {
                              // 数字格式检测
                              long curPageSize = Long.valueOf(curPageSizeText.getValueAsString());

                              if (curPageSize > 0) {
                                   setPageSize(curPageSize);
                                   refreshData(getCurPageNumber());
                              } else {
                                   SimpleMessageDialog.openError("指定的行数无效!");
                              }
                         } catch (NumberFormatException e) {
                              SimpleMessageDialog.openError("指定的行数无效!");
                         }
                    }
               };
          });
     }

     protected void setPageFormStyle(final DynamicForm pageForm){
     };

    /**
     * Wraps a tooltip title in a blue, underlined div with a pointer cursor to mark an active
     * control; the variant below uses black text and a default cursor. The title is inserted into
     * the HTML as is.
     */
    private String getStyledEnableItemTitle(String title) {
          return "<div style='color: blue; cursor: pointer;text-decoration: underline;'>" + title + "</div>";
    }

    private String getStyledDisableItemTitle(String title) {
          return "<div style='color: black; cursor: default;text-decoration: none;'>" + title + "</div>";
    }

    /**
      * 显示灰罩－等待
      */
     public void showMask() {
          // The modal window is created on first use and reused on later calls.
          if (modalWindow == null) {
               modalWindow = new ModalWindow(this);
          }
          this.modalWindow.show(true);
     }
     
     /**
      * 关闭灰罩－等待
      */
     public void hideMask() {
          // Does nothing if showMask was never called.
          if (modalWindow != null) {
               modalWindow.hide();
          }
     }
     
     /**
      * 刷新数据 需要刷新两次  先获取count刷新分页 再抓取数据刷新Grid
      * @param curPageNumber
      */
     public void refreshData(long curPageNumber) {
          refreshData(curPageNumber, true);
     }
     
     /**
      * 刷新数据 reloadData 不需要刷新Grid的时候也要刷新 分页的toolbar
      * @param curPageNumber
      * @param reloadData
      */
     public void refreshData(long curPageNumber, boolean reloadData) {

          // Disabling first stops the user from starting another load while this one is pending;
          // controls come back only through refreshPageToolBar, so a subclass that never calls
          // back leaves the strip disabled.
          disablePageToolBar();
          
          getPageTotalRowCount(curPageNumber, reloadData);
     }

     /**
      *    备注 : 各个页面可以继承此类进行代码处理
      * 获取总行数
      * 
      * @param curPageNumber
      * @param reloadData
      */
     protected void getPageTotalRowCount(long curPageNumber, boolean reloadData) {
          // 子类获取总行数后需调用 afterGetPageTotalRowCount
     }

     /**
      * 获取总行数后，界面具体处理方法
      * 
      * @param totalRowCount
      * @param curPageNumber
      * @param reloadData  用来刷新界面Grid
      */
     public void afterGetPageTotalRowCount(long totalRowCount, long curPageNumber, boolean reloadData) {
          this.totalRowCount = totalRowCount;
          // Ceiling division: 180 rows at 50 per page gives (180 + 49) / 50 = 4 pages.
          this.totalPageNumber = (this.totalRowCount + pageSize - 1) / pageSize;
          // No rows gives 0 pages; at least one is kept so page 1 stays valid.
          if (totalPageNumber == 0) {
               totalPageNumber = 1;
          }
          // The sentinel becomes the new page count, e.g. 4 for 180 rows. Any other value is then
          // pulled into 1..totalPageNumber by the checks below, e.g. 9 becomes 4 and -1 becomes 1.
          if (curPageNumber == LAST_PAGE_PAGE_NUMBER) {
               this.curPageNumber = totalPageNumber;
          } else {
               this.curPageNumber = curPageNumber;
          }
          if (this.curPageNumber > totalPageNumber) {
               this.curPageNumber = totalPageNumber;
          }
          
          if (this.curPageNumber < 1) {
               this.curPageNumber = 1;
          }
          
          // With reloadData false only the strip is redrawn; setElements is not called and strip
          // visibility is not recomputed, since that happens only in afterReloadData.
          if (reloadData) {
               reloadData(pageSize, this.curPageNumber);
          } else {
               refreshPageToolBar();
          }
     }
     

     /**
      *    备注 : 各个页面可以继承此类进行代码处理（方法中调用afterReloadData 刷新GirdForm）
      * 提供reloadData方法 刷新页面
      * 
      * @param pageSize
      * @param curPageNumber
      */
     protected void reloadData(long pageSize , long curPageNumber) {
          // 子类重新加载数据后需调用 afterReloadData
     }

     /**
      * 提供afterReloadData 方法 刷新GridForm
      * @param elements
      */
     public void afterReloadData(Object[] elements) {
          // 不总是显示时，仅在多于一页时显示分页栏
          if (showPageFormAlways()) {
               pageToolStrip.setVisible(true);
          }else{
               // Compares against the current page size, which may have been typed by the user: 50
               // rows at 50 per page hides the strip, 51 shows it.
               pageToolStrip.setVisible(totalRowCount > pageSize);
          }
          
          // Rows are handed over before the strip is re-enabled, so the buttons only become
          // clickable once the new page is in place.
          setElements(elements);

          refreshPageToolBar();
     }
     
     /**
      * 是否总是显示分页信息 
      * @return
      */
     protected boolean showPageFormAlways() {
          // Default: the strip is shown only when there is more than one page.
          return false;
     }

     /**
      * 禁用分页工具栏
      */
     private void disablePageToolBar() {
          // The refresh button is null when the wrapper was built without it.
          if (refreshButton != null) {
               refreshButton.disable();
          }
          if (firstPageButton != null) {
               firstPageButton.disable();
          }
          if (prePageButton != null) {
               prePageButton.disable();
          }
          if (lastPageButton != null) {
               lastPageButton.disable();
          }
          if (nextPageButton != null) {
               nextPageButton.disable();
          }
          if (curPageText != null) {
               curPageText.disable();
          }
          if (infoText != null) {
               infoText.disable();
          }
          if (curPageSizeText != null) {
               curPageSizeText.disable();
          }
     }

     /**
      * 刷新page toolbar的状态 刷新抓取的时候　需要刷新page toolbar
      */
     private void refreshPageToolBar() {
          // Besides enabling and disabling, each tooltip is swapped for the styled HTML version
          // that matches the control's new state.
          if (refreshButton != null) {
               refreshButton.enable(); 
               refreshButton.setTooltip(getStyledEnableItemTitle(REFRESH));
          }
          // First and previous are enabled exactly when not on page 1, next and last exactly when
          // not on the last page; with a single page all four are disabled.
          if (curPageNumber != 1) {
               firstPageButton.enable();
               prePageButton.enable();
               firstPageButton.setTooltip(getStyledEnableItemTitle(FIRST_PAGE));
               prePageButton.setTooltip(getStyledEnableItemTitle(PRE_PAGE));
          } else {
               firstPageButton.disable();
               prePageButton.disable();
               firstPageButton.setTooltip(getStyledDisableItemTitle(FIRST_PAGE));
               prePageButton.setTooltip(getStyledDisableItemTitle(PRE_PAGE));
          }
          if (curPageNumber != totalPageNumber) {
               lastPageButton.enable();
               nextPageButton.enable();
               lastPageButton.setTooltip(getStyledEnableItemTitle(LAST_PAGE));
               nextPageButton.setTooltip(getStyledEnableItemTitle(NEXT_PAGE));
          } else {
               lastPageButton.disable();
               nextPageButton.disable();
               lastPageButton.setTooltip(getStyledDisableItemTitle(LAST_PAGE));
               nextPageButton.setTooltip(getStyledDisableItemTitle(NEXT_PAGE));
          }
          curPageText.setValue(curPageNumber);
          // Shows the page count as a hint next to the number, e.g. /4.
          curPageText.setHint("/" + totalPageNumber);
          curPageText.enable();

          if (curPageSizeText != null) {
               // Shows the size in use, including one the user typed.
               curPageSizeText.setValue(pageSize);
               curPageSizeText.enable();
          }
          
          // An override of getPageInfo can hide the info item by returning text that
          // CStringUtil.isNotEmpty rejects.
          if (CStringUtil.isNotEmpty(getPageInfo(totalRowCount, pageSize))) {
               infoText.setVisible(true);
               infoText.setValue(getPageInfo(totalRowCount, pageSize));
          } else {
               infoText.setVisible(false);
          }
          
          infoText.enable();
     }

     /**
      * 备注: 此方法是提供给需要进行分页  进行修改单页行数的页面重写该方法  返回true
      * 是否允许在界面分页的行数
      * @return
      */
     protected boolean canSetPageSize() {
          // Default false; an override returning true puts the page-size box on the strip and lets
          // setPageSize change the size.
          return false;
     }
     /**
      * 备注: 允许修改的单页行数的页面  可以进行重写该方法
      * @param pageSize
      */
     protected void setPageSize(long pageSize) {
          if (canSetPageSize()) {  // canSetPageSize 为 true 时才能修改单页行数
               this.pageSize = pageSize;
          }
     }
     /**
      * Read once by the pageSize field initializer, before this class's constructor body and
      * before any subclass field is initialized, so an override must not depend on subclass
      * fields.
      */
     protected long getPageSize() { // 默认显示 50行
          return 50;
     }
     
     protected String getPageInfo(long totalRowCount, long pageSize) {
          // Cut after 每页 when the page-size box is shown, since that box and its 行) item supply
          // the rest. Both branches read the stored fields rather than the parameters.
          if (canSetPageSize()){
               return "(共" + this.totalRowCount + "行," + " 每页";
          }else{
               return "(共" + this.totalRowCount + "行," + " 每页" + this.pageSize + "行)";
          }
     }
     
     /**
      * 需要子类设置资源
      * @param elements
      */
     public void setElements(Object[] elements) {
     }
     
     public long getTotalRowCount() {
          return this.totalRowCount;
     }

     public long getNumberInAll(long numberInPage) {           // 全局行号 = (当前页号 - 1) * 单页行数 + 页内行号
          // Example: page 3 at 50 rows per page with in-page number 7 gives 2 * 50 + 7 = 107.
          return (this.curPageNumber - 1) * this.pageSize + numberInPage;
     }
     /**
      * 获取当前页面号 
      * @return
      */
     public long getCurPageNumber() {
          // Holds 1 until the first count arrives; after that it always lies in
          // 1..totalPageNumber.
          return this.curPageNumber ;
     }
}
