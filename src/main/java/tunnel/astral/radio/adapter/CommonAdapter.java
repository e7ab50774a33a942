/*
 * Binds each position to the artwork and title at the same index, and gives a state label only to
 * the tile whose position and fragmentIndex match the statics
 * RadioFragmentActivity.currentlyPlayingChannel and currentPlayingFragment. A tap writes this
 * adapter's index and the tapped position into those statics, passes the view and its artwork to
 * the AddButtonInterface callback, then rebinds every tile so the label moves to the tapped one.
 * The label reads RadioFragmentActivity.exoplayerState and the public playWhenReady field at bind
 * time, so a change to either shows only after the next rebind.
 */
package tunnel.astral.radio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;

import tunnel.astral.R;
import tunnel.astral.audio.ExoPlayerHandler;
import tunnel.astral.radio.RadioFragmentActivity;

/**
 * The channel tiles of one genre fragment: artwork and title. The tile that plays shows the
 * player's state.
 */
public class CommonAdapter extends RecyclerView.Adapter<CommonAdapter.TileHolder> {

    /**
     * Called on each tile tap, after the playing fragment and channel are recorded and before the
     * tiles are rebound.
     */
    public interface AddButtonInterface {
        void addButton(View view, int position, ImageView imageView);
    }

    private final Context context;
    private final AddButtonInterface addButtonInterface;
    /**
     * Parallel to artworks: getItemCount counts titles, so artworks needs at least as many entries
     * or binding the last tiles throws.
     */
    private final String[] titles;
    private final int[] artworks;
    /**
     * Compared with RadioFragmentActivity.currentPlayingFragment, so only the adapter whose index
     * matches shows a state.
     */
    private final int fragmentIndex;

    // the player's playWhenReady: as it is when the adapter is made, then at each state change
    public boolean playWhenReady;

    public CommonAdapter(Context context, AddButtonInterface addButtonInterface, String[] titles, int[] artworks,
                         Activity activity, int fragmentIndex) {
        this.context = context;
        this.addButtonInterface = addButtonInterface;
        this.titles = titles;
        this.artworks = artworks;
        this.fragmentIndex = fragmentIndex;
        Player player = ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance();
        // With no player yet this reads false, so a tile in the ready state would show paused.
        playWhenReady = player != null && player.getPlayWhenReady();
    }

    @NonNull
    @Override
    public TileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TileHolder(LayoutInflater.from(context).inflate(R.layout.item_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TileHolder holder, int position) {
        holder.ivArtwork.setImageResource(artworks[position]);
        holder.tvChannel.setText(titles[position]);
        // 0 means no label; stateText returns a string resource id, or 0 when there is nothing to
        // show.
        int state = isPlaying(position) ? stateText() : 0;
        holder.tvState.setText(state == 0 ? "" : context.getString(state));
        holder.itemView.setOnClickListener(view -> {
            RadioFragmentActivity.currentPlayingFragment = fragmentIndex;
            RadioFragmentActivity.currentlyPlayingChannel = position;
            addButtonInterface.addButton(view, position, holder.ivArtwork);
            // Every tile is rebound, not only the tapped one, because the tile that was playing
            // must clear its label too.
            notifyDataSetChanged();
        });
    }

    private boolean isPlaying(int position) {
        return RadioFragmentActivity.currentPlayingFragment == fragmentIndex
                && RadioFragmentActivity.currentlyPlayingChannel == position;
    }

    /**
     * Buffering shows whatever playWhenReady is; ready shows playing or paused from playWhenReady;
     * any other state gives 0, for instance READY with playWhenReady false gives state_paused, and
     * ENDED gives an empty label.
     */
    private int stateText() {
        if (RadioFragmentActivity.exoplayerState == Player.STATE_BUFFERING) return R.string.state_buffering;
        if (RadioFragmentActivity.exoplayerState != Player.STATE_READY) return 0;
        return playWhenReady ? R.string.state_playing : R.string.state_paused;
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    /**
     * Finds the three views once per inflated item, so binding a recycled tile does no lookups.
     */
    static class TileHolder extends RecyclerView.ViewHolder {
        final ImageView ivArtwork;
        final TextView tvChannel, tvState;

        TileHolder(View itemView) {
            super(itemView);
            ivArtwork = itemView.findViewById(R.id.ivArtwork);
            tvChannel = itemView.findViewById(R.id.tvChannel);
            tvState = itemView.findViewById(R.id.tvState);
        }
    }
}
