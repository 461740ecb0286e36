/*
 * Dialog that applies IP wildcard patterns to every mainframe in a table in one step. The user
 * enters an inner pattern, an outer pattern or both. checkFields trims them and rejects the case
 * where both are empty. okPressed then scans each mainframe's IP list, assigns matching addresses
 * as inner or outer IP, refreshes the table and closes. Matching uses '*' wildcards through match
 * and split.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeInfo;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

class BatchConfigDialog extends BaseDialog {
	
	private TextItem innerText;
	private TextItem outerText;
	private String innerIp;
	private String outerIp;
	
	private Object[] mainframes = null;
	private CommonTable configTable;
	
	public BatchConfigDialog(CommonTable configTable){
		this.configTable=configTable;
		// The table's elements are captured when the dialog is built, and okPressed updates and
		// refreshes exactly these objects.
		this.mainframes = configTable.getElements();
	}
	
	@Override
	protected String getDialogTitle() {
		return "批量配置";
	}

	@Override
	protected int getDialogMMCButton() {
		return 4;
	}

	@Override
	protected int getDialogSize() {
		return 5;
	}
	protected void getDialogWidthAndHeight(){
		setWidth(420);
		setHeight(200);
	}
	
	@Override
	protected void createDialogArea(VLayout layout) {

		DynamicForm form = new DynamicForm();
		form.setNumCols(2);
		form.setCellPadding(10);
		form.setWidth100();
		form.setAutoHeight();
		form.setTitleAlign(Alignment.LEFT);
		form.setColWidths("60","*");
		layout.addMember(form);
		
		innerText= new TextItem();
		innerText.setTitle("内网");
		innerText.setShowTitle(true);
		innerText.setWidth("*");
		innerText.setColSpan(1);
		innerText.setHint("通配符'*', 示例: 192.168.1.*");
		innerText.setShowHintInField(true);
		
		outerText= new TextItem();
		outerText.setTitle("外网");
		outerText.setShowTitle(true);
		outerText.setWidth("*");
		outerText.setColSpan(1);
		outerText.setHint("通配符'*', 示例: 192.168.2.*");
		outerText.setShowHintInField(true);
		
		form.setItems(new FormItem[]{innerText,outerText});
	}
	
	@Override
	protected void initDialog() {
		super.initDialog();
	}
	
	@Override
	protected boolean checkFields() {
		// The trimmed patterns are kept in fields because okPressed reads them after validation.
		innerIp= innerText.getValueAsString();
		innerIp = CStringUtil.trimToEmpty(innerIp);

		outerIp = outerText.getValueAsString();
		outerIp = CStringUtil.trimToEmpty(outerIp);

		//innerText和outerText不能同时为空判断
		if (CStringUtil.isEmpty(innerIp) && CStringUtil.isEmpty(outerIp)) {
			SimpleMessageDialog.openError("内网和外网不能都为空!");
			return false;
		}
		
		return super.checkFields();
	}
	
	@Override
	protected void okPressed() {
		
		for (Object mainframe : mainframes) {
			MainframeInfo mfInfo = ((Mainframe)mainframe).getMfInfo();
			List<String> ipList = mfInfo.getIpListName();
			// An IP matching the inner pattern is not also tested against the outer one; if
			// several IPs match, the last match of each kind is the one kept.
			for (String ip : ipList) {
				if (CStringUtil.isNotEmpty(innerIp) && match(ip, innerIp)) {
					mfInfo.setInnerIp(ip);
					continue;
				}
				if (CStringUtil.isNotEmpty(outerIp) && match(ip, outerIp)) {
					mfInfo.setOuterIp(ip);
				}
			}
		}
		configTable.refreshElements(mainframes);
		
		// The dialog is destroyed directly rather than through the parent's okPressed.
		destroy();
	}
	
	// '*' matches any run of characters; the parts between wildcards must appear in order
	private boolean match(String ip, String ipPattern) {
		int idx = ipPattern.indexOf('*');
		if (idx < 0) {
			return CStringUtil.equalsIgnoreCase(ip, ipPattern);
		}
		int lastIndex = 0;
		String lastPart = "";
		String[] parts = split(ipPattern);
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i];
			lastIndex = ip.indexOf(part, lastIndex+lastPart.length());
			if (lastIndex < 0) {
				return false;
			}
			if (i == 0 && lastIndex != 0) {
				return false;
			}
			if (i == parts.length - 1 && !ip.endsWith(part)) {
				return false;
			}
			lastPart = part;
		}
		return true;
	}

	private String[] split(String ipPattern) {
		List<String> items = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ipPattern.length(); i++) {
			char chr = ipPattern.charAt(i);
			if (chr == '*') {
				// A '*' closes the current part, so leading, trailing or doubled wildcards yield
				// empty parts; the final add keeps the text after the last '*'.
				items.add(sb.toString());
				sb = new StringBuilder();
				continue;
			}
			sb.append(chr);
		}
		items.add(sb.toString());
		return items.toArray(new String[0]);
	}
	
}
