/*
 * Request body listing the usernames that join a live room.
 */
package cn.melnotec.app.ucloudlive.data.restapi.model;

import java.util.List;

/**
 * 加入直播房间
 */
public class JoinRoomModule {
	public List<String> usernames;
}
