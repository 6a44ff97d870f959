// Stand-in game's console output: chat, action bar and command feedback lines.
package standin;

import java.util.ArrayList;
import java.util.List;

public final class Console {
    private static List<String> captured;

    private Console() {
    }

    public static synchronized void print(String line) {
        System.out.println(line);
        if (captured != null) captured.add(line);
    }

    /** Collects what is printed from now on into the returned list, until endCapture. */
    static synchronized List<String> capture() {
        captured = new ArrayList<>();
        return captured;
    }

    static synchronized void endCapture() {
        captured = null;
    }
}
