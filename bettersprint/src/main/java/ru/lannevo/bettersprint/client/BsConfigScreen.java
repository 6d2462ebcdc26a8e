/*
 * Builds a paged settings screen by reflecting over the static fields of the config holder and
 * keeping only those whose value is a boolean or double config entry. The layout method counts the
 * pages, lays out the rows of the current page plus the paging and done buttons, and runs again
 * whenever a paging button changes the page. Each toggle or numeric edit writes straight into its
 * config value, and closing returns to the parent screen.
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
import net.minecraftforge.common.ForgeConfigSpec;

import ru.lannevo.bettersprint.BSConfig;

/**
 * In-game settings screen. Shows all boolean and double config values as editable
 * widgets, paged: toggle buttons for booleans, numeric text fields (committed on
 * change) for doubles. Changes are written immediately into the config spec
 * ({@link ForgeConfigSpec.ConfigValue#set}).
 */
public class BsConfigScreen extends Screen {

    /**
     * Rows shown per page; each row moves y down by 22, so nine rows start at 36 and the last one
     * at 212.
     */
    private static final int PER_PAGE = 9;
    private final Screen parent;
    private List<Field> fields = List.of();
    private int page = 0;
    private int totalPages = 1;

    public BsConfigScreen(Screen parent) {
        super(Component.m_237113_("Better Sprint — Настройки"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // Reflect over the config holder; each entry's label comes from its static field name.
        List<Field> all = new ArrayList<>();
        for (Field f : BSConfig.class.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) continue;
            try {
                Object v = f.get(null);
                if (v instanceof ForgeConfigSpec.BooleanValue || v instanceof ForgeConfigSpec.DoubleValue) {
                    all.add(f);
                }
            } catch (Exception ignored) {}
        }
        fields = all;
        // Ceiling division with a floor of one: 19 entries give (19 + 8) / 9 = 3 pages, and zero
        // entries still give 1 page.
        totalPages = Math.max(1, (all.size() + PER_PAGE - 1) / PER_PAGE);
        // Pulls the remembered page back when the entry count shrinks, so start never points past
        // the end of the list.
        page = Math.min(page, totalPages - 1);
        m_169413_();

        int y = 36;
        int start = page * PER_PAGE;
        int end = Math.min(start + PER_PAGE, all.size());
        for (int i = start; i < end; i++) {
            Field f = all.get(i);
            String name = f.getName().toLowerCase(Locale.ROOT);
            // Labels start at x 20; the widgets fill the right half of the screen, leaving a
            // 30-pixel margin.
            int lx = 20, wx = this.f_96543_ / 2;
            Object v;
            // An unreadable field is skipped before y advances, so it leaves no empty row.
            try { v = f.get(null); } catch (Exception ignored) { continue; }
            m_142416_(new StringWidget(lx, y + 4, wx - lx - 8, 12, Component.m_237113_(name), this.f_96547_));
            if (v instanceof ForgeConfigSpec.BooleanValue bv) {
                m_142416_(CycleButton.m_168916_(bv.get())
                        .m_168936_(wx, y, this.f_96543_ - wx - 30, 20, Component.m_237119_(), (btn, val) -> bv.set(val)));
            } else if (v instanceof ForgeConfigSpec.DoubleValue dv) {
                EditBox tf = new EditBox(this.f_96547_, wx, y, this.f_96543_ - wx - 30, 20, Component.m_237119_());
                tf.m_94144_(String.valueOf(dv.get()));
                // Runs on every edit; text such as "1." parses, but "-" or an empty box throws and
                // is ignored, so the value keeps its last valid number.
                tf.m_94151_(txt -> {
                    try { dv.set(Double.parseDouble(txt.trim())); } catch (Exception ignored) {}
                });
                m_142416_(tf);
            }
            y += 22;
        }
        // Paging controls
        if (totalPages > 1) {
            int py = this.f_96544_ - 52;
            m_142416_(Button.m_253074_(Component.m_237113_("<"), b -> {
                // Adding totalPages before the modulo makes page 0 wrap to the last page instead
                // of going negative.
                page = (page - 1 + totalPages) % totalPages;
                this.m_7856_();
            }).m_252987_(20, py, 40, 20).m_253136_());
            m_142416_(new StringWidget(this.f_96543_ / 2 - 20, py + 4, 60, 12,
                    Component.m_237113_((page + 1) + "/" + totalPages), this.f_96547_));
            m_142416_(Button.m_253074_(Component.m_237113_(">"), b -> {
                page = (page + 1) % totalPages;
                this.m_7856_();
            }).m_252987_(this.f_96543_ - 60, py, 40, 20).m_253136_());
        }
        m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), b -> this.m_7379_())
                .m_252987_(this.f_96543_ / 2 - 75, this.f_96544_ - 28, 150, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The background is drawn first, then the widgets, then the title centred at y 14 on top
        // of them.
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 14, 0xFFFFFF);
    }

    @Override
    public void m_7379_() {
        if (this.f_96541_ != null) this.f_96541_.m_91152_(this.parent);
    }
}
