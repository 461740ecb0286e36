/*
 * Shows a read-only view of a resource-limit profile: a general page with its name, a table of
 * limit name/value pairs supplied by the caller, and an SQL page when showDDLPage allows it. The
 * DDL is requested once, asynchronously, in the constructor and cached in profileDDL. buildDDL
 * only hands that cached text to setDDL.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IProfileService;
import com.norrolix.dem.client.service.dbtool.manager.IProfileServiceAsync;
import com.norrolix.manager.model.Profile;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.List;

/**
 * 资源限制属性对话框
 * 
 */
public class ProfilePropertyDialog extends DatabaseObjectPropertyDialog {

	
	/**
	 * 资源限制
	 */
	private Profile profile;
	
	/**
	 * 资源限制信息表格
	 */
	private CommonTable resourceLimitTable;

	// ====================================================
	// 信息列表
	// ====================================================
	/**
	 * 资源限制信息列表
	 */
	private List<String[]> resourceLimitList;
	
	/**
	 * Stays null until the getProfileDDL callback succeeds, and stays null on failure. buildDDL
	 * can only show text once the reply has arrived.
	 */
	private String profileDDL; 

	private final IProfileServiceAsync profileService = GWT.create(IProfileService.class);
	/**
	 * 构造函数
	 * 
	 * @param httpSession
	 * @param profile
	 * @param resourceLimitList
	 */
	public ProfilePropertyDialog(HttpSession httpSession, Profile profile, List<String[]> resourceLimitList) {
		super(httpSession, profile);
		this.profile = profile;
		
		// Issued before any page exists. The callback only stores the text and never calls setDDL
		// itself.
		profileService.getProfileDDL(
				httpSession,
				profile,
				new AsyncCallback<String>() {

					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取DDL失败!", caught);
					}

					public void onSuccess(String result) {
						ProfilePropertyDialog.this.profileDDL = result;
					}
				});
		
		this.resourceLimitList = resourceLimitList;
	}

	/**
	 * 创建对话框
	 */
	@Override
	protected void createDialog() {
		addGeneralPage();// 创建"常规"属性页
		addLimitPage();// 创建"资源设置项"属性页
		if(showDDLPage()) {
			addDDLPage();// 创建"SQL"属性页
		}
	}
	
	/**
	 * 创建"资源设置项"属性页
	 */
	private void addLimitPage() {
		// The table fills a VLayout with 6 pixels of padding and hidden overflow, which is added
		// as a child of the page form.
		DynamicForm form = newPage("资源设置项");
		resourceLimitTable = getResourceLimitTable();
		resourceLimitTable.setWidth100();
		resourceLimitTable.setHeight100();
		resourceLimitTable.setBorder("1px solid var(--theme_border_color_default)");
		resourceLimitTable.setCanHover(true);
		
		VLayout mainVLayout = new VLayout();
		mainVLayout.setWidth100();
		mainVLayout.setHeight100();
		mainVLayout.setPadding(6);
		mainVLayout.setOverflow(Overflow.HIDDEN);
		mainVLayout.addMember(resourceLimitTable);
		form.addChild(mainVLayout);
	}

	@Override
	protected void initDialog() {
		// Each list element must be a String[] with the limit name at index 0 and its value at
		// index 1, because getColumnText casts and reads them that way.
		resourceLimitTable.setElements(resourceLimitList.toArray());
	}
	
	/**
	 * 获取属性项
	 */
	@Override
	protected PropertyItem[] getPropertyItems() {
		PropertyItem[] items = new PropertyItem[2];
		items[0] = new PropertyItem("资源限制名", profile.getName(), "该资源限制的名称");
		return items;
	}

	/**
	 * 创建DDL
	 */
	@Override
	protected void buildDDL() {
		setDDL(profileDDL);
	}

	/**
	 * 获取对话框图标
	 */
	@Override
	protected String getDialogImg() {
		return Images.USER;
	}

	/**
	 * 获取对象类型名称
	 */
	@Override
	protected String getDatabaseObjectTypeName() {
		return "资源限制";
	}
	
	/**
	 * 获取资源设置表格
	 */
	private CommonTable getResourceLimitTable() {
		return new CommonTable() {
			
			@Override
			protected String[] getColumnHeaders() {
				return new String[] {"资源设置项", "资源设置项值"};
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				return "*";
			}

			// The value column (1) is centred; the name column and any other index are
			// left-aligned.
			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				if (columnIndex == 1) {
					return Alignment.CENTER;
				} else {
					return Alignment.LEFT;
				}
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				String[] resourceLimit = (String[]) element;
				switch (columnIndex) {
				case 0:
					return resourceLimit[0];
				case 1:
					return resourceLimit[1];
				// Indexes past 1 yield an empty string instead of reading beyond the pair.
				default:
					return "";
				}
			}

		};
	}

}
