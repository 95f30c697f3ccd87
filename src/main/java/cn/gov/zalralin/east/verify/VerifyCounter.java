/*
 * Counters shared by all verify tasks; each accessor is synchronized on the instance, so tasks on
 * other threads see the latest written value.
 */
package cn.gov.zalralin.east.verify;

/**
 * 计数器
 *
 */
public final class VerifyCounter {
	// 失败行数计数
	private int failCount;
	// 已完成块计数
	private int doneCount;
	public final synchronized int getFailCount() {
		return failCount;
	}
	public final synchronized void setFailCount(int failCount) {
		this.failCount = failCount;
	}
	public final synchronized int getDoneCount() {
		return doneCount;
	}
	public final synchronized void setDoneCount(int doneCount) {
		this.doneCount = doneCount;
	}
}
