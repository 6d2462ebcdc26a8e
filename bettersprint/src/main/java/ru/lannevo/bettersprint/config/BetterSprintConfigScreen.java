/*
 * Builds a paged settings screen from the config object by reflection. Every non-static,
 * non-transient declared field of BetterSprintConfig gets a label and either a toggle for Boolean
 * values or a text field for the rest. Each edit writes straight into the shared config instance
 * and saves at once. Pager buttons change the page and call method_25426 again to rebuild the
 * widgets, and closing returns to the parent screen.
 */
package ru.lannevo.bettersprint.config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5676;
import net.minecraft.class_7842;

import ru.lannevo.bettersprint.BetterSprintConfig;

public class BetterSprintConfigScreen extends class_437 {
    private static final int PER_PAGE = 9;

    private final class_437 parent;
    private List<Field> fields = List.of();
    private int page = 0;
    private int totalPages = 1;

    public BetterSprintConfigScreen(class_437 parent) {
        super(class_2561.method_43470("Better Sprint — Настройки"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        BetterSprintConfig cfg = BetterSprintConfig.get();
        // Собираем все нестатические и нетранзиентные поля BetterSprintConfig
        List<Field> all = new ArrayList<>();
        for (Field f : BetterSprintConfig.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) continue;
            f.setAccessible(true);
            all.add(f);
        }
        fields = all;
        // Ceiling division with at least one page: 19 fields give (19 + 8) / 9 = 3 pages, and 0
        // fields still give 1.
        totalPages = Math.max(1, (all.size() + PER_PAGE - 1) / PER_PAGE);
        // Keeps the remembered page index valid if a rebuild finds fewer pages.
        page = Math.min(page, totalPages - 1);

        method_37067();
        int y = 36;
        int start = page * PER_PAGE;
        // Rows start at y 36 and step by 22, so a full page of 9 rows ends at y 212; labels take
        // the left half, and widgets run from mid-width to 30 pixels from the right edge.
        for (int i = start; i < Math.min(start + PER_PAGE, all.size()); i++) {
            Field f = all.get(i);
            int lx = 20;
            int wx = field_22789 / 2;
            // Label
            this.method_37063(new class_7842(lx, y + 4, wx - lx - 8, 12, class_2561.method_43470(f.getName()), field_22793));
            // Value widget
            Object val; try { val = f.get(cfg); } catch (Exception e) { val = null; }
            // If reading the field failed, val is null and takes the text-field branch, which then
            // shows "null".
            if (val instanceof Boolean b) {
                this.method_37063(class_5676.method_32613(b)
                        .method_32617(wx, y, field_22789 - wx - 30, 20, class_2561.method_43470(f.getName()), (btn, v) -> {
                            try { f.setBoolean(cfg, v); BetterSprintConfig.saveNow(); } catch (Exception ignored) {}
                        }));
            } else {
                class_342 tf = new class_342(this.field_22793, wx, y, field_22789 - wx - 30, 20, class_2561.method_43470(f.getName()));
                tf.method_1852(String.valueOf(val));
                // Runs on every text change: each parseable prefix such as "0", "0." and "0.2" is
                // saved in turn, while text like "-" fails to parse, skips saveNow and keeps the
                // last valid value. Fields of other types are not set, but saveNow still runs.
                tf.method_1863(txt -> {
                    try {
                        if (f.getType() == double.class) f.setDouble(cfg, Double.parseDouble(txt));
                        else if (f.getType() == int.class) f.setInt(cfg, Integer.parseInt(txt));
                        else if (f.getType() == float.class) f.setFloat(cfg, Float.parseFloat(txt));
                        BetterSprintConfig.saveNow();
                    } catch (Exception ignored) {}
                });
                this.method_37063(tf);
            }
            y += 22;
        }

        // Pager
        if (totalPages > 1) {
            int py = field_22790 - 52;
            // Wraps around: on page 0 of 3, (0 - 1 + 3) % 3 = 2.
            this.method_37063(class_4185.method_46430(class_2561.method_43470("<"), b -> { page = (page - 1 + totalPages) % totalPages; method_25426(); })
                    .method_46433(20, py).method_46437(40, 20).method_46431());
            this.method_37063(new class_7842(field_22789 / 2 - 20, py + 4, 60, 12, class_2561.method_43470((page+1) + "/" + totalPages), this.field_22793));
            this.method_37063(class_4185.method_46430(class_2561.method_43470(">"), b -> { page = (page + 1) % totalPages; method_25426(); })
                    .method_46433(field_22789 - 60, py).method_46437(40, 20).method_46431());
        }

        // Done
        this.method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), b -> this.method_25419())
                .method_46433(field_22789 / 2 - 75, field_22790 - 28).method_46437(150, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(this.field_22793, this.field_22785, field_22789 / 2, 14, 0xFFFFFF);
    }

    @Override
    public void method_25419() {
        // Nothing is saved on close, since every edit has already called saveNow.
        if (this.field_22787 != null) this.field_22787.method_1507(parent);
    }
}
