/*
 * Shows the administration pane as a one-column list of module entries, each tied to an action
 * that opens that module's panel. refresh reads the current user's permission. For each module the
 * permission allows, it adds an Entry and records this pane against that module in the main
 * navigator's module map, then hands the list to the inner Table. The table draws each Entry's
 * image and title and offers its actions as the context menu for a single selection. On
 * double-click it runs the entry's first action.
 */
package com.norrolix.dem.client.pane;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.entrypoint.DemMain;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.admin.AuditPanel;
import com.norrolix.dem.client.panel.admin.RolePanel;
import com.norrolix.dem.client.panel.admin.SYSConfigPanel;
import com.norrolix.dem.client.panel.admin.SYSStatPanel;
import com.norrolix.dem.client.panel.admin.SmokePanel;
import com.norrolix.dem.client.panel.admin.UserPanel;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.DemPermission;
import com.norrolix.dem.shared.RunMode;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdminPane extends BasePane
{
	public AdminPane(String title)
	{
		super(title);
	}

	@Override
	protected void createContextArea(VLayout areaLayout)
	{
		table = new Table();
		((Table) table).setWidth100();
		((Table) table).setHeight100();
		areaLayout.addMember(table);
	}

	@Override
	public void show()
	{
		super.show();

		// The list is built only on the first show; later shows keep the entries until refresh is
		// called again. If no user or permission is set at that moment, refresh returns early and
		// the flag is still cleared.
		if (firstShow)
		{
			refresh();
			firstShow = false;
		}
	}

	@Override
	public void refresh()
	{
		// Without a logged-in user or permission, the table is left as it was, not emptied.
		DemPermission permission = DEM.currentUser == null ? null : DEM.currentUser.getPermission();
		if (permission == null)
		{
			return;
		}
		List<Object> entryList = new ArrayList<Object>();
		if (permission.isAllow(DemModule.USER))
		{
			entryList.add(new Entry(Images.getModuleImage(DemModule.USER), DemModule.USER.title, new UserAction()));
			// Each allowed module maps to a list holding only this pane, so that module's
			// navigation points here; denied modules are neither added to the map nor removed from
			// it.
			DemMain.demMain.mainNavigate.modules.put(DemModule.USER, Arrays.asList(new BasePane[] { this }));
		}
		if (permission.isAllow(DemModule.ROLE))
		{
			entryList.add(new Entry(Images.getModuleImage(DemModule.ROLE), DemModule.ROLE.title, new RoleAction()));
			DemMain.demMain.mainNavigate.modules.put(DemModule.ROLE, Arrays.asList(new BasePane[] { this }));
		}
		if (permission.isAllow(DemModule.AUDIT))
		{
			entryList.add(new Entry(Images.getModuleImage(DemModule.AUDIT), DemModule.AUDIT.title, new AuditAction()));
			DemMain.demMain.mainNavigate.modules.put(DemModule.AUDIT, Arrays.asList(new BasePane[] { this }));
		}
		if (permission.isAllow(DemModule.SYSSTAT))
		{
			entryList.add(new Entry(Images.getModuleImage(DemModule.SYSSTAT), DemModule.SYSSTAT.title, new StatAction()));
			DemMain.demMain.mainNavigate.modules.put(DemModule.SYSSTAT, Arrays.asList(new BasePane[] { this }));
		}
		if (permission.isAllow(DemModule.SYSCONFIG))
		{
			entryList.add(new Entry(Images.getModuleImage(DemModule.SYSCONFIG), DemModule.SYSCONFIG.title, new ConfigAction()));
			DemMain.demMain.mainNavigate.modules.put(DemModule.SYSCONFIG, Arrays.asList(new BasePane[] { this }));
		}
		// The smoke entry needs both the smoke run mode and the permission; in any other mode it
		// is left out, even for users allowed it.
		if (DEM.RUN_MODE == RunMode.SMOKE)
		{
			if (permission.isAllow(DemModule.SMOKE))
			{
				entryList.add(new Entry(Images.getModuleImage(DemModule.SMOKE), DemModule.SMOKE.title, new SmokeAction()));
				DemMain.demMain.mainNavigate.modules.put(DemModule.SMOKE, Arrays.asList(new BasePane[] { this }));
			}
		}
		table.setElements(entryList);
	}

	/**
	 * Holds one row: the image, the title and the actions. Through the varargs, each entry built
	 * in refresh carries exactly one action.
	 */
	class Entry {
		public String image;
		public String title;
		public PaneAction[] actions;

		public Entry(String image, String title, PaneAction... actions)
		{
			this.image = image;
			this.title = title;
			this.actions = actions;
		}
	}

	class Table extends PaneTable
	{
		@Override
		protected String getColumnImage(Object element, int columnIndex)
		{
			Entry entry = (Entry) element;
			return entry.image;
		}

		@Override
		protected Object getColumnText(Object element, int columnIndex)
		{
			Entry entry = (Entry) element;
			Object value = "";
			// Only column 1 shows text, the title; any other index gets an empty string, and the
			// icon comes from getColumnImage.
			switch (columnIndex)
			{
				case 1:
					value = entry.title;
					break;
				default:
					break;
			}
			return value;
		}

		@Override
		protected CommonContextAction[] getContextActions()
		{
			Object[] objects = this.getSelectElements();
			// A menu is given only when exactly one row is selected; for none or several, null is
			// returned.
			if (objects == null || objects.length != 1)
			{
				return null;
			}
			return ((Entry) objects[0]).actions;
		}

		@Override
		protected void onDoubleClick(Object element, int rowNum, int columnNum)
		{
			Entry entry = (Entry) element;
			// The first action is the default one; an entry built without actions does nothing on
			// double-click.
			if (entry.actions != null && entry.actions.length > 0)
			{
				entry.actions[0].run();
			}
		}
	}

	/**
	 * Each of these actions ignores the row, column and selected records and opens a new panel
	 * instance through PanelEngine on every run.
	 */
	class UserAction extends DummyOpenAction
	{
		@Override
		public void run(int rowNum,
				int columnNum,
				ListGridRecord... selectedRecords)
		{
			PanelEngine.openPanel(new UserPanel());
		}
	}

	class RoleAction extends DummyOpenAction
	{
		@Override
		public void run(int rowNum,
				int columnNum,
				ListGridRecord... selectedRecords)
		{
			PanelEngine.openPanel(new RolePanel());
		}
	}

	class AuditAction extends DummyOpenAction
	{
		@Override
		public void run(int rowNum,
				int columnNum,
				ListGridRecord... selectedRecords)
		{
			PanelEngine.openPanel(new AuditPanel());
		}
	}

	class ConfigAction extends DummyOpenAction
	{
		@Override
		public void run(int rowNum,
				int columnNum,
				ListGridRecord... selectedRecords)
		{
			PanelEngine.openPanel(new SYSConfigPanel());
		}
	}

	class StatAction extends DummyOpenAction
	{
		@Override
		public void run(int rowNum,
				int columnNum,
				ListGridRecord... selectedRecords)
		{
			PanelEngine.openPanel(new SYSStatPanel());
		}
	}

	class SmokeAction extends DummyOpenAction
	{
		@Override
		public void run(int rowNum,
				int columnNum,
				ListGridRecord... selectedRecords)
		{
			PanelEngine.openPanel(new SmokePanel());
		}
	}

}
