/*
 * Keeps one Connection per data source name for each thread, in a map held by a ThreadLocal.
 * getConnection opens and stores a connection on a cache miss, so repeated calls on one thread
 * return the same connection. getCachedConnection only reads the map. removeConnection drops the
 * entry without closing it, which is why ConnectionUtils.closeConnection closes first and removes
 * second.
 */
package cn.gov.zalralin.datasource;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

public final class ThreadConnections
{

	private static ThreadLocal connections = new ThreadLocal();

	/**
	 * 从当前线程中获取 Connection
	 * @param dsName 数据源名称
	 * @return 数据库连接，数据源不存在时为null
	 */
	public static Connection getConnection(String dsName){
		Map threadSpecificResources = (Map) connections.get();
		if (threadSpecificResources == null) {
			threadSpecificResources  = new HashMap();
			connections.set(threadSpecificResources);
		}
		Connection con = (Connection)threadSpecificResources.get(dsName);

		if (con == null) {
			DataSource ds = DataSourceLookup.getDataSource(dsName);

			if (ds != null){
				try{
					con = ds.getConnection();
				}catch(SQLException sqle){
					// sneakyThrow lets the checked SQLException leave a method that declares none;
					// nothing is cached when opening fails.
					throw sneakyThrow(sqle);
				}
				// With no data source found, nothing is stored and null is returned, so a later
				// call looks the name up again.
				threadSpecificResources.put(dsName,con );
			}
		}
		return con;
	}

	/**
	 * 从当前线程中获取 Connection ， 而不重新创建一个Connection
	 * @param dsName 数据源名称
	 * @return 可能为null
	 */
	public static Connection getCachedConnection(String dsName){
		Map threadSpecificResources = (Map) connections.get();
		if (threadSpecificResources == null) {
			// This map is never set into the ThreadLocal, so a read leaves no per-thread state
			// behind.
			threadSpecificResources  = new HashMap();
		}
		Connection con = (Connection)threadSpecificResources.get(dsName);
		return con;
	}

	/**
	 * 删除当前线程中的 Connection
	 * @param dsName 数据源名称
	 */
	public static void removeConnection(String dsName){
		Map threadSpecificResources = (Map) connections.get();
		if (threadSpecificResources == null) {
			threadSpecificResources  = new HashMap();
			connections.set(threadSpecificResources);
		}
		threadSpecificResources.remove(dsName);
	}

	/**
	 * 不经声明地抛出受检异常
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
