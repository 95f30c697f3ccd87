/*
 * Pins how ConsoleReader.parseCsvLine splits a line: quoted fields keep their outer quotes, a
 * doubled quote inside collapses to one, empty fields including a trailing one are kept, and a
 * quote in the middle of a field makes the whole line yield an empty list.
 */
package cn.gov.zalralin.east.io;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class ConsoleReaderTest {

	@Test
	public void parsesQuotedEscapedAndEmptyFields() {
		assertEquals(Arrays.asList("\"a,b\"", "c"), ConsoleReader.parseCsvLine("\"a,b\",c"));
		assertEquals(Arrays.asList("\"a\"b\"", "c"), ConsoleReader.parseCsvLine("\"a\"\"b\",c"));
		assertEquals(Arrays.asList("", "a", "", "\"x\""), ConsoleReader.parseCsvLine(",a,,\"x\""));
		assertEquals(Arrays.asList("a", ""), ConsoleReader.parseCsvLine("a,"));
	}

	@Test
	public void rejectsMisplacedQuotes() {
		assertEquals(0, ConsoleReader.parseCsvLine("\"a\"b,c").size());
		assertEquals(0, ConsoleReader.parseCsvLine("a\"b,c").size());
	}
}
