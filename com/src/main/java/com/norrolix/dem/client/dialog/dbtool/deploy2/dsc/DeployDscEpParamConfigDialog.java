/*
 * Extends the endpoint parameter dialog with up to four extra port settings for DSC deployments:
 * ASM MAL, ASM DCR endpoint, CSS DCR endpoint and DCR check ports. Each setting is a checkbox
 * paired with a text field that the checkbox enables. The ASM pair is added only when the metadata
 * reports ASM. initDialog loads the stored initial values into the text fields, checkFields
 * validates every ticked value, and okPressed writes ticked values back into the shared
 * DeployDscEpInitParam. applyParams then gives each endpoint in metaData a distinct port of each
 * kind, starting from those initial values. initDialog, okPressed and applyParams do their own
 * work before calling the superclass version, while the other overrides call it first.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy2.dsc;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscEp;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscEpInitParam;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscMetaData;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.DeployEpParamConfigDialog;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/***
 * DSC 参数修改界面
 *
 */
public class DeployDscEpParamConfigDialog extends DeployEpParamConfigDialog {

    /**
     * asm mal初始值自动赋值
     */
    private CheckboxItem asmMalInitPortButton;
    /**
     * asm mal初始值text
     */
    private TextItem asmMalInitPortText;

    /**
     * asm dcr初始值自动赋值
     */
    private CheckboxItem asmDcrEpInitPortButton;
    /**
     * asm dcr初始值text
     */
    private TextItem asmDcrEpInitPortText;

    /**
     * css dcr初始值自动赋值
     */
    private CheckboxItem cssDcrEpInitPortButton;
    /**
     * css dcr初始值text
     */
    private TextItem cssDcrEpInitPortText;

    /**
     * dcr check初始值自动赋值
     */
    private CheckboxItem dcrCheckPortButton;
    /**
     * dcr check端口初始值text
     */
    private TextItem dcrCheckInitPortText;

    /**
     * metaData is later cast to DeployDscMetaData and its init params to DeployDscEpInitParam, so
     * it must be DSC metadata.
     */
    public DeployDscEpParamConfigDialog(DeployMetaData metaData) {
        super(metaData);
    }

    /**
     * The DSC port rows are appended after the base rows, so they come after them in the returned
     * list.
     */
    @Override
    protected List<FormItem> creatInstNameAndPortItems() {
        List<FormItem> items = super.creatInstNameAndPortItems();
        items.addAll(creatAsmAndCssItems());
        return items;
    }

    /**
     * Builds checkbox and text pairs, each checkbox starting a row with its text field beside it,
     * in the order ASM MAL, ASM DCR endpoint (both only when isAsm is true), CSS DCR endpoint, DCR
     * check. Creating the items also assigns the fields, so the ASM fields stay null when isAsm is
     * false and every later method checks for null.
     */
    protected List<FormItem> creatAsmAndCssItems() {
        List<FormItem> items = new ArrayList<FormItem>();

        //asm
        if (((DeployDscMetaData) metaData).isAsm()) {
            asmMalInitPortButton = new CheckboxItem();
            // The title is hidden on screen but checkFields still reads it to name the field in
            // its error messages.
            asmMalInitPortButton.setTitle("ASM MAL_PORT初始值");
            asmMalInitPortButton.setShowTitle(false);
            asmMalInitPortButton.setStartRow(true);
            asmMalInitPortButton.setEndRow(false);
            // Keeps the text field enabled only while the checkbox is ticked; allSelect fires this
            // handler explicitly after setting the value.
            asmMalInitPortButton.addChangedHandler(new ChangedHandler() {
                public void onChanged(ChangedEvent event) {
                    if (asmMalInitPortButton.getValueAsBoolean()) {
                        asmMalInitPortText.enable();
                    } else {
                        asmMalInitPortText.disable();
                    }
                }
            });

            asmMalInitPortText = new TextItem();
            asmMalInitPortText.setShowTitle(false);
            // A width of "*" lets the text field take the space left on the row after the
            // checkbox.
            asmMalInitPortText.setWidth("*");
            asmMalInitPortText.setColSpan(1);

            items.add(asmMalInitPortButton);
            items.add(asmMalInitPortText);

            asmDcrEpInitPortButton = new CheckboxItem();
            asmDcrEpInitPortButton.setTitle("ASM DCR_EP_PORT初始值");
            asmDcrEpInitPortButton.setShowTitle(false);
            asmDcrEpInitPortButton.setStartRow(true);
            asmDcrEpInitPortButton.setEndRow(false);
            asmDcrEpInitPortButton.addChangedHandler(new ChangedHandler() {
                public void onChanged(ChangedEvent event) {
                    if (asmDcrEpInitPortButton.getValueAsBoolean()) {
                        asmDcrEpInitPortText.enable();
                    } else {
                        asmDcrEpInitPortText.disable();
                    }
                }
            });

            asmDcrEpInitPortText = new TextItem();
            asmDcrEpInitPortText.setShowTitle(false);
            asmDcrEpInitPortText.setWidth("*");
            asmDcrEpInitPortText.setColSpan(1);

            items.add(asmDcrEpInitPortButton);
            items.add(asmDcrEpInitPortText);
        }

        //css
        cssDcrEpInitPortButton = new CheckboxItem();
        cssDcrEpInitPortButton.setTitle("CSS DCR_EP_PORT初始值");
        cssDcrEpInitPortButton.setShowTitle(false);
        cssDcrEpInitPortButton.setStartRow(true);
        cssDcrEpInitPortButton.setEndRow(false);
        cssDcrEpInitPortButton.addChangedHandler(new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                if (cssDcrEpInitPortButton.getValueAsBoolean()) {
                    cssDcrEpInitPortText.enable();
                } else {
                    cssDcrEpInitPortText.disable();
                }
            }
        });

        cssDcrEpInitPortText = new TextItem();
        cssDcrEpInitPortText.setShowTitle(false);
        cssDcrEpInitPortText.setWidth("*");
        cssDcrEpInitPortText.setColSpan(1);

        items.add(cssDcrEpInitPortButton);
        items.add(cssDcrEpInitPortText);

        //dcr check
        dcrCheckPortButton = new CheckboxItem();
        dcrCheckPortButton.setTitle("DCR_CHECK_PORT初始值");
        dcrCheckPortButton.setShowTitle(false);
        dcrCheckPortButton.setStartRow(true);
        dcrCheckPortButton.setEndRow(false);
        dcrCheckPortButton.addChangedHandler(new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                if (dcrCheckPortButton.getValueAsBoolean()) {
                    dcrCheckInitPortText.enable();
                } else {
                    dcrCheckInitPortText.disable();
                }
            }
        });

        dcrCheckInitPortText = new TextItem();
        dcrCheckInitPortText.setShowTitle(false);
        dcrCheckInitPortText.setWidth("*");
        dcrCheckInitPortText.setColSpan(1);

        items.add(dcrCheckPortButton);
        items.add(dcrCheckInitPortText);

        return items;
    }


    /**
     * Ticks or unticks every DSC checkbox that exists. It then fires a ChangedEvent on each one,
     * so that checkbox's handler enables or disables the paired text field to match the new value.
     */
    @Override
    protected void allSelect(boolean b) {
        super.allSelect(b);
        if (asmMalInitPortButton != null) {
            asmMalInitPortButton.setValue(b);
            asmMalInitPortButton.fireEvent(new ChangedEvent(asmMalInitPortButton.getJsObj()));
        }

        if (asmDcrEpInitPortButton != null) {
            asmDcrEpInitPortButton.setValue(b);
            asmDcrEpInitPortButton.fireEvent(new ChangedEvent(asmDcrEpInitPortButton.getJsObj()));
        }

        if (cssDcrEpInitPortButton != null) {
            cssDcrEpInitPortButton.setValue(b);
            cssDcrEpInitPortButton.fireEvent(new ChangedEvent(cssDcrEpInitPortButton.getJsObj()));
        }

        if (dcrCheckPortButton != null) {
            dcrCheckPortButton.setValue(b);
            dcrCheckPortButton.fireEvent(new ChangedEvent(dcrCheckPortButton.getJsObj()));
        }

    }

    @Override
    protected void initDialog() {
        // These checkboxes are inherited; only their titles change here, and they may be null,
        // hence the checks.
        if (dbInitPortButton != null) {
            dbInitPortButton.setTitle("PORT_NUM初始值");
        }

        if (malInitPortButton != null) {
            malInitPortButton.setTitle("MAL_PORT初始值");
        }

        // The stored initial values go into the text fields before super.initDialog runs; the cast
        // throws ClassCastException if the init params are not DSC ones.
        DeployDscEpInitParam epInitParam = (DeployDscEpInitParam) (metaData.getDeployEpInitParams());
        if (asmDcrEpInitPortText != null) {
            asmDcrEpInitPortText.setValue(epInitParam.getAsmDcrEpInitPort());
        }
        if (asmMalInitPortText != null) {
            asmMalInitPortText.setValue(epInitParam.getAsmMalInitPort());
        }
        if (cssDcrEpInitPortText != null) {
            cssDcrEpInitPortText.setValue(epInitParam.getCssDcrEpInitPort());
        }
        if (dcrCheckInitPortText != null) {
            dcrCheckInitPortText.setValue(epInitParam.getDcrCheckInitPort());
        }
        super.initDialog();
    }

    /**
     * Returns true only when the base check reports nothing selected and each DSC checkbox is
     * absent or unticked. For example, with isAsm false the two ASM checkboxes are null and count
     * as unticked, so ticking only DCR check makes this false.
     */
    @Override
    protected boolean checkNoSelect() {
        if ((super.checkNoSelect()) && (asmMalInitPortButton == null || (!asmMalInitPortButton.getValueAsBoolean()))
                && (asmDcrEpInitPortButton == null || (!asmDcrEpInitPortButton.getValueAsBoolean()))
                && (cssDcrEpInitPortButton == null || (!cssDcrEpInitPortButton.getValueAsBoolean()))
                && (dcrCheckPortButton == null || (!dcrCheckPortButton.getValueAsBoolean()))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs the base checks first. Then each ticked DSC field, in order ASM MAL, ASM DCR endpoint,
     * CSS DCR endpoint, DCR check, must be non-empty after trimming, parse as an int and lie in
     * 1024..65534. The first failure opens an error naming the checkbox title and returns false;
     * unticked or absent fields are skipped.
     */
    @Override
    protected boolean checkFields() {
        //基类输入值检查
        if (!super.checkFields()) {
            return false;
        }

        String value = "";
        //asmMalInitPortText
        if (asmMalInitPortButton != null && asmMalInitPortButton.getValueAsBoolean()) {
            value = CStringUtil.trimToEmpty(asmMalInitPortText.getValueAsString());
            if (CStringUtil.isEmpty(value)) {
                SimpleMessageDialog.openError(asmMalInitPortButton.getTitle() + "不能为空!");
                return false;
            }

            int asmMalInitPort = -1;
            try {
                // Integer.valueOf throws NumberFormatException on text such as "52a6" or a number
                // beyond int range; the catch turns that into an error message.
                asmMalInitPort = Integer.valueOf(value);
            } catch (Exception e) {
                SimpleMessageDialog.openError(asmMalInitPortButton.getTitle() + "必须为有效的数值!");
                return false;
            }

            // Both bounds are inclusive: 1024 and 65534 pass, 1023 and 65535 fail.
            if ((asmMalInitPort < 1024) || (asmMalInitPort > 65534)) {
                SimpleMessageDialog.openError(asmMalInitPortButton.getTitle() + "的有效值范围为1024~65534!");
                return false;
            }
        }

        //asmDcrEpInitPortText
        if (asmDcrEpInitPortButton != null && asmDcrEpInitPortButton.getValueAsBoolean()) {
            value = CStringUtil.trimToEmpty(asmDcrEpInitPortText.getValueAsString());
            if (CStringUtil.isEmpty(value)) {
                SimpleMessageDialog.openError(asmDcrEpInitPortButton.getTitle() + "不能为空!");
                return false;
            }

            int asmDcrEpInitPort = -1;
            try {
                asmDcrEpInitPort = Integer.valueOf(value);
            } catch (Exception e) {
                SimpleMessageDialog.openError(asmDcrEpInitPortButton.getTitle() + "必须为有效的数值!");
                return false;
            }

            if ((asmDcrEpInitPort < 1024) || (asmDcrEpInitPort > 65534)) {
                SimpleMessageDialog.openError(asmDcrEpInitPortButton.getTitle() + "的有效值范围为1024~65534!");
                return false;
            }
        }

        //cssDcrEpInitPortText
        if (cssDcrEpInitPortButton != null && cssDcrEpInitPortButton.getValueAsBoolean()) {
            value = CStringUtil.trimToEmpty(cssDcrEpInitPortText.getValueAsString());
            if (CStringUtil.isEmpty(value)) {
                SimpleMessageDialog.openError(cssDcrEpInitPortButton.getTitle() + "不能为空!");
                return false;
            }

            int cssDcrEpInitPort = -1;
            try {
                cssDcrEpInitPort = Integer.valueOf(value);
            } catch (Exception e) {
                SimpleMessageDialog.openError(cssDcrEpInitPortButton.getTitle() + "必须为有效的数值!");
                return false;
            }

            if ((cssDcrEpInitPort < 1024) || (cssDcrEpInitPort > 65534)) {
                SimpleMessageDialog.openError(cssDcrEpInitPortButton.getTitle() + "的有效值范围为1024~65534!");
                return false;
            }
        }

        //dcrCheckInitPortText
        if (dcrCheckPortButton != null && dcrCheckPortButton.getValueAsBoolean()) {
            value = CStringUtil.trimToEmpty(dcrCheckInitPortText.getValueAsString());
            if (CStringUtil.isEmpty(value)) {
                SimpleMessageDialog.openError(dcrCheckPortButton.getTitle() + "不能为空!");
                return false;
            }

            int cssDcrEpUdpInitPort = -1;
            try {
                cssDcrEpUdpInitPort = Integer.valueOf(value);
            } catch (Exception e) {
                SimpleMessageDialog.openError(dcrCheckPortButton.getTitle() + "必须为有效的数值!");
                return false;
            }

            if ((cssDcrEpUdpInitPort < 1024) || (cssDcrEpUdpInitPort > 65534)) {
                SimpleMessageDialog.openError(dcrCheckPortButton.getTitle() + "的有效值范围为1024~65534!");
                return false;
            }
        }

        return true;
    }

    /**
     * Copies each ticked DSC value into the shared init params before super.okPressed runs;
     * unticked fields leave their stored value unchanged. Integer.valueOf throws on non-numeric
     * text, so this step relies on the text having already passed a numeric check such as the one
     * in checkFields.
     */
    @Override
    protected void okPressed() {
        DeployDscEpInitParam epInitParam = (DeployDscEpInitParam) (metaData.getDeployEpInitParams());
        if (asmMalInitPortButton != null && asmMalInitPortButton.getValueAsBoolean()) {
            epInitParam.setAsmMalInitPort(Integer.valueOf(
                    CStringUtil.trimToEmpty(asmMalInitPortText.getValueAsString())));
        }
        if (asmDcrEpInitPortButton != null && asmDcrEpInitPortButton.getValueAsBoolean()) {
            epInitParam.setAsmDcrEpInitPort(Integer.valueOf(
                    CStringUtil.trimToEmpty(asmDcrEpInitPortText.getValueAsString())));
        }
        if (cssDcrEpInitPortButton != null && cssDcrEpInitPortButton.getValueAsBoolean()) {
            epInitParam.setCssDcrEpInitPort(Integer.valueOf(
                    CStringUtil.trimToEmpty(cssDcrEpInitPortText.getValueAsString())));
        }
        if (dcrCheckPortButton != null && dcrCheckPortButton.getValueAsBoolean()) {
            epInitParam.setDcrCheckInitPort(Integer.valueOf(
                    CStringUtil.trimToEmpty(dcrCheckInitPortText.getValueAsString())));
        }
        super.okPressed();
    }

    /**
     * Gives every endpoint a port of each ticked kind. Each kind starts from its initial value and
     * takes the next one not yet handed out in this call, and each kind keeps its own set, so the
     * kinds are allocated independently. Example: an ASM MAL initial value of 5236 with three
     * endpoints gives 5236, 5237 and 5238 in list order.
     */
    @Override
    protected void applyParams() {
        DeployDscEpInitParam dmEpInitParams = (DeployDscEpInitParam) (metaData.getDeployEpInitParams());

        //asm
        Set<Integer> asmMalInitPortSet = new HashSet<Integer>();
        Set<Integer> asmDcrInitPortSet = new HashSet<Integer>();

        //css
        Set<Integer> cssDcrInitPortSet = new HashSet<Integer>();
        Set<Integer> cssUdpInitPortSet = new HashSet<Integer>();

        // Each endpoint is cast to DeployDscEp, so the list must hold only DSC endpoints.
        List<DeployEp> epList = metaData.getDeployEps();
        for (int i = 0; i < epList.size(); i++) {
            DeployDscEp deployEp = (DeployDscEp) epList.get(i);

            //asm mal port
            if (asmMalInitPortButton != null && asmMalInitPortButton.getValueAsBoolean()) {
                boolean isAscPort = true;
                int asmMalInitPort = dmEpInitParams.getAsmMalInitPort();
                // Walks up from the initial value past ports already taken. Past 65534 it turns
                // around, undoing 65535 back to 65534 and then walking down. Example: initial
                // 65533 with 65533 and 65534 taken goes 65534, 65535, back to 65534, 65533, then
                // stops at 65532.
                while (asmMalInitPortSet.contains(asmMalInitPort)) {
                    asmMalInitPort += isAscPort ? 1 : -1;
                    if (asmMalInitPort > 65534) {
                        //反向开始
                        isAscPort = false;
                        asmMalInitPort += isAscPort ? 1 : -1;
                    }
                }
                // Recording the port makes later endpoints skip it.
                asmMalInitPortSet.add(asmMalInitPort);
                deployEp.setAsmMalPort(asmMalInitPort);
            }

            //asm dcr ep port
            if (asmDcrEpInitPortButton != null && asmDcrEpInitPortButton.getValueAsBoolean()) {
                // Same walk as for the ASM MAL port, using its own set.
                boolean isAscPort = true;
                int asmDcrEpInitPort = dmEpInitParams.getAsmDcrEpInitPort();
                while (asmDcrInitPortSet.contains(asmDcrEpInitPort)) {
                    asmDcrEpInitPort += isAscPort ? 1 : -1;
                    if (asmDcrEpInitPort > 65534) {
                        //反向开始
                        isAscPort = false;
                        asmDcrEpInitPort += isAscPort ? 1 : -1;
                    }
                }
                asmDcrInitPortSet.add(asmDcrEpInitPort);
                deployEp.setAsmDcrEpPort(asmDcrEpInitPort);
            }

            //css dcr ep port
            if (cssDcrEpInitPortButton != null && cssDcrEpInitPortButton.getValueAsBoolean()) {
                // Same walk again, with the CSS DCR endpoint set.
                boolean isAscPort = true;
                int cssDcrEpInitPort = dmEpInitParams.getCssDcrEpInitPort();
                while (cssDcrInitPortSet.contains(cssDcrEpInitPort)) {
                    cssDcrEpInitPort += isAscPort ? 1 : -1;
                    if (cssDcrEpInitPort > 65534) {
                        //反向开始
                        isAscPort = false;
                        cssDcrEpInitPort += isAscPort ? 1 : -1;
                    }
                }
                cssDcrInitPortSet.add(cssDcrEpInitPort);
                deployEp.setCssDcrEpPort(cssDcrEpInitPort);
            }

            //dcr check port
            if (dcrCheckPortButton != null && dcrCheckPortButton.getValueAsBoolean()) {
                // Same walk, tracked in cssUdpInitPortSet, which only this DCR check block uses.
                boolean isAscPort = true;
                int dcrCheckInitPort = dmEpInitParams.getDcrCheckInitPort();
                while (cssUdpInitPortSet.contains(dcrCheckInitPort)) {
                    dcrCheckInitPort += isAscPort ? 1 : -1;
                    if (dcrCheckInitPort > 65534) {
                        //反向开始
                        isAscPort = false;
                        dcrCheckInitPort += isAscPort ? 1 : -1;
                    }
                }
                cssUdpInitPortSet.add(dcrCheckInitPort);
                deployEp.setDcrCheckPort(dcrCheckInitPort);
            }
        }

        // The base step runs after every endpoint has its DSC ports set.
        super.applyParams();
    }
}
