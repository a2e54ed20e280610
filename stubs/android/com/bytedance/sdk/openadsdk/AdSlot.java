package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad network SDK's AdSlot (the SDK is not served by any registry): the request
 * for one ad, here its code id and accepted size.
 */
public class AdSlot {
    private String codeId;
    private int imgAcceptedWidth;
    private int imgAcceptedHeight;

    private AdSlot() {
    }

    String getCodeId() {
        return codeId;
    }

    int getImgAcceptedWidth() {
        return imgAcceptedWidth;
    }

    int getImgAcceptedHeight() {
        return imgAcceptedHeight;
    }

    /**
     * An empty or missing code id makes every load answer its listener's error.
     */
    boolean hasCodeId() {
        return codeId != null && !codeId.isEmpty();
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imgAcceptedWidth = width;
            slot.imgAcceptedHeight = height;
            return this;
        }

        // Orientation: the stand-in shows the same view in either orientation
        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
