/*
 * Holds one prize as a mix of strings, ints and a float, set field by field through setters with
 * no validation or derived values.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 奖品（试卷奖励）信息。
 */
public class PrizeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String categoryccode;
    private String categorynames;
    private String desccript;
    /**
     * Exam paper id is a primitive int, so an unset prize reports 0 rather than null.
     */
    private int exampaperid;
    private String icon;
    private String name;
    /**
     * Price is a float, so decimal amounts are approximate; for example 0.1f is not stored
     * exactly, and sums of many prices can drift by small fractions.
     */
    private float price;
    private String categorypcode;
    private int id;
    /**
     * Activity flag is an int that reads 0 until set.
     */
    private int isactivty;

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

    public String getDesccript() {
        return desccript;
    }

    public void setDesccript(String desccript) {
        this.desccript = desccript;
    }

    public int getExampaperid() {
        return exampaperid;
    }

    public void setExampaperid(int exampaperid) {
        this.exampaperid = exampaperid;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setCategorypcode(String categorypcode) {
        this.categorypcode = categorypcode;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsactivty(int isactivty) {
        this.isactivty = isactivty;
    }
}
