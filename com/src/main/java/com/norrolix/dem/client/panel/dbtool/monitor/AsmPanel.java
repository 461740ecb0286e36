/*
 * Shows ASM monitoring data in three parts: a form of ASM attributes, a tree table of disk groups
 * with their disks, and a paged table of ASM files. refreshPanel makes two asynchronous calls. One
 * fills the attribute items, and the other loads groups into the tree. Selecting a tree row
 * rewrites the shared rowFilterCondList and reloads the file table, which pages by first fetching
 * a count and then a page of rows. refreshPanel writes to fields created in createContentArea, so
 * createContentArea must have run first.
 */
package com.norrolix.dem.client.panel.dbtool.monitor;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.service.dbtool.monitor.IAsmService;
import com.norrolix.dem.client.service.dbtool.monitor.IAsmServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.monitor.model.AsmAttr;
import com.norrolix.monitor.model.AsmDisk;
import com.norrolix.monitor.model.AsmGroup;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * ASM 监控面板：ASM 属性、磁盘组/磁盘树表以及 ASM 文件分页表
 */
public class AsmPanel extends BaseMonitorPanel {
  /**
   * RPC proxy made by GWT deferred binding. Both refreshPanel and the file table's paging
   * callbacks use it, always with the base panel's httpSession.
   */
  IAsmServiceAsync         asmService = (IAsmServiceAsync) GWT.create(IAsmService.class);
  /**
   * Holds AsmGroup and AsmDisk rows together; the id and parent-id texts below build the
   * group-to-disk nesting.
   */
  private CommonTreeTable  asmGrpTable;

  /**
   * Rows are CSQLRow values, filtered by rowFilterCondList, which the tree selection handler
   * rewrites.
   */
  private CommonTable      asmFileTable;

  /**
   * This and the next four items are only filled in refreshPanel's attribute callback.
   */
  private StaticTextItem   auSizeItem;

  private StaticTextItem   extentSizeItem;

  private StaticTextItem   localCodeItem;

  private StaticTextItem   localLangItem;

  private StaticTextItem   useShmItem;

  public AsmPanel(ToolTreeNode toolTreeNode, List<ColumnInfo> columnInfos) {
    super(toolTreeNode, columnInfos);
  }

  @Override
  protected void createToolbar(ToolStrip toolStrip) {
    super.createToolbar(toolStrip);
  }

  @Override
  protected void initPanel() {

    super.initPanel();
  }

  @Override
  protected boolean hasRowIdColumn() {
    return false;
  }

  @Override
  protected boolean supportFilter() {
    return false;
  }

  @Override
  protected void createContentArea(VLayout contentLayout) {
    DynamicForm form = new DynamicForm();
    form.setWidth100();
    // Ten columns hold five title/value pairs: fixed title widths, with "*" value columns sharing
    // the remaining width.
    form.setNumCols(10);
    form.setWrapItemTitles(false);
    form.setColWidths(new Object[] { "100", "*", "130", "*", "130", "*", "130", "*", "130", "*" });
    contentLayout.addMember(form);

    auSizeItem = new StaticTextItem();
    auSizeItem.setColSpan(1);
    auSizeItem.setWidth("*");
    auSizeItem.setTitle("单个AU大小(字节)");

    extentSizeItem = new StaticTextItem();
    extentSizeItem.setColSpan(1);
    extentSizeItem.setWidth("*");
    extentSizeItem.setTitle("一个簇包含的AU个数");

    localCodeItem = new StaticTextItem();
    localCodeItem.setColSpan(1);
    localCodeItem.setWidth("*");
    localCodeItem.setTitle("ASMSERVER编码格式");

    localLangItem = new StaticTextItem();
    localLangItem.setColSpan(1);
    localLangItem.setWidth("*");
    localLangItem.setTitle("ASMSERVER使用语言");

    useShmItem = new StaticTextItem();
    useShmItem.setColSpan(1);
    useShmItem.setWidth("*");
    useShmItem.setTitle("使用共享内存");

    form.setFields(new FormItem[] { auSizeItem, extentSizeItem, localCodeItem, localLangItem,
        useShmItem });

    asmGrpTable = new CommonTreeTable() {
      @Override
      protected String[] getColumnHeaders() {
        // Nine headers shared by both row kinds: group rows fill columns 0–3, disk rows fill 0 and
        // 4–7, and neither fills column 8.
        return new String[] { "名称", "磁盘组总大小(M)", "磁盘组空闲大小(M)",

        "文件总数", "路径", "磁盘大小(M)", "磁盘最大AU号", "创建时间", "最近修改时间" };
      }

      @Override
      protected Object getColumnWidthCommon(int columnIndex) {
        Object value = null;
        switch (columnIndex) {
          case 0:
            value = 150;
          break;
          case 1:
            value = 100;
          break;
          case 2:
            value = 120;
          break;
          case 3:
            value = 60;
          break;
          case 4:
            // The path column takes whatever width the fixed columns leave.
            value = "*";
          break;
          case 5:
            value = 80;
          break;
          case 6:
            value = 90;
          break;
          case 7:
          case 8:
            value = 130;
          break;
          default:
            value = super.getColumnWidthCommon(columnIndex);
        }
        return value;
      }

      @Override
      protected Alignment getColumnAlign(int columnIndex) {
        Alignment value = null;
        switch (columnIndex) {
          case 0:
            value = Alignment.LEFT;
          break;
          case 1:
          case 2:
          case 3:
            value = Alignment.RIGHT;
          break;
          case 4:
            value = Alignment.RIGHT;
          break;
          case 5:
          case 6:
            value = Alignment.RIGHT;
          break;
          case 7:
          case 8:
            value = Alignment.RIGHT;
          break;
          default:
            value = super.getColumnAlign(columnIndex);
        }
        return value;
      }

      @Override
      protected Object getColumnText(Object element, int columnIndex) {
        Object value = null;
        if (element instanceof AsmGroup) {
          AsmGroup group = (AsmGroup) element;
          switch (columnIndex) {
            case 0:
              value = group.getName();
            break;
            case 1:
              value = group.getTotalSize();
            break;
            case 2:
              value = group.getFreeSize();
            break;
            case 3:
              value = group.getTotalFileNum();
            break;
            default:
              value = "";
            break;
          }
        } else if (element instanceof AsmDisk) {
          AsmDisk asmDisk = (AsmDisk) element;
          switch (columnIndex) {
            case 0:
              value = asmDisk.getName();
            break;
            case 4:
              value = asmDisk.getDiskPath();
            break;
            case 5:
              value = asmDisk.getSize();
            break;
            case 6:
              value = asmDisk.getFreeAuno();
            break;
            case 7:
              value = asmDisk.getCreateTime();
            break;
            default:
              value = "";
            break;
          }
        }
        return value;
      }

      @Override
      protected boolean getColumnEscapeHTML(int columnIndex) {
        return false;
      }

      @Override
      protected String getColumnIdText(Object element) {
        if (element instanceof AsmGroup) {
          AsmGroup group = (AsmGroup) element;
          return new StringBuilder("ASM_GRP_").append(group.getId()).toString();
        } else if (element instanceof AsmDisk) {
          AsmDisk asmDisk = (AsmDisk) element;
          return new StringBuilder("ASM_DISK_").append(asmDisk.getGroupId()).append("_")
              .append(asmDisk.getId()).toString();
        }
        return "";
      }

      @Override
      protected String getColumnParentIdText(Object element) {
        if (element instanceof AsmGroup) {
          return "1";
        } else if (element instanceof AsmDisk) {
          AsmDisk asmDisk = (AsmDisk) element;
          return new StringBuilder("ASM_GRP_").append(asmDisk.getGroupId()).toString();
        }
        return "";
      }

    };
    asmGrpTable.setStyleName("borderTop");
    contentLayout.addMember(asmGrpTable);
    asmFileTable = new CommonTable() {
      @Override
      protected String[] getColumnHeaders() {
        // Headers, and the hidden flags below, come from the column metadata held by the base
        // panel, so column indexes line up with that list.
        return columnNames.toArray(new String[0]);
      }

      @Override
      protected boolean getColumnHidden(int columnIndex) {
        return !columnInfos.get(columnIndex).isDisplay();
      }

      @Override
      protected long getPageSize() {
        // Page size comes from the global configuration rather than a fixed number.
        return DEM.config.dem_page_size.value;
      }

      @Override
      protected Object getColumnWidthCommon(int columnIndex) {
        // Columns 0 and 6, and any index not listed, get "*" and share the remaining width.
        switch (columnIndex) {
          case 1:
            return 40;
          case 2:
            return 90;
          case 3:
            return 125;
          case 4:
          case 5:
            return 135;
          case 7:
            return 126;
          case 8:
            return 145;
          case 9:
            return 130;
          default:
            return "*";
        }
      }

      @Override
      protected com.smartgwt.client.types.Alignment getColumnAlign(int columnIndex) {
        switch (columnIndex) {
          case 1:
            return Alignment.CENTER;
          default:
            return super.getColumnAlign(columnIndex);
        }
      }

      @Override
      protected Object getColumnText(Object element, int columnIndex) {
        CSQLRow csqlRow = (CSQLRow) element;
        // Null or padded values show as trimmed text, so an empty cell never shows "null".
        return CStringUtil.trimToEmpty(csqlRow.getValue(columnIndex));
      }

      @Override
      protected void getTotalRowCount(final long curPageNumber, final boolean reloadData) {
        asmService.getAsmFilesCount(httpSession, rowFilterCondList, new AsyncCallback<Long>() {
          @Override
          public void onFailure(Throwable caught) {
            SimpleMessageDialog.openError("获取ASM文件失败!", caught);
          }

          @Override
          public void onSuccess(Long result) {
            afterGetTotalRowCount(result, curPageNumber, reloadData);
          }
        });
      }

      @Override
      protected void reloadData(long pageSize, long curPageNumber) {
        // Fetches one page with the same filter, page size and page number; the list is handed to
        // afterReloadData as an array.
        asmService.getAsmFiles(httpSession, rowFilterCondList, pageSize, curPageNumber,
            new AsyncCallback<List<CSQLRow>>() {

              @Override
              public void onSuccess(List<CSQLRow> result) {
                afterReloadData(result.toArray());
              }

              @Override
              public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("获取ASM文件失败!", caught);
              }
            });
      }
    };
    asmFileTable.setIsGroup(true);
    asmFileTable.setGroupTitle("ASM文件");
    // groupBorderCSS is set straight on the underlying config object, since no typed setter is
    // used for it here.
    com.smartgwt.client.util.JSOHelper.setAttribute(asmFileTable.getConfig(), "groupBorderCSS", "border");
    asmFileTable.setPadding(3);
    // The table is added through its page layout rather than directly, so the layout wraps the
    // table.
    contentLayout.addMember(asmFileTable.getPageLayout(true));
    asmGrpTable.addSelectionChangedHandler(new SelectionChangedHandler() {
      @Override
      public void onSelectionChanged(SelectionEvent event) {
        // Selecting a disk filters by its parent group, so a group and any of its disks give the
        // same file list; for any other element type groupId stays null.
        Object element = asmGrpTable.getSelectElement();
        if (element != null) {
          String groupId = null;
          if (element instanceof AsmGroup) {
            groupId = ((AsmGroup) element).getId();
          } else if (element instanceof AsmDisk) {
            groupId = ((AsmDisk) element).getGroupId();
          }
          // 按所选磁盘组过滤 ASM 文件
          rowFilterCondList.clear();
          rowFilterCondList.add(new FilterCond(6, 1, groupId));
          // Reloads the file table at its current page number with the reload flag set.
          asmFileTable.refreshData(asmFileTable.getCurPageNumber(), true);
        } else {
          // With nothing selected, the file table is emptied, but the last filter condition stays
          // in rowFilterCondList.
          asmFileTable.setElements((Object[]) null);
        }
      }
    });
  }

  @Override
  public void refreshPanel() {
    asmService.getAsmAttr(httpSession, new AsyncCallback<AsmAttr>() {

      @Override
      public void onFailure(Throwable arg0) {
      }

      @Override
      public void onSuccess(AsmAttr asmAttr) {
        // Values are copied from AsmAttr into the items unchanged; the titles give their meaning.
        auSizeItem.setValue(asmAttr.getAuSize());
        extentSizeItem.setValue(asmAttr.getExtentSize());
        localCodeItem.setValue(asmAttr.getLocalCode());
        localLangItem.setValue(asmAttr.getLocalLang());
        useShmItem.setValue(asmAttr.getUseShm());
      }
    });
    // 50 and 1 sit in the page-size and page-number positions that getAsmFiles also uses.
    asmService.getAsmGroups(httpSession, rowFilterCondList, 50L, 1L,
        new AsyncCallback<List<AsmGroup>>() {
          @Override
          public void onSuccess(List<AsmGroup> grpList) {
            // Flattens the groups into one list with each group followed by its disks; e.g. G1
            // with disks D1, D2 and then G2 gives [G1, D1, D2, G2]. A null or empty disk list adds
            // only the group.
            List<Object> elementList = new ArrayList<Object>();
            for (AsmGroup grp : grpList) {
              elementList.add(grp);
              List<AsmDisk> asmDiskList = grp.getAsmDisks();
              if (asmDiskList != null && asmDiskList.size() != 0) {
                for (AsmDisk asmDisk : asmDiskList) {
                  elementList.add(asmDisk);
                }
              }
            }
            asmGrpTable.setElements(elementList.toArray());
          }

          @Override
          public void onFailure(Throwable caught) {
          }
        });
  }
}
