/*
 * Holds a list of countries with their calling codes under a short name. Each entry carries a
 * selection flag and a Chinese name, and the getter rewrites that name for three regions before
 * returning it.
 */
package com.solletix.taobaocang.bean;

import java.util.List;

public class CountryCodeAck {


    public String shortName;
    public List<CodeListBean> codeList;

    public static class CodeListBean {
        public String callCode;
        private String countryChName;
        public String countryEnName;
        public boolean isCheck;

        /**
         * Maps both the full and the short Chinese forms of two regions, and one form of a third,
         * onto a fixed display form. Any other value, null included, is returned unchanged.
         */
        public String getCountryChName() {
            if ("澳门特别行政区".equals(countryChName) || "澳门".equals(countryChName)) {
                return "中国澳门";
            } else if ("香港特别行政区".equals(countryChName) || "香港".equals(countryChName)) {
                return "中国香港";
            } else if ("台湾".equals(countryChName)) {
                return "中国台湾";
            }

            return countryChName;
        }

        public void setCountryChName(String countryChName) {
            this.countryChName = countryChName;
        }
    }
}
