/*
 * Runs one game: picks board size and value range from the level argument, fills the grid through
 * a DigitsAdapter, and adds up the score and board maxima its callbacks report. A CountDownTimer
 * gives each round about three seconds and forfeits the round at 0, and every scored callback
 * restarts it. After the fifth round, finish switches to the result layout, which compares the
 * score with the best possible total and shows a random win or lose image. The action button
 * returns to level choice or starts a new game, and a banner ad is requested at start and after
 * each round of the first game.
 */
package com.zenritec.digits;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.Random;

public class GameFragment extends Fragment {

    private View view;
    private ConstraintLayout gameView, resultView;
    private TextView myScore, possibleMax, actualResult, time;
    private GridView digitsGrid;
    private DigitsAdapter adapter;
    /**
     * Running totals for the current game; changeView(false) resets both to 0.
     */
    int score = 0, posMax = 0;
    private int digitsCount = 0, maxDigit = 0;
    private Button changeState;
    private ImageView resultGif;
    private AdView ads;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_game, container, false);
        int level = 0;
        try {
            // Level 1 gives 12 cells of 0..99, level 2 gives 16 of 0..999, level 3 gives 20 of
            // 0..9999; any other value, or an exception while reading, leaves both at 0.
            level = getArguments().getInt("level");
            if (level == 1) {
                digitsCount = 12;
                maxDigit = 100;
            } else if (level == 2) {
                digitsCount = 16;
                maxDigit = 1000;
            } else if (level == 3) {
                digitsCount = 20;
                maxDigit = 10000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        gameView = view.findViewById(R.id.game_layout);

        myScore = view.findViewById(R.id.your_score_value);
        digitsGrid = view.findViewById(R.id.digits_grid);
        time = view.findViewById(R.id.timer);
        resultView = view.findViewById(R.id.result_view);

        possibleMax = view.findViewById(R.id.pos_max_value);
        actualResult = view.findViewById(R.id.result_value);
        changeState = view.findViewById(R.id.action_btn);
        resultGif = view.findViewById(R.id.result_gif);
        // The countdown starts before the adapter exists; onTick checks adapter for null before
        // forfeiting.
        fireTimer();

        adapter = new DigitsAdapter(getContext(), digitsCount, maxDigit, new MyCallback() {
            @Override
            public void scored(int sc) {
                changeState.setText(getString(R.string.re_play));
                score += sc;
                myScore.setText(score + "");

                // Restarting here gives the next board a full countdown.
                fireTimer();

                AdRequest adRequest = new AdRequest.Builder().build();
                // ads is assigned further down, but this callback only runs from a tap or a timer
                // tick, after onCreateView has returned.
                ads.loadAd(adRequest);
            }

            @Override
            public void sumPosMax(int max) {
                posMax += max;
                // Resets the shown countdown to 3 as each new board reports its maximum.
                time.setText("3");
                Log.e("POSMAX", posMax + "   " + max);
            }

            @Override
            public void finish() {

                changeView(true);
            }
        });
        digitsGrid.setAdapter(adapter);


        changeState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's text doubles as its state: scored sets re_play and
                // changeView(false) sets change_level.
                if (changeState.getText().toString().equals(getString(R.string.change_level))) {
                    ((MainActivity) getActivity()).changeFragment(new LevelFragment(), "Level");
                } else if (changeState.getText().toString().equals(getString(R.string.re_play))) {
                    // changeView(false) must run first, since fireTimer does nothing while the
                    // result view is visible.
                    changeView(false);
                    fireTimer();
                    // A new adapter starts its own round count at 0; unlike the first one, its
                    // callbacks do not reset the timer text or load an ad.
                    adapter = new DigitsAdapter(getContext(), digitsCount, maxDigit, new MyCallback() {
                        @Override
                        public void scored(int sc) {
                            score += sc;
                            myScore.setText(score + "");
                            changeState.setText(getString(R.string.re_play));
                            fireTimer();
                        }

                        @Override
                        public void sumPosMax(int max) {
                            posMax += max;
                            Log.e("POSMAX", posMax + "   " + max);
                        }

                        @Override
                        public void finish() {
                            changeView(true);
                        }
                    });
                    digitsGrid.setAdapter(adapter);
                }

            }
        });

        ads = view.findViewById(R.id.ads_view);

        ads.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                Log.e("ADS", "LOADED");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Log.e("ADS", "FAILEDTOLOAD" + "  DSA " + errorCode);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                Log.e("ADS", "OPENED");
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                Log.e("ADS", "LEFTAPP");

            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
                Log.e("ADS", "CLOSED");

            }
        });
        MobileAds.initialize(getContext());
        MobileAds.initialize(getContext(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest = new AdRequest.Builder().build();
        // This is the first banner request; the first adapter's scored callback sends another each
        // round.
        ads.loadAd(adRequest);

        return view;
    }

    private void changeView(boolean changeToResult) {
        if (changeToResult) {
            // Stops the countdown so no forfeit runs on the result screen.
            countDownTimer.cancel();
            gameView.setVisibility(View.GONE);
            resultView.setVisibility(View.VISIBLE);
            possibleMax.setText(posMax + "");
            actualResult.setText(score + "");
            // No round can score above its board's maximum, so equality needs every round to reach
            // it; for example, maxima 90, 85, 99, 97 and 88 sum to 459, and the score must also be
            // 459.
            if (score == posMax) {
                // nextInt(9) picks win0 to win8 from the raw resources by name; the lose branch
                // picks lose0 to lose11.
                int random = new Random().nextInt(9);
                String imageUri = "win" + random;
                Glide.with(this).load(getResources().getIdentifier(imageUri, "raw", getContext().getPackageName())).into(resultGif);
            } else {
                int random = new Random().nextInt(12);
                String imageUri = "lose" + random;
                Glide.with(this).load(getResources().getIdentifier(imageUri, "raw", getContext().getPackageName())).into(resultGif);
            }
        } else {
            resultView.setVisibility(View.GONE);
            gameView.setVisibility(View.VISIBLE);
            score = 0;
            posMax = 0;
            myScore.setText("0");
            changeState.setText(getString(R.string.change_level));
        }

    }

    /**
     * Leaving the game screen stops the countdown, so no forfeit runs once this fragment is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        countDownTimer.cancel();
    }

    private CountDownTimer countDownTimer;

    /**
     * The running timer is cancelled first, so only one countdown drives the rounds. None starts
     * while the result shows; re_play starts the next game's.
     */
    private void fireTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (resultView.getVisibility() == View.VISIBLE) {
            return;
        }
        // The countdown is 4320 ms with 1000 ms ticks, and the shown value is whole seconds left
        // minus one, so ticks near 4320, 3320, 2320 and 1320 ms show 3, 2, 1 and 0.
        countDownTimer = new CountDownTimer(4320, 1000) {

            public void onTick(long millisUntilFinished) {
                time.setText(millisUntilFinished / 1000 - 1 + "");
                // Reaching 0 forfeits the round: increaseGCount scores 0, and a fresh countdown
                // starts unless that was the fifth round.
                if ((millisUntilFinished / 1000 - 1) == 0) {
                    if (adapter != null) {
                        adapter.increaseGCount();
                        adapter.notifyDataSetChanged();
                        fireTimer();
                    }

                }
            }

            public void onFinish() {
            }
        }.start();
    }


}
