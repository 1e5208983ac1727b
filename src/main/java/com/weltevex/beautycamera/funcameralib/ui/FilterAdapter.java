/*
 * Supplies the rows of a horizontal filter picker, where position 1 is a divider row and every
 * other position shows a filter's thumbnail and name. getItemViewType marks position 1 with type
 * -1, and createHolder and bindHolder use that to choose the divider layout and skip binding it.
 * The adapter keeps the highlighted row in selectedIndex. A tap moves the highlight, asks
 * RecyclerView to rebind the old and new rows, and passes the tapped FilterType to the registered
 * listener.
 */
package com.weltevex.beautycamera.funcameralib.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.AppContext;
import android.support.v4.FilterInfo;
import android.support.v4.FilterType;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nut.selfie.camera.R;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
    private List<FilterType> filters;
    private Context context;
    /**
     * Index of the highlighted row. It starts at 0, so the first row looks selected before any
     * tap, and only the click handler in bindHolder changes it.
     */
    private int selectedIndex = 0;

    /**
     * May stay null; taps still move the highlight without it.
     */
    private OnFilterSelectedListener listener;

    public interface OnFilterSelectedListener {
        void onFilterSelected(FilterType filterType);
    }

    public FilterAdapter(Context context, List<FilterType> filters) {
        this.filters = filters;
        this.context = context;
    }

    /**
     * Type -1, which getItemViewType gives only to position 1, inflates the divider layout and
     * leaves the holder's view fields null. Other types look up the four item views once here, so
     * binding does not search the view tree each time.
     */
    public FilterViewHolder createHolder(ViewGroup parent, int viewType) {
        if (viewType == -1) {
            View view = LayoutInflater.from(context).inflate(R.layout.filter_division_layout, parent, false);
            return new FilterViewHolder(view);
        }

        View view = LayoutInflater.from(context).inflate(R.layout.filter_item_layout, parent, false);
        FilterViewHolder filterViewHolder = new FilterViewHolder(view);
        filterViewHolder.thumbImage = view.findViewById(R.id.filter_thumb_image);
        filterViewHolder.nameText = view.findViewById(R.id.filter_thumb_name);
        filterViewHolder.rootLayout = view.findViewById(R.id.filter_root);
        filterViewHolder.imagePanel = view.findViewById(R.id.filter_img_panel);

        return filterViewHolder;
    }

    public void bindHolder(FilterViewHolder viewHolder, final int position) {
        // Position 1 is the divider, which has none of the item views to fill.
        if (position == 1) return;

        final FilterType filterType = filters.get(position);
        viewHolder.thumbImage.setImageBitmap(FilterInfo.getThumbnail(context, filterType));

        viewHolder.nameText.setText(FilterInfo.getName(filterType));
        // Both branches set the background and the text color because holders are recycled, and a
        // reused view could otherwise keep another row's highlight.
        if (position == selectedIndex) {
            viewHolder.imagePanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
            viewHolder.nameText.setTextColor(AppContext.context.getResources().getColor(R.color.app_color));
        } else {
            viewHolder.imagePanel.setBackgroundResource(0);
            viewHolder.nameText.setTextColor(Color.WHITE);
        }

        // Tapping the highlighted row does nothing. Otherwise the old and new rows are both
        // rebound, so moving from row 0 to row 3 rebinds rows 0 and 3 with swapped colors.
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (selectedIndex == position) return;

                int lastIdx = selectedIndex;
                selectedIndex = position;
                notifyItemChanged(lastIdx);
                notifyItemChanged(position);

                if (listener != null) {
                    listener.onFilterSelected(filters.get(position));
                }
            }
        });
    }

    public void setListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }

    @Override public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return filters == null ? 0 : filters.size();
    }

    /**
     * Every position except 1 gets the default type from RecyclerView, which is 0.
     */
    @Override public int getItemViewType(int position) {
        if (position == 1) return -1;
        else return super.getItemViewType(position);
    }

    @Override public void onBindViewHolder(FilterViewHolder filterViewHolder, int position) {
        bindHolder(filterViewHolder, position);
    }

    @Override public FilterViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    /**
     * The view fields are filled by createHolder only for item rows.
     */
    class FilterViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbImage;
        TextView nameText;
        LinearLayout rootLayout;
        FrameLayout imagePanel;

        public FilterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
