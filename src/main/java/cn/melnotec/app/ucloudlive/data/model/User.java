package cn.melnotec.app.ucloudlive.data.model;

import com.hyphenate.chat.EMContact;

/**
 * 用户实体信息
 */
public class User extends EMContact{
}
