package android.support.v4;

/**
 * Effect models.
 */
public class EffectModel {

    /**
     * One effect of the effect list; b() is the asset path of its thumbnail.
     */
    public static class Effect {

        private final String b;

        public Effect(String thumbAssetPath) {
            b = thumbAssetPath;
        }

        public String b() {
            return b;
        }
    }
}
