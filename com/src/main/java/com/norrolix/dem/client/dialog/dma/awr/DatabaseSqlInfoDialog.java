/*
 * Shows three top-5 breakdowns of SQL statements for one filter, grouped by session IP,
 * application name and user. createDialogArea builds one block per breakdown inside a shared
 * summary layout. initDialog then sends three separate async service calls with the same filter.
 * Each callback either switches its block to the offline view (on failure or an empty result) or
 * turns the rows into [key, max, value] arrays for the block's UDTable, whose update draws a
 * proportional bar, name, count and tooltip per row. The callbacks use the block fields set in
 * createDialogArea, so that method must have run before any response is handled.
 */
package com.norrolix.dem.client.dialog.dma.awr;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.util.CUnitUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.DatabaseSqlAnalyticalData;
import com.norrolix.dem.client.model.dma.filter.DatabaseSqlFilter;
import com.norrolix.dem.client.service.dma.IDatabaseService;
import com.norrolix.dem.client.service.dma.IDatabaseServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

public class DatabaseSqlInfoDialog   extends BaseDatabaseAwrDialog {
	
/**
 * Returned by getDialogTitle as the dialog's caption.
 */
private final String sqlDetailTableTitle = "SQL信息统计";
	
	/** The Constant TITLE_IP. */
	private final String TITLE_IP 		= "SQL-会话IP(TOP5)";
	
	/** The Constant TOOLTIP_IP. */
	private final String TOOLTIP_IP 		= "IP: ";
	
	/** The Constant TITLE_APP. */
	private final String TITLE_APP 		= "SQL-应用名称(TOP5)";
	
	/** The Constant TOOLTIP_APP. */
	private final String TOOLTIP_APP 	= "应用: ";
	
	/** The Constant TITLE_USER. */
	private final String TITLE_USER 		= "SQL-用户名(TOP5)";
		
	/** The Constant TOOLTIP_USER. */
	private final String TOOLTIP_USER 	= "用户: ";
	
	/**
	 * Shown instead of a row's name when CStringUtil.isEmpty reports that name empty.
	 */
	private final String EMPTY_NAME 		= "<无>";
	
	/**
	 * Holds the three block layouts, and each block is also created with this layout as its
	 * parent.
	 */
	private Layout summartLayout		= getLayout(false, -1, -1, 6, false, false);
	
	/**
	 * RPC proxy shared by the three queries started in initDialog.
	 */
	private IDatabaseServiceAsync dbService = GWT.create(IDatabaseService.class);
	/**
	 * Passed unchanged to all three service calls, so every breakdown covers the same SQL set.
	 */
	private DatabaseSqlFilter sqlFilter;
	/**
	 * Assigned in createDialogArea and later read by the matching async callback in initDialog.
	 */
	private BaseBlockLayout ipBlockLayout;
	private BaseBlockLayout appBlockLayout;
	private BaseBlockLayout userBlockLayout;
	
	public DatabaseSqlInfoDialog(DatabaseSqlFilter sqlFilter) {
		this.sqlFilter = sqlFilter;
	}

	@Override
	protected String getDialogTitle() {
		return sqlDetailTableTitle;
	}
	
	@Override
	protected int getDialogSize() {
		return 4;
	}
	
	@Override
	protected void createDialogArea(VLayout layout) {
		//SQL-会话IP(TOP5)
		ipBlockLayout = getBlockLayout(TITLE_IP, TOOLTIP_IP);
		summartLayout.addMember(ipBlockLayout);
		//SQL-应用名称(TOP5)
		appBlockLayout = getBlockLayout(TITLE_APP, TOOLTIP_APP);
		summartLayout.addMember(appBlockLayout);
		//SQL-用户名(TOP5)
		userBlockLayout = getBlockLayout(TITLE_USER, TOOLTIP_USER);
		summartLayout.addMember(userBlockLayout);
		layout.addMember(summartLayout);
	}
	
	/**
	 * Creates the button.
	 *
	 * @param hlayout the hlayout
	 */
	@Override
	protected void createButton(HLayout hlayout) {
		// The only button the dialog adds; clicking it calls okPressed.
		okButton = new CommonButton(getOKButtonTitle(), 0);
		okButton.setWidth(100);
		okButton.setHeight(25);
		okButton.focus();
		hlayout.setAlign(Alignment.RIGHT);
		hlayout.setLayoutMargin(5);
		hlayout.addMember(okButton);		
		okButton.addClickHandler(new ClickHandler(){
			public void onClick(ClickEvent event){
				okPressed();
			}
		});
	}

	@Override
	protected void initDialog() {
		// The three requests are not chained, so their responses can arrive in any order, and each
		// one touches only its own block.
		dbService.getDatabaseSqlsForIp(sqlFilter, new AsyncCallback<List<DatabaseSqlAnalyticalData>>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取SQL-会话IP信息失败!", caught);
				ipBlockLayout.showOfflineLayout();
			}

			@Override
			public void onSuccess(List<DatabaseSqlAnalyticalData> result) {
				if(result==null||result.size()==0) {
					ipBlockLayout.showOfflineLayout();
				} else {
					// Starts at 0, so max ends as the largest value or 0; for values 40 and 10 it
					// becomes 40 and is the denominator for every bar in this block.
					long max = 0;
					for (int i = 0; i < result.size(); i++) {
						max = result.get(i).getValue() > max ? result.get(i).getValue() : max;
					}
					
					List<Object[]> dataList = new ArrayList<Object[]>(8);
					for (int i = 0; i < result.size(); i++) {
						// Element order is the contract with update, which reads data[0] as the
						// name, data[1] as max and data[2] as the count; max is repeated so each
						// row scales against the same largest value.
						dataList.add(new Object[]{result.get(i).getKey(), max, result.get(i).getValue()});
					}
					
					ipBlockLayout.showOnlineLayout();
					((UDTable) ipBlockLayout.onlineLayout.getMember(0)).update(dataList);
				}
			}
		});
		// Same handling as the IP query, but it fills the application block.
		dbService.getDatabaseSqlsForAppname(sqlFilter, new AsyncCallback<List<DatabaseSqlAnalyticalData>>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取SQL-应用名称信息失败!", caught);
				appBlockLayout.showOfflineLayout();
			}

			@Override
			public void onSuccess(List<DatabaseSqlAnalyticalData> result) {
				if(result==null||result.size()==0) {
					appBlockLayout.showOfflineLayout();
				} else {
					long max = 0;
					for (int i = 0; i < result.size(); i++) {
						max = result.get(i).getValue() > max ? result.get(i).getValue() : max;
					}
					
					List<Object[]> dataList = new ArrayList<Object[]>(8);
					for (int i = 0; i < result.size(); i++) {
						dataList.add(new Object[]{result.get(i).getKey(), max, result.get(i).getValue()});
					}
					
					appBlockLayout.showOnlineLayout();
					((UDTable) appBlockLayout.onlineLayout.getMember(0)).update(dataList);
				}
			}
		});
		// Same handling again, filling the user block.
		dbService.getDatabaseSqlsForUser(sqlFilter, new AsyncCallback<List<DatabaseSqlAnalyticalData>>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取SQL-用户名信息失败!", caught);
				userBlockLayout.showOfflineLayout();
			}

			@Override
			public void onSuccess(List<DatabaseSqlAnalyticalData> result) {
				if(result==null||result.size()==0) {
					userBlockLayout.showOfflineLayout();
				} else {
					long max = 0;
					for (int i = 0; i < result.size(); i++) {
						max = result.get(i).getValue() > max ? result.get(i).getValue() : max;
					}
					
					List<Object[]> dataList = new ArrayList<Object[]>(8);
					for (int i = 0; i < result.size(); i++) {
						dataList.add(new Object[]{result.get(i).getKey(), max, result.get(i).getValue()});
					}
					
					userBlockLayout.showOnlineLayout();
					((UDTable) userBlockLayout.onlineLayout.getMember(0)).update(dataList);
				}
			}
		});
	}
	
	/**
	 * Builds one block: its title is a single-entry ButtonGroup, and its online view wraps a
	 * UDTable. The captured title and tooltip prefix are used in both.
	 */
	private BaseBlockLayout getBlockLayout(final String title, final String tooltip) {
		return new BaseBlockLayout(summartLayout, null) {
			@Override
			public Layout getTitleLayout() {
				return new ButtonGroup(new String[]{title}, this);
			}
			
			@Override
			public Layout getOnlineLayout() {
				UDTable table = new UDTable(5, 32) {
					@Override
					public Layout getDataMemberLayout() {
						int barHeight = 8;
						
						// Member 0 of this bar is the coloured value part and member 1 is the
						// remainder; update looks them up by these indices.
						Layout barHLayout = getLayout(true, -1, barHeight, 0, false, false);
						barHLayout.addMember(getLayout(true, -1, barHeight, 0, false, false));
						barHLayout.addMember(getLayout(true, -1, barHeight, 0, false, false));
						
						Canvas userCanvas = getTextCanvas(-1, 16, 0, "", null, null, null);
						userCanvas.setWidth("80%");
						Canvas valueCanvas = getTextCanvas(-1, 16, 0, "", null, null, null);
						valueCanvas.setWidth("20%");
						
						Layout contentLayout = getLayout(true, -1, 16, 4, false, false);
						contentLayout.addMember(userCanvas);
						contentLayout.addMember(valueCanvas);
						
						// Member 0 is the bar row and member 1 the name/count row; update depends
						// on this order.
						Layout layout = getLayout(false, -1, memberHeight, 4, false, false);
						layout.addMember(barHLayout);
						layout.addMember(contentLayout);
						
						return layout;
					}

					@Override
					public void update(Layout layout, Object[] data) {
						String name 					= (String) data[0];
						name = CStringUtil.isEmpty(name) ? EMPTY_NAME : name;
						// Unboxed from the Long elements placed in the row array by the service
						// callbacks.
						long max						= (Long) data[1];
						long value 					= (Long) data[2];
						String valueString			= new StringBuilder("SQL数: ").append(value).toString();
						Layout barLayout				= (Layout) layout.getMember(0);
						Layout contentLayout			= (Layout) layout.getMember(1);
						Layout valueBarLayout		= (Layout) barLayout.getMember(0);
						Layout whiteBarLayout		= (Layout) barLayout.getMember(1);
						Canvas nameCanvas			= contentLayout.getMember(0);
						Canvas valueCanvas			= contentLayout.getMember(1);
						// With a zero count or zero max there is nothing to draw, so the remainder
						// takes the whole width and no division happens.
						if(max==0||value==0) {
							valueBarLayout.hide();
							whiteBarLayout.setWidth100();
						} else {
							valueBarLayout.show();
							
							// Integer percent of the largest value; for example, value 3 with max
							// 400 gives 300/400 = 0, which the next line raises to 1 so a non-zero
							// count stays visible.
							long width = value * 100 / max;
							if(width==0) width = 1;
							valueBarLayout.setWidth(CUnitUtil.formatPercent(Long.valueOf(width)));
							valueBarLayout.setBackgroundColor("#3088d8");
							// Only the row holding the largest value reaches 100 (40 of 40), and
							// then the remainder part is hidden.
							if(width==100) {
								whiteBarLayout.hide();
							} else {
								whiteBarLayout.show();
								// Remainder gets 100 - width so the two parts always add up to the
								// full row; for example, 25 leaves 75.
								whiteBarLayout.setWidth(CUnitUtil.formatPercent(Long.valueOf(100 - width)));
							}
						}
						nameCanvas.setContents(getText(name, null, null, null, true, true, true));
						valueCanvas.setContents(getText(valueString, null, null, null, true, true, true));
						
						// The tooltip repeats the name after the block's prefix, followed by the
						// same "SQL数" count text shown in the row.
						StringBuilder tooltipBuilder = new StringBuilder(128);
						tooltipBuilder.append(getText(new StringBuilder(String.valueOf(tooltip)).append(name).toString(), null, null, null, true, false, false));
						tooltipBuilder.append(getText(valueString, null, null, null, true, false, false));
						layout.setHoverWidth(400);
						layout.setTooltip(tooltipBuilder.toString());
					}
				};

				Layout layout = getLayout(false, -1, -1, 0, false, false);
				layout.addMember(table);
				return layout;
			}
		};
	}

}
