/*
 * Live room status, one of not_start, ongoing, completed or closed.
 */
package cn.melnotec.app.ucloudlive.data.restapi.model;

/**
 * 直播间状态
 */
public class LiveStatusModule {
	public enum LiveStatus {
		not_start, ongoing, completed, closed
	}
	
	public LiveStatus status;
}
