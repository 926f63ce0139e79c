/*
 * Holds one ability label entry as four plain fields with a getter and setter each. It is
 * Serializable so an instance can go through Java object serialization, and no method does more
 * than read or write its own field.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

public class AbilityLable implements Serializable {

    private int ability_value;
    private String label_name;
    private String ability_id;
    private String userid;
    public void setAbility_value(int ability_value) {
        this.ability_value = ability_value;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }

    public void setAbility_id(String ability_id) {
        this.ability_id = ability_id;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
    public int getAbility_value() {
        return ability_value;
    }

    public String getLabel_name() {
        return label_name;
    }

    public String getAbility_id() {
        return ability_id;
    }

    public String getUserid() {
        return userid;
    }

    /**
     * ability_value is an int, so an unset instance prints 0. It is still wrapped in quotes like
     * the String fields, e.g. ability_value='5'.
     */
    @Override
    public String toString() {
        return "AbilityLable{" +
                "ability_value='" + ability_value + '\'' +
                ", label_name='" + label_name + '\'' +
                ", ability_id='" + ability_id + '\'' +
                ", userid='" + userid + '\'' +
                '}';
    }
}
