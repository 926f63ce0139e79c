package cn.melnotec.app.traindd2.activity;

/**
 * 商户发布的招聘：即实习校招列表（ShiXiXiaoZhaoPinListActivity），"initValues" 里的 "userid"
 * 交给列表碎片作为发布者（createid）过滤。
 */
public class MerchantCenterZhaoPinMyPublishActivity extends ShiXiXiaoZhaoPinListActivity {
}
