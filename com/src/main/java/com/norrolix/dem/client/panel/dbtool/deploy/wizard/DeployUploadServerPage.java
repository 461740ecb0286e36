/*
 * A deployment wizard page lets the user supply database server package files, either one per
 * operating system shared by all hosts of that system or one per host, plus an optional SSL key
 * archive and password. afterCurrentPageShow rebuilds both row lists from metaData's hosts, asks
 * the server whether previously named files still exist, and restores the SSL fields. The radio
 * group's change handler picks which list the table shows, and row actions upload or delete files
 * through dialogs and the async service, updating each row in place. beforeNextPageShow validates
 * the rows, stores names and SSL settings in metaData, and advances only after the server check
 * returns archive paths. Because afterCurrentPageShow uses the radio group without a null check,
 * doCreatePageLayout must have run first.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.common.gwt.gui.dialog.UploadProgressDialog;
import com.norrolix.common.gwt.gui.model.UploadProgress;
import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.service.dbtool.deploy.IDeployService;
import com.norrolix.dem.client.service.dbtool.deploy.IDeployServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeployUploadServerPage extends BaseDeployPage {
	
	//单选框(是否使用同一份服务器文件)
	private RadioGroupItem sameOrDiffServerItem;
	
	//异步调用服务
	IDeployServiceAsync deployService = GWT.create(IDeployService.class);
	
	//服务器文件列表
	private CommonTable uploadServerTable;

	/**
	 * Shared-mode rows: at most two, one for every Windows host and one for every other host. Both
	 * lists are replaced on each page show.
	 */
	private List<UploaderDmServer> sameDmServers;
	/**
	 * Per-host rows: one for each entry of metaData.getUseMainframes(), in that order, each
	 * holding exactly that one host.
	 */
	private List<UploaderDmServer> diffDmServers;
	
	/**
	 * Keys for shared-mode names in osServerPathMap, kept apart from per-host keys, which are host
	 * values. afterCurrentPageShow looks up both kinds of key in the same map.
	 */
	private static final String SAME_OS_HOST_FLAG_WIN = "win0.0.0.0";
	private static final String SAME_OS_HOST_FLAG_LINUX = "linux0.0.0.0";
	
	//ssl相关
	private CheckboxItem sslItem;
	/**
	 * Both SSL inputs are created only when supportSSL() is true; they stay null otherwise, which
	 * is why sslItem is null-checked before use.
	 */
	private TextItem sslPathItem;
	private CommonPasswordItem sslPasswordItem;
	
	//最大文件尺寸
	private final long MAX_SERVER_FILE_SIZE = 2048;
	
	/**
	 * The page id passed to super identifies this page within the wizard.
	 */
	protected DeployUploadServerPage(DeployMetaData metaData) {
		super("page_upload_server", metaData);
		
		setTitle("上传服务器文件");
		setDescription("选择要上传的服务器文件");
	}
	
	/**
	 * Validation runs row by row and stops at the first bad row: an error dialog is shown and
	 * callback.execute(false) keeps the wizard on this page. On success the result is reported
	 * only from the async server check below, not from this method.
	 */
	@Override
	public void beforeNextPageShow(final BooleanCallback callback) {
	
		//ssl相关
		if (sslItem != null && sslItem.getValueAsBoolean()) {
			// With SSL ticked, the path and password are saved as typed. With it unticked, both
			// are cleared so an earlier choice does not carry over.
			metaData.setSslDir(sslPathItem.getValueAsString());
			metaData.setSslPwd(sslPasswordItem.getValueAsString());
		} else if (sslItem != null) {
			metaData.setSslDir(null);
			metaData.setSslPwd(null);
		}
		
		//是否使用同一份服务器文件
		boolean same = Boolean.valueOf(sameOrDiffServerItem.getValueAsString());
		
		// dirs and isWins are parallel lists with one entry per checked row. Paths are relative,
		// joining the upload dir and file name: host id 7 with file a.zip gives
		// "mainframe_7/a.zip".
		List<String> dirs = new ArrayList<String>();
		List<Boolean> isWins = new ArrayList<Boolean>();
		
		Map<String, String> osServerPathMap = new HashMap<String, String>();
		
		//校验用户输入
		if (same) {
			// In shared mode a row needs both a name and STATUS_UPLOADED, so a name restored from
			// metaData whose existence check has not yet come back is rejected.
			for (UploaderDmServer uploaderDmServer : sameDmServers) {
				//服务器文件为空
				if (CStringUtil.isEmpty(uploaderDmServer.getName())) {
					SimpleMessageDialog.openError(uploaderDmServer.getHostDesc() + "的数据库服务器文件不能为空!");
					callback.execute(false);
					return;
				}
				
				if (uploaderDmServer.getStatus() != UploaderDmServer.STATUS_UPLOADED) {
					SimpleMessageDialog.openError(uploaderDmServer.getHostDesc() + "的数据库服务器文件沒有上传成功!");
					callback.execute(false);
					return;
				}
				
				dirs.add(uploaderDmServer.getBaseUploadDir() + "/" + uploaderDmServer.getName());
				isWins.add(uploaderDmServer.isWin());
				
				// Each shared row is stored under the Windows or Linux flag key, so the map holds
				// at most two entries in this mode.
				osServerPathMap.put(uploaderDmServer.isWin()?SAME_OS_HOST_FLAG_WIN:SAME_OS_HOST_FLAG_LINUX, uploaderDmServer.getName());
			}
		} else {
			// In per-host mode only a non-empty name is required; the row status is not checked
			// here.
			for (UploaderDmServer uploaderDmServer : diffDmServers) {
				//服务器文件为空
				if (CStringUtil.isEmpty(uploaderDmServer.getName())) {
					SimpleMessageDialog.openError(uploaderDmServer.getHostDesc() + "的数据库服务器文件不能为空!");
					callback.execute(false);
					return;
				}
				dirs.add(uploaderDmServer.getBaseUploadDir() + "/" + uploaderDmServer.getName());
				isWins.add(uploaderDmServer.isWin());
				
				// Per-host rows hold a single host, so element 0 is the row's own host and becomes
				// the map key.
				osServerPathMap.put(uploaderDmServer.getDeployMainframes()[0].getHost(), uploaderDmServer.getName());
			}
		}
		
		//更新MetaData
		metaData.setUseSameServerPath(same);
		// This replaces the whole map, so it keeps only the keys of the current mode. Names chosen
		// earlier in the other mode are not restored the next time the page is shown.
		metaData.setOsServerPathMap(osServerPathMap);
		
		//二次校验
		deployService.checkDmServers(metaData.getDeployId(), dirs, isWins, getCheckContainFiles(),
				new AsyncCallback<java.util.List<String>>() {
					
					@Override
					public void onFailure(Throwable t) {
						// A failed check keeps the wizard on this page and leaves the partly
						// updated metaData in place.
						SimpleMessageDialog.openError(t.getMessage(), t);
						callback.execute(false);
					}
					
					@Override
					public void onSuccess(List<String> zips) {
						// Ends up keyed by host in both modes, mapping each host to the archive
						// path the server returned for it.
						Map<String, String> osServerZipPathMap = new HashMap<String, String>();
						
						String winZipPath = null, linuxZipPath = null;
							int i = 0;
						// Pairs returned paths with rows by position. The i-th path belongs to the
						// i-th row of the list that produced dirs, so this relies on the service
						// answering in that order.
						for (String zip: zips) {
							if (same) {
								if (sameDmServers.get(i).isWin()) {
									winZipPath = zip;
								} else {
									linuxZipPath = zip;
								}
							} else {
								osServerZipPathMap.put(diffDmServers.get(i).getDeployMainframes()[0].getHost(), zip);
							}
							
							i++;
						}
						
						// Shared mode yields at most one Windows and one Linux path; each host in
						// use is then given the path that matches its system. If no path of that
						// system came back, the host gets null.
						if (same) {
							List<DeployMainframe> deployMainframes = metaData.getUseMainframes();
							for(DeployMainframe deployMainframe: deployMainframes) {
								if (deployMainframe.isWin()) {
									osServerZipPathMap.put(deployMainframe.getHost(), winZipPath);
								} else {
									osServerZipPathMap.put(deployMainframe.getHost(), linuxZipPath);
								}
							}
						}
						
						metaData.setOsServerZipMap(osServerZipPathMap);
						
						// Signals the wizard only after metaData holds both the name map and the
						// archive map.
						callback.execute(true);
					}
				});
	}
	
	/**
	 * 服务器文件中需要包含的文件(ps时还需包含dmwatcher)
	 */
	protected List<String> getCheckContainFiles() {
		// The names passed to checkDmServers as files each server package must contain. A second
		// entry is added only when metaData.isPs() is true.
		List<String> containfiles = new ArrayList<String>(); 
		containfiles.add("dmserver");
		if (metaData.isPs())
			containfiles.add("dmwatcher");
		
			return containfiles;
	}
	
	/**
	 * Runs on every show, so both row lists and their statuses are rebuilt from metaData each
	 * time. Uploads made earlier reappear only through the name maps and the existence checks
	 * below.
	 */
	@Override
	public void afterCurrentPageShow() {
		
		sameDmServers = new ArrayList<DeployUploadServerPage.UploaderDmServer>();
		diffDmServers = new ArrayList<DeployUploadServerPage.UploaderDmServer>();
		
		List<DeployMainframe> deployMainframes = metaData.getUseMainframes();
		List<DeployMainframe> winMainframes = new ArrayList<DeployMainframe>();
		List<DeployMainframe> linuxMainframes = new ArrayList<DeployMainframe>();
		
		for (final DeployMainframe deployMainframe : deployMainframes) {
			
			if (deployMainframe.isWin()) {
				winMainframes.add(deployMainframe);
			} else {
				linuxMainframes.add(deployMainframe);
			}
			
			// Every host gets a per-host row, while the host is also sorted into the Windows or
			// Linux group used for the shared rows.
			UploaderDmServer diffUploaderDmServer = new UploaderDmServer();
			diffUploaderDmServer.setHostDesc("主机(" + deployMainframe.getHost() + (deployMainframe.isWin() ? "/windows" : "/linux") + ")");
			diffUploaderDmServer.setWin(deployMainframe.isWin());
			// Restores a name from a previous pass keyed by host. Its status stays STATUS_UNKNOWN
			// until the server confirms the file exists.
			if (metaData.getOsServerPathMap().get(deployMainframe.getHost()) != null) {
				diffUploaderDmServer.setName(metaData.getOsServerPathMap().get(deployMainframe.getHost()));
			}
			// Per-host files go under "mainframe_" plus the host's mainframe id, and shared files
			// go under "windows" or "linux". The same dir is used for upload, existence check,
			// delete and validation.
			diffUploaderDmServer.setBaseUploadDir("mainframe_" + deployMainframe.getMainframe().getId());
			diffUploaderDmServer.setDeployMainframes(new DeployMainframe[] {deployMainframe});
			
			diffDmServers.add(diffUploaderDmServer);
		}
		
		// A shared row is created only for a system that has at least one host, so sameDmServers
		// may hold zero, one or two rows.
		if (winMainframes.size() > 0) {
			UploaderDmServer sameUploaderDmServer = new UploaderDmServer();
			sameUploaderDmServer.setHostDesc("所有为windows的主机");
			sameUploaderDmServer.setWin(true);
			sameUploaderDmServer.setDeployMainframes(winMainframes.toArray(new DeployMainframe[winMainframes.size()]));
			if (metaData.getOsServerPathMap().get(SAME_OS_HOST_FLAG_WIN) != null) {
				sameUploaderDmServer.setName(metaData.getOsServerPathMap().get(SAME_OS_HOST_FLAG_WIN));
			}
			sameUploaderDmServer.setBaseUploadDir("windows");
			
			sameDmServers.add(sameUploaderDmServer);
		}
		
		if (linuxMainframes.size() > 0) {
			UploaderDmServer sameUploaderDmServer = new UploaderDmServer();
			sameUploaderDmServer.setHostDesc("所有为linux的主机");
			sameUploaderDmServer.setWin(false);
			sameUploaderDmServer.setDeployMainframes(linuxMainframes.toArray(new DeployMainframe[linuxMainframes.size()]));
			if (metaData.getOsServerPathMap().get(SAME_OS_HOST_FLAG_LINUX) != null) {
				sameUploaderDmServer.setName(metaData.getOsServerPathMap().get(SAME_OS_HOST_FLAG_LINUX));
			}
			sameUploaderDmServer.setBaseUploadDir("linux");
			
			sameDmServers.add(sameUploaderDmServer);
		}
		
		/*检查是否存在*/
		List<UploaderDmServer> uploadDmservers = new ArrayList<DeployUploadServerPage.UploaderDmServer>();
		// Rows of both modes are checked, not only the visible ones, so either view is correct
		// when the user switches.
		uploadDmservers.addAll(sameDmServers);
		uploadDmservers.addAll(diffDmServers);
		
		// Rows without a name make no call. Each reply arrives later and refreshes only its own
		// row.
		for (final UploaderDmServer uploaderDmServer : uploadDmservers) {
			if (CStringUtil.isNotEmpty(uploaderDmServer.getName())) {
				//查询某个文件是否存在
				deployService.existDmServerFile(metaData.getDeployId(), uploaderDmServer.getBaseUploadDir(), uploaderDmServer.getName(),
						new AsyncCallback<Boolean>() {
							@Override
							public void onSuccess(Boolean exist) {
								// A file that still exists marks the row uploaded. A missing one
								// clears the name, so validation will demand a new upload.
								if (exist) {
									uploaderDmServer.setStatus(UploaderDmServer.STATUS_UPLOADED);
								} else {
									uploaderDmServer.setName("");
								}
								
								refreshElement(uploaderDmServer);
							}
							
							@Override
							public void onFailure(Throwable caught) {
								// A failed check is treated like a missing file.
								uploaderDmServer.setName("");
								
								refreshElement(uploaderDmServer);
							}
						});
			}
		}
		
		//SSL是否存在
		if (sslItem != null) {
			// A saved SSL dir ticks the box first, then the server decides whether the path and
			// password are restored or blanked.
			if (CStringUtil.isNotEmpty(metaData.getSslDir())) {
				sslItem.setValue(true);
				
				deployService.existSslKeyStoreFile(metaData.getDeployId(), metaData.getSslDir(), new AsyncCallback<Boolean>() {
					@Override
					public void onSuccess(Boolean exist) {
						if (exist) {
							
							sslPathItem.setValue(metaData.getSslDir());
							sslPasswordItem.setValue(metaData.getSslPwd());
						} else {
							sslPathItem.setValue("");
							sslPasswordItem.setValue("");
						}
						
						// Firing ChangedEvent by hand runs the checkbox's change handler, so the
						// path, browse button and password are shown or hidden to match the new
						// value.
						sslItem.fireEvent(new ChangedEvent(sslItem.getJsObj()));
					}
					
					@Override
					public void onFailure(Throwable caught) {
						sslPathItem.setValue("");
						sslPasswordItem.setValue("");
						
						sslItem.fireEvent(new ChangedEvent(sslItem.getJsObj()));
					}
				});
			} else {
				// With no saved SSL dir, the box is unticked and the fields blanked; the event
				// then hides them.
				sslItem.setValue(false);
				sslPathItem.setValue("");
				sslPasswordItem.setValue("");
				
				sslItem.fireEvent(new ChangedEvent(sslItem.getJsObj()));
			}
		}
		
		sameOrDiffServerItem.setValue(metaData.isUseSameServerPath());
		sameOrDiffServerItem.setValue(metaData.isUseSameServerPath());
		// Firing the event makes the radio group's handler load the matching row list into the
		// table, which a programmatic setValue does not do on its own.
		sameOrDiffServerItem.fireEvent(new ChangedEvent(sameOrDiffServerItem.getJsObj()));
	}
	
	@Override
	protected void fillPage(DeployMetaData existMetaData) {
		
		super.fillPage(existMetaData);
		
		// Copies the name maps and mode from existing metadata so that afterCurrentPageShow can
		// restore earlier choices and statuses.
		metaData.setUseSameServerPath(existMetaData.isUseSameServerPath());
		metaData.setOsServerPathMap(existMetaData.getOsServerPathMap());
		metaData.setOsServerZipMap(existMetaData.getOsServerZipMap());
	}
	
	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight("40");
		form.setTitleAlign(Alignment.LEFT);
		form.setNumCols(1);
		form.setCellPadding(10);
		pageLayout.addMember(form);
		
		sameOrDiffServerItem = new RadioGroupItem();
		sameOrDiffServerItem.setShowTitle(false);
		sameOrDiffServerItem.setWidth("*");
		sameOrDiffServerItem.setVertical(false);
		// The keys "true" and "false" are read back with Boolean.valueOf, so the radio value
		// decides the mode directly.
		LinkedHashMap<String, String> dbValueMap = new LinkedHashMap<String, String>();
    	dbValueMap.put("true", "各节点将使用同一个达梦数据库服务器文件");
    	dbValueMap.put("false", "各节点将单独配置达梦数据库服务器文件");
    	sameOrDiffServerItem.setValueMap(dbValueMap);
    	sameOrDiffServerItem.setDefaultValue(true);
    	
    	form.setFields(sameOrDiffServerItem);
    	
		uploadServerTable = createTable();
		uploadServerTable.setWidth100();
		uploadServerTable.setHeight100();
		// Without the SSL form the table is the last member of the layout, so it gets a style
		// without a bottom border.
		if (!supportSSL()) {
			uploadServerTable.setStyleName("unBorderBottom");
		}
		pageLayout.addMember(uploadServerTable);
		
		// The table shows the lists themselves, not copies of their rows, so refreshElement on a
		// row updates the visible line.
		sameOrDiffServerItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if (Boolean.valueOf(sameOrDiffServerItem.getValueAsString())) {
					uploadServerTable.setElements(sameDmServers.toArray(new UploaderDmServer[sameDmServers.size()]));;
				} else {
					uploadServerTable.setElements(diffDmServers.toArray(new UploaderDmServer[diffDmServers.size()]));
				}
			}
		});
	

		//ssl支持
		if (supportSSL()) {
			// A six-column form holds the checkbox, path, browse button and password in one row.
			DynamicForm sslform = new DynamicForm();
			sslform.setWidth100();
			sslform.setHeight("40");
			sslform.setTitleAlign(Alignment.LEFT);
			sslform.setNumCols(6);
			sslform.setColWidths("120", "100", "*","60","100", "*");
			sslform.setCellPadding(10);
		
			sslItem = new CheckboxItem();
			sslItem.setTitle("使用ssl通讯加密");
			sslItem.setWidth("*");
			sslItem.setShowTitle(false);
	
			sslPathItem = new TextItem();
			sslPathItem.setWidth("*");
			sslPathItem.setHeight(20);
			// The path is disabled, so it can only be set by a successful upload in the dialog
			// below or by the saved metadata.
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

					UploadProgressDialog dialog = new UploadProgressDialog(){

						@Override
						protected void afterUploadSuccess(UploadProgress uploadProgress) {
							sslPathItem.setValue(uploadProgress.getName());
							
							super.afterUploadSuccess(uploadProgress);
						}
	
						@Override
						protected String getUploadURL() {
							
							// SSL archives go under the deploy id plus DEM.DEPLOY1_SSL_ROOT_PATH,
							// and the identity is passed through CryptFieldModel.encrypt before it
							// enters the URL.
							final String identity = metaData.getDeployId() + "/" + DEM.DEPLOY1_SSL_ROOT_PATH;
							
							// Unlike the server package upload, this URL adds uncompress=true, and
							// only zip files are offered.
							return "fileUpload?module=" + DemModule.DEPLOY1.toString() + "&" + "identity" + "=" + CryptFieldModel.encrypt(identity) + "&" + "uncompress" + "=true";
						}
							
						@Override
						protected String[] getFileTypes() {
							return new String[] { "zip" };//压缩包类型
						}
					};

					dialog.draw();
				}
			});
			
			sslPasswordItem = new CommonPasswordItem();
			sslPasswordItem.setWidth("*");
			sslPasswordItem.setTitle("SSL验证密码");
			sslform.setFields(sslItem, sslPathItem, buttonItem, sslPasswordItem);
			
			sslItem.addChangedHandler(new ChangedHandler() {
				
				@Override
				public void onChanged(ChangedEvent event) {
					// Unticking only hides the inputs; their values are dropped later, in
					// beforeNextPageShow.
					if (sslItem.getValueAsBoolean() == true) {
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
	 * 是否支持ssl
	 */
	protected boolean supportSSL() {
		// SSL is offered only when the wizard contains a page with the id "page_dm_ini_config".
		if(getWizard().getPage("page_dm_ini_config") != null)
			return true;
		return false;
	}
	
	private CommonTable createTable() {
		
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
				if (columnIndex == 0)
					return "180";
				else if (columnIndex == 1)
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
			
			// Column 2 has no text, because it holds the row's action buttons.
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				String text = "";
	
				UploaderDmServer ufile = (UploaderDmServer) element;
				
				switch (columnIndex) {
					case 0:
						text = ufile.getHostDesc();
						break;
					
					case 1:
						text = ufile.getName();
						break;
					
					default:
						break;
				}
	
				return text;
			}
	
			@Override
			protected boolean showColumnAction() {
				return true;
			}
			
			@Override
			protected AbstractAction[] getColumnActions(Object element, int columnIndex) {
				// Upload is always offered. Remove is added only for a row whose status is
				// STATUS_UPLOADED.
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
							// 上传 文件
							UploadProgressDialog dialog = createUploadProgressDialog(ufile, metaData.getDeployId() + "/" + ufile.getBaseUploadDir());
							dialog.draw();
						}
					};
					actionList.add(uploadAction);
	
					if (ufile.getStatus() == UploaderDmServer.STATUS_UPLOADED) {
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
								// Deletes the file from the row's upload dir on the server. Only
								// on success are the row's name and status reset, so a failed
								// delete leaves the row unchanged.
								deployService.deleteDmServerFile(
										metaData.getDeployId(),
										ufile.getBaseUploadDir(),
										ufile.getName(),
										new AsyncCallback<Boolean>() {
											@Override
											public void onFailure(Throwable caught) {
												SimpleMessageDialog.openError("文件删除失败!");
											}
	
											@Override
											public void onSuccess(Boolean result) {
												ufile.setName("");
												ufile.setStatus(UploaderDmServer.STATUS_UNKNOWN);
												refreshElement(ufile);
											}
										});
							}
						};
						actionList.add(removeAction);
					}
					
					return actionList.toArray(new AbstractAction[0]);
				} else {
					return super.getColumnActions(element, columnIndex);
				}
			}
		};
		
		// Rows are 60 high, which leaves room for the action buttons.
		table.setCellHeight(60);
		
		return table;
	}
	
	/**
	 * Redraws one row; the row must be an element currently shown in uploadServerTable.
	 */
	private void refreshElement(Object element) {
		uploadServerTable.refreshElement(element);
	}
	
	/**
	 * An inner class, so each row belongs to a page instance. Status starts at STATUS_UNKNOWN and
	 * becomes STATUS_UPLOADED only after a confirmed upload or existence check.
	 */
	public class UploaderDmServer{
		
		public static final int STATUS_UNKNOWN = 0;
		public static final int STATUS_UPLOADED = 5;
	
		private int status = STATUS_UNKNOWN;
		
		private String id;
		private String name;	//文件名称
		private String hostDesc;
		private boolean isWin;
		/**
		 * One host for a per-host row, or every host of one system for a shared row.
		 */
		private DeployMainframe[] deployMainframes;
		private String baseUploadDir;
		
		public void setWin(boolean isWin) {
			this.isWin = isWin;
		}
		
		public boolean isWin() {
			return isWin;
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
	
		public void setBaseUploadDir(String baseUploadDir) {
			this.baseUploadDir = baseUploadDir;
		}
	
		public String getBaseUploadDir() {
			return baseUploadDir;
		}
	}
	
	/**
	 * The identity is the deploy id plus the row's upload dir, such as "12/windows" for deploy id
	 * 12, and is passed through CryptFieldModel.encrypt.
	 */
	final UploadProgressDialog createUploadProgressDialog(final UploaderDmServer ufile, final String identity) {
		
		// Raises the 2048 constant by a factor of 1024, giving a limit of 2,097,152 in the units
		// getFileSizeLimit uses.
		final long MAX_FILE_SIZE = MAX_SERVER_FILE_SIZE * 1024;
		
		UploadProgressDialog dialog = new UploadProgressDialog() {
			
			@Override
			protected String[] getFileTypes() {
				// Non-Windows rows also accept "bin" on top of the three types both systems allow.
				if (ufile.isWin) {
					return new String[] { "iso", "zip", "tar.gz" };
				} else {
					return new String[] { "iso", "bin", "zip", "tar.gz" };
				}
				
			}
			
			@Override
			protected String getUploadURL() {
				return "fileUpload?module=" + DemModule.DEPLOY1.toString() + "&" + "identity" + "=" + CryptFieldModel.encrypt(identity);
			}
	
			@Override
			protected long getFileSizeLimit() {
				return MAX_FILE_SIZE;
			}
	
			@Override
			protected void afterUploadStart() {
	
				// Clearing the name and status when an upload starts blocks validation and hides
				// Remove until the new file arrives.
				ufile.setName("");
				ufile.setStatus(UploaderDmServer.STATUS_UNKNOWN);
				refreshElement(ufile);
				
			}
			
			@Override
			protected void afterUploadSuccess(UploadProgress uploaProgress) {
				
				ufile.setName(uploaProgress.getName());
				ufile.setStatus(UploaderDmServer.STATUS_UPLOADED);
				// After storing the uploaded name and marking the row uploaded, the dialog
				// destroys itself.
				refreshElement(ufile);
				
				//关闭窗口
				this.destroy();
			}
			
		};
		
		return dialog;
	}
}
