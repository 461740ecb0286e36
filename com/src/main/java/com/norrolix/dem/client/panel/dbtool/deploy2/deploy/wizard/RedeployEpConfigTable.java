/*
 * Editable grid for the redeploy endpoint page. Each row is a RedeployDatabase showing instance
 * name, status, type, shadow flag, host, three ports and raft group. Which cells can change
 * depends on the row's operation code and status: rows with operation 17 or status "失败" open most
 * columns. modify checks an edited value and writes it to the row or its endpoint. getColumnEditor
 * gives custom editors for the name, host and raft columns. Host edits and choices come from the
 * owning page's mfMap and metaData.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard;

import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcEp;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployRaft;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.RedeployEpConfigPage.RedeployDatabase;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.EditorExitEvent;
import com.smartgwt.client.widgets.form.fields.events.EditorExitHandler;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;

import java.util.LinkedHashSet;
import java.util.Set;

class RedeployEpConfigTable extends CommonTable {

	/**
	 * Owning page: its mfMap supplies the host choices and lookups, and its metaData creates
	 * DeployMainframe objects.
	 */
	final RedeployEpConfigPage page;

	RedeployEpConfigTable(RedeployEpConfigPage page) {
		super();
		this.page = page;
	}

	@Override
	protected String[] getColumnHeaders() {
		// Column order must match every switch below; modify also uses these headers in its error
		// messages.
		return new String[] { "实例名", "连接", "类型", "影子库", "主机", "PORT_NUM", "AP_PORT_NUM", "MP_PORT", "RAFT组" };
	}

	@Override
	protected Object getColumnWidthCommon(int columnIndex) {
		// Widths are in pixels; "*" lets any column past index 8 take the remaining width.
		switch (columnIndex) {
		case 0:
			return 200;
		case 1:
		case 2:
		case 3:
			return 70;
		case 4:
			return 150;
		case 5:
		case 6:
		case 7:
		case 8:
			return 110;
		default:
			return "*";
		}
	}

	@Override
	protected Alignment getColumnAlign(int columnIndex) {
		switch (columnIndex) {
		case 0:
			return Alignment.LEFT;
		case 1:
		case 2:
		case 3:
			return Alignment.CENTER;
		case 4:
			return Alignment.LEFT;
		case 5:
		case 6:
		case 7:
			return Alignment.RIGHT;
		case 8:
			return Alignment.LEFT;
		default:
			return super.getColumnAlign(columnIndex);
		}
	}

	@Override
	protected Object getColumnText(Object element, int columnIndex) {
		RedeployDatabase rdb = (RedeployDatabase) element;
		switch (columnIndex) {
		case 0:
			String name = rdb.getInstanceName();

			// 若是备库的前面要加空格和箭头
			if (rdb.getStandbyLevel() > 0) {
				// 使用图片宽度控制缩进
				name = "<img width=\"" + (rdb.getStandbyLevel() - 1) * 16 + "\" height=\"16\" align=\"left\" "
						+ "src=\"" + Images.SPACE + "\">"
						+ "<img src=\"" + Images.CONNECTOR_END + "\" "
						+ "width=\"16\" height=\"16\" align=\"left\"/>"
						+ CStringUtil.getHtmlBlankSpace(1)
						+ name;
			}
			// Codes 17 to 20 each add their own icon in front of the name (ADD, DELETE, RETRIEVE,
			// REFRESH); any other code leaves the name unchanged.
			switch (rdb.operation) {
			case 17:
				name = "<img src=\"" + Images.ADD + "\" width=\"16\" height=\"16\" align=\"left\"/>"
						+ CStringUtil.getHtmlBlankSpace(1)
						+ name;
				break;
			case 18:
				name = "<img src=\"" + Images.DELETE + "\" width=\"16\" height=\"16\" align=\"left\"/>"
						+ CStringUtil.getHtmlBlankSpace(1)
						+ name;
				break;
			case 19:
				name = "<img src=\"" + Images.RETRIEVE + "\" width=\"16\" height=\"16\" align=\"left\"/>"
						+ CStringUtil.getHtmlBlankSpace(1)
						+ name;
				break;
			case 20:
				name = "<img src=\"" + Images.REFRESH + "\" width=\"16\" height=\"16\" align=\"left\"/>"
						+ CStringUtil.getHtmlBlankSpace(1)
						+ name;
				break;
			}
			return name;
		case 1:
			return rdb.getStyledStatus();
		case 2:
			return rdb.getTypeName();
		case 3:
			return rdb.isShadow() ? "✓" : "";
		case 4:
			return rdb.getIp();
		case 5:
			return rdb.getPort();
		case 6:
			return rdb.getApPort();
		case 7:
			// An MP port of 0 or below is shown as an empty cell.
			return rdb.getMpPort() > 0 ? rdb.getMpPort() : null;
		case 8:
			return rdb.getRaft();
		default:
			return super.getColumnText(element, columnIndex);
		}
	}

	@Override
	protected boolean getColumnEscapeHTML(int columnIndex) {
		// Only the name (image tags) and status (styled text) columns render HTML; the others stay
		// escaped.
		switch (columnIndex) {
		case 0:
		case 1:
			return false;
		default:
			return super.getColumnEscapeHTML(columnIndex);
		}
	}

	@Override
	protected boolean canModify(final Object element, int columnIndex) {
		RedeployDatabase rdb = (RedeployDatabase) element;
		switch (columnIndex) {
		case 0:
			// 新加的可修改，其它不可修改
			// 失败的可修改
			if (rdb.operation == 17 || "失败".equals(rdb.status)) {
				return true;
			}
			return false;
		case 4:
			// 新加的可修改，其它不可修改
			// 失败的可修改
			if (rdb.operation == 17 || "失败".equals(rdb.status)) {
				return true;
			}
			return false;
		case 5:
			// 只有是新加的才能修改PORT_NUM
			if (rdb.operation == 17) {
				return true;
			}
			return false;
		case 6:
			if (rdb.operation == 17 || "失败".equals(rdb.status)) {
				return true;
			}
			return false;
		case 7:
			// Only MP rows that have operation 17 or have failed can change the MP port.
			if ((rdb.operation == 17 || "失败".equals(rdb.status)) && rdb.getTypeName().equals("MP")) {
				return true;
			}
			return false;
		case 8:
			// && binds tighter than ||, so a failed row can change its raft group even if it is
			// MP, while a row with operation 17 can only if it is not MP.
			if (rdb.operation == 17 && !rdb.getTypeName().equals("MP")
					|| "失败".equals(rdb.status)) {
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	protected void modify(final Object element, int columnIndex, Object newValue) {
		final RedeployDatabase rdb = (RedeployDatabase) element;

		// A null value is rejected with the column's header in the message, and the row stays
		// unchanged.
		if (newValue == null) {
			SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] + "不能为空!");
			return;
		}
		String newValueText = newValue.toString();

		int port = -1;

		switch (columnIndex) {
		case 4:
			// The key comes from the host selector, whose choices are exactly the mfMap keys. The
			// endpoint is cast to DeployDpcEp, so host edits assume DPC endpoints.
			Mainframe mf = page.mfMap.get(newValueText);

			DeployMainframe deployMf = page.metaData.createDeployMainframe(mf.getId(), mf.getMfInfo().getOuterIp(), mf.getMfInfo().getInnerIp(), mf.getMfInfo().getAgentServicePort(), mf.getMfInfo().getIpList(), mf.getMfInfo().getOs(), mf.getMfInfo().getHostName(), mf.getMfInfo().getOsName());
			rdb.ep.setDeployMainframe(deployMf);
			((DeployDpcEp) rdb.ep).setInnerIp(deployMf.getInnerIp());
			// Registers the endpoint as an added endpoint on the newly created mainframe.
			deployMf.addAddEp(rdb.ep);
			break;
		case 5:
			try {
				// Non-numeric text such as "abc" is rejected before the range check.
				port = Integer.parseInt(newValueText);
			} catch (Exception e) {
				SimpleMessageDialog.openError("请输入有效的数值类型!");
				return;
			}
			// Inclusive range: 1024 and 65534 pass, while 1023 and 65535 are rejected. PORT_NUM is
			// stored on the endpoint, but the AP and MP ports are stored on the row.
			if (port < 1024 || port > 65534) {
				SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] + "的有效值范围为1024-65534!");
				return;
			}
			rdb.ep.setInstPort(port);
			break;
		case 6:
			try {
				port = Integer.parseInt(newValueText);
			} catch (Exception e) {
				SimpleMessageDialog.openError("请输入有效的数值类型!");
				return;
			}
			if (port < 1024 || port > 65534) {
				SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] + "的有效值范围为1024-65534!");
				return;
			}
			rdb.setApPort(port);
			break;
		case 7:
			try {
				port = Integer.parseInt(newValueText);
			} catch (Exception e) {
				SimpleMessageDialog.openError("请输入有效的数值类型!");
				return;
			}
			if (port < 1024 || port > 65534) {
				SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] + "的有效值范围为1024-65534!");
				return;
			}
			rdb.setMpPort(port);
			break;
		case 8:
			// An empty raft name is rejected; otherwise a new DeployRaft is built from the typed
			// text.
			if (CStringUtil.isEmpty(newValueText)) {
				SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] + "不能为空!");
				return;
			}
			DeployRaft raft = new DeployRaft(newValueText);
			rdb.setRaft(raft);
			break;
		// modify has no case for the name column; the name editor's blur handler stores it
		// instead.
		default:
			break;
		}
	}

	@Override
	protected boolean canCustomizerEditor() {
		// Makes the grid ask getColumnEditor for each cell's editor.
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected FormItem getColumnEditor(final Object element, int columnIndex, int selectedIndex, ListGridEditorContext context) {
		// Custom editors are only for rows with operation 17 or failed rows; all others, and
		// columns without a custom editor, use the base editor.
		if (((RedeployDatabase) element).operation == 17 || "失败".equals(((RedeployDatabase) element).status)) {
			if (columnIndex == 0) {
				CanvasItem canvasItem = new CanvasItem();
				DynamicForm form = new DynamicForm();
				form.setWidth100();
				form.setNumCols(1);
				final TextItem epNameItem = new TextItem();
				epNameItem.setShowTitle(false);
				epNameItem.setWidth("*");
				epNameItem.setValue(((RedeployDatabase) element).getInstanceName());
				// The name is written to the row when the field loses focus, then the row is
				// redrawn so the icon prefix is rebuilt.
				epNameItem.addBlurHandler(new EditorExitHandler() {
					@Override
					public void onEditorExit(EditorExitEvent event) {
						((RedeployDatabase) element).setInstanceName(epNameItem.getValueAsString());
						refreshElement(element);
					}
				});
				form.setFields(epNameItem);
				canvasItem.setCanvas(form);
				return canvasItem;
			} else if (columnIndex == 4) {
				SelectItem mfItem = new SelectItem();
				mfItem.setShowTitle(false);
				mfItem.setWidth("*");
				// The choices are the mfMap keys, so the lookup in modify finds the chosen host.
				mfItem.setValueMap(page.mfMap.keySet().toArray(new String[page.mfMap.size()]));
				return mfItem;
			} else if (columnIndex == 8) {
				// The suggestions are the distinct non-empty raft groups of BP rows, in row order.
				// Being a combo box, it also accepts a new group name.
				Set<String> rafts = new LinkedHashSet<>();
				for (Object e : getElementList()) {
					if (((RedeployDatabase) e).getTypeName().equals("BP") && CStringUtil.isNotEmpty(((RedeployDatabase) e).getRaft())) {
						rafts.add(((RedeployDatabase) e).getRaft());
					}
				}
				ComboBoxItem raftItem = new ComboBoxItem();
				raftItem.setShowTitle(false);
				raftItem.setValueMap(rafts.toArray(new String[rafts.size()]));
				return raftItem;
			}

		}
		return super.getColumnEditor(element, columnIndex, selectedIndex, context);
	}

	/**
	 * Left empty so that double-clicking a row does nothing.
	 */
	@Override
	protected void onDoubleClick(Object element, int selectedIndex, int pos) {

	}

	@Override
	protected boolean showActionToolStripRight() {
		return false;
	}

	@Override
	protected boolean showActionToolStripTitle() {
		return true;
	}

}
