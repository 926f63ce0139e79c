package cn.melnotec.app.traindd2.activity;

/**
 * 能力团聊天：团的详细信息页 ClubDetailActivity 就是团的聊天室（表情、消息都在那一页），
 * 这个名字是那一页的旧入口（团的体验基地页、答题结束“去团里聊聊”），取同样的 initValues（clubInfo、index、page）。
 */
public class ClubChattingActivity extends ClubDetailActivity {
}
