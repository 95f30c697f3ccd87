/*
 * Bean for one validation rule, filled by dbutils; TableLoader selects only _formula and
 * _formulaType, so the other fields stay null in loaded objects.
 */
package cn.gov.zalralin.east.verify;

import java.io.Serializable;

/**
 * <p>定义字段的校验规则。</p>
 * 
 */
public class S_Formula implements Serializable {
	// 校验公式ID
	private String _id;
	
	// 表代码
	private String _tableCode;
	
	// 列代码
	private String _colCode;

	// 公式内容
	private String _formula;

	// 公式类型：1--F类公式  2--Cn类公式 3--Cnm类公式 4--I类公式 5--In类公式
	// 6--Inm类公式 7--Dw类公式 8--Dwd类公式 9--Sd类公式 10--Sdm类公式 11--Nvl类公式
	private int _formulaType;

	// 公式描述
	private String _formulaDesc;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String get_tableCode() {
		return _tableCode;
	}

	public void set_tableCode(String _tableCode) {
		this._tableCode = _tableCode;
	}

	public String get_colCode() {
		return _colCode;
	}

	public void set_colCode(String _colCode) {
		this._colCode = _colCode;
	}

	/**
	 * Condition text that FormulaValidator reads by type: a length for 2, 3, 5, 6 and 7, two
	 * comma-separated integers for 8, an option list for 9 and 10. It must be non-empty even for
	 * types that take no condition.
	 */
	public String get_formula() {
		return _formula;
	}

	public void set_formula(String _formula) {
		this._formula = _formula;
	}

	public int get_formulaType() {
		return _formulaType;
	}

	public void set_formulaType(int _formulaType) {
		this._formulaType = _formulaType;
	}

	public String get_formulaDesc() {
		return _formulaDesc;
	}

	public void set_formulaDesc(String _formulaDesc) {
		this._formulaDesc = _formulaDesc;
	}
}
