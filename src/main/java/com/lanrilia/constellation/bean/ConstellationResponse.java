/*
 * Mirrors the doubly nested reply, so callers reach the fortune through getData().getData(); code
 * and msg are not kept.
 */
package com.lanrilia.constellation.bean;

/**
 * 星座运势接口返回：{"code":200,"msg":"..","data":{"data":{运势}}}
 */
public class ConstellationResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ConstellationFortuneData data;

        public ConstellationFortuneData getData() {
            return data;
        }
    }
}
