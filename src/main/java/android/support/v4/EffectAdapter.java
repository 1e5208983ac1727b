/*
 * Shows a list of effects in a RecyclerView, one inflated item per effect with its asset
 * thumbnail, and keeps one selected position c, starting at 0. onCreateViewHolder and
 * onBindViewHolder forward to the a(...) overloads. A tap on an item's root moves the selection
 * and reports the effect to d when one is set.
 */
package android.support.v4;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nut.selfie.camera.R;

import java.util.List;

public class EffectAdapter extends RecyclerView.Adapter {

    private Context b;
    private List<EffectModel.Effect> a;
    private int c = 0;

    private OnEffectSelectedListener d;

    public EffectAdapter(Context context, List<EffectModel.Effect> effects) {
        a = effects;
        b = context;
    }

    public EffectViewHolder a(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        View view = LayoutInflater.from(b).inflate(R.layout.effect_item_layout, parent, false);
        EffectViewHolder holder =  new EffectViewHolder(view);

        holder.a = (ImageView)view.findViewById(R.id.effect_thumb_image);
        holder.b = (LinearLayout)view.findViewById(R.id.effect_root);
        holder.c = (FrameLayout)view.findViewById(R.id.effect_img_panel);
        return holder;
    }

    public void a(final EffectViewHolder holder, final int position) {
        final EffectModel.Effect effect = a.get(position);
        holder.a.setImageBitmap(EffectThumbnails.getThumbnail(b, effect));
        // Resource 0 clears the background, so a recycled holder drops a highlight left from an
        // earlier row.
        holder.c.setBackgroundResource(position == c ? R.drawable.effect_item_selected_bg : 0);
        holder.b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row already selected neither rebinds nor calls the listener.
                if (c == position) {
                    return;
                }
                int lastSelectedPosition = c;
                c = position;
                // Both rows rebind so the highlight moves: with 0 selected, tapping 3 sets c to 3
                // and rebinds rows 0 and 3.
                notifyItemChanged(lastSelectedPosition);
                notifyItemChanged(position);
                if (d != null) {
                    d.onEffectSelected(a.get(position));
                }
            }
        });
    }

    public void setListener(OnEffectSelectedListener mListener) {
        d = mListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        a((EffectViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return a(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // A null list shows no items.
        return a == null ? 0 : a.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Its views are filled in by a(ViewGroup, int) after construction.
     */
    class EffectViewHolder extends RecyclerView.ViewHolder {
        LinearLayout b;
        ImageView a;
        FrameLayout c;
        public EffectViewHolder(View view) {
            super(view);
        }
    }

    public interface OnEffectSelectedListener {
        void onEffectSelected(EffectModel.Effect effect);
    }
}
