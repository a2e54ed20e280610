/*
 * Parses the ad configuration JSON into a tree of objects. ConfigInfo holds the switch, tag and id
 * strings plus a list of slots. Each slot has a flag and one scene, each scene has a crontab, cd,
 * global and a list of strategies, and each strategy has its settings and a list of ad entries
 * with their ids. Parsing uses the opt accessors throughout, so absent keys fall back to defaults
 * instead of throwing. Every list is created even when its JSON array is missing, so readers can
 * loop over it without a null check.
 */
package com.lorreria.adsdk.entity;

import com.lorreria.adsdk.entity.SlotEntity.SceneEntity;
import com.lorreria.adsdk.entity.SlotEntity.SceneEntity.StrategyEntity;
import com.lorreria.adsdk.entity.SlotEntity.SceneEntity.StrategyEntity.AdListEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告配置（服务端 data 和 assets/ad_config.json 的 data 是同一结构）
 */
public class ConfigInfo {

    private String adSwitch;
    private String tag;
    private String umengId;
    private String csjId;
    private String openAdsId;
    private String insertAdsId;
    private String bannerAdsId;
    private List<SlotEntity> configs;

    /**
     * HttpUtils calls this by reflection, ConfigCallback directly for the local file. Missing
     * fields become empty strings, 0 or empty lists.
     */
    public static ConfigInfo fromJson(JSONObject json) {
        ConfigInfo info = new ConfigInfo();
        info.adSwitch = json.optString("adSwitch");
        info.tag = json.optString("tag");
        info.umengId = json.optString("umengId");
        info.csjId = json.optString("csjId");
        info.openAdsId = json.optString("openAdsId");
        info.insertAdsId = json.optString("insertAdsId");
        info.bannerAdsId = json.optString("bannerAdsId");
        info.configs = new ArrayList<>();
        JSONArray configs = json.optJSONArray("configs");
        if (configs != null) {
            for (int i = 0; i < configs.length(); i++) {
                JSONObject item = configs.optJSONObject(i);
                // Entries that are not objects are skipped instead of becoming empty slots, so the
                // slot list can be shorter than the JSON array.
                if (item != null) {
                    info.configs.add(slotFromJson(item));
                }
            }
        }
        return info;
    }

    /**
     * A slot always gets a scene and a strategy list. When the scene key is absent, crontab stays
     * null and cd and global stay 0. A scene that is present but has no crontab key gets an empty
     * string instead.
     */
    private static SlotEntity slotFromJson(JSONObject json) {
        SlotEntity slot = new SlotEntity();
        slot.flag = json.optString("flag");
        JSONObject sceneJson = json.optJSONObject("scene");
        SceneEntity scene = new SceneEntity();
        scene.strategys = new ArrayList<>();
        if (sceneJson != null) {
            scene.crontab = sceneJson.optString("crontab");
            scene.cd = sceneJson.optInt("cd");
            scene.global = sceneJson.optInt("global");
            JSONArray strategys = sceneJson.optJSONArray("strategys");
            if (strategys != null) {
                for (int i = 0; i < strategys.length(); i++) {
                    JSONObject item = strategys.optJSONObject(i);
                    if (item != null) {
                        scene.strategys.add(strategyFromJson(item));
                    }
                }
            }
        }
        slot.scene = scene;
        return slot;
    }

    private static StrategyEntity strategyFromJson(JSONObject json) {
        StrategyEntity strategy = new StrategyEntity();
        strategy.type = json.optInt("type");
        strategy.action = json.optInt("action");
        strategy.interval = json.optInt("interval");
        strategy.delay = json.optInt("delay");
        strategy.adList = new ArrayList<>();
        JSONArray adList = json.optJSONArray("adList");
        if (adList != null) {
            for (int i = 0; i < adList.length(); i++) {
                JSONObject item = adList.optJSONObject(i);
                // Entries that are not objects are dropped, just as for slots and strategies.
                if (item == null) {
                    continue;
                }
                AdListEntity ad = new AdListEntity();
                ad.adType = item.optInt("adType");
                ad.num = item.optInt("num");
                ad.adIds = new ArrayList<>();
                JSONArray adIds = item.optJSONArray("adIds");
                if (adIds != null) {
                    for (int j = 0; j < adIds.length(); j++) {
                        // Ids are not filtered: every index adds a non-null string, so the id list
                        // keeps the JSON array's length.
                        ad.adIds.add(adIds.optString(j));
                    }
                }
                strategy.adList.add(ad);
            }
        }
        return strategy;
    }

    /**
     * Returns the list this object holds, so changes made by a caller show up here too.
     */
    public List<SlotEntity> getConfigs() {
        return configs;
    }

    public String getTag() {
        return tag;
    }

    public String getAdSwitch() {
        return adSwitch;
    }

    /**
     * The only setter, which lets code replace the parsed switch value after parsing.
     */
    public void setAdSwitch(String adSwitch) {
        this.adSwitch = adSwitch;
    }

    public String getUmengId() {
        return umengId;
    }

    public String getCsjId() {
        return csjId;
    }

    public String getOpenAdsId() {
        return openAdsId;
    }

    public String getInsertAdsId() {
        return insertAdsId;
    }

    public String getBannerAdsId() {
        return bannerAdsId;
    }
}
