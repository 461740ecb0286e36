/*
 * Configures DMDSC groups in a two-level tree table whose parent rows are groups and whose child
 * rows are the instances of each group. The user can edit each group's shared disk path, ASM flag
 * and ASM password, and the ports of each instance. afterCurrentPageShow copies page-wide service
 * settings into each group's DeployDscMetaData, fills in default disk directories and loads the
 * rows. The table's click, editor and modify overrides write straight into the DeployDscEps,
 * DeployDscMetaData and DeployDscEp objects held as row elements, so beforeNextPageShow reads the
 * edited state back from those same objects. It runs local checks per group, then port checks per
 * host, then asynchronous remote checks one group at a time.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dw;

import com.norrolix.agent.plugin.deploy.model.DeployDscEps;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscEp;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscMetaData;
import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.dsc.DeployDscConfigServiceDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.dsc.RemoteRawFileDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.dw.DeployDscV3EpParamConfigDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dsc.DeployDscEpConfigPage;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.RightMouseDownEvent;
import com.smartgwt.client.widgets.events.RightMouseDownHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.EditorExitEvent;
import com.smartgwt.client.widgets.form.fields.events.EditorExitHandler;
import com.smartgwt.client.widgets.form.fields.events.KeyPressEvent;
import com.smartgwt.client.widgets.form.fields.events.KeyPressHandler;
import com.smartgwt.client.widgets.grid.HoverCustomizer;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * DMDSC实例配置向导页面
 */
public class DeployDwV3EpConfigPage extends DeployDscEpConfigPage {

    /**
     * Passes this page's id to the superclass wizard page, and sets the title and description
     * shown for this step.
     */
    public DeployDwV3EpConfigPage(Deploy deploy) {
        super("page_dwv3_rac_eps_config", deploy);
        setTitle("DMDSC实例配置");
        setDescription("配置DMDSC节点相关属性及DMDSC实例的端口");
    }

    /**
     * Puts the toolbar on top and the tree table below it. epTable is assigned here, after
     * createToolStrip has run, so the toolbar handlers can only read epTable at click time, not
     * while they are built.
     */
    @Override
    protected void doCreatePageLayout(VLayout pageLayout) {
        ToolStrip toolStrip = new ToolStrip();
        toolStrip.setWidth100();
        toolStrip.setHeight(30);
        createToolStrip(toolStrip);
        pageLayout.addMember(toolStrip);
        epTable = createTable();
        epTable.setWidth100();
        epTable.setHeight100();
        epTable.setStyleName("borderLeftAndRight");
        // 右键时清除上一次的选中项
        epTable.addRightMouseDownHandler(new RightMouseDownHandler() {
            public void onRightMouseDown(RightMouseDownEvent event) {
                epTable.selectElement(-1);
            }
        });
        pageLayout.addMember(epTable);
    }

    /**
     * Adds the parameter button on the left, then addFill pushes the service-name button to the
     * right edge. Both buttons act on the group of the current table selection.
     */
    @Override
    protected void createToolStrip(ToolStrip toolStrip) {
        CommonButton epConfigBtn = new CommonButton(1);
        epConfigBtn.setTitle("参数配置");
        epConfigBtn.setIcon(Images.CONFIG_EDIT);
        epConfigBtn.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                openEpParamConfigDialog();
            }
        });
        toolStrip.addMember(epConfigBtn);
        toolStrip.addFill();
        // configServiceItem is kept in a field rather than a local because afterCurrentPageShow
        // shows or hides it each time the page appears.
        configServiceItem = new ButtonItem();
        configServiceItem.setTitle("配置服务名");
        configServiceItem.setColSpan(1);
        configServiceItem.setWidth("90");
        configServiceItem.setStartRow(false);
        configServiceItem.addClickHandler(new com.smartgwt.client.widgets.form.fields.events.ClickHandler() {

            public void onClick(com.smartgwt.client.widgets.form.fields.events.ClickEvent event) {
                openConfigServiceDialog();
            }
        });
        toolStrip.addFormItem(configServiceItem);
    }

    /**
     * Runs each time the page is shown, so the service settings and the table rows are rebuilt
     * from the current metaData on every visit.
     */
    public void afterCurrentPageShow() {
        // 设置DSC实例(节点)的元素数据
        List<DeployDscEps> racEpsList = metaData.getDeployDscEpsListFromGroup();
        // Each group is added and then its instances. Nesting in the tree comes from
        // getColumnParentIdText, not from the order of this list.
        List<DeployEp> elements = new ArrayList<DeployEp>();
        for (DeployDscEps ep : racEpsList) {
            elements.add(ep);
            elements.addAll(ep.getEps());

            // Repeated on every show, so a change to the service options on an earlier page
            // reaches every group's metadata before the service-name dialog is opened from here.
            ep.getDscMetaData().setDeployAsService(metaData.isDeployAsService());
            ep.getDscMetaData().setDmserverServiceInfixName(metaData.getDmserverServiceInfixName());
            ep.getDscMetaData().setDmapServicePostfixName(metaData.getDmapServicePostfixName());

            // Defaults are set only while the directory is still null, so a directory the user
            // edited on an earlier visit is kept. A raw/block device gets "/dev"; a simulated disk
            // gets a path built by buildShareDiskPath with the name "asmdisks".
            if (ep.getDscMetaData().getSharedDiskDirectory() == null) {
                if (ep.getDscMetaData().isSharedDisk()) {
                    ep.getDscMetaData().setSharedDiskDirectory("/dev");
                } else {
                    // 设置默认共享磁盘目录为安装目录,需要加上实例名
                    ep.getDscMetaData().setSharedDiskDirectory(ep.getDscMetaData().buildShareDiskPath(ep, "asmdisks"));
                    ep.getDscMetaData().setShareDiskName("asmdisks");
                }
            }
        }
        // setElements replaces the whole table content, and expandAll makes the instance rows
        // visible under their groups.
        epTable.setElements(elements.toArray());
        epTable.expandAll();
        // 设置配置服务名是否显示
        if (metaData.isDeployAsService()) {
            configServiceItem.show();
        } else {
            configServiceItem.hide();
        }

    }

    /**
     * Reports the result through callBack: false stops the wizard on this page, and true lets it
     * advance. Only group rows (EP_MODE_RAC) are gathered here, because the instances are reached
     * through each group.
     */
    public void beforeNextPageShow(BooleanCallback callBack) {
        Object[] elements = epTable.getElements();
        List<DeployDscEps> racEpsList = new ArrayList<DeployDscEps>();
        for (Object element : elements) {
            if (((DeployEp) element).getEpMode() == DeployEp.EP_MODE_RAC) {
                racEpsList.add((DeployDscEps) element);
            }
        }
        // 根据不同主机上的DM参数校验路径和端口
        // 主机名 -> 该主机下所有实例
        Map<String, List<DeployEp>> mainframeEpMap = new HashMap<String, List<DeployEp>>();
        for (DeployDscEps racEps : racEpsList) {
            // The column titles at index 2 (disk directory) and index 4 (ASM password) label the
            // error message, so these indexes must stay in step with getColumnHeaders.
            if (!checkShareDisk(racEps.getDscMetaData().getSharedDiskDirectory(), racEps.getInstName() + " " + epTable.getAllFields()[2].getTitle(), racEps.getDscMetaData().isSharedDisk(),
                    racEps.getDscMetaData().isAsm(), racEps.getDscMetaData().getDeployMainframes())) {
                callBack.execute(false);
                return;

            }
            // 检查登录密码
            if (!checkAsmPassword(racEps.getDscMetaData().getAsmPassword(), racEps.getInstName() + " " + epTable.getAllFields()[4].getTitle())) {
                callBack.execute(false);
                return;
            }
            // Instances are grouped by host name across all groups. Two groups with instances on
            // the same host therefore share one list, and a port clash between them is caught by
            // checkEpPort.
            List<DeployMainframe> mainframeList = racEps.getDscMetaData().getDeployMainframes();
            // 按主机汇总实例
            for (DeployMainframe mainframe : mainframeList) {
                // A host name seen for the first time gets an empty list before its instances are
                // appended.
                if (mainframeEpMap.get(mainframe.getName()) == null) {
                    mainframeEpMap.put(mainframe.getName(), new ArrayList<DeployEp>());
                }
                mainframeEpMap.get(mainframe.getName()).addAll(mainframe.getEpList());
            }
            // 未使用ASM时，清空实例的ASM MAL_PORT和ASM DCR_EP_PORT
            if(!racEps.getDscMetaData().isAsm()){
                // -1 is the value checkEpPort skips, so ports of a group without ASM take no part
                // in the clash check.
                List<DeployEp> epList = racEps.getEps();
                for (DeployEp deployEp : epList) {
                    ((DeployDscEp)deployEp).setAsmDcrEpPort(-1);
                    ((DeployDscEp)deployEp).setAsmMalPort(-1);
                }
            }
        }
        // Hosts are checked one by one; the first host with a port problem stops the page and
        // later hosts are not checked.
        Iterator<String> mainframeIt = mainframeEpMap.keySet().iterator();
        String mainframeName = null;
        List<DeployEp> deployEps = null;
        while (mainframeIt.hasNext()) {
            mainframeName = mainframeIt.next();
            deployEps = mainframeEpMap.get(mainframeName);
            // 逐一检查各主机上所有实例的端口
            if (!checkEpPort(mainframeName, deployEps)) {
                callBack.execute(false);
                return;
            }
        }
        // The remote checks start with the group at index 0. callBackAfterCheckRemote moves on to
        // the next group only after the previous check reports success.
        int i = 0;
        DeployDscEps racEps = racEpsList.get(0);
        checkEpParamsForRemote(racEps.getDscMetaData(), callBackAfterCheckRemote(callBack, racEps.getInstName(), racEps.getDscMetaData().getDeployMainframes(), i,
                racEpsList));
    }

    /**
     * The path is the host work directory, then the page-wide deploy name from the metaData field,
     * then the group's own deploy name from racMetaData. For example, work dir "/opt/work", page
     * name "dw1" and group "dsc1" on a non-Windows host give "/opt/work/dw1/dsc1".
     */
    @Override
    protected String getDeployDirPath(DeployMainframe tempMainframe, DeployMetaData racMetaData) {
        String deployName = racMetaData.getDeployName();
        boolean isWin = tempMainframe.isWin();
        String deployDirPath = tempMainframe.getWorkDirPath() + CSystemUtil.getFileSeparator(isWin) + metaData.getDeployName() + CSystemUtil.getFileSeparator(isWin) + deployName;
        return deployDirPath;
    }

    /**
     * Casts the argument to DeployDscMetaData, so callers must pass DSC metadata or a
     * ClassCastException is thrown.
     */
    @Override
    protected String getNewShareDisk(DeployMetaData metaData) {
        return ((DeployDscMetaData) metaData).getSharedDiskDirectory();
    }


    /**
     * Builds the callback for the group at index. On success it starts the remote check for index
     * + 1 with a fresh callback; on failure it reports false at once. With three groups, the chain
     * goes index 0 to 1 to 2, and at index 2, 2 + 1 equals the size, so callBack.execute(true)
     * runs only once all three have passed.
     */
    protected BooleanCallback callBackAfterCheckRemote(final BooleanCallback callBack, final String deployName, final List<DeployMainframe> mainFrames, final int index,
            final List<DeployDscEps> racEpsList) {
        return new BooleanCallback() {
            public void execute(Boolean value) {
                if (value) {
                    if (index + 1 < racEpsList.size()) {
                        DeployDscEps racEps = racEpsList.get(index + 1);
                        checkEpParamsForRemote(racEps.getDscMetaData(), callBackAfterCheckRemote(callBack, racEps.getInstName(), racEps.getDscMetaData().getDeployMainframes(), index + 1,
                                racEpsList));
                    } else {
                        callBack.execute(true);
                    }
                } else {
                    callBack.execute(false);
                }
            }
        };
    }

    /**
     * One existPortMap is shared by every instance on this host, so doCheckEpPort can see a port
     * already used by another instance. getPorts and getPortParamNames return parallel arrays,
     * with the name at i labelling the port at i. Ports of -1 are skipped, and the method returns
     * false on the first clash.
     */
    protected boolean checkEpPort(String deployMainFrameName, List<DeployEp> epList) {
        Map<Integer, String> existPortMap = new HashMap<Integer, String>();
        for (DeployEp tmpDmMppEp : epList) {
            int[] ports = tmpDmMppEp.getPorts(metaData.isDb(), metaData.isPs(), metaData.isDw());
            String[] portNames = tmpDmMppEp.getPortParamNames(metaData.isDb(), metaData.isPs(), metaData.isDw());
            for (int i = 0; i < ports.length; i++) {
                int port = ports[i];
                if (port != -1 && !doCheckEpPort(deployMainFrameName, existPortMap, tmpDmMppEp.getInstName(), port, portNames[i])) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Columns 0 to 4 hold group data and columns 5 to 9 hold instance data. getColumnText,
     * canModify, modify and getColumnEditor all branch on these same indexes.
     */
    @SuppressWarnings("rawtypes")
    @Override
    protected CommonTreeTable createTable() {
        return new CommonTreeTable() {

            @Override
            protected String[] getColumnHeaders() {
                // The order of the headers fixes the column indexes used throughout the table.
                // Error messages in modify and in the password editor are built from these titles.
                return new String[] { "DMDSC名称", "存在裸/块设备",
                        "裸/块设备目录/(模拟)共享磁盘目录", "使用ASM", "ASM登录密码",
                        "实例名", "ASM MAL_PORT", "ASM DCR_EP_PORT", "CSS DCR_EP_PORT", "DCR_CHECK_PORT"};
            }

            @Override
            protected Object getColumnWidthCommon(int columnIndex) {
                // Columns returning "*" share whatever width remains after the fixed-width
                // columns.
                switch (columnIndex) {
                    case 0:
                        // DMDSC名称
                        return 100;
                    case 1:
                        // 共享磁盘
                        return 100;
                    case 2:
                        //裸/块设备目录/(模拟)共享磁盘目录
                        return "*";
                    case 3:
                        //使用ASM
                        return 60;
                    case 4:
                        //登录密码
                        return "*";
                    case 5:
                        // 实例名称
                        return 130;
                    case 6:
                        // ASM MAL端口
                        return 110;
                    case 7:
                        // ASM DCR EP端口
                        return 120;
                    case 8:
                        // CSS的DCR代理端口
                        return 120;
                    case 9:
                        // DCR检查端口
                        return 120;
                    default:
                        return super.getColumnWidthCommon(columnIndex);
                }
            }

            @Override
            protected Alignment getColumnAlign(int columnIndex) {
                // Text columns are left-aligned, the checkbox-like columns 1 and 3 are centred,
                // and the port columns 6 to 9 are right-aligned.
                switch (columnIndex) {
                    case 0:
                        return Alignment.LEFT;
                    case 1:
                        return Alignment.CENTER;
                    case 5:
                    case 2:
                    case 4:
                        return Alignment.LEFT;
                    case 3:
                        return Alignment.CENTER;
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        return Alignment.RIGHT;
                    default:
                        return super.getColumnAlign(columnIndex);
                }
            }

            @Override
            protected Object getColumnText(Object element, int columnIndex) {
                DeployEp deployEp = (DeployEp) element;
                Object value = null;
                if (deployEp.getEpMode() == DeployEp.EP_MODE_RAC) {
                    DeployDscEps racEps = (DeployDscEps) element;
                    DeployDscMetaData racMetaData = racEps.getDscMetaData();
                    switch (columnIndex) {
                        case 0:
                            // 实例名称
                            value = racEps.getInstName();
                            break;
                        case 1:
                            // 共享磁盘
                            value = "<img width=\"13\" height=\"13\" border=\"0\" align=\"TEXTTOP\" suppress=\"TRUE\" style=\"vertical-align:middle;margin-left:2px;margin-right:2px;\" eventpart=\"valueicon\" src=\""
                                    + (racMetaData.isSharedDisk() ? Images.CHECKED : Images.UNCHECKED) + "\"></img>";
                            break;
                        case 2:
                            // For a simulated disk only the disk name is shown. If no name is
                            // stored, the prefix "workdir/deployName/instName/" of the first host
                            // is stripped from the full path: "/opt/w/dw1/dsc1/asmdisks" with
                            // prefix "/opt/w/dw1/dsc1/" gives "asmdisks".
                            if (!racMetaData.isSharedDisk()) {
                                if (CStringUtil.isNotEmpty(racMetaData.getShareDiskName())) {
                                    value = racMetaData.getShareDiskName();
                                } else {
                                    String shareDisk = racMetaData.getSharedDiskDirectory();
                                    String preDir = racMetaData.getDeployMainframes().get(0).getWorkDirPath() + racMetaData.getDeployMainframes().get(0).getFileSeparator()
                                            + metaData.getDeployName() + racMetaData.getDeployMainframes().get(0).getFileSeparator() + racEps.getInstName()
                                            + racMetaData.getDeployMainframes().get(0).getFileSeparator();
                                    // If the prefix does not occur in the path, indexOf returns -1
                                    // and the substring starts at preDir.length() - 1.
                                    String shareDiskName = shareDisk.substring(shareDisk.indexOf(preDir) + preDir.length());
                                    value = shareDiskName;
                                }
                            } else {
                                value = racMetaData.getSharedDiskDirectory();
                            }
                            break;
                        case 3:
                            value = "<img width=\"13\" height=\"13\" border=\"0\" align=\"TEXTTOP\" suppress=\"TRUE\" style=\"vertical-align:middle;margin-left:2px;margin-right:2px;\" eventpart=\"valueicon\" src=\""
                                    + (racMetaData.isAsm() ? Images.CHECKED : Images.UNCHECKED) + "\"></img>";
                            break;
                        case 4:
                            // With ASM on, the password is shown in plain text or masked as six
                            // asterisks, according to the showAsmPassword flag. An empty password
                            // leaves value null even when masked. With ASM off, a grey "无效" marks
                            // the cell as not applicable.
                            if (racMetaData.isAsm()) {
                                if (racMetaData.isShowAsmPassword()) {
                                    value = racMetaData.getAsmPassword();
                                } else {
                                    if (CStringUtil.isNotEmpty(racMetaData.getAsmPassword())) {
                                        value = "******";
                                    }
                                }
                            }else{
                                value = StyleUtil.cusColorString("#969696", null, "无效", true, true, true);
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    // Instance rows reach the group settings through getRacEps. The local metaData
                    // hides the page-wide field of the same name inside this branch.
                    DeployDscEp deployRacEp = (DeployDscEp) element;
                    DeployDscMetaData metaData = deployRacEp.getRacEps().getDscMetaData();
                    switch (columnIndex) {
                        case 5:
                            // 实例名称
                            value = deployRacEp.getInstName();
                            break;
                        case 6:
                            // ASM MAL端口
                            value = metaData.isAsm()?deployRacEp.getAsmMalPort():StyleUtil.cusColorString("#969696", null, "无效", true, true, true);
                            break;
                        case 7:
                            // ASM DCR EP端口
                            value = metaData.isAsm()?deployRacEp.getAsmDcrEpPort():StyleUtil.cusColorString("#969696", null, "无效", true, true, true);
                            break;
                        case 8:
                            value = deployRacEp.getCssDcrEpPort();
                            break;
                        case 9:
                            // DCR检查端口
                            value = deployRacEp.getDcrCheckPort();
                            break;
                        default:
                            break;
                    }
                }
                return value;
            }

            @Override
            protected ListGridFieldType getColumnType(int column) {
                return super.getColumnType(column);
            }

            // These columns return HTML (the images in 1 and 3, the grey marker in 4, 6 and 7), so
            // escaping is turned off for them.
            @Override
            protected boolean getColumnEscapeHTML(int columnIndex) {
                switch (columnIndex) {
                    case 1:
                    case 3:
                    case 4:
                    case 6:
                    case 7:
                        return false;
                    default:
                        return super.getColumnEscapeHTML(columnIndex);
                }
            }

            @Override
            protected void onSingleClick(Object element, int rowNum, int columnNum) {
                if (((DeployEp) element).getEpMode() == DeployEp.EP_MODE_RAC) {
                    if (columnNum == 1) {
                        DeployDscEps racEps = (DeployDscEps) element;
                        DeployDscMetaData metaData = racEps.getDscMetaData();
                        // Clicking the column acts as a checkbox. The raw file selection belongs
                        // to the old disk choice, so it is reset.
                        // A simulated shared disk is only allowed when all instances of the
                        // group are on one host.
                        if (metaData.isSharedDisk() && metaData.getDeployMainframes().size() > 1) {
                            // The check runs before the toggle, so on several hosts only the
                            // change from device to simulated disk is blocked; turning the device
                            // on is always allowed.
                            SimpleMessageDialog.openError(racEps.getInstName() + "实例分布在多个主机上,必须存在裸/块设备作为共享磁盘!");
                            return;
                        }
                        metaData.setSharedDisk(!metaData.isSharedDisk());
                        metaData.resetRawFiles();
                        // A device defaults to "/dev". A simulated disk gets a freshly built path
                        // named "asmdisks", so a name the user typed earlier is replaced by the
                        // default.
                        if (metaData.isSharedDisk()) {
                            metaData.setSharedDiskDirectory("/dev");
                        } else {
                            // 生成共享磁盘文件路径
                            String oldShareDisk = metaData.getSharedDiskDirectory();
                            metaData.setSharedDiskDirectory(metaData.buildShareDiskPath(racEps, "asmdisks"));
                            metaData.setShareDiskName("asmdisks");
                            if (!CStringUtil.equals(metaData.getSharedDiskDirectory(), oldShareDisk)) {
                                metaData.resetRawFiles();
                            }
                        }
                        refreshElement(element);
                    } else if (columnNum == 3) {
                        DeployDscEps racEps = (DeployDscEps) element;
                        DeployDscMetaData metaData = racEps.getDscMetaData();
                        // Columns 4, 6 and 7 depend on the ASM flag, so the instance rows are
                        // refreshed along with the group row.
                        metaData.setAsm(!metaData.isAsm());
                        refreshElement(element);
                        refreshElements(racEps.getEps().toArray());
                    }
                }
            }

            @Override
            protected String getColumnIdText(Object element) {
                DeployEp deployEp = (DeployEp) element;
                return "deploy_ep_" + deployEp.getId();
            }

            @Override
            protected String getColumnParentIdText(Object element) {
                DeployEp deployEp = (DeployEp) element;
                if (deployEp.getEpMode() == DeployEp.EP_MODE_RAC) {
                    return null;
                } else {
                    DeployDscEp deployRacEp = (DeployDscEp) element;
                    return "deploy_ep_" + deployRacEp.getRacEps().getId();
                }

            }

            @Override
            protected boolean canModify(Object element, int columnIndex) {
                DeployEp deployEp = (DeployEp) element;
                if (deployEp.getEpMode() == DeployEp.EP_MODE_RAC) {
                    if (columnIndex == 2) {
                        return true;
                    }else if(columnIndex == 4){
                        return ((DeployDscEps)deployEp).getDscMetaData().isAsm();
                    }else{
                        return false;
                    }
                } else {
                    if (columnIndex == 8 || columnIndex == 9) {
                        // 可编辑
                        return true;
                    }
                    if(columnIndex == 6|| columnIndex == 7){
                        return ((DeployDscEp)deployEp).getRacEps().getDscMetaData().isAsm();
                    }
                    return false;
                }
            }

            @Override
            protected void modify(Object element, int columnIndex, Object newValue) {
                if(columnIndex == 4){
                    super.modify(element, columnIndex, newValue);
                }
                if (newValue == null) {
                    SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] + "不能为空!");
                    return;
                }
                String newText = newValue.toString();

                int newPort = -1;
                // The disk directory is validated with checkShareDisk before it is stored. A
                // device stores the typed path directly; a simulated disk treats the text as a
                // name, stores it and builds the full path from it.
                if (columnIndex == 2) {
                    DeployDscEps deployRacEps = (DeployDscEps) element;
                    boolean check = checkShareDisk(newText, getColumnHeaders()[columnIndex], deployRacEps.getDscMetaData().isSharedDisk(), true, deployRacEps.getDscMetaData()
                            .getDeployMainframes());
                    if (!check) {
                        return;
                    }
                    if(deployRacEps.getDscMetaData().isSharedDisk()){
                        deployRacEps.getDscMetaData().setSharedDiskDirectory(newText);
                    }else{
                        deployRacEps.getDscMetaData().setSharedDiskDirectory(deployRacEps.getDscMetaData().buildShareDiskPath(deployRacEps, newText));
                        deployRacEps.getDscMetaData().setShareDiskName(newText);
                    }
                } else if (columnIndex == 6 || columnIndex == 7 || columnIndex == 8 || columnIndex == 9) {
                    DeployDscEp deployEp = (DeployDscEp) element;
                    try {
                        // Non-numeric text such as "abc" makes Integer.valueOf throw a
                        // NumberFormatException. It is caught here, an error is shown and the port
                        // is left unchanged.
                        newPort = Integer.valueOf(newText);
                    } catch (Exception e) {
                        SimpleMessageDialog.openError("请输入有效的数值类型!");
                        return;
                    }
                    // 检查端口是否超出有效范围
                    if (newPort < 1024 || newPort > 65534) {
                        SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] + "的有效值范围为1024-65534!");
                        return;
                    }
                    if (columnIndex == 6) {
                        // asm的mal端口
                        deployEp.setAsmMalPort(newPort);
                    } else if (columnIndex == 7){
                        deployEp.setAsmDcrEpPort(newPort);
                    }else if (columnIndex == 8) {
                        deployEp.setCssDcrEpPort(newPort);
                    }else if(columnIndex == 9){
                        deployEp.setDcrCheckPort(newPort);
                    }
                }
            }

            @Override
            protected HoverCustomizer getCellHoverCustomizer(int colNum) {
                if (colNum == 5) {
                    return new HoverCustomizer() {

                        @Override
                        public String hoverHTML(Object value, ListGridRecord record, int rowNum, int colNum) {
                            DeployEp deployEp = (DeployEp) getElement(record);
                            if (deployEp.getEpMode() == DeployEp.EP_MODE_RAC) {
                                return "";
                            }
                            return "主机:" + StyleUtil.colorString(deployEp.getDeployMainframe().getName(), "#3088d8") + ",PORT_NUM:"
                                    + StyleUtil.colorString(deployEp.getInstPort() + "", "#3088d8") + ",MAL_PORT:" + StyleUtil.colorString(deployEp.getMalPort() + "", "#3088d8")
                                    + ",MAL_INST_DW_PORT:" + StyleUtil.colorString(deployEp.getMalInstDwPort() + "", "#3088d8") + ",MAL_DW_PORT:"
                                    + StyleUtil.colorString(deployEp.getMalDwPort() + "", "#3088d8");
                        }
                    };
                }
                return null;
            }

            // Returning true lets getColumnEditor supply custom editors for cells.
            protected boolean canCustomizerEditor() {
                return true;
            }

            @Override
            protected FormItem getColumnEditor(Object element, final int columnIndex, int rowNum, ListGridEditorContext context) {
                if (columnIndex == 2) {
                    // 共享磁盘
                    final DeployDscEps deployRacEps = (DeployDscEps) element;
                    final DeployDscMetaData racMetaData = deployRacEps.getDscMetaData();
                    if (racMetaData.isSharedDisk()) {
                        // 共享磁盘的编辑器
                        final CanvasItem browseItem = new CanvasItem();
                        browseItem.setShowTitle(false);
                        DynamicForm form = new DynamicForm();
                        form.setWidth100();
                        form.setMargin(0);
                        form.setHeight(getCellHeight());
                        form.setTitleAlign(Alignment.LEFT);
                        form.setNumCols(2);
                        form.setColWidths("*", "30");
                        final TextItem contentItem = new TextItem();
                        contentItem.setShowTitle(false);
                        contentItem.setWidth("*");
                        contentItem.setColSpan(1);
                        // The editor opens with the text the cell currently displays.
                        Object title = getColumnText(element, columnIndex);
                        if (title != null) {
                            contentItem.setValue(title.toString());
                        }
                        // The typed path is written to the model only when the field loses focus:
                        // modify validates and stores it, then the row is redrawn.
                        contentItem.addBlurHandler(new EditorExitHandler() {

                            public void onEditorExit(EditorExitEvent event) {
                                modify(element, columnIndex, event.getValue());
                                refreshElement(element);
                            }
                        });
                        // Enter is cancelled as a key event and ends grid editing instead of being
                        // taken as input.
                        contentItem.addKeyPressHandler(new KeyPressHandler() {

                            public void onKeyPress(KeyPressEvent event) {
                                if ("enter".equalsIgnoreCase(event.getKeyName())) {
                                    event.cancel();
                                    epTable.cancelEditing();
                                }
                            }
                        });
                        ButtonItem imgButton = new ButtonItem();
                        imgButton.setAlign(Alignment.CENTER);
                        imgButton.setTitle("...");
                        imgButton.setTooltip("浏览裸/块设备目录划分");
                        imgButton.setWidth(30);
                        imgButton.setColSpan(1);
                        imgButton.setStartRow(false);
                        imgButton.addClickHandler(new com.smartgwt.client.widgets.form.fields.events.ClickHandler() {

                            public void onClick(com.smartgwt.client.widgets.form.fields.events.ClickEvent event) {
                                // Browsing needs a starting directory, so an empty or blank field
                                // is rejected before the dialog opens.
                                String shareDisk = CStringUtil.trimToEmpty(contentItem.getValueAsString());
                                if (CStringUtil.isEmpty(shareDisk)) {
                                    SimpleMessageDialog.openError("裸/块设备目录为空,无法浏览!");
                                    return;
                                }
                                // The remote browser runs against the outer IP of the group's
                                // first host, starting at the typed directory. On OK, the absolute
                                // path of the first selected file goes into the text field, which
                                // is focused again before editing ends.
                                RemoteRawFileDialog dlg = new RemoteRawFileDialog(racMetaData.getDeployMainframes().get(0).getOuterIp(), shareDisk) {

                                    @Override
                                    protected void okPressed() {
                                        super.okPressed();
                                        RemoteFile[] remoteFiles = getSelectFiles();
                                        if (remoteFiles != null && remoteFiles.length > 0) {
                                            contentItem.setValue(remoteFiles[0].getAbsolutePath());
                                            contentItem.focusInItem();
                                            epTable.cancelEditing();
                                        }
                                    }
                                };
                                dlg.draw();
                            }
                        });
                        form.setFields(contentItem, imgButton);
                        browseItem.setCanvas(form);
                        return browseItem;
                    }
                }else if(columnIndex == 4){
                    final DeployDscEps deployRacEps = (DeployDscEps) element;
                    final DeployDscMetaData racMetaData = deployRacEps.getDscMetaData();
                    if (racMetaData.isAsm()) {
                        // ASM登录密码的编辑器
                        final CanvasItem browseItem = new CanvasItem();
                        browseItem.setShowTitle(false);
                        DynamicForm form = new DynamicForm();
                        form.setWidth100();
                        form.setMargin(0);
                        form.setHeight(getCellHeight());
                        form.setTitleAlign(Alignment.LEFT);
                        form.setNumCols(2);
                        form.setColWidths("*", "30");
                        final TextItem passwordTextItem = new TextItem();
                        passwordTextItem.setShowTitle(false);
                        passwordTextItem.setWidth("*");
                        passwordTextItem.setColSpan(1);
                        // The field is filled with the stored password in plain text, whatever the
                        // masking flag says.
                        final Object title = racMetaData.getAsmPassword();
                        if (title != null) {
                            passwordTextItem.setValue(title.toString());
                        }
                        // checkAsmPassword validates the trimmed text on blur. If it fails, the
                        // stored password stays as it was and the row is not refreshed.
                        passwordTextItem.addBlurHandler(new EditorExitHandler() {

                            public void onEditorExit(EditorExitEvent event) {
                                String asmPassword = CStringUtil.trimToEmpty(passwordTextItem.getValueAsString());
                                boolean check = checkAsmPassword(asmPassword, getColumnHeaders()[columnIndex]);
                                if (!check) {
                                    return;
                                }
                                racMetaData.setAsmPassword(asmPassword);
                                refreshElement(element);
                            }
                        });
                        passwordTextItem.addKeyPressHandler(new KeyPressHandler() {

                            public void onKeyPress(KeyPressEvent event) {
                                if ("enter".equalsIgnoreCase(event.getKeyName())) {
                                    event.cancel();
                                    epTable.cancelEditing();
                                }
                            }
                        });
                        // The checkbox and showAsmPassword are inverted: checked means masked, so
                        // it starts as the negation of showAsmPassword, and a change writes the
                        // negation back.
                        final CheckboxItem imgButton = new CheckboxItem();
                        imgButton.setAlign(Alignment.CENTER);
                        imgButton.setShowTitle(false);
                        imgButton.setTitle("加密");
                        imgButton.setTooltip("加密");
                        imgButton.setWidth(30);
                        imgButton.setColSpan(1);
                        imgButton.setStartRow(false);
                        imgButton.setValue(!racMetaData.isShowAsmPassword());
                        imgButton.addChangedHandler(new ChangedHandler() {

                            public void onChanged(ChangedEvent event) {
                                racMetaData.setShowAsmPassword(!imgButton.getValueAsBoolean());
                                refreshElement(element);
                            }
                        });
                        form.setFields(passwordTextItem, imgButton);
                        browseItem.setCanvas(form);
                        return browseItem;
                    }
                }
                return super.getColumnEditor(columnIndex, columnIndex, rowNum, context);
            }

        };
    }

    /**
     * The selection may be a group or an instance; an instance is mapped to its group. With
     * nothing selected, an information message is shown instead of the dialog.
     */
    protected void openEpParamConfigDialog() {
        Object selectElement = epTable.getSelectElement();
        if (selectElement == null) {
            SimpleMessageDialog.openInformation("请选择要配置的DMDSC!");
            return;
        }
        DeployDscEps racEps = null;
        racEps = selectElement instanceof DeployDscEp ? ((DeployDscEp) selectElement).getRacEps() : (DeployDscEps) selectElement;
        final DeployDscEps selectedRacEps = racEps;
        final DeployDscV3EpParamConfigDialog dlg = new DeployDscV3EpParamConfigDialog(racEps.getDscMetaData()) {

            @Override
            protected void okPressed() {
                // The dialog edits the group metadata, so after OK both the group row and its
                // instance rows are redrawn to show the new values.
                super.okPressed();
                epTable.refreshElement(selectedRacEps);
                epTable.refreshElements(selectedRacEps.getEps().toArray());
            }
        };
        dlg.draw();
    }

    /**
     * Resolves the selected group the same way as openEpParamConfigDialog and opens the
     * service-name dialog on its metadata. No table rows are refreshed afterwards.
     */
    protected void openConfigServiceDialog() {
        Object selectElement = epTable.getSelectElement();
        if (selectElement == null) {
            SimpleMessageDialog.openInformation("请选择要配置的DMDSC!");
            return;
        }
        DeployDscEps racEps = null;
        racEps = selectElement instanceof DeployDscEp ? ((DeployDscEp) selectElement).getRacEps() : (DeployDscEps) selectElement;
        final DeployDscEps selectedRacEps = racEps;
        final DeployDscConfigServiceDialog dlg = new DeployDscConfigServiceDialog(selectedRacEps.getDscMetaData(), false,false);
        dlg.draw();
    }

}
