/*
 * Shows funk and jazz stations in a two-column grid under a Funk & Jazz header and starts the
 * station whose tile is tapped.
 */
package tunnel.astral.radio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import tunnel.astral.R;
import tunnel.astral.radio.adapter.CommonAdapter;
import tunnel.astral.utilities.SpacesItemDecoration;

//Fragment is used to render funk music
public class FunkFragment extends RadioFragment implements CommonAdapter.AddButtonInterface {

    RecyclerView rvSongsList;
    TextView tvHeader;

    @Override
    public View onCreateView( @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // Base setup creates the preferences editor and statistics handler used by
        // startRadioWithStats.
        super.onCreateView( inflater, container, savedInstanceState );

        // This inflation replaces the base class root view for this fragment.
        rootView = inflater.inflate( R.layout.fragment_common_radio_songs, container, false );
        return rootView;
    }

    @Override
    public void onViewCreated( @NonNull View view, @Nullable Bundle savedInstanceState ) {
        super.onViewCreated( view, savedInstanceState );
        // Grid setup needs the inflated rootView, so it waits until onViewCreated.
        showRecyclerviewList();
    }

    public void showRecyclerviewList() {
        tvHeader = rootView.findViewById( R.id.tvHeader );
        tvHeader.setText( "Funk & Jazz" );

        // Tile 0 is Funk & swing and tile 1 is Jazz channel; the images follow the same order.
        int[] recyclerViewImages = {R.drawable.funk, R.drawable.jazz};
        String[] recyclerViewChannel = {"Funk & swing", "Jazz channel"};
        rvSongsList = rootView.findViewById( R.id.rvSongsList );

        GridLayoutManager layoutManager = new GridLayoutManager( requireActivity(), 2 );
        rvSongsList.addItemDecoration( new SpacesItemDecoration( 20 ) );
        // A two-column layout places both tiles side by side.
        rvSongsList.setLayoutManager( layoutManager );

        commonAdapter = new CommonAdapter( requireActivity(), this, recyclerViewChannel, recyclerViewImages, requireActivity(), 6 );
        rvSongsList.setAdapter( commonAdapter );
    }

    //onclick overide from the CommonAdapter class
    @Override
    public void addButton( View view, int position, ImageView imageViewIcon) {
        // A tap on tile 0 starts channel 29 and on tile 1 channel 20; each records its title in
        // statistics, and other positions do nothing.
        if (position == 0) startRadioWithStats( editor, 29, statisticsHandler, "Funk & swing");
        else if (position == 1) startRadioWithStats( editor, 20, statisticsHandler, "Jazz channel");
    }

}
