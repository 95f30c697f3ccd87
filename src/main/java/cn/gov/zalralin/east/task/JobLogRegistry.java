/*
 * Adds and removes per-task loggers at run time in the active Log4j 2 configuration. register
 * builds a file appender that writes bare messages in UTF-8 to logs/job-key.log, truncating any
 * older file, and binds it to a logger of the same name; getLogger then returns that logger, and
 * unregister detaches it and stops its appenders so the file is closed. Tasks call register before
 * logging and unregister when done; both are synchronized so concurrent edits to the shared
 * configuration do not interleave.
 */
package cn.gov.zalralin.east.task;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.layout.PatternLayout;

/**
 * 校验任务日志登记：每个任务（文件分块、合并明细、汇总）在 logs/job-任务名.log 中有自己的日志
 */
public class JobLogRegistry {

    /**
     * 登记任务日志：新建 logs/job-key.log（覆盖旧文件）及只写入该文件的同名logger
     *
     * @param key 任务名
     */
    public static synchronized void register(String key) {
        LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
        Configuration config = ctx.getConfiguration();
        // The pattern %m%n writes only the message and a line break, so the file holds report text
        // without timestamps or levels.
        PatternLayout layout = PatternLayout.newBuilder().withPattern("%m%n")
                .withCharset(StandardCharsets.UTF_8).withConfiguration(config).build();
        FileAppender appender = FileAppender.newBuilder().withFileName("logs/job-" + key + ".log")
                .withAppend(false).setName(key).setLayout(layout).setConfiguration(config).build();
        appender.start();
        // Additivity false keeps task lines out of the root logger's appenders; Level.ALL lets
        // every message reach the file.
        LoggerConfig loggerConfig = new LoggerConfig(key, Level.ALL, false);
        loggerConfig.addAppender(appender, null, null);
        config.addLogger(key, loggerConfig);
        // Loggers already handed out only pick up the new LoggerConfig after updateLoggers.
        ctx.updateLoggers();
    }

    /**
     * 获取任务日志
     *
     * @param key 任务名
     * @return 任务的logger
     */
    public static Logger getLogger(String key) {
        // Before register, or after unregister, the same name resolves to a logger following the
        // rest of the configuration, not the task file.
        return LogManager.getLogger(key);
    }

    /**
     * 解除任务日志：移除logger并关闭其日志文件
     *
     * @param key 任务名
     */
    public static synchronized void unregister(String key) {
        LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
        Configuration config = ctx.getConfiguration();
        LoggerConfig loggerConfig = (LoggerConfig) config.getLoggers().get(key);
        // The logger is removed and loggers updated before the appenders stop, so no live logger
        // is still bound to a stopped appender.
        config.removeLogger(key);
        ctx.updateLoggers();
        for (Iterator it = loggerConfig.getAppenders().values().iterator(); it.hasNext(); ) {
            ((Appender) it.next()).stop();
        }
    }
}
