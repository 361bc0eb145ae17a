/*
 * Both methods print the message to standard output with the same "crossword:" prefix.
 */
package app.core;

public abstract class CrosswordLog {
    public static void logInfo(String msg) {
        System.out.println("crossword:" + msg);
    }

    public static void logDebug(String msg) {
        System.out.println("crossword:" + msg);
    }
}
