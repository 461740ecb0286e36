/*
 * Edits a list of Distribute rows in one of two layouts. Range mode has expression, condition and
 * site columns; hash mode has expression and site columns. Column index 1 means the condition in
 * range mode but the site in hash mode, so getColumnValueMap, getColumnText and modify all branch
 * on range. The site choices are the instance names of the given databases. Two actions are
 * exposed: one adds a row shaped by the distribution key text, the other deletes the selected
 * rows.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.manager.model.Database;
import com.norrolix.manager.model.Distribute;
import com.smartgwt.client.widgets.form.fields.TextItem;

import java.util.List;

/**
 * 分布表
 * 
 */
class DistributeTable extends CommonTable {

	/**
	 * A row's roptType is the index into this array: 0 for the first label, 1 for the second.
	 * getColumnText indexes the array directly, so roptType must stay 0 or 1.
	 */
	public static final String[] ROPTS = new String[] {"小于", "小于等于"} ;
	
	/** 范围还是HASH */
	private boolean range;
	
	/** 所有站点的名称 */
	private String[] sites;
	
	/** 分布键 */
	private TextItem distributeColumnText;
	
	/**
	 * 构造函数
	 * 
	 * @param range
	 * @param dbList
	 * @param distributeColumnText
	 */
	public DistributeTable(boolean range,
			List<Database> dbList, TextItem distributeColumnText) {
		super();
		this.range = range;
		// A null database list gives an empty sites array, and the loop below then does nothing.
		this.sites = new String[dbList != null ? dbList.size() : 0];
		this.distributeColumnText = distributeColumnText;
		for (int i = 0; i < sites.length; i++) {
			this.sites[i] = dbList.get(i).getInstanceName();
		}
	}

	@Override
	protected String[] getColumnHeaders() {
		if (range) {
			return new String[] {"表达式", "条件", "站点"};
		} else {
			return new String[] {"表达式", "站点"};
		}
	}
	
	@Override
	protected Object getColumnValueMap(int columnIndex) {
		if (range) {
			if (columnIndex == 1) {
				return ROPTS;
			} else if (columnIndex == 2) {
				return sites;
			}
		} else {
			if (columnIndex == 1) {
				return sites;
			}
		}
		return null;
	}
	
	@Override
	protected Object getColumnWidthCommon(int columnIndex) {
		// Only the range condition column keeps the superclass width; every other column stretches
		// to 100%.
		if (range && columnIndex == 1) {
			return super.getColumnWidthCommon(columnIndex);
		} else {
			return "100%";
		}
	}
	
	@Override
	protected Object getColumnText(final Object element, final int columnIndex) {
		String value = "";
		Distribute distribute = (Distribute) element;
		switch (columnIndex) {
		case 0:
			value = distribute.getExpListStr();
			break;
		case 1:
			if (range) {
				value = ROPTS[distribute.getRoptType()];
			} else {
				value = distribute.getSite();
			}
			break;
		case 2:
			value = distribute.getSite();
			break;
		}
		return value;
	}
	
	@Override
	protected boolean canModify(final Object element, final int columnIndex) {
		return true;
	}
	
	@Override
	protected void modify(final Object element,
			final int columnIndex, Object newValue) {
		Distribute distribute = (Distribute) element;
		switch (columnIndex) {
		case 0:
			distribute.setExpListStr(CStringUtil.trimToEmpty(newValue.toString()));
			break;
		case 1:
			if (range) {
				// Any value that is not exactly the first label is stored as type 1.
				if (CStringUtil.equals(ROPTS[0], newValue.toString())) {
					distribute.setRoptType(0);
				} else {
					distribute.setRoptType(1);
				}
			} else {
				distribute.setSite(CStringUtil.trimToEmpty(newValue.toString()));
			}
			break;
		case 2:
			distribute.setSite(CStringUtil.trimToEmpty(newValue.toString()));
			break;
		}
	}

	public AbstractAction addDistributeAction = new AbstractAction() {
		@Override
		public String getActionName() {
			return "添加";
		}
		@Override
		public String getActionImage() {
			return Images.ADD;
		}
		@Override
		public void run() {
			// The key text is split on the three-character separator quote-comma-quote. For
			// example, "A","B" splits into two parts and yields [EXP,EXP]. Empty text still splits
			// into one part, giving [EXP].
			String columnStr = CStringUtil.trimToEmpty(distributeColumnText.getValueAsString());
			String[] columns = columnStr.split("\",\"");
			int expCount = columns.length;
			StringBuilder expListStr = new StringBuilder();
			expListStr.append("[");
			for (int i = 0; i < expCount; i++) {
				expListStr.append("EXP,");
			}
			if (expCount > 0) {
				// Drops the trailing comma that the loop leaves behind.
				expListStr.deleteCharAt(expListStr.length() - 1);
			}
			expListStr.append("]");
			Distribute distribute = new Distribute();
			// Text made only of separators splits into zero parts, producing "[]". That case falls
			// back to [EXP] so the row always has at least one expression.
			distribute.setExpListStr(CStringUtil.equals(expListStr.toString(), "[]") ? "[EXP]" : expListStr.toString());
			// A new row defaults to the first site, or to an empty string when there are no sites.
			distribute.setSite(sites != null && sites.length > 0 ? sites[0] : "");
			addElement(distribute);
			selectElement(distribute);
		}
	};
	
	public AbstractAction deleteDistributeAction = new AbstractAction() {
		@Override
		public String getActionName() {
			return "删除";
		}
		@Override
		public String getActionImage() {
			return Images.DELETE;
		}
		@Override
		public void run() {
			Object[] selectObjs = getSelectElements();
			if (selectObjs == null || selectObjs.length == 0) {
				return;
			}
			// The first selected row's index is read before removal. Afterwards the row just above
			// it is selected, or row 0 when the removed block started at the top.
			int firstIndex = getElementIndex(selectObjs[0]);
			removeElements(selectObjs);
			if (firstIndex > 0) {
				selectElement(firstIndex - 1);
			} else {
				selectElement(0);
			}
		}
	};
	
}
