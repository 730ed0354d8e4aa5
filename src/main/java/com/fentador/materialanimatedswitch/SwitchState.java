/*
 * Enumerates the three switch states: INIT, RELEASE and PRESS.
 */
package com.fentador.materialanimatedswitch;

public enum SwitchState
{
    INIT, RELEASE, PRESS
}
