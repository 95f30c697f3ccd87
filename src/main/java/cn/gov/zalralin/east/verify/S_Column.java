/*
 * Bean for one column of a validation table, filled by dbutils from S_Column rows in TableLoader,
 * whose setter names match the query's column names. FileVerifyTask reads only its formula list,
 * pairing each column with the field at the same position.
 */
package cn.gov.zalralin.east.verify;

import java.io.Serializable;
import java.util.List;

/**
 * <p>为表中的特定列进行定义。<br>
 * S_Column：包含表代码、列代码、列名称、列序号及校验公式等校验必须的信息。</p>
 * 
 */
public class S_Column implements Serializable {
	// 表代码
	private String _tableCode;
	
	// 列ID
	private String _colId;
	
	// 列代码
	private String _colCode;
	
	// 列名称
	private String _colName;
	
	// 列序号
	private int _colIndex;
	
	// 列描述
	private String _colDesc;

	// 验证表达式
	private List _verifies;

	public String get_colName() {
		return _colName;
	}

	public void set_colName(String _colName) {
		this._colName = _colName;
	}

	/**
	 * _colIndex is the sort key of TableLoader's column query, so it sets the order in which
	 * fields are matched.
	 */
	public int get_colIndex() {
		return _colIndex;
	}

	public void set_colIndex(int _colIndex) {
		this._colIndex = _colIndex;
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

	public String get_colId() {
		return _colId;
	}

	public void set_colId(String _colId) {
		this._colId = _colId;
	}

	public String get_colDesc() {
		return _colDesc;
	}

	public void set_colDesc(String _colDesc) {
		this._colDesc = _colDesc;
	}

	/**
	 * Holds S_Formula objects set by TableLoader; when it is null, FileVerifyTask skips the
	 * column.
	 */
	public List get_verifies() {
		return _verifies;
	}

	public void set_verifies(List _verifies) {
		this._verifies = _verifies;
	}
}
