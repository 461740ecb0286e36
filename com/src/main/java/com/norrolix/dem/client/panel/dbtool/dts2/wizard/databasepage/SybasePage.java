/*
 * Adds a Sybase character-set combo box to the shared connection page and carries its value
 * through the session. createFormItems builds the combo, setFormItem places it between the
 * database refresh item and the button, and afterCurrentPageShow restores it from the previous
 * session. resetJdbcURL appends a charset parameter to the session's JDBC URL unless the choice is
 * empty or the default placeholder. It always records the choice in the session.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.model.dbtool.dts2.DtsHttpSession;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;

public class SybasePage extends BaseDatabasePage {

  private ComboBoxItem charsetBoxItem;

  public SybasePage(String pageName) {
    super(pageName);
  }

  @Override
  protected String getDatabaseProductName() {
    return "Sybase";
  }

  @Override
  protected int getDefaultPort() {
    return 5000;
  }

  @Override
  protected String getDefaultUserName() {
    return "sa";
  }

  @Override
  protected void createFormItems() {
    super.createFormItems();

    // The field is assigned only here, so createFormItems must run before setFormItem or
    // afterCurrentPageShow reads it; otherwise those methods get null.
    charsetBoxItem = new ComboBoxItem();
    charsetBoxItem.setTitle("字符集");
    charsetBoxItem.setColSpan(2);
    charsetBoxItem.setWidth("*");
    charsetBoxItem.setValueMap(getCharSetStrs());
    // With no saved value the combo shows DEFAULT_CHARSET, which is the first entry of
    // getCharSetStrs.
    charsetBoxItem.setDefaultToFirstOption(true);
  }

  /**
   * This placeholder is the first combo entry, and resetJdbcURL compares against it ignoring case
   * to mean "add no charset parameter".
   */
  private static final String DEFAULT_CHARSET = "<默认>";

  public String[] getCharSetStrs() {
    return new String[] { DEFAULT_CHARSET, "ascii_7", "big5", "big5hk", "cp034", "cp437", "cp500", "cp850", "cp852",
        "cp855", "cp857", "cp860", "cp863", "cp864", "cp866", "cp869", "cp874", "cp932", "cp936", "cp950", "cp1250",
        "cp1251", "cp1252", "cp1253", "cp1254", "cp1255", "cp1256", "cp1257", "cp1258", "deckanji", "eucgb", "eucjis",
        "eucksc", "ibm420", "ibm918", "iso_1", "iso88592", "iso88595", "iso88596", "iso88597", "iso88598", "iso88599",
        "iso15", "koi8", "mac", "mac_cyr", "mac_ee", "macgreek", "macturk", "sjis", "tis620", "utf8" };
  }

  @Override
  protected void setFormItem(DynamicForm form) {
    // Passing the form items in this order fixes their layout, with the charset combo after
    // refreshDbItem and before buttonItem.
    form.setItems(new FormItem[] { hostTextItem, portTextItem, userNameTextItem, passwordTextItem, databaseComboItem,
        refreshDbItem, charsetBoxItem, buttonItem, createDriverVersionItem() });
  }

  @Override
  public void afterCurrentPageShow() {
    // The charset is restored before the super call, so the base page runs its own show logic with
    // the combo already set to the earlier choice.
    DtsHttpSession oldSession = getSession();
    if (oldSession != null) {
      charsetBoxItem.setValue(oldSession.getCharSet());
    }
    super.afterCurrentPageShow();
  }

  @Override
  protected void resetJdbcURL(DtsHttpSession newSession) {
    String jdbcUrl = newSession.getJdbcURL();
    String charSet = charsetBoxItem.getValueAsString();
    // An empty choice or the default placeholder leaves the URL untouched.
    if (!CStringUtil.isEmpty(charSet) && !charSet.equalsIgnoreCase(DEFAULT_CHARSET)) {
      if (jdbcUrl.contains("?")) {
        jdbcUrl += "&charset=";
        jdbcUrl += charSet;
      } else {
        jdbcUrl += "?charset=";
        jdbcUrl += charSet;
      }
      newSession.setJdbcURL(jdbcUrl);
    }
    // The raw choice is stored even when it is the placeholder, so afterCurrentPageShow can show
    // it again later.
    newSession.setCharSet(charSet);
  }
}
