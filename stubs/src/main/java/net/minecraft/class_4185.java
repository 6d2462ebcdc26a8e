package net.minecraft;

/** Stand-in for Minecraft's ButtonWidget (intermediary class_4185): a labelled button that runs its action when pressed. */
public class class_4185 {
    public final class_2561 message;
    private final class_4241 onPress;

    private class_4185(class_2561 message, class_4241 onPress) {
        this.message = message;
        this.onPress = onPress;
    }

    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(message, onPress);
    }

    public void method_25306() {
        onPress.onPress(this);
    }

    public interface class_4241 {
        void onPress(class_4185 button);
    }

    /** The builder; position and size only place the button on screen. */
    public static class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;

        private class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public class_7840 method_46433(int x, int y) { return this; }
        public class_7840 method_46437(int width, int height) { return this; }
        public class_4185 method_46431() { return new class_4185(message, onPress); }
    }
}
