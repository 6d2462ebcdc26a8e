package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's Player (Mojang names): movement speed, food, abilities and the attack. */
public class Player extends Entity {
    private final AttributeInstance movementSpeed = new AttributeInstance(Attributes.MOVEMENT_SPEED.baseValue);
    private final FoodData foodData = new FoodData();
    private final Abilities abilities = new Abilities();

    public Player(Level level) {
        super(level);
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        return attribute == Attributes.MOVEMENT_SPEED ? movementSpeed : null;
    }

    public FoodData getFoodData() { return foodData; }
    public Abilities getAbilities() { return abilities; }

    /**
     * Attacks the target as the game does: pushes it away along the attacker's facing, harder on
     * a sprint hit, and a sprint hit slows the attacker and ends the sprint.
     */
    public void attack(Entity target) {
        double strength = isSprinting() ? 0.9 : 0.4;
        double rad = Math.toRadians(getYRot());
        target.push(-Math.sin(rad) * strength, 0.1, Math.cos(rad) * strength);
        if (isSprinting()) {
            Vec3 v = getDeltaMovement();
            setDeltaMovement(v.x * 0.6, v.y, v.z * 0.6);
            setSprinting(false);
        }
    }
}
