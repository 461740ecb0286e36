package dm.knltype;

public interface IKNLTYPE {
	/** 未burst页面 */
	public static final int BP_FINS_NONE = 0;
	/** 处于local broadcast关键阶段的页面 */
	public static final int BP_FINS_FOR_FLDR = 1;
	/** 处于MPP client关键阶段的页面 */
	public static final int BP_FINS_FOR_MPP_CLT = 2;
}
