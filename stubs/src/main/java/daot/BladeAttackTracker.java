// Stand-in for the daot mod's blade attack tracker: queued blade attacks land on the next server tick.
package daot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

public class BladeAttackTracker {
    private static final List<Attack> PENDING = new ArrayList<>();

    public static void queue(class_3222 attacker, class_1309 target, boolean nape) {
        PENDING.add(new Attack(attacker, target, nape));
    }

    /** A nape hit deals lethal damage, a swing 6; each blade hit wears the blade by one. */
    public static void tick() {
        List<Attack> attacks = new ArrayList<>(PENDING);
        PENDING.clear();
        for (Attack attack : attacks) {
            class_1799 blade = attack.attacker().method_6047();
            if (!(blade.method_7909() instanceof BladeItem) || !attack.target().method_5805()) {
                continue;
            }
            class_1282 source = new class_1282(attack.attacker());
            if (attack.nape()) {
                attack.target().method_5643(source, 1000.0F);
            } else {
                attack.target().method_5643(source, 6.0F);
            }
            BladeItem.damageBladeByAmount(blade, 1, attack.attacker());
        }
    }

    private record Attack(class_3222 attacker, class_1309 target, boolean nape) {
    }
}
