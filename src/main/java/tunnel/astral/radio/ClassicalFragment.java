/*
 * Lists three stations in a two-column grid under a Classical header and starts the tapped one
 * through the shared radio code in RadioFragment.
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

//Fragment is used to display the classical radio channels
public class ClassicalFragment extends RadioFragment implements CommonAdapter.AddButtonInterface {

    RecyclerView rvSongsList;
    TextView tvHeader;

    @Override
    public View onCreateView( @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // Must run before the grid is used: it sets editor, settingshandler and statisticsHandler,
        // which each tap relies on.
        super.onCreateView( inflater, container, savedInstanceState );

        rootView = inflater.inflate( R.layout.fragment_common_radio_songs, container, false );
        return rootView;
    }

    @Override
    public void onViewCreated( @NonNull View view, @Nullable Bundle savedInstanceState ) {
        super.onViewCreated( view, savedInstanceState );
        // Fills the header and grid after inflation, when rootView holds the layout.
        showRecyclerviewList();
    }

    public void showRecyclerviewList() {
        tvHeader = rootView.findViewById( R.id.tvHeader );
        // The layout is shared with the other genres, so the header text is set here.
        tvHeader.setText( "Classical" );

        // Entry i of both arrays forms tile i; the three images and three titles must stay
        // aligned.
        int[] recyclerViewImages = {R.drawable.classical, R.drawable.movie, R.drawable.christmas};
        String[] recyclerViewChannel = {"Classical music", "Movie themes", "Christmas hits"};
        rvSongsList = rootView.findViewById( R.id.rvSongsList );

        GridLayoutManager layoutManager = new GridLayoutManager( requireActivity(), 2 );
        // Spacing of 20 is applied between grid items.
        rvSongsList.addItemDecoration( new SpacesItemDecoration( 20 ) );
        rvSongsList.setLayoutManager( layoutManager );

        commonAdapter = new CommonAdapter( requireActivity(), this, recyclerViewChannel, recyclerViewImages, requireActivity(), 8 );
        rvSongsList.setAdapter( commonAdapter );
    }

    //onclick overide from the CommonAdapter class
    @Override
    public void addButton( View view, int position, ImageView imageViewIcon) {
        // Position to channel: 0 gives 13, 1 gives 24, 2 gives 12, each with its title sent to
        // statistics; other positions do nothing.
        if (position == 0) startRadioWithStats( editor, 13, statisticsHandler, "Classical music");
        else if (position == 1) startRadioWithStats( editor, 24, statisticsHandler, "Movie themes");
        else if (position == 2) startRadioWithStats( editor, 12, statisticsHandler, "Christmas hits");
    }

}
