/*
 * Feeds scripted commands through System.in to EntranceCommand.main and checks the captured
 * console output for the banner with version test-1.0, the usage of check, the program and rule
 * versions, and the reply to an unknown command.
 */
package cn.gov.zalralin.east.task;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

public class EntranceCommandTest {

	@Test
	public void answersHelpVersionUnknownWordAndQuits() throws Exception {
		TestFiles.createRuleDatabase();
		InputStream old = System.in;
		System.setIn(new ByteArrayInputStream("help check\nversion\nfoo\nquit\nhelp\n".getBytes("UTF-8")));
		String out;
		try {
			out = TestFiles.captureOut(new Runnable() {
				public void run() {
					EntranceCommand.main(new String[0]);
				}
			});
		} finally {
			// System.in is restored in finally so a failing run does not leave later tests reading
			// the script.
			System.setIn(old);
		}
		assertTrue(out, out.contains("EastCheck命令行客户端 test-1.0"));
		assertTrue(out, out.contains("用法：   check 文件名或目录"));
		assertTrue(out, out.contains("程序版本：test-1.0"));
		// Of the two S_Version rows inserted by TestFiles, the version output is expected to show
		// 2024.01 with its date and note, not 2023.12.
		assertTrue(out, out.contains("规则库版本：2024.01  修改时间：2024-01-31  备注：初始规则"));
		assertTrue(out, out.contains("命令不存在"));
		// quit 之后的 help 不再执行
		assertFalse(out, out.contains("文件传输命令行客户端"));
	}
}
