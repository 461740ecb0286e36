package com.norrolix.dem.client.panel.dbtool.dashboard;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.common.gwt.util.ExportUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.panel.dbtool.BaseToolPanel;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.TopoPane;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Cursor;
import com.smartgwt.client.types.DragAppearance;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.CloseClickEvent;
import com.smartgwt.client.widgets.events.DragRepositionMoveEvent;
import com.smartgwt.client.widgets.events.DragRepositionMoveHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;
import com.smartgwt.client.widgets.toolbar.ToolStripSeparator;
import java.util.Date;

/**
 * Base panel that builds the topology toolbar: zoom, undo/redo, view selectors, thumbnail dialog,
 * info-table toggle and PDF export. Subclasses supply toolStrip, topoPane, topoHLayout,
 * topoVLayout, topoContentVLayout and topoNodeTable before createTopoToolStrip runs.
 */
public class BaseDashboardPanel extends BaseToolPanel {
	protected String topoTitle = "拓扑图";

	protected ToolStrip toolStrip;
	protected HLayout topoHLayout;
	protected VLayout topoVLayout;
	protected TopoPane topoPane;
	protected BaseDialog topoPaneOutlineDialog;
	protected Canvas topoPaneOutline;
	protected Canvas topoPaneOutlineResize;
	protected VLayout topoPaneWindow;
	protected int rightGap = 30;
	protected int topGap = 30;
	// zoom
	protected SelectItem zoomSelectItem;
	protected CommonButton zoomUpButton;
	protected CommonButton zoomDownButton;
	// revert
	protected CommonButton revertAllButton;
	protected CommonButton revertButton;
	protected CommonButton redoButton;
	// view
	protected SelectItem topoViewSelectItem;
	protected SelectItem topoNodeViewSelectItem;

	protected DynamicForm topoZoomForm;
	protected DynamicForm topoViewForm;
	protected VLayout topoContentVLayout;
	protected CommonTable topoNodeTable;
	protected Canvas topoZoomSpace1;
	protected Canvas topoZoomSpace2;
	protected Canvas topoRevertSpace1;
	protected Canvas topoRevertSpace2;
	protected Canvas topoViewSpace1;
	protected Canvas topoViewSpace2;
	protected ToolStripSeparator topoZoomSeparator;
	protected ToolStripSeparator topoRevertSeparator;
	protected ToolStripSeparator topoViewSeparator;
	protected CommonButton outlineButton;
	protected CommonButton switchTopoLayoutLabel;
	protected CommonButton topoExportButton;

	protected void createTopoToolStrip() {
		/*缩放*/
		this.zoomSelectItem = new SelectItem();
		this.zoomSelectItem.setTitle("缩放");
		this.zoomSelectItem.setValueMap(new String[] { "50%", "80%", "100%", "120%", "150%" });
		this.zoomSelectItem.setTextAlign(Alignment.LEFT);
		this.zoomSelectItem.setVAlign(VerticalAlignment.BOTTOM);
		this.zoomSelectItem.setDefaultToFirstOption(false);
		this.zoomSelectItem.setValue("100%");
		this.zoomSelectItem.setWrapTitle(false);
		this.zoomSelectItem.setWidth(80);
		this.zoomSelectItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				String zoomLevelStr = BaseDashboardPanel.this.zoomSelectItem.getValueAsString();
				// Strips the trailing "%" from values such as "120%", leaving "120" to parse. The
				// value map only holds entries of that form.
				zoomLevelStr = zoomLevelStr.substring(0, zoomLevelStr.length() - 1);
				long zoomLevel = Long.valueOf(zoomLevelStr);
				// The up and down limits are 200% and 10%, matching the button handlers. The
				// select list itself only offers 50 to 150.
				if (zoomLevel < 200)
					BaseDashboardPanel.this.zoomUpButton.enable();
				else
					BaseDashboardPanel.this.zoomUpButton.disable();
				if (zoomLevel > 10)
					BaseDashboardPanel.this.zoomDownButton.enable();
				else
					BaseDashboardPanel.this.zoomDownButton.disable();
				// The pane takes a ratio rather than a percent: 120 becomes 1.2.
				BaseDashboardPanel.this.topoPane.setZoomLevel((zoomLevel * 1.0) / 100);
			}
		});

		this.topoZoomForm = new DynamicForm();
		// A width of 1 lets the form shrink to fit its fields inside the toolbar. The two 60-pixel
		// columns hold the title and the select.
		this.topoZoomForm.setWidth(1);
		this.topoZoomForm.setHeight100();
		this.topoZoomForm.setNumCols(2);
		this.topoZoomForm.setColWidths(new Object[] { "60", "60" });
		this.topoZoomForm.setFields(new FormItem[] { this.zoomSelectItem });
		this.toolStrip.addMember(this.topoZoomForm);

		this.zoomUpButton = getCommonButton(Images.ZOOM_IN, Images.ZOOM_IN_DISABLED, "放大", new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				double zoomLevel = BaseDashboardPanel.this.topoPane.getZoomLevelAsDouble();
				zoomLevel += 0.1;
				// Rounds to whole tenths before converting to a percent so the label stays on a
				// 10% step. For example, 1.0 + 0.1 = 1.1000000000000001 becomes round(11.0)*10 =
				// 110.
				long zoomLevelIntValue = Math.round(zoomLevel * 10) * 10;
				BaseDashboardPanel.this.zoomDownButton.enable();
				BaseDashboardPanel.this.topoPane.setZoomLevel(zoomLevel);
				String zoomLevelStr = String.valueOf(zoomLevelIntValue) + "%";
				BaseDashboardPanel.this.zoomSelectItem.setValue(zoomLevelStr);
				// Once the label reaches 200% the up button is disabled. The down button was
				// enabled above because a step up always leaves room to shrink.
				if (zoomLevelIntValue < 200)
					BaseDashboardPanel.this.zoomUpButton.enable();
				else
					BaseDashboardPanel.this.zoomUpButton.disable();
			}
		});

		this.toolStrip.addMember(this.zoomUpButton);

		this.zoomDownButton = getCommonButton(Images.ZOOM_OUT, Images.ZOOM_OUT_DISABLED, "缩小", new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				double zoomLevel = BaseDashboardPanel.this.topoPane.getZoomLevelAsDouble();
				zoomLevel -= 0.1;
				long zoomLevelIntValue = Math.round(zoomLevel * 10) * 10;
				BaseDashboardPanel.this.zoomUpButton.enable();
				BaseDashboardPanel.this.topoPane.setZoomLevel(zoomLevel);
				String zoomLevelStr = String.valueOf(zoomLevelIntValue) + "%";
				BaseDashboardPanel.this.zoomSelectItem.setValue(zoomLevelStr);
				// The down button stays enabled until the label reaches 10%. The up button is
				// re-enabled on every shrink because a step down always leaves room to grow.
				if (zoomLevelIntValue > 10)
					BaseDashboardPanel.this.zoomDownButton.enable();
				else
					BaseDashboardPanel.this.zoomDownButton.disable();
			}
		});

		this.toolStrip.addMember(this.zoomDownButton);

		this.topoZoomSpace1 = getToolStripSpaceCanvas();
		this.toolStrip.addMember(this.topoZoomSpace1);

		this.topoZoomSeparator = new ToolStripSeparator();
		this.toolStrip.addMember(this.topoZoomSeparator);

		this.topoZoomSpace2 = getToolStripSpaceCanvas();
		this.toolStrip.addMember(this.topoZoomSpace2);

		/*还原*/
		this.revertAllButton = getCommonButton(Images.CLEAR, Images.CLEAR_DISABLED, "复位", new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				/*重新生成topoPane实例*/
				BaseDashboardPanel.this.zoomUpButton.enable();
				BaseDashboardPanel.this.zoomDownButton.enable();
				// Reset rebuilds the pane from its data, mode, view type, selection and current
				// zoom. This drops every recorded edit, so all three history buttons are disabled
				// afterwards.
				BaseDashboardPanel.this.createTopoPane(BaseDashboardPanel.this.topoPane.data,
						BaseDashboardPanel.this.topoPane.mode, BaseDashboardPanel.this.topoPane.viewType,
						BaseDashboardPanel.this.topoPane.selectedName, BaseDashboardPanel.this.topoPane.getZoomLevelAsDouble());
				BaseDashboardPanel.this.revertAllButton.disable();
				BaseDashboardPanel.this.revertButton.disable();
				BaseDashboardPanel.this.redoButton.disable();
				BaseDashboardPanel.this.updateTopooOutline();
			}
		});
		// Reset, undo and redo start disabled because no history exists yet. They are enabled by
		// the handlers here once undo or redo runs.
		this.revertAllButton.disable();
		this.toolStrip.addMember(this.revertAllButton);
		this.revertButton = getCommonButton(Images.UNDO, Images.UNDO_DISABLED, "撤销", new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				BaseDashboardPanel.this.topoPane.revert();
				// Reset and undo are disabled only after undo empties revertList. Redo becomes
				// possible after any undo.
				if (BaseDashboardPanel.this.topoPane.revertList.size() <= 0) {
					BaseDashboardPanel.this.revertAllButton.disable();
					BaseDashboardPanel.this.revertButton.disable();
				}
				BaseDashboardPanel.this.redoButton.enable();
				BaseDashboardPanel.this.updateTopooOutline();
			}
		});
		this.revertButton.disable();
		this.toolStrip.addMember(this.revertButton);

		this.redoButton = getCommonButton(Images.REDO, Images.REDO_DISABLED, "重做", new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				BaseDashboardPanel.this.topoPane.redo();
				// After redo the undo side always has an entry again, so reset and undo are
				// re-enabled.
				if (BaseDashboardPanel.this.topoPane.redoList.size() <= 0) {
					BaseDashboardPanel.this.redoButton.disable();
				}
				BaseDashboardPanel.this.revertAllButton.enable();
				BaseDashboardPanel.this.revertButton.enable();
				BaseDashboardPanel.this.updateTopooOutline();
			}
		});
		this.redoButton.disable();
		this.toolStrip.addMember(this.redoButton);

		this.topoRevertSpace1 = getToolStripSpaceCanvas();
		this.toolStrip.addMember(this.topoRevertSpace1);

		this.topoRevertSeparator = new ToolStripSeparator();
		this.toolStrip.addMember(this.topoRevertSeparator);

		this.topoRevertSpace2 = getToolStripSpaceCanvas();
		this.toolStrip.addMember(this.topoRevertSpace2);

		/*Topo视图*/
		this.topoViewSelectItem = new SelectItem();
		this.topoViewSelectItem.setTitle("结构");
		this.topoViewSelectItem.setValueMap(new String[] { "物理", "逻辑" });
		this.topoViewSelectItem.setTextAlign(Alignment.LEFT);
		this.topoViewSelectItem.setVAlign(VerticalAlignment.BOTTOM);
		this.topoViewSelectItem.setDefaultToFirstOption(true);
		this.topoViewSelectItem.setWidth(80);
		this.topoViewSelectItem.setWrapTitle(false);
		this.topoViewSelectItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// Changes that arrive before a pane exists, or that pick the current value, are
				// ignored. This avoids rebuilding the pane with nothing to change.
				if (BaseDashboardPanel.this.topoPane == null)
					return;
				// The "结构" choice feeds the pane's viewType. A change rebuilds the pane and keeps
				// its mode, selection and zoom.
				if (CStringUtil.equals(BaseDashboardPanel.this.topoPane.viewType, (String) event.getValue())) {
					return;
				} else {
					/*重新生成topoPane实例*/
					BaseDashboardPanel.this.createTopoPane(BaseDashboardPanel.this.topoPane.data,
							BaseDashboardPanel.this.topoPane.mode, (String) event.getValue(), BaseDashboardPanel.this.topoPane.selectedName,
							BaseDashboardPanel.this.topoPane.getZoomLevelAsDouble());
					BaseDashboardPanel.this.updateTopooOutline();
				}
			}
		});
		this.topoNodeViewSelectItem = new SelectItem();
		this.topoNodeViewSelectItem.setTitle("信息");
		this.topoNodeViewSelectItem.setValueMap(new String[] { "精简", "负载" });
		this.topoNodeViewSelectItem.setTextAlign(Alignment.LEFT);
		this.topoNodeViewSelectItem.setVAlign(VerticalAlignment.BOTTOM);
		this.topoNodeViewSelectItem.setDefaultToFirstOption(true);
		this.topoNodeViewSelectItem.setWidth(80);
		this.topoNodeViewSelectItem.setWrapTitle(false);
		this.topoNodeViewSelectItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if (BaseDashboardPanel.this.topoPane == null)
					return;
				// The "信息" choice feeds the pane's mode, not its viewType. A change rebuilds the
				// pane and keeps the current viewType.
				if (CStringUtil.equals(BaseDashboardPanel.this.topoPane.mode, (String) event.getValue())) {
					return;
				} else {
					/*重新生成topoPane实例*/
					BaseDashboardPanel.this.createTopoPane(BaseDashboardPanel.this.topoPane.data,
							(String) event.getValue(), BaseDashboardPanel.this.topoPane.viewType, BaseDashboardPanel.this.topoPane.selectedName,
							BaseDashboardPanel.this.topoPane.getZoomLevelAsDouble());
					BaseDashboardPanel.this.updateTopooOutline();
				}
			}
		});

		this.topoViewForm = new DynamicForm();
		this.topoViewForm.setWidth(1);
		this.topoViewForm.setHeight100();
		// Four columns give each of the two selects its own title and value cell.
		this.topoViewForm.setNumCols(4);
		this.topoViewForm.setColWidths(new Object[] { "60", "60", "60", "60" });
		this.topoViewForm.setFields(new FormItem[] { this.topoViewSelectItem, this.topoNodeViewSelectItem });
		this.toolStrip.addMember(this.topoViewForm);

		this.topoViewSpace1 = getToolStripSpaceCanvas();
		this.toolStrip.addMember(this.topoViewSpace1);

		this.topoViewSeparator = new ToolStripSeparator();
		this.toolStrip.addMember(this.topoViewSeparator);

		this.topoViewSpace2 = getToolStripSpaceCanvas();
		this.toolStrip.addMember(this.topoViewSpace2);

		this.outlineButton = getCommonButton(Images.OUTLINE, Images.OUTLINE, "缩略图", new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// The thumbnail dialog and its contents are built once on the first click and
				// reused after that. Closing the dialog only hides it, so later clicks just show
				// it again.
				if (BaseDashboardPanel.this.topoPaneOutlineDialog == null) {
					BaseDashboardPanel.this.topoPaneOutlineDialog = new BaseDialog() {
						@Override
						protected int getDialogMMCButton() {
							return 5;
						}

						@Override
						protected boolean suportButton() {
							return false;
						}

						@Override
						protected int getDialogSize() {
							return 5;
						}

						@Override
						protected String getDialogTitle() {
							return "缩略图";
						}

						@Override
						protected String getDialogImg() {
							return BaseDashboardPanel.this.outlineButton.getIcon();
						}

						@Override
						protected void createDialogArea(VLayout areaContainer) {
							areaContainer.setLayoutMargin(0);

							BaseDashboardPanel.this.topoPaneOutline = new Canvas();
							BaseDashboardPanel.this.topoPaneOutline.setOverflow(Overflow.HIDDEN);
							areaContainer.addMember(BaseDashboardPanel.this.topoPaneOutline);
						}

						@Override
						protected void onCloseDialog(CloseClickEvent event) {
							// Hide instead of destroy so the outline canvas and the viewport
							// rectangle survive between openings.
							BaseDashboardPanel.this.topoPaneOutlineDialog.setVisible(false);
						}
					};

					BaseDashboardPanel.this.topoPaneOutlineDialog.setWidth(400);
					BaseDashboardPanel.this.topoPaneOutlineDialog.setHeight(240);
					// Places the dialog in the top-right corner, rightGap pixels from the right
					// edge and topGap pixels from the top of topoVLayout. With a 1000-wide layout
					// it sits at left 570, top 30.
					BaseDashboardPanel.this.topoPaneOutlineDialog.setLeft(
							BaseDashboardPanel.this.topoVLayout.getWidth().intValue()
									- BaseDashboardPanel.this.topoPaneOutlineDialog.getWidth().intValue() - BaseDashboardPanel.this.rightGap);
					BaseDashboardPanel.this.topoPaneOutlineDialog.setTop(BaseDashboardPanel.this.topGap);
					BaseDashboardPanel.this.topoPaneOutlineDialog.setDragAppearance(DragAppearance.TARGET);
					BaseDashboardPanel.this.topoPaneOutlineDialog.addDragRepositionMoveHandler(new DragRepositionMoveHandler() {
						@Override
						public void onDragRepositionMove(DragRepositionMoveEvent event) {
							// Keeps the dialog inside topoHLayout while it is being dragged. Any
							// edge that goes past a bound cancels the default move and snaps the
							// dialog back to that bound.
							if (BaseDashboardPanel.this.topoPaneOutlineDialog.getLeft() < 0) {
								event.cancel();
								BaseDashboardPanel.this.topoPaneOutlineDialog.moveTo(0,
										BaseDashboardPanel.this.topoPaneOutlineDialog.getTop());
							}
							if (BaseDashboardPanel.this.topoPaneOutlineDialog.getTop() < 0) {
								event.cancel();
								BaseDashboardPanel.this.topoPaneOutlineDialog.moveTo(
										BaseDashboardPanel.this.topoPaneOutlineDialog.getLeft(), 0);
							}
							if (BaseDashboardPanel.this.topoPaneOutlineDialog.getRight() > BaseDashboardPanel.this.topoHLayout
									.getWidth().intValue()) {
								event.cancel();
								BaseDashboardPanel.this.topoPaneOutlineDialog.moveTo(
										BaseDashboardPanel.this.topoHLayout.getWidth().intValue()
												- BaseDashboardPanel.this.topoPaneOutlineDialog.getWidth().intValue(),
										BaseDashboardPanel.this.topoPaneOutlineDialog.getTop());
							}
							if (BaseDashboardPanel.this.topoPaneOutlineDialog.getBottom() > BaseDashboardPanel.this.topoHLayout
									.getHeight().intValue()) {
								event.cancel();
								BaseDashboardPanel.this.topoPaneOutlineDialog.moveTo(
										BaseDashboardPanel.this.topoPaneOutlineDialog.getLeft(),
										BaseDashboardPanel.this.topoHLayout.getHeight().intValue()
												- BaseDashboardPanel.this.topoPaneOutlineDialog.getHeight().intValue());
							}
						}
					});
					BaseDashboardPanel.this.topoHLayout.addChild(BaseDashboardPanel.this.topoPaneOutlineDialog);

					BaseDashboardPanel.this.topoPaneWindow = new VLayout();
					BaseDashboardPanel.this.topoPaneWindow.setLeft(0);
					BaseDashboardPanel.this.topoPaneWindow.setTop(0);
					// The viewport rectangle is sized as a fraction of the outline: visible
					// content width over full pane width. A 1000-wide view of a 2000-wide pane in
					// a 400-wide outline gives width 200. topoPane must already exist with a
					// nonzero size at this point.
					BaseDashboardPanel.this.topoPaneWindow.setWidth((int) ((BaseDashboardPanel.this.topoContentVLayout
							.getWidth().intValue() * 1.0 / BaseDashboardPanel.this.topoPane.getWidth().intValue())
							* BaseDashboardPanel.this.topoPaneOutline.getWidth().intValue()));
					BaseDashboardPanel.this.topoPaneWindow.setHeight((int) ((BaseDashboardPanel.this.topoContentVLayout
							.getHeight().intValue() * 1.0 / BaseDashboardPanel.this.topoPane.getHeight().intValue())
							* BaseDashboardPanel.this.topoPaneOutline.getHeight().intValue()));
					BaseDashboardPanel.this.topoPaneWindow.setBorder("1px solid #3088d8");
					BaseDashboardPanel.this.topoPaneWindow.setDragRepositionAppearance(DragAppearance.TARGET);
					BaseDashboardPanel.this.topoPaneWindow.addDragRepositionMoveHandler(new DragRepositionMoveHandler() {
						@Override
						public void onDragRepositionMove(DragRepositionMoveEvent event) {
							// Clamps the viewport rectangle inside the outline canvas before the
							// content is scrolled. Because of that, the scroll position derived
							// below never points past the pane.
							if (BaseDashboardPanel.this.topoPaneWindow.getLeft() < 0) {
								event.cancel();
								BaseDashboardPanel.this.topoPaneWindow.moveTo(0,
										BaseDashboardPanel.this.topoPaneWindow.getTop());
							}
							if (BaseDashboardPanel.this.topoPaneWindow.getTop() < 0) {
								event.cancel();
								BaseDashboardPanel.this.topoPaneWindow.moveTo(
										BaseDashboardPanel.this.topoPaneWindow.getLeft(), 0);
							}
							if (BaseDashboardPanel.this.topoPaneWindow.getRight() > BaseDashboardPanel.this.topoPaneOutline
									.getWidth().intValue()) {
								event.cancel();
								BaseDashboardPanel.this.topoPaneWindow.moveTo(BaseDashboardPanel.this.topoPaneOutline
										.getWidth().intValue()
										- BaseDashboardPanel.this.topoPaneWindow.getWidth().intValue(),
										BaseDashboardPanel.this.topoPaneWindow.getTop());
							}
							if (BaseDashboardPanel.this.topoPaneWindow.getBottom() > BaseDashboardPanel.this.topoPaneOutline
									.getHeight().intValue()) {
								event.cancel();
								BaseDashboardPanel.this.topoPaneWindow.moveTo(
										BaseDashboardPanel.this.topoPaneWindow.getLeft(),
										BaseDashboardPanel.this.topoPaneOutline.getHeight().intValue()
												- BaseDashboardPanel.this.topoPaneWindow.getHeight().intValue());
							}
							// Scrolls the main content so that it follows the viewport rectangle.
							// The rectangle's offset is scaled by topoPane size over outline size;
							// for example, left 50 in a 400-wide outline over a 2000-wide pane
							// scrolls to x=1000.
							BaseDashboardPanel.this.topoContentVLayout.scrollTo(
									(int) ((BaseDashboardPanel.this.topoPaneWindow.getLeft() * 1.0 / BaseDashboardPanel.this.topoPaneOutline
											.getWidth().intValue()) * BaseDashboardPanel.this.topoPane.getWidth().intValue()),
									(int) ((BaseDashboardPanel.this.topoPaneWindow.getTop() * 1.0 / BaseDashboardPanel.this.topoPaneOutline
											.getHeight().intValue()) * BaseDashboardPanel.this.topoPane.getHeight().intValue()));

						}
					});
					BaseDashboardPanel.this.topoPaneOutline.addChild(BaseDashboardPanel.this.topoPaneWindow);

					Canvas topoPaneWindowMember = new Canvas();
					topoPaneWindowMember.setWidth100();
					topoPaneWindowMember.setHeight100();
					topoPaneWindowMember.setBackgroundColor("#3088d8");
					topoPaneWindowMember.setOpacity(20);
					// This inner canvas is the part the user actually grabs. Its drag target is
					// the outer rectangle, so the bordered window moves together with the fill.
					topoPaneWindowMember.setCanDragReposition(true);
					topoPaneWindowMember.setDragRepositionAppearance(DragAppearance.TARGET);
					topoPaneWindowMember.setDragTarget(BaseDashboardPanel.this.topoPaneWindow);

					BaseDashboardPanel.this.topoPaneWindow.addMember(topoPaneWindowMember);

					BaseDashboardPanel.this.topoPaneOutlineResize = new Canvas();
					BaseDashboardPanel.this.topoPaneOutlineResize.setWidth(16);
					BaseDashboardPanel.this.topoPaneOutlineResize.setHeight(16);
					// Pins the 16x16 resize handle 4 pixels inside the dialog's bottom-right
					// corner. With the 400x240 default that puts it at 380,220.
					BaseDashboardPanel.this.topoPaneOutlineResize
							.setLeft(BaseDashboardPanel.this.topoPaneOutlineDialog.getWidth().intValue()
									- BaseDashboardPanel.this.topoPaneOutlineResize.getWidth().intValue() - 4);
					BaseDashboardPanel.this.topoPaneOutlineResize
							.setTop(BaseDashboardPanel.this.topoPaneOutlineDialog.getHeight().intValue()
									- BaseDashboardPanel.this.topoPaneOutlineResize.getHeight().intValue() - 4);
					BaseDashboardPanel.this.topoPaneOutlineResize.setContents(Canvas.imgHTML(Images.RESIZE, 16, 16));
					BaseDashboardPanel.this.topoPaneOutlineResize.setCanDragReposition(true);
					BaseDashboardPanel.this.topoPaneOutlineResize.setDragAppearance(DragAppearance.TARGET);
					BaseDashboardPanel.this.topoPaneOutlineResize.setDragRepositionCursor(Cursor.NW_RESIZE);
					BaseDashboardPanel.this.topoPaneOutlineResize.addDragRepositionMoveHandler(new DragRepositionMoveHandler() {
						@Override
						public void onDragRepositionMove(DragRepositionMoveEvent event) {
							// The default handle move is cancelled. The handle's position is
							// instead derived from the pointer offset within topoHLayout, plus 12
							// pixels, and clamped to the layout size.
							event.cancel();
							int offsetX = BaseDashboardPanel.this.topoHLayout.getOffsetX() + 12, offsetY = BaseDashboardPanel.this.topoHLayout
									.getOffsetY() + 12;
							if (offsetX > BaseDashboardPanel.this.topoHLayout.getWidth().intValue())
								offsetX = BaseDashboardPanel.this.topoHLayout.getWidth();
							if (offsetY > BaseDashboardPanel.this.topoHLayout.getHeight().intValue())
								offsetY = BaseDashboardPanel.this.topoHLayout.getHeight();
							int newWidth = offsetX - BaseDashboardPanel.this.topoPaneOutlineDialog.getLeft();
							int newHeight = offsetY - BaseDashboardPanel.this.topoPaneOutlineDialog.getTop();
							// Minimum dialog size is 200x120, half of the 400x240 default.
							if (newWidth < 200)
								newWidth = 200;
							if (newHeight < 120)
								newHeight = 120;
							BaseDashboardPanel.this.topoPaneOutlineDialog.resizeTo(newWidth, newHeight);
							BaseDashboardPanel.this.topoPaneOutlineResize.moveTo(newWidth
									- BaseDashboardPanel.this.topoPaneOutlineResize.getWidth().intValue() - 4,
									newHeight - BaseDashboardPanel.this.topoPaneOutlineResize.getHeight().intValue() - 4);
							// Once the outline has been redrawn at its new size, the viewport
							// rectangle is moved and resized. This uses the same scroll-to-outline
							// ratios as the initial sizing, so it keeps matching the visible
							// region.
							BaseDashboardPanel.this.updateTopooOutline();
							BaseDashboardPanel.this.topoPaneWindow
									.moveTo((int) ((BaseDashboardPanel.this.topoContentVLayout.getScrollLeft() * 1.0 / BaseDashboardPanel.this.topoPane
											.getWidth().intValue()) * BaseDashboardPanel.this.topoPaneOutline.getWidth()
											.intValue()),
											(int) ((BaseDashboardPanel.this.topoContentVLayout.getScrollTop() * 1.0 / BaseDashboardPanel.this.topoPane
													.getHeight().intValue()) * BaseDashboardPanel.this.topoPaneOutline.getHeight()
													.intValue()));
							BaseDashboardPanel.this.topoPaneWindow.resizeTo((int) ((BaseDashboardPanel.this.topoContentVLayout.getWidth()
									.intValue() * 1.0 / BaseDashboardPanel.this.topoPane.getWidth().intValue()) * BaseDashboardPanel.this.topoPaneOutline
									.getWidth().intValue()),
									(int) ((BaseDashboardPanel.this.topoContentVLayout.getHeight().intValue() * 1.0 / BaseDashboardPanel.this.topoPane
											.getHeight().intValue()) * BaseDashboardPanel.this.topoPaneOutline.getHeight().intValue()));
						}
					});
					BaseDashboardPanel.this.topoPaneOutlineDialog.addChild(BaseDashboardPanel.this.topoPaneOutlineResize);
				} else if (!BaseDashboardPanel.this.topoPaneOutlineDialog.isVisible())
					BaseDashboardPanel.this.topoPaneOutlineDialog.setVisible(!BaseDashboardPanel.this.topoPaneOutlineDialog
							.isVisible());

				// The outline is refreshed whenever the dialog ends up visible, both on first
				// build and when it is shown again.
				if (BaseDashboardPanel.this.topoPaneOutlineDialog.isVisible())
					BaseDashboardPanel.this.updateTopooOutline();
			}
		});

		this.toolStrip.addMember(this.outlineButton);

		this.switchTopoLayoutLabel = getCommonButton(Images.LAYOUT, Images.LAYOUT_V_2, "隐藏信息栏", new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				BaseDashboardPanel.this.topoNodeTable
						.setVisible(!BaseDashboardPanel.this.topoNodeTable.isVisible());
			}
		});
		this.toolStrip.addMember(this.switchTopoLayoutLabel);

		this.topoExportButton = createExportButton(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// The file name is built from "export-", the panel name with invalid filename
				// characters replaced by "-", the current date string and topoTitle. Only
				// topoContentVLayout is exported.
				String pdfName = "export-" + CSystemUtil.replaceInvalidCharOfFilename(BaseDashboardPanel.this.getPanelName(), "-") + "-"
						+ CDateUtil.getDateString(new Date(), 1) + "-" + BaseDashboardPanel.this.topoTitle;
				ExportUtil.exportPdf(BaseDashboardPanel.this.topoContentVLayout, pdfName);
			}
		});
		this.toolStrip.addMember(this.topoExportButton);
	}
}
