/*
 * The mod constructor wires startup registration to the mod event bus: payloads, capabilities,
 * sounds, registry entries, display source attachment and the server config. On the game bus it
 * adds a level-unload hook that clears every per-level index, and the pre-physics hook that
 * rebuilds the cart/rivet index. Client setup is delegated only when running on the client.
 * Payload handlers cover five client-to-server messages and two server-to-client effects.
 */
package dev.galbedex.coastersengineered;

import com.mojang.logging.LogUtils;

import dev.galbedex.coastersengineered.client.SplashdownSprayClient;
import dev.galbedex.coastersengineered.client.TrackSoundClient;
import dev.galbedex.coastersengineered.controller.AbortLinearMotorControllerPayload;
import dev.galbedex.coastersengineered.controller.ConfigureLinearMotorControllerPayload;
import dev.galbedex.coastersengineered.controller.LinearMotorControllerIndex;
import dev.galbedex.coastersengineered.controller.ResetLinearMotorControllerPayload;
import dev.galbedex.coastersengineered.link.LinkTargetPayload;
import dev.galbedex.coastersengineered.observer.CoasterObserverIndex;
import dev.galbedex.coastersengineered.span.AnchorEnergyBehaviour;
import dev.galbedex.coastersengineered.span.SpanPayload;
import dev.galbedex.coastersengineered.span.TrackSpanAnchorIndex;
import dev.galbedex.coastersengineered.span.TrackSpanIndex;
import dev.galbedex.coastersengineered.splashdown.SplashdownSprayPayload;
import dev.silvergold.simulatedcoasters.SimulatedCoastersBlocks;

import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;

/**
 * Mod entry point for Coasters: Engineered.
 */
@Mod("coastersengineered")
public class CoastersEngineered {

    public static final String MOD_ID = "coastersengineered";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Prefix for this mod's storage keys.
     */
    private static final String STORAGE_PREFIX = "CoastersEngineered";

    /** Returns {@code "CoastersEngineered" + field}. */
    public static String storageKey(String field) {
        return STORAGE_PREFIX + field;
    }

    /**
     * Called once by the loader, which supplies this mod's own event bus and container.
     */
    public CoastersEngineered(IEventBus modEventBus, ModContainer modContainer) {
        // These two run later, when the mod bus fires the matching registration events, not inside
        // this constructor.
        modEventBus.addListener(CoastersEngineered::registerPayloads);
        modEventBus.addListener(CoastersEngineered::registerCapabilities);
        CoastersEngineeredSounds.SOUND_EVENTS.register(modEventBus);
        CoastersEngineeredRegistry.register(modEventBus);
        // Attach the display source during common setup.
        modEventBus.addListener((FMLCommonSetupEvent event) ->
                event.enqueueWork(CoastersEngineeredRegistry::attachDisplaySource));
        // Registered as a SERVER config using the spec held by the config class.
        modContainer.registerConfig(ModConfig.Type.SERVER, CoastersEngineeredConfig.SPEC);
        // Level unload fires on the game bus, not the mod bus, so the hook is added there.
        NeoForge.EVENT_BUS.addListener(CoastersEngineered::onLevelUnload);
        // Rebuild the cart/rivet index before each physics tick.
        NeoForge.EVENT_BUS.addListener(CartAssembly::index);
        // On a dedicated server this branch is skipped, so no client listeners, renderers or
        // particle providers are registered.
        if (FMLEnvironment.dist.isClient()) {
            CoastersEngineeredClientInit.init(modEventBus, modContainer);
        }
        // Reached after all listeners are attached, though none of them has fired yet.
        LOGGER.info("Coasters: Engineered loaded");
    }

    /**
     * Drops every index entry still tracking the unloading level.
     */
    private static void onLevelUnload(LevelEvent.Unload event) {
        // The unload event carries a level accessor; only a real Level is handled, since every
        // index is keyed by Level or by its dimension.
        if (event.getLevel() instanceof Level level) {
            TrackSpanIndex.clear(level);
            LinearMotorControllerIndex.clear(level);
            TrackSpanAnchorIndex.clear(level);
            CoasterObserverIndex.clear(level);
            // CartAssembly drops its entry by dimension key rather than by filtering entries on
            // the level.
            CartAssembly.forget(level);
        }
    }

    /**
     * Runs once during capability registration; the provider is called per block entity and side,
     * and the side is ignored.
     */
    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Expose the anchorpoint's energy storage on every side.
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                SimulatedCoastersBlocks.COASTER_ANCHORPOINT_BE.get(),
                (be, side) -> AnchorEnergyBehaviour.exposed(be));
    }

    /**
     * All payloads share one registrar named by the mod id.
     */
    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar(MOD_ID);
        // playToServer handlers take messages sent from the client and run on the logical server.
        registrar.playToServer(SpanPayload.TYPE, SpanPayload.STREAM_CODEC,
                (payload, context) -> SpanPayload.handleOnServer(payload, context));
        // The three linear motor controller messages each carry their own type, codec and server
        // handler.
        registrar.playToServer(ConfigureLinearMotorControllerPayload.TYPE,
                ConfigureLinearMotorControllerPayload.STREAM_CODEC,
                (payload, context) -> ConfigureLinearMotorControllerPayload.handleOnServer(payload, context));
        registrar.playToServer(ResetLinearMotorControllerPayload.TYPE,
                ResetLinearMotorControllerPayload.STREAM_CODEC,
                (payload, context) -> ResetLinearMotorControllerPayload.handleOnServer(payload, context));
        registrar.playToServer(AbortLinearMotorControllerPayload.TYPE,
                AbortLinearMotorControllerPayload.STREAM_CODEC,
                (payload, context) -> AbortLinearMotorControllerPayload.handleOnServer(payload, context));
        // After this line the registrations switch to playToClient, whose handlers run on the
        // client.
        registrar.playToServer(LinkTargetPayload.TYPE, LinkTargetPayload.STREAM_CODEC,
                (payload, context) -> LinkTargetPayload.handleOnServer(payload, context));
        // Track sounds, played on the client.
        registrar.playToClient(TrackSoundPayload.TYPE, TrackSoundPayload.STREAM_CODEC,
                (payload, context) -> TrackSoundClient.handle(payload, context));
        // Splashdown spray effect, played on the client.
        registrar.playToClient(SplashdownSprayPayload.TYPE, SplashdownSprayPayload.STREAM_CODEC,
                (payload, context) -> SplashdownSprayClient.handle(payload, context));
    }
}
