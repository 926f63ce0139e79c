/*
 * Declares no data; only a fixed serial id for Java serialization.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

public class RankList implements Serializable{
    private static final long serialVersionUID = 187954L;
}
