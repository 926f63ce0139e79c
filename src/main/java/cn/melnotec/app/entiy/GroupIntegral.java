/*
 * Holds a club's points summary as strings: total, today's and remaining points, a timestamp, and
 * the club's number and ID. It is Serializable and does no arithmetic or parsing.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 我的积分
 */

public class GroupIntegral implements Serializable {
    private String total_money;//总积分
    private String today_integral;//今日积分
    /**
     * The timestamp is kept as text, so its format is whatever the source sends.
     */
    private String atool_timestamp;
    private String clubs_num;//社团编码
    private String clubsid;//社团ID
    /**
     * rest_integral is independent of total_money and today_integral, and nothing here checks that
     * the three add up.
     */
    private String rest_integral;

    public String getRest_integral() {
        return rest_integral;
    }

    public void setRest_integral(String rest_integral) {
        this.rest_integral = rest_integral;
    }

    public String getClubs_num() {
        return clubs_num;
    }

    public void setClubs_num(String clubs_num) {
        this.clubs_num = clubs_num;
    }

    public String getClubsid() {
        return clubsid;
    }

    public void setClubsid(String clubsid) {
        this.clubsid = clubsid;
    }

    public String getAtool_timestamp() {
        return atool_timestamp;
    }

    public void setAtool_timestamp(String atool_timestamp) {
        this.atool_timestamp = atool_timestamp;
    }

    public String getToday_integral() {
        return today_integral;
    }

    public void setToday_integral(String today_integral) {
        this.today_integral = today_integral;
    }

    public String getTotal_money() {
        return total_money;
    }

    public void setTotal_money(String total_money) {
        this.total_money = total_money;
    }
}
