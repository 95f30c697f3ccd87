/*
 * Checks one data file. It first confirms that CRLF line breaks appear near the start and that a
 * table definition was supplied. It then splits the file into chunks of truncateSize bytes,
 * verifies the chunks in parallel on a private pool, and adds the per-chunk counts into a single
 * CheckResult. The chunk workers share errorCounter, which the polling loop watches so it can stop
 * early once failures pass maxErrors. When the chunks finish or stop, LogMerger merges their logs
 * and then the elapsed time is stamped on the result; each instance shuts its own pool down, so it
 * serves one call.
 */
package cn.gov.zalralin.east.task;

import cn.gov.zalralin.common.config.ConfigReader;
import cn.gov.zalralin.east.io.FileSplitter;
import cn.gov.zalralin.east.io.FileTruncate;
import cn.gov.zalralin.east.verify.CheckResult;
import cn.gov.zalralin.east.verify.S_Table;
import cn.gov.zalralin.east.verify.VerifyCounter;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FileCheckTask implements Callable {
    private static final Logger logger = LogManager.getLogger(FileCheckTask.class);
    private String filePath;
    private int bufferSize = 10 * 1024 * 1024;
    /**
     * The setting is in mebibytes: a value of 64 gives 64 × 1,048,576 = 67,108,864 bytes per
     * chunk. These settings are parsed when the task is constructed, so a non-numeric value makes
     * the constructor throw NumberFormatException.
     */
    private long truncateSize = (1024 * 1024) * Integer.parseInt(ConfigReader.getValue("firstTruncateSize"));
    private int totalRows = 0;
    private int passedRows = 0;
    private int failedRows = 0;
    private int errorFields = 0;
    private int warningFields = 0;
    private S_Table table = null;
    /**
     * Shared by every chunk worker of this file. The polling loop reads its fail count to decide
     * on an early stop, and after a stop it reads the done count to decide how many results to
     * collect.
     */
    private VerifyCounter errorCounter = new VerifyCounter();
    private CheckResult result = null;
    private List chunkTasks = new ArrayList();
    private int maxErrors = Integer.parseInt(ConfigReader.getValue("maxErrorRows"));
    private int truncateThreads = Integer.parseInt(ConfigReader.getValue("truncateThreadNums"));

    /**
     * Core and maximum size are both truncateThreads and the queue is unbounded, so at most that
     * many chunks run at once and the rest wait in the queue.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(truncateThreads, truncateThreads, 5L, TimeUnit.SECONDS, new LinkedBlockingQueue());

    public FileCheckTask(String filePath, S_Table table) {
        this.filePath = filePath;
        this.table = table;
    }

    /**
     * Checks run in order: line separator, then table presence, then splitting; any failure
     * returns a failed result before chunk work starts. Exceptions are logged unless their message
     * mentions ClosedByInterruptException, and the result set so far is returned, which may be
     * null.
     */
    private CheckResult verifyFile() {
        logger.info(filePath + "开始处理...");
        try {
            Date startTime = new Date();
            String separator = detectLineSeparator();
            // The detector returns the escaped text "\\r\\n", not control characters, so this
            // compares against that literal. An empty return, from no CR or LF in the first 10 MiB
            // or from a read failure, leaves message empty.
            if (!"\\r\\n".equals(separator)) {
                String message = "";
                if (separator.length() > 0)
                    message = "\n当前文件中的换行符是" + separator + "，正确的换行符应为\\r\\n";
                result = new CheckResult(filePath, false, "未发现标准中规定的正确换行符", "文件校验终止，按照GBK读取文件，未发现标准中规定的正确换行符。" + message);
                return result;
            }
            if (table == null) {
                result = new CheckResult(filePath, false, "文件名不符合规范", "文件校验终止，文件名不符合规范。");
                return result;
            }
            List trunc = FileSplitter.splitFile(filePath, truncateSize);
            if (trunc == null || trunc.size() == 0) {
                result = new CheckResult(filePath, false, "文件切割失败", "系统错误：文件切割失败。");
                return result;
            }
            // Each chunk gets its own verifier, which shares the table, the counter and the chunk
            // count; futures are kept in submission order so results can later be read by index.
            for (FileTruncate truncate : (List<FileTruncate>) trunc) {
                FileVerifyTask verifier = new FileVerifyTask(truncate, table, errorCounter, trunc.size());
                FutureTask task = new FutureTask(verifier);
                executor.submit(task);
                chunkTasks.add(task);
            }
            boolean isInterrupt = false;
            int taskSize = 0;
            // Polls every 400 ms. Once the shared fail count exceeds maxErrors, the failed result
            // is set, the pool stops taking work and queued chunks are dropped, so only chunks
            // already running carry on.
            while (true) {
                if (errorCounter.getFailCount() > maxErrors) {
                    isInterrupt = true;
                    result = new CheckResult(filePath, false, "文件校验终止，错误过多", "文件校验终止，错误过多，请确认文件内容是否符合规范。");
                    executor.shutdown();
                    executor.getQueue().clear();
                    break;
                }
                if (allTasksDone(chunkTasks)) {
                    break;
                }
                Thread.sleep(400);
            }

            if (isInterrupt) {
                while (true) {
                    //等待该任务执行完成
                    if (executor.isTerminated()) {
                        break;
                    }
                }
                // After a stop, only the first getDoneCount() futures in submission order are
                // read, because queued chunks were cleared; without a stop every chunk's future is
                // read.
                taskSize = errorCounter.getDoneCount();
            } else {
                taskSize = trunc.size();
            }
            // trunc is reused to hold the finished chunks the workers return, which LogMerger
            // reads for their logger names and row counts.
            trunc.clear();
            for (int i = 0; i < taskSize; i++) {
                FutureTask task = (FutureTask) chunkTasks.get(i);
                FileTruncate truncate = (FileTruncate) task.get();
                failedRows += truncate.getFailRows();
                passedRows += truncate.getSuccessRows();
                totalRows += truncate.getRowCount();
                errorFields += truncate.getErrorFields();
                warningFields += truncate.getWarningFields();
                trunc.add(truncate);
                task.cancel(true);
            }
            if (!isInterrupt) {
                // Whole seconds, truncated: 2,350 ms of work gives 2.
                int usedTime = (int) ((new Date().getTime() - startTime.getTime()) / 1000);
                result = new CheckResult(filePath, totalRows, passedRows, failedRows, usedTime, true, "文件校验结束。",
                        errorFields, warningFields);
            }
            // Also runs after an early stop. In that case result was already set at the stop,
            // so setUsedTime has a target.
            LogMerger.mergeLogs(trunc);
            // Measured again after the merge, so the reported time includes log merging; on a
            // normal run this replaces the value given at construction.
            int usedTime = (int) ((new Date().getTime() - startTime.getTime()) / 1000);
            result.setUsedTime(usedTime);
        } catch (Exception e) {
            if (!String.valueOf(e.getMessage()).contains("ClosedByInterruptException"))
                logger.error(e);
        } finally {
            executor.shutdown();
        }

        return result;
    }

    /**
     * Returns true for an empty list; otherwise returns false at the first future not yet done.
     */
    private static boolean allTasksDone(List list) {
        boolean done = true;
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            if (!((FutureTask) iterator.next()).isDone()) {
                done = false;
                break;
            }
        }
        return done;
    }

    //读取文件开头，判断所用的换行符
    private String detectLineSeparator() {
        RandomAccessFile raf = null;
        FileChannel inChannel = null;
        String lineSeparator = "";
        try {
            raf = new RandomAccessFile(filePath, "r");
            inChannel = raf.getChannel();
            // A single read of at most bufferSize (10 MiB) from the start; for a shorter file the
            // unfilled bytes stay zero and never match CR or LF.
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            inChannel.read(buffer);
            buffer.flip();
            byte b1 = 0;
            for (byte b : buffer.array()) {
                // A CR immediately followed by LF wins and ends the scan; before that, the first
                // lone LF or CR is remembered. For "a\nb\r\n" the LF sets "\\n", then the CR-LF
                // pair replaces it with "\\r\\n"; "a\rb" gives "\\r".
                if (b == '\n' && b1 == '\r') {
                    lineSeparator = "\\r\\n";
                    break;
                } else if (lineSeparator.length() == 0) {
                    if (b == '\n')
                        lineSeparator = "\\n";
                    if (b == '\r') {
                        lineSeparator = "\\r";
                    }
                }
                b1 = b;
            }
        } catch (Exception e) {
            // On failure the separator stays empty, which verifyFile treats as a missing CRLF.
            logger.info("查找" + filePath + "分隔符失败。", e);
        } finally {
            try {
                if (inChannel != null)
                    inChannel.close();
                if (raf != null)
                    raf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return lineSeparator;
    }

    @Override
    public Object call() {
        return verifyFile();
    }
}
