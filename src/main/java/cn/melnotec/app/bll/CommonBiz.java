package cn.melnotec.app.bll;

import android.content.Context;

import cn.melnotec.app.dao.CommonDao;
import cn.melnotec.app.entiy.City;
import cn.melnotec.app.entiy.CommonSelect;

import java.util.List;

/**
 * Thin layer over CommonDao. Every method delegates without checks, so null or empty arguments get
 * whatever the DAO does with them.
 */
public class CommonBiz {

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
	 * Looks up a name by city code; getCode below goes the other way.
	 */
	public String getName(String citycode) {
		return dao.getnameBycode(citycode);
	}

	public String getCode(String name) {
		return dao.getcodeByname(name);
	}
}
