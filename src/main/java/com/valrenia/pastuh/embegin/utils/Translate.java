/*
 * Holds three message id constants and an activity reference. Its loader method has an empty body.
 */
package com.valrenia.pastuh.embegin.utils;

import com.valrenia.pastuh.embegin.MAct;

public class Translate {

    MAct mact;

    public static final int MSG_I_NEED_KEY = 300031;
    public static final int MSG_WHAT_APPLY = 300032;
    public static final int MSG_MHERO_DEAD = 300033;

    private void loadTranslateValue() {

    }



}
