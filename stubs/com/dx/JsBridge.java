package com.dx;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the engine's JsBridge, which evaluates a JS call in the game's script engine (the
 * engine is not rebuilt here). It records and prints each call that the game's JS would receive,
 * as "function(argument)"; records() gives the launcher and tests what was received so far.
 */
public class JsBridge {

    private static final List<String> records = new ArrayList<>();

    public static void jsBridgeEvalString(String jsFunctionPath, String arg) {
        String call = jsFunctionPath + "(" + arg + ")";
        synchronized (records) {
            records.add(call);
        }
        System.out.println("JS <- " + call);
    }

    public static List<String> records() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }
}
