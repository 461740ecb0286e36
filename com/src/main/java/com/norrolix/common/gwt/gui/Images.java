package com.norrolix.common.gwt.gui;

import com.google.gwt.core.client.GWT;

/**
 * 一些基本的图标。
 */

public class Images {
	
	/** The Constant PREFIX. */
	public static final String PREFIX = GWT.getModuleBaseURL() + "commongwt/images/" ;

	/** The Constant H_EXPAND. */
	public static final String H_EXPAND = PREFIX + "h_expand.png" ;
	
	/** The Constant H_COLLAPSE. */
	public static final String H_COLLAPSE = PREFIX + "h_collapse.png" ;
	
	/** The Constant FOLDER_OPEN. */
	public static final String FOLDER_OPEN = PREFIX + "folder_open.svg";
	
	/** The Constant MORE. */
	public static final String MORE = PREFIX + "more.svg";
	
	/** The Constant MORE_DISABLED. */
	public static final String MORE_DISABLED = PREFIX + "more_diabled.svg";
	
	/** The Constant EMPTY. */
	public static final String EMPTY = PREFIX + "empty.svg";
	
	/** The Constant REFRESH. */
	public static final String REFRESH = PREFIX + "refresh.svg";
	
	/** The Constant REFRESH_DISABLED. */
	public static final String REFRESH_DISABLED = PREFIX + "refresh_disabled.svg";
	
	/** The Constant ADD. */
	public static final String ADD = PREFIX + "add.svg";
	
	/** The Constant ADD_DISABLED. */
	public static final String ADD_DISABLED = PREFIX + "add_disabled.svg";
	
	/** The Constant ADD_BATCH. */
	public static final String ADD_BATCH = PREFIX + "add_batch.svg";
	
	/** The Constant DELETE. */
	public static final String DELETE = PREFIX + "delete.svg" ;
	
	/** The Constant DELETE_DISABLED. */
	public static final String DELETE_DISABLED = PREFIX + "delete_disabled.svg" ;
	
	/** The Constant DELETE2. */
	public static final String DELETE2 = PREFIX + "delete2.svg" ;
	
	/** The Constant DELETE2_DISABLED. */
	public static final String DELETE2_DISABLED = PREFIX + "delete2_disabled.svg" ;
	
	/** The Constant EDIT. */
	public static final String EDIT = PREFIX + "edit.svg" ;
	
	/** The Constant EDIT_DISABLED. */
	public static final String EDIT_DISABLED = PREFIX + "edit_disabled.svg" ;
	
	/** The Constant EDIT_BATCH. */
	public static final String EDIT_BATCH =  PREFIX + "edit_batch.png" ;
	
	/** The Constant SAVE. */
	public static final String SAVE = PREFIX + "save.svg" ;
	
	/** The Constant SAVE_DISABLED. */
	public static final String SAVE_DISABLED = PREFIX + "save_disabled.svg" ;
	
	/** The Constant REMOVE. */
	public static final String REMOVE = PREFIX + "remove.png" ;
	
	/** The Constant REMOVE_DISABLED. */
	public static final String REMOVE_DISABLED = PREFIX + "remove_disabled.png" ;
	
	/** The Constant REMOVE_ALL. */
	public static final String REMOVE_ALL = PREFIX + "remove_all.png" ;
	
	/** The Constant REMOVE_ALL_DISABLED. */
	public static final String REMOVE_ALL_DISABLED = PREFIX + "remove_all_disabled.png" ;
	
	/** The Constant CLOSE. */
	public static final String CLOSE = REMOVE;
	
	/** The Constant CLOSE_DISABLED. */
	public static final String CLOSE_DISABLED = REMOVE_DISABLED ;
	
	/** The Constant CLOSE_ALL. */
	public static final String CLOSE_ALL = REMOVE_ALL;
	
	/** The Constant CLOSE_ALL_DISABLED. */
	public static final String CLOSE_ALL_DISABLED = REMOVE_ALL_DISABLED;
	
	/** The Constant CLEAR. */
	public static final String CLEAR = PREFIX + "clear.png" ;
	
	/** The Constant CLEAR_DISABLED. */
	public static final String CLEAR_DISABLED = PREFIX + "clear_disabled.png" ;
	
	/** The Constant SEARCH. */
	public static final String SEARCH = PREFIX + "search.svg" ;
	
	/** The Constant HELP. */
	public static final String HELP = PREFIX + "help.png" ;
	
	/** The Constant HELP2. */
	public static final String HELP2 = PREFIX + "help2.png" ;
	
	/** The Constant FILTER. */
	public static final String FILTER = PREFIX + "filter.svg";
	
	/** The Constant FILTER_DISABLED. */
	public static final String FILTER_DISABLED = PREFIX + "filter_disabled.svg";
	
	/** The Constant RUN. */
	public static final String RUN = PREFIX + "run.png" ;
	
	/** The Constant RUN_DISABLED. */
	public static final String RUN_DISABLED = PREFIX + "run_disabled.png" ;
	
	/** The Constant STOP. */
	public static final String STOP = PREFIX + "stop.png" ;
	
	/** The Constant STOP_DISABLED. */
	public static final String STOP_DISABLED = PREFIX + "stop_disabled.png" ;
	
	/** The Constant STOP_20PX. */
	public static final String STOP_20PX = PREFIX + "stop_20px.png" ;
	
	/** The Constant STOP_DISABLED_20PX. */
	public static final String STOP_DISABLED_20PX = PREFIX + "stop_disabled_20px.png" ;
	
	/** The Constant EXECUTING. */
	public static final String EXECUTING = RUN ;  //新的定义RUN
	
	/** The Constant WARNING. */
	public static final String WARNING = PREFIX + "warning.png" ;
	
	/** The Constant Busy. */
	public static final String BUSY = PREFIX + "busy.gif" ;
	
	/** The Constant CANCEL. */
	public static final String CANCEL = PREFIX + "cancel.png" ;
	
	/** The Constant Success. */
	public static final String SUCCESS = PREFIX + "success.png" ;
	
	/** The Constant WAITING. */
	public static final String WAITING = PREFIX + "waiting.svg";
	
	/** The Constant WAITING_DISABLED. */
	public static final String WAITING_DISABLED = PREFIX + "waiting_disabled.svg";
	
	/** The Constant Error. */
	public static final String ERROR = PREFIX + "error.png" ;
	
	/** The Constant FINISH. */
	public static final String FINISH = SUCCESS ;
	
	/** The Constant Info. */
	public static final String INFORMATION = PREFIX + "information.png" ;
	
	/** The Constant OK. */
	public static final String OK = PREFIX + "ok.svg";
	
	/** The Constant OK_DISABLED. */
	public static final String OK_DISABLED = PREFIX + "ok_disabled.svg";
	
	/** The Constant SYSTEM_ERROR. */
	public static final String SYSTEM_ERROR = PREFIX + "system_error.png" ;
	
	/** The Constant SYSTEM_INFOMATION. */
	public static final String SYSTEM_INFOMATION = PREFIX + "system_infomation.png" ;
	
	/** The Constant SYSTEM_QUESTION. */
	public static final String SYSTEM_QUESTION = PREFIX + "system_question.png" ;
	
	/** The Constant SYSTEM_WARNING. */
	public static final String SYSTEM_WARNING = PREFIX + "system_warning.png" ;
	
	/** The Constant FIRST_PAGE. */
	public static final String FIRST_PAGE = PREFIX + "left_first.svg" ;
	
	/** The Constant FIRST_PAGE_DISABLED. */
	public static final String FIRST_PAGE_DISABLED = PREFIX + "left_first_disabled.svg" ;
	
	/** The Constant PREVIOUS_PAGE. */
	public static final String PREVIOUS_PAGE = PREFIX + "left_page.svg";
	
	/** The Constant PREVIOUS_PAGE_DISABLED. */
	public static final String PREVIOUS_PAGE_DISABLED = PREFIX + "left_page_disabled.svg";
	
	/** The Constant NEXT_PAGE. */
	public static final String NEXT_PAGE = PREFIX + "right_page.svg" ;
	
	/** The Constant NEXT_PAGE_DISABLED. */
	public static final String NEXT_PAGE_DISABLED = PREFIX + "right_page_disabled.svg" ;
	
	/** The Constant LAST_PAGE. */
	public static final String LAST_PAGE = PREFIX + "right_last.svg" ;
	
	/** The Constant LAST_PAGE_DISABLED. */
	public static final String LAST_PAGE_DISABLED = PREFIX + "right_last_disabled.svg" ;
	
	/** The Constant UP_PAGE. */
	public static final String UP_PAGE = PREFIX + "up_page.svg" ;
	
	/** The Constant UP_PAGE_DISABLED. */
	public static final String UP_PAGE_DISABLED = PREFIX + "up_page_disabled.svg" ;
	
	/** The Constant DOWN_PAGE. */
	public static final String DOWN_PAGE = PREFIX + "down_page.svg";
	
	/** The Constant DOWN_PAGE_DISABLED. */
	public static final String DOWN_PAGE_DISABLED = PREFIX + "down_page_disabled.svg" ;
	
	/** The Constant UP_TOP. */
	public static final String UP_TOP = PREFIX + "up_first.svg" ;
	
	/** The Constant UP_TOP_DISABLE. */
	public static final String UP_TOP_DISABLE= PREFIX + "up_first_disable.svg" ;
	
	/** The Constant DOWN_BOTTOM. */
	public static final String DOWN_BOTTOM = PREFIX + "down_last.svg";
	
	/** The Constant DOWN_BOTTOM_DISABLE. */
	public static final String DOWN_BOTTOM_DISABLE = PREFIX + "down_last_disable.svg";
	
	/** The Constant UP. */
	public static final String UP = PREFIX + "up.svg";
	
	/** The Constant UP_DISABLED. */
	public static final String UP_DISABLED = PREFIX + "up_disabled.svg";
	
	/** The Constant DOWN. */
	public static final String DOWN = PREFIX + "down.svg";
	
	/** The Constant DOWN_DISABLED. */
	public static final String DOWN_DISABLED = PREFIX + "down_disabled.svg";
	
	/** The Constant UP_LOAD. */
	public static final String UP_LOAD = PREFIX + "up_load.svg" ;
	
	/** The Constant UP_LOAD_DISABLED. */
	public static final String UP_LOAD_DISABLED = PREFIX + "up_load_disabled.svg" ;
	
	/** The Constant DOWN_LOAD. */
	public static final String DOWN_LOAD = PREFIX + "down_load.svg" ;
	
	/** The Constant DOWN_LOAD_DISABLED. */
	public static final String DOWN_LOAD_DISABLED = PREFIX + "down_load_disabled.svg" ;
	
	/** The Constant PHOTO_ON_ERROR. */
	public static final String PHOTO_ON_ERROR = PREFIX + "photo_on_error.png" ;
	
	/** The Constant Comment_0. */
	public static final String Comment_0 = PREFIX + "comment_0.png" ;
	
	/** The Constant Comment_1. */
	public static final String Comment_1 = PREFIX + "comment_1.png" ;
	
	/** The Constant Comment_2. */
	public static final String Comment_2 = PREFIX + "comment_2.png" ;
	
	/** The Constant ADD_FILE. */
	public static final String ADD_FILE = PREFIX + "add_file.png" ;
	
	/** The Constant ADD_FILE_IMAGE. */
	public static final String ADD_FILE_IMAGE = PREFIX + "add_file_image.png" ;

	/** The Constant DAMON. */
	public static final String DAMON = PREFIX + "damon.svg";
	
	/** The Constant COLLAPSE. */
	public static final String COLLAPSE = PREFIX + "collapse.png";
	
	/** The Constant EXPAND. */
	public static final String EXPAND = PREFIX + "expand.png";

}
