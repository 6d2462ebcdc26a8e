/*
 * Builds a paged settings screen from vanilla widgets for every instance field of
 * BetterSprintConfig whose type is boolean, double, float or int, and reads and writes those
 * fields on the shared config object by reflection. The constructor collects the entries once, and
 * init lays out one page of them. The page arrows change the page, clear the widgets and rerun
 * init. Widgets are added and cleared, and the previous screen is restored, by finding methods by
 * name at runtime. Any build or render failure is stored in screenError, and from then on only the
 * title and the error text are drawn.
 */
package ru.lannevo.bettersprint.config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import ru.lannevo.bettersprint.BetterSprint;
import ru.lannevo.bettersprint.BetterSprintConfig;

/**
 * Свой минимальный экран настроек на vanilla-виджетах: CycleButton (для boolean)
 * и EditBox (для числовых полей). Список всех полей берётся рефлексией прямо из
 * BetterSprintConfig. Ошибка построения или рендера пишется в лог и выводится
 * на экране вместо содержимого.
 */
public final class BetterSprintConfigScreen extends Screen {

    /**
     * Rows start at y 40 and are 24 apart, so a full page of nine rows ends at 40 + 9 * 24 = 256.
     */
    private static final int PER_PAGE = 9;

    private final Screen parent;
    private final List<Entry> entries;
    /**
     * Zero-based page index; it survives rebuilds because only the widgets are rebuilt, not the
     * screen.
     */
    private int page;
    /**
     * Once set, the error is never cleared, so every later frame takes the error branch.
     */
    private Throwable screenError;

    public BetterSprintConfigScreen(Screen parent) {
        super(Component.literal("Better Sprint — настройки"));
        this.parent = parent;
        this.entries = collectEntries();
    }

    /**
     * Static fields are skipped and only the four primitive types are kept; the list follows the
     * order of getDeclaredFields, which Java does not guarantee.
     */
    private static List<Entry> collectEntries() {
        List<Entry> out = new ArrayList<>();
        for (Field f : BetterSprintConfig.class.getDeclaredFields()) {
            if ((f.getModifiers() & Modifier.STATIC) != 0) continue;
            Class<?> t = f.getType();
            if (t == boolean.class || t == double.class || t == float.class || t == int.class) {
                out.add(new Entry(f, f.getName(), t == boolean.class));
            }
        }
        return out;
    }

    @Override
    protected void init() {
        try {
            initBody();
        } catch (Throwable t) {
            BetterSprint.LOGGER.error("[BetterSprint] Ошибка построения экрана настроек", t);
            this.screenError = t;
        }
    }

    private void initBody() {
        // With 20 entries, page 2 gives start 18 and end min(27, 20) = 20, so the last page shows
        // two rows.
        int start = page * PER_PAGE;
        int end = Math.min(start + PER_PAGE, entries.size());
        int y = 40;
        for (int i = start; i < end; i++) {
            Entry e = entries.get(i);
            int x = this.width / 2 - 155;
            if (e.isBool) {
                CycleButton<Boolean> b = CycleButton.onOffBuilder(boolValue(e.field))
                        .create(x, y, 310, 20, Component.literal(e.key),
                                (button, value) -> setBool(e.field, value));
                addW(b);
            } else {
                // Ключ как отдельный (обрезаемый) текст слева,
                // EditBox с текущим значением справа. Так длинное имя поля
                // не вылезает за отведённую ему ширину.
                String labelText = e.key;
                // Each pass removes two characters and appends one ellipsis, so the label shrinks
                // by one character; the length floor of 4 stops the loop even if the text never
                // fits 140 px.
                while (this.font.width(labelText) > 140 && labelText.length() > 4) {
                    labelText = labelText.substring(0, labelText.length() - 2) + "…";
                }
                StringWidget label = new StringWidget(x, y + 5, 145, 12,
                        Component.literal(labelText), this.font);
                addW(label);
                EditBox box = new EditBox(this.font, x + 150, y, 160, 20,
                        Component.literal(e.key));
                // getDouble widens int and float fields, so an int field holding 5 is shown as
                // "5.0".
                box.setValue(String.valueOf(numValue(e.field)));
                // The responder fires on each edit; text that does not parse leaves the field at
                // its last valid value.
                box.setResponder(s -> setNum(e.field, s));
                addW(box);
            }
            y += 24;
        }

        // Ceiling division: 20 entries give (20 + 8) / 9 = 3 pages, and no entries still count as
        // one page.
        int pages = Math.max(1, (entries.size() + PER_PAGE - 1) / PER_PAGE);
        // The arrows sit just below the last row but never lower than height - 56, which keeps
        // them above the Done button at height - 32.
        int navY = Math.min(y + 8, this.height - 56);
        if (pages > 1) {
            addW(Button.builder(Component.literal("<"), b -> {
                // Adding pages before the modulo wraps backwards: from page 0 of 3 it gives (0 - 1
                // + 3) % 3 = 2.
                page = (page - 1 + pages) % pages;
                rebuild();
            }).bounds(this.width / 2 - 205, navY, 20, 20).build());
            addW(Button.builder(Component.literal(">"), b -> {
                page = (page + 1) % pages;
                rebuild();
            }).bounds(this.width / 2 + 185, navY, 20, 20).build());
        }

        addW(Button.builder(Component.literal("Готово"), b -> onClose())
                .bounds(this.width / 2 - 100, this.height - 32, 200, 20).build());
    }

    private void rebuild() {
        // Skips rebuilding while the screen has no client or size yet, since init lays widgets out
        // from width and height.
        if (this.minecraft == null || this.width <= 0 || this.height <= 0) return;
        clearScreenWidgets();
        init();
    }

    private void clearScreenWidgets() {
        // The first name that resolves on Screen is invoked, and the loop stops there; if neither
        // name resolves, nothing is cleared.
        for (String name : new String[] { "clearWidgets", "clearChildren" }) {
            try {
                Method m = Screen.class.getDeclaredMethod(name);
                m.setAccessible(true);
                m.invoke(this);
                return;
            } catch (ReflectiveOperationException ignored) {
            }
        }
    }

    /** Безопасно добавляет виджет через рефлексию. */
    private void addW(Object widget) {
        // Searches Screen and then its superclasses for a one-argument method with one of three
        // add names whose parameter type accepts the widget; any exception drops the widget
        // without logging.
        try {
            for (Class<?> c = Screen.class; c != null; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    if (m.getParameterCount() != 1) continue;
                    if (!(m.getName().equals("addRenderableChild")
                            || m.getName().equals("addDrawableChild")
                            || m.getName().equals("addRenderableWidget"))) continue;
                    if (!m.getParameterTypes()[0].isInstance(widget)) continue;
                    m.setAccessible(true);
                    m.invoke(this, widget);
                    return;
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The fallback draws only the background and text, and it swallows its own errors so that
        // a broken screen cannot throw every frame.
        if (screenError != null) {
            try {
                this.extractBackground(graphics, mouseX, mouseY, partialTick);
                graphics.centeredText(this.font, this.title, this.width / 2, 40, 0xFFFFFF);
                graphics.centeredText(this.font,
                        Component.literal("Ошибка экрана — подробности в логе: " + screenError),
                        this.width / 2, 60, 0xFF5555);
            } catch (Throwable ignored) {
            }
            return;
        }
        // A failure here is logged once and stored, which switches later frames to the error
        // branch.
        try {
            renderBody(graphics, mouseX, mouseY, partialTick);
        } catch (Throwable t) {
            BetterSprint.LOGGER.error("[BetterSprint] Ошибка рендера экрана настроек", t);
            this.screenError = t;
        }
    }

    private void renderBody(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The parent call draws the added widgets, and the title is then drawn over them at y 14.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(this.font, this.title, this.width / 2, 14, 0xFFFFFF);
    }

    @Override
    public void onClose() {
        // Saving comes first, so edits are written even if switching back to the parent screen
        // fails.
        BetterSprintConfig.saveNow();
        try {
            if (this.minecraft != null) {
                // Берём первый публичный setScreen* с ровно одним параметром,
                // принимающим Screen.
                for (Method m : Minecraft.class.getMethods()) {
                    if (m.getName().startsWith("setScreen")
                            && m.getParameterCount() == 1
                            && m.getParameterTypes()[0].isAssignableFrom(Screen.class)) {
                        // getMethods also lists inherited public methods in no fixed order, so
                        // which setScreen variant matches first is not defined by this loop.
                        m.invoke(this.minecraft, this.parent);
                        return;
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    private static boolean boolValue(Field f) {
        try {
            // Reads from the shared config object; an unreadable field shows as off.
            return f.getBoolean(BetterSprintConfig.get());
        } catch (Exception e) {
            return false;
        }
    }

    private static void setBool(Field f, boolean v) {
        try {
            f.setBoolean(BetterSprintConfig.get(), v);
        } catch (Exception ignored) {
        }
    }

    private static double numValue(Field f) {
        try {
            // An unreadable field shows as 0 in its edit box.
            return f.getDouble(BetterSprintConfig.get());
        } catch (Exception e) {
            return 0d;
        }
    }

    private static void setNum(Field f, String s) {
        try {
            // Input such as "2.6" rounds to 3 for an int field, narrows to a float for a float
            // field, and is stored unchanged for a double field.
            double v = Double.parseDouble(s.trim());
            if (f.getType() == int.class) {
                f.setInt(BetterSprintConfig.get(), (int) Math.round(v));
            } else if (f.getType() == float.class) {
                f.setFloat(BetterSprintConfig.get(), (float) v);
            } else {
                f.setDouble(BetterSprintConfig.get(), v);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The key is the raw field name, used both as the row label and as the edit box's message.
     */
    private record Entry(Field field, String key, boolean isBool) {
    }
}
