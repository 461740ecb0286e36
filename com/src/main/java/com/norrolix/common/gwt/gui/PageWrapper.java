/*
 * Wraps a content canvas in a vertical layout with a paging tool strip below it, and drives a
 * two-step page load through callbacks. A button click or Enter in the page box calls refreshData,
 * which disables the strip and calls the getTotalRowCount hook. The subclass must answer with
 * afterGetTotalRowCount, which recomputes the page count, clamps the current page and then either
 * calls the reloadData hook or only redraws the strip. reloadData must in turn end with
 * afterReloadData, which hands the rows to setElements and re-enables the strip. The page-count,
 * current-page, row-count and page-size fields are shared by these steps and by the click and key
 * handlers.
 */
package com.norrolix.common.gwt.gui;

import com.norrolix.common.cutil.CStringUtil;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.SelectionType;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.KeyUpEvent;
import com.smartgwt.client.widgets.form.fields.events.KeyUpHandler;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

public class PageWrapper extends VLayout {

     
     private CommonButton refreshButton;
     
     private CommonButton firstPageButton;
     
     private CommonButton prePageButton;
     
     private CommonButton lastPageButton;
     
     private CommonButton nextPageButton;
     
     private TextItem curPageText;
     
     private StaticTextItem infoText;
     
     // 总页数
     private long totalPageNumber = 1;
     
     // 当前页号
     private long curPageNumber = 1;
     
     // 总行数
     private long totalRowCount = 0;
     
     // 单页行数
     private long pageSize = getPageSize();
     
     private Canvas objCanvas;
     
     private ToolStrip pageToolStrip;
     
     private ModalWindow modalWindow;
     
     /**
      * The canvas is stretched to full size so it takes whatever height the 20-pixel strip leaves.
      * showRefreshButton decides whether the refresh button and its separator exist at all, which
      * is why later code null-checks refreshButton.
      */
     public PageWrapper(Canvas objCanvas, boolean showRefreshButton) {
          this.objCanvas = objCanvas;
          this.objCanvas.setWidth100();
          this.objCanvas.setHeight100();
          

          // The canvas is added before createPageToolStrip adds the strip, so the strip always
          // sits below the content.
          this.addMember(objCanvas);
          createPageToolStrip(showRefreshButton);
     }
     

     /**
      * Builds the strip left to right: optional refresh, first, previous, page box, next, last,
      * then the row-count text, and wires the handlers last. The page box and info text get no
      * values here; they are filled only when refreshPageToolBar runs after a completed load.
      */
     private void createPageToolStrip(boolean showRefreshButton) {
          pageToolStrip = new ToolStrip();
          pageToolStrip.setWidth100();
          pageToolStrip.setHeight(20);
          if (showRefreshButton) {
               // 刷新按钮
               refreshButton = new CommonButton(1);
               refreshButton.setIcon(Images.REFRESH);
               refreshButton.setShowDisabled(false);
               refreshButton.setDisabledIcon(Images.REFRESH_DISABLED);
               refreshButton.setTooltip("刷新");
               pageToolStrip.addMember(refreshButton);
               pageToolStrip.addSeparator();
          }
          
          // 首页按钮
          firstPageButton = new CommonButton(1);
          firstPageButton.setIcon(Images.FIRST_PAGE);
          firstPageButton.setShowDisabled(false);
          firstPageButton.setDisabledIcon(Images.FIRST_PAGE_DISABLED);
          firstPageButton.setActionType(SelectionType.BUTTON);
          firstPageButton.setTooltip("首页");
          pageToolStrip.addMember(firstPageButton);

          // 上一页按钮
          prePageButton = new CommonButton(1);
          prePageButton.setIcon(Images.PREVIOUS_PAGE);
          prePageButton.setShowDisabled(false);
          prePageButton.setDisabledIcon(Images.PREVIOUS_PAGE_DISABLED);
          prePageButton.setActionType(SelectionType.BUTTON);
          prePageButton.setTooltip("上一页");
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
          nextPageButton.setTooltip("下一页");
          pageToolStrip.addMember(nextPageButton);
          
          // 末页按钮
          lastPageButton = new CommonButton(1);
          lastPageButton.setIcon(Images.LAST_PAGE);
          lastPageButton.setShowDisabled(false);
          lastPageButton.setDisabledIcon(Images.LAST_PAGE_DISABLED);
          lastPageButton.setActionType(SelectionType.BUTTON);
          lastPageButton.setTooltip("末页");
          pageToolStrip.addMember(lastPageButton);

          infoText = new StaticTextItem();
          infoText.setShowTitle(false);
          // A width of "*" lets the info text take whatever width the strip has left.
          infoText.setWidth("*");
          // 显示总行数
          infoText.setRedrawOnChange(true);
          infoText.setAlign(Alignment.LEFT);
          pageToolStrip.addFormItem(infoText);

          
          // The handler is added only when the button was created; refresh always goes back to
          // page 1 rather than reloading the current page.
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
          
          
          // Previous and next only send the current page minus or plus one; bounds are enforced
          // later in afterGetTotalRowCount, e.g. page 1 minus one gives 0, which is clamped back
          // to 1.
          prePageButton.addClickHandler(new ClickHandler() {
               
               @Override
               public void onClick(ClickEvent event) {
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
                    // Uses the page count from the previous load; if the row count has shrunk
                    // since, the fresh count clamps the request down.
                    refreshData(totalPageNumber);
               }
          });
          
          // Only the Enter key triggers a jump. Long.valueOf throws NumberFormatException for text
          // that is not a whole number, including an empty box, and the error dialog is shown
          // instead; any number that parses, even negative or too large, is passed on and clamped
          // later.
          curPageText.addKeyUpHandler(new KeyUpHandler() {
               public void onKeyUp(KeyUpEvent event) {
                    String keyName = CStringUtil.trimToEmpty(event.getKeyName());
                    if (CStringUtil.equals(keyName, "Enter")) {
                        try {
                            // 数字格式检测
                            long curPageNumber = Long.valueOf(curPageText.getValueAsString());
                            refreshData(curPageNumber);
                        } catch (NumberFormatException e) {
                            SimpleMessageDialog.openError("指定的跳转页无效!");
                            return;
                        }
                    }
               };
              }
          );
          
          
          this.addMember(pageToolStrip);
     }
     
     /**
      * The modal window is created on first use and reused afterwards; hideMask does nothing if
      * showMask was never called.
      */
     public void showMask() {
          if (modalWindow == null) {
               modalWindow = new ModalWindow(this);
          }
          this.modalWindow.show(true);
     }
     
     public void hideMask() {
          if (modalWindow != null) {
               modalWindow.hide();
          }
     }
     
     
     
     public void refreshData(long curPageNumber) {
          refreshData(curPageNumber, true);
     }
     
     public void refreshData(long curPageNumber, boolean reloadData) {
          // Disabling every control first stops the user from starting another load while this one
          // is pending. Controls come back only through refreshPageToolBar, so a subclass that
          // never calls back leaves the strip disabled.
          disablePageToolBar();
          
          getTotalRowCount(curPageNumber, reloadData);
     }

     /**
      * 获取总行数
      * 
      * @param curPageNumber
      * @param reloadData
      */
     protected void getTotalRowCount(long curPageNumber, boolean reloadData) {
          // 子类获取总行数后需调用 afterGetTotalRowCount
     }

     /**
      * 获取总行数后，界面具体处理方法
      * 
      * @param totalRowCount
      * @param curPageNumber
      * @param reloadData
      */
     protected void afterGetTotalRowCount(long totalRowCount, long curPageNumber, boolean reloadData) {
          this.totalRowCount = totalRowCount;
          // Ceiling division: 101 rows at 50 per page gives (101 + 49) / 50 = 3 pages, while 100
          // rows gives 149 / 50 = 2.
          this.totalPageNumber = (this.totalRowCount + pageSize - 1) / pageSize;
          // No rows gives 49 / 50 = 0; keeping at least one page makes page 1 valid and lets the
          // clamps below work.
          if (totalPageNumber == 0) {
               totalPageNumber = 1;
          }
          
          this.curPageNumber = curPageNumber;
          
          // Requests past the end are pulled back, e.g. page 5 of 3 becomes 3, and anything below
          // 1 becomes 1, so the current page always lies in 1..totalPageNumber after this.
          if (curPageNumber > this.totalPageNumber) {
               this.curPageNumber = this.totalPageNumber;
          }
          
          if (curPageNumber < 1) {
               this.curPageNumber = 1;
          }

          
          // With reloadData false only the strip is redrawn from the new counts; setElements is
          // not called and the shown rows stay as they were.
          if (reloadData) {
               reloadData(pageSize, this.curPageNumber);
          } else {
               refreshPageToolBar();
          }
     }


     /**
      * Receives the clamped page number and the page size; an override must fetch that page and
      * pass the rows to afterReloadData.
      */
     protected void reloadData(long pageSize , long curPageNumber) {
          // 子类重新加载数据后需调用 afterReloadData
     }
     
     protected void afterReloadData(Object[] elements) {
          // Rows are handed over before the strip is re-enabled, so the buttons only become
          // clickable once the new page is in place.
          setElements(elements);

          refreshPageToolBar();
     }

     private void disablePageToolBar() {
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
     }

     /**
      * 刷新page toolbar的状态 刷新抓取的时候　需要刷新page toolbar
      */
     private void refreshPageToolBar() {
          // First and previous are enabled exactly when not on page 1, next and last exactly when
          // not on the last page; with a single page all four stay disabled. The box shows the
          // page number with a hint such as /3.
          if (refreshButton != null) {
               refreshButton.enable();
          }
          if (curPageNumber != 1) {
               firstPageButton.enable();
               prePageButton.enable();
          } else {
               firstPageButton.disable();
               prePageButton.disable();
          }
          if (curPageNumber != totalPageNumber) {
               lastPageButton.enable();
               nextPageButton.enable();
          } else {
               lastPageButton.disable();
               nextPageButton.disable();
          }
          curPageText.setValue(curPageNumber);
          curPageText.setHint("/" + totalPageNumber);
          curPageText.enable();

          infoText.setValue(getPageInfo(totalRowCount, pageSize));
          infoText.enable();
     }

     /**
      * Read once by the pageSize field initializer, which runs after the VLayout constructor and
      * before this class's constructor body. An override therefore runs before the subclass's own
      * fields are initialized and must not depend on them. Default 50.
      */
     protected long getPageSize() {
          return 50;
     }
     
     protected String getPageInfo(long totalRowCount, long pageSize) {
          // Reads the stored row count and page size fields, e.g. 101 rows at 50 per page gives
          // (共101行, 每页50行).
          return "(共" + this.totalRowCount + "行," + " 每页" + this.pageSize + "行)";
     }

     
     /**
      * Called by afterReloadData with whatever array the subclass passed; does nothing in this
      * class.
      */
     public void setElements(Object[] elements) {
          // 由子类设置资源
     }

     public ToolStrip getPageToolStrip() {
          return pageToolStrip;
     }
     
     
}
