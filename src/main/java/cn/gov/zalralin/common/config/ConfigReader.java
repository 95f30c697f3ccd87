/*
 * Loads config.properties from the class path once, while the class is first initialised, and
 * answers every key lookup from that single Properties instance.
 */
package cn.gov.zalralin.common.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取类路径中的config.properties配置，只加载一次
 */
public final class ConfigReader {

	/**
	 * 配置项
	 */
	private static Properties properties = load();

	/**
	 * 隐藏构造器
	 */
	private ConfigReader() {

	}

	/**
	 * 从类路径加载config.properties
	 *
	 * @return 配置项
	 */
	private static Properties load() {
		Properties props = new Properties();
		InputStream in = ConfigReader.class.getClassLoader().getResourceAsStream("config.properties");
		try {
			// A read failure is rethrown unchecked; because load runs from the static field
			// initializer, the first caller sees it as ExceptionInInitializerError and the class
			// stays unusable.
			props.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("读取config.properties失败", e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return props;
	}

	/**
	 * 获取配置值
	 *
	 * @param key 配置名
	 * @return 配置值，不存在时为null
	 */
	public static String getValue(String key) {
		// Returns null for an absent key, so callers decide their own default.
		return properties.getProperty(key);
	}
}
