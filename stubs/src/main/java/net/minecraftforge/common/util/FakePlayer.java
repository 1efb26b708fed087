// Stand-in for Forge's fake player.
package net.minecraftforge.common.util;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

/**
 * Forge's FakePlayer extends ServerPlayer.
 */
public class FakePlayer extends Player {
    public FakePlayer(ServerLevel level) {
        super(level);
    }
}
