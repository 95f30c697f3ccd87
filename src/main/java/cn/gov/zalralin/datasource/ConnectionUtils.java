/*
 * Adds a checked exception and close-and-forget handling on top of ThreadConnections' per-thread
 * cache. After closeConnection, the next getConnection for the same name on this thread opens a
 * new connection.
 */
package cn.gov.zalralin.datasource;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import cn.gov.zalralin.datasource.exception.ConnectionException;

public class ConnectionUtils  {
	private static final Logger logger = LogManager.getLogger(ConnectionUtils.class);

	/**
	 * 从当前线程中获取数据源的连接，取不到时抛出异常
	 * @param dsName 数据源名称
	 * @return 数据库连接
	 * @throws ConnectionException
	 */
	public static Connection getConnection(String dsName)
			throws ConnectionException {

		Connection conn = ThreadConnections.getConnection(dsName);
		if (conn == null) {
			throw new ConnectionException("can't get connection from Datasource-->" + dsName);
		}
		return conn;
	}

	/**
	 * 关闭当前线程中指定数据源的连接
	 */
	public static void closeConnection(String dsName) {

		// Reads the cache only, so no connection is opened just to be closed; if none is cached,
		// nothing happens.
		Connection conn = ThreadConnections.getCachedConnection(dsName);

		if (conn == null) return;

		try{
			conn.close();
	      } catch (SQLException errClose) {
	         // A failed close is only logged; the finally block still removes the entry.
	         logger.info(errClose); 
	      } finally {
			//从当前线程中移除该数据源的连接
			ThreadConnections.removeConnection(dsName);
		}

	}
}
