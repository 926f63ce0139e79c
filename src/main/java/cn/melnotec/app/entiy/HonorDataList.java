/*
 * Serializable marker type with no fields of its own, only a fixed serialization version.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 荣誉数据列表中的一项。
 */
public class HonorDataList implements Serializable {

    private static final long serialVersionUID = 1L;
}
