/*
 * Lays out the given tag strings as labels on a rotating sphere and calls onTagClick with the tag
 * text when one is clicked. Labels are built in create, one per distinct string. A 30 ms timer
 * then calls update, which rotates each tag's sphere point by angles taken from the mouse
 * position, projects it with a perspective factor and lets doPosition move, resize and fade the
 * labels. Resizing rescales the sphere and viewing distance to the layout and places the tags
 * again through positionAll. Labels, points and tag keys are matched by position, relying on the
 * linked map's insertion order.
 */
package com.norrolix.common.gwt.gui;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.user.client.Timer;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Cursor;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.MouseMoveEvent;
import com.smartgwt.client.widgets.events.MouseMoveHandler;
import com.smartgwt.client.widgets.events.MouseOutEvent;
import com.smartgwt.client.widgets.events.MouseOutHandler;
import com.smartgwt.client.widgets.events.MouseOverEvent;
import com.smartgwt.client.widgets.events.MouseOverHandler;
import com.smartgwt.client.widgets.events.ResizedEvent;
import com.smartgwt.client.widgets.events.ResizedHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

/** 
 * 支持标签云的Layout<br> 
 * 点击标签触发 {@link #onTagClick(String)}
 * 默认定制样式，若需自定义需修改此类实现
 */
public class TagCloudLayout extends VLayout{

	/** HTML Tag内容数组 */
	private String[] tagStringArr;

	/**
	 * Keyed by tag text, so duplicate strings yield one label; insertion order lines its values
	 * and keys up with mcList.
	 */
	private Map<String, Label> labelMap;
	
	/**
	 * Converts degrees to radians for sineCosine.
	 */
	private double dtr = Math.PI/180;
	private boolean active = false;
	private double mouseX = 0;
	private double mouseY = 0;
	/**
	 * Last rotation angles in degrees, reused so the spin decays after the mouse leaves.
	 */
	private double lasta = 1;
	private double lastb = 1;
	/** 每一个点和0， 0的最大距离，即X,Y,Z坐标范围 */
	private double size = 250;
	/** 球的半径 */
	private double radius = 150;
	/** 默认大小250 */
	private final double DEFALUT_SIZE = 250;
	/** 默认半径150 */
	private final double DEFALUT_RADIUS = 150;
	
	/** 鼠标移动速度, 值越大移动越快*/
	private double tspeed = 10;
	/** 球体方圆度,移动路径 */
	private double howElliptical = 1;

	/**
	 * One point per label, in labelMap order; cx, cy and cz hold the sphere position that update
	 * rotates on each tick.
	 */
	private oTag[] mcList;
	/** 视距 = 300 */
	private double d = 300;
	/** 默认视距 = 300 */
	private double DEFALUT_D = d;
	/** d变化基准 */
	private final double defaultSize = 450;
	/** 随机或均匀累积 (true/false) */
	private boolean distr = true;
	/**
	 * Sines and cosines of the current rotation angles, written by sineCosine and read by update.
	 */
	private double sa, ca, sb, cb, sc, cc;
	/** 数据定义  */
	class oTag {
		public double x;
		public double y;
		public double scale;
		public double alpha;
		public double cx;
		public double cy;
		public double cz;
		public double offsetWidth;
		public double offsetHeight;
	}

	private double layoutOffsetWidth;
	private double layoutOffsetHeight;
	private double layoutOffsetLeft;
	private double layoutOffsetTop;
	
	private String[] COLOR_STR_ARR = { "YellowGreen", "MediumAquamarine", "Silver", "LightCoral" };

	public TagCloudLayout(String[] tagStrArr) {
		this.tagStringArr = tagStrArr;
		this.labelMap = new LinkedHashMap<String, Label>();

		setLayoutMargin(5);
		setMembersMargin(5);
		setMinHeight(200);
		setMinHeight(200);
		setAlign(Alignment.CENTER);
		setAlign(VerticalAlignment.CENTER);
	}
	
	@Override
	protected JavaScriptObject create(){
		// Labels must be added as members before the underlying widget is created.
		createCloudLayout();
		return super.create();
	}

	private void createCloudLayout() {
		// Tag初始化
		initTag();
		// 加入事件等 
		addMouseOverHandler(new MouseOverHandler() {

			public void onMouseOver(MouseOverEvent event) {
				active = true;
			}
		});
		
		addMouseOutHandler(new MouseOutHandler() {

			public void onMouseOut(MouseOutEvent event) {
				active = false;
			}
		});
		
		addMouseMoveHandler(new MouseMoveHandler() {

			@Override
			public void onMouseMove(MouseMoveEvent event) {
				layoutOffsetLeft = getAbsoluteLeft();
				layoutOffsetTop = getAbsoluteTop();
				// Mouse offset from the layout centre, scaled down by 5; 150 pixels above the
				// centre gives mouseY -30.
				mouseX = (event.getX() - (layoutOffsetLeft + layoutOffsetWidth / 2));
				mouseY = (event.getY() - (layoutOffsetTop + layoutOffsetHeight / 2));
				mouseX = mouseX / 5;
		        mouseY = mouseY / 5;
			}
		});
		
		addResizedHandler(new ResizedHandler() {
			
			@Override
			public void onResized(ResizedEvent event) {
				Integer widthInteger = getWidth();
				Integer heightInteger = getHeight();
				// 如果宽度和高度还没取得，返回不处理
				if(widthInteger == null || heightInteger == null) {
					return;
				}
				layoutOffsetWidth = getWidth();
				layoutOffsetHeight = getHeight();
				// Parameters scale with the shorter side over 450; a 300 by 360 layout gives size
				// about 166.7, radius 100 and d 200.
				double offsetSize = Math.min(layoutOffsetWidth, layoutOffsetHeight);
				// 按比率定义各个参数
				// 250/450 * offsetSize
				size = 0.5555555555555556 * offsetSize;
				// 150/450 * offsetSize
				radius = 0.3333333333333333 * offsetSize;
				// 300/450 * offsetSize
				d = DEFALUT_D / defaultSize * offsetSize;
				positionAll();
			}
		});
		
		// create the tag list
		mcList = new oTag[labelMap.size()];
		Label[] labels = labelMap.values().toArray(new Label[]{});
		// Label sizes are copied once here and used to centre each label on its point.
		for( int i = 0; i < labelMap.size(); i++) {
	        oTag aTag = new oTag();
	        aTag.offsetWidth = labels[i].getWidth();
	        aTag.offsetHeight = labels[i].getHeight();
	        mcList[i] = aTag;
	    }
		// Zero angles give no rotation until the first update.
		sineCosine(0, 0, 0);
	    Timer timer = new Timer() {

			@Override
			public void run() {
				update();
			}
	    };
	    timer.scheduleRepeating(30);
	}
	
	private void update() {
        double a;
        double b;

        if (active) {
            // Rotation speed follows the mouse offset clamped to plus or minus size; mouseY -30
            // with radius 150 and tspeed 10 gives a = -2 degrees per tick.
            a = (-Math.min(Math.max(-mouseY, -size), size) / radius) * tspeed;
            b = (Math.min(Math.max(-mouseX, -size), size) / radius) * tspeed;
        } else {
            // Without the mouse, the last angles shrink by 2 percent per tick; starting from 1
            // degree, it takes about 228 ticks, near 7 seconds, to fall below 0.01.
            a = lasta * .98;
            b = lastb * .98;
        }

        lasta = a;
        lastb = b;

        // Below this threshold a tick skips rotation and repositioning, so an idle cloud does no
        // work.
        if (Math.abs(a) <= 0.01 && Math.abs(b) <= 0.01) {
            return;
        }

        double c=0;
        sineCosine(a, b, c);
        for(int j=0;j<mcList.length;j++) {
            double rx1 = mcList[j].cx;
            // Rotates about the x axis by a, then the y axis by b, then the z axis by c, which is
            // zero here.
            double ry1 = mcList[j].cy * ca + mcList[j].cz * (-sa);
            double rz1 = mcList[j].cy * sa + mcList[j].cz * ca;

            double rx2 = rx1 * cb + rz1 * sb;
            double ry2 = ry1;
            double rz2 = rx1 * (-sb) + rz1 * cb;

            double rx3 = rx2 * cc + ry2 * (-sc);
            double ry3 = rx2 * sc + ry2 * cc;
            double rz3 = rz2;

            mcList[j].cx = rx3;
            mcList[j].cy = ry3;
            mcList[j].cz = rz3;

            // Perspective factor that grows nearer points; with d 300, z -150 gives 2 and z 150
            // gives about 0.67.
            double per = d / (d + rz3);

            mcList[j].x = (howElliptical * rx3 * per) - (howElliptical * 2);
            mcList[j].y = ry3 * per;
            mcList[j].scale = per;
            mcList[j].alpha = per;

            // For example, per 2 gives alpha 1.4, and per 0.67 gives about 0.07, which doPosition
            // raises to its floor of 20 percent.
            mcList[j].alpha = (mcList[j].alpha - 0.6) * (10 / 6);
        }

        doPosition();
        depthSort();
    }
	private void depthSort() {
    }
	private void positionAll() {
        double phi = 0;
        double theta = 0;
        double max = mcList.length;
        Label[] aTmp = labelMap.values().toArray(new Label[]{});
        Arrays.sort(aTmp, 0, aTmp.length, new Comparator<Label>() {
			@Override
			public int compare(final Label vItem1,final Label vItem2) {
				if (Math.random() < 0.5) {
					return 1;
				}
				else {
					return -1;
				}
			}
        });

        // Indices start at 1, so (2i-1)/max steps evenly inside -1..1; with distr set, phi spreads
        // points evenly in height and theta winds them in a spiral, otherwise both are random.
        for( int i=1; i<max+1; i++) {
            if( distr ) {
                phi = Math.acos(-1+(2*i-1)/max);
                theta = Math.sqrt(max*Math.PI)*phi;
            }
            else {
                phi = Math.random()*(Math.PI);
                theta = Math.random()*(2*Math.PI);
            }
            //坐标变换
            mcList[i-1].cx = radius * Math.cos(theta)*Math.sin(phi);
            mcList[i-1].cy = radius * Math.sin(theta)*Math.sin(phi);
            mcList[i-1].cz = radius * Math.cos(phi);

            aTmp[i-1].setLeft((mcList[i-1].cx + (layoutOffsetWidth / 2) - mcList[i-1].offsetWidth / 2) + "px");
            aTmp[i-1].setTop((mcList[i-1].cy + (layoutOffsetHeight / 2) - mcList[i-1].offsetHeight / 2) + "px");
        }
    }
	
	/** 更新Tag位置 */
	private void doPosition() {
		double l = layoutOffsetWidth / 2;
		double t = layoutOffsetHeight / 2;
		Label[] aTmp = this.labelMap.values().toArray(new Label[]{});
		String[] tagKeys = this.labelMap.keySet().toArray(new String[]{});
		for (int i = 0; i < mcList.length; i++) {

			// Points are relative to the layout centre, and half the label's size is subtracted so
			// the label is centred on its point.
			aTmp[i].setLeft(mcList[i].cx + l - mcList[i].offsetWidth / 2 + "px");
			aTmp[i].setTop(mcList[i].cy + t - mcList[i].offsetHeight / 2 + "px");
			// Font grows with perspective: scale 1 gives 14px and scale 2 gives 20px.
			int fontSize = (int) ((Math.ceil(12 * mcList[i].scale / 2) + 8));
			StringBuffer contentSB = new StringBuffer();
			String content = aTmp[i].getContents();
			// A label currently underlined by its mouse-over handler keeps the underline wrapper
			// when its contents are rebuilt.
			if(content.startsWith(U_START_STR)) {
				contentSB.append(U_STYLE_STR);
			}
			// IE gets opacity through a filter div in the markup, and other browsers through
			// setOpacity; in both cases it is at least 20.
			if(SC.isIE()) {
				contentSB.append(
					"<div style=\"filter: alpha(opacity=" + 
					((int) (mcList[i].alpha * 100) < 20 ? 20 : (int) (mcList[i].alpha * 100))
					+ ");\">");
			}
			else {
				aTmp[i].setOpacity((int)(mcList[i].alpha * 100) < 20 ? 20 : (int)(mcList[i].alpha * 100));
			}
			contentSB.append("<b");
			contentSB.append(" style=\"font-family: Microsoft YaHei; "); 
			contentSB.append("color: #0060BF; "); 
			contentSB.append("font-size: " + fontSize + "px;" + "\">");  
			// Uses the map key at the same position as the label, so text always matches its tag.
			contentSB.append(tagKeys[i]);
			contentSB.append("</b>");
			if(SC.isIE()) {
				contentSB.append("</div>");
			}
			if(content.startsWith(U_START_STR)) {
				contentSB.append("</u>");
			}
			aTmp[i].setContents(contentSB.toString());
		}

	}
	/** sin 正弦， cos 余弦 */
	private void sineCosine(double a, double b, double c) {
        // Angles arrive in degrees.
        sa = Math.sin(a * dtr);
        ca = Math.cos(a * dtr);
        sb = Math.sin(b * dtr);
        cb = Math.cos(b * dtr);
        sc = Math.sin(c * dtr);
        cc = Math.cos(c * dtr);
    }
	/** HTML Tag Div做成标签 */
	private void initTag() {
		for (final String tagStr : this.tagStringArr) {
			// Repeated tag strings are skipped, so each tag gets one label and one click handler.
			if (!labelMap.containsKey(tagStr)) {
				final Label label = getLabel(tagStr);
				labelMap.put(tagStr, label);
				addMember(label);
				label.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {

					@Override
					public void onClick(ClickEvent event) {
						onTagClick(tagStr);
					}
				});
				label.addMouseOverHandler(new MouseOverHandler() {

					@Override
					public void onMouseOver(MouseOverEvent event) {
						String content = label.getContents();
						// The startsWith check keeps repeated mouse-over events from nesting
						// underline wrappers.
						if(!content.startsWith(U_START_STR)) {
							content = new StringBuilder(U_STYLE_STR).append(content).append("</u>").toString();
						}
						label.setContents(content);
					}
				});
				label.addMouseOutHandler(new MouseOutHandler() {

					@Override
					public void onMouseOut(MouseOutEvent event) {
						String str = label.getContents();
						if(str.startsWith(U_START_STR)) {
							// Strips the wrapper by keeping the text after the first '>' and
							// dropping the four characters of the closing tag.
							int uEndIndex = str.indexOf(">"); 
							label.setContents(str.substring(uEndIndex + 1,str.length() - 4));
						}
					}
				});

			}
		}

	}
	
	private static final String U_START_STR = "<u";
	private static final String U_STYLE_STR = "<u style=\"color: #0060BF;\">";
	/** 默认颜色的标签 */
	private Label getLabel(String contents, String color, int width, int height, Alignment alignment) {
		Label label = new Label();
		label.setContents(contents);
		label.setWidth(width);
		label.setHeight(height);
		label.setShowShadow(false);
		label.setShadowOffset(0);
		label.setShadowSoftness(2);
		label.setAlign(alignment);
		label.setCursor(Cursor.HAND);

		return label;
	}
	/** 按内容散列选取颜色 */
	private Label getLabel(String contents) {
		// The colour comes from the text's hash, so the same tag always maps to the same entry.
		final String color = COLOR_STR_ARR[ Math.abs(contents.hashCode()) % COLOR_STR_ARR.length];
		return getLabel(contents, color, getLabelLength(contents),
				30, Alignment.CENTER);
	}
	/** 点击标签触发 */
	protected void onTagClick(String tagName) {
	}
	// 中英文长度按 1:2比例计算
	private int getLabelLength(String str) {
		// 中文长度
		int zhLength = 7;
		// 英文长度
		int enLength = 15;
		int length = 0;
		// Width is 15 pixels per printable ASCII byte and 7 per other byte; "ab" gives 30, and a
		// Chinese character taking three bytes in UTF-8 gives 21.
		final byte[] bytes = str.getBytes();
		// 0 到 31 及 127 是控制字符
		for (final byte b : bytes) {
			if (b > 31 && b < 127) {// 字母、字符长度
				length += enLength;
			}
			else
			{
				length += zhLength;
			}
		}

		return length;
	}
}
