/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's com.hyphenate.chat.EMContact (plain stand-in): a chat user
 * (the live screens' User extends it; nothing here reads a user's name from it).
 */
package com.hyphenate.chat;

public class EMContact {
}
