/*
 * Holds one shared QueryRunner, created on the first getInstance call using double-checked
 * locking.
 */
package cn.gov.zalralin.datasource;

import org.apache.commons.dbutils.QueryRunner;

/**
 * 数据查询实例
 */
public class QueryRunners {

	/**
	 * 数据查询实例
	 */
	private static volatile QueryRunner queryRunner;

	/**
	 * 隐藏构造器
	 */
	private QueryRunners(){

	}

	/**
	 * 获取数据查询实例
	 *
	 * @return 数据查询实例
	 */
	public static QueryRunner getInstance(){
		if(queryRunner == null){
			synchronized(QueryRunners.class){
				// The second check stops a thread that waited on the lock from building another
				// instance; volatile publishes the finished object.
				if(queryRunner == null){
					queryRunner = new QueryRunner();
				}
			}
		}
		return queryRunner;
	}
}
