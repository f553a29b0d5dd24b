/*
 * Turns a left-click or attack press made while holding a sword into a sword-wave request, sent to
 * the server with the player's current yaw and pitch. Three listeners feed one gate: a
 * start-of-tick poll that detects press edges from the raw mouse button and from the attack key
 * mapping, the pre-dispatch mouse button event, and the attack interaction trigger. All three call
 * trySendSwordWave, which shares lastSentPlayerTick so that at most one payload goes out per
 * player tick, however many paths fire. The edge-tracking fields are used only by the tick poll,
 * which primes or clears them whenever a screen is open or there is no player.
 */
package com.ixnenex.client;

import com.ixnenex.network.SwordWaveC2SPayload;
import com.mojang.logging.LogUtils;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.HitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;

@EventBusSubscriber(modid = "ixnenex", value = Dist.CLIENT)
public class SwordWaveClientInput {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Read once at class load from a JVM system property; when true, every attempt, block reason
     * and send is logged at info level.
     */
    private static final boolean DEBUG_INPUT = Boolean.getBoolean("ixnenex.debugSwordWaveInput");

    // Guard by player simulation tick, not render frame, to avoid duplicate sends in one tick.
    private static int lastSentPlayerTick = -1;
    // Track left-click press edge via GLFW.
    private static boolean lastLeftDown = false;
    // Track keyAttack press edge.
    private static boolean lastAttackDown = false;

    /**
     * Polls once per client tick, so a press released between two polls makes no edge here; the
     * mouse and interaction listeners can still catch it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onClientTickPre(ClientTickEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();

        // Ignore any world/GUI interactions while screens are open.
        if (mc.gui.screen() != null) {
            // The left button's state is kept and attack counts as held, so a button still held
            // when a screen closes is no fresh press on the next tick.
            lastLeftDown = GLFW.glfwGetMouseButton(mc.getWindow().handle(), GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
            lastAttackDown = true;
            return;
        }
        // With no player, both flags are cleared, so a button already held when a player appears
        // counts as a fresh press on the first tick.
        if (mc.player == null) {
            lastLeftDown = false;
            lastAttackDown = false;
            return;
        }

        long window = mc.getWindow().handle();
        boolean leftDownNow = GLFW.glfwGetMouseButton(window, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
        // Example: last false and now true gives an edge; a held button (true, then true) gives
        // none, so holding the mouse sends at most once per press.
        boolean pressedEdge = leftDownNow && !lastLeftDown;
        lastLeftDown = leftDownNow;
        KeyMapping keyAttack = mc.options.keyAttack;
        boolean attackDownNow = keyAttack.isDown();
        boolean attackDownEdge = attackDownNow && !lastAttackDown;
        lastAttackDown = attackDownNow;
        // Used only for the debug log; the same-tick guard reads tickCount again inside
        // trySendSwordWave.
        int currentTick = mc.player.tickCount;
        boolean anyEdge = pressedEdge || attackDownEdge;
        if (!anyEdge) {
            return;
        }
        // Records which edges fired, e.g. "tick:mouseEdge:attackDownEdge" when both did, and is
        // used only in log lines.
        String source = "tick";
        if (pressedEdge) {
            source += ":mouseEdge";
        }
        if (attackDownEdge) {
            source += ":attackDownEdge";
        }
        if (DEBUG_INPUT) {
            LOGGER.info("[SwordWave][Input] attempt source={} tick={} leftDown={} attackDown={} holdLast={} ",
                source, currentTick, leftDownNow, attackDownNow, "-");
        }
        trySendSwordWave(mc.player, source);
    }

    /**
     * receiveCanceled lets this run even after another handler cancelled the click; only fresh
     * left-button presses with no screen open go on.
     */
    @SubscribeEvent(receiveCanceled = true, priority = EventPriority.HIGHEST)
    public static void onMouseButtonPre(InputEvent.MouseButton.Pre event) {
        if (event.getButton() != GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            return;
        }
        if (event.getAction() != GLFW.GLFW_PRESS) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        if (mc.gui.screen() != null) {
            return;
        }

        LocalPlayer player = mc.player;
        if (player == null) {
            return;
        }

        trySendSwordWave(player, "mouseButtonPre");
    }

    /**
     * Fires when the attack mapping triggers a main-hand attack; a send already made this tick by
     * another path is dropped by the tick guard.
     */
    @SubscribeEvent
    public static void onInteractionKeyMappingTriggered(InputEvent.InteractionKeyMappingTriggered event) {
        if (!event.isAttack()) {
            return;
        }
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        if (mc.gui.screen() != null) {
            return;
        }

        LocalPlayer player = mc.player;
        if (player == null) {
            return;
        }

        trySendSwordWave(player, "interactionKeyMappingTriggered");
    }

    /**
     * Returns true only when a payload was sent; the listeners ignore the result. The checks run
     * in order and the first failing one stops the attempt.
     */
    private static boolean trySendSwordWave(LocalPlayer player, String source) {
        // Prevent duplicate sends in a single simulation tick.
        int currentTick = player.tickCount;
        // Example: if the tick poll sends at tickCount 500, the mouse event in the same tick sees
        // 500 and is blocked, while tickCount 501 passes.
        if (currentTick == lastSentPlayerTick) {
            if (DEBUG_INPUT) {
                LOGGER.info("[SwordWave][Input] blocked source={} reason=sameTick tick={}", source, currentTick);
            }
            return false;
        }

        Minecraft mc = Minecraft.getInstance();
        // No wave while a block is being broken or while the crosshair targets a block, so
        // swinging a sword at blocks never sends one.
        if (mc.gameMode != null && mc.gameMode.isDestroying()) {
            if (DEBUG_INPUT) {
                LOGGER.info("[SwordWave][Input] blocked source={} reason=destroyingBlock tick={}", source, currentTick);
            }
            return false;
        }
        if (mc.hitResult != null && mc.hitResult.getType() == HitResult.Type.BLOCK) {
            if (DEBUG_INPUT) {
                LOGGER.info("[SwordWave][Input] blocked source={} reason=hitBlock tick={}", source, currentTick);
            }
            return false;
        }

        ItemStack mainHand = player.getMainHandItem();
        if (mainHand.isEmpty()) {
            if (DEBUG_INPUT) {
                LOGGER.info("[SwordWave][Input] blocked source={} reason=emptyMainHand tick={}", source, currentTick);
            }
            return false;
        }
        // Any item in the vanilla swords tag qualifies, including swords from other mods that are
        // tagged.
        if (!mainHand.is(ItemTags.SWORDS)) {
            if (DEBUG_INPUT) {
                LOGGER.info("[SwordWave][Input] blocked source={} reason=notSword tick={}", source, currentTick);
            }
            return false;
        }

        // The tick is recorded only on success, so a blocked attempt doesn't stop a later path in
        // the same tick from sending.
        lastSentPlayerTick = currentTick;
        ClientPacketDistributor.sendToServer(new SwordWaveC2SPayload(player.getYRot(), player.getXRot()));
        if (DEBUG_INPUT) {
            LOGGER.info("[SwordWave][Input] sent source={} tick={}", source, currentTick);
        }
        return true;
    }
}
