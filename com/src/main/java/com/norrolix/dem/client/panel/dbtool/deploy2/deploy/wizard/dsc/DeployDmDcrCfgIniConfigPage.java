/*
 * Edits the DCR configuration of a DSC deployment held in the shared metaData object: a path
 * field, an OGUID number, and a tree of groups with their endpoints. afterCurrentPageShow loads
 * the form and the tree table from the metadata's DmDcrCfgIni. Each table edit goes through
 * modifyDmDcrCfgIniGrpAndEp, which validates the value and writes it straight onto the group or
 * endpoint object. beforeNextPageShow checks the two form fields in a fixed order, some steps by
 * asynchronous agent calls, and stores them on the metadata before it answers the wizard's
 * callback. getNextPage sends non-ASM deployments to a different page than ASM ones.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dsc;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscMetaData;
import com.norrolix.agent.plugin.deploy.model.ini.DmDcrCfgIni;
import com.norrolix.agent.plugin.deploy.model.ini.DmDcrCfgIniEp;
import com.norrolix.agent.plugin.deploy.model.ini.DmDcrCfgIniGrp;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeIp;
import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.common.gwt.util.CHtmlUtil;
import com.norrolix.dem.client.common.util.GUIUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.dsc.RemoteRawFileDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.CommonDeployPage;
import com.norrolix.dem.client.service.IDMAgentServiceClientService;
import com.norrolix.dem.client.service.IDMAgentServiceClientServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.events.EditorExitEvent;
import com.smartgwt.client.widgets.form.fields.events.EditorExitHandler;
import com.smartgwt.client.widgets.form.fields.events.KeyPressEvent;
import com.smartgwt.client.widgets.form.fields.events.KeyPressHandler;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Wizard page for the dmdcr_cfg.ini settings; metaData is inherited from CommonDeployPage and is
 * always cast to DeployDscMetaData here.
 */
public class DeployDmDcrCfgIniConfigPage extends CommonDeployPage
{
    /**
     * Holds the DCR_VTD_PATH value; it is disabled when the deployment has no raw/block shared
     * disk or is mirrored, and beforeNextPageShow then skips the path check.
     */
    private TextItem dcrVtdPathItem;
    
    /**
     * Opens a remote raw-file browser that fills dcrVtdPathItem; it is enabled and disabled
     * together with that field.
     */
    private ButtonItem browseDcrVtdPathItem;
    
    private TextItem dcrUdpOguidItem;
    
    /**
     * Tree table listing each group row followed by its endpoint rows; columns 7 to 9 are only
     * shown for ASM deployments.
     */
    public CommonTreeTable dcrGrpTable;
    
    /**
     * GWT RPC proxy used for the agent-side checks (raw file existence and shared memory ids); the
     * calls answer through AsyncCallback, never by return value.
     */
    protected IDMAgentServiceClientServiceAsync dmagentService = (IDMAgentServiceClientServiceAsync) GWT.create( IDMAgentServiceClientService.class );
    
    public DeployDmDcrCfgIniConfigPage( Deploy deploy )
    {
        // The id registered with the wizard; other pages can look this page up by it.
        super( "page_dmdcr_cfg_ini_config", deploy );
        setTitle( "dmdcr_cfg.ini配置" );
        setDescription( "配置dmdcr_cfg.ini相关参数" );
    }
    
    @Override
    public void beforeNextPageShow( final BooleanCallback callback )
    {
        // Trimmed once up front so the validation and the value later stored on the metadata are
        // the same string.
        final String dcrVtdPath = CStringUtil.trimToEmpty( dcrVtdPathItem.getValueAsString() );
        // 检查DCR_VTD_PATH
        BooleanCallback checkDcrVtdPathCallback = new BooleanCallback()
        {
            // Runs after the path check passes or fails, so the OGUID and ASM checks happen only
            // once the path is accepted, and the wizard callback is answered exactly once on every
            // branch.
            @Override
            public void execute( Boolean value )
            {
                // On success the path is saved before the OGUID is checked, so a later OGUID
                // failure still leaves the new path on the metadata.
                if ( value )
                {
                    ( (DeployDscMetaData) metaData ).getDmDcrCfgIni().setDcrVtdPath( dcrVtdPath );
                    
                    // 检查DCR_UDP_OGUID
                    String dcrUdpOguidStr = CStringUtil.trimToEmpty( dcrUdpOguidItem.getValueAsString() );
                    // An empty field is reported here by name; getIntergerValue below covers
                    // non-numeric and out-of-range input.
                    if ( CStringUtil.isEmpty( dcrUdpOguidStr ) )
                    {
                        SimpleMessageDialog.openError( dcrUdpOguidItem.getTitle() + "不能为空!" );
                        callback.execute( false );
                        return;
                    }
                    int dcrUdpOguid = getIntergerValue( dcrUdpOguidItem, 0, Integer.MAX_VALUE );
                    // A result of -1 is treated as a failed check; the accepted range starts at 0,
                    // so -1 never stands for a valid OGUID.
                    if ( dcrUdpOguid == -1 )
                    {
                        callback.execute( false );
                        return;
                    }
                    
                    ( (DeployDscMetaData) metaData ).getDmDcrCfgIni().setDcrOguid( dcrUdpOguid );
                    
                    // Only ASM deployments need the agent to check the shared memory ids before
                    // moving on; other deployments advance at once.
                    if ( ( (DeployDscMetaData) metaData ).isAsm() )
                    {
                        // The metadata is passed as a one-element array, and the false flag is
                        // forwarded unchanged to the agent call.
                        dmagentService.checkShmidsV2( new DeployDscMetaData[] { (DeployDscMetaData) metaData },
                                false, new AsyncCallback<Boolean>()
                                {
                                    @Override
                                    public void onFailure( Throwable caught )
                                    {
                                        // An RPC failure blocks the move to the next page and
                                        // shows the cause.
                                        SimpleMessageDialog.openError( "检查共享内存标识失败!", caught );
                                        callback.execute( false );
                                    }
                                    
                                    @Override
                                    public void onSuccess( Boolean result )
                                    {
                                        callback.execute( true );
                                    }
                                } );
                    }
                    else
                    {
                        callback.execute( true );
                    }
                }
                else
                {
                    callback.execute( false );
                }
            }
        };
        
        // A disabled field was not edited, so the path check is bypassed and the chain goes
        // straight to the OGUID step with success.
        if ( dcrVtdPathItem.isDisabled() )
        {
            checkDcrVtdPathCallback.execute( true );
            return;
        }
        
        // checkDcrVtdPath answers the callback itself whenever it returns true, possibly later
        // from an RPC; it returns false only for synchronous failures, where it never calls the
        // callback, so this page must report the refusal here.
        if ( !checkDcrVtdPath( (DeployDscMetaData) metaData, dcrVtdPath, dcrVtdPathItem.getTitle(),
                checkDcrVtdPathCallback, false ) )
        {
            callback.execute( false );
            return;
        }
    }
    
    /**
     * Validates a DCR_VTD_PATH for one deployment. containRacName prefixes every error with the
     * deployment name and a space, so a deployment named rac1 produces messages starting with
     * "rac1 ". The return value only says whether the check got past the synchronous steps; the
     * final answer comes through checkDcrVtdPathCallback, which may be null.
     */
    public boolean checkDcrVtdPath( final DeployDscMetaData metaData, final String dcrVtdPath,
            final String displayTitle, final BooleanCallback checkDcrVtdPathCallback, final boolean containRacName )
    {
        String racName = containRacName ? ( metaData.getDeployName() + " " ) : "";
        
        // Empty input fails at once without touching the agent or the callback.
        if ( CStringUtil.isEmpty( dcrVtdPath ) )
        {
            SimpleMessageDialog.openError( racName + displayTitle + "不能为空!" );
            
            return false;
        }
        
        final String shareDisk = metaData.getSharedDiskDirectory();
        // The path must lie under the shared disk directory; the message names it as a raw/block
        // device directory when isSharedDisk is true, otherwise as a shared disk directory.
        if ( !metaData.checkPathOnShareDisk( dcrVtdPath ) )
        {
            SimpleMessageDialog.openError( racName + displayTitle + "必须在"
                    + ( metaData.isSharedDisk() ? "裸/块设备" : "共享磁盘" ) + "目录" + shareDisk + "下!" );
            
            return false;
        }
        
        // With a raw/block shared disk the path must also exist as a raw file, which is asked of
        // the agent on the outer IP of the first deploy mainframe; that list must not be empty.
        if ( metaData.isSharedDisk() )
        {
            dmagentService.existRawFile( metaData.getDeployMainframes().get( 0 ).getOuterIp(),
                    dcrVtdPath, new AsyncCallback<Boolean>()
                    {
                        @Override
                        public void onSuccess( Boolean exist )
                        {
                            // A reply of true accepts the path; false shows which path is missing
                            // under the directory and rejects it.
                            if ( exist )
                            {
                                if ( checkDcrVtdPathCallback != null )
                                    checkDcrVtdPathCallback.execute( true );
                            }
                            else
                            {
                                SimpleMessageDialog.openError( racName + "裸/块设备目录目录" + shareDisk + "上不存在"
                                        + dcrVtdPath + "!" );
                                
                                if ( checkDcrVtdPathCallback != null )
                                    checkDcrVtdPathCallback.execute( false );
                            }
                        }
                        
                        @Override
                        public void onFailure( Throwable caught )
                        {
                            // RPC failures are reported as a path that is not on the raw/block
                            // device directory, and the path is rejected.
                            SimpleMessageDialog.openError( racName + displayTitle + "必须在裸/块设备目录" + shareDisk
                                    + "上!", caught );
                            
                            if ( checkDcrVtdPathCallback != null )
                                checkDcrVtdPathCallback.execute( false );
                        }
                    } );
        }
        else
        {
            // With no raw/block disk the directory check above is enough, and the path is accepted
            // synchronously.
            if ( checkDcrVtdPathCallback != null )
                checkDcrVtdPathCallback.execute( true );
        }
        
        // True here means the callback has been or will be invoked, not that the path passed.
        return true;
    }
    
    @Override
    public void afterCurrentPageShow()
    {
        // The current configuration object is kept in a local variable before
        // initDmDcrCfgIni(null) runs, and the form and table below are filled from this kept
        // object.
        DmDcrCfgIni dmDcrCfgIni = ( (DeployDscMetaData) metaData ).getDmDcrCfgIni();
        // 取出当前配置后重新初始化
        ( (DeployDscMetaData) metaData ).initDmDcrCfgIni( null );
        
        dcrVtdPathItem.setValue( dmDcrCfgIni.getDcrVtdPath() );
        // Disabled exactly when there is no raw/block shared disk or the deployment is mirrored;
        // beforeNextPageShow relies on this state to skip the path check.
        if ( !( (DeployDscMetaData) metaData ).isSharedDisk() || ( (DeployDscMetaData) metaData ).isMirror() )
        {
            dcrVtdPathItem.disable();
            browseDcrVtdPathItem.disable();
        }
        else
        {
            dcrVtdPathItem.enable();
            browseDcrVtdPathItem.enable();
        }
        dcrUdpOguidItem.setValue( dmDcrCfgIni.getDcrOguid() );
        
        // Flattens the tree as each group followed by its endpoints; CommonTreeTable rebuilds the
        // hierarchy from getColumnIdText and getColumnParentIdText.
        List<Object> elements = new ArrayList<Object>();
        List<DmDcrCfgIniGrp> groups = dmDcrCfgIni.getGroups();
        for ( DmDcrCfgIniGrp group : groups )
        {
            elements.add( group );
            for ( DmDcrCfgIniEp ep : group.getEps() )
            {
                elements.add( ep );
            }
        }
        
        // Columns 7, 8 and 9 hold the shared memory key, shared memory size and ASM load path,
        // which only ASM deployments use, so they are hidden otherwise.
        if ( !( (DeployDscMetaData) metaData ).isAsm() )
        {
            dcrGrpTable
                    .hideFields( new ListGridField[] { dcrGrpTable.getAllFields()[7], dcrGrpTable.getAllFields()[8],
                            dcrGrpTable.getAllFields()[9] } );
        }
        else
        {
            dcrGrpTable
                    .showFields( new ListGridField[] { dcrGrpTable.getAllFields()[7], dcrGrpTable.getAllFields()[8],
                            dcrGrpTable.getAllFields()[9] } );
        }
        
        dcrGrpTable.setElements( elements.toArray( new Object[elements.size()] ) );
        // Expanded so the endpoint rows are visible without clicking each group.
        dcrGrpTable.expandAll();
    }
    
    @Override
    protected void doCreatePageLayout( VLayout pageLayout )
    {
        DynamicForm form = new DynamicForm();
        form.setWidth100();
        form.setHeight( 60 );
        form.setTitleAlign( Alignment.LEFT );
        // Three columns: a 130-pixel title column, the field taking the rest, and a 60-pixel
        // column for the browse button.
        form.setNumCols( 3 );
        form.setPadding( 5 );
        form.setColWidths( new Object[] { "130", "*", "60" } );
        form.setOverflow( Overflow.HIDDEN );
        pageLayout.addMember( form );
        
        dcrVtdPathItem = new TextItem();
        dcrVtdPathItem.setTitle( "DCR_VTD_PATH" );
        dcrVtdPathItem.setColSpan( 1 );
        dcrVtdPathItem.setWidth( "*" );
        dcrVtdPathItem.setShowHint( false );
        
        browseDcrVtdPathItem = new ButtonItem();
        browseDcrVtdPathItem.setTitle( "浏览" );
        browseDcrVtdPathItem.setColSpan( 1 );
        browseDcrVtdPathItem.setWidth( 40 );
        // Keeps the button on the same row as the path field.
        browseDcrVtdPathItem.setStartRow( false );
        browseDcrVtdPathItem.addClickHandler( new ClickHandler()
        {
            public void onClick( ClickEvent event )
            {
                // The browser is opened on the first deploy mainframe's outer IP, rooted at the
                // shared disk directory, the same place checkDcrVtdPath looks for the file.
                RemoteRawFileDialog dlg = new RemoteRawFileDialog( DeployDmDcrCfgIniConfigPage.this.metaData.getDeployMainframes().get( 0 ).getOuterIp(), ( (DeployDscMetaData) DeployDmDcrCfgIniConfigPage.this.metaData ).getSharedDiskDirectory() )
                {
                    
                    @Override
                    protected void okPressed()
                    {
                        // The base handling runs first, then the selected files are read.
                        super.okPressed();
                        
                        RemoteFile[] remoteFiles = getSelectFiles();
                        // Only the first selected file is used; cancelling or selecting nothing
                        // leaves the field unchanged.
                        if ( remoteFiles != null && remoteFiles.length > 0 )
                        {
                            dcrVtdPathItem.setValue( remoteFiles[0].getAbsolutePath() );
                        }
                    }
                };
                dlg.draw();
            }
        } );
        
        dcrUdpOguidItem = new TextItem();
        dcrUdpOguidItem.setTitle( "DCR_OGUID" );
        // Spans the field and button columns, since this row has no button.
        dcrUdpOguidItem.setColSpan( 2 );
        dcrUdpOguidItem.setWidth( "*" );
        
        form.setFields( new FormItem[] { dcrVtdPathItem, browseDcrVtdPathItem, dcrUdpOguidItem } );
        
        dcrGrpTable = new CommonTreeTable()
        {
            @Override
            protected String[] getColumnHeaders()
            {
                // Column order fixes every index used below: 0 to 2 are group columns, 3 is the
                // instance, 4 to 9 are endpoint columns; the header text is also used as the field
                // title in error messages through modify.
                return new String[] { "DCR_GRP_NAME", "DCR_GRP_TYPE", "DCR_GRP_DSKCHK_CNT(" + GUIUtil.getUnitStr( 11 )
                        + ")", "实例", "DCR_EP_NAME", "DCR_EP_HOST", "DCR_VIP", "DCR_EP_SHM_KEY", "DCR_EP_SHM_SIZE",
                        "DCR_EP_ASM_LOAD_PATH" };
            }
            
            @Override
            protected Object getColumnWidthCommon( int columnIndex )
            {
                Object value = null;
                
                switch ( columnIndex )
                {
                    case 0:
                        value = 110;
                        break;
                    case 1:
                        value = 100;
                        break;
                    case 2:
                        value = 165;
                        break;
                    case 3:
                        // The instance column takes whatever width the fixed columns leave.
                        value = "*";
                        break;
                    case 4:
                        value = 100;
                        break;
                    case 5:
                        value = 100;
                        break;
                    case 6:
                        value = 100;
                        break;
                    case 7:
                        value = 120;
                        break;
                    case 8:
                        value = 120;
                        break;
                    case 9:
                        value = 220;
                        break;
                    default:
                        value = super.getColumnWidthCommon( columnIndex );
                        break;
                }
                return value;
            }
            
            @Override
            protected Alignment getColumnAlign( int columnIndex )
            {
                Alignment value = null;
                
                switch ( columnIndex )
                {
                    case 0:
                        value = Alignment.LEFT;
                        break;
                    case 1:
                        value = Alignment.LEFT;
                        break;
                    case 2:
                        value = Alignment.LEFT;
                        break;
                    case 3:
                        value = Alignment.LEFT;
                        break;
                    case 4:
                        value = Alignment.LEFT;
                        break;
                    case 5:
                        value = Alignment.LEFT;
                        break;
                    case 6:
                        value = Alignment.LEFT;
                        break;
                    case 7:
                        value = Alignment.LEFT;
                        break;
                    case 8:
                        value = Alignment.LEFT;
                        break;
                    case 9:
                        value = Alignment.LEFT;
                        break;
                    default:
                        value = super.getColumnAlign( columnIndex );
                        break;
                }
                return value;
            }
            
            @Override
            protected Object getColumnText( Object element, int columnIndex )
            {
                Object value = null;
                
                // Group rows fill only columns 0 to 2 and endpoint rows only 3 to 9; every other
                // cell stays null and shows blank.
                if ( element instanceof DmDcrCfgIniGrp )
                {
                    DmDcrCfgIniGrp dmDcrCfgIniGrp = (DmDcrCfgIniGrp) element;
                    switch ( columnIndex )
                    {
                        case 0:
                            value = dmDcrCfgIniGrp.getDcrGrpName();
                            break;
                        case 1:
                            value = dmDcrCfgIniGrp.getDcrGrpTypeStr();
                            break;
                        case 2:
                            value = dmDcrCfgIniGrp.getDcrGrpDskchkCnt();
                            break;
                    }
                }
                else if ( element instanceof DmDcrCfgIniEp )
                {
                    DmDcrCfgIniEp dmDcrCfgIniEp = (DmDcrCfgIniEp) element;
                    switch ( columnIndex )
                    {
                        case 3:
                            value = dmDcrCfgIniEp.getEpName() + "(" + dmDcrCfgIniEp.getEpHost() + ")";
                            break;
                        case 4:
                            value = dmDcrCfgIniEp.getDcrEpName();
                            break;
                        case 5:
                            // The host is shown only for CSS and ASM groups, the VIP only for DB
                            // groups, and columns 7 to 9 only for ASM groups, matching which cells
                            // canModify lets the user edit.
                            if ( dmDcrCfgIniEp.getGroup().getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_CSS
                                    || dmDcrCfgIniEp.getGroup().getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_ASM )
                            {
                                value = dmDcrCfgIniEp.getDcrEpHost();
                            }
                            break;
                        case 6:
                            if ( dmDcrCfgIniEp.getGroup().getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_DB )
                            {
                                value = dmDcrCfgIniEp.getDcrVip();
                            }
                            break;
                        case 7:
                            if ( dmDcrCfgIniEp.getGroup().getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_ASM )
                            {
                                value = dmDcrCfgIniEp.getDcrEpShmKey();
                            }
                            break;
                        case 8:
                            if ( dmDcrCfgIniEp.getGroup().getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_ASM )
                            {
                                value = dmDcrCfgIniEp.getDcrEpShmSize();
                            }
                            break;
                        case 9:
                            if ( dmDcrCfgIniEp.getGroup().getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_ASM )
                            {
                                value = dmDcrCfgIniEp.getDcrEpAsmLoadPath();
                            }
                            break;
                    }
                }
                
                return value;
            }
            
            @Override
            protected String getColumnIdText( Object element )
            {
                if ( element instanceof DmDcrCfgIniGrp )
                {
                    DmDcrCfgIniGrp dmDcrCfgIniGrp = (DmDcrCfgIniGrp) element;
                    // Row ids are a kind prefix plus the name, so group names must be unique among
                    // groups and endpoint names among all endpoints; modifyDmDcrCfgIniGrpAndEp
                    // enforces both.
                    return "deploy_dmdcr_cfg_ini_grp" + dmDcrCfgIniGrp.getDcrGrpName();
                }
                else if ( element instanceof DmDcrCfgIniEp )
                {
                    DmDcrCfgIniEp dmDcrCfgIniEp = (DmDcrCfgIniEp) element;
                    return "deploy_dmdcr_cfg_ini_ep" + dmDcrCfgIniEp.getDcrEpName();
                }
                
                return "";
            }
            
            @Override
            protected String getColumnParentIdText( Object element )
            {
                if ( element instanceof DmDcrCfgIniGrp )
                {
                    return null;
                }
                else if ( element instanceof DmDcrCfgIniEp )
                {
                    DmDcrCfgIniEp dmDcrCfgIniEp = (DmDcrCfgIniEp) element;
                    // An endpoint's parent id is built with the same prefix as its group's id,
                    // which places it under that group in the tree.
                    return "deploy_dmdcr_cfg_ini_grp" + dmDcrCfgIniEp.getGroup().getDcrGrpName();
                }
                
                return "";
            }
            
            @Override
            protected boolean canModify( Object element, int columnIndex )
            {
                if ( element instanceof DmDcrCfgIniGrp )
                {
                    // Group rows allow edits in columns 0, 2 and 3; column 1, the group type, is
                    // read-only.
                    switch ( columnIndex )
                    {
                        case 0:
                        case 2:
                        case 3:
                            return true;
                        default:
                            return false;
                    }
                }
                else if ( element instanceof DmDcrCfgIniEp )
                {
                    // Since && binds tighter than ||, the last clause means ASM and column 5, 7 or
                    // 8. Result by group type: DB endpoints edit column 6; CSS edit 4 and 5; ASM
                    // edit 4, 5, 7 and 8. Column 9 is never editable here.
                    if ( ( ( (DmDcrCfgIniEp) element ).getGroup().getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_DB && columnIndex == 6 )
                            || ( ( (DmDcrCfgIniEp) element ).getGroup().getDcrGrpType() != DmDcrCfgIniGrp.DCR_GRP_TYPE_DB && columnIndex == 4 )
                            || ( ( (DmDcrCfgIniEp) element ).getGroup().getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_CSS && columnIndex == 5 )
                            || ( ( (DmDcrCfgIniEp) element ).getGroup().getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_ASM )
                            && ( columnIndex == 5 || columnIndex == 7 || columnIndex == 8 ) )
                    {
                        return true;
                    }
                    else
                    {
                        return false;
                    }
                }
                
                return false;
            }
            
            @Override
            protected void modify( Object element, int columnIndex, Object newValue )
            {
                // Uses offset 0 because this table's columns match the indexes in
                // modifyDmDcrCfgIniGrpAndEp, the column header as the error title, and no
                // deployment-name prefix.
                modifyDmDcrCfgIniGrpAndEp( element, columnIndex, 0, newValue,
                        (DeployDscMetaData) DeployDmDcrCfgIniConfigPage.this.metaData, getColumnHeaders()[columnIndex],
                        false );
            }
            
            @Override
            protected boolean canCustomizerEditor()
            {
                return true;
            }
            
            @Override
            protected FormItem getColumnEditor( Object element, final int columnIndex, final int rowNum,
                    ListGridEditorContext context )
            {
                // 选择epHost
                if ( columnIndex == 5 && ( element instanceof DmDcrCfgIniEp ) )
                {
                    SelectItem ipItem = new SelectItem();
                    ipItem.setShowTitle( false );
                    ipItem.setAlign( Alignment.CENTER );
                    ipItem.setColSpan( 1 );
                    
                    List<DeployEp> allDeployEps = DeployDmDcrCfgIniConfigPage.this.metaData.getDeployEps();
                    DeployEp deployEp = null;
                    DmDcrCfgIniEp dmDcrCfgIniEp = (DmDcrCfgIniEp) element;
                    // The matching deploy endpoint is found by id; with no match the drop-down is
                    // returned with no values.
                    for ( DeployEp ep : allDeployEps )
                    {
                        if ( ep.getId().equals( dmDcrCfgIniEp.getEpId() ) )
                        {
                            deployEp = ep;
                            break;
                        }
                    }
                    
                    if ( deployEp != null )
                    {
                        LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
                        List<MainframeIp> ipList = deployEp.getDeployMainframe().getIpList();
                        for ( MainframeIp ip : ipList )
                        {
                            valueMap.put( ip.getName(), ip.getName() );
                        }
                        
                        ipItem.setValueMap( valueMap );
                    }
                    
                    return ipItem;
                }
                
                // The editor for every other cell comes from the base table.
                FormItem formItem = super.getColumnEditor( columnIndex, columnIndex, rowNum, context );
                
                if ( formItem != null )
                {
                    // 处理编辑完成
                    formItem.addBlurHandler( new EditorExitHandler()
                    {
                        @Override
                        public void onEditorExit( EditorExitEvent event )
                        {
                            Object newValue = event.getValue();
                            if ( isValueValid( element, rowNum, columnIndex, newValue ) )
                            {
                                if ( canModify( element, columnIndex )
                                        || getColumnType( columnIndex ) == ListGridFieldType.BOOLEAN )
                                {
                                    modify( element, columnIndex, newValue );
                                }
                            }
                            refreshElement( element );
                        }
                    } );
                    
                    // 处理回车事件
                    formItem.addKeyPressHandler( new KeyPressHandler()
                    {
                        
                        public void onKeyPress( KeyPressEvent event )
                        {
                            // Enter is cancelled and the grid edit is ended through cancelEditing.
                            if ( "enter".equalsIgnoreCase( event.getKeyName() ) )
                            {
                                event.cancel();
                                dcrGrpTable.cancelEditing();
                            }
                        }
                    } );
                }
                return formItem;
            }
        };
        dcrGrpTable.setWidth100();
        dcrGrpTable.setHeight100();
        dcrGrpTable.setStyleName( "unBorderBottom" );
        pageLayout.addMember( dcrGrpTable );
    }
    
    /**
     * Validates one edited cell and writes it onto the group or endpoint; on any failure it shows
     * an error and leaves the model as it was. columnIndexOffset shifts every column index, so a
     * table whose columns start later can reuse this, and containRacName prefixes errors with the
     * deployment name. Duplicate checks go through metaData.getDmDcrCfgIni(), so the edited
     * objects are compared against that configuration's groups.
     */
    public void modifyDmDcrCfgIniGrpAndEp( Object element, int columnIndex, int columnIndexOffset, Object newValue,
            DeployDscMetaData metaData, String displayTitle, boolean containRacName )
    {
        String racName = containRacName ? ( metaData.getDeployName() + " " ) : "";
        if ( element instanceof DmDcrCfgIniGrp )
        {
            DmDcrCfgIniGrp dmDcrCfgIniGrp = (DmDcrCfgIniGrp) element;
            // For group rows a null value is rejected before any column is checked.
            if ( newValue == null )
            {
                SimpleMessageDialog.openError( racName + displayTitle + "不能为空!" );
                return;
            }
            
            // Group name: trimmed, non-empty, at most 16 characters, and not used by any other
            // group, since it is part of the tree row ids.
            if ( columnIndex == 0 + columnIndexOffset )
            {
                newValue = CStringUtil.trimToEmpty( newValue.toString() );
                if ( CStringUtil.isEmpty( newValue.toString() ) )
                {
                    SimpleMessageDialog.openError( racName + displayTitle + "不能为空!" );
                    return;
                }
                
                if ( newValue.toString().length() > 16 )
                {
                    SimpleMessageDialog.openError( racName + displayTitle + "不能超过16个字符!" );
                    return;
                }
                
                List<DmDcrCfgIniGrp> groups = metaData.getDmDcrCfgIni().getGroups();
                for ( DmDcrCfgIniGrp group : groups )
                {
                    if ( !dmDcrCfgIniGrp.equals( group ) && group.getDcrGrpName().equals( newValue.toString() ) )
                    {
                        SimpleMessageDialog.openError( racName + "已存在相同" + displayTitle + "!" );
                        return;
                    }
                }
                
                dmDcrCfgIniGrp.setDcrGrpName( newValue.toString() );
            }
            else if ( columnIndex == 2 + columnIndexOffset )
            {
                // Disk check count must be an integer from 5 to 600; convertStrToInteger reports
                // the error itself and returns -1, so a value of 30 is stored and 3 is refused.
                int dcrGrpDskchkTime = this.convertStrToInteger( newValue.toString(), racName + displayTitle, 5, 600 );
                if ( dcrGrpDskchkTime == -1 )
                {
                    return;
                }
                
                dmDcrCfgIniGrp.setDcrGrpDskchkCnt( dcrGrpDskchkTime );
            }
        }
        else if ( element instanceof DmDcrCfgIniEp )
        {
            DmDcrCfgIniEp dmDcrCfgIniEp = (DmDcrCfgIniEp) element;
            
            // Endpoint name follows the group-name rules, but uniqueness is checked across the
            // endpoints of every group.
            if ( columnIndex == 4 + columnIndexOffset )
            {
                if ( newValue == null )
                {
                    SimpleMessageDialog.openError( racName + displayTitle + "不能为空!" );
                    return;
                }
                newValue = CStringUtil.trimToEmpty( newValue.toString() );
                if ( CStringUtil.isEmpty( newValue.toString() ) )
                {
                    SimpleMessageDialog.openError( racName + displayTitle + "不能为空!" );
                    return;
                }
                
                if ( newValue.toString().length() > 16 )
                {
                    SimpleMessageDialog.openError( racName + displayTitle + "不能超过16个字符!" );
                    return;
                }
                
                List<DmDcrCfgIniGrp> groups = metaData.getDmDcrCfgIni().getGroups();
                for ( DmDcrCfgIniGrp group : groups )
                {
                    for ( DmDcrCfgIniEp ep : group.getEps() )
                    {
                        if ( !ep.equals( dmDcrCfgIniEp ) && ep.getDcrEpName().equals( newValue.toString() ) )
                        {
                            SimpleMessageDialog.openError( racName + "已存在相同" + displayTitle + "!" );
                            return;
                        }
                    }
                }
                
                dmDcrCfgIniEp.setDcrEpName( newValue.toString() );
            }
            else if ( columnIndex == 5 + columnIndexOffset )
            {
                if ( newValue == null )
                {
                    SimpleMessageDialog.openError( racName + displayTitle + "不能为空!" );
                    return;
                }
                newValue = CStringUtil.trimToEmpty( newValue.toString() );
                if ( CStringUtil.isEmpty( newValue.toString() ) )
                {
                    SimpleMessageDialog.openError( racName + displayTitle + "不能为空!" );
                    return;
                }
                
                if ( !CHtmlUtil.checkIP( newValue.toString() ) )
                {
                    SimpleMessageDialog.openError( racName + displayTitle + "无效!" );
                    return;
                }
                
                dmDcrCfgIniEp.setDcrEpHost( newValue.toString() );
            }
            else if ( columnIndex == 6 + columnIndexOffset )
            {
                // The VIP is optional: an empty or null value clears it instead of raising an
                // error.
                if ( newValue == null || CStringUtil.isEmpty( newValue.toString() ) )
                {
                    dmDcrCfgIniEp.setDcrVip( null );
                    return;
                }
                
                if ( !CHtmlUtil.checkIP( newValue.toString() ) )
                {
                    SimpleMessageDialog.openError( racName + displayTitle + "无效!" );
                    return;
                }
                
                if ( !newValue
                        .toString()
                        .startsWith(
                                dmDcrCfgIniEp.getEpHost().substring( 0, dmDcrCfgIniEp.getEpHost().lastIndexOf( "." ) + 1 ) ) )
                {
                    SimpleMessageDialog.openError( racName + displayTitle + "(" + newValue.toString() + ")" + "必须与实例IP("
                            + dmDcrCfgIniEp.getEpHost() + ")在同一网段!" );
                    return;
                }
                
                dmDcrCfgIniEp.setDcrVip( newValue.toString() );
            }
            else if ( columnIndex == 7 + columnIndexOffset )
            {
                if ( newValue == null )
                {
                    SimpleMessageDialog.openError( racName + displayTitle + "不能为空!" );
                    return;
                }
                
                // Any value Integer.valueOf parses is accepted as the key, including negative
                // numbers; unparsable text gives a generic numeric error.
                int dcrEpShmKey = -1;
                try
                {
                    dcrEpShmKey = Integer.valueOf( newValue.toString() );
                }
                catch ( Exception e )
                {
                    SimpleMessageDialog.openError( "请输入有效的数值类型!" );
                    return;
                }
                
                // Shared memory keys must differ across all endpoints of all groups.
                List<DmDcrCfgIniGrp> groups = metaData.getDmDcrCfgIni().getGroups();
                for ( DmDcrCfgIniGrp group : groups )
                {
                    for ( DmDcrCfgIniEp ep : group.getEps() )
                    {
                        if ( !ep.equals( dmDcrCfgIniEp ) && ep.getDcrEpShmKey() == dcrEpShmKey )
                        {
                            SimpleMessageDialog.openError( racName + "已存在相同" + displayTitle + "!" );
                            return;
                        }
                    }
                }
                
                dmDcrCfgIniEp.setDcrEpShmKey( dcrEpShmKey );
            }
            else if ( columnIndex == 8 + columnIndexOffset )
            {
                if ( newValue == null )
                {
                    SimpleMessageDialog.openError( racName + displayTitle + "不能为空!" );
                    return;
                }
                
                // Shared memory size must be an integer from 10 to 1024.
                int dcrEpShmSize = this.convertStrToInteger( newValue.toString(), racName + displayTitle, 10, 1024 );
                if ( dcrEpShmSize == -1 )
                {
                    return;
                }
                
                dmDcrCfgIniEp.setDcrEpShmSize( dcrEpShmSize );
            }
            else if ( columnIndex == 9 + columnIndexOffset )
            {
                if ( newValue == null )
                {
                    SimpleMessageDialog.openError( racName + displayTitle + "不能为空!" );
                    return;
                }
                
                // The ASM load path is stored as given, with no trimming or further checks.
                dmDcrCfgIniEp.setDcrEpAsmLoadPath( newValue.toString() );
            }
        }
    }
    
    @Override
    public IWizardPage getNextPage()
    {
        // Non-ASM deployments go to the page with id page_dmdcr_ini_config; ASM deployments follow
        // the wizard's default order.
        if ( !( (DeployDscMetaData) metaData ).isAsm() )
        {
            return getWizard().getPage( "page_dmdcr_ini_config" );
        }
        
        return super.getNextPage();
    }
}
