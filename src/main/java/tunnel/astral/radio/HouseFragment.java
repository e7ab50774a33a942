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

//fragment is used to display the layout for the UI. Content is attached to the CommonAdapter and displayed in context
//with a RecyclerView within the Fragments layout domain
public class HouseFragment extends RadioFragment implements CommonAdapter.AddButtonInterface {

    RecyclerView rvSongsList;
    TextView tvHeader;

    @Override
    public View onCreateView( @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        super.onCreateView( inflater, container, savedInstanceState );

        // The base class must run first so the preference editor and statistics handler exist
        // before a click calls startRadioWithStats.
        rootView = inflater.inflate( R.layout.fragment_common_radio_songs, container, false );
        return rootView;
    }

    @Override
    public void onViewCreated( @NonNull View view, @Nullable Bundle savedInstanceState ) {
        super.onViewCreated( view, savedInstanceState );
        // Needs rootView from onCreateView, so it cannot run earlier in the lifecycle.
        showRecyclerviewList();
    }

    public void showRecyclerviewList() {
        tvHeader = rootView.findViewById( R.id.tvHeader );
        tvHeader.setText( "House & Techno" );

        // One tile, paired by index with the name below.
        int[] recyclerViewImages = {R.drawable.techno};
        String[] recyclerViewChannel = {"Moon Mission Recordings"};
        rvSongsList = rootView.findViewById( R.id.rvSongsList );

        GridLayoutManager layoutManager = new GridLayoutManager( requireActivity(), 2 );
        rvSongsList.addItemDecoration( new SpacesItemDecoration( 20 ) );
        rvSongsList.setLayoutManager( layoutManager );

        commonAdapter = new CommonAdapter( requireActivity(), this, recyclerViewChannel, recyclerViewImages, requireActivity(), 0 );
        rvSongsList.setAdapter( commonAdapter );
    }

    //onclick overide from the CommonAdapter class
    @Override
    public void addButton( View view, int position, ImageView imageViewIcon) {
        // The grid position selects both the channel number and the title recorded by
        // StatisticsHandler. Position 0 is the one tile: the station the app starts with
        // (SettingsHandlerAFX.channel 18). Positions without a branch start nothing.
        if (position == 0) startRadioWithStats( editor, 18, statisticsHandler, "Moon Mission Recordings");
        else if (position == 1) startRadioWithStats( editor, 11, statisticsHandler, "Global house");
        else if (position == 2) startRadioWithStats( editor, 33, statisticsHandler, "Global techno");
        else if (position == 3) startRadioWithStats( editor, 45, statisticsHandler, "Powermix house");
        else if (position == 4) startRadioWithStats( editor, 16, statisticsHandler, "DKR techhouse");
    }

}
