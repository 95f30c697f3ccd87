/*
 * Checks one segment of a delimited data file against a validation table and returns that segment
 * annotated with row and field counts. verifySegment splits the segment into smaller chunks, reads
 * each chunk into memory, decodes it as GBK and tests every line. Blank lines, lines that fail CSV
 * parsing and lines with the wrong field count fail outright; otherwise each field is checked
 * against every formula of its column through FormulaValidator. Failed lines go to a logger
 * registered for this segment, while the shared VerifyCounter gathers failed lines and finished
 * segments across tasks.
 */
package cn.gov.zalralin.east.task;

import cn.gov.zalralin.common.config.ConfigReader;
import cn.gov.zalralin.datasource.exception.ConnectionException;
import cn.gov.zalralin.east.io.ConsoleReader;
import cn.gov.zalralin.east.io.FileSplitter;
import cn.gov.zalralin.east.io.FileTruncate;
import cn.gov.zalralin.east.verify.FormulaValidator;
import cn.gov.zalralin.east.verify.S_Column;
import cn.gov.zalralin.east.verify.S_Formula;
import cn.gov.zalralin.east.verify.S_Table;
import cn.gov.zalralin.east.verify.VerifyCounter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 单个校验线程
 *
 */
public class FileVerifyTask implements Callable{
	/** 系统日志实例 */
	private static final Logger logger = LogManager.getLogger(FileVerifyTask.class);
	// 分段
	private FileTruncate segment;
	// 校验数据块
	private long truncateSize = 1024 * 1024 * Integer.parseInt(ConfigReader.getValue("secondTruncateSize"));
	// 规则名称
	private String[] labels = {"", "Warning", "Error"};
	// 校验规则表
	private S_Table table;
	// 失败行数、已完成块数计数器
	private VerifyCounter counter;
	// 总file个数
	private int totalCount;
	
	/**
	 * counter is shared with the other tasks of the same run; totalCount is the divisor of the
	 * progress percentage.
	 */
	public FileVerifyTask(FileTruncate segment, S_Table table, VerifyCounter counter, int totalCount){
		this.segment = segment;
		this.table = table;
		this.counter = counter;
		this.totalCount = totalCount;
	}
	
	/**
	 * Returns the same segment object with successRows, failRows, rowCount and loggerName filled
	 * in. errorFields and warningFields are added to as formulas fail, so they build on whatever
	 * values the segment already holds. Any exception in reading or checking is rethrown as
	 * ConnectionException, and then the row totals at the end are not set.
	 */
	private FileTruncate verifySegment() throws ConnectionException {
		ByteBuffer buffer = null;
		FileChannel channel = null; 
		ByteArrayInputStream byteArrayInputStream = null;
		BufferedReader bufferedReader = null;
		String line;
		// The key is the file name plus the segment index, so each segment's failed lines go to
		// their own logger; the key is unregistered in finally.
		String key = segment.getFileName() + "." + segment.getIndex();
		JobLogRegistry.register(key);
		Logger segmentLogger = JobLogRegistry.getLogger(key);
		//将文件块按配置的大小再进行切割处理
		int lineNum = 1;
		int succ = 0;
		int fail = 0;
		// truncateSize is the configured secondTruncateSize in MiB, e.g. 8 gives 8,388,608 bytes
		// per chunk.
		List<FileTruncate> list = FileSplitter.splitFile(segment, truncateSize);
		RandomAccessFile rf = null;
		try {
			rf = new RandomAccessFile(segment.getFilePath(), "r");
			channel = rf.getChannel(); //- 获取文件的输入通道
			// 二级分割
			Iterator<FileTruncate> list_iter = list.iterator();
			while(list_iter.hasNext()){
				FileTruncate secondChunk = list_iter.next();
				// Each chunk is read whole into a heap buffer of its exact size, so memory per
				// task grows with truncateSize.
				buffer = ByteBuffer.allocate((int)secondChunk.getSize());
				channel.position(secondChunk.getStartPosition());
				channel.read(buffer); // 读取文件内容到buffer中
				buffer.flip();
				byteArrayInputStream = new ByteArrayInputStream(buffer.array()); 
				// Bytes are decoded as GBK, and readLine splits on \n, \r or \r\n.
				bufferedReader = new BufferedReader(new InputStreamReader(byteArrayInputStream, "GBK"));
				while((line = bufferedReader.readLine()) != null){
					StringBuffer errorMsg = new StringBuffer();
					boolean isSucc = true;
					// 读到空白行，记为失败行
					if ("".equals(line)) {
						// This failure uses the empty label, so its message starts with "[]".
						isSucc = false;
						errorMsg.append("[" + labels[0] + "]读取行内容为空，请确认换行符使用是否正确；");
					} else {
						// A result with no fields counts as a quoting failure. Otherwise the count
						// must equal the table's column count exactly before any field is checked,
						// which also keeps fieldList.get(i) below in range.
						List fieldList = ConsoleReader.parseCsvLine(line);
						// 分割结果为0时记为失败行
						if (fieldList.size() == 0) {
							isSucc = false;
							errorMsg.append("[" + labels[0] + "]分割字段异常，请确认英文引号[\"]使用是否符合规范；");
						} else if (fieldList.size() != table.get_columns().size()) {
							isSucc = false;
							errorMsg.append("[" + labels[2] + "]" + "字段个数不对,应有["
									+ table.get_columns().size() + "]个，实际[" + fieldList.size()
									+ "]个；");
						} else {
							// 单个字段校验，累计错误列
							int i = 0;
							// Columns are walked in list order and field i is paired with column
							// i, so the column order (by _colIndex from TableLoader) must match
							// the field order in the file; i advances even for columns with no
							// formulas.
							for (Iterator it = table.get_columns().iterator(); it.hasNext();) {
								S_Column colum = (S_Column) it.next();
								if (colum.get_verifies() != null) {
									List verifies = colum.get_verifies();
									for (Iterator ita = verifies.iterator(); ita.hasNext();) {	
										// 验证值，生成错误列或错误信息
										S_Formula formula = (S_Formula) ita.next();
										String field = (String) fieldList.get(i);
										int formulaType = formula.get_formulaType();
										int resultType = FormulaValidator.checkValue(
												formula.get_formula(), formulaType, field);
										String formulaCondition = formula.get_formula();
										// Result 0 passes; any other code fails the line and takes
										// its label from labels, 1 for Warning and 2 for Error.
										// Every failed formula adds its own message, so one line
										// can list several columns.
										if (resultType != 0) {
											isSucc = false;
											int colIndex = i + 1;
											String errorLevel = labels[resultType];
											// Error and Warning fields are counted once per failed
											// formula, not once per row.
											if("Error".equals(errorLevel)) {
												segment.setErrorFields(segment.getErrorFields() + 1);
											}else if("Warning".equals(errorLevel)) {
												segment.setWarningFields(segment.getWarningFields() + 1);
											}
											// The message text is chosen by formulaType and
											// repeats the formula's condition where it has one.
											if (formulaType == 1) {
												errorMsg.append("col[" + colIndex + "][" + errorLevel
														+ "]应为浮点类型或科学计数法类型；");
											} else if (formulaType == 2) {
												errorMsg.append("col[" + colIndex + "][" + errorLevel
														+ "]应为字符类型且长度为[" + formulaCondition
														+ "]位；");
											} else if (formulaType == 3) {
												errorMsg.append("col[" + colIndex + "][" + errorLevel
														+ "]应为字符类型且长度不超过["
														+ formulaCondition + "]位；");
											} else if (formulaType == 4) {
												errorMsg.append("col[" + colIndex + "][" + errorLevel
														+ "]应为整数类型；");
											} else if (formulaType == 5) {
												errorMsg.append("col[" + colIndex + "][" + errorLevel
														+ "]应为整数类型且长度为["
														+ formulaCondition + "]位；");
											} else if (formulaType == 6) {
												errorMsg.append("col[" + colIndex + "][" + errorLevel
														+ "]应为整数类型且长度不超过["
														+ formulaCondition + "]位；");
											} else if (formulaType == 7) {
												// The stated limit is the condition plus one, e.g.
												// condition "10" is reported as at most 11
												// characters; a non-numeric condition throws here
												// and ends the whole segment.
												errorMsg.append("col[" + colIndex + "][" + errorLevel
														+ "]应为浮点类型且总长度不超过["
														+ (Integer.parseInt(formulaCondition.trim()) + 1) + "]位；");
											} else if (formulaType == 8) {
												errorMsg.append("col[" + colIndex + "][" + errorLevel
														+ "]应为浮点类型且格式符合["
														+ formulaCondition + "]；");
											} else if (formulaType == 9) {
												errorMsg.append("col[" + colIndex + "][" + errorLevel
														+ "]应为单选类型且选项为["
														+ formulaCondition + "]；");
											} else if (formulaType == 10) {
												// Commas in the option list are shown as semicolons,
												// e.g. "A,B" becomes "A;B".
												errorMsg.append("col["
														+ colIndex
														+ "]["
														+ errorLevel
														+ "]应为多选类型且选项为["
														+ formulaCondition.replaceAll(",", ";")
														+ "]；");
											} else if (formulaType == 11) {
												errorMsg.append("col[" + colIndex + "][" + errorLevel
														+ "]不能为空；");
											} else {
												// The label is fixed to Error here; FormulaValidator
												// returns 2 for unknown types, so errorFields is
												// also raised for them.
												errorMsg.append("col[" + colIndex + "][Error]未知校验类型["
														+ formulaType + "]；");
											}
										}
									}
								}
								i++;
							}
						}
					}
					
					// A line fails once however many formulas it broke, so failRows counts lines,
					// not errors.
					if(!isSucc){
						fail++;
						counter.setFailCount(counter.getFailCount() + 1);
						// line[n] counts from 1 at the start of this segment, across all its
						// chunks, not from the start of the file.
						segmentLogger.error("line[" + lineNum + "]：" + errorMsg.toString());
					}else {
						succ++;
					}
					lineNum++;
				}
				
				// Closing here releases each chunk's reader before the next chunk replaces these
				// variables; the finally block only sees the last one.
				bufferedReader.close();
				byteArrayInputStream.close();
				buffer.clear(); //清空缓冲区
			}
			// 完成
			double process = (counter.getDoneCount() + 1) * 100.0 / totalCount;
			// Progress counts this segment as done before doneCount is raised in finally, e.g. 3
			// done of 8 gives (3+1)*100/8 = 50.00%.
			String msg = segment.getFileName() + "已完成：" + String.format("%.2f", process) + "%\n";
			logger.info(msg);
		} catch (Exception e) {
			// Any exception, including I/O and parse errors, is wrapped; finally still runs, so
			// doneCount rises and the logger key is released even on failure.
			throw new ConnectionException(e);
		}finally{
			counter.setDoneCount(counter.getDoneCount() + 1);
			
			// 解除logger取值
			JobLogRegistry.unregister(key);
			// Each resource is closed only if it was opened; an IOException while closing is
			// printed and not rethrown.
			try {
				if(bufferedReader != null){
					bufferedReader.close();
				}
				if(byteArrayInputStream != null){
					byteArrayInputStream.close();
				}
				if(channel != null){
					channel.close();
				}
				if(rf != null){
					rf.close();
				}
				System.gc(); // 垃圾回收
			} catch (IOException e1) { 
				e1.printStackTrace();
			}
		}
		
		segment.setSuccessRows(succ);
		segment.setFailRows(fail);
		// lineNum starts at 1 and rises after every line, so three lines leave it at 4 and
		// rowCount at 3; succ plus fail equals rowCount.
		segment.setRowCount(lineNum - 1);
		// Records which logger received this segment's failed lines.
		segment.setLoggerName(segmentLogger.getName());
		return segment;
	}

	/**
	 * Callable is raw, so the FileTruncate is returned as Object and the caller must cast it.
	 */
	@Override
	public Object call() throws ConnectionException {
		return verifySegment();
	}
}
