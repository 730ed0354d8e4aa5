/*
 * Broadcasts touch events to observers: setEvent stores the event, flags a change and notifies, so
 * every call notifies even when the same event repeats, and observers then read getEvent.
 */
package com.fentador.materialanimatedswitch.observer;

import java.util.Observable;

public class TouchEventNotifier extends Observable
{
    private TouchEvent event;

    public void setEvent(final TouchEvent event)
    {
        this.event = event;
        this.setChanged();
        this.notifyObservers();
    }

    public TouchEvent getEvent()
    {
        return event;
    }

    public enum TouchEvent
    {
        RELEASE, PRESS, MOVE
    }
}
