/*
 * A wizard page that lists deployment entries in a table, each row summarising that entry's dm.ini
 * settings, with an edit form below for the selected row. Selecting a row stores it in
 * selectDeployEp and copies its DmIniForWatch values into the form. Leaving a text field, or
 * changing a select, parses the value, writes it back into that entry and refreshes its row. If
 * the sync checkbox is on, the value is also copied to the other entries of the same group through
 * syncEditGroupEps and setParamValue. When isPs() is false, only the custom-parameter text is
 * editable. An "apply to other instances" button hands the current values to a dialog, which
 * writes the chosen ones into the chosen entries by parameter name.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.deploy.DeployApplyiniToOtherEpDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployApplyEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployApplyIniParam;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployGroup;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmIniForWatch;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.EditorExitEvent;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 配置实例相关参数
 * 
 */
public class DeployDmIniConfigPage extends BaseDeployPage {
	/**
	 * Table whose row elements are DeployEp objects; the selection handler and every edit handler
	 * refresh rows here after changing an entry.
	 */
	protected CommonTable dminiTable;

	/**
	 * These form items are created in createEditForm only when isPs() is true, so they stay null
	 * otherwise; saveEditItem and selectionChanged account for that.
	 */
	private SelectItem alterModeStatusItem;
	private TextItem dwErrorTimeItem;
	private TextItem dwMaxSvrWaitTimeItem;
	private TextItem sessFreeInSuspendItem;
	private TextItem redosBufSizeItem;
	private TextItem redosBufNumItem;
	private TextItem redosMaxDelayItem;
	private TextItem redosPreLoadItem;
	private SelectItem enableOfflineTsItem;
	private TextItem customerIniParamItem;
	private TextItem rlogSendApplyMonItem;

	/**
	 * The entry that the form currently edits; null when no row is selected, and every edit
	 * handler then does nothing.
	 */
	private DeployEp selectDeployEp = null;
	/**
	 * Starts true and follows the checkbox built in createEditForm; when true, each accepted edit
	 * is also applied to the selected entry's group members.
	 */
	private boolean syncEditGoup = true; // 同步修改同组实例
	/**
	 * Used both as the title of the custom-parameter field and as the parameter name by which
	 * syncEditGroupEps, setParamValue and buildDminiParams route the custom text.
	 */
	private final String CUSTOMER_PARA_DISAPLY_NAME = "自定义参数配置";

	/**
	 * Row index of the previous selection, or -1 for none; at -1 the selection handler skips
	 * saveEditItem, so no pending text is written into a stale entry.
	 */
	protected int lastSelectIndexOfTable = -1;

	/**
	 * 配置实例相关参数
	 */
	public DeployDmIniConfigPage(String pageName, DeployMetaData metaData) {
		super(pageName, metaData);
		setTitle("dm.ini配置");
		setDescription("配置dm.ini相关参数");
	}

	/**
	 * Convenience constructor that supplies the fixed page name "page_dm_ini_config".
	 */
	public DeployDmIniConfigPage(DeployMetaData metaData) {
		this("page_dm_ini_config", metaData);
	}

	/**
	 * No checks are made before moving on, because each field's value is validated and stored as
	 * soon as the field is left.
	 */
	@Override
	public void beforeNextPageShow(
			final BooleanCallback proceedIfAllowedCallback) {
		proceedIfAllowedCallback.execute(true);
	}

	@Override
	public void afterCurrentPageShow() {
		// Reset so that the first selection after the page is shown does not try to save form text
		// into an entry from an earlier visit.
		lastSelectIndexOfTable = -1;
		List<DeployEp> allEps = new ArrayList<DeployEp>();
		// With isPs() true, rows are collected group by group from every group's entry list;
		// otherwise the metadata's flat entry list is used directly.
		if (isPs()) {
			List<DeployGroup> groups = metaData.getDeployGroups();
			for (DeployGroup group : groups) {
				allEps.addAll(group.getAllEpList());
			}
		} else {
			allEps = metaData.getDeployEps();
		}
		dminiTable.setElements(allEps.toArray(new DeployEp[allEps.size()]));
		// Select row 0 and fire a SelectionEvent by hand so the selection handler loads that entry
		// into the form; with no entries the form keeps whatever it shows.
		if (allEps.size() > 0) {
			dminiTable.selectElement(0);
			dminiTable.fireEvent(new SelectionEvent(dminiTable.getJsObj()));
		}
	}

	/**
	 * 从已有的部署信息中恢复同名实例的dm.ini配置
	 */
	protected void fillPage(DeployMetaData existMetaData) {
		// Matches entries by instance name through findEpByInstanceName, walking only
		// metaData.getDeployEps(). Matched entries take every dm.ini field edited on this page,
		// plus the name and the custom-parameter map; unmatched entries keep their own values.
		super.fillPage(existMetaData);

		List<DeployEp> allEps = metaData.getDeployEps();
		List<DeployEp> allExistEps = existMetaData.getDeployEps();
		for (DeployEp ep : allEps) {
			DeployEp existEp = findEpByInstanceName(allExistEps, ep
					.getInstName());
			if (existEp != null) {
				ep.getDmIni().setAlter_mode_status(
						existEp.getDmIni().getAlter_mode_status());
				ep.getDmIni()
						.setDw_error_time(existEp.getDmIni().getDw_error_time());
				ep.getDmIni().setDw_max_svr_wait_time(
						existEp.getDmIni().getDw_max_svr_wait_time());
				ep.getDmIni()
						.setEnableOfflineTs(existEp.getDmIni().getEnableOfflineTs());
				ep.getDmIni().setName(existEp.getDmIni().getName());
				ep.getDmIni().setRedos_buf_num(
						existEp.getDmIni().getRedos_buf_num());
				ep.getDmIni().setRedos_buf_size(
						existEp.getDmIni().getRedos_buf_size());
				ep.getDmIni().setRedos_max_delay(
						existEp.getDmIni().getRedos_max_delay());
				ep.getDmIni().setRedos_pre_load(
						existEp.getDmIni().getRedos_pre_load());
				ep.getDmIni().setRlogSendApplyMon(existEp.getDmIni().getRlogSendApplyMon());
				ep.getDmIni().setSessFreeInSuspend(
						existEp.getDmIni().getSessFreeInSuspend());

				ep.setModifyIniValueMap(existEp.getModifyIniValueMap());
			}
		}
	}

	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		// Three columns: instance type, instance name and a settings summary. Widths 100 and 160
		// are fixed, and "*" gives the summary the remaining width.
		dminiTable = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "实例类型", "实例名", "参数配置详情" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				Object value = null;
				switch (columnIndex) {
				case 0:
					value = 100;
					break;
				case 1:
					value = 160;
					break;
				default:
					value = "*";
					break;
				}
				return value;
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

			// Columns 0 and 2 carry HTML (an icon tag, a div and a coloured placeholder), so their
			// escaping is turned off; column 1 keeps the base behaviour.
			protected boolean getColumnEscapeHTML(int columnIndex) {
				if (columnIndex == 0 || columnIndex == 2) {
					return false;
				}
				return super.getColumnEscapeHTML(columnIndex);
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Object value = null;

				DeployEp deployEp = (DeployEp) element;
				switch (columnIndex) {
				case 0:
					value = deployEp.getEpTypeStr();
					// With isPs() true, entries whose getEpType() is not 1 get a 16x16 connector
					// image and one HTML space before the type text; type 1 is shown plain.
					if (metaData.isPs()) {
						if (deployEp.getEpType() == 1) {
							value = deployEp.getEpTypeStr();
						} else {
							value = new StringBuilder()
									.append("<img src=\"")
									.append(Images.CONNECTOR_END)
									.append("\" width=\"").append(16).append(
											"\" height=\"").append(16).append(
											"\" align=\"left\"/>").append(
											CStringUtil.getHtmlBlankSpace(1))
									.append(deployEp.getEpTypeStr()).toString();
						}
					}
					break;
				case 1:
					value = deployEp.getDisplayInstName(true, false, false);
					break;
				// Summary text: a wrapping div holding key=value pairs joined by
				// getSeparatorStr(). getDmIniKeyValues gets a first flag that is true when
				// metaData.getType() is 1 or 4.
				case 2:
					value = "<div style=\"word-wrap:break-word;\">";
					List<String[]> keyValues = deployEp.getDmIniKeyValues(
							metaData.getType() == 1
									|| metaData.getType() == 4, metaData
									.isPs(), false, metaData.versionLargedmwatcher3_0());
					if (keyValues != null && keyValues.size() > 0) {
						// Pairs whose array length is not 2 are skipped. Each kept pair is
						// followed by the separator, so the substring cuts the text at the last
						// separator; e.g. pairs (A,1),(B,2) become "A=1<sep>B=2<sep>" and then
						// "A=1<sep>B=2".
						for (String[] keyValue : keyValues) {
							if (keyValue.length == 2) {
								value += keyValue[0] + "=" + keyValue[1] +
										getSeparatorStr();
							}
						}
						value = value.toString().substring(0,
								value.toString().lastIndexOf(getSeparatorStr()));
					}

					// The custom map is appended as 自定义修改参数=(...). A leading separator is added
					// only when key/value pairs were written before it.
					if (deployEp.getModifyIniValueMap() != null
							&& deployEp.getModifyIniValueMap().size() > 0) {
						value = value
								+ (keyValues != null && keyValues.size() > 0 ? getSeparatorStr()
										: "") + "自定义修改参数=("
								+ convertMapToStr(deployEp.getModifyIniValueMap())
								+ ")";
					}

					// When there are neither pairs nor custom parameters, the cell shows a grey
					// <默认配置> placeholder instead of being empty.
					if ((keyValues == null || keyValues.size() == 0)
							&& (deployEp.getModifyIniValueMap() == null || deployEp
									.getModifyIniValueMap().size() == 0)) {
						value += StyleUtil.colorString("<默认配置>", "#969696");
					}

					value += "</div>";
					break;
				}

				return value;
			}

		};

		// Row heights vary and cells wrap, so long summaries grow the row instead of being
		// clipped.
		dminiTable.setFixedRecordHeights(false);
		dminiTable.setWrapCells(true);
		dminiTable.setWidth100();
		dminiTable.setHeight100();
		dminiTable.setStyleName("unBorderBottom");
		dminiTable
				.addSelectionChangedHandler(new com.smartgwt.client.widgets.grid.events.SelectionChangedHandler() {
					public void onSelectionChanged(
							com.smartgwt.client.widgets.grid.events.SelectionEvent event) {

						// Order matters here: pending text is committed while selectDeployEp still
						// points at the previously selected entry. Updating the selection first
						// would send that text to the newly selected entry.
						if (lastSelectIndexOfTable != -1) {
							saveEditItem();
						}
						Object[] elements = dminiTable.getSelectElements();
						if (elements != null && elements.length > 0) {
							selectDeployEp = (DeployEp) elements[0];
						} else {
							selectDeployEp = null;
						}
						// Loads the new entry into the form, then records its row index so the
						// next selection change knows there is something to save.
						selectionChanged();
						lastSelectIndexOfTable = dminiTable
								.getElementIndex(selectDeployEp);
					}
				});
		pageLayout.addMember(dminiTable);

		// createEditTabSet comes from the base page and places the edit area below the table.
		createEditTabSet(pageLayout);

	}

	private boolean isPs() {
		return metaData.isPs();
	}

	/**
	 * Copies the selected entry into the form, or blanks the form when nothing is selected.
	 * createEditForm must have run first, because customerIniParamItem is used without a null
	 * check.
	 */
	private void selectionChanged() {
		if (selectDeployEp != null) {
			DmIniForWatch dmini = selectDeployEp.getDmIni();
			// The named items exist only when isPs() is true; without that, only the
			// custom-parameter text is filled.
			if (isPs()) {
				alterModeStatusItem.setValue(dmini.getAlter_mode_status());
				
				enableOfflineTsItem.setValue(dmini.getEnableOfflineTs());
				dwErrorTimeItem.setValue(dmini
						.getDw_error_time());
				
				dwMaxSvrWaitTimeItem.setValue(dmini
						.getDw_max_svr_wait_time());
				sessFreeInSuspendItem.setValue(dmini.getSessFreeInSuspend());
				redosBufSizeItem.setValue(dmini.getRedos_buf_size());
				redosBufNumItem.setValue(dmini.getRedos_buf_num());
				redosMaxDelayItem.setValue(dmini.getRedos_max_delay());
				redosPreLoadItem.setValue(dmini.getRedos_pre_load());
				rlogSendApplyMonItem.setValue(dmini.getRlogSendApplyMon());
			}
			// The entry's custom map is shown in text form through convertMapToStr, the same
			// conversion used for comparison when the field is left.
			customerIniParamItem.setValue(convertMapToStr(selectDeployEp
					.getModifyIniValueMap()));
		} else {
			// A typed null variable makes the call resolve to the Integer overload of setValue,
			// which a bare null literal might not pick unambiguously.
			Integer nullInteger = null;
			if (isPs()) {
				alterModeStatusItem.setValue(nullInteger);
				enableOfflineTsItem.setValue(nullInteger);
				dwErrorTimeItem.setValue(nullInteger);
				dwMaxSvrWaitTimeItem.setValue(nullInteger);
				sessFreeInSuspendItem.setValue(nullInteger);
				redosBufSizeItem.setValue(nullInteger);
				redosBufNumItem.setValue(nullInteger);
				redosMaxDelayItem.setValue(nullInteger);
				redosPreLoadItem.setValue(nullInteger);
				rlogSendApplyMonItem.setValue(nullInteger);
			}
			customerIniParamItem.setValue("");
		}
	}

	/**
	 * Fires an editor-exit event at each existing text item so its handler parses the current text
	 * and stores it into selectDeployEp. The two select items store their values on change, so
	 * they need no event here. It returns true in every case.
	 */
	protected boolean saveEditItem() {
		if (dwErrorTimeItem != null) {
			dwErrorTimeItem
					.fireEvent(new EditorExitEvent(dwErrorTimeItem.getJsObj()));
		}
		
		if (dwMaxSvrWaitTimeItem != null) {
			dwMaxSvrWaitTimeItem
					.fireEvent(new EditorExitEvent(dwMaxSvrWaitTimeItem.getJsObj()));
		}
		if (sessFreeInSuspendItem != null) {
			sessFreeInSuspendItem
					.fireEvent(new EditorExitEvent(sessFreeInSuspendItem
							.getJsObj()));
		}
		if (redosBufSizeItem != null) {
			redosBufSizeItem
					.fireEvent(new EditorExitEvent(redosBufSizeItem.getJsObj()));
		}
		if (redosBufNumItem != null) {
			redosBufNumItem
					.fireEvent(new EditorExitEvent(redosBufNumItem.getJsObj()));
		}
		if (redosMaxDelayItem != null) {
			redosMaxDelayItem
					.fireEvent(new EditorExitEvent(redosMaxDelayItem.getJsObj()));
		}
		if (redosPreLoadItem != null) {
			redosPreLoadItem
					.fireEvent(new EditorExitEvent(redosPreLoadItem.getJsObj()));
		}
		if (customerIniParamItem != null) {
			customerIniParamItem
					.fireEvent(new EditorExitEvent(customerIniParamItem
							.getJsObj()));
		}
		if (rlogSendApplyMonItem != null) {
			rlogSendApplyMonItem.fireEvent(new EditorExitEvent(rlogSendApplyMonItem.getJsObj()));
		}

		return true;
	}

	/**
	 * Lays the form out in five columns with widths 160, *, 100, *, *, and builds its items. With
	 * isPs() true there are ten named parameters; the custom-parameter text, the group-sync
	 * checkbox and the apply button are always added.
	 */
	protected void createEditForm(DynamicForm editorForm) {
		editorForm.setMargin(5);
		editorForm.setNumCols(5);
		editorForm.setCellPadding(3);
		editorForm.setColWidths(new Object[] { 160, "*", 100, "*", "*" });

		if (isPs()) {
			alterModeStatusItem = new SelectItem();
			alterModeStatusItem.setTitle("ALTER_MODE_STATUS");
			alterModeStatusItem.setWidth("*");
			alterModeStatusItem.setColSpan(1);
			// The value map offers only "1" and "0", so Integer.valueOf parses the chosen string
			// into the value stored in the entry.
			alterModeStatusItem
					.addChangedHandler(new com.smartgwt.client.widgets.form.fields.events.ChangedHandler() {
						public void onChanged(
								com.smartgwt.client.widgets.form.fields.events.ChangedEvent event) {
							if (selectDeployEp != null) {
								selectDeployEp.getDmIni()
										.setAlter_mode_status(
												Integer.valueOf(alterModeStatusItem
														.getValueAsString()));

								dminiTable.refreshElement(selectDeployEp);
								// The same parameter name is passed to syncEditGroupEps so that
								// setParamValue's name dispatch reaches the matching setter for
								// each group member.
								if (syncEditGoup) {
									syncEditGroupEps("ALTER_MODE_STATUS",
											Integer.valueOf(alterModeStatusItem.getValueAsString()));
								}
							}
						}
					});

			dwErrorTimeItem = new TextItem();
			dwErrorTimeItem.setTitle("DW_ERROR_TIME");
			dwErrorTimeItem.setWidth("*");
			dwErrorTimeItem.setColSpan(1);
			dwErrorTimeItem.setWrapTitle(false);
			// The last two hint arguments match the range that the exit handler below passes to
			// getIntergerValue (0 to 1800).
			dwErrorTimeItem.setHint(getStyleHint(getHintStr(
					11, 0, 1800)));
			dwErrorTimeItem
					.addBlurHandler(new com.smartgwt.client.widgets.form.fields.events.EditorExitHandler() {
						public void onEditorExit(
								com.smartgwt.client.widgets.form.fields.events.EditorExitEvent event) {
							if (selectDeployEp != null) {
								// A result of -1 counts as rejected input, so all ranges here
								// start at 0 or above. A rejected or unchanged value puts the
								// stored number back into the text and returns without refreshing
								// or syncing. Otherwise, e.g. typing 30 over a stored 60 sets 30,
								// refreshes the row and, if sync is on, copies 30 to the group.
								int dw_error_time = getIntergerValue(dwErrorTimeItem, 0, 1800);
								if (dw_error_time == -1
										|| dw_error_time == selectDeployEp
												.getDmIni().getDw_error_time()) {
									dwErrorTimeItem
											.setValue(selectDeployEp
													.getDmIni()
													.getDw_error_time());

									return;
								}
								selectDeployEp.getDmIni().setDw_error_time(
										dw_error_time);
								dminiTable.refreshElement(selectDeployEp);
								if (syncEditGoup) {
									syncEditGroupEps("DW_ERROR_TIME",
											dw_error_time);
								}
							}
						}
					});

			dwMaxSvrWaitTimeItem = new TextItem();
			dwMaxSvrWaitTimeItem.setTitle("DW_MAX_SVR_WAIT_TIME");
			dwMaxSvrWaitTimeItem.setWidth("*");
			dwMaxSvrWaitTimeItem.setColSpan(1);
			dwMaxSvrWaitTimeItem.setHint(getStyleHint(getHintStr(
					11, 0, 65534)));
			dwMaxSvrWaitTimeItem
					.addBlurHandler(new com.smartgwt.client.widgets.form.fields.events.EditorExitHandler() {
						public void onEditorExit(
								com.smartgwt.client.widgets.form.fields.events.EditorExitEvent event) {
							if (selectDeployEp != null) {
								// Same accept-or-restore rule as DW_ERROR_TIME, with range 0 to
								// 65534.
								int dwMaxSvrWaitTime = getIntergerValue(dwMaxSvrWaitTimeItem, 0, 65534);
								if (dwMaxSvrWaitTime == -1
										|| dwMaxSvrWaitTime == selectDeployEp
												.getDmIni().getDw_max_svr_wait_time()) {
									dwMaxSvrWaitTimeItem
											.setValue(selectDeployEp
													.getDmIni()
													.getDw_max_svr_wait_time());

									return;
								}
								selectDeployEp.getDmIni().setDw_max_svr_wait_time(
										dwMaxSvrWaitTime);
								dminiTable.refreshElement(selectDeployEp);
								if (syncEditGoup) {
									syncEditGroupEps("DW_MAX_SVR_WAIT_TIME",
											dwMaxSvrWaitTime);
								}
							}
						}
					});

			sessFreeInSuspendItem = new TextItem();
			sessFreeInSuspendItem.setTitle("SESS_FREE_IN_SUSPEND");
			sessFreeInSuspendItem.setWidth("*");
			sessFreeInSuspendItem.setColSpan(1);
			sessFreeInSuspendItem.setHint(getStyleHint(getHintStr(
					11, 0, 1800)));
			sessFreeInSuspendItem
					.addBlurHandler(new com.smartgwt.client.widgets.form.fields.events.EditorExitHandler() {
						public void onEditorExit(
								com.smartgwt.client.widgets.form.fields.events.EditorExitEvent event) {
							if (selectDeployEp != null) {
								// Same accept-or-restore rule, with range 0 to 1800, for the
								// SESS_FREE_IN_SUSPEND value.
								int sessFreeInSuspend = getIntergerValue(
										sessFreeInSuspendItem, 0,
										1800);
								if (sessFreeInSuspend == -1
										|| sessFreeInSuspend == selectDeployEp
												.getDmIni()
												.getSessFreeInSuspend()) {
									sessFreeInSuspendItem
											.setValue(selectDeployEp
													.getDmIni()
													.getSessFreeInSuspend());

									return;
								}
								selectDeployEp.getDmIni()
										.setSessFreeInSuspend(
												sessFreeInSuspend);
								dminiTable.refreshElement(selectDeployEp);
								if (syncEditGoup) {
									syncEditGroupEps("SESS_FREE_IN_SUSPEND",
											sessFreeInSuspend);
								}
							}
						}
					});

			redosBufSizeItem = new TextItem();
			redosBufSizeItem.setTitle("REDOS_BUF_SIZE");
			redosBufSizeItem.setWidth("*");
			redosBufSizeItem.setColSpan(1);
			redosBufSizeItem.setHint(getStyleHint(getHintStr(
					1, 0, 65536)));
			redosBufSizeItem
					.addBlurHandler(new com.smartgwt.client.widgets.form.fields.events.EditorExitHandler() {
						public void onEditorExit(
								com.smartgwt.client.widgets.form.fields.events.EditorExitEvent event) {
							if (selectDeployEp != null) {
								// Same accept-or-restore rule, with range 0 to 65536, for the redo
								// buffer size.
								int redosBufSize = getIntergerValue(
										redosBufSizeItem, 0,
										65536);
								if (redosBufSize == -1
										|| redosBufSize == selectDeployEp
												.getDmIni().getRedos_buf_size()) {
									redosBufSizeItem
											.setValue(selectDeployEp.getDmIni()
													.getRedos_buf_size());

									return;
								}
								selectDeployEp.getDmIni().setRedos_buf_size(
										redosBufSize);
								dminiTable.refreshElement(selectDeployEp);
								if (syncEditGoup) {
									syncEditGroupEps("REDOS_BUF_SIZE",
											redosBufSize);
								}
							}
						}
					});

			redosBufNumItem = new TextItem();
			redosBufNumItem.setTitle("REDOS_BUF_NUM");
			redosBufNumItem.setWidth("*");
			redosBufNumItem.setColSpan(1);
			redosBufNumItem.setHint(getStyleHint(getHintStr(
					21, 0, 9999)));
			redosBufNumItem
					.addBlurHandler(new com.smartgwt.client.widgets.form.fields.events.EditorExitHandler() {
						public void onEditorExit(
								com.smartgwt.client.widgets.form.fields.events.EditorExitEvent event) {
							if (selectDeployEp != null) {
								// Same accept-or-restore rule, with range 0 to 9999, for the redo
								// buffer count.
								int redosBufNum = getIntergerValue(
										redosBufNumItem, 0, 9999);
								if (redosBufNum == -1
										|| redosBufNum == selectDeployEp
												.getDmIni().getRedos_buf_num()) {
									redosBufNumItem
											.setValue(selectDeployEp.getDmIni()
													.getRedos_buf_num());

									return;
								}
								selectDeployEp.getDmIni().setRedos_buf_num(
										redosBufNum);
								dminiTable.refreshElement(selectDeployEp);
								if (syncEditGoup) {
									syncEditGroupEps("REDOS_BUF_NUM",
											redosBufNum);
								}
							}
						}
					});

			redosMaxDelayItem = new TextItem();
			redosMaxDelayItem.setTitle("REDOS_MAX_DELAY");
			redosMaxDelayItem.setWidth("*");
			redosMaxDelayItem.setColSpan(1);
			redosMaxDelayItem.setHint(getStyleHint(getHintStr(
					11, 0, 7200)));
			redosMaxDelayItem
					.addBlurHandler(new com.smartgwt.client.widgets.form.fields.events.EditorExitHandler() {
						public void onEditorExit(
								com.smartgwt.client.widgets.form.fields.events.EditorExitEvent event) {
							if (selectDeployEp != null) {
								// Same accept-or-restore rule, with range 0 to 7200, for the
								// maximum redo delay.
								int redosMaxDelay = getIntergerValue(
										redosMaxDelayItem, 0,
										7200);
								if (redosMaxDelay == -1
										|| redosMaxDelay == selectDeployEp
												.getDmIni().getRedos_max_delay()) {
									redosMaxDelayItem
											.setValue(selectDeployEp
													.getDmIni()
													.getRedos_max_delay());

									return;
								}
								selectDeployEp.getDmIni().setRedos_max_delay(
										redosMaxDelay);
								dminiTable.refreshElement(selectDeployEp);
								if (syncEditGoup) {
									syncEditGroupEps("REDOS_MAX_DELAY",
											redosMaxDelay);
								}
							}
						}
					});

			redosPreLoadItem = new TextItem();
			redosPreLoadItem.setTitle("REDOS_PRE_LOAD");
			redosPreLoadItem.setWidth("*");
			redosPreLoadItem.setColSpan(1);
			redosPreLoadItem.setHint(getStyleHint(getHintStr(
					-1, 0, 4096)));
			redosPreLoadItem
					.addBlurHandler(new com.smartgwt.client.widgets.form.fields.events.EditorExitHandler() {
						public void onEditorExit(
								com.smartgwt.client.widgets.form.fields.events.EditorExitEvent event) {
							if (selectDeployEp != null) {
								// The local variable here holds the REDOS_PRE_LOAD value, parsed
								// within 0 to 4096 and stored through setRedos_pre_load.
								int redosMaxDelay = getIntergerValue(
										redosPreLoadItem, 0,
										4096);
								if (redosMaxDelay == -1
										|| redosMaxDelay == selectDeployEp
												.getDmIni().getRedos_pre_load()) {
									redosPreLoadItem
											.setValue(selectDeployEp
													.getDmIni()
													.getRedos_pre_load());

									return;
								}
								selectDeployEp.getDmIni().setRedos_pre_load(
										redosMaxDelay);
								dminiTable.refreshElement(selectDeployEp);
								if (syncEditGoup) {
									syncEditGroupEps("REDOS_PRE_LOAD",
											redosMaxDelay);
								}
							}
						}
					});
			
			enableOfflineTsItem = new SelectItem();
			enableOfflineTsItem.setTitle("ENABLE_OFFLINE_TS");
			enableOfflineTsItem.setWidth("*");
			enableOfflineTsItem.setColSpan(1);
			enableOfflineTsItem
					.addChangedHandler(new com.smartgwt.client.widgets.form.fields.events.ChangedHandler() {
						public void onChanged(
								com.smartgwt.client.widgets.form.fields.events.ChangedEvent event) {
							if (selectDeployEp != null) {
								// Like ALTER_MODE_STATUS: the value map limits the choices to "1",
								// "0" and "2", which Integer.valueOf parses.
								selectDeployEp.getDmIni()
										.setEnableOfflineTs(
												Integer.valueOf(enableOfflineTsItem
														.getValueAsString()));

								dminiTable.refreshElement(selectDeployEp);
								if (syncEditGoup) {
									syncEditGroupEps("ENABLE_OFFLINE_TS",
											Integer.valueOf(enableOfflineTsItem.getValueAsString()));
								}
							}
						}
					});
			
			rlogSendApplyMonItem = new TextItem();
			rlogSendApplyMonItem.setTitle("RLOG_SEND_APPLY_MON");
			rlogSendApplyMonItem.setWidth("*");
			rlogSendApplyMonItem.setColSpan(1);
			rlogSendApplyMonItem.setHint(getStyleHint(getHintStr(
					-1, 16,1024)));
			
			rlogSendApplyMonItem
			.addBlurHandler(new com.smartgwt.client.widgets.form.fields.events.EditorExitHandler() {
				public void onEditorExit(
						com.smartgwt.client.widgets.form.fields.events.EditorExitEvent event) {
					if (selectDeployEp != null) {
						// This range starts at 16, not 0; -1 is still read as rejection and
						// restores the stored value.
						int rlogSendApplyMon = getIntergerValue(
								rlogSendApplyMonItem,16, 1024);
						if (rlogSendApplyMon == -1
								|| rlogSendApplyMon == selectDeployEp
										.getDmIni().getRlogSendApplyMon()) {
							rlogSendApplyMonItem
									.setValue(selectDeployEp
											.getDmIni()
											.getRlogSendApplyMon());

							return;
						}
						selectDeployEp.getDmIni().setRlogSendApplyMon(
								rlogSendApplyMon);
						dminiTable.refreshElement(selectDeployEp);
						if (syncEditGoup) {
							syncEditGroupEps("RLOG_SEND_APPLY_MON",
									rlogSendApplyMon);
						}
					}
				}
			});

			// LinkedHashMap keeps insertion order, so the dropdowns list the options exactly as
			// put here; keys and labels are the same strings.
			LinkedHashMap<String, String> alterModeStatusMap = new LinkedHashMap<String, String>();
			alterModeStatusMap.put("1", "1");
			alterModeStatusMap.put("0", "0");
			alterModeStatusItem.setValueMap(alterModeStatusMap);

			LinkedHashMap<String, String> enableOfflineTsMap = new LinkedHashMap<String, String>();
			enableOfflineTsMap.put("1", "1");
			enableOfflineTsMap.put("0", "0");
			enableOfflineTsMap.put("2", "2");
			enableOfflineTsItem.setValueMap(enableOfflineTsMap);

		}

		
		
		// Created on both form layouts. It starts from the current flag and writes the checkbox
		// state back into syncEditGoup on each change; subclasses can change the label through
		// getSyncEditGoupTitle.
		CheckboxItem syncEditGoupButton = new CheckboxItem();
		syncEditGoupButton.setTitle(getSyncEditGoupTitle());
		syncEditGoupButton.setAlign(Alignment.RIGHT);
		syncEditGoupButton.setWidth("*");
		syncEditGoupButton.setColSpan(2);
		syncEditGoupButton.setStartRow(true);
		syncEditGoupButton.setEndRow(false);
		syncEditGoupButton.setShowTitle(false);
		syncEditGoupButton.setValue(this.syncEditGoup);
		syncEditGoupButton
				.addChangedHandler(new com.smartgwt.client.widgets.form.fields.events.ChangedHandler() {
					public void onChanged(
							com.smartgwt.client.widgets.form.fields.events.ChangedEvent event) {
						syncEditGoup = syncEditGoupButton.getValueAsBoolean();
					}
				});
		
		
		// Free-text field for extra ini parameters in the NAME=value;NAME=value form given in its
		// hint. It spans three columns and shows the hint inside the empty box.
		customerIniParamItem = new TextItem();
		customerIniParamItem.setTitle(CUSTOMER_PARA_DISAPLY_NAME);//自定义参数配置
		customerIniParamItem.setWrapTitle(false);
		customerIniParamItem.setWidth("*");
		customerIniParamItem.setColSpan(3);
		customerIniParamItem
				.setHint("(格式:参数名=参数值,多个参数用分号分开,例如:MEMORY_POOL=80;BUFFER=100)");
		customerIniParamItem.setShowHintInField(true);// 提示显示在输入框内
		customerIniParamItem
				.addBlurHandler(new com.smartgwt.client.widgets.form.fields.events.EditorExitHandler() {
					public void onEditorExit(
							com.smartgwt.client.widgets.form.fields.events.EditorExitEvent event) {
						if (selectDeployEp != null) {
							// Compares trimmed text with the trimmed text form of the stored map;
							// if they are equal, nothing is parsed, stored or synced.
							String iniStr = CStringUtil
									.trimToEmpty(customerIniParamItem
											.getValueAsString());
							if (iniStr.equals(CStringUtil.trimToEmpty(convertMapToStr(selectDeployEp
									.getModifyIniValueMap())))) {
								return;
							}

							// The parsed map replaces the entry's map. The trimmed string, not the
							// map, is sent to the group, so setParamValue parses it again for each
							// member.
							Map<String, String> modifyIniMap = convertStrToMap(iniStr);
							selectDeployEp
									.setModifyIniValueMap(modifyIniMap);
							dminiTable.refreshElement(selectDeployEp);

							if (syncEditGoup) {
								syncEditGroupEps(CUSTOMER_PARA_DISAPLY_NAME,
										iniStr);
							}
						}
					}
				});

		// Gathers the selected entry's current values and every other table row (compared with
		// equals). It opens a dialog whose executeApply writes each chosen parameter into each
		// chosen entry through setParamValue, then refreshes only those rows.
		ButtonItem applyButton = new ButtonItem();
		applyButton.setTitle("应用到其它实例");
		applyButton.setAlign(Alignment.CENTER);
		applyButton.setWidth(100);
		applyButton.setColSpan(1);
		applyButton.setStartRow(false);
		applyButton.setEndRow(false);
		applyButton
				.addClickHandler(new com.smartgwt.client.widgets.form.fields.events.ClickHandler() {
					public void onClick(
							com.smartgwt.client.widgets.form.fields.events.ClickEvent event) {
						if (selectDeployEp == null) {
							return;
						}
						// With isPs() true, the list may name the error-time parameter
						// DW_INACTIVE_INTERVAL; setParamValue accepts that name as well.
						List<DeployApplyIniParam> params = buildDminiParams(
								selectDeployEp, selectDeployEp.getDmIni());
						List<DeployApplyEp> otherEps = new ArrayList<DeployApplyEp>();
						for (Object element : dminiTable.getElements()) {
							if (!element.equals(selectDeployEp)) {
								otherEps.add((DeployEp) element);
							}
						}

						DeployApplyiniToOtherEpDialog dlg = new DeployApplyiniToOtherEpDialog(
								params, otherEps) {

							protected void executeApply(
									List<DeployApplyEp> selectEpList,
									List<DeployApplyIniParam> selectParamList) {

								for (DeployApplyEp selectEp : selectEpList) {
									for (DeployApplyIniParam param : selectParamList) {
										setParamValue((DeployEp) selectEp,
												param.getParamName(), param
														.getParamValue());
									}

								}
								dminiTable.refreshElements(selectEpList
										.toArray(new DeployEp[selectEpList
												.size()]));
							}

						};

						dlg.draw();
					}
				});
		// The order of this array is the order of the items in the five-column form.
		if (isPs()) {
			editorForm.setFields(new FormItem[] { alterModeStatusItem,
					dwErrorTimeItem, dwMaxSvrWaitTimeItem, sessFreeInSuspendItem,
					redosBufSizeItem, redosBufNumItem, redosMaxDelayItem,
					redosPreLoadItem, enableOfflineTsItem, rlogSendApplyMonItem,
					customerIniParamItem, syncEditGoupButton, applyButton });
		} else {
			editorForm.setFields(new FormItem[] { customerIniParamItem,
					syncEditGoupButton, applyButton });
		}
	}

	/**
	 * Label of the group-sync checkbox; protected so a subclass can return different wording.
	 */
	protected String getSyncEditGoupTitle() {
		return "同步修改同一组的其它实例";
	}

	/**
	 * Runs after the selected entry has been updated, and does nothing if that entry has no group.
	 * Other members (compared by identity) get the value through setParamValue; then every row of
	 * the group, the selected one included, is refreshed.
	 */
	private void syncEditGroupEps(String paramName, Object paramValue) {
		if (selectDeployEp.getDeployGroup() != null) {
			List<DeployEp> allEpList = selectDeployEp.getDeployGroup()
					.getAllEpList();
			for (DeployEp ep : allEpList) {
				if (ep != selectDeployEp) {
					setParamValue(ep, paramName, paramValue);
				}
			}
			dminiTable.refreshElements(allEpList
					.toArray(new DeployEp[allEpList.size()]));
		}

	}

	/**
	 * Dispatches on the parameter name. The named parameters require an Integer value because of
	 * the casts, while the custom-parameter name expects a string that is parsed into a new map.
	 * Any other name changes nothing.
	 */
	private void setParamValue(DeployEp selectEp, String paramName,
			Object paramValue) {
		if (paramName.equals("ALTER_MODE_STATUS")) {
			selectEp.getDmIni()
					.setAlter_mode_status((Integer) paramValue);
		} else if (paramName.equals("DW_ERROR_TIME")
				|| paramName.equals("DW_INACTIVE_INTERVAL")) {
			// 高版本监视器下该参数以DW_INACTIVE_INTERVAL的名称出现
			selectEp.getDmIni()
					.setDw_error_time((Integer) paramValue);
		}else if (paramName.equals("DW_MAX_SVR_WAIT_TIME")) {
			selectEp.getDmIni()
					.setDw_max_svr_wait_time((Integer) paramValue);
		} else if (paramName.equals("SESS_FREE_IN_SUSPEND")) {
			selectEp.getDmIni().setSessFreeInSuspend((Integer) paramValue);
		} else if (paramName.equals("REDOS_BUF_SIZE")) {
			selectEp.getDmIni().setRedos_buf_size((Integer) paramValue);
		} else if (paramName.equals("REDOS_BUF_NUM")) {
			selectEp.getDmIni().setRedos_buf_num((Integer) paramValue);
		} else if (paramName.equals("REDOS_MAX_DELAY")) {
			selectEp.getDmIni().setRedos_max_delay((Integer) paramValue);
		} else if (paramName.equals("REDOS_PRE_LOAD")) {
			selectEp.getDmIni().setRedos_pre_load((Integer) paramValue);
		} else if (paramName.equals("ENABLE_OFFLINE_TS")) {
			selectEp.getDmIni()
					.setEnableOfflineTs((Integer) paramValue);
		} else if (paramName.equals("RLOG_SEND_APPLY_MON")) {
			selectEp.getDmIni()
			.setRlogSendApplyMon((Integer) paramValue);
		}else if (paramName.equals(CUSTOMER_PARA_DISAPLY_NAME)) {
			selectEp.setModifyIniValueMap(
					convertStrToMap((String) paramValue));
		}
	}

	/**
	 * Builds the parameter list offered by the apply dialog: the name, the entry's current value
	 * and, for named parameters, the setter name. With isPs() true there are ten named entries
	 * followed by the custom one; otherwise only the custom one is built.
	 */
	private List<DeployApplyIniParam> buildDminiParams(DeployEp deployEp,
			DmIniForWatch dmIni) {
		List<DeployApplyIniParam> params = new ArrayList<DeployApplyIniParam>();
		DeployApplyIniParam param = new DeployApplyIniParam();
		if (isPs()) {
			param.setParamName("ALTER_MODE_STATUS");
			param.setParamValue(dmIni.getAlter_mode_status());
			param.setSetMethodName("setAlter_mode_status");
			params.add(param);

			param = new DeployApplyIniParam();
			// versionLargedmwatcher3_0() picks the name shown for the error-time value. The same
			// dm.ini field and setter are used either way.
			if(metaData.versionLargedmwatcher3_0())
				param.setParamName("DW_INACTIVE_INTERVAL");
			else
				param.setParamName("DW_ERROR_TIME");
			param.setParamValue(dmIni.getDw_error_time());
			param.setSetMethodName("setDw_error_time");
			params.add(param);

			param = new DeployApplyIniParam();
			param.setParamName("DW_MAX_SVR_WAIT_TIME");
			param.setParamValue(dmIni.getDw_max_svr_wait_time());
			param.setSetMethodName("setDw_max_svr_wait_time");
			params.add(param);

			param = new DeployApplyIniParam();
			param.setParamName("SESS_FREE_IN_SUSPEND");
			param.setParamValue(dmIni.getSessFreeInSuspend());
			param.setSetMethodName("setSessFreeInSuspend");
			params.add(param);

			param = new DeployApplyIniParam();
			param.setParamName("REDOS_BUF_SIZE");
			param.setParamValue(dmIni.getRedos_buf_size());
			param.setSetMethodName("setRedos_buf_size");
			params.add(param);

			param = new DeployApplyIniParam();
			param.setParamName("REDOS_BUF_NUM");
			param.setParamValue(dmIni.getRedos_buf_num());
			param.setSetMethodName("setRedos_buf_num");
			params.add(param);

			param = new DeployApplyIniParam();
			param.setParamName("REDOS_MAX_DELAY");
			param.setParamValue(dmIni.getRedos_max_delay());
			param.setSetMethodName("setRedos_max_delay");
			params.add(param);

			param = new DeployApplyIniParam();
			param.setParamName("REDOS_PRE_LOAD");
			param.setParamValue(dmIni.getRedos_pre_load());
			param.setSetMethodName("setRedos_pre_load");
			params.add(param);

			param = new DeployApplyIniParam();
			param.setParamName("ENABLE_OFFLINE_TS");
			param.setParamValue(dmIni.getEnableOfflineTs());
			param.setSetMethodName("setEnableOfflineTs");
			params.add(param);
			
			param = new DeployApplyIniParam();
			param.setParamName("RLOG_SEND_APPLY_MON");
			param.setParamValue(dmIni.getRlogSendApplyMon());
			param.setSetMethodName("setRlogSendApplyMon");
			params.add(param);
		}

		// The custom entry carries the map as text and sets no setter name; setParamValue
		// recognises it by CUSTOMER_PARA_DISAPLY_NAME.
		param = new DeployApplyIniParam();
		param.setParamName(CUSTOMER_PARA_DISAPLY_NAME);
		param.setParamValue(convertMapToStr(deployEp
				.getModifyIniValueMap()));
		params.add(param);

		return params;
	}

}
