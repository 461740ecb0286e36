/*
 * A wizard page for configuring MAL settings of database clusters: it lists every cluster endpoint
 * that uses ASM as a parent row carrying its shared dmasvrmal.ini parameters, with that cluster's
 * MAL nodes as child rows. The form under the table edits either the cluster-level values or one
 * node's host, link magic and temp path, depending on which row is selected. On each selection
 * change the pending form values are first written back to the previously selected object, then
 * selectedObj moves and the form is reloaded. Field handlers validate input, write it straight
 * into the model objects and refresh the edited row. The form fields must exist, which
 * createEditForm ensures, before saveEditItem or selectionChanged run.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard.dmwatcher_v3_0;

import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonDetailViewer;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.RemoteFileDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.DeployRacEps;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmMalIni;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmMalIniNode;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacMetaData;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.rac.DeployDmAsvrmalIniConfigPage;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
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

/**
 * Builds on the parent page, which supplies metaData, malNodeTable, buildMalNodes,
 * createEditTabSet, showFormItems, setFormItemsValueAsNull, newHintItem and getIntergerValue. This
 * subclass replaces the table columns, the edit form and the selection logic.
 */
public class DeployDwV3DmAsvrmalIniConfigPage extends DeployDmAsvrmalIniConfigPage {
    //malCheckIntervalItem、malConnFailIntervalItem、malLoginTimeoutItem、malBufSizeItem、
    //malSysBufSizeItem、malVpoolSizeItem、malCompressLevelItem是继承父类的。

    //对配置项的提示信息
    private StaticTextItem malCheckIntervalHintItem;
    private StaticTextItem malConnFailIntervalHintItem;
    private StaticTextItem malLoginTimeoutHintItem;
    private StaticTextItem malBufSizeHintItem;
    private StaticTextItem malSysBufSizeHintItem;
    private StaticTextItem malVpoolSizeHintItem;

    /**
     * Node-level editors, shown only while a DmMalIniNode row is selected; the cluster-level
     * editors are hidden at that time.
     */
    private SelectItem malHostItem;
    private TextItem malPortItem;
    private TextItem malLinkMagicItem;
    private TextItem malTempPathItem;

    /**
     * Opens a remote file dialog on the selected node's host and copies the chosen path into
     * malTempPathItem.
     */
    private ButtonItem browseMalTempPathItem;


    /**
     * The tree row currently bound to the form: a DeployRacEps, a DmMalIniNode or null. Every
     * field handler checks its type, so a handler changes the model only when the matching kind of
     * row is selected.
     */
    private Object selectedObj;

    /**
     * Index of the row that the form last showed, or -1 when nothing has been shown since the page
     * opened. A value other than -1 tells the selection handler that the form holds values that
     * must be flushed before switching rows.
     */
    private int lastSelectIndexOfTable = -1;

    /**
     * 构造函数
     *
     * @param metaData metaData
     */
    public DeployDwV3DmAsvrmalIniConfigPage(DeployMetaData metaData) {
        super(metaData);
    }

    /**
     * Rebuilds the tree from the current metadata each time the page is shown, so changes made on
     * earlier wizard pages are picked up.
     */
    @Override
    public void afterCurrentPageShow() {
        // Reset first so the selection fired below does not flush leftover form values into
        // objects from the previous build.
        lastSelectIndexOfTable = -1;
        List<DeployRacEps> racEpsList = metaData.getDeployRacEpsList();
        List<Object> elements = new ArrayList<Object>();
        DeployRacMetaData racMetaData = null;
        // Builds one flat list in which each cluster is followed directly by its own nodes; the
        // parent/child links come from the id and parent id texts, not from list order.
        for (DeployRacEps ep : racEpsList) {
            racMetaData = ep.getMetaData();
            // Clusters that do not use ASM get no row and no dmasvrmal.ini setup on this page.
            if (racMetaData.isUseAsm()) {
                elements.add(ep);
                //初始化dmasvrmal.ini配置
                DmMalIni dmMalIni = racMetaData.getCommonDmAsvrmalIni();
                // The node ids and parent ids in the table are built from this rac id, so it has
                // to be set before the nodes are built and shown.
                dmMalIni.setRacId(ep.getId());
                // Called before getMalNodeList is read, so the list appended next reflects this
                // cluster's current metadata.
                buildMalNodes(dmMalIni, racMetaData);
                elements.addAll(dmMalIni.getMalNodeList());
            }
        }
        // Replaces the whole table content; rows from a previous showing are dropped.
        malNodeTable.setElements(elements.toArray());
        malNodeTable.expandAll();
        // Index 1 is the element right after the first cluster row: its first node if it has any,
        // otherwise the next cluster. With only one element nothing is preselected.
        if (elements.size() > 1) {
            malNodeTable.selectElement(1);
            // Fired explicitly so the selection handler runs and sets selectedObj for the
            // preselected row.
            malNodeTable.fireEvent(new SelectionEvent(malNodeTable.getJsObj()));
        }
        // Syncs the form with whatever selectedObj holds now, hiding both field groups when it is
        // null.
        selectionChanged();
    }

    /**
     * 填充控件
     * @param existMetaData
     */
    @Override
    protected void fillPage(DeployMetaData existMetaData) {
        // Restores saved settings when editing an existing deployment. Clusters are matched by
        // instance name, and each match takes the existing cluster's dmasvrmal.ini object;
        // clusters with no match keep their current one.
        List<DeployRacEps> racEpsList = metaData.getDeployRacEpsList();
        List<DeployRacEps> existRacEpsList = existMetaData.getDeployRacEpsList();
        for (DeployRacEps racEps : racEpsList) {
            DeployRacEps existRacEps = findEpByInstanceName(existRacEpsList, racEps.getInstName());
            if (existRacEps != null) {
                racEps.getMetaData().setCommonDmAsvrmalIni(existRacEps.getMetaData().getCommonDmAsvrmalIni());
            }
        }
    }

    /**
     * Never blocks moving on: values are already written into the model when each field is left,
     * so there is nothing left to check or save here.
     */
    @Override
    public void beforeNextPageShow(BooleanCallback callback) {
        callback.execute(true);
    }

    /**
     * Builds a four-column tree table: columns 0 and 1 are filled only on cluster rows, columns 2
     * and 3 only on node rows. The edit area below it gets the remaining 30% of the height.
     */
    protected void doCreatePageLayout(VLayout pageLayout) {
        malNodeTable = new CommonTreeTable() {

            protected String[] getColumnHeaders() {
                return new String[]{"DMDSC名称", "参数配置详情", "MAL_INST_NAME", "节点参数配置详情"};
            }

            // Fixed widths for the two name columns (100 and 110 pixels); the two detail columns
            // share the rest of the width.
            protected Object getColumnWidthCommon(int columnIndex) {
                switch (columnIndex) {
                    case 0:
                        return 100;
                    case 1:
                        return "*";
                    case 2:
                        return 110;
                    case 3:
                        return "*";
                    default:
                        return "*";
                }
            }

            protected Alignment getColumnAlign(int columnIndex) {
                return Alignment.LEFT;
            }

            // Returns null for any column that does not belong to the row's kind, which leaves
            // that cell blank.
            @Override
            protected Object getColumnText(Object element, int columnIndex) {
                Object value = null;
                if (element instanceof DeployRacEps) {
                    DeployRacEps racEps = (DeployRacEps) element;
                    DmMalIni dmMalIni = racEps.getMetaData().getCommonDmAsvrmalIni();
                    switch (columnIndex) {
                        case 0:
                            value = racEps.getInstName();
                            break;
                        case 1:
                            // Joins all seven cluster parameters into one wrapping div. For
                            // example, a check interval of 30 starts the text with
                            // MAL_CHECK_INTERVAL=30, followed by getSeparatorStr() and the next
                            // pair; MAL_COMPRESS_LEVEL comes last with no trailing separator.
                            value = new StringBuilder("<div style=\"word-wrap:break-word;\">")
                                    .append("MAL_CHECK_INTERVAL=").append(dmMalIni.getMalCheckInterval()).append(getSeparatorStr())
                                    .append("MAL_CONN_FAIL_INTERVAL=").append(dmMalIni.getMalConnFailInterval()).append(getSeparatorStr())
                                    .append("MAL_LOGIN_TIMEOUT=").append(dmMalIni.getMalLoginTimeout()).append(getSeparatorStr())
                                    .append("MAL_BUF_SIZE=").append(dmMalIni.getMalBufSize()).append(getSeparatorStr())
                                    .append("MAL_SYS_BUF_SIZE=").append(dmMalIni.getMalSysBufSize()).append(getSeparatorStr())
                                    .append("MAL_VPOOL_SIZE=").append(dmMalIni.getMalVpoolSize()).append(getSeparatorStr())
                                    .append("MAL_COMPRESS_LEVEL=").append(dmMalIni.getMalCompressLevel())
                                    .toString();
                            break;
                        default:
                            break;
                    }
                } else if (element instanceof DmMalIniNode) {
                    DmMalIniNode node = (DmMalIniNode) element;
                    switch (columnIndex) {
                        case 2:
                            value = node.getMalInstName();
                            break;
                        case 3:
                            // MAL_TEMP_PATH and its separator are added only when the path is
                            // non-empty. A node with host h, port 5000, magic 1 and no temp path
                            // shows just MAL_HOST=h, MAL_PORT=5000 and MAL_LINK_MAGIC=1.
                            value = new StringBuilder("<div style=\"word-wrap:break-word;\">")
                                    .append("MAL_HOST=").append(node.getMalHost()).append(getSeparatorStr())
                                    .append("MAL_PORT=").append(node.getMalPort()).append(getSeparatorStr())
                                    .append("MAL_LINK_MAGIC=").append(node.getMalLinkMagic())
                                    .append(CStringUtil.isEmpty(node.getMalTempPath()) ? "" : new StringBuilder(String.valueOf(getSeparatorStr())).append("MAL_TEMP_PATH=").append(node.getMalTempPath()).toString())
                                    .toString();
                            break;
                        default:
                            break;
                    }
                }
                return value;
            }

            // Row ids that form the tree. A cluster with id 7 becomes deploy_rac_7, and its node
            // named M1 becomes deploy_dmmalini_node_M1_7.
            @Override
            protected String getColumnIdText(Object element) {
                if (element instanceof DeployRacEps) {
                    DeployRacEps deployEp = (DeployRacEps) element;
                    return new StringBuilder("deploy_rac_").append(deployEp.getId()).toString();
                } else if (element instanceof DmMalIniNode) {
                    DmMalIniNode dmMalIniNode = (DmMalIniNode) element;
                    // The rac id suffix keeps node ids distinct when two clusters contain nodes
                    // with the same MAL_INST_NAME.
                    return new StringBuilder("deploy_dmmalini_node_").append(dmMalIniNode.getMalInstName()).append("_").append(dmMalIniNode.getDmMalIni().getRacId()).toString();
                }
                return "";
            }

            // Cluster rows are roots. A node's parent id rebuilds the cluster id from the rac id
            // on its ini, so node M1 of cluster 7 points at deploy_rac_7.
            @Override
            protected String getColumnParentIdText(Object element) {
                if (element instanceof DeployRacEps) {
                    return null;
                } else if (element instanceof DmMalIniNode) {
                    DmMalIniNode dmMalIniNode = (DmMalIniNode) element;
                    return new StringBuilder("deploy_rac_").append(dmMalIniNode.getDmMalIni().getRacId()).toString();
                }
                return "";
            }

            @Override
            protected boolean getColumnEscapeHTML(int columnIndex) {
                // Columns 1 and 3 hold the HTML built in getColumnText, so escaping is turned off
                // only there to let the div render; all other columns keep the parent's setting.
                if (columnIndex == 1 || columnIndex == 3) {
                    return false;
                } else {
                    return super.getColumnEscapeHTML(columnIndex);
                }
            }

            // Hovering a detail cell shows each value on its own labelled line. Column 1 works
            // only on cluster rows and column 3 only on node rows; every other cell falls back to
            // the parent hover.
            @Override
            protected Canvas getCellHoverComponent(Record record, final Integer rowNum, final Integer colNum) {
                if (colNum == 1) {
                    Object element = getElement(rowNum);
                    if (element instanceof DeployRacEps) {
                        DmMalIni dmMalIni = ((DeployRacEps) element).getMetaData().getCommonDmAsvrmalIni();
                        // A one-column viewer bound to the cluster's DmMalIni. Its seven headers
                        // must stay in the same order as the switch cases below.
                        CommonDetailViewer detailViewer = new CommonDetailViewer(1) {
                            @Override
                            protected String[] getColumnHeaders() {
                                return new String[]{
                                        "MAL_CHECK_INTERVAL", "MAL_CONN_FAIL_INTERVAL", "MAL_LOGIN_TIMEOUT",
                                        "MAL_BUF_SIZE", "MAL_SYS_BUF_SIZE", "MAL_VPOOL_SIZE",
                                        "MAL_COMPRESS_LEVEL"
                                };
                            }

                            @Override
                            protected Object getColumnText(Object element, int columnIndex) {
                                DmMalIni dmMalIni = (DmMalIni) element;
                                switch (columnIndex) {
                                    case 0:
                                        return dmMalIni.getMalCheckInterval();
                                    case 1:
                                        return dmMalIni.getMalConnFailInterval();
                                    case 2:
                                        return dmMalIni.getMalLoginTimeout();
                                    case 3:
                                        return dmMalIni.getMalBufSize();
                                    case 4:
                                        return dmMalIni.getMalSysBufSize();
                                    case 5:
                                        return dmMalIni.getMalVpoolSize();
                                    case 6:
                                        return dmMalIni.getMalCompressLevel();
                                    default:
                                        return "";
                                }
                            }
                        };
                        // A fixed width keeps the hover panel narrow whatever the table's column
                        // widths are.
                        detailViewer.setWidth(200);
                        detailViewer.setElement(dmMalIni);
                        return detailViewer;
                    } else {
                        return super.getCellHoverComponent(record, rowNum, colNum);
                    }
                } else if (colNum == 3) {
                    Object element = getElement(rowNum);
                    if (element instanceof DmMalIniNode) {
                        DmMalIniNode node = (DmMalIniNode) element;
                        // Same pattern for a node: four headers matching the four switch cases,
                        // bound to the DmMalIniNode itself.
                        CommonDetailViewer detailViewer = new CommonDetailViewer(1) {
                            @Override
                            protected String[] getColumnHeaders() {
                                return new String[]{
                                        "MAL_HOST", "MAL_PORT", "MAL_LINK_MAGIC", "MAL_TEMP_PATH"
                                };
                            }

                            @Override
                            protected Object getColumnText(Object element, int columnIndex) {
                                DmMalIniNode dmMalIniNode = (DmMalIniNode) element;
                                switch (columnIndex) {
                                    case 0:
                                        return dmMalIniNode.getMalHost();
                                    case 1:
                                        return dmMalIniNode.getMalPort();
                                    case 2:
                                        return dmMalIniNode.getMalLinkMagic();
                                    case 3:
                                        return dmMalIniNode.getMalTempPath();
                                    default:
                                        return "";
                                }
                            }
                        };
                        detailViewer.setWidth(200);
                        detailViewer.setElement(node);
                        return detailViewer;
                    } else {
                        return super.getCellHoverComponent(record, rowNum, colNum);
                    }
                } else {
                    return super.getCellHoverComponent(record, rowNum, colNum);
                }
            }

            // No cell can be edited in place; every change goes through the form below the table.
            @Override
            protected boolean canModify(Object element, int columnIndex) {
                return false;
            }

            @Override
            protected boolean canCustomizerEditor() {
                return true;
            }
        };
        // All three hover settings are needed for getCellHoverComponent to be used for cell
        // hovers.
        malNodeTable.setCanHover(true);
        malNodeTable.setShowHover(true);
        malNodeTable.setShowHoverComponents(true);
        malNodeTable.setWidth100();
        malNodeTable.setHeight("70%");
        malNodeTable.setStyleName("unBorderBottom");
        // Order matters here: saveEditItem runs while selectedObj still points at the old row, so
        // the pending values go to that row before selectedObj moves to the new one.
        malNodeTable.addSelectionChangedHandler(new SelectionChangedHandler() {

            @Override
            public void onSelectionChanged(SelectionEvent event) {
                // Skipped on the first selection after the page is shown, because the form has not
                // yet been bound to any row.
                if (lastSelectIndexOfTable != -1) {
                    saveEditItem();
                }

                // Only the first selected element drives the form.
                Object[] elements = malNodeTable.getSelectElements();
                if (elements != null && elements.length > 0) {
                    selectedObj = elements[0];
                } else {
                    selectedObj = null;
                }
                selectionChanged();

                // Remembered so the next selection change knows the form was bound to a row and
                // must be flushed first.
                lastSelectIndexOfTable = malNodeTable.getElementIndex(selectedObj);
            }
        });
        pageLayout.addMember(malNodeTable);
        // The edit area takes the remaining 30% of the height; its form is built by
        // createEditForm.
        createEditTabSet(pageLayout, "30%");
    }

    /**
     * Flushes the form into the model by firing each field's editor-exit event, which runs the
     * same validation and write as leaving the field. Fields that are hidden are skipped; a null
     * visibility counts as visible. MAL_PORT is not flushed because it is disabled. Always returns
     * true.
     */
    protected boolean saveEditItem() {
        if (!Boolean.FALSE.equals(malCheckIntervalItem.getVisible())) {
            malCheckIntervalItem.fireEvent(new EditorExitEvent(malCheckIntervalItem.getJsObj()));
        }
        if (!Boolean.FALSE.equals(malConnFailIntervalItem.getVisible())) {
            malConnFailIntervalItem.fireEvent(new EditorExitEvent(malConnFailIntervalItem.getJsObj()));
        }
        if (!Boolean.FALSE.equals(malLoginTimeoutItem.getVisible())) {
            malLoginTimeoutItem.fireEvent(new EditorExitEvent(malLoginTimeoutItem.getJsObj()));
        }
        if (!Boolean.FALSE.equals(malBufSizeItem.getVisible())) {
            malBufSizeItem.fireEvent(new EditorExitEvent(malBufSizeItem.getJsObj()));
        }
        if (!Boolean.FALSE.equals(malSysBufSizeItem.getVisible())) {
            malSysBufSizeItem.fireEvent(new EditorExitEvent(malSysBufSizeItem.getJsObj()));
        }
        if (!Boolean.FALSE.equals(malVpoolSizeItem.getVisible())) {
            malVpoolSizeItem.fireEvent(new EditorExitEvent(malVpoolSizeItem.getJsObj()));
        }
        if (!Boolean.FALSE.equals(malCompressLevelItem.getVisible())) {
            malVpoolSizeItem.fireEvent(new ChangedEvent(malVpoolSizeItem.getJsObj()));
        }
        // The host fields belong to the node group, so they are fired only while that group is
        // shown.
        if (!Boolean.FALSE.equals(malHostItem.getVisible())) {
            malHostItem.fireEvent(new EditorExitEvent(malHostItem.getJsObj()));
        }
        if (!Boolean.FALSE.equals(malLinkMagicItem.getVisible())) {
            malLinkMagicItem.fireEvent(new EditorExitEvent(malLinkMagicItem.getJsObj()));
        }
        if (!Boolean.FALSE.equals(malTempPathItem.getVisible())) {
            malTempPathItem.fireEvent(new EditorExitEvent(malTempPathItem.getJsObj()));
        }
        return true;
    }

    /**
     * Shows the field group for the selected row's kind and hides the other, loads the model
     * values into the shown group, and clears the hidden group. Clearing keeps stale values out of
     * fields whose handlers could otherwise run against the wrong row.
     */
    private void selectionChanged() {
        // The hint items are shown and hidden together with their fields but are not given values
        // here, since they only display fixed range text.
        if (selectedObj != null) {
            if (selectedObj instanceof DeployRacEps) {
                DmMalIni dmmalIni = ((DeployRacEps) selectedObj).getMetaData().getCommonDmAsvrmalIni();
                // 显示dmasvrmal.ini编辑框
                showFormItems(new FormItem[]{
                        malCheckIntervalItem, malCheckIntervalHintItem, malConnFailIntervalItem, malConnFailIntervalHintItem, malLoginTimeoutItem,
                        malLoginTimeoutHintItem, malBufSizeItem, malBufSizeHintItem, malSysBufSizeItem, malSysBufSizeHintItem, malVpoolSizeItem,
                        malVpoolSizeHintItem, malCompressLevelItem}, true);
                // 隐藏dmmal.ini编辑框
                showFormItems(new FormItem[]{malHostItem, malPortItem, malLinkMagicItem, malTempPathItem, browseMalTempPathItem}, false);
                //赋值
                malCheckIntervalItem.setValue(dmmalIni.getMalCheckInterval());
                malConnFailIntervalItem.setValue(dmmalIni.getMalConnFailInterval());
                malLoginTimeoutItem.setValue(dmmalIni.getMalLoginTimeout());
                malBufSizeItem.setValue(dmmalIni.getMalBufSize());
                malSysBufSizeItem.setValue(dmmalIni.getMalSysBufSize());
                malVpoolSizeItem.setValue(dmmalIni.getMalVpoolSize());
                malCompressLevelItem.setValue(dmmalIni.getMalCompressLevel());
                // Clears the node fields so that, after a switch from a node row, they do not
                // still show that node's values.
                setFormItemsValueAsNull(new FormItem[]{malHostItem, malPortItem, malLinkMagicItem, malTempPathItem});
            } else if (selectedObj instanceof DmMalIniNode) {
                // Mirrors the cluster branch: the node group is shown and loaded, and the cluster
                // group is hidden and cleared.
                DmMalIniNode dmMalIniNode = (DmMalIniNode) selectedObj;
                // 隐藏dmasvrmal.ini编辑框
                showFormItems(new FormItem[]{malCheckIntervalItem, malCheckIntervalHintItem, malConnFailIntervalItem, malConnFailIntervalHintItem, malLoginTimeoutItem,
                        malLoginTimeoutHintItem, malBufSizeItem, malBufSizeHintItem, malSysBufSizeItem, malSysBufSizeHintItem, malVpoolSizeItem,
                        malVpoolSizeHintItem, malCompressLevelItem}, false);
                // 显示dmmal.ini编辑框
                showFormItems(new FormItem[]{malHostItem, malPortItem, malLinkMagicItem, malTempPathItem, browseMalTempPathItem}, true);

                malHostItem.setValue(dmMalIniNode.getMalHost());
                malPortItem.setValue(dmMalIniNode.getMalPort());
                malLinkMagicItem.setValue(dmMalIniNode.getMalLinkMagic());
                malTempPathItem.setValue(dmMalIniNode.getMalTempPath());
                setFormItemsValueAsNull(new FormItem[]{malCheckIntervalItem, malConnFailIntervalItem, malLoginTimeoutItem,
                        malBufSizeItem, malSysBufSizeItem, malVpoolSizeItem, malCompressLevelItem});
            }
        } else {
            // With no selection both groups are hidden and cleared, leaving the edit area empty.
            showFormItems(new FormItem[]{
                    malCheckIntervalItem, malCheckIntervalHintItem, malConnFailIntervalItem, malConnFailIntervalHintItem, malLoginTimeoutItem,
                    malLoginTimeoutHintItem, malBufSizeItem, malBufSizeHintItem, malSysBufSizeItem, malSysBufSizeHintItem, malVpoolSizeItem, malVpoolSizeHintItem,
                    malCompressLevelItem,
                    malHostItem, malPortItem, malLinkMagicItem, malTempPathItem, browseMalTempPathItem}, false);
            setFormItemsValueAsNull(new FormItem[]{
                    malCheckIntervalItem, malConnFailIntervalItem, malLoginTimeoutItem,
                    malBufSizeItem, malSysBufSizeItem, malVpoolSizeItem, malCompressLevelItem,
                    malHostItem, malPortItem, malLinkMagicItem, malTempPathItem});
        }
    }

    /**
     * Builds every editor of both groups in one form; selectionChanged later decides which group
     * is visible. Each numeric field checks its value against fixed bounds through
     * getIntergerValue, and a result of -1 is treated as rejected, which resets the field to the
     * model value.
     */
    @Override
    protected void createEditForm(DynamicForm editForm) {
        editForm.setWidth100();
        editForm.setHeight("*");
        editForm.setTitleAlign(Alignment.LEFT);
        // Six columns laid out as two label, field and hint triples per row, matching the six
        // widths below.
        editForm.setNumCols(6);
        editForm.setPadding(5);
        editForm.setColWidths(new Object[]{"10%", "26%", "14%", "10%", "26%", "14%"});
        editForm.setOverflow(Overflow.HIDDEN);

        // 创建非0即正数的输入框
        malCheckIntervalItem = new TextItem();
        malCheckIntervalItem.setTitle("MAL_CHECK_INTERVAL");
        malCheckIntervalItem.setColSpan(1);
        malCheckIntervalItem.setWidth("*");
        // Runs when the field is left or when saveEditItem fires the exit event; it acts only
        // while a cluster row is selected.
        malCheckIntervalItem.addBlurHandler(new EditorExitHandler() {
            @Override
            public void onEditorExit(
                    EditorExitEvent event) {
                if (selectedObj != null && selectedObj instanceof DeployRacEps) {
                    // Accepted range is 0 to 1800, the same range the hint item shows.
                    int malCheckInterval = getIntergerValue(malCheckIntervalItem, 0, 1800);
                    // On success the shared ini is updated and the cluster row is redrawn so the
                    // detail column shows the new value at once.
                    if (malCheckInterval != -1) {
                        ((DeployRacEps) selectedObj).getMetaData().getCommonDmAsvrmalIni().setMalCheckInterval(malCheckInterval);
                        malNodeTable.refreshElement(selectedObj);
                    } else {
                        // A rejected value is replaced by the stored one, so the field never keeps
                        // something that the model does not hold.
                        malCheckIntervalItem.setValue(((DeployRacEps) selectedObj).getMetaData().getCommonDmAsvrmalIni().getMalCheckInterval());
                    }
                }

            }
        });

        // 创建非0即正数的输入框
        malConnFailIntervalItem = new TextItem();
        malConnFailIntervalItem.setTitle("MAL_CONN_FAIL_INTERVAL");
        malConnFailIntervalItem.setColSpan(1);
        malConnFailIntervalItem.setWidth("*");
        malConnFailIntervalItem.addBlurHandler(new EditorExitHandler() {
            @Override
            public void onEditorExit(
                    EditorExitEvent event) {
                if (selectedObj != null && selectedObj instanceof DeployRacEps) {
                    // Range 2 to 1800. The model and the table change only for a valid value;
                    // otherwise the field goes back to the stored value.
                    int malConnFailInterval = getIntergerValue(malConnFailIntervalItem, 2, 1800);
                    if (malConnFailInterval != -1) {
                        ((DeployRacEps) selectedObj).getMetaData().getCommonDmAsvrmalIni().setMalConnFailInterval(malConnFailInterval);
                        malNodeTable.refreshElement(selectedObj);
                    } else {
                        malConnFailIntervalItem.setValue(((DeployRacEps) selectedObj).getMetaData().getCommonDmAsvrmalIni().getMalConnFailInterval());
                    }
                }

            }
        });

        // 创建非0即正数的输入框
        malLoginTimeoutItem = new TextItem();
        malLoginTimeoutItem.setTitle("MAL_LOGIN_TIMEOUT");
        malLoginTimeoutItem.setColSpan(1);
        malLoginTimeoutItem.setWidth("*");
        malLoginTimeoutItem.addBlurHandler(new EditorExitHandler() {
            @Override
            public void onEditorExit(
                    EditorExitEvent event) {
                if (selectedObj != null && selectedObj instanceof DeployRacEps) {
                    // Range 3 to 1800, checked and handled the same way as the fields above.
                    int malLoginTimeout = getIntergerValue(malLoginTimeoutItem, 3, 1800);
                    if (malLoginTimeout != -1) {
                        ((DeployRacEps) selectedObj).getMetaData().getCommonDmAsvrmalIni().setMalLoginTimeout(malLoginTimeout);
                        malNodeTable.refreshElement(selectedObj);
                    } else {
                        malLoginTimeoutItem.setValue(((DeployRacEps) selectedObj).getMetaData().getCommonDmAsvrmalIni().getMalLoginTimeout());
                    }
                }

            }
        });


        malBufSizeItem = new TextItem();
        malBufSizeItem.setTitle("MAL_BUF_SIZE");
        malBufSizeItem.setColSpan(1);
        malBufSizeItem.setWidth("*");
        malBufSizeItem.addBlurHandler(new EditorExitHandler() {
            @Override
            public void onEditorExit(
                    EditorExitEvent event) {
                if (selectedObj != null && selectedObj instanceof DeployRacEps) {
                    // Range 0 to 500000, matching the hint text.
                    int malBufSize = getIntergerValue(malBufSizeItem, 0, 500000);
                    if (malBufSize != -1) {
                        ((DeployRacEps) selectedObj).getMetaData().getCommonDmAsvrmalIni().setMalBufSize(malBufSize);
                        malNodeTable.refreshElement(selectedObj);
                    } else {
                        malBufSizeItem.setValue(((DeployRacEps) selectedObj).getMetaData().getCommonDmAsvrmalIni().getMalBufSize());
                    }
                }

            }
        });


        malSysBufSizeItem = new TextItem();
        malSysBufSizeItem.setTitle("MAL_SYS_BUF_SIZE");
        malSysBufSizeItem.setColSpan(1);
        malSysBufSizeItem.setWidth("*");
        malSysBufSizeItem.addBlurHandler(new EditorExitHandler() {
            @Override
            public void onEditorExit(
                    EditorExitEvent event) {
                if (selectedObj != null && selectedObj instanceof DeployRacEps) {
                    // Range 0 to 500000, the same bounds as MAL_BUF_SIZE.
                    int malSysBufSize = getIntergerValue(malSysBufSizeItem, 0, 500000);
                    if (malSysBufSize != -1) {
                        ((DeployRacEps) selectedObj).getMetaData().getCommonDmAsvrmalIni().setMalSysBufSize(malSysBufSize);
                        malNodeTable.refreshElement(selectedObj);
                    } else {
                        malSysBufSizeItem.setValue(((DeployRacEps) selectedObj).getMetaData().getCommonDmAsvrmalIni().getMalSysBufSize());
                    }
                }

            }
        });


        malVpoolSizeItem = new TextItem();
        malVpoolSizeItem.setTitle("MAL_VPOOL_SIZE");
        malVpoolSizeItem.setColSpan(1);
        malVpoolSizeItem.setWidth("*");
        malVpoolSizeItem.addBlurHandler(new EditorExitHandler() {
            @Override
            public void onEditorExit(
                    EditorExitEvent event) {
                if (selectedObj != null && selectedObj instanceof DeployRacEps) {
                    // Range 1 to 500000, so 0 is rejected here even though the two buffer sizes
                    // accept it.
                    int malVpoolSize = getIntergerValue(malVpoolSizeItem, 1, 500000);
                    if (malVpoolSize != -1) {
                        ((DeployRacEps) selectedObj).getMetaData().getCommonDmAsvrmalIni().setMalVpoolSize(malVpoolSize);
                        malNodeTable.refreshElement(selectedObj);
                    } else {
                        malVpoolSizeItem.setValue(((DeployRacEps) selectedObj).getMetaData().getCommonDmAsvrmalIni().getMalVpoolSize());
                    }
                }

            }
        });

        // malCompressLevel
        malCompressLevelItem = new SelectItem();
        malCompressLevelItem.setTitle("MAL_COMPRESS_LEVEL");
        malCompressLevelItem.setColSpan(1);
        malCompressLevelItem.setWidth("*");
        // Uses a change handler rather than an exit handler because the value comes from a fixed
        // list, so it needs no range check.
        malCompressLevelItem.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                if (selectedObj != null && selectedObj instanceof DeployRacEps) {
                    ((DeployRacEps) selectedObj).getMetaData().getCommonDmAsvrmalIni().setMalCompressLevel(Integer.valueOf(malCompressLevelItem.getValueAsString()));
                    malNodeTable.refreshElement(selectedObj);
                }
            }
        });
        // Levels 0 through 10, with identical key and label strings, so Integer.valueOf in the
        // change handler always receives a number from this list.
        LinkedHashMap<String, String> malCompressLevelMap = new LinkedHashMap<String, String>();
        for (int i = 0; i <= 10; i++) {
            malCompressLevelMap.put(String.valueOf(i), new StringBuilder().append(i).toString());
        }
        malCompressLevelItem.setValueMap(malCompressLevelMap);

        //创建malHost的选择框，修改后，更新对应dmmal.ini节点
        malHostItem = new SelectItem();
        malHostItem.setTitle("MAL_HOST");
        malHostItem.setColSpan(2);
        malHostItem.setWidth("*");
        // Host changes are written to the selected node only. An empty or blank host shows an
        // error and leaves the node's stored host unchanged.
        malHostItem.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                if (selectedObj != null && selectedObj instanceof DmMalIniNode) {
                    // Trimmed first, so a host made only of spaces counts as empty.
                    String malHost = CStringUtil.trimToEmpty(malHostItem.getValueAsString());
                    if (CStringUtil.isEmpty(malHost)) {
                        SimpleMessageDialog.openError(new StringBuilder().append(((DmMalIniNode) selectedObj).getMalInstName()).append("的").append("MAL_HOST不能为空!").toString());
                        return;
                    } else {
                        ((DmMalIniNode) selectedObj).setMalHost(malHost);
                        malNodeTable.refreshElement(selectedObj);
                    }
                }
            }
        });

        // 创建端口输入框（只读）
        malPortItem = new TextItem();
        malPortItem.setTitle("MAL_PORT");
        malPortItem.setColSpan(2);
        malPortItem.setWidth("*");
        // Shown for reference only; as a disabled field it has no handler, and saveEditItem does
        // not flush it.
        malPortItem.setDisabled(true);

        // 创建非0即正数的输入框
        malLinkMagicItem = new TextItem();
        malLinkMagicItem.setTitle("MAL_LINK_MAGIC");
        malLinkMagicItem.setColSpan(2);
        malLinkMagicItem.setWidth("*");
        // Acts only on node rows; range 0 to 65535, and a rejected value is replaced by the node's
        // stored link magic.
        malLinkMagicItem.addBlurHandler(new EditorExitHandler() {
            @Override
            public void onEditorExit(
                    EditorExitEvent event) {
                if (selectedObj != null && selectedObj instanceof DmMalIniNode) {
                    int malLinkMagic = getIntergerValue(malLinkMagicItem, 0, 65535);
                    if (malLinkMagic != -1) {
                        ((DmMalIniNode) selectedObj).setMalLinkMagic(malLinkMagic);
                        malNodeTable.refreshElement(selectedObj);
                    } else {
                        malLinkMagicItem.setValue(((DmMalIniNode) selectedObj).getMalLinkMagic());
                    }
                }
            }
        });

        // 创建磁盘路径输入框
        malTempPathItem = new TextItem();
        malTempPathItem.setTitle("MAL_TEMP_PATH");
        malTempPathItem.setColSpan(1);
        malTempPathItem.setWidth("*");
        // Only a non-empty trimmed path is stored. Clearing the field leaves the node's previous
        // temp path in the model, even though the field itself stays blank.
        malTempPathItem.addBlurHandler(new EditorExitHandler() {
            @Override
            public void onEditorExit(
                    EditorExitEvent event) {
                if (selectedObj != null && selectedObj instanceof DmMalIniNode) {
                    String malTempPath = CStringUtil.trimToEmpty(malTempPathItem.getValueAsString());
                    if (CStringUtil.isNotEmpty(malTempPath)) {
                        ((DmMalIniNode) selectedObj).setMalTempPath(malTempPath);
                        malNodeTable.refreshElement(selectedObj);
                    }
                }
            }
        });

        //创建按钮输入框
        browseMalTempPathItem = new ButtonItem();
        browseMalTempPathItem.setTitle("浏览...");
        browseMalTempPathItem.setStartRow(false);
        browseMalTempPathItem.setEndRow(false);
        browseMalTempPathItem.setColSpan(1);
        // Does nothing unless a node row is selected, because the dialog browses that node's
        // MAL_HOST.
        browseMalTempPathItem.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(
                    ClickEvent event) {
                if (selectedObj != null && selectedObj instanceof DmMalIniNode) {
                    RemoteFileDialog dlg = new RemoteFileDialog(((DmMalIniNode) selectedObj).getMalHost(), 2) {
                        @Override
                        protected void okPressed() {
                            // The parent OK handling runs first; after that the selection is read
                            // through getSelectFiles.
                            super.okPressed();
                            RemoteFile[] remoteFiles = getSelectFiles();
                            if (remoteFiles != null && remoteFiles.length > 0) {
                                // Only the first selected file's path is used. The exit event
                                // fired next runs the temp path handler, which writes the path
                                // into the node and refreshes its row.
                                malTempPathItem.setValue(remoteFiles[0].getPath());
                                malTempPathItem.fireEvent(new EditorExitEvent(malTempPathItem.getJsObj()));
                            }
                        }
                    };
                    dlg.draw();
                }

            }
        });

        //配置项的提示信息
        malCheckIntervalHintItem = newHintItem("(0~1800秒)");
        // The hint texts restate the bounds checked by the field handlers: 0 to 1800, 2 to 1800, 3
        // to 1800, 0 to 500000, 0 to 500000 and 1 to 500000.
        malConnFailIntervalHintItem = newHintItem("(2~1800秒)");
        malLoginTimeoutHintItem = newHintItem("(3~1800秒)");
        malBufSizeHintItem = newHintItem("(0~500000兆)");
        malSysBufSizeHintItem = newHintItem("(0~500000兆)");
        malVpoolSizeHintItem = newHintItem("(1~500000兆)");

        // Field order sets the grid layout: each cluster field is followed by its hint, and the
        // temp path is followed by its browse button, so each pair lands side by side.
        editForm.setFields(new FormItem[]{
                malCheckIntervalItem, malCheckIntervalHintItem, malConnFailIntervalItem, malConnFailIntervalHintItem, malLoginTimeoutItem,
                malLoginTimeoutHintItem, malBufSizeItem, malBufSizeHintItem, malSysBufSizeItem, malSysBufSizeHintItem, malVpoolSizeItem,
                malVpoolSizeHintItem, malCompressLevelItem, malHostItem,
                malPortItem, malLinkMagicItem, malTempPathItem, browseMalTempPathItem});
    }
}
