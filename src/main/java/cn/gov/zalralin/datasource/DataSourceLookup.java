/*
 * Builds a new SQLite data source for a name from the property name + ".url" read through
 * ConfigReader; an unconfigured name yields null rather than an exception, so callers must check
 * the result.
 */
package cn.gov.zalralin.datasource;

import javax.sql.DataSource;

import org.sqlite.SQLiteDataSource;

import cn.gov.zalralin.common.config.ConfigReader;

/**
 * 按名称查找数据源，JDBC URL取自config.properties中的“名称.url”
 */
public class DataSourceLookup {

	/**
	 * 获取数据源
	 *
	 * @param dsName 数据源名称
	 * @return 数据源，未配置URL时为null
	 */
	public static DataSource getDataSource(String dsName) {
		String url = ConfigReader.getValue(dsName + ".url");
		if (url == null) {
			return null;
		}
		// A fresh instance per call; nothing is cached here.
		SQLiteDataSource ds = new SQLiteDataSource();
		ds.setUrl(url);
		return ds;
	}
}
