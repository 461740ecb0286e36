/*
 * Runs the dialog that creates a database user or changes an existing one, on top of the role
 * dialog it extends. createDialog builds the tab pages and initDialog fills them. Value maps are
 * set at once, while user details, profile name, table spaces, roles and privileges arrive through
 * chained asynchronous service callbacks that end in initLimitPage and initConAndResLimit.
 * checkFields copies the widgets into tempUser and tempUserInfo, which buildDDL and okPressed send
 * to the user service; on the modify path the loaded user, userInfo and the org* privilege
 * collections go along with them. actionType 1 takes the create path and other values take the
 * modify path, though a few checks test for 2 explicitly.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonCaseTextItem;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ProfileNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.UserNode;
import com.norrolix.dem.client.service.dbtool.manager.ICipherService;
import com.norrolix.dem.client.service.dbtool.manager.ICipherServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IProfileService;
import com.norrolix.dem.client.service.dbtool.manager.IProfileServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceService;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.Cipher;
import com.norrolix.manager.model.ConnectionLimit;
import com.norrolix.manager.model.Database;
import com.norrolix.manager.model.Privilege;
import com.norrolix.manager.model.Role;
import com.norrolix.manager.model.TableSpace;
import com.norrolix.manager.model.User;
import com.norrolix.manager.model.UserInfo;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.CharacterCasing;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class UserDialog extends RoleDialog {

    /**
     * Built with 1 or 0 depending on the add-double-quote preference and forced to upper case;
     * checkFields reads it only when creating, and initDialog shows the existing name disabled
     * when modifying.
     */
    private CommonCaseTextItem nameTextItem;
    private CheckboxItem readOnlyCheckboxItem;
    private SelectItem authStyleSelectItem;

    private CheckboxItem passwordExpireCheckboxItem;
    private CommonPasswordItem passwordTextItem;
    private CommonPasswordItem passwordConfirmTextItem;
    /**
     * Holds "0" for the default password policy or "1" for a specified one; only a non-zero value
     * makes checkFields fold the five policy checkboxes into a policy value.
     */
    private SelectItem ppModelSelectItem;
    /**
     * The five policy checkboxes take their titles from CSQLUtil.passwordPolicys[1..5] and their
     * summed ids from CSQLUtil.passwordPolicysId[1..5]; slot 0 of those arrays is not used here.
     */
    private CheckboxItem ppCheckboxItem1;
    private CheckboxItem ppCheckboxItem2;
    private CheckboxItem ppCheckboxItem3;
    private CheckboxItem ppCheckboxItem4;
    private CheckboxItem ppCheckboxItem5;
    private CommonPasswordItem encryptTextItem;
    private CheckboxItem encryptCheckboxItem;
    private TextItem spaceLimitTextItem;
    private StaticTextItem spaceLimitInfoTextItem;
    private CheckboxItem spaceLimitCheckboxItem;
    private SelectItem tableSpaceSelectItem;
    /**
     * Stays null unless the server build number is above 97105, so every use of it is guarded by a
     * null check.
     */
    private SelectItem indexSpaceSelectItem;
    private SelectItem hashAlgorithmSelectItem;
    private SelectItem profileSelectItem;
    /**
     * Sets the enabled state of the password widgets from the selected authentication style;
     * registered on authStyleSelectItem in addGeneralPage.
     */
    private ChangedHandler changedListener;
    /**
     * Also called directly with a null event from initConAndResLimit, so it reads only widgets and
     * userInfo and never the event.
     */
    private ChangedHandler profileChangedListener;

    /**
     * Created in addResourceLimitPage; resourceLimitPageEnable switches all fourteen of these
     * items on or off together.
     */
    protected TextItem sessionPerUserTextItem;
    protected TextItem connectIdleTimeTextItem;
    protected TextItem failedLoginAttempsTextItem;
    protected TextItem passwordLifeTimeTextItem;
    protected TextItem passwordResueTimeTextItem;
    protected TextItem passwordResueMaxTextItem;
    protected TextItem passwordLockTimeTextItem;
    protected TextItem passwordGraceTimeTextItem;
    protected TextItem connectTimeTextItem;
    protected TextItem cpuPerSessionTextItem;
    protected TextItem cpuPerCallTextItem;
    protected TextItem readPerSessionTextItem;
    protected TextItem readPerCallTextItem;
    protected TextItem memSpaceTextItem;

    /**
     * Rows are ConnectionLimit models: the IP table holds addresses and the DT table holds start
     * and end pairs, each with an allow flag that checkFields uses to split them into allowed and
     * disallowed lists.
     */
    private ConnectionLimitTable ipLimitTable;
    private ConnectionLimitTable dtLimitTable;
    private AbstractAction ipAddColumnAction, ipDeleteColumnAction;
    private AbstractAction dtAddColumnAction, dtDeleteColumnAction;

    /**
     * GWT deferred-binding proxies for the RPC services; every call on them returns through an
     * AsyncCallback, so results are handled in the callbacks and not in the calling method.
     */
    private ITableSpaceServiceAsync tableSpaceService = (ITableSpaceServiceAsync) GWT.create(ITableSpaceService.class);
    private ICipherServiceAsync cipherService = (ICipherServiceAsync) GWT.create(ICipherService.class);
    protected IProfileServiceAsync profileService = (IProfileServiceAsync) GWT.create(IProfileService.class);

    /**
     * When creating, tempUser is the same object as user, so names written in checkFields land on
     * the node's own object; when modifying, it is a fresh User carrying only the id and name.
     */
    private User tempUser;
    private User user;
    /**
     * On create both userInfo and tempUserInfo start as new empty objects; on modify userInfo is
     * loaded from the server and tempUserInfo is its clone(), taken after the profile name is
     * added.
     */
    private UserInfo tempUserInfo;
    private UserInfo userInfo;
    /**
     * Read from the HTTP session; it gates the external authentication option, the password policy
     * widgets and the copying of the connection limit lists.
     */
    private boolean security;

    /**
     * initDialog replaces this map with a new one before filling it, so it holds "1" always and
     * "2" only when security is on.
     */
    private LinkedHashMap<String, String> authStyleValueMap = new LinkedHashMap<>();
    private LinkedHashMap<String, String> ppModelValueMap = new LinkedHashMap<>();
    /**
     * Keyed by table space name plus the "<--DEFAULT-->" entry; a LinkedHashMap keeps the default
     * entry first in the drop-down.
     */
    private LinkedHashMap<String, String> tableSpaceValueMap = new LinkedHashMap<>();
    /**
     * Shared by both connection limit tables as the value map of their allow column.
     */
    private LinkedHashMap<String, String> connectLimitValueMap = new LinkedHashMap<>();
    /**
     * The cipher and profile maps each start with a blank entry and are filled by the callbacks
     * started in the user-node constructor.
     */
    private LinkedHashMap<String, String> cipherValueMap = new LinkedHashMap<>();
    private LinkedHashMap<String, String> profileNameValueMap = new LinkedHashMap<>();

    /**
     * Only delegates to the parent; none of the user fields, the cipher or profile maps, or
     * security are set by this constructor.
     */
    public UserDialog(int actionType, ProfileNode profileNode) {
        super(actionType, profileNode);
    }

    /**
     * Sets up the user objects, then starts two asynchronous loads whose results fill
     * cipherValueMap and profileNameValueMap for initLimitPage.
     */
    public UserDialog(int actionType, UserNode userNode, User curUser) {
        super(actionType, userNode, curUser);
        // The node object is cast to User, so the node passed in must hold a User.
        this.user = (User) userNode.getNodeObject();
        // Creating reuses the node's user as the edit target; any other action copies only id and
        // name into a fresh User, keeping the original for comparison in modifyUser and
        // buildUserModifyDDL.
        if (actionType == 1) {
            tempUser = user;
        } else {
            this.tempUser = new User();
            this.tempUser.setId(user.getId());
            this.tempUser.setName(user.getName());
        }

        // The map is filled when this callback runs; initLimitPage later hands the same map object
        // to hashAlgorithmSelectItem.
        cipherService.getCiphers(httpSession, new AsyncCallback<List<Cipher>>() {

            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError(caught.getMessage(), caught);
            }

            @Override
            public void onSuccess(List<Cipher> result) {
                // The blank key goes in first so that "no hash algorithm" heads the drop-down
                // list, since LinkedHashMap keeps insertion order.
                cipherValueMap.put("", "");
                for (Cipher cipher : result) {
                    // only hash algorithms are offered
                    if (cipher.getType() == 4) {
                        cipherValueMap.put(cipher.getName(), cipher.getName());
                    }
                }
            }
        });

        profileService.getProfileNames(httpSession, new AsyncCallback<List<String>>() {

            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError(caught.getMessage(), caught);
            }

            @Override
            public void onSuccess(List<String> result) {
                // Same pattern as the cipher map: a blank first entry lets the profile select show
                // no profile, then each returned name maps to itself.
                profileNameValueMap.put("", "");
                for (String name : result) {
                    profileNameValueMap.put(name, name);
                }
            }
        });

        security = httpSession.isSecurity();
    }

    @Override
    protected String getDialogImg() {
        return Images.USER;
    }

    @Override
    protected String getDatabaseObjectTypeName() {
        return "用户";
    }

    /**
     * Returns false only when modifying (actionType 2) a user named SYSDBA, SYSSSO or SYSAUDITOR.
     * Example: modifying "SYSSSO" gives disable = true and returns false; creating a user typed as
     * "SYSDBA" returns true because actionType is 1.
     */
    @Override
    protected boolean isPrivilegeTableEnable() {
        boolean disable = actionType == 2 && (CStringUtil.equals(user.getName(), "SYSDBA") || CStringUtil.equals(user.getName(), "SYSSSO")
                || CStringUtil.equals(user.getName(), "SYSAUDITOR"));
        return !disable;
    }

    /**
     * enable must be computed before addRolePage, which passes it to the role PrivilegeTable. The
     * general page is added first, and checkFields reports every failed check with selectPage(0).
     */
    @Override
    protected void createDialog() {
        this.enable = isPrivilegeTableEnable();
        this.addGeneralPage();
        this.addRolePage();
        this.addSysPrivPage();
        if (hasObjPrivPage()) {
            this.addObjPrivPage();
        }
        this.addResourceLimitPage();
        this.addConnectLimitPage();
        this.addDDLPage();
    }

    /**
     * Builds the general page on a four-column grid with widths 100, *, *, 60, creates every
     * general widget, then wires the handlers that tie their enabled states together.
     */
    private void addGeneralPage() {
        final DynamicForm generalForm = this.newPage("常规");
        generalForm.setNumCols(4);
        generalForm.setColWidths(new Object[] { 100, "*", "*", 60 });

        // The constructor argument is 1 when the add-double-quote preference is off and 0 when it
        // is on.
        this.nameTextItem = new CommonCaseTextItem(!DEM.preference.getManagerPreference().isAddDoubleQuote() ? 1 : 0);
        this.nameTextItem.setTitle("用户名");
        this.nameTextItem.setWidth("*");
        this.nameTextItem.setColSpan(2);
        this.nameTextItem.setCharacterCasing(CharacterCasing.UPPER);

        this.readOnlyCheckboxItem = new CheckboxItem();
        this.readOnlyCheckboxItem.setTitle("只读");
        this.readOnlyCheckboxItem.setWidth("*");
        this.readOnlyCheckboxItem.setShowTitle(false);

        this.authStyleSelectItem = new SelectItem();
        this.authStyleSelectItem.setColSpan(3);
        this.authStyleSelectItem.setTitle("连接验证方式");
        this.authStyleSelectItem.setWidth("*");

        this.passwordTextItem = new CommonPasswordItem();
        this.passwordTextItem.setColSpan(2);
        this.passwordTextItem.setTitle("密码");
        this.passwordTextItem.setWidth("*");

        this.passwordExpireCheckboxItem = new CheckboxItem();
        this.passwordExpireCheckboxItem.setTitle("过期");
        this.passwordExpireCheckboxItem.setWidth("*");
        this.passwordExpireCheckboxItem.setShowTitle(false);

        this.passwordConfirmTextItem = new CommonPasswordItem();
        this.passwordConfirmTextItem.setColSpan(3);
        this.passwordConfirmTextItem.setTitle("密码确认");
        this.passwordConfirmTextItem.setWidth("*");

        this.ppModelSelectItem = new SelectItem();
        this.ppModelSelectItem.setColSpan(3);
        this.ppModelSelectItem.setTitle("密码策略");
        this.ppModelSelectItem.setWidth("*");

        this.ppCheckboxItem1 = new CheckboxItem();
        this.ppCheckboxItem1.setTitle(CSQLUtil.passwordPolicys[1]);
        this.ppCheckboxItem1.setWidth("*");
        this.ppCheckboxItem1.setShowTitle(false);

        this.ppCheckboxItem2 = new CheckboxItem();
        this.ppCheckboxItem2.setTitle(CSQLUtil.passwordPolicys[2]);
        this.ppCheckboxItem2.setWidth("*");
        this.ppCheckboxItem2.setShowTitle(false);

        this.ppCheckboxItem3 = new CheckboxItem();
        this.ppCheckboxItem3.setTitle(CSQLUtil.passwordPolicys[3]);
        this.ppCheckboxItem3.setWidth("*");
        this.ppCheckboxItem3.setShowTitle(false);

        this.ppCheckboxItem4 = new CheckboxItem();
        this.ppCheckboxItem4.setTitle(CSQLUtil.passwordPolicys[4]);
        this.ppCheckboxItem4.setWidth("*");
        this.ppCheckboxItem4.setShowTitle(false);

        this.ppCheckboxItem5 = new CheckboxItem();
        this.ppCheckboxItem5.setTitle(CSQLUtil.passwordPolicys[5]);
        this.ppCheckboxItem5.setWidth("*");
        this.ppCheckboxItem5.setShowTitle(false);

        // The six blank static items take grid cells between the policy checkboxes in the
        // setFields order, padding the layout around the five checkboxes; blankItem6 spans two
        // columns.
        final StaticTextItem blankItem1 = new StaticTextItem();
        blankItem1.setValue("");
        blankItem1.setWidth("*");
        blankItem1.setColSpan(1);
        blankItem1.setShowTitle(false);

        final StaticTextItem blankItem2 = new StaticTextItem();
        blankItem2.setValue("");
        blankItem2.setWidth("*");
        blankItem2.setColSpan(1);
        blankItem2.setShowTitle(false);

        final StaticTextItem blankItem3 = new StaticTextItem();
        blankItem3.setValue("");
        blankItem3.setWidth("*");
        blankItem3.setColSpan(1);
        blankItem3.setShowTitle(false);

        final StaticTextItem blankItem4 = new StaticTextItem();
        blankItem4.setValue("");
        blankItem4.setWidth("*");
        blankItem4.setColSpan(1);
        blankItem4.setShowTitle(false);

        final StaticTextItem blankItem5 = new StaticTextItem();
        blankItem5.setValue("");
        blankItem5.setWidth("*");
        blankItem5.setColSpan(1);
        blankItem5.setShowTitle(false);

        final StaticTextItem blankItem6 = new StaticTextItem();
        blankItem6.setValue("");
        blankItem6.setWidth("*");
        blankItem6.setColSpan(2);
        blankItem6.setShowTitle(false);

        this.encryptTextItem = new CommonPasswordItem();
        this.encryptTextItem.setTitle("存储加密密钥");
        this.encryptTextItem.setWidth("*");
        this.encryptTextItem.setColSpan(2);

        this.encryptCheckboxItem = new CheckboxItem();
        this.encryptCheckboxItem.setTitle("加密");
        this.encryptCheckboxItem.setWidth("*");
        this.encryptCheckboxItem.setShowTitle(false);

        this.spaceLimitTextItem = new TextItem();
        this.spaceLimitTextItem.setTitle("空间限制");
        this.spaceLimitTextItem.setWidth("*");
        this.spaceLimitTextItem.setColSpan(1);
        // Only digits can be typed; the static text beside the field states the range in
        // megabytes.
        this.spaceLimitTextItem.setKeyPressFilter("[0-9]");

        this.spaceLimitInfoTextItem = new StaticTextItem();
        this.spaceLimitInfoTextItem.setValue("(M:1~1048576)");
        this.spaceLimitInfoTextItem.setShowTitle(false);
        this.spaceLimitInfoTextItem.setWidth("*");

        this.spaceLimitCheckboxItem = new CheckboxItem();
        this.spaceLimitCheckboxItem.setTitle("限制");
        this.spaceLimitCheckboxItem.setWidth("*");
        this.spaceLimitCheckboxItem.setShowTitle(false);

        this.tableSpaceSelectItem = new SelectItem();
        // The table space, hash algorithm and profile selects show names that come from the
        // server, and escapeHTML makes them display as text.
        this.tableSpaceSelectItem.setAttribute("escapeHTML", true);
        this.tableSpaceSelectItem.setColSpan(3);
        this.tableSpaceSelectItem.setTitle("表空间");
        this.tableSpaceSelectItem.setWidth("*");

        this.hashAlgorithmSelectItem = new SelectItem();
        this.hashAlgorithmSelectItem.setAttribute("escapeHTML", true);
        this.hashAlgorithmSelectItem.setColSpan(3);
        this.hashAlgorithmSelectItem.setTitle("散列算法");
        this.hashAlgorithmSelectItem.setWidth("*");

        this.profileSelectItem = new SelectItem();
        this.profileSelectItem.setAttribute("escapeHTML", true);
        this.profileSelectItem.setColSpan(3);
        this.profileSelectItem.setTitle("资源限制");
        this.profileSelectItem.setWidth("*");

        // getDatabase() may return null, in which case the index table space select is never
        // created.
        final Database db = httpSession.getDatabase();
        // the index tablespace option is only offered for newer server builds
        if (db != null && CStringUtil.parseDBSvnNumber(db.getServerVersion()) > 97105L) {
            this.indexSpaceSelectItem = new SelectItem();
            this.indexSpaceSelectItem.setAttribute("escapeHTML", true);
            this.indexSpaceSelectItem.setColSpan(3);
            this.indexSpaceSelectItem.setTitle("索引表空间");
            this.indexSpaceSelectItem.setWidth("*");

            // The two setFields calls differ only by indexSpaceSelectItem, so any field added to
            // the page has to be added to both lists in the same position.
            generalForm.setFields(this.nameTextItem, this.readOnlyCheckboxItem, this.authStyleSelectItem, this.passwordTextItem, this.passwordExpireCheckboxItem,
                    this.passwordConfirmTextItem, this.ppModelSelectItem, blankItem1, this.ppCheckboxItem1, this.ppCheckboxItem2, blankItem2, blankItem3,
                    this.ppCheckboxItem3, this.ppCheckboxItem4, blankItem4, blankItem5, this.ppCheckboxItem5, blankItem6, this.encryptTextItem, this.encryptCheckboxItem,
                    this.spaceLimitTextItem, this.spaceLimitInfoTextItem, this.spaceLimitCheckboxItem, this.tableSpaceSelectItem, this.indexSpaceSelectItem,
                    this.hashAlgorithmSelectItem, this.profileSelectItem);
        } else {
            generalForm.setFields(this.nameTextItem, this.readOnlyCheckboxItem, this.authStyleSelectItem, this.passwordTextItem, this.passwordExpireCheckboxItem,
                    this.passwordConfirmTextItem, this.ppModelSelectItem, blankItem1, this.ppCheckboxItem1, this.ppCheckboxItem2, blankItem2, blankItem3,
                    this.ppCheckboxItem3, this.ppCheckboxItem4, blankItem4, blankItem5, this.ppCheckboxItem5, blankItem6, this.encryptTextItem, this.encryptCheckboxItem,
                    this.spaceLimitTextItem, this.spaceLimitInfoTextItem, this.spaceLimitCheckboxItem, this.tableSpaceSelectItem, this.hashAlgorithmSelectItem,
                    this.profileSelectItem);
        }

        // Parses the selected style as an int, so every key in authStyleValueMap must be numeric.
        // Example: choosing "2" disables the password fields, expiry flag, policy select and
        // checkboxes; choosing "1" with security on enables the policy select only when creating,
        // and the checkboxes follow whether its value is non-zero.
        changedListener = new ChangedHandler() {

            @Override
            public void onChanged(ChangedEvent event) {
                int authStyleId = Integer.parseInt(UserDialog.this.authStyleSelectItem.getValueAsString());
                if (authStyleId != 1) {
                    UserDialog.this.passwordExpireCheckboxItem.disable();
                    UserDialog.this.passwordTextItem.disable();
                    UserDialog.this.passwordConfirmTextItem.disable();
                    UserDialog.this.ppModelSelectItem.disable();
                    UserDialog.this.ppEnable(false);
                } else {
                    UserDialog.this.passwordExpireCheckboxItem.enable();
                    UserDialog.this.passwordTextItem.enable();
                    UserDialog.this.passwordConfirmTextItem.enable();
                    if (security) {
                        if (UserDialog.this.actionType == 1) {
                            UserDialog.this.ppModelSelectItem.enable();
                        } else {
                            UserDialog.this.ppModelSelectItem.disable();
                        }
                        UserDialog.this.ppEnable(Integer.parseInt(UserDialog.this.ppModelSelectItem.getValueAsString()) != 0);
                    } else {
                        UserDialog.this.ppModelSelectItem.disable();
                        UserDialog.this.ppEnable(false);
                    }
                }
            }
        };
        this.authStyleSelectItem.addChangedHandler(changedListener);

        // Keeps the five checkboxes in step with the policy model: "0" disables them and any other
        // value enables them.
        this.ppModelSelectItem.addChangedHandler(new ChangedHandler() {

            @Override
            public void onChanged(ChangedEvent event) {
                UserDialog.this.ppEnable(Integer.parseInt(UserDialog.this.ppModelSelectItem.getValueAsString()) != 0);
            }
        });

        // Enables the key field only while the encryption checkbox is ticked; initConAndResLimit
        // sets the same state when values are loaded.
        this.encryptCheckboxItem.addChangedHandler(new ChangedHandler() {

            @Override
            public void onChanged(ChangedEvent event) {
                if (Boolean.valueOf(event.getValue().toString())) {
                    UserDialog.this.encryptTextItem.enable();
                } else {
                    UserDialog.this.encryptTextItem.disable();
                }
            }
        });

        // Same rule as encryption: the space limit text field is editable only while its checkbox
        // is ticked.
        this.spaceLimitCheckboxItem.addChangedHandler(new ChangedHandler() {

            @Override
            public void onChanged(ChangedEvent event) {
                if (Boolean.valueOf(event.getValue().toString())) {
                    UserDialog.this.spaceLimitTextItem.enable();
                } else {
                    UserDialog.this.spaceLimitTextItem.disable();
                }
            }
        });

        // Registered only when modifying. Example: if the stored algorithm is X and the user picks
        // Y, both password fields are cleared so checkFields will demand a new password; picking X
        // again restores userInfo's stored password into both.
        if (actionType == 2) {
            this.hashAlgorithmSelectItem.addChangedHandler(new ChangedHandler() {

                @Override
                public void onChanged(ChangedEvent event) {
                    String cipher = UserDialog.this.hashAlgorithmSelectItem.getValueAsString();
                    if (!CStringUtil.equals(cipher, userInfo.getHashAlgorithm())) {
                        UserDialog.this.passwordTextItem.setValue("");
                        UserDialog.this.passwordConfirmTextItem.setValue("");
                    } else {
                        UserDialog.this.passwordTextItem.setValue(userInfo.getPassword());
                        UserDialog.this.passwordConfirmTextItem.setValue(userInfo.getPassword());
                    }
                }
            });
        }

        // Disables the resource limit page when either the chosen profile or the profile stored in
        // userInfo is non-empty. Example: a user already bound to a profile keeps the page
        // disabled even after the blank entry is selected.
        profileChangedListener = new ChangedHandler() {

            @Override
            public void onChanged(ChangedEvent event) {
                String profileName = UserDialog.this.profileSelectItem.getValueAsString();
                if (CStringUtil.isNotEmpty(profileName) || CStringUtil.isNotEmpty(userInfo.getProfileName())) {
                    resourceLimitPageEnable(false);
                } else {
                    resourceLimitPageEnable(true);
                }
            }
        };
        this.profileSelectItem.addChangedHandler(profileChangedListener);
    }

    /**
     * Switches all fourteen resource limit items at once; it must not run before
     * addResourceLimitPage has created them.
     */
    private void resourceLimitPageEnable(boolean enable) {
        if (enable) {
            this.sessionPerUserTextItem.enable();
            this.connectIdleTimeTextItem.enable();
            this.connectTimeTextItem.enable();
            this.failedLoginAttempsTextItem.enable();
            this.passwordLifeTimeTextItem.enable();
            this.passwordResueTimeTextItem.enable();
            this.passwordResueMaxTextItem.enable();
            this.passwordLockTimeTextItem.enable();
            this.passwordGraceTimeTextItem.enable();
            this.cpuPerSessionTextItem.enable();
            this.cpuPerCallTextItem.enable();
            this.readPerSessionTextItem.enable();
            this.readPerCallTextItem.enable();
            this.memSpaceTextItem.enable();
        } else {
            this.sessionPerUserTextItem.disable();
            this.connectIdleTimeTextItem.disable();
            this.connectTimeTextItem.disable();
            this.failedLoginAttempsTextItem.disable();
            this.passwordLifeTimeTextItem.disable();
            this.passwordResueTimeTextItem.disable();
            this.passwordResueMaxTextItem.disable();
            this.passwordLockTimeTextItem.disable();
            this.passwordGraceTimeTextItem.disable();
            this.cpuPerSessionTextItem.disable();
            this.cpuPerCallTextItem.disable();
            this.readPerSessionTextItem.disable();
            this.readPerCallTextItem.disable();
            this.memSpaceTextItem.disable();
        }
    }

    /**
     * Switches the five policy checkboxes together; their checked values are kept and still read
     * by checkFields.
     */
    private void ppEnable(boolean enable) {
        if (enable) {
            this.ppCheckboxItem1.enable();
            this.ppCheckboxItem2.enable();
            this.ppCheckboxItem3.enable();
            this.ppCheckboxItem4.enable();
            this.ppCheckboxItem5.enable();
        } else {
            this.ppCheckboxItem1.disable();
            this.ppCheckboxItem2.disable();
            this.ppCheckboxItem3.disable();
            this.ppCheckboxItem4.disable();
            this.ppCheckboxItem5.disable();
        }
    }

    /**
     * The role PrivilegeTable is built with the enable flag from createDialog and placed in a
     * padded VLayout added as a child of the form, filling the page.
     */
    private void addRolePage() {
        final DynamicForm generalForm = this.newPage("所属角色");
        generalForm.setNumCols(2);
        VLayout mainVLayout = new VLayout();
        mainVLayout.setWidth100();
        mainVLayout.setHeight100();
        mainVLayout.setPadding(6);
        mainVLayout.setOverflow(Overflow.HIDDEN);
        this.roleTable = new PrivilegeTable(1, enable);
        this.roleTable.setWidth100();
        this.roleTable.setHeight100();
        this.roleTable.setBorder("1px solid var(--theme_border_color_default)");
        mainVLayout.addMember(this.roleTable);
        generalForm.addChild(mainVLayout);
    }

    /**
     * Builds a one-column page of numeric text items whose hints show each range and default, plus
     * a note that 0 means no limit; checkFields only trims these values and applies no range
     * check.
     */
    protected void addResourceLimitPage() {
        final DynamicForm resLimitForm = this.newPage("资源限制");
        resLimitForm.setNumCols(1);
        resLimitForm.setColWidths(new Object[] { 150 });
        resLimitForm.setOverflow(Overflow.HIDDEN);
        this.sessionPerUserTextItem = new TextItem();
        this.sessionPerUserTextItem.setTitle("最大会话数");
        this.sessionPerUserTextItem.setHint("<nobr>(会话数:1~32768,默认值:0)</nobr>");
        this.sessionPerUserTextItem.setWidth("*");
        this.sessionPerUserTextItem.setKeyPressFilter("[0-9]");

        this.connectIdleTimeTextItem = new TextItem();
        this.connectIdleTimeTextItem.setTitle("会话空闲期");
        this.connectIdleTimeTextItem.setHint("<nobr>(分钟:1~1440,默认值:0)</nobr>");
        this.connectIdleTimeTextItem.setWidth("*");
        this.connectIdleTimeTextItem.setKeyPressFilter("[0-9]");

        this.connectTimeTextItem = new TextItem();
        this.connectTimeTextItem.setTitle("会话持续期");
        this.connectTimeTextItem.setHint("<nobr>(分钟:1~1440,默认值:0)</nobr>");
        this.connectTimeTextItem.setWidth("*");
        this.connectTimeTextItem.setKeyPressFilter("[0-9]");

        this.failedLoginAttempsTextItem = new TextItem();
        this.failedLoginAttempsTextItem.setTitle("登录失败次数");
        this.failedLoginAttempsTextItem.setHint("<nobr>(次:1~100,默认值:3)</nobr>");
        this.failedLoginAttempsTextItem.setWidth("*");
        this.failedLoginAttempsTextItem.setKeyPressFilter("[0-9]");

        this.passwordLifeTimeTextItem = new TextItem();
        this.passwordLifeTimeTextItem.setTitle("口令有效期");
        this.passwordLifeTimeTextItem.setHint("<nobr>(天:1~365,默认值:0)</nobr>");
        this.passwordLifeTimeTextItem.setWidth("*");
        this.passwordLifeTimeTextItem.setKeyPressFilter("[0-9]");

        this.passwordResueTimeTextItem = new TextItem();
        this.passwordResueTimeTextItem.setTitle("口令等待期");
        this.passwordResueTimeTextItem.setHint("<nobr>(天:1~365,默认值:0)</nobr>");
        this.passwordResueTimeTextItem.setWidth("*");
        this.passwordResueTimeTextItem.setKeyPressFilter("[0-9]");

        this.passwordResueMaxTextItem = new TextItem();
        this.passwordResueMaxTextItem.setTitle("口令变更次数");
        this.passwordResueMaxTextItem.setHint("<nobr>(次:1~32768,默认值:0)</nobr>");
        this.passwordResueMaxTextItem.setWidth("*");
        this.passwordResueMaxTextItem.setKeyPressFilter("[0-9]");

        this.passwordLockTimeTextItem = new TextItem();
        this.passwordLockTimeTextItem.setTitle("口令锁定期");
        this.passwordLockTimeTextItem.setHint("<nobr>(分钟:1~1440,默认值:1)</nobr>");
        this.passwordLockTimeTextItem.setWrapTitle(false);
        this.passwordLockTimeTextItem.setWidth("*");
        this.passwordLockTimeTextItem.setKeyPressFilter("[0-9]");

        this.passwordGraceTimeTextItem = new TextItem();
        this.passwordGraceTimeTextItem.setTitle("口令宽限期");
        this.passwordGraceTimeTextItem.setHint("<nobr>(天:1~30,默认值:10)</nobr>");
        this.passwordGraceTimeTextItem.setWidth("*");
        this.passwordGraceTimeTextItem.setKeyPressFilter("[0-9]");

        this.cpuPerSessionTextItem = new TextItem();
        this.cpuPerSessionTextItem.setTitle("会话使用CPU时间");
        this.cpuPerSessionTextItem.setHint("<nobr>(秒:1~31536000,默认值:0)</nobr>");
        this.cpuPerSessionTextItem.setWidth("*");
        this.cpuPerSessionTextItem.setKeyPressFilter("[0-9]");

        this.cpuPerCallTextItem = new TextItem();
        this.cpuPerCallTextItem.setTitle("请求使用CPU时间");
        this.cpuPerCallTextItem.setHint("<nobr>(秒:1~86400,默认值:0)</nobr>");
        this.cpuPerCallTextItem.setWidth("*");
        this.cpuPerCallTextItem.setKeyPressFilter("[0-9]");

        this.readPerSessionTextItem = new TextItem();
        this.readPerSessionTextItem.setTitle("会话读取页数");
        this.readPerSessionTextItem.setHint("<nobr>(数据页:1~2147483646,默认值:0)</nobr>");
        this.readPerSessionTextItem.setWidth("*");
        this.readPerSessionTextItem.setKeyPressFilter("[0-9]");

        this.readPerCallTextItem = new TextItem();
        this.readPerCallTextItem.setTitle("请求读取页数");
        this.readPerCallTextItem.setHint("<nobr>(数据页:1~2147483646,默认值:0)</nobr>");
        this.readPerCallTextItem.setWidth("*");
        this.readPerCallTextItem.setKeyPressFilter("[0-9]");

        this.memSpaceTextItem = new TextItem();
        this.memSpaceTextItem.setTitle("会话私有内存");
        this.memSpaceTextItem.setHint("<nobr>(M:1~2147483647,默认值:0)</nobr>");
        this.memSpaceTextItem.setWidth("*");
        this.memSpaceTextItem.setKeyPressFilter("[0-9]");

        final StaticTextItem noteTextItem = new StaticTextItem();
        noteTextItem.setShowTitle(false);
        noteTextItem.setWidth("*");
        noteTextItem.setValue("注意:数字0表示无限制.");

        resLimitForm.setFields(this.sessionPerUserTextItem, this.connectIdleTimeTextItem, this.connectTimeTextItem, this.failedLoginAttempsTextItem,
                this.passwordLifeTimeTextItem, this.passwordResueTimeTextItem, this.passwordResueMaxTextItem, this.passwordLockTimeTextItem, this.passwordGraceTimeTextItem,
                this.cpuPerSessionTextItem, this.cpuPerCallTextItem, this.readPerSessionTextItem, this.readPerCallTextItem, this.memSpaceTextItem, noteTextItem);
    }

    /**
     * Places an editable IP table (type 1) and an editable DT table (type 2) on one page;
     * getActionLayout wraps each with its add and delete actions, and a CanvasItem spanning both
     * columns holds each wrapper.
     */
    private void addConnectLimitPage() {
        final DynamicForm generalForm = this.newPage("连接限制");
        generalForm.setNumCols(2);
        generalForm.setOverflow(Overflow.HIDDEN);

        this.ipLimitTable = new ConnectionLimitTable(1, true);
        this.ipLimitTable.setWidth100();
        this.ipLimitTable.setHeight100();
        this.ipLimitTable.setCanEdit(true);

        this.ipAddColumnAction = new AbstractAction() {

            @Override
            public String getActionName() {
                return "添加";
            }

            @Override
            public String getActionImage() {
                return Images.ADD;
            }

            @Override
            public void run() {
                // The input dialog receives the IP table itself, so it works directly on that
                // table.
                AddrInputDialog dialog = new AddrInputDialog(1, UserDialog.this.ipLimitTable);
                dialog.draw();
            }
        };

        this.ipDeleteColumnAction = new AbstractAction() {

            @Override
            public String getActionName() {
                return "删除";
            }

            @Override
            public String getActionImage() {
                return Images.DELETE;
            }

            @Override
            public void run() {
                // getSelectedRecords may return null when nothing is selected; each selected
                // record is mapped back to its model with getElement before being removed.
                final ListGridRecord[] rs = UserDialog.this.ipLimitTable.getSelectedRecords();
                if (rs != null) {
                    for (ListGridRecord r : rs) {
                        UserDialog.this.ipLimitTable.removeElement(UserDialog.this.ipLimitTable.getElement(r));
                    }
                }
            }
        };

        VLayout ipTableVlayout = this.ipLimitTable.getActionLayout("IP限定", this.ipAddColumnAction, this.ipDeleteColumnAction);
        CanvasItem ipCanvasItem = new CanvasItem();
        ipCanvasItem.setColSpan(2);
        ipCanvasItem.setShowTitle(false);
        ipCanvasItem.setWidth("*");
        ipCanvasItem.setHeight("*");
        ipCanvasItem.setCanvas(ipTableVlayout);

        this.dtLimitTable = new ConnectionLimitTable(2, true);
        this.dtLimitTable.setWidth100();
        this.dtLimitTable.setHeight100();
        this.dtLimitTable.setCanEdit(true);

        this.dtAddColumnAction = new AbstractAction() {

            @Override
            public String getActionName() {
                return "添加";
            }

            @Override
            public String getActionImage() {
                return Images.ADD;
            }

            @Override
            public void run() {
                // The time-range dialog receives the DT table itself, as the IP add action does
                // with its table.
                TimeDurationDialog dialog = new TimeDurationDialog(1, false, UserDialog.this.dtLimitTable);
                dialog.draw();
            }
        };

        this.dtDeleteColumnAction = new AbstractAction() {

            @Override
            public String getActionName() {
                return "删除列";
            }

            @Override
            public String getActionImage() {
                return Images.DELETE;
            }

            @Override
            public void run() {
                // Same removal as for the IP table: each selected row is mapped back to its
                // ConnectionLimit model and removed.
                final ListGridRecord[] rs = UserDialog.this.dtLimitTable.getSelectedRecords();
                if (rs != null) {
                    for (ListGridRecord r : rs) {
                        UserDialog.this.dtLimitTable.removeElement(UserDialog.this.dtLimitTable.getElement(r));
                    }
                }
            }
        };

        VLayout dtTableVlayout = this.dtLimitTable.getActionLayout("DT限定", this.dtAddColumnAction, this.dtDeleteColumnAction);
        CanvasItem dtCanvasItem = new CanvasItem();
        dtCanvasItem.setColSpan(2);
        dtCanvasItem.setShowTitle(false);
        dtCanvasItem.setWidth("*");
        dtCanvasItem.setHeight("*");
        dtCanvasItem.setCanvas(dtTableVlayout);

        generalForm.setFields(ipCanvasItem, dtCanvasItem);
    }

    /**
     * The select value maps are set at once. Creating then waits only for table spaces before
     * initLimitPage runs on tempUserInfo. Modifying chains getUserInfo, getProfileName and
     * getTableSpaces so that initLimitPage runs on userInfo with its profile name set. The role
     * and privilege pages start loading straight away, without waiting for these chains.
     */
    @Override
    protected void initDialog() {
        this.authStyleValueMap = new LinkedHashMap<>();
        this.authStyleValueMap.put("1", "密码验证");
        if (security) {
            this.authStyleValueMap.put("2", "其他外部验证");
        }
        this.authStyleSelectItem.setValueMap(this.authStyleValueMap);
        // Defaulting to the first option preselects "1", so the Integer.parseInt calls on this
        // select get a number even before the user picks a style.
        this.authStyleSelectItem.setDefaultToFirstOption(true);

        this.ppModelValueMap.put("0", "默认密码策略");
        this.ppModelValueMap.put("1", "指定密码策略");
        this.ppModelSelectItem.setValueMap(this.ppModelValueMap);
        this.ppModelSelectItem.setDefaultToFirstOption(true);

        if (actionType == 1) {
            this.userInfo = new UserInfo();
            this.tempUserInfo = new UserInfo();
            this.tableSpaceService.getTableSpaces(httpSession, null, false, 0, new AsyncCallback<List<TableSpace>>() {

                @Override
                public void onFailure(Throwable caught) {
                    SimpleMessageDialog.openError(caught.getMessage(), caught);
                }

                @Override
                public void onSuccess(List<TableSpace> result) {
                    initLimitPage(result, tempUserInfo);
                }
            });
        } else {
            this.nameTextItem.setValue(this.user.getName());
            this.nameTextItem.setDisabled(true);

            this.userService.getUserInfo(httpSession, this.user, new AsyncCallback<UserInfo>() {

                @Override
                public void onFailure(Throwable caught) {
                    SimpleMessageDialog.openError(caught.getMessage(), caught);
                }

                @Override
                public void onSuccess(UserInfo result) {
                    userInfo = result;
                    userService.getProfileName(httpSession, user, new AsyncCallback<String>() {

                        @Override
                        public void onFailure(Throwable caught) {
                            SimpleMessageDialog.openError(caught.getMessage(), caught);
                        }

                        @Override
                        public void onSuccess(String result) {
                            // The profile name comes from a separate call and is set before
                            // cloning, so both userInfo and tempUserInfo carry it.
                            userInfo.setProfileName(result);
                            tempUserInfo = userInfo.clone();
                            tableSpaceService.getTableSpaces(httpSession, null, false, new AsyncCallback<List<TableSpace>>() {

                                @Override
                                public void onFailure(Throwable caught) {
                                    SimpleMessageDialog.openError(caught.getMessage(), caught);
                                }

                                @Override
                                public void onSuccess(List<TableSpace> result) {
                                    initLimitPage(result, userInfo);
                                }
                            });
                        }
                    });
                }
            });
        }

        this.initRolePage();
        this.initSysPrivPage();
        if (hasObjPrivPage()) {
            this.initObjPrivPage();
        }
    }

    /**
     * The userInfo parameter shadows the field: it is tempUserInfo when creating and the loaded
     * userInfo when modifying. The table space map must be filled before initConAndResLimit, which
     * checks stored names against it; the "<--DEFAULT-->" values set here are then overridden with
     * stored values where they exist.
     */
    private void initLimitPage(List<TableSpace> result, UserInfo userInfo) {
        tableSpaceValueMap.put("<--DEFAULT-->", "默认");
        for (TableSpace ts : result) {
            tableSpaceValueMap.put(ts.getName(), ts.getName());
        }
        tableSpaceSelectItem.setValueMap(tableSpaceValueMap);
        tableSpaceSelectItem.setValue("<--DEFAULT-->");
        if (indexSpaceSelectItem != null) {
            indexSpaceSelectItem.setValueMap(tableSpaceValueMap);
            indexSpaceSelectItem.setValue("<--DEFAULT-->");
        }
        hashAlgorithmSelectItem.setValueMap(cipherValueMap);
        hashAlgorithmSelectItem.setValue("");
        profileSelectItem.setValueMap(profileNameValueMap);
        profileSelectItem.setValue(userInfo.getProfileName());
        initConAndResLimit(userInfo);
        initConnectLimitPage();
    }

    /**
     * Loads the user's granted system privileges into orgSysPrivs and rebuilds sysModels from
     * index 1, so sysPrivs needs at least sysModels.length - 1 entries. Example: with
     * sysModels.length 3, slots 1 and 2 take sysPrivs 0 and 1, and each is marked granted when its
     * id appears in the result, copying canGrant.
     */
    @Override
    protected void getOrgSysPrivilegesSelf(final List<Privilege> sysPrivs) {
        this.roleService.getSysPrivileges(this.httpSession, null, this.user, new AsyncCallback<List<Privilege>>() {

            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("获取用户系统权限失败", caught);
            }

            @Override
            public void onSuccess(List<Privilege> result) {
                UserDialog.this.orgSysPrivs = result;
                for (int i = 1; i < UserDialog.this.sysModels.length; i++) {
                    UserDialog.this.sysModels[i] = new Privilege();
                    UserDialog.this.sysModels[i].setPrivName(sysPrivs.get(i - 1).getPrivName());
                    UserDialog.this.sysModels[i].setId(sysPrivs.get(i - 1).getId());
                    for (Privilege priv : UserDialog.this.orgSysPrivs) {
                        if (CStringUtil.equals(UserDialog.this.sysModels[i].getId(), priv.getId())) {
                            UserDialog.this.sysModels[i].setBeGrant(true);
                            UserDialog.this.sysModels[i].setCanGrant(priv.isCanGrant());
                        }
                    }
                }
                UserDialog.this.sysTable.setElements(UserDialog.this.sysModels);
            }
        });
    }

    /**
     * A null column id is sent as "-1". Each entry of privs is marked granted on its first
     * case-insensitive name match, the loaded privileges are saved under objFullName as the
     * originals for modifyUser, and objTable is refreshed with the changed array.
     */
    @Override
    protected void resetObjPrivilegesForModify(final Privilege[] privs, final String objFullName, final String objId, final String colId) {
        this.roleService.getObjPrivileges(this.httpSession, null, this.user, objId, colId != null ? colId : "-1", new AsyncCallback<List<Privilege>>() {

            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("获取用户对象权限失败", caught);
            }

            @Override
            public void onSuccess(List<Privilege> result) {
                for (int i = 0; i < privs.length; i++) {
                    for (Privilege priv : result) {
                        if (CStringUtil.equalsIgnoreCase(privs[i].getPrivName(), priv.getPrivName())) {
                            privs[i].setBeGrant(true);
                            privs[i].setCanGrant(priv.isCanGrant());
                            break;
                        }
                    }
                }
                UserDialog.this.orgObjPrivsMap.put(objFullName, UserDialog.this.convert(result.toArray()));
                UserDialog.this.objTable.refreshElements(privs);
            }
        });
    }

    @Override
    protected void initObjPrivPage() {
        super.initObjPrivPage();
    }

    /**
     * The allow column is field 1 in the IP table and field 2 in the DT table; rows are loaded
     * only when modifying, allowed lists before disallowed ones.
     */
    private void initConnectLimitPage() {
        this.connectLimitValueMap.put("允许", "允许");
        this.connectLimitValueMap.put("不允许", "不允许");
        ipLimitTable.getField(1).setValueMap(connectLimitValueMap);
        dtLimitTable.getField(2).setValueMap(connectLimitValueMap);
        if (actionType != 1) {
            this.initIpTv(this.userInfo.getAllowIpList(), true);
            this.initIpTv(this.userInfo.getUnAllowIpList(), false);
            this.initDtTv(this.userInfo.getAllowDtList(), true);
            this.initDtTv(this.userInfo.getUnAllowDtList(), false);
        }
    }

    /**
     * Null or empty lists add nothing; otherwise each address becomes one ConnectionLimit with the
     * given allow flag, and all are added in one addElements call.
     */
    private void initIpTv(List<String> list, boolean allow) {
        if (list != null && list.size() != 0) {
            ConnectionLimit[] limits = new ConnectionLimit[list.size()];
            limits = new ConnectionLimit[list.size()];
            for (int i = 0; i < limits.length; i++) {
                limits[i] = new ConnectionLimit();
                limits[i].setIp(list.get(i));
                limits[i].setAllow(allow);
            }
            ipLimitTable.addElements(limits);
        }
    }

    /**
     * Each array must hold at least two entries: index 0 is the start and index 1 the end of the
     * range.
     */
    private void initDtTv(List<String[]> arrList, boolean allow) {
        if (arrList != null && arrList.size() != 0) {
            ConnectionLimit[] limits = new ConnectionLimit[arrList.size()];
            for (int i = 0; i < limits.length; i++) {
                limits[i] = new ConnectionLimit();
                limits[i].setDt_start(arrList.get(i)[0]);
                limits[i].setDt_end(arrList.get(i)[1]);
                limits[i].setAllow(allow);
            }
            dtLimitTable.addElements(limits);
        }
    }

    /**
     * Loads the roles visible to the current user's type; a null or empty list leaves the role
     * table empty. Creating marks default grants directly, while modifying first fetches the
     * user's role grants and matches them by id.
     */
    private void initRolePage() {
        this.roleService.getRoles(this.httpSession, this.curUser.getUserType(), new AsyncCallback<List<Role>>() {

            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("获取角色失败", caught);
            }

            @Override
            public void onSuccess(final List<Role> roles) {
                if (roles == null || roles.size() == 0) {
                    return;
                }
                UserDialog.this.roleModels = new Privilege[roles.size()];
                if (UserDialog.this.actionType == 1) {
                    for (int i = 0; i < UserDialog.this.roleModels.length; i++) {
                        UserDialog.this.roleModels[i] = new Privilege();
                        String name = roles.get(i).getName();
                        UserDialog.this.roleModels[i].setRoleName(name);
                        UserDialog.this.roleModels[i].setId(roles.get(i).getId());
                        // PUBLIC, DB_AUDIT_PUBLIC, DB_POLICY_PUBLIC and SOI are always
                        // pre-granted; VTI, DB_AUDIT_VTI and DB_POLICY_VTI only when
                        // DEM.GRANT_VTI_ROLE is set. Example: "VTI" with the flag false stays
                        // ungranted.
                        UserDialog.this.roleModels[i]
                                .setBeGrant(((DEM.GRANT_VTI_ROLE) && (CStringUtil.equals(name, "VTI") || CStringUtil.equals(name, "DB_AUDIT_VTI") || CStringUtil.equals(name,
                                        "DB_POLICY_VTI")))
                                        || CStringUtil.equals(name, "PUBLIC") || CStringUtil.equals(name, "DB_AUDIT_PUBLIC") || CStringUtil.equals(name, "DB_POLICY_PUBLIC")
                                        || CStringUtil.equals(name, "SOI"));
                    }
                    UserDialog.this.roleTable.addElements(UserDialog.this.roleModels);
                } else {
                    UserDialog.this.roleService.getRolePrivileges(UserDialog.this.httpSession, null, UserDialog.this.user, new AsyncCallback<List<Privilege>>() {

                        @Override
                        public void onFailure(Throwable caught) {
                            SimpleMessageDialog.openError("获取角色权限失败", caught);
                        }

                        @Override
                        public void onSuccess(List<Privilege> result) {
                            UserDialog.this.orgRolePrivs = result;
                            for (int i = 0; i < UserDialog.this.roleModels.length; i++) {
                                UserDialog.this.roleModels[i] = new Privilege();
                                UserDialog.this.roleModels[i].setRoleName(roles.get(i).getName());
                                UserDialog.this.roleModels[i].setId(roles.get(i).getId());
                                for (Privilege priv : UserDialog.this.orgRolePrivs) {
                                    if (CStringUtil.equals(UserDialog.this.roleModels[i].getId(), priv.getId())) {
                                        UserDialog.this.roleModels[i].setBeGrant(true);
                                        UserDialog.this.roleModels[i].setCanGrant(priv.isCanGrant());
                                    }
                                }
                            }
                            UserDialog.this.roleTable.addElements(UserDialog.this.roleModels);
                        }
                    });
                }
            }
        });
    }

    /**
     * Copies every stored setting of userInfo into the widgets and sets each dependent enabled
     * state to match, so the form opens in the same state the change handlers would produce.
     */
    private void initConAndResLimit(UserInfo userInfo) {
        this.readOnlyCheckboxItem.setValue(userInfo.isReadOnly());
        String text = userInfo.getPassword();
        // An expired password keeps the box ticked and disabled so it cannot be unticked; a
        // non-expired one leaves the box as it was.
        if (userInfo.isPasswordExpire()) {
            this.passwordExpireCheckboxItem.setValue(true);
            this.passwordExpireCheckboxItem.disable();
        }
        // The same stored text goes into both password fields, so the equality check in
        // checkFields passes when the password is left untouched.
        this.passwordTextItem.setValue(text);
        this.passwordConfirmTextItem.setValue(text);
        // Without security the policy select is disabled at its first option. Creating enables it
        // at its first option. Modifying (actionType 2) sets the stored auth type, fixes the
        // select at 1 and disables it, enabling the checkboxes unless the auth type is 2.
        if (!security) {
            this.ppModelSelectItem.disable();
            this.ppModelSelectItem.setDefaultToFirstOption(true);
            this.ppEnable(false);
        } else if (actionType == 1) {
            this.ppModelSelectItem.enable();
            this.ppModelSelectItem.setDefaultToFirstOption(true);
            this.ppEnable(false);
        } else if (actionType == 2) {
            this.authStyleSelectItem.setValue(userInfo.getAuthType());
            this.ppModelSelectItem.disable();
            this.ppModelSelectItem.setValue(1);
            this.ppEnable(userInfo.getAuthType() != 2);
            // each policy checkbox maps to one bit of the stored policy value
            int policy = userInfo.getPasswordPolicy();
            // Example: a stored policy of 5 (binary 101) passes the tests for 1 and 4, so only
            // ppCheckboxItem1 and ppCheckboxItem3 are ticked.
            if ((policy & 1) != 0) {
                this.ppCheckboxItem1.setValue(true);
            }
            if ((policy & 2) != 0) {
                this.ppCheckboxItem2.setValue(true);
            }
            if ((policy & 4) != 0) {
                this.ppCheckboxItem3.setValue(true);
            }
            if ((policy & 8) != 0) {
                this.ppCheckboxItem4.setValue(true);
            }
            if ((policy & 0x10) != 0) {
                this.ppCheckboxItem5.setValue(true);
            }
        }

        text = userInfo.getUserEncryptPassword();
        this.encryptTextItem.setValue(text);
        // The encryption checkbox is ticked and the key field enabled exactly when the stored key
        // text is not equal to "".
        this.encryptCheckboxItem.setValue(!CStringUtil.equals("", text));
        if (!CStringUtil.equals("", text)) {
            this.encryptTextItem.enable();
        } else {
            this.encryptTextItem.disable();
        }

        text = userInfo.getSpaceLimit();
        this.spaceLimitTextItem.setValue(text);
        // The space limit checkbox follows the same rule, keyed on the stored limit text.
        this.spaceLimitCheckboxItem.setValue(!CStringUtil.equals("", text));
        if (!CStringUtil.equals("", text)) {
            this.spaceLimitTextItem.enable();
        } else {
            this.spaceLimitTextItem.disable();
        }

        // A stored table space is selected only if it is a key of tableSpaceValueMap. Example: a
        // stored "TS1" missing from the loaded list falls back to "<--DEFAULT-->".
        if (this.tableSpaceValueMap.get(userInfo.getTableSpace()) != null) {
            this.tableSpaceSelectItem.setValue(userInfo.getTableSpace());
        } else {
            this.tableSpaceSelectItem.setValue("<--DEFAULT-->");
        }

        if (this.indexSpaceSelectItem != null) {
            if (this.tableSpaceValueMap.get(userInfo.getIndexTableSpace()) != null) {
                this.indexSpaceSelectItem.setValue(userInfo.getIndexTableSpace());
            } else {
                this.indexSpaceSelectItem.setValue("<--DEFAULT-->");
            }
        }

        // Only a stored algorithm that is a key of cipherValueMap is selected; otherwise the
        // select gets the "<--DEFAULT-->" value.
        if (this.cipherValueMap.get(userInfo.getHashAlgorithm()) != null) {
            this.hashAlgorithmSelectItem.setValue(userInfo.getHashAlgorithm());
        } else {
            this.hashAlgorithmSelectItem.setValue("<--DEFAULT-->");
        }

        profileSelectItem.setValue(userInfo.getProfileName());
        // Running the listener by hand applies the resource-page enable rule to the value just
        // set, since setValue does not fire the changed event.
        profileChangedListener.onChanged(null);

        // The fourteen resource limits are stored as strings and shown as they are.
        text = userInfo.getSessionPerUser();
        this.sessionPerUserTextItem.setValue(text);

        text = userInfo.getConnectIdleTime();
        this.connectIdleTimeTextItem.setValue(text);

        text = userInfo.getFailedLoginAttemps();
        this.failedLoginAttempsTextItem.setValue(text);

        text = userInfo.getPasswordLifeTime();
        this.passwordLifeTimeTextItem.setValue(text);
        text = userInfo.getPasswordReuseTime();
        this.passwordResueTimeTextItem.setValue(text);
        text = userInfo.getPasswordReuseMax();
        this.passwordResueMaxTextItem.setValue(text);
        text = userInfo.getPasswordLockTime();
        this.passwordLockTimeTextItem.setValue(text);
        text = userInfo.getPasswordGraceTime();
        this.passwordGraceTimeTextItem.setValue(text);

        text = userInfo.getConnectTime();
        this.connectTimeTextItem.setValue(text);

        text = userInfo.getCpuPerSession();
        this.cpuPerSessionTextItem.setValue(text);

        text = userInfo.getCpuPerCall();
        this.cpuPerCallTextItem.setValue(text);

        text = userInfo.getReadPerSession();
        this.readPerSessionTextItem.setValue(text);

        text = userInfo.getReadPerCall();
        this.readPerCallTextItem.setValue(text);

        text = userInfo.getMemSpace();
        this.memSpaceTextItem.setValue(text);
    }

    /**
     * The object privilege page exists only when the current user's type is 0 or 3.
     */
    private boolean hasObjPrivPage() {
        if (curUser.getUserType() != 0 && curUser.getUserType() != 3) {
            return false;
        }
        return true;
    }

    /**
     * Sends the edited objects to the user service for DDL instead of executing it. Each returned
     * statement gets ";" unless it already ends with ";" or "/", then a blank line. Example:
     * "ALTER USER U" becomes "ALTER USER U;" followed by two newlines.
     */
    @Override
    protected void buildDDL() {
        if (actionType == 1) {
            // The quoting preference is copied onto tempUser before each create call, so it is
            // read when the call is made.
            tempUser.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());
            userService.buildUserCreateDDL(httpSession, tempUser, tempUserInfo, convert(rolePrivileges), convert(sysPrivileges), filtObjPrivileges(), objTypePrivsMap,
                    new AsyncCallback<List<String>>() {

                        @Override
                        public void onFailure(Throwable caught) {
                            SimpleMessageDialog.openError("获取DDL失败", caught);
                        }

                        @Override
                        public void onSuccess(List<String> result) {
                            StringBuilder sql = new StringBuilder();
                            for (String str : result) {
                                if (!str.endsWith(";") && !str.endsWith("/")) {
                                    str += ";";
                                }
                                sql.append(str + "\n" + "\n");
                            }
                            UserDialog.this.setDDL(sql.toString());
                        }
                    });
        } else {
            // The modify call passes both edited and original objects: tempUser and user,
            // tempUserInfo and userInfo, current and original role and system privileges, both
            // object privilege maps, and the cascade flag.
            userService.buildUserModifyDDL(httpSession, tempUser, user, tempUserInfo, userInfo, convert(rolePrivileges), convert(orgRolePrivs), convert(sysPrivileges),
                    convert(orgSysPrivs), objPrivsMap, orgObjPrivsMap, cascade, objTypePrivsMap, new AsyncCallback<List<String>>() {

                        @Override
                        public void onFailure(Throwable caught) {
                            SimpleMessageDialog.openError("获取DDL失败", caught);
                        }

                        @Override
                        public void onSuccess(List<String> result) {
                            StringBuilder sql = new StringBuilder();
                            for (String str : result) {
                                if (!str.endsWith(";") && !str.endsWith("/")) {
                                    str += ";";
                                }
                                sql.append(str + "\n" + "\n");
                            }
                            UserDialog.this.setDDL(sql.toString());
                        }
                    });
        }
    }

    /**
     * On success the node's user is reset from the returned User, then a new tree node is added
     * when creating or the node is refreshed when modifying, and the dialog is destroyed. On
     * failure the error is shown and the dialog re-enabled so it can be submitted again.
     */
    @Override
    protected void okPressed() {
        if (actionType == 1) {
            tempUser.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());
            userService.createUser(httpSession, tempUser, tempUserInfo, convert(rolePrivileges), convert(sysPrivileges), filtObjPrivileges(), objTypePrivsMap,
                    new AsyncCallback<User>() {

                        @Override
                        public void onFailure(Throwable caught) {
                            SimpleMessageDialog.openError("创建用户失败", caught);
                            enableDialog();
                        }

                        @Override
                        public void onSuccess(User result) {
                            user.reset(result);
                            addNewNode();
                            destroy();
                        }
                    });
        } else {
            userService.modifyUser(httpSession, tempUser, user, tempUserInfo, userInfo, convert(rolePrivileges), convert(orgRolePrivs), convert(sysPrivileges),
                    convert(orgSysPrivs), objPrivsMap, orgObjPrivsMap, cascade, objTypePrivsMap, new AsyncCallback<User>() {

                        @Override
                        public void onFailure(Throwable caught) {
                            SimpleMessageDialog.openError("修改用户失败", caught);
                            enableDialog();
                        }

                        @Override
                        public void onSuccess(User result) {
                            user.reset(result);
                            dbObjectTreeNode.refresh();
                            destroy();
                        }
                    });
        }
    }

    /**
     * With validate false the empty and mismatch checks are skipped but all values are still
     * copied. With validate true it returns false at the first failed check after warning,
     * selecting page 0 and focusing the item; fields copied before that point stay set in
     * tempUserInfo.
     */
    @Override
    protected boolean checkFields(boolean validate) {
        if (actionType == 1) {
            String text = CStringUtil.trimToEmpty(this.nameTextItem.getValueAsString());
            if (validate && CStringUtil.isEmpty(text)) {
                SimpleMessageDialog.openWarning("用户名不能为空");
                selectPage(0);
                this.nameTextItem.focusInItem();
                return false;
            }
            tempUser.setName(text);
            tempUser.setUserType(curUser.getUserType());
        }

        tempUserInfo.setReadOnly(this.readOnlyCheckboxItem.getValueAsBoolean());
        // The style "1" selects the password path; any other value stores auth type 2 with policy
        // -1 and copies no password.
        if (Integer.parseInt(authStyleSelectItem.getValueAsString()) == 1) {
            tempUserInfo.setAuthType(1);
            tempUserInfo.setPasswordExpire(passwordExpireCheckboxItem.getValueAsBoolean());

            // Both values are trimmed before comparison. Example: "abc " and "abc" compare equal
            // and pass; checks run as empty password, empty confirmation, then mismatch.
            String text = CStringUtil.trimToEmpty(passwordTextItem.getValueAsString());
            String cfmText = CStringUtil.trimToEmpty(passwordConfirmTextItem.getValueAsString());
            if (validate && CStringUtil.isEmpty(text)) {
                SimpleMessageDialog.openWarning("密码不能为空");
                selectPage(0);
                this.passwordTextItem.focusInItem();
                return false;
            }
            if (validate && CStringUtil.isEmpty(cfmText)) {
                SimpleMessageDialog.openWarning("密码确认不能为空");
                selectPage(0);
                this.passwordConfirmTextItem.focusInItem();
                return false;
            }

            if (validate && !CStringUtil.equals(text, cfmText)) {
                SimpleMessageDialog.openWarning("密码和确认密码不一致");
                selectPage(0);
                this.passwordTextItem.focusInItem();
                return false;
            }

            tempUserInfo.setPassword(text);
            if (security) {
                // A non-zero model sums passwordPolicysId for the ticked boxes. Example: with
                // boxes 1 and 3 ticked, pp is passwordPolicysId[1] + passwordPolicysId[3]; a "0"
                // model, or no security, stores -1.
                if (Integer.parseInt(this.ppModelSelectItem.getValueAsString()) != 0) {
                    int pp = 0;
                    if (this.ppCheckboxItem1.getValueAsBoolean()) {
                        pp += CSQLUtil.passwordPolicysId[1];
                    }
                    if (this.ppCheckboxItem2.getValueAsBoolean()) {
                        pp += CSQLUtil.passwordPolicysId[2];
                    }
                    if (this.ppCheckboxItem3.getValueAsBoolean()) {
                        pp += CSQLUtil.passwordPolicysId[3];
                    }
                    if (this.ppCheckboxItem4.getValueAsBoolean()) {
                        pp += CSQLUtil.passwordPolicysId[4];
                    }
                    if (this.ppCheckboxItem5.getValueAsBoolean()) {
                        pp += CSQLUtil.passwordPolicysId[5];
                    }
                    tempUserInfo.setPasswordPolicy(pp);
                } else {
                    tempUserInfo.setPasswordPolicy(-1);
                }
            } else {
                tempUserInfo.setPasswordPolicy(-1);
            }
        } else {
            tempUserInfo.setAuthType(2);
            tempUserInfo.setPasswordPolicy(-1);
        }

        // A ticked encryption box with an empty key is rejected when validating; an unticked box
        // stores "".
        if (this.encryptCheckboxItem.getValueAsBoolean()) {
            String text = CStringUtil.trimToEmpty(encryptTextItem.getValueAsString());
            if (validate && CStringUtil.isEmpty(text)) {
                SimpleMessageDialog.openWarning("加密设置不能为空");
                selectPage(0);
                this.encryptTextItem.focusInItem();
                return false;
            }
            tempUserInfo.setUserEncryptPassword(text);
        } else {
            tempUserInfo.setUserEncryptPassword("");
        }

        // Same rule as encryption: ticked needs a value when validating, and unticked stores "".
        if (this.spaceLimitCheckboxItem.getValueAsBoolean()) {
            String text = CStringUtil.trimToEmpty(this.spaceLimitTextItem.getValueAsString());
            if (validate && CStringUtil.isEmpty(text)) {
                SimpleMessageDialog.openWarning("空间限制不能为空");
                selectPage(0);
                this.spaceLimitTextItem.focusInItem();
                return false;
            }
            tempUserInfo.setSpaceLimit(text);
        } else {
            tempUserInfo.setSpaceLimit("");
        }

        // Select values are copied as they are, including "<--DEFAULT-->"; the index table space
        // is set only when that select exists.
        tempUserInfo.setTableSpace(this.tableSpaceSelectItem.getValueAsString());
        if (indexSpaceSelectItem != null) {
            tempUserInfo.setIndexTableSpace(this.indexSpaceSelectItem.getValueAsString());
        }
        tempUserInfo.setHashAlgorithm(this.hashAlgorithmSelectItem.getValueAsString());
        tempUserInfo.setProfileName(this.profileSelectItem.getValueAsString());

        // Resource values are only trimmed; the digit key filter is what limits them to numbers.
        String text = CStringUtil.trimToEmpty(this.sessionPerUserTextItem.getValueAsString());
        tempUserInfo.setSessionPerUser(text);
        text = CStringUtil.trimToEmpty(this.connectIdleTimeTextItem.getValueAsString());
        tempUserInfo.setConnectIdleTime(text);
        text = CStringUtil.trimToEmpty(this.connectTimeTextItem.getValueAsString());
        tempUserInfo.setConnectTime(text);
        text = CStringUtil.trimToEmpty(this.failedLoginAttempsTextItem.getValueAsString());
        tempUserInfo.setFailedLoginAttemps(text);

        text = CStringUtil.trimToEmpty(this.passwordLifeTimeTextItem.getValueAsString());
        tempUserInfo.setPasswordLifeTime(text);
        text = CStringUtil.trimToEmpty(this.passwordResueTimeTextItem.getValueAsString());
        tempUserInfo.setPasswordReuseTime(text);
        text = CStringUtil.trimToEmpty(this.passwordResueMaxTextItem.getValueAsString());
        tempUserInfo.setPasswordReuseMax(text);
        text = CStringUtil.trimToEmpty(this.passwordLockTimeTextItem.getValueAsString());
        tempUserInfo.setPasswordLockTime(text);
        text = CStringUtil.trimToEmpty(this.passwordGraceTimeTextItem.getValueAsString());
        tempUserInfo.setPasswordGraceTime(text);

        text = CStringUtil.trimToEmpty(this.cpuPerSessionTextItem.getValueAsString());
        tempUserInfo.setCpuPerSession(text);
        text = CStringUtil.trimToEmpty(this.cpuPerCallTextItem.getValueAsString());
        tempUserInfo.setCpuPerCall(text);

        text = CStringUtil.trimToEmpty(this.readPerSessionTextItem.getValueAsString());
        tempUserInfo.setReadPerSession(text);
        text = CStringUtil.trimToEmpty(this.readPerCallTextItem.getValueAsString());
        tempUserInfo.setReadPerCall(text);

        text = CStringUtil.trimToEmpty(this.memSpaceTextItem.getValueAsString());
        tempUserInfo.setMemSpace(text);

        // The connection lists are rebuilt only with security on; otherwise tempUserInfo keeps the
        // lists it already held.
        if (security) {
            List<String> allowIpList = new ArrayList<>();
            List<String> unAllowIpList = new ArrayList<>();
            if (ipLimitTable.elementList != null && ipLimitTable.elementList.size() != 0) {
                for (Object element : ipLimitTable.elementList) {
                    ConnectionLimit model = (ConnectionLimit) element;
                    if (model.isAllow()) {
                        allowIpList.add(model.getIp());
                    } else {
                        unAllowIpList.add(model.getIp());
                    }
                }
            }
            tempUserInfo.setAllowIpList(allowIpList);
            tempUserInfo.setUnAllowIpList(unAllowIpList);

            List<String[]> allowDtList = new ArrayList<>();
            List<String[]> unAllowDtList = new ArrayList<>();
            if (dtLimitTable.elementList != null && dtLimitTable.elementList.size() != 0) {
                for (Object element : dtLimitTable.elementList) {
                    ConnectionLimit model = (ConnectionLimit) element;
                    if (model.isAllow()) {
                        // Each time range is stored as a two-entry array, start then end, the same
                        // layout initDtTv reads.
                        allowDtList.add(new String[] { model.getDt_start(), model.getDt_end() });
                    } else {
                        unAllowDtList.add(new String[] { model.getDt_start(), model.getDt_end() });
                    }
                }
            }
            tempUserInfo.setAllowDtList(allowDtList);
            tempUserInfo.setUnAllowDtList(unAllowDtList);
        }

        // A null element list leaves the previous rolePrivileges or sysPrivileges array in place.
        if (roleTable.elementList != null) {
            rolePrivileges = roleTable.elementList.toArray();
        }
        if (sysTable.elementList != null) {
            sysPrivileges = sysTable.elementList.toArray();
        }
        // cascade is set only when the object privilege page exists and the action is modify;
        // revoke action "0" makes it true.
        if (hasObjPrivPage() && actionType == 2) {
            cascade = revokeActionSelectItem.getValueAsString().equals("0");
        }
        return true;
    }
}
