/*
 * Declares no fields and only fixes serialVersionUID for itself.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 实体类的公共父类：让子类可以序列化（放进 Bundle、Intent）。
 */
public class BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
}
