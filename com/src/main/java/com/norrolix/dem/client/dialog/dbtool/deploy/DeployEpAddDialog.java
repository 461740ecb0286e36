/*
 * Dialog that adds deployment instances on one or more hosts chosen from metaData, optionally with
 * an instance type. The items from createFormItems appear above a checkbox table of hosts.
 * initDialog fills that table and picks a default type from the instances metaData already holds.
 * checkFields copies the checked hosts and chosen type into fields, and okPressed uses them to
 * create one instance per host through metaData. Subclasses can add form items and react to each
 * new instance through afterNewEp.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy;

import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

public class DeployEpAddDialog extends BaseDialog {

	protected DeployMetaData metaData;
	protected Mainframe selectMainframe;
	private List<Mainframe> selectMainframes;
	/**
	 * Stays -1 when there is no type selector, and is then passed unchanged to createNewEp.
	 */
	protected int selectEpType = -1;

	/**
	 * Created only when canSelectEpType is true, so later code checks it for null.
	 */
	protected SelectItem epTypeSelectItem;
	protected CommonTable mfTable;

	private boolean canSelectEpType = false;

	public DeployEpAddDialog(DeployMetaData metaData,
			Mainframe selectMainframe, boolean canSelectEpType) {
		this.metaData = metaData;
		this.selectMainframe = selectMainframe;
		this.canSelectEpType = canSelectEpType;
	}

	@Override
	protected String getDialogTitle() {
		return "添加实例";
	}

	@Override
	protected int getDialogSize() {
		return 2;
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		DynamicForm form = new DynamicForm();
		form.setPadding(6);
		form.setCellPadding(4);
		form.setHeight100();
		form.setWidth100();
		form.setColWidths("10%", "90%");

		// One column with the host name, and checkboxes so several hosts can be picked.
		mfTable = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "主机" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				return "*";
			}

			@Override
			protected boolean showCheckBox() {
				return true;
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Mainframe mf = (Mainframe) element;
				switch (columnIndex) {
				case 0:
					return mf.getName();
				default:
					return null;
				}
			}
		};
		mfTable.setWidth100();
		mfTable.setHeight100();

		CanvasItem mfItem = new CanvasItem();
		mfItem.setColSpan(2);
		mfItem.setTitle("主机列表");
		mfItem.setTitleOrientation(TitleOrientation.TOP);
		mfItem.setWidth("*");
		mfItem.setCanvas(mfTable);

		List<FormItem> items = new ArrayList<FormItem>();
		items.addAll(createFormItems());
		items.add(mfItem);

		form.setFields(items.toArray(new FormItem[items.size()]));

		layout.addMember(form);
	}

	/**
	 * 子类可重写createFormItems添加字段，这些字段排在主机列表之前
	 */
	protected List<FormItem> createFormItems() {
		List<FormItem> items = new ArrayList<FormItem>();

		if (canSelectEpType) {
			epTypeSelectItem = new SelectItem();
			epTypeSelectItem.setTitleAlign(Alignment.LEFT);
			epTypeSelectItem.setColSpan(1);
			epTypeSelectItem.setTitle("实例类型");
			epTypeSelectItem.setWrapTitle(false);
			epTypeSelectItem.setWidth("*");
			items.add(epTypeSelectItem);
		}
		return items;
	}

	@Override
	protected void initDialog() {
		if (epTypeSelectItem != null) {
			epTypeSelectItem.setValueMap(metaData.supportEpTypes(true));

			List<DeployEp> allEpList = metaData.getDeployEps();
			if (metaData.getType() == 8) {
				int dssEpCount = 0;
				int dcsEpCount = 0;

				for (DeployEp tmpEp : allEpList) {
					switch (tmpEp.getEpType()) {
					case 6:
						dssEpCount++;
						break;
					case 7:
						dcsEpCount++;
						break;
					default:
						break;
					}
				}

				// For metaData type 8, no type-7 instance yet gives 7, otherwise fewer than 100
				// type-6 instances gives 6, else 9; for example one type-7 and 100 type-6
				// instances give 9.
				if (dcsEpCount == 0) {
					epTypeSelectItem
							.setValue(7);
				} else {
					if (dssEpCount < 100) {
						epTypeSelectItem
								.setValue(6);
					} else {
						epTypeSelectItem
								.setValue(9);
					}
				}
			} else if (metaData.getType() == 9) {
				epTypeSelectItem.setValue(10);
			} else {
				int primaryEpCount = 0;
				int realTimeEpCount = 0;
				int timelyEpCount = 0;

				for (DeployEp tmpEp : allEpList) {
					switch (tmpEp.getEpType()) {
					case 1:
						primaryEpCount++;
						break;
					case 3:
						realTimeEpCount++;
						break;
					case 5:
						timelyEpCount++;
						break;
					default:
						break;
					}
				}

				// Both branches give 1 while no type-1 instance exists. After that, type 2 counts
				// type-3 instances and other types count type-5 ones, picking that type while the
				// count is under 8 and 4 from then on. For example, one type-1 and eight type-5
				// instances under a non-2 type give 4.
				if (metaData.getType() == 2) {
					if (primaryEpCount == 0) {
						epTypeSelectItem
								.setValue(1);
					} else if (realTimeEpCount < 8) {
						epTypeSelectItem
								.setValue(3);
					} else {
						epTypeSelectItem
								.setValue(4);
					}
				} else {
					if (primaryEpCount == 0) {
						epTypeSelectItem
								.setValue(1);
					} else if (timelyEpCount < 8) {
						epTypeSelectItem
								.setValue(5);
					} else {
						epTypeSelectItem
								.setValue(4);
					}
				}
			}
		}

		// Rows come from metaData.getSelectMainframes(); a host passed to the constructor starts
		// checked.
		mfTable.setElements(metaData.getSelectMainframes().toArray());
		if (selectMainframe != null) {
			mfTable.selectElement(selectMainframe);
		}
	}

	@Override
	protected boolean checkFields() {
		// At least one host must be checked; the list is rebuilt on each call, so okPressed sees
		// only the latest selection.
		Object[] elements = mfTable.getSelectElements();
		if (elements.length == 0) {
			SimpleMessageDialog.openError("请配置要在哪台主机上添加实例!");
			return false;
		} else {
			selectMainframes = new ArrayList<Mainframe>();
			for (Object element : elements) {
				selectMainframes.add((Mainframe) element);
			}
		}

		if (epTypeSelectItem != null) {
			// initDialog sets a value in every branch, so the selector holds integer text here;
			// this method returns true without calling the base checkFields.
			selectEpType = Integer.parseInt(epTypeSelectItem
					.getValueAsString());
		}

		return true;
	}

	@Override
	protected void okPressed() {
		List<DeployMainframe> mainframeList = metaData.getDeployMainframes();
		boolean newDeployMainframe = false;
		// The flag is reset per host, so the value given to afterNewEp describes that host alone.
		for (Mainframe tmpMainframe : selectMainframes) {
			newDeployMainframe = false;
			DeployMainframe mainframe = null;
			// Hosts are matched by name, and the first match wins.
			for (DeployMainframe tempDeployMainFrame : mainframeList) {
				if (tempDeployMainFrame.getMainframe().getName()
						.equals(tmpMainframe.getName())) {
					mainframe = tempDeployMainFrame;
					break;
				}
			}
			// An unmatched host gets a new DeployMainframe from metaData, added to mainframeList,
			// so a later selected host with the same name reuses it and reports false.
			if (mainframe == null) {
				newDeployMainframe = true;
				mainframe = metaData.createDeployMainframe(tmpMainframe);
				mainframeList.add(mainframe);
			}

			DeployEp newEp = metaData.createNewEp(mainframe, selectEpType);

			afterNewEp(newEp, newDeployMainframe);
		}

		// Runs only after an instance has been created for every selected host.
		super.okPressed();
	}

	/**
	 * 在创造了新的实例之后的回调方法
	 * 
	 * @param newEp
	 *            新产生的实例
	 * @param newDeployMainframe
	 *            新产生的实例所在的主机是否是新的主机
	 */
	protected void afterNewEp(DeployEp newEp, boolean newDeployMainframe) {
		// for override
	}
}
