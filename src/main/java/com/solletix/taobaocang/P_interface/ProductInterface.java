/*
 * Callbacks for product filter choices: category, all categories, brand, price range and label,
 * each with a selection or cancel flag.
 */
package com.solletix.taobaocang.P_interface;

public interface ProductInterface {
    void seletedClassify(String id, String name, boolean flag);//一级二级类目选中回调
    void seletedAllClassify(String id,boolean isCancel);//一级全部类目
    void seletedBrand(String brandId, String brandName, boolean flag, String code);//品牌回调
    void seletedRange(String minPrice, String maxPrice, String type, String range);//区间回调
    void seletedLabel(String label,boolean flag);//标签回调
}
