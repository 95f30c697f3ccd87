/*
 * Shared helpers for the task tests: build the SQLite rule database at most once per JVM, write
 * GBK data files, read UTF-8 logs and reports, and capture System.out while a body runs.
 */
package cn.gov.zalralin.east.task;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/**
 * 测试用规则库、数据文件与控制台输出
 */
final class TestFiles {

	/**
	 * Static, so it spans test classes in the same JVM; both CheckTest and EntranceCommandTest
	 * call createRuleDatabase, and only the first call builds the file.
	 */
	private static boolean created = false;

	/**
	 * 由 db/schema.sql 建立 target/test-rules.db，表 KHXX：客户编号（非空、最大长度20）、名称、证件类型（单选）、余额（Dw 10）
	 */
	static synchronized void createRuleDatabase() throws Exception {
		if (created) {
			return;
		}
		// Removes a file left by an earlier run so the inserts below start from an empty database.
		new File("target/test-rules.db").delete();
		String schema = new String(Files.readAllBytes(new File("db/schema.sql").toPath()), "UTF-8");
		Connection conn = DriverManager.getConnection("jdbc:sqlite:target/test-rules.db");
		Statement st = conn.createStatement();
		// Splitting on ";" means schema.sql may hold no semicolon inside a statement or string
		// literal; blank pieces, such as the one after the last ";", are skipped.
		for (String sql : schema.split(";")) {
			if (sql.trim().length() > 0) {
				st.executeUpdate(sql);
			}
		}
		st.executeUpdate("insert into S_Table values ('1','KHXX','客户信息')");
		// Four KHXX columns in order 1 to 4, matching the four comma-separated fields of each data
		// row written by the tests.
		st.executeUpdate("insert into S_Column values ('1','KHXX','KHBH','客户编号',1,''),('2','KHXX','KHMC','名称',2,''),"
				+ "('3','KHXX','ZJLX','证件类型',3,''),('4','KHXX','YE','余额',4,'')");
		st.executeUpdate("insert into S_Formula values ('1','KHXX','KHBH','1',11,''),('2','KHXX','KHBH','20',3,''),"
				+ "('3','KHXX','ZJLX','01,02,03',9,''),('4','KHXX','YE','10',7,'')");
		// Two version rows, so the version command has to choose between them.
		st.executeUpdate("insert into S_Version values ('2023.12','2023-12-01','旧'),('2024.01','2024-01-31','初始规则')");
		conn.close();
		// Set only after every statement succeeded; a failure leaves it false, and the next call
		// deletes the partial file and builds again.
		created = true;
	}

	/**
	 * 以GBK写数据文件
	 */
	static File write(File dir, String name, String content) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		OutputStream out = new FileOutputStream(f);
		out.write(content.getBytes("GBK"));
		out.close();
		return f;
	}

	/**
	 * 读UTF-8文本文件
	 */
	static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
	}

	/**
	 * 运行期间截获System.out
	 */
	static String captureOut(Runnable run) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// UTF-8 here matches the decoding in the return below, so Chinese output survives the
		// round trip; autoflush pushes each println into the buffer.
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			run.run();
		} finally {
			// Restored in finally so an exception from the body does not leave System.out pointing
			// at the buffer.
			System.setOut(old);
		}
		return buf.toString("UTF-8");
	}
}
