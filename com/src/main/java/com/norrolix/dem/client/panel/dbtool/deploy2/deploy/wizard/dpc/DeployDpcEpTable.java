/*
 * Shows hosts and their DPC instances in a tree table, and controls how each column is displayed
 * and edited. Instance rows are rendered here, and any other row goes to the base table. canModify
 * decides which cells open for editing. getColumnEditor supplies a checkbox, an IP list or a RAFT
 * name combo box for some of them. modify checks the entered value and writes it into the instance
 * model. The owning config page is kept to check instance names, and shadow checkbox changes are
 * stored by a separate blur handler.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dpc;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployBP;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcEp;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployMP;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployRaft;
import com.norrolix.agent.plugin.deploy.model.dpc.DeploySP;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeIp;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.BaseDeployEpTable;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.DeployEpConfigPage;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree table of hosts and their DPC instances. The column indexes used in every method here follow
 * the header order in getColumnHeaders.
 */
class DeployDpcEpTable extends BaseDeployEpTable {

    /**
     * 创建部署实例表格
     *
     * @param page 本表格所属的页面
     * @param configPage 传给父类的配置页面
     */
    DeployDpcEpTable(DeployDpcEpConfigPage page, DeployEpConfigPage configPage) {
        // DeployDpcEpConfigPage.createTable passes the same page as both arguments. The base class
        // gets it as a config page, and the typed field is kept for the instance name check in
        // modify.
        super(configPage);
        this.page = page;
    }

    @Override
    protected String[] getColumnHeaders() {
        // Ten headers, indexed 0 to 9. The same texts appear in the error messages built by
        // modify, so changing a header changes those messages too.
        return new String[] {"主机", "工作目录", "类型", "实例名", "影子库", "内部连接IP", "PORT_NUM", "AP_PORT_NUM", "MP_PORT", "RAFT组"};
    }

    @Override
    protected Object getColumnWidthCommon(int columnIndex) {
        // Every column has a fixed pixel width except the work directory, which takes the
        // remaining space with "*". Any index outside 0 to 9 also falls back to "*".
        switch (columnIndex) {
            case 0:
                return 150;
            case 1:
                return "*";
            case 2:
                return 80;
            case 3:
                return 130;
            case 4:
                return 80;
            case 5:
                return 110;
            case 6:
                return 90;
            case 7:
                return 110;
            case 8:
                return 80;
            case 9:
                return 150;
            default:
                return "*";
        }
    }

    @Override
    protected Alignment getColumnAlign(int columnIndex) {
        // Port columns are right aligned like numbers, while the type, shadow flag and RAFT group
        // are centered.
        switch (columnIndex) {
            case 0: // 主机
                return Alignment.LEFT;
            case 1: // 工作目录
                return Alignment.LEFT;
            case 2: // 类型
                return Alignment.CENTER;
            case 3: // 实例名
                return Alignment.LEFT;
            case 4: // 影子库
                return Alignment.CENTER;
            case 5: // INNER_IP
                return Alignment.LEFT;
            case 6: // PORT_NUM
                return Alignment.RIGHT;
            case 7: // AP_PORT_NUM
                return Alignment.RIGHT;
            case 8: // MP_PORT
                return Alignment.RIGHT;
            case 9:
                return Alignment.CENTER;
            default:
                return super.getColumnAlign(columnIndex);
        }
    }

    @Override
    protected Object getColumnText(Object element, int columnIndex) {
        // Column 0 returns null for instance rows, so the host name shows only on host rows. Host
        // rows, like any other element that is not an instance, are rendered by the base table.
        if (element instanceof DeployDpcEp) {
            DeployDpcEp ep = (DeployDpcEp) element;
            switch (columnIndex) {

                case 1: // 工作目录
                    return ep.getWorkDirPath(true);
                case 2: // 类型
                    return ep.getEpTypeStr();
                case 3: // 实例名
                    return ep.getInstName();
                case 4: // 是否影子库
                    // A check mark for shadow instances and blank otherwise.
                    return ep.isShadow() ? "\u2713" : "";
                case 5: // 内部连接IP
                    return ep.getInnerIp();
                case 6: // 实例端口号
                    return ep.getInstPort();
                case 7: // AP端口号
                    return ep.getApPortNum();
                case 8: // MP端口号
                    // Only MP rows have an MP port. Other types return null, so the cell stays
                    // blank. The cast relies on an MP instance being a DeployMP.
                    return ep.getEpType() == DeployEp.EpType.MP ? ((DeployMP) ep).getMpPort() : null;
                case 9:
                    // Only BP and SP rows show a RAFT name, and they assume a RAFT is set. An MP
                    // row shows nothing, even though it has the MP_RAFT group.
                    return (ep.getEpType() == DeployEp.EpType.BP || ep.getEpType() == DeployEp.EpType.SP) ? ep.getDeployRaft().getName() : null;
                default:
                    return null;
            }
        }
        return super.getColumnText(element, columnIndex);
    }

    @Override
    protected boolean canModify(Object element, int columnIndex) {
        // On a host row only the work directory can be edited.
        if (element instanceof DeployMainframe) {
            if (columnIndex == 1) {
                return true;
            } else {
                return false;
            }
        } else if (element instanceof DeployDpcEp) {
            DeployDpcEp dpcEp = (DeployDpcEp) element;
            // && binds tighter than ||, so the AP port column 7 is editable for every instance
            // type. Column 8 needs MP, and column 9 needs BP or SP. The host (0) and type (2)
            // columns never open on instance rows.
            return (columnIndex == 1 // 工作目录
                    || columnIndex == 3 // 实例名
                    || (columnIndex == 4 && dpcEp.supportShadow())
                    || columnIndex == 5 // 内网IP
                    || columnIndex == 6  // 端口号
                    || columnIndex == 7 || columnIndex == 8 && dpcEp.getEpType() == DeployEp.EpType.MP  // MP端口号
                    || columnIndex == 9 && (dpcEp.getEpType() == DeployEp.EpType.BP || dpcEp.getEpType() == DeployEp.EpType.SP)  //BP、SP 的Raft 组名
                    );
        }
        return false;
    }

    @Override
    protected void modify(Object element, int columnIndex, Object newValue) {
        // Only instance rows are written here. Any other element returns at once with no message.
        if (!(element instanceof DeployDpcEp)) {
            return;
        }
        DeployDpcEp ep = (DeployDpcEp) element;
        // A null value is rejected except in the MP port column. In that case it is treated as
        // empty text.
        if (newValue == null && !(columnIndex == 8 && (((DeployDpcEp) element).getEpType() == DeployEp.EpType.MP))) {
            // The message uses the column's header text, e.g. "PORT_NUM不能为空!" for column 6.
            SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] + "不能为空!");
            return;
        }
        String newText = newValue == null ? "" : newValue.toString();
        if (columnIndex == 3) {
            newText = newText.trim();
            // The page's checkInstName decides whether the trimmed name is allowed. If it is
            // rejected, the old name stays in place.
            if (!page.checkInstName(newText)) {
                return;
            }
            ep.setInstName(newText);
        } else if (columnIndex == 4) {
            // Boolean.valueOf gives true only for the text "true" in any letter case. Any other
            // value, such as "1", clears the flag.
            ep.setShadow(Boolean.valueOf(newText));
        } else if (columnIndex == 5) {
            newText = newText.trim();
            ep.setInnerIp(newText);
        } else if (columnIndex == 6) {
            int newDbPort = -1;
            try {
                // Integer.valueOf rejects text that is not a plain integer, including "" and text
                // with surrounding spaces, because newText is not trimmed for port columns. A
                // value such as 70000 parses but then fails the range check below.
                newDbPort = Integer.valueOf(newText);
            } catch (Exception e) {
                SimpleMessageDialog.openError("请输入有效的数值类型!");
                return;
            }

            // Port range 1024–65534. This matches the cap used for automatic assignment.
            if (newDbPort < 1024 || newDbPort > 65534) {
                SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] + "的有效值范围为1024-65534!");
                return;
            }
            ep.setInstPort(newDbPort);
        } else if (columnIndex == 7) {
            // The AP port follows the same parse and range rules. It is set for any instance type,
            // since column 7 is editable for all of them.
            int newApPort = -1;
            try {
                newApPort = Integer.valueOf(newText);
            } catch (Exception e) {
                SimpleMessageDialog.openError("请输入有效的数值类型!");
                return;
            }

            if (newApPort < 1024 || newApPort > 65534) {
                SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] + "的有效值范围为1024-65534!");
                return;
            }
            ep.setApPortNum(newApPort);
        } else if (columnIndex == 8) {
            // Column 8 writes only for MP. A null value for an MP arrives here as "", which fails
            // parsing and shows the numeric error instead of the empty-value one.
            if (ep.getEpType() == DeployEp.EpType.MP) {
                int mpPort = -1;
                try {
                    mpPort = Integer.valueOf(newText);
                } catch (Exception e) {
                    SimpleMessageDialog.openError("请输入有效的数值类型!");
                    return;
                }
                if (mpPort < 1024 || mpPort > 65534) {
                    SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] + "的有效值范围为1024-65534!");
                    return;
                }
                ((DeployMP) ep).setMpPort(mpPort);
            }
        } else if (columnIndex == 9) {
            if (ep.getEpType() == DeployEp.EpType.BP) {
                // A BP gets a new RAFT object carrying the old BP group list, so renaming one BP
                // does not rename the others that share the old object. An SP, by contrast,
                // renames its shared object in place.
                DeployRaft newRaft = new DeployRaft();
                newRaft.setBpGroupList(((DeployBP) ep).getDeployRaft().getBpGroupList());
                // The RAFT name text is not trimmed. An empty name is stored here and is rejected
                // later by checkEpType on the config page before the wizard moves on.
                newRaft.setName(newText);
                ((DeployBP) ep).setDeployRaft(newRaft);
            } else if (ep.getEpType() == DeployEp.EpType.SP) {
                ((DeploySP) ep).getDeployRaft().setName(newText);
            }
        }
    }

    @Override
    protected FormItem getColumnEditor(Object element, int columnIndex, int rowNum, ListGridEditorContext context) {
        // Only instance types that support shadow get the checkbox editor. Its value is saved on
        // editor exit through DeployDpcShadowExitHandler.
        if (columnIndex == 4 && element instanceof DeployDpcEp && ((DeployDpcEp) element).supportShadow()) {
            // The checkbox starts from the instance's current shadow flag. It sits in a one-column
            // DynamicForm wrapped in a CanvasItem, which is what the cell editor returns.
            final DeployDpcEp deployEp = (DeployDpcEp) element;
            CheckboxItem shadowItem = new CheckboxItem();
            shadowItem.setShowTitle(false);
            shadowItem.setShowLabel(false);
            shadowItem.setAlign(Alignment.CENTER);
            shadowItem.setColSpan(1);
            shadowItem.setHeight("*");
            shadowItem.setValue(deployEp.isShadow());
            // The handler gets the table, the instance and the row element, so it can store the
            // flag when the checkbox loses focus.
            shadowItem.addBlurHandler(new DeployDpcShadowExitHandler(this, deployEp, element));

            DynamicForm form = new DynamicForm();
            form.setWidth100();
            form.setHeight(getCellHeight());
            form.setNumCols(1);
            form.setItems(shadowItem);

            CanvasItem canvasItem = new CanvasItem();
            canvasItem.setShowTitle(false);
            canvasItem.setHeight("*");
            canvasItem.setAlign(Alignment.CENTER);
            canvasItem.setColSpan(1);
            canvasItem.setCanvas(form);
            return canvasItem;
        }
        if (columnIndex == 5 && element instanceof DeployDpcEp) {// 内部连接IP
            DeployEp deployEp = (DeployEp) element;
            // The inner IP can only be chosen from the IPs known for the instance's host.
            List<MainframeIp> mainframeIps = deployEp.getDeployMainframe().getIpList();

            // The choices are the names of the host's IPs in list order. A host with no IPs gives
            // an empty list, so no IP can be picked here.
            String[] ips = new String[mainframeIps.size()];
            for (int i = 0; i < mainframeIps.size(); i++) {
                ips[i] = mainframeIps.get(i).getName();
            }
            SelectItem ipItem = new SelectItem();
            ipItem.setShowTitle(false);
            ipItem.setAlign(Alignment.CENTER);
            ipItem.setColSpan(1);
            ipItem.setValueMap(ips);
            return ipItem;
        }
        // For BP, the combo box suggests existing BP RAFT names without duplicates, and free text
        // is still allowed. The SP branch inside is never reached, because the condition admits BP
        // only.
        if (columnIndex == 9 && element instanceof DeployDpcEp && ((DeployDpcEp) element).getEpType() == DeployEp.EpType.BP) {
            final DeployEp deployEp = (DeployEp) element;
            // Every table element is scanned, and only instances of the same type as the edited
            // row are used, so the list holds BP RAFT names.
            Object[] elements = getElements();
            List<String> rafts = new ArrayList<>();
            for (Object element1 : elements) {
                if (element1 instanceof DeployEp && deployEp.getEpType() == ((DeployEp) element1).getEpType()) {
                    DeployRaft raft = null;
                    if (deployEp.getEpType() == DeployEp.EpType.BP) {
                        raft = ((DeployBP) element1).getDeployRaft();
                    } else if (deployEp.getEpType() == DeployEp.EpType.SP) {
                        raft = ((DeploySP) element1).getDeployRaft();
                    }
                    // An instance with no RAFT or an unnamed RAFT adds nothing. The contains check
                    // keeps each name once, in first-seen order.
                    if (raft != null && raft.getName() != null && !rafts.contains(raft.getName())) {
                        rafts.add(raft.getName());
                    }
                }
            }
            ComboBoxItem ipItem = new ComboBoxItem();
            ipItem.setShowTitle(false);
            ipItem.setAlign(Alignment.CENTER);
            ipItem.setColSpan(1);
            ipItem.setValueMap(rafts.toArray(new String[0]));
            return ipItem;
        }
        // All other cells, including the text columns and the SP RAFT column, use the base table's
        // editor.
        return super.getColumnEditor(element, columnIndex, rowNum, context);
    }

    /**
     * Set once in the constructor and used only to check instance names on edit.
     */
    private final DeployDpcEpConfigPage page;

}
