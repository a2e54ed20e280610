/*
 * Holds one fortune reply: an overall star count, five text sections, five index values and three
 * lucky items, all as strings except the star count. Index extends FortuneText, so it reuses the
 * same five fields: all, love, money, health and work. Its getters read those keys from the index
 * object.
 */
package com.lanrilia.constellation.bean;

/**
 * 星座运势：fortune 星级(1-5)，fortunetext 文字，index 指数，及幸运数字/颜色/星座
 */
public class ConstellationFortuneData {
    private Fortune fortune;
    private FortuneText fortunetext;
    private Index index;
    private String luckynumber;
    private String luckycolor;
    private String luckyconstellation;

    public Fortune getFortune() {
        return fortune;
    }

    public FortuneText getFortunetext() {
        return fortunetext;
    }

    public Index getIndex() {
        return index;
    }

    public String getLuckynumber() {
        return luckynumber;
    }

    public String getLuckycolor() {
        return luckycolor;
    }

    public String getLuckyconstellation() {
        return luckyconstellation;
    }

    /**
     * 星级
     */
    public static class Fortune {
        /**
         * An int, so it stays 0 when never set.
         */
        private int all;

        public int getAll() {
            return all;
        }
    }

    /**
     * 运势文字
     */
    public static class FortuneText {
        private String all;
        private String love;
        private String money;
        private String health;
        private String work;

        public String getAll() {
            return all;
        }

        public String getLove() {
            return love;
        }

        public String getMoney() {
            return money;
        }

        public String getHealth() {
            return health;
        }

        public String getWork() {
            return work;
        }
    }

    /**
     * 指数，如 "85%"，与运势文字同样的五项
     */
    public static class Index extends FortuneText {
    }
}
