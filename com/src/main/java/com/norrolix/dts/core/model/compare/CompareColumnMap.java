/*
 * Pairs a source column with a destination column for data comparison, along with a checked flag.
 * Equality depends only on the two columns.
 */
package com.norrolix.dts.core.model.compare;

import com.norrolix.dts.core.model.BaseModel;
import com.norrolix.dts.core.model.Column;

public class CompareColumnMap extends BaseModel {
  private static final long serialVersionUID = 8510730029893768539L;
  /**
   * Starts true, so a new mapping counts as selected until setChecked(false) is called.
   */
  private boolean checked = true;// 是否勾选
  private Column source;
  private Column dest;

  public boolean isChecked() {
    return checked;
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
  }

  public Column getSource() {
    return source;
  }

  public void setSource(Column source) {
    this.source = source;
  }

  public Column getDest() {
    return dest;
  }

  public void setDest(Column dest) {
    this.dest = dest;
  }

  /**
   * The checked flag is left out, so two mappings with the same columns are equal whether or not
   * either one is selected.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Requires the exact same runtime class, so an instance of a subclass never equals a plain
    // CompareColumnMap.
    if (getClass() != obj.getClass())
      return false;
    // Source and dest are each compared null-safely; both must match for the mappings to be equal.
    CompareColumnMap other = (CompareColumnMap) obj;
    if (source == null) {
      if (other.source != null)
        return false;
    } else if (!source.equals(other.source)) {
      return false;
    }
    if (dest == null) {
      if (other.dest != null)
        return false;
    } else if (!dest.equals(other.dest)) {
      return false;
    }
    return true;
  }

}
