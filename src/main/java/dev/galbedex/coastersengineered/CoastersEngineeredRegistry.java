/*
 * Creates one NeoForge DeferredRegister for each registry the mod uses, all under the
 * coastersengineered namespace. It declares the casing, observer, controller and scoop blocks with
 * their block entity types, the block items, a creative tab, Create display sources, a data
 * component and two particle types. Every entry is a lazy supplier: register(IEventBus) hands each
 * register to the mod bus, and no supplier can be resolved until registration has run.
 * attachDisplaySource() is a separate, later step that binds the registered blocks to Create's
 * display sources.
 */
package dev.galbedex.coastersengineered;

import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.api.registry.CreateRegistries;

import dev.galbedex.coastersengineered.controller.LinearMotorControllerBlock;
import dev.galbedex.coastersengineered.controller.LinearMotorControllerBlockEntity;
import dev.galbedex.coastersengineered.controller.LinearMotorControllerSpeedDisplaySource;
import dev.galbedex.coastersengineered.controller.LinearMotorControllerStatusDisplaySource;
import dev.galbedex.coastersengineered.link.LinkTarget;
import dev.galbedex.coastersengineered.link.LinkedBlockItem;
import dev.galbedex.coastersengineered.link.PlacementLink;
import dev.galbedex.coastersengineered.observer.CoasterObserverBlock;
import dev.galbedex.coastersengineered.observer.CoasterObserverBlockEntity;
import dev.galbedex.coastersengineered.observer.CoasterObserverSpeedDisplaySource;
import dev.galbedex.coastersengineered.splashdown.SplashdownScoopBlock;
import dev.galbedex.coastersengineered.splashdown.SplashdownScoopBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class CoastersEngineeredRegistry {
    /**
     * All registers share the coastersengineered namespace, so every name below becomes the id
     * coastersengineered:<name>.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("coastersengineered");
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("coastersengineered");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "coastersengineered");
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "coastersengineered");
    public static final DeferredRegister.DataComponents DATA_COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "coastersengineered");
    public static final DeferredRegister<DisplaySource> DISPLAY_SOURCES =
            DeferredRegister.create(CreateRegistries.DISPLAY_SOURCE, "coastersengineered");

    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "coastersengineered");

    /**
     * registerSimpleBlock builds a plain Block with no subclass; its item is added in the static
     * block further down.
     */
    public static final DeferredBlock<Block> COASTER_CASING = BLOCKS.registerSimpleBlock(
            "coaster_casing",
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GRAY).strength(2.0f).sound(SoundType.COPPER)
    );

    /**
     * noOcclusion stops neighbouring faces from being culled behind this block.
     */
    public static final DeferredBlock<CoasterObserverBlock> COASTER_OBSERVER = BLOCKS.registerBlock(
            "coaster_observer",
            CoasterObserverBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.TERRACOTTA_YELLOW).strength(2.0f).sound(SoundType.COPPER).noOcclusion()
    );

    /**
     * Only COASTER_OBSERVER may host this block entity type. build(null) attaches no data fixer.
     */
    public static final Supplier<BlockEntityType<CoasterObserverBlockEntity>> COASTER_OBSERVER_BE =
            BLOCK_ENTITIES.register(
                    "coaster_observer",
                    () -> BlockEntityType.Builder.of(
                            (pos, state) -> new CoasterObserverBlockEntity(observerType(), pos, state),
                            COASTER_OBSERVER.get()
                    ).build(null)
            );

    /**
     * This helper is needed because a lambda in COASTER_OBSERVER_BE's own initializer cannot name
     * that field directly; doing so is a self-reference error. It runs only when a block entity is
     * created, and by then registration has filled the supplier.
     */
    private static BlockEntityType<CoasterObserverBlockEntity> observerType() {
        return COASTER_OBSERVER_BE.get();
    }

    public static final DeferredBlock<LinearMotorControllerBlock> LINEAR_MOTOR_CONTROLLER = BLOCKS.registerBlock(
            "linear_motor_controller",
            LinearMotorControllerBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GRAY).strength(2.0f).sound(SoundType.COPPER).noOcclusion()
    );

    /**
     * Follows the same pattern as the observer: the factory hands in the type through
     * controllerType(), and the controller block is the only valid host.
     */
    public static final Supplier<BlockEntityType<LinearMotorControllerBlockEntity>> LINEAR_MOTOR_CONTROLLER_BE =
            BLOCK_ENTITIES.register(
                    "linear_motor_controller",
                    () -> BlockEntityType.Builder.of(
                            (pos, state) -> new LinearMotorControllerBlockEntity(
                                    controllerType(), pos, state),
                            LINEAR_MOTOR_CONTROLLER.get()
                    ).build(null)
            );

    /**
     * Sidesteps the self-reference in LINEAR_MOTOR_CONTROLLER_BE's initializer, in the same way as
     * observerType().
     */
    private static BlockEntityType<LinearMotorControllerBlockEntity> controllerType() {
        return LINEAR_MOTOR_CONTROLLER_BE.get();
    }

    public static final DeferredBlock<SplashdownScoopBlock> SPLASHDOWN_SCOOP = BLOCKS.registerBlock(
            "splashdown_scoop",
            SplashdownScoopBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GRAY).strength(2.0f)
                    .sound(SoundType.COPPER).noOcclusion()
    );

    /**
     * The scoop block is the only valid host; the factory gets its type from scoopType().
     */
    public static final Supplier<BlockEntityType<SplashdownScoopBlockEntity>> SPLASHDOWN_SCOOP_BE =
            BLOCK_ENTITIES.register(
                    "splashdown_scoop",
                    () -> BlockEntityType.Builder.of(
                            (pos, state) -> new SplashdownScoopBlockEntity(scoopType(), pos, state),
                            SPLASHDOWN_SCOOP.get()
                    ).build(null)
            );

    /**
     * Sidesteps the self-reference in SPLASHDOWN_SCOOP_BE's initializer.
     */
    private static BlockEntityType<SplashdownScoopBlockEntity> scoopType() {
        return SPLASHDOWN_SCOOP_BE.get();
    }

    /**
     * These are entries in Create's display source registry; they are bound to blocks only when
     * attachDisplaySource() runs.
     */
    public static final Supplier<CoasterObserverSpeedDisplaySource> COASTER_OBSERVER_SPEED_SOURCE =
            DISPLAY_SOURCES.register("coaster_observer_speed", CoasterObserverSpeedDisplaySource::new);
    public static final Supplier<LinearMotorControllerStatusDisplaySource> LINEAR_MOTOR_CONTROLLER_STATUS_SOURCE =
            DISPLAY_SOURCES.register("linear_motor_controller_status", LinearMotorControllerStatusDisplaySource::new);
    public static final Supplier<LinearMotorControllerSpeedDisplaySource> LINEAR_MOTOR_CONTROLLER_SPEED_SOURCE =
            DISPLAY_SOURCES.register("linear_motor_controller_speed", LinearMotorControllerSpeedDisplaySource::new);

    /**
     * persistent saves the LinkTarget along with the item stack, and networkSynchronized sends it
     * to clients.
     */
    public static final Supplier<DataComponentType<LinkTarget>> LINKED_TARGET = DATA_COMPONENTS.registerComponentType(
            "linked_target",
            builder -> builder.persistent(LinkTarget.CODEC).networkSynchronized(LinkTarget.STREAM_CODEC)
    );

    /**
     * A bare item with no block behind it.
     */
    public static final Supplier<Item> LINEAR_MOTOR = ITEMS.registerSimpleItem("linear_motor");

    static {
        // Static initializers run in textual order, so the block fields above are already set when
        // this runs. The results are not kept because the tab reaches these items through their
        // blocks.
        ITEMS.registerSimpleBlockItem("coaster_casing", COASTER_CASING);
        ITEMS.registerSimpleBlockItem("splashdown_scoop", SPLASHDOWN_SCOOP);
        // Uses registerItem instead of registerSimpleBlockItem so the item is a LinkedBlockItem
        // carrying a PlacementLink. The block's get() stays inside the factory because the block
        // is not yet registered when this static block runs.
        ITEMS.registerItem("coaster_observer",
                properties -> new LinkedBlockItem(COASTER_OBSERVER.get(), properties, PlacementLink.TRACK_POINT));
        ITEMS.registerItem("linear_motor_controller",
                properties -> new LinkedBlockItem(LINEAR_MOTOR_CONTROLLER.get(), properties, PlacementLink.MOTOR_RUN));
    }

    /**
     * Items appear in the tab in the order of the accept calls. Accepting a block adds the block's
     * item, so each block needs the block item registered for it above.
     */
    public static final Supplier<CreativeModeTab> TAB = TABS.register(
            "main",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.coastersengineered"))
                    .icon(() -> new ItemStack(COASTER_OBSERVER.get()))
                    .displayItems((parameters, output) -> {
                        output.accept(COASTER_CASING.get());
                        output.accept(LINEAR_MOTOR.get());
                        output.accept(COASTER_OBSERVER.get());
                        output.accept(LINEAR_MOTOR_CONTROLLER.get());
                        output.accept(SPLASHDOWN_SCOOP.get());
                    })
                    .build()
    );

    /**
     * The trailing {} creates an anonymous subclass of SimpleParticleType for each particle type.
     */
    public static final Supplier<SimpleParticleType> SPLASHDOWN_SPRAY_PARTICLE =
            PARTICLE_TYPES.register("splashdown_spray", () -> new SimpleParticleType(false) {});

    public static final Supplier<SimpleParticleType> LINEAR_MOTOR_FIELD_PARTICLE =
            PARTICLE_TYPES.register("linear_motor_field", () -> new SimpleParticleType(false) {});

    private CoastersEngineeredRegistry() {}

    /**
     * Must be given the mod event bus while the mod is being constructed; until then every
     * supplier above throws on get().
     */
    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCK_ENTITIES.register(modEventBus);
        TABS.register(modEventBus);
        DISPLAY_SOURCES.register(modEventBus);
        DATA_COMPONENTS.register(modEventBus);
        PARTICLE_TYPES.register(modEventBus);
    }

    /**
     * Calls get() on blocks and display sources, so it must run after registration. The controller
     * receives two sources, status and speed, and a display link on it can use either.
     * invalidate() drops Create's cached per-block lookup so the new entries are picked up.
     */
    public static void attachDisplaySource() {
        DisplaySource.BY_BLOCK.add(COASTER_OBSERVER.get(), COASTER_OBSERVER_SPEED_SOURCE.get());
        DisplaySource.BY_BLOCK.add(LINEAR_MOTOR_CONTROLLER.get(), LINEAR_MOTOR_CONTROLLER_STATUS_SOURCE.get());
        DisplaySource.BY_BLOCK.add(LINEAR_MOTOR_CONTROLLER.get(), LINEAR_MOTOR_CONTROLLER_SPEED_SOURCE.get());
        DisplaySource.BY_BLOCK.invalidate();
    }
}
