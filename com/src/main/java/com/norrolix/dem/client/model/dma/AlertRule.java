/*
 * Describes one threshold rule: a rule item from DemAlertRule, a comparison operator with one or
 * two threshold strings, a severity level, and an optional message or script/SQL content. isValid
 * checks the input and, as a side effect, fills baseValue1 and baseValue2 with the item's
 * converted values, so those fields hold converted data only after a successful call.
 * getOpAndValue and the op-name helpers turn the operator back into display text. The static
 * helpers map level strings to colors, icons and an ordering number.
 */
package com.norrolix.dem.client.model.dma;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemAlertRule;

@SuppressWarnings("serial")
public class AlertRule extends AlertElement {
	public static final String LEVEL1 = "致命";
	public static final String LEVEL2 = "严重";
	public static final String LEVEL3 = "一般";
	public static final String LEVEL4 = "轻微";
	public static final String LEVEL_RECOVER = "恢复";
	
	
	public static final String COLOR_LEVEL1 = "#B85450";
	public static final String COLOR_LEVEL2 = "#994C00";
	public static final String COLOR_LEVEL3 = "#999900";
	public static final String COLOR_LEVEL4 = "#3088d8";
	public static final String COLOR_LEVEL_RECOVER = "#82B366";
    
	/**
	 * Operators come in two families: six single-threshold comparisons, recognised by
	 * isRuleSingleOp, and four interval forms, recognised by isRuleDoubleOp, whose left and right
	 * halves set the bracket shape.
	 */
	public static final String RULE_OP_LESS = "<"; //小于
    public static final String RULE_OP_LARGER = ">"; //大于
    public static final String RULE_OP_EQUAL = "=="; //等于
    public static final String RULE_OP_NO_EQUAL = "!="; //不等于
    public static final String RULE_OP_LESS_OR_EQUAL = "<="; //小于等于
    public static final String RULE_OP_LARGER_OR_EQUAL = ">="; //大于等于
    public static final String RULE_OP_BWTEEN_LEFT_OPEN_RIGHT_OPEN = "<...<"; //(左开右开)
    public static final String RULE_OP_BWTEEN_LEFT_CLOSE_RIGHT_OPEN = "<=...<"; //[左闭右开)
    public static final String RULE_OP_BWTEEN_LEFT_OPEN_RIGHT_CLOSE = "<...<="; //(左开右闭]
    public static final String RULE_OP_BWTEEN_LEFT_CLOSE_RIGHT_CLOSE = "<=...<="; //[左闭右闭]
	
	private long id;
	private DemAlertRule.RuleItem ruleItem;
	private String op;
	/**
	 * Raw threshold text as entered; only interval operators use value2.
	 */
	private String value1;
	private String value2;
	/**
	 * Converted thresholds written by isValid or by the setters; for a string rule, baseValue1 is
	 * value1 unchanged.
	 */
	private String baseValue1;
	private String baseValue2;
	private boolean forbidden = false;
	/**
	 * 自定义脚本或SQL内容
	 */
	private String content;
	private String resId;
	/**
	 * 主机自定义监测项编号。
	 */
	private long monItemId;
	/**
	 * 告警备注消息
	 */
	private String msg;
	/**
	 * 告警级别
	 */
	private String level;
	/**
	 * 多条件告警，组的信息
	 */
	private AlertRules rules;
	
	public String getOp() {
		return op;
	}
	public void setOp(String op) {
		this.op = op;
	}
	public String getValue1() {
		return value1;
	}
	public void setValue1(String value1) {
		this.value1 = value1;
	}
	public String getValue2() {
		return value2;
	}
	public void setValue2(String value2) {
		this.value2 = value2;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getId() {
		return id;
	}
	/**
	 * Only setter for the item that getRuleItem returns.
	 */
	public void setRuleTemplItem(DemAlertRule.RuleItem ruleTemplItem) {
		this.ruleItem = ruleTemplItem;
	}
	public DemAlertRule.RuleItem getRuleItem() {
		return ruleItem;
	}
	
	/**
	 * Both branches cast the rule item to IntRuleItem, so a recognised operator requires that item
	 * type; e.g. op '<...<=' with values 10 and 20 yields '(' + formatted 10 + ', ' + formatted 20
	 * + ']'.
	 */
	public String getOpAndValue() {
		if(isRuleSingleOp(getOp())){
			return getSingleOpName()+((DemAlertRule.IntRuleItem)getRuleItem()).format(getValue1());
		}else if(isRuleDoubleOp(getOp())){
			return getDoubleOpNameLeft() +((DemAlertRule.IntRuleItem)getRuleItem()).format(getValue1())+", "+((DemAlertRule.IntRuleItem)getRuleItem()).format(getValue2())+getDoubleOpNameRight();
		}else{
			return "";
		}
	}
	
	/**
	 * 获取级别颜色
	 * @param level
	 * @return
	 */
	public static String getLevelColor(String level){
		// Unknown levels give the empty string; a null level throws NullPointerException because a
		// switch on a String dereferences it.
		String color = "";
		switch (level) {
		case LEVEL1:
			color = COLOR_LEVEL1;
			break;	
		case LEVEL2:
			color = COLOR_LEVEL2;
			break;
		case LEVEL3:
			color = COLOR_LEVEL3;
			break;
		case LEVEL4:
			color = COLOR_LEVEL4;
			break;
		case LEVEL_RECOVER:
			color = COLOR_LEVEL_RECOVER;
			break;	
		}
		return color;
	}
	
	/**
	 * 根据规则级别获取图标
	 */
	public static String getAlertLevelImg(String level){
		switch (level) {
		case LEVEL1:
			return Images.ALERT_LEVEL1;
		case LEVEL2:
			return Images.ALERT_LEVEL2;		
		case LEVEL3:
			return Images.ALERT_LEVEL3;
		case LEVEL4:
			return Images.ALERT_LEVEL4;
		case LEVEL_RECOVER:
			return Images.ALERT_LEVEL_RECOVER;
		}
		// Any other level text falls back to the level-1 icon.
		return Images.ALERT_LEVEL1;
	}
	
	public static  boolean isRuleSingleOp(String str){
		if(RULE_OP_EQUAL.equals(str) ||
				RULE_OP_LARGER.equals(str) ||
				RULE_OP_LARGER_OR_EQUAL.equals(str) ||
				RULE_OP_LESS.equals(str)||
				RULE_OP_LESS_OR_EQUAL.equals(str)||
				RULE_OP_NO_EQUAL.equals(str)){
			return true;
		}else{
			return false;
		}
	}
	
	public static  boolean isRuleDoubleOp(String str) {
		if(RULE_OP_BWTEEN_LEFT_OPEN_RIGHT_OPEN.equals(str)||
				RULE_OP_BWTEEN_LEFT_OPEN_RIGHT_CLOSE.equals(str) ||
				RULE_OP_BWTEEN_LEFT_CLOSE_RIGHT_OPEN.equals(str)||
				RULE_OP_BWTEEN_LEFT_CLOSE_RIGHT_CLOSE.equals(str)){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isValid() throws Exception{
		// A rule without an item is invalid but does not throw; the checks below throw Exception
		// with a user-facing message instead of returning false.
		if(getRuleItem()==null){
			return false;
		}
		if(( ((getRuleItem()).id == DEM.alertRule.mfUD.id)|| ((getRuleItem()).id == DEM.alertRule.mfUDElapsedTime.id))&& (CStringUtil.isEmpty(getContent()))){
			throw new Exception("主机自定义脚本不能为空!");
		}
		
		if(((getRuleItem()).id == DEM.alertRule.dbSQLUD.id)|| ((getRuleItem()).id == DEM.alertRule.dbSQLUDElapsedTime.id))	{
			if(CStringUtil.isEmpty(getContent())){
				throw new Exception("自定义SQL不能为空!");
			}
		}
		
		// A message over 1000 characters is rejected whatever the rule item type.
		if((CStringUtil.isNotEmpty(getMsg())) && (getMsg().length()>1000)){
			throw new Exception("自定义信息最大长度为1000!");
		}
		if(getRuleItem() instanceof DemAlertRule.NoValueRuleItem){
			return true;
		}else if(getRuleItem() instanceof DemAlertRule.StringRuleItem){
			 // String rules are checked on the raw value1, copied into baseValue1.
			 baseValue1 = value1;
			return getRuleItem().check(baseValue1);
		}else if(getRuleItem() instanceof DemAlertRule.IntRuleItem){
			if(CStringUtil.isEmpty(op)){
				throw new Exception("比较运算符不能为空!");
			}
			// An operator outside both families throws rather than returning false.
			if(!(isRuleSingleOp(op))&&!(isRuleDoubleOp(op))){
				throw new Exception("无效的比较运算符!");
			}
			if(isRuleSingleOp(op)){
				// Whitespace-only thresholds count as empty because value1 is trimmed before the
				// check.
				if(CStringUtil.isEmpty(CStringUtil.trimToEmpty(value1))){
					throw new Exception("单目比较运算符阈值不能为空!");
				}else{
					this.baseValue1 = ((DemAlertRule.IntRuleItem)(getRuleItem())).convertValue(value1);
				}
				return getRuleItem().check(baseValue1);
			}else if(isRuleDoubleOp(op)){
				if(CStringUtil.isEmpty(CStringUtil.trimToEmpty(value1))||CStringUtil.isEmpty(CStringUtil.trimToEmpty(value2))){
					throw new Exception("双目比较运算符阈值不能为空!");
				}else{
					this.baseValue1 = ((DemAlertRule.IntRuleItem)(getRuleItem())).convertValue(value1);
					this.baseValue2= ((DemAlertRule.IntRuleItem)(getRuleItem())).convertValue(value2);
				}
				if(!(getRuleItem().check(baseValue1))||!(getRuleItem().check(baseValue2))){
					return false;
				}
				// Bounds must strictly increase after conversion: baseValue1 '5' with baseValue2
				// '5' returns false, as does '8' with '3'; converted text that is not an integer
				// makes Integer.valueOf throw NumberFormatException.
				if((Integer.valueOf(baseValue1)>=Integer.valueOf(baseValue2))){
					return false;
				}
				return true;
			}
		}
		// Rule items of any other type pass without checks.
		return true;
		
	}


	/**
	 * Maps the instance's op, not a parameter, to its Chinese name; interval and unknown ops give
	 * the empty string.
	 */
	public String getSingleOpName() {
		if(RULE_OP_EQUAL.equals(op)){
			return "等于";
		}else if(RULE_OP_LARGER.equals(op)){
			return "大于";
		}else if(RULE_OP_LARGER_OR_EQUAL.equals(op)){
			return "大于等于";
		}else if(RULE_OP_LESS.equals(op)){
			return "小于";
		}else if(RULE_OP_LESS_OR_EQUAL.equals(op)){
			return "小于等于";
		}else if(RULE_OP_NO_EQUAL.equals(op)){
			return "不等于";
		}else{
			return "";
		}
	}
	/**
	 * The left bracket depends only on the operator's left half, so '<' gives '(' and '<=' gives
	 * '['; getDoubleOpNameRight does the same for the right half.
	 */
	public String getDoubleOpNameLeft() {
		if(RULE_OP_BWTEEN_LEFT_OPEN_RIGHT_OPEN.equals(op)||RULE_OP_BWTEEN_LEFT_OPEN_RIGHT_CLOSE.equals(op)){
			return "(";
		}else if(RULE_OP_BWTEEN_LEFT_CLOSE_RIGHT_OPEN.equals(op)||RULE_OP_BWTEEN_LEFT_CLOSE_RIGHT_CLOSE.equals(op)){
			return "[";
		}else{
			return "";
		}
	}
	public String getDoubleOpNameRight() {
		if(RULE_OP_BWTEEN_LEFT_OPEN_RIGHT_OPEN.equals(op)||RULE_OP_BWTEEN_LEFT_CLOSE_RIGHT_OPEN.equals(op)){
			return ")";
		}else if(RULE_OP_BWTEEN_LEFT_OPEN_RIGHT_CLOSE.equals(op)||RULE_OP_BWTEEN_LEFT_CLOSE_RIGHT_CLOSE.equals(op)){
			return "]";
		}else{
			return "";
		}
	}
	public void setBaseValue1(String baseValue1) {
		this.baseValue1 = baseValue1;
	}
	public String getBaseValue1() {
		return baseValue1;
	}
	public void setBaseValue2(String baseValue2) {
		this.baseValue2 = baseValue2;
	}
	public String getBaseValue2() {
		return baseValue2;
	}
	
	public void setForbidden(boolean forbid) {
		this.forbidden = forbid;
	}
	public boolean isForbidden() {
		return forbidden;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return content;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public String getResId() {
		return resId;
	}

	public void setMonItemId(long monItemId) {
		this.monItemId = monItemId;
	}

	public long getMonItemId() {
		return monItemId;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}
	
	public String getLevel() {
		return level;
	}
	
	public void setLevel(String level) {
		this.level = level;
	}

	public void setRules(AlertRules rules) {
		this.rules = rules;
	}

	public AlertRules getRules() {
		return rules;
	}

	/**
	 * 比较两个级别。如果当前级别小于参数的级别则返回负值,如果当前级别大于参数的级别则返回正值,如果相等则返回0。
	 * @param otherLevel 其它级别。
	 * @return
	 */
	public int compareLevel(String otherLevel){
		// Lower numbers mean more severe levels, so LEVEL2 against LEVEL4 gives 2 - 4 = -2; the
		// recover level and unknown text both map to -1, and a null level on either side throws
		// NullPointerException in the switch.
		return convertLevelToInt(level)-convertLevelToInt(otherLevel);
	}
	
	public static int convertLevelToInt(String level){
		int result = -1;
		switch (level) {
			case AlertRule.LEVEL1:
				result = 1;
				break;
				
			case AlertRule.LEVEL2:
				result = 2;
				break;
				
			case AlertRule.LEVEL3:
				result = 3;
				break;
			case AlertRule.LEVEL4:
				result = 4;
				break;
			default:
				break;
		}
		return result;
	}
	
}
