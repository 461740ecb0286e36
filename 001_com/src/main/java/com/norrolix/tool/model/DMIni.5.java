package com.norrolix.tool.model;

import com.norrolix.common.i18n.Messages;

public class DMIni {

	public static final IniItem[] DM_INI_IO = { //
			new IniItem("DIRECT_IO", "0", Messages.getMessage("dmini.item.direct_io"), 5, //
					null, null, //
					"\n#IO\n\t\tDIRECT_IO                       = % -10d            #Flag For Io Mode(Non-Windows Only), 0: Using File System Cache; 1: Without Using File System Cache\n", //
					Messages.getMessage("dmini.category.io"), 0, ""), //
			new IniItem("IO_THR_GROUPS", "2", Messages.getMessage("dmini.item.io_thr_groups"), 1, //
					"1", "512", //
					"\t\tIO_THR_GROUPS                   = % -10d            #The Number Of Io Thread Groups(Non-Windows Only)\n", //
					Messages.getMessage("dmini.category.io"), 0, ""), //
			new IniItem("HIO_THR_GROUPS", "2", Messages.getMessage("dmini.item.hio_thr_groups"), 1, //
					"1", "512", //
					"\t\tHIO_THR_GROUPS                  = % -10d            #The Number Of Huge Io Thread Groups(Non-Windows Only)\n", //
					Messages.getMessage("dmini.category.io"), 0, ""), //
			new IniItem("FAST_EXTEND_WITH_DS", "0", Messages.getMessage("dmini.item.fast_extend_with_ds"), 4, //
					null, null, //
					"\t\tFAST_EXTEND_WITH_DS             = %-10d            #How To Extend File's Size (Non-Windows Only), 0: Extend File With Hole; 1: Extend File With Disk Space\n", //
					Messages.getMessage("dmini.category.io"), 2, ""), //
			new IniItem("IO_SYNC_TYPE", "0", Messages.getMessage("dmini.item.io_sync_type"), 4, //
					null, null, //
					"\t\tIO_SYNC_TYPE                    = % -10d            #Io synchronous type, 0: Semaphore; 1: condition(Non-Windows Only)\n", //
					Messages.getMessage("dmini.category.io"), 0, ""), //
			new IniItem("FIL_CHECK_INTERVAL", "0", Messages.getMessage("dmini.item.fil_check_interval"), 1, //
					"0", "4294967294", //
					"\t\tFIL_CHECK_INTERVAL                   = % -10d            #Check file interval in Second,0 means no_check(Non-Windows Only)\n", //
					Messages.getMessage("dmini.category.io"), 2, ""), //
	};

	public static final IniItem[] DM_INI_CHECKPOINT = { //
			new IniItem("CKPT_RLOG_SIZE", "100", Messages.getMessage("dmini.item.ckpt_rlog_size"), 1, //
					"0", "4294967294", //
					"\n#checkpoint\n\t\tCKPT_RLOG_SIZE                  = % -10d            #Checkpoint Rlog Size, 0: Ingore; else: Generate With Redo Log Size\n", //
					Messages.getMessage("dmini.category.checkpoint"), 2, ""), //
			new IniItem("CKPT_DIRTY_PAGES", "10000", Messages.getMessage("dmini.item.ckpt_dirty_pages"), 1, //
					"0", "4294967294", //
					"\t\tCKPT_DIRTY_PAGES                = % -10d            #Checkpoint Dirty Pages, 0: Ingore; else: Generate With Dirty Pages\n", //
					Messages.getMessage("dmini.category.checkpoint"), 2, ""), //
			new IniItem("CKPT_INTERVAL", "300", Messages.getMessage("dmini.item.ckpt_interval"), 1, //
					"0", "2147483647", //
					"\t\tCKPT_INTERVAL                   = % -10d            #Checkpoint Interval In Seconds\n", //
					Messages.getMessage("dmini.category.checkpoint"), 2, ""), //
			new IniItem("CKPT_FLUSH_RATE", "5", Messages.getMessage("dmini.item.ckpt_flush_rate"), 1, //
					"0", "100", //
					"\t\tCKPT_FLUSH_RATE                 = % -10d            #Checkpoint Flush Level(0-100)\n", //
					Messages.getMessage("dmini.category.checkpoint"), 2, ""), //
			new IniItem("CKPT_FLUSH_PAGES", "1000", Messages.getMessage("dmini.item.ckpt_flush_pages"), 1, //
					"1000", "100000", //
					"\t\tCKPT_FLUSH_PAGES                = % -10d            #number of minimum flushed pages for checkpoints\n", //
					Messages.getMessage("dmini.category.checkpoint"), 2, ""), //
			new IniItem("CKPT_WAIT_PAGES", "128", Messages.getMessage("dmini.item.ckpt_wait_pages"), 1, //
					"1", "1024", //
					"\t\tCKPT_WAIT_PAGES                 = % -10d            #Wait IO complete while n pages flushed for checkpoints\n", //
					Messages.getMessage("dmini.category.checkpoint"), 2, ""), //
			new IniItem("FORCE_FLUSH_PAGES", "8", Messages.getMessage("dmini.item.force_flush_pages"), 1, //
					"0", "1000", //
					"\t\tFORCE_FLUSH_PAGES               = % -10d            #number of periodic flushed pages\n", //
					Messages.getMessage("dmini.category.checkpoint"), 2, ""), //
	};

	public static final IniItem[] DM_INI_FOR_CONTEXT_INDEX = { //
			new IniItem("CTI_HASH_SIZE", "100000", Messages.getMessage("dmini.item.cti_hash_size"), 1, //
					"1000", "10000000", //
					"\n#for context index\n\t\tCTI_HASH_SIZE                   = % -10d            #the hash table size for context index query\n", //
					Messages.getMessage("dmini.category.for_context_index"), 1, ""), //
			new IniItem("CTI_HASH_BUF_SIZE", "50", Messages.getMessage("dmini.item.cti_hash_buf_size"), 1, //
					"1", "4000", //
					"\t\tCTI_HASH_BUF_SIZE               = % -10d            #the hash table cache size in Megabytes for context index query\n", //
					Messages.getMessage("dmini.category.for_context_index"), 1, ""), //
			new IniItem("USE_FORALL_ATTR", "0", Messages.getMessage("dmini.item.use_forall_attr"), 4, //
					null, null, //
					"\tUSE_FORALL_ATTR                   = % -10d            #whether use forall statement cursor attributes\n", //
					Messages.getMessage("dmini.category.for_context_index"), 1, ""), //
			new IniItem("PKG_CACHE_SIZE", "100", Messages.getMessage("dmini.item.pkg_cache_size"), 4, //
					"4", "10240", //
					"\t\tPKG_CACHE_SIZE                  = % -10d            #maximum number of package cache memory in Megabytes\n", //
					Messages.getMessage("dmini.category.for_context_index"), 0, ""), //
			new IniItem("ALTER_TABLE_OPT", "0", Messages.getMessage("dmini.item.alter_table_opt"), 5, //
					null, null, //
					"\t\tALTER_TABLE_OPT                 = % -10d            #Whether optimization of alter table (add, modify or drop column) action. 2: fast add column 1: yes; 0: no\n", //
					Messages.getMessage("dmini.category.for_context_index"), 1, ""), //
	};

	public static final IniItem[] DM_INI_INSTANCE_NAME = { //
			new IniItem("INSTANCE_NAME", "DMSERVER", Messages.getMessage("dmini.item.instance_name"), 0, //
					"1", "16", //
					"\n#instance name\n\t\tINSTANCE_NAME                   = %s              #Instance name\n", //
					Messages.getMessage("dmini.category.instance_name"), 3, ""), //
			new IniItem("INSTANCE_ADDR", "", Messages.getMessage("dmini.item.INSTANCE_ADDR"), 0, //
					null, null, //
					"\n#instance address\n\t\tINSTANCE_ADDR                = %s              #Instance address\n", //
					Messages.getMessage("dmini.category.instance_name"), 3, ""), //
	};

}
