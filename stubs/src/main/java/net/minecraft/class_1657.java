// Stand-in for Minecraft's Player (intermediary class_1657): profile, food, game mode, sleeping, eating, attacking, save data.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1702 foodData = new class_1702();
    private String gameMode = "survival";
    private boolean sleeping;
    private int sleepCounter;

    public class_1657(class_1937 level, GameProfile profile) {
        super(class_1299.PLAYER, level);
        this.profile = profile;
        this.uuid = profile.getId();
        setName(profile.getName());
    }

    public GameProfile method_7334() { return profile; }
    public class_1702 method_7344() { return foodData; }
    /**
     * Always the empty lookup here, unlike Minecraft, where an entity gets its level's registries.
     */
    public class_7225.class_7874 method_56673() { return class_7225.class_7874.EMPTY; }

    /** Shown to this player; a server player prints it (see class_3222). */
    public void method_7353(class_2561 message, boolean actionBar) {
    }

    public String gameMode() { return gameMode; }

    public void setGameMode(String mode) {
        if (!mode.matches("survival|creative|adventure|spectator")) throw new IllegalArgumentException("Unknown game mode " + mode);
        gameMode = mode;
    }

    public boolean method_7337() { return gameMode.equals("creative"); }
    public boolean method_7325() { return gameMode.equals("spectator"); }

    /**
     * Immune to every source in creative or spectator here; in Minecraft damage that bypasses
     * invulnerability still hurts them.
     */
    @Override
    protected boolean isInvulnerableTo(class_1282 source) { return method_7337() || method_7325(); }

    public boolean isSleeping() { return sleeping; }

    public void startSleeping() {
        sleeping = true;
        sleepCounter = 0;
    }

    /** Asleep for the full 100 ticks a night skip needs. */
    public boolean method_7276() { return sleeping && sleepCounter >= 100; }

    public void method_7358(boolean resetSleepCounter, boolean updateSleepingPlayers) {
        sleeping = false;
        sleepCounter = resetSleepCounter ? 0 : 100;
    }

    @Override
    public void tick() {
        if (sleeping && sleepCounter < 100) sleepCounter++;
    }

    /** Eats one of the stack (creative players keep it) and feeds the player. */
    public class_1799 method_18866(class_1937 level, class_1799 stack, class_4174 food) {
        foodData.method_7585(food.comp_2491(), food.comp_2492());
        if (!method_7337()) stack.shrink(1);
        return stack;
    }

    /** A melee hit with the attack-damage attribute; the held item's hurtEnemy runs on a hit. */
    public boolean attack(class_1297 target) {
        if (!(target instanceof class_1309 living)) return false;
        class_1799 held = method_6047();
        // Damage is the bare attribute, without attack cooldown, crits, enchantments or knockback.
        if (!living.method_5643(new class_1282(this), (float) method_5996(class_5134.field_23721).method_6194())) return false;
        if (!held.method_7960()) held.method_7909().method_7873(held, living, this);
        return true;
    }

    @Override
    public void method_5652(class_2487 tag) {
        super.method_5652(tag);
        tag.method_10569("foodLevel", foodData.method_7586());
        tag.method_10548("foodSaturationLevel", foodData.method_7589());
        // Minecraft stores playerGameType as a number, not a name.
        tag.method_10582("playerGameType", gameMode);
    }

    @Override
    public void method_5749(class_2487 tag) {
        super.method_5749(tag);
        if (tag.method_10545("foodLevel")) foodData.set(tag.method_10550("foodLevel"), tag.method_10583("foodSaturationLevel"));
        if (tag.method_10545("playerGameType")) setGameMode(tag.method_10558("playerGameType"));
    }
}
