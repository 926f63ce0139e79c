package cn.melnotec.app.traindd2.activity;

/**
 * 个人信息：能力档案页（MyAbilityToListingActivity，“我的能力档案”）个人信息一栏的入口，不带参数打开。
 * 那就是个人资料编辑页 MyCenterEditor（头像、昵称、签名、性别、城市、学校、专业、特长），
 * 这个名字只是它在能力档案里的入口。
 */
public class my_Information extends MyCenterEditor {
}
