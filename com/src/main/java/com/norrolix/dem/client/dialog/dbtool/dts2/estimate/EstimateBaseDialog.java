/*
 * A full-size window that cannot be dragged or resized and hosts an estimate report inside a
 * parent panel. Subclasses fill its 6-pixel-margin layout by overriding createDialogArea and
 * initDialog. Each instance registers itself in the static dlgMap under a generated id, and
 * closing it destroys it. showMask and hideMask cover the window with a ModalWindow that is
 * created lazily.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.estimate;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.gwt.gui.ModalWindow;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.panel.BasePanel;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.CloseClickEvent;
import com.smartgwt.client.widgets.events.CloseClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 评估任务报告基类
 */
public class EstimateBaseDialog extends Window {
	protected long estimateId;
	protected long executeId;
	protected String dlgId;
	private VLayout mainVLayout;
	private ModalWindow modalWindow;

	/**
	 * A registry shared by all instances that finds a dialog by its dlgId string; each constructor
	 * call adds one entry.
	 */
	public static Map<String, EstimateBaseDialog> dlgMap = new HashMap<String, EstimateBaseDialog>(32);

	public EstimateBaseDialog(BasePanel parent,long estimateId,long executeId) {
		this.estimateId = estimateId;
		this.executeId = executeId;
		dlgId = CIDGenerator.generate();
		dlgMap.put(dlgId, this);
		mainVLayout = new VLayout();
		mainVLayout.setWidth100();
		mainVLayout.setHeight100();
		mainVLayout.setLayoutMargin(6);
		mainVLayout.setMembersMargin(6);
		addItem(mainVLayout);
		setMargin(0);
		setShowStatusBar(false);
		setLayoutMargin(0);
		setKeepInParentRect(true);
		setHeaderIcon(Images.DTE);
		setHeaderStyle("margin-left: 5px;");
		setTitle("评估报告");
		setWidth100();
		setHeight100();
		setShowMinimizeButton(false);
		setShowCloseButton(true);
		setCanDragReposition(false);
		setCanDragResize(false);
		setShowShadow(false);
		setParentElement(parent);
		addCloseClickHandler(new CloseClickHandler() {
			@Override
			public void onCloseClick(CloseClickEvent event) {
				EstimateBaseDialog.this.destroy();
			}
		});
	}

	@Override
	public void draw() {
		// Both hooks run on every draw call, so calling draw on a window already drawn runs
		// createDialogArea again before redraw is chosen over draw.
		createDialogArea(mainVLayout);
		initDialog();
		if (isDrawn()) {
			super.redraw();
		} else {
			super.draw();
		}
	}

	protected void createDialogArea(VLayout mainVLayout) {
	}

	protected void initDialog() {
	}

	public void showMask() {
		// The ModalWindow is created on the first showMask and reused afterwards; hideMask does
		// nothing if the mask was never shown.
		if (modalWindow == null) {
			modalWindow = new ModalWindow(this);
		}
		modalWindow.show(true);
	}

	public void hideMask() {
		if (modalWindow != null) {
			modalWindow.hide();
		}
	}

}
