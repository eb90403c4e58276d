// Stand-in for Minecraft's net.minecraft.client.model.HeadedModel (1.21.1): a model with a head part.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public interface HeadedModel {
    ModelPart getHead();
}
