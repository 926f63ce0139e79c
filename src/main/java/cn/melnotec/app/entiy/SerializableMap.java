/*
 * Wraps a string-keyed map in a Serializable holder; serializing it throws if the map or any value
 * in it is not itself serializable.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;
import java.util.Map;

/**
 * 可放进 Bundle 的 Map 包装，用于在页面之间传递一条记录。
 */
public class SerializableMap implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    /**
     * Stores the caller's map itself, not a copy.
     */
    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
