/*
 * Wizard step for dminit parameters: it checks the parameter inputs, gives each init endpoint
 * SYSDBA login credentials, and compares the endpoints' init parameters. On leaving the page,
 * beforeNextPageShow validates the layout, then sets credentials, then compares every endpoint's
 * parameters with the first one's, and records the result in metaData as sameInitParam.
 * doCreatePageLayout must run before afterCurrentPageShow and beforeNextPageShow, because both use
 * the layout it creates.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard;

import com.norrolix.agent.plugin.deploy.model.DeployDBInitParam;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.List;

/**
 * Wizard page for dminit parameters; same checks as the data prepare page, but it only covers the
 * eps returned by getDeployEpsForInit.
 */
public class DeployDbInitPage extends CommonDeployPage {


    protected DeployInitParamLayout deployInitParamLayout;

    public DeployDbInitPage(Deploy deploy  ) {
        super("page_db_init",deploy );
        this.setTitle("初始化参数配置");
        this.setDescription("配置初始化(dminit)相关参数");
    }


    @Override
    public void beforeNextPageShow(final BooleanCallback callback ) {

        // Invalid input stops the step here, before any endpoint credentials are changed.
        if (!deployInitParamLayout.checkEditItem()) {
            callback.execute(false);
            return;
        }

        //授权ep的登录用户名和密码,SYSDBA 和 (sysdba的初始化密码或者默认密码)
        List<DeployEp> eps = metaData.getDeployEpsForInit();
        eps.forEach(ep->{
            ep.setLoginUserName("SYSDBA");
            // The login password comes from the endpoint's own user-password map under SYSDBA. If
            // that entry is missing or empty, the password falls back to "SYSDBA".
            String p = ep.getDeployDbInitParam().getUserPasswordMap().get("SYSDBA");
            ep.setLoginPassword(CStringUtil.isEmpty(p)?"SYSDBA":p);
        });


        // Zero or one endpoint leaves nothing to compare, so sameInitParam is recorded as true.
        // With three endpoints where the second differs, the dialog opens at i=1 and the third is
        // never checked.
        if(eps!=null && eps.size()>1 ) {
            DeployDBInitParam base = eps.get(0).getDeployDbInitParam();
            for (int i = 1; i < eps.size(); i++) {
                // Parameters are compared with equals, so the result depends on how
                // DeployDBInitParam defines equality.
                if (!base.equals(eps.get(i).getDeployDbInitParam())) {
                    // Recorded as false before the question, whatever the user answers.
                    metaData.setSameInitParam(false);
                    com.norrolix.dem.client.dialog.SimpleMessageDialog.openQuestion("存在不一致的库初始化参数,建议同一集群的实例使用相同的库初始化参数,是否忽略并进入下一步?",
                            new SimpleMessageDialog.CallBack() {
                                @Override
                                public void onButtonClick(String buttonName) {
                                    // Any answer other than "是", including closing the dialog,
                                    // blocks the next page.
                                    if("是".equals(buttonName)){
                                        callback.execute(true);
                                    }else {
                                        callback.execute(false);
                                    }

                                }
                            });
                    // The dialog callback alone completes this step; super.beforeNextPageShow is
                    // skipped.
                    return;
                }
            }
        }
        metaData.setSameInitParam(true);
        super.beforeNextPageShow(callback);
    }




    @Override
    public void afterCurrentPageShow() {
        deployInitParamLayout.init();

    }

    @Override
    protected void doCreatePageLayout(VLayout pageLayout) {

        // The layout is keyed by the deploy id as a string and shares this page's metaData.
        deployInitParamLayout = new DeployInitParamLayout(String.valueOf(deploy.getId()), metaData);
        pageLayout.addMember(deployInitParamLayout);

    }

}
