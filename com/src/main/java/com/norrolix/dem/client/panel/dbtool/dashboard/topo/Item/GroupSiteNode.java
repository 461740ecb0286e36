/*
 * Draws a cluster-level node in the topology diagram that carries no data record, only a display
 * name. It always reports itself alive, and returns whatever rows were last stored in its public
 * infos field. Both of its views are a background rectangle with the name centered inside. The
 * constants hold display captions for five cluster kinds.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard.topo.Item;

import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.TopoPane;
import com.smartgwt.client.types.LabelAlignment;
import com.smartgwt.client.widgets.drawing.DrawLabel;

public class GroupSiteNode extends BaseNode {
	public static final String DW_NAME = "主备集群";
	public static final String DPC_NAME = "分布式计算集群";
	
	public static final String MCOPY_NAME = "多副本集群";
	public static final String DSC_NAME = "共享存储集群";
	public static final String MPP_NAME = "并行处理集群";
	
	/**
	 * getInfos returns this array as-is, so it is null until some caller assigns it.
	 */
	public String[][] infos;

	public GroupSiteNode(TopoPane topoPane, String name, String distMode) {
		// Passes null as the data record, so nothing here can depend on per-site data.
		super(topoPane, name, null, distMode);
	}
	
	@Override
	protected String getImage() {
		return Images.MAINFRAME;
	}
	
	@Override
	public boolean isAlive() {
		return true;
	}
	
	@Override
	public String[][] getInfos(){
		return infos;
	}
	
	@Override
	protected BaseSmallImageNode createSmallImageNode(){
		return new SmallImageNode(220, 60);
	}
	
	protected class SmallImageNode extends BaseSmallImageNode{
		public SmallImageNode(int width, int height) {
			super(width, height);
		}

		@Override
		protected void createItems() {
			createBgRect();
			
			nameLabel = new DrawLabel();
			nameLabel.setFontFamily(fontFamily);
			nameLabel.setFontSize(fontSize);
			nameLabel.setContents(GroupSiteNode.this.name);
			nameLabel.setAlignment(LabelAlignment.CENTER);
			// With CENTER alignment, the left coordinate is the label's midpoint, so it is set to
			// the background's horizontal center.
			nameLabel.setLeft(bgRect.getLeft()+bgRect.getWidth()/2);
			// Places the text vertically centered by subtracting half the font size. For example,
			// with a top of 0, a height of 60 and a font size of 12, the label top is 24.
			nameLabel.setTop(bgRect.getTop()+bgRect.getHeight()/2-nameLabel.getFontSize()/2);
			itemList.add(nameLabel);

			super.createItems();
		}
	}
	
	@Override
	protected BaseImageNode createImageNode() {
		// Uses the same 220x60 size as the compact view, so both views of this node look alike.
		return new ImageNode(220, 60);
	}
	
	protected class ImageNode extends BaseImageNode{

		public ImageNode(int width, int height) {
			super(width, height);
		}

		@Override
		protected void createItems() {
			createBgRect();
			
			nameLabel = new DrawLabel();
			nameLabel.setFontFamily(fontFamily);
			nameLabel.setFontSize(fontSize);
			nameLabel.setContents(GroupSiteNode.this.name);
			nameLabel.setAlignment(LabelAlignment.CENTER);
			nameLabel.setLeft(bgRect.getLeft()+bgRect.getWidth()/2);
			nameLabel.setTop(bgRect.getTop()+bgRect.getHeight()/2-nameLabel.getFontSize()/2);
			itemList.add(nameLabel);

			super.createItems();
		}
	}
}
