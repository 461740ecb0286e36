/*
 * Lets the user choose how database server files reach each deployment host, and records that
 * choice in the shared deploy metadata. There are three modes: one package per operating system
 * ("1"), one package per host ("2"), or an executable directory already present on each host
 * ("3"). afterCurrentPageShow rebuilds two row lists from the hosts in use, restores file names
 * saved earlier and asks the server whether those files still exist. The radio group's changed
 * handler loads the matching list into one of two tables. beforeNextPageShow validates the rows,
 * runs a remote check on the packages or directories, writes the results into metaData and only
 * then tells the wizard, through its callback, whether to move on.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard;

import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscMetaData;
import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.common.gwt.gui.dialog.UploadProgressDialog;
import com.norrolix.common.gwt.gui.model.UploadProgress;
import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.RemoteFileDialog;
import com.norrolix.dem.client.dialog.dma.ResourcePkgChooseDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dma.ResourcePkg;
import com.norrolix.dem.client.service.dbtool.deploy2.IDeployService;
import com.norrolix.dem.client.service.dbtool.deploy2.IDeployServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.events.EditorExitEvent;
import com.smartgwt.client.widgets.form.fields.events.EditorExitHandler;
import com.smartgwt.client.widgets.form.fields.events.KeyPressEvent;
import com.smartgwt.client.widgets.form.fields.events.KeyPressHandler;
import com.smartgwt.client.widgets.grid.HoverCustomizer;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * UploaderDmServer rows are shared between the tables, the upload dialogs and the remote
 * callbacks. Each of these changes a row in place and then redraws it.
 */
public class DeployUploadServerPage extends CommonDeployPage {
    /**
     * Holds the mode as the string keys "1", "2" and "3"; callers parse it with Integer.valueOf.
     */
    private RadioGroupItem uploadServerTypeRadio;
    /**
     * GWT RPC proxy; every server call on this page is asynchronous and reports back through an
     * AsyncCallback.
     */
    IDeployServiceAsync deployService = GWT.create(IDeployService.class);
    /**
     * Shows either sameDmServers (mode 1) or diffDmServers (mode 2), depending on the radio value.
     */
    private CommonTable uploadServerTable;
    /**
     * Shows diffDmServers in mode 3, so typed directories land on the same row objects that mode 2
     * uploads use.
     */
    CommonTable binPathTable;
    /**
     * Holds at most two rows, one for all Windows hosts and one for all other hosts, rebuilt on
     * every page show.
     */
    private List<UploaderDmServer> sameDmServers;
    /**
     * Holds one row per used host, each wrapping a single-element mainframe array.
     */
    private List<UploaderDmServer> diffDmServers;
    /**
     * Stays null when supportSSL is false, which is why the SSL code elsewhere checks for null
     * first.
     */
    private CheckboxItem sslItem;
    private TextItem sslPathItem;
    private CommonPasswordItem sslPasswordItem;
    // 文件最大总大小（单位MB）
    private final long MAX_SERVER_FILE_SIZE = 2048;

    /**
     * The page id passed to super is the key the wizard uses to find this page.
     */
    protected DeployUploadServerPage(Deploy deploy) {
        super("page_upload_server", deploy);
        setTitle("上传服务器文件");
        setDescription("选择要上传的服务器文件或者使用主机上已存在服务器执行码目录");

    }

    @Override
    public void beforeNextPageShow(final BooleanCallback callback) {
        // SSL values are saved before validation, so they persist even when the page later refuses
        // to advance; unchecking clears the directory, its display name and the password.
        if (sslItem != null && sslItem.getValueAsBoolean()) {
            metaData.setSslDirDisplayName(sslPathItem.getValueAsString());
            metaData.setSslPwd(sslPasswordItem.getValueAsString());
        } else {
            metaData.setSslDirDisplayName("");
            metaData.setSslDir("");
            metaData.setSslPwd("");
        }

        // 检查选择服务器文件
        int uploadType = Integer.valueOf(uploadServerTypeRadio.getValueAsString());
        // dirs, isWins and resPkgIds are parallel lists, so index i in each describes the i-th row
        // sent to the server.
        List<String> dirs = new ArrayList<String>();
        List<Long> resPkgIds = new ArrayList<Long>();
        List<Boolean> isWins = new ArrayList<Boolean>();
        // In mode 1 the keys are "win" and "linux"; in mode 2 they are host outer IPs.
        // afterCurrentPageShow reads the map back with the same keys.
        final Map<String, String> osServerPathMap = new HashMap<String, String>();
        Map<String, Long> resPkgIdMap = new HashMap<String, Long>();
        // Mode 3 checks directories already on the hosts, so it sends each host's IP and RMI port
        // instead of a deploy id and upload paths.
        if (uploadType == 3) {
            List<String> ips = new ArrayList<String>();
            List<Integer> ports = new ArrayList<Integer>();
            // Validation stops at the first host with an empty directory, shows an error naming
            // that host and reports false to the wizard.
            for (UploaderDmServer uploaderDmServer : diffDmServers) {
                if (CStringUtil.isEmpty(uploaderDmServer.getBinPath())) {
                    SimpleMessageDialog.openError(uploaderDmServer.getHostDesc() + "的服务器执行码目录不能为空!");
                    callback.execute(false);
                    return;
                }
                ips.add(uploaderDmServer.getMfOuterIp());
                ports.add(uploaderDmServer.getMfRmiPort());
                dirs.add(uploaderDmServer.getBinPath());
                isWins.add(uploaderDmServer.isWin());
            }

            // The remote check verifies that each directory contains the files listed by
            // getCheckContainFiles; any failure message is shown and the page stays put.
            deployService.checkDmServers(ips, ports, isWins, dirs, getCheckContainFiles(), new AsyncCallback<Void>() {
                public void onFailure(Throwable caught) {
                    SimpleMessageDialog.openError(caught.getMessage());
                    callback.execute(false);
                }

                // On success, each host's typed path becomes its mainframe's existing bin path,
                // which later pages read from metaData.
                public void onSuccess(Void result) {
                    for (UploaderDmServer uploaderDmServer : diffDmServers) {
                        uploaderDmServer.getDeployMainframes()[0].setExistBinPath(uploaderDmServer
                                .getBinPath());
                        // DSC endpoints whose mainframe id matches get the same path, so the
                        // endpoint list agrees with the host list even if it holds separate
                        // mainframe objects.
                        metaData.getDeployDscEpList()
                                .stream()
                                .filter(ep -> CStringUtil.equals(ep.getDeployMainframe().getId(), uploaderDmServer
                                        .getDeployMainframes()[0].getId()))
                                .forEach(ep -> ep.getDeployMainframe().setExistBinPath(
                                        uploaderDmServer.getDeployMainframes()[0].getExistBinPath()));

                    }
                    callback.execute(true);
                }
            });
        } else {
            // Mode 1 requires a chosen file and an uploaded status on each shared row; status only
            // becomes uploaded through an upload, a resource package choice or a successful
            // existence check.
            if (uploadType == 1) {
                for (UploaderDmServer uploaderDmServer : sameDmServers) {
                    if (CStringUtil.isEmpty(uploaderDmServer.getName())) {
                        SimpleMessageDialog.openError(uploaderDmServer.getHostDesc() + "的数据库服务器文件不能为空!");
                        callback.execute(false);
                        return;
                    }
                    if (uploaderDmServer.getStatus() != UploaderDmServer.STATUS_UPLOADED) {
                        SimpleMessageDialog.openError(uploaderDmServer.getHostDesc() + "的数据库服务器文件没有上传成功!");
                        callback.execute(false);
                        return;
                    }
                    // The remote path is the row's upload directory plus the file name, e.g.
                    // "linux" and "pkg.iso" give "linux/pkg.iso".
                    dirs.add(uploaderDmServer.getBaseUploadDir() + "/" + uploaderDmServer.getName());
                    isWins.add(uploaderDmServer.isWin());
                    osServerPathMap.put(uploaderDmServer.isWin() ? "win" : "linux", uploaderDmServer.getName());
                    resPkgIdMap.put(uploaderDmServer.isWin() ? "win" : "linux", uploaderDmServer.getResPkgId());
                    resPkgIds.add(uploaderDmServer.getResPkgId());
                }
            } else if (uploadType == 2) {
                // Mode 2 builds one entry per host and keys both maps by that host's outer IP.
                for (UploaderDmServer uploaderDmServer : diffDmServers) {
                    if (CStringUtil.isEmpty(uploaderDmServer.getName())) {
                        SimpleMessageDialog.openError(uploaderDmServer.getHostDesc() + "的数据库服务器文件不能为空!");
                        callback.execute(false);
                        return;
                    }
                    dirs.add(uploaderDmServer.getBaseUploadDir() + "/" + uploaderDmServer.getName());
                    isWins.add(uploaderDmServer.isWin());
                    osServerPathMap.put(uploaderDmServer.getDeployMainframes()[0].getOuterIp(),
                            uploaderDmServer.getName());
                    resPkgIdMap.put(uploaderDmServer.getDeployMainframes()[0].getOuterIp(),
                            uploaderDmServer.getResPkgId());
                    resPkgIds.add(uploaderDmServer.getResPkgId());
                }
            }
            // 远程检查文件包是否是下发的文件
            deployService.checkDmServers(metaData.getDeployId(), dirs, isWins, resPkgIds, getCheckContainFiles(),
                    new AsyncCallback<List<String>>() {

                        public void onFailure(Throwable t) {
                            SimpleMessageDialog.openError(t.getMessage(), t);
                            callback.execute(false);
                        }

                        // zips are read in the same order as dirs, so zips.get(i) belongs to row i
                        // of sameDmServers (mode 1) or diffDmServers (mode 2).
                        public void onSuccess(List<String> zips) {
                            Map<String, String> osServerZipPathMap = new HashMap<String, String>();
                            int i = 0;
                            String winZipPath = null;
                            String linuxZipPath = null;
                            for (String zip : zips) {
                                if (uploadType == 1) {
                                    // With at most one row per OS, the loop leaves one Windows
                                    // path and one non-Windows path; either stays null if no host
                                    // of that kind exists.
                                    if (sameDmServers.get(i).isWin()) {
                                        winZipPath = zip;
                                    } else {
                                        linuxZipPath = zip;
                                    }
                                } else {
                                    // Mode 2 maps each host's outer IP directly to the archive
                                    // returned for its own row.
                                    osServerZipPathMap.put(diffDmServers.get(i).getDeployMainframes()[0].getOuterIp(), zip);
                                }
                                i++;
                            }
                            // Mode 1 spreads the two shared archives over every used host by OS,
                            // so the resulting map is keyed by host IP in both package modes.
                            if (uploadType == 1) {
                                List<DeployMainframe> deployMainframes = metaData.getUseMainframes(true);
                                for (DeployMainframe deployMainframe : deployMainframes) {
                                    if (deployMainframe.isWin()) {
                                        osServerZipPathMap.put(deployMainframe.getOuterIp(), winZipPath);
                                    } else {
                                        osServerZipPathMap.put(deployMainframe.getOuterIp(), linuxZipPath);
                                    }
                                }
                            }
                            // Package modes replace any prebuilt directory, so existing bin paths
                            // are cleared on every host mainframe and on the matching DSC
                            // endpoints.
                            for (UploaderDmServer uploaderDmServer : diffDmServers) {
                                uploaderDmServer.getDeployMainframes()[0].setExistBinPath(null);
                                metaData.getDeployDscEpList()
                                        .stream()
                                        .filter(ep -> CStringUtil.equals(ep.getDeployMainframe().getId(), uploaderDmServer
                                                .getDeployMainframes()[0].getId()))
                                        .forEach(ep -> ep.getDeployMainframe().setExistBinPath(
                                                uploaderDmServer.getDeployMainframes()[0].getExistBinPath()));
                            }
                            // The zip map is stored only after a successful check, so on failure
                            // metaData keeps the map from earlier.
                            metaData.setOsServerZipMap(osServerZipPathMap);
                            callback.execute(true);
                        }
                    });

        }

        // These three setters run as soon as the remote check is dispatched, before its reply. In
        // mode 3 they store empty maps, and a validation return above skips them entirely.
        metaData.setUploadServerType(uploadType);
        metaData.setOsServerPathMap(osServerPathMap);
        metaData.setResPkgIdMap(resPkgIdMap);
    }

    /**
     * 待检查压缩包内容
     */
    protected List<String> getCheckContainFiles() {
        // "dmserver" is always required. A PS deployment adds "dmwatcher", and a mirrored DSC
        // deployment adds "dmasmsvrm", so the list has one to three names.
        List<String> containfiles = new ArrayList<String>();
        containfiles.add("dmserver");
        if (metaData.isPs()) {
            containfiles.add("dmwatcher");
        }
        // 如果是镜像方式的dsc环境部署，也检查dmasmsvrm
        if (metaData.isDsc() && metaData instanceof DeployDscMetaData && ((DeployDscMetaData) metaData).isMirror()) {
            containfiles.add("dmasmsvrm");
        }
        return containfiles;
    }

    @Override
    public void afterCurrentPageShow() {
        // The lists are recreated on every show, so a changed host selection on earlier pages is
        // picked up. Row statuses start as unknown until the server confirms each file.
        sameDmServers = new ArrayList<UploaderDmServer>();
        diffDmServers = new ArrayList<UploaderDmServer>();
        // Only the mainframes returned by getUseMainframes(true) get rows; with none, both lists
        // stay empty and both tables show no rows.
        List<DeployMainframe> deployMainframes = metaData.getUseMainframes(true);
        // 分别将linux及windows的服务器类型集中给不同uploaderFile对象
        List<DeployMainframe> winMainframes = new ArrayList<DeployMainframe>();
        List<DeployMainframe> linuxMainframes = new ArrayList<DeployMainframe>();
        for (DeployMainframe deployMainframe : deployMainframes) {
            if (deployMainframe.isWin()) {
                winMainframes.add(deployMainframe);
            } else {
                linuxMainframes.add(deployMainframe);
            }
            // Each host gets its own row whether or not it also belongs to a shared OS row, so
            // switching modes never loses per-host data.
            UploaderDmServer diffUploaderDmServer = new UploaderDmServer();
            diffUploaderDmServer.setHostDesc("主机(" + deployMainframe.getOuterIp() + "/" + deployMainframe.getOsName()
                    + ")");
            diffUploaderDmServer.setWin(deployMainframe.isWin());
            // The lookup uses the outer IP, so only names saved in mode 2 are restored here; mode
            // 1 saves under "win" or "linux", which no IP matches.
            if (metaData.getOsServerPathMap().get(deployMainframe.getOuterIp()) != null) {
                diffUploaderDmServer.setName(metaData.getOsServerPathMap().get(
                        deployMainframe.getOuterIp()));
                diffUploaderDmServer.setResPkgId(metaData.getResPkgIdMap().get(
                        deployMainframe.getOuterIp()));
            }
            // Restores a directory saved by an earlier mode 3 success; package modes clear it to
            // null.
            diffUploaderDmServer.setBinPath(deployMainframe.getExistBinPath());
            // The per-host upload directory is "mainframe_" plus the mainframe id, e.g. id 7 gives
            // "mainframe_7", kept apart from the shared "windows" and "linux" directories.
            diffUploaderDmServer.setBaseUploadDir("mainframe_" + deployMainframe.getId());
            // A one-element array lets getMfOuterIp and getMfRmiPort read index 0 for every
            // per-host row.
            diffUploaderDmServer.setDeployMainframes(new DeployMainframe[] {deployMainframe});
            diffDmServers.add(diffUploaderDmServer);
        }
        // The Windows shared row is added first and only when a Windows host exists, so a table of
        // shared rows lists Windows before the others.
        if (winMainframes.size() > 0) {
            UploaderDmServer sameUploaderDmServer = new UploaderDmServer();
            sameUploaderDmServer.setHostDesc("所有为windows的主机");
            sameUploaderDmServer.setWin(true);
            sameUploaderDmServer.setDeployMainframes(winMainframes
                    .toArray(new DeployMainframe[winMainframes.size()]));
            // Restores the mode 1 choice saved under the "win" key, together with its resource
            // package id.
            if (metaData.getOsServerPathMap().get("win") != null) {
                sameUploaderDmServer.setName(metaData.getOsServerPathMap().get("win"));
                sameUploaderDmServer.setResPkgId(metaData.getResPkgIdMap().get("win"));
            }
            // All Windows hosts share the "windows" upload directory, so one upload serves them
            // all.
            sameUploaderDmServer.setBaseUploadDir("windows");
            sameDmServers.add(sameUploaderDmServer);
        }
        if (linuxMainframes.size() > 0) {
            UploaderDmServer sameUploaderDmServer = new UploaderDmServer();
            sameUploaderDmServer.setHostDesc("所有为非Windows的主机");
            sameUploaderDmServer.setWin(false);
            sameUploaderDmServer.setDeployMainframes(linuxMainframes.toArray(new DeployMainframe[linuxMainframes
                    .size()]));
            // Restores the mode 1 choice saved under the "linux" key, together with its resource
            // package id.
            if (metaData.getOsServerPathMap().get("linux") != null) {
                sameUploaderDmServer.setName(metaData.getOsServerPathMap().get("linux"));
                sameUploaderDmServer.setResPkgId(metaData.getResPkgIdMap().get("linux"));
            }
            // All non-Windows hosts share the "linux" upload directory.
            sameUploaderDmServer.setBaseUploadDir("linux");
            sameDmServers.add(sameUploaderDmServer);
        }

        // 依次检查服务器文件是否存在
        List<UploaderDmServer> uploadDmservers = new ArrayList<UploaderDmServer>();
        // Shared rows and per-host rows are checked in one pass, since both kinds may carry
        // restored names.
        uploadDmservers.addAll(sameDmServers);
        uploadDmservers.addAll(diffDmServers);
        // One request is sent per named row; replies may arrive in any order, and each callback
        // updates and redraws only its own row.
        for (final UploaderDmServer uploaderDmServer : uploadDmservers) {
            if (CStringUtil.isNotEmpty(uploaderDmServer.getName())) {
                // 到服务器去检查文件是否存在
                deployService.existDmServerFile(metaData.getDeployId(), uploaderDmServer.getBaseUploadDir(),
                        uploaderDmServer.getName(), uploaderDmServer.getResPkgId(), new AsyncCallback<Boolean>() {

                            public void onSuccess(Boolean exist) {
                                // A confirmed file marks the row uploaded; a missing file clears
                                // the name and resets the package id to 0, so validation asks for
                                // a new file.
                                if (exist) {
                                    uploaderDmServer.setStatus(UploaderDmServer.STATUS_UPLOADED);
                                } else {
                                    uploaderDmServer.setName("");
                                    uploaderDmServer.setResPkgId(0);
                                }
                                refreshElement(uploaderDmServer);
                            }

                            // A failed check is treated the same as a missing file.
                            public void onFailure(Throwable arg0) {
                                uploaderDmServer.setName("");
                                uploaderDmServer.setResPkgId(0);
                                refreshElement(uploaderDmServer);
                            }
                        });
            }
        }

        // 检查ssl密钥文件
        if (sslItem != null) {
            // A saved display name means SSL was on before, so the checkbox is ticked and the key
            // store is checked on the server before its path and password are shown again.
            if (CStringUtil.isNotEmpty(metaData.getSslDirDisplayName())) {
                sslItem.setValue(true);
                deployService.existSslKeyStoreFile(metaData.getDeployId(), metaData.getSslDirDisplayName(),
                        new AsyncCallback<Boolean>() {
                            public void onSuccess(Boolean exist) {
                                if (exist) {
                                    sslPathItem.setValue(metaData.getSslDirDisplayName());
                                    sslPasswordItem.setValue(metaData.getSslPwd());
                                } else {
                                    sslPathItem.setValue("");
                                    sslPasswordItem.setValue("");
                                }
                                // setValue alone does not run the changed handler, so the event is
                                // fired by hand to show or hide the SSL fields.
                                sslItem.fireEvent(new ChangedEvent(sslItem.getJsObj()));
                            }

                            public void onFailure(Throwable arg0) {
                                sslPathItem.setValue("");
                                sslPasswordItem.setValue("");
                                sslItem.fireEvent(new ChangedEvent(sslItem.getJsObj()));
                            }
                        });
            } else {
                // Without a saved SSL directory the checkbox is cleared and the fields are emptied
                // and hidden.
                sslItem.setValue(false);
                sslPathItem.setValue("");
                sslPasswordItem.setValue("");
                sslItem.fireEvent(new ChangedEvent(sslItem.getJsObj()));
            }
        }
        uploadServerTypeRadio.setValue(metaData.getUploadServerType());
        uploadServerTypeRadio.setValue(metaData.getUploadServerType());
        // Fires the changed handler so the freshly rebuilt lists are loaded into the table for the
        // saved mode; existence replies arriving later redraw their rows.
        uploadServerTypeRadio.fireEvent(new ChangedEvent(uploadServerTypeRadio.getJsObj()));
    }

    @Override
    protected void doCreatePageLayout(VLayout pageLayout) {
        // A one-column form holding only the mode radio group sits above the tables.
        DynamicForm form = new DynamicForm();
        form.setWidth100();
        form.setHeight("40");
        form.setTitleAlign(Alignment.LEFT);
        form.setNumCols(1);
        form.setCellPadding(10);
        pageLayout.addMember(form);
        uploadServerTypeRadio = new RadioGroupItem();
        uploadServerTypeRadio.setShowTitle(false);
        uploadServerTypeRadio.setWidth("*");
        uploadServerTypeRadio.setVertical(false);
        // A LinkedHashMap keeps the options in the order 1, 2, 3.
        LinkedHashMap<String, String> dbValueMap = new LinkedHashMap<String, String>();
        dbValueMap.put("1", "各节点将使用同一个达梦数据库服务器文件");
        dbValueMap.put("2", "各节点将单独配置达梦数据库服务器文件");
        dbValueMap.put("3", "各节点已部署达梦数据库服务器文件");
        uploadServerTypeRadio.setValueMap(dbValueMap);
        // Mode 1 is the default until afterCurrentPageShow sets the value saved in metaData.
        uploadServerTypeRadio.setDefaultValue(1);
        uploadServerTypeRadio.addChangedHandler(new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                // The radio always has a value, from the default or from metaData, so the parse
                // does not see null.
                int value = Integer.valueOf(uploadServerTypeRadio.getValueAsString());
                if (value == 1) {
                    // The lists are copied into the table as arrays, but the elements are the same
                    // row objects, so later changes to a row appear after a redraw.
                    uploadServerTable.setElements(sameDmServers.toArray());
                    binPathTable.hide();
                    uploadServerTable.show();
                } else if (value == 2) {
                    uploadServerTable.setElements(diffDmServers.toArray());
                    binPathTable.hide();
                    uploadServerTable.show();
                } else if (value == 3) {
                    // Mode 3 swaps which table is visible; both tables stay in the layout and only
                    // one shows at a time.
                    binPathTable.setElements(diffDmServers.toArray());
                    uploadServerTable.hide();
                    binPathTable.show();
                }
            }

        });

        form.setFields(uploadServerTypeRadio);

        // 生成可以填写执行码目录的表格
        binPathTable = createBinPathTable();
        // 表格充满除去单选框的其他控件
        binPathTable.setWidth100();
        binPathTable.setHeight100();
        // 无SSL的时候，取消最下方边框
        if (!supportSSL()) {
            // Without the SSL form below, the bottom border is dropped so it does not double the
            // page edge.
            binPathTable.setStyleName("unBorderBottom");
        }
        pageLayout.addMember(binPathTable);
        // 生成可以选择服务器文件的表格
        uploadServerTable = createSelectFileTable();
        // 表格充满除去单选框的其他控件
        uploadServerTable.setWidth100();
        uploadServerTable.setHeight100();
        // 无SSL的时候，取消最下方边框
        if (!supportSSL()) {
            uploadServerTable.setStyleName("unBorderBottom");
        }
        pageLayout.addMember(uploadServerTable);
        // 添加ssl配置
        if (supportSSL()) {
            DynamicForm sslform = new DynamicForm();
            sslform.setWidth100();
            sslform.setHeight("40");
            sslform.setTitleAlign(Alignment.LEFT);
            // The six column widths lay out the checkbox, the path title, the path, the button,
            // the password title and the password.
            sslform.setNumCols(6);
            sslform.setColWidths("120", "100", "*", "60", "100", "*");
            sslform.setCellPadding(10);
            sslItem = new CheckboxItem();
            sslItem.setTitle("使用ssl通讯加密");
            sslItem.setWidth("*");
            sslItem.setShowTitle(false);
            
            sslPathItem = new TextItem();
            sslPathItem.setWidth("*");
            sslPathItem.setHeight(20);
            // The path box is read-only; its value comes only from a finished upload or from saved
            // metadata.
            sslPathItem.setDisabled(true);
            sslPathItem.setTitle("SSL密钥文件(SYSDBA)");
            sslPathItem.setColSpan(1);

            final ButtonItem buttonItem = new ButtonItem();
            buttonItem.setTitle("浏览");
            buttonItem.setEndRow(false);
            buttonItem.setStartRow(false);
            buttonItem.setWidth("*");
            buttonItem.addClickHandler(new ClickHandler() {
                @Override
                public void onClick(ClickEvent event) {
                    // The key store is uploaded as a zip into the deploy's SSL folder, and the
                    // uploaded file's name becomes the path shown.
                    UploadProgressDialog dialog = new UploadProgressDialog() {
                        @Override
                        protected void afterUploadSuccess(UploadProgress uploadProgress) {
                            sslPathItem.setValue(uploadProgress.getName());
                            super.afterUploadSuccess(uploadProgress);
                        }

                        @Override
                        protected String getUploadURL() {
                            // The target folder, the deploy id plus DEPLOY_SSL_ROOT_PATH, is
                            // encrypted with CryptFieldModel before it goes into the URL;
                            // uncompress=true asks the upload handler to unpack the zip.
                            return "fileUpload?module=" + DemModule.DEPLOY.toString() + "&" + "identity" + "="
                                    + CryptFieldModel.encrypt(metaData.getDeployId() + "/" + DEM.DEPLOY_SSL_ROOT_PATH) + "&"
                                    + "uncompress" + "=true";
                        }

                        @Override
                        protected String[] getFileTypes() {
                            return new String[] {"zip"};
                        }
                    };
                    dialog.draw();
                }
            });

            sslPasswordItem = new CommonPasswordItem();
            sslPasswordItem.setWidth("*");
            sslPasswordItem.setTitle("SSL验证密码");

            sslform.setFields(sslItem, sslPathItem, buttonItem, sslPasswordItem);

            // Only toggles visibility; hidden values are kept, and beforeNextPageShow decides from
            // the checkbox whether to save or clear them.
            sslItem.addChangedHandler(new ChangedHandler() {

                @Override
                public void onChanged(ChangedEvent event) {
                    if (sslItem.getValueAsBoolean()) {
                        sslPathItem.show();
                        buttonItem.show();
                        sslPasswordItem.show();
                    } else {
                        sslPathItem.hide();
                        buttonItem.hide();
                        sslPasswordItem.hide();
                    }
                }
            });

            pageLayout.addMember(sslform);
        }

    }

    /**
     * SSL options appear only when the wizard holds a page with id "page_dm_ini_config", so the
     * result depends on the wizard's pages when the layout is built.
     */
    protected boolean supportSSL() {
        // 如果page_dm_ini_config存在，就是存在ssl配置
        if (getWizard().getPage("page_dm_ini_config") != null) {
            return true;
        }
        return false;
    }

    /**
     * Builds the table for package modes: host, file name, and an action column with upload and
     * remove actions.
     */
    private CommonTable createSelectFileTable() {
        CommonTable table = new CommonTable() {

            @Override
            protected boolean showRowNumber() {
                return true;
            }

            @Override
            protected String[] getColumnHeaders() {
                return new String[] {"应用主机", "文件名", "操作"};
            }

            @Override
            protected Object getColumnWidthCommon(int columnIndex) {
                // The host column is fixed at 180, the file name column takes the remaining width
                // and the action column keeps the base width.
                if (columnIndex == 0)
                    return "180";
                if (columnIndex == 1)
                    return "*";
                else
                    return super.getColumnWidthCommon(columnIndex);
            }

            @Override
            protected Alignment getColumnAlign(int columnIndex) {
                if (columnIndex == 0 || columnIndex == 1)
                    return Alignment.LEFT;
                else
                    return Alignment.CENTER;
            }

            @Override
            protected Object getColumnText(Object element, int columnIndex) {
                UploaderDmServer ufile = (UploaderDmServer) element;
                switch (columnIndex) {
                    case 0:
                        return ufile.getHostDesc();
                    case 1:
                        return ufile.getName();
                    default:
                        return "";
                }
            }

            @Override
            protected boolean showColumnAction() {
                return true;
            }

            @Override
            protected AbstractAction[] getColumnActions(Object element, int columnIndex) {
                // Only the action column, index 2, gets custom actions; the other columns fall
                // back to the base class.
                if (columnIndex == 2) {
                    final UploaderDmServer ufile = (UploaderDmServer) element;
                    List<AbstractAction> actionList = new ArrayList<AbstractAction>();
                    AbstractAction uploadAction = new AbstractAction() {

                        @Override
                        public String getActionName() {
                            return "上传";
                        }

                        @Override
                        public String getActionImage() {
                            return Images.ADD;
                        }

                        @Override
                        public void run() {

                            // The chooser either takes a fresh upload into deployId/baseUploadDir
                            // or picks a stored resource package, e.g. deploy 12 and "windows"
                            // give "12/windows".
                            ResourcePkgChooseDialog dialog = new ResourcePkgChooseDialog(createUploadProgressDialog(
                                    ufile, metaData.getDeployId() + "/" + ufile.getBaseUploadDir())) {

                                @Override
                                protected void afterChooseResPkg(ResourcePkg resPkg) {
                                    // A chosen package counts as uploaded at once and keeps its
                                    // package id, which later server checks and deletes receive.
                                    ufile.setName(resPkg.getName());
                                    ufile.setStatus(UploaderDmServer.STATUS_UPLOADED);
                                    ufile.setResPkgId(resPkg.getId());
                                    refreshElement(ufile);
                                    destroy();
                                }
                            };
                            dialog.draw();
                        }
                    };
                    actionList.add(uploadAction);

                    // 如果已上传，就可以移除
                    if (ufile.getStatus() == UploaderDmServer.STATUS_UPLOADED) {
                        // 移除上传动作
                        AbstractAction removeAction = new AbstractAction() {

                            @Override
                            public String getActionName() {
                                return "移除";
                            }

                            @Override
                            public String getActionImage() {
                                return Images.DELETE2;
                            }

                            @Override
                            public void run() {
                                // Deletes the file on the server using the row's directory, name
                                // and package id. The row is reset only on success; on failure it
                                // keeps its file and shows an error.
                                deployService.deleteDmServerFile(metaData.getDeployId(), ufile.getBaseUploadDir(),
                                        ufile.getName(), ufile.getResPkgId(), new AsyncCallback<Boolean>() {
                                            public void onFailure(Throwable caught) {
                                                SimpleMessageDialog.openError("文件删除失败!");
                                            }

                                            public void onSuccess(Boolean result) {
                                                ufile.setName("");
                                                ufile.setResPkgId(0);
                                                ufile.setStatus(UploaderDmServer.STATUS_UNKNOWN);
                                                refreshElement(ufile);
                                            }
                                        });
                            }
                        };
                        actionList.add(removeAction);
                    }
                    return actionList.toArray(new AbstractAction[0]);
                }
                return super.getColumnActions(element, columnIndex);
            }

        };
        // The taller rows leave room for the action column.
        table.setCellHeight(60);
        return table;
    }

    /**
     * Builds the mode 3 table, in which each host's executable directory is typed in or picked
     * from the host's file system.
     */
    private CommonTable createBinPathTable() {
        CommonTable table = new CommonTable() {
            @Override
            protected boolean showRowNumber() {
                return true;
            }

            @Override
            protected String[] getColumnHeaders() {
                return new String[] {"应用主机", "执行码目录"};
            }

            @Override
            protected Object getColumnWidthCommon(int columnIndex) {
                // Returns the number 180 for the host column and "*" so the directory column fills
                // the rest.
                return columnIndex == 0 ? 180 : "*";
            }

            @Override
            protected Object getColumnText(Object element, int columnIndex) {
                UploaderDmServer ufile = (UploaderDmServer) element;
                switch (columnIndex) {
                    case 0:
                        return ufile.getHostDesc();
                    case 1:
                        return ufile.getBinPath();
                    default:
                        return "";
                }
            }

            @Override
            protected boolean canModify(Object element, int columnIndex) {
                // Only the directory column can be edited.
                if (columnIndex == 1)
                    return true;
                else
                    return false;
            }

            @Override
            protected boolean canCustomizerEditor() {
                return true;
            }

            @Override
            protected FormItem getColumnEditor(final Object element, int columnIndex, int rowNum,
                    ListGridEditorContext context) {
                if (columnIndex == 1) {
                    // The custom editor places a text box and a "..." browse button side by side
                    // in a two-column form sized to the cell.
                    CanvasItem browseItem = new CanvasItem();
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
                    // 目录
                    Object title = getColumnText(element, columnIndex);
                    if (title != null) {
                        contentItem.setValue(title.toString());
                    }
                    // Leaving the box saves the trimmed text into the row, e.g. "  /opt/dm/bin "
                    // becomes "/opt/dm/bin", so the row never keeps surrounding spaces.
                    contentItem.addBlurHandler(new EditorExitHandler() {
                        public void onEditorExit(EditorExitEvent event) {
                            String basePath = CStringUtil.trimToEmpty(contentItem.getValueAsString());
                            ((UploaderDmServer) element).setBinPath(basePath);
                            refreshElement(element);
                        }
                    });
                    contentItem.addKeyPressHandler(new KeyPressHandler() {
                        public void onKeyPress(KeyPressEvent event) {
                            // Enter is consumed and editing is ended with cancelEditing; the
                            // directory reaches the row only through the exit handler above, not
                            // through the grid's own save.
                            if ("enter".equalsIgnoreCase(event.getKeyName())) {
                                event.cancel();
                                cancelEditing();
                            }
                        }
                    });
                    ButtonItem imgButton = new ButtonItem();
                    imgButton.setAlign(Alignment.CENTER);
                    imgButton.setTitle("...");
                    imgButton.setWidth(30);
                    imgButton.setColSpan(1);
                    imgButton.setStartRow(false);
                    imgButton.addClickHandler(new ClickHandler() {
                        public void onClick(ClickEvent event) {
                            // The browser opens on the row's host, found through the outer IP of
                            // its first mainframe.
                            String outerIp = ((UploaderDmServer) element).getMfOuterIp();
                            RemoteFileDialog dlg = new RemoteFileDialog(outerIp, 2) {
                                protected void okPressed() {
                                    super.okPressed();
                                    RemoteFile[] remoteFiles = getSelectFiles();
                                    // Only the first selected entry is used. The exit event is
                                    // fired by hand so the chosen path is trimmed and saved
                                    // exactly as if typed.
                                    if (remoteFiles != null && remoteFiles.length > 0) {
                                        contentItem.setValue(remoteFiles[0].getPath());
                                        contentItem.fireEvent(new EditorExitEvent(contentItem.getJsObj()));
                                        cancelEditing();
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
                return super.getColumnEditor(element, columnIndex, rowNum, context);

            }

            @Override
            protected HoverCustomizer getHoverCustomizerCommon(int colNum) {
                // The hover hint on the directory column points to the context menu that copies a
                // value to other rows.
                if (colNum == 1) {
                    return new HoverCustomizer() {
                        @Override
                        public String hoverHTML(Object value, ListGridRecord record, int rowNum, int colNum) {
                            return "右键以应用到其他实例...";
                        }
                    };
                }
                return super.getHoverCustomizerCommon(colNum);
            }

            @Override
            protected boolean beforeShowContextMenu(Object element, int rowNum, int columnNum) {
                // The context menu opens only on the directory column.
                if (columnNum == 1)
                    return true;
                return false;
            }

            @Override
            protected CommonContextAction[] getContextActions() {
                return new CommonContextAction[] {new CommonContextAction() {

                    @Override
                    public String getActionImage() {
                        return Images.NET_CONFIG;
                    }

                    @Override
                    public String getActionName() {
                        return "应用到...";
                    }

                    @Override
                    public void run(int rowNum, int columnNum, ListGridRecord... records) {
                        // Finds the clicked row, then gathers every other row; the list capacity
                        // is the row count minus one because the clicked row is left out.
                        UploaderDmServer mf = (UploaderDmServer) binPathTable.getElement(rowNum);
                        List<UploaderDmServer> otherMfList = new ArrayList<UploaderDmServer>(binPathTable
                                .getElementCount() - 1);
                        for (Object obj : binPathTable.getElementList()) {
                            // Rows are compared with equals, which UploaderDmServer does not
                            // override, so only the clicked row object itself is skipped.
                            if (!obj.equals(mf)) {
                                otherMfList.add((UploaderDmServer) obj);
                            }
                        }
                        new DeployUploadServerApplyDialog("执行码目录", mf.getBinPath(), otherMfList) {
                            @Override
                            protected void executeApply(String applyText, List<UploaderDmServer> selectedMfList) {
                                // Copies the text to each selected row as is, without the trimming
                                // the editor applies, then redraws all rows.
                                for (UploaderDmServer mf : selectedMfList) {
                                    mf.setBinPath(applyText);
                                }
                                binPathTable.refreshAllElements();
                            }
                        }.draw();
                    }
                }};
            }


        };
        // Mode 3 rows only need room for one line of text plus the browse button.
        table.setCellHeight(30);
        return table;
    }
    /**
     * Redraws the given row in uploadServerTable.
     */
    private void refreshElement(Object element) {
        uploadServerTable.refreshElement(element);
    }

    /**
     * One row of either table. It bundles the hosts it covers, the chosen file and package id, the
     * typed directory and the upload status. It is an inner class so it can reach the page's
     * state.
     */
    public class UploaderDmServer {

        /**
         * Only these two status values are ever set. Unknown means nothing verified or an upload
         * is running; uploaded means a file or package is known to be on the server.
         */
        public static final int STATUS_UNKNOWN = 0;
        public static final int STATUS_UPLOADED = 5;
        private int status = STATUS_UNKNOWN;
        private String id;
        private String name;
        private String binPath;
        private String hostDesc;
        private boolean isWin;
        /**
         * 0 means no stored resource package; fresh uploads and every reset use 0.
         */
        private long resPkgId;

        public void setWin(boolean isWin) {
            this.isWin = isWin;
        }

        public boolean isWin() {
            return isWin;
        }

        /**
         * For a shared OS row this is the first host of that OS, since deployMainframes holds the
         * whole group.
         */
        public String getMfOuterIp() {
            return deployMainframes[0].getOuterIp();
        }

        public int getMfRmiPort() {
            return deployMainframes[0].getRmiPort();
        }



        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }



        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }


        public String getBinPath() {
            return binPath;
        }

        public void setBinPath(String binPath) {
            this.binPath = binPath;
        }

        public String getHostDesc() {
            return hostDesc;
        }

        public void setHostDesc(String hostDesc) {
            this.hostDesc = hostDesc;
        }

        public DeployMainframe[] getDeployMainframes() {
            return deployMainframes;
        }

        public void setDeployMainframes(DeployMainframe[] deployMainframes) {
            this.deployMainframes = deployMainframes;
        }

        /**
         * Per-host rows hold exactly one mainframe; shared rows hold every used host of one OS.
         */
        private DeployMainframe[] deployMainframes;
        /**
         * One of "windows", "linux" or "mainframe_<id>". The deploy id is prefixed to it for
         * uploads, while the server calls pass it on its own.
         */
        private String baseUploadDir;

        public void setBaseUploadDir(String baseUploadDir) {
            this.baseUploadDir = baseUploadDir;
        }

        public String getBaseUploadDir() {
            return baseUploadDir;
        }

        public long getResPkgId() {
            return resPkgId;
        }

        public void setResPkgId(long resPkgId) {
            this.resPkgId = resPkgId;
        }

    }


    /**
     * Builds the package upload dialog for one row; identity is the encrypted target folder, e.g.
     * "12/mainframe_7".
     */
    final UploadProgressDialog createUploadProgressDialog(final UploaderDmServer ufile, final String identity) {
        UploadProgressDialog dialog = new UploadProgressDialog() {

            @Override
            protected String[] getFileTypes() {
                // Windows rows accept iso, zip and tar.gz; other rows also accept bin.
                if (ufile.isWin) {
                    return new String[] {"iso", "zip", "tar.gz"};
                } else {
                    return new String[] {"iso", "bin", "zip", "tar.gz"};
                }
            }

            @Override
            protected String getUploadURL() {
                return "fileUpload?module=" + DemModule.DEPLOY.toString() + "&"
                        + "identity" + "=" + CryptFieldModel.encrypt(identity);
            }

            @Override
            protected long getFileSizeLimit() {
                // Passes 2048 × 1024 = 2097152 to the dialog's size limit, which applies its own
                // unit.
                return MAX_SERVER_FILE_SIZE * 1024;
            }

            // The row is cleared as soon as an upload starts, so an interrupted upload leaves no
            // stale file name and validation in mode 1 rejects the row.
            @Override
            protected void afterUploadStart() {
                ufile.setName("");
                ufile.setResPkgId(0);
                ufile.setStatus(UploaderDmServer.STATUS_UNKNOWN);
                refreshElement(ufile);
            }

            @Override
            protected void afterUploadSuccess(UploadProgress uploaProgress) {
                // A fresh upload records the file name with package id 0 and marks the row
                // uploaded, then closes the dialog with destroy.
                ufile.setName(uploaProgress.getName());
                ufile.setResPkgId(0);
                ufile.setStatus(UploaderDmServer.STATUS_UPLOADED);
                refreshElement(ufile);
                destroy();

            }
        };
        return dialog;
    }


}
