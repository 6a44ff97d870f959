// Stand-in for the daot mod's shifter stamina HUD: keeps the values the server last synced.
package daot;

public class ShifterStaminaHUD {
    private static float stamina;
    private static float maxStamina;

    public static void updateStamina(float currentStamina, float maximumStamina) {
        stamina = currentStamina;
        maxStamina = maximumStamina;
    }

    public static float stamina() {
        return stamina;
    }

    public static float maxStamina() {
        return maxStamina;
    }
}
