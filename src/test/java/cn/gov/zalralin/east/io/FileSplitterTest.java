package cn.gov.zalralin.east.io;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;

public class FileSplitterTest {

	@Test
	public void cutsJustAfterCrlf() throws Exception {
		File f = new File("target/split.txt");
		FileOutputStream out = new FileOutputStream(f);
		// 行内的单个\r与\n不是切分点
		String text = "line-1\r\nline\n-2\r\nline\r-3\r\nl4\r\nline-5\r\n";
		out.write(text.getBytes("GBK"));
		out.close();

		List pieces = FileSplitter.splitFile(f.getPath(), 5);
		assertEquals(5, pieces.size());
		long start = 0;
		String[] expected = {"line-1\r\n", "line\n-2\r\n", "line\r-3\r\n", "l4\r\nline-5\r\n", ""};
		for (int i = 0; i < pieces.size(); i++) {
			FileTruncate t = (FileTruncate) pieces.get(i);
			assertEquals(i + 1, t.getIndex());
			assertEquals(start, t.getStartPosition());
			assertEquals(expected[i], text.substring((int) t.getStartPosition(), (int) t.getEndPosition()));
			start = t.getEndPosition();
		}
	}
}
