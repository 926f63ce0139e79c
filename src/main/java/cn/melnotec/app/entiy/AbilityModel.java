/*
 * Carries one ability entry in ten String fields, each read and written only through its own
 * getter and setter. No method checks or converts a value, and the class is Serializable.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

public class AbilityModel implements Serializable{

    private String ability_value;
    private String category_code;
    private String label_icon;
    private String label_name;
    private String lable_desc;
    /**
     * gv_selectec and isSelected are Strings, not booleans, so a caller must compare text to test
     * them. Neither accessor pair touches the other field.
     */
    private String gv_selectec;
    private String id;
    private String isSelected;

    private String ability_id;
    /**
     * ABILITY_lable is a separate field from label_name; each has its own accessors, and setting
     * one leaves the other unchanged.
     */
    private String ABILITY_lable;

    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }

    public String getIsSelected() {
        return isSelected;
    }

    public void setGv_selectec(String gv_selectec) {
        this.gv_selectec = gv_selectec;
    }

    public String getGv_selectec() {
        return gv_selectec;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setCategory_code(String category_code) {
        this.category_code = category_code;
    }

    public void setLabel_icon(String label_icon) {
        this.label_icon = label_icon;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }

    public void setLable_desc(String lable_desc) {
        this.lable_desc = lable_desc;
    }

    public String getCategory_code() {
        return category_code;
    }

    public String getLabel_icon() {
        return label_icon;
    }

    public String getLabel_name() {
        return label_name;
    }

    public String getLable_desc() {
        return lable_desc;
    }
    public String getAbility_value() {
        return ability_value;
    }

    public String getAbility_id() {
        return ability_id;
    }

    public String getABILITY_lable() {
        return ABILITY_lable;
    }

    public void setAbility_value(String ability_value) {
        this.ability_value = ability_value;
    }

    public void setAbility_id(String ability_id) {
        this.ability_id = ability_id;
    }

    public void setABILITY_lable(String ABILITY_lable) {
        this.ABILITY_lable = ABILITY_lable;
    }

    /**
     * Only ability_value, ability_id and ABILITY_lable are printed. The other seven fields,
     * including id and label_name, never appear, so two instances that differ only in those print
     * the same text.
     */
    @Override
    public String toString() {
        return "AbilityModel{" +
                "ability_value='" + ability_value + '\'' +
                ", ability_id='" + ability_id + '\'' +
                ", ABILITY_lable='" + ABILITY_lable + '\'' +
                '}';
    }
}
