// Stand-in for Jade's IWailaPlugin: a plugin registers its providers on the client registration.
package snownee.jade.api;

public interface IWailaPlugin {
	default void registerClient(IWailaClientRegistration registration) {}
}
