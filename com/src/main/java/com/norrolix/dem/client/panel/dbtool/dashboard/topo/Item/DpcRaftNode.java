/*
 * Draws one raft group as a node in the topology pane and lists its mode, validity, primary count
 * and standby count for the detail view. The node reports itself alive no matter what data holds.
 * Both drawn variants are 220×60. Each has a single rectangle set in from the background and a
 * centred label built from the DPC mode, the type text and the group name. updateContent tints
 * that rectangle only when isValid is not 1: orange in the compact view, grey in the full one.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard.topo.Item;

import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDpcRaft;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.TopoPane;
import com.smartgwt.client.types.LabelAlignment;
import com.smartgwt.client.widgets.drawing.DrawLabel;
import com.smartgwt.client.widgets.drawing.DrawRect;

import java.util.ArrayList;
import java.util.List;

public class DpcRaftNode extends BaseNode {
	public DpcRaftNode(TopoPane topoPane, String name, DatabaseGroupDpcRaft raft, String mode) {
		super(topoPane, name, raft, mode);
	}

	@Override
	protected String getImage() {
		return Images.TOPO_DATABASE;
	}
	
	@Override
	protected String getType() {
		return "RAFT组";
	}

	@Override
	public boolean isAlive() {
		// Returns true without looking at the raft data.
		return true;
	}
	
	@Override
	public String[][] getInfos() {
		DatabaseGroupDpcRaft raft = (DatabaseGroupDpcRaft) data;
		List<String[]> infoList = new ArrayList<String[]>();
		infoList.add(new String[] { "组号", name });
		infoList.add(new String[] { "DPC模式", formatInfoValue(raft.dpcMode) });
		// Only isValid equal to 1 counts as valid and shows green; any other value shows a red
		// invalid tag.
		infoList.add(new String[] { "是否有效",  formatInfoValue(raft.isValid == 1 ? StyleUtil.cusColorString("#82B366", null, "有效", true, true, false, "30px") : StyleUtil.cusColorString("#B85450", null, "无效", true, true, false, "30px")) });
		infoList.add(new String[] { "主库数", formatInfoValue(String.valueOf(raft.primaryCount)) });
		infoList.add(new String[] { "备库数", formatInfoValue(String.valueOf(raft.standbyCount)) });
		
		return infoList.toArray(new String[0][]);
	}

	@Override
	protected BaseNode.BaseSmallImageNode createSmallImageNode() {
		return new SmallImageNode(220, 60);
	}
	
	@Override
	protected BaseNode.BaseImageNode createImageNode() {
		// Both variants share the same 220×60 size.
		return new ImageNode(220, 60);
	}
	
	protected class SmallImageNode extends BaseNode.BaseSmallImageNode {
		private DrawRect nameRect;
		
		public SmallImageNode(int width, int height) {
			super(width, height);
		}
		
		@Override
		protected void createItems() {
			createBgRect();
			
			nameRect = new DrawRect();
			// The rectangle is set in by padding on every side. With a padding of 10, a 220×60
			// background would give a 200×40 rectangle.
			nameRect.setLeft(bgRect.getLeft() + padding);
			nameRect.setTop(bgRect.getTop() + padding);
			nameRect.setWidth(bgRect.getWidth() - padding * 2);
			nameRect.setHeight(bgRect.getHeight() - padding * 2);
			nameRect.setLineWidth(1);
			// The compact variant starts orange, whereas the full variant has no fill until
			// updateContent sets one.
			nameRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
			nameRect.setLineOpacity(0);
			itemList.add(nameRect);
			
			nameLabel = new DrawLabel();
			nameLabel.setFontFamily(fontFamily);
			nameLabel.setFontSize(fontSize);
			// For example, mode "M" and group name "1" give "[M]RAFT组1".
			nameLabel.setContents("[" + ((DatabaseGroupDpcRaft) data).dpcMode + "]" + getType() + name);
			nameLabel.setAlignment(LabelAlignment.CENTER);
			// With CENTER alignment, the label's left is the background's horizontal midpoint.
			// Raising its top by half the font size centres it vertically.
			nameLabel.setLeft(bgRect.getLeft() + bgRect.getWidth() / 2);
			nameLabel.setTop(bgRect.getTop() + bgRect.getHeight() / 2 - nameLabel.getFontSize() / 2);
			itemList.add(nameLabel);
			
			// updateContent dereferences nameRect, so it is called only after the rectangle is
			// built.
			updateContent();
			
			super.createItems();
		}
		
		@Override
		public void updateContent() {
			DatabaseGroupDpcRaft raft = (DatabaseGroupDpcRaft)data;
			// A valid group clears the fill, and anything else turns the rectangle orange.
			if(raft.isValid == 1) {
				nameRect.setFillColor(null);
			} else {
				nameRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
			}
		}
	}
	
	protected class ImageNode extends BaseNode.BaseImageNode {
		private DrawRect nameRect;
		
		public ImageNode(int width, int height) {
			super(width, height);
		}
		
		@Override
		protected void createItems() {
			createBgRect();
			
			nameRect = new DrawRect();
			nameRect.setLeft(bgRect.getLeft() + padding);
			nameRect.setTop(bgRect.getTop() + padding);
			nameRect.setWidth(bgRect.getWidth() - padding * 2);
			nameRect.setHeight(bgRect.getHeight() - padding * 2);
			nameRect.setLineWidth(1);
			nameRect.setLineOpacity(0);
			itemList.add(nameRect);
			
			nameLabel = new DrawLabel();
			nameLabel.setFontFamily(fontFamily);
			nameLabel.setFontSize(fontSize);
			nameLabel.setContents("[" + ((DatabaseGroupDpcRaft) data).dpcMode + "]" + getType() + name);
			nameLabel.setAlignment(LabelAlignment.CENTER);
			nameLabel.setLeft(bgRect.getLeft() + bgRect.getWidth() / 2);
			nameLabel.setTop(bgRect.getTop() + bgRect.getHeight() / 2 - nameLabel.getFontSize() / 2);
			itemList.add(nameLabel);
			
			updateContent();
			
			super.createItems();
		}
		
		@Override
		public void updateContent() {
			DatabaseGroupDpcRaft raft = (DatabaseGroupDpcRaft)data;
			if(raft.isValid == 1) {
				nameRect.setFillColor(null);
			} else {
				// In the full view an invalid group is shown grey, not orange.
				nameRect.setFillColor("#969696");
			}
		}
	}
}
