/*
 * Holds a replaceable State2 whose text starts empty. getState returns the live object, so edits
 * made through it change the holder's state.
 */
package com.ogury.display.internal;

public final class StateHolder {

    public State2 state = new State2();

    public final State2 getState() {
        return state;
    }

    public static final class State2 {

        public String text;

        public State2() {
            this.text = "";
        }

        public final String getText() {
            return text;
        }
    }
}
