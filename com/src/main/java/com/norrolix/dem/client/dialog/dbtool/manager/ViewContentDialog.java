/*
 * Shows one table cell's value in a dialog, with a five-row table of the column's metadata above
 * it, and lets the user edit the value, set it to null, load it from a file or export it. Columns
 * that isImage treats as binary get a tab set with a hex text tab and an image tab. All other
 * columns get a single text area. The fields data, path, setNull and modify carry the pending edit
 * between the button handlers, and okPressed hands them to the ViewContentOperator given at
 * construction. loadData and refrestData write into widgets built by createDialogArea, so they
 * rely on it having run first.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.fileload.Download2File;
import com.norrolix.common.gwt.fileload.LoadFileInfo;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.CSQLColumn;
import com.norrolix.dem.client.model.dbtool.manager.TableCellData;
import com.norrolix.dem.client.service.dbtool.manager.ISqlExecutorService;
import com.norrolix.dem.client.service.dbtool.manager.ISqlExecutorServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ITableBrowseService;
import com.norrolix.dem.client.service.dbtool.manager.ITableBrowseServiceAsync;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.manager.model.Table;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.ImageStyle;
import com.smartgwt.client.types.TextAreaWrap;
import com.smartgwt.client.widgets.Img;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.DrawEvent;
import com.smartgwt.client.widgets.events.DrawHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;

import java.util.ArrayList;
import java.util.List;

public class ViewContentDialog extends BaseDialog {
	/**
	 * Read-only grid of ColumnInfo rows, filled once in initDialog.
	 */
	private CommonTable columnInfoTable;
	private TabSet tabSet;
	private TextAreaItem textAreaItem;
	private TextAreaItem imageTextAreaItem;
	private Img image;
	/**
	 * Source table for LOB exports. When it is null, Save As falls back to lobLocation unless the
	 * row id is "*".
	 */
	private Table table;
	// 图像选项卡
	private Tab imageTab;

	private ViewContentOperator operator = null;
	/**
	 * Whether the Modify button can be used at all. Without it the dialog never enters edit mode.
	 */
	private boolean editable = false;
	/**
	 * True while in edit mode. okPressed saves only when it is set.
	 */
	private boolean modify = false;

	private CSQLColumn sqlColumn;
	/**
	 * Value shown or pending save. It holds the marker text "(NULL)" when the original cell is
	 * null, and null after Set Null.
	 */
	private String data;
	/**
	 * Set by Set Null, and cleared by Modify/Reset and by choosing a file. It is passed straight
	 * to saveData.
	 */
	private boolean setNull = false;
	/**
	 * Path of a file chosen through Open. A non-empty value means the new content comes from that
	 * file. loadData resets it to null.
	 */
	private String path = null;

	/**
	 * GWT RPC proxies. Every server call here is asynchronous, so its callback runs after the
	 * click handler that issued it has returned.
	 */
	private ITableBrowseServiceAsync tableBrowseService = (ITableBrowseServiceAsync) GWT.create(ITableBrowseService.class);
    private ISqlExecutorServiceAsync sqlExecutorService = (ISqlExecutorServiceAsync) GWT.create(ISqlExecutorService.class);
	private HttpSession httpSession;
	/**
	 * Save As reads indexes 0 to 2 when the row id is not "*" and there is no table, so on that
	 * path it must hold at least three entries.
	 */
	private String[] lobLocation;
	/**
	 * The column and the current value are read from the operator here. Reset later re-reads
	 * operator.getData() through loadData.
	 */
	public ViewContentDialog(HttpSession httpSession, ViewContentOperator operator, boolean editable, Table table, String[] lobLocation) {
		super(3);
		this.operator = operator;
		this.editable = editable;
		this.sqlColumn = operator.getSqlColumn();
		this.data = operator.getData();
		this.httpSession = httpSession;
		this.table = table;
		this.lobLocation = lobLocation;
	}

	@Override
	protected String getDialogImg() {
		return Images.VIEW_CONTENT;
	}

	@Override
	protected String getDialogTitle() {
		return "查看数据";
	}

	@Override
	protected int getDialogSize() {
		return 3;
	}

	@Override
	protected int getDialogMMCButton() {
		return 6;
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		layout.setMembersMargin(3);

		// Two columns, name and value. The value column takes the width left over ("*"), and the
		// name column's width comes from the base table.
		columnInfoTable = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "名称", "值" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				if (columnIndex == 1) {
					return "*";
				}
				return super.getColumnWidthCommon(columnIndex);
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				String text = "";
				ColumnInfo info = (ColumnInfo) element;
				switch (columnIndex) {
				case 0:
					text = info.getInfoName();
					break;
				case 1:
					text = info.getInfoValue();
					break;
				default:
					break;
				}
				return text;
			}
		};

		columnInfoTable.setWidth100();
		columnInfoTable.setHeight(175);
		layout.addMember(columnInfoTable);

		// Binary columns: the hex text starts disabled. The image tab gets a pane only when
		// refrestData or a file load has a complete image with a non-zero width.
		if (isImage()) {
			tabSet = new TabSet();
			tabSet.setWidth100();
			tabSet.setHeight100();
			layout.addMember(tabSet);

			Tab textTab = new Tab();
			textTab.setTitle("十六进制字符");
			textTab.setIcon(Images.MESSAGE, 16);
			textTab.setWidth(60);
			DynamicForm contentForm = new DynamicForm();
			contentForm.setNumCols(1);
			contentForm.setWidth100();
			contentForm.setHeight100();
			imageTextAreaItem = new TextAreaItem();
			imageTextAreaItem.setShowTitle(false);
			imageTextAreaItem.setWidth("*");
			imageTextAreaItem.setHeight("*");
			imageTextAreaItem.disable();
			contentForm.setItems(new FormItem[] { imageTextAreaItem });
			textTab.setPane(contentForm);
			tabSet.addTab(textTab);

			imageTab = new Tab();
			imageTab.setTitle("图像");
			imageTab.setIcon(Images.MESSAGE, 16);
			imageTab.setWidth(60);
			image = new Img();

			tabSet.addTab(imageTab);
			
			// The image tab is selected first. Set Null switches to the hex tab at index 0.
			tabSet.selectTab(imageTab);
		} else {
			DynamicForm contentForm = new DynamicForm();
			contentForm.setNumCols(1);
			contentForm.setWidth100();
			contentForm.setHeight100();
			layout.addMember(contentForm);
	
			textAreaItem = new TextAreaItem();
			textAreaItem.setShowTitle(false);
			textAreaItem.setWidth("*");
			textAreaItem.setHeight("*");
			// Wrapping is off, so long lines keep their shape instead of reflowing.
			textAreaItem.setWrap(TextAreaWrap.OFF);
			textAreaItem.disable();
			contentForm.setItems(new FormItem[] { textAreaItem });
		}
	}

	@Override
	protected void createButton(HLayout hlayout) {
		// Hidden busy icon, a field of the base dialog. The full-width spacer labels before and
		// after the buttons center them.
		waiting = new Label();
		waiting.setWidth(32);
		waiting.setHeight(32);
		waiting.setIcon(Images.BUSY);
		waiting.hide();
		hlayout.addMember(waiting);

		Label label = new Label();
		label.setWidth100();
		label.setHeight(32);
		hlayout.addMember(label);

		final CommonButton modifyButton = new CommonButton("修改", 0);
		modifyButton.setWidth(100);
		modifyButton.setHeight(25);
		hlayout.addMember(modifyButton);
		// Set Null and Open start disabled below and are enabled only by Modify, so a non-editable
		// dialog stays view-only.
		if (!editable) {
			modifyButton.disable();
		}

		label = new Label();
		label.setWidth(20);
		label.setHeight(32);
		hlayout.addMember(label);
		final CommonButton setNullButton = new CommonButton("置为空", 0);
		setNullButton.setWidth(100);
		setNullButton.setHeight(25);
		hlayout.addMember(setNullButton);
		setNullButton.disable();

		label = new Label();
		label.setWidth(20);
		label.setHeight(32);
		hlayout.addMember(label);
		final CommonButton openFileButton = new CommonButton("打开", 0);
		openFileButton.setWidth(100);
		openFileButton.setHeight(25);
		hlayout.addMember(openFileButton);
		openFileButton.disable();

		label = new Label();
		label.setWidth(20);
		label.setHeight(32);
		hlayout.addMember(label);
		final CommonButton saveAsButton = new CommonButton("另存为", 0);
		saveAsButton.setWidth(100);
		saveAsButton.setHeight(25);
		hlayout.addMember(saveAsButton);

		label = new Label();
		label.setWidth(20);
		label.setHeight(32);
		hlayout.addMember(label);
		okButton = new CommonButton(getOKButtonTitle(), 0);
		okButton.setWidth(100);
		okButton.setHeight(25);
		hlayout.addMember(okButton);

		label = new Label();
		label.setWidth(20);
		label.setHeight(32);
		hlayout.addMember(label);
		cancleButton = new CommonButton("取消", 0);
		cancleButton.setWidth(100);
		cancleButton.setHeight(25);
		hlayout.addMember(cancleButton);

		cancleButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				destroy();
			}
		});

		label = new Label();
		label.setWidth100();
		label.setHeight(32);
		hlayout.addMember(label);

		// This hidden 32-pixel label mirrors the 32-pixel waiting label at the start, so the two
		// flexible spacers get equal widths.
		Label busyLabelBk = new Label();
		busyLabelBk.setWidth(32);
		busyLabelBk.setHeight(32);
		busyLabelBk.hide();
		hlayout.addMember(busyLabelBk);

		okButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Buttons are disabled and the busy state shown before okPressed, which may save
				// and close.
				if (checkFields()) {
					disableButtonsAndShowWaiting();

					okPressed();
				}
			}
		});

		modifyButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Toggles between edit mode and reset. Entering enables Set Null, Open, OK and the
				// text areas. Leaving disables them and reloads the original value through
				// loadData, dropping typed text and any chosen file.
				if (modify == false) {
					modify = true;

					modifyButton.setTitle("重置");
					setNullButton.enable();
					openFileButton.enable();
					okButton.enable();

					setContentTextEditable(true);
					setImageTextEditable(true);
				} else {
					modify = false;

					modifyButton.setTitle("修改");
					setNullButton.disable();
					openFileButton.disable();
					okButton.disable();

					loadData();
					setContentTextEditable(false);
					setImageTextEditable(false);
				}
				// Either way a pending Set Null is discarded.
				setNull = false;
			}
		});
		setNullButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// The text area shows the marker read-only. Because it is disabled, saveDate later
				// takes the path branch, with setNull true.
				data = null;
				setNull = true;
				if (!isImage()) {
					textAreaItem.setValue("(NULL)");
					setContentTextEditable(false);
				} else {
					imageTextAreaItem.setValue("(NULL)");
					if (image != null) {
						image.setSrc("");
					}
					// Returns to the hex tab, since the image was cleared.
					tabSet.setSelectedTab(0);
					setImageTextEditable(false);
				}
			}
		});
		openFileButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Fresh id handed to the file selection dialog.
				String tmpGenerateId = CIDGenerator.generate();

				ViewContentSelectFileDialog dialog = new ViewContentSelectFileDialog(tmpGenerateId) {
					@Override
					protected void afterSelectFile(int openFileType, String filePath) {
						// Choosing a file replaces any pending Set Null. The path is kept for
						// saveDate and Save As.
						ViewContentDialog.this.path = filePath;
						ViewContentDialog.this.setNull = false;
						// Mode 0 clears and disables the text, so the file is saved by path with
						// no preview. Modes 1 and 2 load the file's content from the server: mode
						// 1 shows it read-only, and mode 2 shows it editable. An editable text
						// area makes saveDate send the text instead of the path.
						switch (openFileType) {
						case 0:
							if (isImage()) {
								imageTextAreaItem.setValue("");
								imageTextAreaItem.disable();
								if (image != null) {
									image.destroy();
								}
							} else {
								textAreaItem.setValue("");
								textAreaItem.disable();
							}
							break;
						case 1:

							tableBrowseService.getTableCellData(httpSession, ViewContentDialog.this.path, isImage(), new AsyncCallback<TableCellData>() {
								@Override
								public void onFailure(Throwable caught) {
									SimpleMessageDialog.openError("读取文件内容失败!", caught);
								}

								@Override
								public void onSuccess(TableCellData result) {
									if (isImage()) {
										imageTextAreaItem.setValue(result.getText());
										imageTextAreaItem.disable();
										if (image != null) {
											image.destroy();
										}
										// Preview only when the data was not cut and the width is
										// non-zero. The image is built as a base64 data URI sized
										// by the reported width and height.
										if (!result.isDataCut() && result.getImageSize()[0] != 0) {
											image = new Img("data:image;base64," + result.getBase64Text(), result.getImageSize()[0], result.getImageSize()[1]);
											image.setImageType(ImageStyle.NORMAL);
											imageTab.setPane(image);
										}
									} else {
										textAreaItem.setValue(result.getText());
										textAreaItem.disable();
									}
								}
							});
							break;
						case 2:
							tableBrowseService.getTableCellData(httpSession, ViewContentDialog.this.path, isImage(), new AsyncCallback<TableCellData>() {
								@Override
								public void onFailure(Throwable caught) {
									SimpleMessageDialog.openError("读取文件内容失败!", caught);
								}

								@Override
								public void onSuccess(TableCellData result) {
									if (isImage()) {
										imageTextAreaItem.setValue(result.getText());
										imageTextAreaItem.enable();
										if (image != null) {
											image.destroy();
										}
										if (!result.isDataCut() && result.getImageSize()[0] != 0) {
											image = new Img("data:image;base64," + result.getBase64Text(), result.getImageSize()[0], result.getImageSize()[1]);
											image.setImageType(ImageStyle.NORMAL);
											imageTab.setPane(image);
										}
									} else {
										textAreaItem.setValue(result.getText());
										textAreaItem.enable();
									}
								}
							});
							break;
						default:
							break;
						}
						destroy();
					}
				};
				dialog.draw();
			}
		});
		saveAsButton.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				// LOB columns are exported on the server in one of three ways. With row id "*",
				// the chosen file or the current value is used. With no table, lobLocation is
				// used. Otherwise the export goes by table, row id and column name. Other columns
				// export the data string itself.
				if (CSQLUtil.isLobType(sqlColumn.getType())){
					if(CStringUtil.equals(operator.getRowId(),"*")){
					    // The boolean tells the service whether the first argument is a file path.
					    // After Open the path is sent with true; otherwise data is sent with
					    // false.
					    tableBrowseService.exportTableCellData(httpSession, CStringUtil.isNotEmpty(path)?path:data, CStringUtil.isNotEmpty(path), new AsyncCallback<LoadFileInfo>() {
					        @Override
					        public void onSuccess(LoadFileInfo result) {
					            // File type 1 marks image content and 0 marks text. The returned
					            // file name becomes the identity parameter of the fileDownload
					            // request.
					            result.setFileType(isImage() ? 1 : 0);
					            String identity = result.getFileName();
					            List<Pair<String, String>> params = new ArrayList<Pair<String,String>>();
					            params.add(new Pair<String, String>("module", DemModule.MANAGER.toString()));
					            params.add(new Pair<String, String>("identity", identity));
					            Download2File downloadFile = new Download2File("fileDownload",params);
					            downloadFile.download();
					            
					        }
					        
					        @Override
					        public void onFailure(Throwable caught) {
					            SimpleMessageDialog.openError("导出数据失败!", caught);
                            }
					    });
					} else if(table == null){
                        sqlExecutorService.exportTableCellData(httpSession, 
                                lobLocation[0], lobLocation[1], lobLocation[2], new AsyncCallback<LoadFileInfo>() {
                            
                            @Override
                            public void onFailure(Throwable caught) {
                                SimpleMessageDialog.openError("导出数据失败!", caught);
                            }
                            
                            @Override
                            public void onSuccess(LoadFileInfo result) {
                                result.setFileType(isImage() ? 1 : 0);
                                String identity = result.getFileName();
                                List<Pair<String, String>> params = new ArrayList<Pair<String,String>>();
                                params.add(new Pair<String, String>("module", DemModule.MANAGER.toString()));
                                params.add(new Pair<String, String>("identity", identity));
                                Download2File downloadFile = new Download2File("fileDownload",params);
                                downloadFile.download();
                            }
                        });
                    } else {
						// The row id is passed as a string, and the column is identified by name.
						tableBrowseService.exportTableCellData(httpSession, table, String.valueOf(operator.getRowId()), sqlColumn.getName(), new AsyncCallback<LoadFileInfo>() {
							@Override
							public void onSuccess(LoadFileInfo result) {
								result.setFileType(isImage() ? 1 : 0);
								String identity = result.getFileName();
								List<Pair<String, String>> params = new ArrayList<Pair<String,String>>();
								params.add(new Pair<String, String>("module", DemModule.MANAGER.toString()));
								params.add(new Pair<String, String>("identity", identity));
								Download2File downloadFile = new Download2File("fileDownload",params);
								downloadFile.download();
								
							}
							
							@Override
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError("导出数据失败!", caught);
							}
						});
					}
				} else {
					// Non-LOB content is exported as text, so the file type is fixed at 0. For a
					// null cell, data holds the "(NULL)" marker here.
					tableBrowseService.exportTableCellData(httpSession, data, false, new AsyncCallback<LoadFileInfo>() {
						@Override
						public void onSuccess(LoadFileInfo result) {
							result.setFileType(0);
							String identity = result.getFileName();
							List<Pair<String, String>> params = new ArrayList<Pair<String,String>>();
							params.add(new Pair<String, String>("module", DemModule.MANAGER.toString()));
							params.add(new Pair<String, String>("identity", identity));
							Download2File downloadFile = new Download2File("fileDownload",params);
							downloadFile.download();
						}
						
						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("导出数据失败!", caught);
						}
					});
				}
			}
		});
	}

	@Override
	protected void okPressed() {
		// Outside edit mode, OK only closes, without saving.
		if (modify) {
			if (!isImage()) {
				data = textAreaItem.getValueAsString();
			} else {
				// For a binary column the hex text is disabled unless a file was opened in mode 2.
				// With no file path and no Set Null there is nothing to save, so an error is shown
				// and the dialog stays open.
				if (!isImageTextEditable() && CStringUtil.isEmpty(path) && !setNull) {
					com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("没有指定上传文件");
					okButton.focus();
					return;
				} else {
					data = imageTextAreaItem.getValueAsString();
				}
			}
			// A null cell still showing the "(NULL)" marker from loadData stays null.
			if (operator.getData() == null && CStringUtil.isEmpty(path) && CStringUtil.equals(data, "(NULL)")) {
				data = null;
				setNull = true;
			}
			// saveDate chooses between path and data by whether the text area is enabled.
			saveDate();
		}
		// Any preview image is destroyed before the dialog closes.
		if(image != null){
		    image.destroy();
		}
		destroy();
	}

	@Override
	protected void initDialog() {
		// Five rows, one for each case 0 to 4 of getColumnInfo.
		ColumnInfo[] infos = new ColumnInfo[5];
		for (int i = 0; i < infos.length; i++) {
			infos[i] = getColumnInfo(i);
		}
		columnInfoTable.setElements(infos);

		loadData();
		
		// On draw, warns if only part of the cell was loaded. This requires
		// operator.getTableCellData() to be non-null.
		addDrawHandler(new DrawHandler() {
			
			@Override
			public void onDraw(DrawEvent event) {
				if(operator.getTableCellData().isDataCut()){
                    com.norrolix.common.gwt.gui.SimpleMessageDialog.openWarning("字段长度过大,只显示部分数据.");
                }
			}
		});
	}

	@Override
	protected boolean checkFields() {
		return super.checkFields();
	}

	/**
	 * Row 2 shows strYN[0] when nulls are allowed and strYN[1] otherwise. An index outside 0 to 4
	 * returns a ColumnInfo with nothing set.
	 */
	private ColumnInfo getColumnInfo(int rowNum) {
		ColumnInfo info = new ColumnInfo();
		switch (rowNum) {
		case 0:
			info.setInfoName("列名");
			info.setInfoValue(sqlColumn.getName());
			break;
		case 1:
			info.setInfoName("数据类型");
			info.setInfoValue(sqlColumn.getTypeName());
			break;
		case 2:
			info.setInfoName("允许为空");
			info.setInfoValue(sqlColumn.isAllowNull() ? CStringUtil.strYN[0] : CStringUtil.strYN[1]);
			break;
		case 3:
			info.setInfoName("精度");
			info.setInfoValue(String.valueOf(sqlColumn.getSize()));
			break;
		case 4:
			info.setInfoName("标度");
			info.setInfoValue(String.valueOf(sqlColumn.getScale()));
			break;
		}
		return info;
	}

	/**
	 * Does nothing for binary columns, where textAreaItem is never created.
	 */
	private void setContentTextEditable(boolean editable) {
		if (textAreaItem != null) {
			if (editable) {
				textAreaItem.enable();
			} else {
				textAreaItem.disable();
			}
		}
	}

	/**
	 * The enabled state doubles as the save mode: saveDate sends the text when enabled and the
	 * file path when not. Returns false when the widget does not exist.
	 */
	private boolean isContentTextEditable() {
		if (textAreaItem != null) {
			return !textAreaItem.isDisabled();
		}
		return false;
	}

	/**
	 * Does nothing for non-binary columns, where imageTextAreaItem is never created.
	 */
	private void setImageTextEditable(boolean editable) {
		if (imageTextAreaItem != null) {
			if (editable) {
				imageTextAreaItem.enable();
			} else {
				imageTextAreaItem.disable();
			}
		}
	}

	/**
	 * Same role as isContentTextEditable, for the hex text of binary columns.
	 */
	private boolean isImageTextEditable() {
		if (imageTextAreaItem != null) {
			return !imageTextAreaItem.isDisabled();
		}
		return false;
	}

	/**
	 * Decided only by the column's SQL type code, so a null sqlColumn counts as non-binary.
	 */
	private boolean isImage() {
		if (sqlColumn != null) {
			int type = sqlColumn.getType();
			// BLOB or LONGVARBINARY
			if (type ==2004 || type==-4) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The third argument is true when the first is the file path, and false when it is the edited
	 * text. The fourth argument marks a binary column. Example: for a BLOB after Open in mode 0
	 * the hex text is disabled, so saveData(path, false, true, true) is called.
	 */
	private void saveDate() {
		if (isImage()) {
			if (!isImageTextEditable()) {
				operator.saveData(path, setNull, true, true);
			} else {
				operator.saveData(data, setNull, false, true);
			}
		} else {
			if (!isContentTextEditable()) {
				operator.saveData(path, setNull, true, false);
			} else {
				operator.saveData(data, setNull, false, false);
			}
		}
	}

	/**
	 * Restores the operator's value, with null replaced by the "(NULL)" marker, and forgets any
	 * chosen file. It is used when the dialog opens and on Reset.
	 */
	private void loadData() {
		path = null;
		if (operator.getData() == null) {
			data = "(NULL)";
		} else {
			data = operator.getData();
		}
		refrestData();
	}

	/**
	 * Writes data into whichever text area exists. For binary columns it also rebuilds the preview
	 * from the operator's cell data when that data is complete and has a non-zero width; otherwise
	 * the current image is kept.
	 */
	private void refrestData() {
		if (isImage()) {
			imageTextAreaItem.setValue(data);

			TableCellData tableCellData = operator.getTableCellData();
			if (!tableCellData.isDataCut() && tableCellData.getImageSize()[0] != 0) {
				image.destroy();
				image = new Img("data:image;base64," + tableCellData.getBase64Text(), tableCellData.getImageSize()[0], tableCellData.getImageSize()[1]);
				image.setImageType(ImageStyle.NORMAL);
				imageTab.setPane(image);
			}

		} else {
			textAreaItem.setValue(data);
		}
	}
}
