/*
 * Builds a deploy-wizard page with two editable tables. The upper table lists the RAFT groups from
 * the EMpp metadata, each with a BP group name to assign; the lower table lists BPs, each with an
 * optional BP domain name. When existing metadata is given, fillPage copies earlier assignments
 * onto the current rafts and BPs by matching names. afterCurrentPageShow then gives every raft
 * still lacking a group a shared default group and loads both tables. Each cell edit creates a
 * fresh group or domain object; beforeNextPageShow rejects rafts without a group, then rebinds all
 * rafts or BPs with the same name to one shared object before reporting success.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard.empp;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployBP;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployBpDomain;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployBpGroup;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployEMppMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployRaft;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.BaseDeployPage;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.RightMouseDownEvent;
import com.smartgwt.client.widgets.events.RightMouseDownHandler;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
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
 * The two table fields are only assigned in doCreatePageLayout, and the page-show callbacks
 * dereference them, so the layout must be built before either callback runs.
 */
public class DeployEMppBpPage extends BaseDeployPage {

	/**
	 * bp组
	 */
	protected CommonTable bpGroupTable;
	/**
	 * bp域
	 */
	protected CommonTable bpDomainTable;

	public DeployEMppBpPage(DeployMetaData metaData) {
		super("page_bp", metaData);
		setTitle("BP组和BP域配置");
		setDescription("配置BP组和BP域相关信息");
	}

	/**
	 * 进入下一页时执行的连带校验
	 */
	@Override
	public void beforeNextPageShow(BooleanCallback callback) {
		
		// Every raft row must carry a group: the first one without it shows an error naming the
		// raft, reports false to the callback and stops without merging anything.
		Object[] elements = bpGroupTable.getElements();
		Map<String, List<DeployRaft>> groupRaftMap = new HashMap<String, List<DeployRaft>>();
		for (Object element : elements) {
			if (((DeployRaft) element).getDeployBpGroup() == null) {
				SimpleMessageDialog.openError("RAFT组 " + ((DeployRaft) element).getName() + "需要指定BP组");
				callback.execute(false);
				return;
			}
			// Rafts are bucketed by group name rather than by object, because each edit in the
			// group column builds its own DeployBpGroup instance.
			List<DeployRaft> rafts = groupRaftMap.get(((DeployRaft) element).getDeployBpGroup().getName());
			if (rafts == null)
				rafts = new ArrayList<DeployRaft>();
			rafts.add(((DeployRaft) element));
			groupRaftMap.put(((DeployRaft) element).getDeployBpGroup().getName(), rafts);
		}
		elements = bpDomainTable.getElements();
		Map<String, List<DeployBP>> domainBpMap = new HashMap<String, List<DeployBP>>();
		for (Object element : elements) {
			// Unlike groups, a domain is optional: BPs without one are skipped and keep a null
			// domain.
			if (((DeployBP) element).getDeployBpDomain() == null)
				continue;
			List<DeployBP> bps = domainBpMap.get(((DeployBP) element).getDeployBpDomain().getName());
			if (bps == null)
				bps = new ArrayList<DeployBP>();
			bps.add(((DeployBP) element));
			domainBpMap.put(((DeployBP) element).getDeployBpDomain().getName(), bps);
		}
		// 同名的BP组/BP域合并为同一个对象
		for (Map.Entry<String, List<DeployRaft>> entry : groupRaftMap.entrySet()) {
			String groupName = entry.getKey();
			// One new object per name replaces whatever instances the rafts held, so rafts R1 and
			// R2 both set to "BG_1" end up referencing the same DeployBpGroup; only the name is
			// set on it, so any description on the old instances is not carried over.
			DeployBpGroup group = new DeployBpGroup();
			group.setName(groupName);
			for (DeployRaft raft : entry.getValue())
				raft.setDeployBpGroup(group);
		}
		for (Map.Entry<String, List<DeployBP>> entry : domainBpMap.entrySet()) {
			String domainName = entry.getKey();
			DeployBpDomain domain = new DeployBpDomain();
			domain.setName(domainName);
			for (DeployBP bp : entry.getValue())
				bp.setDeployBpDomain(domain);
		}
		callback.execute(true);
	}

	/**
	 * 进入该页面后执行的操作，为未指定BP组的RAFT组分配默认BP组并刷新表格
	 */
	@Override
	public void afterCurrentPageShow() {
		// bpGroupList holds only groups created in this call and starts empty. The first raft
		// without a group therefore gets a new group named BG_1, and every later raft without a
		// group reuses that same instance; rafts that already had a group, for example from
		// fillPage, keep it.
		List<DeployRaft> raftList = ((DeployEMppMetaData) metaData).getBpRaftList();
		List<DeployBpGroup> bpGroupList = new ArrayList<DeployBpGroup>();
		for (DeployRaft deployRaft : raftList) {
			if (deployRaft.getDeployBpGroup() == null) {
				if (bpGroupList.size() > 0)
					deployRaft.setDeployBpGroup(bpGroupList.get(0));
				else {
					DeployBpGroup newBpGroup = newDeployBpGroup(bpGroupList.toArray(new DeployBpGroup[0]));
					deployRaft.setDeployBpGroup(newBpGroup);
					bpGroupList.add(newBpGroup);
				}
			}
		}
		// The arrays hold the same raft and BP objects as the metadata lists, so edits made
		// through modify change the metadata objects themselves.
		bpGroupTable.setElements(raftList.toArray());
		List<DeployBP> bps = ((DeployEMppMetaData) metaData).getBpList();
		bpDomainTable.setElements(bps.toArray());
	}

	/**
	 * 用于据原有的配置数据来填充当前页面中。通常是拿出相关的数据结构然后处理
	 */
	@Override
	protected void fillPage(DeployMetaData existMetaData) {
		// Rafts are matched to the earlier configuration by name; the earlier group object is
		// taken over as is, and rafts with no match keep what they had. Each raft name must be
		// non-null for the equals call.
		List<DeployRaft> raftList = ((DeployEMppMetaData) metaData).getBpRaftList();
		List<DeployRaft> existRaftList = ((DeployEMppMetaData) existMetaData).getBpRaftList();
		for (DeployRaft raft : raftList) {
			for (DeployRaft existRaft : existRaftList) {
				if (raft.getName().equals(existRaft.getName())) {
					raft.setDeployBpGroup(existRaft.getDeployBpGroup());
					break;
				}
			}
		}
		List<DeployBP> bps = ((DeployEMppMetaData) metaData).getBpList();
		List<DeployBP> existBps = ((DeployEMppMetaData) existMetaData).getBpList();
		for (DeployBP bp : bps) {
			// BPs are matched by instance name; a null result means no match and leaves the BP's
			// current domain untouched.
			DeployBP existBp = findEpByInstanceName(existBps, bp.getInstName());
			if (existBp != null)
				bp.setDeployBpDomain(existBp.getDeployBpDomain());
		}
	}

	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		Label label = new Label();
		label.setContents(StyleUtil.formatAsFormTitle("BP组"));
		toolStrip.addMember(label);
		toolStrip.addFill();
		pageLayout.addMember(toolStrip);

		// Rows are DeployRaft objects; only column 1, the BP group name, is editable, and column 2
		// is an empty filler.
		bpGroupTable = new CommonTable() {

			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "RAFT组", "BP组", "" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				// The raft and group columns get fixed widths of 380 and 150; "*" lets the blank
				// last column take the remaining width.
				switch (columnIndex) {
				case 0:
					return 380;
				case 1:
					return 150;
				default:
					return "*";
				}
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				DeployRaft deployRaft = (DeployRaft) element;

				switch (columnIndex) {
				case 0:
					// Shows the raft name followed by its EP instance names, comma-separated with
					// no trailing comma: raft R1 with EPs a and b gives "R1[a,b]", and a raft with
					// no EPs gives "R1[]".
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < deployRaft.getEpList().size(); i++) {
						sb.append(deployRaft.getEpList().get(i).getInstName());
						if (i != deployRaft.getEpList().size() - 1)
							sb.append(",");
					}
					return deployRaft.getName() + "[" + sb.toString() + "]";
				case 1:
					if (deployRaft.getDeployBpGroup() == null)
						return "";
					else
						return deployRaft.getDeployBpGroup().getName();
				default:
					return "";
				}

			}

			@Override
			protected boolean canModify(Object element, int columnIndex) {
				switch (columnIndex) {
				case 0:
					return false;
				case 1:
					return true;
				default:
					return false;
				}
			}

			@Override
			protected void modify(Object element, int columnIndex, Object newValue) {
				// A blank or whitespace-only group name is refused with an error and the raft
				// keeps its previous group, so this editor cannot leave a raft without a group.
				if (newValue == null || CStringUtil.isEmpty(newValue.toString().trim())) {
					SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] + "不能为空!");
					return;
				}
				DeployRaft deployRaft = (DeployRaft) element;
				switch (columnIndex) {
				case 1:
					// Each edit creates a fresh DeployBpGroup carrying only the trimmed name, even
					// when another raft already uses that name; beforeNextPageShow later merges
					// such instances by name.
					deployRaft.setDeployBpGroup(new DeployBpGroup());
					deployRaft.getDeployBpGroup().setName(newValue.toString().trim());
					break;
				}
			}

			@Override
			protected boolean canCustomizerEditor() {
				return true;
			}

			@Override
			protected FormItem getColumnEditor(final Object element, final int columnIndex, final int rowNum, ListGridEditorContext context) {
				// The group column gets a combo box whose choices are the distinct group names
				// currently in this table, rebuilt each time this method is called.
				if (columnIndex == 1){
					ComboBoxItem bpGroupItem = new ComboBoxItem();
					bpGroupItem.setShowTitle(false);
					bpGroupItem.setAlign(Alignment.CENTER);
					bpGroupItem.setColSpan(1);
					bpGroupItem.setValueMap(getBpGroupMap(this));
					return bpGroupItem;
				}
				FormItem formItem = super.getColumnEditor(columnIndex, columnIndex, rowNum, context);
				if(formItem != null){
					// On blur, a value is written only if it passes isValueValid and the column is
					// modifiable or boolean-typed; the row is refreshed either way.
					formItem.addBlurHandler(new EditorExitHandler() {
						public void onEditorExit(EditorExitEvent event) {
							Object newValue = event.getValue();
							if (isValueValid(element, rowNum, columnIndex, newValue)) {
								if (canModify(element, columnIndex) || getColumnType(columnIndex) == ListGridFieldType.BOOLEAN) {
									modify(element, columnIndex, newValue);
								}
							}
							refreshElement(element);
						}
					});
					
					formItem.addKeyPressHandler(new KeyPressHandler(){
						@Override
						public void onKeyPress(KeyPressEvent event) {
							// Enter is swallowed, and editing of the group table is cancelled.
							if ("enter".equalsIgnoreCase(event.getKeyName())) {
								event.cancel();
								bpGroupTable.cancelEditing();
							}
						}
					});
					
				}
				return formItem;
			}
		};
		bpGroupTable.setWidth100();
		bpGroupTable.setHeight("50%");
		bpGroupTable.setStyleName("unBorderTop");
		pageLayout.addMember(bpGroupTable);

		label = new Label();
		label.setHeight(20);
		label.setContents(StyleUtil.formatAsFormTitle("BP域"));
		pageLayout.addMember(label);

		// The domain table comes from createTable and sits below the group table, each taking half
		// of the page height.
		bpDomainTable = createTable();
		bpDomainTable.setWidth100();
		bpDomainTable.setHeight("50%");
		bpDomainTable.setStyleName("unBorderBottom");
		bpDomainTable.addRightMouseDownHandler(new RightMouseDownHandler() {

			@Override
			public void onRightMouseDown(RightMouseDownEvent event) {
				// 右击时取消之前单击选中的单元格
				bpDomainTable.selectElement(-1);
			}
		});
		pageLayout.addMember(bpDomainTable);
	}

	/**
	 * 创建新的BP组
	 */
	private DeployBpGroup newDeployBpGroup(DeployBpGroup[] bpGroups) {
		// Tries BG_1, BG_2 and so on, and returns the first name not used by any given group. With
		// BG_1 and BG_2 present the result is BG_3; with an empty array it is BG_1.
		int i = 1;
		String newBpGroupName = "BG_" + i;
		while (containBpGroup(bpGroups, newBpGroupName))
			newBpGroupName = "BG_" + (++i);
		DeployBpGroup newBpGroup = new DeployBpGroup();
		newBpGroup.setName(newBpGroupName);
		newBpGroup.setDesc("BP组");
		return newBpGroup;
	}

	private boolean containBpGroup(DeployBpGroup[] elements, String rname) {
		// Uses an exact, case-sensitive name match, and every element must have a non-null name.
		for (DeployBpGroup element : elements) {
			if (element.getName().equals(rname))
				return true;
		}
		return false;
	}

	/**
	 * Both key and value are the group name, so the combo box shows and stores the name. The
	 * LinkedHashMap drops duplicate names and keeps first-seen row order: rows with BG_1, BG_2,
	 * BG_1 give BG_1, BG_2. Rafts with no group or an empty name add nothing.
	 */
	final LinkedHashMap<String, String> getBpGroupMap(CommonTable table) {
		Object[] elements = table.getElements();
		LinkedHashMap<String, String> bpGroupMap = new LinkedHashMap<String, String>();

		for (Object element : elements) {
			if (((DeployRaft) element).getDeployBpGroup() != null && CStringUtil.isNotEmpty(((DeployRaft) element).getDeployBpGroup().getName()))
				bpGroupMap.put(((DeployRaft) element).getDeployBpGroup().getName(), ((DeployRaft) element).getDeployBpGroup().getName());
		}
		return bpGroupMap;

	}
	
	/**
	 * Works like getBpGroupMap, but over BP rows and their domain names.
	 */
	final LinkedHashMap<String, String> getBpDomainMap(CommonTable table) {
		Object[] elements = table.getElements();
		LinkedHashMap<String, String> bpDomainMap = new LinkedHashMap<String, String>();

		for (Object element : elements) {
			if (((DeployBP) element).getDeployBpDomain() != null && CStringUtil.isNotEmpty(((DeployBP) element).getDeployBpDomain().getName()))
				bpDomainMap.put(((DeployBP) element).getDeployBpDomain().getName(), ((DeployBP) element).getDeployBpDomain().getName());
		}
		return bpDomainMap;

	}

	/**
	 * 创建表格
	 */
	protected CommonTable createTable() {
		// Rows are DeployBP objects: column 0 is the read-only instance name, column 1 the
		// optional domain and column 2 a blank filler.
		return new CommonTable() {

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
					break;
				}
				return value;
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				Alignment value = null;

				// The BP and domain columns are left-aligned; the filler column keeps the base
				// class alignment.
				switch (columnIndex) {
				case 0:
				case 1:
					value = Alignment.LEFT;
					break;
				default:
					value = super.getColumnAlign(columnIndex);
					break;
				}

				return value;
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Object value = null;
				DeployBP deployBp = (DeployBP) element;

				// For column 2 no case matches, so the text is null rather than an empty string.
				switch (columnIndex) {
				case 0:
					value = deployBp.getInstName();
					break;
				case 1:
					if (deployBp.getDeployBpDomain() == null)
						value = "";
					else
						value = deployBp.getDeployBpDomain().getName();
					break;
				}

				return value;
			}

			@Override
			protected boolean canModify(Object element, int columnIndex) {
				if (columnIndex == 1)
					return true;
				else
					return false;
			}

			@Override
			protected void modify(Object element, int columnIndex, Object newValue) {
				DeployBP deployBP = (DeployBP) element;

				switch (columnIndex) {
				case 1:
					// Unlike the group table, clearing the domain cell is allowed; it sets the
					// BP's domain to null, which beforeNextPageShow then skips.
					if (newValue == null || CStringUtil.isEmpty(newValue.toString().trim()))
						deployBP.setDeployBpDomain(null);
					else {
						// A non-blank value builds a new DeployBpDomain holding only the trimmed
						// name, merged with same-named domains in beforeNextPageShow.
						deployBP.setDeployBpDomain(new DeployBpDomain());
						deployBP.getDeployBpDomain().setName(newValue.toString().trim());
						break;
					}
				}
			}

			@Override
			protected boolean canCustomizerEditor() {
				return true;
			}

			@Override
			protected FormItem getColumnEditor(final Object element, final int columnIndex, final int rowNum, ListGridEditorContext context) {
				// The domain column's combo box offers the distinct domain names already present
				// in this table.
				if (columnIndex == 1){
					ComboBoxItem bpGroupItem = new ComboBoxItem();
					bpGroupItem.setShowTitle(false);
					bpGroupItem.setAlign(Alignment.CENTER);
					bpGroupItem.setColSpan(1);
					bpGroupItem.setValueMap(getBpDomainMap(this));
					return bpGroupItem;
				}
				FormItem formItem = super.getColumnEditor(columnIndex, columnIndex, rowNum, context);
				if(formItem != null){
					formItem.addBlurHandler(new EditorExitHandler() {
						public void onEditorExit(EditorExitEvent event) {
							Object newValue = event.getValue();
							if (isValueValid(element, rowNum, columnIndex, newValue)) {
								if (canModify(element, columnIndex) || getColumnType(columnIndex) == ListGridFieldType.BOOLEAN) {
									modify(element, columnIndex, newValue);
								}
							}
							refreshElement(element);
						}
					});
					formItem.addKeyPressHandler(new KeyPressHandler(){
						@Override
						public void onKeyPress(KeyPressEvent event) {
							// As in the group table, Enter is swallowed and
							// bpGroupTable.cancelEditing is called.
							if ("enter".equalsIgnoreCase(event.getKeyName())) {
								event.cancel();
								bpGroupTable.cancelEditing();
							}
						}
					});
					
				}
				return formItem;
			}
		};

	}
}
