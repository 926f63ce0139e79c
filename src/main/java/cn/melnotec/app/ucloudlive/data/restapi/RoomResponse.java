/*
 * Room response body: a success flag and the room id.
 */
package cn.melnotec.app.ucloudlive.data.restapi;

public class RoomResponse {
   public boolean result;
   public String  id;//房间id
}
