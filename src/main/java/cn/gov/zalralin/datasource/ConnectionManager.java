/*
 * Forwards getting and closing the rule database connection to ConnectionUtils, always under the
 * fixed data source name BATCH_CONFIG, so both calls address the same named data source.
 */
package cn.gov.zalralin.datasource;

import java.sql.Connection;

import cn.gov.zalralin.datasource.exception.ConnectionException;

/**
 * 规则库（SQLite配置数据库）的连接管理
 */
public class ConnectionManager {

	/**
	 * 规则库的数据源名称
	 */
	private static final String BATCH_CONFIG = "BATCH_CONFIG";

	/**
	 * 获取当前线程中规则库的连接
	 *
	 * @return 数据库连接
	 * @throws ConnectionException
	 */
	public static Connection getConnection() throws ConnectionException {
		return ConnectionUtils.getConnection(BATCH_CONFIG);
	}

	/**
	 * 关闭当前线程中规则库的连接
	 */
	public static void closeConnection() {
		ConnectionUtils.closeConnection(BATCH_CONFIG);
	}
}
