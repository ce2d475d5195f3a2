// Stand-in for FML's IModBusEvent: the marker type the mod event bus accepts.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
