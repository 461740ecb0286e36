/*
 * Extends the base archive-ini wizard page with five integer settings for multi-replica
 * deployments: XMAL_HB_INTERVAL, RAFT_HB_INTERVAL, RAFT_VOTE_INTERVAL, RAFT_SELF_ID and
 * SELF_CENTER_ID. On show, it hides the timer items and fills in a missing vote interval or self
 * id on every endpoint. Selecting an endpoint copies its DmArchIni values into the fields. Leaving
 * a field range-checks the text and writes it back to the selected endpoint, or restores the
 * stored value if the check fails. saveEditItem replays those exit handlers before the base save,
 * and setParamValue and buildDmArchiniParams map the same five names to and from key/value params
 * ahead of the base ones.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.mcopy;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcEp;
import com.norrolix.agent.plugin.deploy.model.ini.DmArchIni;
import com.norrolix.agent.plugin.deploy.model.ini.Timer;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.common.gui.DirtyTextItem;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dbtool.deploy2.DeployApplyKVParam;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.DeployDmArchIniConfigPage;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.events.EditorExitEvent;
import com.smartgwt.client.widgets.form.fields.events.EditorExitHandler;

import java.util.ArrayList;
import java.util.List;

public class DeployMcopyDmArchIniConfigPage extends DeployDmArchIniConfigPage
{
    /**
     * Each editable field is paired with a static hint item that sits beside it on the same row
     * and shows the accepted range.
     */
    protected DirtyTextItem  xmlHbIntervalItem;
    protected StaticTextItem xmlHbIntervalHintItem;
    protected DirtyTextItem  raftHbIntervalItem;
    protected StaticTextItem raftHbIntervalHintItem;

    protected DirtyTextItem  raftVoteIntervalItem;
    protected StaticTextItem raftVoteIntervalHintItem;
    protected DirtyTextItem  raftSelfIdItem;
    protected StaticTextItem raftSelfIdHintItem;
    protected DirtyTextItem  selfCenterIdItem;
    protected StaticTextItem selfCenterIdHintItem;

    public DeployMcopyDmArchIniConfigPage(Deploy deploy)
    {
        super(deploy);
        setDescription("多副本BP配置归档信息");
    }

    /**
     * 工具函数。根据已存在的配置产生新的RAFT_VOTE_INTERVAL
     */
    protected int genRaftVoteInterval(List<? extends DeployEp> allEps, int start)
    {
        boolean exist = false;
        for (DeployEp deployEp : allEps)
        {
            if (start == deployEp.getDmArchIni().getRaftVoteInterval())
            {
                exist = true;
                break;
            }
        }
        if (exist)
        {
            start = start + 1000;
            if (start < 5 || start > 18000)
            {
                start = (start + 1) % 18000;
            }
            return genRaftVoteInterval(allEps, start);
        }
        else
        {
            return start;
        }
    }

    /**
     * Returns the first id, counting up by 1 from start, that no endpoint in allEps uses as
     * RAFT_SELF_ID. For example, with ids 0 and 1 taken and start 0, the result is 2.
     */
    protected int genRaftSelfId(List<? extends DeployEp> allEps, int start)
    {
        boolean exist = false;
        for (DeployEp deployEp : allEps)
        {
            if (start == deployEp.getDmArchIni().getRaftSelfId())
            {
                exist = true;
                break;
            }
        }
        if (exist)
        {
            start = start + 1;
            return genRaftSelfId(allEps, start);
        }
        else
        {
            return start;
        }
    }

    /**
     * Fills only unset values: a vote interval of 0 or a self id below 0. Each new value is stored
     * before the next endpoint is checked, so later endpoints see it and get a different one.
     * Three endpoints that all start at 0 interval and -1 id end up with 1000, 2000, 3000 and ids
     * 0, 1, 2.
     */
    protected void configDefaultRaftVoteInterval()
    {
        List<DeployEp> allEps = this.getDeployEps();
        for (DeployEp deployEp : allEps)
        {
            if (deployEp.getDmArchIni().getRaftVoteInterval() == 0)
            {
                deployEp.getDmArchIni().setRaftVoteInterval(genRaftVoteInterval(allEps, 1000));
            }
            if (deployEp.getDmArchIni().getRaftSelfId() < 0)
            {
                deployEp.getDmArchIni().setRaftSelfId(genRaftSelfId(allEps, 0));
            }
        }
    }

    @Override
    public void afterCurrentPageShow()
    {
        // The timer name and timer config items are hidden on this page, while the base class
        // still builds them.
        editorForm.hideItem(archTimerNameItem.getName());
        editorForm.hideItem(timerConifgItem.getName());
        // Defaults are filled before the base show logic runs, so whatever super reads or displays
        // already sees the generated values.
        configDefaultRaftVoteInterval();
        super.afterCurrentPageShow();
    }

    @Override
    protected List<DeployEp> getDeployEps()
    {
        // Endpoints come from the wizard's shared metaData, so defaults written here change the
        // same objects that the other wizard pages use.
        return metaData.getDeployEps();
    }

    @Override
    protected String getDisplayDmArchIniConfig(DeployEp deployEp, DmArchIni dmArchIni)
    {
        // Builds an HTML block that wraps long lines. The base ARCH_* values come first, then the
        // five multi-replica values as comma-separated NAME=value pairs.
        String value = new StringBuilder().append("<div style=\"word-wrap:break-word;\">").append("ARCH_DEST=")
                .append(dmArchIni.getArchDest()).append(getSeparatorStr()).append("ARCH_FILE_SIZE=")
                .append(dmArchIni.getArchFileSize()).append(getSeparatorStr()).append("ARCH_SPACE_LIMIT=")
                .append(dmArchIni.getArchSpaceLimit()).append(getSeparatorStr()).append("ARCH_FLUSH=")
                .append(dmArchIni.getArchFlushBufSize()).toString();
        value += ",XMAL_HB_INTERVAL=" + dmArchIni.getXmalHbInterval();
        value += ",RAFT_HB_INTERVAL=" + dmArchIni.getRaftHbInterval();
        value += ",RAFT_VOTE_INTERVAL=" + dmArchIni.getRaftVoteInterval();
        value += ",RAFT_SELF_ID=" + dmArchIni.getRaftSelfId();
        // A SELF_CENTER_ID of 0 or less is left out of the summary.
        if (dmArchIni.getSelfCenterId() > 0)
        {
            value += ",SELF_CENTER_ID=" + dmArchIni.getSelfCenterId();
        }

        // Custom overrides are read from the endpoint's own DmArchIni rather than the dmArchIni
        // argument, and are joined with ";" inside parentheses.
        if (deployEp.getDmArchIni().getModifyIniValueMap() != null
                && deployEp.getDmArchIni().getModifyIniValueMap().size() > 0)
        {
            value += ",自定义修改参数=(" + CStringUtil.convertMapToStr(deployEp.getDmArchIni().getModifyIniValueMap(), ";") + ")";
        }
        value += "</div>";
        return value;
    }

    @Override
    protected void selectionChanged()
    {
        super.selectionChanged();
        // The null is typed as String so that the call binds to the String overload of setValue; a
        // bare null literal would be ambiguous among the overloads.
        String nullStr = null;
        if (selectDeployEp != null)
        {
            // getDmArchIni is taken to return the selected endpoint's settings, the same object
            // the exit handlers later write to.
            DmArchIni dmArchIni = this.getDmArchIni();
            xmlHbIntervalItem.setValue(dmArchIni.getXmalHbInterval());
            raftHbIntervalItem.setValue(dmArchIni.getRaftHbInterval());
            raftVoteIntervalItem.setValue(dmArchIni.getRaftVoteInterval());
            raftSelfIdItem.setValue(dmArchIni.getRaftSelfId());
            selfCenterIdItem.setValue(dmArchIni.getSelfCenterId());
        }
        else
        {
            xmlHbIntervalItem.setValue(nullStr);
            raftHbIntervalItem.setValue(nullStr);
            raftVoteIntervalItem.setValue(nullStr);
            // With nothing selected, the three interval fields are cleared, while the id fields
            // show -1 and 0, the same values that count as unset or absent elsewhere on this page.
            raftSelfIdItem.setValue(-1);
            selfCenterIdItem.setValue(0);
        }
    }

    @Override
    protected List<FormItem> createEditItems()
    {
        // This page's items are added before the base class items, so the five fields appear above
        // the inherited ones in the form.
        List<FormItem> items = new ArrayList<>();
        xmlHbIntervalItem = new DirtyTextItem();
        xmlHbIntervalItem.setTitle("XMAL_HB_INTERVAL");
        xmlHbIntervalItem.setColSpan(1);
        xmlHbIntervalItem.setWidth("*");
        xmlHbIntervalItem.setStartRow(true);
        xmlHbIntervalItem.addBlurHandler(new EditorExitHandler()
        {

            @Override
            public void onEditorExit(EditorExitEvent event)
            {
                // Edits are ignored when no endpoint is selected. Otherwise a value in 1 to 600 is
                // stored and the endpoint is refreshed, and a -1 result means the text is
                // rejected, so the field is reset to the stored value.
                if (selectDeployEp != null)
                {
                    int xmlHbInterval = getIntergerValue(xmlHbIntervalItem, 1, 600);
                    if (xmlHbInterval != -1)
                    {
                        getDmArchIni().setXmalHbInterval(xmlHbInterval);
                        refreshEp();
                    }
                    else
                    {
                        xmlHbIntervalItem.setValue(getDmArchIni().getXmalHbInterval());
                    }
                }
            }
        });
        items.add(xmlHbIntervalItem);

        // The first argument of getHintStr is passed through unchanged; the last two give the same
        // bounds that the exit handler enforces.
        xmlHbIntervalHintItem = newHintItem(getHintStr(11, 1, 600));
        xmlHbIntervalHintItem.setColSpan(2);
        items.add(xmlHbIntervalHintItem);

        raftHbIntervalItem = new DirtyTextItem();
        raftHbIntervalItem.setTitle("RAFT_HB_INTERVAL");
        raftHbIntervalItem.setColSpan(1);
        raftHbIntervalItem.setWidth("*");
        raftHbIntervalItem.setStartRow(true);
        raftHbIntervalItem.addBlurHandler(new EditorExitHandler()
        {

            @Override
            public void onEditorExit(EditorExitEvent event)
            {
                if (selectDeployEp != null)
                {
                    // Accepted range is 5 to 1800. An invalid entry restores the endpoint's
                    // current RAFT_HB_INTERVAL instead of keeping the typed text.
                    int raftHbInterval = getIntergerValue(raftHbIntervalItem, 5, 1800);
                    if (raftHbInterval != -1)
                    {
                        getDmArchIni().setRaftHbInterval(raftHbInterval);
                        refreshEp();
                    }
                    else
                    {
                        raftHbIntervalItem.setValue(getDmArchIni().getRaftHbInterval());
                    }
                }
            }
        });
        items.add(raftHbIntervalItem);
        raftHbIntervalHintItem = newHintItem(getHintStr(12, 5, 1800));
        raftHbIntervalHintItem.setColSpan(2);
        items.add(raftHbIntervalHintItem);

        raftVoteIntervalItem = new DirtyTextItem();
        raftVoteIntervalItem.setTitle("RAFT_VOTE_INTERVAL");
        raftVoteIntervalItem.setColSpan(1);
        raftVoteIntervalItem.setWidth("*");
        raftVoteIntervalItem.setStartRow(true);
        raftVoteIntervalItem.addBlurHandler(new EditorExitHandler()
        {

            @Override
            public void onEditorExit(EditorExitEvent event)
            {
                // getVisible may return null, and only an explicit FALSE skips the handler, so a
                // field with no visibility set still commits its value.
                if (selectDeployEp != null && !Boolean.FALSE.equals(raftVoteIntervalItem.getVisible()))
                {
                    // Accepted range is 10 to 60000, wider than the 5 to 18000 band used when
                    // generating defaults.
                    int raftVoteInterval = getIntergerValue(raftVoteIntervalItem, 10, 60000);
                    if (raftVoteInterval != -1)
                    {
                        getDmArchIni().setRaftVoteInterval(raftVoteInterval);
                        refreshEp();
                    }
                    else
                    {
                        raftVoteIntervalItem.setValue(getDmArchIni().getRaftVoteInterval());
                    }
                }
            }
        });
        items.add(raftVoteIntervalItem);

        raftVoteIntervalHintItem = newHintItem(getHintStr(12, 10, 60000));
        raftVoteIntervalHintItem.setColSpan(2);
        items.add(raftVoteIntervalHintItem);

        raftSelfIdItem = new DirtyTextItem();
        raftSelfIdItem.setTitle("RAFT_SELF_ID");
        raftSelfIdItem.setColSpan(1);
        raftSelfIdItem.setWidth("*");
        raftSelfIdItem.setStartRow(true);
        raftSelfIdItem.addBlurHandler(new EditorExitHandler()
        {

            @Override
            public void onEditorExit(EditorExitEvent event)
            {
                if (selectDeployEp != null && !Boolean.FALSE.equals(raftSelfIdItem.getVisible()))
                {
                    // Accepted range is 0 to 31. Because 0 is valid, only the -1 result signals a
                    // rejected entry.
                    int raftSelfId = getIntergerValue(raftSelfIdItem, 0, 31);
                    if (raftSelfId != -1)
                    {
                        getDmArchIni().setRaftSelfId(raftSelfId);
                        refreshEp();
                    }
                    else
                    {
                        raftSelfIdItem.setValue(getDmArchIni().getRaftSelfId());
                    }
                }
            }
        });
        items.add(raftSelfIdItem);

        raftSelfIdHintItem = newHintItem("(0~31)");
        raftSelfIdHintItem.setColSpan(2);
        items.add(raftSelfIdHintItem);

        selfCenterIdItem = new DirtyTextItem();
        selfCenterIdItem.setTitle("SELF_CENTER_ID");
        selfCenterIdItem.setColSpan(1);
        selfCenterIdItem.setWidth("*");
        selfCenterIdItem.setStartRow(true);
        selfCenterIdItem.addBlurHandler(new EditorExitHandler()
        {

            @Override
            public void onEditorExit(EditorExitEvent event)
            {
                // The guard reads raftSelfIdItem's visibility, not selfCenterIdItem's, so this
                // field commits or skips together with the self id field.
                if (selectDeployEp != null && !Boolean.FALSE.equals(raftSelfIdItem.getVisible()))
                {
                    int selfCenterId = getIntergerValue(selfCenterIdItem, 0, 18);
                    // On a shadow DPC endpoint the center id is forced to 0. This also turns a
                    // rejected (-1) entry into 0, so a shadow endpoint always stores 0 here.
                    if (selectDeployEp instanceof DeployDpcEp && ((DeployDpcEp) selectDeployEp).isShadow())
                    {
                        selfCenterId = 0;
                    }
                    if (selfCenterId != -1)
                    {
                        getDmArchIni().setSelfCenterId(selfCenterId);
                        refreshEp();
                    }
                    else
                    {
                        selfCenterIdItem.setValue(getDmArchIni().getSelfCenterId());
                    }
                }
            }
        });
        items.add(selfCenterIdItem);

        selfCenterIdHintItem = newHintItem("(0~18)");
        selfCenterIdHintItem.setColSpan(2);
        items.add(selfCenterIdHintItem);

        items.addAll(super.createEditItems());
        return items;
    }

    @Override
    protected boolean saveEditItem()
    {
        // Typed text is only committed when a field is exited, so an exit event is fired on each
        // of the five fields. This validates and stores any value that was never exited before the
        // base save runs.
        xmlHbIntervalItem.fireEvent(new EditorExitEvent(xmlHbIntervalItem.getJsObj()));
        raftHbIntervalItem.fireEvent(new EditorExitEvent(raftHbIntervalItem.getJsObj()));
        raftVoteIntervalItem.fireEvent(new EditorExitEvent(raftVoteIntervalItem.getJsObj()));
        raftSelfIdItem.fireEvent(new EditorExitEvent(raftSelfIdItem.getJsObj()));
        selfCenterIdItem.fireEvent(new EditorExitEvent(selfCenterIdItem.getJsObj()));
        return super.saveEditItem();
    }

    @Override
    protected void setParamValue(DeployEp selectEp, DmArchIni dmArchIni, DeployApplyKVParam param)
    {
        // Each branch casts the param value to int, so the value must be numeric for these five
        // names.
        if (param.getParamName().equals("XMAL_HB_INTERVAL"))
        {
            dmArchIni.setXmalHbInterval((int) param.getParamValue());
        }
        else if (param.getParamName().equals("RAFT_HB_INTERVAL"))
        {
            dmArchIni.setRaftHbInterval((int) param.getParamValue());
        }
        else if (param.getParamName().equals("RAFT_VOTE_INTERVAL"))
        {
            dmArchIni.setRaftVoteInterval((int) param.getParamValue());
        }
        else if (param.getParamName().equals("RAFT_SELF_ID"))
        {
            dmArchIni.setRaftSelfId((int) param.getParamValue());
        }
        else if (param.getParamName().equals("SELF_CENTER_ID"))
        {
            // SELF_CENTER_ID is not applied to a shadow DPC endpoint, which keeps it consistent
            // with the exit handler forcing 0 there.
            if (!(selectEp instanceof DeployDpcEp) || !((DeployDpcEp) selectEp).isShadow())
            {
                dmArchIni.setSelfCenterId((int) param.getParamValue());
            }
        }
        else
        {
            // Names not handled here, such as the ARCH_* values, fall through to the base class.
            super.setParamValue(selectEp, dmArchIni, param);
        }
    }

    @Override
    protected List<DeployApplyKVParam> buildDmArchiniParams(DmArchIni dmArchIni, Timer timer)
    {
        // One param is built per field, with its value taken from dmArchIni and its dirty flag
        // taken from the matching form item. The five params are followed by the base class
        // params.
        List<DeployApplyKVParam> params = new ArrayList<>();
        DeployApplyKVParam param = new DeployApplyKVParam();
        param.setParamName("XMAL_HB_INTERVAL");
        param.setParamValue(dmArchIni.getXmalHbInterval());
        param.setDirty(xmlHbIntervalItem.isDirty());
        params.add(param);

        param = new DeployApplyKVParam();
        param.setParamName("RAFT_HB_INTERVAL");
        param.setParamValue(dmArchIni.getRaftHbInterval());
        param.setDirty(raftHbIntervalItem.isDirty());
        params.add(param);

        param = new DeployApplyKVParam();
        param.setParamName("RAFT_VOTE_INTERVAL");
        param.setParamValue(dmArchIni.getRaftVoteInterval());
        param.setDirty(raftVoteIntervalItem.isDirty());
        params.add(param);

        param = new DeployApplyKVParam();
        param.setParamName("RAFT_SELF_ID");
        param.setParamValue(dmArchIni.getRaftSelfId());
        param.setDirty(raftSelfIdItem.isDirty());
        params.add(param);

        param = new DeployApplyKVParam();
        param.setParamName("SELF_CENTER_ID");
        param.setParamValue(dmArchIni.getSelfCenterId());
        param.setDirty(selfCenterIdItem.isDirty());
        params.add(param);
        params.addAll(super.buildDmArchiniParams(dmArchIni, timer));
        return params;
    }

}
