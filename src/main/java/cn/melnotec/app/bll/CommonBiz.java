/*
 * Facade over CommonDao for locally stored reference data: cities and areas, a two-level category
 * tree, topic channel lists, ability tags, unfinished level progress per paper, and questions
 * recorded per user code. Nearly every method passes its arguments unchanged to one DAO call and
 * returns that call's result. The two getSecondCategory overloads are the only ones that adapt
 * arguments. Rules about storage, ordering and empty results therefore live in the DAO.
 */
package cn.melnotec.app.bll;

import android.content.Context;

import cn.melnotec.app.dao.CommonDao;
import cn.melnotec.app.entiy.CanAble;
import cn.melnotec.app.entiy.ChannelItem;
import cn.melnotec.app.entiy.City;
import cn.melnotec.app.entiy.CommonSelect;
import cn.melnotec.app.entiy.IkQuestion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommonBiz {

	/**
	 * The only state: each CommonBiz builds its own CommonDao on the Context it was given.
	 */
	private CommonDao dao;

	public CommonBiz(Context context) {
		dao = new CommonDao(context);
	}

	public List<CommonSelect> getCitys() {
		return dao.getCitys();
	}

	public List<City> getCitys2() {
		return dao.getCitys2();
	}

	public List<City> getCitys3() {
		return dao.getCitys3();
	}

	public List<City> getHotCitys() {
		return dao.getHotCitys();
	}

	/**
	 * 根据父级地区ID获得地区列表
	 */
	public List<CommonSelect> getAreas(String pcode) {
		return dao.getAreas(pcode);
	}

	public void deleteAllCitys() {
		dao.deleteAllCitys();
	}

	public void addCity(City city) {
		dao.addCity(city);
	}

	public void addAllCity(List<City> list) {
		dao.addAllCity(list);
	}

	/**
	 * getName and getCode look up in opposite directions between code and name, and the DAO
	 * answers both.
	 */
	public String getName(String citycode) {
		return dao.getnameBycode(citycode);
	}

	public String getCode(String name) {
		return dao.getcodeByname(name);
	}

	/**
	 * 获取一级分类
	 */
	public List<CommonSelect> getOneCategory() {
		return dao.getOneCategory();
	}

	/**
	 * 根据一级分类编码获取二级分类
	 */
	public List<CommonSelect> getSecondCategory(String pcode) {
		// Passes null as the limit, where the two-argument overload passes a count.
		return dao.getSecondCategory(pcode, null);
	}

	/**
	 * 根据一级分类编码获取前 num 个二级分类
	 */
	public List<CommonSelect> getSecondCategory(String pcode, int num) {
		// num is turned into its decimal string with no check; for example, 5 gives "5" and -1
		// gives "-1", and the DAO decides what they mean.
		return dao.getSecondCategory(pcode, String.valueOf(num));
	}

	public void deleteAllCategory() {
		dao.deleteAllCategory();
	}

	public void addAllCategory(List<Map<String, Object>> list) {
		dao.addAllCategory(list);
	}

	public String getPcode(String ccode) {
		return dao.getPcode(ccode);
	}

	public String getPname(String pcode) {
		return dao.getPname(pcode);
	}

	public String getIkPcode(String name) {
		return dao.getIkPcode(name);
	}

	public String getCcode(String pcode, String name) {
		return dao.getCcode(pcode, name);
	}

	public ChannelItem getChannelItem(String name) {
		return dao.getChannelItem(name);
	}

	/**
	 * 用户订阅的话题分类
	 */
	public List<ChannelItem> getTopicSortList() {
		return dao.getTopicSortList();
	}

	public List<ChannelItem> getTopicOtherSortList(ArrayList<ChannelItem> userList) {
		return dao.getTopicOtherSortList(userList);
	}

	public void addUserTopicSortDate(ArrayList<ChannelItem> list) {
		dao.addUserTopicSortDate(list);
	}

	public void deleteUserTopicSortDate() {
		dao.deleteUserTopicSortDate();
	}

	public void addOtherTopicSortDate(ArrayList<ChannelItem> list) {
		dao.addOtherTopicSortDate(list);
	}

	public void deleteOtherTopicSortDate() {
		dao.deleteOtherTopicSortDate();
	}

	/**
	 * 未选的分类（名称不在 names 里的）
	 */
	public List<ChannelItem> getOtherSortList1(String names) {
		return dao.getOtherSortList1(names);
	}

	/**
	 * 已选的分类（不在 otherList 里的）
	 */
	public List<ChannelItem> getChoiceOtherSortList(ArrayList<ChannelItem> otherList) {
		return dao.getChoiceOtherSortList(otherList);
	}

	public void addOtherChoiceSortDate(ArrayList<ChannelItem> list) {
		dao.addOtherChoiceSortDate(list);
	}

	public void deleteOtherChoiceSortDate() {
		dao.deleteOtherChoiceSortDate();
	}

	/**
	 * 所有能力标签
	 */
	public List<CanAble> getAllCanAble() {
		return dao.getAllCanAble();
	}

	public void deleteAllCanAble() {
		dao.deleteAllCanAble();
	}

	public void addAllCanAble(List<Map<String, Object>> list) {
		dao.addAllCanAble(list);
	}

	/**
	 * names is one string, and its separator format is set by the DAO.
	 */
	public List<CanAble> getOtherCanAbleByStr(String names) {
		return dao.getOtherCanAbleByStr(names);
	}

	public List<CanAble> getOtherCanAbleByList(ArrayList<CanAble> otherList) {
		return dao.getOtherCanAbleByList(otherList);
	}

	/**
	 * 未答完的关卡：{得分, 题目序号, 答题记录}，没有时为 null
	 */
	public String[] getGuankaInfo(int paperid) {
		return dao.getGuankaInfo(paperid);
	}

	/**
	 * Values are passed in the same order as the array the getter returns: score, question index,
	 * answer log.
	 */
	public void setGuankaInfo(int paperid, int score, int index, String answerlogs) {
		dao.setGuankaInfo(paperid, score, index, answerlogs);
	}

	public void deleteGuankaInfo(int paperid) {
		dao.deleteGuankaInfo(paperid);
	}

	/**
	 * 出卷收录的题目
	 */
	public List<IkQuestion> getRecord(String ucode) {
		return dao.getRecord(ucode);
	}

	/**
	 * Records are read and cleared per ucode, but delRecord removes by question id alone.
	 */
	public void addRecord(IkQuestion question, String ucode) {
		dao.addRecord(question, ucode);
	}

	public void delRecord(int questionId) {
		dao.delRecord(questionId);
	}

	public void deleteAllRecord(String ucode) {
		dao.deleteAllRecord(ucode);
	}
}
