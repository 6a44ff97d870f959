// Stand-in for Fabric API's KeyBindingHelper: registers a mod's key mapping (names must be unique).
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_304;

public final class KeyBindingHelper {
    private static final List<class_304> REGISTERED = new ArrayList<>();

    private KeyBindingHelper() {
    }

    public static synchronized class_304 registerKeyBinding(class_304 keyBinding) {
        for (class_304 existing : REGISTERED) {
            if (existing.getName().equals(keyBinding.getName()))
                throw new IllegalArgumentException("Attempted to register two key bindings with the same name: " + keyBinding.getName());
        }
        // Only listed here; Fabric also adds it to the game's key options.
        REGISTERED.add(keyBinding);
        return keyBinding;
    }
}
