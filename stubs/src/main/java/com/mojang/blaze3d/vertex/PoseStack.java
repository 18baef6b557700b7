// Stand-in for the game's pose stack; its matrices come with the game's stand-in.
package com.mojang.blaze3d.vertex;

public class PoseStack {
}
