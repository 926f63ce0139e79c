/*
 * Holds one answer option as strings: its text, a correctness flag and three ability fields, each
 * stored exactly as passed to its setter.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 题目的一个选项：内容、是否正确及对应的能力标签。
 */
public class IkAnswer implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The three ability fields are separate values; setting one never updates the others.
     */
    private String ability_id;
    private String ability_label;
    private String ability_value;
    private String content;
    /**
     * Correctness is text rather than a boolean, so callers compare strings and must allow for
     * null before it is set.
     */
    private String isTrue;
    private String id;

    public String getAbility_id() {
        return ability_id;
    }

    public void setAbility_id(String ability_id) {
        this.ability_id = ability_id;
    }

    public String getAbility_label() {
        return ability_label;
    }

    public void setAbility_label(String ability_label) {
        this.ability_label = ability_label;
    }

    public String getAbility_value() {
        return ability_value;
    }

    public void setAbility_value(String ability_value) {
        this.ability_value = ability_value;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIsTrue() {
        return isTrue;
    }

    public void setIsTrue(String isTrue) {
        this.isTrue = isTrue;
    }

    public void setId(String id) {
        this.id = id;
    }
}
