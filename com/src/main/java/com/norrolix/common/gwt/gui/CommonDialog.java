/*
 * A Window base class for dialogs built from a title, a content area filled by subclasses, and an
 * optional bottom bar with OK and Cancel buttons. create() builds everything through createDialog
 * before the underlying widget is made, asking overridable hooks for size, icon and title,
 * title-bar buttons, modality and the button set. onInit then shows a loading mask and runs
 * initDialog inside GWT.runAsync, hiding the mask on both success and failure. OK runs
 * checkFields, disables the buttons, shows a busy icon and calls okPressed, which by default
 * destroys the window.
 */
package com.norrolix.common.gwt.gui;

import com.norrolix.common.cutil.CStringUtil;
import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.client.RunAsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.CloseClickEvent;
import com.smartgwt.client.widgets.events.CloseClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

/**
 * CommonDialog是提供一种基于标准模式的一种窗口。
 * 只有四个概念：
 * （1）标题：窗口标题
 * （2）内容区域：视图区域。由子类覆盖实现。
 * （3）按钮区域：对内容区域所选内容操作的主要功能入口。
 * （4）程序框：出错、警示等信息提示框。
 */
public class CommonDialog extends Window {

    // ACTION_TYPE: 该窗口的打开方式
    public static final int ACTION_TYPE_DEFAULT = 0;
    public static final int ACTION_TYPE_NEW = 1;
    public static final int ACTION_TYPE_MODIFY = 2;
    public static final int ACTION_TYPE_PROPERTY = 3;

    // actionType: 该窗口打开的方式，默认为“0”，新建为“1”，带参数打开（修改）为“2”，查询的为“3”
    protected int actionType = ACTION_TYPE_NEW;
    /**
     * Size codes returned by getDialogSize and mapped to pixel sizes in createDialog.
     */
    public static final int DIALOG_SIZE_MIN = 1;
    public static final int DIALOG_SIZE_MID = 2;
    public static final int DIALOG_SIZE_MAX = 3;
    public static final int DIALOG_SIZE_HUGE = 4;
    public static final int DIALOG_SIZE_OTHER = 5;

    /**
     * Bit flags combined with OR for getDialogMMCButton: MAX | CLOSE is 6.
     */
    public static final int MIN = 1;// 最小化
    public static final int MAX = 2;// 最大化
    public static final int CLOSE = 4;// 关闭

    /**
     * Bit flags for getOCButton: BUTTON_OK | BUTTON_CANCLE is 3.
     */
    public static final int BUTTON_OK = 1;
    public static final int BUTTON_CANCLE = 2;

    /**
     * 按钮区域： 等待信息
     */
    protected Label waiting;
    /**
     * 按钮区域： 确定按钮
     */
    protected CommonButton okButton;
    /**
     * 按钮区域： 取消按钮
     */
    protected CommonButton cancleButton;

    /**
     * 布局区域：主Layout
     */
    protected VLayout mainVLayout;

    /**
     * 布局区域：内容Layout，由子类载入可扩展控件。
     */
    private VLayout areaVLayout;

    /**
     * Created on the first showMask and reused for every later show and hide.
     */
    private ModalWindow modalWindow;

    // ------构造---------

    public CommonDialog() {
        this(ACTION_TYPE_DEFAULT);
    }

    public CommonDialog(int actionType) {
        super();
        this.actionType = actionType;
    }

    // ----------- 掩盖屏蔽功能 ---------

    public boolean showingMask() {
        // Reports false until showMask has been called at least once.
        if (modalWindow == null) {
            return false;
        }
        return modalWindow.isShow();
    }

    public void showMask() {
        if (modalWindow == null) {
            modalWindow = new ModalWindow(this);
        }
        modalWindow.show(getShowMaskLoading());
    }

    public void hideMask() {
        if (modalWindow != null) {
            modalWindow.hide();
        }
    }

    // -----------------------------------------------------------------------
    // 可继承覆盖方法
    // -----------------------------------------------------------------------

    /**
     * 显示图片，默认为空
     */
    protected String getDialogImg() {
        return "";
    }

    /**
     * 显示标题，默认为空
     */
    protected String getDialogTitle() {
        return "";
    }

    /**
     * 对话框默认大小，默认为“DIALOG_SIZE_MAX”样式
     */
    protected int getDialogSize() {
        return DIALOG_SIZE_MAX;
    }

    /**
     * 默认支持类型 0：没有 1:最小化 2:最大化 4:关闭 ;可通过以上类型按位“或”来组合，如6，支持最大化和关闭
     */
    protected int getDialogMMCButton() {
        // The default of 6 shows the maximize and close buttons but not minimize.
        return MAX | CLOSE;
    }

    protected boolean isModal() {
        return true;
    }

    protected boolean keepInParent() {
        return true;
    }

    // -----------------------------------------------------------------------
    // 创建Dialog
    // -----------------------------------------------------------------------

    @Override
    public void draw() {
        // afterDraw runs only after the window is drawn and centred, so overrides see its final
        // position.
        super.draw();
        centerInPage();
        afterDraw();
    }

    /**
     * 在窗口绘制并居中之后调用
     */
    protected void afterDraw() {
    }

    @Override
    protected JavaScriptObject create() {
        // createDialog runs before super.create so the size, title, flags and members are
        // configured before the underlying widget is built.
        createDialog();
        return super.create();
    }

    @Override
    protected void onInit() {
        super.onInit();
        // The mask goes up before loading starts. The finally block lowers it even when initDialog
        // throws, and the exception still propagates.
        showMask();
        // 后台异步加载
        GWT.runAsync(new RunAsyncCallback() {

            public void onFailure(Throwable reason) {
                hideMask();
            }

            public void onSuccess() {
                try {
                    initDialog();
                } finally {
                    hideMask();
                }
            }
        });
    }

    /**
     * 是否显示加载动画
     */
    protected boolean getShowMaskLoading() {
        return true;
    }

    /**
     * 初始化对话框，保留接口，可延迟初始化话。
     */
    protected void initDialog() {

    }

    /**
     * 基本外观框的创建
     */
    private void createDialog() {
        // Sizes: MIN 360x210, MID 600x500, MAX 750x600, HUGE 1000x660. Unknown codes also get
        // 750x600. OTHER sets nothing here and relies on getDialogWidthAndHeight to size the
        // window.
        switch (getDialogSize()) {
            case DIALOG_SIZE_MIN:
                this.setWidth(360);
                this.setHeight(210);
                break;
            case DIALOG_SIZE_MID:
                this.setWidth(600);
                this.setHeight(500);
                break;
            case DIALOG_SIZE_MAX:
                this.setWidth(750);
                this.setHeight(600);
                break;
            case DIALOG_SIZE_HUGE:
                this.setWidth(1000);
                this.setHeight(660);
                break;
            case DIALOG_SIZE_OTHER:
                getDialogWidthAndHeight();
                break;
            default:
                this.setWidth(750);
                this.setHeight(600);
                break;
        }

        String title = "";
        // With an image, the title becomes a 16x16 img tag followed by a non-breaking space and
        // the title text. An empty image leaves the plain title.
        if (CStringUtil.isNotEmpty(getDialogImg())) {
            StringBuilder temp = new StringBuilder();
            temp.append("<img align=\"absmiddle\" width=\"16\" height=\"16\" border=\"0\" suppress=\"TRUE\" eventpart=\"icon\" ");
            temp.append("style=\"vertical-align:middle\" name=\"isc_2Licon\"");
            temp.append(" src=\"");
            temp.append(getDialogImg());
            temp.append("\">&nbsp;");
            temp.append(getDialogTitle());
            title = temp.toString();
        } else {
            title = getDialogTitle();
        }
        this.setTitle(title);

        // Each flag is tested by bit: with the default 6, 6 & MIN is 0, so there is no minimize
        // button, and 6 & MAX is 2, so the maximize button is shown.
        this.setShowMinimizeButton((getDialogMMCButton() & MIN) != 0);
        this.setShowMaximizeButton((getDialogMMCButton() & MAX) != 0);
        this.setShowCloseButton((getDialogMMCButton() & CLOSE) != 0);
        this.setLayoutMargin(0);
        this.setIsModal(isModal());// 设定是否屏蔽其它的
        this.setShowModalMask(true);
        this.setCanDragReposition(true);
        this.setShowFooter(false);
        if (keepInParent()) {
            this.setKeepInParentRect(true);// 保证在浏览器中载入此Window
        }
        // Closing goes through onCloseDialog so subclasses can intercept it; the default destroys
        // the window.
        this.addCloseClickHandler(new CloseClickHandler() {
            @Override
            public void onCloseClick(CloseClickEvent event) {
                onCloseDialog(event);
            }
        });

        // 主布局
        mainVLayout = new VLayout(5);// 为VLayout的成员对象之间设置 5 px的间隙
        mainVLayout.setWidth100();
        mainVLayout.setHeight100();
        mainVLayout.setOverflow(getLayoutOverFlow());
        mainVLayout.setLayoutMargin(0);// 不设边缘内补白
        this.addItem(mainVLayout);

        // 框体区域布局
        areaVLayout = new VLayout();
        areaVLayout.setWidth100();
        areaVLayout.setHeight100();
        areaVLayout.setLayoutMargin(3);
        areaVLayout.setMembersMargin(3);
        // Subclasses build their content here during create, which is before initDialog runs.
        createDialogArea(areaVLayout);
        mainVLayout.addMember(areaVLayout);

        // 底部按钮区域布局
        if (suportButton() && getOCButton() > 0) {
            HLayout hlayout = new HLayout();
            hlayout.setWidth100();
            hlayout.setHeight(40);
            hlayout.setAlign(Alignment.RIGHT);
            // The two setAlign overloads set the horizontal alignment to right and the vertical
            // alignment to center.
            hlayout.setAlign(VerticalAlignment.CENTER);
            hlayout.setLayoutTopMargin(6);
            hlayout.setStyleName("borderTop");
            mainVLayout.addMember(hlayout);
            this.createButton(hlayout);
        }
    }

    protected Overflow getLayoutOverFlow() {
        return Overflow.HIDDEN;
    }

    // 当getDialogSize()为CommonDialog.DIALOG_SIZE_OTHER时可设定大小
    protected void getDialogWidthAndHeight() {

    }

    // 设定是否存在按钮区域
    protected boolean suportButton() {
        return true;
    }

    // 默认支持的按钮类型 0：没有 1:确定 2:取消 ;可通过以上类型按位“或”来组合，如3，支持确定和取消按钮
    protected int getOCButton() {
        return BUTTON_OK | BUTTON_CANCLE;
    }

    // 由子类重载实现
    protected void createDialogArea(VLayout layout) {

    }

    // 创建底部的等待信息与确定、取消按钮
    protected void createButton(HLayout hlayout) {
        // ------conf waiting area------
        waiting = new Label();
        waiting.setWidth(32);
        waiting.setHeight(32);
        waiting.setLeft(6);
        hlayout.addMember(waiting);

        Label spacer = new Label();
        spacer.setWidth100();
        spacer.setHeight(32);
        hlayout.addMember(spacer);

        // ------conf okButton------
        if ((getOCButton() & BUTTON_OK) != 0) {
            okButton = new CommonButton(getOKButtonTitle(), 0);
            okButton.setWidth(100);
            okButton.setHeight(25);
            okButton.focus();
            hlayout.addMember(okButton);
            okButton.addClickHandler(new ClickHandler() {
                @Override
                public void onClick(ClickEvent event) {
                    // 验证
                    if (checkFields()) {
                        // The buttons are disabled before okPressed so further clicks are ignored
                        // while it works. An override that keeps the dialog open must call
                        // enableButtonsAndHideWaiting, or the buttons stay disabled.
                        disableButtonsAndShowWaiting();
                        okPressed();
                    }
                }
            });
        }

        // ------add spacer------
        if ((getOCButton() & BUTTON_OK) != 0 && (getOCButton() & BUTTON_CANCLE) != 0) {
            Label spacerLabel = new Label();
            spacerLabel.setWidth(20);
            spacerLabel.setHeight(32);
            hlayout.addMember(spacerLabel);
        }

        // ------conf cancelButton------
        if ((getOCButton() & BUTTON_CANCLE) != 0) {
            cancleButton = new CommonButton(getCancleButtonTitle(), 0);
            cancleButton.setWidth(100);
            cancleButton.setHeight(25);
            cancleButton.addClickHandler(new ClickHandler() {

                @Override
                public void onClick(ClickEvent event) {
                    // When canCancle returns false the dialog stays open. Otherwise the cancle
                    // hook runs before destroy, while the widgets still exist.
                    if (canCancle()) {
                        cancle();
                        destroy();
                    }
                }

            });
            hlayout.addMember(cancleButton);
        }

        // ------add spacer------
        Label spacer2 = new Label();
        spacer2.setWidth100();
        spacer2.setHeight(32);
        hlayout.addMember(spacer2);

        // ------hidden placeholder balancing the waiting area------
        Label busyLabelBk = new Label();
        busyLabelBk.setWidth(32);
        busyLabelBk.setHeight(32);
        busyLabelBk.hide();
        hlayout.addMember(busyLabelBk);
    }

    /**
     * 确定按钮的文本
     */
    protected String getOKButtonTitle() {
        return "确定";
    }

    /**
     * 取消按钮的文本
     *
     * @return Button Text
     */
    protected String getCancleButtonTitle() {
        return "取消";
    }

    // -----------------------------------------------------------------------
    // 提供的辅助功能方法
    // -----------------------------------------------------------------------

    /**
     * 当操作完成时丢开等待信息，启用按钮。
     */
    public void enableButtonsAndHideWaiting() {
        // Each part is checked for null because the button bar and each button exist only for the
        // flags chosen in createDialog.
        if (waiting != null) {
            waiting.setIcon(null);
            waiting.redraw();
        }
        if (okButton != null) {
            okButton.enable();
        }
        if (cancleButton != null) {
            cancleButton.enable();
        }
    }

    /**
     * 当需要耗时操作时显示等待信息，禁掉按钮。
     */
    public void disableButtonsAndShowWaiting() {
        if (waiting != null) {
            waiting.setIcon(Images.BUSY);
            waiting.redraw();
        }
        if (okButton != null) {
            okButton.disable();
        }
        if (cancleButton != null) {
            cancleButton.disable();
        }
    }

    // -----------------------------------------------------------------------
    // 事件管理
    // -----------------------------------------------------------------------

    /**
     * 处理“确定”按钮事件
     */
    protected void okPressed() {
        // 默认为关闭（destroy）窗口
        this.destroy();
    }

    /**
     * 处理“取消”按钮事件
     */
    protected void cancle() {
        // 子类来决定
    }

    /**
     * 检测界面输入
     */
    protected boolean checkFields() {
        return true;
    }

    /**
     * 点击关闭按钮时默认的处理：销毁窗口
     */
    protected void onCloseDialog(CloseClickEvent event) {
        this.destroy();
    }

    /**
     * 是否允许取消，允许时返回true。
     */
    protected boolean canCancle() {
        return true;
    }

    /**
     * Gives a label for actionType; ACTION_TYPE_DEFAULT and unknown values give an empty string.
     */
    protected String getActionTypeName() {
        String temp = "";
        switch (actionType) {
            case ACTION_TYPE_NEW:
                temp = "新建";
                break;
            case ACTION_TYPE_MODIFY:
                temp = "修改";
                break;
            case ACTION_TYPE_PROPERTY:
                temp = "查看";
                break;
            default:
                break;
        }
        return temp;
    }

}
