/*
 * First wizard page, where the user picks one of two tuning types from a two-column table.
 * afterCurrentPageShow fills the table with types 0 and 1 and reselects the model's stored type.
 * The selection handler marks the page complete once a type row is chosen. On Next,
 * beforeNextPageShow checks that exactly one row is selected and stores its type, and getNextPage
 * swaps the wizard's later pages for the chosen path and returns that path's first page. The model
 * is read from the wizard only in afterCurrentPageShow, so the other callbacks depend on it having
 * run first.
 */
package com.norrolix.dem.client.panel.dbtool.monitor.tuning.wizard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.common.gwt.gui.wizard.CommonWizardContainer;
import com.norrolix.common.gwt.gui.wizard.CommonWizardPage;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.common.gwt.util.CHtmlUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.monitor.performancetuning.PerformanceTuning;
import com.norrolix.dem.client.model.dbtool.monitor.performancetuning.PerformanceTuningType;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

public class PerformanceTuningTypeSelectPage extends CommonWizardPage {
  private CommonTreeTable performanceTuningTypeTreeTable;

  /**
   * Null until afterCurrentPageShow copies it from the wizard.
   */
  private PerformanceTuning performanceTuning;

  public PerformanceTuningTypeSelectPage() {
    super(IPerformanceTuningPageConstant.TYPE_SELECT_PAGE);
    this.setTitle("调优向导的类型选择");
    this.setDescription("从下面列表中选择一个向导.");
  }

  @Override
  public void beforePreviousPageShow(BooleanCallback callback) {
    callback.execute(true);
    // Resets the model to -1, the value the wizard's addPages treats as no type chosen, which adds
    // only this selection page.
    performanceTuning.setType(-1);
  }

  @Override
  public void beforeNextPageShow(BooleanCallback callback) {
    Object[] objs = performanceTuningTypeTreeTable.getSelectElements();
    // Both zero and several selected rows veto navigation with false after showing an error; only
    // a single row gets through.
    if(objs.length == 0) {
      SimpleMessageDialog.openError("请选择调优向导的类型!");
      callback.execute(false);
    }
    else if(objs.length != 1) {
      SimpleMessageDialog.openError("只能选择一种调优向导类型!");
      callback.execute(false);
    }
    else {
      // The cast holds because afterCurrentPageShow fills the table only with
      // PerformanceTuningType elements.
      performanceTuning.setType(((PerformanceTuningType) objs[0]).getType());

      callback.execute(true);
    }
  }

  @Override
  public IWizardPage getPreviousPage() {
    return null;
  }

  @Override
  public IWizardPage getNextPage() {
    // The type is read from the selection again here, so this method does not rely on
    // beforeNextPageShow having stored it.
    Object select = performanceTuningTypeTreeTable.getSelectElement();
    if(select == null || !(select instanceof PerformanceTuningType)) {
      return null;
    }

    performanceTuning.setType(((PerformanceTuningType) select).getType());

    // 动态添加页面
    try {
      // Pages from any earlier choice are removed before the new path is added, so switching
      // between types does not pile up pages. Type 0 leads to the optimize query page, type 1 to
      // the restructure select page, and any other type falls through to null.
      if(performanceTuning.getType() == 0) {
        PerformanceTuningWizard wizard = (PerformanceTuningWizard) this.getWizard();
        wizard.removePerformanceTuningPages();
        wizard.addIndexOptimizePages();

        return wizard.getPage(IPerformanceTuningPageConstant.INDEX_OPTIMIZE_QUERY_PAGE);
      }
      else if(performanceTuning.getType() == 1) {
        PerformanceTuningWizard wizard = (PerformanceTuningWizard) this.getWizard();
        wizard.removePerformanceTuningPages();
        wizard.addIndexRestructurePages();

        return wizard.getPage(IPerformanceTuningPageConstant.INDEX_RESTRUCTURE_SELECT_PAGE);
      }
    }
    catch(Exception e) {
      // Any failure while rebuilding the pages leaves the wizard without a next page after showing
      // a warning.
      SimpleMessageDialog.openWarning("调优向导类型选择失败!");
      return null;
    }

    return null;
  }

  @Override
  public void destroy() {
    super.destroy();
  }

  /**
   * afterShow
   */
  @Override
  public void afterCurrentPageShow() {
    this.performanceTuning = ((PerformanceTuningWizard) this.getWizard()).getPerformanceTuning();

    List<Object> elements = new ArrayList<Object>();

    // These two values match the type branches in getNextPage and in the wizard's addPages.
    elements.add(new PerformanceTuningType(0));
    elements.add(new PerformanceTuningType(1));

    performanceTuningTypeTreeTable.setElements(elements.toArray(new Object[elements.size()]));
    performanceTuningTypeTreeTable.expandAll();

    // Reselects using the model's stored type value, which is -1 after beforePreviousPageShow.
    performanceTuningTypeTreeTable.selectElement(this.performanceTuning.getType());
  }

  /**
   * doCreatePageLayout
   */
  @Override
  protected void doCreatePageLayout(VLayout pageLayout) {
    performanceTuningTypeTreeTable = new CommonTreeTable() {
      @Override
      protected String[] getColumnHeaders() {
        return new String[] { "类型", "描述" };
      }

      /**
       * 是否显示列头
       */
      @Override
      protected boolean showColumnHeader() {
        return false;
      }

      @Override
      protected Object getColumnWidthCommon(int columnIndex) {
        // Column 0 is fixed at 200, column 1 takes the remaining width ("*"), and any other index
        // falls back to the parent's width.
        switch(columnIndex) {
        case 0:
          return 200;
        case 1:
          return "*";
        }
        return super.getColumnWidthCommon(columnIndex);
      }

      @Override
      protected Alignment getColumnAlign(int columnIndex) {
        return Alignment.LEFT;
      }

      @Override
      protected Object getColumnText(Object element, int columnIndex) {
        Object value = null;

        String image = "";
        PerformanceTuningType performanceTuningType = (PerformanceTuningType) element;

        image = Images.PERFORMANCE_TUNING_TYPE;

        switch(columnIndex) {
        case 0:
          // Column 0 is icon HTML followed by the type name, and it is not escaped because
          // getColumnEscapeHTML returns false.
          value = (image == null ? "" : StyleUtil.imgHTML(image, 2)) + performanceTuningType.getName();
          break;
        case 1:
          value = PerformanceTuningType.getTypeDescription(performanceTuningType.getType());
          // Because the table does not escape cells, the description is escaped here. A null
          // description becomes an empty string, and the text is trimmed and wrapped in a grey
          // div.
          value = "<div style=\"color: #969696;\">" + CHtmlUtil.escape2Html(value == null ? "" : (CStringUtil.trimToEmpty(String.valueOf(value)))) + "</div>";
          break;
        }

        return value;
      }

      @Override
      protected String getColumnIdText(Object element) {
        if(element instanceof PerformanceTuningType) {
          PerformanceTuningType performanceTuningType = (PerformanceTuningType) element;
          // Row ids are "performance_tuning_type" plus the type's id; any other element gets an
          // empty id.
          return "performance_tuning_type" + performanceTuningType.getId();
        }
        else {
          return "";
        }
      }

      /**
       * 获取父标识
       */
      @Override
      protected String getColumnParentIdText(Object element) {
        return super.getColumnParentIdText(element);
      }

      /**
       * 获取列类型
       */
      @Override
      protected ListGridFieldType getColumnType(int columnIndex) {
        return super.getColumnType(columnIndex);
      }

      /**
       * 是否需要转义 <br>
       * true表示转义<br>
       * false表示不转义
       */
      @Override
      protected boolean getColumnEscapeHTML(int columnIndex) {
        // False for every column, so the markup built in getColumnText is rendered rather than
        // shown as text.
        return false;
      }

      @Override
      protected void onDoubleClick(Object element, int rowNum, int columnNum) {
        // Double-clicking a type row acts like pressing Next, going through the same validation in
        // beforeNextPageShow.
        if(element != null && element instanceof PerformanceTuningType) {
          ((CommonWizardContainer) PerformanceTuningTypeSelectPage.this.getContainer()).nextPressed();
        }
      }
    };

    performanceTuningTypeTreeTable.setWidth100();
    performanceTuningTypeTreeTable.setHeight100();
    performanceTuningTypeTreeTable.setStyleName("unBorderBottom");
    pageLayout.addMember(performanceTuningTypeTreeTable);

    // addSelectionChangedHandler
    performanceTuningTypeTreeTable.addSelectionChangedHandler(new SelectionChangedHandler() {
      @Override
      public void onSelectionChanged(SelectionEvent event) {
        Object element = performanceTuningTypeTreeTable.getSelectElement();
        if(element != null && element instanceof PerformanceTuningType) {
          // The page counts as complete only while a PerformanceTuningType row is selected.
          setPageComplete(true);
        }
        else {
          setPageComplete(false);
        }
      }
    });
  }

  /**
   * updateButtonsAfterShow
   */
  @Override
  protected void updateButtonsAfterCurrentPageShow() {
    // Retitles the container's button at index 2, held here as the finish button; the wizard's
    // performFinish then asks whether to configure again.
    CommonButton finishButton = this.getContainer().getButton(2);
    finishButton.setTitle("重新配置");
    finishButton.setTooltip(finishButton.getTitle());
  }
}
