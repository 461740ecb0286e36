/*
 * Builds the wizard table of archive settings and lets the user edit, copy and save them.
 * afterCurrentPageShow fills the table from every deploy group: a plain endpoint gives one row,
 * and a RAC group gives a parent row followed by, for each member, a local archive row and one row
 * per remote archive. The selection handler sets the inherited selectDeployEp and
 * selectArchDeployEp fields. selectionChanged, apply, setParamValue and refreshEp all read those
 * two fields. beforeNextPageShow checks timers on every row before any archive config is written
 * back into the metadata.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard.dmwatcher_v3_0;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy.DeployApplyiniToOtherEpDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployApplyEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployApplyIniParam;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployGroup;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.DeployRacEps;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmArchIni;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacEp;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.rac.DeployRacDmArchIniConfigPage;
import com.norrolix.manager.model.Timer;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;

import java.util.ArrayList;
import java.util.List;

public class DeployDwV3DmArchIniConfigPage extends DeployRacDmArchIniConfigPage {
  
    public DeployDwV3DmArchIniConfigPage(String pageName, DeployMetaData metaData) {
        super(pageName, metaData);
    }

    public DeployDwV3DmArchIniConfigPage(DeployMetaData metaData) {
        super(metaData);
    }

    @Override
    protected boolean supportConfigOption() {
        return false;
    }

    @Override
    protected boolean supportArchWaitApply() {
        // Archive wait apply is offered only when the watch type is 2 or 3.
        if(metaData.getDmWatchType() == 3 || metaData.getDmWatchType() == 2) {
            return true;
        }else {
            return false;
        }
    }

    @Override
    protected boolean supportArchReserveTime() {
        return true;
    }
   
    @Override
    public void afterCurrentPageShow() {
        List<DeployGroup> deployGroups = metaData.getDeployGroups();
        // Rows go in a fixed order: a RAC parent comes first, then each member's local row, then
        // that member's remote rows, so the tree groups them under the parent.
        List<Object> elements = new ArrayList<>();
        List<DeployEp> epList = null;
        for(DeployGroup deployGroup : deployGroups) {
            epList = deployGroup.getAllEpList();
            for(DeployEp ep : epList) {
                if(ep.getEpMode() == DeployEp.EP_MODE_RAC) {
                	elements.add(ep);
                	List<DeployEp> racEps = ((DeployRacEps)ep).getMetaData().getDeployEps();
                	for(DeployEp racEp : racEps) {
                		// With the default archive path flag set, the endpoint's default
                		// destination is copied in so the table shows the resolved path.
                		if(racEp.getDmArchIni().isDefaultArchPath()) {
                			racEp.getDmArchIni().setArchDest(racEp.getDefaultArchDest());
                		}
                		// A sequence of -1 with false marks the member's local archive row.
                		elements.add(createArchDeployEp(racEp, -1, false));
                		// This runs before the loop below because the loop bound reads the length
                		// of the remote archive array. Rows are therefore created for whatever
                		// remote entries exist after this call.
                		createRemoteDmArchIni(racEp, racEps);
                		for(int i=0; i <  racEp.getDmArchIni().getRemoteDmArchInis().length; i++) {            			
            				elements.add(createArchDeployEp(racEp, i, true));
            			}
                	}
                }else {
                	if(ep.getDmArchIni().isDefaultArchPath()) {
            			ep.getDmArchIni().setArchDest(ep.getDefaultArchDest());            			
            		}
                    elements.add(createArchDeployEp(ep, -1, false));
                }
            }
        }
        dmArchiniTable.setElements(elements.toArray());
        // Selecting row 0 and firing the selection event fills the form for it; with no rows
        // nothing is selected and the form stays as it is.
        if(elements.size() > 0) {
            dmArchiniTable.selectElement(0);
            dmArchiniTable.fireEvent(new SelectionEvent(dmArchiniTable.getJsObj()));
        }
        initGroupItem();
    }
    
    @Override
    public void beforeNextPageShow(final BooleanCallback callback) {  
    	// Validation runs in a pass of its own, so a single failing row stops the page before any
    	// endpoint's config is written.
    	Object[] elements = dmArchiniTable.getElements();
    	DeployEp deployEp = null;
    	for(Object element : elements) {
    		// A RAC parent row is checked itself, and local rows are checked through their
    		// endpoint. deployEp is reset to null on the other branches so an earlier row's
    		// endpoint is not checked again.
    		if(element instanceof DeployRacEps) {
    			deployEp = (DeployRacEps)element;    			
    		}else if(element instanceof ArchDeployEp) {
    			if(!((ArchDeployEp)element).isForRemoteArch()) {
    				deployEp = ((ArchDeployEp)element).getDeployEp();
    			}else {
    				deployEp = null;
    			}
    		}else {
    			deployEp = null;
    		}
    		// Endpoints of ep type 4 must have a timer. The first one without a timer shows an
    		// error naming its instance and rejects the page move.
    		if(deployEp != null && deployEp.getEpType() == 4 && deployEp.getTimer() == null) {
    			SimpleMessageDialog.openError(new StringBuilder("异步备库").append(deployEp.getInstName())
    					.append("的定时器不能为空!").toString());
    			callback.execute(false);
				return;
    		}
    	}
    	for(Object element : elements) {
    		// Only archive rows are written back. A member with remote archives is therefore
    		// passed to configDmArchIni once per row.
    		if(element instanceof ArchDeployEp) {
    			metaData.configDmArchIni(((ArchDeployEp)element).getDeployEp());
    		}
    	}
    	callback.execute(true);
    }
    
    @Override
    protected void refreshEp() {
    	// A selected RAC group refreshes its parent row; otherwise the selected archive row is
    	// refreshed.
    	if(selectDeployEp != null && selectDeployEp instanceof DeployRacEps) {
    		dmArchiniTable.refreshElement(selectDeployEp);
    	}else {
    		dmArchiniTable.refreshElement(selectArchDeployEp);
    	}
    }
   
    @Override
    protected CommonTreeTable createTable() {
        CommonTreeTable table = new CommonTreeTable() {
            @Override
            protected String[] getColumnHeaders() {
                return new String[] {"实例类型", "实例名", "归档类型", "参数配置详情"};
            }
            
            @Override
            protected Object getColumnWidthCommon(int columnIndex) {
                // The first three columns get fixed pixel widths, and "*" lets the details column
                // take the remaining space.
                Object value = null;
                switch (columnIndex) {
                case 0:
                    value = 120;
                    break;
                case 1:
                    value = 120;
                    break;
                case 2:
                    value = 80;
                    break;
                default:
                    value = "*";
                    break;
                }
                return value;
            }

            @Override
            protected Alignment getColumnAlign(int columnIndex) {
                switch (columnIndex) {
                case 0:
                    return Alignment.LEFT;
                case 2:
                	return Alignment.CENTER;
                default:
                    return Alignment.LEFT;
                }
            }

            @Override
            protected boolean getColumnEscapeHTML(int columnIndex) {
                // Columns 1 and 3 are inserted as HTML unescaped; column 3 wraps its text in a
                // word-wrapping div.
                if (columnIndex == 1 || columnIndex == 3) {
                    return false;
                } else {
                    return super.getColumnEscapeHTML(columnIndex);
                }
               
            }

            @Override
            protected Object getColumnText(Object element, int columnIndex) {
            	Object value = null;
            	DmArchIni dmArchIni = null;
            	// A RAC parent row shows only type, name and its timer; the archive type column
            	// stays empty.
            	if(element instanceof DeployRacEps) {
            		DeployRacEps racEps = (DeployRacEps)element;
            		switch (columnIndex) {
            		case 0:
            			value = racEps.getEpTypeStr();
            			break;
            		case 1:
            			value = racEps.getDisplayInstName(true, false, false);
            			break;
            		case 3:
            			value = "<div style=\"word-wrap:break-word;\">";
            			if(racEps.getTimer() != null) {
            				value = value +  "ARCH_TIMER_NAME=" + racEps.getTimer().getName();
            			}
            			value = value + "</div>";
            			break;
            		default:
            			break;
            		}
            	}else {
            		ArchDeployEp archDeployEp = (ArchDeployEp)element;
            		DeployEp deployEp = archDeployEp.getDeployEp();
            		// A remote row reads the remote archive entry at its sequence index, and a
            		// local row reads the endpoint's own archive config.
            		if(archDeployEp.isForRemoteArch()) {            		
            			dmArchIni = deployEp.getDmArchIni().getRemoteDmArchInis()[archDeployEp.getSeq()];
            		}else {
            			dmArchIni = deployEp.getDmArchIni();
            		}
            		switch (columnIndex) {
            		case 0:
            			// Type is left blank for RAC members so that only the parent row shows it.
            			if(!(deployEp instanceof DeployRacEp)) {
            				value = deployEp.getEpTypeStr();
            			}
            			break;
            		case 1:
            			// Remote rows leave the name blank so they read as continuations of the
            			// local row above them.
            			if(!archDeployEp.isForRemoteArch()) {
            				if(!(deployEp instanceof DeployRacEp)) {
            					value = deployEp.getDisplayInstName(true, false, false);
            				}else {
            					value = deployEp.getInstName();
            				}
            			}
            			break;
            		case 2:
            			value = dmArchIni.getArchType();
            			break;
            		case 3:
            			value = "<div style=\"word-wrap:break-word;\">";
            			value = value + "ARCH_DEST=" + dmArchIni.getArchDest() + getSeparatorStr();
            			value = value + "ARCH_FILE_SIZE=" + dmArchIni.getArchFileSize() + getSeparatorStr()
            					+ "ARCH_SPACE_LIMIT=" + dmArchIni.getArchSpaceLimit() + getSeparatorStr()
            					+ "ARCH_FLUSH_BUF_SIZE=" + dmArchIni.getArchFlushBufSize();
            			if(!archDeployEp.isForRemoteArch()) {
            				if(deployEp.getTimer() != null) {
            					// This runs only when the member has its own timer; in that case a
            					// RAC member shows the group's timer when one is set. For example,
            					// a member timer T1 with a group timer T2 displays T2. A member
            					// with no timer shows none, even if its group has one.
            					if(deployEp instanceof DeployRacEp && ((DeployRacEp)deployEp).getRacEps().getTimer() != null) {
            						value = value +  ",ARCH_TIMER_NAME=" + ((DeployRacEp)deployEp).getRacEps().getTimer().getName();
            					}else if(deployEp.getTimer() != null) {
            						value = value +  ",ARCH_TIMER_NAME=" + deployEp.getTimer().getName();
            					}            				
            				} 
            			}
            			// Only remote rows show an incoming path, and only when it is non-empty.
            			if(archDeployEp.isForRemoteArch() && CStringUtil.isNotEmpty(dmArchIni.getArchIncomingPath())) {
            				value = value +  ",ARCH_INCOMING_PATH=" + dmArchIni.getArchIncomingPath();
            			}
            			value = value + "</div>";
            			break;            			            		
            		default:
            			break;
            		}
            	}
                return value;
            }
        	
        };
        table.addSelectionChangedHandler(new SelectionChangedHandler() {
            @Override
			public void onSelectionChanged(SelectionEvent event) {
            	Object[] elements = dmArchiniTable.getSelectElements();
            	// A parent row selects the group and clears the archive row. An archive row sets
            	// both fields from the row. An empty selection clears both fields.
            	if(elements != null && elements.length > 0) {
            		if(elements[0] instanceof DeployRacEps) {
            			selectArchDeployEp = null;
            			selectDeployEp = (DeployRacEps)elements[0];
            		}else {
            			selectArchDeployEp = (ArchDeployEp)elements[0];
                		selectDeployEp = selectArchDeployEp.getDeployEp();
            		}
            	}else {
            		selectArchDeployEp = null;
            		selectDeployEp = null;
            	}
            	selectionChanged();
            }
            
        });
        return table;
    }
    
    @Override
    protected void selectionChanged() {
    	String nullStr = null;
    	// For a RAC group the archive file and path fields are hidden and only the timer fields
    	// are shown. Timer editing and apply are enabled only for ep type 4.
    	if(selectDeployEp != null && selectDeployEp instanceof DeployRacEps){
    		showFormItems(new FormItem[] {archFileSizeItem, archFileSizeHintItem, archSpaceLimitItem, archSpaceLimitHintItem, archDestItem,
    				browseArchDestItem, useDefaultArchDestItem, archIncomingPathItem, browseArchIncomingPathItem, 
    				useDefaultArchIncomingPathItem}, false);
    		showFormItems(new FormItem[] { archTimerNameItem, timerConifgItem }, true);
    		if(selectDeployEp.getTimer() != null) {
    			archTimerNameItem.setValue(selectDeployEp.getTimer().getName());
    		}else {
    			// A typed null variable makes the call resolve to the String overload of setValue.
    			archTimerNameItem.setValue(nullStr);
    		}
    		if(selectDeployEp.getEpType() == 4) {
    			archTimerNameItem.enable();
    	    	timerConifgItem.enable();    	    
    	    	applyButton.enable();
    		}else {
    			archTimerNameItem.disable();
    	    	timerConifgItem.disable();    	    
    	    	applyButton.disable();
    		}
    		
    	}else {
    		// These items are shown again here because selecting a RAC group hides them.
    		applyButton.enable();
    		showFormItems(new FormItem[] {archFileSizeItem, archFileSizeHintItem, archSpaceLimitItem, archSpaceLimitHintItem}, true);
    		super.selectionChanged();
    		// A RAC member shows its group's timer read-only, because the timer is edited on the
    		// group row.
    		if(selectDeployEp != null && selectDeployEp instanceof DeployRacEp) {
    			if(((DeployRacEp)selectDeployEp).getRacEps().getTimer() != null) {
    				archTimerNameItem.setValue(((DeployRacEp)selectDeployEp).getRacEps().getTimer().getName());
    			}else {
    				archTimerNameItem.setValue(nullStr);
    			}
    			archTimerNameItem.disable();
    	    	timerConifgItem.disable();
    		}
    	}
    }
    
    @Override
    protected List<DeployApplyIniParam> buildDmArchiniParams(DmArchIni dmArchIni, Timer timer) {
    	// For a RAC group only ARCH_TIMER_NAME is offered. The list is empty when there is no
    	// timer.
    	if(selectDeployEp instanceof DeployRacEps) {
    		List<DeployApplyIniParam> params = new ArrayList<>();
        	if(timer != null) {
        		DeployApplyIniParam param = new DeployApplyIniParam();
        		param.setParamName("ARCH_TIMER_NAME");
        		param.setParamValue(timer.getName());
        		param.setSetMethodName("");
        		params.add(param);
        	}
        	return params;
    	}else {
    		return super.buildDmArchiniParams(dmArchIni, timer);
    	}    	
    }
    
    @Override
    protected void apply() {
    	// Nothing is applied when no row is selected.
    	if(selectDeployEp == null) {
    		return;
    	}
        List<DeployApplyIniParam> params = buildDmArchiniParams(getDmArchIni(), selectDeployEp.getTimer());
        List<DeployApplyEp> otherEps = new ArrayList<>();
        Object[] elements = dmArchiniTable.getElements();
        for (Object element : elements) {
        	// The selected row is skipped whether it is an archive row or a RAC group.
        	if(element.equals(selectArchDeployEp) || element.equals(selectDeployEp)) {
        		continue;
        	}
        	// With a group selected, the candidates are every other row whose endpoint is ep type
        	// 4. This includes groups, local rows and remote rows.
        	if(selectDeployEp instanceof DeployRacEps) {
        		if(element instanceof DeployRacEps) {
        			if(((DeployRacEps)element).getEpType() == 4) {
        				otherEps.add(((DeployRacEps)element));
        			}
        		}else {
        			if(((ArchDeployEp)element).getDeployEp().getEpType() == 4) {
        				otherEps.add(((ArchDeployEp)element));
        			}
        		}        		
        	}else {
        		if(element instanceof DeployRacEps) {
        			 // With an archive row selected, another group is offered only when both
        			 // endpoints are ep type 4.
        			 if(selectDeployEp.getEpType() == 4 && ((DeployRacEps)element).getEpType() == 4) {
        				 otherEps.add(((DeployRacEps)element));
                     }
        		}else {
        			// Archive rows match only when both are local or both are remote. For example,
        			// a selected remote row compared with a local row gives true ^ false = true;
        			// the negation makes it false, so that row is skipped.
        			if(!(((ArchDeployEp)element).isForRemoteArch() ^ selectArchDeployEp.isForRemoteArch())) {
                    	otherEps.add(((ArchDeployEp)element));
                    }
        		}
           
        	}
        }
        // When no candidates are found, an information message is shown and no dialog opens.
        if(otherEps.size() == 0) {
            SimpleMessageDialog.openInformation("没有其它实例可应用!");
            return;
        }
        DeployApplyiniToOtherEpDialog dlg = new DeployApplyiniToOtherEpDialog(params, otherEps) {
            @Override
            protected void executeApply(List<DeployApplyEp> selectEpList, List<DeployApplyIniParam> selectParamList) {
                for(DeployApplyEp selectEp : selectEpList) {
                    for(DeployApplyIniParam param : selectParamList) {
                    	// Group targets use this class's setParamValue; for archive rows the
                    	// underlying endpoint is passed along with the currently selected archive
                    	// config.
                    	if(selectEp instanceof DeployRacEps) {
                    		setParamValue((DeployRacEps)selectEp, getDmArchIni(), param);
                    	}else {
                    		setParamValue(((ArchDeployEp)selectEp).getDeployEp(), getDmArchIni(), param);
                    	}                        
                    }
                }
                dmArchiniTable.refreshElements(selectEpList.toArray());
            }
        };
        dlg.draw();
    }
    
    @Override
    protected void setParamValue(DeployEp selectEp, DmArchIni dmArchIni, DeployApplyIniParam param) {
    	// For a group, only the timer parameter is handled, and it is copied from the selected
    	// endpoint rather than from the parameter value. Other parameter names are ignored.
    	if(selectEp instanceof DeployRacEps) {
    		if(param.getParamName().equals("ARCH_TIMER_NAME")) {
        		selectEp.setTimer(selectDeployEp.getTimer());
        	}
    	}else {
    		super.setParamValue(selectEp, dmArchIni, param);
    	}       
    }

}
