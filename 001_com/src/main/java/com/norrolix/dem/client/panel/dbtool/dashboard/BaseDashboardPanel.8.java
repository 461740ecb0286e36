package com.norrolix.dem.client.panel.dbtool.dashboard;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.draw.CommonLabel;
import com.norrolix.common.gwt.gui.draw.CommonLine;
import com.norrolix.common.gwt.gui.draw.CommonOval;
import com.norrolix.common.gwt.gui.draw.CommonRect;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.BaseModel;
import com.norrolix.dem.client.model.dbtool.dashboard.DashboardDatasource;
import com.norrolix.dem.client.panel.dbtool.BaseToolPanel;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.user.client.Timer;
import com.smartgwt.client.types.LabelAlignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Progressbar;
import com.smartgwt.client.widgets.drawing.CircleToCommand;
import com.smartgwt.client.widgets.drawing.DrawItem;
import com.smartgwt.client.widgets.drawing.DrawPane;
import com.smartgwt.client.widgets.drawing.DrawPath;
import com.smartgwt.client.widgets.drawing.DrawShape;
import com.smartgwt.client.widgets.drawing.DrawShapeCommand;
import com.smartgwt.client.widgets.drawing.Point;
import com.smartgwt.client.widgets.events.CloseClickEvent;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaseDashboardPanel extends BaseToolPanel {

 protected CommonButton dsChangeButton; 
 protected DsChangeDialog dsChangeDialog;

 /**
  * 告警规则统计
  */
 public class AlertRuleStat extends BaseModel {
  private static final long serialVersionUID = 5679686125165673917L;
  
  public static final String STATE_NOALERT = "未告警";
  public static final String STATE_ALERT = "已告警";
  public static final String STATE_RECOVER = "已恢复";
  
  public String resId;  // 资源名称,实例名称
  public String ruleLevel;  // 规则级别
  
  public int alertCount;  // 告警次数
  public long alertTs;  // 告警时间
  public String alertMessage;  // 告警信息
  public String alertLevel;  // 告警级别
  
  public String getAlertState() {
   if (alertCount == 0) {
    return STATE_NOALERT;
   }
   if (CStringUtil.equals(alertLevel, "恢复")) {
    return STATE_RECOVER;
   }
   return new StringBuilder(STATE_ALERT).append(CStringUtil.getHtmlBlankSpace(1)).append(alertCount).append("次").toString();
  }
  
  public String getAlertStateColor() {
   if (alertCount == 0) {
    return "#969696";
   }
   if (CStringUtil.equals(alertLevel, "恢复")) {
    return "#82B366";
   }
   return "#B85450";
  }
  
  public String getAlertCountColor() {
   if (alertCount == 0) {
    return "#969696";
   } else {
    return "#B85450";
   }
  }
 }
 
 protected class MemPane extends DrawPane {
  @Override
  protected JavaScriptObject create() {
   List<DrawItem> itemList = new ArrayList<DrawItem>(32);
   
   // 外框
   int d = 4;
   Point p2 = new Point(1, 12);
   Point p1 = new Point(1, p2.getY() + d);
   
   Point p3 = new Point(48 - 1, p2.getY());
   Point p4 = new Point(48 - 1, p1.getY());
   
   Point p41 = new Point(p4.getX() - 2, p4.getY());
   Point p42 = new Point(p41.getX(), p41.getY() + d);
   Point p5 = new Point(p4.getX(), p42.getY());
   
   Point p6 = new Point(p5.getX(), p5.getY() + 6);
   Point p7 = new Point(p1.getX(), p6.getY());
   
   Point p8 = new Point(p7.getX(), p5.getY());
   Point p81 = new Point(p8.getX() + 2, p8.getY());
   Point p82 = new Point(p81.getX(), p81.getY() - d);
   
   DrawPath path1 = new DrawPath();
   path1.setPoints(new Point[]{p1, p2, p3, p4, p41, p42, p5, p6, p7, p8, p81, p82, p1});
   path1.setLineWidth(2);
   path1.setLineColor("#3088d8");
   itemList.add(path1);
   
   // 头3个Memory
   CommonRect rect3 = new CommonRect(false);
   rect3.setLeft(d + 10);
   rect3.setTop(p1.getY());
   rect3.setWidth(d);
   rect3.setHeight(6);
   rect3.setLineWidth(2);
   rect3.setLineColor("#3088d8");
   itemList.add(rect3);
   
   CommonRect rect4 = new CommonRect(false);
   rect4.setLeft(rect3.getRight() + 4);
   rect4.setTop(rect3.getTop());
   rect4.setWidth(rect3.getWidth());
   rect4.setHeight(rect3.getHeight());
   rect4.setLineWidth(2);
   rect4.setLineColor("#3088d8");
   itemList.add(rect4);
   
   CommonRect rect5 = new CommonRect(false);
   rect5.setLeft(rect4.getRight() + 4);
   rect5.setTop(rect4.getTop());
   rect5.setWidth(rect4.getWidth());
   rect5.setHeight(rect4.getHeight());
   rect5.setLineWidth(2);
   rect5.setLineColor("#3088d8");
   itemList.add(rect5);
   
   // 尾部4个Memory
   int d1 = 3;
   int d2 = d;
   int d3 = (48 - d2 * 2 - d1 * 4) / 3;
   
   Point p9 = new Point(0, p7.getY() + d1);
   Point p10 = new Point(0, p9.getY() + 6);
   Point p11 = new Point(d2, p10.getY());
   Point p12 = new Point(p11.getX(), p11.getY() - d1);
   Point p13 = new Point(p12.getX() + d1, p12.getY());
   Point p14 = new Point(p13.getX(), p11.getY());
   
   Point p15 = new Point(p14.getX() + d3, p14.getY());
   Point p16 = new Point(p15.getX(), p13.getY());
   Point p17 = new Point(p16.getX() + d1, p16.getY());
   Point p18 = new Point(p17.getX(), p15.getY());
   
   Point p19 = new Point(p18.getX() + d3, p18.getY());
   Point p20 = new Point(p19.getX(), p17.getY());
   Point p21 = new Point(p20.getX() + d1, p20.getY());
   Point p22 = new Point(p21.getX(), p19.getY());
   
   Point p23 = new Point(p22.getX() + d3, p22.getY());
   Point p24 = new Point(p23.getX(), p21.getY());
   Point p25 = new Point(p24.getX() + d1, p24.getY());
   Point p26 = new Point(p25.getX(), p23.getY());
   
   Point p27 = new Point(48 - 1, p10.getY());
   Point p28 = new Point(p27.getX(), p9.getY());
   
   DrawPath path3 = new DrawPath();
   path3.setPoints(new Point[]{p9, p10, p11, p12, p13, p14, p15, p16, p17, p18, p19, p20, p21, p22, p23, p24, p25, p26, p27, p28, p9});
   path3.setLineWidth(2);
   path3.setLineColor("#3088d8");
   itemList.add(path3);
   
   setDrawItems(itemList.toArray(new DrawItem[0]));
   
   return super.create();
  }
 }
 
 protected class OsPane extends DrawPane {
  
  private void setLineProperties(CommonLine line) {
   line.setLineColor("#3088d8");
   line.setLineWidth(2);
  }
  
  @Override
  protected JavaScriptObject create() {
   List<DrawItem> itemList = new ArrayList<DrawItem>();
   
   int d = 8;
   
   CommonRect rect1 = new CommonRect(false);
   rect1.setLeft(1);
   rect1.setTop(d / 2);
   rect1.setWidth(d * 6 - 2);
   rect1.setHeight(d * 4);
   rect1.setLineWidth(2);
   rect1.setLineColor("#3088d8");
   itemList.add(rect1);
   
   CommonLabel label = new CommonLabel();
   label.setLeft(rect1.getLeft() + (rect1.getWidth()) / 2);
   label.setTop(rect1.getTop() + 5);
   label.setLineWidth(2);
   label.setLineColor("#3088d8");
   label.setAlignment(LabelAlignment.CENTER);
   label.setFontWeight("bolder");
   label.setFontSize(20);
   label.setContents("OS");
   itemList.add(label);
   
   CommonLine line1 = new CommonLine();
   line1.setStartPoint(new Point(d * 3, d * 5));
   line1.setEndPoint(new Point(d * 3, d * 6));
   setLineProperties(line1);
   itemList.add(line1);
   
   CommonLine line21 = new CommonLine();
   line21.setStartPoint(new Point(d * 2, d * 6 - 1));
   line21.setEndPoint(new Point(d * 4, d * 6 - 1));
   setLineProperties(line21);
   itemList.add(line21);
   
   setDrawItems(itemList.toArray(new DrawItem[0]));
   
   return super.create();
  }
  
 }
 
 protected class HostPane extends DrawPane {
  
  private void setLineProperties(DrawItem item) {
   item.setLineColor("#3088d8");
   item.setLineWidth(2);
  }
    
  @Override
  protected JavaScriptObject create() {
   List<DrawItem> itemList = new ArrayList<>();
   
   CommonRect rect1 = new CommonRect(false);
   rect1.setLeft(12);
   rect1.setTop(1);
   rect1.setWidth(24);
   rect1.setHeight(46);
   setLineProperties(rect1);
   itemList.add(rect1);
   
   CommonRect rect21 = new CommonRect(false);
   rect21.setLeft(rect1.getLeft() + 4);
   rect21.setTop(rect1.getTop() + 8);
   rect21.setWidth(16);
   rect21.setHeight(3);
   setLineProperties(rect21);
   itemList.add(rect21);
   
   CommonRect rect31 = new CommonRect(false);
   rect31.setLeft(rect21.getLeft());
   rect31.setTop(rect21.getTop() + 8);
   rect31.setWidth(rect21.getWidth());
   rect31.setHeight(rect21.getHeight());
   setLineProperties(rect31);
   itemList.add(rect31);
   
   CommonRect rect41 = new CommonRect(false);
   rect41.setLeft(rect1.getLeft() + 10);
   rect41.setTop(rect21.getTop() + 28);
   rect41.setWidth(4);
   rect41.setHeight(4);
   setLineProperties(rect41);
   itemList.add(rect41);

   setDrawItems(itemList.toArray(new DrawItem[]{}));
   
   return super.create();
  }
  
 }
 
 protected class InstancePane extends DrawPane {
  
  private void setLineProperties(DrawItem item) {
   item.setLineColor("#3088d8");
   item.setLineWidth(2);
  }
    
  @Override
  protected JavaScriptObject create() {
   List<DrawItem> itemList = new ArrayList<DrawItem>();
   
   //上中下三层矩形
   CommonRect rect1 = new CommonRect(false);
   rect1.setLeft(6);
   rect1.setTop(5);
   rect1.setWidth(36);
   rect1.setHeight(10);
   setLineProperties(rect1);
   itemList.add(rect1);
   
   CommonRect rect21 = new CommonRect(false);
   rect21.setLeft(rect1.getLeft());
   rect21.setTop(rect1.getBottom() + 4);
   rect21.setWidth(rect1.getWidth());
   rect21.setHeight(rect1.getHeight());;
   setLineProperties(rect21);
   itemList.add(rect21);
   
   CommonRect rect31 = new CommonRect(false);
   rect31.setLeft(rect21.getLeft());
   rect31.setTop(rect21.getBottom() + 4);
   rect31.setWidth(rect21.getWidth());
   rect31.setHeight(rect21.getHeight());;
   setLineProperties(rect31);
   itemList.add(rect31);
   
   setDrawItems(itemList.toArray(new DrawItem[]{}));
   
   return super.create();
  }
  
 }
 
 protected class VerPane extends DrawPane {
  
  private void setLineProperties(DrawItem item) {
   item.setLineColor("#3088d8");
   item.setLineWidth(2);
  }
    
  @Override
  protected JavaScriptObject create() {
   List<DrawItem> itemList = new ArrayList<DrawItem>();
   
   Point centerPoint = new Point(24, 24);
   CommonOval oval1 = new CommonOval();
   oval1.setCenterPoint(centerPoint);
   oval1.setRadius(20);
   setLineProperties(oval1);
   itemList.add(oval1);
   
   CommonLine line = new CommonLine();
   line.setStartLeft(centerPoint.getX());
   line.setStartTop(centerPoint.getY() - 6);
   line.setEndLeft(line.getStartLeft());
   line.setEndTop(centerPoint.getY() + oval1.getRadiusY() - 8);
   setLineProperties(line);
   itemList.add(line);
  
   CommonOval oval21 = new CommonOval();
   oval21.setCenterPoint(line.getStartLeft(), line.getStartTop() - 6);
   oval21.setRadius(1);
   setLineProperties(oval21);
   itemList.add(oval21);
   
   setDrawItems(itemList.toArray(new DrawItem[]{}));
   
   
   return super.create();
  }
  
 }
 
 protected class TimeZonePane extends DrawPane {
  
  private void setLineProperties(DrawItem item) {
   item.setLineColor("#3088d8");
   item.setLineWidth(2);
  }
    
  @Override
  protected JavaScriptObject create() {
   List<DrawItem> itemList = new ArrayList<DrawItem>();
   
   Point centerPoint = new Point(24, 24);
   int radius = 20;
   //圆心，半径，起始角度，结束角度
   CircleToCommand circleToCommand = new CircleToCommand(centerPoint, radius, -280.0  , 10.0); 
   
   DrawShape shape = new DrawShape();
   shape.setCommands(new DrawShapeCommand[]{circleToCommand});
   setLineProperties(shape);
   itemList.add(shape);
   
   CommonOval oval = new CommonOval();
   oval.setCenterPoint((int)(centerPoint.getX() + radius * 0.707), (int)(centerPoint.getY() + radius * 0.707));
   oval.setRadius(8);
   setLineProperties(oval);
   itemList.add(oval);
   
   CommonLine line1 = new CommonLine();
   line1.setEndLeft(oval.getCenterPoint().getX());
   line1.setEndTop(oval.getCenterPoint().getY());
   line1.setStartLeft(line1.getEndLeft());
   line1.setStartTop(line1.getEndTop() - oval.getRadiusY() + 2);
   setLineProperties(line1);
   itemList.add(line1);
   
   CommonLine line21 = new CommonLine();
   line21.setStartLeft(oval.getCenterPoint().getX());
   line21.setStartTop(oval.getCenterPoint().getY());
   line21.setEndLeft((int)(line21.getStartLeft() + oval.getRadiusX() * 0.707 - 2));
   line21.setEndTop((int)(line21.getStartTop() + oval.getRadiusY() * 0.707 - 2));
   setLineProperties(line21);
   itemList.add(line21);
   
   setDrawItems(itemList.toArray(new DrawItem[]{}));

   return super.create();
  }
  
 }
 
 protected class CharsetPane extends DrawPane {
  
  private void setLineProperties(DrawItem item) {
   item.setLineColor("#3088d8");
   item.setLineWidth(2);
  }
  
  @Override
  protected JavaScriptObject create() {
   List<DrawItem> itemList = new ArrayList<DrawItem>();
   
   CommonLabel label1 = new CommonLabel();
   label1.setLeft(20);
   label1.setTop(0);
   label1.setFontSize(40);
   label1.setAlignment(LabelAlignment.CENTER);
   label1.setFontWeight("bolder");
   label1.setContents("A");
   setLineProperties(label1);
   itemList.add(label1);
   
   CommonLabel label21 = new CommonLabel();
   label21.setLeft(34);
   label21.setTop(18);
   label21.setFontSize(18);
   label21.setAlignment(LabelAlignment.CENTER);
   label21.setFontWeight("bolder");
   label21.setContents("a");
   setLineProperties(label21);
   itemList.add(label21);
   
   setDrawItems(itemList.toArray(new DrawItem[]{}));
   
   
   return super.create();
  }
  
 }
 
 protected class PagePane extends DrawPane {
  
  private void setLineProperties(DrawItem item) {
   item.setLineColor("#3088d8");
   item.setLineWidth(2);
  }
    
  @Override
  protected JavaScriptObject create() {
   List<DrawItem> itemList = new ArrayList<DrawItem>();
   
   //三个横线
  
   CommonRect rect1 = new CommonRect(false);
   rect1.setLeft(6);
   rect1.setTop(5);
   rect1.setWidth(36);
   rect1.setHeight(38);
   setLineProperties(rect1);
   itemList.add(rect1);
   
   CommonLine line1 = new CommonLine();
   line1.setStartLeft(rect1.getLeft() + 8);
   line1.setStartTop(rect1.getTop() + 9);
   line1.setEndLeft(line1.getStartLeft() + 20);
   line1.setEndTop(line1.getStartTop());
   setLineProperties(line1);
   itemList.add(line1);
   
   CommonLine line21 = new CommonLine();
   line21.setStartLeft(line1.getStartLeft());
   line21.setStartTop(line1.getStartTop() + 9);
   line21.setEndLeft(line1.getEndLeft());
   line21.setEndTop(line21.getStartTop());
   setLineProperties(line21);
   itemList.add(line21);
   
   CommonLine line31 = new CommonLine();
   line31.setStartLeft(line21.getStartLeft());
   line31.setStartTop(line21.getStartTop() + 9);
   line31.setEndLeft(line21.getEndLeft());
   line31.setEndTop(line31.getStartTop());
   setLineProperties(line31);
   itemList.add(line31);
   
  
   setDrawItems(itemList.toArray(new DrawItem[]{}));

   return super.create();
  }
  
 }
 
 
 protected class DsChangeDialog extends BaseDialog {
  
  private class StateDashboardDatasource {

   public static final int stateWait = 0; 
   public static final int stateStart = 1; // 启动
   public static final int stateFail = 2; 
   public static final int stateSucc = 3; 
   
   public int state;
   public String failMsg;
   public DashboardDatasource ds;
   
   public StateDashboardDatasource(int state, DashboardDatasource ds) {
    this.state = state;
    this.ds = ds;
   }
   
  }
  
  private StaticTextItem infoItem; 
  
  private String[] titles = { 
   "暂停", "继续", "连接", "暂停", "继续", "连接",
   "暂停", "继续", "连接", "连接",
  };;
  
  public static final int runCheck = 0;
  public static final int stopCheck = 1;
  public static final int succCheck = 2;
  public static final int runFind = 3;
  public static final int stopFind = 4;
  public static final int failFind = 5;
  public static final int runChange = 6;
  public static final int stopChange = 7;
  public static final int failChange = 8;
  public static final int succChange = 9;
  public int controlState = runCheck;
  private int beforeStopControlState = runCheck;
  
  private boolean running;
  
  private Progressbar progressbar1;
  private Canvas progressbar2;
  private ButtonItem controlButton;
  private CommonTable dsTable;
  private Timer timer;
  private Timer progressbarTimer;
  // stateWait 的数据源index列表
  private List<Integer> taskList;
  private int taskSendIdx;
  private int taskFinishIdx; // taskSendIdx == taskFinishIdx 表示加载完了, taskFinishIdx 完成得到结果状态
  private Map<String, StateDashboardDatasource> stateDsMap;
  private List<StateDashboardDatasource> stateDsList;
  private int stopTime;
  
  private int startDsIndex;
  
  public DsChangeDialog(int controlState, int startDsIndex) {
   super(BaseDashboardPanel.this, 0);
   
   this.controlState = controlState;
   this.startDsIndex = startDsIndex;
  }
 
  @Override
  protected int getDialogMMCButton() {
   return 5;
  }
  
  @Override
  protected boolean isModal() {
   return false;
  }
  
  @Override
  protected boolean suportButton() {
   return false;
  }
  
  @Override
  protected int getDialogSize() {
   return 1;
  }
  
  @Override
  protected Overflow getLayoutOverFlow() {
   return Overflow.VISIBLE;
  }
 
  @Override
  protected String getDialogTitle() {
   return BaseDashboardPanel.this.dsChangeButton.getTooltip();
  }
 
  @Override
  protected String getDialogImg() {
   return BaseDashboardPanel.this.dsChangeButton.getIcon();
  }
  
  @Override
  public void destroy() {
   super.destroy();
   
   BaseDashboardPanel.this.hideMask();
   
   if (timer != null) {
    timer.cancel();
    progressbarTimer.cancel();
   }
  }
  
  @Override
  protected void onCloseDialog(CloseClickEvent event) {
   BaseDashboardPanel.this.dsChangeDialog.setVisible(false);
   
   BaseDashboardPanel.this.hideMask();
   
   if (timer != null && isEnd()) {
    timer.cancel();
    timer = null;
    
    progressbarTimer.cancel();
    progressbarTimer = null;
   }
   
   if (BaseDashboardPanel.this.dsChangeDialog.controlState == DsChangeDialog.succChange) {
    BaseDashboardPanel.this.refresh();
   }
  }
  
 }
 
}
