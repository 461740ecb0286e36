/*
 * Lets the user move tablespaces between rafts: pick a source raft, tick some of its tablespaces,
 * pick a target raft and a move mode, and the resulting list is handed to afterNewTs.
 * createFormItems builds the two raft combos, the checkbox table and the mode radio. initDialog
 * then fills the combos from the raftTsMap keys according to each raft's operation code, so it
 * relies on the form already existing. Changing the source combo reloads the table from raftTsMap,
 * leaving out excludeTsSet names. checkFields gates okPressed, which writes from, to, mode and
 * type onto the selected Tablespace objects themselves.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy2.redeploy;

import com.norrolix.agent.plugin.deploy.model.dpc.DeployRaft;
import com.norrolix.agent.plugin.deploy.model.redeploy.Tablespace;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.TextMatchStyle;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <pre>
 * 移动表空间增加
 *
 */
public class RedeployMoveTablespaceAddDialog extends BaseDialog {

	/**
	 * Source raft combo; its values are raft names, resolved to rafts through raftMap, and a
	 * change refills tsTable.
	 */
	private ComboBoxItem raftFromItem;

	private ComboBoxItem raftToItem;

	/**
	 * Checkbox table listing the source raft's tablespaces; its selection is exactly what
	 * okPressed moves.
	 */
	private CommonTable tsTable;

	/**
	 * Value is a Tablespace.Mode name, turned back into the enum with valueOf in okPressed.
	 */
	private RadioGroupItem modeRadio;

	/**
	 * Tablespace names that are never offered in the table, whatever raft is chosen.
	 */
	private Set<String> excludeTsSet;
	
	/**
	 * Tablespaces of each raft, keyed by the raft itself; the combo values are raft names, turned
	 * back into rafts through raftMap.
	 */
	private Map<DeployRaft, List<Tablespace>> raftTsMap;
	
	/**
	 * Name-to-raft lookup used by both combos, the pick list formatter and validation.
	 */
	private Map<String, DeployRaft> raftMap;
	
	public RedeployMoveTablespaceAddDialog(Deploy deploy, Map<String, DeployRaft> raftMap, Set<String> excludeTsSet) {
		this.raftTsMap = deploy.getRaftTsMap();
		this.raftMap = raftMap;
		this.excludeTsSet = excludeTsSet;
	}

	@Override
	protected String getDialogImg() {
		return Images.ADD;
	}

	@Override
	protected String getDialogTitle() {
		return "添加迁移表空间";
	}

	@Override
	protected int getDialogSize() {
		return 2;
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		form.setCellPadding(5);
		form.setColWidths(new Object[] { 150, "*" });
		form.setTitleAlign(Alignment.LEFT);

		List<FormItem> items = createFormItems();
		form.setFields(items.toArray(new FormItem[items.size()]));

		layout.addMember(form);
	}

	@Override
	protected void initDialog() {
		this.raftTsMap.keySet().stream().filter(raft -> {
			return raft.getOperation() == 0 || raft.getOperation() == 2;
		});
		
		// The source list takes unchanged (0) and deleted (2) rafts and the target list takes
		// unchanged (0) and added (1) rafts; other codes land in neither. For rafts A(0), B(1),
		// C(2) the source offers A and C, the target A and B.
		Map<String, String> raftFromMap = new LinkedHashMap<>(); 
		Map<String, String> raftToMap = new LinkedHashMap<>();
		// operation: 0 unchanged, 1 added, 2 deleted
		this.raftTsMap.keySet().forEach(raft -> {
			String raftName = raft.getName();
			switch (raft.getOperation()) {
			case 0:
				raftFromMap.put(raftName, raftName);
				raftToMap.put(raftName, raftName);
				break;
			case 1:
				raftToMap.put(raftName, raftName);
				break;
			case 2:
				raftFromMap.put(raftName, raftName);
				break;
			}
		});
		
		raftFromItem.setValueMap(new java.util.LinkedHashMap(raftFromMap));
		raftToItem.setValueMap(new java.util.LinkedHashMap(raftToMap));
	}

	@Override
	protected boolean checkFields() {
		// A typed name that matches no raft gives a null lookup and is rejected like an empty
		// value; checks run source, selection, target, then distinctness, and only the first
		// failure is shown.
		if (raftFromItem.getValue() == null || raftMap.get(raftFromItem.getValueAsString()) == null) {
			SimpleMessageDialog.openError("源RAFT组不能为空!");
			return false;
		} else if (this.tsTable.getSelectElements().length == 0) {
			SimpleMessageDialog.openError("至少选择一个表空间!");
			return false;
		} else if (raftToItem.getValue() == null || raftMap.get(raftToItem.getValueAsString()) == null) {
			SimpleMessageDialog.openError("目标RAFT组不能为空!");
			return false;
		} else if (raftMap.get(raftFromItem.getValueAsString()).equals(raftMap.get(raftToItem.getValueAsString()))) {
			SimpleMessageDialog.openError("源RAFT组不能与目标RAFT组相同!");
			return false;
		}

		return true;
	}

	@Override
	protected void okPressed() {
		List<Tablespace> tsList = new ArrayList<>();
		
		DeployRaft raftFrom = raftMap.get(raftFromItem.getValueAsString());
		DeployRaft raftTo = raftMap.get(raftToItem.getValueAsString());
		// valueOf needs an exact Mode name; the radio's default value supplies one before the user
		// touches it.
		Tablespace.Mode mode = Tablespace.Mode.valueOf(modeRadio.getValueAsString());
		
		// A source raft being deleted (2) gives MOVE_BEFORE_DELETE; since the source combo offers
		// only codes 0 and 2, an unchanged source gives MOVE_AFTER_ADD.
		Tablespace.Type type = raftFrom.getOperation() == 2 
				? Tablespace.Type.MOVE_BEFORE_DELETE 
				: Tablespace.Type.MOVE_AFTER_ADD;
		
		// Selected elements are the same Tablespace objects held in the raftTsMap lists, so these
		// setters change the deploy's data in place.
		for (Object obj : this.tsTable.getSelectElements()) {
			Tablespace ts = (Tablespace) obj;
			ts.setFrom(raftFrom.getName());
			ts.setTo(raftTo.getName());
			ts.setMode(mode);
			ts.setType(type);
			
			tsList.add(ts);
		}

		// The hook sees the list before the base class handles OK.
		afterNewTs(tsList);
		
		super.okPressed();
	}
	
	/**
	 * 子类重写来获取新建的迁移表空间
	 * @param ts
	 */
	protected void afterNewTs(List<Tablespace> ts){
		
	}
	
	protected List<FormItem> createFormItems() {
		List<FormItem> items = new ArrayList<>();

		ListGrid pickListProperties = new ListGrid();
		// One formatter is shared by both combos: it looks the value up in raftMap, so every
		// offered name must be a key there, and prefixes a coloured tag for added (1) or deleted
		// (2) rafts.
		pickListProperties.setCellFormatter(new CellFormatter() {
			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				String raftName = (String)value;
				DeployRaft raft = raftMap.get(raftName);
				
				String showName = null;
				switch (raft.getOperation()) {
				case 1:
					showName = new StringBuilder().append(StyleUtil.cusColorString("#82B366", null, "新", true, true, "0.35em", null, false, null, false)).append(CStringUtil.getHtmlBlankSpace(1)).append(raft.getName()).toString();
					break;
				case 2:
					showName = new StringBuilder().append(StyleUtil.cusColorString("#B85450", null, "删", true, true, "0.35em", null, false, null, false)).append(CStringUtil.getHtmlBlankSpace(1)).append(raft.getName()).toString();
					break;
				default:
					showName = raft.getName();
					break;
				}
				
				return showName;
			}
		});;

		raftFromItem = new ComboBoxItem();
		raftFromItem.setTitle("*源RAFT组");
		raftFromItem.setWidth("*");
		raftFromItem.setColSpan(1);
		raftFromItem.setTextMatchStyle(TextMatchStyle.SUBSTRING);
		raftFromItem.setPickListProperties(pickListProperties);
		raftFromItem.setAttribute("pickListCellHeight", 30);
		raftFromItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				DeployRaft raft = raftMap.get(raftFromItem.getValueAsString());
				List<Tablespace> tsList = raft == null ? null : raftTsMap.get(raft);
				// With no matching raft or no tablespace list the table is emptied; otherwise
				// names in excludeTsSet are filtered out. For tablespaces T1, T2, T3 with T2
				// excluded, rows T1 and T3 remain.
				tsTable.setElements(tsList == null ? new Object[0] : tsList.stream().filter(ts -> !excludeTsSet.contains(ts.getName())).toArray());
			}
		});
		items.add(raftFromItem);

		StaticTextItem tsTableTitleItem = new StaticTextItem();
		tsTableTitleItem.setTitle("*源RAFT组内表空间");
		tsTableTitleItem.setColSpan(2);
		items.add(tsTableTitleItem);

		// One name column with row checkboxes; getSelectElements on it drives both validation and
		// okPressed.
		tsTable = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "表空间名" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				return "*";
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				if (columnIndex == 0) {
					return ((Tablespace) element).getName();
				}

				return super.getColumnText(element, columnIndex);
			}

			@Override
			protected boolean showCheckBox() {
				return true;
			}
		};
		tsTable.setWidth100();
		tsTable.setHeight100();

		CanvasItem tableCanvas = new CanvasItem();
		tableCanvas.setWidth("*");
		tableCanvas.setHeight("*");
		tableCanvas.setColSpan(2);
		tableCanvas.setShowTitle(false);
		tableCanvas.setCanvas(tsTable);
		items.add(tableCanvas);

		raftToItem = new ComboBoxItem();
		raftToItem.setTitle("*目标RAFT组");
		raftToItem.setWidth("*");
		raftToItem.setColSpan(1);
		raftToItem.setTextMatchStyle(TextMatchStyle.SUBSTRING);
		raftToItem.setPickListProperties(pickListProperties);
		raftToItem.setAttribute("pickListCellHeight", 30);
		items.add(raftToItem);

		modeRadio = new RadioGroupItem();
		modeRadio.setTitle("*迁移方式");
		// Keys are enum names for valueOf, labels are the display strings; insertion order fixes
		// the button order.
		Map<String, String> valueMap = new LinkedHashMap<>(2);
		valueMap.put(Tablespace.Mode.NOT_READ_ONLY.name(), Tablespace.Mode.NOT_READ_ONLY.toShowString());
		valueMap.put(Tablespace.Mode.READ_ONLY.name(), Tablespace.Mode.READ_ONLY.toShowString());
		modeRadio.setValueMap(new java.util.LinkedHashMap(valueMap));
		modeRadio.setAttribute("defaultValue", Tablespace.Mode.NOT_READ_ONLY.name());
		modeRadio.setVertical(false);
		modeRadio.setWidth("*");
		modeRadio.setColSpan(1);
		items.add(modeRadio);

		return items;
	}
}
