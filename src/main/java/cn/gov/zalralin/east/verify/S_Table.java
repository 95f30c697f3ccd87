/*
 * Bean for a validation table's definition; dbutils fills the scalar fields from the S_Table row,
 * and TableLoader sets the columns afterwards.
 */
package cn.gov.zalralin.east.verify;

import java.io.Serializable;
import java.util.List;

/**
 * <p>校验表定义。<br>
 * S_Table：表名、表代码等表定义信息及列定义。</p>
 */
public class S_Table implements Serializable {
	// 表名
	private String _tableName;
	
	// 表代码
	private String _tableCode;
	
	// 表id
	private String _tableId;
	
	// 列表定义
	private List _columns;

	public String get_tableName() {
		return _tableName;
	}

	public void set_tableName(String _tableName) {
		this._tableName = _tableName;
	}

	public String get_tableCode() {
		return _tableCode;
	}

	public void set_tableCode(String _tableCode) {
		this._tableCode = _tableCode;
	}

	public String get_tableId() {
		return _tableId;
	}

	public void set_tableId(String _tableId) {
		this._tableId = _tableId;
	}

	/**
	 * A list of S_Column ordered by _colIndex; its size is the field count every data line must
	 * have.
	 */
	public List get_columns() {
		return _columns;
	}

	public void set_columns(List _columns) {
		this._columns = _columns;
	}
}
