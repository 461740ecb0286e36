/*
 * Builds a batch wizard page where the user edits a table of SSH tasks and validates them before
 * the wizard moves on. Each task has a task id, dependency ids, IP, user, password, timeout and
 * commands. Each time the page shows, it re-reads the shared Batch from the BatchWizard, and it
 * loads the saved SSH list from the batch service only while the table is empty. The toolbar and
 * the inner table then edit Ssh objects in place. On Next, check validates every row, confirms
 * that each dependency id names a task id in the table, and writes the rows into the batch's
 * SshConfig before the batch and execute ids are stamped on it. A static help dialog is exported
 * to the page's JavaScript so the description link can open it.
 */
package com.norrolix.dem.client.panel.dbtool.batch.wizard.ssh;

import com.norrolix.agent.plugin.batch.ssh.model.Ssh;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonHTMLPane;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.common.gwt.gui.dialog.ScriptModifyDialog;
import com.norrolix.common.gwt.gui.wizard.CommonConfigWizardPage;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.ResourceChooseDialog;
import com.norrolix.dem.client.model.dbtool.batch.Batch;
import com.norrolix.dem.client.model.dbtool.batch.BatchSshConfig;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.panel.dbtool.batch.wizard.BatchTypeSelectPage;
import com.norrolix.dem.client.panel.dbtool.batch.wizard.BatchWizard;
import com.norrolix.dem.client.service.dbtool.batch.IBatchService;
import com.norrolix.dem.client.service.dbtool.batch.IBatchServiceAsync;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.EditorExitEvent;
import com.smartgwt.client.widgets.form.fields.events.EditorExitHandler;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 批量执行之SSH配置
 * 
 */
public class BatchSshConfigPage extends CommonConfigWizardPage
{

    static {
        // Runs once at class load, so the global help function exists before the page description
        // with its link is ever rendered.
        exportJsFunctions();
    }

    /** Makes the static handlers that this class's generated links call (javascript:...) reachable from the page. */
    private static native void exportJsFunctions() /*-{
        $wnd.batchSshConfigHelp = $entry(function() { @com.norrolix.dem.client.panel.dbtool.batch.wizard.ssh.BatchSshConfigPage::batchSshConfigHelp()(); });
    }-*/;
    /**
     * The rows the user edits; check copies exactly these rows into the batch's SshConfig, so the
     * table is the page's working copy of the configuration.
     */
    private CommonTable sshTable;
    /**
     * Async proxy for the batch service, used here only to fetch the saved configuration when the
     * page shows with an empty table.
     */
    private IBatchServiceAsync batchService = GWT.create(IBatchService.class);
    /**
     * Shared batch taken from the wizard; getPreviousPage and afterCurrentPageShow refresh it, and
     * beforeNextPageShow and check rely on one of them having run first.
     */
    private Batch batch;

    public BatchSshConfigPage()
    {
        super("CONFIG_PAGE_SSH");
        this.setTitle("批量执行配置");
        // The link calls the global function registered in exportJsFunctions, so renaming either
        // side breaks the help link.
        this.setDescription("添加批量执行SSH配置&nbsp;<a href=\"javascript:batchSshConfigHelp()\">(查看帮助)</a>");
    }

    @Override
    protected void doCreatePageLayout( VLayout pageLayout )
    {

        // The toolbar is added before the table so it sits above it at a fixed 30 pixels, and the
        // table takes the remaining height.
        ToolStrip toolStrip = createToolStrip();
        toolStrip.setWidth100();
        toolStrip.setHeight( 30 );
        pageLayout.addMember( toolStrip );

        this.sshTable = new BatchSshTable();
        this.sshTable.setWidth100();
        this.sshTable.setHeight100();
        this.sshTable.setStyleName( "borderLeftAndRight" );
        pageLayout.addMember( this.sshTable );
    }

    @Override
    public IWizardPage getPreviousPage()
    {
        // Re-reads the batch here because the wizard may ask for the previous page before this
        // page has been shown and stored it.
        this.batch = ( (BatchWizard)this.getWizard() ).getBatch();
        // 执行过的批量执行不再显示前一页
        for( IWizardPage page : this.getWizard().getPages() )
        {
            // Back goes to the type selection page only while the batch has no last execution;
            // once it has run, the loop finds no match and null is returned, so no previous page
            // is offered.
            if( page instanceof BatchTypeSelectPage && null == batch.getLastBatchExecute() )
            {
                return page;
            }
        }
        return null;
    }

    @Override
    public IWizardPage getNextPage()
    {
        return super.getNextPage();
    }

    @Override
    public void beforeNextPageShow( final BooleanCallback callback )
    {
        // 如果是新建的批量执行,点击,下一步的时候才创建批量执行SSH对象
        if( this.batch.getSshConfig() == null )
        {
            // A new batch gets its SshConfig here, before check, because check ends by writing the
            // row list into batch.getSshConfig() and needs a non-null config.
            this.batch.setSshConfig( new BatchSshConfig() );
        }
        // 校验
        if( !this.check() )
        {
            // Passing false keeps the wizard on this page; check has already shown the error
            // dialog explaining why.
            callback.execute( false );
            return;
        }
        // The ids are stamped only after validation succeeded; the batch id is stored in string
        // form, e.g. an id of 42 becomes "42".
        this.batch.getSshConfig().setBatchId( String.valueOf( this.batch.getId() ) );
        this.batch.getSshConfig().setExecuteId( this.batch.getExecuteId() );
        callback.execute( true );
    }

    @Override
    public void afterCurrentPageShow()
    {
        this.batch = ( (BatchWizard)this.getWizard() ).getBatch();

        // The fetch happens only for an empty table, so coming back to this page keeps unsaved
        // edits; if the saved list is empty, the service is asked again each time the page shows.
        if( this.sshTable.getElementCount() == 0 )
        {
            this.batchService.getBatchConfig( batch, new AsyncCallback<Batch>()
            {
                @Override
                public void onSuccess( Batch result )
                {
                    // The server's SshConfig replaces the batch's even when it is null; the table
                    // is filled only when the returned list has at least one entry.
                    BatchSshConfigPage.this.batch.setSshConfig( result.getSshConfig() );
                    if( BatchSshConfigPage.this.batch.getSshConfig() != null
                            && BatchSshConfigPage.this.batch.getSshConfig().getSshList() != null
                            && BatchSshConfigPage.this.batch.getSshConfig().getSshList().size() > 0 )
                    {
                        BatchSshConfigPage.this.sshTable.setElements( BatchSshConfigPage.this.batch.getSshConfig().getSshList()
                                .toArray() );
                    }
                }

                @Override
                public void onFailure( Throwable caught )
                {

                    SimpleMessageDialog.openError( "获取批量执行列表失败!", caught );
                }
            } );
        }
    }

    @Override
    protected void updateButtonsAfterCurrentPageShow()
    {
        super.updateButtonsAfterCurrentPageShow();
        // Runs after the superclass call so its button states are set first and this enable of the
        // container's button at index 3 is not undone.
        getContainer().getButton( 3 ).enable();
    }

    /**
     * 设置工具条
     */
    private ToolStrip createToolStrip()
    {
        // 工具条
        ToolStrip toolStrip = new ToolStrip();
        // 添加按钮
        CommonButton addButton = new CommonButton( 1 );
        // Adds one placeholder row that the user then fills in cell by cell.
        addButton.setTitle( "添加" );
        addButton.setIcon( Images.ADD );
        addButton.addClickHandler( new ClickHandler()
        {
            @Override
            public void onClick( ClickEvent event )
            {
                // New rows get empty ids and credentials, localhost as host and IP, no
                // dependencies and an empty command list. The empty array and list keep the loops
                // in check and getColumnText off null, and check rejects the row until user,
                // password and at least one command are filled in.
                Ssh ssh = new Ssh();
                ssh.setResId( "" );
                ssh.setResName( "localhost" );
                ssh.setId( "" );
                ssh.setDependencyIds( new String[0] );
                ssh.setUser( "" );
                ssh.setPassword( "" );
                ssh.setIp( "localhost" );
                ssh.setCommandList( new ArrayList<String>() );

                BatchSshConfigPage.this.sshTable.addElement( ssh );

            }
        } );
        // 批量添加按钮
        CommonButton addMoreButton = new CommonButton( 1 );
        addMoreButton.setTitle( "批量添加" );
        addMoreButton.setIcon( Images.ADD_BATCH );
        addMoreButton.addClickHandler( new ClickHandler()
        {
            @Override
            public void onClick( ClickEvent event )
            {
                // Turns every current row into a Resource stub of type "MF" so the chooser can
                // exclude hosts already in the table; rows made by the single Add button carry an
                // empty resource id.
                List<Resource> excludeList = new ArrayList<Resource>();
                Object[] selectedObjects = BatchSshConfigPage.this.sshTable.getElements();
                if( selectedObjects != null && selectedObjects.length > 0 )
                {
                    for( Object obj : selectedObjects )
                    {
                        Resource resource = new Resource();
                        resource.setId( ( (Ssh)obj ).getResId() );
                        resource.setName( ( (Ssh)obj ).getResName() );
                        resource.setType( "MF" );

                        excludeList.add( resource );
                    }
                }

                // The chooser is limited to Resource.MF_TYPES; doChoose returns early on an empty
                // selection, and each chosen object is cast to Mainframe.
                ResourceChooseDialog dialog = new ResourceChooseDialog( Resource.MF_TYPES, excludeList )
                {
                    @Override
                    protected void doChoose( Object[] objects )
                    {
                        if( objects == null || objects.length <= 0 )
                        {
                            return;
                        }

                        for( Object obj : objects )
                        {
                            Mainframe mf = (Mainframe)obj;

                            Ssh ssh = new Ssh();
                            ssh.setResId( mf.getId() );
                            ssh.setResName( mf.getName() );
                            ssh.setId( "" );
                            ssh.setDependencyIds( new String[0] );
                            ssh.setUser( "" );
                            ssh.setPassword( "" );
                            // The IP defaults to the resource name, since no separate address is
                            // read from the chosen resource.
                            ssh.setIp( ssh.getResName() );
                            ssh.setCommandList( new ArrayList<String>() );
                            BatchSshConfigPage.this.sshTable.addElement( ssh );
                        }
                    }
                };
                dialog.draw();
            }
        } );
        // 删除按钮
        CommonButton deleteButton = new CommonButton( 1 );
        deleteButton.setTitle( "删除" );
        deleteButton.setIcon( Images.DELETE );
        deleteButton.addClickHandler( new ClickHandler()
        {
            @Override
            public void onClick( ClickEvent event )
            {
                // Only the rows currently selected in the table are removed; the batch's SshConfig
                // is updated from the table later, in check.
                Object[] elements = BatchSshConfigPage.this.sshTable.getSelectElements();
                BatchSshConfigPage.this.sshTable.removeElements( elements );
            }
        } );
        toolStrip.addMember( addButton );
        toolStrip.addMember( addMoreButton );
        toolStrip.addMember( deleteButton );
        return toolStrip;
    }

    /**
     * Walks the rows in order and stops at the first problem, showing an error dialog and
     * returning false. In each row, a non-empty id must be digits and unique, every dependency id
     * must be non-blank digits and differ from the row's own id, IP, user and password must be
     * non-blank after trimming, and the command list must not be empty. A second pass then
     * requires each dependency to name an id collected from all rows. Only when both passes
     * succeed are the rows stored in the batch's SshConfig.
     */
    private boolean check()
    {
        Object[] objs = this.sshTable.getElements();
        // An empty table is rejected outright, so a batch can never leave this page without at
        // least one SSH task.
        if( objs.length == 0 )
        {
            SimpleMessageDialog.openError( "必须设置批量执行SSH的相关配置项!" );
            return false;
        }
        // Collects the trimmed ids of every row that has one; the duplicate test uses it during
        // this pass and the existence test uses the complete list in the second pass.
        List<String> idList = new ArrayList<>();
        for( int i = 0; i < objs.length; i++ )
        {
            Ssh ssh = (Ssh)objs[i];

            // 任务ID,如果存在
            String id = CStringUtil.trimToEmpty( ssh.getId() );
            // An id may be left empty, but such a row cannot be a dependency target, because the
            // second pass only matches ids collected here.
            if( CStringUtil.isNotEmpty( id ))
            {
                if( !CStringUtil.isDigit( id ) )
                {
                    SimpleMessageDialog.openError( "任务ID(" + id + ")非法!" );
                    return false;
                }
                if( idList.contains( id ) )
                {
                    SimpleMessageDialog.openError( "任务ID(" + id + ")重复!" );
                    return false;
                }
                idList.add( id );
            }
            
            
            //依赖任务ID,如果存在
            String[] dependencyIds = ssh.getDependencyIds();
            // Rows created by the toolbar and edits through modify always store an array here, an
            // empty one when there are no dependencies.
            for( int j = 0; j < dependencyIds.length; j++ )
            {
                String tmpId = CStringUtil.trimToEmpty( dependencyIds[j] );
                if( CStringUtil.isEmpty( tmpId ) )
                {
                    SimpleMessageDialog.openError( "依赖任务ID(" + Arrays.toString( dependencyIds ) + ")非法!" );
                    return false;
                }
                if( !CStringUtil.isDigit( tmpId ) )
                {
                    SimpleMessageDialog.openError( "依赖任务ID(" + Arrays.toString( dependencyIds ) + ")非法!" );
                    return false;
                }

                // Rejects self-dependency, e.g. a row with id "5" and dependencies "3,5"; a row
                // with an empty id never matches, because tmpId is non-empty at this point.
                if( tmpId.equals( id ) )
                {
                    SimpleMessageDialog.openError( "依赖任务ID(" + Arrays.toString( dependencyIds )
                            + ")不能包含自身任务ID(" + id + ")!" );
                    return false;
                }

            }
            
            //IP必填
            String ip = CStringUtil.trimToEmpty( ssh.getIp() );
            if( CStringUtil.isEmpty( ip ) )
            {
                SimpleMessageDialog.openError( "IP不能为空!" );
                return false;
            }
            
            //用户名必填
            String user = CStringUtil.trimToEmpty( ssh.getUser() );
            if( CStringUtil.isEmpty( user ) )
            {
                SimpleMessageDialog.openError( "用户名不能为空!" );
                return false;
            }
            
            //密码必填
            String password = CStringUtil.trimToEmpty( ssh.getPassword() );
            if( CStringUtil.isEmpty( password ) )
            {
                SimpleMessageDialog.openError( "密码不能为空!" );
                return false;
            }
            
            //命令必填
            List<String> cmd = ssh.getCommandList();
            if( cmd==null || cmd.size()==0 )
            {
                SimpleMessageDialog.openError( "命令不能为空!" );
                return false;
            }
            
        }
        // 依赖任务ID,是否存在
        List<Ssh> sshList = new ArrayList<>( this.sshTable.getElementCount() );
        // Runs as a separate pass so a row may depend on a task defined further down. With ids "1"
        // and "2" and row 2 depending on "1", validation passes; depending on "3" fails here.
        if( this.sshTable.getElementCount() != 0 )
        {
            for( Object obj : this.sshTable.getElementList() )
            {
                Ssh ssh = (Ssh)obj;
                String[] dependencyIds = ssh.getDependencyIds();
                for( int j = 0; j < dependencyIds.length; j++ )
                {
                    String tmpId = CStringUtil.trimToEmpty( dependencyIds[j] );
                    // Both sides are trimmed, so a stored dependency " 2" matches task id "2".
                    if( !idList.contains( tmpId ) )
                    {
                        SimpleMessageDialog.openError( "依赖任务ID(" + Arrays.toString( dependencyIds ) + ")非法,任务ID("
                                + tmpId + ")不存在!" );
                        return false;
                    }
                }
                sshList.add( ssh );
            }
        }
        // The config's list is replaced with the table's rows in table order, so deleted rows drop
        // out of the saved configuration.
        this.batch.getSshConfig().setSshList( sshList );
        return true;
    }

    /**
     * SSH帮助
     */
    public static void batchSshConfigHelp()
    {
        // Called through the exported JavaScript function from the description link; it builds and
        // draws a one-off read-only dialog each time.
        new BaseDialog()
        {
            @Override
            protected String getDialogTitle()
            {
                return "批量执行SSH帮助";
            }

            @Override
            protected String getDialogImg()
            {
                return Images.HOME_HELP_DOC;
            }

            @Override
            protected int getDialogMMCButton()
            {
                return 4;
            }

            @Override
            protected int getDialogSize()
            {
                return 5;
            }

            @Override
            protected void getDialogWidthAndHeight()
            {
                this.setWidth( 850 );
                this.setHeight( 300 );
            }

            @Override
            protected void createDialogArea( VLayout layout )
            {
                CommonHTMLPane pane = new CommonHTMLPane();
                pane.setWidth100();
                pane.setHeight100();
                pane.setPadding( 5 );
                // Labels and descriptions are paired by index, and the loop runs over
                // title.length, so both arrays must keep the same length and order.
                String[] title =
                { "任务ID:", "依赖任务ID:", "IP:", "用户名:", "密码:", "超时时间:", "命令:" };
                String[] desc =
                { "批量执行的任务ID,不可重复", "此任务依赖的其他任务ID集合,格式:id1,id2,...", "SSH连接的IP地址", "SSH连接的用户名",
                        "SSH连接的密码", "SSH连接执行命令的超时时间", "待执行的命令" };

                StringBuilder sb = new StringBuilder();
                // Inline CSS lays each pair out as a flex row with a bold, fixed-width label
                // column.
                sb.append( "<style type=\"text/css\"> .row{display: flex} .title{width: 170px;padding-left: 35px; font-weight: bold;} </style>" );
                sb.append( "<div><b>配置说明</b></div>" );
                for( int i = 0; i < title.length; i++ )
                {
                    sb.append( "<div class=\"row\">" );
                    sb.append( "<div class=\"title\">" ).append( title[i] ).append( "</div>" );
                    sb.append( "<div>" ).append( desc[i] ).append( "</div>" );
                    sb.append( "</div>" );
                }
                // The hint refers to the "apply to all rows" context action that applyAllAction
                // provides in the table.
                sb.append( "<div><b>提示: 选中配置表格右击,选择\"应用到所有行\"进行快速配置.</b></div>" );

                pane.setContents( sb.toString() );
                layout.addMember( pane );
            }
        }.draw();

    }

    /**
     * Columns are addressed by fixed indices 0 to 6, in the order task id, dependency ids, IP,
     * user, password, timeout and commands. Headers, text, widths, editors, modify and
     * applyAllAction all share this numbering, so reordering a column means changing every one of
     * them together.
     */
    class BatchSshTable extends CommonTable
    {

        @Override
        protected String[] getColumnHeaders()
        {
            return new String[] { "任务ID", "依赖任务ID", "IP", "用户名", "密码", "超时时间", "命令" };
        }

        @Override
        protected String getColumnHeaderHover( int columnIndex )
        {
            // The hover texts match the descriptions shown in the help dialog, index for index.
            if( columnIndex == 0 )
            {
                return "批量执行的任务ID,不可重复";
            }
            else if( columnIndex == 1 )
            {
                return "此任务依赖的其他任务ID集合,格式:id1,id2,...";
            }
            else if( columnIndex == 2 )
            {
                return "SSH连接的IP地址";
            }
            else if( columnIndex == 3 )
            {
                return "SSH连接的用户名";
            }
            else if( columnIndex == 4 )
            {
                return "SSH连接的密码";
            }
            else if( columnIndex == 5 )
            {
                return "SSH连接执行命令的超时时间";
            }
            else if( columnIndex == 6 )
            {
                return "待执行的命令";
            }
            else if( columnIndex == 7 )
            {
                return "待执行的命令";
            }
            return super.getColumnHeaderHover( columnIndex );
        }

        @Override
        protected Object getColumnText( Object element, int columnIndex )
        {
            // Column 1 returns the raw dependency array, and column 6 joins the commands before
            // shortening them for display.
            Ssh ssh = (Ssh)element;
            switch( columnIndex )
            {
                case 0:
                    return ssh.getId();
                case 1:
                    return ssh.getDependencyIds();
                case 2:
                    return ssh.getIp();
                case 3:
                    return ssh.getUser();
                case 4:
                    return ssh.getPassword();
                case 5:
                    return ssh.getTimeout();
                case 6:
                    // Every command is followed by CRLF, e.g. [ls, pwd] becomes "ls\r\npwd\r\n"
                    // before getShowPartStr shortens it for the cell.
                    StringBuilder sb = new StringBuilder();
                    for( String command : ssh.getCommandList() )
                    {
                        sb.append( command ).append( "\r\n" );
                    }
                    return CStringUtil.getShowPartStr( sb.toString() );
                default:
                    return super.getColumnText( element, columnIndex );
            }
        }

        @Override
        protected CellFormatter getCellFormatter( int colNum )
        {
            // Masks the password column with one dot per character of the value's string form,
            // e.g. "abc" shows as "●●●".
            if( colNum == 4 )
            {
                return new CellFormatter()
                {
                    @Override
                    public String format( Object value, ListGridRecord record, int rowNum, int colNum )
                    {
                        return CStringUtil.repeat( "●", String.valueOf( value ).length() );
                    }
                };
            }
            return super.getCellFormatter( colNum );
        }

        @Override
        protected boolean canCustomizerEditor()
        {
            // Returning true makes the table consult getColumnEditor, which is how the password
            // column gets its own editor.
            return true;
        }

        @Override
        protected FormItem getColumnEditor( final Object element, int columnIndex, int rowNum,
                ListGridEditorContext context )
        {
            switch( columnIndex )
            {

                case 4:
                    // The password cell is edited through a one-column form with a password item
                    // wrapped in a CanvasItem; other columns keep the default editor.
                    CanvasItem browseItem = new CanvasItem();
                    browseItem.setShowTitle( false );
                    DynamicForm form = new DynamicForm();
                    form.setWidth100();
                    form.setMargin( 0 );
                    form.setHeight( this.getCellHeight() );
                    form.setTitleAlign( Alignment.LEFT );
                    form.setNumCols( 1 );
                    form.setColWidths( new Object[] { "*" } );
                    final CommonPasswordItem passwordItem = new CommonPasswordItem();
                    passwordItem.setShowTitle( false );
                    passwordItem.setWidth( "*" );
                    passwordItem.setColSpan( 1 );
                    // The current password is read through getColumnText column 4, so the field
                    // opens with the stored value.
                    Object str = this.getColumnText( element, columnIndex );
                    if( str != null )
                    {
                        passwordItem.setValue( str.toString() );
                    }
                    passwordItem.addBlurHandler( new EditorExitHandler()
                    {
                        @Override
                        public void onEditorExit( EditorExitEvent event )
                        {
                            // On blur the trimmed value is written straight onto the Ssh and the
                            // row is refreshed, so the new password shows masked at once.
                            String password = CStringUtil.trimToEmpty( passwordItem.getValueAsString() );
                            Ssh ssh = (Ssh)element;
                            ssh.setPassword( password );
                            BatchSshTable.this.refreshElement( element );
                        }

                    } );
                    form.setFields( passwordItem );
                    browseItem.setCanvas( form );

                    return browseItem;

                default:
                    return super.getColumnEditor( element, columnIndex, rowNum, context );
            }
        }

        @Override
        protected Object getColumnWidthCommon( int columnIndex )
        {
            switch( columnIndex )
            {
                case 0:
                    // Fixed widths for the first six columns; the command column takes whatever
                    // width is left through "*".
                    return 60;
                case 1:
                    return 100;
                case 2:
                    return 200;
                case 3:
                    return 100;
                case 4:
                    return 100;
                case 5:
                    return 100;
                case 6:
                    return "*";
            }
            return super.getColumnWidthCommon( columnIndex );
        }

        @Override
        protected Alignment getColumnAlign( int columnIndex )
        {
            return super.getColumnAlign( columnIndex );
        }

        @Override
        protected boolean canModify( Object element, int columnIndex )
        {
            // Commands cannot be edited inline; a double-click on that column opens the script
            // dialog instead.
            if( columnIndex == 6 )
            {
                return false;
            }
            return true;
        }

        @Override
        protected void onDoubleClick( final Object element, int rowNum, final int columnNum )
        {
            if( columnNum == 6 )
            {
                // Rebuilds the full command text instead of using the shortened cell text, so the
                // dialog shows every command.
                StringBuilder sb = new StringBuilder();
                for( String command : ( (Ssh)element ).getCommandList() )
                {
                    sb.append( command ).append( "\r\n" );
                }
                // Drops the trailing CRLF so the editor shows no empty last line, e.g.
                // "ls\r\npwd\r\n" becomes "ls\r\npwd".
                String command = sb.length() != 0 ? sb.subSequence( 0, sb.length() - "\r\n".length() ).toString() : sb
                        .toString();
                ScriptModifyDialog dialog = new ScriptModifyDialog( "", "编辑命令", command )
                {
                    @Override
                    protected void okPressed()
                    {
                        // After the dialog's own handling, the text is split on CRLF into one
                        // command per line, e.g. "ls\r\npwd" becomes [ls, pwd], and the row is
                        // redrawn.
                        super.okPressed();
                        ( (Ssh)element ).setCommandList( Arrays.asList( value.split( "\r\n" ) ) );
                        BatchSshTable.this.refreshElement( element );
                    }
                };
                dialog.draw();
                return;
            }

            super.onDoubleClick( element, rowNum, columnNum );
        }

        @Override
        protected void modify( Object element, int columnIndex, Object newValue )
        {
            // A null value is refused only for IP, user and password, with the column header named
            // in the error; the Ssh keeps its old value.
            if( newValue == null && ( columnIndex == 2 || columnIndex == 3 || columnIndex == 4 ) )
            {
                SimpleMessageDialog.openError( getColumnHeaders()[columnIndex] + "不能为空!" );
                return;
            }
            // Every other value is turned into a trimmed string, so a null becomes empty and is
            // handled by each column's own case.
            String value = CStringUtil.trimToEmpty( CStringUtil.toString( newValue ) );
            Ssh ssh = (Ssh)element;
            switch( columnIndex )
            {

                case 0: //任务ID
                    // An empty value clears the task id; anything that is not digits is refused
                    // and leaves the old id in place.
                    if( CStringUtil.isEmpty( value ) || CStringUtil.isDigit( value ) )
                    {
                        ssh.setId( value );
                    }
                    else
                    {
                        SimpleMessageDialog.openError( "请输入有效的数值类型!" );
                        return;
                    }
                    break;
                case 1:
                    if( CStringUtil.isNotEmpty( value ) )
                    {
                        // A comma list such as "1,2" becomes ["1","2"], and one non-digit entry
                        // rejects the whole edit; empty input clears the dependencies to an empty
                        // array.
                        String[] dIds = value.split( "," );
                        for( String dId : dIds )
                        {
                            if( !CStringUtil.isDigit( dId ) )
                            {
                                SimpleMessageDialog.openError( "请输入有效的依赖参数(dependency_id)!" );
                                return;
                            }
                        }
                        ssh.setDependencyIds( dIds );
                    }
                    else
                    {
                        ssh.setDependencyIds( new String[0] );
                    }
                    break;
                case 2:
                    ssh.setIp( value );
                    break;
                case 3:
                    ssh.setUser( value );
                    break;
                case 4:
                    ssh.setPassword( value );
                    break;
                case 5:
                    // An empty timeout is stored as 0 and a digit string is parsed, e.g. "30"
                    // becomes 30; other input is refused.
                    if( CStringUtil.isEmpty( value ) )
                    {
                        ssh.setTimeout( 0L );
                    }
                    else if( CStringUtil.isDigit( value ) )
                    {
                        ssh.setTimeout( Long.valueOf( value ) );
                    }
                    else
                    {
                        SimpleMessageDialog.openError( "请输入有效的数值类型!" );
                        return;
                    }
                    break;
            }

        }

        @Override
        protected CommonContextAction[] getContextActions()
        {
            // The table offers a single context action, which copies one cell to every row.
            return new CommonContextAction[] { applyAllAction };
        }

        private CommonContextAction applyAllAction = new CommonContextAction()
        {
            @Override
            public String getActionName()
            {
                return "应用到所有行";
            }

            @Override
            public void run( int rowNum, int columnNum, ListGridRecord... records )
            {
                // The row is looked up by rowNum in the table's element list, which therefore has
                // to be in the same order as the displayed rows.
                Ssh ssh = (Ssh)BatchSshConfigPage.this.sshTable.elementList.get( rowNum );

                switch( columnNum )
                {
                    case 0: //任务ID
                        for( Object obj : BatchSshConfigPage.this.sshTable.elementList )
                        {
                            ( (Ssh)obj ).setId( ssh.getId() );
                        }
                        break;
                    case 1: //依赖任务ID
                        for( Object obj : BatchSshConfigPage.this.sshTable.elementList )
                        {
                            ( (Ssh)obj ).setDependencyIds( ssh.getDependencyIds() );
                        }
                        break;
                    case 2: //IP
                        for( Object obj : BatchSshConfigPage.this.sshTable.elementList )
                        {
                            ( (Ssh)obj ).setIp( ssh.getIp() );
                        }
                        break;
                    case 3: //用户名
                        for( Object obj : BatchSshConfigPage.this.sshTable.elementList )
                        {
                            ( (Ssh)obj ).setUser( ssh.getUser() );
                        }
                        break;
                    case 4: //密码
                        for( Object obj : BatchSshConfigPage.this.sshTable.elementList )
                        {
                            ( (Ssh)obj ).setPassword( ssh.getPassword() );
                        }
                        break;
                    case 5: //超时时间
                        for( Object obj : BatchSshConfigPage.this.sshTable.elementList )
                        {
                            ( (Ssh)obj ).setTimeout( ssh.getTimeout() );
                        }
                        break;
                    case 6: //命令
                        for( Object obj : BatchSshConfigPage.this.sshTable.elementList )
                        {
                            ( (Ssh)obj ).setCommandList( ssh.getCommandList() );
                        }
                        break;
                }

                // Setting the elements again redraws every row, since each one may have changed.
                BatchSshConfigPage.this.sshTable.setElements( BatchSshConfigPage.this.sshTable.elementList.toArray() );
            }
        };

    }

}
