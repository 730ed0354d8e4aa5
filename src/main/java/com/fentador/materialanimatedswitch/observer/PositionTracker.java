/*
 * Holds a switch's current position and broadcasts each change to observers, alongside a pending
 * position that is kept without notification. setPosition flags the change before notifying,
 * because Observable skips observers otherwise.
 */
package com.fentador.materialanimatedswitch.observer;

import java.util.Observable;

public class PositionTracker extends Observable
{
    private int position;
    private int pendingPosition;

    public void setPosition(final int position)
    {
        this.position = position;
        this.setChanged();
        this.notifyObservers();
    }

    public void setPendingPosition(final int pendingPosition)
    {
        // Stored silently; observers learn of it only by calling getPendingPosition.
        this.pendingPosition = pendingPosition;
    }

    public int getPendingPosition()
    {
        return pendingPosition;
    }

    public int getPosition()
    {
        return position;
    }

}
