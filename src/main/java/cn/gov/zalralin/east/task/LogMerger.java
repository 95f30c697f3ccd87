/*
 * Combines the per-chunk log files of one checked data file into a single detail log named after
 * the first chunk's file name. Each chunk-relative row number is rewritten as a row number in the
 * whole file, and each chunk log is deleted once it has been read.
 */
package cn.gov.zalralin.east.task;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cn.gov.zalralin.east.io.FileTruncate;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LogMerger {
    private static final Logger logger = LogManager.getLogger(LogMerger.class);

    /**
     * The list must be non-empty, because its first element names the detail log. Returns false
     * after logging if any read or parse fails, for example on a line without a "[n]" number.
     */
    public static boolean mergeLogs(List list) {
        logger.info("正在生成日志，请稍等...");
        BufferedReader br = null;
        InputStreamReader isr = null;
        String key = ((FileTruncate) list.get(0)).getFileName() + ".detail";
        JobLogRegistry.register(key);
        Logger detailLogger = JobLogRegistry.getLogger(key);
        int lineCount = 1;
        int offset = 0;
        List files = new ArrayList();
        try {
            for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                FileTruncate ft = (FileTruncate) iterator.next();
                String mergeFile = "logs/job-" + ft.getLoggerName() + ".log";
                File file = new File(mergeFile);
                // Chunks without a log file are skipped, and their row counts are not added to
                // offset.
                if (file.exists()) {
                    isr = new InputStreamReader(new FileInputStream(file), "UTF-8");
                    br = new BufferedReader(isr);
                    String line = "";
                    while ((line = br.readLine()) != null) {
                        //按切割块的行数偏移，换算为原文件中的行号
                        int index = Integer.parseInt(line.substring(line.indexOf("[") + 1, line.indexOf("]")));
                        // The number between the first "[" and the first "]" is the chunk row.
                        // With offset 1000 from earlier chunks, "[5]" is written as
                        // "<lineCount>.line[1005]" followed by the text after "]".
                        detailLogger.error(lineCount + ".line[" + (offset + index) + "]"
                                + line.substring(line.indexOf("]") + 1, line.length()));
                        lineCount++;
                    }
                    offset += ft.getRowCount();
                    br.close();
                    isr.close();
                    files.add(file);
                }
            }
        } catch (Exception e) {
            logger.error("合并日志失败", e);
            return false;
        } finally {
            try {
                JobLogRegistry.unregister(key);
                if (br != null)
                    br.close();
                if (isr != null)
                    isr.close();
                // Only logs read to the end were added to files, so a log whose read failed stays
                // on disk.
                for (Iterator iterator = files.iterator(); iterator.hasNext(); ) {
                    ((File) iterator.next()).delete();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
