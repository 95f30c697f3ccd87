/*
 * Drives FormulaValidator.checkValue through each type code from 1 to 11 with a formula, one
 * passing and one failing value, expecting 0 for a pass and 2 for a failure.
 */
package cn.gov.zalralin.east.verify;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FormulaValidatorTest {

	/**
	 * 每行：公式、类型、通过的值、失败的值；空值只有非空校验不通过
	 */
	private static final Object[][] RULES = {
		{"1", 1, "-1.5E10", "1e39"},
		{"3", 2, "中a", "ab"},
		{"3", 3, "\"中a\"", "中ab"},
		{"1", 4, "+12", "1.2"},
		{"3", 5, "-123", "\"123\""},
		{"3", 6, "123", "1234"},
		{"4", 7, "12.34", "123.45"},
		{"10,2", 8, "-12345678.90", "1234567890.1"},
		{"01,02,03", 9, "02", "1"},
		{"01,02,03", 10, "01;03", "01;3"},
		{"1", 11, "x", "\"\""},
	};

	@Test
	public void eachTypePassesAndFails() {
		for (Object[] r : RULES) {
			String formula = (String) r[0];
			int type = ((Integer) r[1]).intValue();
			assertEquals("type " + type + " pass", 0, FormulaValidator.checkValue(formula, type, (String) r[2]));
			assertEquals("type " + type + " fail", 2, FormulaValidator.checkValue(formula, type, (String) r[3]));
			// An empty value passes every type except 11, the non-empty check, where it fails with
			// 2.
			assertEquals("type " + type + " empty", type == 11 ? 2 : 0, FormulaValidator.checkValue(formula, type, ""));
		}
	}

	@Test
	public void badFormulasAreErrors() {
		// A blank formula, a length formula where type 8 expects two numbers, a non-numeric length
		// and the unknown type 12 all count as failures (2) rather than throwing.
		assertEquals(2, FormulaValidator.checkValue(" ", 3, "a"));
		assertEquals(2, FormulaValidator.checkValue("10", 8, "1"));
		assertEquals(2, FormulaValidator.checkValue("x", 2, "a"));
		assertEquals(2, FormulaValidator.checkValue("1", 12, "a"));
	}
}
