/*
 * Models one task step as a large set of mostly string fields, filled one by one through setters.
 * Beyond plain data it holds an animation that is not serialized, three separate picture lists, a
 * result map, a nested TaskLinkItem and a fixed three-slot picture array. The array starts with
 * three null slots, so setPictureArray() must run before any slot is used, and clearPictureArray()
 * resets the slots by calling it again. Serializing an item writes every instance field except the
 * animation, including the nested item, the lists and the map.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import android.graphics.drawable.AnimationDrawable;
import cn.melnotec.app.entity.Picture;

/**
 * 任务环节：环节内容、上传方式、图片、语音、视频，以及学员提交的内容。
 */
public class TaskLinkItem implements Serializable {

    /**
     * Pins the stream version so that saved or passed items stay readable across builds; a
     * different value makes reading older streams throw InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String address;
    /**
     * AnimationDrawable does not implement Serializable, so without transient, serializing the
     * item would throw NotSerializableException. After an item is read back from a stream this
     * field is null and has to be set again before the animation is started.
     */
    private transient AnimationDrawable animationDrawable;
    private String audit;
    private String bhv_cnt;
    private String clubsid;
    private String condition;
    private String content;
    private String coupons_id;
    private String guanka;
    private String icon;
    /**
     * iconlst, pictures and pictureslist are three independent lists; filling one never fills the
     * others.
     */
    private List<Picture> iconlst;
    private String id;
    private String ismessage;
    private String ismust;
    /**
     * lat and lng default to 0.0, so an item whose location was never set cannot be told apart by
     * value from one placed at latitude 0, longitude 0.
     */
    private double lat;
    private double lng;
    private String maddress;
    private String mcontent;
    private String mjzmessage;
    /**
     * The int fields model, number and opttype default to 0 until set.
     */
    private int model;
    /**
     * Values are typed Object, so serializing the item succeeds only when the map and every value
     * in it are serializable.
     */
    private Map<String, Object> mpResult;
    private String mscore;
    private String mtitle;
    private String mvideo;
    private String mvideoicon;
    private String mvoice;
    private int number;
    private String objid;
    private String objtype;
    /**
     * Stored as an int, unlike most fields here, so no parsing is needed when it is compared.
     */
    private int opttype;
    private String paperId;
    private String paperName;
    /**
     * Holds a count as text; compare it only after parsing, because the strings "10" and "9" sort
     * with "10" first.
     */
    private String pictureFromServerCount;
    private String pictureId;
    private List<Picture> pictures;
    private List<Picture> pictureslist;
    private String production_id;
    private String score;
    private String status;
    /**
     * Nested item of the same type; serializing the outer item writes this one and anything it
     * holds. Java serialization writes back-references, so an item that points back to itself does
     * not loop forever.
     */
    private TaskLinkItem taskLinkContent;
    private String taskLinkImagePath;
    private String taskid;
    private String teacherUptyle;
    private String title;
    private String type;
    private String upstyle;
    private String urlDesc;
    private String video;
    private String videoicon;
    private String voice;
    private String activity_id;
    private String browsenum;
    private String categoryname;
    private String categorypcode;
    /**
     * clubsnum and icons_num are ints that default to 0, while similar counts such as browsenum
     * and zannum are strings.
     */
    private int clubsnum;
    private String condition_id;
    private String createtime;
    private String cycle;
    private String endtime;
    private String guanka_id;
    private int icons_num;
    private String iszan;
    private String link;
    private String materials;
    private String mid;
    private String noless;
    private String obttype;
    private String rate;
    private String reviewnum;
    private String settlement;
    private String settlement_num;
    private String shareURL;
    private String sicon;
    private String sign;
    private String starttime;
    private String tournament_id;
    private String updatetime;
    private String userid;
    private String videosicon;
    private String zannum;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns null for any item that came back from serialization, because the field is transient.
     */
    public AnimationDrawable getAnimationDrawable() {
        return animationDrawable;
    }

    public void setAnimationDrawable(AnimationDrawable animationDrawable) {
        this.animationDrawable = animationDrawable;
    }

    public String getAudit() {
        return audit;
    }

    public void setAudit(String audit) {
        this.audit = audit;
    }

    public String getBhv_cnt() {
        return bhv_cnt;
    }

    public void setBhv_cnt(String bhv_cnt) {
        this.bhv_cnt = bhv_cnt;
    }

    public String getClubsid() {
        return clubsid;
    }

    public void setClubsid(String clubsid) {
        this.clubsid = clubsid;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCoupons_id() {
        return coupons_id;
    }

    public void setCoupons_id(String coupons_id) {
        this.coupons_id = coupons_id;
    }

    public String getGuanka() {
        return guanka;
    }

    public void setGuanka(String guanka) {
        this.guanka = guanka;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<Picture> getIconlst() {
        return iconlst;
    }

    /**
     * Stores the caller's list itself, so later changes to that list are seen through
     * getIconlst().
     */
    public void setIconlst(List<Picture> iconlst) {
        this.iconlst = iconlst;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsmessage() {
        return ismessage;
    }

    public void setIsmessage(String ismessage) {
        this.ismessage = ismessage;
    }

    public String getIsmust() {
        return ismust;
    }

    public void setIsmust(String ismust) {
        this.ismust = ismust;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getMaddress() {
        return maddress;
    }

    public void setMaddress(String maddress) {
        this.maddress = maddress;
    }

    public String getMcontent() {
        return mcontent;
    }

    public void setMcontent(String mcontent) {
        this.mcontent = mcontent;
    }

    public String getMjzmessage() {
        return mjzmessage;
    }

    public void setMjzmessage(String mjzmessage) {
        this.mjzmessage = mjzmessage;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    /**
     * Returns the stored map itself, so changes a caller makes to it alter this item's state.
     */
    public Map<String, Object> getMpResult() {
        return mpResult;
    }

    public String getMscore() {
        return mscore;
    }

    public void setMscore(String mscore) {
        this.mscore = mscore;
    }

    public String getMtitle() {
        return mtitle;
    }

    public void setMtitle(String mtitle) {
        this.mtitle = mtitle;
    }

    public String getMvideo() {
        return mvideo;
    }

    public void setMvideo(String mvideo) {
        this.mvideo = mvideo;
    }

    public String getMvideoicon() {
        return mvideoicon;
    }

    public void setMvideoicon(String mvideoicon) {
        this.mvideoicon = mvideoicon;
    }

    public String getMvoice() {
        return mvoice;
    }

    public void setMvoice(String mvoice) {
        this.mvoice = mvoice;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getObjid() {
        return objid;
    }

    public void setObjid(String objid) {
        this.objid = objid;
    }

    public String getObjtype() {
        return objtype;
    }

    public void setObjtype(String objtype) {
        this.objtype = objtype;
    }

    public int getOpttype() {
        return opttype;
    }

    public void setOpttype(int opttype) {
        this.opttype = opttype;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getPaperName() {
        return paperName;
    }

    public void setPaperName(String paperName) {
        this.paperName = paperName;
    }

    public String getPictureFromServerCount() {
        return pictureFromServerCount;
    }

    public void setPictureFromServerCount(String pictureFromServerCount) {
        this.pictureFromServerCount = pictureFromServerCount;
    }

    public String getPictureId() {
        return pictureId;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public List<Picture> getPictures() {
        return pictures;
    }

    /**
     * Keeps the given reference rather than a copy; the same list may be shared with whoever
     * passed it in.
     */
    public void setPictures(List<Picture> pictures) {
        this.pictures = pictures;
    }

    public List<Picture> getPictureslist() {
        return pictureslist;
    }

    public void setPictureslist(List<Picture> pictureslist) {
        this.pictureslist = pictureslist;
    }

    public String getProduction_id() {
        return production_id;
    }

    public void setProduction_id(String production_id) {
        this.production_id = production_id;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public TaskLinkItem getTaskLinkContent() {
        return taskLinkContent;
    }

    /**
     * Stores the reference directly; changes to the passed item later show up through
     * getTaskLinkContent().
     */
    public void setTaskLinkContent(TaskLinkItem taskLinkContent) {
        this.taskLinkContent = taskLinkContent;
    }

    public String getTaskLinkImagePath() {
        return taskLinkImagePath;
    }

    public void setTaskLinkImagePath(String taskLinkImagePath) {
        this.taskLinkImagePath = taskLinkImagePath;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public String getTeacherUptyle() {
        return teacherUptyle;
    }

    public void setTeacherUptyle(String teacherUptyle) {
        this.teacherUptyle = teacherUptyle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUpstyle() {
        return upstyle;
    }

    public void setUpstyle(String upstyle) {
        this.upstyle = upstyle;
    }

    public String getUrlDesc() {
        return urlDesc;
    }

    public void setUrlDesc(String urlDesc) {
        this.urlDesc = urlDesc;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideoicon() {
        return videoicon;
    }

    public void setVideoicon(String videoicon) {
        this.videoicon = videoicon;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public void setBrowsenum(String browsenum) {
        this.browsenum = browsenum;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    public void setCategorypcode(String categorypcode) {
        this.categorypcode = categorypcode;
    }

    public void setClubsnum(int clubsnum) {
        this.clubsnum = clubsnum;
    }

    public void setCondition_id(String condition_id) {
        this.condition_id = condition_id;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setGuanka_id(String guanka_id) {
        this.guanka_id = guanka_id;
    }

    public int getIcons_num() {
        return icons_num;
    }

    public void setIcons_num(int icons_num) {
        this.icons_num = icons_num;
    }

    public void setIszan(String iszan) {
        this.iszan = iszan;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getMaterials() {
        return materials;
    }

    public void setMaterials(String materials) {
        this.materials = materials;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setNoless(String noless) {
        this.noless = noless;
    }

    public String getObttype() {
        return obttype;
    }

    public void setObttype(String obttype) {
        this.obttype = obttype;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setReviewnum(String reviewnum) {
        this.reviewnum = reviewnum;
    }

    public String getSettlement() {
        return settlement;
    }

    public void setSettlement(String settlement) {
        this.settlement = settlement;
    }

    public String getSettlement_num() {
        return settlement_num;
    }

    public void setSettlement_num(String settlement_num) {
        this.settlement_num = settlement_num;
    }

    public String getShareURL() {
        return shareURL;
    }

    public void setShareURL(String shareURL) {
        this.shareURL = shareURL;
    }

    public void setSicon(String sicon) {
        this.sicon = sicon;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setTournament_id(String tournament_id) {
        this.tournament_id = tournament_id;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setVideosicon(String videosicon) {
        this.videosicon = videosicon;
    }

    public void setZannum(String zannum) {
        this.zannum = zannum;
    }

    // 图片环节的三张图片，由 setPictureArray() 填入三个空 Picture
    public Picture[] taskLinkPictures = new Picture[3];

    /**
     * Walks every index from 0 to length - 1; with the default array that is indexes 0, 1 and 2.
     * Each slot gets a new Picture, so earlier Pictures are replaced rather than modified, and
     * other code still holding them keeps their old data. Calling it twice simply replaces the
     * slots again.
     */
    public void setPictureArray() {
        for (int i = 0; i < taskLinkPictures.length; i++) {
            taskLinkPictures[i] = new Picture();
        }
    }

    /**
     * 清空三张图片：每个位置换成一个空的 Picture，之后仍可直接 setIcon。
     */
    public void clearPictureArray() {
        // Delegates to setPictureArray(), so any change to how slots are filled also changes how
        // they are cleared.
        setPictureArray();
    }
}
