package android.support.v4;

/**
 * Effect models.
 */
public class EffectModel {

    /**
     * One effect of the effect list; getThumbPath() is the asset path of its thumbnail.
     */
    public static class Effect {

        private final String thumbPath;

        public Effect(String thumbAssetPath) {
            thumbPath = thumbAssetPath;
        }

        public String getThumbPath() {
            return thumbPath;
        }
    }
}
