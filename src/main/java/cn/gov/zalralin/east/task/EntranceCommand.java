/*
 * Command-line entry point. It picks GBK on Windows and UTF-8 elsewhere for both console streams,
 * prints a banner, and then reads commands through ConsoleReader until "quit" or end of input.
 * Lines are matched by prefix: help shows usage, check passes the rest of the line to
 * Schedule.runVerification, and version prints the program and rule-library versions. printHelp
 * writes through the static output, so it works only after main has set it.
 */
package cn.gov.zalralin.east.task;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import cn.gov.zalralin.east.io.ConsoleReader;
import cn.gov.zalralin.east.verify.VersionQuery;
import cn.gov.zalralin.common.config.ConfigReader;

/**
 * 命令行模式
 */
public class EntranceCommand {

	 /**
	  * Set once in main before the loop starts; printHelp depends on output.
	  */
	 private static ConsoleReader consoleReader;
	 private static PrintWriter output;

	 /**
	  * The main method.
	  *
	  * @param args 命令行参数
	  */
	 public static void main(String[] args) {

		 try{
			 // 获取操作系统类型
			 String osName = System.getProperty("os.name");
			 // 操作系统配置编码
			 String encoding = "UTF-8";
			 // 检测是否为Windows，如果是则配置为GBK
			 if (osName.toLowerCase().contains("win")) {
				 // os.name is lowercased first, so "Windows 10" matches "win".
				 encoding = "GBK";
			 }
			 // 输出流
			 output = new PrintWriter(
					 new BufferedWriter(
							 new OutputStreamWriter(System.out, encoding)), true);
			 // 控制台输入流
			 consoleReader = new ConsoleReader(
							 new BufferedReader(
									 new InputStreamReader(System.in, encoding)), output);
			 // 显示欢迎和命令帮助
			 output.println("特别说明：该程序版权归示例机构所有，未经示例机构许可，不得提供给第三方");
			 output.println("EastCheck命令行客户端 " + ConfigReader.getValue("version"));
			 output.println("可以输入以下命令：");
			 output.println("  check");
			 output.println("  version");
			 output.println("  quit");
			 output.println("可以输入 help command 查看命令帮助，其中command为上面所列命令。");
			 
			 // 开始读取命令
			 String line = null;
			 // The loop ends when readInput returns null at end of input, so line is never null
			 // inside it.
			 while ((line = consoleReader.readInput()) != null) {
				 // 去除前后多余空格
				 if (line != null && !line.equals("")) {
					line = line.trim();
				 }
				 // 判断是否为退出命令
				 if (line != null && line.equals("quit")) {
					 // Compared after trimming, so " quit " exits but "quit now" reports an
					 // unknown command.
					 break;
				 } else if(line.startsWith("help")) {
					 // "help check" drops the first "help" and trims, giving "check". Prefix
					 // matching also accepts "helpcheck".
					 printHelp(line.replaceFirst("help", "").trim());
				 } else if(line.startsWith("check")) {
					 // "check /data/in" gives "/data/in"; a bare "check" gives an empty string.
					 String check = line.replaceFirst("check", "").trim();
					 // 检验是否提供了必要参数，否则显示帮助
					 if(!"".equals(check)) {
						 Schedule.runVerification(check);
					 } else {
						 printHelp("check");
					 }
				 } else if(line.startsWith("version")) {
					 // Any line starting with "version" gets here, including "versionx".
					 output.println("  程序版本：" + ConfigReader.getValue("version"));
					 output.println("  规则库版本：" + VersionQuery.getVersion());
				 } else if(line.startsWith("upload") || line.startsWith("report") || line.equals("")) {
					 // 不做提示
				 } else {
					 // Reached only by lines matching none of the prefixes; upload, report and
					 // blank lines are ignored silently just above.
					 output.println("命令不存在 ");
				 }

			 }
		 }catch(Exception e){
			 // Checked exceptions such as IOException from readInput leave main unwrapped.
			 throw sneakyThrow(e);
		 }
	 }

	 /**
	  * A topic not listed here, such as "upload", prints nothing.
	  */
	 private static void printHelp(String command) {
		 // 显示帮助
		 if (command == null || command.equals("")) {
			 output.println("文件传输命令行客户端");
			 output.println("可以输入以下命令：");
			 output.println("  check");
			 output.println("  version");
			 output.println("  quit");
			 output.println("可以输入 help command 查看命令帮助，其中command为上面所列命令。");
		 } else if (command.equals("check")) {
			 output.println("校验文件");
			 output.println("用法：   check 文件名或目录");
		 } else if (command.equals("version")) {
			 output.println("查询版本");
			 output.println("用法：   version");
		 } else if (command.equals("quit")) {
			 output.println("退出命令行客户端");
			 output.println("用法：   quit");
		 }
	 }

	 /**
	  * 不经声明地抛出受检异常
	  */
	 @SuppressWarnings("unchecked")
	 private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		 throw (T) thrown;
	 }
}
