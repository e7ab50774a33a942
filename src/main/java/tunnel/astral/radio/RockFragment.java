/*
 * Lists the rock channels as a two-column card grid in the shared radio layout and starts the
 * tapped one. onCreateView inflates rootView, and onViewCreated then fills the header and builds
 * the adapter from parallel title and artwork arrays. addButton maps the tapped position to a
 * fixed number and label for the inherited startRadioWithStats.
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

public class RockFragment extends RadioFragment implements CommonAdapter.AddButtonInterface {

    RecyclerView rvSongsList;
    TextView tvHeader;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Stored in the inherited rootView, because showRecyclerviewList looks up its views there.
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
        tvHeader.setText("Rock");

        // Artwork and title arrays line up by index: position 0 is Classic rock, 1 is Heavy Metal
        // Rock, 2 is Blues channel.
        int [] musicArtWorks={R.drawable.rock,
                R.drawable.heav,
                R.drawable.blues};


        String [] musicTitles={"Classic rock",
                "Heavy Metal Rock",
                "Blues channel"
        };

        rvSongsList=rootView.findViewById(R.id.rvSongsList);

        /**recycler view section*/
        GridLayoutManager gridLayoutManager=new GridLayoutManager(requireActivity(),2);

        // Runs once per created view, so each new RecyclerView gets a single spacing decoration.
        rvSongsList.addItemDecoration(new SpacesItemDecoration(20));
        rvSongsList.setLayoutManager(gridLayoutManager);

        commonAdapter=new CommonAdapter(requireActivity(),this, musicTitles, musicArtWorks, requireActivity(),2);
        rvSongsList.setAdapter(commonAdapter);

    }

    @Override
    public void addButton(View view, int position, ImageView imageView) {
        // Tests the position branch by branch and starts only the first match; a position with no
        // branch starts nothing. The label passed on can differ from the grid title: position 1
        // shows Heavy Metal Rock but records Hard and heavy.
        if(position==0)
            startRadioWithStats(editor, 34, statisticsHandler, "Classic rock");
        else if(position==1)
            startRadioWithStats(editor, 23, statisticsHandler, "Hard and heavy");
        else if(position==2)
            startRadioWithStats(editor, 10, statisticsHandler, "Blues channel");
        else if(position==3)
            startRadioWithStats(editor, 26, statisticsHandler, "Evergreen hits");
    }


}
