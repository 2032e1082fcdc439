package com.ogury.display.internal;

import java.util.LinkedList;

/**
 * Declares an addAll that takes a raw LinkedList, and a clear.
 */
public interface QueueListener {


    void addAll(LinkedList list);
    void clear();

}
