/*
 * Live room statistic: a count paired with its type, such as PRAISE.
 */
package cn.melnotec.app.ucloudlive.data.restapi.model;

/**
 * 直播间点赞人数
 */
public class StatisticsModule {
	public int count;
    public StatisticsType type;
}
