/*
 * A SmartGWT dialog that edits, in bulk, the DPC deployment settings of the three endpoint kinds
 * MP, SP and BP: instance name prefixes, starting values for several port kinds, and RAFT group
 * name prefixes for SP and BP. Each setting is a checkbox paired with a text field, and only
 * checked settings are validated, stored and applied. creatInstNameAndPortItems builds the three
 * grouped forms, initDialog fills the text fields from the DeployDpcEpInitParam, checkFields
 * validates, and okPressed copies checked values into that parameter object while saving each
 * replaced prefix in a private field. applyParams then walks every endpoint of every mainframe,
 * swaps name prefixes and numbers ports through getPortNumber. The saved old prefixes are the
 * state shared by okPressed and applyParams, so applyParams depends on okPressed having run first.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy2.dpc;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployBP;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcEpInitParam;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployMP;
import com.norrolix.agent.plugin.deploy.model.dpc.DeploySP;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.DeployEpParamConfigDialog;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.HLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * DPC部署EP初始化参数对话框
 *
 */
public class DeployDpcEpParamConfigDialog extends DeployEpParamConfigDialog {
//mp
    protected CheckboxItem mpInstNamePrefixButton;
    /**
     * Text of the MP instance name prefix. When its box is checked it must be non-empty and at
     * most 128 characters after trimming, and the trimmed text becomes the new prefix.
     */
    protected TextItem mpInstNamePrefixText;
    /**
     * When checked, checkFields validates the MP starting PORT_NUM, okPressed stores it, and
     * applyParams renumbers each MP's instance port from it.
     */
    protected CheckboxItem mpInitPortButton;
    /**
     * Starting PORT_NUM for MP instances. It must parse as an int from 1024 to 65534 when its box
     * is checked.
     */
    protected TextItem mpInitPortText;
    /**
     * Controls the MP AP_PORT_NUM starting value. This port kind is numbered with its own set,
     * apart from the instance ports.
     */
    protected CheckboxItem mpInitApPortButton;
    /**
     * Starting AP_PORT_NUM for MP instances, held to the same 1024 to 65534 range as the other
     * ports.
     */
    protected TextItem mpInitApPortText;
    /**
     * Controls the MP_PORT starting value. Only the MP group has this setting.
     */
    protected CheckboxItem mpInitMpPortButton;
    /**
     * Starting MP_PORT for MP instances, held to the same numeric range as the other ports.
     */
    protected TextItem mpInitMpPortText;
    //sp
    protected CheckboxItem spInstNamePrefixButton;
    /**
     * Text of the SP instance name prefix, under the same empty and 128-character rules as the MP
     * prefix.
     */
    protected TextItem spInstNamePrefixText;
    protected CheckboxItem spInitPortButton;
    protected TextItem spInitPortText;
    protected CheckboxItem spInitApPortButton;
    protected TextItem spInitApPortText;
    /**
     * Controls renaming of each SP's RAFT group name in applyParams.
     */
    protected CheckboxItem spRaftNamePrefixButton;
    /**
     * New RAFT group prefix for SP endpoints. When its box is checked it must be non-empty and at
     * most 128 characters after trimming.
     */
    protected TextItem spRaftNamePrefixText;
    //bp
    protected CheckboxItem bpInstNamePrefixButton;
    /**
     * Text of the BP instance name prefix, under the same rules as the MP and SP prefixes.
     */
    protected TextItem bpInstNamePrefixText;
    protected CheckboxItem bpInitPortButton;
    protected TextItem bpInitPortText;
    protected CheckboxItem bpInitApPortButton;
    protected TextItem bpInitApPortText;
    /**
     * Controls renaming of each BP's RAFT group name in applyParams.
     */
    protected CheckboxItem bpRaftNamePrefixButton;
    /**
     * New RAFT group prefix for BP endpoints, validated like the SP one.
     */
    protected TextItem bpRaftNamePrefixText;
    /**
     * The MP prefix the init parameter held just before okPressed replaced it. It stays null until
     * okPressed runs with the MP prefix box checked, and applyParams compares existing instance
     * names against it.
     */
    private String oldMpInstNamePrefix = null;
    /**
     * The SP instance prefix saved by okPressed before being overwritten. It is read only when the
     * SP prefix box is checked.
     */
    private String oldSpInstNamePrefix = null;
    /**
     * The SP RAFT prefix saved by okPressed. applyParams matches each SP's RAFT group name against
     * it.
     */
    private String oldSpRaftNamePrefix = null;
    /**
     * The BP instance prefix saved by okPressed before being overwritten.
     */
    private String oldBpInstNamePrefix = null;
    /**
     * The BP RAFT prefix saved by okPressed. applyParams matches each BP's RAFT group name against
     * it.
     */
    private String oldBpRaftNamePrefix = null;

    /**
     * The metadata goes to the base dialog. applyParams later reads its mainframes through the
     * inherited metaData field.
     */
    public DeployDpcEpParamConfigDialog(DeployMetaData metaData) {
        super(metaData);
    }

    @Override
    protected int getDialogSize(){
        // Returns the size value the base dialog uses for this DPC variant.
        return 3;
    }
    /**
     * Builds three grouped sub-forms and returns each one wrapped in a CanvasItem, in MP, SP, BP
     * order. It assigns every box and text field that the other methods of this class read.
     */
    @Override
    protected List<FormItem> creatInstNameAndPortItems() {
        //mp
        mpInstNamePrefixButton = new CheckboxItem();
        // The title is not drawn beside the box, but checkFields puts it at the start of every
        // error message for this setting.
        mpInstNamePrefixButton.setTitle("实例名前缀");
        mpInstNamePrefixButton.setShowTitle(false);
        // Starting a row without ending it keeps the paired text field, added right after in
        // setFields, on the same row.
        mpInstNamePrefixButton.setStartRow(true);
        mpInstNamePrefixButton.setEndRow(false);
        // Checking the box enables the paired text field, and clearing it disables the field.
        // okPressed and applyParams only use a value when its box is checked.
        mpInstNamePrefixButton.addChangedHandler(new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                if (mpInstNamePrefixButton.getValueAsBoolean()) {
                    mpInstNamePrefixText.enable();
                } else {
                    mpInstNamePrefixText.disable();
                }
            }
        });
        // The text field takes the flexible middle column. Width "*" lets it stretch to fill that
        // column.
        mpInstNamePrefixText = new TextItem();
        mpInstNamePrefixText.setShowTitle(false);
        mpInstNamePrefixText.setWidth("*");
        mpInstNamePrefixText.setColSpan(1);

        // The same box-and-field pattern, here for the starting instance port of MP endpoints.
        mpInitPortButton = new CheckboxItem();
        mpInitPortButton.setTitle("PORT_NUM初始值");
        mpInitPortButton.setShowTitle(false);
        mpInitPortButton.setStartRow(true);
        mpInitPortButton.setEndRow(false);
        mpInitPortButton.addChangedHandler(new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                if (mpInitPortButton.getValueAsBoolean()) {
                    mpInitPortText.enable();
                } else {
                    mpInitPortText.disable();
                }
            }
        });
        mpInitPortText = new TextItem();
        mpInitPortText.setShowTitle(false);
        mpInitPortText.setWidth("*");
        mpInitPortText.setColSpan(1);


        // The same pattern for the starting AP_PORT_NUM of MP endpoints.
        mpInitApPortButton = new CheckboxItem();
        mpInitApPortButton.setTitle("AP_PORT_NUM初始值");
        mpInitApPortButton.setShowTitle(false);
        mpInitApPortButton.setStartRow(true);
        mpInitApPortButton.setEndRow(false);
        mpInitApPortButton.addChangedHandler(new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                if (mpInitApPortButton.getValueAsBoolean()) {
                    mpInitApPortText.enable();
                } else {
                    mpInitApPortText.disable();
                }
            }
        });
        mpInitApPortText = new TextItem();
        mpInitApPortText.setShowTitle(false);
        mpInitApPortText.setWidth("*");
        mpInitApPortText.setColSpan(1);

        // The MP_PORT setting. It takes the fourth row of the MP group, where the SP and BP groups
        // have their RAFT prefix.
        mpInitMpPortButton = new CheckboxItem();
        mpInitMpPortButton.setTitle("MP_PORT初始值");
        mpInitMpPortButton.setShowTitle(false);
        mpInitMpPortButton.setStartRow(true);
        mpInitMpPortButton.setEndRow(false);
        mpInitMpPortButton.addChangedHandler(new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                if (mpInitMpPortButton.getValueAsBoolean()) {
                    mpInitMpPortText.enable();
                } else {
                    mpInitMpPortText.disable();
                }
            }
        });
        mpInitMpPortText = new TextItem();
        mpInitMpPortText.setShowTitle(false);
        mpInitMpPortText.setWidth("*");
        mpInitMpPortText.setColSpan(1);
        // Each endpoint kind gets its own DynamicForm shown as a titled group, so its four
        // settings appear framed together.
        DynamicForm mpForm = new DynamicForm();
        mpForm.setGroupTitle("MP");
        mpForm.setIsGroup(true);
        // The border style is written as a raw attribute on the form's JavaScript config, giving
        // the group a 1px solid gray outline.
        com.smartgwt.client.util.JSOHelper.setAttribute(mpForm.getConfig(), "groupBorderCSS", "1px solid #969696");
        mpForm.setWidth100();
        mpForm.setNumCols(3);
        // Three columns: 170 pixels for the box, the flexible middle for the text field, and 30
        // pixels that these paired fields leave empty.
        mpForm.setColWidths("170", "*", "30");
        mpForm.setPadding(5);
        // Fields are listed as box and text pairs. Each box starts a row and does not end it, so
        // its text field stays on the same row.
        mpForm.setFields(mpInstNamePrefixButton, mpInstNamePrefixText, mpInitPortButton, mpInitPortText,
                mpInitApPortButton, mpInitApPortText, mpInitMpPortButton, mpInitMpPortText
        );
        // The form is wrapped first in an HLayout and then in a CanvasItem, so a whole sub-form
        // can stand as a single item in the parent form's list.
        HLayout mpLayout = new HLayout();
        mpLayout.setMembersMargin(2);
        mpLayout.addMember(mpForm);
        CanvasItem mpItem = new CanvasItem();
        mpItem.setWidth("*");
        mpItem.setShowTitle(false);
        // A span of 3 makes the group fill all three columns of the parent form.
        mpItem.setColSpan(3);
        mpItem.setCanvas(mpLayout);

        //sp
        spInstNamePrefixButton = new CheckboxItem();
        spInstNamePrefixButton.setTitle("实例名前缀");
        spInstNamePrefixButton.setShowTitle(false);
        spInstNamePrefixButton.setStartRow(true);
        spInstNamePrefixButton.setEndRow(false);
        spInstNamePrefixButton.addChangedHandler(new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                if (spInstNamePrefixButton.getValueAsBoolean()) {
                    spInstNamePrefixText.enable();
                } else {
                    spInstNamePrefixText.disable();
                }
            }
        });
        spInstNamePrefixText = new TextItem();
        spInstNamePrefixText.setShowTitle(false);
        spInstNamePrefixText.setWidth("*");
        spInstNamePrefixText.setColSpan(1);

        // The starting instance port for SP endpoints, numbered apart from the MP and BP ports.
        spInitPortButton = new CheckboxItem();
        spInitPortButton.setTitle("PORT_NUM初始值");
        spInitPortButton.setShowTitle(false);
        spInitPortButton.setStartRow(true);
        spInitPortButton.setEndRow(false);
        spInitPortButton.addChangedHandler(new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                if (spInitPortButton.getValueAsBoolean()) {
                    spInitPortText.enable();
                } else {
                    spInitPortText.disable();
                }
            }
        });
        spInitPortText = new TextItem();
        spInitPortText.setShowTitle(false);
        spInitPortText.setWidth("*");
        spInitPortText.setColSpan(1);


        // The starting AP_PORT_NUM for SP endpoints. applyParams writes it through a DeploySP
        // cast.
        spInitApPortButton = new CheckboxItem();
        spInitApPortButton.setTitle("AP_PORT_NUM初始值");
        spInitApPortButton.setShowTitle(false);
        spInitApPortButton.setStartRow(true);
        spInitApPortButton.setEndRow(false);
        spInitApPortButton.addChangedHandler(new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                if (spInitApPortButton.getValueAsBoolean()) {
                    spInitApPortText.enable();
                } else {
                    spInitApPortText.disable();
                }
            }
        });
        spInitApPortText = new TextItem();
        spInitApPortText.setShowTitle(false);
        spInitApPortText.setWidth("*");
        spInitApPortText.setColSpan(1);

        // When checked, applyParams renames each SP's RAFT group by swapping the old prefix for
        // the new one.
        spRaftNamePrefixButton = new CheckboxItem();
        spRaftNamePrefixButton.setTitle("RAFT组名前缀");
        spRaftNamePrefixButton.setShowTitle(false);
        spRaftNamePrefixButton.setStartRow(true);
        spRaftNamePrefixButton.setEndRow(false);
        spRaftNamePrefixButton.addChangedHandler(new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                if (spRaftNamePrefixButton.getValueAsBoolean()) {
                    spRaftNamePrefixText.enable();
                } else {
                    spRaftNamePrefixText.disable();
                }
            }
        });
        spRaftNamePrefixText = new TextItem();
        spRaftNamePrefixText.setShowTitle(false);
        spRaftNamePrefixText.setWidth("*");
        spRaftNamePrefixText.setColSpan(1);
        // Same group layout and column widths as the MP form, so the three groups line up.
        DynamicForm spForm = new DynamicForm();
        spForm.setGroupTitle("SP");
        spForm.setIsGroup(true);
        com.smartgwt.client.util.JSOHelper.setAttribute(spForm.getConfig(), "groupBorderCSS", "1px solid #969696");
        spForm.setWidth100();
        spForm.setNumCols(3);
        spForm.setColWidths("170", "*", "30");
        spForm.setPadding(5);
        spForm.setFields(spInstNamePrefixButton, spInstNamePrefixText, spInitPortButton, spInitPortText,
                spInitApPortButton, spInitApPortText, spRaftNamePrefixButton, spRaftNamePrefixText
        );
        HLayout spLayout = new HLayout();
        spLayout.setMembersMargin(2);
        spLayout.addMember(spForm);
        CanvasItem spItem = new CanvasItem();
        spItem.setWidth("*");
        spItem.setShowTitle(false);
        spItem.setColSpan(3);
        spItem.setCanvas(spLayout);

        //bp
        bpInstNamePrefixButton = new CheckboxItem();
        bpInstNamePrefixButton.setTitle("实例名前缀");
        bpInstNamePrefixButton.setShowTitle(false);
        bpInstNamePrefixButton.setStartRow(true);
        bpInstNamePrefixButton.setEndRow(false);
        bpInstNamePrefixButton.addChangedHandler(new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                if (bpInstNamePrefixButton.getValueAsBoolean()) {
                    bpInstNamePrefixText.enable();
                } else {
                    bpInstNamePrefixText.disable();
                }
            }
        });
        bpInstNamePrefixText = new TextItem();
        bpInstNamePrefixText.setShowTitle(false);
        bpInstNamePrefixText.setWidth("*");
        bpInstNamePrefixText.setColSpan(1);

        // The starting instance port for BP endpoints.
        bpInitPortButton = new CheckboxItem();
        bpInitPortButton.setTitle("PORT_NUM初始值");
        bpInitPortButton.setShowTitle(false);
        bpInitPortButton.setStartRow(true);
        bpInitPortButton.setEndRow(false);
        bpInitPortButton.addChangedHandler(new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                if (bpInitPortButton.getValueAsBoolean()) {
                    bpInitPortText.enable();
                } else {
                    bpInitPortText.disable();
                }
            }
        });
        bpInitPortText = new TextItem();
        bpInitPortText.setShowTitle(false);
        bpInitPortText.setWidth("*");
        bpInitPortText.setColSpan(1);

        // The starting AP_PORT_NUM for BP endpoints. applyParams writes it through a DeployBP
        // cast.
        bpInitApPortButton = new CheckboxItem();
        bpInitApPortButton.setTitle("AP_PORT_NUM初始值");
        bpInitApPortButton.setShowTitle(false);
        bpInitApPortButton.setStartRow(true);
        bpInitApPortButton.setEndRow(false);
        bpInitApPortButton.addChangedHandler(new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                if (bpInitApPortButton.getValueAsBoolean()) {
                    bpInitApPortText.enable();
                } else {
                    bpInitApPortText.disable();
                }
            }
        });
        bpInitApPortText = new TextItem();
        bpInitApPortText.setShowTitle(false);
        bpInitApPortText.setWidth("*");
        bpInitApPortText.setColSpan(1);
        // When checked, applyParams renames each BP's RAFT group by the prefix rule.
        bpRaftNamePrefixButton = new CheckboxItem();
        bpRaftNamePrefixButton.setTitle("RAFT组名前缀");
        bpRaftNamePrefixButton.setShowTitle(false);
        bpRaftNamePrefixButton.setStartRow(true);
        bpRaftNamePrefixButton.setEndRow(false);
        bpRaftNamePrefixButton.addChangedHandler(new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                if (bpRaftNamePrefixButton.getValueAsBoolean()) {
                    bpRaftNamePrefixText.enable();
                } else {
                    bpRaftNamePrefixText.disable();
                }
            }
        });
        bpRaftNamePrefixText = new TextItem();
        bpRaftNamePrefixText.setShowTitle(false);
        bpRaftNamePrefixText.setWidth("*");
        bpRaftNamePrefixText.setColSpan(1);
        // Same group layout as the MP and SP forms.
        DynamicForm bpForm = new DynamicForm();
        bpForm.setGroupTitle("BP");
        bpForm.setIsGroup(true);
        com.smartgwt.client.util.JSOHelper.setAttribute(bpForm.getConfig(), "groupBorderCSS", "1px solid #969696");
        bpForm.setWidth100();
        bpForm.setNumCols(3);
        bpForm.setColWidths("170", "*", "30");
        bpForm.setPadding(5);
        bpForm.setFields(bpInstNamePrefixButton, bpInstNamePrefixText, bpInitPortButton, bpInitPortText,
                bpInitApPortButton, bpInitApPortText, bpRaftNamePrefixButton, bpRaftNamePrefixText
        );
        HLayout bpLayout = new HLayout();
        bpLayout.setMembersMargin(2);
        bpLayout.addMember(bpForm);
        CanvasItem bpItem = new CanvasItem();
        bpItem.setWidth("*");
        bpItem.setShowTitle(false);
        bpItem.setColSpan(3);
        bpItem.setCanvas(bpLayout);
        // The caller gets the three group items in MP, SP, BP order.
        List<FormItem> items = new ArrayList<FormItem>();
        items.add(mpItem);
        items.add(spItem);
        items.add(bpItem);
        return items;
    }

    @Override
    protected void initDialog() {
        // The base dialog is initialized first, so the fields created in creatInstNameAndPortItems
        // exist before values are written into them.
        super.initDialog();
        // This cast requires that getDeployEpInitParam return a DeployDpcEpInitParam for this
        // dialog.
        DeployDpcEpInitParam p = (DeployDpcEpInitParam) getDeployEpInitParam();
        // Only the text fields are filled here. No box is set, so the loaded values are not
        // applied unless the user or allSelect checks their boxes.
        mpInstNamePrefixText.setValue(p.getMpInstNamePrefix());
        // The port fields receive the stored starting values, which checkFields later parses back
        // from the field text.
        mpInitPortText.setValue(p.getMpInitPort());
        mpInitApPortText.setValue(p.getMpInitApPort());
        mpInitMpPortText.setValue(p.getMpInitMpPort());
        spInstNamePrefixText.setValue(p.getSpInstNamePrefix());
        spInitPortText.setValue(p.getSpInitPort());
        spInitApPortText.setValue(p.getSpInitApPort());
        spRaftNamePrefixText.setValue(p.getSpRaftNamePrefix());
        bpInstNamePrefixText.setValue(p.getBpInstNamePrefix());
        bpInitPortText.setValue(p.getBpInitPort());
        bpInitApPortText.setValue(p.getBpInitApPort());
        bpRaftNamePrefixText.setValue(p.getBpRaftNamePrefix());
    }


    /**
     * Sets every box in the dialog, including the base dialog's work-directory boxes when they
     * exist, to the single given state.
     */
    @Override
    protected void allSelect(boolean allSelect) {
        // These work-directory boxes come from the base dialog and may not exist, so each one is
        // checked for null before use.
        if (winWorkDirButton != null) {
            winWorkDirButton.setValue(allSelect);
            // Calling setValue does not run the changed handler. The event is fired by hand so the
            // matching text field is enabled or disabled to match the box.
            winWorkDirButton.fireEvent(new ChangedEvent(winWorkDirButton.getJsObj()));
        }
        if (linuxWorkDirButton != null) {
            linuxWorkDirButton.setValue(allSelect);
            linuxWorkDirButton.fireEvent(new ChangedEvent(linuxWorkDirButton.getJsObj()));
        }
        //mp
        mpInstNamePrefixButton.setValue(allSelect);
        // Each box is set and then its event is fired. This keeps every text field's enabled state
        // in step with its box.
        mpInstNamePrefixButton.fireEvent(new ChangedEvent(mpInstNamePrefixButton.getJsObj()));
        mpInitPortButton.setValue(allSelect);
        mpInitPortButton.fireEvent(new ChangedEvent(mpInitPortButton.getJsObj()));
        mpInitApPortButton.setValue(allSelect);
        mpInitApPortButton.fireEvent(new ChangedEvent(mpInitApPortButton.getJsObj()));
        mpInitMpPortButton.setValue(allSelect);
        mpInitMpPortButton.fireEvent(new ChangedEvent(mpInitMpPortButton.getJsObj()));
        /* sp */
        spInstNamePrefixButton.setValue(allSelect);
        spInstNamePrefixButton.fireEvent(new ChangedEvent(spInstNamePrefixButton.getJsObj()));
        spInitPortButton.setValue(allSelect);
        spInitPortButton.fireEvent(new ChangedEvent(spInitPortButton.getJsObj()));
        spInitApPortButton.setValue(allSelect);
        spInitApPortButton.fireEvent(new ChangedEvent(spInitApPortButton.getJsObj()));
        spRaftNamePrefixButton.setValue(allSelect);
        spRaftNamePrefixButton.fireEvent(new ChangedEvent(spRaftNamePrefixButton.getJsObj()));
        /* bp */
        bpInstNamePrefixButton.setValue(allSelect);
        bpInstNamePrefixButton.fireEvent(new ChangedEvent(bpInstNamePrefixButton.getJsObj()));
        bpInitPortButton.setValue(allSelect);
        bpInitPortButton.fireEvent(new ChangedEvent(bpInitPortButton.getJsObj()));
        bpInitApPortButton.setValue(allSelect);
        bpInitApPortButton.fireEvent(new ChangedEvent(bpInitApPortButton.getJsObj()));
        bpRaftNamePrefixButton.setValue(allSelect);
        bpRaftNamePrefixButton.fireEvent(new ChangedEvent(bpRaftNamePrefixButton.getJsObj()));
    }

    @Override
    protected boolean checkNoSelect() {
        // Returns true only when the base check finds nothing selected and all twelve DPC boxes
        // are clear. If the base check already sees a selection, the && short-circuits and no DPC
        // box is read.
        if (super.checkNoSelect() && !mpInstNamePrefixButton.getValueAsBoolean() && !mpInitPortButton.getValueAsBoolean() &&
                !mpInitApPortButton.getValueAsBoolean() && !mpInitMpPortButton.getValueAsBoolean() &&
                !spInstNamePrefixButton.getValueAsBoolean() && !spInitPortButton.getValueAsBoolean() &&
                !spInitApPortButton.getValueAsBoolean() && !spRaftNamePrefixButton.getValueAsBoolean() &&
                !bpInstNamePrefixButton.getValueAsBoolean() && !bpInitPortButton.getValueAsBoolean() &&
                !bpInitApPortButton.getValueAsBoolean() && !bpRaftNamePrefixButton.getValueAsBoolean()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean checkFields() {
        // Base checks run first. Any failure there stops validation before the DPC settings are
        // looked at.
        if (!super.checkFields()) {
            return false;
        }
        // One variable serves every setting, and each branch overwrites it before use.
        String value = null;
        // Settings are checked in MP, SP, BP order. The first failure opens one error dialog and
        // returns false, so later settings are not reported in the same pass.
        if (mpInstNamePrefixButton.getValueAsBoolean()) {
            // Surrounding whitespace is trimmed before the checks, so a value of only spaces
            // counts as empty.
            value = CStringUtil.trimToEmpty(mpInstNamePrefixText.getValueAsString());
            if (CStringUtil.isEmpty(value)) {
                SimpleMessageDialog.openError(new StringBuilder(String.valueOf(mpInstNamePrefixButton.getTitle())).append("不能为空!").toString());
                return false;
            }
            // The 128 limit applies to the trimmed prefix.
            if (value.length() > 128) {
                SimpleMessageDialog.openError(new StringBuilder(String.valueOf(mpInstNamePrefixButton.getTitle())).append("长度不能超过128!").toString());
                return false;
            }
        }
        if (mpInitPortButton.getValueAsBoolean()) {
            value = CStringUtil.trimToEmpty(mpInitPortText.getValueAsString());
            if (CStringUtil.isEmpty(value)) {
                SimpleMessageDialog.openError(new StringBuilder(String.valueOf(mpInitPortButton.getTitle())).append("不能为空!").toString());
                return false;
            }
            // The -1 start value is never range-checked: the parse either replaces it, or the
            // catch returns first.
            int port = -1;
            try {
                // Non-numeric text and values outside the int range both land in the catch.
                port = Integer.valueOf(value);
            } catch (Exception e) {
                SimpleMessageDialog.openError(new StringBuilder(String.valueOf(mpInitPortButton.getTitle())).append("必须为有效的数值!").toString());
                return false;
            }
            // Ports from 1024 to 65534 inclusive are accepted.
            if (port < 1024 || port > 65534) {
                // For example, 80 and 65535 fail here, while 1024 and 65534 pass. " 8080 " also
                // passes because it was trimmed before parsing.
                SimpleMessageDialog.openError(new StringBuilder(String.valueOf(mpInitPortButton.getTitle())).append("的有效值范围为1024~65534!").toString());
                return false;
            }
        }
        // The MP AP_PORT_NUM follows the same empty, numeric and range rules as PORT_NUM.
        if (mpInitApPortButton.getValueAsBoolean()) {
            value = CStringUtil.trimToEmpty(mpInitApPortText.getValueAsString());
            if (CStringUtil.isEmpty(value)) {
                SimpleMessageDialog.openError(new StringBuilder(String.valueOf(mpInitApPortButton.getTitle())).append("不能为空!").toString());
                return false;
            }
            int port = -1;
            try {
                port = Integer.valueOf(value);
            } catch (Exception e) {
                SimpleMessageDialog.openError(new StringBuilder(String.valueOf(mpInitApPortButton.getTitle())).append("必须为有效的数值!").toString());
                return false;
            }
            if (port < 1024 || port > 65534) {
                SimpleMessageDialog.openError(new StringBuilder(String.valueOf(mpInitApPortButton.getTitle())).append("的有效值范围为1024~65534!").toString());
                return false;
            }
        }
        // MP_PORT follows the same three rules.
        if (mpInitMpPortButton.getValueAsBoolean()) {
            value = CStringUtil.trimToEmpty(mpInitMpPortText.getValueAsString());
            if (CStringUtil.isEmpty(value)) {
                SimpleMessageDialog.openError(new StringBuilder(String.valueOf(mpInitMpPortButton.getTitle())).append("不能为空!").toString());
                return false;
            }
            int port = -1;
            try {
                port = Integer.valueOf(value);
            } catch (Exception e) {
                SimpleMessageDialog.openError(new StringBuilder(String.valueOf(mpInitMpPortButton.getTitle())).append("必须为有效的数值!").toString());
                return false;
            }
            if (port < 1024 || port > 65534) {
                SimpleMessageDialog.openError(new StringBuilder(String.valueOf(mpInitMpPortButton.getTitle())).append("的有效值范围为1024~65534!").toString());
                return false;
            }
        }
        // The SP instance prefix has the same empty and 128-character rules as the MP prefix.
        if (spInstNamePrefixButton.getValueAsBoolean()) {
            value = CStringUtil.trimToEmpty(spInstNamePrefixText.getValueAsString());
            if (CStringUtil.isEmpty(value)) {
                SimpleMessageDialog.openError(new StringBuilder(String.valueOf(spInstNamePrefixButton.getTitle())).append("不能为空!").toString());
                return false;
            }
            if (value.length() > 128) {
                SimpleMessageDialog.openError(new StringBuilder(String.valueOf(spInstNamePrefixButton.getTitle())).append("长度不能超过128!").toString());
                return false;
            }
        }
        // The SP ports follow the same rules as the MP ports.
        if (spInitPortButton.getValueAsBoolean()) {
            value = CStringUtil.trimToEmpty(spInitPortText.getValueAsString());
            if (CStringUtil.isEmpty(value)) {
                SimpleMessageDialog.openError(new StringBuilder(String.valueOf(spInitPortButton.getTitle())).append("不能为空!").toString());
                return false;
            }
            int port = -1;
            try {
                port = Integer.valueOf(value);
            } catch (Exception e) {
                SimpleMessageDialog.openError(new StringBuilder(String.valueOf(spInitPortButton.getTitle())).append("必须为有效的数值!").toString());
                return false;
            }
            if (port < 1024 || port > 65534) {
                SimpleMessageDialog.openError(new StringBuilder(String.valueOf(spInitPortButton.getTitle())).append("的有效值范围为1024~65534!").toString());
                return false;
            }
        }
        if (spInitApPortButton.getValueAsBoolean()) {
            value = CStringUtil.trimToEmpty(spInitApPortText.getValueAsString());
            if (CStringUtil.isEmpty(value)) {
                SimpleMessageDialog.openError(new StringBuilder(String.valueOf(spInitApPortButton.getTitle())).append("不能为空!").toString());
                return false;
            }
            int port = -1;
            try {
                port = Integer.valueOf(value);
            } catch (Exception e) {
                SimpleMessageDialog.openError(new StringBuilder(String.valueOf(spInitApPortButton.getTitle())).append("必须为有效的数值!").toString());
                return false;
            }
            if (port < 1024 || port > 65534) {
                SimpleMessageDialog.openError(new StringBuilder(String.valueOf(spInitApPortButton.getTitle())).append("的有效值范围为1024~65534!").toString());
                return false;
            }
        }
        // RAFT prefixes are held to the same empty and 128-character rules as instance prefixes.
        if (spRaftNamePrefixButton.getValueAsBoolean()) {
            value = CStringUtil.trimToEmpty(spRaftNamePrefixText.getValueAsString());
            if (CStringUtil.isEmpty(value)) {
                SimpleMessageDialog.openError(new StringBuilder(String.valueOf(spRaftNamePrefixButton.getTitle())).append("不能为空!").toString());
                return false;
            }
            if (value.length() > 128) {
                SimpleMessageDialog.openError(new StringBuilder(String.valueOf(spRaftNamePrefixButton.getTitle())).append("长度不能超过128").toString());
                return false;
            }
        }
        // The BP prefix and port checks repeat the SP pattern.
        if (bpInstNamePrefixButton.getValueAsBoolean()) {
            value = CStringUtil.trimToEmpty(bpInstNamePrefixText.getValueAsString());
            if (CStringUtil.isEmpty(value)) {
                SimpleMessageDialog.openError(new StringBuilder(String.valueOf(bpInstNamePrefixButton.getTitle())).append("不能为空!").toString());
                return false;
            }
            if (value.length() > 128) {
                SimpleMessageDialog.openError(new StringBuilder(String.valueOf(bpInstNamePrefixButton.getTitle())).append("长度不能超过128").toString());
                return false;
            }
        }
        if (bpInitPortButton.getValueAsBoolean()) {
            value = CStringUtil.trimToEmpty(bpInitPortText.getValueAsString());
            if (CStringUtil.isEmpty(value)) {
                SimpleMessageDialog.openError(new StringBuilder(String.valueOf(bpInitPortButton.getTitle())).append("不能为空!").toString());
                return false;
            }
            int port = -1;
            try {
                port = Integer.valueOf(value);
            } catch (Exception e) {
                SimpleMessageDialog.openError(new StringBuilder(String.valueOf(bpInitPortButton.getTitle())).append("必须为有效的数值!").toString());
                return false;
            }
            if (port < 1024 || port > 65534) {
                SimpleMessageDialog.openError(new StringBuilder(String.valueOf(bpInitPortButton.getTitle())).append("的有效值范围为1024~65534!").toString());
                return false;
            }
        }
        if (bpInitApPortButton.getValueAsBoolean()) {
            value = CStringUtil.trimToEmpty(bpInitApPortText.getValueAsString());
            if (CStringUtil.isEmpty(value)) {
                SimpleMessageDialog.openError(new StringBuilder(String.valueOf(bpInitApPortButton.getTitle())).append("不能为空!").toString());
                return false;
            }
            int port = -1;
            try {
                port = Integer.valueOf(value);
            } catch (Exception e) {
                SimpleMessageDialog.openError(new StringBuilder(String.valueOf(bpInitApPortButton.getTitle())).append("必须为有效的数值!").toString());
                return false;
            }
            if (port < 1024 || port > 65534) {
                SimpleMessageDialog.openError(new StringBuilder(String.valueOf(bpInitApPortButton.getTitle())).append("的有效值范围为1024~65534!").toString());
                return false;
            }
        }
        // The BP RAFT prefix follows the same rules as the SP RAFT prefix.
        if (bpRaftNamePrefixButton.getValueAsBoolean()) {
            value = CStringUtil.trimToEmpty(bpRaftNamePrefixText.getValueAsString());
            if (CStringUtil.isEmpty(value)) {
                SimpleMessageDialog.openError(new StringBuilder(String.valueOf(bpRaftNamePrefixButton.getTitle())).append("不能为空!").toString());
                return false;
            }
            if (value.length() > 128) {
                SimpleMessageDialog.openError(new StringBuilder(String.valueOf(bpRaftNamePrefixButton.getTitle())).append("长度不能超过128").toString());
                return false;
            }
        }
        // Reached only when every checked setting passed. The text of unchecked settings is never
        // inspected, even if it is empty or invalid.
        return true;
    }

    @Override
    protected void okPressed() {
        // Checked settings are written into this parameter object, and unchecked ones keep their
        // stored values. applyParams reads the new values back through getDeployEpInitParam.
        DeployDpcEpInitParam epInitParam = (DeployDpcEpInitParam) getDeployEpInitParam();
        if (mpInstNamePrefixButton.getValueAsBoolean()) {
            // The previous prefix has to be captured before it is overwritten. applyParams uses it
            // to find the part of each existing name to replace. It is only captured when the box
            // is checked, and applyParams only reads it under the same condition.
            oldMpInstNamePrefix = epInitParam.getMpInstNamePrefix();
            epInitParam.setMpInstNamePrefix(CStringUtil.trimToEmpty(mpInstNamePrefixText.getValueAsString()));
        }
        if (mpInitPortButton.getValueAsBoolean()) {
            // The checkFields validation is assumed to have run already, so this parse does not
            // catch NumberFormatException. The value is trimmed the same way it was validated.
            epInitParam.setMpInitPort(Integer.valueOf(CStringUtil.trimToEmpty(mpInitPortText.getValueAsString())));
        }
        // The AP port is stored from the trimmed text, the same form that passed checkFields.
        if (mpInitApPortButton.getValueAsBoolean()) {
            epInitParam.setMpInitApPort(Integer.valueOf(CStringUtil.trimToEmpty(mpInitApPortText.getValueAsString())));
        }
        // MP_PORT is stored the same way.
        if (mpInitMpPortButton.getValueAsBoolean()) {
            epInitParam.setMpInitMpPort(Integer.valueOf(CStringUtil.trimToEmpty(mpInitMpPortText.getValueAsString())));
        }
        // The SP prefix follows the MP pattern: save the old value, then store the trimmed new
        // one.
        if (spInstNamePrefixButton.getValueAsBoolean()) {
            oldSpInstNamePrefix = epInitParam.getSpInstNamePrefix();
            epInitParam.setSpInstNamePrefix(CStringUtil.trimToEmpty(spInstNamePrefixText.getValueAsString()));
        }
        if (spInitPortButton.getValueAsBoolean()) {
            epInitParam.setSpInitPort(Integer.valueOf(CStringUtil.trimToEmpty(spInitPortText.getValueAsString())));
        }
        if (spInitApPortButton.getValueAsBoolean()) {
            epInitParam.setSpInitApPort(Integer.valueOf(CStringUtil.trimToEmpty(spInitApPortText.getValueAsString())));
        }
        // The old RAFT prefix is saved too, because applyParams needs it to find the part of each
        // RAFT group name to replace.
        if (spRaftNamePrefixButton.getValueAsBoolean()) {
            oldSpRaftNamePrefix = epInitParam.getSpRaftNamePrefix();
            epInitParam.setSpRaftNamePrefix(CStringUtil.trimToEmpty(spRaftNamePrefixText.getValueAsString()));
        }
        // The BP prefix, old value saved first.
        if (bpInstNamePrefixButton.getValueAsBoolean()) {
            oldBpInstNamePrefix = epInitParam.getBpInstNamePrefix();
            epInitParam.setBpInstNamePrefix(CStringUtil.trimToEmpty(bpInstNamePrefixText.getValueAsString()));
        }
        if (bpInitPortButton.getValueAsBoolean()) {
            epInitParam.setBpInitPort(Integer.valueOf(CStringUtil.trimToEmpty(bpInitPortText.getValueAsString())));
        }
        if (bpInitApPortButton.getValueAsBoolean()) {
            epInitParam.setBpInitApPort(Integer.valueOf(CStringUtil.trimToEmpty(bpInitApPortText.getValueAsString())));
        }
        // The BP RAFT prefix, old value saved first.
        if (bpRaftNamePrefixButton.getValueAsBoolean()) {
            oldBpRaftNamePrefix = epInitParam.getBpRaftNamePrefix();
            epInitParam.setBpRaftNamePrefix(CStringUtil.trimToEmpty(bpRaftNamePrefixText.getValueAsString()));
        }
        // All checked values are stored into the init parameter before the base class continues.
        // The saved old prefixes are therefore in place for applyParams.
        super.okPressed();

    }

    /**
     * Rewrites only the endpoint properties whose boxes are checked. Names get their prefix
     * swapped, and ports are given consecutive free numbers from the stored starting value.
     */
    @Override
    protected void applyParams() {
        // New prefixes and starting ports come from the init parameter, where okPressed put them,
        // and old prefixes come from the private fields.
        DeployDpcEpInitParam dmEpInitParams = (DeployDpcEpInitParam) getDeployEpInitParam();
        // The port sets are created fresh for each mainframe. Ports are therefore unique only
        // among endpoints of the same type and port kind on one host. Different hosts, or an MP
        // and an SP on the same host, can get the same number.
        for (DeployMainframe mainframe : metaData.getDeployMainframes()) {
            // The sets start empty, so ports endpoints already hold are not taken into account.
            // Only ports handed out earlier in this pass on the same mainframe are avoided.
            Set<Integer> mpPortSet = new HashSet<Integer>();
            Set<Integer> mpApPortSet = new HashSet<Integer>();
            Set<Integer> mpMpPortSet = new HashSet<Integer>();
            Set<Integer> spPortSet = new HashSet<Integer>();
            Set<Integer> spApPortSet = new HashSet<Integer>();
            Set<Integer> bpPortSet = new HashSet<Integer>();
            Set<Integer> bpApPortSet = new HashSet<Integer>();
            List<DeployEp> epList = mainframe.getEpList();
            // Endpoints are numbered in list order. With an initial PORT_NUM of 5236 and three MPs
            // on one host, the MPs get 5236, 5237 and 5238.
            for (int i = 0; i < epList.size(); i++) {
                DeployEp deployEp = epList.get(i);
                // Branches on endpoint type. Endpoints of any other type are left unchanged.
                if (deployEp.getEpType() == DeployEp.EpType.MP) {
					/* mp */// 实例名前缀
                    if (mpInstNamePrefixButton.getValueAsBoolean()) {
                        // The old prefix was saved in okPressed before the new one was stored.
                        // Only names that start with the old prefix are renamed. The rest of the
                        // name is kept, so with old prefix "MP", new prefix "X" and name "MP01",
                        // the result is "X01". Names that do not start with the old prefix are
                        // left unchanged.
                        int idx = deployEp.getInstName().indexOf(oldMpInstNamePrefix);
                        if (idx == 0) {
                            String newInstName = new StringBuilder(String.valueOf(dmEpInitParams.getMpInstNamePrefix())).append(deployEp.getInstName().substring(oldMpInstNamePrefix.length())).toString();
                            deployEp.setInstName(newInstName);
                            // The native instance name is set to the same value so the two names
                            // stay equal.
                            deployEp.setNativeInstName(newInstName);
                        }
                    }
                    // Every MP on this host starts from the same value, and getPortNumber makes
                    // them differ by skipping numbers already in mpPortSet.
                    if (mpInitPortButton.getValueAsBoolean()) {
                        int mpPort = getPortNumber(dmEpInitParams.getMpInitPort(), mpPortSet);
                        deployEp.setInstPort(mpPort);
                    }
                    // The cast to DeployMP depends on the type check above. The AP kind uses its
                    // own set, so an AP port can share a number with an instance port.
                    if (mpInitApPortButton.getValueAsBoolean()) {
                        int mpApPort = getPortNumber(dmEpInitParams.getMpInitApPort(), mpApPortSet);
                        ((DeployMP) deployEp).setApPortNum(mpApPort);
                    }
                    // MP_PORT is numbered in a third, separate set, with the same consecutive
                    // rule.
                    if (mpInitMpPortButton.getValueAsBoolean()) {
                        int mpMpPort = getPortNumber(dmEpInitParams.getMpInitMpPort(), mpMpPortSet);
                        ((DeployMP) deployEp).setMpPort(mpMpPort);
                    }
                } else if (deployEp.getEpType() == DeployEp.EpType.SP) {
					/* sp */// 实例名前缀
                    if (spInstNamePrefixButton.getValueAsBoolean()) {
                        // The same prefix swap as for MP, matched against the SP's old prefix.
                        int idx = deployEp.getInstName().indexOf(oldSpInstNamePrefix);
                        if (idx == 0) {
                            String newInstName = new StringBuilder(String.valueOf(dmEpInitParams.getSpInstNamePrefix())).append(deployEp.getInstName().substring(oldSpInstNamePrefix.length())).toString();
                            deployEp.setInstName(newInstName);
                            deployEp.setNativeInstName(newInstName);
                        }
                    }
                    // SP instance ports are numbered in their own set, separate from MP ports on
                    // the same host.
                    if (spInitPortButton.getValueAsBoolean()) {
                        int spPort = getPortNumber(dmEpInitParams.getSpInitPort(), spPortSet);
                        deployEp.setInstPort(spPort);
                    }
                    // The cast to DeploySP depends on the SP type check.
                    if (spInitApPortButton.getValueAsBoolean()) {
                        int spApPort = getPortNumber(dmEpInitParams.getSpInitApPort(), spApPortSet);
                        ((DeploySP) deployEp).setApPortNum(spApPort);
                    }
                    if (spRaftNamePrefixButton.getValueAsBoolean()) {
                        // The RAFT group name is renamed by the same prefix rule as the instance
                        // name, using the prefix saved in okPressed.
                        int idx = ((DeploySP) deployEp).getDeployRaft().getName().indexOf(oldSpRaftNamePrefix);
                        // Only a RAFT group name that begins with the old prefix is renamed. For
                        // example, old "R", new "G" and name "R3" give "G3", and other names are
                        // left as they were.
                        if (idx == 0) {
                            String newRaftName = new StringBuilder(String.valueOf(dmEpInitParams.getSpRaftNamePrefix())).append(((DeploySP) deployEp).getDeployRaft().getName().substring(oldSpRaftNamePrefix.length())).toString();
                            ((DeploySP) deployEp).getDeployRaft().setName(newRaftName);
                        }
                    }
                } else if (deployEp.getEpType() == DeployEp.EpType.BP) {
					/* bp */// 实例名前缀
                    if (bpInstNamePrefixButton.getValueAsBoolean()) {
                        // The same prefix swap, matched against the BP's old prefix.
                        int idx = deployEp.getInstName().indexOf(oldBpInstNamePrefix);
                        if (idx == 0) {
                            String newInstName = new StringBuilder(String.valueOf(dmEpInitParams.getBpInstNamePrefix())).append(deployEp.getInstName().substring(oldBpInstNamePrefix.length())).toString();
                            deployEp.setInstName(newInstName);
                            deployEp.setNativeInstName(newInstName);
                        }
                    }
                    // BP instance ports are numbered in their own set.
                    if (bpInitPortButton.getValueAsBoolean()) {
                        int bpPort = getPortNumber(dmEpInitParams.getBpInitPort(), bpPortSet);
                        deployEp.setInstPort(bpPort);
                    }
                    // The cast to DeployBP depends on the BP type check.
                    if (bpInitApPortButton.getValueAsBoolean()) {
                        int bpApPort = getPortNumber(dmEpInitParams.getBpInitApPort(), bpApPortSet);
                        ((DeployBP) deployEp).setApPortNum(bpApPort);
                    }
                    if (bpRaftNamePrefixButton.getValueAsBoolean()) {
                        // The RAFT group name is renamed by the same prefix rule as the instance
                        // name, using the prefix saved in okPressed.
                        int idx = ((DeployBP) deployEp).getDeployRaft().getName().indexOf(oldBpRaftNamePrefix);
                        // Same rule as for SP RAFT groups: the old prefix is replaced only at the
                        // start of the name.
                        if (idx == 0) {
                            String newRaftName = new StringBuilder(String.valueOf(dmEpInitParams.getBpRaftNamePrefix())).append(((DeployBP) deployEp).getDeployRaft().getName().substring(oldBpRaftNamePrefix.length())).toString();
                            ((DeployBP) deployEp).getDeployRaft().setName(newRaftName);
                        }
                    }
                }
            }
            // The base step runs once for each mainframe, after that mainframe's endpoints have
            // been updated.
            super.applyParams();
        }
    }

    /**
     * Returns the first port from init that is not yet in existNumbers, and records it there so
     * the next call on the same set skips it. The search climbs by one first; once it would pass
     * 65534, it goes back to init and descends instead. For example, init 65533 with {65533,
     * 65534} already taken tries 65534, then 65535. That is over the limit, so it resets to 65533,
     * finds it taken, and returns 65532. The ceiling 65534 matches the upper bound that
     * checkFields enforces.
     */
    private int getPortNumber(int init, Set<Integer> existNumbers) {
        // init值作为起始端口
        boolean isAscPort = true;
        // If init is not in the set it is returned at once, with no stepping.
        int i = init;
        // The set holds the numbers returned earlier for the same mainframe and port kind, since
        // applyParams creates it empty and only this method adds to it.
        while (existNumbers.contains(i)) {
            i = i + (isAscPort ? 1 : -1);
            // A port above 65534 is never handed out. Reaching it flips the direction for the rest
            // of this call, and the next loop test checks init again before stepping down.
            if (i > 65534) {
                isAscPort = false;
                i = init;
            }
        }
        // Recording the result makes the next call with the same set move past it. That gives
        // consecutive endpoints consecutive ports when nothing else blocks them.
        existNumbers.add(i);
        return i;
    }
}
