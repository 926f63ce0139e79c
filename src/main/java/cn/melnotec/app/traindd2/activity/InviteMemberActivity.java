/*
 * Reuses the InviteMemberActivity2 list page for club invitations, overriding only the request
 * flag sent on confirm and the rule that marks a user as already in the club.
 */
package cn.melnotec.app.traindd2.activity;

import cn.melnotec.app.entiy.User;

/**
 * 邀请成员（能力团详情、社团成员列表、社团聊天详情的"+"）：与 InviteMemberActivity2 同一列表页，传参为
 * clubId、vipId、frompage、clubsMembers（没有 teamId）。确定时发社团邀请 clubs/addInviterecord.do
 * （FLAG_REQUEST_INVITE_MEMBER），社团现有成员（clubsMembers，按 ucode）标为已在团内。
 */
public class InviteMemberActivity extends InviteMemberActivity2 {

    @Override
    protected int inviteFlag() {
        return FLAG_REQUEST_INVITE_MEMBER;
    }

    @Override
    protected boolean isMember(User user) {
        // Linear scan matching by ucode, so an empty clubsMembers list marks nobody as a member.
        for (int j = 0; j < clubsMembers.size(); j++) {
            if (user.getUcode().equals(clubsMembers.get(j).getUcode())) {
                return true;
            }
        }
        return false;
    }
}
