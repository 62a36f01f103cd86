/*
 * Reports adapter events to the host: a round's score, the board maximum, and the end of the game.
 */
package com.zenritec.digits;

public interface MyCallback {
    public void scored(int sc);

    public void sumPosMax(int max);

    public void finish();
}
