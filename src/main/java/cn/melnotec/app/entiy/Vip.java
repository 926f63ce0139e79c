/*
 * Carries one recommendation entry as plain mutable state: text fields, int fields and nested
 * lists, each reached through its own accessor. Nothing is computed or checked. Every getter
 * returns the stored value as it is, so unset strings and lists read as null and unset ints read
 * as 0. Because the class is Serializable, writing an instance also writes every element of its
 * lists.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;
import java.util.List;

import cn.melnotec.app.entity.Picture;

/**
 * 首页推荐位（会员推荐）：类型、内容、链接和所带的数据。
 */
public class Vip implements Serializable {

    /**
     * The version is fixed, so a serialized form stays readable after fields are added, and the
     * added fields come back as null or 0. Changing an existing field's type makes reading an
     * older form fail.
     */
    private static final long serialVersionUID = 1L;

    private String categoryccode;
    private String categorynames;
    private String clubid;
    private String content;
    private String contentDesc;
    private String describe;
    private String icon;
    private String id;
    private String ids;
    private String isShowCoupons;
    /**
     * The element type Topic is declared elsewhere. Like the other list fields, this one is null
     * until it is assigned.
     */
    private List<Topic> listGameListData;
    private String name;
    private String objcode;
    /**
     * A primitive int, so an absent value reads as 0, never null, and a branch on it cannot tell 0
     * from unset.
     */
    private int opttype;
    /**
     * Price is held as text, so any arithmetic must parse it first, and parsing fails on null or
     * on non-numeric content.
     */
    private String price;
    private List<Club> recommendMemberList;
    private String sicon;
    private String taskid;
    private String tournamentid;
    private String ucode;
    private String url;
    private String userid;
    private List<User> users;
    private String vid;
    private String video;
    private String video_sicon;
    private List<Recommend> yxlist;
    private String clubname;
    private String createtime;
    private String endtime;
    private String explainsicon;
    /**
     * Picture is imported from the cn.melnotec.app.entity package, not from the package this class
     * lives in.
     */
    private List<Picture> lists;
    /**
     * numberows and total are ints, so both start at 0 and wrap to a negative value if set past
     * 2147483647.
     */
    private int numberows;
    private String o2odescribe;
    private String objtype;
    private int total;

    public String getCategoryccode() {
        return categoryccode;
    }

    public void setCategoryccode(String categoryccode) {
        this.categoryccode = categoryccode;
    }

    public String getCategorynames() {
        return categorynames;
    }

    public void setCategorynames(String categorynames) {
        this.categorynames = categorynames;
    }

    public String getClubid() {
        return clubid;
    }

    public void setClubid(String clubid) {
        this.clubid = clubid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentDesc() {
        return contentDesc;
    }

    public void setContentDesc(String contentDesc) {
        this.contentDesc = contentDesc;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getIsShowCoupons() {
        return isShowCoupons;
    }

    public void setIsShowCoupons(String isShowCoupons) {
        this.isShowCoupons = isShowCoupons;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds to or removes from it
     * changes this object.
     */
    public List<Topic> getListGameListData() {
        return listGameListData;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getObjcode() {
        return objcode;
    }

    public void setObjcode(String objcode) {
        this.objcode = objcode;
    }

    public int getOpttype() {
        return opttype;
    }

    public void setOpttype(int opttype) {
        this.opttype = opttype;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Returns the same list reference that is held here, so edits made through it show up for
     * every other holder of this object.
     */
    public List<Club> getRecommendMemberList() {
        return recommendMemberList;
    }

    public String getSicon() {
        return sicon;
    }

    public void setSicon(String sicon) {
        this.sicon = sicon;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public String getTournamentid() {
        return tournamentid;
    }

    public void setTournamentid(String tournamentid) {
        this.tournamentid = tournamentid;
    }

    public String getUcode() {
        return ucode;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * Hands out the stored list directly; the result is null if the field was never assigned.
     */
    public List<User> getUsers() {
        return users;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideo_sicon() {
        return video_sicon;
    }

    public void setVideo_sicon(String video_sicon) {
        this.video_sicon = video_sicon;
    }

    /**
     * Returns the stored list reference unchanged; with no elements assigned it is null, not an
     * empty list.
     */
    public List<Recommend> getYxlist() {
        return yxlist;
    }

    public void setClubname(String clubname) {
        this.clubname = clubname;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setExplainsicon(String explainsicon) {
        this.explainsicon = explainsicon;
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to that list are
     * seen here too.
     */
    public void setLists(List<Picture> lists) {
        this.lists = lists;
    }

    public void setNumberows(int numberows) {
        this.numberows = numberows;
    }

    public void setO2odescribe(String o2odescribe) {
        this.o2odescribe = o2odescribe;
    }

    public void setObjtype(String objtype) {
        this.objtype = objtype;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
