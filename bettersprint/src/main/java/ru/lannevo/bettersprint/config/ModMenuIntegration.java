/*
 * Gives Mod Menu a factory that opens BetterSprintConfigScreen over the given parent screen. If
 * constructing that screen throws anything, the error is logged and a small fallback screen is
 * shown instead, with the error text and a done button back to the parent.
 */
package ru.lannevo.bettersprint.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import ru.lannevo.bettersprint.BetterSprint;

/**
 * Фабрика конфиг‑экрана для Mod Menu.
 * Возвращает кастомный экран настроек; если что‑то пошло не так — мягкий фолбэк.
 */
public class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Catching Throwable rather than Exception also covers Error subclasses thrown during
        // construction, so the factory returns a screen instead of propagating them.
        return parent -> {
            try {
                return new BetterSprintConfigScreen(parent);
            } catch (Throwable t) {
                BetterSprint.LOGGER.error("[BetterSprint] Не удалось создать экран настроек", t);
                return new ModMenuErrorScreen(parent, t);
            }
        };
    }

    /** Простой запасной экран, чтобы игра не падала, если что‑то не инициализировалось. */
    private static final class ModMenuErrorScreen extends class_437 {
        private final class_437 parent;
        private final Throwable error;

        private ModMenuErrorScreen(class_437 parent, Throwable error) {
            super(class_2561.method_43470("Better Sprint — ошибка настроек"));
            this.parent = parent;
            this.error = error;
        }

        @Override
        protected void method_25426() {
            this.method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), b -> this.method_25419())
                    .method_46433(this.field_22789 / 2 - 75, this.field_22790 - 28).method_46437(150, 20).method_46431());
        }

        @Override
        public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
            super.method_25394(context, mouseX, mouseY, delta);
            // The title is drawn at y 40, with the error's string form at y 60 below it; the full
            // stack trace is only in the log entry written by the factory.
            context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 40, 0xFFFFFF);
            context.method_27534(this.field_22793,
                    class_2561.method_43470("Подробности в логе (latest.log): " + error),
                    this.field_22789 / 2, 60, 0xFF5555);
        }

        @Override
        public void method_25419() {
            if (this.field_22787 != null) this.field_22787.method_1507(parent);
        }
    }
}
