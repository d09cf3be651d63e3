/*
 * Process-wide holder for the hint flag, reached through a singleton that exists only after
 * init().
 */
package com.belsania.recipefinder.utils;

public class UserSession {

    private static UserSession instance = null;
    /**
     * Static, so every instance shares one flag, and init() never resets it to true.
     */
    private static boolean showHint = true;

    public static void init(){
        instance = new UserSession();
    }

    public static UserSession getUserSession(){
        return instance;
    }

    public boolean isShowHint() {
        return showHint;
    }

    public void setShowHint(boolean showHint) {
        UserSession.showHint = showHint;
    }

}
