/*
 * Robolectric test that puts an EffectAdapter over three effects into a RecyclerView and checks
 * the rows as shown and tapped. The first two rows must carry a bitmap and the third a bitmap-less
 * drawable. Row 0 starts highlighted, a tap moves the highlight and reports the effect once, and a
 * null list gives no items.
 */
package android.support.v4;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import com.nut.selfie.camera.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EffectAdapterTest {
    private RecyclerView rv;

    /**
     * Runs pending main-looper work first, so the holder for that position exists; a row not laid
     * out would give null and throw here.
     */
    private View row(int i) {
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * A row counts as highlighted when its panel has a background drawable.
     */
    private boolean lit(int i) { return row(i).findViewById(R.id.effect_img_panel).getBackground() != null; }

    @Test
    public void showsThumbsAndMovesHighlightOnTap() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        String p = "effect/thumbs/placeholder.png";
        List<EffectModel.Effect> fx = Arrays.asList(new EffectModel.Effect(p), new EffectModel.Effect(p), new EffectModel.Effect("effect/thumbs/none.png"));
        List<EffectModel.Effect> told = new ArrayList<>();
        EffectAdapter ad = new EffectAdapter(act, fx);
        ad.setListener(told::add);
        rv = new RecyclerView(act);
        rv.setLayoutManager(new LinearLayoutManager(act));
        rv.setAdapter(ad);
        act.setContentView(rv);
        // Idling lets the RecyclerView lay out all three rows before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, rv.getChildCount());
        for (int i = 0; i < 3; i++) {
            ImageView img = row(i).findViewById(R.id.effect_thumb_image);
            assertEquals(i < 2, ((BitmapDrawable) img.getDrawable()).getBitmap() != null);
        }
        assertTrue(lit(0));
        assertFalse(lit(1) || lit(2));
        // Tapping row 1 must report its effect and take the highlight off row 0.
        row(1).performClick();
        assertEquals(Arrays.asList(fx.get(1)), told);
        assertTrue(lit(1));
        assertFalse(lit(0) || lit(2));
        // A second tap on the selected row must not notify again, and the highlight stays.
        row(1).performClick();
        assertEquals(1, told.size());
        assertTrue(lit(1));
        // A null list is taken as empty instead of failing.
        assertEquals(0, new EffectAdapter(act, null).getItemCount());
    }
}
