/*
 * Builds a full validation definition from the configuration database. It reads the table row,
 * then its columns in _colIndex order, then runs one formula query per column, all on one
 * connection that is closed in finally. It returns null when no table row matches or an exception
 * occurs before the table is fetched.
 */
package cn.gov.zalralin.east.verify;

import java.sql.Connection;
import java.util.Iterator;
import java.util.List;

import cn.gov.zalralin.datasource.ConnectionManager;
import cn.gov.zalralin.datasource.QueryRunners;
import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.BeanHandler;
import org.apache.commons.dbutils.handlers.BeanListHandler;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <p>数据检验表加载<br>
 * 以S_Table._tableCode为KEY，获取该表的所有列的列定义：列的位置、所有的校验公式等；<br>
 * 以S_Column._colCode为KEY，获取该列的所有校验公式；<br></p>
 *
 */
public class TableLoader {
	/** 系统日志实例 */
	private static final Logger logger = LogManager.getLogger(TableLoader.class);
	
	/**
	 * 加载表
	 * @param tableName 表代码
	 * @return 校验表实例对象
	 */
	public static S_Table loadTable(String tableName){
		S_Table table = null;
		try{
			Connection conn = ConnectionManager.getConnection();
			QueryRunner queryRunner = QueryRunners.getInstance();
			StringBuilder s = new StringBuilder();
			StringBuilder s1 = new StringBuilder();
			s.append("select * from S_Table where _tableCode=?;");
			s1.append("select * from S_Column where _tableCode=? order by _colIndex;");
			// BeanHandler gives null when no row matches; the column query still runs, but its
			// result is not attached.
			table = (S_Table) queryRunner.query(conn, s.toString(), new BeanHandler(S_Table.class), tableName);
			List columns = (List) queryRunner.query(conn, s1.toString(), new BeanListHandler(S_Column.class), tableName);
			if(table != null){
				table.set_columns(columns);
				for(Iterator it = columns.iterator(); it.hasNext(); ){
					S_Column col = (S_Column) it.next();
					StringBuilder s2 = new StringBuilder();
					s2.append("select s._formula,s._formulaType from S_Formula s where _tableCode=? and _colCode=?");
					// Only two columns are selected, so each S_Formula carries just its condition
					// and type.
					List verifies = (List) queryRunner.query(conn, s2.toString(), new BeanListHandler(S_Formula.class),
							tableName, col.get_colCode());
					col.set_verifies(verifies);
				}
			}
		}catch (Exception e) {
			// The exception is logged and not rethrown; if it comes after the table row is read,
			// the partly filled table is still returned.
			logger.error("sqlite查询出错",e);
		}finally{
			ConnectionManager.closeConnection();
		}
		return table;
	}
}
