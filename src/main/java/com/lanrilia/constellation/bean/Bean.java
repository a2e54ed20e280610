/*
 * Read-only holder for the data part of several server replies: the login token, member info,
 * member rights text, plan details, payment parameters and a support QR code. Fields have getters
 * only, so their values come from whatever fills them by name. A field not filled stays null.
 */
package com.lanrilia.constellation.bean;

/**
 * 接口通用返回数据（data 部分），字段名即 JSON 的键
 */
public class Bean {
    //登录
    private String app_sso_token;
    //会员信息
    private String userName;
    private String memberFlag;
    private String vipExpirationTime;
    private String phonenumber;
    //会员权益
    private String content;
    //会员套餐
    private String planId;
    private String planName;
    private String actualPrice;
    private String proposedPrice;
    private String planDescription;
    //支付宝支付
    private String payBody;
    //微信支付
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;
    //客服二维码
    private String wxQr;

    public String getApp_sso_token() {
        return app_sso_token;
    }

    public String getUserName() {
        return userName;
    }

    public String getMemberFlag() {
        return memberFlag;
    }

    public String getVipExpirationTime() {
        return vipExpirationTime;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    /**
     * 用户信息文字，用于日志
     */
    public String getUserInf() {
        // String concatenation prints a missing field as "null", so the line can be logged even
        // for a partial reply.
        return "userName=" + userName + ", phonenumber=" + phonenumber
                + ", memberFlag=" + memberFlag + ", vipExpirationTime=" + vipExpirationTime;
    }

    public String getContent() {
        return content;
    }

    public String getPlanId() {
        return planId;
    }

    public String getPlanName() {
        return planName;
    }

    public String getActualPrice() {
        return actualPrice;
    }

    public String getProposedPrice() {
        return proposedPrice;
    }

    public String getPlanDescription() {
        return planDescription;
    }

    public String getPayBody() {
        return payBody;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getWxQr() {
        return wxQr;
    }
}
