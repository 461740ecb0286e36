/*
 * Holds the deploy wizard step where database init parameters are edited for each endpoint. Before
 * moving on, it validates the edits, sets each endpoint's login to SYSDBA with that user's
 * configured password, then checks whether all endpoints share equal init parameters. It records
 * the result in metaData. A mismatch makes the user choose whether to continue. Otherwise control
 * passes to the superclass check.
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

public class DeployDataPreparePage extends CommonDeployPage {

    /**
     * Built in doCreatePageLayout, which must run before either page callback uses it.
     */
    protected DeployInitParamLayout deployInitParamLayout;

    protected DeployDataPreparePage(Deploy deploy) {
        super("page_data_prepare", deploy);
        this.setTitle("数据准备");
        this.setDescription("准备实例的数据,可以是新初始化的数据");

    }

    @Override
    public void beforeNextPageShow(final BooleanCallback callback ) {

        // Invalid edits stop navigation right away, before any endpoint is changed.
        if (!deployInitParamLayout.checkEditItem()) {
            callback.execute(false);
            return;
        }
        //授权ep的登录用户名和密码,SYSDBA 和 (sysdba的初始化密码或者默认密码)
        List<DeployEp> eps = metaData.getDeployEps();
        eps.forEach(ep->{
            ep.setLoginUserName("SYSDBA");
            // A missing or empty SYSDBA password in the init map falls back to the literal
            // "SYSDBA".
            String p = ep.getDeployDbInitParam().getUserPasswordMap().get("SYSDBA");
            ep.setLoginPassword(CStringUtil.isEmpty(p)?"SYSDBA":p);
        });

        // With two or more endpoints, each is compared with the first by equals, and the first
        // mismatch ends the loop.
        if(eps!=null && eps.size()>1 ) {
            DeployDBInitParam base = eps.get(0).getDeployDbInitParam();
            for (int i = 1; i < eps.size(); i++) {
                if (!base.equals(eps.get(i).getDeployDbInitParam())) {
                    metaData.setSameInitParam(false);
                    com.norrolix.dem.client.dialog.SimpleMessageDialog.openQuestion("存在不一致的库初始化参数,建议同一集群的实例使用相同的库初始化参数,是否忽略并进入下一步?",
                            new SimpleMessageDialog.CallBack() {
                                @Override
                                public void onButtonClick(String buttonName) {
                                    // Only the button named "是" continues; any other answer keeps
                                    // the user on this page.
                                    if("是".equals(buttonName)){
                                        callback.execute(true);
                                    }else {
                                        callback.execute(false);
                                    }

                                }
                            });
                    // The dialog now resolves the callback, so the superclass check is skipped.
                    return;
                }
            }
        }
        // Also reached with zero or one endpoint, since there is nothing to compare.
        metaData.setSameInitParam(true);
        super.beforeNextPageShow(callback);
    }

    @Override
    public void afterCurrentPageShow() {
        deployInitParamLayout.init();

    }

    @Override
    protected void doCreatePageLayout(VLayout pageLayout) {
        deployInitParamLayout = new DeployInitParamLayout(String.valueOf(deploy.getId()),metaData );
        pageLayout.addMember(deployInitParamLayout);
    }
}
