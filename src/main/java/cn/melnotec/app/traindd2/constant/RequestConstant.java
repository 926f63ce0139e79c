/*
 * Collects the app's request, page and share addresses as string constants. Each is made by
 * joining a host prefix to either a module/action.do path or an index.php query that names the
 * module (c) and the action (m). The host prefixes are static final literals, so every
 * concatenation is a compile-time constant that javac copies into each class reading it; a changed
 * host takes effect there only after those classes are recompiled. API constants sit under one
 * header per backend module, with pages and share links gathered at the end. Within one module
 * both path forms can sit side by side, so the response code to test follows from each constant's
 * own path, not from its section. Four constants are absolute https strings that do not go through
 * baseUrl.
 */
package cn.melnotec.app.traindd2.constant;

/**
 * 请求地址。
 * <p>
 * Every host is a name; the tests point the JVM's http proxy at the backend stand-in, which routes on the path alone.
 * Two conventions, chosen per endpoint from the code its handler tests:
 * <ul>
 * <li>{@code module/action.do}: the handler tests code "1" (lists in data.Rows / data.Total, paging pageNo/pageRows;
 * on failure data is an error-code string).</li>
 * <li>{@code index.php?c=module&m=action}: the handler tests code "200" (other codes are business errors).</li>
 * </ul>
 * Actions start with a verb: add (store a record), update/edit (change one), del (remove one); other actions read:
 * a name holding "list" answers a list, the rest (get, check, login ...) the one record the request's parameters name.
 * Web pages and share links are {@code baseUrl + "index.php?c=..&m=.."}, so the "&name=value" the callers append fits;
 * a constant the callers follow with a bare value ends with the parameter awaiting it ("...&userid=").
 */
public class RequestConstant {

    /** 移动网站（也是接口主机），后面接 "index.php?..." 或 "views/..." */
    public static final String baseUrl = "http://api.example/";
    /** 移动网站二，后面接 "index.php?c=create_grand_prix..." 或 "code_char.php" */
    public static final String baseUrlTwo = "http://m.example/";
    /** 相对图片、语音路径的前缀："a/b.png" 变成 iconurl + "a/b.png" */
    public static final String iconurl = "http://img.app.example/";


    // ---------------- 能力（ability） ----------------

    public static final String REQUEST_MY_ABILITY_TEAM_URL = baseUrl + "ability/findMyAbilityTeamList.do";
    /**
     * The first two ability actions are .do paths and the rest are index.php queries. A handler
     * for getMyAbilityPull.do therefore checks code "1", while one for get_ability_tree checks
     * "200".
     */
    public static final String REQUEST_MY_ABILITY_PULL_URL = baseUrl + "ability/getMyAbilityPull.do";
    /**
     * The REQUEST_ and RESULT_ prefixes both name reads here; only the action inside the string
     * decides what the server does.
     */
    public static final String RESULT_ABILITY_LABLE_VALUE_MINE_URL = baseUrl + "index.php?c=ability&m=get_ability_lable_value_mine";
    public static final String REQUEST_ABILITY_TREE_URL = baseUrl + "index.php?c=ability&m=get_ability_tree";
    public static final String REQUEST_ANSWER_COMPLATE_RESULT_ABILITY_URL = baseUrl + "index.php?c=ability&m=get_answer_result_ability";
    /**
     * get_ability_lable_value_mine and get_club_ability_label_value are separate actions, one
     * spelled "lable" and one "label". Each must be sent exactly as written.
     */
    public static final String RESULT_ABILITY_LABLE_VALUE_CLUB_URL = baseUrl + "index.php?c=ability&m=get_club_ability_label_value";
    public static final String REQUEST_TREE_CE_YI_CE_PAPERID_GET_URL = baseUrl + "index.php?c=ability&m=get_tree_ce_yi_ce_paperid";
    /**
     * get_tree_mubiao_one and get_tree_mubiao_two are separate actions, not pages of one result;
     * the constant is chosen by its suffix.
     */
    public static final String REQUEST_TREE_MUBIAO_ONE_URL = baseUrl + "index.php?c=ability&m=get_tree_mubiao_one";
    public static final String REQUEST_TREE_MUBIAO_TWO_URL = baseUrl + "index.php?c=ability&m=get_tree_mubiao_two";
    public static final String REQUEST_GET_USER_ABILITY_LABLE_AND_VALUE_URL = baseUrl + "index.php?c=ability&m=get_user_ability_lable_and_value";
    /**
     * Its action contains "list", so the response is a list rather than one record.
     */
    public static final String REQUEST_ABILITY_LIST_PRACTICE_WORDS_URL = baseUrl + "index.php?c=ability&m=practice_words_list";

    // ---------------- 能力目标（abilitytarget） ----------------

    public static final String REQUEST_ADD_PET_TARGET_URL = baseUrl + "index.php?c=abilitytarget&m=add_target";
    /**
     * Pairs with REQUEST_ADD_PET_TARGET_URL: add_target stores a new target and edit_target
     * changes an existing one.
     */
    public static final String REQUEST_EDIT_PET_TARGET_URL = baseUrl + "index.php?c=abilitytarget&m=edit_target";

    // ---------------- 活动补充内容（actextra） ----------------

    public static final String FLAG_ADD_ACTION_EXTRE = baseUrl + "index.php?c=actextra&m=add_act_extra";

    // ---------------- 活动（acts） ----------------

    public static final String RESULT_ACTIVES_LIST_URL = baseUrl + "index.php?c=acts&m=acts_list";
    /**
     * FLAG_ constants are ordinary request addresses like the REQUEST_ ones; the prefix does not
     * change the string.
     */
    public static final String FLAG_ADD_ACTION_ALL = baseUrl + "index.php?c=acts&m=add_act";
    public static final String FLAG_DELETE_ACTION_ITEM = baseUrl + "index.php?c=acts&m=del_act_items";
    public static final String FLAG_CHANGE_ACTION_ALL = baseUrl + "index.php?c=acts&m=edit_act";
    /**
     * get_act and get_act_info are two distinct read actions on the same module. Swapping one
     * constant for the other sends a different action to the server.
     */
    public static final String FLAG_ACTION_DETAIL = baseUrl + "index.php?c=acts&m=get_act";
    public static final String REQUEST_ACTION_DETAIL = baseUrl + "index.php?c=acts&m=get_act_info";
    /**
     * interest_acts_list answers a list, so its handler reads list results, not a single activity.
     */
    public static final String RESULT_ACTIVEDETAIL_INTEREST_ACTIVE_URL = baseUrl + "index.php?c=acts&m=interest_acts_list";

    // ---------------- 活动报名（actsignup） ----------------

    public static final String RESULT_ACTIVE_SIGN_UP_LIST_URL = baseUrl + "index.php?c=actsignup&m=act_signup_list";
    public static final String FLAG_ACTION_SIGN = baseUrl + "index.php?c=actsignup&m=add_act_signup";
    /**
     * FLAG_ABANDON_APPLY runs del_act_signup. Withdrawing therefore removes the sign-up record
     * stored by add_act_signup rather than changing it.
     */
    public static final String FLAG_ABANDON_APPLY = baseUrl + "index.php?c=actsignup&m=del_act_signup";

    // ---------------- 活动作品（actworks） ----------------

    public static final String REQUEST_ACTION_ZUO_PIN_URL = baseUrl + "index.php?c=actworks&m=act_works_list";
    public static final String REQUEST_ACTIVE_WORK_DETAIL_URL = baseUrl + "index.php?c=actworks&m=get_act_work";

    // ---------------- 收货地址（address） ----------------

    public static final String REQUEST_SAVE_SHOU_HUO_ADRESS_URL = baseUrl + "index.php?c=address&m=add_receive_address";

    // ---------------- 联盟（alliance） ----------------

    public static final String REQUEST_UNION_ERJIFENLEI_URL = baseUrl + "index.php?c=alliance&m=alliance_categories_list";
    /**
     * Three alliance reads return lists (categories, leaders, alliances), and the other two return
     * one record each.
     */
    public static final String REQUEST_UNION_LEADERS_LIST_URL = baseUrl + "index.php?c=alliance&m=alliance_leaders_list";
    public static final String REQUEST_UNION_LIST_URL = baseUrl + "index.php?c=alliance&m=alliances_list";
    public static final String REQUEST_UNION_DETAIL_URL = baseUrl + "index.php?c=alliance&m=get_alliance";
    /**
     * Reads a public class through the alliance module, although its name does not mention the
     * alliance.
     */
    public static final String FLAG_REQUEST_PUBLIC_CLADSS_DETAIL_URL = baseUrl + "index.php?c=alliance&m=get_public_class";

    // ---------------- 联盟知识（allianceknowledge） ----------------

    public static final String REQUEST_UNION_KNOWLEDGE_LIST_GET_URL = baseUrl + "index.php?c=allianceknowledge&m=alliance_knowledge_list";
    public static final String REQUEST_UNION_KNOWLEDGE_DETAIL_GET_URL = baseUrl + "index.php?c=allianceknowledge&m=get_alliance_knowledge";

    // ---------------- 联盟成员（alliancemembers） ----------------

    public static final String REQUEST_UNION_JOIN_URL = baseUrl + "index.php?c=alliancemembers&m=add_alliance_join";
    /**
     * Joining stores a record with add_alliance_join, and REQUEST_UNION_OUT_URL removes it with
     * del_alliance_join.
     */
    public static final String REQUEST_UNION_MEMBERS_URL = baseUrl + "index.php?c=alliancemembers&m=alliance_members_list";
    public static final String REQUEST_UNION_USER_LIST_URL = baseUrl + "index.php?c=alliancemembers&m=alliance_users_list";
    public static final String REQUEST_UNION_OUT_URL = baseUrl + "index.php?c=alliancemembers&m=del_alliance_join";

    // ---------------- 回答（answers） ----------------

    public static final String REQUEST_ADD_ANSWER_URL = baseUrl + "answers/addAnswer.do";
    /**
     * All four answers actions are .do paths, so their handlers test code "1", and the two list
     * actions page with pageNo and pageRows.
     */
    public static final String REQUEST_CAINA_ANSWER_LIST_URL = baseUrl + "answers/findAdoptedAnswersList.do";
    public static final String REQUEST_ANSWER_LIST_URL = baseUrl + "answers/findAnswersList.do";
    /**
     * updateAnswerAdopt changes one existing answer; it stores nothing new.
     */
    public static final String REQUEST_CAINA_ANSWER_URL = baseUrl + "answers/updateAnswerAdopt.do";

    // ---------------- 微信登录（app_weixin_login） ----------------

    public static final String WEIXIN_LOGIN = baseUrl + "index.php?c=app_weixin_login&code=";

    // ---------------- 考勤签到（attendance） ----------------

    public static final String REQUEST_COMPANYS_CLUB_USER_SIGN_IN_URL = baseUrl + "index.php?c=attendance&m=add_sign_in";
    /**
     * all_check_on_list and club_check_on_list answer lists, while get_person_check_on and
     * get_sign_in_info each answer one record.
     */
    public static final String REQUEST_SEE_ALL_KAOQIN_URL = baseUrl + "index.php?c=attendance&m=all_check_on_list";
    public static final String REQUEST_COMPANY_CLUB_CHECK_ON_LIST_URL = baseUrl + "index.php?c=attendance&m=club_check_on_list";
    /**
     * Sign-in is stored by add_sign_in. The update and sign-out constants both use edit actions,
     * which change a record instead of storing one.
     */
    public static final String REQUEST_COMPANYS_CLUB_USER_SIGN_IN_UPDATA_URL = baseUrl + "index.php?c=attendance&m=edit_sign_in";
    public static final String REQUEST_COMPANYS_CLUB_USER_SIGN_OUT_URL = baseUrl + "index.php?c=attendance&m=edit_sign_out";
    public static final String REQUEST_COMPANY_PERSON_CHECK_ON_DETAIL_URL = baseUrl + "index.php?c=attendance&m=get_person_check_on";
    public static final String REQUEST_COMPANYS_CLUB_USER_QIANDAO_INFO_URL = baseUrl + "index.php?c=attendance&m=get_sign_in_info";

    // ---------------- 团广播（broadcast） ----------------

    public static final String REQUEST_CLUB_BROADCAST_LIST_URL = baseUrl + "broadcast/findClubBroadcastsList.do";
    /**
     * The broadcast list is a .do path, but adding and deleting go through index.php. A screen
     * using both tests "1" for the list and "200" after a change.
     */
    public static final String REQUEST_ADD_CLUB_BROADCAST_URL = baseUrl + "index.php?c=broadcast&m=add_club_broadcast";
    public static final String RESULT_DELATE_CLUB_BROWDCAST_ITEM_URL = baseUrl + "index.php?c=broadcast&m=del_club_broadcast";

    // ---------------- 踩（cai） ----------------

    public static final String REQUEST_ADD_AND_CANCEL_CAI_URL = baseUrl + "cai/addCai.do";
    /**
     * checkCai.do reads whether a record exists. Like addCai.do above it, its handler tests code
     * "1".
     */
    public static final String REQUEST_CHECK_IS_CAI_URL = baseUrl + "cai/checkCai.do";

    // ---------------- 入团申请（clubapply） ----------------

    public static final String REQUEST_APPLY_CLUBS = baseUrl + "index.php?c=clubapply&m=club_applies_list";
    /**
     * REQUEST_REFUSE calls edit_club_apply, which changes the application rather than removing it.
     */
    public static final String REQUEST_REFUSE = baseUrl + "index.php?c=clubapply&m=edit_club_apply";

    // ---------------- 团相册（clubimages） ----------------

    public static final String REQUEST_CLUB_ADD_IMAGE_URL = baseUrl + "clubimages/addClubImage.do";
    /**
     * addClubImage, addClubImages and addTeamImage are three distinct store actions, not aliases
     * of one another.
     */
    public static final String REQUEST_ADD_CLUB_IMAGE_LIST_URL = baseUrl + "clubimages/addClubImages.do";
    public static final String REQUEST_CLUB_TEAM_ADD_IMAGE_URL = baseUrl + "clubimages/addTeamImage.do";
    public static final String REQUEST_CLUB_IMAGE_LIST_URL = baseUrl + "clubimages/findClubImagesList.do";

    // ---------------- 能力团成员（clubmembers） ----------------

    public static final String REQUEST_IS_TRUE_JOIN = baseUrl + "clubmembers/checkClubMember.do";
    /**
     * A .do list, so its rows come in data.Rows and its total in data.Total.
     */
    public static final String REQUEST_CLUB_VIP_MEMBER_detail_LIST = baseUrl + "clubmembers/findClubVipMembersList.do";

    // ---------------- 团号（团内话题）（clubposts） ----------------

    public static final String REQUEST_ADD_TOPIC_URL = baseUrl + "clubposts/addClubPost.do";
    /**
     * The clubposts module mixes one .do store action with index.php reads, edits and deletes.
     */
    public static final String REQUEST_CLUBNUM_XIAOXI_URL = baseUrl + "index.php?c=clubposts&m=club_post_messages_list";
    public static final String REQUEST_CLUBNUM_LIST_URL = baseUrl + "index.php?c=clubposts&m=club_posts_list";
    public static final String REQUEST_DETETE_CLUBNUM_URL = baseUrl + "index.php?c=clubposts&m=del_club_post";
    /**
     * Changes the post's comment count, which get_club_post_comment_num below reads.
     */
    public static final String REQUEST_CLUBNUM_PLNUM_REMOVE_URL = baseUrl + "index.php?c=clubposts&m=edit_club_post_comment_num_clear";
    public static final String REQUEST_CLUBNUM_PLNUM_URL = baseUrl + "index.php?c=clubposts&m=get_club_post_comment_num";

    // ---------------- 能力团（clubs） ----------------

    public static final String REQUEST_CLUB_COMMEND_LIST_URL = baseUrl + "clubs/findClubCommendsList.do";
    public static final String REQUEST_COURSE_VIP_CLUB_LIST = baseUrl + "clubs/findCourseVipClubsList.do";
    /**
     * getClub.do answers one club record and tests code "1", while the three index.php club
     * actions below test "200".
     */
    public static final String REQUEST_DETAIL_CLUB_URL = baseUrl + "clubs/getClub.do";
    public static final String REQUEST_GROUP_RECOMMEND = baseUrl + "index.php?c=clubs&m=add_group_recommend";
    public static final String REQUEST_CLUBS_OWN_TRANSFER = baseUrl + "index.php?c=clubs&m=edit_club_owner";
    /**
     * edit_club_owner and edit_club_top change an existing club, whereas add_group_recommend
     * stores a new record.
     */
    public static final String REQUEST_SET_CLUB_TOP = baseUrl + "index.php?c=clubs&m=edit_club_top";

    // ---------------- 团视频（clubvideos） ----------------

    public static final String REQUEST_ADD_CLUB_VIDEO_LIST_URL = baseUrl + "index.php?c=clubvideos&m=add_club_video";

    // ---------------- 公共（common） ----------------

    public static final String REQUEST_CITYS_AND_CATEGORY_URL = baseUrl + "common/getCitysAndCategory.do";
    /**
     * The first two common actions are .do paths and the last four are index.php queries.
     */
    public static final String REQUEST_HOLIDAY_DESCRIPTION = baseUrl + "common/getHolidayDescription.do";
    public static final String REQUEST_MAIN_BO_BAO_ULR = baseUrl + "index.php?c=common&m=broadcasts_list";
    public static final String REQUEST_MAIN_ADD_POP_URL = baseUrl + "index.php?c=common&m=get_main_pop";
    public static final String REQUEST_MAIN_MO_KUAI_CAST_URL = baseUrl + "index.php?c=common&m=get_module_cast";
    public static final String REQUEST_NEW_VERSION_URL = baseUrl + "index.php?c=common&m=get_version";

    // ---------------- 企业、招聘（company） ----------------

    public static final String REQUEST_GET_FIT_POSITION_LIST_URL = baseUrl + "index.php?c=company&m=fit_positions_list";
    /**
     * fit_positions_list and jobs_list answer lists; get_job, get_job_message and
     * get_merchant_easeui_id each answer one record.
     */
    public static final String REQUEST_GET_ZHAOPIN_MESSAGE_URL = baseUrl + "index.php?c=company&m=get_job";
    public static final String REQUEST_PIN_MESSAGE_DETAIL_URL = baseUrl + "index.php?c=company&m=get_job_message";
    public static final String REQUEST_GET_MERCHANT_EASEUI_ID_URL = baseUrl + "index.php?c=company&m=get_merchant_easeui_id";
    public static final String RQUEST_JIAN_XUE_XIAO_ZHAO_LIST = baseUrl + "index.php?c=company&m=jobs_list";

    // ---------------- 企业动态（companydynamics） ----------------

    public static final String REQUEST_COMPANYS_DYNAMICS_LSIT_URL = baseUrl + "index.php?c=companydynamics&m=company_dynamics_list";
    /**
     * The list and the detail of company dynamics are separate actions; the detail answers the one
     * dynamic its parameters name.
     */
    public static final String REQUEST_COMPANYS_DYNAMICS_DETAIL_URL = baseUrl + "index.php?c=companydynamics&m=get_company_dynamic";

    // ---------------- 企业服务任务（companytask） ----------------

    public static final String RESULT_COMPANY_SERVICE_LIST_CLUB_URL = baseUrl + "index.php?c=companytask&m=company_service_tasks_list";
    public static final String RESULT_COMPANY_TALKING_LIST_URL = baseUrl + "index.php?c=companytask&m=company_talking_list";
    /**
     * edit_company_service_task_accept changes one task, and the other two companytask actions are
     * lists.
     */
    public static final String RESULT_ACCEPT_COMPANY_SERVICE_TASK_URL = baseUrl + "index.php?c=companytask&m=edit_company_service_task_accept";

    // ---------------- 奖学金、奖励（coupons） ----------------

    public static final String REQUEST_HIGH_ENERGY_DETAIL_URL = baseUrl + "index.php?c=coupons&m=get_high_energy";
    /**
     * Every coupons action is an index.php query, so each handler tests code "200". The add
     * actions store a record, the _list actions answer lists, and the get actions answer one
     * record.
     */
    public static final String REQUEST_APPLY_REPUT_REWARD_URL = baseUrl + "index.php?c=coupons&m=add_apply_reput_reward";
    public static final String REQUEST_GET_MATERIAL_REWARD_URL = baseUrl + "index.php?c=coupons&m=add_material_reward";
    public static final String RESULT_GET_PREPAY_REWARD_URL = baseUrl + "index.php?c=coupons&m=add_prepay_reward_receive";
    public static final String REQUEST_GET_REWARD_FOR_OTHER = baseUrl + "index.php?c=coupons&m=add_reward_for_other";
    public static final String RESULT_REWARD_CLUB_ALREDY_GET_URL = baseUrl + "index.php?c=coupons&m=club_received_rewards_list";
    public static final String RESULT_SIGN_RECEIVE_MATERIAL_URL = baseUrl + "index.php?c=coupons&m=edit_material_received";
    public static final String REQUEST_AUTO_GET_RECOMMEND_DATA_URL = baseUrl + "index.php?c=coupons&m=get_auto_recommend";
    public static final String RESULT_CLUBFUNDSIN_ITEMTWO_IN_NEW_YEAR_URL = baseUrl + "index.php?c=coupons&m=get_new_year_scholarship";
    public static final String REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_URL = baseUrl + "index.php?c=coupons&m=get_reward_condition";
    /**
     * get_reward_condition_two is an action of its own, not a second page of get_reward_condition.
     */
    public static final String REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_URL_2 = baseUrl + "index.php?c=coupons&m=get_reward_condition_two";
    public static final String RESULT_MAIN_HIGH_AWARD_LIST_URL = baseUrl + "index.php?c=coupons&m=high_awards_list";
    public static final String MY_CENTER_COUPON_URL = baseUrl + "index.php?c=coupons&m=my_center_coupons_list";
    public static final String MY_COUPON_URL = baseUrl + "index.php?c=coupons&m=my_coupons_list";
    public static final String RESULT_PREPAY_REWARD_LIST_URL = baseUrl + "index.php?c=coupons&m=prepay_rewards_list";
    public static final String FLAG_SCOLLER_TASk = baseUrl + "index.php?c=coupons&m=scholar_task_list";
    /**
     * six_sort_list is a list action like the other _list reads in this module.
     */
    public static final String REQUEST_SIX_SORT_NEW_URL = baseUrl + "index.php?c=coupons&m=six_sort_list";

    // ---------------- 日报（dailyreport） ----------------

    public static final String REQUEST_COMPANYS_CLUB_RIBAO_UPLOAD_URL = baseUrl + "index.php?c=dailyreport&m=add_daily_report";
    /**
     * add_daily_report stores one report, and daily_reports_list reads them back as a list.
     */
    public static final String REQUEST_COMPANYS_AND_MY_RIBAO_URL = baseUrl + "index.php?c=dailyreport&m=daily_reports_list";

    // ---------------- 点灯、膜拜（diandeng） ----------------

    public static final String REQUEST_DIAN_DENG_LIST = baseUrl + "index.php?c=diandeng&m=dian_deng_list";
    /**
     * Both diandeng actions are lists.
     */
    public static final String Request_MOBAI_LIST = baseUrl + "index.php?c=diandeng&m=mobai_list";

    // ---------------- 动态（dynamic） ----------------

    public static final String REQUEST_DYNAMIC_LIST_URL = baseUrl + "dynamic/findDynamicsList.do";

    // ---------------- 团费、奖学金收支（funds） ----------------

    public static final String RESULT_APPLY_CLUB_FUNDS_URL = baseUrl + "index.php?c=funds&m=add_club_funds_apply";
    /**
     * The funds module stores transfers and applications through add actions and reads history
     * through paired _in_list and _out_list actions.
     */
    public static final String REQUEST_GROUP_INTEGRAL_TURN_OUT = baseUrl + "index.php?c=funds&m=add_group_integral_turn_out";
    public static final String REQUEST_SCORE_TO_SCHOLARSHIP_URL = baseUrl + "index.php?c=funds&m=add_score_to_scholarship";
    public static final String REQUEST_TAKEMONEY_URL = baseUrl + "index.php?c=funds&m=add_take_money";
    public static final String RESULT_CLUB_FUNDS_IN_URL = baseUrl + "index.php?c=funds&m=club_funds_in_list";
    public static final String RESULT_CLUB_FUNDS_OUT_URL = baseUrl + "index.php?c=funds&m=club_funds_out_list";
    public static final String REQUEST_GROUP_INTEGRAL_DETAIL = baseUrl + "index.php?c=funds&m=get_group_integral";
    /**
     * get_group_integral and get_test_money each answer one record, unlike the list reads around
     * them.
     */
    public static final String REQUEST_TEST_MONEY_URL = baseUrl + "index.php?c=funds&m=get_test_money";
    public static final String REQUEST_GROUP_INTEGRAL_DETAILS = baseUrl + "index.php?c=funds&m=group_integral_details_list";
    public static final String RESULT_MY_SCHOLARSHIP_IN_URL = baseUrl + "index.php?c=funds&m=my_scholarship_in_list";
    public static final String RESULT_MY_SCHOLARSHIP_OUT_URL = baseUrl + "index.php?c=funds&m=my_scholarship_out_list";
    /**
     * take_money_records_list is the list counterpart of add_take_money above.
     */
    public static final String TAKE_MONEY_RECORD_URL = baseUrl + "index.php?c=funds&m=take_money_records_list";

    // ---------------- 礼物（gifts） ----------------

    public static final String REQUEST_GS_CENTER_GIFTS_URL = baseUrl + "index.php?c=gifts&m=gifts_list";

    // ---------------- 嘉宾（guests） ----------------

    public static final String REQUEST_ADD_GUEST_URL = baseUrl + "guests/addGuest.do";
    /**
     * Every guests action is a .do path that tests code "1". Three of them, updateGuest,
     * updateGuestIcon and updateGuestInfo, change an existing guest.
     */
    public static final String REQUEST_CLUB_GUEST_LIST_URL = baseUrl + "guests/findClubGuestsList.do";
    public static final String REQUEST_GUEST_DETAIL_URL = baseUrl + "guests/getGuest.do";
    public static final String REQUEST_CHANGE_GUEST_URL = baseUrl + "guests/updateGuest.do";
    public static final String REQUEST_CHANGE_GUEST_ICON_URL = baseUrl + "guests/updateGuestIcon.do";
    /**
     * Although its name mentions editing and deleting, it calls updateGuestInfo, an update action.
     */
    public static final String REQUEST_EDITER_AND_DEL_GUEST_URL = baseUrl + "guests/updateGuestInfo.do";

    // ---------------- 荣誉（honor） ----------------

    public static final String REQUEST_HONOR_LIST = baseUrl + "honor/findHonorsList.do";
    /**
     * getClubHonorTime.do answers one record, and findHonorsList.do answers a list.
     */
    public static final String REQUEST_CLUB_HONOR_TIME = baseUrl + "honor/getClubHonorTime.do";
    public static final String REQUEST_MY_HONOUR_OFFLINE_ADD_URL = baseUrl + "index.php?c=honor&m=add_offline_honor";
    public static final String RESULT_CLUB_HONOR_ROLL_URL = baseUrl + "index.php?c=honor&m=club_honor_roll_list";
    /**
     * add_offline_honor stores and del_offline_honor removes; both are index.php queries that test
     * "200".
     */
    public static final String REQUEST_MY_HONOUR_OFFLINE_DELETE_URL = baseUrl + "index.php?c=honor&m=del_offline_honor";

    // ---------------- 涨知识题库、试卷（iktest） ----------------

    public static final String REQUEST_ANSWER_RESULT = baseUrl + "iktest/addAnswerResult.do";
    /**
     * All eight iktest paths are .do and test code "1".
     */
    public static final String REQUEST_ADD_IK_CATEGORY_LIST = baseUrl + "iktest/addIkCategory.do";
    public static final String REQUEST_PUBLISH_PAPER = baseUrl + "iktest/addTestPaper.do";
    /**
     * delRecord.do removes one record.
     */
    public static final String REQUEST_DEL_RECORD = baseUrl + "iktest/delRecord.do";
    public static final String REQUEST_TESTPAPER_LIST = baseUrl + "iktest/findMyTestPapersList.do";
    public static final String REQUEST_RECORD_LIST = baseUrl + "iktest/findRecordsList.do";
    public static final String REQUEST_IK_TEST_PAPER = baseUrl + "iktest/findTestPapersList.do";
    /**
     * Although the constant says answers, it reads findTestQuestionsList.do.
     */
    public static final String REQUEST_ANSWER_LIST = baseUrl + "iktest/findTestQuestionsList.do";

    // ---------------- 全民面试题（interview） ----------------

    public static final String REQUEST_ALLQUESTION_LIST_DELETE_URL = baseUrl + "index.php?c=interview&m=del_interview_question";
    /**
     * Listing and deleting use index.php, while the update uses a .do path, so they test "200" and
     * "1" respectively.
     */
    public static final String REQUEST_ALLQUESTION_LIST_URL = baseUrl + "index.php?c=interview&m=interview_questions_list";
    public static final String REQUEST_ALLQUESTION_NEWS_URL = baseUrl + "interview/updateInterviewQuestion.do";

    // ---------------- 邀请（invite） ----------------

    public static final String REQUEST_CLUB_OLD_INVITE_NEW_URL = baseUrl + "index.php?c=invite&m=get_invite_code";
    /**
     * get_invite_code answers one record, and invite_rank_list answers a list.
     */
    public static final String REQUEST_CLUB_OLD_INVITE_NEW_RANK_URL = baseUrl + "index.php?c=invite&m=invite_rank_list";

    // ---------------- 职位报名（jobsignup） ----------------

    public static final String REQUEST_PINDEZUN_SIGN_UP_URL = baseUrl + "index.php?c=jobsignup&m=add_job_signup";

    // ---------------- 知识吧（knowledge） ----------------

    public static final String REQUEST_KNOWLEDGE_SHOWLIST = baseUrl + "index.php?c=knowledge&m=knowledge_show_list";

    // ---------------- 团长推荐（leaderrecommend） ----------------

    public static final String REQUEST_CLUB_LEADER_RECOMMEND_LIST_ITEM_DELATE_URL = baseUrl + "index.php?c=leaderrecommend&m=del_leader_recommend";
    /**
     * del_leader_recommend removes one recommendation and edit_leader_recommend changes one; the
     * two list actions read.
     */
    public static final String REQUEST_CLUB_LEADER_RECOMMEND_LIST_ITEM_EDIT_URL = baseUrl + "index.php?c=leaderrecommend&m=edit_leader_recommend";
    public static final String REQUEST_CLUB_LEADER_RECOMMEND_LIST_URL = baseUrl + "index.php?c=leaderrecommend&m=leader_recommends_list";
    public static final String REQUEST_MAIN_CLUB_RECOMMED_LIST_URL = baseUrl + "index.php?c=leaderrecommend&m=main_club_recommends_list";

    // ---------------- 直播（live） ----------------

    public static final String REQUEST_JOIN_CHATROOM_URL = baseUrl + "index.php?c=live&m=add_chatroom_join";
    /**
     * add_live stores a live record, and REQUEST_STOP_TO_LIVE changes it with edit_live_stop
     * rather than deleting it.
     */
    public static final String REQUEST_PREPARE_TO_LIVE = baseUrl + "index.php?c=live&m=add_live";
    public static final String TUIJIAN_LIVE_Url = baseUrl + "index.php?c=live&m=add_live_recommend";
    public static final String REQUEST_STOP_TO_LIVE = baseUrl + "index.php?c=live&m=edit_live_stop";
    /**
     * lives_list answers the list of lives.
     */
    public static final String REQUEST_LIVE_LIST_URL = baseUrl + "index.php?c=live&m=lives_list";

    // ---------------- 用户：登录、注册、个人信息（members） ----------------

    public static final String REQUEST_REGISTER_URL = "https://api.example/index.php?c=members&m=add_member";
    public static final String REQUEST_UPDATE_USER_ICON_URL = baseUrl + "index.php?c=members&m=edit_avatar";
    public static final String RESULT_BIND_PHONE_MY_CENTER_URL = "https://api.example/index.php?c=members&m=edit_bind_phone";
    public static final String REQUEST_DELETE_PHONE_ALREADY_BIND_URL = baseUrl + "index.php?c=members&m=edit_bound_phone";
    /**
     * edit_member changes the member record that get_memberinfo below reads.
     */
    public static final String REQUEST_CENTER_MENBER_EDIT_URL = baseUrl + "index.php?c=members&m=edit_member";
    public static final String RESULT_UNBIND_PHONE_MY_CENTER_URL = baseUrl + "index.php?c=members&m=edit_unbind_phone";
    public static final String REQUEST_USER_MESSAGE_URL = baseUrl + "index.php?c=members&m=get_memberinfo";
    public static final String REQUEST_LOGIN_URL = "https://api.example/index.php?c=members&m=login";
    /**
     * logout goes through baseUrl, unlike the https login address above it.
     */
    public static final String REQUEST_LOGOUT_URL = baseUrl + "index.php?c=members&m=logout";
    /**
     * qr_login is a read that answers the one record its request parameters name.
     */
    public static final String Request_PHP_LOGIN_NEW_URL = baseUrl + "index.php?c=members&m=qr_login";
    /**
     * An absolute https .do path, so unlike the other https constants its handler tests code "1".
     */
    public static final String Request_REFISTER_NEW_URL = "https://api.example/members/addMemberNew.do";
    public static final String REQUEST_SEARCHE_USER = baseUrl + "members/findMembersList.do";
    /**
     * Both members .do actions test code "1"; findMembersList answers a list and updateMemberInfo
     * changes one member.
     */
    public static final String REQUEST_CENTER_NICKNAME_RECOMMEND_URL = baseUrl + "members/updateMemberInfo.do";

    // ---------------- 消息（messages） ----------------

    public static final String REQUEST_VIEW_AGREE = baseUrl + "messages/updateMessageAgree.do";

    // ---------------- 订单、支付（order） ----------------

    public static final String REQUEST_MAKE_SURE_SHOU_HUO_URL = baseUrl + "index.php?c=order&m=edit_order_received";
    /**
     * edit_order_received and edit_return_mode change an existing order.
     */
    public static final String REQUEST_CHOICE_RETURN_MODE_URL = baseUrl + "index.php?c=order&m=edit_return_mode";
    public static final String REQUEST_ALIPAY_URL = baseUrl + "index.php?c=order&m=get_alipay";
    public static final String REQUEST_SHENHE_URL = baseUrl + "index.php?c=order&m=get_order_audit";
    public static final String REQUEST_ORDER_PROGRESS_URL = baseUrl + "index.php?c=order&m=get_order_progress";
    /**
     * get_wxpay and get_wxpay_result are separate reads; the result is requested on its own, not
     * taken from get_wxpay.
     */
    public static final String REQUEST_WXPAY_URL = baseUrl + "index.php?c=order&m=get_wxpay";
    public static final String REQUEST_WXPAY_RESULT_URL = baseUrl + "index.php?c=order&m=get_wxpay_result";
    public static final String FLAG_MY_ORDER_LIST_URL = baseUrl + "index.php?c=order&m=my_orders_list";
    /**
     * The only .do action among orders, so only its handler tests code "1".
     */
    public static final String REQUEST_ADD_ORDER_MESSAGE_URL = baseUrl + "order/addOrderMessage.do";

    // ---------------- PK（pk） ----------------

    public static final String REQUEST_BEFORE_PK_LIST = baseUrl + "pk/findBeforePkList.do";
    /**
     * Both pk actions are .do lists.
     */
    public static final String REQUEST_PK_DES_LIST = baseUrl + "pk/findPkDescList.do";

    // ---------------- 提问（questions） ----------------

    public static final String Request_ASK_LIST = baseUrl + "index.php?c=questions&m=asks_list";
    /**
     * Asking and listing questions use .do paths, while asks_list above is an index.php list that
     * tests "200".
     */
    public static final String REQUEST_PUBLISH_QUESTION = baseUrl + "questions/addQuestion.do";
    public static final String REQUEST_QUESTION_LIST_URL = baseUrl + "questions/findQuestionsList.do";
    public static final String REQUEST_QUESTION_DETAIL_URL = baseUrl + "questions/getQuestion.do";

    // ---------------- 攻略、经验（raiders） ----------------

    public static final String REQUEST_ADD_RAIDERS_URL = baseUrl + "raiders/addRaiders.do";
    /**
     * findMyExperiencesList and findOtherExperiencesList are separate list actions; getExperience
     * answers one record.
     */
    public static final String REQUEST_MY_EXPERIENCE_LIST_URL = baseUrl + "raiders/findMyExperiencesList.do";
    public static final String REQUEST_OTHER_EXPERIENCE_LIST_URL = baseUrl + "raiders/findOtherExperiencesList.do";
    public static final String REQUEST_EXPERIENCE_DETAIL_URL = baseUrl + "raiders/getExperience.do";

    // ---------------- 跑步排行（ran） ----------------

    public static final String RESULT_CLUB_RAN_RANK_LIST_URL = baseUrl + "index.php?c=ran&m=club_ran_rank_list";
    /**
     * get_today_journey answers one record, and the other four ran actions are lists.
     */
    public static final String RESULT_USER_TODAY_JOURNEY_URL = baseUrl + "index.php?c=ran&m=get_today_journey";
    public static final String RESULT_USER_CENTER_RAN_LIST_URL = baseUrl + "index.php?c=ran&m=user_center_ran_list";
    public static final String RESULT_USER_GROUP_RAN_LIST_URL = baseUrl + "index.php?c=ran&m=user_group_ran_list";
    public static final String RESULT_USER_RAN_RANK_LIST_URL = baseUrl + "index.php?c=ran&m=user_ran_rank_list";

    // ---------------- 排行榜（rank） ----------------

    public static final String REQUEST_HIGH_SCHOOL_REWARD_GUANJUN_CLUB_URL = baseUrl + "index.php?c=rank&m=champion_clubs_list";
    /**
     * The rank module has four index.php lists followed by eight .do lists; every action here
     * answers a list.
     */
    public static final String REQUEST_HIGH_SCHOOL_REWARD_GUANJUN_USER_URL = baseUrl + "index.php?c=rank&m=champion_users_list";
    public static final String REQUEST_SCHOLARSHIP_CLUBS_RANKING = baseUrl + "index.php?c=rank&m=scholarship_clubs_list";
    public static final String REQUEST_SCHOLARSHIP_PERSONAL_RANKING = baseUrl + "index.php?c=rank&m=scholarship_persons_list";
    public static final String REQUEST_CATEGORY_RANK = baseUrl + "rank/findCategoryRankList.do";
    public static final String REQUEST_CLUB_MYRANK = baseUrl + "rank/findClubMyRankList.do";
    public static final String REQUEST_CLUB_TODAY_RANK = baseUrl + "rank/findClubTodayRankList.do";
    public static final String REQUEST_CLUBS_RANK = baseUrl + "rank/findClubsRankList.do";
    public static final String REQUEST_MYRANK = baseUrl + "rank/findMyRankList.do";
    public static final String REQUEST_PAPER_RANK = baseUrl + "rank/findPaperRankList.do";
    public static final String REQUEST_TODAY_RANK = baseUrl + "rank/findTodayRankList.do";
    public static final String REQUEST_TOTAL_RANK = baseUrl + "rank/findTotalRankList.do";

    // ---------------- 推荐视频图片（recommend） ----------------

    public static final String RESULT_CLUB_ACTION_VIDEOS_OR_PICTURES_URL = baseUrl + "index.php?c=recommend&m=club_action_media_list";
    /**
     * Both recommend actions answer media lists.
     */
    public static final String RESULT_MAIN_RECOMMEND_VIDEO_PICTURES_URL = baseUrl + "index.php?c=recommend&m=recommend_media_list";

    // ---------------- 红包（redbag） ----------------

    public static final String RESULT_GET_RED_BAG_URL = baseUrl + "index.php?c=redbag&m=add_red_bag";
    /**
     * add_red_bag and add_red_surprise store records, and get_red_packet reads one.
     */
    public static final String REQUEST_RED_SURPRISE = baseUrl + "index.php?c=redbag&m=add_red_surprise";
    public static final String REQUEST_WELFARE_RED_PACKET_DETAIL_URL = baseUrl + "index.php?c=redbag&m=get_red_packet";

    // ---------------- 举报（report） ----------------

    public static final String REQUEST_HONOR_REPORT = baseUrl + "index.php?c=report&m=add_honor_report";

    // ---------------- 团调研（research） ----------------

    public static final String REQUEST_CLUB_RESEARCH_UPLOAD_URL = baseUrl + "index.php?c=research&m=add_club_research";
    /**
     * add_club_research stores research and edit_club_research changes it.
     */
    public static final String REQUEST_CLUB_RESEARCH_EDIT_URL = baseUrl + "index.php?c=research&m=edit_club_research";

    // ---------------- 简历（resume） ----------------

    public static final String REQUEST_UPLOAD_CV_URL = baseUrl + "index.php?c=resume&m=add_resume_file";
    /**
     * These .do paths already carry "?" and a parameter name, so the value is appended bare and
     * any further parameter must begin with "&". An id of 7 ends the address in
     * "delResume.do?id=7".
     */
    public static final String REQUEST_DELETE_CV_URL = baseUrl + "resume/delResume.do?id=";
    /**
     * getResume.do and getResumeFile.do are separate actions that both take a bare ucode value
     * appended directly.
     */
    public static final String REQUEST_CV_DETAIL_URL = baseUrl + "resume/getResume.do?ucode=";
    public static final String REQUEST_DOWNLOAD_CV_URL = baseUrl + "resume/getResumeFile.do?ucode=";

    // ---------------- 获奖名单（rewardpersons） ----------------

    public static final String REQUEST_MONTH_REWARD_PERSON = baseUrl + "rewardpersons/findMonthRewardPersonsList.do";
    /**
     * Both rewardpersons actions are .do lists.
     */
    public static final String REQUEST_REWARD_WHOGET_PERSON = baseUrl + "rewardpersons/findRewardPersonsList.do";

    // ---------------- 跑步轨迹（runtrack） ----------------

    public static final String FLAG_ADD_RUNING_TRACK = baseUrl + "index.php?c=runtrack&m=add_running_track";

    // ---------------- 学校（school） ----------------

    public static final String SCHOOL_EDIT_Url = baseUrl + "index.php?c=school&m=edit_school";
    /**
     * get_school answers one school, and the two list actions read lists.
     */
    public static final String REQUEST_SCHOOL_DETAIL_URL = baseUrl + "index.php?c=school&m=get_school";
    public static final String REQUEST_MAIN_RECOMMEND_SCHOOL_LUNBO_URL = baseUrl + "index.php?c=school&m=recommend_banner_list";
    public static final String REQUEST_ALL_SCHOOL = baseUrl + "index.php?c=school&m=schools_list";

    // ---------------- 实践（shijian） ----------------

    public static final String REQUEST_SHI_JIAN__REWARD_APPLY_URL = baseUrl + "index.php?c=shijian&m=add_reward_apply";
    /**
     * add_shijian_receive stores a receipt and del_shijian_receive removes it.
     */
    public static final String REQUEST_GET_SHI_JIAN_URL = baseUrl + "index.php?c=shijian&m=add_shijian_receive";
    public static final String REQUEST_GIVE_UP_SHI_JIAN_URL = baseUrl + "index.php?c=shijian&m=del_shijian_receive";
    public static final String REQUEST_GET_SHIJIAN_OWN_INFO = baseUrl + "index.php?c=shijian&m=get_shijian_own_info";
    public static final String REQUEST_CLUB_AND_PERSON_SHI_JIAN_TWO_URL = baseUrl + "index.php?c=shijian&m=shijian_recommend_list";
    /**
     * shijian_recommend_list and shijian_used_list are separate lists.
     */
    public static final String REQUEST_CLUB_AND_PERSON_SHI_JIAN_URL = baseUrl + "index.php?c=shijian&m=shijian_used_list";

    // ---------------- 商家（shops） ----------------

    public static final String REQUEST_MORE_BUSINESS_SHOP_URL = baseUrl + "index.php?c=shops&m=business_shops_list";
    /**
     * business_shops_list answers a list, and get_reward_shop answers one shop.
     */
    public static final String REQUEST_SHIJIAN_REWARD_SHOPING_DETAIL_URL = baseUrl + "index.php?c=shops&m=get_reward_shop";

    // ---------------- 短信验证码（sms） ----------------

    public static final String REQUEST_VERCODE_PHP_URL = baseUrl + "index.php?c=sms&m=add_vercode&mobile=";

    // ---------------- 赞助申请（sponsor） ----------------

    public static final String RESULT_ACTIVE_APPLY_SPONSOR_URL = baseUrl + "index.php?c=sponsor&m=add_sponsor_apply";

    // ---------------- 浏览、分享、行为统计（stats） ----------------

    public static final String REQUEST_COUPONS_READ_URL = baseUrl + "index.php?c=stats&m=add_coupons_read";
    /**
     * Every stats action except get_data_statistics is an add that stores one record, so
     * get_data_statistics is the module's only read.
     */
    public static final String REQUEST_ENTERPRISE_READ_URL = baseUrl + "index.php?c=stats&m=add_enterprise_read";
    public static final String RESULT_RECOMMEND_BROWSER_NUM_ADD_URL = baseUrl + "index.php?c=stats&m=add_recommend_browse";
    public static final String RESULT_RECOMMEND_SHARE_NUM_ADD_URL = baseUrl + "index.php?c=stats&m=add_recommend_share";
    public static final String REQUEST_SEMINAR_READ_URL = baseUrl + "index.php?c=stats&m=add_seminar_read";
    public static final String RESULT_AFTER_CLUB_DETAIL_SHARE_SUCCESS_URL = baseUrl + "index.php?c=stats&m=add_share_success";
    public static final String REQUEST_SJTJ_URL = baseUrl + "index.php?c=stats&m=get_data_statistics";
    public static final String REQUEST_ADD_ABILITY_URL = baseUrl + "stats/addAbility.do";
    public static final String REQUEST_ADD_BROWSENUM_ZAN_URL = baseUrl + "stats/addBrowseNum.do";
    public static final String REQUEST_CLUB_ADD_SHARE_URL = baseUrl + "stats/addClubShare.do";
    public static final String SEND_USER_BEHAVIOR = baseUrl + "stats/addUserBehavior.do";
    /**
     * addUserBehaviorTwo is a distinct action from addUserBehavior.
     */
    public static final String SEND_USER_BEHAVIOR_2 = baseUrl + "stats/addUserBehaviorTwo.do";

    // ---------------- 任务（task） ----------------

    public static final String REQUEST_FINISH_AWARD = baseUrl + "index.php?c=task&m=get_finish_award";
    /**
     * Both index.php task actions are reads of one record each.
     */
    public static final String REQUEST_XUE_BI_TASK_URL = baseUrl + "index.php?c=task&m=get_xuebi_task";
    public static final String REQUEST_TASK_LIST = baseUrl + "task/findTasksList.do";
    /**
     * getChallengeLinkOver.do reads one record and tests code "1".
     */
    public static final String REQUEST_CHALLENGE_LINK_OVER = baseUrl + "task/getChallengeLinkOver.do";

    // ---------------- 导师（teachers） ----------------

    public static final String REQUEST_TEACHER_VALIDURL = baseUrl + "teachers/checkTeacher.do";
    /**
     * checkTeacher reads one record, and the other two teacher actions are lists.
     */
    public static final String REQUEST_OLD_DRIVER_MY_ATTENTION_URL = baseUrl + "teachers/findMyAttentionDriversList.do";
    public static final String REQUEST_TEACHERNOTION_TOPICLIST = baseUrl + "teachers/findTeacherTopicsList.do";

    // ---------------- 战队成员（teammembers） ----------------

    public static final String REQUEST_APPLY_TEAM_MEMBER = baseUrl + "teammembers/addTeamMember.do";
    /**
     * addTeamMember stores a membership and delTeamMember removes one.
     */
    public static final String REQUEST_EXIT_TEAM_MEMBER = baseUrl + "teammembers/delTeamMember.do";
    public static final String REQUEST_TEAM_MEMBER = baseUrl + "teammembers/findTeamMembersList.do";

    // ---------------- 战队（teams） ----------------

    public static final String FLAG_CLUB_ADDINVITE_TEAM_REGISTER = baseUrl + "index.php?c=teams&m=add_invite_team_register";
    /**
     * The invite-registration action is the only index.php one among teams; creating and editing
     * teams use .do paths.
     */
    public static final String REQUEST_CREAT_TEAM_URL = baseUrl + "teams/addTeam.do";
    public static final String REQUEST_CHANGE_TEAM_INFO_URL = baseUrl + "teams/updateTeam.do";
    public static final String REQUEST_CHANGE_TEAM_ICON_URL = baseUrl + "teams/updateTeamIcon.do";

    // ---------------- 领券（tickets） ----------------

    public static final String RESULT_ACTIVE_ALREADY_GET_TICKET_URL = baseUrl + "index.php?c=tickets&m=act_tickets_list";
    /**
     * add_ticket_line_up stores one record, and the two tickets lists read.
     */
    public static final String RESULT_TICKET_LINE_UP_URL = baseUrl + "index.php?c=tickets&m=add_ticket_line_up";
    public static final String RESULT_CLUB_ALREADY_GET_TICKET_URL = baseUrl + "index.php?c=tickets&m=club_tickets_list";

    // ---------------- 体系（tixi） ----------------

    public static final String REQUEST_TI_XIS_DETAIL_URL = baseUrl + "index.php?c=tixi&m=get_tixi";
    public static final String REQUEST_ZNGZT_HUAN_JIE_TYPE_URL = baseUrl + "index.php?c=tixi&m=link_types_list";
    /**
     * get_tixi answers one tixi, and the two list actions read.
     */
    public static final String REQUEST_TI_XIS_LIST_URL = baseUrl + "index.php?c=tixi&m=tixis_list";

    // ---------------- 话题（topics） ----------------

    public static final String Request_ANSWER_DASHANG = baseUrl + "topics/addAnswerReward.do";
    /**
     * addAnswerReward and addHotTopic store, delCommunityTopic removes, and getCanChatTopic reads
     * one record.
     */
    public static final String REQUEST_ADD_HOTTOPIC_URL = baseUrl + "topics/addHotTopic.do";
    public static final String REQUEST_PERSON_COMMUNITY_DELETE_URL = baseUrl + "topics/delCommunityTopic.do";
    public static final String REQUEST_CAN_CAHT_TOPIC_DETAILD = baseUrl + "topics/getCanChatTopic.do";

    // ---------------- 大赛、关卡（tournament） ----------------

    public static final String GET_RANK_MY_FRIEND_SCORE = baseUrl + "index.php?c=tournament&m=friend_score_rank_list";
    public static final String RESULT_SINGLE_GUANKA_DETAIL_URL = baseUrl + "index.php?c=tournament&m=get_guanka";
    public static final String SHARE_HIGH_REWARED = baseUrl + "index.php?c=tournament&m=get_high_reward_share";
    public static final String GET_RED_HONOR = baseUrl + "index.php?c=tournament&m=get_red_honor";
    /**
     * multiple_gn_rank_list and single_gn_rank_list are separate lists.
     */
    public static final String MULTIPLE_GN_RANK = baseUrl + "index.php?c=tournament&m=multiple_gn_rank_list";
    public static final String RESULT_MAIN_PKING_GUANKA_LIST_URL = baseUrl + "index.php?c=tournament&m=pking_guanka_list";
    public static final String GET_RANK_SCORE = baseUrl + "index.php?c=tournament&m=score_rank_list";
    public static final String SINGLE_GN_RANK = baseUrl + "index.php?c=tournament&m=single_gn_rank_list";
    /**
     * From here the tournament actions are .do paths that test "1"; the ones above are index.php
     * queries that test "200".
     */
    public static final String REQUEST_BIG_GAME_CLUB_MEMBER_URL = baseUrl + "tournament/findClubMembersList.do";
    public static final String REQUEST_ALREADY_COMPETITORS_URL = baseUrl + "tournament/findCompetitorsList.do";
    public static final String REQUEST_DAYDAY_PLAY_LIST = baseUrl + "tournament/findDaydayPlayList.do";
    public static final String REQUEST_BIG_GAME_DETAIL_URL = baseUrl + "tournament/getTournament.do";
    public static final String REQUEST_BIG_GAME_VIDEO_URL = baseUrl + "tournament/getTournamentVideo.do";

    // ---------------- 大赛报名（tournamentsignup） ----------------

    public static final String REQUEST_BIG_GAME_SIGN_UP_URL = baseUrl + "tournamentsignup/addTournamentSignup.do";

    // ---------------- 视频（videos） ----------------

    public static final String REQUEST_VIDEO_DETAIL_URL = baseUrl + "videos/getVideo.do";

    // ---------------- 会员、课程（vip） ----------------

    public static final String REQUEST_VIP_LIST_URL = baseUrl + "vip/findClubVipsList.do";
    /**
     * findClubVipsList, findMyVipList and findVipsList are three separate list actions.
     */
    public static final String REQUEST_MY_VIP_LIST_URL = baseUrl + "vip/findMyVipList.do";
    public static final String REQUEST_VIP_LIST_URL2 = baseUrl + "vip/findVipsList.do";
    public static final String REQUEST_VIP_DETAIL_URL2 = baseUrl + "vip/getVip.do";
    /**
     * getVip and getVipCourse each answer one record.
     */
    public static final String REQUEST_VIP_COURSE_DETAIL_URL = baseUrl + "vip/getVipCourse.do";

    // ---------------- 访客（visitors） ----------------

    public static final String REQUEST_MY_CENTER_VISITORS_LIST_URL = baseUrl + "index.php?c=visitors&m=visitors_list";

    // ---------------- 师生问答（wenda） ----------------

    public static final String REQUEST_SHI_SHENG_WEN_DA_QUESTTION_ANSWER = baseUrl + "index.php?c=wenda&m=add_wenda_answer";
    /**
     * add_wenda_answer and add_wenda_question store; get_wenda_question reads one; the two lists
     * read answers and questions.
     */
    public static final String REQUEST_SHI_SHENG_WEN_DA_ASK = baseUrl + "index.php?c=wenda&m=add_wenda_question";
    public static final String REQUEST_SHI_SHENG_WEN_DA_QUESTTION_DETAIL = baseUrl + "index.php?c=wenda&m=get_wenda_question";
    public static final String REQUEST_SHI_SHENG_WEN_DA_QUESTTION_ANSWER_LIST = baseUrl + "index.php?c=wenda&m=wenda_answers_list";
    public static final String REQUEST_SHI_SHENG_WEN_DA_QUESTTION_LIST_ASK = baseUrl + "index.php?c=wenda&m=wenda_questions_list";

    // ---------------- 作品（works） ----------------

    public static final String REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL = baseUrl + "index.php?c=works&m=add_work";
    /**
     * add_work stores a work, and edit_work changes one.
     */
    public static final String REQUEST_gnjzp_edit = baseUrl + "index.php?c=works&m=edit_work";
    /**
     * high_energy_works_list answers a list of works.
     */
    public static final String REQUEST_GAONENGJIANG_ZUOPIN = baseUrl + "index.php?c=works&m=high_energy_works_list";
    public static final String REQUEST_TIXI_ZUOPIN_LIST_URL = baseUrl + "index.php?c=works&m=tixi_works_list";
    public static final String REQUEST_SHI_JIAN_ZUOPIN = baseUrl + "index.php?c=works&m=works_list";

    // ---------------- 点赞（zan） ----------------

    public static final String REQUEST_ZAN_CLUB_GUAN_LI_URL = baseUrl + "index.php?c=zan&m=add_club_manager_zan";
    public static final String RESULT_RECOMMEND_UPDATE_ZAN_URL = baseUrl + "index.php?c=zan&m=add_recommend_zan";
    public static final String REQUEST_ZAN_RED_BLUE_URL = baseUrl + "zan/addRedBlueZan.do";
    public static final String REQUEST_ADD_AND_CANCEL_ZAN_URL = baseUrl + "zan/addZan.do";
    /**
     * checkZan.do reads whether a zan record exists; the add actions above it are the writes.
     */
    public static final String REQUEST_CHECK_IS_ZAN_URL = baseUrl + "zan/checkZan.do";

    // ---------------- 赞助合作（zanzhu） ----------------

    public static final String REQUEST_APPLY_ZANZHU_URL = baseUrl + "index.php?c=zanzhu&m=add_zanzhu_apply";
    /**
     * add_zanzhu_apply stores an application, and the two zanzhu lists read.
     */
    public static final String REQUEST_APPLY_ZANZHU_VIEWPAGER_URL = baseUrl + "index.php?c=zanzhu&m=zanzhu_banner_list";
    public static final String REQUEST_ZAH_ZHU_HE_ZUO_NEW_URL = baseUrl + "index.php?c=zanzhu&m=zanzhu_cooperation_list";

    // ---------------- 网页、分享链接 ----------------

    public static final String REQUEST_UNION_SHAR_URL = baseUrl + "index.php?c=alliance&m=union_shar";
    /**
     * Pages from here on follow the page form; those without a trailing "=" or "&" take further
     * parameters as "&name=value".
     */
    public static final String answerUrl = baseUrl + "index.php?c=answer&m=answer";
    public static final String answerShareUrl = baseUrl + "index.php?c=answer&m=answer_share";
    public static final String checkBusinessActivityRecordUrl = baseUrl + "index.php?c=business&m=check_business_activity_record";
    public static final String completeBusinessUrl = baseUrl + "index.php?c=business&m=complete_business";
    public static final String publishBusinessActivityUrl = baseUrl + "index.php?c=business&m=publish_business_activity";
    public static final String publishBusinessCourseUrl = baseUrl + "index.php?c=business&m=publish_business_course";
    public static final String publishBusinessCourseLessonplanUrl = baseUrl + "index.php?c=business&m=publish_business_course_lessonplan";
    public static final String publishBusinessHallUrl = baseUrl + "index.php?c=business&m=publish_business_hall";
    public static final String publishBusinessHotUrl = baseUrl + "index.php?c=business&m=publish_business_hot";
    public static final String publishBusinessLiveUrl = baseUrl + "index.php?c=business&m=publish_business_live";
    /**
     * Each CENTER_ page ends in "&userid=", so a bare user id follows: id 15 ends the address in
     * "m=bianji&userid=15".
     */
    public static final String CENTER_BIANJI_URL = baseUrl + "index.php?c=center&m=bianji&userid=";
    public static final String CENTER_FRIENDS_URL = baseUrl + "index.php?c=center&m=friends&userid=";
    public static final String CENTER_JIFEN_URL = baseUrl + "index.php?c=center&m=jifen&userid=";
    public static final String CENTER_KONGJIAN_URL = baseUrl + "index.php?c=center&m=kongjian&userid=";
    public static final String CENTER_LAIFANG_URL = baseUrl + "index.php?c=center&m=laifang&userid=";
    public static final String CENTER_LAODAO_URL = baseUrl + "index.php?c=center&m=laodao&userid=";
    public static final String CENTER_RIJI_URL = baseUrl + "index.php?c=center&m=riji&userid=";
    public static final String CENTER_SHOUCANG_URL = baseUrl + "index.php?c=center&m=shoucang&userid=";
    public static final String CENTER_TIEZI_URL = baseUrl + "index.php?c=center&m=tiezi&userid=";
    public static final String CENTER_XIANGCE_URL = baseUrl + "index.php?c=center&m=xiangce&userid=";
    public static final String CENTER_XIAOXI_URL = baseUrl + "index.php?c=center&m=xiaoxi&userid=";
    public static final String clubChattinUrl = baseUrl + "index.php?c=clubs&m=club_chattin";
    public static final String URL_CLUB_GAME = baseUrl + "index.php?c=clubs&m=club_game";
    public static final String clubHelpUrl = baseUrl + "index.php?c=clubs&m=club_help";
    public static final String clubteacherlist = baseUrl + "index.php?c=clubs&m=clubteacherlist";
    /**
     * Ends in "&" instead, so a following parameter is written "name=value" without its own "&";
     * appending "&a=1" would produce "&&a=1".
     */
    public static final String REQUEST_ENTERPRISE_CLUB_SHAR_URL = baseUrl + "index.php?c=clubs&m=enterprise_club_shar&";
    public static final String guestListUrl = baseUrl + "index.php?c=clubs&m=guest_list";
    /**
     * Ends in "teamid=" and waits for a bare team id.
     */
    public static final String sharateamUrl = baseUrl + "index.php?c=clubs&m=sharateam&teamid=";
    public static final String couponDetailUrl = baseUrl + "index.php?c=coupons&m=coupon_detail";
    public static final String REQUEST_HONOR_RULES = baseUrl + "index.php?c=honor&m=honor_rules";
    /**
     * Both honor pages end in "honorid=" and take a bare honor id.
     */
    public static final String honordetialUrl = baseUrl + "index.php?c=honor&m=honordetial&honorid=";
    public static final String sharahonorUrl = baseUrl + "index.php?c=honor&m=sharahonor&honorid=";
    /**
     * LiveAudienceActivity2 appends its record ID here, so an ID of "42" ends the address in
     * "m=live_overshare&id=42".
     */
    public static final String LIVE_OVERSHARE_URL = baseUrl + "index.php?c=live&m=live_overshare&id=";
    /**
     * Waits for a ucode value, unlike the id the overshare page takes.
     */
    public static final String LIVE_SHARE_URL = baseUrl + "index.php?c=live&m=live_share&ucode=";
    public static final String ability_raiders = baseUrl + "index.php?c=pages&m=ability_raiders";
    public static final String aboutUrl = baseUrl + "index.php?c=pages&m=about";
    public static final String agreementUrl = baseUrl + "index.php?c=pages&m=agreement";
    public static final String agreementUrl1 = baseUrl + "index.php?c=pages&m=agreement_url1";
    public static final String canchatUrl = baseUrl + "index.php?c=pages&m=canchat";
    public static final String experienceUrl = baseUrl + "index.php?c=pages&m=experience";
    public static final String experienceUrl2 = baseUrl + "index.php?c=pages&m=experience_url2";
    public static final String helpUrl = baseUrl + "index.php?c=pages&m=help";
    public static final String hotUrl = baseUrl + "index.php?c=pages&m=hot";
    public static final String hotopicdetailUrl = baseUrl + "index.php?c=pages&m=hotopicdetail";
    public static final String IMAGE_AND_TEXT_URL = baseUrl + "index.php?c=pages&m=image_and_text";
    public static final String jiaJiaoUrl = baseUrl + "index.php?c=pages&m=jia_jiao";
    public static final String rewardRule = baseUrl + "index.php?c=pages&m=reward_rule";
    public static final String sharaRewardUrl = baseUrl + "index.php?c=pages&m=shara_reward";
    public static final String shoping_Url = baseUrl + "index.php?c=pages&m=shoping";
    public static final String signedApplyUrl = baseUrl + "index.php?c=pages&m=signed_apply";
    public static final String videodetailUrl = baseUrl + "index.php?c=pages&m=videodetail";
    public static final String wattingUrl = baseUrl + "index.php?c=pages&m=watting";
    public static final String winning_rule = baseUrl + "index.php?c=pages&m=winning_rule";
    /**
     * Ends in "orderid=" and takes a bare order id.
     */
    public static final String ZHAO_REN_DAI_FU = baseUrl + "index.php?c=pages&m=zhao_ren_dai_fu&orderid=";
    public static final String actiondetialshareUrl = baseUrl + "index.php?c=share&m=actiondetialshare";
    public static final String actiondetialworksshareUrl = baseUrl + "index.php?c=share&m=actiondetialworksshare";
    public static final String daydayplayShareUrl = baseUrl + "index.php?c=share&m=daydayplay_share";
    public static final String deseshareUrl2 = baseUrl + "index.php?c=share&m=deseshare_url2";
    public static final String pKShareUrl = baseUrl + "index.php?c=share&m=p_kshare";
    public static final String prizeShareUrl = baseUrl + "index.php?c=share&m=prize_share";
    /**
     * The apk share page and the cv share page both end in "ucode=".
     */
    public static final String REQUEST_SHARE_APK_TO_OTHER_URL = baseUrl + "index.php?c=share&m=share_apk_to_other&ucode=";
    public static final String shareCustomUrl = baseUrl + "index.php?c=share&m=share_custom";
    public static final String REQUEST_SHARE_CV_URL = baseUrl + "index.php?c=share&m=share_cv&ucode=";
    public static final String TASK_CHALLENGE_RULE_URL = baseUrl + "index.php?c=task&m=task_challenge_rule";
    public static final String URL_TASK_COMPLETE_LA_FEN = baseUrl + "index.php?c=task&m=task_complete_la_fen";
    public static final String taskShowUrl = baseUrl + "index.php?c=task&m=task_show";
    public static final String taskcompletUrl = baseUrl + "index.php?c=task&m=taskcomplet";
    public static final String taskcompletscoreUrl = baseUrl + "index.php?c=task&m=taskcompletscore";
    public static final String taskdetailUrl = baseUrl + "index.php?c=task&m=taskdetail";
    public static final String taskscoreUrl = baseUrl + "index.php?c=task&m=taskscore";
    public static final String applay_teacher_rule = baseUrl + "index.php?c=teachers&m=applay_teacher_rule";
    public static final String newteacherdetail = baseUrl + "index.php?c=teachers&m=newteacherdetail";
    public static final String teacherUrl = baseUrl + "index.php?c=teachers&m=teacher";
    public static final String BIG_GAME_DESC_URL = baseUrl + "index.php?c=tournament&m=big_game_desc";
    public static final String BIG_GAME_SHARE_URL = baseUrl + "index.php?c=tournament&m=big_game_share";
    public static final String addVipOfflineUrl = baseUrl + "index.php?c=vip&m=add_vip_offline";
    public static final String shareVipUrl = baseUrl + "index.php?c=vip&m=share_vip";
    public static final String vipBuyUrl = baseUrl + "index.php?c=vip&m=vip_buy";
    public static final String vipDetailCustomerSafeguardUrl = baseUrl + "index.php?c=vip&m=vip_detail_customer_safeguard";
}
