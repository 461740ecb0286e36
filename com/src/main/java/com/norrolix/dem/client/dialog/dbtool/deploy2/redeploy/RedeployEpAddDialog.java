/*
 * A dialog that collects one new instance for a redeployment: host, name, type, instance port, AP
 * port, an MP port for MP instances, and a RAFT group name. createDialogArea lays out the items
 * built by createFormItems, initDialog fills the type, host and RAFT choices, and checkFields
 * validates the entries in a fixed order. okPressed then builds a host record and an instance
 * through createNewAddEp, copies the form values onto it and passes it to the afterNewEp hook
 * before the base class finishes. Choosing MP locks the RAFT group to mpRaftName; other types
 * unlock it and clear it.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy2.redeploy;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployEp.EpType;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcEp;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcMetaData;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployMP;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployRaft;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.TextMatchStyle;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.IntegerItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 添加实例
 */
public class RedeployEpAddDialog extends BaseDialog {

	/** 实例名**/
	protected TextItem epNameItem;
	
	/** 实例类型**/
	protected SelectItem epTypeItem;
	
	/** 主机**/
	protected ComboBoxItem mfItem;
	
	/** 端口号**/
	protected IntegerItem portItem;
	
	/** AP端口号  **/
	protected IntegerItem apPortItem;
	
	/** MP端口号**/
	protected IntegerItem mpPortItem;
	
	/** raft组名**/
	protected ComboBoxItem raftItem;
	
	/**
	 * Metadata of the deployment being changed; it creates the host and instance records, and is
	 * cast to DeployDpcMetaData when the type list is filled.
	 */
	protected DeployMetaData metaData;
	
	/**
	 * Hosts the user can pick, keyed by the text shown in the host box; checkFields and okPressed
	 * look up the chosen entry by that trimmed text.
	 */
	protected LinkedHashMap<String, Mainframe> mfMap;
	
	/**
	 * RAFT group names offered in the group box.
	 */
	protected String[] existRaftNames;
	
	/**
	 * Group name forced on MP instances; the type handler writes it into the group box and
	 * disables the box.
	 */
	protected String mpRaftName;
	
	public RedeployEpAddDialog(Deploy deploy, LinkedHashMap<String, Mainframe> mfMap, String[] existRaftNames, String mpRaftName) {
		this.metaData = (DeployMetaData) deploy.getMetaData();
		
		this.mfMap = mfMap;
		
		this.existRaftNames = existRaftNames;
		
		this.mpRaftName = mpRaftName;
	}
	
	@Override
	protected String getDialogImg() {
		return Images.ADD;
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
		form.setWidth100();
		form.setHeight100();
		form.setCellPadding(5);
		// Two columns: a 150-pixel title column and a field column that takes the rest of the
		// width.
		form.setColWidths(new Object[] {150, "*"});
		form.setTitleAlign(Alignment.LEFT);
		
		// Fields come from createFormItems, so a subclass that overrides it changes what the form
		// shows.
		List<FormItem> items = createFormItems();
		form.setFields(items.toArray(new FormItem[items.size()]));
		
		layout.addMember(form);
	}

	@Override
	protected void initDialog() {
		// Uses the items assigned in createFormItems, so the form must be built first; the first
		// supported type is preselected.
		epTypeItem.setValueMap(((DeployDpcMetaData)metaData).supportEpTypes(true));
		epTypeItem.setDefaultToFirstOption(true);
		
		mpPortItem.hide();
		
		mfItem.setValueMap(this.mfMap.keySet().toArray(new String[this.mfMap.size()]));
		
		this.raftItem.setValueMap(this.existRaftNames);
	}

	@Override
	protected boolean checkFields() {
		String value = null;
		
		// Checks run host, name, instance port, AP port, MP port (MP only) and RAFT group; the
		// first failure shows an error, focuses that item and returns false.
		Mainframe mf = mfMap.get(CStringUtil.trimToEmpty(this.mfItem.getValueAsString()));
		if (mf == null) {
			SimpleMessageDialog.openError("主机不存在!");
			mfItem.focusInItem();
			return false;
		}
		
		value = CStringUtil.trimToEmpty(this.epNameItem.getValueAsString());
		if (CStringUtil.isEmpty(value)) {
			SimpleMessageDialog.openError("实例名不能为空!");
			epNameItem.focusInItem();
			return false;
		}
		
		int port = -1;
		
		// An empty or non-numeric entry makes parseInt throw and gives the numeric error; a number
		// such as 80 or 65535 parses but fails the 1024-65534 range.
		value = CStringUtil.trimToEmpty(this.portItem.getValueAsString());
		try {
			port = Integer.parseInt(value);
		} catch (Exception e) {
			SimpleMessageDialog.openError("请输入有效的数值类型!");
			portItem.focusInItem();
			return false;
		}
		if (port < 1024 || port > 65534) {
			SimpleMessageDialog.openError("端口的有效值范围为1024-65534!");
			portItem.focusInItem();
			return false;
		}
		
		value = CStringUtil.trimToEmpty(apPortItem.getValueAsString());
		try {
			port = Integer.parseInt(value);
		} catch (Exception e) {
			SimpleMessageDialog.openError("请输入有效的数值类型!");
			apPortItem.focusInItem();
			return false;
		}
		if (port < 1024 || port > 65534) {
			SimpleMessageDialog.openError("端口的有效值范围为1024-65534!");
			apPortItem.focusInItem();
			return false;
		}
		
		// The MP port is checked only for MP instances, since the box is hidden for the other
		// types.
		if (EpType.valueOf(this.epTypeItem.getValueAsString()) == EpType.MP) {
			value = CStringUtil.trimToEmpty(mpPortItem.getValueAsString());
			try {
				port = Integer.parseInt(value);
			} catch (Exception e) {
				SimpleMessageDialog.openError("请输入有效的数值类型!");
				mpPortItem.focusInItem();
				return false;
			}
			if (port < 1024 || port > 65534) {
				SimpleMessageDialog.openError("端口的有效值范围为1024-65534!");
				mpPortItem.focusInItem();
				return false;
			}
		}
		
		// For types other than MP the type handler clears this box, so a group must be typed or
		// picked.
		value = CStringUtil.trimToEmpty(raftItem.getValueAsString());
		if (CStringUtil.isEmpty(value)) {
			SimpleMessageDialog.openError("RAFT组名不能为空!");
			raftItem.focusInItem();
			return false;
		}
		
		return true;
	}

	@Override
	protected void okPressed() {
		// Repeats the host lookup from checkFields and copies the mainframe's id, addresses, agent
		// port, IP list and OS details into a deploy-side host record.
		Mainframe mf = mfMap.get(CStringUtil.trimToEmpty(this.mfItem.getValueAsString()));
		DeployMainframe deployMf = metaData.createDeployMainframe(mf.getId(), mf.getMfInfo().getOuterIp(), mf.getMfInfo().getInnerIp(),
				mf.getMfInfo().getAgentServicePort(), mf.getMfInfo().getIpList(), mf.getMfInfo().getOs(), mf.getMfInfo().getHostName(), mf.getMfInfo().getOsName());
		
		DeployEp addEp = this.createNewAddEp(deployMf, DeployEp.EpType.valueOf(this.epTypeItem.getValueAsString()));
		
		addEp.setInstName(CStringUtil.trimToEmpty(this.epNameItem.getValueAsString()));
		addEp.setNativeInstName(addEp.getInstName());
		
		// Ports are read as integers after checkFields has range-checked them; the casts below
		// need createNewAddEp to return a DeployDpcEp, and a DeployMP for MP.
		addEp.setInstPort(portItem.getValueAsInteger());
		((DeployDpcEp)addEp).setApPortNum(apPortItem.getValueAsInteger());
		if (addEp.getEpType() == EpType.MP) {
			((DeployMP)addEp).setMpPort(this.mpPortItem.getValueAsInteger());
		}
		
		((DeployDpcEp)addEp).setDeployRaft(new DeployRaft(CStringUtil.trimToEmpty(this.raftItem.getValueAsString())));
		
		// The hook sees the fully filled instance before the base class handles OK.
		this.afterNewEp(addEp);
		
		super.okPressed();
	}
	
	/**
	 * Empty here; a subclass overrides it to receive the new instance.
	 */
	protected void afterNewEp(DeployEp newEp) {
		
	}

	/**
	 * Overridable factory; by default the metadata creates the added instance for the given host
	 * and type.
	 */
	protected DeployEp createNewAddEp(DeployMainframe mainframe, EpType type) {
		return this.metaData.createAddEp(mainframe, type);
	}
	
	/**
	 * Items are added in display order: name, type, host, port, AP port, MP port, RAFT group.
	 */
	protected List<FormItem> createFormItems() {
		List<FormItem> items = new ArrayList<FormItem>();
		
		epNameItem = new TextItem();
		epNameItem.setTitle("*实例名");
		epNameItem.setWidth("*");
		epNameItem.setColSpan(1);
		
		items.add(epNameItem);
		
		epTypeItem = new SelectItem();
		epTypeItem.setTitle("*实例类型");
		epTypeItem.setWidth("*");
		epTypeItem.setColSpan(1);
		// Switching to MP shows the MP port and fixes the group to mpRaftName; switching away
		// hides the port, unlocks the group and clears it, so the MP group is not kept for an SP
		// or BP instance.
		epTypeItem.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				EpType epType = EpType.valueOf(RedeployEpAddDialog.this.epTypeItem.getValueAsString());
				if (epType == EpType.MP) {
					RedeployEpAddDialog.this.mpPortItem.show();
					
					RedeployEpAddDialog.this.raftItem.setDisabled(true);
					RedeployEpAddDialog.this.raftItem.setValue(RedeployEpAddDialog.this.mpRaftName);
				}
				else {
					RedeployEpAddDialog.this.mpPortItem.hide();
					RedeployEpAddDialog.this.raftItem.setDisabled(false);
					RedeployEpAddDialog.this.raftItem.setValue((String) null);
				}
			}
		});
		
		items.add(epTypeItem);
		
		// The host box resolves an id to a Mainframe through the same mfMap.
		mfItem = new MainframeComboBoxItem() {

			@Override
			protected Mainframe getMainframe(String id) {
				return RedeployEpAddDialog.this.mfMap.get(id);
			}
			
		};
		mfItem.setTitle("*主机");
		mfItem.setWidth("*");
		mfItem.setColSpan(1);
		items.add(mfItem);
		
		portItem = new IntegerItem();
		portItem.setTitle("*PORT_NUM");
		portItem.setWidth("*");
		portItem.setColSpan(1);
		// Only digits can be typed, but checkFields still parses and range-checks the value.
		portItem.setKeyPressFilter("[0-9]");
		
		items.add(portItem);
		
		apPortItem = new IntegerItem();
		apPortItem.setTitle("*AP_PORT_NUM");
		apPortItem.setWidth("*");
		apPortItem.setColSpan(1);
		apPortItem.setKeyPressFilter("[0-9]");
		
		items.add(apPortItem);
		
		mpPortItem = new IntegerItem();
		mpPortItem.setTitle("*MP_PORT");
		mpPortItem.setWidth("*");
		mpPortItem.setColSpan(1);
		mpPortItem.setKeyPressFilter("[0-9]");
		
		items.add(mpPortItem);
		
		raftItem = new ComboBoxItem();
		raftItem.setTitle("*RAFT组名");
		raftItem.setWidth("*");
		raftItem.setColSpan(1);
		// Typed text matches group names anywhere in the name, not only at the start.
		raftItem.setTextMatchStyle(TextMatchStyle.SUBSTRING);
		
		items.add(raftItem);
		
		return items;
	}
}
