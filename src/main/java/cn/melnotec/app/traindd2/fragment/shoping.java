package cn.melnotec.app.traindd2.fragment;

import cn.melnotec.app.traindd2.activity.ProfessionalGrowthListFragment;

/**
 * 商务营销(商品类实践奖)分类页 Business_Wares 里的作品列表.
 * 与其他一级分类页(专业成长、组织执行、公众福祉、知识拓展)的作品列表同一个样子:
 * 按 initValues 里的 coupon 与 pcode 加载该实践奖详情轮播和作品列表, 沿用 ProfessionalGrowthListFragment.
 */
public class shoping extends ProfessionalGrowthListFragment {
}
