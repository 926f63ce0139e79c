/*
 * Carries one honored member as five independent strings, each read and written through a getter
 * and setter that store the value as given with no check or conversion.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 获得荣誉的成员。
 */
public class HonorMember implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Created time is kept as received text, so ordering or formatting it needs parsing by the
     * caller.
     */
    private String createtime;
    private String cucode;
    private String icon;
    private String nickname;
    private String userid;

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getCucode() {
        return cucode;
    }

    public void setCucode(String cucode) {
        this.cucode = cucode;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
