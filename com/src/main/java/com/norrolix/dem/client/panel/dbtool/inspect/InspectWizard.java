/*
 * Drives the inspection wizard around one shared Inspect, which every page reads through
 * getInspect. The pages run in the order config, summary, execute and report. A page listener
 * saves configuration pages before moving forward. The starting page is chosen from the Inspect's
 * running execution id and last result. Finishing either completes normally or, in redo mode,
 * sends the user back to the config page.
 */
package com.norrolix.dem.client.panel.dbtool.inspect;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.wizard.CommonConfigWizardPage;
import com.norrolix.common.gwt.gui.wizard.CommonWizard;
import com.norrolix.common.gwt.gui.wizard.IWizardContainer;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.common.gwt.gui.wizard.IWizardPageListener;
import com.norrolix.dem.client.model.dbtool.inspect.Inspect;
import com.smartgwt.client.util.BooleanCallback;

public class InspectWizard extends CommonWizard {

	public static final String CONFIG_PAGE = "Config";
	public static final String TASK_PAGE = "Task";
	public static final String SUMMARY_PAGE = "Summary";
	public static final String EXECUTE_PAGE = "Execute";
	public static final String REPORT_PAGE = "Report";

	/**
	 * Set by the report page, so the finish button restarts the inspection instead of closing.
	 */
	private boolean finishAsRedo = false;

	private Inspect inspect;

	public InspectWizard(Inspect inspect, InspectPanel inspectPanel) {
		super();
		this.inspect = inspect;
	}

	@Override
	public void setContainer(IWizardContainer wizardContainer) {
		super.setContainer(wizardContainer);
		// Clearing first keeps exactly one listener even if setContainer runs more than once.
		wizardContainer.clearWizardPageListeners();
		wizardContainer.addWizardPageListener(new IWizardPageListener() {

			@Override
			public void gotoPreviousPage(IWizardPage page, BooleanCallback callBack) {
				callBack.execute(true);
			}

			@Override
			public void gotoNextPage(IWizardPage page, final BooleanCallback callBack) {
				// Configuration pages save before advancing, and the navigation callback is passed
				// to savePage so moving on waits for the save result.
				if (page instanceof CommonConfigWizardPage) {
					((CommonConfigWizardPage) page).savePage(callBack);
				} else {
					callBack.execute(true);
				}
			};
		});
	}

	@Override
	public void addPages() {
		addPage(new InspectConfigPageV2());
		addPage(new InspectSummaryPage());
		addPage(new InspectExecutePage());
		addPage(new InspectReportPage());
	}

	@Override
	public void performFinish(BooleanCallback callback) {
		if (finishAsRedo) {
			// In redo mode the wizard jumps to the config page, resets the button title, and
			// answers false instead of true.
			getContainer().showPage(getPage(InspectWizard.CONFIG_PAGE));
			setFinishAsRedo(false);
			callback.execute(false);
		} else {
			callback.execute(true);
		}
	}

	@Override
	public IWizardPage getStartingPage() {
		// For example, a non-empty running id leads to the execute page; a successful last result
		// leads to the report page; a failed one leads to the execute page; and no result leads to
		// the default start.
		if (CStringUtil.isNotEmpty(inspect.getRunningExecuteId())) {
			return getPage(InspectWizard.EXECUTE_PAGE);
		} else if (inspect.getLastExecuteResult() != null && inspect.getLastExecuteResult().isSuccessful()) {
			return getPage(InspectWizard.REPORT_PAGE);
		} else if (inspect.getLastExecuteResult() != null && !inspect.getLastExecuteResult().isSuccessful()) {
			return getPage(InspectWizard.EXECUTE_PAGE);
		} else {
			return super.getStartingPage();
		}
	}

	public Inspect getInspect() {
		return inspect;
	}

	public boolean isFinishAsRedo() {
		return finishAsRedo;
	}

	public void setFinishAsRedo(boolean finishAsRedo) {
		// The title of button 2 (the finish button) follows the flag: "重新巡检" in redo mode, "完成"
		// otherwise.
		getContainer().getButton(2).setTitle(finishAsRedo ? "重新巡检" : "完成");
		this.finishAsRedo = finishAsRedo;
	}
}
