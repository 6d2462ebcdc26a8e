/*
 * Paged settings screen for the static BSConfig fields that hold boolean or double config values,
 * found by reflection each time init runs. init rebuilds every widget for the current page. The
 * arrow buttons change the page and call init again. Edits are written straight into the config
 * value objects, and Done returns to the parent screen.
 */
package ru.lannevo.bettersprint.client;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.ModConfigSpec;

import ru.lannevo.bettersprint.BSConfig;

/**
 * Страничный экран настроек Better Sprint.
 * Поля BooleanValue и DoubleValue из BSConfig находятся через рефлексию.
 */
public class BsConfigScreen extends Screen {

    /**
     * Rows per page; rows are 22 pixels apart from y 36, so the ninth row sits at y 212.
     */
    private static final int PER_PAGE = 9;

    private final Screen parent;
    /**
     * Fields found by the last init; page and totalPages survive a re-init, which the arrow
     * buttons rely on.
     */
    private List<Field> fields = List.of();
    private int page = 0;
    private int totalPages = 1;

    public BsConfigScreen(final Screen parent) {
        super(Component.literal("Better Sprint — Настройки"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // 1. Живой список полей (Reflection)
        final List<Field> all = new ArrayList<>();
        // Non-static fields and fields whose read throws are skipped; row order follows
        // getDeclaredFields, which the JVM doesn't guarantee.
        for (final Field f : BSConfig.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                try {
                    final Object v = f.get(null);
                    if (v instanceof ModConfigSpec.BooleanValue
                            || v instanceof ModConfigSpec.DoubleValue) {
                        all.add(f);
                    }
                } catch (Exception ignored) {}
            }
        }
        this.fields = all;
        // Ceiling division, e.g. 19 fields give 3 pages; zero fields still give one empty page.
        this.totalPages = Math.max(1, (all.size() + PER_PAGE - 1) / PER_PAGE);
        // Pulls the page back into range if the field count shrank since the previous init.
        this.page = Math.min(page, totalPages - 1);

        // 2. Сброс старых виджетов
        this.clearWidgets();

        // 3. Отрисовка текущей страницы
        int y = 36;
        final int x = 20;
        final int widgetX = width / 2;
        final int start = page * PER_PAGE;
        final int end = Math.min(start + PER_PAGE, all.size());

        for (int i = start; i < end; i++) {
            final Field f = all.get(i);
            // The label is the raw field name in lower case.
            final String name = f.getName().toLowerCase(Locale.ROOT);
            final Object v;
            try { v = f.get(null); } catch (Exception e) { continue; }

            addRenderableWidget(new StringWidget(x, y + 4, widgetX - x - 8, 12,
                    Component.literal(name), font));

            // Each toggle of the cycle button writes the new value at once.
            if (v instanceof ModConfigSpec.BooleanValue bv) {
                addRenderableWidget(
                        CycleButton.onOffBuilder(bv.get())
                                .create(widgetX, y, width - widgetX - 30, 20, Component.empty(),
                                        (btn, val) -> bv.set(val)));
            } else if (v instanceof ModConfigSpec.DoubleValue dv) {
                final EditBox tf = new EditBox(font, widgetX, y, width - widgetX - 30, 20, Component.empty());
                tf.setValue(String.valueOf(dv.get()));
                // The responder runs on every edit; text that doesn't parse, such as an empty box,
                // leaves the previous value in place.
                tf.setResponder(txt -> {
                    try { dv.set(Double.parseDouble(txt.trim())); } catch (Exception ignore) {}
                });
                addRenderableWidget(tf);
            }
            y += 22;
        }

        // 4. Пагинация
        if (totalPages > 1) {
            final int py = height - 52;
            addRenderableWidget(Button.builder(Component.literal("<"), b -> {
                // Adding totalPages before the modulo makes "<" on the first page wrap to the
                // last, e.g. page 0 of 3 goes to 2.
                page = (page - 1 + totalPages) % totalPages;
                init();
            }).bounds(20, py, 40, 20).build());

            addRenderableWidget(new StringWidget(width / 2 - 20, py + 4, 60, 12,
                    Component.literal((page + 1) + "/" + totalPages), font));

            addRenderableWidget(Button.builder(Component.literal(">"), b -> {
                page = (page + 1) % totalPages;
                init();
            }).bounds(width - 60, py, 40, 20).build());
        }

        // 5. Кнопка назад
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(width / 2 - 75, height - 28, 150, 20).build());
    }

    @Override
    public void render(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, this.title, width / 2, 14, 0xFFFFFF);
    }

    @Override
    public void onClose() {
        // Returns to whichever screen opened this one.
        if (minecraft != null) {
            minecraft.setScreen(parent);
        }
    }
}
