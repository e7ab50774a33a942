/*
 * Presents the 80s and 90s stations as a two-column grid of tiles and starts the tapped station's
 * channel, logging its title.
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

//fragment is used to host 80s music
public class EightiesFragment extends RadioFragment implements CommonAdapter.AddButtonInterface {

    RecyclerView rvSongsList;
    TextView tvHeader;

    @Override
    public View onCreateView( @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // Sets up the editor and handlers in the base class; its return value is not used here.
        super.onCreateView( inflater, container, savedInstanceState );
        rootView = inflater.inflate( R.layout.fragment_common_radio_songs, container, false );
        return rootView;
    }

    @Override
    public void onViewCreated( @NonNull View view, @Nullable Bundle savedInstanceState ) {
        super.onViewCreated( view, savedInstanceState );
        // Builds the grid once the view is created.
        showRecyclerviewList();
    }

    public void showRecyclerviewList() {
        tvHeader = rootView.findViewById( R.id.tvHeader );
        // The shared layout gets this genre's header text.
        tvHeader.setText( "80s & 90s" );

        // Two images and two titles, matched by index, make two tiles.
        int[] recyclerViewImages = {R.drawable.disco, R.drawable.euro};
        String[] recyclerViewChannel = {"Italo disco channel", "Dance 90"};
        rvSongsList = rootView.findViewById( R.id.rvSongsList );

        // Two columns, so both tiles sit in one row.
        GridLayoutManager layoutManager = new GridLayoutManager( requireActivity(), 2 );
        rvSongsList.addItemDecoration( new SpacesItemDecoration( 20 ) );
        rvSongsList.setLayoutManager( layoutManager );

        // The adapter receives the activity twice and this fragment, which implements
        // CommonAdapter.AddButtonInterface.
        commonAdapter = new CommonAdapter( requireActivity(), this, recyclerViewChannel, recyclerViewImages, requireActivity(), 4 );
        rvSongsList.setAdapter( commonAdapter );
    }

    //onclick overide from the CommonAdapter class
    @Override
    public void addButton( View view, int position, ImageView imageViewIcon) {
        // Position 0 starts channel 1 as Italo disco channel and position 1 starts channel 2 as
        // Dance 90; positions without a branch do nothing.
        if (position == 0) startRadioWithStats( editor, 1, statisticsHandler, "Italo disco channel");
        else if (position == 1) startRadioWithStats( editor, 2, statisticsHandler, "Dance 90");
        else if (position == 2) startRadioWithStats( editor, 44, statisticsHandler, "New wave channel");
    }

}
