/*
 * Shows a two-column grid of ambient radio tiles and, when a tile is tapped, starts the matching
 * channel and records its title in the statistics.
 */
package tunnel.astral.radio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import tunnel.astral.R;
import tunnel.astral.radio.adapter.CommonAdapter;
import tunnel.astral.utilities.SpacesItemDecoration;

//Fragment is used to display the ambient radio channels
public class AmbientFragment extends RadioFragment implements CommonAdapter.AddButtonInterface {

    RecyclerView rvSongsList;

    @Override
    public View onCreateView( @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // The base class creates the editor and the settings and statistics handlers that
        // addButton needs, so it must run first.
        super.onCreateView( inflater, container, savedInstanceState );

        // The view inflated here replaces whatever the base class returned.
        rootView = inflater.inflate( R.layout.fragment_common_radio_songs, container, false );
        return rootView;
    }

    @Override
    public void onViewCreated( @NonNull View view, @Nullable Bundle savedInstanceState ) {
        super.onViewCreated( view, savedInstanceState );
        // Runs once the view exists, since the grid is looked up in rootView.
        showRecyclerviewList();
    }

    public void showRecyclerviewList() {
        rvSongsList = rootView.findViewById( R.id.rvSongsList );

        // Images and titles are parallel arrays: index i is tile i, so both need the same length
        // and order.
        int[] recyclerViewImages = {R.drawable.ambientlou};

        String[] recyclerViewChannel = {"Chillout channel"};

        // Two tiles per row.
        GridLayoutManager layoutManager = new GridLayoutManager( requireActivity(), 2 );
        rvSongsList.addItemDecoration( new SpacesItemDecoration( 20 ) );
        rvSongsList.setLayoutManager( layoutManager );

        commonAdapter = new CommonAdapter( requireActivity(), this, recyclerViewChannel, recyclerViewImages, requireActivity(), 1 );
        rvSongsList.setAdapter( commonAdapter );
    }

    //onclick overide from the CommonAdapter class
    @Override
    public void addButton( View view, int position, ImageView imageViewIcon) {
        // The tapped position picks a channel number and a statistics title; position 0 starts
        // channel 5 as Ambient lounge, and a position with no branch starts nothing.
        if (position == 0) startRadioWithStats( editor, 5, statisticsHandler, "Ambient lounge");
        else if (position == 1) startRadioWithStats( editor, 18, statisticsHandler, "Ambient Fantasy");
        else if (position == 2) startRadioWithStats( editor, 25, statisticsHandler, "Nature channel");
    }

}
