/*
 * Kinds of live room statistic; PRAISE, for likes, is the only value.
 */
package cn.melnotec.app.ucloudlive.data.restapi.model;

/**
 * 直播间
 */
public enum StatisticsType {
	PRAISE // 点赞
}
