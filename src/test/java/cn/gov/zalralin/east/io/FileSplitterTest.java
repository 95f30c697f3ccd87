/*
 * Checks that FileSplitter.splitFile cuts a file, or a byte range of one, into FileTruncate pieces
 * numbered from 1, each starting where the previous ended and each ending just after a CRLF.
 */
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

		// The text is 38 bytes; with size 5 the expected cuts land after the CRLFs at 8, 17 and
		// 26, then from 26 the target 31 lies past the CRLF of l4 at 30, so l4 and line-5 share a
		// piece ending at 38, and a fifth empty piece runs from 38 to 38.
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

	@Test
	public void piecesStayInsideTheRange() throws Exception {
		File f = new File("target/split-range.txt");
		FileOutputStream out = new FileOutputStream(f);
		out.write("aaaa\r\nbbbb\r\ncccc\r\n".getBytes("GBK"));
		out.close();
		FileTruncate range = new FileTruncate(1, f.getPath());
		range.setStartPosition(6);
		range.setEndPosition(12);
		// 不足一块的区间从自己的起点开始
		FileTruncate only = (FileTruncate) FileSplitter.splitFile(range, 12).get(0);
		assertEquals(6, only.getStartPosition());
		assertEquals(12, only.getEndPosition());
		// 切点正落在区间末尾CRLF的\n上
		range.setStartPosition(0);
		// From 0 with size 11 the cut lands on byte 11, the \n of the CRLF ending at 12, and
		// neither the first nor the last piece may run past the range end 12.
		List pieces = FileSplitter.splitFile(range, 11);
		assertEquals(12, ((FileTruncate) pieces.get(0)).getEndPosition());
		assertEquals(12, ((FileTruncate) pieces.get(pieces.size() - 1)).getEndPosition());
	}
}
