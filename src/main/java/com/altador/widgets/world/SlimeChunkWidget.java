package com.altador.widgets.world;

import com.altador.AltaDor;
import com.altador.config.WidgetConfig;
import com.altador.config.WidgetOption;
import com.altador.hud.Widget;
import com.altador.hud.WidgetCategory;
import com.altador.hud.WidgetContext;
import com.altador.hud.WidgetStyle;
import com.altador.platform.Platform;
import com.altador.platform.data.GameSnapshot;

import java.util.List;
import java.util.Random;

/**
 * Whether the chunk you are standing in is a slime chunk.
 *
 * <p>This is decided from the world seed, which the client is not always told,
 * so the widget takes it from its own settings, the global config override or
 * the platform's known seed, in that order. Without any seed it says so plainly.
 */
public final class SlimeChunkWidget extends Widget
{
    private static final List<WidgetStyle> STYLES = List.of(
        WidgetStyle.of("value", "Yes / no", "Slime"),
        WidgetStyle.of("short", "Abbreviated", "Slime: yes"),
        WidgetStyle.of("full", "Labelled with chunk", "Slime chunk: yes  (8, -22)"));

    private static final List<WidgetOption> OPTIONS = List.of(
        new WidgetOption.BoolOption("hideWhenNotSlime", "Only show inside slime chunks", false),
        new WidgetOption.TextOption("seedOverride", "World seed", "", 24)
            .describe("Needed on servers, where the client is not told the seed. Leave empty to use the singleplayer seed automatically."),
        new WidgetOption.BoolOption("overworldOnly", "Overworld only", true)
            .describe("Slime chunks do not exist in the Nether or the End."));

    /** Recomputing the RNG setup for the chunk is cheap, but there is no need to. */
    private long cachedChunkKey = Long.MIN_VALUE;
    private long cachedSeed;
    private boolean cachedResult;
    private boolean cachedValid;

    @Override
    public String id() { return "slime_chunk"; }

    @Override
    public String displayName() { return "Slime Chunk"; }

    @Override
    public WidgetCategory category() { return WidgetCategory.WORLD; }

    @Override
    public String description() { return "Whether slimes can spawn in the chunk you are standing in."; }

    @Override
    public List<WidgetStyle> styles() { return STYLES; }

    @Override
    public List<WidgetOption> options() { return OPTIONS; }

    @Override
    public boolean isAvailable(GameSnapshot snapshot, WidgetConfig config)
    {
        // Outside the overworld the widget is hidden entirely when overworldOnly is on.
        if (config.getBool("overworldOnly", true) && !isOverworld(snapshot))
        {
            return false;
        }
        if (!config.getBool("hideWhenNotSlime", false))
        {
            return true;
        }
        // Hiding outside slime chunks also hides the widget whenever no seed is known.
        Long seed = resolveSeed(config);
        return seed != null && isSlimeChunk(seed, snapshot.player.chunkX, snapshot.player.chunkZ);
    }

    @Override
    protected void compose(WidgetContext ctx)
    {
        Long seed = resolveSeed(ctx.config);

        WidgetContext.Line line = ctx.line();
        if (ctx.styleIs("full"))
        {
            line.label("Slime chunk");
        }
        else if (ctx.styleIs("short"))
        {
            line.label("Slime");
        }

        if (seed == null)
        {
            line.add("seed unknown", 0xFFE0C755);
            if (ctx.styleIs("full"))
            {
                ctx.line().add("Enter the seed in the widget settings", ctx.labelColor());
            }
            return;
        }

        boolean slime = lookup(seed, ctx.snapshot.player.chunkX, ctx.snapshot.player.chunkZ);
        if (ctx.styleIs("value"))
        {
            line.add(slime ? "Slime" : "No slime", slime ? 0xFF55E06A : ctx.labelColor());
        }
        else
        {
            line.add(slime ? "yes" : "no", slime ? 0xFF55E06A : ctx.labelColor());
        }

        if (ctx.styleIs("full"))
        {
            line.add("  (" + ctx.snapshot.player.chunkX + ", " + ctx.snapshot.player.chunkZ + ")",
                ctx.labelColor());
        }
    }

    /** Where the seed comes from, in order of preference. */
    private Long resolveSeed(WidgetConfig config)
    {
        // An override that trims to empty falls through to the global setting and then the
        // platform seed.
        String override = config.getString("seedOverride", "").trim();
        if (!override.isEmpty())
        {
            Long parsed = parseSeed(override);
            if (parsed != null)
            {
                return parsed;
            }
        }

        if (AltaDor.isInitialised()
            && AltaDor.get().config().worldSeedOverride != null)
        {
            return AltaDor.get().config().worldSeedOverride;
        }

        return Platform.isReady() ? Platform.get().knownWorldSeed() : null;
    }

    /** Text that is not a number falls back to its string hash. */
    private static Long parseSeed(String text)
    {
        try
        {
            return Long.parseLong(text);
        }
        catch (NumberFormatException e)
        {
            // Non-numeric seed text is hashed the same way the game hashes a text seed, so a word
            // seed still matches.
            return (long) text.hashCode();
        }
    }

    private boolean lookup(long seed, int chunkX, int chunkZ)
    {
        // Packs both chunk coordinates into one long; the mask stops a negative chunkZ from
        // sign-extending over chunkX's high bits.
        long key = ((long) chunkX << 32) ^ (chunkZ & 0xFFFFFFFFL);
        // The seed is compared too, so editing the seed override invalidates the cached answer.
        if (cachedValid && key == cachedChunkKey && seed == cachedSeed)
        {
            return cachedResult;
        }

        cachedChunkKey = key;
        cachedSeed = seed;
        cachedResult = isSlimeChunk(seed, chunkX, chunkZ);
        cachedValid = true;
        return cachedResult;
    }

    /**
     * Vanilla's slime chunk calculation, exactly as the slime spawner runs it.
     *
     * <p>It seeds a generator from the world seed combined with the chunk
     * position, then reports a slime chunk on a 1-in-10 draw.
     */
    public static boolean isSlimeChunk(long seed, int chunkX, int chunkZ)
    {
        // The int overflow in these products is part of the vanilla formula.
        Random random = new Random(
            seed
            + chunkX * chunkX * 4987142
            + chunkX * 5947611
            + chunkZ * chunkZ * 4392871L
            + chunkZ * 389711
            ^ 0x3AD8025FL);
        // One chunk in ten on average is a slime chunk.
        return random.nextInt(10) == 0;
    }

    private static boolean isOverworld(GameSnapshot snapshot)
    {
        // Only the exact vanilla overworld id counts; custom dimensions are treated as not
        // overworld.
        return "minecraft:overworld".equals(snapshot.world.dimensionId);
    }
}
