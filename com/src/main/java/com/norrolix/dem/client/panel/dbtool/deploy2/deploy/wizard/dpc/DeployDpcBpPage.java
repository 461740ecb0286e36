/*
 * Builds the wizard page where BP groups are assigned sets of BP RAFT groups and each BP instance
 * is given a BP domain, and writes both choices back into the deploy metadata. The page keeps two
 * maps of its own. bpRaftNameMap is refilled from the metadata each time the page is shown.
 * bpGroupRaftNameMap is the only store of group rows and is edited directly by the group table's
 * buttons and editors. afterCurrentPageShow fills both tables from these maps and the metadata,
 * and beforeNextPageShow rebuilds the RAFT group lists and the BP domain objects from the table
 * contents.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dpc;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployBP;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployBpDomain;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployBpGroup;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcMetaData;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployRaft;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.CommonDeployPage;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.types.MultipleAppearance;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.RightMouseDownEvent;
import com.smartgwt.client.widgets.events.RightMouseDownHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.EditorExitEvent;
import com.smartgwt.client.widgets.form.fields.events.EditorExitHandler;
import com.smartgwt.client.widgets.form.fields.events.KeyPressEvent;
import com.smartgwt.client.widgets.form.fields.events.KeyPressHandler;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Both maps are HashMaps, so group rows come out of keySet() in hash order, not in the order they
 * were added.
 */
public class DeployDpcBpPage extends CommonDeployPage {
	// BP RAFT名称 和 RAFT包含实例信息的映射
	Map<String, String> bpRaftNameMap = new HashMap<>();
	// BP组名称和 RAFT名称的映射
	Map<String, String> bpGroupRaftNameMap = new HashMap<>();
	/**
	 * Rows are plain group-name strings, which are the keys of bpGroupRaftNameMap.
	 */
	protected CommonTable bpGroupTable;
	/**
	 * Rows are the BP endpoints of every BP RAFT group, and the table code casts each one to
	 * DeployBP.
	 */
	protected CommonTable bpDomainTable;

	public DeployDpcBpPage(Deploy deploy) {
		super("page_bp", deploy);
		setTitle("BP组和BP域配置");
		setDescription("配置BP组和BP域相关信息");
	}

	/**
	 * Stacks the group toolbar, the group table, a 10px spacer, the domain hint toolbar and the
	 * domain table, in that order.
	 */
	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		// BP组
		pageLayout.addMember(creatBpGroupToolStrip());
		bpGroupTable = creatBpGroupTable();
		pageLayout.addMember(bpGroupTable);
		// 间隙
		Label creatLab = new Label();
		creatLab.setHeight(10);
		pageLayout.addMember(creatLab);
		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);

		{
			Label bpPromptLab = new Label();
			String questionMark = "<div style=\"display: inline-block; width: 12px; height: 12px; line-height: 100%; border: 1px solid var(--theme_color_default); border-radius: 50%; overflow: hidden; vertical-align: middle; text-align: center; font-size: 8px;\">?</div>";
			bpPromptLab.setContents("BP域" + CStringUtil.getHtmlBlankSpace(1) + questionMark);
			bpPromptLab.setPrompt("1.一个BP域包含多个BP实例，这些BP实例属于不同的RAFT组。<br/>2.一个RAFT组在每个域上至少设有一个成员，从而使每一个域都拥有一份完整的集群数据。");
			// Setting the raw config attribute caps the hover tooltip at 400px wide, so the long
			// multi-line prompt wraps.
			com.smartgwt.client.util.JSOHelper.setAttribute(bpPromptLab.getConfig(), "hoverAutoFitMaxWidth", 400);
			toolStrip.addMember(bpPromptLab);
		}
		pageLayout.addMember(toolStrip);
		bpDomainTable = createBpDomainTable();
		pageLayout.addMember(bpDomainTable);
	}

	/**
	 * Rebuilds each RAFT group's BP group list and normalises the domain objects, then always
	 * calls back with true, so this step never blocks moving to the next page.
	 */
	@Override
	public void beforeNextPageShow(BooleanCallback callback) {
		// 同步RAFT的BP组数据
		List<DeployRaft> bpRaftList = ((DeployDpcMetaData) metaData).getBpRaftList();
		Map<String, DeployRaft> bpRaftMap = new HashMap<>();
		for (DeployRaft deployRaft : bpRaftList) {
			bpRaftMap.put(deployRaft.getName(), deployRaft);
			// Each list is cleared first, so groups that were deleted or renamed on this page do
			// not stay in the metadata.
			deployRaft.getBpGroupList().clear();
		}
		for (Object o : bpGroupTable.getElements()) {
			String bpGroupName = (String) o;
			// One DeployBpGroup is shared by every RAFT in the group; for example, BG_1 mapped to
			// "R1,R2" adds the same object to both R1 and R2.
			DeployBpGroup bpGroup = new DeployBpGroup();
			bpGroup.setName(bpGroupName);
			// The stored value is split on commas, so the string written by the RAFT editor must
			// keep that comma-separated form.
			String[] raftNames = CStringUtil.splitString(bpGroupRaftNameMap.get(bpGroupName), ",");
			for (String raftName : raftNames) {
				bpRaftMap.get(raftName).getBpGroupList().add(bpGroup);
			}
		}

		// 同步BPList的BPDomain到metaData
		Map<String, List<DeployBP>> domainBpMap = new HashMap<String, List<DeployBP>>();
		for (Object o : bpDomainTable.getElements()) {
			if (((DeployBP) o).getDeployBpDomain() != null) {
				List<DeployBP> bps = domainBpMap.get(((DeployBP) o).getDeployBpDomain().getName());
				if (bps == null) {
					bps = new ArrayList<>();
				}
				bps.add((DeployBP) o);
				domainBpMap.put(((DeployBP) o).getDeployBpDomain().getName(), bps);
			}
		}
		// The domain editor creates a new object on every edit, so BPs typed into the same domain
		// hold separate objects. This loop gives all BPs that share a name one common
		// DeployBpDomain instance.
		for (Map.Entry<String, List<DeployBP>> entry : domainBpMap.entrySet()) {
			String domainName = entry.getKey();
			DeployBpDomain domain = new DeployBpDomain();
			domain.setName(domainName);
			for (DeployBP bp : entry.getValue()) {
				bp.setDeployBpDomain(domain);
			}
		}
		callback.execute(true);
	}

	@Override
	public void afterCurrentPageShow() {
		// Rebuilds the RAFT labels each time the page is shown, so instance lists match the
		// current metadata.
		bpRaftNameMap.clear();
		List<DeployRaft> bpRaftList = ((DeployDpcMetaData) metaData).getBpRaftList();
		for (DeployRaft deployRaft : bpRaftList) {
			StringBuilder sb = new StringBuilder();
			// Label format is name[inst1、inst2]; for example, raft R1 with instances a and b gives
			// "R1[a、b]", and a raft with no instances gives "R1[]".
			sb.append(deployRaft.getName()).append("[");
			for (int i = 0; i < deployRaft.getEpList().size(); i++) {
				sb.append(deployRaft.getEpList().get(i).getInstName());
				if (i != deployRaft.getEpList().size() - 1) {
					sb.append("、");
				}
			}
			sb.append("]");
			bpRaftNameMap.put(deployRaft.getName(), sb.toString());
		}
		// Group rows come only from bpGroupRaftNameMap, so groups persist across visits to this
		// page.
		bpGroupTable.setElements(bpGroupRaftNameMap.keySet().toArray());
		List<DeployEp> bpList = new ArrayList<>();
		bpRaftList.forEach(raft -> bpList.addAll(raft.getEpList()));
		bpDomainTable.setElements(bpList.toArray());
	}

	// 工具栏
	private ToolStrip creatBpGroupToolStrip() {
		ToolStrip bpGroupToolStrip = new ToolStrip();
		bpGroupToolStrip.setWidth100();
		bpGroupToolStrip.setHeight(30);

		String questionMark = "<div style=\"display: inline-block; width: 12px; height: 12px; line-height: 100%; border: 1px solid var(--theme_color_default); border-radius: 50%; overflow: hidden; vertical-align: middle; text-align: center; font-size: 8px;\">?</div>";

		Label bpGroupPromptLab = new Label();
		bpGroupPromptLab.setWidth(50);
		bpGroupPromptLab.setContents("BP组" + CStringUtil.getHtmlBlankSpace(1) + questionMark);
		bpGroupPromptLab
				.setPrompt("1.BP组是个逻辑概念,它是BP-RAFT组的集合,可作为DPC系统中所有BP-RAFT组集合的全集、子集、甚至空集。"
						+ StyleUtil.colorString("(可以为空集,但没有实际意义,搭建过程中将会直接忽略!)", "#FFB366")
						+ "即,一个BP组可以包含一个或多个RAFT组。<br/>2.RAFT组的创建不依赖于BP组，一个RAFT组既可隶属于多个BP组，又可独立存在，不加入任何BP组。");
		com.smartgwt.client.util.JSOHelper.setAttribute(bpGroupPromptLab.getConfig(), "hoverAutoFitMaxWidth", 400);
		// 添加BP组 按钮
		CommonButton addBpGroupBtn = new CommonButton(1);
		addBpGroupBtn.setTitle("添加BP组");
		addBpGroupBtn.setIcon(Images.ADD);
		addBpGroupBtn.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Picks the lowest unused BG_n. With BG_1 and BG_3 present, BG_1 is taken, so i
				// reaches 2 and BG_2 is returned. New groups start with no RAFT groups.
				int i = 1;
				String newBpGroupName = "BG_" + i;
				while (bpGroupRaftNameMap.containsKey(newBpGroupName)) {
					newBpGroupName = "BG_" + (++i);// 依次增1
				}
				bpGroupRaftNameMap.put(newBpGroupName, "");
				bpGroupTable.setElements(bpGroupRaftNameMap.keySet().toArray());
			}
		});
		// 删除BP组 按钮
		CommonButton delBpGroupBtn = new CommonButton(1);
		delBpGroupBtn.setTitle("删除BP组");
		delBpGroupBtn.setIcon(Images.DELETE);
		delBpGroupBtn.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// An empty selection shows an error instead of deleting nothing silently.
				if (bpGroupTable.getSelectElements().length == 0) {
					SimpleMessageDialog.openError("请选择需要删除的BP组!");
					return;
				}
				for (Object o : bpGroupTable.getSelectElements()) {
					String bpGroupName = (String) o;
					// The entry is removed from both the map and the table, so the two stay in
					// step without a full reload.
					bpGroupRaftNameMap.remove(bpGroupName);
					bpGroupTable.removeElement(bpGroupName);
				}
			}
		});
		bpGroupToolStrip.addMember(bpGroupPromptLab);
		bpGroupToolStrip.addSeparator();// 分割线
		bpGroupToolStrip.addMember(addBpGroupBtn);
		bpGroupToolStrip.addMember(delBpGroupBtn);
		return bpGroupToolStrip;
	}

	// BP组
	private CommonTable creatBpGroupTable() {
		CommonTable table = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "BP组", "RAFT组", "" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				switch (columnIndex) {
				case 0:
					return 150;
				case 1:
					return 250;
				default:
					return "*";
				}
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				String bpGroupName = (String) element;
				switch (columnIndex) {
				case 0: // BP组名称
					return bpGroupName;
				case 1: // RAFT组
					// Shows the stored comma-separated RAFT names, not the bracketed labels from
					// bpRaftNameMap.
					return bpGroupRaftNameMap.get(bpGroupName);
				}
				return "";
			}

			@Override
			protected boolean canModify(Object element, int columnIndex) {
				switch (columnIndex) {
				case 0: // BP组名称
				case 1: // RAFT组
					return true;
				}
				return false;
			}

			// A rename moves the existing RAFT string to the new key. An unchanged name returns
			// early, and a name already in use shows an error and leaves the map as it was.
			@Override
			protected void modify(Object element, int columnIndex, Object newValue) {
				String oldBpGroupName = (String) element;
				switch (columnIndex) {
				case 0: // BP组名称
					if (CStringUtil.equals(element.toString(), newValue.toString())) {
						return;
					}
					if (bpGroupRaftNameMap.containsKey((String) newValue)) {
						SimpleMessageDialog.openError("BP组名已存在!");
					} else {
						// remove() returns the old value, so the group keeps its RAFT assignment
						// under the new name.
						bpGroupRaftNameMap.put((String) newValue, bpGroupRaftNameMap.remove(oldBpGroupName));
						setElements(bpGroupRaftNameMap.keySet().toArray());
					}
					break;
				// No work here, because the RAFT editor's ChangedHandler writes the map directly
				// on each change.
				case 1: // RAFT组
					break;
				}
			}

			@Override
			protected boolean canCustomizerEditor() {
				return true;
			}

			// Only the RAFT column gets a custom editor: a multi-select pick list whose keys are
			// RAFT names and whose display text is the bracketed instance labels.
			@Override
			protected FormItem getColumnEditor(Object element, int columnIndex, int rowNum, ListGridEditorContext context) {
				switch (columnIndex) {
				case 1: // RAFT组
					CanvasItem canvasItem = new CanvasItem();
					canvasItem.setShowTitle(false);
					DynamicForm form = new DynamicForm();
					form.setWidth100();
					form.setMargin(0);
					form.setTitleAlign(Alignment.LEFT);
					SelectItem selectRaftItem = new SelectItem();
					selectRaftItem.setColSpan(2);
					selectRaftItem.setShowTitle(false);
					selectRaftItem.setWidth("*");
					selectRaftItem.setHeight("*");
					selectRaftItem.setAlign(Alignment.CENTER);
					selectRaftItem.setMultiple(true);
					selectRaftItem.setMultipleAppearance(MultipleAppearance.PICKLIST);
					// The map is copied into a LinkedHashMap before it is handed to setValueMap.
					selectRaftItem.setValueMap(new java.util.LinkedHashMap(bpRaftNameMap));
					// Pre-selects the RAFT groups already assigned to this row.
					String[] str = CStringUtil.splitString(bpGroupRaftNameMap.get(element), ",");
					selectRaftItem.setValues(str);
					selectRaftItem.addChangedHandler(new ChangedHandler() {
						@Override
						public void onChanged(ChangedEvent event) {
							// A null value means every RAFT was deselected. The group is kept with
							// an empty string, and a warning tells the user it will be ignored.
							if (event.getValue() == null) {
								SimpleMessageDialog.openWarning("BP组可以不包含任何BP-RAFT组,但没有实际意义,搭建过程中将会直接忽略!");
								bpGroupRaftNameMap.put((String) element, "");
								refreshElement(element);
								return;
							}
							bpGroupRaftNameMap.put((String) element, event.getValue() + "");
							refreshElement(element);
						}
					});
					form.setFields(selectRaftItem);
					canvasItem.setCanvas(form);
					return canvasItem;
				}
				return super.getColumnEditor(element, columnIndex, rowNum, context);
			}
		};
		table.setWidth100();
		table.setHeight("50%");
		table.setStyleName("unBorderTop");
		return table;
	}

	/**
	 * Collects the distinct, non-empty domain names already used in the table, in first-seen
	 * order, to serve as combo-box choices. Key and value are the same, so duplicate names
	 * collapse into one entry.
	 */
	final LinkedHashMap<String, String> getBpDomainMap(CommonTable table) {
		Object[] list = table.getElements();
		LinkedHashMap<String, String> bpDomianMap = new LinkedHashMap<String, String>();
		for (Object o : list) {
			if (((DeployBP) o).getDeployBpDomain() != null && CStringUtil.isNotEmpty(((DeployBP) o).getDeployBpDomain().getName())) {
				bpDomianMap.put(((DeployBP) o).getDeployBpDomain().getName(), ((DeployBP) o).getDeployBpDomain().getName());
			}
		}
		return bpDomianMap;
	}

	// BP域和BP
	private CommonTable createBpDomainTable() {
		CommonTable domianTable = new CommonTable() {

			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "BP", "BP域", "" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				Object value = null;
				switch (columnIndex) {
				case 0:
					value = 180;
					break;
				case 1:
					value = 150;
					break;
				default:
					value = "*";
				}
				return value;
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				Alignment value = null;
				switch (columnIndex) {
				case 0:
				case 1:
					value = Alignment.LEFT;
					break;
				default:
					value = super.getColumnAlign(columnIndex);
				}
				return value;
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Object value = null;
				DeployBP deployBp = (DeployBP) element;
				switch (columnIndex) {
				case 0:
					// Shows the instance with its RAFT group, for example "bp1 (R1)".
					value = deployBp.getInstName() + " (" + deployBp.getDeployRaft().getName() + ")";
					break;
				case 1:
					if (deployBp.getDeployBpDomain() == null) {
						value = "";
					} else {
						value = deployBp.getDeployBpDomain().getName();

					}

					break;
				}
				return value;
			}

			@Override
			protected boolean canModify(Object element, int columnIndex) {
				switch (columnIndex) {
				case 0:
					break;
				case 1:
					return true;
				}
				return false;
			}

			// A blank or whitespace-only value clears the domain. Any other value becomes a new
			// domain object with the trimmed name, and beforeNextPageShow later merges objects
			// that share a name.
			@Override
			protected void modify(Object element, int columnIndex, Object newValue) {
				DeployBP deployBP = (DeployBP) element;
				switch (columnIndex) {
				case 0:
					break;
				case 1:
					if (newValue == null || CStringUtil.isEmpty(newValue.toString().trim())) {
						deployBP.setDeployBpDomain(null);
					} else {
						deployBP.setDeployBpDomain(new DeployBpDomain());
						deployBP.getDeployBpDomain().setName(newValue.toString().trim());
					}
				}
			}

			@Override
			protected boolean canCustomizerEditor() {
				return true;
			}

			@Override
			protected FormItem getColumnEditor(Object element, int columnIndex, int rowNum, ListGridEditorContext context) {
				switch (columnIndex) {
				case 1: // BP域
					// A combo box, so the user can pick an existing domain or type a new one. The
					// choices are recomputed from the table each time the editor opens.
					ComboBoxItem bpGroupItem = new ComboBoxItem();
					bpGroupItem.setShowTitle(false);
					bpGroupItem.setAlign(Alignment.CENTER);
					bpGroupItem.setColSpan(1);
					bpGroupItem.setValueMap(getBpDomainMap(this));
					return bpGroupItem;
				default:
					// For other columns, the default editor commits its value when focus leaves,
					// and pressing Enter ends editing.
					FormItem formItem = super.getColumnEditor(columnIndex, columnIndex, rowNum, context);
					if (formItem != null) {
						formItem.addBlurHandler(new EditorExitHandler() {

							public void onEditorExit(EditorExitEvent event) {
								Object newValue = event.getValue();
								// The value is applied only if it passes validation and the column
								// can be modified or is boolean. The row is refreshed in either
								// case.
								if (isValueValid(element, rowNum, columnIndex, newValue) && (canModify(element, columnIndex) || getColumnType(columnIndex) == ListGridFieldType.BOOLEAN)) {
									modify(element, columnIndex, newValue);
								}
								refreshElement(element);
							}
						});
						formItem.addKeyPressHandler(new KeyPressHandler() {

							public void onKeyPress(KeyPressEvent event) {
								if ("enter".equalsIgnoreCase(event.getKeyName())) {
									// Enter is cancelled, and then editing on the group table is
									// cancelled.
									event.cancel();
									bpGroupTable.cancelEditing();
								}
							}
						});
					}
					return formItem;
				}
			}
		};
		domianTable.setWidth100();
		domianTable.setHeight("50%");
		domianTable.setStyleName("borderLeftAndRight");
		domianTable.addRightMouseDownHandler(new RightMouseDownHandler() {

			public void onRightMouseDown(RightMouseDownEvent event) {
				// Every right-button press calls selectElement with -1 on the domain table.
				bpDomainTable.selectElement(-1);
			}
		});
		return domianTable;
	}
}
