// Stand-in for Minecraft's FoodData (intermediary class_1702): a player's food level and saturation.
package net.minecraft;

public class class_1702 {
    private int foodLevel = 20;
    private float saturation = 5.0f;

    public int method_7586() { return foodLevel; }
    public float method_7589() { return saturation; }

    /** Eating adds both; saturation never exceeds the food level. */
    public void method_7585(int nutrition, float saturation) {
        foodLevel = Math.clamp(foodLevel + nutrition, 0, 20);
        this.saturation = Math.clamp(this.saturation + saturation, 0.0f, foodLevel);
    }

    public void set(int foodLevel, float saturation) {
        this.foodLevel = Math.clamp(foodLevel, 0, 20);
        this.saturation = Math.clamp(saturation, 0.0f, this.foodLevel);
    }
}
