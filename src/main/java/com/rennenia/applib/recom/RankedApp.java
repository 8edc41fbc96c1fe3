/*
 * Holds a catalogue app's id with a rank and a map from concept phrase to relevance. All fields
 * are public and mutable; rank starts at 0 and concepts starts empty.
 */
package com.rennenia.applib.recom;

import java.util.HashMap;

/**
 * An app of the catalogue with its rank and its concepts (phrase to relevance).
 */
public class RankedApp {

    public int appId;
    public float rank;
    public HashMap<String, Float> concepts = new HashMap<String, Float>();

    public RankedApp(int appId) {
        this.appId = appId;
    }
}
