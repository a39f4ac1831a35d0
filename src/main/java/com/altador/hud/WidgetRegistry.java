/*
 * Builds the fixed catalog of widgets once, at construction, and indexes it three ways: a list, an
 * id map and per-category lists. Registration order sets the order of tick dispatch and of default
 * stacking. applyDefaults reconciles a loaded config: widgets missing from it get an enabled flag,
 * an anchor, the theme's presentation and a stacked offset, while existing entries only take up
 * slots. applyTheme overwrites presentation and style for every widget. The tick and frame hooks
 * pass the snapshot to each widget in turn.
 */
package com.altador.hud;

import com.altador.config.AltaDorConfig;
import com.altador.config.Theme;
import com.altador.config.WidgetConfig;
import com.altador.platform.data.GameSnapshot;
import com.altador.widgets.combat.ComboWidget;
import com.altador.widgets.combat.CpsWidget;
import com.altador.widgets.combat.HitDetectionWidget;
import com.altador.widgets.combat.KeystrokesWidget;
import com.altador.widgets.combat.ReachWidget;
import com.altador.widgets.combat.ToggleSprintWidget;
import com.altador.widgets.misc.CompassWidget;
import com.altador.widgets.misc.InventoryAlertWidget;
import com.altador.widgets.misc.ItemCounterWidget;
import com.altador.widgets.misc.PackDisplayWidget;
import com.altador.widgets.misc.ScreenshotIndicatorWidget;
import com.altador.widgets.misc.StopwatchWidget;
import com.altador.widgets.performance.ChunkUpdatesWidget;
import com.altador.widgets.performance.FpsWidget;
import com.altador.widgets.performance.GpuWidget;
import com.altador.widgets.performance.MemoryWidget;
import com.altador.widgets.performance.PingWidget;
import com.altador.widgets.performance.TpsWidget;
import com.altador.widgets.player.ArmorStatusWidget;
import com.altador.widgets.player.AttackCooldownWidget;
import com.altador.widgets.player.BiomeWidget;
import com.altador.widgets.player.CoordinatesWidget;
import com.altador.widgets.player.HealthWidget;
import com.altador.widgets.player.HeldItemWidget;
import com.altador.widgets.player.PotionEffectsWidget;
import com.altador.widgets.player.SaturationWidget;
import com.altador.widgets.player.SpeedWidget;
import com.altador.widgets.player.XpWidget;
import com.altador.widgets.server.PlayerCountWidget;
import com.altador.widgets.server.ServerIpWidget;
import com.altador.widgets.server.ServerNameWidget;
import com.altador.widgets.world.DayCounterWidget;
import com.altador.widgets.world.GameTimeWidget;
import com.altador.widgets.world.LightLevelWidget;
import com.altador.widgets.world.MoonPhaseWidget;
import com.altador.widgets.world.RealTimeClockWidget;
import com.altador.widgets.world.SlimeChunkWidget;
import com.altador.widgets.world.WeatherWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every widget altador ships, in one ordered place.
 */
public final class WidgetRegistry {

    /**
     * Keeps registration order, which sets the tick order and the order in which applyDefaults
     * hands out stacking slots.
     */
    private final List<Widget> widgets = new ArrayList<>();
    private final Map<String, Widget> byId = new LinkedHashMap<>();
    private final Map<WidgetCategory, List<Widget>> byCategory = new EnumMap<>(WidgetCategory.class);

    /**
     * Construction fails if any two widgets report the same id.
     */
    public WidgetRegistry() {
        // performance
        register(new FpsWidget());
        register(new MemoryWidget());
        register(new PingWidget());
        register(new TpsWidget());
        register(new ChunkUpdatesWidget());
        register(new GpuWidget());

        // player
        register(new CoordinatesWidget());
        register(new BiomeWidget());
        register(new SpeedWidget());
        register(new ArmorStatusWidget());
        register(new HeldItemWidget());
        register(new PotionEffectsWidget());
        register(new SaturationWidget());
        register(new HealthWidget());
        register(new AttackCooldownWidget());
        register(new XpWidget());

        // world
        register(new GameTimeWidget());
        register(new DayCounterWidget());
        register(new RealTimeClockWidget());
        register(new WeatherWidget());
        register(new LightLevelWidget());
        register(new MoonPhaseWidget());
        register(new SlimeChunkWidget());

        // combat
        register(new CpsWidget());
        register(new ReachWidget());
        register(new ComboWidget());
        register(new HitDetectionWidget());
        register(new KeystrokesWidget());
        register(new ToggleSprintWidget());

        // server
        register(new ServerIpWidget());
        register(new PlayerCountWidget());
        register(new ServerNameWidget());

        // misc
        register(new StopwatchWidget());
        register(new InventoryAlertWidget());
        register(new ItemCounterWidget());
        register(new PackDisplayWidget());
        register(new ScreenshotIndicatorWidget());
        register(new CompassWidget());
    }

    private void register(Widget widget) {
        // Rejects a repeated id before anything is stored, so the three indexes never disagree.
        if (byId.containsKey(widget.id())) {
            throw new IllegalStateException("Duplicate altador widget id: " + widget.id());
        }
        widgets.add(widget);
        byId.put(widget.id(), widget);
        // A category's list is created the first time a widget of that category registers.
        byCategory.computeIfAbsent(widget.category(), key -> new ArrayList<>()).add(widget);
    }

    public List<Widget> widgets() {
        // Callers get a read-only view, so they can't change the catalog through it.
        return Collections.unmodifiableList(widgets);
    }

    public Widget byId(String id) {
        // Returns null for an unknown id.
        return byId.get(id);
    }

    public List<Widget> inCategory(WidgetCategory category) {
        // A category with no registered widgets yields an empty list instead of null.
        return byCategory.getOrDefault(category, Collections.emptyList());
    }

    public int count() {
        return widgets.size();
    }

    public void applyDefaults(AltaDorConfig config) {
        // Build vertical stack offsets per anchor.
        Map<Anchor, Integer> stack = new EnumMap<>(Anchor.class);
        for (Widget widget : widgets) {
            // Whether the widget is new is recorded before config.widget is called, so it reflects
            // only what the loaded config already held.
            boolean isNewWidget = !config.widgets.containsKey(widget.id());
            WidgetConfig widgetConfig = config.widget(widget.id());
            if (isNewWidget) {
                widgetConfig.enabled = widget.enabledByDefault();
                widgetConfig.anchor = widget.defaultAnchor();
                applyThemePresentation(widgetConfig, config.theme);
                // merge returns the count after adding this widget, so subtracting 1 gives a
                // zero-based slot. The third widget at an anchor gets slot 2 and is shifted 26
                // pixels.
                int slot = stack.merge(widgetConfig.anchor, 1, Integer::sum) - 1;
                int step = 13 * slot;
                // New widgets sit 4 pixels in from the left or right edge, or at 0 for a
                // horizontally centered anchor.
                widgetConfig.offsetX = widgetConfig.anchor.alignX == 0 ? 4 : widgetConfig.anchor.alignX == 1f ? -4 : 0;
                // Bottom anchors stack upward with negative offsets: slot 2 gives -30. Other
                // anchors stack downward: slot 2 gives 30.
                widgetConfig.offsetY = widgetConfig.anchor.alignY == 1f ? -4 - step : 4 + step;
            } else {
                // Existing widgets still take up a slot at their stored anchor, so a widget added
                // later is placed after them instead of on top of them.
                stack.merge(widgetConfig.anchor, 1, Integer::sum);
                // For a config that went through a schema migration, existing widgets also get the
                // theme's background, padding and shadow again.
                if (config.migratedFromSchema > 0) {
                    applyThemePresentation(widgetConfig, config.theme);
                }
            }
            // Runs for every widget, new or existing, so option defaults and an empty style are
            // filled on each load.
            widget.applyDefaults(widgetConfig, config.theme);
        }
    }

    /**
     * Stores the theme on the config, then reapplies presentation and style to every registered
     * widget.
     */
    public void applyTheme(AltaDorConfig config, Theme theme) {
        config.theme = theme;
        for (Widget widget : widgets) {
            applyTheme(widget, config.widget(widget.id()), theme);
        }
    }

    public void applyTheme(Widget widget, WidgetConfig widgetConfig, Theme theme) {
        applyThemePresentation(widgetConfig, theme);
        WidgetStyle styleMatch = WidgetStyle.forTheme(widget.styles(), theme);
        // Unlike Widget.applyDefaults, this replaces a style even when one is already set. A
        // widget with no styles keeps its stored style.
        if (styleMatch != null) {
            widgetConfig.style = styleMatch.id;
        }
    }

    private void applyThemePresentation(WidgetConfig widgetConfig, Theme theme) {
        widgetConfig.backgroundColor = theme.backgroundColor;
        widgetConfig.backgroundOpacity = theme.backgroundOpacity;
        widgetConfig.padding = theme.padding;
        widgetConfig.textShadow = theme.textShadow;
    }

    public void onTick(GameSnapshot snapshot) {
        for (int i = 0; i < widgets.size(); i++) {
            widgets.get(i).onTick(snapshot);
        }
    }

    public void onSlowTick(GameSnapshot snapshot) {
        for (int i = 0; i < widgets.size(); i++) {
            widgets.get(i).onSlowTick(snapshot);
        }
    }

    public void onFrame(GameSnapshot snapshot, float deltaSeconds) {
        for (int i = 0; i < widgets.size(); i++) {
            widgets.get(i).onFrame(snapshot, deltaSeconds);
        }
    }
}
