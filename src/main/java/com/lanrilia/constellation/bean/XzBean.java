/*
 * Carries a batch of text attributes for one record, with a name, a datetime and many result
 * fields, as a plain mutable bean. Each of its 41 fields is a String with exactly one getter and
 * one setter that read or write it with no validation, defaults or conversion. Any field never set
 * stays null. Accessors are grouped in an order unrelated to the field order, which has no effect
 * on behaviour.
 */
package com.lanrilia.constellation.bean;

public class XzBean {
	private String name;
	/**
	 * Kept as a raw String with no parsing, so its format is whatever the setter was given and
	 * comparing two values compares text, not time.
	 */
	private String datetime;
	private String bizhong;
    private String jieguo;
    private String tcdj;
    private String bx;
    private String summary;
    /**
     * Text like the others; nothing here checks it against any colour format.
     */
    private String color;
    private String money;
    private String all;
    private String health;
    private String love;
    private String job;
    /**
     * With standard JavaBeans naming, getQFriend yields the property name "QFriend" rather than
     * "qFriend", because a name whose first two letters are both upper case is left unchanged;
     * name-based tools must use that exact casing.
     */
    private String QFriend;
    private String luckeyStone;
	private String mima;
	/**
	 * Text rather than an int, so a value such as "07" keeps its leading zero, and any numeric use
	 * needs parsing by the caller.
	 */
	private String number;
	private String lianai;
	private String zhishu;
	private String zhuyi;
	private String work;
	private String zj;
	private String icon;
	private String jssw;
	private String yd;
	private String jttz;
	private String sssx;
	private String qd;
	private String xiangyue;
	private String yysx;
	private String zxtd;
	private String zgxx;
	private String zdtz;
	/**
	 * Held as one String, so a span is not split into start and end here; a caller needing the
	 * bounds must parse them out.
	 */
	private String range;
	private String jbtz;
	private String kyjs;
	private String xsfg;
	private String xyys;
	private String zggw;
	private String gxmd;
	private String xyhm;

	/**
	 * Accessors follow no field order; when adding a field, add its getter and setter with
	 * matching names so name-based readers can find the property.
	 */
	public String getJttz() {
		return jttz;
	}

	public void setJttz(String jttz) {
		this.jttz = jttz;
	}

	public String getXyys() {
		return xyys;
	}

	public void setXyys(String xyys) {
		this.xyys = xyys;
	}

	public String getZggw() {
		return zggw;
	}

	public void setZggw(String zggw) {
		this.zggw = zggw;
	}

	public String getXsfg() {
		return xsfg;
	}

	public void setXsfg(String xsfg) {
		this.xsfg = xsfg;
	}

	public String getKyjs() {
		return kyjs;
	}

	public void setKyjs(String kyjs) {
		this.kyjs = kyjs;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getZdtz() {
		return zdtz;
	}

	public void setZdtz(String zdtz) {
		this.zdtz = zdtz;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public String getYd() {
		return yd;
	}

	public void setYd(String yd) {
		this.yd = yd;
	}

	public String getJbtz() {
		return jbtz;
	}

	public void setJbtz(String jbtz) {
		this.jbtz = jbtz;
	}

	public String getZj() {
		return zj;
	}

	public void setZj(String zj) {
		this.zj = zj;
	}

	public String getSssx() {
		return sssx;
	}

	public void setSssx(String sssx) {
		this.sssx = sssx;
	}

	public String getQd() {
		return qd;
	}

	public void setQd(String qd) {
		this.qd = qd;
	}

	public String getZgxx() {
		return zgxx;
	}

	public void setZgxx(String zgxx) {
		this.zgxx = zgxx;
	}

	public String getBx() {
		return bx;
	}

	public void setBx(String bx) {
		this.bx = bx;
	}

	public String getZxtd() {
		return zxtd;
	}

	public void setZxtd(String zxtd) {
		this.zxtd = zxtd;
	}

	/**
	 * Returns null until setName is called, like every getter in this class.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGxmd() {
		return gxmd;
	}

	public void setGxmd(String gxmd) {
		this.gxmd = gxmd;
	}

	public String getJssw() {
		return jssw;
	}

	public void setJssw(String jssw) {
		this.jssw = jssw;
	}

	public String getYysx() {
		return yysx;
	}

	public void setYysx(String yysx) {
		this.yysx = yysx;
	}

	public String getXyhm() {
		return xyhm;
	}

	public void setXyhm(String xyhm) {
		this.xyhm = xyhm;
	}

	public String getXiangyue() {
		return xiangyue;
	}

	public void setXiangyue(String xiangyue) {
		this.xiangyue = xiangyue;
	}

	public String getTcdj() {
		return tcdj;
	}

	public void setTcdj(String tcdj) {
		this.tcdj = tcdj;
	}

	public String getJieguo() {
		return jieguo;
	}

	public void setJieguo(String jieguo) {
		this.jieguo = jieguo;
	}

	public String getBizhong() {
		return bizhong;
	}

	public void setBizhong(String bizhong) {
		this.bizhong = bizhong;
	}

	public String getLianai() {
		return lianai;
	}

	public void setLianai(String lianai) {
		this.lianai = lianai;
	}

	public String getZhishu() {
		return zhishu;
	}

	public void setZhishu(String zhishu) {
		this.zhishu = zhishu;
	}

	public String getZhuyi() {
		return zhuyi;
	}

	public void setZhuyi(String zhuyi) {
		this.zhuyi = zhuyi;
	}

	public String getLuckeyStone() {
		return luckeyStone;
	}

	public void setLuckeyStone(String luckeyStone) {
		this.luckeyStone = luckeyStone;
	}

	public String getMima() {
		return mima;
	}

	public void setMima(String mima) {
		this.mima = mima;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getLove() {
		return love;
	}

	public void setLove(String love) {
		this.love = love;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getAll() {
		return all;
	}

	public void setAll(String all) {
		this.all = all;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getWork() {
		return work;
	}

	public void setWork(String work) {
		this.work = work;
	}

	public String getHealth() {
		return health;
	}

	public void setHealth(String health) {
		this.health = health;
	}

	/**
	 * Keeps the capital Q of the field so the accessor pair and the field share one spelling.
	 */
	public String getQFriend() {
		return QFriend;
	}

	public void setQFriend(String QFriend) {
		this.QFriend = QFriend;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	/**
	 * Returns the stored text unchanged; no date object is built, so an unparseable value is not
	 * detected here.
	 */
	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getMoney() {
		return money;
	}

	/**
	 * Overwrites any earlier value, null included, since no setter here guards against null or
	 * empty input.
	 */
	public void setMoney(String money) {
		this.money = money;
	}
}
