/*
 * Runs a verification over one file or a directory tree. It gathers .txt files, rejects those
 * whose names break the three-part pattern, and writes the rejected paths to a report beside the
 * input. Each accepted file gets one FileCheckTask on a ten-thread pool. The futures are then
 * polled, and each CheckResult is formatted into a summary that goes to the main log and to a
 * per-file logger. All state is static and is reset at the start of each run.
 */
package cn.gov.zalralin.east.task;

import cn.gov.zalralin.east.verify.CheckResult;
import cn.gov.zalralin.east.verify.S_Table;
import cn.gov.zalralin.east.verify.TableLoader;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Schedule {
    private static final Logger logger = LogManager.getLogger(Schedule.class);
    /**
     * The pool is shut down at the end of every run and recreated by the next call.
     */
    private static ExecutorService threadPool = Executors.newFixedThreadPool(10);
    private static List tasks = new ArrayList();
    private static String totalKey = "";
    private static List files = new ArrayList();
    private static String reportFile = "";
    /**
     * Rejected absolute paths, one CRLF-terminated line each, written to the report after
     * collection.
     */
    private static StringBuffer errorNames = new StringBuffer();
    /**
     * Keyed by the middle part of the file name, so each table definition is loaded once per run
     * even when several files share it.
     */
    private static Map tables = new HashMap();

    public static void runVerification(String path) {
        System.out.println("特别说明：该程序版权归示例机构所有，未经示例机构许可，不得提供给第三方");
        // tables is cleared before the path check; the other state is reset only once the path is
        // non-blank.
        tables.clear();
        if (path == null || "".equals(path.trim())) {
            logger.info("请在命令后面添加文件名或目录！");
            return;
        }
        tasks.clear();
        totalKey = "";
        files.clear();
        errorNames.setLength(0);
        if (threadPool == null || threadPool.isShutdown()) {
            threadPool = Executors.newFixedThreadPool(10);
        }
        File f = new File(path);
        // For a single file the report goes into its parent directory; for a directory, into that
        // directory itself.
        if (f.isFile()) {
            reportFile = f.getAbsoluteFile().getParent() + File.separator + "文件名不符合规范的文件.txt";
        } else if (f.isDirectory()) {
            reportFile = f + File.separator + "文件名不符合规范的文件.txt";
        } else {
            logger.info("找不到" + f);
            return;
        }
        File rf = new File(reportFile);
        // The report is opened in append mode below, so an old report must be removed first.
        if (rf.exists()) {
            rf.delete();
        }
        try {
            if (path != null && !"".equals(path)) {
                collectFiles(new File(path));
            }
            if (errorNames.length() > 0) {
                FileWriter fw = null;
                BufferedWriter bw = null;
                try {
                    fw = new FileWriter(new File(reportFile), true);
                    bw = new BufferedWriter(fw);
                    bw.write("命名不规范文件:" + "\r\n");
                    bw.write(errorNames.toString());
                    logger.info("\n命名不规范文件:" + "\r\n" + errorNames.toString());
                } catch (IOException e) {
                    logger.error(e);
                } finally {
                    try {
                        if (bw != null)
                            bw.close();
                        if (fw != null)
                            fw.close();
                    } catch (IOException ex) {
                        logger.error(ex);
                    }
                }
            }
            for (Iterator iterator = files.iterator(); iterator.hasNext(); ) {
                File file = ((File) iterator.next()).getAbsoluteFile();
                String key = file.getName();
                S_Table table = null;
                // Same split as the name check. The table stays null unless the name has three
                // parts with a cached middle part, and FileCheckTask then reports a bad file name.
                String[] paths = key.split("-");
                if (paths.length == 3 && tables.containsKey(paths[1])) {
                    table = (S_Table) tables.get(paths[1]);
                }
                FutureTask task = new FutureTask(new FileCheckTask(file.getAbsolutePath(), table));
                tasks.add(task);
                threadPool.execute(task);
            }
            // Polls every 500 ms until every future has been handled; each finished task is
            // summarised once and then removed from the list.
            while (tasks.size() > 0) {
                for (int i = 0; i < tasks.size(); i++) {
                    FutureTask task = (FutureTask) tasks.get(i);
                    if (task.isDone()) {
                        CheckResult check = (CheckResult) task.get();
                        totalKey = check.getFileName() + ".total";
                        StringBuffer sb = new StringBuffer();
                        sb.append("文件名称：" + check.getFileName());
                        // Unchecked results show only their label. Checked ones are rated error
                        // when any error field exists, warning when there are only warning fields,
                        // and normal otherwise, followed by row counts and time.
                        if (!check.isChecked()) {
                            sb.append("\r\n校验结果：" + check.getLabel());
                        } else {
                            if (check.getErrorFields() > 0) {
                                sb.append("\r\n校验结果：" + "错误");
                            } else if (check.getErrorFields() == 0 && check.getWarningFields() > 0) {
                                sb.append("\r\n校验结果：" + "警告");
                            } else {
                                sb.append("\r\n校验结果：" + "正常");
                            }
                            sb.append("\r\n总行数：" + check.getRows());
                            sb.append("\r\n校验通过行数：" + check.getSuccRows());
                            sb.append("\r\n校验失败行数：" + check.getFailRows());
                            sb.append("\r\n用时：" + check.getUsedTime() + "s");
                        }
                        sb.append("\r\n说明：" + check.getMessage());
                        // The summary logger is registered only for this one write and
                        // unregistered right after it.
                        JobLogRegistry.register(totalKey);
                        JobLogRegistry.getLogger(totalKey).info(sb);
                        logger.info(sb);
                        JobLogRegistry.unregister(totalKey);
                        tasks.remove(task);
                    }
                }
                Thread.sleep(500);
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.info(e);
        } finally {
            try {
                threadPool.shutdown();
            } catch (Exception e) {
                logger.info("关闭线程池失败", e);
            }
        }
    }

    /**
     * Recurses through directories; the filter passes only .txt names and subdirectories, and each
     * file found is kept only if its name is valid.
     */
    private static void collectFiles(File file) {
        if (file.isFile()) {
            if (isValidFileName(file)) {
                files.add(file);
            }
        } else if (file.isDirectory()) {
            File[] fs = file.listFiles(new TxtFileFilter());
            for (int i = 0, len = fs.length; i < len; i++)
                collectFiles(fs[i]);
        }
    }

    /**
     * A valid name has exactly three "-"-separated parts, as in X-T-yyyyMMdd.txt. The third part,
     * before its last dot, must parse as a strict yyyyMMdd date, so month 13 fails. A third part
     * with no dot makes substring throw, which also counts as invalid. TableLoader must return a
     * table for the middle part; every invalid path is appended to errorNames.
     */
    private static boolean isValidFileName(File file) {
        boolean valid = true;
        String[] pars = file.getName().split("-");
        if (pars.length != 3) {
            valid = false;
        } else {
            try {
                String date = pars[2].substring(0, pars[2].lastIndexOf("."));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                sdf.setLenient(false);
                sdf.parse(date);
            } catch (Exception ex) {
                valid = false;
            }
            if (valid && !tables.containsKey(pars[1])) {
                S_Table table = TableLoader.loadTable(pars[1]);
                if (table == null) {
                    valid = false;
                } else {
                    tables.put(pars[1], table);
                }
            }
        }
        if (!valid) {
            errorNames.append(file.getAbsolutePath() + "\r\n");
        }
        return valid;
    }

    public static void main(String[] args) {
        if (args != null && args.length > 0) {
            // Only the first argument is used, trimmed, as the file or directory to check.
            String path = args[0].trim();
            runVerification(path);
        } else {
            logger.info("请在运行命令后面添加文件名或目录！");
        }
    }
}
