/*
 * Record for one trigger: name and ids, definition text, flags, an events int and create_time,
 * plus an info object. Its nested classes split the details kept under tv from those kept under
 * event.
 */
package dm.ndct;

import dm.OMG;
import dm.dm.dmtime_t;

public class ndct_trig_t extends OMG {
	public ndct_hdr_t hdr ;
	public String name ;
	public int schid ;
	public int id ;
	public boolean is_sys ;
	public boolean is_tv ;
	public byte exe_type ;
	public int events ;
	public String definition ;
	public boolean enable_flag ;
	public boolean encryption_flag ;
	public boolean is_local ;
	public dmtime_t create_time ;

	/* need save into system table */
	public static class ndct_trig_struct$info {
		/**
		 * Holds tvid plus the column counts and column fields, with flags for new and old
		 * references.
		 */
		public static class ndct_trig_struct$info$tv {
			public int tvid ;
			public boolean all_new_modified;
			public int n_mdf_cols ;
			/**
			 * mdf_cols, ref_cols and trig_cols are single ints kept beside their n_ counts.
			 */
			public int mdf_cols ;
			public boolean all_refed;
			public int n_ref_cols ;
			public int ref_cols ;
			public int n_trig_cols ;
			public int trig_cols ;
			public byte rstype ;
			public boolean new_refed ;
			public boolean old_refed ;
		}

		public static class ndct_trig_struct$info$event {
			public byte scope ;
			public int act_schid ;
			/**
			 * Timer settings reuse ndct_trig_timer_t.
			 */
			public ndct_trig_timer_t timer_info ;
			public int schid_create ;
		}
		/**
		 * tv and event are two separate references; nothing in this class picks one over the
		 * other.
		 */
		public ndct_trig_struct$info$tv tv;
		public ndct_trig_struct$info$event event;
	}

	public ndct_trig_struct$info info;
}
