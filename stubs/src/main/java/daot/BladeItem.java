// Stand-in for the daot mod's blade item: +5 attack damage in the main hand; wear 0..40, chipped at 10/20/30, empty at 40.
package daot;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5134;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

public class BladeItem extends class_1792 {
    public BladeItem(String id) {
        super(id);
        mainHandModifier(class_5134.field_23721, new class_1322(class_2960.method_60655("daot", "blade_damage"), 5.0, class_1322.class_1323.field_6328));
    }

    public static int getWear(class_1799 stack) {
        class_9279 data = stack.method_57824(class_9334.field_49628);
        return data == null ? 0 : data.method_57461().method_10550("BladeWear");
    }

    public static String getState(class_1799 stack) {
        class_9279 data = stack.method_57824(class_9334.field_49628);
        String state = data == null ? "" : data.method_57461().method_10558("BladeState");
        return state.isEmpty() ? "sharp" : state;
    }

    public static void damageBladeByAmount(class_1799 stack, int amount, class_1309 user) {
        if (stack.method_7909() instanceof BladeItem blade) {
            blade.updateBladeState(stack, Math.min(getWear(stack) + amount, 40), user);
        }
    }

    @Override
    public boolean method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
        updateBladeState(stack, Math.min(getWear(stack) + 1, 40), attacker);
        return true;
    }

    @Override
    public void method_7851(class_1799 stack, List<class_2561> tooltip) {
        // A local, so the maximum stays a plain constant in the bytecode rather than part of the
        // concatenation recipe.
        int maximum = 40;
        tooltip.add(class_2561.method_43470("Wear: " + getWear(stack) + " / " + maximum));
    }

    public void updateBladeState(class_1799 stack, int wear, class_1309 user) {
        String state;
        if (wear >= 40) state = "empty";
        else if (wear >= 30) state = "chipped3";
        else if (wear >= 20) state = "chipped2";
        else if (wear >= 10) state = "chipped1";
        else state = "sharp";
        class_9279.method_57452(class_9334.field_49628, stack, tag -> {
            tag.method_10569("BladeWear", wear);
            tag.method_10582("BladeState", state);
        });
    }

}
