/*
 * Second wizard step: the user picks one dashboard type from a fixed single-select list, and the
 * wizard moves on to the datasource page for that type. The chosen code is stored in the wizard's
 * shared dashboard model. getNextPage routes by that stored value, not by the current table
 * selection. Moving forward with a different type clears the model's datasource list and index, so
 * a datasource page never starts with entries chosen for another type. Each row is drawn as HTML
 * that pairs the type code with a grey description.
 */
package com.norrolix.dem.client.dialog.dbtool.dashboard.wizard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.wizard.CommonWizardContainer;
import com.norrolix.common.gwt.gui.wizard.CommonWizardPage;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

public class DashboardTypePage extends CommonWizardPage {
  /**
   * Single-select table of type codes, built in doCreatePageLayout and refilled on every show; the
   * show and before-show hooks dereference it, so the layout must be created first.
   */
  private CommonTable dashboardTypeTable;

  public DashboardTypePage() {
    // This key equals DashboardWizard.PAGE_TYPE.
    super("TYPE");
    setTitle("联机大盘类型");
    setDescription("从下面列表中选择一个类型.");
  }

  @Override
  public void beforePreviousPageShow(final BooleanCallback callback) {
    // Going back does no validation and always allows the move: no selection stores the empty
    // string, otherwise the first selected code. Unlike the forward path, it leaves dsIndex and
    // dsList untouched even when the type changes.
    Object[] objs = dashboardTypeTable.getSelectElements();
    DashboardWizard dashboardWizard = (DashboardWizard) getWizard();
    if (objs == null || objs.length == 0) {
      dashboardWizard.dashboard.type = "";
    } else {
      dashboardWizard.dashboard.type = (String) objs[0];
    }
    callback.execute(true);
  }

  @Override
  public void beforeNextPageShow(final BooleanCallback callback) {
    Object[] objs = dashboardTypeTable.getSelectElements();
    // Forward navigation is refused with an error dialog and a false callback when no row or more
    // than one row is selected; only exactly one code passes.
    if (objs.length == 0) {
      SimpleMessageDialog.openError("请选择联机大盘类型!");
      callback.execute(false);
      return;
    }
    if (objs.length != 1) {
      SimpleMessageDialog.openError("只能选择一种联机大盘类型!");
      callback.execute(false);
      return;
    }
    DashboardWizard dashboardWizard = (DashboardWizard) getWizard();
    // A changed type resets the datasource state: stored DB and now MPP gives dsIndex 0 and dsList
    // null, so the MPP page starts empty; reselecting DB keeps the existing list.
    if (!CStringUtil.equals((String) objs[0], dashboardWizard.dashboard.type)) {
      dashboardWizard.dashboard.dsIndex = 0;
      dashboardWizard.dashboard.dsList = null;
    }
    dashboardWizard.dashboard.type = (String) objs[0];
    callback.execute(true);
  }

  @Override
  public IWizardPage getPreviousPage() {
    return getWizard().getPage(DashboardWizard.PAGE_INFO);
  }

  @Override
  public IWizardPage getNextPage() {
    // Maps the stored code to a datasource page key; RW and DW share one page, and an empty or
    // unlisted code returns null.
    DashboardWizard wizard = (DashboardWizard) getWizard();
    String type = wizard.dashboard.type;
    if (CStringUtil.equals("自定义", type)) {
      return wizard.getPage(DashboardWizard.PAGE_DATASOURCE_CUSTOM);
    } else if (CStringUtil.equals("MF", type)) {
      return wizard.getPage(DashboardWizard.PAGE_DATASOURCE_MAINFRAME);
    } else if (CStringUtil.equals("Process", type)) {
      return wizard.getPage(DashboardWizard.PAGE_DATASOURCE_PROCESS);
    } else if (CStringUtil.equals("DB", type)) {
      return wizard.getPage(DashboardWizard.PAGE_DATASOURCE_DATABASE);
    } else if (CStringUtil.equals("DPC", type)) {
      return wizard.getPage(DashboardWizard.PAGE_DATASOURCE_DATABASE_GROUP_DPC);
    } else if (CStringUtil.equals("MPP", type)) {
      return wizard.getPage(DashboardWizard.PAGE_DATASOURCE_DATABASE_GROUP_MPP);
    } else if (CStringUtil.equals("DSC", type)) {
      return wizard.getPage(DashboardWizard.PAGE_DATASOURCE_DATABASE_GROUP_DSC);
    } else if (CStringUtil.equals("DW", type) || CStringUtil.equals("RW", type)) {
      return wizard.getPage(DashboardWizard.PAGE_DATASOURCE_DATABASE_GROUP_DW);
    } else if (CStringUtil.equals("MCOPY", type)) {
      return wizard.getPage(DashboardWizard.PAGE_DATASOURCE_DATABASE_GROUP_MCOPY);
    } else {
      return null;
    }
  }

  @Override
  public void destroy() {
    super.destroy();
  }

  @Override
  public void afterCurrentPageShow() {
    // List order is the row order on screen; each code must match the strings tested in
    // getNextPage and the cell formatter, or its row gets no route and no description.
    List<Object> elements = new ArrayList<>();
    elements.add("DB");
    elements.add("DPC");
    elements.add("MCOPY");
    elements.add("MPP");
    elements.add("DSC");
    elements.add("RW");
    elements.add("DW");
    elements.add("MF");
    elements.add("Process");
    elements.add("自定义");
    dashboardTypeTable.setElements(elements.toArray(new Object[elements.size()]));

    DashboardWizard wizard = (DashboardWizard) getWizard();
    // Restores the stored type's selection whenever the page is shown again, so an earlier choice
    // stays highlighted; an empty type leaves nothing selected.
    if (!CStringUtil.equals("", wizard.dashboard.type)) {
      dashboardTypeTable.selectElement(wizard.dashboard.type);
    }
  }

  @Override
  protected void doCreatePageLayout(VLayout pageLayout) {
    // One headerless, checkbox-free column whose width '*' fills the row, holding the raw type
    // code.
    dashboardTypeTable = new CommonTable() {

      @Override
      protected String[] getColumnHeaders() {
        return new String[] {""};
      }

      @Override
      protected boolean showColumnHeader() {
        return false;
      }

      @Override
      protected boolean showCheckBox() {
        return false;
      }

      @Override
      protected Object getColumnWidthCommon(int columnIndex) {
        return "*";
      }

      @Override
      protected Alignment getColumnAlign(int columnIndex) {
        return Alignment.LEFT;
      }

      @Override
      protected boolean getColumnEscapeHTML(int columnIndex) {
        // Escaping is turned off for column 0 because its formatter returns table markup that must
        // render as HTML rather than appear as text.
        if (columnIndex == 0) {
          return false;
        }
        return super.getColumnEscapeHTML(columnIndex);
      }

      @Override
      protected Object getColumnText(Object element, int columnIndex) {
        // The element itself is the code string; any column other than 0 yields null.
        Object value = null;
        String dashboardType = (String) element;
        switch (columnIndex) {
          case 0:
            value = dashboardType;
            break;
          default:
            break;
        }
        return value;
      }

      @Override
      protected CellFormatter getCellFormatter(int colNum) {
        if (colNum == 0) {
          return new CellFormatter() {
            @Override
            public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
              // Every listed code has a description and renders through formatText; a code with no
              // description falls through and is shown as plain text.
              String type = (String) value;
              String desc = "";
              if (CStringUtil.equals("自定义", type)) {
                desc = "任意数据库、主机、进程的实时信息";
              } else if (CStringUtil.equals("MF", type)) {
                desc = "主机机器的CPU、内存、磁盘读写、网络读写等实时信息.";
              } else if (CStringUtil.equals("Process", type)) {
                desc = "主机进程的CPU、内存、虚存、磁盘读写等实时信息.";
              } else if (CStringUtil.equals("DB", type)) {
                desc = "单机数据库的CPU、内存、磁盘读写、网络读写、会话、事务等实时信息.";
              } else if (CStringUtil.equals("DPC", type)) {
                desc = "DPC数据库集群的CPU、内存、磁盘读写、网络读写、会话、事务、任务、实例等实时信息.";
              } else if (CStringUtil.equals("MCOPY", type)) {
                desc = "MCOPY数据库集群的主备时延、CPU、内存、磁盘读写、网络读写、会话、事务、实例等实时信息.";
              } else if (CStringUtil.equals("MPP", type)) {
                desc = "MPP数据库集群的CPU、内存、磁盘读写、网络读写、会话、事务、实例等实时信息.";
              } else if (CStringUtil.equals("DSC", type)) {
                desc = "DSC数据库集群的CPU、内存、磁盘读写、网络读写、会话、事务、实例等实时信息.";
              } else if (CStringUtil.equals("RW", type)) {
                desc = "读写分离数据库集群的主备时延、CPU、内存、磁盘读写、网络读写、会话、事务、实例等实时信息.";
              } else if (CStringUtil.equals("DW", type)) {
                desc = "主备数据库集群的主备时延、CPU、内存、磁盘读写、网络读写、会话、事务、实例等实时信息.";
              }
              if (CStringUtil.isNotEmpty(desc)) {
                return formatText(type, desc);
              }
              return type;
            }
          };
        }
        return super.getCellFormatter(colNum);
      }

      @Override
      protected void onDoubleClick(Object element, int rowNum, int columnNum) {
        // A double-click on a row triggers the container's next action; clicks that hit no element
        // are ignored.
        if (element != null) {
          ((CommonWizardContainer) DashboardTypePage.this.getContainer()).nextPressed();
        }
      }
    };
    dashboardTypeTable.setWidth100();
    dashboardTypeTable.setHeight100();
    dashboardTypeTable.setStyleName("unBorderBottom");
    // Single selection is what lets the forward hook expect one element.
    dashboardTypeTable.setSelectionType(SelectionStyle.SINGLE);
    pageLayout.addMember(dashboardTypeTable);
  }

  @Override
  protected void updateButtonsAfterCurrentPageShow() {
    super.updateButtonsAfterCurrentPageShow();
    getContainer().getButton(1).enable();
    getContainer().getButton(3).enable();
  }

  private String formatText(String title, String desc) {
    // Two-cell table: the title sits in a 50px-wide div and the description in a grey cell that
    // takes the remaining width.
    StringBuilder builder = new StringBuilder(64);
    builder.append("<table width=\"100%\">");
    builder.append("<tr>");
    builder.append("<td >");
    builder.append(getText(title, "50", null));
    builder.append("</td>");
    builder.append("<td width=\"100%\">");
    builder.append(getText(desc, null, "#969696"));
    builder.append("</td>");
    builder.append("</tr>");
    builder.append("</table>");
    return builder.toString();
  }

  /**
   * Width and color are added to the style only when non-empty, so getText(desc, null, color)
   * yields a style with color alone; null text becomes an empty div.
   */
  private String getText(String text, String width, String color) {
    StringBuilder builder = new StringBuilder(64);
    builder.append("<div style=\"");
    if (CStringUtil.isNotEmpty(width)) {
      builder.append("width: " + width + "px;");
    }
    if (CStringUtil.isNotEmpty(color)) {
      builder.append("color: " + color + ";");
    }
    builder.append("\">");
    builder.append(CStringUtil.trimToEmpty(text));
    builder.append("</div>");
    return builder.toString();
  }
}
