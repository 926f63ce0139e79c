package cn.melnotec.app.traindd2.activity;

/**
 * 邀请成员（社团成员列表、社团聊天详情的"+"）：与 InviteMemberActivity2 同一页面、同样的传参
 * （clubId、vipId、frompage、clubsMembers），沿用它。
 */
public class InviteMemberActivity extends InviteMemberActivity2 {
}
