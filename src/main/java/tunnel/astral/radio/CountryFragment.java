/*
 * Shows a single country station tile under a Country header; any tap on the grid starts the same
 * channel.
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

//Fragment is used to display the country radio channel
public class CountryFragment extends RadioFragment implements CommonAdapter.AddButtonInterface {

    RecyclerView rvSongsList;
    TextView tvHeader;

    @Override
    public View onCreateView( @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // Sets up the editor and handlers in the base class before any tap can use them.
        super.onCreateView( inflater, container, savedInstanceState );

        // Inflated without attaching; the fragment manager adds the returned view.
        rootView = inflater.inflate( R.layout.fragment_common_radio_songs, container, false );
        return rootView;
    }

    @Override
    public void onViewCreated( @NonNull View view, @Nullable Bundle savedInstanceState ) {
        super.onViewCreated( view, savedInstanceState );
        // Called after onCreateView, so rootView is already the inflated layout.
        showRecyclerviewList();
    }

    public void showRecyclerviewList() {
        tvHeader = rootView.findViewById( R.id.tvHeader );
        // Header text is set per genre because the layout is shared.
        tvHeader.setText( "Country" );

        // One image and one title give one tile.
        int[] recyclerViewImages = {R.drawable.coun};
        String[] recyclerViewChannel = {"Country channel"};
        rvSongsList = rootView.findViewById( R.id.rvSongsList );

        // Grid of two columns, so the lone tile fills the first cell.
        GridLayoutManager layoutManager = new GridLayoutManager( requireActivity(), 2 );
        rvSongsList.addItemDecoration( new SpacesItemDecoration( 20 ) );
        rvSongsList.setLayoutManager( layoutManager );

        commonAdapter = new CommonAdapter( requireActivity(), this, recyclerViewChannel, recyclerViewImages, requireActivity(), 7 );
        rvSongsList.setAdapter( commonAdapter );
    }

    //onclick overide from the CommonAdapter class
    @Override
    public void addButton( View view, int position, ImageView imageViewIcon) {
        // Position is ignored: a tap always starts channel 15 and logs Country channel to
        // statistics.
        startRadioWithStats( editor, 15, statisticsHandler, "Country channel");
    }

}
