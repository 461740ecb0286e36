/*
 * Describes an external table's source: control flag, data file, directory, delimiter and row
 * terminator settings, error count and bad file.
 */
package dm.ndct;

import dm.OMG;

public class table_extn_info_t extends OMG {
public byte use_ctl_flag;
public String extn_tab_file;
public int extn_dir_name_len;
public String extn_dir_name;
public String delimiter;
public byte delimiter_len;
public boolean delimiter_hex_flag;
public boolean hex_flag;
public byte term_len;
public String row_term;
public int errors;
public  String   bad_file;
}
