/*
 * Holds the reply to a horoscope pairing request: an integer code, a message and a list of
 * MatchItem records, each naming two signs and carrying text results. Every value goes in and out
 * through plain getters and setters with no checks, so null, empty or duplicate entries are kept
 * exactly as set. All MatchItem values are Strings, including the index and proportion ones, so
 * any arithmetic or ordering on them is left to the caller.
 */
package com.lanrilia.constellation.bean;

import java.util.List;

public class HoroscopeMatchData {
    /**
     * {
     * 	"boy_horoscope": "男方星座",
     * 	"girl_horoscope": "女方星座",
     * 	"pairing_idx": "配对指数",
     * 	"paired_proportions": "配对比例",
     * 	"compassion_idx": "同情心指数",
     * 	"longevity_idx": "长命指数",
     * 	"results_rvw": "结果回顾",
     * 	"love_advc": "爱情建议",
     * 	"precautions": "注意事项"
     * }
     ***/

    private int code;
    /**
     * Stored as given alongside code; nothing here ties the message text to the code value.
     */
    private String message;
    /**
     * Null until setData is called, and the same list reference is returned by getData, so a
     * caller that changes the returned list changes this object's data and must check for null
     * before iterating.
     */
    private List<MatchItem> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<MatchItem> getData() {
        return data;
    }

    public void setData(List<MatchItem> data) {
        this.data = data;
    }

    /**
     * Static nested, so items can be created without an outer HoroscopeMatchData instance; each
     * field name is spelled exactly like a key in the sample object above, so renaming a field
     * breaks that one-to-one match with the keys.
     */
    public static class MatchItem {

        private String boy_horoscope;
        private String girl_horoscope;
        /**
         * Index and proportion values are text, not numbers: a value such as "85" must be parsed
         * before it is compared, summed or sorted, and a non-numeric value would fail that parse.
         */
        private String pairing_idx;
        private String paired_proportions;
        private String compassion_idx;
        private String longevity_idx;
        private String results_rvw;
        private String love_advc;
        private String precautions;

        public String getBoy_horoscope() {
            return boy_horoscope;
        }

        public void setBoy_horoscope(String boy_horoscope) {
            this.boy_horoscope = boy_horoscope;
        }

        public String getGirl_horoscope() {
            return girl_horoscope;
        }

        public void setGirl_horoscope(String girl_horoscope) {
            this.girl_horoscope = girl_horoscope;
        }

        public String getPairing_idx() {
            return pairing_idx;
        }

        public void setPairing_idx(String pairing_idx) {
            this.pairing_idx = pairing_idx;
        }

        public String getPaired_proportions() {
            return paired_proportions;
        }

        public void setPaired_proportions(String paired_proportions) {
            this.paired_proportions = paired_proportions;
        }

        public String getCompassion_idx() {
            return compassion_idx;
        }

        public void setCompassion_idx(String compassion_idx) {
            this.compassion_idx = compassion_idx;
        }

        public String getLongevity_idx() {
            return longevity_idx;
        }

        public void setLongevity_idx(String longevity_idx) {
            this.longevity_idx = longevity_idx;
        }

        public String getResults_rvw() {
            return results_rvw;
        }

        public void setResults_rvw(String results_rvw) {
            this.results_rvw = results_rvw;
        }

        public String getLove_advc() {
            return love_advc;
        }

        public void setLove_advc(String love_advc) {
            this.love_advc = love_advc;
        }

        public String getPrecautions() {
            return precautions;
        }

        public void setPrecautions(String precautions) {
            this.precautions = precautions;
        }
    }

}
