/*
 * Leaf node for one table listed in a huge tablespace, whose only action shows the table property
 * dialog. The node holds just a table id, so property() resolves the full Table through a chain of
 * server lookups: ordinary tables, then external tables, then two materialized-view queries,
 * stopping at the first non-empty result. drawTablePropertyDilaog then gathers the dialog's inputs
 * through nested callbacks in a fixed order: columns, owning tablespace, used page count, and a
 * type-dependent description string. A failed call shows an error and ends the chain without a
 * dialog.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.TablePropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.service.dbtool.manager.IMViewService;
import com.norrolix.dem.client.service.dbtool.manager.IMViewServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.manager.model.CheckConstraint;
import com.norrolix.manager.model.Column;
import com.norrolix.manager.model.ExternalTable;
import com.norrolix.manager.model.HugeTableSpaceTable;
import com.norrolix.manager.model.Table;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class HugeTableSpaceTableNode extends ToolTreeNode {
	/**
	 * The service proxies are static, so every node of this class shares one instance of each.
	 */
	private static final ITableServiceAsync tableService = GWT.create(ITableService.class);
	private final static IMViewServiceAsync mviewService = GWT.create(IMViewService.class);

	public HugeTableSpaceTableNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeImage() {
		return Images.TABLE;
	}

	@Override
	public boolean hasChild() {
		return false;
	}

	/**
	 * Each step runs inside the previous step's success callback because the dialog needs all
	 * results at once; colList, ownerTableSpace and usedTableSpace are captured as finals for the
	 * innermost callbacks.
	 */
	private void drawTablePropertyDilaog(final Table table) {
		// 获取表的列
		tableService.getColumns(httpSession, table, false, new AsyncCallback<List<Column>>() {

			@Override
			public void onSuccess(final List<Column> colList) {
				// 获取所属表空间
				tableService.getOwnerTableSpace(httpSession, table, new AsyncCallback<String>() {

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取所属表空间失败", caught);
					}

					@Override
					public void onSuccess(final String ownerTableSpace) {
						// 获取已使用数据页
						tableService.getTableUsedPages(httpSession, table.getSchemaName(), table.getName(), table.getDbType(),
								new AsyncCallback<Long>() {

									@Override
									public void onFailure(Throwable caught) {
										SimpleMessageDialog.openError("获取使用数据页失败", caught);
									}

									@Override
									public void onSuccess(final Long usedTableSpace) {
										// dbTypeStr starts with the label mapped for the table's
										// type and is then appended to by whichever branch runs;
										// as a final StringBuilder it can be filled inside nested
										// callbacks before it is handed to the dialog.
										final StringBuilder dbTypeStr = new StringBuilder();
										dbTypeStr.append(CStringUtil.trimToEmpty(TablePropertyDialog.DB_TYPE_MAP.get(table.getDbType())));
										// The type code picks which suffix, if any, goes onto
										// dbTypeStr and which extra server call supplies it; codes
										// not listed go to default and show the bare label.
										switch (table.getDbType()) {
										case 4:
											// 获取分区表
											tableService.getTables(httpSession, table.getSchema(), table, 0, false, new AsyncCallback<List<Table>>() {

												@Override
												public void onFailure(Throwable caught) {
													SimpleMessageDialog.openError("获取分区表失败", caught);
												}

												@Override
												public void onSuccess(List<Table> subTableList) {
													if (subTableList != null && subTableList.size() > 0) {
														dbTypeStr.append("(分区列:");
														tableService.getColumnNamesByTableList(httpSession, subTableList, new AsyncCallback<String>() {

															@Override
															public void onFailure(Throwable caught) {
																SimpleMessageDialog.openError("获取分区列失败", caught);
															}

															@Override
															public void onSuccess(String result) {
																dbTypeStr.append(result);
																// A usedTableSpace of -1 is shown as 0, so -1
																// becomes 0 while 128 stays 128; every branch
																// repeats this mapping.
																new TablePropertyDialog(httpSession, table, colList, ownerTableSpace,
																		usedTableSpace == -1 ? 0 : usedTableSpace, dbTypeStr).draw();
															}
														});
													}
												}
											});
											break;
										case 5:
											// 获取分区列
											tableService.getColumnNames(httpSession, table, new AsyncCallback<List<String>>() {

												@Override
												public void onFailure(Throwable caught) {
													SimpleMessageDialog.openError("获取列名失败", caught);
												}

												@Override
												public void onSuccess(List<String> result) {
													// A null or empty name list skips the suffix but
													// still draws the dialog.
													if (result != null && result.size() > 0) {
														dbTypeStr.append("(分区标识:");
														for (String col : result) {
															dbTypeStr.append(col);
															dbTypeStr.append(",");
														}
														// Every name is followed by a comma, so the last
														// character is removed before the closing bracket;
														// for ["ID", "TYPE"] the text grows to "ID,TYPE,"
														// and ends as "ID,TYPE)".
														dbTypeStr.deleteCharAt(dbTypeStr.length() - 1);
														dbTypeStr.append(")");
													}
													new TablePropertyDialog(httpSession, table, colList, ownerTableSpace,
															usedTableSpace == -1 ? 0 : usedTableSpace, dbTypeStr).draw();
												}
											});
											break;
										case 6:
										case 8:
										case 11:
										case 17:
										case 20:
										case 22:
										case 24:
										case 26:
										case 28:
											// These codes share one path: partition columns are
											// fetched and joined with commas in the same way as
											// the case above.
											tableService.getPartitionColumns(httpSession, table, new AsyncCallback<List<String>>() {

												@Override
												public void onFailure(Throwable caught) {
													SimpleMessageDialog.openError("获取分区列失败", caught);
												}

												@Override
												public void onSuccess(List<String> result) {
													if (result != null && result.size() > 0) {
														dbTypeStr.append("(分区列:");
														for (String column : result) {
															dbTypeStr.append(column);
															dbTypeStr.append(",");
														}
														dbTypeStr.deleteCharAt(dbTypeStr.length() - 1);
														dbTypeStr.append(")");
													}
													new TablePropertyDialog(httpSession, table, colList, ownerTableSpace,
															usedTableSpace == -1 ? 0 : usedTableSpace, dbTypeStr).draw();
												}

											});
											break;
										case 7:
										case 12:
										case 18:
										case 23:
										case 25:
										case 29:
											// Only the first check constraint's expression becomes
											// the suffix, even when several are returned.
											tableService.getCheckConstraints(httpSession, table, new AsyncCallback<List<CheckConstraint>>() {

												@Override
												public void onFailure(Throwable caught) {
													SimpleMessageDialog.openError("获取检查约束失败", caught);
												}

												@Override
												public void onSuccess(List<CheckConstraint> result) {
													if (result != null && result.size() > 0) {
														dbTypeStr.append("(分区标识:");
														dbTypeStr.append(result.get(0).getConstraintExpr());
														dbTypeStr.append(")");
													}
													new TablePropertyDialog(httpSession, table, colList, ownerTableSpace,
															usedTableSpace == -1 ? 0 : usedTableSpace, dbTypeStr).draw();
												}
											});
											break;
										case 9:
										case 21:
										case 27:
											// These codes need no server call: the suffix is the
											// fixed text HASH, and the dialog is drawn at once.
											dbTypeStr.append("(分区标识:");
											dbTypeStr.append("HASH");
											dbTypeStr.append(")");
											new TablePropertyDialog(httpSession, table, colList, ownerTableSpace,
													usedTableSpace == -1 ? 0 : usedTableSpace, dbTypeStr).draw();
											break;
										default:
											new TablePropertyDialog(httpSession, table, colList, ownerTableSpace,
													usedTableSpace == -1 ? 0 : usedTableSpace, dbTypeStr).draw();
											break;
										}

									}
								});
					}
				});

			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取列失败", caught);
			}
		});
	}

	@Override
	public void property() {
		final HugeTableSpaceTable tsTable = (HugeTableSpaceTable) nodeObject;
		// The tree entry carries only the id, so the full Table must be fetched before the dialog
		// can be built.
		final String tableId = tsTable.getId();
		// 根据tableId获取表信息
		tableService.getTables(httpSession, null, false, false, null, false, false, tableId, false, false, 0, null, true,
				false, true, 0L, 0L, null, new AsyncCallback<List<Table>>() {

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取表失败", caught);
					}

					@Override
					public void onSuccess(List<Table> result) {
						// The first element of a non-empty result is used; a null or empty result
						// moves on to the next lookup.
						if (result != null && result.size() != 0) {
							Table table = result.get(0);
							drawTablePropertyDilaog(table);
						} else {
							// 尝试获取外部表
							tableService.getExternalTables(httpSession, null, false, false, tableId, false, false, true,
									null, new AsyncCallback<List<ExternalTable>>() {

										@Override
										public void onFailure(Throwable caught) {
											SimpleMessageDialog.openError("获取表失败", caught);
										}

										@Override
										public void onSuccess(List<ExternalTable> result) {
											if (result != null && result.size() != 0) {
												// An ExternalTable is handled as a Table, so it goes
												// through the same dialog path.
												Table table = result.get(0);
												drawTablePropertyDilaog(table);
											} else {
												// 尝试获取物化视图
												mviewService.getMViewTables(httpSession, null, false, false, tableId,
														false, false, true, 0L, 0L, null, new AsyncCallback<List<Table>>() {

															@Override
															public void onFailure(Throwable caught) {
																SimpleMessageDialog.openError("获取表失败", caught);
															}

															@Override
															public void onSuccess(List<Table> result) {
																// If this materialized-view query finds nothing, the
																// same query is repeated with its eighth argument
																// switched from true to false.
																if(result != null && result.size() != 0){
																	Table table = result.get(0);
																	drawTablePropertyDilaog(table);
																}else{
																	mviewService.getMViewTables(httpSession, null, false, false, tableId,
																			false, false, false, 0L, 0L, null, new AsyncCallback<List<Table>>() {

																				@Override
																				public void onFailure(Throwable caught) {
																					SimpleMessageDialog.openError("获取表失败", caught);
																				}

																				@Override
																				public void onSuccess(List<Table> result) {
																					if(result != null && result.size() != 0){
																						Table table = result.get(0);
																						drawTablePropertyDilaog(table);
																					}else{
																						// A generic error is shown only when all four
																						// lookups return nothing; it uses the common dialog
																						// variant, which takes no cause.
																						com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("获取表失败");
																					}
																				}
																			});
																}
															}
														});
											}

										}
									});

						}

					}
				});
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		return new CommonContextAction[] { propertyAction };
	}
}
