/*
 * Read-only PK arena summary: six strings exposed by getters only, null until filled by
 * deserialization or reflection.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * PK 擂台：名称、介绍、首张图和票数。
 */
public class PkArena implements Serializable {

    private static final long serialVersionUID = 1L;

    private String des;
    private String firstIcon;
    private String firstSicon;
    private String isVote;
    private String name;
    /**
     * Ticket count is text, so ranking arenas by votes needs parsing by the caller.
     */
    private String ticketNum;

    public String getDes() {
        return des;
    }

    public String getFirstIcon() {
        return firstIcon;
    }

    public String getFirstSicon() {
        return firstSicon;
    }

    public String getIsVote() {
        return isVote;
    }

    public String getName() {
        return name;
    }

    public String getTicketNum() {
        return ticketNum;
    }
}
