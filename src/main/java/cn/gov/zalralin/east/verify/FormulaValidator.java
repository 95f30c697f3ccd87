/*
 * Maps a formula type and its condition text to a CellValueChecker call and returns that call's
 * result code, where 0 means the field passed. Any exception, including a missing or empty
 * condition, a non-numeric length or a type outside the labels range, is logged and turned into 2,
 * which callers read as Error.
 */
package cn.gov.zalralin.east.verify;

import java.util.Hashtable;

import cn.gov.zalralin.datasource.exception.ConnectionException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <p>对特定字段进行校验：字段是否可空、字段长度校验、浮点数校验、整数校验、<br>
 * 单选及多选字典项校验等。</p>
 * 
 */
public class FormulaValidator {
	/** 系统日志实例 */
	private static final Logger logger = LogManager.getLogger(FormulaValidator.class);
	// 校验表达式的校验参数map
	private static  Hashtable<String, Object> formulas = new Hashtable<String, Object>();
	// 校验规则标题
	private static String[] labels = { "", "F", "Cn", "Cnm", "I", "In", "Inm", "Dw",
				"Dwd", "Sd", "Sdm", "Nvl"};
	
	
	/**
	 * 校验数据
	 * @param formula 公式
	 * @param type 校验规则类型
	 * @param field 校验字段值
	 * @return 校验返回代码
	 */
	public static int checkValue(String formula, int type, String field){
		// Starts at 0 and is replaced by the checker's code for types 1 to 11; any other type gets
		// 2.
		int result = 0;
		try {
			String condition = formula.trim();
			// 校验数据
			if(condition == null || "".equals(condition)){
				// labels is indexed by type, e.g. type 8 names "Dwd" in the message; the exception
				// is caught below.
				throw new ConnectionException("系统错误：找不到校验表达式[" + labels[type] + "]的校验参数！");
			}
			// 浮点数
			if(type == 1){
				result = CellValueChecker.checkNumberRange(field);
			}else if(type == 2){
				result = CellValueChecker.checkByteLength(field, Integer.parseInt(condition));
			}else if(type == 3){
				result = CellValueChecker.checkMaxByteLength(field, Integer.parseInt(condition));
			}else if(type == 4){
				result = CellValueChecker.checkInteger(field);
			}else if(type == 5){
				result = CellValueChecker.checkExactDigits(field, Integer.parseInt(condition));
			}else if(type == 6){
				result = CellValueChecker.checkMaxDigits(field, Integer.parseInt(condition));
			}else if(type == 7){
				result = CellValueChecker.checkMaxSignificantDigits(field, Integer.parseInt(condition));
			}else if(type == 8){
				// The condition holds two comma-separated integers, e.g. "18,2" calls
				// checkDecimal(field, 18, 2); any parts after the second are ignored.
				String[] conditions = condition.split(",");
				if(conditions.length < 2){
					throw new ConnectionException("系统错误：校验表达式[" + labels[type] + "]的参数个数不对！");
				}
				result = CellValueChecker.checkDecimal(field, Integer.parseInt(conditions[0]), Integer.parseInt(conditions[1]));
			}else if(type == 9){
				result = CellValueChecker.checkInList(field, condition);
			}else if(type == 10){
				result = CellValueChecker.checkAllInList(field, condition);
			}else if(type == 11){
				result = CellValueChecker.checkRequired(field);
			}else{
				result = 2;
			}
			
		} catch (Exception e) {
			// The error is only logged, never rethrown, so one bad formula fails the field instead
			// of stopping the task.
			logger.error(e);
			result = 2;
		}
		return result;
	}
}
