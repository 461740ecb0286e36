/*
 * Supplies the property rows, dialog icon, object type name and DDL text for a trigger, by
 * overriding hooks of DatabaseObjectPropertyDialog. The rows are chosen by the trigger's numeric
 * type code, and each branch casts the trigger's target object to the matching model class. The
 * DDL comes from a shared asynchronous RPC service unless the definition is encrypted, in which
 * case a fixed placeholder comment is shown instead.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.ITriggerService;
import com.norrolix.dem.client.service.dbtool.manager.ITriggerServiceAsync;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.Trigger;
import com.norrolix.manager.model.View;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;
import java.util.List;

public class TriggerPropertyDialog extends DatabaseObjectPropertyDialog {
	/**
	 * Kept as a typed field so trigger-specific getters are reachable; the same object is also
	 * handed to the superclass constructor.
	 */
	private Trigger trigger;
	/**
	 * A single GWT RPC proxy, created once from the ITriggerService interface and shared by every
	 * dialog instance.
	 */
	private static final ITriggerServiceAsync triggerService = (ITriggerServiceAsync) GWT
			.create(ITriggerService.class);
	public TriggerPropertyDialog(HttpSession httpSession, Trigger trigger){
		super( httpSession, trigger );
		this.trigger = trigger;
	}
	
	@Override
	protected PropertyItem[] getPropertyItems() {
		List<PropertyItem> itemList = new ArrayList<PropertyItem>();
		// The type code decides which class getTriggerObject is cast to, so a code that does not
		// match the object would throw ClassCastException. Every branch adds the name, owner
		// schema, creation time, encryption and compilable rows; the branches differ only in the
		// type label and the target row.
		if (trigger.getTrigType() == 4) { // table trigger
			Table table = (Table) trigger.getTriggerObject();
			itemList
					.add(new PropertyItem("触发器名", trigger.getName(), "触发器的名称"));
			itemList.add(new PropertyItem("所属模式名", trigger.getOwnerSchema()
					.getName(), "该触发器所属的模式名"));
			itemList.add(new PropertyItem("触发器类型", "表级触发器", "该触发器的类型"));
			// The target is shown schema-qualified, so table T in schema S appears as "S.T".
			itemList.add(new PropertyItem("触发表名", table.getSchema().getName()
					+ "." + table.getName(), "该触发器的触发表名"));
			itemList.add(new PropertyItem("创建时间", trigger.getCreateDate(),
					"该触发器创建的时间"));
			// Index 0 of strYN is shown when the flag is true and index 1 when it is false; the
			// compilable row uses the same pattern with isValid.
			itemList.add(new PropertyItem("加密定义", (trigger.isEncrypted() ? CStringUtil.strYN[0]
					: CStringUtil.strYN[1]), "是否对定义进行加密"));
			itemList.add(new PropertyItem("是否可编译", (trigger.isValid() ? CStringUtil.strYN[0]
					: CStringUtil.strYN[1]), "该触发器是否可编译"));
		} else if (trigger.getTrigType() == 8) { // instead of view
			View view = ((View) trigger.getTriggerObject());
			itemList
					.add(new PropertyItem("触发器名", trigger.getName(), "触发器的名称"));
			itemList.add(new PropertyItem("所属模式名", trigger.getOwnerSchema()
					.getName(), "该触发器所属的模式名"));
			itemList
					.add(new PropertyItem("触发器类型", "INSTEAD OF 触发器", "该触发器的类型"));
			itemList.add(new PropertyItem("触发视图名", view.getSchema().getName()
					+ "." + view.getName(), "该触发器的触发视图名"));
			itemList.add(new PropertyItem("创建时间", trigger.getCreateDate(),
					"该触发器创建的时间"));
			itemList.add(new PropertyItem("加密定义", (trigger.isEncrypted() ? CStringUtil.strYN[0]
					: CStringUtil.strYN[1]), "是否对定义进行加密"));
			itemList.add(new PropertyItem("是否可编译", (trigger.isValid() ? CStringUtil.strYN[0]
					: CStringUtil.strYN[1]), "该触发器是否可编译"));
		} else if (trigger.getTrigType() == 2) { // schema trigger
			Schema schema = (Schema)trigger.getTriggerObject();
			itemList
					.add(new PropertyItem("触发器名", trigger.getName(), "触发器的名称"));
			itemList.add(new PropertyItem("所属模式名", trigger.getOwnerSchema()
					.getName(), "该触发器所属的模式名"));
			itemList.add(new PropertyItem("触发器类型", "模式级触发器", "该触发器的类型"));
			// Unlike the table and view branches, the target here is the schema name alone, with
			// no qualifier.
			itemList.add(new PropertyItem("触发模式名", schema.getName(), "该触发器的触发模式名"));
			itemList.add(new PropertyItem("创建时间", trigger.getCreateDate(),
					"该触发器创建的时间"));
			itemList.add(new PropertyItem("加密定义", (trigger.isEncrypted() ? CStringUtil.strYN[0]
					: CStringUtil.strYN[1]), "是否对定义进行加密"));
			itemList.add(new PropertyItem("是否可编译", (trigger.isValid() ? CStringUtil.strYN[0]
					: CStringUtil.strYN[1]), "该触发器是否可编译"));
		} else { // database trigger
			itemList
					.add(new PropertyItem("触发器名", trigger.getName(), "触发器的名称"));
			itemList.add(new PropertyItem("所属模式名", trigger.getOwnerSchema()
					.getName(), "该触发器所属的模式名"));
			itemList.add(new PropertyItem("触发器类型", "数据库级触发器", "该触发器的类型"));	
			itemList.add(new PropertyItem("创建时间", trigger.getCreateDate(),
					"该触发器创建的时间"));
			itemList.add(new PropertyItem("加密定义", (trigger.isEncrypted() ? CStringUtil.strYN[0]
					: CStringUtil.strYN[1]), "是否对定义进行加密"));
			itemList.add(new PropertyItem("是否可编译", (trigger.isValid() ? CStringUtil.strYN[0]
					: CStringUtil.strYN[1]), "该触发器是否可编译"));
		}
		// The order of the add calls is the order in which the rows are displayed.
		return itemList.toArray( new PropertyItem[0] );
	}

	@Override
	protected String getDialogImg() {
		return Images.TRIGGER;
	}

	@Override
	protected String getDatabaseObjectTypeName() {
		return "触发器";
	}

	@Override
	protected void buildDDL() {
		// Encrypted triggers never reach the server; the placeholder is set synchronously.
		if(trigger.isEncrypted()){
			setDDL("/*对象的定义被加密，不可见*/");
		}else{
			// setDDL is only called from onSuccess, so on failure this method opens an error
			// dialog with the exception and leaves the DDL unset.
			triggerService.getDDL(httpSession, trigger, new AsyncCallback<String>() {
				@Override
				public void onSuccess(String result) {
					setDDL(result);
				}

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取DDL失败", caught);
				}
			});
		}
	}

}
