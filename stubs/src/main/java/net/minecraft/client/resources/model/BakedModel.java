// Stand-in for Minecraft's BakedModel: a model ready to draw (headless here, so it carries no quads).
package net.minecraft.client.resources.model;

public interface BakedModel {
}
