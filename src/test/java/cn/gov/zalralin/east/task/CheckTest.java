/*
 * Runs Schedule.runVerification end to end against the rule database built by TestFiles and reads
 * back what it writes: the report of misnamed files in the checked folder, the summary log
 * logs/job-name.total.log and the numbered detail log job-name.detail.log. The cases cover a
 * folder of mixed files, file-wide line numbers in a file large enough to be checked in chunks, a
 * file stopped for too many failed rows, and Schedule.main given a single path.
 */
package cn.gov.zalralin.east.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

public class CheckTest {

	@Before
	public void setUp() throws Exception {
		TestFiles.createRuleDatabase();
	}

	@Test
	public void checksFolderOfGoodBadMisnamedAndLfFiles() throws Exception {
		final File dir = new File("target/check-folder");
		// Both rows pass: -3 is accepted as a decimal, so the summary expects 2 total, 2 passed, 0
		// failed.
		TestFiles.write(dir, "B0001-KHXX-20240131.txt", "C001,张三,01,100.50\r\nC002,李四,02,-3\r\n");
		// Rows 2, 4 and 5 fail (a balance longer than allowed, an empty customer number, two
		// fields instead of four) while rows 1 and 3 pass, giving the expected 5, 2 and 3.
		TestFiles.write(dir, "B0001-KHXX-20240201.txt", "C001,张三,01,1\r\nC002,李四,01,123456789012\r\n"
				+ "C003,王五,03,2\r\n,赵六,01,1\r\nC005,钱七\r\n");
		// Lacks the hyphen separators; the next file names table NONE, which the rule database
		// does not define; the report must list both.
		TestFiles.write(dir, "B0001KHXX20240131.txt", "C001,张三,01,1\r\n");
		TestFiles.write(dir, "B0001-NONE-20240131.txt", "C001,张三,01,1\r\n");
		// Uses bare LF line endings, which the summary must report as having no standard line
		// break.
		TestFiles.write(dir, "B0001-KHXX-20240202.txt", "C001,张三,01,1\nC002,李四,01,1\n");
		// 同一文件校验两次，明细日志只留第二次的内容
		Schedule.runVerification(dir.getPath());
		String out = TestFiles.captureOut(new Runnable() {
			public void run() {
				Schedule.runVerification(dir.getPath());
			}
		});

		String report = TestFiles.read("target/check-folder/文件名不符合规范的文件.txt");
		assertTrue(report, report.contains("B0001KHXX20240131.txt"));
		assertTrue(report, report.contains("B0001-NONE-20240131.txt"));
		// KHXX-2024 only occurs in the correctly named files, so none of them may appear in the
		// report.
		assertFalse(report, report.contains("KHXX-2024"));

		String good = TestFiles.read("logs/job-B0001-KHXX-20240131.txt.total.log");
		assertTrue(good, good.contains("校验结果：正常\r\n总行数：2\r\n校验通过行数：2\r\n校验失败行数：0"));
		String bad = TestFiles.read("logs/job-B0001-KHXX-20240201.txt.total.log");
		assertTrue(bad, bad.contains("校验结果：错误\r\n总行数：5\r\n校验通过行数：2\r\n校验失败行数：3"));
		String lf = TestFiles.read("logs/job-B0001-KHXX-20240202.txt.total.log");
		assertTrue(lf, lf.contains("校验结果：未发现标准中规定的正确换行符"));
		assertEquals("1.line[2]：col[4][Error]应为浮点类型且总长度不超过[11]位；\n"
				+ "2.line[4]：col[1][Error]不能为空；\n"
				+ "3.line[5]：[Error]字段个数不对,应有[4]个，实际[2]个；\n",
				TestFiles.read("logs/job-B0001-KHXX-20240201.txt.detail.log").replace("\r", ""));
		// 汇总在控制台只出现一次
		assertEquals(out, 1, out.split("文件名称：B0001-KHXX-20240201.txt").length - 1);
	}

	@Test
	public void detailLogGivesFileLineNumbersAcrossChunks() throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= 120000; i++) {
			// Rows 50000 and 100000 get option 09, outside 01,02,03, so exactly two rows fail, and
			// the detail log must number them by their line in the whole file, not within a chunk.
			sb.append("C").append(i).append(",名称").append(i).append(",").append(i % 50000 == 0 ? "09" : "01").append(",1.5\r\n");
		}
		TestFiles.write(new File("target/check-chunks"), "B0002-KHXX-20240131.txt", sb.toString());
		Schedule.runVerification("target/check-chunks");

		String total = TestFiles.read("logs/job-B0002-KHXX-20240131.txt.total.log");
		assertTrue(total, total.contains("总行数：120000\r\n校验通过行数：119998\r\n校验失败行数：2"));
		String detail = TestFiles.read("logs/job-B0002-KHXX-20240131.txt.detail.log");
		assertTrue(detail, detail.startsWith("1.line[50000]：col[3][Error]应为单选类型且选项为[01,02,03]；"));
		assertTrue(detail, detail.contains("2.line[100000]："));
		// 分块日志合并后删除
		assertFalse(new File("logs/job-B0002-KHXX-20240131.txt.1.log").exists());
		assertFalse(new File("logs/job-B0002-KHXX-20240131.txt.3.log").exists());
	}

	@Test
	public void tooManyFailedRowsStopTheFile() throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= 11; i++) {
			// Each of the eleven rows has an empty customer number, so every row fails and the
			// summary must say the check was stopped for too many errors.
			sb.append(",名称,01,1\r\n");
		}
		TestFiles.write(new File("target/check-errors"), "B0003-KHXX-20240131.txt", sb.toString());
		Schedule.runVerification("target/check-errors");

		String total = TestFiles.read("logs/job-B0003-KHXX-20240131.txt.total.log");
		assertTrue(total, total.contains("校验结果：文件校验终止，错误过多"));
	}

	@Test
	public void scheduleMainChecksTheGivenFile() throws Exception {
		File f = TestFiles.write(new File("target/check-main"), "B0004-KHXX-20240131.txt", "C001,张三,01,1\r\n");
		// The path is padded with spaces, so main is expected to trim its argument.
		Schedule.main(new String[] {" " + f.getPath() + " "});

		String total = TestFiles.read("logs/job-B0004-KHXX-20240131.txt.total.log");
		assertTrue(total, total.contains("校验结果：正常\r\n总行数：1"));

		// 不带目录的文件名，报告写在当前目录
		File bare = TestFiles.write(new File("."), "B0004KHXX.txt", "C001\r\n");
		File report = new File("文件名不符合规范的文件.txt");
		try {
			// B0004KHXX.txt lacks the separators and so must be listed; the data file and report
			// sit in the working directory and are deleted in finally so later runs start clean.
			Schedule.main(new String[] {bare.getName()});
			assertTrue(TestFiles.read(report.getPath()).contains("B0004KHXX.txt"));
		} finally {
			bare.delete();
			report.delete();
		}
	}
}
