// Stand-in for Pehkui: its "scale set <type> <value> <targets>" command, storing scales per entity object (a respawned player starts at 1.0).
package standin.pehkui;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_1297;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class Pehkui implements ModInitializer {
    private static final Map<class_1297, Map<String, Float>> SCALES = new WeakHashMap<>();

    public static float getScale(class_1297 entity, String type) {
        return getScales(entity).getOrDefault(type, 1.0F);
    }

    public static Map<String, Float> getScales(class_1297 entity) {
        return SCALES.getOrDefault(entity, Map.of());
    }

    @Override
    public void onInitialize() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(
                class_2170.method_9247("scale").requires(source -> source.method_9259(2))
                        .then(class_2170.method_9247("set")
                                .then(class_2170.method_9244("type", token())
                                        .then(class_2170.method_9244("value", token())
                                                .then(class_2170.method_9244("targets", class_2186.method_9308())
                                                        .executes(context -> {
                                                            // Any space-free word is accepted and stored as the
                                                            // scale type in this stub, unlike Pehkui, which only
                                                            // accepts registered scale types.
                                                            String type = context.getArgument("type", String.class);
                                                            float value;
                                                            try {
                                                                // The value is read as a word and parsed here, so a
                                                                // bad number sends a message and returns 0 rather
                                                                // than failing as a float argument would in Pehkui.
                                                                value = Float.parseFloat(context.getArgument("value", String.class));
                                                            } catch (NumberFormatException exception) {
                                                                context.getSource().method_45068(class_2561.method_43470("Invalid scale value"));
                                                                return 0;
                                                            }
                                                            int count = 0;
                                                            for (class_3222 target : class_2186.method_9312(context, "targets")) {
                                                                SCALES.computeIfAbsent(target, entity -> new HashMap<>()).put(type, value);
                                                                count++;
                                                            }
                                                            float applied = value;
                                                            context.getSource().method_9226(() -> class_2561.method_43470("Set " + type + " scale to " + applied), true);
                                                            return count;
                                                        })))))));
    }

    /** One space-free word, such as "pehkui:motion" or "1.05". */
    private static ArgumentType<String> token() {
        return (StringReader reader) -> {
            int start = reader.getCursor();
            while (reader.canRead() && reader.peek() != ' ') {
                reader.skip();
            }
            return reader.getString().substring(start, reader.getCursor());
        };
    }
}
