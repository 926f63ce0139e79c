/*
 * Holds one module introduction as four strings assigned through setters that store values
 * unchanged.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 首页模块介绍：图标、内容和类型。
 */
public class ModuleIntroduce implements Serializable {

    private static final long serialVersionUID = 1L;

    private String icon;
    /**
     * Object type is a plain string; no set of allowed values is checked here.
     */
    private String objtype;
    private String content;
    private String id;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getObjtype() {
        return objtype;
    }

    public void setObjtype(String objtype) {
        this.objtype = objtype;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }
}
