package com.lanrilia.constellation;

/**
 * 星座基础数据，xzImg、xzTitle、xzText 按同一下标对应
 */
public class Data {

    //星座图片
    public static int[] xzImg = {
            R.drawable.core_xz_1, R.drawable.core_xz_2, R.drawable.core_xz_3, R.drawable.core_xz_4,
            R.drawable.core_xz_5, R.drawable.core_xz_6, R.drawable.core_xz_7, R.drawable.core_xz_8,
            R.drawable.core_xz_9, R.drawable.core_xz_10, R.drawable.core_xz_11, R.drawable.core_xz_12};

    //12星座，摩羯座写作 魔羯座
    public static String[] xzTitle = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "魔羯座", "水瓶座", "双鱼座"};

    //星座日期
    public static String[] xzText = {"3.21-4.19", "4.20-5.20", "5.21-6.21", "6.22-7.22", "7.23-8.22", "8.23-9.22",
            "9.23-10.22", "10.23-11.22", "11.23-12.22", "12.23-1.19", "1.20-2.18", "2.19-3.20"};

    //运势类型：今日，明日，本周，本月，本年
    public static String[] time = {"today", "tomorrow", "week", "month", "year"};
}
