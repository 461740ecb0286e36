/*
 * A dialog for adding MP, SP or BP endpoint instances to chosen mainframes in a deploy plan, built
 * on the generic endpoint add dialog. The constructor scans the existing endpoints to collect the
 * instance names in use and the raft groups that already hold a BP. initDialog picks a default
 * endpoint type from the current counts and fills the table with one row per selected mainframe.
 * Checking a row generates a unique instance name through the metadata, and unchecking it releases
 * the name. checkFields captures the checked rows and the type, and okPressed then turns each row
 * into an endpoint, creating deploy mainframes where needed.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy2.dpc;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployEp.EpType;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployBP;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcEp;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcEpInitParam;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcMetaData;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.DeployEpAddDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionUpdatedEvent;
import com.smartgwt.client.widgets.grid.events.SelectionUpdatedHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class DeployDpcEpAddDialog extends DeployEpAddDialog {
	/**
	 * Instance names already taken. The constructor seeds it from every existing endpoint, the
	 * selection handler adds each generated name and removes released ones, and newEpName receives
	 * it to avoid duplicates.
	 */
	protected Set<String> instNameSet = new HashSet<>();
	protected ComboBoxItem raftSelectItem;
	/**
	 * Member count per raft group over BP and SP endpoints, e.g. two BPs and one SP in raft "r1"
	 * give "r1" -> 3.
	 */
	private Map<String, Integer> raftNameMap = new HashMap<>();
	/**
	 * Raft groups that already contain a BP, with key equal to value, sorted by plain string order
	 * so lastKey is the greatest name; note "r10" sorts before "r2".
	 */
	private TreeMap<String, String> bpRaftNameMap = new TreeMap<>(new Comparator<String>() {

		@Override
		public int compare(String o1, String o2) {
			return o1.compareTo(o2);
		}
	});
	/**
	 * Filled by checkFields and read by okPressed, so checkFields has to succeed before okPressed
	 * runs.
	 */
	private List<DpcMainframe> selectMainframes;

	public DeployDpcEpAddDialog(Deploy deploy, Mainframe selectMainframe) {
		super(deploy, selectMainframe, true, null);
		for (DeployMainframe mf : metaData.getDeployMainframes()) {
			for (DeployEp ep : mf.getEpList()) {
				instNameSet.add(ep.getInstName());
				if (ep.getEpType() == EpType.BP || ep.getEpType() == EpType.SP) {
					// The cast relies on every BP and SP endpoint being a DeployDpcEp.
					String raftName = ((DeployDpcEp) ep).getDeployRaft().getName();
					// 有几个ep，代表该raft组有几个成员
					if (!raftNameMap.containsKey(raftName)) {
						raftNameMap.put(raftName, 1);
					} else {
						raftNameMap.put(raftName, raftNameMap.get(raftName) + 1);
					}
					// 记录已有BP所在的raft组
					if (ep.getEpType() == EpType.BP) {
						bpRaftNameMap.put(raftName, raftName);
					}
				}
			}
		}
	}

	@Override
	protected void initDialog() {
		List<DeployEp> allEpList = metaData.getDeployEps();
		int mpEpCount = 0;
		int spEpCount = 0;
		int bpEpCount = 0;
		for (DeployEp tmpEp : allEpList) {
			switch (tmpEp.getEpType()) {
			case BP:
				bpEpCount++;
				break;
			case MP:
				mpEpCount++;
				break;
			case SP:
				spEpCount++;
				break;
			}
		}
		// MP is offered as a type only while there are fewer than 9 MP endpoints.
		LinkedHashMap<String, String> valueMap = ((DeployDpcMetaData) metaData).supportEpTypes(mpEpCount < 9 ? true : false);
		epTypeSelectItem.setValueMap(valueMap);
		// Default type: SP if none exists yet, otherwise BP under 1024, then MP under 9, then SP
		// under 1024, else BP; e.g. 1 SP, 1024 BPs and 3 MPs give MP.
		if (spEpCount == 0) {
			epTypeSelectItem.setValue(EpType.SP.toString());
		} else if (bpEpCount < 1024) {
			epTypeSelectItem.setValue(EpType.BP.toString());
		} else if (mpEpCount < 9) {
			epTypeSelectItem.setValue(EpType.MP.toString());
		} else if (spEpCount < 1024) {
			epTypeSelectItem.setValue(EpType.SP.toString());
		} else {
			epTypeSelectItem.setValue(EpType.BP.toString());
		}
		// setValue alone does not run the changed handler, so the event is fired here to set up
		// the raft combo and shadow column for the default type.
		epTypeSelectItem.fireEvent(new ChangedEvent(epTypeSelectItem.getJsObj()));

		// Rows start with no instance name, so no name is reserved until a row is checked.
		DpcMainframe[] elements = new DpcMainframe[deploy.getSelectMainframes().size()];
		for (int i = 0; i < elements.length; i++) {
			elements[i] = new DpcMainframe(deploy.getSelectMainframes().get(i));
		}
		mfTable.setElements(elements);
	}

	@Override
	protected CommonTable createTable() {
		// Columns are host, instance name and shadow flag; only the shadow column is editable,
		// shown as a boolean.
		final CommonTable ret = new CommonTable() {

			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "主机", "实例名", "影子库" };
			}

			@Override
			protected Object getColumnWidthCommon(final int columnIndex) {
				return "*";
			}

			@Override
			protected boolean showCheckBox() {
				return true;
			}

			@Override
			protected Object getColumnText(final Object element, final int columnIndex) {

				switch (columnIndex) {
				case 0:
					return ((DpcMainframe) element).mf.getName();
				case 1:
					return ((DpcMainframe) element).instName;
				case 2:
					return ((DpcMainframe) element).shadow;
				default:
					break;
				}

				return null;
			}

			@Override
			protected boolean canModify(Object element, int columnIndex) {
				// 影子库指示器
				if (columnIndex == 2) {
					return true;
				}
				return false;
			}

			@Override
			protected ListGridFieldType getColumnType(int columnIndex) {
				// 影子库指示器
				if (columnIndex == 2) {
					return ListGridFieldType.BOOLEAN;
				}
				return super.getColumnType(columnIndex);
			}

			@Override
			protected void modify(Object element, int columnIndex, Object newValue) {
				// 影子库指示器
				if (columnIndex == 2) {
					// The value goes through a string, so only "true" (any case) gives true; null
					// becomes "" and so false.
					String value = CStringUtil.trimToEmpty(CStringUtil.toString(newValue));
					((DpcMainframe) element).shadow = Boolean.valueOf(value);
				}
			}
		};

		ret.addSelectionUpdatedHandler(new SelectionUpdatedHandler() {

			@Override
			public void onSelectionUpdated(final SelectionUpdatedEvent event) {
				DeployDpcMetaData meta = (DeployDpcMetaData) metaData;

				// Runs on every selection change and keeps instNameSet in step with the names held
				// by the rows.
				Object[] allElements = ret.getElements();
				List<Object> selectedElements = Arrays.asList(ret.getSelectElements());

				// Unchecked rows give their name back, so checking them again produces a fresh
				// name for the type or raft chosen at that moment.
				for (Object ele : allElements) {
					if (!selectedElements.contains(ele)) {
						if (CStringUtil.isNotEmpty(((DpcMainframe) ele).instName)) {
							instNameSet.remove(((DpcMainframe) ele).instName);
							((DpcMainframe) ele).instName = "";
						}
					}
				}
				// Rows that already have a name keep it; only newly checked rows get one.
				for (Object ele : selectedElements) {
					if (CStringUtil.isEmpty(((DpcMainframe) ele).instName)) {
						EpType epType = EpType.valueOf(epTypeSelectItem.getValueAsString());
						DeployDpcEpInitParam epInitParam = (DeployDpcEpInitParam) meta.getDeployEpInitParams();
						Object[] nameResult = null;
						if (epType == EpType.BP) {
							String instNamePrefix = epInitParam.getBpInstNamePrefix();
							String raftName = raftSelectItem.getValueAsString();
							// The BP prefix ends with the 1-based position of the chosen raft in
							// the metadata's BP raft list, or list size plus one for a new raft;
							// with [r1, r2], choosing r2 gives prefix+"2" and a new name gives
							// prefix+"3".
							int seqNo = meta.getBpRaftNames().indexOf(raftName);
							if (seqNo != -1) {
								nameResult = meta.newEpName(instNamePrefix + (seqNo + 1), instNameSet, epType);
							} else {
								nameResult = meta.newEpName(instNamePrefix + (meta.getBpRaftNames().size() + 1), instNameSet, epType);
							}
						} else if (epType == EpType.MP) {
							String instNamePrefix = epInitParam.getMpInstNamePrefix();
							nameResult = meta.newEpName(instNamePrefix, instNameSet, epType);
						} else if (epType == EpType.SP) {
							String instNamePrefix = epInitParam.getSpInstNamePrefix();
							nameResult = meta.newEpName(instNamePrefix, instNameSet, epType);
						}
						((DpcMainframe) ele).instName = (String) nameResult[0];
						((DpcMainframe) ele).weightInRaft = (int) nameResult[1];
						// newEpName returns {name, weight}; adding the name right away makes the
						// next row in this loop get a different one.
						instNameSet.add(((DpcMainframe) ele).instName);
					}
				}

				ret.refreshAllElements();
			}
		});

		return ret;
	}

	@Override
	protected List<FormItem> createFormItems() {
		List<FormItem> items = super.createFormItems();

		epTypeSelectItem.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				EpType selectEpType = EpType.valueOf(epTypeSelectItem.getValueAsString());
				if (selectEpType == EpType.BP) {
					raftSelectItem.show();
					// Copying into a LinkedHashMap keeps the sorted order of the keys in the
					// combo.
					raftSelectItem.setValueMap(new java.util.LinkedHashMap(bpRaftNameMap));
					// 智能选择raft
					if (bpRaftNameMap.size() > 0) {
						// Defaults to the last raft in string order, or to the raft prefix plus
						// "1" when no BP exists yet.
						raftSelectItem.setValue(bpRaftNameMap.lastKey());
					} else {
						raftSelectItem.setValue(((DeployDpcEpInitParam) ((DeployDpcMetaData) metaData).getDeployEpInitParams()).getBpRaftNamePrefix() + "1");
					}
				} else {
					raftSelectItem.hide();
				}
				// SP endpoints have no shadow setting, so the shadow column is hidden for SP and
				// shown for other types.
				if (selectEpType == EpType.SP) {
					// 隐藏影子库指示列
					mfTable.hideFields(mfTable.getAllFields()[3]);
				} else {
					// 显示影子库指示列
					mfTable.showFields(mfTable.getAllFields()[3]);
				}
				// Names depend on the type, so the selection is cleared after a type change.
				mfTable.deselectAllRecords();
			}
		});

		// The type handler above reads this field when it fires, so the event must not be fired
		// before this assignment.
		raftSelectItem = new ComboBoxItem();
		raftSelectItem.setTitleAlign(Alignment.LEFT);
		raftSelectItem.setColSpan(1);
		raftSelectItem.setTitle("RAFT组");
		raftSelectItem.setWrapTitle(false);
		raftSelectItem.setWidth("*");
		raftSelectItem.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				// BP names depend on the chosen raft, so the selection is cleared when the raft
				// changes.
				mfTable.deselectAllRecords();
			}
		});

		items.add(raftSelectItem);

		return items;
	}

	@Override
	protected DeployEp createNewEp(DeployMainframe mainframe, EpType type) {
		// A raft name is passed only for BP; other types get null.
		return metaData.createNewEp(mainframe, type, type == EpType.BP ? raftSelectItem.getValueAsString() : null, false);
	}

	protected DeployEp createNewEp(DeployMainframe mainframe, EpType type, String instName, int weightInRaft, boolean isShadow) {
		// Variant used by okPressed that carries the name, raft weight and shadow flag worked out
		// in the table.
		return ((DeployDpcMetaData) metaData).createNewEp(mainframe, type, type == EpType.BP ? raftSelectItem.getValueAsString() : null, instName, weightInRaft,
				isShadow);
	}

	@Override
	protected void afterNewEp(DeployEp newEp, boolean newDeployMainframe) {
		// The BP's raft is renamed to the trimmed combo text; an empty text leaves it unchanged.
		String raft = CStringUtil.trimToEmpty(raftSelectItem.getValueAsString());
		if (CStringUtil.isNotEmpty(raft) && newEp.getEpType() == DeployEp.EpType.BP) {
			((DeployBP) newEp).getDeployRaft().setName(raft);
		}
	}

	@Override
	protected boolean checkFields() {
		Object[] elements = mfTable.getSelectElements();
		// With no checked row the user gets an error and the dialog stays open.
		if (elements.length == 0) {
			SimpleMessageDialog.openError("请配置要在哪台主机上添加实例!");
			return false;
		}
		selectMainframes = new ArrayList<>();
		for (Object element : elements) {
			selectMainframes.add((DpcMainframe) element);
		}
		// 读取epType选择
		if (epTypeSelectItem != null) {
			selectEpType = EpType.valueOf(epTypeSelectItem.getValueAsString());
		}
		return true;
	}

	@Override
	protected void okPressed() {
		List<DeployMainframe> mainframeList = metaData.getDeployMainframes();
		boolean newDeployMainframe = false;
		for (DpcMainframe tmpMainframe : selectMainframes) {
			newDeployMainframe = false;
			// Reuses the deploy mainframe already present for this host, or builds one from its
			// host info, appends it to the metadata list and flags it as new for afterNewEp.
			DeployMainframe mainframe = this.getDeployMainframeFromMainframe(tmpMainframe.mf);
			if (mainframe == null) {
				newDeployMainframe = true;
				mainframe = metaData.createDeployMainframe(tmpMainframe.mf.getId(), tmpMainframe.mf.getMfInfo().getOuterIp(), tmpMainframe.mf.getMfInfo().getInnerIp(),
						tmpMainframe.mf.getMfInfo().getAgentServicePort(), tmpMainframe.mf.getMfInfo().getIpList(), tmpMainframe.mf.getMfInfo().getOs(),
						tmpMainframe.mf.getMfInfo().getHostName(), tmpMainframe.mf.getMfInfo().getOsName());
				mainframeList.add(mainframe);
			}
			afterNewEp(createNewEp(mainframe, selectEpType, tmpMainframe.instName, tmpMainframe.weightInRaft, tmpMainframe.shadow), newDeployMainframe);
		}
		// Closes the dialog once every checked row has become an endpoint.
		destroy();
	}

	/**
	 * Table row wrapping a mainframe with its generated instance name, raft weight and shadow
	 * flag; instName stays unset until the row is checked.
	 */
	private class DpcMainframe {
		Mainframe mf;
		String instName;
		int weightInRaft;
		boolean shadow;

		public DpcMainframe(Mainframe mf) {
			super();
			this.mf = mf;
		}

	}
}
