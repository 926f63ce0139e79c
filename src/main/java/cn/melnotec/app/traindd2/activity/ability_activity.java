package cn.melnotec.app.traindd2.activity;

/**
 * 能力社区（聊吧）: 商家首页的"社区"入口与推荐位"能力话题"打开的页面.
 * 与 AbilityCommunity(能力社区话题列表, 排序, 发帖) 是同一个页面, 这里是旧名字的入口;
 * 调用方放进 initValues 的 "title" 在那个页面里没有位置, 不用.
 */
public class ability_activity extends AbilityCommunity {
}
