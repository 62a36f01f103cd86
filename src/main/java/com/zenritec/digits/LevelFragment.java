/*
 * Lets the player choose one of three levels and start a game with it. Each level button stores 1,
 * 2 or 3 in level, gives itself the level_bg background and clears the other two. Play passes the
 * choice to a new GameFragment in a Bundle under "level", the key GameFragment reads.
 */
package com.zenritec.digits;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

public class LevelFragment extends Fragment {
    private View view;
    private Button low, medium, high, play;
    /**
     * 0 means no level is chosen yet, and play refuses to start until a button sets it.
     */
    private int level = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_level, container, false);
        low = view.findViewById(R.id.low_button);
        medium = view.findViewById(R.id.medium_button);
        high = view.findViewById(R.id.high_button);
        play = view.findViewById(R.id.play_button);

        low.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                level = 1;
                low.setBackgroundResource(R.drawable.level_bg);
                medium.setBackgroundColor(Color.TRANSPARENT);
                high.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        medium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                level = 2;
                medium.setBackgroundResource(R.drawable.level_bg);
                low.setBackgroundColor(Color.TRANSPARENT);
                high.setBackgroundColor(Color.TRANSPARENT);

            }
        });
        high.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                level = 3;
                high.setBackgroundResource(R.drawable.level_bg);
                medium.setBackgroundColor(Color.TRANSPARENT);
                low.setBackgroundColor(Color.TRANSPARENT);
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A game started with level 0 would get digitsCount 0 and an empty board, so play
                // shows a toast instead.
                if (level == 0) {
                    Toast.makeText(getContext(), "Choose your level", Toast.LENGTH_SHORT).show();
                } else {
                    // Each press builds a new GameFragment; the host activity must be a
                    // MainActivity for the cast that follows.
                    GameFragment gameFragment = new GameFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("level", level);
                    gameFragment.setArguments(bundle);

                    ((MainActivity) getActivity()).changeFragment(gameFragment, "Game");
                }
            }
        });
        return view;
    }
}
