// Stand-in for the daot mod's ODM gear item: gas stored on the stack, capacity 500.
package daot;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

public class ODMGearItem extends class_1792 {
    public ODMGearItem(String id) {
        super(id);
    }

    /** New gear, with no gas stored yet, counts as full. */
    public static int getGas(class_1799 stack) {
        class_9279 data = stack.method_57824(class_9334.field_49628);
        class_2487 tag = data == null ? new class_2487() : data.method_57461();
        return tag.method_10545("Gas") ? Math.min(tag.method_10550("Gas"), 500) : 500;
    }

    public static void setGas(class_1799 stack, int gas) {
        int stored = Math.clamp(gas, 0, 500);
        class_9279.method_57452(class_9334.field_49628, stack, tag -> tag.method_10569("Gas", stored));
    }
}
