/*
 * Lets the user review and edit MAL settings in a deployment wizard, for each DSC group whose
 * metadata reports isAsm() as true. A tree table shows a parent row per group, holding the shared
 * DmMalIni values, and a child row per MAL node. A form under the table edits whichever row is
 * selected. afterCurrentPageShow builds the rows and makes an initial selection. The table's
 * selection handler first flushes pending form edits through saveEditItem, then records the new
 * row in selectedObj and calls selectionChanged to swap between group-level and node-level fields.
 * Each field's blur or change handler validates the input and writes straight into the selected
 * model object, then refreshes that row, so the model is always the source of truth.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dw;

import com.norrolix.agent.plugin.deploy.model.DeployDscEps;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscMetaData;
import com.norrolix.agent.plugin.deploy.model.ini.DmMalIni;
import com.norrolix.agent.plugin.deploy.model.ini.DmMalIniNode;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeIp;
import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonDetailViewer;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.RemoteFileDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dsc.DeployDmAsvrmalIniConfigPage;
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

public class DeployDwV3DmAsvrmalIniConfigPage extends DeployDmAsvrmalIniConfigPage {

	/**
	 * Static range hints paired with the group-level numeric fields; selectionChanged shows and
	 * hides each one together with its input.
	 */
	private StaticTextItem malCheckIntervalHintItem;
	private StaticTextItem malConnFailIntervalHintItem;
	private StaticTextItem malLoginTimeoutHintItem;
	private StaticTextItem malBufSizeHintItem;
	private StaticTextItem malSysBufSizeHintItem;
	private StaticTextItem malVpoolSizeHintItem;
	/**
	 * Host chooser for a node row; its options are rebuilt from instIpMap on every node selection.
	 */
	private SelectItem malHostItem;
	private TextItem malPortItem;
	private TextItem malLinkMagicItem;
	private TextItem malTempPathItem;
	private ButtonItem browseMalTempPathItem;

	// 选中的对象
	private Object selectedObj;
	/**
	 * Index of the previously selected row, or -1 when nothing has been selected since the page
	 * was shown; the selection handler skips saveEditItem while it is -1.
	 */
	private int lastSelectIndexOfTable = -1;

	public DeployDwV3DmAsvrmalIniConfigPage(Deploy deploy) {
		super(deploy);
	}

	@Override
	public void afterCurrentPageShow() {
		// Reset so that the programmatic selection below does not fire editor-exit events into
		// whatever row was selected on an earlier visit.
		lastSelectIndexOfTable = -1;

		// The flat element list puts each group row directly before its node rows; groups whose
		// metadata is not ASM are left out entirely, together with their nodes.
		List<DeployDscEps> racEpsList = metaData.getDeployDscEpsListFromGroup();
		List<Object> elements = new ArrayList<Object>();
		for (DeployDscEps ep : racEpsList) {
			DeployDscMetaData racMetaData = ep.getDscMetaData();
			if (racMetaData.isAsm()) {
				elements.add(ep);
				DmMalIni dmMalIni = racMetaData.getCommonDmAsvrmalIni();
				// Stamping the group id onto the ini must happen before the table asks for ids,
				// because node row ids and parent ids are built from getRacId().
				dmMalIni.setRacId(ep.getId());
				// The node list is read only after buildMalNodes has run, so the rows reflect what
				// that call produced for this group.
				buildMalNodes(dmMalIni, racMetaData);
				elements.addAll(dmMalIni.getMalNodeList());
			}
		}

		// The tree hierarchy comes from getColumnIdText and getColumnParentIdText, not from list
		// order, so expandAll is needed to show the node rows.
		malNodeTable.setElements(elements.toArray());
		malNodeTable.expandAll();

		// With more than one element, index 1 is the first node of the first group, or the next
		// group row if the first group has no nodes. The SelectionEvent is fired by hand so the
		// handler sets selectedObj and lastSelectIndexOfTable just as a click would.
		if (elements.size() > 1) {
			malNodeTable.selectElement(1);
			malNodeTable.fireEvent(new SelectionEvent(malNodeTable.getJsObj()));
		}
		// Loads the form from selectedObj even when no row was selected above, so the edit area
		// matches the current selection state.
		selectionChanged();
	}

	@Override
	public void beforeNextPageShow(final BooleanCallback callback) {
		// Nothing is checked here because every edit was already validated and written into the
		// model by the field handlers.
		callback.execute(true);
	}

	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		// dmmal.ini Table
		malNodeTable = new CommonTreeTable() {

			@Override
			protected String[] getColumnHeaders() {
				// Group rows fill only columns 0 and 1, and node rows fill only columns 2 and 3;
				// getColumnText returns null for the other cells, which leaves them blank.
				return new String[] { "DMDSC名称", "参数配置详情", "MAL_INST_NAME", "节点参数配置详情" };
			}

			@Override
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

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				return Alignment.LEFT;
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Object value = null;
				// dscEps
				if (element instanceof DeployDscEps) {
					DeployDscEps racEps = (DeployDscEps) element;
					DmMalIni dmMalIni = racEps.getDscMetaData().getCommonDmAsvrmalIni();
					switch (columnIndex) {
					case 0:
						value = racEps.getInstName();
						break;
					case 1:
						// Joins every group parameter as NAME=value pairs inside a word-wrap div,
						// for example MAL_CHECK_INTERVAL=30, then the separator, then
						// MAL_CONN_FAIL_INTERVAL=10. This renders as markup only because
						// getColumnEscapeHTML returns false for this column.
						value = new StringBuilder().append("<div style=\"word-wrap:break-word;\">").append("MAL_CHECK_INTERVAL").append("=").append(dmMalIni.getMalCheckInterval())
								.append(getSeparatorStr()).append("MAL_CONN_FAIL_INTERVAL").append("=").append(dmMalIni.getMalConnFailInterval()).append(getSeparatorStr())
								.append("MAL_LOGIN_TIMEOUT").append("=").append(dmMalIni.getMalLoginTimeout()).append(getSeparatorStr()).append("MAL_BUF_SIZE").append("=")
								.append(dmMalIni.getMalBufSize()).append(getSeparatorStr()).append("MAL_SYS_BUF_SIZE").append("=").append(dmMalIni.getMalSysBufSize())
								.append(getSeparatorStr()).append("MAL_VPOOL_SIZE").append("=").append(dmMalIni.getMalVpoolSize()).append(getSeparatorStr())
								.append("MAL_COMPRESS_LEVEL").append("=").append(dmMalIni.getMalCompressLevel()).toString();
						break;
					default:
						break;
					}

					// malNode
				} else if (element instanceof DmMalIniNode) {
					DmMalIniNode node = (DmMalIniNode) element;
					switch (columnIndex) {
					case 2:
						value = node.getMalInstName();
						break;
					case 3:
						// MAL_TEMP_PATH, with its separator, is added only when the node has a
						// non-empty temp path. A node without one shows just MAL_HOST, MAL_PORT
						// and MAL_LINK_MAGIC.
						value = new StringBuilder().append("<div style=\"word-wrap:break-word;\">").append("MAL_HOST").append("=").append(node.getMalHost())
								.append(getSeparatorStr()).append("MAL_PORT").append("=").append(node.getMalPort()).append(getSeparatorStr()).append("MAL_LINK_MAGIC")
								.append("=").append(node.getMalLinkMagic()).append(CStringUtil.isEmpty(node.getMalTempPath()) ? "" : new StringBuilder().append(getSeparatorStr())
										.append("MAL_TEMP_PATH").append("=").append(node.getMalTempPath()).toString())
								.toString();
						break;
					default:
						break;
					}
				}

				return value;
			}

			@Override
			protected String getColumnIdText(Object element) {
				if (element instanceof DeployDscEps) {
					DeployDscEps deployEp = (DeployDscEps) element;
					// Group ids take the form deploy_rac_<id>. For example, group 7 gets
					// deploy_rac_7, and its nodes report that same string as their parent id.
					return new StringBuilder().append("deploy_rac_").append(deployEp.getId()).toString();
				} else if (element instanceof DmMalIniNode) {
					DmMalIniNode dmMalIniNode = (DmMalIniNode) element;
					// The group's racId is part of the node id, so two groups that contain the
					// same instance name still produce distinct row ids.
					return new StringBuilder().append("deploy_dmmalini_node_").append(dmMalIniNode.getMalInstName()).append("_").append(dmMalIniNode.getDmMalIni().getRacId())
							.toString();
				}
				return "";
			}

			@Override
			protected String getColumnParentIdText(Object element) {
				if (element instanceof DeployDscEps) {
					// A null parent id places group rows at the top level of the tree.
					return null;
				} else if (element instanceof DmMalIniNode) {
					DmMalIniNode dmMalIniNode = (DmMalIniNode) element;
					return new StringBuilder().append("deploy_rac_").append(dmMalIniNode.getDmMalIni().getRacId()).toString();
				}
				return "";
			}

			// Hovering the summary cell of a group row (column 1) or of a node row (column 3)
			// shows a one-column viewer with one parameter per line; every other cell uses the
			// default hover.
			protected Canvas getCellHoverComponent(Record record, Integer rowNum, final Integer colNum) {
				if (colNum == 1) {
					Object element = getElement(rowNum);
					if (element instanceof DeployDscEps) {
						DmMalIni dmMalIni = ((DeployDscEps) element).getDscMetaData().getCommonDmAsvrmalIni();
						CommonDetailViewer detailViewer = new CommonDetailViewer(1) {

							@Override
							protected String[] getColumnHeaders() {
								return new String[] { "MAL_CHECK_INTERVAL", "MAL_CONN_FAIL_INTERVAL", "MAL_LOGIN_TIMEOUT", "MAL_BUF_SIZE", "MAL_SYS_BUF_SIZE",
										"MAL_VPOOL_SIZE", "MAL_COMPRESS_LEVEL" };
							}

							protected Object getColumnText(Object element, int columnIndex) {
								// Each viewer's getColumnText casts its element to the type passed
								// to setElement just below, so setElement and the cast must stay
								// in step.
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
						CommonDetailViewer detailViewer = new CommonDetailViewer(1) {
							@Override
							protected String[] getColumnHeaders() {
								return new String[] { "MAL_HOST", "MAL_PORT", "MAL_LINK_MAGIC", "MAL_TEMP_PATH" };
							}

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

			// HTML escaping is turned off only for the two summary columns that carry the wrap
			// div; all other columns keep the default.
			protected boolean getColumnEscapeHTML(int columnIndex) {
				if (columnIndex != 1 && columnIndex != 3) {
					return super.getColumnEscapeHTML(columnIndex);
				} else {
					return false;
				}
			}

			@Override
			protected boolean canModify(Object element, int columnIndex) {
				// No cell is edited in place; every change goes through the form below the table.
				return false;
			}

			@Override
			protected boolean canCustomizerEditor() {
				return true;
			}
		};

		// setCanHover, setShowHover and setShowHoverComponents are all set, because
		// getCellHoverComponent needs hover components switched on before it takes effect.
		malNodeTable.setCanHover(true);
		malNodeTable.setShowHover(true);
		malNodeTable.setShowHoverComponents(true);
		malNodeTable.setWidth100();
		malNodeTable.setHeight("70%");
		malNodeTable.setShowResizeBar(true);
		malNodeTable.setStyleName("unBorderBottom");
		malNodeTable.addSelectionChangedHandler(new SelectionChangedHandler() {

			// The order matters here. Pending typed values are committed while selectedObj still
			// points at the old row, and only then is the selection replaced. Swapping these steps
			// would write the old row's text into the newly selected object.
			public void onSelectionChanged(final SelectionEvent event) {
				if (lastSelectIndexOfTable != -1) {
					saveEditItem();
				}

				Object[] elements = malNodeTable.getSelectElements();
				if (elements != null && elements.length > 0) {
					// Only the first selected element is used for editing, even if the table
					// reports more than one.
					selectedObj = elements[0];
				} else {
					selectedObj = null;
				}
				selectionChanged();
				lastSelectIndexOfTable = malNodeTable.getElementIndex(selectedObj);
			}

		});

		pageLayout.addMember(malNodeTable);
		// The edit area gets the remaining 30 percent of the height, under the table's 70 percent.
		createEditTabSet(pageLayout, "30%");
	}

	/**
	 * Commits the current form text by firing the same editor-exit events that a blur would, so
	 * each handler validates and stores its value into selectedObj. Items that are hidden belong
	 * to the other row type and are skipped. A null visibility counts as visible. The port field
	 * is not included, and the result is always true.
	 */
	protected boolean saveEditItem() {
		boolean returnValue = true;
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
		if (!Boolean.FALSE.equals(malHostItem.getVisible())) {
			malHostItem.fireEvent(new EditorExitEvent(malHostItem.getJsObj()));
		}
		if (!Boolean.FALSE.equals(malLinkMagicItem.getVisible())) {
			malLinkMagicItem.fireEvent(new EditorExitEvent(malLinkMagicItem.getJsObj()));
		}
		if (!Boolean.FALSE.equals(malTempPathItem.getVisible())) {
			malTempPathItem.fireEvent(new EditorExitEvent(malTempPathItem.getJsObj()));
		}
		return returnValue;
	}

	/**
	 * Switches the form between three states. A group row shows the group fields with their hints
	 * and clears the node fields. A node row does the reverse. No selection hides and clears
	 * everything. Clearing the hidden fields keeps stale values out of the form when the user
	 * moves between row types.
	 */
	private void selectionChanged() {
		if (selectedObj != null) {
			if (selectedObj instanceof DeployDscEps) {
				DmMalIni dmmalIni = ((DeployDscEps) selectedObj).getDscMetaData().getCommonDmAsvrmalIni();
				showFormItems(new FormItem[] { malCheckIntervalItem, malCheckIntervalHintItem, malConnFailIntervalItem, malConnFailIntervalHintItem, malLoginTimeoutItem,
						malLoginTimeoutHintItem, malBufSizeItem, malBufSizeHintItem, malSysBufSizeItem, malSysBufSizeHintItem, malVpoolSizeItem, malVpoolSizeHintItem,
						malCompressLevelItem }, true);
				showFormItems(new FormItem[] { malHostItem, malPortItem, malLinkMagicItem, malTempPathItem, browseMalTempPathItem }, false);
				malCheckIntervalItem.setValue(dmmalIni.getMalCheckInterval());
				malConnFailIntervalItem.setValue(dmmalIni.getMalConnFailInterval());
				malLoginTimeoutItem.setValue(dmmalIni.getMalLoginTimeout());
				malBufSizeItem.setValue(dmmalIni.getMalBufSize());
				malSysBufSizeItem.setValue(dmmalIni.getMalSysBufSize());
				malVpoolSizeItem.setValue(dmmalIni.getMalVpoolSize());
				malCompressLevelItem.setValue(dmmalIni.getMalCompressLevel());

				setFormItemsValueAsNull(new FormItem[] { malHostItem, malPortItem, malLinkMagicItem, malTempPathItem });
			} else if (selectedObj instanceof DmMalIniNode) {
				DmMalIniNode dmMalIniNode = (DmMalIniNode) selectedObj;
				showFormItems(new FormItem[] { malCheckIntervalItem, malCheckIntervalHintItem, malConnFailIntervalItem, malConnFailIntervalHintItem, malLoginTimeoutItem,
						malLoginTimeoutHintItem, malBufSizeItem, malBufSizeHintItem, malSysBufSizeItem, malSysBufSizeHintItem, malVpoolSizeItem, malVpoolSizeHintItem,
						malCompressLevelItem }, false);
				showFormItems(new FormItem[] { malHostItem, malPortItem, malLinkMagicItem, malTempPathItem, browseMalTempPathItem }, true);

				// Host options are the names listed in instIpMap for the node's instance, with
				// each name used as both the key and the label.
				LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
				List<MainframeIp> mainframeIps = instIpMap.get(dmMalIniNode.getMalInstName());
				for (MainframeIp mainframeIp : mainframeIps) {
					valueMap.put(mainframeIp.getName(), mainframeIp.getName());
				}

				malHostItem.setValueMap(valueMap);
				// The value is set after the value map, so the node's current host is matched
				// against the fresh options.
				malHostItem.setValue(dmMalIniNode.getMalHost());
				malPortItem.setValue(dmMalIniNode.getMalPort());
				malLinkMagicItem.setValue(dmMalIniNode.getMalLinkMagic());
				malTempPathItem.setValue(dmMalIniNode.getMalTempPath());
				setFormItemsValueAsNull(new FormItem[] { malCheckIntervalItem, malConnFailIntervalItem, malLoginTimeoutItem, malBufSizeItem, malSysBufSizeItem, malVpoolSizeItem,
						malCompressLevelItem });
			}
		} else {
			showFormItems(new FormItem[] { malCheckIntervalItem, malCheckIntervalHintItem, malConnFailIntervalItem, malConnFailIntervalHintItem, malLoginTimeoutItem,
					malLoginTimeoutHintItem, malBufSizeItem, malBufSizeHintItem, malSysBufSizeItem, malSysBufSizeHintItem, malVpoolSizeItem, malVpoolSizeHintItem, malCompressLevelItem,
					malHostItem, malPortItem, malLinkMagicItem, malTempPathItem, browseMalTempPathItem }, false);
			setFormItemsValueAsNull(new FormItem[] { malCheckIntervalItem, malConnFailIntervalItem, malLoginTimeoutItem, malBufSizeItem, malSysBufSizeItem, malVpoolSizeItem,
					malCompressLevelItem, malHostItem, malPortItem, malLinkMagicItem, malTempPathItem });
		}

	}

	@Override
	protected void createEditForm(DynamicForm editForm) {
		editForm.setWidth100();
		editForm.setHeight("*");
		editForm.setTitleAlign(Alignment.LEFT);
		editForm.setNumCols(6);
		editForm.setPadding(5);
		editForm.setColWidths(new Object[] { "10%", "26%", "14%", "10%", "26%", "14%" });
		editForm.setOverflow(Overflow.HIDDEN);
		malCheckIntervalItem = new TextItem();
		malCheckIntervalItem.setTitle("MAL_CHECK_INTERVAL");
		malCheckIntervalItem.setColSpan(1);
		malCheckIntervalItem.setWidth("*");
		malCheckIntervalItem.addBlurHandler(new EditorExitHandler() {
			@Override
			public void onEditorExit(EditorExitEvent event) {
				// The edit applies only while a group row is selected. When getIntergerValue
				// returns -1 for text outside 0 to 1800, the field is reset to the stored interval
				// and the model is left unchanged. For example, typing 2000 snaps back, while 60
				// is stored and the row is refreshed.
				if (selectedObj != null && selectedObj instanceof DeployDscEps) {
					int malCheckInterval = getIntergerValue(malCheckIntervalItem, 0, 1800);
					if (malCheckInterval != -1) {
						((DeployDscEps) selectedObj).getDscMetaData().getCommonDmAsvrmalIni().setMalCheckInterval(malCheckInterval);
						malNodeTable.refreshElement(selectedObj);
					} else {
						malCheckIntervalItem.setValue(((DeployDscEps) selectedObj).getDscMetaData().getCommonDmAsvrmalIni().getMalCheckInterval());
					}
				}

			}
		});

		malConnFailIntervalItem = new TextItem();
		malConnFailIntervalItem.setTitle("MAL_CONN_FAIL_INTERVAL");
		malConnFailIntervalItem.setColSpan(1);
		malConnFailIntervalItem.setWidth("*");
		malConnFailIntervalItem.addBlurHandler(new EditorExitHandler() {

			@Override
			public void onEditorExit(EditorExitEvent event) {
				if (selectedObj != null && selectedObj instanceof DeployDscEps) {
					// Same pattern as the check interval, with the accepted range 2 to 1800,
					// matching its hint.
					int malConnFailInterval = getIntergerValue(malConnFailIntervalItem, 2, 1800);
					if (malConnFailInterval != -1) {
						((DeployDscEps) selectedObj).getDscMetaData().getCommonDmAsvrmalIni().setMalConnFailInterval(malConnFailInterval);
						malNodeTable.refreshElement(selectedObj);
					} else {
						malConnFailIntervalItem.setValue(((DeployDscEps) selectedObj).getDscMetaData().getCommonDmAsvrmalIni().getMalConnFailInterval());
					}
				}

			}
		});

		malLoginTimeoutItem = new TextItem();
		malLoginTimeoutItem.setTitle("MAL_LOGIN_TIMEOUT");
		malLoginTimeoutItem.setColSpan(1);
		malLoginTimeoutItem.setWidth("*");
		malLoginTimeoutItem.addBlurHandler(new EditorExitHandler() {

			@Override
			public void onEditorExit(EditorExitEvent event) {
				if (selectedObj != null && selectedObj instanceof DeployDscEps) {
					// Same pattern, with the accepted range 3 to 1800.
					int malLoginTimeout = getIntergerValue(malLoginTimeoutItem, 3, 1800);
					if (malLoginTimeout != -1) {
						((DeployDscEps) selectedObj).getDscMetaData().getCommonDmAsvrmalIni().setMalLoginTimeout(malLoginTimeout);
						malNodeTable.refreshElement(selectedObj);
					} else {
						malLoginTimeoutItem.setValue(((DeployDscEps) selectedObj).getDscMetaData().getCommonDmAsvrmalIni().getMalLoginTimeout());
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
			public void onEditorExit(EditorExitEvent event) {
				if (selectedObj != null && selectedObj instanceof DeployDscEps) {
					// Same pattern, with the accepted range 0 to 500000, which matches the hint
					// shown beside the field.
					int malBufSize = getIntergerValue(malBufSizeItem, 0, 500000);
					if (malBufSize != -1) {
						((DeployDscEps) selectedObj).getDscMetaData().getCommonDmAsvrmalIni().setMalBufSize(malBufSize);
						malNodeTable.refreshElement(selectedObj);
					} else {
						malBufSizeItem.setValue(((DeployDscEps) selectedObj).getDscMetaData().getCommonDmAsvrmalIni().getMalBufSize());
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
			public void onEditorExit(EditorExitEvent event) {
				if (selectedObj != null && selectedObj instanceof DeployDscEps) {
					int malSysBufSize = getIntergerValue(malSysBufSizeItem, 0, 500000);
					if (malSysBufSize != -1) {
						((DeployDscEps) selectedObj).getDscMetaData().getCommonDmAsvrmalIni().setMalSysBufSize(malSysBufSize);
						malNodeTable.refreshElement(selectedObj);
					} else {
						malSysBufSizeItem.setValue(((DeployDscEps) selectedObj).getDscMetaData().getCommonDmAsvrmalIni().getMalSysBufSize());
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
			public void onEditorExit(EditorExitEvent event) {
				if (selectedObj != null && selectedObj instanceof DeployDscEps) {
					// Same pattern, but the lower bound is 1, so an entry of 0 is rejected and
					// reverted.
					int malVpoolSize = getIntergerValue(malVpoolSizeItem, 1, 500000);
					if (malVpoolSize != -1) {
						((DeployDscEps) selectedObj).getDscMetaData().getCommonDmAsvrmalIni().setMalVpoolSize(malVpoolSize);
						malNodeTable.refreshElement(selectedObj);
					} else {
						malVpoolSizeItem.setValue(((DeployDscEps) selectedObj).getDscMetaData().getCommonDmAsvrmalIni().getMalVpoolSize());
					}
				}

			}
		});
		malCompressLevelItem = new SelectItem();
		malCompressLevelItem.setTitle("MAL_COMPRESS_LEVEL");
		malCompressLevelItem.setColSpan(1);
		malCompressLevelItem.setWidth("*");
		malCompressLevelItem.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				// The level comes from a fixed option list, so the selected string is parsed
				// directly into an Integer and written to the group ini.
				if (selectedObj != null && selectedObj instanceof DeployDscEps) {
					((DeployDscEps) selectedObj).getDscMetaData().getCommonDmAsvrmalIni().setMalCompressLevel(Integer.valueOf(malCompressLevelItem.getValueAsString()));
					malNodeTable.refreshElement(selectedObj);
				}

			}
		});
		// Builds the 11 options "0" through "10", each with the same string as both key and label.
		LinkedHashMap<String, String> malCompressLevelMap = new LinkedHashMap<String, String>();
		for (int i = 0; i <= 10; i++) {
			malCompressLevelMap.put(String.valueOf(i), new StringBuilder().append(i).toString());
		}
		malCompressLevelItem.setValueMap(malCompressLevelMap);

		malHostItem = new SelectItem();
		malHostItem.setTitle("MAL_HOST");
		malHostItem.setColSpan(2);
		malHostItem.setWidth("*");
		malHostItem.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				// The host belongs to a node, so this handler does nothing while a group row or no
				// row is selected.
				if (selectedObj == null || !(selectedObj instanceof DmMalIniNode)) {
					return;
				}

				String malHost = CStringUtil.trimToEmpty(malHostItem.getValueAsString());
				// An empty host shows an error naming the instance and returns before the node is
				// touched, so the model keeps its previous host.
				if (CStringUtil.isEmpty(malHost)) {
					SimpleMessageDialog.openError(new StringBuilder().append(((DmMalIniNode) selectedObj).getMalInstName()).append("的").append("MAL_HOST").append("不能为空!")
							.toString());
					return;
				}

				((DmMalIniNode) selectedObj).setMalHost(malHost);

				// 同步更新第一个同名DeployEp的MAL_HOST
				outer: for (DeployDscEps dscEp : metaData.getDeployDscEpsListFromGroup()) {
					// The node's epName is compared with each ep's instance name. The labeled
					// break stops at the first match across all groups, so a same-named ep in a
					// later group keeps its old host.
					for (DeployEp ep : dscEp.getDscMetaData().getDeployEps()) {
						if (((DmMalIniNode) selectedObj).getEpName().equals(ep.getInstName())) {
							ep.setMalHost(malHost);
							break outer;
						}
					}
				}

				malNodeTable.refreshElement(selectedObj);
			}

		});

		malPortItem = new TextItem();
		malPortItem.setTitle("MAL_PORT");
		malPortItem.setColSpan(2);
		malPortItem.setWidth("*");
		// The port is shown for reference only: it is disabled, has no handler, and saveEditItem
		// does not touch it.
		malPortItem.setDisabled(true);

		malLinkMagicItem = new TextItem();
		malLinkMagicItem.setTitle("MAL_LINK_MAGIC");
		malLinkMagicItem.setColSpan(2);
		malLinkMagicItem.setWidth("*");
		malLinkMagicItem.addBlurHandler(new EditorExitHandler() {

			@Override
			public void onEditorExit(EditorExitEvent event) {
				if (selectedObj != null && selectedObj instanceof DmMalIniNode) {
					// The link magic is accepted between 0 and 65535. Out-of-range text reverts to
					// the stored value. Unlike the group fields, it has no hint item.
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

		malTempPathItem = new TextItem();
		malTempPathItem.setTitle("MAL_TEMP_PATH");
		malTempPathItem.setColSpan(1);
		malTempPathItem.setWidth("*");
		malTempPathItem.addBlurHandler(new EditorExitHandler() {

			@Override
			public void onEditorExit(EditorExitEvent event) {
				if (selectedObj == null || !(selectedObj instanceof DmMalIniNode)) {
					return;
				}

				String malTempPath = CStringUtil.trimToEmpty(malTempPathItem.getValueAsString());
				// Empty text after trimming is ignored. Clearing the field therefore leaves the
				// stored temp path in place, and the summary keeps showing it.
				if (CStringUtil.isNotEmpty(malTempPath)) {
					((DmMalIniNode) selectedObj).setMalTempPath(malTempPath);
					malNodeTable.refreshElement(selectedObj);
				}
			}
		});

		browseMalTempPathItem = new ButtonItem();
		browseMalTempPathItem.setTitle("浏览");
		browseMalTempPathItem.setWidth(60);
		browseMalTempPathItem.setStartRow(false);
		browseMalTempPathItem.setEndRow(false);
		browseMalTempPathItem.setColSpan(1);
		browseMalTempPathItem.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				if (selectedObj != null && selectedObj instanceof DmMalIniNode) {
					// The remote file dialog opens against the selected node's current host, so
					// the host should be set before browsing.
					RemoteFileDialog dlg = new RemoteFileDialog(((DmMalIniNode) selectedObj).getMalHost(), 2) {
						@Override
						protected void okPressed() {
							super.okPressed();
							// Only the first chosen file is used. Firing the editor-exit event
							// routes its path through the temp path handler, which stores it and
							// refreshes the row.
							RemoteFile[] remoteFiles = getSelectFiles();
							if (remoteFiles != null && remoteFiles.length > 0) {
								malTempPathItem.setValue(remoteFiles[0].getPath());
								malTempPathItem.fireEvent(new EditorExitEvent(malTempPathItem.getJsObj()));
							}
						}
					};
					dlg.draw();
				}

			}
		});

		// The hint ranges match the bounds that the corresponding blur handlers pass to
		// getIntergerValue, so a change to either one needs the other updated too.
		malCheckIntervalHintItem = newHintItem("(0~1800秒)");
		malConnFailIntervalHintItem = newHintItem("(2~1800秒)");
		malLoginTimeoutHintItem = newHintItem("(3~1800秒)");
		malBufSizeHintItem = newHintItem("(0~500000兆)");
		malSysBufSizeHintItem = newHintItem("(0~500000兆)");
		malVpoolSizeHintItem = newHintItem("(1~500000兆)");

		// Field order sets the grid layout in the six-column form; selectionChanged then decides
		// which of these items are visible.
		editForm.setFields(new FormItem[] { malCheckIntervalItem, malCheckIntervalHintItem, malConnFailIntervalItem, malConnFailIntervalHintItem, malLoginTimeoutItem,
				malLoginTimeoutHintItem, malBufSizeItem, malBufSizeHintItem, malSysBufSizeItem, malSysBufSizeHintItem, malVpoolSizeItem, malVpoolSizeHintItem, malCompressLevelItem,
				malHostItem, malPortItem, malLinkMagicItem, malTempPathItem, browseMalTempPathItem });
	}

}
