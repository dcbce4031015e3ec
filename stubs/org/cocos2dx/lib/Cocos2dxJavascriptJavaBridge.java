// Stand-in for the Cocos2d-x engine's door into its JavaScript runtime, which is not rebuilt here:
// it prints the script, so a run shows what the game is told.
package org.cocos2dx.lib;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String value) {
        System.out.println("evalString: " + value);
    }
}
