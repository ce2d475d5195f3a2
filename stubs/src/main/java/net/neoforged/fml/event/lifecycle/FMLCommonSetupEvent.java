// Stand-in for FML's FMLCommonSetupEvent (mod bus, both sides).
package net.neoforged.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
