/*
 * Request body naming the user to be granted admin in a live room.
 */
package cn.melnotec.app.ucloudlive.data.restapi.model;

/**
 * 设置管理员模板
 */
public class GrantAdminModule {
	public String newAdmin;
}
