/*
 * Builds a wizard page for each deployment endpoint's archive settings (dmarch.ini). An optional
 * checkbox turns archiving on or off, and global fields write ARCH_WAIT_APPLY and
 * ARCH_RESERVE_TIME to every endpoint. A tree table lists the endpoints, and an editor form edits
 * the selected one, held in selectDeployEp. Showing the page fills the table and fires a selection
 * event. On each selection change, the handler commits pending edits through editor-exit events,
 * then loads the new endpoint into the form. beforeNextPageShow checks asynchronous standby timers
 * and passes each row to metaData.configDmArchIni.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard;

import com.norrolix.agent.plugin.deploy.model.DeployApplicable;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployGroup;
import com.norrolix.agent.plugin.deploy.model.ini.DmArchIni;
import com.norrolix.agent.plugin.deploy.model.ini.DmTimerIni;
import com.norrolix.agent.plugin.deploy.model.ini.Timer;
import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CMiscUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.dem.client.common.gui.DirtyTextItem;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.DeployApplyParamToOtherDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.dw.DeployDwTimerDialog;
import com.norrolix.dem.client.dialog.dma.RemoteFileDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dbtool.deploy2.DeployApplyKVParam;
import com.norrolix.dem.client.panel.dbtool.deploy2.CustomizedIniParamDialog;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangeEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.events.EditorExitEvent;
import com.smartgwt.client.widgets.form.fields.events.EditorExitHandler;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * metaData comes from the base page. Widget fields stay null until doCreatePageLayout and
 * createEditForm have built them, and the handlers assume they exist.
 */
public class DeployDmArchIniConfigPage extends CommonDeployPage {

  /** 全局配置item */
  protected CheckboxItem configArchItem;
  /**
   * Created only when supportArchWaitApply is true, so every use checks it for null.
   */
  protected SelectItem archWaitApplyItem;
  /**
   * Always created by createGlobalItems. It is still null-checked alongside archWaitApplyItem so
   * both global items are treated alike.
   */
  protected TextItem archReserveTimeItem;

  /**
   * Each element is a DeployEp. Rows are identified by "deploy_ep_" plus the endpoint id, and that
   * id also links standbys to their primary.
   */
  protected CommonTreeTable dmArchiniTable;
  /**
   * Endpoint currently loaded in the editor, or null when nothing is selected. Every edit handler
   * returns early on null, and getDmArchIni and refreshEp require it to be set.
   */
  protected DeployEp selectDeployEp = null;

  /** 编辑页面 */
  protected DirtyTextItem archDestItem;
  protected ButtonItem browseArchDestItem;
  protected CheckboxItem useDefaultArchDestItem;
  protected DirtyTextItem archFileSizeItem;
  protected StaticTextItem archFileSizeHintItem;
  protected DirtyTextItem archSpaceLimitItem;
  protected StaticTextItem archSpaceLimitHintItem;
  protected DirtyTextItem archTimerNameItem;
  protected ButtonItem timerConifgItem;
  protected DirtyTextItem customIniParamItem;
  protected ButtonItem customIniParamButton;
  protected ButtonItem applyButton;
  protected DynamicForm editorForm;
  protected DirtyTextItem archFlushBufSizeItem;
  protected StaticTextItem archFlushBufSizeHintItem;

  /**
   * Marker put in place of a concrete path when the selected endpoint uses its default ARCH_DEST.
   * setParamValue then gives each target endpoint its own default path instead of copying this
   * text.
   */
  protected static final String DEFAULT = "<默认值>";

  /**
   * Uses the fixed page name for the usual case; subclasses can pass their own name through the
   * second constructor.
   */
  protected DeployDmArchIniConfigPage(Deploy deploy) {
    this("page_dmarch_ini_config", deploy);
  }

  protected DeployDmArchIniConfigPage(String pageName, Deploy deploy) {
    super(pageName, deploy);
    setTitle("dmarch.ini配置");
    setDescription("配置每个实例的本地归档相关参数,并配置异步归档的定时器");
  }

  /**
   * The callback receives false and the wizard stays on this page when a check fails, otherwise
   * true.
   */
  @Override
  public void beforeNextPageShow(final BooleanCallback callback) {

    Object[] elements = dmArchiniTable.getElements();
    /** 既非db也非mpp非dw时,异步备库必须配置定时器 */
    if (!(this.metaData.isDb()) && !((metaData.isMpp()) && !(metaData.isDw()))) {
      // All rows are checked before any of them is configured, so one missing timer stops the step
      // without configDmArchIni having run on earlier rows.
      for (Object element : elements) {
        if (((DeployEp) element).getEpType() == DeployEp.EpType.STANDBY_ASYNC
            && ((DeployEp) element).getTimer() == null) {
          SimpleMessageDialog.openError("异步备库的定时器不能为空!");
          callback.execute(false);
          return;
        }
      }
      // Configures every row, including primaries and synchronous standbys, not just the
      // asynchronous standbys that were checked.
      for (Object element : elements) {
        metaData.configDmArchIni((DeployEp) element);
      }
      callback.execute(true);
      return;
    }
    // Reached only in the db or non-DW MPP case, where the checkbox was placed on the page.
    this.metaData.setConfigArch(configArchItem.getValueAsBoolean());

    /** 配置数据库dmarch.ini相关 */
    if (metaData.isConfigArch()) {
      // With the checkbox cleared, no endpoint is configured but the step still succeeds.
      for (Object element : elements) {
        metaData.configDmArchIni((DeployEp) element);
      }
    }
    callback.execute(true);

  }

  /**
   * With groups present, the result is a fresh list holding each group's getAllEpList in group
   * order; an empty group list gives an empty result. Without groups, the list from
   * metaData.getDeployEps is returned as is.
   */
  protected List<DeployEp> getDeployEps() {
    List<DeployEp> allEps = new ArrayList<DeployEp>();
    List<DeployGroup> groups = this.metaData.getDeployGroups();
    if (groups != null) {
      for (DeployGroup group : groups) {
        allEps.addAll(group.getAllEpList());
      }
      return allEps;
    } else {
      allEps = this.metaData.getDeployEps();
      return allEps;
    }
  }

  @Override
  public void afterCurrentPageShow() {
    // Cleared before the table is refilled so the selection handler does not run saveEditItem and
    // write the old form contents into an endpoint from a previous showing.
    this.selectDeployEp = null;
    List<DeployEp> allEps = getDeployEps();
    for (DeployEp deployEp : allEps) {
      // Endpoints marked as using the default path have ARCH_DEST recomputed from
      // getDefaultArchDest every time the page is shown, so the stored path follows the current
      // default.
      if (deployEp.getDmArchIni().isDefaultArchPath()) {
        deployEp.getDmArchIni().setArchDest(deployEp.getDefaultArchDest());
      }
    }
    // The table receives the endpoints from getDeployEps; the global fields and beforeNextPageShow
    // then work from this same table content or from metaData.getDeployEps.
    dmArchiniTable.setElements(allEps.toArray(new DeployEp[allEps.size()]));
    if (allEps.size() > 0) {
      dmArchiniTable.selectElement(0);
      // Firing the selection event explicitly makes the handler run, set selectDeployEp to the
      // first row and load it into the editor.
      dmArchiniTable.fireEvent(new SelectionEvent(dmArchiniTable.getJsObj()));
    }
    initGroupItem();
    dmArchiniTable.expandAll();
    // Same condition under which creatConfigArchFrom added the checkbox. Firing ChangedEvent runs
    // its handler so the table, editor and global items are enabled or disabled to match the
    // stored flag.
    if (metaData.isDb() || (metaData.isMpp() && !(metaData.isDw()))) {
      configArchItem.setValue(metaData.isConfigArch());
      configArchItem.fireEvent(new ChangedEvent(configArchItem.getJsObj()));
    }

  }

  /**
   * Reads index 0 of metaData.getDeployEps, so that list must be non-empty. The global values are
   * taken from the first endpoint because the change handlers write one value to all of them.
   */
  protected void initGroupItem() {
    if (this.archWaitApplyItem != null) {
      archWaitApplyItem
          .setValue(this.metaData.getDeployEps().get(0)
              .getDmArchIni().getArchWaitApply());
    }
    if (this.archReserveTimeItem != null) {
      archReserveTimeItem.setValue(this.metaData.getDeployEps()
          .get(0).getDmArchIni().getArchReserveTime());
    }
  }

  /**
   * 判断是否支持归档等待应用
   * 
   * @return
   */
  protected boolean supportArchWaitApply() {
    /** 集群类型包含0x10标志位时支持 */
    if ((metaData.getClusterType().getType() & 0x10) == 16) {
      // Masking with 0x10 leaves either 0 or 16, so this tests a single bit. For example, a type
      // of 0x13 gives 16 and returns true, while 0x03 gives 0 and returns false.
      return true;
    }
    return false;
  }

  @Override
  protected void doCreatePageLayout(VLayout pageLayout) {

    /** 是否配置归档 */
    DynamicForm configArchForm = creatConfigArchFrom();
    // The form gets no fields unless the deployment is a db or a non-DW MPP, so in other cases it
    // is left off the page entirely.
    if (configArchForm.getFields().length > 0) {
      pageLayout.addMember(configArchForm);
    }

    /** 基本变量配置 */
    DynamicForm form = new DynamicForm();
    form.setWidth100();
    form.setTitleAlign(Alignment.LEFT);
    form.setNumCols(2);
    form.setColWidths(new Object[] {"20%", "80%"});
    form.setOverflow(Overflow.HIDDEN);
    List<FormItem> items = createGlobalItems();
    // Height allows 35 pixels per global item. With wait-apply supported there are two items,
    // giving 70; otherwise there is one item and 35.
    form.setHeight(items.size() * 35);
    form.setItems(items.toArray(new FormItem[] {}));
    pageLayout.addMember(form);

    /** 实例归档配置 */
    this.dmArchiniTable = createTable();
    // Variable row heights with wrapping let the long HTML detail column grow over several lines.
    dmArchiniTable.setFixedRecordHeights(false);
    dmArchiniTable.setWrapCells(true);
    dmArchiniTable.setWidth100();
    dmArchiniTable.setHeight100();
    dmArchiniTable.setShowResizeBar(true);
    dmArchiniTable.setStyleName("unBorderBottom");
    pageLayout.addMember(dmArchiniTable);

    // 编辑表格
    createEditTabSet(pageLayout);
  }

  /**
   * 创建是否配置归档的Form
   * 
   * @return
   */
  protected DynamicForm creatConfigArchFrom() {
    // The checkbox is always created, even when it is not placed on the form, because
    // beforeNextPageShow and afterCurrentPageShow read or fire it in the db and non-DW MPP cases.
    DynamicForm configArchForm = new DynamicForm();
    configArchForm.setWidth100();
    configArchForm.setHeight("*");
    configArchForm.setTitleAlign(Alignment.LEFT);
    configArchForm.setNumCols(2);
    configArchForm.setPadding(5);
    configArchItem = new CheckboxItem();
    configArchItem.setTitle("配置归档");
    configArchItem.setColSpan(1);
    configArchItem.setWidth("*");
    configArchItem.setShowTitle(false);
    // The handler mirrors the checkbox into metaData and enables or disables the global items,
    // table and editor together. It uses dmArchiniTable and editorForm, so it must not fire before
    // the page layout is built.
    configArchItem.addChangedHandler(new ChangedHandler() {
      @Override
      public void onChanged(ChangedEvent event) {
        metaData.setConfigArch(configArchItem.getValueAsBoolean());
        if (metaData.isConfigArch()) {
          enableGlobalItems();
          dmArchiniTable.enable();
          editorForm.enable();
        } else {
          disableGlobalItems();
          dmArchiniTable.disable();
          editorForm.disable();
        }
      }
    });

    // Same db or non-DW MPP condition used in afterCurrentPageShow and beforeNextPageShow.
    if (metaData.isDb() || (metaData.isMpp() && !(metaData.isDw()))) {
      configArchForm.setFields(configArchItem);
    }

    return configArchForm;
  }

  /**
   * 创建全局变量配置的item
   * 
   * @return
   */
  protected List<FormItem> createGlobalItems() {
    // Each item's change handler writes straight into every endpoint's DmArchIni; nothing is held
    // in the page.
    List<FormItem> items = new ArrayList<FormItem>();

    if (supportArchWaitApply()) {
      this.archWaitApplyItem = new SelectItem();
      archWaitApplyItem.setTitle("ARCH_WAIT_APPLY");
      archWaitApplyItem.setColSpan(1);
      archWaitApplyItem.setWidth("*");
      this.archWaitApplyItem.addChangedHandler(new ChangedHandler() {
        @Override
        public void onChanged(ChangedEvent event) {
          // Writes to metaData.getDeployEps, not to getDeployEps, so the grouped endpoint list is
          // not what this loop covers.
          for (DeployEp ep : metaData.getDeployEps()) {
            // The selected key is 0 or 1 as text, parsed back to an Integer.
            ep.getDmArchIni().setArchWaitApply(Integer.valueOf(archWaitApplyItem.getValueAsString()));
          }
        }
      });
      // The keys double as the values shown, so the selected text is always "0" or "1" and
      // Integer.valueOf cannot fail on it.
      LinkedHashMap<String, String> archWaitApplyMap = new LinkedHashMap<String, String>();
      archWaitApplyMap.put("0", "0");
      archWaitApplyMap.put("1", "1");
      archWaitApplyItem.setValueMap(archWaitApplyMap);
      items.add(archWaitApplyItem);
    }

    this.archReserveTimeItem = new TextItem();
    archReserveTimeItem.setTitle("ARCH_RESERVE_TIME");
    archReserveTimeItem.setColSpan(1);
    archReserveTimeItem.setWidth("*");
    this.archReserveTimeItem.addChangedHandler(new ChangedHandler() {
      @Override
      public void onChanged(ChangedEvent event) {
        // The code treats -1 as rejected input. The accepted range starts at 0, so -1 cannot be a
        // valid value, and on rejection no endpoint is changed.
        long value = getLongValue(archReserveTimeItem, 0, Integer.MAX_VALUE, false);
        if (value != -1) {
          for (DeployEp ep : metaData.getDeployEps()) {
            ep.getDmArchIni().setArchReserveTime(value);
          }
        } else {
          return;
        }
      }

    });
    // The hint text is built from the same 0 to Integer.MAX_VALUE bounds that the handler
    // enforces.
    archReserveTimeItem.setHint(getStyleHint(getHintStr(10, 0, Integer.MAX_VALUE)));
    items.add(archReserveTimeItem);


    return items;
  }

  /**
   * The wait-apply item may never have been created, so both enable and disable skip null items.
   */
  protected void enableGlobalItems() {
    if (this.archWaitApplyItem != null) {
      this.archWaitApplyItem.enable();
    }
    if (this.archReserveTimeItem != null) {
      this.archReserveTimeItem.enable();
    }
  }

  protected void disableGlobalItems() {
    if (this.archWaitApplyItem != null) {
      this.archWaitApplyItem.disable();
    }
    if (this.archReserveTimeItem != null) {
      this.archReserveTimeItem.disable();
    }

  }

  /**
   * 获取归档配置的详情
   * 
   * @param deployEp
   * @param dmArchIni
   * @return
   */
  protected String getDisplayDmArchIniConfig(DeployEp deployEp, DmArchIni dmArchIni) {
    // Column 2 is rendered without HTML escaping, so the div wrapper and any separator markup take
    // effect. A typical result reads ARCH_DEST=path, separator, ARCH_FILE_SIZE=n, separator,
    // ARCH_SPACE_LIMIT=n, separator, ARCH_FLUSH_BUF_SIZE=n.
    String value = new StringBuilder().append("<div style=\"word-wrap:break-word;\">")
        .append("ARCH_DEST").append("=").append(dmArchIni.getArchDest())
        .append(getSeparatorStr()).append("ARCH_FILE_SIZE").append("=")
        .append(dmArchIni.getArchFileSize()).append(getSeparatorStr())
        .append("ARCH_SPACE_LIMIT").append("=").append(dmArchIni.getArchSpaceLimit())
        .append(getSeparatorStr()).append("ARCH_FLUSH_BUF_SIZE").append("=")
        .append(dmArchIni.getArchFlushBufSize()).toString();

    // The timer name is joined with a plain comma rather than getSeparatorStr, and only when the
    // endpoint has a timer.
    if (deployEp.getTimer() != null) {
      value = new StringBuilder().append(value).append(",").append("ARCH_TIMER_NAME")
          .append("=").append(deployEp.getTimer().getName()).toString();
    }

    // Custom parameters are listed only when the map is non-empty, as pairs joined by semicolons
    // inside parentheses.
    if (!CMiscUtil.isEmpty(deployEp.getDmArchIni().getModifyIniValueMap())) {
      value = new StringBuilder().append(value).append(",")
          .append("自定义参数")
          .append("=(")
          .append(CStringUtil.convertMapToStr(deployEp.getDmArchIni().getModifyIniValueMap(), ";"))
          .append(")").toString();
    }

    value = new StringBuilder().append(value).append("</div>").toString();
    return value;
  }

  protected CommonTreeTable createTable() {
    CommonTreeTable table = new CommonTreeTable() {
      @Override
      protected String[] getColumnHeaders() {
        // Three columns in order: endpoint type, display name, and the configuration summary from
        // getDisplayDmArchIniConfig.
        return new String[] {"实例类型", "实例名", "参数配置详情"};
      }

      @Override
      protected Object getColumnWidthCommon(int columnIndex) {
        // Type and name get fixed pixel widths, and the detail column takes the remaining space.
        switch (columnIndex) {
          case 0:
            return 120;
          case 1:
            return 160;
          default:
            return "*";
        }
      }

      @Override
      protected Alignment getColumnAlign(int columnIndex) {
        switch (columnIndex) {
          case 0:
            return Alignment.LEFT;
          default:
            return Alignment.LEFT;
        }
      }

      @Override
      protected boolean getColumnEscapeHTML(int columnIndex) {
        // Columns 0 and 2 return HTML, so escaping is turned off for them; the name column keeps
        // the base class behaviour.
        if (columnIndex == 0 || columnIndex == 2) {
          return false;
        }
        return super.getColumnEscapeHTML(columnIndex);
      }


      @Override
      protected Object getColumnText(Object element, int columnIndex) {
        DeployEp deployEp = (DeployEp) element;
        DmArchIni dmArchIni = deployEp.getDmArchIni();

        switch (columnIndex) {
          case 0:
            return deployEp.getEpTypeStr();
          case 1:
            return deployEp.getDisplayName(true, false, false, true);
          case 2:
            return getDisplayDmArchIniConfig(deployEp, dmArchIni);
          default:
            return null;
        }
      }

      @Override
      protected String getColumnIdText(Object element) {
        DeployEp deployEp = (DeployEp) element;
        return new StringBuilder().append("deploy_ep_").append(deployEp.getId()).toString();
      }

      @Override
      protected String getColumnParentIdText(Object element) {
        DeployEp deployEp = (DeployEp) element;
        // A primary is a root row. A grouped standby is nested under its group's primary, found by
        // building that primary's row id. An endpoint with no group is also a root.
        if (deployEp.getEpType() == DeployEp.EpType.PRIMARY) {
          return null;
        }
        if (deployEp.getDeployGroup() != null) {
          return new StringBuilder().append("deploy_ep_")
              .append(deployEp.getDeployGroup().getPrimaryEp().getId()).toString();
        } else {
          return null;
        }
      }
    };

    table.addSelectionChangedHandler(new SelectionChangedHandler() {
      @Override
      public void onSelectionChanged(SelectionEvent event) {
        // saveEditItem must run while selectDeployEp still points at the previous endpoint, so
        // that uncommitted field text is stored there before the new row is loaded.
        if (selectDeployEp != null) {
          saveEditItem();
        }
        Object[] elements = dmArchiniTable.getSelectElements();
        if (elements != null && elements.length > 0) {
          // Only the first selected element is edited, even if several rows are selected.
          selectDeployEp = (DeployEp) elements[0];
        } else {
          selectDeployEp = null;
        }
        selectionChanged();
      }
    });
    return table;
  }

  protected void selectionChanged() {
    // A typed null String picks the String overload of setValue for clearing fields.
    String nullStr = null;
    if (selectDeployEp != null) {
      DmArchIni dmArchIni = getDmArchIni();
      archDestItem.setValue(dmArchIni.getArchDest());
      useDefaultArchDestItem.setValue(dmArchIni.isDefaultArchPath());
      // Firing the change runs the default-path handler. It enables or disables the path field and
      // browse button, stores the flag back, and, when the flag is set, resets ARCH_DEST to the
      // default and refreshes the row.
      useDefaultArchDestItem.fireEvent(new ChangedEvent(this.useDefaultArchDestItem.getJsObj()));
      archFileSizeItem.setValue(dmArchIni.getArchFileSize());
      archSpaceLimitItem.setValue(dmArchIni.getArchSpaceLimit());
      archFlushBufSizeItem.setValue(dmArchIni.getArchFlushBufSize());
      if (selectDeployEp.getTimer() != null) {
        archTimerNameItem.setValue(selectDeployEp.getTimer().getName());
      } else {
        archTimerNameItem.setValue(nullStr);
      }
      customIniParamItem.setValue(CStringUtil
          .convertMapToStr(selectDeployEp.getDmArchIni().getModifyIniValueMap(), ";"));
      // Only asynchronous standbys may have a timer, matching the check in beforeNextPageShow, so
      // the timer controls are disabled for every other type.
      if (selectDeployEp.getEpType() == DeployEp.EpType.STANDBY_ASYNC) {
        archTimerNameItem.enable();
        timerConifgItem.enable();
      } else {
        archTimerNameItem.disable();
        timerConifgItem.disable();
      }
    } else {
      // With nothing selected every field is cleared and the timer controls are disabled. The
      // other fields stay enabled, but their handlers ignore input because selectDeployEp is null.
      archDestItem.setValue(nullStr);
      useDefaultArchDestItem.setValue(nullStr);
      archFileSizeItem.setValue(nullStr);
      archSpaceLimitItem.setValue(nullStr);
      archFlushBufSizeItem.setValue(nullStr);
      archTimerNameItem.setValue(nullStr);
      customIniParamItem.setValue(nullStr);
      archTimerNameItem.disable();
      timerConifgItem.disable();
    }
  }

  @Override
  protected void createEditForm(DynamicForm form) {
    // Kept so the configure-archive checkbox can enable or disable the whole editor.
    this.editorForm = form;
    form.setMargin(25);
    form.setNumCols(4);
    // Four columns: title, field, a narrow column for the browse and configure buttons or the
    // default checkbox, and a hint.
    form.setColWidths(new Object[] {"150", "*", "40", "*"});
    form.setCellPadding(5);
    List<FormItem> items = createEditItems();

    applyButton = new ButtonItem();
    applyButton.setTitle("应用到其它实例");
    applyButton.setAlign(Alignment.CENTER);
    applyButton.setWidth(100);
    applyButton.setColSpan(2);
    applyButton.addClickHandler(new ClickHandler() {
      @Override
      public void onClick(ClickEvent event) {
        apply();
      }
    });
    items.add(applyButton);

    form.setFields(items.toArray(new FormItem[items.size()]));
  }

  protected void apply() {

    // Without a selection there are no source values to copy.
    if (selectDeployEp == null) {
      return;
    }
    List<DeployApplyKVParam> params =
        buildDmArchiniParams(selectDeployEp.getDmArchIni(), selectDeployEp.getTimer());
    List<DeployApplicable> otherEps = new ArrayList<DeployApplicable>();

    // The candidates are every table row except the source endpoint, compared with equals.
    Object[] elements = dmArchiniTable.getElements();
    for (Object element : elements) {
      if (!element.equals(selectDeployEp)) {
        otherEps.add((DeployEp) element);
      }
    }

    DeployApplyParamToOtherDialog dlg =
        new DeployApplyParamToOtherDialog(params, otherEps) {

          @Override
          protected void executeApply(List<DeployApplicable> selectEpList,
              List<DeployApplyKVParam> selectParamList) {

            // Each chosen parameter is written to each chosen endpoint through setParamValue,
            // which gives ARCH_DEST and ARCH_TIMER_NAME special treatment.
            for (DeployApplicable selectEp : selectEpList) {
              for (DeployApplyKVParam param : selectParamList) {
                setParamValue((DeployEp) selectEp, ((DeployEp) selectEp).getDmArchIni(), param);
              }
            }

            // Only the changed rows are redrawn. The editor is not reloaded because the source
            // endpoint is never a target.
            dmArchiniTable
                .refreshElements(selectEpList.toArray(new DeployEp[selectEpList.size()]));

          }
        };
    dlg.draw();
  }

  protected boolean saveEditItem() {

    // Firing editor-exit on the four free-text fields runs their validation and storing handlers.
    // The timer and custom-parameter values need no step here because their dialogs write to the
    // endpoint directly.
    archDestItem.fireEvent(new EditorExitEvent(this.archDestItem.getJsObj()));
    archFileSizeItem.fireEvent(new EditorExitEvent(this.archFileSizeItem.getJsObj()));
    archSpaceLimitItem.fireEvent(new EditorExitEvent(this.archSpaceLimitItem.getJsObj()));
    archFlushBufSizeItem.fireEvent(new EditorExitEvent(this.archFlushBufSizeItem.getJsObj()));

    // Always returns true, even when a field was rejected and restored to its stored value.
    return true;
  }


  protected List<FormItem> createEditItems() {
    List<FormItem> items = new ArrayList<FormItem>();
    archDestItem = new DirtyTextItem();
    archDestItem.setTitle("ARCH_DEST");
    archDestItem.setColSpan(1);
    archDestItem.setWidth("*");
    // On leaving the field, a non-empty trimmed path is stored and the row refreshed. An empty
    // path shows an error and puts the stored value back.
    archDestItem.addBlurHandler(new EditorExitHandler() {
      @Override
      public void onEditorExit(EditorExitEvent event) {
        if (selectDeployEp != null) {
          String archDest =
              CStringUtil.trimToEmpty(archDestItem.getValueAsString());
          if (CStringUtil.isEmpty(archDest)) {
            SimpleMessageDialog.openError("ARCH_DEST不能为空!");
            archDestItem.setValue(getDmArchIni().getArchDest());
            return;
          }
          getDmArchIni().setArchDest(archDest);
          refreshEp();
        }

      }
    });

    items.add(archDestItem);

    browseArchDestItem = new ButtonItem();
    browseArchDestItem.setTitle("浏览");
    browseArchDestItem.setWidth(60);
    browseArchDestItem.setWrapTitle(false);
    browseArchDestItem.setColSpan(1);
    browseArchDestItem.setStartRow(false);
    browseArchDestItem.setEndRow(false);
    browseArchDestItem.setShowTitle(false);
    browseArchDestItem.addClickHandler(new ClickHandler() {

      @Override
      public void onClick(ClickEvent event) {
        // The dialog is opened for the selected endpoint's host, using its outer IP.
        if (selectDeployEp == null) {
          return;
        }
        RemoteFileDialog dlg =
            new RemoteFileDialog(selectDeployEp.getDeployMainframe().getOuterIp(), 2) {
              @Override
              protected void okPressed() {
                super.okPressed();
                RemoteFile[] remoteFiles = getSelectFiles();
                // Only the first chosen entry's path is used, and nothing changes if the user
                // picked nothing.
                if (remoteFiles != null && remoteFiles.length > 0) {
                  archDestItem.setValue(remoteFiles[0].getPath());
                  // The editor-exit event runs the field's exit handler, which stores the path.
                  archDestItem.fireEvent(new EditorExitEvent(archDestItem.getJsObj()));
                }
              }
            };
        dlg.draw();
      }
    });

    items.add(browseArchDestItem);

    useDefaultArchDestItem = new CheckboxItem();
    useDefaultArchDestItem.setTitle("使用默认值");
    useDefaultArchDestItem.setColSpan(1);
    useDefaultArchDestItem.setStartRow(false);
    useDefaultArchDestItem.setEndRow(false);
    useDefaultArchDestItem.setShowTitle(false);
    useDefaultArchDestItem.addChangedHandler(new ChangedHandler() {
      @Override
      public void onChanged(ChangedEvent event) {
        // The path field and browse button are toggled before the null check, so the controls
        // follow the checkbox even with no endpoint selected.
        if (useDefaultArchDestItem.getValueAsBoolean()) {
          archDestItem.setDisabled(true);
          browseArchDestItem.disable();
        } else {
          archDestItem.setDisabled(false);
          browseArchDestItem.enable();
        }
        if (selectDeployEp == null) {
          return;
        }
        DmArchIni dmarchIni = getDmArchIni();
        dmarchIni.setDefaultArchPath(useDefaultArchDestItem.getValueAsBoolean());
        // Turning the default on overwrites ARCH_DEST with the endpoint's default. Turning it off
        // keeps the current path for the user to edit.
        if (dmarchIni.isDefaultArchPath()) {
          String defaultArchDest = getDefaultArchDest();
          dmarchIni.setArchDest(defaultArchDest);
          archDestItem.setValue(defaultArchDest);
        }
        refreshEp();
      }
    });
    items.add(useDefaultArchDestItem);

    archFileSizeItem = new DirtyTextItem();
    archFileSizeItem.setTitle("ARCH_FILE_SIZE");
    archFileSizeItem.setColSpan(1);
    archFileSizeItem.setWidth("*");
    archFileSizeItem.setStartRow(true);
    archFileSizeItem.addBlurHandler(new EditorExitHandler() {
      @Override
      public void onEditorExit(EditorExitEvent event) {
        if (selectDeployEp != null) {
          // Allowed range is 64 to 2048. The code treats -1 as rejection and restores the stored
          // size.
          int archFileSize = getIntergerValue(archFileSizeItem, 64, 2048);
          if (archFileSize != -1) {
            getDmArchIni().setArchFileSize(archFileSize);
            refreshEp();
          } else {
            archFileSizeItem.setValue(getDmArchIni().getArchFileSize());
          }
        }
      }
    });
    items.add(archFileSizeItem);

    // The hint is built from the same 64 to 2048 bounds.
    this.archFileSizeHintItem = newHintItem(getHintStr(1, 64, 2048));
    archFileSizeHintItem.setColSpan(2);
    items.add(archFileSizeHintItem);

    archSpaceLimitItem = new DirtyTextItem();
    archSpaceLimitItem.setTitle("ARCH_SPACE_LIMIT");
    archSpaceLimitItem.setColSpan(1);
    archSpaceLimitItem.setWidth("*");
    archSpaceLimitItem.setStartRow(true);
    archSpaceLimitItem.addBlurHandler(new EditorExitHandler() {
      @Override
      public void onEditorExit(EditorExitEvent event) {
        // Accepts 0, meaning no limit, or a value from 1024 to 4294967294. For example, "0" is
        // stored, "512" fails the range test, and "abc" fails parsing; each failure shows an
        // error, refocuses the field and restores the stored value.
        if (selectDeployEp != null) {
          String spaceLimitText = CStringUtil
              .trimToEmpty(archSpaceLimitItem.getValueAsString());
          if (CStringUtil.isEmpty(spaceLimitText)) {
            SimpleMessageDialog.openError(archSpaceLimitItem.getTitle() + "值不能为空!");
            archSpaceLimitItem.focusInItem();
            archSpaceLimitItem.setValue(getDmArchIni().getArchSpaceLimit());
            return;
          }
          long numValue = -1;
          try {
            // Parsing as long lets values above the int range, such as 4294967294, through.
            numValue = Long.valueOf(spaceLimitText);
          } catch (Exception e) {
            SimpleMessageDialog.openError(new StringBuilder()
                .append(archSpaceLimitItem.getTitle()).append("值必须为0或者")
                .append(1024).append("~").append(4294967294L).append("!").toString());
            archSpaceLimitItem.focusInItem();
            archSpaceLimitItem.setValue(getDmArchIni().getArchSpaceLimit());
            return;
          }
          if (numValue != 0 && (numValue < 1024l || numValue > 4294967294L)) {
            SimpleMessageDialog.openError(new StringBuilder()
                .append(archSpaceLimitItem.getTitle()).append("值必须为0或者")
                .append(1024).append("~").append(4294967294L).append("!").toString());
            archSpaceLimitItem.focusInItem();
            archSpaceLimitItem.setValue(getDmArchIni().getArchSpaceLimit());
            return;
          }
          getDmArchIni().setArchSpaceLimit(numValue);
          refreshEp();
        }
      }
    });

    items.add(archSpaceLimitItem);

    this.archSpaceLimitHintItem =
        newHintItem(getHintStr(1, 1024L, 4294967294L, "0表示无限制"));
    archSpaceLimitHintItem.setColSpan(2);
    items.add(archSpaceLimitHintItem);

    archFlushBufSizeItem = new DirtyTextItem();
    archFlushBufSizeItem.setTitle("ARCH_FLUSH_BUF_SIZE");
    archFlushBufSizeItem.setColSpan(1);
    archFlushBufSizeItem.setWidth("*");
    archFlushBufSizeItem.setStartRow(true);
    archFlushBufSizeItem.addBlurHandler(new EditorExitHandler() {
      @Override
      public void onEditorExit(EditorExitEvent event) {
        if (selectDeployEp != null) {
          // Allowed range is 0 to 128, where 0 turns merged flushing off according to the hint. -1
          // means rejection.
          int archFlushBufSize = getIntergerValue(archFlushBufSizeItem, 0, 128);
          if (archFlushBufSize != -1) {
            getDmArchIni().setArchFlushBufSize(archFlushBufSize);
            refreshEp();
          } else {
            archFlushBufSizeItem.setValue(getDmArchIni().getArchFlushBufSize());
          }
        }
      }
    });

    items.add(archFlushBufSizeItem);

    this.archFlushBufSizeHintItem =
        newHintItem(getHintStr(1, 0, 128, "0表示不使用归档合并刷盘"));
    archFlushBufSizeHintItem.setColSpan(2);
    items.add(archFlushBufSizeHintItem);

    archTimerNameItem = new DirtyTextItem();
    archTimerNameItem.setTitle("ARCH_TIMER_NAME");
    archTimerNameItem.setColSpan(1);
    archTimerNameItem.setWidth("*");
    // The timer name cannot be typed; it changes only through the timer dialog.
    archTimerNameItem.setDisabled(true);
    archTimerNameItem.setStartRow(true);
    items.add(archTimerNameItem);

    timerConifgItem = new ButtonItem();
    timerConifgItem.setTitle("配置");
    timerConifgItem.setWidth(60);
    timerConifgItem.setColSpan(1);
    timerConifgItem.setStartRow(false);
    timerConifgItem.setEndRow(false);
    timerConifgItem.addClickHandler(new ClickHandler() {

      @Override
      public void onClick(ClickEvent event) {
        if (selectDeployEp == null) {
          return;
        }
        // A missing Timer or DmTimerIni is created and attached before the dialog opens, so the
        // dialog edits objects that the endpoint and metaData already hold.
        if (selectDeployEp.getTimer() == null) {
          selectDeployEp.setTimer(new Timer());
        }
        if (metaData.getTimerIni() == null) {
          metaData.setTimerIni(new DmTimerIni());
        }
        DeployDwTimerDialog dlg = new DeployDwTimerDialog(selectDeployEp.getTimer(),
            metaData.getTimerIni()) {

          @Override
          protected void okPressed() {
            super.okPressed();
            // After OK, the name is read back from the endpoint's timer and the row is redrawn.
            archTimerNameItem.setValue(selectDeployEp.getTimer().getName());
            refreshEp();
          }
        };
        dlg.draw();


      }
    });
    items.add(timerConifgItem);

    customIniParamItem = new DirtyTextItem();
    customIniParamItem.setTitle("自定义参数配置");
    customIniParamItem.setWrapTitle(false);
    customIniParamItem.setWidth("*");
    customIniParamItem.setColSpan(1);
    // The custom-parameter text is display only; the map itself is edited through the dialog.
    customIniParamItem.setDisabled(true);
    customIniParamItem.setShowHintInField(true);
    customIniParamItem.setHint("点击配置按钮进行设置");
    items.add(customIniParamItem);

    customIniParamButton = new ButtonItem();
    customIniParamButton.setTitle("配置");
    customIniParamButton.setWidth(60);
    customIniParamButton.setColSpan(1);
    customIniParamButton.setStartRow(false);
    customIniParamButton.setEndRow(false);
    customIniParamButton.addClickHandler(new ClickHandler() {
      @Override
      public void onClick(ClickEvent event) {
        if (selectDeployEp == null) {
          return;
        }
        CustomizedIniParamDialog dlg = new CustomizedIniParamDialog(
            selectDeployEp.getDmArchIni().getModifyIniValueMap()) {
          @Override
          protected String getDialogTitle() {
            return "配置自定义dmarch.ini参数";
          }

          @Override
          protected void afterOkPressed(Map<String, String> newIniParamMap) {
            // Checked again because the selection can change while the dialog is open.
            if (selectDeployEp == null) {
              return;
            }
            // The new map replaces the endpoint's map outright before the text field is updated.
            selectDeployEp.getDmArchIni().setModifyIniValueMap(newIniParamMap);

            String newValue = CStringUtil.convertMapToStr(newIniParamMap, ";");
            final String oldValue = customIniParamItem.getValueAsString();
            // The change event is fired only when the semicolon-joined text differs, and it
            // carries the old and new text explicitly through the overridden getters.
            if (!CStringUtil.equals(newValue, oldValue)) {
              customIniParamItem.setValue(newValue);
              customIniParamItem.fireEvent(new ChangeEvent(customIniParamItem.getJsObj()) {
                @Override
                public Object getOldValue() {
                  return oldValue;
                }

                @Override
                public Object getValue() {
                  return newValue;
                }
              });
            }
            refreshEp();
          }
        };
        dlg.draw();
      }
    });
    items.add(customIniParamButton);
    return items;
  }

  protected DmArchIni getDmArchIni() {
    // Requires selectDeployEp to be non-null; each caller checks this first.
    return selectDeployEp.getDmArchIni();
  }

  protected void refreshEp() {
    // Redraws only the selected endpoint's row so its summary column shows the stored values.
    dmArchiniTable.refreshElement(selectDeployEp);
  }

  protected void setParamValue(DeployEp selectEp, DmArchIni dmArchIni, DeployApplyKVParam param) {
    // Parameter names match those produced by buildDmArchiniParams, and the casts expect the value
    // types stored there.
    if (param.getParamName().equals("ARCH_DEST")) {
      // The DEFAULT marker gives each target its own default path rather than copying the source
      // endpoint's path.
      if (param.getParamValue().equals(DEFAULT)) {
        dmArchIni.setDefaultArchPath(true);
        dmArchIni.setArchDest(selectEp.getDefaultArchDest());
      } else {
        dmArchIni.setDefaultArchPath(false);
        dmArchIni.setArchDest((String) param.getParamValue());
      }
    } else if (param.getParamName().equals("ARCH_FILE_SIZE")) {
      dmArchIni.setArchFileSize((Integer) param.getParamValue());
    } else if (param.getParamName().equals("ARCH_SPACE_LIMIT")) {
      dmArchIni.setArchSpaceLimit((Long) param.getParamValue());
    } else if (param.getParamName().equals("ARCH_FLUSH_BUF_SIZE")) {
      dmArchIni.setArchFlushBufSize((Integer) param.getParamValue());
    } else if (param.getParamName().equals("ARCH_TIMER_NAME")) {
      // Gives the target the same Timer object the source endpoint holds, not the name stored in
      // the parameter.
      selectEp.setTimer(this.selectDeployEp.getTimer());
    } else if (param.getParamName().equals("自定义参数配置")) {
      dmArchIni.setModifyIniValueMap((Map<String, String>) param.getParamValue());
    }
  }

  protected List<DeployApplyKVParam> buildDmArchiniParams(DmArchIni dmArchIni, Timer timer) {
    List<DeployApplyKVParam> params = new ArrayList<DeployApplyKVParam>();
    DeployApplyKVParam param;

    // ARCH_DEST is not offered for the remote archive type, so it is never copied in that case.
    if (!(dmArchIni.getArchType().equals(DmArchIni.ARCH_TYPE_REMOTE))) {
      param = new DeployApplyKVParam();
      param.setParamName("ARCH_DEST");
      // When the default path is in use, the marker is sent instead of the path, and the parameter
      // starts checked.
      param.setParamValue(dmArchIni.isDefaultArchPath() ? DEFAULT : dmArchIni.getArchDest());
      param.setDefaultChecked(dmArchIni.isDefaultArchPath());
      param.setDirty(archDestItem.isDirty());
      params.add(param);
    }
    param = new DeployApplyKVParam();
    param.setParamName("ARCH_FILE_SIZE");
    param.setParamValue(dmArchIni.getArchFileSize());
    param.setDirty(archFileSizeItem.isDirty());
    params.add(param);

    param = new DeployApplyKVParam();
    param.setParamName("ARCH_SPACE_LIMIT");
    param.setParamValue(dmArchIni.getArchSpaceLimit());
    param.setDirty(archSpaceLimitItem.isDirty());
    params.add(param);

    param = new DeployApplyKVParam();
    param.setParamName("ARCH_FLUSH_BUF_SIZE");
    param.setParamValue(dmArchIni.getArchFlushBufSize());
    param.setDirty(archFlushBufSizeItem.isDirty());
    params.add(param);

    // ARCH_TIMER_NAME is offered only when the source endpoint has a timer.
    if (timer != null) {
      param = new DeployApplyKVParam();
      param.setParamName("ARCH_TIMER_NAME");
      param.setParamValue(timer.getName());
      param.setDirty(archTimerNameItem.isDirty());
      params.add(param);
    }

    param = new DeployApplyKVParam();
    param.setParamName("自定义参数配置");
    param.setParamValue(dmArchIni.getModifyIniValueMap());
    // The raw map is the value that gets applied; the semicolon-joined text is only for display in
    // the dialog.
    param.setParamDisplayValue(
        CStringUtil.convertMapToStr(dmArchIni.getModifyIniValueMap(), ";"));
    param.setDirty(customIniParamItem.isDirty());
    params.add(param);

    return params;
  }

  protected String getDefaultArchDest() {
    // Each endpoint has its own default, so this depends on which endpoint is selected.
    return this.selectDeployEp.getDefaultArchDest();
  }

}
