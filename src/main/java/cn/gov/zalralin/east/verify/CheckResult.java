package cn.gov.zalralin.east.verify;

import java.io.File;

/**
 * <p>数据校验结果类<br>
 * 文件校验结果信息实体类(filePath:文件路径、rows:数据总行数、succRows:校验成功行数、failRows:校验失败行数<br>
 * usedTime:校验耗时、checked:是否执行过校验、message:校验类型、errorFields:错误字段个数、warningFields:警告字段个数)</p>
 * 
 * 
 */
public final class CheckResult { 
	// 校验文件路径
	private String filePath;
	// 总行数
	private int rows;
	// 成功行数
	private int succRows;
	// 失败行数
	private int failRows; 
	// 运行时间
	private int usedTime;
	// 是否执行过校验
	private boolean checked;
	// 信息
	private String message;
	// 标签
	private String label;
	// 错误字段个数
	private int errorFields;
	// 警告字段个数
	private int warningFields;
	
	/**
	 * 
	 * @param filePath 校验文件路径
	 * @param checked 是否已经校验过
	 * @param label 校验文件
	 * @param message 校验结果
	 */
	public CheckResult(String filePath, boolean checked, String label, String message){
		// checked is always stored as false here, whatever is passed; row and field counts stay 0.
		super();
		this.filePath = filePath;
		this.checked = false;
		this.message = message;
		this.label = label;
	}
	
	/**
	 * 数据校验结果类构造器
	 * @param filePath 校验文件路径
	 * @param rows 总行数
	 * @param succRows 校验成功行数
	 * @param failRows 校验失败行数
	 * @param usedTime 校验耗时
	 * @param checked 是否执行过校验
	 * @param message 校验类型
	 * @param errorFields 校验错误字段总数
	 * @param warningFields 校验提醒字段总数
	 */
	public CheckResult(String filePath, int rows, int succRows, int failRows, int usedTime,
			boolean checked, String message, int errorFields, int warningFields){
		// checked is always true here, and label stays null.
		super();
		this.filePath = filePath;
		this.rows = rows;
		this.succRows = succRows;
		this.failRows = failRows;
		this.usedTime = usedTime;
		this.checked = true;
		this.message = message;
		this.errorFields = errorFields;
		this.warningFields = warningFields;
	}
	
	public final int getRows() {
		return rows;
	}
	
	public final int getSuccRows() {
		return succRows;
	}

	public final int getFailRows() {
		return failRows;
	}

	public final int getUsedTime() {
		return usedTime;
	}

	/**
	 * usedTime is the only field that can change after construction.
	 */
	public final void setUsedTime(int usedTime) {
		this.usedTime = usedTime;
	}

	public final boolean isChecked() {
		return checked;
	}
	
	public final String getMessage() {
		return message;
	}
	
	public final int getErrorFields() {
		return errorFields;
	}

	public final int getWarningFields() {
		return warningFields;
	}
	
	/**
	 * 获取文件名
	 * @return String 校验文件名称
	 */
	public final String getFileName(){
		// Splits on the platform separator only: on a "/" system, "/data/a.txt" gives "a.txt". A
		// path with no separator is returned whole, and filePath must not be null.
		int index = filePath.lastIndexOf(File.separator);
		if (index < 0) {
			return filePath;
		}
		return filePath.substring(index + 1);
	}

	/**
	 * @return 校验具体信息
	 */
	@Override
	public final String toString() {
		// The label is not included in this text.
		StringBuilder s = new StringBuilder();
		s.append("ResultTotal [filePath=");
		s.append(filePath);
		s.append(", row=");
		s.append(rows);
		s.append(", succRows=");
		s.append(succRows);
		s.append(", failRows=");
		s.append(failRows);
		s.append(", usedTime=");
		s.append(usedTime);
		s.append(", checked=");
		s.append(checked);
		s.append(", message=");
		s.append(message);
		s.append(", errorFields=");
		s.append(errorFields);
		s.append(", warningFields=");
		s.append(warningFields);
		s.append("]");

		return s.toString();
	}

	public final String getLabel() {
		return label;
	}

}
