package net.minecraft.world.food;

/** Stand-in for Minecraft's FoodData (Mojang names): food level and added-up exhaustion. */
public class FoodData {
    private int foodLevel = 20;
    private float exhaustion;

    public int getFoodLevel() { return foodLevel; }
    public void setFoodLevel(int foodLevel) { this.foodLevel = foodLevel; }
    public void addExhaustion(float amount) { exhaustion += amount; }
    public float getExhaustion() { return exhaustion; }
}
