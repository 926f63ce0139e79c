package cn.melnotec.app.ucloudlive.data.restapi.model;

/**
 * 内容
 * @param <T>
 */
public class ResponseModule<T> {
	/**
	 * Cursor for fetching the next page; data holds the payload.
	 */
	public String cursor;// 分页游标
	public T data;// 数据
}
