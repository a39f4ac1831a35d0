package com.altador.hud;

import com.altador.platform.data.GameSnapshot;
import com.altador.platform.data.PlayerInfo;

/**
 * Tracks PvP telemetry — left/right click rate, the current hit combo, the best
 * combo this session, the reach of the last swing, and a short on-hit feedback
 * window for the crosshair animation.
 *
 * <p>Clicks are detected from the rising edge of the attack/use input state.
 * Clicks-per-second uses a rolling one-second window.</p>
 *
 * <p><b>Combo</b> counts swings that connected with an entity at full
 * cooldown. It breaks when the local player takes damage (they were hit back)
 * or after a few seconds without a hit. <b>Reach</b> is the distance to the
 * entity the last swing landed on, sampled from the crosshair trace at swing
 * time.</p>
 */
public final class CombatTracker {
    private static final int CLICK_WINDOW_MS = 1000;
    private static final int MAX_CLICKS = 64;
    /** How long the crosshair "you hit something" flash lasts. */
    private static final long FEEDBACK_MS = 900L;
    /** Idle gap after which an unbroken streak still resets. */
    private static final long COMBO_TIMEOUT_MS = 4000L;

    private final ClickBuffer leftClicks = new ClickBuffer();
    private final ClickBuffer rightClicks = new ClickBuffer();

    private boolean attackHeld;
    private boolean useHeld;

    private int comboCount;
    private int bestCombo;
    private long lastHitAt;
    private boolean lastFeedbackWasHit;

    private long feedbackAt;
    private double lastReach;
    private boolean hasReach;
    private String lastTargetName = "";

    private float previousHealth = -1f;

    public void onFrame(GameSnapshot snapshot) {
        long now = System.currentTimeMillis();
        boolean attack = snapshot.input.attack;
        boolean use = snapshot.input.use;
        // Only the press edge counts, so holding the button adds one click, not one per frame.
        if (attack && !attackHeld) {
            leftClicks.push(now);
            onAttackPressed(snapshot, now);
        }
        if (use && !useHeld) rightClicks.push(now);
        attackHeld = attack;
        useHeld = use;
        leftClicks.expire(now);
        rightClicks.expire(now);

        // Runs after the click handling, so a hit and damage in the same frame leaves the combo at
        // 0.
        trackDamage(snapshot);
        // An unbroken streak also times out on its own so it never lingers.
        if (comboCount > 0 && now - lastHitAt > COMBO_TIMEOUT_MS) {
            comboCount = 0;
        }
    }

    /** Swing classification — did it connect, and at what distance. */
    private void onAttackPressed(GameSnapshot snapshot, long now) {
        // A swing below 90% cooldown never extends the combo, even when it lands on an entity.
        boolean charged = snapshot.player.attackCooldown >= 0.9f;
        boolean onEntity = snapshot.player.crosshairType == PlayerInfo.CrosshairType.ENTITY;
        if (onEntity && charged) {
            lastReach = snapshot.player.crosshairDistance;
            hasReach = true;
            lastTargetName = snapshot.player.crosshairEntityName;
            comboCount++;
            bestCombo = Math.max(bestCombo, comboCount);
            lastHitAt = now;
            lastFeedbackWasHit = true;
        } else {
            // A whiffed swing only changes the feedback flash.
            lastFeedbackWasHit = false;
        }
        feedbackAt = now;
    }

    /** Losing health means we got hit — end the streak. */
    private void trackDamage(GameSnapshot snapshot) {
        // Absorption is included so losing absorption hearts also breaks the combo.
        float health = snapshot.player.health + snapshot.player.absorption;
        // The -1 sentinel skips the first frame after reset; the 0.01 tolerance ignores float
        // noise in unchanged health.
        if (previousHealth >= 0 && health < previousHealth - 0.01f) {
            comboCount = 0;
        }
        previousHealth = health;
    }

    /**
     * lastReach, lastTargetName and lastHitAt are kept; hasReach = false is what hides the stale
     * reach.
     */
    public void reset() {
        leftClicks.clear();
        rightClicks.clear();
        comboCount = 0;
        bestCombo = 0;
        hasReach = false;
        previousHealth = -1f;
        feedbackAt = 0L;
    }

    /**
     * Equals clicks in the last 1000 ms, so the value only refreshes as often as onFrame runs.
     */
    public int leftCps() { return leftClicks.size(); }
    public int rightCps() { return rightClicks.size(); }

    public int combo() { return comboCount; }
    public int bestCombo() { return bestCombo; }
    public boolean hasReach() { return hasReach; }
    public double lastReach() { return lastReach; }
    public String lastTargetName() { return lastTargetName; }

    /** True for a short window after a swing, used to flash the crosshair. */
    public boolean feedbackActive() {
        return feedbackAt > 0L && (System.currentTimeMillis() - feedbackAt) < FEEDBACK_MS;
    }

    public boolean lastWasHit() { return lastFeedbackWasHit; }

    /** 1.0 at the swing, fading to 0.0 over {@link #FEEDBACK_MS}. */
    public float feedbackStrength() {
        if (!feedbackActive()) return 0f;
        // Example: 450 ms after a swing gives 1 - 450/900 = 0.5.
        return 1f - (System.currentTimeMillis() - feedbackAt) / (float) FEEDBACK_MS;
    }

    /** Fixed-capacity list of click timestamps, pruned to the CPS window. */
    private static final class ClickBuffer {
        private final long[] times = new long[MAX_CLICKS];
        private int count;

        void push(long now) {
            // Clicks past 64 within the window are dropped, so CPS reads at most 64.
            if (count < MAX_CLICKS) times[count++] = now;
        }

        void expire(long now) {
            int keep = 0;
            for (int i = 0; i < count; i++) {
                // Compacts in place and keeps timestamps in push order.
                if (now - times[i] < CLICK_WINDOW_MS) times[keep++] = times[i];
            }
            count = keep;
        }

        int size() { return count; }

        void clear() { count = 0; }
    }
}
