package net.minecraft;

/** Stand-in for Minecraft's HungerManager (intermediary class_1702): food level and added-up exhaustion. */
public class class_1702 {
    private int foodLevel = 20;
    private float exhaustion;

    public int method_7586() { return foodLevel; }
    public void setFoodLevel(int foodLevel) { this.foodLevel = foodLevel; }
    public void method_7583(float amount) { exhaustion += amount; }
    public float getExhaustion() { return exhaustion; }
}
