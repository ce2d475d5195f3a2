// Stand-in for Jade's ITooltip: the lines of a Jade tooltip.
package snownee.jade.api;

import java.util.List;

import net.minecraft.network.chat.Component;

public interface ITooltip {
	void add(Component line);

	void add(int index, Component line);

	int size();

	boolean isEmpty();

	void clear();

	List<Component> getLines();
}
