package net.minecraft.client.gui.components;

import java.util.List;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's CycleButton (Mojang names): a button that steps through values. */
public class CycleButton<T> {
    private final List<T> values;
    private final OnValueChange<T> onValueChange;
    private T value;

    private CycleButton(List<T> values, T value, OnValueChange<T> onValueChange) {
        this.values = values;
        this.value = value;
        this.onValueChange = onValueChange;
    }

    public static Builder<Boolean> onOffBuilder(boolean initial) {
        return new Builder<>(List.of(true, false), initial);
    }

    public T getValue() { return value; }

    /** A press moves to the next value and tells the listener. */
    public void onPress() {
        // Always steps forward, unlike the game, which steps back while Shift is held.
        value = values.get((values.indexOf(value) + 1) % values.size());
        onValueChange.onValueChange(this, value);
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final List<T> values;
        private final T initial;

        private Builder(List<T> values, T initial) {
            this.values = values;
            this.initial = initial;
        }

        /**
         * Bounds and message are ignored here; the game uses both.
         */
        public CycleButton<T> create(int x, int y, int width, int height, Component message, OnValueChange<T> onValueChange) {
            return new CycleButton<>(values, initial, onValueChange);
        }
    }
}
