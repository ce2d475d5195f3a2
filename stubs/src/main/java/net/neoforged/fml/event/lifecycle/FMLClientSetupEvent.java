// Stand-in for FML's FMLClientSetupEvent (mod bus, client only).
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
