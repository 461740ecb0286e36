/*
 * Collects the dmmal.ini settings for a deployment as a wizard page: six bounded numeric
 * parameters, a compression level, free-form custom parameters and one MAL node row per deployed
 * instance. afterCurrentPageShow copies the DmMalIni from getDmMalIni into the form, first
 * reconciling its node list with the deploy endpoints in buildMalNodes. beforeNextPageShow reads
 * the form back, validates it and reports the outcome through the callback. The node table edits
 * DmMalIniNode objects directly and copies host edits onto the matching DeployEp. instIpMap,
 * filled by buildMalNodes, supplies the IP choices for the host column editors.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.agent.plugin.deploy.model.ini.DmMalIni;
import com.norrolix.agent.plugin.deploy.model.ini.DmMalIniNode;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeIp;
import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.RemoteFileDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.panel.dbtool.deploy2.CustomizedIniParamDialog;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeployDmMalIniConfigPage extends CommonDeployPage {
  
  /**
   * Each numeric TextItem is filled from DmMalIni on show and parsed back, with its range checked,
   * in beforeNextPageShow.
   */
  protected TextItem malCheckIntervalItem;

  protected TextItem malConnFailIntervalItem;

  protected TextItem malLoginTimeoutItem;

  protected TextItem malBufSizeItem;

  protected TextItem malSysBufSizeItem;

  protected TextItem malVpoolSizeItem;

  /**
   * Offers the levels 0 to 10 as strings, which are converted back to an Integer when the page is
   * left.
   */
  protected SelectItem malCompressLevelItem;

  /**
   * Disabled display of the custom parameter map joined with ";"; only the "配置" button dialog
   * changes the map itself.
   */
  private TextItem customIniParamItem;

  private CanvasItem malNodesItem;

  /**
   * Rows are the DmMalIniNode objects of the current DmMalIni, so cell edits write straight into
   * the ini model.
   */
  protected CommonTreeTable malNodeTable;

  /**
   * Instance name to the IP list of its deploy mainframe; cleared and refilled by buildMalNodes
   * and read by the host column editors.
   */
  protected Map<String, List<MainframeIp>> instIpMap = new HashMap<String, List<MainframeIp>>();

  /**
   * Uses the default page name; the two-argument constructor lets a subclass register the same
   * page under another name.
   */
  protected DeployDmMalIniConfigPage(Deploy deploy) {
    this("page_dmmal_ini_config", deploy);
  }

  protected DeployDmMalIniConfigPage(String name, Deploy deploy) {
    super(name, deploy);
    setTitle("dmmal.ini配置");
    setDescription("配置dmmal.ini相关参数");
  }

  /**
   * Single source of the ini model for reading, writing and the custom parameter dialog; a
   * subclass can override it to edit a different DmMalIni.
   */
  protected DmMalIni getDmMalIni() {
    return metaData.getCommonDmMalIni();
  }

  @Override
  public void beforeNextPageShow(BooleanCallback callback) {
    DmMalIni dmMalIni = getDmMalIni();
    int malCheckInterval = getIntergerValue(malCheckIntervalItem, 0, 1800);
    if (malCheckInterval == -1) {
      callback.execute(false);
      return;
    } else {
      dmMalIni.setMalCheckInterval(malCheckInterval);
    }
    
    // The lower bounds differ between fields: this interval starts at 2, the login timeout at 3
    // and the vpool size at 1.
    int malConnFailInterval = getIntergerValue(malConnFailIntervalItem, 2, 1800);
    if (malConnFailInterval == -1) {
      callback.execute(false);
      return;
    } else {
      dmMalIni.setMalConnFailInterval(malConnFailInterval);
    }

    int malLoginTimeout = getIntergerValue(malLoginTimeoutItem, 3, 1800);
    if (malLoginTimeout == -1) {
      callback.execute(false);
      return;
    } else {
      dmMalIni.setMalLoginTimeout(malLoginTimeout);
    }

    int malBufSize = getIntergerValue(malBufSizeItem, 0, 500000);
    if (malBufSize == -1) {
      callback.execute(false);
      return;
    } else {
      dmMalIni.setMalBufSize(malBufSize);
    }

    int malSysBufSize = getIntergerValue(malSysBufSizeItem, 0, 500000);
    if (malSysBufSize == -1) {
      callback.execute(false);
      return;
    } else {
      dmMalIni.setMalSysBufSize(malSysBufSize);
    }

    int malVpoolSize = getIntergerValue(malVpoolSizeItem, 1, 500000);
    if (malVpoolSize == -1) {
      callback.execute(false);
      return;
    } else {
      dmMalIni.setMalVpoolSize(malVpoolSize);
    }

    // The select only offers "0" to "10", so the parse succeeds whenever a level is selected.
    dmMalIni.setMalCompressLevel(Integer.valueOf(malCompressLevelItem.getValueAsString()));
    
    // Node checks run last, after all numeric values have passed.
    if (!checkMalNodes()) {
      callback.execute(false);
      return;
    }
    
    callback.execute(true);
  }

  /**
   * Stops at the first row with an empty MAL_HOST or MAL_INST_HOST, names its instance in an error
   * dialog and returns false. An empty table passes.
   */
  protected boolean checkMalNodes() {
    Object[] elements = malNodeTable.getElements();
    for (Object element : elements) {
      if (CStringUtil.isEmpty(((DmMalIniNode) element).getMalHost())) {
        SimpleMessageDialog.openError(((DmMalIniNode) element).getMalInstName()+"的MAL_HOST不能为空!");
        return false;
      }
      if (CStringUtil.isEmpty(((DmMalIniNode) element).getMalInstHost())) {
        SimpleMessageDialog.openError(((DmMalIniNode) element).getMalInstName()+"的MAL_INST_HOST不能为空!");
        return false;
      }
    }

    return true;
  }
  
  /**
   * Controls whether the MAL_INST_DW_PORT column (index 6) is shown; a subclass can override it
   * independently of the model's dw flag.
   */
  protected boolean supportInstDwPort() {
    return metaData.isDw();
  }
  
  @Override
  public void afterCurrentPageShow() {
    if (metaData.isPs()) {
      ListGridField[] fields = malNodeTable.getAllFields();
      malNodeTable.showFields(fields[5]);
    } else {
      ListGridField[] fields = malNodeTable.getAllFields();
      malNodeTable.hideFields(fields[5]);
    }
    
    DmMalIni dmMalIni = getDmMalIni();
    malCheckIntervalItem.setValue(dmMalIni.getMalCheckInterval());
    malConnFailIntervalItem.setValue(dmMalIni.getMalConnFailInterval());
    malLoginTimeoutItem.setValue(dmMalIni.getMalLoginTimeout());
    malBufSizeItem.setValue(dmMalIni.getMalBufSize());
    malSysBufSizeItem.setValue(dmMalIni.getMalSysBufSize());
    malVpoolSizeItem.setValue(dmMalIni.getMalVpoolSize());
    malCompressLevelItem.setValue(dmMalIni.getMalCompressLevel());
    // Reads the custom map again through getDmMalIni; the result is the same object as dmMalIni
    // unless getDmMalIni is overridden.
    customIniParamItem.setValue(CStringUtil.convertMapToStr(getDmMalIni().getModifyIniValueMap(), ";"));
    
    // Reconciling must come before setElements so that the table shows only nodes for current
    // endpoints and instIpMap is ready for the editors.
    buildMalNodes(dmMalIni, metaData);
    malNodeTable.setElements(dmMalIni.getMalNodeList().toArray(new DmMalIniNode[dmMalIni.getMalNodeList()
        .size()]));
  }

  /**
   * Runs in three passes, with instance name as the key. First it refreshes each existing node
   * from its endpoint. Then it drops nodes whose instance no longer has an endpoint. Finally it
   * appends a fresh node for each endpoint that has none. Example: nodes [A, B] and endpoints [B,
   * C] give the list [B, C], with B refreshed and C newly created. For existing nodes,
   * MAL_INST_HOST, MAL_LINK_MAGIC and the temp path are kept, so table edits to them survive a
   * return to this page.
   */
  protected void buildMalNodes(DmMalIni dmMalIni, DeployMetaData metaData) {
    instIpMap.clear();
    List<DmMalIniNode> nodeList = dmMalIni.getMalNodeList();
    List<DmMalIniNode> removeNodeList = new ArrayList<DmMalIniNode>();
    if (nodeList != null && nodeList.size() > 0) {
      boolean exist = false;
      for (DmMalIniNode node : nodeList) {
        exist = false;
        List<DeployEp> allEpList = metaData.getDeployEps();
        for (DeployEp deployEp : allEpList) {
          if (node.getMalInstName().equals(deployEp.getInstName())) {
            // The endpoint's own MAL host wins; otherwise the mainframe's inner IP is used. Host
            // edits in the table are written back to the endpoint, so they persist through this
            // refresh.
            node.setMalHost(CStringUtil.isNotEmpty(deployEp.getMalHost()) ? deployEp.getMalHost() : deployEp.getDeployMainframe()
                .getInnerIp());
            node.setMalPort(String.valueOf(deployEp.getMalPort()));
            node.setMalInstPort(String.valueOf(deployEp.getInstPort()));
            if(metaData.isDw()) {
              node.setMalInstDwPort(String.valueOf(deployEp.getMalInstDwPort()));
            }
            if (metaData.isPs()) {
              node.setMalDwPort(String.valueOf(deployEp.getMalDwPort()));
            }
            // Only matched or newly created nodes get an IP list, which is why every row in the
            // table has an entry for its editor.
            instIpMap.put(node.getMalInstName(), deployEp.getDeployMainframe().getIpList());
            exist = true;
            break;
          }
        }

        if (!exist) {
          removeNodeList.add(node);
        }
      }
    }
    // Nodes are removed after the scan instead of inside the for-each over the same list, which
    // would throw ConcurrentModificationException.
    for (DmMalIniNode node : removeNodeList) {
      nodeList.remove(node);
    }
    
    List<DeployEp> allEpList = metaData.getDeployEps();
    boolean exist = false;
    for (DeployEp deployEp : allEpList) {
      exist = false;
      for (DmMalIniNode node : nodeList) {
        if (node.getMalInstName().equals(deployEp.getInstName())) {
          exist = true;
          break;
        }
      }
      if (!exist) {
        DmMalIniNode malNode = new DmMalIniNode();
        malNode.setDmMalIni(dmMalIni);
        malNode.setMalInstName(deployEp.getInstName());
        malNode.setEpName(deployEp.getInstName());
        // A new node takes the same MAL host as a refreshed node, but its MAL_INST_HOST starts as
        // the mainframe's outer IP and its link magic starts at 0.
        malNode.setMalHost(CStringUtil.isNotEmpty(deployEp.getMalHost()) ? deployEp.getMalHost() : deployEp.getDeployMainframe()
            .getInnerIp());
        malNode.setMalPort(String.valueOf(deployEp.getMalPort()));
        malNode.setMalInstHost(deployEp.getDeployMainframe().getOuterIp());
        malNode.setMalInstPort(String.valueOf(deployEp.getInstPort()));
        if(metaData.isDw()) {
          malNode.setMalInstDwPort(String.valueOf(deployEp.getMalInstDwPort()));
        }
        malNode.setMalLinkMagic(0);
        if (metaData.isPs()) {
          malNode.setMalDwPort(String.valueOf(deployEp.getMalDwPort()));
        }
        instIpMap.put(malNode.getMalInstName(), deployEp.getDeployMainframe().getIpList());
        dmMalIni.getMalNodeList().add(malNode);
      }
    }
  }

  @Override
  protected void doCreatePageLayout(VLayout pageLayout) {
    DynamicForm form = new DynamicForm();
    form.setWidth100();
    form.setHeight("*");
    form.setTitleAlign(Alignment.LEFT);
    form.setNumCols(3);
    form.setPadding(5);
    form.setColWidths("10%", "78%", "12%");
    form.setOverflow(Overflow.HIDDEN);
    pageLayout.addMember(form);

    malCheckIntervalItem = new TextItem();
    malCheckIntervalItem.setTitle("MAL_CHECK_INTERVAL");
    malCheckIntervalItem.setColSpan(1);
    malCheckIntervalItem.setWidth("*");

    malConnFailIntervalItem = new TextItem();
    malConnFailIntervalItem.setTitle("MAL_CONN_FAIL_INTERVAL");
    malConnFailIntervalItem.setColSpan(1);
    malConnFailIntervalItem.setWidth("*");

    malLoginTimeoutItem = new TextItem();
    malLoginTimeoutItem.setTitle("MAL_LOGIN_TIMEOUT");
    malLoginTimeoutItem.setColSpan(1);
    malLoginTimeoutItem.setWidth("*");

    malBufSizeItem = new TextItem();
    malBufSizeItem.setTitle("MAL_BUF_SIZE");
    malBufSizeItem.setColSpan(1);
    malBufSizeItem.setWidth("*");

    malSysBufSizeItem = new TextItem();
    malSysBufSizeItem.setTitle("MAL_SYS_BUF_SIZE");
    malSysBufSizeItem.setColSpan(1);
    malSysBufSizeItem.setWidth("*");

    malVpoolSizeItem = new TextItem();
    malVpoolSizeItem.setTitle("MAL_VPOOL_SIZE");
    malVpoolSizeItem.setColSpan(1);
    malVpoolSizeItem.setWidth("*");

    malCompressLevelItem = new SelectItem();
    malCompressLevelItem.setTitle("MAL_COMPRESS_LEVEL");
    malCompressLevelItem.setColSpan(1);
    malCompressLevelItem.setWidth("*");
    // Keys are the levels as text; beforeNextPageShow parses the selected one back.
    LinkedHashMap<String, String> malCompressLevelMap = new LinkedHashMap<>();
    for(int i=0;i<=10;i++) {
      malCompressLevelMap.put(String.valueOf(i), i + "");
    }
    malCompressLevelItem.setValueMap(malCompressLevelMap);
    
    customIniParamItem = new TextItem();
    customIniParamItem.setTitle("自定义参数配置");
    customIniParamItem.setWrapTitle(false);
    customIniParamItem.setWidth("*");
    customIniParamItem.setColSpan(1);
    customIniParamItem.setDisabled(true);
    customIniParamItem.setShowHintInField(true);
    customIniParamItem.setHint("点击配置按钮进行设置");

    final ButtonItem customIniParamButton = new ButtonItem();
    customIniParamButton.setTitle("配置");
    customIniParamButton.setWidth(60);
    customIniParamButton.setColSpan(1);
    customIniParamButton.setStartRow(false);
    customIniParamButton.setEndRow(false);
    customIniParamButton.addClickHandler(new ClickHandler() {
      @Override
      public void onClick(ClickEvent event) {
        // The dialog starts from the current map. On OK the map is replaced as a whole and the
        // disabled display is refreshed from it.
        new CustomizedIniParamDialog(getDmMalIni().getModifyIniValueMap()) {
          @Override
          protected String getDialogTitle() {
            return "配置自定义dmmal.ini参数";
          }

          @Override
          protected void afterOkPressed(Map<String, String> newIniParamMap) {
            getDmMalIni().setModifyIniValueMap(newIniParamMap);
            customIniParamItem.setValue(CStringUtil.convertMapToStr(getDmMalIni().getModifyIniValueMap(), ";"));
          }
        }.draw();
      }
    });

    malNodesItem = new CanvasItem();
    malNodesItem.setTitle("MAL节点");
    malNodesItem.setColSpan(3);
    malNodesItem.setWidth("*");
    malNodesItem.setTitleOrientation(TitleOrientation.TOP);

    malNodeTable = new CommonTreeTable() {
      @Override
      protected String[] getColumnHeaders() {
        // The order of these headers fixes the column indexes used by every override below, and
        // the error messages reuse the header text.
        return new String[]{"MAL_INST_NAME","MAL_HOST","MAL_PORT","MAL_INST_HOST","MAL_INST_PORT",
            "MAL_DW_PORT","MAL_INST_DW_PORT","MAL_LINK_MAGIC","MAL_TEMP_PATH"};
      }

      @Override
      protected boolean getColumnHidden(int columnIndex) {
        if (columnIndex == 6) {
          return !supportInstDwPort();
        }
        return super.getColumnHidden(columnIndex);
      }


      @Override
      protected Object getColumnWidthCommon(int columnIndex) {
        switch(columnIndex){
          case 0:
          case 1:
          case 3:
          case 7:
            return 150;
          case 2:
          case 5:
            return 100;
          case 4:
            return 110;
          case 6:
            return 130;
          default:
            return "*";
        }
      }
      
      @Override
      protected Alignment getColumnAlign(int columnIndex) {
        // The ports, the two host columns and link magic are right-aligned; the name and temp path
        // columns use the default.
        if (columnIndex == 2 || columnIndex == 4 || columnIndex == 5 || columnIndex == 6 || columnIndex == 7) {
          return Alignment.RIGHT;
        } else if (columnIndex == 1 || columnIndex == 3) {
          return Alignment.RIGHT;
        } else {
          return super.getColumnAlign(columnIndex);
        }
      }

      @Override
      protected Object getColumnText(Object element, int columnIndex) {
        Object value = null;
        DmMalIniNode node = (DmMalIniNode) element;
        switch (columnIndex) {
          case 0:
            value = node.getMalInstName();
            break;
          case 1:
            value = node.getMalHost();
            break;
          case 2:
            value = node.getMalPort();
            break;
          case 3:
            value = node.getMalInstHost();
            break;
          case 4:
            value = node.getMalInstPort();
            break;
          case 5:
            value = node.getMalDwPort();
            break;
          case 6:
            value = node.getMalInstDwPort();
            break;
          case 7:
            value = node.getMalLinkMagic();
            break;
          case 8:
            value = node.getMalTempPath();
            break;
        }
        return value;
      }

      @Override
      protected boolean canModify(Object element, int columnIndex) {
        ListGridField[] fields = getAllFields();
        if (columnIndex >= 3 && fields[3].getAttributeAsBoolean("hidden")) {
          columnIndex++;
        }
        if (columnIndex >= 4 && fields[4].getAttributeAsBoolean("hidden")) {
          columnIndex++;
        }
        if (columnIndex >= 5 && fields[5].getAttributeAsBoolean("hidden")) {
          columnIndex++;
        }
        if (columnIndex >= 6 && fields[6].getAttributeAsBoolean("hidden")) {
          columnIndex++;
        }
        if (columnIndex == 1 || columnIndex == 3 || columnIndex == 7 || columnIndex == 8) {
          return true;
        }
        return false;
      }

      @Override
      protected void modify(Object element, int columnIndex, Object newValue) {
        ListGridField[] fields = getAllFields();
        if (columnIndex >= 3 && fields[3].getAttributeAsBoolean("hidden")) {
          columnIndex++;
        }
        if (columnIndex >= 4 && fields[4].getAttributeAsBoolean("hidden")) {
          columnIndex++;
        }
        if (columnIndex >= 5 && fields[5].getAttributeAsBoolean("hidden")) {
          columnIndex++;
        }
        if (columnIndex >= 6 && fields[6].getAttributeAsBoolean("hidden")) {
          columnIndex++;
        }
        DmMalIniNode dmMalIniNode = (DmMalIniNode) element;
        if (newValue == null) {
          SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] + "不能为空!");
          return;
        }
        if (columnIndex == 1) {
          dmMalIniNode.setMalHost(newValue.toString());
          for (DeployEp ep : metaData.getDeployEps()) {
            if (dmMalIniNode.getEpName().equals(ep.getInstName())) {
              ep.setMalHost(newValue.toString());
              break;
            }
          }
        } else if (columnIndex == 3) {
          dmMalIniNode.setMalInstHost(newValue.toString());
          for (DeployEp ep : metaData.getDeployEps()) {
            if (dmMalIniNode.getEpName().equals(ep.getInstName())) {
              ep.setMalInstHost(newValue.toString());
              break;
            }
          }
        } else if (columnIndex == 7) {
          // convertStrToInteger returns -1 when the text is not accepted for the range 0 to 65535;
          // the node then keeps its previous link magic.
          int malLinkMagic = convertStrToInteger(newValue.toString(), getColumnHeaders()[columnIndex], 0, 65535);
          if(malLinkMagic != -1) {
            dmMalIniNode.setMalLinkMagic(malLinkMagic);
          }
        }
      }

      @Override
      protected boolean canCustomizerEditor() {
        return true;
      }

      @Override
      protected FormItem getColumnEditor(final Object element, int columnIndex, int rowNum, ListGridEditorContext context) {
        final DmMalIniNode node = (DmMalIniNode) element;
        if (columnIndex == 1 || columnIndex == 3) {
          SelectItem ipItem = new SelectItem();
          ipItem.setShowTitle(false);
          ipItem.setWidth("*");
          ipItem.setColSpan(1);
          LinkedHashMap<String, String> valueMap = new LinkedHashMap<>();
          List<MainframeIp> mainframeIps = instIpMap.get(node.getMalInstName());
          for (MainframeIp mainframeIp : mainframeIps) {
            valueMap.put(mainframeIp.getName(), mainframeIp.getName());
          }
          ipItem.setValueMap(valueMap);

          return ipItem;
        } else if (columnIndex == 8) {
          //临时目录编辑
          final CanvasItem browseItem = new CanvasItem();
          browseItem.setShowTitle(false);

          final DynamicForm form = new DynamicForm();
          form.setWidth100();
          form.setMargin(0);
          form.setHeight(getCellHeight());
          form.setTitleAlign(Alignment.LEFT);
          form.setNumCols(2);
          form.setColWidths("*", "30");

          final TextItem contentItem = new TextItem();
          contentItem.setShowTitle(false);
          contentItem.setWidth("*");
          contentItem.setColSpan(1);
          Object title = getColumnText(element, columnIndex);
          if (title != null) {
            contentItem.setValue(title.toString());
          }
          contentItem.addBlurHandler(new EditorExitHandler() {
            @Override
            public void onEditorExit(EditorExitEvent event) {
              // The path is trimmed, and an empty entry leaves the stored path unchanged instead
              // of clearing it.
              String tempPath = CStringUtil.trimToEmpty(contentItem.getValueAsString());
              if (CStringUtil.isNotEmpty(tempPath)) {
                node.setMalTempPath(tempPath);
                refreshElement(node);
              }
            }
          });
          contentItem.addKeyPressHandler(new KeyPressHandler() {
            @Override
            public void onKeyPress(KeyPressEvent event) {
              // Enter is cancelled and ends editing because the value has already been saved by
              // the blur handler; letting the grid commit it as well is not needed.
              if ("enter".equalsIgnoreCase(event.getKeyName())) {
                event.cancel();

                malNodeTable.cancelEditing();
              }
            }
          });

          final ButtonItem imgButton = new ButtonItem();
          imgButton.setAlign(Alignment.CENTER);
          imgButton.setTitle("...");
          imgButton.setWidth(30);
          imgButton.setColSpan(1);
          imgButton.setStartRow(false);
          imgButton.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
              // The browser opens on the node's MAL host, so the chosen path lies on that machine.
              RemoteFileDialog dlg = new RemoteFileDialog(node.getMalHost(), 2) {
                @Override
                protected void okPressed() {
                  super.okPressed();
                  RemoteFile[] remoteFiles = getSelectFiles();
                  if (remoteFiles != null && remoteFiles.length > 0) {
                    // Only the first selected file is used. Firing EditorExitEvent runs the blur
                    // handler, which stores the path on the node before editing is cancelled.
                    contentItem.setValue(remoteFiles[0].getPath());
                    contentItem.fireEvent(new EditorExitEvent(contentItem.getJsObj()));
                    
                    malNodeTable.cancelEditing();
                  }
                }
              };
              dlg.draw();
            }
          });

          form.setFields(contentItem, imgButton);
          browseItem.setCanvas(form);

          return browseItem;
        } else {
          return super.getColumnEditor(columnIndex, columnIndex, rowNum, context);
        }
      }

    };
    malNodeTable.setWidth100();
    malNodeTable.setHeight("*");
    malNodesItem.setCanvas(malNodeTable);
    
    // Every numeric item is paired with a hint whose bounds match the range checked in
    // beforeNextPageShow, so a change to one range has to be made in both places.
    form.setFields(malCheckIntervalItem, newHintItem(getHintStr(11, 0, 1800)), malConnFailIntervalItem, newHintItem(getHintStr(11, 2, 1800)),
        malLoginTimeoutItem, newHintItem(getHintStr(11, 3, 1800)), malBufSizeItem, newHintItem(getHintStr(1, 0, 500000)), malSysBufSizeItem,
        newHintItem(getHintStr(1, 0, 500000)), malVpoolSizeItem, newHintItem(getHintStr(1, 1, 500000)), malCompressLevelItem, customIniParamItem,
        customIniParamButton, malNodesItem);
  }
}
