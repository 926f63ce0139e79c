/*
 * Holds one city as plain mutable state: a code, display name, spelling and selection flag, plus
 * several string attributes read and written through paired accessors. Every field starts as null
 * or false until a setter runs, and no setter checks or trims its argument.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 城市：编码、名称、拼音和选中状态。
 */
public class City implements Serializable {

    /**
     * A fixed version id keeps Java serialization of this class stable while its fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String code;
    private String name;
    private String spell;
    /**
     * Primitive flag, so a new City reads as not selected rather than null.
     */
    private boolean selected;
    private String ishot;
    private String pcode;
    private String sort;
    private String type;
    private String spellInitial;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getIshot() {
        return ishot;
    }

    public void setIshot(String ishot) {
        this.ishot = ishot;
    }

    public String getPcode() {
        return pcode;
    }

    public void setPcode(String pcode) {
        this.pcode = pcode;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSpellInitial() {
        return spellInitial;
    }

    public void setSpellInitial(String spellInitial) {
        this.spellInitial = spellInitial;
    }
}
