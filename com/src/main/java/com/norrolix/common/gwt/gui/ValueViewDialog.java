/*
 * Read-only dialog showing one string, presented according to type. SQL appears in a read-only
 * CodeMirror editor with line numbers. LOG puts each line in its own console div, and TEXT has its
 * newlines turned into line breaks. The type also chooses the value returned from getDialogSize.
 * The only button is OK, which destroys the dialog.
 */
package com.norrolix.common.gwt.gui;

import com.norrolix.common.codemirror.CodeMirror;
import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

public class ValueViewDialog extends CommonDialog
{
    /**
     * Type keys compared in the string switches; any other string falls to the default branch.
     */
    public static final String TYPE_SQL = "SQL";
    public static final String TYPE_LOG = "LOG";
    public static final String TYPE_TEXT = "TEXT";

    private String image;
    private String title;
    private String value;
    private String type;

    private CommonHTMLPane pane;
    private CodeMirror codeMirror;
    
    public static final String LOG_SEPARATOR = "\n";

    public ValueViewDialog(String image, String title, String value)
    {
        this(image, title, value, TYPE_TEXT);
    }

    /**
     * Maps the boolean onto the type keys: true gives SQL, false gives TEXT.
     */
    public ValueViewDialog(String image, String title, String value, boolean sql)
    {
        this(image, title, value, sql ? TYPE_SQL : TYPE_TEXT);
    }

    public ValueViewDialog(String image, String title, String value, String type)
    {
        super(3);
        this.setShowMaximizeButton(false);
        this.image = image;
        this.title = title;
        this.value = value;
        this.type = type;
    }

    @Override
    protected int getDialogSize()
    {
        // Switching on a String throws NullPointerException when type is null, so a type must
        // always be supplied. SQL and LOG return 2; TEXT and unknown types return 1.
        switch (type)
        {
        case TYPE_SQL:
        case TYPE_LOG:
            return 2;
        case TYPE_TEXT:
        default:
            return 1;
        }
    }

    @Override
    protected String getDialogImg()
    {
        return CStringUtil.trimToEmpty(image);
    }

    @Override
    protected String getDialogTitle()
    {
        return CStringUtil.trimToEmpty(title);
    }

    @Override
    protected void createDialogArea(final VLayout layout)
    {
        layout.setLayoutMargin(3);
        switch (type)
        {
        case TYPE_SQL:
            DynamicForm sqlForm = new DynamicForm();
            sqlForm.setWidth100();
            sqlForm.setHeight100();
            sqlForm.setNumCols(1);
            
            // The editor gets a freshly generated id along with the form and layout it belongs to.
            codeMirror = new CodeMirror(CIDGenerator.generate(), sqlForm, layout);
            codeMirror.setShowTitle(false);
            codeMirror.setReadOnly(true);
            codeMirror.setShowBorder(true);
            codeMirror.setShowLineNum(true);
            codeMirror.setText(value);
            sqlForm.setFields(codeMirror);
            layout.addMember(sqlForm);
            break;
        case TYPE_LOG:
            pane = new CommonHTMLPane();
            pane.setWidth100();
            pane.setHeight100();
            pane.setBorder("1px solid var(--theme_border_color_default)");
            // A null value leaves the log pane empty.
            if (value != null)
            {
                StringBuilder sb = new StringBuilder();
                // The value is split on LOG_SEPARATOR, and each piece is wrapped in its own
                // console div, one block per log line.
                for (String s : CStringUtil.splitString(value, LOG_SEPARATOR))
                {
                    sb.append("<div class=\"console\">").append(s).append("</div>");
                }
                pane.setContents(sb.toString());
            }
            layout.addMember(pane);
            break;
        case TYPE_TEXT:
            pane = new CommonHTMLPane();
            pane.setWidth100();
            pane.setHeight100();
            pane.setBorder("1px solid var(--theme_border_color_default)");
            if (value != null)
            {
                // The pane renders HTML, so newlines become <br/> to keep the line breaks; this
                // also overwrites the stored value.
                value = value.replace("\n", "<br/>");
            }
            pane.setContents(value);
            layout.addMember(pane);
            break;
        // Unknown types add nothing to the layout, leaving the dialog area empty.
        default:
            break;
        }
    }

    @Override
    protected void createButton(HLayout buttonLayout)
    {
        okButton = new CommonButton(getOKButtonTitle(), 0);
        okButton.setWidth(100);
        okButton.setHeight(25);
        okButton.focus();
        buttonLayout.setAlign(Alignment.RIGHT);
        buttonLayout.setLayoutMargin(5);

        // add button
        buttonLayout.addMember(okButton);

        // add click handler
        okButton.addClickHandler(new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                okPressed();
            }
        });
    }

    @Override
    protected void afterDraw()
    {
        // Focuses the dialog, then the HTML pane when there is one; the SQL view never creates a
        // pane.
        this.focus();
        // the SQL view has no HTML pane
        if (this.pane != null)
        {
            this.pane.focus();
        }
    }

    @Override
    protected void okPressed()
    {
        // OK only closes the dialog; nothing is returned to the caller.
        this.destroy();
    }
}
