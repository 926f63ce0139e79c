/*
 * Stores one answer list entry as fourteen String fields with a getter and setter each. No
 * accessor validates, trims or converts its value, and the class is not Serializable.
 */
package cn.melnotec.app.entiy;

public class AnswerList {

    private String number;

    private String describe;
    private String name;
    /**
     * status is a String here, not an int as in Active, so a value like "1" must be compared as
     * text.
     */
    private String status;
    /**
     * start_time and end_time are plain Strings; nothing here checks that end_time comes after
     * start_time or that either follows a given format.
     */
    private String start_time;
    private String end_time;
    private String guanka_id;
    private String tournament_id;
    /**
     * currenscore and guankaamount are Strings, so compareTo orders them character by character:
     * "10" sorts before "9" because '1' is less than '9'. A numeric comparison needs parsing
     * first.
     */
    private String currenscore;
    private String objid;
    private String task_id;
    private String guankaamount;
    /**
     * guanka and guanka_id are two separate Strings; setting one leaves the other as it was.
     */
    private String guanka;
    private String linkid;


    public void setGuanka(String guanka) {
        this.guanka = guanka;
    }

    public String getGuanka() {
        return guanka;
    }

    public void setLinkid(String linkid) {
        this.linkid = linkid;
    }

    public String getLinkid() {
        return linkid;
    }

    public void setGuankaamount(String guankaamount) {
        this.guankaamount = guankaamount;
    }

    public String getGuankaamount() {
        return guankaamount;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setObjid(String objid) {
        this.objid = objid;
    }

    public String getObjid() {
        return objid;
    }

    public void setCurrenscore(String currenscore) {
        this.currenscore = currenscore;
    }

    public String getCurrenscore() {
        return currenscore;
    }

    public String getTournament_id() {
        return tournament_id;
    }

    public void setTournament_id(String tournament_id) {
        this.tournament_id = tournament_id;
    }

    public void setGuanka_id(String guanka_id) {
        this.guanka_id = guanka_id;
    }

    public String getGuanka_id() {
        return guanka_id;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getNumber() {
        return  number;
    }

    public String getDescribe() {
        return describe;
    }

    /**
     * Prints all fourteen fields in declaration order, each in quotes. A null field shows as
     * name='null', which cannot be told apart from the string "null".
     */
    @Override
    public String toString() {
        return "AnswerList{" +
                "number='" + number + '\'' +
                ", describe='" + describe + '\'' +
                ", name='" + name + '\'' +
                ", status='" + status + '\'' +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", guanka_id='" + guanka_id + '\'' +
                ", tournament_id='" + tournament_id + '\'' +
                ", currenscore='" + currenscore + '\'' +
                ", objid='" + objid + '\'' +
                ", task_id='" + task_id + '\'' +
                ", guankaamount='" + guankaamount + '\'' +
                ", guanka='" + guanka + '\'' +
                ", linkid='" + linkid + '\'' +
                '}';
    }
}
