/*
 * Serializable bean describing one piece of a file as a byte range, from startPosition up to but
 * excluding endPosition. It also carries counters and names that callers set after checking the
 * piece. FileSplitter builds these with the constructors and then sets both positions. getSize and
 * getFileName are derived from the stored fields on each call, not cached.
 */
package cn.gov.zalralin.east.io;

import java.io.File;
import java.io.Serializable;

/**
 * 用于描述文件分片的bean
 */
public final class FileTruncate implements Serializable {
	/**
	 * 分片在所有分片中的顺序编号
	 */
	private int index;
	/**
	 * 分片所属的文件路径
	 */
	private String filePath;
	/**
	 * 分片的起始位置（从0开始）
	 */
	private long startPosition;
	/**
	 * 分片的结束位置（不包含该位置）
	 */
	private long endPosition;
	/**
	 * 自己的校验完成条数
	 */
	private int rowCount = 0;

	/**
	 * 自己的校验成功条数
	 */
	private int successRows = 0;
	/**
	 * 自己的校验失败条数
	 */
	private int failRows = 0;
	/**
	 * 日志名
	 */
	private String loggerName;
	/**
	 * 警告字段个数
	 */
	private int warningFields;
	/**
	 * 错误字段个数
	 */
	private int errorFields;

	/**
	 * All fields keep their defaults: index 0, null path, both positions 0.
	 */
	public FileTruncate() {
	}

	/**
	 * Index 1 marks a file that is not cut into several pieces. endPosition stays 0 until set, so
	 * getSize is negative until setEndPosition is called.
	 */
	public FileTruncate(String filePath) {
		this.index = 1;
		this.filePath = filePath;
		this.startPosition = 0L;
	}

	/**
	 * Both positions stay 0 until set, so getSize returns 0 until then.
	 */
	public FileTruncate(int index, String filePath) {
		this.index = index;
		this.filePath = filePath;
	}

	/**
	 * 得到index
	 */
	public final int getIndex() {
		return this.index;
	}

	/**
	 * 得到filePath
	 */
	public final String getFilePath() {
		return this.filePath;
	}

	/**
	 * 得到startPosition
	 */
	public final long getStartPosition() {
		return this.startPosition;
	}

	/**
	 * 设置startPosition
	 */
	public final void setStartPosition(long startPosition) {
		this.startPosition = startPosition;
	}

	/**
	 * 得到endPosition
	 */
	public final long getEndPosition() {
		return this.endPosition;
	}

	/**
	 * 设置endPosition
	 */
	public final void setEndPosition(long endPosition) {
		this.endPosition = endPosition;
	}

	/**
	 * 得到分片大小
	 */
	public final long getSize() {
		// For start 1000 and end 1005 the size is 5 bytes.
		return this.endPosition - this.startPosition;
	}

	/**
	 * 得到成功条数
	 */
	public final int getSuccessRows() {
		return this.successRows;
	}

	/**
	 * 设置成功条数
	 */
	public final void setSuccessRows(int succRows) {
		this.successRows = succRows;
	}

	/**
	 * 得到失败条数
	 */
	public final int getFailRows() {
		return this.failRows;
	}

	/**
	 * 设置失败条数
	 */
	public final void setFailRows(int failRows) {
		this.failRows = failRows;
	}

	/**
	 * 得到完成条数
	 */
	public final int getRowCount() {
		return rowCount;
	}

	/**
	 * 设置完成条数
	 */
	public final void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	/**
	 * 得到loggerName
	 */
	public final String getLoggerName() {
		return this.loggerName;
	}

	/**
	 * 设置loggerName
	 */
	public final void setLoggerName(String loggerName) {
		this.loggerName = loggerName;
	}

	/**
	 * 得到warningFields
	 */
	public final int getWarningFields() {
		return this.warningFields;
	}

	/**
	 * 设置warningFields
	 */
	public final void setWarningFields(int warningFields) {
		this.warningFields = warningFields;
	}

	/**
	 * 得到errorFields
	 */
	public final int getErrorFields() {
		return this.errorFields;
	}

	/**
	 * 设置errorFields
	 */
	public final void setErrorFields(int errorFields) {
		this.errorFields = errorFields;
	}

	/**
	 * 得到文件名
	 */
	public final String getFileName() {
		// Uses the platform separator, so "/data/a.txt" gives "a.txt" where it is "/". A path
		// without the separator is returned whole, including a "/"-separated path on Windows,
		// where the separator is "\".
		int p = this.filePath.lastIndexOf(File.separator);
		if (p < 0)
			return this.filePath;
		else
			return this.filePath.substring(p + 1);
	}

	/**
	 * The index and positions are labelled with underscore-prefixed names.
	 */
	@Override
	public final String toString() {
		// warningFields and errorFields are not printed.
		return "FileTruncate [_index=" + this.index + ", _filePath="
				+ this.filePath + ", _startPosition=" + this.startPosition
				+ ", _endPosition=" + this.endPosition + ", _truncateSize="
				+ 0 + ", row=" + this.rowCount + ", _succRows="
				+ this.successRows + ", _failRows=" + this.failRows
				+ ", loggerName=" + this.loggerName + "]";
	}

}
