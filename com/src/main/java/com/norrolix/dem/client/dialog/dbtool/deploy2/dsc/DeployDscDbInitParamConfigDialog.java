/*
 * Hosts a DeployInitParamLayout for the deployment's database init parameters and warns when the
 * deployment's endpoints carry different values. createDialogArea builds the layout from the
 * deploy id and the metadata, and initDialog fills it. checkFields first lets the layout validate
 * its items. It then compares each endpoint's init param with the first one's and records the
 * outcome through metaData.setSameInitParam.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy2.dsc;

import com.norrolix.agent.plugin.deploy.model.DeployDBInitParam;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.DeployInitParamLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.List;

/**
 * 初始化库参数配置对话框
 */
public class DeployDscDbInitParamConfigDialog extends BaseDialog {
    private DeployMetaData metaData;
    private DeployInitParamLayout deployInitParamLayout;

    public DeployDscDbInitParamConfigDialog(DeployMetaData metaData) {
        this.metaData = metaData;
    }

    @Override
    protected String getDialogTitle() {
        return "初始化库参数配置";
    }

    @Override
    protected int getDialogSize() {
        return 4;
    }

    @Override
    protected void createDialogArea(VLayout layout) {
        deployInitParamLayout = new DeployInitParamLayout(this.metaData.getDeployId(), metaData);
        layout.addMember(deployInitParamLayout);
    }

    @Override
    protected void initDialog() {
        deployInitParamLayout.init();
    }

    @Override
    protected boolean checkFields() {
        boolean initResult = deployInitParamLayout.checkEditItem();
        if (!initResult) {
            return false;
        }

        List<DeployEp> eps = metaData.getDeployEps();
        // Zero or one endpoints skip the comparison and count as consistent.
        if (eps != null && eps.size() > 1) {
            DeployDBInitParam base = eps.get(0).getDeployDbInitParam();
            int i = 1;
            // The loop stops at the first mismatch. For example, with three endpoints where the
            // second differs, i=1 raises the question and the third is never compared.
            while (i < eps.size()) {
                if (!base.equals(eps.get(i).getDeployDbInitParam())) {
                    // The flag is set before asking, so metaData holds false whether or not the
                    // user goes on.
                    metaData.setSameInitParam(false);
                    // 询问是否进入下一步
                    com.norrolix.dem.client.dialog.SimpleMessageDialog.openQuestion("存在不一致的库初始化参数,建议同一集群的实例使用相同的库初始化参数,是否忽略并进入下一步?", new SimpleMessageDialog.CallBack() {

                        @Override
                        public void onButtonClick(String buttonId) {
                            // The answer 是 goes straight to okPressed and skips super.checkFields.
                            // Any other button leaves the dialog open for editing.
                            if (("是").equals(buttonId)) {
                                disableButtonsAndShowWaiting();
                                okPressed();

                            }
                        }
                    });
                    // The method returns at once because the answer arrives later through the
                    // callback.
                    return false;
                }
                i++;
            }
        }
        metaData.setSameInitParam(true);
        return super.checkFields();
    }

    @Override
    protected void okPressed() {
        super.okPressed();
    }
}
