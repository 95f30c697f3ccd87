/*
 * Prints a "> " prompt and reads console input one line at a time. Separately, it splits one CSV
 * line into field strings. Quoted fields keep their outer quotes, and each doubled quote inside
 * them becomes one quote. Malformed quoting returns an empty list, never a partial one.
 */
package cn.gov.zalralin.east.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Console读取
 */
public class ConsoleReader {

	/** 内部取输入的阅读器 **/
	private BufferedReader _reader;

	/** 打印符号的输出逻辑 **/
	private PrintWriter _writer;

	/**
	 * 读取一行文本输入，如果读到null意味着到达输入流的结尾
	 *
	 * @return 命令行文本，或者null
	 * @throws IOException
	 *             读取过程发生IO错误
	 */
	public final String readInput()
			throws
				IOException {

		// Flushed before readLine blocks, so the prompt shows first.
		this._writer.print("> ");
		this._writer.flush();
		return this._reader.readLine();
	}

	/**
	 * constructor.
	 *
	 * @param input
	 *            输入
	 * @param output
	 *            输出
	 */
	public ConsoleReader(BufferedReader input, PrintWriter output) {
		this._reader = input;
		this._writer = output;
	}

	/**
	 * 分析一行csv格式的字符串，处理返回一个数组
	 *
	 * @param csvLine
	 *            csv单行格式字符串
	 * @return 解析成功结果会是一个List，数据有问题时为空List
	 */
	@SuppressWarnings("unchecked")
	public static List parseCsvLine(String csvLine) {

		// 把结果返回在这一个List中
        List parseResult = new ArrayList();

        // 当前下标
        int currentIndex = 0;

        // csv行长度
        int length = csvLine.length();

        // 遍历csv行所有字符
        while (currentIndex < length) {

            // 处理1个字段，记录字段起始位置
            int start = currentIndex;
            char ch = csvLine.charAt(currentIndex);
            currentIndex++;

            // 遇到空字段
            if (ch == ',') {
                // A comma at a field's start is an empty field, so "a,,b" gives a, empty, b.
                parseResult.add("");
                continue;
            }

            // 遇到以"开头的字段
            if ((ch == '\"')
            		&& (currentIndex < length)) {

                // 扫描，直到遇到后面紧跟逗号的"
                while (currentIndex < (length - 1)) {

                    // 字段未结束
                    ch = csvLine.charAt(currentIndex);
                    if (ch != '\"') {
                        // 继续扫描
                        currentIndex++;
                        continue;
                    }

                    // 检测"后面的字符
                    ch = csvLine.charAt(currentIndex + 1);
                    // A quote followed by a quote is an escaped pair and is skipped; followed by a
                    // comma it closes the field; anything else makes the whole line invalid.
                    if (ch != '\"') {

                        // 有一个字段结束符
                        if (ch == ',') {
                            break;
                        }

                        // 发现问题数据，正常情况下带\"的字段，要么是字段开头有\"，要么是后面有一个\"
                        parseResult.clear();
						return parseResult;
                    }

                    // 转义的""，越过这两个字符
                    currentIndex += 2;
                }

                // 取出引号内的字段内容
                String data = csvLine.substring(start + 1, currentIndex);

                // 还原转义的引号
                data = data.replaceAll("\"\"", "\"");

                // 再加回前后的引号
                data = "\"" + data + "\"";
                // For a,"b""c",d the fields are a, "b"c" (with its quotes) and d.
                parseResult.add(data);

                // 越过结尾的引号和逗号
                currentIndex += 2;
                continue;
            }

            // 没有引号
            if (currentIndex >= length) {
                // 就剩最后一个字段了
                parseResult.add(csvLine.substring(start));
                // A one-character last field ends here, such as b in a,b.
                break;
            }

            // 查找字段结尾的逗号
            int i = currentIndex;
            for (; i < length; i++) {

                ch = csvLine.charAt(i);

                // 找到第一个逗号了
                if (ch == ',') {
					break;
				}

                // 不是逗号，继续
                if (ch == '\"') {
                    // 发现问题数据，正常情况下带\"的字段，要么是字段开头有\"，要么是后面有一个\"
                    parseResult.clear();
					// A quote inside an unquoted field, as in a"b, makes the whole line invalid.
					return parseResult;
                }
            }

            parseResult.add(csvLine.substring(start, i));
            // Skips the terminating comma; if none was found, i equals length and the loop ends.
            currentIndex = i + 1;
        }

        // 以逗号结尾时追加一个空字段
        if (csvLine.endsWith(",")) {
			// The loop consumes a trailing comma as a terminator without adding the field after
			// it, so "a," would otherwise give only a.
			parseResult.add("");
		}

        // An empty line also gives an empty list, the same result as invalid input.
        return parseResult;
	}
}
