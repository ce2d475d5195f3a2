/*
 * Registers client-only pieces on both buses: the config screen, extra models, particle providers,
 * connected textures, the ponder plugin, level renderers, and span placement input, tick and
 * unload handling. It is called only from the mod constructor when the client dist is active.
 * Mod-bus listeners fire during startup, while game-bus listeners fire every frame, tick or key
 * press.
 */
package dev.galbedex.coastersengineered;

import dev.galbedex.coastersengineered.client.CoasterCasingConnectedTextures;
import dev.galbedex.coastersengineered.client.CoasterObserverMarkerRenderer;
import dev.galbedex.coastersengineered.client.LinearMotorFieldParticle;
import dev.galbedex.coastersengineered.client.LinearMotorFinModel;
import dev.galbedex.coastersengineered.client.LinearMotorFinRenderer;
import dev.galbedex.coastersengineered.client.SpanPlacementClient;
import dev.galbedex.coastersengineered.client.SplashdownSprayParticle;
import dev.galbedex.coastersengineered.client.ponder.CoastersEngineeredPonderPlugin;

import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Client-only setup, kept out of the mod class so a dedicated server never loads the
 * client classes it references.
 */
final class CoastersEngineeredClientInit {

    /**
     * Holds only static setup and is never instantiated.
     */
    private CoastersEngineeredClientInit() {}

    /**
     * Must be called once, from the mod constructor, before the mod bus starts firing setup
     * events.
     */
    static void init(IEventBus modEventBus, ModContainer modContainer) {
        // Uses the stock configuration screen, built from the registered config specs.
        modContainer.registerExtensionPoint(IConfigScreenFactory.class,
                (container, parent) -> new ConfigurationScreen(container, parent));
        // Extra models must be registered in the model event so the fin renderer can look them up
        // later.
        modEventBus.addListener(LinearMotorFinModel::registerAdditional);
        // Each particle type gets a provider built from its sprite set; the types must already be
        // registered.
        modEventBus.addListener((RegisterParticleProvidersEvent event) -> {
            event.registerSpriteSet(CoastersEngineeredRegistry.LINEAR_MOTOR_FIELD_PARTICLE.get(),
                    LinearMotorFieldParticle.Provider::new);
            event.registerSpriteSet(CoastersEngineeredRegistry.SPLASHDOWN_SPRAY_PARTICLE.get(),
                    SplashdownSprayParticle.Provider::new);
        });
        // The observer marker renderer also registers its extra models on the mod bus.
        modEventBus.addListener(CoasterObserverMarkerRenderer::registerAdditional);
        // Called directly, not through an event listener, during construction.
        CoasterCasingConnectedTextures.register();
        // Ponder plugin registration is queued to run on the main thread during client setup.
        modEventBus.addListener((FMLClientSetupEvent event) ->
                event.enqueueWork(() -> PonderIndex.addPlugin(new CoastersEngineeredPonderPlugin())));
        // HIGH priority so span placement sees the use-item key before default-priority listeners.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGH, SpanPlacementClient::onUseItemKey);
        // Both renderers draw during level rendering stages, on the game bus.
        NeoForge.EVENT_BUS.addListener(LinearMotorFinRenderer::onRenderLevelStage);
        NeoForge.EVENT_BUS.addListener(CoasterObserverMarkerRenderer::onRenderLevelStage);
        // Span placement tick, once per client tick.
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post event) ->
                SpanPlacementClient.clientTick(Minecraft.getInstance()));
        // Span placement gets its own unload hook on the client, separate from the server-side
        // index clearing.
        NeoForge.EVENT_BUS.addListener(SpanPlacementClient::onLevelUnload);
    }
}
