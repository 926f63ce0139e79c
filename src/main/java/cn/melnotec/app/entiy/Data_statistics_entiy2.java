/*
 * Holds one row of the statistics list: a show text, a type string, the guanka_id and two int
 * counts, uploadNum and NoUploadNum. The setters store values as given, with no checks.
 */
package cn.melnotec.app.entiy;

public class Data_statistics_entiy2 {
    String show;
    int   guanka_id;
    /**
     * Int counts default to 0 when never set, so an unset count cannot be told apart from a real
     * zero.
     */
    int   NoUploadNum;
    int   uploadNum;
    String type;

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public int getGuanka_id() {
        return guanka_id;
    }

    public void setGuanka_id(int guanka_id) {
        this.guanka_id = guanka_id;
    }

    public int getNoUploadNum() {
        return NoUploadNum;
    }

    public void setNoUploadNum(int noUploadNum) {
        NoUploadNum = noUploadNum;
    }

    public int getUploadNum() {
        return uploadNum;
    }

    public void setUploadNum(int uploadNum) {
        this.uploadNum = uploadNum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
