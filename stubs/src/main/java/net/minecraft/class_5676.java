package net.minecraft;

import java.util.List;

/** Stand-in for Minecraft's CyclingButtonWidget (intermediary class_5676): a button that steps through values. */
public class class_5676<T> {
    public final class_2561 message;
    private final List<T> values;
    private final class_5679<T> callback;
    private T value;

    private class_5676(class_2561 message, List<T> values, T value, class_5679<T> callback) {
        this.message = message;
        this.values = values;
        this.value = value;
        this.callback = callback;
    }

    public static class_5677<Boolean> method_32613(boolean initial) {
        return new class_5677<>(List.of(true, false), initial);
    }

    public T getValue() { return value; }

    /** A press moves to the next value and tells the callback. */
    public void method_25306() {
        // Always steps forward, unlike the game, which steps back while Shift is held.
        value = values.get((values.indexOf(value) + 1) % values.size());
        callback.onValueChange(this, value);
    }

    public interface class_5679<T> {
        void onValueChange(class_5676<T> button, T value);
    }

    public static class class_5677<T> {
        private final List<T> values;
        private final T initial;

        private class_5677(List<T> values, T initial) {
            this.values = values;
            this.initial = initial;
        }

        /**
         * Bounds are ignored here; the game places the widget with them.
         */
        public class_5676<T> method_32617(int x, int y, int width, int height, class_2561 message, class_5679<T> callback) {
            return new class_5676<>(message, values, initial, callback);
        }
    }
}
