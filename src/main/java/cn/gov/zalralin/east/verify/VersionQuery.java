/*
 * Reads the newest row of S_Version and formats it as one display string. The query orders by
 * _version descending, so the first row that MapHandler keeps holds the highest version. Query
 * errors are logged and reported as an unknown version, and the connection is closed either way.
 */
package cn.gov.zalralin.east.verify;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import cn.gov.zalralin.datasource.ConnectionManager;
import cn.gov.zalralin.datasource.QueryRunners;
import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.MapHandler;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <p>获取系统版本号<br>
 * 从SQLite配置数据库“S_Version”表中获取系统版本、修改时间、备注；</p>
 * 
 *
 */
public class VersionQuery {
	/** 系统日志实例 */
	private static final Logger logger = LogManager.getLogger(VersionQuery.class);
	
	/**
	 * 获取系统当前版本
	 * @return 系统版本字符串数据
	 */
	public static String getVersion(){
		String version = "";
		Map map = new HashMap();
		try{
			Connection conn = ConnectionManager.getConnection();
			QueryRunner queryRunner = QueryRunners.getInstance();
			StringBuilder s = new StringBuilder();
			s.append("select * from S_Version order by _version desc ;");
			map = (Map) queryRunner.query(conn, s.toString(), new MapHandler());
		}catch(Exception e){
			logger.error("sqlite查询出错",e);
			map = null;
		}finally{
			ConnectionManager.closeConnection();
		}
		// null when S_Version has no rows or the query fails.
		if(map == null){
			version = "未知版本号";
		}else{
			// Joins version, date and remark with two spaces and the Chinese field labels; a
			// column missing from the row prints as "null".
			version = map.get("_version") + "  修改时间：" + map.get("_date") + "  备注：" + map.get("_desc");
		}
		
		return version;
	}
}
