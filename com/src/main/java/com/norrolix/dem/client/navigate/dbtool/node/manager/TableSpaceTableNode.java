/*
 * Leaf node for a table listed under a tablespace. Its property action first looks up the full
 * table description by id. It tries ordinary tables, then external tables, then two
 * materialized-view lookups, and hands the first match to drawTablePropertyDilaog. That method
 * chains more service calls: columns, owning tablespace, used data pages, and then partition
 * details chosen by the table's type code. It builds a type description in a StringBuilder and
 * then opens TablePropertyDialog. Each call is issued from the previous call's success callback,
 * so the steps run strictly in order, and a failure at any step shows an error and stops the
 * chain.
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
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.TableSpaceTable;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class TableSpaceTableNode extends ToolTreeNode
{

    /**
     * Both proxies are static, so every TableSpaceTableNode shares one table-service proxy and one
     * materialized-view-service proxy instead of creating them per node or per click.
     */
    private static final ITableServiceAsync tableService = GWT.create(ITableService.class);
    private static final IMViewServiceAsync mviewService = GWT.create(IMViewService.class);

    public TableSpaceTableNode(CommonTreeNode parentNode, Object nodeObject)
    {
        super(parentNode, nodeObject);
    }

    /**
     * Picks the icon from the row's isExternalTable flag: TABLE_EXTERNAL for external tables, the
     * ordinary table icon for everything else. Expects nodeObject to be a TableSpaceTable.
     */
    public String getNodeImage()
    {
        return ((TableSpaceTable) nodeObject).isExternalTable() ? Images.TABLE_EXTERNAL : Images.TABLE;
    }

    /**
     * Leaf node: tables under a tablespace have no children in this tree.
     */
    public boolean hasChild()
    {
        return false;
    }

    /**
     * Gathers what the table property dialog needs, in this order: columns, owning tablespace
     * name, used page count, then the type-specific partition text. Later steps use colList,
     * ownerTableSpace and usedTableSpace from earlier results, which is why each call sits inside
     * the previous one's onSuccess.
     */
    private void drawTablePropertyDilaog(final Table table)
    {
        // The table passed in is the one property() found. Its schema name, name and type code
        // drive the later calls.
        tableService.getColumns(httpSession, table, false, new AsyncCallback<List<Column>>()
        {

            public void onSuccess(final List<Column> colList)
            {
                // 属于的表空间
                tableService.getOwnerTableSpace(httpSession, table, new AsyncCallback<String>()
                {

                    public void onFailure(Throwable caught)
                    {
                        SimpleMessageDialog.openError("获取所属表空间失败", caught);
                    }

                    public void onSuccess(final String ownerTableSpace)
                    {
                        // 使用的数据页
                        tableService.getTableUsedPages(httpSession, table.getSchemaName(), table.getName(),
                                table.getDbType(), new AsyncCallback<Long>()
                                {

                                    public void onFailure(Throwable caught)
                                    {
                                        SimpleMessageDialog.openError("获取使用数据页失败", caught);
                                    }

                                    // Every dialog call below passes 0 in place of usedTableSpace
                                    // when the service returns -1. For example, -1 becomes 0,
                                    // while 128 stays 128.
                                    public void onSuccess(final Long usedTableSpace)
                                    {
                                        //dbTypeStr代表分区的类型，以及分区的列等
                                        final StringBuilder dbTypeStr = new StringBuilder();
                                        // The base text is the label that DB_TYPE_MAP gives for
                                        // the type code. trimToEmpty turns a missing mapping into
                                        // an empty string, so unmapped codes start from nothing
                                        // and show only a partition suffix, if one is added.
                                        dbTypeStr.append(CStringUtil.trimToEmpty(TablePropertyDialog.DB_TYPE_MAP.get(table.getDbType())));
                                        // 按表的类型码补充分区信息
                                        switch (table.getDbType())
                                        {
                                            // Fetches the table's sub-tables, then asks the
                                            // service for a column-name string for that list. The
                                            // string is appended after the prefix exactly as
                                            // returned, and the dialog opens from the innermost
                                            // callback.
                                            case 4:
                                                //获取分区表属性
                                                tableService.getTables(httpSession, table.getSchema(), table, 0,
                                                        false, new AsyncCallback<List<Table>>()
                                                        {

                                                            public void onFailure(Throwable caught)
                                                            {
                                                                SimpleMessageDialog.openError("获取分区表失败", caught);
                                                            }

                                                            public void onSuccess(List<Table> subTableList)
                                                            {
                                                                if (subTableList != null && subTableList.size() > 0)
                                                                {
                                                                    dbTypeStr.append("(分区列:");
                                                                    //获取分区列
                                                                    tableService.getColumnNamesByTableList(httpSession,
                                                                            subTableList, new AsyncCallback<String>()
                                                                            {

                                                                                public void onFailure(Throwable caught)
                                                                                {
                                                                                    SimpleMessageDialog.openError("获取分区列失败",
                                                                                            caught);
                                                                                }

                                                                                public void onSuccess(String result)
                                                                                {
                                                                                    dbTypeStr.append(result);
                                                                                    new TablePropertyDialog(
                                                                                            httpSession,
                                                                                            table,
                                                                                            colList,
                                                                                            ownerTableSpace,
                                                                                            usedTableSpace == -1 ? 0
                                                                                                    : usedTableSpace,
                                                                                            dbTypeStr).draw();
                                                                                }
                                                                            });
                                                                }
                                                            }

                                                        });
                                                break;
                                            case 5:
                                                // Appends the column names returned for the table as
                                                // a comma-separated list between a prefix and a
                                                // closing bracket.
                                                tableService.getColumnNames(httpSession, table,
                                                        new AsyncCallback<List<String>>()
                                                        {

                                                            public void onFailure(Throwable caught)
                                                            {
                                                                SimpleMessageDialog.openError("获取列名失败", caught);
                                                            }

                                                            public void onSuccess(List<String> result)
                                                            {
                                                                if (result != null && result.size() > 0)
                                                                {
                                                                    dbTypeStr.append("(分区标识:");

                                                                    // Each name is followed by a comma, and the last
                                                                    // comma is removed afterwards. For example, names P1
                                                                    // and P2 give "P1,P2,", which is trimmed to "P1,P2"
                                                                    // before the closing bracket.
                                                                    for (String col : result)
                                                                    {
                                                                        dbTypeStr.append(col);
                                                                        dbTypeStr.append(",");
                                                                    }
                                                                    // This runs only after at least one name was
                                                                    // appended, so the character removed is always the
                                                                    // trailing comma and never part of the base text.
                                                                    dbTypeStr.deleteCharAt(dbTypeStr.length() - 1);
                                                                    dbTypeStr.append(")");
                                                                }
                                                                // The dialog opens whether or not names came back.
                                                                // With a null or empty list, the text is just the
                                                                // base label.
                                                                new TablePropertyDialog(httpSession, table, colList,
                                                                        ownerTableSpace, usedTableSpace == -1 ? 0
                                                                                : usedTableSpace, dbTypeStr).draw();
                                                            }
                                                        });
                                                break;
                                            // These codes share one path: partition columns come
                                            // from getPartitionColumns and are joined the same way
                                            // as in the previous case.
                                            case 6:
                                            case 8:
                                            case 11:
                                            case 17:
                                            case 20:
                                            case 22:
                                            case 24:
                                            case 26:
                                            case 28:

                                                tableService.getPartitionColumns(httpSession, table,
                                                        new AsyncCallback<List<String>>()
                                                        {

                                                            public void onFailure(Throwable caught)
                                                            {
                                                                SimpleMessageDialog.openError("获取分区列失败", caught);
                                                            }

                                                            public void onSuccess(List<String> result)
                                                            {
                                                                if (result != null && result.size() > 0)
                                                                {
                                                                    dbTypeStr.append("(分区列:");

                                                                    for (String column : result)
                                                                    {
                                                                        dbTypeStr.append(column);
                                                                        dbTypeStr.append(",");
                                                                    }

                                                                    // Same trailing-comma removal as above. The
                                                                    // non-empty check guards it, so it never touches the
                                                                    // base text.
                                                                    dbTypeStr.deleteCharAt(dbTypeStr.length() - 1);
                                                                    dbTypeStr.append(")");
                                                                }

                                                                new TablePropertyDialog(httpSession, table, colList,
                                                                        ownerTableSpace, usedTableSpace == -1 ? 0
                                                                                : usedTableSpace, dbTypeStr).draw();
                                                            }
                                                        });
                                                break;
                                            // These codes describe the partition by check
                                            // constraint. Only the first returned constraint's
                                            // expression is shown.
                                            case 7:
                                            case 12:
                                            case 18:
                                            case 23:
                                            case 25:
                                            case 29:
                                                tableService.getCheckConstraints(httpSession, table,
                                                        new AsyncCallback<List<CheckConstraint>>()
                                                        {

                                                            public void onFailure(Throwable caught)
                                                            {
                                                                SimpleMessageDialog.openError("获取检查约束失败", caught);
                                                            }

                                                            public void onSuccess(List<CheckConstraint> result)
                                                            {
                                                                if (result != null && result.size() > 0)
                                                                {
                                                                    dbTypeStr.append("(分区标识:");
                                                                    dbTypeStr.append(result.get(0).getConstraintExpr());
                                                                    dbTypeStr.append(")");
                                                                }
                                                                // With no constraints, the dialog opens with just
                                                                // the base label.
                                                                new TablePropertyDialog(httpSession, table, colList,
                                                                        ownerTableSpace, usedTableSpace == -1 ? 0
                                                                                : usedTableSpace, dbTypeStr).draw();
                                                            }
                                                            
                                                        });
                                                break;
                                            // These codes need no further service call. A fixed
                                            // HASH marker is appended and the dialog opens
                                            // straight from the used-pages callback.
                                            case 9:
                                            case 21:
                                            case 27:
                                                dbTypeStr.append("(分区标识:");
                                                dbTypeStr.append("HASH");
                                                dbTypeStr.append(")");
                                                
                                                new TablePropertyDialog(httpSession, table, colList, ownerTableSpace,
                                                        usedTableSpace == -1 ? 0 : usedTableSpace, dbTypeStr).draw();
                                                break;
                                            // Codes not listed above get no partition suffix. The
                                            // dialog shows only the mapped label, or empty text
                                            // for an unmapped code.
                                            default:
                                            	new TablePropertyDialog(httpSession, table, colList,
                                        					ownerTableSpace, usedTableSpace == -1 ? 0 : usedTableSpace,
                                        					dbTypeStr).draw();
                                                break;
                                        }
                                    }
                                });
                    }
                });
            }

            // A failure while fetching columns ends the chain before any other call is made.
            public void onFailure(Throwable caught)
            {
                SimpleMessageDialog.openError("获取列失败", caught);
            }
        });
    }
    
    /**
     * Finds the full Table for this row by id through a fallback chain: ordinary tables, then
     * external tables, then materialized-view tables twice with one flag changed. Each lookup runs
     * only when the previous one returned null or an empty list. The first element of the first
     * non-empty result goes to drawTablePropertyDilaog.
     */
    public void property()
    {
        final TableSpaceTable tsTable = (TableSpaceTable) nodeObject;
        // The id is the only varying key in every lookup of the chain. The other arguments are
        // fixed values.
        String tableId = tsTable.getId();
        
        tableService.getTables(httpSession, null, false, false, null, false, false, tableId, false, false,
                0, null, true, false, true, 0L, 0L, null,
                new AsyncCallback<List<Table>>()
                {
                    public void onFailure(Throwable caught)
                    {
                        SimpleMessageDialog.openError("获取表失败", caught);

                    }

                    public void onSuccess(List<Table> result)
                    {
                        // Null and empty are treated the same: both fall through to the
                        // external-table lookup.
                        if (result == null || result.size() == 0)
                        {
                            // ExternalTable results are assigned to a Table variable below, so
                            // ExternalTable is a Table subtype and goes through the same dialog
                            // builder.
                            tableService.getExternalTables(httpSession, null, false, false, tableId, false, false,
                                    true, null, new AsyncCallback<List<ExternalTable>>()
                                    {

                                        public void onFailure(Throwable caught)
                                        {
                                            SimpleMessageDialog.openError("获取表失败", caught);
                                        }

                                        public void onSuccess(List<ExternalTable> result)
                                        {

                                            if (result == null || result.size() == 0)
                                            {
                                                // First materialized-view attempt, with the boolean
                                                // right after the two false flags that follow
                                                // tableId set to true.
                                                mviewService.getMViewTables(httpSession, null, false, false, tableId,
                                                        false, false,true, 0L, 0L, null,
                                                        new AsyncCallback<List<Table>>()
                                                        {
                                                            public void onFailure(Throwable caught)
                                                            {
                                                                SimpleMessageDialog.openError("获取表失败", caught);
                                                            }

                                                            public void onSuccess(List<Table> result)
                                                            {
                                                                if (result == null || result.size() == 0)
                                                                {
                                                                    // Second materialized-view attempt, identical to the
                                                                    // first except that this flag is false.
                                                                    mviewService.getMViewTables(httpSession, null, false,
                                                                            false, tableId, false, false,false, 0L, 0L, null,
                                                                            new AsyncCallback<List<Table>>()
                                                                            {
                                                                                public void onFailure(Throwable caught)
                                                                                {
                                                                                    SimpleMessageDialog.openError("获取表失败",
                                                                                            caught);
                                                                                }

                                                                                public void onSuccess(List<Table> result)
                                                                                {
                                                                                    if (result == null
                                                                                            || result.size() == 0)
                                                                                    {
                                                                                        // Reached only when all four lookups came back
                                                                                        // empty. The name is fully qualified because the
                                                                                        // imported SimpleMessageDialog is a different class
                                                                                        // with the same simple name. This overload takes
                                                                                        // only a message, since there is no exception to
                                                                                        // attach.
                                                                                        com.norrolix.common.gwt.gui.SimpleMessageDialog
                                                                                                .openError("获取表失败");
                                                                                    }
                                                                                    else
                                                                                    {
                                                                                        // Only the first match is used, and any further rows
                                                                                        // are ignored. The same holds at each branch that
                                                                                        // calls drawTablePropertyDilaog.
                                                                                        Table table = result.get(0);
                                                                                        drawTablePropertyDilaog(table);
                                                                                    }
                                                                                }
                                                                            });
                                                                }
                                                                else
                                                                {
                                                                    Table table = result.get(0);
                                                                    drawTablePropertyDilaog(table);
                                                                }
                                                            }
                                                        });

                                            }
                                            else
                                            {
                                                Table table = result.get(0);
                                                drawTablePropertyDilaog(table);
                                            }

                                        }
                                    });
                        }
                        else
                        {
                            Table table = result.get(0);
                            drawTablePropertyDilaog(table);
                        }

                    }
                });
    }

    /**
     * Properties is the only context action this node offers.
     */
    public CommonContextAction[] getSingleActions()
    {
        return new CommonContextAction[]{propertyAction};
    }
}
