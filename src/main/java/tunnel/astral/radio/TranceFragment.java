/*
 * Lists trance channels in the shared two-column card grid and starts the tapped one. onCreateView
 * inflates the common layout into the inherited rootView; onViewCreated then sets the header and
 * builds a CommonAdapter from four titles and four artworks, with this fragment as the tap
 * handler. addButton turns a tapped position into a fixed number and label for the inherited
 * startRadioWithStats, using the inherited editor and statisticsHandler.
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

public class TranceFragment extends RadioFragment implements CommonAdapter.AddButtonInterface {

    RecyclerView rvSongsList;
    TextView tvHeader;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Keeping the view in rootView lets showRecyclerviewList find tvHeader and rvSongsList
        // later.
        rootView = inflater.inflate(R.layout.fragment_common_radio_songs, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs from onViewCreated because it needs rootView, which onCreateView inflates.
        showRecyclerviewList();

    }

    public void showRecyclerviewList(){

        tvHeader=rootView.findViewById(R.id.tvHeader);
        tvHeader.setText("Trance");

        // The four artworks line up with the four titles by index, so each card pairs picture and
        // name.
        int [] musicArtWorks={R.drawable.global,
                R.drawable.atg,
                R.drawable.paradise,
                R.drawable.pulsar};


        // The comma after the last title adds no element; the array still holds four titles.
        String [] musicTitles={"Global trance",
                "ATG progressive trance",
                "Vocal Trance",
                "Pulsar recordings",
                };

        rvSongsList=rootView.findViewById(R.id.rvSongsList);

        /**recycler view section*/
        GridLayoutManager gridLayoutManager=new GridLayoutManager(requireActivity(),2);

        // A fresh RecyclerView comes with each created view, so the decoration is added once per
        // view.
        rvSongsList.addItemDecoration(new SpacesItemDecoration(20));
        rvSongsList.setLayoutManager(gridLayoutManager);

        // The adapter gets the title and artwork arrays and this fragment as its click handler, so
        // a card tap lands in addButton with the card's position.
        commonAdapter=new CommonAdapter(requireActivity(),this, musicTitles, musicArtWorks, requireActivity(),3);
        rvSongsList.setAdapter(commonAdapter);

    }

    @Override
    public void addButton(View view, int position, ImageView imageView) {
        // Branches are tested in order and only the first match starts a channel; a position with
        // no branch starts nothing. The label sent is not always the grid title: position 2 shows
        // Vocal Trance but passes Paradise trance. The positions from 4 to 21 are all checked,
        // although the grid shown here only has cards for positions 0 to 3.
        if(position==0)
            startRadioWithStats(editor, 40, statisticsHandler, "Global trance");
        else if(position==1)
            startRadioWithStats(editor, 14, statisticsHandler, "ATG progressive trance");
        else if(position==2)
            startRadioWithStats(editor, 7, statisticsHandler, "Paradise trance");
        else if(position==3)
            startRadioWithStats(editor, 31, statisticsHandler, "Pulsar recordings");
        else if(position==4)
            startRadioWithStats(editor, 0, statisticsHandler, "Astra trance");
        else if(position==5)
            startRadioWithStats(editor, 30, statisticsHandler, "Psytrance power");
        else if(position==6)
            startRadioWithStats(editor, 37, statisticsHandler, "Sundance trance");
        else if(position==7)
            startRadioWithStats(editor, 39, statisticsHandler, "Liftburg trance");
        else if(position==8)
            startRadioWithStats(editor, 19, statisticsHandler, "Gate of paradise");
        else if(position==9)
            startRadioWithStats(editor, 4, statisticsHandler, "French skies");
        else if(position==10)
            startRadioWithStats(editor, 28, statisticsHandler, "9 Axis");
        else if(position==11)
            startRadioWithStats(editor, 21, statisticsHandler, "KUN trance");
        else if(position==12)
            startRadioWithStats(editor, 8, statisticsHandler, "Atlas corporation");
        else if(position==13)
            startRadioWithStats(editor, 39, statisticsHandler, "Arrakeen");
        else if(position==14)
            startRadioWithStats(editor, 17, statisticsHandler, "Emacore trance");
        else if(position==15)
            startRadioWithStats(editor, 27, statisticsHandler, "Ori uplifting trance");
        else if(position==16)
            startRadioWithStats(editor, 35, statisticsHandler, "A. Romel trance");
        else if(position==17)
            startRadioWithStats(editor, 4, statisticsHandler, "Dragon trance");
        else if(position==18)
            startRadioWithStats(editor, 43, statisticsHandler, "Victor special");
        else if(position==19)
            startRadioWithStats(editor, 38, statisticsHandler, "Rick tights trance");
        else if(position==20)
            startRadioWithStats(editor, 22, statisticsHandler, "Matt Paul");
        else if(position==21)
            startRadioWithStats(editor, 32, statisticsHandler, "Nick Turner");
    }


}
