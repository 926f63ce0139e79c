/*
 * Holds nine text fields as a mutable bean, each with a plain getter and setter and no logic
 * between them. Setters store what they get, null included, and a new instance starts with every
 * field null. equals and hashCode come from Object, so two instances with equal values still
 * compare unequal.
 */
package cn.melnotec.app.entity;

public class AddEntity {

    private String color;

    private String wid;

    private String link;

    private String name;

    private String ico;

    private String list;

    private String type;

    private String tabid;

    private String icourl;

    public void setIcourl(String icourl) {
        this.icourl = icourl;
    }

    public String getIcourl() {
        return icourl;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public void setList(String list) {
        this.list = list;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTabid(String tabid) {
        this.tabid = tabid;
    }

    public String getColor() {
        return this.color;
    }

    public String getWid() {
        return this.wid;
    }

    public String getLink() {
        return this.link;
    }

    public String getName() {
        return this.name;
    }

    public String getIco() {
        return this.ico;
    }

    public String getList() {
        return this.list;
    }

    public String getType() {
        return this.type;
    }

    public String getTabid() {
        return this.tabid;
    }

    /**
     * Prints the eight fields from color to tabid, each in single quotes; icourl is not part of
     * it, and a null field shows as 'null'.
     */
    @Override
    public String toString() {
        return "AddEntity{" + "color='" + color + '\'' + ", wid='" + wid + '\'' + ", link='" + link + '\'' + ", name='"
                + name + '\'' + ", ico='" + ico + '\'' + ", list='" + list + '\'' + ", type='" + type + '\''
                + ", tabid='" + tabid + '\'' + '}';
    }
}
