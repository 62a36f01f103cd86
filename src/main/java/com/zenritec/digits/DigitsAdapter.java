/*
 * Fills a grid with digitsCount random values, each drawn as a Button with a random colour, and
 * runs a five-round game on them. A tap reports the tapped value through scored, and
 * increaseGCount reports 0 instead. Both count the round, then notifyDataSetChanged draws a new
 * random list. finish fires once the fifth round is counted.
 */
package com.zenritec.digits;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class DigitsAdapter extends BaseAdapter {
    private Context context;
    private List<Integer> list;
    private MyCallback myCallback;
    /**
     * Both are set once by the constructor and reused for every new board.
     */
    int digitsCount = 0;
    int maxDigit = 0;
    /**
     * Counts rounds from taps and increaseGCount; only counts 1 to 5 trigger callbacks, so a tap
     * after the fifth round changes nothing shown.
     */
    int gameCount = 0;
    int tempMax = 0;

    public DigitsAdapter(Context context, int digitsCount, int maxDigit, MyCallback myCallback) {
        this.context = context;
        this.myCallback = myCallback;
        this.digitsCount = digitsCount;
        this.maxDigit = maxDigit;
        list = getRandomNumbers(this.digitsCount, this.maxDigit);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater li = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            view = li.inflate(R.layout.digit_item, parent, false);
        }
        Log.e("POS", "i" + position);
        final Button digit = view.findViewById(R.id.digit);
        // A new Random on each bind gives the cell a new colour every time the grid redraws it.
        Random random = new Random();
        int color = Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256));
        digit.setText(String.valueOf(list.get(position)));
        digit.setBackgroundColor(color);
        digit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gameCount++;
                tempMax = 0;
                if (gameCount < 6) {
                    // The value is read from the button's own text, so it matches what was shown,
                    // and scored runs before the board is replaced.
                    myCallback.scored(Integer.parseInt(digit.getText().toString()));
                    notifyDataSetChanged();
                    // gameCount goes 1 to 5 over a game, so the fifth call scores first and then
                    // ends the game.
                    if (gameCount == 5) {
                        myCallback.finish();
                    }
                }

            }
        });
        // tempMax holds this board's largest value once a first cell is drawn, which reports it as
        // the round's best possible score. A tap or timeout clears it for the next board, so each
        // board counts once, however many of its cells are drawn and however often.
        if (tempMax == 0) {
            tempMax = Collections.max(list);
            myCallback.sumPosMax(tempMax);
        }
        return view;
    }

    /**
     * Counts a round with no score; it follows the same path as a tap, with 0 in place of the
     * cell's value.
     */
    public void increaseGCount() {
        gameCount++;
        tempMax = 0;
        if (gameCount < 6) {
            myCallback.scored(0);
            notifyDataSetChanged();
            if (gameCount == 5) {
                myCallback.finish();
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        Log.e("N", "NOTIFY");
        // The list is replaced after the parent notifies, so the grid's next bind reads the new
        // values.
        list = getRandomNumbers(digitsCount, maxDigit);

    }

    /**
     * Values fall in 0 to maxDigit-1, so maxDigit 100 gives 0..99. maxDigit must be positive, or
     * Random.nextInt throws IllegalArgumentException.
     */
    private List<Integer> getRandomNumbers(int count, int maxDigit) {
        List<Integer> numbers = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Random random = new Random();
            numbers.add(random.nextInt(maxDigit));
        }
        return numbers;
    }


}
