/*
 * Stand-in for Umeng update's com.umeng.update.UpdateResponse (discontinued SDK): the answer of an update check
 * (here always "no update", so it carries nothing the app reads).
 */
package com.umeng.update;

public class UpdateResponse {
}
