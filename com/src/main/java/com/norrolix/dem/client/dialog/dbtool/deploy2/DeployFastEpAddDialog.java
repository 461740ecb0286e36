/*
 * A dialog that takes pasted text listing hosts and instance rows, checks it, and adds the
 * instances to the deployment's metadata. parseImportText groups the rows under each bracketed
 * host IP in the order they appear. checkFields resolves each IP to a deploy mainframe and checks
 * each row's type and columns. Only when every row passes does it sort the rows and call
 * createNewEp for each one. mfList holds the hosts gathered by the last checkFields call, and
 * okPressed passes that list to the afterOkPressed hook before the dialog closes.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy2;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployEp.EpType;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class DeployFastEpAddDialog extends BaseDialog {

  private Deploy deploy;
  protected DeployMetaData metaData;
  private TextAreaItem textItem;
  /**
   * A host is added only after all of its rows pass the checks, and each bracketed IP gives at
   * most one entry per run because the parsed map keys are distinct.
   */
  protected List<DeployMainframe> mfList = new ArrayList<>();
  
  public DeployFastEpAddDialog(Deploy deploy) {
    super();
    this.deploy = deploy;
    this.metaData = (DeployMetaData) deploy.getMetaData();
  }

  @Override
  protected String getDialogTitle() {
    return "快速添加实例";
  }

  @Override
  protected int getDialogSize() {
    return 4;
  }
  
  @Override
  protected String getDialogImg() {
    return Images.ADD_BATCH;
  }

  @Override
  protected void createDialogArea(VLayout layout) {
    DynamicForm form = new DynamicForm();
    form.setPadding(5);
    form.setCellPadding(5);
    form.setHeight100();
    form.setWidth100();

    textItem = new TextAreaItem();
    textItem.setHeight("*");
    textItem.setWidth("*");
    textItem.setTitle("导入配置文本");
    textItem.setShowHintInField(true);
    textItem.setShowTitle(true);
    textItem.setTitleOrientation(TitleOrientation.TOP);
    textItem.setColSpan(2);
    textItem.setHint(hintString());

    form.setFields(textItem);
    layout.addMember(form);
  }

  @Override
  protected void initDialog() {
    super.initDialog();
  }
  
  @Override
  protected boolean checkFields() {
    // Cleared so that running the check again does not add the same hosts twice.
    mfList.clear();
    Map<String, List<String[]>> map = parseImportText();
    // each entry: {mainframe, type, instance name, raft name, shadow}
    List<Object[]> epMetaList = new ArrayList<>(map.size());
    for (Entry<String, List<String[]>> entry : map.entrySet()) {
      String mfIp = entry.getKey();
      DeployMainframe deployMf = newDeployMainframe(mfIp);
      if (deployMf == null) {
        SimpleMessageDialog.openError(mfIp + "不在主机选择列表中!");
        return false;
      }
      List<String[]> eps = entry.getValue();
      for (String[] ep : eps) {
        EpType type = null;
        try {
          // valueOf needs the exact constant name, so lowercase "sp" is rejected here as an
          // invalid type.
          type = EpType.valueOf(ep[0]);
        } catch (Exception e) {
          SimpleMessageDialog.openError("无效的实例类型:" + ep[0]);
          return false;
        }
        // Any other constant of the enum is a valid type but still falls through to the
        // "unsupported" error.
        if (type == EpType.BP || type == EpType.SP || type == EpType.MP) {
          if (type == EpType.MP) {
            if (ep.length < 2) {
              SimpleMessageDialog.openError("MP实例名不能为空!");
              return false;
            }
            Object[] os = new Object[5];
            os[0] = deployMf;
            os[1] = type;
            os[2] = ep[1];
            // MP rows have no RAFT column, so slot 3 stays null and the third column is the shadow
            // flag. For example, "MP MP_A N" gives shadow false, and any value other than a
            // case-insensitive "Y" also gives false.
            os[4] = ep.length > 2 ? "Y".equalsIgnoreCase(ep[2]) : false;
            epMetaList.add(os);
          } else if (type == EpType.SP || type == EpType.BP) {
            if (ep.length < 3) {
              SimpleMessageDialog.openError("SP/BP实例名和RAFT组不能为空!");
              return false;
            }
            // For example, "BP BP1_A RAFT_1 Y" gives RAFT group RAFT_1 with shadow true. Omitting
            // the fourth column gives false.
            epMetaList.add(new Object[] {deployMf, type, ep[1], ep[2], ep.length > 3 ? "Y".equalsIgnoreCase(ep[3]) : false});
          }
        } else {
          SimpleMessageDialog.openError("不支持的实例类型:" + ep[0]);
          return false;
        }
      }
      mfList.add(deployMf);
    }
    // order by instance type, then by reversed instance name
    epMetaList.sort((epMeta1, epMeta2) -> {
      int typeSeq = ((EpType)epMeta1[1]).compareTo((EpType)epMeta2[1]);
      if (typeSeq != 0) {
        return typeSeq;
      }
      String epNameReverse1 = CStringUtil.reverse((String)epMeta1[2]);
      String epNameReverse2 = CStringUtil.reverse((String)epMeta2[2]);
      return epNameReverse1.compareTo(epNameReverse2);
    });
    // Creation happens only here, after every early return, so a single bad row stops all
    // instances from being created. Slot 4 is always filled, so the Boolean unboxes.
    epMetaList.forEach(epMeta -> createNewEp((DeployMainframe)epMeta[0], (EpType)epMeta[1], (String)epMeta[2], (String)epMeta[3], (Boolean)epMeta[4]));
    return true;
  }

  /**
   * Reuses a deploy mainframe that already has this exact outer IP. Otherwise it builds one from
   * the selected mainframes. It returns null when the IP is in neither list.
   */
  protected DeployMainframe newDeployMainframe(String ip) {
    for (DeployMainframe deployMf : metaData.getDeployMainframes()) {
      if (ip.equals(deployMf.getOuterIp())) {
        return deployMf;
      }
    }
    for (Mainframe mf : deploy.getSelectMainframes()) {
      if (ip.equals(mf.getMfInfo().getOuterIp())) {
        return metaData.createDeployMainframe(mf.getId(), mf.getMfInfo().getOuterIp(), mf.getMfInfo().getInnerIp(), mf.getMfInfo().getAgentServicePort(), mf.getMfInfo().getIpList(), 
            mf.getMfInfo().getOs(), mf.getMfInfo().getHostName(), mf.getMfInfo().getOsName());
      }
    }
    return null;
  }
  
  @Override
  protected void okPressed() {

    // Subclasses receive the validated host list before the base class closes the dialog.
    afterOkPressed(mfList);

    super.okPressed();
  }

  protected void afterOkPressed(List<DeployMainframe> mfList) {
    
  }
  
  /**
   * Text after '#' is dropped and blank lines are skipped. Rows that come before the first header
   * are ignored. A '[' line with no ']' keeps the previous host, and repeated headers merge their
   * rows into one list.
   */
  protected Map<String, List<String[]>> parseImportText() {
    Map<String, List<String[]>> map = new LinkedHashMap<>(); // 保持原始顺序
    final char anno = '#';
    String[] lines = CStringUtil.trimToEmpty(textItem.getValueAsString()).split("\n");
    String curIp = null;
    for (String line : lines) {
      line = line.trim();
      int idxOfAnno = line.indexOf(anno);
      if (idxOfAnno > -1) {
        line = line.substring(0, idxOfAnno);
      }
      line = line.trim();
      if (CStringUtil.isEmpty(line)) {
        continue;
      }
      if (line.charAt(0) == '[') {
        int endIdx = line.indexOf(']');
        if (endIdx > -1) {
          curIp = line.substring(1, endIdx);
          if (!map.containsKey(curIp)) {
            map.put(curIp, new ArrayList<>());
          }
        }
      } else if (curIp != null && map.containsKey(curIp)) {
        // Columns are split on runs of spaces or tabs. The trim above also removes a trailing '\r'
        // from Windows line endings.
        map.get(curIp).add(line.split("\\s+"));
      }
    }
    return map;
  }

  /**
   * Shown as the hint inside the empty text area, and it spells out the format that
   * parseImportText and checkFields expect.
   */
  protected String hintString() {
    StringBuilder sb = new StringBuilder();
    sb.append("快速添加实例的配置规则如下:\n");
    sb.append("1. 用中括号将主机外网IP地址包起来,表示接下来的实例都配置在这台主机上,直到遇到下一个中括号包围的主机\n");
    sb.append("2. 每一个实例独占一行,需要配置三列数据: 实例类型(SP,MP,BP), 实例名, 所属RAFT组(MP不需要配置), 可选配的影子库(Y/N).数据之间用(多个)空格或者(多个)制表符分隔\n");
    sb.append("3. #为注释符号,在一行中#后面所有的内容全部为注释\n");
    sb.append("4. 配置内容示例:\n\n");
    sb.append("#实例类型    #实例名    #RAFT组    #影子库\n");
    sb.append("[192.168.0.1]\n");
    sb.append("SP SP1 RAFT_SP1\n");
    sb.append("MP MP_A N\n");
    sb.append("BP BP1_A RAFT_1 N\n");
    sb.append("[192.168.0.2]\n");
    sb.append("BP BP1_B RAFT_1 N\n");
    sb.append("[192.168.0.3]\n");
    sb.append("BP BP1_C RAFT_1 N\n");
    return sb.toString();
  }
  
  /**
   * For MP instances raftName is null. The instance name is set on the endpoint after the metadata
   * creates it.
   */
  protected DeployEp createNewEp(DeployMainframe mainframe, EpType type, String instName, String raftName, boolean shadow) {
    DeployEp ep = metaData.createNewEp(mainframe, type, raftName, shadow);
    ep.setInstName(instName);
    return ep;
  }
  
}
