/*
 * Builds and drives the settings screen. init lays out the fixed chrome (search field, back
 * button, footer buttons) and the bounds of the two scroll panels from the screen size. render
 * rebuilds the rail and the main panel lazily whenever railDirty or mainDirty is set, then draws
 * the header, chrome, panels, status and tooltip. The current page is held in view, category and
 * selectedWidgetId; rail items, widget cards, the back button and the search field change these
 * and call init again, which reflows the layout and marks both panels for rebuild. Controls edit
 * the config returned by configManager in place and call markDirty, and flush runs when the layout
 * editor opens and when the screen closes.
 */
package com.altador.gui;

import com.altador.AltaDor;
import com.altador.config.ConfigManager;
import com.altador.config.AltaDorConfig;
import com.altador.config.Theme;
import com.altador.config.WidgetConfig;
import com.altador.config.WidgetOption;
import com.altador.gui.components.UiButton;
import com.altador.gui.components.UiColorField;
import com.altador.gui.components.UiComponent;
import com.altador.gui.components.UiCycle;
import com.altador.gui.components.UiLabel;
import com.altador.gui.components.UiScrollPanel;
import com.altador.gui.components.UiSection;
import com.altador.gui.components.UiSlider;
import com.altador.gui.components.UiTextField;
import com.altador.gui.components.UiToggle;
import com.altador.hud.Anchor;
import com.altador.hud.Draw;
import com.altador.hud.Widget;
import com.altador.hud.WidgetCategory;
import com.altador.hud.WidgetStyle;
import com.altador.platform.Canvas;
import com.altador.platform.Platform;
import com.altador.util.ColorUtil;
import com.altador.util.MathUtil;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The configuration screen: a category rail with search on the left and a
 * scrollable main panel on the right that shows the widget list, one widget's
 * settings, the general settings or the help page.
 */
public final class ConfigScreen extends UiScreen {
    /**
     * MARGIN is the gap between the screen edge and the outer panel on all four sides; the header
     * and footer heights are then cut from the panel's top and bottom to leave the content band.
     * init and render each compute these same values, so changing a constant moves layout and
     * drawing together.
     */
    private static final int MARGIN = 12;
    private static final int HEADER_HEIGHT = 24;
    private static final int FOOTER_HEIGHT = 30;
    /** Height of the bar holding the back button above a widget's settings. */
    private static final int DETAIL_BAR_HEIGHT = 20;

    /**
     * Selects which builder rebuildMain runs, and WIDGETS is also its default branch. DETAIL also
     * makes init push the main panel down by DETAIL_BAR_HEIGHT and show the back button.
     */
    private enum View {
        WIDGETS,
        DETAIL,
        GENERAL,
        HELP
    }

    /**
     * Fetched once when the screen is built. config() asks configManager on every call, so lambdas
     * that call it read whatever config the manager returns at that moment, for example after an
     * import or a full reset.
     */
    private final AltaDor altaDor = AltaDor.get();
    private final ConfigManager configManager = altaDor.configManager();
    private final UiScrollPanel mainPanel = new UiScrollPanel().padding(8).spacing(4);
    private final UiScrollPanel railPanel = new UiScrollPanel().padding(4).spacing(1).background(false);
    /** Fixed controls outside the scroll panels: search, back and footer buttons. */
    private final List<UiComponent> chrome = new ArrayList<>();
    private final UiTextField searchField = new UiTextField().placeholder("Search\u2026").maxLength(32);
    /**
     * Navigation state: a null category means "All Widgets". selectedWidgetId is only read through
     * selectedWidget(), which looks it up in the registry on every use.
     */
    private View view = View.WIDGETS;
    private WidgetCategory category;
    private String selectedWidgetId;
    /**
     * statusUntil and resetArmedUntil are epoch-millisecond deadlines. The status shows while the
     * current time is at or before statusUntil; a resetArmedUntil of 0 or any past time means the
     * reset is not armed.
     */
    private String status = "";
    private long statusUntil;
    private long resetArmedUntil;
    /**
     * Both flags start true so the first render builds both panels; init sets them again on every
     * call.
     */
    private boolean railDirty = true;
    private boolean mainDirty = true;
    /**
     * Written by init and read by render for the divider and the detail title, so render relies on
     * init having run at least once.
     */
    private int railWidth;
    private int mainX;
    private int mainWidth;

    @Override
    public String title() {
        return "Quick Widgets";
    }

    @Override
    protected void init() {
        // init runs again on every navigation, so clearing chrome first stops buttons piling up.
        // The search field is the same instance each time, so its text survives.
        chrome.clear();
        int panelX = MARGIN;
        int panelY = MARGIN;
        int panelWidth = width - MARGIN * 2;
        int panelHeight = height - MARGIN * 2;
        // The rail takes 27% of the panel width, kept within 86 to 132. Example: a 400-wide screen
        // gives panelWidth 376, and 376*27/100 = 101 by integer division, which is in range. A
        // 300-wide screen gives 276*27/100 = 74, which is clamped up to 86.
        railWidth = MathUtil.clamp(panelWidth * 27 / 100, 86, 132);
        // The 6px gap between the rail and the main panel holds the divider that render draws at
        // mainX - 3.
        mainX = panelX + railWidth + 6;
        mainWidth = panelWidth - railWidth - 6;
        int contentTop = panelY + HEADER_HEIGHT;
        int contentBottom = panelY + panelHeight - FOOTER_HEIGHT;
        // The search box sits at the top of the content band, inset 4px on each side. The rail
        // starts 20px lower to clear its 16px height plus a 4px gap.
        searchField.bounds(panelX + 4, contentTop, railWidth - 8, 16);
        // Re-registered on the same field at each init. Any edit marks both panels for rebuild and
        // scrolls the main panel to the top so results start at the first match. The switch to
        // WIDGETS calls init so the back button and the main panel's top match the list view.
        searchField.onChange(text -> {
            // Searching always goes through the full widget list.
            if (!text.isEmpty() && view != View.WIDGETS) {
                view = View.WIDGETS;
                init();
            }
            railDirty = true;
            mainDirty = true;
            mainPanel.resetScroll();
        });
        chrome.add(searchField);
        railPanel.bounds(panelX, contentTop + 20, railWidth, contentBottom - contentTop - 20);
        // In DETAIL the main panel starts DETAIL_BAR_HEIGHT lower, leaving room for the back
        // button and the widget name that render draws. Because this depends on view, changing
        // view to or from DETAIL needs another init call.
        int mainTop = contentTop + (view == View.DETAIL ? DETAIL_BAR_HEIGHT : 0);
        mainPanel.bounds(mainX, mainTop, mainWidth, contentBottom - mainTop);
        // Back keeps the category and the search text, so the user returns to the same filtered
        // list, scrolled to the top.
        UiButton back = new UiButton("\u2039 Back", () -> {
            view = View.WIDGETS;
            mainDirty = true;
            mainPanel.resetScroll();
            init();
        });
        back.style(UiButton.Style.GHOST).bounds(mainX, contentTop, 46, 15);
        // The button is created on every init but is visible only in DETAIL. renderTooltip skips
        // invisible chrome, so a hidden button shows no tooltip.
        back.visible = view == View.DETAIL;
        chrome.add(back);
        // The footer buttons sit 6px below the content band. Done is right-aligned: its left edge
        // is panelX + panelWidth - 4 - 62.
        int footerY = contentBottom + 6;
        int doneWidth = 62;
        chrome.add(new UiButton("Edit Layout", this::openDragEditor).style(UiButton.Style.ACCENT)
                .bounds(panelX + 4, footerY, 86, 20).tooltip("Drag your widgets around the screen with a live preview."));
        chrome.add(new UiButton("Done", this::requestClose)
                .bounds(panelX + panelWidth - 4 - doneWidth, footerY, doneWidth, 20));
        railDirty = true;
        mainDirty = true;
    }

    private AltaDorConfig config() {
        return configManager.config();
    }

    /**
     * The rail entries are the same on every rebuild. Highlighting is worked out per frame by
     * RailItem.isSelected, so the rail only needs rebuilding after init. The empty hint label is a
     * spacer before the page entries.
     */
    private void rebuildRail() {
        railDirty = false;
        railPanel.clear();
        // "All Widgets" has a null target, so clicking it clears the category filter, and it is
        // highlighted whenever category is null.
        railPanel.add(new RailItem("All Widgets", null, View.WIDGETS));
        for (WidgetCategory value : WidgetCategory.values()) {
            railPanel.add(new RailItem(value.displayName, value, View.WIDGETS));
        }
        railPanel.add(new UiLabel("", UiLabel.Kind.HINT));
        railPanel.add(new RailItem("How to use", null, View.HELP)
                .describe("A one-screen tour of everything this mod does."));
        railPanel.add(new RailItem("General", null, View.GENERAL)
                .describe("Themes, overall size, and saving or loading your setup."));
    }

    /**
     * Throws away every component in the main panel and builds the current view's page from
     * scratch. render calls it only while mainDirty is set.
     */
    private void rebuildMain() {
        mainDirty = false;
        mainPanel.clear();
        switch (view) {
            case GENERAL:
                buildGeneralPage();
                break;
            case HELP:
                buildHelpPage();
                break;
            case DETAIL:
                buildWidgetPage();
                break;
            default:
                buildWidgetList();
                break;
        }
    }

    private void buildWidgetList() {
        // The query is trimmed and lowercased with Locale.ROOT, so "  Clock " searches the same as
        // "clock". matches lowercases the display name, description and category name before
        // comparing, and compares the id as it is.
        String query = searchField.text().trim().toLowerCase(Locale.ROOT);
        int shown = 0;
        for (Widget widget : altaDor.registry().widgets()) {
            // Without a query the selected category filters; with one, the query does.
            if (query.isEmpty() && category != null && widget.category() != category
                    || !query.isEmpty() && !matches(widget, query)) {
                continue;
            }
            mainPanel.add(new WidgetCard(widget));
            shown++;
        }
        // Also shows when the chosen category has no widgets and the search is empty.
        if (shown == 0) {
            mainPanel.add(new UiLabel("Nothing matches that search.", UiLabel.Kind.HINT).wrap());
        }
    }

    private static boolean matches(Widget widget, String query) {
        return widget.displayName().toLowerCase(Locale.ROOT).contains(query) || widget.id().contains(query)
                || widget.description().toLowerCase(Locale.ROOT).contains(query)
                || widget.category().displayName.toLowerCase(Locale.ROOT).contains(query);
    }

    /**
     * Each control reads through a getter lambda and writes through a setter lambda that also
     * calls markDirty, so edits are live and are saved at the next flush. widgetConfig is captured
     * once per build; resetWidget swaps the map entry and sets mainDirty so the page is rebuilt
     * against the new object.
     */
    private void buildWidgetPage() {
        Widget widget = selectedWidget();
        if (widget == null) {
            mainPanel.add(new UiLabel("Pick a widget from the list.", UiLabel.Kind.HINT).wrap());
            return;
        }
        WidgetConfig widgetConfig = config().widget(widget.id());
        if (!widget.description().isEmpty()) {
            mainPanel.add(new UiLabel(widget.description(), UiLabel.Kind.HINT).wrap());
        }
        mainPanel.add(new UiToggle("Enabled", () -> widgetConfig.enabled, value -> {
            widgetConfig.enabled = value;
            configManager.markDirty();
        }));
        List<WidgetStyle> styles = widget.styles();
        // The style picker appears only when there are two or more styles. ids holds the stored
        // values and labels the text shown, built in the same order. The hint below takes a
        // supplier, so the example follows the chosen style without a rebuild.
        if (styles.size() > 1) {
            List<String> ids = new ArrayList<>();
            List<String> labels = new ArrayList<>();
            for (WidgetStyle style : styles) {
                ids.add(style.id);
                labels.add(style.label);
            }
            UiCycle styleCycle = new UiCycle("Display style", ids, labels, () -> widgetConfig.style, value -> {
                widgetConfig.style = value;
                configManager.markDirty();
            });
            styleCycle.height = 30;
            styleCycle.tooltip(styleTooltip(styles));
            mainPanel.add(styleCycle);
            mainPanel.add(new UiLabel(() -> exampleFor(widget, widgetConfig), UiLabel.Kind.HINT));
        }
        // Size runs from 0.5 to 3.0 in steps of 0.05, is written through setScale and is shown
        // with two decimals and an "x", e.g. "1.25x".
        UiSlider scale = new UiSlider("Size", 0.5, 3.0, 0.05, () -> widgetConfig.scale, value -> {
            widgetConfig.setScale((float) value);
            configManager.markDirty();
        });
        scale.format(value -> MathUtil.format(value, 2) + "x");
        mainPanel.add(scale);
        List<String> anchorValues = new ArrayList<>();
        List<String> anchorLabels = new ArrayList<>();
        // The corner cycle stores Anchor.name() values and turns them back with Anchor.valueOf, so
        // its ids must stay exactly the enum names built here.
        for (Anchor anchor : Anchor.values()) {
            anchorValues.add(anchor.name());
            anchorLabels.add(anchor.displayName);
        }
        UiCycle anchorCycle = new UiCycle("Corner", anchorValues, anchorLabels, () -> widgetConfig.anchor.name(),
                value -> {
            widgetConfig.anchor = Anchor.valueOf(value);
            configManager.markDirty();
        });
        anchorCycle.height = 30;
        anchorCycle.tooltip("Which corner the widget sticks to when the window is resized.\nUse Edit Layout to drag it exactly where you want.");
        mainPanel.add(anchorCycle);
        List<WidgetOption> options = widget.options();
        if (!options.isEmpty()) {
            mainPanel.add(new UiLabel("Options", UiLabel.Kind.HEADING));
            for (WidgetOption option : options) {
                addOptionControl(widgetConfig, option);
            }
        }
        // Each appearance control is added to the main panel and also registered with the section
        // through own. syncVisibility then applies the section's starting state, created with
        // false, to all of them.
        UiSection appearance = new UiSection("Appearance", false);
        mainPanel.add(appearance);
        appearance.own(addAndReturn(new UiColorField("Text colour", () -> widgetConfig.textColor, value -> {
            widgetConfig.textColor = value;
            configManager.markDirty();
        }, true)));
        // Background colour is edited opaque; its alpha lives in the opacity slider.
        appearance.own(addAndReturn(new UiColorField("Background",
                () -> ColorUtil.withAlpha(widgetConfig.backgroundColor, 255), value -> {
            // The mask keeps only the low 24 bits, so any alpha the field returns is dropped:
            // 0xFF336699 is stored as 0x336699.
            widgetConfig.backgroundColor = value & 0xffffff;
            configManager.markDirty();
        }, false)));
        UiSlider opacity = new UiSlider("Background opacity", 0.0, 255.0, 1.0, () -> widgetConfig.backgroundOpacity,
                value -> {
            widgetConfig.backgroundOpacity = (int) Math.round(value);
            configManager.markDirty();
        });
        // Opacity is stored as 0 to 255 but shown as a percentage: 128 becomes round(50.2) = 50%.
        opacity.format(value -> Math.round(value / 255.0 * 100.0) + "%");
        appearance.own(addAndReturn(opacity));
        UiSlider padding = new UiSlider("Padding", 0.0, 12.0, 1.0, () -> widgetConfig.padding, value -> {
            widgetConfig.padding = (int) Math.round(value);
            configManager.markDirty();
        });
        padding.format(value -> Math.round(value) + " px");
        appearance.own(addAndReturn(padding));
        appearance.own(addAndReturn(new UiToggle("Text shadow", () -> widgetConfig.textShadow, value -> {
            widgetConfig.textShadow = value;
            configManager.markDirty();
        })));
        appearance.syncVisibility();
        mainPanel.add(new UiLabel("", UiLabel.Kind.HINT));
        mainPanel.add(new UiButton("Reset this widget", () -> resetWidget(widget)).style(UiButton.Style.GHOST));
    }

    /**
     * Returns its argument so one expression can both add a control to the panel and pass it to a
     * section's own.
     */
    private <T extends UiComponent> T addAndReturn(T component) {
        mainPanel.add(component);
        return component;
    }

    /**
     * Resolves the configured style id against the widget's styles, with Theme.COMPACT as the
     * third argument. Newlines in the example become spaces so it fits on one hint line, and a
     * null result gives empty text.
     */
    private static String exampleFor(Widget widget, WidgetConfig widgetConfig) {
        WidgetStyle style = WidgetStyle.resolve(widget.styles(), widgetConfig.style, Theme.COMPACT);
        return style == null ? "" : "Looks like:  " + style.example.replace('\n', ' ');
    }

    /**
     * One fixed first line, then one "label — example" line per style; the examples keep their own
     * newlines here.
     */
    private static String styleTooltip(List<WidgetStyle> styles) {
        StringBuilder out = new StringBuilder("How this widget formats what it shows.");
        for (WidgetStyle style : styles) {
            out.append('\n').append(style.label).append(" \u2014 ").append(style.example);
        }
        return out.toString();
    }

    /**
     * The widget count is read from the registry when the page is built, not on each frame.
     */
    private void buildHelpPage() {
        mainPanel.add(new UiLabel("Quick Widgets adds " + altaDor.registry().count()
                + " overlays you can switch on, move and restyle.", UiLabel.Kind.HINT).wrap());
        addStep(1, "Turn something on",
                "Pick a category on the left, then click the switch on the right-hand end of any row. It appears on your HUD straight away.");
        addStep(2, "Change how it looks",
                "Click a row \u2014 or its sliders button \u2014 to open that widget's own settings: display style, size, colours, and options specific to it.");
        addStep(3, "Move it where you want",
                "Press Edit Layout at the bottom. Drag any widget around, scroll on one to resize it, nudge it with the arrow keys, or right-click it to switch it off.");
        addStep(4, "Restyle everything at once",
                "General holds three themes, an overall size, and the rules for when the HUD should get out of the way \u2014 with the debug screen, in menus, or on F1.");
        addStep(5, "Keep your setup",
                "General, then Export, writes your layout to a file and copies it to the clipboard. Import reads it back on another install.");
        mainPanel.add(new UiLabel("", UiLabel.Kind.HINT));
        mainPanel.add(new UiLabel("Tip", UiLabel.Kind.HEADING));
        mainPanel.add(new UiLabel("Right Shift opens and closes this screen at any time. You can rebind it under Options, Controls, alongside keys for the stopwatch and for hiding the whole overlay.",
                UiLabel.Kind.HINT).wrap());
        mainPanel.add(new UiLabel("", UiLabel.Kind.HINT));
        mainPanel.add(new UiButton("Try it \u2014 open Edit Layout", this::openDragEditor).style(UiButton.Style.ACCENT));
    }

    /**
     * Each step is a numbered body label, a wrapped hint and an empty label used as a spacer.
     */
    private void addStep(int number, String title, String body) {
        mainPanel.add(new UiLabel(number + ".   " + title, UiLabel.Kind.BODY));
        mainPanel.add(new UiLabel(body, UiLabel.Kind.HINT).wrap());
        mainPanel.add(new UiLabel("", UiLabel.Kind.HINT));
    }

    /**
     * Every setting here lives on the top-level config and is reached through config() on each
     * read and write, so the controls follow the manager's current config after an import or
     * reset.
     */
    private void buildGeneralPage() {
        mainPanel.add(new UiToggle("Show the HUD", () -> config().hudEnabled, value -> {
            config().hudEnabled = value;
            configManager.markDirty();
        }).tooltip("Master switch. Turns everything off without losing your setup."));
        // The setter does not write config().theme itself. It passes the config and the chosen
        // theme to registry.applyTheme, then marks the config dirty and shows the theme's name.
        UiCycle themeCycle = new UiCycle("Theme", themeIds(), themeLabels(), () -> config().theme.name(), value -> {
            Theme theme = Theme.valueOf(value);
            altaDor.registry().applyTheme(config(), theme);
            configManager.markDirty();
            setStatus("Theme set to " + theme.displayName);
        });
        themeCycle.height = 30;
        mainPanel.add(themeCycle);
        mainPanel.add(new UiLabel(() -> config().theme.description, UiLabel.Kind.HINT).wrap());
        // Written straight to the config field, from 0.5 to 2.0 in steps of 0.05.
        UiSlider globalScale = new UiSlider("Overall size", 0.5, 2.0, 0.05, () -> config().globalScale, value -> {
            config().globalScale = (float) value;
            configManager.markDirty();
        });
        globalScale.format(value -> MathUtil.format(value, 2) + "x");
        globalScale.tooltip("Multiplies every widget's own size.");
        mainPanel.add(globalScale);
        // Same own and syncVisibility pattern as the Appearance section on the widget page.
        UiSection hiding = new UiSection("When to hide", false);
        mainPanel.add(hiding);
        hiding.own(addAndReturn(new UiToggle("Hide with the debug screen", () -> config().hideWithDebugScreen,
                value -> {
            config().hideWithDebugScreen = value;
            configManager.markDirty();
        })));
        hiding.own(addAndReturn(new UiToggle("Hide when the vanilla HUD is hidden", () -> config().respectHudHidden,
                value -> {
            config().respectHudHidden = value;
            configManager.markDirty();
        })));
        hiding.own(addAndReturn(new UiToggle("Hide in menus", () -> config().hideInMenus, value -> {
            config().hideInMenus = value;
            configManager.markDirty();
        })));
        hiding.own(addAndReturn(new UiToggle("Fade widgets in", () -> config().fadeIn, value -> {
            config().fadeIn = value;
            configManager.markDirty();
        })));
        hiding.syncVisibility();
        mainPanel.add(new UiToggle("Greet me in chat when I join", () -> config().showWelcomeMessage, value -> {
            config().showWelcomeMessage = value;
            configManager.markDirty();
        }).tooltip("A one-line reminder of the settings key, shown once per session.\nOnly you can see it \u2014 nothing is sent to the server."));
        mainPanel.add(new UiLabel("Your setup", UiLabel.Kind.HEADING));
        mainPanel.add(new UiButton("Tidy up positions", this::autoArrange)
                .tooltip("Stacks every enabled widget into a neat column under its corner."));
        mainPanel.add(new UiButton("Export", this::exportConfig)
                .tooltip("Writes your setup to the config folder and copies it to the clipboard."));
        mainPanel.add(new UiButton("Import", this::importConfig)
                .tooltip("Reads a setup from your clipboard, or from the exported file."));
        // The label is a supplier, so the button shows the confirm text while the reset is armed
        // and changes back after the 4 second window without a rebuild.
        mainPanel.add(new UiButton(this::resetLabel, this::resetAll).style(UiButton.Style.DANGER)
                .tooltip("Restores every default. Click twice to confirm."));
    }

    /**
     * themeIds and themeLabels both walk Theme.values(), so the id and the label at the same index
     * belong to the same theme.
     */
    private static List<String> themeIds() {
        List<String> out = new ArrayList<>();
        for (Theme theme : Theme.values()) {
            out.add(theme.name());
        }
        return out;
    }

    private static List<String> themeLabels() {
        List<String> out = new ArrayList<>();
        for (Theme theme : Theme.values()) {
            out.add(theme.displayName);
        }
        return out;
    }

    /** Adds the control matching the option's type, bound to the widget config. */
    private void addOptionControl(WidgetConfig widgetConfig, WidgetOption option) {
        // A chain of pattern-matching instanceof checks, one control per option type; an option of
        // any other type adds nothing. Each getter passes the option's default, so an unset key
        // shows that default.
        if (option instanceof WidgetOption.BoolOption bool) {
            mainPanel.add(new UiToggle(option.label, () -> widgetConfig.getBool(option.key, bool.defaultValue),
                    value -> {
                widgetConfig.set(option.key, value);
                configManager.markDirty();
            }).tooltip(option.tooltip()));
        } else if (option instanceof WidgetOption.IntOption number) {
            // The slider's value is rounded before it is stored, and the label is the rounded
            // number followed by the option's own suffix.
            UiSlider slider = new UiSlider(option.label, number.min, number.max, number.step,
                    () -> widgetConfig.getInt(option.key, number.defaultValue), value -> {
                widgetConfig.set(option.key, (int) Math.round(value));
                configManager.markDirty();
            });
            slider.format(value -> Math.round(value) + number.suffix);
            mainPanel.add(slider.tooltip(option.tooltip()));
        } else if (option instanceof WidgetOption.ChoiceOption choice) {
            UiCycle cycle = new UiCycle(option.label, choice.values, choice.labels,
                    () -> widgetConfig.getString(option.key, choice.defaultValue), value -> {
                widgetConfig.set(option.key, value);
                configManager.markDirty();
            });
            cycle.height = 30;
            mainPanel.add(cycle.tooltip(option.tooltip()));
        } else if (option instanceof WidgetOption.ColorOption color) {
            mainPanel.add(new UiColorField(option.label, () -> widgetConfig.getInt(option.key, color.defaultValue),
                    value -> {
                widgetConfig.set(option.key, value);
                configManager.markDirty();
            }, true).tooltip(option.tooltip()));
        } else if (option instanceof WidgetOption.ItemOption item) {
            // The field's text is set once, when the page is built. It stores the trimmed input.
            // The hint below calls resolveItemName each time it needs its text, so it follows what
            // is typed.
            mainPanel.add(new UiLabel(option.label, UiLabel.Kind.BODY));
            UiTextField field = new UiTextField().maxLength(64).placeholder("minecraft:arrow")
                    .text(widgetConfig.getString(option.key, item.defaultValue)).onChange(value -> {
                widgetConfig.set(option.key, value.trim());
                configManager.markDirty();
            });
            mainPanel.add(field);
            mainPanel.add(new UiLabel(() -> resolveItemName(widgetConfig.getString(option.key, item.defaultValue)),
                    UiLabel.Kind.HINT));
        } else if (option instanceof WidgetOption.TextOption text) {
            // Stored exactly as typed, without trimming, and capped at the option's maxLength. The
            // option's tooltip is shown as a wrapped hint under the field.
            mainPanel.add(new UiLabel(option.label, UiLabel.Kind.BODY));
            mainPanel.add(new UiTextField().maxLength(text.maxLength)
                    .text(widgetConfig.getString(option.key, text.defaultValue)).onChange(value -> {
                widgetConfig.set(option.key, value);
                configManager.markDirty();
            }));
            if (!option.tooltip().isEmpty()) {
                mainPanel.add(new UiLabel(option.tooltip(), UiLabel.Kind.HINT).wrap());
            }
        }
    }

    /**
     * Three outcomes: null or blank input gives "No item set"; a null or empty name from the
     * platform gives "Unknown item"; otherwise an arrow and the item's name.
     */
    private static String resolveItemName(String itemId) {
        if (itemId != null && !itemId.trim().isEmpty()) {
            String name = Platform.get().itemDisplayName(itemId.trim());
            return name != null && !name.isEmpty() ? "\u2192 " + name : "Unknown item";
        }
        return "No item set";
    }

    private void openDragEditor() {
        // Flushes pending edits before the layout editor opens.
        configManager.flush();
        Platform.screens().open(new DragEditorScreen());
    }

    private void autoArrange() {
        // Passes the current screen size to the renderer's autoArrange, then marks the config
        // dirty.
        altaDor.renderer().autoArrange(config(), altaDor.registry(), width, height);
        configManager.markDirty();
        setStatus("Widgets tidied up");
    }

    /**
     * Writing the file and copying to the clipboard are separate steps. The clipboard copy runs
     * whether or not the file write worked, and the status says which case happened, with
     * lastError when the write failed.
     */
    private void exportConfig() {
        Path target = configManager.defaultExportPath();
        boolean written = configManager.exportTo(target);
        Platform.screens().setClipboard(configManager.exportToString());
        setStatus(written ? "Exported to " + target.getFileName() + " and copied to clipboard"
                : "Copied to clipboard (" + configManager.lastError() + ")");
    }

    /** Tries the clipboard first when it looks like JSON, then the default export file. */
    private void importConfig() {
        // The clipboard is tried only when it is non-null and starts with '{' after trimming. If
        // importFromString then fails, the default export file is tried. When both fail, the
        // status shows lastError as read after the file attempt.
        String clipboard = Platform.screens().getClipboard();
        if (clipboard != null && clipboard.trim().startsWith("{") && configManager.importFromString(clipboard)) {
            afterImport("Imported from clipboard");
            return;
        }
        Path source = configManager.defaultExportPath();
        if (configManager.importFrom(source)) {
            afterImport("Imported from " + source.getFileName());
            return;
        }
        setStatus("Import failed: " + configManager.lastError());
    }

    /**
     * Runs the registry's applyDefaults on the config the manager now holds, then marks it dirty
     * and rebuilds the page so its controls read the imported values.
     */
    private void afterImport(String message) {
        altaDor.registry().applyDefaults(config());
        configManager.markDirty();
        mainDirty = true;
        setStatus(message);
    }

    /**
     * Reads the clock on every call, so the label changes back by itself once the armed window
     * ends.
     */
    private String resetLabel() {
        return System.currentTimeMillis() < resetArmedUntil ? "Click again to confirm" : "Reset everything";
    }

    /** The first click arms the reset for a few seconds; a second click within that time performs it. */
    private void resetAll() {
        // Example: a first click at time t sets the deadline to t + 4000. A second click at t +
        // 1500 is before the deadline and falls through to the reset. A click at t + 4000 or later
        // arms the reset again instead.
        if (System.currentTimeMillis() >= resetArmedUntil) {
            resetArmedUntil = System.currentTimeMillis() + 4000L;
            setStatus("Click Reset again to confirm");
            return;
        }
        // Setting the deadline to 0 first means the next click after a reset starts the two-click
        // cycle again.
        resetArmedUntil = 0L;
        configManager.resetToDefaults();
        altaDor.registry().applyDefaults(config());
        // The page is rebuilt so every control reads the reset config.
        view = View.GENERAL;
        mainDirty = true;
        setStatus("Everything reset to defaults");
    }

    /** Replaces the widget's config with defaults, keeping only whether it is enabled. */
    private void resetWidget(Widget widget) {
        // The new config takes the widget's default anchor and copies enabled from the current
        // entry before it replaces that entry in the map.
        WidgetConfig fresh = new WidgetConfig();
        fresh.anchor = widget.defaultAnchor();
        fresh.enabled = config().widget(widget.id()).enabled;
        config().widgets.put(widget.id(), fresh);
        // The theme is applied to the fresh config before the widget's own defaults, so widget
        // defaults take priority.
        altaDor.registry().applyTheme(widget, fresh, config().theme);
        widget.applyDefaults(fresh, config().theme);
        configManager.markDirty();
        mainDirty = true;
        setStatus(widget.displayName() + " reset");
    }

    /** Transient status message (export results, resets). */
    private void setStatus(String message) {
        status = message;
        statusUntil = System.currentTimeMillis() + 4000L;
    }

    /**
     * Returns null when nothing is selected; callers check for null before using the widget.
     */
    private Widget selectedWidget() {
        return selectedWidgetId == null ? null : altaDor.registry().byId(selectedWidgetId);
    }

    @Override
    public void render(Canvas canvas, int mouseX, int mouseY, float deltaSeconds) {
        // Rebuilds are put off until here, so several dirty marks between two frames cost only one
        // rebuild each.
        if (railDirty) {
            rebuildRail();
        }
        if (mainDirty) {
            rebuildMain();
        }
        // The same panel geometry as in init, worked out again each frame.
        int panelX = MARGIN;
        int panelY = MARGIN;
        int panelWidth = width - MARGIN * 2;
        int panelHeight = height - MARGIN * 2;
        Ui.panel(canvas, panelX, panelY, panelWidth, panelHeight);
        canvas.drawText("Quick Widgets", panelX + 8, panelY + 7, Ui.TEXT, false);
        String version = Platform.get().minecraftVersion();
        // The version text is right-aligned by taking its measured width away from the panel's
        // right edge minus 8.
        canvas.drawText(version, panelX + panelWidth - 8 - canvas.textWidth(version), panelY + 7, Ui.TEXT_FAINT, false);
        Ui.separator(canvas, panelX + 6, panelY + HEADER_HEIGHT - 5, panelWidth - 12);
        int contentTop = panelY + HEADER_HEIGHT;
        int contentBottom = panelY + panelHeight - FOOTER_HEIGHT;
        // Divider between the rail and the main panel.
        canvas.fill(mainX - 3, contentTop, mainX - 2, contentBottom, Ui.BORDER);
        for (UiComponent component : chrome) {
            component.render(canvas, mouseX, mouseY, deltaSeconds);
        }
        if (view == View.DETAIL) {
            Widget widget = selectedWidget();
            if (widget != null) {
                // The name is drawn at mainX + 52, just right of the 46px back button.
                canvas.drawText(widget.displayName(), mainX + 52, contentTop + 4, Ui.TEXT, false);
            }
        }
        // The panels are drawn after the chrome, and the status and tooltip last, so those two
        // appear on top of the panels.
        railPanel.render(canvas, mouseX, mouseY, deltaSeconds);
        mainPanel.render(canvas, mouseX, mouseY, deltaSeconds);
        renderStatus(canvas, panelX, contentBottom - 12, panelWidth);
        renderTooltip(canvas, mouseX, mouseY);
    }

    private void renderStatus(Canvas canvas, int x, int y, int panelWidth) {
        if (!status.isEmpty() && System.currentTimeMillis() <= statusUntil) {
            int textWidth = canvas.textWidth(status);
            // Centres the plate with 5px padding on each side. Example: x 12, panelWidth 376 and
            // text 100 wide give boxX = 12 + 138 - 5 = 145.
            int boxX = x + (panelWidth - textWidth) / 2 - 5;
            Draw.plate(canvas, boxX, y - 2, textWidth + 10, canvas.fontHeight() + 5, 0xF0141820, Ui.ACCENT, Ui.CORNER);
            canvas.drawText(status, boxX + 5, y + 1, Ui.TEXT, false);
        }
    }

    /** Shows the first tooltip found: chrome, then the main panel, then the rail. */
    private void renderTooltip(Canvas canvas, int mouseX, int mouseY) {
        // The chrome is checked in the order it was added and stops at the first visible, hovered
        // component with a tooltip. Ui.tooltip is still called when no tooltip was found.
        String tooltip = "";
        for (UiComponent component : chrome) {
            if (component.visible && !component.tooltip.isEmpty() && component.isHovered(mouseX, mouseY)) {
                tooltip = component.tooltip;
                break;
            }
        }
        if (tooltip.isEmpty()) {
            tooltip = mainPanel.tooltipAt(mouseX, mouseY);
        }
        if (tooltip.isEmpty()) {
            tooltip = railPanel.tooltipAt(mouseX, mouseY);
        }
        Ui.tooltip(canvas, tooltip, mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The chrome gets the click first and stops at the first component that handles it. The
        // rail and main panel are combined with |= rather than ||, so the main panel still gets
        // the click even when the rail handled it.
        for (UiComponent component : chrome) {
            if (component.mouseClicked(mouseX, mouseY, button)) {
                return true;
            }
        }
        boolean handled = railPanel.mouseClicked(mouseX, mouseY, button);
        handled |= mainPanel.mouseClicked(mouseX, mouseY, button);
        return handled;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // The release goes to every component without stopping early, and the screen always
        // reports it as handled.
        for (UiComponent component : chrome) {
            component.mouseReleased(mouseX, mouseY, button);
        }
        railPanel.mouseReleased(mouseX, mouseY, button);
        mainPanel.mouseReleased(mouseX, mouseY, button);
        return true;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // Same order as clicks: the chrome stops at the first handler, then both panels always get
        // the drag.
        for (UiComponent component : chrome) {
            if (component.mouseDragged(mouseX, mouseY, button, deltaX, deltaY)) {
                return true;
            }
        }
        boolean handled = railPanel.mouseDragged(mouseX, mouseY, button, deltaX, deltaY);
        handled |= mainPanel.mouseDragged(mouseX, mouseY, button, deltaX, deltaY);
        return handled;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double amount) {
        // The || stops at the first true result, so the rail scrolls only when the main panel does
        // not take the scroll. The chrome gets no scroll events.
        return mainPanel.mouseScrolled(mouseX, mouseY, amount) || railPanel.mouseScrolled(mouseX, mouseY, amount);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // A key that any chrome or main-panel component reports as handled never reaches the
        // shortcuts below.
        for (UiComponent component : chrome) {
            if (component.keyPressed(keyCode, scanCode, modifiers)) {
                return true;
            }
        }
        if (mainPanel.keyPressed(keyCode, scanCode, modifiers)) {
            return true;
        }
        // Escape on a widget's settings goes back to the list.
        if (keyCode == 256 && view == View.DETAIL) {
            view = View.WIDGETS;
            init();
            return true;
        }
        // Right Shift closes the screen.
        if (keyCode == 344) {
            requestClose();
            return true;
        }
        return false;
    }

    @Override
    public boolean charTyped(char character, int modifiers) {
        // Typed characters go to the chrome first and then the main panel; the rail gets none.
        for (UiComponent component : chrome) {
            if (component.charTyped(character, modifiers)) {
                return true;
            }
        }
        return mainPanel.charTyped(character, modifiers);
    }

    @Override
    public void onClose() {
        // Flushes on close, so edits marked dirty are written out.
        configManager.flush();
    }

    /** An entry in the left rail: a category filter or one of the other pages. */
    private final class RailItem extends UiComponent {
        /**
         * target is the category to filter by, with null meaning all widgets; targetView is the
         * page to open. Category entries take their tooltip from the category description, and
         * page entries get one through describe.
         */
        private final String label;
        private final WidgetCategory target;
        private final View targetView;

        RailItem(String label, WidgetCategory target, View targetView) {
            super(0, 0, 100, 15);
            this.label = label;
            this.target = target;
            this.targetView = targetView;
            if (target != null) {
                tooltip = target.description;
            }
        }

        RailItem describe(String text) {
            tooltip = text;
            return this;
        }

        /**
         * Page entries are highlighted when view matches them. Category entries stay highlighted
         * in DETAIL as well, so the rail still shows which list the settings page came from.
         * Example: category null and view DETAIL highlights "All Widgets".
         */
        private boolean isSelected() {
            if (targetView != View.WIDGETS) {
                return ConfigScreen.this.view == targetView;
            }
            return (ConfigScreen.this.view == View.WIDGETS || ConfigScreen.this.view == View.DETAIL)
                    && ConfigScreen.this.category == target;
        }

        @Override
        public void render(Canvas canvas, int mouseX, int mouseY, float deltaSeconds) {
            boolean selected = isSelected();
            boolean hovered = isHovered(mouseX, mouseY);
            if (selected) {
                Draw.roundedRect(canvas, x, y, width, height, Ui.CORNER, Ui.ACCENT_MUTED);
                canvas.fill(x, y + 2, x + 2, y + height - 2, Ui.ACCENT);
            } else if (hovered) {
                Draw.roundedRect(canvas, x, y, width, height, Ui.CORNER, Ui.HOVER);
            }
            Ui.textClipped(canvas, label, x + 7, y + (height - canvas.fontHeight()) / 2 + 1, width - 10,
                    !selected && !hovered ? Ui.TEXT_DIM : Ui.TEXT);
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // Only the left button counts. Page entries leave category as it was. The search is
            // cleared through setTextQuietly, and the init call marks both panels for rebuild.
            if (button == 0 && isHovered(mouseX, mouseY)) {
                Platform.screens().playClickSound();
                ConfigScreen.this.view = targetView;
                if (targetView == View.WIDGETS) {
                    ConfigScreen.this.category = target;
                }
                ConfigScreen.this.searchField.setTextQuietly("");
                ConfigScreen.this.mainPanel.resetScroll();
                ConfigScreen.this.init();
                return true;
            }
            return false;
        }
    }

    /** A row in the widget list: name and description, a settings button and an on/off switch. */
    private final class WidgetCard extends UiComponent {
        /**
         * Hit zones measured from the card's right edge. Example: a card at x 0 with width 200 has
         * its switch from 166, its gear from 144 to 165, and a text width of 144 - 0 - 12 = 132.
         */
        private static final int SWITCH_ZONE = 34;
        private static final int GEAR_ZONE = 22;
        private static final int ICON_SIZE = 9;
        private final Widget widget;

        WidgetCard(Widget widget) {
            super(0, 0, 100, 26);
            this.widget = widget;
        }

        private int gearLeft() {
            return x + width - SWITCH_ZONE - GEAR_ZONE;
        }

        private int switchLeft() {
            return x + width - SWITCH_ZONE;
        }

        @Override
        public void render(Canvas canvas, int mouseX, int mouseY, float deltaSeconds) {
            // The entry is looked up on every frame, so the card follows changes made elsewhere,
            // such as a reset. render also rewrites tooltip to describe the zone under the
            // pointer.
            WidgetConfig widgetConfig = ConfigScreen.this.config().widget(widget.id());
            boolean hovered = isHovered(mouseX, mouseY);
            boolean overSwitch = hovered && mouseX >= switchLeft();
            boolean overGear = hovered && !overSwitch && mouseX >= gearLeft();
            Draw.roundedRect(canvas, x, y, width, height, Ui.CORNER, widgetConfig.enabled ? 0x14FFFFFF : 0x0AFFFFFF);
            if (hovered) {
                Draw.roundedRect(canvas, x, y, width, height, Ui.CORNER, Ui.HOVER);
            }
            if (widgetConfig.enabled) {
                canvas.fill(x, y + 3, x + 2, y + height - 3, Ui.ACCENT);
            }
            int textWidth = gearLeft() - x - 12;
            Ui.textClipped(canvas, widget.displayName(), x + 8, y + 4, textWidth,
                    widgetConfig.enabled ? Ui.TEXT : Ui.TEXT_DIM);
            Ui.textClipped(canvas, widget.description(), x + 8, y + 5 + canvas.fontHeight(), textWidth, Ui.TEXT_FAINT);
            int gearX = gearLeft() + 6;
            int gearY = y + (height - ICON_SIZE) / 2;
            if (overGear) {
                Draw.roundedRect(canvas, gearLeft() + 2, y + 4, 18, height - 8, Ui.CORNER, Ui.PRESSED);
            }
            Ui.settingsIcon(canvas, gearX, gearY, ICON_SIZE, overGear ? Ui.TEXT : Ui.TEXT_DIM);
            if (hovered) {
                canvas.fill(switchLeft(), y + 5, switchLeft() + 1, y + height - 5, Ui.BORDER);
            }
            int trackX = switchLeft() + 8;
            int trackY = y + (height - 10) / 2;
            // The track uses the accent colour when the widget is on; otherwise it is lighter
            // while the switch is hovered. The knob sits at +9 when on and +1 when off: an 8px
            // knob in an 18px track, with 1px of margin either way.
            int track = widgetConfig.enabled ? Ui.ACCENT : overSwitch ? 0xFF4A505C : 0xFF3A3F4A;
            Draw.roundedRect(canvas, trackX, trackY, 18, 10, 5, track);
            Draw.roundedRect(canvas, trackX + (widgetConfig.enabled ? 9 : 1), trackY + 1, 8, 8, 4, 0xFFF2F4F7);
            if (overSwitch) {
                tooltip = (widgetConfig.enabled ? "Turn off " : "Turn on ") + widget.displayName();
            } else if (overGear) {
                tooltip = "Settings for " + widget.displayName();
            } else {
                tooltip = widget.description();
            }
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // Only the switch boundary is tested. A click in the switch zone toggles enabled and
            // stays on the list. A click on the gear or the card body opens that widget's settings
            // page.
            if (button == 0 && isHovered(mouseX, mouseY)) {
                Platform.screens().playClickSound();
                if (mouseX >= switchLeft()) {
                    WidgetConfig widgetConfig = ConfigScreen.this.config().widget(widget.id());
                    widgetConfig.enabled = !widgetConfig.enabled;
                    ConfigScreen.this.configManager.markDirty();
                    return true;
                }
                ConfigScreen.this.selectedWidgetId = widget.id();
                ConfigScreen.this.view = View.DETAIL;
                ConfigScreen.this.mainPanel.resetScroll();
                ConfigScreen.this.init();
                return true;
            }
            return false;
        }
    }
}
