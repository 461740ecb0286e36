/*
 * Builds absolute classpath resource paths for the PNG icons stored beside this class, one public
 * string constant per image. Each constant is the shared prefix plus a file name, computed once
 * when the class loads. The leading slash makes each path absolute, so any class can pass it to
 * Class.getResource.
 */
package com.norrolix.dts.resource.image;

public class Images {

	/**
	 * Read from the class at runtime, so moving this class to another package changes every path
	 * with it, and the PNG files must then move too.
	 */
	private static final String PACKAGE1 = Images.class.getPackage().getName();
	/**
	 * Turns the package name into an absolute classpath path, for example
	 * "/com/norrolix/dts/resource/image/", so lookups do not depend on the caller's package.
	 */
	private static final String PREFIX = "/" + PACKAGE1.replace(".", "/") + "/";

	public static final String DTS = PREFIX + "dts.png";
	public static final String DTS_ABOUT = PREFIX + "dts_about.png";

	public static final String WELCOME = PREFIX + "welcome.png";

	public static final String DB_TO_DB = PREFIX + "db_to_db.png";

	public static final String DB_TO_FILE = PREFIX + "db_to_file.png";

	public static final String FILE_TO_DB = PREFIX + "file_to_db.png";

	public static final String PROJECT = PREFIX + "project.png";

	public static final String TRANSFORM = PREFIX + "transform.png";

	public static final String SOURCE_DB = PREFIX + "sourceDB.png";

	public static final String DEST_DB = PREFIX + "destDB.png";

	public static final String JOB = PREFIX + "job.png";

	/**
	 * Constant names and file names differ here and for SCHEDULE, which loads timer.png, so search
	 * by file name when replacing an image.
	 */
	public static final String START = PREFIX + "run.png";
	public static final String START_DISABLEED = PREFIX + "run_disabled.png";

	public static final String STOP = PREFIX + "stop.png";
	public static final String STOP_DISABLEED = PREFIX + "stop_disabled.png";

	public static final String SAVE = PREFIX + "save.png";

	public static final String MESSAGE = PREFIX + "message.png";

	public static final String SCHEDULE = PREFIX + "timer.png";

	public static final String EXPORT = PREFIX + "export.png";

	public static final String IMPORT = PREFIX + "import.png";

	public static final String REFRESH = PREFIX + "refresh.png";

	public static final String COMPARE = PREFIX + "compare.png";

	public static final String ESTIMATE = PREFIX + "estimate.png";

	public static final String INFO = PREFIX + "information.png";

	public static final String CHANGELOG = PREFIX + "changelog.png";

	public static final String DIFF = PREFIX + "diff.png";

	public static final String SAME = PREFIX + "same.png";
	
	public static final String UNKNOWN = PREFIX + "unknown.png";

	public static final String ONLY_SOURCE = PREFIX + "only_source.png";

	public static final String ONLY_DEST = PREFIX + "only_dest.png";
}
