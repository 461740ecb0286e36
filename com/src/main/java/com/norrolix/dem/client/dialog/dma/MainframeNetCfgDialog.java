/*
 * Lets the user view and edit the inner and outer IP of each host, either for all hosts or for one
 * given host. refresh asks the host service for hosts. extract keeps the returned objects in
 * orgmfMap by ID and puts trimmed copies into mfs, and the table shows and edits only those
 * copies. The cell formatter puts a dirty icon on an IP cell whose copy differs from its original.
 * Save first sends mfs to a duplicate check, may ask the user to confirm, then stores mfs and
 * reloads so copies and originals match again.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeInfo;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonSearchItem;
import com.norrolix.common.gwt.util.CHtmlUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.filter.MainframeFilter;
import com.norrolix.dem.client.service.dma.IMainframeService;
import com.norrolix.dem.client.service.dma.IMainframeServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MainframeNetCfgDialog extends BaseDialog
{
    public static final String TITLE = "配置网络";

    // 过滤器分类
    private final String FILTER_ALL = "-1";

    /**
     * Filter combo value for hosts not yet configured; it is the default selection and is passed
     * to the service as the filter value unchanged.
     */
    private final String FILTER_NOT_CFG_NET = "0";

    // 主机服务器端方法
    private IMainframeServiceAsync mfService = GWT.create(IMainframeService.class);

    // 过滤文本框
    private CommonSearchItem filterTextItem;

    private CommonTable configTable;

    /**
     * Editable copies shown in the table, in the order the service returned them; save sends this
     * whole array, and the duplicate check answers with indexes into it.
     */
    private Mainframe[] mfs;

    // 原始主机，按ID索引，用来与mfs数组进行比较
    private Map<String, Mainframe> orgmfMap;

    // 主机网络配置过滤下拉框
    private SelectItem mfNetCfgItem;

    // 指定的单个主机，为空时显示全部主机
    private Mainframe mf;

    public MainframeNetCfgDialog()
    {
    }

    public MainframeNetCfgDialog(Mainframe mf)
    {
        this();
        this.mf = mf;
    }

    @Override
    protected String getDialogImg()
    {
        return Images.NET_CONFIG;
    }

    @Override
    protected String getDialogTitle()
    {
        if (mf == null)
        {
            return TITLE;
        }
        else
        {
            // Example: a host named web01 gives the title followed by - "web01".
            return TITLE + " - " + "\"" + mf.getName() + "\"";
        }
    }

    @Override
    protected boolean isModal()
    {
        return true;
    }

    @Override
    protected int getDialogMMCButton()
    {
        return 6;
    }

    @Override
    protected int getDialogSize()
    {
        return 3;
    }

    @Override
    protected void createDialogArea(VLayout layout)
    {
        layout.setMembersMargin(0);
        // The toolbar goes above the table; createToolbar also builds the filter combo that
        // refresh reads.
        this.createToolbar(layout);
        this.createTable(layout);
    }

    @Override
    protected int getOCButton()
    {
        return 1;
    }

    @Override
    protected String getOKButtonTitle()
    {
        return "关闭";
    }

    @Override
    protected void initDialog()
    {
        // Loads the hosts once the dialog opens; the table stays empty until the async call
        // returns.
        this.refresh();
    }

    private void createToolbar(VLayout layout)
    {
        ToolStrip toolStrip = new ToolStrip();
        toolStrip.setWidth100();
        toolStrip.setHeight(30);
        layout.addMember(toolStrip);

        // 保存按钮
        CommonButton saveButton = new CommonButton(1);
        saveButton.setTitle("保存");
        saveButton.setIcon(Images.SAVE);
        toolStrip.addMember(saveButton);
        saveButton.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                // Saving starts with the duplicate check; the dialog stays open afterwards.
                checkAndSaveConfig();
            }
        });

        toolStrip.addSeparator();

        // 刷新按钮
        CommonButton refreshButton = new CommonButton(1);
        refreshButton.setTitle("刷新");
        refreshButton.setIcon(Images.REFRESH);
        toolStrip.addMember(refreshButton);
        refreshButton.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                refresh();
            }
        });

        // Batch editing, the network filter and text search exist only when no single host was
        // given, so filterTextItem and mfNetCfgItem stay null in single-host mode.
        if (mf == null)
        {
            toolStrip.addSeparator();

            // 批量配置按钮
            CommonButton batchButton = new CommonButton(1);
            batchButton.setTitle("批量配置");
            batchButton.setIcon(Images.EDIT_BATCH);
            toolStrip.addMember(batchButton);
            batchButton.addClickHandler(new ClickHandler() {
                public void onClick(ClickEvent event) {
                    Object[] mainframes = configTable.getElements();
                    // Checks the rows currently shown, so a text search that matches nothing also
                    // blocks batch editing.
                    if (mainframes == null || mainframes.length == 0) {
                        SimpleMessageDialog.openError("没有需要配置的主机!");
                        return;
                    }
                    new BatchConfigDialog(configTable).draw();
                }
            });

            toolStrip.addSeparator();

            // 过滤下拉框
            LinkedHashMap<String, String> netTypeValue = new LinkedHashMap<String, String>();
            netTypeValue.put(FILTER_ALL, "所有");
            netTypeValue.put(FILTER_NOT_CFG_NET, "未配置");

            mfNetCfgItem = new SelectItem();
            mfNetCfgItem.setTitle("过滤");
            mfNetCfgItem.setWidth(120);
            mfNetCfgItem.setShowTitle(true);
            mfNetCfgItem.setWrapTitle(false);
            mfNetCfgItem.setValueMap(netTypeValue);
            // Starts on the not-configured value, so the first load sends that filter.
            mfNetCfgItem.setValue(FILTER_NOT_CFG_NET);
            toolStrip.addFormItem(mfNetCfgItem);
            mfNetCfgItem.addChangedHandler(new ChangedHandler() {
                public void onChanged(ChangedEvent event) {
                    // Changing the filter reloads from the service, which clears the search text
                    // and discards unsaved edits because extract rebuilds mfs.
                    refresh();
                }
            });

            // 搜索框
            filterTextItem = new CommonSearchItem(2) {
                @Override
                protected void search(String searchString) {
                    // Filters only the hosts already loaded, without calling the service, so
                    // unsaved edits in the copies are kept.
                    filter();
                }
            };
            filterTextItem.setHint("IP/主机名");
            filterTextItem.setWidth("*");
            toolStrip.addFormItem(filterTextItem);
        }
    }

    private void createTable(VLayout layout)
    {
        configTable = new CommonTable() {
			@Override
            protected String[] getColumnHeaders()
            {
                return new String[] { "主机名称", "IP列表", "内网IP(双击编辑)", "外网IP(双击编辑)" };
            }

            @Override
            protected Object getColumnWidthCommon(int columnIndex) {
                Object result;

                // The name column and the two editable IP columns get fixed widths; the IP list
                // column takes the remaining space.
                switch (columnIndex) {
                case 0:
                    result = 200;
                    break;
                case 1:
                    result = "*";
                    break;
                case 2:
                case 3:
                    result = 110;
                    break;
                default:
                    result = super.getColumnWidthCommon(columnIndex);
                    break;
                }

                return result;

            }

            @Override
            protected Object getColumnText(Object element, int columnIndex)
            {
                Mainframe mf = (Mainframe) element;
                MainframeInfo mfInfo = mf.getMfInfo();
                Object value = null;
                switch (columnIndex)
                {
                case 0: // 主机名称
                    // Hosts not yet configured get a fail icon before the name; the name is
                    // escaped here because escaping for this column is turned off below.
                    if (mfInfo.isNetCfg())
                    {
                        value = CHtmlUtil.html2Escape(mfInfo.getHostName());
                    }
                    else
                    {
                        value = StyleUtil.imgHTML(Images.NODE_FAIL, 1) + CHtmlUtil.html2Escape(mfInfo.getHostName());
                    }
                    break;
                case 1: // IP列表
                    value = mfInfo.getIpsForDisplay();
                    break;
                case 2: // 内网IP
                    value = mfInfo.getInnerIp();
                    break;
                case 3: // 外网IP
                    value = mfInfo.getOuterIp();
                    break;

                default:
                    value = "";
                    break;
                }

                return value;
            }

            @Override
            protected boolean canEdit(int colNum)
            {
                // canModify below narrows which columns actually accept edits.
                return true;
            }

            @Override
            protected boolean getColumnEscapeHTML(int columnIndex) {
                // Column 0 carries icon HTML from getColumnText, and the cell formatter escapes
                // columns 2 and 3 itself before adding its own icon, so the table must not escape
                // them again.
                if (columnIndex == 0 || columnIndex == 2 || columnIndex == 3) {
                    return false;
                }
                return super.getColumnEscapeHTML(columnIndex);
            }

            @Override
            protected CellFormatter getCellFormatter(int colNum)
            {
                return new CellFormatter() {
                    @Override
                    public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
                        Object element = getElement(record);
                        Mainframe mf = (Mainframe) element;
                        MainframeInfo mfInfo = mf.getMfInfo();
                        String modifyHtml = StyleUtil.imgHTML(Images.DIRTY);

                        // Compares the edited copy with the original of the same ID from the last
                        // load; only the two IP columns use the result.
                        MainframeInfo orgMfInfo = orgmfMap.get(mf.getId()).getMfInfo();
                        if (colNum == 2) {
                            String text = value == null ? "" : CHtmlUtil.html2Escape(value.toString());
                            // 内网IP没发生改变
                            if (CStringUtil.equals(mfInfo.getInnerIp(), orgMfInfo.getInnerIp())) {
                                return text;
                            } else {
                                return modifyHtml + text;
                            }
                        } else if (colNum == 3) {
                            String text = value == null ? "" : CHtmlUtil.html2Escape(value.toString());
                            // 外网IP没发生改变
                            if (CStringUtil.equals(mfInfo.getOuterIp(), orgMfInfo.getOuterIp())) {
                                return text;
                            } else {
                                return modifyHtml + text;
                            }
                        }
                        // Other columns are returned as given; their escaping is decided in
                        // getColumnEscapeHTML.
                        return value.toString();
                    }
                };
            }

            @Override
            protected boolean cellSelect()
            {
                return true;
            }

            @Override
            protected boolean canModify(Object element, int columnIndex) {
                // Only the inner IP and outer IP columns accept edits.
                if (columnIndex != 2 && columnIndex != 3) {
                    return false;
                }

                return true;
            }

            @Override
            protected void modify(Object element, int columnIndex, Object newValue) {
                // A null value is ignored, and the field keeps its previous value.
                if (newValue == null) {
                    return;
                }
                Mainframe mf = (Mainframe) element;
                MainframeInfo mfInfo = mf.getMfInfo();
                if (columnIndex == 2) {
                    // Writes into the copy held in mfs, which the formatter compares with orgmfMap
                    // and which save sends.
                    mfInfo.setInnerIp(newValue.toString());
                }
                if (columnIndex == 3) {
                    mfInfo.setOuterIp(newValue.toString());
                }
            }

            @Override
            protected boolean canCustomizerEditor() {
                return true;
            }

            @Override
            protected FormItem getColumnEditor(Object element, int columnIndex, int rowNum, ListGridEditorContext context) {
                Mainframe mf = (Mainframe) element;
                MainframeInfo info = mf.getMfInfo();
                // Inner IP always gets a combo of the host's IP names; outer IP gets one only when
                // the host has a non-empty IP list, and otherwise uses the table's default editor.
                if (columnIndex == 2 || (columnIndex == 3 && info.getIpList() != null && info.getIpList().size() > 0)) {
                    ComboBoxItem item = new ComboBoxItem();
                    item.setValueMap(info.getIpListName().toArray(new String[0]));
                    return item;
                } else {
                    return super.getColumnEditor(columnIndex, columnIndex, rowNum, context);
                }
            }

            @Override
            protected long getPageSize()
            {
                return -1;
            }

        };

        configTable.setWidth100();
        configTable.setHeight100();
        configTable.setStyleName("unBorderTop");
        layout.addMember(configTable);
    }

    /**
     * 在现有表中过滤主机
     */
    private void filter() {
        // Trimmed and lowercased so that matching ignores case and surrounding spaces.
        String filterStr = CStringUtil.trimToEmpty(filterTextItem.getValueAsString()).toLowerCase();
        if (!CStringUtil.isEmpty(filterStr)) {
            configTable.removeElements();
            for (Mainframe mf : mfs) {
                MainframeInfo mfInfo = mf.getMfInfo();
                if (mfInfo != null) {
                    // Substring match on host name and display IPs joined together; for example
                    // "web" or "10.0" both keep a host web01 whose IPs show as 10.0.0.5.
                    if ((mfInfo.getHostName() + mfInfo.getIpsForDisplay())
                            .toLowerCase().contains(filterStr)) {
                        configTable.addElement(mf);
                    }
                }
            }
        } else {
            // An empty search shows all loaded copies again.
            configTable.setElements(mfs);
        }
    }

    /**
     * 刷新
     */
    private void refresh()
    {
        List<MainframeFilter> filters = new ArrayList<MainframeFilter>();

        // All-hosts mode filters by the combo value; single-host mode asks only for the given
        // host's ID.
        if (mf == null)
        {
            String filterValue = mfNetCfgItem.getValueAsString();
            // 选择“所有”以外的项时按网络配置过滤
            if (!CStringUtil.equals(filterValue, FILTER_ALL))
            {
                MainframeFilter filter = new MainframeFilter();
                filter.setFilterType(4);
                filter.setFilterValue(filterValue);
                filters.add(filter);
            }
        }
        else
        {
            MainframeFilter filter = new MainframeFilter();
            filter.setFilterType(2);
            filter.setFilterValue(mf.getId());
            filters.add(filter);
        }

        mfService.getMainframes(0L, 0L, filters, Mainframe.PROP_NULL, new AsyncCallback<List<Mainframe>>() {
            public void onSuccess(List<Mainframe> tmpMfList) {
                // The search text is cleared because the table is about to show the full new list.
                if (filterTextItem != null) {
                    filterTextItem.clear();
                }
                // Replaces mfs and orgmfMap before setElements, so the formatter finds the
                // original for every row it draws.
                extract(tmpMfList);
                configTable.setElements(mfs);
            }

            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("主机获取失败!", caught);
            }
        });
    }

    /**
     * 复制主机网络信息到mfs，原始主机存入orgmfMap
     *
     * @param tmpMfList
     */
    private void extract(List<Mainframe> tmpMfList) {
        // A fresh array and map on each call, so edits from an earlier load are discarded.
        mfs = new Mainframe[tmpMfList.size()];
        orgmfMap = new HashMap<String, Mainframe>();
        for (int i = 0; i < tmpMfList.size(); i++) {
            Mainframe mf = tmpMfList.get(i);
            MainframeInfo mfInfo = mf.getMfInfo();
            if (mfInfo != null) {
                // An empty outer or inner IP is filled from the suggested one on the original
                // before copying, so original and copy match and a suggestion shows as the value
                // without a dirty icon.
                if (CStringUtil.isEmpty(mfInfo.getOuterIp()) && CStringUtil.isNotEmpty(mfInfo.getSuggestOuterIp())) {
                    mfInfo.setOuterIp(mfInfo.getSuggestOuterIp());
                }
                if (CStringUtil.isEmpty(mfInfo.getInnerIp()) && CStringUtil.isNotEmpty(mfInfo.getSuggestInnerIp())) {
                    mfInfo.setInnerIp(mfInfo.getSuggestInnerIp());
                }
                // 只复制编辑和保存所需的主机信息
                Mainframe cpMf = new Mainframe();
                cpMf.setId(mf.getId());
                MainframeInfo cpMfInfo = new MainframeInfo();
                cpMfInfo.setNetCfg(mfInfo.isNetCfg());
                cpMfInfo.setHostName(mfInfo.getHostName());
                cpMfInfo.setOsArch(mfInfo.getOsArch());
                cpMfInfo.setOsDataModel(mfInfo.getOsDataModel());
                cpMfInfo.setOsName(mfInfo.getOsName());
                cpMfInfo.setOsVendor(mfInfo.getOsVendor());
                cpMfInfo.setOsVersion(mfInfo.getOsVersion());
                cpMfInfo.setOuterIp(mfInfo.getOuterIp());
                cpMfInfo.setInnerIp(mfInfo.getInnerIp());
                cpMfInfo.setIpList(mfInfo.getIpList());
                cpMf.setMfInfo(cpMfInfo);

                // Kept at the same index as in the service list, so mfs keeps the service order
                // that the duplicate check's indexes refer to.
                mfs[i] = cpMf;

                orgmfMap.put(mf.getId(), mf);
            }
        }
    }

    @Override
    protected void okPressed()
    {
        // Close only closes the dialog; unsaved IP edits are not sent, since saving happens only
        // through the toolbar button.
        this.onCloseDialog(null);
    }

    /**
     * 检查是否存在重复网络配置，确认后保存，不关闭对话框
     */
    private void checkAndSaveConfig() {
        // Sends every loaded copy, not only the edited or currently visible ones.
        mfService.checkSaveMainframeNetCfg(Arrays.asList(mfs), new AsyncCallback<String>() {
            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("检查网络配置失败!", caught);
            }

            @Override
            public void onSuccess(String result) {
                // A non-empty answer is a comma-separated list of indexes into mfs; for example
                // "0,3" selects mfs[0] and mfs[3] in the table.
                if (CStringUtil.isNotEmpty(result)) {
                    try {
                        // 选中重复配置的主机
                        String[] indexs = result.split(",");
                        Mainframe[] selectedMFs = new Mainframe[indexs.length];
                        for (int i = 0; i < indexs.length; i++) {
                            selectedMFs[i] = mfs[Integer.valueOf(indexs[i])];
                        }
                        configTable.selectElements(selectedMFs);
                    } catch (Throwable t) {
                        // 选中失败不影响保存确认
                    }
                    // Asks whether to save anyway; only the yes button goes on to saveConfig.
                    SimpleMessageDialog.openQuestion("存在重复网络配置信息,是否继续保存?",
                            new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {
                                public void onButtonClick(String buttonId) {
                                    if (buttonId == "是") {
                                        saveConfig();
                                    }
                                }
                            });
                } else {
                    // No duplicates were reported, so saving proceeds without asking.
                    saveConfig();
                }
            }
        });
    }

    /**
     * Stores all copies in mfs, then reloads on success so that originals match the saved values
     * and the dirty icons disappear.
     */
    private void saveConfig() {
        mfService.setMainframeNetCfg(Arrays.asList(mfs), new AsyncCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                refresh();
            }

            @Override
            public void onFailure(Throwable t) {
                // On failure nothing is reloaded, so the edits and dirty icons stay for another
                // try.
                SimpleMessageDialog.openError("保存网络配置失败!", t);
            }
        });
    }
}
