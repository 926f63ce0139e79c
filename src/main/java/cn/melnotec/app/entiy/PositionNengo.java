/*
 * Holds a job position record in two groups of string fields: an ability-match group (upper-case
 * ability value, name, label and code, win rate, match ratio, appointment ID and a nested
 * appointmentData of the same type) and a job-detail group (company, job name and description,
 * salary range and unit, city and work address, contact details, dates, category codes and
 * lower-case ability fields). Accessors only store and return, and toString prints every field of
 * both groups, descending into appointmentData. The two groups share no storage, even where names
 * differ only in case.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * Accessors come first and most detail fields are declared after them, which Java allows; the
 * ordering has no effect on behavior.
 */
public class PositionNengo implements Serializable {

    private String ABILITY_VALUE;
    private String NAME;
    private String ABILITY_LABEL;
    private String winrate;
    private String appointment_id;
    private String mat_ratio; //匹配度
    private String CODE; //编码
    /**
     * appointmentData nests another PositionNengo, so one record can carry a second set of ability
     * fields; it is null until set, and toString then prints appointmentData=null.
     */
    private PositionNengo appointmentData;

    /**
     * ABILITY_VALUE and ability_value are different fields, as are NAME and name, CODE and code,
     * and ABILITY_LABEL and ability_label; setABILITY_VALUE does not touch what getAbility_value
     * returns, so read with the accessor matching the one used to fill it.
     */
    public void setABILITY_VALUE(String ABILITY_VALUE) {
        this.ABILITY_VALUE = ABILITY_VALUE;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public void setABILITY_LABEL(String ABILITY_LABEL) {
        this.ABILITY_LABEL = ABILITY_LABEL;
    }

    public void setWinrate(String winrate) {
        this.winrate = winrate;
    }

    public void setAppointment_id(String appointment_id) {
        this.appointment_id = appointment_id;
    }

    public void setMat_ratio(String mat_ratio) {
        this.mat_ratio = mat_ratio;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    /**
     * appointmentData chains must end in null: toString calls toString on the nested object, so a
     * chain that loops back to an earlier record, or to this one, recurses until a
     * StackOverflowError.
     */
    public void setAppointmentData(PositionNengo appointmentData) {
        this.appointmentData = appointmentData;
    }


    public String getABILITY_VALUE() {
        return ABILITY_VALUE;
    }

    public String getNAME() {
        return NAME;
    }

    public String getABILITY_LABEL() {
        return ABILITY_LABEL;
    }

    public String getWinrate() {
        return winrate;
    }

    public String getAppointment_id() {
        return appointment_id;
    }

    public String getMat_ratio() {
        return mat_ratio;
    }

    public String getCODE() {
        return CODE;
    }

    public PositionNengo getAppointmentData() {
        return appointmentData;
    }

    /*获取招聘详情的*/
    private String code;

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setCoupons_id(String coupons_id) {
        this.coupons_id = coupons_id;
    }

    public void setAbility_name(String ability_name) {
        this.ability_name = ability_name;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setRelease_city(String release_city) {
        this.release_city = release_city;
    }

    /**
     * setCode and setCODE write different fields; a value set here is returned only by getCode.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setComp_name(String comp_name) {
        this.comp_name = comp_name;
    }

    public void setAbility_value(String ability_value) {
        this.ability_value = ability_value;
    }

    public void setWork_address(String work_address) {
        this.work_address = work_address;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

    public void setSalary_unit(String salary_unit) {
        this.salary_unit = salary_unit;
    }

    public void setJob_name(String job_name) {
        this.job_name = job_name;
    }

    public void setSalary_range(String salary_range) {
        this.salary_range = salary_range;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setList_show_jobtime(String list_show_jobtime) {
        this.list_show_jobtime = list_show_jobtime;
    }

    public void setCategorypcode(String categorypcode) {
        this.categorypcode = categorypcode;
    }

    public void setJob_description(String job_description) {
        this.job_description = job_description;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setCategoryccode(String categoryccode) {
        this.categoryccode = categoryccode;
    }

    public void setAbility_label(String ability_label) {
        this.ability_label = ability_label;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getCoupons_id() {
        return coupons_id;
    }

    public String getAbility_name() {
        return ability_name;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getLink() {
        return link;
    }

    public String getRelease_city() {
        return release_city;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getComp_name() {
        return comp_name;
    }

    public String getAbility_value() {
        return ability_value;
    }

    public String getWork_address() {
        return work_address;
    }

    public String getQualification() {
        return qualification;
    }

    public String getSalary_unit() {
        return salary_unit;
    }

    public String getJob_name() {
        return job_name;
    }

    public String getSalary_range() {
        return salary_range;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getList_show_jobtime() {
        return list_show_jobtime;
    }

    public String getCategorypcode() {
        return categorypcode;
    }

    public String getJob_description() {
        return job_description;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getCategoryccode() {
        return categoryccode;
    }

    public String getAbility_label() {
        return ability_label;
    }

    /**
     * The detail fields are all strings, including dates, salary figures and category codes, so
     * sorting by date or comparing salaries needs parsing by the caller.
     */
    private String endtime;
    private String coupons_id;
    private String ability_name;
    /**
     * starttime and endtime are stored independently; nothing checks that the start comes before
     * the end.
     */
    private String starttime;
    private String link;
    private String release_city;
    private String type;
    private String comp_name;
    private String ability_value;
    private String work_address;
    private String qualification;
    private String salary_unit;
    private String job_name;
    /**
     * salary_range and salary_unit are stored separately, with no check that they agree.
     */
    private String salary_range;
    private String email;
    private String name;
    private String list_show_jobtime;
    /**
     * categorypcode and categoryccode are two separate codes stored as text; nothing here
     * validates either against the other.
     */
    private String categorypcode;
    private String job_description;
    private String telephone;
    private String categoryccode;
    private String ability_label;

    @Override
    public String toString() {
        // Upper-case fields print first, then the nested appointmentData through its own toString,
        // then the detail fields; each string value is single-quoted, so null shows as 'null',
        // while a null appointmentData prints unquoted.
        return "PositionNengo{" +
                "ABILITY_VALUE='" + ABILITY_VALUE + '\'' +
                ", NAME='" + NAME + '\'' +
                ", ABILITY_LABEL='" + ABILITY_LABEL + '\'' +
                ", winrate='" + winrate + '\'' +
                ", appointment_id='" + appointment_id + '\'' +
                ", mat_ratio='" + mat_ratio + '\'' +
                ", CODE='" + CODE + '\'' +
                ", appointmentData=" + appointmentData +
                ", endtime='" + endtime + '\'' +
                ", coupons_id='" + coupons_id + '\'' +
                ", ability_name='" + ability_name + '\'' +
                ", starttime='" + starttime + '\'' +
                ", link='" + link + '\'' +
                ", release_city='" + release_city + '\'' +
                ", code='" + code + '\'' +
                ", type='" + type + '\'' +
                ", comp_name='" + comp_name + '\'' +
                ", ability_value='" + ability_value + '\'' +
                ", work_address='" + work_address + '\'' +
                ", qualification='" + qualification + '\'' +
                ", salary_unit='" + salary_unit + '\'' +
                ", job_name='" + job_name + '\'' +
                ", salary_range='" + salary_range + '\'' +
                ", email='" + email + '\'' +
                ", name='" + name + '\'' +
                ", list_show_jobtime='" + list_show_jobtime + '\'' +
                ", categorypcode='" + categorypcode + '\'' +
                ", job_description='" + job_description + '\'' +
                ", telephone='" + telephone + '\'' +
                ", categoryccode='" + categoryccode + '\'' +
                ", ability_label='" + ability_label + '\'' +
                '}';
    }
}
