/*
 * Shows a single reggae channel as a two-column card grid in the shared radio song layout, and
 * starts it when tapped. The view is inflated in onCreateView, and onViewCreated then fills the
 * header and list from rootView. A tap comes back through addButton, which calls
 * startRadioWithStats with the editor and statisticsHandler inherited from RadioFragment.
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

public class ReggaeFragment extends RadioFragment implements CommonAdapter.AddButtonInterface {

    RecyclerView rvSongsList;
    TextView tvHeader;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Kept in rootView because showRecyclerviewList reads its views from it. That is why the list is
        // built in onViewCreated.
        rootView = inflater.inflate(R.layout.fragment_common_radio_songs, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showRecyclerviewList();

    }

    public void showRecyclerviewList(){

        tvHeader=rootView.findViewById(R.id.tvHeader);
        tvHeader.setText("Reggae");

        // Artwork and title arrays run in parallel; one entry each gives one grid cell.
        int [] musicArtWorks={R.drawable.reg};

        String [] musicTitles={"Reggae channel"};

        rvSongsList=rootView.findViewById(R.id.rvSongsList);

        /**recycler view section*/
        GridLayoutManager gridLayoutManager=new GridLayoutManager(requireActivity(),2);

        rvSongsList.addItemDecoration(new SpacesItemDecoration(20));
        rvSongsList.setLayoutManager(gridLayoutManager);

        // This fragment is passed as the tap handler, so taps come back to addButton.
        commonAdapter =new CommonAdapter(requireActivity(),this, musicTitles, musicArtWorks, requireActivity(),5);
        rvSongsList.setAdapter(commonAdapter);

    }

    @Override
    public void addButton(View view, int position, ImageView imageView) {
        // The position is ignored: every tap starts the same channel with the fixed number and
        // label.
        startRadioWithStats(editor, 32, statisticsHandler, "Reggae channel");
    }


}
