/*
 * Lets the user pick the hosts to deploy to, as a checkbox table of Mainframe rows with a refresh
 * button and a search box. Every refresh fetches the host list, narrowed by the trimmed search
 * text when there is any, and re-checks rows whose name appears in the metadata's selected list.
 * While the user checks and unchecks rows, a selection handler keeps that list in step, matching
 * hosts by name. Moving to the next page rebuilds the list from the table's checked rows and
 * refuses to advance when none is checked or any has no outer IP.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeInfo;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonSearchItem;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.filter.MainframeFilter;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 部署导向页面，用于对agent的选择
 * 
 */
public class DeploySelectDmagentPage extends BaseDeployPage {
    /**
     * Checkbox table of Mainframe elements; its checks drive both the metadata list and the
     * next-page validation.
     */
    private CommonTable dmagentTable;
    private TextItem searchItem;

    protected DeploySelectDmagentPage(DeployMetaData metaData) {
        // The id "page_select_dmagent" is the key DeploySelectionPage.getNextPage passes to
        // getPage, so the two must stay equal.
        super("page_select_dmagent", metaData);
        setTitle("环境准备");
        setDescription("请准备好要部署集群的主机，选择要部署的主机");
    }

    /**
     * 创建页面布局
     */
    @Override
    public void doCreatePageLayout(VLayout pageLayout) {
        ToolStrip toolStrip = new ToolStrip();
        toolStrip.setWidth100();
        toolStrip.setHeight(30);
        createToolStrip(toolStrip);
        pageLayout.addMember(toolStrip);
        dmagentTable = new CommonTable() {
            /**
             * 获取列的标题
             */
            @Override
            protected String[] getColumnHeaders() {
                return new String[] { "主机", "操作系统", "描述信息" };
            }

            @Override
            protected Object getColumnWidthCommon(int columnIndex) {
                // Host gets 150 and operating system 250; the description column takes the
                // remaining width through "*".
                switch (columnIndex) {
                case 0:
                    return 150;
                case 1:
                    return 250;
                default:
                    return "*";
                }
            }

            @Override
            protected boolean showCheckBox() {
                return true;
            }

            /**
             * 获取列对齐方式
             */
            @Override
            protected Alignment getColumnAlign(int columnIndex) {
                return Alignment.LEFT;
            }

            /**
             * 获取列内容
             */
            @Override
            protected Object getColumnText(Object element, int columnIndex) {
                Mainframe mf = (Mainframe) element;
                MainframeInfo mfInfo = mf.getMfInfo();
                String value = "";
                switch (columnIndex) {
                case 0:
                    value = mf.getName();
                    break;
                case 1:
                    value = mfInfo.getOsName();
                    break;
                // The description joins up to two notes. A null agent version gives the
                // unknown-version text. A version for which compareVersion against DEM.version is
                // non-zero gives the mismatch text quoting both versions, and a matching version
                // gives nothing. An empty outer IP then appends the network-not-configured note,
                // after a comma only when a first note exists, so a matching host with no IP shows
                // just that note.
                case 2:
                    if (mfInfo.getAgentVersion() == null) {
                        value = "版本未知";
                    } else if (CStringUtil.compareVersion(DEM.version, mfInfo.getAgentVersion()) != 0) {
                        value = new StringBuilder()
                                .append("代理版本(")
                                .append(mfInfo.getAgentVersion())
                                .append(")与工具支持版本(")
                                .append(DEM.version)
                                .append(")不一致")
                                .toString();
                    }
                    if (CStringUtil.isEmpty(mfInfo.getOuterIp())) {
                        if (CStringUtil.isNotEmpty(value)) {
                            value += ",";
                        }
                        value += "网络未配置";
                    }
                    break;
                }
                return value;
            }
        };
        dmagentTable.setCanEdit(false);
        dmagentTable.setWidth100();
        dmagentTable.setHeight100();
        dmagentTable.setStyleName("borderLeftAndRight");
        // 选择改变中
        dmagentTable.addSelectionChangedHandler(new SelectionChangedHandler() {
            public void onSelectionChanged(SelectionEvent event) {
                // Maps the event's record back to the Mainframe element behind it; rows with no
                // element are ignored.
                ListGridRecord record = ListGridRecord.getOrCreateRef(event.getRecord().getJsObj());
                Mainframe mainframe = (Mainframe) dmagentTable.getElement(record);
                if (mainframe != null) {
                    List<Mainframe> mainframes = metaData.getSelectMainframes();
                    // On check, the host is added unless a host with the same name is already
                    // listed; when the metadata has no list yet, a new one holding just this host
                    // is created and stored.
                    if (dmagentTable.isElementSelected(mainframe)) {
                        if (mainframes != null) {
                            boolean contain = false;
                            // 选择的Mainframe对象如果包含主机名相同的对象，则不添加
                            for (Mainframe tempMainframe : mainframes) {
                                // Names, not object identity, are the key here, the same key
                                // isMainframeSelected uses when a refresh re-checks rows.
                                if (tempMainframe.getName().equals(mainframe.getName())) {
                                    contain = true;
                                    break;
                                }
                            }
                            if (!contain) {
                                mainframes.add(mainframe);
                            }
                        } else {
                            mainframes = new ArrayList<Mainframe>();
                            mainframes.add(mainframe);
                            metaData.setSelectMainframes(mainframes);
                            return;
                        }
                    } else {
                        // On uncheck, the first listed host with the same name is removed; a null
                        // list means nothing was recorded, so there is nothing to remove.
                        if (mainframes != null) {
                            Mainframe removeMainframe = null;
                            for (Mainframe tempMainframe : mainframes) {
                                if (tempMainframe.getName().equals(mainframe.getName())) {
                                    removeMainframe = tempMainframe;
                                    break;
                                }
                            }
                            if (removeMainframe != null) {
                                mainframes.remove(removeMainframe);
                            }
                        }
                    }
                }
            }
        });
        pageLayout.addMember(dmagentTable);
    }

    /**
     * 导向页面创建ToolStrip
     */
    private void createToolStrip(ToolStrip toolStrip) {
        CommonButton refreshButton = new CommonButton(1);
        refreshButton.setTitle("刷新");
        refreshButton.setIcon(Images.REFRESH);
        refreshButton.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                refreshTableData();
            }
        });
        toolStrip.addMember(refreshButton);
        toolStrip.addSeparator();
        // The search does not use searchString directly; refreshTableData rereads and trims the
        // item's value.
        searchItem = new CommonSearchItem(1) {
            @Override
            protected void search(String searchString) {
                refreshTableData();
            }
        };
        searchItem.setHint("IP/主机名/MAC地址");
        toolStrip.addFormItem(searchItem);
        toolStrip.addFill();
    }

    @Override
    public void beforeNextPageShow(final BooleanCallback callBack) {
        // Validation runs on the table's current checked rows, not on the list the selection
        // handler maintained, and that list is replaced only when every checked host passes. For
        // example, with hosts A (outer IP set) and B (no outer IP) checked, the loop adds A, stops
        // at B with an error naming B, answers false and leaves the metadata untouched.
        Object[] elements = dmagentTable.getSelectElements();
        if (elements == null || elements.length == 0) {
            SimpleMessageDialog.openError("必须选择一个主机!");
            callBack.execute(false);
        } else {
            List<Mainframe> mainframes = new ArrayList<Mainframe>();
            Mainframe mainframe = null;
            for (Object element : elements) {
                mainframe = (Mainframe) element;
                if (CStringUtil.isEmpty(mainframe.getMfInfo().getOuterIp())) {
                    SimpleMessageDialog.openError(new StringBuilder().append(mainframe.getName()).append("未配置网络!")
                            .toString());
                    callBack.execute(false);
                    return;
                }
                mainframes.add(mainframe);
            }
            metaData.setSelectMainframes(mainframes);
            callBack.execute(true);
        }
    }

    @Override
    public void afterCurrentPageShow() {
        // The table is reloaded every time the page is shown, which also restores the checks from
        // the metadata.
        refreshTableData();
    }

    /**
     * 填充导向页面中的元数据
     */
    @Override
    protected void fillPage(DeployMetaData existMetaData) {
        // Copying the earlier selection into the current metadata lets the next refresh re-check
        // those hosts by name.
        metaData.setSelectMainframes(existMetaData.getSelectMainframes());
    }

    /**
     * 刷新表格数据
     */
    private void refreshTableData() {
        // A blank or whitespace-only search leaves filters null, so the fetch is not narrowed;
        // otherwise one filter of type 1 carries the trimmed text.
        String searchKey = CStringUtil.trimToEmpty(searchItem.getValueAsString());
        List<MainframeFilter> filters = null;
        if (CStringUtil.isNotEmpty(searchKey)) {
            filters = new ArrayList<MainframeFilter>();
            MainframeFilter filter = new MainframeFilter();
            filter.setFilterType(1);
            filter.setFilterValue(searchKey);
            filters.add(filter);
        }
        getMainframes(-1L, -1L, filters, Mainframe.PROP_NULL, new AsyncCallback<List<Mainframe>>() {
            @Override
            public void onSuccess(List<Mainframe> result) {
                // Rows are loaded before any are re-checked; each fetched host whose name is in
                // the metadata list is then selected again.
                dmagentTable.afterReloadData(result.toArray());
                for (Mainframe mainframe : result) {
                    if (isMainframeSelected(mainframe)) {
                        dmagentTable.selectElement(mainframe, false);
                    }
                }
            }

            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("主机获取失败!", caught);
            }
        });
    }

    /**
     * 判断mainframe是否被选中
     * 
     * @param mainframe 主机对象
     * @return true-被选中，false-未被选中
     */
    private boolean isMainframeSelected(Mainframe mainframe) {
        // A null or empty list means nothing is selected; otherwise the first name match returns
        // true.
        List<Mainframe> selectMainframes = this.metaData.getSelectMainframes();
        if (selectMainframes != null && selectMainframes.size() > 0) {
            for (Mainframe selectMainframe : selectMainframes) {
                if (mainframe.getName().equals(selectMainframe.getName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
