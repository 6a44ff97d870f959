// Stand-in game's console output: chat, action bar and command feedback lines.
package standin;

public final class Console {
    private Console() {
    }

    public static synchronized void print(String line) {
        System.out.println(line);
    }
}
