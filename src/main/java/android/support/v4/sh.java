package android.support.v4;

/**
 * Effect models.
 */
public class sh {

    /**
     * One effect of the effect list; b() is the asset path of its thumbnail.
     */
    public static class a {

        private final String b;

        public a(String thumbAssetPath) {
            b = thumbAssetPath;
        }

        public String b() {
            return b;
        }
    }
}
