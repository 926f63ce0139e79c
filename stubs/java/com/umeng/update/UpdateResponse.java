/*
 * Stand-in for Umeng update's com.umeng.update.UpdateResponse (discontinued SDK): the answer of an update check.
 */
package com.umeng.update;

public class UpdateResponse {

    public boolean hasUpdate;
    public String version;
    public String updateLog;
    public String path;
}
