/*
 * Shows the report for one task, identified by pluginId and dtsModeType, in a window that fills
 * its parent panel. The first tab holds the HTML report that the service generates; subclasses add
 * detail tabs through addDetailTabs and fill them through iniTab. draw builds the tab set and
 * toolbar and then calls initDialog, which requests the report and loads its URL into the first
 * tab. pageInitedMap records which tabs have been filled, so each tab is filled once on its first
 * selection until a refresh clears the map. Each export asks the service for a file identity and
 * downloads it through the "fileDownload" endpoint.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2;

import com.norrolix.common.gwt.fileload.Download2File;
import com.norrolix.common.gwt.fileload.LoadHtml;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.ModalWindow;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.panel.BasePanel;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseExecutePage;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dts.core.model.TaskFilter;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.i18n.client.NumberFormat;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ContentsType;
import com.smartgwt.client.types.Side;
import com.smartgwt.client.types.TabBarControls;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.HTMLPane;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.CloseClickEvent;
import com.smartgwt.client.widgets.events.CloseClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;
import com.smartgwt.client.widgets.tab.events.TabSelectedEvent;
import com.smartgwt.client.widgets.tab.events.TabSelectedHandler;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BaseReportDialog2 extends Window {
    /**
     * Identifies the task on every service call and is embedded in export file names, e.g. 42
     * gives "estimate-ddl-42.zip".
     */
    protected long pluginId;
    /**
     * Picks the window and tab titles, the kind of report requested and which export menu items
     * appear.
     */
    protected DtsModeType dtsModeType;
    protected String dlgId;

    /**
     * Created in the constructor but only filled when draw calls createDialogArea.
     */
    private VLayout mainVLayout;
    /**
     * Created on the first showMask call and reused after that.
     */
    private ModalWindow modalWindow;

    /**
     * GWT.create builds the asynchronous RPC proxy for IDtsService2, so every call returns at once
     * and its result arrives in a callback.
     */
    protected IDtsService2Async dtsService = GWT.create(IDtsService2.class);
    /**
     * The pattern keeps at most one fractional digit, e.g. 12.34 is shown as "12.3".
     */
    protected NumberFormat numberFormat = NumberFormat.getFormat("##.#");

    private HTMLPane reportHtmlPane;
    /**
     * Keys are the tab numbers already filled by iniTab. The value is always 1, and only the
     * presence of a key is checked.
     */
    private Map<Integer, Integer> pageInitedMap = new LinkedHashMap<Integer, Integer>();

    private TabSet tabSet;

    protected BaseExecutePage executePage;

    /**
     * The constructor sets fields and window properties only; no tabs exist until draw runs.
     * setParentElement together with the 100% size and keep-in-parent settings makes the window
     * cover the parent panel.
     */
    public BaseReportDialog2(BasePanel parent, long pluginId, DtsModeType dtsModeType, BaseExecutePage executePage) {
        this.pluginId = pluginId;
        this.executePage = executePage;
        this.dtsModeType = dtsModeType;

        mainVLayout = new VLayout();
        mainVLayout.setWidth100();
        mainVLayout.setHeight100();
        mainVLayout.setLayoutMargin(6);
        mainVLayout.setMembersMargin(6);
        addItem(mainVLayout);

        setMargin(0);
        setShowStatusBar(false);
        setLayoutMargin(0);
        setKeepInParentRect(true);
        setHeaderIcon(getImg());
        setHeaderStyle("margin-left: 5px;");
        setTitle(dtsModeType.getName() + "报告");
        setWidth100();
        setHeight100();
        setShowMinimizeButton(false);
        setShowCloseButton(true);
        setCanDragReposition(false);
        setCanDragResize(false);
        setShowShadow(false);
        setParentElement(parent);
        // Closing destroys the window instead of hiding it, so a closed dialog cannot be shown
        // again.
        addCloseClickHandler(new CloseClickHandler() {
            @Override
            public void onCloseClick(CloseClickEvent event) {
                destroy();
            }
        });
    }

    @Override
    public void destroy() {
        // The map is cleared before the widget is torn down, so no tab numbers survive into a
        // later use.
        pageInitedMap.clear();
        super.destroy();
    }

    private String getImg() {
        return Images.REPORT;
    }

    @Override
    public void draw() {
        // The tab set and report load are built on each draw. An already drawn window is redrawn
        // instead of drawn again.
        createDialogArea(mainVLayout);
        initDialog();
        if (isDrawn()) {
            super.redraw();
        } else {
            super.draw();
        }
    }

    /**
     * Hook for filling a detail tab by its number. It runs on the first selection of that tab
     * after a refresh, and from initDialog for the selected tab when that tab is not the first.
     * The default does nothing.
     */
    protected void iniTab(int tabNum) {
    }

    private void createDialogArea(VLayout mainVLayout) {
        // The report tab is added before addDetailTabs runs, so it always has number 0 and detail
        // tabs start at 1.
        tabSet = new TabSet();
        tabSet.setTabBarPosition(Side.TOP);
        tabSet.setTabBarThickness(25);
        tabSet.setPaneContainerClassName("unBorderBottom");
        tabSet.setWidth100();
        tabSet.setHeight100();

        tabSet.addTabSelectedHandler(new TabSelectedHandler() {
            @Override
            public void onTabSelected(TabSelectedEvent event) {
                // A tab that already has an entry is skipped, so iniTab runs once per tab until
                // initDialog clears the map.
                if (pageInitedMap.get(event.getTabNum()) != null) {
                    return;
                }

                int tabNum = event.getTabNum();
                iniTab(tabNum);
                // The tab is marked only after iniTab returns, and it is marked even when iniTab
                // only starts asynchronous work.
                pageInitedMap.put(tabNum, 1);
            }
        });

        // 报告概述页面
        Tab reportTab = new Tab(dtsModeType.getName() + "报告");
        reportHtmlPane = new HTMLPane();
        reportHtmlPane.setWidth100();
        reportHtmlPane.setHeight100();
        // PAGE makes the pane load the URL set later as a separate page, rather than treating it
        // as inline HTML.
        reportHtmlPane.setContentsType(ContentsType.PAGE);
        reportTab.setPane(reportHtmlPane);
        tabSet.addTab(reportTab);

        // 添加表格明细子页面
        addDetailTabs(tabSet);


        HLayout tabSetToolbar = new HLayout();
        tabSetToolbar.setWidth(20);
        tabSetToolbar.setAlign(Alignment.RIGHT);
        createToolBarButtons(tabSetToolbar);
        // The custom toolbar comes after the scroller and picker controls, so the buttons sit at
        // the right end of the tab bar.
        tabSet.setTabBarControls(TabBarControls.TAB_SCROLLER, TabBarControls.TAB_PICKER, tabSetToolbar);

        mainVLayout.addMember(tabSet);
    }

    /**
     * Builds the refresh button and the export button with its menu; protected so a subclass can
     * replace or extend them.
     */
    protected void createToolBarButtons(HLayout tabSetToolbar) {
        ToolStrip toolStrip = new ToolStrip();
        toolStrip.setWidth100();
        toolStrip.setHeight(25);
        toolStrip.setStyleName("border_null");
        tabSetToolbar.addMember(toolStrip);

        CommonButton refreshButton = new CommonButton(1);
        refreshButton.setIcon(Images.REFRESH);
        refreshButton.setDisabledIcon(Images.REFRESH_DISABLED);
        refreshButton.setPrompt("刷新");
        refreshButton.setAlign(Alignment.CENTER);
        refreshButton.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // Refresh reruns initDialog: the report is regenerated, the selected detail tab is
                // refilled, and the other tabs refill on their next selection.
                initDialog();
            }
        });
        toolStrip.addMember(refreshButton);

        CommonButton moreButton = new CommonButton(3) {
            @Override
            protected Menu createMenu() {
                Menu menu = new Menu();
                List<MenuItem> items = new ArrayList<>();

                MenuItem exportHtmlButton = new MenuItem("导出HTML报告");
                exportHtmlButton.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
                    @Override
                    public void onClick(MenuItemClickEvent event) {
                        // The preference is read at click time, so a change to it applies to the
                        // next export without reopening the dialog.
                        doExportReport(true, DEM.preference.getDtsPreference().isDetailReportExport());
                    }
                });
                items.add(exportHtmlButton);

                MenuItem exportExcelButton = new MenuItem("导出EXCEL报告");
                exportExcelButton.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
                    @Override
                    public void onClick(MenuItemClickEvent event) {
                        doExportReport(false, DEM.preference.getDtsPreference().isDetailReportExport());
                    }
                });
                items.add(exportExcelButton);

                if (dtsModeType == DtsModeType.ESTIMATE) {
                    MenuItem exportObjectDDLButton = new MenuItem("导出对象DDL");
                    exportObjectDDLButton.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
                        @Override
                        public void onClick(MenuItemClickEvent event) {
                            String filename = "estimate-ddl-" + pluginId + ".zip";
                            TaskFilter filter = new TaskFilter();
                            // DDL export leaves out item types 23 and 24, while the SQL export
                            // below keeps only type 23.
                            filter.setExceptItemTypeList(Arrays.asList(23, 24));
                            doExportEstimateResult(filename, filter);
                        }
                    });
                    items.add(exportObjectDDLButton);

                    MenuItem exportSqlButton = new MenuItem("导出评估的SQL");
                    exportSqlButton.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
                        @Override
                        public void onClick(MenuItemClickEvent event) {
                            String filename = "estimate-sql-" + pluginId + ".zip";
                            TaskFilter filter = new TaskFilter();
                            filter.setItemTypeList(Arrays.asList(23));
                            doExportEstimateResult(filename, filter);
                        }
                    });
                    items.add(exportSqlButton);
                }

                MenuItem exportAllObjectButton = new MenuItem("导出所有对象");
                exportAllObjectButton.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
                    @Override
                    public void onClick(MenuItemClickEvent event) {
                        // No file name and no filter are passed here, unlike the filtered exports
                        // below.
                        doExportObject(null, null);
                    }
                });
                items.add(exportAllObjectButton);

                if (dtsModeType == DtsModeType.TRANSFORM) {
                    MenuItem exportErrorObjectButton = new MenuItem("导出出错对象");
                    exportErrorObjectButton.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
                        @Override
                        public void onClick(MenuItemClickEvent event) {
                            TaskFilter filter = new TaskFilter();
                            String fileName = "transform-objects-" + pluginId + "-error.txt";
                            // The filter holds enum ordinals, so these values depend on the
                            // declaration order of TaskStatus.
                            filter.setTaskStatusList(Arrays.asList(TaskStatus.ERROR.ordinal(), TaskStatus.CANCELED.ordinal()));
                            doExportObject(fileName, filter);
                        }
                    });
                    items.add(exportErrorObjectButton);
                }

                if (dtsModeType == DtsModeType.COMPARE) {
                    MenuItem exportDiffObjectButton = new MenuItem("导出不一致对象");
                    exportDiffObjectButton.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
                        @Override
                        public void onClick(MenuItemClickEvent event) {
                            TaskFilter filter = new TaskFilter();
                            String fileName = "compare-objects-" + pluginId + "-diff.txt";
                            // The result codes are passed to the service as they are; the two
                            // ESTIMATE exports below use their own code lists.
                            filter.setResultList(Arrays.asList(0, 2, 4, 1));
                            doExportObject(fileName, filter);
                        }
                    });
                    items.add(exportDiffObjectButton);
                }

                if (dtsModeType == DtsModeType.ESTIMATE) {
                    MenuItem exportIncompatibleObjectButton = new MenuItem("导出不兼容对象");
                    exportIncompatibleObjectButton.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
                        @Override
                        public void onClick(MenuItemClickEvent event) {
                            TaskFilter filter = new TaskFilter();
                            String fileName = "estimate-objects-" + pluginId + "-incompatible.txt";
                            filter.setResultList(Arrays.asList(0, 3));
                            doExportObject(fileName, filter);
                        }
                    });
                    items.add(exportIncompatibleObjectButton);

                    MenuItem exportCompatibleObjectButton = new MenuItem("导出兼容对象");
                    exportCompatibleObjectButton.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
                        @Override
                        public void onClick(MenuItemClickEvent event) {
                            TaskFilter filter = new TaskFilter();
                            String fileName = "estimate-objects-" + pluginId + "-compatible.txt";
                            filter.setResultList(Arrays.asList(1, 2));
                            doExportObject(fileName, filter);
                        }
                    });
                    items.add(exportCompatibleObjectButton);
                }

                // Items are added in menu order, so their order in the list is the order the user
                // sees.
                menu.setItems(items.toArray(new MenuItem[0]));
                return menu;
            }
        };
        moreButton.setIcon(Images.EXPORT);
        moreButton.setDisabledIcon(Images.EXPORT_DISABLED);
        moreButton.setPrompt("导出");
        moreButton.setAlign(Alignment.CENTER);
        toolStrip.addMember(moreButton);
    }

    /**
     * Hook called once per createDialogArea, after the report tab, to add detail tabs; tabs added
     * here are numbered from 1.
     */
    protected void addDetailTabs(TabSet tabSet) {

    }

    protected void doCreateDialogArea(VLayout mainVLayout) {
    }

    protected void initDialog() {
        // Clearing first makes every detail tab refill on its next selection.
        pageInitedMap.clear();

        // The arguments request an HTML report without details for display. The menu's HTML export
        // makes the same call with the detail flag taken from the preference.
        dtsService.exportReport(this.dtsModeType, this.pluginId, true, false, new AsyncCallback<String>() {
            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("生成报告失败!", caught);
            }

            @Override
            public void onSuccess(String result) {
                // The returned file name is joined with the repository root paths, and LoadHtml
                // turns them into the URL the pane loads.
                String filePath = DEM.REPO_FILE_ROOT_PATH + "/" + DEM.REPO_DTS_ROOT_PATH;
                String fileName = result;
                LoadHtml loadHtml = new LoadHtml(filePath, fileName);
                String briefUrl = loadHtml.getURL();

                reportHtmlPane.setContentsURL(briefUrl);
            }
        });
        // The report request is still pending here. Tab 0 is skipped because its content comes
        // from the callback above.
        if (tabSet.getSelectedTabNumber() == 0) {
            return;
        }

        iniTab(tabSet.getSelectedTabNumber());
    }

    /**
     * The mask covers this window. Repeated calls reuse the same ModalWindow.
     */
    public void showMask() {
        if (modalWindow == null) {
            modalWindow = new ModalWindow(this);
        }

        modalWindow.show(true);
    }

    public void hideMask() {
        // hideMask does nothing if showMask has never been called.
        if (modalWindow != null) {
            modalWindow.hide();
        }
    }

    /**
     * The service builds the estimate result file and returns an identity string. The download
     * step is the same one used by doExportObject and doExportReport.
     */
    protected void doExportEstimateResult(String fileName, TaskFilter filter) {
        dtsService.estimateExportResult(this.pluginId, fileName, filter, new AsyncCallback<String>() {
            public void onSuccess(String result) {
                String identity = result;

                List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
                params.add(new Pair<String, String>("module", DemModule.DTS.toString()));
                params.add(new Pair<String, String>("identity", identity));

                // The download request carries the module name and the returned identity, e.g.
                // module=DTS plus the identity string.
                Download2File downloadFile = new Download2File("fileDownload", params);
                downloadFile.download();
            }

            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("导出失败.", caught);
            }
        });
    }

    /**
     * fileName and filter are handed to the service unchanged, including null for the all-objects
     * export.
     */
    protected void doExportObject(String fileName, TaskFilter filter) {
        dtsService.exportObjects(this.dtsModeType, this.pluginId, fileName, filter, new AsyncCallback<String>() {
            public void onSuccess(String result) {
                String identity = result;

                List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
                params.add(new Pair<String, String>("module", DemModule.DTS.toString()));
                params.add(new Pair<String, String>("identity", identity));

                Download2File downloadFile = new Download2File("fileDownload", params);
                downloadFile.download();
            }

            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("导出对象失败.", caught);
            }
        });
    }

    /**
     * html chooses between the menu's HTML and Excel exports, and containDetail decides whether
     * detail data is included in the file.
     */
    protected void doExportReport(boolean html, boolean containDetail) {
        dtsService.exportReport(this.dtsModeType, this.pluginId, html, containDetail, new AsyncCallback<String>() {
            public void onSuccess(String result) {
                String identity = result;

                List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
                params.add(new Pair<String, String>("module", DemModule.DTS.toString()));
                params.add(new Pair<String, String>("identity", identity));

                Download2File downloadFile = new Download2File("fileDownload", params);
                downloadFile.download();
            }

            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("导出报告失败.", caught);
            }
        });
    }

    /**
     * The width "*" lets the item take the remaining column width, and the title is kept on one
     * line.
     */
    protected StaticTextItem createStaticTextItem(String title, String value) {
        StaticTextItem item = new StaticTextItem();
        item.setShowTitle(true);
        item.setWrapTitle(false);
        item.setTitle(title);
        item.setValue(value);
        item.setWidth("*");
        return item;
    }

    /**
     * Radio-choice dialog keyed by integer values as text. Subclasses override afterOkPressed to act
     * on the chosen key.
     */
    class SelectDialog extends BaseDialog {
        private RadioGroupItem selectItem;
        /**
         * Keys are the option values as strings and values are the labels shown. The keys must
         * parse as integers for okPressed.
         */
        private Map<String, String> selectValueMap;
        private int defaultValue;

        public SelectDialog(Map<String, String> selectValueMap, int defaultValue) {
            this.selectValueMap = selectValueMap;
            this.defaultValue = defaultValue;
        }

        @Override
        protected int getDialogSize() {
            return 1;
        }

        @Override
        protected void createDialogArea(VLayout layout) {
            DynamicForm form = new DynamicForm();
            form.setWidth100();
            form.setHeight100();
            form.setTitleAlign(Alignment.LEFT);
            form.setNumCols(2);
            form.setPadding(5);
            layout.addMember(form);

            selectItem = new RadioGroupItem();
            selectItem.setTitle("导出");
            selectItem.setShowTitle(false);
            selectItem.setVertical(true);
            selectItem.setTitleOrientation(TitleOrientation.TOP);
            selectItem.setWidth("*");
            selectItem.setWrap(false);
            // Copying into a LinkedHashMap keeps the options in the order the given map iterates
            // them.
            selectItem.setValueMap(new java.util.LinkedHashMap(selectValueMap));
            selectItem.setValue(defaultValue);

            form.setItems(selectItem);
        }

        protected void okPressed() {
            // The value is read before super.okPressed, while the form still exists. The parse
            // fails if no option is selected.
            int select = Integer.parseInt(selectItem.getValueAsString());
            // The base okPressed runs before the hook, and the hook receives the value parsed
            // above.
            super.okPressed();
            afterOkPressed(select);
        }

        /**
         * Hook that receives the parsed key of the chosen option. The default does nothing.
         */
        protected void afterOkPressed(int select) {
        }
    }
}
