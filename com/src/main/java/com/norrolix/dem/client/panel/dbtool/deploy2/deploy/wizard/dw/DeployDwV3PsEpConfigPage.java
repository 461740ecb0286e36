/*
 * Wizard page that arranges deployment instances into groups, each with one primary and its
 * standbys. A RAC-mode entry expands into its DSC member instances, which are shown as child rows
 * of a tree table. When the page is shown, it drops instances and groups whose hosts are no longer
 * in metaData's host list, then hands over to the parent page. Table edits write straight into the
 * DeployEp and DeployGroup objects held by metaData, and refreshTable rebuilds the rows from those
 * groups after a removal. Before moving on, it checks primary counts and DSC use, fills in
 * per-host deploy paths, and asks the agent service whether target directories already hold files.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dw;

import com.norrolix.agent.plugin.deploy.model.DeployDscEps;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployGroup;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscEp;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscMetaData;
import com.norrolix.common.cutil.CMiscUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.DeployPsEpConfigPage;
import com.norrolix.dem.client.service.IDMAgentServiceClientService;
import com.norrolix.dem.client.service.IDMAgentServiceClientServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeployDwV3PsEpConfigPage extends DeployPsEpConfigPage
{
	/**
	 * GWT RPC proxy for the agent service, used for the remote directory check in
	 * beforeNextPageShow.
	 */
	private IDMAgentServiceClientServiceAsync dmClientServiceAsync = GWT.create(IDMAgentServiceClientService.class);



	public DeployDwV3PsEpConfigPage(final Deploy metaData)
	{
		super(metaData);
	}
	
	/**
	 * Hosts are matched by outer IP throughout, so an entry survives only while some mainframe in
	 * metaData has the same outer IP. Pruning runs before super.afterCurrentPageShow so the parent
	 * page sees the reduced groups.
	 */
	@Override
	public void afterCurrentPageShow()
	{
		List<DeployMainframe> deployMainframes = metaData.getDeployMainframes();
		List<DeployEp> racEpList = metaData.getDeployDscEpList();
		// Copies work directory, EL7 flag, watcher entries and server path from the current host
		// record onto each DSC instance's own mainframe object; the inner loop stops at the first
		// IP match.
		for(DeployEp deployEp : racEpList)
		{
			for(DeployMainframe deployMainframe : deployMainframes)
			{
				if(CStringUtil.equals(deployMainframe.getOuterIp(), deployEp.getDeployMainframe().getOuterIp()))
				{
					deployEp.getDeployMainframe().setWorkDirPath(deployMainframe.getWorkDirPath());
					deployEp.getDeployMainframe().setEl7(deployMainframe.isEl7());
					deployEp.getDeployMainframe().setWatcherPsEps(deployMainframe.getWatcherPsEps());
					deployEp.getDeployMainframe().setExistBinPath(deployMainframe.getServerPath());
					break;
				}
			}
		}
		
		//删除已经不存在的主机上的实例
		List<DeployGroup> deployGroups = metaData.getDeployGroups();
		if(deployGroups != null)
		{
			// flag ends true when the entry should be kept. For a RAC entry it starts true and
			// turns false as soon as one member host is missing, so an empty member list keeps the
			// entry. For other entries it is true only if the entry's host IP is found.
			boolean flag = false;
			List<DeployEp> epList = null;
			List<DeployEp> eps = null;
			List<DeployEp> removeEps = null;
			List<DeployGroup> removeGroups = new ArrayList<DeployGroup>();
			for(DeployGroup group : deployGroups)
			{
				epList = group.getAllEpList();
				removeEps = new ArrayList<DeployEp>();
				flag = false;
				for(DeployEp ep : epList)
				{
					if(ep.getEpMode() == DeployEp.EP_MODE_RAC)
					{
						flag = true;
						eps = ((DeployDscEps)ep).getEps();
						boolean epExists = false;
						for(DeployEp t : eps)
						{
							epExists = false;
							for(DeployMainframe deployMainframe : deployMainframes)
							{
								if(CStringUtil.equals(deployMainframe.getOuterIp(), t.getDeployMainframe().getOuterIp()))
								{
									epExists = true;
									break;
								}
							}
							if(!epExists)
							{
								flag = false;
								break;
							}
						}
					}
					else
					{
						flag = false;
						for(DeployMainframe deployMainframe : deployMainframes)
						{
							if(CStringUtil.equals(deployMainframe.getOuterIp(), ep.getDeployMainframe().getOuterIp()))
							{
								flag = true;
								break;
							}
						}
					}
					if(flag)
					{
						continue;
					}
					// A missing primary condemns the whole group and the break stops scanning it,
					// though entries already queued in removeEps are still removed from its list
					// below.
					if(ep.getEpType() == DeployEp.EpType.PRIMARY)
					{
						removeGroups.add(group);
						break;
					}
					
					// Members of a dropped RAC entry that still have a live host are re-pointed at
					// the current mainframe object; the t == ep check skips the entry itself if it
					// appears among its own members.
					if(ep.getEpMode() == DeployEp.EP_MODE_RAC)
					{
						eps = ((DeployDscEps)ep).getEps();
						for(DeployEp t : eps)
						{
							if(t == ep)
							{
								continue;
							}
							for(DeployMainframe deployMainframe : deployMainframes)
							{
								if(CStringUtil.equals(deployMainframe.getOuterIp(), t.getDeployMainframe().getOuterIp()))
								{
									t.setDeployMainframe(deployMainframe);
									break;
								}
							}
						}
					}
					removeEps.add(ep);						
				}
				if(removeEps.size() > 0)
				{
					epList.removeAll(removeEps);				
				}
			}
			
			// Before the groups are removed, every instance in them, including RAC members, is
			// rebound to the matching current mainframe object; instances without a match keep
			// their old host object.
			if(removeGroups.size() > 0)
			{
				for(DeployGroup group : removeGroups)
				{
					eps = group.getAllEpList();
					for(DeployEp ep : eps)
					{
						if(ep.getEpMode() == DeployEp.EP_MODE_RAC)
						{
							// The outer for-each keeps walking the group's list; reassigning eps
							// here only changes what the inner loop walks.
							eps = ((DeployDscEps)ep).getEps();
							for(DeployEp t : eps)
							{
								for(DeployMainframe deployMainframe : deployMainframes)
								{
									if(CStringUtil.equals(deployMainframe.getOuterIp(), t.getDeployMainframe().getOuterIp()))
									{
										t.setDeployMainframe(deployMainframe);
										break;
									}
								}
							}
						}
						else
						{
							for(DeployMainframe deployMainframe : deployMainframes)
							{
								if(CStringUtil.equals(deployMainframe.getOuterIp(), ep.getDeployMainframe().getOuterIp()))
								{
									ep.setDeployMainframe(deployMainframe);
									break;
								}
							}
						}
					}
				}
				deployGroups.removeAll(removeGroups);
			}
		}

		super.afterCurrentPageShow();
	}

	@Override
	protected CommonTreeTable createTable()
	{
		// Columns are group name, instance type, database type, instance name, host, source
		// database and a filler whose width "*" takes the remaining space.
		CommonTreeTable table = new CommonTreeTable()
		{
			@Override
			protected String[] getColumnHeaders()
			{
				return new String[] { "组名", "实例类型","库类型", "实例名", "主机", "源库",""};
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex)
			{
				switch (columnIndex)
				{
				case 0:
					return 150;
				case 1:
					return 80;
				case 2:
					return 150;
				case 3:
					return 150;
				case 4:
					return 120;
				case 5:
					return 180;
				default:
					return "*";
				}
			}
			
			@Override
			protected Alignment getColumnAlign(int columnIndex)
			{
				Alignment value = super.getColumnAlign(columnIndex);
				return value;
			}

			// Group name shows only on primary rows, so each group is named once. DSC member rows
			// leave type, mode and source blank, and RAC entries leave host blank because their
			// hosts appear on the member rows.
			@Override
			protected Object getColumnText(Object element,int columnIndex)
			{
				DeployEp deployEp = (DeployEp) element;
				switch (columnIndex)
				{
				case 0:
					return isPrimary(deployEp) ? deployEp.getDeployGroup().getGroupName() : "";
				case 1:
					return deployEp instanceof DeployDscEp ? "" : deployEp.getEpTypeStr();
				case 2:
					return deployEp instanceof DeployDscEp ? "" :deployEp.getEpModeStr();
				case 3:
					return deployEp.getInstName();
				case 4:
					return deployEp.getEpMode() == DeployEp.EP_MODE_RAC ? "" :deployEp.getDeployMainframe().getName();
				case 5:
					return deployEp instanceof DeployDscEp ? "" :deployEp.getHostEpName();
				default:
					return "";
				}
			}
			
			@Override
			protected String getColumnIdText(Object element)
			{
				DeployEp deployEp = (DeployEp) element;
				return deployEp.getId();
			}
			
			// Returning the owning RAC entry's id nests each DSC member under it; an empty parent
			// id puts the row at the top level.
			@Override
			protected String getColumnParentIdText(Object element)
			{
				DeployEp deployEp = (DeployEp) element;
				return deployEp instanceof DeployDscEp ? ((DeployDscEp)deployEp).getRacEps().getId() : "";
			}
			
			// The group name column is rendered without HTML escaping; the other columns keep the
			// parent's setting.
			@Override
			protected boolean getColumnEscapeHTML(int columnIndex)
			{
				if(columnIndex == 0)
				{
					return false;
				}
				return super.getColumnEscapeHTML(columnIndex);
			}
	
			// Editable cells are group name on primary rows, instance name on RAC entries, type on
			// any non-primary row, and source on asynchronous standby rows.
			@Override
			protected boolean canModify(Object element,int columnIndex)
			{
				DeployEp deployEp = (DeployEp) element;
				if(columnIndex == 0 && isPrimary(deployEp))
				{
					return true;
				}
				else if(columnIndex == 3 && deployEp.getEpMode() == DeployEp.EP_MODE_RAC)
				{
					return true;
				}
				else if((deployEp.getEpType() != DeployEp.EpType.PRIMARY && columnIndex == 1) || (deployEp.getEpType() == DeployEp.EpType.STANDBY_ASYNC && columnIndex == 5))
				{
					return true;
				}
				return false;
			}
	
			@Override
			protected void modify(Object element,int columnIndex,Object newValue)
			{
				// An empty value is rejected with a "cannot be empty" error naming the column
				// header. The one exception is the source column in DW mode, where empty is
				// accepted.
				if((newValue == null || newValue.toString().length() == 0) && ((!metaData.isDw() || columnIndex != 5)))
				{
					SimpleMessageDialog.openError(getColumnHeaders()[columnIndex]+"不能为空!");
					return;
				}
				DeployEp deployEp = (DeployEp) element;
				if(columnIndex == 0)
				{
					deployEp.getDeployGroup().setGroupName(newValue.toString());
				}
				else if(columnIndex == 1)
				{
					// Outside DW mode, switching to asynchronous standby fills an empty source
					// with the group primary's instance name; any other type, or DW mode, clears
					// the source. Example: a standby in a group whose primary is inst1, changed to
					// STANDBY_ASYNC with no source, gets source inst1.
					deployEp.setEpType(deployEp.getEpTypeByStr(newValue.toString()));
					if(deployEp.getEpType() == DeployEp.EpType.STANDBY_ASYNC && !metaData.isDw())
					{
						if(CStringUtil.isEmpty(deployEp.getHostEpName()))
						{
							deployEp.setHostEpName(deployEp.getDeployGroup().getPrimaryEp().getInstName());
						}
					}
					else
					{
						deployEp.setHostEpName(null);
					}
				}
				else if(columnIndex == 3)
				{
					deployEp.setInstName(newValue.toString());
				}
				else if(columnIndex == 5)
				{
					deployEp.setHostEpName(newValue == null ? null : newValue.toString());
				}
			}
	
			@Override
			protected boolean canCustomizerEditor()
			{
				return true;
			}
	
			@Override
			protected FormItem getColumnEditor(Object element,int columnIndex,int rowNum,ListGridEditorContext context)
			{
				DeployEp deployEp = (DeployEp) element;
				if(columnIndex == 1)
				{
					SelectItem epTypeItem = new SelectItem();
					epTypeItem.setShowTitle(false);
					epTypeItem.setAlign(Alignment.CENTER);
					epTypeItem.setColSpan(1);
					epTypeItem.setValueMap(metaData.supportEpTypeStrs(false));
					return epTypeItem;
				}
				else if(columnIndex == 5)
				{
					SelectItem epHostNameItem = new SelectItem();
					epHostNameItem.setShowTitle(false);
					epHostNameItem.setAlign(Alignment.CENTER);
					epHostNameItem.setColSpan(1);
					// In DW mode the hint says an empty value means the other primary and standby
					// databases act as source, matching modify's acceptance of empty input for
					// this column.
					if(metaData.isDw())
					{
						epHostNameItem.setHint("为空表示其他主备库为源库");
						epHostNameItem.setShowHintInField(true);
					}
					// Choices for the source column come from the inherited getHostEpNames for
					// this row.
					LinkedHashMap<String, String> otherEpNameMap = getHostEpNames(deployEp);
					epHostNameItem.setValueMap(otherEpNameMap);
					return epHostNameItem;
				}
				return super.getColumnEditor(element,columnIndex,rowNum,context);
			}
		};
		return table;
	}

	/**
	 * The parent's checks run first, and this page's own checks run only if they pass. callback
	 * receives false on the first failed check and true only after the remote check finds no
	 * non-empty directory.
	 */
	@Override
	public void beforeNextPageShow(final BooleanCallback callback)
	{
		BooleanCallback superCallback = new BooleanCallback()
		{
			@Override
			public void execute(Boolean value)
			{
				if(!value)
				{
					callback.execute(false);
					return;
				}
				Object[] objs = getPsEpElements();
				Map<String, List<DeployMainframe>> checkMainframeMap = new HashMap<String, List<DeployMainframe>>();
				int primaryEpCount = 0;
				boolean existRac = false;
				DeployEp deployEp = null;
				// existRac scans every row including DSC members, and its inverse is stored as the
				// ordinary flag on DSC metadata.
				Object[] allObjs = table.getElements();
				for(Object obj:allObjs)
				{
					if(obj instanceof DeployDscEp)
					{
						existRac = true;
						break;
					}
					if(((DeployEp)obj).getEpMode() == DeployEp.EP_MODE_RAC)
					{
						existRac = true;
						break;
					}
				}
				if(metaData instanceof DeployDscMetaData)
				{
					((DeployDscMetaData)metaData).setOrdinaryMetaData(!existRac);
				}
				// Only top-level rows are processed here, so DSC member rows never count as
				// primaries.
				for(Object obj:objs)
				{
					deployEp = (DeployEp) obj;
					if(deployEp.getEpType() == DeployEp.EpType.PRIMARY)
					{
						primaryEpCount++ ;
					}
					if(deployEp.getEpMode() == DeployEp.EP_MODE_RAC)
					{
						DeployDscEps deployDscEps = (DeployDscEps)deployEp;
						DeployDscMetaData dscMetaData = deployDscEps.getDscMetaData();						
						List<DeployMainframe> mainframeList = dscMetaData.getDeployMainframes();
						for(DeployMainframe tempMainframe : mainframeList)
						{
							boolean isWin = tempMainframe.isWin();
							// Trimming first lets the path be joined with a single separator.
							// Example: work dir /opt/dm/ with deploy name d1 and instance inst1
							// gives /opt/dm/d1/inst1. If the trimmed path still ends with the
							// separator, no second one is added.
							tempMainframe.setWorkDirPath(CSystemUtil.removeEndSeparatorOfPath(tempMainframe.getWorkDirPath(),  isWin));
							
							String deployDirPath = "";
							if(tempMainframe.getWorkDirPath().endsWith(CSystemUtil.getFileSeparator(isWin)))
							{
								deployDirPath = tempMainframe.getWorkDirPath()+metaData.getDeployName()+CSystemUtil.getFileSeparator(isWin)+deployEp.getInstName();
							}
							else
							{
								deployDirPath = tempMainframe.getWorkDirPath()+CSystemUtil.getFileSeparator(isWin)+metaData.getDeployName()+CSystemUtil.getFileSeparator(isWin)+deployEp.getInstName();
							}
							tempMainframe.setDeployPath(deployDirPath);
							if(CStringUtil.isNotEmpty(dscMetaData.getShareDiskName()))
							{
								// The shared disk directory is rebuilt once per host with the same
								// arguments, so it ends with the same value. Raw files are reset
								// when a data disk group exists but holds no disks.
								dscMetaData.setSharedDiskDirectory(dscMetaData.buildShareDiskPath((DeployDscEps)deployEp, dscMetaData.getShareDiskName()));
							}
							
							if(dscMetaData.getDataDiskGroup() != null && CMiscUtil.isEmpty(dscMetaData.getDataDiskGroup().getDisks()))
							{
								dscMetaData.resetRawFiles();
							}
						}
						// The map is keyed by instance name, so two RAC entries with the same name
						// leave only the last one's hosts to be checked.
						checkMainframeMap.put(deployEp.getInstName(), mainframeList);
					}
				}
		
				// Once this check passes, more than one primary can only remain under watch type
				// 2, so the next condition reduces to watch type 2 with a RAC entry present.
				if(metaData.getDmWatchType() != 2 && primaryEpCount > 1)
				{
					SimpleMessageDialog.openError(metaData.getToolName()+"不支持多个主库!");
					callback.execute(false);
					return;
				}
				
				if((metaData.getDmWatchType() == 2 || primaryEpCount > 1) && existRac)
				{
					SimpleMessageDialog.openError("MPP不支持DMDSC集群!");
					callback.execute(false);
					return;
				}
				
				// Any non-empty result blocks the step. Each returned array supplies two strings,
				// placed around the word for directory on one HTML line of the error message.
				dmClientServiceAsync.checkDeployEpParamsForRemoteV2(checkMainframeMap, metaData.isDb(), metaData.isPs(), metaData.isDw(), metaData.isDeployAsService(), new AsyncCallback<List<String[]>>()
				{
					public void onSuccess(List<String[]> notEmptyDirs)
					{
						if(notEmptyDirs != null && notEmptyDirs.size() > 0)
						{
							StringBuffer message = new StringBuffer();
							message.append("以下目录存在文件:").append("<br/>");
							
							String racName = "";
							for(String[] kv : notEmptyDirs)
							{
								message.append(CStringUtil.getHtmlBlankSpace(2)).append(racName+" "+kv[0]+"目录"+kv[1]).append("<br/>");
							}
							SimpleMessageDialog.openError(message.toString());
							callback.execute(false);
							return;
						}
						callback.execute(true);
					}

					// A failed call shows an error dialog with the throwable and blocks the step.
					public void onFailure(Throwable t)
					{
						SimpleMessageDialog.openError("检查DMDSC名称出错!", t);
						callback.execute(false);
					}
				});
			}
		};
		super.beforeNextPageShow(superCallback);
	}

	/**
	 * Adds nothing to the parent's behaviour; it only delegates.
	 */
	@Override
	protected void addPrimaryEp()
	{
		super.addPrimaryEp();
	}

	@Override
	protected void refreshTable(List<DeployGroup> groups)
	{
		// Rows are flattened group by group, and each RAC entry is followed by its DSC members so
		// the tree can nest them under it.
		List<Object> elements = new ArrayList<Object>();
		DeployEp.EpType standbyType = null;
		boolean existRac = false;
		if(groups != null && groups.size() > 0)
		{
			for(DeployGroup deployGroup : groups)
			{
				List<DeployEp> allEpList = deployGroup.getAllEpList();
				for(DeployEp deployEp :allEpList)
				{
					elements.add(deployEp);
					if(deployEp.getEpMode() == DeployEp.EP_MODE_RAC)
					{
						elements.addAll(((DeployDscEps)deployEp).getDscMetaData().getDeployEps());
						existRac = true;
					}
					DeployEp.EpType type = deployEp.getEpType();
					if(standbyType == null && deployEp.getEpType() != DeployEp.EpType.PRIMARY && deployEp.getEpType() != DeployEp.EpType.STANDBY_ASYNC)
					{
						standbyType = deployEp.getEpType();
					}
				}
			}
		}
		
		// The add-primary button is disabled when rows exist and either a RAC entry is present or
		// the watch type is 8 or 16; an empty table always enables it.
		if(elements.size() > 0)
		{
			if(existRac || metaData.getDmWatchType() == 8 || metaData.getDmWatchType() == 16)
			{
				addPrimaryBtn.disable();
			}
			else
			{
				addPrimaryBtn.enable();
			}
		}
		else
		{
			addPrimaryBtn.enable();
		}

		table.setElements(elements.toArray());
		// expandAll makes DSC members visible without manual expansion.
		table.expandAll();
	}

	@Override
	protected DeployEp getSelectedPrimaryEp()
	{
		// Only the first selected row is used, and a non-primary selection resolves to its group's
		// primary.
		Object[] objs = table.getSelectElements();
		DeployEp selectEp = null;
		DeployEp primaryEp = null;
		if(objs != null && objs.length > 0)
		{
			selectEp = (DeployEp) objs[0];
			if(isPrimary(selectEp))
				primaryEp = selectEp;
			else
				primaryEp = selectEp.getDeployGroup().getPrimaryEp();
		}
		
		// When no primary comes from the selection, the first primary row in the table is taken,
		// except under watch type 2, where null is returned.
		if(primaryEp == null && metaData.getDmWatchType() != 2)
		{
			objs = table.getElements();
			if(objs != null && objs.length > 0)
			{
				for(Object obj:objs)
				{
					if(isPrimary((DeployEp) obj))
					{
						primaryEp = (DeployEp) obj;
						break;
					}
				}
			}
		}
		
		if(primaryEp == null)
		{
			return null;
		}
		
		return primaryEp;
	}



	@Override
	protected void removeEps()
	{
		// Only the first selected row is removed, and DSC member rows are refused with a prompt to
		// choose a primary or standby.
		Object[] objs = table.getSelectElements();
		if(objs != null && objs.length > 0)
		{
			DeployEp removeEp = (DeployEp) objs[0];
			if(removeEp instanceof DeployDscEp)
			{
				SimpleMessageDialog.openError("请选择要删除的主/备库!");
				return;
			}
			removeEp.setHostEpName(null);
			DeployGroup group = removeEp.getDeployGroup();
			// Removing a primary removes its whole group. The primary is detached, standbys are
			// removed from the group, RAC entries release their members through removeEps, and the
			// group leaves metaData.
			if(isPrimary(removeEp))
			{
				for(DeployEp ep : group.getAllEpList())
				{
					if(isPrimary(ep))
					{
						ep.setDeployGroup(null);
					}
					else
					{
						group.removeStandbyEp(ep);
					}
					if(ep.getEpMode() == DeployEp.EP_MODE_RAC)
					{
						((DeployDscEps) ep).removeEps(metaData, null);
					}
				}
				metaData.getDeployGroups().remove(group);
			}
			else
			{
				group.removeStandbyEp(removeEp);
				if(removeEp.getEpMode() == DeployEp.EP_MODE_RAC)
				{
					((DeployDscEps) removeEp).removeEps(metaData, null);
				}
			}
			refreshHostName(removeEp);
		}
		// The table is rebuilt even when nothing was selected.
		refreshTable(metaData.getDeployGroups());
	}

	/**
	 * DSC member rows never count as primary, even when their type is PRIMARY, which keeps them
	 * out of group naming and primary selection.
	 */
	@Override
	protected boolean isPrimary(DeployEp deployEp)
	{
		if(deployEp.getEpType() == DeployEp.EpType.PRIMARY && !(deployEp instanceof DeployDscEp))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the top-level rows, meaning RAC entries and ordinary instances, and leaves out DSC
	 * members.
	 */
	@Override
	protected Object[] getPsEpElements()
	{
		Object[] objs = this.table.getElements();
		List<Object> psObjs = new ArrayList<Object>();
		for(Object obj:objs)
		{
			if(!(obj instanceof DeployDscEp))
			{
				psObjs.add(obj);
			}
		}
		return psObjs.toArray();
	}
	
	/**
	 * Drops rows in RAC mode and keeps every other row, including DSC members.
	 */
	@Override
	protected Object[] getEpElements()
	{
		Object[] objs = this.table.getElements();
		List<Object> epObjs = new ArrayList<Object>();
		for(Object obj:objs)
		{
			if(((DeployEp)obj).getEpMode() != DeployEp.EP_MODE_RAC)
			{
				epObjs.add(obj);
			}
		}
		return epObjs.toArray();
	}

	/**
	 * With no RAC entry in the table, the wizard jumps straight to the page registered as
	 * page_data_prepare; with one, the parent's next page is used.
	 */
	@Override
	public IWizardPage getNextPage()
	{
		Object[] objs = table.getElements();
		boolean existRac = false;
		for(Object obj:objs)
		{
			if(((DeployEp)obj).getEpMode() == DeployEp.EP_MODE_RAC)
			{
				existRac = true;
				break;
			}
		}
		if(existRac)
		{
			return super.getNextPage();
		}
		return getWizard().getPage("page_data_prepare");
	}
}
