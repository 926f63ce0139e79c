/*
 * The message is fixed at construction and only read afterwards; it is null if null was passed in.
 */
package cn.melnotec.app.entity;

import java.io.Serializable;

/**
 * EventBus 消息：只带一段文字，订阅者按文字决定做什么（如 "finish"）。
 */
public class Eventbus_entity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String message;

    public Eventbus_entity(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
