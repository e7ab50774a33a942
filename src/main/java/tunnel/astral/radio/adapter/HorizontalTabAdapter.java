/*
 * Binds each tab to the icon and header at its position and highlights the tab at selected,
 * clearing the background of the others. A tap moves selected to the tapped tab, rebinds every tab
 * so the old highlight goes, then reports the new index to the ClickInterface. selected starts
 * from the constructor's argument and changes only on a tap.
 */
package tunnel.astral.radio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tunnel.astral.R;

/**
 * The radio screen's tab strip: an icon and a header a tab, the selected tab marked.
 */
public class HorizontalTabAdapter extends RecyclerView.Adapter<HorizontalTabAdapter.TabHolder> {

    public interface ClickInterface {
        void recyclerviewOnClick(int clickedPos);
    }

    private final Context context;
    private final ClickInterface clickInterface;
    private final List<String> headers;
    /**
     * Parallel to headers: getItemCount counts headers, so icons must be no shorter.
     */
    private final int[] icons;
    private int selected;

    public HorizontalTabAdapter(Context context, ClickInterface clickInterface, List<String> headers, int[] icons, int selected) {
        this.context = context;
        this.clickInterface = clickInterface;
        this.headers = headers;
        this.icons = icons;
        this.selected = selected;
    }

    @NonNull
    @Override
    public TabHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TabHolder(LayoutInflater.from(context).inflate(R.layout.item_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TabHolder holder, int position) {
        holder.ivTabIcon.setImageResource(icons[position]);
        holder.tvTabHeader.setText(headers.get(position));
        // 0 is a fully transparent colour; the reset is needed because a recycled holder may still
        // carry the highlight from the tab it showed before.
        holder.itemView.setBackgroundColor(position == selected ? context.getColor(R.color.highlight) : 0);
        holder.itemView.setOnClickListener(view -> {
            // selected changes before the rebind so the new tab gets the highlight, and the
            // callback runs last, once the strip is up to date.
            selected = position;
            notifyDataSetChanged();
            clickInterface.recyclerviewOnClick(selected);
        });
    }

    @Override
    public int getItemCount() {
        return headers.size();
    }

    static class TabHolder extends RecyclerView.ViewHolder {
        final ImageView ivTabIcon;
        final TextView tvTabHeader;

        TabHolder(View itemView) {
            super(itemView);
            ivTabIcon = itemView.findViewById(R.id.ivTabIcon);
            tvTabHeader = itemView.findViewById(R.id.tvTabHeader);
        }
    }
}
