/*
 * Loads the mod and checks in one test what registration produced. It covers the main creative
 * tab's title and item order, the exact set of this mod's payload ids, and the display source
 * classes on the observer and the controller. It also checks that no missing resource's id
 * mentions the mod.
 */
package dev.galbedex.coastersengineered;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.simibubi.create.api.behaviour.display.DisplaySource;

import dev.galbedex.coastersengineered.controller.AbortLinearMotorControllerPayload;
import dev.galbedex.coastersengineered.controller.ConfigureLinearMotorControllerPayload;
import dev.galbedex.coastersengineered.controller.LinearMotorControllerSpeedDisplaySource;
import dev.galbedex.coastersengineered.controller.LinearMotorControllerStatusDisplaySource;
import dev.galbedex.coastersengineered.controller.ResetLinearMotorControllerPayload;
import dev.galbedex.coastersengineered.link.LinkTargetPayload;
import dev.galbedex.coastersengineered.observer.CoasterObserverSpeedDisplaySource;
import dev.galbedex.coastersengineered.span.SpanPayload;
import dev.galbedex.coastersengineered.splashdown.SplashdownSprayPayload;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

class StartTest {
	@Test
	void startingTheModFillsTheTabPayloadsDisplaySourcesAndResources() {
		ModLoader.load(CoastersEngineered.MOD_ID);
		var tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(id("main"));
		assertEquals("Coasters: Engineered", tab.getDisplayName().getString());
		// Compared as a list, so the order of the tab items matters as well as which items appear.
		assertEquals(List.of(id("coaster_casing"), id("linear_motor"), id("coaster_observer"), id("linear_motor_controller"), id("splashdown_scoop")),
				tab.getDisplayItems().stream().map(ItemStack::getItem).map(BuiltInRegistries.ITEM::getKey).toList());

		// Filtered to the mod's namespace and compared as sets. Order is ignored, but any extra or
		// missing payload fails.
		assertEquals(Set.of(SpanPayload.TYPE.id(), ConfigureLinearMotorControllerPayload.TYPE.id(), ResetLinearMotorControllerPayload.TYPE.id(),
				AbortLinearMotorControllerPayload.TYPE.id(), LinkTargetPayload.TYPE.id(), TrackSoundPayload.TYPE.id(), SplashdownSprayPayload.TYPE.id()),
				NetworkRegistry.ids().stream().filter(p -> p.getNamespace().equals(CoastersEngineered.MOD_ID)).collect(Collectors.toSet()));

		assertEquals(List.of(CoasterObserverSpeedDisplaySource.class), sources("coaster_observer"));
		// Compared as a list, so the status source must come before the speed source.
		assertEquals(List.of(LinearMotorControllerStatusDisplaySource.class, LinearMotorControllerSpeedDisplaySource.class), sources("linear_motor_controller"));

		// Any missing resource whose id string contains the mod id fails the test, and the
		// assertion shows the list.
		assertEquals(List.of(), Minecraft.missingResources().stream().filter(r -> r.contains(CoastersEngineered.MOD_ID)).toList());
	}

	private static List<Class<?>> sources(String block) {
		// Compares exact runtime classes, so a subclass of the expected source would not match.
		return DisplaySource.getAll(BuiltInRegistries.BLOCK.get(id(block))).stream().<Class<?>>map(Object::getClass).toList();
	}

	private static ResourceLocation id(String path) {
		return ResourceLocation.fromNamespaceAndPath(CoastersEngineered.MOD_ID, path);
	}
}
