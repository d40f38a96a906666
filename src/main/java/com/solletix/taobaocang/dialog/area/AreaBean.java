/*
 * Province, city and area tree parsed from JSON by Gson, where each level carries a check flag
 * that the picker adapters read to highlight selections. Ids, names and child lists are plain
 * fields filled by the parse.
 */
package com.solletix.taobaocang.dialog.area;

import java.io.Serializable;
import java.util.List;

public class AreaBean implements  Serializable{

    private String provinceName;
    private boolean check;

    /**
     * Maps the special administrative region names and Taiwan to display names prefixed with 中国,
     * e.g. "香港" or "香港特别行政区" both give "中国香港"; any other name, including null, is returned
     * unchanged.
     */
    public String getProvinceName() {
        if ("澳门特别行政区".equals(provinceName)||"澳门".equals(provinceName)) {
            return "中国澳门";
        }else if ("香港特别行政区".equals(provinceName)||"香港".equals(provinceName)) {
            return "中国香港";
        }else if ("台湾".equals(provinceName)) {
            return "中国台湾";
        }
            return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public  int provinceId;
    public List<CityListBean> cityList;

    public static class CityListBean {
        private boolean check;

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
        public int cityId;
        public String cityName;
        public List<AreaListBean> areaList;

        public static class AreaListBean {

            public int areaId;
            public String areaName;
            private boolean check;

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }
        }
    }
}
